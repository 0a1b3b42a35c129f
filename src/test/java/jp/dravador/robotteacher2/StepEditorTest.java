package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;

@RunWith(RobolectricTestRunner.class)
public class StepEditorTest {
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

	@Test
	public void everyStepTypeRefusesItsMistakeAndStoresWhatIsSet() throws Exception {
		openProgram();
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
				if ((Integer) edit[0] == i && edit[2] != null) {
					set(editor, (Integer) edit[1], edit[2]);
					assertEquals(i + "", main.getString((Integer) edit[3]), ok(editor));
					assertTrue(page() == editor);
				}
			}
			for (Object[] edit : EDITS) {
				if ((Integer) edit[0] == i) {
					set(editor, (Integer) edit[1], edit[4]);
				}
			}
			String message = ok(editor);
			assertTrue(i + " " + message, page() instanceof BatchFolderLevel3Fragment);
		}
		String text = savedBatches("Step" + (count - 1));
		for (int i = 0; i < count; i++) {
			assertTrue("Step" + i, OWN_TESTS.contains(i) || text.contains("Step" + i));
		}
		assertFalse(text.contains("IsExecutionStep=\"true\""));
		for (Object[] edit : EDITS) {
			assertTrue((String) edit[5], text.contains((String) edit[5]));
		}
	}

	@Test
	public void branchConditionJumpsToALabelPickedFromTheList() throws Exception {
		openProgram();
		BatchItemFragmentBase<?> label = newStep(14);
		label.getView().findViewById(R.id.branch_label_no_select_button).performClick();
		AppStart.idle();
		pickLabel(AlertHelperDialogData.DIALOG_TAG, 0, 4);
		assertEquals("5", ((TextView) label.getView().findViewById(R.id.branch_label_no_text)).getText().toString());
		ok(label);

		BatchItemFragmentBase<?> branch = newStep(13);
		assertEquals(main.getString(R.string.msg_alert_branch_condition_only_other), ok(branch));
		branch.getView().findViewById(R.id.condition_list_btn_add).performClick();
		AppStart.idle();
		DialogFragment counter = AppStart.dialog(main, "COUNTER_EDIT");
		((TextView) counter.getDialog().findViewById(R.id.alert_branch_counter_value_edit)).setText("3");
		counter.getDialog().findViewById(R.id.branch_condition_label_select_button).performClick();
		AppStart.idle();
		pickLabel("FRAGMENT_TAG_LABEL_SELECT_DIALOG", 0, 4);
		button(counter, DialogInterface.BUTTON_POSITIVE);
		ok(branch);
		assertTrue(page() instanceof BatchFolderLevel3Fragment);
		String text = savedBatches("threshold=\"3\"");
		assertTrue(text.contains("LabelNo=\"5\""));
		assertTrue(text.contains("labelNo=\"5\""));
	}

	/** Opens the label group and taps the label in the label picker shown under the tag. */
	private void pickLabel(String tag, int group, int child) {
		DialogFragment picker = AppStart.dialog(main, tag);
		ExpandableListView list = (ExpandableListView) picker.getDialog().findViewById(R.id.expandable_list_view);
		list.expandGroup(group);
		AppStart.idle();
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		AppStart.idle();
	}

	/** Sets a field the way a user does: text, spinner position or switch state. */
	private void set(Fragment editor, int id, Object value) {
		View v = editor.getView().findViewById(id);
		if (v instanceof CompoundButton) {
			((CompoundButton) v).setChecked((Integer) value != 0);
		} else if (v instanceof Spinner) {
			((Spinner) v).setSelection((Integer) value);
		} else {
			((TextView) v).setText((String) value);
		}
		AppStart.idle();
	}

	/** Lets the app save as it does when it leaves the foreground, and returns Batches.xml once it holds the text. */
	private String savedBatches(final String expected) throws Exception {
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		final File xml = new File(main.getFilesDir(), "Batches.xml");
		AppStart.waitFor(() -> xml.exists() && new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains(expected));
		return new String(Files.readAllBytes(xml.toPath()), "UTF-8");
	}

	/** Adds a step of the i-th listed type through the new-step dialog and opens its editor. */
	private BatchItemFragmentBase<?> newStep(int type) {
		Spinner types = newStepDialog();
		types.setSelection(type);
		AppStart.idle();
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
		BatchFolderLevel3Fragment list = (BatchFolderLevel3Fragment) page();
		AbsListView rows = (AbsListView) list.getView().findViewById(android.R.id.list);
		tapTwice(rows.getCheckedItemPosition());
		return (BatchItemFragmentBase<?>) page();
	}

	/** Presses the editor's OK button and answers the dialog it shows; returns that dialog's message. */
	private String ok(BatchItemFragmentBase<?> editor) {
		editor.getView().findViewById(R.id.batchitem_OkButton).performClick();
		AppStart.idle();
		String message = shown();
		button(AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG), DialogInterface.BUTTON_POSITIVE);
		return message;
	}

	private void openProgram() {
		main = AppStart.launch();
		DialogFragment first = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		if (first != null) {
			button(first, DialogInterface.BUTTON_POSITIVE);
		}
		main.findViewById(R.id.robot_tab_batch).performClick();
		AppStart.idle();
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
		return (Spinner) d.getDialog().findViewById(R.id.alert_step_type_spinner);
	}

	/** The text of the dialog on top, or null. */
	private String shown() {
		DialogFragment d = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		if (d == null || d.getDialog() == null) {
			return null;
		}
		TextView message = (TextView) d.getDialog().findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	private Fragment page() {
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	private void menu(int id) {
		page().onOptionsItemSelected(new RoboMenuItem(id));
		AppStart.idle();
	}

	private void tapTwice(int pos) {
		Fragment before = page();
		for (int i = 0; i < 2 && page() == before; i++) {
			AbsListView list = (AbsListView) before.getView().findViewById(android.R.id.list);
			list.performItemClick(null, pos, 0);
			AppStart.idle();
		}
	}

	private void button(DialogFragment d, int which) {
		assertNotNull(d);
		((AlertDialog) d.getDialog()).getButton(which).performClick();
		AppStart.idle();
	}
}
