/*
 * Feeds an ExpandableListView from two lists given at construction, group titles and one row array
 * per group. Both lists are kept as passed, not copied, and read on every call. Group i's children
 * are mChildren.get(i), so the two lists must have the same length and order. Ids are plain
 * positions, and views are reused, with only their text replaced.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import jp.dravador.robotteacher2.R;

/**
 * Label numbers grouped in blocks for an ExpandableListView. Groups show their titles; children
 * show the prepared "number : name" rows in the same row layout as FilterableLabelNameAdapter.
 */
public class ExpandableLabelNameAdapter extends BaseExpandableListAdapter {

	private List<String> mGroups = null;
	/**
	 * A null array here makes getChildrenCount throw for that group.
	 */
	private List<String[]> mChildren = null;
	private LayoutInflater mInflater = null;

	public ExpandableLabelNameAdapter(Context context, List<String> groups, List<String[]> children) {
		mGroups = groups;
		mChildren = children;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildren.get(groupPosition).length;
	}

	@Override
	public String getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition)[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so they stay tied to the same row only while the lists keep their
		// order.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The group isn't part of the child id, so the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused as it is, and only its text is set below.
			convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_search_label, parent, false);
		}
		((TextView) convertView.findViewById(R.id.label_name_view)).setText(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable, or the callers' OnChildClickListener never fires.
		return true;
	}
}
