/*
 * List adapter that shows each ConditionDetail as a row with a checkbox, the condition expression
 * and the target label name, and forwards row clicks to an optional listener. getView reuses rows
 * through a ViewHolder kept in the view tag and reapplies the list's checked state on every bind.
 * The owning list must be handed over with noticeAssigned before the checked-item queries run,
 * because those queries read its checked positions.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

/**
 * 分岐条件リストビューアダプタ
 * */
public class ConditionDetailsAdapter extends ArrayAdapter<ConditionDetail> {

    /**
     * Null until noticeAssigned runs; getCheckdItemsCount and getCheckdItems dereference it.
     */
    protected AbsListView mListView = null;
    private boolean mCheckEnable = true;
    private LayoutInflater mInflater;
    private Map<Integer, String> mLabelNameMap;
    private int mItemViewResourceId;
    public interface OnItemClickListener{void onItemClick(ConditionDetail detail);}
    /**
     * May stay null, in which case row clicks do nothing.
     */
    public OnItemClickListener onItemClickListener;

    public ConditionDetailsAdapter(Context context, int itemViewResource, List<ConditionDetail> objects, Map<Integer, String> labelNameMap) {
        super(context, itemViewResource, objects);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLabelNameMap = labelNameMap;
        mItemViewResourceId = itemViewResource;
    }

    public void noticeAssigned(AbsListView listView) {
        mListView = listView;
    }

    public class ViewHolder{
        CheckedTextView listChoice;
        View spacer;
        View itemContainer;
        TextView conditionalExpression;
        TextView labelName;

        public ViewHolder(View view){
            listChoice = (CheckedTextView) view.findViewById(R.id.setting_checked);
            spacer = view.findViewById(R.id.space);
            itemContainer = view.findViewById(R.id.item_content);
            conditionalExpression = (TextView) view.findViewById(R.id.expression);
            labelName = (TextView) view.findViewById(R.id.label_name);
        }

        /**
         * The click listener is replaced on every bind, so a recycled row reports the item it now
         * shows rather than the one it was built for.
         */
        public void updateView(final ConditionDetail item){
            //条件式の文字列セット
            conditionalExpression.setText(item.getExpressionString());
            //ラベル名の文字列セット
            labelName.setText(item.getLabelString(App.getMainActivity(), mLabelNameMap));
            //クリックリスナー設定
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){onItemClickListener.onItemClick(item);}
                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mItemViewResourceId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The parent must be an AbsListView, since its checked positions are read here.
        AbsListView listView = (AbsListView) parent;
        // 現在のチェック状態を取得。Viewの使い回しの状態で更新すると使いまわされたRowでもチェックの状態が保たれる。
        boolean checked = listView.isItemChecked(position);

        ConditionDetail item = getItem(position);
        // When checking is disabled the checkbox is left as it was, so a recycled row keeps the
        // state it last showed.
        if (mCheckEnable) {holder.listChoice.setChecked(checked);}

        // 無条件エントリではチェックボックスを表示せず、代わりにスペースを表示する
        holder.listChoice.setVisibility(item.otherFlag ? View.GONE : View.VISIBLE);
        // This visibility and the checkbox visibility above are set on every bind, because a
        // reused row may have shown the other kind of entry.
        holder.spacer.setVisibility(item.otherFlag ? View.VISIBLE : View.GONE);
        
        holder.updateView(item);

        return convertView;
    }

    // リスト項目集合を取得
    public ArrayList<ConditionDetail> getItemList() {
        // Builds a new list of the adapter's current items in order. The entries are the same
        // objects the adapter holds.
        int size = getCount();
        ArrayList<ConditionDetail> itemList = new ArrayList<ConditionDetail>(size);
        for (int i = 0; i < size; i++) {
            itemList.add(getItem(i));
        }
        return itemList;
    }

    // 指定されたIndexの要素を削除する
    public void remove(int position) {
        // Positions outside 0 to count minus 1 are ignored instead of throwing.
        if (position >= 0 && position < getCount()) {
            remove(getItem(position));
        }
    }

    // 複数指定項目数を取得
    public int getCheckdItemsCount() {
        // The array can hold false entries for rows that were unchecked, so only true values are
        // counted.
        SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();
        int count = 0;
        for (int i = 0; i < checkedArray.size(); i++) {
            boolean checked = checkedArray.valueAt(i);
            if (checked) {
                count++;
            }
        }
        return count;
    }

    // 複数指定項目集合を取得
    public ArrayList<ConditionDetail> getCheckdItems() {
        ArrayList<ConditionDetail> checkedItems = new ArrayList<ConditionDetail>();
        // Keys come back in ascending position order, so the result follows list order and skips
        // positions marked false.
        SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();
        for (int i = 0; i < checkedArray.size(); i++) {
            int pos = checkedArray.keyAt(i);
            boolean checked = checkedArray.valueAt(i);
            if (checked) {
                checkedItems.add(getItem(pos));
            }
        }
        return checkedItems;
    }

    // チェック状態をチェックボックスに反映するかを設定します
    public void setCheckEnable(boolean enable) {
        mCheckEnable = enable;
    }

}
