/*
 * Shows the items of one batch folder in a searchable list, and lets the user create, rename,
 * reorder, cut, copy, paste and delete them through option and context menus. Subclasses supply
 * the item type, adapter, limits, work list and dialogs through the abstract hooks. onCreate
 * resolves the parent folder from the fragment path and builds the adapter. initView wires the
 * list and search box. Each change to the folder or the search text ends in refreshList, which
 * runs BatchComponentFilter. Its publishResults then refills the adapter and restores the checked
 * rows. Selection is tracked three ways at once: as an adapter position, as an index inside the
 * parent folder, and as the item object. Most actions resync these three before and after they
 * run.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchItemInfoAdapaterBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.SearchDataFolder1;

@SuppressWarnings("Convert2Diamond")
public abstract class BatchSettingFragment_ListBase<I extends BatchComponent> extends BatchSettingFragmentBase
        implements AdapterView.OnItemClickListener {

    //region 引数キー定数

    private static final String ARG_SELECTED_POSITION = "SelectedPosition";
    /**
     * The keys below are used both to read the launch arguments in onCreate and to write the saved
     * state in onSaveInstanceState, so one key name serves both paths.
     */
    private static final String ARG_SELECTEDITEM = "SelectedItem";
    private static final String ARG_CHOISEMODE = "choicemode";
    private static final String ARG_ORIGNALLISTPOSI = "OriginalListPosition";
    private static final String ARG_SEARCH_TEXT = "SearchText";

    //endregion

    //region Viewインスタンス変数

    private EditText mSearchView = null;
    private ImageButton mClearSearchButton = null;
    private Button mSearchSetting = null;
    private String mSearchText = "";

    /**
     * The list is typed as AbsListView, so the layout may supply a list or a grid, as long as it
     * uses the android.R.id.list id.
     */
    private AbsListView mListView = null;
    private BatchItemInfoAdapaterBase<I> mAdapter = null;
    /**
     * Created with the fragment, before mParentComponent is known. Its methods call getItems(), so
     * they must not run until onCreate has resolved the parent folder.
     */
    private BatchComponentFilter mFilter = new BatchComponentFilter();

    //endregion

    //region インスタンス変数

    protected BatchComponent mParentComponent = null;
    /**
     * Holds the first visible row, captured in updateFromView and restored with setSelection in
     * updateToView. It is not the chosen item.
     */
    private int mSelectedPosition = 0;
    /**
     * A position in the adapter's filtered list, not in the folder. It can differ from
     * mOrignalListPosi while a search text hides some items. -1 (INVALID_POSITION) means nothing
     * is chosen.
     */
    private int mSelectedItem = AdapterView.INVALID_POSITION;
    private int mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
    private I mSelectedComp = null;
    /**
     * The index of mSelectedComp inside the parent folder's full item list. New and pasted items
     * are inserted right after it. -1 means none.
     */
    private int mOrignalListPosi = -1;

    //endregion

    //region コンストラクタ

    public BatchSettingFragment_ListBase() {
    }

    @SuppressLint("ValidFragment")
    protected BatchSettingFragment_ListBase(Bundle args) {
        super(args);
    }

    //endregion

    protected BatchFolder.ItemList<I> getItems() {
        return getItemsFrom(mParentComponent);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_list_settings_base;
    }

    protected Comparator<I> getItemComparator() {
        return new Comparator<I>() {
            public int compare(I data1, I data2) {
                return data1 instanceof Comparable
                        ? ((Comparable<I>) data1).compareTo(data2)
                        : data1.getName().compareTo(data2.getName());
            }
        };
    }

    //region ライフサイクルメソッド：管理

    @SuppressWarnings({"unchecked", "Convert2Diamond"})
    protected BatchSettingFragment_ListBase<I> _sThis() {
        // Callers read and write the selection fields through this cast result, not through this,
        // so dialog callbacks act on the object that sThis returns for this class.
        return (BatchSettingFragment_ListBase<I>) sThis(this.getClass());
    }

    @SuppressWarnings("Convert2Diamond")
    protected BatchComponent getParentComponent(PathList fragmentPath) {
        // Looks the folder up from the root of App.getBatches() by the fragment's path, asking for
        // the ITEMS component type. The result is later cast to BatchFolder, so it must be one.
        return App.getBatches().getRoot().getByPath(fragmentPath, App.CompType.ITEMS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes either the saved state or the launch arguments, as App.chooseFragmentBundle
        // decides. Only keys present in the bundle overwrite the field defaults.
        Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
        if (args != null) {
            if (args.containsKey(ARG_SELECTED_POSITION)) {
                mSelectedPosition = args.getInt(ARG_SELECTED_POSITION);
            }
            if (args.containsKey(ARG_SELECTEDITEM)) {
                mSelectedItem = args.getInt(ARG_SELECTEDITEM);
            }
            if (args.containsKey(ARG_ORIGNALLISTPOSI)) {
                mOrignalListPosi = args.getInt(ARG_ORIGNALLISTPOSI);
            }
            if (args.containsKey(ARG_CHOISEMODE)) {
                mChoiceMode = args.getInt(ARG_CHOISEMODE);
            }
            if (args.containsKey(ARG_SEARCH_TEXT)) {
                mSearchText = args.getString(ARG_SEARCH_TEXT);
            }
        }
        Log.d(this.getClass().getSimpleName(), "onCreate() getFragmentPath() = " + this.getFragmentPath());
        // This must run before getItems() or mFilter are used, because both read mParentComponent.
        mParentComponent = getParentComponent(this.getFragmentPath());
        {
            // When the folder has items, the remembered folder index is clamped up to 0 and that
            // item becomes the selection. With an empty folder mSelectedComp stays null.
            if (getItems().size() != 0) {
                if (mOrignalListPosi < 0) {
                    mOrignalListPosi = 0;
                }
                mSelectedComp = (I) getItemByIndex(mOrignalListPosi);
            }
        }
        // The adapter starts with the list already filtered by any restored search text. mFilter
        // is handed to it as its filter, so the later refreshList calls run through
        // BatchComponentFilter.
        BatchFolder.ItemList<I> items = mFilter.getFilteredList(mSearchText);
        mAdapter = createAdapter(getActivity(), items);
        mAdapter.setCustomFilter(mFilter);
        setHasOptionsMenu(true);
    }

    /**
     * Defers to the folder's item list to decide whether any name in settings clashes. Paste and
     * the new item dialog both call it before adding anything.
     */
    protected boolean isNameDuplicate(Collection<I> settings) {
        return getItems().isNameDuplicate(settings);
    }

    /**
     * A hook returning false here. A subclass returns true to offer rename even when it does not
     * sort by hand.
     */
    protected boolean changeNameByUser() {
        return false;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the same five values that onCreate reads back, so rotation restores the scroll
        // row, selection, folder index, choice mode and search text.
        outState.putInt(ARG_SELECTED_POSITION, mSelectedPosition);
        outState.putInt(ARG_SELECTEDITEM, mSelectedItem);
        outState.putInt(ARG_ORIGNALLISTPOSI, mOrignalListPosi);
        outState.putInt(ARG_CHOISEMODE, mChoiceMode);
        outState.putString(ARG_SEARCH_TEXT, mSearchText);
    }

    //endregion

    //region ライフサイクルメソッド：表示情報初期化・反映

    @Override
    protected void initView(View rootView) {
        // Expects the root view to contain the list. The search box is optional and checked for
        // null everywhere below.
        mListView = (AbsListView) rootView.findViewById(android.R.id.list);
        mSearchView = (EditText) rootView.findViewById(R.id.searchItems);

        // Every edit to the search text refilters at once. Setting the text from code, as
        // updateToView and the clear button do, also fires this watcher.
        if (mSearchView != null) {
            mSearchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence c, int start, int before, int count) {
                    mSearchText = mSearchView.getText().toString();
                    refreshList();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // The restored choice mode must be applied before the adapter is set and before any row is
        // checked in publishResults.
        mListView.setChoiceMode(mChoiceMode);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mAdapter.noticeAssigned(mListView);
        registerForContextMenu(mListView);

        if (mSearchView != null)
            mSearchView.setHint(R.string.group_search_hint);

        // With items present and nothing chosen, the first row is chosen by default.
        if (!getItems().isEmpty() && mSelectedItem < 0) {
            mSelectedItem = 0;
        }
        if (mSelectedItem >= 0) {
            mSelectedComp = getItems().get(mSelectedItem);
        }
        // The chosen object is captured before sorting and then found again afterwards, so the
        // selection follows the item. For example, with [B, A] and position 0, B is captured, the
        // list sorts to [A, B], and mSelectedItem becomes 1.
        if (!sortByUser()) {
            Collections.sort(getItems(), getItemComparator());
        }
        mSelectedItem = getItems().indexOf(mSelectedComp);

        refreshList();
    }


    @Override
    protected void updateToView() {
        super.updateToView();
        // Scrolls back to the first visible row saved by updateFromView.
        mListView.setSelection(mSelectedPosition);

        if (mSearchView != null) {
            mSearchView.setText(mSearchText);
        }
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();
        // Reads the live scroll and checked positions from the list so they can be saved and
        // restored. getCheckedItemPosition is only meaningful in single choice mode.
        mSelectedPosition = mListView.getFirstVisiblePosition();
        mSelectedItem = mListView.getCheckedItemPosition();

        if (mSearchView != null) {
            mSearchText = mSearchView.getText().toString();
        }
    }

    //endregion

    //region ビューイベントハンドラ

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clearSearch:
                if (mSearchView != null) {
                    // Clearing the text fires the TextWatcher, which stores the empty search text
                    // and refreshes the list.
                    mSearchView.setText("");
                }
                break;
        }
    }

    //endregion

    //region メニュー制御

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.batch_folders, menu);
        doCreateMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Actions handled by doMenuAction end here. Any other id falls through to the base class.
        return doMenuAction(item.getItemId()) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // A long press first makes the pressed row the only checked one and the current selection,
        // and then rebuilds the options menu. The context menu then offers the same actions as the
        // options menu, for that row.
        mListView.clearChoices();
        mListView.setItemChecked(info.position, true);
        mSelectedItem = info.position;
        getActivity().invalidateOptionsMenu();

        switch (v.getId()) {
            case android.R.id.list:
                // Maps the adapter position to the item. This is null when the position is outside
                // the adapter.
                mSelectedComp = getListedItem(mSelectedItem);
                menu.setHeaderTitle(getContextMenuTitle(mSelectedComp));
                doCreateMenu(menu);
                break;
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return doMenuAction(item.getItemId()) ? true : super.onContextItemSelected(item);
    }

    protected abstract String getContextMenuTitle(BatchComponent comp);

    //endregion

    protected int getItemIndexByObject(BatchComponent item) {
        return ((BatchFolder) mParentComponent).getIndexByObject(item, getItemsType());
    }

    protected BatchComponent getItemByIndex(int index) {
        return ((BatchFolder) mParentComponent).getByIndex(index, getItemsType());
    }

    protected String makeNewName(String baseName) {
        return ((BatchFolder) mParentComponent).makeNewName(baseName, getItemsType());
    }

    protected String makePasteName(String origName) {
        return ((BatchFolder) mParentComponent).makePasteName(origName, getItemsType());
    }

    protected void addItem(int position, BatchComponent item) {
        ((BatchFolder) mParentComponent).add(position, item, getItemsType());
    }

    protected void setChangedFlagOfFolder() {
        App.getBatches().setChanged(_sThis().mParentComponent);
    }

    private void doCreateMenu(Menu menu) {
        // Refreshes the item's folder index first, because the move entries depend on it.
        mOrignalListPosi = getItemIndexByObject(mSelectedComp);
        if (sortByUser()) {
            if (mSelectedComp != null) {
                if (mAdapter.getCheckdItemsCount() == 1) {
                    // The move entries appear only for a single checked item that can still move.
                    // For example, with 3 items and the selected one at index 2, only "move up" is
                    // added.
                    if (mOrignalListPosi > 0) {
                        menu.add(0, R.id.action_move_up, 0, R.string.action_name_move_up);
                    }
                    if (mOrignalListPosi < getItems().size() - 1) {
                        menu.add(0, R.id.action_move_down, 0, R.string.action_name_move_down);
                    }
                }
            }
            if (mSelectedComp != null) {
                if (mAdapter.getCheckdItemsCount() == 1) {
                    menu.add(0, R.id.action_rename, 0, R.string.action_name_rename);
                }
            }
        } else if (changeNameByUser()) {
            if (mSelectedComp != null) {
                if (mAdapter.getCheckdItemsCount() == 1) {
                    menu.add(0, R.id.action_rename, 0, getRenameItemDialogTitleRes());
                }
            }
        }
        if (mSelectedComp!= null)
            menu.add(0, R.id.action_cut, 0, R.string.action_name_cut);

        if (mSelectedComp != null)
            menu.add(0, R.id.action_copy, 0, R.string.action_name_copy);

        // Paste is offered whenever the work list holds something, even with no selection.
        if (getWorkList().isExist()) {
            menu.add(0, R.id.action_paste, 0, R.string.action_name_paste);
        }
        if (mSelectedComp!= null)
            menu.add(0, R.id.action_delete, 0, R.string.action_name_delete);
        afterCreateMenu(menu);
    }

    protected void afterCreateMenu(Menu menu) {
    }

    private boolean doMenuAction(int menuItemId) {

        // Logs every menu action by its resource entry name, such as "action_copy".
        App.Diagnostics.addLog(false, true, false, 0, this.getClass().getSimpleName() + "/Menu/" + getResources().getResourceEntryName(menuItemId));
        boolean result;
        // The folder index is taken from the previous selection object. After that, the object is
        // re-read from the current adapter position.
        mOrignalListPosi = getItemIndexByObject(mSelectedComp);
        mSelectedComp = getListedItem(mSelectedItem);
        List<I> checkedSettings;
        List<I> removeList;
        switch (menuItemId) {

            case R.id.action_new:
                // The per-folder item limit is checked before the global data limit. The two
                // failures return different results: false for the folder limit, true for the
                // global limit.
                if (getItems().size() >= getItemsMax()) {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new, getString(getOverlimitErrorMsgResourceId()));
                    result = false;
                } else if (App.getBatches().isOverLimit()) {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new, getString(R.string.msg_alert_data_count_limit_over));
                    result = true;
                } else {
                    newItemWithAlert();
                    result = true;
                }
                break;
            case R.id.action_choicemode:
                // Entering multiple choice mode drops the whole selection and clears the checks.
                // Leaving it keeps the current selection fields.
                if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                    mChoiceMode = AbsListView.CHOICE_MODE_MULTIPLE;
                    mSelectedComp = null;
                    mSelectedItem = -1;
                    mOrignalListPosi = -1;
                    mListView.clearChoices();
                } else {
                    // The stray semicolon that follows is an empty statement.
                    mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
                }
                ;
                mListView.setChoiceMode(mChoiceMode);
                refreshList();
                getActivity().invalidateOptionsMenu();
                result = true;
                break;
            case R.id.action_move_up:
                // A move is done as remove, then insert at the shifted index. For example, the
                // item at index 2 is removed and re-added at 1. The item is marked changed so the
                // new order is saved.
                if (mOrignalListPosi > 0) {
                    getItems().remove(mSelectedComp);
                    mOrignalListPosi--;
                    getItems().add(mOrignalListPosi, mSelectedComp);
                    App.getBatches().setChanged(mSelectedComp);
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
                result = true;
                break;
            case R.id.action_move_down:
                // The mirror of move up. The bound size - 1 keeps the last item from moving past
                // the end.
                if (mOrignalListPosi < getItems().size() - 1) {
                    getItems().remove(mSelectedComp);
                    mOrignalListPosi++;
                    getItems().add(mOrignalListPosi, mSelectedComp);
                    App.getBatches().setChanged(mSelectedComp);
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
                result = true;
                break;
            case R.id.action_rename:
                if (mSelectedComp == null) {
                    result = false;
                } else {
                    renameItemWithAlert();
                    result = true;
                }
                break;
            case R.id.action_cut:
                if (mSelectedComp == null) {
                    result = false;
                } else {
                    // Cut acts on all checked rows. The Runnable copies them into the work list
                    // only after the user confirms, and before they are removed.
                    final List<I> cutItems = mAdapter.getCheckdItems();
                    if (cutItems.size() > 0) {
                        // The dialog is asynchronous. The invalidateOptionsMenu call below runs
                        // before the user answers, and doRemoveItems refreshes the menu again
                        // later.
                        removeItemsWithAlert(cutItems, R.string.action_name_cut, R.string.msg_alert_cut, new Runnable() {
                            @Override
                            public void run() {
                                getWorkList().cloneAll(cutItems);
                            }
                        });
                    }
                    getActivity().invalidateOptionsMenu();
                    result = true;
                }
                break;
            case R.id.action_copy:
                if (mSelectedComp == null) {
                    result = false;
                } else {
                    // Copy does not change the folder. It only fills the work list, so paste
                    // appears once the menu is rebuilt.
                    if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                        getWorkList().clone(mSelectedComp);
                    } else {
                        ArrayList<I> comps = mAdapter.getCheckdItems();
                        getWorkList().cloneAll(comps);
                    }
                    getActivity().invalidateOptionsMenu();
                    result = true;
                }
                break;
            case R.id.action_paste:
                // Pastes clones of the work list's contents, so one copy can be pasted more than
                // once.
                final App.BatchItemInfoWorkList<I> settings = getWorkList().cloneList();
                if (settings.size() + getItems().size() > getItemsMax()) {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_paste, getString(getOverlimitErrorMsgResourceId()));
                    result = false;
                } else if (App.getBatches().isOverLimit()) {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_paste, getString(R.string.msg_alert_data_count_limit_over));
                    result = true;
                } else {
                    // Counts one unit per pasted item, plus each item's own data count, plus
                    // App.FRAME_THREE_POINT_TEACH_NUMBER for each frame coordinate setting. For
                    // example, two plain items holding 3 and 4 data give 2 + 3 + 4 = 9.
                    int dataCount = settings.size();
                    for (BatchComponent comp : settings) {
                        dataCount += comp.getDataCount();
                        if (comp instanceof BatchItemInfo_SettingFrameCoordinate) {
                            dataCount += App.FRAME_THREE_POINT_TEACH_NUMBER;
                        }
                    }
                    if (App.getBatches().isOverLimitWithAddData(dataCount)) {
                        AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_paste, getString(R.string.msg_alert_data_count_will_limit_over));
                        result = true;
                    } else {
                        // A subclass may allow duplicate names, in which case this check is
                        // skipped. makePasteName below still produces a paste name for each item.
                        if (!allowPasteDupulicateNames() && isNameDuplicate(settings)) {
                            AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_paste, getString(getDuplicateErrorMsgResourceId()));
                            result = false;
                        } else {
                            // Pasted items are placed one after another right after the current
                            // folder index. For example, at index 4 two items go to 5 and 6. The
                            // last item pasted becomes the selection.
                            for (I newSetting : settings) {
                                newSetting.setName(makePasteName(newSetting.getName()));
                                newSetting.onPasted();
                                mOrignalListPosi++;
                                addItem(mOrignalListPosi, newSetting);
                                App.getBatches().updateModifiedDate(newSetting);
                                mSelectedComp = newSetting;
                            }
                            // Changes are committed once for the whole paste, after every item has
                            // been added and stamped.
                            App.getBatches().commitChanges();
                            if (!sortByUser()) {
                                Collections.sort(getItems(), getItemComparator());
                            }
                            // Sorting can move the new item, so its adapter index is looked up
                            // again afterwards.
                            mSelectedItem = getItems().indexOf(mSelectedComp);
                            afterPasteItems(settings);
                            refreshList();
                            getActivity().invalidateOptionsMenu();
                            result = true;
                        }
                    }
                }
                break;
            case R.id.action_delete:
                if (mSelectedComp == null) {
                    result = false;
                } else {
                    // The checked items are copied into a separate list, which is later handed to
                    // the confirm dialog and to doRemoveItems.
                    checkedSettings = mAdapter.getCheckdItems();
                    removeList = new ArrayList<I>();
                    for (I checkedSetting : checkedSettings) {
                        removeList.add(checkedSetting);
                    }
                    if (removeList.size() > 0) {
                        removeItemsWithAlert(removeList, R.string.action_name_delete, R.string.msg_alert_remove, null);
                    }
                    result = true;
                }
                break;
            default:
                result = false;
        }

        return result;
    }

    protected void afterPasteItems(List<I> settings) {
    }

    /**
     * ListViewのアイテムが選択された
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BatchComponent comp;
        App.Diagnostics.addLog(false, true, false, 0, this.getClass().getSimpleName() + "/Select/" + mListView.getItemAtPosition(position));
        // Both modes store the clicked position and redraw the rows and the menu first.
        mSelectedItem = position;
        mListView.invalidateViews();
        getActivity().invalidateOptionsMenu();
        // In single choice mode the click is passed to transactionToNextLevel, which selects a new
        // item or opens the one already selected.
        if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
            transactionToNextLevel(position);
        } else {
            comp = getListedItem(position);
            List<I> list = mAdapter.getCheckdItems();
            if (list.size() == 0) {
                mSelectedComp = null;
            } else {
                // When a click unchecks a row, the last still-checked item takes over as the
                // selection. With no row checked, the selection becomes null.
                if (!list.contains(comp)) {
                    comp = list.get(list.size() - 1);
                }
                mSelectedComp = (I) comp;
            }
            // Two indexes are resynced: the position within the adapter's list and the index
            // within the full folder.
            mSelectedItem = mAdapter.getItemList().indexOf(mSelectedComp);
            mOrignalListPosi = getItemIndexByObject(mSelectedComp);
            getActivity().invalidateOptionsMenu();
        }
    }

    protected I getSelectedComp() {
        return mSelectedComp;
    }

    private I getListedItem(int position) {
        // Returns null for any position outside the adapter. For example, with a count of 3,
        // positions -1 and 3 give null and 0 to 2 give items.
        return (position >= 0 && mAdapter.getCount() >= position + 1) ? mAdapter.getItem(position) : null;
    }

    protected void transactionToNextLevel(int posi) {
        // The first click on a row only selects it. A second click on the already selected item
        // opens its child fragment by the item's path.
        if (mSelectedComp != getListedItem(posi)) {
            mSelectedComp = getListedItem(posi);
        } else {
            mOrignalListPosi = getItemIndexByObject(mSelectedComp);
            transactionToNextLevel(mSelectedComp.getPath(), getChildFragmentUtil());
        }
    }

    protected abstract FragmentBase.FragmentUtilBase getChildFragmentUtil();

    protected abstract boolean sortByUser();

    protected abstract App.CompType getItemsType();

    protected abstract App.BatchItemInfoWorkList<I> getWorkList();

    protected abstract int getDuplicateErrorMsgResourceId();

    protected abstract int getOverlimitErrorMsgResourceId();

    protected abstract int getItemsMax();

    protected abstract boolean allowPasteDupulicateNames();

    protected abstract BatchItemInfoAdapaterBase<I> createAdapter(Context context, BatchFolder.ItemList<I> items);

    protected abstract BatchFolder.ItemList<I> getItemsFrom(BatchComponent component);

    //region 画面表示アイテム追加処理：アラート使用（新規のみこちらのメソッドを使用します）

    protected abstract int getNewItemDialogLayoutResourceId();

    protected abstract int getItemBaseNameResId();

    protected abstract SpinnerAdapter createSettingNoAdapter(Context context);

    protected abstract I createItem(View layout, String no, String name, int armNo);

    /**
     * Builds the "new" dialog lazily in onCreateView, so each view and the proposed name are
     * created when the dialog shows its content. The OK listener captures them.
     */
    protected void newItemWithAlert() {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_new;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            @Override
            public View onCreateView(final Context context, final AlertHelperDialogData data) {
                LayoutInflater inflator = LayoutInflater.from(context);
                final View layout = inflator.inflate(getNewItemDialogLayoutResourceId(), null);

                final Spinner noSpinner = (Spinner) layout.findViewById(R.id.alert_setting_no_spinner);
                final EditText nameEdit = (EditText) layout.findViewById(R.id.alert_title_edit);
                final Spinner armTypeSpinner = (Spinner) layout.findViewById(R.id.alert_target_arm_spinner);

                // 新しい名前を取得。重複がないようにする
                final String newName = _sThis().makeNewName(context.getString(getItemBaseNameResId()));
                // The proposed name comes from makeNewName on the localized base name, and it is
                // used again in OK if the user clears the field.
                nameEdit.setText(newName);


                if (noSpinner != null) {
                    final SpinnerAdapter settingNoAdapter = createSettingNoAdapter(context);
                    noSpinner.setAdapter(settingNoAdapter);
                    // Positions the number spinner on the entry whose int matches the number that
                    // makeNewName("1") proposes. This requires the adapter from
                    // createSettingNoAdapter to be an IntStringPairArrayAdapter.
                    final String newNo = _sThis().makeNewName("1").trim();
                    noSpinner.setSelection(((IntStringPairArrayAdapter) noSpinner.getAdapter()).getPosition(StringHelper.intOf(newNo)));
                }

                if (armTypeSpinner != null) {
                    armTypeSpinner.setAdapter(App.RobotArmType.createArrayAdapter(context, 0));
                }

                // Names pass RobotInputStringFilter and are capped at 63 characters, the same as
                // in the rename dialog.
                InputFilter[] filters = new InputFilter[2];
                filters[0] = new RobotInputStringFilter();
                filters[1] = new InputFilter.LengthFilter(63);
                nameEdit.setFilters(filters);

                initCreateNewLayout(layout);

                data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // A blank name, including whitespace only, falls back to the proposed
                        // name. A layout without a number or arm spinner yields "" or -1 for that
                        // value.
                        String modifiedName = nameEdit.getText().toString().trim();
                        if (modifiedName.trim().isEmpty()) {
                            modifiedName = newName;
                        }
                        int armNo;
                        if (armTypeSpinner != null) {
                            armNo = ((IntStringPair) armTypeSpinner.getSelectedItem()).getInt();
                        } else {
                            armNo = -1;
                        }
                        // The subclass builds the item, and it is then attached to the folder
                        // found again from the fragment path. The duplicate check below needs the
                        // name the item ends up with.
                        I newItem = createItem(layout, (noSpinner != null) ? ((IntStringPair) noSpinner.getSelectedItem()).toString() : "", modifiedName, armNo);
                        newItem.setParent((BatchFolder) getParentComponent(getFragmentPath()));
                        Log.d(BatchSettingFragment_ListBase.this.getClass().getSimpleName(), "newItem().getParentPath() = " + newItem.getParentPath());
                        Log.d(BatchSettingFragment_ListBase.this.getClass().getSimpleName(), "newItem().getPath() = " + newItem.getParent());

                        ArrayList<I> list = new ArrayList<I>();
                        list.add(newItem);
                        // On a duplicate name a message box is shown and nothing is added. OK
                        // still returns true in every branch.
                        if (isNameDuplicate(list)) {
                            AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new, getString(getDuplicateErrorMsgResourceId()));
                        } else {
                            // editNewItemFromView can read further fields from the layout, and
                            // returns false to stop the add.
                            if (editNewItemFromView(layout, newItem)) {
                                doAddItemAndRefreshList(newItem, R.string.action_name_new);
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

    protected void doAddItemAndRefreshList(I newItem, int alertTitle) {
        // Inserts right after the remembered folder index. With no prior selection (-1) that is
        // index 0. All state is reached through _sThis().
        _sThis().mOrignalListPosi++;
        _sThis().addItem(_sThis().mOrignalListPosi, newItem);
        _sThis().mSelectedComp = newItem;
        // The new item is selected before sorting, so its adapter index can be found again
        // afterwards.
        if (!_sThis().sortByUser()) {
            Collections.sort(_sThis().getItems(), getItemComparator());
        }
        _sThis().mSelectedItem = _sThis().getItems().indexOf(_sThis().mSelectedComp);
        App.getBatches().setChanged(newItem);
        _sThis().refreshList();
        sThis().getActivity().invalidateOptionsMenu();
    }

    @LayoutRes
    protected int getLayoutForEditName() {
        return R.layout.fragment_alert_edit;
    }

    /**
     * 新たに作成されたアイテムの情報を、編集中のレイアウトから吸い上げる編集対象のリストへの追加前に呼び出される
     *
     * @param layout    インフレート済みのレイアウト
     * @param createdItem 作成された新しいアイテム
     * @return true アイテムを編集対象リストへ追加する
     */
    protected boolean editNewItemFromView(View layout, I createdItem) {
        return true;
    }

    protected void initCreateNewLayout(View layout) {
    }

    protected void initEditLayout(View layout, I targetItem) {
    }

    protected void renameItemWithAlert() {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = getRenameItemDialogTitleRes();
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            @Override
            public View onCreateView(final Context context, AlertHelperDialogData data) {
                LayoutInflater inflator = LayoutInflater.from(context);
                final View layout = inflator.inflate(getLayoutForEditName(), null);

                ((TextView) layout.findViewById(R.id.alert_edit_caption)).setText(R.string.batch_setting_name);
                // The edit layout may name its field either alert_edit or alert_title_edit. The
                // other id is tried when the first one is absent.
                EditText editViewMayNull = ((EditText) layout.findViewById(R.id.alert_edit));
                final EditText editView;
                if (editViewMayNull == null) {
                    editView = (EditText) layout.findViewById(R.id.alert_title_edit);
                } else {
                    editView = editViewMayNull;
                }
                // Prefills the current name of the selected item, which must be non-null when the
                // dialog opens. The rename menu action checks this.
                editView.setText(_sThis().mSelectedComp.getName());
                InputFilter[] filters = new InputFilter[2];
                filters[0] = new RobotInputStringFilter();
                filters[1] = new InputFilter.LengthFilter(63);
                editView.setFilters(filters);

                initEditLayout(layout, _sThis().mSelectedComp);

                data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        final String modifiedName = editView.getText().toString().trim();
                        // An empty name leaves the item unchanged and only logs it.
                        if (modifiedName.trim().isEmpty()) {
                            Log.d(BatchSettingFragment_ListBase.this.getClass().getSimpleName(), "name edit is empty. modify item will be skipped.");
                        } else {
                            // Looks the new name up among the folder's items to tell three cases
                            // apart: the item's own name, another item's name, or a free name.
                            BatchComponent existComp = getItems().getByName(modifiedName);
                            if (existComp != null) {
                                if (existComp == _sThis().mSelectedComp) {
                                    // Keeping the same name saves only when a subclass opts in
                                    // through saveItemIfNameNotChanged. That lets it store the
                                    // other fields edited in the layout.
                                    if (saveItemIfNameNotChanged()) {
                                        if (!doChangeItemNameAndRefreshList(_sThis().mSelectedComp, modifiedName, layout)) {
                                            // doChangeItemNameがfalseを返しても処理を行わずにそのままとする
                                        }
                                    }
                                } else {
                                    // A name held by another item is refused with a message, and
                                    // nothing changes.
                                    AlertHelper.showMessageBox(_sThis().getFragmentManager(), R.string.action_name_rename, _sThis().getString(R.string.msg_alert_failed_to_rename_dupulicated_name));
                                }
                            } else {
                                if (!doChangeItemNameAndRefreshList(_sThis().mSelectedComp, modifiedName, layout)) {
                                    // doChangeItemNameがfalseを返しても処理を行わずにそのままとする
                                }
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

    @StringRes
    protected int getRenameItemDialogTitleRes() {
        return R.string.action_name_rename;
    }

    protected boolean saveItemIfNameNotChanged() {
        return false;
    }

    /**
     * 名前変更後にリストの更新と再描画を行う処理 名前以外の変更に対応するためレイアウトをアラート画面のものとする
     *
     * @param targetItem 変更対象アイテム
     * @param newName    変更後の名前
     * @param layout     編集中のアラート画面ビューレイアウト（名前以外に変更対象がある場合はトラバースしてださい）
     * @return true アイテムの更新を行う
     */
    @CallSuper
    protected boolean doChangeItemNameAndRefreshList(I targetItem, String newName, View layout) {
        // Subclasses that override this must call this version, which renames, re-sorts, re-finds
        // the selection and marks the item changed. The layout is passed so overrides can read
        // other edited fields.
        targetItem.setName(newName);
        if (!_sThis().sortByUser()) {
            Collections.sort(_sThis().getItems(), getItemComparator());
        }
        // Renaming can change the sort order, so the adapter index of the selection is looked up
        // again.
        _sThis().mSelectedItem = _sThis().getItems().indexOf(_sThis().mSelectedComp);
        App.getBatches().setChanged(_sThis().mSelectedComp);
        _sThis().refreshList();
        return true;
    }

    protected void removeItemsWithAlert(final List<I> removeList, int dialogCaptionResId, int dialogMessageResId, final Runnable beforeRemove) {
        String msg = getString(dialogMessageResId);
        String unit = getString(R.string.batch_unit);
        // The count is added only for more than one item. For example, 3 items give the message
        // plus "\n(3 " + unit + ")".
        if (removeList.size() > 1) {
            msg = msg + "\n(" + String.valueOf(removeList.size()) + " " + unit + ")";
        }
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = dialogCaptionResId;
        data.message = msg;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;

        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

            @Override
            public boolean onClick(AlertHelperDialogData data) {
                // Removal happens only on OK. Cancel leaves the folder and the work list
                // untouched.
                if (removeList != null) {
                    doRemoveItems(removeList, beforeRemove);
                }
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    protected void doRemoveItems(final List<I> removeList, final Runnable beforeRemove) {
        // The optional step runs before removal, so cut copies the items into the work list while
        // they still exist.
        if (beforeRemove != null) {
            beforeRemove.run();
        }
        // Items are removed by object, so positions shifting during the loop do not matter.
        for (I comp : removeList) {
            _sThis().getItems().remove(comp);
        }
        _sThis().setChangedFlagOfFolder();
        // After a delete nothing is selected, and every selection index is reset to -1.
        _sThis().mSelectedComp = null;
        _sThis().mSelectedItem = -1;
        _sThis().mOrignalListPosi = -1;
        _sThis().refreshList();
        sThis().getActivity().invalidateOptionsMenu();
    }

    //endregion

    public class BatchComponentFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // As an android.widget.Filter, this runs on a worker thread, and publishResults runs
            // on the main thread.
            return doFilter(constraint);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<I> filtered = (ArrayList<I>) results.values;
            // Finds the selection again within the filtered list. An item hidden by the search
            // gives INVALID_POSITION, and the selection is then dropped.
            if (mSelectedComp != null) {
                mSelectedItem = filtered.indexOf(mSelectedComp);
            }
            if (mSelectedItem == AdapterView.INVALID_POSITION) {
                mSelectedComp = null;
            }
            // In multiple choice mode the checked items are read before clearChoices erases them,
            // and they are checked again by object in the new list.
            ArrayList<I> checkedComps = (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE)
                    ? null : mAdapter.getCheckdItems();
            mListView.clearChoices();
            if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                if (mSelectedComp != null) {
                    mListView.setItemChecked(mSelectedItem, true);
                    // Scrolls so the row above the chosen one is at the top, which leaves the
                    // chosen row in view.
                    mListView.setSelection(mSelectedItem - 1);
                }
            } else {
                AppHelper.setItemsChecked(mListView, filtered, checkedComps);
            }
            // The adapter is emptied and refilled with the filtered items, and is then marked
            // invalidated. The main activity's menu is rebuilt to match the new selection.
            mAdapter.notifyDataSetChanged();
            mAdapter.clear();

            mAdapter.addAll(filtered);

            mAdapter.notifyDataSetInvalidated();
            App.getMainActivity().invalidateOptionsMenu();
        }

        public FilterResults doFilter(CharSequence constraint) {
            // Lowercases the search text. getFilteredList lowercases it again, which has no
            // further effect.
            String s = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            ArrayList<I> items = getFilteredList(s);
            result.count = items.size();
            result.values = items;
            return result;
        }

        public BatchFolder.ItemList<I> getFilteredList(CharSequence constraint) {
            String s = constraint.toString().toLowerCase();
            BatchFolder.ItemList<I> result = new BatchFolder.ItemList<I>();
            SearchDataFolder1 searchData = App.getSetting().getSetting().folder1SearchSetting;
            // With no search text and an empty search setting, every item is copied as is. Copies
            // are taken while locked on the item list, so filtering on the worker thread never
            // iterates the live list.
            if (TextUtils.isEmpty(s) && searchData.isFilterEmpty()) {
                synchronized (getItems()) {
                    ArrayList<I> items = new ArrayList<I>();
                    items.addAll(getItems());
                    result.addAll(items);
                }
            } else {
                ArrayList<I> filteredItems = new ArrayList<I>();
                ArrayList<I> srcItems;
                // Only the copy step is locked. The matching below runs on the snapshot without
                // holding the lock.
                synchronized (getItems()) {
                    srcItems = new ArrayList<I>(getItems());
                }
                for (I m : srcItems) {
                    // Matching is a case-insensitive substring test on the item's toString. For
                    // example, "Ab" keeps an item shown as "Tab1". With empty text every item
                    // passes.
                    if (TextUtils.isEmpty(s) || m.toString().toLowerCase().contains(s)) {
                        filteredItems.add(m);
                    }
                }
                result.addAll(filteredItems);
            }
            return result;
        }

    }

    private void refreshList() {
        if (mSearchSetting != null)
            mSearchSetting.setBackgroundColor(getResources().getColor(App.getSetting().getSetting().folder1SearchSetting.isFilterEmpty() ? android.R.color.background_light : android.R.color.holo_green_light));
        // Filtering runs asynchronously through the filter that onCreate installed on the adapter.
        // The selection and the rows are updated only when publishResults runs.
        mAdapter.getFilter().filter(mSearchText);
    }
}
