/*
 * Runs a joint-by-joint teaching screen for a two-arm robot. It shows each arm's current point,
 * move speed, pitches, I/O state and hand state, and sends jog, speed, pitch, I/O and hand
 * commands. Between onStart and onStop, the two shared composite read commands in
 * App.CommandParameter (master and slave) are registered for cyclic reading. After each cycle,
 * onFinishReadCycle pulls both cached results, refreshes the views for arm 1 (lower) and arm 2
 * (upper), and re-evaluates which controls are enabled. User actions become write requests pushed
 * to the comm manager, and their results return through onCompleteWriteCmd. The selected arm, hand
 * solenoid number and I/O number live in App's teach settings and are copied into the read
 * commands, so changing one means unregistering, updating and re-registering both reads.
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
import jp.dravador.robotteacher2.communication.ExecMoveJointCmd;
import jp.dravador.robotteacher2.communication.ExecSetHandStatusCmd;
import jp.dravador.robotteacher2.communication.ExecSetIOStatusCmd;
import jp.dravador.robotteacher2.communication.GetTeachingcCompositeCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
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
 * The fragment is the listener for all of its own buttons, for command results and for teach-lock
 * events, so every UI and communication callback below runs on this one instance.
 */
public class RobotTeachJointFragment extends Fragment implements MultiStackManager.MultiStackFragment, RobotCommManager.RobotCommCmdCallback, AutoUnLocker.AutoUnLockedLisener, View.OnClickListener, View.OnLongClickListener {

    // ------------------------------------------------------------------------
    private static final String ARG_SCROLL_POS = "ScrollPosition";
    /**
     * These keys store values in onSaveInstanceState, and onCreate reads them back under the same
     * names. onCreate skips any key that is absent, so renaming a key silently drops that value on
     * restore.
     */
    private static final String ARG_ROT_PITCH = "RotationPitch";
    private static final String ARG_LIN_PITCH = "LinearPitch";
    private static final String ARG_DUMMY1 = "Dummy1";
    private static final String ARG_DUMMY2 = "Dummy2";

    /**
     * Each constructor sets this to the newest instance. The dialog and alert callbacks below
     * reach this fragment's views and helpers through it.
     */
    private static RobotTeachJointFragment sThis = null;

    /**
     * Holds the vertical scroll offset of mScrollView. onPause captures it, the instance Bundle
     * saves and restores it, and updateToView re-applies it.
     */
    private int nScrollPos = 0;

    private ScrollView mScrollView = null;
    private View mContentsView = null;
    private View mEmptyView = null;
    private TextView mEmptyText = null;
    private Button mCurrentPathButton = null;
    private Button mCurrentPointButton = null;
    private Button mSpeedPitchViewButton = null;
    private Button mIoHandViewButton = null;

    private View mCurrentPathView = null;
    private TextView mCurrentPath = null;

    private View mCurrentPositionView = null;
    /**
     * Each of these arrays has nine slots, filled in onCreateView from the id arrays below in the
     * same order. Slot 0 of the value arrays is never written by the read-cycle updates, which all
     * start at index 1.
     */
    private TextView[] mPositionCaptionTexts = new TextView[9];
    private TextView[] mLowerPositionValueTexts = new TextView[9];
    private TextView[] mUpperPositionValueTexts = new TextView[9];

    /**
     * Index i of each id array pairs with index i of its TextView array, so the id arrays and the
     * TextView arrays must keep the same length (nine) and order.
     */
    private int[] mPositionCaptionIds = {
            R.id.caption1, R.id.caption2, R.id.caption3, R.id.caption4, R.id.caption5,
            R.id.caption6, R.id.caption7, R.id.caption8, R.id.caption9
    };

    private int[] mLowerValueIds = {
            R.id.lower_value1, R.id.lower_value2, R.id.lower_value3, R.id.lower_value4,
            R.id.lower_value5, R.id.lower_value6, R.id.lower_value7, R.id.lower_value8,
            R.id.lower_value9
    };

    private int[] mUpperValueIds = {
            R.id.upper_value1, R.id.upper_value2, R.id.upper_value3, R.id.upper_value4,
            R.id.upper_value5, R.id.upper_value6, R.id.upper_value7, R.id.upper_value8,
            R.id.upper_value9
    };

    private View mMoveSpeedAndPitch = null;

    /**
     * The speed seek bar's tag holds an App.ViewStatus that gates cyclic updates. The tag is
     * DISABLE while the user drags, WAIT after a successful speed write, and ENABLE when the next
     * read may overwrite the shown value.
     */
    private ProgressWrapper mProgressWrapper = new ProgressWrapper();

    /**
     * On every read cycle, the pitch text is rewritten from the robot's reported pitch for the
     * selected arm. User edits are sent through sendArmPitchCmd.
     */
    private ExValueTextViewWrapper mRotPitchTextView = new ExValueTextViewWrapper(999.999f, 0.0f);
    private ExValueTextViewWrapper mLinPitchTextView = new ExValueTextViewWrapper(999.999f, 0.0f);

    private View mIoSettingView = null;
    /**
     * Target I/O number editor. onTextEditStart calls setRange on it each time editing begins,
     * using a bound derived from the comm manager's internal signal maximum.
     */
    private ExValueTextViewWrapper mIOListTextView = new ExValueTextViewWrapper(2999, 1);
    private Button mSelectIOButton = null;
    private Button mIOStatusButton = null;

    private View mHandSettingView = null;
    private Spinner mHandSolNoSpinner = null;
    private Button mHandOperationButton = null;

    /**
     * Container for the jog-button layout. loadButtonsFrame clears it and inflates the graphic
     * layout into it, and the jog, unlock and arm-select buttons are all looked up from it.
     */
    private ViewGroup mViewButtons = null;

    private View mBackImageView = null;
    private Button mLowerArmButton = null;
    private Button mUpperArmButton = null;
    private Button mCommonButton = null;

    private ImageButton mUnLockTeach = null;

    /**
     * Jog buttons keyed by view id, rebuilt by loadButtonsFrame. doClickOperationButton and
     * setFrameOperatingButtonState fetch buttons from here.
     */
    private HashMap<Integer, Button> mFrameOperationButtons = new HashMap<Integer, Button>();

    /**
     * Ids of the twelve jog buttons, in up/down pairs for jt1-jt4, ext1 and ext2. onClick treats
     * any view whose id is in this array as a jog press, and setTeachGraphicStatus walks it by
     * index.
     */
    private int[] mFrameOperationButtonIds = {
            R.id.robot_teach_jt1_up, R.id.robot_teach_jt1_down,
            R.id.robot_teach_jt2_up, R.id.robot_teach_jt2_down,
            R.id.robot_teach_jt3_up, R.id.robot_teach_jt3_down,
            R.id.robot_teach_jt4_up, R.id.robot_teach_jt4_down,
            R.id.robot_teach_ext1_up, R.id.robot_teach_ext1_down,
            R.id.robot_teach_ext2_up, R.id.robot_teach_ext2_down
    };

    private HashMap<Integer, String> mMoveButtonTexts = new HashMap<Integer, String>();

    private int[] mMoveButtonStringIds = {
            R.string.teaching_jt1_plus, R.string.teaching_jt1_minus,
            R.string.teaching_jt2_plus, R.string.teaching_jt2_minus,
            R.string.teaching_jt3_plus, R.string.teaching_jt3_minus,
            R.string.teaching_jt4_plus, R.string.teaching_jt4_minus,
            R.string.teaching_ext1_plus, R.string.teaching_ext1_minus,
            R.string.teaching_ext2_plus, R.string.teaching_ext2_minus
    };

    private float mRotPitch = 0; // rotate pitch parameter
    private float mLinPitch = 0; // liner pitch parameter

    /**
     * Besides save/restore, these two ints are only read when passed to pushSetArmPitchCmd
     * together with the pitches.
     */
    private int mDummy1 = 0; // dummy parameter
    private int mDummy2 = 0; // dummy parameter

    /**
     * Last hand state reported for each arm, kept so that in common mode (robotArmType 0)
     * updataHandStatusView can compare the two arms. Both start at 0 until a report arrives.
     */
    private int mHandStateRobot1 = 0; // hand status flag(Robot1)
    private int mHandStateRobot2 = 0; // hand status flag(Robot2)

    // ------------------------------------------------------------------------

    // ----- register Multi-Stack -----
    private static final String MULTISTACK_CLASSNAME = "RobotTeachJointFragment";

    static {
        // Runs once when the class loads. It registers a creator under MULTISTACK_CLASSNAME so the
        // multi-stack can rebuild this fragment from a saved Bundle by name.
        App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME, new MultiStackManager.MultiStackFragmentCreator() {
            @Override
            public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle savedInstanceState) {
                return new RobotTeachJointFragment(savedInstanceState);
            }
        });
    }

    /**
     * Returns the same name as onGetFragmentClassName, which is the key the static block registers
     * the creator under.
     */
    public static String getMultiStackClassName() {
        return MULTISTACK_CLASSNAME;
    }

    /**
     * Like the Bundle constructor, it stores this instance in sThis and makes it the multi-stack's
     * current fragment. So merely constructing an instance has these side effects, before any
     * lifecycle call.
     */
    public RobotTeachJointFragment() {
        sThis = this;
        // Set current fragment
        App.getMultiStack().setCurrentFragment(this);
    }

    /**
     * Constructor used by the multi-stack creator. The supplied Bundle becomes the fragment
     * arguments so the saved values can be found in onCreate.
     */
    @SuppressLint("ValidFragment")
    public RobotTeachJointFragment(Bundle savedInstanceState) {
        sThis = this;
        // Set current fragment
        App.getMultiStack().setCurrentFragment(this);

        // Store parameters
        setArguments(savedInstanceState != null ? savedInstanceState : new Bundle()); // avoid null-pointer exception
    }

    @Override
    public String onGetFragmentClassName() {
        return MULTISTACK_CLASSNAME;
    }

    /**
     * Writes exactly the fields onCreate restores, so the keys and value types here must match the
     * containsKey/get calls there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save parameters
        outState.putInt(ARG_SCROLL_POS, nScrollPos);
        outState.putFloat(ARG_ROT_PITCH, mRotPitch);
        outState.putFloat(ARG_LIN_PITCH, mLinPitch);
        outState.putInt(ARG_DUMMY1, mDummy1);
        outState.putInt(ARG_DUMMY2, mDummy2);
    }

    /**
     * Pushes stored state into the views before super.onResume. The views exist by this point
     * because onCreateView has already run for this instance.
     */
    @Override
    public void onResume() {

        // set view from variables ...
        updateToView();

        super.onResume();
    }

    /**
     * Captures the scroll position and the current path after super.onPause, so the next
     * onSaveInstanceState and updateToView see them.
     */
    @Override
    public void onPause() {
        super.onPause();

        // get view to variables ...
        updateFromView();
    }

    /**
     * Restores the scroll position and shows the saved I/O number after
     * roundingSignalNoWithinRange adjusts it. It then selects the spinner entry whose value equals
     * the saved hand solenoid number, and shows App.mCurrentPath.
     */
    private void updateToView() {
        AppHelper.setScrollPos(this, mScrollView, nScrollPos);
        int ionum = App.roundingSignalNoWithinRange(App.getSetting().getSetting().teachSetting.ioNumber);
        mIOListTextView.getTextView().setText(String.valueOf(ionum));

        // If this selection fires the spinner listener, that listener does nothing, because the
        // value already equals the saved setting. Restoring the selection therefore does not
        // re-register the cyclic reads.
        mHandSolNoSpinner.setSelection(
                ((IntStringPairArrayAdapter) mHandSolNoSpinner.getAdapter())
                        .getPosition(App.getSetting().getSetting().teachSetting.handSolNo)
        );

        mCurrentPath.setText(App.mCurrentPath);

    }

    /**
     * Reads back only the scroll offset and the path text. App.mCurrentPath is static on App, so
     * the path outlives this fragment instance.
     */
    private void updateFromView() {
        nScrollPos = mScrollView.getScrollY();
        App.mCurrentPath = mCurrentPath.getText().toString();

    }


    /**
     * Adds this fragment as command and lock listener. It then fills both shared composite read
     * commands with point type 0 and the saved hand solenoid and I/O numbers, and registers each
     * for cyclic reading. onStop undoes every step.
     */
    @Override
    public void onStart() {
        super.onStart();

        // receive events
        App.getCommManager().addCmdListener(this);

        // locker listener
        App.getTeachButtonLock().addListener(this);

        // set values
        App.CommandParameter.getTeachingcCompositeCmd_Master.pointType = 0;
        App.CommandParameter.getTeachingcCompositeCmd_Master.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
        App.CommandParameter.getTeachingcCompositeCmd_Master.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
        // register
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);

        // set values
        App.CommandParameter.getTeachingcCompositeCmd_Slave.pointType = 0;
        App.CommandParameter.getTeachingcCompositeCmd_Slave.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
        App.CommandParameter.getTeachingcCompositeCmd_Slave.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
        // register
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);

    }

    /**
     * Reverses onStart: the lock listener and both cyclic reads go first, then the command
     * listener, and super.onStop runs last.
     */
    @Override
    public void onStop() {

        // locker listener
        App.getTeachButtonLock().removeListener(this);

        // unregister
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);

        // stop receive events
        App.getCommManager().removeCmdListener(this);

        super.onStop();
    }


    /**
     * Restores saved fields from whichever Bundle App.chooseFragmentBundle returns, and restores
     * nothing when it returns null. Each key is checked first, so a missing key leaves the field
     * at its initializer; for example, mRotPitch stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restore parameters(choose fragment)
        Bundle recoveryInstanceState = App.chooseFragmentBundle(this, savedInstanceState);
        if (recoveryInstanceState != null) {
            if (recoveryInstanceState.containsKey(ARG_SCROLL_POS))
                nScrollPos = recoveryInstanceState.getInt(ARG_SCROLL_POS);
            if (recoveryInstanceState.containsKey(ARG_ROT_PITCH))
                mRotPitch = recoveryInstanceState.getFloat(ARG_ROT_PITCH);
            if (recoveryInstanceState.containsKey(ARG_LIN_PITCH))
                mLinPitch = recoveryInstanceState.getFloat(ARG_LIN_PITCH);
            if (recoveryInstanceState.containsKey(ARG_DUMMY1))
                mDummy1 = recoveryInstanceState.getInt(ARG_DUMMY1);
            if (recoveryInstanceState.containsKey(ARG_DUMMY2))
                mDummy2 = recoveryInstanceState.getInt(ARG_DUMMY2);
        }

        this.setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Inflates the layout, binds the views, wires the listeners, then sets the initial enable
     * state and visible panel. loadButtonsFrame must run before updateControlViewStatus, because
     * that call uses mUnLockTeach and the jog-button map that loadButtonsFrame fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_robot_teach_joint, container, false);

        mScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        // These two views are the content/empty pair that changeContentsEmptyView shows and hides
        // against each other.
        mContentsView = rootView.findViewById(android.R.id.content);
        mEmptyView = rootView.findViewById(android.R.id.empty);
        mEmptyText = (TextView) rootView.findViewById(R.id.empty_text);

        // The tab bar is a child fragment put into R.id.robot_teach_tab. replace() leaves one
        // instance in that container each time the view is created.
        Fragment tabFragment = new RobotTeachTabFragment();
        this.getChildFragmentManager().beginTransaction()
                .replace(R.id.robot_teach_tab, tabFragment)
                .commit();

        // This group is the container that loadButtonsFrame later clears and inflates the
        // jog-button layout into.
        mViewButtons = (ViewGroup) rootView.findViewById(R.id.robotteach_buttons);

        mCurrentPathButton = (Button) rootView.findViewById(R.id.teachCurrentPathButton);
        mCurrentPointButton = (Button) rootView.findViewById(R.id.teachPositionButton);
        mSpeedPitchViewButton = (Button) rootView.findViewById(R.id.teachMovePitchButton);
        mIoHandViewButton = (Button) rootView.findViewById(R.id.teachIoHandButton);

        // ----- current path view -----
        mCurrentPathView = rootView.findViewById(R.id.teachingCurrentPathLayout);

        mCurrentPath = (TextView) rootView.findViewById(R.id.robot_teach_current_path);

        // ----- current position view -----
        mCurrentPositionView = rootView.findViewById(R.id.teachingCurrentPointLayout);
        // Every lookup searches inside R.id.position_table, so the caption and value ids resolve
        // to the copies in that table.
        for (int i = 0; i < mPositionCaptionIds.length; i++) {
            mPositionCaptionTexts[i] = (TextView) rootView.findViewById(R.id.position_table).findViewById(mPositionCaptionIds[i]);
        }

        for (int i = 0; i < mLowerValueIds.length; i++) {
            mLowerPositionValueTexts[i] = (TextView) rootView.findViewById(R.id.position_table).findViewById(mLowerValueIds[i]);
        }

        for (int i = 0; i < mUpperValueIds.length; i++) {
            mUpperPositionValueTexts[i] = (TextView) rootView.findViewById(R.id.position_table).findViewById(mUpperValueIds[i]);
        }

        // ----- move speed and pitch view -----
        mMoveSpeedAndPitch = rootView.findViewById(R.id.teachingMoveSpeedAndPitchLayout);
        // Binds the seek bar and its value text by id. The tag set further down drives the rules
        // for when read cycles may update it.
        mProgressWrapper.attach(rootView, R.id.settingMovePoint_moveSpeedSeekBar, R.id.settingMovePoint_moveSpeedText);

        mRotPitchTextView.attach(rootView, R.id.teach_setting_rot_pitch);
        mLinPitchTextView.attach(rootView, R.id.teach_setting_lin_pitch);

        // ----- IO & Hand setting view -----
        mIoSettingView = rootView.findViewById(R.id.teachingIoSettingLayout);
        mIOListTextView.attach(rootView, R.id.robot_teach_io_target);
        mSelectIOButton = (Button) rootView.findViewById(R.id.robot_teach_io_select);
        mIOStatusButton = (Button) rootView.findViewById(R.id.robot_teach_io_change);

        mHandSettingView = rootView.findViewById(R.id.teachingHandSettingLayout);
        mHandSolNoSpinner = (Spinner) rootView.findViewById(R.id.hand_sol_no_spinner);
        mHandOperationButton = (Button) rootView.findViewById(R.id.teach_hand_operation_button);

        // ----- event listeners -----
        mCurrentPathButton.setOnClickListener(this);
        mCurrentPointButton.setOnClickListener(this);
        mSpeedPitchViewButton.setOnClickListener(this);
        mIoHandViewButton.setOnClickListener(this);

        mSelectIOButton.setOnClickListener(this);
        mIOStatusButton.setOnClickListener(this);
        mHandOperationButton.setOnClickListener(this);

        // ----- setup views -----
        // set handlist
        mHandSolNoSpinner.setAdapter(CommConstants.HandSolNo.createArrayAdapter(getActivity()));
        // Selecting an entry stores its int as the hand solenoid number, commits the settings and
        // re-registers the read commands with that number. Reselecting the current value changes
        // nothing.
        mHandSolNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int handSolNo = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
                if (App.getSetting().getSetting().teachSetting.handSolNo != handSolNo) {
                    App.getSetting().getSetting().teachSetting.handSolNo = handSolNo;
                    App.getSetting().commitChanges();
                    changeCmd_HandSolNo();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // set empty view/content
        changeContentsEmptyView(App.getCommManager().isCommunicationGood(), App.getRobotPanelStatus());

        //create operation buttons
        loadButtonsFrame(inflater);

        // set captions
        for (int i = 1; i < mPositionCaptionIds.length; i++) { // captions 2..9
            // Captions 1..8 get the names of point indices 0..7 for point type 0. This matches
            // updateCurrentPointViews, which puts point value i-1 into slot i. Caption slot 0
            // keeps whatever the layout sets.
            mPositionCaptionTexts[i].setText(App.PointType.getPointName(getActivity().getApplicationContext(), 0, i - 1));
        }

        // The speed slider starts disabled. It is enabled only after a read cycle reports the
        // selected arm's speed while the controls are allowed and the teach lock is open.
        mProgressWrapper.setCaption(R.string.batch_setting_move_speed);
        mProgressWrapper.setUnit(R.string.unit_percent);
        mProgressWrapper.setEnabled(false);
        // onProgressStart sets the tag to DISABLE, so read cycles stop overwriting the slider
        // during the drag.
        mProgressWrapper.setOnProgressChangedListener(new ProgressWrapper.OnProgressChangedListener() {
            @Override
            public void onProgressStart(int value) {
                // send off(this change is originated from internal operation)
                mProgressWrapper.getSeekBar().setTag(App.ViewStatus.DISABLE);

                // LOCKED
                App.getTeachButtonLock().setUses();
            }

            @Override
            public void onProgressChanged(int value) {
                // set monitor speed
                {
                    // Each change sends a monitor-speed write, with 0 raised to 1; dragging to 0,
                    // for example, sends 1. If the write cannot be queued, the tag returns to
                    // ENABLE so the next read cycle shows the robot's actual speed.
                    ExecMonitorSpeedCmd sendValue = new ExecMonitorSpeedCmd();
                    sendValue.speedPercent = Math.max(value, 1);

                    if (App.getCommManager().pushWriteRequest(sendValue) == false) {
                        mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
                    }

                }

                // LOCK/UNLOCKED
                App.getTeachButtonLock().setUses();
            }
        });
        // The initial ENABLE tag lets the first read cycle fill in the slider without waiting for
        // any write.
        mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE); // not wait

        // set RotatePitch
        mRotPitchTextView.setCaption(R.string.rotation_pitch);
        // onTextEditStart only refreshes the teach lock. onTextEditChanged parses the text, clamps
        // it with the rotate-pitch rounding helper into mRotPitch, and sends both pitches at once.
        mRotPitchTextView.setTextEditChangedListener(new ExValueTextViewWrapper.OnTextEditChangedListener() {
            @Override
            public void onTextEditStart(EditText editText) {
                // LOCK/UNLOCKED
                App.getTeachButtonLock().setUses();
            }

            @Override
            public String onTextEditChanged(EditText editText) {
                float value = StringHelper.floatOf(editText.getText().toString());

                // round value
                mRotPitch = App.roundingRotatePitchWithinRange(value);
                // update view is not here!

                sendArmPitchCmd();

                // LOCK/UNLOCKED
                App.getTeachButtonLock().setUses();

                // The field is not set from the typed value here. It shows the robot-reported
                // pitch once updataArmPitchView runs on a later read cycle.
                return "";
            }

        });
        // Stays disabled until a read cycle reports pitches. updataArmPitchView and
        // setSpeedPitchViewStatus are what enable it.
        mRotPitchTextView.setEnabled(false);

        // set LinearPitch
        mLinPitchTextView.setCaption(R.string.linear_pitch);
        // Same flow as the rotation pitch, but the value is clamped with the linear-pitch helper.
        // Both handlers send mRotPitch and mLinPitch together, so each edit also resends the other
        // pitch's current value.
        mLinPitchTextView.setTextEditChangedListener(new ExValueTextViewWrapper.OnTextEditChangedListener() {
            @Override
            public void onTextEditStart(EditText editText) {
                // LOCK/UNLOCKED
                App.getTeachButtonLock().setUses();
            }

            @Override
            public String onTextEditChanged(EditText editText) {
                float value = StringHelper.floatOf(editText.getText().toString());

                // round value
                mLinPitch = App.roundingLinerPitchWithinRange(value);
                // update view is not here!

                sendArmPitchCmd();

                // LOCK/UNLOCKED
                App.getTeachButtonLock().setUses();

                return "";
            }
        });
        mLinPitchTextView.setEnabled(false);

        // set IONumber
        mIOListTextView.setCaption(R.string.teach_setting_io_number);
        mIOListTextView.setTextEditChangedListener(new ExValueTextViewWrapper.OnTextEditChangedListener() {
            // Before each edit, the editor's range is reset from the comm manager's internal
            // signal maximum plus 2000. With a maximum of 256, for example, the first setRange
            // argument is 2256 and the second is 1.
            @Override
            public void onTextEditStart(EditText editText) {
                ((ExValueEditText) editText).setRange(App.getCommManager().getInternalSignalMax() + 2000, 1);

                // LOCK/UNLOCKED
                App.getTeachButtonLock().setUses();
            }

            @Override
            public String onTextEditChanged(EditText editText) {
                String value = "";

                // A number outside isSignalRange raises an alert and returns an empty string. A
                // valid number is returned as text and applied through changeCmd_IONumber, which
                // persists it and re-registers the reads.
                int num = StringHelper.intOf(editText.getText().toString());
                if (App.getCommManager().isSignalRange(num) == false) {
                    AlertHelper.showMessageBox(sThis.getFragmentManager(),
                            R.string.teach_setting_io_number,
                            sThis.getString(R.string.msg_alert_setting_value_error));

                } else {
                    value = String.valueOf(num);
                    changeCmd_IONumber(num);

                    // LOCK/UNLOCKED
                    App.getTeachButtonLock().setUses();
                }

                return value;
            }
        });

        // set drawable
        mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_gray);

        // The I/O status and hand buttons stay disabled, with the status button gray, until a read
        // cycle reports their state and the control rules allow them.
        mIOStatusButton.setEnabled(false);
        mHandOperationButton.setEnabled(false);

        // initialize view status
        updateControlViewStatus(App.getCommManager().isCommunicationGood());

        // direct gain view falls back to speed/pitch view
        if (App.mViewState == App.teachViewState.DIRECT_GAIN_VIEW) {
            App.mViewState = App.teachViewState.SPEED_PITCH_VIEW;
        }
        // Applies the shared App.mViewState, so the panel chosen on an earlier visit is shown
        // again.
        setSwichingView(App.mViewState);

        return rootView;
    }

    /**
     * Hides the soft keyboard first. Jog buttons are matched by the id loop, which returns early.
     * The switch handles the tab, I/O, hand and unlock buttons.
     */
    @Override
    public void onClick(View view) {
        App.hideSoftKeyboard(getActivity().getApplication(), view);

        // opertion frame buttons click event.
        for (int id : mFrameOperationButtonIds) {
            if (id == view.getId()) {
                // move joint
                doClickOperationButton(id);

                // LOCK/UNLOCKED
                App.getTeachButtonLock().setUses();

                // visualize pusing
                ScaleAnimation anim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, view.getWidth() / 2, view.getHeight() / 2);
                // A 100 ms shrink to half size around the view's centre gives tap feedback.
                // Fill-before applies the starting scale before the animation begins.
                anim.setDuration(100);
                anim.setFillEnabled(true);
                anim.setFillBefore(true);
                view.startAnimation(anim);

                return;
            }
        }

        // other buttons click event
        switch (view.getId()) {
            case R.id.teachCurrentPathButton:
                // A tab button switches panels only when the state actually changes. The state
                // lives in App.mViewState, so it carries over to later instances of this fragment.
                if (App.mViewState != App.teachViewState.WORK_VIEW) {
                    App.mViewState = App.teachViewState.WORK_VIEW;
                    setSwichingView(App.mViewState);
                }

                break;
            case R.id.teachPositionButton:
                if (App.mViewState != App.teachViewState.POSITION_VIEW) {
                    App.mViewState = App.teachViewState.POSITION_VIEW;
                    setSwichingView(App.mViewState);
                }

                break;
            case R.id.teachMovePitchButton:
                if (App.mViewState != App.teachViewState.SPEED_PITCH_VIEW) {
                    App.mViewState = App.teachViewState.SPEED_PITCH_VIEW;
                    setSwichingView(App.mViewState);
                }

                break;
            case R.id.teachIoHandButton:
                if (App.mViewState != App.teachViewState.IO_HAND_VIEW) {
                    App.mViewState = App.teachViewState.IO_HAND_VIEW;
                    setSwichingView(App.mViewState);
                }
                break;


            // The select and change buttons only open dialogs. The lock is refreshed as soon as
            // the dialog is opened, before the user answers.
            case R.id.robot_teach_io_select:
                selectIONumberWithAleart();

                // LOCK/UNLOCKED
                App.getTeachButtonLock().setUses();
                break;
            case R.id.robot_teach_io_change:
                changeIOStatusWithAlert();

                // LOCK/UNLOCKED
                App.getTeachButtonLock().setUses();
                break;
            case R.id.teach_hand_operation_button:

                // LOCK/UNLOCKED
                App.getTeachButtonLock().setUses();

                // The hand command is chosen from the button's caption: teach_hand_open sends 0,
                // and any other caption (close, different or init) sends 1. The selected arm type
                // and hand solenoid number go with it. For example, an arm shown as open (state 1)
                // gets 0, which setHandOprationButtonState later shows as close.
                int robotarmtype = App.getSetting().getSetting().teachSetting.robotArmType;
                String sVal = mHandOperationButton.getText().toString();
                int hand_status;
                if (sVal.equals(getString(R.string.teach_hand_open))) {
                    hand_status = 0;
                } else {
                    hand_status = 1;
                }
                int handsolno = App.getSetting().getSetting().teachSetting.handSolNo;

                sendSetHandStatusCmd(robotarmtype, hand_status, handsolno);

                break;
            case R.id.robotteach_unlock_teach:

                // The unlock button toggles. When unlocked, it locks at once and disables the
                // controls. When locked, it unlocks only after the user confirms the alert, then
                // re-enables controls according to the link status.
                if (App.getTeachButtonLock().isUnLocked()) {
                    App.getTeachButtonLock().lock();
                    updateControlViewStatus(false);
                } else {
                    // show unlock alert
                    AlertHelper.showMessageBox(this.getFragmentManager(),
                            R.string.action_name_unlock,
                            this.getString(R.string.msg_alert_confirm_unlock_teach_button),
                            true,
                            new AlertHelperDialogData.AlertHelperOnClickListener() {
                                @Override
                                public boolean onClick(AlertHelperDialogData data) {
                                    App.getTeachButtonLock().unlock();
                                    sThis.updateControlViewStatus(App.getCommManager().isCommunicationGood());
                                    return true;
                                }
                            });
                }
                break;

            default:
                break;
        }
    }

    /**
     * A long press on one of the three arm buttons selects that arm (lower 1, upper 2, common 0),
     * persists it and swaps the background image. The hand button is reset to its init caption
     * until the next read reports that arm's hand state. Returns false for every view.
     */
    @Override
    public boolean onLongClick(View view) {

        switch (view.getId()) {

            case R.id.lower_arm_button:
                App.getSetting().getSetting().teachSetting.robotArmType = 1;
                App.getSetting().commitChanges();
                changeBackGroundImage(App.getSetting().getSetting().teachSetting.robotArmType);

                // hand disable
                mHandOperationButton.setEnabled(false);
                mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_init));

                break;

            case R.id.upper_arm_button:
                App.getSetting().getSetting().teachSetting.robotArmType = 2;
                App.getSetting().commitChanges();
                changeBackGroundImage(App.getSetting().getSetting().teachSetting.robotArmType);

                //hand disable
                mHandOperationButton.setEnabled(false);
                mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_init));

                break;

            case R.id.common_arm_button:
                App.getSetting().getSetting().teachSetting.robotArmType = 0;
                App.getSetting().commitChanges();
                changeBackGroundImage(App.getSetting().getSetting().teachSetting.robotArmType);

                // hand disable
                mHandOperationButton.setEnabled(false);
                mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_init));

                break;

            default:
                break;
        }

        return false;
    }


    // ------------------------------------------------------------------------
    // RobotCommManager.RobotCommCmdCallback listeners

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean status) {
        // none
    }

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
        // Connection changes only switch between the empty message and the contents. Control
        // enabling waits for the next read cycle.
        changeContentsEmptyView(status, App.getRobotPanelStatus());
    }

    /**
     * Runs after each cyclic read. It copies the cached master result into lowerArmCmd (arm 1) and
     * the slave result into upperArmCmd (arm 2), and updates the views for each arm whose read
     * succeeded. An arm whose read failed has its value slots 1..8 set to the none text instead.
     */
    @Override
    public void onFinishReadCycle(RobotCommManager sender) {

        boolean viewEnable = true;

        // get lower-arm pose data
        GetTeachingcCompositeCmd lowerArmCmd = new GetTeachingcCompositeCmd();
        // get upper-arm pose data
        GetTeachingcCompositeCmd upperArmCmd = new GetTeachingcCompositeCmd();

        App.getCommManager().getCycleReadCache(App.CommandParameter.getTeachingcCompositeCmd_Master, lowerArmCmd);
        App.getCommManager().getCycleReadCache(App.CommandParameter.getTeachingcCompositeCmd_Slave, upperArmCmd);

        if (lowerArmCmd.isSucceeded()) {
            updateCurrentPointViews(1, lowerArmCmd.curPoint);
            updataArmSpeedView(1, lowerArmCmd.speedPercent);
            updataArmPitchView(1, lowerArmCmd.rotPitch, lowerArmCmd.linPitch);
            updataIoStatusView(1, lowerArmCmd.ioStatus);
            updataHandStatusView(1, lowerArmCmd.handStatus);
        } else { // no data
            // A single arm without data is enough to disable the jog, speed/pitch and I/O/hand
            // controls for this cycle.
            viewEnable = false;
            for (int i = 1; i < mLowerValueIds.length; i++) {
                mLowerPositionValueTexts[i].setText(R.string.teaching_none);
            }
        }

        // The upper arm is processed after the lower one. So in common mode, the I/O status button
        // ends up showing arm 2's state whenever both reads succeed.
        if (upperArmCmd.isSucceeded()) {
            updateCurrentPointViews(2, upperArmCmd.curPoint);
            updataArmSpeedView(2, upperArmCmd.speedPercent);
            updataArmPitchView(2, upperArmCmd.rotPitch, upperArmCmd.linPitch);
            updataIoStatusView(2, upperArmCmd.ioStatus);
            updataHandStatusView(2, upperArmCmd.handStatus);
        } else { // no data
            viewEnable = false;
            for (int i = 1; i < mUpperValueIds.length; i++) {
                mUpperPositionValueTexts[i].setText(R.string.teaching_none);
            }
        }

        //Hide axes not in use.
        hideExtValue(App.getCommManager().getExtAxis());
        // Axis blanking runs after the position update, so it overwrites the values just written
        // for absent external axes and conveyor values.
        hideCvValue(App.getCommManager().getCvAxis());

        // set empty view/content
        changeContentsEmptyView(App.getCommManager().isCommunicationGood(), App.getRobotPanelStatus());

        // update view enable
        updateControlViewStatus(viewEnable);
    }

    /**
     * Handles results for the three write types this fragment sends, and returns false for any
     * other command.
     */
    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {

        boolean result = true;

        if (cmd instanceof ExecMonitorSpeedCmd) {
            if (cmd.isSucceeded()) { // ok

                // A successful speed write sets WAIT, so the next read cycle skips the slider once
                // before it becomes ENABLE again. A failed write sets ENABLE straight away and
                // shows an alert.
                mProgressWrapper.getSeekBar().setTag(App.ViewStatus.WAIT);

            } else {

                mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);

                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.batch_setting_move_speed,
                        this.getString(R.string.msg_alert_failed_to_change_move_speed));
            }

        } else if (cmd instanceof ExecSetIOStatusCmd) {
            if (cmd.isSucceeded()) {
                // A successful I/O write only shows a short toast. The button's ON/OFF look
                // changes when a later read reports the new state.
                Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_set_io_status, Toast.LENGTH_SHORT).show();
            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.teach_setting_io_change,
                        this.getString(R.string.msg_alert_failed_to_set_io_status));
            }

        } else if (cmd instanceof ExecSetHandStatusCmd) {
            // A successful hand write shows nothing here; the hand button follows the state
            // reported by the next read cycle.
            if (cmd.isSucceeded() == false) {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.teach_hand_operation,
                        this.getString(R.string.msg_alert_failed_to_set_hand_status));
            }

        } else {
            result = false;
        }

        return result;
    }


    // ------------------------------------------------------------------------

    private void changeIOStatusWithAlert() {

        // The dialog's switch starts checked when the status button reads OFF, so the default is
        // to invert the current state. I/O numbers 1 to 16 and 2001 to 2256 go through an extra
        // confirmation in changeSystemIoStatusWithAlert(); all others are sent at once.
        AlertHelperDialogData data = new AlertHelperDialogData();

        data.caption = R.string.teach_setting_io_change;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(final Context context, AlertHelperDialogData dlgData) {
                // The dialog shows the target number from the saved setting, a Switch for the new
                // state, and a numeric editor for how long to keep that state.
                final View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_io, null);

                String sCaptionTargetIONumber = sThis.getString(R.string.msg_alert_target_io_title) + String.valueOf(App.getSetting().getSetting().teachSetting.ioNumber);
                TextView ioText = (TextView) layout.findViewById(R.id.alert_edit_io_change_caption);
                if (ioText != null) {
                    ioText.setText(sCaptionTargetIONumber);
                }

                final Switch ioButton = (Switch) layout.findViewById(R.id.alert_edit_io_status);
                final ExValueEditText titme = (ExValueEditText) layout.findViewById(R.id.alert_edit_io_keep_status_time);

                String sVal = sThis.mIOStatusButton.getText().toString();
                String onoff = context.getResources().getString(R.string.state_off);

                // The switch is preset by the status button's caption. An OFF caption starts it
                // checked, while ON, or the empty caption before the first report, leaves the
                // layout's default.
                if (sVal.equals(onoff) == true) {
                    ioButton.setChecked(true);
                }

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        int ionum = App.getSetting().getSetting().teachSetting.ioNumber;
                        boolean status = ioButton.isChecked();
                        // The keep time is parsed before the range check but is only used when
                        // titme.isRange() passes. Otherwise the alert shows the editor's maximum
                        // formatted as an int.
                        int time = StringHelper.intOf(titme.getText().toString());

                        if (titme.isRange() == false) {
                            String msg = String.format(sThis.getString(R.string.msg_alert_failed_to_set_io_time), StringHelper.intOf(titme.getMaxValue()));
                            AlertHelper.showMessageBox(sThis.getFragmentManager(),
                                    R.string.teach_setting_io_change,
                                    msg);
                        } else {
                            if ((ionum >= CommConstants.SignalNumber.OUTPUT_MIN && ionum <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) ||
                                    (ionum >= CommConstants.SignalNumber.INTERNAL_MIN && ionum <= CommConstants.SignalNumber.INTERNAL_SYSTEM_MAX)) {
                                sThis.changeSystemIoStatusWithAlert(ionum, status, time);
                            } else {
                                sThis.sendSetIOStatusCmd(ionum, status, time);
                            }
                        }

                        // LOCK/UNLOCKED
                        App.getTeachButtonLock().setUses();

                        return true;
                    }
                };

                return layout;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    // ------------------------------------------------------------------------

    private void changeSystemIoStatusWithAlert(final int ionum, final boolean status, final int time) {

        String msg;
        StringBuilder sb = new StringBuilder();

        if ((ionum >= CommConstants.SignalNumber.OUTPUT_MIN && ionum <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) ||
                (ionum >= CommConstants.SignalNumber.INTERNAL_MIN && ionum <= CommConstants.SignalNumber.INTERNAL_SYSTEM_MAX)) {
            // Numbers up to OUTPUT_SYSTEM_MAX get the output-signal range texts; all other numbers
            // get the internal-signal texts.
            msg = String.format(
                    this.getString(R.string.msg_alert_io_number_system_range),
                    this.getString((ionum <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) ?
                            R.string.msg_alert_io_number_output_signal_range : R.string.msg_alert_io_number_internal_signal_range),
                    this.getString((ionum <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) ?
                            R.string.msg_alert_io_number_output_usable_range : R.string.msg_alert_io_number_internal_usable_range)
            );

            sb.append(msg).append("\n");
        }

        sb.append(this.getString(R.string.msg_alert_confirm_apply_setting));

        AlertHelper.showMessageBox(this.getFragmentManager(),
                R.string.teach_setting_io_change,
                sb.toString(),
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        sThis.sendSetIOStatusCmd(ionum, status, time);
                        return true;
                    }
                });
    }

    // ------------------------------------------------------------------------

    public void selectIONumberWithAleart() {

        // The switch option n0002 chooses the list source. false lists named I/O entries from the
        // level-1 folder; true lists I/O numbers used by batch components.
        if (App.getSetting().getSetting().switchFunctionOptions.n0002 == false) {

            selectIONumberWithAleart_ioname();

        } else {

            selectIONumberWithAleart_current();
        }
    }

    public void selectIONumberWithAleart_ioname() {

        // Starts from an empty list, so a missing level-1 folder yields a dialog with no entries.
        BatchFolder.ItemList<BatchItemInfo_SettingIoName> ioNameList = new BatchFolder.ItemList<BatchItemInfo_SettingIoName>();
        if (App.getSameFolderLevel1() != null) {
            ioNameList = App.getSameFolderLevel1().getIoNameList();
        }

        final List<Integer> ioNumbers = new ArrayList<>();
        final List<String> ioNames = new ArrayList<>();

        // Each item name is parsed as a number, and entries outside isSignalRange are dropped.
        // ioNumbers and ioNames grow together, so a list position selects the matching number.
        for (BatchItemInfo_SettingIoName item : ioNameList) {

            int nIONumber = StringHelper.intOf(item.name);

            if (App.getCommManager().isSignalRange(nIONumber)) {
                ioNumbers.add(nIONumber);
                // For example, an item named 12 whose ioName is Gripper is listed as 12 : Gripper.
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

            @Override
            public void onSelectedItem(Context context, AlertHelperDialogData dlgData, int select) {

                // A valid choice updates the editor text and applies the number through
                // changeCmd_IONumber. An invalid one only shows an alert.
                int nIONumber = ioNumbers.get(select);

                if (App.getCommManager().isSignalRange(nIONumber) == false) {
                    AlertHelper.showMessageBox(sThis.getFragmentManager(),
                            R.string.teach_setting_io_number,
                            sThis.getString(R.string.msg_alert_setting_value_error));

                } else {
                    sThis.mIOListTextView.getTextView().setText(String.valueOf(nIONumber));
                    sThis.changeCmd_IONumber(nIONumber);

                    // LOCK/UNLOCKED
                    App.getTeachButtonLock().setUses();
                }
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * シーケンス実行画面で使用されているI/Oを参照したい
     */
    public void selectIONumberWithAleart_current() {

        // With an empty batch root, no dialog appears; only App.mButtonEnableFlag is set to true.
        BatchFolder root = App.getBatches().getRoot();
        if (root.items.size() == 0) {
            App.mButtonEnableFlag = true;
        } else {
            ArrayList<BatchComponent> listComponent = new ArrayList<>();
            // Collects every component under the root and keeps those whose App.GetIONumber is 0
            // or more.
            root.getAllItems(listComponent, false);

            // I/Oの設定があるものだけ

            ArrayList<BatchComponent> listIO = new ArrayList<>();

            for (BatchComponent comp : listComponent) {
                int ioNumber = App.GetIONumber(comp);
                if (ioNumber >= 0) {
                    listIO.add(comp);
                }
            }

            // The label array is sized from listIO, whose members all passed the same >= 0 test.
            // So every slot is filled, and index i of arrayIO matches index i of listFile.
            final String[] arrayIO = new String[listIO.size()];

            int i = 0;
            for (final BatchComponent comp : listIO) {
                int ioNumber = App.GetIONumber(comp);
                if (ioNumber >= 0) {

                    // Each label reads number (path), with path segments joined by " / "; for
                    // example, a component at A/B using I/O 7 shows as 7 (A / B).
                    String path = comp.getPath().ToPathString(" / ");

                    String sViewName = ioNumber + " (" + path + ")";
                    arrayIO[i] = sViewName;
                    i++;
                }
            }

            final List<BatchComponent> listFile = listIO;


            AlertHelperDialogData data = new AlertHelperDialogData();
            data.caption = R.string.msg_alert_confirm_select_io_number;
            data.useOkButton = false;
            data.useCancelButotn = true;
            data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
                @Override
                public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {
                    return arrayIO;
                }

                @Override
                public void onSelectedItem(Context context, AlertHelperDialogData dlgData, int select) {

                    BatchComponent selectComp = listFile.get(select);

                    // The I/O number is read again from the chosen component and checked against
                    // isSignalRange. The list itself accepted any number of 0 or more.
                    int nIONumber = App.GetIONumber(selectComp);

                    if (App.getCommManager().isSignalRange(nIONumber) == false) {
                        AlertHelper.showMessageBox(sThis.getFragmentManager(),
                                R.string.teach_setting_io_number,
                                sThis.getString(R.string.msg_alert_setting_value_error));

                    } else {
                        sThis.mIOListTextView.getTextView().setText(String.valueOf(nIONumber));
                        sThis.changeCmd_IONumber(nIONumber);

                        // LOCK/UNLOCKED
                        App.getTeachButtonLock().setUses();
                    }
                }
            };

            AlertHelper.showDialog(getFragmentManager(), data);

        }
    }

    /**
     * Disables the hand button and shows the init caption. Then it unregisters both composite
     * reads, writes the new hand solenoid number into them and registers them again. The next read
     * cycle's control update decides whether the button is enabled again.
     */
    private void changeCmd_HandSolNo() {

        mHandOperationButton.setEnabled(false);
        mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_init));

        // cycle read cmd
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);

        App.CommandParameter.getTeachingcCompositeCmd_Master.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
        App.CommandParameter.getTeachingcCompositeCmd_Slave.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
    }

    /**
     * Performs the same re-registration as changeCmd_HandSolNo, but for the I/O number, and also
     * commits the number to the settings. The status button stays gray and disabled until
     * updataIoStatusView colours it from a later read.
     */
    private void changeCmd_IONumber(int nNumber) {

        mIOStatusButton.setEnabled(false);
        mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_gray);

        // cycle read cmd
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);

        App.getSetting().getSetting().teachSetting.ioNumber = nNumber;
        App.getSetting().commitChanges();
        App.CommandParameter.getTeachingcCompositeCmd_Master.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
        App.CommandParameter.getTeachingcCompositeCmd_Slave.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
    }

    /**
     * Queues a hand write for the given arm type and returns whether pushWriteRequest accepted it.
     */
    private boolean sendSetHandStatusCmd(int robotarmtype, int status, int sol_no) {

        ExecSetHandStatusCmd cmd = new ExecSetHandStatusCmd();
        cmd.nRobotNo = robotarmtype;
        cmd.handStatus = status;
        cmd.handSolNo = sol_no;

        return App.getCommManager().pushWriteRequest(cmd);
    }

    private void sendArmPitchCmd() {
        // Always sends the current pair mRotPitch/mLinPitch together with mDummy1 and mDummy2
        // through App.Comm.
        App.Comm.pushSetArmPitchCmd(mRotPitch, mLinPitch, mDummy1, mDummy2);
    }

    /**
     * Builds the I/O write from the number, target state and keep time. Completion is reported in
     * onCompleteWriteCmd as a toast or an alert.
     */
    private void sendSetIOStatusCmd(int number, boolean status, int time) {

        ExecSetIOStatusCmd cmd = new ExecSetIOStatusCmd();
        cmd.nIONumber = number;
        cmd.bIOStatus = status;
        cmd.nStatusKeepTime = time;

        App.getCommManager().pushWriteRequest(cmd);
    }

    // ------------------------------------------------------------------------

    @Override
    public void onLocked() {
        // Called when the teach button lock locks. Passing false makes unlockStatus false, which
        // disables every lock-dependent control group.
        updateControlViewStatus(false);
    }


    // ------------------------------------------------------------------------

    private void updataArmSpeedView(int armType, int speed) {
        // In common mode, arm 1's speed is shown. Only the selected arm's report updates the
        // slider, and only while the tag is ENABLE. A WAIT tag is turned back into ENABLE and the
        // value waits one more cycle. DISABLE, set during a drag, leaves everything as it is.
        int armtype = App.getSetting().getSetting().teachSetting.robotArmType;

        // 共通はデュアロ1の値を参照
        if (armtype == 0) {
            armtype = 1;
        }

        if (armType == armtype) {

            if ((App.ViewStatus) mProgressWrapper.getSeekBar().getTag() == App.ViewStatus.ENABLE) {
                mProgressWrapper.setValue(speed);
                mProgressWrapper.setEnabled(App.getTeachButtonLock().isUnLocked()); // setValue()の後に置いてね

            } else if ((App.ViewStatus) mProgressWrapper.getSeekBar().getTag() == App.ViewStatus.WAIT) {
                mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
            }
        }
    }

    private void updataArmPitchView(int armType, float rotPitch, float linePitch) {

        // Overwrites mRotPitch and mLinPitch with the clamped reported values, so the robot's
        // values replace whatever was typed last. In common mode, arm 1's values are used.
        int armtype = App.getSetting().getSetting().teachSetting.robotArmType;

        // 共通はデュアロ1の値を参照
        if (armtype == 0) {
            armtype = 1;
        }

        if (armType == armtype) {

            // update values
            mRotPitch = App.roundingRotatePitchWithinRange(rotPitch);
            mLinPitch = App.roundingLinerPitchWithinRange(linePitch);

            // update views
            mRotPitchTextView.getTextView().setText(String.valueOf(mRotPitch));
            mLinPitchTextView.getTextView().setText(String.valueOf(mLinPitch));

            mRotPitchTextView.setEnabled(App.getTeachButtonLock().isUnLocked());
            mLinPitchTextView.setEnabled(App.getTeachButtonLock().isUnLocked());
        }
    }

    private void updataIoStatusView(int armType, boolean status) {
        // In common mode, every reporting arm is accepted. The button shows ON in green or OFF in
        // yellow, and changeIOStatusWithAlert reads that caption to preset its switch.
        int armtype = App.getSetting().getSetting().teachSetting.robotArmType;

        // common: take the values of whichever arm reports
        if (armtype == 0) {
            armtype = armType;
        }

        if (armType == armtype) {

            if (status == true) {
                mIOStatusButton.setText(R.string.state_on);
                mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_green);
            } else {
                mIOStatusButton.setText(R.string.state_off);
                mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_yellow);
            }
        }
    }

    private void updataHandStatusView(int armType, int hand_status) {

        // Stores the state per arm before deciding what to show. In common mode every report is
        // shown, but when arms 1 and 2 differ the state becomes 2; for example, arm 1 = 0 and arm
        // 2 = 1 shows the different caption. Otherwise, only the selected arm's report reaches the
        // button.
        int armtype = App.getSetting().getSetting().teachSetting.robotArmType;

        switch (armType) {
            case 1:
                mHandStateRobot1 = hand_status;
                break;

            case 2:
                mHandStateRobot2 = hand_status;
                break;

            default:
                // nothing todo...
                break;
        }

        if (armtype == 0) {
            armtype = armType;

            // set status : 共通の時は、関節と同様にデュアロ1、デュアロ2が異なっている場合は、「異なる」と表示
            if (mHandStateRobot1 != mHandStateRobot2) {
                //デュアロ1とデュアロ２の値が異なる場合の識別値(2)に切り替える
                hand_status = 2;
            }

        }

        if (armtype == armType) {
            setHandOprationButtonState(hand_status);
        }
    }


    /**
     * Maps 0, 1 and 2 to a caption and background; any other value leaves the button as it is.
     * These captions feed back into onClick, which picks the next hand command from them.
     */
    private void setHandOprationButtonState(int state) {

        //set text
        switch (state) {
            case 0: // CLOSE
                //drawableを"オン"に変更
                mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_close));
                mHandOperationButton.setBackgroundResource(R.drawable.switch_hand_on);
                break;

            case 1: // OPEN
                //drawableを"オフ"に変更
                mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_open));
                mHandOperationButton.setBackgroundResource(R.drawable.switch_hand_off);
                break;

            case 2: // DIFFERENT status
                //drawableを"斜線"に変更
                mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_different));
                mHandOperationButton.setBackgroundResource(R.drawable.switch_hand_diff);
                break;

            default:
                // nothing todo...
                break;
        }

    }

    /**
     * Shows one panel and disables the tab button that selects it. IO_HAND_VIEW shows both the I/O
     * and the hand panels. Any other state hides every panel and leaves every tab enabled.
     */
    private void setSwichingView(App.teachViewState vs) {

        switch (vs) {
            case WORK_VIEW:
                // enable/disable button 無効化
                mCurrentPathButton.setEnabled(false);
                mCurrentPointButton.setEnabled(true);
                mSpeedPitchViewButton.setEnabled(true);
                mIoHandViewButton.setEnabled(true);

                // View Visiblity
                mCurrentPathView.setVisibility(View.VISIBLE);
                mCurrentPositionView.setVisibility(View.GONE);
                mMoveSpeedAndPitch.setVisibility(View.GONE);
                mIoSettingView.setVisibility(View.GONE);
                mHandSettingView.setVisibility(View.GONE);

                break;
            case POSITION_VIEW:

                // enable/disable button 無効化
                mCurrentPathButton.setEnabled(true);
                mCurrentPointButton.setEnabled(false);
                mSpeedPitchViewButton.setEnabled(true);
                mIoHandViewButton.setEnabled(true);

                // View Visiblity
                mCurrentPathView.setVisibility(View.GONE);
                mCurrentPositionView.setVisibility(View.VISIBLE);
                mMoveSpeedAndPitch.setVisibility(View.GONE);
                mIoSettingView.setVisibility(View.GONE);
                mHandSettingView.setVisibility(View.GONE);

                break;
            case SPEED_PITCH_VIEW:

                // enable/disable button 無効化
                mCurrentPathButton.setEnabled(true);
                mCurrentPointButton.setEnabled(true);
                mSpeedPitchViewButton.setEnabled(false);
                mIoHandViewButton.setEnabled(true);

                // View Visiblity
                mCurrentPathView.setVisibility(View.GONE);
                mCurrentPositionView.setVisibility(View.GONE);
                mMoveSpeedAndPitch.setVisibility(View.VISIBLE);
                mIoSettingView.setVisibility(View.GONE);
                mHandSettingView.setVisibility(View.GONE);

                break;
            case IO_HAND_VIEW:

                // enable/disable button 無効化
                mCurrentPathButton.setEnabled(true);
                mCurrentPointButton.setEnabled(true);
                mSpeedPitchViewButton.setEnabled(true);
                mIoHandViewButton.setEnabled(false);

                // View Visiblity
                mCurrentPathView.setVisibility(View.GONE);
                mCurrentPositionView.setVisibility(View.GONE);
                mMoveSpeedAndPitch.setVisibility(View.GONE);
                mIoSettingView.setVisibility(View.VISIBLE);
                mHandSettingView.setVisibility(View.VISIBLE);

                break;
            default:

                // enable/disable button
                mCurrentPathButton.setEnabled(true);
                mCurrentPointButton.setEnabled(true);
                mSpeedPitchViewButton.setEnabled(true);
                mIoHandViewButton.setEnabled(true);

                // View Visiblity
                mCurrentPathView.setVisibility(View.GONE);
                mCurrentPositionView.setVisibility(View.GONE);
                mMoveSpeedAndPitch.setVisibility(View.GONE);
                mIoSettingView.setVisibility(View.GONE);
                mHandSettingView.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Arm 1 fills the lower value column and any other arm fills the upper. Slot i shows point
     * value i-1; for example, slot 5 shows value 4.
     */
    private void updateCurrentPointViews(int armType, TeachPoint point) {
        int[] idValues = (armType == 1) ? mLowerValueIds : mUpperValueIds;
        TextView[] textViewValues = (armType == 1) ? mLowerPositionValueTexts : mUpperPositionValueTexts;

        for (int i = 1; i < idValues.length; i++) {
            textViewValues[i].setText(String.valueOf(point.getPointValue(i - 1)));
        }
    }

    /**
     * Slots 5 and 6 hold the first and second external axes. An axis reported as 0 in ExtAxisTypes
     * shows the none text for that arm, replacing the value just written.
     */
    private void hideExtValue(ExtAxisTypes extAxis) {
        // 外部軸なしは「---」で表記する
        if (extAxis.lowerArmExt1 == 0) {
            mLowerPositionValueTexts[5].setText(R.string.teaching_none);
        }

        if (extAxis.lowerArmExt2 == 0) {
            mLowerPositionValueTexts[6].setText(R.string.teaching_none);
        }

        if (extAxis.upperArmExt1 == 0) {
            mUpperPositionValueTexts[5].setText(R.string.teaching_none);
        }

        if (extAxis.upperArmExt2 == 0) {
            mUpperPositionValueTexts[6].setText(R.string.teaching_none);
        }
    }

    /**
     * Slots 7 and 8 follow each arm's type: 0 blanks both, 1 blanks slot 8, and 2 blanks slot 7.
     * Any other value leaves both slots as written.
     */
    private void hideCvValue(ConveyorAxisTypes cvAxis) {
        // lowerArmの値
        switch (cvAxis.lowerArmCv) {
            // コンベアなしは「---」で表記する
            case 0:
                mLowerPositionValueTexts[7].setText(R.string.teaching_none);
                mLowerPositionValueTexts[8].setText(R.string.teaching_none);
                break;

            // 通常のコンベア(パルスカウント値なしは「---」で表記する）
            case 1:
                mLowerPositionValueTexts[8].setText(R.string.teaching_none);
                break;

            // パルスカウントありは表示したまま
            case 2:
                mLowerPositionValueTexts[7].setText(R.string.teaching_none);
                break;
        }

        // upperArmの値
        switch (cvAxis.upperArmCv) {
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

    // ------------------------------------------------------------------------
    // private methods

    private void changeContentsEmptyView(boolean commStatus, int panelStatus) {

        // Chooses between the empty message and the contents in a fixed priority order. No link
        // comes first, then panel status 1, then robot mode status 3, 4, 7, 8 or 9. INVISIBLE
        // keeps the hidden view's space in the layout.
        boolean emptyViewVisible = false;

        if (commStatus == false) {          // not connected
            emptyViewVisible = true;
            mEmptyText.setText(R.string.msg_alert_please_connect_robot);

        } else {
            if (panelStatus == 1) {
                emptyViewVisible = true;
                mEmptyText.setText(R.string.msg_alert_select_auto_mode);

            } else {
                switch (App.getRobotModeStatus()) {
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                    case 9:
                        emptyViewVisible = true;
                        mEmptyText.setText(R.string.msg_alert_status_repeat_mode);
                        break;
                    default:
                        break;
                }
            }
        }

        mEmptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.INVISIBLE);
        mContentsView.setVisibility(emptyViewVisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Each control group gets ControlEnableForTeach.getStatus(panel, mode, index) for its own
     * index, ANDed with the lock state and updateStatus. The unlock button ignores both, so it
     * stays usable while the lock is closed or data is missing.
     */
    private void updateControlViewStatus(boolean updateStatus) {
        int panelStatus = App.getRobotPanelStatus();
        int modeStatus = App.getRobotModeStatus();
        boolean unlockStatus = (App.getTeachButtonLock().isUnLocked() && updateStatus);

        // unlock button
        setUnlockButtonStatus(ControlEnableForTeach.getStatus(panelStatus, modeStatus, 2));

        // teaching graphic view
        setTeachGraphicStatus(ControlEnableForTeach.getStatus(panelStatus, modeStatus, 0) && unlockStatus);

        // speed and pitch view
        setSpeedPitchViewStatus(ControlEnableForTeach.getStatus(panelStatus, modeStatus, 4) && unlockStatus);

        // io and hand view
        setIoHandViewStatus(ControlEnableForTeach.getStatus(panelStatus, modeStatus, 5) && unlockStatus);
    }

    /**
     * When enabled, the icon reflects the current lock state on the grayish-blue button
     * background. When disabled, the lock icon and black background are shown whatever the lock
     * state.
     */
    private void setUnlockButtonStatus(boolean enable) {
        int normalIcon = R.drawable.appbar_lock_white_small;

        mUnLockTeach.setEnabled(enable);

        if (enable) {
            mUnLockTeach.setImageResource(App.getTeachButtonLock().isUnLocked() ? R.drawable.appbar_unlockwhite_small : normalIcon);
            mUnLockTeach.setBackgroundResource(R.drawable.button_grayishblue);
        } else {
            mUnLockTeach.setImageResource(R.drawable.appbar_lock_white_small);
            mUnLockTeach.setBackgroundResource(R.drawable.button_black);
        }
    }

    private void setSpeedPitchViewStatus(boolean enable) {
        // This enables the slider whenever the rules allow, independent of the ViewStatus tag. The
        // tag only decides whether a read may overwrite the value.
        mProgressWrapper.setEnabled(enable);
        mRotPitchTextView.setEnabled(enable);
        mLinPitchTextView.setEnabled(enable);
    }

    private void setIoHandViewStatus(boolean enable) {
        mSelectIOButton.setEnabled(enable);
        mIOStatusButton.setEnabled(enable);
        mHandOperationButton.setEnabled(enable);
    }

    private void setTeachGraphicStatus(boolean enable) {
        // Applies the state to each of the twelve jog buttons by index into
        // mFrameOperationButtonIds.
        for (int i = 0; i < mFrameOperationButtonIds.length; i++) {
            setFrameOperatingButtonState(i, enable);
        }
    }


    // ----- operation button frame buttons functions -----
    private void loadButtonsFrame(LayoutInflater inflater) {

        // This layout must contain every id in mFrameOperationButtonIds, plus the unlock, three
        // arm and background ids, because each looked-up view is used directly.
        int buttonsViewid = R.layout.fragment_robot_teach_joint_graphic;

        // Falls back to the activity's inflater when the caller passes none.
        if (inflater == null) inflater = LayoutInflater.from(getActivity());


        // destroy views
        if (mViewButtons != null) {
            // Clearing first stops a repeated call from adding a second copy of the button layout.
            mViewButtons.removeAllViews();
        }

        // change buttons-layout
        mViewButtons = (ViewGroup) inflater.inflate(buttonsViewid, mViewButtons, true);

        // recreate button instances
        mFrameOperationButtons.clear();
        // With attachToRoot true, inflate returns the container itself, so mViewButtons keeps
        // referring to the same group. Each jog button gets this fragment as its click listener,
        // is stored by id, and is registered with LongClickRepeatHelper using 100.
        for (int id : mFrameOperationButtonIds) {

            Button btn = (Button) mViewButtons.findViewById(id);
            btn.setOnClickListener(this);

            mFrameOperationButtons.put(id, btn);

            LongClickRepeatHelper.set(btn, 100);
        }

        mUnLockTeach = (ImageButton) mViewButtons.findViewById(R.id.robotteach_unlock_teach);
        mUnLockTeach.setOnClickListener(this);

        // The arm buttons get only long-click listeners; their selection logic is in onLongClick.
        mLowerArmButton = (Button) mViewButtons.findViewById(R.id.lower_arm_button);
        mLowerArmButton.setOnLongClickListener(this);
        mUpperArmButton = (Button) mViewButtons.findViewById(R.id.upper_arm_button);
        mUpperArmButton.setOnLongClickListener(this);
        mCommonButton = (Button) mViewButtons.findViewById(R.id.common_arm_button);
        mCommonButton.setOnLongClickListener(this);


        mBackImageView = mViewButtons.findViewById(R.id.robotteach_point_back);

        // The background image follows the saved arm type as soon as the buttons are created.
        changeBackGroundImage(App.getSetting().getSetting().teachSetting.robotArmType);
    }

    /**
     * Types 1 and 2 get their own images; 0 and any other value get the common image.
     */
    private void changeBackGroundImage(int nRobotArmType) {
        switch (nRobotArmType) {
            case 1:
                mBackImageView.setBackgroundResource(R.drawable.duaro1_teach_joint_robot1);
                break;

            case 2:
                mBackImageView.setBackgroundResource(R.drawable.duaro1_teach_joint_robot2);
                break;

            default:
                mBackImageView.setBackgroundResource(R.drawable.duaro1_teach_joint_common);
                break;
        }
    }

    /**
     * Jt3 up/down images depend on the robot model. getId returns the first id when App's
     * robot-model check is true, and the second otherwise. For the other model each constant
     * yields the opposite arrow; for example, ENABLE_DOWN gives the up image.
     */
    private enum Jt3DrawableResIdHolder {
        DISABLE_DOWN(R.drawable.buttonimage_down_blue_disable, R.drawable.buttonimage_up_blue_disable),
        DISABLE_UP(R.drawable.buttonimage_up_blue_disable, R.drawable.buttonimage_down_blue_disable),
        ENABLE_DOWN(R.drawable.buttonimage_down_blue, R.drawable.buttonimage_up_blue),
        ENABLE_UP(R.drawable.buttonimage_up_blue, R.drawable.buttonimage_down_blue),
        TAPPED_DOWN(R.drawable.buttonimage_down_red, R.drawable.buttonimage_up_red),
        TAPPED_UP(R.drawable.buttonimage_up_red, R.drawable.buttonimage_down_red);

        private int idForDuaro1;
        private int idForDuaro2;

        Jt3DrawableResIdHolder(int id, int id2) {
            idForDuaro1 = id;
            idForDuaro2 = id2;
        }

        private int getId() {
            return App.isRobotModelTypeOfDuaro1() ? idForDuaro1 : idForDuaro2;
        }
    }

    /**
     * jt1, jt2 and jt4 use turn arrows, and jt3 uses Jt3DrawableResIdHolder. Each ext button
     * follows getExtAxisType for the selected arm and its axis: 2 gets up/down images, 1 gets turn
     * images, and any other value hides the button with INVISIBLE.
     */
    private void setButtonVisualJoint(Button button, boolean enabled) {
        switch (button.getId()) {
            case R.id.robot_teach_jt1_down:
            case R.id.robot_teach_jt4_down:
            case R.id.robot_teach_jt2_down:
                AppHelper.setButtonVisual(button, enabled,
                        R.drawable.buttonimage_turn_left_yellow,
                        R.drawable.buttonimage_turn_left_yellow_disable);
                break;

            case R.id.robot_teach_jt1_up:
            case R.id.robot_teach_jt4_up:
            case R.id.robot_teach_jt2_up:
                AppHelper.setButtonVisual(button, enabled,
                        R.drawable.buttonimage_turn_right_yellow,
                        R.drawable.buttonimage_turn_right_yellow_disable);
                break;

            case R.id.robot_teach_jt3_down:
                AppHelper.setButtonVisual(button, enabled,
                        Jt3DrawableResIdHolder.ENABLE_DOWN.getId(),
                        Jt3DrawableResIdHolder.DISABLE_DOWN.getId());
                break;

            case R.id.robot_teach_jt3_up:
                AppHelper.setButtonVisual(button, enabled,
                        Jt3DrawableResIdHolder.ENABLE_UP.getId(),
                        Jt3DrawableResIdHolder.DISABLE_UP.getId());
                break;

            case R.id.robot_teach_ext1_up:
                // The axis type is read for the currently selected arm type, so after a long-press
                // arm change the ext buttons update on the next control refresh.
                int ext1up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 1);
                if (ext1up == 2) { // 上下型
                    button.setVisibility(View.VISIBLE);
                    AppHelper.setButtonVisual(button, enabled,
                            R.drawable.buttonimage_up_blue,
                            R.drawable.buttonimage_up_blue_disable);

                } else if (ext1up == 1) { // 回転型
                    button.setVisibility(View.VISIBLE);
                    AppHelper.setButtonVisual(button, enabled,
                            R.drawable.buttonimage_turn_right_yellow,
                            R.drawable.buttonimage_turn_right_yellow_disable);

                } else {
                    button.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.robot_teach_ext1_down:
                int ext1down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 1);
                if (ext1down == 2) { // 上下型
                    button.setVisibility(View.VISIBLE);
                    AppHelper.setButtonVisual(button, enabled,
                            R.drawable.buttonimage_down_blue,
                            R.drawable.buttonimage_down_blue_disable);

                } else if (ext1down == 1) { // 回転型
                    button.setVisibility(View.VISIBLE);
                    AppHelper.setButtonVisual(button, enabled,
                            R.drawable.buttonimage_turn_left_yellow,
                            R.drawable.buttonimage_turn_left_yellow_disable);

                } else {
                    button.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.robot_teach_ext2_up:
                int ext2up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 2);
                if (ext2up == 2) { // 上下型
                    button.setVisibility(View.VISIBLE);
                    AppHelper.setButtonVisual(button, enabled,
                            R.drawable.buttonimage_up_blue,
                            R.drawable.buttonimage_up_blue_disable);

                } else if (ext2up == 1) { // 回転型
                    button.setVisibility(View.VISIBLE);
                    AppHelper.setButtonVisual(button, enabled,
                            R.drawable.buttonimage_turn_right_yellow,
                            R.drawable.buttonimage_turn_right_yellow_disable);

                } else {
                    button.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.robot_teach_ext2_down:
                int ext2down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 2);
                if (ext2down == 2) { // 上下型
                    button.setVisibility(View.VISIBLE);
                    AppHelper.setButtonVisual(button, enabled,
                            R.drawable.buttonimage_down_blue,
                            R.drawable.buttonimage_down_blue_disable);

                } else if (ext2down == 1) { // 回転型
                    button.setVisibility(View.VISIBLE);
                    AppHelper.setButtonVisual(button, enabled,
                            R.drawable.buttonimage_turn_left_yellow,
                            R.drawable.buttonimage_turn_left_yellow_disable);

                } else {
                    button.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // none
                AppHelper.setButtonVisual(button, enabled);
        }
    }

    private void setFrameOperatingButtonState(int index, boolean enable) {
        // The index refers to mFrameOperationButtonIds, and the button must already be stored in
        // the map by loadButtonsFrame.
        int buttonId = mFrameOperationButtonIds[index];
        Button button = mFrameOperationButtons.get(buttonId);

        setButtonVisualJoint(button, enable);
    }


    /**
     * Builds one ExecMoveJointCmd with 1 for the pressed up button or -1 for the pressed down
     * button, and sets nRobotNo to the selected arm type. Arm 1 writes the master fields, arm 2
     * the slave fields, and common mode writes master fields plus fixed slave values.
     */
    private void doClickOperationButton(int id) {

        // This value is written into the slave fields in common mode.
        final int nInvalid = 9999999;

        int nCurArmType = App.getSetting().getSetting().teachSetting.robotArmType;

        ExecMoveJointCmd sendValue = new ExecMoveJointCmd();
        sendValue.nRobotNo = App.getSetting().getSetting().teachSetting.robotArmType;

        if (nCurArmType == 1) {
            switch (id) {
                // jt1
                case R.id.robot_teach_jt1_down:
                    sendValue.master_jt1 = -1;
                    break;
                case R.id.robot_teach_jt1_up:
                    sendValue.master_jt1 = 1;
                    break;

                // jt4
                case R.id.robot_teach_jt4_down:
                    sendValue.master_jt4 = -1;
                    break;
                case R.id.robot_teach_jt4_up:
                    sendValue.master_jt4 = 1;
                    break;

                // jt2
                case R.id.robot_teach_jt2_down:
                    sendValue.master_jt2 = -1;
                    break;
                case R.id.robot_teach_jt2_up:
                    sendValue.master_jt2 = 1;
                    break;

                // jt3
                case R.id.robot_teach_jt3_down:
                    sendValue.master_jt3 = -1;
                    break;
                case R.id.robot_teach_jt3_up:
                    sendValue.master_jt3 = 1;
                    break;

                // ext1
                case R.id.robot_teach_ext1_up:
                    sendValue.master_ext1 = 1;
                    break;
                case R.id.robot_teach_ext1_down:
                    sendValue.master_ext1 = -1;
                    break;

                // ext2
                case R.id.robot_teach_ext2_up:
                    sendValue.master_ext2 = 1;
                    break;
                case R.id.robot_teach_ext2_down:
                    sendValue.master_ext2 = -1;
                    break;

                // An unknown id returns before any visual change or send.
                default:
                    return;
            }

        } else if (nCurArmType == 2) {
            switch (id) {
                // jt1
                case R.id.robot_teach_jt1_down:
                    sendValue.slave_jt1 = -1;
                    break;
                case R.id.robot_teach_jt1_up:
                    sendValue.slave_jt1 = 1;
                    break;

                // jt4
                case R.id.robot_teach_jt4_down:
                    sendValue.slave_jt4 = -1;
                    break;
                case R.id.robot_teach_jt4_up:
                    sendValue.slave_jt4 = 1;
                    break;

                // jt2
                case R.id.robot_teach_jt2_down:
                    sendValue.slave_jt2 = -1;
                    break;
                case R.id.robot_teach_jt2_up:
                    sendValue.slave_jt2 = 1;
                    break;

                // jt3
                case R.id.robot_teach_jt3_down:
                    sendValue.slave_jt3 = -1;
                    break;
                case R.id.robot_teach_jt3_up:
                    sendValue.slave_jt3 = 1;
                    break;

                // ext1
                case R.id.robot_teach_ext1_up:
                    sendValue.slave_ext1 = 1;
                    break;
                case R.id.robot_teach_ext1_down:
                    sendValue.slave_ext1 = -1;
                    break;

                // ext2
                case R.id.robot_teach_ext2_up:
                    sendValue.slave_ext2 = 1;
                    break;
                case R.id.robot_teach_ext2_down:
                    sendValue.slave_ext2 = -1;
                    break;

                default:
                    return;
            }

        } else {
            // In common mode, all slave joints get nInvalid. The slave ext axes get nInvalid only
            // where the upper arm has that axis, and 0 where it has none. The pressed axis is then
            // set on the master fields.
            ExtAxisTypes extaxis = App.getCommManager().getExtAxis();

            sendValue.slave_jt1 = nInvalid;
            sendValue.slave_jt2 = nInvalid;
            sendValue.slave_jt3 = nInvalid;
            sendValue.slave_jt4 = nInvalid;
            sendValue.slave_ext1 = (extaxis.upperArmExt1 != 0) ? nInvalid : 0;
            sendValue.slave_ext2 = (extaxis.upperArmExt2 != 0) ? nInvalid : 0;

            switch (id) {
                // jt1
                case R.id.robot_teach_jt1_down:
                    sendValue.master_jt1 = -1;
                    break;
                case R.id.robot_teach_jt1_up:
                    sendValue.master_jt1 = 1;
                    break;

                // jt4
                case R.id.robot_teach_jt4_down:
                    sendValue.master_jt4 = -1;
                    break;
                case R.id.robot_teach_jt4_up:
                    sendValue.master_jt4 = 1;
                    break;

                // jt2
                case R.id.robot_teach_jt2_down:
                    sendValue.master_jt2 = -1;
                    break;
                case R.id.robot_teach_jt2_up:
                    sendValue.master_jt2 = 1;
                    break;

                // jt3
                case R.id.robot_teach_jt3_down:
                    sendValue.master_jt3 = -1;
                    break;
                case R.id.robot_teach_jt3_up:
                    sendValue.master_jt3 = 1;
                    break;

                // ext1
                case R.id.robot_teach_ext1_up:
                    // A master ext move is 0 when the lower arm lacks that axis. For example, ext1
                    // up with lowerArmExt1 == 0 sends master_ext1 = 0, and the command is still
                    // queued.
                    sendValue.master_ext1 = (extaxis.lowerArmExt1 != 0) ? 1 : 0;
                    break;
                case R.id.robot_teach_ext1_down:
                    sendValue.master_ext1 = (extaxis.lowerArmExt1 != 0) ? -1 : 0;
                    break;

                // ext2
                case R.id.robot_teach_ext2_up:
                    sendValue.master_ext2 = (extaxis.lowerArmExt2 != 0) ? 1 : 0;
                    break;
                case R.id.robot_teach_ext2_down:
                    sendValue.master_ext2 = (extaxis.lowerArmExt2 != 0) ? -1 : 0;
                    break;

                default:
                    return;
            }
        }

        // Shows the tapped look: red turn arrows for jt1, jt2 and jt4, and model-dependent red
        // images for jt3. Ext buttons get red up/down or turn images according to their axis type;
        // a type other than 1 or 2 keeps the current background.
        Button btn = mFrameOperationButtons.get(id);

        switch (id) {
            // jt1, jt4, jt2
            case R.id.robot_teach_jt1_down:
            case R.id.robot_teach_jt4_down:
            case R.id.robot_teach_jt2_down:
                btn.setBackgroundResource(R.drawable.buttonimage_turn_left_red);
                break;
            case R.id.robot_teach_jt1_up:
            case R.id.robot_teach_jt4_up:
            case R.id.robot_teach_jt2_up:
                btn.setBackgroundResource(R.drawable.buttonimage_turn_right_red);
                break;

            // jt3
            case R.id.robot_teach_jt3_down:
                btn.setBackgroundResource(Jt3DrawableResIdHolder.TAPPED_DOWN.getId());
                break;
            case R.id.robot_teach_jt3_up:
                btn.setBackgroundResource(Jt3DrawableResIdHolder.TAPPED_UP.getId());
                break;

            // ext1
            case R.id.robot_teach_ext1_up:

                int ext1up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 1);
                if (ext1up == 2) { // 上下型
                    btn.setBackgroundResource(R.drawable.buttonimage_up_red);

                } else {
                    if (ext1up == 1) { // 回転型
                        btn.setBackgroundResource(R.drawable.buttonimage_turn_right_red);
                    }
                }
                break;

            case R.id.robot_teach_ext1_down:

                int ext1down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 1);
                if (ext1down == 2) { // 上下型
                    btn.setBackgroundResource(R.drawable.buttonimage_down_red);

                } else {
                    if (ext1down == 1) { // 回転型
                        btn.setBackgroundResource(R.drawable.buttonimage_turn_left_red);

                    }
                }
                break;

            // ext2
            case R.id.robot_teach_ext2_up:

                int ext2up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 2);
                if (ext2up == 2) { // 上下型
                    btn.setBackgroundResource(R.drawable.buttonimage_up_red);

                } else {
                    if (ext2up == 1) { // 回転型
                        btn.setBackgroundResource(R.drawable.buttonimage_turn_right_red);
                    }
                }
                break;

            case R.id.robot_teach_ext2_down:
                int ext2down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 2);
                if (ext2down == 2) { // 上下型
                    btn.setBackgroundResource(R.drawable.buttonimage_down_red);

                } else {
                    if (ext2down == 1) { // 回転型
                        btn.setBackgroundResource(R.drawable.buttonimage_turn_left_red);
                    }
                }
                break;

        }

        // The move is queued even when every master axis ended up 0.
        App.getCommManager().pushWriteRequest(sendValue);
    }
}
