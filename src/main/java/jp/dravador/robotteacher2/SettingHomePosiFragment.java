/*
 * Android settings screen for reading and writing a robot's home position data: six axis values
 * with enable checkboxes, an accuracy value, the return-home option, a safety distance and a tool
 * distance. initView binds the widgets and spinners, and onStartSendCommands queues the first
 * reads. Button clicks go through onClick, which opens confirmation dialogs whose OK handlers push
 * commands to App.getCommManager(). Results come back through onCompleteWriteCmd, which fills the
 * views and shows messages. One command type carries both safety and tool distances, as current or
 * setting values, so the shared field mCommStatus records which request is pending and decides
 * where each result goes.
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

import java.util.HashMap;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecGetHomeParametersCmd;
import jp.dravador.robotteacher2.communication.ExecGetOriginSettingCmd;
import jp.dravador.robotteacher2.communication.ExecGetReturnHomeOptionCmd;
import jp.dravador.robotteacher2.communication.ExecSetHomeParametersCmd;
import jp.dravador.robotteacher2.communication.ExecSetOriginSettingCmd;
import jp.dravador.robotteacher2.communication.ExecSetReturnHomeOptionCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.SettingHomePosiParameter;

/**
 * Implements View.OnClickListener so that this instance is the one click handler for all nine
 * buttons wired in initView; onClick dispatches on the view id.
 */
public class SettingHomePosiFragment extends Setting2FragmentBase implements View.OnClickListener {

	/**
	 * Registered once in the static block when the class is initialized; its MULTISTACK_CLASSNAME
	 * is what both class-name getters below return.
	 */
	public final static FragmentBase.FragmentUtilBase<SettingHomePosiFragment> UTIL = new FragmentBase.FragmentUtilBase<SettingHomePosiFragment>(
			SettingHomePosiFragment.class);
	static {
		UTIL.register();
	}

	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/**
	 * Bundle keys for the three selection fields. onSaveInstanceState writes them and onCreate
	 * reads them back.
	 */
	private static final String ARG_TARGET_ARM = "TargetArm";
	private static final String ARG_HOME_NO = "HomeNo";
	private static final String ARG_SAFETY_ARM = "SafetyArm";
	
	/**
	 * The first four entries of each id array below are the base axes jt1 to jt4. Indices 4 and 5
	 * (BASE_AXIS_NUM + 0 and + 1) are the two external axes that setExtAxisState shows or hides.
	 */
	private static final int BASE_AXIS_NUM = 4;

	private Spinner mTargetArmSpinner = null;
	private Spinner mHomePosiNoSpinner = null;
	private Button mGetPosiButton = null;

	private EditText mAccurEdit = null;
	private Button mApplyButton = null;

	private Spinner mReturnHomeOptionSpinner = null;
	private Button mReturnHomeOptionApplyButton = null;

	private Spinner mSafetyArmSpinner = null;
	private EditText mSafetyDistanceEdit = null;
	private Button mSafetyGetCurrentButton = null;
	private Button mSafetyGetSettingButton = null;
	private Button mSafetyApplyButton = null;

	private EditText mToolDistanceEdit = null;
	private Button mToolGetCurrentButton = null;
	private Button mToolGetSettingButton = null;
	private Button mToolApplyButton = null;

	/**
	 * The three selections default to 1 until onCreate restores them, a spinner changes them, or
	 * updateFromView reads them. They choose the arm and home number for every home-position
	 * command.
	 */
	private int mTargetArm = 1;
	private int mHomeNo = 1;
	private int mSafetyArm = 1;

	/**
	 * Package-visible so the dialog listeners can set it through sThis(). Each completed
	 * ExecGetHomeParametersCmd or ExecSetHomeParametersCmd puts it back to STANBY, except at the
	 * early returns of the startup chain.
	 */
	CommStatus mCommStatus = CommStatus.STANBY;

	/**
	 * The four id arrays are parallel: index i names the same axis in each (0 to 3 are jt1 to jt4,
	 * 4 and 5 are ext1 and ext2). The same i is used for SettingHomePosiParameter point and enable
	 * values. Each map is keyed by resource id and filled in initView.
	 */
	private HashMap<Integer, CheckBox> mHomePointCheckBox = new HashMap<Integer, CheckBox>();	// key is resource id
	private int[] mHomeEnableCheckIds = {R.id.covered_jt1_check, R.id.covered_jt2_check,
			R.id.covered_jt3_check, R.id.covered_jt4_check,
			R.id.covered_ext1_check, R.id.covered_ext2_check};
	private HashMap<Integer, TextView> mHomePointCaptionText = new HashMap<Integer, TextView>();	// key is resource id
	private int[] mHomePointCaptionIds = {R.id.home_posi_caption_jt1_text, R.id.home_posi_caption_jt2_text, 
			R.id.home_posi_caption_jt3_text, R.id.home_posi_caption_jt4_text,
			R.id.home_posi_caption_ext1_text, R.id.home_posi_caption_ext2_text};
	private HashMap<Integer, EditText> mHomePointEdit = new HashMap<Integer, EditText>();	// key is resource id
	private int[] mHomePointEditIds = {R.id.home_posi_jt1_edit, R.id.home_posi_jt2_edit, 
			R.id.home_posi_jt3_edit, R.id.home_posi_jt4_edit,
			R.id.home_posi_ext1_edit, R.id.home_posi_ext2_edit};
	private HashMap<Integer, TextView> mHomePointUnitText = new HashMap<Integer, TextView>();	// key is resource id
	private int[] mHomePointUnitIds = {R.id.home_posi_unit_jt1_text, R.id.home_posi_unit_jt2_text, 
			R.id.home_posi_unit_jt3_text, R.id.home_posi_unit_jt4_text,
			R.id.home_posi_unit_ext1_text, R.id.home_posi_unit_ext2_text};
	
	/**
	 * コンストラクタ
	 */
	public SettingHomePosiFragment() {
		super();
	}
	/**
	 * コンストラクタ
	 * @param args
	 */
	@SuppressLint("ValidFragment")
	public SettingHomePosiFragment(Bundle args) {
		super(args);
	}

	// ====================================================================================
	/** @name インスタンスライフサイクル
		@{ */
	// ====================================================================================

	/**
		生成時に呼ばれる。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each key is read only if present, so a bundle that lacks a key leaves that field at its
		// default of 1.
		Bundle prevState = App.chooseFragmentBundle(this, savedInstanceState);
		if(prevState != null) {
			if(prevState.containsKey(ARG_TARGET_ARM)) {
				mTargetArm = prevState.getInt(ARG_TARGET_ARM);
			}
			if(prevState.containsKey(ARG_HOME_NO)) {
				mHomeNo = prevState.getInt(ARG_HOME_NO);
			}
			if(prevState.containsKey(ARG_SAFETY_ARM)) {
				mSafetyArm = prevState.getInt(ARG_SAFETY_ARM);
			}
		}
	}

	/**
		現在の状態を保存する。
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These values are restored in onCreate, so the arm, home number and safety arm survive
		// re-creation.
		outState.putInt(ARG_TARGET_ARM, mTargetArm);
		outState.putInt(ARG_HOME_NO, mHomeNo);
		outState.putInt(ARG_SAFETY_ARM, mSafetyArm);
	}

	/** @} */ // インスタンスライフサイクル

	// ====================================================================================
	/** @name Setting2FragmentBase
		@{ */
	// ====================================================================================
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_home_posi;
	}

	@Override
	protected void initView(View rootView) {
		// Runs for each new root view. Every widget reference used later comes from here, so the
		// layout must contain all listed ids.
		mTargetArmSpinner = (Spinner)rootView.findViewById(R.id.target_arm_spinner);
		mHomePosiNoSpinner = (Spinner)rootView.findViewById(R.id.home_posi_no_spinner);
		mGetPosiButton = (Button)rootView.findViewById(R.id.get_posi_button);

		// Clearing before refilling makes each map hold only views from the current rootView.
		mHomePointCheckBox.clear();
		for(int i=0; i< mHomeEnableCheckIds.length; i++) {
			CheckBox chkBox = (CheckBox)rootView.findViewById(mHomeEnableCheckIds[i]);
			mHomePointCheckBox.put(mHomeEnableCheckIds[i], chkBox);
		}
		mHomePointCaptionText.clear();
		for(int i=0; i< mHomePointCaptionIds.length; i++) {
			TextView captionText = (TextView)rootView.findViewById(mHomePointCaptionIds[i]);
			mHomePointCaptionText.put(mHomePointCaptionIds[i], captionText);
		}
		mHomePointEdit.clear();
		for(int i=0; i< mHomePointEditIds.length; i++) {
			EditText pointEdit = (EditText)rootView.findViewById(mHomePointEditIds[i]);
			mHomePointEdit.put(mHomePointEditIds[i], pointEdit);
		}
		mHomePointUnitText.clear();
		for(int i=0; i< mHomePointUnitIds.length; i++) {
			TextView unitText = (TextView)rootView.findViewById(mHomePointUnitIds[i]);
			mHomePointUnitText.put(mHomePointUnitIds[i], unitText);
		}

		mAccurEdit = (EditText)rootView.findViewById(R.id.home_posi_accur_edit);
		mApplyButton = (Button)rootView.findViewById(R.id.apply_button);

		mReturnHomeOptionSpinner = (Spinner)rootView.findViewById(R.id.return_to_home_option_spinner);
		mReturnHomeOptionApplyButton = (Button)rootView.findViewById(R.id.return_to_home_option_apply_button);

		mSafetyArmSpinner = (Spinner)rootView.findViewById(R.id.safety_target_arm_spinner);
		mSafetyDistanceEdit = (EditText)rootView.findViewById(R.id.safety_distance_edit);
		mSafetyGetCurrentButton = (Button)rootView.findViewById(R.id.safety_distance_get_curent_button);
		mSafetyGetSettingButton = (Button)rootView.findViewById(R.id.safety_distance_get_setting_button);
		mSafetyApplyButton = (Button)rootView.findViewById(R.id.safety_distance_apply_button);

		mToolDistanceEdit = (EditText)rootView.findViewById(R.id.tool_distance_edit);
		mToolGetCurrentButton = (Button)rootView.findViewById(R.id.tool_distance_get_curent_button);
		mToolGetSettingButton = (Button)rootView.findViewById(R.id.tool_distance_get_setting_button);
		mToolApplyButton = (Button)rootView.findViewById(R.id.tool_distance_apply_button);

		// All buttons share this fragment as listener; onClick tells them apart by view id.
		mGetPosiButton.setOnClickListener(this);
		mApplyButton.setOnClickListener(this);
		mReturnHomeOptionApplyButton.setOnClickListener(this);
		mSafetyGetCurrentButton.setOnClickListener(this);
		mSafetyGetSettingButton.setOnClickListener(this);
		mSafetyApplyButton.setOnClickListener(this);
		mToolGetCurrentButton.setOnClickListener(this);
		mToolGetSettingButton.setOnClickListener(this);
		mToolApplyButton.setOnClickListener(this);

		mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(),
				0));
		mTargetArmSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// A new arm changes which external axes exist, so the axis visibility is
						// refreshed before the home position for the new arm is requested. A
						// selection equal to the stored value, such as one set by updateToView,
						// sends nothing.
						int targetArm = ((IntStringPair) parent
								.getItemAtPosition(position)).getInt();
						if (mTargetArm != targetArm) {
							mTargetArm = targetArm;
							setExtAxisState(mTargetArm, App.getCommManager()
									.getExtAxis());
							sendGetHomePosiSettingCmd(mTargetArm, mHomeNo); // retrieve
																			// initial
																			// home
																			// position
																			// setting
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mHomePosiNoSpinner.setAdapter(CommConstants.HomeNo.createArrayAdapter(getActivity()));
		mHomePosiNoSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Same guard as for the arm. Only a real change of home number re-reads
						// the home position setting.
						int homeNo = ((IntStringPair) parent.getItemAtPosition(position))
								.getInt();
						if (mHomeNo != homeNo) {
							mHomeNo = homeNo;
							sendGetHomePosiSettingCmd(mTargetArm, mHomeNo);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mReturnHomeOptionSpinner.setAdapter(CommConstants.ReturnHomeOption
				.createArrayAdapter(getActivity()));

		mSafetyArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(
				getActivity(), 0));
		mSafetyArmSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						int safetyArm = ((IntStringPair) parent
								.getItemAtPosition(position)).getInt();
						// The status is set before sending so that onCompleteWriteCmd puts the
						// result into the safety distance field and shows the setting-read
						// message. Arguments (arm, 1, 2) mean distance type 1 for safety and data
						// type 2 for the setting value, as in getSettingSafetyDistanceWithAlert.
						if (mSafetyArm != safetyArm) {
							mSafetyArm = safetyArm;
							mCommStatus = CommStatus.SAFETY_SETTING;
							// retrieve current setting
							sendGetHomeParametersCmd(safetyArm, 1, 2);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Point type 0 here matches the one getCurrentPosiSettingAlert uses, so captions, units
		// and the JT3 range fit the values that get read.
		updateBaseCaptionAndUnit(App.getCommManager().getRobotModelType(), 0);

		// Shows or hides the ext1 and ext2 rows for the arm selected at startup.
		setExtAxisState(mTargetArm, App.getCommManager().getExtAxis());

	}

	@Override
	public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		return SHOW_EMPTYVIEW_ON_AUTO;
	}

	/**
	 * Modelの内容をViewに反映する。
	 */
	@Override
	protected void updateToView() {
		super.updateToView();

		// Converts each stored int to an adapter position so the spinners show the restored
		// selections.
		mTargetArmSpinner.setSelection(((IntStringPairArrayAdapter)
				mTargetArmSpinner.getAdapter()).getPosition(mTargetArm));
		mHomePosiNoSpinner.setSelection(((IntStringPairArrayAdapter)
				mHomePosiNoSpinner.getAdapter()).getPosition(mHomeNo));
		mSafetyArmSpinner.setSelection(((IntStringPairArrayAdapter)
				mSafetyArmSpinner.getAdapter()).getPosition(mSafetyArm));
	}

	/**
	 * Viewの内容をModelに読み取る。
	 */
	@Override
	protected void updateFromView() {
		super.updateFromView();
		
		// Reads the three selections back from the spinners. onClick calls this first so that
		// every command uses what the user currently sees.
		mTargetArm = ((IntStringPair) mTargetArmSpinner.getSelectedItem()).getInt();
		mHomeNo = ((IntStringPair) mHomePosiNoSpinner.getSelectedItem()).getInt();
		mSafetyArm = ((IntStringPair) mSafetyArmSpinner.getSelectedItem()).getInt();
	}

	/**
	 * ビューがクリックされた場合に呼び出される。
	 * Fragmentは、View.OnClickListenerを実装すること。
	 */
	@Override
	public void onClick( View view ) {

		// ソフトキーボードを非表示にする
		App.hideSoftKeyboard(
				getActivity().getApplication(),
				view);
		// ViewからModelにデータを読み取る
		updateFromView();

		// The three get-buttons and the three apply-buttons only open confirmation dialogs here.
		// Nothing is sent until the user confirms.
		switch( view.getId() ) {
		case R.id.safety_distance_get_curent_button:
			getCurrentSafetyDistanceWithAlert(mSafetyArm);
			break;
		case R.id.safety_distance_get_setting_button:
			getSettingSafetyDistanceWithAlert(mSafetyArm);
			break;
		case R.id.tool_distance_get_curent_button:
			getCurrentToolDistanceWithAlert();
			break;
		case R.id.tool_distance_get_setting_button:
			getSettingToolDistanceWithAlert();
			break;
		case R.id.apply_button:
			{
				// Index 2 is the JT3 field, whose range updateJt3Range sets. A value out of that
				// range shows an error and breaks out before any parameter is built.
				if(((ExValueEditText)mHomePointEdit.get(mHomePointEditIds[2])).isRange() != true) {
					// Jt3Valueの値が不正
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.setting_home_posi,
							getString(R.string.msg_alert_setting_value_error));
					break;
				}
				// Builds the write payload with the index mapping that the ExecGetOriginSettingCmd
				// handler uses in reverse: edit i becomes point value i and checkbox i becomes
				// enable state i.
				SettingHomePosiParameter homePosiParameter = new SettingHomePosiParameter();
				for(int i=0; i<mHomePointEditIds.length; i++) {
					homePosiParameter.setPointValue(i,
							StringHelper.floatOf(mHomePointEdit.get(mHomePointEditIds[i]).getText().toString()));
				}
				homePosiParameter.accur = StringHelper.floatOf(mAccurEdit.getText().toString());
				for(int i=0; i<mHomeEnableCheckIds.length; i++) {
					homePosiParameter.setEnableState(i, CommConstants.HomeEnable.toIntCode(
							mHomePointCheckBox.get(mHomeEnableCheckIds[i]).isChecked()));
				}
				// Sends only after confirmation, and then only if the panel status check in
				// setHomePosiSettingWithAlert passes.
				setHomePosiSettingWithAlert(mTargetArm, mHomeNo, homePosiParameter);
			}
			break;
		case R.id.get_posi_button:
			// Point type 0 matches the captions set up in initView.
			getCurrentPosiSettingAlert(mTargetArm, 0);
			break;
		case R.id.return_to_home_option_apply_button:
			{
				int option = ((IntStringPair) mReturnHomeOptionSpinner.getSelectedItem()).getInt();
				setHomeReturnOptionWithAlert(option);
			}
			break;
		case R.id.safety_distance_apply_button:
			{
				// The distance is parsed at click time, so the value in the field when the button
				// is pressed is what gets written after confirmation.
				float sd = StringHelper.floatOf(mSafetyDistanceEdit.getText().toString());
				setSafetyDistanceSettingWithAlert(mSafetyArm, sd);
			}
			break;
		case R.id.tool_distance_apply_button:
			{
				float td = StringHelper.floatOf(mToolDistanceEdit.getText().toString());
				setToolDistanceSettingWithAlert(td);
			}
			break;
		}
	}

	@Override
	protected void onStartSendCommands() {
		// Queues three reads. The status is set before the safety read so that its completion goes
		// on to request the tool distance, and the startup load finishes without any success
		// messages.
		super.onStartSendCommands();
		sendGetHomePosiSettingCmd(mTargetArm, mHomeNo); // retrieve initial home position setting
		sendGetReturnHomeOptionCmd();
		// retrieve current safety setting
		mCommStatus = CommStatus.INIT_SAFETY_SETTING;
		sendGetHomeParametersCmd(mSafetyArm, 1, 2);
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	/**
	 @brief コマンド完了通知
	 */
	@Override
	public boolean onCompleteWriteCmd( RobotCommManager sender, WriteCmdBase cmd ){
		// Stays false for command types this fragment does not handle. Each of the six handled
		// types sets it to true.
		boolean broken = false;
		// Fills the six point edits, the accuracy field and the six checkboxes from the read
		// result, the reverse of the apply-button mapping. On failure the fields keep their old
		// text.
		if( cmd instanceof ExecGetOriginSettingCmd ) {
			if(cmd.isSucceeded()) {
				ExecGetOriginSettingCmd castedCmd = (ExecGetOriginSettingCmd)cmd;
				for(int i=0; i<mHomePointEditIds.length; i++) {
					mHomePointEdit.get(mHomePointEditIds[i]).setText(
							String.valueOf(castedCmd.originValue.getPointValue(i)));
				}
				mAccurEdit.setText(String.valueOf(castedCmd.originValue.accur));
				for(int i=0; i<mHomeEnableCheckIds.length; i++) {
					mHomePointCheckBox.get(mHomeEnableCheckIds[i])
							.setChecked(CommConstants.HomeEnable.toBoolState(castedCmd.originValue.getEnableState(i)));
				}
				// success
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.setting_home_posi,
						getString(R.string.msg_alert_failed_to_get_home_posi_setting));
				// failed
			}
			broken = true;
		}
		else if( cmd instanceof ExecSetOriginSettingCmd ) {
			if(cmd.isSucceeded()) {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.setting_home_posi,
						getString(R.string.msg_alert_completed_set_home_posi_setting));
				// success
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.setting_home_posi,
						getString(R.string.msg_alert_failed_to_set_home_posi_setting));
				// failed
			}
			broken = true;
		}
		else if( cmd instanceof ExecGetCurrentPointCmd ) {
			if(cmd.isSucceeded()) {
				final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd)cmd;
				// A nonzero outOfRange means one or more axes read out of range. A confirmation
				// dialog lists them through getAxisOverRangeMsg, and the edits are filled only if
				// the user accepts. Otherwise they are left unchanged.
				if(curPointCmd.outOfRange != 0) {
					StringBuilder axisRangeErrorMessage = new StringBuilder();
					axisRangeErrorMessage.append(getString(R.string.msg_alert_confirm_get_out_of_range_position,
							CommConstants.CurrentPosition.getAxisOverRangeMsg(
									getActivity(), curPointCmd.outOfRange)));
					
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.current_position_out_of_range,
							axisRangeErrorMessage.toString(),
							true,
							new AlertHelperDialogData.AlertHelperOnClickListener() {
								@Override
								public boolean onClick(AlertHelperDialogData data) {
									// Like the other dialog listeners, this one reaches the
									// fragment through sThis() rather than the captured outer
									// instance. curPointCmd is final so the listener can use it.
									SettingHomePosiFragment _sThis = (SettingHomePosiFragment) sThis();
									_sThis.setCurrentPointEditViews(curPointCmd);
									AlertHelper.showMessageBox(_sThis.getFragmentManager(),
											R.string.setting_home_posi,
											_sThis.getString(R.string.msg_alert_completed_get_current_positon));
									return true;
								}});
				} else {
					setCurrentPointEditViews(curPointCmd);
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.setting_home_posi,
							getString(R.string.msg_alert_completed_get_current_positon));
				}
				// success
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.setting_home_posi,
						getString(R.string.msg_alert_failed_to_get_current_positon));
				// failed
			}
			broken = true;
		}
		else if( cmd instanceof ExecGetReturnHomeOptionCmd ) {
			if(cmd.isSucceeded()) {
				ExecGetReturnHomeOptionCmd castedCmd = (ExecGetReturnHomeOptionCmd)cmd;
				// Selects the spinner entry whose int equals the option the robot reported.
				mReturnHomeOptionSpinner.setSelection(
						((IntStringPairArrayAdapter)mReturnHomeOptionSpinner.getAdapter()).getPosition(castedCmd.option));
				// success
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.return_to_home_option_when_both_arm,
						getString(R.string.msg_alert_failed_to_get_home_posi_setting));
				// failed
			}
			broken = true;
		}
		else if( cmd instanceof ExecSetReturnHomeOptionCmd ) {
			if(cmd.isSucceeded()) {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.return_to_home_option_when_both_arm,
						getString(R.string.msg_alert_completed_set_home_posi_setting));
				// success
			} else {
				String failedMessage;
				// Only option 2 with result 2015 gets the dedicated message. Option 2 is also the
				// choice that adds the extra warning in setHomeReturnOptionWithAlert.
				if((((ExecSetReturnHomeOptionCmd)cmd).option == 2) &&
						(cmd.getResult() == 2015)) {
					// マクロプログラム選択指定でエラー2015の場合は専用の文言を出す
					failedMessage = getString(R.string.msg_alert_failed_to_set_return_home_select_error_2015);
				} else {
					// それ以外は一般的な書き込みエラーの文言を出す
					failedMessage = getString(R.string.msg_alert_failed_to_set_home_posi_setting);
				}
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.return_to_home_option_when_both_arm,
						failedMessage);
				// failed
			}
			broken = true;
		}
		else if( cmd instanceof ExecGetHomeParametersCmd ) {
			if(cmd.isSucceeded()) {
				ExecGetHomeParametersCmd homeParaCmd = (ExecGetHomeParametersCmd)cmd;
				// Startup trace: the status is INIT_SAFETY_SETTING, so the value fills the safety
				// field, the status becomes INIT_TOOL_SETTING and a tool read (0, 2, 2) is queued.
				// The early return skips the STANBY reset below. The next result lands in
				// INIT_TOOL_SETTING, fills the tool field and ends the chain with STANBY.
				switch(mCommStatus) {
				case INIT_SAFETY_SETTING:
				case SAFETY_SETTING:
					mSafetyDistanceEdit.setText(String.valueOf(homeParaCmd.value));
					// 初期化で退避距離の設定値を取得した場合は続けて工具距離の設定値を取得する
					if(mCommStatus == CommStatus.INIT_SAFETY_SETTING) {
						mCommStatus = CommStatus.INIT_TOOL_SETTING;
						// All tool distance requests in this class use robot 0 and distance type
						// 2, whichever arm is selected.
						sendGetHomeParametersCmd(0, 2, 2);
						return true; // 以降の処理はしないので抜ける
					} else {
						// 退避距離の設定値を取得した際のメッセージ
						AlertHelper.showMessageBox(getFragmentManager(),
								R.string.home_safety_distance_setting,
								getString(R.string.msg_alert_completed_get_safety_distance_setting));
					}
					break;
				case SAFETY_CURRENT:
					mSafetyDistanceEdit.setText(String.valueOf(homeParaCmd.value));
					// 退避距離の現在値を取得した際のメッセージ
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.home_safety_distance_setting,
							getString(R.string.msg_alert_completed_get_safety_distance_current));
					break;
				case INIT_TOOL_SETTING:
				case TOOL_SETTING:
					mToolDistanceEdit.setText(String.valueOf(homeParaCmd.value));
					// 初期化で工具距離の設定値を取得した場合ここで処理は終わり
					if(mCommStatus == CommStatus.INIT_TOOL_SETTING) {
						mCommStatus = CommStatus.STANBY;
						return true; // 以降の処理はしないので抜ける
					} else {
						// 工具距離の設定値を取得した際のメッセージ
						AlertHelper.showMessageBox(getFragmentManager(),
								R.string.home_tool_distance_setting,
								getString(R.string.msg_alert_completed_get_tool_distance_setting));
					}
					break;
				case TOOL_CURRENT:
					mToolDistanceEdit.setText(String.valueOf(homeParaCmd.value));
					// 工具距離の現在値を取得した際のメッセージ
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.home_tool_distance_setting,
							getString(R.string.msg_alert_completed_get_tool_distance_current));
					break;
				// A result that arrives while the status is STANBY changes nothing on screen. The
				// status is still reset below.
				default:
					break;
				}
			} else {
				// On failure the startup states show the same message as a user-requested setting
				// read. No follow-up request is sent, so a failed safety read at startup also
				// leaves the tool distance unread.
				switch(mCommStatus) {
				case INIT_SAFETY_SETTING:
				case SAFETY_SETTING:
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.home_safety_distance_setting,
							getString(R.string.msg_alert_failed_to_get_safety_distance_setting));
					break;
				case SAFETY_CURRENT:
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.home_safety_distance_setting,
							getString(R.string.msg_alert_failed_to_get_safety_distance_current));
					break;
				case INIT_TOOL_SETTING:
				case TOOL_SETTING:
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.home_tool_distance_setting,
							getString(R.string.msg_alert_failed_to_get_tool_distance_setting));
					break;
				case TOOL_CURRENT:
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.home_tool_distance_setting,
							getString(R.string.msg_alert_failed_to_get_tool_distance_current));
					break;
				}
			}
			// Resetting here, after any success that did not return early and after every failure,
			// keeps a later result from being matched to a request that has already finished.
			mCommStatus = CommStatus.STANBY;
			broken = true;
		}
		else if( cmd instanceof ExecSetHomeParametersCmd ) {
			if(cmd.isSucceeded()) {
				// Only SAFETY_SETTING and TOOL_SETTING produce a message. The write dialogs set
				// one of these just before sending, so any other status shows nothing.
				switch(mCommStatus) {
				case SAFETY_SETTING:
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.home_safety_distance_setting,
							getString(R.string.msg_alert_completed_set_safety_distance_setting));
					break;
				case TOOL_SETTING:
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.home_tool_distance_setting,
							getString(R.string.msg_alert_completed_set_tool_distance_setting));
					break;
				}
			} else {
				switch(mCommStatus) {
				case SAFETY_SETTING:
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.home_safety_distance_setting,
							getString(R.string.msg_alert_failed_to_set_safety_distance_setting));
					break;
				case TOOL_SETTING:
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.home_tool_distance_setting,
							getString(R.string.msg_alert_failed_to_set_tool_distance_setting));
					break;
				}
			}
			mCommStatus = CommStatus.STANBY;
			broken = true;
		}

		return broken;
	}

	/** @} */ // Setting2FragmentBase

	// ====================================================================================
	/** @name 個別処理
		@{ */
	// ====================================================================================


	/**
	 * 現在位置取得コマンドで取得した内容をPointEdit Viewにセットする。
	 **/
	private void setCurrentPointEditViews(final ExecGetCurrentPointCmd curPointCmd) {
		// Copies all six values, including hidden external axes. The accuracy field and the
		// checkboxes are not touched.
		for(int i=0; i<mHomePointEditIds.length; i++) {
			mHomePointEdit.get(mHomePointEditIds[i]).setText(
					String.valueOf(curPointCmd.curPoint.getPointValue(i)));
		}
	}

	/**
	 * 確認メッセージ付き現在位置取得コマンド送信
	 **/
	private void getCurrentPosiSettingAlert(final int robot, final int pointType) {
		// Read requests are not gated by panel status. Only the write paths below check
		// App.getRobotPanelStatus().
		String message = getString(R.string.msg_alert_confirm_get_current_position);
		// OKでコマンドを送信
		AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_home_posi, message,
				true, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						((SettingHomePosiFragment) sThis()).sendGetCurrentPosiSettingCmd(robot, pointType);
						return true;
					}
				});
	}

	/**
	 * 書き込み時の確認メッセージ付き原点復帰設定コマンド送信
	 **/
	private void setHomePosiSettingWithAlert(final int robot, final int home, final SettingHomePosiParameter posi) {
		String message = getString(R.string.msg_alert_confirm_set_home_posi_setting);
		// OKでコマンドを送信
		AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_home_posi, message,
				true, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// Any nonzero panel status blocks the write and shows a message instead.
						// The command is sent only when the status is 0.
						if(App.getRobotPanelStatus() != 0) { // 稼働中と判断
							AlertHelper.showMessageBox(sThis().getFragmentManager(),
									R.string.setting_home_posi,
									sThis().getString(R.string.msg_alert_status_nonoperational));
						} else {
							((SettingHomePosiFragment) sThis()).sendSetHomePosiSettingCmd(robot, home, posi);
						}
						return true;
					}
				});
	}

	/**
	 * 書き込み時の確認メッセージ付き復帰方法設定コマンド送信
	 **/
	private void setHomeReturnOptionWithAlert(final int option) {
		// Option 2 adds a blank line and an extra warning to the usual confirmation text. Other
		// options show the plain text.
		StringBuilder message = new StringBuilder();
		message.append(getString(R.string.msg_alert_confirm_set_home_posi_setting));
		if(option == 2) {
			message.append("\n\n");
			message.append(getString(R.string.msg_alert_return_home_option_macro_pg_select_waring));
		}
		// OKでコマンドを送信
		AlertHelper.showMessageBox(getFragmentManager(), R.string.return_to_home_option_when_both_arm,
				message.toString(),
				true, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						if(App.getRobotPanelStatus() != 0) { // 稼働中と判断
							AlertHelper.showMessageBox(sThis().getFragmentManager(),
									R.string.return_to_home_option_when_both_arm,
									sThis().getString(R.string.msg_alert_status_nonoperational));
						} else {
							((SettingHomePosiFragment) sThis()).sendSetReturnHomeOptionCmd(option);
						}
						return true;
					}
				});
	}

	/**
	 * 現在値読み出し時の確認メッセージ付き退避距離取得コマンド送信
	 **/
	private void getCurrentSafetyDistanceWithAlert(final int robot) {
		String message = getString(R.string.msg_alert_confirm_get_safety_distance_current);
		// OKでコマンドを送信
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_safety_distance_setting, message,
				true, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						((SettingHomePosiFragment) sThis()).mCommStatus = CommStatus.SAFETY_CURRENT;
						((SettingHomePosiFragment) sThis()).sendGetHomeParametersCmd(robot, 1, 1);
						return true;
					}
				});
	}

	/**
	 * 設定値読み出し時の確認メッセージ付き退避距離取得コマンド送信
	 **/
	private void getSettingSafetyDistanceWithAlert(final int robot) {
		String message = getString(R.string.msg_alert_confirm_get_safety_distance_setting);
		// OKでコマンドを送信
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_safety_distance_setting, message,
				true, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						((SettingHomePosiFragment) sThis()).mCommStatus = CommStatus.SAFETY_SETTING;
						((SettingHomePosiFragment) sThis()).sendGetHomeParametersCmd(robot, 1, 2);
						return true;
					}
				});
	}

	/**
	 * 書き込み時の確認メッセージ付き退避距離設定コマンド送信
	 **/
	private void setSafetyDistanceSettingWithAlert(final int robot, final float distance) {
		String message = getString(R.string.msg_alert_confirm_set_safety_distance_setting);
		// OKでコマンドを送信
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_safety_distance_setting, message,
				true, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// Same panel status gate as the other writes. On status 0 the status
						// becomes SAFETY_SETTING so the ExecSetHomeParametersCmd result shows a
						// safety-distance message.
						if(App.getRobotPanelStatus() != 0) { // 稼働中と判断
							AlertHelper.showMessageBox(sThis().getFragmentManager(),
									R.string.home_safety_distance_setting,
									sThis().getString(R.string.msg_alert_status_nonoperational));
						} else {
							((SettingHomePosiFragment) sThis()).mCommStatus = CommStatus.SAFETY_SETTING;
							((SettingHomePosiFragment) sThis()).sendSetHomeParametersCmd(robot, 1, distance);
						}
						return true;
					}
				});
	}

	/**
	 * 現在値読み出し時の確認メッセージ付き工具距離取得コマンド送信
	 **/
	private void getCurrentToolDistanceWithAlert() {
		String message = getString(R.string.msg_alert_confirm_get_tool_distance_current);
		// OKでコマンドを送信
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_tool_distance_setting, message,
				true, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						((SettingHomePosiFragment) sThis()).mCommStatus = CommStatus.TOOL_CURRENT;
						((SettingHomePosiFragment) sThis()).sendGetHomeParametersCmd(0, 2, 1);
						return true;
					}
				});
	}

	/**
	 * 設定値読み出し時の確認メッセージ付き工具距離取得コマンド送信
	 **/
	private void getSettingToolDistanceWithAlert() {
		String message = getString(R.string.msg_alert_confirm_get_tool_distance_setting);
		// OKでコマンドを送信
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_tool_distance_setting, message,
				true, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						((SettingHomePosiFragment) sThis()).mCommStatus = CommStatus.TOOL_SETTING;
						((SettingHomePosiFragment) sThis()).sendGetHomeParametersCmd(0, 2, 2);
						return true;
					}
				});
	}

	/**
	 * 書き込み時の確認メッセージ付き工具距離設定コマンド送信
	 **/
	private void setToolDistanceSettingWithAlert(final float distance) {
		String message = getString(R.string.msg_alert_confirm_set_tool_distance_setting);
		// OKでコマンドを送信
		AlertHelper.showMessageBox(getFragmentManager(), R.string.home_tool_distance_setting, message,
				true, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// Same gate as the other writes. TOOL_SETTING is set only when the write
						// is actually sent.
						if(App.getRobotPanelStatus() != 0) { // 稼働中と判断
							AlertHelper.showMessageBox(sThis().getFragmentManager(),
									R.string.home_tool_distance_setting,
									sThis().getString(R.string.msg_alert_status_nonoperational));
						} else {
							((SettingHomePosiFragment) sThis()).mCommStatus = CommStatus.TOOL_SETTING;
							((SettingHomePosiFragment) sThis()).sendSetHomeParametersCmd(0, 2, distance);
						}
						return true;
					}
				});
	}

	/**
	 * 原点復帰設定取得コマンドを送信する
	 **/
	private boolean sendGetHomePosiSettingCmd(final int robot, final int home) {
		// Every send method returns pushWriteRequest's result, but callers in this class ignore
		// it. The reply always arrives later through onCompleteWriteCmd.
		ExecGetOriginSettingCmd cmd = new ExecGetOriginSettingCmd();
		cmd.nRobotNo = robot;
		cmd.originSetting = home;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * 原点復帰設定書込みコマンドを送信する
	 **/
	private boolean sendSetHomePosiSettingCmd(final int robot, final int home, final SettingHomePosiParameter posi) {
		ExecSetOriginSettingCmd cmd = new ExecSetOriginSettingCmd();
		cmd.nRobotNo = robot;
		cmd.originSetting = home;
		// Fills the command's own homePosiParameter from the values built in onClick.
		cmd.homePosiParameter.copyFrom(posi);
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * 復帰方法の取得コマンドを送信する
	 **/
	private boolean sendGetReturnHomeOptionCmd() {
		ExecGetReturnHomeOptionCmd cmd = new ExecGetReturnHomeOptionCmd();
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * 復帰方法の設定書込みコマンドを送信する
	 **/
	private boolean sendSetReturnHomeOptionCmd(final int option) {
		ExecSetReturnHomeOptionCmd cmd = new ExecSetReturnHomeOptionCmd();
		cmd.option = option;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * 現在位置取得コマンドを送信する
	 **/
	private boolean sendGetCurrentPosiSettingCmd(final int robot, final int type) {
		ExecGetCurrentPointCmd cmd = new ExecGetCurrentPointCmd();
		cmd.nRobotNo = robot;
		cmd.pointType = type;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * パラメータの現在値／設定値取得コマンドを送信する
	 **/
	private boolean sendGetHomeParametersCmd(
			final int robot, final int distanceType,
			final int dataType) {
		// Codes used by callers: distanceType 1 is safety and 2 is tool; dataType 1 is the current
		// value and 2 is the setting value.
		ExecGetHomeParametersCmd cmd = new ExecGetHomeParametersCmd();
		cmd.nRobotNo = robot;
		cmd.distanceType = distanceType;
		cmd.dataType = dataType;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * パラメータの設定書込みコマンドを送信する
	 **/
	private boolean sendSetHomeParametersCmd(
			final int robot, final int distanceType, final float value) {
		// Writes always carry a single float; distanceType chooses between safety (1) and tool
		// (2).
		ExecSetHomeParametersCmd cmd = new ExecSetHomeParametersCmd();
		cmd.nRobotNo = robot;
		cmd.distanceType = distanceType;
		cmd.value = value;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * STANBY means nothing is pending. The INIT states belong to the startup chain, and the others
	 * record which user request (safety or tool, current or setting) is pending.
	 */
	private enum CommStatus {
		STANBY,
		INIT_SAFETY_SETTING,
		INIT_TOOL_SETTING,
		SAFETY_CURRENT,
		SAFETY_SETTING,
		TOOL_CURRENT,
		TOOL_SETTING,
	}

	/*
		外部軸1・2の種類に応じて表示・非表示と単位を切り替える。
	 */
	private void setExtAxisState(int armType, ExtAxisTypes extAxis) {
		// Type 0 hides an external axis row; INVISIBLE keeps its space in the layout. Type 1 shows
		// degrees and any other nonzero type shows mm. For example, type1 = 1 gives a visible row
		// in degrees and type2 = 3 a visible row in mm. The two unit expressions are written
		// differently but map the same way.
		int type1 = extAxis.getExtAxisType(armType, 1);
		int type2 = extAxis.getExtAxisType(armType, 2);
		
		mHomePointCheckBox.get(mHomeEnableCheckIds[BASE_AXIS_NUM + 0]).setVisibility(
				type1 != 0 ? View.VISIBLE : View.INVISIBLE);
		mHomePointCaptionText.get(mHomePointCaptionIds[BASE_AXIS_NUM + 0]).setVisibility(
				type1 != 0 ? View.VISIBLE : View.INVISIBLE);
		mHomePointEdit.get(mHomePointEditIds[BASE_AXIS_NUM + 0]).setVisibility(
				type1 != 0 ? View.VISIBLE : View.INVISIBLE);
		mHomePointUnitText.get(mHomePointUnitIds[BASE_AXIS_NUM + 0]).setVisibility(
				type1 != 0 ? View.VISIBLE : View.INVISIBLE);
		mHomePointUnitText.get(mHomePointUnitIds[BASE_AXIS_NUM + 0]).setText(
				type1 == 1 ? R.string.unit_degree : R.string.unit_mm);

		mHomePointCheckBox.get(mHomeEnableCheckIds[BASE_AXIS_NUM + 1]).setVisibility(
				type2 != 0 ? View.VISIBLE : View.INVISIBLE);
		mHomePointCaptionText.get(mHomePointCaptionIds[BASE_AXIS_NUM + 1]).setVisibility(
				type2 != 0 ? View.VISIBLE : View.INVISIBLE);
		mHomePointEdit.get(mHomePointEditIds[BASE_AXIS_NUM + 1]).setVisibility(
				type2 != 0 ? View.VISIBLE : View.INVISIBLE);
		mHomePointUnitText.get(mHomePointUnitIds[BASE_AXIS_NUM + 1]).setVisibility(
				type2 != 0 ? View.VISIBLE : View.INVISIBLE);
		mHomePointUnitText.get(mHomePointUnitIds[BASE_AXIS_NUM + 1]).setText(
				type2 != 1 ? R.string.unit_mm : R.string.unit_degree);
	}

	private void updateBaseCaptionAndUnit(int robotModel, int pointType) {
		// Only the four base axes get captions and units from App.PointType. The external axis
		// units come from setExtAxisState.
		for(int i=0; i<BASE_AXIS_NUM; i++) {
			mHomePointCaptionText.get(mHomePointCaptionIds[i]).setText(
					App.PointType.getPointName(
							getActivity().getApplicationContext(), pointType, i));
			mHomePointUnitText.get(mHomePointUnitIds[i]).setText(
					App.PointType.getPointUnitName(
							getActivity().getApplicationContext(), robotModel, pointType, i));
		}
		// The JT3 range must follow the same model and point type as the captions, because the
		// apply button checks it before writing.
		updateJt3Range(robotModel, pointType);
	}

	/**
	 * JT3の最大値・最小値の範囲をロボット機種とpointTypeから判別してセットする
	 * @param robotType ロボット設定からのROBOT-MODEL
	 * @param pointType 点種類
	 */
	private void updateJt3Range(int robotType, int pointType) {
		// Index 2 is the JT3 field. setRange takes the maximum first, and both bounds are passed
		// as strings as App returns them.
		ExValueEditText exJt3EditText = (ExValueEditText)mHomePointEdit.get(mHomePointEditIds[2]);
		String max = App.getJt3MaxRange(robotType, pointType);
		String min = App.getJt3MinRange(robotType, pointType);
		exJt3EditText.setRange(max, min);
	}

}
