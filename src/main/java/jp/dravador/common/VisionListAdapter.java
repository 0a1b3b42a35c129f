/*
 * Adapts a list of items for an AbsListView whose rows show a check mark, icon, caption, name and
 * title. getView reads each item through IVisionListItem and takes checked state and choice mode
 * from the parent list, while the checked-item queries use the list passed to noticeAssigned,
 * which must be called before them. Rows are recycled through a ViewHolder stored as the row's
 * tag.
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

public class VisionListAdapter<T> extends ArrayAdapter<T> {
	
	public interface IVisionListItem {
		public int getIconResource();
		public int getVisionCaption();
		public String getVisionIdTitle();
		public boolean getSelectEnable();
	}
	
	/**
	 * Callback asked once per checked position by isContainsInCheckItems.
	 */
	public interface ContainsBatchListener {
		public boolean isContains(final int position);
	}
	
	public class ViewHolder {
		CheckedTextView choice;
		ImageView icon;
		TextView caption;
		TextView name;
		TextView title;
	}

	private Context mContext = null;
	private int mResource = 0;
	private int mIconResoruce = 0;
	private int mSelectedItem;
	private AbsListView mListView = null;
	private LayoutInflater mInflater;

	public VisionListAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		mContext = context;
		mResource = resource;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedItem = 1;
	}

	public void noticeAssigned(AbsListView listView) {
		mListView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A recycled row already carries its ViewHolder tag, so the findViewById lookups run only
		// once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder)convertView.getTag();
		}
		else {
			// Inflated with attachToRoot false because the list adds the row itself.
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			holder.choice = (CheckedTextView)convertView.findViewById(R.id.master_vision_choice_checked);
			holder.icon = (ImageView)convertView.findViewById(R.id.master_vision_icon_image);
			holder.caption = (TextView)convertView.findViewById(R.id.master_vision_caption);
			holder.name = (TextView)convertView.findViewById(R.id.master_vision_name_text);
			holder.title = (TextView)convertView.findViewById(R.id.master_vision_title);
			convertView.setTag(holder);
		}

		AbsListView listView = (AbsListView)parent;
		boolean bSelectable = listView.isItemChecked(position);
		boolean choiceMulti = listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
		
		T data = getItem(position);
		IVisionListItem visionItem = null;
		if (data instanceof IVisionListItem) {
			visionItem = (IVisionListItem)data;
		}

		// In single-choice mode the checked row is shown by background colour; in multiple-choice
		// mode the check mark shows the state instead, and the background is cleared so a recycled
		// row keeps no old highlight.
		if (!choiceMulti &&  bSelectable) {
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
		}
		else {
			convertView.setBackground(null);
		}
		holder.choice.setChecked(bSelectable);
		if (choiceMulti) {
			holder.choice.setVisibility(View.VISIBLE);
		}
		else {
			holder.choice.setVisibility(View.GONE);
		}
		if (visionItem.getIconResource() != 0) {
			holder.icon.setImageResource(visionItem.getIconResource());
		}
		holder.caption.setText(mContext.getResources().getString(visionItem.getVisionCaption()));
		// The name comes from the item's toString, not from IVisionListItem.
		holder.name.setText(data.toString());
		holder.title.setText(visionItem.getVisionIdTitle());
		
		return convertView;
	}
	
	public int getCheckdItemsCount() {
		return mListView.getCheckedItemCount();
	}
	
	public ArrayList<T> getCheckdItems() {
		ArrayList<T> checkedItems = new ArrayList<T>();
		// The array can hold positions whose value is false after being unchecked, so each value
		// is tested, not just the keys.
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
	
	/**
	 * Returns true at the first checked position the callback accepts, and false if none is
	 * accepted or nothing is checked.
	 */
	public boolean isContainsInCheckItems(ContainsBatchListener contains) {
		SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();
		
		for (int i = 0; i < checkedArray.size(); i++) {
            int pos = checkedArray.keyAt(i);
            boolean checked = checkedArray.valueAt(i);
            
            if (checked) {
            	if (contains.isContains(pos)) {
            		return true;
            	}
            }
        }
		
		return false;
	}
	
	public ArrayList<T> getItemList() {
		final int size = getCount();
		final ArrayList<T> itemList = new ArrayList<T>(size);
		for (int index = 0; index < size; index++) {
			itemList.add(getItem(index));
		}
		
		return itemList;
	}
	
	/**
	 * Adds all items; the elements are treated as items of type T.
	 * @param itemList
	 */
	public void addAll(final ArrayList<Parcelable> itemList) {
		// Unchecked cast: the elements are added as T without any check of their actual type.
		super.addAll((ArrayList<T>)itemList);
	}
	
	public void remove(int index) {
		// Indexes outside 0 to getCount()-1 are ignored instead of throwing.
		if (index >= 0 && index < getCount()) {
			remove(getItem(index));
		}
	}
}
