package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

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
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import standin.RobotController;

/** Download a group to the controller and upload the controller's work (Transfer tab). */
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
	/** makeGroup of the connected robot's model and controller type. */
	static BatchFolderLevel1 makeGroup(String name) {
		// Must be called after connecting, since it reads the model and controller type from the
		// communication manager; a group of the same model is the one download accepts.
		return makeGroup(name, App.getCommManager().getRobotModelType(), App.getCommManager().getControllerType());
	}

	static BatchFolderLevel1 makeGroup(String name, int model, int controllerType) {
		return makeGroup(name, model, controllerType, 2);
	}

	static BatchFolderLevel1 makeGroup(String name, int model, int controllerType, int steps) {
		BatchFolderLevel1 group = new BatchFolderLevel1(name, model, controllerType);
		// Inserted at index 0, so the newest group is first in the list and download(main, 0)
		// picks it.
		App.getBatches().getRoot().add(0, group, App.CompType.ITEMS);
		BatchFolderLevel2 program = new BatchFolderLevel2("Pg1");
		group.add(0, program, App.CompType.ITEMS);
		for (int i = 0; i < steps; i++) {
			// Each step is made by the factory from the Move class name and set to arm 1; the
			// names run Move1, Move2 and so on.
			BatchItemInfoBase step = BatchItemInfoBase.sFactory.create(BatchItemInfo_Move.getBatchItemClassName());
			step.setName("Move" + (i + 1));
			step.nRobotArmNo = 1;
			program.add(i, step, App.CompType.ITEMS);
		}
		// Marks the group as changed in the batch store.
		App.getBatches().setChanged(group);
		return group;
	}

	/** Names the group's IO signal, as its IO name setting does. */
	static void addIoName(BatchFolderLevel1 group, String signal, String name) {
		BatchItemInfo_SettingIoName io = new BatchItemInfo_SettingIoName();
		io.setName(signal);
		io.ioName = name;
		group.ioNameList.add(io);
		// Sets the parent after adding, so the setting is both listed in and owned by this group.
		io.setParent(group);
	}

	/** Download through the Transfer tab: the button, the group list, the confirmation. */
	static void download(MainActivity main, int groupIndex) {
		RobotTabFragment.OpenTab(main, R.id.robot_tab_transfer);
		AppStart.idle();
		Fragment page = main.getFragmentManager().findFragmentById(R.id.container);
		AppStart.click(page.getView().findViewById(R.id.robotwrite_download));
		// groupIndex is the item clicked in the group list dialog.
		shadowOf(AppStart.alert(main, R.string.msg_alert_confirm_select_batch_folder)).clickOnItem(groupIndex);
		AppStart.idle();
	}

	/** download() of the first group, its confirmation OK, and the completion dialog, returned. */
	static AlertDialog downloadFirstGroup(MainActivity main) {
		download(main, 0);
		AppStart.press(AppStart.alert(main, R.string.transfer_to_robot), DialogInterface.BUTTON_POSITIVE);
		// Waits for a dialog with this title and the completion message, and returns it.
		return AppStart.waitForAlert(main, R.string.transfer_to_robot, R.string.msg_alert_completed_batchwriting);
	}

	/** Of the requests sent, the Move steps (1401) number steps, and the write ends (1044) five requests after the last. */
	private void assertStepsWritten(int steps) {
		List<String> sent = ids(controller);
		assertEquals(steps, java.util.Collections.frequency(sent, "1401"));
		// Example with 2 steps: the ids hold 1401 twice, and the id five places after the second
		// 1401 must be 1044.
		assertEquals("1044", sent.get(sent.lastIndexOf("1401") + 5));
	}

	private static List<String> ids(RobotController c) {
		List<String> out = new java.util.ArrayList<>();
		for (String r : c.received()) {
			// The id is the text before the first comma; a request with no comma yields its whole
			// text.
			out.add(r.split(",")[0]);
		}
		return out;
	}

	@Test
	public void downloadSendsTheGroupAndReportsCompletion() {
		MainActivity main = AppStart.launchReady();
		controller = AppStart.connect(main);
		makeGroup("Work1");
		downloadFirstGroup(main);
		List<String> sent = ids(controller);
		// 1044 must come directly before the first 1201.
		assertEquals("1044", sent.get(sent.indexOf("1201") - 1));
		assertStepsWritten(2);
	}

	/** Starts a download whose steps fail with the app's communication-failure code; returns the resume dialog. */
	private AlertDialog breakTheDownload(final MainActivity main) {
		controller = AppStart.connect(main);
		makeGroup("Work1");
		// The link fails at the steps: the controller answers them with the app's own
		// communication-failure code (-1), so the app closes the link as on a lost connection.
		controller.setFailure("1401", -1);
		download(main, 0);
		AppStart.press(AppStart.alert(main, R.string.transfer_to_robot), DialogInterface.BUTTON_POSITIVE);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppStart.alert(main, R.string.title_robot) != null;
			}
		});
		AlertDialog broken = AppStart.alert(main, R.string.title_robot);
		// startsWith lets the message carry more text after the reconnect prompt.
		assertTrue(AppStart.message(broken), AppStart.message(broken).startsWith(main.getString(R.string.msg_alert_reconnect_in_batchwriting)));
		return broken;
	}

	@Test
	public void brokenLinkDuringDownloadCanBeContinued() {
		final MainActivity main = AppStart.launchReady();
		AlertDialog broken = breakTheDownload(main);
		// No 1402 has been sent before the break.
		assertEquals(0, java.util.Collections.frequency(ids(controller), "1402"));

		// With code 0 for 1401 the resumed write can complete.
		controller.setFailure("1401", 0);
		AppStart.press(broken, DialogInterface.BUTTON_POSITIVE);
		AppStart.waitForAlert(main, R.string.transfer_to_robot, R.string.msg_alert_completed_batchwriting);
		// Three, not two: received also holds the 1401 that was answered with the failure before
		// the break.
		assertStepsWritten(3);
	}

	/** Cancel: the robot is disconnected and the download is dropped. */
	@Test
	public void brokenLinkDuringDownloadCanBeCanceled() {
		final MainActivity main = AppStart.launchReady();
		AppStart.press(breakTheDownload(main), DialogInterface.BUTTON_NEGATIVE);
		// Cancel ends in a Transfer-tab dialog with the canceled message, and both the link and
		// the active robot are gone.
		AppStart.waitForAlert(main, R.string.tab_robot_transfer, R.string.msg_alert_canceled_to_batchwrite);
		assertFalse(App.getCommManager().isCommunicationGood());
		assertEquals(null, App.getActiveRobot());
	}

	@Test
	public void groupDownloadButtonsRefuseAGroupOfAnotherModel() {
		final MainActivity main = AppStart.launchReady();
		controller = AppStart.connect(main);
		// With both settings on, the Transfer page hides the single download button and shows one
		// button per group instead.
		App.getSetting().getSetting().switchFunctionOptions.h0001 = true;
		App.getSetting().getSetting().groupDownloadEnable = true;
		int model = App.getCommManager().getRobotModelType();
		// Any model other than the connected one: 2 when it is 1, otherwise 1.
		makeGroup("Other", model == 1 ? 2 : 1, App.getCommManager().getControllerType());
		makeGroup("Work1", model, App.getCommManager().getControllerType());
		RobotTabFragment.OpenTab(main, R.id.robot_tab_transfer);
		AppStart.idle();
		android.view.ViewGroup buttons = (android.view.ViewGroup) main.findViewById(R.id.group_select_download_view);
		assertEquals(View.GONE, main.findViewById(R.id.robotwrite_download).getVisibility());
		// Work1, made last, is child 0 and Other is child 1.
		assertEquals(2, buttons.getChildCount());
		assertEquals("Other", ((Button) buttons.getChildAt(1)).getText().toString());

		AppStart.click(buttons.getChildAt(1));
		assertEquals(main.getString(R.string.msg_alert_disable_send_data_for_model_diff), AppStart.message(AppStart.alert(main, R.string.robot_model_type)));
		// The other model's group shows the model error, and no transfer confirmation opens.
		assertNull(AppStart.alert(main, R.string.transfer_to_robot));

		AppStart.alert(main, R.string.robot_model_type).dismiss();
		AppStart.click(buttons.getChildAt(0));
		AppStart.press(AppStart.alert(main, R.string.transfer_to_robot), DialogInterface.BUTTON_POSITIVE);
		AppStart.waitForAlert(main, R.string.transfer_to_robot, R.string.msg_alert_completed_batchwriting);
		assertTrue(ids(controller).contains("1201"));
	}

	@Test
	public void uploadBringsTheWorkBackWithNamesFromSystemData() {
		final MainActivity main = AppStart.launchReady();
		controller = AppStart.connect(main);
		// Turns on the work name transfer setting before downloading, so the names come back with
		// the upload.
		App.getSetting().getSetting().workNameTrasfer = true;
		BatchFolderLevel1 group = makeGroup("Work1");
		addIoName(group, "5", "Gripper");
		downloadFirstGroup(main).dismiss();

		Fragment page = main.getFragmentManager().findFragmentById(R.id.container);
		AppStart.click(page.getView().findViewById(R.id.robotwrite_upload));
		// Waits until the upload dialog exists and holds its note view before pressing OK.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppStart.alert(main, R.string.transfer_from_robot) != null
						&& AppStart.alert(main, R.string.transfer_from_robot).findViewById(R.id.upload_note_text) != null;
			}
		});
		AppStart.press(AppStart.alert(main, R.string.transfer_from_robot), DialogInterface.BUTTON_POSITIVE);
		// The group of that name is still here: the app renames it first.
		AppStart.press(AppStart.waitForAlert(main, R.string.transfer_from_robot, R.string.msg_alert_confirm_same_work_name_change), DialogInterface.BUTTON_POSITIVE);
		AppStart.waitForAlert(main, R.string.transfer_from_robot, R.string.msg_alert_completed_batchwriting);

		BatchFolderLevel1 uploaded = (BatchFolderLevel1) App.getBatches().getRoot().getByName("Work1", App.CompType.ITEMS);
		assertNotNull(uploaded);
		// The old group is a different object whose name now starts with Work1_backup, while the
		// uploaded group holds Work1.
		assertTrue(group != uploaded && group.getName().startsWith("Work1_backup"));
		BatchFolderLevel2 program = (BatchFolderLevel2) uploaded.items.get(0);
		// The second step's name and the I/O name come back in the uploaded group.
		assertEquals("Move2", program.items.get(1).getName());
		assertEquals("Gripper", uploaded.ioNameList.get(0).ioName);
	}
}
