/*
 * Implements a settings screen for calibrating a robot arm's camera. The user picks an arm, a
 * camera number and a camera type, can capture the arm's current position, and enters measurement
 * and tool-offset values. The screen then queues a calibration, accuracy-check or cancel command
 * through the app's comm manager. Working state lives in mTargetArm, mCalibrationData,
 * mAccuracyCameraNo and mAccuracyEscapeZ: updateToView copies it into the widgets, and
 * updateFromView copies it back, which every click does first. Each command result arrives later
 * in onCompleteWriteCmd, which shows a toast or a message box for it.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecCameraCalibrationCmd;
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.ExecGetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecVisionAccuracyCheckCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.CameraCalibrationData;
import jp.dravador.robotteacher2.project.ExValueEditText;

/**
 * Overrides the Setting2FragmentBase hooks for layout, view setup, data transfer and command
 * completion, and is itself the click listener for the four buttons wired in initView.
 */
public class SettingCameraCalibrationFragment extends Setting2FragmentBase implements View.OnClickListener {

	// 調整計測数制限値
	private static final int VAL_MEASURE_NO_MIN = 1;
	/**
	 * Input range for the measurement count when the vision maker type is not 1. For type 1,
	 * initView instead pins the count to 0.
	 */
	private static final int VAL_MEASURE_NO_MAX = 999;

	public SettingCameraCalibrationFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public SettingCameraCalibrationFragment(Bundle arg) {
		// The annotation silences Android lint's warning about non-default fragment constructors.
		// When Android recreates a fragment it uses the no-argument constructor, so anything
		// needed later has to come back through the bundle read in onCreate.
		super(arg);
	}
	
	// マルチスタックに登録するユーティリティ
	public static final FragmentBase.FragmentUtilBase<SettingCameraCalibrationFragment> UTIL = new FragmentBase.FragmentUtilBase<SettingCameraCalibrationFragment>(SettingCameraCalibrationFragment.class);
	static {
		// Runs once when the class loads, so the multistack utility is registered before any
		// instance is created.
		UTIL.register();
	}
	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; };
	@Override
	public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }

    // ---------------------------------------------------------------------------
	//  アクティビティのライフサイクル
    // ---------------------------------------------------------------------------
	private final static String ARG_TARGET_ARM = "TargetArm";
	/**
	 * These keys serve both the incoming arguments and the saved instance state, so onCreate reads
	 * either source the same way.
	 */
	private final static String ARG_CALIBRATION_DATA = "CalibrationData";
	private final static String ARG_ACCURACY_CAMERA_NO = "AccuracyCameraNo";
	private final static String ARG_ACCURACY_Escape_Z = "AccuracyEscapeZ";

	/**
	 * Defaults kept whenever the bundle is null or lacks the matching key; for example, with no
	 * TargetArm entry the arm stays 1.
	 */
	private int mTargetArm = 1;
	private CameraCalibrationData mCalibrationData = new CameraCalibrationData(0);
	private int mAccuracyCameraNo = 1;
	private int mAccuracyEscapeZ = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each field is overwritten only if its key is present, so a partial bundle leaves the
		// other defaults untouched.
		Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
		if ( args != null ) {
			if (args.containsKey(ARG_TARGET_ARM)) { mTargetArm = args.getInt(ARG_TARGET_ARM); }
			if (args.containsKey(ARG_CALIBRATION_DATA)) { mCalibrationData = (CameraCalibrationData) args.getSerializable(ARG_CALIBRATION_DATA); }
			if (args.containsKey(ARG_ACCURACY_CAMERA_NO)) { mAccuracyCameraNo = args.getInt(ARG_ACCURACY_CAMERA_NO); }
			if (args.containsKey(ARG_ACCURACY_Escape_Z)) { mAccuracyEscapeZ = args.getInt(ARG_ACCURACY_Escape_Z); }
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same keys onCreate reads, so values round-trip across recreation. The two ints
		// below are boxed to Integer by putSerializable, and getInt in onCreate reads them back.
		outState.putInt(ARG_TARGET_ARM, mTargetArm);
		outState.putSerializable(ARG_CALIBRATION_DATA, mCalibrationData);
		outState.putSerializable(ARG_ACCURACY_CAMERA_NO, mAccuracyCameraNo);
		outState.putSerializable(ARG_ACCURACY_Escape_Z, mAccuracyEscapeZ);
	}

	
	//---------------------------------------------------------------------------
	// レイアウト
	//---------------------------------------------------------------------------
	/**
	 * @return フラグメントビューのリソースID
	 */
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_camera_calibration;
	}

	private Spinner mTargetArmSpinner = null;
	private Spinner mCameraNoSpinner = null;
	private Spinner mCameraTypeSpinner = null;
	private Button mGetPositionButton = null;
	private TextView mPosiXText = null;
	private TextView mPosiYText = null;
	private TextView mPosiZText = null;
	private TextView mPosiR1Text = null;
	private ExValueEditText mMeasureNoEdit = null;
	private ExValueEditText mMoveDistanceXYEdit = null;
	private ExValueEditText mEscapeZEdit = null;
	private ExValueEditText mToolXEdit = null;
	private ExValueEditText mToolYEdit = null;
	private Button mCalibrationExecButton = null;
	private Spinner mAccuracyCameraNoSpinner = null;
	private ExValueEditText mAccuracyEscapeZEdit = null;
	private Button mAccuracyCheckButton = null;
	private Button mCalibrationStopButton = null;

	/**
	 * ビューの初期化
	 * @param view ビュー
	 */
	@Override
	protected void initView(View view) {
		// Every id must exist in the layout; a missing one leaves the field null, and the listener
		// and adapter calls below would then throw.
		mTargetArmSpinner = (Spinner)view.findViewById(R.id.target_arm_spinner);
		mCameraNoSpinner = (Spinner)view.findViewById(R.id.camera_no_spinner);
		mCameraTypeSpinner = (Spinner)view.findViewById(R.id.camera_type_spinner);
		mGetPositionButton = (Button)view.findViewById(R.id.get_position_button);
		mPosiXText = (TextView)view.findViewById(R.id.posi_x_text);
		mPosiYText = (TextView)view.findViewById(R.id.posi_y_text);
		mPosiZText = (TextView)view.findViewById(R.id.posi_z_text);
		mPosiR1Text = (TextView)view.findViewById(R.id.posi_r1_text);
		mMeasureNoEdit = (ExValueEditText)view.findViewById(R.id.measure_no_edit);
		mMoveDistanceXYEdit = (ExValueEditText)view.findViewById(R.id.move_distance_xy_edit);
		mEscapeZEdit = (ExValueEditText)view.findViewById(R.id.escape_z_edit);
		mToolXEdit = (ExValueEditText)view.findViewById(R.id.tool_x_edit);
		mToolYEdit = (ExValueEditText)view.findViewById(R.id.tool_y_edit);
		mCalibrationExecButton = (Button)view.findViewById(R.id.calibration_exec_button);
		mAccuracyCameraNoSpinner = (Spinner)view.findViewById(R.id.accuracy_camera_no_spinner);
		mAccuracyEscapeZEdit = (ExValueEditText)view.findViewById(R.id.accuracy_escape_z_edit);
		mAccuracyCheckButton = (Button)view.findViewById(R.id.accuracy_check_button);
		mCalibrationStopButton = (Button)view.findViewById(R.id.calibration_stop_button);
		
		// All four buttons share onClick, which tells them apart by view id.
		mGetPositionButton.setOnClickListener(this);
		mCalibrationExecButton.setOnClickListener(this);
		mAccuracyCheckButton.setOnClickListener(this);
		mCalibrationStopButton.setOnClickListener(this);

		// ロボットNoのスピナー設置
		mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
		// カメラNoのスピナー設置
		mCameraNoSpinner.setAdapter(CommConstants.CameraNo.createArrayAdapter(getActivity(), 0));
		// カメラ種類のスピナー設置
		mCameraTypeSpinner.setAdapter(App.CameraType.createArrayAdapter(getActivity()));
		// Changing the camera type toggles the get-position button's visual state, so it reacts
		// even before any click.
		mCameraTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				IntStringPair sel = (IntStringPair) adapterView.getItemAtPosition(position);
				int val = sel.getInt();
				// Camera type value 0 turns the button's visual off; any other value turns it on.
				if ( val == 0 ) {
					AppHelper.setButtonVisual(mGetPositionButton, false);
				} else {
					AppHelper.setButtonVisual(mGetPositionButton, true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});
		// 精度確認でのカメラNoのスピナー設置
		mAccuracyCameraNoSpinner.setAdapter(CommConstants.CameraNo.createArrayAdapter(getActivity(), 0));
		
		// ビジョンコントローラ種類に応じて調整データ計測数の有効範囲を設定
		int visionMaker = App.getCommManager().getVisionMaker();
		// The measurement-count rule depends on the vision maker reported by the comm manager at
		// view creation, not on the saved data.
		if ( CommConstants.VisionMaker.toTypeData(visionMaker) == 1 ) {
			// この種類では計測数を0に固定して入力不可とする
			mCalibrationData.calibrationNo = 0;
			mMeasureNoEdit.setRange(0, 0);
			mMeasureNoEdit.setEnabled(false);
		} else {
			// Other makers get the 1 to 999 limits from the constants and an editable field; a
			// value outside them makes isRange fail in onClick.
			mMeasureNoEdit.setRange(VAL_MEASURE_NO_MAX, VAL_MEASURE_NO_MIN);
			mMeasureNoEdit.setEnabled(true);
		}
	}
	
	/**
     * EmptyViewのステータスを更新する戦略を返す
     * @return Setting2FragmentBase.ContentEmptyViewStatusStrategy
     */
    @Override
    public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return SHOW_EMPTYVIEW_DISABLEVIEW_ON_AUTO;
    }

	/**
	 * ワークデータからビューを設定する
	 */
	@Override
	protected void updateToView() {
		super.updateToView();
		// getPosition maps each stored int value to a spinner index. The casts rely on the
		// IntStringPairArrayAdapter instances installed in initView, so initView must run first.
		mTargetArmSpinner.setSelection(((IntStringPairArrayAdapter) mTargetArmSpinner.getAdapter()).getPosition(mTargetArm));
		mCameraNoSpinner.setSelection(((IntStringPairArrayAdapter) mCameraNoSpinner.getAdapter()).getPosition(mCalibrationData.cameraNo));
		mMeasureNoEdit.setText(String.valueOf(mCalibrationData.calibrationNo));
		mCameraTypeSpinner.setSelection(((IntStringPairArrayAdapter) mCameraTypeSpinner.getAdapter()).getPosition(mCalibrationData.cameraType));
		// Position fields are read-only TextViews filled from the data or by a current-position
		// fetch; they are not range-checked before sending.
		mPosiXText.setText(String.valueOf(mCalibrationData.targetPosiX));
		mPosiYText.setText(String.valueOf(mCalibrationData.targetPosiY));
		mPosiZText.setText(String.valueOf(mCalibrationData.targetPosiZ));
		mPosiR1Text.setText(String.valueOf(mCalibrationData.targetPosiR1));
		mMoveDistanceXYEdit.setText(String.valueOf(mCalibrationData.moveDistance));
		mEscapeZEdit.setText(String.valueOf(mCalibrationData.escapeHeight));
		mToolXEdit.setText(String.valueOf(mCalibrationData.toolPosiX));
		mToolYEdit.setText(String.valueOf(mCalibrationData.toolPosiY));
		mAccuracyCameraNoSpinner.setSelection(((IntStringPairArrayAdapter) mAccuracyCameraNoSpinner.getAdapter()).getPosition(mAccuracyCameraNo));
		mAccuracyEscapeZEdit.setText(String.valueOf(mAccuracyEscapeZ));
	}

	/**
	 * ビューに設定されたデータをワークデータに反映する
	 */
	@Override
	protected void updateFromView() {
		super.updateFromView();
		// Each spinner's selected item is an IntStringPair, and its int value, not its label, is
		// what gets stored.
		mTargetArm = ((IntStringPair) mTargetArmSpinner.getSelectedItem()).getInt();
		mCalibrationData.cameraNo = ((IntStringPair) mCameraNoSpinner.getSelectedItem()).getInt();
		// Text is parsed through StringHelper, so what an empty or malformed field yields depends
		// on that helper.
		mCalibrationData.calibrationNo = StringHelper.intOf(mMeasureNoEdit.getText().toString());
		mCalibrationData.cameraType = ((IntStringPair) mCameraTypeSpinner.getSelectedItem()).getInt();
		mCalibrationData.targetPosiX = StringHelper.floatOf(mPosiXText.getText().toString());
		mCalibrationData.targetPosiY = StringHelper.floatOf(mPosiYText.getText().toString());
		mCalibrationData.targetPosiZ = StringHelper.floatOf(mPosiZText.getText().toString());
		mCalibrationData.targetPosiR1 = StringHelper.floatOf(mPosiR1Text.getText().toString());
		mCalibrationData.moveDistance = StringHelper.intOf(mMoveDistanceXYEdit.getText().toString());
		mCalibrationData.escapeHeight = StringHelper.intOf(mEscapeZEdit.getText().toString());
		// Tool offsets are cut to three decimals, so a typed 0.12345 is stored as 0.123 and always
		// matches what a later calibration run sends.
		mCalibrationData.toolPosiX = calRoundDownFloat(StringHelper.floatOf(mToolXEdit.getText().toString()), 3);
		mCalibrationData.toolPosiY = calRoundDownFloat(StringHelper.floatOf(mToolYEdit.getText().toString()), 3);
		mAccuracyCameraNo = ((IntStringPair) mAccuracyCameraNoSpinner.getSelectedItem()).getInt();
		mAccuracyEscapeZ = StringHelper.intOf(mAccuracyEscapeZEdit.getText().toString());
	}

	/**
	 * クリックイベントリスナ
	 */
	@Override
	public void onClick(View v) {
		// キーボロードを隠す
		App.hideSoftKeyboard(getActivity().getApplication(), v);
		// 入力値を間に受けとるデータに設定する
		updateFromView();
		// updateFromView above runs for every button, so the fields hold the current inputs before
		// any branch, including get-position, uses mTargetArm.
		switch ( v.getId() ) {
			case R.id.get_position_button:
				// The fixed point type 1 is passed as given to the current-position command.
				getCurrentPosiSettingAlert(mTargetArm, 1);
				break;
			case R.id.calibration_exec_button:
				// Calibration starts only if all five editable numeric fields pass their ranges.
				// Otherwise an error box is shown and nothing is queued.
				if (mMeasureNoEdit.isRange() && mMoveDistanceXYEdit.isRange() && mEscapeZEdit.isRange()
						&& mToolXEdit.isRange() && mToolYEdit.isRange()) {
					setCalibrationExecWithAlert();
				} else {
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.calibration_exec, getString(R.string.msg_alert_setting_value_error));
				}
				break;
			case R.id.accuracy_check_button:
				// The accuracy check validates only its own escape height; the calibration fields
				// are not checked here.
				if (mAccuracyEscapeZEdit.isRange()) {
					setAccuracyCheckExecWithAlert();
				} else {
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.calibration_accuracy_check, getString(R.string.msg_alert_setting_value_error));
				}
				break;
			case R.id.calibration_stop_button:
				// 計測停止
				ExecCancelCmd cmd = new ExecCancelCmd();
				App.getCommManager().pushWriteRequest(cmd);
				break;
			default:
				break;
		}
	}


	/**
	 * 通信中の処理
	 */
	@Override
	protected void onStartSendCommands() {
		super.onStartSendCommands();
	}

	@Override
	protected void onStopSendCommands() {
		super.onStopSendCommands();
	}

	/**
	 * Intentionally empty: nothing on this screen changes per poll.
	 */
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean isPollingInfo) {
		// ポーリングごとに行う処理
	}

	/**
	 * データ送信完了時の処理
	 */
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Starts as true and is cleared only for command types this screen does not know, so the
		// return value says whether the command was handled here.
		boolean processed = true;

		if ( cmd instanceof ExecGetCurrentPointCmd ) {
			if ( cmd.isSucceeded() ) {
				final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd) cmd;
				// A nonzero outOfRange means at least one axis is beyond its limit. The warning
				// names the axes, and the position is copied into the views only if the user
				// confirms.
				if (curPointCmd.outOfRange != 0) {
					String message = getString(R.string.msg_alert_confirm_get_out_of_range_position,
							CommConstants.CurrentPosition.getAxisOverRangeMsg(getActivity(), curPointCmd.outOfRange));
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.current_position_out_of_range, message,
							true,
							new AlertHelperDialogData.AlertHelperOnClickListener() {
								@Override
								public boolean onClick(AlertHelperDialogData data) {
									// The listener works on the fragment returned by sThis()
									// rather than the enclosing instance, then fills the views and
									// shows the same completion message as the in-range path.
									SettingCameraCalibrationFragment _sThis = (SettingCameraCalibrationFragment) sThis();
									_sThis.setCurrentPointEditViews(curPointCmd);
									AlertHelper.showMessageBox(_sThis.getFragmentManager(), R.string.get_current_position,
											_sThis.getString(R.string.msg_alert_completed_get_current_positon));
									return true;
								}
							});
				} else {
					// In-range position: copied into the views at once, followed by a completion
					// message.
					setCurrentPointEditViews(curPointCmd);
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.get_current_position, getString(R.string.msg_alert_completed_get_current_positon));
				}
			} else {
				// On failure the position texts are left unchanged.
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.get_current_position, getString(R.string.msg_alert_failed_to_get_current_positon));
			}
		} else if ( cmd instanceof ExecCameraCalibrationCmd ) {
			// Calibration success is only a short toast, while failure needs an acknowledged
			// message box; the accuracy and cancel branches below follow the same pattern.
			if (cmd.isSucceeded()) {
				Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_camera_calibration, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.calibration_exec, getString(R.string.msg_alert_failed_to_camera_calibration));
			}
		} else if ( cmd instanceof ExecVisionAccuracyCheckCmd ) {
			if (cmd.isSucceeded()) {
				Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_accuracy_check_start, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.calibration_accuracy_check, getString(R.string.msg_alert_failed_to_accuracy_check_start));
			}
		} else if ( cmd instanceof ExecCancelCmd ) {
			if (cmd.isSucceeded()) {
				Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_stop_batches, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.action_name_stop, getString(R.string.msg_alert_failed_to_stop_batches));
			}
		} else {
			// Any other command type falls through here and is reported as unhandled.
			processed = false;
		}
		return processed;
	}

	/**
	 * Copies joint fields jt1_x to jt4_r1 into the X, Y, Z and R1 texts only. They reach
	 * mCalibrationData on the next updateFromView, which runs on any button click.
	 */
	private void setCurrentPointEditViews(ExecGetCurrentPointCmd curPointCmd) {
		mPosiXText.setText(String.valueOf(curPointCmd.curPoint.jt1_x));
		mPosiYText.setText(String.valueOf(curPointCmd.curPoint.jt2_y));
		mPosiZText.setText(String.valueOf(curPointCmd.curPoint.jt3_z));
		mPosiR1Text.setText(String.valueOf(curPointCmd.curPoint.jt4_r1));
	}

	/**
	 * 現在位置の取得を指定して確認のAlertを表示する
	 */
	private void getCurrentPosiSettingAlert(final int robot, final int pointType) {
		// The robot and point type are captured when the dialog is built, so the request uses the
		// arm selected at click time even if the spinner changes before confirming.
		AlertHelper.showMessageBox(getFragmentManager(),
				R.string.get_current_position, getString(R.string.msg_alert_confirm_get_current_position),
				true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						SettingCameraCalibrationFragment _sThis = (SettingCameraCalibrationFragment) sThis();
						_sThis.sendGetCurrentPoint(robot, pointType);
						return true;
					}
				});
	}

	/**
	 * 計測準備の実施を通知するAlertを表示する
	 */
	private void setCalibrationExecWithAlert() {
		AlertHelper.showMessageBox(getFragmentManager(),
				R.string.calibration_exec, getString(R.string.msg_alert_confirm_camera_calibration_start),
				true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// Records in the static App.cameraCalibrationType that a camera
						// calibration, rather than an accuracy check, was the last run started.
						App.cameraCalibrationType = App.CameraCalibrationExecType.CAMERA_CALIBRATION;
						SettingCameraCalibrationFragment _sThis = (SettingCameraCalibrationFragment) sThis();
						// Values are re-read from the widgets of the sThis() fragment at
						// confirmation time into a new CameraCalibrationData, so the queued object
						// is separate from mCalibrationData.
						int robotNo = ((IntStringPair) _sThis.mTargetArmSpinner.getSelectedItem()).getInt();
						CameraCalibrationData calData = new CameraCalibrationData();
						calData.cameraNo = ((IntStringPair) _sThis.mCameraNoSpinner.getSelectedItem()).getInt();
						calData.calibrationNo = StringHelper.intOf(_sThis.mMeasureNoEdit.getText().toString());
						calData.cameraType = ((IntStringPair) _sThis.mCameraTypeSpinner.getSelectedItem()).getInt();
						calData.targetPosiX = StringHelper.floatOf(_sThis.mPosiXText.getText().toString());
						calData.targetPosiY = StringHelper.floatOf(_sThis.mPosiYText.getText().toString());
						calData.targetPosiZ = StringHelper.floatOf(_sThis.mPosiZText.getText().toString());
						calData.targetPosiR1 = StringHelper.floatOf(_sThis.mPosiR1Text.getText().toString());
						calData.moveDistance = StringHelper.intOf(_sThis.mMoveDistanceXYEdit.getText().toString());
						calData.escapeHeight = StringHelper.intOf(_sThis.mEscapeZEdit.getText().toString());
						// The same three-decimal truncation as updateFromView, for example
						// -2.71828 becomes -2.718.
						float toolX = _sThis.calRoundDownFloat(StringHelper.floatOf(_sThis.mToolXEdit.getText().toString()), 3);
						float toolY = _sThis.calRoundDownFloat(StringHelper.floatOf(_sThis.mToolYEdit.getText().toString()), 3);
						calData.toolPosiX = toolX;
						calData.toolPosiY = toolY;
						_sThis.sendExecCameraCalibration(robotNo, calData);
						// Writes the truncated offsets back after queuing, so the fields show
						// exactly the values sent.
						_sThis.mToolXEdit.setText(String.valueOf(toolX));
						_sThis.mToolYEdit.setText(String.valueOf(toolY));
						return true;
					}
				});
	}

	/**
	 * 精度確認の実施を通知するAlertを表示する
	 */
	private void setAccuracyCheckExecWithAlert() {
		// Unlike the calibration dialog, these values are captured before the dialog opens, so
		// edits made while it is showing are not sent.
		final int cameraNo = ((IntStringPair) mAccuracyCameraNoSpinner.getSelectedItem()).getInt();
		final int escapeHeight = StringHelper.intOf(mAccuracyEscapeZEdit.getText().toString());
		AlertHelper.showMessageBox(getFragmentManager(),
				R.string.calibration_accuracy_check, getString(R.string.msg_alert_confirm_accuracy_check_start),
				true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// Marks the last run as the accuracy check in the same static field the
						// calibration path sets.
						App.cameraCalibrationType = App.CameraCalibrationExecType.AUTO_GAP_CORRECTION;
						SettingCameraCalibrationFragment _sThis = (SettingCameraCalibrationFragment) sThis();
						_sThis.sendExecVisionAccuracyCheck(cameraNo, escapeHeight);
						return true;
					}
				});
	}

	/**
	 * ロボットの現在位置の取得指示を行う
	 */
	private boolean sendGetCurrentPoint(int robot, int type) {
		// Each request builds a fresh command object; its result comes back through
		// onCompleteWriteCmd as an ExecGetCurrentPointCmd.
		ExecGetCurrentPointCmd cmd =  new ExecGetCurrentPointCmd();
		cmd.nRobotNo = robot;
		cmd.pointType = type;
		return App.getCommManager().pushWriteRequest(cmd);	// バッファに送信データが入った場合はtrue
	}

	/**
	 * カメラキャリブレーションの実行指示を行う
	 */
	private boolean sendExecCameraCalibration(int robot, CameraCalibrationData calData) {
		// The calibration data object is attached by reference to the command rather than copied
		// here.
		ExecCameraCalibrationCmd cmd =  new ExecCameraCalibrationCmd();
		cmd.nRobotNo = robot;
		cmd.calData = calData;
		return App.getCommManager().pushWriteRequest(cmd);	// バッファに送信データが入った場合はtrue
	}

	/**
	 * 精度確認の実行指示を行う
	 */
	private boolean sendExecVisionAccuracyCheck(int cameraNo, int escapeHeight) {
		// Only the camera number and escape height are sent; the target arm plays no part in the
		// accuracy check.
		ExecVisionAccuracyCheckCmd cmd =  new ExecVisionAccuracyCheckCmd();
		cmd.cameraNo = cameraNo;
		cmd.escapeHeight = escapeHeight;
		return App.getCommManager().pushWriteRequest(cmd);	// バッファに送信データが入った場合はtrue
	}


	/**
	 * float型データの指定桁で小数点以下を切り捨てた値を返す
	 * @param value 丸めるfloat型の値
	 * @param digit 丸める小数点の位置
	 * @return 丸めた後のfloat値
	 */
	private float calRoundDownFloat(float value, int digit) {
		// Float.toString gives the float's shortest decimal text, so a value with digit decimals
		// or fewer stays as typed. ROUND_DOWN cuts toward zero, so 1.23456 becomes 1.234 and
		// -1.23456 becomes -1.234. The result is turned back into a float, so it is only the
		// nearest float to the truncated decimal.
		BigDecimal preCoordinates = new BigDecimal(Float.toString(value));
		// The scale is fixed by the caller; every call in this class passes 3.
		BigDecimal calRounded = preCoordinates.setScale(digit, BigDecimal.ROUND_DOWN);
		return calRounded.floatValue();
	}
}
