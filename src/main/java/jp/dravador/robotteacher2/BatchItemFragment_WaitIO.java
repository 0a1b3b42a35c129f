/*
 * Edits the settings of one wait-for-I/O-signal batch step: the signal number, the expected on/off
 * state, the waits before and after, the timeout, and whether to continue on NG. initView binds
 * the widgets and their listeners, updateToView fills them from the step's info, updateFromView
 * reads them back, canSetData validates the number, and createOnlineEditCmds builds the write
 * command. The signal number field shows the matching registered I/O name as the user types. A
 * picker offers only registered signals that pass the communication manager's range check. Between
 * onStart and onStop the fragment listens to the communication manager and handles only
 * completions of transaction 10040.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.ListDialogHelper;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchWaitIO;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import jp.dravador.robotteacher2.project.BatchItemInfo_WaitIO;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_WaitIO extends BatchItemFragmentBase<BatchItemInfo_WaitIO> implements RobotCommManager.RobotCommCmdCallback {
    /**
     * The step type is read only when at least one extra argument is given, and the fragment path
     * only when two are. It must be an Integer and a PathList, or the casts throw
     * ClassCastException. The base bundle is built from the path alone.
     */
    public static final FragmentUtilBase<BatchItemFragment_WaitIO> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_WaitIO>(BatchItemFragment_WaitIO.class) {
        @Override
        protected Bundle createBundleFor(PathList path, Object... args) {
            Bundle result = super.createBundleFor(path);
            if (args.length >= 1) {
                result.putInt("BatchItemInfoStepType", (Integer) args[0]);
            }
            if (args.length >= 2) {
                result.putString("FragmentPath", ((PathList) args[1]).Selialize());
            }
            return result;
        }
    };
    //staticインスタンス生成.2

    static {
        // Runs once, when this class is first initialized.
        UTIL.register();
    } //staticインスタンス生成.3


    //詳細ページ画面のParts
    private Switch   mIOStateSwitch   = null;
    private ExValueEditText mIONumberEdit = null;
    private EditText mWaitBeforeEdit  = null;
    private EditText mWaitAfterEdit   = null;
    private EditText mTimeoutEdit     = null;
    private Switch   mNgContinueSwitch = null;
    private TextView mTimeoutNotesText = null;
    private Button   mIoNumberButton  = null; //IO番号選択ボタン
    private TextView mIONumberText    = null; //IO番号文字列
    private BatchFolderLevel1 mLevel1Parent = null;
    /**
     * Set in onCreate from the level-1 folder. The text watcher and the picker both loop over it
     * with no null check, so it must be set before either of them runs.
     */
    private ArrayList<BatchItemInfo_SettingIoName> mIoNameList = null;

    public BatchItemFragment_WaitIO() {
        super(BatchItemInfo_WaitIO.class);
    }

    @SuppressLint("ValidFragment")
    public BatchItemFragment_WaitIO(Bundle bundle) {
        super(BatchItemInfo_WaitIO.class, bundle);
    }

    //インターフェースメソッド2
    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }
    //インターフェースメソッド2終了

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //登録済みI/O信号名のリスト取得
        mLevel1Parent = (BatchFolderLevel1)getmCurrentItem().getLevel1Folder();
        mIoNameList = mLevel1Parent.getIoNameList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getFragmentLayoutId() { return R.layout.fragment_batch_waitio; }


    @Override
    protected void initView(View view) {
        mIOStateSwitch  = (Switch) view.findViewById(R.id.setting_io_state);
        mIONumberEdit   = (ExValueEditText) view.findViewById(R.id.setting_io_num);

        mWaitBeforeEdit = (EditText) view.findViewById(R.id.setting_waitBefore);
        mWaitAfterEdit  = (EditText) view.findViewById(R.id.setting_waitAfter);
        mTimeoutEdit    = (EditText) view.findViewById(R.id.setting_timeout);

        mNgContinueSwitch = (Switch) view.findViewById(R.id.io_wait_ng_continue_switch);
        mTimeoutNotesText = (TextView) view.findViewById(R.id.waitio_ng_notes_text);

        mIoNumberButton = (Button) view.findViewById(R.id.setting_io_num_button);
        mIONumberText   = (TextView) view.findViewById(R.id.setting_io_num_name);

        //イベント登録
        mNgContinueSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTimeoutNotesText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        mIONumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ioName stays null when no entry matches, which clears the name label. The
                // comparison is an exact string match: typing "12" matches only an entry whose
                // name is exactly "12".
                String ioName = null;
                String no = s.toString();
                for(BatchItemInfo_SettingIoName item : mIoNameList)
                {
                    if (item.name.equals(no))
                    {
                        ioName = item.ioName;
                        break;
                    }
                }

                mIONumberText.setText(ioName);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //IO番号選択ボタンを押したときの処理を登録
        mIoNumberButton.setOnClickListener(this);

        // The internal signal count is capped at 999 before 2000 is added. A maximum of 1500 gives
        // 999 + 2000 = 2999, and 500 gives 2500. setRange takes the maximum first, then the
        // minimum.
        int rangeMax = Math.min(App.getCommManager().getInternalSignalMax(), 999) + 2000;
        int rangeMin = 1;
        mIONumberEdit.setRange(rangeMax, rangeMin); //信号番号の範囲を入力制限する
    }


    //実装3
    @Override
    protected void onArmNoChanged(int armType){
        //アーム種別によってNGステップ欄の下の説明文を変更する
        if (armType == 1)
        {
            // armType 1 selects the lower-arm text; every other value selects the upper-arm text.
            mTimeoutNotesText.setText(R.string.waitio_lower_timeout_signal);
        }else{
            mTimeoutNotesText.setText(R.string.waitio_upper_timeout_signal);
        }
    }

    @Override
    protected void updateToView(BatchItemInfo_WaitIO tempItem) {
        mIOStateSwitch.setChecked(tempItem.ioState);
        // Setting this text also fires the text watcher, so the name label is refreshed for the
        // loaded number.
        mIONumberEdit.setText(String.valueOf(tempItem.ioNumber));

        mWaitBeforeEdit.setText(String.valueOf(tempItem.beforeWait));
        mWaitAfterEdit.setText(String.valueOf(tempItem.afterWait));

        mTimeoutEdit.setText(String.valueOf(tempItem.timeout));

        mNgContinueSwitch.setChecked(tempItem.ngContinue);
    }

    @Override
    protected void protectEditInSubprogram() {
        // Disables every input, including the picker button, so no value on this page can change.
        mIOStateSwitch.setEnabled(false);
        mIONumberEdit.setEnabled(false);

        mWaitBeforeEdit.setEnabled(false);
        mWaitAfterEdit.setEnabled(false);

        mTimeoutEdit.setEnabled(false);

        mNgContinueSwitch.setEnabled(false);

        mIoNumberButton.setEnabled(false);
    }

    @Override
    protected void updateFromView(BatchItemInfo_WaitIO tempItem) {
        tempItem.ioState    = mIOStateSwitch.isChecked();
        // The four numeric fields are parsed with StringHelper.intOf. The result of an empty or
        // non-numeric entry is whatever that helper returns.
        tempItem.ioNumber   = StringHelper.intOf(mIONumberEdit.getText().toString());
        tempItem.beforeWait = StringHelper.intOf(mWaitBeforeEdit.getText().toString());
        tempItem.afterWait  = StringHelper.intOf(mWaitAfterEdit.getText().toString());

        tempItem.timeout    = StringHelper.intOf(mTimeoutEdit.getText().toString());

        tempItem.ngContinue = mNgContinueSwitch.isChecked();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The base class's onClick has already run by the time this branch is reached.
            case R.id.setting_io_num_button: //IO信号リストから選択
            {
                //IO信号リストを開く
                List<Integer> ioNumbers = new ArrayList<>(); //選択用のIO番号リスト
                List<String>  ioNames   = new ArrayList<>(); //選択用のIO番号名称リスト

                //登録済みのIO信号リストから設定可能なもののみ抽出
                for (BatchItemInfo_SettingIoName item : mIoNameList)
                {
                    int ioNumber = StringHelper.intOf(item.name);

                    if (App.getCommManager().isSignalRange(ioNumber)) {
                        ioNumbers.add(ioNumber);
                        // For number 12 named "Start", the label is "12 : Start".
                        ioNames.add(String.format("%1$d : %2$s", StringHelper.intOf(item.name), item.ioName));
                    }
                }

                //IO信号リストを表示
                ListDialogHelper.showListDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
                                                    @Override
                                                    public FragmentManager getFragmentManager() {
                                                        return BatchItemFragment_WaitIO.this.getFragmentManager();
                                                    }
                                                }, getString(R.string.action_name_select_signal), ioNames.toArray(new String[ioNames.size()]),
                        new ListDialogHelper.Callbacks() {
                            @Override
                            public void onSelectedItem(AlertHelperDialogData dlgData, Integer... select) {
                                // Only the first selected position is used.
                                Integer selectedPosition = select[0];
                                int ioNumber = ioNumbers.get(selectedPosition);

                                //EditTextに信号番号をセット
                                EditText ioNumberEdit = (EditText)sThis().getView().findViewById(R.id.setting_io_num);
                                ioNumberEdit.setText(String.valueOf(ioNumber));
                            }
                        }
                        , false);
                break;

            }//ボタン処理終了
        }
    }

    @Override
    protected String canSetData(BatchItemInfo_WaitIO tempItem) {
        //入力値のバリデーション処理

        if (!mIONumberEdit.isRange())
        {
            return getString(R.string.msg_alert_setting_value_error);
        }
        else if (!App.getCommManager().isSignalRange(tempItem.ioNumber))
        {
            return getString(R.string.msg_alert_setting_value_error);
        }

        return null;
    }

    //実装4 :RobotCommManager.RobotCommCmdCallback
    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so callbacks reach this fragment only while it is
        // started.
        App.getCommManager().addCmdListener(this);
    }

    @Override
    public void onStop() {
        App.getCommManager().removeCmdListener(this);
        super.onStop();
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {

    }

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
        // On disconnect, closes any open progress dialog, since no completion will arrive to close
        // it.
        if (!status)
        {
            //通信切断時
            closeProgressDialog(); //読み込み中を表示する場合は閉じる
        }
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {

    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        boolean dealed = true;
        // 10040 is the id given to SendBatchWaitIO in createOnlineEditCmds. Any command with this
        // id returns true, even one that is not a TransactionEndCmd. Every other id returns false.
        if (cmd.getTransactionId() == 10040L) {//Transaction-Id以外を処理しない
            if (cmd instanceof TransactionEndCmd) {
                closeProgressDialog();

                TransactionEndCmd endCmd = ((TransactionEndCmd) cmd);

                // Goes back a page only when the end command asks for it; otherwise the page stays
                // open.
                if (endCmd.backPage) {
                    App.BackPageStack(getActivity());
                }
            }

        } else {
            dealed = false;
        }
        return dealed;
    }
    //実装4終了

    //オンライン編集設定送信3
    @Override
    protected String getConfirmMsgBeforeOK() {
        // The confirmation text is chosen by the current online edit state.
        return getString(App.onlineEditState.getmApplySettingMessageId());
    }

    @Override
    protected List<WriteCmdBase> createOnlineEditCmds() {
        List<WriteCmdBase> cmds = new ArrayList<>();
        // Uses the same transaction id that onCompleteWriteCmd filters on, so its completion is
        // handled there.
        SendBatchWaitIO cmd = new SendBatchWaitIO(10040L);
        cmd.setReconnectWhenPacketError();
        cmd.setPublishCompleteEvent();
        // Level 2 is the parent batch group's expansion index; level 3 is the item's index within
        // its level.
        cmd.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel(); //バッチ群を表すインデックス
        cmd.level3ID = getmCurrentItem().getIndexInCurrentLevel(); //現在のバッチ項目を表すインデックス

        //設定値のコピー
        cmd.info.copyFrom(getmCurrentItem());

        cmds.add(cmd);
        return cmds;
    }
}
