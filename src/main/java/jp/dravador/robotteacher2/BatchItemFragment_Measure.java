/*
 * Edits one measure step of a batch program, which points at a master measure record held in the
 * step's level-1 folder, and registers new master measures from the robot's vision result. Typing
 * or picking a vision ID looks up the matching master and shows its data. The create button opens
 * a dialog whose OK sends a vision-exec command; its completion triggers a result query, and that
 * query's completion stores the result in the master table. In online edit mode the master table
 * is then sent to the robot as one batch under transaction 10040. The periodic robot-status read
 * drives button enabling and, for vision maker 2, a camera-calibration state machine and an
 * execution overlay.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.ExecKeyenceCameraCalibrationCmd;
import jp.dravador.robotteacher2.communication.ExecKeyenceVisionCmd;
import jp.dravador.robotteacher2.communication.ExecVisionCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchMeasure;
import jp.dravador.robotteacher2.communication.SendGetVisionResultCmd;
import jp.dravador.robotteacher2.communication.SendLevel1Setting;
import jp.dravador.robotteacher2.communication.SendSetVisioTableCmd;
import jp.dravador.robotteacher2.communication.SendSetVisionTableCountCmd;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMeasure;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterPedestal;
import jp.dravador.robotteacher2.project.BatchItemInfo_Measure;
import jp.dravador.robotteacher2.project.BatchItemOfflineDataBackup;
import jp.dravador.robotteacher2.project.ControlEnableForWorkManage;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.Validatable;
import jp.dravador.robotteacher2.project.VisionResult;

/**
 * Gets its callbacks from RobotCommManager while started (see onStart/onStop) and keeps the step's
 * master lookup in mSelectMasterMeasure and a pending registration in mTempMasterMeasure.
 */
public class BatchItemFragment_Measure extends BatchItemFragmentBase<BatchItemInfo_Measure> implements RobotCommManager.RobotCommCmdCallback {
	/** fragment bindのための変数群 */
	private static final String ARG_ONLINE_REGISTER_MASTER_DATA_FLAG = "ARG_ONLINE_REGISTER_MASTER_DATA_FLAG";
	/**
	 * Builds the fragment's argument bundle and is registered in the static block, so the class is
	 * known before any instance is created.
	 */
	public static final FragmentBase.FragmentUtilBase<BatchItemFragment_Measure> UTIL =
			new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_Measure>(BatchItemFragment_Measure.class) {
				@Override
				protected Bundle createBundleFor(PathList path,Object... args) {
					// Only the path reaches the base bundle; the extra args are added below by
					// position.
					Bundle result = super.createBundleFor(path);
					// args[0], when present, must be an Integer step type; the cast fails on any
					// other type.
					if(args.length >= 1) {
						result.putInt("BatchItemInfoStepType", (int)args[0]);
					}
					// args[1], when present, must be a PathList; it is stored in serialized form
					// under "FragmentPath".
					if(args.length >= 2 ) {
						result.putString("FragmentPath", ((PathList)args[1]).Selialize());
					}
					return result;
				}
			};

	static {
		UTIL.register();
	}

	/** 表示指定変数群 */
	private static final String STR_MEASURE_TITLE = "Measure";

	/** 値の範囲 */
	private static final int VAL_SCENE_NO_MIN = 0;
	/**
	 * Scene-number bounds for the calibration field when the vision maker's data code is not 0;
	 * the edit field's isRange check enforces them.
	 */
	private static final int VAL_SCENE_NO_MAX = 127;
	/**
	 * Calibration-number bounds (1 to 999) for the calibration field when the vision maker's data
	 * code is 0.
	 */
	private static final int VAL_CALIBRATION_NO_MIN = 1;
	private static final int VAL_CALIBRATION_NO_MAX = 999;

	/** キーエンス画面の有効無効制御用 */
	private FrameLayout mDisableView = null;
	/**
	 * The title and contents layouts are hidden, and mDisableView shown, while a maker-2 vision
	 * run is active; setLayoutVisibility switches all three together.
	 */
	private LinearLayout mTitleLayout = null;
	private FrameLayout mContentsLayout = null;


	/** 通常画面の制御変更群 */
	private ExValueEditText mVisionIdEdit = null;
	private Button mSelectIdButton = null;
	private Switch mNgContinueSwitch = null;
	private TextView mNgNotesText = null;
	private Button mCreateIdButton = null;
	private Button mMasterInfoViewButton = null;

	/** キーエンス画面追加の制御変更群 */
	private View mKeyenceVisionLayout = null;
	private Button mKeyenceCalibrationExecButton = null;
	private Button mCalibrationStopButton = null;

	/** マスター情報の制御変更群 */
	private TextView mMasterIdText = null;
	private TextView mMasterIdTitleText = null;
	private TextView mMasterCameraNoText = null;
	private TextView mMasterCalibrationNoText = null;
	private TextView mMasterRobotArmNoText = null;
	private TextView mMasterCameraTypeText = null;
	private TextView mMasterGripTypeText = null;
	private TextView mMasterTeachlessEnableText = null;
	private TextView mMasterWorkDistanceText = null;
	// キャプション用
	private TextView mMasterIdTextCaption = null;
	private TextView mMasterIdTitleTextCaption = null;
	private TextView mMasterCameraNoTextCaption = null;
	private TextView mMasterCalibrationNoTextCaption = null;
	private TextView mMasterRobotArmNoTextCaption = null;
	private TextView mMasterCameraTypeTextCaption = null;
	private TextView mMasterGripTypeTextCaption = null;
	private BatchFolderLevel1 mMasterFolder = null;
	/**
	 * The master measure whose name matches the vision ID field, or null when none matches; the
	 * text watcher and updateMasterTable set it.
	 */
	private BatchItemInfo_MasterMeasure mSelectMasterMeasure = null;
	/**
	 * Holds the master built from the dialog's fields between the OK click and the arrival of the
	 * vision result; updateMasterTable needs it to be non-null.
	 */
	private BatchItemInfo_MasterMeasure mTempMasterMeasure = null;

	/**
	 * True from the building of the master-table batch until its TransactionEndCmd arrives, so
	 * that only that batch ends with the registration-complete message; it is cleared on
	 * disconnect and by createOnlineEditCmds, and saved with the instance state.
	 */
	private boolean mOnlineRegisterMasterDataFlag = false;

	//キーエンス カメラキャリブレーション
	private enum CalState {
		/**
		 * Normal flow: CAL_STOP, then CAL_START when the calibration command is sent, then CAL_RUN
		 * once a status read reports robot mode 8, then back to CAL_STOP when the mode leaves 8
		 * (except mode 2 with no error code), on cancel or on a failed command.
		 */
		CAL_STOP,
		CAL_START,
		CAL_RUN
	}

	private CalState mCalState = CalState.CAL_STOP;

	/**
	 * コンストラクタ(Fragment付随クラスのコンストラクタは必須記述)
	 */
	public BatchItemFragment_Measure() {
		super(BatchItemInfo_Measure.class);
	}
	@SuppressLint("ValidFragment")
	public BatchItemFragment_Measure(Bundle bundle) {
		super(BatchItemInfo_Measure.class,bundle);
	}

	/**
	 * Returns the same registered name as onGetFragmentClassName.
	 */
	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}
	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}
	/**
	 * Looks up the instance registered for this class; the dialog callbacks and worker thread use
	 * it instead of a captured reference.
	 */
	protected static BatchItemFragment_Measure _sThis() {
		return (BatchItemFragment_Measure) sThis(BatchItemFragment_Measure.class);
	}

	/**
	 * Restores the online-registration flag from whichever bundle App.chooseFragmentBundle picks,
	 * then takes the current item's grandparent as the master folder; that cast assumes the item
	 * sits two levels below a BatchFolderLevel1.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
		if(bundle != null) {
			if(bundle.containsKey(ARG_ONLINE_REGISTER_MASTER_DATA_FLAG) == true) {
				mOnlineRegisterMasterDataFlag = bundle.getBoolean(ARG_ONLINE_REGISTER_MASTER_DATA_FLAG);
			}
		}
		// マスター情報確保
		mMasterFolder = (BatchFolderLevel1)getmCurrentItem().getParent().getParent();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the flag lets onCreate restore it after the fragment is recreated.
		super.onSaveInstanceState(outState);
		outState.putBoolean(ARG_ONLINE_REGISTER_MASTER_DATA_FLAG, mOnlineRegisterMasterDataFlag);
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_measure;
	}

	@Override
	protected void initView(View view) {
		/** キーエンス画面の有効無効制御用 */
		mDisableView = (FrameLayout) view.findViewById(R.id.disable_view);
		// The three layouts bound here are switched together by setLayoutVisibility.
		mTitleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
		mContentsLayout = (FrameLayout) view.findViewById(R.id.content_layout);

		/** 通常画面の制御変更群 */
		mVisionIdEdit = (ExValueEditText) view.findViewById(R.id.settingMeasure_vision_id);
		mSelectIdButton = (Button) view.findViewById(R.id.settingMeasure_select_id);
		mNgContinueSwitch = (Switch) view.findViewById(R.id.settingMeasure_ng_continue_switch);
		mNgNotesText = (TextView) view.findViewById(R.id.settingMeasure_ng_notes_text);
		mCreateIdButton = (Button) view.findViewById(R.id.settingMeasure_create_id);
		mMasterInfoViewButton = (Button) view.findViewById(R.id.settingMeasure_master_info);

		/** キーエンス画面追加の制御変更群 */
		mKeyenceVisionLayout = view.findViewById(R.id.keyence_vision_exe_layout);
		mKeyenceCalibrationExecButton = (Button) view.findViewById(R.id.keyence_calibration_exec_button);
		mCalibrationStopButton = (Button)view.findViewById(R.id.calibration_stop_button);

		/** マスター情報の制御変更群 */
		mMasterIdText = (TextView) view.findViewById(R.id.settingMeasure_masterId);
		mMasterIdTitleText = (TextView) view.findViewById(R.id.settingMeasure_masterIdTitle);
		mMasterCameraNoText = (TextView) view.findViewById(R.id.settingMeasure_masterCameraNo);
		mMasterCalibrationNoText = (TextView) view.findViewById(R.id.settingMeasure_masterCalibrationNo);
		mMasterRobotArmNoText = (TextView) view.findViewById(R.id.settingMeasure_masterRobotArmNo);
		mMasterCameraTypeText = (TextView) view.findViewById(R.id.settingMeasure_masterCameraType);
		mMasterGripTypeText = (TextView) view.findViewById(R.id.settingMeasure_masterGripType);
		mMasterTeachlessEnableText = (TextView) view.findViewById(R.id.settingMeasure_masterTeachlessEnable);
		mMasterWorkDistanceText = (TextView) view.findViewById(R.id.settingMeasure_masterWorkDistance);

		// キャプション置き換え用
		mMasterIdTextCaption = (TextView) view.findViewById(R.id.settingMeasure_masterId_caption);
		mMasterIdTitleTextCaption = (TextView) view.findViewById(R.id.settingMeasure_masterIdTitle_caption);
		mMasterCameraNoTextCaption = (TextView) view.findViewById(R.id.settingMeasure_masterCameraNo_caption);
		mMasterCalibrationNoTextCaption = (TextView) view.findViewById(R.id.settingMeasure_masterCalibrationNo_caption);
		mMasterRobotArmNoTextCaption = (TextView) view.findViewById(R.id.settingMeasure_masterRobotArmNo_caption);
		mMasterCameraTypeTextCaption = (TextView) view.findViewById(R.id.settingMeasure_masterCameraType_caption);
		mMasterGripTypeTextCaption = (TextView) view.findViewById(R.id.settingMeasure_masterGripType_caption);

		// All five buttons are routed to onClick, which dispatches on view ID after the base class
		// sees the click.
		mSelectIdButton.setOnClickListener(this);
		mCreateIdButton.setOnClickListener(this);
		mMasterInfoViewButton.setOnClickListener(this);
		mKeyenceCalibrationExecButton.setOnClickListener(this);
		mCalibrationStopButton.setOnClickListener(this);
		// Each change to the vision ID re-runs the master lookup, so the master panel and the arm
		// lock follow the text as it is typed.
		mVisionIdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than the CharSequence argument; both hold the same
				// text during this callback.
				String targetName = mVisionIdEdit.getText().toString();
				// A name with no match gives null, and refreshMasterInfoView then shows "none" and
				// unlocks the arm spinner.
				mSelectMasterMeasure = (BatchItemInfo_MasterMeasure)mMasterFolder.getByName(targetName,App.CompType.MASTER_MEASURES);
				refreshMasterInfoView();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// NG継続の有効無効に合わせて注意書きの表示を切り替える
		mNgContinueSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The note is shown only while NG-continue is on.
				mNgNotesText.setVisibility(isChecked?View.VISIBLE:View.GONE);
			}
		});
		// With a good connection the enable state comes from the panel/mode table; otherwise both
		// action buttons start disabled until a status read succeeds.
		if(App.getCommManager().isCommunicationGood()) {
			setButtonsEnable(updateControlViewStatus(App.getRobotPanelStatus(), App.getRobotModeStatus()));
		} else {
			setButtonsEnable(false);
		}

		// 現在選択中のビジョンメーカにあわせて、キャプション名を変更
		switch(App.getCommManager().getVisionMaker()) {
		// Maker 1 relabels only the calibration caption; maker 2 relabels four captions because
		// its masters reuse the camera, calibration, camera-type and grip-type fields for trigger,
		// inspection, SD card and shooting timing.
		case 1:
			mMasterCalibrationNoTextCaption.setText(getString(R.string.accuracy_scene_no));
			break;
		case 2: // KEYENCE
			mMasterCameraNoTextCaption.setText(getString(R.string.triger_no));
			mMasterCalibrationNoTextCaption.setText(getString(R.string.inspection_no));
			mMasterCameraTypeTextCaption.setText(getString(R.string.sd_card_no));
			mMasterGripTypeTextCaption.setText(getString(R.string.shooting_timing));
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViewAfterBatchItemFragmentBase(View view) {
		// The calibration-exec area appears only for vision maker 2; the first refresh shows the
		// master for the vision ID that was loaded.
		mKeyenceVisionLayout.setVisibility(App.getCommManager().getVisionMaker() == 2 ? View.VISIBLE : View.GONE);
		refreshMasterInfoView();
	}
	@Override
	protected void onArmNoChanged(int armType) {
		// Arm type 1 selects the lower NG-signal note; any other value selects the upper one.
		mNgNotesText.setText(armType==1?R.string.vision_lower_ng_signal : R.string.vision_upper_ng_signal);
	}
	@Override
	protected void updateToView(BatchItemInfo_Measure tempItem) {
		// Setting this text fires the watcher, so loading a step also selects its master and locks
		// the arm.
		mVisionIdEdit.setText(String.valueOf(tempItem.mVisionID));
		mNgContinueSwitch.setChecked(tempItem.ngContinue);
	}
	@Override
	protected void protectEditInSubprogram() {
		/** サブプログラム内ではビジョン設定の変更を抑制する */
		mVisionIdEdit.setEnabled(false);
		mSelectIdButton.setEnabled(false);
		// The master-info button is disabled here too, while the create button is left to
		// setButtonsEnable.
		mNgContinueSwitch.setEnabled(false);
		mMasterInfoViewButton.setEnabled(false);
	}
	@Override
	protected void updateFromView(BatchItemInfo_Measure tempItem) {
		// The stored ID is whatever StringHelper.intOf makes of the field text; range checking is
		// left to canSetData.
		tempItem.mVisionID = StringHelper.intOf(mVisionIdEdit.getText().toString());
		tempItem.ngContinue = mNgContinueSwitch.isChecked();
	}
	@Override
	public void onClick(View v) {
		// The base class handles its own buttons first; IDs not listed below fall through with no
		// action.
		super.onClick(v);
		switch(v.getId()) {
		case R.id.settingMeasure_select_id :
			selectIdWithAleart();
			break;
		case R.id.settingMeasure_create_id:
			// The guards run in order and only the first failing one shows a message: connection,
			// ID range, robot mode in online edit, then the batch limit.
			if(App.getCommManager().isCommunicationGood()==false) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.create_work_id, getString(R.string.msg_alert_please_connect_robot));
			} else if(mVisionIdEdit.isRange() == false) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.create_work_id, getString(R.string.msg_alert_setting_value_error));
			} else if(App.onlineEditState.isStateOn() == true && App.canRobotModeOnlineEdit() == false) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.online_edit_mode_on, getString(R.string.msg_alert_online_vision_edit_error_robot_mode_state));
			} else if(App.getBatches().isOverLimit() == true) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.create_work_id, getString(R.string.msg_alert_data_count_limit_over));
			} else {
				// Vision maker 2 gets the dialog with trigger, inspection, SD card and
				// shooting-timing fields; every other maker uses the generic dialog.
				switch(App.getCommManager().getVisionMaker()) {
				case 2: // KEYENCE
					newKeyenceMasterMeasureWithAlert(
							getmTempItem().nRobotArmNo,
							StringHelper.intOf(mVisionIdEdit),mSelectMasterMeasure);
					break;
				default:
					newMasterMeasureWithAlert(
							getmTempItem().nRobotArmNo,
							StringHelper.intOf(mVisionIdEdit),mSelectMasterMeasure);
					break;
				}
			}
			break;
		case R.id.keyence_calibration_exec_button:
			// Only opens a confirmation; the state moves to CAL_START when the user confirms.
			setCalibrationExecWithAlert(getmTempItem().nRobotArmNo);
			break;
		case R.id.settingMeasure_master_info:
			// Pushes the current page so going back returns here, then slides in the master list
			// for this step's master folder.
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			PathList targetPath = mMasterFolder.getPath();
			BatchMasterMeasureFragment next = BatchMasterMeasureFragment.UTIL.newInstance(targetPath);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container,next);
			ft.commit();
			break;
		case R.id.calibration_stop_button:
			// キャリブレーション状態を停止にしてキャンセルコマンドを送信
			mCalState = CalState.CAL_STOP;
			// The state is set to CAL_STOP before the cancel is sent, so the next status reads no
			// longer run the calibration checks even if the cancel fails.
			ExecCancelCmd cmd = new ExecCancelCmd();
			App.getCommManager().pushWriteRequest(cmd);
			break;
		}
	}
	@Override
	protected String canSetData(BatchItemInfo_Measure tempItem) {
		// The master must exist, and the vision ID edit is passed on to the shared check; the
		// message text is returned when a check fails.
		return canSetData(new Validatable.WithMessage() {
			@Override
			public boolean valid() {
				return mSelectMasterMeasure != null;
			}
			@Override
			public String message() {
				return getString(R.string.msg_alert_master_data_does_not_exist);
			}
		},
			mVisionIdEdit
		);
	}
	@Override
	protected String getConfirmMsgBeforeOK() {
		return getString(App.onlineEditState.getmApplySettingMessageId());
	}
	@Override
	public void onStart() {
		super.onStart();
		// The listener and the cyclic status read are registered together here and removed in
		// reverse order in onStop, so status callbacks only arrive while the fragment is started.
		App.getCommManager().addCmdListener(this);
		App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common,this);
	}
	@Override
	public void onStop() {
		App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common,this);
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}
	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
		// Any connection change drops the maker-2 overlay; a loss also closes a pending progress
		// dialog and forgets a pending master registration, because its TransactionEndCmd will not
		// come.
		setLayoutVisibility(false);
		if(status == false) {
			closeProgressDialog();
			mOnlineRegisterMasterDataFlag = false;
		}
	}
	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		// Reads the cached result of the cyclic status command rather than sending a new one.
		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common,robotStateCommon);
		if(robotStateCommon.isSucceeded() == true) {
			setButtonsEnable(updateControlViewStatus(App.getRobotPanelStatus(), App.getRobotModeStatus()));
			// Robot mode 8 shows the overlay; setLayoutVisibility ignores this for makers other
			// than 2.
			setLayoutVisibility(robotStateCommon.robotMode == 8 ? true : false);
			if(App.getCommManager().getVisionMaker() == 2) {
				// Only maker 2 runs the calibration state machine; other makers keep whatever
				// state is set.
				switch(mCalState) {
				case CAL_START:
					// CAL_START waits for mode 8, so a read taken before the robot enters that
					// mode does not count as the end of the run.
					if(robotStateCommon.robotMode == 8) {
						mCalState = CalState.CAL_RUN;
					}
					break;
				case CAL_RUN:
					// Leaving mode 8 ends the run, except mode 2 with error code 0: that path
					// changes nothing and the state stays CAL_RUN.
					if(robotStateCommon.robotMode != 8) {
						if(robotStateCommon.robotMode == 2) {
							// A nonzero error code in mode 2 is shown with the caption and message
							// IDs of the selected calibration type.
							if(robotStateCommon.errorCode != 0) {
								mCalState = CalState.CAL_STOP;
								// 途中でエラー発生
								AlertHelper.showMessageBox(getFragmentManager(),App.getMainActivity(),
										App.cameraCalibrationType.getErrorCaptionId(),
										getString(App.cameraCalibrationType.getErrorMessageId()),robotStateCommon.errorCode);
							}
						} else if(robotStateCommon.robotMode == 0 ) {
							// 途中で中断された
							mCalState = CalState.CAL_STOP;
							// Mode 0 alerts only if the panel status is nonzero or the panel stop
							// flag is set; otherwise the run ends without a message.
							if(App.getRobotPanelStatus() != 0 || robotStateCommon.panelStopStatus == true) {
								AlertHelper.showMessageBox(getFragmentManager(),
										App.cameraCalibrationType.getSuspendedCaptionId(),
										getString(App.cameraCalibrationType.getsuspendedMessageId()));
							}
						} else {
							// その他の中断
							mCalState = CalState.CAL_STOP;
							// Any other mode counts as suspended and is always reported.
							AlertHelper.showMessageBox(getFragmentManager(),
									App.cameraCalibrationType.getSuspendedCaptionId(),
									getString(App.cameraCalibrationType.getsuspendedMessageId()));
						}
					}
					break;
				default:
					break;
				}
			}
		} else {
			setButtonsEnable(false);
		}
	}
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Returns true for each command type handled below; false leaves the command to other
		// listeners.
		boolean handled = false;
		// Step 1 of registration: after the vision run succeeds, ask for its result with the same
		// robot and vision ID, result type 1 and set-point type 0.
		if(cmd instanceof ExecVisionCmd) {
			if(cmd.isSucceeded()) {
				// 継続して結果コマンドを処理
				SendGetVisionResultCmd vrCmd = new SendGetVisionResultCmd();
				// The robot and vision ID come from the finished command, not from the screen, so
				// edits made meanwhile do not change which result is fetched.
				vrCmd.nRobotNo = ((ExecVisionCmd) cmd).nRobotNo;
				vrCmd.visionID = ((ExecVisionCmd) cmd).mVisionID;
				vrCmd.resultType = 1;
				vrCmd.setPointType = 0;
				// Publishing the completion event brings the result command back into this method,
				// in the SendGetVisionResultCmd branch.
				vrCmd.setPublishCompleteEvent();
				App.getCommManager().pushWriteRequest(vrCmd);
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),App.getMainActivity(), R.string.create_work_id, R.string.msg_alert_failed_to_master_regist, cmd.getResult());
			}
			handled = true;
		} else if(cmd instanceof ExecKeyenceVisionCmd) {
			// The same follow-up as the branch above, for the maker-2 vision command.
			if(cmd.isSucceeded()) {
				// 継続して結果コマンドを処理
				SendGetVisionResultCmd vrCmd = new SendGetVisionResultCmd();
				vrCmd.nRobotNo = ((ExecKeyenceVisionCmd) cmd).nRobotNo;
				vrCmd.visionID = ((ExecKeyenceVisionCmd) cmd).mVisionID;
				vrCmd.resultType = 1;
				vrCmd.setPointType = 0;
				vrCmd.setPublishCompleteEvent();
				App.getCommManager().pushWriteRequest(vrCmd);
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),App.getMainActivity(), R.string.create_work_id, R.string.msg_alert_failed_to_master_regist, cmd.getResult());
			}
			handled = true;
		} else if(cmd instanceof ExecKeyenceCameraCalibrationCmd) {
			// キーエンスカメラキャリブレーションの完了
			if(cmd.isSucceeded()) {
				// Success only shows a toast; the state machine is left to the status reads, which
				// end the run when the mode leaves 8.
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_keyence_camera_calibration, Toast.LENGTH_SHORT).show();
			} else {
				// A failed calibration command stops the state machine at once, so later status
				// reads do not raise a second alert.
				mCalState = CalState.CAL_STOP;
				// 途中でエラー発生
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.keyence_vision_exe,
						getString(R.string.msg_alert_failed_to_keyence_camera_calibration));
			}
			handled = true;
		} else if(cmd instanceof SendGetVisionResultCmd) {
			// Step 2 of registration: the result is stored into the master table, on a worker
			// thread in online edit mode and directly otherwise.
			if (cmd.isSucceeded()) {
				final SendGetVisionResultCmd vrCmd = (SendGetVisionResultCmd)cmd;
				// In online edit mode the stored master table must also reach the robot, so the
				// store is followed by a batch send.
				if(App.onlineEditState.isStateOn()) {
					// Clears the global button flag while the progress dialog is up.
					App.mButtonEnableFlag = false;
					startProgressDialog(R.string.online_edit_mode_on, R.string.msg_alert_check_batches_before_download);
					final BatchFolderLevel1 folderLevel1 = (BatchFolderLevel1)getmCurrentItem().getLevel1Folder();
					// The worker thread polls with short sleeps so it can wait for dialog states,
					// and it resolves the fragment through _sThis() each time it needs it.
					Thread checkThread = new Thread(
							new Runnable() {
								@Override
								public void run() {
									// プログレス表示を待つ（最大約3秒）
									for(int count = 0; count < 300; count++){
										// Up to 300 polls of 10 ms, about 3 seconds, for the
										// progress dialog to appear; an interrupted sleep is
										// printed and the loop goes on.
										try {
											Thread.sleep(10);
											if(AlertHelper.isProgressShowing(_sThis().getmProgressHandle())){
												break;
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									// Robot mode is checked again because it may have changed
									// since the create button was pressed; if editing is no longer
									// allowed, the result is dropped.
									if(App.onlineEditState.isStateOn() == true && App.canRobotModeOnlineEdit() == false) {
										AlertHelper.showMessageBox(_sThis().getFragmentManager(),
												R.string.online_edit_mode_on,
												_sThis().getString(R.string.msg_alert_online_vision_edit_error_robot_mode_state));
										// Waits with no time limit until the progress fragment can
										// be operated, so the close call below is not made too
										// early.
										while(!AlertHelper.canOperateProgressFragment(_sThis().getmProgressHandle())){
											try {
												Thread.sleep(10);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										_sThis().closeProgressDialog();
									} else {
										// checkOnlineMasterTableData returns true for every
										// folder, so this branch is the one taken.
										if(_sThis().checkOnlineMasterTableData(folderLevel1) == true) { // とりあえず登録の可否を判断
											// バッチ情報の更新
											_sThis().updateMasterTable(vrCmd.visionResult);
											App.getBatches().setChanged(_sThis().getmCurrentItem());
											// メインスレッド上での動作へ
											Handler handler = new Handler(Looper.getMainLooper());
											// The master table changes on this thread, but the
											// view refresh is posted to the main looper because
											// Android views may only be touched from the UI
											// thread.
											handler.post(new Runnable() {
												@Override
												public void run() {
													// Viewの更新
													_sThis().refreshMasterInfoView();
												}
											});
											// Same wait as above before closing the first progress
											// dialog and opening the send dialog.
											while(!AlertHelper.canOperateProgressFragment(_sThis().getmProgressHandle())){
												try {
													Thread.sleep(10);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											// The check dialog is closed before the send dialog
											// opens, so only one progress dialog is up at a time.
											_sThis().closeProgressDialog();
											// テーブル転送コマンドの送信
											App.mButtonEnableFlag = false;
											// After the send dialog is up (again about 3 seconds
											// at most), the folder's offline backup is saved and
											// deleted, then the whole master-table batch is
											// queued; its TransactionEndCmd closes this dialog.
											_sThis().startProgressDialog(R.string.online_edit_mode_on, R.string.msg_alert_online_edit_sending_cmds);
											// プログレス表示を待つ（最大約3秒）
											for(int count = 0; count < 300; count++){
												// Same 300 × 10 ms wait for the send dialog to
												// appear.
												try {
													Thread.sleep(10);
													if(AlertHelper.isProgressShowing(_sThis().getmProgressHandle())){
														break;
													}
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											// バックアップを保存して削除
											BatchItemOfflineDataBackup.saveAndDelete(folderLevel1);
											// テーブル転送コマンドの送信を開始
											_sThis().sendMasterTableCmds(_sThis().createMasterTableCmds());
										} else {
											// This wait and close never run, because the check
											// above returns true, but they close the dialog if it
											// ever returns false.
											while(!AlertHelper.canOperateProgressFragment(_sThis().getmProgressHandle())){
												try {
													Thread.sleep(10);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											_sThis().closeProgressDialog();
										}
									}
								}
							}
					);
					checkThread.start();
				} else {
					// Offline path: the message is shown and the table updated on the calling
					// thread, then the batch is marked changed so the edit is kept.
					AlertHelper.showMessageBox(getFragmentManager(),R.string.create_work_id, getString(R.string.msg_alert_completed_master_regist));
					// 完了時にここ（メインスレッド上）で処理
					updateMasterTable(vrCmd.visionResult);
					// バッチ情報を変更
					App.getBatches().setChanged(getmCurrentItem());
					// Viewの更新
					refreshMasterInfoView();
				}
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),R.string.create_work_id, getString(R.string.msg_alert_failed_to_master_regist));
			}
			handled = true;
		} else if(cmd instanceof ExecCancelCmd) {
			// キャンセルコマンドの完了
			if(cmd.isSucceeded()) {
				// Reports only whether the cancel command was accepted; the state was set to stop
				// when it was sent.
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_stop_batches, Toast.LENGTH_SHORT).show();
			} else {
				// 途中でエラー発生
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.action_name_stop,
						getString(R.string.msg_alert_failed_to_stop_batches));
			}
			handled = true;
		//===== トランザクションID：10040（コマンドの一斉送信） =====//
		} else if (cmd.getTransactionId() == 10040) {
			// Other commands in transaction 10040 are consumed without action; only the end
			// command closes the progress dialog and may go back or report completion.
			if(cmd instanceof TransactionEndCmd) {
				closeProgressDialog();
				TransactionEndCmd endCmd = (TransactionEndCmd)cmd;
				// The master-table batch sets backPage to false, so it stays on this page.
				if(endCmd.backPage == true) {
					App.BackPageStack(getActivity());
				}
				// The flag tells a master-table batch apart from an ordinary online edit of this
				// step, which also uses transaction 10040.
				if(mOnlineRegisterMasterDataFlag == true) {
					mOnlineRegisterMasterDataFlag = false;
					AlertHelper.showMessageBox(getFragmentManager(),R.string.create_work_id,
							getString(R.string.msg_alert_completed_master_regist));
				}
			}
			handled = true;
		}
		return handled;
	}
	/**
	 * Builds labels as "name  (title)" in the folder's list order; the chosen index is read back
	 * from the same list when selected, so the list must not change while the dialog is open.
	 */
	private void selectIdWithAleart() {
		// ここでは一覧が出され、ワークIDNoを選択させる
		String[] arrayId = new String[mMasterFolder.masterMeasure.size()];
		int index = 0;
		for (BatchComponent comp : mMasterFolder.masterMeasure) {
			BatchItemInfo_MasterMeasure masterMeasure = (BatchItemInfo_MasterMeasure)comp;
			arrayId[index] = masterMeasure.name + "  (" + masterMeasure.mVisionTitle + ")";
			++index;
		}
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.select_work_id;
		data.useOkButton = false;
		data.useCancelButotn = true;
		data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
			@Override
			public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {
				return arrayId;
			}
			@Override
			public void onSelectedItem(Context context, AlertHelperDialogData dlgData,int select) {
				// Setting the text fires the watcher, which looks the master up again by name and
				// refreshes the panel.
				BatchItemInfo_MasterMeasure measure = (BatchItemInfo_MasterMeasure) _sThis().mMasterFolder.masterMeasure.get(select);
				_sThis().mVisionIdEdit.setText(measure.name);
			}
		};
		AlertHelper.showDialog(getFragmentManager(),data);
	}
	/**
	 * Opens the generic master dialog, pre-filled from the given master or from a new default one
	 * for the current vision maker; OK builds mTempMasterMeasure and sends ExecVisionCmd, and the
	 * rest of registration runs in onCompleteWriteCmd.
	 */
	private void newMasterMeasureWithAlert(int robot,int visionId,BatchItemInfo_MasterMeasure _masterMeasure) {
		// マスター情報が指定されたら、それを初期値とする
		final BatchItemInfo_MasterMeasure selectedMeasure;
		// A new default master supplies only the initial camera, calibration, camera-type and
		// grip-type values; the master stored later is built from the dialog.
		if(_masterMeasure != null) {
			selectedMeasure = _masterMeasure;
		} else {
			selectedMeasure = new BatchItemInfo_MasterMeasure(App.getCommManager().getVisionMaker());
		}
		// Without an existing master the title defaults to the word and the ID, e.g. vision ID 12
		// gives "Measure 12".
		final String visionTitle = _masterMeasure != null ? _masterMeasure.mVisionTitle : String.format("%s %d", STR_MEASURE_TITLE,visionId);
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.create_work_id;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				// The views are found fresh on each dialog creation, and the OK listener is set
				// here so it can read these same views.
				View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_master_measure,null );

				/** 制御対象 */
				TextView visionIdText = (TextView)layout.findViewById(R.id.alert_vision_id);
				Spinner targetArmSpinner = (Spinner)layout.findViewById(R.id.alert_target_arm_spinner);
				Spinner cameraNoSpinner = (Spinner)layout.findViewById(R.id.alert_camera_no_spinner);
				TextView calibrationNoCaption = (TextView)layout.findViewById(R.id.alert_calibration_no_caption);
				ExValueEditText calibrationNoEdit = (ExValueEditText)layout.findViewById(R.id.alert_calibration_no_edit);
				Spinner cameraTypeSpinner = (Spinner)layout.findViewById(R.id.alert_camera_type_spinner);
				Spinner gripTypeSpinner = (Spinner)layout.findViewById(R.id.alert_grip_type_spinner);
				EditText visionIdTitleEdit = (EditText)layout.findViewById(R.id.alert_vision_id_title_edit);

				{ // 対象ロボットアーム
					targetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(App.getMainActivity(),0));
					// Inside a sub-program call step the target arm is shown but cannot be
					// changed.
					if(stepType ==  App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP) {
						// サブプログラム中の動作であればアーム変更を許可しない
						targetArmSpinner.setEnabled(false);
					}
				}
				{ // Camera No
					cameraNoSpinner.setAdapter(CommConstants.CameraNo.createArrayAdapter(App.getMainActivity(), App.getCommManager().getVisionMaker()));
				}
				{ // Camera Type
					cameraTypeSpinner.setAdapter(App.CameraType.createArrayAdapter(App.getMainActivity()));
				}
				{ // Grip Type
					gripTypeSpinner.setAdapter(App.GripType.createArrayAdapter(App.getMainActivity()));
				}

				/** 制御対象 */
				{
					// The ID is fixed text here; the OK handler takes the master's name from this
					// view.
					visionIdText.setText(String.valueOf(visionId));
					{ // 対象ロボットアーム
						targetArmSpinner.setSelection(
								App.RobotArmType.getPosition(robot,false)
						);
					}
					{ // Camera No
						cameraNoSpinner.setSelection(
								((IntStringPairArrayAdapter)cameraNoSpinner.getAdapter()).getPosition(selectedMeasure.mCameraNo));
					}
					{ // Calibration No
						int visionMaker = App.getCommManager().getVisionMaker();
						// The maker's data code picks both caption and bounds: code 0 uses the
						// measure-number caption with 1 to 999, any other code the scene caption
						// with 0 to 127; the OK handler enforces them with isRange.
						if(CommConstants.VisionMaker.toMakerData(visionMaker) == 0) {
							calibrationNoCaption.setText(context.getString(R.string.measure_no));
							calibrationNoEdit.setRange(VAL_CALIBRATION_NO_MAX,VAL_CALIBRATION_NO_MIN);
						} else {
							calibrationNoCaption.setText(context.getString(R.string.accuracy_scene_no));
							calibrationNoEdit.setRange(VAL_SCENE_NO_MAX,VAL_SCENE_NO_MIN);
						}
						// Only digits can be typed, and the starting value comes from the selected
						// or default master.
						calibrationNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
						calibrationNoEdit.setText(String.valueOf(selectedMeasure.mCalibrationNo));
					}
					{ // Camera Type
						cameraTypeSpinner.setSelection(
								((IntStringPairArrayAdapter)cameraTypeSpinner.getAdapter()).getPosition(selectedMeasure.mCameraType));
					}
					{ // Grip Type
						gripTypeSpinner.setSelection(
								((IntStringPairArrayAdapter)gripTypeSpinner.getAdapter()).getPosition(selectedMeasure.mGripType)
						);
					}
					{ // マスター追加時のVisonIdタイトル
						visionIdTitleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
						visionIdTitleEdit.setText(visionTitle);
						// Titles pass the robot's string filter and are capped at 26+37 = 63
						// characters.
						InputFilter[] filters = new InputFilter[2];
						filters[0] = new RobotInputStringFilter();
						filters[1] = new InputFilter.LengthFilter(26+37);
						visionIdTitleEdit.setFilters(filters);
					}
				}
				// On every path this listener returns true; a failed check only shows a message
				// and sends nothing.
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// The robot mode is checked again at OK time, since it may change while
						// the dialog is open.
						if(App.onlineEditState.isStateOn() == true && App.canRobotModeOnlineEdit() == false) {
							AlertHelper.showMessageBox(_sThis().getFragmentManager(),
									R.string.online_edit_mode_on,
									_sThis().getString(R.string.msg_alert_online_vision_edit_error_robot_mode_state));
						}else if(calibrationNoEdit.isRange() == false) {
							// An out-of-range calibration number stops the send.
							AlertHelper.showMessageBox(BatchItemFragment_Measure.this.sThis().getFragmentManager(),
								R.string.create_work_id, BatchItemFragment_Measure.this.sThis().getString(R.string.msg_alert_setting_value_error));
						} else {
							String idName = visionIdText.getText().toString();
							// The master's name is the vision ID text; setExecVisionCmd turns it
							// back into an int for the command.
							_sThis().mTempMasterMeasure = new BatchItemInfo_MasterMeasure(idName);
							// nRobotArmNo is fixed at 1, while the chosen arm goes into
							// mTargetRobotArm below and is what the command uses.
							_sThis().mTempMasterMeasure.nRobotArmNo = 1;
							_sThis().mTempMasterMeasure.mCameraNo =
									((IntStringPair)cameraNoSpinner.getSelectedItem()).getInt();
							_sThis().mTempMasterMeasure.mCalibrationNo = StringHelper.intOf(calibrationNoEdit.getText().toString());
							_sThis().mTempMasterMeasure.mCameraType =
									((IntStringPair)cameraTypeSpinner.getSelectedItem()).getInt();
							_sThis().mTempMasterMeasure.mGripType = ((IntStringPair)gripTypeSpinner.getSelectedItem()).getInt();
							// Set-point type 0 matches the result query's set-point type in
							// onCompleteWriteCmd.
							_sThis().mTempMasterMeasure.mSetPointType = 0;
							_sThis().mTempMasterMeasure.mVisionTitle = visionIdTitleEdit.getText().toString();
							_sThis().mTempMasterMeasure.mTargetRobotArm = ((IntStringPair)targetArmSpinner.getSelectedItem()).getInt();
							// Only queues the command; the master is not stored until the vision
							// result arrives.
							setExecVisionCmd(_sThis().mTempMasterMeasure);
						}
						// Returning true here also covers the message branches above.
						return true;
					}
				};
				return layout;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}
	/**
	 * The maker-2 version of the dialog: trigger, inspection, SD card and shooting timing are
	 * stored in the camera number, calibration number, camera type and grip type fields, and OK
	 * sends ExecKeyenceVisionCmd.
	 */
	private void newKeyenceMasterMeasureWithAlert(int robot,int visionId,BatchItemInfo_MasterMeasure _masterMeasure) {
		// マスター情報が指定されたら、それを初期値とする
		final BatchItemInfo_MasterMeasure selectedMeasure;
		if(_masterMeasure != null) {
			selectedMeasure = _masterMeasure;
		} else {
			selectedMeasure = new BatchItemInfo_MasterMeasure(App.getCommManager().getVisionMaker());
		}
		// Same default title as the generic dialog, e.g. ID 7 gives "Measure 7".
		final String visionTitle = _masterMeasure != null ? _masterMeasure.mVisionTitle : String.format("%s %d", STR_MEASURE_TITLE,visionId);
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.create_work_id;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				// The maker-2 layout has no camera-type or grip-type spinner; those fields hold SD
				// card and shooting timing instead.
				View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_master_measure_keyence,null );

				/** 制御対象 */
				TextView visionIdText = (TextView)layout.findViewById(R.id.alert_vision_id);
				Spinner targetArmSpinner = (Spinner)layout.findViewById(R.id.alert_target_arm_spinner);
				Spinner triggerNoSpinner = (Spinner)layout.findViewById(R.id.alert_trigger_no_spinner);
				ExValueEditText inspectionNoEdit = (ExValueEditText)layout.findViewById(R.id.alert_inspection_no_edit);
				Spinner sdcardNoSpinner = (Spinner)layout.findViewById(R.id.alert_sd_card_spinner);
				Spinner numberOfCameraSpinner = (Spinner)layout.findViewById(R.id.number_of_camera_spinner);

				EditText visionIdTitleEdit = (EditText)layout.findViewById(R.id.alert_vision_id_title_edit);

				// The ID is fixed and becomes the master's name on OK.
				visionIdText.setText(String.valueOf(visionId));
				{ // 対象ロボットアーム
					targetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(App.getMainActivity(),0));
					if(stepType ==  App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP) {
						// サブプログラム中の動作であればアーム変更を許可しない
						targetArmSpinner.setEnabled(false);
					}
					targetArmSpinner.setSelection(
							App.RobotArmType.getPosition(robot,false)
					);
				}
				{ // Trigger No
					triggerNoSpinner.setAdapter(CommConstants.TriggerNo.createArrayAdapter(App.getMainActivity()));
					// The trigger spinner's start position is the master's mCameraNo, which stores
					// the trigger number.
					triggerNoSpinner.setSelection(
							((IntStringPairArrayAdapter)triggerNoSpinner.getAdapter()).getPosition(selectedMeasure.mCameraNo));
				}
				{ // Inspection No
					// The inspection number is stored in mCalibrationNo and shown as text.
					inspectionNoEdit.setText(String.valueOf(selectedMeasure.mCalibrationNo));
				}
				{ // Sd Card No
					// The SD card number is stored in mCameraType.
					sdcardNoSpinner.setAdapter(CommConstants.SDcardNo.createArrayAdapter(App.getMainActivity()));
					sdcardNoSpinner.setSelection(
							((IntStringPairArrayAdapter)sdcardNoSpinner.getAdapter()).getPosition(selectedMeasure.mCameraType));
				}
				{ // Shooting Timing
					numberOfCameraSpinner.setAdapter(CommConstants.ShootingTiming.createArrayAdapter(App.getMainActivity()));
					// Although named for camera count, this spinner holds shooting-timing choices,
					// which are stored in mGripType.
					numberOfCameraSpinner.setSelection(
							((IntStringPairArrayAdapter)numberOfCameraSpinner.getAdapter()).getPosition(selectedMeasure.mGripType)
					);
				}
				{ // マスター追加時のVisonIdタイトル
					visionIdTitleEdit.setText(visionTitle);
					visionIdTitleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					InputFilter[] filters = new InputFilter[2];
					filters[0] = new RobotInputStringFilter();
					// Same title filter and 63-character cap as the generic dialog.
					filters[1] = new InputFilter.LengthFilter(26+37);
					visionIdTitleEdit.setFilters(filters);
				}

				// Returns true on every path; only the last branch sends.
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// Resolves the registered instance once; the branches below use it, apart
						// from the first message.
						BatchItemFragment_Measure _sThis = (BatchItemFragment_Measure) sThis();
						if(App.onlineEditState.isStateOn() == true && App.canRobotModeOnlineEdit() == false) {
							AlertHelper.showMessageBox(_sThis().getFragmentManager(),
									R.string.online_edit_mode_on,
									_sThis().getString(R.string.msg_alert_online_vision_edit_error_robot_mode_state));
						}else if(inspectionNoEdit.isRange() == false) {
							AlertHelper.showMessageBox(_sThis.getFragmentManager(),
									R.string.create_work_id, _sThis.getString(R.string.msg_alert_setting_value_error));
						} else {
							String idName = visionIdText.getText().toString();
							_sThis.mTempMasterMeasure = new BatchItemInfo_MasterMeasure(idName);
							// As in the generic dialog, nRobotArmNo is 1 and the selected arm goes
							// into mTargetRobotArm.
							_sThis.mTempMasterMeasure.nRobotArmNo = 1;
							// These fields are written with the same trigger/inspection/SD
							// card/timing mapping that refreshMasterInfoView and
							// setExecKeyenceVisionCmd read back.
							_sThis.mTempMasterMeasure.mCameraNo =
									((IntStringPair)triggerNoSpinner.getSelectedItem()).getInt();
							_sThis.mTempMasterMeasure.mCalibrationNo = StringHelper.intOf(inspectionNoEdit.getText().toString());
							_sThis.mTempMasterMeasure.mCameraType =
									((IntStringPair)sdcardNoSpinner.getSelectedItem()).getInt();
							_sThis.mTempMasterMeasure.mGripType =
									((IntStringPair)numberOfCameraSpinner.getSelectedItem()).getInt();
							_sThis.mTempMasterMeasure.mSetPointType = 0;
							_sThis.mTempMasterMeasure.mVisionTitle = visionIdTitleEdit.getText().toString();
							_sThis.mTempMasterMeasure.mTargetRobotArm = ((IntStringPair)targetArmSpinner.getSelectedItem()).getInt();
							// Queues the maker-2 vision run; onCompleteWriteCmd then asks for the
							// result.
							setExecKeyenceVisionCmd(_sThis.mTempMasterMeasure);
						}
						return true;
					}
				};
				return layout;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}
	/**
	 * Confirms before calibration; OK sends the command and moves the state to CAL_START, while
	 * cancel sets CAL_STOP.
	 */
	private void setCalibrationExecWithAlert(final int robot) {
		 AlertHelper.showMessageBox(getFragmentManager(), R.string.keyence_vision_exe, getString(R.string.msg_alert_confirm_keyence_vision_exe),true,
                 new AlertHelperDialogData.AlertHelperOnClickListener() {
			// The calibration type is set before sending so that the alerts in onFinishReadCycle
			// use the caption and message IDs for this kind of run.
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				// 実行中画面消すときのエラーダイアログメッセージを切り替えるためのアクション指定
				App.cameraCalibrationType = App.CameraCalibrationExecType.OTHER;
				BatchItemFragment_Measure _sThis = (BatchItemFragment_Measure)sThis();
				_sThis.sendExecCameraCalibration(robot);
				// Clears focus from any focused view so no editor stays active during the run.
				View current = _sThis.getActivity().getCurrentFocus();
				if(current != null) {
					current.clearFocus();
				}
				return true;
			}
		}, new AlertHelperDialogData.AlertHelperOnClickListener() {
			// Cancelling ensures that no earlier start is left running in the state machine.
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				// キャンセル時
				_sThis().mCalState = CalState.CAL_STOP;
				return true;
			}
		});
	}
	// マスター登録 測定点の取得命令
	private boolean setExecVisionCmd(BatchItemInfo_MasterMeasure masterMeasure) {
		// Maps the master onto the vision command field by field; the vision ID is parsed from the
		// master's name, and master entry 1 is set for registration runs.
		ExecVisionCmd cmd = new ExecVisionCmd();
		cmd.nRobotNo = masterMeasure.mTargetRobotArm;
		cmd.mVisionID = StringHelper.intOf(masterMeasure.name);
		cmd.mCameraNo = masterMeasure.mCameraNo;
		cmd.mCalibrationNo = masterMeasure.mCalibrationNo;
		cmd.mCameraType = masterMeasure.mCameraType;
		cmd.mGripType = masterMeasure.mGripType;
		cmd.mSetPointType = masterMeasure.mSetPointType;
		cmd.mMasterEntry = 1;
		return App.getCommManager().pushWriteRequest(cmd);
	}
	// マスター登録 測定点の取得命令（キーエンス）
	private boolean setExecKeyenceVisionCmd(BatchItemInfo_MasterMeasure masterMeasure) {
		// Same as setExecVisionCmd but with the reused fields renamed: camera number as trigger,
		// calibration as inspection, camera type as SD card and grip type as shooting timing.
		ExecKeyenceVisionCmd cmd = new ExecKeyenceVisionCmd();

		cmd.nRobotNo = masterMeasure.mTargetRobotArm;
		cmd.mVisionID = StringHelper.intOf(masterMeasure.name);
		cmd.mTriggerNo = masterMeasure.mCameraNo;
		cmd.mInspectionNo = masterMeasure.mCalibrationNo;
		cmd.mSdcardNo = masterMeasure.mCameraType;
		cmd.mShootingTiming = masterMeasure.mGripType;
		cmd.mSetPointType = masterMeasure.mSetPointType;
		cmd.mMasterEntry = 1;
		return App.getCommManager().pushWriteRequest(cmd);
	}
	// キーエンス カメラキャリブレーション
	private boolean sendExecCameraCalibration(int robot) {
		// The state is set before queuing, so a status read in between already finds CAL_START and
		// waits for mode 8.
		mCalState = CalState.CAL_START;
		ExecKeyenceCameraCalibrationCmd cmd = new ExecKeyenceCameraCalibrationCmd();
		cmd.nRobotNo = robot;
		return App.getCommManager().pushWriteRequest(cmd);
	}
	/** ロボットモード状態によってボタンの有効無効を変更 */
	private void setButtonsEnable(boolean enable) {
		// The create and calibration buttons are switched together, both decided by the create
		// button's table entry.
		AppHelper.setButtonVisual(mCreateIdButton,enable);
		AppHelper.setButtonVisual(mKeyenceCalibrationExecButton,enable);
	}
	/** ロボットモード状態からメイン処理などを有効無効をテーブルから取得 */
	private boolean updateControlViewStatus(int panel,int mode) {
		// The lookup is keyed by the create button's view ID, so both action buttons share its row
		// of the panel/mode table.
		return ControlEnableForWorkManage.getStatus(panel, mode, mCreateIdButton.getId());
	}

	/** マスター情報表示を更新 */
	private void refreshMasterInfoView() {
		// With a master, its values fill the panel and the step's arm is forced to the master's
		// arm and locked; without one, every field shows "none" and the arm spinner is unlocked.
		if(mSelectMasterMeasure != null) {
			mMasterIdText.setText(String.valueOf(mSelectMasterMeasure.name));
			mMasterIdTitleText.setText(mSelectMasterMeasure.mVisionTitle);
			mMasterCameraNoText.setText(String.valueOf(mSelectMasterMeasure.mCameraNo));
			mMasterCalibrationNoText.setText(String.valueOf(mSelectMasterMeasure.mCalibrationNo));
			mMasterRobotArmNoText.setText(App.RobotArmType.getPathName(App.getMainActivity(),mSelectMasterMeasure.mTargetRobotArm));
			// For other makers the camera and grip types are shown by name; maker 2 shows the SD
			// card number as a number and the shooting timing as its label.
			if(App.getCommManager().getVisionMaker() != 2) {
				mMasterCameraTypeText.setText(App.CameraType.getPathName(App.getMainActivity(), mSelectMasterMeasure.mCameraType));
				mMasterGripTypeText.setText(App.GripType.getPathName(App.getMainActivity(), mSelectMasterMeasure.mGripType));
			} else {
				mMasterCameraTypeText.setText(String.valueOf(mSelectMasterMeasure.mCameraType));
				mMasterGripTypeText.setText(getString(CommConstants.ShootingTiming.getStringId(mSelectMasterMeasure.mGripType)));
			}
			// アームを連動させる（変更はさせない）
			getmTempItem().nRobotArmNo = mSelectMasterMeasure.mTargetRobotArm;
			mRobotArmNoSpinner.setSelection(
					App.RobotArmType.getPosition(getmTempItem().nRobotArmNo,false)
			);
			// The arm stays locked while a master is selected, so the step cannot drift from the
			// master's arm.
			mRobotArmNoSpinner.setEnabled(false);
		} else {
			mMasterIdText.setText(R.string.master_info_none);
			mMasterIdTitleText.setText(R.string.master_info_none);
			mMasterCameraNoText.setText(R.string.master_info_none);
			mMasterCalibrationNoText.setText(R.string.master_info_none);
			mMasterRobotArmNoText.setText(R.string.master_info_none);
			mMasterCameraTypeText.setText(R.string.master_info_none);
			mMasterGripTypeText.setText(R.string.master_info_none);
			// The teachless and work-distance texts are written only here, in the no-master case.
			mMasterTeachlessEnableText.setText(R.string.master_info_none);
			mMasterWorkDistanceText.setText(R.string.master_info_none);
			mRobotArmNoSpinner.setEnabled(true);
		}
	}
	// キーエンス専用のVisoin実行画面について表示切替
	private void setLayoutVisibility(boolean exeMode) {
		// Only maker 2 uses the overlay: exeMode shows mDisableView, hides the title and contents
		// and disables the step's setting views; other makers are always put back to the normal
		// layout.
		if(App.getCommManager().getVisionMaker() == 2) {
			mDisableView.setVisibility(exeMode ? View.VISIBLE : View.GONE);
			mTitleLayout.setVisibility(exeMode ? View.GONE : View.VISIBLE);
			mContentsLayout.setVisibility(exeMode ? View.GONE : View.VISIBLE);

			// キーエンス画面の実行中は編集画面の無効化
			setWorkStepDisableSettingViewVisiblity(exeMode ? false : true);
		} else {
			mDisableView.setVisibility(View.GONE);
			mTitleLayout.setVisibility(View.VISIBLE);
			mContentsLayout.setVisibility(View.VISIBLE);

			setWorkStepDisableSettingViewVisiblity(true);
		}
	}
	/**
	 * オンライン編集実行コマンドを作成する
	 */
	@Override
	protected List<WriteCmdBase> createOnlineEditCmds() {
		// An online edit of the step itself is not a master registration, so the flag is cleared
		// and the end-of-transaction message is not shown.
		mOnlineRegisterMasterDataFlag = false; // オンライン編集の場合はマスターデータ登録フラグをオフとする。
		// オンライン時は自身の更新でよい
		List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();
		// ------------------------------------------
		// 編集中データ送信のコマンド
		// ------------------------------------------
		SendBatchMeasure cmd1 = new SendBatchMeasure(10040);
		// Sends one command that overwrites this step on the robot, addressed by the parent's
		// expansion index (level 2) and the item's index in its level (level 3).
		cmd1.setReconnectWhenPacketError(); // 不具合時は再接続もOK
		cmd1.setPublishCompleteEvent();
		cmd1.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
		cmd1.level3ID = getmCurrentItem().getIndexInCurrentLevel();
		// Sends the stored current item, not the temp copy being edited.
		cmd1.info.copyFrom(getmCurrentItem());

		cmds.add(cmd1);
		return cmds;
	}

	/**
	 * マスタテーブルデータからコマンドを作成する
	 */
	private List<WriteCmdBase> createMasterTableCmds() {
		// Builds the full batch in send order: master-measure tables, pedestal tables, table
		// count, level-1 settings, then the end command, all under transaction 10040, so the
		// TransactionEndCmd arrives last.
		mOnlineRegisterMasterDataFlag = true;
		List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();
		int tableNum = 0;
		// Each master measure gets the next table number starting at 1.
		for (BatchComponent comp : ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).masterMeasure) {
			if(comp instanceof BatchItemInfo_MasterMeasure) {
				BatchItemInfo_MasterMeasure masterMesure = (BatchItemInfo_MasterMeasure)comp;
				{
					// tableNum runs on across both loops, so table numbers stay unique and the
					// last value is the count sent below.
					++tableNum;
					// マスターテーブル送信コマンドの送信
					SendSetVisioTableCmd cmd = new SendSetVisioTableCmd(10040);
					cmd.setReconnectWhenPacketError(); // 不具合時は再接続もOK
					cmd.setPublishCompleteEvent();
					// バッチ情報からコマンド作成
					cmd.nRobotNo = 1;
					// Example: 2 measures take tables 1 and 2, a pedestal with set-point type 3
					// takes 3, and a pedestal with both the 1st and 2nd flags takes 4 and 5,
					// giving a count of 5.
					cmd.mTableNumber = tableNum;
					cmd.mVisionID = StringHelper.intOf(masterMesure.name);
					cmd.mCameraNo= masterMesure.mCameraNo;
					cmd.mCalibrationNo= masterMesure.mCalibrationNo;
					cmd.mCameraType= masterMesure.mCameraType;
					cmd.mGripType= masterMesure.mGripType;
					cmd.mSetPointType= masterMesure.mSetPointType;
					cmd.mVisionTitle = masterMesure.mVisionTitle;
					cmd.mTargetRobotArm = masterMesure.mTargetRobotArm;
					cmds.add(cmd);
				}
			}
		}
		// ペデスタルマスタ
		for (BatchComponent comp : ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).masterPedestal) {
			// Components of other types in the pedestal list are skipped and use no table number.
			if(comp instanceof BatchItemInfo_MasterPedestal) {
				BatchItemInfo_MasterPedestal masterPedestal = (BatchItemInfo_MasterPedestal)comp;
				// Set-point type 3 gives one table with type 3; other pedestals give up to two
				// tables, type 1 for the 1st flag and type 2 for the 2nd.
				if(masterPedestal.mSetPointType == 3) { // ビジョンなし
					++tableNum;
					// マスターテーブル送信コマンドの送信
					SendSetVisioTableCmd cmd = new SendSetVisioTableCmd(10040);
					cmd.setReconnectWhenPacketError(); // 不具合時は再接続もOK
					cmd.setPublishCompleteEvent();
					// バッチ情報からコマンド作成
					cmd.nRobotNo = 1;
					cmd.mTableNumber = tableNum;
					cmd.mVisionID = StringHelper.intOf(masterPedestal.name);
					cmd.mCameraNo= masterPedestal.mCameraNo;
					cmd.mCalibrationNo= masterPedestal.mCalibrationNo;
					cmd.mCameraType = masterPedestal.mCameraType;
					cmd.mGripType= masterPedestal.mGripType;
					cmd.mSetPointType= 3;
					cmd.mVisionTitle = masterPedestal.mVisionTitle;
					cmd.mTargetRobotArm = masterPedestal.mTargetRobotArm;
					cmds.add(cmd);
				} else {
					// With neither flag set, the pedestal adds no table.
					if(masterPedestal.mContain1st == true) {
						++tableNum;
						// マスターテーブル送信コマンドの送信
						SendSetVisioTableCmd cmd1st = new SendSetVisioTableCmd(10040);
						cmd1st.setReconnectWhenPacketError(); // 不具合時は再接続もOK
						cmd1st.setPublishCompleteEvent();
						// バッチ情報からコマンド作成
						cmd1st.nRobotNo = 1;
						cmd1st.mTableNumber = tableNum;
						cmd1st.mVisionID = StringHelper.intOf(masterPedestal.name);
						cmd1st.mCameraNo= masterPedestal.mCameraNo;
						cmd1st.mCalibrationNo= masterPedestal.mCalibrationNo;
						cmd1st.mCameraType= masterPedestal.mCameraType;
						cmd1st.mGripType= masterPedestal.mGripType;
						cmd1st.mSetPointType= 1;
						cmd1st.mVisionTitle = masterPedestal.mVisionTitle;
						cmd1st.mTargetRobotArm = masterPedestal.mTargetRobotArm;
						cmds.add(cmd1st);
					}
					// The 2nd-point table reuses the same ID and settings, differing only in
					// set-point type 2.
					if(masterPedestal.mContain2nd == true) {
						++tableNum;
						// マスターテーブル送信コマンドの送信
						SendSetVisioTableCmd cmd2nd = new SendSetVisioTableCmd(10040);
						cmd2nd.setReconnectWhenPacketError(); // 不具合時は再接続もOK
						cmd2nd.setPublishCompleteEvent();
						// バッチ情報からコマンド作成
						cmd2nd.nRobotNo = 1;
						cmd2nd.mTableNumber = tableNum;
						cmd2nd.mVisionID = StringHelper.intOf(masterPedestal.name);
						cmd2nd.mCameraNo= masterPedestal.mCameraNo;
						cmd2nd.mCalibrationNo= masterPedestal.mCalibrationNo;
						cmd2nd.mCameraType= masterPedestal.mCameraType;
						cmd2nd.mGripType= masterPedestal.mGripType;
						cmd2nd.mSetPointType= 2;
						cmd2nd.mVisionTitle = masterPedestal.mVisionTitle;
						cmd2nd.mTargetRobotArm = masterPedestal.mTargetRobotArm;
						cmds.add(cmd2nd);
					}
				}
			}
		}
		{
			// テーブル数の確定
			SendSetVisionTableCountCmd cmd = new SendSetVisionTableCountCmd(10040);
			// Sent after all tables so the count equals the last table number assigned.
			cmd.setReconnectWhenPacketError(); // 不具合時は再接続もOK
			cmd.setPublishCompleteEvent();
			cmd.nRobotNo = 1;
			// With an empty folder the count is 0 and only the count, level-1 and end commands are
			// sent.
			cmd.mTableCount = tableNum;
			cmds.add(cmd);
		}
		{
			// Sends the folder name, modified date and the program counts for types 1 and -1.
			SendLevel1Setting level1Cmd = new SendLevel1Setting(10040);
			level1Cmd.setPublishCompleteEvent();
			level1Cmd.setReconnectWhenPacketError();
			level1Cmd.folderName  = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).name;
			level1Cmd.programCount = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).getSizeOfEachTypeProgram(1);
			level1Cmd.lastModified = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).getModifiedDate();
			level1Cmd.subProgramCount = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).getSizeOfEachTypeProgram(-1);
			// 最終指令
			TransactionEndCmd endCmd = new TransactionEndCmd(10040);
			// backPage false keeps this page open when the end command completes.
			endCmd.backPage = false;
			endCmd.setPublishCompleteEvent();

			// The level-1 settings go before the end command, so the end command is last in the
			// queue.
			cmds.add(level1Cmd);
			cmds.add(endCmd);
		}
		return cmds;
	}

	/***************** オンライン編集のためのコマンド送信　**********************/
	/**
	 * コマンドを実行する
	 * @param cmds 送信するコマンド一覧
	 */
	private void sendMasterTableCmds(List<WriteCmdBase> cmds) {
		// Queues the commands in list order; the first TransactionEndCmd's completion, handled in
		// onCompleteWriteCmd, closes the progress dialog.
		for (WriteCmdBase cmd : cmds) { // コマンドの一斉送信
			App.getCommManager().pushWriteRequest(cmd);
		}
	}

	/**
	 * マスタテーブルデータに不正が無いかチェックする
	 * @param level1 変更したマスターデータフォルダ(level1)
	 */
	private boolean checkOnlineMasterTableData(BatchFolderLevel1 level1) {
		// 特に処理は行わず（ダミー機能）
		return true;
	}
	/**
	 * マスターテーブルデータをビジョン測定結果で更新する
	 * @param result 変更したビジョン測定結果
	 */
	private void updateMasterTable(VisionResult result) {
		// Needs mTempMasterMeasure from the dialog's OK; it copies in the vision result, then
		// either overwrites the selected master or appends it to the master folder and selects it.
		mTempMasterMeasure.mVisionResult.copyFrom(result);
		// テーブルの更新
		if(mSelectMasterMeasure != null) {
			// 一覧選択して画面選択
			mSelectMasterMeasure.copyFrom(mTempMasterMeasure);
		} else {
			// マスターフォルダに新規追加
			mMasterFolder.add(mTempMasterMeasure, App.CompType.MASTER_MEASURES);
			// 取りあえず選択としておく
			mSelectMasterMeasure = mTempMasterMeasure;
		}
	}
}
