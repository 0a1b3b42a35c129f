/*
 * Shows and edits the argument list of one macro program name entry, filling the generic
 * master-list base with argument-specific hooks. The parent is found from the fragment path as a
 * MASTER_MACRO_PG_NAME component, and its masterMacroPGArgumentList is the list that is shown,
 * counted against a cap of 10 and added to. New arguments get only a generated id and the chosen
 * name. Copy and paste go through the shared App.copiedCloneMasterMacroPGArgument work list, and
 * tapping a row drills down to the argument-and-suggested-value list.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchItemInfoAdapaterBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGArgument;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGName;
import jp.dravador.robotteacher2.project.MasterMacroPGArgumentAdapater;
import jp.dravador.robotteacher2.project.PathList;

public class BatchMasterFragment_MacroPGArgumentList extends BatchMasterFragment_MasterListBase<BatchItemInfo_MasterMacroPGArgument>
{
    /**
     * The UTIL object is created and registered once, when the class loads; its
     * MULTISTACK_CLASSNAME is the key that both getMultiStackClassName and onGetFragmentClassName
     * return.
     */
    public static final FragmentBase.FragmentUtilBase<BatchMasterFragment_MacroPGArgumentList> UTIL = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<>(BatchMasterFragment_MacroPGArgumentList.class);
    static {
        UTIL.register();
    }
    public static String getMultiStackClassName(){return UTIL.MULTISTACK_CLASSNAME;}

    //---------------------------------------------

    @Override
    public String onGetFragmentClassName(){return UTIL.MULTISTACK_CLASSNAME;}

    //---------------------------------------------
    // Life Cycle
    //---------------------------------------------

    @SuppressLint("ValidFragment")
    public BatchMasterFragment_MacroPGArgumentList(Bundle args) {
        super(args);
    }
    public BatchMasterFragment_MacroPGArgumentList() {
        super();
    }

    //---------------------------------------------
    // 派生クラスに依存する部分
    //---------------------------------------------
    //- 2-3-2.パンくず ----------------
    @Override
    protected String buildBreadcrumbText(PathList fragmentPath) {
        String tStr = getString(R.string.batch_pankuzu_root);
        tStr += " > " + getString(R.string.master_macro_pg_name);
        // Only the first path segment is shown, so a path whose first entry is "P1" gives "root >
        // macro program name / P1". App.mCurrentPath is also set here as a side effect.
        tStr += " / " + fragmentPath.paths.get(0);
        App.mCurrentPath = fragmentPath.ToPathString(" / ");
        return tStr;
    }

    //---------------------------------------------
    // 派生クラスに依存し、派生クラスで設定で実装する部分
    //---------------------------------------------
    //- 1-1) str
    @Override
    protected  int getDuplicateErrorMsgResourceId(){
        return R.string.msg_alert_duplicate_master_macro_pg_arg_name;}
    @Override
    protected  int getOverlimitErrorMsgResourceId(){
        return R.string.msg_alert_overlimit_master_macro_pg_arg; }

    //- 1-2) dialog
    @Override
    protected  int getNewItemDialogLayoutResourceId(){
        return R.layout.fragment_alert_edit_new_master_macro_pg_argument;
    }

    //- 2-2-1.機能別設定
    // 派生クラスに依存する
    @Override
    protected BatchFolder.ItemList<BatchItemInfo_MasterMacroPGArgument> getItemsFrom(BatchComponent parentCompornent) {
        // This cast needs the parent to be a BatchItemInfo_MasterMacroPGName, which holds because
        // getParentComponent below resolves the path with MASTER_MACRO_PG_NAME.
        return ((BatchItemInfo_MasterMacroPGName)parentCompornent).masterMacroPGArgumentList;
    }

    @Override
    protected App.CompType getItemsType() {
        return App.CompType.MASTER_MACRO_PG_ARGUMENT;
    }

    @Override
    protected BatchComponent getParentComponent(PathList fragmentPath) {
        //noinspection UnnecessaryLocalVariable
        BatchComponent comp = App.getBatches().getRoot().getByPath(fragmentPath, App.CompType.MASTER_MACRO_PG_NAME);
        return comp;
    }

    @Override
    protected BatchItemInfoAdapaterBase<BatchItemInfo_MasterMacroPGArgument> createAdapter(Context context, BatchFolder.ItemList<BatchItemInfo_MasterMacroPGArgument> mItemSource) {
        return new MasterMacroPGArgumentAdapater(context, mItemSource);
    }

    @Override
    protected App.BatchItemInfoWorkList<BatchItemInfo_MasterMacroPGArgument> getWorkList() {
        // This is a static work list held on App, so every instance of this fragment reads and
        // writes the same copied items.
        return App.copiedCloneMasterMacroPGArgument;
    }

    @Override
    protected int getItemsMax() {
        // A program name can hold at most 10 arguments, while the name list above it allows 99.
        return 10;
    }

    //- 2-2-2.ドリルダウン
    @Override
    protected FragmentBase.FragmentUtilBase getChildFragmentUtil() {
        // Tapping an argument opens that argument's suggested-value list.
        return BatchMasterFragment_MacroPGArgumentAndSuggestedValueList.UTIL;
    }

    @Override
    protected BatchItemInfo_MasterMacroPGArgument createItem(View layout, String index, String itemName, int armNo) {
        // The layout, index and armNo parameters are not used, so an argument starts with only its
        // id and name.
        BatchItemInfo_MasterMacroPGArgument item = new BatchItemInfo_MasterMacroPGArgument();
        item.generateId();
        item.name = itemName;
        return item;
    }


    //- 2-3-1.バッチリスト ----------------
    @Override
    protected int getItemBaseNameResId() {
        return R.string.base_name_master_macro_pg_arg;
    }

    //- 2-3-2.貼り付け ----------------
    @Override
    protected boolean sortByUser() { return true; }
    /**
     * Pasting may add items whose names already exist in this list, and user ordering is kept
     * instead of sorting.
     */
    @Override
    protected boolean allowPasteDupulicateNames() { return true;    }

    //- 2-4.設定画面の移動 ----------------
    @Override
    protected int getSettingStringId(){return R.string.argument_data_list;}

    //- 3.メニュー ----------------
    @Override
    protected void afterCreateMenu(Menu menu){
    // 作成後のカスタマイズ
        menu.removeItem(R.id.action_cut);
    }
}

//<EOF>
