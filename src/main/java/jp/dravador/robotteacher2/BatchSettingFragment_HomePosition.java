/*
 * Lets the user edit the home-position section of a level-1 batch folder: per-arm and
 * per-home-number joint values with enable flags, the return-home option, safety distance per arm,
 * and the tool distance. Edits go into mTempInfo, a copy of the folder's mCurrentInfo. They are
 * written back only when the user confirms Apply/OK, or confirms when switching away from a
 * changed arm or home number. The "get" buttons each ask for confirmation and then queue a command
 * on the shared RobotCommManager. The reply comes back through onCompleteWriteCmd, which fills the
 * on-screen fields. Those buttons are enabled only while communication is reported good.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.SerializeHelper;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecGetHomeParametersCmd;
import jp.dravador.robotteacher2.communication.ExecGetOriginSettingCmd;
import jp.dravador.robotteacher2.communication.ExecGetReturnHomeOptionCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchSetting_HomePosition;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.SettingHomePosiParameter;

/**
 * バッチの原点設定フラグメントです
 */
public class BatchSettingFragment_HomePosition extends BatchSettingFragmentBase implements RobotCommManager.RobotCommCmdCallback {

	/**
	 * Bundle keys used both by onSaveInstanceState and onCreate, so a recreated fragment gets back
	 * its uncommitted copy and its three arm/home selections.
	 */
	private static final String ARG_BATCH_SETTING_INFO = "BatchSettingInfo";
	private static final String ARG_TARGET_ARM = "TargetArm";
	private static final String ARG_HOME_NO = "HomeNo";
	private static final String ARG_SAFETY_ARM = "SafetyArm";

	/** このクラスのユーティリティ */
	public static final FragmentUtilBase<BatchSettingFragment_HomePosition> UTIL =
			new BatchSettingFragmentUtilBase<BatchSettingFragment_HomePosition>(BatchSettingFragment_HomePosition.class);

	static {
		// Runs once when the class is loaded, so the utility knows this fragment class before any
		// instance is created.
		UTIL.register();
	}

	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	public String onGetFragmentClassName() {
		return getMultiStackClassName();
	}

	/**
	 * Dialog callbacks in this class call this at click time rather than capturing the instance
	 * that opened the dialog, so they act on whichever instance sThis resolves for this class.
	 */
	protected static BatchSettingFragment_HomePosition _sThis() {
		return (BatchSettingFragment_HomePosition)sThis(BatchSettingFragment_HomePosition.class);
	}

	public BatchSettingFragment_HomePosition() {
		super();
	}

	/**
	 * Hands the argument bundle to the base class; onCreate later reads it back through
	 * App.chooseFragmentBundle.
	 */
	@SuppressLint("ValidFragment")
	public BatchSettingFragment_HomePosition(Bundle args) {
		super(args);
	}

	/** 初期作成時の処理 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each key is optional; a missing key leaves the field at its default (arm 1, home 1,
		// safety arm 1, no temp copy).
		Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
		if (args != null) {
			if (args.containsKey(ARG_BATCH_SETTING_INFO)) {
				// Restores the uncommitted edit copy, so edits survive recreation even though they
				// were never applied to the batch.
				mTempInfo = SerializeHelper.DeSerialize(BatchSetting_HomePosition.class, args.getString(ARG_BATCH_SETTING_INFO));
			}
			if (args.containsKey(ARG_TARGET_ARM)) {
				mTargetArm = args.getInt(ARG_TARGET_ARM);
			}
			if (args.containsKey(ARG_HOME_NO)) {
				mHomeNo = args.getInt(ARG_HOME_NO);
			}
			if (args.containsKey(ARG_SAFETY_ARM)) {
				mSafetyArm = args.getInt(ARG_SAFETY_ARM);
			}
		}

		// mCurrentInfo is the folder's own homePositionSetting object, so copyFrom into it changes
		// the batch data directly.
		mLevel1Folder = (BatchFolderLevel1)App.getBatches().getRoot().<BatchFolderLevel1>getByPath(getFragmentPath(), App.CompType.ITEMS);
		mCurrentInfo = mLevel1Folder.homePositionSetting;

		// With no saved copy, editing starts from a clone, so nothing touches the batch until a
		// confirm dialog copies values back.
		if (mTempInfo == null) {
			mTempInfo = mCurrentInfo.clone();
		}
	}

	/** フラグメントの状態保存時処理 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Mirrors the keys read in onCreate; the temp object is stored as a serialized string.
		outState.putString(ARG_BATCH_SETTING_INFO, SerializeHelper.SerializeQuietry(mTempInfo));
		outState.putInt(ARG_TARGET_ARM, mTargetArm);
		outState.putInt(ARG_HOME_NO, mHomeNo);
		outState.putInt(ARG_SAFETY_ARM,  mSafetyArm);
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_setting_home_position;
	}

	/**
	 * 画面の初期表示処理です
	 */
	@Override
	protected void initView(View rootView) {
		// Each view array is filled index by index from its id array, so the id arrays and view
		// arrays must keep the same six-slot order (JT1–JT4, then EXT1, EXT2).
		mOkButton = (Button)rootView.findViewById(R.id.batchitem_ApplyButton);
		mApplyButton = (Button)rootView.findViewById(R.id.batchitem_OkButton);
		mTargetArmSpinner = (Spinner)rootView.findViewById(R.id.target_arm_spinner);
		mHomePosiNoSpinner = (Spinner)rootView.findViewById(R.id.home_posi_no_spinner);
		mGetCurrentHomePosiButton = (Button)rootView.findViewById(R.id.get_current_home_posi_button);
		mGetSettingHomePosiButton = (Button)rootView.findViewById(R.id.get_setting_home_posi_button);
		for (int i = 0; i < mHomeEnableCheckIds.length; i++) {
			mHomeEnableChecks[i] = (CheckBox)rootView.findViewById(mHomeEnableCheckIds[i]);
		}
		for (int i = 0; i < mHomePointCaptionIds.length; i++) {
			mHomePointCaptions[i] = (TextView)rootView.findViewById(mHomePointCaptionIds[i]);
		}
		for (int i = 0; i < mHomePointEditIds.length; i++) {
			mHomePointEdits[i] = (EditText)rootView.findViewById(mHomePointEditIds[i]);
		}
		for (int i = 0; i < mHomePointUnitIds.length; i++) {
			mHomePointUnits[i] = (TextView)rootView.findViewById(mHomePointUnitIds[i]);
		}
		mAccurEdit = (EditText)rootView.findViewById(R.id.home_posi_accur_edit);
		mReturnHomeOptionSpinner = (Spinner)rootView.findViewById(R.id.return_to_home_option_spinner);
		mReturnHomeOptionApplyButton = (Button)rootView.findViewById(R.id.get_return_to_home_option_button);
		mSafetyArmSpinner = (Spinner)rootView.findViewById(R.id.safety_target_arm_spinner);
		mSafetyDistanceEdit = (EditText)rootView.findViewById(R.id.safety_distance_edit);
		mSafetyGetCurrentButton = (Button)rootView.findViewById(R.id.safety_distance_get_curent_button);
		mSafetyGetSettingButton = (Button)rootView.findViewById(R.id.safety_distance_get_setting_button);
		mToolDistanceEdit = (EditText)rootView.findViewById(R.id.tool_distance_edit);
		mToolGetCurrentButton = (Button)rootView.findViewById(R.id.tool_distance_get_curent_button);
		mToolGetSettingButton = (Button)rootView.findViewById(R.id.tool_distance_get_setting_button);

		// The shared onClick switches on the view id, not on these fields.
		mOkButton.setOnClickListener(this);
		mApplyButton.setOnClickListener(this);
		mGetCurrentHomePosiButton.setOnClickListener(this);
		mGetSettingHomePosiButton.setOnClickListener(this);
		mReturnHomeOptionApplyButton.setOnClickListener(this);
		mSafetyGetCurrentButton.setOnClickListener(this);
		mSafetyGetSettingButton.setOnClickListener(this);
		mToolGetCurrentButton.setOnClickListener(this);
		mToolGetSettingButton.setOnClickListener(this);

		// The second argument to createArrayAdapter is 0 here, as it is for the safety arm
		// spinner.
		mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
		mTargetArmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Before leaving the old arm, the edit fields are saved into mTempInfo under the
				// old (home, arm) pair and compared with the committed values. If they differ, a
				// confirm dialog is queued for that old pair. The dialog does not block, so the
				// view is repainted for the new arm and mTargetArm is updated at once. For
				// example, with arm 1 → 2 on home 1, temp(1,1) is saved and may be confirmed, and
				// the fields then show temp(1,2).
				int selected = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
				// The equality guard also makes programmatic setSelection calls with the current
				// value (as in updateToView) do nothing.
				if (mTargetArm != selected) {
					updateHomePositionTempinfo(mHomeNo, mTargetArm);
					SettingHomePosiParameter current = mCurrentInfo.getHomePosi(mHomeNo, mTargetArm);
					SettingHomePosiParameter temp = mTempInfo.getHomePosi(mHomeNo, mTargetArm);
					if (current.isChanged(temp)) {
						confirmUpdateHomePosiSettingWithAlert(mHomeNo, mTargetArm);
					}
					updateHomePositionView(mHomeNo, selected);
					mTargetArm = selected;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		mHomePosiNoSpinner.setAdapter(CommConstants.HomeNo.createArrayAdapter(getActivity()));
		mHomePosiNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same save-compare-confirm-repaint sequence as the arm spinner, but keyed on the
				// home number; the arm stays fixed.
				int selected = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
				if (mHomeNo != selected) {
					updateHomePositionTempinfo(mHomeNo, mTargetArm);
					SettingHomePosiParameter current = mCurrentInfo.getHomePosi(mHomeNo, mTargetArm);
					SettingHomePosiParameter temp = mTempInfo.getHomePosi(mHomeNo, mTargetArm);
					if (current.isChanged(temp)) {
						confirmUpdateHomePosiSettingWithAlert(mHomeNo, mTargetArm);
					}
					updateHomePositionView(selected, mTargetArm);
					mHomeNo = selected;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		mReturnHomeOptionSpinner.setAdapter(CommConstants.ReturnHomeOption.createArrayAdapter(getActivity()));
		mReturnHomeOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int selected = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
				// A single value with no per-arm copy, so it goes straight into mTempInfo without
				// a confirm step.
				if (mTempInfo.returnHomeOption != selected) {
					mTempInfo.returnHomeOption = selected;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		mSafetyArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
		mSafetyArmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int selected = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
				// Saves the edit field under the old safety arm, then compares the two floats
				// exactly. Any difference queues the confirm dialog for the old arm before the
				// field is repainted with the new arm's value.
				if (mSafetyArm != selected) {
					updateSafetyDistanceTempinfo(mSafetyArm);
					float current = mCurrentInfo.getSafetyDistance(mSafetyArm);
					float temp = mTempInfo.getSafetyDistance(mSafetyArm);
					if (current != temp) {
						confirmUpdateSafetyDistanceSettingWithAlert(mSafetyArm);
					}
					updateSafetyDistanceView(selected);
					mSafetyArm = selected;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// Base-axis units and the JT3 range use the robot model reported by the comm manager and
		// point type 0.
		updateBaseCaptionAndUnit(App.getCommManager().getRobotModelType(), 0);
		// Called only here, so external-axis row visibility follows the arm selected when the view
		// is built.
		setExtAxisState(this.mTargetArm, App.getCommManager().getExtAxis());
		// Initial enable state of the get buttons; later changes come from connection updates and
		// the cycle read.
		setButtonStatus(App.getCommManager().isCommunicationGood());
	}

	@Override
	protected int getSettingStringId() {
		return R.string.setting_home_posi;
	}

	@Override
	protected void updateToView() {
		super.updateToView();
		// Selections are set from the fields. Because the spinner listeners compare against those
		// same fields, these calls do not trigger saving or confirmation.
		mTargetArmSpinner.setSelection(((IntStringPairArrayAdapter)mTargetArmSpinner.getAdapter()).getPosition(this.mTargetArm));
		mHomePosiNoSpinner.setSelection(((IntStringPairArrayAdapter)mHomePosiNoSpinner.getAdapter()).getPosition(this.mHomeNo));
		mReturnHomeOptionSpinner.setSelection(((IntStringPairArrayAdapter)mReturnHomeOptionSpinner.getAdapter()).getPosition(mTempInfo.returnHomeOption));
		// Values are shown from mTempInfo, not mCurrentInfo, so restored uncommitted edits
		// reappear.
		updateHomePositionView(this.mHomeNo, this.mTargetArm);
		updateSafetyDistanceView(this.mSafetyArm);
		mSafetyArmSpinner.setSelection(((IntStringPairArrayAdapter)mSafetyArmSpinner.getAdapter()).getPosition(this.mSafetyArm));
		// Tool distance is a single value, not per arm.
		mToolDistanceEdit.setText(Float.toString(mTempInfo.distanceBetweenTools));
	}

	@Override
	protected void updateFromView() {
		super.updateFromView();
		// Arm and home number are re-read from the spinners first, so the edit fields are stored
		// under the pair currently selected.
		this.mTargetArm = ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt();
		this.mHomeNo = ((IntStringPair)mHomePosiNoSpinner.getSelectedItem()).getInt();
		updateHomePositionTempinfo(this.mHomeNo, this.mTargetArm);
		mTempInfo.returnHomeOption = ((IntStringPair)mReturnHomeOptionSpinner.getSelectedItem()).getInt();
		// The safety edit is stored under mSafetyArm before that field is refreshed from the
		// spinner.
		updateSafetyDistanceTempinfo(this.mSafetyArm);
		this.mSafetyArm = ((IntStringPair)mSafetyArmSpinner.getSelectedItem()).getInt();
		// Parsed through StringHelper.floatOf, the same way as every other numeric field here.
		mTempInfo.distanceBetweenTools = StringHelper.floatOf(mToolDistanceEdit);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.batchitem_OkButton:
		case R.id.batchitem_ApplyButton:
			// Both buttons share this path; only the OK id sets back, which leaves the page after
			// applying.
			boolean back = (v.getId() == R.id.batchitem_OkButton);
			// A non-empty message stops here with a message box. As shown, canSetData returns
			// null, so this branch is not reached.
			String errorMessage = canSetData(mTempInfo);
			if (errorMessage != null && errorMessage.length() > 0) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply, getString(R.string.msg_alert_confirm_apply_setting));
			}
			else if (!mCurrentInfo.isChanged(mTempInfo)) {
				// Nothing differs from the committed copy: OK just goes back and Apply does
				// nothing.
				if (back) App.BackPageStack(getActivity());
			}
			else {
				// Changes exist, so the user must confirm before mCurrentInfo is overwritten.
				settingdCompleteWithAleart(back);
			}
			break;
		case R.id.get_current_home_posi_button:
			// The arm number is captured now; the reply fills the six point edit fields.
			getCurrentHomePosiWithAlert(this.mTargetArm);
			break;
		case R.id.get_setting_home_posi_button:
			getSettingHomePosiWithAlert(this.mTargetArm, this.mHomeNo);
			break;
		case R.id.get_return_to_home_option_button:
			getCurrentReturnOptionWithAlert();
			break;
		case R.id.safety_distance_get_curent_button:
			// Safety get buttons send the currently selected safety arm.
			getCurrentSafetyDistanceWithAlert(this.mSafetyArm);
			break;
		case R.id.safety_distance_get_setting_button:
			getSettingSafetyDistanceWithAlert(this.mSafetyArm);
			break;
		case R.id.tool_distance_get_curent_button:
			// Tool-distance requests also send mSafetyArm as the arm number.
			getCurrentToolDistanceWithAlert(this.mSafetyArm);
			break;
		case R.id.tool_distance_get_setting_button:
			getSettingToolDistanceWithAlert(this.mSafetyArm);
			break;
		}
	}

	/**
	 * 設定を適用します
	 * @param back trueを指定すると適用後にバックとします
	 */
	private void settingdCompleteWithAleart(final boolean back) {
		// String resource ids for the arm and home labels shown in the confirmation text.
		int targetRobotId = App.RobotArmType.getStringResourceIdFor(this.mTargetArm);
		int homeNoId = CommConstants.HomeNo.getStringResourceIdFor(this.mHomeNo);
		int safetyRobotId = App.RobotArmType.getStringResourceIdFor(this.mSafetyArm);

		StringBuilder text = new StringBuilder();
		// Builds the confirm line and a blank line, then one bullet per section. The first bullet
		// reads like "- <home posi>(<arm>/<home>)", naming the currently selected arm and home
		// number.
		text.append(getString(R.string.msg_alert_confirm_apply_setting)).append("\n\n");
		text.append("- ").append(getString(R.string.setting_home_posi)).append("(")
				.append(String.format("%1$s/%2$s", getString(targetRobotId), getString(homeNoId)))
				.append(")\n");
		text.append("- ").append(getString(R.string.return_to_home_option_when_both_arm)).append("\n");
		text.append("- ").append(getString(R.string.home_safety_distance_setting))
				.append("(").append(getString(safetyRobotId)).append(")\n");
		text.append("- ").append(getString(R.string.home_tool_distance_setting));

		// Applying runs only from the confirm button's callback, through _sThis().
		AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply, text.toString(), true,
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					_sThis().apllySetting(back);
					return true;
				}
			});
	}

	/**
	 * 設定を適用します
	 * @param back trueを指定すると適用後にバックとします
	 */
	private void apllySetting(boolean back) {
		// Copies every edited section into the folder's object at once, then marks the folder
		// changed so the batch store records the modification.
		mCurrentInfo.copyFrom(mTempInfo);
		App.getBatches().setChanged(mLevel1Folder);
		if (back) {
			App.BackPageStack(getActivity());
		}
	}

	/**
	 * 現在の設定で設定可能か判断します。
	 * @param tempInfo 判断する設定です。
	 * @return 設定不可能な場合はエラーメッセージを、可能な場合はnullを返します。
	 */
	@SuppressWarnings("static-method")
	private String canSetData(BatchSetting_HomePosition tempInfo) {
		// Returns null, which the caller treats as "the setting can be applied".
		return null;
	}

	/* セットアップ系処理 */

	@Override
	public void onStart() {
		super.onStart();
		// The listener receives command completions and connection updates; the cycle read
		// periodically refreshes the common robot status that onFinishReadCycle reads.
		App.getCommManager().addCmdListener(this);
		App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
	}

	@Override
	public void onStop() {
		// Unregisters in reverse order of onStart so no callbacks reach a stopped fragment.
		App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}

	/* 通信系処理 */

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean isCommunicating) {}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean isConnected) {
		// setButtonStatus also requires isCommunicationGood, so a true connection flag alone may
		// still leave the buttons disabled.
		setButtonStatus(isConnected);
	}

	@Override
	public void onFinishReadCycle (RobotCommManager sender) {
		// Fills a fresh command object from the cycle-read cache; its success flag decides whether
		// the get buttons can be enabled.
		GetRobotStatusCmd cmdStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, cmdStateCommon);
		if (cmdStateCommon.isSucceeded()) {
			setButtonStatus(true);
		}
		else {
			setButtonStatus(false);
		}
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Stays true for the four command types handled below; any other command returns false.
		boolean ret = true;
		if (cmd instanceof ExecGetCurrentPointCmd) {
			if (cmd.isSucceeded()) {
				// Declared final so the confirm dialog's callback can use it later.
				final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd)cmd;
				// 範囲外の現在位置が読み込まれたら警告し、確認後に読み込む
				if (curPointCmd.outOfRange != 0) {
					// The message lists the axes reported out of range. Values are loaded only if
					// the user confirms; declining leaves the edit fields as they were.
					String msg = getString(R.string.msg_alert_confirm_get_out_of_range_position,
							CommConstants.CurrentPosition.getAxisOverRangeMsg(getActivity(), curPointCmd.outOfRange));
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.current_position_out_of_range, msg, true,
							new AlertHelperDialogData.AlertHelperOnClickListener() {
								@Override
								public boolean onClick(AlertHelperDialogData data) {
									_sThis().setHomePointEditViews(curPointCmd);
									AlertHelper.showMessageBox(_sThis().getFragmentManager(), R.string.setting_home_posi,
											_sThis().getString(R.string.msg_alert_completed_get_current_positon));
									return true;
								}
							});
				}
				else {
					// In range: the values are loaded immediately, then a completion notice is
					// shown.
					setHomePointEditViews(curPointCmd);
					AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_home_posi,
							getString(R.string.msg_alert_completed_get_current_positon));
				}
			}
			else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_home_posi,
						getString(R.string.msg_alert_failed_to_get_current_positon));
			}
		}
		else if (cmd instanceof ExecGetOriginSettingCmd) {
			if (cmd.isSucceeded()) {
				// Fills only the edit fields, accuracy field and checkboxes. mTempInfo is updated
				// later, when the selection changes or updateFromView runs.
				ExecGetOriginSettingCmd gotCmd = (ExecGetOriginSettingCmd)cmd;
				mHomePointEdits[0].setText(String.valueOf(gotCmd.originValue.jt1));
				mHomePointEdits[1].setText(String.valueOf(gotCmd.originValue.jt2));
				mHomePointEdits[2].setText(String.valueOf(gotCmd.originValue.jt3));
				mHomePointEdits[3].setText(String.valueOf(gotCmd.originValue.jt4));
				mHomePointEdits[4].setText(String.valueOf(gotCmd.originValue.ext1));
				mHomePointEdits[5].setText(String.valueOf(gotCmd.originValue.ext2));
				mAccurEdit.setText(String.valueOf(gotCmd.originValue.accur));
				mHomeEnableChecks[0].setChecked(CommConstants.HomeEnable.toBoolState(gotCmd.originValue.enableJT1));
				mHomeEnableChecks[1].setChecked(CommConstants.HomeEnable.toBoolState(gotCmd.originValue.enableJT2));
				mHomeEnableChecks[2].setChecked(CommConstants.HomeEnable.toBoolState(gotCmd.originValue.enableJT3));
				mHomeEnableChecks[3].setChecked(CommConstants.HomeEnable.toBoolState(gotCmd.originValue.enableJT4));
				mHomeEnableChecks[4].setChecked(CommConstants.HomeEnable.toBoolState(gotCmd.originValue.enableEXT1));
				mHomeEnableChecks[5].setChecked(CommConstants.HomeEnable.toBoolState(gotCmd.originValue.enableEXT2));
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_home_posi,
						getString(R.string.msg_alert_completed_get_setting_positon));
			}
			else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_home_posi,
						getString(R.string.msg_alert_failed_to_get_setting_positon));
			}
		}
		else if (cmd instanceof ExecGetReturnHomeOptionCmd) {
			if (cmd.isSucceeded()) {
				ExecGetReturnHomeOptionCmd gotCmd = (ExecGetReturnHomeOptionCmd)cmd;
				// Moves the spinner to the received option; the spinner's listener then stores it
				// in mTempInfo.returnHomeOption.
				mReturnHomeOptionSpinner.setSelection(((IntStringPairArrayAdapter)mReturnHomeOptionSpinner.getAdapter()).getPosition(gotCmd.option));
				AlertHelper.showMessageBox(getFragmentManager(), R.string.return_to_home_option_when_both_arm,
						getString(R.string.msg_alert_completed_get_home_option_setting));
			}
			else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.return_to_home_option_when_both_arm,
						getString(R.string.msg_alert_failed_to_get_home_option_setting));
			}
		}
		else if (cmd instanceof ExecGetHomeParametersCmd) {
			// The defaults equal the SAFETY_CURRENT case, so with STANBY the reply goes to the
			// safety edit field with the safety-current messages.
			int captionId = R.string.home_safety_distance_setting;
			int succceded = R.string.msg_alert_completed_get_safety_distance_current;
			int failed = R.string.msg_alert_failed_to_get_safety_distance_current;
			EditText target = mSafetyDistanceEdit;
			// mCommStatus is set by the get-with-alert callbacks just before sending, and nothing
			// here resets it. The last request type therefore decides where this reply goes.
			switch (mCommStatus) {
			case SAFETY_CURRENT:
				captionId = R.string.home_safety_distance_setting;
				succceded = R.string.msg_alert_completed_get_safety_distance_current;
				failed = R.string.msg_alert_failed_to_get_safety_distance_current;
				break;
			case SAFETY_SETTING:
				captionId = R.string.home_safety_distance_setting;
				succceded = R.string.msg_alert_completed_get_safety_distance_setting;
				failed = R.string.msg_alert_failed_to_get_safety_distance_setting;
				break;
			case TOOL_CURRENT:
				captionId = R.string.home_tool_distance_setting;
				succceded = R.string.msg_alert_completed_get_tool_distance_current;
				failed = R.string.msg_alert_failed_to_get_tool_distance_current;
				target = mToolDistanceEdit;
				break;
			case TOOL_SETTING:
				captionId = R.string.home_tool_distance_setting;
				succceded = R.string.msg_alert_completed_get_tool_distance_setting;
				failed = R.string.msg_alert_failed_to_get_tool_distance_setting;
				target = mToolDistanceEdit;
				break;
			case STANBY:
			default:
				break;
			}
			if (cmd.isSucceeded()) {
				ExecGetHomeParametersCmd gotCmd = (ExecGetHomeParametersCmd)cmd;
				// Only the value is written to the chosen edit field; mTempInfo picks it up
				// through updateFromView or the safety spinner listener.
				target.setText(String.valueOf(gotCmd.value));
				AlertHelper.showMessageBox(getFragmentManager(), captionId, getString(succceded));
			}
			else {
				AlertHelper.showMessageBox(getFragmentManager(), captionId, getString(failed));
			}
		}
		else {
			ret = false;
		}

		return ret;
	}

	/**
	 * ホームポジション一覧のエディットビューに値を設定します
	 * @param curPointCmd
	 */
	private void setHomePointEditViews(final ExecGetCurrentPointCmd curPointCmd) {
		// Maps the current-point fields to slots 0–5. jt7_ext1 and jt8_ext2 fill the EXT1/EXT2
		// slots; accuracy and the checkboxes are left unchanged.
		mHomePointEdits[0].setText(String.valueOf(curPointCmd.curPoint.jt1_x));
		mHomePointEdits[1].setText(String.valueOf(curPointCmd.curPoint.jt2_y));
		mHomePointEdits[2].setText(String.valueOf(curPointCmd.curPoint.jt3_z));
		mHomePointEdits[3].setText(String.valueOf(curPointCmd.curPoint.jt4_r1));
		mHomePointEdits[4].setText(String.valueOf(curPointCmd.curPoint.jt7_ext1));
		mHomePointEdits[5].setText(String.valueOf(curPointCmd.curPoint.jt8_ext2));
	}

	/** 現在位置取得の警告を表示します */
	private void getCurrentHomePosiWithAlert(final int robot) {
		// Confirmation comes first; the command is queued only from the confirm callback.
		AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_home_posi,
			getString(R.string.msg_alert_confirm_get_current_position), true,
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					_sThis().sendGetCurrentPointCmd(robot);
					return true;
				}
			});
	}

	/** 設定値取得の警告を表示します */
	private void getSettingHomePosiWithAlert(final int robot, final int pointType) {
		// pointType here is the home number and becomes the command's originSetting.
		AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_home_posi,
			getString(R.string.msg_alert_confirm_get_setting_position), true,
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					_sThis().sendGetHomePosiSettingCmd(robot, pointType);
					return true;
				}
			});
	}
	/** 設定値取得の警告を表示します */
	private void getCurrentReturnOptionWithAlert() {
		AlertHelper.showMessageBox(getFragmentManager(), R.string.return_to_home_option_when_both_arm,
				getString(R.string.msg_alert_confirm_get_home_option_setting), true,
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					// The option is not per arm, so no arm argument is needed.
					_sThis().sendGetReturnHomeOptionCmd();
					return true;
				}
			});
	}
	/** 安全設定距離取得の警告を表示します */
	private void getCurrentSafetyDistanceWithAlert(final int armType) {
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_safety_distance_setting,
				getString(R.string.msg_alert_confirm_get_safety_distance_current), true,
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					// Status is set before the command is queued so the reply is routed correctly;
					// (1,1) is the safety/current request pair.
					_sThis().mCommStatus = CommStatus.SAFETY_CURRENT;
					_sThis().sendGetHomeParametersCmd(armType, 1, 1);
					return true;
				}
			});
	}
	/** 安全設定距離取得の警告を表示します */
	private void getSettingSafetyDistanceWithAlert(final int armType) {
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_safety_distance_setting,
				getString(R.string.msg_alert_confirm_get_safety_distance_setting), true,
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					// (1,2) is the safety/setting request pair.
					_sThis().mCommStatus = CommStatus.SAFETY_SETTING;
					_sThis().sendGetHomeParametersCmd(armType, 1, 2);
					return true;
				}
			});
	}
	/** ツール設定距離取得の警告を表示します */
	private void getCurrentToolDistanceWithAlert(final int armType) {
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_tool_distance_setting,
				getString(R.string.msg_alert_confirm_get_tool_distance_current), true,
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					// (2,1) is the tool/current request pair.
					_sThis().mCommStatus = CommStatus.TOOL_CURRENT;
					_sThis().sendGetHomeParametersCmd(armType, 2, 1);
					return true;
				}
			});
	}
	/** ツール設定距離取得の警告を表示します */
	private void getSettingToolDistanceWithAlert(final int armType) {
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_tool_distance_setting,
				getString(R.string.msg_alert_confirm_get_tool_distance_setting), true,
			new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					// (2,2) is the tool/setting request pair.
					_sThis().mCommStatus = CommStatus.TOOL_SETTING;
					_sThis().sendGetHomeParametersCmd(armType, 2, 2);
					return true;
				}
			});
	}

	/** 原点設定値が変わっている時にアップデートするか確認します */
	private void confirmUpdateHomePosiSettingWithAlert(final int homeNo, final int robot) {
		// Confirm writes the old pair's edited values into the committed object and marks the
		// folder changed. Cancel overwrites the temp copy from the committed one, discarding those
		// edits. Either way the new pair is already on screen, because the spinner listener does
		// not wait.
		AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_home_posi,
				String.format(getString(R.string.msg_alert_confirm_data_read_without_update)), true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData arg0) {
						// homeNo and robot are the pair being left, captured when the dialog
						// opened, not the current selection.
						SettingHomePosiParameter updated = _sThis().mCurrentInfo.getHomePosi(homeNo, robot);
						SettingHomePosiParameter read = _sThis().mTempInfo.getHomePosi(homeNo, robot);
						updated.copyFrom(read);
						App.getBatches().setChanged(_sThis().mLevel1Folder);
						return true;
					}
				},
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData arg0) {
						// Reverting only restores mTempInfo for the old pair; its values reappear
						// if that pair is selected again.
						SettingHomePosiParameter updated = _sThis().mCurrentInfo.getHomePosi(homeNo, robot);
						SettingHomePosiParameter read = _sThis().mTempInfo.getHomePosi(homeNo, robot);
						read.copyFrom(updated);
						return true;
					}
				});
	}

	/** 安全設定距離が変わっている時にアップデートするか確認します */
	private void confirmUpdateSafetyDistanceSettingWithAlert(final int robot) {
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_safety_distance_setting,
				String.format(getString(R.string.msg_alert_confirm_data_read_without_update)), true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData arg0) {
						// Only the element for the captured arm is copied; the other arm's
						// distance is untouched.
						int index = BatchSetting_HomePosition.getRobotIndex(robot);
						_sThis().mCurrentInfo.safetyDistance[index] = _sThis().mTempInfo.safetyDistance[index];
						App.getBatches().setChanged(_sThis().mLevel1Folder);
						return true;
					}
				},
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData arg0) {
						int index = BatchSetting_HomePosition.getRobotIndex(robot);
						// Reverts the temp distance for that arm to the committed value.
						_sThis().mTempInfo.safetyDistance[index] = _sThis().mCurrentInfo.safetyDistance[index];
						return true;
					}
				});
	}

	/** 現在位置取得コマンドを送信します */
	private boolean sendGetCurrentPointCmd(int robot) {
		// pointType 0 is sent with every current-point request. The push result is returned but
		// the confirm callbacks ignore it; the outcome arrives in onCompleteWriteCmd.
		ExecGetCurrentPointCmd cmd = new ExecGetCurrentPointCmd();
		cmd.nRobotNo = robot;
		cmd.pointType = 0;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/** 設定値取得コマンドを送信します */
	private boolean sendGetHomePosiSettingCmd(int robot, int home) {
		ExecGetOriginSettingCmd cmd = new ExecGetOriginSettingCmd();
		cmd.nRobotNo = robot;
		// The selected home number goes out as originSetting.
		cmd.originSetting = home;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/** 動作時原点復帰オプション取得コマンドを送信します */
	private boolean sendGetReturnHomeOptionCmd() {
		ExecGetReturnHomeOptionCmd cmd = new ExecGetReturnHomeOptionCmd();
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/** 各種値取得コマンドを送信します */
	private boolean sendGetHomeParametersCmd(int robot, int distance, int data) {
		// distanceType 1/2 selects safety or tool distance and dataType 1/2 selects current or
		// setting, matching the four callbacks above.
		ExecGetHomeParametersCmd cmd = new ExecGetHomeParametersCmd();
		cmd.nRobotNo = robot;
		cmd.distanceType = distance;
		cmd.dataType = data;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/** 外部軸状態を設定します。 */
	private void setExtAxisState(int robot, ExtAxisTypes extAxis) {
		// Type 0 hides that external-axis row, 1 shows it in degrees, and any other value shows it
		// in mm. For example ext1 = 2 gives a visible row labelled in mm.
		int ext1 = extAxis.getExtAxisType(robot, 1);
		int ext2 = extAxis.getExtAxisType(robot, 2);

		// INVISIBLE rather than GONE keeps the row's space in the layout.
		mHomeEnableChecks[4].setVisibility((ext1 != 0)? View.VISIBLE : View.INVISIBLE);
		mHomePointCaptions[4].setVisibility((ext1 != 0)? View.VISIBLE : View.INVISIBLE);
		mHomePointEdits[4].setVisibility((ext1 != 0)? View.VISIBLE : View.INVISIBLE);
		mHomePointUnits[4].setVisibility((ext1 != 0)? View.VISIBLE : View.INVISIBLE);
		mHomePointUnits[4].setText((ext1 == 1)? R.string.unit_degree : R.string.unit_mm);
		mHomeEnableChecks[5].setVisibility((ext2 != 0)? View.VISIBLE : View.INVISIBLE);
		mHomePointCaptions[5].setVisibility((ext2 != 0)? View.VISIBLE : View.INVISIBLE);
		mHomePointEdits[5].setVisibility((ext2 != 0)? View.VISIBLE : View.INVISIBLE);
		mHomePointUnits[5].setVisibility((ext2 != 0)? View.VISIBLE : View.INVISIBLE);
		mHomePointUnits[5].setText((ext2 == 1)? R.string.unit_degree : R.string.unit_mm);
	}

	/**
	 * ボタンの表示状態を切り替えます
	 * @param enable 通信状態
	 */
	private void setButtonStatus(boolean enable) {
		// The flag passed in is ANDed with the manager's own isCommunicationGood check, so the
		// buttons show as enabled only when both are true.
		enable = (enable && App.getCommManager().isCommunicationGood());
		AppHelper.setButtonVisual(mGetCurrentHomePosiButton, enable);
		AppHelper.setButtonVisual(mGetSettingHomePosiButton, enable);
		AppHelper.setButtonVisual(mReturnHomeOptionApplyButton, enable);
		AppHelper.setButtonVisual(mSafetyGetCurrentButton, enable);
		AppHelper.setButtonVisual(mSafetyGetSettingButton, enable);
		AppHelper.setButtonVisual(mToolGetCurrentButton, enable);
		AppHelper.setButtonVisual(mToolGetSettingButton, enable);
	}

	/**
	 * 原点設定画面の入力値を一時設定に反映します。
	 * @param homeNo どの原点設定に反映するか
	 * @param robot 原点設定対象ロボット
	 */
	private void updateHomePositionTempinfo(int homeNo, int robot) {
		// Writes all six axis values, the accuracy and the six enable flags into the temp entry
		// for the given pair; checkbox states become int codes through HomeEnable.toIntCode.
		SettingHomePosiParameter tempHomePosi = mTempInfo.getHomePosi(homeNo, robot);
		tempHomePosi.jt1 = StringHelper.floatOf(mHomePointEdits[0]);
		tempHomePosi.jt2 = StringHelper.floatOf(mHomePointEdits[1]);
		tempHomePosi.jt3 = StringHelper.floatOf(mHomePointEdits[2]);
		tempHomePosi.jt4 = StringHelper.floatOf(mHomePointEdits[3]);
		tempHomePosi.ext1 = StringHelper.floatOf(mHomePointEdits[4]);
		tempHomePosi.ext2 = StringHelper.floatOf(mHomePointEdits[5]);
		tempHomePosi.accur = StringHelper.floatOf(mAccurEdit);

		tempHomePosi.enableJT1 = CommConstants.HomeEnable.toIntCode(mHomeEnableChecks[0].isChecked());
		tempHomePosi.enableJT2 = CommConstants.HomeEnable.toIntCode(mHomeEnableChecks[1].isChecked());
		tempHomePosi.enableJT3 = CommConstants.HomeEnable.toIntCode(mHomeEnableChecks[2].isChecked());
		tempHomePosi.enableJT4 = CommConstants.HomeEnable.toIntCode(mHomeEnableChecks[3].isChecked());
		tempHomePosi.enableEXT1 = CommConstants.HomeEnable.toIntCode(mHomeEnableChecks[4].isChecked());
		tempHomePosi.enableEXT2 = CommConstants.HomeEnable.toIntCode(mHomeEnableChecks[5].isChecked());
	}

	/**
	 * 原点設定画面の表示更新を行います。
	 * @param homeNo どの原点設定を参照するか
	 * @param robot どのロボットに対する値か
	 */
	private void updateHomePositionView(int homeNo, int robot) {
		// The reverse of updateHomePositionTempinfo: reads the temp entry for the pair and fills
		// the same thirteen views.
		SettingHomePosiParameter tempHomePosi = mTempInfo.getHomePosi(homeNo, robot);
		mHomePointEdits[0].setText(Float.toString(tempHomePosi.jt1));
		mHomePointEdits[1].setText(Float.toString(tempHomePosi.jt2));
		mHomePointEdits[2].setText(Float.toString(tempHomePosi.jt3));
		mHomePointEdits[3].setText(Float.toString(tempHomePosi.jt4));
		mHomePointEdits[4].setText(Float.toString(tempHomePosi.ext1));
		mHomePointEdits[5].setText(Float.toString(tempHomePosi.ext2));
		mAccurEdit.setText(Float.toString(tempHomePosi.accur));
		mHomeEnableChecks[0].setChecked(CommConstants.HomeEnable.toBoolState(tempHomePosi.enableJT1));
		mHomeEnableChecks[1].setChecked(CommConstants.HomeEnable.toBoolState(tempHomePosi.enableJT2));
		mHomeEnableChecks[2].setChecked(CommConstants.HomeEnable.toBoolState(tempHomePosi.enableJT3));
		mHomeEnableChecks[3].setChecked(CommConstants.HomeEnable.toBoolState(tempHomePosi.enableJT4));
		mHomeEnableChecks[4].setChecked(CommConstants.HomeEnable.toBoolState(tempHomePosi.enableEXT1));
		mHomeEnableChecks[5].setChecked(CommConstants.HomeEnable.toBoolState(tempHomePosi.enableEXT2));
	}

	/**
	 * 安全設定距離変更時の対応を行います
	 * @param robot ロボットのID
	 */
	private void updateSafetyDistanceTempinfo(int robot) {
		// Arm 1 maps to index 0 and arm 2 to index 1; any other arm value stores nothing.
		if (robot == 1) {
			mTempInfo.safetyDistance[0] = StringHelper.floatOf(mSafetyDistanceEdit);
		}
		if (robot == 2) {
			mTempInfo.safetyDistance[1] = StringHelper.floatOf(mSafetyDistanceEdit);
		}
	}

	/**
	 * 安全設定距離表示の更新を行います。
	 * @param robot ロボットのID
	 */
	private void updateSafetyDistanceView(int robot) {
		// Any arm other than 1 reads index 1, so an unexpected value such as 3 shows arm 2's
		// distance.
		float distance = (robot == 1)? mTempInfo.safetyDistance[0] : mTempInfo.safetyDistance[1];
		mSafetyDistanceEdit.setText(Float.toString(distance));
	}

	/**
	 * 基本軸の単位表示と JT3 の入力範囲を設定します
	 * @param robotModel ロボット機種コード
	 * @param pointType 点データタイプコード
	 **/
	private void updateBaseCaptionAndUnit (int robotModel, int pointType) {

		// Only the four base axes get units here; EXT1/EXT2 units are set in setExtAxisState.
		for (int i = 0; i<4; i++) {
			mHomePointUnits[i].setText(
					App.PointType.getPointUnitName(
							getActivity().getApplicationContext(),robotModel, pointType, i));
		}
		updateJt3Range(robotModel, pointType);
	}

	/**
	 * J3軸(Zアーム)のエディット値を範囲チェッククラスにより制限します。
	 * @param robotType ロボットタイプコード
	 * @param pointType 点データタイプコード
	 */
	private void updateJt3Range(int robotType, int pointType) {
		// The cast requires the layout to use ExValueEditText for the JT3 field. setRange receives
		// max before min.
		ExValueEditText exJt3EditText = (ExValueEditText)mHomePointEdits[2];
		String max = App.getJt3MaxRange(robotType, pointType);
		String min = App.getJt3MinRange(robotType, pointType);
		exJt3EditText.setRange(max, min);
	}

	private Button mOkButton = null;
	private Button mApplyButton = null;
	private Spinner mTargetArmSpinner = null;
	private Spinner mHomePosiNoSpinner = null;
	private Button mGetCurrentHomePosiButton = null;
	private Button mGetSettingHomePosiButton = null;
	/**
	 * Six slots indexed like the id arrays below: 0–3 are JT1–JT4, and 4 and 5 are the two
	 * external axes.
	 */
	private CheckBox[] mHomeEnableChecks = new CheckBox[6];
	private TextView[] mHomePointCaptions = new TextView[6];
	private EditText[] mHomePointEdits = new EditText[6];
	private TextView[] mHomePointUnits = new TextView[6];
	private EditText mAccurEdit = null;
	private Spinner mReturnHomeOptionSpinner = null;
	private Button mReturnHomeOptionApplyButton = null;
	private Spinner mSafetyArmSpinner = null;
	private EditText mSafetyDistanceEdit = null;
	private Button mSafetyGetCurrentButton = null;
	private Button mSafetyGetSettingButton = null;
	private EditText mToolDistanceEdit = null;
	private Button mToolGetCurrentButton = null;
	private Button mToolGetSettingButton = null;

	/**
	 * mCurrentInfo is the batch's committed object and mTempInfo the working copy the views read
	 * and write.
	 */
	private BatchSetting_HomePosition mCurrentInfo = null;
	private BatchSetting_HomePosition mTempInfo = null;
	private BatchFolderLevel1 mLevel1Folder = null;

	/**
	 * Selected target arm, home number and safety arm, each defaulting to 1 until restored from
	 * arguments or a spinner change.
	 */
	private int mTargetArm = 1;
	private int mHomeNo = 1;
	private int mSafetyArm = 1;
	/**
	 * Records which kind of ExecGetHomeParametersCmd request is pending, since all four replies
	 * arrive as the same command type.
	 */
	private enum CommStatus {
		STANBY, SAFETY_CURRENT, SAFETY_SETTING, TOOL_CURRENT, TOOL_SETTING
	}
	CommStatus mCommStatus = CommStatus.STANBY;

	/**
	 * Order must match the view arrays: JT1–JT4, then EXT1, EXT2.
	 */
	private int[] mHomeEnableCheckIds = new int[] {
			R.id.covered_jt1_check,
			R.id.covered_jt2_check,
			R.id.covered_jt3_check,
			R.id.covered_jt4_check,
			R.id.covered_ext1_check,
			R.id.covered_ext2_check
	};
	private int[] mHomePointCaptionIds = new int[] {
			R.id.home_posi_caption_jt1_text,
			R.id.home_posi_caption_jt2_text,
			R.id.home_posi_caption_jt3_text,
			R.id.home_posi_caption_jt4_text,
			R.id.home_posi_caption_ext1_text,
			R.id.home_posi_caption_ext2_text
	};
	private int[] mHomePointEditIds = new int[] {
			R.id.home_posi_jt1_edit,
			R.id.home_posi_jt2_edit,
			R.id.home_posi_jt3_edit,
			R.id.home_posi_jt4_edit,
			R.id.home_posi_ext1_edit,
			R.id.home_posi_ext2_edit
	};
	private int[] mHomePointUnitIds = new int[] {
			R.id.home_posi_unit_jt1_text,
			R.id.home_posi_unit_jt2_text,
			R.id.home_posi_unit_jt3_text,
			R.id.home_posi_unit_jt4_text,
			R.id.home_posi_unit_ext1_text,
			R.id.home_posi_unit_ext2_text
	};
}
