/*
 * Walks the Setting tab's select screens and robot setting screens as a user does, against a local
 * RobotController, and checks what the screens show and which request lines the app sends.
 * Navigation goes through open, click and back, each followed by running fragment transactions and
 * idling so the next lookup sees the new screen; view finds ids in the fragment held in
 * R.id.container. Replies come from background exchanges, so checks poll through waitFor-based
 * helpers, and settle lets a screen's reads finish before the test types. ROWS drives one
 * write-then-read-back round trip per screen, collecting failures instead of stopping at the
 * first. Each test's controller is stopped in @After.
 */
package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecConvGetParameterCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.RobotOptions;
import standin.RobotController;

/** Setting tab: setting select 1-4 and the robot setting screens, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
	/**
	 * Set by connect, or by launchReady alone in the offline tests; every helper reads it.
	 */
	private MainActivity main;
	private RobotController controller;

	private void connect() {
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
	}

	@Test
	public void versionInfoShowsTheControllersVersions() {
		connect();
		open(R.id.select1_button, R.id.version_view_button);
		// waitText(id, text) finds the view in the current screen on every poll, so a screen
		// replaced while waiting is still read.
		waitText(R.id.as_soft_text_view, "AS_09200003");
		assertEquals(App.mVersionData + " (" + App.mReleaseDate + ")", ((TextView) view(R.id.app_versoin_text_view)).getText().toString());
	}

	@Test
	public void externalAxisTypeOfflineIsSavedAndShownAgain() {
		// No connect here: the app is offline, so this screen edits the offline robot options and
		// its spinner is enabled.
		main = AppStart.launchReady();
		open(R.id.select1_button, R.id.external_axis_type_button);
		Spinner lower1 = view(R.id.lower_ext1_type_spinner);
		assertTrue(lower1.isEnabled());
		lower1.setSelection(1);
		// coop is the opposite of the switch's current state, the value the click should set and
		// Apply should save.
		boolean coop = !((Switch) view(R.id.ext1_coop_enable_switch)).isChecked();
		click(R.id.ext1_coop_enable_switch);	// cooperation is edited offline too
		click(R.id.apply_button);
		ok();
		RobotOptions opt = App.getSetting().getSetting().offLineRobotOptions;
		// The saved value is the int of the item at position 1, not the position itself.
		int chosen = ((IntStringPair) lower1.getItemAtPosition(1)).getInt();
		assertEquals(chosen, opt.extAxisInfo.lowerArmExt1);
		assertEquals(coop, opt.extAxisInfo.ext1CoopStatus);
		// Backing out and reopening rebuilds the screen from the saved setting, so position 1
		// shows the value came back.
		back();
		click(R.id.external_axis_type_button);
		assertEquals(1, ((Spinner) view(R.id.lower_ext1_type_spinner)).getSelectedItemPosition());
	}

	@Test
	public void robotControllerTypeOfflineIsSavedAndShownAgain() {
		main = AppStart.launchReady();
		open(R.id.select1_button, R.id.setting_robot_controller_button);
		Spinner model = view(R.id.robot_model_type_spinner);
		// Picks whichever of positions 0 and 1 is not selected: 0 selected gives 1, anything else
		// gives 0, so setSelection is always a real change.
		int pos = model.getSelectedItemPosition() == 0 ? 1 : 0;
		model.setSelection(pos);
		// Idling lets the spinner's selection callback run before getSelectedItem is read.
		AppStart.idle();
		int chosen = ((IntStringPair) model.getSelectedItem()).getInt();
		click(R.id.apply_button);
		ok();
		assertEquals(chosen, App.getSetting().getSetting().offLineRobotOptions.robotModelType);
		back();
		click(R.id.setting_robot_controller_button);
		assertEquals(pos, ((Spinner) view(R.id.robot_model_type_spinner)).getSelectedItemPosition());
	}

	@Test
	public void positionMonitorShowsBothArmsCurrentPoints() {
		connect();
		open(R.id.select1_button, R.id.position_monitor_view_button);
		View table = view(R.id.position_table);
		waitText(table, R.id.lower_value2, "300.0");	// the controller's lower arm x, z
		// These read without waiting, once the first value of the table has arrived.
		assertEquals("200.0", ((TextView) table.findViewById(R.id.lower_value4)).getText().toString());
		assertEquals("400.0", ((TextView) table.findViewById(R.id.upper_value4)).getText().toString());
	}

	@Test
	public void conveyorMonitorShowsTheControllersConveyorState() {
		connect();
		open(R.id.select1_button, R.id.conveyor_monitor_view_button);
		View root = screen().getView();
		waitText(root, R.id.conveyor_workpeaces_in_buff_text, "0");
		// The request can go out after the text is shown, so its line is awaited separately.
		waitSent("9002,1,");
	}

	@Test
	public void ioMonitorTogglesAnOutputAndShowsItsNewState() {
		connect();
		open(R.id.select1_button, R.id.io_monitor_view_button);
		View outputs = view(R.id.output_signal_table);
		waitText(outputs, R.id.status1, "17");	// first output of the group App setting names
		click(R.id.io_on_off_unlock_button);
		ok();
		// Clicking an output's status cell selects that output; the on/off button then shows its
		// state.
		AppStart.click(outputs.findViewById(R.id.status1));
		View root = screen().getView();
		waitText(root, R.id.io_on_off_button, main.getString(R.string.state_off));
		click(R.id.io_on_off_button);
		// message() is empty when no dialog is showing, so ok is pressed only when the app asks.
		if (!message().isEmpty()) {
			ok();	// output outside the user range: confirm
		}
		// The toggle request must go out first, then the button shows ON from the state read back.
		waitSent("1508,0,17,1,");
		waitText(root, R.id.io_on_off_button, main.getString(R.string.state_on));
		click(R.id.counter_monitor_tab_button);	// the Counter tab hides the signal tables
		assertFalse(outputs.isShown());
		assertTrue(view(R.id.counter1_table).isShown());
	}

	@Test
	public void robotRestrictionInfoShowsEachFunctionsLicence() {
		connect();
		open(R.id.select1_button, R.id.robot_restriction_info_button);
		View root = screen().getView();
		String expired = main.getString(R.string.robot_restriction_status_expired);	// the controller reports 0 h left
		waitText(root, R.id.restriction_status1, expired);
		waitText(root, R.id.restriction_status2, expired);
		// The restriction request line must have gone out with these fields.
		assertTrue(controller.received().contains("1052,0,2,1234"));
	}

	@Test
	public void gravityCompensationIsMeasuredAndSetByHand() {
		connect();
		open(R.id.select3_button, R.id.gravity_compensation_button);
		View root = screen().getView();
		waitText(root, R.id.lower_value, "0");
		click(R.id.gravity_compensation_measure_button);
		// First ok confirms the measurement; the request is then awaited on the controller side.
		ok();
		waitSent("1517,0,0,9999,9999,");
		click(R.id.gravity_setting_button);
		// shown() is the latest dialog under the app's tag; the gravity edit lives in that dialog,
		// not in the screen.
		AppStart.type((EditText) shown().findViewById(R.id.alert_gravity_edit), "800");
		ok();
		waitText(root, R.id.lower_value, "800");	// read back by the cyclic state
		assertEquals("0", ((TextView) view(R.id.upper_value)).getText().toString());
	}

	@Test
	public void zeroingSendsTheAxisValue() {
		connect();
		open(R.id.select4_button, R.id.zeroing_button);
		// Container 0 means the edit is looked up in the screen itself.
		waitFilled(0, R.id.zeroing_axis_value_edit);
		AppStart.type((EditText) view(R.id.zeroing_axis_value_edit), "100.5");
		click(R.id.zeroing_apply_button);
		ok();
		// The completion message appears before the request line is checked, so both must hold.
		waitMessage(main.getString(R.string.msg_alert_completed_zeroing));
		waitSent("1115,1,3,100.5,");
	}

	@Test
	public void cameraCalibrationRunsUntilStoppedFromSelect3() {
		connect();
		open(R.id.select3_button, R.id.camera_calibration_button);
		assertTrue(screen() instanceof SettingCameraCalibrationFragment);	// the default vision maker (0)
		click(R.id.get_position_button);	// hand camera: the target is where the arm stands
		// Pattern used below too: ok confirms, the completion message is awaited, and a second ok
		// dismisses it.
		ok();
		waitMessage(main.getString(R.string.msg_alert_completed_get_current_positon));
		ok();
		assertEquals("300.0", ((TextView) view(R.id.posi_x_text)).getText().toString());
		String[] values = {"1", "10", "50", "-123.45", "2.675"};
		int[] edits = {R.id.measure_no_edit, R.id.move_distance_xy_edit, R.id.escape_z_edit, R.id.tool_x_edit, R.id.tool_y_edit};
		for (int i = 0; i < edits.length; i++) {
			AppStart.type((EditText) view(edits[i]), values[i]);
		}
		click(R.id.calibration_exec_button);
		ok();
		// Move distance, escape Z and tool X and Y must appear in the order typed; the measure
		// number is not part of the checked text.
		assertTrue(AppStart.waitForRequest(controller, "1518").contains(",10,50,-123.45,2.675,"));	// the tool offset as typed
		// The typed value stays as typed, not reformatted by the screen.
		assertEquals("-123.45", ((EditText) view(R.id.tool_x_edit)).getText().toString());
		waitVisible(R.id.disable_view);	// the controller is calibrating
		back();
		waitVisible(R.id.disable_view);	// Select 3 too: only the stop button is offered
		click(R.id.calibration_stop_button);
		// Stop must send its request before the screen gives way.
		waitSent("1506,");
		waitVisible(android.R.id.content);	// calibration over: Select 3 is offered again
		// The completed alert would only appear on a finished calibration, so it must be absent
		// after a stop.
		assertEquals(null, AppStart.alert(main, R.string.camera_cal_completed));	// a stop is no completion
	}

	@Test
	public void visionMakerSelectChoosesTheCameraCalibrationScreen() {
		connect();
		open(R.id.select3_button);
		// Registered before openVisionMakers so that replies about conveyor 2 raise
		// conveyor2Replies, which is how the vision maker screen is known to be ready.
		App.getCommManager().addCmdListener(conveyor2Counter);
		Class<?>[] screens = {SettingCameraCalibrationOmronFragment.class, SettingCameraCalibrationKeyenceFragment.class};
		int[] commands = {1524, 1529};
		// Maker 1 maps to screens[0] and command 1524, maker 2 to screens[1] and 1529.
		for (int maker = 1; maker <= 2; maker++) {
			openVisionMakers();
			((Spinner) view(R.id.vision_maker_spinner)).setSelection(maker);
			click(R.id.apply_button);
			ok();
			waitMessage(main.getString(R.string.msg_alert_completed_set_vision_maker_setting));
			ok();
			// The maker setting request must carry the chosen maker number.
			waitSent("1129,0," + maker + ",");
			back();
			click(R.id.camera_calibration_button);
			assertEquals(screens[maker - 1], screen().getClass());
			// Only for maker 1 does the test type distances and a tool offset before Exec; maker
			// 2's screen runs with what it shows.
			if (maker == 1) {
				AppStart.type((EditText) view(R.id.move_distance_xy_edit), "10");
				AppStart.type((EditText) view(R.id.escape_z_edit), "50");
				AppStart.type((EditText) view(R.id.tool_x_edit), "-12.5");
				AppStart.type((EditText) view(R.id.tool_y_edit), "8.25");
			}
			click(R.id.calibration_exec_button);
			ok();
			waitSent(commands[maker - 1] + ",1,");
			waitVisible(R.id.disable_view);
			click(R.id.calibration_stop_button);
			waitSent("1506,");
			back();
			waitVisible(android.R.id.content);	// calibration over: Select 3 is offered again
		}
		openVisionMakers();
		// Maker 2 was applied last, so the spinner read back from the controller sits at position
		// 2.
		assertEquals(2, ((Spinner) view(R.id.vision_maker_spinner)).getSelectedItemPosition());	// read back
	}

	@Test
	public void noVisionCalibrationRegistersAMasterThatALaterReadLists() {
		connect();
		open(R.id.select3_button, R.id.no_vision_calibration_button);
		waitFilled(0, R.id.pedestal_id_edit);	// no tables yet
		AppStart.type((EditText) view(R.id.pedestal_id_edit), "5");
		((EditText) view(R.id.pedestal_title_edit)).setText("Tray");
		AppStart.type((EditText) view(R.id.pedestal_tool_x_edit), "-12.5");
		((EditText) view(R.id.pedestal_tool_y_edit)).setText("0");
		// Both points are captured the same way: confirm, wait for completion, dismiss.
		for (int point : new int[] {R.id.point1_get_button, R.id.point2_get_button}) {
			click(point);
			ok();
			waitMessage(main.getString(R.string.msg_alert_completed_get_current_positon));
			ok();
		}
		click(R.id.master_regist_button);
		ok();
		waitMessage(main.getString(R.string.msg_alert_completed_regist_master));
		waitSent("1112,1,1,");	// one table now
		ok();	// on to the Transfer tab to send the work again
		assertTrue(screen() instanceof RobotDownloadFragment);
		// With no buttons, open only clicks the Setting tab.
		open();	// the Setting tab shows its last screen, read again
		assertTrue(screen() instanceof SettingNoVisionCalibrationFragment);
		waitFilled(0, R.id.pedestal_id_edit);
		click(R.id.pedestal_id_select_button);
		AlertDialog list = shown();
		// The list entry combines the ID typed and the title set, in the form "ID 5  (Tray)".
		assertEquals("ID 5  (Tray)", String.valueOf(list.getListView().getAdapter().getItem(0)));
	}

	/** Low speed area: only the user's choice of another area asks, once; opening the screen again asks nothing. */
	@Test
	public void lowSpeedAreaAsksOnlyForTheAreaChosen() {
		connect();
		open(R.id.select4_button, R.id.low_speed_area_button);
		waitFilled(0, R.id.xmax_edit);
		// Opening the screen itself must not ask anything.
		assertEquals("", message());
		((Spinner) view(R.id.area_no_spinner)).setSelection(2);	// area 3
		AppStart.idle();
		assertEquals(String.format(main.getString(R.string.msg_alert_confirm_get_low_speed_area), 3), message());
		ok();
		waitSent("1024,0,3,");
		// settle lets the area read finish, so a late dialog would be caught by the message check
		// that follows.
		settle();
		assertEquals("", message());
		back();
		// Reopening the screen must again ask nothing.
		click(R.id.low_speed_area_button);
		settle();
		assertEquals("", message());
	}

	@Test
	public void valuesOutsideTheirRangeAreRefused() {
		connect();
		Object[][] cases = {	// select, screen, edit, value, apply, the set command that must not go out
			{R.id.select2_button, R.id.slow_start_button, R.id.speed_value_edit, "101", R.id.apply_button, "1117,"},
			{R.id.select2_button, R.id.speed_of_indiv_run_and_return_home, R.id.speed_indiv_run_value_edit, "251", R.id.apply_button, "1140,"},
			{R.id.select4_button, R.id.zeroing_button, R.id.zeroing_axis_value_edit, "173.2", R.id.zeroing_apply_button, "1115,"},
			{R.id.select1_button, R.id.collision_sensitivity_button, R.id.jt1_value_edit, "100000", R.id.collision_apply_button, "1120,"},
			{R.id.select4_button, R.id.hand_length_button, R.id.h1_value_text, "10000.0", R.id.apply_button, "1105,"},	// the layout's bounds
		};
		// For each case: open the screen, wait for its values, put the out-of-range value in,
		// Apply, expect the error dialog, then check no line starts with the set command.
		for (Object[] c : cases) {
			open((Integer) c[0], (Integer) c[1]);
			waitFilled(0, (Integer) c[2]);
			((EditText) view((Integer) c[2])).setText((String) c[3]);
			click((Integer) c[4]);
			// The error dialog comes straight after Apply, before any confirmation.
			assertEquals(main.getString(R.string.msg_alert_setting_value_error), message());
			ok();
			settle();
			// Every received line is scanned after settle, so a send that came late would still
			// fail here.
			for (String r : controller.received()) {
				assertFalse(r, r.startsWith((String) c[5]));
			}
			// Two backs leave the setting screen and the select screen, back to the Setting tab.
			back();
			back();
		}
	}

	@Test
	public void settingScreensAreRefusedWhileThePanelIsInAuto() {
		connect();
		open(R.id.select2_button, R.id.slow_start_button);
		waitFilled(0, R.id.speed_value_edit);
		controller.setPanelMode(1);	// AUTO
		waitVisible(android.R.id.empty);	// the open screen gives way
		assertEquals(main.getString(R.string.msg_alert_select_auto_mode), ((TextView) view(R.id.empty_text)).getText().toString());
		// While in AUTO the content area is INVISIBLE, not just covered.
		assertEquals(View.INVISIBLE, view(android.R.id.content).getVisibility());
		// Select 3 and Select 4 must refuse too; two backs leave the current select screen first.
		for (int select : new int[] {R.id.select3_button, R.id.select4_button}) {
			back();
			back();
			click(select);
			waitVisible(android.R.id.empty);
			assertEquals(main.getString(R.string.msg_alert_select_auto_mode), ((TextView) view(R.id.empty_text)).getText().toString());
		}
	}

	@Test
	public void applyIsRefusedUnlessThePanelIsInManual() {
		connect();
		controller.setPanelMode(2);	// neither manual nor AUTO
		open(R.id.select2_button, R.id.slow_start_button);
		waitFilled(0, R.id.speed_value_edit);
		// Waits until the app has read panel mode 2, so Apply sees it rather than an older status.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getRobotPanelStatus() == 2;
			}
		});
		click(R.id.apply_button);
		ok();
		// After the confirmation, the app refuses with the nonoperational message.
		assertEquals(main.getString(R.string.msg_alert_status_nonoperational), message());
		settle();
		// No slow start set request may have gone out.
		for (String r : controller.received()) {
			assertFalse(r, r.startsWith("1117,"));
		}
	}

	@Test
	public void robotScreensAskForAConnectionAndOfflineScreensAreReadOnlyWhenConnected() {
		main = AppStart.launchReady();
		open(R.id.select2_button);
		// Offline, Select 2 shows the empty view asking for a connection.
		assertEquals(main.getString(R.string.msg_alert_please_connect_robot), ((TextView) view(R.id.empty_text)).getText().toString());
		assertEquals(View.VISIBLE, view(android.R.id.empty).getVisibility());
		controller = AppStart.connect(main);
		open(R.id.select1_button, R.id.external_axis_type_button);
		// Once connected, the offline-only screens are read-only: spinner and Apply disabled.
		assertFalse(view(R.id.lower_ext1_type_spinner).isEnabled());
		assertFalse(view(R.id.apply_button).isEnabled());
		back();
		click(R.id.setting_robot_controller_button);
		assertFalse(view(R.id.robot_model_type_spinner).isEnabled());
	}

	@Test
	public void aControllerThatCannotAnswerIsReported() {
		connect();
		controller.setFailure("1028", 2);
		open(R.id.select2_button, R.id.slow_start_button);
		// With the failure set on the controller, the slow start screen's read ends in its
		// failed-get message.
		waitMessage(main.getString(R.string.msg_alert_failed_to_get_slow_start_setting));
		// The same is checked for the restriction info screen after leaving Select 2.
		controller.setFailure("1052", 2);
		back();
		back();
		click(R.id.select1_button);
		click(R.id.robot_restriction_info_button);
		waitMessage(main.getString(R.string.msg_alert_failed_to_setting_acquisition));
	}

	/** A single hand's open signal is hidden, so whatever its field holds does not stop Apply. */
	@Test
	public void handIoAppliesWithAHiddenOpenSignal() {
		connect();
		open(R.id.select2_button, R.id.hand_io_button);
		waitFilled(0, R.id.hand2_open_signal_edit);
		((EditText) view(R.id.hand2_open_signal_edit)).setText("");	// no longer needed
		((Spinner) view(R.id.hand2_type_spinner)).setSelection(CommConstants.HandSolType.SINGLE);
		AppStart.idle();
		// Choosing a single hand type hides the open-signal field.
		assertFalse(view(R.id.hand2_open_signal_edit).isShown());
		click(R.id.apply_button);
		ok();	// confirm
		waitMessage(main.getString(R.string.msg_alert_completed_set_hand_io_setting));
		waitSent("1110,1,0,0,1,0,1,2,11,");	// hand 2 now single
	}

	@Test
	public void conveyorVisionCalibrationNeedsConveyorVision() {
		connect();	// the controller has no conveyor vision
		open(R.id.select3_button, R.id.conveyor_vision_calibration_button);
		// The screen is refused: the failure message shows and Select 3 stays the current screen.
		assertEquals(main.getString(R.string.msg_alert_failed_to_select_setting_convyor_vision_calibration), message());
		assertTrue(screen() instanceof SettingSelect3Fragment);
	}

	@Test
	public void conveyorVisionCalibrationTakesThreeTargetsAndRuns() {
		connect();
		controller.setOption(13, 1);	// conveyor 1 has a fixed vision camera
		// Reconnecting makes the app read the option just set on the controller.
		AppStart.reconnect(main);
		open(R.id.select3_button, R.id.conveyor_vision_calibration_button);
		assertTrue(screen() instanceof SettingConveyorVisionCalibrationFragment);
		assertEquals(main.getString(R.string.num_1), ((TextView) view(R.id.conveyor_no_text)).getText().toString());
		for (int target : new int[] {R.id.calib_target_1st, R.id.calib_target_2nd, R.id.calib_target_3rd}) {
			// Each target is a container with its own get button and position text, so they are
			// looked up inside it.
			AppStart.click(in(target, R.id.get_position_button));
			ok();
			waitMessage(main.getString(R.string.msg_alert_completed_get_current_positon));
			ok();
			waitText((View) view(target), R.id.posi_x_text, "300.000");
		}
		AppStart.type((EditText) view(R.id.move_distance_edit), "250.5");
		AppStart.type((EditText) view(R.id.tool_posi_x_edit), "-12.5");
		click(R.id.exec_calibration_button);
		ok();	// confirm
		// The request carries the typed move distance and tool X along with the captured
		// positions.
		waitSent("1528,1,1,1,250.5,-12.5,0.0,300.0,0.0,200.0,0.0,300.0,");
		waitMessage(main.getString(R.string.msg_alert_completed_conveyor_calibration));
	}

	/** One screen: reached by select/button, edit (inside container, or 0) changed to value, applied by apply, done message. */
	private static final class Row {
		final int select, button, container, edit, apply, done;
		final String value;

		Row(int select, int button, int container, int edit, String value, int apply, int done) {
			this.select = select;
			this.button = button;
			this.container = container;
			this.edit = edit;
			this.value = value;
			this.apply = apply;
			this.done = done;
		}
	}

	/**
	 * One round trip per row in settingScreensReadWriteAndReadBack; each value must come back
	 * exactly as typed.
	 */
	private static final Row[] ROWS = {
		new Row(R.id.select1_button, R.id.collision_sensitivity_button, R.id.collision_sensitivity_view, R.id.jt1_value_edit, "400",
				R.id.collision_apply_button, R.string.msg_alert_completed_set_collition_value_setting),
		new Row(R.id.select2_button, R.id.interference_area_button, 0, R.id.left_value_edit, "-415.5",
				R.id.apply_button, R.string.msg_alert_completed_set_interfere_area_setting),
		new Row(R.id.select2_button, R.id.slow_start_button, 0, R.id.speed_value_edit, "50",
				R.id.apply_button, R.string.msg_alert_completed_set_slow_start_setting),
		new Row(R.id.select2_button, R.id.hand_io_button, 0, R.id.hand1_open_signal_edit, "5",
				R.id.apply_button, R.string.msg_alert_completed_set_hand_io_setting),
		new Row(R.id.select2_button, R.id.home_posi_button, 0, R.id.home_posi_jt1_edit, "12.5",
				R.id.apply_button, R.string.msg_alert_completed_set_home_posi_setting),
		new Row(R.id.select2_button, R.id.workpiece_switching_button, 0, R.id.param1_edit, "1005",
				R.id.apply_button, R.string.msg_alert_completed_set_workpiece_switching_setting),
		new Row(R.id.select1_button, R.id.workpiece_no_setting_button, 0, R.id.workpiece_no_edit, "3",
				R.id.apply_button, R.string.msg_alert_completed_set_workpiece_switching_setting),
		new Row(R.id.select2_button, R.id.pinching_angle_button, 0, R.id.pinching_arms_angle_edit, "45",
				R.id.pinching_arms_apply_button, R.string.msg_alert_completed_set_pinching_angle_setting),
		new Row(R.id.select2_button, R.id.tool_load_button, 0, R.id.tool_load_gravity_x_edit, "-12.5",
				R.id.apply_button, R.string.msg_alert_completed_set_tool_load_setting),
		new Row(R.id.select2_button, R.id.conveyor_button, 0, R.id.conveyor_range_of_movement_downstream_edit, "300",
				R.id.apply_button, R.string.msg_alert_completed_setting_execution),
		new Row(R.id.select2_button, R.id.external_assignment, 0, R.id.signal_assignment_edittext_ex_in_1, "1005",
				R.id.apply_button, 0),
		new Row(R.id.select2_button, R.id.speed_of_indiv_run_and_return_home, 0, R.id.speed_indiv_run_value_edit, "120",
				R.id.apply_button, R.string.msg_alert_completed_set_manual_speed_setting),
		new Row(R.id.select4_button, R.id.low_speed_area_button, 0, R.id.xmin_edit, "-250",
				R.id.area_apply_button, R.string.msg_alert_completed_low_speed_area),
		new Row(R.id.select4_button, R.id.hand_length_button, 0, R.id.h1_value_text, "150.0",
				R.id.apply_button, R.string.msg_alert_completed_set_hand_length_setting),
	};

	@Test
	public void settingScreensReadWriteAndReadBack() {
		connect();
		// Failures are gathered so one bad screen does not stop the others; each line names the
		// row's button resource.
		StringBuilder failed = new StringBuilder();
		for (Row r : ROWS) {
			try {
				roundTrip(r);
			} catch (Throwable t) {
				RobotTabFragment.OpenTab(main, R.id.robot_tab_list);	// start the next screen afresh
				AppStart.idle();
				// Clearing the app_setting stack keeps the failed row's screen from being reopened
				// by the next open.
				App.getMultiStack().clearStack("app_setting");
				failed.append(main.getResources().getResourceEntryName(r.button)).append(": ").append(t).append('\n');
				t.printStackTrace();
			}
		}
		// Empty means every row passed; otherwise the assertion prints every failure.
		assertEquals("", failed.toString());
		open(R.id.select2_button, R.id.external_assignment);	// "out" hides the input table
		click(R.id.external_out_radio_button);
		assertFalse(view(R.id.signal_assignment_edittext_ex_in_1).isShown());
		assertTrue(view(R.id.signal_assignment_switch_ex_out_1).isShown());
	}

	private void roundTrip(final Row r) {
		// First sets the workpiece switching type to tablet, confirmed and dismissed, then backs
		// out twice to the Setting tab.
		if (r.button == R.id.workpiece_no_setting_button) {	// the workpiece no. screen is editable under the tablet switching type
			open(R.id.select2_button, R.id.workpiece_switching_button);
			waitFilled(0, R.id.param1_edit);
			((Spinner) view(R.id.switching_type_spinner)).setSelection(App.WorkpieceSwitching.SWITCHING_TABLET);
			click(R.id.apply_button);
			ok();
			waitMessage(main.getString(R.string.msg_alert_completed_set_workpiece_switching_setting));
			ok();
			back();
			back();
		}
		open(r.select, r.button);
		waitFilled(r.container, r.edit);
		// Type, Apply, confirm, and dismiss the completion message if the screen shows one.
		AppStart.type((EditText) in(r.container, r.edit), r.value);
		click(r.apply);
		ok();	// confirm
		if (r.done != 0) {
			waitMessage(main.getString(r.done));
			ok();
		}
		// Back and reopen the same screen so its values are read from the controller again.
		back();
		click(r.button);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The comparison is on the string, so a value such as "150.0" must be shown
				// exactly as typed.
				return r.value.equals(((EditText) in(r.container, r.edit)).getText().toString());
			}
		});
		back();
		back();
	}

	private View in(int container, int id) {
		// Container 0 looks in the screen, otherwise inside the given container view.
		return container == 0 ? view(id) : ((View) view(container)).findViewById(id);
	}

	private void waitFilled(final int container, final int id) {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) in(container, id)).getText().length() > 0;
			}
		});
		settle();	// a reply that asks for more (another arm, conveyor) lands before the user types
	}

	private void waitMessage(final String text) {
		try {
			AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return message().contains(text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("shown: " + message());
		}
	}

	/** The message of the latest dialog showing under the app's dialog tag, or "". */
	private String message() {
		android.app.DialogFragment d = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		// Empty when there is no dialog fragment, no dialog, or a dialog no longer showing, so
		// tests can compare with "".
		return d != null && d.getDialog() != null && d.getDialog().isShowing()
				? AppStart.message((AlertDialog) d.getDialog()) : "";
	}

	// ---- helpers ----

	/** The app reads the controller's options when it connects: Disconnect and Connect again on the robot page. */

	/** Setting tab, then the buttons in order. */
	private void open(int... buttons) {
		// The tab button is in the activity, not the screen, so it is clicked directly rather than
		// through click(id).
		AppStart.click(main.findViewById(R.id.tab_setting));
		for (int b : buttons) {
			click(b);
		}
	}

	private Fragment screen() {
		// The fragment in R.id.container is the screen the user sees.
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		// Fails naming the id's resource entry when absent; the cast gives whatever view type the
		// caller assigns.
		View v = screen().getView().findViewById(id);
		assertNotNull("view " + main.getResources().getResourceEntryName(id), v);
		return (T) v;
	}

	private void click(int id) {
		AppStart.click(view(id));
		main.getFragmentManager().executePendingTransactions();
		AppStart.idle();
	}

	/** The latest dialog shown under the app's dialog tag. */
	private AlertDialog shown() {
		android.app.DialogFragment d = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		// Fails when no dialog under the app's tag has been shown.
		assertNotNull("no dialog", d);
		return (AlertDialog) d.getDialog();
	}

	private void ok() {
		AppStart.press(shown(), DialogInterface.BUTTON_POSITIVE);
	}

	private void waitText(final int id, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) view(id)).getText().toString());
			}
		});
	}

	private void waitText(final View in, final int id, final String text) {
		try {
			AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return text.equals(((TextView) in.findViewById(id)).getText().toString());
				}
			});
		} catch (AssertionError e) {
			// The timeout message names the view and what it shows instead of the expected text.
			throw new AssertionError(main.getResources().getResourceEntryName(id) + " shows "
					+ ((TextView) in.findViewById(id)).getText() + ", not " + text);
		}
	}

	private void waitSent(final String prefix) {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any received line starting with the prefix is enough, whenever it was sent.
				for (String r : controller.received()) {
					if (r.startsWith(prefix)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private void waitVisible(final int id) {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The view is looked up again on every poll, since the screen may change while
				// waiting.
				return view(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Replies to conveyor 2's parameters the app has handled; screens registered later hear them first. */
	private volatile int conveyor2Replies;

	private final RobotCommManager.RobotCommCmdCallback conveyor2Counter = new RobotCommManager.RobotCommCmdCallback() {
		@Override
		public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
		}

		@Override
		public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
		}

		@Override
		public void onFinishReadCycle(RobotCommManager sender) {
		}

		@Override
		public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
			// Only completed ExecConvGetParameterCmd writes for conveyor 2 are counted.
			if (cmd instanceof ExecConvGetParameterCmd && ((ExecConvGetParameterCmd) cmd).conveyorNo == 2) {
				conveyor2Replies++;
			}
			return false;
		}
	};

	/** Opens the vision maker screen and waits until it offers the makers the controller's conveyors allow. */
	private void openVisionMakers() {
		// The snapshot taken before the click makes only replies after it count.
		final int before = conveyor2Replies;
		click(R.id.vision_type_select_button);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return conveyor2Replies > before;
			}
		});
	}

	/** Lets the screen's reads finish: waits until the app has asked the controller nothing new (but its status) for 0.3 s. */
	private void settle() {
		// seen starts at -1 so the first count resets quietSince. The loop ends when the count of
		// non-1001 lines stays the same for 300 ms, or after 20 s without failing. Counts of 5 at
		// 0 ms and 6 at 100 ms, then steady, end the loop near 400 ms.
		int seen = -1;
		long quietSince = System.currentTimeMillis(), start = quietSince;
		while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() - start < 20000) {
			AppStart.idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			int asked = 0;
			for (String r : controller.received()) {
				// Lines starting "1001," are not counted.
				asked += r.startsWith("1001,") ? 0 : 1;
			}
			if (asked != seen) {
				seen = asked;
				quietSince = System.currentTimeMillis();
			}
		}
		AppStart.idle();
	}

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling both before and after running transactions lets the back handling and then the
		// screen shown after it do their work.
		AppStart.idle();
		main.getFragmentManager().executePendingTransactions();
		AppStart.idle();
	}

	@After
	public void stopController() {
		if (controller != null) {
			controller.stop();
		}
	}
}
