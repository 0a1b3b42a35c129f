/*
 * Presents a settings menu whose ten buttons each open a settings sub-screen, and passes the
 * robot-communication callbacks on to Setting2FragmentBase. initView looks the buttons up in the
 * layout named by getFragmentLayoutId and makes this fragment the listener of each one. onClick
 * then writes view input back through updateFromView, builds the child path, records the current
 * fragment on App's multi-stack and swaps the container to the new fragment. The conveyor button
 * is the only guarded one: when App.isConveyorAssin() is false it shows a message box and leaves
 * path, stack and container untouched. The static UTIL instance is registered once at class load,
 * and both class-name methods return its MULTISTACK_CLASSNAME.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.PathList;

public class SettingSelect2Fragment extends Setting2FragmentBase implements
		// implement View.OnClick
		View.OnClickListener {

	/*-----
	 * static
	 */
	public static final FragmentBase.FragmentUtilBase<SettingSelect2Fragment> UTIL = new FragmentUtilBase<SettingSelect2Fragment>(SettingSelect2Fragment.class);
	static{
		// Runs once, when the class is first loaded, so the registration is done before any
		// instance is created through UTIL.newInstance or looked up by name.
		UTIL.register();
	}

	public static String getMultiStackClassName() {
		// Gives the same value as onGetFragmentClassName, so static and instance lookups of this
		// screen agree.
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/*---------------------------
	 * Constructor
	 */
	public SettingSelect2Fragment() {
		super();
	}

	/**
	 * Android recreates fragments through the no-argument constructor, so arguments passed here
	 * are only seen on first creation; the annotation silences the lint warning about a
	 * non-default fragment constructor.
	 */
	@SuppressLint("ValidFragment")
	public SettingSelect2Fragment(Bundle args) {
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
		// The layout must contain all ten button ids used in initView; if one is missing,
		// findViewById returns null and its setOnClickListener call throws.
		return R.layout.fragment_setting_select2;
	}

	/**
	 * 初期化
	 */
	// Viewリソースの取得
	private Button mInterferenceAreaButton = null;
	private Button mSlowStartButton = null;
	private Button mHandIoButton = null;
	private Button mHomePositionButton = null;
	private Button mWorkpieceSwitchingButton = null;
	private Button mPinchedButton = null;
	private Button mToolLoadButton = null;
	private Button mConveyorButton = null;
	private Button mExternalSignalAssignmentButton = null;
	private Button mSpeedOfIndivRunAndReturnHomeButton = null;

	/**
	 * Each button shares this one listener, so onClick tells them apart only by view id; a new
	 * button needs both a lookup here and a case there.
	 */
	@Override
	protected void initView(View view) {
		// Viewの初期化
		mInterferenceAreaButton = (Button) view.findViewById(R.id.interference_area_button);
		mSlowStartButton = (Button) view.findViewById(R.id.slow_start_button);
		mHandIoButton = (Button) view.findViewById(R.id.hand_io_button);
		mHomePositionButton = (Button) view.findViewById(R.id.home_posi_button);
		mWorkpieceSwitchingButton = (Button) view.findViewById(R.id.workpiece_switching_button);
		mPinchedButton = (Button) view.findViewById(R.id.pinching_angle_button);
		mToolLoadButton = (Button) view.findViewById(R.id.tool_load_button);
		mConveyorButton = (Button) view.findViewById(R.id.conveyor_button);
		mExternalSignalAssignmentButton = (Button) view.findViewById(R.id.external_assignment);
		mSpeedOfIndivRunAndReturnHomeButton = (Button) view.findViewById(R.id.speed_of_indiv_run_and_return_home);

		// Viewにイベント登録
		mInterferenceAreaButton.setOnClickListener(this);
		mSlowStartButton.setOnClickListener(this);
		mHandIoButton.setOnClickListener(this);
		mHomePositionButton.setOnClickListener(this);
		mWorkpieceSwitchingButton.setOnClickListener(this);
		mPinchedButton.setOnClickListener(this);
		mToolLoadButton.setOnClickListener(this);
		mConveyorButton.setOnClickListener(this);
		mExternalSignalAssignmentButton.setOnClickListener(this);
		mSpeedOfIndivRunAndReturnHomeButton.setOnClickListener(this);

	}

	/**
	 * 空白ビューステータス動作
	 */
	@Override
	public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		// Returns the plain auto strategy, whereas SettingSelect3Fragment returns the DISABLEVIEW
		// variant for its screen.
		return SHOW_EMPTYVIEW_ON_AUTO;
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
		// Hides the soft keyboard before any input is read or the screen is replaced, so it does
		// not stay open over the next screen.
		App.hideSoftKeyboard(getActivity().getApplication(), v);

		//UIの入力値を GVM/LVMに同期
		updateFromView();

		// The path is cloned so that adding the child label does not change this fragment's own
		// path; for a path [A] and the interference-area button, the new screen receives [A,
		// interference label] while this one keeps [A].
		PathList childPath = getFragmentPath().clone();
		Fragment next = null;
		FragmentTransaction ft = null;
		// Every navigating case repeats the same order: add the label, push the current fragment,
		// create the next one, then replace with the slide animation.
		switch (v.getId()) {
		// 画面遷移
		case R.id.interference_area_button:
			childPath.addChild(getString(R.string.setting_interfere_area));
			// The current fragment is pushed onto the multi-stack before the container is
			// replaced, while it is still the current one.
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingInterferenceAreaFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			// Custom animations only apply to operations added after this call, so it must come
			// before replace.
			ft.setCustomAnimations(R.animator.slidenew_in_right,
					R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		case R.id.slow_start_button:
			childPath.addChild(getString(R.string.setting_slow_start));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingSlowStartFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right,
					R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		case R.id.hand_io_button:
			childPath.addChild(getString(R.string.setting_hand_io));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingHandIoFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right,
					R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		case R.id.home_posi_button:
			childPath.addChild(getString(R.string.setting_home_posi));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingHomePosiFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right,
					R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		case R.id.workpiece_switching_button:
			childPath.addChild(getString(R.string.setting_workpiece_switching));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingWorkpieceSwitchingFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right,
					R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		case R.id.pinching_angle_button:
			childPath.addChild(getString(R.string.setting_pinching_angle));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingPinchingAngleFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right,
					R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		case R.id.tool_load_button:
			childPath.addChild(getString(R.string.setting_tool_load));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingToolLoadFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right,
					R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		case R.id.conveyor_button:
			// Only when this flag is set does the conveyor screen open; otherwise nothing is
			// pushed and the current screen stays.
			if(App.isConveyorAssin()) {
				childPath.addChild(getString(R.string.setting_conveyor));
				App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
				next = SettingConveyorFragment.UTIL.newInstance(childPath);
				ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slidenew_in_right,
						R.animator.slidenew_out_left);
				ft.replace(R.id.container, next);
				ft.commit();

			} else {
				// The message box reuses the conveyor setting title as its heading.
				AlertHelper.showMessageBox(getFragmentManager(),  R.string.setting_conveyor, getString(R.string.msg_alert_failed_to_select_conveyor_parameter));
			}
			break;
		case R.id.external_assignment:
			childPath.addChild(getString(R.string.setting_external_signal_assigment));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingExternalSignalAssignmentFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right,
					R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
			// 個別運転・原点復帰の速度設定
		case R.id.speed_of_indiv_run_and_return_home:
			childPath.addChild(getString(R.string.setting_speed_of_indiv_run_and_return_home));
			App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
			next = SettingSpeedOfIndivRunAndReturnHomeFragment.UTIL.newInstance(childPath);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_right,
					R.animator.slidenew_out_left);
			ft.replace(R.id.container, next);
			ft.commit();
			break;
		// Clicks from any other view do nothing; the cloned path is simply discarded.
		default:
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
		// Adds nothing to the base behaviour when periodic sending starts or stops.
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
		// No screen-specific data is read from the periodic cycle; only the base handling runs.
		super.onFinishReadCycle(sender);

	}

	//-----------
	// 書き込みコマンド完了結果
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Returns false for every write command, unlike SettingSelect3Fragment, which returns true
		// once it has handled its cancel command result.
		return false;
	}
}
