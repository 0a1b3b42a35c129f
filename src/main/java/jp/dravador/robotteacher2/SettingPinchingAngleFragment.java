/*
 * Lets the user read and change the robot's low-speed pinching-angle settings for two groups: the
 * arms, and the link of the robot chosen in a spinner. When command sending starts, get commands
 * are queued for both groups. Their replies arrive in onCompleteWriteCmd, which fills the edits,
 * switches and unit labels and sets each speed edit's range from the reported unit. Each apply
 * button checks its edits' ranges, asks for confirmation, then queues a set command carrying the
 * edited values and the stored units. The chosen arm lives in mTargetArm, which is kept in the
 * saved state and synced with the spinner.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetArmsAngleLowSpeedSettingCmd;
import jp.dravador.robotteacher2.communication.ExecGetLinkAngleLowSpeedSettingCmd;
import jp.dravador.robotteacher2.communication.ExecSetArmsAngleLowSpeedSettingCmd;
import jp.dravador.robotteacher2.communication.ExecSetLinkAngleLowSpeedSettingCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;

/**
 * ティーチペンダント設定 挟み角度速度設定フラグメント
 */
public class SettingPinchingAngleFragment extends Setting2FragmentBase implements View.OnClickListener {

	/**
	 * Bundle key for the chosen arm number; onCreate reads it and onSaveInstanceState writes it.
	 */
	private final static String ARG_TARGET_ARM = "TargetArm";

	public static final FragmentUtilBase<SettingPinchingAngleFragment> UTIL = new FragmentUtilBase<SettingPinchingAngleFragment>(SettingPinchingAngleFragment.class);
	static {
		// Runs once, when the class is first initialized.
		UTIL.register();
	}
	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	@Override
	public String onGetFragmentClassName() { return getMultiStackClassName(); }

	private TextView mCubicsNote = null;
	private ExValueEditText mArmsAngleEdit = null;
	private TextView mArmsSpeedCaption = null;
	private ExValueEditText mArmsSpeedEdit = null;
	private TextView mArmsSpeedUnitText = null;
	private TextView mArmsEnableCaption = null;
	private Switch mArmsEnableSwitch = null;
	private Button mArmsApplyButton = null;

	private Spinner mTargetArmSpinner = null;
	private ExValueEditText mLinkCwAngleEdit = null;
	private ExValueEditText mLinkCcwAngleEdit = null;
	private TextView mLinkCwSpeedCaption = null;
	private ExValueEditText mLinkCwSpeedEdit = null;
	private TextView mLinkCwSpeedUnitText = null;
	private TextView mLinkCcwSpeedCaption = null;
	private ExValueEditText mLinkCcwSpeedEdit = null;
	private TextView mLinkCcwSpeedUnitText = null;
	private TextView mLinkEnableCaption = null;
	private Switch mLinkEnableSwitch = null;
	private Button mLinkApplyButton = null;

	/**
	 * Arm number used as the robot number for the link get command. It defaults to 1 and is
	 * replaced by the bundle value in onCreate, by a spinner pick, or by updateFromView.
	 */
	private int mTargetArm = 1;
	/**
	 * Speed unit codes as last reported by the robot. They are sent back unchanged in the set
	 * commands, because the screen offers no way to change a unit. A code of 0 is labelled as
	 * percent and any other value as mm/s; the default of 1 applies until a get reply arrives.
	 */
	private int mArmsSpeedUnit = 1;
	private int mLinkCwSpeedUnit = 1;
	private int mLinkCcwSpeedUnit = 1;

	public SettingPinchingAngleFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public SettingPinchingAngleFragment(Bundle args) {
		super(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the bundle is null or lacks the key, mTargetArm keeps its current value.
		Bundle args = App.chooseFragmentBundle(this, savedInstanceState);

		if(args != null) {
			if(args.containsKey(ARG_TARGET_ARM)) mTargetArm = args.getInt(ARG_TARGET_ARM);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the arm lets a recreated fragment request the same robot's link setting again.
		outState.putInt(ARG_TARGET_ARM, mTargetArm);
	}

	@Override
	protected int getFragmentLayoutId() { return R.layout.fragment_setting_pinching_angle; }
	@Override
	protected void initView(View rootView) {
		mCubicsNote = (TextView)rootView.findViewById(R.id.pinching_arms_angle_cubics_note);
		mArmsAngleEdit = (ExValueEditText)rootView.findViewById(R.id.pinching_arms_angle_edit);
		mArmsSpeedCaption = (TextView)rootView.findViewById(R.id.pinching_arms_speed_caption);
		mArmsSpeedEdit = (ExValueEditText)rootView.findViewById(R.id.pinching_arms_speed_edit);
		mArmsSpeedUnitText = (TextView)rootView.findViewById(R.id.pinching_arms_speed_unit);
		mArmsEnableCaption = (TextView)rootView.findViewById(R.id.pinching_arms_enable_caption);
		mArmsEnableSwitch = (Switch)rootView.findViewById(R.id.pinching_arms_enable_switch);
		mArmsApplyButton = (Button)rootView.findViewById(R.id.pinching_arms_apply_button);

		mTargetArmSpinner = (Spinner)rootView.findViewById(R.id.target_arm_spinner);
		mLinkCwAngleEdit = (ExValueEditText)rootView.findViewById(R.id.pinching_link_cw_angle_edit);
		mLinkCcwAngleEdit = (ExValueEditText)rootView.findViewById(R.id.pinching_link_ccw_angle_edit);
		mLinkCwSpeedCaption = (TextView)rootView.findViewById(R.id.pinching_link_cw_speed_caption);
		mLinkCwSpeedEdit = (ExValueEditText)rootView.findViewById(R.id.pinching_link_cw_speed_edit);
		mLinkCwSpeedUnitText = (TextView)rootView.findViewById(R.id.pinching_link_cw_speed_unit);
		mLinkCcwSpeedCaption = (TextView)rootView.findViewById(R.id.pinching_link_ccw_speed_caption);
		mLinkCcwSpeedEdit = (ExValueEditText)rootView.findViewById(R.id.pinching_link_ccw_speed_edit);
		mLinkCcwSpeedUnitText = (TextView)rootView.findViewById(R.id.pinching_link_ccw_speed_unit);
		mLinkEnableCaption = (TextView)rootView.findViewById(R.id.pinching_link_enable_caption);
		mLinkEnableSwitch = (Switch)rootView.findViewById(R.id.pinching_link_enable_switch);
		mLinkApplyButton = (Button)rootView.findViewById(R.id.pinching_link_apply_button);

		mArmsApplyButton.setOnClickListener(this);
		mLinkApplyButton.setOnClickListener(this);

		// The adapter's items are IntStringPair values whose int is the arm number; this is the
		// cast used in the listener and in updateFromView.
		mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
		mTargetArmSpinner.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					int targetArm = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
					// The comparison skips a new request when the spinner reports the arm that is
					// already current, for example when updateToView selects the stored arm. Only
					// a real change re-reads the link setting, and it does so for the new arm.
					if(mTargetArm != targetArm) {
						mTargetArm = targetArm;
						sendGetLinkAngleLowSpeedSettingCmd(targetArm);
					}
				}

				@Override public void onNothingSelected(AdapterView<?> parent) {}
			}
		);

		// Speed controls start enabled only when getUseCubicS is false; the angle edits and apply
		// buttons are not touched.
		setSpeedSettingState(!App.getCommManager().getUseCubicS());
	}
	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() { return SHOW_EMPTYVIEW_ON_AUTO; }

	private void setSpeedSettingState(boolean enable) {
		// The note is shown exactly when the speed controls are disabled, so one of the two is
		// always visible.
		mCubicsNote.setVisibility(enable ? View.GONE : View.VISIBLE);

		mArmsSpeedCaption.setEnabled(enable);
		mArmsSpeedEdit.setEnabled(enable);
		mArmsSpeedUnitText.setEnabled(enable);
		mArmsEnableCaption.setEnabled(enable);
		mArmsEnableSwitch.setEnabled(enable);

		mLinkCwSpeedCaption.setEnabled(enable);
		mLinkCwSpeedEdit.setEnabled(enable);
		mLinkCwSpeedUnitText.setEnabled(enable);
		mLinkCcwSpeedCaption.setEnabled(enable);
		mLinkCcwSpeedEdit.setEnabled(enable);
		mLinkCcwSpeedUnitText.setEnabled(enable);
		mLinkEnableCaption.setEnabled(enable);
		mLinkEnableSwitch.setEnabled(enable);
	}

	@Override
	protected void onStartSendCommands() {
		super.onStartSendCommands();
		// Both requests are only queued here. Their results come back later, one per command,
		// through onCompleteWriteCmd.
		sendGetLinkAngleLowSpeedSettingCmd(mTargetArm);
		sendGetArmsAngleLowSpeedSettingCmd();
	}
	@Override
	protected void onStopSendCommands() {
		super.onStopSendCommands();
	}
	@Override
	protected void updateToView() {
		super.updateToView();
		mTargetArmSpinner.setSelection(App.RobotArmType.getPosition(mTargetArm, false));
	}
	@Override
	protected void updateFromView() {
		super.updateFromView();
		// Copies the spinner selection back, so mTargetArm matches what the user sees before a
		// click is handled.
		mTargetArm = ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt();
	}

	@Override
	public void onClick(View v) {
		App.hideSoftKeyboard(getActivity().getApplication(), v);

		// Syncs mTargetArm from the spinner before either button's values are read.
		updateFromView();

		switch(v.getId()) {
			case R.id.pinching_arms_apply_button:
				// The set is offered only when both edits report an in-range value; otherwise an
				// error box is shown and nothing is sent. The floatOf calls pass 1.0F as their
				// fallback argument.
				if(mArmsAngleEdit.isRange() && mArmsSpeedEdit.isRange()) {
					setArmsAngleLowSpeedSettingWithAlert(
						mArmsEnableSwitch.isChecked(),
						StringHelper.floatOf(mArmsAngleEdit.getText().toString(), 1.0F),
						StringHelper.floatOf(mArmsSpeedEdit.getText().toString(), 1.0F),
						mArmsSpeedUnit
					);
				} else AlertHelper.showMessageBox(getFragmentManager(), R.string.arms_angle_setting, getString(R.string.msg_alert_setting_value_error));
				break;

			case R.id.pinching_link_apply_button:
				if(mLinkCwAngleEdit.isRange() && mLinkCcwAngleEdit.isRange() && mLinkCwSpeedEdit.isRange() && mLinkCcwSpeedEdit.isRange()) {
					// The robot number is read again from the spinner rather than from mTargetArm,
					// though updateFromView has just made them equal.
					setLinkAngleLowSpeedSettingWithAlert(
						((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt(),
						mLinkEnableSwitch.isChecked(),
						StringHelper.floatOf(mLinkCwAngleEdit.getText().toString(), 1.0F),
						StringHelper.floatOf(mLinkCcwAngleEdit.getText().toString(), 1.0F),
						StringHelper.floatOf(mLinkCwSpeedEdit.getText().toString(), 1.0F),
						StringHelper.floatOf(mLinkCcwSpeedEdit.getText().toString(), 1.0F),
						mLinkCwSpeedUnit,
						mLinkCcwSpeedUnit
					);
				} else AlertHelper.showMessageBox(getFragmentManager(), R.string.link_angle_setting, getString(R.string.msg_alert_setting_value_error));
				break;
		}
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {

	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Returns true for each of the four command types this screen sends and false for any
		// other type, which it leaves untouched.
		if(cmd instanceof ExecGetArmsAngleLowSpeedSettingCmd) {
			if(cmd.isSucceeded()) {
				ExecGetArmsAngleLowSpeedSettingCmd getArmsAngleCmd = (ExecGetArmsAngleLowSpeedSettingCmd)cmd;

				// The edits are filled only on success; on failure they keep whatever they showed
				// before.
				mArmsEnableSwitch.setChecked(getArmsAngleCmd.enable);
				// Casting to int drops the fraction, so a reported angle of 12.7 is shown as "12".
				// An unchanged apply then sends 12.0, not 12.7.
				mArmsAngleEdit.setText(String.valueOf((int)getArmsAngleCmd.angle));
				mArmsSpeedUnit = getArmsAngleCmd.unit;
				// The range is set from the reported unit before the text. That way the later
				// isRange check uses limits that match the unit. Note that the maximum is passed
				// before the minimum.
				mArmsSpeedEdit.setRange(CommConstants.SpeedUnit.getMaxRange(mArmsSpeedUnit), CommConstants.SpeedUnit.getMinRange(mArmsSpeedUnit));
				mArmsSpeedEdit.setText(String.valueOf((int)getArmsAngleCmd.speed));
				// Unit code 0 is labelled as percent and any other code as mm/s, for example 1
				// gives mm/s.
				mArmsSpeedUnitText.setText(getString(mArmsSpeedUnit == 0 ? R.string.unit_percent : R.string.unit_mm_second));
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.arms_angle_setting, getString(R.string.msg_alert_failed_to_get_pinching_angle_setting));
			}
			return true;

		} else if(cmd instanceof ExecSetArmsAngleLowSpeedSettingCmd) {
			// Only a message is shown after a set; the edits are not refreshed from the robot.
			if(cmd.isSucceeded()) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.arms_angle_setting, getString(R.string.msg_alert_completed_set_pinching_angle_setting));
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.arms_angle_setting, getString(R.string.msg_alert_failed_to_set_pinching_angle_setting));
			}
			return true;

		} else if(cmd instanceof ExecGetLinkAngleLowSpeedSettingCmd) {
			// A failed read shows the same failure message as the arms read, under the link title.
			if(cmd.isSucceeded()) {
				ExecGetLinkAngleLowSpeedSettingCmd getLinkAngleCmd = (ExecGetLinkAngleLowSpeedSettingCmd)cmd;

				mLinkEnableSwitch.setChecked(getLinkAngleCmd.enable);
				mLinkCwAngleEdit.setText(String.valueOf((int)getLinkAngleCmd.cwAngle));
				mLinkCcwAngleEdit.setText(String.valueOf((int)getLinkAngleCmd.ccwAngle));
				// CW and CCW each keep their own unit, so the two speed edits may have different
				// ranges and labels.
				mLinkCwSpeedUnit = getLinkAngleCmd.cwUnit;
				mLinkCcwSpeedUnit = getLinkAngleCmd.ccwUnit;
				// As for the arms, each range is applied before its speed text is written.
				mLinkCwSpeedEdit.setRange(CommConstants.SpeedUnit.getMaxRange(mLinkCwSpeedUnit), CommConstants.SpeedUnit.getMinRange(mLinkCwSpeedUnit));
				mLinkCcwSpeedEdit.setRange(CommConstants.SpeedUnit.getMaxRange(mLinkCcwSpeedUnit), CommConstants.SpeedUnit.getMinRange(mLinkCcwSpeedUnit));
				mLinkCwSpeedEdit.setText(String.valueOf((int)getLinkAngleCmd.cwSpeed));
				mLinkCcwSpeedEdit.setText(String.valueOf((int)getLinkAngleCmd.ccwSpeed));
				mLinkCwSpeedUnitText.setText(getString(mLinkCwSpeedUnit == 0 ? R.string.unit_percent : R.string.unit_mm_second));
				mLinkCcwSpeedUnitText.setText(getString(mLinkCcwSpeedUnit == 0 ? R.string.unit_percent : R.string.unit_mm_second));
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.link_angle_setting, getString(R.string.msg_alert_failed_to_get_pinching_angle_setting));
			}
			return true;

		} else if(cmd instanceof ExecSetLinkAngleLowSpeedSettingCmd) {
			if(cmd.isSucceeded()) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.link_angle_setting, getString(R.string.msg_alert_completed_set_pinching_angle_setting));
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.link_angle_setting, getString(R.string.msg_alert_failed_to_set_pinching_angle_setting));
			}
			return true;
		}

		return false;
	}

	/**
	 * The values are captured when the button is clicked. The set command is queued only if the
	 * user confirms the dialog, and the listener reaches the fragment through sThis(). Closing the
	 * dialog any other way sends nothing.
	 */
	private void setArmsAngleLowSpeedSettingWithAlert(final boolean enable, final float angle, final float speed, final int unit) {
		AlertHelper.showMessageBox(
			getFragmentManager(), R.string.arms_angle_setting,
			getString(R.string.msg_alert_confirm_set_pinching_angle_setting), true,
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				// Queues the set command and returns true from the dialog's confirm handler.
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					((SettingPinchingAngleFragment)sThis()).sendSetArmsAngleLowSpeedSettingCmd(enable, angle, speed, unit);
					return true;
				}
			}
		);
	}
	/**
	 * Works like the arms version, but also captures the robot number and both directions' angle,
	 * speed and unit.
	 */
	private void setLinkAngleLowSpeedSettingWithAlert(final int robot, final boolean enable, final float cwAngle, final float ccwAngle, final float cwSpeed, final float ccwSpeed, final int cwUnit, final int ccwUnit) {
		AlertHelper.showMessageBox(
			getFragmentManager(), R.string.link_angle_setting,
			getString(R.string.msg_alert_confirm_set_pinching_angle_setting), true,
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				// Queues the link set command for the captured robot and returns true from the
				// dialog's confirm handler.
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					((SettingPinchingAngleFragment)sThis()).sendSetLinkAngleLowSpeedSettingCmd(robot, enable, cwAngle, ccwAngle, cwSpeed, ccwSpeed, cwUnit, ccwUnit);
					return true;
				}
			}
		);
	}

	/**
	 * Returns the result of pushWriteRequest; the reply is handled in onCompleteWriteCmd.
	 */
	private boolean sendGetArmsAngleLowSpeedSettingCmd() {
		ExecGetArmsAngleLowSpeedSettingCmd cmd = new ExecGetArmsAngleLowSpeedSettingCmd();
		return App.getCommManager().pushWriteRequest(cmd);
	}
	/**
	 * Copies the confirmed values into the command's fields before queuing it. Angle and speed
	 * keep the float values parsed from the edits.
	 */
	private boolean sendSetArmsAngleLowSpeedSettingCmd(boolean enable, float angle, float speed, int unit) {
		ExecSetArmsAngleLowSpeedSettingCmd cmd = new ExecSetArmsAngleLowSpeedSettingCmd();

		cmd.enable = enable;
		cmd.angle = angle;
		cmd.speed = speed;
		cmd.unit = unit;
		return App.getCommManager().pushWriteRequest(cmd);
	}
	/**
	 * Only the robot number is set; the reply's fields are read in onCompleteWriteCmd.
	 */
	private boolean sendGetLinkAngleLowSpeedSettingCmd(int robot) {
		ExecGetLinkAngleLowSpeedSettingCmd cmd = new ExecGetLinkAngleLowSpeedSettingCmd();

		cmd.nRobotNo = robot;
		return App.getCommManager().pushWriteRequest(cmd);
	}
	/**
	 * Writes the robot number and both directions' angle, speed and unit into one command, so CW
	 * and CCW are always set together.
	 */
	private boolean sendSetLinkAngleLowSpeedSettingCmd(int robot, boolean enable, float cwAngle, float ccwAngle, float cwSpeed, float ccwSpeed, int cwUnit, int ccwUnit) {
		ExecSetLinkAngleLowSpeedSettingCmd cmd = new ExecSetLinkAngleLowSpeedSettingCmd();

		cmd.nRobotNo = robot;
		cmd.enable = enable;
		cmd.cwAngle = cwAngle;
		cmd.ccwAngle = ccwAngle;
		cmd.cwSpeed = cwSpeed;
		cmd.ccwSpeed = ccwSpeed;
		cmd.cwUnit = cwUnit;
		cmd.ccwUnit = ccwUnit;
		return App.getCommManager().pushWriteRequest(cmd);
	}
}
