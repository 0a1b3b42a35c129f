/*
 * Edits one batch move step. Widgets show a temporary copy of the move item, their values are
 * written back into it, vision correction settings are checked before saving, and the robot's
 * current point can be read or sent over the communication manager. Control starts at buttons,
 * spinners, radio groups and text watchers, passes through confirmation dialogs that push write
 * commands, and comes back later through onCompleteWriteCmd, which fills the point fields or shows
 * a toast. Shared fields such as mKeyenceIdEnable, the master statuses and mOldPoseType decide
 * which fields and buttons updatePoseState and updateControlViewStatus enable. Command listeners
 * exist only between onStart and onStop, and online edits are sent as a SendBatchMove followed by
 * a SendWorkPoint under transaction 10040.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.MoveSpeedProgressWrapper;
import jp.dravador.common.ProgressWrapper;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.ExecGetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecGetHandStatusCmd;
import jp.dravador.robotteacher2.communication.ExecSetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecSetHandStatusCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendBatchMove;
import jp.dravador.robotteacher2.communication.SendWorkPoint;
import jp.dravador.robotteacher2.communication.TransactionEndCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncStart;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMeasure;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterPedestal;
import jp.dravador.robotteacher2.project.BatchItemInfo_Move;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pointable;
import jp.dravador.robotteacher2.project.BatchItemInfo_SubProgramCall;
import jp.dravador.robotteacher2.project.ControlEnableForWorkManage;
import jp.dravador.robotteacher2.project.ConvSyncInfo;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.Validatable;

public class BatchItemFragment_Move extends BatchItemFragmentBase<BatchItemInfo_Move> implements RobotCommManager.RobotCommCmdCallback, RadioGroup.OnCheckedChangeListener {
    /**
     * Registered helper that builds this fragment's argument bundle. Extra arguments are
     * positional: an Integer step type first, then a PathList that is serialized under
     * "FragmentPath" so that onCreate can locate the subprogram call step.
     */
    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_Move> UTIL = new BatchItemFragmentBase.BatchItemFragmentUtilBase<BatchItemFragment_Move>(BatchItemFragment_Move.class) {

        @Override
        protected Bundle createBundleFor(PathList path, Object... args) {
            // Only the path goes to the base builder. The extra args are handled here, so a call
            // such as createBundleFor(path, 2) stores the step type and no path.
            Bundle result = super.createBundleFor(path);
            if (args.length >= 1) {
                // The cast means a first extra argument that is not an Integer throws
                // ClassCastException.
                result.putInt("BatchItemInfoStepType", (Integer) args[0]);
            }
            if (args.length >= 2) {
                result.putString("FragmentPath", ((PathList) args[1]).Selialize());
            }
            return result;
        }
    };

    static {
        // Runs once, when the class is first loaded, so the helper is registered before any
        // instance is created through it.
        UTIL.register();
    }

    /**
     * The id 3 text is compared with this exact string. When they are equal, mKeyenceIdEnable
     * drops to false even in Keyence mode. Text such as "00" does not match.
     */
    private static final String KEYENCE_VISION_ZERO = "0";
    /**
     * The two keys below serve both the fragment arguments and the saved instance state, so a
     * value saved on rotation is read back by the same code in onCreate.
     */
    private static final String ARG_HAND_SOL_NO = "HandSolNo";
    private static final String ARG_OLD_POSE_TYPE = "OldPoseType";

    private Button mHandOperationButton = null;
    private Spinner mHandSolNoSpinner = null;
    private View mConveyorValueView = null;
    private TextView mConveyorValueText = null;
    private Button mGetPointButton = null;
    private Button mSetPointButton = null;
    private Button mStopSetPointButton = null;

    private View mVisionDisableView = null;
    private ExValueEditText mVisionId1NumberEdit = null;
    private ExValueEditText mVisionId2NumberEdit = null;
    private ExValueEditText mVisionId3NumberEdit = null;
    private Spinner mMoveMethodSpinner = null;
    private EditText mWaitBeforeEdit = null;
    private EditText mWaitAfterEdit = null;
    private TextView mPointTypeText = null;
    private Spinner mPointTypeSpinner = null;
    private CheckBox mAbsCheckBox = null;
    private MoveSpeedProgressWrapper mProgressWrapper = new MoveSpeedProgressWrapper();
    private RadioGroup mUnitTypeGroup = null;
    private RadioButton mMoveSpeedPercent = null;
    private RadioButton mMoveSpeedMmPerSec = null;


    private ProgressWrapper mAccelerationBar = new ProgressWrapper();
    private ProgressWrapper mDecelerationBar = new ProgressWrapper();

    private EditText mAccuracyEdit = null;
    private TextView mPoseCaptionText = null;
    private ImageView mVisionId1StatusView = null;
    private ImageView mVisionId2StatusView = null;
    private ImageView mVisionId3StatusView = null;
    private RadioGroup mAxisMoveTypeGroup = null;
    private RadioButton mMoveTypeBase = null;
    private RadioButton mMoveTypeAll = null;
    private RadioButton mMoveTypeExt = null;
    private View mVisionId1View = null;
    private View mVisionId2View = null;
    private View mVisionId3View = null;


    /**
     * When true, the point fields, the point type spinner, the axis move type buttons and the
     * stop, get and set point buttons are disabled. Only the vision id 3 text watcher recomputes
     * it.
     */
    private boolean mKeyenceIdEnable = true;
    /**
     * Set in initView when the vision maker reported by the communication manager equals 2. It
     * changes the id 3 caption, hides the id 2 row, and feeds the validation calls on the temp
     * item.
     */
    private boolean mKeyenceVisionEnable = false;
    private TextView mVisionId3NumberEditCaption = null;


    /**
     * Maps each layout id in nCurPointTextIds to its EditText. Filled in initView.
     */
    private HashMap<Integer, EditText> mCurPointEditViews = new HashMap<Integer, EditText>();
    /**
     * Array position i is also the point index passed to getPointValue and setPointValue: 0..3 are
     * JT1..JT4, 4 is JT7 and 5 is JT8. The caption and unit arrays below must keep this same
     * order, because updatePoseState walks all three arrays with one index.
     */
    private int[] nCurPointTextIds = new int[]{
            R.id.settingMovePoint_pointJT1,
            R.id.settingMovePoint_pointJT2,
            R.id.settingMovePoint_pointJT3,
            R.id.settingMovePoint_pointJT4,
            R.id.settingMovePoint_pointJT7,
            R.id.settingMovePoint_pointJT8,
    };

    /**
     * Captions per point row, keyed by layout id. The order matches nCurPointTextIds.
     */
    private HashMap<Integer, TextView> mCurPointCaptions = new HashMap<Integer, TextView>();
    private int[] nCurPointCaptionIds = new int[]{
            R.id.settingMovePoint_caption_pointJT1,
            R.id.settingMovePoint_caption_pointJT2,
            R.id.settingMovePoint_caption_pointJT3,
            R.id.settingMovePoint_caption_pointJT4,
            R.id.settingMovePoint_caption_pointJT7,
            R.id.settingMovePoint_caption_pointJT8,
    };

    /**
     * Unit labels per point row, keyed by layout id. The order matches nCurPointTextIds.
     */
    private HashMap<Integer, TextView> mCurPointUnits = new HashMap<Integer, TextView>();
    private int[] nCurPointUnitIds = new int[]{
            R.id.settingMovePoint_pointJT1_unit,
            R.id.settingMovePoint_pointJT2_unit,
            R.id.settingMovePoint_pointJT3_unit,
            R.id.settingMovePoint_pointJT4_unit,
            R.id.settingMovePoint_pointJT7_unit,
            R.id.settingMovePoint_pointJT8_unit,
    };

    /**
     * Sent with the hand status request. It is restored from the bundle, saved on rotation, and
     * read back from the hand sol no spinner in updateFromView, not stored in the item.
     */
    private int mHandSolNo = 1;

    /**
     * Status of a referenced vision master, shown as an icon beside each vision id field.
     */
    private enum MasterStatus {
        MASTER_NONE,
        NO_SELECT,
        WORK_GET_ON,
        WORK_GET_OFF,
        WORK_SET_ON,
        WORK_SET_OFF,
        PALLET_ON,
        PALLET_OFF;

        /**
         * Every constant is mapped, so getResouceId never falls back to -1 for the present set of
         * values.
         */
        private static final EnumMap<MasterStatus, Integer> statusMap = new EnumMap<MasterStatus, Integer>(
                MasterStatus.class) {{
            put(MASTER_NONE, R.drawable.vision_none);
            put(NO_SELECT, R.drawable.vision_none);
            put(WORK_GET_ON, R.drawable.vision_work_get_on);
            put(WORK_GET_OFF, R.drawable.vision_work_get_off);
            put(WORK_SET_ON, R.drawable.vision_work_set_on);
            put(WORK_SET_OFF, R.drawable.vision_work_set_off);
            put(PALLET_ON, R.drawable.vision_pallet_on);
            put(PALLET_OFF, R.drawable.vision_pallet_off);
        }};

        public int getResouceId() {
            Integer ret = statusMap.get(this);
            return ret == null ? -1 : ret;
        }
    }

    /**
     * The item's grandparent. Vision ids are looked up in it by name, and its speedLimitRelease
     * flag decides the speed limits.
     */
    private BatchFolderLevel1 mMasterFolder = null;
    private MasterStatus mNotGripStatus = MasterStatus.NO_SELECT;
    private MasterStatus mGripStatus = MasterStatus.NO_SELECT;
    /**
     * Pedestal status shown beside the vision id 1 field.
     */
    private MasterStatus mPalletStasus = MasterStatus.NO_SELECT;

    /**
     * True when the master folder's speedLimitRelease is 1. It widens the acceleration,
     * deceleration and speed bar maxima and adds the mm/s limit message.
     */
    private boolean mSpeedLimitOver = false;
    /**
     * Point type to restore when the user declines an out-of-range current position. It is set
     * before the point type changes and before a current point is read.
     */
    private int mOldPoseType = 1;

    /**
     * Filled from the "FragmentPath" argument. mSubProgramCall stays null unless that path
     * resolves to a BatchItemInfo_SubProgramCall.
     */
    private PathList mSubprogramCallPath = new PathList();
    private BatchItemInfo_SubProgramCall mSubProgramCall = null;


    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    /**
     * Dialog and command callbacks reach the fragment through this method, not through a captured
     * this. They act on whatever instance sThis returns for this class at click time.
     */
    protected static BatchItemFragment_Move _sThis() {
        return (BatchItemFragment_Move) sThis(BatchItemFragment_Move.class);
    }

    public BatchItemFragment_Move() {
        super(BatchItemInfo_Move.class);
    }

    @SuppressLint("ValidFragment")
    public BatchItemFragment_Move(Bundle bundle) {
        super(BatchItemInfo_Move.class, bundle);
    }


    /**
     * Restores hand sol no, the old pose type and the subprogram call path, then resolves the
     * master folder. The folder and mSpeedLimitOver must be ready before initView, which reads
     * both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is whichever one App.chooseFragmentBundle returns for this fragment and saved
        // state. Each key is read only if present, so missing keys leave the field defaults.
        final Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
        if (bundle != null) {
            if (bundle.containsKey(ARG_HAND_SOL_NO)) {
                mHandSolNo = bundle.getInt(ARG_HAND_SOL_NO);
            }
            if (bundle.containsKey(ARG_OLD_POSE_TYPE)) {
                mOldPoseType = bundle.getInt(ARG_OLD_POSE_TYPE);
            }
            if (bundle.containsKey("FragmentPath")) {
                mSubprogramCallPath.DeSerialize(bundle.getString("FragmentPath"));
                // The path is resolved twice: once for the type test and once for the cast.
                if (App.getBatches().getRoot().getByPath(mSubprogramCallPath, itemType()) instanceof BatchItemInfo_SubProgramCall) {
                    mSubProgramCall = (BatchItemInfo_SubProgramCall) App.getBatches().getRoot().getByPath(mSubprogramCallPath, itemType());
                }
            }
        }

        // Casting the item's grandparent throws ClassCastException if it is not a
        // BatchFolderLevel1.
        mMasterFolder = (BatchFolderLevel1) getmCurrentItem().getParent().getParent();
        // Only the value 1 turns the limit-over mode on. Any other value leaves the normal 100
        // percent maxima.
        mSpeedLimitOver = (mMasterFolder.speedLimitRelease == 1)
                ? true : false;

    }

    /**
     * Saves only the two fragment-level values. The item data is handled by the base class.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_HAND_SOL_NO, mHandSolNo);
        outState.putInt(ARG_OLD_POSE_TYPE, mOldPoseType);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_move;
    }

    /**
     * Binds the widgets, wires the listeners, fills the spinners and point view maps, and then
     * sets the initial enable, visibility and conveyor state.
     */
    @Override
    protected void initView(View view) {
        mHandOperationButton = (Button) view
                .findViewById(R.id.settingMovePoint_ChangeHandState);
        mHandSolNoSpinner = (Spinner) view
                .findViewById(R.id.hand_sol_no_spinner);
        mConveyorValueView = view.findViewById(R.id.conveyor_value_view);
        mConveyorValueText = (TextView) view.findViewById(R.id.conveyor_value_text);
        mGetPointButton = (Button) view
                .findViewById(R.id.settingMovePoint_GetPointFromRobotButton);
        mSetPointButton = (Button) view
                .findViewById(R.id.settingMovePoint_SetPointToRobotButton);
        mStopSetPointButton = (Button) view
                .findViewById(R.id.settingMovePoint_StopSetPointButton);

        mVisionDisableView = view.findViewById(R.id.correction_invalid_view);
        mVisionId1NumberEdit = (ExValueEditText) view
                .findViewById(R.id.settingMovePoint_VisionId1Num);
        mVisionId2NumberEdit = (ExValueEditText) view
                .findViewById(R.id.settingMovePoint_VisionId2Num);
        mVisionId3NumberEdit = (ExValueEditText) view
                .findViewById(R.id.settingMovePoint_VisionId3Num);
        mVisionId3NumberEditCaption = (TextView) view.findViewById(R.id.vision_caption3_id);

        mMoveMethodSpinner = (Spinner) view
                .findViewById(R.id.settingMovePoint_moveMethod);
        mWaitBeforeEdit = (EditText) view
                .findViewById(R.id.settingMovePoint_waitBefore);
        mWaitAfterEdit = (EditText) view
                .findViewById(R.id.settingMovePoint_waitAfter);
        mPointTypeText = (TextView) view
                .findViewById(R.id.settingMovePoint_caption);
        mPointTypeSpinner = (Spinner) view
                .findViewById(R.id.settingMovePoint_pointType);
        mAbsCheckBox = (CheckBox) view
                .findViewById(R.id.settingMovePoint_absolute_check);
        mUnitTypeGroup = (RadioGroup) view
                .findViewById(R.id.unit_type_group);
        mMoveSpeedPercent = (RadioButton) view
                .findViewById(R.id.unit_type_percent_button);
        mMoveSpeedMmPerSec = (RadioButton) view
                .findViewById(R.id.unit_type_mm_per_second_button);
        mAccuracyEdit = (EditText) view
                .findViewById(R.id.settingMovePoint_accuracy_edit);
        mPoseCaptionText = (TextView) view.findViewById(R.id.move_pose_caption_text);
        mVisionId1StatusView = (ImageView) view.findViewById(R.id.vision_id1_status);
        mVisionId2StatusView = (ImageView) view.findViewById(R.id.vision_id2_status);
        mVisionId3StatusView = (ImageView) view.findViewById(R.id.vision_id3_status);

        mAxisMoveTypeGroup = (RadioGroup) view.findViewById(R.id.axis_move_type_group);
        mMoveTypeBase = (RadioButton) view.findViewById(R.id.axis_move_type_base_button);
        mMoveTypeAll = (RadioButton) view.findViewById(R.id.axis_move_type_all_button);
        mMoveTypeExt = (RadioButton) view.findViewById(R.id.axis_move_type_ext_button);

        mVisionId1View = view.findViewById(R.id.vision_id1_view);
        mVisionId2View = view.findViewById(R.id.vision_id2_view);
        mVisionId3View = view.findViewById(R.id.vision_id3_view);

        // On each change of vision id 3: stores the parsed number, recomputes mKeyenceIdEnable,
        // looks up the master measure with the same text, updates the icon, and then refreshes the
        // pose enables, the vision-disabled view and the axis move buttons. Example: in Keyence
        // mode, typing "5" sets mKeyenceIdEnable, which disables the point type spinner and the
        // point fields.
        mVisionId3NumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String targetName = mVisionId3NumberEdit.getText().toString();
                getmTempItem().visionId3Number = StringHelper.intOf(targetName);
                // Outside Keyence mode this is always false, whatever the text.
                mKeyenceIdEnable = mKeyenceVisionEnable && !targetName.equals(KEYENCE_VISION_ZERO);
                // The lookup uses the raw text, not the parsed int. The cast needs the component
                // found under MASTER_MEASURES to be a BatchItemInfo_MasterMeasure or null, and
                // null gives MASTER_NONE.
                BatchItemInfo_MasterMeasure measure = (BatchItemInfo_MasterMeasure) mMasterFolder.getByName(targetName, App.CompType.MASTER_MEASURES);
                mNotGripStatus = getMeasureStatus(measure);
                mVisionId3StatusView.setImageResource(mNotGripStatus.getResouceId());

                setPoseCaptionText();
                updatePoseState(getmTempItem().nRobotArmNo, getmTempItem().pointType, App.getCommManager().getExtAxis(), getmTempItem().axisMoveSpec);
                // The same test as in the other watchers, written with the condition negated:
                // shown when correction is enabled, invisible otherwise.
                mVisionDisableView.setVisibility(!getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.INVISIBLE : View.VISIBLE);
                setAxisMoveTypeEnable(App.getCommManager().getExtAxis().isExtAxis(getmTempItem().nRobotArmNo), mKeyenceIdEnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // On each change of vision id 2: stores the number and shows the grip status of the
        // matching measure master. Unlike id 3, it does not touch mKeyenceIdEnable.
        mVisionId2NumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String targetName = mVisionId2NumberEdit.getText().toString();
                getmTempItem().visionId2Number = StringHelper.intOf(targetName);
                BatchItemInfo_MasterMeasure measure = (BatchItemInfo_MasterMeasure) mMasterFolder.getByName(targetName, App.CompType.MASTER_MEASURES);
                mGripStatus = getMeasureStatus(measure);
                mVisionId2StatusView.setImageResource(mGripStatus.getResouceId());
                setPoseCaptionText();
                mVisionDisableView.setVisibility(getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // On each change of vision id 1: stores the number and looks up a pedestal master instead
        // of a measure. Its status drives the id 1 icon and the vision-disabled view.
        mVisionId1NumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String targetName = mVisionId1NumberEdit.getText().toString();
                getmTempItem().visionId1Number = StringHelper.intOf(targetName);
                BatchItemInfo_MasterPedestal pallet = (BatchItemInfo_MasterPedestal) mMasterFolder.getByName(targetName, App.CompType.MASTER_PEDESTALS);
                mPalletStasus = getkPalletStatus(pallet);
                mVisionId1StatusView.setImageResource(mPalletStasus.getResouceId());

                mVisionDisableView.setVisibility(getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only the unit is set here. The range comes from setMoveSpeedValue when updateToView
        // runs.
        mProgressWrapper.attach(view, R.id.settingMovePoint_moveSpeedSeekBar,
                R.id.settingMovePoint_moveSpeedText, R.id.moving_speed_unit);
        mProgressWrapper.setCaption(R.string.batch_setting_move_speed);
        mProgressWrapper.setUnit(getmTempItem().isMoveSpeedUnitPercent()
                ? R.string.unit_percent : R.string.unit_mm_second);

        mAccelerationBar.attach(view, R.id.settingMovePoint_acceleration_seekbar,
                R.id.settingMovePoint_acceleration_text);
        mAccelerationBar.setCaption(R.string.move_acceleration);
        mAccelerationBar.setUnit(R.string.unit_percent);
        // The maximum depends on the folder's limit-release flag: the App limit-over value, or 100
        // percent.
        if (mSpeedLimitOver) {
            mAccelerationBar.setMaxScale(App.getAccelSpeedMaxLimitOver());
        } else {
            mAccelerationBar.setMaxScale(100);
        }
        mAccelerationBar.setOnProgressChangedListener(new ProgressWrapper.OnProgressChangedListener() {

            @Override
            public void onProgressStart(int value) {
            }

            @Override
            public void onProgressChanged(int value) {
                // Clamps the displayed value to at least 1, so dragging the bar to 0 leaves it at
                // 1.
                mAccelerationBar.setValue(Math.max(value, 1));
            }
        });

        // The deceleration bar follows the same pattern as acceleration, with its own limit-over
        // maximum.
        mDecelerationBar.attach(view, R.id.settingMovePoint_deceleration_seekbar,
                R.id.settingMovePoint_deceleration_text);
        mDecelerationBar.setCaption(R.string.move_deceleration);
        mDecelerationBar.setUnit(R.string.unit_percent);
        if (mSpeedLimitOver) {
            mDecelerationBar.setMaxScale(App.getdecelSpeedMaxLimitOver());
        } else {
            mDecelerationBar.setMaxScale(100);
        }
        mDecelerationBar.setOnProgressChangedListener(new ProgressWrapper.OnProgressChangedListener() {

            @Override
            public void onProgressStart(int value) {
            }

            @Override
            public void onProgressChanged(int value) {
                // Keeps deceleration at 1 or more, the same as acceleration.
                mDecelerationBar.setValue(Math.max(value, 1));
            }
        });

        // All four buttons share this fragment's onClick, which dispatches on the view id after
        // the base class has handled the click.
        mHandOperationButton.setOnClickListener(this);
        mGetPointButton.setOnClickListener(this);
        mSetPointButton.setOnClickListener(this);
        mStopSetPointButton.setOnClickListener(this);
        // Both radio groups share onCheckedChanged, which tells them apart by the checked button
        // id.
        mAxisMoveTypeGroup.setOnCheckedChangeListener(this);

        // Checked before the listener is attached at the line below, so the initial state does not
        // start a unit conversion.
        mMoveSpeedPercent.setChecked(getmTempItem().isMoveSpeedUnitPercent());
        mMoveSpeedMmPerSec.setChecked(!getmTempItem().isMoveSpeedUnitPercent());
        mUnitTypeGroup.setOnCheckedChangeListener(this);

        mMoveMethodSpinner.setAdapter(App.MoveType
                .createArrayAdapter(getActivity()));
        mMoveMethodSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Spinner entries are IntStringPair, and the int is the move type value
                        // stored in the item.
                        int moveType = ((IntStringPair) parent
                                .getItemAtPosition(position)).getInt();
                        int oldType = getmTempItem().moveType;
                        // Reselecting the current value does nothing. This covers the setSelection
                        // calls made in updateToView and in the dialog cancel paths.
                        if (moveType != oldType) {
                            getmTempItem().moveType = moveType;
                            // Move type 1 opens a confirmation that forces percent units and locks
                            // mm/s. Any other type re-enables the mm/s button at once.
                            if (moveType == 1) {
                                changeMoveTypeJointWithAlert(oldType);
                            } else {
                                mMoveSpeedMmPerSec.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        mPointTypeSpinner.setAdapter(App.PointType
                .createArrayAdapter(getActivity(), true));
        mPointTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        int pointType = ((IntStringPair) parent
                                .getItemAtPosition(position)).getInt();
                        int oldType = getmTempItem().pointType;
                        if (pointType != oldType) {
                            // Remembers the previous type so that a later out-of-range cancel can
                            // return to it.
                            mOldPoseType = oldType;
                            getmTempItem().pointType = pointType;
                            // Online, the confirmation reads the robot's current position in the
                            // new point type. Offline, it clears the point fields to 0.0.
                            if (App.getCommManager().isCommunicationGood()) {
                                changePointTypeOnlineWithAlert(oldType);
                            } else {
                                changePointTypeOfflineWithAlert(oldType);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        mHandSolNoSpinner.setAdapter(CommConstants.HandSolNo
                .createArrayAdapter(getActivity()));

        // Clearing keeps the maps from holding views of an earlier layout when initView runs
        // again.
        mCurPointEditViews.clear();
        for (int id : nCurPointTextIds) {
            EditText editView = (EditText) view.findViewById(id);
            mCurPointEditViews.put(id, editView);
        }
        mCurPointCaptions.clear();
        for (int id : nCurPointCaptionIds) {
            TextView textView = (TextView) view.findViewById(id);
            mCurPointCaptions.put(id, textView);
        }
        mCurPointUnits.clear();
        for (int id : nCurPointUnitIds) {
            TextView textView = (TextView) view.findViewById(id);
            mCurPointUnits.put(id, textView);
        }

        updatePoseState(getmTempItem().nRobotArmNo, getmTempItem().pointType, App.getCommManager().getExtAxis(), getmTempItem().axisMoveSpec);
        setAxisMoveTypeEnable(App.getCommManager().getExtAxis().isExtAxis(getmTempItem().nRobotArmNo), mKeyenceIdEnable);

        // Uses the last known panel and mode status when connected. Otherwise the four robot
        // buttons are disabled.
        if (App.getCommManager().isCommunicationGood()) {
            updateControlViewStatus(App.getRobotPanelStatus(),
                    App.getRobotModeStatus());
        } else {
            setDisabledButtons();
        }

        // When the step lies in a conveyor sync section, shows the conveyor value of the named
        // sync start item in the same parent. A name that matches no BatchItemInfo_ConvSyncStart
        // leaves the text unchanged.
        ConvSyncInfo convSyncInfo = getmCurrentItem().getConvSyncInfo();
        if (convSyncInfo.syncStatus == ConvSyncInfo.ConvSyncState.SYNC_WAY) {
            mConveyorValueView.setVisibility(View.VISIBLE);
            BatchComponent syncItem = getmCurrentItem().getParent().getByName(convSyncInfo.syncName, App.CompType.ITEMS);
            if (syncItem instanceof BatchItemInfo_ConvSyncStart) {
                mConveyorValueText.setText(String.valueOf(((BatchItemInfo_ConvSyncStart) syncItem).conveyorValue));
            }
        } else {
            mConveyorValueView.setVisibility(View.GONE);
        }

        // A vision maker value of 2 selects Keyence mode: id 3 gets a different caption and the id
        // 2 row is hidden.
        mKeyenceVisionEnable = (App.getCommManager().getVisionMaker() == 2);
        mVisionId3NumberEditCaption.setText(getString(mKeyenceVisionEnable ? R.string.description_number : R.string.grip_calibration_id));
        mVisionId2View.setVisibility(mKeyenceVisionEnable ? View.GONE : View.VISIBLE);
        mVisionDisableView.setVisibility(!getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onArmNoChanged(int armNo) {
        updatePoseState(armNo, getmTempItem().pointType, App.getCommManager().getExtAxis(), getmTempItem().axisMoveSpec);
        setAxisMoveTypeEnable(App.getCommManager().getExtAxis().isExtAxis(getmTempItem().nRobotArmNo), mKeyenceIdEnable);
    }

    @Override
    protected void updateToView(BatchItemInfo_Move tempItem) {
        mVisionId1NumberEdit.setText(String.valueOf(tempItem.visionId1Number));
        mVisionId2NumberEdit.setText(String.valueOf(tempItem.visionId2Number));
        mVisionId3NumberEdit.setText(String.valueOf(tempItem.visionId3Number));
        // The move type value is used directly as the spinner position here.
        mMoveMethodSpinner.setSelection(tempItem.moveType);
        // mm/s is unavailable while move type is 1, the same rule the move method listener
        // applies.
        mMoveSpeedMmPerSec.setEnabled(tempItem.moveType != 1);
        mWaitBeforeEdit.setText(String.valueOf(tempItem.beforeWait));
        mWaitAfterEdit.setText(String.valueOf(tempItem.afterWait));
        mAbsCheckBox.setChecked(tempItem.isMoveSpeedAbsolute());

        // Sets the range for the current unit before the value, so the value is not limited by the
        // previous unit's range.
        setMoveSpeedValue(tempItem.moveSpeedPercent, tempItem.isMoveSpeedUnitPercent(), mSpeedLimitOver);

        mAccelerationBar.setValue(tempItem.accelValue);
        mDecelerationBar.setValue(tempItem.decelValue);
        mAccuracyEdit.setText(String.valueOf(tempItem.accuracyValue));

        // Point type values are turned into spinner positions through App.PointType. The listener
        // ignores the result because the type is unchanged.
        mPointTypeSpinner.setSelection(App.PointType.getPosition(
                tempItem.pointType, true));

        // Maps axisMoveSpec 0, 1 and 2 to a radio button id. Checking it calls onCheckedChanged,
        // which writes the same spec back and refreshes the pose state.
        mAxisMoveTypeGroup.check(mAxisMoveTypeIds.get(tempItem.axisMoveSpec));

        // Selects the spinner entry whose int equals the fragment's mHandSolNo.
        mHandSolNoSpinner
                .setSelection(((IntStringPairArrayAdapter) mHandSolNoSpinner
                        .getAdapter()).getPosition(mHandSolNo));

        updatePoseState(getmTempItem().nRobotArmNo, getmTempItem().pointType, App.getCommManager().getExtAxis(), getmTempItem().axisMoveSpec);

        // Copies each point value into the row with the same index, JT7 and JT8 included, whether
        // or not they are visible.
        for (int i = 0; i < nCurPointTextIds.length; i++) {
            int resId = nCurPointTextIds[i];
            EditText editText = mCurPointEditViews.get(resId);
            String strValue = String.valueOf(tempItem.point.getPointValue(i));
            editText.setText(strValue);
        }
    }

    @Override
    protected void protectEditInSubprogram() {
        mConveyorValueView.setEnabled(false);
        mSetPointButton.setEnabled(false);
        mVisionId1NumberEdit.setEnabled(false);
        mVisionId2NumberEdit.setEnabled(false);
        mVisionId3NumberEdit.setEnabled(false);
        mMoveMethodSpinner.setEnabled(false);
        mWaitBeforeEdit.setEnabled(false);
        mWaitAfterEdit.setEnabled(false);
        mPointTypeSpinner.setEnabled(false);
        mAbsCheckBox.setEnabled(false);
        mProgressWrapper.setEnabled(false);
        mUnitTypeGroup.setEnabled(false);
        mMoveSpeedPercent.setEnabled(false);
        mMoveSpeedMmPerSec.setEnabled(false);
        mAccelerationBar.setEnabled(false);
        mDecelerationBar.setEnabled(false);
        mAccuracyEdit.setEnabled(false);
        mAxisMoveTypeGroup.setEnabled(false);
        mMoveTypeBase.setEnabled(false);
        mMoveTypeAll.setEnabled(false);
        mMoveTypeExt.setEnabled(false);

        for (int i = 0; i < nCurPointTextIds.length; i++) {
            int resId = nCurPointTextIds[i];
            EditText editText = mCurPointEditViews.get(resId);
            editText.setEnabled(false);
        }
    }

    @Override
    protected void updateFromView(BatchItemInfo_Move tempItem) {
        tempItem.visionId1Number = StringHelper.intOf(mVisionId1NumberEdit
                .getText().toString());
        tempItem.visionId2Number = StringHelper.intOf(mVisionId2NumberEdit
                .getText().toString());
        tempItem.visionId3Number = StringHelper.intOf(mVisionId3NumberEdit
                .getText().toString());
        tempItem.moveSpeedPercent = mProgressWrapper.getValue();
        tempItem.moveType = ((IntStringPair) mMoveMethodSpinner
                .getSelectedItem()).getInt();
        tempItem.beforeWait = StringHelper.intOf(mWaitBeforeEdit.getText()
                .toString());
        tempItem.afterWait = StringHelper.intOf(mWaitAfterEdit.getText()
                .toString());
        // Stores the combined abs and unit code, keeping the current unit. For example, checked
        // with percent gives 1, and unchecked with mm/s gives 2.
        tempItem.absEnable = getMoveSpeedUnit(mAbsCheckBox.isChecked(), tempItem.isMoveSpeedUnitPercent());
        tempItem.accelValue = mAccelerationBar.getValue();
        tempItem.decelValue = mDecelerationBar.getValue();
        tempItem.accuracyValue = StringHelper.floatOf(mAccuracyEdit.getText()
                .toString());
        tempItem.pointType = ((IntStringPair) mPointTypeSpinner
                .getSelectedItem()).getInt();

        // Hand sol no stays in the fragment, not in the item.
        mHandSolNo = ((IntStringPair) mHandSolNoSpinner.getSelectedItem()).getInt();

        for (int i = 0; i < nCurPointTextIds.length; i++) {
            int resId = nCurPointTextIds[i];
            EditText editText = mCurPointEditViews.get(resId);
            float value = StringHelper.floatOf(editText.getText().toString());
            tempItem.point.setPointValue(i, value);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.settingMovePoint_ChangeHandState:
                if (!App.getCommManager().isCommunicationGood()) {
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.hand_open_close,
                            getString(R.string.msg_alert_please_connect_robot));
                } else {
                    // Only the hand status is read here. onCompleteWriteCmd builds the toggle
                    // command from the reply.
                    ExecGetHandStatusCmd cmd = new ExecGetHandStatusCmd();
                    cmd.nRobotNo = getmTempItem().nRobotArmNo;
                    cmd.handSolNo = mHandSolNo;
                    App.getCommManager().pushWriteRequest(cmd);
                }
                break;
            case R.id.settingMovePoint_GetPointFromRobotButton:
                if (!App.getCommManager().isCommunicationGood()) {
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.get_current_position,
                            getString(R.string.msg_alert_please_connect_robot));
                } else {
                    // The point type is saved before reading, so declining an out-of-range result
                    // can restore it.
                    mOldPoseType = getmTempItem().getPointType();
                    getPointWithAlert();
                }
                break;

            case R.id.settingMovePoint_SetPointToRobotButton:
                // Conveyor number 0 hides the conveyor sync part of the set point dialog.
                setPointToRobotWithAlert(0);
                break;

            case R.id.settingMovePoint_StopSetPointButton:
                if (!App.getCommManager().isCommunicationGood()) {
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.batch_setting_stop_point,
                            getString(R.string.msg_alert_please_connect_robot));
                } else {
                    ExecCancelCmd cmd = new ExecCancelCmd();
                    App.getCommManager().pushWriteRequest(cmd);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String canSetData(final BatchItemInfo_Move tempItem) {
        return canSetData(new Validatable.WithMessage() {
                              @Override
                              public boolean valid() {
                                  // As a side effect, this check also updates the vision-disabled
                                  // view. It fails whenever isVisionCorrectionEnabled returns
                                  // true.
                                  boolean bool = getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable);
                                  mVisionDisableView.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
                                  return !bool;
                              }

                              @Override
                              public String message() {
                                  return getString(R.string.msg_alert_vision_correction_disable);
                              }
                          },
                mVisionId1NumberEdit,
                mVisionId2NumberEdit,
                mVisionId3NumberEdit,

                (ExValueEditText) mCurPointEditViews.get(nCurPointTextIds[2]),

                new Validatable.WithMessage() {
                    @Override
                    public boolean valid() {
                        // Fails when the temp item reports that its take and put ids are the same
                        // in the current vision mode.
                        boolean bool = getmTempItem().isSameTakeIdAndPutId(mKeyenceVisionEnable);
                        return !bool;
                    }

                    @Override
                    public String message() {
                        return getString(R.string.msg_alert_vision_takeid_putid_same_error);
                    }
                },
                new Validatable.WithMessage() {
                    @Override
                    public boolean valid() {
                        boolean bool = getmTempItem().isCorrectTakeAndPutIdWhenUseEquipmentId(mKeyenceVisionEnable);
                        return !bool;
                    }

                    @Override
                    public String message() {
                        // The message depends on the vision mode. The check itself is the same
                        // call with the Keyence flag.
                        return mKeyenceVisionEnable ? getString(R.string.msg_alert_vision_keyence_workid_using_equipmentid_error) : getString(R.string.msg_alert_vision_takeid_putid_using_equipmentid_error);
                    }
                }
        );
    }

    @Override
    public void settingdCompleteWithAleart(final boolean back) {
        BatchItemInfo_Pointable.Util.settingCompleteWithAlert(getmCurrentItem(), getmTempItem(), getmCurrentItem().getParent(), getFragmentManager(), new BatchItemInfo_Pointable.Util.Callback() {
            @Override
            public void doIt() {
                _sThis().apllySetting(back);
            }
        });
    }

    @Override
    public void apllySetting(final boolean backPage) {
        // When the moving-axis option flag is set, the point is converted for the axis move spec
        // and the widgets are refreshed before the base class saves.
        if (BatchItemInfo_Pointable.Util.CHANGED_MOVING_AXIS_OPTION) {
            getmTempItem().point.convertingByAxisMoveType(getmTempItem().axisMoveSpec);
            updateToView();
        }
        super.apllySetting(backPage);
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getCommManager().addCmdListener(this);
        App.getCommManager().registCycleRead(
                App.CommandParameter.getRobotStatusCmd_Common, this);
    }

    @Override
    public void onStop() {
        App.getCommManager().unregistCycleRead(
                App.CommandParameter.getRobotStatusCmd_Common, this);
        App.getCommManager().removeCmdListener(this);
        super.onStop();
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
    }

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
        if (!status) {
            closeProgressDialog();
        }
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        App.getCommManager().getCycleReadCache(
                App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
        if (robotStateCommon.isSucceeded()) {
            updateControlViewStatus(robotStateCommon.controlPanelStatus,
                    robotStateCommon.robotMode);
        } else {
            setDisabledButtons();
        }
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        boolean handled = true;
        if (cmd instanceof ExecGetCurrentPointCmd) {
            if (cmd.isSucceeded()) {
                final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd) cmd;

                // A non-zero outOfRange lists the over-range axes. OK fills the fields anyway.
                // Cancel drops the reading and restores the earlier point type.
                if (curPointCmd.outOfRange != 0) {
                    String msg = getString(R.string.msg_alert_confirm_get_out_of_range_position, CommConstants.CurrentPosition.getAxisOverRangeMsg(getActivity(), curPointCmd.outOfRange));

                    AlertHelper.showMessageBox(getFragmentManager(), R.string.current_position_out_of_range, msg, true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                        @Override
                        public boolean onClick(AlertHelperDialogData data) {
                            _sThis().setCurrentPointEditViews(curPointCmd);
                            return true;
                        }
                    }, new AlertHelperDialogData.AlertHelperOnClickListener() {
                        @Override
                        public boolean onClick(AlertHelperDialogData data) {
                            // The item type is set before the spinner moves, so the spinner
                            // listener sees no change and no new dialog opens.
                            _sThis().getmTempItem().pointType = mOldPoseType;
                            _sThis().mPointTypeSpinner.setSelection(App.PointType.getPosition(mOldPoseType, true));

                            _sThis().updatePoseState(_sThis().getmTempItem().nRobotArmNo, _sThis().getmTempItem().pointType,
                                    App.getCommManager().getExtAxis(), _sThis().getmTempItem().axisMoveSpec);
                            return true;
                        }
                    });

                } else {
                    setCurrentPointEditViews(curPointCmd);
                }

            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.get_current_position,
                        getString(R.string.msg_alert_failed_to_get_current_positon));
            }
        } else if (cmd instanceof ExecSetCurrentPointCmd) {
            if (cmd.isSucceeded()) {
                // Toast text uses the application context, so getActivity must not be null when
                // the result arrives.
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_set_current_point,
                        Toast.LENGTH_SHORT).show();
            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.batch_setting_set_point,
                        getString(R.string.msg_alert_failed_to_set_current_point));
            }
        } else if (cmd instanceof ExecCancelCmd) {
            if (cmd.isSucceeded()) {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_stop_move,
                        Toast.LENGTH_SHORT).show();
            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.batch_setting_stop_point,
                        getString(R.string.msg_alert_failed_to_stop_move));
            }
        } else if (cmd instanceof ExecGetHandStatusCmd) {
            // Builds the toggle command from the read reply: arm 1 uses the lower hand status and
            // arm 2 the upper. A status of 1 sends 0, and anything else sends 1. Example:
            // lowerHandStatus 1 on arm 1 sends handStatus 0. For other arm numbers handStatus
            // keeps its default.
            if (cmd.isSucceeded()) {
                ExecGetHandStatusCmd getHandCmd = (ExecGetHandStatusCmd) cmd;
                ExecSetHandStatusCmd setHandCmd = new ExecSetHandStatusCmd();
                setHandCmd.nRobotNo = getHandCmd.nRobotNo;
                setHandCmd.handSolNo = getHandCmd.handSolNo;
                // toggle the current hand state of the addressed arm
                switch (getHandCmd.nRobotNo) {
                    case 1:
                        setHandCmd.handStatus = (getHandCmd.lowerHandStatus == 1) ? 0
                                : 1;
                        break;
                    case 2:
                        setHandCmd.handStatus = (getHandCmd.upperHandStatus == 1) ? 0
                                : 1;
                        break;
                }
                App.getCommManager().pushWriteRequest(setHandCmd);
            } else {
                Toast.makeText(
                        getActivity().getApplicationContext(),
                        R.string.msg_alert_failed_to_set_hand_status,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (cmd instanceof ExecSetHandStatusCmd) {
            if (cmd.isSucceeded()) {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_set_hand_status,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(
                        getActivity().getApplicationContext(),
                        R.string.msg_alert_failed_to_set_hand_status,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (cmd.getTransactionId() == 10040) {
            if (cmd instanceof TransactionEndCmd) {
                closeProgressDialog();
                if (((TransactionEndCmd) cmd).backPage) {
                    App.BackPageStack(this.getActivity());
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Copies the current point read from the robot into the six fields. Values for JT7 and JT8
     * become 0 when that external axis slot has type 0 for the robot in the reply, so unused axes
     * are never filled from the read.
     */
    private void setCurrentPointEditViews(ExecGetCurrentPointCmd curPointCmd) {
        ExtAxisTypes extAxis = App.getCommManager().getExtAxis();
        for (int i = 0; i < nCurPointTextIds.length; i++) {
            int resId = nCurPointTextIds[i];
            EditText editText = mCurPointEditViews.get(resId);
            // Index i of the reply point matches index i of nCurPointTextIds, the same mapping
            // that updateToView and updateFromView use.
            float value = curPointCmd.curPoint.getPointValue(i);

            if ((resId == R.id.settingMovePoint_pointJT7 && extAxis.getExtAxisType(curPointCmd.nRobotNo, 1) == 0) ||
                    (resId == R.id.settingMovePoint_pointJT8 && extAxis.getExtAxisType(curPointCmd.nRobotNo, 2) == 0)) {
                value = 0f;
            }

            editText.setText(String.valueOf(value));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.axis_move_type_base_button:
            case R.id.axis_move_type_all_button:
            case R.id.axis_move_type_ext_button:
                getmTempItem().axisMoveSpec = changeResId2AxisMoveType(checkedId);
                updatePoseState(getmTempItem().nRobotArmNo, getmTempItem().pointType, App.getCommManager().getExtAxis(), getmTempItem().axisMoveSpec);
                break;
            case R.id.unit_type_percent_button:
            case R.id.unit_type_mm_per_second_button:
                // Unit conversion: mm/s to percent divides by the gain, and percent to mm/s
                // multiplies by it, with a gain of 15 for type D controllers and 20 otherwise.
                // Example with gain 20: 50% becomes 1000 mm/s before clamping, and 30 mm/s becomes
                // 30/20 = 1% by integer division, then rises to the percent minimum if that is
                // higher.
                boolean bool = (checkedId == R.id.unit_type_percent_button) ? true : false;
                if (bool != getmTempItem().isMoveSpeedUnitPercent()) {
                    getmTempItem().absEnable = getMoveSpeedUnit(mAbsCheckBox.isChecked(), bool);

                    // convert the current speed value between % and mm/s
                    int value = mProgressWrapper.getValue();
                    // The gain is chosen from App.isControllerTypeOfTypeD at each switch, so both
                    // directions use the same factor.
                    int gain = App.isControllerTypeOfTypeD() ? 15 : 20;
                    if (bool) {
                        value = Math.max(value/gain, App.getMoveSpeedMin(bool));
                    } else {
                        value = Math.max(value*gain, App.getMoveSpeedMin(bool));
                        // Only mm/s values are capped at the normal maximum here, even in
                        // limit-over mode, where the message below shows that limit.
                        value = Math.min(value, App.getMoveSpeedMax(bool));
                        if (mSpeedLimitOver){
                            String msg = String.format(getString(R.string.msg_alert_mm_sec_upper_limit), App.getMoveSpeedMax(bool));
                            AlertHelper.showMessageBox(getFragmentManager(),
                                    R.string.batch_setting_move_speed, msg);
                        }
                    }
                    // setMoveSpeedValue checks the button that is already checked, and RadioGroup
                    // does not fire again for the current id, so this does not recurse.
                    setMoveSpeedValue(value, bool, mSpeedLimitOver);
                }
                break;
        }
    }

    /**
     * Confirms a switch to move type 1. OK reads the widgets, forces percent units, which runs the
     * percent conversion if mm/s was set, and locks mm/s. Cancel restores the old type in the item
     * and the spinner.
     */
    private void changeMoveTypeJointWithAlert(final int oldType) {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.move_type_change;
        data.message = getString(R.string.msg_alert_change_move_type);
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                _sThis().updateFromView();
                _sThis().mUnitTypeGroup.check(R.id.unit_type_percent_button);
                _sThis().mMoveSpeedMmPerSec.setEnabled(false);

                return true;
            }
        };
        data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                _sThis().getmTempItem().moveType = oldType;
                // Cancel finds the spinner position through App.MoveType.getPosition, and
                // restoring the item first keeps the listener from reopening this dialog.
                _sThis().mMoveMethodSpinner.setSelection(App.MoveType.getPosition(oldType));
                _sThis().mMoveSpeedMmPerSec.setEnabled(true);
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * Confirms a point type change while connected. OK saves the widgets, relabels the rows for
     * the new type and reads the current position in that type. Cancel puts back the old type and
     * labels.
     */
    private void changePointTypeOnlineWithAlert(final int oldType) {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.batch_setting_point_type_change;
        data.message = getString(R.string.msg_alert_confirm_get_current_position);
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                _sThis().updateFromView();
                _sThis().updatePoseState(_sThis().getmTempItem().nRobotArmNo, _sThis().getmTempItem().pointType,
                        App.getCommManager().getExtAxis(), _sThis().getmTempItem().axisMoveSpec);
                _sThis().sendGetCurrentPoint();
                _sThis().mVisionDisableView.setVisibility(_sThis().getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.VISIBLE : View.INVISIBLE);

                return true;
            }
        };
        data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                _sThis().getmTempItem().pointType = oldType;
                _sThis().mPointTypeSpinner.setSelection(App.PointType.getPosition(oldType, true));
                _sThis().updatePoseState(_sThis().getmTempItem().nRobotArmNo,
                        _sThis().getmTempItem().pointType, App.getCommManager().getExtAxis(), _sThis().getmTempItem().axisMoveSpec);
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * Confirms a point type change while offline. OK relabels the rows and sets all six point
     * fields to "0.0", since the old values do not carry over to the new type. Cancel restores the
     * old type.
     */
    private void changePointTypeOfflineWithAlert(final int oldType) {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.batch_setting_point_type_change;
        data.message = getString(R.string.msg_alert_confirm_clear_current_position);
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                _sThis().updateFromView();
                _sThis().updatePoseState(_sThis().getmTempItem().nRobotArmNo, _sThis().getmTempItem().pointType,
                        App.getCommManager().getExtAxis(), _sThis().getmTempItem().axisMoveSpec);
                for (int i = 0; i < _sThis().nCurPointTextIds.length; i++) {
                    EditText editText = _sThis().mCurPointEditViews.get(_sThis().nCurPointTextIds[i]);
                    // Clears every field, including hidden JT7 and JT8, so updateFromView later
                    // stores 0 for all six.
                    editText.setText("0.0");
                }

                _sThis().mVisionDisableView.setVisibility(_sThis().getmTempItem().isVisionCorrectionEnabled(mKeyenceVisionEnable) ? View.VISIBLE : View.INVISIBLE);
                return true;
            }
        };
        data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                _sThis().getmTempItem().pointType = oldType;
                _sThis().mPointTypeSpinner.setSelection(App.PointType.getPosition(oldType, true));
                _sThis().updatePoseState(_sThis().getmTempItem().nRobotArmNo, _sThis().getmTempItem().pointType,
                        App.getCommManager().getExtAxis(), _sThis().getmTempItem().axisMoveSpec);
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * Asks before reading, because the reply overwrites the point fields through
     * onCompleteWriteCmd.
     */
    private void getPointWithAlert() {
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.get_current_position,
                getString(R.string.msg_alert_confirm_get_current_position),
                true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        _sThis().sendGetCurrentPoint();
                        return true;
                    }
                });
    }

    /**
     * Sends the temp item's point to the robot after a confirmation built from a custom layout.
     * The OK listener is assigned inside onCreateView, so it exists only once the dialog view has
     * been created.
     */
    private void setPointToRobotWithAlert(final int conveyorNo) {
        if (!App.getCommManager().isCommunicationGood()) {
            AlertHelper.showMessageBox(getFragmentManager(),
                    R.string.batch_setting_set_point,
                    getString(R.string.msg_alert_please_connect_robot));
        } else {
            AlertHelperDialogData data = new AlertHelperDialogData();
            data.caption = R.string.batch_setting_set_point;
            data.useCancelButotn = true;
            data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
                @Override
                public View onCreateView(Context context, AlertHelperDialogData dlgData) {
                    View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_set_curent_point, null);
                    View conveyorSyncView = layout.findViewById(R.id.conveyor_sync_view);
                    Switch s = (Switch) layout.findViewById(R.id.conveyor_sync_enable_switch);

                    conveyorSyncView.setVisibility( 0 == conveyorNo ? View.GONE : View.VISIBLE);
                    dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                        @Override
                        public boolean onClick(AlertHelperDialogData data) {

                            // Cooperative keep state sends the command with robot number 0. A
                            // subprogram call step's state, when present, decides instead of the
                            // move item's own state.
                            boolean isCoop = _sThis().getmCurrentItem().getItemState() == App.ItemState.COOPERATE_KEEP;
                            if(_sThis().mSubProgramCall != null){
                                isCoop = _sThis().mSubProgramCall.getItemState() == App.ItemState.COOPERATE_KEEP;
                            }
                            _sThis().sendSetCurrentPointCmd(_sThis().getmTempItem(), isCoop);
                            return true;
                        }
                    };
                    return layout;
                }
            };
            // The dialog is shown through the fragment manager of the instance from sThis, not
            // through this one directly.
            AlertHelper.showDialog(sThis().getFragmentManager(), data);
        }
    }

    /**
     * Asks the robot for its current point on the temp item's arm, in the temp item's point type.
     * The reply comes back through onCompleteWriteCmd.
     */
    private void sendGetCurrentPoint() {
        ExecGetCurrentPointCmd cmd = new ExecGetCurrentPointCmd();
        cmd.nRobotNo = getmTempItem().nRobotArmNo;
        cmd.pointType = getmTempItem().pointType;
        App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * Builds the set point command from the given item. The point is copied into the command
     * first, so the conversion below changes only the command's copy, not the item.
     */
    private void sendSetCurrentPointCmd(BatchItemInfo_Move moveItem, boolean isCoop) {
        ExecSetCurrentPointCmd cmd = new ExecSetCurrentPointCmd();
        cmd.nRobotNo = isCoop ? 0 : moveItem.nRobotArmNo;
        cmd.pointType = moveItem.pointType;
        cmd.moveType = moveItem.moveType;
        cmd.axisMoveSpec = moveItem.axisMoveSpec;
        cmd.curPoint.copyFrom(moveItem.point);
        if (BatchItemInfo_Pointable.Util.CHANGED_MOVING_AXIS_OPTION) {
            cmd.curPoint.convertingByAxisMoveType(cmd.axisMoveSpec);
        }
        // The base shift type is always 0 for this command.
        cmd.baseShiftType = 0;
        App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * Greys out all four robot buttons through AppHelper.setButtonVisual. Used when offline or
     * when a status read fails.
     */
    private void setDisabledButtons() {
        AppHelper.setButtonVisual(mHandOperationButton, false);
        AppHelper.setButtonVisual(mGetPointButton, false);
        AppHelper.setButtonVisual(mSetPointButton, false);
        AppHelper.setButtonVisual(mStopSetPointButton, false);
    }

    /**
     * Button state comes from ControlEnableForWorkManage for the panel and mode. In Keyence id
     * mode, stop, get and set are turned off. Get point is also off in a subprogram call step,
     * while the hand button depends on panel and mode alone.
     */
    private void updateControlViewStatus(int panel, int mode) {
        boolean isSubProgramStep = (stepType == App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP);
        AppHelper.setButtonVisual(mHandOperationButton,
                ControlEnableForWorkManage.getStatus(panel, mode,
                        mHandOperationButton.getId()));
        AppHelper.setButtonVisual(mStopSetPointButton,
                ControlEnableForWorkManage.getStatus(panel, mode,
                        mStopSetPointButton.getId()) && !mKeyenceIdEnable);
        boolean getPointButtonStatus = ControlEnableForWorkManage.getStatus(panel, mode,
                mGetPointButton.getId());
        boolean setPointButtonStatus = ControlEnableForWorkManage.getStatus(panel, mode,
                mSetPointButton.getId());
        AppHelper.setButtonVisual(mGetPointButton,
                getPointButtonStatus && !mKeyenceIdEnable && !isSubProgramStep);
        AppHelper.setButtonVisual(mSetPointButton,
                setPointButtonStatus && !mKeyenceIdEnable );
    }

    /**
     * No master gives MASTER_NONE. A grip type of 0 gives WORK_SET_ON, and any other value gives
     * WORK_GET_ON.
     */
    private MasterStatus getMeasureStatus(BatchItemInfo_MasterMeasure measure) {
        return measure == null ? MasterStatus.MASTER_NONE : measure.mGripType == 0 ? MasterStatus.WORK_SET_ON : MasterStatus.WORK_GET_ON;
    }

    /**
     * No pedestal gives MASTER_NONE. A set point type of 3 gives PALLET_OFF, and any other value
     * gives PALLET_ON.
     */
    private MasterStatus getkPalletStatus(BatchItemInfo_MasterPedestal pallet) {
        return pallet == null ? MasterStatus.MASTER_NONE : pallet.mSetPointType != 3 ? MasterStatus.PALLET_ON : MasterStatus.PALLET_OFF;
    }

    /**
     * Besides the caption, this locks the point type spinner and its label while Keyence id mode
     * is on.
     */
    private void setPoseCaptionText() {
        mPoseCaptionText.setText(R.string.batch_setting_points);
        mPointTypeSpinner.setEnabled(!mKeyenceIdEnable);
        mPointTypeText.setEnabled(!mKeyenceIdEnable);
    }

    /**
     * Refreshes the JT3 range, then relabels each of the six rows for the point type and sets
     * their unit, visibility and enable state. Base rows are disabled when axisMoveType is 2.
     * External rows are hidden when axisMoveType is 0 or the slot's axis type is 0. All rows are
     * disabled in Keyence id mode, and edits are disabled in a subprogram call step.
     */
    private void updatePoseState(int armNo, int pointType, ExtAxisTypes extAxis, int axisMoveType) {
        updateJt3Range(App.getCommManager().getRobotModelType(), pointType);

        boolean isSubProgramStep = (stepType == App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP);
        for (int i = 0; i < nCurPointCaptionIds.length; i++) {
            int resId = nCurPointCaptionIds[i];
            TextView caption = mCurPointCaptions.get(resId);
            EditText edit = mCurPointEditViews.get(nCurPointTextIds[i]);
            TextView unit = mCurPointUnits.get(nCurPointUnitIds[i]);

            caption.setText(App.PointType.getPointName(getActivity().getApplicationContext(), pointType, i));
            switch (resId) {
                case R.id.settingMovePoint_caption_pointJT1:
                case R.id.settingMovePoint_caption_pointJT2:
                case R.id.settingMovePoint_caption_pointJT3:
                case R.id.settingMovePoint_caption_pointJT4:
                    // base axes are off when only the external axes move
                    boolean baseViewEnable = (axisMoveType != 2);

                    unit.setText(App.PointType.getPointUnitName(getActivity().getApplicationContext(), App.getCommManager().getRobotModelType(), pointType, i));
                    caption.setEnabled(baseViewEnable && !mKeyenceIdEnable);
                    edit.setEnabled(baseViewEnable && !mKeyenceIdEnable && !isSubProgramStep);
                    unit.setEnabled(baseViewEnable && !mKeyenceIdEnable);
                    break;
                case R.id.settingMovePoint_caption_pointJT7:
                case R.id.settingMovePoint_caption_pointJT8:
                    // external axes are off when only the base axes move
                    boolean extViewEnable = (axisMoveType != 0);

                    // Arm 1 reads the lower arm's external axis types, and any other arm number
                    // reads the upper arm's. Example: arm 2 with upperArmExt2 = 0 hides the JT8
                    // row even when all axes move.
                    int extType = 0;
                    if (armNo == 1) {
                        extType = resId == R.id.settingMovePoint_caption_pointJT7 ? extAxis.lowerArmExt1 : extAxis.lowerArmExt2;
                    } else {
                        extType = resId == R.id.settingMovePoint_caption_pointJT7 ? extAxis.upperArmExt1 : extAxis.upperArmExt2;
                    }

                    unit.setText(ExtAxisTypes.getExtAxisUnitResourceId(extType));
                    // An axis type of 0 overrides the move type, so an unused slot stays hidden.
                    extViewEnable = (extType == 0) ? false : extViewEnable;

                    caption.setVisibility( extViewEnable ? View.VISIBLE : View.INVISIBLE);
                    edit.setVisibility( extViewEnable ? View.VISIBLE : View.INVISIBLE);
                    unit.setVisibility( extViewEnable ? View.VISIBLE : View.INVISIBLE);
                    caption.setEnabled(extViewEnable && !mKeyenceIdEnable);
                    edit.setEnabled(extViewEnable && !mKeyenceIdEnable && !isSubProgramStep);
                    unit.setEnabled(extViewEnable && !mKeyenceIdEnable);
                    break;
            }
        }
    }

    /**
     * The base button needs only non-Keyence mode and a non-subprogram step. The all-axis and
     * external-axis buttons also need an external axis on the arm.
     */
    private void setAxisMoveTypeEnable(boolean isExAxis, boolean isKeyenceVisionEnable) {
        boolean isSubProgramStep = (stepType == App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP);
        mMoveTypeBase.setEnabled(!isKeyenceVisionEnable && !isSubProgramStep);
        mMoveTypeAll.setEnabled(isExAxis && !isKeyenceVisionEnable && !isSubProgramStep);
        mMoveTypeExt.setEnabled(isExAxis && !isKeyenceVisionEnable && !isSubProgramStep);
    }


    /**
     * Sets the bar range for the unit and the value, then the unit label and radio button. The
     * third scale argument is the limit-over maximum in limit-over mode, and otherwise the normal
     * maximum again.
     */
    private void setMoveSpeedValue(int value, boolean isPercent, boolean isLimitOver) {
        if(isLimitOver){
            mProgressWrapper.setScale(App.getMoveSpeedMin(isPercent)
                    , App.getMoveSpeedMax(isPercent)
                    , App.getMoveSpeedMaxLimitOver(isPercent));
        }else{
            mProgressWrapper.setScale(App.getMoveSpeedMin(isPercent)
                    , App.getMoveSpeedMax(isPercent)
                    , App.getMoveSpeedMax(isPercent));
        }
        mProgressWrapper.setValue(value);

        mProgressWrapper.setUnit(isPercent ? R.string.unit_percent : R.string.unit_mm_second);
        mUnitTypeGroup.check(isPercent ? R.id.unit_type_percent_button : R.id.unit_type_mm_per_second_button);
    }

    /**
     * Encodes the abs flag and the unit into one code: relative percent 0, absolute percent 1,
     * relative mm/s 2, absolute mm/s 3.
     */
    private int getMoveSpeedUnit(boolean isAbsSpeed, boolean isPercent) {
        int speedUnit;
        if (isAbsSpeed) {
            speedUnit = isPercent ? 1 : 3;
        } else {
            speedUnit = isPercent ? 0 : 2;
        }
        return speedUnit;
    }

    /**
     * Inverse of mAxisMoveTypeIds: the all-axis button gives 1, the external-axis button 2, and
     * any other id, the base button included, gives 0.
     */
    private int changeResId2AxisMoveType(int checkedId) {
        int newAxisMoveType;
        switch (checkedId) {
            case R.id.axis_move_type_all_button:
                newAxisMoveType = 1;
                break;
            case R.id.axis_move_type_ext_button:
                newAxisMoveType = 2;
                break;
            default:
                newAxisMoveType = 0;
        }
        return newAxisMoveType;
    }

    /**
     * Built when the instance is constructed, so it is ready before updateToView checks a button
     * with it.
     */
    private SparseIntArray mAxisMoveTypeIds = new SparseIntArray(){
        {
            put(0, R.id.axis_move_type_base_button);
            put(1, R.id.axis_move_type_all_button);
            put(2, R.id.axis_move_type_ext_button);
        }
    };

    /**
     * Sets the JT3 field's accepted range for the robot model and point type. The limits are
     * passed as strings, maximum first, as App returns them.
     */
    private void updateJt3Range(int robotType, int pointType){
        ExValueEditText exJt3EditText = (ExValueEditText)mCurPointEditViews.get(nCurPointTextIds[2]);
        String max = App.getJt3MaxRange(robotType, pointType);
        String min = App.getJt3MinRange(robotType, pointType);
        exJt3EditText.setRange(max, min);
    }

    @Override
    protected List<WriteCmdBase> createOnlineEditCmds() {
        List<WriteCmdBase> cmds = new ArrayList<WriteCmdBase>();

        SendBatchMove cmd1 = new SendBatchMove(10040l);
        cmd1.setReconnectWhenPacketError();
        cmd1.setPublishCompleteEvent();
        // The level IDs are the parent's expansion index and the item's index within its level.
        // Both commands use the same pair to address the step.
        cmd1.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
        cmd1.level3ID = getmCurrentItem().getIndexInCurrentLevel();
        cmd1.info.copyFrom(getmCurrentItem());
        String syncName = getmCurrentItem().getConvSyncInfo().syncName;
        BatchComponent syncItem = getmCurrentItem().getParent().getByName(syncName,App.CompType.ITEMS);
        // When the step uses a conveyor sync start item, its conveyor number and target work
        // travel with the move info, and its conveyor value replaces jt9_cv1 in the point below.
        if (syncItem instanceof BatchItemInfo_ConvSyncStart) {
            cmd1.conveyorNo = ((BatchItemInfo_ConvSyncStart) syncItem).conveyorNo;
            cmd1.conveyorTargetWork = ((BatchItemInfo_ConvSyncStart) syncItem).conveyorTargetWork;
        }

        SendWorkPoint cmd2 = new SendWorkPoint(10040l);
        cmd2.setReconnectWhenPacketError();
        cmd2.setPublishCompleteEvent();
        cmd2.nRobotNo = getmCurrentItem().nRobotArmNo;
        cmd2.level2ID = getmCurrentItem().getParent().getExpansionIndexInCurrentLevel();
        cmd2.level3ID = getmCurrentItem().getIndexInCurrentLevel();
        cmd2.point.copyFrom(getmCurrentItem().getPoint());
        cmd2.pointType = getmCurrentItem().getPointType();
        if (syncItem instanceof BatchItemInfo_ConvSyncStart) {
            cmd2.point.jt9_cv1 = ((BatchItemInfo_ConvSyncStart) syncItem).conveyorValue;
        }

        // The move info is queued before the work point.
        cmds.add(cmd1);
        cmds.add(cmd2);

        return cmds;
    }
}
