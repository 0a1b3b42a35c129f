package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;

@RunWith(RobolectricTestRunner.class)
public class BatchJobsTest {
	private MainActivity main;

	@Test
	public void createGroupFromTheBatchTab() {
		openBatchTab();
		int before = App.getBatches().getData().items.size();
		menu(R.id.action_new);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.alert_name_edit)).setText("G1");
		ok(d);
		assertEquals(before + 1, App.getBatches().getData().items.size());
		assertNotNull(App.getBatches().getData().getByName("G1", App.CompType.ITEMS));
	}


	@Test
	public void duplicateGroupNameIsRefused() {
		openBatchTab();
		newItem("G1");
		int before = groups().size();
		newItem("G1");
		assertEquals(before, groups().size());
		assertEquals(main.getString(R.string.msg_alert_failed_to_make_dupulicated_name), message());
	}

	@Test
	public void renameCopyPasteMoveAndDeleteGroups() {
		openBatchTab();
		newItem("G1");
		menu(R.id.action_rename);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.alert_edit)).setText("R1");
		ok(d);
		assertEquals("R1", groups().get(indexOf("R1")).getName());
		menu(R.id.action_copy);
		menu(R.id.action_paste);
		assertTrue(groups().get(indexOf("R1") + 1).getName().startsWith("R1"));
		String pasted = groups().get(indexOf("R1") + 1).getName();
		menu(R.id.action_move_up);
		assertEquals(pasted, groups().get(indexOf("R1") - 1).getName());
		menu(R.id.action_delete);
		ok(dialog());
		assertEquals(-1, indexOf(pasted));
		tap(indexOf("R1"));
		menu(R.id.action_cut);
		ok(dialog());
		assertEquals(-1, indexOf("R1"));
		menu(R.id.action_paste);
		assertTrue(indexOf("R1") >= 0);
	}

	@Test
	public void multiSelectDeletesTheCheckedGroups() {
		openBatchTab();
		newItem("A");
		newItem("B");
		newItem("C");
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
		int other = model.getSelectedItemPosition() == 0 ? 1 : 0;
		int want = ((IntStringPair) model.getItemAtPosition(other)).getInt();
		model.setSelection(other);
		AppStart.idle();
		ok(d);
		assertEquals(want, g.robotModelType);
	}

	@Test
	public void exportThenImportGroups() {
		openBatchTab();
		newItem("G1");
		menu(R.id.action_export_batch);
		AlertDialog d = dialog();
		EditText name = (EditText) d.findViewById(R.id.export_name_edit);
		name.setText("wd:1/x");
		assertEquals("wd1x", name.getText().toString());
		ok(d);
		final File out = new File(App.Directories.getWorkDataDirectory(), "wd1x/Batches.xml");
		AppStart.waitFor(() -> out.exists() && dialog() != null);
		ok(dialog());
		menu(R.id.action_import_batch);
		pick(dialog(), 0);
		pick(dialog(), 0);
		ok(dialog());
		AppStart.waitFor(() -> groups().size() == 2);
		assertTrue(groups().get(0).getName().startsWith("G1_old") || groups().get(1).getName().startsWith("G1_old"));
		assertTrue(indexOf("G1") >= 0);
	}

	// ---- helpers ----

	private void openBatchTab() {
		freshProcess();
		main = AppStart.launch();
		AlertDialog first = dialog();
		if (first != null) {
			ok(first);
		}
		main.onWindowFocusChanged(true);
		AppStart.idle();
		main.findViewById(R.id.robot_tab_batch).performClick();
		AppStart.idle();
	}

	/** Static state of the app outlives a test in the same JVM; a new process starts without it. */
	private static void freshProcess() {
		App.getBatches().getRoot().items.clear();
		for (java.util.List<?> stack : App.getMultiStack().mStackMap.values()) {
			stack.clear();
		}
		App.getMultiStack().mCurrentFragment = null;
		App.getMultiStack().mCurrentStackName = null;
		try {
			java.lang.reflect.Field f = MainActivity.class.getDeclaredField("sFirstDispDone");
			f.setAccessible(true);
			f.set(null, false);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private java.util.List<BatchComponent> groups() {
		return App.getBatches().getRoot().items;
	}

	/** The rows the page's list shows. */
	private java.util.List<BatchComponent> shown() {
		AppStart.idle();
		android.widget.ListAdapter a = list().getAdapter();
		java.util.List<BatchComponent> rows = new java.util.ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			rows.add((BatchComponent) a.getItem(i));
		}
		return rows;
	}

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

	private ListView list() {
		return (ListView) page().getView().findViewById(android.R.id.list);
	}

	private void tap(int position) {
		ListView lv = list();
		AppStart.idle();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		AppStart.idle();
	}

	private String message() {
		AlertDialog d = dialog();
		TextView t = (TextView) d.findViewById(android.R.id.message);
		return t.getText().toString();
	}

	private void pick(AlertDialog d, int index) {
		d.getListView().performItemClick(null, index, index);
		AppStart.idle();
	}

	private Fragment page() {
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	private void menu(int id) {
		assertTrue(page().onOptionsItemSelected(new RoboMenuItem(id)));
		AppStart.idle();
	}

	private AlertDialog dialog() {
		AppStart.idle();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	private void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
	}
}
