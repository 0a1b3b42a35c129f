/*
 * Builds list rows for items that implement FolderItem, filling icons, texts and a background
 * color into an inflated layout and reusing each row through a ViewHolder kept as the view's tag.
 * getView reads the parent list's choice mode: in multiple-choice mode a check box shows the
 * checked state, and otherwise a checked row is drawn with a highlight color. The list view given
 * to noticeAssigned is the one that the checked-item queries and selectAll read and change, so it
 * must be registered before they are called. setSubTextViewEnable decides whether the second text
 * line can appear, and getFilter prefers a filter set through setCustomFilter.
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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.R;

public class FoldersArrayAdapter<T> extends ArrayAdapter<T> {
	public class ViewHolder {
		/**
		 * Copy of the adapter's mCreateIncrement taken when the row was built; getView throws the
		 * row away and inflates a new one when the two no longer match.
		 */
		int createIncrement = 0;

		TextView lineNo;
		View lineBorder;
		CheckedTextView choice;
		ImageView additionalIcon1, additionalIcon2;
		ImageView icon;	
		TextView mainText;	
		TextView subText;
		TextView additionalText;
	}

	private Context mContext = null;
	private int mResource = 0;
	private LayoutInflater mInflater = null;
	private Filter mFilter = null;
	private AbsListView mListView = null;
	/**
	 * Generation number compared with each holder's createIncrement, so a recycled row built under
	 * a different value is re-inflated rather than reused.
	 */
	private int mCreateIncrement = 0;
	/**
	 * False by default, so the sub text stays hidden until setSubTextViewEnable(true) is called.
	 */
	private boolean mSubTextViewEnable = false;

	public interface FolderItem {
		String getMainText();
		String getSubText();

		boolean getSelectEnable();
		int getIconResource();
		int getAdditionalIcon1Resource();
		int getAdditionalIcon2Resource();
		int getAdditionalTextResource();
		int getBackgroundColor();
	}

	public FoldersArrayAdapter(Context context, int resource,
		List<T> objects) {
		// Only the layout id goes to super, and objects is then added into the adapter's own list,
		// so later changes to the caller's list are not seen by the adapter.
		super(context, resource);

		addAll(objects);
		
		mContext = context;
		mResource = resource;
		mInflater = (LayoutInflater)context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setCustomFilter(Filter customFilter) {
		mFilter = customFilter;
	}
	
	public void noticeAssigned(AbsListView listview) {
		mListView = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if(convertView != null) {
			holder = (ViewHolder)convertView.getTag();
		}

		if((holder == null) || (mCreateIncrement != holder.createIncrement)) {
			// convertViewがnull、Adapter内の全アイテムが更新された場合viewの再生成が必要なのでcreateIncrementの比較を行う
			// この場合は、新規にviewを生成する
			convertView = mInflater.inflate(mResource, null);

			holder = new ViewHolder();
			// Stamping the current generation lets later calls reuse this row for as long as
			// mCreateIncrement keeps the same value.
			holder.createIncrement = mCreateIncrement;
			holder.lineNo = (TextView)convertView.findViewById(R.id.batch_line_no);
			holder.lineBorder = convertView.findViewById(R.id.batch_line_border);
			// The check box, icon, main text and sub text are found by tag and the other views by
			// id, so the layout given as resource must provide both the tags and the ids.
			holder.choice = (CheckedTextView)convertView.findViewWithTag("choice");
			holder.additionalIcon1 = (ImageView)convertView.findViewById(R.id.additional_icon1_image);
			holder.additionalIcon2 = (ImageView)convertView.findViewById(R.id.additional_icon2_image);
			holder.icon = (ImageView)convertView.findViewWithTag("icon");
			holder.mainText = (TextView)convertView.findViewWithTag("maintext");
			holder.subText = (TextView)convertView.findViewWithTag("subtext");
			holder.additionalText = (TextView)convertView.findViewById(R.id.additional_textview);

			convertView.setTag(holder);
		}

		// 背景色の設定
		AbsListView listView = (AbsListView)parent;
		// Check state and choice mode are read from the parent passed in, not from mListView, so
		// rows can be drawn before noticeAssigned has been called.
		boolean isPositionChecked = listView.isItemChecked(position);
		boolean isCheckBoxMode = (listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE);
		T item = getItem(position);
		FolderItem folderItem = null;
		// folderItem is set only when the item implements FolderItem, and every step below calls
		// methods on it.
		if (item instanceof FolderItem) {
			folderItem = (FolderItem)item;
		}

		// For example, a checked row in single-choice mode gets holo_blue_dark whatever its own
		// color is; in multiple-choice mode the check box shows the state and the item's color is
		// used instead.
		if (!isCheckBoxMode && isPositionChecked) {
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
		} else {
			// Zero means the item has no color; any other value is resolved as a color resource
			// id. Clearing the background in the zero case stops a recycled row from keeping the
			// color of the item it showed before.
			if (folderItem.getBackgroundColor() != 0) {
				convertView.setBackgroundColor(mContext.getResources().getColor(folderItem.getBackgroundColor()));
			} else {
				convertView.setBackground(null);
			}
		}

		// 初期化
		holder.lineNo.setVisibility(View.GONE);
		holder.lineBorder.setVisibility(View.GONE);
		holder.choice.setChecked(isPositionChecked);
		if(isCheckBoxMode) {
			holder.choice.setVisibility(View.VISIBLE);
		} else {
			holder.choice.setVisibility(View.GONE);
		}

		// A zero drawable id clears the image, so a recycled row does not keep the previous item's
		// icon; the two additional icons are hidden instead of cleared.
		if (folderItem.getIconResource() != 0) {
			holder.icon.setImageResource(folderItem.getIconResource());
		} else {
			holder.icon.setImageDrawable(null);
		}

		if (folderItem.getAdditionalIcon1Resource() != 0){
			holder.additionalIcon1.setImageResource(folderItem.getAdditionalIcon1Resource());
			holder.additionalIcon1.setVisibility(View.VISIBLE);
		} else {
			holder.additionalIcon1.setVisibility(View.GONE);
		}

		if (folderItem.getAdditionalIcon2Resource() != 0){
			holder.additionalIcon2.setImageResource(folderItem.getAdditionalIcon2Resource());
			holder.additionalIcon2.setVisibility(View.VISIBLE);
		} else {
			holder.additionalIcon2.setVisibility(View.GONE);
		}

		// When getMainText returns null the view keeps its earlier text, which on a recycled row
		// is the text of the item shown before.
		if (folderItem.getMainText() != null) {
			holder.mainText.setText(folderItem.getMainText());
		}

		// 2段化する場合のみサブテキストの表示を行う
		if ((folderItem.getSubText() != null) && mSubTextViewEnable) {
			holder.subText.setVisibility(View.VISIBLE);
			holder.subText.setText(folderItem.getSubText());
		} else {
			// Reached when the sub text is null or the two-line flag is off, so both must hold for
			// the sub text to show.
			holder.subText.setVisibility(View.GONE);
		}

		// The additional text is a string resource id; zero hides the view and empties it.
		if (folderItem.getAdditionalTextResource() != 0) {
			holder.additionalText.setVisibility(View.VISIBLE);
			holder.additionalText.setText(folderItem.getAdditionalTextResource());
		} else {
			holder.additionalText.setVisibility(View.GONE);
			holder.additionalText.setText("");
		}

		return convertView;
	}

	/**
	 * Copies the items into a new list in adapter order, so changing the returned list does not
	 * change the adapter.
	 */
	public ArrayList<T> getItemList() {
		int count = getCount();
		ArrayList<T> list = new ArrayList<T>(count);
		for (int i=0; i<count; i++) {
			list.add(getItem(i));
		}
		return list;
	}

	/**
	 * Test called by isContainsInCheckItems with each checked position.
	 */
	public interface ContainsBatchListener {
		boolean isContains(int index);
	}


	@Override
	public Filter getFilter() {
		// カスタムフィルタが設定されていればそれを使用して、無ければ親を呼ぶ
		return (mFilter != null) ? mFilter : super.getFilter();
	}
	
	/**
	 * Counts checks in the list view registered through noticeAssigned.
	 */
	public int getCheckdItemsCount() {
		return mListView.getCheckedItemCount();
	}
	
	
	/**
	 * getCheckedItemPositions can keep entries whose value is false for rows that were checked and
	 * then unchecked, so each value is tested; items come back in ascending position order.
	 */
	public ArrayList<T> getCheckdItems() {
		ArrayList<T> checkdData = new ArrayList<T>();
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		for (int i=0; i<checked.size(); i++) {
			int pos = checked.keyAt(i);
			boolean isChecked = checked.valueAt(i);
			if (isChecked) {
				checkdData.add(getItem(pos));
			}
		}
		return checkdData;
	}

	/**
	 * Returns true at the first checked position the listener accepts, and false when nothing is
	 * checked or no checked position is accepted.
	 */
	public boolean isContainsInCheckItems(ContainsBatchListener listener) {
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		for (int i=0; i<checked.size(); i++) {
			int pos = checked.keyAt(i);
			boolean isChecked = checked.valueAt(i);
			if (isChecked && listener.isContains(pos)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The cast requires every item to implement FolderItem; a row whose item reports
	 * getSelectEnable false is disabled, so the list does not treat it as clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		T item = getItem(position);
		FolderItem i = (FolderItem)item;
		return i.getSelectEnable();
	}

	public void setSubTextViewEnable(boolean enable) {
		mSubTextViewEnable = enable;
	}

	public boolean isSubTextViewEnable() {
		return mSubTextViewEnable;
	}

	/**
	 * 全選択用
	 */
	public void selectAll() {
		// Walks every position of the registered list view and checks it; the list's own state
		// changes, while the adapter's items stay the same.
		for(int x = 0 ; x < mListView.getCount() ; x++) {
			mListView.setItemChecked(x, true);
		}
	}
}
