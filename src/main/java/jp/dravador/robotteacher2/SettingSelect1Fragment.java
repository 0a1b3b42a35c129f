/*
 * Shows a settings menu whose buttons each open another settings fragment in the shared container
 * or launch an external app. initView looks up every button and makes this fragment the listener
 * for all of them, so every click goes through onClick, which switches on the view ID. Each branch
 * that opens a fragment follows the same steps: clone this fragment's path, append the target's
 * title string, push the current fragment onto App's multi-stack, then replace R.id.container with
 * a slide animation. The error log branch first asks for confirmation. The conveyor monitor branch
 * first requires a conveyor assignment. Two tool launchers stop robot communication before
 * starting the other app.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.robotteacher2.project.PathList;

/**
 * Keeps no data beyond its button references, so its save and view-sync hooks only delegate to
 * SettingFragmentBase.
 */
public class SettingSelect1Fragment extends SettingFragmentBase implements View.OnClickListener{
	// ============================================================================
	// クラス変数
	// ============================================================================
	public static final FragmentBase.FragmentUtilBase<SettingSelect1Fragment> UTIL = new FragmentBase.FragmentUtilBase<SettingSelect1Fragment>(SettingSelect1Fragment.class);

	static {
		// Runs once, when the class is first initialized, on the UTIL instance built with
		// SettingSelect1Fragment.class.
		UTIL.register();
	}
	
	// ============================================================================
	// インスタンス変数
	// ============================================================================
	// UIパーツ
	private Button mAppSettingButton = null;
	/**
	 * These references stay null until initView fills them from the inflated layout. onClick does
	 * not read them and matches on the clicked view's ID instead.
	 */
	private Button mVersionViewButton = null;
	private Button mRobotErrorLogViewButton = null;
	private Button mPositionMonitorButton = null;
	private Button mConveyorMonitorButton = null;
	private Button mIoMonitorButton = null;
	private Button mCollisionSensitivityButton = null;
	private Button mWorkpieceNoSettingButton = null;
	private Button mExternalAxisTypeButton = null;
	private Button mRobotControllerButton = null;
	private Button mAsLoadSaveStartButton = null;
	private Button mMaintenaceToolStartButton = null;
	private Button mConnectBotStartButton = null;
	private Button mRobotRestrictionInfoButton = null;
	/**
	 * Hidden in initView for type-D controllers.
	 */
	private Button mRobotOperationalInformationButton = null;

	// ============================================================================
	// コンストラクタ
	// ============================================================================
	public SettingSelect1Fragment() {
		// Android re-creates fragments from saved state through this no-argument form.
		super(); // ※コンストラクタの先頭に常に記述
	}
	/**
	 * Lint's ValidFragment check flags fragment constructors that take arguments, because the
	 * system re-creates fragments only through the no-argument one. The annotation silences that
	 * warning for this form, which hands args to SettingFragmentBase.
	 */
	@SuppressLint("ValidFragment")
	public SettingSelect1Fragment(Bundle args) {
		super(args);
	}

	// ============================================================================
	// オーバーライドメソッド
	// ============================================================================

	// 所属する MultiStack のクラス名を返す
	public static String getMultiStackClassName() {
		// Static version of onGetFragmentClassName that needs no instance. Both read the same UTIL
		// constant, so they always return the same value.
		return UTIL.MULTISTACK_CLASSNAME;
	}

	// ================================================================================
	// 機能：所属する MultiStack のクラス名を提供します。
	// --------------------------------------------------------------------------------
	// 引数 ：　なし
	// 戻り値：　UTIL の MULTISTACK_CLASSNAME 文字列定数の値
	// ================================================================================
	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/**
	 * Pure delegation, because this fragment holds no state of its own to restore.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Nothing extra is written, because initView rebuilds the button references rather than
	 * reading them from saved state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// ================================================================================
	// 継承用メソッド
	// ================================================================================
	@Override
	protected int getFragmentLayoutId() {
		// ************************************************
		// 機能：フラグメント表示用レイアウト(XML)の ID を提供します。
		// ーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーー
		// 引数 ：　なし
		// 戻り値：　フラグメント表示用レイアウト(XML)の ID
		// ************************************************
		return R.layout.fragment_setting_select1;
	}

	// ================================================================================
	// 機能：View の確保・初期表示・Listenerの登録 を行います。
	// --------------------------------------------------------------------------------
	// 引数 ：rootView(View)
	//       本フラグメントを表示させる対象の ViewGroup 内の最上位 View
	// 戻り値：なし
	// ================================================================================
	@Override
	protected void initView(View rootView) {


		// UIパーツ設定
		this.mAppSettingButton = (Button)rootView.findViewById(R.id.app_setting_button);											//「アプリ設定」ボタン
		// The layout must contain every one of these IDs as a Button. findViewById returns null
		// for an absent ID, and the matching setOnClickListener call below would then throw.
		this.mVersionViewButton = (Button)rootView.findViewById(R.id.version_view_button);										//「バージョン情報」ボタン
		this.mRobotErrorLogViewButton = (Button)rootView.findViewById(R.id.robot_error_log_view_button);					//「ロボットエラーログ」ボタン
		this.mPositionMonitorButton = (Button)rootView.findViewById(R.id.position_monitor_view_button);						//「ポジションモニター」ボタン
		this.mConveyorMonitorButton = (Button)rootView.findViewById(R.id.conveyor_monitor_view_button);						//「コンベヤモニター」ボタン
		this.mIoMonitorButton = (Button)rootView.findViewById(R.id.io_monitor_view_button);												//「入出力モニター」ボタン
		this.mCollisionSensitivityButton = (Button)rootView.findViewById(R.id.collision_sensitivity_button);			//「衝突感度設定」ボタン
		this.mWorkpieceNoSettingButton = (Button)rootView.findViewById(R.id.workpiece_no_setting_button);					//「ワークピースNo.設定」ボタン
		this.mExternalAxisTypeButton = (Button)rootView.findViewById(R.id.external_axis_type_button);								//「外部軸タイプ設定」ボタン
		this.mRobotControllerButton = (Button)rootView.findViewById(R.id.setting_robot_controller_button);				//「ロボットコントローラ」ボタン
		this.mAsLoadSaveStartButton = (Button)rootView.findViewById(R.id.load_save_start_button);									//「セーブ・ロードツール」ボタン
		this.mMaintenaceToolStartButton = (Button)rootView.findViewById(R.id.maintenance_tool_start_button);				//「ソフトメンテナンスツール」ボタン
		this.mConnectBotStartButton = (Button)rootView.findViewById(R.id.connectbot_start_button);										//「ConnectBot」ボタン
		this.mRobotRestrictionInfoButton = (Button)rootView.findViewById(R.id.robot_restriction_info_button);				//「ロボット制限情報」ボタン
		this.mRobotOperationalInformationButton = (Button)rootView.findViewById(R.id.robot_operational_information_button);//「ロボット動作情報」ボタン

		// UIパーツ動作イベント登録
		this.mAppSettingButton.setOnClickListener(this);								//「アプリ設定」ボタンが押された際の動作
		// All fifteen buttons share this fragment as their listener, so onClick tells them apart
		// only by v.getId().
		this.mVersionViewButton.setOnClickListener(this);							//「バージョン情報」ボタンが押された際の動作
		this.mRobotErrorLogViewButton.setOnClickListener(this);				//「ロボットエラーログ」ボタンが押された際の動作
		this.mPositionMonitorButton.setOnClickListener(this);						//「ポジションモニター」ボタンが押された際の動作
		this.mConveyorMonitorButton.setOnClickListener(this);						//「コンベヤモニター」ボタンが押された際の動作
		this.mIoMonitorButton.setOnClickListener(this);										//「入出力モニター」ボタンが押された際の動作
		this.mCollisionSensitivityButton.setOnClickListener(this);				//「衝突感度設定」ボタンが押された際の動作
		this.mWorkpieceNoSettingButton.setOnClickListener(this);					//「ワークピースNo.設定」ボタンが押された際の動作
		this.mExternalAxisTypeButton.setOnClickListener(this);					//「外部軸タイプ設定」ボタンが押された際の動作
		this.mRobotControllerButton.setOnClickListener(this);						//「ロボットコントローラ設定」ボタンが押された際の動作
		this.mAsLoadSaveStartButton.setOnClickListener(this);						//「セーブ・ロードツール」ボタンが押された際の動作
		this.mMaintenaceToolStartButton.setOnClickListener(this);				//「ソフトメンテナンスツール」ボタンが押された際の動作
		this.mConnectBotStartButton.setOnClickListener(this);						//「ConnectBot」ボタンが押された際の動作
		this.mRobotRestrictionInfoButton.setOnClickListener(this);					//「ロボット制限情報」ボタンが押された際の動作
		this.mRobotOperationalInformationButton.setOnClickListener(this);	//「ロボット動作情報」ボタンが押された際の動作

		// D-typeではロボット動作情報を表示しない
		if(App.isControllerTypeOfTypeD()){
			// GONE removes the button from the layout so it takes no space. Its listener stays
			// set, but the button can no longer be pressed.
			this.mRobotOperationalInformationButton.setVisibility(View.GONE);		// ロボット動作情報
		}

	}
	// ================================================================================


	// ================================================================================
	// 機能：フラグメント本体の情報を View へ反映します。
	// --------------------------------------------------------------------------------
	// 引数 ：　なし
	// 戻り値：　なし
	// ================================================================================
	@Override
	protected void updateToView() {
		// 親クラス
		super.updateToView();
		// There are no screen-specific values to push into the views, so only the superclass work
		// runs.
		return;
	}


	// ================================================================================
	// 機能：View からフラグメント本体へ情報を反映します。
	// --------------------------------------------------------------------------------
	// 引数 ：　なし
	// 戻り値：　なし
	// ================================================================================
	@Override
	protected void updateFromView() {
		// 親クラス
		super.updateFromView();
		// onClick calls this before any branch runs, so any input held by the superclass is
		// applied before a branch navigates away.
		return;
	}
	// ================================================================================

	// ================================================================================
	// 画面のそれぞれボタンが押された時の動作に対する処理
	// ================================================================================
	@Override
	public void onClick(View v) {

		// キーボード（ソフトウェア）を隠す
		App.hideSoftKeyboard(getActivity().getApplication(), v);

		// フラグメントデータの反映
		this.updateFromView();


		// ft stays null in branches that build no transaction here: the dialog branches and the
		// refused conveyor case.
		FragmentTransaction ft = null;
		// Cloning stops addChild from changing this fragment's own path. For example, with a
		// one-entry path, pressing the app setting button hands the next fragment a two-entry path
		// ending in that button's title string, while this fragment still holds one entry.
		PathList childPath = this.getFragmentPath().clone();
		// Any ID not listed falls to default.
		switch(v.getId()){

		// 「アプリ設定」ボタンが押された場合
		case R.id.app_setting_button:
			// The title string appended here becomes the last entry of the new fragment's path.
			childPath.addChild(getString(R.string.app_setting));
			// タブメニューをタブごとの通常画面記憶スタックへ登録
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			// 次のフラグメントへ切り替え
			Fragment new_app_setting = AppSettingFragment.UTIL.newInstance(childPath);
			// The push above happens before this transaction is built, so the stack receives the
			// fragment that is current before the replace.
			ft = getFragmentManager().beginTransaction();
			// The animations must be set before replace so that they apply to it. Every branch
			// that opens a fragment uses the same slide-in-right and slide-out-left pair.
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, new_app_setting);
			// commit only schedules the replace, so the new fragment is not yet attached when
			// onClick returns.
			ft.commit();
			break;
			
		// 「バージョン情報」ボタンが押された場合
		case R.id.version_view_button:
			// Same steps as the app setting branch, with the version view title and fragment.
			childPath.addChild(getString(R.string.setting_version_view));
			// タブメニューをタブごとの通常画面記憶スタックへ登録
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			// 次のフラグメントへ切り替え
			Fragment new_version_view = SettingVersionViewFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, new_version_view);
			ft.commit();
			break;

		// 「ロボットエラーログ」ボタンが押された場合
		case R.id.robot_error_log_view_button:
			// クロージャー用の宣言
			final PathList settingPath = this.getFragmentPath().clone();
			// Both values are captured by the dialog callback below, which runs later, only after
			// the user answers.
			final String pathName = getString(R.string.robot_error_log_view);
			// 確認メッセージウィンドウを表示する
			AlertHelper.showMessageBox(
				getFragmentManager(),
				R.string.robot_error_log_view,
				this.getString(R.string.msg_alert_robot_error_log_transition),
				true, // 「はい」「いいえ」タイプ
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					// Runs only if the user confirms. Doing the stack push and the transaction
					// here leaves the navigation state untouched when the user declines.
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// タブメニューをタブごとの通常画面記憶スタックへ登録
						PathList path = settingPath.clone();
						// Cloning again inside the callback keeps settingPath itself from ever
						// gaining the child entry.
						path.addChild(pathName);
						App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
						// 次のフラグメントへ切り替え
						Fragment new_robot_error_log = SettingRobotErrorLogFragment.UTIL.newInstance(path);
						// sThis() is used rather than this, because inside the anonymous class
						// this refers to the listener, not the fragment.
						FragmentTransaction f = sThis().getFragmentManager().beginTransaction();
						f.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
						f.replace(R.id.container, new_robot_error_log);
						f.commit();
						return true;
					}
				}
			);
			// No navigation has happened yet, and onClick returns while the dialog is still open.
			break;

		// 「ポジションモニター」ボタンが押された場合
		case R.id.position_monitor_view_button:
			// Opens the position monitor with no precondition, unlike the conveyor monitor below.
			childPath.addChild(getString(R.string.setting_position_monitor_view));
			// タブメニューをタブごとの通常画面記憶スタックへ登録
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			// 次のフラグメントへ切り替え
			Fragment new_position_monitor = SettingPositionMonitorFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, new_position_monitor);
			ft.commit();
			break;

		// 「コンベヤモニター」ボタンが押された場合
		case R.id.conveyor_monitor_view_button:
			// When App.isConveyorAssin() is false, an alert with only a title and message is shown
			// instead, and neither the stack nor the container changes. childPath is then
			// discarded.
			if(App.isConveyorAssin()){
				childPath.addChild(getString(R.string.setting_conveyor_monitor_view));
				// タブメニューをタブごとの通常画面記憶スタックへ登録
				App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
				// 次のフラグメントへ切り替え
				Fragment new_conveyor_monitor = SettingConveyorMonitorFragment.UTIL.newInstance(childPath);
				ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
				ft.replace(R.id.container, new_conveyor_monitor);
				ft.commit();

			}
			else{
				// コンベヤが割り当てられていないのでアラートを表示させる。
				AlertHelper.showMessageBox(
					getFragmentManager(),
					R.string.setting_conveyor_monitor_view,
					this.getString(R.string.msg_alert_failed_to_select_conveyor_parameter));
			}
			// Both outcomes end here, and only the true branch has committed a transaction.
			break;

		// 「入出力モニター」ボタンが押された場合
		case R.id.io_monitor_view_button:
			// Same push-then-replace steps, targeting the I/O monitor fragment.
			childPath.addChild(getString(R.string.setting_io_monitor_view));
			// タブメニューをタブごとの通常画面記憶スタックへ登録
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			// 次のフラグメントへ切り替え
			Fragment new_io_monitor = SettingIoMonitorFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, new_io_monitor);
			ft.commit();
			break;

		// 「衝突感度設定」ボタンが押された場合
		case R.id.collision_sensitivity_button:
			// Same steps, targeting the collision sensitivity fragment under its own title string.
			childPath.addChild(getString(R.string.collision_sensitivity_setting));
			// タブメニューをタブごとの通常画面記憶スタックへ登録
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			// 次のフラグメントへ切り替え
			Fragment new_collision_sensitiity_setting = SettingCollisionSensitivityFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, new_collision_sensitiity_setting);
			ft.commit();
			break;

		// 「ワークピースNo.設定」ボタンが押された場合
		case R.id.workpiece_no_setting_button:
			// Same steps, targeting the workpiece number fragment.
			childPath.addChild(getString(R.string.setting_workpiece_no));
			// タブメニューをタブごとの通常画面記憶スタックへ登録
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			// 次のフラグメントへ切り替え
			Fragment new_workpiece_no__setting = SettingWorkpieceNoFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, new_workpiece_no__setting);
			ft.commit();
			break;

		// 「外部軸タイプ設定」ボタンが押された場合
		case R.id.external_axis_type_button:
			// Same steps, targeting the external axis type fragment.
			childPath.addChild(getString(R.string.setting_external_axis_type));
			// タブメニューをタブごとの通常画面記憶スタックへ登録
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			// 次のフラグメントへ切り替え
			Fragment new_external_axis_type = SettingExternalAxisTypeFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, new_external_axis_type);
			ft.commit();
			break;

		// 「ロボットコントローラ」ボタンが押された場合
		case R.id.setting_robot_controller_button:
			// Same steps, targeting the robot controller settings fragment.
			childPath.addChild(getString(R.string.setting_robot_controller));
			// タブメニューをタブごとの通常画面記憶スタックへ登録
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			// 次のフラグメントへ切り替え
			Fragment new_robot_controller = SettingRobotControllerFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, new_robot_controller);
			ft.commit();
			break;

		// 「セーブ・ロードツール」ボタンが押された場合
		case R.id.load_save_start_button:
			// 確認メッセージウィンドウを表示する
			AlertHelper.showMessageBox(
					getFragmentManager(),
					R.string.action_name_run,
					this.getString(R.string.msg_alert_confirm_exec_save_load),
					true, // 「はい」「いいえ」タイプ
					new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
							// ***** 外部アプリを起動する *****
							String packageName = "jp.co.valtenor.SaveLoadToolforAS";
							// getLaunchIntentForPackage returns null when no installed package by
							// that name has a launcher activity, and a null value selects the
							// error branch below.
							PackageManager pm = App.getMainActivity().getPackageManager();
							Intent intent = pm.getLaunchIntentForPackage(packageName);
							if(intent != null){
								// The diagnostic entry is written only if the link was reported
								// good. The disconnect below runs either way.
								if(App.getCommManager().isCommunicationGood()){
									App.Diagnostics.addLog(true, true, true, 0, "Robot communication disconnected. (save-load function tool launch)");
								}
								// 通信切断
								App.getCommManager().stopCommunication();
								// These steps run after stopCommunication and before
								// startActivity. The active robot is cleared and the title and
								// status views are refreshed before the other app comes to the
								// front.
								App.setActiveRobot(null);
								App.getMainActivity().updateActionBarTitle();
								App.getMainActivity().updateRobotStatusBer();
								App.getMainActivity().updateRobotStatusOperation();
								// Called on the fragment inside the anonymous listener, so it
								// starts the launch intent from this fragment.
								startActivity(intent);
							}
							else{
								// 外部アプリ名（セーブ・ロードツール）
								String applName = SettingSelect1Fragment.this.getString(R.string.ex_appl_save_load_tool);
								// Inside the anonymous class, SettingSelect1Fragment.this reaches
								// the fragment's getString. The same app name is passed as both
								// format arguments.
								String msg = String.format(SettingSelect1Fragment.this.getString(R.string.msg_alert_failed_to_exec_external_application), applName, applName);
								// Reached without any disconnect, so the robot link stays as it
								// was when the tool is not installed.
								AlertHelper.showMessageBox(
										SettingSelect1Fragment.this.getFragmentManager(),
										R.string.action_name_run,
										msg);
							}
							return true;
						}
					}
				);
			// As with the error log, nothing launches until the user confirms.
			break;

		// 「ソフトメンテナンスツール」ボタンが押された場合
		case R.id.maintenance_tool_start_button:
			// 確認メッセージウィンドウを表示する
			AlertHelper.showMessageBox(
				getFragmentManager(),
				R.string.action_name_run,
				this.getString(R.string.msg_alert_confirm_exec_soft_maintenance),
				true, // 「はい」「いいえ」タイプ
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// ***** 外部アプリを起動する *****
						String packageName = "jp.co.valtenor.UpdateToolforAS";
						PackageManager pm = App.getMainActivity().getPackageManager();
						// Same logic as the save-load launcher but with a different package. A
						// null launch intent again skips the disconnect and shows the failure
						// alert.
						Intent intent = pm.getLaunchIntentForPackage(packageName);
						if(intent != null){
							if(App.getCommManager().isCommunicationGood()){
								// The log text names the maintenance tool, so log readers can tell
								// the two disconnect causes apart.
								App.Diagnostics.addLog(true, true, true, 0, "Robot communication disconnected. (soft maintenance tool launch)");
							}
							// 通信切断
							App.getCommManager().stopCommunication();
							App.setActiveRobot(null);
							App.getMainActivity().updateActionBarTitle();
							App.getMainActivity().updateRobotStatusBer();
							App.getMainActivity().updateRobotStatusOperation();
							// startActivity runs only after the link has been stopped and the
							// status views refreshed, the same order as in the save-load branch.
							startActivity(intent);
						}
						else{
							// 外部アプリ名（アップデートツール）
							String applName = SettingSelect1Fragment.this.getString(R.string.ex_appl_update_tool);
							// Uses the update tool's name string for both format arguments.
							String msg = String.format(SettingSelect1Fragment.this.getString(R.string.msg_alert_failed_to_exec_external_application), applName, applName);
							AlertHelper.showMessageBox(
									SettingSelect1Fragment.this.getFragmentManager(),
									R.string.action_name_run,
									msg);
						}
						return true;
					}
				});
			// The confirmation text for this dialog comes from a string resource, like the
			// save-load dialog.
			break;

		// 「ロボット制限情報」ボタンが押された場合
		case R.id.robot_restriction_info_button:
			// Same push-then-replace steps, targeting the restriction info fragment.
			childPath.addChild(getString(R.string.robot_restriction_info));
			// タブメニューをタブごとの通常画面記憶スタックへ登録
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			// 次のフラグメントへ切り替え
			Fragment new_RobotRestrictionInfo = SettingRobotRestrictionInfoFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, new_RobotRestrictionInfo);
			ft.commit();
			break;

		// 「ConnectBot」ボタンが押された場合
		case R.id.connectbot_start_button:
			// 確認メッセージウィンドウを表示する
			AlertHelper.showMessageBox(
				this.getFragmentManager(),
				R.string.action_name_run,
				"ConnectBotを起動しますか？",
				true, // 「はい」「いいえ」タイプ
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// ***** 外部アプリを起動する（未インストールならマーケットを開く） *****
						String packageName = "org.connectbot";
						// Unlike the two tool launchers, this branch never touches robot
						// communication, whether or not the package is installed.
						PackageManager pm = App.getMainActivity().getPackageManager();
						Intent intent = pm.getLaunchIntentForPackage(packageName);
						// When the package has no launch intent, an ACTION_VIEW intent on a
						// market: URI for the same package name takes its place, so no error alert
						// is shown here.
						if(intent == null){
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + packageName));
						}
						// This is the only launcher that guards startActivity. The two tool
						// launchers call it directly once they hold a non-null launch intent.
						try{
							startActivity(intent);
						}
						catch(ActivityNotFoundException e){
							// Neither ConnectBot nor a market app is available; nothing is started.
						}
						// Returns true whether the launch succeeded or the exception was
						// swallowed.
						return true;
					}
				}
			);
			break;

		// 「ロボット動作情報」ボタンが押された場合
		case R.id.robot_operational_information_button:
			// Reachable only for controllers other than type D, because initView hides this button
			// for type D.
			childPath.addChild(getString(R.string.robot_operational_information));
			// タブメニューをタブごとの通常画面記憶スタックへ登録
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			// 次のフラグメントへ切り替え
			Fragment newRobotOperationalInformation = SettingRobotOperationalInformationFragment.UTIL.newInstance(childPath);
			// Same transaction shape as the other branches that open a fragment.
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
			ft.replace(R.id.container, newRobotOperationalInformation);
			ft.commit();
			break;

		// For unlisted IDs, the keyboard hide and updateFromView at the top have already run, and
		// nothing else happens.
		default:
			break;
		}

	}

}
