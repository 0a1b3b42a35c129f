/*
 * Lists the macro program names held in the root folder, where each entry has a display name and a
 * separate pgName typed into the dialog field alert_pgname_edit. That field is limited by
 * ProgramInputStringFilter and 15 characters both when creating and when editing. It starts with a
 * default value for a new entry and with the current pgName for an edit. Renaming first checks and
 * stores the pgName through editNewItemFromView, and only then lets the base class apply the new
 * name. Up to 99 entries are allowed, and tapping one drills down to its argument list.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchItemInfoAdapaterBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGName;
import jp.dravador.robotteacher2.project.MasterMacroPGNameAdapater;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.ProgramInputStringFilter;

public class BatchMasterFragment_MacroPGNameList extends BatchMasterFragment_MasterListBase<BatchItemInfo_MasterMacroPGName>
{
    /**
     * The UTIL object is registered once, at class load, and its MULTISTACK_CLASSNAME identifies
     * this fragment in the multistack.
     */
    public static final FragmentBase.FragmentUtilBase<BatchMasterFragment_MacroPGNameList> UTIL = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<>(BatchMasterFragment_MacroPGNameList.class);
    static {
        UTIL.register();
    }
    public static String getMultiStackClassName(){return UTIL.MULTISTACK_CLASSNAME;}

    //---------------------------------------------

    @Override
    public String onGetFragmentClassName(){return UTIL.MULTISTACK_CLASSNAME;}

    @SuppressLint("ValidFragment")
    public BatchMasterFragment_MacroPGNameList(Bundle args) {
        super(args);
    }
    public BatchMasterFragment_MacroPGNameList() {
        super();
    }

    //---------------------------------------------
    // 派生クラスに依存する部分
    //---------------------------------------------
    //- 2-3-2.パンくず ----------------
    @Override
    protected String buildBreadcrumbText(PathList fragmentPath) {
        // This list sits directly under the root, so no path segment is appended to the breadcrumb
        // text, unlike the argument list.
        String tStr = getString(R.string.batch_pankuzu_root) + " > " + getString(R.string.master_macro_pg_name);
        App.mCurrentPath = fragmentPath.ToPathString(" / ");
        return tStr;
    }

    //---------------------------------------------
    // 派生クラスに依存し、派生クラスで設定で実装する部分
    //---------------------------------------------
    //- 1-1) str
    @Override
    @StringRes
    protected int getRenameItemDialogTitleRes(){
        return R.string.action_name_edit_macro_pg_name;}
    @Override
    protected  int getDuplicateErrorMsgResourceId(){
        return R.string.msg_alert_duplicate_master_macro_pg_name;}
    @Override
    protected  int getOverlimitErrorMsgResourceId(){
        return R.string.msg_alert_overlimit_master_macro_pg_name; }

    //- 1-2) dialog
    @Override
    protected  int getNewItemDialogLayoutResourceId(){
        return R.layout.fragment_alert_edit_new_master_macro_pg_name;
    }

    //- 2-2-1.機能別設定
    // 派生クラスに依存する
    @SuppressWarnings("unchecked")
    @Override
    protected BatchFolder.ItemList<BatchItemInfo_MasterMacroPGName> getItemsFrom(BatchComponent parentCompornent) {
        // The list always comes from the root folder of whatever component is passed, so any
        // component in the tree gives the same list.
        return parentCompornent.getRootFolder().masterMacroPGNameList;
    }

    @Override
    protected App.CompType getItemsType() {
        return App.CompType.MASTER_MACRO_PG_NAME;
    }

    /**
     * The path is ignored and the batches root is always the parent, because program names live
     * only at the root level.
     */
    @Override
    protected BatchComponent getParentComponent(PathList path) {
        //noinspection UnnecessaryLocalVariable
        BatchComponent comp = App.getBatches().getRoot();
        return comp;
    }

    @Override
    protected int getLayoutForEditName() {
        // Editing reuses the new-item layout, so initEditLayout, editNewItemFromView and
        // createItem can all find the same alert_pgname_edit field.
        return  R.layout.fragment_alert_edit_new_master_macro_pg_name;
    }

    @Override
    protected void initCreateNewLayout(View v) {
        EditText txt = (EditText) v.findViewById(R.id.alert_pgname_edit);
        // The filters apply in array order, so characters are checked by the program filter before
        // the input is cut to 15 characters.
        InputFilter[] inputFilters = {new ProgramInputStringFilter(), new InputFilter.LengthFilter(15)};
        txt.setFilters(inputFilters);
        txt.setText(R.string.master_macro_pg_default_pgname);
    }

    @Override
    protected void initEditLayout(View v, BatchItemInfo_MasterMacroPGName targetItem) {
        EditText txt = (EditText) v.findViewById(R.id.alert_pgname_edit);
        InputFilter[] inputFilters = {new ProgramInputStringFilter(), new InputFilter.LengthFilter(15)};
        txt.setFilters(inputFilters);
        // For an edit, the field is filled with the item's current pgName instead of the default.
        txt.setText(targetItem.pgName);
    }

    @Override
    protected boolean editNewItemFromView(View v, BatchItemInfo_MasterMacroPGName targetItem) {
        EditText txt = (EditText) v.findViewById(R.id.alert_pgname_edit);
        // An empty field is rejected with an "input required" message box and false is returned,
        // leaving the item's pgName unchanged.
        String pgName = txt.getText().toString();
        //noinspection SimplifiableIfStatement
        if (pgName == null || pgName.length()==0){
            // 入力必須のメッセージを表示
            AlertHelper.showMessageBox(_sThis().getFragmentManager(), R.string.action_name_edit_macro_pg_name,
                    _sThis().getString(R.string.msg_alert_input_required, _sThis().getString(R.string.batch_probram_name)));
            return false;
        } else {
            targetItem.pgName = pgName;
            return true;
        }
    }

    @CallSuper
    @Override
    protected boolean doChangeItemNameAndRefreshList(BatchItemInfo_MasterMacroPGName targetItem, String newName, View v) {
        // The pgName is checked and written before the base rename runs, and an empty pgName stops
        // the rename without calling super.
        if (!editNewItemFromView(v,targetItem)) return false;
        return super.doChangeItemNameAndRefreshList(targetItem, newName, v);
    }

    @Override
    protected BatchItemInfoAdapaterBase<BatchItemInfo_MasterMacroPGName> createAdapter(final Context context, final BatchFolder.ItemList<BatchItemInfo_MasterMacroPGName> mItemSource) {
        return new MasterMacroPGNameAdapater(context, mItemSource);
    }

    @Override
    protected App.BatchItemInfoWorkList<BatchItemInfo_MasterMacroPGName> getWorkList() {
        return App.copiedCloneMasterMacroPGName;
    }

    @Override
    protected int getItemsMax() {
        // Up to 99 program names are allowed in the root list.
        return 99;
    }

    //- 2-2-2.ドリルダウン
    @Override
    protected FragmentBase.FragmentUtilBase getChildFragmentUtil() {
        return BatchMasterFragment_MacroPGArgumentList.UTIL;
    }

    @Override
    protected BatchItemInfo_MasterMacroPGName createItem(View layout, String index, String itemName, int armNo) {
        BatchItemInfo_MasterMacroPGName item = new BatchItemInfo_MasterMacroPGName();
        item.generateId();
        item.name = itemName;
        // The pgName is read from alert_pgname_edit as typed, so the layout passed in must be the
        // new-item dialog.
        item.pgName = ((TextView)layout.findViewById(R.id.alert_pgname_edit)).getText().toString();
        return item;
    }

    //- 2-3-1.バッチリスト ----------------
    @Override
    protected int getItemBaseNameResId() {
        return R.string.base_name_master_macro_pg;
    }

    //- 2-3-2.貼り付け ----------------
    @Override
    protected boolean sortByUser() { return true; }

    @Override
    protected boolean allowPasteDupulicateNames() { return true;    }

    //- 2-3-5.貼り付け後の処理 ----------------
    @Override
    protected void afterPasteItems(List<BatchItemInfo_MasterMacroPGName> list) {
    }

    /**
     * The item must be saved even when its display name is unchanged, because the edit dialog may
     * have changed only the pgName.
     */
    @Override // 2-3-5. 変更がなくてもアイテムを保存＝更新する 必要あり
    protected boolean saveItemIfNameNotChanged() { return true; }

    //- 2-4.設定画面の移動 ----------------
    @Override
    protected int getSettingStringId(){return R.string.master_macro_pg_name;}

    //- 3.メニュー ----------------
    @Override
    protected void afterCreateMenu(Menu menu){
        // 作成後のカスタマイズ
        MenuItem remame = menu.findItem(R.id.action_rename);
        // The rename menu entry may be missing, so it is relabelled only when present; the cut
        // action is always removed.
        if (remame != null) remame.setTitle(R.string.action_name_edit_macro_pg_name);
        menu.removeItem(R.id.action_cut);
    }
}

//<EOF>
