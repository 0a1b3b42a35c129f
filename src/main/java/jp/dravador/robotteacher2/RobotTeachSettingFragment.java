/*
 * A settings screen for teaching that extends Fragment directly rather than FragmentBase. Its
 * static initializer registers a multi-stack creator under a fixed name, and each constructor
 * marks the new instance as the multi-stack's current fragment. The scroll offset is saved,
 * restored and reapplied as the fragment is saved, recreated, paused and resumed. Connection
 * status reports switch the screen between the contents view and the empty view.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import jp.dravador.common.MultiStackManager;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;

public class RobotTeachSettingFragment extends Fragment implements MultiStackManager.MultiStackFragment, RobotCommManager.RobotCommCmdCallback,View.OnClickListener {
	private static final String ARG_SCROLL_POS = "ScrollPosition";

	/**
	 * Key used to register the creator and returned by both getMultiStackClassName and
	 * onGetFragmentClassName.
	 */
	private static final String MULTISTACK_CLASSNAME = "RobotTeachSettingFragment";
	static {
		// The creator is registered when the class is initialized, before any instance exists.
		App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME, new MultiStackManager.MultiStackFragmentCreator() {
			@Override
			public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle bundle) {
				return new RobotTeachSettingFragment(bundle);
			}
		});
	}

	//------------------------------------------------------------------------------------------- 変数
	private ScrollView mScrollView = null;
	private View mContentsView = null;
	private View mConnectingView = null;
	private View mEmptyView = null;
	private int nScrollPos = 0;

	/**
	 * Points at the most recently constructed instance.
	 */
	private static RobotTeachSettingFragment sThis = null;

	//------------------------------------------------------------------------------------------- 初期化
	public RobotTeachSettingFragment() {
		sThis = this;
		App.getMultiStack().setCurrentFragment(this);
	}

	@SuppressLint("ValidFragment")
	public RobotTeachSettingFragment(Bundle bundle) {
		sThis = this;
		App.getMultiStack().setCurrentFragment(this);
		// A null bundle is replaced with an empty one, so the arguments are never null.
		setArguments(bundle == null ? new Bundle() : bundle);
	}

	public static String getMultiStackClassName() {
		return MULTISTACK_CLASSNAME;
	}

	@Override
	public String onGetFragmentClassName() {
		return MULTISTACK_CLASSNAME;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_SCROLL_POS, nScrollPos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_robot_teach_setting, container, false);
		mScrollView = (ScrollView)view.findViewById(R.id.scrollView);
		mContentsView = view.findViewById(android.R.id.content);
		mEmptyView = view.findViewById(android.R.id.empty);
		mConnectingView = view.findViewById(R.id.connecting);

		// The scroll offset is restored here, in onCreateView, and only when the chosen bundle
		// holds the key; otherwise it stays 0.
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
		if (bundle != null && bundle.containsKey(ARG_SCROLL_POS)) {
			nScrollPos = bundle.getInt(ARG_SCROLL_POS);
		}

		// The first visibility state comes from the communication manager's current status.
		changeContentsEmptyView(App.getCommManager().isCommunicationGood());
		return view;
	}

	//------------------------------------------------------------------------------------------- イベント

	public void updatePointCaption() {
		// This only stores the current scroll offset.
		updateFromView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		// The saved offset is reapplied before super.onResume.
		updateToView();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		updateFromView();
	}

	public void updateToView() {
		AppHelper.setScrollPos(this, mScrollView, nScrollPos);
	}

	public void updateFromView() {
		// The layout must contain R.id.scrollView, since the view is used without a null check.
		nScrollPos = mScrollView.getScrollY();
	}

	//------------------------------------------------------------------------------------------- クリックイベント処理
	@Override
	public void onClick(View v) {
		//キーボードを閉じる
		App.hideSoftKeyboard(this.getActivity().getApplication(), v);
	}

	//------------------------------------------------------------------------------------------- 動作補助
	//--- 画面表示補助
	//0=空表示 1=内容表示 2=接続中表示
	private void changeContentsEmptyView(boolean bGood) {
		// Only 0 or 1 is produced here, so the connecting view is invisible whether or not
		// communication is good.
		int nView = bGood ? 1 : 0;
		//表示を一括切り替え
		mContentsView.setVisibility(nView == 1 ? View.VISIBLE : View.INVISIBLE);
		mEmptyView.setVisibility(nView == 0 ? View.VISIBLE : View.INVISIBLE);
		mConnectingView.setVisibility(nView == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	//--------------------------------------------------------------------- RobotCommCmdCallback interface
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
		// Status true shows the contents; false shows the empty view.
		changeContentsEmptyView(status);
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		return false;
	}
	//X--------------------------------------------------------------------- RobotCommCmdCallback interface

}
