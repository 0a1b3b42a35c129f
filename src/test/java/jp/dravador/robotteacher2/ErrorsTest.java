package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import jp.dravador.common.AlertHelperDialogFragment;
import jp.dravador.common.AlertHelperProgressFragment;

import standin.RobotController;

/** Error texts with u_error.csv overrides and the troubleshooting PDF. */
@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {

	private static void write(File dir, String name, String text) throws Exception {
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** A three-page PDF the PDF stand-in can read. */
	private static final String PDF = "%PDF-1.4\n"
			+ "1 0 obj << /Type /Pages /Count 3 >> endobj\n"
			+ "2 0 obj << /Type /Page /MediaBox [0 0 595 842] >> endobj\n"
			+ "3 0 obj << /Type /Page /MediaBox [0 0 595 842] >> endobj\n"
			+ "4 0 obj << /Type /Page /MediaBox [0 0 595 842] >> endobj\n%%EOF\n";

	/** The Monitor shows a user error text for the controller's code; tapping it opens the PDF page. */
	@Test
	public void userErrorTextAndItsTroubleshootingPage() throws Exception {
		String custom = "Gripper jammed, check the air";
		write(App.Directories.getErrLogsDirectory(), "u_error.csv",
				"ErrorCode(10000-19999),Japanese,English,Chinese(Simplified),Chinese(Traditional),Korean\n"
				+ "10001,\"" + custom + "\",\"" + custom + "\",\"" + custom + "\",\"" + custom + "\",\"" + custom + "\"\n");
		File shoot = App.Directories.getTroubleShootDirectory();
		write(shoot, "trouble_shoot_f.csv", "code,ja,en,cn,tw,ko\n10001,1,1,1,1,1\n");
		for (String lang : new String[] {"ja", "en", "cn"}) {
			write(shoot, "trouble_shoot_" + lang + "_f.pdf", PDF);
		}
		final MainActivity main = AppStart.launchReady();
		RobotController controller = AppStart.connect(main);
		try {
			controller.setError(10001);
			AppStart.click(main.findViewById(R.id.robot_tab_monitor));
			final TextView error = (TextView) main.findViewById(R.id.robotmonitor_errorcode);
			AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return error.getText().toString().startsWith("10001");
				}
			});
			assertTrue(error.getText().toString().endsWith(custom));

			AppStart.click(error);
			View panel = main.findViewById(R.id.troubleshooting_view);
			assertEquals(View.VISIBLE, panel.getVisibility());
			assertEquals(View.INVISIBLE, main.findViewById(R.id.pdf_progress_view).getVisibility());
			AppStart.click(main.findViewById(R.id.troubleshooting_close_button));
			assertEquals(View.INVISIBLE, panel.getVisibility());
		} finally {
			controller.stop();
		}
	}

	/** A u_error.csv line out of the user range is reported at start and logged. */
	@Test
	public void aBadUserErrorLineIsReportedAndLogged() throws Exception {
		File logs = App.Directories.getErrLogsDirectory();
		write(logs, "u_error.csv", "ErrorCode(10000-19999),Japanese,English,Chinese(Simplified),Chinese(Traditional),Korean\n"
				+ "10002,a,Kept text,c,d,e\n"
				+ "9000,a,Out of range,c,d,e\n");
		MainActivity main = AppStart.launchReady();
		AlertDialog warning = AppStart.alert(main, R.string.msg_alert_initial_load_error);
		assertNotNull(warning);
		assertTrue(new File(logs, "ue_format_error.log").length() > 0);
		AppStart.press(warning, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Kept text", App.getErrorString(main, 10002));
	}

	/** With "Output operation log" on (its default), operations are appended to Operation_<date>.txt in the backup folder. */
	@Test
	public void operationLogIsWrittenWhenSwitchedOn() throws Exception {
		MainActivity main = AppStart.launchReady();
		RobotController controller = AppStart.connect(main);
		controller.stop();
		File[] logs = new File(App.getSetting().getSetting().exportPath).listFiles();
		String text = "";
		for (File f : logs) {
			if (f.getName().startsWith("Operation_")) {
				text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			}
		}
		assertTrue(text, text.contains("Start connection processing. (connect button)"));
	}

	/** A crash opens the crash report dialog; its OK has the app's sender write the report to the backup folder. */
	@Test
	public void aCrashReportIsWrittenToTheBackupFolder() {
		AppStart.launchReady();
		// ACRA keeps an earlier test's application in its statics: it starts here as in a new process
		org.robolectric.util.ReflectionHelpers.setStaticField(org.acra.ACRA.class, "mApplication", null);
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(org.robolectric.RuntimeEnvironment.getApplication(), "initACRA");
		org.acra.ACRA.getErrorReporter().handleException(new IllegalStateException("crash for the report"));
		final org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.peekNextStartedActivity() != null;
			}
		});
		android.content.Intent crash = app.getNextStartedActivity();
		assertEquals(ACRADialog.class.getName(), crash.getComponent().getClassName());
		org.robolectric.Robolectric.buildActivity(ACRADialog.class, crash).setup();
		AlertDialog report = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(AppStart.message(report).contains("crash for the report"));
		AppStart.press(report, DialogInterface.BUTTON_POSITIVE);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				for (File f : App.Directories.getDefaultBackupDirectory().listFiles()) {
					if (f.getName().startsWith("ACRA_Report_")
							&& new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("crash for the report")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * The process dies while the first-run dialog is open: the restored screen, whose dialog data
	 * died with the process, drops that dialog and shows the restart message instead of crashing.
	 */
	@Test
	public void aDialogOpenWhenTheProcessDiesIsDroppedOnRestore() {
		MainActivity main = AppStart.launch();
		assertNotNull(AppStart.alert(main, R.string.robot_model_type_initial_setting));
		MainActivity restored = restoreInANewProcess();
		assertNull(AppStart.alert(restored, R.string.robot_model_type_initial_setting));
		assertNotNull(AppStart.alert(restored, R.string.app_name));
	}

	/** The same while the progress of reading the operational information is open. */
	@Test
	public void aProgressOpenWhenTheProcessDiesIsDroppedOnRestore() throws Exception {
		MainActivity main = AppStart.launchReady();
		RobotController controller = AppStart.connect(main);
		// the reading connects and gets no answer, so its progress stays open
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		App.getSetting().getSetting().rccPort = silent.getLocalPort();
		try {
			SettingExternalToolTest.click(main, R.id.tab_setting);
			SettingExternalToolTest.click(main, R.id.select1_button);
			SettingExternalToolTest.click(main, R.id.robot_operational_information_button);
			SettingExternalToolTest.click(main, R.id.operational_information_get_button);
			AppStart.press(AppStart.alert(main, R.string.robot_operational_information), DialogInterface.BUTTON_POSITIVE);
			assertNotNull(AppStart.alert(main, R.string.msg_alert_data_reading));
			MainActivity restored = restoreInANewProcess();
			assertNull(AppStart.alert(restored, R.string.msg_alert_data_reading));
			assertNotNull(AppStart.alert(restored, R.string.app_name));
		} finally {
			silent.close();
			AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !App.getRccManager().isCommunicating();
				}
			});
			controller.stop();
		}
	}

	/** Stops the launched MainActivity keeping its state, and starts it again from that state as a new process does. */
	private static MainActivity restoreInANewProcess() {
		Bundle state = new Bundle();
		AppStart.mainController().pause().saveInstanceState(state).stop();
		// a new process is not started by the splash and holds no dialog data
		App.wasLaunchedBySplashActivity = false;
		ReflectionHelpers.<Map<?, ?>>getStaticField(AlertHelperDialogFragment.class, "sHandleMap").clear();
		ReflectionHelpers.<Map<?, ?>>getStaticField(AlertHelperProgressFragment.class, "sHandleMap").clear();
		MainActivity restored = Robolectric.buildActivity(MainActivity.class, AppStart.mainController().getIntent()).setup(state).get();
		AppStart.idle();
		return restored;
	}
}
