/*
 * Drives the robot monitor screen: it polls robot status on a fixed cycle and sends operator
 * commands. While started, it registers for the cyclic GetRobotStatusCmd read and for command
 * callbacks. Each finished read cycle repaints the lamps, error code, speed slider, workpiece
 * number, conveyor controls and the active monitor panel. Button clicks usually open a
 * confirmation dialog, then push a write command to the comm manager, and onCompleteWriteCmd turns
 * each result into a toast or an error box. The speed SeekBar tag (ENABLE, DISABLE, WAIT) and
 * mMonitorCmdData are shared between the click handlers and the read cycle, and they coordinate
 * which side may overwrite the display.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.AlertHelperDialogData.AlertHelperOnClickListener;
import jp.dravador.common.AlertHelperDialogData.AlertHelperOnCreateItemsListener;
import jp.dravador.common.AlertHelperDialogData.AlertHelperOnCreateViewListener;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.MultiStackManager.MultiStackFragment;
import jp.dravador.common.MultiStackManager.MultiStackFragmentCreator;
import jp.dravador.common.ProgressWrapper;
import jp.dravador.common.ProgressWrapper.OnProgressChangedListener;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.App.RobotModeState;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.ExecConvStartAndStopCmd;
import jp.dravador.robotteacher2.communication.ExecConvValueResetCmd;
import jp.dravador.robotteacher2.communication.ExecErrorResetCmd;
import jp.dravador.robotteacher2.communication.ExecHomePositionCmd;
import jp.dravador.robotteacher2.communication.ExecIndivStartCmd;
import jp.dravador.robotteacher2.communication.ExecMonitorSpeedCmd;
import jp.dravador.robotteacher2.communication.ExecPauseCmd;
import jp.dravador.robotteacher2.communication.ExecReleaseWaitCmd;
import jp.dravador.robotteacher2.communication.ExecRestartCmd;
import jp.dravador.robotteacher2.communication.ExecStartCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderLevel1.SameCheck;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchFolderSubProgram;
import jp.dravador.robotteacher2.project.BatchItemInfo_Workpiece;
import jp.dravador.robotteacher2.project.ControlEnableForMonitor;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.MonitorCmdData;
import jp.dravador.robotteacher2.project.RobotMonitorBothArm;
import jp.dravador.robotteacher2.project.RobotMonitorProgram;
import jp.dravador.robotteacher2.project.RobotMonitorSetBase;

/**
 * Acts as a MultiStack page, a comm manager listener for cycle reads and write results, and the
 * single click listener for every button wired in onCreateView.
 */
public class RobotMonitorFragment extends Fragment implements
		MultiStackManager.MultiStackFragment,
		RobotCommManager.RobotCommCmdCallback, OnClickListener {

	/**
	 * Key under which the creator is registered with App and returned by both name getters, so the
	 * multistack can rebuild this page by name.
	 */
	private static final String MULTISTACK_CLASSNAME = "RobotMonitorFragment";

	static {
		// Runs when the class is loaded, so the multistack can create instances from a saved
		// Bundle before any instance exists.
		App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME,
				new MultiStackFragmentCreator() {
					public MultiStackFragment createMultiStackFragment(
							Bundle args) {
						return new RobotMonitorFragment(args);
					}
				});
	}

	public static String getMultiStackClassName() {
		return MULTISTACK_CLASSNAME;
	}

	public String onGetFragmentClassName() {
		return MULTISTACK_CLASSNAME;
	}

	/** フラグメントの現在のインスタンス */
	private static RobotMonitorFragment sThis = null;

	/** 一時停止状態 */
	private boolean mPausedStatus = false;

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreateView; renaming one
	 * breaks restoring state saved under the old key.
	 */
	private static final String ARG_SCROLL_POS = "ScrollPosition";
	private static final String ARG_CONVEYOR_NO = "ConveyorNo";
	private static final String ARG_CONVEYOR_OPERATION_DITAIL_STATE = "ConveyorOperationDitailState";
	private static final String ARG_TYPE_MONITOR = "MonitorType";

	private ScrollView mScrollView = null;
	private View mContentsView = null;
	private View mEmptyView = null;
	private TextView mEmptyText = null;
	private LinearLayout mWorkMonitorView = null;
	private TextView mMismatchWorkText = null;
	private Button mStartButton = null;
	private Button mPauseButton = null;
	private Button mCancelButton = null;
	private Button mRestartButton = null;
	private Button mIndivButton = null;
	private Button mStepGoButton = null;
	private Button mStepBackButton = null;
	private Button mOriginButton = null;
	private Button mReleaseWaitButton = null;
	private Button mErrorResetButton = null;
	private View mConveyorOperationView = null;
	private TextView mConveyorOperationCaption = null;
	private View mConveyorOperationDetail = null;
	private Spinner mConveyorNoSpinner = null;
	private Button mConveyorStartButton = null;
	private Button mConveyorValueSetButton = null;
	private Button mRunningButton = null;
	private Button mTabletButton = null;
	private Button mDirectButton = null;
	private Button mPowerButton = null;
	private Button mErrorButton = null;
	private Button mEmergencyButton = null;
	private TextView mWorkpieceNoCaption = null;
	private TextView mWorkpieceNoText = null;
	private TextView mErrorCodeTextView = null;
	private ImageButton mLeftMonitorUpButton = null;
	private ImageButton mLeftMonitorDownButton = null;
	private ImageButton mRightMonitorUpButton = null;
	private ImageButton mRightMonitorDownButton = null;
	private ImageButton mSpeedUnlockButton = null;
	/**
	 * Default panel; onCreateView replaces it with the saved enum name when one exists.
	 */
	private MonitorType mCurrentMonitorType = MonitorType.BOTH_ARM_MONITOR;
	/**
	 * Program data compared with the robot's analyzed name and date; it is reset on resume, on
	 * reconnect and on monitor switch so the next read cycle rebuilds it.
	 */
	private MonitorCmdData mMonitorCmdData = new MonitorCmdData();
	/**
	 * Filled in onCreateView with both MonitorType entries, so get(mCurrentMonitorType) in onClick
	 * and onFinishReadCycle returns a panel once the view exists.
	 */
	private Map<MonitorType, RobotMonitorSetBase> mMonitorMap = new HashMap<MonitorType, RobotMonitorSetBase>();
	private Button mChangeMonitorButton = null;
	/**
	 * Speed slider whose SeekBar tag is a small state machine shared with onProgressChanged,
	 * onFinishReadCycle and onCompleteWriteCmd.
	 */
	private ProgressWrapper mProgressWrapper = new ProgressWrapper();
	/**
	 * Lock toggle state; while the slider tag is ENABLE, each successful read cycle enables the
	 * slider only when this is true.
	 */
	boolean speedUnlockButton = false;
	/**
	 * Captured in onPause, reapplied in onResume and kept across recreation via the saved Bundle.
	 */
	private int nScrollPos = 0;
	/**
	 * Refreshed on every successful read (workpieceNo >= 0), and it decides whether individual run
	 * first asks for a workpiece.
	 */
	private boolean mWorkpiecesSwitching = false;
	/**
	 * Set from the conveyor spinner; only 1 and 2 are matched against assignment checks in
	 * updateConveyorOperationState.
	 */
	private int mConveyorNo = 1;
	private boolean mIsConveyorOperationDetailStatus = false;

	/**
	 * Both constructors store this in the static sThis, which the spinner listener and origin
	 * dialog read, and mark this instance as the multistack's current fragment.
	 */
	@SuppressWarnings("unused")
	public RobotMonitorFragment() {
		sThis = this;
		App.getMultiStack().setCurrentFragment(this);
	}

	/**
	 * A null args becomes an empty Bundle, so later getArguments calls see a Bundle, not null.
	 */
	@SuppressLint("ValidFragment")
	public RobotMonitorFragment(Bundle args) {
		sThis = this;
		App.getMultiStack().setCurrentFragment(this);
		setArguments(args != null ? args : new Bundle());
	}

	/**
	 * The monitor type is stored by enum name and restored with valueOf in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_SCROLL_POS, nScrollPos);
		outState.putInt(ARG_CONVEYOR_NO, mConveyorNo);
		outState.putBoolean(ARG_CONVEYOR_OPERATION_DITAIL_STATE,
				mIsConveyorOperationDetailStatus);
		outState.putString(ARG_TYPE_MONITOR, mCurrentMonitorType.name());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the framework adds the returned root to the
		// container itself.
		View root = inflater.inflate(R.layout.fragment_robot_monitor,
				container, false);

		mScrollView = (ScrollView) root.findViewById(R.id.scrollView);
		mContentsView = root.findViewById(android.R.id.content);
		mEmptyView = root.findViewById(android.R.id.empty);
		mEmptyText = (TextView) root.findViewById(R.id.empty_text);
		mWorkMonitorView = (LinearLayout) root
				.findViewById(R.id.work_monitor_view);
		mMismatchWorkText = (TextView) root.findViewById(R.id.mismatch_work_text);
		mStartButton = (Button) root.findViewById(R.id.robotmonitor_play_button);
		mPauseButton = (Button) root
				.findViewById(R.id.robotmonitor_pause_button);// 未使用
		mCancelButton = (Button) root
				.findViewById(R.id.robotmonitor_cancel_button);
		mRestartButton = (Button) root
				.findViewById(R.id.robotmonitor_restart_button);
		mIndivButton = (Button) root.findViewById(R.id.robotmonitor_indiv_button);
		mStepGoButton = (Button) root
				.findViewById(R.id.robotmonitor_step_go_button);
		mStepBackButton = (Button) root
				.findViewById(R.id.robotmonitor_step_back_button);
		mOriginButton = (Button) root
				.findViewById(R.id.robotmonitor_origin_button);
		mReleaseWaitButton = (Button) root
				.findViewById(R.id.robotmonitor_release_wait_button);
		mErrorResetButton = (Button) root
				.findViewById(R.id.robotmonitor_error_reset_button);
		mConveyorOperationView = root.findViewById(R.id.conveyor_operation_view);
		mConveyorOperationCaption = (TextView) root
				.findViewById(R.id.conveyor_operation_caption);
		mConveyorOperationDetail = root
				.findViewById(R.id.conveyor_operation_detail);
		mConveyorNoSpinner = (Spinner) root.findViewById(R.id.conveyor_no_spinner);
		mConveyorStartButton = (Button) root
				.findViewById(R.id.conveyor_start_button);
		mConveyorValueSetButton = (Button) root
				.findViewById(R.id.conveyor_value_set_button);
		mRunningButton = (Button) root
				.findViewById(R.id.robotmonitor_running_lamp);
		mTabletButton = (Button) root.findViewById(R.id.robotmonitor_tablet_lamp);
		mDirectButton = (Button) root.findViewById(R.id.robotmonitor_direct_lamp);
		mPowerButton = (Button) root.findViewById(R.id.robotmonitor_power_lamp);
		mErrorButton = (Button) root.findViewById(R.id.robotmonitor_error_lamp);
		mEmergencyButton = (Button) root
				.findViewById(R.id.robotmonitor_emergency_lamp);
		mWorkpieceNoCaption = (TextView) root
				.findViewById(R.id.monitor_workpiece_no_caption);
		mWorkpieceNoText = (TextView) root
				.findViewById(R.id.monitor_workpiece_no_text);
		mErrorCodeTextView = (TextView) root
				.findViewById(R.id.robotmonitor_errorcode);
		mLeftMonitorUpButton = (ImageButton) root
				.findViewById(R.id.robotmonitor_left_up_button);
		mLeftMonitorDownButton = (ImageButton) root
				.findViewById(R.id.robotmonitor_left_down_button);
		mRightMonitorUpButton = (ImageButton) root
				.findViewById(R.id.robotmonitor_right_up_button);
		mRightMonitorDownButton = (ImageButton) root
				.findViewById(R.id.robotmonitor_right_down_button);
		mSpeedUnlockButton = (ImageButton) root
				.findViewById(R.id.robotmonitor_speed_unlock_button);
		mChangeMonitorButton = (Button) root
				.findViewById(R.id.change_monitor_button);

		// All of these route into onClick, which switches on the view id.
		mStartButton.setOnClickListener(this);
		mPauseButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mRestartButton.setOnClickListener(this);
		mIndivButton.setOnClickListener(this);
		mOriginButton.setOnClickListener(this);
		mReleaseWaitButton.setOnClickListener(this);
		mStepGoButton.setOnClickListener(this);
		mStepBackButton.setOnClickListener(this);
		mErrorResetButton.setOnClickListener(this);
		mConveyorOperationCaption.setOnClickListener(this);
		mConveyorStartButton.setOnClickListener(this);
		mConveyorValueSetButton.setOnClickListener(this);
		mLeftMonitorUpButton.setOnClickListener(this);
		mLeftMonitorDownButton.setOnClickListener(this);
		mRightMonitorUpButton.setOnClickListener(this);
		mRightMonitorDownButton.setOnClickListener(this);
		mSpeedUnlockButton.setOnClickListener(this);
		mChangeMonitorButton.setOnClickListener(this);

		// The slider starts disabled and is enabled only after the first successful status read.
		mProgressWrapper.attach(root, R.id.robotmonitor_speed_Seekbar,
				R.id.robotmonitor_speed_text);
		mProgressWrapper.setCaption(R.string.monitor_monitor_speed);
		mProgressWrapper.setUnit(R.string.unit_percent);
		mProgressWrapper.setEnabled(false);
		mProgressWrapper
				.setOnProgressChangedListener(new OnProgressChangedListener() {

					// Marks the bar DISABLE while the user drags, so read cycles stop overwriting
					// the value under the finger.
					@Override
					public void onProgressStart(int value) {
						// SeekBar set Tag to DISABLE
						mProgressWrapper.getSeekBar().setTag(
								App.ViewStatus.DISABLE);
					}

					@Override
					public void onProgressChanged(int value) {
						// Sent as soon as the value changes; the command's result arrives later in
						// onCompleteWriteCmd.
						ExecMonitorSpeedCmd cmd = new ExecMonitorSpeedCmd();

						// Clamped to at least 1, so dragging to 0 sends 1 percent.
						cmd.speedPercent = Math.max(value, 1);
						// If the queue refuses the request, the tag returns to ENABLE so cycle
						// reads resume; otherwise it stays DISABLE until the write completes.
						if (!App.getCommManager().pushWriteRequest(cmd)) {
							// push missed. SeekBar set Tag to ENABLE
							mProgressWrapper.getSeekBar().setTag(
									App.ViewStatus.ENABLE);
						}
					}
				});

		// Initial state lets the first successful read cycle write the robot's speed into the
		// slider.
		mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
		// Tapping the error code text opens troubleshooting for the code shown (see onClick).
		mErrorCodeTextView.setOnClickListener(this);
		// Items are IntStringPair entries, whose int part becomes the conveyor number on
		// selection.
		mConveyorNoSpinner.setAdapter(CommConstants.ConveyorNo
				.createArrayAdapter(getActivity(), 0));

		mConveyorNoSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Written through sThis rather than the enclosing instance, so it updates
						// whichever instance the constructors registered last.
						int conveyorNo = ((IntStringPair) parent
								.getItemAtPosition(position)).getInt();
						sThis.mConveyorNo = conveyorNo;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// The Bundle comes from App.chooseFragmentBundle (saved state or arguments); each key is
		// checked first, so absent keys leave the field defaults in place.
		Bundle savedState = App.chooseFragmentBundle(this, savedInstanceState);

		if (savedState != null) {
			if (savedState.containsKey(ARG_SCROLL_POS)) {
				nScrollPos = savedState.getInt(ARG_SCROLL_POS);
			}

			if (savedState.containsKey(ARG_CONVEYOR_NO)) {
				mConveyorNo = savedState.getInt(ARG_CONVEYOR_NO);
			}

			if (savedState.containsKey(ARG_CONVEYOR_OPERATION_DITAIL_STATE)) {
				mIsConveyorOperationDetailStatus = savedState
						.getBoolean(ARG_CONVEYOR_OPERATION_DITAIL_STATE);
			}

			if (savedState.containsKey(ARG_TYPE_MONITOR)) {
				// valueOf throws IllegalArgumentException if the stored name matches no
				// MonitorType constant.
				mCurrentMonitorType = MonitorType.valueOf(savedState
						.getString(ARG_TYPE_MONITOR));
			}
		}

		// Both panels live in the same root; changeVisibility with the current type decides which
		// one is shown.
		mMonitorMap.put(MonitorType.BOTH_ARM_MONITOR, new RobotMonitorBothArm(
				root, R.id.both_arm_layout, MonitorType.BOTH_ARM_MONITOR));
		mMonitorMap.put(MonitorType.PROGRAM_MONITOR, new RobotMonitorProgram(
				root, R.id.program_monitor_layout, MonitorType.PROGRAM_MONITOR));

		for (RobotMonitorSetBase monitor : mMonitorMap.values()) {
			monitor.changeVisibility(mCurrentMonitorType);
		}

		// 通信状態に応じた表示更新
		changeContentsEmptyView(App.getCommManager().isCommunicationGood(),
				App.getRobotPanelStatus());
		// 無効なビューをセット
		setDisabledViews();
		// コンベアのオペレーションViewの開閉状態を設定
		setConveyorOperationDitailState(mIsConveyorOperationDetailStatus);
		// 現時点ではコンベアの操作を隠す
		mConveyorOperationView.setVisibility(View.GONE);
		// モニタ表示切り替えボタンのアイコンを設定
		mChangeMonitorButton.setCompoundDrawablesWithIntrinsicBounds(
				mCurrentMonitorType.getResouceId(), 0, 0, 0);

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop limits read-cycle and write-result
		// callbacks to the started period of the fragment.
		App.getCommManager().addCmdListener(this);
		App.getCommManager().registCycleRead(
				App.CommandParameter.getRobotStatusCmd_Common, this);
	}

	@Override
	public void onStop() {
		// Undoes onStart in reverse order: the cycle read first, then the command listener.
		App.getCommManager().unregistCycleRead(
				App.CommandParameter.getRobotStatusCmd_Common, this);
		App.getCommManager().removeCmdListener(this);
		super.onStop();
	}

	@Override
	public void onResume() {
		// Clearing the cached monitor data makes the next read cycle rebuild the panel from fresh
		// robot data.
		mMonitorCmdData.resetCmdData();
		updateToView();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The scroll offset is read after super.onPause, while the view still exists.
		updateFromView();
	}

	public void updateToView() {
		// Restores the offset saved by updateFromView or read from the Bundle in onCreateView.
		AppHelper.setScrollPos(this, mScrollView, nScrollPos);
	}

	public void updateFromView() {
		// Only vertical scroll is kept; horizontal position is not stored.
		nScrollPos = mScrollView.getScrollY();
	}

	@Override
	public void onClick(View v) {
		// ソフトキーボード表示されていれば、閉じる
		App.hideSoftKeyboard(getActivity().getApplication(), v);

		// Computed once per click; only the play and individual-run cases use it, and they refuse
		// to proceed unless it is SAME_WORK.
		SameCheck resutl = mMonitorCmdData.getSameCheckData();

		switch (v.getId()) {
		case R.id.robotmonitor_errorcode: {

			// The code is the first space-separated token of the text built in onFinishReadCycle
			// (code, three spaces, message), e.g. "W0015   message" gives "W0015"; when the text
			// is empty, ss[0] is an empty string and is still passed on.
			if (App.getSetting().getSetting().troubleShoot) {
				String errorCode = null;

				try {
					String[] ss = ((TextView) v).getText().toString()
							.split(" ");
					if (ss.length > 0) {
						errorCode = ss[0].toUpperCase();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (errorCode != null) {
					// The cast assumes the host activity is MainActivity, which owns the
					// troubleshooting screen.
					MainActivity activity = (MainActivity) getActivity();
					activity.showTroubleshooting(errorCode);
				}
			} else {
				// トラブルシュート表示が無効なので警告を表示
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.appsetting_display_troubleshoot,
						getString(R.string.msg_alert_troubleshoot_enable_flag));
			}
			break;
		}

		case R.id.robotmonitor_cancel_button: {
			// Sent without confirmation; success or failure is reported from onCompleteWriteCmd.
			ExecCancelCmd cmd = new ExecCancelCmd();
			App.getCommManager().pushWriteRequest(cmd);
			break;
		}

		case R.id.robotmonitor_restart_button: {

			// Restart is sent only after the user confirms; returning true from the listener lets
			// the dialog close.
			AlertHelper
					.showMessageBox(
							getFragmentManager(),
							R.string.action_name_restart,
							getString(R.string.msg_alert_confirm_restart_batches),
							true, new AlertHelperOnClickListener() {
								@Override
								public boolean onClick(
										AlertHelperDialogData data) {

									ExecRestartCmd cmd = new ExecRestartCmd();
									App.getCommManager().pushWriteRequest(cmd);

									return true;
								}
							});

			break;
		}

		case R.id.robotmonitor_release_wait_button: {

			// Confirmation and sending both happen inside releaseWaitDialog.
			releaseWaitDialog();
			break;
		}

		case R.id.robotmonitor_indiv_button:
			// Individual run needs the robot's program to match the loaded data; otherwise the
			// mismatch message for the SameCheck value is shown.
			if (resutl == SameCheck.SAME_WORK) {
				indivRunOriginWithAlert();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.msg_alert_confirm_run_batches,
						getString(resutl.getMessageId()));
			}
			break;

		case R.id.robotmonitor_origin_button:

			// 原点合わせを行う
			originMoveDialog();
			// Arm, home type and speed are chosen in originMoveDialog before anything is sent.
			break;

		case R.id.robotmonitor_play_button: {

			// Same gate as individual run: the full run starts only when the work matches.
			if (resutl == SameCheck.SAME_WORK) {
				monitorStartWithAlert();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.msg_alert_confirm_run_batches,
						getString(resutl.getMessageId()));
			}
			break;
		}

		case R.id.robotmonitor_step_go_button: {
			// XXX:未実装
			String s = "ステップ送りボタンは未実装です。";
			AlertHelper.showMessageBox(getFragmentManager(), R.string.app_name,
					s);
			break;
		}

		case R.id.robotmonitor_step_back_button: {
			// XXX:未実装
			String s = "ステップ戻しボタンは未実装です。";
			AlertHelper.showMessageBox(getFragmentManager(), R.string.app_name,
					s);
			break;
		}

		case R.id.robotmonitor_error_reset_button: {
			ExecErrorResetCmd cmd = new ExecErrorResetCmd();
			App.getCommManager().pushWriteRequest(cmd);
			break;
		}
		
		// Flips the flag, the lock icon and the slider enablement together; the read cycle keeps
		// applying the flag while the slider tag is ENABLE.
		case R.id.robotmonitor_speed_unlock_button:
			if (speedUnlockButton == false) {
				speedUnlockButton = true;
				mSpeedUnlockButton
						.setImageResource(R.drawable.appbar_unlockwhite_small);
				mProgressWrapper.setEnabled(true);
			} else {
				speedUnlockButton = false;
				mSpeedUnlockButton
						.setImageResource(R.drawable.appbar_lock_white_small);
				mProgressWrapper.setEnabled(false);
			}
			break;

		case R.id.conveyor_operation_caption:
			// XOR with true toggles the expanded state, which is also saved across recreation.
			mIsConveyorOperationDetailStatus ^= true;
			setConveyorOperationDitailState(mIsConveyorOperationDetailStatus);
			break;

		case R.id.conveyor_start_button:
			// True when the selected conveyor reports START; this only picks the stop or start
			// confirmation text, and the same command is sent either way.
			boolean runOrStop = App.getConveyorState(mConveyorNo) == CommConstants.ConveyorState.START;
			conveyorStartWithAlert(mConveyorNo, runOrStop);
			break;

		case R.id.conveyor_value_set_button:
			conveyorValueSetWithAlert(mConveyorNo);
			break;

		// -1 moves the selection up and 1 moves it down in the LEFT list of the visible panel.
		case R.id.robotmonitor_left_up_button:
			mMonitorMap
					.get(mCurrentMonitorType)
					.changeListSelectionFromFocus(-1,
							RobotMonitorSetBase.ListPosition.LEFT);
			break;

		case R.id.robotmonitor_left_down_button:
			mMonitorMap.get(mCurrentMonitorType).changeListSelectionFromFocus(
					1, RobotMonitorSetBase.ListPosition.LEFT);
			break;

		case R.id.robotmonitor_right_up_button:
			mMonitorMap
					.get(mCurrentMonitorType)
					.changeListSelectionFromFocus(-1,
							RobotMonitorSetBase.ListPosition.RIGHT);
			break;

		case R.id.robotmonitor_right_down_button:
			mMonitorMap.get(mCurrentMonitorType).changeListSelectionFromFocus(
					1, RobotMonitorSetBase.ListPosition.RIGHT);
			break;

		case R.id.change_monitor_button:
			// Alternates between the two types, updates both panels' visibility and resets the
			// monitor data so the new panel is filled on the next cycle.
			mCurrentMonitorType = mCurrentMonitorType.getNextType();

			for (RobotMonitorSetBase monitor : mMonitorMap.values()) {
				monitor.changeVisibility(mCurrentMonitorType);
			}

			// モニタ表示を更新
			mMonitorCmdData.resetCmdData();
			mChangeMonitorButton.setCompoundDrawablesWithIntrinsicBounds(
					mCurrentMonitorType.getResouceId(), 0, 0, 0);
			break;
		}

	}

	/**
	 * 個別実行を行う選択ダイアログを表示
	 */
	private void indivRunOriginWithAlert() {
		// First step of individual run; after confirmation, mWorkpiecesSwitching from the last
		// read decides between the workpiece picker and the program list for all workpieces (0).
		AlertHelper.showMessageBox(getFragmentManager(),
				R.string.monitor_select_indiv_run,
				getString(R.string.msg_alert_confirm_indiv_run_origin), true,
				new AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {

						if (mWorkpiecesSwitching) {
							indivRunWorkpieceSelectWithAlert();
						} else {
							indivRunConditionSelectWithAlert(0);
						}
						return true;
					}
				});
	}

	/**
	 * ワークピースを選択する個別実行ダイアログを表示
	 */
	private void indivRunWorkpieceSelectWithAlert() {

		// Every element is cast to BatchItemInfo_Workpiece when the dialog view is built, so this
		// list must hold only workpieces.
		final ArrayList<BatchComponent> listComponent = mMonitorCmdData.folder1.workpieceList;

		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.monitor_select_indiv_run;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;

		data.onCreateViewListener = new AlertHelperOnCreateViewListener() {

			@Override
			public View onCreateView(final Context context,
					AlertHelperDialogData dlgData) {
				View layout = LayoutInflater.from(context).inflate(
						R.layout.fragment_alert_edit_workpiece_no, null);

				final Spinner workpieceNoSpinner = (Spinner) layout
						.findViewById(R.id.alert_workpiece_no_spinnerr);
				IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(
						context, android.R.layout.simple_spinner_item);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// 全て実行
				adapter.add(new IntStringPair(0, context
						.getString(R.string.filter_all)));

				for (BatchComponent comp : listComponent) {
					BatchItemInfo_Workpiece workpiece = (BatchItemInfo_Workpiece) comp;
					// The workpiece name is parsed to its number, e.g. name "3" with title "Tray"
					// gives value 3 and label "3 : Tray".
					int createNo = StringHelper.intOf(workpiece.name);
					adapter.add(new IntStringPair(createNo, workpiece.name
							+ " : " + workpiece.title));
				}

				// Value 0 means all and -1 means other; together with the positive workpiece
				// numbers these are the three cases filtered in indivRunConditionSelectWithAlert.
				adapter.add(new IntStringPair(-1, context
						.getString(R.string.select_other)));

				workpieceNoSpinner.setAdapter(adapter);

				// OKボタンを押した時の処理
				dlgData.onOkListener = new AlertHelperOnClickListener() {
					public boolean onClick(AlertHelperDialogData data) {
						// The chosen number, 0, a workpiece number or -1, decides which programs
						// the next dialog lists.
						int workpieceNo = ((IntStringPair) workpieceNoSpinner
								.getSelectedItem()).getInt();
						indivRunConditionSelectWithAlert(workpieceNo);
						return true;
					}
				};
				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * ワークピースに応じたバッチを選択する個別実行ダイアログを表示
	 * 
	 * @param workpieceNo
	 *            選択ワークピース
	 */
	private void indivRunConditionSelectWithAlert(int workpieceNo) {

		// Filtering: 0 keeps every item, a positive number keeps items with that workpieceNo, and
		// -1 keeps items whose workpieceNo exceeds the parent's workpieceSize; e.g. with
		// workpieceSize 3, -1 keeps items numbered 4 and up.
		final ArrayList<BatchComponent> programs = new ArrayList<BatchComponent>();
		ArrayList<BatchComponent> listComponent = mMonitorCmdData.folder1.items;

		for (BatchComponent comp : listComponent) {

			if (workpieceNo > 0) {

				if (((BatchFolderLevel2) comp).workpieceNo != workpieceNo)
					continue;

			} else if (workpieceNo < 0) {

				int maxSize = ((BatchFolderLevel1) ((BatchFolderLevel2) comp)
						.getParent()).workpieceSize;

				if (((BatchFolderLevel2) comp).workpieceNo <= maxSize)
					continue;
			}

			programs.add(comp);
		}

		// Labels are built in the same order as programs, so the dialog's selected index maps
		// straight back through programs.get(select).
		final String[] strItems = new String[programs.size()];
		int itemIndex = 0;

		for (BatchComponent comp : programs) {
			String addStr = "";

			// Sub-programs get the arm name appended, e.g. "Name(arm name)", so items with the
			// same name can be told apart.
			if (comp instanceof BatchFolderSubProgram) {
				int armNameStrId = App.RobotArmType
						.getStringResourceIdFor(((BatchFolderSubProgram) comp).nRobotArmNo);
				addStr = "(" + getString(armNameStrId) + ")";
			}

			strItems[itemIndex] = comp.getName() + addStr;
			itemIndex++;
		}

		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.monitor_select_indiv_run;
		data.useOkButton = false;
		data.useCancelButotn = true;
		data.onCreateItemsListener = new AlertHelperOnCreateItemsListener() {

			@Override
			public String[] onCreateItems(Context context,
					AlertHelperDialogData dlgData) {
				return strItems;
			}

			@Override
			public void onSelectedItem(Context context,
					AlertHelperDialogData dlgData, int select) {

				BatchComponent program = programs.get(select);
				// Sub-programs are looked up in the list from getEachTypeProgram(-1), other
				// programs in the list from getEachTypeProgram(1); the position within that list
				// is what is sent.
				final boolean isSubProgram = program instanceof BatchFolderSubProgram;

				ArrayList<BatchComponent> eachProgram = mMonitorCmdData.folder1
						.getEachTypeProgram((isSubProgram) ? -1 : 1);

				int index = eachProgram.indexOf(program);

				if (isSubProgram) {
					// Sub-program ids are offset by 5000: main index 0 gives level2ID 1, while
					// sub-program index 2 gives 5002 + 1 = 5003.
					index += 5000;
				}

				final int level2ID = index + 1;

				AlertHelperDialogData data = new AlertHelperDialogData();
				data.caption = R.string.msg_alert_confirm_run_batches;
				data.useCancelButotn = true;

				data.onCreateViewListener = new AlertHelperOnCreateViewListener() {

					@Override
					public View onCreateView(final Context context,
							final AlertHelperDialogData dlgData) {
						View layout = LayoutInflater.from(context).inflate(
								R.layout.fragment_alert_indiv_run, null);
						final EditText countEdit = (EditText) layout
								.findViewById(R.id.alert_edit_indiv_run_times);
						// Numeric keyboard with a default of one repetition.
						countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
						countEdit.setText("1");

						final Switch conditionSwitch = (Switch) layout
								.findViewById(R.id.alert_edit_condition_status);
						// The condition switch is disabled for sub-programs, so their command
						// carries condition 0 unless the switch was already on.
						conditionSwitch.setEnabled(!isSubProgram);
						// OKボタンを押した時の処理
						dlgData.onOkListener = new AlertHelperOnClickListener() {
							public boolean onClick(AlertHelperDialogData data) {

								ExecIndivStartCmd cmd = new ExecIndivStartCmd();
								cmd.mLevel2ID = level2ID;
								cmd.mCondition = conditionSwitch.isChecked() ? 1
										: 0;
								// The repeat count is parsed from the text with StringHelper.intOf
								// when OK is pressed.
								cmd.mRepeatCount = StringHelper.intOf(countEdit
										.getText().toString());
								App.getCommManager().pushWriteRequest(cmd);
								return true;
							}
						};
						return layout;
					}
				};

				AlertHelper.showDialog(getFragmentManager(), data);
			}
		};

		// Cancelling the program list sets App.mButtonEnableFlag back to true.
		data.onCancelListener = new AlertHelperOnClickListener() {
			@Override
			public boolean onClick(AlertHelperDialogData data) {
				App.mButtonEnableFlag = true;
				return true;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * ワークピースに関係なく全て実行する
	 */
	private void monitorStartWithAlert() {

		// Runs the whole program once; the result is reported in onCompleteWriteCmd.
		AlertHelper.showMessageBox(getFragmentManager(),
				R.string.action_name_run,
				getString(R.string.msg_alert_confirm_run_batches), true,
				new AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {

						ExecStartCmd cmd = new ExecStartCmd();
						cmd.repeatCount = 1;
						App.getCommManager().pushWriteRequest(cmd);

						return true;
					}
				});
	}

	private void releaseWaitDialog() {

		// Release-wait is sent only after confirmation; success gives a toast, failure a message
		// box.
		AlertHelper.showMessageBox(getFragmentManager(),
				R.string.monitor_release_wait,
				getString(R.string.msg_alert_confirm_release_wait), true,
				new AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {

						ExecReleaseWaitCmd cmd = new ExecReleaseWaitCmd();
						App.getCommManager().pushWriteRequest(cmd);
						return true;
					}
				});
	}

	/**
	 * 通信状態に応じて表示を変更する
	 * 
	 * @param comStatus
	 *            通信状態
	 * @param panelStatus
	 *            操作パネル状態
	 */
	private void changeContentsEmptyView(boolean comStatus, int panelStatus) {

		// Only comStatus decides: when disconnected, the empty view with the connect prompt
		// replaces the content, and INVISIBLE keeps the layout size.
		boolean emptyView = false;

		if (!comStatus) {
			// 未接続
			mEmptyText.setText(R.string.msg_alert_please_connect_robot);
			emptyView = true;
		}

		mEmptyView.setVisibility(emptyView ? View.VISIBLE : View.INVISIBLE);
		mContentsView.setVisibility(!emptyView ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Communicating-state updates need no display change here.
	 */
	@Override
	public void onUpdateCommunicating(RobotCommManager sender,
			boolean communicating) {
	}

	/**
	 * 通信状態の変更通知を受けた時の処理。
	 */
	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender,
			final boolean status) {
		// 通信状態に応じた表示に変更
		changeContentsEmptyView(status, App.getRobotPanelStatus());

		// 通信状態になったらモニタデータをリセット
		if (status) {
			// After a reconnect the cached program data is dropped so it is compared afresh with
			// the robot.
			mMonitorCmdData.resetCmdData();
		}

	}

	/**
	 * ロボットの状態を取得し表示する更新サイクルは通信側にて サイクル的に定義されているため、その設定に従うこと
	 */
	@Override
	public void onFinishReadCycle(RobotCommManager sender) {

		// Lamp drawables: green for active states, red for error and emergency, gray for off.
		final int redLampId = R.drawable.button_red;
		final int greenLampId = R.drawable.button_green;
		int nLampOffId = R.drawable.button_gray;

		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		// Fills robotStateCommon from the cache of the cycle read registered in onStart;
		// isSucceeded decides between a full repaint and the disabled look.
		App.getCommManager().getCycleReadCache(
				App.CommandParameter.getRobotStatusCmd_Common,
				robotStateCommon);

		// 表示更新
		boolean bFailed = false;

		if (robotStateCommon.isSucceeded()) {

			// Running, tablet and direct lamps are read from robotMode through RobotModeState
			// checks; power and emergency come from their own flags.
			mRunningButton
					.setBackgroundResource(RobotModeState
							.checkRunning(robotStateCommon.robotMode) ? greenLampId
							: nLampOffId);
			mTabletButton
					.setBackgroundResource(RobotModeState
							.checkTablet(robotStateCommon.robotMode) ? greenLampId
							: nLampOffId);
			mDirectButton
					.setBackgroundResource(RobotModeState
							.checkDirect(robotStateCommon.robotMode) ? greenLampId
							: nLampOffId);
			mPowerButton.setBackgroundResource(robotStateCommon.motorPowerOn ? greenLampId
					: nLampOffId);
			mErrorButton
					.setBackgroundResource(RobotModeState
							.checkError(robotStateCommon.robotMode) ? redLampId
							: nLampOffId);
			mEmergencyButton
					.setBackgroundResource(robotStateCommon.emergencyStop ? redLampId
							: nLampOffId);
			// Undoes the disabled look left by setDisabledViews.
			mSpeedUnlockButton.setBackgroundResource(R.drawable.button_grayishblue);
			mSpeedUnlockButton.setEnabled(true);
			mProgressWrapper.setEnabled(true);
			
			// A negative workpieceNo hides the workpiece caption and number and also routes
			// individual run straight to the program list.
			mWorkpiecesSwitching = robotStateCommon.workpieceNo >= 0;
			
			if (mWorkpiecesSwitching) {
				mWorkpieceNoCaption.setVisibility(View.VISIBLE);
				mWorkpieceNoText.setVisibility(View.VISIBLE);
				mWorkpieceNoText.setText(String
						.valueOf(robotStateCommon.workpieceNo));
			} else {
				mWorkpieceNoCaption.setVisibility(View.GONE);
				mWorkpieceNoText.setVisibility(View.GONE);
				mWorkpieceNoText.setText(R.string.teaching_none);
			}

			// エラーコード表示
			String errorCodeString = getErrorString(
					robotStateCommon.errorCode,
					robotStateCommon.systemErrorCode);
			// Display format is code, three spaces, then the message text; onClick relies on the
			// code being the first token.
			mErrorCodeTextView.setText(errorCodeString
					+ "   "
					+ App.getErrorString(getActivity(),
							robotStateCommon.errorCode));

			// モニタ速度
			if ((App.ViewStatus) mProgressWrapper.getSeekBar().getTag() == App.ViewStatus.ENABLE) {
				// Tag states: ENABLE takes the robot's speed and applies the lock flag; DISABLE
				// (dragging or command pending) leaves the slider alone; WAIT (command accepted)
				// only switches back to ENABLE, so the robot value shows from the following cycle.
				mProgressWrapper.setValue(robotStateCommon.moniterSpeedMaster);
				mProgressWrapper.setEnabled(speedUnlockButton);
			} else if ((App.ViewStatus) mProgressWrapper.getSeekBar().getTag() == App.ViewStatus.WAIT) {
				// SeekBar Enable On
				mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
			}

			// 前面パネルのoff/on状態により、ボタンのabled/disabledを使い分ける。
			updateControlViewStatus(robotStateCommon.controlPanelStatus,
					robotStateCommon.robotMode);
			// Conveyor controls are refreshed on every successful cycle, which also makes the
			// conveyor area visible again after onCreateView hid it.
			updateConveyorOperationState();

			// モニタ情報の更新
			mMonitorCmdData.updateState(robotStateCommon.analyzedName,
					robotStateCommon.analyzedDate,
					robotStateCommon.level2Index,
					robotStateCommon.level3IndexLower,
					robotStateCommon.level3IndexUpper,
					robotStateCommon.lowerSubProgramNum,
					robotStateCommon.upperSubProgramNum);

			// どのモニタでも必要なワークで同一性のを取得
			switch (mMonitorCmdData.getSameCheckData()) {
			// Only SAME_WORK repaints the active panel; the mismatch cases show the mismatch text
			// but keep lamps and error code current.
			case SAME_WORK: // ワークが同一であれば更新
				updateWorkMonitorView(true);
				mMonitorMap.get(mCurrentMonitorType).updateView(mMonitorCmdData);
				break;
			case NAME_MISMATCH:
			case DATE_MISMATCH:
				// 不一致でもエラーなどの表示は行う
				updateWorkMonitorView(false);
				break;
			}

		} else {
			// A failed read takes the same path as the first display in onCreateView.
			bFailed = true;
		}

		if (bFailed) {
			// Applied after every failed read, so lamps turn black and controls are disabled until
			// a read succeeds.
			setDisabledViews();
		}
	}

	/**
	 * Shows the no-data state: black lamps, a locked and disabled speed control, an empty error
	 * code, cleared panels and disabled command buttons; speedUnlockButton itself keeps its value.
	 */
	private void setDisabledViews() {
		// 更新失敗時
		mRunningButton.setBackgroundResource(R.drawable.button_black);
		mTabletButton.setBackgroundResource(R.drawable.button_black);
		mDirectButton.setBackgroundResource(R.drawable.button_black);
		mPowerButton.setBackgroundResource(R.drawable.button_black);
		mErrorButton.setBackgroundResource(R.drawable.button_black);
		mEmergencyButton.setBackgroundResource(R.drawable.button_black);
		mSpeedUnlockButton.setBackgroundResource(R.drawable.button_black);
		mSpeedUnlockButton.setImageResource(R.drawable.appbar_lock_white_small);
		mSpeedUnlockButton.setEnabled(false);
		mProgressWrapper.setEnabled(false);
		mErrorCodeTextView.setText("");

		// Both panels are cleared, not only the visible one, so switching panels shows no stale
		// data.
		for (RobotMonitorSetBase base : mMonitorMap.values()) {
			base.clearMonitor();
		}

		// The buttons are set back to enabled only by updateControlViewStatus on a successful
		// read.
		AppHelper.setButtonVisual(mStartButton, false);
		AppHelper.setButtonVisual(mPauseButton, false);
		AppHelper.setButtonVisual(mCancelButton, false);
		AppHelper.setButtonVisual(mRestartButton, false);
		AppHelper.setButtonVisual(mIndivButton, false);
		AppHelper.setButtonVisual(mOriginButton, false);
		AppHelper.setButtonVisual(mReleaseWaitButton, false);
		AppHelper.setButtonVisual(mStepGoButton, false);
		AppHelper.setButtonVisual(mStepBackButton, false);
		AppHelper.setButtonVisual(mErrorResetButton, false);
		AppHelper.setButtonVisual(mChangeMonitorButton, false);
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		// Returns true for the command types handled below and false for any other.
		boolean bAccepted = true;
		if (cmd instanceof ExecStartCmd) {
			if (cmd.isSucceeded()) {
				// mPausedStatus follows the command results: pause success sets it, and start,
				// restart and cancel success clear it.
				mPausedStatus = false;
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.action_name_run,
						getString(R.string.msg_alert_failed_to_run_batches));
			}
		} else if (cmd instanceof ExecRestartCmd) {
			if (cmd.isSucceeded()) {
				mPausedStatus = false;
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.msg_alert_completed_restart_batches,
						Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper
						.showMessageBox(
								getFragmentManager(),
								R.string.action_name_restart,
								getString(R.string.msg_alert_failed_to_restart_batches));
			}
		} else if (cmd instanceof ExecPauseCmd) {
			if (cmd.isSucceeded()) {
				mPausedStatus = true;
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.action_name_pause,
						getString(R.string.msg_alert_failed_to_pause_batches));
			}
		} else if (cmd instanceof ExecCancelCmd) {
			if (cmd.isSucceeded()) {
				mPausedStatus = false;
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.msg_alert_completed_stop_batches,
						Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.action_name_stop,
						getString(R.string.msg_alert_failed_to_stop_batches));
			}
		} else if (cmd instanceof ExecErrorResetCmd) {
			if (!cmd.isSucceeded()) {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.action_name_error_reset,
						getString(R.string.msg_alert_failed_to_reset_error));
			}
		} else if (cmd instanceof ExecMonitorSpeedCmd) {
			// Success sets WAIT so the next read cycle re-enables display updates; failure sets
			// ENABLE at once and tells the user.
			if (cmd.isSucceeded()) {
				mProgressWrapper.getSeekBar().setTag(App.ViewStatus.WAIT);
			} else {
				// SeekBar Enable On
				mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
				AlertHelper
						.showMessageBox(
								getFragmentManager(),
								R.string.batch_setting_move_speed,
								getString(R.string.msg_alert_failed_to_change_move_speed));
			}
		} else if (cmd instanceof ExecIndivStartCmd) {
			if (cmd.isSucceeded()) {
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.msg_alert_completed_run_batches,
						Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.action_name_run,
						getString(R.string.msg_alert_failed_to_run_batches));
			}
		} else if (cmd instanceof ExecHomePositionCmd) {
			if (cmd.isSucceeded()) {
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.msg_alert_completed_origin_move,
						Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper
						.showMessageBox(getFragmentManager(),
								R.string.monitor_origin_move,
								getString(R.string.msg_alert_failed_to_origin_move));
			}
		} else if (cmd instanceof ExecReleaseWaitCmd) {
			if (cmd.isSucceeded()) {
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.msg_alert_completed_release_wait,
						Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper
						.showMessageBox(getFragmentManager(),
								R.string.monitor_release_wait,
								getString(R.string.msg_alert_failed_to_release_wait));
			}
		} else if (cmd instanceof ExecConvStartAndStopCmd) {
			if (cmd.isSucceeded()) {
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.msg_alert_completed_change_execution,
						Toast.LENGTH_SHORT).show();
			} else {
				AlertHelper
						.showMessageBox(
								getFragmentManager(),
								R.string.monitor_change_conveyor_state,
								getString(R.string.msg_alert_failed_to_change_execution));
			}
		} else if (cmd instanceof ExecConvValueResetCmd) {
			if (cmd.isSucceeded()) {
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.msg_alert_completed_setting_execution,
						Toast.LENGTH_SHORT).show();
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(getString(R.string.msg_alert_failed_to_setting_execution));

				// A result of 2045 appends the error_string_2045 text below the general failure
				// message.
				if (cmd.getResult() == 2045) {
					sb.append("\n").append(
							getString(R.string.error_string_2045));
				}

				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.monitor_conveyor_value_set, sb.toString());
			}
		} else {
			bAccepted = false;
		}

		return bAccepted;
	}

	/**
	 * 原点移動ダイアログを表示
	 */
	private void originMoveDialog() {

		// Origin move dialog; it sends a home position command with the chosen arm, the chosen
		// home type and the current slider speed.
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.monitor_origin_move;
		data.useCancelButotn = true;

		data.onCreateViewListener = new AlertHelperOnCreateViewListener() {

			// Stored in fields so the OK listener created inside onCreateView can read the final
			// selections.
			Spinner armSpinner;
			Spinner homeSpinner;

			@Override
			public View onCreateView(final Context context,
					AlertHelperDialogData dlgData) {
				View layout = LayoutInflater.from(context).inflate(
						R.layout.fragment_alert_edit_origin_move, null);

				homeSpinner = (Spinner) layout
						.findViewById(R.id.alert_home_setting_spinner);

				// 原点の種類を選択
				homeSpinner.setAdapter(CommConstants.HomeNo
						.createArrayAdapter(App.getMainActivity()));

				armSpinner = (Spinner) layout
						.findViewById(R.id.alert_arm_type_spinner);
				// アームの種類を選択
				armSpinner.setAdapter(App.RobotArmType.createArrayAdapter(
						App.getMainActivity(), 2));
				// The initial arm selection comes from App.RobotArmType.getPosition(0, true) on
				// the adapter built with 2.
				armSpinner.setSelection(App.RobotArmType.getPosition(0, true));

				// OKボタンを押した時の処理
				dlgData.onOkListener = new AlertHelperOnClickListener() {
					public boolean onClick(AlertHelperDialogData data) {

						ExecHomePositionCmd cmd = new ExecHomePositionCmd();
						cmd.nRobotNo = ((IntStringPair) armSpinner
								.getSelectedItem()).getInt();
						// The speed is the slider's current value read through sThis, not the
						// robot's reported master speed.
						cmd.speedPercent = sThis.mProgressWrapper.getValue();
						cmd.originSetting = ((IntStringPair) homeSpinner
								.getSelectedItem()).getInt();
						App.getCommManager().pushWriteRequest(cmd);

						return true;
					}
				};
				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * コンベアの実行・停止処理
	 */
	private void conveyorStartWithAlert(final int conveyorNo,
			boolean isRunning) {
		// isRunning only picks the confirmation text; sendConveyorStartCmd builds the same command
		// for both cases.
		int messageId = isRunning ? R.string.msg_alert_confirm_stop_execution
				: R.string.msg_alert_confirm_start_execution;

		AlertHelper.showMessageBox(getFragmentManager(),
				R.string.monitor_change_conveyor_state, getString(messageId),
				true, new AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {

						sendConveyorStartCmd(conveyorNo);
						return true;
					}
				});
	}

	/**
	 * コンベアの待ち位置変更ダイアログを表示
	 * 
	 * @param conveyorNo
	 *            変更を実行するコンベアの番号
	 */
	private void conveyorValueSetWithAlert(final int conveyorNo) {

		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.monitor_conveyor_value_set;
		data.useCancelButotn = true;

		data.onCreateViewListener = new AlertHelperOnCreateViewListener() {

			// Kept as a field so the OK listener reads the value typed when OK is pressed.
			ExValueEditText valueEdit;

			@Override
			public View onCreateView(final Context context,
					AlertHelperDialogData dlgData) {
				View layout = LayoutInflater.from(context).inflate(
						R.layout.fragment_alert_edit_value, null);

				TextView captionText = (TextView) layout
						.findViewById(R.id.alert_caption_text);
				captionText.setText(R.string.conveyor_value);

				valueEdit = (ExValueEditText) layout
						.findViewById(R.id.alert_value_edit);
				valueEdit.setText(R.string.zero);
				// Range set with 99999 and 0; the edit starts at the zero string resource, shown
				// in millimetres.
				valueEdit.setRange(99999, 0);

				TextView unitText = (TextView) layout
						.findViewById(R.id.alert_unit_text);
				unitText.setText(R.string.unit_mm);

				// OKボタンを押した時の処理
				dlgData.onOkListener = new AlertHelperOnClickListener() {
					public boolean onClick(AlertHelperDialogData data) {

						// The typed value is parsed with StringHelper.intOf and sent for the
						// conveyor captured when the dialog opened.
						sendConveyorResetCmd(conveyorNo,
								StringHelper.intOf(valueEdit));
						return true;
					}
				};
				return layout;
			}
		};

		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * コンベアの実行・停止コマンドを送信
	 * 
	 * @param conveyorNo
	 *            コンベアの番号
	 * @return 送信要求を受け付けた場合true
	 */
	private boolean sendConveyorStartCmd(int conveyorNo) {
		// Returns whether the comm manager queued the request; the confirmation dialog ignores
		// this result.
		ExecConvStartAndStopCmd cmd = new ExecConvStartAndStopCmd();
		cmd.conveyorNo = conveyorNo;

		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * コンベアの待ち位置変更コマンドを送信
	 * 
	 * @param conveyorNo
	 *            コンベアの番号
	 * @param conveyorValue
	 *            設定する値
	 * @return 送信要求を受け付けた場合true
	 */
	private boolean sendConveyorResetCmd(int conveyorNo, int conveyorValue) {
		// Result reporting, including the 2045 case, happens in onCompleteWriteCmd.
		ExecConvValueResetCmd cmd = new ExecConvValueResetCmd();
		cmd.conveyorNo = conveyorNo;
		cmd.conveyorValue = conveyorValue;

		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * 操作パネルの状態を受けて、ボタンの制御を行う
	 * 
	 * @param panel
	 *            ロボット操作パネルの状態
	 * @param mode
	 *            ロボットモード
	 */
	private void updateControlViewStatus(int panel, int mode) {

		// Each command button's enabled look comes from ControlEnableForMonitor.getStatus for the
		// panel state, robot mode and that button's view id.
		AppHelper.setButtonVisual(mStartButton,
				ControlEnableForMonitor.getStatus(panel, mode,
						mStartButton.getId()));
		AppHelper.setButtonVisual(mCancelButton,
				ControlEnableForMonitor.getStatus(panel, mode,
						mCancelButton.getId()));
		AppHelper.setButtonVisual(mRestartButton,
				ControlEnableForMonitor.getStatus(panel, mode,
						mRestartButton.getId()));
		AppHelper.setButtonVisual(mIndivButton,
				ControlEnableForMonitor.getStatus(panel, mode,
						mIndivButton.getId()));
		AppHelper.setButtonVisual(mOriginButton,
				ControlEnableForMonitor.getStatus(panel, mode,
						mOriginButton.getId()));
		AppHelper.setButtonVisual(mReleaseWaitButton,
				ControlEnableForMonitor.getStatus(panel, mode,
						mReleaseWaitButton.getId()));
		AppHelper.setButtonVisual(mErrorResetButton,
				ControlEnableForMonitor.getStatus(panel, mode,
						mErrorResetButton.getId()));

		// これはUIのみなので、常時有効を設定
		AppHelper.setButtonVisual(mChangeMonitorButton, true);
	}

	/**
	 * ワークモニタの表示領域を更新する
	 * 
	 * @param enable
	 *            可視化するときはtrue しないときはfalse
	 */
	private void updateWorkMonitorView(boolean enable) {
		// The work monitor and the mismatch text are shown exclusively; both use INVISIBLE, so the
		// layout keeps its size.
		mWorkMonitorView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		mMismatchWorkText.setVisibility(!enable ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * コンベアの状態を表示、また稼働状態に応じてボタンの有効を行う。
	 */
	private void updateConveyorOperationState() {

		// コンベアが使用されていない場合は表示を隠す
		if (!App.isConveyorAssin()) {
			// Hidden while no conveyor is assigned, re-checked on every successful read cycle.
			mConveyorOperationView.setVisibility(View.GONE);
		} else {
			mConveyorOperationView.setVisibility(View.VISIBLE);

			// 選択中のコンベアが割り当てられているかどうか
			boolean isConveyorSelected = (mConveyorNo == 1 && App
					.isConveyor1Assin())
					|| (mConveyorNo == 2 && App.isConveyor2Assin());

			// Only conveyor 1 or 2 with a matching assignment gets active buttons; any other
			// number hides both buttons.
			if (isConveyorSelected) {
				// 操作パネルの状態で処理を分岐させる
				if (App.getRobotPanelStatus() == 1) {
					// 実行・停止ボタン
					setConveyorStartButtonState(
							App.isConveyorRunning(mConveyorNo), false, true);

					// パネルから実行の場合は待ち位置変更は無効
					setConveyorValueSetButtonState(false, true);
				} else {

					// With panel status other than 1, robot modes 0, 5 and 6 enable start or stop,
					// 1 to 4 and 7 to 9 disable it, and any other value leaves the button as it
					// was; the value-set button is enabled only while the conveyor is stopped.
					switch (App.getRobotModeStatus()) {
					// 実行・停止可能
					case 0:
					case 5:
					case 6:
						setConveyorStartButtonState(
								App.isConveyorRunning(mConveyorNo), true, true);
						break;

					// 実行・停止は無効
					case 1:
					case 2:
					case 3:
					case 4:
					case 7:
					case 8:
					case 9:
						setConveyorStartButtonState(
								App.isConveyorRunning(mConveyorNo), false, true);
						break;

					}

					// コンベア停止時のみ待ち位置変更可能
					setConveyorValueSetButtonState(
							App.isConveyorRunning(mConveyorNo) == false, true);
				}
			}
			// 選択中のコンベアが割り当てられていない
			else {
				// Unassigned selection: both buttons become invisible and disabled.
				setConveyorStartButtonState(false, false, false);
				setConveyorValueSetButtonState(false, false);
			}
		}
	}

	/**
	 * コンベア実行・停止ボタンを設定
	 * 
	 * @param isRunning
	 *            コンベアが実行中の場合true
	 * @param enabled
	 *            稼働状態から見て有効な場合true
	 * @param visibility
	 *            コンベアが使用されている場合true
	 */
	private void setConveyorStartButtonState(boolean isRunning, boolean enabled,
			boolean visibility) {
		// INVISIBLE rather than GONE keeps the row layout stable; the label shows stop while
		// running and run otherwise.
		mConveyorStartButton.setVisibility(visibility ? View.VISIBLE
				: View.INVISIBLE);
		AppHelper.setButtonVisual(mConveyorStartButton, enabled);

		// 実行・停止ボタンの設定
		mConveyorStartButton
				.setText(isRunning ? R.string.monitor_conveyor_stop
						: R.string.monitor_conveyor_run);
	}

	/**
	 * コンベア値変更ボタンを設定
	 * 
	 * @param enabled
	 *            稼働状態から見て有効な場合true
	 * @param visibility
	 *            コンベアが使用されている場合true
	 */
	private void setConveyorValueSetButtonState(boolean enabled,
			boolean visibility) {
		mConveyorValueSetButton.setVisibility(visibility ? View.VISIBLE
				: View.INVISIBLE);
		AppHelper.setButtonVisual(mConveyorValueSetButton, enabled);
	}

	/**
	 * コンベア操作ボタンの詳細表示状態を設定
	 * 
	 * @param isOpen
	 *            詳細表示状態で開く場合にtrue
	 */
	private void setConveyorOperationDitailState(boolean isOpen) {
		// The caption icon and the detail area follow the same flag, toggled by tapping the
		// caption.
		int iconId = isOpen ? R.drawable.more_open : R.drawable.more_close;

		mConveyorOperationCaption.setCompoundDrawablesWithIntrinsicBounds(
				iconId, 0, 0, 0);
		mConveyorOperationDetail.setVisibility(isOpen ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * 戻り値に応じて表示されるエラーコードを変える
	 * 
	 * @param appliErrorCode
	 *            アプリ内エラーコード
	 * @param systemErrorCode
	 *            システムエラーコード
	 * @return 表示用のエラーコード文字列
	 */
	private String getErrorString(int appliErrorCode, int systemErrorCode) {
		// Only app codes 1020, 1021 and 1022 with a negative system code are reformatted: the
		// magnitude's ten-thousands digit picks the prefix and the rest is the number, e.g. -20015
		// gives kind 2, prefix "W" and "W0015".
		String res = null;

		switch (appliErrorCode) {
		case 1020:
		case 1021:
		case 1022:
			if (systemErrorCode < 0) {

				int workErrorCode = -systemErrorCode;
				int kind = workErrorCode / 10000;
				String prefix = null;

				// 種別に応じた接頭辞
				switch (kind) {
				case 1:
					prefix = "P";
					break;
				case 2:
					prefix = "W";
					break;
				case 3:
					prefix = "E";
					break;
				case 4:
					prefix = "D";
					break;
				}

				if (prefix != null) {
					int errorCode = workErrorCode % 10000;
					// %04d pads to four digits, e.g. 7 becomes "0007".
					res = String.format("%s%04d", prefix, errorCode);
				}

			}

			break;
		}

		if (res == null) {
			// Every other case, including a kind outside 1 to 4 or a system code of zero or above,
			// shows the app code in decimal, e.g. "1020".
			res = String.valueOf(appliErrorCode);
		}

		return res;

	}

	/**
	 * Each constant carries the drawable shown on the switch button; getNextType alternates
	 * between the two, so each press of the button flips the panel.
	 */
	public enum MonitorType {
		BOTH_ARM_MONITOR(R.drawable.monitor_view_switch_s), PROGRAM_MONITOR(
				R.drawable.monitor_view_switch_p);

		private final int resouceId;

		private MonitorType(int id) {
			this.resouceId = id;
		}

		public int getResouceId() {
			return resouceId;
		}

		public MonitorType getNextType() {
			return this == BOTH_ARM_MONITOR ? PROGRAM_MONITOR
					: BOTH_ARM_MONITOR;
		}
	}
}
