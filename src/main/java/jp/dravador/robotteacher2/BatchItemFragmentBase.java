/*
 * Base screen for editing one work item. onCreate finds the live item in the batch tree by its
 * path and edits a clone of it (or a clone restored from saved state). onCreateView, updateToView
 * and updateFromView move the common fields (name, arm number, step-disable flag) between the
 * clone and the widgets, then hand off to subclass hooks. A click on OK or Apply runs validation,
 * an arm-type check, a change check, a name check and a confirm dialog, in that order. Offline,
 * apllySetting copies the clone into the live item. In online-edit mode, a background thread
 * validates the level-1 folder and queues robot write commands. The static sThis, the last
 * constructed instance, is what the static helpers and the callbacks act on.
 */
package jp.dravador.robotteacher2;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.SerializeHelper;
import jp.dravador.robotteacher2.communication.SendLevel1Setting;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ApplyButton;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderSubProgram;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemOfflineDataBackup;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.Validatable;
import jp.dravador.robotteacher2.project.WorkdataValidatorException;

/**
 * ワーク構成対象のアイテム(ワークアイテムHOME)に対する編集を行う
 * 
 */
public abstract class BatchItemFragmentBase<T extends BatchItemInfoBase> extends FragmentBase implements View.OnClickListener {

	/**
	 * Every constructor sets this, so it always points at the most recently constructed instance.
	 * The static canSetData overload, the confirm callback and the online-edit thread all reach
	 * the fragment through it.
	 */
	private static BatchItemFragmentBase sThis = null;

	/**
	 * Class token used by onCreate to deserialize the saved working copy. The type parameter T is
	 * not available at runtime.
	 */
	private final Class<T> batchItemClass;

	/**
	 * Restored in onCreate. SUB_PROGRAM_CALL_STEP makes the screen read-only and appends the item
	 * name to the breadcrumb.
	 */
	protected App.BatchItemInfoStepType stepType = App.BatchItemInfoStepType.NORMAL_STEP;

	/**
	 * 対象となっているアイテムのパス
	 */
	protected PathList mTargetPath = new PathList();

	/**
	 * arguments用
	 */
	private static final String ARG_TARGET_PATH = "TargetPath";

	/**
	 * arguments用
	 */
	protected static final String ARG_BATCH_ITEM_INFO_STEP_TYPE = "BatchItemInfoStepType";


	/**
	 * arguments用
	 */
	private static final String ARG_BATCH_ITEM_INFO = "BatchItemInfo";

	/**
	 * arguments用
	 */
	private static final String ARG_PROGRESS_HANDLE = "ProgressHandle";

	/**
	 * The live item inside the batch tree, resolved from mTargetPath in onCreate. Edits reach it
	 * only through copyFrom on apply.
	 */
	private T mCurrentItem = null;
	/**
	 * The working copy that the widgets read and write. It is saved in onSaveInstanceState, so
	 * unapplied edits survive recreation.
	 */
	private T mTempItem = null;

	/**
	 * 画面更新中対応
	 */
	private long mProgressHandle = 0;

	protected T getmCurrentItem() {
		return mCurrentItem;
	}

	protected T getmTempItem() {
		return mTempItem;
	}

	/**
	 * Gives subclasses access to the static last-constructed instance.
	 */
	protected static BatchItemFragmentBase _sThis() {
		return sThis;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the same four keys that onCreate reads back. The temp item is stored serialized,
		// not the live item.
		super.onSaveInstanceState(outState);
		outState.putString(ARG_TARGET_PATH, mTargetPath.Selialize());
		outState.putString(ARG_BATCH_ITEM_INFO, SerializeHelper.SerializeQuietry(mTempItem));
		outState.putLong(ARG_PROGRESS_HANDLE, mProgressHandle);
		outState.putInt(ARG_BATCH_ITEM_INFO_STEP_TYPE, stepType.getType());
	}

	/**
	 * Overwrites sThis. If two instances exist, static callers act on the later one.
	 */
	public BatchItemFragmentBase(Class<T> batchItemClass) {
		sThis = this;
		this.batchItemClass = batchItemClass;
	}

	/**
	 * Passes args to FragmentBase. It also overwrites sThis.
	 */
	public BatchItemFragmentBase(Class<T> batchItemClass, Bundle args) {
		super(args);
		sThis = this;
		this.batchItemClass = batchItemClass;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * パンくずのテキストを構築する
	 * 
	 * @param pathList
	 * @return
	 */
	@Override
	protected String buildBreadcrumbText(PathList pathList) {
		// パンくず
		String pankuzu = getString(R.string.batch_pankuzu_root);
		// With an empty path the text is only the root label and App.mCurrentPath is left
		// unchanged. For example, the path [A, B] gives "root / A / B", plus " / name" for a sub
		// program call step.
		if (pathList.paths.size() > 0) {
			pankuzu += " / " + pathList.ToPathString(" / ");
			if (stepType == App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP) {
				// Relies on mCurrentItem having been resolved in onCreate before the breadcrumb is
				// built.
				pankuzu += " / " + mCurrentItem.getName();
			}
			App.mCurrentPath = pathList.ToPathString(" / ");
		}
		return pankuzu;
	}

	/**
	 * 値の表示を更新する
	 */
	@Override
	final protected void updateToView() {
		// Sets the common fields first, then calls the subclass hook, then applies the sub-program
		// lock last, so the lock overrides anything the subclass enabled.
		super.updateToView();
		if (null != mWorkStepDisableCheckBox) {
			// 無効をチェックしている場合と
			// 実行ステップ(isExecutionStep)をfalseとした場合が合致
			mWorkStepDisableCheckBox.setChecked(!mTempItem.isExecutionStep);
		}
		if (null != mNameTextView) {
			// The input filters are removed while the stored name is written, so
			// RobotInputStringFilter and the 63-character limit cannot alter it. The filters are
			// then put back.
			InputFilter[] fil = mNameTextView.getFilters();
			mNameTextView.setFilters(new InputFilter[] {});
			mNameTextView.setText(mTempItem.name);	// 名称
			mNameTextView.setFilters(fil);
		}
		if (mTempItem.hasArmType()) {
			// An adapter type of 0 is passed as false and any other value as true. This must match
			// the adapter that onCreateView built with the same getRobotArmAdapterType().
			mRobotArmNoSpinner.setSelection(App.RobotArmType.getPosition(mTempItem.nRobotArmNo, getRobotArmAdapterType() == 0 ? false : true));
		}
		// 親がサブプログラムの場合はサブプログラムのPGアームタイプ(nRobotArmNo)に従う
		if (mCurrentItem.getParent() instanceof BatchFolderSubProgram && mTempItem.hasArmType()) {
			// An item under a sub program folder follows that folder's arm number, so the spinner
			// is locked. onClick separately rejects incompatible arm numbers.
			mRobotArmNoSpinner.setEnabled(false);
		}

		// Subclass hook for the fields it owns.
		updateToView(mTempItem);	// 派生先の固有表示内容更新

		// In a sub program call step, OK and Apply are hidden, so the apply path in onClick cannot
		// be reached from this screen. protectEditInSubprogram then locks the subclass fields.
		if (stepType == App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP) {
			// サブプログラム参照の場合, 設定画面でも編集そのものはできない
			mNameTextView.setEnabled(false);
			if (mTempItem.hasArmType()) {
				mRobotArmNoSpinner.setEnabled(false);
			}
			if (null != mWorkStepDisableCheckBox) {
				mWorkStepDisableCheckBox.setEnabled(false);
			}
			mOkButton.setVisibility(View.GONE);	// OKはなくして
			mApplyButton.setVisibility(View.GONE);	// そもそも適用ボタンも不要
			protectEditInSubprogram();
		}
	}

	/**
	 * サブプログラムの場合
	 * 編集領域のうち、名前とPGアームタイプ以外を編集できないようにする
	 */
	protected void protectEditInSubprogram() {
	}

	/**
	 * 値の情報を更新する
	 */
	@Override
	final protected void updateFromView() {
		// Mirror of updateToView. onClick calls it first, so every later check sees the values
		// currently on screen.
		super.updateFromView();
		if (null != mWorkStepDisableCheckBox) {
			// 無効がチェックされた場合は, 実行ステップがfalseになるように
			mTempItem.isExecutionStep = !mWorkStepDisableCheckBox.isChecked();
		}

		if (null != mNameTextView) {
			mTempItem.name = mNameTextView.getText().toString();	// 名称
		}

		if (mTempItem.hasArmType()) {
			// The spinner items are IntStringPair. Their int is the arm number.
			mTempItem.nRobotArmNo = ((IntStringPair)mRobotArmNoSpinner.getSelectedItem()).getInt();
		}

		updateFromView(mTempItem);	// 派生先で固有の値更新
	}

	/**
	 * 作成中の処理
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses whichever bundle App.chooseFragmentBundle returns. Each key is optional, and a
		// missing key leaves the field default.
		Bundle args = App.chooseFragmentBundle(this, savedInstanceState);

		if (args != null) {

			if (args.containsKey(ARG_TARGET_PATH)) {
				mTargetPath.DeSerialize(args.getString(ARG_TARGET_PATH));
			}
			if (args.containsKey(ARG_BATCH_ITEM_INFO)) {
				mTempItem = SerializeHelper.DeSerialize(batchItemClass, args.getString(ARG_BATCH_ITEM_INFO));
			}
			if (args.containsKey(ARG_PROGRESS_HANDLE)) {
				mProgressHandle = args.getLong(ARG_PROGRESS_HANDLE);
			}
			if (args.containsKey(ARG_BATCH_ITEM_INFO_STEP_TYPE)) {
				this.stepType = App.BatchItemInfoStepType.getStepType(args.getInt(ARG_BATCH_ITEM_INFO_STEP_TYPE));
			}

		}

		// Unchecked cast. The lookup uses itemType(), so a subclass overriding it changes which
		// component is found.
		mCurrentItem = (T)App.getBatches().getRoot().getByPath(mTargetPath, itemType());

		// On a fresh start the live item is cloned. After recreation the deserialized copy keeps
		// its edits, and actionToRestoredItemInfo lets the subclass re-attach anything it needs.
		if (mTempItem == null) {
			mTempItem = (T)(mCurrentItem.cloneBatch());
		}
		else {
			actionToRestoredItemInfo(mTempItem);
		}
	}

	/**
	 * 再作成された編集データに対する操作の設定
	 * @param tempItem
	 */
	protected void actionToRestoredItemInfo(T tempItem) {
	}

	/**
	 * アイテム種別の取得
	 * @return
	 */
	protected App.CompType itemType() {
		// Used both for the lookup by path and for the duplicate-name lookup in itemRenameCheck.
		return App.CompType.ITEMS;
	}

	/**
	 * 作成時の処理
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The widgets are looked up in the view built by FragmentBase. Those that might be absent
		// are null-checked later.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// OKボタン
		mOkButton = (Button) rootView.findViewById(R.id.batchitem_OkButton);
		// 適用ボタン
		mApplyButton = (Button) rootView.findViewById(R.id.batchitem_ApplyButton);

		// The disable area is optional. The checkbox and its label are bound only when it exists,
		// and later code tests them for null.
		mWorkStepDisableSettingView = rootView.findViewById(R.id.work_step_disable_setting_view);

		if (null != mWorkStepDisableSettingView) {
			// ステップ無効チェックボックス
			mWorkStepDisableCheckBox = (CheckBox) rootView.findViewById(R.id.step_disable_check);
			// 表示文字列
			mWorkStepDisabledText = (TextView) rootView.findViewById(R.id.step_disable_text);
		}

		// 名称
		mNameTextView = (TextView) rootView.findViewById(R.id.batchitem_name);
		// ロボットアーム番号
		if (mTempItem.hasArmType()) {
			// Bound only for items with an arm type. Every later use of the spinner is guarded by
			// the same hasArmType test.
			mRobotArmNoSpinner = (Spinner)rootView.findViewById(R.id.batchitem_robotArmNo);
		}

		// Names are limited to 63 characters and pass through RobotInputStringFilter.
		InputFilter[] fil = { new RobotInputStringFilter(), new InputFilter.LengthFilter(63) };
		if (mNameTextView != null) {
			mNameTextView.setFilters(fil);
		}

		// Both buttons share onClick, which tells them apart by view id.
		mOkButton.setOnClickListener(this);
		mApplyButton.setOnClickListener(this);

		if (null != mWorkStepDisableSettingView) {
			// ステップ無効チェックボックス
			mWorkStepDisableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes to the working copy immediately, with the flag inverted: checked
					// (disabled) means isExecutionStep is false.
					mTempItem.isExecutionStep = !isChecked;	// 無効であれば, 非実行ステップ(isExecutionStep=false)になるように
					onWorkStepDisableCheckChanged(isChecked);	// 派生先にも通知
					// 追加文言は状態に応じて表示/非表示
					mWorkStepDisabledText.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
				}
			});
		}

		if (mTempItem.hasArmType()) {
			// Same adapter type as the getPosition call in updateToView.
			mRobotArmNoSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), getRobotArmAdapterType()));
			mRobotArmNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The two-argument hook sees the old value before the field changes; the
					// one-argument hook runs after. For example, going from 1 to 2 calls
					// onArmNoChanged(1, 2), sets the field to 2, then calls onArmNoChanged(2).
					int newArmNo = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
					onArmNoChanged(mTempItem.nRobotArmNo, newArmNo);	// 変更前/変更後を通知
					mTempItem.nRobotArmNo = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
					onArmNoChanged(newArmNo);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		// Runs after the base widgets and listeners exist, but before the initial checkbox state
		// is applied.
		initViewAfterBatchItemFragmentBase(rootView);

		// If this changes the checked state, the listener above fires. That rewrites
		// isExecutionStep to the same value and notifies the subclass.
		if (null != mWorkStepDisableCheckBox) {
			// 無効をチェックしている場合と
			// 実行ステップ(isExecutionStep)をfalseとした場合が合致
			mWorkStepDisableCheckBox.setChecked(!mTempItem.isExecutionStep);
		}
		if (null != mWorkStepDisabledText) {
			// The extra label is visible only when the step is disabled.
			mWorkStepDisabledText.setVisibility((mTempItem.isExecutionStep ? View.INVISIBLE :View.VISIBLE));
		}

		return rootView;
	}

	/**
	 * BatchItemFragmentBase初期化後のView初期化
	 *
	 * @param rootView
	 */
	protected void initViewAfterBatchItemFragmentBase(View rootView) {
	}

	/**
	 * サブクラス固有の操作；
	 * ロボットアーム選択アダプタの種別
	 * @return
	 */
	protected int getRobotArmAdapterType() {
		// Default adapter type 0. updateToView maps it to false for getPosition.
		return 0;
	}

	/**
	 * サブクラス固有の操作；
	 * SpinnerからArm種別が選択された
	 * @param oldArmNo
	 * @param newArmNo
	 */
	protected void onArmNoChanged(int oldArmNo, int newArmNo) {
	}

	/**
	 * サブクラス固有の操作；
	 * SpinnerからArm種別が選択された
	 * @param newArmNo
	 */
	protected abstract void onArmNoChanged(int newArmNo);

	/**
	 * サブクラス固有の操作；
	 * 一時データの内容を画面に表示する
	 */
	protected abstract void updateToView(T tempItem);

	/**
	 * サブクラス固有の操作；
	 * 画面の内容を一時データに取り込む
	 */
	protected abstract void updateFromView(T tempItem);

	/**
	 * サブクラス固有の操作；
	 * 一時データが設定可能かを調べる
	 * @return null か空文字列なら設定可能、それ以外はエラーメッセージ
	 */
	protected abstract String canSetData(T tempItem);

	/**
	 * サブクラス固有の操作；
	 * WorkStep無効の有効状態が変化した
	 */
	protected void onWorkStepDisableCheckChanged(boolean bChecked) {
	}

	/**
	 * 各種ボタン押下処理
	 */
	@Override
	public void onClick(View view) {
		// ログに記載
		App.Diagnostics.addLog(false, true, false, 0, getClass().getSimpleName() + "/Click/" + this.getResources().getResourceEntryName(view.getId()));
		// 入力ソフトウェアキーボードを非表示
		App.hideSoftKeyboard(getActivity().getApplication(), view);

		// Pulls the screen values into mTempItem before any validation.
		updateFromView();

		switch (view.getId()) {
		// OK
		case R.id.batchitem_OkButton:
		case R.id.batchitem_ApplyButton: {

			// OKかアプライか(閉じないのはアプライ)
			boolean pageLeave = false;
			// OK leaves the page after a successful apply. Apply stays on it.
			if (view.getId() == R.id.batchitem_OkButton) pageLeave = true;


			String errMsg;
			// A null or empty message means the data is acceptable. Any other text is shown and
			// the click ends.
			if (null != (errMsg = canSetData(mTempItem)) && errMsg.length() > 0) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply, errMsg);
				break;
			}
			// Rejects an arm number that App.RobotArmType.canSetArmType refuses for the parent sub
			// program's arm number.
			if (mCurrentItem.hasArmType() && mCurrentItem.getParent() instanceof BatchFolderSubProgram
				&& !App.RobotArmType.canSetArmType(mTempItem.nRobotArmNo, ((BatchFolderSubProgram)mCurrentItem.getParent()).nRobotArmNo)) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply, getString(R.string.msg_alert_mismatch_arm_type_in_subprogram));
				break;
			}

			// With nothing changed, no confirmation is shown. OK still goes back and Apply does
			// nothing.
			if (mCurrentItem.isChanged(mTempItem) == false) {
				// 変更なしの場合
				if (pageLeave)
					App.BackPageStack(getActivity());
				break;
			}

			// The name is trimmed and written back, with the filters off, so the field shows
			// exactly the name that will be checked and saved.
			mTempItem.nameTrim();

			if (mNameTextView != null) {
				InputFilter[] fil = mNameTextView.getFilters();
				mNameTextView.setFilters(new InputFilter[] {});
				mNameTextView.setText(mTempItem.name);	// 名称
				mNameTextView.setFilters(fil);
			}
			// 名前が使用可能かチェック
			if (itemRenameCheck(mTempItem.name)) {
				// 各コントロールの値から登録オブジェクトの値を設定
				settingdCompleteWithAleart(pageLeave);
			}
		}
		break;

		default:
			break;

		}// End of Switch

	}

	/**
	 * 名前が正しいかチェックする
	 * @param name
	 * @return
	 */
	private boolean itemRenameCheck(String name) {

		// Returns false with a message for a blank name, or for a name used by a different
		// component of itemType() under the same parent. Keeping the item's own name, for example
		// "A" to "A", finds the item itself and passes.
		boolean result = false;

		// 空か?
		if(name.trim().isEmpty() == true) {
			AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply, getString(R.string.msg_alert_failed_to_rename_empty_name));
		}
		else {
			// 同じ親フォルダ内に同名のアイテムが存在するか確認する
			// (自分自身と同じ名前ならOK)、
			BatchComponent existComp = mCurrentItem.getParent().getByName(name, itemType());
			if(existComp == null || existComp == mCurrentItem) {
				result = true;
			}
			else {
				// リネーム先の名前は既に使用されています。
				AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply, getString(R.string.msg_alert_failed_to_rename_dupulicated_name));
			}
		}

		return result;
	}

	/**
	 * 設定データの妥当性を確認します。
	 * @param validatableObjects
	 * @return
	 *    null : 設定データに問題なし
	 *    null以外 : 設定されたデータ(インスタンス)に問題あり。エラーメッセージを返す
	 */
	protected static String canSetData(Validatable ... validatableObjects) {
		// Generic error text taken through sThis, so an instance must already have been
		// constructed.
		return BatchItemFragmentBase.canSetData(sThis.getString(R.string.msg_alert_setting_value_error), validatableObjects);
	}

	/**
	 * 設定データの妥当性を確認します。
	 * @param validatableObjects
	 * @return
	 *    null : 設定データに問題なし
	 *    null以外 : 設定されたデータ(インスタンス)に問題あり。エラーメッセージを返す
	 */
	protected static String canSetData(String customMessage, Validatable ... validatableObjects) {
		// Checks the objects in order and the first failure wins. An ApplyButton.Validatable whose
		// isValidatable() is false is skipped, and a WithMessage object supplies its own text. No
		// arguments, or all valid, returns null.
		for(Validatable validatableObject : validatableObjects) {
			if((validatableObject instanceof ApplyButton.Validatable) && ! ((ApplyButton.Validatable)validatableObject).isValidatable()) continue;
			if( ! validatableObject.valid()) {
				if(validatableObject instanceof Validatable.WithMessage) {
					customMessage = ((Validatable.WithMessage)validatableObject).message();
				}
				return customMessage;
			}
		}
		return null;
	}

	/**
	 * 登録してもよいかを確認するメッセージを表示し、各種設定を反映後に選択したデータの処理を行う
	 * @param pageLeave ページから離れることを行うか
	 */
	public void settingdCompleteWithAleart(final boolean pageLeave){
		// Buttons stay disabled while the confirmation is open. Both the OK and cancel callbacks
		// set the flag back to true.
		App.mButtonEnableFlag = false;	// 問い合わせのアラート表示中のキャンセル/OKを無効にする

		AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply, getConfirmMsgBeforeOK(), true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {

					@Override
					public boolean onClick(AlertHelperDialogData alertHelperDialogData) {
						App.mButtonEnableFlag = true;	// キャンセルもしくはOKが押されたので再有効化
						// Goes through sThis rather than this.
						sThis.apllySetting(pageLeave);
						return true;
					}
				},
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData alertHelperDialogData) {
						App.mButtonEnableFlag = true;	// キャンセルもしくはOKが押されたので再有効化
						return true;
					}
				});
	}

	/**
	 * 画面情報からコマンドを生成して、ロボットに送信する
	 * 　→ サブクラスではさらにサブクラス独自のコマンドを返却できるようにしている
	 *
	 */
	public void createOnlineEditCmdsAndSend(final boolean pageLeave){

		// Snapshot of the live item, restored if validation fails.
		final BatchItemInfoBase tempBackup = (BatchItemInfoBase) mCurrentItem.cloneBatch();

		// The live item is changed before validation because the checks run on the level-1 folder
		// that contains it.
		mCurrentItem.copyFrom(mTempItem);	// 編集内容を編集対象データに反映
		mTargetPath = mCurrentItem.getPath();

		final BatchFolderLevel1 folderLevel1 = (BatchFolderLevel1)getmCurrentItem().getLevel1Folder();
		// Relation info is refreshed after the copy, and again after any restore.
		folderLevel1.updateRelationInfo();

		App.mButtonEnableFlag = false;	// 各種ボタンを押下できないようにしておく
		// ロボットのデータ確認中のダイアログ
		startProgressDialog(R.string.online_edit_mode_on, R.string.msg_alert_check_batches_before_download);

		// Waits and validation run off the main thread. Results return through Handler posts to
		// the main looper.
		Thread checkThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Progressが表示されるまで10msごとにループして、300回(約3秒)でループ脱出
				for (int i = 0; i < 300; i++) {
					try {
						Thread.sleep(10);
						if (AlertHelper.isProgressShowing(mProgressHandle)) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Reaches checkOnlineEditData through sThis.
				if (sThis.checkOnlineEditData(folderLevel1)) {
					// 編集対象データを変更済みデータとして
					App.getBatches().setChanged(mCurrentItem);

					// ProgressDialogが操作可能になるまで10msごとに待機
					while(!AlertHelper.canOperateProgressFragment(mProgressHandle)) {
						// This wait has no upper bound. It loops until the progress fragment
						// reports it can be operated, and only then closes it.
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 一応ここまですべて完了したらプログレスは閉じる
					sThis.closeProgressDialog();
					// 親クラス・子クラスでの処理
					Handler handler = new Handler(Looper.getMainLooper());
					// Posted to the main looper, so subclass handling of the result runs on the UI
					// thread.
					handler.post(new Runnable() {@Override public void run() {sThis.onResultCheckEditData(true); }
					});

					// closeProgressDialog re-enabled the buttons, so they are disabled again for
					// the sending phase.
					App.mButtonEnableFlag = false;	// まだ更新を行っているので、各種ボタンを押下できないようにしておく
					// ロボットmcdファイルの再構成中のダイアログ
					sThis.startProgressDialog(R.string.online_edit_mode_on, R.string.msg_alert_online_edit_sending_cmds);

					// Progressが表示されるまで10msごとにループして、300回(約3秒)でループ脱出
					for (int i = 0; i < 300; i++) {
						// After this second bounded wait, the folder's offline data is saved and
						// deleted and the subclass commands are queued. This method does not close
						// the second dialog.
						try {
							Thread.sleep(10);
							if (AlertHelper.isProgressShowing(sThis.mProgressHandle)) {
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 更新前のオフラインデータを保存してから削除
					BatchItemOfflineDataBackup.saveAndDelete(folderLevel1);
					// ロボットのオンライン編集開始・オンライン編集進行中に関してはサブクラスを介して仮想メソッドで委譲する。
					sThis.sendOnlineEditCmds(sThis.createOnlineEditCmds(), pageLeave);
				}
				else {
					// 編集対象データを元に戻す
					mCurrentItem.copyFrom(tempBackup);
					// Puts the live item and path back to the snapshot and recomputes relation
					// info.
					mTargetPath = mCurrentItem.getPath();
					folderLevel1.updateRelationInfo();

					// ProgressDialogが操作可能になるまで10msごとに待機
					while(!AlertHelper.canOperateProgressFragment(mProgressHandle)) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 保存に失敗したので、プログレスを閉じる
					sThis.closeProgressDialog();
					// 親クラス・子クラスでの処理
					Handler handler = new Handler(Looper.getMainLooper());
					// Reports failure to subclasses on the UI thread after the dialog is closed.
					handler.post(new Runnable() {@Override public void run() { sThis.onResultCheckEditData(false); }
					});
				}
			}
		});

		// Returns at once. The outcome arrives later through onResultCheckEditData.
		checkThread.start();	// スレッドをキック
	}

	/**
	 * 編集対象データの検査後、サブクラスで拡張・固有の処理を実行する
	 * @param newValueCheckResult
	 */
	protected void onResultCheckEditData(final boolean newValueCheckResult) {
	}

	/**
	 * サブクラス固有の確認メッセージを取得する
	 * @return
	 */
	protected String getConfirmMsgBeforeOK() {
		// Default confirmation text. Subclasses may replace it.
		return getString(R.string.msg_alert_confirm_apply_setting);
	}

	/**
	 * 継承先固有のOnlineEditのためのコマンドを生成する
	 * @return
	 */
	protected List<WriteCmdBase> createOnlineEditCmds(){
		// sendOnlineEditCmds calls add on this result, so a subclass that reaches online editing
		// has to return a modifiable list.
		return null;	// 共通処理は存在しないので、nullを返却（継承先で独自に処理実装）
	}

	/**
	 * オンライン編集の開始～終了までのコマンドを発行する
	 * 単に詰め合わせて処理待ち行列へPush
	 * @param cmds	: 継承先で生成したオンライン編集コマンド
	 * @param pageLeave
	 */
	protected void sendOnlineEditCmds(List<WriteCmdBase> cmds, boolean pageLeave){
		// ロボット通信トランザクション開始
		SendLevel1Setting startCmd = new SendLevel1Setting(10040L);
		// The start command reports folder name, counts from getSizeOfEachTypeProgram(1) and (-1),
		// and the modified date of the item's level-1 folder.
		startCmd.setPublishCompleteEvent();
		startCmd.setReconnectWhenPacketError();
		startCmd.folderName = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).name;
		startCmd.programCount = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).getSizeOfEachTypeProgram(1);
		startCmd.lastModified = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).getModifiedDate();
		startCmd.subProgramCount = ((BatchFolderLevel1)getmCurrentItem().getLevel1Folder()).getSizeOfEachTypeProgram(-1);

		// ロボット通信トランザクション終了
		TransactionEndCmd endCmd = new TransactionEndCmd(10040L);
		// The page-leave flag travels with the end command instead of being acted on here.
		endCmd.backPage = pageLeave;
		endCmd.setPublishCompleteEvent();

		// コマンドのPush
		cmds.add(startCmd);
		cmds.add(endCmd);
		for (WriteCmdBase cmd : cmds) {
			App.getCommManager().pushWriteRequest(cmd);
		}
	}

	/**
	 * 設定内容を編集対象データに反映する(オンライン編集中はコマンドを送信する)
	 * @param pageLeave
	 */
	public void apllySetting(boolean pageLeave){

		// Offline mode: copy into the live item, mark it changed, and optionally go back. No robot
		// communication happens.
		if (!App.onlineEditState.isStateOn()) {
			// オンライン中でなければ編集対象データに設定して終了
			mCurrentItem.copyFrom(mTempItem);
			App.getBatches().setChanged(mCurrentItem);	// データ変更済みとして設定
			// Recomputed because a rename changes the item's path.
			mTargetPath = mCurrentItem.getPath();

			if (pageLeave) {
				App.BackPageStack(getActivity());
			}
		} else {
			// ロボットコントローラーの状態を確認して、オンライン編集可能か確認
			if (App.canRobotModeOnlineEdit()) {
				// 画面情報からコマンドを生成して、ロボットに送信する
				createOnlineEditCmdsAndSend(pageLeave);
			} else {
				// オンライン編集のエラーダイアログ表示
				AlertHelper.showMessageBox(getFragmentManager(), R.string.online_edit_mode_on, getString(R.string.msg_alert_online_edit_error_robot_mode_state));
			}
		}


	}

	/**
	 * ロボット情報データ送信前に、ロボット内部データを整合性チェックを行う
	 * @return
	 */
	private boolean checkOnlineEditData(BatchFolderLevel1 level1) {
		// Runs the folder validations in a fixed order. The first WorkdataValidatorException stops
		// them, shows its message and returns false. The slave-operation check runs only after all
		// of them pass.
		boolean result = false;
		try{

			level1.validateIndividualStep();

			level1.validateMoveStep();

			level1.validateBranchLabel();

			level1.updatePositionsVariableNameList();

			level1.validatePgArgumentData(level1.makePositionVariableName());

			level1.validateConveyorSync();

			// The hand check runs only when option f0001 is set.
			if (App.getSetting().getSetting().switchFunctionOptions.f0001) {
			    level1.isExistSettingHandCollection();
			}

			level1.validateSubProgram();

			level1.validateRegisteredTeaching();

			level1.validateFrameCoordinate();

			level1.validateWorkpiece();

			level1.validateMasterMeasure();

			level1.validateMasterPedestal();

			// The two conveyor-vision checks run only when getVisionMaker() returns 2.
			if(App.getCommManager().getVisionMaker() == 2){
				level1.validateKeyenceConveyorVisionMeasureStep();
				level1.validateKeyenceConveyorVisionSyncArm();
			}
		}catch(WorkdataValidatorException ex){
			// Message is the error text, then on the next line the work label and the failing
			// item's path.
			String msg = String.format("%s\n%s:%s",
					sThis.getString(ex.getErrorCode().getMsgId()),sThis.getString(R.string.batch_work_name),
					ex.getPathList().ToPathString(" / "));
			AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.online_edit_mode_on, msg);

			return result;
		}

		// Used only for checkSlaveIncludeOperation. The inner CurrentBatchInfo receives the result
		// id and the operation name.
		RobotDownloadFragment dlFragment = new RobotDownloadFragment(false);
		RobotDownloadFragment.CurrentBatchInfo info = dlFragment .new CurrentBatchInfo();
		// スレーブ側に含まれる動作が存在するか確認する
		if (dlFragment.checkSlaveIncludeOperation(level1, info) == true) {
			String msg;
			String fmt = getString(info.checkResult.getId());
			String operationName = info.sOperationName;
			msg = fmt + operationName;
			AlertHelper.showMessageBox(getFragmentManager(), R.string.online_edit_mode_on, msg);
		}
		else {
			result = true;
		}

		return result;
	}

	/**
	 * 画面更新中のダイアログを閉じる
	 */
	protected void closeProgressDialog() {
		// Buttons are re-enabled even when no dialog is found. The handle is reset to 0 only after
		// a dismiss.
		App.mButtonEnableFlag = true;	// 編集系ボタンの有効化を再開
		DialogFragment dialogFragment = AlertHelper.getProgressFragment(mProgressHandle);
		if (null != dialogFragment) {
			dialogFragment.dismiss();
			mProgressHandle = 0;
		}
	}

	/**
	 * 画面更新中のダイアログを開く
	 * @param resTitle - ダイアログのタイトル文字列ID
	 * @param resMsg - ダイアログのメッセージ文字列ID
	 */
	protected void startProgressDialog(int resTitle, int resMsg) {
		// The handle is what the waits and closeProgressDialog use to find this dialog.
		mProgressHandle = AlertHelper.showProgressDialog(getFragmentManager(), resTitle, getString(resMsg), 0, 0);
	}

	/**
	 * 画面更新中のダイアログのハンドルを取得する
	 * @return
	 */
	protected long getmProgressHandle() {
		return mProgressHandle;
	}

	/**
	 * Bound in onCreateView. Both buttons are hidden for sub program call steps.
	 */
	private Button mOkButton = null;					// OKボタン
	private Button mApplyButton = null;				// 適用ボタン

	/**
	 * Protected so subclasses can read or lock it. It may be null if the layout has no name field.
	 */
	protected TextView mNameTextView = null;			// 名称

	protected Spinner mRobotArmNoSpinner = null;

	/**
	 * Optional area. When it is absent, the checkbox and its label remain null.
	 */
	private View mWorkStepDisableSettingView = null;					// ステップ無効設定表示エリア
	private CheckBox mWorkStepDisableCheckBox = null;	// ステップ無効チェックボックス
	private TextView mWorkStepDisabledText = null;		// 表示文字列

	/**
	 * ステップ無効設定表示エリアの表示/非表示設定
	 * @param bVisible : true: 表示
	 */
	public void setWorkStepDisableSettingViewVisiblity(boolean bVisible) {
		// GONE also removes the area from the layout. Nothing happens if the layout has none.
		if (null != mWorkStepDisableSettingView) {
			mWorkStepDisableSettingView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		}
	}


	/**
	 * ワークアイテム編集画面への遷移用ユーティリティ
	 * @param <T>
	 *
	 */
	public static class BatchItemFragmentUtilBase<T extends BatchItemFragmentBase> extends FragmentUtilBase<T> {

		/**
		 * Package-private; subclasses in this package pass their fragment class.
		 */
		BatchItemFragmentUtilBase(Class<T> clz) {
			super(clz);
		}

		/**
		 * 対象アイテムのパスをargumentsに格納したBundleを作成する
		 * @param path
		 * @return
		 */
		@Override
		protected Bundle createBundleFor(PathList path, Object... param) {
			// Adds the target path under the same key that onCreate reads.
			Bundle bundle = super.createBundleFor(path, param);
			bundle.putString(ARG_TARGET_PATH, path.Selialize());
			return bundle;
		}
	}


}
