/*
 * Drives the manual teaching screen for a two-arm robot. It shows the current position, move speed
 * and pitch, one I/O signal and the hand solenoid, and turns button presses into jog, speed,
 * pitch, I/O and hand write commands sent through the shared RobotCommManager. onStart registers
 * listeners and pushes SetManualTypeCmd. Once that succeeds, onCompleteWriteCmd registers cyclic
 * reads of the master and slave composite commands, and every onFinishReadCycle refreshes all
 * views from both caches and then decides which controls are enabled. State is shared through App:
 * teachSetting (robotArmType, ioNumber, handSolNo), the composite commands in
 * App.CommandParameter, App.mViewState, App.mCurrentPath and the teach button lock, so changing
 * the I/O or solenoid number unregisters the cyclic reads, edits those shared commands and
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
import jp.dravador.robotteacher2.communication.ExecMoveBaseCmd;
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
 * The implemented interfaces give the fragment its roles: MultiStackFragment lets it be rebuilt
 * from a Bundle by class name, RobotCommCmdCallback delivers read-cycle and write-completion
 * events, AutoUnLockedLisener reports when the teach lock closes again, and the two view listeners
 * serve every button that onCreateView and loadButtonsFrame wire to this object.
 */
public class RobotTeachBaseFragment extends Fragment implements MultiStackManager.MultiStackFragment,
        RobotCommManager.RobotCommCmdCallback, AutoUnLocker.AutoUnLockedLisener, View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Key under which the creator is registered with App; onGetFragmentClassName and
     * getMultiStackClassName return the same value, so the manager can match a saved entry to the
     * creator that rebuilds it.
     */
    private static final String MULTISTACK_CLASSNAME = "RobotTeachBaseFragment";

    /**
     * Set by both constructors to the instance being built. The anonymous dialog callbacks and the
     * I/O text listener reach getFragmentManager, getString and the private send methods through
     * it rather than through an enclosing reference.
     */
    private static RobotTeachBaseFragment sThis = null;

    /**
     * Wraps the Bundle constructor in a MultiStackFragmentCreator and hands it to App keyed by
     * MULTISTACK_CLASSNAME. It is called only from the static initializer below, so registration
     * happens once, when the class is loaded.
     */
    private static void registFragmentCreator() {
        MultiStackManager.MultiStackFragmentCreator creator = new MultiStackManager.MultiStackFragmentCreator() {
            @Override
            public MultiStackManager.MultiStackFragment createMultiStackFragment(Bundle arg) {
                return new RobotTeachBaseFragment(arg);
            }
        };
        App.registerMultiStackFragmentCreator(MULTISTACK_CLASSNAME, creator);
    }

    public static String getMultiStackClassName() {
        return MULTISTACK_CLASSNAME;
    }

    static {
        // Class loading runs this, so the creator is registered as soon as anything touches
        // RobotTeachBaseFragment, including a call to getMultiStackClassName.
        registFragmentCreator();
    }

    /**
     * Public no-argument constructor, which Android's Fragment machinery needs to re-create the
     * fragment itself. Like the Bundle constructor, it records the new instance in sThis and as
     * the multi-stack's current fragment.
     */
    public RobotTeachBaseFragment() {
        sThis = this;
        App.getMultiStack().setCurrentFragment(this);
    }

    /**
     * The lint check against non-default fragment constructors is suppressed because the
     * multi-stack creator builds the fragment through this constructor. A null argument is
     * replaced by an empty Bundle, so getArguments always returns a Bundle for instances made
     * here.
     */
    @SuppressLint("ValidFragment")
    public RobotTeachBaseFragment(Bundle arg) {
        sThis = this;
        App.getMultiStack().setCurrentFragment(this);
        setArguments((arg != null) ? arg : new Bundle());
    }

    /**
     * Keys of the five values that onSaveInstanceState writes and onCreate reads back from the
     * Bundle chosen by App.chooseFragmentBundle; the two methods must use the same key for each
     * value.
     */
    private static final String ARG_SCROLL_POS = "ScrollPosition";
    private static final String ARG_ROT_PITCH = "RotationPitch";
    private static final String ARG_LIN_PITCH = "LinearPitch";
    private static final String ARG_DUMMY1 = "Dummy1";
    private static final String ARG_DUMMY2 = "Dummy2";

    /**
     * Vertical scroll offset of the main ScrollView. onPause captures it, onResume applies it, and
     * it also travels through the saved-state Bundle.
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
     * Nine display rows per array, filled in onCreateView from the parallel ID arrays below. Row 0
     * is never written by code; rows 1 to 8 show point values 0 to 7. hideExtValue blanks rows 5
     * and 6, and hideCvValue blanks rows 7 and 8, depending on the robot's axis configuration.
     */
    private TextView[] mPositionCaptionTexts = new TextView[9];
    private TextView[] mLowerPositionValueTexts = new TextView[9];
    private TextView[] mUpperPositionValueTexts = new TextView[9];
    /**
     * Must stay index-aligned with the caption, lower-value and upper-value TextView arrays,
     * because the loops in onCreateView use the same index for an ID and the array slot it fills.
     */
    private int[] mPositionCaptionIds = {
            R.id.caption1, R.id.caption2, R.id.caption3,
            R.id.caption4, R.id.caption5, R.id.caption6,
            R.id.caption7, R.id.caption8, R.id.caption9
    };
    private int[] mLowerValueIds = {
            R.id.lower_value1, R.id.lower_value2, R.id.lower_value3,
            R.id.lower_value4, R.id.lower_value5, R.id.lower_value6,
            R.id.lower_value7, R.id.lower_value8, R.id.lower_value9
    };
    private int[] mUpperValueIds = {
            R.id.upper_value1, R.id.upper_value2, R.id.upper_value3,
            R.id.upper_value4, R.id.upper_value5, R.id.upper_value6,
            R.id.upper_value7, R.id.upper_value8, R.id.upper_value9
    };

    private View mMoveSpeedAndPitch = null;
    /**
     * Speed slider wrapper. Its seek bar's tag holds an App.ViewStatus that coordinates user drags
     * with the values arriving from cyclic reads; see updataArmSpeedView and onCompleteWriteCmd.
     */
    private ProgressWrapper mProgressWrapper = new ProgressWrapper();
    /**
     * Both pitch editors are constructed with the bounds 999.999 and 0.000. The values they show
     * are the clamped fields mRotPitch and mLinPitch, rewritten after every successful read of the
     * selected arm.
     */
    private ExValueTextViewWrapper mRotPitchTextView = new ExValueTextViewWrapper(999.999f, 0.000f);
    private ExValueTextViewWrapper mLinPitchTextView = new ExValueTextViewWrapper(999.999f, 0.000f);

    private View mIoSettingView = null;
    /**
     * I/O number editor, built with the bounds 2999 and 1. Each edit start replaces the editor's
     * range with the controller's internal signal maximum plus 2000, and 1, so a maximum of 960
     * would give 2960.
     */
    private ExValueTextViewWrapper mIOListTextView = new ExValueTextViewWrapper(2999, 1);
    private Button mSelectIOButton = null;
    private Button mIOStatusButton = null;
    private View mHandSettingView = null;
    private Spinner mHandSolNoSpinner = null;
    private Button mHandOperationButton = null;

    private ViewGroup mViewButtons = null;
    private View mBackImageView = null;
    private Button mLowerArmButton = null;
    private Button mUpperArmButton = null;
    private Button mCommonButton = null;
    private ImageButton mUnLockTeach = null;

    /**
     * Filled by loadButtonsFrame from mFrameOperationButtonIds. setFrameOperatingButtonState and
     * doClickOperationButton look buttons up here by ID, so they only work after the frame layout
     * has been loaded.
     */
    private HashMap<Integer, Button> mFrameOperationButtons = new HashMap<Integer, Button>();
    /**
     * Twelve jog buttons in plus/minus pairs for joints 1 to 4 and external axes 1 and 2. onClick
     * checks membership in this array before anything else, and setTeachGraphicStatus walks it by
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

    /**
     * Last pitch values of the selected arm, always passed through the App rounding helpers. They
     * are updated from user edits and from cyclic reads, and sendArmPitchCmd sends both together
     * with mDummy1 and mDummy2, so an edit to one pitch resends the current value of the other.
     */
    private float mRotPitch = 0.0f;
    private float mLinPitch = 0.0f;
    private int mDummy1 = 0;
    private int mDummy2 = 0;
    /**
     * Last hand state reported for each arm (1 = master/lower, 2 = slave/upper).
     * updataHandStatusView keeps both so that in common mode it can detect the two arms
     * disagreeing.
     */
    private int mHandStateRobot1 = 0;
    private int mHandStateRobot2 = 0;

    @Override
    public String onGetFragmentClassName() {
        return MULTISTACK_CLASSNAME;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SCROLL_POS, nScrollPos);
        outState.putFloat(ARG_ROT_PITCH, mRotPitch);
        outState.putFloat(ARG_LIN_PITCH, mLinPitch);
        outState.putInt(ARG_DUMMY1, mDummy1);
        outState.putInt(ARG_DUMMY2, mDummy2);
    }

    @Override
    public void onResume() {
        updateToView();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateFromView();
    }

    private void updateToView() {
        // Scroll restoration goes through AppHelper and is applied to mScrollView, which
        // onCreateView assigned; updateToView therefore depends on the view having been created.
        AppHelper.setScrollPos(this, mScrollView, nScrollPos);
        int signalNo = 0;
        // The stored ioNumber is clamped for display only; the setting itself is not rewritten
        // here. It changes only through changeCmd_IONumber.
        signalNo = App.roundingSignalNoWithinRange(App.getSetting().getSetting().teachSetting.ioNumber);
        mIOListTextView.getTextView().setText(String.valueOf(signalNo));
        IntStringPairArrayAdapter handSolNoAdapter = (IntStringPairArrayAdapter) mHandSolNoSpinner.getAdapter();
        // Selecting the saved solenoid number can fire onItemSelected, but that listener acts only
        // when the number differs from teachSetting.handSolNo, so restoring the current value does
        // not re-register the cyclic reads.
        mHandSolNoSpinner.setSelection(handSolNoAdapter.getPosition(App.getSetting().getSetting().teachSetting.handSolNo));
        mCurrentPath.setText(App.mCurrentPath);
    }

    private void updateFromView() {
        // Capturing the path text into App.mCurrentPath lets another fragment, or a later instance
        // of this one, show the same work path.
        nScrollPos = mScrollView.getScrollY();
        App.mCurrentPath = mCurrentPath.getText().toString();
    }

    @Override
    public void onStart() {
        // The command listener is added before SetManualTypeCmd is pushed, so the completion of
        // that command reaches onCompleteWriteCmd, which is where cyclic reads are started. Cyclic
        // reads are therefore never registered directly from onStart.
        super.onStart();

        App.getCommManager().addCmdListener(this);
        App.getTeachButtonLock().addListener(this);

        pushSetManualTypeCmd();
    }

    @Override
    public void onStop() {
        // Teardown mirrors onStart and onCompleteWriteCmd: the lock listener and both composite
        // cyclic reads are removed before the command listener, so no further read-cycle or
        // completion events reach a stopped fragment.
        App.getTeachButtonLock().removeListener(this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
        App.getCommManager().removeCmdListener(this);
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // App.chooseFragmentBundle picks between the saved-state Bundle and the arguments. Each
        // value is read only when its key is present, so missing keys leave the field defaults (0
        // and 0.0f) unchanged, and a null Bundle skips all of them.
        super.onCreate(savedInstanceState);

        // 選択可能な初期データを得る
        Bundle arg = App.chooseFragmentBundle(this, savedInstanceState);
        if (arg != null) {
            if (arg.containsKey(ARG_SCROLL_POS)) {
                nScrollPos = arg.getInt(ARG_SCROLL_POS);
            }
            if (arg.containsKey(ARG_ROT_PITCH)) {
                mRotPitch = arg.getFloat(ARG_ROT_PITCH);
            }
            if (arg.containsKey(ARG_LIN_PITCH)) {
                mLinPitch = arg.getFloat(ARG_LIN_PITCH);
            }
            if (arg.containsKey(ARG_DUMMY1)) {
                mDummy1 = arg.getInt(ARG_DUMMY1);
            }
            if (arg.containsKey(ARG_DUMMY2)) {
                mDummy2 = arg.getInt(ARG_DUMMY2);
            }
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout has two alternative areas, android.R.id.content and android.R.id.empty;
        // changeContentsEmptyView shows one and hides the other depending on connection and robot
        // mode.
        View view = inflater.inflate(R.layout.fragment_robot_teach_base, container, false);

        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        mContentsView = view.findViewById(android.R.id.content);
        mEmptyView = view.findViewById(android.R.id.empty);
        mEmptyText = (TextView) view.findViewById(R.id.empty_text);

        // タブのフラグメント設定
        RobotTeachTabFragment teachTabFragment = new RobotTeachTabFragment();
        // The tab strip is a child fragment placed into R.id.robot_teach_tab through the child
        // fragment manager, so its lifecycle follows this fragment's.
        getChildFragmentManager().beginTransaction().replace(R.id.robot_teach_tab, teachTabFragment).commit();

        mViewButtons = (ViewGroup) view.findViewById(R.id.robotteach_buttons);

        mCurrentPathButton = (Button) view.findViewById(R.id.teachCurrentPathButton);
        mCurrentPointButton = (Button) view.findViewById(R.id.teachPositionButton);
        mSpeedPitchViewButton = (Button) view.findViewById(R.id.teachMovePitchButton);
        mIoHandViewButton = (Button) view.findViewById(R.id.teachIoHandButton);
        mCurrentPathView = view.findViewById(R.id.teachingCurrentPathLayout);
        mCurrentPath = (TextView) view.findViewById(R.id.robot_teach_current_path);
        mCurrentPositionView = view.findViewById(R.id.teachingCurrentPointLayout);

        // Each lookup starts from the position_table view, so the caption and value IDs only need
        // to be unique inside that table.
        for (int i = 0; i < mPositionCaptionIds.length; i++) {
            mPositionCaptionTexts[i] = (TextView) view.findViewById(R.id.position_table).findViewById(mPositionCaptionIds[i]);
        }
        for (int i = 0; i < mLowerValueIds.length; i++) {
            mLowerPositionValueTexts[i] = (TextView) view.findViewById(R.id.position_table).findViewById(mLowerValueIds[i]);
        }
        for (int i = 0; i < mUpperValueIds.length; i++) {
            mUpperPositionValueTexts[i] = (TextView) view.findViewById(R.id.position_table).findViewById(mUpperValueIds[i]);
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

        // The solenoid spinner is backed by an IntStringPair adapter from CommConstants.HandSolNo;
        // updateToView later selects the entry matching the saved number.
        mHandSolNoSpinner.setAdapter(CommConstants.HandSolNo.createArrayAdapter(getActivity()));
        mHandSolNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected pair's int is the solenoid number. It is saved and pushed into the
                // cyclic reads only when it differs from the stored value, so repeated selection
                // of the same entry does nothing.
                IntStringPair item = (IntStringPair) parent.getItemAtPosition(position);
                int handSolNo = item.getInt();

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

        // 表示の初期化
        changeContentsEmptyView(App.getCommManager().isCommunicationGood(), App.getRobotPanelStatus());

        // The jog button frame is inflated into mViewButtons here, before updateControlViewStatus
        // runs below, because that call dereferences mUnLockTeach and every operation button, and
        // loadButtonsFrame creates them.
        loadButtonsFrame(inflater);
        // Captions for rows 1 to 8 come from App.PointType with point type 1, the same point type
        // the composite reads and the move command use; row 0 keeps the caption from the layout.
        for (int k = 1; k < mPositionCaptionIds.length; k++) {
            mPositionCaptionTexts[k].setText(App.PointType.getPointName(getActivity().getApplicationContext(), 1, k - 1));
        }

        mProgressWrapper.setCaption(R.string.batch_setting_move_speed);
        mProgressWrapper.setUnit(R.string.unit_percent);
        // The slider starts disabled; after each read cycle, updateControlViewStatus decides
        // whether it may be enabled.
        mProgressWrapper.setEnabled(false);
        mProgressWrapper.setOnProgressChangedListener(new ProgressWrapper.OnProgressChangedListener() {
            @Override
            public void onProgressStart(int progress) {
                mProgressWrapper.getSeekBar().setTag(App.ViewStatus.DISABLE);
                App.getTeachButtonLock().setUses();
            }

            @Override
            public void onProgressChanged(int progress) {
                // Every progress change sends a monitor speed command. Progress is raised to at
                // least 1, so 0 is sent as 1 percent and 50 as 50. If the push is refused, the tag
                // returns to ENABLE at once; otherwise it stays DISABLE until onCompleteWriteCmd
                // sets WAIT or ENABLE.
                ExecMonitorSpeedCmd cmd = new ExecMonitorSpeedCmd();

                // 速度変更
                cmd.speedPercent = Math.max(progress, 1);

                // コマンドを送信する
                if (!App.getCommManager().pushWriteRequest(cmd)) {
                    mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
                }
                App.getTeachButtonLock().setUses();
            }
        });
        // Starting in ENABLE lets the first successful read cycle write the robot's current speed
        // into the slider.
        mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);

        mRotPitchTextView.setCaption(R.string.rotation_pitch);
        mRotPitchTextView.setTextEditChangedListener(new ExValueTextViewWrapper.OnTextEditChangedListener() {
            @Override
            public void onTextEditStart(EditText view) {
                App.getTeachButtonLock().setUses();
            }

            @Override
            public String onTextEditChanged(EditText view) {
                float pitch = StringHelper.floatOf(view.getText().toString());
                mRotPitch = App.roundingRotatePitchWithinRange(pitch);
                sendArmPitchCmd();
                App.getTeachButtonLock().setUses();
                return "";
            }
        });
        mRotPitchTextView.setEnabled(false);

        mLinPitchTextView.setCaption(R.string.linear_pitch);
        mLinPitchTextView.setTextEditChangedListener(new ExValueTextViewWrapper.OnTextEditChangedListener() {
            @Override
            public void onTextEditStart(EditText view) {
                App.getTeachButtonLock().setUses();
            }

            @Override
            public String onTextEditChanged(EditText view) {
                float pitch = StringHelper.floatOf(view.getText().toString());
                mLinPitch = App.roundingLinerPitchWithinRange(pitch);
                sendArmPitchCmd();
                App.getTeachButtonLock().setUses();
                return "";
            }
        });
        mLinPitchTextView.setEnabled(false);

        mIOListTextView.setCaption(R.string.teach_setting_io_number);
        mIOListTextView.setTextEditChangedListener(new ExValueTextViewWrapper.OnTextEditChangedListener() {
            @Override
            public void onTextEditStart(EditText view) {
                ((ExValueEditText) view).setRange(App.getCommManager().getInternalSignalMax() + 2000, 1);
                App.getTeachButtonLock().setUses();
            }

            @Override
            public String onTextEditChanged(EditText view) {
                int signalNo = 0;
                // A number outside isSignalRange shows an error and leaves the setting and cyclic
                // reads untouched. An accepted number goes through changeCmd_IONumber, which saves
                // it and re-registers both composite reads with it.
                signalNo = StringHelper.intOf(view.getText().toString());

                if (App.getCommManager().isSignalRange(signalNo) == false) {
                    // 範囲外の信号は選べない
                    AlertHelper.showMessageBox(sThis.getFragmentManager(), 
                            R.string.teach_setting_io_number, 
                            sThis.getString(R.string.msg_alert_setting_value_error));
                    return "";
                } else {
                    changeCmd_IONumber(signalNo);
                    App.getTeachButtonLock().setUses();
                }
                return String.valueOf(signalNo);
            }
        });


        // The I/O status and hand buttons start grey and disabled; updataIoStatusView and
        // updataHandStatusView give them their colour and label once a read reports the current
        // state.
        mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_gray);
        mIOStatusButton.setEnabled(false);
        mHandOperationButton.setEnabled(false);

        // コントロールエリアの表示状態設定
        updateControlViewStatus(App.getCommManager().isCommunicationGood());

        // 表示モードを設定する
        if (App.mViewState == App.teachViewState.DIRECT_GAIN_VIEW) {
            // setSwichingView has no case for DIRECT_GAIN_VIEW and would fall to its default,
            // hiding every panel, so the shared view state is moved to the speed and pitch panel
            // before the panels are switched.
            App.mViewState = App.teachViewState.SPEED_PITCH_VIEW;
        }
        setSwichingView(App.mViewState);

        return view;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // The soft keyboard is hidden on every click, so an open numeric editor does not stay on
        // screen after the user presses a control.
        App.hideSoftKeyboard(getActivity().getApplication(), v);

        // Jog buttons are matched first. Each press sends a move command, marks the lock as used
        // and plays a short shrink animation, and the early return keeps jog IDs out of the switch
        // below.
        for (int id : mFrameOperationButtonIds) {
            if (id == v.getId()) {
                doClickOperationButton(id);

                App.getTeachButtonLock().setUses();

                // The scale runs from full size to half size around the button's centre; for a 120
                // by 80 pixel button the pivot is (60, 40). With fill-before enabled the start
                // scale is applied before the 100 ms animation begins.
                ScaleAnimation anim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, v.getWidth() / 2, v.getHeight() / 2);
                anim.setDuration(100);
                anim.setFillEnabled(true);
                anim.setFillBefore(true);
                v.startAnimation(anim);
                return;
            }
        }

        // Each of the four panel buttons stores its view state in App.mViewState only when it
        // differs, so pressing the button of the panel already shown does nothing.
        switch (v.getId()) {
        case R.id.teachCurrentPathButton:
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
            // The value sent is chosen from the button label. setHandOprationButtonState shows the
            // open label for state 1 and the close label for state 0, so state 1 sends 0 and state
            // 0 sends 1; the different and init labels also send 1. The robot number is the
            // selected arm type, so common mode sends 0.
            int robot = App.getSetting().getSetting().teachSetting.robotArmType;
            String sVal = mHandOperationButton.getText().toString();
            int handStatus = sVal.equals(getString(R.string.teach_hand_open)) ? 0 : 1;
            int solNo = App.getSetting().getSetting().teachSetting.handSolNo;
            sendSetHandStatusCmd(robot, handStatus, solNo);
            break;
        case R.id.robotteach_unlock_teach:
            // An unlocked lock is closed at once and all controls are disabled. Opening needs a
            // confirmation dialog, whose callback unlocks and recomputes control states from the
            // current connection status.
            if (App.getTeachButtonLock().isUnLocked()) {
                App.getTeachButtonLock().lock();
                updateControlViewStatus(false);
            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.action_name_unlock,
                        getString(R.string.msg_alert_confirm_unlock_teach_button),
                        true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                            @Override
                            public boolean onClick(AlertHelperDialogData dlgData) {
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

    /*
     * (非 Javadoc)
     * 
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.
     * View)
     */
    @Override
    public boolean onLongClick(View v) {
        // A long press on an arm button selects the arm: 1 lower, 2 upper, 0 common. The choice is
        // saved, the robot background image is switched, and the hand button is disabled and reset
        // to its init label until a read cycle for the new arm restores it. Jog button images
        // follow on the next updateControlViewStatus.
        switch (v.getId()) {
        case R.id.lower_arm_button:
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
        default:
            break;
        }
        // Returns false, so Android treats the long click as not consumed.
        return false;
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean bStatus) {
        // noop
    }

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean bStatus) {
        changeContentsEmptyView(bStatus, App.getRobotPanelStatus());
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {

        // Fresh command objects are filled from the cyclic read cache for each arm, so a failed
        // arm does not leave old values in shared objects. An arm whose read failed has rows 1 to
        // 8 blanked, and either failure keeps all teaching controls disabled for this cycle.
        GetTeachingcCompositeCmd teachingCompositeMasterCmd = new GetTeachingcCompositeCmd();
        GetTeachingcCompositeCmd teachingCompositeSlaveCmd = new GetTeachingcCompositeCmd();

        App.getCommManager().getCycleReadCache(App.CommandParameter.getTeachingcCompositeCmd_Master, teachingCompositeMasterCmd);
        App.getCommManager().getCycleReadCache(App.CommandParameter.getTeachingcCompositeCmd_Slave, teachingCompositeSlaveCmd);

        boolean bViewEnable = true;

        if (teachingCompositeMasterCmd.isSucceeded()) {
            updateCurrentPointViews(1, teachingCompositeMasterCmd.curPoint);
            updataArmSpeedView(1, teachingCompositeMasterCmd.speedPercent);
            updataArmPitchView(1, teachingCompositeMasterCmd.rotPitch, teachingCompositeMasterCmd.linPitch);
            updataIoStatusView(1, teachingCompositeMasterCmd.ioStatus);
            updataHandStatusView(1, teachingCompositeMasterCmd.handStatus);
        } else {
            bViewEnable = false;
            // 無効な値を設定しておく
            for (int k = 1; k < mLowerValueIds.length; k++) {
                mLowerPositionValueTexts[k].setText(R.string.teaching_none);
            }
        }
        if (teachingCompositeSlaveCmd.isSucceeded()) {
            updateCurrentPointViews(2, teachingCompositeSlaveCmd.curPoint);
            updataArmSpeedView(2, teachingCompositeSlaveCmd.speedPercent);
            updataArmPitchView(2, teachingCompositeSlaveCmd.rotPitch, teachingCompositeSlaveCmd.linPitch);
            updataIoStatusView(2, teachingCompositeSlaveCmd.ioStatus);
            updataHandStatusView(2, teachingCompositeSlaveCmd.handStatus);
        } else {
            bViewEnable = false;
            // 無効な値を設定しておく
            for (int k = 1; k < mUpperValueIds.length; k++) {
                mUpperPositionValueTexts[k].setText(R.string.teaching_none);
            }
        }

        // Hiding unused external and conveyor values runs after the position rows are written, so
        // those rows stay blank even though the read filled them. The control state is applied
        // last, so it overrides the enabling that the speed and pitch updaters did from the lock
        // state alone.
        hideExtValue(App.getCommManager().getExtAxis());
        hideCvValue(App.getCommManager().getCvAxis());
        changeContentsEmptyView(App.getCommManager().isCommunicationGood(), App.getRobotPanelStatus());

        // 教示可能表示に設定する
        updateControlViewStatus(bViewEnable);
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        boolean ret = false;

        if (cmd instanceof SetManualTypeCmd) {
            ret = true;
            if (cmd.isSucceeded()) {
                App.CommandParameter.getTeachingcCompositeCmd_Master.pointType = 1;
                App.CommandParameter.getTeachingcCompositeCmd_Master.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
                App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
                App.CommandParameter.getTeachingcCompositeCmd_Slave.pointType = 1;
                App.CommandParameter.getTeachingcCompositeCmd_Slave.ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
                App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
            } else {
                pushSetManualTypeCmd();
            }
        } else if (cmd instanceof ExecMonitorSpeedCmd) {
            ret = true;
            if (cmd.isSucceeded()) {
                // 送信完了にする
                mProgressWrapper.getSeekBar().setTag(App.ViewStatus.WAIT);
            } else {
                // NGなので、変更可能な状態に戻す
                mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
                // エラーメッセージ
                AlertHelper.showMessageBox(getFragmentManager(), 
                        R.string.batch_setting_move_speed, 
                        getString(R.string.msg_alert_failed_to_change_move_speed));
            }
        } else if (cmd instanceof ExecSetIOStatusCmd) {
            ret = true;
            if (cmd.isSucceeded()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_set_io_status, Toast.LENGTH_SHORT).show();
            } else {
                AlertHelper.showMessageBox(getFragmentManager(), 
                        R.string.teach_setting_io_change, 
                        getString(R.string.msg_alert_failed_to_set_io_status));
            }
        } else if (cmd instanceof ExecSetHandStatusCmd) {
            ret = true;
            if (!cmd.isSucceeded()) {
                AlertHelper.showMessageBox(getFragmentManager(), 
                        R.string.teach_hand_operation,
                        getString(R.string.msg_alert_failed_to_set_hand_status));
            }
        }

        return ret;
    }

    /**
     * IO変化ボタン押下時のアラートを表示する
     */
    private void changeIOStatusWithAlert() {
        // Builds a dialog holding an on/off switch and a keep-time editor. The switch starts
        // checked when the status button currently reads off. On OK, a keep time out of range
        // shows the editor's maximum in an error, a number in a system output or internal range
        // asks for extra confirmation, and any other number is sent at once.
        AlertHelperDialogData dlgData = new AlertHelperDialogData();

        dlgData.caption = R.string.teach_setting_io_change;
        dlgData.okResourece = R.string.action_name_ok;
        dlgData.cancelResource = R.string.action_name_cancel;
        dlgData.useCancelButotn = true;

        dlgData.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(Context context, AlertHelperDialogData data) {
                View view = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_io, null);

                // The caption uses the I/O number saved in settings when the dialog view is
                // created.
                String sCaptionTargetIONumber = sThis.getString(R.string.msg_alert_target_io_title) + String.valueOf(App.getSetting().getSetting().teachSetting.ioNumber);
                TextView ioText = (TextView) view.findViewById(R.id.alert_edit_io_change_caption);
                if (ioText != null) {
                    ioText.setText(sCaptionTargetIONumber);
                }

                final Switch switchView = (Switch) view.findViewById(R.id.alert_edit_io_status);
                final ExValueEditText editView = (ExValueEditText) view.findViewById(R.id.alert_edit_io_keep_status_time);

                String sVal = sThis.mIOStatusButton.getText().toString();
                String onoff = context.getResources().getString(R.string.state_off);
                if (sVal.equals(onoff)) {
                    // 現在OFFならONを初期選択にする
                    switchView.setChecked(true);
                }

                data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        int ioNumber = App.getSetting().getSetting().teachSetting.ioNumber;
                        boolean status = switchView.isChecked();
                        int time = StringHelper.intOf(editView.getText().toString());

                        // The range check comes first, so a bad keep time stops the command even
                        // for system-range signals.
                        if (!editView.isRange()) {
                            String msg = String.format(
                                    sThis.getString(R.string.msg_alert_failed_to_set_io_time),
                                    StringHelper.intOf(editView.getMaxValue()));
                            AlertHelper.showMessageBox(sThis.getFragmentManager(), 
                                    R.string.teach_setting_io_change, 
                                    msg);
                        } else if (((ioNumber >= CommConstants.SignalNumber.OUTPUT_MIN) && (ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX)) ||
                                ((ioNumber >= CommConstants.SignalNumber.INTERNAL_MIN) && (ioNumber <= CommConstants.SignalNumber.INTERNAL_SYSTEM_MAX))) {
                            sThis.changeSystemIoStatusWithAlert(ioNumber, status, time);
                        } else {
                            sThis.sendSetIOStatusCmd(ioNumber, status, time);
                        }

                        App.getTeachButtonLock().setUses();
                        return true;
                    }
                };

                return view;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), dlgData);
    }

    /**
     * Builds a confirmation message and sends the I/O command only when the user accepts it. The
     * range text is chosen by comparing with OUTPUT_SYSTEM_MAX: a number at or below it gets the
     * output-signal texts, and anything above gets the internal-signal texts.
     */
    private void changeSystemIoStatusWithAlert(final int ioNumber, final boolean status, final int time) {
        StringBuilder sb = new StringBuilder();
        // The only caller shown applies the same range test before calling, so from
        // changeIOStatusWithAlert the warning line always comes before the confirmation question.
        if (((ioNumber >= CommConstants.SignalNumber.OUTPUT_MIN) && (ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX)) ||
                ((ioNumber >= CommConstants.SignalNumber.INTERNAL_MIN) && (ioNumber <= CommConstants.SignalNumber.INTERNAL_SYSTEM_MAX))) {
            String msg = String.format(
                    getString(R.string.msg_alert_io_number_system_range),
                    getString((ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) ? 
                            R.string.msg_alert_io_number_output_signal_range :
                            R.string.msg_alert_io_number_internal_signal_range),
                    getString((ioNumber <= CommConstants.SignalNumber.OUTPUT_SYSTEM_MAX) ? 
                            R.string.msg_alert_io_number_output_usable_range : 
                            R.string.msg_alert_io_number_internal_usable_range));
            sb.append(msg).append("\n");
        }
        sb.append(getString(R.string.msg_alert_confirm_apply_setting));

        AlertHelper.showMessageBox(getFragmentManager(), 
                R.string.teach_setting_io_change, 
                sb.toString(), 
                true, new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                sThis.sendSetIOStatusCmd(ioNumber, status, time);
                return true;
            }
        });
    }

    // IO選択ボタン押下時に、番号を選択するアラートを表示する
    public void selectIONumberWithAleart() {
        // The option flag n0002 chooses the list source: when false, the I/O names of the folder
        // from App.getSameFolderLevel1; when true, every component in the batch tree that has an
        // I/O number.
        if (!App.getSetting().getSetting().switchFunctionOptions.n0002) {
            selectIONumberWithAleart_ioname();
        } else {
            selectIONumberWithAleart_current();
        }
    }
    // IO表示名から表示・選択
    public void selectIONumberWithAleart_ioname() {
        // Starts from an empty list, so without a folder the dialog opens with no items. Names are
        // parsed as integers and only numbers inside the signal range are kept; ioNumbers and
        // ioNames are filled together, so the dialog index which picks the matching number. An
        // entry named 12 with I/O name Clamp shows as "12 : Clamp".
        BatchFolder.ItemList<BatchItemInfo_SettingIoName> list = new BatchFolder.ItemList<BatchItemInfo_SettingIoName>();
        if (App.getSameFolderLevel1() != null) {
            list = App.getSameFolderLevel1().getIoNameList();
        }

        final List<Integer> ioNumbers = new ArrayList<Integer>();
        final List<String> ioNames = new ArrayList<String>();

        for (BatchItemInfo_SettingIoName item : list) {
            int ioNumber = StringHelper.intOf(item.name);
            if (App.getCommManager().isSignalRange(ioNumber)) {
                ioNumbers.add(ioNumber); 
                ioNames.add(String.format("%1$d : %2$s", StringHelper.intOf(item.name), item.ioName));
            }
        }

        AlertHelperDialogData dlgData = new AlertHelperDialogData();

        dlgData.caption = R.string.msg_alert_confirm_select_io_number;
        dlgData.useOkButton = false;
        dlgData.useCancelButotn = true;

        dlgData.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
            @Override
            public String[] onCreateItems(Context context, AlertHelperDialogData data) {
                return ioNames.toArray(new String[ioNames.size()]);
            }

            @Override
            public void onSelectedItem(Context context, AlertHelperDialogData data, int which) {
                // The range is checked again on selection; an accepted number updates the editor
                // text and goes through changeCmd_IONumber.
                int ioNumber = ioNumbers.get(which);
                if (App.getCommManager().isSignalRange(ioNumber) == false) {
                    // 範囲外の信号は選べない
                    AlertHelper.showMessageBox(sThis.getFragmentManager(), 
                            R.string.teach_setting_io_number, 
                            sThis.getString(R.string.msg_alert_setting_value_error));
                } else {
                    sThis.mIOListTextView.getTextView().setText(String.valueOf(ioNumber));
                    sThis.changeCmd_IONumber(ioNumber);
                    App.getTeachButtonLock().setUses();
                }
            }
        };

        AlertHelper.showDialog(getFragmentManager(), dlgData);
    }
    // カレントフォルダ内のすべてのコンポーネント表示名から表示・選択
    public void selectIONumberWithAleart_current() {
        // An empty batch root sets App.mButtonEnableFlag and shows no dialog. Otherwise the whole
        // tree is flattened, components with a negative App.GetIONumber are dropped, and labels
        // are built as number and path; number 5 at path A / B becomes "5 (A / B)". listIO and
        // arrayIO share indices, so which selects the matching component.
        BatchFolder root = App.getBatches().getRoot();
        if (root.items.size() == 0) {
            App.mButtonEnableFlag = true;
        } else {
            final ArrayList<BatchComponent> listComponent = new ArrayList<BatchComponent>();
            root.getAllItems(listComponent, false);

            final ArrayList<BatchComponent> listIO = new ArrayList<BatchComponent>();
            for (BatchComponent comp : listComponent) {
                int ioNumber = App.GetIONumber(comp);
                if (ioNumber >= 0) {
                    listIO.add(comp);
                }
            }

            final String[] arrayIO = new String[listIO.size()];
            int i = 0;
            for (BatchComponent comp : listIO) {
                int ioNumber = App.GetIONumber(comp);
                if (ioNumber >= 0) {
                    String path = comp.getPath().ToPathString(" / ");
                    String sViewName = ioNumber + " (" + path + ")";
                    arrayIO[i] = sViewName;
                    i += 1;
                }
            }

            AlertHelperDialogData dlgData = new AlertHelperDialogData();

            dlgData.caption = R.string.msg_alert_confirm_select_io_number;
            dlgData.useOkButton = false;
            dlgData.useCancelButotn = true;

            dlgData.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {
                @Override
                public String[] onCreateItems(Context context, AlertHelperDialogData data) {
                    return arrayIO;
                }

                @Override
                public void onSelectedItem(Context context, AlertHelperDialogData data, int which) {
                    // The I/O number is read again from the chosen component and range-checked
                    // before it is applied, just as in the name-based list.
                    int nIONumber = App.GetIONumber(listIO.get(which));
                    if (App.getCommManager().isSignalRange(nIONumber) == false) {
                        // 範囲外の信号は選べない
                        AlertHelper.showMessageBox(sThis.getFragmentManager(), 
                                R.string.teach_setting_io_number, 
                                sThis.getString(R.string.msg_alert_setting_value_error));
                    } else {
                        sThis.mIOListTextView.getTextView().setText(String.valueOf(nIONumber));
                        sThis.changeCmd_IONumber(nIONumber);
                        App.getTeachButtonLock().setUses();
                    }
                }
            };

            AlertHelper.showDialog(getFragmentManager(), dlgData);
        }
    }

    /**
     * The hand button is disabled and reset to its init label because its current state belongs to
     * the old solenoid. Both cyclic reads are unregistered before the shared commands are edited
     * and registered again, so the next read cycle reports hand status for the new solenoid
     * number.
     */
    private void changeCmd_HandSolNo() {
        // ハンドソレノイド番号を変更して周期読み出しを登録し直す
        mHandOperationButton.setEnabled(false);
        mHandOperationButton.setText(getActivity().getResources().getString(R.string.teach_hand_init));
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
        App.CommandParameter.getTeachingcCompositeCmd_Master.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
        App.CommandParameter.getTeachingcCompositeCmd_Slave.handSolNo = App.getSetting().getSetting().teachSetting.handSolNo;
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Master, this);
        App.getCommManager().registCycleRead(App.CommandParameter.getTeachingcCompositeCmd_Slave, this);
    }
    /**
     * Saves the new number to settings and copies it into both shared composite commands between
     * unregistering and re-registering their cyclic reads. The status button turns grey and
     * disabled until a read reports the new signal's state, because the colour it showed belonged
     * to the previous signal.
     */
    private void changeCmd_IONumber(int nNumber) {
        // IO番号変更のコマンドを生成する
        mIOStatusButton.setEnabled(false);
        mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_gray);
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
     * Fills robot number, status and solenoid into a fresh hand command and returns whether the
     * comm manager accepted it. The only caller ignores the result; a failure that is reported
     * later shows up in onCompleteWriteCmd as an alert.
     */
    private boolean sendSetHandStatusCmd(int robot, int status, int solNo) {
        ExecSetHandStatusCmd cmd = new ExecSetHandStatusCmd();

        cmd.nRobotNo = robot;
        cmd.handStatus = status;
        cmd.handSolNo = solNo;

        return App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * ロボットのアームに回転軸・上下軸のピッチを送信する
     */
    private void sendArmPitchCmd() {
        // Both pitches are always sent together with mDummy1 and mDummy2 through App.Comm, so each
        // edit also carries the other pitch's last read or edited value.
        App.Comm.pushSetArmPitchCmd(mRotPitch, mLinPitch, mDummy1, mDummy2);
    }

    /**
     * The push result is not checked; success or failure appears later in onCompleteWriteCmd as a
     * toast or an alert.
     */
    private void sendSetIOStatusCmd(int ioNumber, boolean status, int time) {
        ExecSetIOStatusCmd cmd = new ExecSetIOStatusCmd();

        // パラメータ設定
        cmd.nIONumber = ioNumber;
        cmd.bIOStatus = status;
        cmd.nStatusKeepTime = time;

        // コマンドを送信する
        App.getCommManager().pushWriteRequest(cmd);
        return;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.dravador.common.AutoUnLocker.AutoUnLockedLisener#onLocked()
     */
    @Override
    public void onLocked() {
        // ロックの場合はすべてのボタンを押せないようにする
        updateControlViewStatus(false);
    }

    /**
     * Common mode (arm type 0) is treated as arm 1, so the slider shows the lower arm's speed.
     * With tag ENABLE the value is written; with WAIT, set after a successful speed command, this
     * cycle's value is skipped and the tag goes back to ENABLE; with DISABLE, during a drag or an
     * unfinished send, nothing changes.
     */
    private void updataArmSpeedView(int arm, int speed) {

        int nowArm = App.getSetting().getSetting().teachSetting.robotArmType;
        if (nowArm == 0) {
            nowArm = 1;
        }

        if (arm == nowArm) {
            if ((App.ViewStatus) mProgressWrapper.getSeekBar().getTag() == App.ViewStatus.ENABLE) {
                mProgressWrapper.setValue(speed);
                mProgressWrapper.setEnabled(App.getTeachButtonLock().isUnLocked());
            } else if ((App.ViewStatus) mProgressWrapper.getSeekBar().getTag() == App.ViewStatus.WAIT) {
                mProgressWrapper.getSeekBar().setTag(App.ViewStatus.ENABLE);
            }
        }
    }

    /**
     * Arm type 0 maps to arm 1 as for speed. The read pitches are clamped into the fields,
     * replacing any earlier edit, and the editors are enabled from the lock state alone;
     * onFinishReadCycle's final updateControlViewStatus can disable them again.
     */
    private void updataArmPitchView(int arm, float rot, float lin) {

        int nowArm = App.getSetting().getSetting().teachSetting.robotArmType;
        if (nowArm == 0) {
            nowArm = 1;
        }

        if (arm == nowArm) {
            mRotPitch = App.roundingRotatePitchWithinRange(rot);
            mLinPitch = App.roundingLinerPitchWithinRange(lin);

            mRotPitchTextView.getTextView().setText(String.valueOf(mRotPitch));
            mLinPitchTextView.getTextView().setText(String.valueOf(mLinPitch));

            mRotPitchTextView.setEnabled(App.getTeachButtonLock().isUnLocked());
            mLinPitchTextView.setEnabled(App.getTeachButtonLock().isUnLocked());
        }
    }

    /**
     * In common mode nowArm takes the calling arm, so both reads pass and the slave read,
     * processed second in onFinishReadCycle, sets the final colour and label: green with the on
     * text for true, yellow with the off text for false.
     */
    private void updataIoStatusView(int arm, boolean status) {

        int nowArm = App.getSetting().getSetting().teachSetting.robotArmType;
        if (nowArm == 0) {
            nowArm = arm;
        }

        if (arm == nowArm) {
            if (status) {
                mIOStatusButton.setText(R.string.state_on);
                mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_green);
            } else {
                mIOStatusButton.setText(R.string.state_off);
                mIOStatusButton.setBackgroundResource(R.drawable.button_solid3_yellow);
            }
        }
    }

    /**
     * Each arm's state is stored first. In common mode the shown state becomes 2 when the two
     * stored states differ; reads run master then slave, so with master 0 and slave 1 the button
     * ends on the different label, and with both 1 it shows the open label.
     */
    private void updataHandStatusView(int arm, int state) {
        int nowArm = App.getSetting().getSetting().teachSetting.robotArmType;

        switch (arm) {
        case 1:
            mHandStateRobot1 = state;
            break;
        case 2:
            mHandStateRobot2 = state;
            break;
        default:
            break;
        }
        if (nowArm == 0) {
            nowArm = arm;
            if (mHandStateRobot1 != mHandStateRobot2) {
                // 両アームの状態が異なる
                state = 2;
            }
        }

        if (nowArm == arm) {
            setHandOprationButtonState(state);
        }
    }

    /**
     * States 0, 1 and 2 each set a label and a background drawable; any other value leaves the
     * button as it is.
     */
    private void setHandOprationButtonState(int state) {
        switch (state) {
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
        default:
            break;
        }
    }

    /**
     * Shows the panel for the given state and disables its selector button, so the active panel's
     * button cannot be pressed again. IO_HAND_VIEW shows both the I/O and hand panels; any state
     * without a case, DIRECT_GAIN_VIEW among them, hides every panel and enables all four selector
     * buttons.
     */
    private void setSwichingView(App.teachViewState vs) {
        switch (vs) {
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

    /**
     * 現在値表示エリアの表示
     * 
     * @param arm
     * @param pt
     */
    private void updateCurrentPointViews(int arm, TeachPoint pt) {
        // Arm 1 writes the lower rows and any other arm number the upper rows. Rows 1 to 8 receive
        // point values 0 to 7, so row 5 shows value 4; row 0 is not touched.
        int valueIds[] = null;
        if (arm == 1) {
            valueIds = mLowerValueIds;
        } else {
            valueIds = mUpperValueIds;
        }

        TextView[] positionValueTexts = null;
        if (arm == 1) {
            positionValueTexts = mLowerPositionValueTexts;
        } else {
            positionValueTexts = mUpperPositionValueTexts;
        }

        for (int k = 1; k < valueIds.length; k++) {
            positionValueTexts[k].setText(String.valueOf(pt.getPointValue(k - 1)));
        }
    }

    /**
     * A zero axis type means the axis is unused. Rows 5 and 6 hold external axes 1 and 2, that is
     * point values 4 and 5, and each arm is checked separately.
     */
    private void hideExtValue(ExtAxisTypes extAxis) {
        // 外部軸を使用していない場合、表示を無効表示に変える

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
     * Conveyor type 0 blanks both rows 7 and 8, type 1 blanks only row 8, type 2 blanks only row
     * 7, and any other value leaves both rows showing their values.
     */
    private void hideCvValue(ConveyorAxisTypes cvAxis) {
        // コンベア軸の状態に応じて、使用しない値を無効表示にする

        switch (cvAxis.lowerArmCv) {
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
        default:
            break;
        }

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
        default:
            break;
        }
    }

    /**
     * Without communication the connect message is shown. With communication, panel status 1 shows
     * the select-auto-mode message, and otherwise robot modes 3, 4, 7, 8 and 9 show the
     * repeat-mode message. INVISIBLE rather than GONE keeps both areas' layout space while one of
     * them is hidden.
     */
    private void changeContentsEmptyView(boolean comStatus, int panelStatus) {
        boolean bEmptyView = false;

        if (comStatus) {
            if (panelStatus == 1) {
                bEmptyView = true;
                mEmptyText.setText(R.string.msg_alert_select_auto_mode);
            } else {
                switch (App.getRobotModeStatus()) {
                case 3:
                case 4:
                case 7:
                case 8:
                case 9:
                    bEmptyView = true;
                    mEmptyText.setText(R.string.msg_alert_status_repeat_mode);
                    break;
                default:
                    break;
                }
            }
        } else {
            bEmptyView = true;
            mEmptyText.setText(R.string.msg_alert_please_connect_robot);
        }

        mEmptyView.setVisibility((bEmptyView) ? View.VISIBLE : View.INVISIBLE);
        mContentsView.setVisibility((bEmptyView) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 教示可能かどうかでコントロールの有効/無効を設定する
     * 
     * @param enable
     */
    private void updateControlViewStatus(boolean enable) {
        // The unlock button depends only on panel and mode status. The jog buttons, the speed and
        // pitch controls and the I/O and hand controls also need the lock to be open and the
        // enable argument to be true. The third argument of ControlEnableForTeach.getStatus
        // selects which control group is evaluated (2, 0, 4 and 5 here).
        int controlStatus = App.getRobotPanelStatus();
        int modeStatus = App.getRobotModeStatus();
        boolean enableTeach = App.getTeachButtonLock().isUnLocked() && enable;

        // Unlockボタン
        setUnlockButtonStatus(ControlEnableForTeach.getStatus(controlStatus, modeStatus, 2));
        // 操作ボタン
        setTeachGraphicStatus(ControlEnableForTeach.getStatus(controlStatus, modeStatus, 0) && enableTeach);
        // 速度・ピッチ
        setSpeedPitchViewStatus(ControlEnableForTeach.getStatus(controlStatus, modeStatus, 4) && enableTeach);
        // I/O・ハンド
        setIoHandViewStatus(ControlEnableForTeach.getStatus(controlStatus, modeStatus, 5) && enableTeach);
    }

    private void setUnlockButtonStatus(boolean visible) {
        // When available, the button shows the open or closed lock icon on a blue-grey background;
        // when unavailable, it always shows the closed lock icon on black, whatever the lock
        // state.
        mUnLockTeach.setEnabled(visible);
        if (visible) {
            mUnLockTeach.setImageResource(App.getTeachButtonLock().isUnLocked() ?
                    R.drawable.appbar_unlockwhite_small : R.drawable.appbar_lock_white_small);
            mUnLockTeach.setBackgroundResource(R.drawable.button_grayishblue);
        } else {
            mUnLockTeach.setImageResource(R.drawable.appbar_lock_white_small);
            mUnLockTeach.setBackgroundResource(R.drawable.button_black);
        }
    }

    /**
     * 速度・ピッチ部の有効/無効を設定する
     * 
     * @param status
     */
    private void setSpeedPitchViewStatus(boolean status) {
        mProgressWrapper.setEnabled(status);
        mRotPitchTextView.setEnabled(status);
        mLinPitchTextView.setEnabled(status);
    }
    /**
     * ＩＯとハンドの有効/無効を設定する
     * 
     * @param status
     */
    private void setIoHandViewStatus(boolean status) {
        mSelectIOButton.setEnabled(status);
        mIOStatusButton.setEnabled(status);
        mHandOperationButton.setEnabled(status);
    }

    /**
     * グラフィック部の有効/無効を設定する
     * 
     * @param status
     */
    private void setTeachGraphicStatus(boolean status) {
        // Applies the status to all twelve jog buttons by index, which also re-evaluates which
        // external-axis buttons are visible for the current arm type.
        int i;
        for (i = 0; i < mFrameOperationButtonIds.length; i++) {
            setFrameOperatingButtonState(i, status);
        }

    }

    /**
     * ButtonsFrameのコントロールを設定する
     * 
     * @param inflater
     */
    private void loadButtonsFrame(LayoutInflater inflater) {
        // 親レイアウトの指定
        ViewGroup parent = null;
        // レイアウトのID
        int viewId = 0;

        // Any existing children are removed before inflating, so calling this again does not stack
        // duplicate frames. Because the layout is attached to mViewButtons, inflate returns that
        // same container, and the lookups below run on it.
        viewId = R.layout.fragment_robot_teach_base_graphic;

        if (inflater == null) {
            inflater = LayoutInflater.from(getActivity());
        }

        if (mViewButtons != null) {
            mViewButtons.removeAllViews();
        }
        parent = mViewButtons;
        mViewButtons = (ViewGroup) inflater.inflate(viewId, parent, true);

        mFrameOperationButtons.clear();
        // Each jog button gets this fragment as click listener, is entered in
        // mFrameOperationButtons and is set up with LongClickRepeatHelper using the value 100. The
        // map is cleared first so it only ever holds buttons from the current frame.
        for (int id : mFrameOperationButtonIds) {
            Button btn;

            btn = (Button) mViewButtons.findViewById(id);
            btn.setOnClickListener(this);
            mFrameOperationButtons.put(id, btn);
            LongClickRepeatHelper.set(btn, 100);
        }

        mUnLockTeach = (ImageButton) mViewButtons.findViewById(R.id.robotteach_unlock_teach);
        mUnLockTeach.setOnClickListener(this);

        mLowerArmButton = (Button) mViewButtons.findViewById(R.id.lower_arm_button);
        mLowerArmButton.setOnLongClickListener(this);
        mUpperArmButton = (Button) mViewButtons.findViewById(R.id.upper_arm_button);
        mUpperArmButton.setOnLongClickListener(this);
        mCommonButton = (Button) mViewButtons.findViewById(R.id.common_arm_button);
        mCommonButton.setOnLongClickListener(this);
        mBackImageView = mViewButtons.findViewById(R.id.robotteach_point_back);
        // The background image is set to match the saved arm type as soon as the frame is built.
        changeBackGroundImage(App.getSetting().getSetting().teachSetting.robotArmType);
    }

    private void changeBackGroundImage(int nRobotArmType) {
        // Arm type 2 and 1 each have their own image; 0 and any other value get the common image.
        switch (nRobotArmType) {
        case 2:
            mBackImageView.setBackgroundResource(R.drawable.duaro1_teach_base_robot2);
            break;
        case 1:
            mBackImageView.setBackgroundResource(R.drawable.duaro1_teach_base_robot1);
            break;
        default:
            mBackImageView.setBackgroundResource(R.drawable.duaro1_teach_base_common);
            break;
        }
    }

    /**
     * ボタンの初期状態を設定する
     * 
     * @param button
     * @param status
     */
    private void setButtonVisualBase(Button button, boolean status) {
        // Joint buttons always use fixed enabled and disabled images. Each external-axis button
        // asks the comm manager for the axis type of the selected arm: type 2 shows blue up or
        // down arrows, type 1 shows yellow turn arrows, and any other type hides the button, while
        // status still decides between the enabled and disabled image of the visible ones.
        switch (button.getId()) {
        case R.id.robot_teach_jt1_up:
            AppHelper.setButtonVisual(
                    button, status,
                    R.drawable.buttonimage_right_red,
                    R.drawable.buttonimage_right_red_disable);
            break;
        case R.id.robot_teach_jt1_down:
            AppHelper.setButtonVisual(
                    button, status,
                    R.drawable.buttonimage_left_red,
                    R.drawable.buttonimage_left_red_disable);
            break;
        case R.id.robot_teach_jt2_up:
            AppHelper.setButtonVisual(
                    button, status,
                    R.drawable.buttonimage_up_green,
                    R.drawable.buttonimage_up_green_disable);
            break;
        case R.id.robot_teach_jt2_down:
            AppHelper.setButtonVisual(
                    button, status,
                    R.drawable.buttonimage_down_green,
                    R.drawable.buttonimage_down_green_disable);
            break;
        case R.id.robot_teach_jt3_up:
            AppHelper.setButtonVisual(
                    button, status,
                    R.drawable.buttonimage_up_blue,
                    R.drawable.buttonimage_up_blue_disable);
            break;
        case R.id.robot_teach_jt3_down:
            AppHelper.setButtonVisual(
                    button, status,
                    R.drawable.buttonimage_down_blue,
                    R.drawable.buttonimage_down_blue_disable);
            break;
        case R.id.robot_teach_jt4_up:
            AppHelper.setButtonVisual(
                    button, status,
                    R.drawable.buttonimage_turn_right_yellow,
                    R.drawable.buttonimage_turn_right_yellow_disable);
            break;
        case R.id.robot_teach_jt4_down:
            AppHelper.setButtonVisual(
                    button, status,
                    R.drawable.buttonimage_turn_left_yellow,
                    R.drawable.buttonimage_turn_left_yellow_disable);
            break;
        case R.id.robot_teach_ext1_up: {
            int ext1up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 1);
            switch (ext1up) {
            case 2:
                button.setVisibility(View.VISIBLE);
                AppHelper.setButtonVisual(
                        button, status,
                        R.drawable.buttonimage_up_blue,
                        R.drawable.buttonimage_up_blue_disable);
                break;
            case 1:
                button.setVisibility(View.VISIBLE);
                AppHelper.setButtonVisual(
                        button, status,
                        R.drawable.buttonimage_turn_right_yellow,
                        R.drawable.buttonimage_turn_right_yellow_disable);
                break;
            default:
                button.setVisibility(View.INVISIBLE);
                break;
            }
            break;
        }

        case R.id.robot_teach_ext1_down: {
            int ext1down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 1);
            switch (ext1down) {
            case 2:
                button.setVisibility(View.VISIBLE);
                AppHelper.setButtonVisual(
                        button, status,
                        R.drawable.buttonimage_down_blue,
                        R.drawable.buttonimage_down_blue_disable);
                break;
            case 1:
                button.setVisibility(View.VISIBLE);
                AppHelper.setButtonVisual(
                        button, status,
                        R.drawable.buttonimage_turn_left_yellow,
                        R.drawable.buttonimage_turn_left_yellow_disable);
                break;
            default:
                button.setVisibility(View.INVISIBLE);
                break;
            }
            break;
        }

        case R.id.robot_teach_ext2_up: {
            int ext2up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 2);
            switch (ext2up) {
            case 2:
                button.setVisibility(View.VISIBLE);
                AppHelper.setButtonVisual(
                        button, status,
                        R.drawable.buttonimage_up_blue,
                        R.drawable.buttonimage_up_blue_disable);
                break;
            case 1:
                button.setVisibility(View.VISIBLE);
                AppHelper.setButtonVisual(
                        button, status,
                        R.drawable.buttonimage_turn_right_yellow,
                        R.drawable.buttonimage_turn_right_yellow_disable);
                break;
            default:
                button.setVisibility(View.INVISIBLE);
                break;
            }
            break;
        }

        case R.id.robot_teach_ext2_down: {
            int ext2down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 2);
            switch (ext2down) {
            case 2:
                button.setVisibility(View.VISIBLE);
                AppHelper.setButtonVisual(
                        button, status,
                        R.drawable.buttonimage_down_blue,
                        R.drawable.buttonimage_down_blue_disable);
                break;
            case 1:
                button.setVisibility(View.VISIBLE);
                AppHelper.setButtonVisual(
                        button, status,
                        R.drawable.buttonimage_turn_left_yellow,
                        R.drawable.buttonimage_turn_left_yellow_disable);
                break;
            default:
                button.setVisibility(View.INVISIBLE);
                break;
            }
            break;
        }

        default:
            AppHelper.setButtonVisual(button, status);
            break;
        }
    }

    /**
     * ティーチング操作(グラフィック)ボタンの状態を設定する
     * 
     * @param index
     * @param status
     */
    private void setFrameOperatingButtonState(int index, boolean status) {
        // The index selects an ID from mFrameOperationButtonIds, and the ID looks up the button
        // that loadButtonsFrame stored, so this must not run before the frame has been loaded.
        int buttonId = mFrameOperationButtonIds[index];
        Button button = mFrameOperationButtons.get(buttonId);
        setButtonVisualBase(button, status);

    }

    /**
     * ティーチ操作ボタンがクリックされた場合の動作を行う
     * 
     * @param id
     */
    private void doClickOperationButton(int id) {
        // Arm type 1 sets only a master field and arm type 2 only a slave field, each to +1 or -1.
        // Any other arm type jogs the master and puts the fixed value in the slave joints, and in
        // the slave external axes only when that upper-arm axis is in use. An ID matching no case
        // returns without sending anything.
        int nCurArmType = App.getSetting().getSetting().teachSetting.robotArmType;

        ExecMoveBaseCmd cmd = new ExecMoveBaseCmd();

        cmd.nRobotNo = App.getSetting().getSetting().teachSetting.robotArmType;
        cmd.pointType = 1;

        if (nCurArmType == 1) {
            switch (id) {
            case R.id.robot_teach_jt1_up:
                cmd.master_jt1 = 1;
                break;
            case R.id.robot_teach_jt1_down:
                cmd.master_jt1 = -1;
                break;
            case R.id.robot_teach_jt2_up:
                cmd.master_jt2 = 1;
                break;
            case R.id.robot_teach_jt2_down:
                cmd.master_jt2 = -1;
                break;
            case R.id.robot_teach_jt3_up:
                cmd.master_jt3 = 1;
                break;
            case R.id.robot_teach_jt3_down:
                cmd.master_jt3 = -1;
                break;
            case R.id.robot_teach_jt4_up:
                cmd.master_jt4 = 1;
                break;
            case R.id.robot_teach_jt4_down:
                cmd.master_jt4 = -1;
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
                return;
            }
        } else if (nCurArmType == 2) {
            switch (id) {
            case R.id.robot_teach_jt1_up:
                cmd.slave_jt1 = 1;
                break;
            case R.id.robot_teach_jt1_down:
                cmd.slave_jt1 = -1;
                break;
            case R.id.robot_teach_jt2_up:
                cmd.slave_jt2 = 1;
                break;
            case R.id.robot_teach_jt2_down:
                cmd.slave_jt2 = -1;
                break;
            case R.id.robot_teach_jt3_up:
                cmd.slave_jt3 = 1;
                break;
            case R.id.robot_teach_jt3_down:
                cmd.slave_jt3 = -1;
                break;
            case R.id.robot_teach_jt4_up:
                cmd.slave_jt4 = 1;
                break;
            case R.id.robot_teach_jt4_down:
                cmd.slave_jt4 = -1;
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
        } else {
            ExtAxisTypes extAxisTypes = App.getCommManager().getExtAxis();
            // 上側アームの軸を固定値にする
            cmd.slave_jt1 = 9999999;
            cmd.slave_jt2 = 9999999;
            cmd.slave_jt3 = 9999999;
            cmd.slave_jt4 = 9999999;
            cmd.slave_ext1 = (extAxisTypes.upperArmExt1 != 0) ? 9999999 : 0;
            cmd.slave_ext2 = (extAxisTypes.upperArmExt2 != 0) ? 9999999 : 0;

            switch (id) {
            case R.id.robot_teach_jt1_up:
                cmd.master_jt1 = 1;
                break;
            case R.id.robot_teach_jt1_down:
                cmd.master_jt1 = -1;
                break;
            case R.id.robot_teach_jt2_up:
                cmd.master_jt2 = 1;
                break;
            case R.id.robot_teach_jt2_down:
                cmd.master_jt2 = -1;
                break;
            case R.id.robot_teach_jt3_up:
                cmd.master_jt3 = 1;
                break;
            case R.id.robot_teach_jt3_down:
                cmd.master_jt3 = -1;
                break;
            case R.id.robot_teach_jt4_up:
                cmd.master_jt4 = 1;
                break;
            case R.id.robot_teach_jt4_down:
                cmd.master_jt4 = -1;
                break;
            case R.id.robot_teach_ext1_up:
                // In common mode a master external-axis step is sent only when the matching
                // lower-arm axis is in use; otherwise the field is set to 0.
                cmd.master_ext1 = (extAxisTypes.lowerArmExt1 != 0) ? 1 : 0;
                break;
            case R.id.robot_teach_ext1_down:
                cmd.master_ext1 = (extAxisTypes.lowerArmExt1 != 0) ? -1 : 0;
                break;
            case R.id.robot_teach_ext2_up:
                cmd.master_ext2 = (extAxisTypes.lowerArmExt2 != 0) ? 1 : 0;
                break;
            case R.id.robot_teach_ext2_down:
                cmd.master_ext2 = (extAxisTypes.lowerArmExt2 != 0) ? -1 : 0;
                break;
            default:
                return;
            }
        }
        // ボタンを赤くする
        Button btn = mFrameOperationButtons.get(id);
        // The pressed button gets a red image picked the same way as in setButtonVisualBase, with
        // the external-axis image again chosen from the axis type of the selected arm, before the
        // move command is pushed.
        switch (id) {
        case R.id.robot_teach_jt1_up:
            btn.setBackgroundResource(R.drawable.buttonimage_right_red);
            break;
        case R.id.robot_teach_jt1_down:
            btn.setBackgroundResource(R.drawable.buttonimage_left_red);
            break;
        case R.id.robot_teach_jt2_up:
            btn.setBackgroundResource(R.drawable.buttonimage_up_red);
            break;
        case R.id.robot_teach_jt2_down:
            btn.setBackgroundResource(R.drawable.buttonimage_down_red);
            break;
        case R.id.robot_teach_jt3_up:
            btn.setBackgroundResource(R.drawable.buttonimage_up_red);
            break;
        case R.id.robot_teach_jt3_down:
            btn.setBackgroundResource(R.drawable.buttonimage_down_red);
            break;
        case R.id.robot_teach_jt4_up:
            btn.setBackgroundResource(R.drawable.buttonimage_turn_right_red);
            break;
        case R.id.robot_teach_jt4_down:
            btn.setBackgroundResource(R.drawable.buttonimage_turn_left_red);
            break;
        case R.id.robot_teach_ext1_up: {
            int ext1up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 1);
            switch (ext1up) {
            case 2:
                btn.setBackgroundResource(R.drawable.buttonimage_up_red);
                break;
            case 1:
                btn.setBackgroundResource(R.drawable.buttonimage_turn_right_red);
                break;
            default:
                // 未使用状態のボタンはここに来ない
                break;
            }
            break;
        }

        case R.id.robot_teach_ext1_down: {
            int ext1down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 1);
            switch (ext1down) {
            case 2:
                btn.setBackgroundResource(R.drawable.buttonimage_down_red);
                break;
            case 1:
                btn.setBackgroundResource(R.drawable.buttonimage_turn_left_red);
                break;
            default:
                // 未使用状態のボタンはここに来ない
                break;
            }
            break;
        }

        case R.id.robot_teach_ext2_up: {
            int ext2up = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 2);
            switch (ext2up) {
            case 2:
                btn.setBackgroundResource(R.drawable.buttonimage_up_red);
                break;
            case 1:
                btn.setBackgroundResource(R.drawable.buttonimage_turn_right_red);
                break;
            default:
                // 未使用状態のボタンはここに来ない
                break;
            }
            break;
        }

        case R.id.robot_teach_ext2_down: {
            int ext2down = App.getCommManager().getExtAxis().getExtAxisType(App.getSetting().getSetting().teachSetting.robotArmType, 2);
            switch (ext2down) {
            case 2:
                btn.setBackgroundResource(R.drawable.buttonimage_down_red);
                break;
            case 1:
                btn.setBackgroundResource(R.drawable.buttonimage_turn_left_red);
                break;
            default:
                // 未使用状態のボタンはここに来ない
                break;

            }
            break;
        }
        default:
            break;
        }
        // One move command is pushed per click, and its result is not checked here;
        // onCompleteWriteCmd does not handle ExecMoveBaseCmd.
        App.getCommManager().pushWriteRequest(cmd);
    }	

    /**
     * マニュアルタイプを変更するコマンドを送信する
     */
    private void pushSetManualTypeCmd() {
        // Requests manual type 0 with the completion event enabled. onCompleteWriteCmd needs that
        // completion, because cyclic reads start only after a successful SetManualTypeCmd and a
        // failed one is pushed again from there.
        SetManualTypeCmd cmd = new SetManualTypeCmd();

        cmd.manualType = 0;

    	cmd.setPublishCompleteEvent();

        App.getCommManager().pushWriteRequest(cmd);
    }
}
