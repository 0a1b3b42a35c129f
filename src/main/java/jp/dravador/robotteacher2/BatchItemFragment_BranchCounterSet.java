/*
 * Edits one communication-batch step that sets a counter to a value as a branch. onCreate builds a
 * map from counter number to counter name out of the level-1 folder's counter-name list.
 * updateToView shows the counter number and the value, and updateFromView parses the value back;
 * the counter number is chosen in a list dialog that writes straight into the temporary item.
 * While started, the fragment listens to the communication manager: createOnlineEditCmds sends one
 * command under transaction 10040, and onCompleteWriteCmd closes the progress dialog and may go
 * back a page when that transaction ends.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchBranchCounterSet;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCounterSet;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingCounterName;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;

/**
 * 通信バッチ[カウンタ設定分岐]用の設定フラグメントです。
 * 
 */
public class BatchItemFragment_BranchCounterSet extends
		BatchItemFragmentBase<BatchItemInfo_BranchCounterSet> implements RobotCommManager.RobotCommCmdCallback {

	/** このフラグメントのファクトリークラス */
	public static final FragmentBase.FragmentUtilBase<BatchItemFragment_BranchCounterSet> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_BranchCounterSet>(
			BatchItemFragment_BranchCounterSet.class) {
		@Override
		protected Bundle createBundleFor(PathList basePath, Object... args) {
			// The extra args are optional and positional: args[0] is the step type as an Integer,
			// and args[1] is a PathList whose serialized form is stored as the fragment path.
			Bundle bundle = super.createBundleFor(basePath);
			if (args.length >= 1) {
				bundle.putInt("BatchItemInfoStepType", (Integer) args[0]);
			}
			if (args.length >= 2) {
				PathList destPath = (PathList) args[1];
				bundle.putString("FragmentPath", destPath.Selialize()); // バッチIDパスを記録
			}
			return bundle;
		}
	};

	static {
		// Registering in the static initializer makes the factory available once the class is
		// loaded.
		UTIL.register(); // このファクトリークラスを登録します。
	}

	/** このフラグメントが上に存在するマルチフラグメントのクラス名を返します。 */
	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	public String onGetFragmentClassName() { // マルチフラグメントであることを明示
		// Reports the multi-stack class name so this fragment is treated as part of that
		// multi-fragment.
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/** コンストラクタ */
	public BatchItemFragment_BranchCounterSet() {
		super(BatchItemInfo_BranchCounterSet.class);
	}

	/** (動的生成用)コンストラクタ */
	@SuppressLint("ValidFragment")
	public BatchItemFragment_BranchCounterSet(Bundle bundle) {
		super(BatchItemInfo_BranchCounterSet.class, bundle);
	}

	protected static BatchItemFragment_BranchCounterSet _sThis() {
		// Returns the instance stored for this class; the dialog callback writes through it.
		return (BatchItemFragment_BranchCounterSet) sThis(BatchItemFragment_BranchCounterSet.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// カウンタ名一覧作成
		BatchFolderLevel1 level1 = (BatchFolderLevel1) getmCurrentItem().getLevel1Folder();
		BatchFolder.ItemList<BatchItemInfo_SettingCounterName> nameList = level1.getCounterNameList();
		mCounterNameMap = new HashMap<Integer, String>();
		if (nameList != null) {
			for (BatchItemInfo_SettingCounterName item : nameList) {
				// Entry names are parsed to ints for the keys, so a later duplicate number
				// replaces an earlier one; with a null list the map stays empty and counters show
				// as plain numbers.
				mCounterNameMap.put(StringHelper.intOf(item.name), item.counterName);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is added to the saved state; the name map is rebuilt in onCreate.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_branch_counter_set;
	}

	private TextView mCounterNoText = null;
	private Button mSelectCounterNoButton = null;
	private ExValueEditText mCounterValueEdit = null;

	@Override
	protected void initView(View fragmentRootView) {
		// 各種View取得
		mCounterNoText = (TextView) fragmentRootView.findViewById(R.id.branch_counter_no_text);
		mSelectCounterNoButton = (Button) fragmentRootView.findViewById(R.id.branch_counter_no_select_button);
		mCounterValueEdit = (ExValueEditText) fragmentRootView.findViewById(R.id.branch_counter_value_edit);
		// ボタンリスナーの設定
		mSelectCounterNoButton.setOnClickListener(this);
	}

	@Override
	protected void onArmNoChanged(int newArmNo) {
		// dummy
	}

	@Override
	protected void updateToView(BatchItemInfo_BranchCounterSet batchItem) {
		int counterNoIndex = batchItem.counterNo;
		String counterNoItem = "";
		// -1 means all counters and shows the bracketed label. Otherwise the name comes from the
		// map, so counter 4 named "Reject" shows "4 : Reject", and an unnamed counter 4 shows "4".
		String counterNameString = (counterNoIndex == -1) ? String.format("[%s]", getString(R.string.branch_condition_all_counter)) : mCounterNameMap.get(counterNoIndex);
		if (counterNameString != null && !counterNameString.isEmpty()) {
			// カウンタ番号:カウンタ名
			counterNoItem = String.format("%1$d : %2$s", counterNoIndex, counterNameString);
		} else {
			counterNoItem = String.valueOf(counterNoIndex);
		}
		mCounterNoText.setText(counterNoItem);

		// カウンタ値
		mCounterValueEdit.setText(String.valueOf(batchItem.counterValue));
	}

	@Override
	protected void protectEditInSubprogram() {
		mSelectCounterNoButton.setEnabled(false);
		// In a subprogram, both the counter choice and the value field are locked.
		mCounterValueEdit.setEnabled(false);
	}

	@Override
	protected void updateFromView(BatchItemInfo_BranchCounterSet batchItem) {
		// カウンタ値を保存
		batchItem.counterValue = StringHelper.intOf(mCounterValueEdit.getText().toString());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.branch_counter_no_select_button:
			// カウンタ番号の選択
			selectCounterNoWithAleart();
			break;
		default:
			break;
		}
	}

	@Override
	protected String canSetData(BatchItemInfo_BranchCounterSet batchItem) {
		// Validation is delegated to the base check on the value field; a non-null result is the
		// message to show.
		return canSetData(mCounterValueEdit);
	}

	@Override
	protected String getConfirmMsgBeforeOK() {
		return getString(App.onlineEditState.getmApplySettingMessageId());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listening starts in onStart and stops in onStop, so callbacks arrive only while the
		// fragment is started.
		App.getCommManager().addCmdListener(this);
	}

	@Override
	public void onStop() {
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}

	// 選択用
	private HashMap<Integer, String> mCounterNameMap = null;

	// カウンタ番号([-1,1..99])を選択させるダイアログを表示します。
	private void selectCounterNoWithAleart() {
		// リスト生成
		String[] spinnerArray = new String[100]; // 選択肢を生成
		String counterNameString = String.format("[%s]", getString(R.string.branch_condition_all_counter));
		// Position 0 holds -1 (all counters) and positions 1 to 99 hold the same numbers, so the
		// array has exactly 100 entries.
		spinnerArray[0] = String.format("%1$d : %2$s", -1, counterNameString);
		for (int i = 1; i <= 99; i++) {
			counterNameString = mCounterNameMap.get(i);
			spinnerArray[i] = counterNameString != null ? String.format("%1$d : %2$s", i, counterNameString) : String.valueOf(i);
		}
		// ダイアログの生成
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.branch_condition_counter_no;
		data.useOkButton = false;
		data.useCancelButotn = true;
		data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
			@Override
			public String[] onCreateItems(Context context, AlertHelperDialogData self) {
				return spinnerArray;
			}

			@Override
			public void onSelectedItem(Context context, AlertHelperDialogData self, int which) {
				// Position 0 maps back to -1; any other position is the counter number itself, for
				// example position 7 gives counter 7.
				int counterNo = (which == 0) ? -1 : which;
				// データ更新
				BatchItemInfo_BranchCounterSet batchItem = _sThis().getmTempItem();
				batchItem.counterNo = counterNo;
				View rootView = _sThis().mCounterNoText;

				// カウンタ番号(あれば":カウンタ名")を表示
				String counterNoItem = "";
				String counterNameString = (counterNo == -1) ? String.format("[%s]",
						BatchItemFragment_BranchCounterSet.this.getString(R.string.branch_condition_all_counter))
						: mCounterNameMap.get(counterNo);
				if (counterNameString != null && !counterNameString.isEmpty()) {
					// カウンタ番号:カウンタ名
					counterNoItem = String.format("%1$d : %2$s", counterNo, counterNameString);
				} else {
					counterNoItem = String.valueOf(counterNo);
				}
				((TextView) rootView).setText(counterNoItem);
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean isCommunicating) {
		// 通信監視中
	}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean connected) {
		// On disconnect the progress dialog is closed, because the transaction-end callback that
		// would close it may never arrive.
		if (connected == false) {
			// プログレスを閉じる
			BatchItemFragment_BranchCounterSet.this.closeProgressDialog();
		}
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		// 読み取り完了
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Every command of transaction 10040, the id used in createOnlineEditCmds, is claimed with
		// true; only its TransactionEndCmd closes progress and, if backPage is set, returns to the
		// previous page.
		if (cmd.getTransactionId() == 10040L) {
			if (cmd instanceof TransactionEndCmd) {
				BatchItemFragment_BranchCounterSet.this.closeProgressDialog();
				TransactionEndCmd endCmd = (TransactionEndCmd) cmd;
				if (endCmd.backPage) {
					App.BackPageStack(this.getActivity());
				}
			}
			return true; // 処理完了
		}
		return false; // 処理していない
	}

	@Override
	protected List<WriteCmdBase> createOnlineEditCmds() {
		// 送信コマンドの生成
		List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();
		// This id must match the one checked in onCompleteWriteCmd.
		SendBatchBranchCounterSet cmd = new SendBatchBranchCounterSet(10040L);
		cmd.setReconnectWhenPacketError();
		cmd.setPublishCompleteEvent();
		// The step is addressed by the parent's expansion index as level 2 and the item's index in
		// its level as level 3.
		cmd.level2ID = this.getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
		cmd.level3ID = this.getmCurrentItem().getIndexInCurrentLevel();
		// The command is filled from the current item, not from the temporary edit copy.
		cmd.info.copyFrom(this.getmCurrentItem()); // 現在の項目内容をコマンドへ複写
		cmds.add(cmd);
		return cmds;
	}

}
