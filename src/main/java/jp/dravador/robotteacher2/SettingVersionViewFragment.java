/*
 * Shows version and configuration details for the robot and the tablet on a settings screen.
 * initView sets the captions and fills the values known locally: robot model, controller type,
 * CubiC・S use, tablet app version, device model and OS version. It then shows either the online
 * robot-info layout or the offline notice, depending on whether communication is currently good.
 * When command sending starts, one version request is queued on the shared communication manager.
 * Its completion callback fills the controller software, application, servo and vision fields, or
 * shows an alert and "---" placeholders if the request failed.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.communication.ExecGetVersionInfoCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;

/**
 * 設定：バージョン表示フラグメント.
 */
public class SettingVersionViewFragment extends Setting2FragmentBase implements View.OnClickListener {
	/** このフラグメントのユーティリティ. */
	public static final FragmentBase.FragmentUtilBase<SettingVersionViewFragment> UTIL = new FragmentBase.FragmentUtilBase<>(SettingVersionViewFragment.class);

	static {
		// Registration runs in the static initializer, so it happens once when the class is
		// loaded, before any instance exists.
		UTIL.register();
	}

	/** 新規作成できるようにするデフォルトコンストラクタ. */
	public SettingVersionViewFragment() {
	}

	/**
	 * データを指定して新規作成するためのコンストラクタ.
	 * @param args この Fragment に設定するデータ. null でもよい.
	 */
	@SuppressLint("ValidFragment")
	public SettingVersionViewFragment(final Bundle args) {
		super(args);
	}

	/**
	 * このフラグメントを扱う MultiStack のクラス名を返す.
	 * @return クラス名.
	 */
	public static String getMultiStackClassName() {
		// Returns the same name as onGetFragmentClassName, so the static lookup and the instance
		// lookup always agree.
		return UTIL.MULTISTACK_CLASSNAME;
	}

	//---------------------------------------------------------------------------------------
	// 状態保存関連メソッド.
	//---------------------------------------------------------------------------------------

	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	//---------------------------------------------------------------------------------------
	// 表示関連メソッド.
	//---------------------------------------------------------------------------------------

	@Override
	protected int getFragmentLayoutId() {
		// The layout must contain every id that initView looks up; a missing id yields null from
		// findViewById, and the following setText or setVisibility call then throws
		// NullPointerException.
		return R.layout.fragment_setting_version_view;
	}

	@Override
	protected void initView(final View rootView) {
		//コントロールの参照を取得.
		this.mVersionAsSoftText = (TextView)rootView.findViewById(R.id.as_soft_text_view);
		this.mVersionAsAppText = (TextView)rootView.findViewById(R.id.as_appli_text_view);
		this.mServoVersionText = (TextView)rootView.findViewById(R.id.servo_version_text_view);
		this.mRobotModelTypeText = (TextView)rootView.findViewById(R.id.robot_model_type_text_view);
		this.mControllerTypeText = (TextView)rootView.findViewById(R.id.controller_type_text_view);
		this.mVisionSystemText = (TextView)rootView.findViewById(R.id.vision_version_text_view);
		this.mCubicsText = (TextView)rootView.findViewById(R.id.cubics_version_text_view);
		this.mVersionTabletAppText = (TextView)rootView.findViewById(R.id.app_versoin_text_view);
		this.mModelNumberText = (TextView)rootView.findViewById(R.id.model_no_text_view);
		this.mVersionOSText = (TextView)rootView.findViewById(R.id.os_version_text_view);


		// mCpationIds, mCaptionTextViews and mCaptionStrIds are parallel arrays of ten entries,
		// and the loop bound comes from mCpationIds only. Adding a caption therefore needs an
		// entry at the same index in all three arrays, or this loop throws an index exception. For
		// example, i = 2 finds the servo caption view and sets it to the servo-version string
		// followed by " :".
		for(int i = 0; i < this.mCpationIds.length; i++) {
			this.mCaptionTextViews[i] = (TextView)rootView.findViewById(this.mCpationIds[i]);
			this.mCaptionTextViews[i].setText(getString(this.mCaptionStrIds[i]) + " :");
		}

		//コンテンツ表示.
		this.mRobotInfoOnlineLayout = rootView.findViewById(R.id.robot_info_layout_online);
		this.mRobotInfoOfflineInfo = rootView.findViewById(R.id.robot_info_offline);

		//ロボットモデル、コントローラタイプ、CubiC・S の表示.
		this.mRobotModelTypeText.setText(App.isRobotModelTypeOfDuaro1() ? getString(R.string.robot_type_duaro1) : getString(R.string.robot_type_duaro2));
		// Any controller that is not type D is labelled as type F; there is no third case.
		this.mControllerTypeText.setText(App.isControllerTypeOfTypeD() ? getString(R.string.controller_type_d) : getString(R.string.controller_type_f));
		// The CubiC・S flag is read once, when the view is built, and this text is not refreshed
		// later.
		this.mCubicsText.setText(App.getCommManager().getUseCubicS() ? getString(R.string.cubics_use) : getString(R.string.cubics_no_use));

		//アプリバージョン.
		this.mVersionTabletAppText.setText(String.format("%s (%s)", App.mVersionData, App.mReleaseDate));
		//モデル番号は端末モデルとした.
		this.mModelNumberText.setText(Build.MODEL);
		//OS バージョン.
		this.mVersionOSText.setText(Build.VERSION.RELEASE);

		//コンテンツ表示.
		this.mRobotInfoOnlineLayout.setVisibility(App.getCommManager().isCommunicationGood() ? View.VISIBLE : View.GONE);
		// Both visibilities come from the same check, so one of the two views is VISIBLE and the
		// other GONE. The check is made only when the view is built, so a later change in link
		// state does not switch them here.
		this.mRobotInfoOfflineInfo.setVisibility(App.getCommManager().isCommunicationGood() ? View.GONE : View.VISIBLE);
	}

	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		// No empty-view strategy is supplied, and changeContentsEmptyView below also does nothing,
		// so this screen shows no empty-state overlay.
		return null;
	}

	@Override
	public void changeContentsEmptyView(final boolean comStatus, final int panelStatus, final View view) {
		// 特に処理を行わない
	}

	@Override
	protected void updateToView() {
		super.updateToView();
	}

	@Override
	protected void updateFromView() {
		super.updateFromView();
	}

	@Override
	public void onClick(final View v) {
		// ソフトキーボードを隠す.
		App.hideSoftKeyboard(getActivity().getApplication(), v);

		// After hiding the keyboard, this calls updateFromView, which here only delegates to the
		// base class.
		updateFromView();
	}

	//---------------------------------------------------------------------------------------
	// 通信関連メソッド.
	//---------------------------------------------------------------------------------------

	@Override
	protected void onStartSendCommands() {
		//バージョン情報の読み込み.
		sendGetVersionInfoCmd();
	}

	/**
	 * Nothing needs stopping, because sending consists of the single version request queued at
	 * start.
	 */
	@Override
	protected void onStopSendCommands() {
	}

	@Override
	public void onUpdateCommunicating(final RobotCommManager sender, final boolean isCommunicating) {
	}

	@Override
	public void onFinishReadCycle(final RobotCommManager sender) {
	}

	@Override
	public boolean onCompleteWriteCmd(final RobotCommManager sender, final WriteCmdBase baseCmd) {
		// Only ExecGetVersionInfoCmd completions, whether they succeeded or failed, are reported
		// as handled; every other write command returns false.
		boolean handle = false;

		if(baseCmd instanceof ExecGetVersionInfoCmd) {
			if(baseCmd.isSucceeded()) {
				ExecGetVersionInfoCmd cmd = (ExecGetVersionInfoCmd)baseCmd;
				this.mVersionAsSoftText.setText(cmd.asSoftVer);
				this.mVersionAsAppText.setText(cmd.asAppVer);
				this.mServoVersionText.setText(cmd.getServoVerName());
				// The vision maker comes from the communication manager and the version string
				// from the reply; getVisionTypeAndVersion shows the version only for maker 3.
				this.mVisionSystemText.setText(getVisionTypeAndVersion(App.getCommManager().getVisionMaker(), cmd.visionVer));
			} else {
				//データが取得できなかったので、エラー表示しておく.
				AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_version_view, getString(R.string.msg_alert_failed_to_get_version_info));
				this.mVersionAsSoftText.setText("---");
				this.mVersionAsAppText.setText("---");
				this.mServoVersionText.setText("---");
				// An empty version is passed on failure, so maker 3 is shown as its name followed
				// by "(---)" and other makers show their name alone.
				this.mVisionSystemText.setText(getVisionTypeAndVersion(App.getCommManager().getVisionMaker(), ""));
			}

			handle = true;
		}

		return handle;
	}

	//---------------------------------------------------------------------------------------
	// 各種サブルーチン.
	//---------------------------------------------------------------------------------------

	/**
	 * GET_VERSION_INFO を発行する.
	 * @return 要求を発行できたか.
	 */
	private boolean sendGetVersionInfoCmd() {
		final ExecGetVersionInfoCmd baseCmd = new ExecGetVersionInfoCmd();
		// Returns whether the request was queued; the reply arrives later through
		// onCompleteWriteCmd.
		return App.getCommManager().pushWriteRequest(baseCmd);
	}

	/**
	 * ビジョンの種類とバージョンを取得する.
	 * @param maker メーカー
	 * @param visionVer ビジョンのバージョン.
	 * @return 表示する文字列.
	 */
	private String getVisionTypeAndVersion(final int maker, final String visionVer) {
		StringBuilder test = new StringBuilder();

		// Maker codes 0 to 3 each map to one name string. For example, maker 3 with version "1.2"
		// gives the name, a line break, then "(1.2)". Maker 3 with an empty version gives the name
		// immediately followed by "(---)", with no line break.
		switch(maker) {
		case 0:
			test.append(getString(R.string.kawasaki_k_vfinder));
			break;
		case 1:
			test.append(getString(R.string.omron_vision));
			break;
		case 2:
			test.append(getString(R.string.keyence_vision));
			break;
		case 3:
			test.append(getString(R.string.kawasaki_f_vision));
			// visionVer must not be null, because length() is called on it directly.
			if(visionVer.length() != 0) {
				test.append("\n(" + visionVer + ")");
			} else {
				test.append("(---)");
			}
			break;
		default:
			// An unknown maker code shows only "---", whatever the version is.
			test.append("---");
			break;
		}

		return test.toString();
	}

	//---------------------------------------------------------------------------------------
	// UI関連メンバ.
	//---------------------------------------------------------------------------------------

	/** "As ソフトバージョン" 表示領域. */
	private TextView mVersionAsSoftText = null;
	/** "As アプリケーションバージョン" 表示領域. */
	private TextView mVersionAsAppText = null;
	/** "サーボバージョン" 表示領域. */
	private TextView mServoVersionText = null;
	/** "ロボットモデルタイプ" 表示領域. */
	private TextView mRobotModelTypeText = null;
	/** "コントローラタイプ" 表示領域. */
	private TextView mControllerTypeText = null;
	/** "ビジョンシステム" 表示領域. */
	private TextView mVisionSystemText = null;
	/** "CubiC・S ステータス" 表示領域. */
	private TextView mCubicsText = null;
	/** "アプリケーションバージョン" 表示領域. */
	private TextView mVersionTabletAppText = null;
	/** "モデル番号" 表示領域. */
	private TextView mModelNumberText = null;
	/** "OS バージョン" 表示領域. */
	private TextView mVersionOSText = null;
	/** ロボット情報オンライン. */
	private View mRobotInfoOnlineLayout = null;
	/** ロボット情報オフライン. */
	private View mRobotInfoOfflineInfo = null;

	private TextView mVersionAsSoftCaption = null;
	private TextView mVersionAsAppCaption = null;
	private TextView mServoVersionCaption = null;
	private TextView mRobotModelTypeCaption = null;
	private TextView mControllerTypeCaption = null;
	private TextView mVisionSystemCaption = null;
	private TextView mCubicsCaption = null;
	private TextView mVersionTabletAppCaption = null;
	private TextView mModelNumberCaption = null;
	private TextView mVersionOSCaption = null;

	private int[] mCpationIds = {
			R.id.as_soft_caption_text,
			R.id.as_appli_caption_text,
			R.id.servo_version_caption_text,
			R.id.robot_type_caption_text,
			R.id.robot_controller_caption_text,
			R.id.vision_system_caption_text,
			R.id.cubics_caption_text,
			R.id.app_version_caption_text,
			R.id.model_no_caption_text,
			R.id.os_version_caption_text
	};

	/**
	 * The initializer copies the caption fields while they are still null. initView then
	 * overwrites each slot with the view it finds, so after initView the caption views are held in
	 * this array.
	 */
	private TextView[] mCaptionTextViews = {
			this.mVersionAsSoftCaption,
			this.mVersionAsAppCaption,
			this.mServoVersionCaption,
			this.mRobotModelTypeCaption,
			this.mControllerTypeCaption,
			this.mVisionSystemCaption,
			this.mCubicsCaption,
			this.mVersionTabletAppCaption,
			this.mModelNumberCaption,
			this.mVersionOSCaption
	};

	/**
	 * Entry i is the caption text for the view id at the same index in mCpationIds.
	 */
	private int[] mCaptionStrIds = {
			R.string.version_as_soft,
			R.string.version_as_app,
			R.string.servo_version,
			R.string.robot_model_type,
			R.string.controller_type,
			R.string.vision_system,
			R.string.cubics_status,
			R.string.appli_version,
			R.string.tablet_model_no,
			R.string.android_os_vetsion
	};

}
