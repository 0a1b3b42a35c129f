/*
 * Edits one conveyor-wait batch step: initView binds the conveyor and target-work spinners, the
 * range and timeout fields and the optional force-release signal input, while updateToView and
 * updateFromView move values between these widgets and a BatchItemInfo_WaitConveyor. canSetData
 * checks the edited values, and createOnlineEditCmds sends them as a SendBatchWaitConveyor with
 * transaction id 10040. onCompleteWriteCmd watches for that same id to close the progress dialog
 * and possibly go back a page. The IO name list loaded in onCreate feeds both the signal-name
 * label and the IO selection dialog. The command listener lives from onStart to onStop, and the
 * scroll listener from onResume to onPause.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.ListDialogHelper;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchWaitConveyor;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ApplyButton;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import jp.dravador.robotteacher2.project.BatchItemInfo_WaitConveyor;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.Validatable;

/**
 ＜日本語＞
 要素画面「コンベア待機」に対応したフラグメントクラス。
 コンベア連動情報データの編集を行う。<br>
 ＜English＞
 Fragment class corresponding to element screen "Conveyor wait".
 Edit conveyor interlocking information data.
 */
public class BatchItemFragment_WaitConveyor
extends BatchItemFragmentBase<BatchItemInfo_WaitConveyor> implements RobotCommManager.RobotCommCmdCallback {

	/**
	 ＜日本語＞
	 ベースクラスで定義された実体を上書きする(ユーティリティ)。<br>
	 ＜English＞
	 Overwrite the entity defined by the parent class (utility)
	 */
	public final static FragmentBase.FragmentUtilBase<BatchItemFragment_WaitConveyor> UTIL =
			new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_WaitConveyor>(
					BatchItemFragment_WaitConveyor.class) {
				@Override
				protected Bundle createBundleFor(PathList path, Object... args) {
					// args[0] must be an Integer step type and args[1] a PathList, or the casts
					// throw; any argument not passed is simply left out of the bundle.
					Bundle bundle = super.createBundleFor(path);
					if (args.length >= 1)
						bundle.putInt("BatchItemInfoStepType", (Integer)args[0]);
					if (args.length >= 2)
						bundle.putString("FragmentPath", ((PathList)args[1]).Selialize());
					return bundle;
				}
	};
	static {
		// Registers the utility when the class is first loaded, so it is available before any
		// instance exists.
		UTIL.register();
	}

	
	/**
	 * 以下の定義を行うことを保証するコンストラクタ。<br>
	 * <ul>
	 *   <li>親クラス側で持つ情報データの型を入れる</li>
	 * </ul>
	 */
	public BatchItemFragment_WaitConveyor() {
		// Tells the base class which info type this screen edits.
		super(BatchItemInfo_WaitConveyor.class);
	}
	@SuppressLint("ValidFragment")
	public BatchItemFragment_WaitConveyor(Bundle bundle) {
		// The bundle-taking constructor is why the lint check for fragment constructors is
		// suppressed above.
		super(BatchItemInfo_WaitConveyor.class, bundle);
	}
	
	/**
	 * ＜日本語＞
	 * 継承先のフラグメントの"Simple"クラス名を応答する。
	 * ＜English＞
	 * Respond to the "Simple" class name of the inherited fragment
	 * @return  継承先のフラグメントの"Simple"クラス名<br>
	 *          -<br>
	 *          The "Simple" class name of the inherited fragment
	 */
	public static String getMultiStackClassName() {
		// Both the static and instance lookups return the same UTIL constant, so the multi-stack
		// key stays identical either way.
		return UTIL.MULTISTACK_CLASSNAME;
	}
	@Override
	public String onGetFragmentClassName() {
		return getMultiStackClassName();
	}
	
	/** コンベア番号選択肢 / Conveyor[No.].Servo No. List */
	private Spinner mConveyorNoSpinner;
	
	/** コンベア受け取り対象ワーク選択肢 / Conveyor receive target work list */
	private Spinner mTargetWorkSpinner;
	
	/** コンベア連動範囲「始め」座標値 / Conveyor signaling range "Start" */
	private ExValueEditText mRangeFromEdit;
	
	/** コンベア連動範囲「終わり」座標値 / Conveyor synchronizing range "end" */
	private ExValueEditText mRangeToEdit;
	
	/** コンベア連動範囲 座標値の始めと終わりの上下反転検出用 / Detection of conveyor interlocking range Coordinates upper and lower inversion detection of symbol start and end */
	private ApplyButton.UpSideDownValidater mConveyorRangeOfMovementChecker;
	
	/** コンベア連動待機タイムアウト値 / Conveyor linked standby timeout value */
	private ExValueEditText mTimeoutEdit;

	/** 信号OFF待ちを使用するか（連動解除信号号機使用）選択肢 / Choice whether to use signal off wait (use interlock release signal machine) */
	private Switch mForceReleaseSignalSwitch;

	/** 連動解除信号号機設定値 / Force Release Signal Number edit */
	private ExValueEditText mForceReleaseSignalEdit;

	/** スクロール変化の監視リスナ / Monitoring listener of scroll change */
	private ViewTreeObserver.OnScrollChangedListener mScrollListener = null;

	/**
	 * Opens the list of named IO signals; its click is routed through onClick.
	 */
	private Button mIoNumberButton = null;
	/**
	 * Shows the IO name that matches the number typed into the force-release field.
	 */
	private TextView mIONumberText = null;

	/**
	 * Level-1 folder of the edited item; the IO name list is read from it.
	 */
	private BatchFolderLevel1 mLevel1Parent = null;

	/** IO名称設定Step情報一覧 */
	private ArrayList<BatchItemInfo_SettingIoName> mIoNameList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast throws if the item's level-1 folder is not a BatchFolderLevel1.
		mLevel1Parent = (BatchFolderLevel1)getmCurrentItem().getLevel1Folder();
		mIoNameList = mLevel1Parent.getIoNameList();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	
	/**
	 * UIのレイアウトIDを応答する。
	 */
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_batch_waitconveyor;
	}

	/**
	 * ＜日本語＞
	 * UIパーツの取得とリスナー類の設定を行う。
	 * ＜English＞
	 * Find the UI parts and set up their listeners.
	 */
	@Override
	protected void initView(View root) {
		// ＜日本語＞IDからUIパーツを見つける / English Find UI parts from ID
		mConveyorNoSpinner = root.findViewById(R.id.waitconveyor_conveyorNo);
		mTargetWorkSpinner = root.findViewById(R.id.waitconveyor_target_work);
		mRangeFromEdit = root.findViewById(R.id.waitconveyor_range_of_movement_from_edit);
		mRangeToEdit = root.findViewById(R.id.waitconveyor_range_of_movement_to_edit);
		mTimeoutEdit = root.findViewById(R.id.waitconveyor_timeout_edit);
		mForceReleaseSignalSwitch = root.findViewById(R.id.force_release_switch);
		mForceReleaseSignalEdit = root.findViewById(R.id.force_release_edit);


		// ＜日本語＞テキストボックス・エレメント間の大小判定を可能にする
		mConveyorRangeOfMovementChecker = new ApplyButton.UpSideDownValidater(mRangeFromEdit, mRangeToEdit);


		//IO番号ボタン
		mIoNumberButton = root.findViewById(R.id.setting_io_num_button);

		mIONumberText = root.findViewById(R.id.setting_io_num_name);

		mIoNumberButton.setOnClickListener(this);

		// Flags the force-release number when it falls in the input or output system range; 0
		// never gets an error, because 0 means the feature is off.
		TextWatcher numFormat = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The value is parsed from the field itself, not from the CharSequence argument.
				int no = StringHelper.intOf(mForceReleaseSignalEdit);
				if (no == 0 || (!CommConstants.SignalNumber.isOutputSystemRange(no) && !CommConstants.SignalNumber.isInputSystemRange(no))) {
					mForceReleaseSignalEdit.setError(null);
				} else {
					mForceReleaseSignalEdit.setError(getString(R.string.msg_alert_can_not_use_system_range));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		// Two watchers are attached, and both run on every edit: this one sets the range error,
		// the next one refreshes the name label.
		mForceReleaseSignalEdit.addTextChangedListener(numFormat);

		// ＜日本語＞入力された信号番号に対応するIO名称を表示する
		mForceReleaseSignalEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Matching uses an exact string comparison with item.name, so text such as "05"
				// does not match a name "5"; with no match, the label is set to null and shown
				// empty.
				String ioName = null;
				String no = s.toString();
				for (BatchItemInfo_SettingIoName item : mIoNameList) {
					if (item.name.equals(no)) {
						ioName = item.ioName;
						break;
					}
				}
				mIONumberText.setText(ioName);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// ＜日本語＞動的なスピナー選択肢の設定 / English Dynamic spinner choice settings
		mConveyorNoSpinner.setAdapter(CommConstants.ConveyorNo.createArrayAdapter(getActivity(), 0));
		mConveyorNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner holds IntStringPair entries, and the handler receives their int
				// code, not the position.
				int type = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
				onConveyorNoChanged(type);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// ＜日本語＞静的なスピナー選択肢の設定 / English Static spinner choice settings
		mTargetWorkSpinner.setAdapter(CommConstants.ConveyorTargetWork.createArrayAdapter(getActivity(), 0));
		mTargetWorkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int targetWork = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
				onConveyorTargetWorkChanged(targetWork);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// ＜日本語＞信号OFF待ちの設定
		mForceReleaseSignalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The edit, the IO button and the name label are always shown or hidden together.
				mForceReleaseSignalEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				mIoNumberButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				mIONumberText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		final int SIGNAL_NO_LIMITTED_LOW = 1;
		// Upper limit is 2000 plus the internal signal maximum, capped at 999; e.g. a maximum of
		// 512 gives 2512, and 1500 gives 2999.
		final int SIGNAL_NO_LIMITTED_HIGH = Math.min(App.getCommManager().getInternalSignalMax(), 999) + 2000;
		// setRange takes the high limit first and the low limit second.
		mForceReleaseSignalEdit.setRange(SIGNAL_NO_LIMITTED_HIGH, SIGNAL_NO_LIMITTED_LOW);

		// Starts hidden; updateToView's setChecked(true) for a nonzero signal fires the switch
		// listener, which shows these views.
		mForceReleaseSignalEdit.setVisibility(View.GONE);
		mIoNumberButton.setVisibility(View.GONE);
		mIONumberText.setVisibility(View.GONE);
	}
	
	/**
	 * ＜日本語＞
	 * コンベアNoが変更されたときの処理。
	 * @param conveyorNo 変更後のConveyorConnectInfoのコンベア号機, ConveyorConnectInfo.conveyorNo
	 * ＜English＞
	 * Processing when the conveyor No. is changed.
	 * @param conveyorNo The conveyor No. of ConveyorConnectInfo.conveyorNo after the change
	 */
	private void onConveyorNoChanged(final int conveyorNo) {
		// ＜日本語＞特に連携する処理なし

	}
	
	/**
	 * ＜日本語＞
	 * 受け取り対象ワークが変更されたときの処理。
	 * @param conveyorTargetWork 変更後のConveyorConnectInfoの受け取り対象ワーク, ConveyorConnectInfo.targetWork
	 * ＜English＞
	 * Processing when the receiving target work is changed.
	 * @param conveyorTargetWork Receive work of ConveyorConnectInfo.targetWork after change
	 */
	private void onConveyorTargetWorkChanged(final int conveyorTargetWork) {
		// ＜日本語＞特に連携する処理なし

	}
	
	/**
	 * ＜日本語＞
	 * アーム番号が変更されたときの処理。何もしない。<br>
	 * @param armNo 変更後のアーム番号
	 * ＜English＞
	 * Processing when the arm number is changed. Does nothing.<br>
	 * @param armNo Arm number after change
	 */
	@Override
	protected void onArmNoChanged(final int armNo) {}


	@Override
	protected void updateToView(final BatchItemInfo_WaitConveyor tempItem) {

		// ＜日本語＞バックアップから戻した値をViewに設定 / English Set value returned from backup to View
		mConveyorNoSpinner.setSelection(
				((IntStringPairArrayAdapter)mConveyorNoSpinner.getAdapter()).getPosition(tempItem.conveyorNo));
		mTargetWorkSpinner.setSelection(
				((IntStringPairArrayAdapter)mTargetWorkSpinner.getAdapter()).getPosition(tempItem.targetWork));
		// The "from" field holds upperSideRange and the "to" field holds lowerSideRange; the
		// UpSideDownValidater built in initView compares these two fields.
		mRangeFromEdit.setText(String.valueOf(tempItem.upperSideRange));
		mRangeToEdit.setText(String.valueOf(tempItem.lowerSideRange));
		mTimeoutEdit.setText(String.valueOf(tempItem.timeout));
		mForceReleaseSignalSwitch.setChecked(tempItem.forceReleaseSignal != 0);
		// The number is written even when it is 0, so the hidden field then shows "0".
		mForceReleaseSignalEdit.setText(String.valueOf(tempItem.forceReleaseSignal));

	}

	/** {@inheritDoc} */
	@Override
	protected void protectEditInSubprogram() {
		// Every input, including the IO selection button, is disabled, so nothing on this screen
		// can change the step.
		mConveyorNoSpinner.setEnabled(false);
		mTargetWorkSpinner.setEnabled(false);
		mRangeFromEdit.setEnabled(false);
		mRangeToEdit.setEnabled(false);
		mTimeoutEdit.setEnabled(false);
		mForceReleaseSignalSwitch.setEnabled(false);
		mForceReleaseSignalEdit.setEnabled(false);
		mIoNumberButton.setEnabled(false);
	}

	@Override
	protected void updateFromView(final BatchItemInfo_WaitConveyor tempItem) {

		// ＜日本語＞Viewの設定値をバックアップに採取 / English Reproduce View settings to backup
		tempItem.conveyorNo = ((IntStringPair)mConveyorNoSpinner.getSelectedItem()).getInt();
		tempItem.targetWork = ((IntStringPair)mTargetWorkSpinner.getSelectedItem()).getInt();
		tempItem.upperSideRange = StringHelper.intOf(mRangeFromEdit);
		tempItem.lowerSideRange = StringHelper.intOf(mRangeToEdit);
		tempItem.timeout = StringHelper.intOf(mTimeoutEdit);
		// With the switch off, 0 is stored whatever the field contains; 0 is the value that
		// disables the feature.
		tempItem.forceReleaseSignal = mForceReleaseSignalSwitch.isChecked() ? StringHelper.intOf(mForceReleaseSignalEdit) : 0;

	}

	@Override
	public void onResume() {
		super.onResume();

		// ＜日本語＞画面のスクロール処理時に"連動解除信号号機"のエラーを上手く出す
		final ScrollView scroll = getScrollView();
		if (scroll != null) {
			// Posting delays the listener setup until the view has been laid out and attached.
			scroll.post(new Runnable() {
				@Override
				public void run() {
					final ViewTreeObserver scrollViewTreeObserver = scroll.getViewTreeObserver();
					mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {

						@Override
						public void onScrollChanged() {
							// Compares the window y positions of the scroll view's top and of the
							// force-release field.
							int[] scrollViewLocation = new int[2];
							scroll.getLocationInWindow(scrollViewLocation);
							int[] endViewLocation = new int[2];
							mForceReleaseSignalEdit.getLocationInWindow(endViewLocation);

							// ＜日本語＞入力中で、入力チェックエラーが発生していて、スクロール領域外に出たなら
							if (mForceReleaseSignalEdit.hasFocus() && mForceReleaseSignalEdit.getError() != null
								&& scrollViewLocation[1] > endViewLocation[1]) {

								// ＜日本語＞エラーが画面上部から消えないようにスクロール
								scroll.setScrollY(scroll.getScrollY() - scrollViewLocation[1] + endViewLocation[1]);
							}
						}
					};
					scrollViewTreeObserver.addOnScrollChangedListener(mScrollListener);
				}
			});
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// Removing the listener here stops onResume from stacking a second listener on the same
		// observer the next time the screen resumes.
		if (getScrollView() != null && mScrollListener != null) {
			getScrollView().getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
			mScrollListener = null;
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Only the IO number button is handled here; other clicks are left to the base class.
		switch (v.getId()) {
			case R.id.setting_io_num_button:
				//IO選択リスト

				List<Integer> ioNumbers = new ArrayList<>();
				List<String> ioNames = new ArrayList<>();

				// Only names that parse to a number within isSignalRange are listed; ioNumbers and
				// ioNames are filled in the same order, so a dialog position indexes both.
				for (BatchItemInfo_SettingIoName item : mIoNameList) {
					int intNo = StringHelper.intOf(item.name);
					if (App.getCommManager().isSignalRange(intNo)) {
						ioNumbers.add(Integer.valueOf(intNo));
						// Each entry reads as "number : name", e.g. "12 : name".
						ioNames.add(String.format("%1$d : %2$s", StringHelper.intOf(item.name), item.ioName));
					}
				}

				//IO選択リスト
				ListDialogHelper.showListDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
					@Override
					public FragmentManager getFragmentManager() {
						return BatchItemFragment_WaitConveyor.this.getFragmentManager();
					}
				}, getString(R.string.action_name_select_signal),
						ioNames.toArray(new String[ioNames.size()]),
						new ListDialogHelper.Callbacks() {
							@Override
							public void onSelectedItem(AlertHelperDialogData dlgData, Integer... select) {

								// Only the first selected position is used, and it maps to a
								// number through ioNumbers.
								Integer selectedPosition = select[0];
								int ioNumber = ioNumbers.get(selectedPosition).intValue();

								// Setting the text fires both watchers, so the range error and the
								// IO name label update as if the number had been typed.
								EditText forceReleaseSignalEdit = (EditText)sThis().getView().findViewById(R.id.force_release_edit);
								forceReleaseSignalEdit.setText(String.valueOf(ioNumber));
							}
						}, false);
		}
	}

	@Override
	protected String canSetData(final BatchItemInfo_WaitConveyor tempItem) {
		// A final reference lets the anonymous validators read the item's fields; they check
		// tempItem's values, not the widgets.
		final BatchItemInfo_WaitConveyor item = tempItem;
		// The base canSetData receives widgets, the range checker and message-carrying validators,
		// and returns a message string when a check fails.
		return canSetData(
				mRangeFromEdit, mRangeToEdit, mConveyorRangeOfMovementChecker,
				mTimeoutEdit,
				new Validatable.WithMessage() {
					@Override
					public boolean valid() {
						// Second-work targeting (code 2) is accepted only when the selected
						// conveyor's split-arm setting allows a second work; every other target
						// passes.
						return (item.getConvTargetWork() == 2) ?
							   CommConstants.ConveyorArmSplit.canSelectSecondWork(App.getConveyorSyncSplitArm(item.getConveyorNo())) : true;
					}
					@Override
					public String message() {
						return getString(R.string.msg_alert_consistency_conveyor_sync_err16);
					}
				},
				mForceReleaseSignalEdit,
				new Validatable.WithMessage() {
					@Override
					public boolean valid() {
						// A nonzero force-release signal must be within isSignalRange; 0 means
						// unused and always passes.
						return (item.forceReleaseSignal != 0) ?
								App.getCommManager().isSignalRange(item.forceReleaseSignal) : true;
					}

					@Override
					public String message() {
						return getString(R.string.msg_alert_setting_value_error);
					}
				}
		);
	}

    /**
     * ＜日本語＞
     * 確認ダイアログに表示する適用前の確認メッセージを応答する。
     * @return 確認ダイアログに表示すための確認メッセージ
     * ＜English＞
     * Respond to the confirmation message displayed in the dialog before applying.
     * @return Confirmation message for the confirmation dialog
     */
    @Override
    protected String getConfirmMsgBeforeOK() {
        // The confirm text comes from the current online-edit state rather than being fixed for
        // this screen.
        return getString(App.onlineEditState.getmApplySettingMessageId());
    }

	/**
	 * ＜日本語＞
	 * 通信コマンドのリスナーとして登録する。 <br/>
	 * -<br/>
	 * Registers this fragment as a command listener. <br/>
	 */
	@Override
	public void onStart() {
		super.onStart();
		// While registered, the write-completion and connection callbacks below reach this
		// fragment.
		App.getCommManager().addCmdListener(this);
	}

	/**
	 * ＜日本語＞
	 * 通信コマンドのリスナー登録を解除する。 <br/>
	 * -<br/>
	 * Unregisters this fragment as a command listener. <br/>
	 */
	@Override
	public void onStop() {
		// The listener is removed before the base onStop runs, so no callback arrives during
		// teardown.
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}

	/** {@inheritDoc} */
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean isCommunicating) {
	}

	/** {@inheritDoc} 切断されたら進捗ダイアログを閉じる。 / Close the progress dialog when disconnected. */
	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean isConnected) {
		// Closes the progress dialog when the connection drops, so it does not stay open waiting
		// for a reply.
		if (!isConnected) {
			closeProgressDialog();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onFinishReadCycle(RobotCommManager sender) {}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		boolean bHandled = false;
		// 10040 is the transaction id given to the command in createOnlineEditCmds; only that id
		// is claimed, and every other command returns false.
		if( cmd.getTransactionId() == 10040L) {
			bHandled = true;
			if (cmd instanceof TransactionEndCmd) {
				closeProgressDialog();
				TransactionEndCmd cmdTEnd = (TransactionEndCmd)cmd;
				// Goes back a page only when the end command has backPage set; otherwise the
				// screen stays open after the dialog closes.
				if (cmdTEnd.backPage) {
					// ＜日本語＞ここでぱす管理からデクリメント！
					// English Decrement from here path management!
					App.BackPageStack(getActivity());
				}
			}
		}
		return bHandled;
	}


	@Override
	protected List<WriteCmdBase> createOnlineEditCmds() {
		List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();
		// ＜日本語＞通信コマンドの送信
		SendBatchWaitConveyor cmd = new SendBatchWaitConveyor(10040L);
		cmd.setReconnectWhenPacketError();
		cmd.setPublishCompleteEvent();
		// ＜日本語＞対象要素の階層位置 / Hierarchy position of the target element
		cmd.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
		cmd.level3ID = getmCurrentItem().getIndexInCurrentLevel();
		// Snapshots the current item into the command when the command is built.
		cmd.info.copyFrom(getmCurrentItem());
		cmds.add(cmd);
		return cmds;
	}
}
