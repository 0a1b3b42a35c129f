/*
 * Edits one hand-operation step of a batch program: the hand solenoid number and the hand on/off
 * state. initView binds a spinner and a switch, updateToView shows the temporary item in them, and
 * updateFromView copies the widget values back into it. createOnlineEditCmds turns the current
 * item into one SendBatchHandOperation command tagged with transaction id 10040, and
 * onCompleteWriteCmd reacts to completions carrying that same id. The fragment listens to the
 * shared comm manager only between onStart and onStop.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchHandOperation;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchFolderSubProgram;
import jp.dravador.robotteacher2.project.BatchItemInfo_HandOperation;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_HandOperation extends BatchItemFragmentBase<BatchItemInfo_HandOperation> implements RobotCommManager.RobotCommCmdCallback {
    private Spinner mHandSolNoSpinner = null;
    private Switch mHandStateSwitch = null;
    /**
     * Builds argument bundles from positional params: params[0] must be an Integer step type and
     * params[1] a PathList. Passing fewer params leaves those keys out, and a wrong type throws
     * ClassCastException.
     */
    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_HandOperation> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_HandOperation>(BatchItemFragment_HandOperation.class) {
        @Override
        protected Bundle createBundleFor(PathList pathList, Object... params) {
            Bundle arguments = super.createBundleFor(pathList);
            if (params.length >= 1) {
                arguments.putInt("BatchItemInfoStepType", (Integer) params[0]);
            }
            if (params.length >= 2) {
                // The path is stored in its serialized string form, not as the PathList object.
                arguments.putString("FragmentPath", ((PathList) params[1]).Selialize());
            }
            return arguments;
        }
    };

    static {
        // Runs once at class initialization, after the field initializer above has built UTIL.
        UTIL.register();
    }

    public BatchItemFragment_HandOperation() {
        super(BatchItemInfo_HandOperation.class);
    }

    /**
     * Passes args straight to the base. The lint suppression covers Android's rule that fragments
     * be re-creatable through the no-arg constructor.
     */
    @SuppressLint("ValidFragment")
    public BatchItemFragment_HandOperation(Bundle args) {
        super(BatchItemInfo_HandOperation.class, args);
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
        return R.layout.fragment_batch_hand_operation;
    }

    @Override
    protected void initView(View rootView) {
        mHandSolNoSpinner = (Spinner) rootView.findViewById(R.id.hand_sol_no_spinner);
        mHandStateSwitch = (Switch) rootView.findViewById(R.id.settingHandOperation_state);
        // The adapter holds IntStringPair entries, which updateToView and updateFromView rely on
        // when they cast the adapter and the selected item.
        mHandSolNoSpinner.setAdapter(CommConstants.HandSolNo.createArrayAdapter(getActivity()));
    }

    @Override
    protected int getRobotArmAdapterType() {
        return 2;
    }

    @Override
    protected void onArmNoChanged(int armId) {
        //Nothing To Do
    }

    @Override
    protected void updateToView(BatchItemInfo_HandOperation tempItem) {
        // getPosition finds the stored handSolNo among the adapter's pairs.
        mHandSolNoSpinner.setSelection(((IntStringPairArrayAdapter) mHandSolNoSpinner.getAdapter()).getPosition(tempItem.handSolNo));
        // Checked means mHandState 0 and unchecked means 1. Any other stored value shows as
        // checked and would be written back as 0 by updateFromView.
        mHandStateSwitch.setChecked((tempItem.mHandState != 1));
        // Applies only to non-call steps inside a sub-program folder. The arm spinner is disabled
        // when the sub-program's nRobotArmNo is 2 and enabled for any other value.
        if (stepType != App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP && getmCurrentItem().getParent() instanceof BatchFolderSubProgram) {
            BatchFolderSubProgram batchFolderSubProgram = (BatchFolderSubProgram) getmCurrentItem().getParent();
            mRobotArmNoSpinner.setEnabled((batchFolderSubProgram.nRobotArmNo != 2));
        }
    }

    @Override
    protected void protectEditInSubprogram() {
        mHandSolNoSpinner.setEnabled(false);
        mHandStateSwitch.setEnabled(false);
    }

    @Override
    protected void updateFromView(BatchItemInfo_HandOperation tempItem) {
        tempItem.handSolNo = ((IntStringPair) mHandSolNoSpinner.getSelectedItem()).getInt();
        tempItem.mHandState = mHandStateSwitch.isChecked() ? 0 : 1;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected String canSetData(BatchItemInfo_HandOperation item) {
        return null;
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
        // Removed before super.onStop, mirroring onStart, where the listener is added after
        // super.onStart.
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

    /**
     * Returns true for every completion of transaction 10040, the id used by createOnlineEditCmds.
     * Only a TransactionEndCmd closes the progress dialog, and it pops the page stack only if its
     * backPage flag is set. Any other transaction id returns false.
     */
    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase onCmdComplete) {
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
        SendBatchHandOperation cmd = new SendBatchHandOperation(10040L);
        cmd.setReconnectWhenPacketError();
        cmd.setPublishCompleteEvent();
        // The step is addressed by two indexes: the parent folder's expansion index and the item's
        // own index within that folder.
        cmd.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
        cmd.level3ID = getmCurrentItem().getIndexInCurrentLevel();
        // Copies from the current item, not the temporary one, so the command carries whatever the
        // current item holds at this moment.
        cmd.info.copyFrom(getmCurrentItem());
        writeCmds.add(cmd);
        return writeCmds;
    }
}
