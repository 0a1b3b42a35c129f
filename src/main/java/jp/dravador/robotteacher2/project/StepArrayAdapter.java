/*
 * Renders StepItem rows in an AbsListView. getView reuses row views through a ViewHolder and
 * colours each background by selection, step status and whether the step can run. It also shows a
 * line number taken from the cell number and can prefix the step number. The selection helpers
 * read the AbsListView stored by noticeAssigned, so noticeAssigned must be called before any of
 * them. setCustomFilter replaces the default ArrayAdapter filter.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

/**
 * 登録作業内容表示アダプター
 * @param <T> 表示項目要素(StepItem)
 */
public class StepArrayAdapter<T> extends ArrayAdapter<T> {
	private Context mContext = null;
	private int mResource = 0;
	private LayoutInflater mInflater = null;
	private Filter mFilter = null;
	private AbsListView mListView = null;
	private int mCreateIncrement = 0;
	private boolean mSubTextViewEnable = false;
	private LineNoDispMode lineNoDispMode;

	// 行番号の表示モード
	public enum LineNoDispMode {
		SHOW, HIDE;
		/**
		 * HIDE becomes SHOW, and any other value, including null, becomes HIDE.
		 */
		public static LineNoDispMode switchMode (LineNoDispMode mode){
			LineNoDispMode ret;
			if( mode == HIDE ){
				ret = SHOW;
			} else{
				ret = HIDE;
			}
			return ret;
		}
	}
	
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param resource レイアウトリソース
	 * @param items 登録する要素
	 */
	public StepArrayAdapter(Context context, int resource, List<T> items){
		// The items are added through ArrayAdapter's Collection overload, because a List<T> does
		// not match the ArrayList<Parcelable> overload below.
		super(context, resource);
		addAll(items);
		mContext = context;
		mResource = resource;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * フィルタの変更
	 * @param filter
	 */
	public void setCustomFilter(Filter filter){
		mFilter = filter;
	}

	/**
	 * 関連付けられたAbsListViewからの通知
	 * @param listView コンテントの作成元
	 */
	public void noticeAssigned(AbsListView listView){
		mListView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView != null) {
        	// 再利用
			holder = (ViewHolder)convertView.getTag();
		}

		// A recycled view is inflated again when it has no holder or when its holder was built
		// under a different mCreateIncrement.
		if (holder == null || mCreateIncrement != holder.createIncrement) {
			int resource = mResource;
			convertView = mInflater.inflate(resource, null);

			holder = new ViewHolder();
			holder.createIncrement = mCreateIncrement;

			holder.lineNo = (TextView) convertView.findViewById(R.id.batch_line_no);
			holder.lineBorder = convertView.findViewById(R.id.batch_line_border);
			holder.choice = (CheckedTextView) convertView.findViewWithTag("choice");
			holder.icon = (ImageView) convertView.findViewWithTag("icon");
			holder.additionalIcon1 = (ImageView)convertView.findViewById(R.id.additional_icon1_image);
			holder.additionalIcon2 = (ImageView)convertView.findViewById(R.id.additional_icon2_image);
			holder.mainText = (TextView) convertView.findViewWithTag("maintext");
			holder.subText = (TextView) convertView.findViewWithTag("subtext");
			holder.conveyor = (ImageView) convertView.findViewWithTag("conveyor_sync");
			holder.additionalText = (TextView) convertView.findViewById(R.id.additional_textview);
			convertView.setTag(holder);
		}

		// 選択状態の取得
		AbsListView listView = (AbsListView)parent;
		boolean checked = listView.isItemChecked(position);
		boolean choiceMulti = listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
		
		// 作業要素の取得
		T item = getItem(position);
		StepItem tempItem = null;
		if (item instanceof StepItem){
			tempItem = (StepItem) item;
		}
		
		// アイテム群の背景色を変える
		if (!choiceMulti && checked) {
			convertView.findViewById(R.id.background_color_region).setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
		} else {
			if (tempItem != null && tempItem.getStepStatus() != null){
				convertView.findViewById(R.id.background_color_region).setBackgroundColor(getItemStateColor(mContext, tempItem.getStepStatus()));
			} else {
				convertView.findViewById(R.id.background_color_region).setBackground(null);
			}
			
			// 実行できない作業は灰色で表示
			if (!tempItem.isExecutableStep()){
				// This overrides the status colour set just above, so a step that cannot run is
				// grey whatever its status.
				convertView.findViewById(R.id.background_color_region).setBackgroundColor(mContext.getResources().getColor(android.R.color.darker_gray));
			}
		}
		holder.choice.setChecked(checked);
		if(choiceMulti) {
			// The check box shows only in multiple-choice mode and only for selectable items.
			holder.choice.setVisibility(tempItem.getSelectEnable() ? View.VISIBLE : View.GONE);
		} else {
			holder.choice.setVisibility(View.GONE);
		}

		// 行情報
		if (lineNoDispMode == LineNoDispMode.SHOW) {
			int cellNo = tempItem.getCellNo();
			// Only odd cell numbers show a line number, computed as cellNo / 2 + 1. For example, 1
			// gives 1 and 3 gives 2. Cell 199997 gives 99999, and cell 199999 gives 100000, which
			// is shown as "-".
			if (cellNo % 2 == 1) {
				holder.lineNo.setVisibility(View.VISIBLE);
				holder.lineBorder.setVisibility(View.VISIBLE);
				int num = (cellNo / 2) + 1;
				holder.lineNo.setText(num <= DEF_LINE_NO_MAX ? num + "" : "-");
			} else {
				// The text is cleared and the view hidden because a reused row may still hold an
				// earlier number.
				holder.lineNo.setVisibility(View.GONE);
				holder.lineBorder.setVisibility(View.GONE);
				holder.lineNo.setText("");
			}
		} else {
			holder.lineNo.setVisibility(View.GONE);
			holder.lineBorder.setVisibility(View.GONE);
			holder.lineNo.setText("");
		}

		// コンベア連動項目のアイコン設定
		if (tempItem.getStepConvSyncState() != ConvSyncInfo.ConvSyncState.SYNC_NONE){
			holder.conveyor.setVisibility(View.VISIBLE);
			holder.conveyor.setImageResource(tempItem.getStepConvSyncState().getIconResourceId());
		} else {
			holder.conveyor.setVisibility(View.GONE);
		}
		
		// アイコン設定
		if(tempItem.getIconResource() != 0) {
			holder.icon.setImageResource(tempItem.getIconResource());
		} else {
			holder.icon.setImageDrawable(null);
		}
		
		// 追加アイコンは非表示にする
		holder.additionalIcon1.setVisibility(View.GONE);
		holder.additionalIcon2.setVisibility(View.GONE);
		
		// メインテキスト設定
		if(tempItem.getMainText() != null) {
			String mainStr = tempItem.getMainText();
			
			if(App.stepNoDispSwitch == true){
				// A step number of 0 means no prefix. Step 12 with text "Move" shows "[12] Move".
				if (tempItem.getStepNo() != 0){
					mainStr = "[" + tempItem.getStepNo() + "] " + mainStr;
				}
			}
			
			holder.mainText.setText(mainStr);
		} else {
			holder.mainText.setText("");
		}

		// サブテキスト設定
		if(tempItem.getSubText() != null && mSubTextViewEnable == true) {
			holder.subText.setVisibility(View.VISIBLE);
			holder.subText.setText(tempItem.getSubText());
		} else {
			holder.subText.setVisibility(View.GONE);
		}

		// 表示無効
		holder.additionalText.setVisibility(View.GONE);

		return convertView;
	}
	
	/**
	 * アイテムリストの取得
	 * @return 要素のリスト
	 */
	public ArrayList<T> getItemList(){
		// Builds a new list of positions 0 to getCount()-1. The list is separate from the adapter,
		// but the elements are the same objects.
		int size = getCount();
		ArrayList<T> itemList = new ArrayList<T>(size);
		for(int index=0; index<size; index++){
			itemList.add(getItem(index));
		}
		return itemList;
	}
	
	/**
	 * 要素の追加
	 * @param parcelableArrayList アイテムのリスト
	 */
	public void addAll(ArrayList<Parcelable> parcelableArrayList){
		// The cast is unchecked, so callers must pass elements that really are T.
		ArrayList<T> itemList = (ArrayList<T>)parcelableArrayList;
	
		super.addAll(itemList);
	}

	/**
	 * 要素の消去
	 * @param index 消去指定位置
	 */
	public void remove(int index){
		// An index outside 0 to getCount()-1 is ignored.
		if(index >= 0 && index < getCount()){
			// This removes by object through ArrayAdapter.remove(T), which drops the first equal
			// element. If the list holds duplicates, an earlier equal item can be removed instead
			// of the one at index.
			remove(getItem(index));
		}
	}
	
	/**
	 * フィルタの取得
	 */
	@Override
	public Filter getFilter() {
		return (mFilter != null) ? mFilter : super.getFilter();
	}

	/**
	 * 選択アイテム数の取得
	 * @return 選択アイテム数
	 */
	public int getCheckdItemsCount(){
		// Relies on the list view set by noticeAssigned.
		return mListView.getCheckedItemCount();
	}

	/**
	 * 選択アイテム群の取得
	 * @return 選択アイテムのリスト
	 */
	public ArrayList<T> getCheckdItems(){
		ArrayList<T> checkedItems = new ArrayList<T>();

		// The array can hold false entries for positions that were unchecked, which is why each
		// value is tested before the item is added.
		SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();
		for(int i=0; i<checkedArray.size(); i++){
			int pos = checkedArray.keyAt(i);
			boolean checked = checkedArray.valueAt(i);

			if(checked){
				checkedItems.add(getItem(pos));
			}
		}

		return checkedItems;
	}

	/**
	 * 選択されている要素に、指定した要素が含まれるかの結果を返す
	 * @param contains チェック項
	 * 
	 */
	public boolean isContainsInCheckItems(ContainsBatchListener contains) {
		SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();
		for(int i=0; i<checkedArray.size(); i++){
			int pos = checkedArray.keyAt(i);
			boolean checked = checkedArray.valueAt(i);

			// Stops at the first checked position that the listener accepts.
			if(checked && contains.isContains(pos)){
				return true;
			}
		}

		return false;
	}

	/**
	 * 選択要素が条件に該当するかを判定する
	 */
	public interface ContainsBatchListener {
		public boolean isContains(int position);
	}

	/**
	 * 連動項目背景色選択を行う
	 * @param context コンテキスト
	 * @param itemState 連動項目状態
	 * @return 設定する色
	 */
    private int getItemStateColor(Context context, App.ItemState itemState){
		// Statuses with no case keep 0, which as an ARGB colour is fully transparent.
		int color = 0;
		switch (itemState) {
			case SINGLE:
				// 同期していない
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
		}

		return color;
	}

	/**
	 * 項目の選択状態をチェック
	 * isEnabledで無効とされているものは選択できない
	 * @param position チェック項目の位置
	 */
	@Override
	public boolean isEnabled(int position) {
		// Casts every item to StepItem. Rows whose getSelectEnable returns false are reported as
		// disabled to the list.
		T item = getItem(position);
		StepItem stepItem = (StepItem) item;
		return stepItem.getSelectEnable();
	}

	/**
	 * createIncrement records the mCreateIncrement value that was in effect when the row was
	 * inflated, and getView compares the two before reusing a view.
	 */
	public class ViewHolder {
		int createIncrement = 0;
		CheckedTextView choice;
		TextView lineNo;
		View lineBorder;
		ImageView icon;
		ImageView additionalIcon1;
		ImageView additionalIcon2;
		TextView mainText;
		TextView subText;
		ImageView conveyor;
		TextView additionalText;
	}

	public void setSubTextViewEnable(boolean enable){
		mSubTextViewEnable = enable;
	}

	public boolean isSubTextViewEnable(){
		return mSubTextViewEnable;
	}

	/**
	 * 作業の種類
	 */
	public interface StepItem extends CellNoHolder{
		boolean getSelectEnable();
		String getMainText();
		String getSubText();
		int getIconResource();
		ConvSyncInfo.ConvSyncState getStepConvSyncState();
		App.ItemState getStepStatus();
		boolean isExecutableStep();//実行可能な作業かどうかを表す
	}

	public void setLineNoMode(LineNoDispMode mode){
		lineNoDispMode = mode;
	}

	private static final int DEF_LINE_NO_MAX = 99999; //"-" へ置き換えする基準値
	/**
	 * 全て選択処理
	 */
	public void selectAll(){
		// Checks every list position except BatchItemInfo_Empty rows. The check state is applied
		// to mListView, which must already be set.
		for (int i = 0; i < mListView.getCount(); i++) {
				if ( mListView.getItemAtPosition(i) instanceof BatchItemInfo_Empty == false ){
					mListView.setItemChecked(i, true);
				}
		}
	}

	/**
	 * getView reads these numbers: the cell number drives line numbering and the step number
	 * drives the text prefix.
	 */
	public interface CellNoHolder{
		public void setStepNo(int stepNo);
		public void setCellNo(int cellNo);
		public int getStepNo();
		public int getCellNo();
	}

}
