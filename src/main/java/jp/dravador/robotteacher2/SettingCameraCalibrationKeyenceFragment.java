/*
 * Provides a settings screen where the user picks a robot arm and starts or cancels a camera
 * calibration on the controller, then follows its progress by polling robot status. A click on the
 * run button opens a confirmation dialog, and on confirm sendExecCameraCalibration queues the
 * calibration write command and sets mCalState to CAL_START. onCompleteWriteCmd reports whether
 * the run or cancel command was accepted. onFinishReadCycle reads the cached status each read
 * cycle and moves CAL_START to CAL_RUN once robot mode 8 appears, then from CAL_RUN back to
 * CAL_STOP, usually with an alert, when mode 8 ends. mTargetArm is kept in step with the spinner
 * by updateToView and updateFromView, and it survives recreation through the saved-state bundle.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.ExecKeyenceCameraCalibrationCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;

public class SettingCameraCalibrationKeyenceFragment extends Setting2FragmentBase implements
        View.OnClickListener {
    ///////////////////////////////////////////////////////////////////////////
    // クラス定数
    ///////////////////////////////////////////////////////////////////////////
    public static final FragmentUtilBase<SettingCameraCalibrationKeyenceFragment> UTIL =
            new FragmentUtilBase<>(SettingCameraCalibrationKeyenceFragment.class);
    static {
        // Runs once, when the class is first loaded, so the UTIL helper is registered before any
        // instance is made.
        UTIL.register();
    }

    /**
     * Bundle key used both to save the selected arm and to restore it in onCreate.
     */
    private static final String ARG_TARGET_ARM = "TargetArm";

    ///////////////////////////////////////////////////////////////////////////
    // インスタンス変数
    ///////////////////////////////////////////////////////////////////////////
    private Spinner mTargetArmSpinner = null;
    private Button mCalibrationExecButton = null;
    private Button mCalibrationStopButton = null;
    /**
     * Arm number sent with the calibration command; it stays 1 until it is restored from a bundle
     * or read from the spinner.
     */
    private int mTargetArm = 1;
    private TextView mDisableText = null;

    /**
     * Calibration tracking state, changed by the buttons, the dialog, command results and status
     * polling; CAL_STOP means status changes are ignored.
     */
    private CalState mCalState = CalState.CAL_STOP;
    private enum CalState {
        CAL_STOP,
        CAL_START,
        CAL_RUN
    }
    ///////////////////////////////////////////////////////////////////////////
    // インスタンスメソッド
    ///////////////////////////////////////////////////////////////////////////
    public SettingCameraCalibrationKeyenceFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public SettingCameraCalibrationKeyenceFragment(Bundle args) {
        super(args);
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 対象アームを保存
        outState.putInt(ARG_TARGET_ARM, mTargetArm);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void updateToView() {
        super.updateToView();

        // Needs initView to have run first, because the spinner and its IntStringPairArrayAdapter
        // are only set up there.
        IntStringPairArrayAdapter adapter = (IntStringPairArrayAdapter) mTargetArmSpinner.getAdapter();
        mTargetArmSpinner.setSelection(adapter.getPosition(mTargetArm));
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();

        // Each spinner item is an IntStringPair from the adapter set in initView, and its int part
        // becomes the arm number.
        mTargetArm = ((IntStringPair) mTargetArmSpinner.getSelectedItem()).getInt();
    }

    @Override
    protected void onStartSendCommands() {
    }

    @Override
    protected void onStopSendCommands() {
    }

    @Override
    public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return SHOW_EMPTYVIEW_DISABLEVIEW_ON_AUTO;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保存値からの復元処理
        savedInstanceState = App.chooseFragmentBundle(this, savedInstanceState);
        // If the key is missing, mTargetArm keeps its default of 1.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(ARG_TARGET_ARM)){
            mTargetArm = savedInstanceState.getInt(ARG_TARGET_ARM);
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_setting_camera_calibration_keyence;
    }

    @Override
    protected void initView(View rootView) {
        mTargetArmSpinner = (Spinner) rootView.findViewById(R.id.settingMovePoint_robotArmNo);
        mCalibrationExecButton = (Button) rootView.findViewById(R.id.calibration_exec_button);
        mCalibrationStopButton = (Button) rootView.findViewById(R.id.calibration_stop_button);
        mDisableText = (TextView) rootView.findViewById(R.id.disable_text);

        mCalibrationExecButton.setOnClickListener(this);
        mCalibrationStopButton.setOnClickListener(this);

        mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
    }


    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
    }

    /**
     * Returns true only for the two command types this screen sends, and false for any other
     * command.
     */
    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        boolean ret = true;
        if (cmd instanceof ExecKeyenceCameraCalibrationCmd) {
            // カメラキャリブレーション実行
            if (cmd.isSucceeded()) {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_keyence_camera_calibration, Toast.LENGTH_SHORT).show();
            } else {
                // A rejected run command resets tracking so that polling stops waiting for mode 8.
                // On success the state is left at CAL_START, and progress is judged from the
                // status in onFinishReadCycle.
                mCalState = CalState.CAL_STOP;
                AlertHelper.showMessageBox(getFragmentManager(), R.string.calibration_exec,
                        getString(R.string.msg_alert_failed_to_keyence_camera_calibration));
            }
        }
        else if (cmd instanceof ExecCancelCmd) {
            // キャリブレーション停止
            if (cmd.isSucceeded()) {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_stop_batches, Toast.LENGTH_SHORT).show();
            } else {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_stop,
                        getString(R.string.msg_alert_failed_to_stop_batches));
            }
        }
        else{
            // Tells the caller that this fragment did not handle the command.
            ret = false;
        }
        return ret;
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
        // ロボット状態を取得
        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        // Fills robotStateCommon from the cache of the last read cycle. If that read did not
        // succeed, the whole status update, including state tracking, is skipped for this cycle.
        App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
        if (robotStateCommon.isSucceeded()) {
            changeContentsEmptyView(App.getCommManager().isCommunicationGood(), robotStateCommon.controlPanelStatus, getView());
            // The disable text is only set for mode 8 and is not cleared here when the mode
            // changes.
            if (robotStateCommon.robotMode == 8) {
                // 状態が「ユーザカメラキャリブ処理中」の場合
                mDisableText.setText(R.string.msg_keyence_vision_operation);
            }
            switch (mCalState) {
                case CAL_START:
                    // 状態が「ユーザカメラキャリブ処理中」になっていなければ何もしない
                    if (robotStateCommon.robotMode == 8) {
                        mCalState = CalState.CAL_RUN;
                    }
                    break;
                case CAL_RUN:
                    // 状態が「ユーザカメラキャリブ処理中」でなくなった
                    if (robotStateCommon.robotMode != 8) {
                        // 「ブレーク中」になった場合
                        if (robotStateCommon.robotMode == 2) {
                            // With mode 2 and errorCode 0, the state stays CAL_RUN, so the same
                            // checks run again on the next cycle.
                            if (robotStateCommon.errorCode != 0) {
                                // エラーコードに異常があれば失敗したものとして通知
                                mCalState = CalState.CAL_STOP;
                                // The message is the error text for the current calibration type,
                                // then a newline and the path to this settings screen, with the
                                // controller error code passed as well.
                                AlertHelper.showMessageBox(
                                        getFragmentManager(),
                                        App.getMainActivity(),
                                        App.cameraCalibrationType.getErrorCaptionId(),
                                        getString(App.cameraCalibrationType.getErrorMessageId())
                                                + "\n  [" + getString(R.string.setting_select3)
                                                + " > " + getString(R.string.camera_calibration)
                                                + "]",
                                        robotStateCommon.errorCode
                                );
                            }
                        }
                        // 「サスペンド中」になった場合、パネル停止中なら通知
                        else if (robotStateCommon.robotMode == 0) {
                            // Tracking is reset before the panel check, so a suspend with no alert
                            // still ends the calibration watch.
                            mCalState = CalState.CAL_STOP;
                            // No alert when the app's panel status is 0 and the status reports no
                            // panel stop; otherwise the suspended alert is shown.
                            if (App.getRobotPanelStatus() == 0
                                    && !(robotStateCommon.panelStopStatus)) {
                                break;
                            }
                            AlertHelper.showMessageBox(
                                    getFragmentManager(),
                                    App.cameraCalibrationType.getSuspendedCaptionId(),
                                    getString(App.cameraCalibrationType.getsuspendedMessageId())
                                            + "\n  ["
                                            + getString(R.string.setting_select3)
                                            + " > "
                                            + getString(R.string.camera_calibration)
                                            + "]"
                            );
                        }
                        // それ以外の状態になった場合
                        else {
                            // Any mode other than 8, 2 or 0 ends tracking and shows the same
                            // suspended alert.
                            mCalState = CalState.CAL_STOP;
                            AlertHelper.showMessageBox(
                                    getFragmentManager(),
                                    App.cameraCalibrationType.getSuspendedCaptionId(),
                                    getString(App.cameraCalibrationType.getsuspendedMessageId())
                                            + "\n  ["
                                            + getString(R.string.setting_select3)
                                            + " > "
                                            + getString(R.string.camera_calibration)
                                            + "]"
                            );
                        }
                    }
                    break;

                case CAL_STOP:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // キーボードが画面上に固定表示されている場合、手動で閉じる。
        App.hideSoftKeyboard(getActivity().getApplication(), v);
        // Reads the spinner first so the calibration uses the arm selected at the moment of the
        // click.
        updateFromView();

        switch (v.getId()) {
            case R.id.calibration_exec_button:
                setCalibrationExecWithAlert();
                break;

            case R.id.calibration_stop_button:
                // Tracking stops as soon as the button is pressed, before the cancel result
                // arrives, so later mode changes raise no status alerts.
                mCalState = CalState.CAL_STOP;
                ExecCancelCmd cmd = new ExecCancelCmd();
                App.getCommManager().pushWriteRequest(cmd);
                break;
        }
    }


    /**
     * 確認後、対象ロボットに対してカメラキャリブレーションを実行する
     */
    private void setCalibrationExecWithAlert(){
        //現状の適用対象ロボットID.
        final int robotNo = mTargetArm;
        AlertHelper.showMessageBox(
                this.getFragmentManager(),
                R.string.calibration_exec,
                this.getString(R.string.msg_alert_confirm_keyence_calibration_start),
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData dialogData) {
                        // Set before sending, because onFinishReadCycle takes its alert caption
                        // and message ids from App.cameraCalibrationType.
                        App.cameraCalibrationType = App.CameraCalibrationExecType.OTHER;
                        ((SettingCameraCalibrationKeyenceFragment)sThis()).sendExecCameraCalibration(robotNo);
                        return true;
                    }
                },
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData dialogData) {
                        ((SettingCameraCalibrationKeyenceFragment)sThis()).mCalState = CalState.CAL_STOP;
                        return true;
                    }
                }
        );
    }

    private boolean sendExecCameraCalibration(int robotNo){
        // The state is set before the command is queued, so polling watches for mode 8 from the
        // next cycle even if the write result comes later. The caller ignores the boolean returned
        // by pushWriteRequest.
        mCalState = CalState.CAL_START;
        ExecKeyenceCameraCalibrationCmd cmd = new ExecKeyenceCameraCalibrationCmd();
        // The arm number is carried in the command's nRobotNo field.
        cmd.nRobotNo = robotNo;
        return App.getCommManager().pushWriteRequest(cmd);
    }
}
