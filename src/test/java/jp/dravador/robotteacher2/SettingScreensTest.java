package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Switch;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.robotteacher2.project.RobotOptions;
import standin.RobotController;

/** Setting tab: setting select 1-4 and the robot setting screens, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
	private MainActivity main;
	private RobotController controller;

	private void connect() {
		main = AppStart.launchReady();
		controller = AppStart.connect(main);
	}

	@Test
	public void versionInfoShowsTheControllersVersions() {
		connect();
		open(R.id.select1_button, R.id.version_view_button);
		waitText(R.id.as_soft_text_view, "AS_09200003");
		assertEquals(App.mVersionData + " (" + App.mReleaseDate + ")", ((TextView) view(R.id.app_versoin_text_view)).getText().toString());
	}

	@Test
	public void slowStartIsReadWrittenAndReadBack() {
		connect();
		open(R.id.select2_button, R.id.slow_start_button);
		waitText(R.id.speed_value_edit, "100");	// the controller's value
		((EditText) view(R.id.speed_value_edit)).setText("50");
		((EditText) view(R.id.time_value_edit)).setText("7");
		click(R.id.apply_button);
		okOn(R.string.setting_slow_start, null);
		okOn(R.string.setting_slow_start, main.getString(R.string.msg_alert_completed_set_slow_start_setting));
		back();
		click(R.id.slow_start_button);
		waitText(R.id.time_value_edit, "7");
		assertEquals("50", ((EditText) view(R.id.speed_value_edit)).getText().toString());
	}

	@Test
	public void externalAxisTypeOfflineIsSavedAndShownAgain() {
		main = AppStart.launchReady();
		open(R.id.select1_button, R.id.external_axis_type_button);
		Spinner lower1 = view(R.id.lower_ext1_type_spinner);
		assertTrue(lower1.isEnabled());
		lower1.setSelection(1);
		((Switch) view(R.id.ext1_coop_enable_switch)).setChecked(true);
		click(R.id.apply_button);
		ok();
		RobotOptions opt = App.getSetting().getSetting().offLineRobotOptions;
		int chosen = ((IntStringPair) lower1.getItemAtPosition(1)).getInt();
		assertEquals(chosen, opt.extAxisInfo.lowerArmExt1);
		assertTrue(opt.extAxisInfo.ext1CoopStatus);
		back();
		click(R.id.external_axis_type_button);
		assertEquals(1, ((Spinner) view(R.id.lower_ext1_type_spinner)).getSelectedItemPosition());
	}

	@Test
	public void robotControllerTypeOfflineIsSavedAndShownAgain() {
		main = AppStart.launchReady();
		open(R.id.select1_button, R.id.setting_robot_controller_button);
		Spinner model = view(R.id.robot_model_type_spinner);
		int pos = model.getSelectedItemPosition() == 0 ? 1 : 0;
		model.setSelection(pos);
		AppStart.idle();
		int chosen = ((IntStringPair) model.getSelectedItem()).getInt();
		click(R.id.apply_button);
		ok();
		assertEquals(chosen, App.getSetting().getSetting().offLineRobotOptions.robotModelType);
		back();
		click(R.id.setting_robot_controller_button);
		assertEquals(pos, ((Spinner) view(R.id.robot_model_type_spinner)).getSelectedItemPosition());
	}

	// ---- helpers ----

	private void answerFirstRun() {
	}

	/** Setting tab, then the buttons in order. */
	private void open(int... buttons) {
		main.findViewById(R.id.tab_setting).performClick();
		AppStart.idle();
		for (int b : buttons) {
			click(b);
		}
	}

	private Fragment screen() {
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		View v = screen().getView().findViewById(id);
		assertNotNull("view " + main.getResources().getResourceEntryName(id), v);
		return (T) v;
	}

	private void click(int id) {
		View v = view(id);
		assertTrue(v.isEnabled());
		v.performClick();
		AppStart.idle();
		main.getFragmentManager().executePendingTransactions();
		AppStart.idle();
	}

	/** The latest dialog shown under the app's dialog tag. */
	private AlertDialog shown() {
		android.app.DialogFragment d = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		assertNotNull("no dialog", d);
		return (AlertDialog) d.getDialog();
	}

	private void ok() {
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
	}

	/** Waits for the alert titled captionId and presses its OK. */
	private void okOn(final int captionId, final String messagePart) {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = AppStart.alert(main, captionId);
				return d != null && (messagePart == null || String.valueOf(shadowOf(d).getMessage()).contains(messagePart));
			}
		});
		AppStart.press(AppStart.alert(main, captionId), DialogInterface.BUTTON_POSITIVE);
	}

	private void waitText(final int id, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) view(id)).getText().toString());
			}
		});
	}

	private void waitSent(final String prefix) {
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String r : controller.received()) {
					if (r.startsWith(prefix)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private void back() {
		App.BackPageStack(main);	// what the Back key does
		AppStart.idle();
		main.getFragmentManager().executePendingTransactions();
		AppStart.idle();
	}

	@After
	public void stopController() {
		if (controller != null) {
			controller.stop();
		}
	}
}
