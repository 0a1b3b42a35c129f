/*
 * Edits one interference-check step of a batch program, a single on/off flag shown by a switch.
 * updateToView and updateFromView copy mInterferCheck to and from the switch, and canSetData
 * accepts every value. createOnlineEditCmds sends the current item as one SendBatchInterfereCheck
 * command under transaction id 10040. onCompleteWriteCmd reacts to completions of that id while
 * the fragment is registered with the comm manager, between onStart and onStop.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchInterfereCheck;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_InterfereCheck;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_InterfereCheck extends BatchItemFragmentBase<BatchItemInfo_InterfereCheck> implements RobotCommManager.RobotCommCmdCallback {
    private Switch mInterferCheckSwitch = null;
    /**
     * Builds argument bundles from positional params: an Integer step type first, then a PathList
     * stored in serialized form. Fewer params leave those keys out.
     */
    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_InterfereCheck> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_InterfereCheck>(BatchItemFragment_InterfereCheck.class) {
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

    public BatchItemFragment_InterfereCheck() {
        super(BatchItemInfo_InterfereCheck.class);
    }

    /**
     * The lint suppression covers Android's rule that fragments be re-creatable through the no-arg
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public BatchItemFragment_InterfereCheck(Bundle args) {
        super(BatchItemInfo_InterfereCheck.class, args);
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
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
        return R.layout.fragment_batch_interfere_check;
    }

    @Override
    protected void initView(View rootView) {
        mInterferCheckSwitch = (Switch) rootView.findViewById(R.id.settingInterfereCheck_state);
    }

    @Override
    protected void onArmNoChanged(int armId) {

    }

    @Override
    protected void updateToView(BatchItemInfo_InterfereCheck tempItem) {
        mInterferCheckSwitch.setChecked(tempItem.mInterferCheck);
    }

    @Override
    protected void protectEditInSubprogram() {
        // Only the switch is locked; the base handles its own widgets.
        mInterferCheckSwitch.setEnabled(false);
    }

    @Override
    protected void updateFromView(BatchItemInfo_InterfereCheck tempItem) {
        tempItem.mInterferCheck = mInterferCheckSwitch.isChecked();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected String canSetData(BatchItemInfo_InterfereCheck item) {
        // Returning null accepts both switch states.
        return null;
    }


    @Override
    protected String getConfirmMsgBeforeOK() {
        // The message id is read from App.onlineEditState at each call, so it follows the current
        // edit state.
        return getString(App.onlineEditState.getmApplySettingMessageId());
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getCommManager().addCmdListener(this);
    }

    @Override
    public void onStop() {
        // Removed before super.onStop, mirroring the add after super.onStart.
        App.getCommManager().removeCmdListener(this);
        super.onStop();
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean isOn) {

    }

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean isOn) {
        // A dropped connection closes the progress dialog; reconnecting does nothing here.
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
        // uses. Only a TransactionEndCmd closes the dialog, and it pops the page stack only if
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
        SendBatchInterfereCheck cmd = new SendBatchInterfereCheck(10040L);
        cmd.setReconnectWhenPacketError();
        cmd.setPublishCompleteEvent();
        // Addresses the step by its parent folder's expansion index and its own index in that
        // folder. The info is copied from the current item.
        cmd.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
        cmd.level3ID = getmCurrentItem().getIndexInCurrentLevel();
        cmd.info.copyFrom(getmCurrentItem());
        writeCmds.add(cmd);
        return writeCmds;
    }
}
