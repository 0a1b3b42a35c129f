/*
 * Edits one position variable taken from a list passed in through the fragment bundle, and lets
 * the user read the robot's current point into it, send it to the robot, stop motion or toggle the
 * hand. onCreate keeps the list entry as mCurrentVariable and edits a clone, mTempVariable. The
 * views read from the clone in updateToView and write into it in updateFromView, and the list
 * entry changes only when apllySetting copies the clone back. Robot actions push write commands to
 * the shared comm manager, and their replies return through onCompleteWriteCmd. onStart registers
 * the command listener and the cyclic status read, and onStop removes both.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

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
import jp.dravador.robotteacher2.project.ControlEnableForWorkManage;
import jp.dravador.robotteacher2.project.ConveyorAxisTypes;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.PositionVariable;
import jp.dravador.robotteacher2.project.PositionVariableInputStringFilter;
import jp.dravador.robotteacher2.project.PositionVariableName;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;
import jp.dravador.robotteacher2.project.TeachPoint;

/**
 * 位置変数の設定fragment 必要な情報は直接MultiStackFragmentから受け取る
 */
public class BatchItemFragment_PositionVariable extends BatchSettingFragmentBase implements RobotCommManager.RobotCommCmdCallback, MultiStackManager.ReturnableMultiStackFragment {

    /**
     * 内部テスト向けプライベート・トレースログ有効
     */
    private static final boolean FLG_PRIVATE_DEBUG = true;

    /**
     * 再生成された際の変数用キー：現在ハンド設定値
     */
    private static final String ARG_HAND_SOL_NO = "HandSolNo";

    /**
     * 再生成された際の変数用キー：設定ポジション
     */
    private static final String ARG_POSITION_VARIABLE = "PositionVariable";

    /**
     * 再生成された際の変数用キー：位置変数リストのインデックス
     */
    private static final String ARG_POSITION_LIST_NO = "PositionListNo";

    /**
     * 再生成された際の変数用キー：STEPタイプ
     */
    private static final String ARG_BATCH_ITEM_INFO_STEP_TYPE = "BatchItemInfoStepType";

    /**
     * 再生成された際の変数用キー：変更前の姿勢種別。姿勢種別の変更を取り消した時にもどしたりするのに使う。
     */
    private static final String ARG_OLD_POSE_TYPE = "OldPoseType";

    /**
     * 位置変数リストの入っているバンドルキー タイプ：ArrayList&lt;PositionVariable&gt;
     */
    private static final String BUNDLE_KEY_WORK_LIST = "BUNDLE_KEY_WORK_LIST";

    /**
     * タイプ：int, ロボットアームナンバー
     */
    private static final String BUNDLE_KEY_ROBOT_ARM = "BUNDLE_KEY_ROBOT_ARM";

    /**
     * ロボットアームナンバー
     */
    private int nRobotArmNo;

    // View
    private Button mApplyButton = null;
    /**
     * OKボタン(設定変更採用のうえ閉じる)
     */
    private Button mOkButton = null;
    /**
     * Position name field; initView limits it to RobotInputStringFilter characters and at most 63
     * characters.
     */
    private EditText mNameEdit = null;

    /**
     * Marker that is visible only while the point type is 0 and hidden (GONE) for every other
     * type.
     */
    private TextView mJointMarkText = null;
    /**
     * 変数バッファ変数名View
     */
    private EditText mVariableNameEdit = null;

    /**
     * 変数バッファ種類View
     */
    private Spinner mPointTypeSpinner = null;

    /**
     * Caption views keyed by resource id. Index i of nCurPointCaptionIds, nCurPointTextIds and
     * nCurPointUnitIds all refer to the same slot i of the point, so the three id arrays must stay
     * in the same order and have the same length.
     */
    private SparseArray<TextView> mCurPointCaptions = new SparseArray<>();

    /**
     * 変数バッファ設定値View
     */
    private int[] nCurPointCaptionIds = {R.id.pose_jt1_x_caption_text, R.id.pose_jt2_y_caption_text,
            R.id.pose_jt3_z_caption_text, R.id.pose_jt4_r1_caption_text, R.id.pose_jt7_ext1_caption_text,
            R.id.pose_jt8_ext2_caption_text, R.id.pose_jt9_cv1_caption_text, R.id.pose_jt10_cv2_caption_text,};
    /**
     * Value fields keyed by resource id and filled by initView. Slot 2 (the jt3/z field) also gets
     * its allowed range from updateJt3Range.
     */
    private SparseArray<ExValueEditText> mCurPointEditViews = new SparseArray<>();

    /**
     * The position in this array is the index passed to getPointValue and setPointValue. The loops
     * in updateToView, updateFromView, setCurrentPointEditViews and canSetData all rely on this
     * order, so reordering it moves values between fields.
     */
    private int[] nCurPointTextIds = {R.id.pose_jt1_x_value_edit, R.id.pose_jt2_y_value_edit,
            R.id.pose_jt3_z_value_edit, R.id.pose_jt4_r1_value_edit, R.id.pose_jt7_ext1_value_edit,
            R.id.pose_jt8_ext2_value_edit, R.id.pose_jt9_cv1_value_edit, R.id.pose_jt10_cv2_value_edit,};

    /**
     * Unit label views keyed by resource id; the label text is set per slot in updatePoseState.
     */
    private SparseArray<TextView> mCurPointUnits = new SparseArray<>();
    private int[] nCurPointUnitIds = {R.id.pose_jt1_x_unit, R.id.pose_jt2_y_unit, R.id.pose_jt3_z_unit,
            R.id.pose_jt4_r1_unit, R.id.pose_jt7_ext1_unit, R.id.pose_jt8_ext2_unit, R.id.pose_jt9_cv1_unit,
            R.id.pose_jt10_cv2_unit,};

    /**
     * ハンドSolNo設定Button
     */
    private Button mHandOperationButton = null;
    /**
     * ハンドSolNoSpinner
     */
    private Spinner mHandSolNoSpinner = null;
    /**
     * 位置変数取得Button
     */
    private Button mGetPointButton = null;
    /**
     * 位置変数設定Button
     */
    private Button mSetPointButton = null;
    /**
     * 位置変数停止Button
     */
    private Button mStopSetPointButton = null;

    /**
     * 視覚補正無効時のカバー画面
     */
    private View mVisionDisableView = null;
    /**
     * 視覚補正設定欄
     */
    private ExValueEditText mVisionIdEdit = null;

    /**
     * 現在ハンド設定値
     */
    private int mHandSolNo = 1;

    /**
     * 作業リスト
     */
    private ArrayList<PositionVariable> work = null;

    /**
     * 検索中アイテムの位置変数リスト中インデックス
     */
    private int mListNo = 0;

    /**
     * 設定変更前の位置変数(リスト中)
     */
    private PositionVariable mCurrentVariable = null;
    /**
     * 設定適用前の位置変数(編集中の値)
     */
    private PositionVariable mTempVariable = null;
    /**
     * Stepの種類
     */
    private App.BatchItemInfoStepType mStepType = App.BatchItemInfoStepType.NORMAL_STEP;

    /**
     * 姿勢種別が取得結果NGだった際にもとの値に戻すための変数
     */
    private int mOldPoseType = 1;

    /**
     * Returns the same class name as onGetFragmentClassName, taken from UTIL, so static callers
     * and instances report one name.
     */
    static public String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    // static タイプ アクセス用
    final static public FragmentUtilBase<BatchItemFragment_PositionVariable> UTIL = new BatchSettingFragmentUtilBase<BatchItemFragment_PositionVariable>(
            BatchItemFragment_PositionVariable.class) {
        /**
         * 呼び出し元でstaticな呼びだしが行う バンドルを作る処理<br>
         */
        @Override
        protected Bundle createBundleFor(PathList path, Object... args) {
            // createBundleFor expects args in a fixed order: the position variable list, the arm
            // number as an Integer and the step type as an Integer. A wrong type throws
            // ClassCastException, and fewer than three args throws ArrayIndexOutOfBoundsException.
            Bundle result = super.createBundleFor(path);

            @SuppressWarnings("unchecked")
            ArrayList<PositionVariable> work = (ArrayList<PositionVariable>) args[0];
            int arm = (Integer) args[1];
            int stepType = (Integer) args[2];

            // The list goes into the bundle under the same key that onCreate reads it from and
            // that writeValuesToBundleForParentFragment writes it back to.
            result.putSerializable(BUNDLE_KEY_WORK_LIST, work);
            result.putInt(BUNDLE_KEY_ROBOT_ARM, arm);
            result.putInt(ARG_BATCH_ITEM_INFO_STEP_TYPE, stepType);
            return result;
        }

    };

    /**
     * デフォルトコンストラクタ
     */
    public BatchItemFragment_PositionVariable() {
    }

    /**
     * staticなインターフェースにRegisterFragmentBaseインスタンスにある登録用関数を呼んでもらう。
     */
    static {
        // Runs once when the class is loaded, so UTIL's register() has run before any instance is
        // created through UTIL.
        BatchItemFragment_PositionVariable.UTIL.register();
    }

    /**
     * バンドル指定コンストラクタ
     */
    @SuppressLint("ValidFragment")
    public BatchItemFragment_PositionVariable(Bundle argument) {
        super(argument);
    }

    /**
     * The dialog listeners below go through this lookup by class instead of using the enclosing
     * instance, so they act on whichever instance sThis returns.
     */
    protected static BatchItemFragment_PositionVariable _sThis() {
        return (BatchItemFragment_PositionVariable) sThis(BatchItemFragment_PositionVariable.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the shown code, the hand, position variable, list index and old pose type keys are
        // written only by onSaveInstanceState. A first start therefore leaves those fields at
        // their defaults, and mTempVariable stays null until it is cloned below.
        Bundle argument = App.chooseFragmentBundle(this, savedInstanceState);
        if (argument != null) {
            if (argument.containsKey(ARG_HAND_SOL_NO)) { // ロボットハンド設定
                mHandSolNo = argument.getInt(ARG_HAND_SOL_NO);
            }

            if (argument.containsKey(ARG_POSITION_VARIABLE)) { // 位置変数
                // The edited copy is restored from its serialized string, so unapplied edits
                // survive recreation of the fragment.
                mTempVariable = SerializeHelper.DeSerialize(PositionVariable.class,
                        argument.getString(ARG_POSITION_VARIABLE));
            }
            if (argument.containsKey(ARG_POSITION_LIST_NO)) { // リストno
                mListNo = argument.getInt(ARG_POSITION_LIST_NO);
            }
            if (argument.containsKey(ARG_BATCH_ITEM_INFO_STEP_TYPE)) {// stepタイプ
                // The step type travels as an int and is turned back into the enum here.
                // SUB_PROGRAM_CALL_STEP later makes the screen read-only.
                mStepType = App.BatchItemInfoStepType.getStepType(argument.getInt(ARG_BATCH_ITEM_INFO_STEP_TYPE));
            }
            if (argument.containsKey(ARG_OLD_POSE_TYPE)) {
                mOldPoseType = argument.getInt(ARG_OLD_POSE_TYPE);
            }
        }
        // The list and arm number are read without a containsKey check, so both keys must be
        // present in every bundle used to create this fragment.
        work = (ArrayList<PositionVariable>) argument.getSerializable(BUNDLE_KEY_WORK_LIST);
        nRobotArmNo = argument.getInt(BUNDLE_KEY_ROBOT_ARM);
        // mCurrentVariable is the object held in the list itself, not a copy. That is why copyFrom
        // in apllySetting changes the list that is later handed back to the parent. mListNo must
        // be a valid index, or get throws IndexOutOfBoundsException.
        mCurrentVariable = work.get(mListNo);
        if (null == mTempVariable) { // 再生成時以外はnull
            // On a first start the clone separates the edits from the list entry until they are
            // applied. After recreation the restored copy is kept instead.
            mTempVariable = mCurrentVariable.clone();
        }
    }

    /*
     * 回転時等にステータスを保持する。
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Every key that onCreate reads is written here, so a recreated fragment gets back the
        // same list, index, edited copy, hand number, step type and previous pose type.
        outState.putInt(ARG_HAND_SOL_NO, mHandSolNo);
        // The edited copy is stored as a string produced by SerializeHelper, matching the
        // DeSerialize call in onCreate.
        String strPositionVariable = SerializeHelper.SerializeQuietry(mTempVariable);
        outState.putString(ARG_POSITION_VARIABLE, strPositionVariable);
        outState.putInt(ARG_POSITION_LIST_NO, mListNo); // ListNo
        // The list is saved as it stands, including any changes already applied with Apply.
        outState.putSerializable(BUNDLE_KEY_WORK_LIST, work);
        outState.putInt(BUNDLE_KEY_ROBOT_ARM, nRobotArmNo);
        outState.putInt(ARG_BATCH_ITEM_INFO_STEP_TYPE, mStepType.getType());
        outState.putInt(ARG_OLD_POSE_TYPE, mOldPoseType); // mOldPoseType
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_position_variable;
    }

    @Override
    protected void initView(View view) {
        mApplyButton = (Button) view.findViewById(R.id.batchitem_ApplyButton);
        mOkButton = (Button) view.findViewById(R.id.batchitem_OkButton);
        mNameEdit = (EditText) view.findViewById(R.id.batch_name_edit);

        mJointMarkText = (TextView) view.findViewById(R.id.position_type_joint);

        mVariableNameEdit = (EditText) view.findViewById(R.id.position_variable_name_edit);
        mPointTypeSpinner = (Spinner) view.findViewById(R.id.pose_type_spinner);
        // Each map is cleared before it is refilled, so views from an earlier layout do not stay
        // under the same ids when initView runs again.
        mCurPointCaptions.clear();
        for (int id : nCurPointCaptionIds) {
            mCurPointCaptions.append(id, (TextView) view.findViewById(id));
        }
        mCurPointEditViews.clear();
        for (int id : nCurPointTextIds) {
            mCurPointEditViews.append(id, (ExValueEditText) view.findViewById(id));
        }
        mCurPointUnits.clear();
        for (int id : nCurPointUnitIds) {
            mCurPointUnits.append(id, (TextView) view.findViewById(id));
        }
        mHandOperationButton = (Button) view.findViewById(R.id.change_hand_state_button);
        mHandSolNoSpinner = (Spinner) view.findViewById(R.id.hand_sol_no_spinner);
        mGetPointButton = (Button) view.findViewById(R.id.get_point_button);
        mSetPointButton = (Button) view.findViewById(R.id.set_point_button);
        mStopSetPointButton = (Button) view.findViewById(R.id.stop_point_button);
        mVisionDisableView = view.findViewById(R.id.correction_invalid_view);
        mVisionIdEdit = (ExValueEditText) view.findViewById(R.id.vision_id_edit);

        // フィルタを設置
        InputFilter[] filters = {new RobotInputStringFilter(), new InputFilter.LengthFilter(63),
        };
        // The 64-character limit on the variable name field matches the length check in
        // checkVariableName. The name field allows at most 63 characters.
        mNameEdit.setFilters(filters);
        InputFilter[] positionVariableFilters = {new PositionVariableInputStringFilter(),
                new InputFilter.LengthFilter(64),};
        mVariableNameEdit.setFilters(positionVariableFilters);

        // All six buttons share this fragment's onClick, which switches on the view id.
        mOkButton.setOnClickListener(this);
        mApplyButton.setOnClickListener(this);
        mHandOperationButton.setOnClickListener(this);
        mGetPointButton.setOnClickListener(this);
        mSetPointButton.setOnClickListener(this);
        mStopSetPointButton.setOnClickListener(this);
        // The vision id is parsed into the clone on every text change, so the cover follows each
        // keystroke rather than waiting for Apply.
        mVisionIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The text is read from the field rather than from s. StringHelper.intOf turns the
                // text into the clone's visionId.
                String targetName = mVisionIdEdit.getText().toString();
                mTempVariable.visionId = StringHelper.intOf(targetName);

                // 視覚補正が有効ならカバーを隠す
                mVisionDisableView.setVisibility(
                        (mTempVariable.checkVisionCorrectionSetting())
                                ? View.INVISIBLE
                                : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter is built with the flag true, the same flag that every
        // App.PointType.getPosition call in this file passes, so list positions and point types
        // map the same way.
        mPointTypeSpinner.setAdapter(App.PointType.createArrayAdapter(getActivity(), true));
        mPointTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // The new type is compared with the clone's current type. Re-selecting the type
                // the clone already has does nothing, so no dialog opens.
                int pointType = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
                int oldType = mTempVariable.pointType;
                if (oldType != pointType) {
                    // The previous type is remembered so that a later cancel or a rejected
                    // out-of-range read can restore it.
                    mOldPoseType = oldType;

                    // 通信可能かどうかでダイアログ変化
                    if (App.getCommManager().isCommunicationGood()) {
                        // With a connection, confirming the change also reads the robot's current
                        // point in the new type. Without one, confirming clears the eight values
                        // instead.
                        changePointTypeWithAlert(nRobotArmNo, pointType, oldType);

                    } else {
                        changePointTypeOfflineWithAlert(nRobotArmNo, pointType, oldType);
                    }

                }
            };

            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            };
        });

        // Hand solenoid choices; updateToView selects mHandSolNo and updateFromView reads it back.
        mHandSolNoSpinner.setAdapter(CommConstants.HandSolNo.createArrayAdapter(getActivity()));

        // 状態変化表示
        if (App.getCommManager().isCommunicationGood()) {
            // The buttons start from the status values App holds when connected, and are all
            // disabled when not. After that, onFinishReadCycle updates them.
            updateControlViewStatus(App.getRobotPanelStatus(), App.getRobotModeStatus());
        } else {
            setDisabledButtons();
        }

        // Sets the captions, units, visible slots and jt3 range for the clone's point type before
        // any values are shown.
        updatePoseState(nRobotArmNo, mTempVariable.pointType, App.getCommManager().getExtAxis(),
                App.getCommManager().getCvAxis());

        // 視覚補正判定
        mVisionDisableView.setVisibility(
                (mTempVariable.checkVisionCorrectionSetting())
                        ? View.INVISIBLE
                        : View.VISIBLE);
        // 位置種別表示判定
        mJointMarkText.setVisibility(
                (mTempVariable.pointType != 0)
                        ? View.GONE
                        : View.VISIBLE);
    }

    @Override
    protected int getSettingStringId() {
        return R.string.position_variable;
    }

    @Override
    protected void updateToView() {
        super.updateToView();

        // The input filters are removed while the stored name is written into the field, so the
        // name appears as stored and is not rejected or cut by the filters. The filters are
        // restored right after.
        InputFilter[] filters = mNameEdit.getFilters();
        mNameEdit.setFilters(new InputFilter[0]); // reset
        mNameEdit.setText(mTempVariable.positionName);
        mNameEdit.setFilters(filters); // reset role
        mVariableNameEdit.setText(mTempVariable.variableName);

        // Selecting the stored type here fires the selection listener, but the type equals the
        // clone's own type, so no type-change dialog opens.
        mPointTypeSpinner.setSelection(App.PointType.getPosition(mTempVariable.pointType, true));

        // Each slot is shown with String.valueOf(float); for example, 12.5f is shown as "12.5" and
        // 0f as "0.0".
        for (int i = 0; i < nCurPointTextIds.length; i++) {
            EditText editText = mCurPointEditViews.get(nCurPointTextIds[i]);
            editText.setText(String.valueOf(mTempVariable.point.getPointValue(i)));
        }
        // The hand spinner is positioned by looking up mHandSolNo in its
        // IntStringPairArrayAdapter.
        mHandSolNoSpinner.setSelection(((IntStringPairArrayAdapter) mHandSolNoSpinner.getAdapter()).getPosition(mHandSolNo));

        mVisionIdEdit.setText(String.valueOf(mTempVariable.visionId));

        updatePoseState(nRobotArmNo, mTempVariable.pointType, App.getCommManager().getExtAxis(),
                App.getCommManager().getCvAxis());

        // For a sub-program call step the fields are filled first and then locked.
        if (mStepType == App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP) { // サブプログラム読み込みの時は編集不可にさせる
            protectEditInSubprogram();

        }
    }

    /**
     * サブプログラムStepの編集を不可にするためのメソッド 適用ボタンとOKボタンは非表示にする
     */
    protected void protectEditInSubprogram() {
        // buttonを非表示に
        mApplyButton.setVisibility(Button.GONE);
        // With Apply and OK hidden, the clone can no longer be copied back to the list. The hand,
        // set-point and stop buttons are left as they are.
        mOkButton.setVisibility(Button.GONE);

        // 編集不可能に
        mNameEdit.setEnabled(false);
        mJointMarkText.setEnabled(false);
        mVariableNameEdit.setEnabled(false);
        mPointTypeSpinner.setEnabled(false);
        mGetPointButton.setEnabled(false);

        mVisionIdEdit.setEnabled(false);
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();

        // updateFromView writes every editable field back into the clone. Number fields are parsed
        // with StringHelper.floatOf and StringHelper.intOf.
        mTempVariable.positionName = mNameEdit.getText().toString(); // Name
        mTempVariable.variableName = mVariableNameEdit.getText().toString();

        mTempVariable.pointType = ((IntStringPair) mPointTypeSpinner.getSelectedItem()).getInt();
        for (int i = 0; i < nCurPointTextIds.length; i++) {
            EditText editText = mCurPointEditViews.get(nCurPointTextIds[i]);
            mTempVariable.point.setPointValue(i, StringHelper.floatOf(editText.getText().toString()));
        }

        // The hand number is kept in a fragment field rather than in the position variable, so it
        // is saved with the instance state but never applied to the list.
        mHandSolNo = ((IntStringPair) mHandSolNoSpinner.getSelectedItem()).getInt();

        mTempVariable.visionId = StringHelper.intOf(mVisionIdEdit.getText().toString());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {

            // OK and Apply share one path; only OK closes the page after the change is applied.
            case R.id.batchitem_OkButton:
            case R.id.batchitem_ApplyButton:

                // 採用(チェックしてダイアログ等に応じて採用)
                boolean fClose = (view.getId() == R.id.batchitem_OkButton);

                // canSetData returns null when everything is valid, and the empty-string case is
                // treated as valid too.
                String canSetDataCheckResult = canSetData();
                if ((canSetDataCheckResult == null) || (canSetDataCheckResult.length() <= 0)) {
                    // 変更を反映させるか、本体も合わせて採用する(fClose指定)
                    if (mCurrentVariable.isChanged(mTempVariable)) {
                        // 実際の物と比較して変更があれば設定を反映させる
                        mTempVariable.nameTrim();
                        // After nameTrim, the trimmed name is written back into the field with the
                        // filters removed, using the same filter swap as updateToView.
                        InputFilter[] filters = mNameEdit.getFilters();
                        mNameEdit.setFilters(new InputFilter[0]); // reset
                        mNameEdit.setText(mTempVariable.positionName);
                        mNameEdit.setFilters(filters); // reset role

                        // Apply needs a non-blank name that no other entry in the list uses, and
                        // then the user's confirmation in the dialog.
                        if (itemRenameCheck(mTempVariable.positionName)) {
                            // 確認ダイアログ後に設定適用
                            settingdCompleteWithAleart(fClose);
                        }
                    } else {
                        // 閉じる処置のみ
                        if (fClose) {
                            // No changes and OK pressed: the page is closed without the
                            // confirmation dialog.
                            App.BackPageStack(getActivity());
                        }
                    }
                } else {
                    // メッセージボックスを表示
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply,
                            canSetDataCheckResult);
                }
                break;

            case R.id.get_point_button:

                if (App.getCommManager().isCommunicationGood()) {
                    // 取得結果NG時に戻すため現在の姿勢種別を保持
                    mOldPoseType = mTempVariable.pointType;
                    getPointWithAlert(nRobotArmNo, mTempVariable.pointType);
                } else {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_position,
                            getString(R.string.msg_alert_please_connect_robot));
                }
                break;

            case R.id.set_point_button:

                if (App.getCommManager().isCommunicationGood()) {
                    // The axis move flag is 1 when an external axis is configured and 0 otherwise.
                    // The move type sent is 0.
                    int moveSpec = App.getCommManager().getExtAxis().isExtAxis()
                            ? 1
                            : 0;

                    // A clone of the point is passed, so edits made while the confirmation dialog
                    // is open do not change what is sent.
                    setPointWithAlert(nRobotArmNo, mTempVariable.pointType,
                            0, mTempVariable.point.clonePoint(),
                            moveSpec);

                } else {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.batch_setting_set_point,
                            getString(R.string.msg_alert_please_connect_robot));
                }
                break;

            case R.id.stop_point_button:

                if (App.getCommManager().isCommunicationGood()) {
                    // The stop request is sent at once, with no confirmation dialog.
                    sendMoveCancel();
                } else {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.batch_setting_stop_point,
                            getString(R.string.msg_alert_please_connect_robot));
                }
                break;

            case R.id.change_hand_state_button:

                if (App.getCommManager().isCommunicationGood()) {
                    // The hand toggle takes two round trips. This sends a status read, and
                    // onCompleteWriteCmd answers it with a set command carrying the opposite
                    // state.
                    sendGetHandStatus(nRobotArmNo, mHandSolNo);
                } else {
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_position,
                            getString(R.string.msg_alert_please_connect_robot));
                }
                break;

            default:
                break;

        }

    }

    /**
     * 設定値を検査し、エラーメッセージを返す
     * 
     * @return エラーメッセージ(問題なければnull)
     */
    private String canSetData() {
        // Checks run in order and the first failure decides the message: variable name, then
        // whether vision correction is valid, then the vision id range, then the range of each of
        // the eight value fields.
        String msg = checkVariableName(mTempVariable);
        if (null == msg) {
            // 視覚補正有効無効判定
            boolean visionCorrect = mTempVariable.checkVisionCorrectionSetting();
            // The vision cover is updated as a side effect of the check.
            mVisionDisableView.setVisibility((visionCorrect == false) ? View.VISIBLE : View.INVISIBLE);
            if (visionCorrect == false) {
                msg = getString(R.string.msg_alert_vision_correction_disable);
            } else if (mVisionIdEdit.isRange() != false) {
                for (int i = 0; i < nCurPointTextIds.length; i++) {
                    ExValueEditText editText = mCurPointEditViews.get(nCurPointTextIds[i]);
                    if (editText.isRange() == false) { // 範囲内かのチェック
                        msg = getString(R.string.msg_alert_setting_value_error);
                        break;
                    }

                }
            } else {
                msg = getString(R.string.msg_alert_setting_value_error);
            }
        }
        return msg;
    }

    /**
     * 項目名の重複とカラの確認を行うメソッド
     * 
     * @param name 項目名
     * @return 問題なければtrue
     */

    private boolean itemRenameCheck(String name) {
        // Returns false after showing a message when the name is blank or whitespace. It also
        // returns false when another list entry already has the name, and true otherwise.
        boolean valid = false;

        if (name.trim().isEmpty()) {
            // 無いならばメッセージを表示させる。
            AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new,
                    getString(R.string.msg_alert_failed_to_rename_empty_name));

        } else {
            PositionVariable existVariable = BatchPositionVariableListFragment.getPositionVariableByName(work, name);
            // The match is compared by reference, so finding the entry being edited under its own
            // name is not a duplicate.
            if (existVariable != null && existVariable != mCurrentVariable) {
                // メッセージを表示して修正をうながす
                AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_new,
                        getString(R.string.msg_alert_failed_to_rename_dupulicated_name));
            } else {
                valid = true;
            }

        }

        return valid;
    }

    /**
     * 設定適用確認のアラートを発動させる。
     */
    private void settingdCompleteWithAleart(boolean fClose) {
        // The flag is copied to a final local so the dialog listener can capture it.
        final boolean backPage = fClose;
        AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_apply,
                getString(R.string.msg_alert_confirm_apply_setting), true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // The clone is copied into the list entry only after the user confirms
                        // this dialog.
                        _sThis().apllySetting(backPage);
                        return true;
                    }
                });
    }

    @Override
    public void onStart() {
        // From here until onStop, write-command replies reach onCompleteWriteCmd and each status
        // read cycle reaches onFinishReadCycle.
        super.onStart();

        // Robotからのメッセージを受け取れるようにAdd
        App.getCommManager().addCmdListener(this);
        // cycle read開始
        App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
    }

    @Override
    public void onStop() {
        // Stop
        App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
        // Removal runs in the reverse order of onStart, before super.onStop.
        App.getCommManager().removeCmdListener(this);

        super.onStop();
    }

    /**
     * Connection and communicating state changes are not used here; button state follows the read
     * cycle instead.
     */
    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
    }

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
        // The status from the finished cycle is copied from the cache into a new command object.
        // If that read failed, all four robot buttons are disabled.
        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
        if (robotStateCommon.isSucceeded()) {
            updateControlViewStatus(robotStateCommon.controlPanelStatus, robotStateCommon.robotMode);
        } else {
            setDisabledButtons();
        }
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        // Returns true for the five command types handled below and false for any other command.
        boolean result = true;
        if (cmd instanceof ExecGetHandStatusCmd) {
            if (cmd.isSucceeded()) {
                ExecGetHandStatusCmd getHandCmd = (ExecGetHandStatusCmd) cmd;
                // The set command reuses the robot number and solenoid from the reply. For robot 1
                // the lower hand status is used, for robot 2 the upper. A status of 1 becomes 0
                // and any other value becomes 1; for any other robot number handStatus is not
                // assigned here.
                ExecSetHandStatusCmd setHandCmd = new ExecSetHandStatusCmd();
                setHandCmd.nRobotNo = getHandCmd.nRobotNo;
                setHandCmd.handSolNo = getHandCmd.handSolNo;
                // 現在のハンド状態を反転させる
                switch (getHandCmd.nRobotNo) {
                    case 1:
                        setHandCmd.handStatus = (getHandCmd.lowerHandStatus != 1)
                                ? 1
                                : 0;
                        break;
                    case 2:
                        setHandCmd.handStatus = (getHandCmd.upperHandStatus != 1)
                                ? 1
                                : 0;
                        break;
                    default:
                        break;
                }
                App.getCommManager().pushWriteRequest(setHandCmd);
            } else {
                // A failed status read shows the same failure message as a failed set.
                Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_failed_to_set_hand_status,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (cmd instanceof ExecSetHandStatusCmd) {
            if (cmd.isSucceeded()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_set_hand_status,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_failed_to_set_hand_status,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (cmd instanceof ExecGetCurrentPointCmd) {
            if (cmd.isSucceeded()) {
                final ExecGetCurrentPointCmd curPointCmd = (ExecGetCurrentPointCmd) cmd;
                // When the read point is out of range, the user chooses: OK takes the values
                // anyway; cancel puts the spinner, the clone's type, the marker and the pose
                // layout back to mOldPoseType.
                if (curPointCmd.outOfRange != 0) {
                    String msg = getString(R.string.msg_alert_confirm_get_out_of_range_position, CommConstants.CurrentPosition
                            .getAxisOverRangeMsg(getActivity(), curPointCmd.outOfRange));
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.current_position_out_of_range, msg, true,
                            new AlertHelperDialogData.AlertHelperOnClickListener() {
                                @Override
                                public boolean onClick(AlertHelperDialogData data) {
                                    // 処理実行用
                                    _sThis().setCurrentPointEditViews(curPointCmd);
                                    return true;
                                }
                            }, new AlertHelperDialogData.AlertHelperOnClickListener() {
                                @Override
                                public boolean onClick(AlertHelperDialogData data) {
                                    _sThis().mPointTypeSpinner
                                            .setSelection(App.PointType.getPosition(mOldPoseType, true));
                                    _sThis().mTempVariable.pointType = mOldPoseType;
                                    _sThis().mJointMarkText.setVisibility(
                                            (mOldPoseType == 0) ? View.VISIBLE : View.GONE);

                                    _sThis().updatePoseState(nRobotArmNo, mOldPoseType,
                                            App.getCommManager().getExtAxis(), App.getCommManager().getCvAxis());
                                    return true;
                                }
                            });
                } else {
                    // An in-range point is shown without asking.
                    setCurrentPointEditViews(curPointCmd);
                }
            } else {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_position,
                        getString(R.string.msg_alert_failed_to_get_current_positon));
            }
        } else if (cmd instanceof ExecSetCurrentPointCmd) {
            if (cmd.isSucceeded()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_set_current_point, Toast.LENGTH_SHORT).show();
            } else {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.batch_setting_set_point,
                        getString(R.string.msg_alert_failed_to_set_current_point));
            }
        } else if (cmd instanceof ExecCancelCmd) {
            if (cmd.isSucceeded()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.msg_alert_completed_stop_move, Toast.LENGTH_SHORT).show();
            } else {
                AlertHelper.showMessageBox(getFragmentManager(), R.string.batch_setting_stop_point, getString(R.string.msg_alert_failed_to_stop_move));
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The whole point read from the robot is copied into the clone. Only the displayed text for
     * external or conveyor slots whose axis type is 0 is forced to 0, so the clone keeps the
     * robot's value until updateFromView reads the fields again.
     */
    private void setCurrentPointEditViews(final ExecGetCurrentPointCmd curPointCmd) {
        ExtAxisTypes extAxis = App.getCommManager().getExtAxis();
        ConveyorAxisTypes cvAxis = App.getCommManager().getCvAxis();
        mTempVariable.point.copyFrom(curPointCmd.curPoint);
        for (int i = 0; i < nCurPointTextIds.length; i++) {
            int resId = nCurPointTextIds[i];
            EditText editText = mCurPointEditViews.get(resId);
            float value = curPointCmd.curPoint.getPointValue(i);
            // The extension and conveyor axis types are looked up for the robot number in the
            // reply, axis 1 or 2 according to the field.
            if (((resId == R.id.pose_jt7_ext1_value_edit)
                    && (extAxis.getExtAxisType(curPointCmd.nRobotNo, 1) == 0))
                    || ((resId == R.id.pose_jt8_ext2_value_edit)
                            && (extAxis.getExtAxisType(curPointCmd.nRobotNo,
                                    2) == 0))
                    || ((resId == R.id.pose_jt9_cv1_value_edit)
                            && (cvAxis.getCvAxisType(curPointCmd.nRobotNo, 1) == 0))
                    || ((resId == R.id.pose_jt10_cv2_value_edit)
                            && (cvAxis.getCvAxisType(curPointCmd.nRobotNo, 2) == 0))) {
                // 取得値表示欄に外部軸のNONEフラグが有ると0に差し替え
                value = 0f;

            }
            editText.setText(String.valueOf(value));
        }
    }

    /**
     * OK first runs updateFromView so the clone takes the spinner's new type and the current
     * edits. It then redraws the pose layout for the new type and requests the robot's point in
     * that type; the reply fills the fields through onCompleteWriteCmd.
     */
    public void changePointTypeWithAlert(final int robot, final int pointType, final int oldpointType) {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.batch_setting_point_type_change;
        data.message = getString(R.string.msg_alert_confirm_get_current_position);
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                // pose Display更新
                _sThis().updateFromView();
                _sThis().updatePoseState(robot, pointType, App.getCommManager().getExtAxis(),
                        App.getCommManager().getCvAxis());
                _sThis().sendGetCurrentPoint(robot, pointType);

                // 視覚補正判定
                _sThis().mVisionDisableView.setVisibility(
                        (_sThis().mTempVariable.checkVisionCorrectionSetting())
                                ? View.INVISIBLE
                                : View.VISIBLE);
                // 位置種別表示判定
                _sThis().mJointMarkText.setVisibility(
                        (pointType != 0)
                                ? View.GONE
                                : View.VISIBLE);

                return true;
            }
        };
        // Cancel sets the spinner and the clone back to the old type and redraws the marker and
        // the pose layout for it.
        data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                _sThis().mPointTypeSpinner.setSelection(App.PointType.getPosition(oldpointType, true));
                _sThis().mTempVariable.pointType = oldpointType;
                // 位置種別表示判定
                _sThis().mJointMarkText.setVisibility(
                        (oldpointType != 0)
                                ? View.GONE
                                : View.VISIBLE);

                // pose Display更新
                _sThis().updatePoseState(robot, oldpointType, App.getCommManager().getExtAxis(),
                        App.getCommManager().getCvAxis());
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * Offline version of the type change. OK takes the current edits and the new type into the
     * clone, redraws the layout and sets all eight fields to "0.0". The clone's point values
     * become 0 only when the fields are next read by updateFromView.
     */
    public void changePointTypeOfflineWithAlert(final int robot, final int pointType, final int oldpointType) {
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.batch_setting_point_type_change;
        data.message = getString(R.string.msg_alert_confirm_clear_current_position);
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                // Viewの値を取り込む
                _sThis().updateFromView();

                // Pose Display更新
                _sThis().updatePoseState(robot, pointType, App.getCommManager().getExtAxis(),
                        App.getCommManager().getCvAxis());

                // 数値Viewをクリア
                for (int i = 0; i < _sThis().nCurPointTextIds.length; i++) {
                    ExValueEditText editText = _sThis().mCurPointEditViews.get(_sThis().nCurPointTextIds[i]);
                    editText.setText(String.valueOf("0.0"));
                }

                // 視覚補正判定
                _sThis().mVisionDisableView.setVisibility(
                        (_sThis().mTempVariable.checkVisionCorrectionSetting())
                                ? View.INVISIBLE
                                : View.VISIBLE);

                // 位置種別表示判定
                _sThis().mJointMarkText.setVisibility(
                        (pointType != 0)
                                ? View.GONE
                                : View.VISIBLE);
                return true;
            }
        };
        // Cancel undoes the type change exactly as in the online dialog.
        data.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData data) {
                _sThis().mPointTypeSpinner.setSelection(App.PointType.getPosition(oldpointType, true));
                _sThis().mTempVariable.pointType = oldpointType;

                // 位置種別表示判定
                _sThis().mJointMarkText.setVisibility(
                        (oldpointType != 0)
                                ? View.GONE
                                : View.VISIBLE);

                // Pose Display更新
                _sThis().updatePoseState(robot, oldpointType, App.getCommManager().getExtAxis(),
                        App.getCommManager().getCvAxis());
                return true;
            }
        };
        AlertHelper.showDialog(getFragmentManager(), data);
    }

    private void getPointWithAlert(final int robot, final int pointType) {
        // When the arm has a conveyor axis, a different confirmation message is used.
        int captionId = App.getCommManager().getCvAxis().isCvAxis(nRobotArmNo)
                ? R.string.msg_alert_confirm_get_current_position_with_cv
                : R.string.msg_alert_confirm_get_current_position;
        AlertHelper.showMessageBox(getFragmentManager(), R.string.get_current_position, getString(captionId), true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // The type passed here is the clone's type at the moment of the click,
                        // captured before the dialog opens.
                        _sThis().sendGetCurrentPoint(robot, pointType);
                        return true;
                    }
                });
    }

    private void setPointWithAlert(final int robot, final int pointType, final int moveType, final TeachPoint point, final int moveSpec) {
        AlertHelper.showMessageBox(getFragmentManager(), R.string.batch_setting_set_point,
                getString(R.string.msg_alert_confirm_set_current_point), true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        // Sends the point that was captured when the button was clicked, not the
                        // values in the fields when the dialog is confirmed.
                        _sThis().sendSetCurrentPoint(robot, pointType, moveType, point, moveSpec);
                        return true;
                    }
                });

    }

    private void sendGetHandStatus(int robot, int solNo) {
        ExecGetHandStatusCmd cmd = new ExecGetHandStatusCmd();
        cmd.nRobotNo = robot;
        cmd.handSolNo = solNo;
        App.getCommManager().pushWriteRequest(cmd);
    }

    private void sendGetCurrentPoint(int robot, int pointType) {
        ExecGetCurrentPointCmd cmd = new ExecGetCurrentPointCmd();
        cmd.nRobotNo = robot;
        cmd.pointType = pointType;
        App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * The point is copied into the command's own curPoint, and baseShiftType is set to 0.
     */
    private void sendSetCurrentPoint(int robot, int pointType, int moveType, TeachPoint point, int moveSpec) {
        ExecSetCurrentPointCmd cmd = new ExecSetCurrentPointCmd();
        cmd.nRobotNo = robot;
        cmd.pointType = pointType;
        cmd.moveType = moveType;
        cmd.curPoint.copyFrom(point);
        cmd.axisMoveSpec = moveSpec;
        cmd.baseShiftType = 0;
        App.getCommManager().pushWriteRequest(cmd);
    }

    private void sendMoveCancel() {
        ExecCancelCmd cmd = new ExecCancelCmd();
        App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * Each robot button is enabled from ControlEnableForWorkManage for the panel status, the robot
     * mode and a key id. Get-point is also turned off for sub-program call steps, matching
     * protectEditInSubprogram.
     */
    private void updateControlViewStatus(int panel, int mode) {
        AppHelper.setButtonVisual(mHandOperationButton,
                ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_ChangeHandState));
        AppHelper.setButtonVisual(mStopSetPointButton,
                ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_StopSetPointButton));
        AppHelper.setButtonVisual(mGetPointButton,
                ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_GetPointFromRobotButton)
                        && (mStepType != App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP));
        AppHelper.setButtonVisual(mSetPointButton,
                ControlEnableForWorkManage.getStatus(panel, mode, R.id.settingMovePoint_SetPointToRobotButton));
    }

    /**
     * Used when there is no connection or the status read failed; all four robot buttons are
     * turned off.
     */
    private void setDisabledButtons() {
        AppHelper.setButtonVisual(mHandOperationButton, false);
        AppHelper.setButtonVisual(mGetPointButton, false);
        AppHelper.setButtonVisual(mSetPointButton, false);
        AppHelper.setButtonVisual(mStopSetPointButton, false);
    }

    /**
     * Returns null when the name is valid. A blank or whitespace name gets the blank message.
     * Otherwise the name is parsed with PositionVariableName and accepted only if it is at most 64
     * characters and its type is neither OTHER nor NUMBER; for example, a 65-character name gets
     * the rule message.
     */
    private String checkVariableName(PositionVariable posi) {
        String msg;
        if (posi.variableName.trim().isEmpty()) {
            msg = getString(R.string.msg_alert_failed_to_change_variable_name_blank);
        } else {
            PositionVariableName pvn = new PositionVariableName(posi.variableName);
            boolean isInputOk = ((posi.variableName.length() <= 64) && (pvn.getType() != PositionVariableName.VariableType.OTHER)
                    && (pvn.getType() != PositionVariableName.VariableType.NUMBER));
            msg = isInputOk ? null : getString(R.string.msg_alert_failed_to_change_variable_name_rule);
        }
        return msg;
    }

    /**
     * 本体アイテムに設定を反映し、指定時は前ページに戻す処置
     */
    public void apllySetting(boolean backPage) {
        // Copies into the object held in the list, so the change reaches the parent through
        // writeValuesToBundleForParentFragment.
        mCurrentVariable.copyFrom(mTempVariable);

        if (backPage) { // whether back page by click Ok
            App.BackPageStack(getActivity()); // ページを閉じる
        }
    }

    /**
     * Sets the jt3 range for the robot model and point type first, then lays out each of the eight
     * slots. The caption comes from the point type; slots 0 to 3 get a unit from the model and
     * type; external axis slots are shown only when their axis type is not 0; conveyor slots use
     * mm. INVISIBLE hides a slot but keeps its space.
     */
    private void updatePoseState(int armType, int pointType, ExtAxisTypes extAxisType, ConveyorAxisTypes cvAxisType) {
        updateJt3Range(App.getCommManager().getRobotModelType(), pointType);
        for (int i = 0; i < nCurPointCaptionIds.length; i++) {
            boolean viewEnable = true;
            int resId = nCurPointCaptionIds[i];

            TextView caption = mCurPointCaptions.get(resId);
            EditText edit = mCurPointEditViews.get(nCurPointTextIds[i]);
            TextView unit = mCurPointUnits.get(nCurPointUnitIds[i]);
            caption.setText(App.PointType.getPointName(getActivity().getApplicationContext(), pointType, i));
            switch (resId) {
                case R.id.pose_jt1_x_caption_text:
                case R.id.pose_jt2_y_caption_text:
                case R.id.pose_jt3_z_caption_text:
                case R.id.pose_jt4_r1_caption_text:
                    unit.setText(App.PointType.getPointUnitName(getActivity().getApplicationContext(),
                            App.getCommManager().getRobotModelType(), pointType, i));
                    break;

                case R.id.pose_jt7_ext1_caption_text: {
                    // For the jt7 caption this selects external axis 1.
                    int extType = extAxisType.getExtAxisType(armType,
                            (resId == R.id.pose_jt7_ext1_caption_text) ? 1 : 2);
                    viewEnable = (extType != 0);
                    unit.setText(ExtAxisTypes.getExtAxisUnitResourceId(extType));
                }
                    break;
                case R.id.pose_jt8_ext2_caption_text: {
                    // For the jt8 caption the condition is false, so external axis 2 is selected.
                    int extType = extAxisType.getExtAxisType(armType,
                            (resId == R.id.pose_jt7_ext1_caption_text) ? 1 : 2);
                    viewEnable = (extType != 0);
                    unit.setText(ExtAxisTypes.getExtAxisUnitResourceId(extType));
                }
                    break;
                case R.id.pose_jt9_cv1_caption_text:
                case R.id.pose_jt10_cv2_caption_text: {
                    // Conveyor slot jt9 maps to axis 1 and jt10 to axis 2; a type of 0 hides the
                    // slot.
                    int cvAxis = cvAxisType.getCvAxisType(armType,
                            (resId == R.id.pose_jt9_cv1_caption_text) ? 1 : 2);
                    viewEnable = cvAxis != 0;
                    unit.setText(R.string.unit_mm);
                }
                    break;
                default:
                    viewEnable = false;
                    break;
            }
            caption.setVisibility(viewEnable ? View.VISIBLE : View.INVISIBLE);
            edit.setVisibility(viewEnable ? View.VISIBLE : View.INVISIBLE);
            // Fields are enabled whenever the step is not a sub-program call, including fields
            // that are hidden.
            edit.setEnabled(mStepType != App.BatchItemInfoStepType.SUB_PROGRAM_CALL_STEP);
            unit.setVisibility(viewEnable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void writeValuesToBundleForParentFragment(Bundle parentBundle) {
        // Returns the list, with any applied changes, to the parent under the same key that
        // createBundleFor used.
        parentBundle.putSerializable(BUNDLE_KEY_WORK_LIST, work);
    }

    private void outputUtilLog(String msg) {
    }

    private void updateJt3Range(int robotType, int pointType) {

        // Slot 2 is the third field, jt3/z. Its min and max strings come from App for the robot
        // model and point type and are passed in max, min order; canSetData's isRange check then
        // uses them.
        ExValueEditText exJt3EditText = mCurPointEditViews.get(nCurPointTextIds[2]);

        String max = App.getJt3MaxRange(robotType, pointType);
        String min = App.getJt3MinRange(robotType, pointType);

        exJt3EditText.setRange(max, min);
    }
}
