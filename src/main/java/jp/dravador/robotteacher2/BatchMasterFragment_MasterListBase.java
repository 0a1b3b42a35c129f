/*
 * Abstract base for the master-data list fragments, where T is the type of item shown. It
 * implements lookup, naming and insertion by delegating to the list returned by
 * getItemsFrom(mParentComponent), so a subclass only has to say where the list and its parent are.
 * Because these methods are final, every master list shares the same behaviour for index lookup,
 * name generation, adding items and change marking. It also hides the menu entry that opens the
 * master menu, since these screens already sit inside it.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.SpinnerAdapter;

import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.PathList;

public abstract class BatchMasterFragment_MasterListBase<T extends BatchComponent> extends BatchSettingFragment_ListBase<T>
{

//---------------------------------------------
// Override Methods
//---------------------------------------------

    //---------------------------------------------
    // Life Cycle
    //---------------------------------------------

    @SuppressLint("ValidFragment")
    public BatchMasterFragment_MasterListBase(Bundle args) {
        super(args);
    }
    public BatchMasterFragment_MasterListBase() { super(); }

    //- 2-3-2.パンくず ----------------
    @Override
    protected String buildBreadcrumbText(PathList path) {
        // This is the default breadcrumb; the macro program subclasses override it with their own
        // text.
        String tStr = getString(R.string.batch_pankuzu_root) + " > " + getString(R.string.action_name_batch_master);
        App.mCurrentPath = path.ToPathString(" / ");
        return tStr;
    }

    //- 3.メニュー ----------------
    // マスターメニューを表示しない
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The result of findItem is used without a null check, so the menu built by super must
        // contain action_open_master_menu.
        menu.findItem(R.id.action_open_master_menu).setVisible(false);
    }

//---------------------------------------------
// EventProvider
//---------------------------------------------

    //---------------------------------------------
    // 派生クラスに依存し、共通ルーチン側で実装する部分
    //---------------------------------------------
    //- 1.コンテキスト/オプションメニュー関係の派生クラス特殊設定  -----------------------------------------------------------------
    //- 2)元名称処理
    @Override
    protected final String getContextMenuTitle(BatchComponent item) {
        return item.getName();
    }

    //- 2.指定した情報の、「リストアダプターでの場所」を返す -----------------------------------------------------------------
    @Override
    protected final int getItemIndexByObject(BatchComponent item)
        {return getItemsFrom(mParentComponent).getIndexByObject(item); }
    @Override
    protected final BatchComponent getItemByIndex(int index){
        return getItemsFrom(mParentComponent).getByIndex(index); }

    //- 3.名前処理 -----------------------------------------------------------------
    @Override
    protected final String makeNewName(String fixName){
        // New and pasted names are made by the item list itself, so any clash check is made
        // against the same parent's items.
        return getItemsFrom(mParentComponent).makeNewName(fixName); }

    @Override
    protected final String makePasteName(String name) {
        return getItemsFrom(mParentComponent).makePasteName(name);
    }

    //- 4.依存関係追加 -----------------------------------------------------------------
    @Override
    protected final void addItem(int index, BatchComponent item) {
        //　BatchItemInfo_MasterMacroPGXX　型　で保存
        ((BatchFolder.ItemList) getItemsFrom(mParentComponent)).add(index, item);
        // バッチ側でも親子関係を set
        if (mParentComponent == null) throw new RuntimeException();
        // The parent is cast to BatchFolder, so mParentComponent must be a folder; the item's
        // parent link is set after it is inserted into the list.
        item.setParent((BatchFolder)mParentComponent);
        // When the added item is itself a folder, its children's parent links are refreshed so the
        // whole subtree points back correctly.
        if (item instanceof  BatchFolder){
            ((BatchFolder) item).updateParentRelations();
        }
    }

    //- 6-1) 変更があったことをフォルダーアイテムに記録する
    @Override
    protected final void setChangedFlagOfFolder() {
        // The change is recorded against the parent component in the shared batches object, not
        // against the single item.
        App.getBatches().setChanged(_sThis().mParentComponent);
        }

    //- 7-6) 番号選択コンボボックスアダプター -----------------------------------------------------------------
    @Override
    protected final SpinnerAdapter createSettingNoAdapter(Context context) {
        // Master lists have no number-selection spinner, so null is returned.
        return null;
    }  // dummy

} // class BatchMasterFragment_MasterListBase

//<EOF>
