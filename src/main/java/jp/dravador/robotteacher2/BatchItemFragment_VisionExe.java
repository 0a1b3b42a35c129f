/*
 * Edits one vision-execution batch step: the user types or picks an ID that is looked up among the
 * master pedestals of the item's grandparent folder. Every text change re-runs that lookup and
 * then refreshes the master info panel, the NG signal note and the caution text from the match it
 * finds, or from no match. On OK, canSetData validates the selected pedestal, the ID range and arm
 * compatibility, and updateFromView copies the ID, the NG-continue flag and the pedestal's arm
 * into the item. For online edits, createOnlineEditCmds and onCompleteWriteCmd share transaction
 * ID 10040, and the listener for its completion is registered only between onStart and onStop.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchVisionExe;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderSubProgram;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterPedestal;
import jp.dravador.robotteacher2.project.BatchItemInfo_VisionExe;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;

/**
 * Vision開始ステップの設定フラグメント
 *
 */
public class BatchItemFragment_VisionExe extends BatchItemFragmentBase<BatchItemInfo_VisionExe> implements RobotCommManager.RobotCommCmdCallback {

	/**
	 * FragmentUtilクラス
	 */
	public static final FragmentUtilBase <BatchItemFragment_VisionExe> UTIL = new BatchItemFragmentUtilBase <BatchItemFragment_VisionExe> (BatchItemFragment_VisionExe.class){

		@Override
		protected Bundle createBundleFor(PathList path, Object... args) {
			// Starts from the base bundle for the path. An optional first argument is stored as an
			// int step type and an optional second as a serialized PathList, so arguments of any
			// other type fail the cast. With no extra arguments, as in onClick, only the base
			// bundle is returned.
			Bundle result = super.createBundleFor(path);
			if(args.length >= 1) {
				result.putInt("BatchItemInfoStepType", (Integer)args[0]);
			}
			if(args.length >= 2) {
				result.putString("FragmentPath", ((PathList)args[1]).Selialize());
			}
			return result;
		}
	};

	/**
	 * 検出位置のID
	 */
	private ExValueEditText mVisionIdEdit = null;

	/**
	 * ID選択ボタン
	 */
	private Button mSelectIdButton = null;

	/**
	 * NG継続スイッチ
	 */
	private Switch mNgContinueSwitch = null;

	/**
	 * NG外部信号のNG
	 */
	private TextView mNgNotesText = null;

	/**
	 * マスタ情報表示ボタン
	 */
	private Button mMasterInfoViewButton = null;

	/**
	 * Vision ID入力時の注意テキスト
	 */
	private TextView mCautionText = null;

	/**
	 * マスタ情報：Vision ID
	 */
	private TextView mMasterIdText = null;

	/**
	 * マスタ情報：Vision ID Title
	 */
	private TextView mMasterIdTitleText = null;

	/**
	 * マスタ情報：カメラ No.
	 */
	private TextView mMasterCameraNoText = null;

	/**
	 * マスタ情報：カリブレーション No.
	 */
	private TextView mMasterCalibrationNoText = null;

	/**
	 * マスタ情報：対象ロボットアーム No.
	 */
	private TextView mMasterRobotArmNoText = null;

	/**
	 * マスタ情報：カメラタイプ
	 */
	private TextView mMasterCameraTypeText = null;

	/**
	 * マスタ情報：グリップタイプ
	 */
	private TextView mMasterGripTypeText = null;

	/**
	 * マスタ情報：1st点
	 */
	private TextView mMaster1stPointText = null;

	/**
	 * マスタ情報：2nd点
	 */
	private TextView mMaster2ndPointText = null;

	/**
	 * マスタフォルダ
	 */
	private BatchFolderLevel1 mMasterFolder = null;

	/**
	 * 目的のマスタID
	 */
	private BatchItemInfo_MasterPedestal mSelectMasterPedestal = null;

	/**
	 * ID入力時のView状態
	 */
	private boolean mViewStatusById = false;


	static {
		// Runs once when the class loads, so UTIL is registered before any instance is created.
		UTIL.register();
	}

	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }

	@Override
	public String onGetFragmentClassName() { return getMultiStackClassName(); }

	/**
	 * Returns the instance that sThis has registered for this class; the dialog callback uses it
	 * rather than a captured reference to this fragment.
	 */
	protected static BatchItemFragment_VisionExe _sThis() { return (BatchItemFragment_VisionExe) sThis(BatchItemFragment_VisionExe.class); }

	public BatchItemFragment_VisionExe(){
		super(BatchItemInfo_VisionExe.class);
	}
	@SuppressLint("ValidFragment")
	public BatchItemFragment_VisionExe(Bundle bundle){
		super(BatchItemInfo_VisionExe.class, bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the item's grandparent as the master folder, and the cast fails if it is some
		// other type. The text watcher and the ID dialog both dereference this field, so it must
		// be set before they run.
		mMasterFolder = (BatchFolderLevel1)getmCurrentItem().getParent().getParent();	// マスタフォルダ情報を取得
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * LayoutID取得
	 * @return 各LayoutID
	 */
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_vision_exe;
	}

	/**
	 * 画面表示（Layoutの読み込み）が終了した時の処理
	 */
	@Override
	protected void initView(View view) {
		mVisionIdEdit = (ExValueEditText) view.findViewById(R.id.settingVisionExe_vision_id);
		mSelectIdButton = (Button) view.findViewById(R.id.settingVisionExe_select_id);
		mNgContinueSwitch = (Switch) view.findViewById(R.id.settingVisionExe_ng_continue_switch);
		mNgNotesText = (TextView) view.findViewById(R.id.settingVisionExe_ng_notes_text);
		mMasterInfoViewButton = (Button) view.findViewById(R.id.settingVisionExe_master_info);
		mCautionText = (TextView) view.findViewById(R.id.vision_id_caution_text);
		mMasterIdText = (TextView) view.findViewById(R.id.settingVisionExe_masterId);
		mMasterIdTitleText = (TextView) view.findViewById(R.id.settingVisionExe_masterIdTitle);
		mMasterCameraNoText = (TextView) view.findViewById(R.id.settingVisionExe_masterCameraNo);
		mMasterCalibrationNoText = (TextView) view.findViewById(R.id.settingVisionExe_masterCalibrationNo);
		mMasterRobotArmNoText = (TextView) view.findViewById(R.id.settingVisionExe_masterRobotArmNo);
		mMasterCameraTypeText = (TextView) view.findViewById(R.id.settingVisionExe_masterCameraType);
		mMasterGripTypeText = (TextView) view.findViewById(R.id.settingVisionExe_masterGripType);
		mMaster1stPointText = (TextView) view.findViewById(R.id.settingVisionExe_1stPoint);
		mMaster2ndPointText = (TextView) view.findViewById(R.id.settingVisionExe_2ndPoint);

		mSelectIdButton.setOnClickListener(this);
		mMasterInfoViewButton.setOnClickListener(this);

		// Vision IDのリスナリング
		mVisionIdEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Vision IDからマスタフォルダを検索して情報を取得
				String pedestalId = s.toString();
				// When no component of the master-pedestal type has that name, the result is null
				// and the cast keeps it null, so the panels below show their empty states.
				BatchComponent master = mMasterFolder.getByName(pedestalId, App.CompType.MASTER_PEDESTALS);
				// This field must be set before the update calls that follow, because all of them
				// read it.
				mSelectMasterPedestal = (BatchItemInfo_MasterPedestal) master;

				updateMasterInfoView();			// マスタ情報を表示
				updateNgNotes();				// NG外部信号着目ロボットアームを表示
				// Worked examples: text "5" with no match gives true, so the caution is hidden;
				// "0" or empty text with no match gives false; a match whose mSetPointType is 3
				// also gives false.
				mViewStatusById = checkViewStatusById(mSelectMasterPedestal, pedestalId);	// IDの入力状態
				updateCautionTextStatus();		// 入力状態によってCaution文の状態を表示
			}
		});

		// NG継続スイッチのリスナリング
		mNgContinueSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The NG note is laid out only while NG-continue is on; GONE frees its space when
				// the switch is off.
				mNgNotesText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * BatchItemFragmentBase này
	 * initView() được thực hiện sau
	 */
	@Override
	protected void initViewAfterBatchItemFragmentBase(View view) {
		// Refreshes the panel from the currently selected pedestal, or shows the "none" labels if
		// the text watcher has not found one yet.
		updateMasterInfoView();
	}

	/**
	 * ロボットアーム種別が変化したときの処理
	 */
	@Override
	protected void onArmNoChanged(int armType) {
		// なにもしない
	}

	/**
	 * アイテムの内容でビューの内容を更新する
	 * @param tempItem 編集対象のアイテム
	 */
	@Override
	protected void updateToView(BatchItemInfo_VisionExe tempItem) {
		// setText fires the text watcher, so loading the item also performs the pedestal lookup
		// and the display updates. An int ID of 0 is shown as "0", which the caution logic treats
		// as not entered.
		mVisionIdEdit.setText(String.valueOf(tempItem.mVisionID));
		mNgContinueSwitch.setChecked(tempItem.ngContinue);
	}

	/**
	 * サブプログラム内での編集を禁止する
	 */
	@Override
	protected void protectEditInSubprogram() {
		// Only the inputs are disabled; the master info panel still follows the loaded ID.
		mVisionIdEdit.setEnabled(false);
		mSelectIdButton.setEnabled(false);
		mNgContinueSwitch.setEnabled(false);
		mMasterInfoViewButton.setEnabled(false);
	}

	/**
	 * ビューの内容でアイテムの内容を更新する
	 * @param tempItem 編集対象のアイテム
	 */
	@Override
	protected void updateFromView(BatchItemInfo_VisionExe tempItem){
		// The arm number is overwritten only when a pedestal matched; with no match the item keeps
		// its previous nRobotArmNo.
		if(mSelectMasterPedestal != null) {
			tempItem.nRobotArmNo = mSelectMasterPedestal.mTargetRobotArm;
		}
		tempItem.mVisionID = StringHelper.intOf(mVisionIdEdit.getText().toString());
		tempItem.ngContinue = mNgContinueSwitch.isChecked();
	}

	/**
	 * ボタンをクリックしたときの処理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch(v.getId()){
		// ID選択ボタン
		case R.id.settingVisionExe_select_id:
			selectIdWithAleart();
			break;

		case R.id.settingVisionExe_master_info:
			// Records the current fragment on the multi-stack before the container is replaced
			// with the master pedestal screen.
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			PathList childPathBMPF = mMasterFolder.getPath();
			BatchMasterPedestalFragment nextBMPF = new BatchMasterPedestalFragment();
			// Uses this class's UTIL with only the master folder path, so the bundle carries no
			// step type or fragment path.
			Bundle bundleBMPF = UTIL.createBundleFor(childPathBMPF);
			nextBMPF.setArguments(bundleBMPF);
			FragmentTransaction ftBMPF = getFragmentManager().beginTransaction();
			ftBMPF.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ftBMPF.replace(R.id.container, nextBMPF);
			ftBMPF.commit();
			break;
		}
	}

	/**
	 * OKボタン押下後にアイテム情報リストを更新してもよいかどうかを判断する
	 */
	@Override
	protected String canSetData(BatchItemInfo_VisionExe tempItem){
		// Checks run in order and the first message found is returned: master data, then ID range,
		// then arm compatibility. A null or empty string from masterDataCheck counts as passing,
		// and a null return here means the data may be set.
		String masterDataCheckResult = masterDataCheck();
		if((masterDataCheckResult != null) && (masterDataCheckResult.length() > 0)) {
			return masterDataCheckResult;
		}

		if(!mVisionIdEdit.isRange()){
			return getString(R.string.msg_alert_setting_value_error);
		}

		// Applies only when the step sits directly in a subprogram. It compares the temp item's
		// arm number, which updateFromView took from the pedestal, with the subprogram's arm
		// number.
		if((getmCurrentItem().getParent() instanceof BatchFolderSubProgram)) {
			if(!App.RobotArmType.canSetArmType(getmTempItem().nRobotArmNo, ((BatchFolderSubProgram)getmCurrentItem().getParent()).nRobotArmNo)){
				return getString(R.string.msg_alert_mismatch_arm_type_in_subprogram);
			}
		}

		return null;
	}

	/**
	 * OKボタン押下後にアイテム情報リストを更新しようと処理をするときの問い合わせ
	 */
	@Override
	protected String getConfirmMsgBeforeOK(){
		return getString(App.onlineEditState.getmApplySettingMessageId());
	}

	@Override
	public void onStart() {
		super.onStart();
		// The listener is added here and removed in onStop, so completion events reach this
		// fragment only while it is started.
		App.getCommManager().addCmdListener(this);
	}

	@Override
	public void onStop() {
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}

	/**
	 * Vision ID選択のためのアラートダイアログを表示する
	 */
	public void selectIdWithAleart() {
		// リスト作成
		final String[] arrayId = new String[mMasterFolder.masterPedestal.size()];

		// アラートダイアログに反映
		int i=0;
		for(BatchComponent comp : mMasterFolder.masterPedestal) {
			BatchItemInfo_MasterPedestal masterPedestal = (BatchItemInfo_MasterPedestal) comp;
			// Example: a pedestal named 5 with title T and mSetPointType 3 is listed as "* ID 5
			// (T)"; any other type gives "ID 5 (T)".
			boolean vision = masterPedestal.mSetPointType != 3 ? true : false;
			arrayId[i] = String.format("%sID %s (%s)", vision ? "" : "* ", masterPedestal.name, masterPedestal.mVisionTitle); // * は 1st/2ndチェックボックスの両方がチェックなしを表す

			i++;
		}

		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.select_pedestal_id; // Id pedestal select
		data.useOkButton = false;
		data.useCancelButotn = true;
		data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {

			@Override
			public void onSelectedItem(Context context, AlertHelperDialogData dlgData, int select) {
				BatchItemInfo_MasterPedestal pedestal = (BatchItemInfo_MasterPedestal) _sThis().mMasterFolder.masterPedestal.get(select);
				// Setting the text fires the text watcher, which repeats the lookup and refreshes
				// every dependent view.
				_sThis().mVisionIdEdit.setText(pedestal.name);
			}

			@Override
			public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {
				return arrayId;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
		// A lost connection closes any open progress dialog, since the write it waits on will not
		// complete.
		if(status == false){
			closeProgressDialog();
		}
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Reacts only to commands carrying the transaction ID set in createOnlineEditCmds. For
		// that ID it returns true even when the command is not a TransactionEndCmd; every other ID
		// returns false.
		if (cmd.getTransactionId() == 10040){
			if(cmd instanceof TransactionEndCmd) {
				closeProgressDialog();
				TransactionEndCmd endCmd = (TransactionEndCmd)cmd;
				// Goes back a page only when the end command asks for it.
				if(endCmd.backPage) {
					App.BackPageStack(getActivity());
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected List<WriteCmdBase> createOnlineEditCmds() {
		List <WriteCmdBase> cmds = new ArrayList<WriteCmdBase> ();

		SendBatchVisionExe cmd1 = new SendBatchVisionExe(10040);
		cmd1.setReconnectWhenPacketError();
		cmd1.setPublishCompleteEvent();
		// Addresses the step by its parent's expansion index and its own index within its level.
		// The payload is copied from the current item, not the temp item.
		cmd1.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
		cmd1.level3ID = getmCurrentItem().getIndexInCurrentLevel();
		cmd1.info.copyFrom(getmCurrentItem());
		cmds.add(cmd1);

		return cmds;
	}

	/**
	 * マスタ情報の表示を更新する
	 */
	// Cập nhật thông tin pedestal
	public void updateMasterInfoView() {
		// Example: a pedestal with mContain1st true and mContain2nd false shows the 1st point as
		// OK in black and the 2nd as NG in red.
		if(mSelectMasterPedestal != null) {
			mMasterIdText.setText(String.valueOf(mSelectMasterPedestal.name));
			mMasterIdTitleText.setText(mSelectMasterPedestal.mVisionTitle);
			mMasterCameraNoText.setText(String.valueOf(mSelectMasterPedestal.mCameraNo));
			mMasterCalibrationNoText.setText(String.valueOf(mSelectMasterPedestal.mCalibrationNo));
			mMasterRobotArmNoText.setText(App.RobotArmType.getPathName(App.getMainActivity(), mSelectMasterPedestal.mTargetRobotArm));
			mMasterCameraTypeText.setText(App.CameraType.getPathName(App.getMainActivity(), mSelectMasterPedestal.mCameraType));
			mMasterGripTypeText.setText(App.GripType.getPathName(App.getMainActivity(), mSelectMasterPedestal.mGripType));
			if(mSelectMasterPedestal.mContain1st) {
				mMaster1stPointText.setText(R.string.state_ok);
				mMaster1stPointText.setTextColor(Color.BLACK);
			} else {
				mMaster1stPointText.setText(R.string.state_ng);
				mMaster1stPointText.setTextColor(Color.RED);
			}
			if(mSelectMasterPedestal.mContain2nd) {
				mMaster2ndPointText.setText(R.string.state_ok);
				mMaster2ndPointText.setTextColor(Color.BLACK);
			} else {
				mMaster2ndPointText.setText(R.string.state_ng);
				mMaster2ndPointText.setTextColor(Color.RED);
			}
		} else {
			// With no pedestal every field shows the "none" text, and both point colors are reset
			// to black so an earlier red NG does not carry over.
			mMasterIdText.setText(R.string.master_info_none);
			mMasterIdTitleText.setText(R.string.master_info_none);
			mMasterCameraNoText.setText(R.string.master_info_none);
			mMasterCalibrationNoText.setText(R.string.master_info_none);
			mMasterRobotArmNoText.setText(R.string.master_info_none);
			mMasterCameraTypeText.setText(R.string.master_info_none);
			mMasterGripTypeText.setText(R.string.master_info_none);
			mMaster1stPointText.setText(R.string.master_info_none);
			mMaster2ndPointText.setText(R.string.master_info_none);
			mMaster1stPointText.setTextColor(Color.BLACK);
			mMaster2ndPointText.setTextColor(Color.BLACK);
		}
	}

// #########################
// #### 以降プライベートメソッド ####
//##########################
	/**
	 * マスタデータが存在するかのをチェックする
	 * @return エラーメッセージ、問題がなければnull
	 */
	// Check xem Pedesrtal có tồn tại không
	private String masterDataCheck() {
		// Precedence: no pedestal, then mSetPointType 3, then missing points. For missing points
		// the base message gets the missing names appended in parentheses on a new line, directly
		// joined: both missing gives "message\n(1st2nd)" using the point_1st and point_2nd
		// strings. Null is returned when all checks pass.
		String errorMessage = null;
		if(mSelectMasterPedestal == null) {
			errorMessage = getString(R.string.msg_alert_master_data_does_not_exist);
		} else if(mSelectMasterPedestal.mSetPointType == 3) {
			errorMessage = getString(R.string.msg_alert_not_selected_vision_id);
		} else if(!mSelectMasterPedestal.mContain1st || !mSelectMasterPedestal.mContain2nd) {
			errorMessage = getString(R.string.msg_alert_master_data_does_not_exist);
			String point_1st = "";
			String point_2nd = "";
			if(!mSelectMasterPedestal.mContain1st) {
				point_1st = getString(R.string.point_1st);
			}
			if(!mSelectMasterPedestal.mContain2nd) {
				point_2nd = getString(R.string.point_2nd);
			}
			errorMessage = String.format("%s\n(%s%s)", errorMessage, point_1st, point_2nd);
		}
		return errorMessage;
	}

	/**
	 * ID入力時のViewの状態を返す
	 * @param masterPedestal マスタペデスタル
	 * @param inputId ID
	 * @return true:正常のView状態, false:禁止のView状態
	 */
	private boolean checkViewStatusById(BatchItemInfo_MasterPedestal masterPedestal, String inputId) {
		// A matched pedestal decides by its set point type alone (3 means false). Without a match,
		// any text other than empty or exactly "0" counts as normal, so " 0" or "00" gives true.
		boolean ret = false;
		if(masterPedestal != null) {
			ret = masterPedestal.mSetPointType == 3 ? false : true;
		} else {
			if(inputId.isEmpty()) {
				ret = false;
			} else if(inputId.equals("0")) {
				ret = false;
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * NG外部信号を出力するロボットアームを表示する
	 */
	private void updateNgNotes() {
		if(mSelectMasterPedestal != null) {
			// Target arm 1 selects the lower NG-signal note; every other value selects the upper
			// one.
			if(mSelectMasterPedestal.mTargetRobotArm == 1) {
				mNgNotesText.setText(R.string.vision_lower_ng_signal);
			} else {
				mNgNotesText.setText(R.string.vision_upper_ng_signal);
			}
		} else {
			// Clearing the note when no pedestal matched keeps an earlier pedestal's arm from
			// being shown.
			mNgNotesText.setText("");
		}
	}

	/**
	 * ID入力時の状態に従ってCaution文の表示を更新する
	 */
	private void updateCautionTextStatus() {
		// The caution is visible exactly when checkViewStatusById last returned false.
		mCautionText.setVisibility(mViewStatusById ? View.GONE : View.VISIBLE);
	}

}
