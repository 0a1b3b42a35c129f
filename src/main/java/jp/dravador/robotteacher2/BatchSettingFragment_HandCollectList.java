/*
 * Shows the hand-collect settings held by the level-1 batch folder at this fragment's path as a
 * list. The user can select one setting or several, then create, cut, copy, paste or delete them
 * through the options and context menus. onCreate restores the selection state and builds an
 * adapter over the folder's handCollectList, and initView attaches that adapter to the list view.
 * Menu actions change the folder and record the changes through App.getBatches(), then call
 * refreshList to bring the list back in step. The row index mSelectedItem and the object
 * mSelectedComp are kept paired, and refreshList always derives the object from the index. Dialog
 * callbacks reach the live fragment through _sThis() instead of the instance that opened them.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingHandCollect;
import jp.dravador.robotteacher2.project.HandSelectAdapater;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

/**
 * Registers itself as the list's item click listener, so taps on rows arrive in onItemClick here.
 */
public class BatchSettingFragment_HandCollectList extends BatchSettingFragmentBase implements AdapterView.OnItemClickListener {
    /**
     * These bundle keys are written by onSaveInstanceState and read back in onCreate, so the two
     * places must keep the same names.
     */
    private static final String ARG_SELECTED_POSITION = "SelectedPosition";
    private static final String ARG_SELECTEDITEM = "SelectedItem";
    private static final String ARG_CHOISEMODE = "choicemode";

    /**
     * The static block runs register once, when the class is first initialised;
     * MULTISTACK_CLASSNAME from this helper is what getMultiStackClassName and
     * onGetFragmentClassName return.
     */
    public static final FragmentUtilBase<BatchSettingFragment_HandCollectList> UTIL = new BatchSettingFragmentUtilBase<>(BatchSettingFragment_HandCollectList.class);
    static {
        UTIL.register();
    }

    private AbsListView mListView = null;
    private HandSelectAdapater<BatchComponent> mAdapter = null;
    private BatchFolderLevel1 mCurrentFolder = null;
    /**
     * First visible row of the list, saved in updateFromView and restored in updateToView to bring
     * back the scroll position.
     */
    private int mSelectedPosition = 0;
    /**
     * Index of the selected row in handCollectList, or INVALID_POSITION (-1) when nothing is
     * selected; mSelectedComp is the object at this index.
     */
    private int mSelectedItem = ListView.INVALID_POSITION;
    private int mChoiceMode = ListView.CHOICE_MODE_SINGLE;
    private BatchItemInfo_SettingHandCollect mSelectedComp = null;

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    public BatchSettingFragment_HandCollectList() { }
    /**
     * The lint check is suppressed because this constructor takes arguments; the bundle is passed
     * to the base class.
     */
    @SuppressLint("ValidFragment")
    public BatchSettingFragment_HandCollectList(Bundle args) { super(args); }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }
    
    /**
     * Looks up the current instance of this class through sThis and casts it; dialog callbacks use
     * it so they act on the fragment that is showing now.
     */
    protected static BatchSettingFragment_HandCollectList _sThis() { return (BatchSettingFragment_HandCollectList) sThis(BatchSettingFragment_HandCollectList.class); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only if present, so any value missing from the bundle keeps its field
        // default: top row, no selection, single choice.
        Bundle  arg = App.chooseFragmentBundle(this, savedInstanceState);
        if(arg != null) {
            if(arg.containsKey(ARG_SELECTED_POSITION))      mSelectedPosition   = arg.getInt(ARG_SELECTED_POSITION);
            if(arg.containsKey(ARG_SELECTEDITEM))           mSelectedItem       = arg.getInt(ARG_SELECTEDITEM);
            if(arg.containsKey(ARG_CHOISEMODE))             mChoiceMode         = arg.getInt(ARG_CHOISEMODE);
        }
        
        // The cast assumes the fragment path resolves to a level-1 folder, and the adapter is
        // given that folder's handCollectList itself.
        mCurrentFolder = (BatchFolderLevel1)App.getBatches().getRoot().getByPath(getFragmentPath(), App.CompType.ITEMS);
        ArrayList<BatchComponent> searchAreas = mCurrentFolder.handCollectList;
        mAdapter = new HandSelectAdapater<BatchComponent>(getActivity(), R.layout.listview_handsetting, searchAreas);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SELECTED_POSITION, mSelectedPosition);
        outState.putInt(ARG_SELECTEDITEM, mSelectedItem);
        outState.putInt(ARG_CHOISEMODE, mChoiceMode);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_list_hand_collect_settings;
    }

    @Override
    protected int getSettingStringId() {
        return R.string.hand_collect_setting;
    }

    @Override
    protected void initView(final View container) {        
        mListView = (AbsListView) container.findViewById(android.R.id.list);
        // The restored choice mode is applied before the adapter is set, so rows are drawn with
        // the right checkable behaviour.
        mListView.setChoiceMode(mChoiceMode);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mAdapter.noticeAssigned(mListView);
        registerForContextMenu(mListView);

        // When the list has entries but nothing is selected, the first row is picked:
        // INVALID_POSITION + 1 = -1 + 1 = 0.
        if (!mCurrentFolder.handCollectList.isEmpty() && mSelectedItem < 0)
        	mSelectedItem = ListView.INVALID_POSITION+1;
        // The selected object is captured before sorting and found again afterwards, because
        // sorting moves it; for example, an item at index 2 that sorts first ends up with
        // mSelectedItem 0. With no selection, mSelectedComp stays null and indexOf(null) gives -1.
        if(mSelectedItem >= 0)
        	mSelectedComp = (BatchItemInfo_SettingHandCollect) mCurrentFolder.handCollectList.get(mSelectedItem);
        Collections.sort(mCurrentFolder.handCollectList, new SettingHandsComparator());
        mSelectedItem = mCurrentFolder.handCollectList.indexOf(mSelectedComp);

        refreshList();
    }

    @Override
    protected void updateToView() {
        super.updateToView();

        // Restores the scroll position to the row that was first visible when updateFromView last
        // ran.
        mListView.setSelection(mSelectedPosition);
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();

        // getCheckedItemPosition returns INVALID_POSITION unless the list is in single choice
        // mode, so in multiple mode the saved selection becomes -1.
        mSelectedPosition   = mListView.getFirstVisiblePosition();
        mSelectedItem       = mListView.getCheckedItemPosition();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated batch_folders items come first, then the state-dependent edit actions;
        // every invalidateOptionsMenu call elsewhere rebuilds this menu.
        inflater.inflate(R.menu.batch_folders, menu);
        doCreateMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When doMenuAction does not handle the id, the item passes on to the base class.
        return doMenuAction(item.getItemId()) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A long press makes the pressed row the only checked row and the selection, so the
        // context actions apply to exactly that row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        mListView.clearChoices();
        mListView.setItemChecked(info.position, true);
        mSelectedItem = info.position;
        // Rebuilds the options menu so its cut/copy/delete entries match the new selection.
        getActivity().invalidateOptionsMenu();
        switch(v.getId()) {
        case android.R.id.list:
            mSelectedComp = (BatchItemInfo_SettingHandCollect)getListedItem(mSelectedItem);
            // The header shows the setting label followed by the item's name.
            menu.setHeaderTitle(getString(R.string.hand_collect_setting) + mSelectedComp.name);
            doCreateMenu(menu);
            break;
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return doMenuAction(item.getItemId()) ? true : super.onContextItemSelected(item);
    }

    /**
     * Builds the same edit actions for both the options and the context menu. Cut, copy and delete
     * need a selected item, and paste needs copied hand settings to be held in App.
     */
    private void doCreateMenu(Menu menu) {
        if(mSelectedComp != null) menu.add(Menu.NONE, R.id.action_cut,   Menu.NONE, R.string.action_name_cut);
        if(mSelectedComp != null) menu.add(Menu.NONE, R.id.action_copy,  Menu.NONE, R.string.action_name_copy);
        if(App.isExistCpiedSettigHand()) menu.add(Menu.NONE, R.id.action_paste, Menu.NONE, R.string.action_name_paste);
        if(mSelectedComp != null) menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, R.string.action_name_delete);
    }

    private boolean doMenuAction(int itemId) {
        // Logs the menu action by its resource entry name before handling it.
        App.Diagnostics.addLog(false, true, false, 0, getClass().getSimpleName() + "/Menu/" + getResources().getResourceEntryName(itemId));
        // Derives the object from the current index again, so every action below uses the row the
        // index points at.
        mSelectedComp = (BatchItemInfo_SettingHandCollect)getListedItem(mSelectedItem);
        switch(itemId) {
        case R.id.action_new:
            {
                // A folder holds at most 99 hand settings. Returning false here lets the base
                // handler see the item as well.
                if(mCurrentFolder.handCollectList.size() >= 99) {
                    AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_new,
                        getString(R.string.msg_alert_show_handsetting_overflow));
                    return false;
                }
                if(App.getBatches().isOverLimit()){
                    AlertHelper.showMessageBox(
                            getFragmentManager(),
                            R.string.action_name_new,
                            getString(R.string.msg_alert_data_count_limit_over));
                    return true;
                }
                newItemWithAlert();
            }
            return true;
        case R.id.action_choicemode:
            {
                // Switching to multiple choice clears the selection; switching back keeps whatever
                // index multiple mode left behind.
                if(mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                    mChoiceMode = ListView.CHOICE_MODE_MULTIPLE;
                    mSelectedComp = null;
                    mSelectedItem = ListView.INVALID_POSITION;
                } else {
                    mChoiceMode = ListView.CHOICE_MODE_SINGLE;
                }
                mListView.setChoiceMode(mChoiceMode);
                refreshList();
    
                getActivity().invalidateOptionsMenu();
            }
            return true;
        case R.id.action_cut:
            {
                if(mSelectedComp == null) break;
                // Cut acts on the adapter's checked items rather than only on mSelectedComp, and
                // asks for confirmation before anything is removed.
                List<BatchItemInfo_SettingHandCollect> cutItems = mAdapter.getCheckdItems();
                if(cutItems.size() > 0) {
                    cutItemsWithAlert(cutItems);
                }
                getActivity().invalidateOptionsMenu();
            }
            return true;
        case R.id.action_copy:
            {
                if(mSelectedComp == null) break;
                // In single mode only the selected item is copied; in multiple mode every checked
                // item is.
                if(mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                    App.setSettingHandClone(mSelectedComp);
                } else {
                    ArrayList<BatchItemInfo_SettingHandCollect> comps = mAdapter.getCheckdItems();
                    App.setSettingHandClone(comps);
                }
                getActivity().invalidateOptionsMenu();
            }
            return true;
        case R.id.action_paste:
            {
                // Paste runs four checks in order: the 99-item cap, the global limit, the
                // projected data count, and duplicate settings. For example, 97 existing settings
                // plus 3 pasted gives 100, which is refused.
                ArrayList<BatchItemInfo_SettingHandCollect> settingHands = App.createCopiedSettingHand();
                if(mCurrentFolder.handCollectList.size() + settingHands.size() > 99) {
                    AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_paste,
                        getString(R.string.msg_alert_show_handsetting_overflow));
                    return false;
                }
                if(App.getBatches().isOverLimit()){
                    AlertHelper.showMessageBox(
                            getFragmentManager(),
                            R.string.action_name_paste,
                            getString(R.string.msg_alert_data_count_limit_over));
                    return true;
                }
                // Each pasted setting counts as one plus its own data count; for example, two
                // settings with counts 3 and 4 give 2 + 3 + 4 = 9.
                int dataCount = settingHands.size();
                for(BatchComponent comp : settingHands){
                    dataCount += comp.getDataCount();
                }
                if(App.getBatches().isOverLimitWithAddData(dataCount)){
                    AlertHelper.showMessageBox(
                            getFragmentManager(),
                            R.string.action_name_paste,
                            getString(R.string.msg_alert_data_count_will_limit_over));
                    return true;
                }
                if(mCurrentFolder.isDuplicateHandSetting(settingHands)) {
                    AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_paste,
                        getString(R.string.msg_alert_show_handsetting_duplicate));
                    return false;
                }
                // Each setting is inserted just after the previous one, starting after the current
                // selection; with no selection (-1), the first lands at index 0. The final sort
                // reorders them anyway, and the index is then set to the last pasted setting.
                for(BatchItemInfo_SettingHandCollect newSettingHand : settingHands) {
                    ++mSelectedItem;
                    mCurrentFolder.add(mSelectedItem, newSettingHand, App.CompType.HAND_COLLECT_SETTING);
                    mSelectedComp = newSettingHand;
                    App.getBatches().updateModifiedDate(mSelectedComp);
                }
                // All pasted settings are committed together, after the loop.
                App.getBatches().commitChanges();
                Collections.sort(mCurrentFolder.handCollectList, new SettingHandsComparator());
                mSelectedItem = mCurrentFolder.handCollectList.indexOf(mSelectedComp);
                refreshList();
    
                getActivity().invalidateOptionsMenu();
            }
            return true;
        case R.id.action_delete:
            {
                if(mSelectedComp == null) break;
                // The checked items are copied into a BatchComponent list to match the parameter
                // type of removeItemsWithAlert.
                List<BatchComponent> removeList = new ArrayList<BatchComponent>();
                List<BatchItemInfo_SettingHandCollect> checkedHandSettings = mAdapter.getCheckdItems();
                for(BatchItemInfo_SettingHandCollect checkedHandSetting : checkedHandSettings) {
                    removeList.add(checkedHandSetting);
                }
                if(removeList.size() > 0) {
                    removeItemsWithAlert(removeList);
                }
            }
            return true;
        }
        
        // Unknown ids, and cut/copy/delete with nothing selected, fall through here and report the
        // action as not handled.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        App.Diagnostics.addLog(false, true, false, 0, getClass().getSimpleName() + "/Select/" + mListView.getItemAtPosition(position));
        // invalidateViews redraws the rows so the checked look follows the tap.
        mSelectedItem = position;
        mListView.invalidateViews();

        getActivity().invalidateOptionsMenu();
        // In single mode the first tap on a row selects it, and a second tap on the same object
        // opens its detail screen; the objects are compared by reference.
        if(mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
            if(mSelectedComp != getListedItem(position)){
                mSelectedComp = (BatchItemInfo_SettingHandCollect)getListedItem(position);
            } else {
                transactionToNextLevel(mSelectedComp);
            }        
        } else {
            BatchComponent comp = getListedItem(position);
            List<BatchItemInfo_SettingHandCollect> list = mAdapter.getCheckdItems();
            // In multiple mode the tap has already toggled the row. If nothing is checked, the
            // selection clears. If the tapped row is checked, it becomes the selection. If it was
            // just unchecked, the last checked item takes over.
            if(list.size() == 0) {
                mSelectedComp = null;
            } else if(list.contains(comp)) {
                mSelectedComp = (BatchItemInfo_SettingHandCollect)comp;
            } else {
                mSelectedComp = list.get(list.size()-1);
            }
            // The index is recomputed from the adapter's list, so it stays paired with
            // mSelectedComp.
            mSelectedItem = mAdapter.getItemList().indexOf(mSelectedComp);
            getActivity().invalidateOptionsMenu();
        }
    }

    private BatchComponent getListedItem(int position) {
        // Returns null for a negative index or one past the end; with 3 rows, position 3 gives 3 <
        // 1 + 3, which is true, so null.
        return position < 0  || mAdapter.getCount() < 1 + position ? null : mAdapter.getItem(position);
    }

    private void transactionToNextLevel(BatchComponent child) {
        // The page being left is pushed onto the current multi-stack before it is replaced.
        App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
        PathList targetPath = child.getPath();

        // The detail fragment is built from the child's path and replaces the container content
        // with a slide-from-right animation.
        Fragment next = BatchSettingFragment_HandCollect.UTIL.newInstance(targetPath);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
        ft.replace(R.id.container, next);
        ft.commit();
    }

    /**
     * アラート表示付きで 新規ハンド設定を入力する。
     */
    private void newItemWithAlert() {
        // The dialog view is built lazily in onCreateView. The OK listener is assigned inside that
        // method because it has to read the widgets inflated there.
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_new;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, AlertHelperDialogData data) {
                final EditText nameEdit;
                final Spinner noSpinner;
                final Spinner armTypeSpinner;
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.fragment_alert_edit_new_setting_hand, null);
                noSpinner = (Spinner)layout.findViewById(R.id.alert_handsetting_no_spinner);
                nameEdit = (EditText)layout.findViewById(R.id.alert_title_edit);
                armTypeSpinner = (Spinner)layout.findViewById(R.id.alert_target_arm_spinner);

                // Proposes a setting number by asking the folder for a new name seeded with "1".
                // The trimmed text is parsed with StringHelper.intOf and preselected in the number
                // spinner.
                String newNo = _sThis().mCurrentFolder.makeNewName("1", App.CompType.HAND_COLLECT_SETTING).trim();
                noSpinner.setAdapter(CommConstants.HandSetting.createArrayAdapter(context));
                noSpinner.setSelection(((IntStringPairArrayAdapter)noSpinner.getAdapter()).getPosition(StringHelper.intOf(newNo)));
                armTypeSpinner.setAdapter(App.RobotArmType.createArrayAdapter(context,0));

               	// The name accepts only characters passed by RobotInputStringFilter, up to 63
               	// characters.
               	InputFilter[] filters = new InputFilter[] {
                        new RobotInputStringFilter(),
                        new InputFilter.LengthFilter(63)
                };
            	nameEdit.setFilters(filters);

            	data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        final String modifiedName = nameEdit.getText().toString().trim();
                        BatchItemInfo_SettingHandCollect newItem = new BatchItemInfo_SettingHandCollect();
                        // The setting's name is the text of the chosen number entry. The edit text
                        // supplies handCollectName, and the arm spinner supplies the arm number.
                        newItem.name = ((IntStringPair)noSpinner.getSelectedItem()).getString();
                        newItem.handCollectName = modifiedName;
                        newItem.nRobotArmNo = ((IntStringPair)armTypeSpinner.getSelectedItem()).getInt();
                        ArrayList<BatchItemInfo_SettingHandCollect> list = new ArrayList<BatchItemInfo_SettingHandCollect>();
                        list.add(newItem);
                        // A setting that duplicates an existing one is refused with a message, and
                        // the list is left unchanged.
                        if(_sThis().mCurrentFolder.isDuplicateHandSetting(list)) {
                            AlertHelper.showMessageBox(
                                getFragmentManager(),
                                R.string.action_name_new,
                                getString(R.string.msg_alert_show_handsetting_duplicate));
                        } else {
                            //リスト更新
                            _sThis().mSelectedItem++;
                            // Inserts the setting after the current selection, then sorts the list
                            // and finds the new setting's index again.
                            _sThis().mCurrentFolder.add(_sThis().mSelectedItem, newItem, App.CompType.HAND_COLLECT_SETTING);
                            _sThis().mSelectedComp = newItem;
                            Collections.sort(_sThis().mCurrentFolder.handCollectList, new SettingHandsComparator());
                            _sThis().mSelectedItem = _sThis().mCurrentFolder.handCollectList.indexOf(_sThis().mSelectedComp);
                            //変更を反映
                            App.getBatches().setChanged(newItem);
                            _sThis().refreshList();
                            sThis().getActivity().invalidateOptionsMenu();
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
     * 警告表示付きで一つ以上のアイテムを切り取る。
     * @param cutItems
     */
    private void cutItemsWithAlert(final List<BatchItemInfo_SettingHandCollect> cutItems) {
        // When more than one item is cut, the item count and unit are appended to the message; for
        // example, 3 items add "(3 " plus the unit text on a new line.
        String msg = getString(R.string.msg_alert_cut);
        if(cutItems.size() > 1) {
            msg += String.format("\n(%d %s）", cutItems.size(), getString(R.string.batch_unit));
        }

        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_cut;
        data.message = msg;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                if(cutItems != null) {
                    // The items are put on the copy clipboard before they are removed, so a cut
                    // can be followed by a paste.
                    App.setSettingHandClone(cutItems);
    
                    for(BatchComponent comp : cutItems) {
                        // The level-1 folder is fetched before removal, so its modified date can
                        // still be updated once the item is gone.
                        BatchComponent folderLevel1 = ((BatchItemInfoBase)comp).getLevel1Folder();
                        _sThis().mCurrentFolder.remove(comp, App.CompType.HAND_COLLECT_SETTING);
                        App.getBatches().updateModifiedDate(folderLevel1);
                    }
                    App.getBatches().commitChanges();
                    // The selection is cleared because the selected item may be among the removed
                    // ones.
                    _sThis().mSelectedComp = null;
                    _sThis().mSelectedItem = ListView.INVALID_POSITION;
                    _sThis().refreshList();
                    sThis().getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * 警告表示付きで一つ以上のアイテムを削除する。
     * @param removeList
     */
    private void removeItemsWithAlert(final List<BatchComponent> removeList) {
        // Like the cut dialog, the message gains a count line only when more than one item is
        // removed.
        String msg = getString(R.string.msg_alert_remove);
        final String unit = getString(R.string.batch_unit);
        if(removeList.size() > 1) {
            msg += "\n(" + String.valueOf(removeList.size()) + " " + unit + ")";
        }

        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_delete;
        data.message = msg;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                if(removeList != null) {

                    for (BatchComponent comp : removeList) {
                        BatchComponent folderLevel1 = ((BatchItemInfoBase) comp).getLevel1Folder();
                        // Each item is removed through its own parent, not through mCurrentFolder.
                        comp.getParent().remove(comp, App.CompType.HAND_COLLECT_SETTING);
                        App.getBatches().updateModifiedDate(folderLevel1);
                    }
                    App.getBatches().commitChanges();
                    _sThis().mSelectedComp = null;
                    _sThis().mSelectedItem = ListView.INVALID_POSITION;
                    _sThis().refreshList();
                    sThis().getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    private void refreshList() {
        // Rebuilds mSelectedComp from mSelectedItem, so an out-of-range index leaves the selection
        // null.
        mSelectedComp = (BatchItemInfo_SettingHandCollect)getListedItem(mSelectedItem);
        mListView.clearChoices();

        // Only single mode re-checks the selected row. The list then scrolls so the row above it
        // is at the top; for example, index 5 puts row 4 first.
        if(mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
            mListView.setItemChecked(mSelectedItem, true);
            mListView.setSelection(mSelectedItem-1);
        }
        // Tells the adapter the list data may have changed, so rows are redrawn after sorting,
        // insertion or removal.
        mAdapter.notifyDataSetChanged();
    }
}
