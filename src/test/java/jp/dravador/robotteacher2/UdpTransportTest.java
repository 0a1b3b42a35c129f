package jp.dravador.robotteacher2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.EditText;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dravador.robotteacher2.communication.CommSetting;
import standin.RobotController;

/** The UDP transport (App setting's port type UDP) reaches the controller stand-in at 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UdpTransportTest {

	@Test
	public void connectOverUdpShowsTheControllersStatus() throws Exception {
		final MainActivity main = AppStart.launchReady();
		// The app's receive ports, as App setting's rows write them: free ones, so parallel runs don't collide.
		CommSetting comm = App.getSetting().getSetting().commSetting;
		comm.recvPort = freeUdpPort();
		comm.teachRecvPort = freeUdpPort();
		RobotController controller = new RobotController(0, 0, 0, true, comm.recvPort, comm.teachRecvPort);
		controller.start();
		try {
			comm.portType = App.PortType.UdpIp;
			comm.sendPort = controller.getMonitorPort();
			comm.teachSendPort = controller.getTeachPort();
			App.getSetting().getSetting().rccPort = controller.getRccPort();
			// The settings are committed before any robot tab opens, so the later connect runs
			// with these ports.
			App.getSetting().commitChanges();

			RobotTabFragment.OpenTab(main, R.id.robot_tab_list);
			AppStart.idle();
			shadowOf(main).clickMenuItem(R.id.action_new);
			AppStart.idle();
			AlertDialog edit = AppStart.alert(main, R.string.action_name_new);
			((EditText) edit.findViewById(R.id.ipaddress_edit)).setText("127.0.0.1");
			AppStart.press(edit, DialogInterface.BUTTON_POSITIVE);
			Fragment twoPane = main.getFragmentManager().findFragmentById(R.id.container);
			((AbsListView) twoPane.getView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
			AppStart.idle();
			AppStart.click(twoPane.getView().findViewById(R.id.buttonConnect));
			// The connect confirmation may not show at once, so the test waits until it exists
			// before pressing it.
			AppStart.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return AppStart.alert(main, R.string.robot_connect) != null;
				}
			});
			AppStart.press(AppStart.alert(main, R.string.robot_connect), DialogInterface.BUTTON_POSITIVE);
			RobotConnectTest.assertStatusBarFollows(main, controller);
		} finally {
			controller.stop();
			App.getCommManager().stopCommunication();
		}
	}

	private static int freeUdpPort() throws Exception {
		// Port 0 asks the system for a free loopback port, and the socket closes again when the
		// method returns.
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}
}
