/*
 * Lets the user send a zero-point setting for one axis of a chosen robot arm. initView fills an
 * arm spinner and an axis spinner, where the axis choices depend on the arm's external axes. The
 * chosen axis sets the allowed range of the value field. Pressing apply checks that range, asks
 * for confirmation and checks the panel status, then queues an ExecSetZeroingSettingCmd on the
 * communication manager. onCompleteWriteCmd later reports whether that command succeeded. initView
 * must run before onClick, because it assigns the view fields that onClick reads.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.ExecSetZeroingSettingCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;

public class SettingZeroingFragment extends Setting2FragmentBase
	implements View.OnClickListener
{
	/**
	 * Registered once when the class loads; both name getters return its MULTISTACK_CLASSNAME, so
	 * the fragment stack sees one name for this fragment.
	 */
	public static final FragmentUtilBase<SettingZeroingFragment> UTIL =
		new FragmentUtilBase<SettingZeroingFragment>(SettingZeroingFragment.class);
	static {
		UTIL.register();
	}

	/** 各軸の最大・最小値設定値 */
	private static final float VAL_DEF_MAX = 99999.0f;
	/**
	 * The default range applies to every axis other than 3 and 4.
	 */
	private static final float VAL_DEF_MIN = -99999.0f;
	/**
	 * The axis 3 limits come in two pairs, picked at selection time by App's model-type check.
	 */
	private static final float VAL_JT3_MIN_DUARO1 = -5.0f;
	private static final float VAL_JT3_MAX_DUARO1 = 155.0f;
	private static final float VAL_JT3_MIN_DUARO2 = 0.0f;
	private static final float VAL_JT3_MAX_DUARO2 = 173.1f;
	private static final float VAL_JT4_MIN = -360.0f;
	private static final float VAL_JT4_MAX = 360.0f;

	/**
	 * These stay null until initView runs.
	 */
	private Spinner mTargetArmSpinner = null;
	private Spinner mAxisNoSpinner = null;
	private ExValueEditText mAxisValueEdit = null;
	private Button mApplyButton = null;


	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}


	public SettingZeroingFragment() {
		super();
	}


	/**
	 * Lint warns about fragments with non-default constructors, because the framework recreates
	 * fragments through the no-argument one.
	 */
	@SuppressLint("ValidFragment")
	public SettingZeroingFragment(Bundle propertyToken) {
		super(propertyToken);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_zeroing;
	}


	@Override
	protected void initView(View view) {
		mTargetArmSpinner = (Spinner)view.findViewById(R.id.zeroing_target_arm_spinner);
		mAxisNoSpinner = (Spinner)view.findViewById(R.id.zeroing_axis_no_spinner);
		mAxisValueEdit = (ExValueEditText)view.findViewById(R.id.zeroing_axis_value_edit);
		mApplyButton = (Button)view.findViewById(R.id.zeroing_apply_button);
		mApplyButton.setOnClickListener(this);

		// 対象アーム
		mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
		mTargetArmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> spParent, View view, int position, long id) {
				// Changing the arm rebuilds the axis list, since each robot number may have
				// different external axes.
				setAxisNoSpinnerAdapter(App.getCommManager().getExtAxis(), ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt());
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
			}
		});
		// 軸ＮＯ
		setAxisNoSpinnerAdapter(App.getCommManager().getExtAxis(), ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt());
		mAxisNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> spParent, View view, int nItemIndex, long id) {
				int nAxisType = ((IntStringPair) spParent.getItemAtPosition(nItemIndex)).getInt();
				float maxValue = VAL_DEF_MAX;
				float minValue = VAL_DEF_MIN;
				// 軸種類によって、設定範囲を変更
				float fAxisValue = StringHelper.floatOf(mAxisValueEdit.getText().toString());
				float fVal;
				// Other axis numbers keep the text as it is and only get the ±99999 range.
				switch (nAxisType) {
				case 3:
					maxValue = (App.isRobotModelTypeOfDuaro1()?VAL_JT3_MAX_DUARO1:VAL_JT3_MAX_DUARO2);
					minValue = (App.isRobotModelTypeOfDuaro1()?VAL_JT3_MIN_DUARO1:VAL_JT3_MIN_DUARO2);
					fVal = Math.min(fAxisValue, maxValue);
					fVal = Math.max(fVal, minValue);
					mAxisValueEdit.setText(String.valueOf(fVal));
					break;
				case 4:
					minValue = VAL_JT4_MIN;
					maxValue = VAL_JT4_MAX;
					fVal = Math.min(fAxisValue, maxValue);
					fVal = Math.max(fVal, minValue);
					mAxisValueEdit.setText(String.valueOf(fVal));
					break;
				}
				// setRange takes the maximum first, then the minimum.
				mAxisValueEdit.setRange(maxValue, minValue);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
			}
		});
		// Selects the entry whose int is 3, so the listener above can apply that axis's range.
		mAxisNoSpinner.setSelection(((IntStringPairArrayAdapter)mAxisNoSpinner.getAdapter()).getPosition(3));
	}


	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		return SHOW_EMPTYVIEW_ON_AUTO;
	}


	@Override
	protected void updateToView() {
		super.updateToView();
	}

	@Override
	protected void updateFromView() {
		super.updateFromView();
	}

	@Override
	public void onClick(View v) {
		// updateFromView runs before the range check, so the latest edits are taken in first.
		App.hideSoftKeyboard(this.getActivity().getApplication(), v);
		updateFromView();
		switch (v.getId()) {
		case R.id.zeroing_apply_button:
			// An out-of-range value only shows an error box, and nothing is sent.
			if (mAxisValueEdit.isRange()) {
				execZeroingWithAlert();
			} else {
				AlertHelper.showMessageBox(
					getFragmentManager(),
					R.string.zeroing,
					getString(R.string.msg_alert_setting_value_error));
			}
			break;
		}
	}

	@Override
	protected void onStartSendCommands()
	{
		// 親メソッド呼出し
		super.onStartSendCommands();
	}

	@Override
	protected void onStopSendCommands()
	{
		// 親メソッド呼出し
		super.onStopSendCommands();
	}

	@Override
	public void onUpdateCommunicating(final RobotCommManager sender, final boolean communicating) {
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		boolean handled;
		// Only zeroing commands are handled here; this returns false for any other command type.
		if (cmd instanceof ExecSetZeroingSettingCmd) {
			if (cmd.isSucceeded()) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.zeroing, getString(R.string.msg_alert_completed_zeroing));
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.zeroing, getString(R.string.msg_alert_failed_to_zeroing));
			}
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	/**
	 * ゼロ点設定送信の前に確認ダイアログ表示を行う
	 */
	private void execZeroingWithAlert() {
		// The values are captured when the dialog opens, so edits made while it is showing do not
		// change what is sent.
		final int robot = ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt();
		final int axisNo = ((IntStringPair)mAxisNoSpinner.getSelectedItem()).getInt();
		final float axisValue = StringHelper.floatOf(mAxisValueEdit.getText().toString());
		AlertHelper.showMessageBox(
			getFragmentManager(),
			R.string.zeroing,
			getString(R.string.msg_alert_confirm_zeroing),
			true,
			// OKボタン押された時のイベントハンドラ
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(final AlertHelperDialogData data) {
					// ロボット運転状態確認
					if (App.getRobotPanelStatus() != 0) {
						AlertHelper.showMessageBox(sThis().getFragmentManager(),
							R.string.zeroing,
							sThis().getString(R.string.msg_alert_status_nonoperational));
					} else {
						((SettingZeroingFragment)sThis()).sendZeroingSettingCmd(robot, axisNo, axisValue);
					}
					// Returns true in both branches.
					return true;
				}
 			}
		);
	}

	/**
	 * ゼロ点設定送信
	 * @param robot
	 * @param axisNo
	 * @param value
	 */
	private boolean sendZeroingSettingCmd(int robot, int axisNo, float value) {
		// The boolean from pushWriteRequest is ignored by execZeroingWithAlert; the outcome
		// arrives later through onCompleteWriteCmd.
		ExecSetZeroingSettingCmd cmd = new ExecSetZeroingSettingCmd();
		cmd.nRobotNo = robot;
		cmd.axisNo = axisNo;
		cmd.axisValue = value;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * 軸番号スピナーの設定
	 * @param extAxis
	 * @param robotNo
	 */
	private void setAxisNoSpinnerAdapter(ExtAxisTypes extAxis, int robotNo) {
		// An external axis counts as present when its type is non-zero; the two flags decide which
		// extra entries createArrayAdapter offers.
		boolean isExtAxis1 = (extAxis.getExtAxisType(robotNo, 1) != 0);
		boolean isExtAxis2 = (extAxis.getExtAxisType(robotNo, 2) != 0);
		mAxisNoSpinner.setAdapter(App.AxisType.createArrayAdapter(getActivity(), isExtAxis1, isExtAxis2));
	}
}
