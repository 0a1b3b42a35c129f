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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.robotteacher2.project.BatchComponent;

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

	// ---- helpers ----

	private void openBatchTab() {
		main = AppStart.launch();
		AlertDialog first = dialog();
		if (first != null) {
			ok(first);
		}
		main.findViewById(R.id.robot_tab_batch).performClick();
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
		DialogFragment f = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		return f == null ? null : (AlertDialog) f.getDialog();
	}

	private void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
	}
}
