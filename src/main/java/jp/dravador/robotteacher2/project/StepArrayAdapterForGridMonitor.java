/*
 * Adapter that draws step items in a grid monitor and reads check state from an attached
 * AbsListView. getView reuses a row's ViewHolder only when its createIncrement matches the
 * adapter's. Otherwise it inflates mResource anew. It then colors the row by check state or step
 * status, hides the choice box and extra icons, and fills the icon, conveyor sync icon and texts
 * from the StepItem. The checked-item queries read the view set by noticeAssigned, so that call
 * must come before them.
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
 * グリッドモニターでのステップ表示用のアダプタです。<br>
 * {@link StepArrayAdapter.StepItem}を規定としたアイテムの集合体を扱います。<br>
 * @param <T> {@link StepArrayAdapter.StepItem}を規定とした項目の型。
 */
public class StepArrayAdapterForGridMonitor<T> extends ArrayAdapter<T>{
	private Context mContext = null;
	private int mResource = 0;
	private LayoutInflater mInflater = null;
	/**
	 * Custom filter returned by getFilter; while it is null, ArrayAdapter's default filter is
	 * used.
	 */
	private Filter mFilter = null;
	/**
	 * List view whose check state the checked-item queries read; it stays null until
	 * noticeAssigned is called.
	 */
	private AbsListView mListView = null;
	// ステップ生成インクリメント
	private int mCreateIncrement = 0;
	// 説明文表示可否
	private boolean mSubTextViewEnable = false;
	
	/** 1ステップ分のビュー部品をまとめる構造体。*/
	public class ViewHolder {
		// 生成インクリメント
		int createIncrement = 0;
		// 以下、ビューの入れ物
		CheckedTextView choice;
		ImageView icon;
		ImageView additionalIcon1;
		ImageView additionalIcon2;
		TextView mainText;
		TextView subText;
		ImageView conveyor;
	}

	/**
	 * メインコンストラクタ。
	 * @param context コンテキスト
	 * @param resource 適用のベースとなるレイアウトID
	 * @param objects 適用データの格納先
	 */
	public StepArrayAdapterForGridMonitor(Context context, int resource, List<T> objects) {
		// The two-argument super constructor gives the adapter its own empty list. The items of
		// objects are copied in through ArrayAdapter's Collection overload, since a List is not an
		// ArrayList. Later add or remove calls on the adapter leave the caller's list unchanged.
		super(context, resource);
		
		// 論理コンテナに追加
		addAll(objects);
		
		// 各種代入
		mContext = context;
		mResource = resource;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * リスト項目の表示を作成します。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// 旧ビューからViewHolderを取得する
		if (convertView != null) {
			// Rows built by this method carry their ViewHolder as the view tag, so a recycled row
			// yields its holder here.
			holder = (ViewHolder)convertView.getTag();
		}
		
		// ホルダーが無い or 生成インクリメントが異なる場合は再生成
		if (holder == null || mCreateIncrement != holder.createIncrement) {
			// layoutファイルから取得、ホルダー生成
			convertView = mInflater.inflate(mResource, null);
			// Stamping the current increment lets later calls tell this row from rows inflated
			// under another mCreateIncrement value.
			holder = new ViewHolder();
			// 生成インクリメント
			holder.createIncrement = mCreateIncrement;
			// コンストラクトしたレイアウトから参照を取得し、ホルダーに追加
			holder.choice = (CheckedTextView)convertView.findViewWithTag("choice");
			// Most parts are looked up by view tag and the two extra icons by id. The layout in
			// mResource must therefore define the tags choice, icon, maintext, subtext and
			// conveyor_sync as well as both ids.
			holder.icon = (ImageView)convertView.findViewWithTag("icon");
			holder.additionalIcon1 = (ImageView)convertView.findViewById(R.id.additional_icon1_image);
			holder.additionalIcon2 = (ImageView)convertView.findViewById(R.id.additional_icon2_image);
			holder.mainText = (TextView)convertView.findViewWithTag("maintext");
			holder.subText = (TextView)convertView.findViewWithTag("subtext");
			holder.conveyor = (ImageView)convertView.findViewWithTag("conveyor_sync");
			
			// ビューにタグセットする
			convertView.setTag(holder);
		}
		
		// The parent is cast to AbsListView, and the row background follows that view's checked
		// state for this position.
		AbsListView lv = (AbsListView)parent;
		// 選択されているアイテムかどうか
		boolean checked = lv.isItemChecked(position);
		if (lv.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
		}

		// ステップリスト表示用のアイテム取り出し
		T item = getItem(position);
		// stepItem stays null when the item is not a StepItem; in that case the row background is
		// cleared.
		StepArrayAdapter.StepItem stepItem = null;
		if (item instanceof StepArrayAdapter.StepItem)
			stepItem = (StepArrayAdapter.StepItem)item;

		// アイテムごとのカラーセット
		if (checked) {
			// 選択中は水色で反転
			convertView.setBackgroundColor(mContext.getResources().getColor(
					android.R.color.holo_blue_dark));
		} else {
			// ステップ状態セットがある場合、色の状態を調整
			if (stepItem != null && stepItem.getStepStatus() != null)
				convertView.setBackgroundColor(getItemStateColor(mContext, stepItem.getStepStatus()));
			else
				convertView.setBackground(null);
		}
		
		// チェック状態は無視
		holder.choice.setVisibility(View.GONE);
		
		// コンベア連携状態を追加表示
		if (stepItem.getStepConvSyncState() != ConvSyncInfo.ConvSyncState.SYNC_NONE) {
			// The image comes from the sync state itself, so each state other than SYNC_NONE shows
			// its own icon.
			holder.conveyor.setVisibility(View.VISIBLE);
			// 連携状態の情報表示
			holder.conveyor.setImageResource(stepItem.getStepConvSyncState().getIconResourceId());
		} else
			holder.conveyor.setVisibility(View.GONE);
		
		// メインアイコンセット
		if (stepItem.getIconResource() != 0)
			holder.icon.setImageResource(stepItem.getIconResource());
		else
			holder.icon.setImageDrawable(null);
		
		// 詳細アイコンは使用しない
		holder.additionalIcon1.setVisibility(View.GONE);
		holder.additionalIcon2.setVisibility(View.GONE);

		// テキストセット
		if (stepItem.getMainText() != null)
			holder.mainText.setText(stepItem.getMainText());
		else
			holder.mainText.setText("");
		// 項目説明文は、ヌルでないとき、かつ表示可能なときのみ表示
		if (stepItem.getSubText() != null && mSubTextViewEnable) {
			// Visibility is set both ways on every call because a recycled row keeps the state
			// from the position it showed before.
			holder.subText.setVisibility(View.VISIBLE);
			holder.subText.setText(stepItem.getSubText());
		} else
			// それ以外は非表示
			holder.subText.setVisibility(View.GONE);
		
		return convertView;
	}
	
	/**
	 * 登録されているステップ項目を取得します。<br>
	 * @return ステップ項目
	 */
	public ArrayList<T> getItemList() {
		// Builds a new list in adapter order, so editing it leaves the adapter unchanged; an empty
		// adapter gives an empty list.
		ArrayList<T> list = new ArrayList<T>(getCount());
		for (int i = 0; i < getCount(); i++) {
			list.add(getItem(i));
		}
		return list;
	}
	
    /**
     * 指定したリストを本来の型に戻して追加します。
     * @param list 追加する項目。
     */ 
    public void addAll(ArrayList<Parcelable> list) {
    	// The cast is unchecked; the list is added as it is and each element is taken to be a T.
    	super.addAll((ArrayList<T>) list);
    }
    
    /**
     * インデックス指定による項目削除を行います。
     * @param idx 対象としているインデックス。
     */
    public void remove(int idx) {
    	// Out-of-range indexes, negative ones included, are ignored. Removal goes by equality
    	// through ArrayAdapter.remove(Object), so with duplicates the first equal item is the one
    	// removed.
    	if (idx >= 0 && idx < getCount()) {
    		remove(getItem(idx));
    	}
    }
	
	/**
	 * 項目の絞込みのためのフィルターの設定を行います。
	 * @param filter 絞込み用のフィルター。
	 */
	public void setCustomFilter(Filter filter) {
		mFilter = filter;
	}
	
	/**
	 * 対象のリストビューを割り当てします。
	 * これにより、選択されているアイテムのカウント、取得などができます。
	 * @param lv リストビュー。
	 */
	public void noticeAssigned(AbsListView lv) {
		mListView = lv;
	}
	
	/**
	 * アダプターで絞込み機能が動作するオブジェクトを返します。
	 * フィルターが未設定の場合は標準フィルターを提供します。
	 */
	@Override
	public Filter getFilter() {
		if (mFilter != null)
			// 指定されているフィルター
			return mFilter;
		else
			// 標準フィルター
			return super.getFilter();
	}
	
	/**
	 * 現在チェックされている項目の数を取得します。<br>
	 * {@link #noticeAssigned(AbsListView)}で割り当てたビューから取得します。
	 * @return チェック項目の数。
	 */
	public int getCheckdItemsCount() {
		// Reads the count from the assigned list view, which is null until noticeAssigned is
		// called.
		return mListView.getCheckedItemCount();
	}
	
	/**
	 * チェックされている項目のオブジェクトを取得します。
	 */
	public ArrayList<T> getCheckdItems() {
		ArrayList<T> checkedItems = new ArrayList<T>();
		
		// The array can hold false entries for positions that were unchecked, hence the value test
		// below. Its keys are in ascending order, so items come back in position order.
		SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();

		for (int i = 0; i < checkedArray.size(); i++) {
			int position = checkedArray.keyAt(i);
			final boolean checked = checkedArray.valueAt(i);
			if (checked) {
				checkedItems.add(getItem(position));
			}
		}
		return checkedItems;
	}

	/**
	 * チェックされている項目のうち、バッチ対象を含んでいるかどうかを取得します。
	 * @param t バッチリスナー
	 * @return 判定結果
	 */
	public boolean isContainsInCheckItems(StepArrayAdapter.ContainsBatchListener t) {
		
		// Stops at the first checked position that the listener reports as contained; with no
		// checked positions the result is false.
		SparseBooleanArray checkedArray = mListView.getCheckedItemPositions();
		
		for (int i = 0; i < checkedArray.size(); i++) {
			int position = checkedArray.keyAt(i);
			final boolean checked = checkedArray.valueAt(i);
			if (checked) {
				if (t.isContains(position)) {
					return true;
				}
			}
		}
		
		// 入っていない
		return false;
	}
	
	/**
	 * ステップの状態に応じたカラーを返します。
	 * SINGLE	android.R.color.transparent
	 * COOPERATE_BEGIN / END android.R.color.holo_orange_dark
	 * COOPERATE_KEEP android.R.color.holo_orange_light
	 * PARALLEL_BEGIN / END android.R.color.holo_green_dark
	 * PARALLEL_KEEP android.R.color.holo_green_light
	 * 
	 * @param context リソース取得用のコンテキスト
	 * @param state ステップアイテムの状態を表わすステータス。
	 */
	private int getItemStateColor(Context context ,App.ItemState state) {

		// Any state not listed in the switch leaves the color at 0.
		int color = 0;
		
		switch(state) {
		case SINGLE:	
			// 単独単位でのグリッド
			color = context.getResources().getColor(android.R.color.transparent);
			break;
			
		case COOPERATE_BEGIN:
		case COOPERATE_END:
			// 開始or終了
			color = context.getResources().getColor(android.R.color.holo_orange_dark);
			break;
		
		case COOPERATE_KEEP:
			// 途中の共同作業
			color = context.getResources().getColor(android.R.color.holo_orange_light);
			break;
		
		case PARALLEL_BEGIN:
		case PARALLEL_END:
			// 開始or終了
			color = context.getResources().getColor(android.R.color.holo_green_dark);
			break;
			
		case PARALLEL_KEEP:
			// 途中の並行
			color = context.getResources().getColor(android.R.color.holo_green_light);
			break;
		}
		
		return color;
	}
	
	/**
	 * 項目が選択可能かどうかを返します。
	 */
	@Override
	public boolean isEnabled(int position) {
		// The cast assumes every item is a StepItem; rows whose getSelectEnable is false are
		// treated as disabled by the list view.
		T item = getItem(position);
		StepArrayAdapter.StepItem stepItem = (StepArrayAdapter.StepItem)item;

		return stepItem.getSelectEnable();
	}

	/**
	 * 説明文サブテキストの表示可否を適用します。
	 * @param enable 表示可否
	 */
	public void setSubTextViewEnable(boolean enable) {
		// Takes effect only as getView next fills rows; rows already on screen keep their sub text
		// until they are redrawn.
		mSubTextViewEnable = enable;
	}
	
	/**
	 * 説明文サブテキストの表示状態を取得します。
	 * @return 表示可否
	 */
	public boolean isSubTextViewEnable() {
		return mSubTextViewEnable;
	}
	
}
