package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RobotController;

/** B5: connecting to the controller (stand-in at 127.0.0.1) through the robot list and the version dialog. */
@RunWith(RobolectricTestRunner.class)
public class RobotConnectTest {
	@Test
	public void connectsToTheControllerAtLoopback() {
		MainActivity main = AppStart.launchReady();
		RobotController controller = AppStart.connect(main);
		try {
			assertTrue(App.getCommManager().isCommunicationGood());
			assertEquals("127.0.0.1", App.getActiveRobot().ipaddress);
			assertNotNull(controller.received());
		} finally {
			controller.stop();
		}
	}
}
