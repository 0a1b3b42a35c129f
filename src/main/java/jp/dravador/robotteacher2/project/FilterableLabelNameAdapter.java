/*
 * Adapter for numbered, named items that shows each one as "no : name" and filters them by a
 * case-insensitive substring of the name. LabelFilter builds a new matching list from the full
 * copy made in the constructor, and publishResults swaps that list into mList, which getCount,
 * getItem and getView read. Items supply their number and name through NameFilterInterface.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.robotteacher2.R;

public class FilterableLabelNameAdapter<T extends FilterableLabelNameAdapter.NameFilterInterface>
extends BaseAdapter
implements Filterable {

	//-------------------------------------------------------------------------------
	// メンバー変数
	//-------------------------------------------------------------------------------

	private  List<T> mList = null;
	private int mResource = 0;
	private LayoutInflater mInflater = null;
	private Filter mFilter = null;
	private List<T> mOriginalList;      // フィルタ適用前のリスト

	//-------------------------------------------------------------------------------
	// コンストラクタ
	//-------------------------------------------------------------------------------

	public FilterableLabelNameAdapter(){
	}

	public FilterableLabelNameAdapter(List<T> list, Context context, @LayoutRes int resource) {
		mList = list;
		// The full list is copied so that filtering never changes it. mList stays the caller's
		// list until the first filter result is published.
		mOriginalList = new ArrayList<>(list);;
		mInflater = LayoutInflater.from(context);
		mResource = resource;
	}
	//-------------------------------------------------------------------------------
	// フィールドメソッド
	//-------------------------------------------------------------------------------

	public ArrayList<T> getFilteredList(){ return (ArrayList<T>)mList; }

	@Override
	public Filter getFilter() {
		// mFilter is never assigned in this class, so each call returns a new LabelFilter.
		return mFilter!=null ? mFilter : new LabelFilter();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the current filtered list, so the same item gets a different
		// id when the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Rows are recycled: a row is inflated and its TextView cached in a ViewHolder tag only
		// when convertView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.label_name_view);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For example, item number 3 named "Home" is shown as "3 : Home".
		holder.text.setText(String.format("%1$d : %2$s", getItem(position).getNo(), getItem(position).getName()));
		return convertView;

	}

	//-------------------------------------------------------------------------------
	// 内部クラス
	//-------------------------------------------------------------------------------

	static class ViewHolder {
		TextView text;
	}

	public class LabelFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<T> list;
			// フィルタした結果をリストに格納
			String charString = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			// The keyword is lower-cased before matching; the constraint must not be null because
			// toString is called on it.
			list = getFilteredList(charString);
			result.count = list.size();
			result.values = list;
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Listを通知
			mList = (List<T>) results.values;
			// An empty result invalidates the data set instead of reporting a change.
			if(results.count > 0)
				notifyDataSetChanged();
			else
				notifyDataSetInvalidated();
		}

		/**
		 * キーワードでフィルタした結果のListを返す
		 * @param constraint ラベル名のフィルタキーワード
		 * @return フィルタ後のリスト
		 */
		public List<T> getFilteredList(CharSequence constraint) {
			String charText = constraint.toString().toLowerCase();
			List<T> list = new ArrayList<T>();
			// An empty keyword returns mOriginalList itself, so once published mList is the same
			// instance.
			if (!TextUtils.isEmpty(charText)) {
				// キーワードを含むラベル名を抽出
				for (T data : mOriginalList) {
					// Matching is case-insensitive containment; for example, the keyword "ar"
					// matches both "Arm" and "Start".
					if (data.getName().toLowerCase().contains(charText))
						list.add(data);
				}
			} else {
				list = mOriginalList;
			}

			// mList is replaced in publishResults(), not during filtering itself.
			return list;
		}
	}
	//-------------------------------------------------------------------------------
	// グローバルインターフェース
	//-------------------------------------------------------------------------------

	interface NameFilterInterface{
		public int getNo();
		public String getName();
	}
}
