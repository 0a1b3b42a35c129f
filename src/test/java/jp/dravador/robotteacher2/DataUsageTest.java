/*
 * Robolectric tests of the Batch tab's work-data count: one group shows 0.1 % in the status view
 * and a one-row usage-rate list, and a count pushed to 100,000 brings an alert, 100.0 % and a
 * refusal of new groups. Both tests start with openBatchTabWithGroup, which sets the shared main
 * field that menu and the finders use.
 */
package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;

/** Work-data count of the Batch tab's groups, its usage-rate list and the 100,000 limit. */
@RunWith(RobolectricTestRunner.class)
public class DataUsageTest {
	private MainActivity main;

	/** Batch tab, a new group, then "Data usage rate" lists the group with its share of the limit. */
	@Test
	public void dataUsageRateListsEachGroup() {
		openBatchTabWithGroup("G1");
		// The group's own data count is the input of the row text expected below.
		int count = App.getBatches().getRoot().items.get(0).getDataCount();
		assertEquals("0.1%", text(main.findViewById(R.id.data_count_percent_view)));

		menu(R.id.action_data_usage_rate_list);
		AlertDialog rate = AppStart.alert(main, R.string.data_usage_rate);
		assertEquals("0.1%", text(rate.findViewById(R.id.data_count_all)));
		ListView list = (ListView) rate.findViewById(R.id.data_count_list_view);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("G1", text(row.findViewById(R.id.level1_name)));
		// The row text is ceil((count + 1) / 10) / 100 with two decimals: a count of 9 gives
		// ceil(1.0) / 100 = "0.01%", a count of 10 gives "0.02%".
		assertEquals(String.format("%.2f%%", Math.ceil((count + 1) / 10.0) / 100.0), text(row.findViewById(R.id.data_count)));
	}

	/** Over 100,000 the app alerts, the status bar turns 100 %, and a new group is refused. */
	@Test
	public void newGroupIsRefusedOverTheLimit() {
		openBatchTabWithGroup("G1");
		BatchFolderLevel1 g1 = (BatchFolderLevel1) App.getBatches().getRoot().items.get(0);
		// Each added IO name raises the root's data count until it reaches the limit.
		while (App.getBatches().getRoot().getDataCount() < 100000) {
			g1.ioNameList.add(new BatchItemInfo_SettingIoName());
		}
		// Marking the group changed makes the app count again and show the alert once idle runs.
		App.getBatches().setChanged(g1);
		AppStart.idle();
		AlertDialog alert = AppStart.alert(main, R.string.data_usage_rate);
		assertEquals(main.getString(R.string.msg_alert_data_count_limit_over, 100), message(alert));
		AppStart.press(alert, DialogInterface.BUTTON_POSITIVE);
		assertEquals("100.0%", text(main.findViewById(R.id.data_count_percent_view)));

		menu(R.id.action_new);
		AlertDialog refused = AppStart.alert(main, R.string.action_name_new);
		assertEquals(main.getString(R.string.msg_alert_data_count_limit_over), message(refused));
		// The refusal uses the message without the percent argument, so it holds no '%'.
		assertFalse(message(refused).contains("%"));
		// The group made first is still the only one.
		assertEquals(1, App.getBatches().getRoot().items.size());
	}

	private void openBatchTabWithGroup(String name) {
		main = AppStart.launchReady();
		AppStart.click(main.findViewById(R.id.robot_tab_batch));
		menu(R.id.action_new);
		AlertDialog d = AppStart.alert(main, R.string.action_name_new);
		((EditText) d.findViewById(R.id.alert_name_edit)).setText(name);
		AppStart.press(d, DialogInterface.BUTTON_POSITIVE);
	}

	private void menu(int id) {
		Fragment page = main.getFragmentManager().findFragmentById(R.id.container);
		// menu only accepts the level-1 page, where these tests run.
		assertTrue(page instanceof BatchFolderLevel1Fragment);
		assertTrue(page.onOptionsItemSelected(new RoboMenuItem(id)));
		AppStart.idle();
	}

	private static String message(AlertDialog d) {
		return text(d.findViewById(android.R.id.message));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
