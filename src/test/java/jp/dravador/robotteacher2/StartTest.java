package jp.dravador.robotteacher2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashLoadsTheProjectAndHandsOverToTheRobotList() {
		MainActivity main = AppStart.launch();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof RobotTwoPaneFragment);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.robot_tab) instanceof RobotTabFragment);
	}
}
