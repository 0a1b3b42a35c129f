/*
 * Robolectric tests that drive the App setting screen through taps and dialogs, then check the
 * app's setting, its robot data, the backup files and the auto-backup timer. Each test starts with
 * AppStart.launchReady, which resets the app's statics and answers the first-run dialog, then
 * reaches the screen through openAppSetting. The helpers look up views in whatever fragment
 * currently fills R.id.container, so they work only after the page they target is shown. Several
 * checks rely on the screen committing its values when it is left, which the tests trigger by
 * tapping the robot list tab.
 */
package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import jp.dravador.robotteacher2.project.FiledDataManagerBase;
import jp.dravador.robotteacher2.project.RobotInfo;

/** The App setting screen (Setting tab, Setting select 1, App setting). */
@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

	private static Fragment page(MainActivity main) {
		// The result changes with each navigation, so it is fetched again on every call instead of
		// being cached.
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	private static void click(MainActivity main, int id) {
		// AppStart.click throws when the view is hidden or disabled, so this also checks that the
		// row is usable.
		AppStart.click(page(main).getView().findViewById(id));
	}

	/** Clicks the App setting row that asks for a password, types it into the dialog titled caption, OK. */
	private static void password(MainActivity main, int row, int caption, String password) {
		click(main, row);
		// alert returns null when no dialog has this title, so a missing password dialog makes the
		// next line fail with a NullPointerException.
		AlertDialog pw = AppStart.alert(main, caption);
		((EditText) pw.findViewById(R.id.password_edit)).setText(password);
		AppStart.press(pw, DialogInterface.BUTTON_POSITIVE);
	}

	private static Fragment openAppSetting(MainActivity main) {
		// The path is the Setting tab, then the Setting select 1 button, then the App setting
		// button. Each click idles the looper, so the next page is shown before its view is looked
		// up.
		AppStart.click(main.findViewById(R.id.tab_setting));
		click(main, R.id.select1_button);
		click(main, R.id.app_setting_button);
		assertTrue(page(main) instanceof AppSettingFragment);
		return page(main);
	}

	/** Taps a row of a list dialog. */
	private static void pick(AlertDialog list, int row) {
		// No view is passed, and the row serves as both position and id. The idle then runs the
		// work that the click posted.
		list.getListView().performItemClick(null, row, row);
		AppStart.idle();
	}

	/** Export the project to the backup folder, then restore only the robots from it. */
	@Test
	public void exportThenImportRobotsOnly() {
		MainActivity main = AppStart.launchReady();
		RobotInfo robot = new RobotInfo();
		robot.name = "Exported";
		App.getRobots().getList().robots.add(robot);
		App.getRobots().commitChanges();
		openAppSetting(main);
		// The default-path button must put the backup directory's absolute path into the export
		// path field.
		click(main, R.id.appsetting_default_export_path);
		File backup = App.Directories.getDefaultBackupDirectory();
		assertEquals(backup.getAbsolutePath(),
				((TextView) page(main).getView().findViewById(R.id.appsetting_export_path)).getText().toString());

		click(main, R.id.appsetting_backup_export);
		AlertDialog export = AppStart.alert(main, R.string.action_name_export);
		EditText name = (EditText) export.findViewById(R.id.export_name_edit);
		// The suggested name is replaced with a fixed one, so the test knows which folder to
		// check.
		assertTrue(name.getText().toString().startsWith("backup"));
		name.setText("bk1");
		AppStart.press(export, DialogInterface.BUTTON_POSITIVE);
		File robots = new File(backup, "bk1/Robots.xml");
		// The export finishes off the main thread, so the test polls until the completion message
		// appears before looking at the files.
		AppStart.press(AppStart.waitForAlert(main, R.string.action_name_export, R.string.msg_alert_completed_backup),
				DialogInterface.BUTTON_POSITIVE);
		assertTrue(robots.exists() && new File(robots.getParentFile(), "Batches.xml").exists());

		// The robot is removed and committed, so finding it after the import proves the restore
		// brought it back.
		App.getRobots().getList().robots.clear();
		App.getRobots().commitChanges();
		click(main, R.id.appsetting_backup_import);
		// Row 1 is picked in the import list, then in the folder list titled with the backup path.
		// The next dialog is titled with the bk1 folder's path.
		pick(AppStart.alert(main, R.string.action_name_import), 1);
		pick(AppStart.alert(main, backup.getAbsolutePath()), 1);
		AppStart.press(AppStart.alert(main, new File(backup, "bk1").getAbsolutePath()), DialogInterface.BUTTON_POSITIVE);
		AppStart.press(AppStart.alert(main, R.string.action_name_import_robots), DialogInterface.BUTTON_POSITIVE);
		AppStart.press(AppStart.waitForAlert(main, R.string.action_name_import, R.string.msg_alert_completed_restore),
				DialogInterface.BUTTON_POSITIVE);
		assertNotNull(App.getRobots().getList().getByName("Exported"));
	}

	/** The auto-backup time spinner sets the interval at once and starts or stops the timer. */
	@Test
	public void autoBackupTimeIsSetAtOnce() {
		final MainActivity main = AppStart.launchReady();
		// The timer object is captured before the page opens, so the identity check below can show
		// that opening didn't replace it.
		Object timer = ReflectionHelpers.getField(App.autoBackUp, "mTimer");
		openAppSetting(main);
		AppStart.idle();
		// opening shows the stored choices: nothing is asked and the running timer stays
		assertNull(AppStart.alert(main, R.string.appsetting_autobackuptime));
		assertNull(AppStart.alert(main, R.string.appsetting_language));
		assertSame(timer, ReflectionHelpers.getField(App.autoBackUp, "mTimer"));
		Spinner time = (Spinner) page(main).getView().findViewById(R.id.appsetting_autobackuptime);
		time.setSelection(0);
		AppStart.idle();
		assertEquals(main.getString(R.string.msg_alert_disabled_auto_backup),
				AppStart.message(AppStart.alert(main, R.string.appsetting_autobackuptime)));
		assertEquals(0, App.getSetting().getSetting().autoBackUpTime);
		// Position 2 stores 30 * 60 = 1800. Position 0, above, stores 0 and reports that auto
		// backup is disabled.
		time.setSelection(2);
		AppStart.idle();
		assertTrue(AppStart.message(AppStart.alert(main, R.string.appsetting_autobackuptime))
				.startsWith(main.getString(R.string.msg_alert_enabled_auto_backup)));
		assertEquals(30 * 60, App.getSetting().getSetting().autoBackUpTime);
		// The app's statics outlive the test, so the running timer is stopped here.
		App.autoBackUp.cancel();
	}

	/** A stored language that the list lacks (an imported Setting.xml) opens on the first language. */
	@Test
	public void aLanguageMissingFromTheListFallsBackToTheFirst() {
		MainActivity main = AppStart.launchReady();
		// 99 isn't in the language list. It is committed before the page opens, so the screen
		// reads it when it fills the spinner.
		App.getSetting().getSetting().commSetting.languageType = 99;
		App.getSetting().commitChanges();
		Spinner language = (Spinner) openAppSetting(main).getView().findViewById(R.id.appsetting_language);
		assertEquals(0, language.getSelectedItemPosition());
	}

	/** Communication values typed on the screen reach the setting when the page is left. */
	@Test
	public void communicationValuesAreCommittedOnLeaving() {
		MainActivity main = AppStart.launchReady();
		View v = openAppSetting(main).getView();
		((EditText) v.findViewById(R.id.appsetting_recv_timeout)).setText("3000");
		((EditText) v.findViewById(R.id.appsetting_retry_count)).setText("2");
		AppStart.click(main.findViewById(R.id.robot_tab_list));
		assertEquals(3000, App.getSetting().getSetting().commSetting.recvTimeout);
		assertEquals(2, App.getSetting().getSetting().commSetting.retryCount);
	}

	/** A switch turned on the screen is saved when the app leaves the foreground. */
	@Test
	public void aSwitchIsSavedWhenTheAppLeaves() throws Exception {
		MainActivity main = AppStart.launchReady();
		final File history = App.Directories.getBackgroundBackupDirectory();
		// If the directory doesn't exist, list() returns null. The lambda then throws, and waitFor
		// fails at once instead of waiting.
		AppStart.waitFor(() -> history.list().length > 0);
		// a first visit (it empties the hidden receive ports) is saved, as leaving the foreground does
		openAppSetting(main);
		AppStart.click(main.findViewById(R.id.robot_tab_list));
		App.getSetting().save(main, Toaster.none, FiledDataManagerBase.SaveType.BACKGROUND_BACKUP);
		AppStart.click(main.findViewById(R.id.tab_setting));
		assertTrue(page(main) instanceof AppSettingFragment);
		AppStart.click(page(main).getView().findViewById(R.id.step_name_transfer_switch));
		AppStart.click(main.findViewById(R.id.robot_tab_list));
		// Pausing and stopping the main activity stands for the app leaving the foreground, which
		// is what saves the switch.
		AppStart.mainController().pause().stop();
		final File xml = new File(main.getFilesDir(), "Setting.xml");
		// The file is written off the main thread, so the test polls its content.
		AppStart.waitFor(() -> {
			try {
				return new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("WorkNameTrasfer=\"true\"");
			} catch (NoSuchFileException e) {
				return false;	// each save deletes the file before it writes it again
			}
		});
	}

	/** The diagnostics and licence pages open from App setting. */
	@Test
	public void diagnosticsAndLicencePagesShowText() {
		MainActivity main = AppStart.launchReady();
		openAppSetting(main);
		click(main, R.id.appsetting_show_license);
		assertTrue(page(main) instanceof AppSettingLicenseFragment);
		assertFalse(((TextView) page(main).getView().findViewById(android.R.id.text1)).getText().toString().isEmpty());
		// Only the key-down event is sent, and it returns to App setting before the diagnostics
		// row is tapped.
		main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		AppStart.idle();
		click(main, R.id.appsetting_show_diagnostics);
		assertTrue(page(main) instanceof AppSettingDiagnosticsFragment);
		assertFalse(((TextView) page(main).getView().findViewById(android.R.id.text1)).getText().toString().isEmpty());
	}

	/** The protection page needs its fixed password; a protected tab then asks for the passcode. */
	@Test
	public void passwordProtectionGuardsATab() {
		MainActivity main = AppStart.launchReady();
		openAppSetting(main);
		// The protection page opens only after the test types its fixed password into the dialog.
		password(main, R.id.appsetting_show_password_protection, R.string.action_name_password_protection, "khi");
		assertTrue(page(main) instanceof SettingPasswordProtectionFragment);
		((CheckBox) page(main).getView().findViewById(R.id.appsetting_password_protection_enabled_monitor)).setChecked(true);
		// Leaving the page commits the checkbox to passwordProtectionMonitor.
		AppStart.click(main.findViewById(R.id.robot_tab_list));
		assertTrue(App.getSetting().getSetting().passwordProtectionMonitor);

		// The protected tab asks for the passcode before it opens. The passcode typed below is
		// accepted, so the monitor page follows.
		AppStart.click(main.findViewById(R.id.robot_tab_monitor));
		AlertDialog ask = AppStart.alert(main, R.string.appsetting_password_protection_pw);
		assertNotNull(ask);
		((EditText) ask.findViewById(R.id.password_edit)).setText("0000");
		AppStart.press(ask, DialogInterface.BUTTON_POSITIVE);
		assertTrue(page(main) instanceof RobotMonitorFragment);
	}

	/** A wrong maintenance password is refused; the right one opens the maintenance page. */
	@Test
	public void maintenancePasswordIsChecked() {
		MainActivity main = AppStart.launchReady();
		openAppSetting(main);
		password(main, R.id.appsetting_show_maintenance, R.string.action_name_maintenance_setting, "1234");
		// The refusal dialog has the same title as the password dialog, and pressing its OK leaves
		// App setting showing.
		AlertDialog refused = AppStart.alert(main, R.string.action_name_maintenance_setting);
		assertEquals(main.getString(R.string.msg_alert_diferrent_password), AppStart.message(refused));
		AppStart.press(refused, DialogInterface.BUTTON_POSITIVE);
		assertTrue(page(main) instanceof AppSettingFragment);

		password(main, R.id.appsetting_show_maintenance, R.string.action_name_maintenance_setting, "9894");
		assertTrue(page(main) instanceof SettingMaintenanceFragment);
		// The release is committed only when the page is left by the tab click that follows.
		AppStart.click(page(main).getView().findViewById(R.id.appsetting_speed_limit_release));
		AppStart.click(main.findViewById(R.id.robot_tab_list));
		assertTrue(App.getSetting().getSetting().speedLimitReleaseEnable);
	}
}
