/*
 * Edits a "stop" batch item, whose only setting is the restart flag shown as one switch. The base
 * class drives the screen through initView, updateToView, updateFromView and canSetData. This
 * fragment listens to the robot communication manager between onStart and onStop. For online
 * editing it builds one SendBatchStop command tagged with transaction id 10040. When the
 * TransactionEndCmd with that id completes, it closes the progress dialog and may go back a page.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchStop;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_Stop;
import jp.dravador.robotteacher2.project.PathList;

public class BatchItemFragment_Stop extends BatchItemFragmentBase<BatchItemInfo_Stop>
		implements RobotCommManager.RobotCommCmdCallback{
	
	/**
	 * The extra factory arguments are optional and positional: others[0] is stored as the step
	 * type int and others[1] as the serialized PathList, so a call with no extras yields only the
	 * base bundle.
	 */
	public static final FragmentUtilBase<BatchItemFragment_Stop> UTIL =
			new BatchItemFragmentUtilBase<BatchItemFragment_Stop>(BatchItemFragment_Stop.class){
		@Override
		protected Bundle createBundleFor(PathList path, Object... others) {
			Bundle bundle = super.createBundleFor(path);
			if (others.length >= 1) {
				bundle.putInt("BatchItemInfoStepType", (Integer) others[0]);
			}
			if (others.length >= 2) {
				bundle.putString("FragmentPath", ((PathList) others[1]).Selialize());
			}
			return bundle;
		}
	};
	static{
		// Registration runs in the static initializer, so it happens once when the class is
		// initialized, before any instance is created through UTIL.
		UTIL.register();
	}
	public static String getMultiStackClassName(){
		return UTIL.MULTISTACK_CLASSNAME;
	}
	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}
	

	public BatchItemFragment_Stop() {
		super(BatchItemInfo_Stop.class);
	}

	@SuppressLint("ValidFragment")
	public BatchItemFragment_Stop(Bundle initParam) {
		super(BatchItemInfo_Stop.class, initParam);
	}

	private Switch mRestartSwitch = null;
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
		return R.layout.fragment_batch_stop;
	}
	@Override
	protected void initView(View rootView) {
		mRestartSwitch = (Switch) rootView.findViewById(R.id.batch_stop_restart_switch);
	}
	@Override
	protected void onArmNoChanged(int newArmNo) {
	}
	@Override
	protected void updateToView(BatchItemInfo_Stop tempItem) {
		// Only restart == 1 shows as checked; any other stored value shows unchecked.
		mRestartSwitch.setChecked(tempItem.restart==1);
		
	}
	@Override
	protected void protectEditInSubprogram() {
		mRestartSwitch.setEnabled(false);
	}
	@Override
	protected void updateFromView(BatchItemInfo_Stop tempItem) {
		// Writes back strictly 1 or 0. For example, a stored restart of 2 displays unchecked and
		// is saved as 0 after one round trip.
		tempItem.restart = mRestartSwitch.isChecked() ? 1: 0;
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	@Override
	protected String canSetData(BatchItemInfo_Stop tempItem) {
		// Returns no message, since any restart value is accepted.
		return null;
	}
	@Override
	protected String getConfirmMsgBeforeOK() {
		return getString(App.onlineEditState.getmApplySettingMessageId());
	}
	@Override
	public void onStart() {
		super.onStart();
		// The listener is added here and removed in onStop, so command callbacks reach this
		// fragment only while it is started.
		App.getCommManager().addCmdListener(this);
	}
	@Override
	public void onStop() {
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean isComminucating) {
	}
	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean isConnected) {
		// A dropped connection closes any open progress dialog.
		if(isConnected == false){
			closeProgressDialog();
		}
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Every command with transaction id 10040, the id set in createOnlineEditCmds, is answered
		// with true. Only the TransactionEndCmd among them closes the dialog and, when its
		// backPage flag is set, pops the page stack.
		if(cmd.getTransactionId() == 10040L){
			if(cmd instanceof TransactionEndCmd){
				closeProgressDialog();
				TransactionEndCmd endCmd = (TransactionEndCmd)cmd;
				if(endCmd.backPage){
					App.BackPageStack(getActivity());
				}
			}
			return true;
		}else{
			return false;
		}
	}
	@Override
	protected List<WriteCmdBase> createOnlineEditCmds() {
		List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();
		// level2ID is the parent's expansion index and level3ID is the item's index within that
		// parent; the item's settings are copied into cmd.info.
		SendBatchStop cmd = new SendBatchStop(10040L);
		cmd.setReconnectWhenPacketError();
		cmd.setPublishCompleteEvent();
		cmd.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
		cmd.level3ID = getmCurrentItem().getIndexInCurrentLevel();
		cmd.info.copyFrom(getmCurrentItem());
		cmds.add(cmd);
		return cmds;
	}
}
