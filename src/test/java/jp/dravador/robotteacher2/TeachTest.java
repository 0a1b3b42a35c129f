package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

import java.util.List;
import java.util.concurrent.Callable;

import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import standin.RobotController;

/** D1-D9: the Teach tab against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeachTest {
	private RobotController controller;
	private MainActivity main;

	/** The teach tab's last page is kept in statics, which a new process starts at the Joint page, locked. */
	@Before
	public void newProcessTeachTab() {
		RobotTeachTabFragment.sLastRobotTeachStack = "robot_teach_joint";
		RobotTeachTabFragment.sLastRobotTeachFragmentClassName = RobotTeachJointFragment.getMultiStackClassName();
		ReflectionHelpers.setStaticField(RobotTeachTabFragment.class, "nSelectedTab", R.id.robot_teach_tab_joint);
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
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
		teachConnected(teachTab);
	}

	private void teachConnected(int teachTab) {
		main.findViewById(R.id.robot_tab_teach).performClick();
		AppStart.idle();
		if (teachTab != R.id.robot_teach_tab_joint) {
			click(teachTab);
		}
		// Status bar: tablet teach mode on.
		main.findViewById(R.id.robot_status_views).performClick();
		AppStart.idle();
		click(R.id.tablet_mode_button);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getRobotModeStatus() == 6;
			}
		});
		click(R.id.robotteach_unlock_teach);
		AppStart.press(AppStart.alert(main, R.string.action_name_unlock), DialogInterface.BUTTON_POSITIVE);
	}

	private void click(int id) {
		View v = main.findViewById(id);
		assertTrue(main.getResources().getResourceEntryName(id) + " disabled", v.isEnabled());
		v.performClick();
		AppStart.idle();
	}

	private static void waitFor(Callable<Boolean> c) {
		AppStart.waitFor(c);
	}

	private void waitEnabled(final int id) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = main.findViewById(id);
				return v != null && v.isEnabled();
			}
		});
	}

	private String waitForRequest(final String id) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return last(id) != null;
			}
		});
		return last(id);
	}

	private String last(String id) {
		List<String> all = controller.received();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).startsWith(id + ",")) {
				return all.get(i);
			}
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void jogsInJointModeUntilLocked() {
		teach(R.id.robot_teach_tab_joint);
		click(R.id.teachPositionButton);
		waitEnabled(R.id.robot_teach_jt1_up);
		assertEquals("300.0", text(R.id.lower_value2));
		click(R.id.robot_teach_jt1_up);
		assertEquals("1503,1,0,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,1234", waitForRequest("1503"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !text(R.id.lower_value2).equals("300.0");
			}
		});
		// Locking again disables the jog buttons.
		click(R.id.robotteach_unlock_teach);
		assertFalse(main.findViewById(R.id.robot_teach_jt1_up).isEnabled());
	}

	@Test
	public void jogsInBaseAndToolFrames() {
		teach(R.id.robot_teach_tab_base);
		waitEnabled(R.id.robot_teach_jt1_up);
		click(R.id.robot_teach_jt1_up);
		String base = waitForRequest("1503");
		String baseType = last("1103");
		click(R.id.robot_teach_tab_tool);
		waitEnabled(R.id.robot_teach_jt1_up);
		click(R.id.robot_teach_jt1_up);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return controller.received().lastIndexOf(last("1503")) > controller.received().lastIndexOf(last("1103"));
			}
		});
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
		SeekBar.OnSeekBarChangeListener drag = shadowOf(speed).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(speed);
		speed.setProgress(30);
		drag.onStopTrackingTouch(speed);
		assertEquals("1511,0,30,1234", waitForRequest("1511"));

		click(R.id.teach_setting_rot_pitch);
		AlertDialog pitch = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(pitch).getView()).setText("2.5");
		AppStart.press(pitch, DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitForRequest("1102").startsWith("1102,"));
		assertTrue(last("1102"), last("1102").contains(",2.5,"));
	}

	@Test
	public void togglesAnIoOfTheGroupAndTheHand() {
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
		BatchFolderLevel1 group = TransferTest.makeGroup("Work1", App.getCommManager().getRobotModelType(), App.getCommManager().getControllerType());
		BatchItemInfo_SettingIoName io = new BatchItemInfo_SettingIoName();
		io.setName("20");
		io.ioName = "Lamp";
		group.ioNameList.add(io);
		io.setParent(group);
		TransferTest.download(main, 0);
		AppStart.press(AppStart.alert(main, R.string.transfer_to_robot), DialogInterface.BUTTON_POSITIVE);
		TransferTest.waitForAlert(main, R.string.transfer_to_robot, R.string.msg_alert_completed_batchwriting).dismiss();
		teachConnected(R.id.robot_teach_tab_joint);
		click(R.id.teachIoHandButton);
		waitEnabled(R.id.robot_teach_io_select);
		click(R.id.robot_teach_io_select);
		shadowOf(AppStart.alert(main, R.string.msg_alert_confirm_select_io_number)).clickOnItem(0);
		AppStart.idle();
		assertEquals("20", text(R.id.robot_teach_io_target));
		waitEnabled(R.id.robot_teach_io_change);
		click(R.id.robot_teach_io_change);
		AlertDialog change = AppStart.alert(main, R.string.teach_setting_io_change);
		((Switch) change.findViewById(R.id.alert_edit_io_status)).setChecked(true);
		AppStart.press(change, DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitForRequest("1508"), last("1508").startsWith("1508,0,20,1,0,"));

		waitEnabled(R.id.teach_hand_operation_button);
		click(R.id.teach_hand_operation_button);
		assertTrue(waitForRequest("1513"), last("1513").startsWith("1513,1,1,"));
	}

	@Test
	public void switchesToDirectTeachingAndCyclesItsAxisSetting() {
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
		main.findViewById(R.id.robot_tab_teach).performClick();
		AppStart.idle();
		click(R.id.robot_teach_tab_direct);
		waitEnabled(R.id.direct_change_lock_button);
		click(R.id.direct_change_lock_button);
		AppStart.press(AppStart.alert(main, R.string.action_name_unlock), DialogInterface.BUTTON_POSITIVE);
		waitEnabled(R.id.direct_change_mode_button);
		click(R.id.direct_change_mode_button);
		assertEquals("1516,0,1,1,1234", waitForRequest("1516,0,1"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getRobotModeStatus() == 5;
			}
		});
		waitEnabled(R.id.direct_change_axis_button);
		click(R.id.direct_change_axis_button);
		assertTrue(waitForRequest("1519").startsWith("1519,1,0,1,1,"));
	}

	@Test
	public void openTheEmptyTeachSettingPage() {
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
		main.findViewById(R.id.robot_tab_teach).performClick();
		AppStart.idle();
		click(R.id.robot_teach_tab_setting);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof RobotTeachSettingFragment);
		assertEquals(View.VISIBLE, main.findViewById(android.R.id.content).getVisibility());
	}
}
