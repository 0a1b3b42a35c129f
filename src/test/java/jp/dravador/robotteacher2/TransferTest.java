package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_Move;
import standin.RobotController;

/** I1-I4: download a group to the controller and upload the controller's work (Transfer tab). */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	private RobotController controller;

	@After
	public void stopController() {
		if (controller != null) {
			controller.stop();
		}
	}

	/** A group with one program and two Move steps, made as the Batch tab's New dialogs make them. */
	static BatchFolderLevel1 makeGroup(String name, int model, int controllerType) {
		BatchFolderLevel1 group = new BatchFolderLevel1(name, model, controllerType);
		App.getBatches().getRoot().add(0, group, App.CompType.ITEMS);
		BatchFolderLevel2 program = new BatchFolderLevel2("Pg1");
		group.add(0, program, App.CompType.ITEMS);
		for (int i = 0; i < 2; i++) {
			BatchItemInfoBase step = BatchItemInfoBase.sFactory.create(BatchItemInfo_Move.getBatchItemClassName());
			step.setName("Move" + (i + 1));
			step.nRobotArmNo = 1;
			program.add(i, step, App.CompType.ITEMS);
		}
		App.getBatches().setChanged(group);
		return group;
	}

	static void waitForAlert(final MainActivity main, final int caption) {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppStart.alert(main, caption) != null;
			}
		});
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	private static List<String> ids(RobotController c) {
		List<String> out = new java.util.ArrayList<>();
		for (String r : c.received()) {
			out.add(r.split(",")[0]);
		}
		return out;
	}

	@Test
	public void downloadSendsTheGroupAndReportsCompletion() {
		MainActivity main = AppStart.launchReady();
		controller = AppStart.connect(main);
		makeGroup("Work1", App.getCommManager().getRobotModelType(), App.getCommManager().getControllerType());
		RobotTabFragment.OpenTab(main, R.id.robot_tab_transfer);
		AppStart.idle();
		Fragment page = main.getFragmentManager().findFragmentById(R.id.container);
		page.getView().findViewById(R.id.robotwrite_download).performClick();
		AppStart.idle();
		shadowOf(AppStart.alert(main, R.string.msg_alert_confirm_select_batch_folder)).clickOnItem(0);
		AppStart.idle();
		AppStart.press(AppStart.alert(main, R.string.transfer_to_robot), DialogInterface.BUTTON_POSITIVE);
		waitForAlert(main, R.string.transfer_to_robot);
		AlertDialog done = AppStart.alert(main, R.string.transfer_to_robot);
		assertTrue(message(done), message(done).startsWith(main.getString(R.string.msg_alert_completed_batchwriting)));
		List<String> sent = ids(controller);
		System.out.println("SENT " + sent);
		assertTrue(sent.contains("1201"));
		assertEquals(2, java.util.Collections.frequency(sent, "1401"));
	}
}
