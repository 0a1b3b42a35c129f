/*
 * Edits one branch-condition batch item as a list of condition expressions kept per condition type
 * (counter, signal, enable, conveyor, BIT) in mDetailsMap. Only the list under
 * mDetailsMapKeySelecter is shown, and only that list is copied to and from the temporary item.
 * The type dialog switches lists and writes type-wide fields onto every entry of the chosen list.
 * Per-type edit dialogs add a new entry just before the list's last entry or overwrite an existing
 * one. Label and signal picker dialogs write their choice back into the open edit dialog, which
 * they find by fragment tag. For online editing, the item and each of its details are sent as
 * write commands under transaction 10040, and the selection, chosen type and whole map are kept in
 * the saved Bundle.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.AlertHelperDialogFragment;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.ListDialogHelper;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchBranchCondition;
import jp.dravador.robotteacher2.communication.SendBranchConditionDetail;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCondition;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingCounterName;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import jp.dravador.robotteacher2.project.ConditionDetail;
import jp.dravador.robotteacher2.project.ConditionDetailsAdapter;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExpandableLabelNameAdapter;
import jp.dravador.robotteacher2.project.FilterableLabelNameAdapter;
import jp.dravador.robotteacher2.project.LabelNoNameData;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.Validatable;

/**
 * 【層4】分岐条件
 */
public class BatchItemFragment_BranchCondition extends BatchItemFragmentBase<BatchItemInfo_BranchCondition> implements RobotCommManager.RobotCommCmdCallback, AdapterView.OnItemClickListener, View.OnClickListener, ConditionDetailsAdapter.OnItemClickListener {
    /** 条件タイプ */
    TextView mConditionTypeSelect = null;
    /** リスト */
    private AbsListView mConditionListView;
    /** 追加ボタン */
    private ImageButton mAddButton;
    /** 上へボタン */
    private ImageButton mUpButton;
    /** 下へボタン */
    private ImageButton mDownButton;
    /** 削除ボタン */
    private ImageButton mDelButton;
    /** リスト用スクロールバーの表示エリア **/
    private View mListScrollButtonsView;
    /** リスト用スクロールアップボタン **/
    private ImageButton mScrollUpButton;
    /** リスト用スクロールダウンボタン **/
    private ImageButton mScrollDownButton;
    /** アダプタ */
    private ConditionDetailsAdapter mAdapter;
    /** スクロール位置 */
    private int mSelectedPosition = 0;
    /** 選択中のデータ */
    private ConditionDetail mSelectedDetail = null;
    /** 選択中のデータのリスト内の位置 */
    private int mOrignalListPosi = -1;
    /** 親Level1フォルダ */
    private BatchFolderLevel1 mLevel1Parent = null;
    /** Level1に保存されているIO名リスト */
    private ArrayList<BatchItemInfo_SettingIoName> mIoNameList = null;
    /** Level1に保存されているカウンタ名リスト */
    private ArrayList<BatchItemInfo_SettingCounterName> mCounterNameList = null;
    /** Level1に保存されているカウンタ名のマップ */
    private HashMap<Integer, String> mCounterNameMap = null;

    /** ラベルNo名を保存しているマップ */
    private Map<Integer, String> mLabelMap = new HashMap<Integer, String>();
    /**
     * 詳細条件式を格納しているマップのキーとなる値 <br/>
     *     1…カウンタ<br/>
     *     2…信号<br/>
     *     3…有効/無効<br/>
     *     4…コンベア<br/>
     *     5…BIT<br/>
     *     一番最初はtempItemに格納されている値を使う
     */
    private int mDetailsMapKeySelecter = 0;

    /**
     * 各詳細条件タイプ毎に条件式を保持しておく <br/>
     *     画面回転時の保持のためBundleを使ってシリアライズしたいのでフィールドとして持っておく
     */
    private HashMap<Integer, ArrayList<ConditionDetail>> mDetailsMap = new HashMap<Integer, ArrayList<ConditionDetail>>();
        /**
         * 各詳細条件タイプの条件式を格納
         * 詳細条件タイプ毎にあるデフォルト値を格納しておく
         * デフォルト値は画面での編集中以外は変更しないように
         */
        {
            // 詳細条件タイプ
            // 1…カウンタ
            // Every type list is seeded with one entry built with true as its second
            // argument. Add, move and delete treat the last element of a list as a
            // fixed final row: new conditions go in before it and nothing may move
            // past it, so each list must keep at least this one entry.
            mDetailsMap.put(1, createDefaultDetails(1));
            // 2…信号
            mDetailsMap.put(2, createDefaultDetails(2));
            // 3…有効/無効(条件なし)
            mDetailsMap.put(3, createDefaultDetails(3));
            // 4…コンベア
            mDetailsMap.put(4, createDefaultDetails(4));
            // 5…BIT条件
            mDetailsMap.put(5, createDefaultDetails(5));
        }

    /** 指定の詳細条件タイプのデフォルト値だけを持つリストを作る */
    private static ArrayList<ConditionDetail> createDefaultDetails(int conditionType) {
        // A fresh list is built for each type, so the five lists never share entries. The single
        // entry is also what the type dialog reads through get(0) for its starting values, and
        // what addConditionExperession copies for a new condition.
        ArrayList<ConditionDetail> list = new ArrayList<ConditionDetail>();
        list.add(new ConditionDetail(conditionType, true));
        return list;
    }

    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back: the first visible list
     * position, the condition type on screen and the whole per-type detail map.
     */
    private static final String ARG_SELECTED_COND_TYPE = "SelectCondType";
    private static final String ARG_SELECTED_POSITION  = "SelectedPosition";
    private static final String ARG_DETAILS_DATA       = "DetailsData";

    /**
     * 条件式を新規追加するときのインデクス
     */
    private static final int INSERT_NEW_CONDITION_DETAIL = -1;

	/**
	 * フィールドなしのデフォルトコンストラクタ(システムが使用)
	 */
	public BatchItemFragment_BranchCondition() {
        // Passes only the item class to the base; no argument Bundle is given on this path.
        super(BatchItemInfo_BranchCondition.class);
    }

	/**
	 * 引数付きコンストラクタ
	 * @param bundle 引数
	 */
	@SuppressLint("ValidFragment")
    public BatchItemFragment_BranchCondition(Bundle bundle) {
        super(BatchItemInfo_BranchCondition.class, bundle);
    }

    /**
     * このクラスを連携するマルチスタッククラス名取得
     * @return マルチスタッククラス名
     */
    public static String getMultiStackClassName() {
        // This static getter and onGetFragmentClassName return the same UTIL value, so the class
        // and its instances report one multi-stack name.
        return UTIL.MULTISTACK_CLASSNAME;
    }

    /**
     * フラグメントを構築するユーティリティ
     */
    public static final FragmentUtilBase<BatchItemFragment_BranchCondition> UTIL =
            new BatchItemFragmentUtilBase<BatchItemFragment_BranchCondition>(BatchItemFragment_BranchCondition.class) {

        // Extends the base bundle with optional extra arguments: args[0] must be an Integer step
        // type and args[1] a PathList, stored in serialized form. With fewer arguments those keys
        // are simply left out; for example, one argument stores only the step type.
        @Override protected Bundle createBundleFor(PathList path, Object... args) {
            Bundle result = super.createBundleFor(path);
            if (0 < args.length) result.putInt("BatchItemInfoStepType", (Integer) args[0]);
            if (1 < args.length) result.putString("FragmentPath", ((PathList) args[1]).Selialize());
            return result;
        }
    };

    static {
        // Registers the utility once, when the class is loaded, before any instance is built
        // through it.
        UTIL.register();
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    /** 自インスタンスの取得 */
    protected static BatchItemFragment_BranchCondition _sThis() {
        // Looks up the current instance through the base's sThis; the dialog callbacks below reach
        // the fragment's fields through this lookup.
        return (BatchItemFragment_BranchCondition)sThis(BatchItemFragment_BranchCondition.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The parent folders supply shared lookup data: the level-1 folder holds the IO and
		// counter names, and the level-2 parent holds the label-name map.
		mLevel1Parent = (BatchFolderLevel1)getmCurrentItem().getLevel1Folder();
        mIoNameList = mLevel1Parent.getIoNameList();
        mCounterNameList = mLevel1Parent.getCounterNameList();

        // Keyed by the counter number parsed from each entry's name; for example, an entry named
        // "3" maps 3 to its counterName. The type dialog's counter spinner looks up numbers 1 to
        // 99 here, and the map stays empty when the list is null.
        mCounterNameMap = new HashMap<Integer, String>();
        if (mCounterNameList != null) {
            for (BatchItemInfo_SettingCounterName item : mCounterNameList) {
                mCounterNameMap.put(StringHelper.intOf(item.name), item.counterName);
            }
        }

        mLabelMap = ((BatchFolderLevel2)getmCurrentItem().getParent()).getLabelNameMap();

		// Each key is read only when present, so a partial Bundle keeps the field defaults,
		// including the five seeded lists from the instance initializer.
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
		if (bundle != null) {
			if(bundle.containsKey(ARG_SELECTED_POSITION)) {
				mSelectedPosition = bundle.getInt(ARG_SELECTED_POSITION);
			}
			if(bundle.containsKey(ARG_SELECTED_COND_TYPE)) {
				mDetailsMapKeySelecter = bundle.getInt(ARG_SELECTED_COND_TYPE);
			}
			if(bundle.containsKey(ARG_DETAILS_DATA)) {
				// Replaces the whole map with the saved one, so edits on every type list, not only
				// the shown one, come back after recreation.
				mDetailsMap = (HashMap<Integer, ArrayList<ConditionDetail>>)bundle.getSerializable(ARG_DETAILS_DATA);
			}
		}
		// 選択名がセットされていなければ最初のデータを見る
		if (mDetailsMapKeySelecter == 0) {
			// Assumes the temporary item has at least one condition detail, since get(0) on an
			// empty list throws.
			mDetailsMapKeySelecter = getmTempItem().conditionDetails.get(0).conditionType;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

 		// Uses the same keys onCreate reads. The map goes in as a Serializable, so its lists and
 		// ConditionDetail entries pass through Java serialization.
 		outState.putInt(ARG_SELECTED_POSITION, mSelectedPosition);
 		outState.putInt(ARG_SELECTED_COND_TYPE, mDetailsMapKeySelecter);
		outState.putSerializable(ARG_DETAILS_DATA, mDetailsMap);
	}

	@Override
	public void onPause() {
		super.onPause();

		// 表示中のアラートダイヤログを消す
		FragmentManager fm = sThis().getActivity().getFragmentManager();
		// The signal, label and label-search pickers sit on top of an edit dialog and write into
		// it by tag. Each picker is found by its own tag and dismissed, and is skipped when absent
		// or when its dialog has not been created.
		AlertHelperDialogFragment signalSelectDialog = (AlertHelperDialogFragment) fm.findFragmentByTag(FRAGMENT_TAG_SIGNAL_SELECT_DIALOG);
		if(signalSelectDialog != null) {
			AlertDialog d = (AlertDialog) signalSelectDialog.getDialog();
			if (d != null) {
				d.dismiss();
			}
		}
		AlertHelperDialogFragment labelSelectDialog = (AlertHelperDialogFragment) fm.findFragmentByTag(FRAGMENT_TAG_LABEL_SELECT_DIALOG);
		if(labelSelectDialog != null) {
			AlertDialog d = (AlertDialog) labelSelectDialog.getDialog();
			if (d != null) {
				d.dismiss();
			}
		}
		AlertHelperDialogFragment labelSearchDialog = (AlertHelperDialogFragment) fm.findFragmentByTag(FRAGMENT_TAG_LABEL_SEARCH_DIALOG);
		if(labelSearchDialog != null) {
			AlertDialog d = (AlertDialog) labelSearchDialog.getDialog();
			if (d != null) {
				d.dismiss();
			}
		}
	}

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_branch_condition;
    }

    @Override
	protected void initView(View view) {
        mAddButton = (ImageButton)view.findViewById(R.id.condition_list_btn_add);
        mUpButton = (ImageButton)view.findViewById(R.id.condition_list_btn_up);
        mDownButton = (ImageButton)view.findViewById(R.id.condition_list_btn_down);
        mDelButton = (ImageButton)view.findViewById(R.id.condition_list_btn_del);
        mConditionTypeSelect = (TextView)view.findViewById(R.id.branch_condition_type_text);
        mConditionListView = (AbsListView)view.findViewById(android.R.id.list);
		mListScrollButtonsView = view.findViewById(R.id.list_operation_view);

        mScrollUpButton = (ImageButton)view.findViewById(R.id.list_btn_scroll_up);
        mScrollDownButton = (ImageButton)view.findViewById(R.id.list_btn_scroll_down);

        mConditionTypeSelect.setOnClickListener(this);

		// The adapter is bound to the shown type's list object itself. Later add, move and delete
		// on that list therefore appear after refreshList without rebuilding the adapter; only a
		// type switch in the type dialog swaps in a new adapter.
		mAdapter = new ConditionDetailsAdapter(getActivity(), R.layout.rich_listview_condition_detail, mDetailsMap.get(mDetailsMapKeySelecter), mLabelMap);

		// 複数選択モード
		mConditionListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

		mConditionListView.setAdapter(mAdapter);
		mAdapter.noticeAssigned(mConditionListView);

        mAddButton.setOnClickListener(this);
        mUpButton.setOnClickListener(this);
        mDownButton.setOnClickListener(this);
        mDelButton.setOnClickListener(this);
        mConditionListView.setOnItemClickListener(this);
        mScrollUpButton.setOnClickListener(this);
        mScrollDownButton.setOnClickListener(this);

		// There are two click paths. The list view's listener handles checking for move and
		// delete, while the adapter's onItemClickListener reaches onItemClick(ConditionDetail),
		// which opens the edit dialog for that entry.
		mAdapter.onItemClickListener = this;
        mConditionTypeSelect.setVisibility(View.VISIBLE);

        mConditionListView.setEmptyView(view.findViewById(R.id.empty_text));
        mConditionListView.setFocusable(false);

        // リストの可視位置移動ボタンは設定次第
		mListScrollButtonsView.setVisibility( App.getSetting().getSetting().switchFunctionOptions.n0004 ?
				View.VISIBLE : View.GONE );

        // refreshList also sets the up, down and delete buttons from the current selection.
        refreshList();
    }

	@Override
	protected void onArmNoChanged(int newArmType) {
	}

	@Override
	protected void updateToView(BatchItemInfo_BranchCondition tempItem) {
		// Refills the shown type's list in place rather than replacing it, because the adapter
		// holds this same list object; lists of the other types are left untouched. The type label
		// is then built from the list's first entry.
		mDetailsMap.get(mDetailsMapKeySelecter).clear();
		mDetailsMap.get(mDetailsMapKeySelecter).addAll(tempItem.conditionDetails);

        mConditionTypeSelect.setText( BatchItemInfo_BranchCondition.createConditionType(mLevel1Parent, mDetailsMap.get(mDetailsMapKeySelecter).get(0)));
        // スクロール位置の復元
        mConditionListView.setSelection(mSelectedPosition);
	}

    /**
     * サブルーチンでボタンの表示制御をする場合の処理(詳細条件)
     */
    @Override
    protected void protectEditInSubprogram() {
        // Turns off every editing path: the list buttons, the type selector and both item click
        // listeners, so no edit dialog can open.
        mAddButton.setEnabled(false);
        mUpButton.setEnabled(false);
        mDownButton.setEnabled(false);
        mDelButton.setEnabled(false);
        mConditionTypeSelect.setEnabled(false);

        mAdapter.onItemClickListener = null;
        mConditionListView.setOnItemClickListener(null);

        mScrollUpButton.setEnabled(false);
        mScrollDownButton.setEnabled(false);

        // Checkboxes stay usable only for a normal step; any other step type loses them as well.
        if(mAdapter != null) {
	        // リストのチェックボックスも操作させない
	        mAdapter.setCheckEnable((stepType == App.BatchItemInfoStepType.NORMAL_STEP) );
        }
    }

    @Override
    protected void updateFromView(BatchItemInfo_BranchCondition tempItem) {
		// Copies the shown list, last row included, into the temporary item. Entries kept under
		// the other types are not copied, so switching type and pressing OK drops them.
		tempItem.conditionDetails.clear();
		tempItem.conditionDetails.addAll(mDetailsMap.get(mDetailsMapKeySelecter));
		// 条件式リストのインデクス使用範囲更新する
		tempItem.updateConditionDetailListIndexAndSize();
        // スクロール位置を保存
        mSelectedPosition = mConditionListView.getFirstVisiblePosition();
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
		int newType;

        switch (v.getId()) {
        case R.id.branch_condition_type_text:
            settingConditionWithAleart();
            break;
        case R.id.condition_list_btn_add:
            // 上限は信号のとき1、それ以外は99(最後のその他の行は含まない)
            newType = mDetailsMapKeySelecter == 2 ? 1 : 99;

            // 上限を超える場合は警告
			if((mDetailsMap.get(mDetailsMapKeySelecter).size() - 1) >= newType){
                // The limit is checked against the count without the last row. For signals (limit
                // 1), a list of size 2 is full; for other types (limit 99), a list of size 100 is
                // full. The limit number is put into the message.
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.action_name_new,
                        getString(R.string.msg_alert_overlimit_branch_condition_detail,
                                newType));
            } else {
				// Only opens the type's editor for a new detail; nothing joins the list until that
				// dialog's OK check passes.
				addConditionExperession(mDetailsMapKeySelecter);
            }
            break;
        case R.id.condition_list_btn_up:
            // Moves only when exactly one entry is checked and it is not already first. The entry
            // is taken out and put back one index higher in the list, and the checked mark follows
            // it; for example, position 2 becomes 1.
            if(0 < mOrignalListPosi && mAdapter.getCheckdItemsCount() == 1) {
				mDetailsMap.get(mDetailsMapKeySelecter).remove(mSelectedDetail);
				--mOrignalListPosi;
				mDetailsMap.get(mDetailsMapKeySelecter).add(mOrignalListPosi, mSelectedDetail);
                // リストビューの選択状態を解除して移動先を選択
				mConditionListView.clearChoices();
				mConditionListView.setItemChecked(mOrignalListPosi, true);
                refreshList();
            }
            break;
        case R.id.condition_list_btn_down:
			// The size-2 bound keeps an entry from moving into the last row. With 4 entries (last
			// row at 3), position 2 is already the lowest movable spot, since 4-2 > 2 fails.
			if((mDetailsMap.get(mDetailsMapKeySelecter).size() - 2) > mOrignalListPosi && mAdapter.getCheckdItemsCount() == 1) {
				mDetailsMap.get(mDetailsMapKeySelecter).remove(mSelectedDetail);
				++mOrignalListPosi;
				mDetailsMap.get(mDetailsMapKeySelecter).add(mOrignalListPosi, mSelectedDetail);
                // リストビューの選択状態を解除して移動先を選択
				mConditionListView.clearChoices();
				mConditionListView.setItemChecked(mOrignalListPosi, true);
                refreshList();
            }
            break;
        case R.id.condition_list_btn_del:
            // mSelectedDetail acts only as a guard here. Every checked entry, not just that one,
            // is collected and removed after the confirmation dialog.
            if(null != mSelectedDetail) {
                List<ConditionDetail> checkedSettings = mAdapter.getCheckdItems();
                List<ConditionDetail> removeList = new ArrayList<ConditionDetail>();
                for (ConditionDetail checkedSetting : checkedSettings) {
                    removeList.add(checkedSetting);
                }
                if(0 < removeList.size()) {
                    removeItemsWithAlert(removeList, R.string.action_name_delete, R.string.msg_alert_remove);
                }
            }
            break;
        case R.id.list_btn_scroll_up:
            // 先頭項目の上にスクロール
            if(0 < mConditionListView.getFirstVisiblePosition()) {
                // Steps the view up by one row and stops at the top.
                mConditionListView.setSelection(mConditionListView.getFirstVisiblePosition() - 1);
            }
            break;
        case R.id.list_btn_scroll_down:
            // スクロールは最後のアイテムが表示されるまで
			if(mConditionListView.getFirstVisiblePosition() + 1 <= mDetailsMap.get(mDetailsMapKeySelecter).size()) {
                // Steps down one row while the first visible position plus 1 is at most the list
                // size; for example, with 3 entries it still moves from first visible position 2.
                mConditionListView.setSelection(mConditionListView.getFirstVisiblePosition() + 1);
            }
            break;
        default:
            break;
        }
    }

	@Override
	public void onItemClick(ConditionDetail item) {
		// The index comes from an equality lookup in the shown list and is passed to the editor,
		// which later overwrites the entry at that index. An entry with otherFlag goes to the
		// OTHER editor. Type 3 has no per-entry editor, so clicks on its entries do nothing.
		int index = mDetailsMap.get(mDetailsMapKeySelecter).indexOf(item);

		if (item.otherFlag) {
			editOtherAlert(item, index);
		} else {
			switch (item.conditionType) {
				case 1:
					editCounterAlert(item, index);
					break;
				case 2:
					editSignalAlert(item, index);
					break;
				case 4:
					editConveyorAlert(item, index);
					break;
				case 5:
					editBitAlert(item, index);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * リスト項目を選択イベント
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// An otherFlag entry is unchecked right away, so it never joins the selection used by move
		// and delete. For any other entry, the selection becomes the clicked entry if it is still
		// checked, otherwise the last checked one, or null when none are checked.
		ConditionDetail item = getListedItem(position);
		if (item.otherFlag) {
			mConditionListView.setItemChecked(position, false); // 選択解除
		} else {
			List<ConditionDetail> temp = mAdapter.getCheckdItems();
			if(0 == temp.size()) {
				mSelectedDetail = null;
			} else {
				if(temp.contains(item)) {
					mSelectedDetail = item;
				} else {
					// クリックした項目が選択解除されたときは最後の選択項目を使う
					mSelectedDetail = temp.get(temp.size() - 1);
				}
			}

			if (mSelectedDetail != null) {
				// The selected entry's index in the shown list is what the up and down limits in
				// onClick and updateListButtonEnable compare against; -1 means no selection.
				mOrignalListPosi = mDetailsMap.get(mDetailsMapKeySelecter).indexOf(mSelectedDetail);
			} else {
				mOrignalListPosi = -1;
			}
			refreshList();
		}
	}

	@Override
	protected String canSetData(BatchItemInfo_BranchCondition tempItem) {
		final  BatchItemInfo_BranchCondition item = tempItem;

		// Runs four checks in the order given, each paired with its own message: conveyor
		// target-work exclusion, condition consistency, BIT range, and data-count growth.
		return canSetData(
				new Validatable.WithMessage() {
					// コンベア排他チェック
					@Override public boolean valid() {
						// Only when the item targets work 2 must the conveyor's split-arm setting
						// allow a second work; any other target passes this check.
						return item.getConvTargetWork() == 2
								? CommConstants.ConveyorArmSplit.canSelectSecondWork(
								App.getConveyorSyncSplitArm(item.getConveyorNo()))
								: true;
					}

					@Override public String message() {
						return getString(R.string.msg_alert_consistency_conveyor_sync_err16);
					}
				},

				new Validatable.WithMessage() {
					// 条件式の整合チェック
					@Override public boolean valid() {
						return item.isConditionsCorrect();
					}

					@Override public String message() {
						return getString(R.string.msg_alert_branch_condition_only_other);
					}
				},

				new Validatable.WithMessage() {
					// BIT条件のBIT範囲チェック
					@Override public boolean valid() {
						return item.isBitInRange();
					}

					@Override public String message() {
						return getString(R.string.msg_alert_branch_condition_bit_over_range);
					}
				},

				new Validatable.WithMessage() {
					// 変更によってデータ容量がオーバーするケース
					@Override public boolean valid() {
						// Passes when the batches are under their limit, or when the edit does not
						// make this item bigger than the stored one. For example, when over the
						// limit, a current count of 10 and a temporary count of 12 fail.
						return !App.getBatches().isOverLimit() ||
								getmTempItem().getDataCount() <= getmCurrentItem().getDataCount();
					}

					@Override public String message() {
						return getString(R.string.msg_alert_data_count_limit_over);
					}
				});
	}

	@Override
	protected String getConfirmMsgBeforeOK() {
		return getString(App.onlineEditState.getmApplySettingMessageId());
	}

	@Override
	public void onStart() {
		super.onStart();

		// Listens for command results only while started; onStop removes the listener before
		// super.onStop.
		App.getCommManager().addCmdListener(this);
	}

	@Override
	public void onStop() {
		App.getCommManager().removeCmdListener(this);

		super.onStop();
	}

	/** ラベル選択ダイヤログのTAG */
	private static final String FRAGMENT_TAG_LABEL_SELECT_DIALOG = "FRAGMENT_TAG_LABEL_SELECT_DIALOG";
	/** ラベル検索ダイヤログのTAG */
	private static final String FRAGMENT_TAG_LABEL_SEARCH_DIALOG = "FRAGMENT_TAG_LABEL_SEARCH_DIALOG";

	/**
	 * ラベルを選択する(ListViewからの選択の場合)
	 * @param tag タグ(どの編集画面から呼ばれたのかで後処理が変わるので渡ってくる)
	 */
	private void selectLabelWithAleart(final String tag){
		//選択肢
		final Map<Integer, String> labelNameMap = mLabelMap;
		// Builds one header per label group and a child array of "number : name" rows. Group i
		// covers i*100+1 to (i+1)*100; for example, group 2 gives "201 - 300". A group whose upper
		// bound would pass 1000 gets an empty child array, so no number above 1000 is listed.
		final List<String> labelForParentList = new ArrayList<String>();
		final List<String[]> labelForChildList = new ArrayList<String[]>();
		for (int i = 0; i < App.LABEL_GROUP_NUM; ++i) {
			final int itemCount = (i + 1) * 100 <= 1000 ? 100 : 0;
			labelForParentList.add(((i * 100) + 1) + " - " + ((i + 1) * 100 <= 1000 ? ((i + 1)  * 100) : 1000));
			String[] labelNameArray = new String[itemCount];
			for (int j = 0; j < itemCount; ++j) {
				final int ngValue = (j + 1 + (i * 100));
				if (ngValue > 1000) {
					break;
				}
				// Labels with no name in the map still get a row, with an empty name after the
				// number.
				String name = "";
				if (labelNameMap.get(ngValue) != null) {
					name = labelNameMap.get(ngValue);
				}
				labelNameArray[j] = String.format("%1$d : %2$s", ngValue, name);
			}
			labelForChildList.add(labelNameArray);
		}

		// No OK button is shown: choosing a child closes the picker itself, and Cancel is the only
		// other way out.
		final AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.branch_label_no;
		data.useOkButton = false;
		data.useCancelButotn = true;
		data.tag = FRAGMENT_TAG_LABEL_SELECT_DIALOG;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, final AlertHelperDialogData dlgData) {
				LayoutInflater inflator = LayoutInflater.from(context);
				final View layout = inflator.inflate(R.layout.expandable_listview, null);
				final ExpandableListView exListView = (ExpandableListView)layout.findViewById(R.id.expandable_list_view);
				final ExpandableLabelNameAdapter adapter = new ExpandableLabelNameAdapter(sThis().getActivity(), labelForParentList, labelForChildList);
				exListView.setAdapter(adapter);
				exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					// クリック時
					@Override
					public boolean onChildClick(ExpandableListView v, View w, int groupPosi, int childPosi, long l) {

						// Turns the tapped position back into a label number, the inverse of the
						// grouping above; for example, group 2, child 4 gives 205.
						int detailNo = groupPosi * 100 + childPosi + 1;
						FragmentManager fm = sThis().getActivity().getFragmentManager();
						// The edit dialog that opened this picker is found by the tag passed in.
						// Its label text becomes "number : name", or the undefined-label text when
						// the map has no name, and the editors' OK handlers later parse the number
						// before the colon.
						AlertHelperDialogFragment editAlert = (AlertHelperDialogFragment) fm.findFragmentByTag(tag);
						AlertDialog d = (AlertDialog) editAlert.getDialog();
						TextView labelName = (TextView) d.findViewById(R.id.branch_condition_label_text);
						labelName.setText(detailNo  + " : " +
							(labelNameMap.get(detailNo) == null ? sThis().getActivity().getString(R.string.branch_condition_undefined_label) : labelNameMap.get(detailNo)));
						data.dialogFragment.dismiss();
						// Returning true tells ExpandableListView the child click was handled.
						return true;
					}
				});
				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);

	}

	/**
	 * ラベルを検索して選択する
	 * @param tag タグ(どの編集画面から呼ばれたのかで後処理が変わるので渡ってくる)
	 */
	private void selectLabelSearchAlert(final String tag){
		final Map<Integer, String> labelNameMap = mLabelMap;
		// Lists every label number from 1 up to 1000 (fewer when there are fewer groups) in one
		// flat list, named or not, so the search field can filter all of them.
		final List<LabelNoNameData> labelList = new ArrayList<LabelNoNameData>();
		for (int i = 0; i < App.LABEL_GROUP_NUM; ++i) {
			for (int j = 0; j < 100; ++j) {
				final int ngValue = (j + 1 + (i * 100));
				if (ngValue > 1000) {
					break;
				}
				String name = "";
				if (labelNameMap.get(ngValue) != null) {
					name = labelNameMap.get(ngValue);
				}
				LabelNoNameData data = new LabelNoNameData(ngValue, name);
				labelList.add(data);
			}
		}
		final AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.branch_label_no;
		data.useOkButton = false;
		data.useCancelButotn = true;
		data.tag = FRAGMENT_TAG_LABEL_SEARCH_DIALOG;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, final AlertHelperDialogData dlgData) {
				LayoutInflater inflator = LayoutInflater.from(context);
				final View layout = inflator.inflate(R.layout.filterable_listview, null);
				final ListView listView = (ListView)layout.findViewById(R.id.filterable_listview);
				final EditText searchEdit = (EditText)layout.findViewById(R.id.serch_text);
				final FilterableLabelNameAdapter adapter = new FilterableLabelNameAdapter(labelList, sThis().getActivity(), R.layout.listview_search_label);
				listView.setAdapter(adapter);
				searchEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Each text change refilters the list through the adapter's own filter.
						adapter.getFilter().filter(s);
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					/** クリック時 */
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
						// The position indexes the filtered list, not the full one; if filtering
						// leaves labels 12 and 112, position 1 picks label 112.
						LabelNoNameData item = (LabelNoNameData)adapter.getFilteredList().get(position);
						int detailNo = item.getNo();
						FragmentManager fm = sThis().getActivity().getFragmentManager();
						// Same write-back as the grouped picker: the calling edit dialog is looked
						// up by tag and its label text replaced with the chosen number and name.
						AlertHelperDialogFragment editAlert = (AlertHelperDialogFragment) fm.findFragmentByTag(tag);
						AlertDialog d = (AlertDialog) editAlert.getDialog();
						TextView labelName = (TextView) d.findViewById(R.id.branch_condition_label_text);
						labelName.setText(detailNo  + " : " +
							(labelNameMap.get(detailNo) == null ? sThis().getActivity().getString(R.string.branch_condition_undefined_label) : labelNameMap.get(detailNo)));
						data.dialogFragment.dismiss();
					}
				});
				return layout;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);

	}

	/**  条件式登録アラートダイヤログのTAG */
	private static final String 	FRAGMENT_TAG_SETTING_CONDITION_ALERT = "FRAGMENT_TAG_SETTING_CONDITION_ALERT";
	/**  IO選択アラートダイヤログ用のTAG(条件式作成から呼ばれているケース) */
	private static final String FRAGMENT_TAG_SIGNAL_SELECT_DIALOG = "FRAGMENT_TAG_SIGNAL_SELECT_DIALOG";

	/**
	 * 条件式登録アラートダイヤログを表示
	 */
	private void settingConditionWithAleart() {
		// Shows the condition-type dialog: a type spinner plus one sub-form per type, of which
		// only the selected one is visible. Each form starts from the first entry of its type's
		// list, and OK writes the chosen values onto every entry of the chosen type's list.
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.branch_condition_type;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.tag = FRAGMENT_TAG_SETTING_CONDITION_ALERT;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, final AlertHelperDialogData dlgData) {
				int index;
				LayoutInflater inflator = LayoutInflater.from(context);
				// 表示するアラートのレイアウトを指定
				View layout = inflator.inflate(R.layout.fragment_alert_edit_branch_expression, null);
				final Spinner expressionTypeSpinner = (Spinner) layout.findViewById(R.id.alert_branch_expression_type_spinner);

				final View signalLayout = layout.findViewById(R.id.alert_branch_signal_condition_layout);
				final ExValueEditText signalNoEdit = (ExValueEditText) layout.findViewById(R.id.alert_branch_signal_no_edit);
				Button signalNoButton = (Button) layout.findViewById(R.id.alert_branch_signal_no_button);
				final TextView signalNoText = (TextView) layout.findViewById(R.id.alert_branch_signal_name);

				final View counterLayout = layout.findViewById(R.id.alert_branch_counter_condition_layout);
				final Spinner counterNoSpinner = (Spinner) layout.findViewById(R.id.alert_branch_counter_no_spinner);

				final View enableLayout = layout.findViewById(R.id.alert_branch_enable_condition_layout);
				final Switch enableSwitch = (Switch) layout.findViewById(R.id.alert_branch_expression_enable_switch);
				final View conveyorValueLayout = layout.findViewById(R.id.branch_conveyor_expresssion_layout);
				final Spinner conveyorNoSpinner = (Spinner) layout.findViewById(R.id.conveyor_no_spinner);
				final Spinner conveyorTargetWorkSpinner = (Spinner) layout.findViewById(R.id.conveyor_target_work);
				final View bitValueLayout = layout.findViewById(R.id.alert_branch_bit_condition_layout);
				final ExValueEditText firstSignalEdit = (ExValueEditText) layout.findViewById(R.id.alert_branch_first_signal_no_edit);
				Button firstSignalSelectButton = (Button) layout.findViewById(R.id.alert_branch_first_signal_no_button);
				final TextView firstSignalNoText = (TextView) layout.findViewById(R.id.alert_branch_first_signal_name);
				final ExValueEditText signalCountEdit = (ExValueEditText) layout.findViewById(R.id.alert_branch_first_signal_count);
				// All sub-forms start hidden; the spinner's selection listener then shows the one
				// for the selected type.
				counterLayout.setVisibility(View.GONE);
				signalLayout.setVisibility(View.GONE);
				enableLayout.setVisibility(View.GONE);
				conveyorValueLayout.setVisibility(View.GONE);
				bitValueLayout.setVisibility(View.GONE);

				expressionTypeSpinner.setAdapter(CommConstants.ConditionExpressionType.createArrayAdapter(App.getMainActivity()));
				expressionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapter, View component, int posi, long id) {
						IntStringPair item = (IntStringPair)expressionTypeSpinner.getItemAtPosition(posi);
						counterLayout.setVisibility(View.GONE);
						signalLayout.setVisibility(View.GONE);
						enableLayout.setVisibility(View.GONE);
						conveyorValueLayout.setVisibility(View.GONE);
						bitValueLayout.setVisibility(View.GONE);
						// The type number picks the sub-form to show; a number outside 1 to 5
						// leaves all of them hidden.
						switch(item.getInt()) {
							case 1:
								counterLayout.setVisibility(View.VISIBLE);
								break;
							case 2:
								signalLayout.setVisibility(View.VISIBLE);
								break;
							case 3:
								enableLayout.setVisibility(View.VISIBLE);
								break;
							case 4:
								conveyorValueLayout.setVisibility(View.VISIBLE);
								break;
							case 5:
								bitValueLayout.setVisibility(View.VISIBLE);
								break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapter) {

					}
				});

				IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(
						context, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Offers counter numbers 1 to 99, labelled "number : name" when mCounterNameMap
				// has a name and just the number otherwise.
				for(int i = 1; i <= 99; ++i) {
					final String counterName = mCounterNameMap.get(i);
					final String str = (counterName != null) ?
							String.format("%1$d : %2$s", i, counterName)
							: String.valueOf(i);
					adapter.add(new IntStringPair(i, str));
				}
				counterNoSpinner.setAdapter(adapter);

				conveyorNoSpinner.setAdapter(CommConstants.ConveyorNo.createArrayAdapter(App.getMainActivity(), 0));
				conveyorTargetWorkSpinner.setAdapter(CommConstants.ConveyorTargetWork.createArrayAdapter(App.getMainActivity(), 0));

				// Spinner positions are found by value rather than assumed from the numbers. The
				// conveyor number is read from decisionType and the target work from targetNo,
				// matching how OK writes them back.
				index = ((IntStringPairArrayAdapter) expressionTypeSpinner.getAdapter())
						.getPosition(_sThis().mDetailsMapKeySelecter);
				expressionTypeSpinner.setSelection(index);

				index = ((IntStringPairArrayAdapter)counterNoSpinner.getAdapter())
						.getPosition(_sThis().mDetailsMap.get(1).get(0).targetNo);
				counterNoSpinner.setSelection(index);

				index = ((IntStringPairArrayAdapter)conveyorNoSpinner.getAdapter())
						.getPosition(_sThis().mDetailsMap.get(4).get(0).decisionType);
				conveyorNoSpinner.setSelection(index);

				index = ((IntStringPairArrayAdapter)conveyorTargetWorkSpinner.getAdapter())
						.getPosition(_sThis().mDetailsMap.get(4).get(0).targetNo);
				conveyorTargetWorkSpinner.setSelection(index);

				// The upper signal number is the robot's internal signal maximum, capped at 999,
				// plus 2000. For example, a maximum of 500 gives 2500, which is passed to setRange
				// together with 1.
				int signalMax = Math.min(App.getCommManager().getInternalSignalMax(), 999) + 2000;
				signalNoEdit.setRange(signalMax, 1);
				signalNoEdit.setText(String.valueOf(_sThis().mDetailsMap.get(2).get(0).targetNo));
				signalNoText.setText(mLevel1Parent.
						searchIoName(Integer.toString(_sThis().mDetailsMap.get(2).get(0).targetNo)));

				// Enable shows as on for any non-zero decisionType; OK writes it back as 1 or 0.
				enableSwitch.setChecked(_sThis().mDetailsMap.get(3).get(0).decisionType != 0);

				firstSignalEdit.setRange(signalMax, 1);
				firstSignalEdit.setText(String.valueOf(_sThis().mDetailsMap.get(5).get(0).targetNo));
				firstSignalNoText.setText(mLevel1Parent.
						searchIoName(Integer.toString(_sThis().mDetailsMap.get(5).get(0).targetNo)));

				signalCountEdit.setText(String.valueOf(_sThis().mDetailsMap.get(5).get(0).threshold));

				signalNoButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Offers only the IO names whose parsed number is in the signal range.
						// ioNumbers keeps those numbers in the same order, so a chosen row index
						// maps back to its number; for example, row 0 gives the first in-range
						// number.
						final List<Integer> ioNumbers = new ArrayList<Integer>();
						final List<String> ioNames = new ArrayList<String>();
						for(BatchItemInfo_SettingIoName item : mIoNameList) {
							int ioNumber = StringHelper.intOf(item.name);
							if (App.getCommManager().isSignalRange(ioNumber)) {
								ioNumbers.add(ioNumber);
								ioNames.add(String.format("%1$d : %2$s", StringHelper.intOf(item.name), item.ioName));
							}
						}
						ListDialogHelper.showListDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
							@Override
							public FragmentManager getFragmentManager() {
								return sThis().getActivity().getFragmentManager();
							}
						}, sThis().getString(R.string.action_name_select_signal),
								ioNames.toArray(new String[ioNames.size()]),
								// OK押下コールバック
								new ListDialogHelper.Callbacks() {
									@Override
									public void onSelectedItem(AlertHelperDialogData dlgData, Integer... select) {
										/* 単一選択 */
										Integer selectedPosition = select[0];
										int ioNumber = ioNumbers.get(selectedPosition);

										// Writes the chosen number into the signal field of the
										// type dialog, found by its tag; the text watcher below
										// then updates the name shown next to it.
										AlertHelperDialogFragment conditionAlert = (AlertHelperDialogFragment) sThis().getActivity().getFragmentManager().findFragmentByTag(FRAGMENT_TAG_SETTING_CONDITION_ALERT);
										AlertDialog d = (AlertDialog) conditionAlert.getDialog();
										EditText ioNumberEdit = (EditText)d.findViewById(R.id.alert_branch_signal_no_edit);
										ioNumberEdit.setText(String.valueOf(ioNumber));
									}
								},
								// 閉じる指定
								false,
								// TAG
								FRAGMENT_TAG_SIGNAL_SELECT_DIALOG);
					}
				});
				// 信号番号の入力に合わせて信号名を表示する
				signalNoEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
						// Compares the typed text exactly with each IO entry's name string, so a
						// name appears only for an identical string. With no match, the name view
						// is set to null, which clears it.
						String no = charSequence.toString();
						String ioName = null;
						for(BatchItemInfo_SettingIoName item : mIoNameList) {
							if(item.name.equals(no)) {
								ioName = item.ioName;
								break;
							}
						}
						signalNoText.setText(ioName);
					}

					@Override
					public void afterTextChanged(Editable editable) {

					}
				});

				firstSignalSelectButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Same picker as the signal button, but the chosen number goes into the
						// BIT form's first-signal field.
						final List<Integer> ioNumbers = new ArrayList<Integer>();
						final List<String> ioNames = new ArrayList<String>();
						for(BatchItemInfo_SettingIoName item : mIoNameList) {
							int ioNumber = StringHelper.intOf(item.name);
							if (App.getCommManager().isSignalRange(ioNumber)) {
								ioNumbers.add(ioNumber);
								ioNames.add(String.format("%1$d : %2$s", StringHelper.intOf(item.name), item.ioName));
							}
						}
						ListDialogHelper.showListDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
							@Override
							public FragmentManager getFragmentManager() {
								return sThis().getActivity().getFragmentManager();
							}
						}, sThis().getString(R.string.action_name_select_signal),
								ioNames.toArray(new String[ioNames.size()]),
								// OK押下コールバック
								new ListDialogHelper.Callbacks() {
									@Override
									public void onSelectedItem(AlertHelperDialogData dlgData, Integer... select) {
										/* 単一選択 */
										Integer selectedPosition = select[0];
										int ioNumber = ioNumbers.get(selectedPosition);

										AlertHelperDialogFragment conditionAlert = (AlertHelperDialogFragment) sThis().getActivity().getFragmentManager().findFragmentByTag(FRAGMENT_TAG_SETTING_CONDITION_ALERT);
										AlertDialog d = (AlertDialog) conditionAlert.getDialog();
										EditText ioNumberEdit = (EditText)d.findViewById(R.id.alert_branch_first_signal_no_edit);
										ioNumberEdit.setText(String.valueOf(ioNumber));
									}
								},
								// 閉じる指定
								false,
								// TAG
								FRAGMENT_TAG_SIGNAL_SELECT_DIALOG);
					}
				});
				// 信号番号の入力に合わせて信号名を表示する
				firstSignalEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
						// Same exact-string name lookup as the signal field, shown beside the BIT
						// form's first signal.
						String no = charSequence.toString();
						String ioName = null;
						for(BatchItemInfo_SettingIoName item : mIoNameList) {
							if(item.name.equals(no)) {
								ioName = item.ioName;
								break;
							}
						}
						firstSignalNoText.setText(ioName);
					}

					@Override
					public void afterTextChanged(Editable editable) {

					}
				});

				// 変更前の条件タイプ
				int oldType = mDetailsMapKeySelecter;

				// oldType was captured when the view was built, before this handler reassigns
				// mDetailsMapKeySelecter, so it still tells whether the type changed.
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// Every path returns true, including after a validation message, so the
						// return value does not report success. A failed check shows a message box
						// and returns before any entry is changed.
						int conditionType = ((IntStringPair)expressionTypeSpinner.getSelectedItem()).getInt();

						if (conditionType == 2) {
							if(!signalNoEdit.isRange()) {
								AlertHelper.showMessageBox(_sThis().getFragmentManager(),
										R.string.branch_condition_type,
										_sThis().getString(R.string.msg_alert_setting_value_error));
								return true;
							}
							// Besides the field's own range, the number must also be one the
							// communication manager accepts as a signal.
							int ioNumber = StringHelper.intOf(signalNoEdit.getText().toString());
							if(!App.getCommManager().isSignalRange(ioNumber)) {
								AlertHelper.showMessageBox(_sThis().getFragmentManager(),
										R.string.branch_condition_type,
										_sThis().getString(R.string.msg_alert_setting_value_error));
								return true;
							}
						}

						if (conditionType == 5) {
							if(!firstSignalEdit.isRange()) {
								AlertHelper.showMessageBox(_sThis().getFragmentManager(),
										R.string.branch_condition_type,
										_sThis().getString(R.string.msg_alert_setting_value_error));
								return true;
							}
							if(!signalCountEdit.isRange()) {
								AlertHelper.showMessageBox(_sThis().getFragmentManager(),
										R.string.branch_condition_type,
										_sThis().getString(R.string.msg_alert_setting_value_error));
								return true;
							}
							// Every signal in the block must be valid, counting up from the first
							// number for the given count. For example, first signal 2010 with
							// count 4 checks 2010 to 2013, and a count of 0 checks none.
							int ioNumber = StringHelper.intOf(firstSignalEdit.getText().toString());
							int sigCount = StringHelper.intOf(signalCountEdit.getText().toString());
							for(int i = 0; i < sigCount; ++i) {
								if(!App.getCommManager().isSignalRange(ioNumber + i)) {
									AlertHelper.showMessageBox(_sThis().getFragmentManager(),
											R.string.branch_condition_type,
											_sThis().getString(R.string.msg_alert_setting_value_error));
									return true;
								}
							}

						}

						// Type-wide fields go onto every entry of the chosen list, last row
						// included. Fields not set here keep their values: a counter keeps
						// threshold and decisionType, a conveyor keeps its three thresholds, and
						// BIT keeps decisionType and threshold4, which holds the bit value.
						switch (conditionType) {
							case 1:
								for (ConditionDetail detail : _sThis().mDetailsMap.get(conditionType)) {
									detail.conditionType = conditionType;
									detail.targetNo = ((IntStringPair) counterNoSpinner.getSelectedItem()).getInt();
									detail.threshold4 = 0;
									detail.threshold5 = 0;
								}
								break;
							case 2:
								for (ConditionDetail detail : _sThis().mDetailsMap.get(conditionType)) {
									detail.conditionType = conditionType;
									detail.targetNo = StringHelper.intOf(signalNoEdit.getText().toString());
									detail.threshold = 0;
									detail.threshold4 = 0;
									detail.threshold5 = 0;
								}
								break;
							case 3:
								for (ConditionDetail detail : _sThis().mDetailsMap.get(conditionType)) {
									detail.conditionType = conditionType;
									detail.decisionType = enableSwitch.isChecked() ? 1 : 0;
									detail.targetNo = 0;
									detail.threshold = 0;
									detail.threshold4 = 0;
									detail.threshold5 = 0;
								}
								break;
							case 4:
								for (ConditionDetail detail : _sThis().mDetailsMap.get(conditionType)) {
									detail.conditionType = conditionType;
									detail.decisionType = ((IntStringPair) conveyorNoSpinner.getSelectedItem()).getInt();
									detail.targetNo = ((IntStringPair) conveyorTargetWorkSpinner.getSelectedItem()).getInt();
								}
								break;
							case 5:
								for(ConditionDetail detail : _sThis().mDetailsMap.get(conditionType)) {
									detail.conditionType = conditionType;
									detail.targetNo = StringHelper.intOf(firstSignalEdit);
									detail.threshold = StringHelper.intOf(signalCountEdit);
									detail.threshold5 = 0;
								}
						}
						// 詳細タイプが切り替わった時だけリストを新しくする
						if (oldType != conditionType) {
							// On a type change, a new adapter is bound to the chosen list, and the
							// selection and scroll position are reset, because the old indices
							// referred to another list.
							_sThis().mAdapter = new ConditionDetailsAdapter(_sThis().getActivity(),
									R.layout.rich_listview_condition_detail,
									_sThis().mDetailsMap.get(conditionType), _sThis().mLabelMap);
							_sThis().mAdapter.onItemClickListener = _sThis();
							_sThis().mAdapter.noticeAssigned(_sThis().mConditionListView);
							_sThis().mConditionListView.setAdapter(_sThis().mAdapter);
							_sThis().mConditionListView.clearChoices();

							_sThis().mOrignalListPosi = -1;
							_sThis().mSelectedPosition = 0;
							_sThis().mSelectedDetail = null;
						}
						// Assigned only after the comparison with oldType. The type label and the
						// list then show the chosen list's first entry and contents.
						_sThis().mDetailsMapKeySelecter = conditionType;

						TextView exText = (TextView) _sThis().getView().findViewById(R.id.branch_condition_type_text);
						exText.setText( BatchItemInfo_BranchCondition.createConditionType(_sThis().mLevel1Parent,_sThis().mDetailsMap.get(conditionType).get(0)));
						_sThis().refreshList();

						return true;
					}
				};

				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean isCommunicating) {
		// Nothing.
	}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean isConnected) {
		// A lost connection closes any progress dialog still open from an online write.
		if(!isConnected) {
			closeProgressDialog();
		}
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		boolean processed = false;
		// Claims only commands of transaction 10040, the id createOnlineEditCmds gives every
		// command it builds; others return false. Only the end command closes the progress dialog
		// and, when its backPage flag is set, leaves the page.
		if (cmd.getTransactionId() == 10040L) {
			processed = true;

			if(cmd instanceof TransactionEndCmd) {
				closeProgressDialog();

				TransactionEndCmd castedCmd = (TransactionEndCmd)cmd;
				if (castedCmd.backPage) {
					App.BackPageStack(getActivity());
				}
			}
		}
		return processed;
	}

	@Override
	protected List<WriteCmdBase> createOnlineEditCmds() {
		List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();

		// Sends the item header first, then one detail command per condition of the current item
		// (not the temporary one), all under transaction 10040. The header and every detail carry
		// the same level-2 index (the parent's expanded index) and level-3 index (the item's index
		// in its level).
		SendBatchBranchCondition cmd1 = new SendBatchBranchCondition(10040L);
		cmd1.setReconnectWhenPacketError();
		cmd1.setPublishCompleteEvent();
		cmd1.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
		cmd1.level3ID = getmCurrentItem().getIndexInCurrentLevel();

		// 値配列に1層4の値を設定
		cmd1.info.copyFrom(getmCurrentItem());
		cmds.add(cmd1);

		List<WriteCmdBase> detailCommands = new ArrayList<WriteCmdBase>(); // 分岐条件詳細のコマンドリスト
		// 分岐条件詳細の値取得
		for (ConditionDetail condiDetail : getmCurrentItem().conditionDetails) {
			SendBranchConditionDetail cmd = new SendBranchConditionDetail(10040L);
			cmd.setReconnectWhenPacketError();
			cmd.setPublishCompleteEvent();
			// Detail commands also carry the robot arm number, which the header command does not
			// set here.
			cmd.nRobotNo = getmCurrentItem().nRobotArmNo;
			cmd.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
			cmd.level3ID = getmCurrentItem().getIndexInCurrentLevel();
			cmd.condition.copyFrom(condiDetail);
			detailCommands.add(cmd);
		}

		cmds.addAll(detailCommands);
		return cmds;
	}

	/**
	 * 分岐条件の詳細式を追加する
	 */
	private void addConditionExperession(int conditionType) {
		// The new detail starts as a copy of the list's first entry, built with false, so it
		// inherits the type-wide fields the type dialog set. Type 3 has no editor, so nothing is
		// added for it.
		ConditionDetail detail = new ConditionDetail(mDetailsMap.get(conditionType).get(0), false);
		switch (conditionType) {
			case 1:
				editCounterAlert(detail, INSERT_NEW_CONDITION_DETAIL);
				break;
			case 2:
				editSignalAlert(detail, INSERT_NEW_CONDITION_DETAIL);
				break;
			case 4:
				editConveyorAlert(detail,INSERT_NEW_CONDITION_DETAIL);
				break;
			case 5:
				editBitAlert(detail,INSERT_NEW_CONDITION_DETAIL);
				break;
		}
	}

	/**
	 * 【条件タイプ】カウンタの分岐値 を編集する <br/>
	 *     新規作成時は指定のConditionDetailにindexには-1を渡す(その場合INSERT_NEW_CONDITION_DETAIL定数を利用)
	 */
	private static final String FRAGMENT_TAG_COUNTER_EDIT = "COUNTER_EDIT";
	/**
	 * Shows the counter-condition editor. An index of -1 means a new entry; any other index names
	 * the entry to overwrite. The caption tells the two apart.
	 */
	private void editCounterAlert(final ConditionDetail detail, final int index) {
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = (index == INSERT_NEW_CONDITION_DETAIL) ? R.string.action_name_new : R.string.branch_condition_expression;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.tag = FRAGMENT_TAG_COUNTER_EDIT;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				LayoutInflater inflator = LayoutInflater.from(context);
				// 表示するアラートのレイアウトを指定
				View layout = inflator.inflate(R.layout.fragment_alert_edit_branch_counter_expression, null);
				TextView conditionType = (TextView) layout.findViewById(R.id.branch_condition_type_text);
				final Spinner comparisonSpinner = (Spinner) layout.findViewById(R.id.alert_branch_comparison_type_spinner);
				final ExValueEditText counterValueText = (ExValueEditText) layout.findViewById(R.id.alert_branch_counter_value_edit);
				final TextView labelNameText = (TextView) layout.findViewById(R.id.branch_condition_label_text);
				Button labelSelectButton = (Button) layout.findViewById(R.id.branch_condition_label_select_button);
				ImageButton labelSearchButton = (ImageButton) layout.findViewById(R.id.branch_label_no_search_button);
				comparisonSpinner.setAdapter(CommConstants.ComparisonConditionType.createArrayAdapter(App.getMainActivity()));
				// Both label buttons pass this dialog's tag, so the picker can find this dialog
				// again and write the chosen label into its label text.
				labelSelectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_sThis().selectLabelWithAleart(FRAGMENT_TAG_COUNTER_EDIT);

					}
				});
				labelSearchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_sThis().selectLabelSearchAlert(FRAGMENT_TAG_COUNTER_EDIT);

					}
				});
				conditionType.setText( BatchItemInfo_BranchCondition.createConditionType(_sThis().mLevel1Parent,detail));

				comparisonSpinner.setSelection(((IntStringPairArrayAdapter)comparisonSpinner.
						getAdapter()).getPosition(detail.decisionType));
				counterValueText.setText(String.valueOf(detail.threshold));
				labelNameText.setText(detail.getLabelString(labelNameText.getContext(), _sThis().mLabelMap));
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override public boolean onClick(AlertHelperDialogData data) {
						// An out-of-range value only shows a message; the detail and the list stay
						// unchanged.
						if(!counterValueText.isRange()) {
							AlertHelper.showMessageBox(_sThis().getFragmentManager(),
									R.string.branch_condition_expression,
									_sThis().getString(R.string.msg_alert_setting_value_error));
						} else {
							detail.decisionType = ((IntStringPair)comparisonSpinner.getSelectedItem()).getInt();
							detail.threshold = StringHelper.intOf(counterValueText);
							detail.threshold4 = 0;
							detail.threshold5 = 0;
							// The label number is the part before the first colon of the shown
							// text; for example, "205 : name" gives 205.
							String[] name = labelNameText.getText().toString().split(":");
							detail.labelNo = StringHelper.intOf(name[0].trim());

							ArrayList<ConditionDetail> details = _sThis().mDetailsMap.get(_sThis().mDetailsMapKeySelecter);
							if (index == INSERT_NEW_CONDITION_DETAIL) {
								// A new entry goes just before the last row: with 3 entries it is
								// put at index 2 and numbered 4. An edit keeps the existing
								// conditionalNo and copies the new values into the list's own
								// object.
								detail.conditionalNo = details.size() + 1;
								details.add(details.size() - 1, detail);
							} else {
								// リストの既存データを入力したデータで上書き
								ConditionDetail d = details.get(index);
								detail.conditionalNo = d.conditionalNo;
								d.copyFrom(detail);
							}
							_sThis().refreshList();
						}
						return true;
					}
				};
				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * 【条件タイプ】信号の分岐ON/OFF条件 を編集する <br/>
	 *     新規作成時は指定のConditionDetailにindexには-1を渡す(その場合INSERT_NEW_CONDITION_DETAIL定数を利用)
	 */
	private static final String FRAGMENT_TAG_SIGNAL_EDIT = "SIGNAL_EDIT";
	/**
	 * The signal editor sets only ON/OFF and a label. The signal number is type-wide and comes
	 * from the type dialog, so all three thresholds are cleared here.
	 */
	private void editSignalAlert(final ConditionDetail detail, final int index) {
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = (index == INSERT_NEW_CONDITION_DETAIL) ? R.string.action_name_new : R.string.branch_condition_expression;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.tag = FRAGMENT_TAG_SIGNAL_EDIT;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				LayoutInflater inflator = LayoutInflater.from(context);
				// 表示するアラートのレイアウトを指定
				View layout = inflator.inflate(R.layout.fragment_alert_edit_branch_signal_expression, null);
				TextView conditionType = (TextView) layout.findViewById(R.id.branch_condition_type_text);
				final Switch comparisonSwitch = (Switch) layout.findViewById(R.id.alert_branch_signal_onoff_switch);
				final TextView labelNameText = (TextView) layout.findViewById(R.id.branch_condition_label_text);
				Button labelSelectButton = (Button) layout.findViewById(R.id.branch_condition_label_select_button);
				ImageButton labelSearchButton = (ImageButton) layout.findViewById(R.id.branch_label_no_search_button);
				labelSelectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_sThis().selectLabelWithAleart(FRAGMENT_TAG_SIGNAL_EDIT);

					}
				});
				labelSearchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_sThis().selectLabelSearchAlert(FRAGMENT_TAG_SIGNAL_EDIT);

					}
				});
				conditionType.setText( BatchItemInfo_BranchCondition.createConditionType(_sThis().mLevel1Parent, detail));

				// OnOff.toBoolean turns the stored decisionType into the switch state; OK writes
				// back 1 for on and 0 for off.
				comparisonSwitch.setChecked(CommConstants.OnOff.toBoolean(detail.decisionType));
				labelNameText.setText(detail.getLabelString(labelNameText.getContext(), _sThis().mLabelMap));

				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override public boolean onClick(AlertHelperDialogData data) {
						detail.decisionType = comparisonSwitch.isChecked() ? 1 : 0;
						detail.threshold = 0;
						detail.threshold4 = 0;
						detail.threshold5 = 0;
						String[] name = labelNameText.getText().toString().split(":");
						detail.labelNo = StringHelper.intOf(name[0].trim());

						ArrayList<ConditionDetail> details = _sThis().mDetailsMap.get(_sThis().mDetailsMapKeySelecter);
						if (index == INSERT_NEW_CONDITION_DETAIL) {
							detail.conditionalNo = details.size() + 1;
							details.add(details.size() - 1, detail);
						} else {
							// リストの既存データを入力したデータで上書き
							ConditionDetail d = details.get(index);
							detail.conditionalNo = d.conditionalNo;
							d.copyFrom(detail);
						}
						_sThis().refreshList();
						return true;
					}
				};
				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * 【条件タイプ】コンベアの分岐値 を編集する <br/>
	 *     新規作成時は指定のConditionDetailにindexには-1を渡す(その場合INSERT_NEW_CONDITION_DETAIL定数を利用)
	 */
	private static final String FRAGMENT_TAG_CONVEYOR_EDIT = "CONVEYOR_EDIT";
	/**
	 * Edits a conveyor value range: threshold4 holds the minimum, threshold5 the maximum, and
	 * threshold the on/off state of the range switch.
	 */
	private void editConveyorAlert(final ConditionDetail detail, final int index){
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = (index == INSERT_NEW_CONDITION_DETAIL) ? R.string.action_name_new : R.string.branch_condition_expression;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.tag = FRAGMENT_TAG_CONVEYOR_EDIT;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				LayoutInflater inflator = LayoutInflater.from(context);
				// 表示するアラートのレイアウトを指定
				View layout = inflator.inflate(R.layout.fragment_alert_edit_branch_conveyor_expression, null);
				TextView conditionType = (TextView) layout.findViewById(R.id.branch_condition_type_text);
				final ExValueEditText minEdit = (ExValueEditText) layout.findViewById(R.id.conveyor_min_value_edit);
				final ExValueEditText maxEdit = (ExValueEditText) layout.findViewById(R.id.conveyor_max_value_edit);
				final Switch regionSwitch = (Switch) layout.findViewById(R.id.conveyor_value_range_switch);
				final TextView labelNameText = (TextView) layout.findViewById(R.id.branch_condition_label_text);
				Button labelSelectButton = (Button) layout.findViewById(R.id.branch_condition_label_select_button);
				ImageButton labelSearchButton = (ImageButton) layout.findViewById(R.id.branch_label_no_search_button);
				labelSelectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_sThis().selectLabelWithAleart(FRAGMENT_TAG_CONVEYOR_EDIT);

					}
				});
				labelSearchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_sThis().selectLabelSearchAlert(FRAGMENT_TAG_CONVEYOR_EDIT);

					}
				});
				conditionType.setText( BatchItemInfo_BranchCondition.createConditionType(_sThis().mLevel1Parent, detail));
				minEdit.setText(String.valueOf(detail.threshold4));
				maxEdit.setText(String.valueOf(detail.threshold5));
				// The range switch reads its state from threshold; OK stores it back as 1 or 0.
				regionSwitch.setChecked(CommConstants.OnOff.toBoolean(detail.threshold));
				labelNameText.setText(detail.getLabelString(labelNameText.getContext(), _sThis().mLabelMap));
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override public boolean onClick(AlertHelperDialogData data) {
						if(minEdit.isRange() && maxEdit.isRange()) {
							int min = StringHelper.intOf(minEdit.getText().toString());
							int max = StringHelper.intOf(maxEdit.getText().toString());
							// Both fields must pass their own range, and the minimum must be below
							// the maximum; for example, 10 and 10 is refused with a message.
							if(min >= max) {
								AlertHelper.showMessageBox(_sThis().getFragmentManager(),
										R.string.branch_condition_expression,
										_sThis().getString(R.string.msg_alert_setting_value_error));
							} else {
								detail.threshold = regionSwitch.isChecked() ? 1 : 0;
								detail.threshold4 = StringHelper.intOf(minEdit);
								detail.threshold5 = StringHelper.intOf(maxEdit);
								String[] name = labelNameText.getText().toString().split(":");
								detail.labelNo = StringHelper.intOf(name[0].trim());

								ArrayList<ConditionDetail> details = _sThis().mDetailsMap.get(_sThis().mDetailsMapKeySelecter);
								if (index == INSERT_NEW_CONDITION_DETAIL) {
									detail.conditionalNo = details.size() + 1;
									details.add(details.size() - 1, detail);
								} else {
									// リストの既存データを入力したデータで上書き
									ConditionDetail d = details.get(index);
									detail.conditionalNo = d.conditionalNo;
									d.copyFrom(detail);
								}
								_sThis().refreshList();
							}
						} else {
							AlertHelper.showMessageBox(_sThis().getFragmentManager(),
									R.string.branch_condition_expression,
									_sThis().getString(R.string.msg_alert_setting_value_error));
						}
						return true;
					}
				};
				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * 【条件タイプ】BITの分岐値 を編集する <br/>
	 *     新規作成時は指定のConditionDetailにindexには-1を渡す(その場合INSERT_NEW_CONDITION_DETAIL定数を利用)
	 */
	private static final String FRAGMENT_TAG_BIT_EDIT = "BIT_EDIT";
	/**
	 * Edits a BIT condition: the value goes to threshold4 with a comparison type. A panel of up to
	 * 16 cells shows one bit each for the detail.threshold signals that start at targetNo.
	 */
	private void editBitAlert(final ConditionDetail detail, final int index) {
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = (index == INSERT_NEW_CONDITION_DETAIL) ? R.string.action_name_new : R.string.branch_condition_expression;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.tag = FRAGMENT_TAG_BIT_EDIT;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				LayoutInflater inflator = LayoutInflater.from(context);
				// 表示するアラートのレイアウトを指定
				View layout = inflator.inflate(R.layout.fragment_alert_edit_branch_bit_expression, null);
				TextView conditionType = (TextView) layout.findViewById(R.id.branch_condition_type_text);
				final Spinner comparisonSpinner = (Spinner) layout.findViewById(R.id.alert_branch_comparison_type_spinner);
				final ExValueEditText bitEdit = (ExValueEditText) layout.findViewById(R.id.alert_branch_counter_value_edit);
				final ToggleButton toggleButton = (ToggleButton)layout.findViewById(R.id.bit_detail_toggle);
				final View bitPanelLayout = layout.findViewById(R.id.bits_edit_panel);

				final int[] bitViewIds = {
						R.id.status1, R.id.status2, R.id.status3, R.id.status4,
						R.id.status5, R.id.status6, R.id.status7, R.id.status8,
						R.id.status9, R.id.status10, R.id.status11, R.id.status12,
						R.id.status13, R.id.status14, R.id.status15, R.id.status16,
				};

				// 信号の番号テキストエリア
				final TextView[] bitInputTexts = new TextView[bitViewIds.length];

				// A typed value repaints every active cell from its bit; for example, value 5
				// lights positions 0 and 2.
				final TextWatcher event = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
						int bitValue = StringHelper.intOf(bitEdit);
						for(int bitPosi = 0; bitPosi < detail.threshold; ++bitPosi) {
							updateBitPanel(bitInputTexts[bitPosi], bitValue, bitPosi);
						}
					}

					@Override
					public void afterTextChanged(Editable editable) {

					}
				};
				bitEdit.addTextChangedListener(event);
				for(int i = 0; i < bitViewIds.length; ++i) {
					TextView textView = (TextView)layout.findViewById(R.id.bit_input_table).findViewById(bitViewIds[i]);
					// Only the first detail.threshold cells get a click handler and a slot in
					// bitInputTexts. Later slots stay null, and the loops that read them stop at
					// threshold.
					if(i < detail.threshold) {
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The clicked cell's bit position is found by matching its view id
								// against the id table.
								int bitPosi = 0;
								for (int j = 0; j < detail.threshold; ++j) {
									if (bitViewIds[j] == view.getId()) {
										bitPosi = j;
										break;
									}
								}
								if (bitPosi < detail.threshold) {
									int bitValue = StringHelper.intOf(bitEdit);
									// The current value is first masked with getMaxBitValue, then
									// the clicked bit is flipped. For example, a maximum of 15
									// with text 21 gives 5, and clicking position 1 turns it into
									// 7.
									bitValue = Math.min(bitValue, detail.getMaxBitValue() & bitValue);
									bitValue ^= 1 << bitPosi;
									// The watcher is detached while the text is set, so only the
									// clicked cell is repainted instead of the whole panel.
									bitEdit.removeTextChangedListener(event);
									bitEdit.setText("" + bitValue);
									bitEdit.addTextChangedListener(event);
									updateBitPanel((TextView) view, bitValue, bitPosi);
								}
							}
						});
						bitInputTexts[i] = textView;
					}
				}

				final TextView labelNameText = (TextView) layout.findViewById(R.id.branch_condition_label_text);
				Button labelSelectButton = (Button) layout.findViewById(R.id.branch_condition_label_select_button);
				ImageButton labelSearchButton = (ImageButton) layout.findViewById(R.id.branch_label_no_search_button);
				comparisonSpinner.setAdapter(CommConstants.ComparisonConditionType.createArrayAdapter(App.getMainActivity()));
				labelSelectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_sThis().selectLabelWithAleart(FRAGMENT_TAG_BIT_EDIT);

					}
				});
				labelSearchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_sThis().selectLabelSearchAlert(FRAGMENT_TAG_BIT_EDIT);

					}
				});

				// BITパネルの表示切替
				toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						bitPanelLayout.setVisibility(b ? View.VISIBLE : View.GONE);
					}
				});

				conditionType.setText( BatchItemInfo_BranchCondition.createConditionType(_sThis().mLevel1Parent,detail));
				comparisonSpinner.setSelection(((IntStringPairArrayAdapter)comparisonSpinner.
						getAdapter()).getPosition(detail.decisionType));
				// The value limits come from the detail's maximum bit value and 0, and the field
				// starts with threshold4.
				bitEdit.setRange(detail.getMaxBitValue(), 0);
				bitEdit.setText(String.valueOf(detail.threshold4));

				// BITパネルは最初開かない
				bitPanelLayout.setVisibility(View.GONE);

				labelNameText.setText(detail.getLabelString(labelNameText.getContext(), _sThis().mLabelMap));

				{	// 信号番号をセット
					// Labels each active cell with its signal number, counting up from targetNo;
					// for example, targetNo 2010 with threshold 3 gives 2010, 2011 and 2012.
					int signalNum = detail.targetNo;

					for (int i = 0; i < detail.threshold; ++i) {
						bitInputTexts[i].setText("" + signalNum);
						++signalNum;
					}
				}

				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						if (!bitEdit.isRange()) {
							AlertHelper.showMessageBox(_sThis().getFragmentManager(),
									R.string.branch_condition_expression,
									_sThis().getString(R.string.msg_alert_setting_value_error));
						} else {
							detail.decisionType = ((IntStringPair) comparisonSpinner.getSelectedItem()).getInt();
							// threshold4 takes the bit value. threshold and targetNo are type-wide
							// and stay as the type dialog set them.
							detail.threshold4 = StringHelper.intOf(bitEdit);
							detail.threshold5 = 0;
							String[] name = labelNameText.getText().toString().split(":");
							detail.labelNo = StringHelper.intOf(name[0].trim());

							ArrayList<ConditionDetail> details = _sThis().mDetailsMap.get(_sThis().mDetailsMapKeySelecter);
							if (index == INSERT_NEW_CONDITION_DETAIL) {
								detail.conditionalNo = details.size() + 1;
								details.add(details.size() - 1, detail);
							} else {
								// リストの既存データを入力したデータで上書き
								ConditionDetail d = details.get(index);
								detail.conditionalNo = d.conditionalNo;
								d.copyFrom(detail);
							}
							_sThis().refreshList();
						}
						return true;
					}
				};
				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * BIT操作パネルの内部表示を更新する
	 * @param textView 更新するBIT表示
	 * @param value BIT値
	 * @param i BIT位置
	 */
	private void updateBitPanel(TextView textView, int value, int i) {
		// Bit i of the value decides the background; for example, value 6 gives on at i 1 and off
		// at i 0.
		boolean b = (value & (1 << i)) != 0;
		textView.setBackgroundResource(b?
				R.drawable.back_io_no_select_on : R.drawable.back_io_no_select_off);
	}

	/**
	 * 【特殊タイプ】OTHER分岐 を編集する
	 */
	private static final String FRAGMENT_TAG_OTHER_EDIT = "OTHER_EDIT";
	private void editOtherAlert(final ConditionDetail other, final int index) {
		// The switch listener works on a copy, so turning the switch on only fills label 1 into
		// the display when no label was set. OK then writes the label into other and copies other
		// into the list entry at index.
		final ConditionDetail otherCopy = other.clonePoint();
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.branch_condition_expression;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.tag = FRAGMENT_TAG_OTHER_EDIT;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				LayoutInflater inflator = LayoutInflater.from(context);
				// 表示するアラートのレイアウトを指定
				final View layout = inflator.inflate(R.layout.fragment_alert_edit_branch_other_expression, null);
				TextView conditionType = (TextView) layout.findViewById(R.id.branch_condition_type_text);
				final Switch useSwitch = (Switch) layout.findViewById(R.id.alert_branch_use_onoff_switch);
				final View labelLayout = layout.findViewById(R.id.label_layout);
				final TextView labelNameText = (TextView) layout.findViewById(R.id.branch_condition_label_text);
				Button labelSelectButton = (Button) layout.findViewById(R.id.branch_condition_label_select_button);
				ImageButton labelSearchButton = (ImageButton) layout.findViewById(R.id.branch_label_no_search_button);

				labelSelectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_sThis().selectLabelWithAleart(FRAGMENT_TAG_OTHER_EDIT);

					}
				});
				labelSearchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_sThis().selectLabelSearchAlert(FRAGMENT_TAG_OTHER_EDIT);

					}
				});
				useSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						labelLayout.setVisibility(b ? View.VISIBLE : View.GONE);
						// When the switch is turned on with no label yet, label 1 is proposed, so
						// the text holds a number for OK to parse.
						if(b && otherCopy.labelNo == 0) {
							otherCopy.labelNo = 1;
							labelNameText.setText(otherCopy.getLabelString(labelNameText.getContext(), _sThis().mLabelMap));
						}
					}
				});

				conditionType.setText( BatchItemInfo_BranchCondition.createConditionType(_sThis().mLevel1Parent, other));
				useSwitch.setChecked(other.labelNo != 0);
				labelNameText.setText(other.getLabelString(labelNameText.getContext(), _sThis().mLabelMap));
				labelLayout.setVisibility(other.labelNo != 0 ? View.VISIBLE : View.GONE);

				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						String[] name = labelNameText.getText().toString().split(":");
						// With the switch off, label 0 is stored, and the label area then starts
						// hidden the next time this dialog opens.
						other.labelNo = useSwitch.isChecked() ? StringHelper.intOf(name[0].trim()): 0;

						ArrayList<ConditionDetail> details = _sThis().mDetailsMap.get(_sThis().mDetailsMapKeySelecter);
						// リストの既存データを入力したデータで上書き
						ConditionDetail d = details.get(index);
						d.copyFrom(other);
						_sThis().refreshList();
						return true;
					}
				};
				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * リストの項目を削除 確認ダイヤログ表示
	 * @param removeList 削除する項目のリスト
	 * @param dialogCaptionResId ダイヤログのキャプションリソースID
	 * @param dialogMessageResId ダイヤログのメッセージリソースID
	 */
	private void removeItemsWithAlert(final List<ConditionDetail> removeList, int dialogCaptionResId, int dialogMessageResId) {
		String msg = getString(dialogMessageResId);
		String unit = getString(R.string.batch_unit);
		// The count is added only for more than one entry; for example, 3 entries add a new line
		// with 3 and the unit text in parentheses.
		if (removeList.size() > 1) {
			msg += "\n(" + String.valueOf(removeList.size()) + " " + unit + ")";
		}
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = dialogCaptionResId;
		data.message = msg;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				if(null != removeList) {
					doRemoveItems(removeList);
				}
				return true;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * リストの項目を削除する
	 * @param removeList 削除する項目のリスト
	 */
	private void doRemoveItems(List<ConditionDetail> removeList) {
		// Removes each entry from the shown list by equality. Afterwards nothing is selected, so
		// refreshList turns off the move and delete buttons.
		for(ConditionDetail item : removeList) {
			_sThis().mDetailsMap.get(_sThis().mDetailsMapKeySelecter).remove(item);
		}
		_sThis().mSelectedDetail = null;
		_sThis().mOrignalListPosi = -1;
		mConditionListView.clearChoices();
		_sThis().refreshList();
	}

	/**
	 * リストを再描画する
	 */
	private void refreshList(){
		// Invalidates both the adapter data and the drawn rows, then updates the buttons; each
		// change to the list is followed by this call.
		mAdapter.notifyDataSetInvalidated();
		mConditionListView.invalidateViews();
		updateListButtonEnable();
	}

	/**
	 * リスト項目取得
	 * @param pos リストポジション
	 * @return pos位置にあるリスト項目
	 */
	private ConditionDetail getListedItem(int pos){
		// Returns null for any position outside 0 to count-1.
		if(0 <= pos && mAdapter.getCount() >= (pos + 1)) {
			return mAdapter.getItem(pos);
		}
		return null;
	}

	/**
	 * リスト操作ボタンの有効無効を刷新する
	 */
	private void updateListButtonEnable(){
		// Up and down need exactly one checked entry. Up also needs a position above 0, and down a
		// position below size-2, the same limits onClick applies. Delete needs only a selected
		// entry.
		if(null == mSelectedDetail || 1 != mAdapter.getCheckdItemsCount()) {
			// 選択が無い時または複数選択時は有効にしない
			mUpButton.setEnabled(false);
			mDownButton.setEnabled(false);
		} else {
			mUpButton.setEnabled(0 < mOrignalListPosi);
			mDownButton.setEnabled((mDetailsMap.get(mDetailsMapKeySelecter).size() - 2) > mOrignalListPosi);

		}
		mDelButton.setEnabled(null == mSelectedDetail ? false : true);
	}

}
