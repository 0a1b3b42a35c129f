/*
 * Robolectric tests of app start-up. A normal launch through AppStart must end with MainActivity
 * showing the two-pane robot page and its tab fragment. A MainActivity started directly, with
 * App.wasLaunchedBySplashActivity cleared, must show an app-name alert whose positive button
 * starts SplashActivity and finishes the activity.
 */
package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashLoadsTheProjectAndHandsOverToTheRobotList() {
		MainActivity main = AppStart.launch();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof RobotTwoPaneFragment);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.robot_tab) instanceof RobotTabFragment);
	}

	/** MainActivity started without the splash (state lost) says so and restarts from SplashActivity. */
	@Test
	public void mainActivityWithoutTheSplashRestartsFromIt() {
		// Clearing the flag stands for a process that lost its state, so MainActivity is built
		// directly instead of through AppStart.launch.
		App.wasLaunchedBySplashActivity = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.idle();
		AppStart.press(AppStart.alert(main, R.string.app_name), DialogInterface.BUTTON_POSITIVE);
		assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
