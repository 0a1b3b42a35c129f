/*
 * Drives a settings screen that collects three captured robot positions plus conveyor and tool
 * parameters, then sends them together as one conveyor vision calibration command. A tap on one of
 * three get-position buttons opens a confirmation dialog. Confirming records that slot in the
 * serializable view state, which disables the other slot buttons, and queues a current-point read.
 * onCompleteWriteCmd later stores the reply in that slot, resets the slot index to None and
 * redraws. The execute button is enabled only once all three slots are filled, and onClick and
 * onSaveInstanceState both call updateFromView first so that typed values reach mViewState.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecConvVisionCalibrationCmd;
import jp.dravador.robotteacher2.communication.ExecGetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecGetKeyenceCurrentPointCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ApplyButton;
import jp.dravador.robotteacher2.project.ExValueEditText;

/**
 * コンベアビジョンキャリブレーション画面
 */
public class SettingConveyorVisionCalibrationFragment extends Setting2FragmentBase implements
        View.OnClickListener {

    /**
     * The dialog callbacks below reach the fragment through UTIL.sThis() rather than through the
     * enclosing instance.
     */
    public static final FragmentBase.FragmentUtilBase<SettingConveyorVisionCalibrationFragment> UTIL = new FragmentBase.FragmentUtilBase<SettingConveyorVisionCalibrationFragment>(
            SettingConveyorVisionCalibrationFragment.class);
    static {
        // Runs once, when the class is first loaded.
        UTIL.register();
    }

    // 画面状態
    private static final String ARG_VIEW_STATE = "ViewState";
    /**
     * The whole screen state lives in this one Serializable object, so onSaveInstanceState can
     * store it under ARG_VIEW_STATE and onCreate can restore it as a unit.
     */
    private static class ViewState implements Serializable {
        /**
         * One captured point. Its x, y, z and r1 are filled from the reply of whichever
         * current-point command was used.
         */
        private static class TargetPosition implements Serializable {
            public BigDecimal x;
            public BigDecimal y;
            public BigDecimal z;
            public BigDecimal r1;
        }
        /**
         * Never read from a control: updateFromView copies it from the comm manager's conveyor
         * vision number.
         */
        private int conveyorNo;
        private int targetArm = 1; // default 1st arm
        private int cameraNo = 1;
        /**
         * Each of these BigDecimal fields starts at zero, so a fresh screen shows "0" in each
         * edit, because updateToView writes them with toString.
         */
        private BigDecimal convMoveDistance = new BigDecimal("0");
        private BigDecimal toolPositionX = new BigDecimal("0");
        private BigDecimal toolPositionY = new BigDecimal("0");
        /**
         * None means no position read is pending. Point1st to Point3rd carry the index of the
         * targetPositions slot that the pending reply will fill.
         */
        private GetPositionCommandIndex getPositionCommandIndex = GetPositionCommandIndex.None;
        /**
         * Each slot stays null until captured. A null slot shows the blank placeholder and keeps
         * the execute button disabled.
         */
        private TargetPosition[] targetPositions = new TargetPosition[3];
    }
    private ViewState mViewState = new ViewState();

    private TextView mConveyorNoText;
    private Spinner mTargetArmSpinner;
    private View mCameraNoView;
    private Spinner mCameraNoSpinner;
    private ExValueEditText mMoveDistanceEdit;
    private ExValueEditText mToolPosiXEdit;
    private ExValueEditText mToolPosiYEdit;
    /**
     * These five arrays are parallel, with index i belonging to the i-th included target-position
     * block.
     */
    private Button[] mGetPositionButton = new Button[3];
    private TextView[] mPosiXText = new TextView[3];
    private TextView[] mPosiYText = new TextView[3];
    private TextView[] mPosiZText = new TextView[3];
    private TextView[] mPosiR1Text = new TextView[3];
    private ApplyButton mExecCalibrationButton;

    public SettingConveyorVisionCalibrationFragment() {
    }

    @SuppressLint("ValidFragment")
    public SettingConveyorVisionCalibrationFragment(Bundle args) {
        super(args);
    }

    /**
     * フラグメントクラス名を返す（Fragment実装）
     *
     * @return フラグメントのクラス名
     */
    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    /**
     * フラグメント作成時の処理(Fragment)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the chosen bundle is null or lacks ARG_VIEW_STATE, the default ViewState built at
        // field initialisation is kept.
        Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);

        if ((bundle != null) && (bundle.containsKey(ARG_VIEW_STATE))) {
            mViewState = (ViewState) bundle.getSerializable(ARG_VIEW_STATE);
        }
    }

    /**
     * ViewStateを保存する（Fragment）
     *
     * @param outState 値を保存する領域
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pulls the current edits into mViewState before serialising, so that typed but unsent
        // values survive recreation.
        updateFromView();
        outState.putSerializable(ARG_VIEW_STATE, mViewState);
    }

    /**
     * レイアウトIDを返す
     *
     * @return レイアウトID
     */
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_setting_conveyor_vision_calibration;
    }

    /**
     * コントロール関係の初期化処理
     *
     * @param view　ルートビュー
     */
    @Override
    protected void initView(View view) {
        mConveyorNoText = (TextView) view.findViewById(R.id.conveyor_no_text);
        mTargetArmSpinner = (Spinner) view.findViewById(R.id.target_arm_spinner);
        mCameraNoView = view.findViewById(R.id.view_camera_no);
        mCameraNoSpinner = (Spinner) view.findViewById(R.id.camera_no_spinner);
        mMoveDistanceEdit = (ExValueEditText) view.findViewById(R.id.move_distance_edit);
        mToolPosiXEdit = (ExValueEditText) view.findViewById(R.id.tool_posi_x_edit);
        mToolPosiYEdit = (ExValueEditText) view.findViewById(R.id.tool_posi_y_edit);
        // The three included blocks share the same child IDs, so each child is looked up inside
        // its own block rather than from the root view.
        int[] targetPositionViewIds = new int[] { R.id.calib_target_1st, R.id.calib_target_2nd, R.id.calib_target_3rd };
        int[] targetPositionTextStringIds = new int[] {
                R.string.setting_conveyor_vision_calib_1st_target_position_info,
                R.string.setting_conveyor_vision_calib_2nd_target_position_info,
                R.string.setting_conveyor_vision_calib_3rd_target_position_info };
        for (int i = 0; i < targetPositionViewIds.length; i++) {
            View part = view.findViewById(targetPositionViewIds[i]);
            ((TextView) part.findViewById(R.id.info_text)).setText(targetPositionTextStringIds[i]);
            mGetPositionButton[i] = (Button) part.findViewById(R.id.get_position_button);
            mPosiXText[i] = (TextView) part.findViewById(R.id.posi_x_text);
            mPosiYText[i] = (TextView) part.findViewById(R.id.posi_y_text);
            mPosiZText[i] = (TextView) part.findViewById(R.id.posi_z_text);
            mPosiR1Text[i] = (TextView) part.findViewById(R.id.posi_r1_text);
            // All three buttons carry the same ID, get_position_button, so onClick has to tell
            // them apart by reference.
            mGetPositionButton[i].setOnClickListener(this);
        }
        mExecCalibrationButton = (ApplyButton) view.findViewById(R.id.exec_calibration_button);
        mExecCalibrationButton.setOnClickListener(this);
        mExecCalibrationButton.addValidators(mMoveDistanceEdit, mToolPosiXEdit, mToolPosiYEdit);

        // setup spinner
        mConveyorNoText.setText(CommConstants.ConveyorNo.getStringResourceIdFor(App.getCommManager().getConveyorVision(), -1));
        // Spinner items are IntStringPair values; updateToView and updateFromView convert between
        // the stored ints and spinner positions.
        mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
        mCameraNoSpinner.setAdapter(CommConstants.CameraNo.createArrayAdapter(getActivity()));
        // ビジョンメーカー2ではカメラ番号を隠す
        if (App.getCommManager().getVisionMaker() == 2) {
            // Only the row is hidden. updateFromView still reads the camera spinner, and its
            // selection is still sent with the calibration command.
            mCameraNoView.setVisibility(View.GONE);
        }
    }

    @Override
    public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        // Works with onFinishReadCycle, which feeds the control panel status into
        // changeContentsEmptyView.
        return SHOW_EMPTYVIEW_ON_AUTO;
    }

    /**
     * 画面コントロールへデータを転記する
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void updateToView() {
        super.updateToView();

        // The label is refreshed from the comm manager on every redraw, not from
        // mViewState.conveyorNo.
        mConveyorNoText.setText(CommConstants.ConveyorNo.getStringResourceIdFor(App.getCommManager().getConveyorVision(), -1));
        // Selections are restored by looking up the stored int value in the adapter, not by stored
        // position.
        mTargetArmSpinner.setSelection(((IntStringPairArrayAdapter) mTargetArmSpinner.getAdapter())
                .getPosition(mViewState.targetArm));
        mCameraNoSpinner.setSelection(((IntStringPairArrayAdapter) mCameraNoSpinner.getAdapter())
                .getPosition(mViewState.cameraNo));
        mMoveDistanceEdit.setText(mViewState.convMoveDistance.toString());
        mToolPosiXEdit.setText(mViewState.toolPositionX.toString());
        mToolPosiYEdit.setText(mViewState.toolPositionY.toString());
        for (int i = 0; i < 3; i++) {
            ViewState.TargetPosition p = mViewState.targetPositions[i];
            if (p != null) {
                // Coordinates are shown with exactly three decimals and at least one integer
                // digit. For example, 12.3456 shows as "12.346" and 0.5 as "0.500".
                DecimalFormat df = new DecimalFormat("#0.000");
                mPosiXText[i].setText(df.format(mViewState.targetPositions[i].x));
                mPosiYText[i].setText(df.format(mViewState.targetPositions[i].y));
                mPosiZText[i].setText(df.format(mViewState.targetPositions[i].z));
                mPosiR1Text[i].setText(df.format(mViewState.targetPositions[i].r1));
            } else {
                mPosiXText[i].setText(R.string.brank_position);
                mPosiYText[i].setText(R.string.brank_position);
                mPosiZText[i].setText(R.string.brank_position);
                mPosiR1Text[i].setText(R.string.brank_position);
            }
            // While a read is pending only its own slot button stays enabled. For example, with
            // Point2nd pending, buttons 0 and 2 are disabled and button 1 is enabled; with None,
            // all three are enabled.
            mGetPositionButton[i].setEnabled(mViewState.getPositionCommandIndex.enableButton(i));
        }
        // Execution needs all three slots, which is what lets sendExecConveyorVisionCalibration
        // dereference every slot without checks.
        mExecCalibrationButton.setEnabled(
                (mViewState.targetPositions[0] != null) &&
                (mViewState.targetPositions[1] != null) &&
                (mViewState.targetPositions[2] != null));
    }

    /**
     * 画面コントロールからデータへ転記する
     */
    @Override
    protected void updateFromView() {
        super.updateFromView();

        mViewState.conveyorNo = App.getCommManager().getConveyorVision();
        // The casts rely on the adapters installed in initView holding IntStringPair items.
        mViewState.targetArm = ((IntStringPair) mTargetArmSpinner.getSelectedItem()).getInt();
        mViewState.cameraNo = ((IntStringPair) mCameraNoSpinner.getSelectedItem()).getInt();
        // These BigDecimal values are what sendExecConveyorVisionCalibration later narrows to
        // float.
        mViewState.convMoveDistance = mMoveDistanceEdit.getValueOrZero();
        mViewState.toolPositionX = mToolPosiXEdit.getValueOrZero();
        mViewState.toolPositionY = mToolPosiYEdit.getValueOrZero();
    }

    /**
     * ボタン押下時のイベントハンドラ
     *
     * @param v イベントを発生させたView
     */
    @Override
    public void onClick(View v) {
        App.hideSoftKeyboard(v);
        // Synchronising before dispatch means both the dialog path and the execute path see the
        // latest typed values.
        updateFromView();
        switch (v.getId()) {
        case R.id.get_position_button:
            // A view with this ID that matches none of the three buttons would leave None, so the
            // dialog would then start a read that stores nothing.
            GetPositionCommandIndex positionCommandIndex = GetPositionCommandIndex.None;
            if (v == mGetPositionButton[0]) {
                positionCommandIndex = GetPositionCommandIndex.Point1st;
            }
            if (v == mGetPositionButton[1]) {
                positionCommandIndex = GetPositionCommandIndex.Point2nd;
            }
            if (v == mGetPositionButton[2]) {
                positionCommandIndex = GetPositionCommandIndex.Point3rd;
            }
            // Nothing is sent yet; the read only starts if the user confirms the dialog.
            getCurrentPosiSettingAlert(positionCommandIndex);
            break;
        case R.id.exec_calibration_button:
            // Uses the values already synced into mViewState by updateFromView above.
            sendExecConveyorVisionCalibration();
            break;
        }
    }

    @Override
    protected void onStartSendCommands() { }

    @Override
    protected void onStopSendCommands() { }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) { }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
        // コントロールパネル状態を使って表示/非表示を切り替え
        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        // Fills robotStateCommon from the last cycle read. If that read failed, the content/empty
        // view is left as it was.
        App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
        if (robotStateCommon.isSucceeded()) {
            changeContentsEmptyView(
                    App.getCommManager().isCommunicationGood(),
                    robotStateCommon.controlPanelStatus,
                    getView());
        }
    }

    /**
     * 書き込み完了通知を受け取る。
     *
     * @param manager 発行元のマネージャ
     * @param cmd コマンド
     * @return 処理の結果に合わせて、Trueを返す。
     */
    @Override
    public boolean onCompleteWriteCmd(RobotCommManager manager, WriteCmdBase cmd) {
        // Stays true for the three command types this screen sends; any other type returns false.
        boolean handled = true;
        if (cmd instanceof ExecGetCurrentPointCmd) {
            if (cmd.isSucceeded()) {
                final ExecGetCurrentPointCmd curPointCmd
                    = (ExecGetCurrentPointCmd) cmd;

                // A non-zero outOfRange means at least one axis is beyond its range. The user is
                // then asked whether to keep the point anyway, with the out-of-range axes named in
                // the message.
                if (curPointCmd.outOfRange != 0) {
                    String msg =
                        getString(R.string.msg_alert_confirm_get_out_of_range_position,
                                CommConstants.CurrentPosition.getAxisOverRangeMsg(getActivity(), curPointCmd.outOfRange));

                    AlertHelper.showMessageBox(getFragmentManager(), R.string.current_position_out_of_range,
                            msg, true,
                            new AlertHelperDialogData.AlertHelperOnClickListener() {
                                // Confirming stores the point, reports completion, then clears the
                                // pending index so that all slot buttons re-enable.
                                public boolean onClick(AlertHelperDialogData data) {
                                    // はいの場合のイベント処理
                                    // 位置登録処理の呼び出し
                                    UTIL.sThis().setCurrentPoint(curPointCmd);

                                    AlertHelper.showMessageBox(UTIL.sThis().getFragmentManager(),
                                            R.string.get_current_position,
                                            UTIL.sThis().getString(R.string.msg_alert_completed_get_current_positon));
                                    // This must come after setCurrentPoint, which reads the
                                    // pending index to pick the slot. Resetting first would make
                                    // it see None and store nothing.
                                    UTIL.sThis().mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
                                    UTIL.sThis().updateToView();

                                    return true;
                                }
                            },
                            new AlertHelperDialogData.AlertHelperOnClickListener() {
                                // Declining discards the reply: no slot is written, and only the
                                // pending index is cleared.
                                public boolean onClick(AlertHelperDialogData data) {
                                    UTIL.sThis().mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
                                    UTIL.sThis().updateToView();

                                    return true;
                                }
                            });
                } else {
                    // Storing happens before the index reset, for the same reason as in the
                    // confirmation branch.
                    setCurrentPoint(curPointCmd);
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_position,
                            getString(R.string.msg_alert_completed_get_current_positon));
                    mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
                    updateToView();
                }
            } else {
                // On a failed read no slot changes; the pending index is cleared so that the user
                // can retry any slot.
                AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_position,
                        getString(R.string.msg_alert_failed_to_get_current_positon));
                mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
                updateToView();
            }
        } else if (cmd instanceof ExecGetKeyenceCurrentPointCmd) {
            if (cmd.isSucceeded()) {
                final ExecGetKeyenceCurrentPointCmd curPointCmd
                    = (ExecGetKeyenceCurrentPointCmd) cmd;

                // Same out-of-range confirmation as above, but for the reply of the command used
                // when the vision maker is 2.
                if (curPointCmd.outOfRange != 0) {
                    String msg =
                        getString(R.string.msg_alert_confirm_get_out_of_range_position,
                                CommConstants.CurrentPosition.getAxisOverRangeMsg(getActivity(), curPointCmd.outOfRange));

                    AlertHelper.showMessageBox(getFragmentManager(), R.string.current_position_out_of_range,
                            msg, true,
                            new AlertHelperDialogData.AlertHelperOnClickListener() {
                                public boolean onClick(AlertHelperDialogData data) {
                                    // はいの場合のイベント処理
                                    // 位置登録処理の呼び出し
                                    UTIL.sThis().setKeyenceCurrentPointView(curPointCmd);

                                    AlertHelper.showMessageBox(UTIL.sThis().getFragmentManager(), R.string.get_current_position,
                                            UTIL.sThis().getString(R.string.msg_alert_completed_get_current_positon));
                                    UTIL.sThis().mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
                                    UTIL.sThis().updateToView();

                                    return true;
                                }
                            },
                            new AlertHelperDialogData.AlertHelperOnClickListener() {
                                public boolean onClick(AlertHelperDialogData data) {
                                    UTIL.sThis().mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
                                    UTIL.sThis().updateToView();

                                    return true;
                                }
                            });
                } else {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_position,
                            getString(R.string.msg_alert_completed_get_current_positon));
                    // The completion message is shown before storing here, but storing still
                    // precedes the index reset, which is the order that matters.
                    setKeyenceCurrentPointView(curPointCmd);
                    mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
                    updateToView();
                }
            } else {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_position,
                        getString(R.string.msg_alert_failed_to_get_current_positon));
                mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
                updateToView();
            }
        } else if (cmd instanceof ExecConvVisionCalibrationCmd) {
            // The calibration result is only reported: captured positions and the pending index
            // are left unchanged, so the same data can be sent again.
            if (cmd.isSucceeded()) {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.calibration_exec,
                        getString(R.string.msg_alert_completed_conveyor_calibration));
            } else {
                // 送信結果が失敗の場合
                AlertHelper.showMessageBox(getFragmentManager(), App.getMainActivity(), R.string.calibration_exec,
                        R.string.msg_alert_failed_to_conveyor_calibration, cmd.getResult());
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Each constant carries its targetPositions slot index, and None carries -1.
     */
    public enum GetPositionCommandIndex {
        Point1st(0),
        Point2nd(1),
        Point3rd(2),
        None(-1);

        private final int i;

        GetPositionCommandIndex(int i) {
            this.i = i;
        }

        public boolean enableButton(int i) {
            // None (-1) enables every button; otherwise only the matching index does. For example,
            // Point3rd.enableButton(2) is true and Point3rd.enableButton(0) is false.
            return (this.i == -1 ? true : (this.i == i ? true : false));
        }

        /**
         * This is an int overload beside the built-in valueOf(String). Values 0 to 2 map to the
         * three points, and anything else, such as 5 or -1, maps to None.
         */
        public static GetPositionCommandIndex valueOf(int i) {
            switch (i) {
            case 0:
                return Point1st;
            case 1:
                return Point2nd;
            case 2:
                return Point3rd;
            default:
                return None;
            }
        }
    }

    private void setKeyenceCurrentPointView(ExecGetKeyenceCurrentPointCmd curPointCmd) {
        // The slot comes from the pending index set in getCurrentPosiSettingAlert. With None, the
        // reply is dropped.
        GetPositionCommandIndex currentIndex = mViewState.getPositionCommandIndex;
        if (currentIndex.i != -1) {
            ViewState.TargetPosition p = new ViewState.TargetPosition();
            p.x = new BigDecimal(curPointCmd.keyenceConveyorVisionToolAndPosiData.positionX);
            p.y = new BigDecimal(curPointCmd.keyenceConveyorVisionToolAndPosiData.positionY);
            p.z = new BigDecimal(curPointCmd.keyenceConveyorVisionToolAndPosiData.positionZ);
            // The reply's RZ component is stored as r1, so both command types fill the same four
            // fields.
            p.r1 = new BigDecimal(curPointCmd.keyenceConveyorVisionToolAndPosiData.positionRZ);
            mViewState.targetPositions[currentIndex.i] = p;
        }
    }

    private void setCurrentPoint(ExecGetCurrentPointCmd curPointCmd) {
        GetPositionCommandIndex currentIndex = mViewState.getPositionCommandIndex;
        if (currentIndex.i != -1) {
            ViewState.TargetPosition p = new ViewState.TargetPosition();
            // The four joint/position fields map in order onto x, y, z and r1.
            p.x = new BigDecimal(curPointCmd.curPoint.jt1_x);
            p.y = new BigDecimal(curPointCmd.curPoint.jt2_y);
            p.z = new BigDecimal(curPointCmd.curPoint.jt3_z);
            p.r1 = new BigDecimal(curPointCmd.curPoint.jt4_r1);
            mViewState.targetPositions[currentIndex.i] = p;
        }
    }

    /**
     * 現在位置取得確認ダイアログを表示して実行を促す
     */
    private void getCurrentPosiSettingAlert(final GetPositionCommandIndex positionIndex) {
        // Only the confirm button has a listener, so cancelling sends nothing and leaves the
        // pending index unchanged.
        AlertHelper.showMessageBox(
                getFragmentManager(), R.string.get_current_position,
                getString(R.string.msg_alert_confirm_get_current_position),
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // The index is set and the view redrawn before sending, so the other slot
                        // buttons are already disabled while the request is queued.
                        UTIL.sThis().mViewState.getPositionCommandIndex = positionIndex;
                        UTIL.sThis().updateToView();
                        boolean sent;
                        // Vision maker 2 uses the alternate command, which also needs the move
                        // distance and tool X/Y. These are parsed directly from the edit controls
                        // here, not taken from mViewState.
                        if (App.getCommManager().getVisionMaker() != 2) {
                            sent = ((SettingConveyorVisionCalibrationFragment) sThis()).sendGetCurrentPoint();
                        } else {
                            sent = ((SettingConveyorVisionCalibrationFragment) sThis()).sendGetKeyenceCurrentPoint(
                                    UTIL.sThis().mViewState.targetArm,
                                    App.getCommManager().getConveyorVision(),
                                    StringHelper.floatOf(mMoveDistanceEdit),
                                    StringHelper.floatOf(mToolPosiXEdit),
                                    StringHelper.floatOf(mToolPosiYEdit));
                        }
                        // If the request could not be queued, no completion will arrive to clear
                        // the pending index, so it is cleared here to re-enable the buttons.
                        if (!sent) {
                            UTIL.sThis().mViewState.getPositionCommandIndex = GetPositionCommandIndex.None;
                            UTIL.sThis().updateToView();
                        }
                        return true;
                    }
                });
    }

    /**
     * 現在位置取得コマンド発信
     *
     * @return 発信結果(送信できないならfalse)
     */
    private boolean sendGetCurrentPoint() {

        // The read targets the arm chosen in the spinner, as stored in mViewState.targetArm by the
        // last updateFromView.
        ExecGetCurrentPointCmd cmd = new ExecGetCurrentPointCmd();

        // ロボット状態データの転記
        cmd.nRobotNo = UTIL.sThis().mViewState.targetArm;
        cmd.pointType = 1;

        // コマンド実行
        return App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * ビジョン現在位置取得コマンド発信
     *
     * @return 発信結果(送信できないならfalse)
     */
    private boolean sendGetKeyenceCurrentPoint(int robotNo, int conveyorNo, float conveyorMoveDist, float toolX, float toolY) {

        ExecGetKeyenceCurrentPointCmd cmd = new ExecGetKeyenceCurrentPointCmd();

        // ロボット状態データの転記
        cmd.robotNo = robotNo;
        // The mode is fixed to the calibration constant, whatever else the screen state holds.
        cmd.modeNo = CommConstants.KeyenceConveyorVisionMode.CALIBLATION;
        cmd.conveyorNo = conveyorNo;
        cmd.conveyorMoveDist = conveyorMoveDist;
        cmd.keyenceConveyorVisionToolAndPosiData.toolX = toolX;
        cmd.keyenceConveyorVisionToolAndPosiData.toolY = toolY;

        // コマンド実行
        return App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * コンベアビジョンキャリブレーション実行コマンド発信
     *
     * @return 発信結果(送信できないならfalse)
     */
    private boolean sendExecConveyorVisionCalibration() {

        // All three slots are dereferenced below. This relies on the execute button being enabled
        // only when updateToView found every slot non-null.
        ExecConvVisionCalibrationCmd cmd = new ExecConvVisionCalibrationCmd();

        // ロボット状態データの転記
        cmd.nRobotNo = mViewState.targetArm;
        cmd.mConvNo = mViewState.conveyorNo;
        cmd.mCameraNo = mViewState.cameraNo;
        // Each BigDecimal is narrowed to float, which keeps only about seven significant digits.
        // For example, 123.4567891 is sent as about 123.45679.
        cmd.convMoveDistance = mViewState.convMoveDistance.floatValue();
        cmd.toolPositionX = mViewState.toolPositionX.floatValue();
        cmd.toolPositionY = mViewState.toolPositionY.floatValue();
        // Slot 0 becomes pos1, slot 1 becomes pos2 and slot 2 becomes pos3, matching the order of
        // the three on-screen blocks.
        cmd.pos1_x = mViewState.targetPositions[0].x.floatValue();
        cmd.pos1_y = mViewState.targetPositions[0].y.floatValue();
        cmd.pos1_z = mViewState.targetPositions[0].z.floatValue();
        cmd.pos1_r1 = mViewState.targetPositions[0].r1.floatValue();
        cmd.pos2_x = mViewState.targetPositions[1].x.floatValue();
        cmd.pos2_y = mViewState.targetPositions[1].y.floatValue();
        cmd.pos2_z = mViewState.targetPositions[1].z.floatValue();
        cmd.pos2_r1 = mViewState.targetPositions[1].r1.floatValue();
        cmd.pos3_x = mViewState.targetPositions[2].x.floatValue();
        cmd.pos3_y = mViewState.targetPositions[2].y.floatValue();
        cmd.pos3_z = mViewState.targetPositions[2].z.floatValue();
        cmd.pos3_r1 = mViewState.targetPositions[2].r1.floatValue();

        // コマンド実行
        boolean result = App.getCommManager().pushWriteRequest(cmd);
        return result;
    }

    /**
     * ログ出力（何もしない）
     * @param msg ログメッセージ
     */
    private void outputUtilLog(String msg) {
    }
}
