/*
 * Edits a robot's slow start setting: speed, time and an enable switch. When the base class starts
 * sending commands, a get command is queued, and when it completes it fills the three controls.
 * Apply checks the speed range, asks for confirmation, and sends a set command only if the panel
 * status is 0. onCompleteWriteCmd handles both results and returns false for any other command.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetSlowStartSettingCmd;
import jp.dravador.robotteacher2.communication.ExecSetSlowStartSettingCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;

/**
 * ロボット設定:スロースタート設定.
 */
public class SettingSlowStartFragment extends Setting2FragmentBase implements View.OnClickListener {

	////////////////////////////////
	// クラス名, UTIL
	public static final FragmentBase.FragmentUtilBase<SettingSlowStartFragment> UTIL = new FragmentBase.FragmentUtilBase<>(SettingSlowStartFragment.class);	static { UTIL.register(); }

	////////////////////////////////
	// このクラス名を取得
	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	/**
	 * このクラス名を取得するフック.
	 * @return このクラス名
	 */
	@Override public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }

	////////////////////////////////
	// インスタンス生関連コード
	public SettingSlowStartFragment(){ super(); }
	@SuppressLint("ValidFragment") // 保存されたインスタンスの状態からインスタンスを作成するコンストラクタ
	public SettingSlowStartFragment(Bundle savedInstanceState) { super(savedInstanceState); }

	////////////////////////////////
	// Fragment-Lifecycle関連コード
	/**
	 * Fragment生成直後に呼ばれるフック.
	 * @param savedInstanceState インスタンス状態
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fragment終了直前に呼ばれるフック.
	 * @param outState インスタンス保存用Bundle
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	/******************************************************************************
	 * 継承すべきメソッドなど
	 *****************************************************************************/

	// フラグメントのレイアウトを取得
	@Override protected int getFragmentLayoutId(){ return R.layout.fragment_setting_slow_start; }

	// ビューの初期化
	@Override protected void initView(View v) {
		// Speed uses ExValueEditText so its range can be checked on Apply; time is a plain
		// EditText with no check here.
		mSpeedEdit = (ExValueEditText)v.findViewById(R.id.speed_value_edit);
		mTimeEdit = (EditText)v.findViewById(R.id.time_value_edit);
		mEnableSwitch = (Switch)v.findViewById(R.id.enable_switch);
		mApplyButton = (Button)v.findViewById(R.id.apply_button);

		mApplyButton.setOnClickListener(this);

		// The range set here is the one isRange tests in onClick before Apply proceeds.
		mSpeedEdit.setRange(100, CommConstants.SpeedUnit.getMinRange(1));
	}

	// 空ビュー表示の方針：自動運転時に空ビューを表示
	@Override public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		return SHOW_EMPTYVIEW_ON_AUTO;
	}

	// 画面更新
	@Override protected void updateToView() {
		super.updateToView();
	}

	// 画面から値を取得
	@Override protected void updateFromView() {
		super.updateFromView();
	}

	// ボタン、メニュー操作
	@Override public void onClick(View v) {
		App.hideSoftKeyboard(getActivity().getApplication(), v);// ソフトキーボード隠す
		updateFromView();
		switch (v.getId()) {
		// Apply押下
		case R.id.apply_button:
			// Only the speed is validated, and the parsed values are taken when Apply is pressed,
			// not when the dialog is confirmed; 1 and 0 are passed as intOf's second argument.
			if(mSpeedEdit.isRange())
				setSlowStartWithAlert(StringHelper.intOf(mSpeedEdit.getText().toString(), 1), StringHelper.intOf(mTimeEdit.getText().toString(), 0), mEnableSwitch.isChecked());
			else
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_slow_start, getString(R.string.msg_alert_setting_value_error));
			break;
		}
		return;
	}

	// 開始時Hook override：周期Hook
	@Override protected void onStartSendCommands() {
		super.onStartSendCommands();

		// The current values are requested on each start, and the reply is handled in
		// onCompleteWriteCmd; the returned send result is not checked.
		sendGetSlowStartSettingCmd();
	}

	// 終了時Hook override：周期Hook
	@Override protected void onStopSendCommands() {
		super.onStopSendCommands();

	}

	// RobotCommListener override ・・・通信中状態の更新
	@Override public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	/**
	 * 送信完了のフック.
	 * @param sender 送信元
	 * @param cmd 送信完了したコマンド
	 * @return 処理が行われたならtrue
	 */
	@Override public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// カレントコマンドによって処理
		boolean isCheck = true;
		// On success, the switch and both fields are overwritten with the robot's values, which
		// replaces any edits not yet applied.
		if(cmd instanceof ExecGetSlowStartSettingCmd) {
			if(cmd.isSucceeded()){
				ExecGetSlowStartSettingCmd cc = (ExecGetSlowStartSettingCmd)cmd;
				mEnableSwitch.setChecked(cc.enable);
				mSpeedEdit.setText(String.valueOf(cc.speed));
				mTimeEdit.setText(String.valueOf(cc.time));
			}else{
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_slow_start, getString(R.string.msg_alert_failed_to_get_slow_start_setting));
			}
		}else if(cmd instanceof ExecSetSlowStartSettingCmd) {
			if(cmd.isSucceeded()){
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_slow_start, getString(R.string.msg_alert_completed_set_slow_start_setting));
			}else{
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_slow_start, getString(R.string.msg_alert_failed_to_set_slow_start_setting));
			}

		}else{
			// Any other command type is not handled here, which false reports to the caller.
			isCheck = false;
		}
		return isCheck;
	}

	////////////////////////////////////////
	//
	// フィールド変数
	//
	////////////////////////////////////////
	//
	private ExValueEditText mSpeedEdit = null;
	private EditText mTimeEdit = null;
	private Switch mEnableSwitch = null;
	private Button mApplyButton = null;

	////////////////////////////////////////////////////////////////////////////
	// 設定変更アラート
	private void setSlowStartWithAlert(final int speed, final int time, final boolean enable) {
		AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_slow_start, getString(R.string.msg_alert_confirm_set_slow_start_setting), true, new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override public boolean onClick(AlertHelperDialogData result) {
				// The panel status is checked when the user confirms, not when Apply is pressed;
				// any nonzero value blocks the send.
				if(App.getRobotPanelStatus() != 0)
					AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.setting_slow_start, sThis().getString(R.string.msg_alert_status_nonoperational));
				else
					((SettingSlowStartFragment)sThis()).sendSetSlowSpeedSettingCmd(speed, time, enable);
				return true;
			}
		});
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// コマンド送信
	//
	////////////////////////////////////////////////////////////////////////////
	/**
	 * スロースタート設定取得コマンド送信.
	 * @return 送信成功ならtrue
	 */
	private boolean sendGetSlowStartSettingCmd() {
		ExecGetSlowStartSettingCmd execCmd = new ExecGetSlowStartSettingCmd();
		// Returns the result of pushWriteRequest for queuing the command.
		return App.getCommManager().pushWriteRequest(execCmd);
	}

	/**
	 * スロースタート設定コマンド送信.
	 * @param speed 速度
	 * @param time 時間
	 * @param enable 有効
	 * @return 送信成功ならtrue
	 */
	private boolean sendSetSlowSpeedSettingCmd(int speed, int time, boolean enable) {
		ExecSetSlowStartSettingCmd execCmd = new ExecSetSlowStartSettingCmd();
			// The command fields are filled before the command is queued.
			execCmd.enable = enable;
			execCmd.speed = speed;
			execCmd.time = time;
		return App.getCommManager().pushWriteRequest(execCmd);
	}
}
