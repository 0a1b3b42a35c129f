/*
 * The robot tab bar, with six image buttons that each select a named stack in the app's
 * multi-stack. refreshTab highlights the button mapped to the current stack name. A click leads to
 * OpenTab, which may ask for a password from the settings first and then calls _openTab, which
 * saves the current page, switches the stack and shows that stack's top page or a fresh default
 * page. The selected tab id is kept in a static field that the instance and static methods share.
 */
package jp.dravador.robotteacher2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.HashMap;

import jp.dravador.common.MultiStackItem;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.PasswordDialogHelper;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppSetting;

public class RobotTabFragment extends Fragment implements View.OnClickListener, RobotCommManager.RobotCommCmdCallback {
	//------------------------------------------------------------
	// 変数定義部
	//------------------------------------------------------------
	private HashMap<Integer, ImageButton> mButtons = new HashMap<>();
	/**
	 * Maps stack names to tab button ids; all five teach stack names map to the one teach tab.
	 */
	private HashMap<String, Integer> mStackNames = new HashMap<>();

	public static String sCurrentRobotStack = "robot_list";
	public static String sCurrentFragmentClassName = RobotTwoPaneFragment.getMultiStackClassName();

	/**
	 * Static so the static OpenTab and _openTab can compare against it; 0 means no tab is
	 * selected.
	 */
	private static int nSelectedTab = R.id.robot_tab_list;

	//------------------------------------------------------------
	// 共通イベントハンドリング群
	//------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_robot_tab, container, false);

		mButtons.put(R.id.robot_tab_list, (ImageButton)view.findViewById(R.id.robot_tab_list));
		mButtons.put(R.id.robot_tab_monitor, (ImageButton)view.findViewById(R.id.robot_tab_monitor));
		mButtons.put(R.id.robot_tab_teach, (ImageButton)view.findViewById(R.id.robot_tab_teach));
		mButtons.put(R.id.robot_tab_batch, (ImageButton)view.findViewById(R.id.robot_tab_batch));
		mButtons.put(R.id.robot_tab_transfer, (ImageButton)view.findViewById(R.id.robot_tab_transfer));
		mButtons.put(R.id.tab_setting, (ImageButton)view.findViewById(R.id.tab_setting));

		mStackNames.put("robot_list", R.id.robot_tab_list);
		mStackNames.put("robot_monitor", R.id.robot_tab_monitor);
		mStackNames.put("robot_teach_direct", R.id.robot_tab_teach);
		mStackNames.put("robot_teach_base", R.id.robot_tab_teach);
		mStackNames.put("robot_teach_joint", R.id.robot_tab_teach);
		mStackNames.put("robot_teach_tool", R.id.robot_tab_teach);
		mStackNames.put("robot_teach_setting", R.id.robot_tab_teach);
		mStackNames.put("robot_batch", R.id.robot_tab_batch);
		mStackNames.put("robot_transfer", R.id.robot_tab_transfer);
		mStackNames.put("app_setting", R.id.tab_setting);

		// Every button shares this fragment as its click listener, and onClick dispatches on the
		// view id.
		for (int key : mButtons.keySet()) {
			ImageButton btn = mButtons.get(key);
			btn.setOnClickListener(this);
		}

		updateView(App.getCommManager().isCommunicationGood());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshTab();
	}

	@Override
	public void onClick(View v) {
		App.hideSoftKeyboard(this.getActivity().getApplication(), v);
		// Pending fragment transactions are run first, so the current fragment and stack are
		// settled before a tab switch reads them.
		this.getFragmentManager().executePendingTransactions();
		// Clicks are ignored while App.mButtonEnableFlag is false.
		if (App.mButtonEnableFlag) {
			OpenTab(this.getActivity(), v.getId());
		}
	}

	//--------------------------------------------------------------------
	public void refreshTab() {
		String currentStack = App.getMultiStack().getCurrentStackName();
		// A stack name that is not in the map gives 0, which matches no button id, so every button
		// shows the unselected background.
		nSelectedTab = mStackNames.containsKey(currentStack) ? mStackNames.get(currentStack) : 0;
		for (ImageButton btn : mButtons.values()) {
			btn.setBackgroundResource(btn.getId() == nSelectedTab ? R.drawable.tab_selected : R.drawable.tab_notselected);
		}
	}

	private void updateView(boolean notDisconnected) {
	}

	//--------------------------------------------------------------------
	public static final void OpenTab(Activity mainActivity, final int id) {
		// Clicking the tab that is already selected does nothing, and no password is asked for.
		if (id != nSelectedTab) {//タブが変更になっている場合のみ
			final AppSetting setting = App.getSetting().getSetting();
			boolean bNeedPasswordClear = false;
			// Each tab has its own protection flag in the settings; an id not listed here needs no
			// password.
			switch (id) {
			case R.id.robot_tab_list:
				bNeedPasswordClear = setting.passwordProtectionList;
				break;
			case R.id.robot_tab_monitor:
				bNeedPasswordClear = setting.passwordProtectionMonitor;
				break;
			case R.id.robot_tab_teach:
				bNeedPasswordClear = setting.passwordProtectionTeach;
				break;
			case R.id.robot_tab_batch:
				bNeedPasswordClear = setting.passwordProtectionBatch;
				break;
			case R.id.robot_tab_transfer:
				bNeedPasswordClear = setting.passwordProtectionTransfer;
				break;
			case R.id.tab_setting:
				bNeedPasswordClear = setting.passwordProtectionSettting;
				break;
			}
			if (bNeedPasswordClear) {
				// The tab opens only from onPasswordValid, so a dialog that is dismissed or gets a
				// wrong password leaves the current tab in place.
				PasswordDialogHelper.showPasswordDialog(
						new MultiStackManager.CurrentFragmentManagerGetter() {
							@Override
							public FragmentManager getFragmentManager() {
								return App.getMainActivity().getFragmentManager();
							}
						},
						R.string.appsetting_password_protection_pw,
						18,
						setting.passwordProtectionPW,
						new PasswordDialogHelper.Callbacks() {

							@Override
							public void onPasswordValid() {
								_openTab(id);
							}
						});
			} else {
				_openTab(id);
			}

		}
	}

	private static final void _openTab(int id) {
		// The check is repeated because the password callback can run later, after the selection
		// may have changed.
		if (id != nSelectedTab) {//タブが変更になっている場合のみ
			//現在表示されている移行先スタックタブに対応したfragmentTagとfragmentClassNameがある場合しか処理しない
			String stackTag = "";
			String fragmentClassName = "";
			switch (id) {
			case R.id.robot_tab_list:
				stackTag = "robot_list";
				fragmentClassName = RobotTwoPaneFragment.getMultiStackClassName();
				break;
			case R.id.robot_tab_monitor:
				stackTag = "robot_monitor";
				fragmentClassName = RobotMonitorFragment.getMultiStackClassName();
				break;
			case R.id.robot_tab_teach:
				// The teach tab reopens whichever teach stack and page class RobotTeachTabFragment
				// last recorded.
				stackTag = RobotTeachTabFragment.sLastRobotTeachStack;
				fragmentClassName = RobotTeachTabFragment.sLastRobotTeachFragmentClassName;
				break;
			case R.id.robot_tab_batch:
				stackTag = "robot_batch";
				fragmentClassName = BatchFolderLevel1Fragment.getMultiStackClassName();
				break;
			case R.id.robot_tab_transfer:
				stackTag = "robot_transfer";
				fragmentClassName = RobotDownloadFragment.getMultiStackClassName();
				break;
			case R.id.tab_setting:
				stackTag = "app_setting";
				fragmentClassName = SettingSelectFragment.getMultiStackClassName();
				break;
			}
			//タブを交換する処理を実施
			Fragment next = null;
			FragmentManager fragMgr;
			// An id not handled by the switch leaves stackTag empty, so no stack is changed.
			if (stackTag != "") {//処理を行う対象がある場合のみ
				// The outgoing page is pushed onto the old stack before the stack name changes, so
				// returning to that tab can restore it.
				App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
				sCurrentRobotStack = stackTag;
				sCurrentFragmentClassName = fragmentClassName;
				nSelectedTab = id;
				App.getMultiStack().setCurrentStackName(stackTag);//MainActivity内のMultiStack内の現在StackNameを、選択されたStackへ
				// This pops the target stack's saved page; null means the stack is empty, so a new
				// page of the tab's default class is created.
				MultiStackItem item = App.getMultiStack().PopPageFromCurrentStack();//移行先StackBundle取得
				if (item == null) {
					next = (Fragment)App.newPage(fragmentClassName, null);
				} else {
					next = (Fragment)App.newPage(item.mFragmentClassName, item.mBundle);
				}
			} else {
				// The selection is cleared so that refreshTab and later clicks treat no tab as
				// active.
				nSelectedTab = 0;
			}
			// The container is replaced only when a page was created.
			if (next != null) {
				Activity mainActivity = App.getMainActivity();
				fragMgr = mainActivity.getFragmentManager();
				FragmentTransaction ft = fragMgr.beginTransaction();
				ft.replace(R.id.container, next);
				ft.commit();
			}
		}
	}

	//--------------------------------------------------------------------- RobotCommCmdCallback interface
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
		updateView(status);
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		return false;
	}

}
