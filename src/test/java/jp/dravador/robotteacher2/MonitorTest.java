/*
 * Drives the Monitor tab of a launched MainActivity against a RobotController that records every
 * request line it receives, and checks both the screen state and the exact comma-separated
 * requests. Most tests first call monitorWithDownloadedWork, which connects, downloads a
 * one-program work and waits for the lower batch list to fill. They then click buttons, confirm
 * the dialogs that follow, and block in waitForRequest until a line with the expected command id
 * arrives. The main and controller fields are shared by the helpers and each test, and
 * stopController stops the controller after every test, even one that failed midway.
 */
package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.RobotController;

/** The Monitor tab against the controller stand-in, with a downloaded work. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
	/**
	 * Set by each test, directly or through monitorWithDownloadedWork; it is still null when a
	 * test fails before connecting.
	 */
	private RobotController controller;
	private MainActivity main;

	@After
	public void stopController() {
		// Null when the test failed before AppStart.connect returned, so there is nothing to stop.
		if (controller != null) {
			controller.stop();
		}
	}

	/** Connects, downloads a group of one program with two steps, and opens the Monitor tab. */
	private void monitorWithDownloadedWork() {
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
		// makeGroup builds the group "Work1" locally, and downloadFirstGroup sends it to the
		// connected controller; its result is dismissed before the tab switch so it does not cover
		// the Monitor tab.
		TransferTest.makeGroup("Work1");
		TransferTest.downloadFirstGroup(main).dismiss();
		AppStart.click(main.findViewById(R.id.robot_tab_monitor));
		// The list fills asynchronously from the controller's status, so the wait needs the
		// adapter to exist and hold both steps; later assertions on rows 0 and 1 rely on this.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView lower = (ListView) main.findViewById(R.id.robotmonitor_batch_list_lower);
				return lower != null && lower.getAdapter() != null && lower.getAdapter().getCount() == 2;
			}
		});
	}

	/** Clicks a monitor button that the robot's state enables. */
	private void click(int id) {
		// Needs main to be set first, so every test launches or calls monitorWithDownloadedWork
		// before clicking.
		AppStart.click(main, id);
	}

	/** Waits until the controller has received a request with this command id, and returns it. */
	private String waitForRequest(String id) {
		// Returns the whole request line, so a test can compare every field rather than only the
		// command id.
		return AppStart.waitForRequest(controller, id);
	}

	@Test
	public void watchesTheProgramsAndStepsOfBothArms() {
		monitorWithDownloadedWork();
		assertTrue(((TextView) main.findViewById(R.id.monitor_current_group_name)).getText().toString().contains("Work1"));
		ListView lower = (ListView) main.findViewById(R.id.robotmonitor_batch_list_lower);
		// The first step, Move1, is checked by default at position 0.
		assertEquals("Move1", lower.getAdapter().getItem(0).toString());
		assertEquals(0, lower.getCheckedItemPosition());
		// The program layout is visible at once after the switch, but its list fills later, hence
		// the wait for its single entry.
		click(R.id.change_monitor_button);
		final ListView programs = (ListView) main.findViewById(R.id.robotmonitor_program_list);
		assertEquals(View.VISIBLE, main.findViewById(R.id.program_monitor_layout).getVisibility());
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return programs.getAdapter() != null && programs.getAdapter().getCount() == 1;
			}
		});
		assertEquals("Pg1", programs.getAdapter().getItem(0).toString());
	}

	@Test
	public void runsOneProgramIndividuallyThenCancelsAndReleasesTheWait() {
		AppStart.press(confirmIndividualRun(), DialogInterface.BUTTON_POSITIVE);
		// With no count typed, the fifth field is 1; the next test types 3 and only that field
		// changes.
		assertEquals("1512,0,1,0,1,1234", waitForRequest("1512"));

		// Running: release wait and cancel are offered, the individual run no longer.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Cancel being enabled shows that the running state has reached the screen, so the
				// check on the individual-run button is not made too early.
				return main.findViewById(R.id.robotmonitor_cancel_button).isEnabled();
			}
		});
		assertFalse(main.findViewById(R.id.robotmonitor_indiv_button).isEnabled());
		click(R.id.robotmonitor_release_wait_button);
		// Release wait needs confirmation and only then sends 1515, while cancel is clicked
		// without a dialog and sends 1506.
		AppStart.press(AppStart.alert(main, R.string.monitor_release_wait), DialogInterface.BUTTON_POSITIVE);
		waitForRequest("1515");
		click(R.id.robotmonitor_cancel_button);
		waitForRequest("1506");
	}

	@Test
	public void runsOneProgramTheEnteredNumberOfTimes() {
		AlertDialog run = confirmIndividualRun();
		// Typing 3 makes the request "1512,0,1,0,3,1234", equal to the default run except for the
		// fifth field.
		AppStart.type((EditText) run.findViewById(R.id.alert_edit_indiv_run_times), "3");
		AppStart.press(run, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1512,0,1,0,3,1234", waitForRequest("1512"));
	}

	/** With a downloaded work, chooses the first program for an individual run and returns the run's confirmation. */
	private AlertDialog confirmIndividualRun() {
		monitorWithDownloadedWork();
		click(R.id.robotmonitor_indiv_button);
		// Three dialogs in a row share the monitor_select_indiv_run title; each AppStart.alert
		// call finds the one shown at that moment, so these steps must stay in this order.
		AppStart.press(AppStart.alert(main, R.string.monitor_select_indiv_run), DialogInterface.BUTTON_POSITIVE);
		// The robot reports a workpiece number, so the workpiece choice comes first ("all").
		AppStart.press(AppStart.alert(main, R.string.monitor_select_indiv_run), DialogInterface.BUTTON_POSITIVE);
		// The third dialog is a list; clicking item 0 picks the first program, and idle lets the
		// run confirmation appear.
		shadowOf(AppStart.alert(main, R.string.monitor_select_indiv_run)).clickOnItem(0);
		AppStart.idle();
		// Returned unpressed so a caller can type a run count before pressing OK.
		return AppStart.alert(main, R.string.msg_alert_confirm_run_batches);
	}

	@Test
	public void movesHome() {
		monitorWithDownloadedWork();
		click(R.id.robotmonitor_origin_button);
		AlertDialog home = AppStart.alert(main, R.string.monitor_origin_move);
		((Spinner) home.findViewById(R.id.alert_home_setting_spinner)).setSelection(1);
		// Spinner selection 1 shows up as 2 in the second-to-last field of the 1502 request, just
		// before 1234.
		AppStart.press(home, DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitForRequest("1502").endsWith(",2,1234"));
	}

	@Test
	public void changesTheMonitorSpeedOnceUnlocked() {
		monitorWithDownloadedWork();
		SeekBar speed = (SeekBar) main.findViewById(R.id.robotmonitor_speed_Seekbar);
		// The speed bar starts locked; only the unlock button enables it.
		assertFalse(speed.isEnabled());
		AppStart.click(main.findViewById(R.id.robotmonitor_speed_unlock_button));
		assertTrue(speed.isEnabled());
		// setProgress alone sends nothing here; the test calls the listener's start and stop
		// tracking by hand as a drag would, and expects "1511,0,1,1234" after progress 0.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(speed).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(speed);
		speed.setProgress(0);
		drag.onStopTrackingTouch(speed);
		assertEquals("1511,0,1,1234", waitForRequest("1511"));
	}

	@Test
	public void startsTheConveyorAndResetsItsValue() {
		monitorWithDownloadedWork();
		// The conveyor view becomes visible only after the controller's status is read, so the
		// test waits before opening it through its caption.
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.conveyor_operation_view).getVisibility() == View.VISIBLE;
			}
		});
		AppStart.click(main.findViewById(R.id.conveyor_operation_caption));
		click(R.id.conveyor_start_button);
		// The state change needs confirmation; after OK the request is "9201,1,1234".
		AppStart.press(AppStart.alert(main, R.string.monitor_change_conveyor_state), DialogInterface.BUTTON_POSITIVE);
		assertEquals("9201,1,1234", waitForRequest("9201"));
		click(R.id.conveyor_value_set_button);
		AlertDialog value = AppStart.alert(main, R.string.monitor_conveyor_value_set);
		((EditText) value.findViewById(R.id.alert_value_edit)).setText("250");
		// The 250 typed into the value field comes back as the third field of 9202, and only that
		// prefix is checked.
		AppStart.press(value, DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitForRequest("9202").startsWith("9202,1,250"));
	}

	@Test
	public void opensTheTroubleshootingPageOfTheShownError() throws Exception {
		File dir = App.Directories.getTroubleShootDirectory();
		// The csv row gives code 4023 one page number per language column; the PDF is written
		// after launch under the name App.getPdfFileName returns.
		Files.write(new File(dir, "trouble_shoot_f.csv").toPath(), "code,ja,en,ko,cn,de\n4023,3,4,5,6,7\n".getBytes("UTF-8"));
		monitorWithDownloadedWork();
		Files.write(new File(dir, App.getPdfFileName()).toPath(), "%PDF-1.4\n1 0 obj << /Type /Page >> 2 0 obj << /Type /Page >> 3 0 obj << /Type /Page >> 4 0 obj << /Type /Page >> 5 0 obj << /Type /Page >>\n%%EOF\n".getBytes("UTF-8"));
		controller.setError(4023);
		final TextView code = (TextView) main.findViewById(R.id.robotmonitor_errorcode);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The shown text starts with the code and a space, so matching "4023 " does not
				// accept a longer code that begins with 4023.
				return code.getText().toString().startsWith("4023 ");
			}
		});
		AppStart.click(code);
		// A visible panel with the progress view invisible means the PDF finished loading.
		assertEquals(View.VISIBLE, main.findViewById(R.id.troubleshooting_view).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.pdf_progress_view).getVisibility());
	}

	@Test
	public void restartsAProgramHeldAtTheController() {
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
		AppStart.click(main.findViewById(R.id.robot_tab_monitor));
		// After hold(), the restart button is enabled only once the app reads that status, hence
		// the wait.
		controller.hold();
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View restart = main.findViewById(R.id.robotmonitor_restart_button);
				return restart != null && restart.isEnabled();
			}
		});
		final View runningLamp = main.findViewById(R.id.robotmonitor_running_lamp);
		// While the program is held the running lamp is gray; after restart sends "1509,0,1234" it
		// turns green and restart is disabled again.
		assertEquals(R.drawable.button_gray, shadowOf(runningLamp.getBackground()).getCreatedFromResId());
		click(R.id.robotmonitor_restart_button);
		AppStart.press(AppStart.alert(main, R.string.action_name_restart), DialogInterface.BUTTON_POSITIVE);
		assertEquals("1509,0,1234", waitForRequest("1509"));
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(runningLamp.getBackground()).getCreatedFromResId() == R.drawable.button_green;
			}
		});
		assertFalse(main.findViewById(R.id.robotmonitor_restart_button).isEnabled());
	}

	@Test
	public void individualRunIsRefusedWhenTheRobotHasAnotherWork() {
		// No work is downloaded here, so the robot's work is not the app's; individual run then
		// shows no program choice, only the run confirmation.
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
		AppStart.click(main.findViewById(R.id.robot_tab_monitor));
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View indiv = main.findViewById(R.id.robotmonitor_indiv_button);
				return indiv != null && indiv.isEnabled();
			}
		});
		click(R.id.robotmonitor_indiv_button);
		assertNull(AppStart.alert(main, R.string.monitor_select_indiv_run));
		assertNotNull(AppStart.alert(main, R.string.msg_alert_confirm_run_batches));
	}
}
