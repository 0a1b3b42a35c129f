package jp.dravador.robotteacher2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helper: starts the app the way the launcher does and drives its loopers. */
public final class AppStart {
	private AppStart() {
	}

	/** Starts SplashActivity, lets it load the project, and returns the MainActivity it starts. */
	public static MainActivity launch() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.windowFocusChanged(true);
		final SplashActivity s = splash.get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(s).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(s).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		return main;
	}

	/** Runs what is due on the main looper, advancing its clock a little. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Idles the main looper until the condition holds (worker threads run meanwhile); fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("condition not reached");
				}
				idle();
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The dialog fragment shown under the tag, or null. */
	public static DialogFragment dialog(Activity a, String tag) {
		Fragment f = a.getFragmentManager().findFragmentByTag(tag);
		return (DialogFragment) f;
	}
}
