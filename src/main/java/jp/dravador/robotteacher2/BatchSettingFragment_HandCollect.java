/*
 * Edits one batch item that describes a hand interference setting: a hand number picked from a
 * spinner, a setting name and four float bounds (left, bottom, right, upside). initView binds the
 * widgets, updateToView copies the item into them and updateFromView reads them back. canSetData
 * passes a duplicate-number check and the four bound fields to the base class validation. The get
 * button asks for confirmation, then pushes a command that reads the current interference area
 * from the robot, and onCompleteWriteCmd fills the four fields from its result. onStart registers
 * the command listener and cyclic status read and onStop removes them, so results arrive only
 * while the fragment is started.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetInterfereAreaSettingCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingHandCollect;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.Validatable;

public class BatchSettingFragment_HandCollect extends BatchItemFragmentBase<BatchItemInfo_SettingHandCollect>
implements RobotCommManager.RobotCommCmdCallback{
	
	/**
	 * Shared helper for this fragment class; the static block registers it once, when the class is
	 * loaded.
	 */
	public final static FragmentUtilBase<BatchSettingFragment_HandCollect> UTIL =
			new BatchItemFragmentUtilBase<BatchSettingFragment_HandCollect>(BatchSettingFragment_HandCollect.class);
	static{
		UTIL.register();
	}
    
    
	public BatchSettingFragment_HandCollect(){
		super(BatchItemInfo_SettingHandCollect.class);
	}
	/**
	 * Lint's ValidFragment check is suppressed because fragments are expected to use only the
	 * no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public BatchSettingFragment_HandCollect(Bundle arg){
		super(BatchItemInfo_SettingHandCollect.class, arg);
	}
	
	//for multistack
	public static String getMultiStackClassName(){
		return UTIL.MULTISTACK_CLASSNAME;
	}
	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/**
	 * Looks up the fragment instance by class; the confirmation callback in
	 * getCurrentSettingWithAlert reaches the fragment through this lookup rather than through the
	 * enclosing instance.
	 */
	protected static BatchSettingFragment_HandCollect _sThis(){
		return (BatchSettingFragment_HandCollect)sThis(BatchSettingFragment_HandCollect.class);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because the duplicate check in canSetData needs the folder that holds the
		// current item.
		mLevel1Folder = (BatchFolderLevel1)getmCurrentItem().getLevel1Folder();
	}

	@Override	protected App.CompType itemType() {	return App.CompType.HAND_COLLECT_SETTING;	}
	@Override	public void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); }
	@Override	protected int getFragmentLayoutId() { return R.layout.fragment_batch_setting_hand_collect; }
	
	private TextView mTitleText = null;
	private Spinner mSettingHandNoSpinner = null;
	private EditText mSettingNameEditText = null;
	private ExValueEditText mLeftEditText = null;
	private ExValueEditText mBottomEditText = null;
	private ExValueEditText mRightEditText = null;
	private ExValueEditText mUpsideEditText = null;
	private Button mGetCurrentValueButton = null;
	private BatchFolderLevel1 mLevel1Folder = null;
	private View mLinkMinMaxLayout = null;

	@Override
	protected void initView(final View view) {
		
		//get UI
		mTitleText = 			  (TextView)view.findViewById(R.id.hand_setting_name_title);	
		mSettingHandNoSpinner = (Spinner)view.findViewById(R.id.setting_no_spinner);	
		mSettingNameEditText =  (EditText)view.findViewById(R.id.setting_name);	
		mLeftEditText =     (ExValueEditText)view.findViewById(R.id.left_value_edit);		
		mBottomEditText =  (ExValueEditText)view.findViewById(R.id.bottom_value_edit);		
		mRightEditText =  (ExValueEditText)view.findViewById(R.id.right_value_edit);		
		mUpsideEditText =  (ExValueEditText)view.findViewById(R.id.upside_value_edit);		
		mGetCurrentValueButton =  (Button)view.findViewById(R.id.setting_get_button);	
		mLinkMinMaxLayout =  view.findViewById(R.id.link_minmax_layout);
		
		//設定名の入力文字と長さの制限
		InputFilter[] filters = new InputFilter[]{
		    	new RobotInputStringFilter(),
		    	new InputFilter.LengthFilter(63),
    	};
		mSettingNameEditText.setFilters(filters);
		
		//event listener
		mGetCurrentValueButton.setOnClickListener(this);
		
		
		// updateToView and updateFromView both rely on this adapter holding IntStringPair entries.
		mSettingHandNoSpinner.setAdapter(CommConstants.HandSetting.createArrayAdapter(view.getContext()));
		// Button look follows the link state; onUpdateConnectionStatus refreshes it when the state
		// changes.
		AppHelper.setButtonVisual(mGetCurrentValueButton, App.getCommManager().isCommunicationGood());	
		mLinkMinMaxLayout.setVisibility(View.GONE);
		
	}

	@Override
	protected void onArmNoChanged(int armType) {}

	@Override
	protected String buildBreadcrumbText(PathList pathList) {
		// Works on a clone so that popping the last element does not alter pathList, which is
		// stored whole in App.mCurrentPath below; for a path A / B / C the text becomes root / A /
		// B > hand setting.
		PathList tempPath = pathList.clone();
		tempPath.popBottomChild();
		String pankuzu  =
				getString(R.string.batch_pankuzu_root) 
				+ " / "
				+ tempPath.ToPathString(" / ")
				+ " > "
				+ getString(R.string.batch_work_hand_setting);
		App.mCurrentPath = pathList.ToPathString(" / ");
		return pankuzu;
	}

	@Override
	protected void updateToView(BatchItemInfo_SettingHandCollect tempItem) {
		mTitleText.setText(this.getString(R.string.hand_collect_setting) + getmCurrentItem().name);
		// The item name holds the hand number as text, so "3" becomes 3 and getPosition finds that
		// entry's spinner index; updateFromView writes the chosen pair's string back, keeping the
		// round trip consistent.
		mSettingHandNoSpinner.setSelection(((IntStringPairArrayAdapter)mSettingHandNoSpinner.getAdapter())
				.getPosition(StringHelper.intOf(tempItem.getName())));
		InputFilter[] filters = mSettingNameEditText.getFilters();
		// setText runs the input filters, so they are lifted while a stored name that is longer or
		// has other characters is shown unchanged.
		mSettingNameEditText.setFilters(new InputFilter[0]);	//伸張
		mSettingNameEditText.setText(tempItem.handCollectName);
		mSettingNameEditText.setFilters(filters);	//元に戻す
		//ハンド干渉
		mLeftEditText.setText(String.valueOf(tempItem.interferenceArea.leftValue));
		mBottomEditText.setText(String.valueOf(tempItem.interferenceArea.bottomValue));
		mRightEditText.setText(String.valueOf(tempItem.interferenceArea.rightValue));
		mUpsideEditText.setText(String.valueOf(tempItem.interferenceArea.upsideValue));

	}

	@Override
	protected void updateFromView(BatchItemInfo_SettingHandCollect tempItem) {
		// The selected pair's string becomes the item name, which the duplicate check in
		// canSetData compares.
		tempItem.name = ((IntStringPair)(mSettingHandNoSpinner.getItemAtPosition(mSettingHandNoSpinner.getSelectedItemPosition()))).getString();
		tempItem.handCollectName = mSettingNameEditText.getText().toString();
		//ハンド干渉
		tempItem.interferenceArea.leftValue = StringHelper.floatOf(mLeftEditText.getText().toString());
		tempItem.interferenceArea.bottomValue = StringHelper.floatOf(mBottomEditText.getText().toString());
		tempItem.interferenceArea.rightValue = StringHelper.floatOf(mRightEditText.getText().toString());
		tempItem.interferenceArea.upsideValue = StringHelper.floatOf(mUpsideEditText.getText().toString());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
    	switch(v.getId()){
    	case R.id.setting_get_button:
			// The command targets the robot arm number of the item being edited.
			getCurrentSettingWithAlert(getmTempItem().nRobotArmNo);
			break;
    	}	
	}

	@Override
	protected String canSetData(BatchItemInfo_SettingHandCollect tempItem) {
		return canSetData(
				new Validatable.WithMessage(){
					@Override public boolean valid() {
						// Keeping the same number passes without a folder lookup: current "3" and
						// temp "3" is valid, while changing to "5" is valid only if the folder
						// finds no other setting with it.
						return getmCurrentItem().name.equals(getmTempItem().name)
        			       || !mLevel1Folder.isDuplicateHandSetting(getmTempItem());
					}
					@Override public String message() {
						return getString(R.string.msg_alert_show_handsetting_duplicate);
					}
				},
				mLeftEditText,mBottomEditText,mRightEditText,mUpsideEditText)
			;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registered here and removed in onStop in reverse order, so callbacks stop before the
		// fragment stops.
		App.getCommManager().addCmdListener(this);
		
		App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common,this);
	}
    @Override
	public void onStop() {
		App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common,this);
		
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}


	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender,boolean status) {
		AppHelper.setButtonVisual(mGetCurrentValueButton, App.getCommManager().isCommunicationGood());	
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		// The latest cyclic status result is copied from the manager's cache into a fresh command
		// object.
		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common,robotStateCommon);
		if(robotStateCommon.isSucceeded()){
			//未使用
		}
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Only an interference area read is claimed as handled, returning true whether it
		// succeeded or not; every other command returns false.
		boolean result = false;
		if(cmd instanceof ExecGetInterfereAreaSettingCmd) {
			result = true; //handled
			if(cmd.isSucceeded()){
				ExecGetInterfereAreaSettingCmd getInterfereCmd = (ExecGetInterfereAreaSettingCmd)cmd;
				
				// Only the fields change here; the values reach the item when updateFromView next
				// reads them.
				mLeftEditText.setText(String.valueOf(getInterfereCmd.interferenceArea.leftValue));
				mBottomEditText.setText(String.valueOf(getInterfereCmd.interferenceArea.bottomValue));
				mRightEditText.setText(String.valueOf(getInterfereCmd.interferenceArea.rightValue));
				mUpsideEditText.setText(String.valueOf(getInterfereCmd.interferenceArea.upsideValue));

				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.get_current_setting, getString(R.string.msg_alert_completed_get_interfere_area_setting));
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.get_current_setting, getString(R.string.msg_alert_failed_to_get_interfere_area_setting));
			}
		} 
		return result;
	}

	private void getCurrentSettingWithAlert(final int num){
		// The command is sent only after the user confirms this dialog.
		AlertHelper.showMessageBox(getFragmentManager(),
				R.string.get_current_setting, getString(R.string.msg_alert_confirm_get_interfere_area_setting),true,
				new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						_sThis().sendGetCurrentValueInterfere(num);
						return true;
					}
				}
		);
		
	}

	/**
	 * The send is asynchronous: the result arrives later in onCompleteWriteCmd, and the boolean
	 * from pushWriteRequest is ignored by the caller.
	 */
	private boolean sendGetCurrentValueInterfere(int robot){
		ExecGetInterfereAreaSettingCmd cmd = new ExecGetInterfereAreaSettingCmd();
		cmd.nRobotNo = robot;
		return App.getCommManager().pushWriteRequest(cmd);
	}
}
