/*
 * Robolectric tests that drive the Batch tab of MainActivity through its fragments' options menus,
 * list rows and AlertDialogs, then check either the model under App.getBatches() or the rows the
 * current page's list shows. The helpers at the bottom share the main field: every test first
 * launches it through openBatchTab, openGroup or connect, and the other helpers read the current
 * page from the R.id.container fragment, so they only work after that launch. Tests that talk to a
 * robot also set controller through AppStart.connect, and stopController stops it after each test.
 * Most helpers call AppStart.idle so queued UI work runs before anything is asserted.
 */
package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import jp.dravador.common.IntStringPair;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_Move;
import standin.RobotController;

@RunWith(RobolectricTestRunner.class)
public class BatchJobsTest {
	private MainActivity main;
	private RobotController controller;

	/**
	 * Runs after every test so a connected RobotController does not outlive the test that opened
	 * it.
	 */
	@After
	public void stopController() {
		if (controller != null) {
			controller.stop();
		}
	}

	@Test
	public void createGroupFromTheBatchTab() {
		openBatchTab();
		// The count is taken first so the assertion checks for exactly one more group, whatever
		// the app starts with.
		int before = App.getBatches().getData().items.size();
		menu(R.id.action_new);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.alert_name_edit)).setText("G1");
		ok(d);
		assertEquals(before + 1, App.getBatches().getData().items.size());
		// The new group is looked up by name among the ITEMS components, not by position.
		assertNotNull(App.getBatches().getData().getByName("G1", App.CompType.ITEMS));
	}

	@Test
	public void duplicateGroupNameIsRefused() {
		openBatchTab();
		newItem("G1");
		// The second newItem with the same name must leave the count unchanged, and the latest
		// showing dialog is then the refusal whose message is compared.
		int before = groups().size();
		newItem("G1");
		assertEquals(before, groups().size());
		assertEquals(main.getString(R.string.msg_alert_failed_to_make_dupulicated_name), message());
	}

	@Test
	public void renameCopyPasteMoveAndDeleteGroups() {
		openBatchTab();
		newItem("G1");
		// Rename acts on the row the page has selected, which after newItem is the new group, as
		// the R1 lookup below shows.
		menu(R.id.action_rename);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.alert_edit)).setText("R1");
		ok(d);
		assertEquals("R1", groups().get(indexOf("R1")).getName());
		menu(R.id.action_copy);
		menu(R.id.action_paste);
		// The pasted copy lands directly below R1; its name only has to start with R1, so this
		// test fixes no exact naming for copies.
		assertTrue(groups().get(indexOf("R1") + 1).getName().startsWith("R1"));
		String pasted = groups().get(indexOf("R1") + 1).getName();
		// Move-up acts on the pasted row, so afterwards it sits directly above R1.
		menu(R.id.action_move_up);
		assertEquals(pasted, groups().get(indexOf("R1") - 1).getName());
		// Delete asks for confirmation; only after OK is the pasted group gone.
		menu(R.id.action_delete);
		ok(dialog());
		assertEquals(-1, indexOf(pasted));
		// select avoids tapping R1 if it is already checked, because a tap on the checked row
		// opens it instead.
		select(indexOf("R1"));
		menu(R.id.action_cut);
		ok(dialog());
		assertEquals(-1, indexOf("R1"));
		// Paste after cut brings R1 back, so the cut group is still held for pasting.
		menu(R.id.action_paste);
		assertTrue(indexOf("R1") >= 0);
	}

	@Test
	public void multiSelectDeletesTheCheckedGroups() {
		openBatchTab();
		newItem("A");
		newItem("B");
		newItem("C");
		// In choice mode a tap toggles a row's check instead of selecting or opening it, so A and
		// C are deleted together under one confirmation.
		menu(R.id.action_choicemode);
		tap(indexOf("A"));
		tap(indexOf("C"));
		menu(R.id.action_delete);
		ok(dialog());
		assertEquals(-1, indexOf("A"));
		assertEquals(-1, indexOf("C"));
		assertTrue(indexOf("B") >= 0);
	}

	@Test
	public void secondTapOpensTheGroupsPrograms() {
		openBatchTab();
		newItem("G1");
		newItem("G2");
		// G2 is made after G1, so the first tap on G1 only moves the selection and the page stays
		// at level 1; the second tap on the same row opens it.
		tap(indexOf("G1"));
		assertTrue(page() instanceof BatchFolderLevel1Fragment);
		tap(indexOf("G1"));
		assertTrue(page() instanceof BatchFolderLevel2Fragment);
	}

	@Test
	public void changeTheGroupsRobotModel() {
		openBatchTab();
		newItem("G1");
		menu(R.id.action_change_model_selection);
		AlertDialog d = dialog();
		Spinner model = (Spinner) d.findViewById(R.id.model_selection_spinner);
		BatchFolderLevel1 g = (BatchFolderLevel1) groups().get(indexOf("G1"));
		// Picks a position other than the current one: 0 becomes 1 and any other becomes 0, so the
		// model always changes; want is that entry's int.
		int other = model.getSelectedItemPosition() == 0 ? 1 : 0;
		int want = ((IntStringPair) model.getItemAtPosition(other)).getInt();
		model.setSelection(other);
		// Lets the spinner's selection reach its listener before OK reads it.
		AppStart.idle();
		ok(d);
		assertEquals(want, g.robotModelType);
		// a group of another model than the robot's does not open
		tap(indexOf("G1"));
		// The tap on the now selected G1 would open it, but the page stays at level 1 and the
		// model-mismatch alert is shown instead.
		assertTrue(page() instanceof BatchFolderLevel1Fragment);
		assertEquals(main.getString(R.string.msg_alert_disable_edit_data_for_model_diff), message());
	}

	@Test
	public void exportThenImportGroups() {
		openBatchTab();
		newItem("G1");
		menu(R.id.action_export_batch);
		AlertDialog d = dialog();
		EditText name = (EditText) d.findViewById(R.id.export_name_edit);
		name.setText("wd:1/x");
		// The edit field drops ':' and '/' as they are set, so "wd:1/x" becomes "wd1x", the folder
		// name checked under the work-data directory below.
		assertEquals("wd1x", name.getText().toString());
		ok(d);
		File out = new File(App.Directories.getWorkDataDirectory(), "wd1x/Batches.xml");
		// Export completes on its own; waitForAlert waits for the completion alert and dismisses
		// it before the file is checked.
		ok(AppStart.waitForAlert(main, R.string.action_name_export_batch, R.string.msg_alert_completed_export));
		assertTrue(out.exists());
		menu(R.id.action_import_batch);
		// Import goes through two list dialogs, taking the first entry of each, then a
		// confirmation.
		pick(dialog(), 0);
		pick(dialog(), 0);
		ok(dialog());
		// Import also completes on its own, so the test polls until two groups exist.
		AppStart.waitFor(() -> groups().size() == 2);
		// One of the two same-named groups is renamed with the G1_old prefix and the other keeps
		// G1; the check accepts either order.
		assertTrue(groups().get(0).getName().startsWith("G1_old") || groups().get(1).getName().startsWith("G1_old"));
		assertTrue(indexOf("G1") >= 0);
	}

	@Test
	public void groupSettingListsCreateAndOpenTheirItems() {
		openBatchTab();
		groupSetting();
		// Buttons and editor classes are paired by index: each button's list creates N1 and
		// opening it must show editors[i].
		int[] buttons = {R.id.setting_create_flame_coordinate, R.id.setting_registered_teaching,
				R.id.setting_io_name_setting, R.id.setting_counter_name_setting};
		Class<?>[] editors = {BatchSettingFragment_FrameCoordinate.class, BatchSettingFragment_RegisteredTeaching.class,
				BatchSettingFragment_IoNameSetting.class, BatchSettingFragment_CounterNameSetting.class};
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			menu(R.id.action_new);
			AlertDialog d = dialog();
			((EditText) d.findViewById(R.id.alert_title_edit)).setText("N1");
			// Only dialogs that have the number field get one typed.
			if (d.findViewById(R.id.alert_setting_no_edit) != null) {
				// an IO name is typed with its signal number
				AppStart.type((EditText) d.findViewById(R.id.alert_setting_no_edit), "2005");
			}
			ok(d);
			// The editor's simple name is the assertion message, so a failure tells which list
			// broke.
			assertEquals(editors[i].getSimpleName(), 1, shown().size());
			open(0);
			assertTrue(editors[i].getSimpleName(), editors[i].isInstance(page()));
			// Two backs go from the editor to its list and from the list to the setting-select
			// page, which the next loop round starts from.
			back();
			back();
			assertTrue(String.valueOf(page()), page() instanceof BatchFolderLevel1Fragment_SettingSelect);
		}
	}

	@Test
	public void groupSettingsOfTheRobotOptionsOpenOffline() {
		openBatchTab();
		// All four option flags are set before newHandSetting builds the setting pages.
		App.getSetting().getSetting().switchFunctionOptions.f0001 = true;
		App.getSetting().getSetting().switchFunctionOptions.f0002 = true;
		App.getSetting().getSetting().switchFunctionOptions.f0003 = true;
		App.getSetting().getSetting().switchFunctionOptions.f0004 = true;
		newHandSetting();
		assertTrue(page() instanceof BatchSettingFragment_HandCollect);
		// Values with a sign and decimals are typed, but nothing is asserted about them: the test
		// only checks that each page opens without a robot and takes input.
		AppStart.type((EditText) page().getView().findViewById(R.id.left_value_edit), "-415.5");
		AppStart.type((EditText) page().getView().findViewById(R.id.upside_value_edit), "388.25");
		// Back from the hand editor, then from its list, to the group setting page that holds the
		// other buttons.
		back();
		back();
		click(R.id.low_speed_area_setting_button);
		assertTrue(page() instanceof BatchSettingFragment_LowSpeedArea);
		AppStart.type((EditText) page().getView().findViewById(R.id.xmin_edit), "-415");
		back();
		click(R.id.collision_sensitivity_setting_button);
		assertTrue(page() instanceof BatchSettingFragment_CollisionSensitivity);
		back();
		click(R.id.home_position_setting_button);
		assertTrue(page() instanceof BatchSettingFragment_HomePosition);
		AppStart.type((EditText) page().getView().findViewById(R.id.home_posi_jt1_edit), "-90.5");
	}

	@Test
	public void workpieceListGrowsAndOpensATitle() {
		openBatchTab();
		newItem("G1");
		menu(R.id.action_workpiece_list);
		assertTrue(page() instanceof BatchWorkpieceListFragment);
		int before = shown().size();
		menu(R.id.action_set_workpiece_max_size);
		AlertDialog d = dialog();
		// Setting the maximum to the current row count plus 12 must grow the list by exactly 12
		// rows.
		AppStart.type((EditText) d.findViewById(R.id.alert_workpiece_size_edit), String.valueOf(before + 12));
		ok(d);
		assertEquals(before + 12, shown().size());
		open(0);
		assertTrue(page() instanceof BatchItemFragment_WorkpieceTitle);
	}

	@Test
	public void visionMasterListsOpenFromTheGroupMenu() {
		openBatchTab();
		newItem("G1");
		menu(R.id.action_master_measure);
		assertTrue(page() instanceof BatchMasterMeasureFragment);
		back();
		// select(0) puts the group row back under selection before the next group menu entry is
		// used.
		select(0);
		menu(R.id.action_master_pedestal);
		assertTrue(page() instanceof BatchMasterPedestalFragment);
	}

	@Test
	public void speedLimitReleaseIsStoredInTheGroup() {
		openBatchTab();
		// Set before the group and menu are used, since menu() fails when the page does not offer
		// the entry.
		App.getSetting().getSetting().speedLimitReleaseEnable = true;
		newItem("G1");
		menu(R.id.action_speed_limit_release);
		AlertDialog d = dialog();
		((android.widget.Switch) d.findViewById(R.id.speed_limit_release_switch)).setChecked(true);
		ok(d);
		// A checked switch is stored as 1 in the group's speedLimitRelease.
		assertEquals(1, ((BatchFolderLevel1) groups().get(0)).speedLimitRelease);
	}

	@Test
	public void macroMastersHoldNamesArgumentsAndValues() {
		openBatchTab();
		App.getSetting().getSetting().switchFunctionOptions.g0001 = true;
		menu(R.id.action_open_master_menu);
		click(R.id.master_macro_pg_name);
		assertTrue(page() instanceof BatchMasterFragment_MacroPGNameList);
		menu(R.id.action_new);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.alert_pgname_edit)).setText("PG1");
		ok(d);
		open(0);
		assertTrue(page() instanceof BatchMasterFragment_MacroPGArgumentList);
		menu(R.id.action_new);
		// The argument is created with the dialog's defaults.
		ok(dialog());
		open(0);
		assertTrue(page() instanceof BatchMasterFragment_MacroPGArgumentAndSuggestedValueList);
		((android.widget.Switch) page().getView().findViewById(R.id.argument_has_value_list)).setChecked(true);
		click(R.id.argment_valuelist_btn_add);
		d = dialog();
		AppStart.type((EditText) d.findViewById(R.id.alert_value_float_edit), "1.75");
		ok(d);
		assertEquals(1, list().getAdapter().getCount());
		// A delta of 0 works because 1.75 is exactly representable as a float.
		assertEquals(1.75f, ((jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGArgumentSuggestedValue) list().getAdapter().getItem(0)).valueNum, 0f);
	}

	@Test
	public void programsOfAGroup() {
		openGroup();
		newItem("P1");
		assertEquals("P1", shown().get(0).getName());
		menu(R.id.action_copy);
		menu(R.id.action_paste);
		assertEquals(2, shown().size());
		// After copy and paste there are two rows; delete with confirmation leaves one.
		menu(R.id.action_delete);
		ok(dialog());
		assertEquals(1, shown().size());
		menu(R.id.action_new);
		AlertDialog d = dialog();
		Spinner type = (Spinner) d.findViewById(R.id.alert_program_type_spinner);
		// Chooses the program type whose int is -1; the loop does not break, so a later match
		// would win.
		for (int i = 0; i < type.getCount(); i++) {
			if (((IntStringPair) type.getItemAtPosition(i)).getInt() == -1) {
				type.setSelection(i);
			}
		}
		AppStart.idle();
		// Choosing that type shows the arm type spinner; idle first lets the spinner listener run.
		assertEquals(View.VISIBLE, d.findViewById(R.id.alert_arm_type_spinner).getVisibility());
		((EditText) d.findViewById(R.id.alert_name_edit)).setText("SP1");
		ok(d);
		// A program made with type -1 is a BatchFolderSubProgram.
		assertTrue(shown().get(indexOf("SP1")) instanceof jp.dravador.robotteacher2.project.BatchFolderSubProgram);
		open(indexOf("P1"));
		assertTrue(page() instanceof BatchFolderLevel3Fragment);
		back();
		// search by program type: sub-programs only
		click(R.id.searchSetting);
		d = dialog();
		type = (Spinner) d.findViewById(R.id.alert_search_program_type_spinner);
		for (int i = 0; i < type.getCount(); i++) {
			if (((IntStringPair) type.getItemAtPosition(i)).getInt() == -1) {
				type.setSelection(i);
			}
		}
		AppStart.idle();
		ok(d);
		// The search dialog with type -1 leaves only SP1 in the list.
		assertEquals(1, shown().size());
		assertEquals("SP1", shown().get(0).getName());
	}

	@Test
	public void checkedProgramsStayCheckedWhenTheListIsSearched() {
		openGroup();
		newItem("P1");
		newItem("P2");
		newItem("P3");
		menu(R.id.action_choicemode);
		tap(indexOf("P1"));
		tap(indexOf("P3"));
		((EditText) page().getView().findViewById(R.id.searchItems)).setText("p");
		AppStart.idle();
		menu(R.id.action_delete);
		ok(dialog());
		assertEquals(-1, indexOf("P1"));
		assertEquals(-1, indexOf("P3"));
		assertTrue(indexOf("P2") >= 0);
	}

	@Test
	public void launchConditionsOfAProgram() {
		openGroup();
		newItem("P1");
		menu(R.id.action_condition);
		assertTrue(page() instanceof BatchLaunchFragment);
		menu(R.id.action_new);
		// The launch condition is created with the dialog's defaults.
		ok(dialog());
		assertEquals(1, shown().size());
		open(0);
		assertTrue(page() instanceof BatchItemFragment_Condition);
	}

	@Test
	public void stepsOfAProgram() {
		openGroup();
		newItem("P1");
		open(0);
		newItem("S1");
		newItem("S2");
		assertEquals("[S1, S2]", steps());
		// Moves the selected step, S2, the last one made, above S1.
		click(R.id.list_up);
		assertEquals("[S2, S1]", steps());
		click(R.id.list_copy);
		click(R.id.list_paste);
		// After copy and paste there are three non-empty step rows.
		assertEquals(3, shownSteps().size());
		click(R.id.list_delete);
		ok(dialog());
		// Deleting the selected row leaves the order S2, S1 again.
		assertEquals("[S2, S1]", steps());
	}

	@Test
	public void programGetsAWorkpieceNumber() {
		openBatchTab();
		newItem("G1");
		menu(R.id.action_workpiece_list);
		// The workpiece list is switched on before its size is set.
		click(R.id.enable_switch);
		menu(R.id.action_set_workpiece_max_size);
		AlertDialog d = dialog();
		AppStart.type((EditText) d.findViewById(R.id.alert_workpiece_size_edit), "2");
		ok(d);
		// Back to the group list, so open(0) opens G1's programs.
		back();
		open(0);
		newItem("P1");
		menu(R.id.action_workpiece_set);
		d = dialog();
		((Spinner) d.findViewById(R.id.alert_workpiece_no_spinnerr)).setSelection(2);
		ok(d);
		assertEquals(2, ((jp.dravador.robotteacher2.project.BatchFolderLevel2) shown().get(0)).workpieceNo);
	}

	@Test
	public void hideOffsetAndJumpInTheStepList() {
		openGroup();
		newItem("P1");
		open(0);
		newItem("S1");
		newItem("S2");
		// Index 1 of the non-empty steps is S2, the last step made and so the selected one that
		// the hidden button acts on.
		jp.dravador.robotteacher2.project.BatchItemInfoBase s2 = (jp.dravador.robotteacher2.project.BatchItemInfoBase) shownSteps().get(1);
		click(R.id.list_hidden);
		assertFalse(s2.isExecutionStep);
		float x = s2.getEditablePoint().getPointValue(0);
		// The grid's list positions map to steps by dividing by 2, as in the last assertion:
		// position 2 gives 2/2 = 1, the row of S2.
		select(2);
		menu(R.id.action_offset_point);
		AlertDialog d = dialog();
		// The first offset field is added to point value 0, so the expected value is x - 415.5.
		AppStart.type((EditText) d.findViewById(R.id.point6_alert_edit_1), "-415.5");
		ok(d);
		assertEquals(x - 415.5f, s2.getEditablePoint().getPointValue(0), 0.001);
		menu(R.id.action_line_no_jump);
		d = dialog();
		((EditText) d.findViewById(R.id.edit_text)).setText("1");
		ok(d);
		assertEquals("S1", shownSteps().get(list().getCheckedItemPosition() / 2).getName());
	}

	@Test
	public void positionVariablesAndArgumentsOfAProgramCall() {
		openGroup();
		newItem("P1");
		open(0);
		menu(R.id.action_new);
		AlertDialog d = dialog();
		Spinner type = (Spinner) d.findViewById(R.id.alert_step_type_spinner);
		for (int i = 0; i < type.getCount(); i++) {
			// The step type is matched by the string resource id held in each entry's int.
			if (((IntStringPair) type.getItemAtPosition(i)).getInt() == R.string.batch_work_program_call) {
				type.setSelection(i);
			}
		}
		AppStart.idle();
		ok(d);
		open(0);
		assertTrue(page() instanceof BatchItemFragment_ProgramCall);
		click(R.id.batch_position_teaching_button);
		assertTrue(page() instanceof BatchPositionVariableListFragment);
		newItem("V1");
		assertEquals("V1", ((jp.dravador.robotteacher2.project.PositionVariable) list().getAdapter().getItem(0)).getPositionName());
		back();
		click(R.id.batch_arg_setting_button);
		assertTrue(page() instanceof BatchArgumentListFragment);
		newItem("A1");
		assertEquals("A1", ((jp.dravador.robotteacher2.project.ArgumentData) list().getAdapter().getItem(0)).getArgumentName());
	}

	@Test
	public void updateCurrentPointOfAMoveStepFromTheRobot() {
		// connect launches the activity and the RobotController before the Batch tab is opened.
		connect();
		batchTab();
		stepOfAProgram();
		select(0);
		final BatchItemInfo_Move s1 = (BatchItemInfo_Move) shownSteps().get(0);
		click(R.id.action_update_current_point);
		AppStart.press(AppStart.alert(main, R.string.get_current_position), DialogInterface.BUTTON_POSITIVE);
		// the stand-in's lower arm stands at x 300 z 200, its upper arm at x 300 z 400
		final float z = s1.nRobotArmNo == 2 ? 400f : 200f;
		// Polls until the robot's reply has updated the step, comparing floats exactly.
		AppStart.waitFor(() -> s1.getEditablePoint().getPointValue(0) == 300f && s1.getEditablePoint().getPointValue(2) == z);
		// The controller must have recorded a request line containing 1010.
		assertTrue(controller.received().stream().anyMatch(line -> line.contains("1010")));
	}

	@Test
	public void groupLowSpeedAreaIsReadFromTheRobot() {
		connect();
		App.getSetting().getSetting().switchFunctionOptions.f0002 = true;
		batchTab();
		groupSetting();
		click(R.id.low_speed_area_setting_button);
		android.widget.Switch enable = (android.widget.Switch) page().getView().findViewById(R.id.enable_switch);
		// The switch is only clicked when off, since a click toggles it and it must end on.
		if (!enable.isChecked()) {
			AppStart.click(enable);
		}
		// the robot's area 1 is slowed to 43 mm/s (unit 1), while the page shows percent
		jp.dravador.robotteacher2.communication.ExecSetLowSpeedAreaSettingCmd set = new jp.dravador.robotteacher2.communication.ExecSetLowSpeedAreaSettingCmd();
		set.areaNo = 1;
		set.settingLowSpeedArea.speed = 43;
		set.settingLowSpeedArea.unit = 1;
		// Writes the area settings to the robot first and waits until the controller has received
		// the 1113 request, so the later read returns 43 in unit 1.
		App.getCommManager().pushWriteRequest(set);
		AppStart.waitForRequest(controller, "1113");
		click(R.id.setting_get_button);
		AppStart.press(AppStart.alert(main, R.string.get_current_setting), DialogInterface.BUTTON_POSITIVE);
		// Waits until the get-setting alert shows again after the confirmation was pressed.
		AppStart.waitFor(() -> AppStart.alert(main, R.string.get_current_setting) != null);
		assertEquals(main.getString(R.string.msg_alert_completed_get_low_speed_area), message());
		assertTrue(controller.received().stream().anyMatch(line -> line.contains("1024")));
		assertEquals("43", ((TextView) page().getView().findViewById(R.id.speed_edit)).getText().toString());
		// The speed text keeps 43 and the mm/s button is checked, so the unit read from the robot
		// is shown as sent.
		assertTrue(((android.widget.RadioButton) page().getView().findViewById(R.id.unit_type_mm_per_second_button)).isChecked());
	}

	@Test
	public void groupHandIsReadFromTheRobotAndDownloaded() {
		connect();
		App.getSetting().getSetting().switchFunctionOptions.f0001 = true;
		batchTab();
		newHandSetting();
		click(R.id.setting_get_button);
		AppStart.press(AppStart.alert(main, R.string.get_current_setting), DialogInterface.BUTTON_POSITIVE);
		AppStart.waitFor(() -> AppStart.alert(main, R.string.get_current_setting) != null);
		assertEquals(main.getString(R.string.msg_alert_completed_get_interfere_area_setting), message());
		ok(dialog());
		// the stand-in's 1031 reply starts left -500, bottom -500, right 500, upside 500
		int[] edits = {R.id.left_value_edit, R.id.bottom_value_edit, R.id.right_value_edit, R.id.upside_value_edit};
		// Expected texts are the reply's values written with one decimal.
		String[] values = {"-500.0", "-500.0", "500.0", "500.0"};
		for (int i = 0; i < edits.length; i++) {
			assertEquals(values[i], ((TextView) page().getView().findViewById(edits[i])).getText().toString());
		}
		// OK on the page, then its confirmation, stores the edited area in the group's first hand
		// setting.
		click(R.id.batchitem_OkButton);
		ok(dialog());
		jp.dravador.robotteacher2.project.SettingInterferenceArea area = ((jp.dravador.robotteacher2.project.BatchItemInfo_SettingHandCollect)
				((BatchFolderLevel1) groups().get(0)).handCollectList.get(0)).interferenceArea;
		assertEquals(-500f, area.leftValue, 0);
		assertEquals(500f, area.upsideValue, 0);

		TransferTest.downloadFirstGroup(main);
		// After the download the controller must have received a line starting with 1133 and
		// holding -500.
		assertTrue(controller.received().stream().anyMatch(line -> line.startsWith("1133,") && line.contains("-500")));
	}

	@Test
	public void onlineEditOfTheGroupTheRobotRuns() {
		connect();
		batchTab();
		stepOfAProgram();
		// download G1 through the Transfer tab: the robot then reports it as its work
		AppStart.click(main.findViewById(R.id.robot_tab_transfer));
		click(R.id.robotwrite_download);
		// Picks the first entry of the folder selection list, which is G1.
		shadowOf(AppStart.alert(main, R.string.msg_alert_confirm_select_batch_folder)).clickOnItem(0);
		AppStart.idle();
		AppStart.press(AppStart.alert(main, R.string.transfer_to_robot), DialogInterface.BUTTON_POSITIVE);
		// Waits on the message prefix, since the completion message may carry more text.
		AppStart.waitFor(() -> message().startsWith(main.getString(R.string.msg_alert_completed_batchwriting)));
		ok(dialog());
		batchTab();
		// Two backs go from the step list to the group list, where select(0) picks G1.
		back();
		back();
		select(0);
		// Polls until the page offers the online-edit entry, which depends on what the robot
		// reports.
		AppStart.waitFor(() -> AppStart.offered(page(), R.id.action_change_online_edit_on));
		menu(R.id.action_change_online_edit_on);
		AppStart.press(AppStart.alert(main, R.string.online_edit_mode_on), DialogInterface.BUTTON_POSITIVE);
		assertTrue(App.onlineEditState.isStateOn());
		menu(R.id.action_change_online_edit_off);
		assertFalse(App.onlineEditState.isStateOn());
	}

	@Test
	public void conveyorVisionSettingOfAProgram() {
		openBatchTab();
		// Set before the group and program are made, and the menu entry must then be offered.
		App.getSetting().getSetting().offLineRobotOptions.conveyorVision = 1;
		newItem("G1");
		open(0);
		newItem("P1");
		assertTrue(AppStart.offered(page(), R.id.action_conveyor_vision));
		menu(R.id.action_conveyor_vision);
		assertTrue(page() instanceof BatchItemFragment_SettingConveyorVision);
	}

	// ---- helpers ----

	private void openBatchTab() {
		// Each test gets a fresh activity in main that all helpers read.
		main = AppStart.launchReady();
		batchTab();
	}

	private void connect() {
		main = AppStart.launchReady();
		// The controller kept here is stopped by stopController after the test.
		controller = AppStart.connect(main);
	}

	/** Group G1, its program P1 and its step S1, the step list shown. */
	private void stepOfAProgram() {
		newItem("G1");
		open(0);
		newItem("P1");
		open(0);
		newItem("S1");
	}

	/** A new group G1's setting page. */
	private void groupSetting() {
		newItem("G1");
		menu(R.id.action_group_setting_batch);
	}

	/** A new hand setting of a new group G1, opened. */
	private void newHandSetting() {
		groupSetting();
		click(R.id.hand_collect_setting_button);
		menu(R.id.action_new);
		ok(dialog());
		open(0);
	}

	private void batchTab() {
		AppStart.click(main.findViewById(R.id.robot_tab_batch));
	}

	private java.util.List<BatchComponent> groups() {
		// Reads the model itself, so a search filter on the page does not change its result.
		return App.getBatches().getRoot().items;
	}

	/** The rows the page's list shows. */
	private java.util.List<BatchComponent> shown() {
		// Idle first so the adapter shows pending changes; the list is copied so callers may
		// change it.
		AppStart.idle();
		android.widget.ListAdapter a = list().getAdapter();
		java.util.List<BatchComponent> rows = new java.util.ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			rows.add((BatchComponent) a.getItem(i));
		}
		return rows;
	}

	/** The step rows of the two-arm grid, without the empty cells. */
	private java.util.List<BatchComponent> shownSteps() {
		java.util.List<BatchComponent> rows = shown();
		rows.removeIf(c -> c instanceof jp.dravador.robotteacher2.project.BatchItemInfo_Empty);
		return rows;
	}

	private String steps() {
		java.util.List<String> names = new java.util.ArrayList<>();
		for (BatchComponent c : shownSteps()) {
			names.add(c.getName());
		}
		return names.toString();
	}

	/**
	 * Returns the first shown row whose name matches, or -1; it searches what the list shows, so a
	 * filter affects it.
	 */
	private int indexOf(String name) {
		java.util.List<BatchComponent> items = shown();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Options-menu "new", the name typed into the dialog, OK. */
	private void newItem(String name) {
		menu(R.id.action_new);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.alert_name_edit)).setText(name);
		ok(d);
	}

	private AbsListView list() {
		return (AbsListView) page().getView().findViewById(android.R.id.list);
	}

	/** Taps the row unless it is already the checked one. */
	private void select(int position) {
		// A tap on the checked row would open it, so select only taps a row that is not checked.
		if (list().getCheckedItemPosition() != position) {
			tap(position);
		}
	}

	/** Taps the row until its page opens: a first tap on a row that is not selected only selects it. */
	private void open(int position) {
		// The fragment is compared by identity to tell whether the first tap opened a page.
		Fragment before = page();
		tap(position);
		if (page() == before) {
			tap(position);
		}
	}

	private void tap(int position) {
		AbsListView lv = list();
		AppStart.idle();
		// A fresh row view is built with a null convertView, and the position also serves as the
		// row id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		AppStart.idle();
	}

	private String message() {
		// Reads the message of the latest AlertDialog that is still showing.
		AlertDialog d = dialog();
		TextView t = (TextView) d.findViewById(android.R.id.message);
		return t.getText().toString();
	}

	private void pick(AlertDialog d, int index) {
		// The click has no row view; the index serves as both position and id.
		d.getListView().performItemClick(null, index, index);
		AppStart.idle();
	}

	private void openGroup() {
		openBatchTab();
		newItem("G1");
		open(0);
		assertTrue(page() instanceof BatchFolderLevel2Fragment);
	}

	private void click(int id) {
		AppStart.click(page().getView().findViewById(id));
	}

	private void back() {
		// A back key-down is sent to the activity, then idle lets the page change finish.
		main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		AppStart.idle();
	}

	private Fragment page() {
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	private void menu(int id) {
		// Fails when the current page does not offer the entry, and again when its handler returns
		// false.
		assertTrue("menu entry not offered", AppStart.offered(page(), id));
		assertTrue(page().onOptionsItemSelected(new RoboMenuItem(id)));
		AppStart.idle();
	}

	private AlertDialog dialog() {
		AppStart.idle();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Null when the latest dialog is not an AlertDialog or is no longer showing.
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	private void ok(AlertDialog d) {
		AppStart.press(d, DialogInterface.BUTTON_POSITIVE);
	}
}
