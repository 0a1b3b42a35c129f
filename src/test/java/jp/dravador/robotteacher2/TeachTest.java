package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.RobotController;

/** The Teach tab against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeachTest {
	/**
	 * Set by connect; stays null when a test fails before connecting, which stopController checks.
	 */
	private RobotController controller;
	private MainActivity main;

	/** The teach tab's last page and panel are kept in statics, which a new process starts at the Joint page's work panel, locked. */
	@Before
	public void newProcessTeachTab() {
		// These statics outlive a test in the same JVM, so without resetting them a test would
		// open on whatever page the previous one left.
		RobotTeachTabFragment.sLastRobotTeachStack = "robot_teach_joint";
		RobotTeachTabFragment.sLastRobotTeachFragmentClassName = RobotTeachJointFragment.getMultiStackClassName();
		// nSelectedTab is private, so it is set by reflection.
		ReflectionHelpers.setStaticField(RobotTeachTabFragment.class, "nSelectedTab", R.id.robot_teach_tab_joint);
		App.mViewState = App.teachViewState.WORK_VIEW;
		// Starting locked means teachConnected must unlock before any jog or setting button can be
		// used.
		App.getTeachButtonLock().lock();
	}

	@After
	public void stopController() {
		if (controller != null) {
			controller.stop();
		}
	}

	/** Connects, opens the Teach tab's page of this tab button, switches the robot to tablet teach mode, unlocks. */
	private void teach(int teachTab) {
		connect();
		teachConnected(teachTab);
	}

	private void connect() {
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
	}

	/** Opens the Teach tab's page of this tab button. */
	private void openTeachPage(int teachTab) {
		AppStart.click(main.findViewById(R.id.robot_tab_teach));
		// newProcessTeachTab makes the tab open on the Joint page, so only other pages need their
		// tab button clicked.
		if (teachTab != R.id.robot_teach_tab_joint) {
			click(teachTab);
		}
	}

	/** Opens the Direct page, unlocks it and switches the robot to direct teach mode. */
	private void directTeach() {
		openTeachPage(R.id.robot_teach_tab_direct);
		// The click is made only once the button is enabled, since a click on a disabled view has
		// no effect.
		waitEnabled(R.id.direct_change_lock_button);
		click(R.id.direct_change_lock_button);
		// Unlocking asks for confirmation; pressing OK is what lets the mode button become
		// enabled.
		AppStart.press(AppStart.alert(main, R.string.action_name_unlock), DialogInterface.BUTTON_POSITIVE);
		waitEnabled(R.id.direct_change_mode_button);
		click(R.id.direct_change_mode_button);
	}

	private void teachConnected(int teachTab) {
		openTeachPage(teachTab);
		// Status bar (its buttons open since connecting): tablet teach mode on.
		click(R.id.tablet_mode_button);
		// Waits for mode status 6 before unlocking, so the unlock acts on tablet teach mode.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getRobotModeStatus() == 6;
			}
		});
		// The same button toggles the lock, which is why jogsInJointModeUntilLocked clicks it
		// again to lock.
		click(R.id.robotteach_unlock_teach);
		AppStart.press(AppStart.alert(main, R.string.action_name_unlock), DialogInterface.BUTTON_POSITIVE);
	}

	private void click(int id) {
		AppStart.click(main, id);
	}

	private static void waitFor(Callable<Boolean> c) {
		AppStart.waitFor(c);
	}

	private void waitEnabled(final int id) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The view is looked up on every poll because the page's views may only exist some
				// time after the click that opens it.
				View v = main.findViewById(id);
				return v != null && v.isEnabled();
			}
		});
	}

	/**
	 * Waits until a request starting with this text reaches the controller and returns the whole
	 * request.
	 */
	private String waitForRequest(String id) {
		return AppStart.waitForRequest(controller, id);
	}

	/**
	 * The latest request with this id, without waiting;
	 * asksBeforeTogglingAnInternalSignalOfTheSystemRange asserts it is null before anything is
	 * sent.
	 */
	private String last(String id) {
		return AppStart.lastRequest(controller, id);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void jogsInJointModeUntilLocked() {
		teach(R.id.robot_teach_tab_joint);
		click(R.id.teachPositionButton);
		waitEnabled(R.id.robot_teach_jt1_up);
		// 300.0 is the value shown before the jog; the wait after the jog passes once it differs.
		assertEquals("300.0", text(R.id.lower_value2));
		click(R.id.robot_teach_jt1_up);
		// The whole request is compared, so every field and its order must match.
		assertEquals("1503,1,0,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,1234", waitForRequest("1503"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !text(R.id.lower_value2).equals("300.0");
			}
		});
		// Locking again disables the jog buttons.
		click(R.id.robotteach_unlock_teach);
		// Checked right after the click with no wait: locking disables the jog buttons at once.
		assertFalse(main.findViewById(R.id.robot_teach_jt1_up).isEnabled());
	}

	@Test
	public void jogsInBaseAndToolFrames() {
		teach(R.id.robot_teach_tab_base);
		waitEnabled(R.id.robot_teach_jt1_up);
		click(R.id.robot_teach_jt1_up);
		String base = waitForRequest("1503");
		// The 1103 request sent for the base frame is kept to compare with the one the tool frame
		// sends.
		String baseType = last("1103");
		click(R.id.robot_teach_tab_tool);
		waitEnabled(R.id.robot_teach_jt1_up);
		click(R.id.robot_teach_jt1_up);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Passes once the latest 1503 comes after the latest 1103, that is, the tool
				// frame's 1103 has been followed by its own jog.
				return controller.received().lastIndexOf(last("1503")) > controller.received().lastIndexOf(last("1103"));
			}
		});
		// The tool frame sent a different 1103 than the base frame, and in the base run the 1103
		// came before the jog.
		assertNotEquals(baseType, last("1103"));
		assertTrue(base, controller.received().indexOf(baseType) < controller.received().indexOf(base));
	}

	@Test
	public void changesSpeedAndPitch() {
		teach(R.id.robot_teach_tab_joint);
		click(R.id.teachMovePitchButton);
		final SeekBar speed = (SeekBar) main.findViewById(R.id.settingMovePoint_moveSpeedSeekBar);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return speed.isEnabled() && main.findViewById(R.id.teach_setting_rot_pitch).isEnabled();
			}
		});
		// The listener is driven as a user drag would be: start tracking, move to 30, stop; the
		// 1511 request then carries 30.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(speed).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(speed);
		speed.setProgress(30);
		drag.onStopTrackingTouch(speed);
		assertEquals("1511,0,30,1234", waitForRequest("1511"));

		click(R.id.teach_setting_rot_pitch);
		AlertDialog pitch = ShadowAlertDialog.getLatestAlertDialog();
		// The pitch dialog's view is its EditText, typed into before OK.
		AppStart.type((EditText) shadowOf(pitch).getView(), "2.5");
		AppStart.press(pitch, DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitForRequest("1102").startsWith("1102,"));
		// Only that 2.5 appears as one comma-separated field is checked, not the whole request.
		assertTrue(last("1102"), last("1102").contains(",2.5,"));
		waitFor(new Callable<Boolean>() {	// the robot reports the new pitch back
			@Override
			public Boolean call() {
				return "2.5".equals(text(R.id.teach_setting_rot_pitch));
			}
		});
	}

	@Test
	public void togglesAnIoOfTheGroupAndTheHand() {
		// With I/O 20 a single OK sends 1508, unlike 2001 in the next test.
		selectTheGroupsIo("20", "Lamp");
		assertEquals("20", text(R.id.robot_teach_io_target));
		waitEnabled(R.id.robot_teach_io_change);
		click(R.id.robot_teach_io_change);
		AlertDialog change = AppStart.alert(main, R.string.teach_setting_io_change);
		((Switch) change.findViewById(R.id.alert_edit_io_status)).setChecked(true);
		AppStart.press(change, DialogInterface.BUTTON_POSITIVE);
		// The request carries I/O 20 followed by 1, the switch having been set on.
		assertTrue(waitForRequest("1508"), last("1508").startsWith("1508,0,20,1,0,"));
		waitFor(new Callable<Boolean>() {	// the robot reports the output on
			@Override
			public Boolean call() {
				return main.getString(R.string.state_on).equals(text(R.id.robot_teach_io_change));
			}
		});

		waitEnabled(R.id.teach_hand_operation_button);
		click(R.id.teach_hand_operation_button);
		assertTrue(waitForRequest("1513"), last("1513").startsWith("1513,1,1,"));
	}

	@Test
	public void asksBeforeTogglingAnInternalSignalOfTheSystemRange() {
		selectTheGroupsIo("2001", "Flag");
		waitEnabled(R.id.robot_teach_io_change);
		click(R.id.robot_teach_io_change);
		// The first OK sends nothing; a second dialog with the same title asks about the internal
		// signal range.
		AppStart.press(AppStart.alert(main, R.string.teach_setting_io_change), DialogInterface.BUTTON_POSITIVE);
		AlertDialog confirm = AppStart.alert(main, R.string.teach_setting_io_change);
		assertTrue(confirm != null && AppStart.message(confirm).contains(main.getString(R.string.msg_alert_io_number_internal_signal_range)));
		// No 1508 may have been sent before the second confirmation.
		assertNull(last("1508"));
		AppStart.press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitForRequest("1508"), last("1508").startsWith("1508,0,2001,"));
	}

	/** Connected, with a downloaded group that names one I/O, on the Joint page's I/O panel with that I/O chosen. */
	private void selectTheGroupsIo(String number, String name) {
		connect();
		// The group names one I/O, and downloading it gives the I/O select dialog that entry as
		// item 0.
		TransferTest.addIoName(TransferTest.makeGroup("Work1"), number, name);
		TransferTest.downloadFirstGroup(main).dismiss();
		teachConnected(R.id.robot_teach_tab_joint);
		click(R.id.teachIoHandButton);
		waitEnabled(R.id.robot_teach_io_select);
		click(R.id.robot_teach_io_select);
		// Item 0 is the one I/O the group names.
		shadowOf(AppStart.alert(main, R.string.msg_alert_confirm_select_io_number)).clickOnItem(0);
		// Runs the pending main-looper work of the selection before the caller reads the panel.
		AppStart.idle();
	}

	@Test
	public void switchesToDirectTeachingAndCyclesItsAxisSetting() {
		connect();
		directTeach();
		// waitForRequest matches a prefix, so this waits for a 1516 starting 0,1, not for any
		// 1516.
		assertEquals("1516,0,1,1,1234", waitForRequest("1516,0,1"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Direct teach mode reports status 5, against 6 for tablet teach in
				// teachConnected.
				return App.getRobotModeStatus() == 5;
			}
		});
		waitEnabled(R.id.direct_change_axis_button);
		click(R.id.direct_change_axis_button);
		assertTrue(waitForRequest("1519").startsWith("1519,1,0,1,1,"));
	}

	@Test
	public void setsTheDirectTeachGainOfAnExternalAxis() {
		connect();
		controller.setOption(5, 2);	// the lower arm has a linear EXT1 axis, no other
		AppStart.reconnect(main);
		directTeach();
		click(R.id.teachDirectGainButton);
		waitEnabled(R.id.lower_ext1_gain_text);
		// The lower arm's EXT1 gain shows 50; the upper arm has no EXT1 axis, so its field is
		// disabled and shows the none text.
		assertEquals("50", text(R.id.lower_ext1_gain_text));
		assertFalse(main.findViewById(R.id.upper_ext1_gain_text).isEnabled());
		assertEquals(main.getString(R.string.teaching_none), text(R.id.upper_ext1_gain_text));
		click(R.id.lower_ext1_gain_text);
		AlertDialog gain = AppStart.alert(main, R.string.direct_gain_setting);
		AppStart.type((EditText) gain.findViewById(R.id.alert_value_edit), "70");
		AppStart.press(gain, DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitForRequest("1527"), last("1527").startsWith("1527,0,70,"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(R.id.lower_ext1_gain_text).equals("70");	// read back by the cyclic 1049
			}
		});
	}

	@Test
	public void openTheEmptyTeachSettingPage() {
		connect();
		openTeachPage(R.id.robot_teach_tab_setting);
		// The setting page opens in the container and the content stays visible though the page is
		// empty.
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof RobotTeachSettingFragment);
		assertEquals(View.VISIBLE, main.findViewById(android.R.id.content).getVisibility());
	}

	/** A link lost on the Teach setting page, given up in its dialog, goes back to the robot list. */
	@Test
	public void aLinkLostOnTheTeachSettingPageGoesBackToTheRobotList() {
		connect();
		openTeachPage(R.id.robot_teach_tab_setting);
		controller.stop();
		AppStart.waitFor(() -> AppStart.alert(main, R.string.robot_communication_failure) != null);
		AppStart.press(AppStart.alert(main, R.string.robot_communication_failure), DialogInterface.BUTTON_POSITIVE);
		// After OK in the failure dialog, the container holds the robot list's two-pane fragment.
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof RobotTwoPaneFragment);
	}
}
