package jp.dravador.robotteacher2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.dravador.common.MultiStackManager;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.project.AppSetting;
import standin.RobotController;

/** Test helper: starts the app the way the launcher does and drives its loopers. */
public final class AppStart {
	private static ActivityController<MainActivity> sMain;

	private AppStart() {
	}

	/** The controller of the MainActivity the last launch() started (to drive its lifecycle: stop(), ...). */
	public static ActivityController<MainActivity> mainController() {
		return sMain;
	}

	/** Starts SplashActivity, lets it load the project, and returns the MainActivity it starts. */
	public static MainActivity launch() {
		newProcess();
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
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
		mainController.windowFocusChanged(true);
		sMain = mainController;
		MainActivity main = mainController.get();
		idle();
		return main;
	}

	/**
	 * launch() and answers the first-run robot model / controller / language dialog through its own
	 * OK, choosing duAro2 (controller type 3, what the controller stand-in reports).
	 */
	public static MainActivity launchReady() {
		MainActivity main = launch();
		AlertDialog first = alert(main, R.string.robot_model_type_initial_setting);
		if (first == null) {
			throw new AssertionError("first-run dialog not shown");
		}
		Spinner model = (Spinner) first.findViewById(R.id.robot_model_type_spinner);
		model.setSelection(1);
		idle();
		press(first, DialogInterface.BUTTON_POSITIVE);
		return main;
	}

	/**
	 * Starts the controller stand-in, points App setting's ports at it, adds a robot at 127.0.0.1
	 * through the robot list's New dialog, selects it, presses Connect and OK in the version dialog,
	 * and waits for good communication. The caller stops the returned controller.
	 */
	public static RobotController connect(MainActivity main) {
		final RobotController controller = new RobotController(0, 0, 0);
		try {
			controller.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// What App setting's port rows write (AppSettingFragment.updateFromView / onPause).
		AppSetting setting = App.getSetting().getSetting();
		setting.commSetting.sendPort = controller.getMonitorPort();
		setting.commSetting.teachSendPort = controller.getTeachPort();
		setting.rccPort = controller.getRccPort();
		App.getSetting().commitChanges();

		RobotTabFragment.OpenTab(main, R.id.robot_tab_list);
		idle();
		shadowOf(main).clickMenuItem(R.id.action_new);
		idle();
		AlertDialog edit = alert(main, R.string.action_name_new);
		((EditText) edit.findViewById(R.id.ipaddress_edit)).setText("127.0.0.1");
		final String name = ((EditText) edit.findViewById(R.id.robot_name_edit)).getText().toString();
		press(edit, DialogInterface.BUTTON_POSITIVE);

		Fragment twoPane = main.getFragmentManager().findFragmentById(R.id.container);
		AbsListView list = (AbsListView) twoPane.getView().findViewById(android.R.id.list);
		int position = App.getRobots().getList().robots.indexOf(App.getRobots().getList().getByName(name));
		list.performItemClick(null, position, position);
		idle();
		connectShownRobot(main);
		return controller;
	}

	/** Disconnects the robot shown on the robot page and connects it again (the options are read at connect). */
	public static void reconnect(MainActivity main) {
		click(main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.buttonDisconnect));
		connectShownRobot(main);
	}

	/** Presses Connect on the robot page, confirms the version dialog and waits for the link. */
	private static void connectShownRobot(MainActivity main) {
		click(main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.buttonConnect));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return alert(App.getMainActivity(), R.string.robot_connect) != null;
			}
		});
		press(alert(main, R.string.robot_connect), DialogInterface.BUTTON_POSITIVE);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getCommManager().isCommunicationGood();
			}
		});
	}

	/** The showing dialog of the activity (in any of its fragment managers) titled with the string captionId, the latest one, or null. */
	public static AlertDialog alert(Activity a, int captionId) {
		return alert(a, a.getString(captionId));
	}

	/** The showing dialog of the activity (or of no activity) whose title is caption (e.g. a folder dialog's path), the latest one, or null. */
	public static AlertDialog alert(Activity a, String caption) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& (d.getOwnerActivity() == a || d.getOwnerActivity() == null)
					&& caption.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	/** Waits for the dialog titled caption whose message starts with the string text, and returns it. */
	public static AlertDialog waitForAlert(final MainActivity main, final int caption, final int text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = alert(main, caption);
				return d != null && message(d).startsWith(main.getString(text));
			}
		});
		return alert(main, caption);
	}

	/** The message of an AlertDialog, as text. */
	public static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** Whether the page's options menu, built as the app builds it now, holds the entry. */
	public static boolean offered(Fragment page, int id) {
		RoboMenu m = new RoboMenu(page.getActivity());
		page.onCreateOptionsMenu(m, page.getActivity().getMenuInflater());
		return m.findItem(id) != null;
	}

	/** Presses a dialog button (DialogInterface.BUTTON_POSITIVE / NEGATIVE) and idles. */
	public static void press(AlertDialog d, int which) {
		click(d.getButton(which));
	}

	/** Runs what is due on the main looper, advancing its clock a little. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Idles the main looper until the condition holds (worker threads run meanwhile); fails after 60 s. */
	public static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 60000;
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

	/** Clicks a view of the activity as a user taps it (see click(View)). */
	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** Taps a view as a user does: only one that is shown and that the app's state enables; then idles. */
	public static void click(View v) {
		if (!v.isShown() || !v.isEnabled()) {
			String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
			throw new AssertionError(name + (v.isShown() ? " disabled" : " not shown"));
		}
		v.performClick();
		idle();
	}

	/** Types as a keyboard does: empties the field, then appends each character, so its input filter runs. */
	public static void type(TextView field, String text) {
		field.setText("");
		for (char c : text.toCharArray()) {
			field.getEditableText().append(String.valueOf(c));
		}
		if (!text.equals(field.getText().toString())) {
			throw new AssertionError("typed " + text + ", field keeps " + field.getText()
					+ (field.getError() != null ? " (" + field.getError() + ")" : ""));
		}
		idle();
	}

	/** Waits until the controller stand-in has received a request starting with this command id, and returns the latest. */
	public static String waitForRequest(final RobotController controller, final String id) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lastRequest(controller, id) != null;
			}
		});
		return lastRequest(controller, id);
	}

	/** The latest request the controller stand-in received with this command id, or null. */
	public static String lastRequest(RobotController controller, String id) {
		List<String> all = controller.received();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).startsWith(id + ",")) {
				return all.get(i);
			}
		}
		return null;
	}

	/** The dialog fragment shown under the tag, or null. */
	public static DialogFragment dialog(Activity a, String tag) {
		Fragment f = a.getFragmentManager().findFragmentByTag(tag);
		return (DialogFragment) f;
	}

	/**
	 * Each launch stands for a new process: the sandbox keeps the app's statics between tests, so
	 * the project data, stacks, connection and first-display flag are put back to their start.
	 */
	private static void newProcess() {
		RobotCommManager comm = App.getCommManager();
		comm.stopCommunication();
		App.setActiveRobot(null);
		// Earlier tests' activities were never stopped: their listeners and cycle reads go.
		for (String listeners : new String[] {"mOwnerListeners", "mCmdListeners"}) {
			((ArrayList<?>) ReflectionHelpers.getField(comm, listeners)).clear();
		}
		for (Object thread : (ArrayList<?>) ReflectionHelpers.getField(comm, "mCommThreadDataArray")) {
			((ArrayList<?>) ReflectionHelpers.getField(thread, "mReadList")).clear();
			((Map<?, ?>) ReflectionHelpers.getField(thread, "mCacheOfCycleReadCmds")).clear();
		}
		App.processKill = false;
		for (String manager : new String[] {"mSetting", "mRobots", "mBatches"}) {
			Object m = ReflectionHelpers.getStaticField(App.class, manager);
			for (String data : new String[] {"mData", "mSavedData", "mTempData"}) {
				Object fresh = ReflectionHelpers.callInstanceMethod(m, "createNewData");
				ReflectionHelpers.setField(m, data, fresh);
			}
			ReflectionHelpers.setField(m, "mChanged", false);
		}
		MultiStackManager stacks = App.getMultiStack();
		for (ArrayList<?> stack : stacks.mStackMap.values()) {
			stack.clear();
		}
		stacks.mCurrentStackName = null;
		stacks.mCurrentFragment = null;
		ReflectionHelpers.setStaticField(MainActivity.class, "sFirstDispDone", false);
		App.onlineEditState = App.OnlineEditMode.ONLINE_EDIT_OFF;
		App.mDebugMode = false;
		App.mDebugStopCycleCommunication = false;
		App.mDebugSimulationMode = false;
	}
}
