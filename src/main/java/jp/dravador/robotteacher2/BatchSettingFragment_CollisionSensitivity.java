/*
 * Edits a batch folder's collision and impact sensitivity settings. It keeps a working copy
 * (mTempInfo) apart from the folder-owned settings (mCurrentInfo) until the user applies. Two
 * panels of six value fields each show one robot arm at a time, chosen by a spinner. Switching
 * arms first saves the fields into the working copy and offers to commit unsaved changes for the
 * arm being left. Get buttons ask the robot through RobotCommManager for its live auto-adjust flag
 * or sensitivity values, and onCompleteWriteCmd writes the replies into the working copy and
 * refreshes the fields. OK and Apply check field ranges, confirm, then copy the working copy into
 * the folder and mark it changed.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.SerializeHelper;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.ExecGetCollisionSenseSettingCmd;
import jp.dravador.robotteacher2.communication.ExecGetCollisionSenseStateCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchSetting_SenseValues;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.SettingCollisionSensitivity;
import jp.dravador.robotteacher2.project.SettingImpactSensitivity;

/**
 * Acts as its own command callback: onStart registers it with the comm manager and onStop removes
 * it, so replies and read-cycle results reach it only while it is started.
 */
public class BatchSettingFragment_CollisionSensitivity extends BatchSettingFragmentBase  implements RobotCommManager.RobotCommCmdCallback {
	/**
	 * Bundle keys for the state written in onSaveInstanceState and read back in onCreate: the
	 * serialized working copy and the robot number of each panel.
	 */
	private final static String ARG_BATCH_SETTING_INFO = "BatchSettingInfo";
	private final static String ARG_COLLISION_ROBOT = "CollisionRobot";
	private final static String ARG_IMPACT_ROBOT = "ImpactRobot";

	/**
	 * Shared helper for this fragment class; the static block registers it once when the class
	 * loads, and both name getters below return its MULTISTACK_CLASSNAME.
	 */
	public final static FragmentBase.FragmentUtilBase<BatchSettingFragment_CollisionSensitivity> UTIL = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<BatchSettingFragment_CollisionSensitivity>(BatchSettingFragment_CollisionSensitivity.class);
	static {
		UTIL.register();
	}

	/**
	 * The folder's own settings object, taken from mLevel1Folder in onCreate. Writing into it
	 * changes the batch data directly, so it is written only on apply or on Yes in a switch-arm
	 * dialog.
	 */
	private BatchSetting_SenseValues mCurrentInfo = null;
	/**
	 * Working copy that the switch, the fields and the robot replies all write into; restored from
	 * the saved bundle when present, otherwise cloned from mCurrentInfo.
	 */
	private BatchSetting_SenseValues mTempInfo = null;
	/**
	 * Folder resolved from the fragment path; it is passed to setChanged whenever mCurrentInfo is
	 * written.
	 */
	private BatchFolderLevel1 mLevel1Folder = null;

	private Button mOkButton = null;
	private Button mApplyButton = null;
	private Switch mAutoSettingSwitch = null;
	private Button mGetAutoModeButton = null;
	private Spinner mCollisionTargetSpinner = null;
	/**
	 * Six slots per panel: indices 0 to 3 are the first four axes, and 4 and 5 follow the arm's
	 * first and second extra axis, which may be hidden.
	 */
	private TextView[] mCollisionCaptionTexts = new TextView[6];

	private ExValueEditText[] mCollisionValueEdits = new ExValueEditText[6];
	private Button mGetCollisionValuesButton = null;
	private Spinner mImpactTargetSpinner = null;
	private TextView[] mImpactCaptionTexts = new TextView[6];
	private ExValueEditText[] mImpactValueEdits = new ExValueEditText[6];

	private Button mGetImpactValuesButton = null;
	/**
	 * Notes shown under each panel when shipment values cannot be displayed; initView sets their
	 * visibility.
	 */
	private TextView mCollisionMsgAlert = null;

	private TextView mImpactMsgAlert = null;

	/**
	 * Layout ids for captions and fields. Both panels use the same ids, and each is looked up
	 * inside its own parent view (collision_sensitivity_view or impact_sensitivity_view), so the
	 * two sets stay distinct. Array order fixes the slot index used by getSenseValue and
	 * setSenseValue.
	 */
	private int[] mCollisionCaptionIds = {
			R.id.jt1_caption_text,
			R.id.jt2_caption_text,
			R.id.jt3_caption_text,
			R.id.jt4_caption_text,
			R.id.jt7_caption_text,
			R.id.jt8_caption_text };

	private int[] mCollisionEditIds = {
			R.id.jt1_value_edit,
			R.id.jt2_value_edit,
			R.id.jt3_value_edit,
			R.id.jt4_value_edit,
			R.id.jt7_value_edit,
			R.id.jt8_value_edit };

	/**
	 * Robot number each panel currently shows; both default to 1 and are compared with spinner
	 * items to detect a real arm change.
	 */
	private int mCollisionRobot = 1;
	private int mImpactRobot = 1;
	/**
	 * Records which Get button was confirmed last, so a sense-setting reply can be routed to the
	 * collision or the impact panel, since both buttons send the same command type.
	 */
	private int mTappedButtonId = R.id.get_current_collision_setting_button;
	public static String getMultiStackClassName(){
		return UTIL.MULTISTACK_CLASSNAME;
	}
	@Override
	public String onGetFragmentClassName(){
		return UTIL.MULTISTACK_CLASSNAME;
	}
	/**
	 * Looks up the live instance through the base class; the dialog callbacks use it instead of
	 * the enclosing reference.
	 */
	protected static BatchSettingFragment_CollisionSensitivity _sThis(){
		return (BatchSettingFragment_CollisionSensitivity)sThis(BatchSettingFragment_CollisionSensitivity.class);
	}

	/**
	 * Public no-argument constructor, which the framework needs when it recreates the fragment.
	 */
	public BatchSettingFragment_CollisionSensitivity() {
	}
	/**
	 * Hands the setting bundle to the base; the lint warning about a non-default fragment
	 * constructor is suppressed.
	 */
	@SuppressLint("ValidFragment")
	public BatchSettingFragment_CollisionSensitivity(Bundle setting) {
		super(setting);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only keys present in the chosen bundle override the field defaults.
		Bundle rec_obj =App.chooseFragmentBundle(this, savedInstanceState);
		if( rec_obj != null){
			if( rec_obj.containsKey(ARG_BATCH_SETTING_INFO)){
				// The working copy is stored as a serialized string, so unapplied edits survive
				// recreation.
				mTempInfo =SerializeHelper.DeSerialize(BatchSetting_SenseValues.class
					, rec_obj.getString(ARG_BATCH_SETTING_INFO));
			}
			if(rec_obj.containsKey(ARG_COLLISION_ROBOT)){
				mCollisionRobot = rec_obj.getInt(ARG_COLLISION_ROBOT);
			}
			if(rec_obj.containsKey(ARG_IMPACT_ROBOT)){
				mImpactRobot = rec_obj.getInt(ARG_IMPACT_ROBOT);
			}
		}

		// Resolves this fragment's folder from its path; the cast expects the path to name a
		// level-one batch folder.
		mLevel1Folder = (BatchFolderLevel1)App.getBatches().getRoot().getByPath(getFragmentPath(), App.CompType.ITEMS);
		mCurrentInfo = mLevel1Folder.collisionSensitivitySetting;

		// Clones only when nothing was restored; otherwise restored edits would be replaced by the
		// folder's saved values.
		if( mTempInfo == null){
			mTempInfo = mCurrentInfo.clone();
		}
	}

		@Override
	public void 	onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Only the working copy is saved; mCurrentInfo is fetched from the folder again in
		// onCreate.
		outState.putString(ARG_BATCH_SETTING_INFO, SerializeHelper.SerializeQuietry(mTempInfo));
		outState.putInt(ARG_COLLISION_ROBOT, mCollisionRobot);
		outState.putInt(ARG_IMPACT_ROBOT, mImpactRobot);
	}
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_setting_collision_sensitivity;
	}

	@Override
	protected void initView(View fragment) {
		mOkButton =(Button)fragment.findViewById(R.id.batchitem_OkButton);
		mApplyButton =(Button)fragment.findViewById(R.id.batchitem_ApplyButton);
		mAutoSettingSwitch =(Switch)fragment.findViewById(R.id.enable_switch);
		mGetAutoModeButton =(Button)fragment.findViewById(R.id.get_current_auto_setting_button);
		mCollisionTargetSpinner =(Spinner)fragment.findViewById(R.id.collision_target_spinner);
		mGetCollisionValuesButton =(Button)fragment.findViewById(R.id.get_current_collision_setting_button);
		mImpactTargetSpinner =(Spinner)fragment.findViewById(R.id.impact_target_spinner);
		mGetImpactValuesButton =(Button)fragment.findViewById(R.id.get_current_impact_setting_button);
		mCollisionMsgAlert =(TextView)fragment.findViewById(R.id.initial_collision_note_text);
		mImpactMsgAlert =(TextView)fragment.findViewById(R.id.initial_impact_note_text);

		// Each caption starts with the point name for its slot index, and only slots 0 to 3 get a
		// shipment-value suffix. For example, on model type 2 with no good link, slot 0 shows the
		// name, the shipment label and ----; otherwise it shows getInitValues()[0].
		for( int k =0; k< mCollisionCaptionIds.length; ++k){
			mCollisionCaptionTexts[k] = (TextView)fragment
					.findViewById(R.id.collision_sensitivity_view)
					.findViewById(mCollisionCaptionIds[k]);
			StringBuilder sb =new StringBuilder();
			sb.append(App.PointType.getPointName(getActivity(), 0, 1, k));
			if( k < 4 ){
				if (!App.getCommManager().isCommunicationGood()
						&& App.getCommManager().getRobotModelType() == 2){
					sb.append(String.format("  (%s:%s)", getString(R.string.shipment_value), "----"));
					// The note's visibility is set on each of the four passes, but the condition
					// does not depend on k, so all passes agree.
					mCollisionMsgAlert.setVisibility(View.VISIBLE);
				} else {
					sb.append(String.format("  (%s:%d)", getString(R.string.shipment_value)
							, SettingCollisionSensitivity.getInitValues()[k] ));
					mCollisionMsgAlert.setVisibility(View.GONE);
				}
			}
			mCollisionCaptionTexts[k].setText(sb.toString());
		}
		for( int k =0; k< mCollisionEditIds.length; ++k){
			mCollisionValueEdits[k] = (ExValueEditText)fragment
					.findViewById(R.id.collision_sensitivity_view)
					.findViewById(mCollisionEditIds[k]);
			// Bounds each field with that slot's entry from getMaxRanges and 0; canSetData later
			// calls isRange on every field.
			mCollisionValueEdits[k].setRange(SettingCollisionSensitivity.getMaxRanges()[k],  0);
		}

		// Same steps as the collision loop, but searched under the impact view and using
		// SettingImpactSensitivity values.
		for( int k =0; k< mCollisionCaptionIds.length; ++k){
			mImpactCaptionTexts[k] = (TextView)fragment
					.findViewById(R.id.impact_sensitivity_view)
					.findViewById(mCollisionCaptionIds[k]);
			StringBuilder sb =new StringBuilder();
			sb.append(App.PointType.getPointName(getActivity(), 0, 1, k));
			if( k < 4 ){
				if (!App.getCommManager().isCommunicationGood()
						&& App.getCommManager().getRobotModelType() == 2){
					sb.append(String.format("  (%s:%s)", getString(R.string.shipment_value), "----"));
					mImpactMsgAlert.setVisibility(View.VISIBLE);
				} else {
					sb.append(String.format("  (%s:%d)", getString(R.string.shipment_value)
							, SettingImpactSensitivity.getInitValues()[k] ));
					mImpactMsgAlert.setVisibility(View.GONE);
				}
			}
			mImpactCaptionTexts[k].setText(sb.toString());
		}

		for( int k =0; k< mCollisionEditIds.length; ++k){
			mImpactValueEdits[k] = (ExValueEditText)fragment
					.findViewById(R.id.impact_sensitivity_view)
					.findViewById(mCollisionEditIds[k]);
			mImpactValueEdits[k].setRange(SettingImpactSensitivity.getMaxRanges()[k],  0);
		}

		mOkButton.setOnClickListener(this);
		mApplyButton.setOnClickListener(this);
		// The switch writes straight into the working copy, so its state never needs reading back
		// from the view before apply.
		mAutoSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mTempInfo.autoSenseSetting =isChecked;
			}
		});
		mGetAutoModeButton.setOnClickListener(this);
		mGetCollisionValuesButton.setOnClickListener(this);
		mGetImpactValuesButton.setOnClickListener(this);

		// Both spinners list arms from createArrayAdapter; each item is an IntStringPair whose int
		// is the robot number.
		mCollisionTargetSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
		mCollisionTargetSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				IntStringPair selected =(IntStringPair)parent.getItemAtPosition(position);
				int targetArm = selected.getInt();
				// Ignores a selection that matches the arm already shown, such as one raised by
				// setSelection in updateToView.
				if( mCollisionRobot != targetArm ){
					// Order matters: the fields still show the old arm, so they are saved into its
					// working entry before the comparison and before updateCollisionView
					// overwrites them with the new arm.
					updateCollisionTempItem(mCollisionRobot);
					SettingCollisionSensitivity currnetSense =mCurrentInfo.getCollisionSensitivity(mCollisionRobot);
					SettingCollisionSensitivity tempSense =mTempInfo.getCollisionSensitivity(mCollisionRobot);

					if(currnetSense.isChanged(tempSense)) {
						// Passes the arm being left, so the dialog's answer applies to that arm
						// even though mCollisionRobot moves on below.
						confirmCollisionDataReadWithoutUpdate(mCollisionRobot);
					}
					updateCollisionView(targetArm);
					mCollisionRobot = targetArm;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		mImpactTargetSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
		mImpactTargetSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				IntStringPair selected =(IntStringPair)parent.getItemAtPosition(position);
				int targetArm = selected.getInt();
				// Same steps as the collision spinner, applied to the impact panel and
				// mImpactRobot.
				if( mImpactRobot != targetArm ){
					updateImpactTempItem(mImpactRobot);
					SettingImpactSensitivity currnetSense =mCurrentInfo.getImpactSensitivity(mImpactRobot);
					SettingImpactSensitivity tempSense =mTempInfo.getImpactSensitivity(mImpactRobot);
					if(currnetSense.isChanged(tempSense)) {
						confirmImpactDataReadWithoutUpdate(mImpactRobot);
					}
					updateImpactView(targetArm);
					mImpactRobot = targetArm;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// The Get buttons start enabled only if the link is good now; later changes arrive through
		// onUpdateConnectionStatus and onFinishReadCycle.
		setInputStatus(App.getCommManager().isCommunicationGood());
	}

	@Override
	protected int getSettingStringId() {
		return R.string.collision_sensitivity_setting;
	}
	@Override
	protected void updateToView() {
		super.updateToView();
		mAutoSettingSwitch.setChecked(mTempInfo.autoSenseSetting);
		mCollisionTargetSpinner.setSelection(
				((IntStringPairArrayAdapter)mCollisionTargetSpinner.getAdapter()).getPosition(mCollisionRobot));
		mImpactTargetSpinner.setSelection(
				((IntStringPairArrayAdapter)mImpactTargetSpinner.getAdapter()).getPosition(mImpactRobot));
		updateCollisionView(mCollisionRobot);
		updateImpactView(mImpactRobot);
	}

	@Override
	protected void updateFromView() {
		super.updateFromView();
		mTempInfo.autoSenseSetting =mAutoSettingSwitch.isChecked();
		mCollisionRobot =((IntStringPair)mCollisionTargetSpinner.getSelectedItem()).getInt();
		updateCollisionTempItem(mCollisionRobot);
		mImpactRobot =((IntStringPair)mImpactTargetSpinner.getSelectedItem()).getInt();
		updateImpactTempItem(mImpactRobot);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.batchitem_OkButton:
		case R.id.batchitem_ApplyButton:

			// OK and Apply share one path; only OK leaves the page afterwards.
			boolean back = (v.getId() == R.id.batchitem_OkButton);
			String canSetDataCheckResult =canSetData(mTempInfo);
			
			// A non-empty message means at least one field is out of range, so nothing is applied
			// and a message box shows it.
			if( canSetDataCheckResult !=null && canSetDataCheckResult.length()>0 ){
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.action_name_apply ,
						canSetDataCheckResult);
			}else{
				// Only a real difference leads to the confirm dialog; with no change, Apply does
				// nothing and OK just goes back.
				if(mCurrentInfo.isChanged(mTempInfo)){
					settingdCompleteWithAleart(back);
				} else if( back ) {
					App.BackPageStack(getActivity());
				}
			}
			break;
		case R.id.get_current_auto_setting_button:
			getCurrentAutoModeWithAlert();
			break;
		case R.id.get_current_collision_setting_button:
			// Both Get buttons use the same helper with their panel's robot and their own id, and
			// that id later decides where the reply goes.
			getCurrentCollisionWithAlert(mCollisionRobot, R.id.get_current_collision_setting_button);
			break;
		case R.id.get_current_impact_setting_button:
			getCurrentCollisionWithAlert(mImpactRobot, R.id.get_current_impact_setting_button);
			break;
		}
	}

	/**
	 * Builds a confirmation listing the auto-adjust flag and both panels with arm names from
	 * getStringResourceIdFor; the commit runs only when the user accepts.
	 */
	private void settingdCompleteWithAleart(final boolean back){
		final boolean backPage = back;
		int collisionRobotId = App.RobotArmType.getStringResourceIdFor(mCollisionRobot);
		int impactRobotId = App.RobotArmType.getStringResourceIdFor(mImpactRobot);

		StringBuilder sb =new StringBuilder();
		sb.append(getString(R.string.msg_alert_confirm_apply_setting)).append("\n\n");
		sb.append("- ").append(getString(R.string.collision_auto_sens_adjust)).append("\n");
		sb.append("- ").append(getString(R.string.collision_manual_setting)).append("(")
			.append(getString(collisionRobotId)).append(")\n");
		sb.append("- ").append(getString(R.string.impact_manual_setting)).append("(")
			.append(getString(impactRobotId)).append(")");

		AlertHelper.showMessageBox(
				getFragmentManager(),
				R.string.action_name_apply ,
				sb.toString(),
				true, new AlertHelperDialogData.AlertHelperOnClickListener(){

					@Override
					public boolean onClick(AlertHelperDialogData data) {
						_sThis().apllySetting(backPage);
						return true;
					}
			});
	}
	private void apllySetting(boolean backPage){
		//設定データへ反映
		mCurrentInfo.copyFrom(mTempInfo);
		App.getBatches().setChanged(mLevel1Folder);
		if( backPage ) {
			App.BackPageStack(getActivity());
		}
	
	}
	/**
	 * Returns null when all twelve fields pass isRange, otherwise the error text; it checks the
	 * fields on screen, hidden extra-axis fields included.
	 */
	private String canSetData(BatchSetting_SenseValues tempInfo){
		return mCollisionValueEdits[0].isRange() && mCollisionValueEdits[1].isRange() &&
				mCollisionValueEdits[2].isRange() && mCollisionValueEdits[3].isRange() &&
				mCollisionValueEdits[4].isRange() && mCollisionValueEdits[5].isRange() &&
				mImpactValueEdits[0].isRange() && mImpactValueEdits[1].isRange() &&
				mImpactValueEdits[2].isRange() && mImpactValueEdits[3].isRange() &&
				mImpactValueEdits[4].isRange() && mImpactValueEdits[5].isRange() ?
						null : getString(R.string.msg_alert_setting_value_error);
	}
	@Override
	public void onStart() {
		super.onStart();

		// Listener and cyclic status read are added here and removed in onStop in reverse order,
		// before super.onStop runs.
		App.getCommManager().addCmdListener(this);
		App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
	}

	@Override
	public void onStop() {
		App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
		App.getCommManager().removeCmdListener(this);
		super.onStop();

	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
		// setInputStatus still ANDs this with isCommunicationGood.
		setInputStatus(status);
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		// Fills a fresh command object from the cached result of the last cyclic read; the Get
		// buttons follow whether that read succeeded.
		GetRobotStatusCmd robotStateCommon =new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache( App.CommandParameter.getRobotStatusCmd_Common
				, robotStateCommon);
		if(robotStateCommon.isSucceeded()){
			setInputStatus(true);
		} else {
			setInputStatus(false);
		}
	}
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Stays true for the two command types handled here and becomes false for any other.
		boolean result = true;
		if( cmd instanceof ExecGetCollisionSenseStateCmd){
			if(cmd.isSucceeded()){
				ExecGetCollisionSenseStateCmd castedCmd = (ExecGetCollisionSenseStateCmd)cmd;
				// Sets only the switch; its change listener copies the flag into mTempInfo.
				mAutoSettingSwitch.setChecked(castedCmd.onOffFlag);
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.collision_auto_sens_adjust ,
						getString(R.string.msg_alert_completed_get_auto_sens_adjust));
			} else {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.collision_auto_sens_adjust ,
						getString(R.string.msg_alert_failed_to_get_auto_sens_adjust));
			}
			
		}else if( cmd instanceof ExecGetCollisionSenseSettingCmd){
			ExecGetCollisionSenseSettingCmd collisionCmd = (ExecGetCollisionSenseSettingCmd)cmd;
			// Saves both panels' fields first, because updateEditValues below rewrites both panels
			// from the working copy and would drop edits not yet saved.
			updateCollisionTempItem(mCollisionRobot);
			updateImpactTempItem(mImpactRobot);

			switch(mTappedButtonId){
			case R.id.get_current_collision_setting_button:
				if(cmd.isSucceeded()){
					// Stores into the arm named by nRobotNo in the finished command, which may
					// differ from the arm shown if the spinner changed while waiting; a failed
					// reply leaves the working copy as it was.
					SettingCollisionSensitivity collision = mTempInfo.getCollisionSensitivity(collisionCmd.nRobotNo);
					collision.copyFrom(collisionCmd.collisionSense);
					AlertHelper.showMessageBox(
							getFragmentManager(),
							R.string.collision_manual_setting ,
							getString(R.string.msg_alert_completed_get_collition_value_setting));
				} else {
					AlertHelper.showMessageBox(
							getFragmentManager(),
							R.string.collision_manual_setting ,
							getString(R.string.msg_alert_failed_to_get_collition_value_setting));
				}
				break;
			case R.id.get_current_impact_setting_button:
				if(cmd.isSucceeded()){
					// Indexes the impact list directly through getArrayIndex, where the collision
					// branch uses getCollisionSensitivity.
					SettingImpactSensitivity impact = mTempInfo.impactSensitivityList[BatchSetting_SenseValues.getArrayIndex(collisionCmd.nRobotNo)];
					impact.copyFrom(collisionCmd.impactSense);
					AlertHelper.showMessageBox(
							getFragmentManager(),
							R.string.impact_manual_setting ,
							getString(R.string.msg_alert_completed_get_collition_value_setting));
				}else{
					AlertHelper.showMessageBox(
							getFragmentManager(),
							R.string.impact_manual_setting ,
							getString(R.string.msg_alert_failed_to_get_collition_value_setting));
				}
				break;
			}
			// Refreshes both panels for the arms shown, whether or not the read succeeded.
			updateEditValues();
		} else {
			result =false;
		}
		return result;
	}

	private void getCurrentAutoModeWithAlert(){
		AlertHelper.showMessageBox(
				getFragmentManager(),
				R.string.collision_auto_sens_adjust ,
				String.format(getString(R.string.msg_alert_confirm_get_collition_value_setting))
				, true
				, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						_sThis().sendGetCollisionSenseStateCmd();
						return true;
					}
				});
	}
	private void getCurrentCollisionWithAlert(final int robot, final int id){
		// Set before the dialog opens, so it changes even if the user declines.
		mTappedButtonId =id;
		int titleId = (id == R.id.get_current_collision_setting_button )?
				R.string.collision_manual_setting : R.string.impact_manual_setting;

		AlertHelper.showMessageBox(
				getFragmentManager(),
				titleId ,
				String.format(getString(R.string.msg_alert_confirm_get_collition_value_setting))
				, true
				, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// robot is captured when the dialog opens, so the request names that arm
						// even if the spinner moves before Yes is pressed.
						_sThis().sendGetCollisionSenseSettingCmd(robot);
						return true;
					}
				});
	}
	
	/**
	 * Yes copies the robot's edited values into the folder-owned mCurrentInfo and calls
	 * setChanged. No throws the edits away by restoring mTempInfo from mCurrentInfo.
	 */
	private void confirmCollisionDataReadWithoutUpdate(final int robot)	{
		AlertHelper.showMessageBox(
				getFragmentManager(),
				R.string.collision_manual_setting ,
				String.format(getString(R.string.msg_alert_confirm_data_read_without_update))
				, true
				, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						SettingCollisionSensitivity currnetSense =_sThis().mCurrentInfo.getCollisionSensitivity(robot);
						SettingCollisionSensitivity tempSense =_sThis().mTempInfo.getCollisionSensitivity(robot);
						currnetSense.copyFrom(tempSense);
						App.getBatches().setChanged(_sThis().mLevel1Folder);
						return true;
					}
				}
				, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						SettingCollisionSensitivity currnetSense =_sThis().mCurrentInfo.getCollisionSensitivity(robot);
						SettingCollisionSensitivity tempSense =_sThis().mTempInfo.getCollisionSensitivity(robot);
						tempSense.copyFrom(currnetSense);
						return true;
					}
				});
	}
	
	/**
	 * Same Yes and No handling as confirmCollisionDataReadWithoutUpdate, applied to the impact
	 * entry of the given arm.
	 */
	private void confirmImpactDataReadWithoutUpdate(final int robot)	{
		AlertHelper.showMessageBox(
				getFragmentManager(),
				R.string.impact_manual_setting ,
				String.format(getString(R.string.msg_alert_confirm_data_read_without_update))
				, true
				, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						SettingImpactSensitivity currnetSense =_sThis().mCurrentInfo.getImpactSensitivity(robot);
						SettingImpactSensitivity tempSense =_sThis().mTempInfo.getImpactSensitivity(robot);
						currnetSense.copyFrom(tempSense);
						App.getBatches().setChanged(_sThis().mLevel1Folder);
						return true;
					}
				}
				, new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						SettingImpactSensitivity currnetSense =_sThis().mCurrentInfo.getImpactSensitivity(robot);
						SettingImpactSensitivity tempSense =_sThis().mTempInfo.getImpactSensitivity(robot);
						tempSense.copyFrom(currnetSense);
						return true;
					}
				});
	}

	/**
	 * Queues the request and returns pushWriteRequest's result; the reply is handled in
	 * onCompleteWriteCmd.
	 */
	private boolean sendGetCollisionSenseStateCmd(){
		ExecGetCollisionSenseStateCmd cmd =new ExecGetCollisionSenseStateCmd();
		return App.getCommManager().pushWriteRequest(cmd);
	}

	private boolean sendGetCollisionSenseSettingCmd(int robot){
		ExecGetCollisionSenseSettingCmd cmd = new ExecGetCollisionSenseSettingCmd();
		// onCompleteWriteCmd reads nRobotNo from the finished command to pick the entry to fill.
		cmd.nRobotNo =robot;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	private void setInputStatus(boolean con){
		// The Get buttons need both the caller's status and a good link; for example, status true
		// with a bad link still disables all three.
		con = con && App.getCommManager().isCommunicationGood();
		AppHelper.setButtonVisual(mGetAutoModeButton, con);
		AppHelper.setButtonVisual(mGetCollisionValuesButton, con);
		AppHelper.setButtonVisual(mGetImpactValuesButton, con);
	}

	/**
	 * Unlike updateCollisionView and updateImpactView, this leaves extra-axis visibility
	 * unchanged.
	 */
	private void updateEditValues(){
		SettingCollisionSensitivity collisionValues =mTempInfo.getCollisionSensitivity(mCollisionRobot);
		for(int t=0; t<mCollisionValueEdits.length; ++t){
			mCollisionValueEdits[t].setText(String.valueOf(collisionValues.getSenseValue(t)));
		}
		SettingImpactSensitivity impactValues =mTempInfo.getImpactSensitivity(mImpactRobot);
		for(int t=0; t<mImpactValueEdits.length; ++t){
			mImpactValueEdits[t].setText(String.valueOf(impactValues.getSenseValue(t)));
		}
	}

	/**
	 * Slots 4 and 5 follow the arm's first and second extra axis. A type of 0 hides them with
	 * INVISIBLE, which keeps their layout space, while their values stay in the working copy.
	 */
	private void setCollisionExtAxisState(int armType, ExtAxisTypes extAxis){
		int ext1 = extAxis.getExtAxisType(armType, 1);
		int ext2 = extAxis.getExtAxisType(armType, 2);
		mCollisionCaptionTexts[4].setVisibility((ext1 != 0)? View.VISIBLE :View.INVISIBLE);
		mCollisionValueEdits[4].setVisibility((ext1 != 0)? View.VISIBLE :View.INVISIBLE);
		mCollisionCaptionTexts[5].setVisibility((ext2 != 0)? View.VISIBLE :View.INVISIBLE);
		mCollisionValueEdits[5].setVisibility((ext2 != 0)? View.VISIBLE :View.INVISIBLE);
	}

	/**
	 * Impact-panel counterpart of setCollisionExtAxisState.
	 */
	private void setImpactExtAxisState(int armType, ExtAxisTypes extAxis){
		int ext1 = extAxis.getExtAxisType(armType, 1);
		int ext2 = extAxis.getExtAxisType(armType, 2);
		mImpactCaptionTexts[4].setVisibility((ext1 != 0)? View.VISIBLE :View.INVISIBLE);
		mImpactValueEdits[4].setVisibility((ext1 != 0)? View.VISIBLE :View.INVISIBLE);
		mImpactCaptionTexts[5].setVisibility((ext2 != 0)? View.VISIBLE :View.INVISIBLE);
		mImpactValueEdits[5].setVisibility((ext2 != 0)? View.VISIBLE :View.INVISIBLE);
	}

	/**
	 * Reads all six fields, hidden ones included, through StringHelper.intOf into the given arm's
	 * entry; the caller must pass the arm the fields currently show.
	 */
	private void updateCollisionTempItem(int robot){
		SettingCollisionSensitivity settingCollision =mTempInfo.getCollisionSensitivity(robot);
		for( int i =0; i< mCollisionValueEdits.length; ++i){
			settingCollision.setSenseValue(i, StringHelper.intOf( mCollisionValueEdits[i]));
		}
	}

	private void updateImpactTempItem(int robot){
		SettingImpactSensitivity settingImpact =mTempInfo.getImpactSensitivity(robot);
		for( int i =0; i< mImpactValueEdits.length; ++i){
			settingImpact.setSenseValue(i, StringHelper.intOf( mImpactValueEdits[i]));
		}
	}
	
	/**
	 * Loads the given arm from the working copy into the fields, then sets extra-axis visibility
	 * from the comm manager's axis data.
	 */
	private void updateCollisionView(int robot){
		SettingCollisionSensitivity collisionSet =mTempInfo.getCollisionSensitivity(robot);
		for( int i =0; i< mCollisionValueEdits.length; ++i){
			mCollisionValueEdits[i].setText(String.valueOf(collisionSet.getSenseValue(i)));
		}
		setCollisionExtAxisState(robot, App.getCommManager().getExtAxis());
	}

	/**
	 * Impact-panel counterpart of updateCollisionView.
	 */
	private void updateImpactView(int robot){
		SettingImpactSensitivity impactSet =mTempInfo.getImpactSensitivity(robot);
		for( int i =0; i< mImpactValueEdits.length; ++i){
			mImpactValueEdits[i].setText(String.valueOf(impactSet.getSenseValue(i)));
		}
		setImpactExtAxisState(robot, App.getCommManager().getExtAxis());
	}
}
