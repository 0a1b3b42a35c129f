/*
 * Edits one communication-batch step that branches on a counter operation. onCreate builds a map
 * from counter number to counter name out of the level-1 folder's counter-name list. updateToView
 * shows the step's counter number and selects its operation condition, while updateFromView writes
 * back only the condition; the counter number is set by the selection dialog straight into the
 * temporary item. Between onStart and onStop the fragment listens to the communication manager:
 * createOnlineEditCmds sends one command under transaction 10040, and onCompleteWriteCmd reacts
 * when that transaction ends.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchBranchCounterCal;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCounterCal;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingCounterName;
import jp.dravador.robotteacher2.project.PathList;

/**
 * 通信バッチ[カウンタ演算分岐]用の設定フラグメントです。
 * 
 */
public class BatchItemFragment_BranchCounterCal extends
		BatchItemFragmentBase<BatchItemInfo_BranchCounterCal> implements RobotCommManager.RobotCommCmdCallback {

	/** このフラグメントのファクトリークラス */
	public static final FragmentBase.FragmentUtilBase<BatchItemFragment_BranchCounterCal> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_BranchCounterCal>(
			BatchItemFragment_BranchCounterCal.class) {
		@Override
		protected Bundle createBundleFor(PathList basePath, Object... args) {
			// The base bundle is built from the path alone; the extra args are optional and go in
			// by position, so a call with no args yields a bundle without the step type or the
			// serialized destination path.
			Bundle bundle = super.createBundleFor(basePath);
			if (args.length >= 1) {
				// args[0] must be an Integer and args[1] a PathList, or the casts throw
				// ClassCastException.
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
		// Registering in the static initializer makes the factory known as soon as this class is
		// loaded.
		UTIL.register(); // このファクトリークラスを登録します。
	}

	/** このフラグメントが上に存在するマルチフラグメントのクラス名を返します。 */
	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	public String onGetFragmentClassName() { // マルチフラグメントであることを明示
		// Returns the multi-stack name instead of this class's own name, so the fragment is
		// handled as part of that multi-fragment.
		return UTIL.MULTISTACK_CLASSNAME;
	}

	/** コンストラクタ */
	public BatchItemFragment_BranchCounterCal() {
		super(BatchItemInfo_BranchCounterCal.class);
	}

	/** (動的生成用)コンストラクタ */
	@SuppressLint("ValidFragment")
	public BatchItemFragment_BranchCounterCal(Bundle bundle) {
		super(BatchItemInfo_BranchCounterCal.class, bundle);
	}

	protected static BatchItemFragment_BranchCounterCal _sThis() {
		// Looks up the instance stored for this class; the dialog callback uses it to reach the
		// live fragment's temporary item and text view.
		return (BatchItemFragment_BranchCounterCal) sThis(BatchItemFragment_BranchCounterCal.class);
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
				// Keys come from parsing each entry's name with StringHelper.intOf; if two entries
				// parse to the same number, the later one overwrites the earlier. A null list
				// leaves the map empty, so every counter shows as a bare number.
				mCounterNameMap.put(StringHelper.intOf(item.name), item.counterName);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved, because the name map is rebuilt from the project in onCreate.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_branch_counter_cal;
	}

	private TextView mCounterNoText = null;
	private Button mSelectCounterNoButton = null;
	private Spinner mCounterOperationSpinner = null;

	@Override
	protected void initView(View fragmentRootView) {
		// 各種View取得
		mCounterNoText = (TextView) fragmentRootView.findViewById(R.id.branch_counter_no_text);
		mSelectCounterNoButton = (Button) fragmentRootView.findViewById(R.id.branch_counter_no_select_button);
		mCounterOperationSpinner = (Spinner) fragmentRootView.findViewById(R.id.branch_counter_operation_spinner);
		// ボタンリスナーの設定
		mSelectCounterNoButton.setOnClickListener(this);
		// The spinner must hold an IntStringPairArrayAdapter, because updateToView and
		// updateFromView cast the adapter and its items to those types.
		mCounterOperationSpinner.setAdapter(App.OperaionConditionType.createArrayAdapter(getActivity()));
	}

	@Override
	protected void onArmNoChanged(int newArmNo) {
		// dummy
	}

	@Override
	protected void updateToView(BatchItemInfo_BranchCounterCal batchItem) {
		int counterNoIndex = batchItem.counterNo;
		String counterNoItem = "";
		// -1 stands for all counters and shows the bracketed label; other numbers are looked up in
		// the map. For example, counter 3 named "Good" shows "3 : Good", while an unnamed counter
		// 5, or one with an empty name, shows just "5".
		String counterNameString = (counterNoIndex == -1) ? String.format("[%s]", getString(R.string.branch_condition_all_counter)) : mCounterNameMap.get(counterNoIndex);
		if (counterNameString != null && !counterNameString.isEmpty()) {
			// カウンタ番号:カウンタ名
			counterNoItem = String.format("%1$d : %2$s", counterNoIndex, counterNameString);
		} else {
			counterNoItem = String.valueOf(counterNoIndex);
		}
		mCounterNoText.setText(counterNoItem);

		// 演算条件を設定
		IntStringPairArrayAdapter adapter = (IntStringPairArrayAdapter) mCounterOperationSpinner.getAdapter();
		// The stored condition value is turned back into a spinner position through the adapter,
		// so the selection follows the value, not the list order.
		mCounterOperationSpinner.setSelection(adapter.getPosition(batchItem.operationCondition));
	}

	@Override
	protected void protectEditInSubprogram() {
		// In a subprogram, both the counter choice and the condition are locked.
		mSelectCounterNoButton.setEnabled(false);
		mCounterOperationSpinner.setEnabled(false);
	}

	@Override
	protected void updateFromView(BatchItemInfo_BranchCounterCal batchItem) {
		// 条件を保存
		IntStringPair item = (IntStringPair) mCounterOperationSpinner.getSelectedItem();
		// The counter number is not read here; the selection dialog has already written it into
		// the temporary item.
		batchItem.operationCondition = item.getInt();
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
	protected String canSetData(BatchItemInfo_BranchCounterCal batchItem) {
		// チェック対象なし
		return null;
	}

	@Override
	protected String getConfirmMsgBeforeOK() {
		return getString(App.onlineEditState.getmApplySettingMessageId());
	}

	@Override
	public void onStart() {
		super.onStart();
		// The listener is added in onStart and removed in onStop, so write-completion and
		// connection callbacks reach this fragment only while it is started.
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
		// Entry 0 is the all-counters choice (-1), and entries 1 to 99 are the counter numbers
		// themselves, so each list position equals its counter number except position 0.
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
				// Maps the list position back to a counter number: position 0 gives -1, and
				// position 12 gives counter 12.
				int counterNo = (which == 0) ? -1 : which;
				// データ更新
				BatchItemInfo_BranchCounterCal batchItem = _sThis().getmTempItem();
				batchItem.counterNo = counterNo;
				View rootView = _sThis().mCounterNoText;

				// カウンタ番号(あれば":カウンタ名")を表示
				String counterNoItem = "";
				String counterNameString = (counterNo == -1) ? String.format("[%s]",
						BatchItemFragment_BranchCounterCal.this.getString(R.string.branch_condition_all_counter))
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
		// On disconnect the progress dialog is closed, because the end-of-transaction callback
		// that normally closes it may not come.
		if (connected == false) {
			// プログレスを閉じる
			BatchItemFragment_BranchCounterCal.this.closeProgressDialog();
		}
	}

	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		// 読み取り完了
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// 10040 is the id given to the command in createOnlineEditCmds; every command of that
		// transaction is claimed by returning true, but only a TransactionEndCmd closes progress
		// and may go back a page.
		if (cmd.getTransactionId() == 10040L) {
			if (cmd instanceof TransactionEndCmd) {
				BatchItemFragment_BranchCounterCal.this.closeProgressDialog();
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
		// Uses the same transaction id that onCompleteWriteCmd matches on.
		SendBatchBranchCounterCal cmd = new SendBatchBranchCounterCal(10040L);
		cmd.setReconnectWhenPacketError();
		cmd.setPublishCompleteEvent();
		// level2ID is the parent's expansion index and level3ID is the item's own index within its
		// level; together they address the step on the robot.
		cmd.level2ID = this.getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
		cmd.level3ID = this.getmCurrentItem().getIndexInCurrentLevel();
		// The command takes its data from the current item, not from the temporary edit copy.
		cmd.info.copyFrom(this.getmCurrentItem()); // 現在の項目内容をコマンドへ複写
		cmds.add(cmd);
		return cmds;
	}

}
