/*
 * ArrayAdapter that renders each item as a row with a check mark, icon, name, signal number and an
 * ON/OFF badge. It reads those values through the IConditionItem interface that the items
 * implement. Rows reuse their child views through a ViewHolder stored in the row's tag. Checked
 * state comes from the list view: getView reads it from the parent, while the checked-item queries
 * read it from the list passed to noticeAssigned, so that method must be called before those
 * queries. Further helpers copy the items out, add a parcelable list and remove an item by index.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.R;

public class ConditionAdapter<T> extends ArrayAdapter<T> {
	//********************************************************************
	// 内部型定義
	//********************************************************************
	/**
	 *  テーブル条件アイテムインターフェース
	 */
	public interface IConditionItem {

		/**
		 * getView reads the icon, signal number and on/off state through this interface, and takes
		 * the row name from the item's toString.
		 */
		int getIconResource();
		int getSignalNumber();

		boolean getSelectEnable();
		boolean getCondition();
	}
	/**
	 *  複数選択判定リスナー
	 */
	public interface ContainsBatchListener {
		/**
		 * @param position if 選択されているか
		 * @return true:選択状態 false:非選択状態
		 */
		boolean isContains(int position);
	}
	//********************************************************************
	//ヴィークホルダー
	//********************************************************************
	/**
	 *  ヴィークホルダー
	 */
	public class ViewHolder {
		CheckedTextView choice;				//!< チェック済みテキストビュー
		ImageView       icon;				//!< アイコン
		TextView		name;				//!< 位置情報名称
		TextView        signalNo;  			//!< 信号
		TextView        state;  			//!< ON/OFF
	}

	//********************************************************************
	// メンバ変数	
	//********************************************************************
	private LayoutInflater mInflater;	//!< インフレータ
	private Context mContext;       	//!< コンテキスト
	private int mResource;      		//!< リソース
	private int mIconResoruce;  		//!< アイコンリソース
	/**
	 * Set by noticeAssigned; read by the checked-item count, list and contains methods.
	 */
	private AbsListView mListView;  	//!< 位置情報リスト
	private int mSelectedItem;		    //!< 選択中アイテム

	/**
	 * コンストラクタ
	 * @param Context 
	 * @param int 
	 * @param List<T> 
	 */
	public ConditionAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		//リソースアウト
		mContext = context;
		mResource = resource;
		//インフレータ準備
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mSelectedItem = 1;
	}
	
	/**
	 * リストビュー指定
	 * @param AbsListView 
	 */
	public void noticeAssigned(AbsListView view){
		mListView = view;
	}
	
	/* (非 Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//再利用の場合
		if (convertView != null) {
			// A recycled row already carries its holder in its tag, so the findViewById lookups
			// run only for newly inflated rows.
			holder = (ViewHolder)convertView.getTag();
		}else{
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			//ホルダ
			holder.choice = (CheckedTextView)convertView.findViewById(R.id.condition_choice_checked);
			holder.icon = (ImageView)convertView.findViewById(R.id.condition_icon_image);
			holder.name = (TextView)convertView.findViewById(R.id.condition_name_text);
			holder.signalNo = (TextView)convertView.findViewById(R.id.condition_signal_text);
			holder.state = (TextView)convertView.findViewById(R.id.condition_state_text);
			
			convertView.setTag(holder);
		}

		//選択されているかどうか
		AbsListView listView = (AbsListView)parent;
		boolean checked = listView.isItemChecked(position);
		boolean choiceMulti = listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
		//内部に持つデータ
		T data = getItem(position);
		IConditionItem conditionItem = null;
		if( data instanceof IConditionItem ){
			conditionItem = (IConditionItem)data;		
		}

		//背景色反映
		if( !choiceMulti && checked ){
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
		}else{
			convertView.setBackground(null);
		}

		holder.choice.setChecked(checked);
		//複数選択時、チェックを表示する
		if( choiceMulti)
		{
			holder.choice.setVisibility(View.VISIBLE);
		}else{
			holder.choice.setVisibility(View.GONE);
		}

		//アイコン反映 
		if( conditionItem.getIconResource() != 0 ){
			holder.icon.setImageResource(conditionItem.getIconResource());
		}
		holder.name.setText(data.toString());
		holder.signalNo.setText(String.valueOf(conditionItem.getSignalNumber()));
		// The condition flag picks both the ON/OFF text and its background drawable.
		holder.state.setText(conditionItem.getCondition() ? R.string.state_on : R.string.state_off);
		holder.state.setBackgroundResource(conditionItem.getCondition() ? R.drawable.button_grayishblue : R.drawable.button_gray );

		return convertView;
	}

	/**
	 *  チェックアイテムが何件あるか取得
	 * @return int
	 */
	public int getCheckdItemsCount(){
		return mListView.getCheckedItemCount();
	}

	/**
	 *  チェックされたアイテムリストを取得
	 * @return ArrayList<T>
	 */
	public ArrayList<T> getCheckdItems(){

		ArrayList<T> checkedItems = new ArrayList<T>();
		SparseBooleanArray checkedArray = mListView.getCheckedItemPositions(); 
		// getCheckedItemPositions can keep positions whose value turned false after unchecking, so
		// only entries that are true are collected, in key order.
		for( int i = 0; i < checkedArray.size(); ++i ){
			int pos = checkedArray.keyAt(i);
			boolean checked = checkedArray.valueAt(i);
			if( checked ){
				checkedItems.add(getItem(pos));
			}
		}
		return checkedItems;
	}
	
	/**
	 *  チェックされたアイテムリストに含まれているか
	 * @param  ContainsBatchListener
	 * @return boolean
	 */
	public boolean isContainsInCheckItems(ConditionAdapter.ContainsBatchListener contains){

		SparseBooleanArray checkedArray = mListView.getCheckedItemPositions(); 
		for( int i = 0; i < checkedArray.size(); ++i ){
			int pos = checkedArray.keyAt(i);
			boolean checked = checkedArray.valueAt(i);
			if( checked ){
				// Stops at the first checked position the listener accepts; with nothing checked
				// it returns false.
				if (contains.isContains(pos)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 *  アイテムリストを取得
	 * @return ArrayList<T>
	 */
	public ArrayList<T> getItemList(){

		int size = getCount();
		
		// Presized to the item count; the result is a separate list, so changing it does not
		// change the adapter.
		ArrayList<T> itemList = new ArrayList<T>(size);
		for( int index = 0; index < size; ++index ){
			itemList.add(getItem(index));
		}
		return itemList;
	}
	
	/**
	 *  アイテムリスト追加
	 * @param ArrayList<Parcelable>
	 */
	public void addAll(ArrayList<Parcelable> parcelableArrayList){
		// Unchecked cast: the list is handed to the parent addAll as is, so its elements must
		// already be of type T.
		@SuppressWarnings("unchecked")
		ArrayList<T> itemList = (ArrayList<T>)parcelableArrayList;
		super.addAll(itemList);
	}
	
	/**
	 *  アイテム削除
	 * @param int
	 */
	public void remove(int index){
		// Out-of-range indexes are ignored; otherwise the item at that index is removed through
		// ArrayAdapter.remove(T).
		if( 0 <= index && index < getCount() ){
			remove(getItem(index));
		}
	}
	
	/**
	 *  アイテム選択
	 * @param int
	 */
	public void select(int position){
		mSelectedItem = position;
		notifyDataSetChanged();
	}
}
