/*
 * Exercises the robot list on the List tab through its menus and dialogs, reading results back
 * from App.getRobots() as well as from the screen. addRobot fills the new robot dialog, entering
 * ports only for names ending in "@roset", and tapRow selects a row so that context-menu actions
 * and the detail pane act on it. In these tests new robots come after those added before, so list
 * indexes follow the order of addRobot calls.
 */
package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import jp.dravador.robotteacher2.project.RobotInfo;

/** The robot list (List tab) and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RobotListTest {

	/**
	 * The app's live list, read again after each action rather than kept.
	 */
	private static List<RobotInfo> robots() {
		return App.getRobots().getList().robots;
	}

	private static Fragment page(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	private static RobotTwoPaneListFragment list(MainActivity main) {
		// The list is a child fragment of the container page, under id item_list.
		return (RobotTwoPaneListFragment) page(main).getChildFragmentManager().findFragmentById(R.id.item_list);
	}

	/** New dialog from the options menu: name, address, comment, ports for an @roset name; OK. */
	private static void addRobot(MainActivity main, String name, String ip) {
		// The options menu opens the dialog; idle lets it show before AppStart.alert looks for it.
		shadowOf(main).clickMenuItem(R.id.action_new);
		AppStart.idle();
		AlertDialog d = AppStart.alert(main, R.string.action_name_new);
		((EditText) d.findViewById(R.id.robot_name_edit)).setText(name);
		((EditText) d.findViewById(R.id.ipaddress_edit)).setText(ip);
		((EditText) d.findViewById(R.id.comment_edit)).setText("cell " + name);
		// The port fields are shown only for "@roset" names, so their row is asserted visible
		// before typing.
		if (name.endsWith("@roset")) {
			assertEquals(View.VISIBLE, d.findViewById(R.id.robot_port_view).getVisibility());
			((EditText) d.findViewById(R.id.monitor_port_edit)).setText("61003");
			((EditText) d.findViewById(R.id.teach_port_edit)).setText("61001");
		}
		AppStart.press(d, DialogInterface.BUTTON_POSITIVE);
	}

	private static void tapRow(MainActivity main, int position) {
		AbsListView lv = (AbsListView) page(main).getView().findViewById(android.R.id.list);
		// Passes the position as the row id as well.
		lv.performItemClick(null, position, position);
		AppStart.idle();
	}

	@Test
	public void newRobotWithOwnPortsIsListedAndShownInTheDetailPane() {
		MainActivity main = AppStart.launchReady();
		addRobot(main, "Cell1@roset", "127.0.0.1");
		// The port texts are stored as the ints 61003 and 61001.
		RobotInfo r = App.getRobots().getList().getByName("Cell1@roset");
		assertEquals("127.0.0.1", r.ipaddress);
		assertEquals(61003, r.monitorPort);
		assertEquals(61001, r.teachPort);

		// The row index is looked up rather than assumed, since it depends on where the robot was
		// placed.
		tapRow(main, robots().indexOf(r));
		View detail = page(main).getView();
		assertEquals("Cell1@roset", ((TextView) detail.findViewById(R.id.editTextName)).getText().toString());
		assertEquals("61003", ((TextView) detail.findViewById(R.id.robot_monitor_port_text)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.robot_port_view).getVisibility());
	}

	@Test
	public void robotsAreEditedCopiedMovedAndDeleted() {
		MainActivity main = AppStart.launchReady();
		addRobot(main, "A", "127.0.0.1");
		addRobot(main, "B", "127.0.0.1");
		RobotTwoPaneListFragment list = list(main);

		tapRow(main, 0);
		// Edit acts on the row selected just before, here "A" at index 0.
		list.onContextItemSelected(new RoboMenuItem(R.id.action_edit));
		AppStart.idle();
		AlertDialog edit = AppStart.alert(main, R.string.action_name_edit);
		assertEquals("A", ((EditText) edit.findViewById(R.id.robot_name_edit)).getText().toString());
		((EditText) edit.findViewById(R.id.robot_name_edit)).setText("Arm");
		AppStart.press(edit, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Arm", robots().get(0).name);

		tapRow(main, 0);
		// Copy adds "Arm_1" at the end: [Arm, B] becomes [Arm, B, Arm_1].
		list.onContextItemSelected(new RoboMenuItem(R.id.action_copy_paste));
		AppStart.idle();
		assertEquals("Arm_1", robots().get(2).name);

		tapRow(main, 2);
		// Move up swaps the selected robot with the one above: [Arm, B, Arm_1] becomes [Arm,
		// Arm_1, B].
		shadowOf(main).clickMenuItem(R.id.action_move_up);
		AppStart.idle();
		assertEquals("Arm_1", robots().get(1).name);
		assertEquals("B", robots().get(2).name);

		// Delete acts on the still-selected Arm_1, now at index 1, leaving [Arm, B] after OK.
		list.onContextItemSelected(new RoboMenuItem(R.id.action_delete));
		AppStart.idle();
		AppStart.press(AppStart.alert(main, R.string.action_name_delete), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, robots().size());
		assertEquals("B", robots().get(1).name);
	}

	@Test
	public void aDuplicateNameIsRefused() {
		MainActivity main = AppStart.launchReady();
		addRobot(main, "Same", "127.0.0.1");
		// A second robot with the same name is refused: the dialog stays open and the list keeps
		// the first robot with its address.
		addRobot(main, "Same", "127.0.0.2");
		assertNotNull(AppStart.alert(main, R.string.action_name_new));
		assertEquals(1, robots().size());
		assertEquals("127.0.0.1", robots().get(0).ipaddress);
	}

	@Test
	public void anNfcTagPrefillsTheNewRobotDialog() {
		MainActivity main = AppStart.launchReady();
		// The tag's plain-text record holds name, address and comment separated by commas;
		// onNewIntent is protected in Activity, hence the reflective call.
		NdefRecord record = NdefRecord.createMime("text/plain",
				"Tagged,127.0.0.1,from tag".getBytes(StandardCharsets.UTF_8));
		Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(record)});
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent",
				ReflectionHelpers.ClassParameter.from(Intent.class, tag));
		AppStart.idle();
		AlertDialog d = AppStart.alert(main, R.string.action_name_new);
		// The dialog shows the name in alert_edit; address and comment are checked only after
		// saving.
		assertEquals("Tagged", ((EditText) d.findViewById(R.id.alert_edit)).getText().toString());
		AppStart.press(d, DialogInterface.BUTTON_POSITIVE);
		RobotInfo r = App.getRobots().getList().getByName("Tagged");
		assertEquals("127.0.0.1", r.ipaddress);
		assertEquals("from tag", r.comment);
	}

	/** An "@debug" robot shows the debug buttons; simulation mode connects without a controller. */
	@Test
	public void debugRobotSimulatesTheController() {
		MainActivity main = AppStart.launchReady();
		addRobot(main, "Sim@debug", "127.0.0.1");
		// Sim@debug is the only robot, so it is row 0.
		tapRow(main, 0);
		View detail = page(main).getView();
		Button simulation = (Button) detail.findViewById(R.id.buttonSimulationMode);
		assertEquals(View.VISIBLE, simulation.getVisibility());
		// Debug mode is on once the "@debug" robot has been selected.
		assertTrue(App.mDebugMode);
		AppStart.click(simulation);
		assertEquals(main.getString(R.string.robot_simulate_true_alert),
				AppStart.message(AppStart.alert(main, R.string.app_name)));
		assertEquals(main.getString(R.string.robot_simulation_true), simulation.getText().toString());

		// With simulation on, connecting needs no controller: the test waits for the connect
		// dialog, confirms it and waits for a good link.
		AppStart.click(detail.findViewById(R.id.buttonConnect));
		AppStart.waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppStart.alert(App.getMainActivity(), R.string.robot_connect) != null;
			}
		});
		AppStart.press(AppStart.alert(main, R.string.robot_connect), DialogInterface.BUTTON_POSITIVE);
		AppStart.waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getCommManager().isCommunicationGood();
			}
		});
		AppStart.click(detail.findViewById(R.id.buttonDisconnect));

		// Debug mode shows the safety setting tool rows in App setting.
		AppStart.click(main.findViewById(R.id.tab_setting));
		// select1_button and then app_setting_button open App setting, where debug mode shows the
		// safety setting rows.
		AppStart.click(page(main).getView().findViewById(R.id.select1_button));
		AppStart.click(page(main).getView().findViewById(R.id.app_setting_button));
		assertEquals(View.VISIBLE, page(main).getView().findViewById(R.id.app_safety_setting_view).getVisibility());
	}
}
