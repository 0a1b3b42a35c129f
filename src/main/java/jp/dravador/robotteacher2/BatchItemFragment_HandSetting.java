/*
 * Edits one hand-setting step of a batch program, which picks a hand-collect number from the
 * entries defined in the program's level-1 folder. makeHandCollectNoAdapter builds the spinner
 * list from that folder, filtered by the temporary item's robot arm. The list is rebuilt whenever
 * the arm changes, and canSetData rejects a number that is missing or belongs to another arm.
 * createOnlineEditCmds sends the current item as one SendBatchHandSetting command under
 * transaction id 10040, and onCompleteWriteCmd handles completions of that id while the fragment
 * is started.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchHandSetting;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_HandSetting;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingHandCollect;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.Validatable;

public class BatchItemFragment_HandSetting extends BatchItemFragmentBase<BatchItemInfo_HandSetting> implements RobotCommManager.RobotCommCmdCallback {
    private Spinner mHandCollectNoSpinner;
    /**
     * Builds argument bundles from positional params: an Integer step type first, then a PathList
     * that is stored in serialized form. Missing params leave their keys out.
     */
    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_HandSetting> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_HandSetting>(BatchItemFragment_HandSetting.class) {
        @Override
        protected Bundle createBundleFor(PathList pathList, Object... params) {
            Bundle arguments = super.createBundleFor(pathList);
            if (params.length >= 1) {
                arguments.putInt("BatchItemInfoStepType", (Integer) params[0]);
            }
            if (params.length >= 2) {
                arguments.putString("FragmentPath", ((PathList) params[1]).Selialize());
            }
            return arguments;
        }
    };

    static {
        // Runs once at class initialization, after UTIL has been built.
        UTIL.register();
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    public BatchItemFragment_HandSetting() {
        super(BatchItemInfo_HandSetting.class);
    }

    /**
     * The lint suppression covers Android's rule that fragments be re-creatable through the no-arg
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public BatchItemFragment_HandSetting(Bundle args) {
        super(BatchItemInfo_HandSetting.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_hand_setting;
    }

    @Override
    protected void initView(View rootView) {
        mHandCollectNoSpinner = (Spinner) rootView.findViewById(R.id.hand_setting_no_spinner);
        // The cast requires getLevel1Folder to return a BatchFolderLevel1. The list depends on the
        // temporary item's arm and its current handCollectNo.
        IntStringPairArrayAdapter adapter = makeHandCollectNoAdapter(getmTempItem(), (BatchFolderLevel1) getmCurrentItem().getLevel1Folder());
        mHandCollectNoSpinner.setAdapter(adapter);
    }

    @Override
    protected void onArmNoChanged(int armId) {
        // Pulls the widget values into the temporary item first, because makeHandCollectNoAdapter
        // reads its nRobotArmNo and handCollectNo. updateToView then reselects the stored number
        // in the new list.
        updateFromView();
        IntStringPairArrayAdapter adapter = makeHandCollectNoAdapter(getmTempItem(), (BatchFolderLevel1) getmCurrentItem().getLevel1Folder());
        mHandCollectNoSpinner.setAdapter(adapter);
        updateToView();
    }

    @Override
    protected void updateToView(BatchItemInfo_HandSetting tempItem) {
        // The stored number is in the list unless it is a same-arm entry outside 1..99. In that
        // case getPosition does not find it.
        mHandCollectNoSpinner.setSelection(((IntStringPairArrayAdapter) mHandCollectNoSpinner.getAdapter()).getPosition(tempItem.handCollectNo));
    }

    @Override
    protected void protectEditInSubprogram() {
        mHandCollectNoSpinner.setEnabled(false);
    }

    @Override
    protected void updateFromView(BatchItemInfo_HandSetting tempItem) {
        // May store a number shown as Not Found or Mismatch Arm; canSetData is what rejects it.
        tempItem.handCollectNo = ((IntStringPair) mHandCollectNoSpinner.getSelectedItem()).getInt();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected String canSetData(BatchItemInfo_HandSetting item) {
        BatchFolderLevel1 level1Folder = (BatchFolderLevel1) getmCurrentItem().getLevel1Folder();
        // Looks up the collect entry by the number's decimal string, the same key
        // makeHandCollectNoAdapter uses.
        final BatchItemInfo_SettingHandCollect collectInfo = (BatchItemInfo_SettingHandCollect) level1Folder.getByName(String.valueOf(item.handCollectNo), App.CompType.HAND_COLLECT_SETTING);
        // The arm is read from the temporary item, not from the item parameter.
        final int armNoId = getmTempItem().nRobotArmNo;
        return canSetData(new Validatable.WithMessage() {
            @Override
            public boolean valid() {
                // Example: handCollectNo 4 exists for arm 1 while the step is set to arm 2. valid
                // is false and the setting-value error message is used.
                return collectInfo != null && armNoId == collectInfo.nRobotArmNo;
            }

            @Override
            public String message() {
                return sThis().getString(R.string.msg_alert_setting_value_error);
            }
        });
    }

    @Override
    protected String getConfirmMsgBeforeOK() {
        return getString(App.onlineEditState.getmApplySettingMessageId());
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getCommManager().addCmdListener(this);
    }

    @Override
    public void onStop() {
        App.getCommManager().removeCmdListener(this);
        super.onStop();
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean isOn) {
    }

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean isOn) {
        if (!isOn) {
            closeProgressDialog();
        }
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {

    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase onCmdComplete) {
        // Returns true for every completion of transaction 10040, the id createOnlineEditCmds
        // uses. Only a TransactionEndCmd closes the dialog, and it goes back a page only if
        // backPage is set. Other ids return false.
        if (onCmdComplete.getTransactionId() == 10040L) {
            if (onCmdComplete instanceof TransactionEndCmd) {
                closeProgressDialog();
                TransactionEndCmd cmd = (TransactionEndCmd) onCmdComplete;
                if (cmd.backPage) {
                    App.BackPageStack(getActivity());
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected List<WriteCmdBase> createOnlineEditCmds() {
        List<WriteCmdBase> writeCmds = new ArrayList<>();
        SendBatchHandSetting cmd = new SendBatchHandSetting(10040L);
        cmd.setReconnectWhenPacketError();
        cmd.setPublishCompleteEvent();
        // Addresses the step by its parent folder's expansion index and its own index in that
        // folder. The info is copied from the current item, not the temporary one.
        cmd.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
        cmd.level3ID = getmCurrentItem().getIndexInCurrentLevel();
        cmd.info.copyFrom(getmCurrentItem());
        writeCmds.add(cmd);
        return writeCmds;
    }

    /**
     * Builds a fresh adapter on each call. If the stored number has no entry, a leading "Not
     * Found(n)" item is added; if its entry belongs to another arm, a leading "Mismatch Arm(n)"
     * item is added. Example: stored 7 on arm 1, entry 7 defined for arm 2, and entries 2 and 5 on
     * arm 1 give "Mismatch Arm(7)", "2 : name", "5 : name".
     */
    private IntStringPairArrayAdapter makeHandCollectNoAdapter(BatchItemInfo_HandSetting tmpInfo, BatchFolderLevel1 folder) {
        IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        BatchItemInfo_SettingHandCollect temp = (BatchItemInfo_SettingHandCollect) folder.getByName(String.valueOf(tmpInfo.handCollectNo), App.CompType.HAND_COLLECT_SETTING);
        if (temp == null) {
            adapter.add(new IntStringPair(getmTempItem().handCollectNo, String.format("Not Found(%d)", getmTempItem().handCollectNo)));
        } else if (getmTempItem().nRobotArmNo != temp.nRobotArmNo) {
            adapter.add(new IntStringPair(getmTempItem().handCollectNo, String.format("Mismatch Arm(%d)", getmTempItem().handCollectNo)));
        }
        // Only numbers 1 to 99 are probed, and each one defined for the same arm becomes an "n :
        // name" item.
        for (int i = 1; i <= 99; i++) {
            BatchItemInfo_SettingHandCollect tempInfo = (BatchItemInfo_SettingHandCollect) folder.getByName(String.valueOf(i), App.CompType.HAND_COLLECT_SETTING);
            if (tempInfo != null && getmTempItem().nRobotArmNo == tempInfo.nRobotArmNo) {
                adapter.add(new IntStringPair(i, String.format("%1$d : %2$s", i, tempInfo.handCollectName)));
            }
        }
        return adapter;
    }
}
