/*
 * Shows a settings menu with four buttons and sends each tap to a sub-screen or, for the fourth,
 * to a safety setting tool. Buttons 1–3 clone the fragment path, append a child label, push the
 * current fragment onto the multi-stack and replace the container with a slide animation. Buttons
 * 2–4 only show a message while online edit mode is on. The fourth button's action is chosen by
 * getFunctionFromState. Launching the networked tool disconnects the active robot into
 * mActivedRobot and disables the controls; onFinishWindowsComm re-enables them and reconnects that
 * robot if none is active.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInfo;
import jp.dravador.robotteacher2.project.RobotOptions;
import jp.dravador.robotteacher2.project.WindowsComManager;
import jp.dravador.robotteacher2.project.WindowsCommThread;

// 設定用メニューフラグメント.
public class SettingSelectFragment extends SettingFragmentBase
	implements View.OnClickListener, WindowsComManager.IWindowsCommManagerCallback {
	////////////////////////////////
	// クラス名, UTIL
	public static final FragmentBase.FragmentUtilBase<SettingSelectFragment> UTIL = new FragmentBase.FragmentUtilBase<>(SettingSelectFragment.class);	static { UTIL.register(); }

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
	public SettingSelectFragment(){ super(); }
	@SuppressLint("ValidFragment") // 保存されたインスタンスの状態からインスタンスを作成するコンストラクタ
	public SettingSelectFragment(Bundle savedInstanceState) { super(savedInstanceState); }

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
	// フラグメントレイアウトのリソースIDを取得
	@Override protected int getFragmentLayoutId(){ return R.layout.fragment_setting_select; }

	// 各種コントロールの初期化
	@Override protected void initView(View v) {
		// changeContentsDisableView reads these five views without null checks, so they are filled
		// here.
		mContentsView = v.findViewById(android.R.id.content);
		mEmptyView = v.findViewById(android.R.id.empty);
		mEmptyText = (TextView)v.findViewById(R.id.empty_text);
		mDisableView = v.findViewById(R.id.disable_view);
		mDisableText = (TextView)v.findViewById(R.id.disable_text);

		// All four buttons share this fragment as their listener; onClick tells them apart by view
		// id.
		mSelect1Button = (Button)v.findViewById(R.id.select1_button);
		mSelect2Button = (Button)v.findViewById(R.id.select2_button);
		mSelect3Button = (Button)v.findViewById(R.id.select3_button);
		mSelect4Button = (Button)v.findViewById(R.id.select4_button);
		mSelect1Button.setOnClickListener(this);
		mSelect2Button.setOnClickListener(this);
		mSelect3Button.setOnClickListener(this);
		mSelect4Button.setOnClickListener(this);

		// パス階層が1の場合はここで「設定」を追加
		if (getFragmentPath().getPathLevel() == 1)
			getFragmentPath().addChild(getString(R.string.set));

		// CubicSを使用している場合はボタン表記を変える
		if(App.getCommManager().getUseCubicS())
			mSelect4Button.setText(R.string.setting_safety);
		else
			mSelect4Button.setText(R.string.setting_select4);
	}

	/**
	 * フラグメント再開時のフック.
	 */
	@Override public void onResume() {
		super.onResume();
		// Each resume hides the disable overlay and shows the contents, so an overlay set by
		// startSafetySettingTool does not stay when the fragment is resumed.
		changeContentsDisableView(false, null);	// コントロール使用可
	}

	/**
	 * フラグメント一時停止時のフック.
	 */
	@Override public void onPause() {
		super.onPause();
	}

	// 画面更新
	@Override protected void updateToView() {
		super.updateToView();
	}

	// 画面から値を取得
	@Override protected void updateFromView() {
		super.updateFromView();
	}

	/** ボタン、メニュー操作 */
	@Override public void onClick(View v) {
		// The view values are pulled before navigating; here updateFromView only calls the base
		// implementation.
		App.hideSoftKeyboard(getActivity().getApplication(), v);	// ソフトキーボード隠す
		updateFromView();
		// The path is cloned so that adding the child label changes only the path handed to the
		// next fragment; e.g. for a two-entry path, only the clone gets a third entry.
		PathList childPath = getFragmentPath().clone();
		Fragment nextFragment;
		FragmentTransaction ft;
		switch (v.getId()) {
		case R.id.select1_button:
			childPath.addChild(getString(R.string.setting_select1));
			// The current fragment is recorded on the current stack before the replace below
			// removes it from the container.
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			nextFragment = SettingSelect1Fragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left); // アニメーション有り　右から左へ
			ft.replace(R.id.container, nextFragment);
			ft.commit();
			break;
		// Unlike button 1, buttons 2 to 4 check online edit mode first and only show a message box
		// while it is on.
		case R.id.select2_button:
			// オンライン編集モード時は設定系FragmentをOPENしない
			if(App.onlineEditState.isStateOn())
				AlertHelper.showMessageBox(getFragmentManager(), R.string.online_edit_mode_on, getString(R.string.msg_alert_online_can_not_open_setting_fragment));
			else{
				childPath.addChild(getString(R.string.setting_select2));
				App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
				nextFragment = SettingSelect2Fragment.UTIL.newInstance(childPath);
				ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left); // アニメーション有り　右から左へ
				ft.replace(R.id.container, nextFragment);
				ft.commit();
			}
			break;
		case R.id.select3_button:
			// オンライン編集モード時は設定系FragmentをOPENしない
			if(App.onlineEditState.isStateOn())
				AlertHelper.showMessageBox(getFragmentManager(), R.string.online_edit_mode_on, getString(R.string.msg_alert_online_can_not_open_setting_fragment));
			else{
				childPath.addChild(getString(R.string.setting_select3));
				App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
				nextFragment = SettingSelect3Fragment.UTIL.newInstance(childPath);
				ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left); // アニメーション有り　右から左へ
				ft.replace(R.id.container, nextFragment);
				ft.commit();
			}
			break;
		case R.id.select4_button:
			// オンライン編集モード時は設定系FragmentをOPENしない
			if(App.onlineEditState.isStateOn())
				AlertHelper.showMessageBox(getFragmentManager(), R.string.online_edit_mode_on, getString(R.string.msg_alert_online_can_not_open_setting_fragment));
			else
				doSetting4button();
			break;
		}
		return;
	}

	/**
	 * フラグメントが表示された際のフック.
	 */
	@Override public void onStart() {
		super.onStart();

		// 窓制御用クラス生成
		wComm = new WindowsComManager();
		// A new manager is created on each start, and this fragment registers as its callback so
		// that onFinishWindowsComm reaches it; onStop undoes both steps.
		wComm.setWindowsCommManagerListener(this);
	}

	/**
	 * フラグメントが非表示になった際のフック.
	 */
	@Override public void onStop() {
		super.onStop();

		// 窓制御の停止
		wComm.releaseWindowsCommManagerListener();
		// The listener is released first, then communication is stopped; startSafetySettingTool
		// relies on wComm, which exists between onStart and onStop.
		wComm.stopWindowsComm();
	}

	/** 窓制御の終了通知 */
	@Override public void onFinishWindowsComm(WindowsCommThread.CommResult retCommResult) {
		// Removes the overlay that startSafetySettingTool showed while the tool was running.
		changeContentsDisableView(false, null);	// コントロール使用可

		// 窓制御を停止
		wComm.stopWindowsComm();

		Toast.makeText(getActivity().getApplicationContext(), retCommResult.getId(), Toast.LENGTH_LONG).show();

		// 安全設定ツール起動時に切断したロボットがあり、現在未接続の場合のみ再接続する
		if(mActivedRobot != null && App.getActiveRobot() == null) {
			// Restores the robot saved at launch, only if one was saved and no other robot has
			// become active in the meantime.
			App.setActiveRobot(mActivedRobot);
			App.getCommManager().startCommunication(mActivedRobot, App.getSetting().getSetting().commSetting, true);

			((MainActivity)getActivity()).updateActionBarTitle();
			((MainActivity)getActivity()).updateRobotStatusBer();
			((MainActivity)getActivity()).updateRobotStatusOperation();
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////
	// フィールド変数
	/////////////////////////////////////////////////////////////////////////////////////
	//
	private View mContentsView = null;	// ロボット表示のビュー類
	/**
	 * Its visibility decides whether changeContentsDisableView shows the contents again.
	 */
	private View mEmptyView = null;		// ロボットなし時のビュー類
	private TextView mEmptyText = null;	// ロボットなし時のテキスト

	// Disableビュー
	private View mDisableView = null;	// コントロール無効化
	/**
	 * Receives the message passed to changeContentsDisableView when the overlay is shown.
	 */
	private TextView mDisableText = null;

	// ボタン類
	private Button mSelect1Button = null;
	private Button mSelect2Button = null;
	private Button mSelect3Button = null;
	private Button mSelect4Button = null;	// 安全設定ツール起動

	// 窓制御クラス
	private WindowsComManager wComm = null;

	// 安全設定ツール起動時に一時保存しておくRobotInfo
	private RobotInfo mActivedRobot = null;

	/**
	 * コントロールの有効状態変更.
	 * @param trueIsEnableView 無効化ビューを表示するならtrue
	 * @param strEnableMessage 非使用時のテキスト
	 */
	private void changeContentsDisableView(boolean trueIsEnableView, String strEnableMessage) {
		// true shows the overlay with the given message and hides the contents; false hides the
		// overlay and ignores the message.
		if(trueIsEnableView) {
			mDisableText.setText(strEnableMessage);
			mDisableView.setVisibility(View.VISIBLE);
			mContentsView.setVisibility(View.INVISIBLE);
		} else {
			mDisableView.setVisibility(View.INVISIBLE);
			// The contents return only when the empty view is not visible; e.g. with the empty
			// view VISIBLE, the contents stay INVISIBLE.
			mContentsView.setVisibility(mEmptyView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/** 設定4ボタンの状態 */
	private enum Setting4State{
		SETTING4,
		SAFETY_SETTING,
		DISCONNECTED,

		MODE_AUTO,
		MODE_RUN,
		MODE_DIRECT,
		MODE_TABLET,

		ANDROID_SAFETY_SETTING
	}

	/** 設定4用 状態の取得
	 * @return Setting4StateのEnum値
	 */
	private Setting4State getFunctionFromState() {
		Setting4State s4State;
		// When safetyToolUse is on, SAFETY_SETTING is returned whatever the CubicS use or the mode
		// status.
		if (App.getSetting().getSetting().safetyToolUse) {
			s4State = Setting4State.SAFETY_SETTING; // 安全設定ツール起動
		} else {
			if(!App.getCommManager().getUseCubicS())
				s4State = Setting4State.SETTING4; // 4番：システムパラメータ個別項目のOPEN
			else {
				// This stays the result for any status not listed below; e.g. status 10 keeps
				// SETTING4 and opens the parameter screen.
				s4State = Setting4State.SETTING4;	// 仮
				switch (App.getRobotModeStatus()) {
				// 安全設定ツールの場合
				case 0:
				// Statuses 0–4 and 7–9 all fall through to SAFETY_SETTING.
				case 1:
				case 2:
				case 3:
				case 4:
				case 7:
				case 8:
				case 9:
					s4State = Setting4State.SAFETY_SETTING; // 安全設定ツール起動
					break;

				// 設定一覧（非安全設定ツール）の場合
				case 5://	動作状態が【D-Teach】の場合
					// Statuses 5 and 6 give states that make doSetting4button show only a warning.
					s4State =  Setting4State.MODE_DIRECT;
					break;
				case 6://	動作状態が【タブレット通信】の場合
					s4State =  Setting4State.MODE_TABLET;
					break;
				}
			}
		}
		return s4State;
	}

	/**
	 * 安全設定ツール起動.
	 */
	private void startSafetySettingTool() {
		// 各種設定はUIスレッドから行う
		changeContentsDisableView(true, getString(R.string.msg_alert_status_runing_safety_tool));

		Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_safety_tool_start, Toast.LENGTH_SHORT).show();

		// 窓制御クラスに安全設定ツール実行処理を依頼
		String languageCode = App.LanguageType.getShortCode(App.getSetting().getSetting().commSetting.languageType);
		// The active robot's IP is read here, before the active robot is set to null below;
		// swapping the order would dereference null.
		wComm.startWindowsComm(App.getSetting().getSetting().safetyToolIp, App.getSetting().getSetting().safetyToolPort, App.getActiveRobot().ipaddress, languageCode);

		// 安全設定ツールの起動と接続中のロボットの切断
			// 安全設定ツール起動で現在接続しているロボットを一度切断する。切断するロボットは再接続のためにフィールドに退避
			mActivedRobot = App.getActiveRobot();
			// The robot was saved just above, so onFinishWindowsComm can reconnect it after the
			// tool finishes.
			App.getCommManager().stopCommunication();
			App.setActiveRobot(null);
			App.Diagnostics.addLog(true, true, true, 0, "Robot communication disconnected. (safety setting tool launch)");

			((MainActivity)getActivity()).updateActionBarTitle();
			((MainActivity)getActivity()).updateRobotStatusBer();
			((MainActivity)getActivity()).updateRobotStatusOperation();
	}

	/**
	 * Android安全設定ツール起動.
	 */
	private void startAndroidSafetySettingTool() {
			// Nothing is disconnected or launched until the user confirms the dialog.
			AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_run, getString(R.string.msg_alert_confirm_android_safety_tool_start), true, new AlertHelperDialogData.AlertHelperOnClickListener(){
				@Override public boolean onClick(AlertHelperDialogData result) {

					// 安全設定ツールの起動と接続中のロボットの切断
						// 安全設定ツール起動で現在接続しているロボットを一度切断する。切断するロボットは再接続のためにフィールドに退避
						mActivedRobot = App.getActiveRobot();

						// The options are cloned before the connection stops, so the unit numbers
						// passed on are those of the robot being disconnected.
						RobotOptions robOps = App.getCommManager().getRobotOptions().clone();	// 現在接続しているロボットのオプション情報を保存しておく

						// The robot is disconnected even when the external app is missing or the
						// arm unit numbers differ; it stays kept in mActivedRobot.
						App.getCommManager().stopCommunication();
						App.setActiveRobot(null);
						App.Diagnostics.addLog(true, true, true, 0, "Robot communication disconnected. (safety setting tool launch)");

						((MainActivity)getActivity()).updateActionBarTitle();
						((MainActivity)getActivity()).updateRobotStatusBer();
						((MainActivity)getActivity()).updateRobotStatusOperation();

						String appPurgeName = "kawasaki.robot.cssafesetting";
						PackageManager pm = App.getMainActivity().getPackageManager();
						// getLaunchIntentForPackage returns null when the package is not installed
						// or has no launch activity, which leads to the error branch.
						Intent intent = pm.getLaunchIntentForPackage(appPurgeName);
						if(intent != null)
						{
							// 接続中ロボットの上腕、下腕が同じロボット番号の場合のみExecuteする
							if(robOps.lowerArmUnitNum == robOps.upperArmUnitNum) {
								// Extras are the caller id, robot IP, language short code and unit
								// numbers as strings; e.g. both units 1 give lower_unit and
								// upper_unit "1".
								intent.putExtra("id", "RobotTeacher2");
								intent.putExtra("ip", mActivedRobot.ipaddress);
								String languageCode = App.LanguageType.getShortCode(App.getSetting().getSetting().commSetting.languageType);
								intent.putExtra("lang", languageCode);
								intent.putExtra("lower_unit", String.valueOf(robOps.lowerArmUnitNum));
								intent.putExtra("upper_unit", String.valueOf(robOps.upperArmUnitNum));

								startActivity(intent);
							}
							else
								AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_run, getString(R.string.msg_alert_safety_tool_robot_number_different));
						} else {
							String applName = getString(R.string.ex_appl_cs_safe_setting);
							// The application name fills both placeholders of the format string.
							String errMsg = String.format(getString(R.string.msg_alert_failed_to_exec_external_application), applName, applName);
							AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_run, errMsg);
						}

				return true;
				}
			});
	}

	/**
	 * システムパラメータ個別項目のOPEN.
	 */
	private void transactionSetting4() {
		// Uses the same navigation steps as buttons 1–3 in onClick, with the select4 label.
		PathList childPath = getFragmentPath().clone();
		childPath.addChild(getString(R.string.setting_select4));
		App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
		Fragment nextFragment = SettingSelect4Fragment.UTIL.newInstance(childPath);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left); // アニメーション有り　右から左へ
		ft.replace(R.id.container, nextFragment);
		ft.commit();
	}
	/** 設定4ボタン処理 */
	private void doSetting4button() {

		// The state is worked out on every press, so a change to the settings, to CubicS use or to
		// the mode status applies at once.
		switch (getFunctionFromState()) {
		case SETTING4: // 4番　設定：システムパラメータ個別項目を開く
			transactionSetting4();
			break;

		case SAFETY_SETTING: // 4番　設定：安全設定ツール起動
			// Either tool starts only while communication is good; otherwise a disconnected
			// message is shown.
			if (App.getCommManager().isCommunicationGood()) {
				// A true safetyToolType launches the Android app; false drives the networked tool
				// through wComm.
				if(App.getSetting().getSetting().safetyToolType)
					startAndroidSafetySettingTool();
				else
					startSafetySettingTool();
			}
			else
				AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_run, getString(R.string.msg_alert_setting4_disconnected));
			break;

			// 	状態別　アラートの表示
			//	動作状態が【自動運転】の場合
		case MODE_AUTO:
			// The mode states only show a message under the safety title, and nothing is launched.
			AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_safety, getString(R.string.msg_alert_setting4_auto_mode));
			break;
			//	動作状態が【ロボット操作】の場合
		case MODE_RUN:
			AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_safety, getString(R.string.msg_alert_setting4_run_mode));
			break;
			//	動作状態が【D-Teach】の場合
		case MODE_DIRECT:
			AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_safety, getString(R.string.msg_alert_setting4_direct_mode));
			break;
			//	動作状態が【タブレット通信】の場合
		case MODE_TABLET:
			AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_safety, getString(R.string.msg_alert_setting4_tablet_mode));
			break;

		}
	}
}
