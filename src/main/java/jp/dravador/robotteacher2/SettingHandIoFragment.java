/*
 * Fragment screen for viewing and editing the hand I/O settings of four hand solenoid rows on two
 * arms, numbered 1 (lower) and 2 (upper). When sending starts, it requests arm 1's settings and,
 * once those succeed, arm 2's; only after arm 2 arrives are the views filled from the selected
 * arm's array. Apply copies the views into that arm's array, checks ranges and duplicates across
 * both arms, then asks for confirmation. The set command is sent only if the panel status is zero,
 * and both commands report back through onCompleteWriteCmd.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashSet;
import java.util.Set;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetHandIoSettingCmd;
import jp.dravador.robotteacher2.communication.ExecSetHandIoSettingCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.IoSignalSetting;

/**
 * Screen that fetches, shows, validates and writes back the hand I/O settings for the arm chosen
 * in the target arm spinner.
 */
public class SettingHandIoFragment extends Setting2FragmentBase  implements View.OnClickListener {
	// fragment構築用.
	public static final FragmentBase.FragmentUtilBase<SettingHandIoFragment> UTIL = new FragmentBase.FragmentUtilBase<>(SettingHandIoFragment.class);
	static { UTIL.register(); }
	public static String getMultiStackClassName() {return UTIL.MULTISTACK_CLASSNAME;}

	// UI コントロール.
	private Spinner mTargetArmSpinner = null;
	private Button mApplyButton = null;

	// 内部変数.
	private int mTargetArm = 1;
	private int mHandSolNo = 1;
	/**
	 * One entry per solenoid row; index i lines up with index i of the three id arrays and of both
	 * settings arrays.
	 */
	private IoSignalSettingView[] mIoSignalSettingViews = {
			new IoSignalSettingView(),
			new IoSignalSettingView(),
			new IoSignalSettingView(),
			new IoSignalSettingView(),
	};
	@SuppressWarnings({"serial"})
	private int[] mSolTypeSpinnerIds = new int[]{
			R.id.hand1_type_spinner,
			R.id.hand2_type_spinner,
			R.id.hand3_type_spinner,
			R.id.hand4_type_spinner,
	};
	/**
	 * Close signal fields; initView stores them as signalEdit[0] of each row.
	 */
	@SuppressWarnings({"serial"})
	private int[] mCloseSignalEditIds = new int[]{
			R.id.hand1_close_signal_edit,
			R.id.hand2_close_signal_edit,
			R.id.hand3_close_signal_edit,
			R.id.hand4_close_signal_edit,
	};
	/**
	 * Open signal fields; initView stores them as signalEdit[1], and setSolType may hide them.
	 */
	@SuppressWarnings({"serial"})
	private int[] mOpenSignalEditIds = new int[]{
			R.id.hand1_open_signal_edit,
			R.id.hand2_open_signal_edit,
			R.id.hand3_open_signal_edit,
			R.id.hand4_open_signal_edit,
	};

	/**
	 * Values for arm 1; both arrays are kept at once so checkDuplicate can compare signal numbers
	 * across arms.
	 */
	private IoSignalSetting[] mLowerIoSignalSettings = {
			new IoSignalSetting(),
			new IoSignalSetting(),
			new IoSignalSetting(),
			new IoSignalSetting(),
	};
	private IoSignalSetting[] mUpperIoSignalSettings = {
			new IoSignalSetting(),
			new IoSignalSetting(),
			new IoSignalSetting(),
			new IoSignalSetting(),
	};

	// 設定パラメータ.
	@SuppressWarnings({"serial"})
	private static final String ARG_TARGET_ARM = "TargetArm";
	@SuppressWarnings({"serial"})
	private static final String ARG_HAND_SOL_NO = "HandSolNo";

	// デフォルトコンストラクタ.
	public SettingHandIoFragment() {
		super();
	}
	@SuppressLint("ValidFragment")
	public SettingHandIoFragment(Bundle args) {
		super(args);
	}

	@Override
	public String onGetFragmentClassName() {return UTIL.MULTISTACK_CLASSNAME;}

	/**
	 * Keys missing from the chosen bundle leave the defaults of 1 in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// パラメータを取得します。
		Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
		if (args != null) {
			if (args.containsKey(ARG_TARGET_ARM)) {
				mTargetArm = args.getInt(ARG_TARGET_ARM);
			}
			if (args.containsKey(ARG_HAND_SOL_NO)) {
				mHandSolNo = args.getInt(ARG_HAND_SOL_NO);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_TARGET_ARM, mTargetArm);
		outState.putInt(ARG_HAND_SOL_NO, mHandSolNo);
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_hand_io;
	}

	/**
	 * Binds the four rows by index through the id arrays, then attaches adapters and listeners.
	 */
	@Override
	protected void initView(View rootView) {
		mTargetArmSpinner = (Spinner) rootView.findViewById(R.id.target_arm_spinner);
		for (int i=0; i<mIoSignalSettingViews.length; i++) {
			mIoSignalSettingViews[i].handTypeSpinner = (Spinner) rootView.findViewById(mSolTypeSpinnerIds[i]);
			mIoSignalSettingViews[i].signalEdit[0] = (ExValueEditText) rootView.findViewById(mCloseSignalEditIds[i]);
			mIoSignalSettingViews[i].signalEdit[1] = (ExValueEditText) rootView.findViewById(mOpenSignalEditIds[i]);
		}
		mApplyButton = (Button) rootView.findViewById(R.id.apply_button);
		mApplyButton.setOnClickListener(this);

		mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
		// Because of the inequality guard, selecting the arm already held (e.g. on restore) sends
		// nothing; a real change refetches both arms, starting from arm 1.
		mTargetArmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int targetArm = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
				if (mTargetArm != targetArm) {
					mTargetArm = targetArm;

					// アームが変更された場合はコントローラから取得し直します。
					sendGetHandIoSettingCmd(1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		for (IoSignalSettingView ioSignalView : mIoSignalSettingViews) {
			ioSignalView.handTypeSpinner.setAdapter(CommConstants.HandSolType.createArrayAdapter(getActivity()));
			// A single listener serves every row; setSolType finds the row by matching parent
			// against each row's spinner.
			ioSignalView.handTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					int handType = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
					setSolType(parent, handType);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		for (IoSignalSettingView ioSignalView : mIoSignalSettingViews) {
			// The bounds given here are what isRange tests later in checkRange.
			ioSignalView.signalEdit[0].setRange(App.getCommManager().getOutputSignalMax(), 1);
			ioSignalView.signalEdit[1].setRange(App.getCommManager().getOutputSignalMax(), 1);
		}
	}

	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		return SHOW_EMPTYVIEW_ON_AUTO;
	}

	@Override
	protected void updateToView() {
		super.updateToView();
		// Selects by stored arm value rather than by position, via the adapter's getPosition.
		mTargetArmSpinner.setSelection(((IntStringPairArrayAdapter) mTargetArmSpinner.getAdapter()).getPosition(mTargetArm));
	}

	@Override
	protected void updateFromView() {
		super.updateFromView();
		mTargetArm = ((IntStringPair) mTargetArmSpinner.getSelectedItem()).getInt();
		for (int i = 0; i<mIoSignalSettingViews.length; i++) {
			// This local shares the field's name but holds the upper array when arm 2 is selected;
			// only the selected arm's array is overwritten.
			IoSignalSetting[] mLowerIoSignalSettings = (mTargetArm == 1) ? this.mLowerIoSignalSettings : this.mUpperIoSignalSettings;
			mLowerIoSignalSettings[i].solType = ((IntStringPair) mIoSignalSettingViews[i].handTypeSpinner.getSelectedItem()).getInt();
			mLowerIoSignalSettings[i].signal1 = StringHelper.intOf(mIoSignalSettingViews[i].signalEdit[0].getText().toString());
			// The open signal is stored even while its field is hidden; checkDuplicate ignores it
			// unless solType is 1.
			mLowerIoSignalSettings[i].signal2 = StringHelper.intOf(mIoSignalSettingViews[i].signalEdit[1].getText().toString());
		}
	}

	@Override
	public void onClick(View v) {
		App.hideSoftKeyboard(getActivity().getApplication(), v);
		// Must run before validation so checkDuplicate sees the edited values rather than the last
		// fetched ones.
		updateFromView();

		switch (v.getId()) {
			case R.id.apply_button:
				// 入力チェックを行います.
				if (!checkRange()) {
					AlertHelper.showMessageBox(
							getFragmentManager(),
							R.string.setting_hand_io,
							getString(R.string.msg_alert_setting_value_error));
					break;
				}
				// checkDuplicate returns the repeated signal number, or 0 when there is none.
				if (checkDuplicate() != 0) {
					AlertHelper.showMessageBox(
							getFragmentManager(),
							R.string.setting_hand_io,
							getString(R.string.msg_alert_duplicate_signal_no));
					break;
				}

				IoSignalSetting[] settings = (mTargetArm == 1) ? mLowerIoSignalSettings : mUpperIoSignalSettings;
				// After updateFromView this value equals mTargetArm, so the arm and the array
				// passed always match.
				setHandIoSettingWithAlert(((IntStringPair) mTargetArmSpinner.getSelectedItem()).getInt(), settings);
				break;
		}
	}

	@Override
	protected void onStartSendCommands() {
		super.onStartSendCommands();
		// Starts the fetch chain; arm 2 is requested from onCompleteWriteCmd once arm 1 succeeds.
		sendGetHandIoSettingCmd(1);
	}

	@Override
	protected void onStopSendCommands() {
		super.onStopSendCommands();
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Returns true only for the two hand I/O command types, so other write commands remain
		// unhandled here.
		boolean bHandled = true;
		if (cmd instanceof ExecGetHandIoSettingCmd) {
			if (cmd.isSucceeded()) {
				ExecGetHandIoSettingCmd getHandIoSettingCmd = (ExecGetHandIoSettingCmd) cmd;
				// The reply is stored by its robot number, not by the arm currently selected.
				IoSignalSetting[] ioSignalSettings =
						(getHandIoSettingCmd.nRobotNo == 1) ? mLowerIoSignalSettings : mUpperIoSignalSettings;
				// 値を設定します。
				for (int i=0; i<mIoSignalSettingViews.length; i++) {
					ioSignalSettings[i].solType = getHandIoSettingCmd.handSettings[i];
					ioSignalSettings[i].signal1 = getHandIoSettingCmd.handNumbers1[i];
					ioSignalSettings[i].signal2 = getHandIoSettingCmd.handNumbers2[i];
				}
				if (getHandIoSettingCmd.nRobotNo == 1) {
					// 下アームの取得後は上アームを取得します。
					sendGetHandIoSettingCmd(2);
				} else {
					// Views are refreshed only after arm 2 succeeds; a failure on arm 1 ends the
					// chain and leaves the views unchanged.
					updateSignalStatus();
				}
			} else {
				// 失敗を通知します。
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.setting_hand_io,
						getString(R.string.msg_alert_failed_to_get_hand_io_setting));
			}
		} else if (cmd instanceof ExecSetHandIoSettingCmd) {
			if (cmd.isSucceeded()) {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.setting_hand_io,
						getString(R.string.msg_alert_completed_set_hand_io_setting));
			} else {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.setting_hand_io,
						getString(R.string.msg_alert_failed_to_set_hand_io_setting));
			}
		} else {
			bHandled = false;
		}

		return bHandled;
	}

	/**
	 * Builds the confirmation text, placing the system-range warning first when any visible field
	 * holds a system-range number.
	 */
	private void setHandIoSettingWithAlert(final int robot, final IoSignalSetting[] settings) {
		StringBuilder sb = new StringBuilder();
		if (!checkSystemRange()) {
			String msg = String.format(getString(R.string.msg_alert_io_number_system_range),
					getString(R.string.msg_alert_io_number_output_signal_range),
					getString(R.string.msg_alert_io_number_output_usable_range));
			sb.append(msg).append("\n");
		}
		sb.append(getString(R.string.msg_alert_confirm_set_hand_io_setting));

		AlertHelper.showMessageBox(
				getFragmentManager(),
				R.string.setting_hand_io,
				sb.toString(),
				true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// The panel status is checked at the moment of confirmation, not when
						// Apply was pressed.
						if (App.getRobotPanelStatus() != 0) {
							AlertHelper.showMessageBox(
									sThis().getFragmentManager(),
									R.string.setting_hand_io,
									sThis().getString(R.string.msg_alert_status_nonoperational));
						} else {
							((SettingHandIoFragment) sThis()).sendSetHandIoSettingCmd(robot, settings);
						}
						return true;
					}
				}
		);
	}

	/**
	 * ロボットコントローラから手先IO設定を取得します。
	 * @param robot 取得するロボット(1:下アーム,2:上アーム)
	 */
	private boolean sendGetHandIoSettingCmd(int robot) {
		// The result of pushWriteRequest is returned, but the callers here ignore it.
		ExecGetHandIoSettingCmd cmd = new ExecGetHandIoSettingCmd();
		cmd.nRobotNo = robot;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * ロボットコントローラへ手先IO設定を書き込みます。
	 * @param robot 書き込むロボット(1:下アーム,2:上アーム)
	 */
	private boolean sendSetHandIoSettingCmd(int robot, IoSignalSetting[] settings) {
		ExecSetHandIoSettingCmd cmd = new ExecSetHandIoSettingCmd();
		cmd.nRobotNo = robot;
		// Copies settings.length entries, so the command's three arrays must hold at least that
		// many (four here).
		for (int i = 0; i<settings.length; i++) {
			cmd.handSettings[i] = settings[i].solType;
			cmd.handNumbers1[i] = settings[i].signal1;
			cmd.handNumbers2[i] = settings[i].signal2;
		}
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * Type 0 hides the open field and type 1 shows it; any other value leaves visibility
	 * unchanged. INVISIBLE keeps the field's layout space.
	 */
	private void setSolType(View parent, int type) {
		for (IoSignalSettingView ioSignalView : mIoSignalSettingViews) {
			if (parent == ioSignalView.handTypeSpinner) {
				switch (type) {
					case 0:
						ioSignalView.signalEdit[1].setVisibility(View.INVISIBLE);
						break;
					case 1:
						ioSignalView.signalEdit[1].setVisibility(View.VISIBLE);
						break;
				}
			}
		}
	}

	/**
	 * Fills each row from the selected arm's array. setSelection fires the row spinner's listener,
	 * which updates the open field's visibility through setSolType.
	 */
	private void updateSignalStatus() {
		for (int i = 0; i<mIoSignalSettingViews.length; i++) {
			Spinner spinner = mIoSignalSettingViews[i].handTypeSpinner;
			IoSignalSetting[] mLowerIoSignalSettings = (mTargetArm == 1) ? this.mLowerIoSignalSettings : this.mUpperIoSignalSettings;
			spinner.setSelection(((IntStringPairArrayAdapter) spinner.getAdapter()).getPosition(mLowerIoSignalSettings[i].solType));
			mIoSignalSettingViews[i].signalEdit[0].setText(String.valueOf(mLowerIoSignalSettings[i].signal1));
			mIoSignalSettingViews[i].signalEdit[1].setText(String.valueOf(mLowerIoSignalSettings[i].signal2));
		}
	}

	/**
	 * Returns false at the first row whose close field, or visible open field, is outside its set
	 * range.
	 */
	private boolean checkRange() {
		boolean bRet = false;
		for (int i = 0; i<mIoSignalSettingViews.length; i++) {
			if (!mIoSignalSettingViews[i].signalEdit[0].isRange() ||
					(mIoSignalSettingViews[i].signalEdit[1].getVisibility() == View.VISIBLE &&
					!mIoSignalSettingViews[i].signalEdit[1].isRange())) {
				return bRet;
			}
		}
		bRet = true;
		return bRet;
	}

	/**
	 * One set spans both arms, lower first and then upper. For example, a lower row with close 20
	 * and an upper row with close 20 returns 20 when the upper row is reached. An open signal
	 * counts only when solType is 1.
	 */
	private int checkDuplicate() {
		Set<Integer> hs = new HashSet<>();
		int i;
		for (i=0; i<mLowerIoSignalSettings.length; i++) {
			if (hs.contains(mLowerIoSignalSettings[i].signal1)) {
				return mLowerIoSignalSettings[i].signal1;
			}
			hs.add(mLowerIoSignalSettings[i].signal1);
			if (mLowerIoSignalSettings[i].solType == 1) {
				if (hs.contains(mLowerIoSignalSettings[i].signal2)) {
					return mLowerIoSignalSettings[i].signal2;
				}
				hs.add(mLowerIoSignalSettings[i].signal2);
			}
		}
		for (i=0; i<mUpperIoSignalSettings.length; i++) {
			if (hs.contains(mUpperIoSignalSettings[i].signal1)) {
				return mUpperIoSignalSettings[i].signal1;
			}
			hs.add(mUpperIoSignalSettings[i].signal1);
			if (mUpperIoSignalSettings[i].solType == 1) {
				if (hs.contains(mUpperIoSignalSettings[i].signal2)) {
					return mUpperIoSignalSettings[i].signal2;
				}
				hs.add(mUpperIoSignalSettings[i].signal2);
			}
		}
		return 0;
	}

	/**
	 * システム範囲(1～16)のIO番号が設定されているかを確認します。
	 * @return true:システム範囲の番号なし, false:システム範囲の番号あり
	 */
	private boolean checkSystemRange() {
		boolean bRet = false;
		for (IoSignalSettingView views : mIoSignalSettingViews) {
			for (EditText editText : views.signalEdit) {
				if (editText.getVisibility() == View.VISIBLE) {
					// Reads the field text directly, not the settings arrays, so hidden open
					// fields are never counted.
					int signalNo = StringHelper.intOf(editText);
					if (signalNo >= CommConstants.SignalNumber.OUTPUT_MIN && signalNo <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) {
						return bRet;
					}
				}
			}
		}
		bRet = true;
		return bRet;
	}

	/**
	 * Widgets of one solenoid row: the type spinner, then the close field at [0] and the open
	 * field at [1].
	 */
	private class IoSignalSettingView {
		Spinner handTypeSpinner;
		ExValueEditText[] signalEdit = new ExValueEditText[2];
	}
}
