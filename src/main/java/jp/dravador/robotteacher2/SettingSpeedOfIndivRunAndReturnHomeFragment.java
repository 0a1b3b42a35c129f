/*
 * Shows and edits two arm speeds, one for individual run and one for return-home, and exchanges
 * them with the robot through the shared communication manager. When the base class starts sending
 * commands, a get command is queued, and its completion fills both edit fields. Pressing apply
 * range-checks both fields, asks for confirmation, checks the robot panel status, and only then
 * queues a set command. That command's completion shows a success or failure box. Replies arrive
 * asynchronously in onCompleteWriteCmd, which picks the branch by the command's class.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetManualSpeedSettingCmd;
import jp.dravador.robotteacher2.communication.ExecSetManualSpeedSettingCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;

public class SettingSpeedOfIndivRunAndReturnHomeFragment extends Setting2FragmentBase implements View.OnClickListener{
	/**
	 * UTIL.register() in the static block runs once when the class is initialised, before any
	 * instance exists; both name getters return UTIL.MULTISTACK_CLASSNAME.
	 */
	public static final FragmentUtilBase<SettingSpeedOfIndivRunAndReturnHomeFragment> UTIL = new FragmentUtilBase<>(SettingSpeedOfIndivRunAndReturnHomeFragment.class);

	static{
		UTIL.register();
	}

	public static String getMultiStackClassName(){
		return UTIL.MULTISTACK_CLASSNAME;
	}
	@Override
	public String onGetFragmentClassName(){return UTIL.MULTISTACK_CLASSNAME;}

	private ExValueEditText mIndivRunSpeedEdit = null;
	private ExValueEditText mReturnHomeSpeedEdit = null;
	private Button mApplyButton = null;

	public SettingSpeedOfIndivRunAndReturnHomeFragment(){
		super();
	}
	@SuppressLint("ValidFragment")
	public SettingSpeedOfIndivRunAndReturnHomeFragment(Bundle fragmentInitArgs){
		super(fragmentInitArgs);
	}
	@Override
	protected int getFragmentLayoutId(){return R.layout.fragment_setting_speed_of_indiv_run_and_return_home;}

	@Override
	protected void initView(View rootView){
		/*
		 * 要素の取得
		 */
		mIndivRunSpeedEdit = (ExValueEditText) rootView.findViewById(R.id.speed_indiv_run_value_edit);
		mReturnHomeSpeedEdit = (ExValueEditText) rootView.findViewById(R.id.speed_return_home_value_edit);
		mApplyButton = (Button) rootView.findViewById(R.id.apply_button);
		mApplyButton.setOnClickListener(this);

		// Both speed fields get the same range: 250 is the first argument and
		// CommConstants.SpeedUnit.getMinRange(1) the second, the same (max, min) order the
		// tool-load screen uses for its mass field.
		mIndivRunSpeedEdit.setRange(250, CommConstants.SpeedUnit.getMinRange(1));
		mReturnHomeSpeedEdit.setRange(250, CommConstants.SpeedUnit.getMinRange(1));
	}

	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy(){
		return SHOW_EMPTYVIEW_ON_AUTO;
	}

	@Override
	public void onClick(View view){
		/*
		 * キーボードを隠す
		 */
		App.hideSoftKeyboard(getActivity().getApplication(), view);

		// Form state is read back for every click, before the button id is dispatched.
		updateFromView();

		switch(view.getId()){
		// Both fields must pass isRange before anything is sent; if either fails, only an error
		// box is shown and no command is queued.
		case R.id.apply_button:
			/*
			 * ボタン押下時の処理
			 */
			if(!mIndivRunSpeedEdit.isRange() || !mReturnHomeSpeedEdit.isRange()){
				/*
				 * 入力値エラー
				 */
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_run_max_speed,
						getString(R.string.msg_alert_setting_value_error));
			}
			else{
				// Text is parsed with intOf, with 102 as its second argument; the two ints are
				// captured by the confirmation listener, so edits made while the dialog is open do
				// not change what is sent.
				setManualSpeedWithAlert(StringHelper.intOf(mIndivRunSpeedEdit.getText().toString(), 102),
						StringHelper.intOf(mReturnHomeSpeedEdit.getText().toString(), 102));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStartSendCommands(){
		// Base setup runs first, then one get command is queued so the fields show the robot's
		// current values.
		super.onStartSendCommands();

		/*
		 * アームの動作設定（個別動作/原点復帰）の取得コマンドを送信
		 */
		sendGetManualSpeedSettingCmd();
	}

	/**
	 * This screen does not react to communication state changes.
	 */
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating){

	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd){
		// Returns true only for the two speed command classes; any other completed command yields
		// false, leaving it to other handlers.
		boolean bHandled = false;
		if(cmd instanceof ExecGetManualSpeedSettingCmd){
			bHandled = true;

			if(cmd.isSucceeded()){
				ExecGetManualSpeedSettingCmd getManualSpeedCmd = (ExecGetManualSpeedSettingCmd) cmd;
				// On success both fields are overwritten with the robot's values, discarding any
				// unsaved input.
				mIndivRunSpeedEdit.setText(String.valueOf(getManualSpeedCmd.speedIndivRun));
				mReturnHomeSpeedEdit.setText(String.valueOf(getManualSpeedCmd.speedReturnHome));
			}
			else{
				/*
				 * 失敗処理
				 */
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_run_max_speed,
						getString(R.string.msg_alert_failed_to_get_manual_speed_setting));
			}
		}
		else if(cmd instanceof ExecSetManualSpeedSettingCmd){
			bHandled = true;

			if(cmd.isSucceeded()){
				/*
				 * 成功処理
				 */
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_run_max_speed,
						getString(R.string.msg_alert_completed_set_manual_speed_setting));
			}
			else{
				/*
				 * 失敗処理
				 */
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_run_max_speed,
						getString(R.string.msg_alert_failed_to_set_manual_speed_setting));
			}
		}

		return bHandled;
	}

	/**
	 * The panel status is checked when the user confirms, not when apply is pressed; any value
	 * other than 0 blocks the send and shows the nonoperational message. The listener reaches the
	 * fragment through sThis() and returns true in both branches.
	 */
	private void setManualSpeedWithAlert(final int speedIndivRun, final int speedReturnHome){
		AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_run_max_speed,
				getString(R.string.msg_alert_confirm_setting_execution), true,
				new AlertHelperDialogData.AlertHelperOnClickListener(){
					@Override
					public boolean onClick(AlertHelperDialogData data){
						if(App.getRobotPanelStatus() != 0){
							/*
							 * ロボットステータスが操作不可
							 */
							AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.setting_run_max_speed,
									sThis().getString(R.string.msg_alert_status_nonoperational));
						}
						else{
							/*
							 * ロボットステータスが操作可能
							 */
							((SettingSpeedOfIndivRunAndReturnHomeFragment) sThis()).sendSetManualSpeedSettingCmd(speedIndivRun, speedReturnHome);
						}
						return true;
					}
				});
	}

	/**
	 * アームの動作設定（個別動作/原点復帰）の取得要求コマンドを作成し、即時送信する。
	 * （スレッド：UIスレッドからの呼出前提）
	 *
	 * @return 送信された場合は{@code true}、送信されなかった場合は{@code false}
	 */
	private boolean sendGetManualSpeedSettingCmd(){
		// A fresh command is built on each call; the result of pushWriteRequest is returned, but
		// the callers here do not use it.
		ExecGetManualSpeedSettingCmd cmd = new ExecGetManualSpeedSettingCmd();
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * アームの動作設定（個別動作/原点復帰）の設定要求コマンドを作成し、即時送信する。
	 * （スレッド：UIスレッドからの呼出前提）
	 *
	 * @param speedIndivRun　個別動作速度
	 * @param speedReturnHome　原点復帰速度
	 * @return 送信された場合は{@code true}、送信されなかった場合は{@code false}
	 */
	private boolean sendSetManualSpeedSettingCmd(int speedIndivRun, int speedReturnHome){
		// The robot's answer to this command arrives later in onCompleteWriteCmd.
		ExecSetManualSpeedSettingCmd cmd = new ExecSetManualSpeedSettingCmd();
		cmd.speedIndivRun = speedIndivRun;
		cmd.speedReturnHome = speedReturnHome;
		return App.getCommManager().pushWriteRequest(cmd);
	}

}
