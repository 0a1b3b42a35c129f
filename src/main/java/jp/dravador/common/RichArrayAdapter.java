/*
 * ArrayAdapter that inflates its own rows and finds the child views by view tag ("choice", "icon",
 * "text", "subtext", "grip"), caching them in a ViewHolder kept on the row. Items that implement
 * RichItem supply a text resource, subtext, icon, selectability and a state colour; other items
 * fall back to toString and the adapter's icon. mCreateIncrement is bumped by setTwoLineMode and
 * invalidates recycled rows, so they are re-inflated with the right layout. The checked-item
 * queries read the AbsListView given to noticeAssigned, which must be called before them.
 */
package jp.dravador.common;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.App;

/**
 * 一部のListViewでitemごとに表示を情報で装飾する機能を提供する
 * ArrayAdapter。取り扱いアイテムのフィールドをもとにListViewのItemにIconを表示させたり、2行表示にしたり
 * する機能を持っている。
 *
 */
public class RichArrayAdapter<T> extends ArrayAdapter<T> {
    private Context mContext = null;
    private int mResource = 0;
    private int mTwoLineResource = 0;
    private int mIconResoruce = 0;
    private LayoutInflater mInflater = null;

    private Filter mFilter = null;
    private AbsListView mListView = null;

    private boolean mTwoLineMode = false;
    /**
     * Layout generation counter; each ViewHolder stores the value it was built under.
     */
    private int mCreateIncrement = 0;

	/* リストに表示されるアイテムのビュー（レイアウト）を格納するクラス */
    public class ViewHolder {
        /* アイテムのアイコンを扱うTextView(背景として画像リソースを表示) */
        TextView icon;
        /* アイテムのテキストを扱うTextView */
        TextView text;
        /* 2段組表示時のTextView */
        TextView subtext;
        /* アイテムのCheckBoxを扱うCheckedTextView */
        CheckedTextView choice;
        TextView screenName;
        /* ドラッグ用マーク:ImageView */
        ImageView grip;

        public boolean hasIcon(){
            return icon != null;
        }
        public boolean hasChoice(){
            return choice != null;
        }
        public boolean hasSubtext(){
            return subtext != null;
        }
        public boolean hasGrip(){
            return grip != null;
        }

        /**
         * 上位構成で描画過程に影響を及ぼす描画インクリメントを保持する変数
         * このインクリメント値が変化するとViewHolderを設定し直す必要がある
         */
        int createIncrement = 0;
    }


    /**
     * Listに対して特定条件で含まれているか、を判定するコールバック
     */
    public interface ContainsBatchListener{
        /**
         * Receives a checked position and returns whether that position meets the caller's
         * condition.
         */
        boolean isContains(int index);
    }

    /**
     * ListView側からアイテム情報からアイコンや文字情報を取り出すためのコールバック
     */
    public interface RichItem{
        public int getIconResource();
        public int getItemTextResource();
        public String getItemSubText();
        public boolean getSelectEnable();
        public App.ItemState getItemStatus();
    }

    /**
     * コンストラクタ
     * @param context
     * @param resource 基本のリソース値
     * @param textViewResourceId TextViewのResourceId
     * @param iconResourceId アイコンを表示するViewのリソースID
     * @param items 適用対象のListItems
     */
    public RichArrayAdapter(Context context, int resource, int textViewResourceId, int iconResourceId, List<T> items) {
        super(context, resource, textViewResourceId);
        // A List<T> argument resolves to ArrayAdapter's addAll(Collection), not to this class's
        // ArrayList<Parcelable> overload.
        this.addAll(items);
        mContext = context;
        mResource = resource;
        mIconResoruce = iconResourceId;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * 2行表示にする際に利用するリソース値を設定する。未設定の場合は通常版と同じになる
     */
    public void setTwoLineResource(int res){
        mTwoLineResource = res;
    }


    /**
     * Filterを定義する
     * @param filter
     */
    public void setCustomFilter(Filter filter){
        this.mFilter = filter;
    }

    /**
     * このインスタンスを適用しているListViewを通知する。チェック状態の取得に利用される。
     */
    public void noticeAssigned(AbsListView listView){
        this.mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView != null) {
            // A recycled row carries its holder in its tag; a row built under an older generation
            // is thrown away below.
            holder = (ViewHolder) convertView.getTag();
        }

        //インクリメント値の差分によりViewの再作成有無を判定する
        if(holder == null || mCreateIncrement != holder.createIncrement) {
            //ListViewのセル用にビューを初期化します。
            //リソースIDで指定されたレイアウトファイルを読み込む
            int lres = (this.isTwoLineMode() && mTwoLineResource != 0) ? mTwoLineResource : mResource;

            // The two-line layout is used only when two-line mode is on and a two-line resource
            // has been set; otherwise mResource is used.
            convertView = mInflater.inflate(lres, null);

            holder = new ViewHolder();
            // Recording the generation makes a later setTwoLineMode force this row to be rebuilt.
            holder.createIncrement = this.mCreateIncrement;
            holder.choice = (CheckedTextView) convertView.findViewWithTag("choice");
            holder.icon = (TextView) convertView.findViewWithTag("icon");
            holder.text = (TextView) convertView.findViewWithTag("text");
            if (this.isTwoLineMode()) {
                // In one-line mode subtext stays null, so hasSubtext is false and the subtext is
                // never set.
                holder.subtext = (TextView) convertView.findViewWithTag("subtext");
            }
            holder.grip = (ImageView) convertView.findViewWithTag("grip");
            //ビューにオブジェクトを保持させる
            convertView.setTag(holder);
        }
        //親のListViewがActionModeがMULTIである場合のみチェック結果を表示する
        AbsListView listView = (AbsListView) parent;
        // parent is cast to AbsListView, so the adapter must be hosted by one.
        boolean checked = listView.isItemChecked(position);
        boolean choiceMulti = (listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE);

        T item = this.getItem(position);
        RichItem richItem = null;

        if(item instanceof RichItem){
            richItem = (RichItem)item;
        }
        
        // Blue highlight only for a checked row outside multiple-choice mode, for example a
        // selected row in single-choice mode. In multiple mode even checked rows get the state
        // colour or no background.
        if(!(choiceMulti == false && checked == true)){
            if(richItem != null && richItem.getItemStatus() != null){
                convertView.setBackgroundColor(this.getItemStateColor(mContext, richItem.getItemStatus()));
            } else {
                convertView.setBackground(null);
            }
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
        }

        // A nonzero text resource wins; otherwise the item's toString is shown.
        if(richItem != null && richItem.getItemTextResource() != 0){
            holder.text.setText(richItem.getItemTextResource());
        } else {

            holder.text.setText(item.toString());
        }

        //2行モードの時のみ機能させる(Textを設定する)
        if(richItem != null && this.isTwoLineMode() && holder.hasSubtext()){
            holder.subtext.setText(richItem.getItemSubText());
        }


        if(holder.hasIcon()) {
            int iconResource = 0;
            if (richItem != null) {
                iconResource = richItem.getIconResource();
            }
            // An item icon of 0, or a non-RichItem, falls back to the adapter's icon resource.
            holder.icon.setBackgroundResource(iconResource == 0 ? mIconResoruce : iconResource);
        }

        if(holder.hasChoice()) {
            holder.choice.setChecked(checked);
            if(choiceMulti) {
                // In multiple mode the checkbox is shown per getSelectEnable, which requires the
                // item to be a RichItem whenever the row has a choice view.
                holder.choice.setVisibility((richItem.getSelectEnable() == true) ? View.VISIBLE : View.GONE);
            } else {
                holder.choice.setVisibility(View.GONE);
            }
        }

        if(holder.hasGrip()) {
            // The drag grip shows only in multiple-choice mode.
            holder.grip.setVisibility((choiceMulti) ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    /**
     * BEGIN and END states share the dark shade and KEEP gets the light one; SINGLE is
     * transparent, and any other state returns 0, a fully transparent ARGB value.
     */
    private int getItemStateColor(Context context, App.ItemState state){
        int color = 0;
        switch (state) {
            case SINGLE:
                color = context.getResources().getColor(android.R.color.transparent);
                break;
            case COOPERATE_BEGIN:
            case COOPERATE_END:
                color = context.getResources().getColor(android.R.color.holo_orange_dark);
                break;
            case COOPERATE_KEEP:
                color = context.getResources().getColor(android.R.color.holo_orange_light);
                break;
            case PARALLEL_BEGIN:
            case PARALLEL_END:
                color = context.getResources().getColor(android.R.color.holo_green_dark);
                break;
            case PARALLEL_KEEP:
                color = context.getResources().getColor(android.R.color.holo_green_light);
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Copies the items in adapter order through getItem into a new list.
     */
    public ArrayList<T> getItemList(){
        int size = this.getCount();
        ArrayList<T> itemList = new ArrayList<T>(size);

        for(int i = 0 ; i < size ; i ++){
            itemList.add(this.getItem(i));
        }
        return itemList;
    }

    public void addAll(ArrayList<Parcelable> list){
        // Unchecked cast: every element must really be a T, or later reads of the items fail.
        List<T> src = (List<T>)list;
        super.addAll(src);
    }

    public void remove(int idx){
        // Out-of-range indexes are ignored; the item is removed by object, so with equal
        // duplicates the first match is removed.
        if(idx >= 0 && idx < this.getCount()){
            this.remove(this.getItem(idx));
        }
    }

    @Override
    public Filter getFilter() {
        // A custom filter from setCustomFilter replaces ArrayAdapter's default one.
        if(mFilter != null){
            return mFilter;
        }
        return super.getFilter();
    }

    /**
     * 2段表示モードに変更する
     * @param isTwoLineMode
     */
    public void setTwoLineMode(boolean isTwoLineMode) {
        // The counter is bumped on every call, even with an unchanged value, so every recycled row
        // is rebuilt once.
        mCreateIncrement++;
        this.mTwoLineMode = isTwoLineMode;
    }

    /**
     * 2段表示モードかを判定する
     */
    public boolean isTwoLineMode(){
        return  this.mTwoLineMode;
    }


    /**
     * 適用されているListViewでいくつのアイテムがチェックされているかを取得する
     */
    public int getCheckdItemsCount(){
        // Needs noticeAssigned first, since mListView is read.
        return this.mListView.getCheckedItemCount();
    }

    /**
     * 適用されているListViewのCheckedなアイテムの一覧を得る
     */
    public ArrayList<T> getCheckdItems(){
        ArrayList<T> checkedItems = new ArrayList<T>();

        SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();

        for(int i = 0 ; i  < checkedArray.size() ; i ++ ) {
            int pos = checkedArray.keyAt(i);
            // Positions that were unchecked can remain in the array with false, so the value is
            // checked as well as the key.
            boolean checked = checkedArray.valueAt(i);
            if(checked) {
                checkedItems.add(this.getItem(pos));
            }
        }

        return checkedItems;
    }

    public boolean isContainsInCheckItems( ContainsBatchListener listener){
        boolean isExist = false;
        SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();
        // Stops at the first checked position the listener accepts; returns false when nothing is
        // checked or none match.
        for(int i = 0 ; i  < checkedArray.size() ; i ++ ) {
            int pos = checkedArray.keyAt(i);
            boolean checked = checkedArray.valueAt(i);
            if (checked) {
                if(listener.isContains(pos)){
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * 対象のItemが選択可能かをItemのFlagを見て判定し、有効無効を設定する。
     * ヘッダ、フッタの様にあとついたItemについては未対応
     * @param position
     */
    @Override
    public boolean isEnabled(int position) {
        final T item = this.getItem(position);
        // Casts every item to RichItem, so all items must implement it whenever the list asks
        // whether a row is enabled.
        final RichItem richItem = (RichItem)item;
        return richItem.getSelectEnable();
    }

}
