/*
 * Edits a batch item that calls a sub program. A spinner picks the sub program by name from the
 * level-1 folder, listing only those whose arm number matches the item. A grid shows the steps of
 * the chosen sub program, and tapping a step pushes this page and opens that step's own editor
 * fragment. The grid's first visible row survives recreation through mFistVisiblePosition, which
 * is read in onCreate, saved in onSaveInstanceState, recomputed in updateFromView and applied in
 * updateToView. Online editing sends one SendBatchSubProgramCall tagged 10040, filled with
 * conveyor values from a matching conveyor sync start item.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchSubProgramCall;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderSubProgram;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncStart;
import jp.dravador.robotteacher2.project.BatchItemInfo_SubProgramCall;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.StepArrayAdapter;

public class BatchItemFragment_SubProgramCall
		extends BatchItemFragmentBase<BatchItemInfo_SubProgramCall>
		implements RobotCommManager.RobotCommCmdCallback{

	/**
	 * Builds the same bundle layout as the other batch item fragments: others[0] is the step type
	 * and others[1] is a serialized PathList.
	 */
	public static final FragmentUtilBase<BatchItemFragment_SubProgramCall> UTIL =
			new BatchItemFragmentUtilBase<BatchItemFragment_SubProgramCall>(BatchItemFragment_SubProgramCall.class){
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
		UTIL.register();
	}
	public static String getMultiStackClassName(){
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/**
	 * Bundle key for mFistVisiblePosition.
	 */
	private static final String ARG_FLAGMENT_FIRST_POSITION = "FirstPosition";

	public BatchItemFragment_SubProgramCall() {
		super(BatchItemInfo_SubProgramCall.class);
	}

	@SuppressLint("ValidFragment")
	public BatchItemFragment_SubProgramCall(Bundle initParam) {
		super(BatchItemInfo_SubProgramCall.class, initParam);
	}
	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	private Spinner mExecuteSubProgramSpinner = null;
	private GridView mFunctionDetailListView = null;
	private int mFistVisiblePosition = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads from whichever bundle App.chooseFragmentBundle returns; mFistVisiblePosition stays
		// 0 when that bundle is null or lacks the key.
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
		if(bundle != null){
			if(bundle.containsKey(ARG_FLAGMENT_FIRST_POSITION)){
				mFistVisiblePosition = bundle.getInt(ARG_FLAGMENT_FIRST_POSITION);
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_FLAGMENT_FIRST_POSITION, mFistVisiblePosition);
	}
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_sub_program;
	}
	private BatchFolderLevel1 mLevel1Folder = null;
	private BatchFolderSubProgram mSubProgram = null;
	/**
	 * Grid position of the last tapped step; -1 means no step has been tapped yet.
	 */
	private int mSelectedItem = -1;
	@Override
	protected void initView(View rootView) {
		mExecuteSubProgramSpinner = (Spinner)rootView.findViewById(R.id.execute_function_spinner);
		mFunctionDetailListView = (GridView)rootView.findViewById(R.id.execute_function_detail_grid);
        // The level-1 folder is resolved once here and used for every later name lookup and
        // adapter rebuild.
        mLevel1Folder = (BatchFolderLevel1) getmCurrentItem().getLevel1Folder();
		BatchExecuteSubProgramStringPairAdapter adapter =
				makeExecuteFunctionsAdapter(mLevel1Folder,
						getmTempItem().subProgramName, getmTempItem().nRobotArmNo);
		mExecuteSubProgramSpinner.setAdapter(adapter);
		// Stores the pair's key (the name) in the temp item, then resolves it. Only a real sub
		// program fills the grid. The placeholder entry with an empty name, or an "NG - Not Found"
		// entry, clears the grid and mSubProgram.
		mExecuteSubProgramSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				getmTempItem().subProgramName = ((Pair<String, String>)parent.getItemAtPosition(position)).first;
				BatchComponent selected = mLevel1Folder.getByName(getmTempItem().subProgramName
						, App.CompType.ITEMS);
				if(selected instanceof BatchFolderSubProgram){
					mSubProgram = (BatchFolderSubProgram)selected;
					mFunctionDetailListView.setAdapter(new StepArrayAdapter(getActivity(), R.layout.listview_batch
							, mSubProgram.items));
				}else{
					mSubProgram = null;
					mFunctionDetailListView.setAdapter(null);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mFunctionDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				transactionToNextLevel(position);
			}
		});
		// If a sub program is already resolved, the grid is filled now rather than waiting for the
		// spinner callback.
		if(mSubProgram != null){
			mFunctionDetailListView.setAdapter(new StepArrayAdapter(getActivity(), R.layout.listview_batch
					, mSubProgram.items));
		}
		mFunctionDetailListView.setEmptyView(rootView.findViewById(R.id.empty_text));
	}

	@Override
	protected int getRobotArmAdapterType() {
		return 0;
	}

	@Override
	protected void onArmNoChanged(int newArmNo) {
	}
	@Override
	protected void onArmNoChanged(int oldArmNo, int newArmNo) {
		// Rebuilds the list only on a real change. For example, with sub program "A" on arm 1
		// selected and the arm switched to 2, "A" is listed first with its arm-1 label, followed
		// by the arm-2 sub programs, and the spinner is reselected on "A".
		if(oldArmNo == newArmNo){
			return;
		}
		BatchExecuteSubProgramStringPairAdapter adapter =
				makeExecuteFunctionsAdapter(mLevel1Folder,
						getmTempItem().subProgramName, newArmNo);
		mExecuteSubProgramSpinner.setAdapter(adapter);
		int posi = ((BatchExecuteSubProgramStringPairAdapter)mExecuteSubProgramSpinner.getAdapter())
				.getPosition(getmTempItem().subProgramName);
		mExecuteSubProgramSpinner.setSelection(posi);
	}
	@Override
	protected void updateToView(BatchItemInfo_SubProgramCall tempItem) {
		// The position is found by matching the pair key against the stored name, not by the
		// displayed label.
		int posi = ((BatchExecuteSubProgramStringPairAdapter)mExecuteSubProgramSpinner.getAdapter())
				.getPosition(tempItem.subProgramName);
		mExecuteSubProgramSpinner.setSelection(posi);
		BatchComponent selected = mLevel1Folder.getByName(getmTempItem().subProgramName, App.CompType.ITEMS);
		if(selected instanceof BatchFolderSubProgram){
			mSubProgram = (BatchFolderSubProgram)selected;
		}
		mFunctionDetailListView.setSelection(mFistVisiblePosition);
	}
	@Override
	protected void protectEditInSubprogram() {
		mExecuteSubProgramSpinner.setEnabled(false);
	}
	@Override
	protected void updateFromView(BatchItemInfo_SubProgramCall tempItem) {
		tempItem.subProgramName = ((Pair<String, String>)mExecuteSubProgramSpinner.getSelectedItem()).first;
		// Keeps the tapped step's row if it is still first visible. Otherwise it keeps the first
		// visible row only when that row sits flush at the top. A partly scrolled-off first row
		// stores the next one, so first visible 4 with top -20 stores 5.
		if(mSelectedItem != -1
				&& mFunctionDetailListView.getFirstVisiblePosition() == mSelectedItem){
			mFistVisiblePosition = mFunctionDetailListView.getFirstVisiblePosition();
		}else if(mFunctionDetailListView.getChildAt(0)!= null
				&& mFunctionDetailListView.getChildAt(0).getTop() == 0){
			mFistVisiblePosition = mFunctionDetailListView.getFirstVisiblePosition();
		}else{
			mFistVisiblePosition = mFunctionDetailListView.getFirstVisiblePosition() + 1;
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	@Override
	protected String canSetData(BatchItemInfo_SubProgramCall tempItem) {
		// The name must be non-empty, must resolve to a sub program, and that sub program's arm
		// number must equal the item's arm number. Each failure has its own message string.
		if(tempItem.subProgramName.isEmpty()){
			return getString(R.string.msg_alert_not_selected_subprogram);
		}else{
            BatchComponent selected = mLevel1Folder.getByName(tempItem.subProgramName, App.CompType.ITEMS);
            if(selected instanceof BatchFolderSubProgram){
                BatchFolderSubProgram folder = (BatchFolderSubProgram) selected;
				if(folder == null){
					return getString(R.string.msg_alert_not_found_sub_program);
				}else if(folder.nRobotArmNo != tempItem.nRobotArmNo){
					return getString(R.string.msg_alert_mismatch_arm_type_with_subprogram);
				}
			}else{
				return getString(R.string.msg_alert_not_found_sub_program);
			}
		}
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
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean isComminucating) {

	}
	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean isConnected) {
		if(isConnected == false){
			closeProgressDialog();
		}
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {

	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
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

	/**
	 * The first entry reflects the current name. An empty name gives a placeholder keyed by the
	 * empty string, and an unresolved name gives an "NG - Not Found" entry. A resolved sub program
	 * on another arm gives an entry labeled with its own arm. A resolved sub program on the same
	 * arm gets no first entry, because the loop below adds it.
	 */
	private BatchExecuteSubProgramStringPairAdapter makeExecuteFunctionsAdapter(BatchFolderLevel1 level1, String selectedName, int currentArmNo){
		BatchExecuteSubProgramStringPairAdapter adapter =
				new BatchExecuteSubProgramStringPairAdapter(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if(selectedName.isEmpty()){
			adapter.add(new Pair<String, String>(selectedName, _sThis().getString(R.string.not_select_sub_program)));
		}else{
            BatchComponent selected = level1.getByName(selectedName, App.CompType.ITEMS);
			int armStringId ;
            if(!(selected instanceof BatchFolderSubProgram)){
				adapter.add(new Pair<String, String>(selectedName,
						"NG - Not Found [" + selectedName + "]"));
            }else if(((BatchFolderSubProgram) selected).nRobotArmNo != currentArmNo){
				armStringId = App.RobotArmType.getStringResourceIdFor(((BatchFolderSubProgram) selected).nRobotArmNo);
                adapter.add(new Pair<String, String>(selected.getName(),
                        selected.getName() + "(" + _sThis().getString(armStringId) + ")"));
            }
		}
		// Each item returned for -1 is cast to BatchFolderSubProgram. Only items on currentArmNo
		// are added, labeled "name(arm)".
		List<BatchComponent> checkItems = level1.getEachTypeProgram(-1);
		for(BatchComponent item: checkItems){
			if(((BatchFolderSubProgram)item).nRobotArmNo == currentArmNo){
				int armStringId = App.RobotArmType.getStringResourceIdFor(((BatchFolderSubProgram) item).nRobotArmNo);
				adapter.add(new Pair<String, String>(item.getName(),
						item.getName() + "(" + _sThis().getString(armStringId) + ")"));
			}
		}
		return adapter;
	}
	private void transactionToNextLevel(int posi)
	{
		// Remembering the tapped position lets updateFromView keep that row as the first visible
		// one on return.
		mSelectedItem = posi;
		BatchComponent child = mSubProgram.items.get(posi);
		transactionToNextLevel(child);
	}
	private void transactionToNextLevel(BatchComponent child){
		// The current fragment is pushed onto the multi-stack before being replaced, so going back
		// returns to this page.
		App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
		PathList childPath = child.getPath();
		PathList subProgramPath = getmCurrentItem().getPath();
		// The child's fragment factory is looked up by the child's class name. Its extras, the sub
		// program call step type and this item's path, line up with others[0] and others[1] in
		// createBundleFor.
		Fragment fragment =
				BatchItemInfoBase.sFactory.getClassInfoUtilResrouce(
						((BatchItemInfoBase)child).getInstanceClassName())
						.getBatchItemFragmentUtil().newInstance(childPath, App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP.getType()
								, subProgramPath);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.animator.slidenew_in_right,
				R.animator.slidenew_out_left);
		ft.replace(R.id.container,fragment);
		ft.commit();
	}

	@Override
	protected List<WriteCmdBase> createOnlineEditCmds() {
		List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();
		SendBatchSubProgramCall cmd = new SendBatchSubProgramCall(10040L);
		cmd.setReconnectWhenPacketError();
		cmd.setPublishCompleteEvent();
		cmd.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
		cmd.level3ID = getmCurrentItem().getIndexInCurrentLevel();
		cmd.info.copyFrom(getmCurrentItem());
		// Conveyor fields are set only when syncName resolves, among the parent's items, to a
		// conveyor sync start. Otherwise they keep the command's own initial values.
		String syncName = getmCurrentItem().getConvSyncInfo().syncName;
		BatchComponent target = getmCurrentItem().getParent().getByName(syncName, App.CompType.ITEMS);
		if(target instanceof BatchItemInfo_ConvSyncStart){
			cmd.conveyorNo = ((BatchItemInfo_ConvSyncStart)target).conveyorNo;
			cmd.conveyorTargetWork = ((BatchItemInfo_ConvSyncStart)target).conveyorTargetWork;
			cmd.conveyorValue = ((BatchItemInfo_ConvSyncStart)target).conveyorValue;
		}
		cmds.add(cmd);
		return cmds;
	}

	/**
	 * Items are pairs of a name (first) used as the key and a label (second) used for display.
	 */
	private static class BatchExecuteSubProgramStringPairAdapter extends ArrayAdapter<Pair<String, String>>{
		public BatchExecuteSubProgramStringPairAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
		/**
		 * ArrayAdapter would show the Pair's toString(), so both the closed and drop-down views
		 * overwrite the text with the label.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView v = (TextView) super.getView(position, convertView, parent);
			v.setText(getItem(position).second);
			return v;
		}
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView v = (TextView) super.getDropDownView(position, convertView, parent);
			v.setText(getItem(position).second);
			return v;
		}
		/**
		 * A linear search over the keys that returns the first match, or -1 when no key equals
		 * itemName.
		 */
		public int getPosition(String itemName){
			int ret = -1;
			for(int i=0;i<getCount();i++){
				if(getItem(i).first.equals(itemName)){
					ret = i;
					break;
				}
			}
			return ret;
		}
	}
}
