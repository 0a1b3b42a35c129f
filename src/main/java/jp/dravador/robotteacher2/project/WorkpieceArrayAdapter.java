/*
 * Binds workpiece entries to rows of an AbsListView and answers queries about which rows are
 * checked. getView reads the checked state and choice mode from the parent list on every call. A
 * checked row is highlighted in single-choice mode, and a check mark is shown only in
 * multiple-choice mode. The query methods read the list stored by noticeAssigned instead, so that
 * call must come before any of them.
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

/**
 * ワークのリストを表示する時の表示アイテムアダプタ。
 */
public class WorkpieceArrayAdapter<T> extends ArrayAdapter<T> {
    private Context  mContext = null;
    private int      mResource = 0;
    private int      mIconResoruce = 0;
    private LayoutInflater mInflater;
    private int         mSelectedItem;
    private AbsListView  mListView = null;
    
    /**
     * リストに表示するワークの情報
     */
    public interface IWorkpieceItem {
    	/**
    	 * Rows read items of type T through this interface. An icon id of 0, a number of 0 or
    	 * less, or a null name each clears the matching view.
    	 */
    	int getIconResource();
    	int getWorkpieceNo();
    	String getWorkPieceName();
    }
    
    /**
     * 指定位置のアイテムが対象かどうかを判定するインターフェース
     */
    public interface ContainsBatchListener {
    	/**
    	 * Called with the adapter position of a checked row; returning true ends the search in
    	 * isContainsInCheckItems.
    	 */
    	boolean isContains(int position);
    }
    
    /**
     * リストに表示されるアイテム
     */
    public WorkpieceArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectedItem = 1;
      }

    /**
     * Stores the list whose checked positions getCheckdItemsCount, getCheckdItems and
     * isContainsInCheckItems read; until this is called mListView is null.
     */
    public void noticeAssigned(AbsListView listView) {
    	mListView = listView;
    }
    /**
     * 表示アイテム毎に呼び出される
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
    	// run only once per inflated row.
    	if( convertView != null ) {
            holder = (ViewHolder) convertView.getTag();
        } 
        else {
            // attachToRoot is false because the list view adds the returned row itself.
            convertView = mInflater.inflate(mResource, parent, false);
            holder = new ViewHolder();
            holder.choice = (CheckedTextView)convertView.findViewById(R.id.workpiece_checked);
            holder.icon = (ImageView)convertView.findViewById(R.id.workpiece_icon_image);
            holder.number = (TextView)convertView.findViewById(R.id.workpiece_number_text);
            holder.name = (TextView)convertView.findViewById(R.id.workpiece_name_text);
            convertView.setTag(holder);
        }
    	
    	// parent is cast to the AbsListView showing this adapter; its current choice mode and
    	// checked state decide the row's look every time the row is bound.
    	AbsListView lsView = (AbsListView)parent;
    	boolean isItemChecked = lsView.isItemChecked(position);
    	boolean isMultiSelection = (lsView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE);
    	
        final T obj = getItem(position);
        IWorkpieceItem item = null;
        if(obj instanceof IWorkpieceItem) {
        	item = (IWorkpieceItem)obj;
        }
        //単一選択時に選択されている場合はバックグランドの色を変更する
        if(!isMultiSelection && isItemChecked) {
	        convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
        }
        else {
        	// A recycled row may still carry the highlight of the row it showed before, so the
        	// background is cleared explicitly.
        	convertView.setBackground(null);
        }
        // 選択状態に更新
        holder.choice.setChecked(isItemChecked);
        
        //チェックボックスの表示切替
        if(isMultiSelection) {
        	//複数選択時
        	holder.choice.setVisibility( View.VISIBLE );
        }
        else {
        	//単一選択時
        	holder.choice.setVisibility( View.GONE );
        }
        	
        // ワークのアイコンを表示
        if( item.getIconResource() != 0){
        	holder.icon.setImageResource(item.getIconResource());
        }
        else {
        	holder.icon.setImageDrawable(null);
        }
        // ワーク番号を表示
        if( item.getWorkpieceNo() > 0 ) {
            holder.number.setText(String.valueOf(item.getWorkpieceNo()));
        }
        else {
            // Blank text also overwrites a number left on a recycled row; for example, number 0
            // shows nothing while 7 shows "7".
            holder.number.setText("");
        }
        // ワーク名を表示
        if( item.getWorkPieceName() != null ) {
            holder.name.setText(item.getWorkPieceName());
        }
        else {
            // Blank text also overwrites a name left on a recycled row.
            holder.name.setText("");
        }
        return convertView;
    }
    
    /**
     * Viewを再利用するための保持用
     *
     */
    public class ViewHolder {
        CheckedTextView choice;
        ImageView  icon;            // ワークのアイコン
        TextView   number;          // ワーク番号
        TextView   name;            // ワーク名
    }  
    
    /**
     * チェックON状態のアイテム数
     */
     public int getCheckdItemsCount() {
     	// Counts checked rows as reported by the list registered through noticeAssigned.
     	return mListView.getCheckedItemCount();
     }
    /**
     * チェックON状態のアイテムリスト
     */
    public ArrayList<T> getCheckdItems() {
    	ArrayList<T> list = new ArrayList<T>();
    	// The array can hold positions with a false value, so valueAt is tested rather than taking
    	// every key.
    	SparseBooleanArray checked = mListView.getCheckedItemPositions();
    	for (int idx = 0 ; idx < checked.size() ; idx++) {
    		int pos = checked.keyAt(idx);
    		boolean isChecked = checked.valueAt(idx);
    		if(isChecked){
    			// Keys are stored in ascending position order, so the result follows the list
    			// order.
    			list.add(getItem(pos));
    		}
    	}
    	return list;
    }
    
    /**
     * チェック状態のアイテムで対象が含まれるリストのチェック
     */
    public boolean isContainsInCheckItems(ContainsBatchListener containsBatchListener) {
    	boolean isContains = false;
    	SparseBooleanArray checked = mListView.getCheckedItemPositions();
    	// Stops at the first checked position the listener accepts; with no checked positions it
    	// returns false without calling the listener.
    	for (int idx = 0 ; idx < checked.size() ; idx++) {
    		int pos = checked.keyAt(idx);
    		boolean isChecked = checked.valueAt(idx);
    		if(isChecked && containsBatchListener.isContains(pos)){
    			isContains = true;
    			break;
    		}
    	}
    	return isContains;
    }
}
