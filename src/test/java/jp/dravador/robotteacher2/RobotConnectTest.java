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

/** B5-B10: connecting to the controller stand-in at 127.0.0.1 from the robot list, and the status bar. */
@RunWith(RobolectricTestRunner.class)
public class RobotConnectTest {

	/** Issue 10: connect, the status bar follows the controller, and a dropped link asks to reconnect. */
	@Test
	public void statusBarFollowsTheControllerAndALostLinkShowsTheReconnectDialog() {
		final MainActivity main = AppStart.launchReady();
		RobotController controller = AppStart.connect(main);
		try {
			assertEquals("127.0.0.1", App.getActiveRobot().ipaddress);
			final ImageView connect = (ImageView) main.findViewById(R.id.connect_status_view);
			final ImageView panel = (ImageView) main.findViewById(R.id.control_panel_status_view);
			controller.setPanelMode(1);
			AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return panel.getVisibility() == View.VISIBLE
							&& shadowOf(panel.getDrawable()).getCreatedFromResId() == R.drawable.status_control_panel_auto;
				}
			});
			assertEquals(R.drawable.status_conect, shadowOf(connect.getDrawable()).getCreatedFromResId());
		} finally {
			controller.stop();
		}
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppStart.alert(main, R.string.robot_communication_failure) != null;
			}
		});
		AlertDialog lost = AppStart.alert(main, R.string.robot_communication_failure);
		AppStart.press(lost, DialogInterface.BUTTON_POSITIVE);
		assertFalse(App.getCommManager().isCommunicating());
		assertNull(App.getActiveRobot());
	}
}
