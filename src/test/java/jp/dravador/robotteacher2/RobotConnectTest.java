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
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RobotController;

/** Connecting to the controller stand-in at 127.0.0.1 from the robot list, and the status bar. */
@RunWith(RobolectricTestRunner.class)
public class RobotConnectTest {

	/** Connect, the status bar follows the controller, and a dropped link asks to reconnect. */
	@Test
	public void statusBarFollowsTheControllerAndALostLinkShowsTheReconnectDialog() {
		final MainActivity main = AppStart.launchReady();
		RobotController controller = AppStart.connect(main);
		try {
			// AppStart.connect leaves the active robot at the loopback address the controller
			// listens on.
			assertEquals("127.0.0.1", App.getActiveRobot().ipaddress);
			assertStatusBarFollows(main, controller);
		} finally {
			// Stopping the controller drops the link; the failure dialog appears asynchronously,
			// hence the wait after finally.
			controller.stop();
		}
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppStart.alert(main, R.string.robot_communication_failure) != null;
			}
		});
		AlertDialog lost = AppStart.alert(main, R.string.robot_communication_failure);
		// After OK on the failure dialog the app no longer communicates and has no active robot.
		AppStart.press(lost, DialogInterface.BUTTON_POSITIVE);
		assertFalse(App.getCommManager().isCommunicating());
		assertNull(App.getActiveRobot());
	}

	/** The controller's panel turns to auto: the status bar shows it, with the link good and shown connected. */
	static void assertStatusBarFollows(MainActivity main, RobotController controller) {
		final ImageView connect = (ImageView) main.findViewById(R.id.connect_status_view);
		final ImageView panel = (ImageView) main.findViewById(R.id.control_panel_status_view);
		// Panel mode 1 must bring the status_control_panel_auto icon; the wait also needs a good
		// link and a visible panel icon, so the connection icon is checked only after it.
		controller.setPanelMode(1);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getCommManager().isCommunicationGood() && panel.getVisibility() == View.VISIBLE
						&& shadowOf(panel.getDrawable()).getCreatedFromResId() == R.drawable.status_control_panel_auto;
			}
		});
		assertEquals(R.drawable.status_conect, shadowOf(connect.getDrawable()).getCreatedFromResId());
	}

	private static boolean sent(RobotController controller, String command) {
		for (String line : controller.received()) {
			// Matching the id plus a comma keeps a longer id that starts with the same digits from
			// counting, for example 15201 for 1520.
			if (line.startsWith(command + ",")) {
				return true;
			}
		}
		return false;
	}

	private static void waitSent(final RobotController controller, final String command) {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sent(controller, command);
			}
		});
	}

	/** The blink, the rule that the connected robot can't be deleted, disconnect. */
	@Test
	public void connectedRobotBlinksCannotBeDeletedAndDisconnects() {
		MainActivity main = AppStart.launchReady();
		RobotController controller = AppStart.connect(main);
		try {
			View detail = main.getFragmentManager().findFragmentById(R.id.container).getView();
			// The connection confirmation sends 1520 after OK; the test waits for it before trying
			// to delete.
			AppStart.click(detail.findViewById(R.id.robot_connect_confirm_button));
			AppStart.press(AppStart.alert(main, R.string.robot_connection_confirmation), DialogInterface.BUTTON_POSITIVE);
			waitSent(controller, "1520");

			RobotTwoPaneListFragment list = (RobotTwoPaneListFragment) main.getFragmentManager()
					.findFragmentById(R.id.container).getChildFragmentManager().findFragmentById(R.id.item_list);
			// Deleting the connected robot is refused with msg_alert_can_not_delete, and the list
			// still holds its single robot.
			list.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_delete));
			AppStart.idle();
			assertEquals(main.getString(R.string.msg_alert_can_not_delete),
					AppStart.message(AppStart.alert(main, R.string.action_name_delete)));
			assertEquals(1, App.getRobots().getList().robots.size());

			AppStart.click(detail.findViewById(R.id.buttonDisconnect));
			// Disconnect takes effect at once, so no wait is needed before the checks.
			assertFalse(App.getCommManager().isCommunicating());
			assertNull(App.getActiveRobot());
		} finally {
			controller.stop();
		}
	}

	/** The status bar's buttons: error reset, tablet teach on, stop. */
	@Test
	public void statusButtonsResetTheErrorSwitchTabletTeachAndStop() {
		final MainActivity main = AppStart.launchReady();
		final RobotController controller = AppStart.connect(main);
		try {
			final View errorIcon = main.findViewById(R.id.error_status_view);
			final View reset = main.findViewById(R.id.error_reset_button);
			// Error 1234 shows the error icon and enables reset; the wait needs both before reset
			// is clicked.
			controller.setError(1234);
			AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return errorIcon.getVisibility() == View.VISIBLE && reset.isEnabled();
				}
			});
			assertEquals(View.VISIBLE, main.findViewById(R.id.robot_status_buttons).getVisibility());
			// A reset error hides the icon as GONE, not INVISIBLE, so the wait compares with GONE.
			AppStart.click(reset);
			AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return errorIcon.getVisibility() == View.GONE;
				}
			});

			final View tablet = main.findViewById(R.id.tablet_mode_button);
			// The tablet button is enabled only after the controller's status is read, so clicking
			// before the wait could miss.
			AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return tablet.isEnabled();
				}
			});
			AppStart.click(tablet);
			AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return main.findViewById(R.id.tablet_status_view).getVisibility() == View.VISIBLE;
				}
			});

			// The stop button sends 1506.
			AppStart.click(main.findViewById(R.id.status_stop_button));
			waitSent(controller, "1506");

			// Tapping the status views hides the button row, which was visible earlier in this
			// test.
			AppStart.click(main.findViewById(R.id.robot_status_views));
			assertEquals(View.GONE, main.findViewById(R.id.robot_status_buttons).getVisibility());
		} finally {
			controller.stop();
		}
	}
}
