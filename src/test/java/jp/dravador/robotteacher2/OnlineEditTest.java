package jp.dravador.robotteacher2;

import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import standin.RobotController;

/** With online edit on, a step edit goes straight to the controller, the offline data backed up as SystemData JSON. */
@RunWith(RobolectricTestRunner.class)
public class OnlineEditTest {
	private RobotController controller;
	private MainActivity main;

	@After
	public void stopController() {
		if (controller != null) {
			controller.stop();
		}
	}

	private Fragment page() {
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	/** Opens the list row: a first tap selects it, a tap on the selected row opens it. */
	private void open(int position) {
		Fragment list = page();
		for (int i = 0; i < 2 && page() == list; i++) {
			((AbsListView) list.getView().findViewById(android.R.id.list)).performItemClick(null, position, 0);
			AppStart.idle();
		}
	}

	@Test
	public void aStepEditIsAppliedToTheControllerAndBackedUp() throws Exception {
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
		BatchFolderLevel1 group = TransferTest.makeGroup("Work1");
		TransferTest.downloadFirstGroup(main).dismiss();

		AppStart.click(main.findViewById(R.id.robot_tab_batch));
		// The group is selected; the menu offers online edit for the group the robot runs, once the
		// cyclic status read has brought the written group's name and date.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppStart.offered(page(), R.id.action_change_online_edit_on);
			}
		});
		page().onOptionsItemSelected(new RoboMenuItem(R.id.action_change_online_edit_on));
		AppStart.idle();
		AppStart.press(AppStart.alert(main, R.string.online_edit_mode_on), DialogInterface.BUTTON_POSITIVE);
		assertTrue(App.onlineEditState.isStateOn());

		open(0);
		open(0);
		open(0);
		assertTrue(page().getClass().getName(), page() instanceof BatchItemFragment_Move);
		final int before = controller.received().size();
		AppStart.type((TextView) page().getView().findViewById(R.id.settingMovePoint_pointJT3), "12.5");
		AppStart.click(page().getView().findViewById(R.id.batchitem_OkButton));
		AppStart.press(AppStart.alert(main, R.string.action_name_apply), DialogInterface.BUTTON_POSITIVE);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> sent = controller.received();
				for (String r : sent.subList(before, sent.size())) {
					if (r.startsWith("1402,") && r.contains(",12.5,")) {
						return true;
					}
				}
				return false;
			}
		});
		// Before sending, the group's offline data (step names) is kept as SystemData JSON.
		File backup = new File(new File(App.Directories.getExternalAppDirectory(), "SystemData"),
				"d2f_0_Work1." + group.getModifiedDate() + ".json");
		assertTrue(backup.getName(), backup.exists());
		assertTrue(new String(Files.readAllBytes(backup.toPath()), "UTF-8").contains("{\"name\":\"Move2\""));
		assertTrue(App.onlineEditState.isStateOn());
	}
}
