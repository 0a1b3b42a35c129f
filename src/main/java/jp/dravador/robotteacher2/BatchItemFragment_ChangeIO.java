/*
 * Edits a batch item that switches an IO signal on or off, holding the signal number, waits before
 * and after, and a keep time in which 0 means hold. updateToView fills the view from the temp item
 * and updateFromView reads it back. canSetData rejects numbers outside the edit's range or the
 * comm manager's signal range. Signal names come from the level-1 folder's IO name list, loaded in
 * onCreate; they label the typed number and feed a pick list. For online edit it builds one
 * SendBatchChangeIO under transaction 10040, and while started it listens so the matching
 * TransactionEndCmd closes the progress dialog and may return to the previous page.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.ListDialogHelper;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchChangeIO;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_ChangeIO;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_ChangeIO extends BatchItemFragmentBase<BatchItemInfo_ChangeIO> implements
        RobotCommManager.RobotCommCmdCallback {
    /**
     * Internal signal numbers start at 2001, and the system part of that range ends at 2256;
     * getConfirmMsgBeforeOK warns about numbers in that part.
     */
    private static final int INTERNAL_IO_NUM_MIN = 2001;
    private static final int INTERNAL_IO_NUM_MAX = 2513;
    private static final int INTERNAL_SYSTEM_IO_NUM_MAX = 2256;

    /**
     * Fragment factory; step type and serialized path are added only when args[0] and args[1] are
     * passed.
     */
    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_ChangeIO> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_ChangeIO>(BatchItemFragment_ChangeIO.class) {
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

    public BatchItemFragment_ChangeIO() {
        super(BatchItemInfo_ChangeIO.class);
    }

    @SuppressLint("ValidFragment")
    public BatchItemFragment_ChangeIO(Bundle bundle) {
        super(BatchItemInfo_ChangeIO.class, bundle);
    }

    private Switch mIOStateSwitch = null;
    private ExValueEditText mIONumberEdit = null;
    private EditText mWaitBeforeEdit = null;
    private EditText mWaitAfterEdit = null;
    private EditText mKeepTimeEdit = null;
    private CheckedTextView mKeepHoldChecked = null;
    private Button mIoNumberButton = null;
    private TextView mIONumberText = null;

    /**
     * Set in onCreate from the current item's level-1 folder. The text watcher and the signal pick
     * list both read mIoNameList, so it must be loaded before they run.
     */
    private BatchFolderLevel1 mLevel1Parent = null;
    private ArrayList<BatchItemInfo_SettingIoName> mIoNameList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLevel1Parent = (BatchFolderLevel1) getmCurrentItem().getLevel1Folder();
        mIoNameList = mLevel1Parent.getIoNameList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_changeio;
    }

    protected void initView(View view) {
        mIOStateSwitch = (Switch) view.findViewById(R.id.setting_io_state);
        mIONumberEdit = (ExValueEditText) view.findViewById(R.id.setting_io_num);
        mWaitBeforeEdit = (EditText) view.findViewById(R.id.setting_waitBefore);
        mWaitAfterEdit = (EditText) view.findViewById(R.id.setting_waitAfter);
        mKeepTimeEdit = (EditText) view.findViewById(R.id.setting_keeptime);
        mKeepHoldChecked = (CheckedTextView) view.findViewById(R.id.keep_time_hold_checked);
        mIoNumberButton = (Button) view.findViewById(R.id.setting_io_num_button);
        mIONumberText = (TextView) view.findViewById(R.id.setting_io_num_name);
        mKeepHoldChecked.setOnClickListener(this);
        mIoNumberButton.setOnClickListener(this);

        // Shows the name whose entry name equals the typed text exactly, so "12" matches an entry
        // named "12" but "012" does not. With no match, setting null clears the name.
        mIONumberEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String no = s.toString();
                String ioName = null;
                for (BatchItemInfo_SettingIoName item : mIoNameList) {
                    if (item.name.equals(no)) {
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
        // The upper bound is the internal range start plus the internal signal count capped at
        // 999, minus one. With 512 internal signals it is 2001 + 512 - 1 = 2512; any larger count
        // is capped, giving at most 2999.
        int rangeMax = Math.min(App.getCommManager().getInternalSignalMax(), 999) + INTERNAL_IO_NUM_MIN - 1;
        int rangeMin = 1;
        // The bounds 1 and rangeMax span ordinary and internal numbers together; canSetData adds
        // the finer isSignalRange check.
        mIONumberEdit.setRange(rangeMax, rangeMin);
    }

    @Override
    protected void onArmNoChanged(int armType) {

    }

    @Override
    protected void updateToView(BatchItemInfo_ChangeIO tempItem) {
        mIOStateSwitch.setChecked(tempItem.ioState);
        // Setting this text also fires the watcher, so the signal name appears as the item loads.
        mIONumberEdit.setText(String.valueOf(tempItem.ioNumber));
        mWaitBeforeEdit.setText(String.valueOf(tempItem.beforeWait));
        mWaitAfterEdit.setText(String.valueOf(tempItem.afterWait));
        mKeepTimeEdit.setText(String.valueOf(tempItem.statusKeepTime));

        // A keep time of 0 is shown as hold: the box is checked and the time field is locked.
        if (tempItem.statusKeepTime == 0) {
            mKeepHoldChecked.setChecked(true);
            mKeepTimeEdit.setEnabled(false);
        } else {
            mKeepHoldChecked.setChecked(false);
            mKeepTimeEdit.setEnabled(true);
        }
    }

    @Override
    protected void protectEditInSubprogram() {
        mIOStateSwitch.setEnabled(false);
        mIONumberEdit.setEnabled(false);
        mWaitBeforeEdit.setEnabled(false);
        mWaitAfterEdit.setEnabled(false);
        mKeepTimeEdit.setEnabled(false);
        mKeepHoldChecked.setEnabled(false);
        mIoNumberButton.setEnabled(false);
    }

    @Override
    protected void updateFromView(BatchItemInfo_ChangeIO tempItem) {
        tempItem.ioState = mIOStateSwitch.isChecked();
        tempItem.ioNumber = StringHelper.intOf(mIONumberEdit.getText().toString());
        tempItem.beforeWait = StringHelper.intOf(mWaitBeforeEdit.getText().toString());
        tempItem.afterWait = StringHelper.intOf(mWaitAfterEdit.getText().toString());
        tempItem.statusKeepTime = StringHelper.intOf(mKeepTimeEdit.getText().toString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.keep_time_hold_checked:
                // Toggled by hand. Clearing hold re-enables the time field but leaves "0" until it
                // is edited. Setting hold writes "0", so updateFromView saves a keep time of 0.
                if (mKeepHoldChecked.isChecked()) {
                    mKeepHoldChecked.setChecked(false);
                    mKeepTimeEdit.setEnabled(true);
                }
                else {
                    mKeepHoldChecked.setChecked(true);
                    mKeepTimeEdit.setEnabled(false);
                    mKeepTimeEdit.setText("0");
                }
                break;
            case R.id.setting_io_num_button:
                final List<String> ioNames = new ArrayList<>();
                final List<Integer> ioNumbers = new ArrayList<>();
                // Only entries whose number is a valid signal are listed. ioNumbers stays parallel
                // to ioNames, so the picked position maps back to its number.
                for (BatchItemInfo_SettingIoName item : mIoNameList) {
                    int ioNumber = StringHelper.intOf(item.name);
                    if (App.getCommManager().isSignalRange(ioNumber)) {
                        ioNumbers.add(ioNumber);
                        ioNames.add(String.format("%1$d : %2$s", StringHelper.intOf(item.name), item.ioName));
                    }
                }

                ListDialogHelper.showListDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
                                                    @Override
                                                    public FragmentManager getFragmentManager() {
                                                        return BatchItemFragment_ChangeIO.this.getFragmentManager();
                                                    }
                                                }, getString(R.string.action_name_select_signal), ioNames.toArray(new String[ioNames.size()])
                        , new ListDialogHelper.Callbacks() {
                            @Override
                            public void onSelectedItem(AlertHelperDialogData dlgData, Integer... select) {
                                int selectedPosition = select[0];
                                int ioNumber = ioNumbers.get(selectedPosition);

                                // Sets the edit text rather than the temp item, so the watcher
                                // refreshes the name and the value is saved later through
                                // updateFromView.
                                EditText ioNumberEdit = (EditText) BatchItemFragment_ChangeIO.this.sThis().getView().findViewById(R.id.setting_io_num);
                                ioNumberEdit.setText(String.valueOf(ioNumber));
                            }
                        }, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected String canSetData(BatchItemInfo_ChangeIO tempItem) {
        // The edit's own range is checked first, then the comm manager's signal ranges are checked
        // on the number already held in the temp item.
        if (!mIONumberEdit.isRange()) {
            return getString(R.string.msg_alert_setting_value_error);
        }
        if (!App.getCommManager().isSignalRange(tempItem.ioNumber)) {
            return getString(R.string.msg_alert_setting_value_error);
        }
        return null;
    }

    @Override
    protected String getConfirmMsgBeforeOK() {
        final int ioNumber = getmTempItem().ioNumber;
        StringBuilder sb = new StringBuilder();

        // Warns when the number lies in the system part of the output range or in 2001..2256. A
        // number at or below OUTPUT_SYSTEM_MAX gets the output-signal wording; otherwise it gets
        // the internal wording.
        if ((ioNumber >= CommConstants.SignalNumber.OUTPUT_MIN && ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX)
                || (ioNumber >= INTERNAL_IO_NUM_MIN && ioNumber <= INTERNAL_SYSTEM_IO_NUM_MAX)) {
            final String msg = String.format(getString(R.string.msg_alert_io_number_system_range),
                    getString((ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) ? R.string.msg_alert_io_number_output_signal_range : R.string.msg_alert_io_number_internal_signal_range),
                    getString((ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) ? R.string.msg_alert_io_number_output_usable_range : R.string.msg_alert_io_number_internal_usable_range));
            sb.append(msg).append("\n");
        }
        // The apply-setting message is always appended, so the confirmation text is never empty.
        sb.append(getString(App.onlineEditState.getmApplySettingMessageId()));
        return sb.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so callbacks arrive only while the fragment is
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
        if (!status) {
            // Closes the progress dialog when the connection drops, so it is not left open waiting
            // for a completion.
            closeProgressDialog();
        }
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {

    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        // Only commands with transaction id 10040, the id used in createOnlineEditCmds, are
        // claimed with true; any other command returns false.
        if (cmd.getTransactionId() == 10040L) {
            if (cmd instanceof TransactionEndCmd) {
                closeProgressDialog();

                TransactionEndCmd endCmd = (TransactionEndCmd) cmd;
                // backPage on the end command decides whether to leave this page after the write.
                if (endCmd.backPage) {
                    App.BackPageStack(getActivity());
                }
            }
            return true;
        }
        return false;
    }

    protected List<WriteCmdBase> createOnlineEditCmds() {
        List<WriteCmdBase> cmds = new ArrayList<>();
        SendBatchChangeIO cmd1 = new SendBatchChangeIO(10040L);
        cmd1.setReconnectWhenPacketError();
        cmd1.setPublishCompleteEvent();
        // The target is addressed by the parent's expansion index as level 2 and by the item's own
        // index as level 3.
        cmd1.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
        cmd1.level3ID = getmCurrentItem().getIndexInCurrentLevel();
        // Data is copied from the current item, not from the temp item.
        cmd1.info.copyFrom(getmCurrentItem());
        cmds.add(cmd1);

        return cmds;
    }
}
