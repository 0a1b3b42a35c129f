/*
 * Edits the robot's workpiece switching setting: a switching type chosen from a spinner plus two
 * numeric parameters. When command sending starts, it queries the current setting. The reply is
 * copied into mSwitchingType, mParam1 and mParam2 and pushed into the views by updateToView, while
 * spinner selections change which parameter fields are shown. After each read cycle, the cached
 * robot status decides whether an overlay replaces the editor. Apply reads the views back through
 * updateFromView, validates the parameters only for type 0, confirms with the user and checks the
 * robot panel status before queuing the set command.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.ExecGetWorkpieceSpecificationCmd;
import jp.dravador.robotteacher2.communication.ExecSetWorkpieceSpecificationCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;

public class SettingWorkpieceSwitchingFragment extends Setting2FragmentBase implements View.OnClickListener {

    /**
     * UTIL.register() runs once at class load, and MULTISTACK_CLASSNAME is what
     * getMultiStackClassName and onGetFragmentClassName return.
     */
    public static final FragmentBase.FragmentUtilBase<SettingWorkpieceSwitchingFragment> UTIL =
            new FragmentBase.FragmentUtilBase<SettingWorkpieceSwitchingFragment>(SettingWorkpieceSwitchingFragment.class);

    static {
        UTIL.register();
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    //region ### 部品変数群 ###
    private View mDisableView = null;
    /**
     * mDisableView and mDisableText make up the overlay shown by changeContentsDisableView, with
     * the text holding the reason.
     */
    private TextView mDisableText = null;
    private Spinner mSwitchingTypeSpinner = null;
    private TextView mParam1Text = null;
    private ExValueEditText mParam1Edit = null;
    private TextView mParam2Text = null;
    private ExValueEditText mParam2Edit = null;
    private Button mApplyButton = null;
    //endregion

    //region ### 変数群 ###

    private int mSwitchingType = 0;
    /**
     * mSwitchingType, mParam1 and mParam2 hold the model side of the form: updateToView writes
     * them into the views, updateFromView reads them back, and the get reply overwrites them.
     */
    private int mParam1 = 0;
    private int mParam2 = 0;

    //endregion


    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }
    //region ### 生成 / Lifecycle ###

    // [ 標準的なコンストラクタ ] -----------------------------------------------
    public SettingWorkpieceSwitchingFragment() {
        // 引数なしのコンストラクタが必須です
        super();
    }

    // [ onCreateで利用したいパラメータ付きコンストラクタ ] ----------------------
    @SuppressLint("ValidFragment")
    public SettingWorkpieceSwitchingFragment(final Bundle args) {
        super(args);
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
    protected int getFragmentLayoutId() { return R.layout.fragment_setting_workpiece_switching; }

    @Override
    protected void initView(View root) {
        mDisableView = root.findViewById(R.id.disable_view);
        mDisableText = (TextView)root.findViewById(R.id.disable_text);
        mSwitchingTypeSpinner = (Spinner)root.findViewById(R.id.switching_type_spinner);
        mParam1Text = (TextView)root.findViewById(R.id.param1_text);
        mParam1Edit = (ExValueEditText) root.findViewById(R.id.param1_edit);
        mParam2Text = (TextView)root.findViewById(R.id.param2_text);
        mParam2Edit = (ExValueEditText) root.findViewById(R.id.param2_edit);
        mApplyButton = (Button) root.findViewById(R.id.apply_button);


        mApplyButton.setOnClickListener(this);

        // ワーク切換種別の設定
        mSwitchingTypeSpinner.setAdapter(App.WorkpieceSwitching.createArrayAdapter(getActivity()));
        // Each selection stores the chosen pair's int as mSwitchingType and adjusts the parameter
        // fields through setSpinnerView, so the type is current even before apply calls
        // updateFromView.
        mSwitchingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter set just above holding IntStringPair items.
                IntStringPair pair = (IntStringPair)parent.getItemAtPosition(position);
                int type = pair.getInt();
                mSwitchingType = type;

                setSpinnerView(type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return SHOW_EMPTYVIEW_ON_AUTO;
    }

    @Override
    protected void updateToView() {
        super.updateToView();

        // The spinner position is looked up from the int type through the
        // IntStringPairArrayAdapter, and both parameters are written as decimal text.
        mSwitchingTypeSpinner.setSelection(((IntStringPairArrayAdapter) mSwitchingTypeSpinner.getAdapter())
                .getPosition(mSwitchingType));
        mParam1Edit.setText(String.valueOf(mParam1));
        mParam2Edit.setText(String.valueOf(mParam2));
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();

        // The selected item must be an IntStringPair; both parameter fields are converted with
        // StringHelper.intOf whether or not they are visible.
        IntStringPair pair = (IntStringPair)mSwitchingTypeSpinner.getSelectedItem();
        mSwitchingType = pair.getInt();
        mParam1 = StringHelper.intOf(mParam1Edit.getText().toString());
        mParam2 = StringHelper.intOf(mParam2Edit.getText().toString());
    }

    @Override
    public void onClick(View v) {
        App.hideSoftKeyboard(getActivity().getApplication(), v);
        updateFromView();

        switch (v.getId()) {

            // 設定の適用
            case R.id.apply_button:
                // 切換種別が0のときのみパラメータの範囲チェックを実施する
                if (mSwitchingType == 0) {
                    // Range checks apply only to type 0, the one type whose parameter fields
                    // setSpinnerView shows; a failure shows an error box and sends nothing.
                    if (mParam1Edit.isRange() == false || mParam2Edit.isRange() ==false) {
                        AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_switching,
                                getString(R.string.msg_alert_setting_value_error));
                        return;
                    }

                    setWorkpieceSwitchingWithAlert(mSwitchingType, mParam1, mParam2);
                } else {
                    // Other types send 0 for both parameters regardless of the field contents. For
                    // example, type 1 with fields holding 5 and 10 is sent as (1, 0, 0).
                    setWorkpieceSwitchingWithAlert(mSwitchingType, 0, 0);
                }
                break;

        }
    }

    @Override
    protected void onStartSendCommands() {
        // Only one read is queued here; its completion in onCompleteWriteCmd fills the form.
        super.onStartSendCommands();

        // 現在のワーク切換設定値を取得します。完了後は、初期表示用設定値をセットします
        sendGetWorkpieceSwitchingSettingCmd();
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

            // Only the sign of the cached workpieceNo decides the overlay here; the switching type
            // is not consulted. An unsuccessful cached read leaves the overlay unchanged.
            GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
            App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);

            // 共通アイテムの取得
            if (robotStateCommon.isSucceeded()) {
                if (robotStateCommon.workpieceNo < 0) {
                    // ワークセットNoコード設定 OFF 中は「ワークセットNo.切換」パネルを表示しない
                    changeContentsDisableView(true, getString(R.string.msg_alert_workpiece_switching_setting_off));
                } else {
                    changeContentsDisableView(false, null);
                }
            }
    }

    /**
     * When enabling, the contents view is shown only if the inherited empty view is not visible,
     * so the two never appear together.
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
        // Returns true only for the get and set specification commands and false for any other
        // command.
        boolean ret = true;

        if (writeCmd instanceof ExecGetWorkpieceSpecificationCmd) {
            if (writeCmd.isSucceeded()) {
                // 初期表示用設定値の取得成功
                ExecGetWorkpieceSpecificationCmd cmd = (ExecGetWorkpieceSpecificationCmd) writeCmd;

                mSwitchingType = cmd.switchingType;
                mParam1 = cmd.param1;
                mParam2 = cmd.param2;

                // updateToView pushes the copied values into the spinner and edit fields; if the
                // spinner selection changes, the selection listener then adjusts which parameter
                // fields are visible.
                updateToView();

            } else {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_switching,
                        getString(R.string.msg_alert_failed_to_get_workpiece_switching_setting));
            }
        } else if (writeCmd instanceof ExecSetWorkpieceSpecificationCmd) {
            if (writeCmd.isSucceeded()) {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_switching,
                        getString(R.string.msg_alert_completed_set_workpiece_switching_setting));
            } else {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_switching,
                        getString(R.string.msg_alert_failed_to_set_workpiece_switching_setting));
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * The arguments are captured as finals for the confirm callback; nothing is sent unless the
     * user confirms.
     */
    private void setWorkpieceSwitchingWithAlert(final int type, final int param1, final int param2) {
        AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_workpiece_switching,
                getString(R.string.msg_alert_confirm_set_workpiece_switching_setting), true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData AlertHelperDialogData) {
                        // ロボットパネルの状態が0以外の場合は設定変更させない
                        if (App.getRobotPanelStatus() != 0) {
                            // A nonzero robot panel status blocks the change with a
                            // non-operational message instead of sending; the callback returns
                            // true in both cases.
                            AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.setting_workpiece_switching,
                                    sThis().getString(R.string.msg_alert_status_nonoperational));
                        } else {
                            ((SettingWorkpieceSwitchingFragment) sThis()).sendSetWorkPieceSwitchingSettingCmd(type, param1, param2);
                        }

                        return true;
                    }
                });
    }

    // 現在のワーク切換設定値の取得要求
    private boolean sendGetWorkpieceSwitchingSettingCmd() {
        ExecGetWorkpieceSpecificationCmd cmd = new ExecGetWorkpieceSpecificationCmd();

        return App.getCommManager().pushWriteRequest(cmd);
    }

    // ワーク切換設定要求
    private boolean sendSetWorkPieceSwitchingSettingCmd(int type, int param1, int param2) {
        // All three values are copied onto the command before it is queued, and the result comes
        // back through onCompleteWriteCmd.
        ExecSetWorkpieceSpecificationCmd cmd = new ExecSetWorkpieceSpecificationCmd();
        cmd.switchingType = type;
        cmd.param1 = param1;
        cmd.param2 = param2;

        return App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * Type 0 labels the fields as signal start number and signal count and shows all four views;
     * type 1 hides them all; any other type leaves the labels and visibility as they were.
     */
    private void setSpinnerView(int type) {
        switch (type) {
            case 0:
                mParam1Text.setText(R.string.workpiece_signal_start_no);
                mParam2Text.setText(R.string.workpiece_signal_count);
                mParam1Text.setVisibility(View.VISIBLE);
                mParam1Edit.setVisibility(View.VISIBLE);
                mParam2Text.setVisibility(View.VISIBLE);
                mParam2Edit.setVisibility(View.VISIBLE);
                break;
            case 1:
                mParam1Text.setText(R.string.workpiece_no);
                mParam1Text.setVisibility(View.INVISIBLE);
                mParam1Edit.setVisibility(View.INVISIBLE);;
                mParam2Text.setVisibility(View.INVISIBLE);
                mParam2Edit.setVisibility(View.INVISIBLE);
                break;
        }
    }
    //endregion
}
