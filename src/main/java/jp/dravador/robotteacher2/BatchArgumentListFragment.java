/*
 * Shows the ArgumentData entries of one batch step as a list and lets the user add, rename,
 * reorder, cut, copy, paste and delete them; a second tap on an entry opens it in a detail screen.
 * The entries arrive in the fragment bundle built by UTIL.createBundleFor and live in the field
 * work, which the adapter wraps. Each editing action changes work, renumbers argumentNo through
 * updateArgumentListIndex, then calls refreshList to re-check the selected row and redraw. The
 * dialog callbacks reach the fragment mostly through _sThis() rather than the enclosing reference.
 * writeValuesToBundleForParentFragment hands the edited list back to the parent screen, and
 * sub-program call steps get neither an options menu nor a context menu.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.MultiStackManager;
import jp.dravador.robotteacher2.project.ArgumentData;
import jp.dravador.robotteacher2.project.ArgumentDataArrayAdapter;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

/**
 * Holds the selection as an index (mSelectedItem) and an object (mSelectedArg), and keeps the two
 * in step after every action; most menu decisions test mSelectedArg for null and read the
 * adapter's checked-item count.
 */
public class BatchArgumentListFragment extends BatchSettingFragmentBase implements AdapterView.OnItemClickListener, MultiStackManager.ReturnableMultiStackFragment {
    private static final String ARG_SELECTED_POSITION = "SelectedPosition";
    private static final String ARG_SELECTEDITEM = "SelectedItem";
    private static final String ARG_CHOISEMODE = "choicemode";
    private static final String ARG_ARGUMENT_LIST_NO = "ArgumentListNo";
    private static final String ARG_BATCH_ITEM_INFO_STEP_TYPE = "BatchItemInfoStepType";
    public static final String BUNDLE_KEY_WORK_LIST = "BUNDLE_KEY_WORK_LIST";
    private static final String BUNDLE_KEY_ROBOT_ARM = "BUNDLE_KEY_ROBOT_ARM";
    public static final String BUNDLE_MASTER_MACROPG_ID = "BUNDLE_MASTER_MACROPG_ID";

    /**
     * Option order is fixed: work list, master macro program id, robot arm number as Integer, then
     * an optional step type. Fewer than three options throws an index exception. A null arm number
     * fails when it is unboxed for putInt.
     */
    public static final FragmentUtilBase<BatchArgumentListFragment> UTIL  = new BatchSettingFragmentUtilBase<BatchArgumentListFragment>(BatchArgumentListFragment.class){
        @Override
        protected Bundle createBundleFor(PathList fragmentPathList, Object... option ) {
            Bundle bundle = super.createBundleFor(fragmentPathList);
            ArrayList<ArgumentData> work = (ArrayList<ArgumentData>) option[0];
            String masterMacroPgId = (String) option[1];
            Integer robotArmNo = (Integer) option[2];
            if (option.length >= 4) {
                // The cast from Object unboxes an Integer. The step type is stored only when a
                // fourth option is passed; otherwise onCreate keeps the NORMAL_STEP default.
                int stepType = (int) option[3];
                bundle.putInt(ARG_BATCH_ITEM_INFO_STEP_TYPE, stepType);
            }
            bundle.putSerializable(BUNDLE_KEY_WORK_LIST, work);
            bundle.putString(BUNDLE_MASTER_MACROPG_ID, masterMacroPgId);
            bundle.putInt(BUNDLE_KEY_ROBOT_ARM, robotArmNo);
           return bundle;
        }

    };
    static {
        // Runs once, when the class is first initialized, so UTIL is registered before any
        // instance is requested.
        UTIL.register();
    }

    private AbsListView mListView = null;
    private ArgumentDataArrayAdapter<ArgumentData> mAdapter = null;
    /**
     * Read from the bundle in onCreate and forwarded unchanged to the detail fragment opened by
     * transactionToNextLevel.
     */
    private int mRobotArmNo = 1;
    private ArrayList<ArgumentData> work = null;
    private String mMasterPgId = "";

    /**
     * First visible row of the list, saved by updateFromView and restored by updateToView to keep
     * the scroll position.
     */
    private int mSelectedPosition = 0;
    /**
     * Index of the selected row in work, or -1 when nothing is selected; new and pasted entries
     * are inserted right after it.
     */
    private int mSelectedItem = -1;
    private int mChoiceMode = ListView.CHOICE_MODE_SINGLE;

    /**
     * Entry at mSelectedItem. onItemClick compares it by reference to tell a first tap from a
     * second tap on the same row.
     */
    private ArgumentData mSelectedArg = null;
    private App.BatchItemInfoStepType mStepType = App.BatchItemInfoStepType.NORMAL_STEP;

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    protected static BatchArgumentListFragment _sThis() {
        return (BatchArgumentListFragment) sThis(BatchArgumentListFragment.class);
    }

    /**
     * デフォルトコンストラクタ
     */
    public BatchArgumentListFragment() {
        super();
    }

    @SuppressLint("ValidFragment")

    public BatchArgumentListFragment(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored selection, choice mode and step type are applied only when their keys are
        // present; otherwise the field defaults stay.
        Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
        if (bundle != null) {
            if (bundle.containsKey(ARG_SELECTED_POSITION)) {
                mSelectedPosition = bundle.getInt(ARG_SELECTED_POSITION);
            }
            if (bundle.containsKey(ARG_SELECTEDITEM)) {
                mSelectedItem = bundle.getInt(ARG_SELECTEDITEM);
            }
            if (bundle.containsKey(ARG_CHOISEMODE)) {
                mChoiceMode = bundle.getInt(ARG_CHOISEMODE);
            }
            if (bundle.containsKey(ARG_BATCH_ITEM_INFO_STEP_TYPE)) {
                mStepType = App.BatchItemInfoStepType.getStepType(bundle.getInt(ARG_BATCH_ITEM_INFO_STEP_TYPE));
            }
        }

        // The work list, arm number and master id are read without key checks, and the loop below
        // iterates work directly, so the bundle must carry the list.
        work = (ArrayList<ArgumentData>) bundle.getSerializable(BUNDLE_KEY_WORK_LIST);
        mRobotArmNo = bundle.getInt(BUNDLE_KEY_ROBOT_ARM);
        mMasterPgId = bundle.getString(BUNDLE_MASTER_MACROPG_ID);

        for (ArgumentData arg : work) {
            Log.d(getClass().getSimpleName(), "onCreate() work item ... " + arg);
        }
        mAdapter = new ArgumentDataArrayAdapter<ArgumentData>(getActivity(), R.layout.listview_argment_name, work);

        // With no restored selection, the first row is selected when there is one. For example,
        // three arguments and no SelectedItem key give mSelectedItem 0. An empty list keeps -1, so
        // getListedItem returns null.
        if (mSelectedItem < 0) {
            if (!work.isEmpty()) {
                mSelectedItem = 0;
            }
        }
        mSelectedArg = getListedItem(mSelectedItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves every key onCreate reads back, including the work list itself and the step type as
        // its int code, so the screen rebuilds with the same data and selection.
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SELECTED_POSITION, mSelectedPosition);
        outState.putInt(ARG_SELECTEDITEM, mSelectedItem);
        outState.putInt(ARG_CHOISEMODE, mChoiceMode);
        outState.putSerializable(BUNDLE_KEY_WORK_LIST, work);
        outState.putString(BUNDLE_MASTER_MACROPG_ID, mMasterPgId);
        outState.putInt(BUNDLE_KEY_ROBOT_ARM, mRobotArmNo);
        outState.putInt(ARG_BATCH_ITEM_INFO_STEP_TYPE, mStepType.getType());

    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_arg_list;
    }

    @Override
    protected void initView(View view) {
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        // The choice mode is set before the adapter is attached. refreshList then re-applies the
        // check for the restored selection.
        mListView.setChoiceMode(mChoiceMode);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mAdapter.noticeAssigned(mListView);
        refreshList();

        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(mListView);
    }

    @Override
    protected int getSettingStringId() {
        return R.string.argument_data_list;
    }

    @Override
    protected void updateToView() {
        super.updateToView();
        mListView.setSelection(mSelectedPosition);
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();
        // In multiple-choice mode getCheckedItemPosition returns INVALID_POSITION (-1), so
        // mSelectedItem falls back to "no selection" there.
        mSelectedPosition = mListView.getFirstVisiblePosition();
        mSelectedItem = mListView.getCheckedItemPosition();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sub-program call steps get no options menu at all. Other steps inflate the fixed items
        // and then add the selection-dependent ones through doCreateMenu.
        if (mStepType != App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP) {
            inflater.inflate(R.menu.batch_position_variable, menu);
            doCreateMenu(menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (doMenuAction(item.getItemId())) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A long press first forces that row to be the only checked and selected one, then
        // rebuilds the options menu, so both menus reflect the pressed row.
        if (mStepType != App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            mListView.clearChoices();
            mListView.setItemChecked(info.position, true);
            mSelectedItem = info.position;
            getActivity().invalidateOptionsMenu();
            switch (v.getId()) {
                case android.R.id.list:
                    mSelectedArg = getListedItem(mSelectedItem);
                    // mSelectedArg comes from the pressed position, which lies inside the adapter,
                    // so the header can use its name.
                    menu.setHeaderTitle(mSelectedArg.getArgumentName());
                    doCreateMenu(menu);
                    break;
                default:
                    break;
            }
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (doMenuAction(item.getItemId())) {
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Move and rename need exactly one checked item. Move up is hidden on the first row and move
     * down on the last; for example, with three entries and mSelectedItem 2 only Move up is added.
     * Paste depends only on whether App holds copied arguments.
     */
    private void doCreateMenu(Menu menu) {
        if ((mSelectedArg != null) && (mAdapter.getCheckdItemsCount() == 1)) {
            if (mSelectedItem > 0) {
                menu.add(0, R.id.action_move_up, 0, R.string.action_name_move_up);
            }
            if (mSelectedItem < (work.size() - 1)) {
                menu.add(0, R.id.action_move_down, 0, R.string.action_name_move_down);
            }
        }

        if ((mSelectedArg != null) && (mAdapter.getCheckdItemsCount() == 1)) {
            menu.add(0, R.id.action_rename, 0, R.string.action_name_rename);
        }

        if (mSelectedArg != null) {
            menu.add(0, R.id.action_cut, 0, R.string.action_name_cut);
        }

        if (mSelectedArg != null) {
            menu.add(0, R.id.action_copy, 0, R.string.action_name_copy);
        }

        if (App.isExistCpiedArguments()) {
            menu.add(0, R.id.action_paste, 0, R.string.action_name_paste);
        }
        if (mSelectedArg != null) {
            menu.add(0, R.id.action_delete, 0, R.string.action_name_delete);
        }
    }

    private boolean doMenuAction(final int menuItemId) {
        // Logs the resource entry name of the chosen item before acting, so every menu choice is
        // recorded even when it changes nothing.
        App.Diagnostics.addLog(false, true, false, 0, UTIL.MULTISTACK_CLASSNAME + "/Menu/" + getResources().getResourceEntryName(menuItemId));
        boolean result = false;
        // mSelectedArg is re-derived from the index first, because the cases below test it and
        // move it.
        mSelectedArg = getListedItem(mSelectedItem);
        switch (menuItemId) {
            case R.id.action_new: {
                // The list is capped at 10 arguments. With 9 entries a new one is allowed (9 + 1 =
                // 10); with 10 an alert is shown instead.
                if ((work.size() + 1) <= 10) {
                    newArgWithAlert();
                    result = true;
                } else {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new,
                            getString(R.string.msg_alert_maximum_number_of_arguments));
                }
                break;
            }
            case R.id.action_choicemode: {
                // Switching to multiple choice drops the selection, since one index cannot
                // describe several checks. Switching back keeps whatever mSelectedItem holds.
                if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                    mChoiceMode = ListView.CHOICE_MODE_MULTIPLE;
                    mSelectedArg = null;
                    mSelectedItem = -1;
                } else {
                    mChoiceMode = ListView.CHOICE_MODE_SINGLE;
                }
                mListView.setChoiceMode(mChoiceMode);
                refreshList();
                getActivity().invalidateOptionsMenu();
                result = true;
                break;
            }
            case R.id.action_move_up: {
                if (mSelectedItem > 0) {
                    // remove(Object) takes the entry out, and it is reinserted one slot lower. For
                    // example, moving C in [A, B, C] gives [A, C, B] with mSelectedItem 1;
                    // argumentNo is then renumbered 1 to 3.
                    this.work.remove(mSelectedArg);
                    this.mSelectedItem--;
                    this.work.add(mSelectedItem, mSelectedArg);
                    updateArgumentListIndex(this.work);
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
                result = true;
                break;
            }
            case R.id.action_move_down: {
                if (mSelectedItem < (this.work.size() - 1)) {
                    // Mirror of move up: for example, moving A in [A, B, C] removes it, raises
                    // mSelectedItem to 1 and gives [B, A, C].
                    this.work.remove(mSelectedArg);
                    this.mSelectedItem++;
                    this.work.add(mSelectedItem, mSelectedArg);
                    updateArgumentListIndex(this.work);
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
                result = true;
                break;
            }
            case R.id.action_rename: {
                if (mSelectedArg != null) {
                    renameItemWithAlert();
                    result = true;
                }
                break;
            }
            case R.id.action_cut: {
                if (mSelectedArg != null) {
                    // Cut acts on every checked item, not only mSelectedArg. The list is removed
                    // only after the user confirms in cutPositionsWithAlert.
                    ArrayList<ArgumentData> cutPositions = mAdapter.getCheckdItems();
                    if (cutPositions.size() > 0) {
                        cutPositionsWithAlert(cutPositions);
                    }
                    getActivity().invalidateOptionsMenu();
                    result = true;
                }
                break;
            }
            case R.id.action_copy: {
                if (mSelectedArg != null) {
                    // Single mode copies just the selected entry; multiple mode copies all checked
                    // entries. Both store clones in App, and the options menu is rebuilt so Paste
                    // can appear.
                    if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                        App.setCopiedArgumentByClone(mSelectedArg);
                    } else {
                        ArrayList<ArgumentData> args = mAdapter.getCheckdItems();
                        App.setCopiedArgumentsByClone(args);
                    }
                    getActivity().invalidateOptionsMenu();
                    result = true;
                }
                break;
            }

            case R.id.action_paste: {
                ArrayList<ArgumentData> args = App.createCopiedArguments();
                // The cap counts the whole paste. For example, 8 entries plus 3 copied exceeds 10,
                // so nothing is pasted and an alert is shown.
                if ((work.size() + args.size()) <= 10) {
                    for (ArgumentData newArg : args) {
                        // Each pasted entry goes right after the previous one. With mSelectedItem
                        // 1 and two entries they land at 2 and 3; with no selection (-1) the first
                        // lands at 0. Each name is made unique against work after the previous
                        // entry was added, so pasted entries cannot clash with each other.
                        this.mSelectedItem++;
                        newArg.argumentName = makePasteArgName(newArg.argumentName);
                        this.work.add(mSelectedItem, newArg);
                        this.mSelectedArg = newArg;
                    }
                    updateArgumentListIndex(this.work);
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                    result = true;
                } else {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_paste,
                            getString(R.string.msg_alert_maximum_number_of_arguments));
                }
                break;
            }
            case R.id.action_delete: {
                if (mSelectedArg != null) {
                    // The checked items are copied into a separate list before the confirmation
                    // dialog, and that dialog removes them from work.
                    ArrayList<ArgumentData> removeList = new ArrayList<ArgumentData>();
                    ArrayList<ArgumentData> checkedArgs = mAdapter.getCheckdItems();
                    for (ArgumentData checkedArg : checkedArgs) {
                        removeList.add(checkedArg);
                    }
                    if (removeList.size() > 0) {
                        removePositionsWithAlert(removeList);
                    }
                    result = true;
                }
                break;
            }
            default: {
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Logs the clicked item's string form, then takes the clicked position as the new
        // selection before either mode is handled.
        App.Diagnostics.addLog(false, true, false, 0, UTIL.MULTISTACK_CLASSNAME + "/Select/" + mListView.getItemAtPosition(position));
        mSelectedItem = position;
        mListView.invalidateViews();
        getActivity().invalidateOptionsMenu();

        // In single mode the first tap on a row only selects it; the reference comparison makes a
        // repeated tap open the detail screen.
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
            if (mSelectedArg != getListedItem(position)) {
                mSelectedArg = getListedItem(position);
            } else {
                // a second tap on the selected item opens it
                transactionToNextLevel(getFragmentPath(), mSelectedItem, this.work, this.mMasterPgId);
            }
        } else {

            // In multiple mode a tap may have unchecked the row. If the tapped entry is still
            // checked it becomes the selection; otherwise the last checked entry does; with none
            // checked the selection is cleared.
            ArgumentData comp = getListedItem(position);
            List<ArgumentData> list = mAdapter.getCheckdItems();
            if (list.size() == 0) {
                mSelectedArg = null;
            } else {
                if (!list.contains(comp)) {
                    comp = list.get(list.size() - 1);
                }
                mSelectedArg = comp;
            }
            // The index is recomputed from the chosen entry, so it becomes -1 when mSelectedArg is
            // null.
            mSelectedItem = mAdapter.getItemList().indexOf(mSelectedArg);
            getActivity().invalidateOptionsMenu();
        }

    }

    /**
     * Returns null for any index outside the adapter. For example, with 3 items positions 0 to 2
     * return entries, while 3 and -1 return null.
     */
    private ArgumentData getListedItem(int position) {
        return (position >= 0) && (mAdapter.getCount() >= (position + 1)) ? mAdapter.getItem(position) : null;
    }

    private void transactionToNextLevel(PathList parentPath, int selected, ArrayList<ArgumentData> work, String masterPgId) {
        // The current fragment is pushed onto the multi-stack before this screen is replaced, so
        // the user can return to it.
        App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment()); // previous page to paused stack

        PathList targetPath = parentPath;
        // The detail screen gets the whole work list, not a copy made here, plus the arm number
        // and step type, and it receives this fragment's path unchanged.
        Fragment next = BatchItemFragment_ArgumentData.UTIL.newInstance(targetPath, work, masterPgId, Integer.valueOf(mRobotArmNo), Integer.valueOf(mStepType.getType()));
        // The selected index is added to the new fragment's arguments, so the detail screen knows
        // which entry of the shared list to edit.
        next.getArguments().putInt(ARG_ARGUMENT_LIST_NO, selected);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
        ft.replace(R.id.container, next);
        ft.commit();

    }

    /**
     * Shows a dialog with the name field pre-filled with an unused default name. Input passes
     * RobotInputStringFilter and is limited to 63 characters.
     */
    private void newArgWithAlert() {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_new;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(final Context context, AlertHelperDialogData data) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.fragment_alert_edit_new_position_variable, null);
                final EditText nameEdit = (EditText) layout.findViewById(R.id.alert_name_edit);
                String newName = BatchArgumentListFragment._sThis().makeNewArgumentName(context.getString(R.string.base_name_argument_name), false);

                nameEdit.setText(newName);
                InputFilter[] filters = new InputFilter[2];
                filters[0] = new RobotInputStringFilter();
                filters[1] = new InputFilter.LengthFilter(63);
                nameEdit.setFilters(filters);

                data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        Context context = nameEdit.getContext();
                        String modifiedName = nameEdit.getText().toString().trim();
                        // A blank entry falls back to a generated unique name instead of being
                        // rejected.
                        if (modifiedName.trim().isEmpty()) {
                            modifiedName = BatchArgumentListFragment._sThis().makeNewArgumentName(context.getString(R.string.base_name_argument_name), false);
                        }
                        ArgumentData existArg = BatchArgumentListFragment.getArgumentByName(_sThis().work, modifiedName);
                        // A name already in work is refused with an alert and nothing is added.
                        if (existArg != null) {
                            AlertHelper.showMessageBox(BatchArgumentListFragment.this.sThis().getFragmentManager(), R.string.action_name_new,
                                    BatchArgumentListFragment.this.sThis().getString(R.string.msg_alert_failed_to_make_dupulicated_name));
                        } else {
                            ArgumentData newArg = new ArgumentData();
                            newArg.argumentName = modifiedName;
                            // The new entry goes right after the current selection and becomes
                            // selected. For example, with mSelectedItem 2 it is inserted at 3;
                            // with no selection it is inserted at 0.
                            BatchArgumentListFragment._sThis().mSelectedItem++;
                            BatchArgumentListFragment._sThis().work.add(BatchArgumentListFragment._sThis().mSelectedItem, newArg);
                            BatchArgumentListFragment._sThis().mSelectedArg = newArg;
                            BatchArgumentListFragment._sThis().updateArgumentListIndex(BatchArgumentListFragment.this.work);
                            BatchArgumentListFragment._sThis().refreshList();
                            BatchArgumentListFragment.this.sThis().getActivity().invalidateOptionsMenu();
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
     * Renames the selected entry. The field starts with its current name and has the same
     * character filter and 63-character limit as the new-argument dialog.
     */
    private void renameItemWithAlert() {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_rename;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, AlertHelperDialogData dlgData) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.fragment_alert_edit, null);
                TextView tv = (TextView) layout.findViewById(R.id.alert_edit_caption);
                tv.setText(R.string.batch_setting_name);
                final EditText editView = (EditText) layout.findViewById(R.id.alert_edit);
                editView.setText(BatchArgumentListFragment._sThis().mSelectedArg.getArgumentName());
                InputFilter[] filters = new InputFilter[2];
                filters[0] = new RobotInputStringFilter();
                filters[1] = new InputFilter.LengthFilter(63);
                editView.setFilters(filters);
                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        String modifiedName = editView.getText().toString().trim();
                        // A blank name is ignored and the old name stays.
                        if (!modifiedName.trim().isEmpty()) {
                            ArgumentData existArg = BatchArgumentListFragment.getArgumentByName(_sThis().work, modifiedName);
                            if (existArg != null) {
                                // Finding the selected entry itself means the name did not change,
                                // so nothing happens. Any other match is a clash and only shows an
                                // alert.
                                if (existArg != BatchArgumentListFragment._sThis().mSelectedArg) {
                                    AlertHelper.showMessageBox(BatchArgumentListFragment.this.sThis().getFragmentManager(), R.string.action_name_rename,
                                            BatchArgumentListFragment.this.sThis().getString(R.string.msg_alert_failed_to_rename_dupulicated_name));
                                }
                            } else {
                                BatchArgumentListFragment._sThis().mSelectedArg.setArgumentName(modifiedName);
                                BatchArgumentListFragment._sThis().updateArgumentListIndex(BatchArgumentListFragment.this.work);
                                BatchArgumentListFragment._sThis().refreshList();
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

    private void cutPositionsWithAlert(final ArrayList<ArgumentData> cutList) {
        String msg = getString(R.string.msg_alert_cut);
        // For more than one entry the item count is appended. For example, three entries add a new
        // line with "(3 " followed by the unit string and ")".
        if (cutList.size() > 1) {
            msg += String.format("\n(%d %s）", cutList.size(), getString(R.string.batch_unit));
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
                if (cutList != null) {
                    // Clones go to the App clipboard before the removal, so a cut can be pasted
                    // later even though the objects leave work.
                    App.setCopiedArgumentsByClone(cutList);
                    for (ArgumentData arg : cutList) {
                        BatchArgumentListFragment._sThis().work.remove(arg);
                    }
                    // After the removal the selection is cleared, because its index may now point
                    // elsewhere.
                    BatchArgumentListFragment._sThis().mSelectedArg = null;
                    BatchArgumentListFragment._sThis().mSelectedItem = -1;
                    BatchArgumentListFragment._sThis().updateArgumentListIndex(BatchArgumentListFragment.this.work);
                    BatchArgumentListFragment._sThis().refreshList();
                    BatchArgumentListFragment.this.sThis().getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * Same flow as cutPositionsWithAlert, but nothing goes to the clipboard, so a confirmed delete
     * cannot be pasted back.
     */
    private void removePositionsWithAlert(final ArrayList<ArgumentData> removeList) {
        String msg = getString(R.string.msg_alert_remove);
        String unit = getString(R.string.batch_unit);
        if (removeList.size() > 1) {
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
                if (removeList != null) {
                    for (ArgumentData arg : removeList) {
                        BatchArgumentListFragment._sThis().work.remove(arg);
                    }
                    BatchArgumentListFragment._sThis().mSelectedArg = null;
                    BatchArgumentListFragment._sThis().mSelectedItem = -1;
                    BatchArgumentListFragment._sThis().updateArgumentListIndex(BatchArgumentListFragment.this.work);
                    BatchArgumentListFragment._sThis().refreshList();
                    BatchArgumentListFragment.this.sThis().getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    private void refreshList() {
        // All checks are cleared first, so in multiple mode only mSelectedItem is checked again
        // and every other check is dropped.
        mListView.clearChoices();
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
            if (this.mSelectedArg != null) {
                mListView.setItemChecked(mSelectedItem, true);
                // Scrolls so that the row above the selection is at the top. For example,
                // selection 5 gives setSelection(4), which keeps one row of context above it.
                mListView.setSelection(mSelectedItem - 1);
            }
        } else {
            if (mSelectedItem >= 0) {
                mListView.setItemChecked(mSelectedItem, true);
            }
        }
        // Redraws the rows after every structural change or selection update made by the callers.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the name unchanged when no entry in work uses it. Otherwise a trailing "_digits"
     * suffix is removed and base_1, base_2 and so on are tried until one is free.
     */
    public String makePasteArgName(String name) {
        long number = 0;
        Set<String> checkHash = new HashSet<String>();
        for (ArgumentData arg : this.work) {
            checkHash.add(arg.getArgumentName());
        }
        if (checkHash.contains(name)) {
            String searchName = name;
            String base;
            Pattern pattern = Pattern.compile("(.*_)([0-9]+)$");
            Matcher matcher = pattern.matcher(name);
            // The greedy group keeps everything up to the last underscore before the digits. For
            // example, "a_b_3" gives base "a_b_", and "arg" without a suffix gives "arg_". With
            // "arg" and "arg_1" taken, pasting "arg" yields "arg_2"; pasting "x_5" over an
            // existing "x_5" yields "x_1".
            if (matcher.find()) {
                base = matcher.group(1);
            } else {
                base = name + "_";
            }
            number = 1;
            while (true) {
                searchName = base + String.valueOf(number);
                if (checkHash.contains(searchName)) {
                    number += 1;
                } else {
                    name = searchName;
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Returns baseName when it is free. Otherwise it keeps bumping the trailing number until no
     * entry matches. For example, with "arg" and "arg1" taken, "arg" becomes "arg1" and then
     * "arg2".
     */
    public String makeNewArgumentName(String baseName, boolean bCopy) {
        String curName = baseName;
        if (getArgumentByName(this.work, curName) == null) {
            return curName;
        }
        // In copy mode a name without a "_digits" suffix gets "_1" first, so copies are numbered
        // after an underscore instead of straight after the name.
        if (bCopy) {
            Pattern p = Pattern.compile("_[0-9]+$");
            Matcher m = p.matcher(curName);
            if (!m.find()) {
                curName += "_1";
            }
        }
        while (getArgumentByName(this.work, curName) != null) {
            Pattern p = Pattern.compile("[0-9]+$");
            Matcher m = p.matcher(curName);
            if (m.find()) {
                // The trailing digits are parsed as a long and incremented, and the rest of the
                // name is kept. For example, "item9" becomes "item10".
                String numStr = m.group();
                String base = curName.substring(0, curName.length() - numStr.length());
                long num = Long.valueOf(numStr);
                num += 1;
                curName = base + String.valueOf(num);
            } else {
                curName += "1";
            }
        }
        return curName;
    }

    /**
     * Linear, case-sensitive exact match on argumentName. It returns the first match, or null when
     * no entry has the name.
     */
    public static ArgumentData getArgumentByName(ArrayList<ArgumentData> list, String targetName) {
        for (ArgumentData data : list) {
            if (data.argumentName.equals(targetName)) {
                return data;
            }
        }
        return null;
    }

    @Override
    public void writeValuesToBundleForParentFragment(Bundle parentBundle) {
        // Passes the edited list itself to the parent bundle under "BUNDLE_KEY_ARGUMENTS"; this
        // key differs from BUNDLE_KEY_WORK_LIST.
        parentBundle.putSerializable("BUNDLE_KEY_ARGUMENTS", this.work);
    }

    /**
     * Renumbers argumentNo from 1 in list order. For example, [A, B, C] get 1, 2 and 3. It is
     * called after every insert, move, rename or removal so the numbers always follow position.
     */
    private void updateArgumentListIndex(ArrayList<ArgumentData> list) {
        int index = 0;
        for (ArgumentData argumentData : list) {
            index++;
            argumentData.argumentNo = index;
        }
    }
}
