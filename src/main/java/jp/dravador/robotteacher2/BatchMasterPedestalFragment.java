/*
 * Lists the pedestal calibration master entries of one level-1 batch folder and opens the item
 * screen for an entry when it is tapped. onCreate restores selection state from a bundle, resolves
 * the folder from the fragment path and wraps its masterPedestal list in an adapter. initView then
 * attaches that adapter to the list view, which must exist before updateToView or updateFromView
 * touch it. updateFromView captures the scroll row and the checked row, updateToView puts them
 * back, and onSaveInstanceState writes the same three values under the keys onCreate reads. In
 * single-choice mode a tap pushes the current page onto the multi-stack and replaces the container
 * with a BatchItemFragment_MasterPedestal for the tapped entry's path.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

import jp.dravador.common.VisionListAdapter;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.PathList;

//==============================================================================
/// 台座キャリブレーションマスターの一覧表示クラス
//==============================================================================
public class BatchMasterPedestalFragment extends BatchSettingFragmentBase implements AdapterView.OnItemClickListener
{
	//-------------------------------------------------------------------------
	/// 定数
	//-------------------------------------------------------------------------
	static public final FragmentBase.FragmentUtilBase<BatchMasterPedestalFragment> UTIL = new BatchSettingFragmentUtilBase<BatchMasterPedestalFragment>(BatchMasterPedestalFragment.class);

	static {
		// Runs once, when the class is initialized, so the registration is done before UTIL is
		// used to build any instance of this fragment.
		UTIL.register();
	}

	/**
	 * The static and instance accessors return the same UTIL name, so code holding only the class
	 * and code holding an instance see one identifier.
	 */
	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	@Override public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }

	//-------------------------------------------------------------------------
	/// フィールドデータ
	//-------------------------------------------------------------------------
	private AbsListView					mListView = null;
	/**
	 * Built in onCreate over the current folder's masterPedestal list; getListedItem and
	 * modifyCheck use its count as the valid row range.
	 */
	private VisionListAdapter<BatchComponent>	mAdapter = null;
	private BatchFolderLevel1			mCurrentFolder = null;
	/**
	 * Holds the first visible row of the list (a scroll position), not the checked row;
	 * updateFromView fills it and updateToView scrolls back to it.
	 */
	private int							mSelectedPosition = 0;
	/**
	 * Index of the checked row, never negative once updateFromView has run; modifyCheck clamps it
	 * into the adapter's range before it is applied.
	 */
	private int							mSelectedItem = 0;
	/**
	 * Single choice is the default, and only in this mode does a tap navigate to the item screen
	 * or modifyCheck re-check a row.
	 */
	private int							mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate, so a rename must be made in both
	 * places at once.
	 */
	private static final String ARG_SELECTED_POSITION = "SelectedPosition";
	private static final String ARG_SELECTEDITEM = "SelectedItem";
	private static final String ARG_CHOISEMODE = "choicemode";

	//-------------------------------------------------------------------------
	/// コンストラクタ
	//-------------------------------------------------------------------------
	public BatchMasterPedestalFragment()
	{
		super();
	}

	/**
	 * The lint check is suppressed because Android recreates fragments only through the
	 * no-argument constructor; this one hands its arguments to the base class.
	 */
	@SuppressLint("ValidFragment")
	public BatchMasterPedestalFragment(Bundle args)
	{
		super(args);
	}

	//-------------------------------------------------------------------------
	/// このフラグメントが初めて生成されたときに呼ばれる
	//-------------------------------------------------------------------------
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 再作成の場合に保存してあるデータを取得する。
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);;
		// Each key is read only if present, so a bundle lacking a value leaves that field at its
		// declared default.
		if (bundle != null) {
			if (bundle.containsKey(ARG_SELECTED_POSITION)) { mSelectedPosition = bundle.getInt(ARG_SELECTED_POSITION); }
			if (bundle.containsKey(ARG_SELECTEDITEM))      { mSelectedItem = bundle.getInt(ARG_SELECTEDITEM); }
			if (bundle.containsKey(ARG_CHOISEMODE))        { mChoiceMode = bundle.getInt(ARG_CHOISEMODE); }
		}

		// 現在のフォルダを取得する。
		mCurrentFolder = (BatchFolderLevel1)App.getBatches().getRoot().getByPath(getFragmentPath(), App.CompType.ITEMS);

		// リストビューのアダプタを準備する。
		ArrayList<BatchComponent> items = mCurrentFolder.masterPedestal;
		// Each row uses the rich_listview_master_vision layout; the adapter exists before initView
		// runs, which is why initView can attach it directly.
		mAdapter = new VisionListAdapter<BatchComponent>(getActivity(), R.layout.rich_listview_master_vision, items);

		// オプションパネルカスタマイズ有効
		setHasOptionsMenu(true);
	}

	//-------------------------------------------------------------------------
	/// このフラグメントの１サイクルの最後に（画面回転に伴って強制的に）状態を保存する際に呼ばれる。
	//-------------------------------------------------------------------------
	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Writes the values that updateFromView last captured, so a view change not yet pulled by
		// updateFromView is not saved.
		outState.putInt(ARG_SELECTED_POSITION, mSelectedPosition);
		outState.putInt(ARG_SELECTEDITEM, mSelectedItem);
		outState.putInt(ARG_CHOISEMODE, mChoiceMode);
	}
	//=============================================================================================
	/// ＵＩ関連各メソッドのオーバーロード
	//=============================================================================================
	/**
	 * フラグメントに対応するリソースＩＤを返す
	 * @return リソースＩＤ
	 */
	@Override protected int getFragmentLayoutId() { return R.layout.fragment_batch_vision_list; }
	/**
	 * このフラグメントのタイトル表示に使う文字列ＩＤ
	 */
	@Override protected int getSettingStringId() { return R.string.pedestal_calibration_master; }

	/**
	 * ＵＩを実際のデータで初期化するときに呼ばれる（ＵＩの生成とイベントリスナ設定は onCreateView() で実行済みだが、各コントロールの値設定はされていない）
	 * 継承先では①親クラスのメソッドをコール ②独自処理があるなら実行 ③共通イベントリスナをビューにセット の順で実行すること。
	 * @param view このフラグメント用のビュー
	 */
	@Override protected void initView(View view)
	{
		// リストビューを作成する
		mListView = (AbsListView)view.findViewById(android.R.id.list);
		// The choice mode is applied before the adapter so the list knows whether rows can be
		// checked when it first lays them out.
		mListView.setChoiceMode(mChoiceMode);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mAdapter.noticeAssigned(mListView); // アダプタをリストビューにセットしたことを通知

		// コンテキストメニューを登録する
		registerForContextMenu(mListView);
	}
	/**
	 * 値を実体のテーマデータオブジェクトから、フラグメントが表示しているビューに転送する。
	 */
	@Override protected void updateToView()
	{
		super.updateToView();

		// Scrolls back to the saved first visible row, then modifyCheck(true) clears the list's
		// checks and re-checks the clamped selected row.
		mListView.setSelection(mSelectedPosition);
		modifyCheck(true);
	}
	/**
	 * 値をフラグメントが表示しているビューから、実体のテーマデータオブジェクトに転送する。
	 */
	@Override protected void updateFromView()
	{
		super.updateFromView();

		mSelectedPosition = mListView.getFirstVisiblePosition();
		// getCheckedItemPosition gives -1 when no row is checked, for example outside
		// single-choice mode or after clearChoices, so the value is reset to row 0.
		mSelectedItem = mListView.getCheckedItemPosition();
		if (mSelectedItem < 0) { mSelectedItem = 0; }
	}
	/**
	 * このフラグメントで共通利用するイベントリスナが実行時に割り当てられたボタンとイベントの対応表。
	 * @param v 発生したイベントを発行したコントロール
	 */
	@Override public void onClick(View v)
	{
		super.onClick(v);
	}

	//=============================================================================================
	/// オプションメニュー
	//=============================================================================================
	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		// doMenuAction always returns false here, so every option item falls through to the base
		// class handling.
		return doMenuAction(item.getItemId()) ? true : super.onOptionsItemSelected(item);
	}

	//=============================================================================================
	/// コンテキストメニュー
	//=============================================================================================
	@Override public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v,	menuInfo);
	}
	@Override public boolean onContextItemSelected(MenuItem item)
	{
		// Same pattern as the option menu: the item is logged, then handling is left to the base
		// class.
		return doMenuAction(item.getItemId()) ? true : super.onContextItemSelected(item);
	}

	//=============================================================================================
	/// 共通処理
	//=============================================================================================
	private void doCreateMenu(Menu menu)
	{

	}
	/**
	 * Logs the menu item by its resource entry name under this class's stack name and claims no
	 * item, so callers always defer to their superclass.
	 */
	private boolean doMenuAction(int menuItemId)
	{
		// ログ記録
		App.Diagnostics.addLog(false, true, false, 0, UTIL.MULTISTACK_CLASSNAME + "/Menu/" + getResources().getResourceEntryName(menuItemId));

		// このフラグメントではメニューを処理しない。
		return false;
	}

	//=============================================================================================
	/// リスト操作各種イベント処理
	//=============================================================================================
	//---------------------------------------------------------------------------------------------
	/// リストビューの各項目をタッチした時の処理
	//---------------------------------------------------------------------------------------------
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// ログ記録
		App.Diagnostics.addLog(false, true, false, 0, UTIL.MULTISTACK_CLASSNAME + "/Select/" + mListView.getItemAtPosition(position));

		// 選択状態を更新する（タッチされたのが今の選択と同じでも更新）
		mSelectedItem = position;
		// Redraws the visible rows so the new check state shows at once, and the menu is rebuilt
		// because it may depend on the selection.
		mListView.invalidateViews();
		getActivity().invalidateOptionsMenu();

		// Single-choice mode treats a tap as "open this entry"; any other mode only records the
		// selection and refreshes the menu.
		if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
			// 選択パスに応じて次レベルに移行。
			BatchComponent selectedComp = getListedItem(position);
			transactionToNextLevel(selectedComp);
		} else {
			// 選択データが変化していることによるパネルカスタマイズの処理を行わせる。
			getActivity().invalidateOptionsMenu();
		}
	}

	//=============================================================================================
	/// 共通処理
	//=============================================================================================
	//---------------------------------------------------------------------------------------------
	/// リストビューの項目選択処理に関する入力チェック
	//---------------------------------------------------------------------------------------------
	private void modifyCheck(boolean recheck)
	{
		// Clamps the selected row into [0, count-1]; with 3 rows and a saved row of 5, min(2, 5)
		// gives 2, and an empty list gives -1, which the next line raises to 0.
		int newPos = Math.min(mAdapter.getCount()-1, mSelectedItem);
		if (newPos < 0) { newPos = 0; }

		// With recheck true the choices are always cleared and rewritten; with recheck false
		// something changes only when clamping moved the row, and then no row is re-checked.
		if (recheck || newPos != mSelectedItem) {
			mListView.clearChoices();
			mSelectedItem = newPos;
			if (recheck && mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
				mListView.setItemChecked(mSelectedItem, true);
			}
		}
	}
	//---------------------------------------------------------------------------------------------
	/// リストビューの表示更新
	//---------------------------------------------------------------------------------------------
	private void refreshList()
	{
		mListView.clearChoices();
		modifyCheck(true);
		mAdapter.notifyDataSetChanged();
	}
	//---------------------------------------------------------------------------------------------
	/// 指定行のデータを得る
	//---------------------------------------------------------------------------------------------
	private BatchComponent getListedItem(int position)
	{
		// Returns null for any row outside the adapter; with 3 items, position 3 fails since 3 <
		// 3+1.
		if (position < 0 || mAdapter.getCount() < position+1) { return null; }
		return mAdapter.getItem(position);
	}
	//---------------------------------------------------------------------------------------------
	/// 次階層のフラグメントに遷移する
	//---------------------------------------------------------------------------------------------
	private void transactionToNextLevel(BatchComponent child)
	{
		// 移動元の情報をフラグメントスタックに記録する。
		App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

		// 遷移先フラグメントに相対パスで遷移する。
		PathList targetPath = child.getPath();
		// The next fragment is built from the child's own path, so it locates its data the same
		// way this fragment resolves its folder from getFragmentPath.
		Fragment next = BatchItemFragment_MasterPedestal.UTIL.newInstance(targetPath);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The new page slides in from the right while this one slides out to the left, matching a
		// move one level deeper.
		ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
		ft.replace(R.id.container, next);
		// commit schedules the replacement rather than running it at once, and the multi-stack
		// push above has already recorded this page as the one to return to.
		ft.commit();
	}
}
