/*
 * Shows and edits a single workpiece number on the tablet and sends it to the robot through the
 * shared comm manager. When command sending starts, it queues two reads: the workpiece switching
 * specification and the tablet workpiece number. onCompleteWriteCmd then fills the one edit field
 * from their replies and keeps the switching type. After each read cycle, the cached robot status
 * and that switching type decide whether an overlay hides the editor. The apply button checks the
 * field, asks for confirmation and then queues the set command, whose completion is reported in a
 * message box.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.ExecGetTabletWorkpieceNoCmd;
import jp.dravador.robotteacher2.communication.ExecGetWorkpieceSpecificationCmd;
import jp.dravador.robotteacher2.communication.ExecSetTabletWorkpieceNoCmd;
import jp.dravador.robotteacher2.communication.ExecSetWorkpieceSpecificationCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;

public class SettingWorkpieceNoFragment extends Setting2FragmentBase implements View.OnClickListener {

    /**
     * UTIL.register() runs once when the class loads, and the same MULTISTACK_CLASSNAME is
     * returned by both getMultiStackClassName and onGetFragmentClassName.
     */
    public static final FragmentBase.FragmentUtilBase<SettingWorkpieceNoFragment> UTIL =
            new FragmentBase.FragmentUtilBase<SettingWorkpieceNoFragment>(SettingWorkpieceNoFragment.class);

    static {
        UTIL.register();
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    //region ### 部品変数群 ###
    private View mDisableView = null;
    /**
     * mDisableView and mDisableText form the overlay that changeContentsDisableView shows in place
     * of the inherited contents view, with the text giving the reason.
     */
    private TextView mDisableText = null;
    private ExValueEditText mWorkpieceNoEdit = null;
    private Button mApplyButton = null;
    //endregion

    //region ### 変数群 ###

    private int mWorkpiecesSwitchingType = 1;
    //endregion

    //region ### 生成 / Lifecycle ###


    // [ 標準的なコンストラクタ ] -----------------------------------------------
    public SettingWorkpieceNoFragment() {
        // 引数なしのコンストラクタが必須です
        super();
    }

    // [ onCreateで利用したいパラメータ付きコンストラクタ ] ----------------------
    @SuppressLint("ValidFragment")
    public SettingWorkpieceNoFragment(final Bundle args) {
        super(args);
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    //endregion

    //region ### 機能メソッド ###

    @Override
    protected int getFragmentLayoutId() { return R.layout.fragment_setting_workpiece_no; }

    /**
     * Binds the views by id from the inflated layout; the apply button is the one view this method
     * wires to onClick.
     */
    @Override
    protected void initView(View root) {
        mDisableView = root.findViewById(R.id.disable_view);
        mDisableText = (TextView) root.findViewById(R.id.disable_text);
        mWorkpieceNoEdit = (ExValueEditText) root.findViewById(R.id.workpiece_no_edit);
        mApplyButton = (Button) root.findViewById(R.id.apply_button);

        mApplyButton.setOnClickListener(this);
    }

    @Override
    public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        // Returns SHOW_EMPTYVIEW_NO_OPERATION, whereas the switching fragment returns
        // SHOW_EMPTYVIEW_ON_AUTO.
        return SHOW_EMPTYVIEW_NO_OPERATION;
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
        App.hideSoftKeyboard(getActivity().getApplication(), v);
        // updateFromView only delegates to the base class here, so the number is read straight
        // from mWorkpieceNoEdit below rather than from a field.
        updateFromView();

        switch (v.getId()) {

            // 設定の適用
            case R.id.apply_button:
                // When the edit field's isRange() reports false, an error box is shown and nothing
                // is sent.
                if (mWorkpieceNoEdit.isRange() == false) {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_no,
                            getString(R.string.msg_alert_setting_value_error));
                    return;
                }

                // The text is converted with StringHelper.intOf and passed on; nothing reaches the
                // robot until the user confirms the dialog opened by setWorkpieceNoWithAlert.
                int no = StringHelper.intOf(mWorkpieceNoEdit.getText().toString());
                setWorkpieceNoWithAlert(no);
                break;
        }
    }

    @Override
    protected void onStartSendCommands() {
        // Queues the specification read first, then the tablet workpiece-number read; their
        // replies are handled later in onCompleteWriteCmd, not here.
        super.onStartSendCommands();

        // 現在のワーク切換設定の取得
        sendGetWorkpieceSwitchingSettingCmd();

        // ワークNoの取得
        sendGetTabletWorkpieceNoSettingCmd();

    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {

    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
        super.onFinishReadCycle(sender);

            // Uses the status cached by the periodic read cycle instead of sending a new request;
            // if that cached read did not succeed, the overlay is left as it was.
            GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
            App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);

            // 共通アイテムの取得
            if (robotStateCommon.isSucceeded()) {
                // A negative workpieceNo disables the panel with the switching-off message;
                // otherwise a switching type of 0 disables it with the signal-input message. For
                // example, workpieceNo 3 with type 0 shows the signal-input overlay, while
                // workpieceNo 3 with type 1 shows the editor.
                if (robotStateCommon.workpieceNo < 0) {
                    // ワークセットNoコード設定 OFF 中は「ワークセットNo.切換」パネルを表示しない
                    changeContentsDisableView(true, getString(R.string.msg_alert_workpiece_switching_setting_off));
                } else if (mWorkpiecesSwitchingType == 0) {
                    // 信号入力設定のときはワークNoを編集できない
                    changeContentsDisableView(true, getString(R.string.msg_alert_workpiece_switching_signal_input_setting));
                } else {
                    changeContentsDisableView(false, null);
                }
            }
    }

    /**
     * When re-enabling, the contents view becomes visible only if the inherited empty view is not
     * visible, so removing the overlay never uncovers the contents while the empty view is
     * showing.
     */
    private void changeContentsDisableView(boolean is_disable, String message) {
        if (is_disable) {
            // view表示
            mDisableText.setText(message);
            mDisableView.setVisibility(View.VISIBLE);
            mContentsView.setVisibility(View.INVISIBLE);
        } else {
            mDisableView.setVisibility(View.INVISIBLE);
            mContentsView.setVisibility(mEmptyView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase writeCmd) {
        // Returns true for the four command types handled below and false for any other command,
        // which is left untouched.
        boolean ret = true;

        if (writeCmd instanceof ExecGetWorkpieceSpecificationCmd) {
            if (writeCmd.isSucceeded()) {
                // 初期表示用設定値の取得成功
                ExecGetWorkpieceSpecificationCmd cmd = (ExecGetWorkpieceSpecificationCmd) writeCmd;

                // Keeps the type for onFinishReadCycle; until this reply arrives the field holds
                // its initial 1, so the signal-input overlay cannot appear before the real type is
                // known.
                mWorkpiecesSwitchingType = cmd.switchingType;
                // This reply and the tablet workpiece-number reply both write into the same edit
                // field, so whichever completes later decides the value shown.
                mWorkpieceNoEdit.setText(String.valueOf(cmd.param1));


            } else {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_no,
                        getString(R.string.msg_alert_failed_to_get_workpiece_switching_setting));
            }
        } else if (writeCmd instanceof ExecSetWorkpieceSpecificationCmd) {
            if (writeCmd.isSucceeded()) {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_no,
                        getString(R.string.msg_alert_completed_set_workpiece_switching_setting));
            } else {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_no,
                        getString(R.string.msg_alert_failed_to_set_workpiece_switching_setting));
            }
        } else if (writeCmd instanceof ExecGetTabletWorkpieceNoCmd) {
            if (writeCmd.isSucceeded()) {
                // 初期表示用設定値の取得成功
                ExecGetTabletWorkpieceNoCmd cmd = (ExecGetTabletWorkpieceNoCmd) writeCmd;
                mWorkpieceNoEdit.setText(String.valueOf(cmd.workpieceNo));
            } else {
                // A failed workpiece-number read reuses the switching-setting failure message.
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_no,
                        getString(R.string.msg_alert_failed_to_get_workpiece_switching_setting));
            }
        } else if (writeCmd instanceof ExecSetTabletWorkpieceNoCmd) {
            if (writeCmd.isSucceeded()) {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_no,
                        getString(R.string.msg_alert_completed_set_workpiece_switching_setting));
            } else {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_no,
                        getString(R.string.msg_alert_failed_to_set_workpiece_switching_setting));
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Opens a confirmation box; only its confirm callback sends the set command, using the number
     * captured as a final parameter, and the callback returns true.
     */
    private void setWorkpieceNoWithAlert(final int no) {
        AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_no,
                getString(R.string.msg_alert_confirm_set_workpiece_switching_setting), true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData AlertHelperDialogData) {
                            ((SettingWorkpieceNoFragment) sThis()).sendSetTabletWorkPieceNoSettingCmd(no);

                        return true;
                    }
                });
    }

    // 現在のワーク切換設定値の取得要求
    private boolean sendGetWorkpieceSwitchingSettingCmd() {
        // The reply is handled in onCompleteWriteCmd under the ExecGetWorkpieceSpecificationCmd
        // branch.
        ExecGetWorkpieceSpecificationCmd cmd = new ExecGetWorkpieceSpecificationCmd();

        return App.getCommManager().pushWriteRequest(cmd);
    }

    // 現在のワークNoの取得要求
    private boolean sendGetTabletWorkpieceNoSettingCmd() {
        ExecGetTabletWorkpieceNoCmd cmd = new ExecGetTabletWorkpieceNoCmd();

        return App.getCommManager().pushWriteRequest(cmd);
    }

    // ワークNo設定要求
    private boolean sendSetTabletWorkPieceNoSettingCmd(int no) {
        ExecSetTabletWorkpieceNoCmd cmd = new ExecSetTabletWorkpieceNoCmd();
        // The workpiece number is the only value set on the command before it is queued.
        cmd.workpieceNo = no;

        return App.getCommManager().pushWriteRequest(cmd);
    }
    //endregion

}
