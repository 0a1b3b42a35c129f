/*
 * Transfers robot work data between the app's batch tree and a connected controller, in both
 * directions, from a fragment that shows download and upload buttons. A download first validates
 * one level-1 work on a worker thread. It then flattens the work into an ordered list of write
 * commands under transaction 10003, renumbers them and queues them on the communication manager.
 * onCompleteWriteCmd tracks remaining capacity and progress until the TransactionEndCmd completes.
 * An upload reads the level-1 summary under transaction 10001, then builds App.mUploadingFolder
 * from replies under transaction 10002; each handler queues reads for the next tree level until
 * the reply carrying the highest issued sub id ends it. State is shared through statics: sThis
 * routes dialog and thread callbacks to the newest instance, sProgressHandle marks an open
 * progress dialog, and App.mButtonEnableFlag and App.mRobotWriteSendingCmdCount gate new transfers
 * and number the commands.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.PerformanceTimer;
import jp.dravador.common.StringHelper;
import jp.dravador.common.TimeHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecCompleteUpdateCmd;
import jp.dravador.robotteacher2.communication.ExecGetLevel1SettingCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.MultipleWriteCmdBase;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendArgumentSetting;
import jp.dravador.robotteacher2.communication.SendBatchBaseShift;
import jp.dravador.robotteacher2.communication.SendBatchBranchCondition;
import jp.dravador.robotteacher2.communication.SendBatchBranchCounterCal;
import jp.dravador.robotteacher2.communication.SendBatchBranchCounterSet;
import jp.dravador.robotteacher2.communication.SendBatchBranchLabel;
import jp.dravador.robotteacher2.communication.SendBatchChangeIO;
import jp.dravador.robotteacher2.communication.SendBatchConvSyncEnd;
import jp.dravador.robotteacher2.communication.SendBatchConvSyncStart;
import jp.dravador.robotteacher2.communication.SendBatchCooperateBegin;
import jp.dravador.robotteacher2.communication.SendBatchCooperateEnd;
import jp.dravador.robotteacher2.communication.SendBatchHandOperation;
import jp.dravador.robotteacher2.communication.SendBatchHandSetting;
import jp.dravador.robotteacher2.communication.SendBatchInterfereCheck;
import jp.dravador.robotteacher2.communication.SendBatchMeasure;
import jp.dravador.robotteacher2.communication.SendBatchMove;
import jp.dravador.robotteacher2.communication.SendBatchParallelBegin;
import jp.dravador.robotteacher2.communication.SendBatchParallelEnd;
import jp.dravador.robotteacher2.communication.SendBatchPedestal;
import jp.dravador.robotteacher2.communication.SendBatchProgramCall;
import jp.dravador.robotteacher2.communication.SendBatchReturn;
import jp.dravador.robotteacher2.communication.SendBatchStop;
import jp.dravador.robotteacher2.communication.SendBatchSubProgramCall;
import jp.dravador.robotteacher2.communication.SendBatchVisionExe;
import jp.dravador.robotteacher2.communication.SendBatchWaitConveyor;
import jp.dravador.robotteacher2.communication.SendBatchWaitIO;
import jp.dravador.robotteacher2.communication.SendBranchConditionDetail;
import jp.dravador.robotteacher2.communication.SendGetArgumentSetting;
import jp.dravador.robotteacher2.communication.SendGetBranchConditionDetail;
import jp.dravador.robotteacher2.communication.SendGetCollisionSenseSettingCmd;
import jp.dravador.robotteacher2.communication.SendGetCollisionSenseStateCmd;
import jp.dravador.robotteacher2.communication.SendGetHomeParametersCmd;
import jp.dravador.robotteacher2.communication.SendGetKeyenceConveyorVisionSettingCmd;
import jp.dravador.robotteacher2.communication.SendGetLevel1SettingOptionCmd;
import jp.dravador.robotteacher2.communication.SendGetLevel2Conditions;
import jp.dravador.robotteacher2.communication.SendGetLevel2Setting;
import jp.dravador.robotteacher2.communication.SendGetLevel2SettingConveyorVision;
import jp.dravador.robotteacher2.communication.SendGetLevel3Detail;
import jp.dravador.robotteacher2.communication.SendGetOriginSettingCmd;
import jp.dravador.robotteacher2.communication.SendGetPositionVariableSetting;
import jp.dravador.robotteacher2.communication.SendGetReturnHomeOptionCmd;
import jp.dravador.robotteacher2.communication.SendGetSettingFrameCoordinateCmd;
import jp.dravador.robotteacher2.communication.SendGetSettingHandCollectionCmd;
import jp.dravador.robotteacher2.communication.SendGetSettingLowSpeedAreaCmd;
import jp.dravador.robotteacher2.communication.SendGetSettingRegisteredTeachingCmd;
import jp.dravador.robotteacher2.communication.SendGetStateLowSpeedAreaCmd;
import jp.dravador.robotteacher2.communication.SendGetVisionResultCmd;
import jp.dravador.robotteacher2.communication.SendGetVisionTableCmd;
import jp.dravador.robotteacher2.communication.SendGetVisionTableCountCmd;
import jp.dravador.robotteacher2.communication.SendGetWorkPoint;
import jp.dravador.robotteacher2.communication.SendGetWorkTransferStateCmd;
import jp.dravador.robotteacher2.communication.SendGetWorkpieceTitleCmd;
import jp.dravador.robotteacher2.communication.SendLevel1Setting;
import jp.dravador.robotteacher2.communication.SendLevel2Setting;
import jp.dravador.robotteacher2.communication.SendPositionVariableSetting;
import jp.dravador.robotteacher2.communication.SendSetCollisionSenseSettingCmd;
import jp.dravador.robotteacher2.communication.SendSetCollisionSenseStateCmd;
import jp.dravador.robotteacher2.communication.SendSetHomeParametersCmd;
import jp.dravador.robotteacher2.communication.SendSetLevel1SettingOptionCmd;
import jp.dravador.robotteacher2.communication.SendSetLevel2ConditionCmd;
import jp.dravador.robotteacher2.communication.SendSetLevel2SettingConveyorVisionCmd;
import jp.dravador.robotteacher2.communication.SendSetLevel2SettingKeyenceConveyorVisionCmd;
import jp.dravador.robotteacher2.communication.SendSetOriginSettingCmd;
import jp.dravador.robotteacher2.communication.SendSetReturnHomeOptionCmd;
import jp.dravador.robotteacher2.communication.SendSetSettingFrameCoordinateCmd;
import jp.dravador.robotteacher2.communication.SendSetSettingHandCollectionCmd;
import jp.dravador.robotteacher2.communication.SendSetSettingLowSpeedAreaCmd;
import jp.dravador.robotteacher2.communication.SendSetSettingRegisteredTeachingCmd;
import jp.dravador.robotteacher2.communication.SendSetStateLowSpeedAreaCmd;
import jp.dravador.robotteacher2.communication.SendSetVisioTableCmd;
import jp.dravador.robotteacher2.communication.SendSetVisionTableCountCmd;
import jp.dravador.robotteacher2.communication.SendSetWorkpieceTitleCmd;
import jp.dravador.robotteacher2.communication.SendWorkPoint;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.ArgumentData;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchFolderRoot;
import jp.dravador.robotteacher2.project.BatchFolderSubProgram;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_BasePosiShift;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCondition;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCounterCal;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCounterSet;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchLabel;
import jp.dravador.robotteacher2.project.BatchItemInfo_ChangeIO;
import jp.dravador.robotteacher2.project.BatchItemInfo_Condition;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncStart;
import jp.dravador.robotteacher2.project.BatchItemInfo_CooperateBegin;
import jp.dravador.robotteacher2.project.BatchItemInfo_CooperateEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_HandOperation;
import jp.dravador.robotteacher2.project.BatchItemInfo_HandSetting;
import jp.dravador.robotteacher2.project.BatchItemInfo_InterfereCheck;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMeasure;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterPedestal;
import jp.dravador.robotteacher2.project.BatchItemInfo_Measure;
import jp.dravador.robotteacher2.project.BatchItemInfo_Move;
import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelBegin;
import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pedestal;
import jp.dravador.robotteacher2.project.BatchItemInfo_ProgramCall;
import jp.dravador.robotteacher2.project.BatchItemInfo_Return;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingConveyorVision;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingHandCollect;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingRegisteredTeaching;
import jp.dravador.robotteacher2.project.BatchItemInfo_Stop;
import jp.dravador.robotteacher2.project.BatchItemInfo_SubProgramCall;
import jp.dravador.robotteacher2.project.BatchItemInfo_VisionExe;
import jp.dravador.robotteacher2.project.BatchItemInfo_WaitConveyor;
import jp.dravador.robotteacher2.project.BatchItemInfo_WaitIO;
import jp.dravador.robotteacher2.project.BatchItemInfo_Workpiece;
import jp.dravador.robotteacher2.project.BatchItemOfflineDataBackup;
import jp.dravador.robotteacher2.project.BatchSetting_HomePosition;
import jp.dravador.robotteacher2.project.BatchSetting_LowSpeedArea;
import jp.dravador.robotteacher2.project.BatchSetting_SenseValues;
import jp.dravador.robotteacher2.project.ConditionDetail;
import jp.dravador.robotteacher2.project.ControlEnableForDownload;
import jp.dravador.robotteacher2.project.KeyenceConveyorVisionValidatorException;
import jp.dravador.robotteacher2.project.PgArgumentDataValidator;
import jp.dravador.robotteacher2.project.PositionVariable;
import jp.dravador.robotteacher2.project.SettingHomePosiParameter;
import jp.dravador.robotteacher2.project.SettingLowSpeedArea;
import jp.dravador.robotteacher2.project.SubProgramValidatorException;
import jp.dravador.robotteacher2.project.WorkdataValidatorException;

/**
 * 「ロボット」メニュータブのデータ転送フラグメントです。
 */
public class RobotDownloadFragment extends Fragment implements MultiStackManager.MultiStackFragment,
		RobotCommManager.RobotCommOwnerCallback, RobotCommManager.RobotCommCmdCallback,
		View.OnClickListener{
	/**
	 * Key under which the creator is registered with the multistack and the name reported by
	 * onGetFragmentClassName; both must match for the multistack to recreate this fragment.
	 */
	private static final String MULTISTACK_CLASSNAME = "RobotDownloadFragment";
	/**
	 * Bundle keys for the saved scroll offset and the name of the work being downloaded;
	 * onSaveInstanceState writes both, onCreate reads the folder name and onCreateView reads the
	 * scroll offset.
	 */
	private static final String ARG_SCROLL_POS = "ScrollPosition";
	private static final String ARG_FOLDER_NAME = "FolderName";
	
	/**
	 * Static reference to the most recently constructed instance. Dialog listeners, group buttons
	 * and the validation thread call through it, so they act on whichever fragment was built last
	 * rather than on the one that created them. Every constructor overwrites it.
	 */
	private static RobotDownloadFragment sThis = null;

	static {
		// マルチスタックにクラス登録します。
		RobotDownloadFragment.registerMultiStackFragment();
	}

	/**
	 * Besides publishing itself through sThis, the default constructor makes this instance the
	 * multistack's current fragment, so building one has effects beyond the object itself.
	 */
	public RobotDownloadFragment(){
		super();
		sThis = this;

		// マルチスタックに自身を登録します。
		App.getMultiStack().setCurrentFragment(this);
	}
	
	/**
	 * Constructor used by the registered multistack creator. It registers like the default
	 * constructor and then attaches the given bundle as arguments, so onCreate and onCreateView
	 * can restore from it.
	 */
	@SuppressLint("ValidFragment")
	public RobotDownloadFragment(Bundle args){
		super();
		sThis = this;

		// マルチスタックに自身を登録します。
		App.getMultiStack().setCurrentFragment(this);

		// A null bundle becomes an empty one, so setArguments always receives an object and the
		// restore code later finds no keys rather than no bundle.
		if(args == null){
			args = new Bundle();
		}
		setArguments(args);
	}
	
	/**
	 * Always updates sThis but only registers with the multistack when isCreate is true, for
	 * building an instance without making it the current fragment.
	 */
	@SuppressLint("ValidFragment")
	public RobotDownloadFragment(boolean isCreate){
		super();
		sThis = this;
		if(isCreate){
			// マルチスタックに自身を登録します。
			App.getMultiStack().setCurrentFragment(this);
		}
	}
	
	/**
	 * Static accessor for the same key, usable without an instance.
	 */
	public static String getMultiStackClassName(){
		return MULTISTACK_CLASSNAME;
	}

	/**
	 * クラス名からフラグメントのインスタンスを生成します。
	 * <pre>MultiStackManagerにクラス名登録するメソッドです。</pre>
	 */
	private static void registerMultiStackFragment(){
		// Runs once, from the static initializer when the class loads. The creator lets the
		// multistack rebuild this fragment from a saved bundle through the Bundle constructor.
		App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME, 
				new MultiStackManager.MultiStackFragmentCreator() {
				
				@Override
				public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle args) {
					return new RobotDownloadFragment(args);
				}
			});
	}

	@Override
	public String onGetFragmentClassName() {
		return MULTISTACK_CLASSNAME;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
		// nScrollPos holds the offset captured by updateFromView in onPause rather than a fresh
		// read of the ScrollView; the folder name lets error messages locate a failing step after
		// recreation.
		outState.putInt(ARG_SCROLL_POS, nScrollPos);
		outState.putString(ARG_FOLDER_NAME, mFolderName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// chooseFragmentBundle selects the bundle to restore from. The folder name is only
		// replaced when the key is present, so otherwise it keeps its empty default.
		Bundle savedData = App.chooseFragmentBundle(this, savedInstanceState);
		if(savedData != null){
			if(savedData.containsKey(ARG_FOLDER_NAME)){
				mFolderName = savedData.getString(ARG_FOLDER_NAME);
			}
		}
		
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the screen and wires the two transfer buttons to onClick; group-select buttons,
		// when enabled, get their own listeners further down.
		View v = inflater.inflate(R.layout.fragment_robot_download, container, false);
		// レイアウト
		mScrollView = (ScrollView) v.findViewById(R.id.scrollView);
		mContentsView = v.findViewById(android.R.id.content);
		mEmptyView = v.findViewById(android.R.id.empty);
		mEmptyText = (TextView) v.findViewById(R.id.empty_text);
		mDownloadLayout = (LinearLayout) v.findViewById(R.id.robotwrite_download);
		mUploadLayout = (LinearLayout) v.findViewById(R.id.robotwrite_upload);
		mGroupSelectDownloadLayout = (LinearLayout)v.findViewById(R.id.group_select_download_view);
		mDownloadLayout.setOnClickListener(this);
		mUploadLayout.setOnClickListener(this);
		
		// The scroll offset is restored here rather than in onCreate; onResume later applies it to
		// the ScrollView through updateToView.
		Bundle savedData = App.chooseFragmentBundle(this, savedInstanceState);
		if(savedData != null){
			if(savedData.containsKey(ARG_SCROLL_POS)){
				nScrollPos = savedData.getInt(ARG_SCROLL_POS);
			}
		}
		// Initial visibility and button states come from the manager's cached status, so the
		// screen is right before the first read cycle reaches onFinishReadCycle.
		changeContentsEmptyView(App.getCommManager().isCommunicationGood(), App.getRobotPanelStatus());
		updateControlViewStatus(App.getRobotPanelStatus(), App.getRobotModeStatus());

		// Group-select mode needs both the h0001 function switch and the groupDownloadEnable
		// setting. When it is on, the single download button is hidden and one button per work
		// takes its place.
		boolean isVisibleGroupSelect =
			App.getSetting().getSetting().switchFunctionOptions.h0001 &&
			App.getSetting().getSetting().groupDownloadEnable;

		mDownloadLayout.setVisibility(isVisibleGroupSelect ? View.GONE : View.VISIBLE);
		mGroupSelectDownloadLayout.setVisibility(isVisibleGroupSelect ? View.VISIBLE : View.GONE);
		
		if (isVisibleGroupSelect) {
			// The list is cleared because onCreateView can run again for the same instance, and
			// the old buttons belonged to the previous layout.
			this.GroupSelectButtonList.clear();
			BatchFolder root = App.getBatches().getRoot();
			// An empty root adds no buttons, leaving the group area visible but blank.
			if (0 != root.items.size()) {
				ArrayList<BatchComponent> componentList = new ArrayList<BatchComponent>();
				// Collected with the same arguments downloadStep1WithAlert uses, so the buttons
				// offer the same works that the selection dialog lists.
				root.getAllItems(componentList, true, 1);
				for (BatchComponent component : componentList) {
					// Final copy so the click listener can capture the name shown on the button.
					final String groupName = component.getName();
					Button groupSelectButton = new Button(v.getContext());
					groupSelectButton.setText(groupName);
					groupSelectButton.setTextColor(Color.WHITE);
					groupSelectButton.setBackgroundResource(R.drawable.button_grayishblue_stateful);
					groupSelectButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Routed through sThis, so the click is handled by the newest fragment
							// instance.
							RobotDownloadFragment.sThis.downloadStartForGroupSelect(groupName);
						}
					});
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// setMargins takes pixels: 24 on the left and right, 16 on the top and bottom,
					// with no scaling for screen density.
					params.setMargins(24, 16, 24, 16);
					mGroupSelectDownloadLayout.addView(groupSelectButton, params);
					this.GroupSelectButtonList.add(groupSelectButton);
				}
			}
		}
		
		return v;
	}

	/**
	 * グループセレクトメニューからのダウンロード開始のOnClickイベント
	 * @param groupName グループ名
	 */
	private void downloadStartForGroupSelect(String groupName) {
		// Applies the same guards as downloadStep1WithAlert plus an online-edit check. The order
		// is online edit, button lock or open progress, running robot, pending transfer, then
		// model type. The first guard that fails either shows its message or returns silently.
		if(App.onlineEditState.isStateOn()){
			AlertHelper.showMessageBox(getFragmentManager(), R.string.online_edit_mode_on,
					getString(R.string.msg_alert_online_can_not_use_dl_and_ul));
			return;
		}
		
		// Returns silently while buttons are locked or a progress handle is still set, so a second
		// tap during a transfer does nothing.
		if (!App.mButtonEnableFlag || sProgressHandle != 0){
			return;
		}
		
		GetRobotStatusCmd robotState = new GetRobotStatusCmd();
		// Reads the robot mode from the cycle-read cache filled by the registered status read; no
		// new request is sent.
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotState);
		if (App.RobotModeState.checkRunning(robotState.robotMode)) {
			AlertHelper.showMessageBox(getFragmentManager(), R.string.title_robot_monitor,
					getString(R.string.msg_alert_can_not_download_in_running));
			return;
		}
		// Any pending summary read (10001), download (10003) or upload (10002) transaction blocks
		// a new download.
		if (App.getCommManager().isExistTransaction(10001L)
				|| App.getCommManager().isExistTransaction(10003L)
				|| App.getCommManager().isExistTransaction(10002L)){
			AlertHelper.showMessageBox(getFragmentManager(), R.string.title_robot_monitor,
					getString(R.string.msg_alert_can_not_start_batch_sendrecv));
			return;
		}
		BatchFolder root = App.getBatches().getRoot();
		// With an empty root nothing happens and no message is shown.
		if (root.items.size() != 0) {
			// The button text is looked up as a path string with the " / " separator, and the
			// result is cast to BatchFolderLevel1.
			BatchFolderLevel1 batchFolderLevel1 =
				(BatchFolderLevel1)root.getComponentByPathString(" / ",groupName,true);
			// Data built for another robot model or controller type is refused before any dialog
			// opens.
			if (!App.getCommManager().isSameModelType(batchFolderLevel1.robotModelType, batchFolderLevel1.controllerType)) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_model_type,
						getString(R.string.msg_alert_disable_send_data_for_model_diff));
				return;
			}
			// Continues to the confirmation dialog, with the group name shown as the work's path.
			sThis.downloadStep2WithAlert(batchFolderLevel1, groupName);
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Registers for owner events, command completions and the periodic status read; onStop
		// removes the three registrations in reverse order.
		App.getCommManager().addOwnerListener(this);
		App.getCommManager().addCmdListener(this);
		// This cycle read feeds onFinishReadCycle and the cache that the download guards read.
		App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
	}

	@Override
	public void onStop(){
		App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
		App.getCommManager().removeCmdListener(this);
		App.getCommManager().removeOwnerListener(this);
		super.onStop();
	}
	
	@Override
	public void onResume(){
		// Restores the scroll position before the fragment resumes. The offset comes either from
		// saved state or from the last onPause.
		updateToView();
		
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
		// Captures the scroll offset so onSaveInstanceState and the next onResume can reuse it.
		updateFromView();
	}

	public void updateToView(){
		// AppHelper.setScrollPos applies the stored offset to the ScrollView.
		AppHelper.setScrollPos(this, mScrollView, nScrollPos);
	}
	
	public void updateFromView(){
		nScrollPos = mScrollView.getScrollY();
	}

	/** 進捗表示ダイアログのハンドル値 */
	private static long sProgressHandle = 0;
	private ScrollView mScrollView = null;
	private View mContentsView = null;
	/**
	 * The empty view and its text replace the content area while no robot is connected;
	 * changeContentsEmptyView switches between the two.
	 */
	private View mEmptyView = null;
	private TextView mEmptyText = null;
	/**
	 * Last known vertical scroll offset, kept across pause and recreation.
	 */
	private int nScrollPos = 0;

	/** ダウンロード中のワーク名 */
	private String mFolderName = "";
	/**
	 * Remaining controller memory reported by the most recent transfer-state reply;
	 * completeDownload shows it as a percentage.
	 */
	private int resutlCapacity = 0;

	private LinearLayout mDownloadLayout = null;
	private LinearLayout mUploadLayout = null;
	private LinearLayout mGroupSelectDownloadLayout = null;
	/**
	 * Buttons created for group-select mode in the current layout.
	 */
	private List<Button> GroupSelectButtonList = new ArrayList<Button>();
	
	/**
	 * ダウンロードの最初のアラート（転送するワークの選択）を表示します。
	 */
	private void downloadStep1WithAlert(){

		// Same lock as the other entry points: a released-button flag of false or a non-zero
		// progress handle means another dialog or transfer is active.
		if (!App.mButtonEnableFlag || sProgressHandle != 0){
			return;
		}

		GetRobotStatusCmd robotState = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotState);
		// Downloading into a running robot is refused, judged from the cached mode.
		if (App.RobotModeState.checkRunning(robotState.robotMode)) {
			AlertHelper.showMessageBox(getFragmentManager(), R.string.title_robot_monitor,
					getString(R.string.msg_alert_can_not_download_in_running));
			return;
		}
		if (App.getCommManager().isExistTransaction(10001L)
				|| App.getCommManager().isExistTransaction(10003L)
				|| App.getCommManager().isExistTransaction(10002L)){
			AlertHelper.showMessageBox(getFragmentManager(), R.string.title_robot_monitor,
					getString(R.string.msg_alert_can_not_start_batch_sendrecv));
			return;
		}
		
		// Final so the item dialog's selection listener can resolve the chosen path against the
		// same root.
		final BatchFolder root = App.getBatches().getRoot();
		if (root.items.size() != 0) {
			final ArrayList<String> allPath = new ArrayList<String>();
			ArrayList<BatchComponent> listComponent = new ArrayList<BatchComponent>();
			root.getAllItems(listComponent, true, 1);
			// Each work's path is rendered with " / "; onSelectedItem turns the chosen string back
			// into a component with the same separator.
			for (BatchComponent comp: listComponent) {
				allPath.add(comp.getPath().ToPathString(" / "));
			}
			// The array index equals the dialog position, so the select value received later
			// indexes strItems directly.
			final String[] strItems = new String[allPath.size()];
			int i = 0;
			for (String path: allPath) {
				strItems[i] = path;
				i++;
			}

			AlertHelperDialogData data = new AlertHelperDialogData();
			data.caption = R.string.msg_alert_confirm_select_batch_folder;
			// No OK button: choosing an item is the confirmation, and Cancel is the only other way
			// out.
			data.useOkButton = false;
			data.useCancelButotn = true;
			data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener(){
					@Override
					public String[] onCreateItems(Context activity,
							AlertHelperDialogData dlgData) {
						return strItems;
					}

					@Override
					public void onSelectedItem(Context activity,
							AlertHelperDialogData dlgData, int select) {
						// The lock is released before the model check so that a mismatch message
						// leaves the buttons usable; downloadStep2WithAlert takes the lock again.
						App.mButtonEnableFlag = true;
						String strPath = strItems[select];
						// Resolved by path string and cast to BatchFolderLevel1.
						BatchComponent comp = root.getComponentByPathString(" / ", strPath, true);
						BatchFolderLevel1 batchFolderLevel1 = (BatchFolderLevel1)comp;
						if (!App.getCommManager().isSameModelType(batchFolderLevel1.robotModelType, batchFolderLevel1.controllerType)) {
							AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_model_type,
									getString(R.string.msg_alert_disable_send_data_for_model_diff));
							return;
						}
						sThis.downloadStep2WithAlert(batchFolderLevel1, strPath);
					}
				};
				// Cancelling only releases the button lock taken just before the dialog opens.
				data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						App.mButtonEnableFlag = true;
						return true;
					}
				};

				// Locks the transfer buttons while the selection dialog is open.
				App.mButtonEnableFlag = false;
				AlertHelper.showDialog(getFragmentManager(), data);
		}
	}

	/**
	 * ダウンロードの確認アラートを表示します。
	 * @param level1 転送対象のワーク
	 * @param strPath 表示するワークのパス
	 */
	private void downloadStep2WithAlert(final BatchFolderLevel1 level1, final String strPath) {
		// Locks the buttons for the confirmation dialog. Cancel releases them; OK keeps them
		// locked through the progress dialog.
		App.mButtonEnableFlag = false;
		
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.transfer_to_robot;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		// The OK and Cancel listeners are attached inside onCreateView because the OK handler
		// reads the switch, which only exists once this layout is inflated.
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context activity, AlertHelperDialogData dlgData) {
				View layout = LayoutInflater.from(activity).inflate(R.layout.fragment_alert_download_work_data, null);
				final TextView downloadNote = (TextView)layout.findViewById(R.id.download_note_text);
				final TextView groupSettingCaption = (TextView)layout.findViewById(R.id.group_setting_download_caption);
				final Switch enableSwitch = (Switch)layout.findViewById(R.id.group_setting_download_switch);
				final TextView groupSettingNote = (TextView)layout.findViewById(R.id.group_setting_download_note_text);
				StringBuilder sb1 = new StringBuilder();
				int maxStep;
				// Step warning threshold: 3000 for a type-D controller, 20000 otherwise. At or
				// above it a warning line is prepended, but the download is not blocked. For
				// example, 3000 steps on a type-D controller shows the warning; 2999 does not.
				if (App.isControllerTypeOfTypeD()) {
					maxStep = 3000;
				}
				else {
					maxStep = 20000;
				}
				if (level1.getStepCount() >= maxStep) {
					sb1.append(String.format(sThis.getString(R.string.msg_alert_status_max_download_step), maxStep)).append("\n");
				}
				// Confirmation text followed by the work's path in brackets on a new line.
				sb1.append(sThis.getString(R.string.msg_alert_confirm_batchwriting))
					.append(String.format("\n[%s]", strPath));
				downloadNote.setText(sb1.toString());
				
				// Without group-setting transfer, the caption, switch and note are hidden. The OK
				// handler still reads the hidden switch's checked state.
				if(!App.getSetting().getSetting().switchFunctionOptions.isTransferGroupSetting()){
					groupSettingCaption.setVisibility(View.GONE);
					enableSwitch.setVisibility(View.GONE);
					groupSettingNote.setVisibility(View.GONE);
				}else{
					StringBuilder sb2 = new StringBuilder();
					sb2.append(sThis.getString(R.string.msg_alert_group_setting_download_note));
					// An extra note is added when getUseCubicS() is true, the case in which
					// makeDownloadCommands leaves out the low-speed area settings.
					if(App.getCommManager().getUseCubicS()){
						sb2.append("\n").append(sThis.getString(R.string.msg_alert_cubics_enable_low_speed_area_note));
					}
					groupSettingNote.setText(sb2.toString());
					// The note starts hidden and then follows the switch through the listener
					// attached next.
					groupSettingNote.setVisibility(View.GONE);
					
					enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							groupSettingNote.setVisibility(isChecked ? View.VISIBLE : View.GONE);
						}
					});
				}
				
				// OK opens an indeterminate progress dialog and moves validation and command
				// building to a worker thread, so the UI thread stays free while the whole work is
				// checked and flattened.
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						sThis.openProgressDialog(R.string.transfer_to_robot, sThis.getString(R.string.msg_alert_check_batches_before_download), 0, 0);
						Thread checkThread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Polls every 10 ms, up to 300 times (about 3 seconds), until the
								// progress dialog is showing, then validates once. If the dialog
								// never shows, the loop ends with count at 300 and msg still
								// holding the fallback text, which is then shown as the error.
								int max = 300;
								int count = 0;
								String msg = "unexpected error";
								while (count < max) {
									try {
										Thread.sleep(10);
										if (!AlertHelper.isProgressShowing(sProgressHandle))
										{
											count++;
											continue;
										}
										// null means every check passed; any other value is the
										// message to show.
										msg = sThis.validateTransferData(level1);
									} catch (Exception e) {
										// An exception leaves msg at its earlier value, the
										// fallback text, and falls through to break, so the
										// transfer is reported as failed and not started.
										e.printStackTrace();
									}
									break;
								}
								// Waits without limit until the progress fragment can be operated
								// on, so closing it does not run ahead of the fragment transaction
								// that shows it.
								while (!AlertHelper.canOperateProgressFragment(sProgressHandle))
								{
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								sThis.closeProgressDialog();

								// On failure a message box replaces the progress dialog. On
								// success a horizontal progress dialog with max 1 is opened, and
								// later progress updates set the real max.
								if (msg != null) {
									AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.transfer_to_robot, msg);
								} else {
									boolean testCode = false;
									if (!testCode) {
										openProgressDialog(R.string.transfer_to_robot, sThis.getString(R.string.msg_alert_progress_download),
												ProgressDialog.STYLE_HORIZONTAL, 1);
									} else {
										openProgressDialog(R.string.transfer_to_robot, "転送データ作成中…", 0, 0);
									}
									// Commands are built on this worker thread;
									// enableSwitch.isChecked() decides whether group settings are
									// included.
									List<WriteCmdBase> downloadCmds = sThis.makeDownloadCommands(level1, enableSwitch.isChecked());
									if (testCode) {
										count = 0;
										while (count < max) {
											try {
												Thread.sleep(10);
												if (!AlertHelper.isProgressShowing(sProgressHandle))
												{
													count++;
													continue;
												}
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											break;
										}
										while (!AlertHelper.canOperateProgressFragment(sProgressHandle))
										{
											try {
												Thread.sleep(10);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										sThis.closeProgressDialog();
										openProgressDialog(R.string.transfer_to_robot, sThis.getString(R.string.msg_alert_progress_download),
												ProgressDialog.STYLE_HORIZONTAL, 1);
									}
									// Queues the commands; completions and errors arrive in
									// onCompleteWriteCmd and onRequestReConnect.
									sThis.sendDownloadCommands(downloadCmds);
								}
							}
						});
						// The handler starts the worker and returns without waiting for it.
						checkThread.start();
						return true;
					}
				};
				// Cancel releases the button lock taken when this dialog opened.
				dlgData.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						App.mButtonEnableFlag = true;
						return true;
					}
				};

				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * ワーク内容の異常チェックを行います。
	 * @param level1 対象のワーク
	 * @return 異常がある場合はエラーメッセージ、異常なしの場合はnull
	 */
	private String validateTransferData(BatchFolderLevel1 level1){
		// 個別ファイル名を保持
		sThis.mFolderName = level1.getName();

		// ワーク内の関連情報を更新
		level1.updateRelationInfo();

		// 名前前後の空白チェック
		if(!level1.getName().equals(level1.getName().trim())){
			// The first character selects the message: a name starting with a space gets the
			// leading-space text, and any other untrimmed name gets the trailing one. " A" selects
			// top and "A " selects end. A name starting with a tab also selects end, because trim
			// removes the tab but the first character is not a space.
			int msgid = (level1.getName().charAt(0) == ' ')? 
						R.string.msg_alert_ckeck_name_to_trim_from_top :
						R.string.msg_alert_ckeck_name_to_trim_from_end;
			// Every failure message has the form text, newline, label, colon, then the path joined
			// with " / ".
			return String.format("%s\n%s:%s",
					sThis.getString(msgid),
					sThis.getString(R.string.batch_work_name),
					level1.getPath().ToPathString(" / "));
		}else if(!App.onlineEditState.isStateOn() && level1.getName().length() > 63){
			// オンライン編集中でなければ名前の63文字チェック
			return sThis.getString(R.string.msg_alert_string_length_over_with_name) + 
					level1.getPath().ToPathString(" / ");
		}

		// 個別手順のチェック
		try {
			// Checks run in a fixed order and the first failure returns, so only one problem is
			// reported per attempt.
			level1.validateIndividualStep();
		} catch(WorkdataValidatorException e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}
		// 移動命令のチェック
		try {
			level1.validateMoveStep();
		}catch(WorkdataValidatorException e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}
		// 分岐ラベルのチェック
		try {
			level1.validateBranchLabel();
		}catch(WorkdataValidatorException e){
			// Only this check appends the exception's additional message to the text.
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()) + 
				e.getAdditionalMessage(),
					sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}
		
		// 位置型変数のチェック
		try {
			// Refreshes the position-variable name list and can itself fail. It runs before
			// validatePgArgumentData, which receives makePositionVariableName().
			level1.updatePositionsVariableNameList();
		}catch(WorkdataValidatorException e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}
		// PG引数データのチェック
		try {
			// This validator throws PgArgumentDataValidator, which is formatted like the other
			// exceptions.
			level1.validatePgArgumentData(level1.makePositionVariableName());
		}catch(PgArgumentDataValidator e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}
		// コンベア同期のチェック
		try {
			level1.validateConveyorSync();
		}catch(WorkdataValidatorException e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}
		// ハンド登録とCubic-Sの併用チェック
		if(App.getSetting().getSetting().switchFunctionOptions.f0001){
			try{
				// Only when the f0001 switch is on: a work with a hand collection setting is
				// refused while getUseCubicS() is true, with a message that carries no path.
				if(level1.isExistSettingHandCollection() && App.getCommManager().getUseCubicS()){
					return sThis.getString(R.string.msg_groupsetting_handsetting_use_cubics);
				}
			}catch(WorkdataValidatorException e){
				return String.format("%s\n%s:%s",
					sThis.getString(e.getErrorCode().getMsgId()),
					sThis.getString(R.string.batch_work_name),
					e.getPathList().ToPathString(" / "));
			}
		}
		// サブプログラム機能のチェック
		try {
			// Subprogram checks throw their own exception type but use the same message format.
			level1.validateSubProgram();
		}catch(SubProgramValidatorException e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}

		// 登録教示のチェック
		try{
			level1.validateRegisteredTeaching();
		}catch(WorkdataValidatorException e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}

		// 座標計算＋データ記憶のチェック
		try{
			level1.validateFrameCoordinate();
		}catch(WorkdataValidatorException e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}

		// ワークピース
		try{
			level1.validateWorkpiece();
		}catch(WorkdataValidatorException e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}

		// マスターメジャー
		try{
			level1.validateMasterMeasure();
		}catch(WorkdataValidatorException e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}

		// マスター台座
		try{
			level1.validateMasterPedestal();
		}catch(WorkdataValidatorException e){
			return String.format("%s\n%s:%s",
				sThis.getString(e.getErrorCode().getMsgId()),
				sThis.getString(R.string.batch_work_name),
				e.getPathList().ToPathString(" / "));
		}

		// KEYENCEコンベア
		if(App.getCommManager().getVisionMaker() == 2){
			try{
				// Both checks run only when getVisionMaker() returns 2. That is the same condition
				// under which the extra conveyor-vision commands are written and read.
				level1.validateKeyenceConveyorVisionMeasureStep();
				level1.validateKeyenceConveyorVisionSyncArm();
			}catch(KeyenceConveyorVisionValidatorException e){
				return String.format("%s\n%s:%s",
					sThis.getString(e.getErrorCode().getMsgId()),
					sThis.getString(R.string.batch_work_name),
					e.getPathList().ToPathString(" / "));
			}
		}

		// 協調・並列などの手順チェック
		CurrentBatchInfo currentBatchInfo = new CurrentBatchInfo();
		// Walks the tree for nesting and naming rules. On failure the result's message is followed
		// directly by the offending item's path, with no separator.
		if(sThis.checkSlaveIncludeOperation(level1, currentBatchInfo)){
			return sThis.getString(currentBatchInfo.checkResult.getId()) + 
					currentBatchInfo.sOperationName;
		}else if(!ControlEnableForDownload.getStatus(App.getRobotPanelStatus(),App.getRobotModeStatus(),sThis.mDownloadLayout.getId()) ){
			// ダウンロードが実行可能か判定
			return sThis.getString(R.string.msg_alert_transfer_impossible_state);
		}else{
			// Reached only when the controller-state check also passes; that check uses the same
			// ControlEnableForDownload rule that enables the download button, applied again at OK
			// time. null tells the caller to start.
			return null;
		}
	}

	/**
	 * ワークの手順項目をチェックします。
	 * @param folder フォルダーのルートオブジェクト
	 * @param currentBatchInfo 処理エラーを格納するオブジェクト
	 * @return true:エラーあり / false:なし
	 */
	public boolean checkSlaveIncludeOperation(BatchFolder folder, CurrentBatchInfo currentBatchInfo) {
		// Last BatchItemInfoBase seen at this folder level. The end-of-folder checks blame it, and
		// they are skipped when the level held no items.
		BatchItemInfoBase batchItemInfo = null;
		// Every component's name is checked first, whatever its type, with the same
		// leading/trailing-space and 63-character rules as the work name.
		for (BatchComponent comp: folder.items) {
			// 名前前後の空白チェック
			if (!comp.getName().equals(comp.getName().trim())) {
				currentBatchInfo.checkResult = 
								(comp.getName().charAt(0) == ' ')? 
								WorkCheckResult.NAME_TO_TRIM_TOP :
								WorkCheckResult.NAME_TO_TRIM_END;
				currentBatchInfo.sOperationName = comp.getPath().ToPathString(" / ");
				return true;
			}else if(!App.onlineEditState.isStateOn() && comp.getName().length() > 63){
				// The 63-character limit is skipped while online editing is on.
				currentBatchInfo.checkResult = WorkCheckResult.NAME_LENGTH;
				currentBatchInfo.sOperationName = comp.getPath().ToPathString(" / ");
				return true;
			}

			// BatchFolderLevel2 folders are checked recursively with the same CurrentBatchInfo, so
			// the counters carry into the sub-call. Each sub-call's own end-of-folder checks fail
			// if its cooperation or parallel blocks are left open.
			if (comp instanceof BatchFolderLevel2) {
				if(checkSlaveIncludeOperation((BatchFolderLevel2)comp, currentBatchInfo)){
					return true;
				}else{
					continue;
				}
			}else if(!(comp instanceof BatchItemInfoBase)){
				// Components that are neither folders nor items are skipped.
				continue;
			}
			
			batchItemInfo = (BatchItemInfoBase)comp;
			// A cooperation begin raises the counter. A second open block sets COOP_IN_COOPSTART
			// and an open parallel block sets PARA_IN_COOPSTART. The later assignment wins, so
			// when both hold the result is PARA_IN_COOPSTART.
			if (batchItemInfo instanceof BatchItemInfo_CooperateBegin) {
				currentBatchInfo.cooperationCount++;
				if (currentBatchInfo.cooperationCount > 1) {
					currentBatchInfo.checkResult = WorkCheckResult.COOP_IN_COOPSTART;
				}
				if (currentBatchInfo.parallelCount != 0) {
					currentBatchInfo.checkResult = WorkCheckResult.PARA_IN_COOPSTART;
				}
			}
			else if (batchItemInfo instanceof BatchItemInfo_CooperateEnd) {
				// A cooperation end lowers the counter. Dropping below zero means an end without a
				// begin, and an open parallel block overrides that with PARA_IN_COOPEND.
				currentBatchInfo.cooperationCount--;
				if (currentBatchInfo.cooperationCount < 0) {
					currentBatchInfo.checkResult = WorkCheckResult.EXP_COOPEND;
				}
				if (currentBatchInfo.parallelCount != 0) {
					currentBatchInfo.checkResult = WorkCheckResult.PARA_IN_COOPEND;
				}
			}
			else if (batchItemInfo instanceof BatchItemInfo_ParallelBegin) {
				// Parallel begin and end mirror the cooperation rules with the two counters' roles
				// swapped.
				currentBatchInfo.parallelCount++;
				if (currentBatchInfo.parallelCount > 1) {
					currentBatchInfo.checkResult = WorkCheckResult.PARA_IN_PARASTART;
				}
				if (currentBatchInfo.cooperationCount != 0) {
					currentBatchInfo.checkResult = WorkCheckResult.COOP_IN_PARASTART;
				}
			}
			else if (batchItemInfo instanceof BatchItemInfo_ParallelEnd) {
				currentBatchInfo.parallelCount--;
				if (currentBatchInfo.parallelCount < 0) {
					currentBatchInfo.checkResult = WorkCheckResult.EXP_PARAEND;
				}
				if (currentBatchInfo.cooperationCount != 0) {
					currentBatchInfo.checkResult = WorkCheckResult.COOP_IN_PARAEND;
				}
			} else {
				// Plain items: one addressed to arm 2 inside a cooperation block is rejected, as
				// is a Return inside a parallel block.
				if (currentBatchInfo.cooperationCount >= 1 && batchItemInfo.nRobotArmNo == 2) {
					currentBatchInfo.checkResult = WorkCheckResult.ROBOT2_IN_COOP;
				}
				if (currentBatchInfo.parallelCount >= 1 && batchItemInfo instanceof BatchItemInfo_Return) {
					currentBatchInfo.checkResult = WorkCheckResult.RETURN_IN_PARA;
				}
			}
			
			if(batchItemInfo instanceof BatchItemInfo_BasePosiShift){
				// 基準位置切替の各種不正値チェック
				BatchItemInfo_BasePosiShift batchItemInfo_BaseShift = (BatchItemInfo_BasePosiShift)batchItemInfo;
				// Three values at the bottom of the int range mark illegal base-position indexes,
				// each with its own result; any other value passes this check.
				switch(batchItemInfo_BaseShift.basePositionIndex){
				case Integer.MIN_VALUE:
					currentBatchInfo.checkResult = WorkCheckResult.BASESHIFT_ILLEGAL1;
					break;
				case Integer.MIN_VALUE+1:
					currentBatchInfo.checkResult = WorkCheckResult.BASESHIFT_ILLEGAL2;
					break;
				case Integer.MIN_VALUE+2:
					currentBatchInfo.checkResult = WorkCheckResult.BASESHIFT_ILLEGAL3;
					break;
				default:
					break;
				}
			}

			// The first non-OK result ends the walk at once and records the path of the item that
			// caused it.
			if (currentBatchInfo.checkResult == WorkCheckResult.CHECK_OK) {
				continue;
			}
			else {
				currentBatchInfo.sOperationName = batchItemInfo.getPath().ToPathString(" / ");
				return true;
			}
		}
		// After the loop, a block still open at folder end is reported against the last item. For
		// example, CooperateBegin followed by a Move as the last item leaves cooperationCount at
		// 1, which gives WORKEND_IN_COOP at the Move's path.
		if (batchItemInfo != null && currentBatchInfo.cooperationCount != 0) {
			currentBatchInfo.checkResult = WorkCheckResult.WORKEND_IN_COOP;
			currentBatchInfo.sOperationName = batchItemInfo.getPath().ToPathString(" / ");
			return true;
		}
		// Same end-of-folder rule for an unclosed parallel block, also blamed on the last item.
		if (batchItemInfo != null && 
				currentBatchInfo.parallelCount != 0) {
			currentBatchInfo.checkResult = WorkCheckResult.WORKEND_IN_PARA;
			currentBatchInfo.sOperationName = batchItemInfo.getPath().ToPathString(" / ");
			return true;
		}

		return false;	// エラーなし
	}

	/**
	 * Mutable state shared down the recursive walk: open-block counters, the first failing result
	 * and the path to show with it.
	 */
	class CurrentBatchInfo{
		public boolean	bCooperationBegin		= false;
		/**
		 * Path string of the item that caused checkResult; empty while all checks pass.
		 */
		public String	sOperationName			= "";
		public int		cooperationCount		= 0;
		public int		parallelCount			= 0;
		/**
		 * Stays CHECK_OK until a rule fails; checkSlaveIncludeOperation returns as soon as it
		 * changes.
		 */
		public WorkCheckResult	checkResult		= WorkCheckResult.CHECK_OK;
	}

	/**
	 * Failure kinds, each paired with the string resource shown for it. Several kinds share one
	 * message, so the text alone does not tell them apart.
	 */
	public enum WorkCheckResult{
		CHECK_OK				(R.string.hand_signal_none),
		COOP_IN_COOPSTART		(R.string.msg_alert_ckeck_workend_in_coop),
		PARA_IN_COOPSTART		(R.string.msg_alert_ckeck_workend_in_coop),
		EXP_COOPEND				(R.string.msg_alert_ckeck_workend_in_coop),
		PARA_IN_COOPEND			(R.string.msg_alert_ckeck_workend_in_coop),
		PARA_IN_PARASTART		(R.string.msg_alert_ckeck_workend_in_para),
		COOP_IN_PARASTART		(R.string.msg_alert_ckeck_workend_in_para),
		EXP_PARAEND				(R.string.msg_alert_ckeck_workend_in_para),
		COOP_IN_PARAEND			(R.string.msg_alert_ckeck_workend_in_para),
		ROBOT2_IN_COOP			(R.string.msg_alert_ckeck_slave_batch),
		WORKEND_IN_COOP			(R.string.msg_alert_ckeck_workend_in_coop),
		WORKEND_IN_PARA			(R.string.msg_alert_ckeck_workend_in_para),
		RETURN_IN_PARA			(R.string.msg_alert_ckeck_workend_in_para),
		NAME_TO_TRIM_TOP		(R.string.msg_alert_ckeck_name_to_trim_from_top_enum),
		NAME_TO_TRIM_END		(R.string.msg_alert_ckeck_name_to_trim_from_end_enum),
		BASESHIFT_ILLEGAL1      (R.string.msg_alert_base_posi_shift_illegal1),
		BASESHIFT_ILLEGAL2      (R.string.msg_alert_base_posi_shift_illegal2),
		BASESHIFT_ILLEGAL3      (R.string.msg_alert_base_posi_shift_illegal3),
		CONTAIN_JISX0212		(R.string.msg_alert_contain_jisx0212_code_enum),
		NAME_LENGTH				(R.string.msg_alert_string_length_over_with_name),
		;
		private final int id;
		/**
		 * コンストラクタ
		 * @param id エラーコードから取得するメッセージID
		 */
		WorkCheckResult(int id){
			this.id = id;
		}
		/** エラーコードから取得するメッセージID を取得します。 */
		public int getId(){
			return id;
		}
	};

	/**
	 * ワークデータのダウンロードコマンドを作成します。
	 * @param level1 ダウンロードするバッチフォルダーオブジェクト
	 * @param enableGroup グループ設定を転送するか
	 * @return コマンドリスト
	 */
	private List<WriteCmdBase> makeDownloadCommands(BatchFolderLevel1 level1, boolean enableGroup){
		// Diagnostics log entry marking the start of command building.
		App.Diagnostics.addLog(true, true, true, 0, "Start download Lv1 data.");
		// The sub-id counter restarts at 1 and every builder takes the next value, so ids follow
		// list order. sendDownloadCommands renumbers them anyway when it inserts state queries.
		App.mRobotWriteSendingCmdCount = 1;
		List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();
		PerformanceTimer timer = new PerformanceTimer(true);
		timer.start();
		// The work's step string data is saved and removed before commands copy its items;
		// restoreStepName, the matching restore, is called after an upload.
		backupSendStepName(level1);
		// Logs how long the backup took, in milliseconds.
		Log.d(getClass().getSimpleName(), String.format("Step names backup: %s ms", timer.getMilliString()));
		// 転送開始 コマンド
		SendGetWorkTransferStateCmd mSendgetstateCmdOn = 
				new SendGetWorkTransferStateCmd(10003L);
		mSendgetstateCmdOn.setReconnectWhenPacketError();
		mSendgetstateCmdOn.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		mSendgetstateCmdOn.setPublishCompleteEvent();
		// transStatus 0 marks transfer start, and onCompleteWriteCmd takes the remaining capacity
		// from its reply. The same command type with 1 closes the transfer, and with 2 it is
		// inserted mid-stream.
		mSendgetstateCmdOn.transStatus = 0;
		cmds.add(mSendgetstateCmdOn);

		// レベル１（ワーク全体）コマンド
		SendLevel1Setting sendLevel1Setting = new SendLevel1Setting(10003L);
		// The level-1 header carries the folder name, modification date and the program and
		// subprogram counts (getSizeOfEachTypeProgram with 1 and -1). The upload side reads the
		// same counts back to decide how many level-2 reads to issue.
		sendLevel1Setting.setReconnectWhenPacketError();
		sendLevel1Setting.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		sendLevel1Setting.setPublishCompleteEvent();
		sendLevel1Setting.folderName = level1.name;
		sendLevel1Setting.programCount = level1.getSizeOfEachTypeProgram(1);
		sendLevel1Setting.lastModified = level1.getModifiedDate();
		sendLevel1Setting.subProgramCount = level1.getSizeOfEachTypeProgram(-1);
		cmds.add(sendLevel1Setting);
		
		// ワーク全体、レベル２以下のバッチノード コマンド
		BatchIndex CurrentIndex = new BatchIndex();
		// BatchIndex starts as [0]. Level 0 is set to 0, and nextLevel makes it [0, 0] at level 1,
		// where pushBatchComponents writes each program's id.
		CurrentIndex.Init();
		CurrentIndex.levelIndex.set(CurrentIndex.currentLevel, 0);
		CurrentIndex.nextLevel();
		// Recursively appends every program and subprogram with their items, points, conditions
		// and conveyor-vision settings.
		pushBatchComponents(cmds, CurrentIndex, level1);

		// レベル１（ワーク全体） マスタービジョン
		pushBatchMasterVisions(cmds, level1);

		// ワークピース コマンド
		puchBatchWorkpieceList(cmds, level1);
		
		// Hand collection settings are sent only when the f0001 switch is on, matching the upload
		// side and validateTransferData.
		if(App.getSetting().getSetting().switchFunctionOptions.f0001){
			// ハンド登録 コマンド
			pushBatchSettingHandCollection(cmds, level1);
		}
		
		// Group settings are sent only when the dialog switch was on. Within that, each kind also
		// needs its own function switch, and low-speed areas are left out while getUseCubicS() is
		// true.
		if(enableGroup){
			// 低速エリア設定 コマンド
			// Cubic-S使用時は低速エリア設定を送信しない
			if(App.getSetting().getSetting().switchFunctionOptions.f0002
					&& !App.getCommManager().getUseCubicS()){
				pushBatchSettingLowSpeedArea(cmds, level1);
			}
			
			if(App.getSetting().getSetting().switchFunctionOptions.f0003){
				// 衝突検出設定 コマンド
				pushBatchSettingCollision(cmds, level1);
			}
			
			if(App.getSetting().getSetting().switchFunctionOptions.f0004){
				// 原点位置設定 / ホーム復帰設定 コマンド
				pushBatchSettingHomePosi(cmds, level1);
			}
		}

		// 登録教示 コマンド
		pushBatchSettingRegisteredTeaching(cmds, level1);

		// 座標計算＋データ記憶 コマンド
		pushBatchSettingFrameCoordinate(cmds, level1);

		// 転送終了 コマンド
		SendGetWorkTransferStateCmd mSendgetstateCmdOff = 
				new SendGetWorkTransferStateCmd(10003L);
		mSendgetstateCmdOff.setReconnectWhenPacketError();
		mSendgetstateCmdOff.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		mSendgetstateCmdOff.setPublishCompleteEvent();
		// transStatus 1 marks transfer end; its reply clears mFolderName and records the final
		// capacity.
		mSendgetstateCmdOff.transStatus = 1;
		cmds.add(mSendgetstateCmdOff);

		// Must stay last, because its completion in onCompleteWriteCmd triggers completeDownload.
		// Unlike the other commands, it does not set reconnect-on-packet-error.
		TransactionEndCmd endCmd = new TransactionEndCmd(10003L);
		endCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		endCmd.setPublishCompleteEvent();
		cmds.add(endCmd);
		
		return cmds;
	}
	
	private void sendDownloadCommands(List<WriteCmdBase> cmds){
		// Renumbers the list from 1. Whenever the counter reaches a multiple of 500, a transStatus
		// 2 state query is queued first and takes that id. For example, commands 1 to 499 keep ids
		// 1 to 499, the query gets 500 and the 500th command gets 501; the next query takes 1000.
		int i = 1;
		for (WriteCmdBase cmd : cmds){
			// 500件ごとに転送途中の状態取得コマンドを挟む
			int interval = 500;
			if (i % interval == 0) {
				// Built with the no-argument constructor, without the complete-event or reconnect
				// settings the listed commands carry.
				SendGetWorkTransferStateCmd chunk = new SendGetWorkTransferStateCmd();
				chunk.transStatus = 2;
				chunk.setTransactionSubId(i++);
				App.getCommManager().pushWriteRequest(chunk);
			}
			cmd.setTransactionSubId(i++);
			App.getCommManager().pushWriteRequest(cmd);
		}
		// Ends one past the last id used; progress updates show each reply's id against this
		// total.
		App.mRobotWriteSendingCmdCount = i;
	}
	
	/**
	 * アップロードを開始します。
	 * <pre>ロボットからワーク全体の情報を取得します。</pre>
	 */
	private void uploadStep1WithAlert(){
		// Same lock as the download path.
		if(!App.mButtonEnableFlag || sProgressHandle != 0){
			return;
		}
		// Starts only when none of the three transfer transactions is pending; otherwise a message
		// explains why.
		if (!App.getCommManager().isExistTransaction(10001L)
				&& !App.getCommManager().isExistTransaction(10003L)
				&& !App.getCommManager().isExistTransaction(10002L)) {
			
			String strProgress = getString(R.string.msg_alert_wait_fot_getting_level1_information);
			// Spinner only, because the program count is unknown until the summary reply arrives.
			openProgressDialog(R.string.transfer_from_robot, strProgress, ProgressDialog.STYLE_SPINNER, 0);
			
			// レベル１（ワーク全体の情報を取得）
			ExecGetLevel1SettingCmd mExecGetLevel1SettingCmd = new ExecGetLevel1SettingCmd(10001L);
			mExecGetLevel1SettingCmd.nRobotNo = 0;
			// The summary read is tagged 10001. onCompleteWriteCmd closes the spinner and opens
			// the confirmation from its reply.
			App.getCommManager().pushWriteRequest(mExecGetLevel1SettingCmd);
		} else {
			AlertHelper.showMessageBox(getFragmentManager(), R.string.title_robot_monitor,
					getString(R.string.msg_alert_can_not_start_batch_sendrecv));
		}
	}

	/**
	 * アップロードの確認アラートを表示します。
	 * @param cmd レベル1の読み込みコマンド
	 */
	private void uploadStep2WithAlert(final ExecGetLevel1SettingCmd cmd){
		// Locks the buttons while the confirmation is open; both OK and Cancel release the lock.
		App.mButtonEnableFlag = false;

		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.transfer_from_robot;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context activity, AlertHelperDialogData dlgData){
				View layout = LayoutInflater.from(activity).inflate(R.layout.fragment_alert_upload_work_data, null); 
				final TextView uploadNote = (TextView)layout.findViewById(R.id.upload_note_text);
				final TextView groupSettingCaption = (TextView)layout.findViewById(R.id.group_setting_upload_caption);
				final Switch enableSwitch = (Switch)layout.findViewById(R.id.group_setting_upload_switch);
				final TextView groupSettingNote = (TextView)layout.findViewById(R.id.group_setting_upload_note_text);
				StringBuilder sb1 = new StringBuilder();
				// Shows the work name reported by the controller.
				sb1.append(sThis.getString(R.string.msg_alert_confirm_batchwriting))
					.append(String.format("\n[%s]", cmd.folderName));
				uploadNote.setText(sb1.toString());
				
				// Group-setting controls are hidden unless the transfer option is on; the hidden
				// switch's state is still passed on.
				if(!App.getSetting().getSetting().switchFunctionOptions.isTransferGroupSetting()){
					groupSettingCaption.setVisibility(View.GONE);
					enableSwitch.setVisibility(View.GONE);
					groupSettingNote.setVisibility(View.GONE);
				}else{
					StringBuilder sb2 = new StringBuilder();
					sb2.append(sThis.getString(R.string.msg_alert_group_setting_upload_note));
					groupSettingNote.setText(sb2.toString());
					groupSettingNote.setVisibility(View.GONE);
					
					enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							groupSettingNote.setVisibility(isChecked ? View.VISIBLE : View.GONE);
						}
					});
				}
				
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// If a work with the same name is already in the tree,
						// confirmWorkNameOverlapWithAlert renames it first; otherwise the upload
						// starts at once.
						App.mButtonEnableFlag = true;
						// ツリー中にファイル名が同値があるか判定
						BatchComponent existComp = App.getBatches().getRoot()
								.getByName(cmd.folderName, App.CompType.ITEMS);
						if(existComp == null){
							// ツリー中にファイル名が同値が存在しないので転送
							sThis.uploadedLevel1(cmd, enableSwitch.isChecked());
						}else{
							// 同名ワークの名前変更を確認します。
							sThis.confirmWorkNameOverlapWithAlert(cmd, enableSwitch.isChecked());
						}
						return true;
					}
				};
				
				dlgData.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						App.mButtonEnableFlag = true;
						return true;
					}
				};
				
				return layout;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * ダウンロード中のエラーを処理します。
	 */
	private void failedDownload(WriteCmdBase cmd){
		// Drops the queued download requests before closing progress, so no further command of
		// this transfer is sent.
		App.getCommManager().clearWriteRequests(10003L);
		closeProgressDialog();
		
		App.Diagnostics.addLog(true, true, true, 0, "Failed to download.");
		
		String strMessage = getString(R.string.msg_alert_failed_to_batchwriting);
		// Appends the failing command's result code to the message.
		strMessage  += "\n" + "[Error Code: " + cmd.getResult() + "]";
		AlertHelper.showMessageBox(getFragmentManager(), R.string.transfer_to_robot, strMessage);
	}

	/**
	 * アップロード中のエラーを処理します。
	 * @param cmd コマンド
	 */
	private void failedUpload(WriteCmdBase cmd){
		// Clears queued upload requests and drops the partial work; with mUploadingFolder null,
		// onCompleteWriteCmd ignores any later upload replies.
		App.getCommManager().clearWriteRequests(10002L);
		App.mUploadingFolder = null;
		closeProgressDialog();
		
		App.Diagnostics.addLog(true, true, true, 0, "Failed to upload.");		
		
		String strMessage = getString(R.string.msg_alert_failed_to_batchwriting);

		strMessage  += "\n" + "[Error Code: " + cmd.getResult() + "]";
		AlertHelper.showMessageBox(getFragmentManager(), R.string.transfer_from_robot, strMessage);
	}

	/**
	 * レベル1データのアップロード部分です。
	 * @param cmd レベル1の読み込みコマンド
	 * @param enableGroup グループ設定メニュー有効／無効
	 */
	private void uploadedLevel1(final ExecGetLevel1SettingCmd cmd, boolean enableGroup){
		App.Diagnostics.addLog(true, true, true, 0, "Start upload Lv1 data.");

		String strProgress = getString(R.string.msg_alert_progress_upload);
		// The initial max is the program count plus the subprogram count, but every progress
		// update replaces it with the running command count.
		openProgressDialog(R.string.transfer_from_robot, strProgress, ProgressDialog.STYLE_HORIZONTAL, 
					cmd.programCount + cmd.subProgramCount);

		// Restarts sub-id numbering at 1. Every request issued during this upload, including those
		// queued by reply handlers, takes the next value.
		App.mRobotWriteSendingCmdCount = 1;
		ArrayList<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();

		// アップロード先のワークを生成
		App.mUploadingFolder = new BatchFolderLevel1(
				cmd.folderName, App.getCommManager().getRobotModelType(), App.getCommManager().getControllerType());
		// The target work gets the connected controller's model and controller types and the
		// modification date reported by the robot.
		App.mUploadingFolder.modifiedDate = cmd.lastModified;
	
		// 指定レベル１にあるレベル２の内容を取得
		for(int i = 0; i < cmd.programCount; i++){
			// Programs are read by ids 0 to programCount-1 and subprograms by 5000 plus their
			// index. For example, 2 programs and 1 subprogram give ids 0, 1 and 5000.
			SendGetLevel2Setting pCmd = new SendGetLevel2Setting(10002L);
			pCmd.setReconnectWhenPacketError();
			pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			pCmd.setPublishCompleteEvent();
			pCmd.level2ID = i;
			cmds.add(pCmd);
		}
		
		// 指定レベル１にあるサブレベル２の内容を取得
		for(int i = 0; i < cmd.subProgramCount; i++){
			SendGetLevel2Setting pCmd = new SendGetLevel2Setting(10002L);
			pCmd.setReconnectWhenPacketError();
			pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			pCmd.setPublishCompleteEvent();
			pCmd.level2ID = i + 5000;
			cmds.add(pCmd);
		}

		// ビジョンテーブルのカウント
		SendGetVisionTableCountCmd sendGetVisionTableCountCmd = 
				new SendGetVisionTableCountCmd(10002L);
		sendGetVisionTableCountCmd.setReconnectWhenPacketError();
		sendGetVisionTableCountCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		sendGetVisionTableCountCmd.setPublishCompleteEvent();
		// Robot number 1 matches pushBatchMasterVisions, which writes vision tables with robot
		// number 1.
		sendGetVisionTableCountCmd.nRobotNo = 1;
		cmds.add(sendGetVisionTableCountCmd);
		
		// レベル1設定オプションのカウント取得
		SendGetLevel1SettingOptionCmd sendGetSettingOption = 
				new SendGetLevel1SettingOptionCmd(10002L);
		sendGetSettingOption.setReconnectWhenPacketError();
		sendGetSettingOption.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		sendGetSettingOption.setPublishCompleteEvent();
		sendGetSettingOption.nRobotNo = 0;
		cmds.add(sendGetSettingOption);

		// Group settings are read only when the dialog switch was on, each kind also gated by its
		// function switch. Unlike the download, low-speed areas are not left out when
		// getUseCubicS() is true.
		if(enableGroup){
			// 低速エリア設定
			if(App.getSetting().getSetting().switchFunctionOptions.f0002){
				// 低速エリア部分用
				for(int i = 0; i < App.mUploadingFolder.lowSpeedAreaSetting.lowSpeedAreas.length;i++){
					SendGetSettingLowSpeedAreaCmd sendGetSettingLowSpeedArea = 
							new SendGetSettingLowSpeedAreaCmd(10002L);
					sendGetSettingLowSpeedArea.setReconnectWhenPacketError();
					sendGetSettingLowSpeedArea.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
					sendGetSettingLowSpeedArea.setPublishCompleteEvent();
					sendGetSettingLowSpeedArea.nRobotNo = 0;
					// Area numbers are 1-based, and uploadedSettingLowSpeedArea stores each reply
					// at areaNo - 1. The loop bounds come from the array sizes of the freshly
					// built work.
					sendGetSettingLowSpeedArea.areaNo = i + 1;
					cmds.add(sendGetSettingLowSpeedArea);
				}
				// 低速エリア有効／無効
				SendGetStateLowSpeedAreaCmd sendGetStateLowSpeedArea = 
						new SendGetStateLowSpeedAreaCmd(10002L);
				sendGetStateLowSpeedArea.setReconnectWhenPacketError();
				sendGetStateLowSpeedArea.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				sendGetStateLowSpeedArea.setPublishCompleteEvent();
				sendGetStateLowSpeedArea.nRobotNo = 0;
				cmds.add(sendGetStateLowSpeedArea);
			}

			if(App.getSetting().getSetting().switchFunctionOptions.f0003){
				// 自動衝突検出有効／無効
				SendGetCollisionSenseStateCmd sendGetCollisionSenseState = 
						new SendGetCollisionSenseStateCmd(10002L);
				sendGetCollisionSenseState.setReconnectWhenPacketError();
				sendGetCollisionSenseState.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				sendGetCollisionSenseState.setPublishCompleteEvent();
				sendGetCollisionSenseState.nRobotNo = 0;
				cmds.add(sendGetCollisionSenseState);
				// 衝突検出感度設定部分
				for(int i = 0; i < App.mUploadingFolder.collisionSensitivitySetting.collisionSensitivityList.length; i++){
					SendGetCollisionSenseSettingCmd sendGetCollisionSenseSetting = 
							new SendGetCollisionSenseSettingCmd(10002L);
					sendGetCollisionSenseSetting.setReconnectWhenPacketError();
					sendGetCollisionSenseSetting.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
					sendGetCollisionSenseSetting.setPublishCompleteEvent();
					// getRobotNoByIndex turns the array index into a robot number; the reply
					// handler maps it back with getArrayIndex.
					sendGetCollisionSenseSetting.nRobotNo = BatchSetting_SenseValues.getRobotNoByIndex(i);
					cmds.add(sendGetCollisionSenseSetting);
				}
			}

			if(App.getSetting().getSetting().switchFunctionOptions.f0004){
				// 原点位置設定 部分
				for(int i = 0; i < App.mUploadingFolder.homePositionSetting.home1PosiParameters.length; i++){
					SendGetOriginSettingCmd sendGetOriginSettingOrigin1 = 
							new SendGetOriginSettingCmd(10002L);
					sendGetOriginSettingOrigin1.setReconnectWhenPacketError();
					sendGetOriginSettingOrigin1.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
					sendGetOriginSettingOrigin1.setPublishCompleteEvent();
					sendGetOriginSettingOrigin1.nRobotNo = BatchSetting_HomePosition.getRobotNoByIndex(i);
					// originSetting 1 reads the first home parameter set and 2 the second; the
					// handler picks the slot by originSetting and robot number.
					sendGetOriginSettingOrigin1.originSetting = 1;
					cmds.add(sendGetOriginSettingOrigin1);
				}
				for(int i = 0; i < App.mUploadingFolder.homePositionSetting.home2PosiParameters.length; i++){
					SendGetOriginSettingCmd sendGetOriginSettingOrigin1 = 
							new SendGetOriginSettingCmd(10002L);
					sendGetOriginSettingOrigin1.setReconnectWhenPacketError();
					sendGetOriginSettingOrigin1.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
					sendGetOriginSettingOrigin1.setPublishCompleteEvent();
					sendGetOriginSettingOrigin1.nRobotNo = BatchSetting_HomePosition.getRobotNoByIndex(i);
					sendGetOriginSettingOrigin1.originSetting = 2;
					cmds.add(sendGetOriginSettingOrigin1);
				}
				// ホーム位置復帰設定 部分
				SendGetReturnHomeOptionCmd sendGetReturnHomeOptionCmd = 
						new SendGetReturnHomeOptionCmd(10002L);
				sendGetReturnHomeOptionCmd.setReconnectWhenPacketError();
				sendGetReturnHomeOptionCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				sendGetReturnHomeOptionCmd.setPublishCompleteEvent();
				sendGetReturnHomeOptionCmd.nRobotNo = 0;
				cmds.add(sendGetReturnHomeOptionCmd);
				for(int i = 0; i < App.mUploadingFolder.homePositionSetting.safetyDistance.length; i++){
					SendGetHomeParametersCmd sendGetReturnHomeSafetyDistanceCmd = 
							new SendGetHomeParametersCmd(10002L);
					sendGetReturnHomeSafetyDistanceCmd.setReconnectWhenPacketError();
					sendGetReturnHomeSafetyDistanceCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
					sendGetReturnHomeSafetyDistanceCmd.setPublishCompleteEvent();
					sendGetReturnHomeSafetyDistanceCmd.nRobotNo = BatchSetting_HomePosition.getRobotNoByIndex(i);
					// distanceType 1 reads the per-robot safety distances; the single type-2 read
					// that follows fetches the distance between tools.
					sendGetReturnHomeSafetyDistanceCmd.distanceType = 1;
					sendGetReturnHomeSafetyDistanceCmd.dataType = 2;
					cmds.add(sendGetReturnHomeSafetyDistanceCmd);
				}
				SendGetHomeParametersCmd sendGetReturnHomeInterferenceCheckCmd = 
						new SendGetHomeParametersCmd(10002L);
				sendGetReturnHomeInterferenceCheckCmd.setReconnectWhenPacketError();
				sendGetReturnHomeInterferenceCheckCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				sendGetReturnHomeInterferenceCheckCmd.setPublishCompleteEvent();
				sendGetReturnHomeInterferenceCheckCmd.nRobotNo = 0;
				sendGetReturnHomeInterferenceCheckCmd.distanceType = 2;
				sendGetReturnHomeInterferenceCheckCmd.dataType = 2;
				cmds.add(sendGetReturnHomeInterferenceCheckCmd);
			}
		}
		
		// All requests are numbered before any is queued, so the counter already covers this batch
		// when replies start arriving.
		for(WriteCmdBase batchCmd : cmds){
			App.getCommManager().pushWriteRequest(batchCmd);
		}
	}

	/**
	 * レベル2データのアップロード部分です。
	 * @param cmd レベル2データ受信コマンド
	 */
	private void uploadedLevel2(SendGetLevel2Setting cmd){
		ArrayList<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();

		BatchFolderLevel1 level1 = App.mUploadingFolder;
		// Ids below 5000 are programs and keep their workpiece number; the rest are subprograms
		// created with their robot number. Each folder is appended, so tree order follows reply
		// order.
		if (cmd.level2ID < 5000){
			BatchFolderLevel2 level2 = new BatchFolderLevel2(cmd.folderName);
			level2.workpieceNo = cmd.workpieceNo;
			level1.add(level2, App.CompType.ITEMS);
		}else if (cmd.level2ID >= 5000){
			BatchFolderSubProgram level2 = new BatchFolderSubProgram(cmd.folderName, cmd.subprogramRobotNo);
			level1.add(level2, App.CompType.ITEMS);
		}

		// 指定されたレベル２にあるレベル３の内容を取得
		for(int i = 0; i < cmd.childCount; i++){
			// Items are requested by index 0 to childCount-1. uploadedLevel3 appends them in
			// arrival order, and later handlers find them by that index.
			SendGetLevel3Detail pCmd = new SendGetLevel3Detail(10002L);
			pCmd.setReconnectWhenPacketError();
			pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			pCmd.setPublishCompleteEvent();
			pCmd.nRobotNo = 0;
			pCmd.level2ID = cmd.level2ID;
			pCmd.level3ID = i;
			cmds.add(pCmd);
		}

		// 分岐・待機条件の内容を取得
		for(int i = 0; i < cmd.conditionCount; i++){
			// Condition tables are read by table number, starting at 0.
			SendGetLevel2Conditions pCmd = new SendGetLevel2Conditions(10002L);
			pCmd.setReconnectWhenPacketError();
			pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			pCmd.setPublishCompleteEvent();
			pCmd.nRobotNo = 0;
			pCmd.mLevel2ID = cmd.level2ID;
			pCmd.mTableNumber = i;
			cmds.add(pCmd);
		}

		// The conveyor-vision read is queued for every level-2 folder, subprograms included.
		pushGetConveyorVisionSettingCmd(cmds, cmd.level2ID);
		
		for(WriteCmdBase batchCmd : cmds){
			App.getCommManager().pushWriteRequest(batchCmd);
		}
	}

	/**
	 * レベル3データのアップロード部分です。
	 * @param cmd レベル3データ受信コマンド
	 */
	private void uploadedLevel3(SendGetLevel3Detail cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		// The result of getLevel2Data is cast to BatchFolderLevel2 for program and subprogram ids
		// alike.
		BatchFolderLevel2 level2 = (BatchFolderLevel2)level1.getLevel2Data(cmd.level2ID);
		// A mismatch between the item count and level3ID is only logged. The item is still
		// appended at the end, and later point and detail replies look items up by level3ID as a
		// position.
		if(level2.items.size() != cmd.level3ID)
		{
			Log.v(getTag(), "Mismatch Level3 ID. size=" + level2.items.size() + "/level3ID:" + cmd.level3ID);
		}
		
		if (cmd.info != null){
			// An empty name is replaced by one from level2.getSequentialName, based on the item
			// type's default name.
			if (cmd.info.name.isEmpty()) {
				String baseName = getString(cmd.info.getDefaultNameId());
				String newName = level2.getSequentialName(baseName);
				cmd.info.name = newName;
			}
			level2.add(cmd.info, App.CompType.ITEMS);
		}

		// ワークポイントの内容を取得
		if(cmd.info != null && cmd.info.hasPoint()){
			SendGetWorkPoint pCmd = new SendGetWorkPoint(10002L);
			pCmd.setReconnectWhenPacketError();
			pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			pCmd.setPublishCompleteEvent();
			pCmd.nRobotNo = cmd.info.nRobotArmNo;
			pCmd.level2ID = cmd.level2ID;
			pCmd.level3ID = cmd.level3ID;
			App.getCommManager().pushWriteRequest(pCmd);
		}
		
		// 分岐条件の詳細内容を取得
		if(cmd.info != null && cmd.batchItemType == 13){
			BatchItemInfo_BranchCondition info = (BatchItemInfo_BranchCondition)cmd.info;
			for(int i = 0 ; i < info.conditionCount ; i++){
				SendGetBranchConditionDetail sendGetBranchConditionDetail = 
					new SendGetBranchConditionDetail(10002L);
				sendGetBranchConditionDetail.setReconnectWhenPacketError();
				sendGetBranchConditionDetail.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				sendGetBranchConditionDetail.setPublishCompleteEvent();
				sendGetBranchConditionDetail.nRobotNo = cmd.info.nRobotArmNo;
				sendGetBranchConditionDetail.level2ID = cmd.level2ID;
				sendGetBranchConditionDetail.level3ID = cmd.level3ID;
				sendGetBranchConditionDetail.condition.conditionalNo = i + 1;
				App.getCommManager().pushWriteRequest(sendGetBranchConditionDetail);
				info.conditionDetails.add(new ConditionDetail());
			}
		}

		// PG呼び出しの位置型変数リストの内容を取得
		if(cmd.info != null && cmd.batchItemType == 18){
			BatchItemInfo_ProgramCall info = (BatchItemInfo_ProgramCall)cmd.info;
			for(int i = 0; i < info.positionNum; i++){
				SendGetPositionVariableSetting sendGetPositionVariableSetting = 
						new SendGetPositionVariableSetting(10002L);
				sendGetPositionVariableSetting.setReconnectWhenPacketError();
				sendGetPositionVariableSetting.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				sendGetPositionVariableSetting.setPublishCompleteEvent();
				sendGetPositionVariableSetting.nRobotNo = cmd.info.nRobotArmNo;
				sendGetPositionVariableSetting.level2ID = cmd.level2ID;
				sendGetPositionVariableSetting.level3ID = cmd.level3ID;
				sendGetPositionVariableSetting.positionVariable.variableNo = i + 1;
				App.getCommManager().pushWriteRequest(sendGetPositionVariableSetting);
				info.positions.add(new PositionVariable());
			}
			// PG呼び出しの引数リストの内容を取得
			for(int i = 0; i < info.argumentNum; i++){
				SendGetArgumentSetting sendGetArgumentSetting = 
						new SendGetArgumentSetting(10002L);
				sendGetArgumentSetting.setReconnectWhenPacketError();
				sendGetArgumentSetting.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				sendGetArgumentSetting.setPublishCompleteEvent();
				sendGetArgumentSetting.nRobotNo = cmd.info.nRobotArmNo;
				sendGetArgumentSetting.level2ID = cmd.level2ID;
				sendGetArgumentSetting.level3ID = cmd.level3ID;
				sendGetArgumentSetting.argData.argumentNo = i + 1;
				App.getCommManager().pushWriteRequest(sendGetArgumentSetting);
				info.arguments.add(new ArgumentData());
			}
		}
	}

	/**
	 * ワークポイントデータのアップロード部分です。
	 * @param cmd ワークポイントデータ受信コマンド
	 */
	private void uploadedWorkPoint(SendGetWorkPoint cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		BatchFolderLevel2 level2 = (BatchFolderLevel2)level1.getLevel2Data(cmd.level2ID);
		// Finds the item by its position among the folder's items, which must match level3ID.
		BatchItemInfoBase info = (BatchItemInfoBase)level2.getByIndex(cmd.level3ID, App.CompType.ITEMS);
		info.setPointType(cmd.pointType);
		info.setPoint(cmd.point);
	}

	/**
	 * 分岐条件の詳細データのアップロード部分です。
	 * @param cmd 分岐条件の詳細データ受信コマンド
	 */
	private void uploadedBranchConditionDetail(SendGetBranchConditionDetail cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		BatchFolderLevel2 level2 = (BatchFolderLevel2)level1.getLevel2Data(cmd.level2ID);
		BatchItemInfoBase info = (BatchItemInfoBase)level2.getByIndex(cmd.level3ID, App.CompType.ITEMS);
		if(info instanceof BatchItemInfo_BranchCondition){
			BatchItemInfo_BranchCondition branch = (BatchItemInfo_BranchCondition)info;
			// Fills the placeholder that uploadedLevel3 added at conditionalNo - 1.
			ConditionDetail c = branch.conditionDetails.get(cmd.condition.conditionalNo - 1);
			c.copyFrom(cmd.condition);
			// 「その他」の条件を新規追加するとき
			if(branch.conditionCount == c.conditionalNo && c.otherFlag == false){
				branch.conditionDetails.add(new ConditionDetail(c, true));
				branch.updateConditionDetailListIndexAndSize();
			}
		}
	}
	
	/**
	 * PG呼び出しの位置型変数リストのアップロード部分です。
	 * @param cmd PG呼び出しの位置型変数コマンド
	 */
	private void uploadedProgramCallPosition(SendGetPositionVariableSetting cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		BatchFolderLevel2 level2 = (BatchFolderLevel2)level1.getLevel2Data(cmd.level2ID);
		BatchItemInfoBase info = (BatchItemInfoBase)level2.getByIndex(cmd.level3ID, App.CompType.ITEMS);
		if(info instanceof BatchItemInfo_ProgramCall){
			BatchItemInfo_ProgramCall call = (BatchItemInfo_ProgramCall)info;
			// 1つデータを取得
			PositionVariable p = call.positions.get(cmd.positionVariable.variableNo - 1);
			p.copyFrom(cmd.positionVariable);
		}
	}
	
	/**
	 * PG呼び出しの引数リストのアップロード部分です。
	 * @param cmd PG呼び出しの引数コマンド
	 */
	private void uploadedProgramCallArgument(SendGetArgumentSetting cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		BatchFolderLevel2 level2 = (BatchFolderLevel2)level1.getLevel2Data(cmd.level2ID);
		BatchItemInfoBase info = (BatchItemInfoBase)level2.getByIndex(cmd.level3ID, App.CompType.ITEMS);
		if(info instanceof BatchItemInfo_ProgramCall){
			BatchItemInfo_ProgramCall call = (BatchItemInfo_ProgramCall)info;
			// 1つデータを取得
			ArgumentData a = call.arguments.get(cmd.argData.argumentNo - 1);
			a.copyFrom(cmd.argData);
		}
	}
	
	/**
	 * 分岐・待機条件のアップロード部分です。
	 * @param cmd 分岐・待機条件のデータ受信コマンド
	 */
	private void uploadedCondition(SendGetLevel2Conditions cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		BatchFolderLevel2 level2 = (BatchFolderLevel2)level1.getLevel2Data(cmd.mLevel2ID);
		// Conditions go to the folder's CONDITIONS list in arrival order; a null info adds
		// nothing.
		if(cmd.info != null){
			level2.add(cmd.info, App.CompType.CONDITIONS);
		}
	}

	/**
	 * コンベアビジョン設定データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedConveyorVision(SendGetLevel2SettingConveyorVision cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		BatchFolderLevel2 level2 = (BatchFolderLevel2)level1.getLevel2Data(cmd.level2Id);
		// Replaces the folder's conveyor-vision setting with a new object built from the reply.
		BatchItemInfo_SettingConveyorVision setting = new BatchItemInfo_SettingConveyorVision();
		setting.visionEnable = cmd.visionEnable;
		setting.visionId = cmd.visionId;
		setting.lapCheck = cmd.lapCheck;
		setting.offset = cmd.offset;
		level2.conveyorVision = setting;
		
		// KEYENCEビジョンの場合は追加設定を取得
		if(App.getCommManager().getVisionMaker() == 2){
			// The extra read is queued only after the setting above exists, because its handler
			// copies into level2.conveyorVision. It uses the manager's current conveyor number.
			SendGetKeyenceConveyorVisionSettingCmd cmdKeyence = 
					new SendGetKeyenceConveyorVisionSettingCmd(10002L);
			cmdKeyence.setReconnectWhenPacketError();
			cmdKeyence.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmdKeyence.setPublishCompleteEvent();
			cmdKeyence.conveyorNo = App.getCommManager().getConveyorVision();
			cmdKeyence.level2Id = cmd.level2Id;
			App.getCommManager().pushWriteRequest(cmdKeyence);
		}
	}

	/**
	 * Keyenceコンベアビジョン設定データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedConveyorVisionKeyence(SendGetKeyenceConveyorVisionSettingCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		BatchFolderLevel2 level2 = (BatchFolderLevel2)level1.getLevel2Data(cmd.level2Id);
		level2.conveyorVision.keyenceConveyorVisionSettingData.copyFrom(cmd.keyenceConveyorVisionSettingData);
	}
	
	/**
	 * ハンド登録設定データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedSettingHandCollection(final SendGetSettingHandCollectionCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;

		// Appended to the work's hand collection list in arrival order.
		level1.add(cmd.settingHandCollect, App.CompType.HAND_COLLECT_SETTING);
	}

	/**
	 * 低速エリア設定データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedSettingLowSpeedArea(final SendGetSettingLowSpeedAreaCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;

		// areaNo is 1-based, so area 1 goes to index 0; the reply's object is stored as it is.
		level1.lowSpeedAreaSetting.lowSpeedAreas[cmd.areaNo-1] = cmd.lowSpeedArea;
	}

	/**
	 * 低速エリア機能有効／無効データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedStateLowSpeedArea(final SendGetStateLowSpeedAreaCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;

		level1.lowSpeedAreaSetting.areaEnable = cmd.isAreaEnable;
	}

	/**
	 * 自動衝突検出有効／無効データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedCollisionSenseState(final SendGetCollisionSenseStateCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;

		level1.collisionSensitivitySetting.autoSenseSetting = cmd.onOffFlag;
	}

	/**
	 * 衝突検出感度設定データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedCollisionSenseValue(final SendGetCollisionSenseSettingCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;

		// getArrayIndex converts the robot number back to the array slot; the collision and impact
		// values both come from the same reply.
		level1.collisionSensitivitySetting.collisionSensitivityList
			[BatchSetting_SenseValues.getArrayIndex(cmd.nRobotNo)] = cmd.collisionSense;
		level1.collisionSensitivitySetting.impactSensitivityList
			[BatchSetting_SenseValues.getArrayIndex(cmd.nRobotNo)] = cmd.impactSense;
	}

	/**
	 * 原点位置設定データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedSettingHomeposi(final SendGetOriginSettingCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		
		// getHomePosi picks the parameter set (1 or 2) and the robot slot; the reply is copied
		// into the existing object.
		SettingHomePosiParameter homePosi = level1.homePositionSetting.getHomePosi(
				cmd.originSetting, cmd.nRobotNo);
		homePosi.copyFrom(cmd.originValue);
	}

	/**
	 * ホーム復帰方法用データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedSettingHomeOption(final SendGetReturnHomeOptionCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		
		level1.homePositionSetting.returnHomeOption = cmd.option;
	}

	/**
	 * ホーム復帰距離定数設定値用データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedSettingHomeParameters(final SendGetHomeParametersCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		
		// distanceType 1 fills the per-robot safety distance slot and 2 the single distance
		// between tools; other values are ignored.
		switch(cmd.distanceType){
		case 1:
			level1.homePositionSetting.safetyDistance
				[BatchSetting_HomePosition.getRobotIndex(cmd.nRobotNo)] = cmd.value;
			break;
		case 2:
			level1.homePositionSetting.distanceBetweenTools = cmd.value;
			break;
		default:
			break;
		}

	}

	/**
	 * 座標計算＋データ記憶設定データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedSettingFrameCoordinate(final SendGetSettingFrameCoordinateCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;

		// Appended to the work's frame coordinate list in arrival order.
		level1.add(cmd.settingFrameCoordinate, App.CompType.FRAME_COORDINATE_SETTING);
	}

	/**
	 * 登録教示データのアップロード部分です。
	 * @param cmd データ受信コマンド
	 */
	private void uploadedSettingRegisteredTeaching(final SendGetSettingRegisteredTeachingCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;

		// Appended to the work's registered teaching list in arrival order.
		level1.add(cmd.settingRegisteredTeaching, App.CompType.REGISTERED_TEACHING);
	}

	/**
	 * マスタービジョンテーブルのカウント取得のアップロード部分です。
	 * @param cmd ビジョンテーブルのカウンター（データ数）を取得
	 */
	private void uploadedVisionTableCount(SendGetVisionTableCountCmd cmd){
		ArrayList<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();

		// マスタービジョンデータを複数取得
		for(int i = 0; i < cmd.tableCount; i++){
			// Tables are read by numbers 0 to tableCount-1, each with robot number 0.
			SendGetVisionTableCmd pCmd = new SendGetVisionTableCmd(10002L);
			pCmd.setReconnectWhenPacketError();
			pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			pCmd.setPublishCompleteEvent();
			pCmd.nRobotNo = 0;
			pCmd.tableNumber = i;
			cmds.add(pCmd);
		}
		// コマンド呼び出し
		for(WriteCmdBase batchCmd : cmds){
			App.getCommManager().pushWriteRequest(batchCmd);
		}
	}

	/**
	 * マスタービジョンテーブルのアップロード部分です。
	 * @param cmd マスタービジョン設定データ 
	 */
	private void uploadedVisionTable(SendGetVisionTableCmd cmd){
		ArrayList<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();

		BatchFolderLevel1 level1 = App.mUploadingFolder;
		if (cmd.info != null){
			// setPointType 0 is a master measure. Any other type is a pedestal, which may arrive
			// as several tables sharing one name; later tables only OR their contain flags into
			// the first object.
			if (cmd.setPointType == 0) {
				level1.add(cmd.info, App.CompType.MASTER_MEASURES);
			} else {
				if (level1.getByName(cmd.info.name, App.CompType.MASTER_PEDESTALS) == null) {
					level1.add(cmd.info, App.CompType.MASTER_PEDESTALS);
				} else {
					BatchItemInfo_MasterPedestal pedestal = 
						(BatchItemInfo_MasterPedestal)level1.getByName(cmd.info.name, App.CompType.MASTER_PEDESTALS);
					pedestal.mContain1st |= ((BatchItemInfo_MasterPedestal)cmd.info).mContain1st;
					pedestal = 
						(BatchItemInfo_MasterPedestal)level1.getByName(cmd.info.name, App.CompType.MASTER_PEDESTALS);
					pedestal.mContain2nd |= ((BatchItemInfo_MasterPedestal)cmd.info).mContain2nd;
				}
			}
			// Each table with info gets a result read carrying its setPointType, so
			// uploadedVisionResult knows which object and slot to fill.
			SendGetVisionResultCmd pCmd = new SendGetVisionResultCmd(10002L);
			pCmd.setReconnectWhenPacketError();
			pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			pCmd.setPublishCompleteEvent();
			pCmd.nRobotNo = cmd.nRobotNo;
			pCmd.visionID = cmd.visionID;
			pCmd.resultType = 1;
			pCmd.setPointType = cmd.setPointType;
			cmds.add(pCmd);
		}

		// コマンド呼び出し
		for(WriteCmdBase batchCmd : cmds){
			App.getCommManager().pushWriteRequest(batchCmd);
		}
	}

	/**
	 * マスタービジョン結果のアップロード部分です。
	 * @param cmd マスタービジョン結果のコマンド
	 */
	private void uploadedVisionResult(SendGetVisionResultCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		// Items are found by name, which is the vision id as a decimal string. This matches the
		// download, which parses the name back into the vision id.
		String name = String.valueOf(cmd.visionID);
		BatchItemInfo_MasterMeasure measure;
		BatchItemInfo_MasterPedestal pedestal;
		switch(cmd.setPointType){
		// Type 0 fills a measure; types 1 and 3 fill a pedestal's first result and type 2 its
		// second, mirroring the types pushBatchMasterVisions writes.
		case 0:
			measure = (BatchItemInfo_MasterMeasure)level1.getByName(name, App.CompType.MASTER_MEASURES);
			measure.mVisionResult.copyFrom(cmd.visionResult);
			break;
		case 1:
		case 3:
			pedestal = (BatchItemInfo_MasterPedestal)level1.getByName(name, App.CompType.MASTER_PEDESTALS);
			pedestal.mVisionResult1st.copyFrom(cmd.visionResult);
			break;
		case 2:
			pedestal = (BatchItemInfo_MasterPedestal)level1.getByName(name, App.CompType.MASTER_PEDESTALS);
			pedestal.mVisionResult2nd.copyFrom(cmd.visionResult);
			break;
		default:
			break;
		}
	}
	
	/**
	 * レベル1設定オプションのアップロード部分です。
	 * @param cmd 設定オプションのカウンター（データ数）を取得
	 */
	private void uploadedLevel1SettingOption(SendGetLevel1SettingOptionCmd cmd){
		ArrayList<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();

		BatchFolderLevel1 level1 = App.mUploadingFolder;

		// 設定オプションのリスト
		level1.workpiecesEnable = cmd.workGroupEnable;
		// Stores the option values, then queues one read per workpiece title, hand collection
		// entry (f0001 only), frame coordinate and registered teaching entry, each numbered from
		// 1.
		level1.workpieceSize = cmd.workGroupNum;
		level1.speedLimitRelease = cmd.speedLimitRelease;

		// ワークピースをワークグループ登録タイトル数分のデータの取得
		for(int i = 0; i < cmd.workGroupNum; i++){
			SendGetWorkpieceTitleCmd pCmd = new SendGetWorkpieceTitleCmd(10002L);
			pCmd.setReconnectWhenPacketError();
			pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			pCmd.setPublishCompleteEvent();
			pCmd.nRobotNo = 0;
			pCmd.workpieceNo = i + 1;
			cmds.add(pCmd);
		}
		
		// Hand collection entries are read only under the f0001 switch, as on download.
		if(App.getSetting().getSetting().switchFunctionOptions.f0001){
			// ハンド登録複数取得
			for(int i = 0; i < cmd.settingHandNum; i++){
				SendGetSettingHandCollectionCmd pCmd = new SendGetSettingHandCollectionCmd(10002L);
				pCmd.setReconnectWhenPacketError();
				pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				pCmd.setPublishCompleteEvent();
				pCmd.nRobotNo = 0;
				pCmd.index = i + 1;
				cmds.add(pCmd);
			}
		}
		
		// 座標計算＋データ記憶複数取得
		for(int i = 0; i < cmd.settingFrameCoordinateNum; i++){
			SendGetSettingFrameCoordinateCmd pCmd = new SendGetSettingFrameCoordinateCmd(10002L);
			pCmd.setReconnectWhenPacketError();
			pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			pCmd.setPublishCompleteEvent();
			pCmd.nRobotNo = 0;
			pCmd.index = i + 1;
			cmds.add(pCmd);
		}

		// 登録教示複数取得
		for(int i = 0; i < cmd.settingRegisteredTeachingNum; i++){
			SendGetSettingRegisteredTeachingCmd pCmd = new SendGetSettingRegisteredTeachingCmd(10002L);
			pCmd.setReconnectWhenPacketError();
			pCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			pCmd.setPublishCompleteEvent();
			pCmd.nRobotNo = 0;
			pCmd.index = i + 1;
			cmds.add(pCmd);
		}

		// コマンド呼び出し
		for(WriteCmdBase batchCmd : cmds){
			App.getCommManager().pushWriteRequest(batchCmd);
		}
	}

	/**
	 * ワークピースタイトルのアップロード部分です。
	 * @param cmd ワークピースデータ設定データ 
	 */
	private void uploadedWorkpieceTitle(SendGetWorkpieceTitleCmd cmd){
		BatchFolderLevel1 level1 = App.mUploadingFolder;
		// A reply without info adds nothing to the workpiece list.
		if (cmd.info != null){
			level1.add(cmd.info, App.CompType.WORKPIECE);
		}
	}

	/**
	 * ダウンロードの完了処理です。
	 * @param capa 残りのメモリ容量
	 */
	private void completeDownload(int capa){
		// ダウンロード中の進捗ウィンドウ終了
		closeProgressDialog();
		
		// Diagnostics log entry for the finished download.
		App.Diagnostics.addLog(true, true, true, 0, "Complete download batch data.");
		
		// コントローラーへの書き込みが終わった時点で変更を確定（DirtyflagのOFF）
		App.getBatches().commitChanges();
		
		//「ワーク転送が完了しました。」
		String strMessage = getString(R.string.msg_alert_completed_batchwriting);
		// %% prints a literal percent sign, so for capa 42 the suffix reads "(label:42%)" on a new
		// line.
		String strCapacity = String.format("\n(%s:%d%%)", getString(R.string.remaining_capacity), capa);
		AlertHelper.showMessageBox(getFragmentManager(), R.string.transfer_to_robot, strMessage+strCapacity);
	}

	/**
	 * アップロードの完了処理です。
	 */
	private void completeUpload(){
		// アップロード中の進捗ウィンドウ終了
		closeProgressDialog();
		
		// Order matters: item info and relations are fixed up before the work joins the root,
		// changes are committed, and then step names are restored into the added work.
		App.Diagnostics.addLog(true, true, true, 0, "Complete upload batch data.");		
		
		// アップロードしたファイルのバッチアイテムを更新
		App.mUploadingFolder.updateItemInfoAfterUpload();

		// ワーク内の関連情報を更新
		App.mUploadingFolder.updateRelationInfo();

		// ルートにワークを追加
		App.getBatches().getRoot().add(App.mUploadingFolder, App.CompType.ITEMS);
		
		// 変更を確定（DirtyflagのOFF）
		App.getBatches().commitChanges();
		
		PerformanceTimer timer = new PerformanceTimer(true);
		timer.start();
		// Restores the step string data for the uploaded work and logs the time taken.
		restoreStepName(App.mUploadingFolder);
		Log.d(getClass().getSimpleName(), String.format("Step names restore: %s ms", timer.getMilliString()));
		
		// Clearing the reference ends the upload; later 10002 replies are ignored.
		App.mUploadingFolder = null;

		//「ワーク転送が完了しました。」
		String strMessage = sThis.getString(R.string.msg_alert_completed_batchwriting);
		AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.transfer_from_robot, strMessage);
		
		// Sent after the message box; onCompleteWriteCmd only logs its failure.
		ExecCompleteUpdateCmd communicationClearCmd = new ExecCompleteUpdateCmd();
		App.getCommManager().pushWriteRequest(communicationClearCmd);
	}

	/**
	 * バッチ命令をロボットに書き込むコマンドを作る部分です。
	 * @param cmds
	 * @param batchIndex
	 * @param parentFolder
	 */
	public void pushBatchComponents(List<WriteCmdBase> cmds, BatchIndex batchIndex, BatchFolder parentFolder) {
		// Program ids count from 0 and subprogram ids from 5000, the same split the upload side
		// uses to tell them apart.
		int level2Index = 0;
		int level2SubProgramIndex = 5000;
		for (BatchComponent comp : parentFolder.items){
			// Subprogram folders are excluded here and handled by the next branch.
			if (comp instanceof BatchFolderLevel2 && !(comp instanceof BatchFolderSubProgram)){
				// レベル２のコマンドを作成
				batchIndex.levelIndex.set(1, level2Index);
				BatchFolderLevel2 level2 = (BatchFolderLevel2)comp;
				SendLevel2Setting level2Cmd = new SendLevel2Setting(10003L);
				level2Cmd.setReconnectWhenPacketError();
				level2Cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				level2Cmd.setPublishCompleteEvent();
				level2Cmd.level2ID = batchIndex.getCurrentIndex();
				level2Cmd.nRobotNo = 0;
				level2Cmd.folderName = level2.name;
				level2Cmd.childCount = level2.items.size();
				level2Cmd.conditionCount = level2.conditions.size();
				level2Cmd.workpieceNo = level2.workpieceNo;
				level2Cmd.subprogramRobotNo = 0;
				cmds.add(level2Cmd);
				// A clone moves down one level with its own counter at 0, so numbering items does
				// not change this level's slot. Items get ids [0, level2, 0], [0, level2, 1] and
				// so on.
				BatchIndex clonedBatchIndex = batchIndex.cloneIndex();
				clonedBatchIndex.nextLevel();
				// 再帰的に次のレベルの処理を行う
				pushBatchComponents(cmds, clonedBatchIndex, level2);
				// 分岐・待機条件コマンドを作成
				BatchIndex clonedBatchIndex2 = batchIndex.cloneIndex();
				clonedBatchIndex2.nextLevel();
				for(BatchComponent condition : level2.conditions){
					// 設定するコマンドの作成
					if(condition instanceof BatchItemInfo_Condition){
						BatchItemInfo_Condition conditionInfo = (BatchItemInfo_Condition)condition;
						SendSetLevel2ConditionCmd cmd = new SendSetLevel2ConditionCmd(10003L);
						cmd.setReconnectWhenPacketError();
						cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
						cmd.setPublishCompleteEvent();
						cmd.mRobotNo = 0;
						cmd.mLevel2ID = clonedBatchIndex2.getIndex(1);
						cmd.mTableNumber = clonedBatchIndex2.getIndex(2);
						cmd.mIoNumber = conditionInfo.getSignalNumber();
						cmd.mIoStatus = conditionInfo.getCondition();
						cmds.add(cmd);
					}
					clonedBatchIndex2.IncrementCurrentIndex();
				}
				
				// コンベアビジョン設定を登録
				BatchItemInfo_SettingConveyorVision castedSetting = level2.conveyorVision;
				// Each program, but not a subprogram, gets its conveyor-vision setting, tagged
				// with the manager's current conveyor number.
				pushSetConvyorVisionSetting(cmds, App.getCommManager().getConveyorVision(), batchIndex.getCurrentIndex(), castedSetting);
				
				level2Index += 1;
			}else if(comp instanceof BatchFolderSubProgram){
				// サブレベル２のコマンドを作成
				batchIndex.levelIndex.set(1, level2SubProgramIndex);
				BatchFolderSubProgram sublevel2 = (BatchFolderSubProgram)comp;
				SendLevel2Setting level2Cmd = new SendLevel2Setting(10003L);
				level2Cmd.setReconnectWhenPacketError();
				level2Cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				level2Cmd.setPublishCompleteEvent();
				level2Cmd.level2ID = batchIndex.getCurrentIndex();
				level2Cmd.nRobotNo = 0;
				level2Cmd.folderName = sublevel2.name;
				level2Cmd.childCount = sublevel2.items.size();
				level2Cmd.conditionCount = sublevel2.conditions.size();
				level2Cmd.workpieceNo = sublevel2.workpieceNo;
				level2Cmd.subprogramRobotNo = sublevel2.nRobotArmNo;
				cmds.add(level2Cmd);
				BatchIndex clonedBatchIndex = batchIndex.cloneIndex();
				clonedBatchIndex.nextLevel();
				// 再帰的に次のレベルの処理を行う
				pushBatchComponents(cmds, clonedBatchIndex, sublevel2);
				level2SubProgramIndex += 1;
			}else if(comp instanceof BatchItemInfoBase){
				// 作成されているBatchItemをコマンドに変換
				BatchItemInfoBase item = (BatchItemInfoBase)comp;
				// バッチアイテム
				WriteCmdBase settingCmd = createBatchItemCmd(batchIndex, item);
				// For each item: the item command, then its point, branch details, position
				// variables and arguments. The helpers return null where a kind does not apply.
				cmds.add(settingCmd);
				// バッチアイテムポイント
				WriteCmdBase pointCmd = createBatchPointCmd(batchIndex, item);
				if(pointCmd != null)
					cmds.add(pointCmd);
				// 分岐条件詳細
				List<WriteCmdBase> branchConditionDetailCmdList = createBatchConditionDetailCmd(batchIndex, item);
				if(branchConditionDetailCmdList != null)
					cmds.addAll(branchConditionDetailCmdList);
				// PG呼び出しの位置型変数
				List<WriteCmdBase> positionVariableList = createPositionVariableCmd(batchIndex, item);
				if(positionVariableList != null)
					cmds.addAll(positionVariableList);
				// PG呼び出しの引数
				List<WriteCmdBase> argumentList = createArgumentCmd(batchIndex, item);
				if(argumentList != null)
					cmds.addAll(argumentList);
				// Only items advance the level-3 counter, so level3ID is the item's position among
				// items.
				batchIndex.IncrementCurrentIndex();
			}
		}
	}

	/**
	 * マスタービジョン書き込み用のコマンドを作る部分です。 
	 * @param cmds
	 * @param parentFolder
	 */
	public void pushBatchMasterVisions(List<WriteCmdBase> cmds,
			BatchFolderLevel1 parentFolder) {
		// One 1-based table counter runs across measures and pedestals, and its final value is
		// sent as the table count.
		int tableNum = 0;

		for (BatchComponent comp : parentFolder.masterMeasure) {
			if (comp instanceof BatchItemInfo_MasterMeasure){
				BatchItemInfo_MasterMeasure masterMesure = (BatchItemInfo_MasterMeasure)comp;
				tableNum++;
				SendSetVisioTableCmd cmd = new SendSetVisioTableCmd(10003L);
				cmd.setReconnectWhenPacketError();
				cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				cmd.setPublishCompleteEvent();
				cmd.nRobotNo = 1;
				cmd.mTableNumber = tableNum;
				// The vision id is parsed from the item name with StringHelper.intOf.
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

		for (BatchComponent comp : parentFolder.masterPedestal) {
			if (comp instanceof BatchItemInfo_MasterPedestal){
				BatchItemInfo_MasterPedestal masterPedestal = (BatchItemInfo_MasterPedestal)comp;
				// A pedestal of type 3 uses one table of type 3. Other pedestals use one table per
				// contained part: type 1 for the first, type 2 for the second. For example, one
				// measure and a pedestal with both parts give tables 1 to 3 and a count of 3.
				if (masterPedestal.mSetPointType == 3) {
					tableNum++;
					SendSetVisioTableCmd cmdNoVision = new SendSetVisioTableCmd(10003L);
					cmdNoVision.setReconnectWhenPacketError();
					cmdNoVision.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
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
				else {
					if (masterPedestal.mContain1st) {
						tableNum++;
						SendSetVisioTableCmd cmd1st = new SendSetVisioTableCmd(10003L);
						cmd1st.setReconnectWhenPacketError();
						cmd1st.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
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
						SendSetVisioTableCmd cmd2nd = new SendSetVisioTableCmd(10003L);
						cmd2nd.setReconnectWhenPacketError();
						cmd2nd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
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
			}
		}
		// ビジョンテーブル数
		SendSetVisionTableCountCmd cmd = new SendSetVisionTableCountCmd(10003L);
		// The count follows the tables; with no tables it is 0.
		cmd.setReconnectWhenPacketError();
		cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		cmd.setPublishCompleteEvent();
		cmd.nRobotNo = 1;
		cmd.mTableCount = tableNum;
		cmds.add(cmd);
	}

	/**
	 * ワークピースリスト書き込み用のコマンドを作る部分です。
	 * @param cmds
	 * @param parentFolder
	 */
	private void puchBatchWorkpieceList(List<WriteCmdBase> cmds,
			BatchFolderLevel1 parentFolder) {
		for (BatchComponent comp : parentFolder.workpieceList) {
			if (comp instanceof BatchItemInfo_Workpiece){
				BatchItemInfo_Workpiece workpiece = (BatchItemInfo_Workpiece)comp;
				SendSetWorkpieceTitleCmd cmdWorkpiece = new SendSetWorkpieceTitleCmd(10003L);
				cmdWorkpiece.setReconnectWhenPacketError();
				cmdWorkpiece.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				cmdWorkpiece.setPublishCompleteEvent();
				cmdWorkpiece.nRobotNo = 0;
				// Workpiece numbers are parsed from the item names.
				cmdWorkpiece.workpieceNo = StringHelper.intOf(workpiece.name);
				cmdWorkpiece.workpieceTitle = workpiece.title;
				cmds.add(cmdWorkpiece);				
			}
		}
		
		// 設定オプションのリスト
		SendSetLevel1SettingOptionCmd cmd = new SendSetLevel1SettingOptionCmd(10003L);
		// The option command carries the list sizes that the upload side uses as read counts.
		// settingHandNum is sent whether or not f0001 lets the hand commands go.
		cmd.setReconnectWhenPacketError();
		cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		cmd.setPublishCompleteEvent();
		cmd.nRobotNo = 0;
		cmd.workGroupEnable = parentFolder.workpiecesEnable;
		cmd.workGroupNum = parentFolder.workpieceSize;
		cmd.speedLimitRelease = parentFolder.speedLimitRelease;
		cmd.settingHandNum = parentFolder.handCollectList.size();
		cmd.settingFrameCoordinateNum = parentFolder.frameCoordinateList.size();
		cmd.settingRegisteredTeachingNum = parentFolder.registeredTeachingList.size();
		cmds.add(cmd);
		
	}

	/**
	 * ハンド登録書き込み用のコマンドを作る部分です。
	 * @param cmds
	 * @param parentFolder
	 */
	private void pushBatchSettingHandCollection(List<WriteCmdBase> cmds,
			BatchFolderLevel1 parentFolder) {
		// --- ハンド登録設定 ---
		int index = 0;
		for (BatchComponent comp: parentFolder.handCollectList) {
			if (comp instanceof BatchItemInfo_SettingHandCollect){
				BatchItemInfo_SettingHandCollect item = (BatchItemInfo_SettingHandCollect)comp;
				SendSetSettingHandCollectionCmd cmd =
					new SendSetSettingHandCollectionCmd(10003L);
				cmd.setReconnectWhenPacketError();
				cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				cmd.setPublishCompleteEvent();
				// Indexes are 1-based and count only matching entries, so other component types
				// leave no gaps.
				cmd.index = ++index;
				cmd.info.copyFrom(item);
				cmds.add(cmd);				
			}
		}
	}

	/**
	 * 低速エリア設定書き込み用のコマンドを作る部分です。
	 * @param cmds
	 * @param parentFolder
	 */
	private void pushBatchSettingLowSpeedArea(List<WriteCmdBase> cmds,
			BatchFolderLevel1 parentFolder) {
		BatchSetting_LowSpeedArea lowSpeedAreaSetting = parentFolder.lowSpeedAreaSetting;
		
		// The enable state is written before the areas, which are numbered from 1.
		SendSetStateLowSpeedAreaCmd lowSpeedAreaMasterCmd = 
				new SendSetStateLowSpeedAreaCmd(10003L);
		lowSpeedAreaMasterCmd.setReconnectWhenPacketError();
		lowSpeedAreaMasterCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		lowSpeedAreaMasterCmd.setPublishCompleteEvent();
		lowSpeedAreaMasterCmd.isAreaEnable = lowSpeedAreaSetting.areaEnable;
		cmds.add(lowSpeedAreaMasterCmd);
		
		for(int i = 0; i < lowSpeedAreaSetting.lowSpeedAreas.length; i++){
			SettingLowSpeedArea lowSpeedArea = lowSpeedAreaSetting.lowSpeedAreas[i];
			SendSetSettingLowSpeedAreaCmd lowSpeedAreaCmd = 
					new SendSetSettingLowSpeedAreaCmd(10003L);
			lowSpeedAreaCmd.setReconnectWhenPacketError();
			lowSpeedAreaCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			lowSpeedAreaCmd.setPublishCompleteEvent();
			lowSpeedAreaCmd.areaNo = i + 1;
			lowSpeedAreaCmd.settingLowSpeedArea.copyFrom(lowSpeedArea);
			cmds.add(lowSpeedAreaCmd);
		}
	}
	
	/**
	 * 衝突検出設定書き込み用のコマンドを作る部分です。
	 * @param cmds
	 * @param parentFolder
	 */
	private void pushBatchSettingCollision(List<WriteCmdBase> cmds,
			BatchFolderLevel1 parentFolder) {
		BatchSetting_SenseValues lowSpeedAreaSetting = parentFolder.collisionSensitivitySetting;
		// 自動衝突検出有効／無効
		SendSetCollisionSenseStateCmd cmd = new SendSetCollisionSenseStateCmd(10003L);
		cmd.setReconnectWhenPacketError();
		cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		cmd.setPublishCompleteEvent();
		cmd.nRobotNo = 0;
		cmd.onOffFlag = lowSpeedAreaSetting.autoSenseSetting;
		cmds.add(cmd);
		// 衝突検出感度設定
		for(int i = 0; i < lowSpeedAreaSetting.collisionSensitivityList.length; i++){
			SendSetCollisionSenseSettingCmd cmd1 = new SendSetCollisionSenseSettingCmd(10003L);
			cmd1.setReconnectWhenPacketError();
			cmd1.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd1.setPublishCompleteEvent();
			// The array index maps to a robot number through getRobotNoByIndex, and the value is
			// then fetched by that robot number.
			cmd1.nRobotNo = BatchSetting_SenseValues.getRobotNoByIndex(i);
			cmd1.senseType = CommConstants.SenseType.COLLISION;
			cmd1.operationType = 0;
			cmd1.senseValue = lowSpeedAreaSetting.getCollisionSensitivity(
									BatchSetting_SenseValues.getRobotNoByIndex(i));
			cmds.add(cmd1);
		}
		// 衝撃検出感度設定
		for(int i = 0; i < lowSpeedAreaSetting.impactSensitivityList.length; i++){
			SendSetCollisionSenseSettingCmd cmd1 = new SendSetCollisionSenseSettingCmd(10003L);
			cmd1.setReconnectWhenPacketError();
			cmd1.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd1.setPublishCompleteEvent();
			cmd1.nRobotNo = BatchSetting_SenseValues.getRobotNoByIndex(i);
			// Impact values use the same robot mapping with senseType IMPACT.
			cmd1.senseType = CommConstants.SenseType.IMPACT;
			cmd1.operationType = 0;
			cmd1.senseValue = lowSpeedAreaSetting.getImpactSensitivity(
					BatchSetting_SenseValues.getRobotNoByIndex(i));
			cmds.add(cmd1);
		}
	}

	/**
	 * 原点位置設定／ホーム復帰設定書き込み用のコマンドを作る部分です。
	 * @param cmds
	 * @param parentFolder
	 */
	private void pushBatchSettingHomePosi(List<WriteCmdBase> cmds,
			BatchFolderLevel1 parentFolder) {
		BatchSetting_HomePosition homePosi = parentFolder.homePositionSetting;

		// Both home parameter sets are written per robot, then the return-home option, the
		// per-robot safety distances (type 1) and the distance between tools (type 2), mirroring
		// the upload reads.
		for(int i = 0; i < homePosi.home1PosiParameters.length; i++){
			SendSetOriginSettingCmd cmd = new SendSetOriginSettingCmd(10003L);
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.nRobotNo = BatchSetting_HomePosition.getRobotNoByIndex(i);
			cmd.originSetting = 1;
			cmd.homePosiParameter = 
					homePosi.getHomePosi(1,
										 BatchSetting_HomePosition.getRobotNoByIndex(i));
			cmds.add(cmd);
		}
		for(int i = 0; i < homePosi.home2PosiParameters.length; i++){
			SendSetOriginSettingCmd cmd = new SendSetOriginSettingCmd(10003L);
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.nRobotNo = BatchSetting_HomePosition.getRobotNoByIndex(i);
			cmd.originSetting = 2;
			cmd.homePosiParameter = 
					homePosi.getHomePosi(2,
										 BatchSetting_HomePosition.getRobotNoByIndex(i));
			cmds.add(cmd);
		}
		// ホーム復帰方法設定
		SendSetReturnHomeOptionCmd cmd = new SendSetReturnHomeOptionCmd(10003L);
		cmd.setReconnectWhenPacketError();
		cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		cmd.setPublishCompleteEvent();
		cmd.nRobotNo = 0;
		cmd.option = homePosi.returnHomeOption;
		cmds.add(cmd);

		// ホーム復帰距離定数設定 部分
		for(int i = 0; i < homePosi.safetyDistance.length; i++){
			SendSetHomeParametersCmd cmd1 = new SendSetHomeParametersCmd(10003L);
			cmd1.setReconnectWhenPacketError();
			cmd1.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd1.setPublishCompleteEvent();
			cmd1.nRobotNo = BatchSetting_HomePosition.getRobotNoByIndex(i);
			cmd1.distanceType = 1;
			cmd1.value = 
					homePosi.getSafetyDistance(BatchSetting_HomePosition.getRobotNoByIndex(i));
			cmds.add(cmd1);
		}
		SendSetHomeParametersCmd cmd1 = new SendSetHomeParametersCmd(10003L);
		cmd1.setReconnectWhenPacketError();
		cmd1.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		cmd1.setPublishCompleteEvent();
		cmd1.nRobotNo = 0;
		cmd1.distanceType = 2;
		cmd1.value = homePosi.distanceBetweenTools;
		cmds.add(cmd1);
	}

	/**
	 * 登録教示書き込み用のコマンドを作る部分です。
	 * @param cmds
	 * @param parentFolder
	 */
	private void pushBatchSettingRegisteredTeaching(List<WriteCmdBase> cmds,
			BatchFolderLevel1 parentFolder) {
		// --- 登録教示設定 ---
		int index = 0;
		for (BatchComponent comp: parentFolder.registeredTeachingList) {
			if (comp instanceof BatchItemInfo_SettingRegisteredTeaching){
				BatchItemInfo_SettingRegisteredTeaching item = (BatchItemInfo_SettingRegisteredTeaching)comp;
				SendSetSettingRegisteredTeachingCmd cmd =
					new SendSetSettingRegisteredTeachingCmd(10003L);
				cmd.setReconnectWhenPacketError();
				cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				cmd.setPublishCompleteEvent();
				// 1-based index counting only registered teaching entries.
				cmd.index = ++index;
				cmd.info.copyFrom(item);
				cmds.add(cmd);				
			}
		}
	}

	/**
	 * 座標計算＋データ記憶設定書き込み用のコマンドを作る部分です。
	 * @param cmds
	 * @param parentFolder
	 */
	private void pushBatchSettingFrameCoordinate(List<WriteCmdBase> cmds,
			BatchFolderLevel1 parentFolder) {
		// --- 座標計算＋データ記憶設定 ---
		int index = 0;
		for (BatchComponent comp: parentFolder.frameCoordinateList) {
			if (comp instanceof BatchItemInfo_SettingFrameCoordinate){
				BatchItemInfo_SettingFrameCoordinate item = (BatchItemInfo_SettingFrameCoordinate)comp;
				SendSetSettingFrameCoordinateCmd cmd =
					new SendSetSettingFrameCoordinateCmd(10003L);
				cmd.setReconnectWhenPacketError();
				cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				cmd.setPublishCompleteEvent();
				// 1-based index counting only frame coordinate entries.
				cmd.index = ++index;
				cmd.info.copyFrom(item);
				cmds.add(cmd);				
			}
		}
	}
	
	/**
	 * 引数のバッチアイテムから書き込み命令を作成します。
	 * ポイントは含みません
	 * @param batchIndex コマンドに指定するインデックス値と階層レベルの値
	 * @param item ダウンロード対象のバッチアイテム
	 * @return 書き込み命令
	 */
	public WriteCmdBase createBatchItemCmd(BatchIndex batchIndex, BatchItemInfoBase item){
		// Each branch builds the matching command under transaction 10003 with the next sub id,
		// takes level2ID and level3ID from index slots 1 and 2, and copies the item. Unsupported
		// kinds give null.
		MultipleWriteCmdBase resultCmd = null;
		if(item instanceof BatchItemInfo_Move){
			// 移動
			BatchItemInfo_Move castedItem = (BatchItemInfo_Move)item;
			SendBatchMove cmd = new SendBatchMove(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
			// 移動命令、コンベアsync有効の時関連する同期設定からコンベア情報を補充します。
			String syncActiveItemName = castedItem.getConvSyncInfo().syncName;
			// When the sync name resolves to a ConvSyncStart among the parent's items, its
			// conveyor number and target work fill the command; otherwise the command's defaults
			// stay.
			BatchComponent syncActiveItem =
					castedItem.getParent().getByName(syncActiveItemName, App.CompType.ITEMS);
			if(syncActiveItem instanceof BatchItemInfo_ConvSyncStart){
				cmd.conveyorNo = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorNo;
				cmd.conveyorTargetWork = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorTargetWork;
			}
		}else if(item instanceof BatchItemInfo_WaitIO){
			// IO待ち
			BatchItemInfo_WaitIO castedItem = (BatchItemInfo_WaitIO)item;
			SendBatchWaitIO cmd = new SendBatchWaitIO(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_ChangeIO){
			// IO変化
			BatchItemInfo_ChangeIO castedItem = (BatchItemInfo_ChangeIO)item;
			SendBatchChangeIO cmd = new SendBatchChangeIO(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_CooperateBegin){
			// 協調動作開始
			BatchItemInfo_CooperateBegin castedItem = (BatchItemInfo_CooperateBegin)item;
			SendBatchCooperateBegin cmd = new SendBatchCooperateBegin(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_CooperateEnd){
			// 協調動作終了
			BatchItemInfo_CooperateEnd castedItem = (BatchItemInfo_CooperateEnd)item;
			SendBatchCooperateEnd cmd = new SendBatchCooperateEnd(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_ParallelBegin){
			// 並列動作開始
			BatchItemInfo_ParallelBegin castedItem = (BatchItemInfo_ParallelBegin)item;
			SendBatchParallelBegin cmd = new SendBatchParallelBegin(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_ParallelEnd){
			// 並列動作終了
			BatchItemInfo_ParallelEnd castedItem = (BatchItemInfo_ParallelEnd)item;
			SendBatchParallelEnd cmd = new SendBatchParallelEnd(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_HandOperation){
			// ハンド操作
			BatchItemInfo_HandOperation castedItem = (BatchItemInfo_HandOperation)item;
			SendBatchHandOperation cmd = new SendBatchHandOperation(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_Measure){
			// 計測
			BatchItemInfo_Measure castedItem = (BatchItemInfo_Measure)item;
			SendBatchMeasure cmd = new SendBatchMeasure(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_Pedestal){
			// 台座設定
			BatchItemInfo_Pedestal castedItem = (BatchItemInfo_Pedestal)item;
			SendBatchPedestal cmd = new SendBatchPedestal(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_VisionExe){
			// ビジョン実行
			BatchItemInfo_VisionExe castedItem = (BatchItemInfo_VisionExe)item;
			SendBatchVisionExe cmd = new SendBatchVisionExe(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_InterfereCheck){
			// 干渉チェック
			BatchItemInfo_InterfereCheck castedItem = (BatchItemInfo_InterfereCheck)item;
			SendBatchInterfereCheck cmd = new SendBatchInterfereCheck(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_Return){
			// リターン
			BatchItemInfo_Return castedItem = (BatchItemInfo_Return)item;
			SendBatchReturn cmd = new SendBatchReturn(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_BranchCondition){
			// 分岐条件
			BatchItemInfo_BranchCondition castedItem = (BatchItemInfo_BranchCondition)item;
			SendBatchBranchCondition cmd = new SendBatchBranchCondition(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_BranchLabel){
			// 分岐ラベル
			BatchItemInfo_BranchLabel castedItem = (BatchItemInfo_BranchLabel)item;
			SendBatchBranchLabel cmd = new SendBatchBranchLabel(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_BranchCounterSet){
			// 分岐カウンタセット
			BatchItemInfo_BranchCounterSet castedItem = (BatchItemInfo_BranchCounterSet)item;
			SendBatchBranchCounterSet cmd = new SendBatchBranchCounterSet(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_BranchCounterCal){
			// 分岐カウンタ計算
			BatchItemInfo_BranchCounterCal castedItem = (BatchItemInfo_BranchCounterCal)item;
			SendBatchBranchCounterCal cmd = new SendBatchBranchCounterCal(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_Stop){
			// 停止
			BatchItemInfo_Stop castedItem = (BatchItemInfo_Stop)item;
			SendBatchStop cmd = new SendBatchStop(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_ProgramCall){
			// PG呼び出し
			BatchItemInfo_ProgramCall castedItem = (BatchItemInfo_ProgramCall)item;
			SendBatchProgramCall cmd = new SendBatchProgramCall(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_WaitConveyor){
			// コンベア待ち
			BatchItemInfo_WaitConveyor castedItem = (BatchItemInfo_WaitConveyor)item;
			SendBatchWaitConveyor cmd = new SendBatchWaitConveyor(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_ConvSyncStart){
			// コンベア同期の開始
			BatchItemInfo_ConvSyncStart castedItem = (BatchItemInfo_ConvSyncStart)item;
			SendBatchConvSyncStart cmd = new SendBatchConvSyncStart(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_ConvSyncEnd){
			// コンベア同期の終了
			BatchItemInfo_ConvSyncEnd castedItem = (BatchItemInfo_ConvSyncEnd)item;
			SendBatchConvSyncEnd cmd = new SendBatchConvSyncEnd(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
			// 同期開始情報から補充
			String syncActiveItemName = castedItem.getConvSyncInfo().syncName;
			BatchComponent syncActiveItem =
					castedItem.getParent().getByName(syncActiveItemName, App.CompType.ITEMS);
			if(syncActiveItem instanceof BatchItemInfo_ConvSyncStart){
				cmd.conveyorNo = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorNo;
				cmd.conveyorTargetWork = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorTargetWork;
			}
			// 協調従動ロボット情報から補充
			String syncSlaveItemName = castedItem.getConvSyncInfo().coopSlaveSyncName;
			// Conveyor sync end also looks up the cooperating slave's sync start and takes its
			// target work, sending 0 when none is found.
			BatchComponent syncSlaveItem =
					castedItem.getParent().getByName(syncSlaveItemName, App.CompType.ITEMS);
			if(syncSlaveItem instanceof BatchItemInfo_ConvSyncStart){
				cmd.conveyorSlaveWork = ((BatchItemInfo_ConvSyncStart)syncSlaveItem).conveyorTargetWork;
			}else{
				cmd.conveyorSlaveWork = 0;
			}
		}else if(item instanceof BatchItemInfo_BasePosiShift){
			// 基準位置切替
			BatchItemInfo_BasePosiShift castedItem = (BatchItemInfo_BasePosiShift)item;
			SendBatchBaseShift cmd = new SendBatchBaseShift(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
			// 基準位置切替命令、コンベアsync有効の時関連する同期設定からコンベア情報を補充します。
			String syncActiveItemName = castedItem.getConvSyncInfo().syncName;
			BatchComponent syncActiveItem =
					castedItem.getParent().getByName(syncActiveItemName, App.CompType.ITEMS);
			if(syncActiveItem instanceof BatchItemInfo_ConvSyncStart){
				cmd.conveyorNo = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorNo;
				cmd.conveyorTargetWork = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorTargetWork;
			}
		}else if(item instanceof BatchItemInfo_HandSetting){
			// ハンド設定
			BatchItemInfo_HandSetting castedItem = (BatchItemInfo_HandSetting)item;
			SendBatchHandSetting cmd = new SendBatchHandSetting(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
		}else if(item instanceof BatchItemInfo_SubProgramCall){
			// サブプログラム起動
			BatchItemInfo_SubProgramCall castedItem = (BatchItemInfo_SubProgramCall)item;
			SendBatchSubProgramCall cmd = new SendBatchSubProgramCall(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.info.copyFrom(castedItem);
			// コンベアsync有効の時関連する同期設定からコンベア情報を補充します。
			String syncActiveItemName = castedItem.getConvSyncInfo().syncName;
			// Subprogram calls also take the conveyor value from the sync start, along with its
			// number and target work.
			BatchComponent syncActiveItem =
					castedItem.getParent().getByName(syncActiveItemName, App.CompType.ITEMS);
			if(syncActiveItem instanceof BatchItemInfo_ConvSyncStart){
				cmd.conveyorNo = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorNo;
				cmd.conveyorTargetWork = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorTargetWork;
				cmd.conveyorValue = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorValue;
			}
		}else {
			// 対象外のバッチアイテム
			resultCmd = null;
		}
		return resultCmd;
	}

	/**
	 * 引数のバッチアイテムからポイントの書き込み命令を作成します。
	 * @param batchIndex コマンドに指定するインデックス値と階層レベルの値
	 * @param item ダウンロード対象のバッチアイテム
	 * @return 書き込み命令 ポイントを持たないバッチアイテムは作成されません。
	 */
	public WriteCmdBase createBatchPointCmd(BatchIndex batchIndex, BatchItemInfoBase item){
		// Only move and base position shift items produce a point command; the robot number is the
		// item's arm number.
		SendWorkPoint resultCmd = null;
		if(item instanceof BatchItemInfo_Move){
			// 移動ポイント設定
			BatchItemInfo_Move castedItem = (BatchItemInfo_Move)item;
			SendWorkPoint cmd = new SendWorkPoint(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.nRobotNo = item.nRobotArmNo;
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			// Move keeps its own point type, while base position shift always sends point type 1.
			cmd.pointType = castedItem.pointType;
			cmd.point.copyFrom(castedItem.point);
			// 移動命令、コンベアsync有効の時関連する同期設定からコンベア情報を補充します。
			String syncActiveItemName = castedItem.getConvSyncInfo().syncName;
			BatchComponent syncActiveItem =
					castedItem.getParent().getByName(syncActiveItemName, App.CompType.ITEMS);
			if(syncActiveItem instanceof BatchItemInfo_ConvSyncStart){
				// With an active sync start, jt9_cv1 in the copied point is replaced by that
				// start's conveyor value.
				cmd.point.jt9_cv1 = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorValue;
			}
		}else if(item instanceof BatchItemInfo_BasePosiShift){
			// 基準位置切替
			BatchItemInfo_BasePosiShift castedItem = (BatchItemInfo_BasePosiShift)item;
			SendWorkPoint cmd = new SendWorkPoint(10003L);
			resultCmd = cmd;
			cmd.setReconnectWhenPacketError();
			cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmd.setPublishCompleteEvent();
			cmd.nRobotNo = item.nRobotArmNo;
			cmd.level2ID = batchIndex.getIndex(1);
			cmd.level3ID = batchIndex.getIndex(2);
			cmd.pointType = 1;
			cmd.point.copyFrom(castedItem.point);
			// 基準位置切替命令、コンベアsync有効の時関連する同期設定からコンベア情報を補充します。
			String syncActiveItemName = castedItem.getConvSyncInfo().syncName;
			BatchComponent syncActiveItem =
					castedItem.getParent().getByName(syncActiveItemName, App.CompType.ITEMS);
			if(syncActiveItem instanceof BatchItemInfo_ConvSyncStart){
				cmd.point.jt9_cv1 = ((BatchItemInfo_ConvSyncStart)syncActiveItem).conveyorValue;
			}
		}else {
			// ポイントを持たないバッチアイテム
			resultCmd = null;
		}
		return resultCmd;
	}

	/**
	 * 引数のバッチアイテムから分岐条件詳細コマンドを作成します。
	 * このメソッドは、分岐条件専用です。
	 * ポイントは含みません。
	 * @param batchIndex コマンドに指定するインデックス値と階層レベルの値
	 * @param item ダウンロード対象のバッチアイテム
	 * @return 分岐条件詳細書き込み命令リスト
	 * @see createBatchItemCmd
	 */
	public List<WriteCmdBase> createBatchConditionDetailCmd(BatchIndex batchIndex, 
			BatchItemInfoBase item){
		// null for other kinds; a branch with no details gives an empty list.
		List<WriteCmdBase> resultList = null;
		if(item instanceof BatchItemInfo_BranchCondition){
			BatchItemInfo_BranchCondition castedItem = (BatchItemInfo_BranchCondition)item;
			resultList = new ArrayList<WriteCmdBase>();
			// One command per detail, including any "other" entry appended during upload.
			for(ConditionDetail c : castedItem.conditionDetails){
				SendBranchConditionDetail cmd = new SendBranchConditionDetail(10003L);
				cmd.setReconnectWhenPacketError();
				cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				cmd.setPublishCompleteEvent();
				cmd.nRobotNo = item.nRobotArmNo;
				cmd.level2ID = batchIndex.getIndex(1);
				cmd.level3ID = batchIndex.getIndex(2);
				cmd.condition.copyFrom(c);
				resultList.add(cmd);				
			}
		}
		return resultList;
	}
	
	/**
	 * 引数のバッチアイテムから位置型変数設定コマンドを作成します。
	 * このメソッドはPG呼び出し専用です。
	 * @param batchIndex コマンドに指定するインデックス値と階層レベルの値
	 * @param item ダウンロード対象のバッチアイテム
	 * @return 位置型変数設定書き込み命令リスト
	 * @see createBatchItemCmd
	 */
	public List<WriteCmdBase> createPositionVariableCmd(BatchIndex batchIndex, BatchItemInfoBase item){
		// null unless the item is a program call; otherwise one command per position variable,
		// tagged with the item's arm number.
		List<WriteCmdBase> resultList = null;
		if(item instanceof BatchItemInfo_ProgramCall){
			BatchItemInfo_ProgramCall castedItem = (BatchItemInfo_ProgramCall)item;
			resultList = new ArrayList<WriteCmdBase>();
			for(PositionVariable p : castedItem.positions){
				SendPositionVariableSetting cmd = new SendPositionVariableSetting(10003L);
				cmd.setReconnectWhenPacketError();
				cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				cmd.setPublishCompleteEvent();
				cmd.nRobotNo = item.nRobotArmNo;
				cmd.level2ID = batchIndex.getIndex(1);
				cmd.level3ID = batchIndex.getIndex(2);
				cmd.positionVariable.copyFrom(p);
				resultList.add(cmd);				
			}
		}
		return resultList;
	}

	/**
	 * 引数のバッチアイテムから引数設定コマンドを作成します。
	 * このメソッドはPG呼び出し専用です。
	 * @param batchIndex コマンドに指定するインデックス値と階層レベルの値
	 * @param item ダウンロード対象のバッチアイテム
	 * @return 引数設定書き込み命令リスト
	 * @see createBatchItemCmd
	 */
	public List<WriteCmdBase> createArgumentCmd(BatchIndex batchIndex, BatchItemInfoBase item){
		// Same pattern for program-call arguments, one command per argument.
		List<WriteCmdBase> resultList = null;
		if(item instanceof BatchItemInfo_ProgramCall){
			BatchItemInfo_ProgramCall castedItem = (BatchItemInfo_ProgramCall)item;
			resultList = new ArrayList<WriteCmdBase>();
			for(ArgumentData a : castedItem.arguments){
				SendArgumentSetting cmd = new SendArgumentSetting(10003L);
				cmd.setReconnectWhenPacketError();
				cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
				cmd.setPublishCompleteEvent();
				cmd.nRobotNo = item.nRobotArmNo;
				cmd.level2ID = batchIndex.getIndex(1);
				cmd.level3ID = batchIndex.getIndex(2);
				cmd.argData.copyFrom(a);
				resultList.add(cmd);				
			}
		}
		return resultList;
	}
	
	@Override
	public void onClick(View v) {
		// Logs the clicked view's resource entry name.
		App.Diagnostics.addLog(false, true, false, 0, "RobotDownloadFragment/Click/" + getResources().getResourceEntryName(v.getId()));
		App.hideSoftKeyboard(getActivity().getApplication(),v);
		switch (v.getId()) {
		case R.id.robotwrite_download:
			if(App.onlineEditState.isStateOn()){
				AlertHelper.showMessageBox(getFragmentManager(), R.string.online_edit_mode_on,
						getString(R.string.msg_alert_online_can_not_use_dl_and_ul));
			}else{
				downloadStep1WithAlert();
			}
			break;
		case R.id.robotwrite_upload:
			if(App.onlineEditState.isStateOn()){
				AlertHelper.showMessageBox(getFragmentManager(), R.string.online_edit_mode_on,
						getString(R.string.msg_alert_online_can_not_use_dl_and_ul));
			}else if(App.getBatches().getRoot().items.size() >= 9999) {
				// Upload is refused once the root holds 9999 or more items, or when the batch
				// store reports it is over its limit.
				AlertHelper.showMessageBox(getFragmentManager(), R.string.transfer_from_robot,
						getString(R.string.msg_alert_robot_upload_step_data_max_over));
			}else if(App.getBatches().isOverLimit()){
				AlertHelper.showMessageBox(getFragmentManager(), R.string.transfer_from_robot,
					getString(R.string.msg_alert_data_count_limit_over));
			}else{
				uploadStep1WithAlert();
			}
			break;
		}
	}

	/**
	 * 通信状態に応じて、コンテンツ部とエンプティ部の表示有無変更します。
	 * @param isCommunicating true:通信中 / false:通信中ではない
	 * @param controlPanelStatus コントローラの状態
	 */
	private void changeContentsEmptyView(boolean isCommunicating, int controlPanelStatus) {
		// Without a connection, the empty view with a connect message is shown. INVISIBLE keeps
		// the hidden part's layout space.
		boolean showEmpty = false;
		if (!isCommunicating) {
			showEmpty = true;
			mEmptyText.setText(R.string.msg_alert_please_connect_robot);
		}
		mEmptyView.setVisibility((showEmpty) ? View.VISIBLE : View.INVISIBLE);
		mContentsView.setVisibility((!showEmpty) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender,
			boolean communicationMode) {
	}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender,
			boolean connectionStatus) {
		// Re-evaluated on every connection change.
		changeContentsEmptyView(connectionStatus, App.getRobotPanelStatus());
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		// 現在の状態を取得します。
		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		// Uses the cached status just refreshed by the cycle read; button states change only when
		// that read succeeded.
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
		if(robotStateCommon.isSucceeded()){
			updateControlViewStatus(robotStateCommon.controlPanelStatus,robotStateCommon.robotMode);
		}
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Returns true for every handled case, and false only for an unrecoverable upload error or
		// a command outside the handled transactions.
		boolean isRetry = false;
		if (cmd.getTransactionId() == 10003L) {	// ダウンロード
			// TransactionEndCmd is checked before the success test, so completeDownload runs when
			// the end command completes, whatever its result.
			if (cmd instanceof TransactionEndCmd) {
				// 全データ終了
				completeDownload(resutlCapacity);
				isRetry = true;
			} else {
				// コマンドのエラーチェック
				if(!cmd.isSucceeded()) {
					// A command that asks for reconnect returns at once and leaves queued requests
					// for onRequestReConnect's dialog to resume or clear.
					if(cmd.isNeedReconnect()){
						return true;
					}else{
						failedDownload(cmd);
						isRetry = true;
					}
				}else{
					if(cmd instanceof SendGetWorkTransferStateCmd){
						SendGetWorkTransferStateCmd cmdGetState = (SendGetWorkTransferStateCmd)cmd;
						// All three transfer states record the remaining capacity. The end state
						// also clears mFolderName, which confirmResponseErrorWithAlert uses to
						// locate errors.
						switch(cmdGetState.transStatus){
						case 0:
							// 転送開始
							resutlCapacity = cmdGetState.memoryCapacity;
							break;
						case 1:
							// 転送終了
							mFolderName ="";
							resutlCapacity = cmdGetState.memoryCapacity;
							break;
						case 2:
							// 転送途中
							resutlCapacity = cmdGetState.memoryCapacity;
							break;							
						}
					}
					// 進捗ウィンドウ更新
					updateProgressDialog(null, (int)cmd.getTransactionSubId(), (int)App.mRobotWriteSendingCmdCount);
					isRetry = true;
				}
			}
		} else if (cmd.getTransactionId() == 10001L) {
			// Other commands under 10001 are accepted without action.
			if (cmd instanceof ExecGetLevel1SettingCmd) {
				// 現在作業中のワーク情報を取得
				if(!cmd.isSucceeded()){
					if(cmd.isNeedReconnect()){
						return true;
					}else{
						// エラーの場合
						failedUpload(cmd);
						return true;
					}
				} else {
					closeProgressDialog();
					ExecGetLevel1SettingCmd c = (ExecGetLevel1SettingCmd)cmd;
					int programNum = c.programCount;
					int subProgramNum = c.subProgramCount;
					// A robot with no programs or subprograms ends the upload here with a message.
					if(programNum + subProgramNum < 1){
						AlertHelper.showMessageBox(sThis.getFragmentManager(), App.getMainActivity(),
								R.string.transfer_from_robot, R.string.msg_alert_can_not_upload_no_batch);
						return true;
					} else {
						uploadStep2WithAlert((ExecGetLevel1SettingCmd)cmd);
					}
				}
			}
			isRetry = true;
		} else if (cmd.getTransactionId() == 10002L) {
			// Replies that arrive after a failure or completion find no upload folder and are
			// ignored.
			if (App.mUploadingFolder != null) {
				// コマンドのエラーチェック
				if(!cmd.isSucceeded()) {
					if(cmd.isNeedReconnect()){
						return true;
					}else{
						failedUpload(cmd);
						return false;
					}
				}else{
					if (cmd instanceof SendGetLevel2Setting) {
						// アップロード ワークファイルフォルダーの読み込み
						uploadedLevel2((SendGetLevel2Setting)cmd);
					} else if (cmd instanceof SendGetLevel3Detail) {
						uploadedLevel3((SendGetLevel3Detail)cmd);
					} else if (cmd instanceof SendGetBranchConditionDetail) {
						uploadedBranchConditionDetail((SendGetBranchConditionDetail)cmd);
					} else if (cmd instanceof SendGetPositionVariableSetting) {
						uploadedProgramCallPosition((SendGetPositionVariableSetting)cmd);
					} else if (cmd instanceof SendGetArgumentSetting) {
						uploadedProgramCallArgument((SendGetArgumentSetting)cmd);
					} else if (cmd instanceof SendGetWorkPoint) {
						uploadedWorkPoint((SendGetWorkPoint)cmd);
					} else if (cmd instanceof SendGetLevel2Conditions) {
						uploadedCondition((SendGetLevel2Conditions)cmd);
					} else if (cmd instanceof SendGetVisionTableCountCmd) {
						// マスタービジョンのカウント
						uploadedVisionTableCount((SendGetVisionTableCountCmd)cmd);
					} else if (cmd instanceof SendGetVisionTableCmd) {
						// マスタービジョン情報
						uploadedVisionTable((SendGetVisionTableCmd)cmd);
					} else if (cmd instanceof SendGetVisionResultCmd) {
						// マスタービジョン位置検出結果
						uploadedVisionResult((SendGetVisionResultCmd)cmd);
					} else if (cmd instanceof SendGetLevel1SettingOptionCmd) {
						// 設定オプション1
						uploadedLevel1SettingOption((SendGetLevel1SettingOptionCmd)cmd);
					} else if (cmd instanceof SendGetWorkpieceTitleCmd) {
						// ワークピース
						uploadedWorkpieceTitle((SendGetWorkpieceTitleCmd)cmd);
					} else if (cmd instanceof SendGetLevel2SettingConveyorVision) {
						// コンベアビジョン
						uploadedConveyorVision((SendGetLevel2SettingConveyorVision)cmd);
					}else if (cmd instanceof SendGetKeyenceConveyorVisionSettingCmd) {
						// KEYENCEコンベアビジョン設定
						uploadedConveyorVisionKeyence((SendGetKeyenceConveyorVisionSettingCmd)cmd);
					}else if (cmd instanceof SendGetSettingHandCollectionCmd) {
						// ハンド登録
						uploadedSettingHandCollection((SendGetSettingHandCollectionCmd)cmd);
					}else if (cmd instanceof SendGetSettingLowSpeedAreaCmd) {
						// 低速エリア設定
						uploadedSettingLowSpeedArea((SendGetSettingLowSpeedAreaCmd)cmd);
					}else if (cmd instanceof SendGetStateLowSpeedAreaCmd) {
						// 低速エリア有効／無効
						uploadedStateLowSpeedArea((SendGetStateLowSpeedAreaCmd)cmd);
					}else if (cmd instanceof SendGetCollisionSenseStateCmd) {
						// 自動衝突検出有効／無効
						uploadedCollisionSenseState((SendGetCollisionSenseStateCmd)cmd);
					}else if (cmd instanceof SendGetCollisionSenseSettingCmd) {
						// 自動衝突検出設定値
						uploadedCollisionSenseValue((SendGetCollisionSenseSettingCmd)cmd);
					}else if (cmd instanceof SendGetOriginSettingCmd) {
						// 原点位置設定
						uploadedSettingHomeposi((SendGetOriginSettingCmd)cmd);
					}else if (cmd instanceof SendGetReturnHomeOptionCmd){
						// ホーム復帰方法
						uploadedSettingHomeOption((SendGetReturnHomeOptionCmd)cmd);
					}else if (cmd instanceof SendGetHomeParametersCmd){
						// ホーム復帰距離定数設定
						uploadedSettingHomeParameters((SendGetHomeParametersCmd)cmd);
					}else if (cmd instanceof SendGetSettingFrameCoordinateCmd) {
						// 座標計算＋データ記憶
						uploadedSettingFrameCoordinate((SendGetSettingFrameCoordinateCmd)cmd);
					}else if (cmd instanceof SendGetSettingRegisteredTeachingCmd) {
						// 登録教示設定
						uploadedSettingRegisteredTeaching((SendGetSettingRegisteredTeachingCmd)cmd);
					}
					// 進捗ウィンドウ更新
					updateProgressDialog(null, (int)cmd.getTransactionSubId(), (int)App.mRobotWriteSendingCmdCount);
					// The upload ends when a reply carries the highest sub id issued so far.
					// Handlers run first, so a reply that queues more reads raises the counter and
					// is not final. For example, with ids 1 to 9 issued and the counter at 10,
					// reply 9 ends the upload unless its handler queued more reads.
					if (cmd.getTransactionSubId() == App.mRobotWriteSendingCmdCount - 1){
						// 完了
						completeUpload();
					}
				}
			}
			isRetry = true;
		} else if (cmd instanceof ExecCompleteUpdateCmd) {
			if(!cmd.isSucceeded()){
				Log.d("Upload", cmd.getCommandClassName() + " failed.");
			}
			isRetry = true;
		}
		return isRetry;
	}

	@Override
	public boolean onCommunicationSequence(RobotCommManager sender,
			RobotCommManager.ManagerSequence sequence) {
		// 特に処理はしません。
		return false;
	}

	@Override
	public boolean onRequestReConnect(RobotCommManager sender, String cause,
			int code, int level2ID, int level3ID) {
		// バッチデータ転送中のエラーであればアラートを表示します。
		boolean isTransfarData = false;
		
		// Alerts only while a transfer transaction is pending, and returns whether it did. Codes
		// -1 to -3 offer to resume; any other code reports a controller error at the failing
		// position and clears the queues.
		if (App.getCommManager().isExistTransaction(10001L) ||
		App.getCommManager().isExistTransaction(10003L) ||
		App.getCommManager().isExistTransaction(10002L)) {
			isTransfarData = true;
		}

		if(isTransfarData) {
			// エラーコードによって表示内容を変えます。
			switch(code){
			case -3:
			case -2:
			case -1:
				// 通信エラーの場合は転送の再開を確認します。
				confirmTransferErrorWithAlert(cause);
				break;
			default:
				confirmResponseErrorWithAlert(code, level2ID, level3ID, cause);
			}
		}
		
		return isTransfarData;
	}

	/**
	 * コントローラの再転送アラートを表示します。
	 * @param message エラーメッセージ
	 */
	private void confirmTransferErrorWithAlert(String message) {
		String msg = getString(R.string.msg_alert_reconnect_in_batchwriting);
		// Appends the cause in parentheses when one is given.
		if(message != null && !message.isEmpty()){
			msg +=  "\n　　　　(" + message + ")";
		}
		
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.title_robot;
		data.message = msg;
		data.okResourece = R.string.action_name_continue;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener(){
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				// Continue calls clearPauseThread(true) and leaves the queued requests in place.
				App.getCommManager().clearPauseThread(true);
				return true;
			}
		};
		data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				// Cancel disconnects: communication stops, the active robot is cleared, queued
				// download requests are dropped and progress is closed.
				App.mButtonEnableFlag = true;
				
				// 通信を停止します。
				App.getCommManager().stopCommunication();
				App.setActiveRobot(null);

				// 通信切断をした場合のログを残す
				App.Diagnostics.addLog(true, true, true, 0, "Robot communication disconnected. (work transfer resume canceled)");

				App.getCommManager().clearWriteRequests(10003L);
				sThis.closeProgressDialog();
				
				// The message box and tab switch are skipped when the fragment is no longer
				// attached to a manager.
				if(sThis.getFragmentManager() != null ){
					AlertHelper.showMessageBox(sThis.getFragmentManager(), App.getMainActivity(), R.string.tab_robot_transfer, 
							R.string.msg_alert_canceled_to_batchwrite);
					// Returns to the robot tab list only while a robot screen is shown.
					if(App.isInRobotFragment()) {
						RobotTabFragment.OpenTab(App.getMainActivity(), R.id.robot_tab_list);
					}
				}
				return true;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * ロボットコントローラの再転送しないエラーを表示します。
	 * @param code エラーコード
	 * @param level2ID レベル2のId
	 * @param level3ID レベル3のId
	 * @param message エラーメッセージ
	 */
	private void confirmResponseErrorWithAlert(int code, int level2ID, int level3ID, String message) {
		// The error position is resolved from mFolderName and the level ids reported with the
		// error.
		final String folderPath = getFolderPathString(mFolderName, level2ID, level3ID);
		String folderErrorDetail = String.valueOf(code) + " : " + App.getErrorString(getActivity().getApplicationContext(), code);
		
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.msg_alert_failed_to_batchwriting));
		sb.append(String.format("\n    (%s)", folderErrorDetail));
		// The path line is added only when the resolved path is non-empty.
		if(!folderPath.isEmpty()){
			sb.append(String.format("\n[%s]", folderPath));
		}

		AlertHelper.showMessageBox(getFragmentManager(), R.string.tab_robot_transfer, sb.toString(),
				false,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// 進捗カウンター非表示
						sThis.closeProgressDialog();
						// Dismissing closes progress, clears all three transfer queues and then
						// calls clearPauseThread(true).
						App.getCommManager().clearWriteRequests(10001L);
						App.getCommManager().clearWriteRequests(10003L);
						App.getCommManager().clearWriteRequests(10002L);
						App.getCommManager().clearPauseThread(true);
						return true;
					}
		});
	}
	
	/**
	 * アップロードの同じワーク名の場合のアラート
	 * @param cmd レベル1の読み込みコマンド
	 * @param enableGroup グループ設定アップロード有無
	 */
	private void confirmWorkNameOverlapWithAlert(final ExecGetLevel1SettingCmd cmd,
			final boolean enableGroup) {
		String beforeName = cmd.folderName;
		// A backup suffix built from TimeHelper.getTodayCombinedString() is added to the existing
		// work's name.
		String suffix = "_backup" + TimeHelper.getTodayCombinedString();
		String preName = beforeName;
		// The original part is cut so the renamed work stays within 63 characters. For example, a
		// 55-character name with a 15-character suffix would be 70, so the name is cut to 48
		// characters and the result is exactly 63.
		if(beforeName.length() + suffix.length() > 63){
			preName = beforeName.substring(0, 63 - suffix.length());
		}
		final String afterName = preName + suffix; 
		String msg = String.format("%s\n\n%s\n  %s\n\n%s\n  %s",
				getString(R.string.msg_alert_confirm_same_work_name_change),
				getString(R.string.change_before), beforeName,
				getString(R.string.change_after), afterName);

		App.mButtonEnableFlag = false;
		AlertHelper.showMessageBox(getFragmentManager(), R.string.transfer_from_robot, msg,
			true, new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {

					// OK renames the work already in the tree, not the incoming one. It marks that
					// work changed, clears the robot_batch stack and then starts the upload under
					// the controller's name.
					App.mButtonEnableFlag = true;
					// 既存の同名ワークを取得
					BatchComponent comp = App.getBatches().getRoot()
								.getByName(cmd.folderName, App.CompType.ITEMS);

					// 強制的に名前を変更する
					comp.setName(afterName);
					// 変更状態にする
					App.getBatches().setChanged(comp);

					// スタックをクリアする
					App.getMultiStack().clearStack("robot_batch");
					
					sThis.uploadedLevel1(cmd, enableGroup);

					return true;
				}
			}
			, new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					// Cancel only releases the lock; nothing is uploaded.
					App.mButtonEnableFlag = true;
					return true;
				}
		});
	}	
	
	/**
	 * コンベアビジョン設定をロボットに送信するコマンドをリストに追加します。
	 * @param cmds
	 * @param conveyorNo コンベア番号
	 * @param level2Index レベル2のインデックス
	 * @param setting コンベアビジョン設定
	 */
	private void pushSetConvyorVisionSetting(
			List<WriteCmdBase> cmds,
			int conveyorNo,
			int level2Index,
			BatchItemInfo_SettingConveyorVision setting){
		// Writes the level-2 conveyor-vision setting under the given conveyor number and level-2
		// id.
		SendSetLevel2SettingConveyorVisionCmd cmd =
			new SendSetLevel2SettingConveyorVisionCmd(10003L);
		cmd.setReconnectWhenPacketError();
		cmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		cmd.setPublishCompleteEvent();
		cmd.conveyorNo = conveyorNo;
		cmd.level2Id = level2Index;
		cmd.visionEnable = setting.visionEnable;
		cmd.visionId = setting.visionId;
		cmd.lapCheck = setting.lapCheck;
		cmd.offset = setting.offset;
		cmds.add(cmd);
		
		// KEYENCEビジョンの場合は追加設定を送信
		if(App.getCommManager().getVisionMaker() == 2){
			// The extra settings are sent only when getVisionMaker() returns 2, the same case in
			// which the upload reads them.
			SendSetLevel2SettingKeyenceConveyorVisionCmd cmdKeyence =
					new SendSetLevel2SettingKeyenceConveyorVisionCmd(10003L);
			cmdKeyence.setReconnectWhenPacketError();
			cmdKeyence.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
			cmdKeyence.setPublishCompleteEvent();
			cmdKeyence.conveyorNo = conveyorNo;
			cmdKeyence.level2Id = level2Index;
			cmdKeyence.data.copyFrom(setting.keyenceConveyorVisionSettingData);
			cmds.add(cmdKeyence);
		}
	}

	private void pushGetConveyorVisionSettingCmd(ArrayList<WriteCmdBase> resultCmds, int level2Index){
		// Reads one folder's conveyor-vision setting; uploadedConveyorVision handles the reply.
		SendGetLevel2SettingConveyorVision getConvCmd =
				new SendGetLevel2SettingConveyorVision(10002L);
		getConvCmd.setReconnectWhenPacketError();
		getConvCmd.setTransactionSubId(App.mRobotWriteSendingCmdCount++);
		getConvCmd.setPublishCompleteEvent();
		getConvCmd.level2Id = level2Index;
		resultCmds.add(getConvCmd);
	}

	/**
	 * コントロールパネルの状態に合わせてuiの有効無効を判定
	 * @param controlPanelStatus コントローラの状態
	 * @param robotModeStatus ロボットの状態
	 */
	private void updateControlViewStatus(int controlPanelStatus , int robotModeStatus){
		// The download and upload buttons each take ControlEnableForDownload's result for their
		// own view id; disabled buttons get the black background.
		boolean downLoadFlag = ControlEnableForDownload.getStatus(controlPanelStatus, robotModeStatus, mDownloadLayout.getId());
		mDownloadLayout.setEnabled(downLoadFlag);
		mDownloadLayout.setBackgroundResource(downLoadFlag ? R.drawable.button_grayishblue : R.drawable.button_black);
		boolean uploadFlag = ControlEnableForDownload.getStatus(controlPanelStatus, robotModeStatus, mUploadLayout.getId());
		mUploadLayout.setEnabled(uploadFlag);  
		mUploadLayout.setBackgroundResource(uploadFlag ? R.drawable.button_grayishblue : R.drawable.button_black);
	}
	/**
	 * エラーが発生した位置のパス文字列を取得します。
	 * @param folderName バッチファイル名
	 * @param level2ID レベル2のID
	 * @param level3ID レベル3のID
	 * @return エラーが発生した位置フォルダ名
	 */
	private String getFolderPathString(String folderName, int level2ID, int level3ID){
		// Descends as far as it can: the root, then the work named folderName, then the level-2
		// folder by id, then the item by index. It returns the path of the deepest component
		// found; for example, if the work is found but level2ID is unknown, the work's path is
		// returned.
		BatchFolderRoot root = App.getBatches().getRoot();
		// 見つからない場合はルートのパスを返す
		BatchComponent currentComponent = root;
		BatchComponent folderComponent = null;
		if(!folderName.isEmpty()){
			folderComponent = root.getByName(folderName, App.CompType.ITEMS);
		}
		if(folderComponent != null){
			currentComponent = folderComponent;
			// The level-2 result is cast to BatchFolderLevel2 before the item lookup.
			folderComponent = ((BatchFolderLevel1)currentComponent).getLevel2Data(level2ID);
		}
		if (folderComponent != null) {
			currentComponent = folderComponent;
			folderComponent = ((BatchFolderLevel2)currentComponent).getByIndex(level3ID, App.CompType.ITEMS);
		}
		if (folderComponent != null) {
			currentComponent = folderComponent;
		}
		
		return currentComponent.getPath().ToPathString(" / ");
	}
	
	/**
	 * Per-level counters for building command ids: slot 0 is the work, slot 1 the level-2 id and
	 * slot 2 the item index. currentLevel names the slot IncrementCurrentIndex advances. For
	 * example, Init gives [0], nextLevel gives [0, 0] at level 1, set(1, 2) gives [0, 2], and
	 * clone plus nextLevel gives [0, 2, 0].
	 */
	class BatchIndex {
		private int currentLevel = 0;
		private ArrayList<Integer> levelIndex = new ArrayList<Integer>();
		public BatchIndex(){}
		/**
		 * Must run once on a new index before any get or set; cloneIndex copies the slots instead.
		 */
		public void Init(){
			levelIndex.add(0);
		}
		/**
		 * Advances the current level's counter and returns the new value.
		 */
		public int IncrementCurrentIndex(){
			int CurrentIndex = levelIndex.get(currentLevel);
			CurrentIndex++;
			levelIndex.set(currentLevel, CurrentIndex);
			return CurrentIndex;
		}
		public int getCurrentIndex(){
			return levelIndex.get(currentLevel);
		}
		public int getIndex(int level){
			return levelIndex.get(level);
		}
		/**
		 * Adds a zero slot and moves to it; getIndex for a deeper slot fails until this has been
		 * called.
		 */
		public void nextLevel(){
			levelIndex.add(0);
			currentLevel++;
		}
		/**
		 * The copy gets its own list, so counting in the copy leaves this index unchanged.
		 */
		public BatchIndex cloneIndex(){
			BatchIndex result = new BatchIndex();
			result.currentLevel = this.currentLevel;
			result.levelIndex.addAll(this.levelIndex);
			return result;
		}
	}
	
	/**
	 * 進捗ダイアログを開きます。
	 * @param title タイトル
	 * @param message メッセージ
	 * @param style 種類
	 * @param maxSize サイズ
	 */
	private void openProgressDialog(int title, String message, int style, int maxSize) {
		// Locks the transfer buttons and stores the new handle in the static field that the entry
		// guards test.
		App.mButtonEnableFlag = false;
		sProgressHandle = AlertHelper.showProgressDialog(sThis.getFragmentManager(), title, message, style, maxSize);
	}

	/**
	 * 進捗ダイアログを更新します。
	 * @param message メッセージ
	 * @param count カウント
	 * @param maxSize サイズ
	 */
	private void updateProgressDialog(String message, int count, int maxSize) {
		ProgressDialog progressDialog = AlertHelper.getProgressDialog(sProgressHandle);
		// Updates only while the command counter is positive and the dialog exists; a null message
		// keeps the current text.
		boolean runnning = (App.mRobotWriteSendingCmdCount > 0);
		if (runnning && progressDialog != null) {
			if (message != null) {
				progressDialog.setMessage(message);
			}
			progressDialog.setMax(maxSize);
			progressDialog.setProgress(count);
		}
	}

	/**
	 * 進捗ダイアログを閉じます。
	 */
	private void closeProgressDialog() {
		// The button lock is always released, but the handle is reset to 0 only when a dialog
		// fragment was found and dismissed.
		App.mButtonEnableFlag = true;
		DialogFragment dialogFragment = AlertHelper.getProgressFragment(sProgressHandle);
		if (dialogFragment != null) {
			dialogFragment.dismiss();
			sProgressHandle = 0;
		}
	}
	
	/**
	 * ステップの文字列データをバックアップします。
	 * @param group 対象のグループ
	 */
	private void backupSendStepName(BatchFolderLevel1 group) {
		// Saves the work's step string data and removes it from the work.
		BatchItemOfflineDataBackup.saveAndDelete(group);
	}
	
	/**
	 * ステップの文字列データを復元します。
	 * @param group 対象のグループ
	 */
	private void restoreStepName(BatchFolderLevel1 group) {
		// Puts back step string data saved earlier, where it can be restored.
		BatchItemOfflineDataBackup.tryRestore(group);
	}
}
