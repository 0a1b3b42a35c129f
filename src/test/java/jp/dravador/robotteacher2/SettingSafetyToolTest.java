/*
 * Exercises Select 4 when the App setting turns the safety tool on, in two forms: an Android app
 * started by Intent, and a PC tool reached over TCP at safetyToolIp and safetyToolPort, which
 * these tests select by setting safetyToolType to false. Each test first connects to a local
 * RobotController, then edits the in-memory AppSetting before opening Select 4, so the values are
 * in place when the screen reads them. The app test runs with the AnyAppInstalled shadow so any
 * package resolves. PC-tool tests wait in waitForRobot until the robot is active and communicating
 * again, then check the toast that tells how the session ended. Both servers are stopped in
 * @After.
 */
package jp.dravador.robotteacher2;

import static jp.dravador.robotteacher2.SettingExternalToolTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;

import jp.dravador.robotteacher2.project.AppSetting;
import standin.RobotController;
import standin.SafetyToolPc;

/**
 * Setting tab -> Select 4 on a robot with the safety unit: the safety-setting Android app by
 * Intent, or the safety tool PC (stand-in) over TCP, with the robot disconnected meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSafetyToolTest {
	private RobotController controller;
	/**
	 * Created only by connectedToPcTool; it stays null in the other tests, hence the null check in
	 * stop.
	 */
	private SafetyToolPc tool;

	@After
	public void stop() {
		if (tool != null) {
			tool.stop();
		}
		if (controller != null) {
			controller.stop();
		}
	}

	@Test
	@Config(shadows = AnyAppInstalled.class)
	public void safetyAppStartsWithTheRobotsAddressAndUnits() {
		MainActivity main = connected();
		click(main, R.id.tab_setting);
		click(main, R.id.select4_button);
		AppStart.press(AppStart.alert(main, R.string.action_name_run), DialogInterface.BUTTON_POSITIVE);
		Intent started = shadowOf(main).getNextStartedActivity();
		// AnyAppInstalled.asked holds the package the app looked up, and the started Intent must
		// target that same package.
		assertEquals(AnyAppInstalled.asked, started.getPackage());
		assertTrue(started.getPackage().endsWith(".cssafesetting"));
		assertEquals("RobotTeacher2", started.getStringExtra("id"));
		// The ip extra carries the address the test connects to the controller on; the unit extras
		// are passed as strings.
		assertEquals("127.0.0.1", started.getStringExtra("ip"));
		assertEquals("en-US", started.getStringExtra("lang"));
		assertEquals("0", started.getStringExtra("lower_unit"));
		assertEquals("0", started.getStringExtra("upper_unit"));
		// After handing over to the safety app the robot is no longer active.
		assertNull(App.getActiveRobot());
	}

	@Test
	public void pcToolRunsWhileTheRobotIsDisconnectedThenReconnects() throws Exception {
		MainActivity main = connectedToPcTool(false);
		click(main, R.id.tab_setting);
		click(main, R.id.select4_button);
		// Entering Select 4 with the PC tool disconnects the robot at once and covers the screen
		// with disable_view while the tool runs.
		assertNull(App.getActiveRobot());
		assertEquals(View.VISIBLE, main.findViewById(R.id.disable_view).getVisibility());
		waitForRobot(); // the tool's session ends a second after it started
		assertEquals(main.getString(R.string.msg_alert_completed_safety_tool_end), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pcToolAnsweringNgShowsWhyAndReconnects() throws Exception {
		MainActivity main = connectedToPcTool(true);
		click(main, R.id.tab_setting);
		click(main, R.id.select4_button);
		waitForRobot();
		assertEquals(main.getString(R.string.msg_alert_failed_to_start_ng), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pcToolPortOutOfRangeShowsWhyAndReconnects() throws Exception {
		MainActivity main = connected();
		App.getSetting().getSetting().safetyToolType = false;
		App.getSetting().getSetting().safetyToolIp = "127.0.0.1";
		// 70000 is above 65535, the largest TCP port, and the test expects the app's port-open
		// failure toast for it.
		App.getSetting().getSetting().safetyToolPort = 70000;
		click(main, R.id.tab_setting);
		click(main, R.id.select4_button);
		waitForRobot();
		assertEquals(main.getString(R.string.msg_alert_failed_to_port_open), ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** Connected to the controller stand-in, with App setting's safety tool use on. */
	private MainActivity connected() {
		MainActivity main = AppStart.launchReady();
		controller = AppStart.connect(main);
		App.getSetting().getSetting().safetyToolUse = true;
		return main;
	}

	/** Connected, with App setting's safety tool type set to the PC and pointed at the stand-in. */
	private MainActivity connectedToPcTool(boolean answerNg) throws Exception {
		// Started before connected so that getPort() below returns the port the tool is listening
		// on.
		tool = new SafetyToolPc(0, answerNg, 1);
		tool.start();
		MainActivity main = connected();
		AppSetting setting = App.getSetting().getSetting();
		setting.safetyToolType = false;
		setting.safetyToolIp = "127.0.0.1";
		setting.safetyToolPort = tool.getPort();
		return main;
	}

	private static void waitForRobot() {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions are needed: an active robot alone can be true before
				// communication is good again.
				return App.getActiveRobot() != null && App.getCommManager().isCommunicationGood();
			}
		});
	}

	/** Every package is installed with a launcher activity; records the one asked for. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class AnyAppInstalled extends ShadowApplicationPackageManager {
		/**
		 * Static, so it keeps its value across tests; only the test configured with this shadow
		 * reads it.
		 */
		static String asked;

		@Implementation
		@Override
		protected Intent getLaunchIntentForPackage(String packageName) {
			asked = packageName;
			return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		}
	}
}
