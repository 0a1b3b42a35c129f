/*
 * Runs the tool-frame jog teaching screen for a two-arm robot, with a lower arm on the master side
 * and an upper arm on the slave side. It shows position, speed, pitch, IO and hand state, and
 * turns user input into write commands. onStart pushes a manual-type command, and its successful
 * completion in onCompleteWriteCmd registers two cyclic composite reads. Each onFinishReadCycle
 * then copies their cached results into the views and recomputes which controls are enabled.
 * Settings, the shared read parameters, App.mViewState and the teach button lock all live in App.
 * Changing the IO or hand solenoid number unregisters both reads, edits the parameters and
 * registers them again.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.AutoUnLocker;
import jp.dravador.common.ExValueTextViewWrapper;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.LongClickRepeatHelper;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.ProgressWrapper;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecMonitorSpeedCmd;
import jp.dravador.robotteacher2.communication.ExecMoveToolCmd;
import jp.dravador.robotteacher2.communication.ExecSetHandStatusCmd;
import jp.dravador.robotteacher2.communication.ExecSetIOStatusCmd;
import jp.dravador.robotteacher2.communication.GetTeachingcCompositeCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SetManualTypeCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolder;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import jp.dravador.robotteacher2.project.ControlEnableForTeach;
import jp.dravador.robotteacher2.project.ConveyorAxisTypes;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.TeachPoint;

/**
 * The multi-stack manager rebuilds this fragment by class name. It listens to the comm manager for
 * read cycles, write completions and connection changes, and to the teach button lock for
 * auto-locking. It also handles clicks and long clicks on its own buttons.
 */
public class RobotTeachToolFragment extends Fragment implements MultiStackManager.MultiStackFragment, 
		RobotCommManager.RobotCommCmdCallback, AutoUnLocker.AutoUnLockedLisener, View.OnClickListener, View.OnLongClickListener {

	/** スクロール位置の保存キー */
	private static final String ARG_SCROLL_POS = "ScrollPosition";
	/** マルチスタッククラス名 */
	private static final String MULTISTACK_CLASSNAME = "RobotTeachToolFragment";

	/**
	 * Holds the most recently constructed instance, because each constructor overwrites it. Dialog
	 * and alert callbacks built in this class reach the fragment through this field.
	 */
	private static RobotTeachToolFragment sThis = null;

	/**
	 * Scroll offset of mScrollView. It is captured in onPause, written in onSaveInstanceState,
	 * read back in onCreate and applied in onResume.
	 */
	private int nScrollPos = 0;
	private ScrollView mScrollView = null;

	/**
	 * changeContentsEmptyView keeps exactly one of mContentsView and mEmptyView visible, and puts
	 * the reason for hiding the content into mEmptyText.
	 */
	private View mContentsView = null;
	private View mEmptyView = null;
	private TextView mEmptyText = null;

	/**
	 * Tab buttons that pick the panel setSwichingView shows; the tab of the shown panel is the
	 * disabled one.
	 */
	private Button mCurrentPathButton = null;
	private Button mCurrentPointButton = null;
	private Button mSpeedPitchViewButton = null;
	private Button mIoHandViewButton = null;

	private View mCurrentPathView = null;
	private TextView mCurrentPath = null;
	private View mCurrentPositionView = null;
	/**
	 * These three arrays are indexed alike. This class never writes slot 0 of the value arrays,
	 * while slots 1 to 8 show point values 0 to 7 for the lower arm and the upper arm.
	 */
	private TextView mPositionCaptionTexts[] = new TextView[9];
	private TextView mLowerPositionValueTexts[] = new TextView[9];
	private TextView mUpperPositionValueTexts[] = new TextView[9];

	/**
	 * Layout ids looked up inside the position_table view, in the same order as the TextView
	 * arrays that receive them.
	 */
	private int mPositionCaptionIds[] = {
			R.id.caption1, R.id.caption2, R.id.caption3,
			R.id.caption4, R.id.caption5, R.id.caption6,
			R.id.caption7, R.id.caption8, R.id.caption9
	};
	private int mLowerValueIds[] = {
			R.id.lower_value1, R.id.lower_value2, R.id.lower_value3,
			R.id.lower_value4, R.id.lower_value5, R.id.lower_value6,
			R.id.lower_value7, R.id.lower_value8, R.id.lower_value9
	};
	private int mUpperValueIds[] = {
			R.id.upper_value1, R.id.upper_value2, R.id.upper_value3,
			R.id.upper_value4, R.id.upper_value5, R.id.upper_value6,
			R.id.upper_value7, R.id.upper_value8, R.id.upper_value9
	};

	private View mMoveSpeedAndPitch = null;
	/**
	 * Wraps the speed seek bar and its text. The seek bar's tag (ENABLE, DISABLE or WAIT) records
	 * whether a user speed change is in flight, so that read cycles do not overwrite the thumb
	 * while it is.
	 */
	private ProgressWrapper mProgressWrapper = new ProgressWrapper();
	/**
	 * Editable displays for rotation and linear pitch. Committing either one updates its field and
	 * sends both pitches together through sendArmPitchCmd.
	 */
	private ExValueTextViewWrapper mRotPitchTextView = new ExValueTextViewWrapper(999.999f, 0);
	private ExValueTextViewWrapper mLinPitchTextView = new ExValueTextViewWrapper(999.999f, 0);

	private View mIoSettingView = null;
	/**
	 * IO number field. On edit start its editor range is set from the comm manager's
	 * internal-signal maximum plus 2000, and a committed number that passes isSignalRange is
	 * applied through changeCmd_IONumber.
	 */
	private ExValueTextViewWrapper mIOListTextView = new ExValueTextViewWrapper(2999, 1);
	private Button mSelectIOButton = null;
	private Button mIOStatusButton = null;

	private View mHandSettingView = null;
	/**
	 * Hand solenoid number picker filled from CommConstants.HandSolNo. A new choice is saved to
	 * the settings and both cyclic reads are registered again.
	 */
	private Spinner mHandSolNoSpinner = null;
	private Button mHandOperationButton = null;

	/**
	 * Container into which loadButtonsFrame inflates the jog layout; the unlock button, the arm
	 * selectors and the background image are looked up inside it.
	 */
	private ViewGroup mViewButtons = null;
	private View mBackImageView = null;

	private Button mLowerArmButton = null;
	private Button mUpperArmButton = null;
	private Button mCommonButton = null;

	private ImageButton mUnLockTeach = null;


	/**
	 * Jog buttons keyed by layout id. loadButtonsFrame refills this map, and
	 * setFrameOperatingButtonState and doClickOperationButton read from it.
	 */
	private HashMap<Integer, Button> mFrameOperationButtons = new HashMap<Integer, Button>();

	/**
	 * Plus and minus ids for joints 1 to 4 and the two extension axes. onClick treats any id in
	 * this list as a jog press, and setTeachGraphicStatus walks the list by index.
	 */
	private int mFrameOperationButtonIds[] = {
			R.id.robot_teach_jt1_up, R.id.robot_teach_jt1_down,
			R.id.robot_teach_jt2_up, R.id.robot_teach_jt2_down,
			R.id.robot_teach_jt3_up, R.id.robot_teach_jt3_down,
			R.id.robot_teach_jt4_up, R.id.robot_teach_jt4_down,
			R.id.robot_teach_ext1_up, R.id.robot_teach_ext1_down,
			R.id.robot_teach_ext2_up, R.id.robot_teach_ext2_down,
	};

	/** ボタンメッセージ表示用 */
	private HashMap<Integer, String> mMoveButtonTexts = new HashMap<Integer, String>();
	private int mMoveButtonStringIds[] = {
			R.string.teaching_jt1_plus, R.string.teaching_jt1_minus,
			R.string.teaching_jt2_plus, R.string.teaching_jt2_minus,
			R.string.teaching_jt3_plus, R.string.teaching_jt3_minus,
			R.string.teaching_jt4_plus, R.string.teaching_jt4_minus,
			R.string.teaching_ext1_plus, R.string.teaching_ext1_minus,
			R.string.teaching_ext2_plus, R.string.teaching_ext2_minus
	};

	/**
	 * Latest rotation and linear pitch, either typed by the user or taken from the read cycle for
	 * the shown arm. sendArmPitchCmd sends both together with mDummy1 and mDummy2, so editing one
	 * also resends the other unchanged.
	 */
	private float mRotPitch = 0.0f;
	private float mLinPitch = 0.0f;
	/**
	 * Saved and restored with the instance state and passed to the pitch command; nothing else in
	 * this class assigns them.
	 */
	private int mDummy1 = 0;
	private int mDummy2 = 0;

	/**
	 * Latest hand state per arm from the read cycle. They are kept so that common arm mode can
	 * compare the two arms and show a mismatch.
	 */
	private int mHandStateRobot1 = 0;
	private int mHandStateRobot2 = 0;

	//-- スタックマネージャーへの生成処理の登録
	static {
		// Registers a factory under MULTISTACK_CLASSNAME so that the multi-stack manager can
		// recreate this fragment from a Bundle.
		App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME, new MultiStackManager.MultiStackFragmentCreator() {
			@Override
			public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle bundle) {
				return new RobotTeachToolFragment(bundle);
			}
		});
	}

	/// ***********************************************************************
	/// <summary>
	/// コンストラクタ
	/// </summary>
	/// ***********************************************************************
	public RobotTeachToolFragment() {
		// Both constructors make the new object the multi-stack manager's current fragment right
		// away, before it is attached to an activity.
		sThis = this;
		App.getMultiStack().setCurrentFragment(this);
	}

	/// ***********************************************************************
	/// <summary>
	/// コンストラクタ
	/// </summary>
	/// ***********************************************************************
	@SuppressLint("ValidFragment")
	public RobotTeachToolFragment(Bundle bundle) {
		sThis = this;
		App.getMultiStack().setCurrentFragment(this);
		// A null bundle is replaced by an empty one, so the fragment always carries an arguments
		// Bundle.
		setArguments(bundle == null ? new Bundle() : bundle);
	}

	/// ***********************************************************************
	/// <summary>
	/// (static)スタックマネージャー用クラス名
	/// </summary>
	/// <returns>クラス名</returns>
	/// ***********************************************************************
	public static String getMultiStackClassName() {
		return MULTISTACK_CLASSNAME;
	}

	/// ***********************************************************************
	/// <summary>
	/// スタックマネージャー用クラス名
	/// </summary>
	/// ***********************************************************************
	@Override
	public String onGetFragmentClassName() {
		return getMultiStackClassName();
	}

	/// ***********************************************************************
	/// <summary>
	/// スタックマネージャー用 ステータス保存
	/// </summary>
	/// <param name="outState">保存先]</param>
	/// ***********************************************************************
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreate checks, so renaming a key means changing both
		// places.
		outState.putInt(ARG_SCROLL_POS, nScrollPos);
		outState.putFloat("RotationPitch", mRotPitch);
		outState.putFloat("LinearPitch", mLinPitch);
		outState.putInt("Dummy1", mDummy1);
		outState.putInt("Dummy2", mDummy2);
	}

	/// ***********************************************************************
	/// <summary>
	/// アクティビティが表示された
	/// </summary>
	/// ***********************************************************************
	@Override
	public void onResume() {
		// The stored scroll position, IO number, solenoid number and path are pushed into the
		// views before the base onResume runs.
		updateToView();
		super.onResume();
	}

	/// ***********************************************************************
	/// <summary>
	/// アクティビティがバックグラウンドに隠れる。
	/// </summary>
	/// ***********************************************************************
	@Override
	public void onPause() {
		super.onPause();
		// Captures scroll position and path text after the base pause, so that onSaveInstanceState
		// and the next onResume see current values.
		updateFromView();
	}
	/// ***********************************************************************
	/// <summary>
	/// データから表示を更新する
	/// </summary>
	/// ***********************************************************************
	private void updateToView() {
		AppHelper.setScrollPos(this, mScrollView, nScrollPos);
		// Only the displayed text uses the IO number as rounded by
		// App.roundingSignalNoWithinRange. The spinner is moved to the adapter position that holds
		// the stored solenoid number.
		int signalNo = App.roundingSignalNoWithinRange(App.getSetting().getSetting().teachSetting.ioNumber);
		mIOListTextView.getTextView().setText(String.valueOf(signalNo));
		mHandSolNoSpinner.setSelection(((IntStringPairArrayAdapter) mHandSolNoSpinner.getAdapter()).getPosition(App.getSetting().getSetting().teachSetting.handSolNo));
		// The path text round-trips through App.mCurrentPath, which updateFromView writes back on
		// pause.
		mCurrentPath.setText(App.mCurrentPath);
	}

	/// ***********************************************************************
	/// <summary>
	/// 表示からデータを更新する。
	/// </summary>
	/// ***********************************************************************
	private void updateFromView() {
		nScrollPos = mScrollView.getScrollY();
		App.mCurrentPath = mCurrentPath.getText().toString();
	}

	/// ***********************************************************************
	/// <summary>
	/// フラグメントが開始された
	/// </summary>
	/// ***********************************************************************
	@Override
	public void onStart() {
		super.onStart();
		// Both listeners are added before the manual-type command is pushed, so its completion
		// reaches onCompleteWriteCmd. The cyclic reads are registered only from that completion.
		App.getCommManager().addCmdListener(this);
		App.getTeachButtonLock().addListener(this);
		pushSetManualTypeCmd();
	}

	/// ***********************************************************************
	/// <summary>
	/// フラグメントが停止された
	/// </summary>
	/// ***********************************************************************
	@Override
	public void onStop() {
		// Undoes onStart. Both cyclic reads, whether registered on completion or re-registered
		// after an IO or solenoid change, are dropped before the command listener is removed.
		App.getTeachButtonLock().removeListener(this);
		App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
		App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}

	/// ***********************************************************************
	/// <summary>
	/// フラグメントが作成された
	/// </summary>
	/// ***********************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// App.chooseFragmentBundle picks between saved state and arguments. Each key is read only
		// when present, so a missing key leaves the field's default value.
		Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
		if (bundle != null ) {
			if (bundle.containsKey(ARG_SCROLL_POS)) {
				nScrollPos = bundle.getInt(ARG_SCROLL_POS);
			}
			if (bundle.containsKey("RotationPitch")) {
				mRotPitch = bundle.getFloat("RotationPitch");
			}
			if (bundle.containsKey("LinearPitch")) {
				mLinPitch = bundle.getFloat("LinearPitch");
			}
			if (bundle.containsKey("Dummy1")) {
				mDummy1 = bundle.getInt("Dummy1");
			}
			if (bundle.containsKey("Dummy2")) {
				mDummy2 = bundle.getInt("Dummy2");
			}
		}
		setHasOptionsMenu(true);
	}

	/// ***********************************************************************
	/// <summary>
	/// フラグメントが破棄された
	/// </summary>
	/// ***********************************************************************
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/// ***********************************************************************
	/// <summary>
	/// ビューを作成する
	/// </summary>
	/// ***********************************************************************
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_robot_teach_tool, container, false);

		mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
		mContentsView = view.findViewById(android.R.id.content);
		mEmptyView = view.findViewById(android.R.id.empty);
		mEmptyText = (TextView) view.findViewById(R.id.empty_text);

		// A fresh tab child fragment replaces whatever occupies robot_teach_tab each time the view
		// is created.
		RobotTeachTabFragment teach = new RobotTeachTabFragment();
		getChildFragmentManager().beginTransaction().replace(R.id.robot_teach_tab, teach).commit();

		// This container is also the parent that loadButtonsFrame clears and inflates into.
		mViewButtons = (ViewGroup) view.findViewById(R.id.robotteach_buttons);

		mCurrentPathButton = (Button) view.findViewById(R.id.teachCurrentPathButton);
		mCurrentPointButton = (Button) view.findViewById(R.id.teachPositionButton);
		mSpeedPitchViewButton = (Button) view.findViewById(R.id.teachMovePitchButton);
		mIoHandViewButton = (Button) view.findViewById(R.id.teachIoHandButton);
		mCurrentPathView = view.findViewById(R.id.teachingCurrentPathLayout);
		mCurrentPath = (TextView)view.findViewById(R.id.robot_teach_current_path);
		mCurrentPositionView = view.findViewById(R.id.teachingCurrentPointLayout);


		// Cells are searched inside position_table, and each array slot matches the id at the same
		// index.
		for(int i=0; i < mPositionCaptionIds.length; i++) {
			mPositionCaptionTexts[i] = (TextView)view.findViewById(R.id.position_table).findViewById(mPositionCaptionIds[i]);
		}
		for(int i=0; i < mLowerValueIds.length; i++) {
			mLowerPositionValueTexts[i] = (TextView)view.findViewById(R.id.position_table).findViewById(mLowerValueIds[i]);
		}
		for(int i=0; i < mUpperValueIds.length; i++) {
			mUpperPositionValueTexts[i] = (TextView)view.findViewById(R.id.position_table).findViewById(mUpperValueIds[i]);
		}

		mMoveSpeedAndPitch = view.findViewById(R.id.teachingMoveSpeedAndPitchLayout);
		mProgressWrapper.attach(view, R.id.settingMovePoint_moveSpeedSeekBar, R.id.settingMovePoint_moveSpeedText);
		mRotPitchTextView.attach(view, R.id.teach_setting_rot_pitch);
		mLinPitchTextView.attach(view, R.id.teach_setting_lin_pitch);

		mIoSettingView = view.findViewById(R.id.teachingIoSettingLayout);
		mIOListTextView.attach(view, R.id.robot_teach_io_target);
		mSelectIOButton = (Button) view.findViewById(R.id.robot_teach_io_select);
		mIOStatusButton = (Button) view.findViewById(R.id.robot_teach_io_change);

		mHandSettingView = view.findViewById(R.id.teachingHandSettingLayout);
		mHandSolNoSpinner = (Spinner) view.findViewById(R.id.hand_sol_no_spinner);
		mHandOperationButton = (Button) view.findViewById(R.id.teach_hand_operation_button);

		mCurrentPathButton.setOnClickListener(this);
		mCurrentPointButton.setOnClickListener(this);
		mSpeedPitchViewButton.setOnClickListener(this);
		mIoHandViewButton.setOnClickListener(this);

		mSelectIOButton.setOnClickListener(this);
		mIOStatusButton.setOnClickListener(this);
		mHandOperationButton.setOnClickListener(this);

		// The adapter items are IntStringPair values; onItemSelected reads the int part as the
		// solenoid number.
		mHandSolNoSpinner.setAdapter(CommConstants.HandSolNo.createArrayAdapter(getActivity()));
		mHandSolNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Settings are written and the reads re-registered only when the choice differs
				// from the stored number. The setSelection in updateToView picks the stored
				// number, so it does not trigger a re-registration.
				int handSolNo = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
				if (App.getSetting().getSetting().teachSetting.handSolNo != handSolNo) {
					App.getSetting().getSetting().teachSetting.handSolNo = handSolNo;
					App.getSetting().commitChanges();
					changeCmd_HandSolNo();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				//  nothing.
			}
		});


		//  接続していないときのビューを表示する
		changeContentsEmptyView(App.getCommManager().isCommunicationGood(), App.getRobotPanelStatus());

		//-- 画面構成 --
		loadButtonsFrame(inflater);

		//-- キャプションを設定
		for(int i=1; i < mPositionCaptionIds.length; i++) {
			// Captions start at row 1. Row i is named after point index i-1 of point type 1, the
			// same type that the composite reads and the jog commands use.
			mPositionCaptionTexts[i].setText(
					App.PointType.getPointName(getActivity().getApplicationContext(), 1, (i - 1)));
		}

		//-- プログレスコントロールを初期化する
		mProgressWrapper.setCaption(R.string.batch_setting_move_speed);
		mProgressWrapper.setUnit(R.string.unit_percent);
		// The slider starts disabled; updateControlViewStatus and updataArmSpeedView decide later
		// whether it is enabled.
		mProgressWrapper.setEnabled(false);
		mProgressWrapper.setOnProgressChangedListener(new ProgressWrapper.OnProgressChangedListener() {
			/// ***********************************************************************
			/// <summary>
			/// ステータス変化開始検出
			/// </summary>
			/// ***********************************************************************
			@Override
			public void onProgressStart(int value) {
				// Marking the seek bar DISABLE while the user drags stops updataArmSpeedView from
				// moving the thumb to read-cycle values.
				mProgressWrapper.getSeekBar().setTag(App.ViewStatus.DISABLE);
				App.getTeachButtonLock().setUses();
			}

			/// ***********************************************************************
			/// <summary>
			/// ステータス変化検出
			/// </summary>
			/// ***********************************************************************
			@Override
			public void onProgressChanged(int value) {
				//-- コマンドを構築する
				ExecMonitorSpeedCmd cmd = new ExecMonitorSpeedCmd();
				// Zero is sent as 1, so the requested speed is never below 1 percent; for example
				// 0 sends 1 and 35 sends 35.
				cmd.speedPercent = Math.max(value, 1);
				if(!App.getCommManager().pushWriteRequest(cmd)) {
					// If the request could not be queued, no completion will come back to advance
					// the tag. It is therefore returned to ENABLE here, and read cycles resume
					// updating the slider.
					mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
				}
				App.getTeachButtonLock().setUses();
			}
		});
		// Starting at ENABLE lets the first read cycle fill the slider with the robot's speed.
		mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);


		mRotPitchTextView.setCaption(R.string.rotation_pitch);
		mRotPitchTextView.setTextEditChangedListener(new ExValueTextViewWrapper.OnTextEditChangedListener() {
			/** ステータス開始検出 */
			@Override
			public void onTextEditStart(EditText edit) {
				App.getTeachButtonLock().setUses();
			}
			/** ステータス変化検出 */
			@Override
			public String onTextEditChanged(EditText edit) {
				String result = "";
				// The typed text is parsed by StringHelper.floatOf and brought into the rotation
				// pitch range before both pitches are sent. The empty string returned is the same
				// for every input.
				float pitch = StringHelper.floatOf(edit.getText().toString());
				mRotPitch = App.roundingRotatePitchWithinRange(pitch);
				sendArmPitchCmd();
				App.getTeachButtonLock().setUses();
				return result;
			}

		});
		mRotPitchTextView.setEnabled(false);

		mLinPitchTextView.setCaption(R.string.linear_pitch);
		mLinPitchTextView.setTextEditChangedListener(new ExValueTextViewWrapper.OnTextEditChangedListener() {
			/** ステータス開始検出 */
			@Override
			public void onTextEditStart(EditText edit) {
				App.getTeachButtonLock().setUses();
			}
			/** ステータス変化検出 */
			@Override
			public String onTextEditChanged(EditText edit) {
				String result = "";
				// Same flow as rotation pitch, but the value goes through the linear pitch range
				// function into mLinPitch.
				float pitch = StringHelper.floatOf(edit.getText().toString());
				mLinPitch = App.roundingLinerPitchWithinRange(pitch);
				sendArmPitchCmd();
				App.getTeachButtonLock().setUses();
				return result;
			}

		});
		mLinPitchTextView.setEnabled(false);

		// IO番号設定 ＋ 状態設定
		mIOListTextView.setCaption(R.string.teach_setting_io_number);
		// On commit the number must pass isSignalRange. Otherwise an error box is shown and an
		// empty string is returned; on success the number is applied and returned as text.
		mIOListTextView.setTextEditChangedListener(new ExValueTextViewWrapper.OnTextEditChangedListener() {
			/** ステータス開始検出 */
			@Override
			public void onTextEditStart(EditText edit) {
				((ExValueEditText)edit).setRange(App.getCommManager().getInternalSignalMax() + 2000, 1);
				App.getTeachButtonLock().setUses();
			}
			/** ステータス変化検出 */
			@Override
			public String onTextEditChanged(EditText edit) {
				String result = "";
				// StringHelper.intOf parses the text; nothing is stored unless the range check
				// accepts it.
				int signalNo = StringHelper.intOf(edit.getText().toString());
				if(!App.getCommManager().isSignalRange(signalNo)) {
					// 範囲外の値の場合はエラーを表示する
					AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.teach_setting_io_number, sThis.getString(R.string.msg_alert_setting_value_error));
				} else {
					changeCmd_IONumber(signalNo);
					App.getTeachButtonLock().setUses();
					result = String.valueOf(signalNo);
				}
				return (result);
			}
		});


		// These controls start gray and disabled. The updateControlViewStatus call just below
		// needs mUnLockTeach and the jog map filled by loadButtonsFrame earlier in this method,
		// and it and each read cycle set the real state.
		mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_gray);
		mIOStatusButton.setEnabled(false);

		mHandOperationButton.setEnabled(false);

		//--- 有効無効の値に応じて、コントロールを有効無効にする
		updateControlViewStatus(App.getCommManager().isCommunicationGood());

		// 画面表示状態を切り替える
		if(App.mViewState == App.teachViewState.DIRECT_GAIN_VIEW){
			// setSwichingView has no case for DIRECT_GAIN_VIEW and would hide every panel, so that
			// state is replaced by the speed and pitch view before switching.
			App.mViewState = App.teachViewState.SPEED_PITCH_VIEW;
		}
		setSwichingView(App.mViewState);

		return view;
	}

	/// ***********************************************************************
	/// <summary>
	/// クリック
	/// </summary>
	/// ***********************************************************************
	@Override
	public void onClick(View v) {

		// The soft keyboard is hidden on every click, before any branch runs.
		App.hideSoftKeyboard(getActivity().getApplication(), v);

		//-- 軸操作ボタンの場合は移動コマンドを送る
		for (int id : mFrameOperationButtonIds) {
			if (id == v.getId()) {
				doClickOperationButton(id);
				App.getTeachButtonLock().setUses();
				// Shrinks the button to half size around its centre over 100 ms; fill-before
				// applies the starting scale before the animation runs.
				ScaleAnimation anime = new ScaleAnimation(1, 0.5f, 1, 0.5f, v.getWidth() / 2, v.getHeight() / 2);
				anime.setDuration(100);
				anime.setFillEnabled(true);
				anime.setFillBefore(true);
				v.startAnimation(anime);
				return;
			}
		}

		switch (v.getId()) {
		case R.id.teachCurrentPathButton:
			// Each tab stores its state in App.mViewState, so the same panel is restored when the
			// view is created again. The panels are only redrawn when the state actually changes.
			if(App.mViewState != App.teachViewState.WORK_VIEW){
				App.mViewState = App.teachViewState.WORK_VIEW;
				setSwichingView(App.mViewState);
			}
			break;
		case R.id.teachPositionButton:
			if(App.mViewState != App.teachViewState.POSITION_VIEW){
				App.mViewState = App.teachViewState.POSITION_VIEW;
				setSwichingView(App.mViewState);
			}
			break;
		case R.id.teachMovePitchButton:
			if(App.mViewState != App.teachViewState.SPEED_PITCH_VIEW){
				App.mViewState = App.teachViewState.SPEED_PITCH_VIEW;
				setSwichingView(App.mViewState);
			}
			break;
		case R.id.teachIoHandButton:
			if(App.mViewState != App.teachViewState.IO_HAND_VIEW){
				App.mViewState = App.teachViewState.IO_HAND_VIEW;
				setSwichingView(App.mViewState);
			}
			break;
		case R.id.robot_teach_io_select:
			selectIONumberWithAleart();
			App.getTeachButtonLock().setUses();
			break;
		case R.id.robot_teach_io_change:
			changeIOStatusWithAlert();
			App.getTeachButtonLock().setUses();
			break;
		case R.id.teach_hand_operation_button:
			App.getTeachButtonLock().setUses();
			// The hand command targets the arm selected in the settings and uses the stored
			// solenoid number.
			int robot = App.getSetting().getSetting().teachSetting.robotArmType;
			String sVal = mHandOperationButton.getText().toString();
			// setHandOprationButtonState shows the open label for state 1, so clicking then sends
			// 0. The close label (state 0), the init label and the different label all send 1.
			int handStatus = (sVal.equals(getString(R.string.teach_hand_open)) ? 0 : 1);				//ハンドの開閉状態を反転させる
			int solNo = App.getSetting().getSetting().teachSetting.handSolNo;
			sendSetHandStatusCmd(robot, handStatus, solNo);
			break;
		case R.id.robotteach_unlock_teach:
			// When unlocked, the lock is applied at once and every lock-dependent control is
			// disabled. When locked, unlocking happens only in the confirmation dialog's OK
			// callback, which then re-evaluates controls from the communication state.
			if(App.getTeachButtonLock().isUnLocked()){
				App.getTeachButtonLock().lock();
				updateControlViewStatus(false);
			}else{
				AlertHelper.showMessageBox(
					getFragmentManager(), R.string.action_name_unlock,
					getString(R.string.msg_alert_confirm_unlock_teach_button), true,
					new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
							App.getTeachButtonLock().unlock();
							sThis.updateControlViewStatus(App.getCommManager().isCommunicationGood());
							return true;
						}
					}
				);
			}
			break;
		}
	}

	/// ***********************************************************************
	/// <summary>
	/// 長押し
	/// </summary>
	/// ***********************************************************************
	@Override
	public boolean onLongClick(View v) {
		switch(v.getId()){
		case R.id.lower_arm_button:
			// A long press on an arm selector stores arm 1, 2 or 0 (common) and swaps the
			// background. The hand button is reset to its disabled init label until a read cycle
			// sets it for the new arm.
			App.getSetting().getSetting().teachSetting.robotArmType = 1;
			App.getSetting().commitChanges();
			changeBackGroundImage(App.getSetting().getSetting().teachSetting.robotArmType);
			mHandOperationButton.setEnabled(false);
			mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_init));
			break;

		case R.id.upper_arm_button:
			App.getSetting().getSetting().teachSetting.robotArmType = 2;
			App.getSetting().commitChanges();
			changeBackGroundImage(App.getSetting().getSetting().teachSetting.robotArmType);
			mHandOperationButton.setEnabled(false);
			mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_init));
			break;
		case R.id.common_arm_button:
			App.getSetting().getSetting().teachSetting.robotArmType = 0;
			App.getSetting().commitChanges();
			changeBackGroundImage(App.getSetting().getSetting().teachSetting.robotArmType);
			mHandOperationButton.setEnabled(false);
			mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_init));
			break;
		}
		return false;
	}

	/// ***********************************************************************
	/// <summary>
	/// コマンド送受信中ステータスが変更された
	/// </summary>
	/// <param name="communicating">コマンド送受信中</param>
	/// ***********************************************************************
	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
	}

	/// ***********************************************************************
	/// <summary>
	/// 接続状態が変化した
	/// </summary>
	/// <param name="contenct">接続中</param>
	/// ***********************************************************************
	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean contenct) {
		// Only the content or empty view is swapped here; control enablement waits for the next
		// read cycle.
		changeContentsEmptyView(contenct, App.getRobotPanelStatus());
	}

	/// ***********************************************************************
	/// <summary>
	/// サイクルリードが完了した通知
	/// </summary>
	/// ***********************************************************************/
	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		// Fresh command objects are filled from the cycle-read cache, the lower arm from the
		// master parameters and the upper arm from the slave ones.
		GetTeachingcCompositeCmd teachingCompositeLower = new GetTeachingcCompositeCmd();
		GetTeachingcCompositeCmd teachingCompositeUpper = new GetTeachingcCompositeCmd();
		App.getCommManager().getCycleReadCache(App.CommandParameter.getTeachingcCompositeCmd_Master, teachingCompositeLower);
		App.getCommManager().getCycleReadCache(App.CommandParameter.getTeachingcCompositeCmd_Slave, teachingCompositeUpper);

		// Controls stay enabled only if both reads succeeded. A failed read also blanks rows 1 to
		// 8 of that arm.
		boolean bViewEnable = true;

		if(teachingCompositeLower.isSucceeded()){
			updateCurrentPointViews(1, teachingCompositeLower.curPoint);
			updataArmSpeedView(1, teachingCompositeLower.speedPercent);
			updataArmPitchView(1, teachingCompositeLower.rotPitch, teachingCompositeLower.linPitch);
			// The lower arm is handled before the upper one. In common arm mode the IO and hand
			// views therefore end up showing the result of the upper arm's call.
			updataIoStatusView(1, teachingCompositeLower.ioStatus);
			updataHandStatusView(1, teachingCompositeLower.handStatus);

		}else{
			bViewEnable = false;
			for(int i=1; i < mLowerValueIds.length; i++) {
				mLowerPositionValueTexts[i].setText(R.string.teaching_none);
			}
		}
		if(teachingCompositeUpper.isSucceeded()) {
			updateCurrentPointViews(2, teachingCompositeUpper.curPoint);
			updataArmSpeedView(2, teachingCompositeUpper.speedPercent);
			updataArmPitchView(2, teachingCompositeUpper.rotPitch, teachingCompositeUpper.linPitch);
			updataIoStatusView(2, teachingCompositeUpper.ioStatus);
			updataHandStatusView(2, teachingCompositeUpper.handStatus);
		} else {
			bViewEnable = false;
			for(int i=1; i < mUpperValueIds.length; i++) {
				mUpperPositionValueTexts[i].setText(R.string.teaching_none);
			}
		}

		// The extension and conveyor rows are blanked after the values are written, so a setting
		// with no such axis overrides any value just shown.
		hideExtValue(App.getCommManager().getExtAxis());
		hideCvValue(App.getCommManager().getCvAxis());

		changeContentsEmptyView(App.getCommManager().isCommunicationGood(), App.getRobotPanelStatus());
		updateControlViewStatus(bViewEnable);
	}

	/// ***********************************************************************
	/// <summary>
	/// コマンド送信完了通知
	/// </summary>
	/// <param name="cmd">対象のコマンド</param>
	/// <returns>処理した</returns>
	/// ***********************************************************************
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		boolean handled = true;
		// A failed SetManualTypeCmd is pushed again. Success sets point type 1 and the stored IO
		// number on both shared read parameters and registers the two cyclic reads.
		if(cmd instanceof SetManualTypeCmd) {
			if(!cmd.isSucceeded()){
				pushSetManualTypeCmd();
			}
			else{
				App.CommandParameter.getTeachingcCompositeCmd_Master.pointType = 1;
				App.CommandParameter.getTeachingcCompositeCmd_Master.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
				App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);

				App.CommandParameter.getTeachingcCompositeCmd_Slave.pointType = 1;
				App.CommandParameter.getTeachingcCompositeCmd_Slave.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
				App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
			}
		} else if (cmd instanceof ExecMonitorSpeedCmd) {
				// Success sets the tag to WAIT, so updataArmSpeedView skips one read cycle before
				// it accepts robot values again. Failure returns the tag to ENABLE and shows an
				// alert.
				if(cmd.isSucceeded()){
					// 表示の有効無効だけ変える
					mProgressWrapper.getSeekBar().setTag(App.ViewStatus.WAIT);
				}else{
					mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
					AlertHelper.showMessageBox(getFragmentManager(), R.string.batch_setting_move_speed, getString(R.string.msg_alert_failed_to_change_move_speed));
				}
		} else if (cmd instanceof ExecSetIOStatusCmd) {
			if(cmd.isSucceeded()){
				// Success gives a short toast, and failure gives a message box.
				Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_set_io_status, Toast.LENGTH_SHORT).show();
			}else{
				AlertHelper.showMessageBox(getFragmentManager(), R.string.teach_setting_io_change, getString(R.string.msg_alert_failed_to_set_io_status));
			}
		} else if(cmd instanceof ExecSetHandStatusCmd) {
			if(!cmd.isSucceeded()){
				AlertHelper.showMessageBox(getFragmentManager(), R.string.teach_hand_operation, getString(R.string.msg_alert_failed_to_set_hand_status));
			}
		} else {
			// Commands of any other type are reported back as not handled.
			handled = false;
		}
		return handled;
	}

	/// ***********************************************************************
	/// <summary>
	/// IOの状態を変更するダイアログを表示する。
	/// </summary>
	/// ***********************************************************************
	private void changeIOStatusWithAlert() {
		// Builds an OK and Cancel dialog whose view is inflated on demand. The OK handler is
		// attached inside onCreateView so that it can read the switch and time field of that
		// layout.
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.teach_setting_io_change;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, final AlertHelperDialogData dlgData) {
				View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_io, null);
				//-- IO番号表示行
				String sCaptionTargetIONumber = sThis.getString(R.string.msg_alert_target_io_title) + String.valueOf(App.getSetting().getSetting().teachSetting.ioNumber);

				TextView ioText = (TextView)layout.findViewById(R.id.alert_edit_io_change_caption);
				if(ioText != null){
					ioText.setText(sCaptionTargetIONumber);
				}

				final Switch		switchView = (Switch) layout.findViewById(R.id.alert_edit_io_status);
				final ExValueEditText		editView = (ExValueEditText)layout.findViewById(R.id.alert_edit_io_keep_status_time);
				String sVal = sThis.mIOStatusButton.getText().toString();
				String onoff = context.getResources().getString(R.string.state_off);
				// The switch starts checked when the status button shows the off label, so the
				// dialog proposes switching the signal on; otherwise it keeps the layout's initial
				// state.
				if(sVal.equals(onoff)){
					switchView.setChecked(true);
				}

				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						int		 ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
						boolean	 status = switchView.isChecked();
						int		 time = StringHelper.intOf(editView.getText().toString());

						// An out-of-range time only shows an error naming the field's maximum. In
						// both branches the lock's use timer is refreshed and true is returned.
						if(!editView.isRange()) {
							//-- 時間入力エラーチェックを行う。
							String msg = String.format(sThis.getString(R.string.msg_alert_failed_to_set_io_time),
									StringHelper.intOf(editView.getMaxValue()));
							AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.teach_setting_io_change, msg);
						}
						else {
							// システムIOの場合と、それ外で分岐する
							if ((ioNumber >= CommConstants.SignalNumber.OUTPUT_MIN  && ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) || (ioNumber >= CommConstants.SignalNumber.INTERNAL_MIN && ioNumber <= CommConstants.SignalNumber.INTERNAL_SYSTEM_MAX)) {
								sThis.changeSystemIoStatusWithAlert(ioNumber, status, time);
							} else {
								sThis.sendSetIOStatusCmd(ioNumber, status, time);
							}
						}
						App.getTeachButtonLock().setUses();
						return true;
					}
				};
				return (layout);
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/// ***********************************************************************
	/// <summary>
	/// システムIOの場合のみ、警告を出した後にIO変更を行う
	/// </summary>
	/// <param name="ioNumber">IO番号</param>
	/// <param name="status">ON設定</param>
	/// <param name="time">OFF遅延時間</param>
	/// ***********************************************************************
	private void changeSystemIoStatusWithAlert(final int ioNumber, final boolean status, final int time) {
		StringBuilder sb = new StringBuilder();

		// The range check repeats the caller's, so a non-system number would skip the warning text
		// and only show the confirmation line.
		if ((ioNumber >= CommConstants.SignalNumber.OUTPUT_MIN  && ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) ||
			(ioNumber >= CommConstants.SignalNumber.INTERNAL_MIN && ioNumber <= CommConstants.SignalNumber.INTERNAL_SYSTEM_MAX)) {
			// A number at or below OUTPUT_SYSTEM_MAX gets the output-signal wording and usable
			// range text; any other number gets the internal-signal wording.
			String msg = String.format(
					getString(R.string.msg_alert_io_number_system_range),
					getString(ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX ? R.string.msg_alert_io_number_output_signal_range : R.string.msg_alert_io_number_internal_signal_range),
					getString(ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX ? R.string.msg_alert_io_number_output_usable_range : R.string.msg_alert_io_number_internal_usable_range)
						);
			sb.append(msg).append("\n");
		}
		sb.append(getString(R.string.msg_alert_confirm_apply_setting));

		AlertHelper.showMessageBox(getFragmentManager(), R.string.teach_setting_io_change, sb.toString(), true,
				new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						// The IO command is queued only when the user confirms.
						sThis.sendSetIOStatusCmd(ioNumber, status, time);
						return true;
					}
				});
	}

	/** IO番号の選択リスト  */

	public void selectIONumberWithAleart() {
		// The n0002 switch option picks the source of the list: the IO name list when it is off,
		// or the IO numbers in the current project's items when it is on.
		if( App.getSetting().getSetting().switchFunctionOptions.n0002 != true){
			// n0002がOFFの時　IO名称リストのIO番号から選択
			selectIONumberWithAleart_ioname();
		}else{
			// n0002がONの時　表示中のプロジェクトの作業軌跡のIO番号から選択
			selectIONumberWithAleart_current();
		}
	}

	public void selectIONumberWithAleart_ioname() {
		// The list starts empty and stays empty when App.getSameFolderLevel1 returns null, which
		// gives a dialog with no items.
		BatchFolder.ItemList<BatchItemInfo_SettingIoName> list = new BatchFolder.ItemList<BatchItemInfo_SettingIoName>();;
		if(App.getSameFolderLevel1() != null){
			list = App.getSameFolderLevel1().getIoNameList();
		}

		final List<Integer> ioNumbers = new ArrayList<Integer>();
		final List<String> ioNames = new ArrayList<String>();
		// ioNumbers and ioNames are appended under the same isSignalRange check, so they stay
		// index-aligned and names that do not parse to a valid signal are dropped. A name of 12 is
		// listed as "12 : " followed by its IO name.
		for(BatchItemInfo_SettingIoName item : list) {
			int ioNumber = StringHelper.intOf(item.name);
			if(App.getCommManager().isSignalRange(ioNumber)) {
				ioNumbers.add(ioNumber);
				ioNames.add(String.format("%1$d : %2$s", StringHelper.intOf(item.name), item.ioName));
			}
		}
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.msg_alert_confirm_select_io_number;
		data.useOkButton = false;
		data.useCancelButotn = true;
		data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
			@Override
			public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {
				return ioNames.toArray(new String[ioNames.size()]);
			}

			;

			@Override
			public void onSelectedItem(final Context context, AlertHelperDialogData dlgData, int select) {
				// The chosen index maps straight into ioNumbers, and the range is checked once
				// more when the choice is made.
				int ioNumber = ioNumbers.get(select);
				if (!App.getCommManager().isSignalRange(ioNumber)) {
					// 範囲外の値の場合はエラーを表示する
					AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.teach_setting_io_number,
							sThis.getString(R.string.msg_alert_setting_value_error));
				} else {
					sThis.mIOListTextView.getTextView().setText(String.valueOf(ioNumber));
					sThis.changeCmd_IONumber(ioNumber);
					App.getTeachButtonLock().setUses();
				}
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	//-- プロジェクトの作業軌跡からIO番号取得
	public void selectIONumberWithAleart_current() {
		BatchFolder root = App.getBatches().getRoot();
		// With no batch items, only App.mButtonEnableFlag is set and no dialog is shown.
		if( root.items.size() <= 0) {				//作業軌跡がない場合
			App.mButtonEnableFlag = true;
		} else {
			//-- IO番号を持つバッチコンポーネントメンバーを取得
			ArrayList<BatchComponent> listComponent = new ArrayList<BatchComponent>();
			// Every component is gathered first, then kept only if App.GetIONumber returns 0 or
			// more for it.
			root.getAllItems(listComponent, false);

			ArrayList<BatchComponent> listIO = new ArrayList<BatchComponent>();
			for(BatchComponent comp : listComponent) {
				int num = App.GetIONumber(comp);
				if (num >= 0) listIO.add(comp);
			}

			// arrayIO is sized to listIO and filled under the same test, so dialog index i maps to
			// listIO entry i. A component with number 5 and path A, B is shown as "5 (A / B)".
			final String[] arrayIO = new String[listIO.size()];
			int i = 0;
			for(BatchComponent comp : listIO) {
				int num = App.GetIONumber(comp);
				if (num >= 0) {
					String path = comp.getPath().ToPathString(" / ");
					String sViewName = num + " (" + path + ")";
					arrayIO[i] = sViewName;
					i++;
				}
			}

			AlertHelperDialogData data = new AlertHelperDialogData();
			data.caption = R.string.msg_alert_confirm_select_io_number;
			data.useOkButton = false;
			data.useCancelButotn = true;
			data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
				@Override
				public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {
					return arrayIO;
				};

				@Override
				public void onSelectedItem(final Context context, AlertHelperDialogData dlgData, int select) {
					// The IO number is recomputed from the selected component and checked against
					// the signal range before it is applied.
					int nIONumber = App.GetIONumber(listIO.get(select));

					if (!App.getCommManager().isSignalRange(nIONumber)) {
						// 範囲外の値の場合はエラーを表示する
						AlertHelper.showMessageBox(sThis.getFragmentManager(), R.string.teach_setting_io_number,
								sThis.getString(R.string.msg_alert_setting_value_error));
					} else {
						sThis.mIOListTextView.getTextView().setText(String.valueOf(nIONumber));
						sThis.changeCmd_IONumber(nIONumber);
						App.getTeachButtonLock().setUses();
					}

				}
			};
			AlertHelper.showDialog(getFragmentManager(), data);
		} //- end else
	}

	/// ***********************************************************************
	/// <summary>
	/// ハンドソル番号の変更
	/// </summary>
	/// ***********************************************************************
	private void changeCmd_HandSolNo(){
		// The hand button shows its disabled init label until a read cycle reports the state for
		// the new solenoid. Both reads are unregistered, given the new number and registered
		// again.
		mHandOperationButton.setEnabled(false);
		mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_init));

		App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
		App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);

		App.CommandParameter.getTeachingcCompositeCmd_Master.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
		App.CommandParameter.getTeachingcCompositeCmd_Slave.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;

		App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
		App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
	}
	/// ***********************************************************************
	/// <summary>
	/// IO番号の変更
	/// </summary>
	/// ***********************************************************************
	private void changeCmd_IONumber(int nNumber) {

		// The IO status button is grayed and disabled until a read cycle reports the status of the
		// new number and re-evaluates the controls.
		mIOStatusButton.setEnabled(false);
		mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_gray);

		//-- コマンドを停止
		App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
		App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
		//-- 設定を更新
		App.getSetting().getSetting().teachSetting.ioNumber = nNumber;
		// The new number is saved first, then copied from the settings into both shared read
		// parameters while the reads are unregistered.
		App.getSetting().commitChanges();
		//-- コマンドを再登録
		App.CommandParameter.getTeachingcCompositeCmd_Master.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
		App.CommandParameter.getTeachingcCompositeCmd_Slave.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
		App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
		App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
	}

	/// ***********************************************************************
	/// <summary>
	/// ハンドIOの状態を変更するコマンドを生成してキューに積む。
	/// 引数待ち版
	/// </summary>
	/// ***********************************************************************
	private boolean sendSetHandStatusCmd(int robot, int status, int solNo) {
		// Queues a hand open or close for one arm and returns whether the comm manager accepted
		// the request; the outcome arrives in onCompleteWriteCmd.
		ExecSetHandStatusCmd cmd = new ExecSetHandStatusCmd();
		cmd.nRobotNo = robot;
		cmd.handStatus = status;
		cmd.handSolNo = solNo;
		return(App.getCommManager().pushWriteRequest(cmd));
	}

	/// ***********************************************************************
	/// <summary>
	/// アーム姿勢ピッチ設定
	/// </summary>
	/// ***********************************************************************
	private void sendArmPitchCmd(){
		// Both pitches travel together with mDummy1 and mDummy2 through App.Comm.
		App.Comm.pushSetArmPitchCmd(mRotPitch, mLinPitch, mDummy1, mDummy2);
	}

	/// ***********************************************************************
	/// <summary>
	/// IOの状態を変更するコマンドを生成してキューに積む。
	/// 引数待ち版
	/// </summary>
	/// <param name="ioNumber">IO番号</param>
	/// <param name="status">ON設定</param>
	/// <param name="time">OFF遅延時間</param>
	/// ***********************************************************************
	private void sendSetIOStatusCmd(final int ioNumber, final boolean status, final int time) {
		// A true status turns the signal on, and nStatusKeepTime carries the time typed in the
		// dialog; the outcome arrives in onCompleteWriteCmd.
		ExecSetIOStatusCmd cmd = new ExecSetIOStatusCmd();
		cmd.nIONumber = ioNumber;
		cmd.bIOStatus = status;
		cmd.nStatusKeepTime = time;
		App.getCommManager().pushWriteRequest(cmd);
	}

	/// ***********************************************************************
	/// <summary>
	/// 自動ロックされた
	/// </summary>
	/// ***********************************************************************
	@Override
	public void onLocked() {
		// When the teach lock locks itself, lock-dependent controls are disabled at once instead
		// of waiting for the next read cycle.
		updateControlViewStatus(false);
	}

	/// ***********************************************************************
	/// <summary>
	/// 速度値表示
	/// </summary>
	/// <param name="speed">設定値</param>
	/// ***********************************************************************
	private void updataArmSpeedView(int arm, int speed){
		// Common arm mode (0) shows the lower arm's speed. ENABLE applies the value, WAIT is
		// turned into ENABLE without applying it, and DISABLE leaves the slider alone while the
		// user drags.
		int nowArm = App.getSetting().getSetting().teachSetting.robotArmType;
		// 共通の場合は下アームの値を表示する
		if(nowArm == 0){
			nowArm = 1;
		}
		if(arm == nowArm){
			if(mProgressWrapper.getSeekBar().getTag() == App.ViewStatus.ENABLE){
				mProgressWrapper.setValue(speed);
				// Once a value is shown, the slider's enabled state follows the teach lock.
				mProgressWrapper.setEnabled(App.getTeachButtonLock().isUnLocked());
			}
			else if(mProgressWrapper.getSeekBar().getTag() == App.ViewStatus.WAIT){
				mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
			}
		}
	}


	/// ***********************************************************************
	/// <summary>
	/// アーム姿勢ピッチ設定表示
	/// </summary>
	/// <param name="rot">設定値</param>
	/// <param name="lin">設定値</param>
	/// ***********************************************************************
	private void updataArmPitchView(int arm, float rot, float lin){
		// Uses the same arm choice as the speed view. The read overwrites mRotPitch and mLinPitch
		// after range rounding, so a later edit of one pitch resends the robot's current other
		// pitch.
		int nowArm = App.getSetting().getSetting().teachSetting.robotArmType;
		// 共通の場合は下アームの値を表示する
		if(nowArm == 0){
			nowArm = 1;
		}
		if(arm == nowArm){
			mRotPitch = App.roundingRotatePitchWithinRange(rot);
			mLinPitch = App.roundingLinerPitchWithinRange(lin);
			mRotPitchTextView.getTextView().setText(String.valueOf(mRotPitch));
			mLinPitchTextView.getTextView().setText(String.valueOf(mLinPitch));
			mRotPitchTextView.setEnabled(App.getTeachButtonLock().isUnLocked());
			mLinPitchTextView.setEnabled(App.getTeachButtonLock().isUnLocked());
		}
	}

	/// ***********************************************************************
	/// <summary>
	/// IOステータス表示
	/// </summary>
	/// <param name="status">IO状態</param>
	/// ***********************************************************************
	private void updataIoStatusView(int arm, boolean status){
		// In common mode nowArm becomes the calling arm, so both arms update the button and the
		// upper arm, handled second, decides what stays. True shows on in green, and false shows
		// off in yellow.
		int nowArm = App.getSetting().getSetting().teachSetting.robotArmType;
		if(nowArm == 0){
			nowArm = arm;
		}
		if(arm == nowArm){
			if(status == true){
				mIOStatusButton.setText(R.string.state_on);
				mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_green);
			}else{
				mIOStatusButton.setText(R.string.state_off);
				mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_yellow);
			}
		}
	}

	/// ***********************************************************************
	/// <summary>
	/// ハンドの開閉状態を表示ボタンに表示する
	/// 0：閉状態(ON),1：開状態(OFF)
	/// </summary>
	/// <param name="state">ハンドの開閉状態</param>
	/// ***********************************************************************
	private void updataHandStatusView(int arm, int state) {
		// The state is stored for its arm first. In common mode the two stored states are
		// compared: equal shows the state just passed, different shows state 2. For example, lower
		// 0 and upper 1 show the different label; before the first upper read, mHandStateRobot2 is
		// still 0.
		boolean status = true;
		int nowArm = App.getSetting().getSetting().teachSetting.robotArmType;

		switch(arm){
			case 1:
				mHandStateRobot1 = state;
				break;
			case 2:
				mHandStateRobot2 = state;
				break;
		}

		if(nowArm == 0){
			nowArm = arm;
			if (mHandStateRobot1 == mHandStateRobot2){
				status = true;
			}else{
				status = false;
			}
		}

		if(nowArm == arm){
			if (status) {
				setHandOprationButtonState(state);
			} else {
				//ロボット1-2でハンドの状態が違う場合
				setHandOprationButtonState(2);
			}
		}
	}
	/**
	 * Maps 0 to the close label, 1 to open and 2 to different. Any other value leaves the button
	 * unchanged.
	 */
	private void setHandOprationButtonState(int state){
		switch (state){
			case 0:
				mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_close));
				mHandOperationButton.setBackgroundResource(R.drawable.switch_hand_on);
				break;
			case 1:
				mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_open));
				mHandOperationButton.setBackgroundResource(R.drawable.switch_hand_off);
				break;
			case 2:
				mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_different));
				mHandOperationButton.setBackgroundResource(R.drawable.switch_hand_diff);
				break;
		}
	}


	/// ***********************************************************************
	/// <summary>
	/// 画面表示変更
	/// </summary>
	/// <param name="vs">変更先</param>
	/// ***********************************************************************
	private void setSwichingView(App.teachViewState vs){
		// Exactly one tab is disabled and its panel shown; IO_HAND_VIEW shows both the IO panel
		// and the hand panel. Any other state enables every tab and hides every panel.
		switch (vs){
		case WORK_VIEW:
			mCurrentPathButton.setEnabled(false);
			mCurrentPointButton.setEnabled(true);
			mSpeedPitchViewButton.setEnabled(true);
			mIoHandViewButton.setEnabled(true);
			mCurrentPathView.setVisibility(View.VISIBLE);
			mCurrentPositionView.setVisibility(View.GONE);
			mMoveSpeedAndPitch.setVisibility(View.GONE);
			mIoSettingView.setVisibility(View.GONE);
			mHandSettingView.setVisibility(View.GONE);
			break;
		case POSITION_VIEW:
			mCurrentPathButton.setEnabled(true);
			mCurrentPointButton.setEnabled(false);
			mSpeedPitchViewButton.setEnabled(true);
			mIoHandViewButton.setEnabled(true);
			mCurrentPathView.setVisibility(View.GONE);
			mCurrentPositionView.setVisibility(View.VISIBLE);
			mMoveSpeedAndPitch.setVisibility(View.GONE);
			mIoSettingView.setVisibility(View.GONE);
			mHandSettingView.setVisibility(View.GONE);
			break;
		case SPEED_PITCH_VIEW:
			mCurrentPathButton.setEnabled(true);
			mCurrentPointButton.setEnabled(true);
			mSpeedPitchViewButton.setEnabled(false);
			mIoHandViewButton.setEnabled(true);
			mCurrentPathView.setVisibility(View.GONE);
			mCurrentPositionView.setVisibility(View.GONE);
			mMoveSpeedAndPitch.setVisibility(View.VISIBLE);
			mIoSettingView.setVisibility(View.GONE);
			mHandSettingView.setVisibility(View.GONE);
			break;
		case IO_HAND_VIEW:
			mCurrentPathButton.setEnabled(true);
			mCurrentPointButton.setEnabled(true);
			mSpeedPitchViewButton.setEnabled(true);
			mIoHandViewButton.setEnabled(false);
			mCurrentPathView.setVisibility(View.GONE);
			mCurrentPositionView.setVisibility(View.GONE);
			mMoveSpeedAndPitch.setVisibility(View.GONE);
			mIoSettingView.setVisibility(View.VISIBLE);
			mHandSettingView.setVisibility(View.VISIBLE);
			break;
		default:
			mCurrentPathButton.setEnabled(true);
			mCurrentPointButton.setEnabled(true);
			mSpeedPitchViewButton.setEnabled(true);
			mIoHandViewButton.setEnabled(true);
			mCurrentPathView.setVisibility(View.GONE);
			mCurrentPositionView.setVisibility(View.GONE);
			mMoveSpeedAndPitch.setVisibility(View.GONE);
			mIoSettingView.setVisibility(View.GONE);
			mHandSettingView.setVisibility(View.GONE);
			break;
		}
	}

	/// ***********************************************************************
	/// <summary>
	/// 現在位置の値を表示する。
	/// </summary>
	/// <param name="arm">アーム</param>
	/// <param name="point">位置情報のテーブル</param>
	/// ***********************************************************************
	private void updateCurrentPointViews(int arm, TeachPoint point){
		// Arm 1 writes the lower rows and any other arm the upper rows. Row i shows
		// point.getPointValue(i - 1), so row 5 shows value index 4.
		int ids[] = (arm == 1) ? mLowerValueIds : mUpperValueIds;
		TextView valueTexts[] = (arm == 1) ? mLowerPositionValueTexts : mUpperPositionValueTexts;

		for(int i=1; i < ids.length; i++) {
			valueTexts[i].setText(
					String.valueOf(point.getPointValue(i - 1)));
		}
	}

	/// ***********************************************************************
	/// <summary>
	/// 設定が書き込まれていないExt値部分の表示を消す
	/// </summary>
	/// <param name="axis">Ext軸クラス</param>
	/// ***********************************************************************
	private void hideExtValue(ExtAxisTypes axis){
		// Rows 5 and 6, which are point values 4 and 5, belong to the first and second extension
		// axes. A setting of 0 for an arm blanks that arm's row.
		if(axis.lowerArmExt1 == 0){
			mLowerPositionValueTexts[5].setText(R.string.teaching_none);
		}
		if(axis.lowerArmExt2 == 0){
			mLowerPositionValueTexts[6].setText(R.string.teaching_none);
		}
		if(axis.upperArmExt1 == 0){
			mUpperPositionValueTexts[5].setText(R.string.teaching_none);
		}
		if(axis.upperArmExt2 == 0){
			mUpperPositionValueTexts[6].setText(R.string.teaching_none);
		}
	}
	/// ***********************************************************************
	/// <summary>
	/// 設定が書き込まれていないCvのMaxとMin部分の表示を消す
	/// </summary>
	/// <param name="cv">Cv設定クラス</param>
	/// ***********************************************************************
	private void hideCvValue(ConveyorAxisTypes cv){
		// Rows 7 and 8 are point values 6 and 7. A conveyor setting of 0 blanks both, 1 keeps row
		// 7, 2 keeps row 8, and any other value keeps both.
		switch(cv.lowerArmCv){
			case 0:
				mLowerPositionValueTexts[7].setText(R.string.teaching_none);
				mLowerPositionValueTexts[8].setText(R.string.teaching_none);
				break;
			case 1:
				mLowerPositionValueTexts[8].setText(R.string.teaching_none);
				break;
			case 2:
				mLowerPositionValueTexts[7].setText(R.string.teaching_none);
				break;
		}
		switch(cv.upperArmCv){
			case 0:
				mUpperPositionValueTexts[7].setText(R.string.teaching_none);
				mUpperPositionValueTexts[8].setText(R.string.teaching_none);
				break;
			case 1:
				mUpperPositionValueTexts[8].setText(R.string.teaching_none);
				break;
			case 2:
				mUpperPositionValueTexts[7].setText(R.string.teaching_none);
				break;
		}
	}

	/// ***********************************************************************
	/// <summary>
	/// アラート表示の変更
	/// </summary>
	/// <param name="comStatus">Com状態</param>
	/// <param name="panelStatus">パネル状態(手動ステータス/パネルステータス)</param>
	/// ***********************************************************************
	private void changeContentsEmptyView(boolean comStatus, int panelStatus) {
		// If connected with panel status 1, the auto-mode message is shown. If connected with
		// robot mode 3, 4, 7, 8 or 9, the repeat-mode message is shown; if not connected, the
		// connect message. The hidden view becomes INVISIBLE and keeps its layout space.
		boolean emptyView = false;
		if (comStatus) {
			if(panelStatus == 1) {
				emptyView = true;
				mEmptyText.setText(R.string.msg_alert_select_auto_mode);
			}
			else {
				// 操作できないモードの場合はメッセージを表示する
				switch (App.getRobotModeStatus()) {
					case 3:
					case 4:
					case 7:
					case 8:
					case 9:
						emptyView = true;
						mEmptyText.setText(R.string.msg_alert_status_repeat_mode);
						break;
				}
			}
		} else {
			emptyView = true;
			mEmptyText.setText(R.string.msg_alert_please_connect_robot);
		}

		// ビューの状態
		mEmptyView.setVisibility(emptyView ? View.VISIBLE : View.INVISIBLE);
		mContentsView.setVisibility(!emptyView ? View.VISIBLE : View.INVISIBLE);
	}

	/// ***********************************************************************
	/// <summary>
	/// 操作禁止状態を更新
	/// </summary>
	/// ***********************************************************************
	private void updateControlViewStatus(boolean enable) {
		// ControlEnableForTeach decides each group from panel and mode: 2 for unlock, 0 for jog, 4
		// for speed and pitch, 5 for IO and hand. Every group except unlock also needs the lock
		// open and enable true.
		int panel = App.getRobotPanelStatus();
		int mode  = App.getRobotModeStatus();
		boolean mask = App.getTeachButtonLock().isUnLocked() && enable;
		// アンロックボタン
		setUnlockButtonStatus(ControlEnableForTeach.getStatus(
				panel, mode, 2));
		// 教示操作ボタン
		setTeachGraphicStatus(ControlEnableForTeach.getStatus(
				panel, mode, 0)
				&& mask);
		// スピード変更
		setSpeedPitchViewStatus(ControlEnableForTeach.getStatus(
				panel, mode, 4)
				&& mask);
		// IO・ハンド
		setIoHandViewStatus(ControlEnableForTeach.getStatus(
				panel, mode, 5)
				&& mask);
	}

	/// ***********************************************************************
	/// <summary>
	/// アンロックボタンの表示を更新
	/// </summary>
	/// ***********************************************************************
	private void setUnlockButtonStatus(boolean mask) {
		// When enabled, the icon shows whether the lock is open. When disabled, the locked icon on
		// black is shown whatever the lock state.
		mUnLockTeach.setEnabled(mask);
		if (mask) {
			mUnLockTeach.setImageResource(
					App.getTeachButtonLock().isUnLocked() ?
					R.drawable.appbar_unlockwhite_small :R.drawable.appbar_lock_white_small);
			mUnLockTeach.setBackgroundResource(R.drawable.button_grayishblue);
		} else {
			mUnLockTeach.setImageResource(R.drawable.appbar_lock_white_small);
			mUnLockTeach.setBackgroundResource(R.drawable.button_black);
		}
	}
	/// ***********************************************************************
	/// <summary>
	/// 動作スピード変更の表示を更新
	/// </summary>
	/// ***********************************************************************
	private void setSpeedPitchViewStatus(boolean mask) {
		mProgressWrapper.setEnabled(mask);
		// 角度設定
		mRotPitchTextView.setEnabled(mask);
		mLinPitchTextView.setEnabled(mask);
	}
	/// ***********************************************************************
	/// <summary>
	/// IOハンド画面ビュー の更新
	/// </summary>
	/// ***********************************************************************
	private void setIoHandViewStatus(boolean mask) {
		// One flag drives the IO select button, the IO status button and the hand button together.
		mSelectIOButton.setEnabled(mask);
		mIOStatusButton.setEnabled(mask);
		mHandOperationButton.setEnabled(mask);

	}
	private void setTeachGraphicStatus(boolean mask) {
		// Walks the jog id list by index, and setFrameOperatingButtonState looks up each button
		// from the map.
		for (int i = 0; i < mFrameOperationButtonIds.length; i++) {
			setFrameOperatingButtonState(i, mask);
		}
	}

	/// ***********************************************************************
	/// <summary>
	/// ボタンフレームを動的ロードする
	/// </summary>
	/// <param name="inflater">インフレータ](保有していなければnull可）</param>
	/// ***********************************************************************
	private void loadButtonsFrame(LayoutInflater inflater) {
		//-- インフレーターの作成
		if(inflater == null) {
			// A null inflater is replaced by one built from the activity.
			inflater = LayoutInflater.from(getActivity());
		}

		//-- 既存のViewを消す
		if (mViewButtons != null) {
			// Existing children are removed first, so reloading does not stack a second set of
			// buttons.
			mViewButtons.removeAllViews();
		}
		//-- レイアウトを取得
		int buttonsViewid = R.layout.fragment_robot_teach_tool_graphic;

		//-- インフレート
		mViewButtons = (ViewGroup) inflater.inflate(buttonsViewid, mViewButtons, true);

		//-- ボタンの登録
		mFrameOperationButtons.clear();
		// Inflating with attachToRoot true returns the container itself, so mViewButtons keeps
		// pointing at it. Each jog button gets this click listener, goes into the map, and is
		// passed to LongClickRepeatHelper with 100.
		for (int id : mFrameOperationButtonIds) {
			Button btn = (Button) mViewButtons.findViewById(id);
			btn.setOnClickListener(this);
			mFrameOperationButtons.put(id, btn);
			// 長押し行動を連続動作に変更する
			LongClickRepeatHelper.set(btn, 100);
		}

		// The unlock button is inside the inflated layout, so it only exists after this method
		// runs.
		mUnLockTeach = (ImageButton)mViewButtons.findViewById(R.id.robotteach_unlock_teach);
		mUnLockTeach.setOnClickListener(this);

		// Arm selectors react only to long presses, which are handled in onLongClick.
		mLowerArmButton = (Button)mViewButtons.findViewById(R.id.lower_arm_button);
		mLowerArmButton.setOnLongClickListener(this);
		mUpperArmButton = (Button)mViewButtons.findViewById(R.id.upper_arm_button);
		mUpperArmButton.setOnLongClickListener(this);
		mCommonButton = (Button)mViewButtons.findViewById(R.id.common_arm_button);
		mCommonButton.setOnLongClickListener(this);

		mBackImageView = mViewButtons.findViewById(R.id.robotteach_point_back);
		// The background follows the arm type saved in the settings.
		changeBackGroundImage(App.getSetting().getSetting().teachSetting.robotArmType);

	}

	/// ***********************************************************************
	/// <summary>
	/// 背景の画像を変更する
	/// </summary>
	/// <param name="nRobotArmType">アーム種類</param>
	/// ***********************************************************************
	private void changeBackGroundImage(int nRobotArmType) {
		// Arm types 1 and 2 pick their own images, and 0 or any other value gets the common image.
		switch(nRobotArmType){
		case 1:
			mBackImageView.setBackgroundResource(R.drawable.duaro1_teach_tool_robot1);
			break;
		case 2:
			mBackImageView.setBackgroundResource(R.drawable.duaro1_teach_tool_robot2);
			break;
		default:
			mBackImageView.setBackgroundResource(R.drawable.duaro1_teach_tool_common);
			break;
		}
	}

	/// ***********************************************************************
	/// <summary>
	/// ビジュアルを設定する
	/// </summary>
	/// <param name="button">対象</param>
	/// <param name="enable">有効</param>
	/// ***********************************************************************
	private void setButtonVisualTool(Button button, boolean enable) {
		// Joint buttons get fixed pairs of enabled and disabled images. Extension buttons read the
		// axis type for the selected arm each time, so a long-press arm change shows at the next
		// updateControlViewStatus.
		switch (button.getId()) {
		case R.id.robot_teach_jt1_down:
			AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_left_red, R.drawable.buttonimage_left_red_disable);
			break;
		case R.id.robot_teach_jt1_up:
			AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_right_red, R.drawable.buttonimage_right_red_disable);
			break;
		case R.id.robot_teach_jt4_down:
			AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_turn_left_yellow, R.drawable.buttonimage_turn_left_yellow_disable);
			break;
		case R.id.robot_teach_jt4_up:
			AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_turn_right_yellow, R.drawable.buttonimage_turn_right_yellow_disable);
			break;

		case R.id.robot_teach_jt2_down:
			AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_down_green, R.drawable.buttonimage_down_green_disable);
			break;
		case R.id.robot_teach_jt2_up:
			AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_up_green, R.drawable.buttonimage_up_green_disable);
			break;
		case R.id.robot_teach_jt3_down:
			AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_down_blue, R.drawable.buttonimage_down_blue_disable);
			break;
		case R.id.robot_teach_jt3_up:
			AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_up_blue, R.drawable.buttonimage_up_blue_disable);
			break;

		case R.id.robot_teach_ext1_up:
			//拡張軸の状態に応じて状態を変化させる（2:上下軸, 1:回転軸）
			int ext1up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType ,1);
			// A type of 2 gives up and down arrows and 1 gives turn arrows; any other type hides
			// the button, so that axis cannot be jogged from here.
			if(ext1up == 2){
				button.setVisibility(View.VISIBLE);
				AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_up_blue, R.drawable.buttonimage_up_blue_disable);
			}else if(ext1up == 1){
				button.setVisibility(View.VISIBLE);
				AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_turn_right_yellow, R.drawable.buttonimage_turn_right_yellow_disable);
			}else{//軸なし
				button.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.robot_teach_ext1_down:
			int ext1down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType ,1);
			if(ext1down == 2){
				button.setVisibility(View.VISIBLE);
				AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_down_blue, R.drawable.buttonimage_down_blue_disable);
			}else if(ext1down == 1){
				button.setVisibility(View.VISIBLE);
				AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_turn_left_yellow, R.drawable.buttonimage_turn_left_yellow_disable);
			}else{//軸なし
				button.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.robot_teach_ext2_up:
			//拡張軸の状態に応じて状態を変化させる
			int ext2up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType ,2);
			if(ext2up == 2){
				button.setVisibility(View.VISIBLE);
				AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_up_blue, R.drawable.buttonimage_up_blue_disable);
			}else if(ext2up == 1){
				button.setVisibility(View.VISIBLE);
				AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_turn_right_yellow, R.drawable.buttonimage_turn_right_yellow_disable);
			}else{//軸なし
				button.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.robot_teach_ext2_down:
			int ext2down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType ,2);
			if(ext2down == 2){
				button.setVisibility(View.VISIBLE);
				AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_down_blue, R.drawable.buttonimage_down_blue_disable);
			}else if(ext2down == 1){
				button.setVisibility(View.VISIBLE);
				AppHelper.setButtonVisual(button, enable, R.drawable.buttonimage_turn_left_yellow, R.drawable.buttonimage_turn_left_yellow_disable);
			}else{//軸なし
				button.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			AppHelper.setButtonVisual(button, enable);
			break;
		}
	}

	/// ***********************************************************************
	/// <summary>
	/// ボタンを有効無効にする
	/// </summary>
	/// <param name="index">番号</param>
	/// <param name="enable">有効/無効</param>
	/// ***********************************************************************
	private void setFrameOperatingButtonState(int index, boolean enable) {
		// Maps the list index to an id and then to the button stored by loadButtonsFrame.
		int buttonId = mFrameOperationButtonIds[index];
		Button button = mFrameOperationButtons.get(buttonId);

		// ボタンの見た目を設定
		setButtonVisualTool(button, enable);
	}

	/// ***********************************************************************
	/// <summary>
	/// ボタンの処理を実装
	/// </summary>
	/// <param name="id">ボタンID</param>
	/// ***********************************************************************
	private void doClickOperationButton(int id) {
		// Builds one tool-frame move for point type 1, addressed to the arm in the settings. Arm 1
		// fills master fields and arm 2 fills slave fields with +1 or -1.
		int nCurArmType = App.getSetting().getSetting().teachSetting.robotArmType;
		ExecMoveToolCmd cmd = new ExecMoveToolCmd();
		cmd.nRobotNo = App.getSetting().getSetting().teachSetting.robotArmType;
		cmd.pointType = 1;

		//-- 対象の軸種類
		// 下アーム
		if (nCurArmType == 1) {
			switch (id) {
			case R.id.robot_teach_jt1_down:
				cmd.master_jt1 = -1;
				break;
			case R.id.robot_teach_jt1_up:
				cmd.master_jt1 = 1;
				break;
			case R.id.robot_teach_jt4_down:
				cmd.master_jt4 = -1;
				break;
			case R.id.robot_teach_jt4_up:
				cmd.master_jt4 = 1;
				break;
			case R.id.robot_teach_jt2_down:
				cmd.master_jt2 = -1;
				break;
			case R.id.robot_teach_jt2_up:
				cmd.master_jt2 = 1;
				break;
			case R.id.robot_teach_jt3_down:
				cmd.master_jt3 = -1;
				break;
			case R.id.robot_teach_jt3_up:
				cmd.master_jt3 = 1;
				break;
			case R.id.robot_teach_ext1_up:
				cmd.master_ext1 = 1;
				break;
			case R.id.robot_teach_ext1_down:
				cmd.master_ext1 = -1;
				break;
			case R.id.robot_teach_ext2_up:
				cmd.master_ext2 = 1;
				break;
			case R.id.robot_teach_ext2_down:
				cmd.master_ext2 = -1;
				break;
			default:
				// Ids outside the jog list return here, before any command is sent.
				return;
			}
		}
		else if(nCurArmType == 2){
		//Slave
			switch (id) {
			case R.id.robot_teach_jt1_down:
				cmd.slave_jt1 = -1;
				break;
			case R.id.robot_teach_jt1_up:
				cmd.slave_jt1 = 1;
				break;
			case R.id.robot_teach_jt4_down:
				cmd.slave_jt4 = -1;
				break;
			case R.id.robot_teach_jt4_up:
				cmd.slave_jt4 = 1;
				break;
			case R.id.robot_teach_jt2_down:
				cmd.slave_jt2 = -1;
				break;
			case R.id.robot_teach_jt2_up:
				cmd.slave_jt2 = 1;
				break;
			case R.id.robot_teach_jt3_down:
				cmd.slave_jt3 = -1;
				break;
			case R.id.robot_teach_jt3_up:
				cmd.slave_jt3 = 1;
				break;
			case R.id.robot_teach_ext1_up:
				cmd.slave_ext1 = 1;
				break;
			case R.id.robot_teach_ext1_down:
				cmd.slave_ext1 = -1;
				break;
			case R.id.robot_teach_ext2_up:
				cmd.slave_ext2 = 1;
				break;
			case R.id.robot_teach_ext2_down:
				cmd.slave_ext2 = -1;
				break;
			default:
				return;
			}
		}
		else{
			//ExtAxisの有無を取得する
			ExtAxisTypes extAxisTypes = App.getCommManager().getExtAxis();
			//上アーム側には無効値(9999999)を設定する（拡張軸がない場合は0）
			cmd.slave_jt1 = 9999999;
			cmd.slave_jt2 = 9999999;
			cmd.slave_jt3 = 9999999;
			cmd.slave_jt4 = 9999999;
			// A missing upper-arm extension axis gets 0 instead of the sentinel, in the same way
			// that a missing lower-arm axis below sends 0 instead of ±1. For example, common mode
			// with ext1 up and lowerArmExt1 at 0 sends master_ext1 as 0.
			cmd.slave_ext1 = extAxisTypes.upperArmExt1 == 0 ? 0 : 9999999;
			cmd.slave_ext2 = extAxisTypes.upperArmExt2 == 0 ? 0 : 9999999;

			// In common mode the pressed direction always goes to the master fields.
			switch (id) {
			case R.id.robot_teach_jt1_down:
				cmd.master_jt1 = -1;
				break;
			case R.id.robot_teach_jt1_up:
				cmd.master_jt1 = 1;
				break;
			case R.id.robot_teach_jt4_down:
				cmd.master_jt4 = -1;
				break;
			case R.id.robot_teach_jt4_up:
				cmd.master_jt4 = 1;
				break;
			case R.id.robot_teach_jt2_down:
				cmd.master_jt2 = -1;
				break;
			case R.id.robot_teach_jt2_up:
				cmd.master_jt2 = 1;
				break;
			case R.id.robot_teach_jt3_down:
				cmd.master_jt3 = -1;
				break;
			case R.id.robot_teach_jt3_up:
				cmd.master_jt3 = 1;
				break;
			case R.id.robot_teach_ext1_up:
				cmd.master_ext1 = extAxisTypes.lowerArmExt1 == 0 ? 0 : 1;
				break;
			case R.id.robot_teach_ext1_down:
				cmd.master_ext1 = extAxisTypes.lowerArmExt1 == 0 ? 0 : -1;
				break;
			case R.id.robot_teach_ext2_up:
				cmd.master_ext2 = extAxisTypes.lowerArmExt2 == 0 ? 0 : 1;
				break;
			case R.id.robot_teach_ext2_down:
				cmd.master_ext2 = extAxisTypes.lowerArmExt2 == 0 ? 0 : -1;
				break;
			default:
				return;
			}
		}
			//-- ボタンの表示を一時的に変える
			Button btn = mFrameOperationButtons.get(id);
			// Before sending, the pressed button gets the red image for its direction. An
			// extension button whose axis type is neither 1 nor 2 keeps its current background.
			switch(id){
			case R.id.robot_teach_jt1_down:
				btn.setBackgroundResource(R.drawable.buttonimage_left_red);
				break;
			case R.id.robot_teach_jt1_up:
				btn.setBackgroundResource(R.drawable.buttonimage_right_red);
				break;
			case R.id.robot_teach_jt4_down:
				btn.setBackgroundResource(R.drawable.buttonimage_turn_left_red);
				break;
			case R.id.robot_teach_jt4_up:
				btn.setBackgroundResource(R.drawable.buttonimage_turn_right_red);
				break;
			case R.id.robot_teach_jt2_down:
				btn.setBackgroundResource(R.drawable.buttonimage_down_red);
				break;
			case R.id.robot_teach_jt2_up:
				btn.setBackgroundResource(R.drawable.buttonimage_up_red);
				break;
			case R.id.robot_teach_jt3_down:
				btn.setBackgroundResource(R.drawable.buttonimage_down_red);
				break;
			case R.id.robot_teach_jt3_up:
				btn.setBackgroundResource(R.drawable.buttonimage_up_red);
				break;

			case R.id.robot_teach_ext1_up:
				//拡張軸に応じて状態を変化させる
				int ext1up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType ,1);
				if(ext1up == 2){
					btn.setBackgroundResource(R.drawable.buttonimage_up_red);
				}else if(ext1up == 1){
					btn.setBackgroundResource(R.drawable.buttonimage_turn_right_red);
				}
				break;
			case R.id.robot_teach_ext1_down:
				int ext1down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType ,1);
				if(ext1down == 2){
					btn.setBackgroundResource(R.drawable.buttonimage_down_red);
				}else if(ext1down == 1){
					btn.setBackgroundResource(R.drawable.buttonimage_turn_left_red);
				}
				break;
			case R.id.robot_teach_ext2_up:
				int ext2up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType ,2);
				if(ext2up == 2){
					btn.setBackgroundResource(R.drawable.buttonimage_up_red);
				}else if(ext2up == 1){
					btn.setBackgroundResource(R.drawable.buttonimage_turn_right_red);
				}
				break;
			case R.id.robot_teach_ext2_down:
				int ext2down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType ,2);
				if(ext2down == 2){
					btn.setBackgroundResource(R.drawable.buttonimage_down_red);
				}else if(ext2down == 1){
					btn.setBackgroundResource(R.drawable.buttonimage_turn_left_red);
				}
				break;
			}
			// The move is queued whichever arm branch built it; the comm manager returns the
			// result through onCompleteWriteCmd.
			App.getCommManager().pushWriteRequest(cmd);
	}

	/// ***********************************************************************
	/// <summary>
	/// マニュアル種類設定を送信する。
	/// </summary>
	/// ***********************************************************************
	private void pushSetManualTypeCmd(){
		SetManualTypeCmd cmd = new SetManualTypeCmd();
		// Manual type 1 is requested with setPublishCompleteEvent set. onCompleteWriteCmd resends
		// it on failure and starts the cyclic reads on success.
		cmd.manualType = 1;
		cmd.setPublishCompleteEvent();
		App.getCommManager().pushWriteRequest(cmd);
	}
}
