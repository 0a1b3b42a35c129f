package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RobotController;

@RunWith(RobolectricTestRunner.class)
public class TeachMonitorTransferTest {
	private RobotController controller;

	@After
	public void stopController() {
		if (controller != null) {
			controller.stop();
		}
	}

	private static Fragment page(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	private static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		AppStart.idle();
		AppStart.idle();
	}

	@Test
	public void screensOpenConnected() throws Exception {
		MainActivity main = AppStart.launchReady();
		controller = AppStart.connect(main);
		tab(main, R.id.robot_tab_monitor);
		assertTrue(page(main) instanceof RobotMonitorFragment);
		Thread.sleep(1000);
		AppStart.idle();
		assertEquals(View.VISIBLE, page(main).getView().findViewById(android.R.id.content).getVisibility());
		tab(main, R.id.robot_tab_transfer);
		assertTrue(page(main) instanceof RobotDownloadFragment);
		tab(main, R.id.robot_tab_teach);
		assertTrue(page(main).getClass().getName(), page(main) instanceof RobotTeachJointFragment);
		int[] tabs = {R.id.robot_teach_tab_base, R.id.robot_teach_tab_tool, R.id.robot_teach_tab_direct, R.id.robot_teach_tab_joint, R.id.robot_teach_tab_setting};
		Class<?>[] cls = {RobotTeachBaseFragment.class, RobotTeachToolFragment.class, RobotTeachDirectFragment.class, RobotTeachJointFragment.class, RobotTeachSettingFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			View b = page(main).getView().findViewById(tabs[i]);
			b.performClick();
			AppStart.idle();
			Thread.sleep(500);
			AppStart.idle();
			assertTrue(page(main).getClass().getName(), cls[i].isInstance(page(main)));
		}
		System.out.println("RECEIVED " + controller.received().size() + " " + new java.util.TreeSet<>(controller.received().stream().map(s -> s.split(",")[0]).collect(java.util.stream.Collectors.toList())));
	}
}
