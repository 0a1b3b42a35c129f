/*
 * Shows a batch setting's list of position variables and lets the user open, add, rename, cut,
 * copy, paste and delete them. The list `work` arrives serialized in the bundle built by
 * UTIL.createBundleFor, together with a robot arm number and an optional step type, and the
 * adapter is given that same list object. Option and context menu picks both go through
 * doMenuAction; most edits go through a confirmation dialog whose OK listener reaches the
 * fragment's fields via _sThis(), renumbers variableNo with updatePositionValiableListIndex, then
 * calls refreshList. Clicking the already selected row in single choice mode opens
 * BatchItemFragment_PositionVariable. For SUB_PROGRAM_CALL_STEP no option or context menu is
 * built.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.MultiStackManager;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.PositionVariable;
import jp.dravador.robotteacher2.project.PositionVariableArrayAdapter;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

/**
 * Implements OnItemClickListener so that list taps reach onItemClick, and
 * ReturnableMultiStackFragment so that the multi-stack manager gets its class name from
 * onGetFragmentClassName.
 */
public class BatchPositionVariableListFragment
  extends BatchSettingFragmentBase
  implements AdapterView.OnItemClickListener
  , MultiStackManager.ReturnableMultiStackFragment
{
	/**
	 * Assigned only in initView, so refreshList, updateToView and updateFromView all assume
	 * initView has already run.
	 */
	private AbsListView mListView = null;
	/**
	 * Created in onCreate over the `work` list itself, so edits to work appear after
	 * notifyDataSetChanged in refreshList.
	 */
	private PositionVariableArrayAdapter<PositionVariable> mAdapter = null;
	public static final String BUNDLE_KEY_WORK_LIST = "BUNDLE_KEY_WORK_LIST";
	private static final String BUNDLE_KEY_ROBOT_ARM = "BUNDLE_KEY_ROBOT_ARM";
	/**
	 * The list being edited. It is mutated in place and returned to the parent by
	 * writeValuesToBundleForParentFragment.
	 */
	private ArrayList<PositionVariable> work;
	/**
	 * Not used in this fragment except to be passed on to the item fragment in
	 * transactionToNextLevel and kept across saved state.
	 */
	private int	nRobotArmNo = 0;

		/**
		 * Written into the next fragment's arguments to tell it which index was opened.
		 */
		private static final String ARG_POSITION_LIST_NO		= "PositionListNo";
		private static final String	ARG_SELECTED_POSITION		= "SelectedPosition";
		private static final String ARG_SELECTEDITEM			= "SelectedItem";
	private static final String ARG_CHOISEMODE = "choicemode";
    private static final String ARG_BATCH_ITEM_INFO_STEP_TYPE = "BatchItemInfoStepType";

	/**
	 * First visible row, captured in updateFromView and restored with setSelection in
	 * updateToView.
	 */
	private int	mSelectedPosition = 0;
	/**
	 * Index of the target row, with -1 meaning none. New and pasted items are inserted at
	 * mSelectedItem + 1, so -1 inserts at the head of the list.
	 */
	private int	mSelectedItem = -1;
	/**
	 * Switched between single and multiple by the action_choicemode menu item.
	 */
	private int mChoiceMode	= AbsListView.CHOICE_MODE_SINGLE;
	/**
	 * The item that menu actions act on. When it is null, doCreateMenu omits rename, cut, copy and
	 * delete, and doMenuAction returns false for those actions.
	 */
	private PositionVariable mSelectedValiable = null;
    private App.BatchItemInfoStepType mStepType = App.BatchItemInfoStepType.NORMAL_STEP;

	/**
	 * This name is also the prefix of the diagnostics log entries in doMenuAction and onItemClick.
	 */
	public static String getMultiStackClassName()	{ return UTIL.MULTISTACK_CLASSNAME; }
	@Override
	public String onGetFragmentClassName() { return getMultiStackClassName(); }

    /**
     * Factory for this fragment. createBundleFor expects args[0] to be the ArrayList of position
     * variables, args[1] an Integer arm number and, optionally, args[2] an Integer step type code.
     */
    static public final FragmentBase.FragmentUtilBase<BatchPositionVariableListFragment> UTIL =
    new BatchSettingFragmentUtilBase<BatchPositionVariableListFragment>(BatchPositionVariableListFragment.class) {
		@Override
		protected Bundle createBundleFor(PathList path, Object... args) {
			Bundle result = super.createBundleFor(path);
			@SuppressWarnings("unchecked")
			ArrayList<PositionVariable> work = (ArrayList<PositionVariable>)args [0];
			Integer	arm = (Integer)args [1];
            // The step type is stored only when there are exactly three args. Otherwise onCreate
            // keeps the NORMAL_STEP default.
            if (args.length == 3)
            {
                result.putInt(ARG_BATCH_ITEM_INFO_STEP_TYPE, (Integer)(args[2]));
            }
			result.putSerializable(BUNDLE_KEY_WORK_LIST, work);
			result.putInt(BUNDLE_KEY_ROBOT_ARM, arm);
			return result;
		}
	};

    static {
        // Runs when the class loads, so UTIL is registered before any instance is created through
        // it.
        UTIL.register();
    }

	/**
	 * The no-argument constructor lets the framework recreate the fragment.
	 */
	public BatchPositionVariableListFragment()	{}

    @SuppressLint("ValidFragment")
	public BatchPositionVariableListFragment(Bundle bundle)	{ super(bundle); }

	protected static BatchPositionVariableListFragment _sThis() {
		return (BatchPositionVariableListFragment) sThis(BatchPositionVariableListFragment.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each optional key below keeps its field default when the chosen bundle lacks it.
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);

		if (bundle != null) {
			if (bundle.containsKey(ARG_SELECTED_POSITION))	mSelectedPosition = bundle.getInt(ARG_SELECTED_POSITION);
			if (bundle.containsKey(ARG_SELECTEDITEM)) mSelectedItem	= bundle.getInt(ARG_SELECTEDITEM);
			if (bundle.containsKey(ARG_CHOISEMODE))	mChoiceMode	= bundle.getInt(ARG_CHOISEMODE);
			if (bundle.containsKey(ARG_BATCH_ITEM_INFO_STEP_TYPE)) mStepType = App.BatchItemInfoStepType.getStepType(bundle.getInt(ARG_BATCH_ITEM_INFO_STEP_TYPE));
		}

		// These reads sit outside the null check, so they require a non-null bundle that carries
		// the work list and the arm number.
		work = (ArrayList<PositionVariable>)bundle.getSerializable(BUNDLE_KEY_WORK_LIST);
		nRobotArmNo	= bundle.getInt(BUNDLE_KEY_ROBOT_ARM);

	    // items is the same object as work. Adding to or removing from work changes the list the
	    // adapter was given.
	    ArrayList<PositionVariable> items = work;
		mAdapter = new PositionVariableArrayAdapter<PositionVariable>(getActivity(), R.layout.listview_position_name, items);
		// Selects the first row by default. An empty list leaves -1, and getListedItem(-1) then
		// yields null, so no item-specific menu entries appear.
		if (mSelectedItem < 0 && !items.isEmpty()) mSelectedItem = 0;
		mSelectedValiable = getListedItem(mSelectedItem);

		// Without this call onCreateOptionsMenu is never invoked.
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Every field read in onCreate is saved here. The step type is stored as its int code and
		// converted back with getStepType on restore.
		outState.putInt(ARG_SELECTED_POSITION, mSelectedPosition);
		outState.putInt(ARG_SELECTEDITEM, mSelectedItem);
		outState.putInt(ARG_CHOISEMODE, mChoiceMode);

		outState.putSerializable(BUNDLE_KEY_WORK_LIST, work);
		outState.putInt(BUNDLE_KEY_ROBOT_ARM, nRobotArmNo);
        outState.putInt(ARG_BATCH_ITEM_INFO_STEP_TYPE, mStepType.getType());
	}

	// ************************************************
	//  基本機能
	// ************************************************
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_position_variable_list;
	}

	@Override
	protected void initView(View	view)
	{
		// The layout must contain a view with the android.R.id.list id, and it must be an
		// AbsListView.
		mListView = (AbsListView)view.findViewById(android.R.id.list);
		mListView.setChoiceMode(mChoiceMode);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mAdapter.noticeAssigned(mListView);

		// Applies the checked state restored in onCreate once the adapter is attached.
		refreshList();

		// Long presses on the list now reach onCreateContextMenu.
		registerForContextMenu(mListView);
	}

	@Override
	protected int getSettingStringId() { return R.string.position_variable_list; }

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateToView() {
		super.updateToView();
		mListView.setSelection(mSelectedPosition);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateFromView() {
		super.updateFromView();
		// In multiple choice mode, or when nothing is checked, getCheckedItemPosition returns
		// INVALID_POSITION (-1), so mSelectedItem becomes -1.
		mSelectedPosition = mListView.getFirstVisiblePosition();
		mSelectedItem	= mListView.getCheckedItemPosition();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

    // ************************************************
    //  メニュー関連
    // ************************************************

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater	inflater)
    {
        // Sub-program call steps get no menu at all; neither the resource menu nor the dynamic
        // items is added, and super is not called.
        if (mStepType != App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP)
        {
            inflater.inflate(R.menu.batch_position_variable, menu);

            // Appends the selection-dependent items after the ones inflated from the menu
            // resource.
            doCreateMenu(menu);

            super.onCreateOptionsMenu(menu, inflater);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem	item)
	{
		// Unhandled ids, where doMenuAction returns false, fall through to the base class.
		return doMenuAction(item.getItemId()) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View	v, ContextMenu.ContextMenuInfo	menuInfo) {
        if (mStepType != App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

            // A long press makes the pressed row the only checked row, even in multiple choice
            // mode. The options menu is then rebuilt to match.
            mListView.clearChoices();
            mListView.setItemChecked(info.position, true);
            mSelectedItem = info.position;
            getActivity().invalidateOptionsMenu();

            // Only the list view gets a header and entries. For other views only super contributes
            // items.
            switch (v.getId()) {
                case android.R.id.list:
                    mSelectedValiable = getListedItem(mSelectedItem);
                    menu.setHeaderTitle(mSelectedValiable.getPositionName());
                    doCreateMenu(menu);
                    break;
            }

            super.onCreateContextMenu(menu, v, menuInfo);
        }
	}

	@Override
	public boolean onContextItemSelected(MenuItem	item)
	{
		return doMenuAction(item.getItemId()) || super.onContextItemSelected(item);
	}

	// オプションメニュー生成
	// コンテキストメニュー生成
	private void	doCreateMenu(Menu	menu)
	{
		// Rename is offered only when the adapter reports exactly one checked item. Paste depends
		// only on whether the app-wide copy buffer holds positions.
		if (mSelectedValiable != null && mAdapter.getCheckdItemsCount() == 1 )		menu.add(Menu.NONE, R.id.action_rename, Menu.NONE,	R.string.action_name_rename);
		if (mSelectedValiable != null )	menu.add(Menu.NONE, R.id.action_cut, Menu.NONE, R.string.action_name_cut);
		if (mSelectedValiable != null )	menu.add(Menu.NONE, R.id.action_copy, Menu.NONE, R.string.action_name_copy);
		if (App.isExistCpiedPositions() )	menu.add(Menu.NONE, R.id.action_paste,	Menu.NONE, R.string.action_name_paste);
		if (mSelectedValiable != null )		menu.add(Menu.NONE, R.id.action_delete,	Menu.NONE, R.string.action_name_delete);
	}

    // コンテキストメニューアクション
	private boolean doMenuAction(int	menuItemId)
	{
        // Logs every menu action under its resource entry name before handling it.
        App.Diagnostics.addLog(false, true, false, 0, getMultiStackClassName() + "/Menu/" + this.getResources().getResourceEntryName(menuItemId));

        boolean bHandled = false;
        // Re-resolves the target from mSelectedItem. If that index is -1 or past the end, the
        // target is null and the selection-dependent cases return false.
        mSelectedValiable = getListedItem(mSelectedItem);
        switch (menuItemId)
        {
            case R.id.action_new:
                // 9999 entries is the maximum. At that size, new is refused with a message but
                // still counts as handled.
                if (work.size() >= 9999)
                {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new, getString(R.string.msg_alert_position_step_data_max_over));
                    bHandled = true;
                } else
            {
                newItemWithAlert();
                bHandled = true;
            }
            break;

            case R.id.action_choicemode:
                // Switching to multiple mode clears the target and the index. Switching back to
                // single keeps whatever they hold.
                if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE)
                {
                mChoiceMode = AbsListView.CHOICE_MODE_MULTIPLE;
                mSelectedValiable = null;
                mSelectedItem = -1;
            } else
            {
                mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
            }
            mListView.setChoiceMode(mChoiceMode);
                refreshList();
                getActivity().invalidateOptionsMenu();
                bHandled = true;
                break;

                case R.id.action_rename:
                    if (mSelectedValiable == null)
                    {
                        bHandled = false;
                    } else
                {
                    renameItemWithAlert();
                    bHandled = true;
                }
                break;

                case R.id.action_cut:
                    if (mSelectedValiable == null) bHandled = false;
                else
                {
                    // Cut acts on every checked item, not just the target. An empty checked list
                    // skips the dialog but is still reported as handled.
                    ArrayList<PositionVariable> cutPositions = mAdapter.getCheckdItems();
                    if (cutPositions.size() > 0)
                    {
                    cutPositionsWithAlert(cutPositions);
                }
                getActivity().invalidateOptionsMenu();
                    bHandled = true;
                }
                break;

                case R.id.action_copy:
                    if (mSelectedValiable == null) bHandled = false;
                else
                {
                    // Single mode copies only the target. Multiple mode copies all checked items
                    // into the app-wide buffer.
                    if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE)
                    {
                    App.setCopiedPositionsByClone(mSelectedValiable);
                    } else
                {
                    ArrayList<PositionVariable> positions = mAdapter.getCheckdItems();
                    App.setCopiedPositionsByClone(positions);
                }
                getActivity().invalidateOptionsMenu();
                    bHandled = true;
                }
                break;

                case R.id.action_paste:
                {
            // The limit applies to the whole paste. For example, 9990 current entries plus 10
            // pasted makes 10000, which is more than 9999, so nothing is added.
            ArrayList<PositionVariable> positions = App.createCopiedPositions();
                    int	nAddCnt	= positions.size();
                    int nCurrentCnt = work.size();
                    if (nCurrentCnt + nAddCnt > 9999)
                    {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_paste, getString(R.string.msg_alert_position_step_data_max_over));
                        bHandled = true;
                        break;
                    }

                    // Maps each original name to its new name, but only for items whose name had
                    // to change.
                    Map<String, String> renameInfoMap = new HashMap<>();
                    String beforeName;
                    String afterName;
                    // Each item is renamed against work as it stands after the previous
                    // insertions, so pasted items avoid clashing with each other too. With
                    // mSelectedItem at 2 and three items, they land at indices 3, 4 and 5, and the
                    // last one becomes the target.
                    for (PositionVariable position : positions)
                    {
                        beforeName = position.positionName;
                        afterName = makePastePositionName(position.getPositionName());
                        if (!beforeName.equals(afterName)) renameInfoMap.put(beforeName, afterName);
                        position.setPositionName(afterName);
                        mSelectedItem++;
                        work.add(mSelectedItem, position);
                        mSelectedValiable = position;
                    }

                    // Insertions shift later entries, so variableNo is renumbered 1..n.
                    updatePositionValiableListIndex(work);

                    refreshList();
                    getActivity().invalidateOptionsMenu();
                    bHandled = true;
                    break;
                }

                case R.id.action_delete:
                    if (mSelectedValiable == null) bHandled = false;
                else
                {
            // Collects the checked items into a new list that is handed to the delete dialog.
            ArrayList<PositionVariable> removeList = new ArrayList<>();
                    ArrayList<PositionVariable> checkedPositions = mAdapter.getCheckdItems();

                    for (PositionVariable checkedPosition : checkedPositions)
                    {
                removeList.add(checkedPosition);
            }
            // With no checked items no dialog is shown, yet the action still counts as handled.
            if (removeList.size() > 0) removePositionsWithAlert(removeList);
                    bHandled = true;
                }
                break;

                default:
                    bHandled = false;
            break;
        }

		return bHandled;
	}

	// ************************************************
	//  リストイベントハンドリング
	// ************************************************
	@Override
	public	void	onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
        App.Diagnostics.addLog(false, true, false, 0, getMultiStackClassName() + "/Select/" + mListView.getItemAtPosition(position));

        // The index is recorded before the mode-specific handling below, which may overwrite it in
        // multiple mode.
        mSelectedItem = position;
        mListView.invalidateViews();
        getActivity().invalidateOptionsMenu();

        // In single mode the first tap on a row only makes it the target. A second tap on the same
        // object, compared by reference, opens the item editor.
        if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE)
	    {
	    	if( mSelectedValiable != getListedItem(position)){
                mSelectedValiable = getListedItem(position);
            }else{
                transactionToNextLevel(work, mSelectedItem);
	    	}
	    } else
        {
        // In multiple mode the tapped row may just have been unchecked. In that case the last
        // checked item becomes the target, and with nothing checked the target is null.
        PositionVariable comp = getListedItem(position);
            List<PositionVariable> list = mAdapter.getCheckdItems();
            if (list.size() == 0)
            {
            mSelectedValiable = null;
        } else
        {
            if (!list.contains(comp)) comp = list.get(list.size() - 1);
                mSelectedValiable = comp;
            }

            // Keeps mSelectedItem on the target's index, so the re-lookup in doMenuAction finds
            // the same item.
            mSelectedItem = mAdapter.getItemList().indexOf(mSelectedValiable);
            getActivity().invalidateOptionsMenu();
        }
	}

	/**
	 * Bounds-checked lookup. With 3 items, positions 0 to 2 return items, while -1 or 3 return
	 * null.
	 */
	private PositionVariable getListedItem(int position)
	{
        return position >= 0
            && mAdapter.getCount() >= position +1
        ? mAdapter.getItem(position) : null;
	}

	private void transactionToNextLevel(ArrayList<PositionVariable>	work, int	selected) {
        // Pushes the current page first so the multi-stack can return here. Then the container is
        // replaced with the item editor, which receives the same work list, the arm number and the
        // step type code.
        App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
		PathList	targetPath = getFragmentPath();
	    Fragment nextFragment = BatchItemFragment_PositionVariable.UTIL.newInstance(targetPath, work, nRobotArmNo, mStepType.getType());
        nextFragment.getArguments().putInt(ARG_POSITION_LIST_NO, selected);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
        ft.replace(R.id.container, nextFragment);
        ft.commit();
	}

	// ************************************************
	//  アラートダイアログ
	// ************************************************
	private void newItemWithAlert()
	{
		// Shows a name entry dialog. On OK, a blank name falls back to a generated one; a
		// duplicate name only shows an error; any other name inserts a new item after the target
		// and makes it the target.
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.action_name_new;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			public View onCreateView(final Context context, AlertHelperDialogData dlgData) {
				LayoutInflater	inflater = LayoutInflater.from(context);
				final	View view = inflater.inflate(R.layout.fragment_alert_edit_new_position_variable, null);
                final EditText nameEdit = (EditText) view.findViewById(R.id.alert_name_edit);
                // Prefills the field with the base name, or with the first numbered variant of it
                // that is not already taken.
                String newName = BatchPositionVariableListFragment._sThis().makeNewPositionVariableName(context.getString(R.string.base_name_position_name), false);
				nameEdit.setText(newName);
				// Input is limited by RobotInputStringFilter and to 63 characters.
				InputFilter[] fa = { new RobotInputStringFilter(), new InputFilter.LengthFilter(63) };
				nameEdit.setFilters(fa);

				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					public boolean onClick(AlertHelperDialogData data) {
						Context	context = nameEdit.getContext();
						String modifiedName = nameEdit.getText().toString().trim();
						// The name is trimmed first, so input made only of spaces also gets the
						// generated default.
						if(modifiedName.trim().isEmpty()) modifiedName = BatchPositionVariableListFragment._sThis().makeNewPositionVariableName(context.getString(R.string.base_name_position_name), false);
						PositionVariable	existPosi = BatchPositionVariableListFragment._sThis().getPositionVariableByName(modifiedName);
						if (existPosi != null)
						{
							// On a duplicate nothing is added, but the listener still returns
							// true.
							AlertHelper.showMessageBox(BatchPositionVariableListFragment.this.sThis().getFragmentManager(), R.string.action_name_new, BatchPositionVariableListFragment.this.sThis().getString(R.string.msg_alert_failed_to_make_dupulicated_name));
						} else {
                            PositionVariable newPosition = new PositionVariable();
							newPosition.positionName = modifiedName;
							newPosition.variableName = context.getString(R.string.base_name_position_variable_name);
							// Increment then insert: with no target, the index is -1, so the new
							// item goes to index 0.
							BatchPositionVariableListFragment._sThis().mSelectedItem++;
							BatchPositionVariableListFragment._sThis().work.add(BatchPositionVariableListFragment._sThis().mSelectedItem, newPosition);
							BatchPositionVariableListFragment._sThis().mSelectedValiable = newPosition;
							BatchPositionVariableListFragment.this.updatePositionValiableListIndex(BatchPositionVariableListFragment.this.work);
							BatchPositionVariableListFragment._sThis().refreshList();
							BatchPositionVariableListFragment.this.sThis().getActivity().invalidateOptionsMenu();
						}

						return true;
					}
				};

				return view;
			}
		};

		AlertHelper.showDialog(this.getFragmentManager(), data);
	}

	private void renameItemWithAlert()
	{
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.action_name_rename;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			public View onCreateView(final Context context, AlertHelperDialogData dlgData) {
				LayoutInflater	inflater = LayoutInflater.from(context);
				final	View view = inflater.inflate(R.layout.fragment_alert_edit,	null);

				TextView textCaption = (TextView)view.findViewById(R.id.alert_edit_caption);
				textCaption.setText(R.string.batch_setting_name);
				final	EditText editView = (EditText)view.findViewById(R.id.alert_edit);
				// Prefills the field with the current target's name, so the target must be
				// non-null when the dialog opens. doMenuAction checks this before calling.
				editView.setText(BatchPositionVariableListFragment._sThis().mSelectedValiable.getPositionName());
				InputFilter[] fa = { new RobotInputStringFilter(), new InputFilter.LengthFilter(63) };
				editView.setFilters(fa);

				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					public boolean onClick(AlertHelperDialogData data) {
						String modifiedName = editView.getText().toString().trim();
						// A blank name cancels the rename without any message.
						if (modifiedName.trim().isEmpty()) return true;

						PositionVariable	existPosi = BatchPositionVariableListFragment._sThis().getPositionVariableByName(modifiedName);

						if (existPosi != null)
						{
							// Entering the target's own current name is treated as no change. Only
							// another item's name triggers the error.
							if (existPosi != BatchPositionVariableListFragment._sThis().mSelectedValiable) AlertHelper.showMessageBox(BatchPositionVariableListFragment.this.sThis().getFragmentManager(), R.string.action_name_rename, BatchPositionVariableListFragment.this.sThis().getString(R.string.msg_alert_failed_to_rename_dupulicated_name));
						} else {
							BatchPositionVariableListFragment._sThis().mSelectedValiable.setPositionName(modifiedName);
							BatchPositionVariableListFragment.this.updatePositionValiableListIndex(BatchPositionVariableListFragment.this.work);
							BatchPositionVariableListFragment._sThis().refreshList();
						}

						return true;
					}
				};

				return view;
			}
		};

		AlertHelper.showDialog(this.getFragmentManager(), data);
	}

	private void cutPositionsWithAlert(final	ArrayList<PositionVariable> cutList) {
		String msg = getString(R.string.msg_alert_cut);

		// The count suffix is added only when more than one item is being cut.
		if (cutList.size() > 1) msg = msg + String.format("\n(%d %s）", cutList.size(), getString(R.string.batch_unit));

		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.action_name_cut;
		data.message = msg;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
			public boolean onClick(AlertHelperDialogData data) {
				if (cutList != null) {
					// The cut items go into the app-wide copy buffer before they are removed from
					// work, so a later paste can bring them back.
					App.setCopiedPositionsByClone(cutList);
					for (PositionVariable position : cutList)	{
                    // Removes each item by its first match in work.
                    BatchPositionVariableListFragment._sThis().work.remove(position);
                    }
                    // Indices shift after removal, so the target is cleared rather than kept
                    // pointing at a different row.
                    BatchPositionVariableListFragment._sThis().mSelectedValiable = null;
					BatchPositionVariableListFragment._sThis().mSelectedItem = -1;
					BatchPositionVariableListFragment.this.updatePositionValiableListIndex(BatchPositionVariableListFragment.this.work);
					BatchPositionVariableListFragment._sThis().refreshList();
					BatchPositionVariableListFragment.this.sThis().getActivity().invalidateOptionsMenu();
				}

				return true;
			}
		};
		AlertHelper.showDialog(this.getFragmentManager(), data);
	}

	private void removePositionsWithAlert(final	ArrayList<PositionVariable> removeList) {
        String msg = getString(R.string.msg_alert_remove);

        String unit = getString(R.string.batch_unit);

        // As in cut, the count is appended only for more than one item.
        if (removeList.size() > 1) msg = msg + "\n(" + String.valueOf(removeList.size()) + " " + unit + ")";

        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_delete;
        data.message = msg;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            public boolean onClick(AlertHelperDialogData data) {
                if (removeList != null) {
                    for (PositionVariable position : removeList) {
                       // Deleted items are not placed in the copy buffer, unlike cut.
                       BatchPositionVariableListFragment._sThis().work.remove(position);
                    }
                   BatchPositionVariableListFragment._sThis().mSelectedValiable = null;
                   BatchPositionVariableListFragment._sThis().mSelectedItem = -1;
                   BatchPositionVariableListFragment.this.updatePositionValiableListIndex(BatchPositionVariableListFragment.this.work);
                   BatchPositionVariableListFragment._sThis().refreshList();
                   BatchPositionVariableListFragment.this.sThis().getActivity().invalidateOptionsMenu();
                }

                return true;
            }
        };
        AlertHelper.showDialog(this.getFragmentManager(), data);
    }

	// ************************************************
	//  その他
	// ************************************************
	@SuppressWarnings("unchecked")
	private void refreshList()	{
		// Rebuilds the checked state from the fields. Single mode checks mSelectedItem only when
		// there is a target and scrolls to the row above it; multiple mode keeps only
		// mSelectedItem checked, so other checks are dropped.
		mListView.clearChoices();
		if( mChoiceMode == AbsListView.CHOICE_MODE_SINGLE ) {
	    	if( mSelectedValiable != null ) {
				mListView.setItemChecked(mSelectedItem, true);
				mListView.setSelection(mSelectedItem-1);
			}
		} else {
	    	if( mSelectedItem>=0 ) {
				mListView.setItemChecked(mSelectedItem, true);
			}
		}
		// Needed so the list redraws after work has been changed in place.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the name unchanged when no item in work already uses it. Otherwise it strips a
	 * trailing "_digits" and tries base_1, base_2 and so on. For example, "P_3" with "P_3" taken
	 * tries "P_1" first, and "Home" with "Home" taken becomes "Home_1" if that is free.
	 */
	public String makePastePositionName(String name)
	{
		Set<String>	checkHash = new HashSet<>();
		for (PositionVariable posi : work)
		{
            checkHash.add(posi.getPositionName());
        }

		if (checkHash.contains(name))
		{
            long    number = 1;
            String base;
            Pattern pattern = Pattern.compile("(.*_)([0-9]+)$");
			Matcher  matcher = pattern.matcher(name);
			if (matcher.find())
			{
                base = matcher.group(1);
            } else
            {
                base = name + "_";
            }

            while (true)
            {
            String	newName	= base + String.valueOf(number);
            	if (!checkHash.contains(newName))
			  {
                name = newName;
                break;
            }
            number++;
		    }
	    }

		return name;
	}

	/**
	 * Linear, case-sensitive search that returns the first item with an exactly matching
	 * positionName, or null.
	 */
	public static PositionVariable getPositionVariableByName(ArrayList<PositionVariable> list, String targetName)
	{
		PositionVariable result = null;

		for (final PositionVariable variable : list)
		{
            if (variable.positionName.equals(targetName))
            {
			  result = variable;
			  break;
		    }
	    }

		return result;
    }
    public	PositionVariable getPositionVariableByName(String targetName)
    {
        return getPositionVariableByName(this.work, targetName);
    }

    /**
     * Returns baseName itself if it is free. With bCopy, a name without a trailing "_digits" first
     * gets "_1". Then the trailing number is incremented until the name is free: "Pos" taken, then
     * "Pos1" taken, gives "Pos2". "Pos_09" becomes "Pos_10", because leading zeros are lost in the
     * conversion to long.
     */
    public String makeNewPositionVariableName(String baseName, boolean bCopy)
    {
        String newName = baseName;

        if (this.getPositionVariableByName(newName) != null)
        {
            //同じ番号が付いていたら, 番号を変えていく.
            if (bCopy)
            {
            Pattern pattern = Pattern.compile("_[0-9]+$");
                Matcher matcher = pattern.matcher(newName);
                if (!matcher.find()) newName = newName + "_1";
            }

            while (getPositionVariableByName(newName) != null)
            {
            Pattern pattern = Pattern.compile("[0-9]+$");
                Matcher matcher = pattern.matcher(newName);
                if (matcher.find())
                {
                //番号変更.
                String numStr = matcher.group();
                String base = newName.substring(0, newName.length() - numStr.length());
                    long nNum = Long.valueOf(numStr) + 1;
                newName = base + String.valueOf(nNum);
                } else
                {
                //数字はついていなかった。数字をつける
                newName = newName + "1";
                }

            }
        }

        return newName;
    }

    @Override
    public void writeValuesToBundleForParentFragment(Bundle parentBundle){
        // The parent reads the edited list under this key, which differs from
        // BUNDLE_KEY_WORK_LIST.
        parentBundle.putSerializable("BUNDLE_KEY_POSITIONS", work);
    }

	// 並び順の設定
	private void    updatePositionValiableListIndex(ArrayList<PositionVariable> list)
	{
        // Numbers every entry 1..n in list order. It is called after each insertion, removal and
        // rename.
        int variableNo = 0;
        for (PositionVariable position : list)	{
            variableNo++;
            position.variableNo = variableNo;
        }
	}
}
