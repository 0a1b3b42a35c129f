/*
 * Adapts a list of items implementing IArgumentItem into rows with a checkbox, an icon, a numbered
 * label and a name, for a list view in single or multiple choice mode. getView reads the checked
 * state and choice mode from its parent list view on every call. In single-choice mode the checked
 * row is highlighted; in multiple-choice mode the checkbox is shown instead. noticeAssigned must
 * be called with that list view before getCheckdItems or getCheckdItemsCount, because both read
 * the checked positions from the stored view.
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

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

/**
 * 引数データを表示するArrayAdapterです。
 * ハイライト色で選択項目を示すList、又はチェックボックスで選択項目を示すListのどちらとしても使用できます。
 * 各項目データはIArgumentItemインターフェースを実装していることが必要です。
 * @param <T> 　アダプタが保持するデータの型
 */
public class ArgumentDataArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * 使用するxmlリソース
     */
    private int mResource =0 ;

    /**
     * レイアウトインフレーター
     */
    private LayoutInflater mInflater;

    /**
     * ListView
     */
    private AbsListView mListView = null ;

    /**
     * IArgumentItemインターフェース
     * 引数アイテムが実装
     */
    public interface IArgumentItem{
        /**
         * Name shown in the row; an empty string blanks both the name and the number texts.
         */
        public String getArgumentName();
        /**
         * Shown after the argument label string in the number text.
         */
        public int getArgumentNumber();
        public int getIconResource();
    }

    /**
     * 一項目レイアウトのViewHolderです。
     */
    public class ViewHolder{
        /**
         * Its checked state is set in every mode, but it is visible only in multiple-choice mode.
         */
        CheckedTextView selectChecked;
        ImageView iconImage;
        TextView argumentNoText;
        TextView argumentNameText;
    }

    /**
     * textViewResourceId is inflated as the whole row layout, so that layout must contain the four
     * ids looked up in getView.
     */
    public ArgumentDataArrayAdapter(Context context, int textViewResourceId, List<T> objects) {

        super(context, textViewResourceId, objects);
        mResource = textViewResourceId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    /**
     * リストに渡されたことを通知します。
     * @param listView
     */
    public void noticeAssigned(AbsListView listView){

        // Kept for getCheckdItems and getCheckdItemsCount; getView uses its parent argument
        // instead.
        mListView = listView;

    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder = null;

        // A recycled view is reused only if its tag holds a ViewHolder; otherwise a new row is
        // inflated.
        if(convertView != null){
            holder = (ViewHolder)convertView.getTag();
        }

        if(holder == null){

            // attachToRoot is false because the list view adds the returned row itself.
            convertView = mInflater.inflate(mResource, parent, false);

            holder = new ViewHolder();

            holder.selectChecked =(CheckedTextView)convertView.findViewById(R.id.argument_checked);
            holder.iconImage = (ImageView)convertView.findViewById(R.id.argument_icon_image);
            holder.argumentNoText = (TextView)convertView.findViewById(R.id.argument_no_text);
            holder.argumentNameText = (TextView)convertView.findViewById(R.id.argument_name_text);

            convertView.setTag(holder);


        }

        // The parent is cast to AbsListView, so this adapter works only when attached to a
        // ListView or GridView.
        final AbsListView listView = (AbsListView)parent;
        final boolean checked = listView.isItemChecked(position);
        final boolean choiceMulti = listView.getChoiceMode()==AbsListView.CHOICE_MODE_MULTIPLE;

        final T data= getItem(position);
        IArgumentItem item = null;

        if(data instanceof IArgumentItem){

            item= (IArgumentItem)data;

        }


        // Clearing the background in the other case stops a recycled row from keeping the
        // highlight of the position it showed before.
        if(choiceMulti==false && checked){

            convertView.setBackgroundColor(convertView.getContext().getResources().getColor(android.R.color.holo_blue_dark));

        }else{

            convertView.setBackground(null);

        }


        holder.selectChecked.setChecked(checked);

        if(choiceMulti){

            holder.selectChecked.setVisibility(View.VISIBLE);

        }else{

            holder.selectChecked.setVisibility(View.GONE);

        }

        // A resource id of 0 means no icon, and the image view is then cleared.
        if(item.getIconResource()!=0){

            holder.iconImage.setImageResource(item.getIconResource());

        }else{

            holder.iconImage.setImageDrawable(null);

        }

        // With an empty name, both texts are cleared. For number 3 the label reads
        // as the argument string followed by "3".
        if(item.getArgumentName().isEmpty() == false){

            holder.argumentNameText.setText(item.getArgumentName());
            holder.argumentNoText.setText( String.format("%s%s", App.getMainActivity().getString(R.string.argument),  String.valueOf(item.getArgumentNumber())));
        }else{
            holder.argumentNameText.setText("");
            holder.argumentNoText.setText("");
        }

        return convertView;

    }

    /**
     * チェックされた項目のリストを取得します。
     * @return List<T>
     */
    public ArrayList<T> getCheckdItems(){

        ArrayList<T> checked = new ArrayList<T>();
        // The array can hold false entries for unchecked positions, so each value is tested; for
        // example {2:true, 5:false, 7:true} yields the items at 2 and 7.
        final SparseBooleanArray array = mListView.getCheckedItemPositions();

        for(int col=0;col<array.size();col++) {

            int pos = array.keyAt(col);
            boolean isChecked = array.valueAt(col);

            if( isChecked ){

                checked.add(getItem(pos));

            }

        }

        return checked;
    }

    /**
     * チェックされた項目の個数を取得します。
     * @return int チェックされた項目の個数
     */
    public int getCheckdItemsCount(){

        // Counts the checked items in the stored list view.
        final int count = mListView.getCheckedItemCount();
        return  count;
    }


    /**
     * Copies every item into a new ArrayList in adapter order, so changing the returned list does
     * not change the adapter.
     */
    public ArrayList<T> getItemList(){

        ArrayList<T> list = new ArrayList<T>();
        final int count = getCount();

        for(int col=0;col<count;col++){

            list.add(getItem(col));

        }

        return list;
    }


}
