package jp.dravador.robotteacher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.robotteacher2.project.RobotOptions;

/** Setting tab: setting select 1-4 and the robot setting screens, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
	private MainActivity main;

	@Test
	public void externalAxisTypeOfflineIsSavedAndShownAgain() {
		main = AppStart.launch();
		answerFirstRun();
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
		main = AppStart.launch();
		answerFirstRun();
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
		if (AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG) != null) {
			ok();
		}
	}

	/** Setting tab, then the buttons in order. */
	private void open(int... buttons) {
		main.findViewById(R.id.robot_tab_list).performClick();	// the tab the app opens with
		AppStart.idle();
		App.getMultiStack().clearStack("app_setting");	// static: left over from an earlier test
		main.findViewById(R.id.tab_setting).performClick();
		AppStart.idle();
		for (int b : buttons) {
			click(b);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		Fragment f = main.getFragmentManager().findFragmentById(R.id.container);
		View v = f.getView().findViewById(id);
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

	private AlertDialog shown() {
		android.app.DialogFragment d = AppStart.dialog(main, AlertHelperDialogData.DIALOG_TAG);
		assertNotNull("no dialog", d);
		return (AlertDialog) d.getDialog();
	}

	private void ok() {
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
	}

	private void back() {
		App.BackPageStack(main);	// what the Back key does
		AppStart.idle();
		main.getFragmentManager().executePendingTransactions();
		AppStart.idle();
	}
}
