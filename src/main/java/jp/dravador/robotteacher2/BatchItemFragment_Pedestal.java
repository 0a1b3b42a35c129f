/*
 * Edits one pedestal step of a batch: the vision ID, set point and NG-continue switch are copied
 * between the views and a BatchItemInfo_Pedestal, and the ID text is matched by name against the
 * master pedestals of the level-1 folder that holds the current item. That match drives the master
 * info panel, the validation in canSetData and the state of the create button, arm spinner and
 * caution text. Creating an ID sends an ExecVisionCmd, and its completion requests a
 * SendGetVisionResultCmd, whose result is stored in the master. In online edit mode a worker
 * thread then queues every master table entry as one transaction with id 10040. The fragment
 * listens to the communication manager only between onStart and onStop.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecVisionCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchPedestal;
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
import jp.dravador.robotteacher2.project.BatchItemInfo_Pedestal;
import jp.dravador.robotteacher2.project.BatchItemOfflineDataBackup;
import jp.dravador.robotteacher2.project.ControlEnableForWorkManage;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.Validatable;
import jp.dravador.robotteacher2.project.VisionResult;

/**
 * バッチアイテム(Pedestal)のフラグメントです。
 */
public class BatchItemFragment_Pedestal
        extends BatchItemFragmentBase<BatchItemInfo_Pedestal>
        implements RobotCommManager.RobotCommCmdCallback {
    // パラメータを一意に識別するための定数
    private static final String ARG_ONLINE_REGISTER_MASTER_DATA_FLAG = "ARG_ONLINE_REGISTER_MASTER_DATA_FLAG";

    /**
     * Factory and registry entry for this fragment. It builds the argument bundle from the path
     * plus optional positional extras.
     */
    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_Pedestal> UTIL = new BatchItemFragmentUtilBase<BatchItemFragment_Pedestal>(BatchItemFragment_Pedestal.class) {
        @Override
        protected Bundle createBundleFor(PathList path, Object... args) {
            // The base bundle gets only the path. args[0] must be an Integer step type and args[1]
            // a PathList; with fewer args the matching key is left out, and a wrong type throws
            // ClassCastException.
            Bundle result = super.createBundleFor(path);
            if (args.length >= 1) {
                result.putInt("BatchItemInfoStepType", (Integer)args[0]);
            }
            if (args.length >= 2) {
                result.putString("FragmentPath", ((PathList)args[1]).Selialize());
            }
            return result;
        }
    };
    static {
        // Registration runs in the static initializer, once, when the class is loaded.
        UTIL.register();
    }
    public BatchItemFragment_Pedestal() {
        super(BatchItemInfo_Pedestal.class);
    }
    /**
     * Builds the fragment straight from an argument bundle, which is handed to the base class.
     */
    @SuppressLint("ValidFragment")
    public BatchItemFragment_Pedestal(Bundle b) {
        super(BatchItemInfo_Pedestal.class, b);
    }
    public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
    @Override public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }
    /**
     * Looks up the instance of this class through the base class's sThis and casts it. The dialog
     * listeners and the worker thread below reach fragment state through this lookup instead of an
     * enclosing reference.
     */
    protected static BatchItemFragment_Pedestal _sThis() { return (BatchItemFragment_Pedestal)sThis(BatchItemFragment_Pedestal.class); }

    // Master Palletの初期タイトル用の文字列
    private static final String STR_PALLET_TITLE = "Pallet";

    /**
     * Every change to this text triggers a master lookup by name, so any setText on it also
     * refreshes the master panel and the dependent controls.
     */
    private ExValueEditText mVisionIdEdit = null;
    private Button mSelectIdButton = null;
    private Spinner mSetPointSpinner = null;
    private Switch mNgContinueSwitch = null;
    private TextView mNgNotesText = null;
    private Button mCreateIdButton = null;
    private Button mMasterInfoViewButton = null;

    private TextView mCautionText = null;

    private TextView mMasterIdText = null;
    private TextView mMasterIdTitleText = null;
    private TextView mMasterCameraNoText = null;
    private TextView mMasterCalibrationNoText = null;
    private TextView mMasterRobotArmNoText = null;
    private TextView mMasterCameraTypeText = null;
    private TextView mMasterGripTypeText = null;
    private TextView mMaster1stPointText = null;
    private TextView mMaster2ndPointText = null;

    /**
     * The level-1 folder, taken in onCreate as the current item's grandparent. Master pedestals
     * are looked up in it and newly registered ones are added to it.
     */
    private BatchFolderLevel1 mMasterFolder = null;
    /**
     * The master whose name equals the typed ID, or null when none matches. The text watcher
     * replaces it, and updateMasterTable sets it after a first registration.
     */
    private BatchItemInfo_MasterPedestal mSelectMasterPedestal = null;
    /**
     * Built by the registration dialog's OK handler. updateMasterTable reads it only when no
     * master was selected, and then adds it to the folder.
     */
    private BatchItemInfo_MasterPedestal mTempMasterPedestal = null;
    /**
     * Result of checkViewStatusById for the current ID. It gates the create button, the arm
     * spinner and the caution text.
     */
    private boolean mViewStatusById = false;

    /**
     * Set by createMasterTableCmds. It is cleared by createOnlineEditCmds, by a lost connection,
     * or by the TransactionEndCmd completion, which shows the registration-complete message only
     * while it is set.
     */
    private boolean mOnlineRegisterMasterDataFlag = false;

    // 独自オーバーライド関数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred over the original arguments when choosing the bundle, so a
        // recreated fragment keeps the pending flag written in onSaveInstanceState.
        Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
        if (bundle != null) {
            if (bundle.containsKey(ARG_ONLINE_REGISTER_MASTER_DATA_FLAG)) {
                mOnlineRegisterMasterDataFlag = bundle.getBoolean(ARG_ONLINE_REGISTER_MASTER_DATA_FLAG);
            }
        }

        // The current item's grandparent must be a BatchFolderLevel1, or this cast throws
        // ClassCastException.
        mMasterFolder = (BatchFolderLevel1)getmCurrentItem().getParent().getParent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the pending online-registration flag across recreation; onCreate reads it back
        // under the same key.
        outState.putBoolean(ARG_ONLINE_REGISTER_MASTER_DATA_FLAG, mOnlineRegisterMasterDataFlag);
    }

    // ----------------------------------------------------------

    // オーバーライド関数
    @Override protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_pedestal;
    }
    @Override protected void initView(View view) {
        mVisionIdEdit = (ExValueEditText)view.findViewById(R.id.settingPedestal_vision_id);
        mSelectIdButton = (Button)view.findViewById(R.id.settingPedestal_select_id);
        mSetPointSpinner = (Spinner)view.findViewById(R.id.settingPedestal_set_point);
        mNgContinueSwitch = (Switch)view.findViewById(R.id.settingPedestal_ng_continue_switch);
        mNgNotesText = (TextView)view.findViewById(R.id.settingPedestal_ng_notes_text);
        mCreateIdButton = (Button)view.findViewById(R.id.settingPedestal_create_id);
        mMasterInfoViewButton = (Button)view.findViewById(R.id.settingPedestal_master_info);

        mCautionText = (TextView)view.findViewById(R.id.vision_or_new_id_caution_text);

        mMasterIdText = (TextView)view.findViewById(R.id.settingPedestal_masterId);
        mMasterIdTitleText = (TextView)view.findViewById(R.id.settingPedestal_masterIdTitle);
        mMasterCameraNoText = (TextView)view.findViewById(R.id.settingPedestal_masterCameraNo);
        mMasterCalibrationNoText = (TextView)view.findViewById(R.id.settingPedestal_masterCalibrationNo);
        mMasterRobotArmNoText = (TextView)view.findViewById(R.id.settingPedestal_masterRobotArmNo);
        mMasterCameraTypeText = (TextView)view.findViewById(R.id.settingPedestal_masterCameraType);
        mMasterGripTypeText = (TextView)view.findViewById(R.id.settingPedestal_masterGripType);
        mMaster1stPointText = (TextView)view.findViewById(R.id.settingPedestal_1stPoint);
        mMaster2ndPointText = (TextView)view.findViewById(R.id.settingPedestal_2ndPoint);

        // All three buttons go to onClick below, which dispatches on the view id.
        mSelectIdButton.setOnClickListener(this);
        mCreateIdButton.setOnClickListener(this);
        mMasterInfoViewButton.setOnClickListener(this);

        mVisionIdEdit.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed text is used as-is as the master name, so an ID such as "05" does not
                // match a master named "5".
                String pedestalId = s.toString();
                BatchComponent master = mMasterFolder.getByName(pedestalId, App.CompType.MASTER_PEDESTALS);
                // This may be null; every update below treats null as no matching master.
                mSelectMasterPedestal = (BatchItemInfo_MasterPedestal)master;

                // The master panel is refreshed first because updateMasterInfoView also copies the
                // master's target arm into the temp item and arm spinner. The view status must be
                // computed before the three updates that read it.
                updateMasterInfoView();

                mViewStatusById = checkViewStatusById(mSelectMasterPedestal, pedestalId);
                updateRobotArmNoSpinnerStatus();
                updateCreateIdButtonStatus();
                updateCautionTextStatus();
             }
             @Override
             public void afterTextChanged(Editable s) {}
        });
        mNgContinueSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The NG note is shown only while continuing on NG is switched on.
                mNgNotesText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The spinner entries are IntStringPair, which updateFromView, masterDataCheck and the
        // registration dialog rely on when they cast the selected item.
        mSetPointSpinner.setAdapter(App.SetPointType.createArrayAdapter(getActivity()));
    }
    @Override protected void initViewAfterBatchItemFragmentBase(View view) {
        // Refreshes the create button and the master panel from whatever state the earlier setup
        // steps left.
        updateCreateIdButtonStatus();
        updateMasterInfoView();
    }

    @Override
    protected void onArmNoChanged(int armType) {
        // An arm type of 1 selects the lower NG-signal text; any other value selects the upper
        // one.
        mNgNotesText.setText(armType == 1 ? R.string.vision_lower_ng_signal : R.string.vision_upper_ng_signal);
    }

    @Override protected void updateToView(BatchItemInfo_Pedestal tempItem) {
        // Setting the text fires the text watcher, so loading an item also resolves its master and
        // updates the panel and buttons.
        mVisionIdEdit.setText(String.valueOf(tempItem.mVisionID));
        // Converts the stored set point type to a spinner position through App.SetPointType.
        mSetPointSpinner.setSelection(App.SetPointType.getPosition(tempItem.mSetPointType));
        mNgContinueSwitch.setChecked(tempItem.ngContinue);
    }
    @Override protected void protectEditInSubprogram() {
        // Locks the step's own fields and the master-list button. The create button is not touched
        // here; updateCreateIdButtonStatus controls it.
        mVisionIdEdit.setEnabled(false);
        mSelectIdButton.setEnabled(false);
        mSetPointSpinner.setEnabled(false);
        mNgContinueSwitch.setEnabled(false);
        mMasterInfoViewButton.setEnabled(false);
    }
    @Override protected void updateFromView(BatchItemInfo_Pedestal tempItem) {
        // The ID is parsed from the edit text with StringHelper.intOf, and the set point is the
        // int half of the selected pair.
        tempItem.mVisionID = StringHelper.intOf(mVisionIdEdit.getText().toString());
        tempItem.mSetPointType = (((IntStringPair)mSetPointSpinner.getSelectedItem())).getInt();
        tempItem.ngContinue = mNgContinueSwitch.isChecked();
    }
    @Override public void onClick(View v) {
        switch(v.getId()) {
            case R.id.settingPedestal_select_id: {
                // Each branch calls super.onClick before doing its own work.
                super.onClick(v);
                selectIdWithAleart();
                break;
            }
            case R.id.settingPedestal_create_id: {
                // The checks run in order: robot connected, vision ID within the edit's allowed
                // range, online edit allowed by the robot mode, and the batch count limit. The
                // first failure shows its message; the registration dialog opens only when all of
                // them pass.
                super.onClick(v);
                // 通信状態確認
                if (App.getCommManager().isCommunicationGood()) {
                    // 数値の範囲チェック
                    if (mVisionIdEdit.isRange()) {
                        // With online edit off this check never blocks. With it on, a robot mode
                        // that forbids online edit stops creation here.
                        if (App.onlineEditState.isStateOn() && !App.canRobotModeOnlineEdit()) {
                            AlertHelper.showMessageBox(getFragmentManager(), R.string.online_edit_mode_on, getString(R.string.msg_alert_online_vision_edit_error_robot_mode_state));
                        }
                        else {
                            if (App.getBatches().isOverLimit()) {
                                AlertHelper.showMessageBox(getFragmentManager(), R.string.create_pedestal_id, getString(R.string.msg_alert_data_count_limit_over));
                            }
                            else {
                                newMasterPedestalWithAlert();
                            }
                        }
                    }
                    else {
                        AlertHelper.showMessageBox(getFragmentManager(), R.string.create_pedestal_id, getString(R.string.msg_alert_setting_value_error));
                    }
                }
                else {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.create_pedestal_id, getString(R.string.msg_alert_please_connect_robot));
                }
                break;
            }
            case R.id.settingPedestal_master_info: {
                super.onClick(v);

                // Master Pedestal Listの表示
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
                // The current page is pushed onto the multi-stack first. The container is then
                // replaced with the master pedestal list for mMasterFolder's path, using slide
                // animations.
                BatchMasterPedestalFragment fragment;
                PathList targetPath = mMasterFolder.getPath();
                fragment = BatchMasterPedestalFragment.UTIL.newInstance(targetPath);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft.replace(R.id.container, fragment);
                ft.commit();
                break;
            }
            default: {
                super.onClick(v);
                break;
            }
        }
    }
    @Override protected String canSetData(BatchItemInfo_Pedestal tempItem) {
        // データチェックを追加
        return super.canSetData(new Validatable.WithMessage() {
            @Override
            public boolean valid() {
                return masterDataCheck() == null;
            }

            @Override
            public String message() {
                return masterDataCheck();
            }
        }, mVisionIdEdit);
    }
    @Override protected String getConfirmMsgBeforeOK() {
        // The confirmation text comes from the online edit state's apply-settings message id.
        return getString(App.onlineEditState.getmApplySettingMessageId());
    }

    // オンライン編集系
    @Override public void onStart() {
        super.onStart();

        // The command listener and the cycle read of the common robot status are registered here.
        // onStop removes both in reverse order before calling super.onStop, so callbacks arrive
        // only while the fragment is started.
        App.getCommManager().addCmdListener(this);
        App.getCommManager().registCycleRead(
                App.CommandParameter.getRobotStatusCmd_Common, this);
    }
    @Override public void onStop() {
        App.getCommManager().unregistCycleRead(
                App.CommandParameter.getRobotStatusCmd_Common, this);
        App.getCommManager().removeCmdListener(this);

        super.onStop();
    }

    // RobotCommManager.RobotCommCmdCallback メンバ
    @Override public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
    }
    @Override public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
        // When the connection drops, any open progress dialog is closed and the pending flag is
        // cleared, so no completion message appears later.
        if (!status) {
            closeProgressDialog();
            mOnlineRegisterMasterDataFlag = false;
        }
    }
    @Override public void onFinishReadCycle(RobotCommManager sender) {
        // データ更新後の処理（無駄にボタン描画処理をしないように、ロボットステータスが変わるタイミングで処理すると良い）
        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        // Runs after every read cycle: the cached status is copied out and the create button is
        // recomputed from communication, panel and mode status.
        App.getCommManager().getCycleReadCache(
                App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);

        // 必要な場所のボタンの表示・非表示を行う
        updateCreateIdButtonStatus();
    }
    @Override public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        // Returns true for the three command kinds this fragment consumes: ExecVisionCmd,
        // SendGetVisionResultCmd, and anything in transaction 10040. Other commands return false.
        boolean handled = false;

        // マスタ登録終了後の処理を追加
        if (cmd instanceof ExecVisionCmd) {
            // 処理をかませるためにコピーを取得し、必要な場所だけ設定
            if (cmd.isSucceeded()) {
                // ビジョン結果取得コマンドを登録
                SendGetVisionResultCmd vrCmd = new SendGetVisionResultCmd();
                // A successful master entry is followed by a request for the vision result with
                // the same robot, vision ID and set point, and result type 1. It publishes its
                // completion, which leads to the SendGetVisionResultCmd branch below.
                vrCmd.nRobotNo = ((ExecVisionCmd)cmd).nRobotNo;
                vrCmd.visionID = ((ExecVisionCmd)cmd).mVisionID;
                vrCmd.resultType = 1;
                vrCmd.setPointType = ((ExecVisionCmd)cmd).mSetPointType;
                vrCmd.setPublishCompleteEvent();
                App.getCommManager().pushWriteRequest(vrCmd);
            }
            else {
                // Failure shows the command's result together with the registration-failed
                // message.
                AlertHelper.showMessageBox(getFragmentManager(), App.getMainActivity(), R.string.create_pedestal_id, R.string.msg_alert_failed_to_master_regist, cmd.getResult());
            }

            handled = true;
        } else if (cmd instanceof SendGetVisionResultCmd) {
            if (cmd.isSucceeded()) {
                final SendGetVisionResultCmd vrCmd = (SendGetVisionResultCmd)cmd;
                // With online edit off, the result is stored in memory on the calling thread, the
                // current item is marked changed and the panel is redrawn; nothing further is
                // sent.
                if (!App.onlineEditState.isStateOn()) {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.create_pedestal_id, getString(R.string.msg_alert_completed_master_regist));
                    updateMasterTable(vrCmd.setPointType, vrCmd.visionResult);
                    App.getBatches().setChanged(getmCurrentItem());
                    updateMasterInfoView();
                }
                else {
                    // データ整合チェック処理を作成し、チェックに合格した場合だけ、マスタ更新処理をするようにします。
                    App.mButtonEnableFlag = false;
                    // With online edit on, button input is turned off and a progress dialog opens.
                    // The check, update and sending then run on a worker thread.
                    startProgressDialog(R.string.online_edit_mode_on, R.string.msg_alert_check_batches_before_download);
                    // The level-1 folder is captured before the thread starts, and the thread uses
                    // it for the check and the backup.
                    final BatchFolderLevel1 folderLevel1 = (BatchFolderLevel1) getmCurrentItem().getLevel1Folder();
                    Thread checkThread = new Thread(new Runnable() { @Override public void run() {
                        // 進行状態ダイアログが表示されるまで待つ
                        // Verify running time : 10ms (sleep) * 300 times = 3000ms = 3s
                        for (int i = 0; i < 300; i++) {
                            // Polls every 10 ms until the progress dialog is showing. If it never
                            // shows, the loop simply ends and the work goes on. An interrupt is
                            // printed and the next pass still runs.
                            try {
                                Thread.sleep(10);
                                // Inside the thread, every access to the fragment goes through
                                // _sThis instead of the enclosing instance.
                                if (AlertHelper.isProgressShowing(BatchItemFragment_Pedestal._sThis().getmProgressHandle())) {
                                    break;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // オンライン編集可能なモードか確認
                        if ((App.onlineEditState.isStateOn()) && !App.canRobotModeOnlineEdit()) {
                            // ロボットがオンライン編集を許可するモードではない場合、警告メッセージボックスを表示する。
                            AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.online_edit_mode_on, sThis().getString(R.string.msg_alert_online_vision_edit_error_robot_mode_state));

                            // その後、進行状態ダイアログの表示を終了する。
                            while(!AlertHelper.canOperateProgressFragment(BatchItemFragment_Pedestal._sThis().getmProgressHandle())) {
                                // Unlike the show-wait above, this wait has no cap: it polls every
                                // 10 ms until the progress fragment can be operated, then closes
                                // it, leaving the master unchanged.
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            BatchItemFragment_Pedestal._sThis().closeProgressDialog();

                        }
                        else {
                            // チェックに合格した場合だけ、受信データのメモリ上でのアップデートを行う。
                            if (BatchItemFragment_Pedestal._sThis().checkOnlineMasterTableData(folderLevel1)) {
                                // The master is updated and the item is marked changed on the
                                // worker thread, while the panel redraw is posted to the main
                                // looper.
                                BatchItemFragment_Pedestal._sThis().updateMasterTable(vrCmd.setPointType, vrCmd.visionResult);
                                App.getBatches().setChanged(BatchItemFragment_Pedestal._sThis().getmCurrentItem());

                                // Android views may only be touched on the main thread, so
                                // updateMasterInfoView is queued to the main looper instead of
                                // being called here.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() { @Override public void run() {
                                    // 受信データ反映のためUIスレッドで処理
                                    BatchItemFragment_Pedestal._sThis().updateMasterInfoView();
                                }});

                                // その後、進行状態ダイアログの表示を終了する。
                                while(!AlertHelper.canOperateProgressFragment(BatchItemFragment_Pedestal._sThis().getmProgressHandle())) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The checking dialog is closed before the sending dialog opens.
                                // Button input stays off across both.
                                BatchItemFragment_Pedestal._sThis().closeProgressDialog();

                                // データ転送用のダイアログを表示する。
                                App.mButtonEnableFlag = false;
                                BatchItemFragment_Pedestal._sThis().startProgressDialog(R.string.online_edit_mode_on, R.string.msg_alert_online_edit_sending_cmds);

                                // After the sending dialog shows, or after 300 polls of 10 ms, the
                                // folder's data is saved through
                                // BatchItemOfflineDataBackup.saveAndDelete. The full master table
                                // command list is then queued, and the TransactionEndCmd
                                // completion closes this dialog.
                                for (int i = 0; i < 300; i++) {
                                    try {
                                        Thread.sleep(10);
                                        if (AlertHelper.isProgressShowing(BatchItemFragment_Pedestal._sThis().getmProgressHandle())) {
                                            break;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // ロボットに転送するデータ一式を保存する。

                                BatchItemOfflineDataBackup.saveAndDelete(folderLevel1);

                                // マスタテーブルの登録情報をロボットへの送信キューに追加する。
                                BatchItemFragment_Pedestal._sThis().sendMasterTableCmds(BatchItemFragment_Pedestal._sThis().createMasterTableCmds());
                            }
                            else {
                                // その後、進行状態ダイアログの表示を終了する。
                                while(!AlertHelper.canOperateProgressFragment(BatchItemFragment_Pedestal._sThis().getmProgressHandle())) {
                                    // When the check fails, the dialog is closed once it can be
                                    // operated, and nothing is updated or sent.
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                BatchItemFragment_Pedestal._sThis().closeProgressDialog();
                            }
                        }
                    }});

                    // The thread runs on its own, so this callback returns handled right away,
                    // before the table is sent.
                    checkThread.start();
                }
            }
            else {
                // A failed result request shows only the generic registration-failed message,
                // without a result code.
                AlertHelper.showMessageBox(getFragmentManager(), R.string.create_pedestal_id, getString(R.string.msg_alert_failed_to_master_regist));
            }

            handled = true;
        } else if (cmd.getTransactionId() == 10040L) {
            if (cmd instanceof TransactionEndCmd) {
                this.closeProgressDialog();
                TransactionEndCmd endCmd = (TransactionEndCmd)cmd;
                // createMasterTableCmds sets backPage to false, so a master table transaction
                // stays on this page.
                if (endCmd.backPage) {
                    App.BackPageStack(this.getActivity());
                }

                // マスタデータ初回登録のフラグがONだったら終了処理を行う
                if (mOnlineRegisterMasterDataFlag) {
                    // The flag is set only by createMasterTableCmds, so the completion message
                    // follows a master registration and not a plain step update.
                    mOnlineRegisterMasterDataFlag = false;
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.create_pedestal_id, getString(R.string.msg_alert_completed_master_regist));
                }
            }
            handled = true;
        }
        return handled;
    }

    // --------------------------------------------------

    // プライベートメソッド
    // 既存のマスタから選択する場合は、アラートを表示する。
    private void selectIdWithAleart() {
        // The labels are built in folder order, so a dialog index equals the index into
        // masterPedestal used in onSelectedItem. For example, a master named "5" titled "Pallet 5"
        // appears as "ID 5 (Pallet 5)", or as "* ID 5 (Pallet 5)" when its set point type is 3.
        final String[] arrayId = new String[mMasterFolder.masterPedestal.size()];
        int i = 0;
        for(BatchComponent comp : mMasterFolder.masterPedestal) {
            BatchItemInfo_MasterPedestal masterPedestal = (BatchItemInfo_MasterPedestal)comp;
            boolean vision = masterPedestal.mSetPointType != 3;
            arrayId[i++] = String.format("%sID %s (%s)",
                    vision ? "" : "* ",
                    masterPedestal.name, masterPedestal.mVisionTitle);
        }
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.select_pedestal_id;
        data.useOkButton = false;
        data.useCancelButotn = true;
        data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
            @Override public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {
                return arrayId;
            }
            @Override public void onSelectedItem(Context context, AlertHelperDialogData dlgData, int select) {
                // 選択した物をテキストボックスに表示する。
                BatchItemInfo_MasterPedestal pedestal = (BatchItemInfo_MasterPedestal)_sThis().mMasterFolder.masterPedestal.get(select);
                _sThis().mVisionIdEdit.setText(pedestal.name);
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }
    // 無い場合は新しく登録できるアラートを表示する。
    private void newMasterPedestalWithAlert() {
        // Values are taken from the fragment before the dialog is built. An ID of "12" gives the
        // default title "Pallet 12".
        final String visionIdStr = mVisionIdEdit.getText().toString();
        final String initVisionTitle = String.format("%s %s", STR_PALLET_TITLE, visionIdStr);
        final int robotArmNo = ((IntStringPair)mRobotArmNoSpinner.getSelectedItem()).getInt();
        // An already selected master pre-fills the dialog; otherwise a new, default-initialized
        // master supplies the initial camera, calibration and title values.
        final BatchItemInfo_MasterPedestal masterPedestal0 = mSelectMasterPedestal == null ?
                new BatchItemInfo_MasterPedestal() : mSelectMasterPedestal;
        final BatchItemInfo_MasterPedestal masterPedestal = masterPedestal0;
        final String setPointStr = ((IntStringPair)mSetPointSpinner.getSelectedItem()).getString();

        // アラート作成
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.create_pedestal_id;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override public View onCreateView(Context context, final AlertHelperDialogData dlgData) {
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_master_pedestal, null);

                final TextView visionIdText = (TextView)layout.findViewById(R.id.alert_vision_id);
                final TextView setPointText = (TextView)layout.findViewById(R.id.alert_set_point);
                final Spinner targetArmSpinner = (Spinner)layout.findViewById(R.id.alert_target_arm_spinner);
                final Spinner cameraNoSpinner = (Spinner)layout.findViewById(R.id.alert_camera_no_spinner);
                final ExValueEditText calibrationNoEdit = (ExValueEditText)layout.findViewById(R.id.alert_calibration_no_edit);
                final EditText visionIdTitleEdit = (EditText)layout.findViewById(R.id.alert_vision_id_title_edit);

                // Arm choices come from App.RobotArmType. In a sub-program call step the arm
                // cannot be changed.
                targetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(App.getMainActivity(), 0));
                // サブプログラム時はTargetArmを変更不可
                if (stepType == App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP) {
                    targetArmSpinner.setEnabled(false);
                }
                cameraNoSpinner.setAdapter(CommConstants.CameraNo.createArrayAdapter(App.getMainActivity(), App.getCommManager().getVisionMaker()));

                visionIdText.setText(visionIdStr);
                setPointText.setText(setPointStr);
                targetArmSpinner.setSelection(App.RobotArmType.getPosition(robotArmNo, false));
                // The master's camera number is converted to a spinner position through the
                // adapter built for the current vision maker.
                cameraNoSpinner.setSelection(((IntStringPairArrayAdapter)cameraNoSpinner.getAdapter()).getPosition(masterPedestal.mCameraNo));
                calibrationNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                calibrationNoEdit.setText(String.valueOf(masterPedestal.mCalibrationNo));
                visionIdTitleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (StringHelper.isEmpty(masterPedestal.mVisionTitle)) {
                    visionIdTitleEdit.setText(initVisionTitle);
                }
                else {
                    visionIdTitleEdit.setText(masterPedestal.mVisionTitle);
                }
                // The title passes RobotInputStringFilter and is limited to 63 characters.
                InputFilter[] filters = {
                        new RobotInputStringFilter(),
                        new InputFilter.LengthFilter(63) };
                visionIdTitleEdit.setFilters(filters);

                // For a registered master every field is locked. OK still sends a new entry, and
                // updateMasterTable later writes to the selected master, so the temporary master
                // built below is not used.
                if (_sThis().mSelectMasterPedestal != null) {
                    // 登録済みの場合は変更不可にする。
                    targetArmSpinner.setEnabled(false);
                    cameraNoSpinner.setEnabled(false);
                    calibrationNoEdit.setEnabled(false);
                    visionIdTitleEdit.setEnabled(false);
                }

                // アラート後の挙動を上書き
                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() { @Override public boolean onClick(AlertHelperDialogData data) {

                    boolean canDownload = true;
                    // オンライン編集可能なモードか確認
                    if ((App.onlineEditState.isStateOn()) && !App.canRobotModeOnlineEdit()) {
                        // オンライン編集可能なコントローラモードでないとき
                        AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.online_edit_mode_on, sThis().getString(R.string.msg_alert_online_vision_edit_error_robot_mode_state));
                        canDownload = false;
                    }

                    // 数値の範囲チェック
                    if (canDownload && !calibrationNoEdit.isRange()) {
                        AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.create_pedestal_id, sThis().getString(R.string.msg_alert_setting_value_error));
                        canDownload = false;
                    }

                    if (canDownload) {
                        // 1. Master Pedestalへの登録を行うコマンドを転送
                        //   Cmd : ExecVision
                        String idName = visionIdText.getText().toString();
                        // The temporary master uses the dialog values, with robot arm number,
                        // camera type and grip type fixed at 1. The target arm comes from the
                        // dialog spinner.
                        _sThis().mTempMasterPedestal = new BatchItemInfo_MasterPedestal(idName);
                        _sThis().mTempMasterPedestal.nRobotArmNo = 1;
                        _sThis().mTempMasterPedestal.mCameraNo = ((IntStringPair)cameraNoSpinner.getSelectedItem()).getInt();
                        _sThis().mTempMasterPedestal.mCalibrationNo = StringHelper.intOf(calibrationNoEdit.getText().toString());
                        _sThis().mTempMasterPedestal.mCameraType = 1;
                        _sThis().mTempMasterPedestal.mGripType = 1;
                        _sThis().mTempMasterPedestal.mVisionTitle = visionIdTitleEdit.getText().toString();
                        _sThis().mTempMasterPedestal.mTargetRobotArm = ((IntStringPair)targetArmSpinner.getSelectedItem()).getInt();

                        // The entry command uses the dialog's target arm as robot number, but the
                        // set point from the fragment's own spinner. Its completion is handled in
                        // onCompleteWriteCmd.
                        ExecVisionCmd cmd = new ExecVisionCmd();
                        cmd.nRobotNo = _sThis().mTempMasterPedestal.mTargetRobotArm;
                        cmd.mVisionID = StringHelper.intOf(idName);
                        cmd.mCameraNo = _sThis().mTempMasterPedestal.mCameraNo;
                        cmd.mCalibrationNo = _sThis().mTempMasterPedestal.mCalibrationNo;
                        cmd.mCameraType = _sThis().mTempMasterPedestal.mCameraType;
                        cmd.mGripType = _sThis().mTempMasterPedestal.mGripType;
                        cmd.mSetPointType = ((IntStringPair)_sThis().mSetPointSpinner.getSelectedItem()).getInt();
                        cmd.mMasterEntry = 1;
                        App.getCommManager().pushWriteRequest(cmd);
                    }
                    return true;
                }};

                return layout;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }
    // マスタのデータチェック
    private String masterDataCheck() {
        String result;
        if (mSelectMasterPedestal == null) {
            result = getString(R.string.msg_alert_master_data_does_not_exist);
        }
        else {
            if (mSelectMasterPedestal.mSetPointType == 3) {
                // マスタがビジョンIDなしの場合
                result = getString(R.string.msg_alert_not_selected_vision_id);
            }
            else {
                int selectPoint = ((IntStringPair)mSetPointSpinner.getSelectedItem()).getInt();
                if ((selectPoint == 1 && !mSelectMasterPedestal.mContain1st)
                    || (selectPoint == 2 && !mSelectMasterPedestal.mContain2nd)) {
                    // マスタ側に該当する情報がない場合
                    String mainMessage = getString(R.string.msg_alert_master_data_does_not_exist);
                    result = String.format("%s\n(%s)", mainMessage,
                                                    selectPoint == 2 ?
                                                    getString(R.string.point_2nd) : getString(R.string.point_1st));
                }
                else {
                    // Once the point checks pass, the fragment's arm selection must equal the
                    // master's target arm.
                    int robot = ((IntStringPair)mRobotArmNoSpinner.getSelectedItem()).getInt();
                    result = robot != mSelectMasterPedestal.mTargetRobotArm ?
                            getString(R.string.msg_alert_master_data_arm_mismatch) : null;
                }
            }
        }
        return result;
    }
    // マスタの現在の情報を表示する。
    private void updateMasterInfoView() {
        // Besides filling the panel, this copies the master's target arm into the temp item and
        // moves the arm spinner to it, so selecting a master also sets the step's arm.
        if (mSelectMasterPedestal != null) {
            // データが見つかった場合
            getmTempItem().nRobotArmNo = mSelectMasterPedestal.mTargetRobotArm;
            mRobotArmNoSpinner.setSelection(App.RobotArmType.getPosition(getmTempItem().nRobotArmNo, false));
            mMasterIdText.setText(String.valueOf(mSelectMasterPedestal.name));
            mMasterIdTitleText.setText(mSelectMasterPedestal.mVisionTitle);
            mMasterCameraNoText.setText(String.valueOf(mSelectMasterPedestal.mCameraNo));
            mMasterCalibrationNoText.setText(String.valueOf(mSelectMasterPedestal.mCalibrationNo));
            mMasterRobotArmNoText.setText(App.RobotArmType.getPathName(App.getMainActivity(), mSelectMasterPedestal.mTargetRobotArm));
            mMasterCameraTypeText.setText(App.CameraType.getPathName(App.getMainActivity(), mSelectMasterPedestal.mCameraType));
            mMasterGripTypeText.setText(App.GripType.getPathName(App.getMainActivity(), mSelectMasterPedestal.mGripType));
            // A stored point shows OK in black; a missing one shows NG in red.
            if (mSelectMasterPedestal.mContain1st) {
                mMaster1stPointText.setText(R.string.state_ok);
                mMaster1stPointText.setTextColor(Color.BLACK);
            }
            else {
                mMaster1stPointText.setText(R.string.state_ng);
                mMaster1stPointText.setTextColor(Color.RED);
            }
            if (mSelectMasterPedestal.mContain2nd) {
                mMaster2ndPointText.setText(R.string.state_ok);
                mMaster2ndPointText.setTextColor(Color.BLACK);
            }
            else {
                mMaster2ndPointText.setText(R.string.state_ng);
                mMaster2ndPointText.setTextColor(Color.RED);
            }
        }
        else {
            // データが見つからなかった場合
            // 情報を再設定
            mMasterIdText.setText(R.string.master_info_none);
            mMasterIdTitleText.setText(R.string.master_info_none);
            mMasterCameraNoText.setText(R.string.master_info_none);
            mMasterCalibrationNoText.setText(R.string.master_info_none);
            mMasterRobotArmNoText.setText(R.string.master_info_none);
            mMasterCameraTypeText.setText(R.string.master_info_none);
            mMasterGripTypeText.setText(R.string.master_info_none);
            mMaster1stPointText.setText(R.string.master_info_none);
            mMaster2ndPointText.setText(R.string.master_info_none);
            // テキストカラーを再設定
            mMaster1stPointText.setTextColor(Color.BLACK);
            mMaster2ndPointText.setTextColor(Color.BLACK);
        }
    }
    // IDからボタンの表示・非表示を判別
    private boolean checkViewStatusById(BatchItemInfo_MasterPedestal i_pedestal, String i_id) {
        // With a master, the view status is true unless its set point type is 3. Without one, it
        // is true for any non-empty ID other than "0". The comparison is on text, so "" and "0"
        // give false but "00" gives true. i_id must not be null.
        boolean enable;
        if (i_pedestal != null) {
            enable = i_pedestal.mSetPointType != 3;
        }
        else {
            if (i_id.isEmpty()) {
               enable = false;
            }
            else if (i_id.equals("0")) {
                enable = false;
            }
            else {
                enable = true;
            }
        }
        return enable;
    }
    // ロボット番号スピナーの制御
    private void updateRobotArmNoSpinnerStatus() {
        boolean isSubProgram = (stepType == App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP);
        // The arm spinner is enabled only when the view status is true and the step is not a
        // sub-program call.
        mRobotArmNoSpinner.setEnabled(!mViewStatusById || isSubProgram ? false : true);
    }
    // ID作成ボタンの制御
    private void updateCreateIdButtonStatus() {
        boolean commStatus = App.getCommManager().isCommunicationGood();
        boolean ctrlStatus = ControlEnableForWorkManage.getStatus(
                App.getRobotPanelStatus(),
                App.getRobotModeStatus(),
                mCreateIdButton.getId());
        // The create button looks active only when the view status is true, communication is good,
        // and the panel and mode status allow this button id.
        AppHelper.setButtonVisual(mCreateIdButton, mViewStatusById && commStatus && ctrlStatus);
    }
    // 注意書きの制御
    private void updateCautionTextStatus() {
        // The caution text is shown exactly when the view status is false.
        mCautionText.setVisibility(!mViewStatusById ? View.VISIBLE : View.GONE);
    }

    @Override
    protected List<WriteCmdBase> createOnlineEditCmds() {
        // A plain step update clears the pending flag and sends a single SendBatchPedestal. It
        // carries the parent's expansion index, the item's index in its level, and a copy of the
        // current item.
        mOnlineRegisterMasterDataFlag = false;
        List<WriteCmdBase> cmds = new ArrayList<>();
        SendBatchPedestal cmd = new SendBatchPedestal(10040L);
        cmd.setReconnectWhenPacketError();
        cmd.setPublishCompleteEvent();
        cmd.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
        cmd.level3ID = getmCurrentItem().getIndexInCurrentLevel();
        cmd.info.copyFrom(getmCurrentItem());
        cmds.add(cmd);
        return cmds;
    }
    private List<WriteCmdBase> createMasterTableCmds() {
        // Raising the flag here makes the TransactionEndCmd completion show the
        // registration-complete message. Table numbers start at 1 and run on without gaps from the
        // measures into the pedestals; a component of another type is skipped without using a
        // number.
        mOnlineRegisterMasterDataFlag = true;
        List<WriteCmdBase> cmds = new ArrayList<>();
        int tableNum = 0;

        // SendSetVisionTableCmdを一つずつ登録する。
        // Master Measureの登録
        for(BatchComponent comp : ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).masterMeasure) {
            if (comp instanceof BatchItemInfo_MasterMeasure) {
                BatchItemInfo_MasterMeasure masterMesure = (BatchItemInfo_MasterMeasure)comp;

                tableNum++;
                SendSetVisioTableCmd cmd = new SendSetVisioTableCmd(10040L);

                cmd.setReconnectWhenPacketError();
                cmd.setPublishCompleteEvent();
                // Every table entry is sent with robot number 1. The arm a master targets travels
                // separately in mTargetRobotArm.
                cmd.nRobotNo = 1;
                cmd.mTableNumber = tableNum;
                cmd.mVisionID = StringHelper.intOf(masterMesure.name);
                cmd.mCameraNo = masterMesure.mCameraNo;
                cmd.mCalibrationNo = masterMesure.mCalibrationNo;
                cmd.mCameraType = masterMesure.mCameraType;
                cmd.mGripType = masterMesure.mGripType;
                cmd.mSetPointType = masterMesure.mSetPointType;
                cmd.mVisionTitle = masterMesure.mVisionTitle;
                cmd.mTargetRobotArm = masterMesure.mTargetRobotArm;

                cmds.add(cmd);
            }
        }
        // Master Pedestalの登録
        for(BatchComponent comp : ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).masterPedestal) {
            if (comp instanceof BatchItemInfo_MasterPedestal) {
                BatchItemInfo_MasterPedestal masterPedestal = (BatchItemInfo_MasterPedestal)comp;

                // A vision master yields one entry for each stored point, so zero to two, with set
                // point type written as 1 or 2. For example, one measure, one master with both
                // points and one type-3 master give tables 1 to 4 and a count of 4.
                if (masterPedestal.mSetPointType != 3) {
                    // ビジョンIDありの場合
                    if (masterPedestal.mContain1st) {
                        tableNum++;
                        SendSetVisioTableCmd cmd1st = new SendSetVisioTableCmd(10040L);
                        cmd1st.setReconnectWhenPacketError();
                        cmd1st.setPublishCompleteEvent();
                        cmd1st.nRobotNo = 1;
                        cmd1st.mTableNumber = tableNum;
                        cmd1st.mVisionID = StringHelper.intOf(masterPedestal.name);
                        cmd1st.mCameraNo = masterPedestal.mCameraNo;
                        cmd1st.mCalibrationNo = masterPedestal.mCalibrationNo;
                        cmd1st.mCameraType = masterPedestal.mCameraType;
                        cmd1st.mGripType = masterPedestal.mGripType;
                        cmd1st.mSetPointType = 1;
                        cmd1st.mVisionTitle = masterPedestal.mVisionTitle;
                        cmd1st.mTargetRobotArm = masterPedestal.mTargetRobotArm;

                        cmds.add(cmd1st);
                    }
                    if (masterPedestal.mContain2nd) {
                        tableNum++;
                        SendSetVisioTableCmd cmd2nd = new SendSetVisioTableCmd(10040L);
                        cmd2nd.setReconnectWhenPacketError();
                        cmd2nd.setPublishCompleteEvent();
                        cmd2nd.nRobotNo = 1;
                        cmd2nd.mTableNumber = tableNum;
                        cmd2nd.mVisionID = StringHelper.intOf(masterPedestal.name);
                        cmd2nd.mCameraNo = masterPedestal.mCameraNo;
                        cmd2nd.mCalibrationNo = masterPedestal.mCalibrationNo;
                        cmd2nd.mCameraType = masterPedestal.mCameraType;
                        cmd2nd.mGripType = masterPedestal.mGripType;
                        cmd2nd.mSetPointType = 2;
                        cmd2nd.mVisionTitle = masterPedestal.mVisionTitle;
                        cmd2nd.mTargetRobotArm = masterPedestal.mTargetRobotArm;

                        cmds.add(cmd2nd);
                    }
                }
                else {
                    // ビジョンIDなしの場合
                    tableNum++;
                    // A type-3 master always yields exactly one entry, whatever its stored points.
                    SendSetVisioTableCmd cmdNoVision = new SendSetVisioTableCmd(10040L);
                    cmdNoVision.setReconnectWhenPacketError();
                    cmdNoVision.setPublishCompleteEvent();
                    cmdNoVision.nRobotNo = 1;
                    cmdNoVision.mTableNumber = tableNum;
                    cmdNoVision.mVisionID = StringHelper.intOf(masterPedestal.name);
                    cmdNoVision.mCameraNo = masterPedestal.mCameraNo;
                    cmdNoVision.mCalibrationNo = masterPedestal.mCalibrationNo;
                    cmdNoVision.mCameraType = masterPedestal.mCameraType;
                    cmdNoVision.mGripType = masterPedestal.mGripType;
                    cmdNoVision.mSetPointType = 3;
                    cmdNoVision.mVisionTitle = masterPedestal.mVisionTitle;
                    cmdNoVision.mTargetRobotArm = masterPedestal.mTargetRobotArm;

                    cmds.add(cmdNoVision);
                }
            }
        }
        // 登録件数を書き込む
        SendSetVisionTableCountCmd cmd2 = new SendSetVisionTableCountCmd(10040L);
        cmd2.setReconnectWhenPacketError();
        cmd2.setPublishCompleteEvent();
        cmd2.nRobotNo = 1;
        // The count equals the last table number, which is the number of table commands added
        // above.
        cmd2.mTableCount = tableNum;
        cmds.add(cmd2);

        // Level1設定の書き込みコマンドを登録
        SendLevel1Setting level1Cmd = new SendLevel1Setting(10040L);
        level1Cmd.setPublishCompleteEvent();
        level1Cmd.setReconnectWhenPacketError();
        level1Cmd.folderName = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).name;
        // The program and sub-program counts come from getSizeOfEachTypeProgram with 1 and -1.
        level1Cmd.programCount = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).getSizeOfEachTypeProgram(1);
        level1Cmd.lastModified = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).getModifiedDate();
        level1Cmd.subProgramCount = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).getSizeOfEachTypeProgram(-1);
        // トランザクション終了処理
        TransactionEndCmd endCmd = new TransactionEndCmd(10040L);
        // The list ends with the table entries, the count, the level-1 setting, and this end
        // command last.
        endCmd.backPage = false;
        endCmd.setPublishCompleteEvent();
        cmds.add(level1Cmd);
        cmds.add(endCmd);

        return cmds;
    }
    private void sendMasterTableCmds(List<WriteCmdBase> cmds) {
        // Commands are queued in list order. The call comes from the worker thread.
        for(WriteCmdBase cmd : cmds) {
            App.getCommManager().pushWriteRequest(cmd);
        }
    }
    private boolean checkOnlineMasterTableData(BatchFolderLevel1 level1) {
        // 現状は常に合格とする
        boolean result = true;

        return result;
    }
    private void updateMasterTable(int type, VisionResult result) {
        // Types 1 and 2 mark the point stored and copy the result into the matching slot; any
        // other type leaves the points unchanged. An existing master is updated in place.
        if (mSelectMasterPedestal != null) {
            // 既存のマスタが選択されている場合
            switch(type) {
                case 1: {
                    mSelectMasterPedestal.mContain1st = true;
                    mSelectMasterPedestal.mVisionResult1st.copyFrom(result);
                } break;
                case 2: {
                    mSelectMasterPedestal.mContain2nd = true;
                    mSelectMasterPedestal.mVisionResult2nd.copyFrom(result);
                } break;
            }
        }
        else {
            // 新規登録時
            switch(type) {
                // With no master selected, mTempMasterPedestal must already be set by the dialog's
                // OK handler.
                case 1: {
                    mTempMasterPedestal.mContain1st = true;
                    mTempMasterPedestal.mVisionResult1st.copyFrom(result);
                } break;
                case 2: {
                    mTempMasterPedestal.mContain2nd = true;
                    mTempMasterPedestal.mVisionResult2nd.copyFrom(result);
                } break;
            }
            // The new master is added to the folder and becomes the selection, so a later
            // registration of the other point for the same ID updates it in place.
            mMasterFolder.add(mTempMasterPedestal, App.CompType.MASTER_PEDESTALS);
            mSelectMasterPedestal = mTempMasterPedestal;
        }
    }
}
