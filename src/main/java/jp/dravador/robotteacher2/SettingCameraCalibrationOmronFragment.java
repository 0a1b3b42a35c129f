/*
 * Runs the robot-teacher screen that calibrates an OMRON vision camera for a robot arm and starts
 * an accuracy check. onClick copies the views into fields, checks input ranges and opens a
 * confirmation dialog; confirming queues a write command on App.getCommManager().
 * onCompleteWriteCmd then receives each command's result and moves mCalStatus forward.
 * onFinishReadCycle reads the cached robot status on every read cycle and drives each step through
 * START, RUN and END. When step 1 ends it offers step 2, and when step 2 ends it shows a closing
 * message. The stop button queues a cancel and sets the state back to CAL_STOP at any point.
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
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.ExecGetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecOmronVisionAccuracyCheckCmd;
import jp.dravador.robotteacher2.communication.ExecOmronVisionCalibration1Cmd;
import jp.dravador.robotteacher2.communication.ExecOmronVisionCalibration2Cmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.CameraCalibrationData;
import jp.dravador.robotteacher2.project.ExValueEditText;

/**
 * カメラキャリブレーション画面
 * OMRONカメラ用
 */

public class SettingCameraCalibrationOmronFragment extends Setting2FragmentBase implements View.OnClickListener {
    /**
     * UTIL is built from this class; the static block registers it when the class loads.
     * getMultiStackClassName and onGetFragmentClassName both return its MULTISTACK_CLASSNAME, so
     * this screen gets the same identifier from either call.
     */
    public static final FragmentBase.FragmentUtilBase<SettingCameraCalibrationOmronFragment> UTIL = new FragmentBase.FragmentUtilBase<>(SettingCameraCalibrationOmronFragment.class);
    public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
    static { UTIL.register(); }

    /**
     * onCreate reads these keys from its incoming bundle and onSaveInstanceState writes them back.
     * Both use the same set, so the first creation and a re-creation fill the same fields.
     */
    private static final String ARG_TARGET_ARM = "TargetArm";
    private static final String ARG_CALIBRATION_DATA = "CalibrationData";
    private static final String ARG_ACCURACY_CAMERA_NO = "AccuracyCameraNo";
    private static final String ARG_ACCURACY_SCENE_NO = "AccuracySceneNo";
    private static final String ARG_ACCURACY_Escape_Z = "AccuracyEscapeZ";

    /**
     * Phases of the two-step calibration. CMD is set when a step's command is queued, START when
     * that write reports success, RUN when polling sees robotMode 8, and END when the robot
     * returns to mode 0 with the panel clear. onFinishReadCycle acts only on the START and RUN
     * values; the other values only mark progress between events.
     */
    private static enum CalState {
        CAL_STOP,
        CAL_1ST_CMD,
        CAL_1ST_START,
        CAL_1ST_RUN,
        CAL_1ST_END,
        CAL_2ND_CMD,
        CAL_2ND_START,
        CAL_2ND_RUN,
        CAL_2ND_END,
    }

    /**
     * Robot number of the selected arm, 1 until restored or read back. updateFromView keeps it in
     * step with the arm spinner, and the current-position request uses it.
     */
    private int mTargetArm = 1;
    /**
     * Replaced by the restored object when the bundle holds one. updateToView and updateFromView
     * copy its fields to and from the views.
     */
    private CameraCalibrationData mCalibrationData = new CameraCalibrationData(1);
    /**
     * The three accuracy-check inputs are stored apart from the calibration data and saved under
     * their own keys.
     */
    private int mAccuracyCameraNo = 0;
    private int mAccuracySceneNo = 0;
    private int mAccuracyEscapeZ = 0;

    private Spinner mTargetArmSpinner = null;
    private Spinner mCameraNoSpinner = null;
    private Spinner mCameraTypeSpinner = null;
    private Button mGetPositionButton = null;
    private TextView mPosiXText = null;
    private TextView mPosiYText = null;
    private TextView mPosiZText = null;
    private TextView mPosiR1Text = null;
    private ExValueEditText mMoveDistanceXYEdit = null;
    private ExValueEditText mEscapeZEdit = null;
    private ExValueEditText mToolXEdit = null;
    private ExValueEditText mToolYEdit = null;
    private Button mCalibrationExecButton = null;
    private Spinner mAccuracyCameraNoSpinner = null;
    private ExValueEditText mSceneNoEdit = null;
    private ExValueEditText mAccuracyEscapeZEdit = null;
    private Button mAccuracyCheckButton = null;
    private Button mCalibrationStopButton = null;

    /**
     * Current calibration phase. onFinishReadCycle reads it on every cycle. It is written by the
     * stop button, both dialog cancel listeners, the send methods, the write-completion handler
     * and the status polling.
     */
    private CalState mCalStatus = CalState.CAL_STOP;

    /**
     * Android rebuilds fragments through a public no-argument constructor, so this one must stay
     * even though it does nothing.
     */
    public SettingCameraCalibrationOmronFragment() {
    }

    @SuppressLint("ValidFragment")
    public SettingCameraCalibrationOmronFragment(Bundle bundle) {
        // Passes the argument bundle to the base class. The lint suppression is there because
        // fragments normally should not have non-default constructors.
        super(bundle);
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
        // Each key is checked before it is read, so a missing key leaves that field at its
        // declared default. If no bundle comes back, every default stays.
        if(args != null) {
            if(args.containsKey(ARG_TARGET_ARM))
                mTargetArm = args.getInt(ARG_TARGET_ARM);
            if(args.containsKey(ARG_CALIBRATION_DATA))
                mCalibrationData = (CameraCalibrationData)args.getSerializable(ARG_CALIBRATION_DATA);
            if(args.containsKey(ARG_ACCURACY_CAMERA_NO))
                mAccuracyCameraNo = args.getInt(ARG_ACCURACY_CAMERA_NO);
            if(args.containsKey(ARG_ACCURACY_SCENE_NO))
                mAccuracySceneNo = args.getInt(ARG_ACCURACY_SCENE_NO);
            if(args.containsKey(ARG_ACCURACY_Escape_Z))
                mAccuracyEscapeZ = args.getInt(ARG_ACCURACY_Escape_Z);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the values last copied in by updateFromView. onClick calls that method before
        // every action, so the saved values match what was on screen at the last click.
        outState.putInt(ARG_TARGET_ARM, mTargetArm);
        outState.putSerializable(ARG_CALIBRATION_DATA, mCalibrationData);
        outState.putSerializable(ARG_ACCURACY_CAMERA_NO, mAccuracyCameraNo);
        outState.putSerializable(ARG_ACCURACY_SCENE_NO, mAccuracySceneNo);
        outState.putSerializable(ARG_ACCURACY_Escape_Z, mAccuracyEscapeZ);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_setting_camera_calibration_omron;
    }

    @Override
    protected void initView(View view) {
        // Binds every view once per inflated layout. Later methods dereference these fields
        // without null checks, so initView has to run before updateToView, updateFromView or
        // onClick.
        mTargetArmSpinner = (Spinner) view.findViewById(R.id.target_arm_spinner);
        mCameraNoSpinner = (Spinner) view.findViewById(R.id.camera_no_spinner);
        mCameraTypeSpinner = (Spinner) view.findViewById(R.id.camera_type_spinner);
        mGetPositionButton = (Button) view.findViewById(R.id.get_position_button);
        mPosiXText = (TextView) view.findViewById(R.id.posi_x_text);
        mPosiYText = (TextView) view.findViewById(R.id.posi_y_text);
        mPosiZText = (TextView) view.findViewById(R.id.posi_z_text);
        mPosiR1Text = (TextView) view.findViewById(R.id.posi_r1_text);
        mMoveDistanceXYEdit = (ExValueEditText) view.findViewById(R.id.move_distance_xy_edit);
        mEscapeZEdit = (ExValueEditText) view.findViewById(R.id.escape_z_edit);
        mToolXEdit = (ExValueEditText) view.findViewById(R.id.tool_x_edit);
        mToolYEdit = (ExValueEditText) view.findViewById(R.id.tool_y_edit);
        mCalibrationExecButton = (Button) view.findViewById(R.id.calibration_exec_button);
        mAccuracyCameraNoSpinner = (Spinner) view.findViewById(R.id.accuracy_camera_no_spinner);
        mSceneNoEdit = (ExValueEditText) view.findViewById(R.id.scene_no_edit);
        mAccuracyEscapeZEdit = (ExValueEditText) view.findViewById(R.id.accuracy_escape_z_edit);
        mAccuracyCheckButton = (Button) view.findViewById(R.id.accuracy_check_button);
        mCalibrationStopButton = (Button) view.findViewById(R.id.calibration_stop_button);

        // All four buttons share this fragment as their click listener, and onClick tells them
        // apart by view id.
        mGetPositionButton.setOnClickListener(this);
        mCalibrationExecButton.setOnClickListener(this);
        mAccuracyCheckButton.setOnClickListener(this);
        mCalibrationStopButton.setOnClickListener(this);

        // The spinners hold IntStringPair items. updateToView and updateFromView rely on this when
        // they cast the adapters to IntStringPairArrayAdapter and the selected items to
        // IntStringPair.
        mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
        mCameraNoSpinner.setAdapter(CommConstants.CameraNo.createArrayAdapter(getActivity(), 1));
        mCameraTypeSpinner.setAdapter(App.CameraType.createArrayAdapter(getActivity()));
        mCameraTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the integer value of the chosen camera-type item. A selection set in code,
                // such as the one made by updateToView, can also reach this listener, so a
                // restored camera type also sets the button state.
                int camera_type = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
                // カメラ種別が0の場合は[現在位置取得]を無効にする
                if(camera_type == 0)
                    AppHelper.setButtonVisual(mGetPositionButton, false);
                else
                    AppHelper.setButtonVisual(mGetPositionButton, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Uses the same camera-number list as the calibration spinner, but its selection is
        // independent and is kept in mAccuracyCameraNo.
        mAccuracyCameraNoSpinner.setAdapter(CommConstants.CameraNo.createArrayAdapter(getActivity(), 1));
    }

    @Override
    public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return SHOW_EMPTYVIEW_DISABLEVIEW_ON_AUTO;
    }

    @Override
    protected void updateToView() {
        super.updateToView();
        // getPosition turns a stored integer value back into a list position. For example, with
        // mTargetArm 1 the spinner selects the item whose value is 1.
        mTargetArmSpinner.setSelection(((IntStringPairArrayAdapter) mTargetArmSpinner.getAdapter()).getPosition(mTargetArm));
        mCameraNoSpinner.setSelection(((IntStringPairArrayAdapter) mCameraNoSpinner.getAdapter()).getPosition(mCalibrationData.cameraNo));
        mCameraTypeSpinner.setSelection(((IntStringPairArrayAdapter) mCameraTypeSpinner.getAdapter()).getPosition(mCalibrationData.cameraType));
        // Position values are shown as float text; for example, 120.5f is shown as "120.5". The
        // step-2 request later parses this text back.
        mPosiXText.setText(String.valueOf(mCalibrationData.targetPosiX));
        mPosiYText.setText(String.valueOf(mCalibrationData.targetPosiY));
        mPosiZText.setText(String.valueOf(mCalibrationData.targetPosiZ));
        mPosiR1Text.setText(String.valueOf(mCalibrationData.targetPosiR1));
        mMoveDistanceXYEdit.setText(String.valueOf(mCalibrationData.moveDistance));
        mEscapeZEdit.setText(String.valueOf(mCalibrationData.escapeHeight));
        mToolXEdit.setText(String.valueOf(mCalibrationData.toolPosiX));
        mToolYEdit.setText(String.valueOf(mCalibrationData.toolPosiY));
        mAccuracyCameraNoSpinner.setSelection(((IntStringPairArrayAdapter) mAccuracyCameraNoSpinner.getAdapter()).getPosition(mAccuracyCameraNo));
        mSceneNoEdit.setText(String.valueOf(mAccuracySceneNo));
        mAccuracyEscapeZEdit.setText(String.valueOf(mAccuracyEscapeZ));
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();
        // Does the reverse of updateToView, taking values from the selected items and from the
        // parsed text. Only the tool offsets are truncated to 3 decimals; for example, the text
        // "1.23456" stores 1.234.
        mTargetArm = ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt();
        mCalibrationData.cameraNo = ((IntStringPair)mCameraNoSpinner.getSelectedItem()).getInt();
        mCalibrationData.cameraType = ((IntStringPair)mCameraTypeSpinner.getSelectedItem()).getInt();
        mCalibrationData.targetPosiX = StringHelper.floatOf(mPosiXText.getText().toString());
        mCalibrationData.targetPosiY = StringHelper.floatOf(mPosiYText.getText().toString());
        mCalibrationData.targetPosiZ = StringHelper.floatOf(mPosiZText.getText().toString());
        mCalibrationData.targetPosiR1 = StringHelper.floatOf(mPosiR1Text.getText().toString());
        mCalibrationData.moveDistance = StringHelper.intOf(mMoveDistanceXYEdit.getText().toString());
        mCalibrationData.escapeHeight = StringHelper.intOf(mEscapeZEdit.getText().toString());
        mCalibrationData.toolPosiX = calRoundDownFloat(StringHelper.floatOf(mToolXEdit.getText().toString()), 3);
        mCalibrationData.toolPosiY = calRoundDownFloat(StringHelper.floatOf(mToolYEdit.getText().toString()), 3);
        mAccuracyCameraNo = ((IntStringPair)mAccuracyCameraNoSpinner.getSelectedItem()).getInt();
        mAccuracySceneNo = StringHelper.intOf(mSceneNoEdit.getText().toString());
        mAccuracyEscapeZ = StringHelper.intOf(mAccuracyEscapeZEdit.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard and then copies the views into the fields, so every action below, and
        // any later saved state, uses what is on screen.
        App.hideSoftKeyboard(getActivity().getApplication(), v);
        updateFromView();
        switch(v.getId()) {
            case R.id.calibration_stop_button:
                // 視覚処理停止処理
                mCalStatus = CalState.CAL_STOP;
                outputUtilLog(mCalStatus.toString());
                // Queues the cancel whatever the current phase is. The phase is already CAL_STOP,
                // so polling stops moving the sequence forward even if the cancel write fails.
                // onCompleteWriteCmd reports that failure.
                ExecCancelCmd execCancelCmd = new ExecCancelCmd();
                App.getCommManager().pushWriteRequest(execCancelCmd);
                break;

            // Asks for confirmation first. The robot is mTargetArm, just refreshed by
            // updateFromView, and the point type is fixed at 1. The result is handled in
            // onCompleteWriteCmd.
            case R.id.get_position_button:
                // 現在位置取得確認アラート表示
                getCurrentPosiSettingAlert(mTargetArm, 1);
                break;

            case R.id.calibration_exec_button:
                // キャリブレーション 1st実行有効範囲チェック
                if(mMoveDistanceXYEdit.isRange() && mEscapeZEdit.isRange() && mToolXEdit.isRange() && mToolYEdit.isRange()) {
                    // Runs only when all four edits pass isRange. The step-1 command carries only
                    // the robot, the move distance and the escape height; the tool offsets go out
                    // later with the step-2 data.
                    int robot = ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt();
                    int dist = StringHelper.intOf(mMoveDistanceXYEdit.getText().toString());
                    int escapeHeight = StringHelper.intOf(mEscapeZEdit.getText().toString());
                    setCalibrationExec1WithAlert(robot, dist, escapeHeight);
                    // The tool text is truncated and written back into the edits. The step-2
                    // request re-reads this text without truncating it, so it gets the truncated
                    // values, for example 10.123 from "10.12345".
                    float posi_x = calRoundDownFloat(StringHelper.floatOf(mToolXEdit.getText().toString()), 3);
                    float posi_y = calRoundDownFloat(StringHelper.floatOf(mToolYEdit.getText().toString()), 3);
                    // 小数第4位以下を切り捨てて表示に反映する
                    mToolXEdit.setText(String.valueOf(posi_x));
                    mToolYEdit.setText(String.valueOf(posi_y));
                } else {
                    // When any value is out of range, the error is shown, nothing is sent and
                    // mCalStatus stays as it was.
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.calibration_exec,
                            getString(R.string.msg_alert_setting_value_error));
                }
                break;

            case R.id.accuracy_check_button:
                // 精度チェック実行有効範囲チェック
                if(mAccuracyEscapeZEdit.isRange() && mSceneNoEdit.isRange()) {
                    // The accuracy check uses its own camera spinner, scene number and escape
                    // height. It never changes mCalStatus, so it runs outside the calibration
                    // sequence.
                    int cam_no = ((IntStringPair)mAccuracyCameraNoSpinner.getSelectedItem()).getInt();
                    int scene_no = StringHelper.intOf(mSceneNoEdit.getText().toString());
                    int escapeHeight = StringHelper.intOf(mAccuracyEscapeZEdit.getText().toString());
                    setAccuracyCheckExecWithAlert(cam_no, scene_no, escapeHeight);
                } else {
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.calibration_accuracy_check,
                            getString(R.string.msg_alert_setting_value_error));
                }
                break;
        }
    }

    @Override
    protected void onStartSendCommands() {
        super.onStartSendCommands();
    }

    @Override
    protected void onStopSendCommands() {
        super.onStopSendCommands();
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
        super.onFinishReadCycle(sender);

        // Fills a fresh status object from the cached result of the last read cycle. If that read
        // did not succeed, nothing changes and the check repeats on the next cycle.
        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
        if(robotStateCommon.isSucceeded()) {
            // Only the START and RUN phases are handled. In CAL_STOP or any CMD or END phase,
            // status updates are ignored.
            switch(mCalStatus) {
                // Waits for robotMode to reach 8. Any other value keeps the phase at
                // CAL_1ST_START, and this method sets no time limit.
                case CAL_1ST_START:
                    // キャリブレーション動作開始（1st）中
                    if(robotStateCommon.robotMode == 8) {
                        // 動作開始
                        mCalStatus = CalState.CAL_1ST_RUN;
                        outputUtilLog(mCalStatus.toString());
                    } else {
                        // 動作開始前
                    }
                    break;

                // Leaving mode 8 ends step 1. Mode 0 with panel status 0 and no panel stop means
                // success. Mode 0 otherwise, or any mode other than 0 or 2, is shown as suspended.
                // Mode 2 with a nonzero error code shows the error. Mode 2 with error code 0 keeps
                // CAL_1ST_RUN and is checked again next cycle.
                case CAL_1ST_RUN:
                    // キャリブレーション動作開始（1st）後
                    if(robotStateCommon.robotMode != 8) {
                        if(robotStateCommon.robotMode == 0) {
                            if(App.getRobotPanelStatus() == 0 && !robotStateCommon.panelStopStatus) {
                                // TPの緊急停止は解除されている。
                                // 正常に動作完了
                                mCalStatus = CalState.CAL_1ST_END;
                                outputUtilLog(mCalStatus.toString());

                                // キャリブレーション 2nd 処理開始
                                CameraCalibrationData calData = new CameraCalibrationData();
                                // Builds a new CameraCalibrationData from the current view
                                // contents rather than from mCalibrationData, so values edited
                                // while step 1 ran are used. The tool offsets are parsed without
                                // calRoundDownFloat because the exec click already truncated their
                                // text.
                                int robot = ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt();
                                calData.cameraNo = ((IntStringPair)mCameraNoSpinner.getSelectedItem()).getInt();
                                calData.cameraType = ((IntStringPair)mCameraTypeSpinner.getSelectedItem()).getInt();
                                calData.targetPosiX = StringHelper.floatOf(mPosiXText.getText().toString());
                                calData.targetPosiY = StringHelper.floatOf(mPosiYText.getText().toString());
                                calData.targetPosiZ = StringHelper.floatOf(mPosiZText.getText().toString());
                                calData.targetPosiR1 = StringHelper.floatOf(mPosiR1Text.getText().toString());
                                calData.moveDistance = StringHelper.intOf(mMoveDistanceXYEdit.getText().toString());
                                calData.escapeHeight = StringHelper.intOf(mEscapeZEdit.getText().toString());
                                calData.toolPosiX = StringHelper.floatOf(mToolXEdit.getText().toString());
                                calData.toolPosiY = StringHelper.floatOf(mToolYEdit.getText().toString());
                                // Step 2 waits for the user to confirm. The phase stays
                                // CAL_1ST_END until OK sets CAL_2ND_CMD or cancel sets CAL_STOP.
                                setCalibrationExec2WithAlert(robot, calData);
                            } else {
                                // TPの緊急停止が押されている or パネルが開いている
                                // 中断した旨を表示
                                mCalStatus = CalState.CAL_STOP;
                                // The caption and message come from App.cameraCalibrationType,
                                // which the confirm listener set to OTHER. A second line built
                                // from two string resources names the menu path back to this
                                // screen.
                                AlertHelper.showMessageBox(getFragmentManager(),
                                        App.cameraCalibrationType.getSuspendedCaptionId(),
                                        getString(App.cameraCalibrationType.getsuspendedMessageId()) + "\n  ["+getString(R.string.setting_select3)+" > "+getString(R.string.camera_calibration)+"]");
                            }
                        } else if (robotStateCommon.robotMode == 2) {
                            // エラーが発生して停止している場合
                            // エラー文を表示する
                            if(robotStateCommon.errorCode != 0) {
                                // The phase is set to CAL_STOP before the dialog opens. The
                                // robot's error code is passed to the dialog along with the main
                                // activity.
                                mCalStatus = CalState.CAL_STOP;
                                AlertHelper.showMessageBox(getFragmentManager(), App.getMainActivity(),
                                        App.cameraCalibrationType.getErrorCaptionId(),
                                        getString(App.cameraCalibrationType.getErrorMessageId()) + "\n  ["+getString(R.string.setting_select3)+" > "+getString(R.string.camera_calibration)+"]",
                                        robotStateCommon.errorCode);
                            }
                        } else {
                            // 停止状態の場合
                            // 中断した旨を表示
                            mCalStatus = CalState.CAL_STOP;
                            // Any mode other than 8, 0 or 2 ends the step as suspended.
                            AlertHelper.showMessageBox(getFragmentManager(),
                                    App.cameraCalibrationType.getSuspendedCaptionId(),
                                    getString(App.cameraCalibrationType.getsuspendedMessageId()) + "\n  ["+getString(R.string.setting_select3)+" > "+getString(R.string.camera_calibration)+"]");
                        }
                    } else {
                        // 自動モードのままの場合はまだ実行中
                    }
                    break;

                // Works like CAL_1ST_START for the second command: only robotMode 8 moves the
                // phase to CAL_2ND_RUN.
                case CAL_2ND_START:
                    // キャリブレーション動作開始（2nd）中
                    if(robotStateCommon.robotMode == 8) {
                        // 動作開始
                        mCalStatus = CalState.CAL_2ND_RUN;
                        outputUtilLog(mCalStatus.toString());
                    } else {
                        // 動作開始前
                    }
                    break;

                // Uses the same outcome rules as CAL_1ST_RUN. The difference is that success leads
                // to the closing message instead of another command.
                case CAL_2ND_RUN:
                    // キャリブレーション動作開始（2nd）後
                    if(robotStateCommon.robotMode != 8) {
                        if(robotStateCommon.robotMode == 0) {
                            if(App.getRobotPanelStatus() == 0 && !robotStateCommon.panelStopStatus) {
                                // TPの緊急停止は解除されている。
                                // 正常に動作完了
                                mCalStatus = CalState.CAL_2ND_END;
                                outputUtilLog(mCalStatus.toString());

                                // キャリブレーション 3rd アラートを表示
                                setCalibrationExec3WithAlert();
                            } else {
                                // TPの緊急停止が押されている or パネルが開いている
                                // 中断した旨を表示
                                mCalStatus = CalState.CAL_STOP;
                                AlertHelper.showMessageBox(getFragmentManager(),
                                        App.cameraCalibrationType.getSuspendedCaptionId(),
                                        getString(App.cameraCalibrationType.getsuspendedMessageId()) + "\n  ["+getString(R.string.setting_select3)+" > "+getString(R.string.camera_calibration)+"]");
                            }
                        } else if (robotStateCommon.robotMode == 2) {
                            // エラーが発生して停止している場合
                            // エラー文を表示する
                            if(robotStateCommon.errorCode != 0) {
                                mCalStatus = CalState.CAL_STOP;
                                AlertHelper.showMessageBox(getFragmentManager(), App.getMainActivity(),
                                        App.cameraCalibrationType.getErrorCaptionId(),
                                        getString(App.cameraCalibrationType.getErrorMessageId()) + "\n  ["+getString(R.string.setting_select3)+" > "+getString(R.string.camera_calibration)+"]",
                                        robotStateCommon.errorCode);
                            }
                        } else {
                            // 停止状態の場合
                            // 中断した旨を表示
                            mCalStatus = CalState.CAL_STOP;
                            AlertHelper.showMessageBox(getFragmentManager(),
                                    App.cameraCalibrationType.getSuspendedCaptionId(),
                                    getString(App.cameraCalibrationType.getsuspendedMessageId()) + "\n  ["+getString(R.string.setting_select3)+" > "+getString(R.string.camera_calibration)+"]");
                        }
                    } else {
                        // 自動モードのままの場合はまだ実行中
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        // Returns true for the five command types handled below and false for any other command.
        if(cmd instanceof ExecGetCurrentPointCmd) {
            if(cmd.isSucceeded()) {
                final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd)cmd;
                // A nonzero outOfRange opens a warning that lists the affected axes. The position
                // fields change only if the user confirms; otherwise they keep their old values.
                if(curPointCmd.outOfRange != 0) {
                    String msg = getString(R.string.msg_alert_confirm_get_out_of_range_position,
                            CommConstants.CurrentPosition.getAxisOverRangeMsg(getActivity(), curPointCmd.outOfRange));
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.current_position_out_of_range, msg, true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                        @Override
                        public boolean onClick(AlertHelperDialogData data) {
                            // The listener calls back through the sThis() result cast to this
                            // class, not through the enclosing instance.
                            SettingCameraCalibrationOmronFragment _sThis = (SettingCameraCalibrationOmronFragment) sThis();
                            _sThis.setCurrentPointEditViews(curPointCmd);
                            AlertHelper.showMessageBox(_sThis.getFragmentManager(),
                                    R.string.get_current_position,
                                    _sThis.getString(R.string.msg_alert_completed_get_current_positon));
                            return true;
                        }
                    });
                } else {
                    // An in-range position is applied at once and a completion message follows.
                    setCurrentPointEditViews(curPointCmd);
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.get_current_position,
                            getString(R.string.msg_alert_completed_get_current_positon));
                }
            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.get_current_position,
                        getString(R.string.msg_alert_failed_to_get_current_positon));
            }
            return true;

        } else if(cmd instanceof ExecOmronVisionCalibration1Cmd) {
            // On success, status polling takes over from CAL_1ST_START. On failure, the sequence
            // returns to CAL_STOP and the failure is shown.
            if(cmd.isSucceeded()) {
                mCalStatus = CalState.CAL_1ST_START;
            } else {
                mCalStatus = CalState.CAL_STOP;
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.calibration_exec,
                        getString(R.string.msg_alert_failed_to_camera_calibration));
            }
            outputUtilLog(mCalStatus.toString());
            return true;

        } else if(cmd instanceof ExecOmronVisionCalibration2Cmd) {
            // Same handling as step 1: success hands over to polling at CAL_2ND_START, and failure
            // stops the sequence.
            if(cmd.isSucceeded()) {
                mCalStatus = CalState.CAL_2ND_START;
            } else {
                mCalStatus = CalState.CAL_STOP;
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.calibration_exec,
                        getString(R.string.msg_alert_failed_to_camera_calibration));
            }
            outputUtilLog(mCalStatus.toString());
            return true;

        } else if(cmd instanceof ExecOmronVisionAccuracyCheckCmd) {
            // The accuracy-check result only produces a toast or an error dialog; no calibration
            // phase changes.
            if(cmd.isSucceeded()) {
                // 完了をトースト表示する
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_accuracy_check_start, Toast.LENGTH_SHORT).show();
            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.calibration_accuracy_check,
                        getString(R.string.msg_alert_failed_to_accuracy_check_start));
            }
            return true;

        } else if(cmd instanceof ExecCancelCmd) {
            // The cancel result is only reported. mCalStatus was already set to CAL_STOP when the
            // stop button was clicked.
            if(cmd.isSucceeded()) {
                // 完了をトースト表示する
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_stop_batches, Toast.LENGTH_SHORT).show();
            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.action_name_stop,
                        getString(R.string.msg_alert_failed_to_stop_batches));
            }
            return true;
        }

        return false;
    }

    /**
     * Private methods
     */
    // 画面の位置フィールドを現在位置取得の結果で置き換える
    private void setCurrentPointEditViews(ExecGetCurrentPointCmd curPointCmd) {
        // Writes the four coordinates of the returned point into the position texts.
        // updateFromView and the step-2 request later parse them back as floats.
        mPosiXText.setText(String.valueOf(curPointCmd.curPoint.jt1_x));
        mPosiYText.setText(String.valueOf(curPointCmd.curPoint.jt2_y));
        mPosiZText.setText(String.valueOf(curPointCmd.curPoint.jt3_z));
        mPosiR1Text.setText(String.valueOf(curPointCmd.curPoint.jt4_r1));
    }

    // 現在位置取得 設定確認アラート
    private void getCurrentPosiSettingAlert(final int robot, final int pointType) {
        // The confirm listener passes robot and pointType on to sendGetCurrentPoint unchanged;
        // with no cancel listener given, declining sends nothing.
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.get_current_position,
                getString(R.string.msg_alert_confirm_get_current_position),
                true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        ((SettingCameraCalibrationOmronFragment) sThis()).sendGetCurrentPoint(robot, pointType);
                        return true;
                    }
                });
    }

    // キャリブレーション 1st 実行確認アラート
    private void setCalibrationExec1WithAlert(final int robot, final int moveDistance, final int escapeHeight) {
        // App.mButtonEnableFlag is cleared while the dialog is open. The OK and cancel listeners
        // both set it back to true.
        App.mButtonEnableFlag = false;
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.calibration_exec,
                getString(R.string.msg_alert_confirm_omron_vision_calibration_1st),
                true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        App.mButtonEnableFlag = true;
                        // Sets App.cameraCalibrationType to OTHER before sending.
                        // onFinishReadCycle takes its suspend and error captions and messages from
                        // this value.
                        App.cameraCalibrationType = App.CameraCalibrationExecType.OTHER;
                        SettingCameraCalibrationOmronFragment _sThis = (SettingCameraCalibrationOmronFragment) sThis();
                        _sThis.sendExecOmronVisionCalibration1(robot, moveDistance, escapeHeight);
                        return true;
                    }
                }, new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // Declining step 1 returns the phase to CAL_STOP and sends nothing.
                        mCalStatus = CalState.CAL_STOP;
                        outputUtilLog(mCalStatus.toString());
                        App.mButtonEnableFlag = true;
                        return true;
                    }
                });
    }

    // キャリブレーション 2nd 実行確認アラート
    private void setCalibrationExec2WithAlert(final int robot, final CameraCalibrationData calData) {
        // Builds the dialog data by hand so the OK button can show the go-on label, with cancel
        // shown as the second button.
        App.mButtonEnableFlag = false;
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.calibration_exec;
        data.message = getString(R.string.msg_alert_confirm_omron_vision_calibration_2nd);
        data.useOkButton = true;
        data.useCancelButotn = true;
        data.okResourece = R.string.action_name_go_on;
        data.cancelResource = R.string.action_name_cancel;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                App.mButtonEnableFlag = true;
                App.cameraCalibrationType = App.CameraCalibrationExecType.OTHER;
                SettingCameraCalibrationOmronFragment _sThis = (SettingCameraCalibrationOmronFragment) sThis();
                // Sends the CameraCalibrationData that onFinishReadCycle built from the views when
                // step 1 finished.
                _sThis.sendExecOmronVisionCalibration2(robot, calData);
                return true;
            }
        };
        data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                // Declining step 2 leaves step 1's result in place, returns the phase to CAL_STOP
                // and sends nothing more.
                mCalStatus = CalState.CAL_STOP;
                outputUtilLog(mCalStatus.toString());
                App.mButtonEnableFlag = true;
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    // キャリブレーション 3rd 実行アラート
    private void setCalibrationExec3WithAlert() {
        // The last step sends no command. It returns the phase to CAL_STOP and shows the closing
        // instructions.
        mCalStatus = CalState.CAL_STOP;
        outputUtilLog(mCalStatus.toString());
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.calibration_exec,
                getString(R.string.msg_alert_confirm_omron_vision_calibration_3rd));
    }

    // 精度チェック実行確認アラート
    private void setAccuracyCheckExecWithAlert(final int cam_no, final int scene_no, final int escapeHeight) {
        // Handles App.mButtonEnableFlag the same way as step 1. OK also sets
        // App.cameraCalibrationType to AUTO_GAP_CORRECTION. Cancel leaves mCalStatus untouched.
        App.mButtonEnableFlag = false;
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.calibration_accuracy_check,
                getString(R.string.msg_alert_confirm_accuracy_check_start),
                true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        App.cameraCalibrationType = App.CameraCalibrationExecType.AUTO_GAP_CORRECTION;
                        App.mButtonEnableFlag = true;
                        ((SettingCameraCalibrationOmronFragment) sThis()).sendExecOmronVisionAccuracyCheck(cam_no, scene_no, escapeHeight);
                        return true;
                    }
                }, new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        App.mButtonEnableFlag = true;
                        return true;
                    }
                });
    }

    /**
     * Send cmd methods
     */
    // 現在位置取得
    private boolean sendGetCurrentPoint(int robot, int type) {
        // Queues the request on the comm manager and returns pushWriteRequest's result. The
        // confirm listener ignores that result, and the reply is handled in onCompleteWriteCmd.
        ExecGetCurrentPointCmd cmd = new ExecGetCurrentPointCmd();
        cmd.nRobotNo = robot;
        cmd.pointType = type;
        return App.getCommManager().pushWriteRequest(cmd);
    }

    // キャリブレーション 1回目
    private boolean sendExecOmronVisionCalibration1(int robot, int dist, int escapeHeight) {
        // Sets CAL_1ST_CMD before queueing, so the phase shows a request in flight until
        // onCompleteWriteCmd moves it to START or STOP.
        mCalStatus = CalState.CAL_1ST_CMD;
        outputUtilLog(mCalStatus.toString());
        ExecOmronVisionCalibration1Cmd cmd = new ExecOmronVisionCalibration1Cmd();
        cmd.nRobotNo = robot;
        cmd.moveDistance = dist;
        cmd.escapeHeight = escapeHeight;
        return App.getCommManager().pushWriteRequest(cmd);
    }

    // キャリブレーション 2回目
    private boolean sendExecOmronVisionCalibration2(int robot, CameraCalibrationData calData) {
        // Sets CAL_2ND_CMD first, then hands the calData object to the command as it is.
        mCalStatus = CalState.CAL_2ND_CMD;
        outputUtilLog(mCalStatus.toString());
        ExecOmronVisionCalibration2Cmd cmd = new ExecOmronVisionCalibration2Cmd();
        cmd.nRobotNo = robot;
        cmd.calData = calData;
        return App.getCommManager().pushWriteRequest(cmd);
    }

    // 精度チェック
    private boolean sendExecOmronVisionAccuracyCheck(int no, int scene, int escapeHeight) {
        // Copies the three accuracy-check values into the command; no calibration phase changes.
        ExecOmronVisionAccuracyCheckCmd cmd = new ExecOmronVisionAccuracyCheckCmd();
        cmd.cameraNo = no;
        cmd.sceneNo = scene;
        cmd.escapeHeight = escapeHeight;
        return App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * util methods
     */
    // 指定桁数より下の小数を切り捨てる
    private float calRoundDownFloat(float val, int scale) {
        // Float.toString gives the shortest decimal text (-123.45f stays -123.45), and ROUND_DOWN
        // truncates toward zero. For example, 12.3459f with scale 3 gives 12.345, and
        // -0.5678f gives -0.567 rather than -0.568.
        BigDecimal bd = new BigDecimal(Float.toString(val));
        bd = bd.setScale(scale, BigDecimal.ROUND_DOWN);
        // floatValue returns the nearest float to the truncated decimal. For example, 12.345
        // becomes the float closest to it, and String.valueOf shows that float as "12.345".
        return bd.floatValue();
    }

    private void outputUtilLog(String msg) {
    }
}
