/*
 * Edits one counter entry, a counter number kept in the item's name field together with a counter
 * name, and validates both before they are stored. onCreate builds a number-to-name map from the
 * level-1 folder's counter list, and the number button uses it to show a 1 to 99 picker labelled
 * with existing names. The picker writes the chosen number into the number text view, and
 * updateFromView copies both fields, trimmed, into the temporary item. canSetData then accepts an
 * unchanged item, rejects an empty name, and rejects a changed number or name that another entry
 * already uses. The map is built only in onCreate, so the picker shows the names as they stood
 * when the fragment was created.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingCounterName;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

//=============================================================================
/// カウンタ名称設定
//=============================================================================
public class BatchSettingFragment_CounterNameSetting extends BatchItemFragmentBase<BatchItemInfo_SettingCounterName>
{
	//-------------------------------------------------------------------------
	/// 定数
	//-------------------------------------------------------------------------
	static public final FragmentBase.FragmentUtilBase<BatchSettingFragment_CounterNameSetting> UTIL = new BatchItemFragmentUtilBase<BatchSettingFragment_CounterNameSetting>(BatchSettingFragment_CounterNameSetting.class);

	static {
		UTIL.register();
	}

	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	@Override public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	/**
	 * The dialog callback reaches the number view through this accessor rather than through the
	 * enclosing instance.
	 */
	protected static BatchSettingFragment_CounterNameSetting _sThis() { return (BatchSettingFragment_CounterNameSetting)sThis(BatchSettingFragment_CounterNameSetting.class); }

	//-------------------------------------------------------------------------
	/// フィールドデータ
	//-------------------------------------------------------------------------
	private TextView			mTitleText = null;             //タイトル
	/**
	 * Holds the counter number as text; it is filled by updateToView and by the picker and read
	 * back by updateFromView.
	 */
	private TextView			mCounterNumberEditText = null; //選択するカウンタ番号
	private EditText			mCounterNameEditText = null;   //入力エリア
	private Button				mCounterNoButton = null;       // カウンタ番号選択ボタン
	/**
	 * Key is the counter number parsed from each entry's name; the picker looks up keys 1 to 99 to
	 * label its rows.
	 */
	private HashMap<Integer, String> mCounterNameMap = null;
	//-------------------------------------------------------------------------
	/// コンストラクタ
	//-------------------------------------------------------------------------
	public BatchSettingFragment_CounterNameSetting()
	{
		super(BatchItemInfo_SettingCounterName.class);
	}

	@SuppressLint("ValidFragment")
	public BatchSettingFragment_CounterNameSetting(Bundle args)
	{
		super(BatchItemInfo_SettingCounterName.class, args);
	}
	//-------------------------------------------------------------------------
	/// このフラグメントが初めて生成されたときに呼ばれる
	//-------------------------------------------------------------------------
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//カウンタ番号とカウンタ名の対応付けを行うマップ変数を初期化する
		BatchFolderLevel1 level1Folder = (BatchFolderLevel1)getmCurrentItem().getLevel1Folder();
		BatchFolder.ItemList<BatchItemInfo_SettingCounterName> itemList = level1Folder.counterNameList;
		mCounterNameMap = new HashMap<Integer, String>();
		// With no counter list the map stays empty and every picker row shows just its number.
		if(null != itemList){
			for(BatchItemInfo_SettingCounterName item : itemList){
				// put overwrites, so if two entries parse to the same number the later one's name
				// labels that row.
				mCounterNameMap.put(StringHelper.intOf(item.name), item.counterName);
			}
		}
	}
	/**
	 * Tells the base class which component type this item is, so its shared actions can tell
	 * counter-name items apart from other kinds.
	 */
	@Override protected App.CompType itemType()
	{
		// 各種アクションの違いを吸収する用に個別に指定する。
		return App.CompType.COUNTER_NAME;
	}
	//=============================================================================================
	/// ＵＩ関連各メソッドのオーバーロード
	//=============================================================================================
	/**
	 * フラグメントに対応するリソースＩＤを返す
	 * @return リソースＩＤ
	 */
	@Override protected int getFragmentLayoutId() { return R.layout.fragment_batch_setting_counter_name; }

	/**
	 * ＵＩを実際のデータで初期化するときに呼ばれる（ＵＩの生成とイベントリスナ設定は onCreateView() で実行済みだが、各コントロールの値設定はされていない）
	 * 継承先では①親クラスのメソッドをコール ②独自処理があるなら実行 ③共通イベントリスナをビューにセット の順で実行すること。
	 * @param view このフラグメント用のビュー
	 */
	@Override protected void initView(View view)
	{
		// コントロールの付け替え
		mTitleText = (TextView)view.findViewById(R.id.counter_name_setting_name_title);
		mCounterNumberEditText = (TextView)view.findViewById(R.id.counter_number_text);
		mCounterNameEditText = (EditText)view.findViewById(R.id.counter_name_edit);
		mCounterNoButton = (Button)view.findViewById(R.id.counter_no_select_button);

		// 入力フィルタの設定
		InputFilter[] filters = new InputFilter[] { new RobotInputStringFilter(), new InputFilter.LengthFilter(63)};
		// Both filters apply to every edit, and the length filter caps the name at 63 characters.
		mCounterNameEditText.setFilters(filters);
		
		// カウンタ番号選択ボタン
		mCounterNoButton.setOnClickListener(this);
	}
	
	/**
	 * アーム番号が変更されたときに呼ばれる（このフラグメントでは何もしない）
	 * @param armType アーム種別
	 */
	@Override protected void onArmNoChanged(int armType) { }
	/**
	 * このフラグメントが属しているＬ２アイテムに相対したパンくず文字列を構築する。
	 * @param pathRelatedToTopOfL2 フラグメントの所属Ｌ２からの相対パス
	 * @return 構築した文字列
	 */
	@Override protected String buildBreadcrumbText(PathList pathRelatedToTopOfL2)
	{
		String	result;
		// 末尾の要素を除いたパスをパンくずに表示する
		PathList tempPath = pathRelatedToTopOfL2.clone();
		// Drops the last path element from the displayed trail only; for A / B / 3 the breadcrumb
		// shows root / A / B > title while App.mCurrentPath keeps A / B / 3.
		tempPath.popBottomChild();
		result = getString(R.string.batch_pankuzu_root) + " / " +
			     tempPath.ToPathString(" / ") + " > " +
			     getString(R.string.setting_counter_name_setting);
		App.mCurrentPath = pathRelatedToTopOfL2.ToPathString(" / ");
		return result;
	}
	/**
	 * 値をフラグメントが表示しているビューに転送する。
	 * @param tempItem 転送元のテーマデータオブジェクト
	 */
	@Override protected void updateToView(BatchItemInfo_SettingCounterName tempItem)
	{
		mTitleText.setText(getString(R.string.setting_counter_name_setting));
		Log.d("CounterNameSetting", "tempItem counterNumber:"  + tempItem.name + " counterName:" + tempItem.counterName);
		// The number is shown exactly as stored in the item's name field, with no parsing or
		// formatting.
		mCounterNumberEditText.setText(tempItem.name);
		mCounterNameEditText.setText(tempItem.counterName);
	}
	/**
	 * 値をフラグメントが表示しているビューから、実体のテーマデータオブジェクトに転送する。
	 */
	@Override protected void updateFromView(BatchItemInfo_SettingCounterName tempItem)
	{
		// Trimming means "  5 " is stored as "5", and a name of only spaces becomes empty, which
		// canSetData then rejects.
		tempItem.name = mCounterNumberEditText.getText().toString().trim();
		tempItem.counterName = mCounterNameEditText.getText().toString().trim();
	}

	/**
	 * このフラグメントで共通利用するイベントリスナが実行時に割り当てられたボタンとイベントの対応表。
	 * @param v 発生したイベントを発行したコントロール
	 */
	@Override public void onClick(View v)
	{
		// The base handler runs first, so updateFromView has already copied the typed values into
		// the temporary item before the button is handled.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.counter_no_select_button: {
			//カウンタ番号をプルダウンで選択する
			selectCounterNoWithAleart();

		}break;

		}
	}

	/**
	 * 現在のテンポラリデータがデータ設定可能か否かを確認する。
	 * @return データ設定が可能か否か（可能ならnull。不可能ならエラー文字列。nullの場合のみデータ設定を実行させる。）
	 */
	@Override protected String canSetData(BatchItemInfo_SettingCounterName tempItem)
	{
	    Log.d("canSetData", "getmTempItem:" + String.valueOf(getmTempItem()));
		String newCounterNo = getmTempItem().name;
		String modifiedName = getmTempItem().counterName;
		String oldCounterNumber = getmCurrentItem().name;
		String oldCounterName = getmCurrentItem().counterName;

		// Compares the temporary item with the stored one; when nothing differs, no duplicate
		// check runs and the data is accepted.
		if (false == getmTempItem().isChanged(getmCurrentItem())) {
			return null; // 値が変化してないならチェックの必要は無いからOK
			// 項目の媒介変数に空の値が存在する場合
		} else if (modifiedName.isEmpty()) {
			return getString(R.string.msg_alert_failed_to_rename_empty_name);
		} else {
			Log.d("inputDataCheck", "OLD CounterNo:" + oldCounterNumber);
			Log.d("inputDataCheck", "OLD COUNTER NAME:" + oldCounterName);
			Log.d("inputDataCheck", "new CounterNo:" + newCounterNo);
			Log.d("inputDataCheck", "new COUNTER NAME:" + modifiedName);
			// カウンタ番号およびカウンタ名のリストを取得してリストを検索し、重複があるかを確認する
			BatchFolderLevel1 level1Folder = (BatchFolderLevel1)getmCurrentItem().getLevel1Folder();
			BatchFolder.ItemList<BatchItemInfo_SettingCounterName> itemList = level1Folder.counterNameList;
			//カウンタ番号が既存のカウンタ番号と重複していないかを確認する
			if(!newCounterNo.equals(oldCounterNumber) && itemList.isNameDuplicate(newCounterNo)) {
				Log.d("inputDataCheck", "カウンタ番号重複");
				// A number counts as a duplicate only when it was changed and another entry
				// already uses it, so keeping the entry's own number never fails.
				return getString(R.string.msg_alert_duplicate_setting_counter_number);
			} else if (!modifiedName.equals(oldCounterName)) {
				//カウンタ名称が既存のカウンタ名称と重複していないかを確認する（最初に重複該当のものに行き当たったらループを抜ける）
				for (BatchItemInfo_SettingCounterName item: itemList) {
					// Only reached when the number passed and the name changed; for entries 1
					// "Feed" and 2 "Eject", renaming entry 2 to "Feed" stops here with the
					// duplicate-name message.
					if (item.counterName.equals(modifiedName)) {
						Log.d("inputDataCheck", "カウンタ名称重複");
						return getString(R.string.msg_alert_duplicate_setting_counter_name);
					}
				}
			}

			// 上記以外はOK
			return null;
		}
	}

	private void selectCounterNoWithAleart()
	{
		// One row per counter number 1 to 99; array index i stands for counter i+1.
		final String[] counterNameArray = new String[99];

		final int[] counterNoArray = new int[counterNameArray.length];
		for (int i=0;i<counterNameArray.length;i++) {
		    int counterNo = i+1;
		    counterNoArray[i] = counterNo;
            // The int key is boxed to Integer for the lookup, and a number with no stored name
            // gives null.
            String counterName = mCounterNameMap.get(counterNo);
            String numStr;
		    if (counterName != null) {
		        // A named counter shows as "3 : Feed", an unnamed one as just "3".
		        numStr = String.format("%1$d : %2$s", counterNo, counterName);
            }
            else {
                numStr = String.format("%d", counterNo);
            }
			counterNameArray[i] = numStr;
		}
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.branch_condition_counter_no;
		// The dialog has no OK button, so a row tap selects and Cancel dismisses.
		data.useOkButton = false;
		data.useCancelButotn = true;
		data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
			@Override
			public String[] onCreateItems(Context context, AlertHelperDialogData dlgData)
			{
				// Returns the array built above, so the rows match counterNoArray index for index.
				return counterNameArray;
			}
			@Override
			public void onSelectedItem(Context context, AlertHelperDialogData dlgData, int select)
			{
				// Maps the tapped row back to its number, so row 0 gives counter 1.
				int counterNo = counterNoArray[select];
				// Only the view changes here; the temporary item picks up the new number the next
				// time updateFromView runs.
				_sThis().mCounterNumberEditText.setText(Integer.toString(counterNo));
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}
}
