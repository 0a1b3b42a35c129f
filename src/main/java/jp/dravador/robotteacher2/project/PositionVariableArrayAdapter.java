/*
 * Renders items as rows with a check mark, an icon and "name (title)" text, and reads the
 * selection back from the AbsListView registered with noticeAssigned. getView takes the check
 * state and choice mode from the parent list. In multiple choice the check mark is shown, and
 * otherwise a checked row gets a dark blue background instead. The checked-item helpers read
 * mListView, which stays null until noticeAssigned is called. getView expects every item to
 * implement the nested IPositionVariableItem.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.R;

public class PositionVariableArrayAdapter<T> extends ArrayAdapter<T> {
    private int mResource = 0;
    private AbsListView mListView = null;
    private LayoutInflater mInflater;

    /**
     * The caller's list is passed to the super constructor, so the adapter works on that list
     * directly.
     */
    public PositionVariableArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mResource = resource;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be called before getCheckdItemsCount, getCheckdItems or isContainsInCheckItems, because
     * those read this list view.
     */
    public void noticeAssigned(AbsListView listView){
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
        }
        if (holder == null) {
            // (ConvertView)==nullの場合、Resourceで設定された
            // XMLをもとにインスタンス（View）を生成
            convertView = mInflater.inflate(mResource, parent, false);

            // ViewHolderの生成
            holder = new ViewHolder();

            // 以降、holderに対して保持しておきたい情報を追加
            holder.selectChecked = (CheckedTextView)convertView
                    .findViewById(R.id.position_checked);

            holder.iconImage = (ImageView)convertView
                    .findViewById(R.id.position_icon_image);

            holder.positionNameText = (TextView)convertView
                    .findViewById(R.id.position_name_text);

            // holder自体をtagとしてconvertViewに追加しておく
            convertView.setTag(holder);
        }

        // The parent must be an AbsListView, because check state and choice mode are read from it.
        AbsListView listView = (AbsListView)parent;

        boolean checked = listView.isItemChecked(position);
        // Every mode other than CHOICE_MODE_MULTIPLE, including single and none, is treated as a
        // single-selection list.
        boolean choiceMulti = listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE ? true: false;
        T data = getItem(position);
        IPositionVariableItem positionVariableItem = null;
        if(data instanceof IPositionVariableItem){
            positionVariableItem = (IPositionVariableItem)data;
        }

        if(!choiceMulti && checked){
            convertView.setBackgroundColor(convertView.getContext().getResources()
                    .getColor(android.R.color.holo_blue_dark));
        }else{
            // Clearing the background matters for recycled rows, which may still carry the
            // highlight of the position they showed before.
            convertView.setBackground(null);
        }

        // The check state is set even when the check mark is hidden, so it is already correct if
        // the choice mode changes.
        holder.selectChecked.setChecked(checked);

        if(choiceMulti){
            holder.selectChecked.setVisibility(ImageView.VISIBLE);
        }else {
            holder.selectChecked.setVisibility(ImageView.GONE);
        }

        //Icon
        if(positionVariableItem.getIconResource() != 0){
            // A resource id of 0 means no icon, and the image view is then left untouched.
            holder.iconImage.setImageResource(positionVariableItem.getIconResource());
        }

        // An empty position name clears the text. Otherwise the text reads e.g. "home (#p1)".
        if(!positionVariableItem.getPositionName().isEmpty()){
            String name= String.format("%s (%s)",
                    positionVariableItem.getPositionName(),
                    positionVariableItem.getListTitleName());
            holder.positionNameText.setText(name);
        }else{
            holder.positionNameText.setText("");
        }

        return convertView;
    }

    public class ViewHolder {
        CheckedTextView selectChecked;
        ImageView iconImage;
        TextView positionNameText;
    }

    /**
     * getIconResource returns a drawable id, or 0 for no icon. getListTitleName supplies the text
     * shown in parentheses after the position name.
     */
    public interface IPositionVariableItem{
        int getIconResource();
        String getPositionName();
        String getListTitleName();

    }

    public int getCheckdItemsCount(){
        return mListView.getCheckedItemCount();
    }

    /**
     * The sparse array can keep positions whose value went back to false after being unchecked, so
     * each value is tested. For example, {0:true, 2:false, 3:true} yields the items at 0 and 3.
     */
    public ArrayList<T> getCheckdItems(){
        ArrayList<T> checkedItems = new ArrayList<>();
        SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();

        for (int i=0;i<checkedArray.size();i++) {
            int pos = checkedArray.keyAt(i);
            boolean checked = checkedArray.valueAt(i);

            if(checked) {
                checkedItems.add(getItem(pos));
            }
        }

        return checkedItems;
    }

    /**
     * Returns true at the first checked position the listener accepts, and false when none is
     * accepted or nothing is checked.
     */
    public  boolean isContainsInCheckItems(ContainsBatchListener contains){
        SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();

        for (int i=0;i<checkedArray.size();i++) {
            int pos = checkedArray.keyAt(i);
            boolean checked = checkedArray.valueAt(i);

            if(checked && contains.isContains(pos)) {
                return true;
            }
        }

        return false;
    }

    public interface ContainsBatchListener {
        boolean isContains(int pos);
    }

    /**
     * Copies the adapter's items in display order into a new list sized to getCount.
     */
    public ArrayList<T> getItemList(){
        int size = getCount();
        ArrayList<T> itemList = new ArrayList<T>(size);

        for(int index = 0; index < size; index++){
            itemList.add(getItem(index));
        }

        return itemList;
    }
}
