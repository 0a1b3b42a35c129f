/*
 * Shows the masterMeasure entries of the level-1 batch folder reached by the fragment path in a
 * list, and lets the user open one entry. The scroll position, checked row and choice mode are
 * read from the fragment bundle in onCreate and written back in onSaveInstanceState.
 * updateFromView and updateToView carry these values between the fields and the list. In
 * single-choice mode, tapping a row pushes the current fragment onto the multistack and replaces
 * the container with BatchItemFragment_MasterMeasure for that entry's path. Menu actions are only
 * logged and then left to the base class.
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
import android.widget.ListView;

import java.util.ArrayList;

import jp.dravador.common.VisionListAdapter;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.PathList;

public class BatchMasterMeasureFragment extends BatchSettingFragmentBase implements AdapterView.OnItemClickListener
{
    /**
     * The UTIL object is registered once, at class load, and its MULTISTACK_CLASSNAME serves as
     * both the multistack key and the log prefix in this class.
     */
    public static final FragmentBase.FragmentUtilBase<BatchMasterMeasureFragment> UTIL = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<>(BatchMasterMeasureFragment.class);
    static {
        //noinspection deprecation
        UTIL.register();
    }
    public static String getMultiStackClassName(){return UTIL.MULTISTACK_CLASSNAME;}

//---------------------------------------------

    // Fragmentに対する簡易説明（論理名：正式名称で登録するためのキー）
    @Override
    public String onGetFragmentClassName(){return UTIL.MULTISTACK_CLASSNAME;}

//---------------------------------------------
// Life Cycle
//---------------------------------------------

    private static final String ARG_SELECTED_POSITION = "SelectedPosition";
    /**
     * The same keys are used for the incoming arguments and for the saved instance state, so
     * onCreate can read either one.
     */
    private static final String ARG_SELECTEDITEM = "SelectedItem";
    private static final String ARG_CHOISEMODE = "choicemode";

    private AbsListView mListView = null;
    private VisionListAdapter<BatchComponent> mAdapter = null;;
    private BatchFolderLevel1 mCurrentFolder = null;
    /**
     * mSelectedPosition holds the first visible row, mSelectedItem the checked row, and
     * mChoiceMode defaults to single choice, which enables drill-down.
     */
    private int mSelectedPosition = 0; // リストのスクロール位置
    private int mSelectedItem = 0;
    private int mChoiceMode = ListView.CHOICE_MODE_SINGLE;


    public BatchMasterMeasureFragment() {}

    @SuppressLint("ValidFragment")
    public BatchMasterMeasureFragment(Bundle args) {
        super(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 今回のフラグメント用の値を抽出（FragmentにおいてはBundleから値を取り出す）
        Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
        // Keys missing from the bundle leave the field defaults in place.
        if (args != null) {
            if (args.containsKey(ARG_SELECTED_POSITION)) {
                mSelectedPosition = args.getInt(ARG_SELECTED_POSITION);
            }
            if (args.containsKey(ARG_SELECTEDITEM)) {
                mSelectedItem = args.getInt(ARG_SELECTEDITEM);
            }
            if (args.containsKey(ARG_CHOISEMODE)) {
                mChoiceMode = args.getInt(ARG_CHOISEMODE);
            }
        }

        // The path is resolved with type ITEMS and cast to BatchFolderLevel1, so it must point at
        // a level-1 folder.
        mCurrentFolder = (BatchFolderLevel1) App.getBatches().getRoot().getByPath(getFragmentPath(), App.CompType.ITEMS);

        ArrayList<BatchComponent> mItemSource = mCurrentFolder.masterMeasure;
        // The adapter is built here, before initView attaches it to the list.
        mAdapter = new VisionListAdapter<>( getActivity(), R.layout.rich_listview_master_vision, mItemSource);

        setHasOptionsMenu(true); // オプションメニューを表示
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        // このフラグメントのみ個別で必要な出力値はBundleへ格納
        outState.putInt(ARG_SELECTED_POSITION, mSelectedPosition);
        outState.putInt(ARG_SELECTEDITEM, mSelectedItem);
        outState.putInt(ARG_CHOISEMODE, mChoiceMode);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_vision_list;
    }

    @Override
    protected int getSettingStringId(){return R.string.work_calibration_master;}

    @Override
    protected void initView(View v) {
        mListView = (AbsListView) v.findViewById(android.R.id.list);
        // The choice mode is set before the adapter is attached, so item checking follows the
        // restored mode.
        mListView.setChoiceMode(mChoiceMode);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mAdapter.noticeAssigned(mListView);
        // 長押し時のメニュー制御
        registerForContextMenu(mListView);
    }

    // Viewに値を反映させる(値の設定は親クラスなので省略)
    @Override
    protected void updateToView() {
        super.updateToView();
        // The scroll position is restored first, then modifyCheck(true) re-checks the saved row,
        // clamped to the list size.
        mListView.setSelection(mSelectedPosition);
        modifyCheck(true);
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();
        mSelectedPosition = mListView.getFirstVisiblePosition();
        // getCheckedItemPosition returns -1 when no row is checked, and that value is stored as 0.
        mSelectedItem = mListView.getCheckedItemPosition();
        if (mSelectedItem < 0) mSelectedItem = 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    //---------------------------------------------
    // Menu Proc
    //---------------------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

// inflater.inflate() する必要は無い
// setHasOptionsMenu(true) で勝手に表示する。
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // doMenuAction always returns false, so every selected item falls through to the base
        // class handler.
        return doMenuAction(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    // リスト長押し時のポップアップメニューを作る
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    //- コンテキストメニュー選択後の動作
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return doMenuAction(item.getItemId()) || super.onContextItemSelected(item);
    }

    private void doCreateMenu (Menu menu) {
    }

    /**
     * The resource entry name of the menu id is logged, and tRes stays false.
     */
    private boolean doMenuAction(int iId) {
        boolean tRes = false;
        // ログ
        App.Diagnostics.addLog(false, true, false,
                0, UTIL.MULTISTACK_CLASSNAME + "/Menu/" + getResources().getResourceEntryName(iId));
        return tRes;
    }

    //---------------------------------------------
    // EventProvider
    //---------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // ログ
        App.Diagnostics.addLog(false, true, false,
                0, UTIL.MULTISTACK_CLASSNAME + "/Select/" + mListView.getItemAtPosition(index));

        // The tapped row is recorded before navigating, so it is saved and restored when
        // returning.
        mSelectedItem = index;

        mListView.invalidateViews();
        getActivity().invalidateOptionsMenu(); // オプションメニュー再描画リクエスト

        // Only single-choice mode opens the next level; other modes just redraw the options menu.
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
            BatchComponent child = getListedItem(index);
            // 次の階層に移る
            transactionToNextLevel( child );
        } else {
            getActivity().invalidateOptionsMenu(); // オプションメニュー再描画リクエスト
        }
    }

    //---------------------------------------------
    // Own Methods
    //---------------------------------------------

    private void modifyCheck(boolean b) {
        // The selection is clamped to the last row, with a floor of 0. For example, a count of 3
        // and mSelectedItem 5 gives 2, while a count of 0 gives -1, which becomes 0.
        int sel = Math.min(mAdapter.getCount() - 1, mSelectedItem);
        if (sel < 0) sel = 0;

        // With b false, the list is changed only when clamping moved the selection; a row is
        // checked only when b is true and the mode is single choice.
        if (b || sel != mSelectedItem) {
            mListView.clearChoices();
            mSelectedItem = sel;
            if (b && mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                mListView.setItemChecked(mSelectedItem, true);
            }
        }
    }

    // 一覧更新
    private void refreshList() {
        mListView.clearChoices();
        modifyCheck(true);
        mAdapter.notifyDataSetChanged();
    }

    private BatchComponent getListedItem(int iSel){
        BatchComponent job = null;
        // An index below 0 or at or past the adapter count returns null, so 3 rows accept indexes
        // 0 to 2.
        if (iSel < 0 || mAdapter.getCount() < iSel+1) return job;
        job = mAdapter.getItem(iSel);
        return job;
    }

    private void transactionToNextLevel(BatchComponent item) {
        // The current fragment is pushed onto the multistack before being replaced, so the stack
        // keeps the page to return to.
        App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
        final PathList path = item.getPath();
        Fragment fragment = BatchItemFragment_MasterMeasure.UTIL.newInstance(path);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The animations must be set before replace so they apply to this transaction.
        ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }
}

//<EOF>
