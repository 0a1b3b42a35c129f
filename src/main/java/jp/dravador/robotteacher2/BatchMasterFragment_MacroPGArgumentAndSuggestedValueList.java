/*
 * Screen for editing one macro-program argument: its type, whether it has a value list, and the
 * ordered list of suggested values for it. Edits go to a working copy from getmTempItem(), and
 * mParentComponent holds it; its suggestedValueList is the backing list for the adapter and for
 * getItems(). initView wires the type spinner, the value-list switch, the multi-choice list and
 * the add, up, down, delete and scroll buttons. Clicks in the list update mSelectedComp and
 * mOrignalListPosi, and the move, delete and enable logic all read them. Add, rename and delete go
 * through confirmation dialogs whose OK callbacks change the list and call refreshList().
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGArgument;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGArgumentSuggestedValue;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.MasterMacroPGArgumentSuggestedValueAdapater;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

public class BatchMasterFragment_MacroPGArgumentAndSuggestedValueList extends BatchItemFragmentBase<BatchItemInfo_MasterMacroPGArgument>
    implements AdapterView.OnItemClickListener, View.OnClickListener, MasterMacroPGArgumentSuggestedValueAdapater.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String LOGTAG = BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.class.getSimpleName();
    private static final String TAGNAME = BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.class.getSimpleName();

    /**
     * Shared fragment helper, bound to this class; the static block registers it once when the
     * class is loaded.
     */
    public static final FragmentBase.FragmentUtilBase<BatchMasterFragment_MacroPGArgumentAndSuggestedValueList> UTIL =
            new BatchItemFragmentBase.BatchItemFragmentUtilBase<>(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.class);
    static {
        UTIL.register();
    }
    public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
    @Override
    public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }

    /**
     * Bundle key for mSelectedPosition, which holds the list's first visible row rather than a
     * checked item.
     */
    private static final String ARG_SELECTED_POSITION = "SelectedPosition";

    public BatchMasterFragment_MacroPGArgumentAndSuggestedValueList() { super(BatchItemInfo_MasterMacroPGArgument.class); }

    @SuppressLint("ValidFragment")
    public BatchMasterFragment_MacroPGArgumentAndSuggestedValueList(Bundle args) {
        super(BatchItemInfo_MasterMacroPGArgument.class, args);
    }

    /**
     * Looks up this fragment's instance through FragmentBase.sThis; the dialog callbacks below use
     * it to reach the fragment's state instead of the captured outer instance.
     */
    protected static BatchMasterFragment_MacroPGArgumentAndSuggestedValueList _sThis() {
        return (BatchMasterFragment_MacroPGArgumentAndSuggestedValueList) FragmentBase.sThis(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.class);
    }

    private Spinner mArgTypeSpinner;
    private Switch mArgHasValueListSwitch;

    private View mValuelistLayout;
    private AbsListView mListView;
    private TextView mTitleText;

    private View mListValueArea;
    private ImageButton mAddButton;
    private ImageButton mUpButton;
    private ImageButton mDownButton;
    private ImageButton mDelButton;

    private View mListScrollButtonsView;
    private ImageButton mScrollUpButton;
    private ImageButton mScrollDownButton;


    /**
     * First visible row of the list: updateFromView sets it, onSaveInstanceState saves it,
     * onCreate restores it and updateToView scrolls back to it.
     */
    private int mSelectedPosition = 0;

    private MasterMacroPGArgumentSuggestedValueAdapater mAdapter;

    /**
     * The checked value the move buttons act on, or null when nothing is checked; onItemClick sets
     * it and delete or a type change clears it.
     */
    private BatchItemInfo_MasterMacroPGArgumentSuggestedValue mSelectedComp = null;
    /**
     * Index of mSelectedComp in suggestedValueList, or -1 when nothing is selected; the up and
     * down handlers keep it in step with each move.
     */
    private int mOrignalListPosi = -1;
    /**
     * Working copy being edited; its suggestedValueList is what the adapter shows and what add,
     * move and delete change.
     */
    protected BatchItemInfo_MasterMacroPGArgument mParentComponent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The position is restored before the adapter exists, so the later setSelection in
        // updateToView can return to the saved scroll row.
        Bundle savedState = App.chooseFragmentBundle(this, savedInstanceState);
        if (savedState != null && savedState.containsKey(ARG_SELECTED_POSITION)) {
            this.mSelectedPosition = savedState.getInt(ARG_SELECTED_POSITION);
        }
        Log.i(this.getClass().getSimpleName(), "onCreate() getFragmentPath() = " + this.getFragmentPath() );
        this.mParentComponent = this.getmTempItem();
        // The adapter gets the working copy's own list, which getItems() and addItem() also
        // change; the view sees those changes once refreshList() notifies it.
        this.mAdapter = new MasterMacroPGArgumentSuggestedValueAdapater(this.getActivity(), this.mParentComponent.suggestedValueList);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the current listview selection.
        outState.putInt(ARG_SELECTED_POSITION, this.mSelectedPosition);
    }

    @Override
    protected App.CompType itemType() {
        return App.CompType.MASTER_MACRO_PG_ARGUMENT;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_macropg_argument_and_suggestedvaluelist;
    }

    @Override
    protected void initView(View view) {
        this.mArgTypeSpinner = (Spinner)view.findViewById(R.id.argument_type);
        this.mArgHasValueListSwitch = (Switch)view.findViewById(R.id.argument_has_value_list);
        this.mValuelistLayout = view.findViewById(R.id.suggest_value_list_layout);
        this.mListView = (AbsListView)view.findViewById(android.R.id.list);
        this.mTitleText = (TextView)view.findViewById(R.id.title);

        this.mListValueArea = view.findViewById(R.id.list_value_area);
        this.mAddButton = (ImageButton)view.findViewById(R.id.argment_valuelist_btn_add);
        this.mUpButton = (ImageButton)view.findViewById(R.id.argment_valuelist_btn_up);
        this.mDownButton = (ImageButton)view.findViewById(R.id.argment_valuelist_btn_down);
        this.mDelButton = (ImageButton)view.findViewById(R.id.argment_valuelist_btn_del);

        this.mListScrollButtonsView = view.findViewById(R.id.list_operation_view);
        this.mScrollUpButton = (ImageButton)view.findViewById(R.id.list_btn_scroll_up);
        this.mScrollDownButton = (ImageButton)view.findViewById(R.id.list_btn_scroll_down);

        this.mArgTypeSpinner.setAdapter(CommConstants.MacroPgArgType.createArrayAdapter(this.getActivity()));
        // A type change on a non-empty value list asks first, because OK clears the list. The
        // list-area visibility below is set from the newly picked type at once, whatever the
        // dialog's outcome.
        this.mArgTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int oldType = BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this.getmTempItem().argumentType;
                int newType = ((IntStringPair)parent.getItemAtPosition(position)).getInt();

                // 設定が変わった場合で、今の設定が値リスト付きの場合、設定を変える前に警告
                if (BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this.getmTempItem().suggestedValueList.isEmpty()) {
                    BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this.getmTempItem().argumentType = newType;
                } else if (oldType != newType) {
                    String msg = BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this.getString(R.string.msg_confirm_clear_valuelist_of_argument_type_changed);
                    AlertHelperDialogData data = new AlertHelperDialogData();
                    data.caption = R.string.vaption_argument_type_change;
                    data.message = msg;
                    data.okResourece = R.string.action_name_ok;
                    data.cancelResource = R.string.action_name_cancel;
                    data.useCancelButotn = true;
                    data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                        @Override
                        public boolean onClick(AlertHelperDialogData data) {
                            // OK path: drops all suggested values, keeps the new type and resets
                            // all selection state, so no stale index points into the now empty
                            // list.
                            _sThis().getmTempItem().suggestedValueList.clear();
                            _sThis().getmTempItem().argumentType = newType;
                            _sThis().mListView.clearChoices();
                            _sThis().mOrignalListPosi = -1;  //　リストがクリアされるので、選択されたポジションもクリア
                            _sThis().mSelectedPosition = 0;  //　リストがクリアされるので、選択されたポジションIndexをクリア
                            _sThis().mSelectedComp = null;  //　リストがクリアされるので、選択された値もクリア
                            _sThis().refreshList();
                            return true;
                        }
                    };
                    data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                        @Override
                        public boolean onClick(AlertHelperDialogData data) {
                            // Cancel path: puts the old type back in the model and moves the
                            // spinner to that type's adapter position, so the shown type agrees
                            // with the stored one again.
                            _sThis().getmTempItem().argumentType = oldType;
                            _sThis().mArgTypeSpinner.setSelection(
                                    ((IntStringPairArrayAdapter)(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this.mArgTypeSpinner.getAdapter())).getPosition(oldType));
                            return true;
                        }
                    };
                    AlertHelper.showDialog(getFragmentManager(), data);
                }

                // Types 2 and 3 hide the add, move and delete controls; apllySetting also turns
                // the value list off for these types.
                boolean hideListArea = newType == 2 || newType == 3;

                // 引数タイプが2または3の時はリストオペレーション一式を隠す
                BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this.mListValueArea.setVisibility(hideListArea ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        this.mAddButton.setOnClickListener(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this);
        this.mUpButton.setOnClickListener(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this);
        this.mDownButton.setOnClickListener(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this);
        this.mDelButton.setOnClickListener(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this);

        this.mScrollUpButton.setOnClickListener(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this);
        this.mScrollDownButton.setOnClickListener(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this);

        this.mArgHasValueListSwitch.setOnCheckedChangeListener(this);

        // Multiple choice lets several values be checked for one delete, while up and down need
        // exactly one checked value.
        this.mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setOnItemClickListener(this);
        this.mAdapter.onItemClickListener = this;
        // The adapter is told about the list view, and getCheckdItems() and getCheckdItemsCount()
        // report the checked items in later handlers.
        this.mAdapter.noticeAssigned(this.mListView);
        registerForContextMenu(this.mListView);
        this.mListView.setEmptyView(view.findViewById(R.id.empty_text));

        // The extra scroll buttons show only when the switchFunctionOptions flag n0004 is set in
        // the app settings.
        this.mListScrollButtonsView.setVisibility(App.getSetting().getSetting().switchFunctionOptions.n0004 ? View.VISIBLE : View.GONE);
        // Sets the first enabled state of the up, down and delete buttons; nothing is selected
        // yet, so all three start disabled.
        refreshList();
    }

    @Override
    protected String buildBreadcrumbText(PathList pathList) {
        // Needs at least two path entries. Builds "root > master name / paths[0] / paths[1]" and
        // also stores the full path, joined with " / ", in App.mCurrentPath.
        String pankuzu = getString(R.string.batch_pankuzu_root) + " > " + getString(R.string.master_macro_pg_name) + " / " + pathList.paths.get(0) + " / " + pathList.paths.get(1);
        App.mCurrentPath = pathList.ToPathString(" / ");
        return pankuzu;
    }

    @Override
    protected void updateToView(BatchItemInfo_MasterMacroPGArgument tempItem) {
        // The stored type value is used directly as the spinner position, and updateFromView reads
        // it back the same way.
        this.mArgTypeSpinner.setSelection(tempItem.argumentType);
        this.mArgHasValueListSwitch.setChecked(tempItem.hasValueList);
        this.mTitleText.setText( String.format("%s%s",App.getMainActivity().getString(R.string.argument),String.valueOf(this.getmCurrentItem().getArgumentNumber())) );
        // Called directly with no button so the value-list area matches the stored flag;
        // setChecked alone leaves it unchanged when the switch already has that state.
        onCheckedChanged(null, tempItem.hasValueList);

        this.mListView.setSelection(this.mSelectedPosition);
    }

    @Override
    protected void updateFromView(BatchItemInfo_MasterMacroPGArgument tempItem) {
        tempItem.argumentType = this.mArgTypeSpinner.getSelectedItemPosition();
        tempItem.hasValueList = this.mArgHasValueListSwitch.isChecked();
        // Keeps the scroll row here so a later updateToView or a state save can restore it.
        this.mSelectedPosition = this.mListView.getFirstVisiblePosition();
    }

    @Override
    protected void onArmNoChanged(int armType) {

    }

    @Override
    protected String canSetData(BatchItemInfo_MasterMacroPGArgument tempItem) {
        // Returns an error message only when the batch store is over its limit and this edit would
        // raise the data count; otherwise null. Example: over limit with temp count 5 against
        // current 4 gives the message, while 4 against 4 passes.
        return App.getBatches().isOverLimit() && this.getmTempItem().getDataCount() > this.getmCurrentItem().getDataCount() ? getString(R.string.msg_alert_data_count_limit_over) : null;
    }

    @Override
    public void apllySetting(boolean backPage) {

        // Runs before the base class applies the working copy, so the stored item never has a
        // value list for types 2 and 3 and never keeps values once the list is off.
        if (this.getmTempItem().argumentType == 2 || this.getmTempItem().argumentType == 3) {
            this.getmTempItem().hasValueList = false; //強制的に”パラメータ値リスト有効”をオフにする
        }
        if (this.getmTempItem().hasValueList == false) {
            this.getmTempItem().suggestedValueList.clear();
        }

        super.apllySetting(backPage);
    }

    /**
     * Handles a tap on a list row. It picks which checked value becomes the selection, then
     * records its index for the move buttons.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        App.Diagnostics.addLog(
                false, true, false, 0,
                this.getClass().getSimpleName() + "/Select/" + this.mListView.getItemAtPosition(position));
        Log.d(TAGNAME, "onItemClick() position = " + position + ", id = " + id);
        // If the tapped row was just unchecked it is not in the checked list, and the last entry
        // of getCheckdItems() is used instead. Example: with A and C checked and B just unchecked,
        // C becomes mSelectedComp.
        BatchItemInfo_MasterMacroPGArgumentSuggestedValue comp = getListedItem(position); //クリックされ位置から、アイテムを取得
        List<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> list = this.mAdapter.getCheckdItems();
        if(list.size()==0){ this.mSelectedComp=null; }
        else {
            if(!list.contains(comp)) comp=list.get(list.size()-1);  //チェックされたものなけれ最後チェックされたもの
            this.mSelectedComp=comp;
        }

        // The index comes from the model list rather than the tapped position, so it stays valid
        // for the remove and add calls in the up and down handlers.
        if(this.mSelectedComp != null) this.mOrignalListPosi = getItemIndexByObject(mSelectedComp); else this.mOrignalListPosi = -1;
        this.mListView.invalidateViews();  //項目の背景変更
        getActivity().invalidateOptionsMenu();
        refreshList();

    }

    /**
     * Adapter callback for a single item; it opens the rename dialog, which also edits the item's
     * value.
     */
    @Override
    public void onItemClick(BatchItemInfo_MasterMacroPGArgumentSuggestedValue item) {

        renameItemWithAlert(item);  //リネーム処理
    }

    private BatchItemInfo_MasterMacroPGArgumentSuggestedValue getListedItem(int position) {
        // Returns null outside 0..count-1. Example: count 3 with position 3 gives null, position 2
        // gives the third item.
        return position >= 0 && this.mAdapter.getCount() >= position + 1 ? this.mAdapter.getItem(position) : null;
    }

    private int getItemIndexByObject(BatchItemInfo_MasterMacroPGArgumentSuggestedValue item) {
        return this.mParentComponent.suggestedValueList.indexOf(item);
    }

    private FragmentBase.FragmentUtilBase getChildFragmentUtil() {
        return null;
    }

    private int getLayoutForEditName() {  //リネーム時のレイアウトIDを返す
        return R.layout.fragment_alert_edit_new_master_macro_pg_argument_suggestedvalue;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        Log.d("sort", "mAdapter.getCheckdItemsCount() = " + this.mAdapter.getCheckdItemsCount());
        if(v.getId() == R.id.argment_valuelist_btn_add)
        {
            // At 99 values the add is refused with the over-limit message; below that the new-item
            // dialog opens.
            if(this.getItems().size() >= 99) {
                AlertHelper.showMessageBox(this.getFragmentManager(), R.string.action_name_new, this.getString(getOverlimitErrorMsgResourceId()));
                return;
            }
            newItemWithAlert();
        }
        if(v.getId() == R.id.argment_valuelist_btn_up)
        {
            // Moves the single checked value up one place by removing it and reinserting it at
            // index-1. Example: index 2 becomes 1, and row 1 is then checked again so the
            // selection follows the item.
            if(this.mOrignalListPosi <=0 || this.mAdapter.getCheckdItemsCount() != 1) {return;}  //複数選択や０番目の場合何もしない
            this.getItems().remove(this.mSelectedComp);
            this.mOrignalListPosi--;
            this.getItems().add(this.mOrignalListPosi, this.mSelectedComp);
            this.mListView.clearChoices();   //選択されているものをクリア
            this.mListView.setItemChecked(this.mOrignalListPosi,true);   //リスト表示を変更した後、選択をもとの位置に
            // Marks the moved item changed in the batch store, since the order of the values is
            // part of the saved data.
            App.getBatches().setChanged(this.mSelectedComp);
            this.refreshList();
            getActivity().invalidateOptionsMenu();
        }
        if(v.getId() == R.id.argment_valuelist_btn_down)
        {
            // Moves down by one. Example: 4 items with index 2; after the remove 3 remain and the
            // item is added at index 3, the end of the list. The last index, 3 here, is refused.
            if(this.mOrignalListPosi >= this.getItems().size()-1 || this.mAdapter.getCheckdItemsCount() != 1) {return;}  //複数選択や最後の位置の場合何もしない
            this.getItems().remove(this.mSelectedComp);
            this.mOrignalListPosi++;
            this.getItems().add(this.mOrignalListPosi, this.mSelectedComp);
            this.mListView.clearChoices();   //選択されているものをクリア
            this.mListView.setItemChecked(this.mOrignalListPosi,true);   //リスト表示を変更した後、選択をもとの位置に
            App.getBatches().setChanged(this.mSelectedComp);
            this.refreshList();
            getActivity().invalidateOptionsMenu();
        }
        if(v.getId() == R.id.argment_valuelist_btn_del)
        {
            if(this.mSelectedComp == null ) return;  //選択されているアイテムがない場合、何もせず返す
            // All checked values are deleted, not only mSelectedComp; they are copied into their
            // own list, which goes to the confirmation dialog.
            List<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> checkedSettings = this.mAdapter.getCheckdItems();
            List<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> removeList = new ArrayList<>();//削除する項目をバッファー
            for (BatchItemInfo_MasterMacroPGArgumentSuggestedValue checkedSetting : checkedSettings) { removeList.add(checkedSetting); }
            if(removeList.size()>0) {  //削除する項目があれば処理する
                removeItemsWithAlert(removeList, R.string.action_name_delete, R.string.msg_alert_remove, null);  //削除実行
            }
        }
        // Scroll buttons move the first visible row by one through setSelection; scrolling up
        // stops at row 0.
        if (v.getId() == R.id.list_btn_scroll_up) {
            if (this.mListView.getFirstVisiblePosition() > 0) {
                this.mListView.setSelection(this.mListView.getFirstVisiblePosition() - 1);
            }
        }
        if (v.getId() == R.id.list_btn_scroll_down) {
            // Scrolling down is allowed while first visible + 1 is at most the list size. Example:
            // size 5 allows first visible 4 to move to 5.
            if (this.mListView.getFirstVisiblePosition()+1 <= this.getmTempItem().suggestedValueList.size()) {
                this.mListView.setSelection(this.mListView.getFirstVisiblePosition() + 1);
            }
        }
    }

    /**
     * Every change to the list or the selection ends here: the adapter redraws and the up, down
     * and delete buttons get their enabled state again.
     */
    private void refreshList() {
        this.mAdapter.notifyDataSetInvalidated();
        updateListButtonEnable();
    }

    private void renameItemWithAlert(final BatchItemInfo_MasterMacroPGArgumentSuggestedValue item) {  //リネームダイアログ表示
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_rename;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, AlertHelperDialogData dlgData)
            {
                LayoutInflater inflator = LayoutInflater.from(context);
                final View layout = inflator.inflate(getLayoutForEditName(),null);

                TextView caption = (TextView)layout.findViewById(R.id.alert_edit_caption);
                caption.setText(R.string.batch_setting_name);
                EditText editViewMayNull = (EditText)layout.findViewById(R.id.alert_edit);  //テキスト入力欄
                // The rename layout may have either edit id, so the second id is used when
                // alert_edit is absent.
                final EditText editView =   editViewMayNull !=null  ?  editViewMayNull : (EditText)layout.findViewById(R.id.alert_title_edit);
                editView.setText(item.getName());
                // Names are limited to 63 characters and to what RobotInputStringFilter accepts.
                InputFilter[] filters = {new RobotInputStringFilter(), new InputFilter.LengthFilter(63)};
                editView.setFilters(filters);

                // Also shows and prefills the value field that matches the item's own valueType,
                // so rename edits the value too.
                initEditLayout(layout, item);
                final EditText text = editView;

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data)
                    {
                        String modifiedName = text.getText().toString().trim();
                        // A blank name, after trimming, skips the whole edit, value included, and
                        // closes nothing else.
                        if (modifiedName.trim().isEmpty()) {
                            Log.i(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.class.getSimpleName(), "name edit is empty. modify item will be skipped.");
                        } else {
                            // Looks the name up in the value list: another item with that name
                            // gives the duplicate message; the same item, meaning the name is
                            // unchanged, goes on to save because saveItemIfNameNotChanged returns
                            // true.
                            BatchComponent existComp = BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this.getItems().getByName(modifiedName);
                            if (existComp != null) {
                                if (existComp != item) {
                                    AlertHelper.showMessageBox(_sThis().getFragmentManager(), R.string.action_name_rename, _sThis().getString(R.string.msg_alert_failed_to_rename_dupulicated_name));
                                    return true;
                                } else if (!BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this.saveItemIfNameNotChanged()) {
                                    return true;
                                }
                            }
                            // Writes the value fields from the dialog, then sets the new name and
                            // marks the item changed.
                            BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this.doChangeItemNameAndRefreshList(item, modifiedName, layout);
                        }
                        return true;
                    }
                };

                return layout;
            }
        };
        AlertHelper.showDialog(this.getFragmentManager(), data);
    }

    private void newItemWithAlert() {  //新規作成ダイアログ表示
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_new;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, AlertHelperDialogData dlgData) {
                LayoutInflater inflator = LayoutInflater.from(context);
                final View layout = inflator.inflate(getNewItemDialogLayoutResourceId(), null);

                final Spinner noSpinner = (Spinner) layout.findViewById(R.id.alert_setting_no_spinner);
                final EditText nameEdit = (EditText) layout.findViewById(R.id.alert_title_edit);
                final Spinner armTypeSpinner = (Spinner) layout.findViewById(R.id.alert_target_arm_spinner);

                // The default name comes from the value list's makeNewName with the base name
                // resource; an OK with a blank field falls back to it.
                final String newName = _sThis().makeNewName(context.getString(getItemBaseNameResId()));
                nameEdit.setText(newName);

                if (armTypeSpinner != null) {
                    armTypeSpinner.setAdapter(App.RobotArmType.createArrayAdapter(context, 0));
                }

                InputFilter[] filters = {new RobotInputStringFilter(), new InputFilter.LengthFilter(63)};
                nameEdit.setFilters(filters);
                initCreateNewLayout(layout);

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        String modifiedName = nameEdit.getText().toString().trim();
                        if (modifiedName.trim().isEmpty()) { modifiedName = newName; }
                        // The arm number is -1 when the layout has no arm spinner; the number
                        // string is empty when there is no number spinner.
                        int armNo = armTypeSpinner != null ? ((IntStringPair) armTypeSpinner.getSelectedItem()).getInt() : -1;

                        // createItem keeps only the name and takes valueType from the argument's
                        // current type, so a new value always matches the argument type.
                        BatchItemInfo_MasterMacroPGArgumentSuggestedValue newItem = createItem(layout, noSpinner != null ? ((IntStringPair) noSpinner.getSelectedItem()).toString() : "", modifiedName, armNo);
                        Log.i(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.class.getSimpleName(), "newItem().getParentPath() = " + newItem.getParentPath() );
                        Log.i(BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.class.getSimpleName(), "newItem().getPath() = " + newItem.getParent() );
                        ArrayList<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> list = new ArrayList<>();
                        list.add(newItem);
                        // The duplicate check runs on a one-item list holding the new value,
                        // against the existing values, before anything is added.
                        if (BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.this.getItems().isNameDuplicate(list)) {
                            AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new, getString(getDuplicateErrorMsgResourceId()));
                        } else if (editNewItemFromView(layout, newItem)) {
                            doAddItemAndRefreshList(newItem, R.string.action_name_new);
                        }

                        return true;
                    }
                };
                return layout;
            }
        };
        AlertHelper.showDialog(this.getFragmentManager(), data);
    }

    private void doAddItemAndRefreshList(BatchItemInfo_MasterMacroPGArgumentSuggestedValue newItem, int alertTitle) {
        // Appends at the end by passing the current size as the index, then marks the new item
        // changed so it is saved.
        _sThis().addItem(_sThis().getmTempItem().suggestedValueList.size(), newItem);
        App.getBatches().setChanged(newItem);
        _sThis().refreshList();
        _sThis().getActivity().invalidateOptionsMenu();
    }

    private void removeItemsWithAlert(final List<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> removeList, int dialogCaptionResId, int dialogMessageResId, Runnable beforeRemove) {  //削除確認ダイアログ表示
        String msg = getString(dialogMessageResId);
        String unit = getString(R.string.batch_unit);
        // With more than one item the count is added on a new line. Example: 3 items gives the
        // message followed by "(3 " + unit + ")".
        if (removeList.size() > 1) {
            msg += "\n" + "(" + String.valueOf(removeList.size()) + " " + unit +")";
        }
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = dialogCaptionResId;
        data.message = msg;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data)
            {
                if (removeList != null) {
                    doRemoveItems(removeList, beforeRemove);
                }
                return true;
            }
        };
        AlertHelper.showDialog(this.getFragmentManager(), data);
    }

    /**
     * Runs the optional hook, removes each item from the value list, then marks the root folder
     * changed because the removal changes the folder's saved content.
     */
    private void doRemoveItems(List<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> removeList, Runnable beforeRemove) {
        if (beforeRemove != null) {
            beforeRemove.run();
        }
        for (BatchComponent comp : removeList) {
            _sThis().getItems().remove(comp);
        }
        _sThis().setChangedFlagOfFolder();

        // Selection is reset because the removed items may include mSelectedComp, so its index
        // would no longer be valid.
        _sThis().mSelectedComp = null;
        _sThis().mOrignalListPosi = -1;
        this.mListView.clearChoices();   //選択されているものをクリア

        _sThis().refreshList();
        sThis().getActivity().invalidateOptionsMenu();
    }

    private void setChangedFlagOfFolder()
    {
        // Marks the root folder of the argument's working copy as changed, not a single item,
        // since deleted items can't be marked themselves.
        App.getBatches().setChanged(_sThis().mParentComponent.getRootFolder());
    }
    /**
     * Inserts into the working copy's list at the given index; the item must be a suggested-value
     * object or the cast fails.
     */
    private void addItem(int position, BatchComponent item) {
        this.mParentComponent.suggestedValueList.add(position, (BatchItemInfo_MasterMacroPGArgumentSuggestedValue)item);
    }

    /**
     * Value type 1 shows the text field, with a double quote and a comma passed to
     * RobotInputStringFilter and a 63-character limit. Type 0 shows the numeric field prefilled
     * from valueNum, for example 1.5 shows as "1.5".
     */
    private void initEditLayout(View view, BatchItemInfo_MasterMacroPGArgumentSuggestedValue targetItem) {  //文字列の場合レイアウト用
        if (targetItem.valueType == 1) {
            final EditText valueStrEdit = (EditText)view.findViewById(R.id.alert_value_str_edit);
            InputFilter[] argStringFilters = {new RobotInputStringFilter(new String[]{"\"",","}), new InputFilter.LengthFilter(63)};
            valueStrEdit.setFilters(argStringFilters);
            valueStrEdit.setText( targetItem.valueStr);
            view.findViewById(R.id.alert_layout_for_value_str_edit).setVisibility(View.VISIBLE);
        }
        if (targetItem.valueType == 0) {  //数字用
            EditText valueFloatEdit = (EditText)view.findViewById(R.id.alert_value_float_edit);
            valueFloatEdit.setText("" + targetItem.valueNum);
            view.findViewById(R.id.alert_layout_for_value_float_edit).setVisibility(View.VISIBLE);
        }

    }

    //ダイアログの入力値を項目に反映する
    private boolean  editNewItemFromView(View layout, BatchItemInfo_MasterMacroPGArgumentSuggestedValue targetItem) {
        // Only the field for the item's valueType is read; a blank or invalid number becomes 0
        // through getValueOrZero. It returns true in every case.
        if (targetItem.valueType == 1) {
            EditText valueStrEdit = (EditText)layout.findViewById(R.id.alert_value_str_edit);
            targetItem.valueStr = valueStrEdit.getText().toString();
        }
        if (targetItem.valueType == 0) {
            ExValueEditText valueFloatEdit = (ExValueEditText)layout.findViewById(R.id.alert_value_float_edit);
            targetItem.valueNum = valueFloatEdit.getValueOrZero().floatValue();
        }
        return true;
    }

    private BatchFolder.ItemList<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> getItems() {
        return this.mParentComponent.suggestedValueList;
    }

    private boolean saveItemIfNameNotChanged() {
        return true;
    }

    /**
     * Because editNewItemFromView always returns true, this always sets the name, marks the item
     * changed, refreshes and returns true.
     */
    private boolean doChangeItemNameAndRefreshList(BatchItemInfo_MasterMacroPGArgumentSuggestedValue targetItem, String newName, View layout) {
        boolean success;
        if (!editNewItemFromView(layout, targetItem)) {
            success = false;
        } else {
            targetItem.setName(newName);
            App.getBatches().setChanged(targetItem);
            _sThis().refreshList();
            success = true;
        }
        return success;
    }
    private int getOverlimitErrorMsgResourceId() {
        return R.string.msg_alert_overlimit_master_macro_pg_arg_value;
    }

    private int getNewItemDialogLayoutResourceId() {
        return R.layout.fragment_alert_edit_new_master_macro_pg_argument_suggestedvalue;
    }

    private String makeNewName(String baseName) {
        // Delegates to the value list so the generated name is built from the existing value
        // names.
        return this.mParentComponent.suggestedValueList.makeNewName(baseName);
    }

    private int getItemBaseNameResId() {
        return R.string.base_name_master_macro_pg_arg_value;
    }

    //新規作成ダイアログのレイアウト初期化
    private void initCreateNewLayout(View view) {

        // Uses the argument's current type, the same value createItem gives the new item, so the
        // shown field matches the valueType later read in editNewItemFromView.
        int valueType = this.mParentComponent.argumentType;

        if (valueType == 1)
        {
            view.findViewById(R.id.alert_layout_for_value_str_edit).setVisibility(View.VISIBLE);
            EditText edittext = (EditText)view.findViewById(R.id.alert_value_str_edit);
            InputFilter[] argStringFilters = {new RobotInputStringFilter(new String[]{"\"",","}), new InputFilter.LengthFilter(63)};
            edittext.setFilters(argStringFilters);
            edittext.setText("");
        }
        if (valueType == 0)
        {
            view.findViewById(R.id.alert_layout_for_value_float_edit).setVisibility(View.VISIBLE);
            ExValueEditText ed = (ExValueEditText)view.findViewById(R.id.alert_value_float_edit);
            // The numeric field starts at "0.0", the text form of 0f; the text field starts empty.
            ed.setText(String.valueOf(0f));
        }

    }

    /**
     * Fills in only the name and valueType; the dialog view, number string and arm number given
     * here are not stored on the item.
     */
    private BatchItemInfo_MasterMacroPGArgumentSuggestedValue createItem(View dialogView, String numberString, String modifiedName, int rovotArmNo) {
        BatchItemInfo_MasterMacroPGArgumentSuggestedValue result = new BatchItemInfo_MasterMacroPGArgumentSuggestedValue();

        result.name = modifiedName;
        result.valueType = this.mParentComponent.argumentType;

        return result;
    }

    private int getDuplicateErrorMsgResourceId() {
        return R.string.msg_alert_duplicate_master_macro_pg_arg_val_name;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Shows or hides the whole value-list block; the stored flag changes only when
        // updateFromView reads the switch.
        this.mValuelistLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

    }

    //このリストの詳細部分にあるアップ/ダウン/削除ボタンの有効状態を更新
    private void updateListButtonEnable() {
        // Up and down need exactly one checked value. Example: 3 items with index 0 enables only
        // down, with index 2 only up, and with index 1 both.
        if(this.mSelectedComp ==null || this.mAdapter.getCheckdItemsCount() !=1 ) {
            this.mUpButton.setEnabled(false);
            this.mDownButton.setEnabled(false);
        } else {
            this.mUpButton.setEnabled(  this.mOrignalListPosi<=0? false : true);
            this.mDownButton.setEnabled(   this.mOrignalListPosi>=this.getItems().size()-1? false : true);
        }
        // Delete depends only on there being a selection, so it stays enabled when several values
        // are checked.
        this.mDelButton.setEnabled( this.mSelectedComp==null? false : true); //項目が一つでも選択されていれば削除可能
    }

}
