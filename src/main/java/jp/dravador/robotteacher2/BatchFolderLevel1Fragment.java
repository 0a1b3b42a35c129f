/*
 * Shows the groups held directly in one folder of the shared batch tree as a filterable list, and
 * lets the user create, rename, reorder, cut, copy, paste, delete, export and import them, or open
 * per-group screens. onCreate resolves the folder from a serialized PathList argument, and
 * BatchComponentFilter feeds the adapter by copying the folder items and matching them against the
 * search text. doCreateMenu builds and doMenuAction handles both the options menu and the list
 * context menu, and both read the selection fields and the adapter's checked items. Dialog
 * callbacks and the static import and export helpers reach the live screen through the static
 * sThis. Each tree edit goes through App.getBatches(), then refreshList runs the filter again.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.ExportDialogHelper;
import jp.dravador.common.FileHelper;
import jp.dravador.common.ImportDialogHelper;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.ListDialogHelper;
import jp.dravador.common.MessageAndNoteDialogHelper;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.TimeHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderRoot;
import jp.dravador.robotteacher2.project.DataCountAdapter;
import jp.dravador.robotteacher2.project.FileOperationExecutor;
import jp.dravador.robotteacher2.project.FiledDataManagerBase;
import jp.dravador.robotteacher2.project.FoldersArrayAdapter;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.SaveResult;
import jp.dravador.robotteacher2.project.SearchDataFolder1;

public class BatchFolderLevel1Fragment extends Fragment implements MultiStackManager.MultiStackFragment,
        AdapterView.OnItemClickListener, View.OnClickListener {
    static {
        // Registers a creator under MULTISTACK_CLASSNAME when the class loads, so
        // MultiStackManager can rebuild this fragment from a stored Bundle through the
        // one-argument constructor. The name returned by onGetFragmentClassName must stay equal to
        // this key, or a pushed page could not be restored.
        App.registerMultiStackFragmentCreator(BatchFolderLevel1Fragment.getMultiStackClassName(), new MultiStackManager.MultiStackFragmentCreator() {
            @Override
            public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle args) {
                return new BatchFolderLevel1Fragment(args);
            }
        });
    }

    private static final String MULTISTACK_CLASSNAME = "BatchFolderLevel1Fragment";

    @Override
    public String onGetFragmentClassName() {
        return BatchFolderLevel1Fragment.getMultiStackClassName();
    }
    public static String getMultiStackClassName() {
        return MULTISTACK_CLASSNAME;
    }

    /**
     * Holds the most recently constructed instance, because both constructors overwrite it. Dialog
     * listeners, the static import and export helpers and fragmentManagerGetter all reach fields
     * and the FragmentManager through it, so they always act on whichever instance was built last,
     * not necessarily the one that opened the dialog.
     */
    public static BatchFolderLevel1Fragment sThis = null;

    /**
     * Bundle keys shared by newInstance, onSaveInstanceState and onCreate. Changing one of these
     * strings stops values already saved under the old key from being restored.
     */
    private static final String ARG_TARGET_PATH = "TargetPath";
    private static final String ARG_SCROLLPOS = "ScrollPosition";
    private static final String ARG_ORIGNALLISTPOSI = "OriginalListPosition";
    private static final String ARG_CHOISEMODE = "choicemode";
    private static final String ARG_SEARCH_TEXT = "SearchText";

    /**
     * Path from the batch root to the shown folder. onCreate fills it from the serialized
     * argument, and it drives both the folder lookup and the breadcrumb text.
     */
    private PathList mTargetPath = new PathList();
    private int mScrollPosition = 0;
    private BatchFolderRoot mCurrentFolder = null;
    private BatchComponent mSelectedComp = null;
    /**
     * Index of mSelectedComp in the unfiltered mCurrentFolder.items, or -1 for none, whereas
     * mSelectedItem is its index in the filtered adapter list. The two differ while a search is
     * active: with items [A, B, C] and search text matching only C, this field is 2 but
     * mSelectedItem is 0. New, pasted and imported groups are inserted at this index plus one, so
     * -1 puts them at the start.
     */
    private int mOrignalListPosi = -1;
    private int mSelectedItem = -1;
    /**
     * In CHOICE_MODE_MULTIPLE, item clicks only toggle checks and never open the next level. In
     * single mode, a second click on the selected group opens it.
     */
    private int mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
    private String mSearchText = "";

    private TextView mPankuzuText = null;
    private EditText mSearchView = null;
    private ImageButton mClearSearchButton = null;
    private Button mSearchSetting = null;
    private AbsListView mListView = null;
    private FoldersArrayAdapter<BatchComponent> mAdapter = null;
    /**
     * Created by the field initializer rather than in onCreate, because onCreate calls
     * getFilteredList on it directly. That call reads mCurrentFolder, so it must run only after
     * mCurrentFolder has been resolved.
     */
    private BatchComponentFilter mFilter = new BatchComponentFilter();

    private static final boolean FLG_PRIVATE_DEBUG = false;

    /**
     * 検索方向
     */
    public static final class SearchDirection {
        public static final int UP = 0;
        public static final int DOWN = 1;
    }

    /**
     * コンストラクタ
     */
    public BatchFolderLevel1Fragment() {
        // Used by newInstance and by the framework when it recreates the fragment. Like the Bundle
        // constructor, it makes this instance both sThis and the multi-stack's current fragment.
        sThis = this;
        App.getMultiStack().setCurrentFragment(this);
    }

    /**
     * コンストラクタ
     * @param args マルチスタックマネージャから復帰するための引数
     */
    @SuppressLint("ValidFragment")
    public BatchFolderLevel1Fragment(Bundle args) {
        sThis = this;
        App.getMultiStack().setCurrentFragment(this);
        // 現在表示中のフラグメントをMultiStackManagerにセットする。

        Bundle nextArg;
        // A null Bundle is replaced by an empty one so the fragment always has an arguments
        // object. With no keys in it, every field keeps its default: empty path, scroll position
        // 0, no selection, single choice and empty search text.
        if (args != null) nextArg = args;
        else nextArg = new Bundle();

        setArguments(nextArg);
        // 自前の引数にセットする。
    }

    /**
     * このフラグメントを作成し、渡されたパスを自身のargumentにセットする。
     * @param initTarget このフラグメント階層におけるターゲットの初期状態
     * @return フラグメントのインスタンス
     */
    public static BatchFolderLevel1Fragment newInstance(PathList initTarget) {
        // Only the target path is stored. Scroll position, selection, choice mode and search text
        // start from their field defaults in the new screen.
        BatchFolderLevel1Fragment fragment = new BatchFolderLevel1Fragment();

        Bundle args = new Bundle();
        args.putString(ARG_TARGET_PATH, initTarget.Selialize());
        // PathListはstringにシリアライズして保持する。

        fragment.setArguments(args);
        // 自前の引数にセットする。
        return fragment;
    }

    /**
     * 値の保存を実施する。<br>
     * @param outState Bundle the bundle to save the state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads back. mScrollPosition and mSearchText are
        // copied from the views only in onPause through updateFromView, so they hold the values
        // from that copy or from onCreate, not live view state.
        super.onSaveInstanceState(outState);

        outState.putString(ARG_TARGET_PATH,mTargetPath.Selialize());
        // PathListはstringにシリアライズして保持する。

        outState.putInt(ARG_SCROLLPOS, mScrollPosition);
        outState.putInt(ARG_ORIGNALLISTPOSI, mOrignalListPosi);
        outState.putInt(ARG_CHOISEMODE, mChoiceMode);
        outState.putString(ARG_SEARCH_TEXT, mSearchText);
    }

    /**
     * 値の読み込みを実施する。<br>
     */
    @Override
    public void onResume() {
        // Stored fields are pushed into the views before the superclass call, and onPause reads
        // them back after its superclass call. This keeps the pair symmetric across pause and
        // resume.
        updateToView();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateFromView();
    }

    /**
     * Builds the breadcrumb from the root label and the path joined with " / ". A root label R and
     * path text P give "R / P". Setting the search text last fires the TextWatcher, which stores
     * the text and runs refreshList, so the list is filtered again on every resume.
     */
    private void updateToView() {
        String rootText = getString(R.string.batch_pankuzu_root);
        String pathText = mTargetPath.ToPathString(" / ");
        mPankuzuText.setText(rootText + " / " + pathText);
        // パンくずを表示させる。

        mListView.setSelection(mScrollPosition);
        // リスト位置を設定する。

        mSearchView.setText(mSearchText);
    }
    /**
     * Saves the first visible row rather than the selection, so updateToView scrolls back to the
     * same top row.
     */
    private void updateFromView() {
        mScrollPosition = mListView.getFirstVisiblePosition();
        // リストの表示されている位置を取り出す。

        mSearchText = mSearchView.getText().toString();
    }

    /**
     * フラグメントの初回生成時に呼ばれる。<br>
     * 変数の設定を行う。
     * @param savedInstanceState 前回保存状態が保存されているBundle（最初はnull）
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is restored only when present. A Bundle from newInstance, which holds only the
        // path, therefore leaves the other fields at their defaults.
        Bundle setArg = App.chooseFragmentBundle(this, savedInstanceState);
        if (setArg != null) {
            if (setArg.containsKey(ARG_TARGET_PATH)) {
                mTargetPath.DeSerialize(setArg.getString(ARG_TARGET_PATH));
            }
            // 保存された場合は復元する。

            if (setArg.containsKey(ARG_SCROLLPOS)) {
                mScrollPosition = setArg.getInt(ARG_SCROLLPOS);
            }
            // 保存された場合は復元する。

            if (setArg.containsKey(ARG_ORIGNALLISTPOSI)) {
                mOrignalListPosi = setArg.getInt(ARG_ORIGNALLISTPOSI);
            }
            if (setArg.containsKey(ARG_CHOISEMODE)) {
                mChoiceMode = setArg.getInt(ARG_CHOISEMODE);
            }
            if (setArg.containsKey(ARG_SEARCH_TEXT)) {
                mSearchText = setArg.getString(ARG_SEARCH_TEXT);
            }
        }

        //  アイテムの初期設定処理
        mCurrentFolder = (BatchFolderRoot)App.getBatches().getRoot().getByPath(mTargetPath, App.CompType.ITEMS);
        // カレント情報を設定する。

        if (mCurrentFolder.getCollections(App.CompType.ITEMS).size() != 0) {
            if (mOrignalListPosi < 0) mOrignalListPosi = 0;
            mSelectedComp = mCurrentFolder.getByIndex(mOrignalListPosi, App.CompType.ITEMS);
        }
        // 選択アイテムを設定する。

        ArrayList<BatchComponent> items = mFilter.getFilteredList(mSearchText);
        mAdapter = new FoldersArrayAdapter<>(getActivity(),R.layout.listview_batch,items);
        mAdapter.setCustomFilter(mFilter);
        // リストアダプターを作成する。

        setHasOptionsMenu(true);
    }


    /**
     * フラグメントの破棄時に呼ばれる。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Viewの生成時に呼ばれる。<br>
     * メニューの配置やクリックイベントの設定などを行う。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_batch_folders_list, container, false);
        mPankuzuText = (TextView)rootView.findViewById(R.id.pankuzu);
        mListView = (AbsListView)rootView.findViewById(android.R.id.list);
        mSearchView = (EditText)rootView.findViewById(R.id.searchItems);
        mClearSearchButton = (ImageButton)rootView.findViewById(R.id.clearSearch);
        mSearchSetting = (Button)rootView.findViewById(R.id.searchSetting);

        // 検索文字代入時に呼び出す処理
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSearchText = mSearchView.getText().toString();
                refreshList();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // リスナを設定する。
        mClearSearchButton.setOnClickListener(this);
        mSearchSetting.setOnClickListener(this);

        // Applies the stored choice mode, so a restored multiple-selection screen reopens in
        // multiple mode.
        mListView.setChoiceMode(mChoiceMode);
        // リストアイテム選択モードを設定する。

        mListView.setAdapter(mAdapter);
        // リストビューにアダプターを設定する。

        mListView.setOnItemClickListener(this);
        // リストビューにクリックリスナを設定する。

        mAdapter.noticeAssigned(mListView);
        // FoldersArrayAdapterを作成した後に、本メソッドを呼び出す。

        registerForContextMenu(mListView);
        // コンテキストメニュー設定

        mSearchView.setHint(R.string.group_search_hint);
        // The search setting button stays hidden, yet refreshList still colours it by whether
        // folder1SearchSetting holds a filter.
        mSearchSetting.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * フラグメントのView破棄時に呼ばれる。
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard for any clicked view before dispatching. Only clearSearch is
        // handled here. Its setText("") fires the TextWatcher, which then shows the whole folder
        // again.
        App.hideSoftKeyboard(getActivity().getApplication(), v);

        int itemId = v.getId();
        switch (itemId) {
            case R.id.clearSearch: {
                // 検索文字列クリア
                mSearchView.setText("");
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Outside online edit mode, the static batch_folders menu is inflated, and its master-menu
        // item is shown only when switchFunctionOptions.g0001 is set. In online edit mode nothing
        // is inflated, so only the item that doCreateMenu adds to leave that mode appears.
        if (!App.onlineEditState.isStateOn()) {
            inflater.inflate(R.menu.batch_folders, menu);
            if (App.getSetting().getSetting().switchFunctionOptions.g0001) {
                MenuItem item = menu.findItem(R.id.action_open_master_menu);
                item.setVisible(true);
            }
        }
        doCreateMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The options menu and the context menu both route through doMenuAction. A false result
        // lets the superclass handle the item.
        if (doMenuAction(item.getItemId())) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // A long press makes the pressed row the only checked one, even in multiple mode, and
        // records its filtered index. It then rebuilds the options menu so the action bar matches
        // the new selection before the context menu is filled.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        mListView.clearChoices();
        mListView.setItemChecked(info.position,true);
        mSelectedItem = info.position;
        super.getActivity().invalidateOptionsMenu();

        switch (view.getId()) {
            case android.R.id.list: {
                // Item list
                mSelectedComp = getListedItem(mSelectedItem);
                menu.setHeaderTitle(mSelectedComp.getName());
                doCreateMenu(menu);
                break;
            }
        }
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (doMenuAction(item.getItemId())) {
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private void doCreateMenu(Menu menu) {
        // In online edit mode the only offered action is turning that mode off, so every other
        // item is skipped.
        if (App.onlineEditState.isStateOn()) {
            menu.add(Menu.NONE, R.id.action_change_online_edit_off, 0, R.string.online_edit_mode_off);
            return;
        }

        // The unfiltered index is recomputed from mSelectedComp each time a menu is built. A null
        // selection survives the cast, and selectData is dereferenced only in branches that first
        // test mSelectedComp != null.
        mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
        BatchFolderLevel1 selectData = (BatchFolderLevel1)mSelectedComp;

        // Reordering needs exactly one checked group. Move up is hidden for the first item and
        // move down for the last one. With 3 items and the selection at index 2, up is added but
        // down is not, because 2 < 2 is false.
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount() == 1) {
            if (mOrignalListPosi > 0) {
                menu.add(Menu.NONE, R.id.action_move_up, 0, R.string.action_name_move_up);
            }
            if (mOrignalListPosi < mCurrentFolder.items.size() -1) {
                menu.add(Menu.NONE, R.id.action_move_down, 0, R.string.action_name_move_down);
            }
        }
        // Rename, workpiece list, the two calibration masters, speed limit release, group setting
        // and model selection all need exactly one checked group. Cut, copy, delete and export
        // need only a selection. Paste depends on App holding copied batches, and import is always
        // offered.
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount() == 1) {
            menu.add(Menu.NONE, R.id.action_rename, 0, R.string.action_name_rename);
        }
        if (mSelectedComp != null) {
            menu.add(Menu.NONE, R.id.action_cut, 0, R.string.action_name_cut);
        }
        if (mSelectedComp != null) {
            menu.add(Menu.NONE, R.id.action_copy, 0, R.string.action_name_copy);
        }
        if (App.isExistCpiedBatches()) {
            menu.add(Menu.NONE, R.id.action_paste, 0, R.string.action_name_paste);
        }
        if (mSelectedComp != null) {
            menu.add(Menu.NONE, R.id.action_delete, 0, R.string.action_name_delete);
        }
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount() == 1) {
            // Items that act on robot data appear only when the group's robotModelType and
            // controllerType match the connected robot according to isSameModelType.
            // transactionToNextLevel applies the same test before opening a group.
            if (App.getCommManager().isSameModelType(selectData.robotModelType, selectData.controllerType)){
                menu.add(Menu.NONE, R.id.action_workpiece_list, 0, R.string.action_name_workpiece_list);
            }
        }
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount() == 1) {
            if (App.getCommManager().isSameModelType(selectData.robotModelType, selectData.controllerType)){
                menu.add(Menu.NONE,R.id.action_master_measure,0,R.string.work_calibration_master);
                menu.add(Menu.NONE,R.id.action_master_pedestal,0,R.string.pedestal_calibration_master);
            }
        }
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount() == 1) {
            if (App.getCommManager().isSameModelType(selectData.robotModelType, selectData.controllerType)){
                if (App.getSetting().getSetting().speedLimitReleaseEnable) {
                    menu.add(Menu.NONE,R.id.action_speed_limit_release,0,R.string.speed_limit_release);
                }
            }
        }
        if (mSelectedComp != null) {
            menu.add(Menu.NONE, R.id.action_export_batch, 0, R.string.action_name_export_batch);
        }
        menu.add(Menu.NONE, R.id.action_import_batch, 0, R.string.action_name_import_batch);
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount() == 1) {
            if (App.getCommManager().isSameModelType(selectData.robotModelType, selectData.controllerType)) {
                menu.add(Menu.NONE, R.id.action_group_setting_batch, 0, R.string.action_name_group_setting);
            }
        }
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount() == 1) {
            menu.add(Menu.NONE, R.id.action_change_model_selection, 0, R.string.action_change_model_selection);
        }

        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);


        // Entering online edit mode is offered only for a single group whose name and modified
        // date match the work data reported by the robot.
        if (mSelectedComp != null && mAdapter.getCheckdItemsCount() == 1
                && isSameWorkDataAsRobot(selectData)) {
            menu.add(Menu.NONE, R.id.action_change_online_edit_on, 0, R.string.online_edit_mode_on);
        }

        menu.add(Menu.NONE, R.id.action_data_usage_rate_list, 0, R.string.data_usage_rate);

        // Select all exists only in debug mode and only when the filtered list has rows.
        if (App.mDebugMode) {
            if(!mAdapter.isEmpty()) {
                menu.add(Menu.NONE, R.id.action_select_all, 0, R.string.action_name_select_all);
            }
        }

    }

    private boolean doMenuAction(int itemId)
    {
        // Logs each menu action by its resource entry name. mOrignalListPosi is refreshed from
        // mSelectedComp before the switch, so every index-based case below uses the component's
        // current position in the folder.
        App.Diagnostics.addLog(false, true, false, 0,
                "BatchFolderLevel1Fragment/Menu/" + getResources().getResourceEntryName(itemId));
        mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);

        switch (itemId) {
            case R.id.action_new: {
                // A new group is refused when this folder already holds 9999 items or when the
                // batch data is already over its limit. Otherwise the name dialog opens.
                if (mCurrentFolder.items.size() >= 9999) {
                    AlertHelper.showMessageBox(
                            getFragmentManager(), R.string.action_name_new,
                            getString(R.string.msg_alert_group_step_data_max_over));
                    return true;
                }

                if (App.getBatches().isOverLimit()) {
                    AlertHelper.showMessageBox(
                            sThis.getFragmentManager(), R.string.action_name_new,
                            sThis.getString(R.string.msg_alert_data_count_limit_over));
                    return true;
                }

                newItemWithAlert();
                return true;
            }
            case R.id.action_choicemode: {
                // Switching to multiple mode clears the selection and all checks. Switching back
                // to single mode keeps the current fields. refreshList then restores checks in
                // publishResults to match the new mode.
                if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                    mChoiceMode = AbsListView.CHOICE_MODE_MULTIPLE;
                    mSelectedComp = null;
                    mSelectedItem = -1;
                    mOrignalListPosi = -1;
                    mListView.clearChoices();
                } else {
                    mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
                }
                mListView.setChoiceMode(mChoiceMode);
                refreshList();
                getActivity().invalidateOptionsMenu();
                return true;
            }
            case R.id.action_open_master_menu: {
                return onClickOpenMasterMenu(this.getFragmentManager(), mCurrentFolder);
            }
            // Moves by remove-then-insert. With [A, B, C] and B at index 1, removal gives [A, C]
            // and insertion at 0 gives [B, A, C]. The new index stays in mOrignalListPosi so a
            // repeated move continues from there, and commitChanges persists the order.
            case R.id.action_move_up: {
                // Move up
                if (mOrignalListPosi > 0) {
                    mCurrentFolder.remove(mSelectedComp, App.CompType.ITEMS);
                    mOrignalListPosi--;
                    mCurrentFolder.add(mOrignalListPosi, mSelectedComp, App.CompType.ITEMS);
                    App.getBatches().commitChanges();
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            }
            // With [A, B, C] and B at index 1, removal gives [A, C] and insertion at 2 appends,
            // giving [A, C, B]. The guard keeps the last item from moving past the end.
            case R.id.action_move_down: {
                // Move down
                if (mOrignalListPosi < (mCurrentFolder.items.size() -1)) {
                    mCurrentFolder.remove(mSelectedComp, App.CompType.ITEMS);
                    mOrignalListPosi++;
                    mCurrentFolder.add(mOrignalListPosi, mSelectedComp, App.CompType.ITEMS);
                    App.getBatches().commitChanges();
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            }
            case R.id.action_rename: {
                // Rename
                if (mSelectedComp == null) {
                    return false;
                }
                renameItemWithAlert();
                return true;
            }
            // Cuts every checked item, not only mSelectedComp. An empty checked list skips the
            // confirmation dialog, but the menu is still rebuilt.
            case R.id.action_cut: {
                // Cut
                if (mSelectedComp == null) {
                    return false;
                }
                ArrayList<BatchComponent> cutBatchs = mAdapter.getCheckdItems();
                if (cutBatchs.size() > 0) {
                    cutItemsWithAlert(cutBatchs);
                }
                getActivity().invalidateOptionsMenu();
                return true;
            }
            case R.id.action_copy: {
                // Copy
                if (mSelectedComp == null) {
                    return false;
                }
                // Single mode copies only the selected component, while multiple mode copies every
                // checked one. The menu is rebuilt so that Paste appears.
                if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                    App.setCopiedBatchesByClone(mSelectedComp);
                } else {
                    ArrayList<BatchComponent> batches = mAdapter.getCheckdItems();
                    App.setCopiedBatchesByClone(batches);
                }
                getActivity().invalidateOptionsMenu();
                return true;
            }
            case R.id.action_paste: {
                // Paste
                ArrayList<BatchComponent> batches = App.createCopiedBatches();
                if (!App.getBatches().isAbleToPaste(mCurrentFolder.getPath().getPathLevel(), batches)) {
                    AlertHelper.showMessageBox(
                            getFragmentManager(), R.string.action_name_paste,
                            getString(R.string.msg_alert_can_not_to_paste_this_level));
                    return true;
                }

                {
                    {
                        final int currentCount = mCurrentFolder.items.size();
                        final int addCount = batches.size();
                        if (currentCount + addCount > 9999) {
                            AlertHelper.showMessageBox(
                                    getFragmentManager(), R.string.action_name_paste,
                                    getString(R.string.msg_alert_group_step_data_max_over));
                            return true;
                        }
                    }

                    if (App.getBatches().isOverLimit()) {
                        AlertHelper.showMessageBox(
                                getFragmentManager(), R.string.action_name_paste,
                                getString(R.string.msg_alert_data_count_limit_over));
                        return true;
                    }

                    // The projected addition counts each pasted component once plus its own data
                    // count. Two batches with data counts 10 and 5 give 2 + 10 + 5 = 17.
                    int dataCount = batches.size();
                    for(BatchComponent comp : batches) {
                        dataCount += comp.getDataCount();
                    }

                    if (App.getBatches().isOverLimitWithAddData(dataCount)) {
                        // 貼り付けをすると最大データ数を上回ってしまうためエラー処理を行う。
                        AlertHelper.showMessageBox(
                                getFragmentManager(), R.string.action_name_paste,
                                getString(R.string.msg_alert_data_count_will_limit_over));
                        return true;
                    }

                    outputUtilLog("[makePasteName]Start");
                    // Each pasted component gets a name made by makePasteName and is inserted
                    // right after the previous one, starting just after the selection. The last
                    // pasted component becomes the selection. All insertions are then persisted by
                    // one commitChanges.
                    for (BatchComponent newComp : batches) {
                        newComp.setName(mCurrentFolder.makePasteName(newComp.getName()));
                        mOrignalListPosi++;
                        mCurrentFolder.add(mOrignalListPosi, newComp, App.CompType.ITEMS);
                        App.getBatches().updateModifiedDate(newComp);
                        mSelectedComp = newComp;
                    }

                    App.getBatches().commitChanges();
                    outputUtilLog("[makePasteName]End");
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            }
            // Deletes every checked item after confirmation. The checked items are copied into a
            // separate list first, and that list is handed to the dialog.
            case R.id.action_delete: {
                // Delete
                if (mSelectedComp == null) {
                    return false;
                }

                ArrayList<BatchComponent> removeList = new ArrayList<>();
                ArrayList<BatchComponent> checkedItems = mAdapter.getCheckdItems();
                for (BatchComponent checkedComp : checkedItems) {
                    removeList.add(checkedComp);
                }

                if (removeList.size() > 0) {
                    removeItemsWithAlert(removeList);
                }

                return true;
            }
            case R.id.action_master_measure: {
                // Work calibration master
                if (mSelectedComp == null) {
                    return false;
                }

                // Pushes the current fragment onto the multi-stack before replacing the container,
                // so going back can rebuild this screen through the registered creator. The
                // workpiece list, pedestal master, group setting and next-level navigation all
                // repeat this push-then-replace sequence.
                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
                PathList targetPath = mSelectedComp.getPath();
                Fragment fragmentNext = BatchMasterMeasureFragment.UTIL.newInstance(targetPath);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft.replace(R.id.container, fragmentNext);
                ft.commit();
                return true;
            }
            case R.id.action_master_pedestal: {
                // Pedestal calibration master
                if (mSelectedComp == null) {
                    return false;
                }

                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
                PathList targetPath = mSelectedComp.getPath();
                Fragment fragmentNext = BatchMasterPedestalFragment.UTIL.newInstance(targetPath);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft.replace(R.id.container, fragmentNext);
                ft.commit();
                return true;
            }
            // Opens the combination dialog with radio index 1 preselected.
            case R.id.action_as_combination_setting: {
                // As combination setting
                if (mSelectedComp == null) {
                    return false;
                }

                setAsConbinationSettingWithAlert(1);
                return true;
            }
            case R.id.action_workpiece_list: {
                // Workpiece list
                if (mSelectedComp == null) {
                    return false;
                }

                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
                PathList targetPath = mSelectedComp.getPath();
                Fragment fragmentNext = BatchWorkpieceListFragment.UTIL.newInstance(targetPath);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft.replace(R.id.container, fragmentNext);
                ft.commit();
                return true;
            }
            case R.id.action_speed_limit_release: {
                // speed limit release
                if (mSelectedComp == null) {
                    return false;
                }

                speedLimitReleaseWithAlert();
                return true;
            }
            case R.id.action_export_batch: {
                // Export
                ArrayList<BatchComponent> checkedItemList = mAdapter.getCheckdItems();

                // Exports a clone of the checked groups. It is refused when checkOverLimit reports
                // that the clone's data count is too large, and otherwise the export dialog opens.
                BatchFolderRoot data = mCurrentFolder.cloneBatchOnly(checkedItemList.toArray(new BatchComponent[0]));
                int count = data.getDataCount();
                if(App.getBatches().checkOverLimit(count)) {
                    AlertHelper.showMessageBox(
                            this.getFragmentManager(), R.string.action_name_export_batch,
                            this.getString(R.string.msg_alert_export_batch_data_limit_over));
                    return true;
                }

                showExportBatchDialog(data);

                return true;
            }
            case R.id.action_import_batch: {
                // Import
                int level1Count = mCurrentFolder.items.size();
                if (level1Count >= 9999) {
                    AlertHelper.showMessageBox(
                            this.getFragmentManager(), R.string.action_name_import_batch,
                            this.getString(R.string.msg_alert_group_step_data_max_over_by_import));
                    return true;
                }

                if (App.getBatches().isOverLimit()) {
                    AlertHelper.showMessageBox(
                            this.getFragmentManager(), R.string.action_name_import_batch,
                            this.getString(R.string.msg_alert_data_count_limit_over));
                    return true;
                }

                showImportBatchDialog(mSelectedComp == null ? null : mOrignalListPosi);

                return true;
            }
            case R.id.action_group_setting_batch: {
                // Group setting
                if (mSelectedComp == null) {
                    return false;
                }

                // mOrignalListPosi indexes the unfiltered folder items, so this lookup yields the
                // selected group even while a search hides other rows.
                BatchComponent selectGroup = mCurrentFolder.items.get(mOrignalListPosi);

                App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
                PathList targetPath = selectGroup.getPath();
                Fragment fragmentNext = BatchFolderLevel1Fragment_SettingSelect.UTIL.newInstance(targetPath);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
                ft.replace(R.id.container, fragmentNext);
                ft.commit();
                return true;
            }
            case R.id.action_change_model_selection: {
                // ロボット機種選択
                if (mSelectedComp == null) {
                    return false;
                }

                setModelSelectionWithAlert();
                return true;
            }
            case R.id.action_data_usage_rate_list: {
                showDataCountDialog();
                return true;
            }
            case R.id.action_change_online_edit_on: {


                // Online edit mode is switched on only after the user confirms. The OK handler
                // sets App.onlineEditState, refreshes the robot status bar, clears the
                // "app_setting" stack and rebuilds the menu.
                AlertHelper.showMessageBox(
                        getFragmentManager(), R.string.online_edit_mode_on,
                        getString(R.string.msg_alert_online_edit_mode_on), true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                            @Override
                            public boolean onClick(AlertHelperDialogData data)
                            {
                                App.onlineEditState = App.OnlineEditMode.ONLINE_EDIT_ON;
                                App.getMainActivity().updateRobotStatusBer();
                                App.getMultiStack().clearStack("app_setting");
                                getActivity().invalidateOptionsMenu();
                                return true;
                            }
                        });
                return true;
            }
            // Leaving online edit mode needs no confirmation. Rebuilding the menu brings back the
            // full set of actions.
            case R.id.action_change_online_edit_off: {
                App.onlineEditState = App.OnlineEditMode.ONLINE_EDIT_OFF;
                App.getMainActivity().updateRobotStatusBer();
                getActivity().invalidateOptionsMenu();
                return true;
            }
            case R.id.action_select_all: {
                // Forces multiple mode, then checks every row. The last checked row becomes the
                // selection, and both its filtered and unfiltered indices are recomputed.
                if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                    mChoiceMode = AbsListView.CHOICE_MODE_MULTIPLE;
                    mSelectedComp = null;
                    mSelectedItem = -1;
                    mOrignalListPosi = -1;
                }

                mListView.setChoiceMode(mChoiceMode);
                mAdapter.selectAll();

                if (!mAdapter.isEmpty()) {
                    mSelectedComp = mAdapter.getCheckdItems().get(mAdapter.getCheckdItemsCount() -1);
                    mSelectedItem = mAdapter.getItemList().indexOf(mSelectedComp);
                    mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
                }
                getActivity().invalidateOptionsMenu();

                return true;
            }
        }
        return false;
    }

    /**
     * ListViewのアイテムクリック時に呼び出す。<br>
     * クリックしたアイテムを選択し、画面遷移を行う。
     * @param parent AdapterView
     * @param view View
     * @param position 選択位置
     * @param id ID（利用しない）
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logs the clicked row, then records its filtered index and redraws the rows and the menu.
        App.Diagnostics.addLog(false, true, false, 0,
                "BatchFolderLevel1Fragment/Select/" + mListView.getItemAtPosition(position));
        mSelectedItem = position;
        mListView.invalidateViews();
        getActivity().invalidateOptionsMenu();

        // In single mode, navigation is delegated, so the first click on an item selects it and
        // the second opens it.
        if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
            transactionToNextLevel(position);
        }
        else {
            // In multiple mode the selection follows the click. The clicked item is selected if it
            // is now checked, otherwise the last checked item, or nothing when no item is checked.
            // With [A, C] checked and B just unchecked, C is selected.
            BatchComponent comp = getListedItem(position);
            List<BatchComponent> list = mAdapter.getCheckdItems();
            if (list.size() == 0) {
                mSelectedComp = null;
            } else {
                if (!list.contains(comp)) {
                    comp = list.get(list.size()-1);
                }
                mSelectedComp = comp;
            }
            mSelectedItem = mAdapter.getItemList().indexOf(mSelectedComp);
            mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Returns null for any position outside the filtered list. With 3 rows, position 3 fails 3 <
     * 4, so it returns null.
     */
    private BatchComponent getListedItem(int position) {
        if (position < 0 || mAdapter.getCount() < (position+1)) {
            return null;
        }
        return mAdapter.getItem(position);
    }

    /**
     * リストビューをリフレッシュする。<br>
     * 検索文字列でフィルタしてリストを作り直す。
     */
    private void refreshList() {
        // Colours the search setting button green when folder1SearchSetting holds a filter and
        // light otherwise. Android's Filter.filter then does the matching on a worker thread and
        // calls publishResults on the UI thread, so the list updates after this method returns.
        mSearchSetting.setBackgroundColor(getResources().getColor(
                App.getSetting().getSetting().folder1SearchSetting.isFilterEmpty()
                        ? android.R.color.background_light : android.R.color.holo_green_light
        ));
        mAdapter.getFilter().filter(mSearchText);
    }

    /**
     * 次の階層へトランザクションを遷移する。<br>
     * 選択状態、オンライン編集状態、機種をチェックして遷移を行う。
     * @param posi 選択されたリストアイテムの位置
     */
    private void transactionToNextLevel(int posi) {
        // A click on an item that is not yet selected only selects it. A click on the already
        // selected group is blocked while online edit mode is on and its work data differs from
        // the robot's. Opening is also blocked when its model type differs from the connected
        // robot's.
        if (mSelectedComp != getListedItem(posi)) {
            mSelectedComp = getListedItem(posi);
            mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
        } else {
            BatchFolderLevel1 level1 =  (BatchFolderLevel1) mSelectedComp;
            if (App.onlineEditState.isStateOn() && !isSameWorkDataAsRobot(level1)) {
                AlertHelper.showMessageBox(
                        getFragmentManager(), R.string.online_edit_mode_on,
                        getString(R.string.msg_alert_online_edit_work_diff));
            } else {
                if (!App.getCommManager().isSameModelType(level1.robotModelType, level1.controllerType)) {
                    AlertHelper.showMessageBox(
                            getFragmentManager(), mSelectedComp.getName(),
                            getString(R.string.msg_alert_disable_edit_data_for_model_diff));
                    return;
                }
                mOrignalListPosi = mCurrentFolder.getIndexByObject(mSelectedComp, App.CompType.ITEMS);
                transactionToNextLevel(mSelectedComp);
            }
        }
    }

    /**
     * 次の階層へトランザクションを遷移する。<br>
     * 選択されたコンポーネントがレベル1のグループの場合は、{@link BatchFolderLevel2Fragment}を呼び出す。
     * @param child 次の階層のコンポーネント
     */
    private void transactionToNextLevel(BatchComponent child) {
        // The current page is pushed before the replacement, as in the other navigation cases.
        // Only BatchFolderLevel1 children get a BatchFolderLevel2Fragment built for their path.
        App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
        PathList childPath = child.getPath();
        // 次のパスを取得する。

        Fragment nextFragment = null;
        if (child instanceof BatchFolderLevel1) {
            nextFragment = BatchFolderLevel2Fragment.newInstance(childPath);
        }
        // 次の画面を取得する。

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
        ft.replace(R.id.container, nextFragment);
        ft.commit();
    }

    /**
     * The name field starts with a default from makeNewName and accepts at most 63 characters that
     * pass RobotInputStringFilter. On OK, trimmed empty input falls back to a fresh default name.
     */
    private void newItemWithAlert() {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_new;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;

        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            public View onCreateView(Context context, AlertHelperDialogData dlgData)
            {
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_new_folders, null);
                final EditText nameEdit = (EditText) layout.findViewById(R.id.alert_name_edit);
                String newName = sThis.mCurrentFolder.makeNewName(context.getString(R.string.base_name_group), App.CompType.ITEMS);
                nameEdit.setText(newName);
                InputFilter[] filters = new InputFilter[2];
                filters[0] = new RobotInputStringFilter();
                filters[1] = new InputFilter.LengthFilter(63);
                nameEdit.setFilters(filters);

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        String modifiedName = nameEdit.getText().toString().trim();
                        if (modifiedName.trim().isEmpty()) {
                            modifiedName = sThis.mCurrentFolder.makeNewName(sThis.getString(R.string.base_name_group), App.CompType.ITEMS);
                        }
                        // A name already used in this folder only shows a message, and nothing is
                        // added. Otherwise the new group takes the connected robot's model and
                        // controller types, is inserted after the selection and becomes the new
                        // selection. The dialog closes in both cases because true is returned.
                        BatchComponent existComp = sThis.mCurrentFolder.getByName(modifiedName, App.CompType.ITEMS);
                        if (existComp != null) {
                            AlertHelper.showMessageBox(
                                    sThis.getFragmentManager(), R.string.action_name_new,
                                    sThis.getString(R.string.msg_alert_failed_to_make_dupulicated_name));
                        } else {
                            BatchFolderLevel1 newItem = new BatchFolderLevel1(
                                    modifiedName, App.getCommManager().getRobotModelType(),
                                    App.getCommManager().getControllerType());
                            sThis.mOrignalListPosi++;
                            sThis.mCurrentFolder.add(sThis.mOrignalListPosi, newItem, App.CompType.ITEMS);
                            sThis.mSelectedComp = newItem;
                            App.getBatches().setChanged(newItem);
                            sThis.refreshList();
                        }
                        return true;
                    }
                };

                return layout;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * The edit starts with the current name and uses the same filter and 63-character cap as
     * creation. Trimmed empty input changes nothing.
     */
    private void renameItemWithAlert() {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_rename;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            public View onCreateView(Context context, AlertHelperDialogData dlgData)
            {
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit, null);
                TextView caption = (TextView) layout.findViewById(R.id.alert_edit_caption);
                caption.setText(R.string.batch_setting_name);
                final EditText editView = (EditText) layout.findViewById(R.id.alert_edit);
                editView.setText(sThis.mSelectedComp.getName());
                InputFilter[] filters = new InputFilter[2];
                filters[0] = new RobotInputStringFilter();
                filters[1] = new InputFilter.LengthFilter(63);
                editView.setFilters(filters);

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        String modifiedName = editView.getText().toString().trim();
                        if (!modifiedName.trim().isEmpty()) {
                            // Duplicates are looked up in the selected component's parent. Finding
                            // the component itself, which happens when the name is unchanged, does
                            // nothing silently. Another component with that name shows an error,
                            // and only an unused name is applied and marked changed.
                            BatchComponent existComp = sThis.mSelectedComp.getParent().getByName(modifiedName, App.CompType.ITEMS);
                            if (existComp != null) {
                                if (existComp != sThis.mSelectedComp) {
                                    AlertHelper.showMessageBox(
                                            sThis.getFragmentManager(), R.string.action_name_rename,
                                            sThis.getString(R.string.msg_alert_failed_to_rename_dupulicated_name));
                                }
                            } else {
                                sThis.mSelectedComp.setName(modifiedName);
                                App.getBatches().setChanged(sThis.mSelectedComp);
                                sThis.refreshList();
                            }
                        }
                        return true;
                    }
                };
                return layout;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    private void cutItemsWithAlert(ArrayList<BatchComponent> cutList) {
        String msg = getString(R.string.msg_alert_cut);
        // A count line is appended only for more than one item. Three items add "\n(3 " plus the
        // unit string and a closing parenthesis.
        if (cutList.size() > 1) msg +=  String.format("\n(%d %s）", cutList.size(), getString(R.string.batch_unit));

        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption =  R.string.action_name_cut;
        data.message = msg;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                if (cutList != null) {
                    // The items are placed in the copy buffer before they are removed. Each one
                    // must be a BatchFolder. Its level-1 folder is taken before removal from its
                    // own parent, and that folder's modified date is then updated.
                    App.setCopiedBatchesByClone(cutList);
                    for (BatchComponent comp : cutList) {
                        BatchComponent folderLevel1 = ((BatchFolder)comp).getLevel1Folder();
                        comp.getParent().remove(comp, App.CompType.ITEMS);
                        App.getBatches().updateModifiedDate(folderLevel1);
                    }
                    // After one commit for all removals, the selection is cleared in every form,
                    // because the removed components can no longer be selected.
                    App.getBatches().commitChanges();
                    sThis.mSelectedComp = null;
                    sThis.mSelectedItem = -1;
                    sThis.mOrignalListPosi = -1;
                    sThis.refreshList();
                    sThis.getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    private void removeItemsWithAlert(ArrayList<BatchComponent> removeList) {
        String msg = getString(R.string.msg_alert_remove);
        String unit = getString(R.string.batch_unit);
        // The message gets the count and unit only when more than one item is deleted, as in
        // cutItemsWithAlert.
        if (removeList.size() > 1) msg += "\n(" +  String.valueOf(removeList.size()) + " " + unit + ")";

        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_delete;
        data.message = msg;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                if (removeList != null) {
                    // Unlike cut, nothing is copied. Each item must be a BatchFolder, and its
                    // level-1 folder's modified date is updated after it is removed from its
                    // parent.
                    for (BatchComponent comp : removeList) {
                        BatchComponent folderLevel1 = ((BatchFolder)comp).getLevel1Folder();
                        comp.getParent().remove(comp, App.CompType.ITEMS);
                        App.getBatches().updateModifiedDate(folderLevel1);
                    }
                    App.getBatches().commitChanges();
                    sThis.mSelectedComp = null;
                    sThis.mSelectedItem = -1;
                    sThis.mOrignalListPosi = -1;
                    sThis.refreshList();
                    sThis.getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    private void setAsConbinationSettingWithAlert(int status) {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_as_conbination_setting;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource =R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
          public View onCreateView(Context context, AlertHelperDialogData dlgData)
          {
              View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_as_conbination_setting, null);
              final RadioGroup asConbinationGroup = (RadioGroup)layout.findViewById(R.id.pose_type_group);
              // status indexes this three-element array, so only 0, 1 and 2 select a radio button.
              // Whichever button is chosen, the OK handler only marks the selection changed and
              // refreshes the list.
              int[] radioBtn = {
                      R.id.conbination_off, R.id.conbination_as_program, R.id.conbination_position_variable
              };
              int index = status;
              asConbinationGroup.check(radioBtn[index]);

              dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                  @Override
                  public boolean onClick(AlertHelperDialogData data) {
                      switch (asConbinationGroup.getCheckedRadioButtonId()) {
                          case R.id.conbination_off: {
                              break;
                          }
                          case R.id.conbination_as_program: {
                              break;
                          }
                          case R.id.conbination_position_variable: {
                              break;
                          }
                      }
                      App.getBatches().setChanged(sThis.mSelectedComp);
                      sThis.refreshList();
                      return true;
                  }
              };
              return layout;
          }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    // モデル選択
    private void setModelSelectionWithAlert() {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_change_model_selection;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource =R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            public View onCreateView(Context context, AlertHelperDialogData dlgData) {
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_model_selection, null);
                final Spinner modelSelectionSpinner = (Spinner) layout.findViewById(R.id.model_selection_spinner);
                final Spinner controllerSelectionSpinner = (Spinner) layout.findViewById(R.id.controller_selection_spinner);
                // The selected component is cast to BatchFolderLevel1, and its model and
                // controller types preset the two spinners.
                final BatchFolderLevel1 level1 = (BatchFolderLevel1) sThis.mSelectedComp;


                //SpinnerにArrayAdapterを設定
                modelSelectionSpinner.setAdapter(CommConstants.RobotModelType.createArrayAdapter(sThis.getActivity()));
                IntStringPairArrayAdapter adapter = (IntStringPairArrayAdapter)modelSelectionSpinner.getAdapter();
                modelSelectionSpinner.setSelection(adapter.getPosition(level1.robotModelType));
                modelSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // When CommConstants.RobotModelType's check rejects the chosen model, the
                    // controller spinner is disabled and set to the entry whose value is 3.
                    // Otherwise it is enabled.
                    public void	onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        IntStringPair obj = (IntStringPair)parent.getItemAtPosition(position);
                        boolean enabled = CommConstants.RobotModelType.isDuaro1(obj.getInt());
                        controllerSelectionSpinner.setEnabled(enabled);
                        if (!enabled) {
                            IntStringPairArrayAdapter adapter = (IntStringPairArrayAdapter)controllerSelectionSpinner.getAdapter();
                            controllerSelectionSpinner.setSelection(adapter.getPosition(3));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


                //SpinnerにArrayAdapterを設定
                controllerSelectionSpinner.setAdapter(CommConstants.ControllerType.createArrayAdapter(sThis.getActivity()));
                adapter = (IntStringPairArrayAdapter)controllerSelectionSpinner.getAdapter();
                controllerSelectionSpinner.setSelection(adapter.getPosition(level1.controllerType));

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // OK writes both selected values straight into the group's fields, then
                        // marks it changed and refreshes the list.
                        level1.robotModelType = ((IntStringPair)modelSelectionSpinner.getSelectedItem()).getInt();
                        level1.controllerType = ((IntStringPair)controllerSelectionSpinner.getSelectedItem()).getInt();
                        App.getBatches().setChanged(sThis.mSelectedComp);
                        sThis.refreshList();
                        return true;
                    }
                };
                return layout;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    // マスタ設定を開くメニューを表示するための共通処理
    public static boolean onClickOpenMasterMenu(FragmentManager fm, BatchFolder currentFolder) {
        App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

        PathList targetPath = currentFolder.getPath();
        Fragment fragmentNext = BatchFolderRootFragment_MasterSelect.UTIL.newInstance(targetPath);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
        ft.replace(R.id.container, fragmentNext);
        ft.commit();
        return true;
    }

    // バッチの出力
    private void showExportBatchDialog(final BatchFolderRoot data) {
        // The default folder name is "work" followed by TimeHelper's combined string for today.
        // The step count of the data to export is also passed to the dialog.
        ExportDialogHelper.showExportDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
            @Override
            public FragmentManager getFragmentManager() {
                return BatchFolderLevel1Fragment.sThis.getFragmentManager();
            }
        }, R.string.action_name_export_batch, new ExportDialogHelper.Callbacks() {
            @Override
            public boolean doExportWithName(final String folderName) {
                // The export runs in doInBackground with Toaster.none, so it produces no toasts
                // off the UI thread. The resulting dialog data is kept in resultMsg and shown in
                // onPostExecute.
                final FileOperationExecutor.Task task = new FileOperationExecutor.Task() {
                    public AlertHelperDialogData resultMsg;

                    @Override
                    public void doInBackground() throws Exception {
                        resultMsg = exportData(folderName, data, Toaster.none);
                    }

                    @Override
                    protected void onPostExecute() {
                        AlertHelper.showDialog(sThis.getFragmentManager(), resultMsg);
                    }
                };

                FileOperationExecutor.executeAnsyncWithProgressDialog(task, fragmentManagerGetter, R.string.action_name_export_batch, R.string.msg_alert_progress_common);

                return true;
            }
        }, "work" + TimeHelper.getTodayCombinedString(), data.getStepCount());
    }
    /**
     * Returns dialog data instead of showing anything, so it can run on a background thread. The
     * work-data directory must already exist. An existing folder of the requested name is refused,
     * and mkdir creates only the last path level.
     */
    private static AlertHelperDialogData exportData(String folderName, BatchFolderRoot data, Toaster toaster) {

        AlertHelperDialogData resultData;

        File baseDirectory = App.Directories.getWorkDataDirectory();
        if(!baseDirectory.isDirectory()) {
            // 出力先が作成できていない場合
            resultData = new AlertHelperDialogData(
                    R.string.action_name_export_batch, R.string.msg_alert_wrong_export_path);
            return resultData;
        }

        File exportDirectory = new File(baseDirectory, folderName);

        if(exportDirectory.exists()) {
            // 同名ディレクトリが既にある場合
            resultData = new AlertHelperDialogData(
                    R.string.action_name_export_batch, R.string.msg_alert_duplicated_export_path);
            return resultData;
        }
        if(!exportDirectory.mkdir()) {
            // 出力先のフォルダが作成できなかった場合
            resultData = new AlertHelperDialogData(
                    R.string.action_name_export_batch, R.string.msg_alert_failed_to_make_directory_export);
            return resultData;
        }

        SaveResult.ResultType result = App.getBatches().export(sThis.getActivity(), data, exportDirectory, toaster);
        // A retried export that succeeds gets the plain completion message when
        // switchFunctionOptions.n0003 is set, and the with-retry wording otherwise. Failure
        // messages are picked the same way. Without a retry, the plain success or failure message
        // is used.
        if(result.isRetry()) {
            if(result.isSuccess()) {
                App.Diagnostics.addLog(false, true, false, 0, "Export completed(streaming).");
                resultData = new AlertHelperDialogData(R.string.action_name_export_batch,
                        App.getSetting().getSetting().switchFunctionOptions.n0003 ? R.string.msg_alert_completed_export : R.string.msg_alert_completed_export_with_retry);
            } else {
                resultData = new AlertHelperDialogData(
                        R.string.action_name_export_batch,
                        App.getSetting().getSetting().switchFunctionOptions.n0003 ? R.string.msg_alert_failed_export : R.string.msg_alert_failed_export_with_retry);
            }
        } else {
            if(result.isSuccess()) {
                App.Diagnostics.addLog(false, true, false, 0, "Export completed.");
                resultData = new AlertHelperDialogData(R.string.action_name_export_batch,
                        R.string.msg_alert_completed_export);
            } else {
                resultData = new AlertHelperDialogData(R.string.action_name_export_batch,
                        R.string.msg_alert_failed_export);
            }
        }
        return resultData;
    }

    private void showImportBatchDialog(Integer selectedPosition) {
        File baseDirectory = App.Directories.getWorkDataDirectory();
        // Browsing always starts at the work-data directory, and it must exist.
        if(!baseDirectory.isDirectory()) {
            // インポート元が存在しない場合
            AlertHelper.showMessageBox(
                    sThis.getFragmentManager(), R.string.action_name_import_batch,
                    sThis.getString(R.string.msg_alert_wrong_import_path));
            return;
        }

        showImportBatchFolderSelectDialog(baseDirectory, selectedPosition);
    }

    // インポートするフォルダを選択させる
    private static void showImportBatchFolderSelectDialog(final File parentDir, final Integer selectedPosition) {
        // まずフォルダを列挙する
        File[] fileList = parentDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                File target = new File(dir, filename);
                // Only existing directories are listed, so plain files never appear as choices.
                return target.exists() && target.isDirectory();
            }
        });

        // 最終更新日で並べ替える
        Arrays.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Comparing o2 against o1 sorts newest first. Folders modified at times 100 and
                // 200 are listed as 200, then 100.
                return new Long(o2.lastModified()).compareTo(new Long(o1.lastModified()));
            }
        });

        // ファイル名の配列を作る
        String[] subDirList = new String[fileList.length];
        for (int i = 0; i < fileList.length; i++) {
            // A "/" is appended to mark folders in the dialog. java.io.File drops the trailing
            // separator when a name is resolved below, so each choice still names that directory.
            subDirList[i] = fileList[i].getName() + "/";
        }

        // 上に上がるためのディレクトリ（../）を加える
        String parentDirPath = parentDir.getAbsolutePath();
        String workDataRootPath = App.Directories.getWorkDataDirectory().getAbsolutePath();
        // "../" is offered only strictly below the work-data root, so browsing never climbs above
        // it.
        if (!parentDirPath.equals(workDataRootPath)
                && parentDirPath.startsWith(workDataRootPath)) {
            ArrayList<String> temp = new ArrayList<>(Arrays.asList(subDirList));
            temp.add(0, "../");
            subDirList = temp.toArray(new String[0]);
        }

        final String[] list = subDirList;

        ListDialogHelper.showListDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
            @Override
            public FragmentManager getFragmentManager() {
                return sThis.getFragmentManager();
            }
        }, parentDir.getAbsolutePath(), list, new ListDialogHelper.Callbacks() {
            @Override
            public void onSelectedItem(AlertHelperDialogData dlgData, Integer... select) {
                int selectedIndex = select[0];
                File dir;
                // "../" moves up to the parent directory, and any other entry descends into the
                // chosen subfolder.
                if (list[selectedIndex].equals("../")) {
                    dir = parentDir.getParentFile();
                } else {
                    dir = new File(parentDir, list[selectedIndex]);
                }

                // フォルダに Batches.xml があるか
                boolean batchesExists = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        File target = new File(dir, filename);
                        return target.exists() && target.isFile() && filename.equals("Batches.xml");
                    }
                }).length > 0;

                // フォルダにサブフォルダがあれば subdir の存在フラグを立てる
                boolean subDirExists = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        File target = new File(dir, filename);
                        return target.exists() && target.isDirectory();
                    }
                }).length > 0;

                // A folder that holds Batches.xml leads to the import type choice. Every other
                // folder, including empty ones, reopens this dialog on that folder.
                if (batchesExists) {
                    showImportBatchTypeSelectDialog(dir, selectedPosition);
                } else if (subDirExists) {
                    showImportBatchFolderSelectDialog(dir, selectedPosition);
                } else {
                    // 空の場合はそのフォルダを再表示する
                    showImportBatchFolderSelectDialog(dir, selectedPosition);
                }
            }
        }, false);
    }

    // バッチファイルをimportするメニューを表示する
    private static void showImportBatchTypeSelectDialog(final File dir, final Integer selectedPosition) {
        ListDialogHelper.showListDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
            @Override
            public FragmentManager getFragmentManager() {
                return sThis.getFragmentManager();
            }
        }, sThis.getString(R.string.action_name_import_batch), new String[]{
                sThis.getString(R.string.action_name_import_batch_allgroups),
                sThis.getString(R.string.action_name_import_batch_singlegroup)
        }, new ListDialogHelper.Callbacks() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onSelectedItem(AlertHelperDialogData dlgData, Integer... select) {
                // Choice 0 imports every group, captioned with the folder name, and goes through
                // confirmation. Choice 1 first loads the file so that single groups can be picked.
                if (select[0] == 0) {
                    alertAndImport(dir, null, dir.getName(), selectedPosition);
                } else {
                    showImportBatchSelectGroupDialog(dir, selectedPosition);
                }
            }
        }, false);

    }

    // 警告を出しつつインポートする
    @SuppressLint("StringFormatInvalid")
    private static void alertAndImport(final File dir, final BatchFolderRoot targetData, final String dataCapion, final Integer selectedPosition) {
        long batchesSize = FileHelper.getFileSize(dir, "Batches.xml");
        // A non-null targetData means groups picked from an already loaded file. They are checked
        // against the 9999-item cap and the added data count, then appended without a further
        // dialog.
        if(targetData != null) {
            // targetData 指定がある場合は既存グループ数＋追加グループ数が9999を超えるかチェックする
            if (sThis.mCurrentFolder.items.size() + targetData.items.size() > 9999) {
                AlertHelper.showMessageBox(
                        sThis.getFragmentManager(), R.string.action_name_import_batch,
                        sThis.getString(R.string.msg_alert_group_step_data_max_over_by_import));
            } else {
                if(App.getBatches().isOverLimitWithAddData(targetData.getDataCount())) {
                    AlertHelper.showMessageBox(
                            sThis.getFragmentManager(), R.string.action_name_import_batch,
                            sThis.getString(R.string.msg_alert_data_count_will_limit_over));
                } else {
                    sThis.appendGroups(targetData, selectedPosition);
                }
            }
        } else {
            // 最初にバッチファイルのサイズを判定してサイズ制限を超えていた場合は中断する
            if (App.getBatches().isOverLimitByFile(batchesSize)) {
                AlertHelper.showMessageBox(
                        sThis.getFragmentManager(), R.string.action_name_import_batch,
                        sThis.getString(R.string.msg_alert_data_count_will_limit_over));
            } else {
                // アラートを出す
                ImportDialogHelper.showImportDialogWithDataName(new MultiStackManager.CurrentFragmentManagerGetter() {
                    @Override
                    public FragmentManager getFragmentManager() {
                        return sThis.getFragmentManager();
                    }
                }, R.string.action_name_import_batch, -1, dataCapion, new MessageAndNoteDialogHelper.Callbacks() {
                    @Override
                    public boolean onOk() {
                        // データ容量チェック
                        final FileOperationExecutor.Task task = new FileOperationExecutor.Task() {
                            FiledDataManagerBase<BatchFolderRoot>.LoadStatus loadStatus;

                            @Override
                            public void doInBackground() throws Exception {
                                loadStatus = checkSizeAndLoadFile_InBackground(dir);
                            }

                            @Override
                            protected void onPostExecute() {
                                // A null result shows nothing here. After a retried load, a toast
                                // is shown unless switchFunctionOptions.n0003 is set. The loaded
                                // groups are appended only if the folder stays within 9999 items.
                                if (loadStatus.data != null) {
                                    if (loadStatus.resultType.isRetry() && !App.getSetting().getSetting().switchFunctionOptions.n0003) {
                                        final Toaster toaster = new Toaster();
                                        toaster.showText(sThis.getString(R.string.msg_alert_save_ok_with_retry), Toast.LENGTH_SHORT);
                                    }
                                    final BatchFolderRoot loadedData = loadStatus.data;

                                    if (sThis.mCurrentFolder.items.size() + loadedData.items.size() > 9999) {
                                        AlertHelper.showMessageBox(
                                                sThis.getFragmentManager(), R.string.action_name_import_batch,
                                                sThis.getString(R.string.msg_alert_group_step_data_max_over_by_import));
                                    } else {
                                        // データを追加する
                                        sThis.appendGroups(loadedData, selectedPosition);
                                    }
                                }
                            }
                        };

                        FileOperationExecutor.executeAnsyncWithProgressDialog(task, fragmentManagerGetter, R.string.action_name_import_batch, R.string.msg_alert_progress_common);
                        return true;
                    }
                }, batchesSize, false);
            }
        }
    }

    // グループを選択するダイアログを表示する
    private static void showImportBatchSelectGroupDialog(final File dir, final Integer selectedPosition) {
        // データ容量チェック
        final FileOperationExecutor.Task task = new FileOperationExecutor.Task() {
            FiledDataManagerBase<BatchFolderRoot>.LoadStatus loadStatus;

            @Override
            public void doInBackground() throws Exception {
                loadStatus = checkSizeAndLoadFile_InBackground(dir);
            }

            @Override
            public void onPostExecute() {
                if (loadStatus.data != null) {
                    // Compatibility conversion runs on the loaded root before its groups are
                    // listed or cloned.
                    loadStatus.data.doBatchesCompatibility();
                    if (loadStatus.resultType.isRetry() && !App.getSetting().getSetting().switchFunctionOptions.n0003) {
                        final Toaster toaster = new Toaster();
                        toaster.showText(sThis.getString(R.string.msg_alert_save_ok_with_retry), Toast.LENGTH_SHORT);
                    }
                    final BatchFolderRoot loadedData = loadStatus.data;
                    List<String> groupNameList = new ArrayList<>();

                    for(BatchComponent group : loadedData.items) {
                        groupNameList.add(group.getName());
                    }
                    String[] groups = groupNameList.toArray(new String[0]);

                    ListDialogHelper.showListDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
                        @Override
                        public FragmentManager getFragmentManager() {
                            return sThis.getFragmentManager();
                        }
                    }, sThis.getString(R.string.action_name_import_batch), groups, new ListDialogHelper.Callbacks() {
                        @Override
                        public void onSelectedItem(AlertHelperDialogData data, Integer... select) {
                            // 選択の処理
                            ArrayList<BatchComponent> selectedGroups = new ArrayList<>();
                            StringBuilder sb = new StringBuilder();

                            // The dialog allows multiple selection, and the groups are taken in
                            // the order of the returned indices. Picking groups A and B gives the
                            // caption "dir/A, B". Only those groups are cloned for import.
                            for(Integer i : select) {
                                selectedGroups.add(loadedData.items.get(i));
                                if(sb.length() != 0) sb.append(", ");
                                sb.append(loadedData.items.get(i).getName());
                            }
                            // 処理に入る
                            alertAndImport(dir, loadedData.cloneBatchOnly(selectedGroups.toArray(new BatchComponent[0])), dir.getName() + "/" + sb.toString(), selectedPosition);
                        }
                    }, true);
                }
            }
        };

        FileOperationExecutor.executeAnsyncWithProgressDialog(task, fragmentManagerGetter, R.string.action_name_import_batch, R.string.msg_alert_progress_common);
    }
    private static FiledDataManagerBase<BatchFolderRoot>.LoadStatus checkSizeAndLoadFile_InBackground(File dir) throws FileOperationExecutor.UserRepportExcepion {
        // A file of 65000000 bytes or more is rejected before reading. UserRepportExcepion carries
        // the caption and message that the executor reports to the user.
        long batchesSize = FileHelper.getFileSize(dir, "Batches.xml");
        sThis.outputUtilLog("Import File Size:" + String.valueOf(batchesSize));
        if (batchesSize >= (65000000L)) {
            throw new FileOperationExecutor.UserRepportExcepion(
                    R.string.action_name_import_batch, R.string.msg_alert_import_data_limit_over);
        }
        // ロードを実行する
        try {
            return App.getBatches().readFile(sThis.getActivity(), dir, Toaster.none);
        }
        catch (FiledDataManagerBase.LoadFailure e) {
            // Missing files, deserialization errors and other exceptions all report an invalid
            // batch file. Streaming failures with retry are logged and get the with-retry message
            // unless switchFunctionOptions.n0003 is set. Only the other-exception case passes the
            // extra true flag.
            switch (e.result) {

                case ERR_NO_FILE:
                case ERR_OTHER_EXCEPTION:
                case ERR_DESERIALIZE:
                    throw new FileOperationExecutor.UserRepportExcepion(R.string.action_name_import_batch, R.string.msg_alert_invalid_batchfile);

                case ERR_OTHER_EXCEPTION_WITH_RETRY:
                    App.Diagnostics.addLog(false, true, false, 0, "Streaming error");
                    throw new FileOperationExecutor.UserRepportExcepion(R.string.action_name_import_batch,
                            App.getSetting().getSetting().switchFunctionOptions.n0003
                                    ? R.string.msg_alert_invalid_batchfile : R.string.msg_alert_work_import_error_with_retry, true);
                case ERR_DESERIALIZE_WITH_RETRY:
                    App.Diagnostics.addLog(false, true, false, 0, "Streaming error");
                    throw new FileOperationExecutor.UserRepportExcepion(R.string.action_name_import_batch,
                            App.getSetting().getSetting().switchFunctionOptions.n0003
                                    ? R.string.msg_alert_invalid_batchfile : R.string.msg_alert_work_import_error_with_retry);
                default:
                    throw new IllegalStateException();
            }
        }
    }

    // selectedPosition指定の位置の次に追加する、null指定の場合は先頭に追加する
    private void appendGroups(BatchFolderRoot src, Integer selectedPosition) {
        // Groups are inserted one after another after selectedPosition, or from index 0 when it is
        // null. With selectedPosition 2 and two groups, they land at 3 and 4.
        int position = selectedPosition != null ? selectedPosition : -1;
        for(BatchComponent srcGroup: src.items) {
            // すでに同名のグループが存在した場合は既存グループをリネームする
            BatchComponent grp = mCurrentFolder.getByName(srcGroup.getName(), App.CompType.ITEMS);
            if(grp != null) {
                // グループ名のリネーム
                grp.setName(srcGroup.getName() + "_old" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                App.getBatches().setChanged(grp);
            }

            ((BatchFolderLevel1)srcGroup).doBatchesCompatibility();
            // Each group is made compatible, inserted and committed one at a time. The last one
            // becomes the selection, and parent relations are updated once all are added.
            position++;
            mCurrentFolder.add(position, srcGroup, App.CompType.ITEMS);
            App.getBatches().commitChanges();

            mSelectedComp = srcGroup;
        }
        mCurrentFolder.updateParentRelations();
        refreshList();
        getActivity().invalidateOptionsMenu();
    }

    private void speedLimitReleaseWithAlert() {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.speed_limit_release;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource =R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            public View onCreateView(Context context, AlertHelperDialogData dlgData) {
                // The switch is on only when speedLimitRelease is exactly 1. OK stores 1 or 0 and
                // marks the group changed.
                final BatchFolderLevel1 select = (BatchFolderLevel1)sThis.mSelectedComp;
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_speed_limit_release, null);
                final Switch releaseSwitch = (Switch) layout.findViewById(R.id.speed_limit_release_switch);
                releaseSwitch.setChecked(select.speedLimitRelease == 1 );
                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        select.speedLimitRelease = releaseSwitch.isChecked() ? 1 : 0;
                        App.getBatches().setChanged(select);
                        BatchFolderLevel1Fragment.this.refreshList();
                        return true;
                    }
                };
                return layout;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * ロボットが持つ作業データとグループが同じか判定する。
     * @param level1 比較するグループ
     * @return 通信が正常で名前と更新日時が一致する場合はtrue
     */
    private boolean isSameWorkDataAsRobot(BatchFolderLevel1 level1) {
        // Reads the robot status from the communication manager's cycle-read cache rather than
        // sending a command. A match needs good communication and both the name and the modified
        // date equal to the group's.
        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
        return App.getCommManager().isCommunicationGood()
                && (robotStateCommon.analyzedName.equals(level1.getName())
                && robotStateCommon.analyzedDate.equals(level1.getModifiedDate()));
    }

    // ダイアログ表示用に現在のFragmentManagerを返す。
    private static final MultiStackManager.CurrentFragmentManagerGetter fragmentManagerGetter = new MultiStackManager.CurrentFragmentManagerGetter() {
        @Override
        public FragmentManager getFragmentManager() {
            return sThis.getFragmentManager();
        }
    };

    // デバッグログ出力（現在は何も出力しない）
    private void outputUtilLog(String text) {
    }

    /**
     * Inner, not static, because publishResults rewrites the fragment's selection fields and list
     * view.
     */
    public class BatchComponentFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return doFilter(constraint);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The selection's index is recomputed in the filtered list. A result of -1 means the
            // search now hides the selected component, so the selection is dropped.
            ArrayList<BatchComponent> filtered = (ArrayList<BatchComponent>) results.values;

            if (!(mSelectedComp == null)) {
                mSelectedItem = filtered.indexOf(mSelectedComp);
            }

            if (mSelectedItem == -1) {
                mSelectedComp = null;
            }

            // Checked items are read before clearChoices. In multiple mode they are checked again
            // in the new list through AppHelper.setItemsChecked.
            ArrayList<BatchComponent> checkedComps = (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE)
                    ? null : mAdapter.getCheckdItems();
            mListView.clearChoices();

            // In single mode the selected row is checked. The scroll is posted to run after the
            // list update, and it puts the row above the selection at the top.
            if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                if (mSelectedComp != null) {
                    mListView.setItemChecked(mSelectedItem, true);
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        public void run() {
                            mListView.setSelection(mSelectedItem - 1);
                        }
                    });
                }
            } else {
                AppHelper.setItemsChecked(mListView, filtered, checkedComps);
            }

            // The adapter's contents are replaced with the filtered list, and the main activity's
            // menu is rebuilt to match the new selection.
            mAdapter.notifyDataSetChanged();
            mAdapter.clear();
            mAdapter.addAll(filtered);
            mAdapter.notifyDataSetInvalidated();

            App.getMainActivity().invalidateOptionsMenu();
        }

        /**
         * Called by performFiltering on the filter's worker thread. result.values carries the list
         * that publishResults casts back.
         */
        public FilterResults doFilter(CharSequence constraint) {
            String filterSeq = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            ArrayList<BatchComponent> items = getFilteredList(filterSeq);
            result.count = items.size();
            result.values = items;
            return result;
        }

        public ArrayList<BatchComponent> getFilteredList(CharSequence constraint) {
            String filterSeq = constraint.toString().toLowerCase();
            ArrayList<BatchComponent> filterList = new ArrayList<>();
            SearchDataFolder1 searchData = App.getSetting().getSetting().folder1SearchSetting;

            // With no search text and no folder1SearchSetting filter the whole folder is copied.
            // Otherwise only the text is matched, as a case-insensitive substring of each item's
            // toString(). Either way the items are copied under a lock on the items list. Empty
            // text then keeps every item.
            if(TextUtils.isEmpty(filterSeq) && searchData.isFilterEmpty()) {
                //フィルタリングなし
                synchronized (mCurrentFolder.items) {
                    filterList = new ArrayList<>();
                    filterList.addAll(mCurrentFolder.items);
                }
            } else {
                ArrayList<BatchComponent> srcItems;
                synchronized (mCurrentFolder.items) {
                    srcItems = new ArrayList<>(mCurrentFolder.items);
                }
                // Matching works on the snapshot outside the lock. A lowercase search "ab" matches
                // an item whose toString() is "Cab".
                for (BatchComponent m : srcItems) {
                    if (!TextUtils.isEmpty(filterSeq)) {
                        if (m.toString().toLowerCase().contains(filterSeq)) {
                            filterList.add(m);
                        }
                    } else {
                        filterList.add(m);
                    }
                }
            }

            return filterList;
        }
    }

    /**
     * The dialog has only an OK button. It lists the root's groups with DataCountAdapter and shows
     * the total data usage as a percentage.
     */
    private void showDataCountDialog() {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.data_usage_rate;
        data.okResourece = R.string.action_name_ok;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            public View onCreateView(Context context, AlertHelperDialogData dlgData) {
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_count_data, null);

                final TextView allDataCountEdit = (TextView)layout.findViewById(R.id.data_count_all);
                final TextView view = (TextView)layout.findViewById(R.id.data_count);
                final ListView dataCountListView = (ListView)layout.findViewById(R.id.data_count_list_view);

                dataCountListView.setAdapter(new DataCountAdapter(context, App.getBatches().getRoot().items));

                // Divides by 100000, multiplies by 100 and rounds up to one decimal place. A data
                // count of 12345 gives 12.345, then ceil(123.45) / 10 = 12.4, shown as "12.4%".
                double percent = Math.ceil(App.getBatches().getRoot().getDataCount() / 100000.0 * 100.0 * 10.0) / 10.0;
                allDataCountEdit.setText(String.format("%.1f%%", percent));

                return layout;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }
}
