package jp.dravador.robotteacher2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeachMonitorTransferTest {

	private static Fragment page(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	private static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		AppStart.idle();
		AppStart.idle();
	}

	static void dump(View v, String ind) {
		System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
	}

	@Test
	public void screensOpenOffline() {
		MainActivity main = AppStart.launch();
		tab(main, R.id.robot_tab_monitor);
		assertTrue(page(main) instanceof RobotMonitorFragment);
		tab(main, R.id.robot_tab_transfer);
		assertTrue(page(main) instanceof RobotDownloadFragment);
		tab(main, R.id.robot_tab_teach);
		assertTrue(page(main).getClass().getName(), page(main) instanceof RobotTeachJointFragment);
		int[] tabs = {R.id.robot_teach_tab_base, R.id.robot_teach_tab_tool, R.id.robot_teach_tab_direct, R.id.robot_teach_tab_joint, R.id.robot_teach_tab_setting};
		Class<?>[] cls = {RobotTeachBaseFragment.class, RobotTeachToolFragment.class, RobotTeachDirectFragment.class, RobotTeachJointFragment.class, RobotTeachSettingFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			View b = page(main).getView().findViewById(tabs[i]);
			assertNotNull(page(main).getChildFragmentManager().findFragmentById(R.id.robot_teach_tab) + " " + ((android.view.ViewGroup) page(main).getView().findViewById(R.id.robot_teach_tab)).getChildCount(), b);
			b.performClick();
			AppStart.idle();
			AppStart.idle();
			assertTrue(page(main).getClass().getName(), cls[i].isInstance(page(main)));
		}
	}
}
