/*
 * Robolectric tests that drive the program step editors the way a user does. Each test opens a new
 * program that has a subprogram, adds steps through the new-step dialog, fills fields and presses
 * OK. It checks both the message a refused OK shows and what the saved Batches.xml holds. All
 * helpers share the main field: a test either sets it or openProgram launches it. newStep, ok,
 * set, click, menu and tapTwice act on whatever page() finds in the container. Tests that need a
 * robot get a controller from AppStart.connect and stop it in finally.
 */
package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.robotteacher2.project.BatchItemInfo_HandSetting;
import standin.RobotController;

@RunWith(RobolectricTestRunner.class)
public class StepEditorTest {
	/**
	 * Activity under test; it is set by the test itself, or by openProgram when still null, and
	 * read by every helper.
	 */
	private MainActivity main;

	/**
	 * Step type (position in the new-step list), field, a mistake (or null) and the message OK
	 * refuses it with, the value then set, what Batches.xml then holds. Text for edits, a
	 * position for spinners, 1/0 for switches.
	 */
	private static final Object[][] EDITS = {
			{0, R.id.settingMovePoint_pointJT3, "99999", R.string.msg_alert_setting_value_error, "12.5", "12.5"},
			{1, R.id.point_jt3_edit, "99999", R.string.msg_alert_setting_value_error, "-7", "-7"},
			{2, R.id.setting_io_num, "0", R.string.msg_alert_setting_value_error, "3", "ioNumber=\"3\""},
			{3, R.id.setting_io_num, "0", R.string.msg_alert_setting_value_error, "17", "ioNumber=\"17\""},
			{8, R.id.settingHandOperation_state, null, 0, 0, "mHandState=\"1\""},
			{9, R.id.settingInterfereCheck_state, null, 0, 1, "mInterferCheck=\"true\""},
			{15, R.id.branch_counter_value_edit, "", R.string.msg_alert_setting_value_error, "7", "counterValue=\"7\""},
			{16, R.id.branch_counter_operation_spinner, null, 0, 1, "operationCondition=\"-1\""},
			{18, R.id.batch_stop_restart_switch, null, 0, 0, "Restart=\"0\""},
			{20, R.id.conveyor_value_edit, "", R.string.msg_alert_setting_value_error, "30", "ConveyorValue=\"30\""},
			{22, R.id.waitconveyor_range_of_movement_to_edit, null, 0, "200", "LowerSideRange=\"200\""},
			{22, R.id.waitconveyor_range_of_movement_from_edit, "300", R.string.msg_alert_setting_value_error, "10", "UpperSideRange=\"10\""},
			{23, R.id.execute_function_spinner, 0, R.string.msg_alert_not_selected_subprogram, 1, "SubProgramName=\"Sub1\""},
	};

	/** Types with their own tests: masters (measure, pedestal, vision) and branch conditions. */
	private static final List<Integer> OWN_TESTS = Arrays.asList(10, 11, 12, 13);

	/**
	 * Walks each step type index the new-step spinner offers, skipping OWN_TESTS. For each type it
	 * first enters every mistake listed in EDITS and expects OK to refuse it with its message. It
	 * then enters the valid values and expects OK to return to the step list. A final save must
	 * contain every step name and each EDITS fragment, and must contain no IsExecutionStep="true".
	 */
	@Test
	public void everyStepTypeRefusesItsMistakeAndStoresWhatIsSet() throws Exception {
		openProgram();
		// The dialog is opened only to count the types and is cancelled right away, so a new step
		// type joins this loop without changes here.
		int count = newStepDialog().getCount();
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_NEGATIVE);
		for (int i = 0; i < count; i++) {
			if (OWN_TESTS.contains(i)) {
				continue;
			}
			BatchItemFragmentBase<?> editor = newStep(i);
			set(editor, R.id.batchitem_name, "Step" + i);
			set(editor, R.id.step_disable_check, 1);
			for (Object[] edit : EDITS) {
				// Only rows with a mistake are tried here; for example, type 2 with "0" in
				// setting_io_num must be refused with msg_alert_setting_value_error.
				if ((Integer) edit[0] == i && edit[2] != null) {
					set(editor, (Integer) edit[1], edit[2]);
					// The type index is the assertion message, so a failure names the step type.
					assertEquals(i + "", main.getString((Integer) edit[3]), ok(editor));
					// A refused OK must leave the same editor on screen.
					assertTrue(page() == editor);
				}
			}
			for (Object[] edit : EDITS) {
				if ((Integer) edit[0] == i) {
					// String values are typed with AppStart.type, and integers go through set as a
					// spinner position or switch state; type 22 has two rows, so both of its
					// fields are filled here.
					if (edit[4] instanceof String) {
						AppStart.type((TextView) editor.getView().findViewById((Integer) edit[1]), (String) edit[4]);
					} else {
						set(editor, (Integer) edit[1], edit[4]);
					}
				}
			}
			// With every field valid, OK must return to the level-3 step list, and the dialog
			// message is put in the failure text.
			String message = ok(editor);
			assertTrue(i + " " + message, page() instanceof BatchFolderLevel3Fragment);
		}
		// The wait is keyed on the last step's name because it was added last, so a save holding
		// it holds the earlier steps too.
		String text = savedBatches("Step" + (count - 1));
		for (int i = 0; i < count; i++) {
			// Types skipped as having their own tests are exempt from the name check.
			assertTrue("Step" + i, OWN_TESTS.contains(i) || text.contains("Step" + i));
		}
		assertFalse(text.contains("IsExecutionStep=\"true\""));
		for (Object[] edit : EDITS) {
			assertTrue((String) edit[5], text.contains((String) edit[5]));
		}
	}

	/**
	 * Adds a label step named Target with number 5 and then three branch-condition steps. The
	 * first holds a counter condition whose label is found by search. The other two hold a signal
	 * condition and a bit condition, and each sets its other row to jump to label 5. The test then
	 * checks the saved attributes of all of them.
	 */
	@Test
	public void branchConditionJumpsToALabelPickedFromTheList() throws Exception {
		openProgram();
		BatchItemFragmentBase<?> label = newStep(14);
		click(label, R.id.branch_label_no_select_button);
		// Child 4 of group 0 is the fifth label, so the label number text must read 5.
		pickLabel(AlertHelperDialogData.DIALOG_TAG, 0, 4);
		assertEquals("5", ((TextView) label.getView().findViewById(R.id.branch_label_no_text)).getText().toString());
		set(label, R.id.batchitem_name, "Target");
		ok(label);

		BatchItemFragmentBase<?> branch = newStep(13);
		// A branch whose only row is the other row is refused.
		assertEquals(main.getString(R.string.msg_alert_branch_condition_only_other), ok(branch));
		// default options (N0004 off) hide only the list's scroll buttons: a condition is still added
		assertFalse(App.getSetting().getSetting().switchFunctionOptions.n0004);
		assertFalse(branch.getView().findViewById(R.id.list_btn_scroll_up).isShown());
		// With the default condition type, adding opens the counter editor, where 150 is typed and
		// the label is found by searching.
		click(branch, R.id.condition_list_btn_add);
		DialogFragment counter = AppStart.dialog(main, "COUNTER_EDIT");
		AppStart.type((TextView) counter.getDialog().findViewById(R.id.alert_branch_counter_value_edit), "150");
		AppStart.click(counter.getDialog().findViewById(R.id.branch_label_no_search_button));
		DialogFragment search = AppStart.dialog(main, "FRAGMENT_TAG_LABEL_SEARCH_DIALOG");
		((TextView) search.getDialog().findViewById(R.id.serch_text)).setText("targ");
		AppStart.idle();
		((ListView) search.getDialog().findViewById(R.id.filterable_listview)).performItemClick(null, 0, 0);
		AppStart.idle();
		button(counter, DialogInterface.BUTTON_POSITIVE);
		// The new counter condition plus the other row make two rows.
		assertEquals(2, ((AbsListView) branch.getView().findViewById(android.R.id.list)).getCount());
		ok(branch);
		assertTrue(page() instanceof BatchFolderLevel3Fragment);

		// by signal 1003, and by 4 bits from signal 1001 equal to 5; each jumps to label 5
		Object[][] types = {
				{1, R.id.alert_branch_signal_no_edit, "1003", "SIGNAL_EDIT", 0, null},
				{2, R.id.alert_branch_first_signal_no_edit, "1001", "BIT_EDIT", R.id.alert_branch_counter_value_edit, "5"},
		};
		// For each row of types, the test picks the expression type by spinner position and types
		// the signal number with a signal count of 4. It then adds a condition through the dialog
		// named in column 3 and picks label 5 for it. Last, it switches on the other row at list
		// position 1 and gives it label 5 as well.
		for (Object[] type : types) {
			branch = newStep(13);
			click(branch, R.id.branch_condition_type_text);
			DialogFragment typeDialog = AppStart.dialog(main, "FRAGMENT_TAG_SETTING_CONDITION_ALERT");
			((Spinner) typeDialog.getDialog().findViewById(R.id.alert_branch_expression_type_spinner)).setSelection((Integer) type[0]);
			AppStart.idle();
			AppStart.type((TextView) typeDialog.getDialog().findViewById((Integer) type[1]), (String) type[2]);
			AppStart.type((TextView) typeDialog.getDialog().findViewById(R.id.alert_branch_first_signal_count), "4");
			button(typeDialog, DialogInterface.BUTTON_POSITIVE);
			click(branch, R.id.condition_list_btn_add);
			DialogFragment expression = AppStart.dialog(main, (String) type[3]);
			// Only the bit type has a value to type ("5"), and the signal type's column 4 is
			// unused.
			if (type[5] != null) {
				AppStart.type((TextView) expression.getDialog().findViewById((Integer) type[4]), (String) type[5]);
			}
			AppStart.click(expression.getDialog().findViewById(R.id.branch_condition_label_select_button));
			pickLabel("FRAGMENT_TAG_LABEL_SELECT_DIALOG", 0, 4);
			button(expression, DialogInterface.BUTTON_POSITIVE);
			AbsListView conditions = (AbsListView) branch.getView().findViewById(android.R.id.list);
			// getChildAt counts laid-out rows, so child 1 is the other row below the condition
			// just added.
			AppStart.click(conditions.getChildAt(1).findViewById(R.id.item_content));
			DialogFragment other = AppStart.dialog(main, "OTHER_EDIT");
			((CompoundButton) other.getDialog().findViewById(R.id.alert_branch_use_onoff_switch)).setChecked(true);
			AppStart.click(other.getDialog().findViewById(R.id.branch_condition_label_select_button));
			pickLabel("FRAGMENT_TAG_LABEL_SELECT_DIALOG", 0, 4);
			button(other, DialogInterface.BUTTON_POSITIVE);
			ok(branch);
			assertTrue(page() instanceof BatchFolderLevel3Fragment);
		}

		// targetNo 1001 belongs to the last branch step, so a save holding it holds all three
		// branch steps.
		String text = savedBatches("targetNo=\"1001\"");
		// For the bit condition, the typed count 4 appears as threshold and the typed value 5 as
		// Threshold4.
		assertTrue(text.contains("conditionType=\"5\" decisionType=\"1\" targetNo=\"1001\" threshold=\"4\" Threshold4=\"5\" Threshold5=\"0\" LabelNo=\"5\" OtherFlag=\"false\""));
		assertTrue(text.contains("labelNo=\"5\""));
		// The counter condition keeps the 150 typed earlier, and the next lines check the signal
		// condition on 1003 and an other row with OtherFlag true.
		assertTrue(text.contains("conditionType=\"1\" decisionType=\"1\" targetNo=\"1\" threshold=\"150\" Threshold4=\"0\" Threshold5=\"0\" LabelNo=\"5\" OtherFlag=\"false\""));
		assertTrue(text.contains("conditionType=\"2\" decisionType=\"1\" targetNo=\"1003\" threshold=\"0\" Threshold4=\"0\" Threshold5=\"0\" LabelNo=\"5\" OtherFlag=\"false\""));
		assertTrue(text.contains("targetNo=\"1003\" threshold=\"0\" Threshold4=\"0\" Threshold5=\"0\" LabelNo=\"5\" OtherFlag=\"true\""));
	}

	/**
	 * Turns on option f0001, creates a group and adds a hand named Gripper at hand spinner
	 * position 1 in the group's hand setting. It then opens a program and finds the hand-setting
	 * step type by its string id. A new step naming hand 1 must be refused, and spinner position 1
	 * must save HandCollectNo 2 for the step named Grip.
	 */
	@Test
	public void handSettingStepTakesAHandOfItsGroup() throws Exception {
		main = AppStart.launchReady();
		App.getSetting().getSetting().switchFunctionOptions.f0001 = true;
		AppStart.click(main.findViewById(R.id.robot_tab_batch));
		menu(R.id.action_new);
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
		menu(R.id.action_group_setting_batch);
		click(page(), R.id.hand_collect_setting_button);
		menu(R.id.action_new);
		DialogFragment hand = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		((Spinner) hand.getDialog().findViewById(R.id.alert_handsetting_no_spinner)).setSelection(1);
		((TextView) hand.getDialog().findViewById(R.id.alert_title_edit)).setText("Gripper");
		button(hand, DialogInterface.BUTTON_POSITIVE);
		// Two Backs leave the hand pages, so tapTwice(0) then opens the group's first entry.
		back();
		back();
		tapTwice(0);
		menu(R.id.action_new);
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
		tapTwice(0);

		Spinner types = newStepDialog();
		int type = 0;
		// The position is found by matching each IntStringPair's string id instead of using a
		// fixed index as the other tests do.
		while (((IntStringPair) types.getItemAtPosition(type)).getInt() != R.string.batch_work_hand_setting) {
			type++;
		}
		// The dialog was opened only to find the position, so it is cancelled.
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_NEGATIVE);
		// The editor re-selects the arm from its arm listener: a device reports only a changed
		// selection, the sandbox's spinner every one unless it selects as a device does.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		BatchItemFragmentBase<?> step;
		try {
			step = newStep(type);
		} finally {
			// The property is cleared in finally so later tests get the default spinner behaviour
			// even if newStep throws.
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		// the new step names hand 1, which the group does not have
		assertEquals(main.getString(R.string.msg_alert_setting_value_error), ok(step));
		set(step, R.id.hand_setting_no_spinner, 1);
		set(step, R.id.batchitem_name, "Grip");
		ok(step);
		// Back on the list, the checked row holds the step just saved.
		AbsListView rows = (AbsListView) page().getView().findViewById(android.R.id.list);
		BatchItemInfo_HandSetting saved = (BatchItemInfo_HandSetting) rows.getAdapter().getItem(rows.getCheckedItemPosition());
		assertEquals("Grip", saved.getName());
		assertEquals(2, saved.handCollectNo);
		assertTrue(savedBatches("HandCollectNo=\"2\"").contains("Grip"));
	}

	/**
	 * Builds a program-call step. It teaches a position where z 99999 is refused and z 0 with x
	 * -415.5 is accepted. It then adds an argument at type position 2 whose position variable must
	 * exist: "nothere" is refused and #point is picked from the list instead. The test checks that
	 * the save holds both the argument and x.
	 */
	@Test
	public void programCallHoldsItsPositionVariablesAndArguments() throws Exception {
		openProgram();
		BatchItemFragmentBase<?> call = newStep(19);
		// Opens the call's position list, where a new entry is created and opened.
		click(call, R.id.batch_position_teaching_button);
		menu(R.id.action_new);
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
		tapTwice(0);
		Fragment position = page();
		set(position, R.id.pose_jt3_z_value_edit, "99999");
		assertEquals(main.getString(R.string.msg_alert_setting_value_error), ok(position));
		AppStart.type((TextView) position.getView().findViewById(R.id.pose_jt3_z_value_edit), "0");
		AppStart.type((TextView) position.getView().findViewById(R.id.pose_jt1_x_value_edit), "-415.5");
		ok(position);
		back();
		assertTrue(page() instanceof BatchItemFragment_ProgramCall);

		// Saving the call step returns to the step list, and tapping the checked row reopens the
		// same step to edit its arguments.
		ok(page());
		tapTwice(((AbsListView) page().getView().findViewById(android.R.id.list)).getCheckedItemPosition());

		click(page(), R.id.batch_arg_setting_button);
		menu(R.id.action_new);
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
		tapTwice(0);
		Fragment argument = page();
		set(argument, R.id.argument_type_spinner, 2);
		set(argument, R.id.arg_pose_variable_edit, "nothere");
		// A variable name that does not exist is refused with its own message.
		assertEquals(main.getString(R.string.msg_alert_setting_positionvariable_noexist_error), ok(argument));
		click(argument, R.id.arg_pose_variable_edit_button);
		AlertDialog picker = (AlertDialog) AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG).getDialog();
		// The first picker entry fills in #point.
		picker.getListView().performItemClick(null, 0, 0);
		AppStart.idle();
		assertEquals("#point", ((TextView) argument.getView().findViewById(R.id.arg_pose_variable_edit)).getText().toString());
		ok(argument);
		back();
		ok(page());
		assertTrue(page() instanceof BatchFolderLevel3Fragment);
		// The wait is keyed on the argument, and the same file must also hold the taught x as
		// jt1_7_x.
		String text = savedBatches("ArgVariableName=\"#point\"");
		assertTrue(text.contains("jt1_7_x=\"-415.5\""));
	}

	/**
	 * Connects a controller and builds a move step. The step reads the robot's current point (x
	 * starting with 300), changes x to 250, sends it (a command starting "1507,1,") and stops (a
	 * command starting "1506"). It then builds a base-shift step based on Pick with z -7 and
	 * checks what it sends and what the save holds.
	 */
	@Test
	public void moveAndBaseShiftStepsTakeTheRobotsPointMoveThereAndStop() throws Exception {
		main = AppStart.launchReady();
		RobotController robot = AppStart.connect(main);
		try {
			openProgram();
			BatchItemFragmentBase<?> move = newStep(0);
			final TextView x = (TextView) move.getView().findViewById(R.id.settingMovePoint_pointJT1);
			click(move, R.id.settingMovePoint_GetPointFromRobotButton);
			AppStart.press(AppStart.alert(main, R.string.get_current_position), DialogInterface.BUTTON_POSITIVE);
			// The robot's point fills the field later, so the test waits until x starts with 300.
			AppStart.waitFor(() -> x.getText().toString().startsWith("300"));

			set(move, R.id.settingMovePoint_pointJT1, "250");
			set(move, R.id.batchitem_name, "Pick");
			// Tablet mode is switched before each send of a point.
			AppStart.click(main.findViewById(R.id.tablet_mode_button));
			click(move, R.id.settingMovePoint_SetPointToRobotButton);
			AppStart.press(AppStart.alert(main, R.string.batch_setting_set_point), DialogInterface.BUTTON_POSITIVE);
			AppStart.waitFor(() -> sent(robot, "1507,1,").contains("250"));
			click(move, R.id.settingMovePoint_StopSetPointButton);
			// Stop must have sent at least one command starting with 1506.
			AppStart.waitFor(() -> !sent(robot, "1506").isEmpty());

			ok(move);

			BatchItemFragmentBase<?> shift = newStep(1);
			set(shift, R.id.base_position_spinner, 1);
			set(shift, R.id.point_jt3_edit, "-7");
			AppStart.click(main.findViewById(R.id.tablet_mode_button));
			click(shift, R.id.set_point_to_robot_button);
			AppStart.press(AppStart.alert(main, R.string.batch_setting_set_point), DialogInterface.BUTTON_POSITIVE);
			AppStart.waitFor(() -> sent(robot, "1507,1,").contains("-7"));
			// Besides z -7, the sent command must carry 250.0,0.0,200.0.
			assertTrue(sent(robot, "1507,1,").contains(",250.0,0.0,200.0,"));
			// Earlier 1506 commands are counted because sent would still find the move step's
			// stop, so the wait below needs a new one.
			final long stops = robot.received().stream().filter(l -> l.startsWith("1506")).count();
			click(shift, R.id.stop_set_point_button);
			AppStart.waitFor(() -> robot.received().stream().filter(l -> l.startsWith("1506")).count() > stops);
			ok(shift);
			String text = savedBatches("BasePositionName=\"Pick\"");
			assertTrue(text.contains("jt1_7_x=\"250.0\""));
			assertTrue(text.contains("jt3_9_z=\"-7.0\""));
		} finally {
			// The controller is stopped in finally so a failed assertion does not leave it
			// running.
			robot.stop();
		}
	}

	/**
	 * Creates masters on a connected robot. A measure master with id 5 is refused until it is
	 * created. A pedestal master with id 6 is created once with the default set point and again at
	 * set point position 1. A vision step is refused with id 7, which has no master, and accepted
	 * with 6.
	 */
	@Test
	public void visionStepsCreateTheirMastersOnTheRobot() throws Exception {
		main = AppStart.launchReady();
		RobotController robot = AppStart.connect(main);
		try {
			openProgram();
			BatchItemFragmentBase<?> measure = newStep(10);
			// Without a master for the id, OK refuses the step.
			assertEquals(main.getString(R.string.msg_alert_master_data_does_not_exist), ok(measure));
			AppStart.type((TextView) measure.getView().findViewById(R.id.settingMeasure_vision_id), "5");
			createMaster(measure, R.id.settingMeasure_create_id, R.string.create_work_id, R.id.alert_calibration_no_edit);
			ok(measure);

			BatchItemFragmentBase<?> pedestal = newStep(11);
			set(pedestal, R.id.settingPedestal_vision_id, "6");
			assertEquals(main.getString(R.string.msg_alert_master_data_does_not_exist), ok(pedestal));
			// The second create at set point position 1 is what makes mSetPointType="2" appear in
			// the save.
			createMaster(pedestal, R.id.settingPedestal_create_id, R.string.create_pedestal_id, R.id.alert_set_point);
			set(pedestal, R.id.settingPedestal_set_point, 1);
			createMaster(pedestal, R.id.settingPedestal_create_id, R.string.create_pedestal_id, R.id.alert_set_point);
			ok(pedestal);

			BatchItemFragmentBase<?> vision = newStep(12);
			set(vision, R.id.settingVisionExe_vision_id, "7");
			assertEquals(main.getString(R.string.msg_alert_master_data_does_not_exist), ok(vision));
			set(vision, R.id.settingVisionExe_vision_id, "6");
			ok(vision);
			assertTrue(page() instanceof BatchFolderLevel3Fragment);
			String text = savedBatches("BatchItemInfo_VisionExe");
			assertTrue(text.contains("BatchItemInfo_MasterMeasure\" name=\"5\""));
			assertTrue(text.contains("BatchItemInfo_MasterPedestal\" name=\"6\""));
			assertTrue(text.contains("mContain1st=\"true\" mContain2nd=\"true\""));
			assertTrue(text.contains("mVisionID=\"5\""));
			assertTrue(text.contains("mVisionID=\"6\" mSetPointType=\"2\""));
		} finally {
			robot.stop();
		}
	}

	/**
	 * Chooses vision maker position 2 on the settings page and confirms it, then creates a measure
	 * master with id 8. Its create dialog must show the trigger number spinner, and OK must send a
	 * command starting "1510,1,8,".
	 */
	@Test
	public void measureStepCreatesAKeyenceMasterOnceTheRobotUsesKeyenceVision() throws Exception {
		main = AppStart.launchReady();
		RobotController robot = AppStart.connect(main);
		try {
			AppStart.click(main.findViewById(R.id.tab_setting));
			click(page(), R.id.select3_button);
			// The 9001 commands already sent are counted so the wait below needs two new ones.
			final long asked = robot.received().stream().filter(l -> l.startsWith("9001,")).count();
			click(page(), R.id.vision_type_select_button);
			// the page fills its maker list once it has read both conveyors' parameters
			AppStart.waitFor(() -> robot.received().stream().filter(l -> l.startsWith("9001,")).count() >= asked + 2);
			// Extra idle rounds with short sleeps give the page time to fill the maker list after
			// both replies have arrived.
			for (int i = 0; i < 20; i++) {
				AppStart.idle();
				Thread.sleep(10);
			}
			set(page(), R.id.vision_maker_spinner, 2);
			click(page(), R.id.apply_button);
			AppStart.press(AppStart.alert(main, R.string.maker_select), DialogInterface.BUTTON_POSITIVE);
			// The choice only counts once the comm manager reports maker 2.
			AppStart.waitFor(() -> App.getCommManager().getVisionMaker() == 2);

			openProgram();
			BatchItemFragmentBase<?> measure = newStep(10);
			set(measure, R.id.settingMeasure_vision_id, "8");
			createMaster(measure, R.id.settingMeasure_create_id, R.string.create_work_id, R.id.alert_trigger_no_spinner);
			ok(measure);
			// sent returns the last 1510 command, which is the one for this master.
			assertTrue(sent(robot, "1510,").startsWith("1510,1,8,"));
			assertTrue(savedBatches("mVisionID=\"8\"").contains("BatchItemInfo_MasterMeasure\" name=\"8\""));
		} finally {
			robot.stop();
		}
	}

	/**
	 * Presses a master's create button, confirms its dialog (which shows the field) and waits until
	 * the robot's result registers the master.
	 */
	private void createMaster(Fragment editor, int button, int caption, int field) {
		// click waits until the create button is enabled.
		click(editor, button);
		AlertDialog create = AppStart.alert(main, caption);
		// The shown field tells which create dialog opened: the calibration number for the default
		// measure master, the set point for a pedestal, or the trigger number after the maker
		// change.
		assertTrue(create.findViewById(field).isShown());
		AppStart.press(create, DialogInterface.BUTTON_POSITIVE);
		final String done = main.getString(R.string.msg_alert_completed_master_regist);
		// shown returns null until the completion alert exists, so the wait polls until its text
		// matches, and that alert is then dismissed.
		AppStart.waitFor(() -> done.equals(shown()));
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
	}

	/** The last command the controller received that starts with the prefix, or "". */
	private static String sent(RobotController robot, String prefix) {
		// The last match wins, and "" is returned when nothing matches, so contains checks fail
		// and waits keep polling.
		String last = "";
		for (String line : robot.received()) {
			if (line.startsWith(prefix)) {
				last = line;
			}
		}
		return last;
	}

	/** The hardware Back key. */
	private void back() {
		// Only the key-down event is dispatched, followed by an idle.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppStart.idle();
	}

	/** Opens the label group and taps the label in the label picker shown under the tag. */
	private void pickLabel(String tag, int group, int child) {
		DialogFragment picker = AppStart.dialog(main, tag);
		ExpandableListView list = (ExpandableListView) picker.getDialog().findViewById(R.id.expandable_list_view);
		// The group is expanded first because getFlatListPosition finds a child only while its
		// group is open.
		list.expandGroup(group);
		AppStart.idle();
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		AppStart.idle();
	}

	/** Taps a button of the page once it is enabled, as a user does. */
	private void click(Fragment page, int id) {
		final View button = page.getView().findViewById(id);
		// The wait keeps the tap from landing on a disabled button, where it would have no effect.
		AppStart.waitFor(() -> button.isEnabled());
		AppStart.click(button);
	}

	/** Sets a field the way a user does: text, spinner position or switch state. */
	private void set(Fragment editor, int id, Object value) {
		View v = editor.getView().findViewById(id);
		// CompoundButton is tested first because it is itself a TextView; a value of the wrong
		// kind for the view throws ClassCastException.
		if (v instanceof CompoundButton) {
			((CompoundButton) v).setChecked((Integer) value != 0);
		} else if (v instanceof Spinner) {
			((Spinner) v).setSelection((Integer) value);
		} else {
			((TextView) v).setText((String) value);
		}
		// Idling lets the field's listeners react before the next step.
		AppStart.idle();
	}

	/**
	 * Lets the app save as it does when it leaves the foreground, and returns Batches.xml once one read
	 * of it is a whole file that holds the text (each save deletes the file, then writes it again).
	 */
	private String savedBatches(final String expected) throws Exception {
		// Stopping the activity triggers the same save as leaving the foreground without finishing
		// it.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		final File xml = new File(main.getFilesDir(), "Batches.xml");
		// A one-element array lets the lambda hand the last read back out.
		final String[] text = {""};
		AppStart.waitFor(() -> {
			try {
				text[0] = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
			} catch (NoSuchFileException e) {
				return false;	// each save deletes the file before it writes it again
			}
			// The closing root tag must be present so that a half-written file is not accepted.
			return text[0].contains(expected) && text[0].trim().endsWith("</batchFolderRoot>");
		});
		return text[0];
	}

	/** Adds a step of the i-th listed type through the new-step dialog and opens its editor. */
	private BatchItemFragmentBase<?> newStep(int type) {
		Spinner types = newStepDialog();
		// type is the spinner position, for example 0 for the move step that EDITS row 0 fills.
		types.setSelection(type);
		AppStart.idle();
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
		BatchFolderLevel3Fragment list = (BatchFolderLevel3Fragment) page();
		AbsListView rows = (AbsListView) list.getView().findViewById(android.R.id.list);
		// After OK the list checks the new row, and tapTwice opens its editor.
		tapTwice(rows.getCheckedItemPosition());
		return (BatchItemFragmentBase<?>) page();
	}

	/** Presses the editor's OK button and answers the dialog it shows; returns that dialog's message. */
	private String ok(Fragment editor) {
		// Every OK press is expected to bring up a dialog, either a refusal or a confirmation;
		// button fails if none is found, and the message is read before the dialog is answered.
		click(editor, R.id.batchitem_OkButton);
		String message = shown();
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
		return message;
	}

	private void openProgram() {
		// A main set by the test is kept, so a controller connected to that activity stays in use.
		if (main == null) {
			main = AppStart.launchReady();
		}
		// Creates a group on the batch tab and opens it, adds a program and then a subprogram
		// named Sub1 at program type position 1, and opens row 0. Sub1 is the name EDITS row 23
		// expects as SubProgramName.
		AppStart.click(main.findViewById(R.id.robot_tab_batch));
		menu(R.id.action_new);
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
		tapTwice(0);
		menu(R.id.action_new);
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
		menu(R.id.action_new);
		DialogFragment sub = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		((Spinner) sub.getDialog().findViewById(R.id.alert_program_type_spinner)).setSelection(1);
		AppStart.idle();
		((TextView) sub.getDialog().findViewById(R.id.alert_name_edit)).setText("Sub1");
		button(sub, DialogInterface.BUTTON_POSITIVE);
		tapTwice(0);
	}

	private Spinner newStepDialog() {
		menu(R.id.action_new);
		DialogFragment d = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		// The dialog is left open, and callers either pick a type and press OK or cancel it.
		return (Spinner) d.getDialog().findViewById(R.id.alert_step_type_spinner);
	}

	/** The text of the dialog on top, or null. */
	private String shown() {
		DialogFragment d = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		// null is returned when no dialog exists yet, which lets callers poll for one.
		if (d == null || d.getDialog() == null) {
			return null;
		}
		TextView message = (TextView) d.getDialog().findViewById(android.R.id.message);
		// A dialog without a message view, such as a list picker, also gives null.
		return message == null ? null : message.getText().toString();
	}

	private Fragment page() {
		// Every action can replace this fragment, so helpers read it again each time instead of
		// keeping it.
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	/** Picks an entry of the options menu, which must offer it. */
	private void menu(int id) {
		// The menu is rebuilt so it matches the current page, and the assertion message names the
		// resource of an item that is missing.
		main.invalidateOptionsMenu();
		AppStart.idle();
		assertNotNull(main.getResources().getResourceEntryName(id), shadowOf(main).getOptionsMenu().findItem(id));
		assertTrue(shadowOf(main).clickMenuItem(id));
		AppStart.idle();
	}

	private void tapTwice(int pos) {
		Fragment before = page();
		// A second tap is made only if the first left the same page, so the loop stops as soon as
		// the page changes.
		for (int i = 0; i < 2 && page() == before; i++) {
			AbsListView list = (AbsListView) before.getView().findViewById(android.R.id.list);
			list.performItemClick(null, pos, 0);
			AppStart.idle();
		}
	}

	private void button(DialogFragment d, int which) {
		assertNotNull(d);
		// The dialog must be an AlertDialog, and assertNotNull fails first when no fragment was
		// found under the tag.
		AppStart.press((AlertDialog) d.getDialog(), which);
	}
}
