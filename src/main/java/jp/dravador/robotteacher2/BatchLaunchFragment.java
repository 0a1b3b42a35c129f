/*
 * Shows the condition items of one level-2 batch folder in a list and lets the user create,
 * reorder and delete them, or open one in a detail page. onCreate resolves the folder from the
 * fragment path and builds the adapter over its conditions list. initView then binds that adapter
 * to the list view and applies the saved choice mode. Selection state lives in three fields:
 * mSelectedItem (row index), mSelectedComp (component) and mChoiceMode. They are saved to the
 * bundle, kept in step by the click, menu and dialog handlers, and re-applied to the view by
 * refreshList after each change. Option-menu and context-menu choices both go through
 * doMenuAction. The dialog callbacks reach this fragment's fields through _sThis() and sThis().
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.AlertHelperDialogFragment;
import jp.dravador.common.ConditionAdapter;
import jp.dravador.common.ListDialogHelper;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.PathList;

//=========================================================
// プログラム: バッチプログラムの起動時の設定、起動時設定
//=========================================================
public class BatchLaunchFragment extends BatchSettingFragmentBase
        implements AdapterView.OnItemClickListener {
    /**
     * Tag of the new-condition dialog; the signal-list callback looks the dialog up by this tag so
     * it can write the chosen number into that dialog's number field.
     */
    private static final String FRAGMENT_TAG_BATCH_LAUNTCH_ALERT = "FRAGMENT_TAG_BATCH_LAUNTCH_ALERT";
    /**
     * Tag of the signal selection list dialog; onPause looks it up by this tag to dismiss it.
     */
    private static final String FRAGMENT_TAG_SIGNAL_SELECT_DIALOG = "FRAGMENT_TAG_SIGNAL_SELECT_DIALOG";
    /**
     * UTIL supplies the multistack class name used for logging and identification, plus the
     * newInstance factory; the static block registers it once, when the class is loaded.
     */
    public static final FragmentUtilBase<BatchLaunchFragment> UTIL = new BatchSettingFragmentUtilBase<>(BatchLaunchFragment.class);
    static {UTIL.register();}

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate, for the first visible
     * row, the checked row and the choice mode.
     */
    static private final String ARG_SELECTED_POSITION = "SelectedPosition";
    static private final String ARG_SELECTEDITEM = "SelectedItem";
    static private final String ARG_CHOISEMODE = "choicemode";

    private AbsListView mListView = null;
    private ConditionAdapter<BatchComponent> mAdapter = null;
    private BatchFolderLevel2 mCurrentFolder = null;
    /**
     * First visible row of the list, captured in updateFromView and given back to setSelection in
     * updateToView.
     */
    private int mSelectedPosition = 0;
    /**
     * Index of the checked row in the adapter; -1 means no row, which getListedItem turns into a
     * null component.
     */
    private int mSelectedItem = -1;
    /**
     * Passed straight to AbsListView.setChoiceMode, so 1 is CHOICE_MODE_SINGLE; the choice-mode
     * menu action toggles it with CHOICE_MODE_MULTIPLE.
     */
    private int mChoiceMode = 1;
    /**
     * Component the menu actions work on; in single mode, a second click on this same object opens
     * its detail page.
     */
    private BatchComponent mSelectedComp = null;

    /**
     * Parent of mCurrentFolder, read once in onCreate; the new-condition dialog asks it for the IO
     * name that goes with a signal number.
     */
    private jp.dravador.robotteacher2.project.BatchFolderLevel1 mLevel1Parent = null;
    /**
     * IO entries whose name field holds a signal number as text and whose ioName is its label;
     * both the signal list and the number-field watcher scan this list.
     */
    private ArrayList<jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName> mIoNameList = null;

    public BatchLaunchFragment() {}
    @SuppressLint("ValidFragment")
    public BatchLaunchFragment(Bundle pathBundle) {
        super(pathBundle);
    }

    public static String getMultiStackClassName(){
        return UTIL.MULTISTACK_CLASSNAME;
    }
    public String onGetFragmentClassName(){
        return UTIL.MULTISTACK_CLASSNAME;
    }

    //--------------------------------------------------------
    // 自分のFragmentのインスタンスを返す(MultiStackFragment用の関数)
    //--------------------------------------------------------
    protected static BatchLaunchFragment _sThis(){
        // Fetches the instance registered for this class; the anonymous dialog listeners below use
        // it to read and update the selection fields and the folder.
        return (BatchLaunchFragment)BatchLaunchFragment.sThis(BatchLaunchFragment.class);
    }

    //=========================================================
    // 初期化
    //=========================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is read only when present, so a bundle without them leaves the defaults: row 0,
        // no checked item and single choice.
        Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
        if(args!=null){
            if(args.containsKey(ARG_SELECTED_POSITION))
                mSelectedPosition = args.getInt(ARG_SELECTED_POSITION);
            if(args.containsKey(ARG_SELECTEDITEM))
                mSelectedItem = args.getInt(ARG_SELECTEDITEM);
            if(args.containsKey(ARG_CHOISEMODE))
                mChoiceMode = args.getInt(ARG_CHOISEMODE);
        }

        // 変換データ取得先フォルダ位置の取得
        mCurrentFolder = (BatchFolderLevel2) App.getBatches().getRoot().getByPath( getFragmentPath(), App.CompType.ITEMS );

        // adapter の作成（Batchcomponentフォルダ内のアイテムのみ作成）
        ArrayList<BatchComponent> items = mCurrentFolder.conditions;
        // The adapter is given the folder's conditions list; after each add, move or remove on the
        // folder, refreshList calls notifyDataSetChanged so the rows follow.
        mAdapter = new ConditionAdapter<>(
                getActivity(), R.layout.rich_listview_condition, items);
        // With nothing saved, the first row becomes selected, e.g. a folder of 3 conditions starts
        // at row 0; an empty folder keeps -1.
        if(mSelectedItem<0 && items.isEmpty()==false)
            mSelectedItem=0;
        // getListedItem gives null for -1 or an index past the end, so mSelectedComp is null for
        // an empty folder.
        mSelectedComp = getListedItem(mSelectedItem);

        // メニューが必要なので有効化
        setHasOptionsMenu(true);

        // The cast requires the level-2 folder's parent to be a level-1 folder; its IO name list
        // is loaded here once.
        mLevel1Parent = (jp.dravador.robotteacher2.project.BatchFolderLevel1)mCurrentFolder.getParent();
        mIoNameList = mLevel1Parent.getIoNameList();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These three values are what onCreate restores, so selection, scroll position and choice
        // mode survive re-creation.
        outState.putInt(ARG_SELECTED_POSITION, mSelectedPosition);
        outState.putInt(ARG_SELECTEDITEM, mSelectedItem);
        outState.putInt(ARG_CHOISEMODE, mChoiceMode);
    }
    @Override
    public void onPause(){
        super.onPause();

        // 信号選択ダイアログを閉じる
        FragmentManager fmg = sThis().getActivity().getFragmentManager();
        AlertHelperDialogFragment dlgfrag;
        dlgfrag = (AlertHelperDialogFragment) fmg.findFragmentByTag(FRAGMENT_TAG_SIGNAL_SELECT_DIALOG);
        if (dlgfrag != null) {
            AlertDialog dlg = (AlertDialog) dlgfrag.getDialog();
            if (dlg != null)
                dlg.dismiss();
        }
    }

    //==========================================
    // レイアウトと設定名のID
    //==========================================
    @Override
    protected int getFragmentLayoutId() { return R.layout.fragment_batch_condition_list;}
    @Override
    protected int getSettingStringId() { return R.string.action_name_condition; }

    //----------------------------------------------------
    // 初期化
    //----------------------------------------------------
    @Override
    protected void initView(View fragmentView) {
        // リストの initialize
        mListView = (AbsListView)fragmentView.findViewById(android.R.id.list);
        // Applies the choice mode restored in onCreate before the adapter is attached, so the
        // check handling matches from the first layout.
        mListView.setChoiceMode(mChoiceMode);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mAdapter.noticeAssigned(mListView);

        // In single mode, refreshList checks the saved row and scrolls it near the top.
        refreshList();

        // 長押しメニューを登録する
        registerForContextMenu(mListView);
    }

    @Override
    protected void updateToView() {
        super.updateToView();

        // Restores the scroll position recorded by updateFromView.
        mListView.setSelection(mSelectedPosition);
    }
    @Override
    protected void updateFromView() {
        super.updateFromView();

        // getCheckedItemPosition returns INVALID_POSITION (-1) unless the list is in single choice
        // mode, so in multiple mode mSelectedItem becomes -1 here.
        mSelectedPosition = mListView.getFirstVisiblePosition();
        mSelectedItem =  mListView.getCheckedItemPosition();
    }

    //====================================
    // クリック
    //====================================
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    //====================================
    // メニューの作成
    //====================================
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The static items from the menu resource come first, then doCreateMenu appends the items
        // that depend on the selection.
        inflater.inflate(R.menu.batch_folders, menu);
        doCreateMenu(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }
    //============================================
    // メニュー選択後の動作を実装する
    //============================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids not handled by doMenuAction fall through to the base class.
        if(doMenuAction(item.getItemId()))
            return true;

        return super.onOptionsItemSelected(item);
    }

    //====================================
    // コンテキストメニューの作成
    //====================================
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // A long-pressed row becomes the only checked row and the current index before the menu is
        // built, so move and delete act on it; invalidateOptionsMenu rebuilds the action bar for
        // the new selection.
        AdapterView.AdapterContextMenuInfo acm = (AdapterView.AdapterContextMenuInfo) menuInfo;
        mListView.clearChoices();
        mListView.setItemChecked(acm.position, true);
        mSelectedItem = acm.position;
        getActivity().invalidateOptionsMenu();

        switch (v.getId()) {
            case android.R.id.list:
                // The header shows the long-pressed component's name, and the same
                // selection-dependent items as the options menu are added.
                mSelectedComp = getListedItem(mSelectedItem);
                menu.setHeaderTitle(mSelectedComp.getName());
                doCreateMenu(menu);
                break;

            default:
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }
    //============================================
    // コンテキストメニュー選択後の動作を実装する
    //============================================
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if(doMenuAction(item.getItemId()))
            return true;

        return super.onContextItemSelected(item);
    }

    //====================================
    // メニュー項目の作成
    //====================================
    private void doCreateMenu(Menu menu) {
        // Move items appear only with exactly one checked row and a neighbour on that side, e.g.
        // with 3 rows: row 0 offers only down, row 2 only up, row 1 both; delete needs only a
        // current component.
        if(mSelectedComp!=null && mAdapter.getCheckdItemsCount()==1){
            if(mSelectedItem > 0)
                menu.add(Menu.NONE, R.id.action_move_up, Menu.NONE, R.string.action_name_move_up);
            if(mSelectedItem < mAdapter.getCount()-1)
                menu.add(Menu.NONE, R.id.action_move_down, Menu.NONE, R.string.action_name_move_down);
        }
        if(mSelectedComp!=null) {
            menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, R.string.action_name_delete);
        }
    }
    //====================================
    // メニュー項目選択時の動作を実装する
    //====================================
    private boolean doMenuAction(int itemId) {
        // Every menu action is logged with the resource entry name of its id under this class's
        // multistack name.
        App.Diagnostics.addLog(false, true, false, 0, UTIL.MULTISTACK_CLASSNAME + "/Menu/" + getResources().getResourceEntryName(itemId));

        boolean retValue = false;

        // The component is fetched again from the current index, so a list changed since the last
        // click cannot leave a stale object behind.
        mSelectedComp = getListedItem(mSelectedItem);
        switch (itemId) {
            case R.id.action_new:
                // Creation is refused with a message box when the folder already holds 9999
                // conditions, or when the whole batch set reports it is over its limit; either way
                // the action counts as handled.
                if(mCurrentFolder.conditions.size() >= 9999) {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new, getString(R.string.msg_alert_launch_step_data_max_over) );
                    retValue = true;
                    break;
                }
                else if(App.getBatches().isOverLimit()==true){
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new, getString(R.string.msg_alert_data_count_limit_over) );
                    retValue = true;
                    break;
                }
                newItemWithAlert();
                retValue = true;
                break;
            case R.id.action_choicemode:
                // Switching to multiple mode drops the single selection; switching back keeps
                // whatever index the last multiple-mode click left.
                if(mChoiceMode==AbsListView.CHOICE_MODE_SINGLE){
                    mChoiceMode = AbsListView.CHOICE_MODE_MULTIPLE;
                    mSelectedComp = null;
                    mSelectedItem =-1;
                }
                else
                    mChoiceMode = AbsListView.CHOICE_MODE_SINGLE;
                mListView.setChoiceMode(mChoiceMode);
                refreshList();
                getActivity().invalidateOptionsMenu();
                retValue = true;
                break;
            case R.id.action_move_up:
                if(mSelectedItem > 0) {
                    // A move is a remove followed by an insert at the new index, e.g. row 2 is
                    // removed and re-added at 1; setChanged marks the batch as modified and
                    // refreshList re-checks the row at its new index.
                    mCurrentFolder.remove(mSelectedComp,App.CompType.CONDITIONS);
                    mSelectedItem--;
                    mCurrentFolder.add(mSelectedItem,mSelectedComp,App.CompType.CONDITIONS);
                    App.getBatches().setChanged(mSelectedComp);
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
                retValue = true;
                break;
            case R.id.action_move_down:
                // The upper bound is size-1, so with 4 conditions the row at index 3 does not
                // move.
                if(mSelectedItem < mCurrentFolder.conditions.size()-1) {
                    mCurrentFolder.remove(mSelectedComp,App.CompType.CONDITIONS);
                    mSelectedItem++;
                    mCurrentFolder.add(mSelectedItem,mSelectedComp,App.CompType.CONDITIONS);
                    App.getBatches().setChanged(mSelectedComp);
                    refreshList();
                    getActivity().invalidateOptionsMenu();
                }
                retValue = true;
                break;
            case R.id.action_rename:
                //TODO: 選択したアイテムの名称変更の実装
                retValue = true;
                break;
            case R.id.action_cut:
                //TODO: 選択したアイテムをカット＆ペーストのペースト待ち状態に設定
                cutItemsWithAlert(null); 
                retValue = true;
                break;
            case R.id.action_copy:
                //TODO: 選択したアイテムをコピーのペースト待ち状態に設定
                retValue = true;
                break;
            case R.id.action_paste:
                //TODO: カット＆ペーストまたはコピー後のペーストの実行
                retValue = true;
                break;
            case R.id.action_delete:
                // The list to delete is built from every row the adapter reports as checked, not
                // only mSelectedComp, and nothing is deleted until the confirm dialog's OK.
                if(mSelectedComp!=null){
                    List<BatchComponent> removeList = new ArrayList<>();
                    List<BatchComponent> checkedItems = mAdapter.getCheckdItems();
                    for(BatchComponent checkedComp : checkedItems)
                        removeList.add(checkedComp);
                    // 実削除
                    if(removeList.size()>0)
                        removeItemsWithAlert(removeList);
                }
                retValue = true;
                break;
        }
        return retValue;
    }
    //----------------------------------------------------
    // リストアイテムの選択
    //----------------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Each row click is logged with the clicked item's text under this class's multistack
        // name.
        App.Diagnostics.addLog(false, true, false, 0, UTIL.MULTISTACK_CLASSNAME +"/Select/" + mListView.getItemAtPosition(position));

        // invalidateViews redraws the rows so the check marks match the new position.
        mSelectedItem = position;
        mListView.invalidateViews();
        getActivity().invalidateOptionsMenu();

        // 選択動作（レイアウトで指定された選択タイプによる）
        if(mChoiceMode==AbsListView.CHOICE_MODE_SINGLE){
            // Items are compared by reference: the first click on a row only selects it, and a
            // click on the row already selected opens its detail page.
            if(mSelectedComp!=getListedItem(position))
                mSelectedComp = getListedItem(position);
            else{
                // 一度選択済なアイテムの場合は次の階層へ行く
                transactionToNextLevel(mSelectedComp);
            }
        }
        else{
            // In multiple mode a click that checked the row makes it current; a click that
            // unchecked it hands over to the last entry of the checked list, e.g. rows 1 and 4
            // checked, 4 unchecked, so row 1 becomes current; with none checked, indexOf(null)
            // gives -1.
            BatchComponent comp = getListedItem(position);
            List<BatchComponent> list = mAdapter.getCheckdItems();
            if(list.size()==0)
                mSelectedComp = null;
            else {
                if (list.contains(comp) == false)
                    comp = list.get(list.size() - 1);
                mSelectedComp = comp;
            }
            mSelectedItem = mAdapter.getItemList().indexOf(mSelectedComp);
            getActivity().invalidateOptionsMenu();
        }
    }

    //====================================
    // アイテムの取得
    //====================================
    private BatchComponent getListedItem(int position){
        // Any index outside 0..count-1 gives null, e.g. with 3 rows, position 3 fails since 3 < 4.
        if(position<0 || mAdapter.getCount()<position+1)
            return null;
        return mAdapter.getItem(position);
    }

    //=========================================================
    // 次の階層に移動する
    //=========================================================
    private void transactionToNextLevel(BatchComponent child){
        // The fragment shown now is pushed onto the current multistack before the container is
        // replaced by the condition item fragment for the child's path, which slides in from the
        // right.
        App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());

        PathList targetPath;
        targetPath = child.getPath();
        Fragment next = BatchItemFragment_Condition.UTIL.newInstance(targetPath);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
        ft.replace(R.id.container, next);
        ft.commit();
    }

    //-----------------------------------------------------
    //-------------------------------------    新規条件の作成    -------------------------------------
    //-----------------------------------------------------
    private void newItemWithAlert() {
        // The dialog is shown under FRAGMENT_TAG_BATCH_LAUNTCH_ALERT, so the signal-list callback
        // can find it again and fill in its number field.
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_new;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.tag = FRAGMENT_TAG_BATCH_LAUNTCH_ALERT;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, AlertHelperDialogData dlgData) {
                // ダイアログのコントロールを作成
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.fragment_alert_edit_condition, null);
                final EditText nameEdit = (EditText) layout.findViewById(R.id.alert_name_edit);
                final jp.dravador.robotteacher2.project.ExValueEditText ioNumberEdit = (jp.dravador.robotteacher2.project.ExValueEditText) layout.findViewById(R.id.alert_io_number_edit);
                final Button ioNumberButton = (Button) layout.findViewById(R.id.alert_io_number_button);
                final Switch waitStateSwicth = (Switch)layout.findViewById(R.id.alert_io_status_switch);
                final TextView ioNumbetText = (TextView)layout.findViewById(R.id.alert_branch_signal_name);

                // 新しい設定アイテムの名前を作成、表示
                String newName = _sThis().mCurrentFolder.makeNewName(sThis().getString(R.string.base_name_condition), App.CompType.CONDITIONS );
                nameEdit.setText(newName);

                final int EXTERNAL_IO_OFFSET = 2000;
                final int EXTERNAL_IO_MAX = 999;

                // The upper bound is the offset plus the internal signal maximum, capped at 999,
                // e.g. 500 gives 2500 and 1500 gives 2000 + 999 = 2999.
                int rangeMax = EXTERNAL_IO_OFFSET + Math.min(App.getCommManager().getInternalSignalMax(), EXTERNAL_IO_MAX);
                ioNumberEdit.setRange(rangeMax,1);
                String str = "1017";
                ioNumberEdit.setText(str);
                // The number field starts with a fixed value, and the label shows the IO name the
                // level-1 folder finds for it.
                ioNumbetText.setText(mLevel1Parent.searchIoName(str));

                // 入力文字種をフィルタ
                InputFilter[] filters = new InputFilter[]{
                        new jp.dravador.robotteacher2.project.RobotInputStringFilter()
                        ,new InputFilter.LengthFilter(63)
                };
                // The name field accepts only what RobotInputStringFilter lets through, up to 63
                // characters.
                nameEdit.setFilters(filters);
                ioNumberButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Two parallel lists are built from the IO entries that pass
                        // isSignalRange: numbers, and labels such as "12 : name". The row picked
                        // in the list dialog indexes both lists.
                        final List<Integer> ioNumbers = new ArrayList<>();
                        final List<String> ioNames = new ArrayList<>();
                        for(jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName item : mIoNameList){
                            int ioNumber = StringHelper.intOf(item.name);
                            if(App.getCommManager().isSignalRange(ioNumber)==true) {
                                ioNumbers.add(ioNumber);
                                ioNames.add(String.format("%1$d : %2$s",StringHelper.intOf(item.name),item.ioName));
                            }
                        }

                        ListDialogHelper.showListDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
                            @Override
                            public FragmentManager getFragmentManager() {
                                return sThis().getFragmentManager();
                            }
                        },
                                sThis().getString(R.string.action_name_select_signal),
                                ioNames.toArray(new String[ioNames.size()]),
                                new ListDialogHelper.Callbacks() {
                                    @Override
                                    public void onSelectedItem(AlertHelperDialogData dlgData, Integer... select) {
                                        Integer selectedPosition = select[0];
                                        // The selected row index maps to the number at the same
                                        // position in ioNumbers.
                                        int ioNumber = ioNumbers.get(selectedPosition);

                                        FragmentManager fmg = sThis().getActivity().getFragmentManager();
                                        AlertHelperDialogFragment dlgfrag;
                                        // The new-condition dialog is found by its tag, and the
                                        // number is written into its number field; that text
                                        // change fires the watcher below, which refreshes the name
                                        // label.
                                        dlgfrag = (AlertHelperDialogFragment) fmg.findFragmentByTag( FRAGMENT_TAG_BATCH_LAUNTCH_ALERT);
                                        AlertDialog dlg = (AlertDialog) dlgfrag.getDialog();

                                        EditText alertIoNumberEdit = (EditText) dlg.findViewById(R.id.alert_io_number_edit);
                                        alertIoNumberEdit.setText(String.valueOf(ioNumber));
                                    }
                                },
                                false,
                                FRAGMENT_TAG_SIGNAL_SELECT_DIALOG);
                    }
                });
                ioNumberEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The typed text is matched exactly against each entry's name, with no
                        // parsing; when nothing matches, ioName stays null and the label is
                        // cleared.
                        String no = s.toString();
                        String ioName = null;
                        for(jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName item : mIoNameList){
                            if(item.name.equals(no)==true) {
                                ioName = item.ioName;
                                break;
                            }
                        }
                        ioNumbetText.setText(ioName);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // OK時のリスナー
                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData dlgData) {
                        // A blank name is replaced by a freshly generated one, so the new
                        // condition always gets a name.
                        String modifiedName = nameEdit.getText().toString().trim();
                        if (modifiedName.trim().isEmpty() == true)
                            modifiedName = _sThis().mCurrentFolder.makeNewName(sThis().getString(R.string.base_name_condition), App.CompType.CONDITIONS);

                        // Three checks run in order, each with its own message box: the name is
                        // not already used in the folder, the number is within the field's range,
                        // and the number passes the condition's signal-range check. Only when all
                        // pass is the item created.
                        BatchComponent existComp = _sThis().mCurrentFolder.getByName(modifiedName, App.CompType.CONDITIONS);
                        if (existComp != null) {
                            AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.action_name_new,
                                    sThis().getString(R.string.msg_alert_failed_to_make_dupulicated_name));
                        } else if(ioNumberEdit.isRange()==false) {
                            AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.action_name_new,
                                    sThis().getString(R.string.msg_alert_setting_value_error));
                        } else if(jp.dravador.robotteacher2.project.BatchItemInfo_Condition.isSignalRange(StringHelper.intOf(ioNumberEdit.getText().toString())) == false) {
                            AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.action_name_new,
                                    sThis().getString(R.string.msg_alert_setting_value_error));
                        } else{
                            // The new condition is inserted just below the current selection and
                            // becomes the selection, e.g. current 2 gives index 3; with an empty
                            // folder, -1 becomes 0.
                            jp.dravador.robotteacher2.project.BatchItemInfo_Condition newItem = new jp.dravador.robotteacher2.project.BatchItemInfo_Condition(modifiedName);
                            newItem.signalNumber = Integer.parseInt(ioNumberEdit.getText().toString());
                            newItem.waitState = waitStateSwicth.isChecked();

                            _sThis().mSelectedItem++;
                            _sThis().mCurrentFolder.add(_sThis().mSelectedItem, newItem,App.CompType.CONDITIONS);
                            _sThis().mSelectedComp = newItem;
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
    //-----------------------------------------------------
    //-------------------------------------    選択アイテムの切り取り処理    -------------------------------------
    //-----------------------------------------------------
    private void cutItemsWithAlert(List<BatchComponent> cutItems){
        // TODO:切り取る条件を確認、条件に追加するなりの処理
    }
    //-----------------------------------------------------
    //-------------------------------------    選択アイテムの削除処理    -------------------------------------
    // 対象選択の多対応バージョン（CheckedItemsに対する操作）
    //-----------------------------------------------------
    private void removeItemsWithAlert(final List<BatchComponent> removeList) {

        // For more than one item, the message gets a count line, e.g. 3 items adds "(3 " plus the
        // unit string ")" on a new line.
        String msg = getString(R.string.msg_alert_remove);

        String unit = getString(R.string.batch_unit);
        if(removeList.size()>1)
            msg += "\n("+String.valueOf(removeList.size())+" "+unit+")";

        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.action_name_delete;
        data.message = msg;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData dlgData) {
                if(removeList!=null) {
                    for(BatchComponent comp : removeList){
                        // The level-1 folder is taken before the item leaves its parent; each item
                        // is removed from its own parent and its level-1 modified date updated,
                        // then commitChanges runs once after the loop.
                        BatchComponent folderLevel1 = ((BatchItemInfoBase)comp).getLevel1Folder();
                        comp.getParent().remove(comp,App.CompType.CONDITIONS);
                        App.getBatches().updateModifiedDate(folderLevel1);
                    }
                    App.getBatches().commitChanges();
                    // The deleted rows may include the selected one, so the selection is reset to
                    // none before the list refreshes.
                    _sThis().mSelectedItem =-1;
                    _sThis().mSelectedComp = null;
                    _sThis().refreshList();
                    sThis().getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    //======================================
    // リストの更新
    //======================================
    private void refreshList() {
        // All checks are cleared first, so a refresh in multiple mode drops every check; in single
        // mode the selected row is re-checked and scrolled so the row above it is at the top, e.g.
        // row 5 leaves row 4 first visible.
        mListView.clearChoices();
        if(mChoiceMode==AbsListView.CHOICE_MODE_SINGLE) {
            mListView.setItemChecked(mSelectedItem, true);
            mListView.setSelection(mSelectedItem - 1);
        }
        mAdapter.notifyDataSetChanged();
    }
}
