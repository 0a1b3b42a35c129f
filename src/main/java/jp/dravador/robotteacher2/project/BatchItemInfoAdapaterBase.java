/*
 * Serves as a list adapter base for batch components: it inflates and recycles row views through a
 * view holder that subclasses supply, and it reflects the list's check state in each row. In
 * single-choice mode a checked row is highlighted, and in multiple-choice mode each row shows its
 * check box. The helpers for checked items read positions from the list passed to noticeAssigned,
 * so that method must be called before any of them. A filter set through setCustomFilter replaces
 * the default one.
 */
package jp.dravador.robotteacher2.project;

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

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.R;

public abstract class BatchItemInfoAdapaterBase<T extends BatchComponent> extends ArrayAdapter<T> {

    /**
     * Receives an adapter position and tells whether the item there meets the caller's condition.
     */
    public interface ContainsBatchListener {
        boolean isContains(int position);
    }

    private Context mContext = null;
    /**
     * Null until noticeAssigned is called; the checked-item helpers dereference it.
     */
    protected AbsListView mListView = null;
    private int itemViewResource;
    private Filter mFilter = null;
    private LayoutInflater mInflater;

    public BatchItemInfoAdapaterBase(Context context, int resource,
                                     List<T> objects) {
        super(context, resource, objects);
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemViewResource = resource;
    }

    public void setCustomFilter(Filter filter) {
        mFilter = filter;
    }

    @Override
    public Filter getFilter() {
        return ((mFilter != null) ? mFilter : super.getFilter());
    }

    public void noticeAssigned(AbsListView listView) {
        mListView = listView;
    }

    /**
     * parent must be an AbsListView, because the check state and choice mode are read from it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null != convertView) {
            ViewHolderBase tag = (ViewHolderBase) convertView.getTag();
        }

        ViewHolderBase holder;
        // A new row is inflated only when there is no view to recycle, and its holder is kept in
        // the tag so that later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = createItemView(mInflater, parent);
            holder = createViewHolderFrom(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderBase) convertView.getTag();
        }

        boolean checked = ((AbsListView) parent).isItemChecked(position);

        boolean choiceMulti = (((AbsListView) parent).getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE);

        T item = getItem(position);

        // The highlight is cleared in every other case, because a recycled view may still show the
        // color from an earlier checked row.
        if (!choiceMulti && checked) {
            convertView.setBackgroundColor(convertView.getContext()
                    .getResources().getColor(android.R.color.holo_blue_dark));
        } else {
            convertView.setBackground(null);
        }

        holder.listChoice.setChecked(checked);

        if (choiceMulti)
            holder.listChoice.setVisibility(View.VISIBLE);
        else
            holder.listChoice.setVisibility(View.GONE);

        holder.updateView(item);
        return convertView;
    }

    protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(itemViewResource, parent, false);
    }

    abstract protected ViewHolderBase createViewHolderFrom(View convartView);

    public abstract class ViewHolderBase {
        CheckedTextView listChoice;

        public ViewHolderBase(View itemView) {
            listChoice = (CheckedTextView) itemView
                    .findViewById(R.id.setting_checked);
        }

        abstract public void updateView(T item);
    }

    /**
     * Copies the items the adapter currently reports through getCount and getItem, in display
     * order.
     */
    public ArrayList<T> getItemList() {
        int size = getCount();
        ArrayList<T> itemList = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            itemList.add(getItem(i));
        }

        return itemList;
    }

    /**
     * Each element is cast to T without a runtime check, because of erasure, so callers must pass
     * only instances of T.
     */
    public void addAll(ArrayList<Parcelable> parcelableArrayList) {
        ArrayList<T> itemList = new ArrayList<>();
        for (Parcelable p : parcelableArrayList) {
            itemList.add((T) p);
        }
        super.addAll(itemList);
    }

    /**
     * Positions outside 0 to count-1 are ignored, and valid ones are passed on to
     * ArrayAdapter.remove with the item at that position.
     */
    public void remove(int position) {
        int cnt = getCount();
        if (position >= 0 && position < cnt) {
            remove(getItem(position));
        }
    }

    // 現在チェックされているアイテムの数を返す
    public int getCheckdItemsCount() {
        // The array may hold positions whose value is false, so only the true values are counted.
        SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();
        int count = 0;
        for (int i = 0; i < checkedArray.size(); i++) {
            boolean checked = checkedArray.valueAt(i);
            if (checked) count++;
        }
        return count;
    }

    // 現在チェックされているアイテムを返す
    public ArrayList<T> getCheckdItems() {
        ArrayList<T> checkedItems = new ArrayList<>();
        SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();
        for (int i = 0; i < checkedArray.size(); i++) {
            int pos = checkedArray.keyAt(i);
            boolean checked = checkedArray.valueAt(i);
            if (checked) {
                // Keys are adapter positions, so the items come out in ascending position order.
                checkedItems.add(getItem(pos));
            }
        }
        return checkedItems;
    }

    /**
     * Returns true at the first checked position that the callback accepts, and false when none is
     * checked or none matches.
     */
    public boolean isContainsInCheckItems(ContainsBatchListener contains) {
        SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();
        for (int i = 0; i < checkedArray.size(); i++) {
            int pos = checkedArray.keyAt(i);
            boolean checked = checkedArray.valueAt(i);
            if (checked) {
                if (contains.isContains(pos)) return true;
            }
        }
        return false;
    }
}
