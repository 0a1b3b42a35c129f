/*
 * Presents a second settings menu whose buttons open calibration and vision-related sub-screens,
 * plus one button that sends a cancel command to the robot instead of navigating. Navigation
 * follows the same steps as the other menus: write back input, clone and extend the fragment path,
 * push the current fragment on App's multi-stack and replace the container with a slide animation.
 * Camera calibration and conveyor vision calibration are gated in opposite ways by
 * getConveyorVision(): the first opens only when it is 0, the second only when it is not. The
 * cancel result comes back later in onCompleteWriteCmd, and each periodic read cycle may rewrite
 * the disable text from the cached robot status.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.PathList;

public class SettingSelect3Fragment extends Setting2FragmentBase implements
		// implement View.OnClick
		View.OnClickListener {

	/*-----
	 * static
	 */
	public static final FragmentBase.FragmentUtilBase<SettingSelect3Fragment> UTIL = new FragmentUtilBase<SettingSelect3Fragment>(SettingSelect3Fragment.class);
	static{
		// Runs once, when the class is first loaded, so registration happens before any instance
		// is built through UTIL.
		UTIL.register();
	}

	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/*---------------------------
	 * Constructor
	 */
	public SettingSelect3Fragment() {
		super();
	}

	/**
	 * Android recreates fragments through the no-argument constructor, so the Bundle here is only
	 * used on first creation; the annotation silences the related lint warning.
	 */
	@SuppressLint("ValidFragment")
	public SettingSelect3Fragment(Bundle args) {
		super(args);
	}

	/*---------------------------------------------
	 * Fragmentクラスの情報取得
	 */
	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}


	/*--------------------------------------
	 * Fragment events
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	// Fragment view 状態の保存
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/*-------------
	 * Layout Resource ID
	 */
	@Override
	protected int getFragmentLayoutId() {
		// The layout must contain the text view and all six button ids looked up in initView.
		return R.layout.fragment_setting_select3;
	}

	/**
	 * 初期化
	 */
	// Viewリソースの取得
	private TextView mDisableText = null;
	/**
	 * Referenced only in initView; mDisableText, by contrast, is updated later from
	 * onFinishReadCycle.
	 */
	private Button mGavityCompensationButton = null;
	private Button mCameraCalibrationButton = null;
	private Button mNoVisionCalibrationButton = null;
	private Button mVisionTypeSelectButton = null;
	private Button mConveyorVisionCalibButton = null;
	private Button mCalibrationStopButton = null;

	@Override
	protected void initView(View view) {
		// Viewの初期化
		mDisableText = (TextView) view.findViewById(R.id.disable_text);
		mGavityCompensationButton = (Button) view.findViewById(R.id.gravity_compensation_button);
		mCameraCalibrationButton = (Button) view.findViewById(R.id.camera_calibration_button);
		mNoVisionCalibrationButton = (Button) view.findViewById(R.id.no_vision_calibration_button);
		mVisionTypeSelectButton = (Button) view.findViewById(R.id.vision_type_select_button);
		mConveyorVisionCalibButton = (Button) view.findViewById(R.id.conveyor_vision_calibration_button);
		mCalibrationStopButton = (Button) view.findViewById(R.id.calibration_stop_button);

		// Viewにイベント登録
		mGavityCompensationButton.setOnClickListener(this);
		mCameraCalibrationButton.setOnClickListener(this);
		mNoVisionCalibrationButton.setOnClickListener(this);
		mVisionTypeSelectButton.setOnClickListener(this);
		mConveyorVisionCalibButton.setOnClickListener(this);
		mCalibrationStopButton.setOnClickListener(this);

	}

	/**
	 * 空白ビューステータス動作
	 */
	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		// Uses the DISABLEVIEW variant of the auto strategy, and mDisableText is the text that
		// onFinishReadCycle may change.
		return SHOW_EMPTYVIEW_DISABLEVIEW_ON_AUTO;
	}

	/*
	 * 強制アップデート処理
	 * @see jp.dravador.robotteacher2.Setting2FragmentBase#updateToView()
	 */
	@Override
	protected void updateToView() {
		super.updateToView();
	}

	@Override
	protected void updateFromView() {
		super.updateFromView();
	}

	/*----------------
	 * 画面のタッチ処理
	 */

	@Override
	public void onClick(View v) {
		App.hideSoftKeyboard(getActivity().getApplication(), v);

		//UIの入力値を GVM/LVMに同期
		updateFromView();

		// Cloned so adding a child label never alters this fragment's own path; the cancel case
		// leaves the clone unused.
		PathList childPath = getFragmentPath().clone();
		Fragment next = null;
		FragmentTransaction ft = null;
		switch (v.getId()) {
		// 画面遷移
		case R.id.calibration_stop_button:
			// 校正を停止する
			ExecCancelCmd cmd = new ExecCancelCmd();
			// Only queues the request; success or failure is reported afterwards through
			// onCompleteWriteCmd, not here, so no screen change follows.
			App.getCommManager().pushWriteRequest(cmd);
			break;
		case R.id.gravity_compensation_button:
			childPath.addChild(getString(R.string.gravity_compensation_setting));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingGravityCompensationFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right,
					R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		case R.id.camera_calibration_button:
			// Camera calibration is allowed only when getConveyorVision() is 0, the exact opposite
			// of the conveyor vision calibration check below, so at most one of the two opens for
			// a given value.
			if(App.getCommManager().getConveyorVision() == 0) {
				childPath.addChild(getString(R.string.camera_calibration));
				App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
				// ビジョン選択
				switch(App.getCommManager().getVisionMaker()) {
					// Vision maker values 0 and 3 share the general calibration screen, while 1
					// and 2 each get their own screen; the label and stack push above happen
					// before this choice.
					case 0:
					case 3:
						next = SettingCameraCalibrationFragment.UTIL.newInstance(childPath);
						break;
					case 1:
						next = SettingCameraCalibrationOmronFragment.UTIL.newInstance(childPath);
						break;
					case 2:
						next = SettingCameraCalibrationKeyenceFragment.UTIL.newInstance(childPath);
						break;
				}
				ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slidenew_in_right,
						R.animator.slidenew_out_left);
				ft.replace(R.id.container, next);
				ft.commit();

			} else {
				// Shown when getConveyorVision() is non-zero; path, stack and container are left
				// unchanged.
				AlertHelper.showMessageBox(getFragmentManager(), R.string.camera_calibration, getString(R.string.msg_alert_failed_to_select_setting_camera_calibration));
			}
			break;
		case R.id.no_vision_calibration_button:
			childPath.addChild(getString(R.string.setting_no_vision_calib));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingNoVisionCalibrationFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		case R.id.vision_type_select_button:
			childPath.addChild(getString(R.string.other_vision_switching));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingVisionMakerSelectFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		case R.id.conveyor_vision_calibration_button:
			// Opens only when getConveyorVision() is non-zero; otherwise the message box below
			// explains the refusal.
			if(App.getCommManager().getConveyorVision() != 0) {
				childPath.addChild(getString(R.string.setting_conveyor_vision_calib));
				App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
				next = SettingConveyorVisionCalibrationFragment.UTIL.newInstance(childPath);
				ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
				ft.replace(R.id.container, next);
				ft.commit();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_conveyor_vision_calib, getString(R.string.msg_alert_failed_to_select_setting_convyor_vision_calibration));
			}
			break;
		}
	}

	/*-******************************
	 * ロボット通信処理
	 */

	//-----
	// 通信開始・停止イベント
	@Override
	protected void onStartSendCommands() {
		super.onStartSendCommands();
	}
	@Override
	protected void onStopSendCommands() {
		super.onStopSendCommands();
	}

	/**
	 * 通信状態が変化(停止中のみ実行)
	 * @param communicating 通信中&エラー無し
	 */
	@Override
	public void onUpdateCommunicating(RobotCommManager sender,
			boolean communicating) {
	}

	/*---------------
	 * 定期コマンド応答処理
	 */
	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		super.onFinishReadCycle(sender);
		// GetRobotStatusCmd取得
		GetRobotStatusCmd robotStateCommon;
		// A fresh command object is filled from the cycle read cache, so no new request is sent to
		// the robot here.
		robotStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
		// The mode value is read from App, not from this command; the command's success only
		// decides whether it is looked at.
		if (robotStateCommon.isSucceeded()) {
			int robotState = App.getRobotModeStatus();
			// Only mode 8 combined with vision maker value 2 changes the text; every other mode
			// leaves mDisableText as it is.
			switch(robotState){
				// キーエンスビジョン操作中
				case 8:
					if( App.getCommManager().getVisionMaker() == 2 ){
						mDisableText.setText(R.string.msg_keyence_vision_operation);
					}
					break;
				default:
					break;
			}
		}
	}

	//-----------
	// 書き込みコマンド完了結果
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Stays false for any command other than ExecCancelCmd, so those results are not claimed
		// here.
		boolean bResult = false;
		if(cmd instanceof ExecCancelCmd) {
			// A successful cancel gives a short toast; a failed one shows a message box that must
			// be dismissed.
			if(cmd.isSucceeded()) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_stop_batches, Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_stop, getString(R.string.msg_alert_failed_to_stop_batches));
			}
			// Returns true after either outcome, marking the cancel result as handled by this
			// screen.
			bResult = true;
		}
		return bResult;
	}
}
