/*
 * Drives the Setting tab's Select 1 screen under Robolectric and checks what each external-tool
 * button starts once its "Run" dialog is confirmed. Each test calls openSelect1, then click, then
 * ok, in that order: the click must put the Run dialog up before ok can press its positive button.
 * The started Intent is then read from the shadow activity's queue of started activities. install
 * registers a launchable activity for a package in the shadow package manager, and tests that skip
 * it expect the app's failure message or a store page instead. The static click helper is also
 * imported by the other Setting tests.
 */
package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** Setting tab -> Select 1: the save/load tool, update tool and ConnectBot buttons. */
@RunWith(RobolectricTestRunner.class)
public class SettingExternalToolTest {

	@Test
	public void saveLoadToolStartsTheInstalledToolAndLeavesTheRobot() {
		MainActivity main = openSelect1();
		install(main, "jp.co.valtenor.SaveLoadToolforAS");
		click(main, R.id.load_save_start_button);
		ok(main);
		// getNextStartedActivity takes the oldest Intent the activity started, so the null check
		// in the not-installed test means nothing was started at all.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals("jp.co.valtenor.SaveLoadToolforAS", started.getComponent().getPackageName());
		// Starting the save/load tool is expected to leave the app with no active robot.
		assertNull(App.getActiveRobot());
	}

	@Test
	public void updateToolNotInstalledShowsTheAppsMessage() {
		MainActivity main = openSelect1();
		click(main, R.id.maintenance_tool_start_button);
		ok(main);
		assertNull(shadowOf(main).getNextStartedActivity());
		String name = main.getString(R.string.ex_appl_update_tool);
		// The expected text formats the tool's display name into both placeholders of the failure
		// string, and the dialog is found by its title, the same Run title the confirmation used.
		assertEquals(main.getString(R.string.msg_alert_failed_to_exec_external_application, name, name), AppStart.message(AppStart.alert(main, R.string.action_name_run)));
	}

	@Test
	public void updateToolStartsTheInstalledTool() {
		MainActivity main = openSelect1();
		install(main, "jp.co.valtenor.UpdateToolforAS");
		click(main, R.id.maintenance_tool_start_button);
		ok(main);
		assertEquals("jp.co.valtenor.UpdateToolforAS", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void connectBotNotInstalledOpensItsStorePage() {
		MainActivity main = openSelect1();
		click(main, R.id.connectbot_start_button);
		ok(main);
		Intent started = shadowOf(main).getNextStartedActivity();
		// With ConnectBot not installed, the app starts an ACTION_VIEW Intent at the package's
		// store page rather than a launch Intent.
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=org.connectbot", started.getDataString());
	}

	// ---- helpers ----

	/** Starts the app, answers the first-run dialog and opens Setting tab -> Select 1. */
	static MainActivity openSelect1() {
		MainActivity main = AppStart.launchReady();
		click(main, R.id.tab_setting);
		click(main, R.id.select1_button);
		// Asserting a Select 1 button here makes a failed navigation fail in this helper rather
		// than in a later click.
		assertNotNull(main.findViewById(R.id.load_save_start_button));
		return main;
	}

	static void click(MainActivity main, int id) {
		AppStart.click(main.findViewById(id));
		// Running pending fragment transactions and then idling the main looper puts the new
		// screen and any dialog it posts in place before the next findViewById.
		main.getFragmentManager().executePendingTransactions();
		AppStart.idle();
	}

	/** Presses OK in the "Run" dialog shown last. */
	private static void ok(MainActivity main) {
		AppStart.press(AppStart.alert(main, R.string.action_name_run), DialogInterface.BUTTON_POSITIVE);
	}

	private static void install(MainActivity main, String pkg) {
		ShadowPackageManager pm = shadowOf(main.getPackageManager());
		// The activity is named pkg + ".Main" and given a MAIN/LAUNCHER filter, which is what a
		// launch-intent lookup for pkg, such as getLaunchIntentForPackage, resolves.
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(c, f);
	}
}
