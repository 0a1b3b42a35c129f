/*
 * Robolectric tests for the first-run choice, saving and exit. Each test launches MainActivity
 * through AppStart, changes the project through App's setting or robot list and calls
 * commitChanges. It then triggers a save by confirming a dialog, stopping the activity or
 * confirming exit. Finally it checks the files in the activity's files directory and in history
 * folders under the external app directory. Saves are checked by polling with AppStart.waitFor
 * instead of one read, and historyFile and waitHistory do that polling for history folders.
 */
package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dravador.robotteacher2.project.RobotInfo;

/** Start, first-run choice, saves with history folders, data usage, exit. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/** The given file of every history folder whose name starts with prefix, joined. */
	private static String historyFile(String historyDir, String prefix, String file) throws Exception {
		// Matching files are appended in listFiles order, so with no match the result is "" and a
		// contains check fails.
		StringBuilder text = new StringBuilder();
		File[] dirs = new File(App.Directories.getExternalAppDirectory(), historyDir).listFiles();
		// listFiles gives null while the history directory does not exist yet, which also yields
		// "" and lets waitHistory keep polling.
		if (dirs != null) {
			for (File d : dirs) {
				File f = new File(d, file);
				if (d.getName().startsWith(prefix) && f.exists()) {
					text.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				}
			}
		}
		return text.toString();
	}

	private static void waitHistory(final String historyDir, final String prefix, final String file, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The folders are read again on every poll, and the wait ends once any matching
				// folder's file holds the text.
				return historyFile(historyDir, prefix, file).contains(text);
			}
		});
	}

	@Test
	public void firstRunChoiceIsCommittedAndTheFirstSaveKeepsAHistory() throws Exception {
		final MainActivity main = AppStart.launch();
		AlertDialog first = AppStart.alert(main, R.string.robot_model_type_initial_setting);
		Spinner model = (Spinner) first.findViewById(R.id.robot_model_type_spinner);
		Spinner controller = (Spinner) first.findViewById(R.id.controller_type_spinner);
		// With model position 1 chosen, the controller spinner must be disabled, and OK must store
		// model type 2 and controller type 3.
		model.setSelection(1);
		AppStart.idle();
		assertTrue(!controller.isEnabled());
		AppStart.press(first, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, App.getSetting().getSetting().offLineRobotOptions.robotModelType);
		assertEquals(3, App.getSetting().getSetting().offLineRobotOptions.controllerType);

		// No project files yet: the initial save writes them and a "background" history folder.
		waitHistory("BackgroundBackups", "background", "Robots.xml", "<robotList");
		assertTrue(new File(main.getFilesDir(), "Setting.xml").exists());
		// A freshly created project must report 0.0% data usage.
		assertEquals("0.0%", ((TextView) main.findViewById(R.id.data_count_percent_view)).getText().toString());
	}

	@Test
	public void leavingTheForegroundSavesTheChangesWithHistory() throws Exception {
		MainActivity main = AppStart.launchReady();
		RobotInfo r = new RobotInfo();
		r.name = "Saved on stop";
		App.getRobots().getList().robots.add(r);
		// The added robot is committed so the save on stop includes it, and the test then checks
		// both the history copy and Robots.xml.
		App.getRobots().commitChanges();
		// Pausing and then stopping the activity moves it out of the foreground, which is what
		// triggers this save.
		AppStart.mainController().pause().stop();
		waitHistory("BackgroundBackups", "background", "Robots.xml", "Saved on stop");
		assertTrue(new String(Files.readAllBytes(new File(main.getFilesDir(), "Robots.xml").toPath()),
				StandardCharsets.UTF_8).contains("Saved on stop"));
	}

	@Test
	public void backOnTheFirstPageAsksAndExitSavesAndFinishes() throws Exception {
		final MainActivity main = AppStart.launchReady();
		// A marker export path is committed so that Setting.xml can be searched for it after exit.
		App.getSetting().getSetting().exportPath = "exit-check";
		App.getSetting().commitChanges();
		// Back on the first page must open the exit confirmation instead of leaving at once.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppStart.idle();
		AlertDialog exit = AppStart.alert(main, R.string.msg_alert_exit_caption);
		assertNotNull(exit);
		AppStart.press(exit, DialogInterface.BUTTON_POSITIVE);
		// The test waits for finishing because the exit path saves first, and afterwards
		// Setting.xml must hold the marker and App.processKill must be set.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.isFinishing();
			}
		});
		assertTrue(new String(Files.readAllBytes(new File(main.getFilesDir(), "Setting.xml").toPath()),
				StandardCharsets.UTF_8).contains("exit-check"));
		assertTrue(App.processKill);
	}
}
