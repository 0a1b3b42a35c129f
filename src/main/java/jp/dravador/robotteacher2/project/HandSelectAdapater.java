/*
 * Builds list rows for hand-collect settings whose items implement IHandSelectAdapater, showing a
 * check box, setting number, name and robot arm, and reusing each row through a ViewHolder kept as
 * its tag. getView takes the checked state and choice mode from the parent list: multiple-choice
 * mode shows the check box, and other modes highlight a checked row. The list view registered with
 * noticeAssigned is the one read by the checked-item methods, and getCheckdItems casts each
 * checked item to BatchItemInfo_SettingHandCollect. addAll and remove(int) add Parcelable lists
 * and position-based removal to ArrayAdapter.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

/**
 *
 * 移載一括編集装置選択アダプタ
 *
 * @param <T>
 */
public class HandSelectAdapater<T> extends ArrayAdapter<T> {

    /**
     * ビューホルダ
     */
    public class ViewHolder {
        CheckedTextView handSettingListChoice;
        TextView handSettingListNo;
        TextView handSettingListName;
        TextView handSettingListArm;
    }

    private Context mContext = null;
    private int mResource = 0;
    /**
     * Set by noticeAssigned; the checked-item methods read this list.
     */
    private AbsListView mListView = null;
    private LayoutInflater mInflater;

    public interface IHandSelectAdapater {
        String getHandSettingNo();

        String getHandSettingName();

        int getHandSettingArm();
    }

    public HandSelectAdapater(Context context, int resource,
            List<T> objects) {
        // The given list is handed to ArrayAdapter as its backing list, so add and remove through
        // the adapter also change the caller's list.
        super(context, resource, objects);

        mContext = context;
        mResource = resource;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public void noticeAssigned(AbsListView listview) {
        mListView = listview;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only a null convertView is inflated, so a recycled view is taken to carry the ViewHolder
        // tag set here.
        if (convertView == null) {
            // convertViewがnullの場合は、holderインスタンスも生成(item毎に１つ生成される)
            convertView = mInflater.inflate(mResource, parent, false);
            holder = new ViewHolder();

            holder.handSettingListChoice = (CheckedTextView) convertView.findViewById(
                    R.id.handsetting_checked);
            holder.handSettingListNo = (TextView) convertView.findViewById(
                    R.id.handsetting_number_text);
            holder.handSettingListName = (TextView) convertView.findViewById(
                    R.id.handsetting_name_text);
            holder.handSettingListArm = (TextView) convertView.findViewById(
                    R.id.handsetting_robotarm_text);

            convertView.setTag(holder);
        }
        // 背景色の設定
        AbsListView listView = (AbsListView) parent;
        boolean isPositionChecked = listView.isItemChecked(position);
        boolean isCheckBoxMode = (listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE);
        T item = getItem(position);
        IHandSelectAdapater handSettingItem = null;
        if (item instanceof IHandSelectAdapater) {
            // handSettingItem is set only when the item implements IHandSelectAdapater, and the
            // text setters below call it.
            handSettingItem = (IHandSelectAdapater) item;
        }

        // A checked row in single-choice mode is highlighted; every other row has its background
        // cleared, because items carry no color of their own.
        if (!isCheckBoxMode && isPositionChecked) {
            convertView.setBackgroundColor(convertView.getContext().getResources().getColor(
                    android.R.color.holo_blue_dark));
        } else {
            convertView.setBackground(null);
        }

        // 初期化
        holder.handSettingListChoice.setChecked(isPositionChecked);
        // The check box is shown only in multiple-choice mode, although its checked state is set
        // in every mode.
        if (isCheckBoxMode) {
            holder.handSettingListChoice.setVisibility(View.VISIBLE);
        } else {
            holder.handSettingListChoice.setVisibility(View.GONE);
        }

        // 移載設定No.
        holder.handSettingListNo.setText(
                mContext.getString(R.string.hand_collect_setting) + handSettingItem
                        .getHandSettingNo());

        // 移載設定名
        holder.handSettingListName.setText(handSettingItem.getHandSettingName());

        // ロボット種
        holder.handSettingListArm.setText(
                App.RobotArmType.getPathName(mContext, handSettingItem.getHandSettingArm()));

        return convertView;
    }

    /**
     * Copies the items into a new list in adapter order, separate from the backing list.
     */
    public ArrayList<T> getItemList() {
        int count = getCount();
        ArrayList<T> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(getItem(i));
        }
        return list;
    }

    /**
     * The Parcelable list is cast to the item type and added as is, so its elements must already
     * be of the adapter's item type.
     */
    public void addAll(ArrayList<Parcelable> items) {
        super.addAll((ArrayList<T>) items);
    }

    public void remove(int position) {
        // Positions out of range do nothing; for example -1 or getCount() leave the list
        // unchanged.
        if (position >= 0 && position < getCount()) {
            // Removes by value through ArrayAdapter.remove, so when equal items exist the first
            // equal one goes.
            remove(getItem(position));
        }
    }

    /**
     * Test called by isContainsInCheckItems with each checked position.
     */
    public interface ContainsBatchListener {

        boolean isContains(int index);
    }

    public int getCheckdItemsCount() {
        return mListView.getCheckedItemCount();
    }

    /**
     * Entries set to false for unchecked rows are skipped, and each checked item is cast to
     * BatchItemInfo_SettingHandCollect.
     */
    public ArrayList<BatchItemInfo_SettingHandCollect> getCheckdItems() {
        ArrayList<BatchItemInfo_SettingHandCollect> checkdData = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            int pos = checked.keyAt(i);
            boolean isChecked = checked.valueAt(i);
            if (isChecked) {
                checkdData.add((BatchItemInfo_SettingHandCollect) getItem(pos));
            }
        }
        return checkdData;
    }

    /**
     * Returns true at the first checked position the listener accepts, and false when none is
     * checked or accepted.
     */
    public boolean isContainsInCheckItems(ContainsBatchListener listener) {
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            int pos = checked.keyAt(i);
            boolean isChecked = checked.valueAt(i);
            if (isChecked && listener.isContains(pos)) {
                return true;
            }
        }
        return false;
    }
}
