/*
 * Edits one macro-program argument of a batch item: the work list of ArgumentData comes in through
 * the bundle, the entry at mArgNo is cloned into mTempArg, and widget listeners and updateFromView
 * write into that clone. Apply or OK validates the clone, asks for confirmation, and then
 * apllySetting copies it back into the list entry mCurrentArg. The argument is a real number, a
 * string, or a position or joint variable, given either by the name of a position variable in the
 * batch folder or by a point taught directly on the robot. refleshLayoutVisiblity,
 * updateMasterLayout and updateDirectPoseState decide which panels, suggestion buttons and axis
 * fields are visible. Robot actions (read the current point, move to a point, cancel a move,
 * toggle the hand) are queued on the shared comm manager and answered in onCompleteWriteCmd.
 * Between onStart and onStop, a cyclic robot-status read enables or disables the robot buttons.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.SerializeHelper;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.ExecGetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecGetHandStatusCmd;
import jp.dravador.robotteacher2.communication.ExecSetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecSetHandStatusCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.ArgumentData;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGArgument;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGArgumentSuggestedValue;
import jp.dravador.robotteacher2.project.BatchItemInfo_ProgramCall;
import jp.dravador.robotteacher2.project.ControlEnableForWorkManage;
import jp.dravador.robotteacher2.project.ConveyorAxisTypes;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.PositionArrayAdapter;
import jp.dravador.robotteacher2.project.PositionVariable;
import jp.dravador.robotteacher2.project.PositionVariableForArgumentInputStringFilter;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.TeachPoint;

//引数情報
public class BatchItemFragment_ArgumentData
             extends BatchSettingFragmentBase
             implements RobotCommManager.RobotCommCmdCallback,
                        MultiStackManager.ReturnableMultiStackFragment
{
    /**
     * Builds this fragment's bundle and registers the class with the fragment utility.
     * createBundleFor expects at least three args in this order: the ArgumentData work list, the
     * master macro-program id and the robot arm number. An optional fourth int is the step type.
     * Fewer than three args, or args of other types, fail at the casts.
     */
    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_ArgumentData> UTIL
            = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<BatchItemFragment_ArgumentData>(BatchItemFragment_ArgumentData.class)
    {
        @Override
        protected Bundle createBundleFor(PathList path, Object... args)
        {
            // The base bundle is built from the path only; the extra args are stored by hand
            // below, under the same keys that onCreate and onSaveInstanceState use.
            Bundle result = super.createBundleFor(path);
            ArrayList<ArgumentData> work= (ArrayList<ArgumentData>)args[0];
            String masterPgId = (String)args[1];
            int arm = (int)args[2];

            // 省略可能
            if(args.length >= 4)
            {
                // Stored only when a fourth argument is given; without it, onCreate finds no key
                // and mStepType stays NORMAL_STEP.
                result.putInt(ARG_BATCH_ITEM_INFO_STEP_TYPE,(int)args[3]);
            }

            // The ID of the argument to edit is not passed here. onCreate reads
            // ARG_ARGUMENT_LIST_NO, so a fresh fragment without that key edits index 0 of the
            // list.
            result.putSerializable(BUNDLE_KEY_WORK_LIST,work);
            result.putString(BUNDLE_MASTER_MACROPG_ID, masterPgId);
            result.putInt(BUNDLE_KEY_ROBOT_ARM,arm);
            return  result;
        }
    };
    static
    {
        // Runs once when the class is loaded, so UTIL is registered before any instance is created
        // through it.
        UTIL.register();
    }

    // --------------------------------------------------------------------------------------------
    // constructor
    // --------------------------------------------------------------------------------------------
    public BatchItemFragment_ArgumentData(){}
    /**
     * Bundle constructor used by the fragment utility; the no-argument constructor above is what
     * the system needs to recreate the fragment.
     */
    @SuppressLint("ValidFragment")
    public BatchItemFragment_ArgumentData(Bundle bundle)
    {
        super(bundle);
    }

    /**
     * Returns the registered instance of this fragment. The anonymous dialog listeners below call
     * methods through it rather than through the enclosing instance.
     */
    protected static BatchItemFragment_ArgumentData _sThis()
    {
        return (BatchItemFragment_ArgumentData) sThis(BatchItemFragment_ArgumentData.class);
    }

    /**
     * Name under which the multi-stack manager tracks this screen; onGetFragmentClassName returns
     * the same value.
     */
    public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }

    @Override
    public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }

    // --------------------------------------------------------------------------------------------
    // constant strings
    // --------------------------------------------------------------------------------------------
    private static final String ARG_ARGUMENT_DATA = "ArgumentData";//引数データ
    /**
     * Zero-based index into the work list. onSaveInstanceState stores argumentNo-1 here, because
     * argumentNo is one-based: argument 3 is saved as index 2.
     */
    private static final String ARG_ARGUMENT_LIST_NO = "ArgumentListNo";//引数データ
    private static final String ARG_HAND_SOL_NO = "HandSolNo";//ハンド番号
    /**
     * Holds the int from BatchItemInfoStepType.getType; onCreate turns it back into the enum with
     * getStepType.
     */
    private static final String ARG_BATCH_ITEM_INFO_STEP_TYPE = "BatchItemInfoStepType";//呼び出し元タイプ

    /**
     * These three keys are written both by createBundleFor and by onSaveInstanceState, so a new
     * fragment and a recreated fragment read their state the same way.
     */
    private static final String BUNDLE_KEY_WORK_LIST = "BUNDLE_KEY_WORK_LIST";
    private static final String BUNDLE_MASTER_MACROPG_ID = "BUNDLE_MASTER_MACROPG_ID";
    private static final String BUNDLE_KEY_ROBOT_ARM = "BUNDLE_KEY_ROBOT_ARM";

    // --------------------------------------------------------------------------------------------
    // variables
    // --------------------------------------------------------------------------------------------
    //本体ＧＵＩ
    private Button mApplyButton = null;
    private Button mOkButton = null;
    private EditText mNameEdit = null;
    private TextView mArgTitleText = null;
    private Spinner mArgTypeSpinner = null;
    private Spinner mTeachingWaySpinner = null;
    /**
     * The real-number value. ExValueEditText provides the isRange check that canSetData applies to
     * real-number arguments.
     */
    private ExValueEditText mArgRealNumberEdit = null;
    /**
     * Shows the names of master suggested values that match the current number;
     * setMasterValueNameView fills it.
     */
    private TextView mMasterValueNameNumberView= null;
    private Button mArgRealNumberSelectButton = null;
    private EditText mArgStringEdit = null;
    private TextView mMasterValueNameStringView = null;
    private Button mArgStringSelectButton = null;

    /**
     * Name of the position variable chosen by name (teachingWay 0). Its watcher copies each change
     * into mTempArg.argVariableName.
     */
    private EditText mArgVaribaleEdit = null;
    private Button mSelectPathButton = null;

    /**
     * Panels shown or hidden by refleshLayoutVisiblity according to argument type and teaching
     * way.
     */
    private LinearLayout mRealNumLayout = null;
    private LinearLayout mStringLayout = null;
    private LinearLayout mPoseLyLayout = null;
    private LinearLayout mTeachingWayLayout = null;
    private LinearLayout mPositionInfoLayout = null;
    private LinearLayout mDirectTeachPoseLayout= null;
    //
    private Button mHandOperationButton = null;
    /**
     * Selects the hand solenoid number sent with the hand-status command; updateFromView copies
     * its selection into mHandSolNo.
     */
    private Spinner mHandSolNoSpinner = null;
    //
    private Button mGetPointButton = null;
    private Button mSetPointButton = null;
    private Button mStopSetPointButton = null;
    //
    private int mHandSolNo = 1;

    /**
     * Error line for the by-name variable mode. setPositionInfoVisiblity sets it to the not-found,
     * duplicated or type-mismatch message.
     */
    private TextView mIncorrectMsg = null;
    //
    private View mVisionDisableView = null;
    /**
     * Vision ID. Both its watcher and canSetData use it to show mVisionDisableView when
     * checkVisionCorrectionSetting fails.
     */
    private ExValueEditText mVisionIdEdit = null;

    //ステップの種類
    private App.BatchItemInfoStepType mStepType = App.BatchItemInfoStepType.NORMAL_STEP;

    //位置変数保存領域
    private HashMap<Integer,TextView> mPositionInfoCaptions = new HashMap< Integer,TextView >();
    /**
     * Caption, content, unit and layout ids form four parallel arrays of eight entries in the same
     * axis order: X, Y, Z, R, EXT1, EXT2, CV1, CV2. updatePoseState uses one index i across all of
     * them and as the TeachPoint value index.
     */
    private int[] mCatptionTextIds = new int[]{
            R.id.position_info_captionX,
            R.id.position_info_captionY,
            R.id.position_info_captionZ,
            R.id.position_info_captionR,
            R.id.position_info_captionEXT1,
            R.id.position_info_captionEXT2,
            R.id.position_info_captionCV1,
            R.id.position_info_captionCV2,
    };
    /**
     * Value views of the registered variable's point, keyed by resource id and filled in initView.
     */
    private HashMap<Integer,TextView> mPositionInfoContents = new HashMap<Integer,TextView>();
    private int[] mContentsTextIds = new int[]{
            R.id.position_info_pointX,
            R.id.position_info_pointY,
            R.id.position_info_pointZ,
            R.id.position_info_pointR1,
            R.id.position_info_pointEXT1,
            R.id.position_info_pointEXT2,
            R.id.position_info_pointCV1,
            R.id.position_info_pointCV2,
    };
    /**
     * Unit views matching mPositionInfoContents entry by entry.
     */
    private HashMap<Integer,TextView> mPositionInfoUnits = new HashMap<Integer,TextView>();
    private int[] mUnitTextIds = new int[]{
            R.id.position_info_unitX,
            R.id.position_info_unitY,
            R.id.position_info_unitZ,
            R.id.position_info_unitR1,
            R.id.position_info_unitEXT1,
            R.id.position_info_unitEXT2,
            R.id.position_info_unitCV1,
            R.id.position_info_unitCV2,
    };
    /**
     * Row layouts of the position info block, keyed by resource id.
     */
    private HashMap<Integer,LinearLayout> mPoseInfoContentsLayout = new HashMap<Integer,LinearLayout>();
    private int[] mPositionInfoLayoutIds = new int[]{
            R.id.pose_info_layoutX,
            R.id.pose_info_layoutY,
            R.id.pose_info_layoutZ,
            R.id.pose_info_layoutR,
            R.id.pose_info_layoutEXT1,
            R.id.pose_info_layoutEXT2,
            R.id.pose_info_layoutCV1,
            R.id.pose_info_layoutCV2,
    };

    //直接教示用
    private SparseArray<TextView> mCurPointCaptions = new SparseArray<TextView>();
    /**
     * Direct-teach caption ids in point-value order. Index i of these three arrays pairs with
     * getPointValue(i) and setPointValue(i) of directTeachPoint, and index 2 is the JT3/Z edit
     * whose range updateJt3Range sets.
     */
    private int[] nCurPointCaptionIds
            = new int[]
            {
                    R.id.pose_jt1_x_caption_text,
                    R.id.pose_jt2_y_caption_text,
                    R.id.pose_jt3_z_caption_text,
                    R.id.pose_jt4_r1_caption_text,
                    R.id.pose_jt7_ext1_caption_text,
                    R.id.pose_jt8_ext2_caption_text,
                    R.id.pose_jt9_cv1_caption_text,
                    R.id.pose_jt10_cv2_caption_text,
            };
    /**
     * Editable direct-teach values keyed by resource id. updateToView, updateFromView, canSetData
     * and setCurrentPointEditViews all walk them through nCurPointTextIds.
     */
    private SparseArray<ExValueEditText> mCurPointEditViews = new SparseArray<>();
    private int[] nCurPointTextIds
            = new int[]
            {
                    R.id.pose_jt1_x_value_edit,
                    R.id.pose_jt2_y_value_edit,
                    R.id.pose_jt3_z_value_edit,
                    R.id.pose_jt4_r1_value_edit,
                    R.id.pose_jt7_ext1_value_edit,
                    R.id.pose_jt8_ext2_value_edit,
                    R.id.pose_jt9_cv1_value_edit,
                    R.id.pose_jt10_cv2_value_edit,
            };
    /**
     * Unit labels for the direct-teach rows, keyed by resource id.
     */
    private SparseArray<TextView> mCurPointUnits = new SparseArray<TextView>();
    private int[] nCurPointUnitIds
            = new int[]
            {
                    R.id.pose_jt1_x_unit,
                    R.id.pose_jt2_y_unit,
                    R.id.pose_jt3_z_unit,
                    R.id.pose_jt4_r1_unit,
                    R.id.pose_jt7_ext1_unit,
                    R.id.pose_jt8_ext2_unit,
                    R.id.pose_jt9_cv1_unit,
                    R.id.pose_jt10_cv2_unit,
            };

    //引数に関するデータ
    private int mArgNo = 0;//引数データ番号
    /**
     * Batch folder at the top of this fragment's path, resolved in onCreate. It answers
     * position-variable lookups and duplicate checks.
     */
    private BatchFolderLevel1 mMasterFolder = null;
    private ArrayList<BatchItemInfoBase> mPgCallList = new ArrayList<BatchItemInfoBase>();
    /**
     * Position variables of the folder, built once in onCreate. getListMatchedArgType filters this
     * list for the selection dialog.
     */
    private ArrayList<PositionVariable> mPosiVarListSample = new ArrayList<PositionVariable>(); //データ元のリスト
    /**
     * Master definition of this argument for mMasterPgId. It is treated as possibly null:
     * setMasterValueNameView and updateMasterLayout check for null before using it.
     */
    private BatchItemInfo_MasterMacroPGArgument mMaster;//マスタ情報

    //一括設定用パラメータ
    private ArrayList<ArgumentData> work = null;//作業領域
    /**
     * Master program id used with getMaster, and saved again in onSaveInstanceState.
     */
    private String mMasterPgId = "";
    /**
     * Robot arm number sent with robot commands and used for axis-type lookups.
     */
    private int mRobotArmNo;
    /**
     * The entry inside the work list itself. apllySetting writes into it, and itemRenameCheck
     * compares against it by identity.
     */
    private ArgumentData mCurrentArg = null;
    /**
     * The working copy the screen edits. It is a clone of mCurrentArg on first creation, or the
     * deserialized saved copy after recreation.
     */
    private ArgumentData mTempArg = null;

    // --------------------------------------------------------------------------------------------
    // fragment lifecycle
    // --------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Picks the saved-state bundle or the argument bundle; after recreation the saved copy
        // under ARG_ARGUMENT_DATA is present.
        Bundle bundle = App.chooseFragmentBundle(this,savedInstanceState);
        if(bundle != null)
        {
            if(bundle.containsKey(ARG_ARGUMENT_DATA))//設定対象
            {
                // When a saved copy exists, it becomes mTempArg and the clone step below is
                // skipped, so unapplied edits survive recreation.
                mTempArg = SerializeHelper.DeSerialize(ArgumentData.class,bundle.getString(ARG_ARGUMENT_DATA));
            }

            if(bundle.containsKey(ARG_ARGUMENT_LIST_NO))//何番か
            {
                // Defaults to 0 when the key is absent.
                mArgNo = bundle.getInt(ARG_ARGUMENT_LIST_NO);
            }
            //ロボット
            if(bundle.containsKey(BUNDLE_KEY_ROBOT_ARM))
            {
                mRobotArmNo = bundle.getInt(BUNDLE_KEY_ROBOT_ARM);
            }
            //引数仮置き場
            if(bundle.containsKey(BUNDLE_KEY_WORK_LIST))
            {
                work = (ArrayList<ArgumentData>) bundle.getSerializable(BUNDLE_KEY_WORK_LIST);
            }
            //マスタ
            if(bundle.containsKey(BUNDLE_MASTER_MACROPG_ID))
            {
                mMasterPgId = bundle.getString(BUNDLE_MASTER_MACROPG_ID);
            }
            //ハンド番号
            if(bundle.containsKey(ARG_HAND_SOL_NO))
            {
                mHandSolNo = bundle.getInt(ARG_HAND_SOL_NO);
            }
            if(bundle.containsKey(ARG_BATCH_ITEM_INFO_STEP_TYPE))
            {
                mStepType = App.BatchItemInfoStepType.getStepType(bundle.getInt(ARG_BATCH_ITEM_INFO_STEP_TYPE));
            }
        }

        // Requires the work list to have been supplied and mArgNo to be inside it; with no list,
        // work stays null.
        mCurrentArg = work.get(mArgNo);
        // May yield no master; later code handles that case.
        mMaster = mCurrentArg.getMaster(mMasterPgId);

        // Finds the level-1 batch folder named by the top parent of this fragment's path.
        mMasterFolder = (BatchFolderLevel1)App.getBatches().getRoot()
                .getByName(getFragmentPath().getTopParent(), App.CompType.ITEMS);

        // Collects the folder's program-call items into mPgCallList.
        mPgCallList = (ArrayList) mMasterFolder.getContainItemList(BatchItemInfo_ProgramCall.getBatchItemClassName());
        // Snapshot of the folder's position variables for the selection dialog.
        mPosiVarListSample = mMasterFolder.makePositionVariableName();

        // 画面上で編集するので、初回時はコピーしておく
        if(mTempArg == null)
        {
            // Editing a clone keeps mCurrentArg untouched until apply. The Apply/OK path also
            // relies on this separation, because it compares the two objects with isChanged to
            // decide whether anything was edited.
            mTempArg = mCurrentArg.clone();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // mTempArg is stored as a serialized string and read back in onCreate with
        // SerializeHelper.DeSerialize.
        outState.putString(ARG_ARGUMENT_DATA, SerializeHelper.SerializeQuietry(mTempArg));
        // Saved as argumentNo-1 to match the zero-based index that onCreate uses with work.get.
        outState.putInt(ARG_ARGUMENT_LIST_NO,mTempArg.argumentNo-1);
        outState.putSerializable(BUNDLE_KEY_WORK_LIST, work);
        outState.putString(BUNDLE_MASTER_MACROPG_ID,mMasterPgId);
        outState.putInt(BUNDLE_KEY_ROBOT_ARM,mRobotArmNo);
        outState.putInt(ARG_HAND_SOL_NO,mHandSolNo);
        // Saves the step type as its int code so getStepType can restore it.
        outState.putInt(ARG_BATCH_ITEM_INFO_STEP_TYPE,mStepType.getType());
    }

    @Override
    protected int getFragmentLayoutId() { return R.layout.fragment_batch_argument_data; }

    /**
     * Looks up every widget, sets input filters and listeners, and sets the initial robot-button
     * state. Widget contents are filled later by updateToView.
     */
    @Override
    protected void initView(View view)
    {
        //ボタン類
        mApplyButton = (Button) view.findViewById(R.id.batchitem_ApplyButton);
        mOkButton = (Button) view.findViewById(R.id.batchitem_OkButton);
        //各種edit
        mNameEdit = (EditText)view.findViewById(R.id.batch_name_edit);
        mArgTitleText = (TextView)view.findViewById(R.id.batch_arg_no_text);
        mArgTypeSpinner = (Spinner)view.findViewById(R.id.argument_type_spinner);
        mTeachingWaySpinner = (Spinner)view.findViewById(R.id.teach_way_spinner);

        mArgRealNumberEdit = (ExValueEditText)view.findViewById(R.id.arg_real_number_edit);
        mMasterValueNameNumberView = (TextView)view.findViewById(R.id.master_value_number_name_textview);
        mArgRealNumberSelectButton = (Button) view.findViewById(R.id.arg_real_number_edit_selectdialog);
        mArgStringEdit = (EditText)view.findViewById(R.id.arg_string_edit);
        mMasterValueNameStringView = (TextView)view.findViewById(R.id.master_value_string_name_textview);
        mArgStringSelectButton = (Button) view.findViewById(R.id.arg_string_edit_selectdialog);
        mArgVaribaleEdit = (EditText)view.findViewById(R.id.arg_pose_variable_edit);
        mSelectPathButton = (Button) view.findViewById(R.id.arg_pose_variable_edit_button);

        // 位置変数時
        mRealNumLayout = (LinearLayout)view.findViewById(R.id.arg_real_number_layout);
        mStringLayout = (LinearLayout)view.findViewById(R.id.arg_string_layout);
        mPoseLyLayout = (LinearLayout)view.findViewById(R.id.arg_pose_layout);
        mTeachingWayLayout = (LinearLayout)view.findViewById(R.id.teach_way_contents_layout);
        mPositionInfoLayout = (LinearLayout)view.findViewById(R.id.arg_pose_information_layout);
        mDirectTeachPoseLayout = (LinearLayout)view.findViewById(R.id.direct_teach_pose_layout);
        //
        mHandOperationButton = (Button)view.findViewById(R.id.change_hand_state_button);
        mHandSolNoSpinner = (Spinner)view.findViewById(R.id.hand_sol_no_spinner);
        //
        mGetPointButton = (Button)view.findViewById(R.id.get_point_button);
        mSetPointButton = (Button)view.findViewById(R.id.set_point_button);
        mStopSetPointButton = (Button)view.findViewById(R.id.stop_point_button);
        //
        mVisionDisableView = view.findViewById(R.id.correction_invalid_view);
        mVisionIdEdit = (ExValueEditText) view.findViewById(R.id.vision_id_edit);

        // control name anr point value
        mCurPointCaptions.clear();
        // SparseArrays keyed by resource id, cleared first so a repeated initView does not keep
        // views from an earlier layout.
        for(int id:nCurPointCaptionIds){ mCurPointCaptions.append(id,(TextView)view.findViewById(id)); }
        mCurPointEditViews.clear();
        for(int id:nCurPointTextIds){ mCurPointEditViews.append(id,(ExValueEditText)view.findViewById(id)); }
        mCurPointUnits.clear();
        for(int id:nCurPointUnitIds){ mCurPointUnits.append(id,(TextView)view.findViewById(id)); }
        //
        mIncorrectMsg = (TextView) view.findViewById(R.id.arg_incorrect_msg);

        // Same id-keyed lookup for the four position-info arrays.
        mPoseInfoContentsLayout.clear();
        for(int id:mPositionInfoLayoutIds)
        {
            LinearLayout linearLayout = (LinearLayout)view.findViewById(id);
            mPoseInfoContentsLayout.put(id,linearLayout);
        }

        mPositionInfoCaptions.clear();
        for(int id:mCatptionTextIds)
        {
            TextView textView = (TextView) view.findViewById(id);
            mPositionInfoCaptions.put(id,textView);
        }

        mPositionInfoContents.clear();
        for(int id:mContentsTextIds)
        {
            TextView textView  = (TextView)view.findViewById(id);
            mPositionInfoContents.put(id,textView);
        }

        mPositionInfoUnits.clear();
        for (int id:mUnitTextIds)
        {
            TextView textView = (TextView)view.findViewById(id);
            mPositionInfoUnits.put(id,textView);
        }
        //

        // 入力制限
        InputFilter[] filters = {new RobotInputStringFilter(),
                                 new InputFilter.LengthFilter(63)};
        // Argument names are limited to 63 characters and checked by RobotInputStringFilter.
        mNameEdit.setFilters(filters);

        // String values use a RobotInputStringFilter built with the double quote and comma
        // characters, plus the same 63-character limit.
        InputFilter[] argStringFilters = {
                new RobotInputStringFilter(new String[] {"\"", ","}),
                new InputFilter.LengthFilter(63)
        };
        // Code that writes stored or suggested values into this edit removes these filters first,
        // so the text is shown as stored.
        mArgStringEdit.setFilters(argStringFilters);

        InputFilter[] positionFilterString= {new PositionVariableForArgumentInputStringFilter(),
                                             new InputFilter.LengthFilter(64)};
        // Position variable names use their own filter and a 64-character limit.
        mArgVaribaleEdit.setFilters(positionFilterString);

        // set callback
        mOkButton.setOnClickListener(this);
        // Every button routes to onClick, which switches on the view id.
        mApplyButton.setOnClickListener(this);
        mSelectPathButton.setOnClickListener(this);
        mArgRealNumberSelectButton.setOnClickListener(this);
        mArgStringSelectButton.setOnClickListener(this);
        mHandOperationButton.setOnClickListener(this);
        mGetPointButton.setOnClickListener(this);
        mSetPointButton.setOnClickListener(this);
        mStopSetPointButton.setOnClickListener(this);

        // Runs on each keystroke: the partial text is parsed with StringHelper.intOf into
        // visionId.
        mVisionIdEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String targetName = mVisionIdEdit.getText().toString();
                mTempArg.visionId = StringHelper.intOf(targetName);
                // The disable overlay is shown when checkVisionCorrectionSetting is false and
                // hidden otherwise.
                mVisionDisableView.setVisibility(mTempArg.checkVisionCorrectionSetting() ? View.INVISIBLE : View.VISIBLE);
            }
            @Override public void afterTextChanged(Editable s){}
        });


        //各種スピナーの選択肢設定
        mArgTypeSpinner.setAdapter(
                CommConstants.MacroPgArgType.createArrayAdapter(getActivity()));
        // Spinner item values are IntStringPair ints that are stored directly as argumentType (0
        // real, 1 string, 2 position variable, 3 joint variable).
        mArgTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                IntStringPair sp = (IntStringPair)parent.getItemAtPosition(position);
                mTempArg.argumentType = sp.getInt();

                // Order matters: suggestion buttons and direct-pose rows are updated before
                // refleshLayoutVisiblity shows or hides the panels that contain them.
                updateMasterLayout(mTempArg.argumentType);//マスタ再表示
                updateDirectPoseState(mRobotArmNo,mTempArg.argumentType,App.getCommManager().getExtAxis(),App.getCommManager().getCvAxis());
                refleshLayoutVisiblity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        /** 教示方法
         * "0":現在登録されている位置変数を入力
         * "1":ロボットから直接教示
         */
        mTeachingWaySpinner.setAdapter(CommConstants.TeachingWay.createArrayAdapterForTeachingWay(getActivity()));
        // Stores 0 (registered variable) or 1 (direct teaching) and re-runs the panel visibility.
        mTeachingWaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                IntStringPair isp = (IntStringPair)parent.getItemAtPosition(position);
                mTempArg.teachingWay = isp.getInt();
                refleshLayoutVisiblity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // ハンドソルNoの選択肢設定
        mHandSolNoSpinner.setAdapter(CommConstants.HandSolNo.createArrayAdapter(getActivity()));

        // マスタ候補数表示
        mArgRealNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Recomputes the master suggestion names from the new number and the current
                // string text. For example, typing 1.5 lists the names of suggested values equal
                // to 1.5, if any.
                setMasterValueNameView(StringHelper.floatOf(s.toString()),mArgStringEdit.getText().toString());
            }
            @Override public void afterTextChanged(Editable s){}
        });
        mArgStringEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Same recomputation when the string changes; the number is read through the
                // floatOf overload that takes the edit view.
                setMasterValueNameView(StringHelper.floatOf(mArgRealNumberEdit),s.toString());
            }
            @Override public void afterTextChanged(Editable s){}
        });

        // 位置変数連携
        mArgVaribaleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The name is stored before setPositionInfoVisiblity runs, because that method
                // looks up mTempArg.argVariableName.
                mTempArg.argVariableName  = s.toString();
                setPositionInfoVisiblity();
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override public void afterTextChanged(Editable s){}
        });

        // Initial overlay state, before any vision id text change.
        mVisionDisableView.setVisibility(mTempArg.checkVisionCorrectionSetting() ? View.INVISIBLE : View.VISIBLE);

        // Uses the last known panel and mode status when the link is up; otherwise the four robot
        // buttons are disabled until onFinishReadCycle reports a successful status read.
        if(App.getCommManager().isCommunicationGood())
        {
            updateControlViewStatus(App.getRobotPanelStatus(), App.getRobotModeStatus());
        }
        else
        {
            setDisabledButtons();
        }
    }

    @Override
    protected int getSettingStringId()
    {
        // Title string for this setting screen.
        return R.string.argument;
    }

    @Override
    protected void updateToView()
    {
        // Copies mTempArg into the widgets; the watchers registered in initView fire on these
        // setText calls.
        super.updateToView();

        // バッチ命令名・引数No表示
        InputFilter[] filters = mNameEdit.getFilters();
        // Filters are removed while the stored name is set and then restored, so the name is shown
        // as stored rather than cut or rejected by them.
        mNameEdit.setFilters(new InputFilter[0]);
        mNameEdit.setText(mTempArg.argumentName);
        mNameEdit.setFilters(filters);
        // Title plus number, for example argumentNo 2 gives the argument caption followed by 2.
        mArgTitleText.setText(getString(R.string.argument) + String.valueOf(mTempArg.argumentNo));
        // 引数種類・教示方法・実数・文字列
        mArgTypeSpinner.setSelection(mTempArg.argumentType);
        // setSelection uses the stored value as the position, so the adapters' item order must
        // match the numeric codes of argument type and teaching way.
        mTeachingWaySpinner.setSelection(mTempArg.teachingWay);
        // The real number is shown with 5 decimal places via stringDecimalFloatOf.
        mArgRealNumberEdit.setText(
                StringHelper.stringDecimalFloatOf(mTempArg.argRealNum, 5));
        filters = mArgStringEdit.getFilters();
        mArgStringEdit.setFilters(new InputFilter[0]);
        mArgStringEdit.setText(mTempArg.argString);
        mArgStringEdit.setFilters(filters);
        // 位置変数
        mArgVaribaleEdit.setText(mTempArg.argVariableName);
        // 直接教示データ
        for(int i = 0; i < nCurPointTextIds.length; i++)
        {
            ExValueEditText editText = mCurPointEditViews.get(nCurPointTextIds[i]);
            // Each direct-teach edit gets point value i, in the same axis order as
            // nCurPointTextIds.
            editText.setText(String.valueOf(mTempArg.directTeachPoint.getPointValue(i)));
        }
        // ハンド番号
        mHandSolNoSpinner.setSelection(((IntStringPairArrayAdapter)(mHandSolNoSpinner.getAdapter())).getPosition(mHandSolNo));
        //
        mVisionIdEdit.setText(String.valueOf(mTempArg.visionId));
        //
        updateMasterLayout(mTempArg.argumentType);

        // Visibility runs after updateMasterLayout so the suggestion buttons are settled before
        // their panel is shown.
        refleshLayoutVisiblity();

        // Reads the current external and conveyor axis settings to relabel and show or hide the
        // direct-teach rows.
        updateDirectPoseState(mRobotArmNo,mTempArg.argumentType,App.getCommManager().getExtAxis(),App.getCommManager().getCvAxis());

        // Steps opened from a subprogram call are shown read-only.
        if(mStepType == App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP)
        {
            protectEditInSubprogram();
        }
    }

    /**
     * Hides Apply and OK and disables the value inputs and the select and get-point buttons.
     * Direct-teach edits are disabled separately in updateDirectPoseState.
     */
    protected void protectEditInSubprogram()
    {
        mApplyButton.setVisibility(View.GONE);
        mOkButton.setVisibility(View.GONE);
        mNameEdit.setEnabled(false);
        mArgTypeSpinner.setEnabled(false);
        mTeachingWaySpinner.setEnabled(false);
        mArgRealNumberEdit.setEnabled(false);
        mArgRealNumberSelectButton.setEnabled(false);
        mArgStringEdit.setEnabled(false);
        mArgStringSelectButton.setEnabled(false);
        mArgVaribaleEdit.setEnabled(false);
        mSelectPathButton.setEnabled(false);
        // updateControlViewStatus also keeps this button off for subprogram-call steps whenever
        // the robot status refreshes.
        mGetPointButton.setEnabled(false);

        mVisionIdEdit.setEnabled(false);
    }

    @Override
    protected void updateFromView()
    {
        // Reads every widget back into mTempArg and mHandSolNo, the reverse of updateToView.
        super.updateFromView();

        // バッチ命令名・引数No
        mTempArg.argumentName = mNameEdit.getText().toString();
        // 引数種類・教示方法・実数・文字列
        mTempArg.argumentType = ((IntStringPair)mArgTypeSpinner.getSelectedItem()).getInt();
        // The selected IntStringPair ints are the same codes that updateToView passed to
        // setSelection.
        mTempArg.teachingWay = ((IntStringPair)mTeachingWaySpinner.getSelectedItem()).getInt();
        // Text is parsed with StringHelper.floatOf.
        mTempArg.argRealNum = StringHelper.floatOf(mArgRealNumberEdit.getText().toString());
        mTempArg.argString = mArgStringEdit.getText().toString();
        // 位置変数
        mTempArg.argVariableName = mArgVaribaleEdit.getText().toString();
        // 直接教示データ
        for(int i = 0; i < nCurPointTextIds.length; i++)
        {
            EditText editText = mCurPointEditViews.get(nCurPointTextIds[i]);
            // Writes each direct-teach edit back into point index i.
            mTempArg.directTeachPoint.setPointValue(i,StringHelper.floatOf(editText.getText().toString()));
        }
        // ハンド番号
        mHandSolNo = ((IntStringPair)mHandSolNoSpinner.getSelectedItem()).getInt();
        //
        mTempArg.visionId = StringHelper.intOf(mVisionIdEdit.getText().toString());
    }

    // --------------------------------------------------------------------------------------------
    // Button Callback
    // --------------------------------------------------------------------------------------------

    @Override
    public void onClick(View view)
    {
        // Apply and OK share one path. back is true only for OK, so only OK leaves the screen
        // after a successful or unchanged apply.
        super.onClick(view);

        switch (view.getId())
        {
            case R.id.batchitem_ApplyButton://適用
            case R.id.batchitem_OkButton://OK

                // 移動命令の種類によっては位置変数のチェックを行う
                boolean back = (view.getId() == R.id.batchitem_OkButton);

                // A by-name position or joint variable must match exactly one variable in the
                // folder, and its point type must match the argument type. No match, two or more
                // matches, or a type mismatch each show their own error, and break leaves without
                // applying.
                if(mTempArg.isArgumentTypePositionVariable() && mTempArg.teachingWay == 0)
                {
                    ArrayList<PositionVariable> checkList = mMasterFolder.isDuplicatedPositionVariable(mTempArg.argVariableName);
                    // The list holds every folder variable with this name, so its size decides the
                    // case.
                    if(checkList.isEmpty())
                    {
                        AlertHelper.showMessageBox(getFragmentManager(),R.string.action_name_apply,
                                                   getString(R.string.msg_alert_setting_positionvariable_noexist_error));
                        break;
                    }
                    else if(checkList.size() >= 2)
                    {
                        // Two or more variables share the name, so the reference would be
                        // ambiguous.
                        AlertHelper.showMessageBox(getFragmentManager(),R.string.action_name_apply,
                                                   getString(R.string.msg_alert_setting_positionvariable_duplicated_error));
                        break;
                    }
                    else if(!CommConstants.MacroPgArgType.isSamePoseType(checkList.get(0).pointType, mTempArg.argumentType))
                    {
                        // isSamePoseType compares the single match's point type with the argument
                        // type.
                        AlertHelper.showMessageBox(getFragmentManager(),R.string.action_name_apply,
                                                   getString(R.string.msg_alert_setting_positionvariable_argtypemismatch_error));
                        break;
                    }
                }

                // 変更がない時は、なにもしない
                if(!(mCurrentArg.isChanged(mTempArg)))
                {
                    // Ok押下の場合のみ、前画面にもどる
                    if(back)
                    {
                        // Nothing was edited: OK simply goes back without a confirmation dialog,
                        // and Apply does nothing.
                        App.BackPageStack(getActivity());
                    }
                    // Leaves the switch so the rename and data checks below are skipped.
                    break;
                }

                // Trim処理
                mTempArg.nameTrim();
                //入力フィルタを一時的に外してから、名前を上書き
                InputFilter[] filters = mNameEdit.getFilters();
                // The trimmed name is written back with filters removed, so the edit shows exactly
                // what will be stored.
                mNameEdit.setFilters(new InputFilter[0]);
                mNameEdit.setText(mTempArg.argumentName);
                mNameEdit.setFilters(filters);

                // The name check runs first, then canSetData; a null or empty result means the
                // data passed.
                if(itemRenameCheck(mTempArg.argumentName))
                {
                    //データ検査
                    final String canSetDataCheckResult = canSetData();
                    if((canSetDataCheckResult == null) || (canSetDataCheckResult.length() == 0))
                    {
                        // Only the confirmation dialog's OK actually applies the data, through
                        // apllySetting.
                        settingdCompleteWithAleart(back);
                    }
                    else
                    {
                        AlertHelper.showMessageBox(getFragmentManager(),R.string.action_name_apply,canSetDataCheckResult);
                    }
                }
                break;

            case R.id.arg_real_number_edit_selectdialog:
                // showSelectValueDialog treats 0 as the real-number list.
                showSelectValueDialog(0);
                break;

            case R.id.arg_string_edit_selectdialog:
                // 1 selects the string form of the suggestions.
                showSelectValueDialog(1);
                break;

            case R.id.arg_pose_variable_edit_button:
                // Opens the list of position variables whose point type fits the argument type.
                selectIdWithAleart();
                break;

            case R.id.get_point_button:
                if(App.getCommManager().isCommunicationGood())
                {
                    // changeToPoseType turns the argument type into the pose type expected by the
                    // get-point command.
                    getPointWithAlert(mRobotArmNo,CommConstants.MacroPgArgType.changeToPoseType(mTempArg.argumentType));
                }
                else
                {
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.get_current_position, // 現在位置取得
                            getString(R.string.msg_alert_please_connect_robot));//ロボットと接続してください
                }
                break;

            case R.id.set_point_button:
                if(App.getCommManager().isCommunicationGood())
                {
                    // Axis move spec is 1 when an external axis is configured and 0 otherwise.
                    final int jntMoveSpec = App.getCommManager().getExtAxis().isExtAxis()
                            ? 1
                            : 0;
                    // Move type is fixed at 0. The point sent is the clonePoint result of
                    // mTempArg.directTeachPoint at the moment of the click.
                    setPointWithAlert(mRobotArmNo,
                            CommConstants.MacroPgArgType.changeToPoseType(mTempArg.argumentType),
                            0,
                            mTempArg.directTeachPoint.clonePoint(),
                            jntMoveSpec);
                }
                else
                {
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.batch_setting_set_point,  // 現在位置調整
                            getString(R.string.msg_alert_please_connect_robot)); // ロボットと接続してください
                }
                break;

            case R.id.stop_point_button:
                if(App.getCommManager().isCommunicationGood())
                {
                    // Queues a cancel; the result is reported in onCompleteWriteCmd.
                    sendMoveCancel();
                }
                else
                {
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.batch_setting_stop_point, // 現在位置停止
                            getString(R.string.msg_alert_please_connect_robot)); // ロボットと接続してください
                }
                break;

            case R.id.change_hand_state_button:
                // Toggling the hand is a two-step exchange: read the current hand status here,
                // then onCompleteWriteCmd sends the opposite status.
                if(App.getCommManager().isCommunicationGood())
                {
                    // 現在のハンド状態を取得する
                    sendGetHandStatus(mRobotArmNo, mHandSolNo);
                }
                else
                {
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.get_current_position,  // 現在位置取得
                            getString(R.string.msg_alert_please_connect_robot));//ロボットと接続してください
                }
                break;

            default:
                break;
        }
    }

    //実数値・文字列入力補助
    private void showSelectValueDialog(final int valueType)
    {
        // 文字列作成
        ArrayList<String> values = new ArrayList<String>();
        // Builds one label per suggested value, for example name Fast with value 1.5 gives
        // Fast(1.5) in the real-number list. mMaster must be non-null; updateMasterLayout shows
        // the select buttons only when it is.
        for(BatchItemInfo_MasterMacroPGArgumentSuggestedValue value: mMaster.suggestedValueList)
        {
            if(valueType == 1)
            {
                values.add(value.name + "(" + value.valueStr + ")");
            }
            else if(valueType == 0)
            {
                values.add(value.name + "(" + value.valueNum + ")");
            }
            else
            {
                // Any valueType other than 0 or 1 yields a placeholder label instead of a value.
                values.add("(ERROR:un-expected type)");
            }
        }
        // The array is captured by the listener below and returned as the dialog rows.
        final String[] items = values.toArray(new String[values.size()]);

        // item select dialog
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = (R.string.select_macro_pg_value_list_title);
        // No OK button: picking a row is the selection, and Cancel closes the dialog.
        data.useOkButton = false;
        data.useCancelButotn = true;
        data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener()
        {
            @Override
            public String[] onCreateItems(Context context, AlertHelperDialogData dlgData){ return items; }

            @Override
            public void onSelectedItem(Context context, AlertHelperDialogData dlgData, int select)
            {
                // The row index is checked against the suggestion list before it is read.
                if(mMaster.suggestedValueList.size() > select)
                {
                    BatchItemInfo_MasterMacroPGArgumentSuggestedValue selectedValue = mMaster.suggestedValueList.get(select);
                    // Updates the name view right away. Setting the edit text below also fires its
                    // watcher, which recomputes the same view.
                    setMasterValueNameView(selectedValue.valueNum, selectedValue.valueStr);

                    if(valueType == 1) // 文字列
                    {
                        // 文字列Edit属性を一時的に影響を受けないように設定してEdit設定
                        InputFilter[] filter = mArgStringEdit.getFilters();
                        // Filters are removed while the suggested string is inserted, so it
                        // appears exactly as defined in the master.
                        mArgStringEdit.setFilters(new InputFilter[0]);
                        mArgStringEdit.setText(selectedValue.valueStr);
                        mArgStringEdit.setFilters(filter);
                    }
                    else if(valueType == 0) // 実数値
                    {
                        // String concatenation gives Java's default float text, for example 1.5f
                        // becomes 1.5.
                        mArgRealNumberEdit.setText(""+selectedValue.valueNum);
                    }
                }
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * Returns an error message, or null when the data can be set. Real numbers must be in range.
     * Direct-taught poses need all eight axis edits and the vision id in range, and a valid vision
     * correction setting. Other cases are not checked here.
     */
    private String canSetData()
    {
        switch (mTempArg.argumentType)
        {
            case 0://実数
                // isRange compares the edit's value with the range configured on the
                // ExValueEditText.
                if(!mArgRealNumberEdit.isRange())
                {
                    return  getString(R.string.msg_alert_setting_value_error);//選択した項目の範囲外の値です。
                }
                break;

            case 2://位置変数
            case 3://関節変数
                // These checks apply only to direct teaching; registered-variable references were
                // already checked in onClick.
                if(mTempArg.teachingWay == 1)//直接教示
                {
                    for(int i = 0;i < nCurPointTextIds.length;i++)
                    {
                        ExValueEditText editText = mCurPointEditViews.get(nCurPointTextIds[i]);
                        if(!editText.isRange())
                        {
                            return  getString(R.string.msg_alert_setting_value_error);//選択した項目の範囲外の値です。
                        }
                    }
                    // The vision id must be within its edit's range before the vision correction
                    // setting is checked.
                    if(!mVisionIdEdit.isRange())
                    {
                        return  getString(R.string.msg_alert_setting_value_error);//選択した項目の範囲外の値です。
                    }
                    // Checks the vision correction setting with the visionId the watcher stored.
                    if(!mTempArg.checkVisionCorrectionSetting())
                    {
                        return getString(R.string.msg_alert_vision_correction_disable);
                    }
                }
                // Reached for position and joint arguments whose checks passed, or for those using
                // a registered variable; refreshes the overlay for the current vision state.
                mVisionDisableView.setVisibility(mTempArg.checkVisionCorrectionSetting() ? View.INVISIBLE : View.VISIBLE);
                break;

            default:
                break;
        }

        // Null means no problem found, which onClick treats the same as an empty string.
        return null;
    }

    //NoEdit名変更チェック
    private boolean itemRenameCheck(String name)
    {
        // Rejects blank names and names already used by another argument in work. The user gets a
        // message box in each failing case.
        boolean ok = false;

        // 空？
        if(name.trim().isEmpty())
        {
            AlertHelper.showMessageBox(getFragmentManager(),R.string.action_name_apply,
                    getString(R.string.msg_alert_failed_to_rename_empty_name));
        }
        // 同一項目内のアイテム内に重複名称があるか？
        else
        {
            // Looks up the work list by name.
            ArgumentData existArg = BatchArgumentListFragment.getArgumentByName(work,name);
            // Identity comparison lets an argument keep its own name. For example, renaming
            // argument 2 to argument 1's name fails, while saving argument 2 unchanged passes.
            if(existArg != null && existArg != mCurrentArg)
            {
                AlertHelper.showMessageBox(getFragmentManager(),R.string.action_name_apply,
                        getString(R.string.msg_alert_failed_to_rename_dupulicated_name));
            }
            else
            {
                ok = true;
            }
        }

        return ok;
    }

    private void settingdCompleteWithAleart(boolean back)
    {
        // Copied into a final local so the anonymous listener can read it.
        final boolean backPage = back;
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.action_name_apply, // 適用
                getString(R.string.msg_alert_confirm_apply_setting), // 入力された設定値を適用しますか？
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener()
                {
                    @Override
                    public boolean onClick(AlertHelperDialogData data)
                    {
                        // Applies and, when backPage is true, returns to the previous screen;
                        // returning true is this listener's result to AlertHelper.
                        BatchItemFragment_ArgumentData._sThis().apllySetting(backPage);
                        return true;
                    }
                });
    }

    // --------------------------------------------------------------------------------------------
    // RobotCommManager Callback
    // --------------------------------------------------------------------------------------------
    @Override
    public void onStart()
    {
        // Registers for command results and for the cyclic robot-status read; onStop undoes both.
        super.onStart();
        App.getCommManager().addCmdListener(this);
        // 周期読み出し登録
        App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
    }

    @Override
    public void onStop()
    {
        // 周期読み出し解除
        App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
        // The cycle read is unregistered before the listener is removed, the reverse of the order
        // in onStart.
        App.getCommManager().removeCmdListener(this);
        super.onStop();
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating)
    {
    }

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean status)
    {
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender)
    {
        // Fills a fresh status command from the cycle-read cache.
        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
        // A failed status read disables all four robot buttons until a later cycle succeeds.
        if (robotStateCommon.isSucceeded())
        {
            updateControlViewStatus(robotStateCommon.controlPanelStatus,
                                    robotStateCommon.robotMode);
        }
        else
        {
            setDisabledButtons();
        }
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd)
    {
        // Returns true for the five command types this screen sends, and false for any other
        // command.
        boolean handled = true;

        // A successful hand-status read builds a set command for the same robot and solenoid. A
        // failed read is reported as a failed open or close.
        if (cmd instanceof ExecGetHandStatusCmd)
        {
            if (cmd.isSucceeded())
            {
                ExecGetHandStatusCmd _cmd = (ExecGetHandStatusCmd) cmd;
                ExecSetHandStatusCmd newCmd = new ExecSetHandStatusCmd();
                newCmd.nRobotNo = _cmd.nRobotNo;
                newCmd.handSolNo = _cmd.handSolNo;
                // 現在の状態を反転させる
                switch (_cmd.nRobotNo)
                {
                    case 1:
                        // Robot 1 uses the lower hand status: a status of 1 is sent back as 0, and
                        // any other value is sent as 1.
                        newCmd.handStatus = (_cmd.lowerHandStatus != 1) ? 1 : 0;
                        break;

                    case 2:
                        // Robot 2 uses the upper hand status with the same inversion.
                        newCmd.handStatus = (_cmd.upperHandStatus != 1) ? 1 : 0;
                        break;

                    // For other robot numbers, handStatus keeps the value it had when the set
                    // command was constructed.
                    default:
                        break;
                }
                // 開閉状態を送信する
                App.getCommManager().pushWriteRequest(newCmd);
            }
            else
            {
                // Toasts use the application context from getActivity.
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_failed_to_set_hand_status,//ハンドの開閉に失敗しました。
                        Toast.LENGTH_SHORT).show();
            }
        }
        else if (cmd instanceof ExecSetHandStatusCmd)
        {
            if (cmd.isSucceeded()) {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_set_hand_status,//ハンドを開閉しました。
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_failed_to_set_hand_status,//ハンドの開閉に失敗しました。
                        Toast.LENGTH_SHORT).show();
            }
        }
        // 直接教示：現在位置取得
        else if (cmd instanceof ExecGetCurrentPointCmd)
        {
            if (cmd.isSucceeded())
            {
                final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd) cmd;

                // A nonzero outOfRange means some axis is outside its range. The dialog names
                // those axes, and the edits are filled only after the user confirms; otherwise
                // they are filled at once.
                if (curPointCmd.outOfRange != 0)
                {
                    // getAxisOverRangeMsg turns the outOfRange value into the axis text shown in
                    // the message.
                    String msg = getString(R.string.msg_alert_confirm_get_out_of_range_position,
                                           CommConstants.CurrentPosition.getAxisOverRangeMsg(getActivity(),
                                                           curPointCmd.outOfRange));
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.current_position_out_of_range, // 取得した現在位置が範囲外です。
                            msg,
                            true,
                            new AlertHelperDialogData.AlertHelperOnClickListener()
                            {
                                @Override
                                public boolean onClick(AlertHelperDialogData data)
                                {
                                    BatchItemFragment_ArgumentData._sThis().setCurrentPointEditViews(curPointCmd);
                                    return true;
                                }
                            });
                }
                else
                {
                    // In range: fill the edits at once.
                    setCurrentPointEditViews(curPointCmd);
                }
            }
            else
            {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.get_current_position,  // 現在位置取得
                        getString(R.string.msg_alert_failed_to_get_current_positon));//現在位置の取得に失敗しました。
            }
        }
        // 直接教示：設定ボタン
        else if (cmd instanceof ExecSetCurrentPointCmd)
        {
            // Set-point success only shows a toast; failure shows a message box.
            if (cmd.isSucceeded())
            {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_set_current_point,//現在位置を設定しました。
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.batch_setting_set_point,  // 現在位置設定
                        getString(R.string.msg_alert_failed_to_set_current_point));//現在位置の設定に失敗しました。
            }
        }
        else if (cmd instanceof ExecCancelCmd)
        {
            // Cancel success or failure is reported the same way as set-point.
            if (cmd.isSucceeded())
            {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.msg_alert_completed_stop_move,//ロボットの移動を停止しました。
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.batch_setting_stop_point,  //現在位置停止
                        getString(R.string.msg_alert_failed_to_stop_move));//ロボットの移動停止に失敗しました。
            }
        }
        else
        {
            // Unrecognized commands are reported as not handled.
            handled = false;
        }

        return handled;
    }

    // 直接教示：現在位置設定
    private void setCurrentPointEditViews(ExecGetCurrentPointCmd curPointCmd)
    {
        // Puts a point read from the robot into mTempArg and the direct-teach edits.
        ExtAxisTypes extAxis = App.getCommManager().getExtAxis();
        ConveyorAxisTypes cvAxis = App.getCommManager().getCvAxis();
        // The whole received point goes into mTempArg first. The edits below may show 0.0 for
        // unused axes, and updateFromView later reads the edits back.
        mTempArg.directTeachPoint.copyFrom(curPointCmd.curPoint);
        for(int i = 0;i < nCurPointTextIds.length;i++)
        {
            int resId = nCurPointTextIds[i];
            EditText editText = mCurPointEditViews.get(resId);
            float value = curPointCmd.curPoint.getPointValue(i);

            // An external or conveyor axis whose type is 0 for this robot is shown as 0.0. For
            // example, with EXT2 type 0, the jt8 edit shows 0.0 whatever value was received.
            if((resId == R.id.pose_jt7_ext1_value_edit && extAxis.getExtAxisType(curPointCmd.nRobotNo, 1) == 0)
               || (resId == R.id.pose_jt8_ext2_value_edit && extAxis.getExtAxisType(curPointCmd.nRobotNo, 2) == 0)
               || (resId == R.id.pose_jt9_cv1_value_edit && cvAxis.getCvAxisType(curPointCmd.nRobotNo, 1) == 0)
               || (resId == R.id.pose_jt10_cv2_value_edit && cvAxis.getCvAxisType(curPointCmd.nRobotNo, 2) == 0))
            {
                // Only the shown text is zeroed.
                value = 0.0f;
            }
            editText.setText(String.valueOf(value));
        }
    }

    // 直接教示：現在位置取得の確認ダイアログを表示
    private void getPointWithAlert(final int robot, final int pointType)
    {
        // The confirmation text has a variant for arms that have a conveyor axis.
        int resource = App.getCommManager().getCvAxis().isCvAxis(mRobotArmNo)
                       ? R.string.msg_alert_confirm_get_current_position_with_cv
                       : R.string.msg_alert_confirm_get_current_position;
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.get_current_position, // 現在位置取得
                getString(resource), //この操作をしますか？
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener()
                {
                    @Override
                    public boolean onClick(AlertHelperDialogData data)
                    {
                        BatchItemFragment_ArgumentData._sThis().sendGetCurrentPoint(robot, pointType);
                        return true;
                    }
                });
    }

    /**
     * Confirmation step before moving the robot; the arguments are captured final so the dialog
     * listener can pass them to sendSetCurrentPoint.
     */
    private void setPointWithAlert(final int robot,
                                   final int pointType,
                                   final int moveType,
                                   final TeachPoint point,
                                   final int moveSpec)
    {
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.batch_setting_set_point, // 現在位置設定
                getString(R.string.msg_alert_confirm_set_current_point), // この操作をしますか？
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener()
                {
                    @Override
                    public boolean onClick(AlertHelperDialogData data)
                    {
                        BatchItemFragment_ArgumentData._sThis().sendSetCurrentPoint(robot, pointType, moveType, point, moveSpec);
                        return true;
                    }
                });
    }

    private void sendGetHandStatus(int robot, int solNo)
    {
        // Queues a hand-status read; onCompleteWriteCmd continues the toggle.
        ExecGetHandStatusCmd cmd = new ExecGetHandStatusCmd();
        cmd.nRobotNo = robot;
        cmd.handSolNo = solNo;
        App.getCommManager().pushWriteRequest(cmd);
    }

    private void sendGetCurrentPoint(int robot, int pointType)
    {
        // Queues a current-point read; onCompleteWriteCmd fills the edits from the result.
        ExecGetCurrentPointCmd cmd = new ExecGetCurrentPointCmd();
        cmd.nRobotNo = robot;
        cmd.pointType = pointType;
        App.getCommManager().pushWriteRequest(cmd);
    }

    private void sendSetCurrentPoint(int robot,
                                     int pointType,
                                     int moveType,
                                     TeachPoint point,
                                     int moveSpec)
    {
        // The point is copied into the command with copyFrom.
        ExecSetCurrentPointCmd cmd = new ExecSetCurrentPointCmd();
        cmd.nRobotNo = robot;
        cmd.pointType = pointType;
        cmd.moveType = moveType;
        cmd.curPoint.copyFrom(point);
        cmd.axisMoveSpec = moveSpec;
        // Base shift type is always 0 for moves from this screen.
        cmd.baseShiftType = 0;
        App.getCommManager().pushWriteRequest(cmd);
    }

    private void sendMoveCancel()
    {
        // A cancel command carries no parameters.
        ExecCancelCmd cmd = new ExecCancelCmd();
        App.getCommManager().pushWriteRequest(cmd);
    }

    //可視性の確保
    private void refleshLayoutVisiblity()
    {
        //実数
        mRealNumLayout.setVisibility(mTempArg.argumentType == 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
        //文字型
        mStringLayout.setVisibility(mTempArg.argumentType == 1 ? LinearLayout.VISIBLE : LinearLayout.GONE);
        //位置変数
        mPoseLyLayout.setVisibility((mTempArg.isArgumentTypePositionVariable() && mTempArg.teachingWay == 0) ? LinearLayout.VISIBLE : LinearLayout.GONE);
        // The teaching-way choice is offered for position and joint arguments only.
        mTeachingWayLayout.setVisibility(mTempArg.isArgumentTypePositionVariable() ? LinearLayout.VISIBLE : LinearLayout.GONE);
        //登録されているIDが不正です。
        mIncorrectMsg.setVisibility((mTempArg.isArgumentTypePositionVariable() && mTempArg.teachingWay == 0) ? LinearLayout.VISIBLE : LinearLayout.GONE);
        // The direct-teach block appears only for position or joint arguments with teachingWay 1.
        mDirectTeachPoseLayout.setVisibility((mTempArg.isArgumentTypePositionVariable() && mTempArg.teachingWay == 1) ? LinearLayout.VISIBLE : LinearLayout.GONE);
        // In by-name mode, setPositionInfoVisiblity decides between the info block and the error
        // line; otherwise the info block is hidden.
        if(mTempArg.isArgumentTypePositionVariable() && mTempArg.teachingWay == 0)
        {
            setPositionInfoVisiblity();
        }
        else
        {
            mPositionInfoLayout.setVisibility(View.GONE);
        }

        // The overlay follows the vision correction state on every visibility refresh.
        mVisionDisableView.setVisibility(_sThis().mTempArg.checkVisionCorrectionSetting() ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateControlViewStatus(int panel, int mode)
    {
        // Each robot button is enabled according to ControlEnableForWorkManage for the panel
        // status, the robot mode and that button's id key.
        AppHelper.setButtonVisual(mHandOperationButton,
                ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_ChangeHandState));
        AppHelper.setButtonVisual(mStopSetPointButton,
                ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_StopSetPointButton));
        // Get-point also stays disabled for subprogram-call steps, matching
        // protectEditInSubprogram.
        AppHelper.setButtonVisual(mGetPointButton,
                ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_GetPointFromRobotButton)
                && (mStepType != App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP));
        AppHelper.setButtonVisual(mSetPointButton,
                ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_SetPointToRobotButton));
    }

    private void setDisabledButtons()
    {
        // All four robot buttons are shown as disabled when there is no link or the status read
        // fails.
        AppHelper.setButtonVisual(mHandOperationButton, false);
        AppHelper.setButtonVisual(mGetPointButton, false);
        AppHelper.setButtonVisual(mSetPointButton, false);
        AppHelper.setButtonVisual(mStopSetPointButton, false);
    }

    //設定の適用
    public void apllySetting(boolean backPage)
    {
        //データ上の不要情報の破棄
        switch (mTempArg.argumentType)
        {
            // Fields belonging to other argument types are reset, so the stored argument keeps
            // only the active type's values. A real-number argument keeps argRealNum, while
            // string, variable name, teaching way, teach point and vision id are cleared.
            case 0://実数
                mTempArg.argString = "";
                mTempArg.argVariableName = "";
                mTempArg.teachingWay = 0;
                mTempArg.directTeachPoint = new TeachPoint();
                mTempArg.visionId = 0;
                break;
            case 1://文字列
                mTempArg.argRealNum = 0;
                mTempArg.argVariableName = "";
                mTempArg.teachingWay = 0;
                mTempArg.directTeachPoint = new TeachPoint();
                mTempArg.visionId = 0;
                break;
            case 2://位置変数
            case 3://関節変数
                // By-name mode drops the direct-teach point and vision id; direct mode drops the
                // variable name.
                if(mTempArg.teachingWay == 0)//登録されている位置変数を使う
                {
                    mTempArg.directTeachPoint = new TeachPoint();
                    mTempArg.visionId = 0;
                }
                else if(mTempArg.teachingWay == 1)//ロボットから直接取得する
                {
                    // Direct teaching keeps directTeachPoint and visionId and drops the name.
                    mTempArg.argVariableName = "";
                }

                // Position and joint arguments never carry a number or string.
                mTempArg.argRealNum = 0;
                mTempArg.argString = "";
                break;
            default:
                break;
        }

        // 共通オブジェクトに反映
        mCurrentArg.copyFrom(mTempArg);

        // Ok押下の場合のみ、前画面にもどる
        if(backPage)
        {
            // By this point mTempArg has been copied into mCurrentArg, which is an element of
            // work. writeValuesToBundleForParentFragment hands that list to the parent screen.
            App.BackPageStack(getActivity());
        }
    }

    //位置情報の表示制御
    private void setPositionInfoVisiblity()
    {
        // 直接教示の場合はない
        if((mTempArg.isArgumentTypePositionVariable() && mTempArg.teachingWay == 1))
        {
            // Direct teaching has no referenced variable to describe, so both the info block and
            // the error line are hidden.
            mPositionInfoLayout.setVisibility(View.GONE);
            mIncorrectMsg.setVisibility(View.GONE);
        }
        // リスト
        else
        {
            // Gets every folder variable with the typed name; an empty or unknown name gives an
            // empty list and the not-found message.
            ArrayList<PositionVariable> posi = mMasterFolder.isDuplicatedPositionVariable(mTempArg.argVariableName);
            switch (posi.size())
            {
                // Not found: shows the error and hides the info block.
                case 0:
                    mPositionInfoLayout.setVisibility(View.GONE);
                    mIncorrectMsg.setVisibility(View.VISIBLE);
                    mIncorrectMsg.setText(R.string.msg_alert_setting_positionvariable_noexist_error);
                    break;

                case 1:
                    // One match of the wrong pose type, for example a joint variable named for a
                    // position argument, shows the mismatch error.
                    if (!CommConstants.MacroPgArgType.isSamePoseType(posi.get(0).pointType,
                            mTempArg.argumentType))
                    {
                        mPositionInfoLayout.setVisibility(View.GONE);
                        mIncorrectMsg.setVisibility(View.VISIBLE);
                        mIncorrectMsg.setText(
                                R.string.msg_alert_setting_positionvariable_argtypemismatch_error);
                    }
                    else
                    {
                        mPositionInfoLayout.setVisibility(View.VISIBLE);
                        mIncorrectMsg.setVisibility(View.GONE);
                        // One valid match: its point values, captions and units fill the info
                        // block.
                        updatePoseState(mRobotArmNo,posi.get(0), App.getCommManager().getExtAxis(), App.getCommManager().getCvAxis());
                    }
                    break;

                // Two or more variables share the name: shows the duplicate error.
                default://2個以上
                    mPositionInfoLayout.setVisibility(View.GONE);
                    mIncorrectMsg.setVisibility(View.VISIBLE);
                    mIncorrectMsg.setText(R.string.msg_alert_setting_positionvariable_duplicated_error);
                    break;
            }
        }
    }

    //位置情報の更新
    private void updatePoseState(int armType, PositionVariable posi,ExtAxisTypes extAxisType,ConveyorAxisTypes cvAxisType)
    {
        // Values are written for all eight axes first; the loop below then sets captions and units
        // and hides unused axes.
        for(int i  = 0; i < mContentsTextIds.length; i++)
        {
            mPositionInfoContents.get(mContentsTextIds[i]).setText(String.valueOf(posi.point.getPointValue(i)));
        }

        for(int i  = 0; i < mCatptionTextIds.length; i++)
        {
            boolean viewEnable = true;
            int resId = mCatptionTextIds[i];
            TextView caption = mPositionInfoCaptions.get(mCatptionTextIds[i]);
            TextView contents = mPositionInfoContents.get(mContentsTextIds[i]);
            TextView unit = mPositionInfoUnits.get(mUnitTextIds[i]);

            // The caption depends on the variable's point type and the axis index.
            caption.setText(App.PointType.getPointName(getActivity().getApplicationContext(),posi.pointType,i));

            switch (resId)
            {
                case R.id.position_info_captionX:
                case R.id.position_info_captionY:
                case R.id.position_info_captionZ:
                case R.id.position_info_captionR:
                    unit.setText(App.PointType.getPointUnitName(getActivity().getApplicationContext(),
                            App.getCommManager().getRobotModelType(), posi.pointType, i));
                    break;

                case R.id.position_info_captionEXT1:
                case R.id.position_info_captionEXT2:
                    // EXT1 maps to axis index 1 and EXT2 to index 2. A type of 0 hides the row,
                    // and the unit comes from the axis type.
                    int extType = extAxisType.getExtAxisType(armType,resId == R.id.position_info_captionEXT1 ? 1 : 2);
                    viewEnable = (extType != 0 ? true : false);
                    unit.setText(ExtAxisTypes.getExtAxisUnitResourceId(extType));
                    break;

                case R.id.position_info_captionCV1:
                case R.id.position_info_captionCV2:
                    int cvAxis = cvAxisType.getCvAxisType(armType,resId == R.id.position_info_captionCV1 ? 1 : 2);
                    viewEnable = (cvAxis != 0? true : false);
                    // Conveyor rows always use millimetres and are hidden when the conveyor type
                    // is 0.
                    unit.setText(R.string.unit_mm);
                    break;

                default:
                    // Any caption id not listed above is hidden.
                    viewEnable = false;
                    break;
            }

            // GONE removes hidden rows from the layout; the direct-teach rows use INVISIBLE
            // instead.
            caption.setVisibility(viewEnable ? TextView.VISIBLE : TextView.GONE);
            contents.setVisibility(viewEnable ? TextView.VISIBLE : TextView.GONE);
            unit.setVisibility(viewEnable ? TextView.VISIBLE : TextView.GONE);
        }
    }

    //位置変数選択ダイアログ
    public void selectIdWithAleart()
    {
        // Shows the position variables whose point type fits the argument type. A custom caption
        // flags duplicate names in red, shows a notice when the list is empty, and is hidden when
        // neither applies.
        ArrayList<PositionVariable> selectedList = getListMatchedArgType();
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.useOkButton = false;
        data.useCancelButotn = true;
        data.cancelResource = R.string.action_name_cancel;
        data.captionCustomViewId = R.layout.custom_dialog_caption_posivar;

        final ArrayList<PositionVariable> _selected = selectedList;
        // Duplicate and empty states are computed before the dialog is built, so the caption
        // reflects the list it was opened with.
        final boolean isDuplicatedNames = hasDuplicatedName(_selected);
        final boolean isEmptyList = _selected.isEmpty();
        data.onCustomCaptionListener = new AlertHelperDialogData.AlertHelperOnCustomCaptionListener() {
            @Override
            public void onPostCreateCustomCaption(View view)
            {
                int colorBlack = ContextCompat.getColor(view.getContext(), android.R.color.black);
                int color = ContextCompat.getColor(view.getContext(),android.R.color.holo_red_light);

                TextView subText = (TextView)view.findViewById(R.id.custum_caption_id2);
                subText.setText(isDuplicatedNames
                                ? R.string.msg_alert_duplicate_position_variable_name_in_red
                                : R.string.msg_notes_no_position_variable_for_list);
                subText.setTextColor(isDuplicatedNames ? color : colorBlack); // 重複時は赤表示
                // For example, names A, B, A give red duplicate text; an empty list gives black
                // notice text; A and B alone hide the line.
                subText.setVisibility(!isDuplicatedNames && !isEmptyList
                                      ? TextView.GONE
                                      : TextView.VISIBLE); // 重複も空もなければ非表示
            }
        };
        // The adapter supplies the rows, so onCreateItems returns null.
        data.adapter = new PositionArrayAdapter(getActivity(), R.layout.rich_listview_macropg_position,
                selectedList,mMasterFolder);
        data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener()
        {
            @Override
            public String[] onCreateItems(Context context, AlertHelperDialogData dlgData){ return null; }

            @Override
            public void onSelectedItem(Context context, AlertHelperDialogData dlgData, int select)
            {
                if(dlgData.adapter != null)
                {
                    // The chosen row is read back from the dialog's adapter.
                    PositionVariable posi = (PositionVariable) dlgData.adapter.getItem(select);
                    // Setting the edit fires its watcher, which updates argVariableName and the
                    // info block.
                    BatchItemFragment_ArgumentData._sThis().mArgVaribaleEdit.setText(posi.getPoseTypeValiableName());//set to edit.
                    dlgData.dlg.dismiss();
                }
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    public ArrayList<PositionVariable> getListMatchedArgType()
    {
        // Filters mPosiVarListSample with matchPositionType; for real or string arguments nothing
        // matches and the list is empty.
        ArrayList<PositionVariable> list = new ArrayList<PositionVariable>();
        for(PositionVariable posi:mPosiVarListSample)
        {
            if(matchPositionType(posi,mTempArg))
            {
                list.add(posi);
            }
        }
        return list;
    }

    public boolean hasDuplicatedName(ArrayList<PositionVariable> list)
    {
        // Set.add returns false for a name already present. For example, A, B, A returns true at
        // the third entry.
        Set<String> hashSet = new HashSet<String>();
        for (PositionVariable posiVar : list)
        {
            // Returns at the first repeat without scanning the rest of the list.
            if(!hashSet.add(posiVar.getPoseTypeValiableName()))
            {
                return true;
            }
        }

        return false;
    }

    public boolean matchPositionType(PositionVariable posi,ArgumentData arg)
    {
        // Point type 0 fits argument type 2 (position variable) and point type 1 fits argument
        // type 3 (joint variable); no other pairs match.
        return (posi.pointType == 0 && arg.argumentType == 2)
                ||
               (posi.pointType == 1 && arg.argumentType == 3);
    }

    @Override
    public void writeValuesToBundleForParentFragment(Bundle parentBundle)
    {
        // Hands the work list, including any applied changes, up to the parent fragment's bundle.
        parentBundle.putSerializable(BUNDLE_KEY_WORK_LIST,work);
    }

    //マスター候補表示変更
    //文字列か実数かで見え方が入れ替わるので、一つのviewをsettextする
    private void setMasterValueNameView(float num,String str)
    {
        // With no master, both suggestion-name views are hidden.
        if(mMaster == null)
        {
            mMasterValueNameNumberView.setVisibility(View.GONE);
            mMasterValueNameStringView.setVisibility(View.GONE);
        }
        else
        {
            // Asks the master for the names of suggested values that match the current type,
            // number and string.
            ArrayList<String> list = mMaster.getSuggestValueNameList(mTempArg.argumentType,num,str);

            if(list.isEmpty())
            {
                mMasterValueNameNumberView.setVisibility(View.GONE);
                mMasterValueNameStringView.setVisibility(View.GONE);
            }
            else
            {
                // Joins the names with comma and space, for example Low and High give "Low, High".
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < list.size(); i++)
                {
                    sb.append(list.get(i));
                    if(i != list.size()-1)
                    {
                        sb.append(", ");
                    }
                }

                // The view is chosen by the master's type, not the edited type. For other master
                // types, both views keep their current state.
                if (mMaster.argumentType == 0) {
                    mMasterValueNameNumberView.setVisibility(View.VISIBLE);
                    mMasterValueNameNumberView.setText(sb.toString());
                    mMasterValueNameStringView.setVisibility(View.GONE);
                } else if(mMaster.argumentType == 1) {
                    mMasterValueNameStringView.setVisibility(View.VISIBLE);
                    mMasterValueNameStringView.setText(sb.toString());
                    mMasterValueNameNumberView.setVisibility(View.GONE);
                }
            }
        }
    }

    //マスターレイアウト更新
    private void updateMasterLayout(int argumentType)
    {
        // Refreshes the suggestion names first from the current edit contents.
        setMasterValueNameView(StringHelper.floatOf(mArgRealNumberEdit),
                               mArgStringEdit.getText().toString());

        //マスタ情報の有無と種類の確認

        //マスタ処理の後処理
        //◯表示だけして終わり
        if(mMaster != null && mMaster.hasValueList)
        {
            // The select buttons are shown only when the master has a value list and the chosen
            // type equals the master's type. Each branch changes only the button of the current
            // type, and refleshLayoutVisiblity hides the panel of the other type.
            if (argumentType != mMaster.argumentType)
            {
                //マスタと選択が異なる時
                if (mTempArg.argumentType == 0)
                {
                    mArgRealNumberSelectButton.setVisibility(View.GONE);
                }
                else if (mTempArg.argumentType == 1)
                {
                    mArgStringSelectButton.setVisibility(View.GONE);
                }
            } else {
                //マスタと選択が同じ時
                if (mTempArg.argumentType == 0) {
                    mArgRealNumberSelectButton.setVisibility(View.VISIBLE);
                } else if (mTempArg.argumentType == 1) {
                    mArgStringSelectButton.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            // No master or no value list: both select buttons are hidden.
            mArgRealNumberSelectButton.setVisibility(View.GONE);
            mArgStringSelectButton.setVisibility(View.GONE);
        }
    }

    private void updateDirectPoseState(int armType,int argType,ExtAxisTypes extAxisType,ConveyorAxisTypes cvAxisType)
    {
        // 実数・文字列の場合は対象外
        if(argType == 0
           || argType == 1)
        {
            // Real and string arguments have no direct-teach rows to update.
            return;
        }
        // Converts the argument type to the pose type used for captions, units and the JT3 range.
        int pointType = CommConstants.MacroPgArgType.changeToPoseType(argType);

        // The JT3 edit's range depends on the robot model and pose type, so it is reset whenever
        // the type changes.
        updateJt3Range(App.getCommManager().getRobotModelType(),pointType);

        for(int i = 0; i < nCurPointCaptionIds.length; i++)
        {
            boolean viewEnable = true;
            int resId = nCurPointCaptionIds[i];
            TextView caption = mCurPointCaptions.get(resId);
            EditText edit = mCurPointEditViews.get(nCurPointTextIds[i]);
            TextView unit = mCurPointUnits.get(nCurPointUnitIds[i]);
            // Caption text comes from the pose type and the axis index.
            caption.setText(App.PointType.getPointName(getActivity().getApplicationContext(), pointType,i));

            switch (resId)
            {
                case R.id.pose_jt1_x_caption_text:
                case R.id.pose_jt2_y_caption_text:
                case R.id.pose_jt3_z_caption_text:
                case R.id.pose_jt4_r1_caption_text:
                    unit.setText(App.PointType.getPointUnitName(getActivity().getApplicationContext(),
                            App.getCommManager().getRobotModelType(), pointType, i));
                    break;

                case R.id.pose_jt7_ext1_caption_text:
                case R.id.pose_jt8_ext2_caption_text:
                    int extType = extAxisType.getExtAxisType(armType,resId == R.id.pose_jt7_ext1_caption_text ? 1 : 2);
                    // An external axis of type 0 hides its row; otherwise its unit is set from the
                    // axis type.
                    viewEnable = (extType != 0) ? true : false;
                    unit.setText(ExtAxisTypes.getExtAxisUnitResourceId(extType));
                    break;

                case R.id.pose_jt9_cv1_caption_text:
                case R.id.pose_jt10_cv2_caption_text:
                    int cvAxis = cvAxisType.getCvAxisType(armType,resId == R.id.pose_jt9_cv1_caption_text ? 1 : 2);
                    viewEnable = (cvAxis != 0) ? true : false;
                    unit.setText(R.string.unit_mm);
                    break;

                default:
                    viewEnable = false;
                    break;
            }

            // INVISIBLE keeps the space of hidden rows, so the remaining direct-teach rows do not
            // shift.
            caption.setVisibility(viewEnable ? TextView.VISIBLE : TextView.INVISIBLE);
            edit.setVisibility(viewEnable ? TextView.VISIBLE : TextView.INVISIBLE);
            // Edits stay disabled for subprogram-call steps, as the rest of the screen does in
            // protectEditInSubprogram.
            edit.setEnabled(mStepType != App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP);
            unit.setVisibility(viewEnable ? TextView.VISIBLE : TextView.INVISIBLE);
        }
    }

    private void updateJt3Range(int robotType, int pointType)
    {
        // Index 2 of nCurPointTextIds is the third axis edit (JT3 or Z).
        ExValueEditText exJt3EditText = mCurPointEditViews.get(nCurPointTextIds[2]);
        String max = App.getJt3MaxRange(robotType, pointType);
        String min = App.getJt3MinRange(robotType, pointType);
        // setRange takes the maximum first, then the minimum, as strings from App.
        exJt3EditText.setRange(max,min);
    }
}
