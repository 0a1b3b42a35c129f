/*
 * Provides the screen that edits one level-2 batch folder's conveyor-vision settings, and
 * registers master-measure entries in the parent level-1 folder. onCreate clones the folder's live
 * record into a working copy, or restores the working copy from saved state. The widgets edit only
 * that copy, and OK or Apply copies it back after a validity check and a confirmation dialog.
 * Registration, current-position reads and the calibration distance read are queued write requests
 * to the robot, and their replies arrive in onCompleteWriteCmd while the fragment is registered as
 * a listener between onStart and onStop. Vision maker code 2 relabels the master captions, uses
 * its own registration dialog and command, and shows an extra panel with a workpiece move
 * distance, a sync-arm choice and tool offsets and positions for each arm.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.SerializeHelper;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetKeyenceConveyorVisionSettingCmd;
import jp.dravador.robotteacher2.communication.ExecGetKeyenceCurrentPointCmd;
import jp.dravador.robotteacher2.communication.ExecKeyenceVisionCmd;
import jp.dravador.robotteacher2.communication.ExecVisionCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SendGetVisionResultCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchFolderLevel2;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMeasure;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingConveyorVision;
import jp.dravador.robotteacher2.project.ControlEnableForWorkManage;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.KeyenceConveyorVisionToolAndPosiData;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

/**
 * Acts as a click listener through its base class and as a command callback for the communication
 * manager, so one instance handles both user input and robot replies.
 */
public class BatchItemFragment_SettingConveyorVision extends BatchSettingFragmentBase implements RobotCommManager.RobotCommCmdCallback {

    // パラメータ値範囲
    private static final int VAL_SCENE_NO_MIN = 0;          // シーンNO最小値
    private static final int VAL_SCENE_NO_MAX = 127;        // シーンNO最大値
    /**
     * Bounds for the measure-number field of the generic registration dialog; they are passed to
     * that field's setRange, which its isRange check then enforces before any command is sent.
     */
    private static final int VAL_CALIBRATION_NO_MIN = 1;    // 計測器NO最小値
    private static final int VAL_CALIBRATION_NO_MAX = 999;  // 計測器NO最大値

    /*
     * フラグメントのMultiStack登録情報
     */
    public static final FragmentBase.FragmentUtilBase<BatchItemFragment_SettingConveyorVision> UTIL = new BatchSettingFragmentBase.BatchSettingFragmentUtilBase<BatchItemFragment_SettingConveyorVision>(BatchItemFragment_SettingConveyorVision.class);
    static {UTIL.register();}
    /**
     * Android needs a public no-argument constructor so it can recreate a fragment after a
     * configuration change or process restore.
     */
    public BatchItemFragment_SettingConveyorVision() {super();}

    /*
     * コンストラクタ
     */
    @SuppressLint("ValidFragment") public BatchItemFragment_SettingConveyorVision(Bundle args) {super(args);}

    /*
     * フラグメント戻りの場合に擬似パス解決するための子クラス側に実装を要求するインターフェース
     */
    @Override public String onGetFragmentClassName(){return UTIL.MULTISTACK_CLASSNAME;}
    /**
     * Static access to the same registration name, for callers that hold no instance.
     */
    public static String getMultiStackClassName() {return UTIL.MULTISTACK_CLASSNAME;}
    /**
     * Looks up the instance registered for this class through FragmentBase.sThis; the dialog
     * callbacks below reach fields and send methods through it rather than through the enclosing
     * instance.
     */
    protected static BatchItemFragment_SettingConveyorVision _sThis() {return (BatchItemFragment_SettingConveyorVision)FragmentBase.sThis(BatchItemFragment_SettingConveyorVision.class);}

    /*
     * Fragment Data
     */
    private static final String ARG_BATCH_SETTING_INFO = "BatchSettingInfo";    // Bundle用Key値

    /**
     * Fragment View
     */
    // Button
    private Button          mOkButton                                         = null;
    private Button          mApplyButton                                      = null;

    // 画面項目
    private Switch          mConveyorEnableSwitch;
    /**
     * The text of this field is the master-measure name; every change looks it up again in the
     * level-1 folder, and the parsed integer is also stored as visionId.
     */
    private ExValueEditText mWorkIdEdit;
    private Button          mWorkIdSelectButton;
    private ExValueEditText mLapCheckEdit;
    private ExValueEditText mOffsetEdit;
    private Button          mWorkIdCreateButton;
    private Button          mGetCurrentPosiButtonLower;
    private Button          mGetCurrentPosiButtonUpper;

    // Master Info
    private TextView mMasterWorkIdCaption;
    private TextView mMasterWorkId;
    private TextView mMasterWorkTitleCaption;
    private TextView mMasterWorkTitle;
    private TextView mMasterCameraNoCaption;
    private TextView mMasterCameraNo;
    private TextView mMasterMeasureNoCaption;
    private TextView mMasterMeasureNo;
    private TextView mMasterRobotArmNoCaption;
    private TextView mMasterRobotArmNo;
    private TextView mMasterCameraTypeCaption;
    private TextView mMasterCameraType;
    private TextView mMasterGripTypeCaption;
    private TextView mMasterGripType;

    // キーエンス用画面項目
    private View        mKeyenceConveyorVisionLayout;
    private ExValueEditText mWorkMoveDistEdit;
    private Spinner     mSyncArmSpinner;
    /**
     * Read-only display of the calibration conveyor distance; the reply in onCompleteWriteCmd or
     * updateToView sets it, and updateFromView parses its text back into the working copy.
     */
    private TextView mConveyorMoveDistEditWhenCalib;

    /*
     * Private Class
     */
    private class ConveyorVisionTeachingKeyenceView {
        /**
         * Root view of one arm's panel, kept so that setVisible can show or hide the whole panel
         * at once.
         */
        private View mAllLayout;
        private ExValueEditText mToolPosiEditX;
        private ExValueEditText mToolPosiEditY;
        private TextView mPosiViewX;
        private TextView mPosiViewY;
        private TextView mPosiViewZ;
        private TextView mPosiViewRX;
        private TextView mPosiViewRY;
        private TextView mPosiViewRZ;

        /**
         * Must run before any other method of this helper, because they all dereference the views
         * bound here; initView calls it once for each arm panel.
         */
        public void findViews(View layout) {
            mAllLayout = layout;

            mToolPosiEditX = (ExValueEditText)layout.findViewById(R.id.tool_posi_x_edit);
            mToolPosiEditY = (ExValueEditText)layout.findViewById(R.id.tool_posi_y_edit);

            mPosiViewX = (TextView)layout.findViewById(R.id.posi_x_textview);
            mPosiViewY  = (TextView)layout.findViewById(R.id.posi_y_textview);
            mPosiViewZ = (TextView)layout.findViewById(R.id.posi_z_textview);
            mPosiViewRX = (TextView)layout.findViewById(R.id.posi_rx_textview);
            mPosiViewRY = (TextView)layout.findViewById(R.id.posi_ry_textview);
            mPosiViewRZ = (TextView)layout.findViewById(R.id.posi_rz_textview);
        }

        /**
         * Fills both the editable tool offsets and the read-only position labels from one stored
         * record.
         */
        public void updateToView(KeyenceConveyorVisionToolAndPosiData posiData) {
            mToolPosiEditX.setText(String.valueOf(posiData.toolX));
            mToolPosiEditY.setText(String.valueOf(posiData.toolY));

            updateRobotPosition(posiData);
        }

        /**
         * Updates only the position labels, so a fresh current-point reply leaves the tool offsets
         * the user typed untouched.
         */
        public void updateRobotPosition(KeyenceConveyorVisionToolAndPosiData posiData) {
            mPosiViewX.setText(String.valueOf(posiData.positionX));
            mPosiViewY.setText(String.valueOf(posiData.positionY));
            mPosiViewZ.setText(String.valueOf(posiData.positionZ));

            // RX and RY are always shown as 0.0 whatever the record holds, so after a round trip
            // through updateFromView they are not read back at all.
            mPosiViewRX.setText("0.0"); // 複数視覚同期コンベア機能では使用しないので無効値
            mPosiViewRY.setText("0.0"); // 複数視覚同期コンベア機能では使用しないので無効値
            mPosiViewRZ.setText(String.valueOf(posiData.positionRZ));
        }

        /**
         * Tool offsets come from the edit fields, while positions are parsed back from the label
         * text; the display therefore holds the only copy of a fetched position until
         * updateFromView runs.
         */
        public void updateFromView(KeyenceConveyorVisionToolAndPosiData posiData) {
            posiData.toolX = StringHelper.floatOf(mToolPosiEditX);
            posiData.toolY = StringHelper.floatOf(mToolPosiEditY);

            posiData.positionX = StringHelper.floatOf(mPosiViewX.getText().toString());
            posiData.positionY = StringHelper.floatOf(mPosiViewY.getText().toString());
            posiData.positionZ = StringHelper.floatOf(mPosiViewZ.getText().toString());
            posiData.positionRZ = StringHelper.floatOf(mPosiViewRZ.getText().toString());
        }

        /**
         * Only the two editable tool fields are checked; the position labels have no range rule
         * here.
         */
        public boolean isRangeToolValue(){
            return mToolPosiEditX.isRange() && mToolPosiEditY.isRange();
        }

        /**
         * GONE also removes the panel from the layout, so the remaining arm panel takes up the
         * freed space.
         */
        public void setVisible(boolean isVisable) {
            mAllLayout.setVisibility(isVisable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both arm helpers exist from construction, but they are usable only after initView has bound
     * their views.
     */
    private ConveyorVisionTeachingKeyenceView  mTeachingLowerArmView = new ConveyorVisionTeachingKeyenceView();
    private ConveyorVisionTeachingKeyenceView  mTeachingUpperArmView = new ConveyorVisionTeachingKeyenceView();

    /**
     * Batch data
     */
    private BatchFolderLevel1 mLevel1Folder = null;
    private BatchFolderLevel2 mLevel2Folder = null;
    /**
     * The live record inside the level-2 folder; it changes only in apllySetting, through
     * copyFrom, and isChanged compares it with the working copy.
     */
    private BatchItemInfo_SettingConveyorVision  mCurrentInfo = null;                       // 現状実データへのポインタ
    /**
     * The edited copy; it is cloned from the live record or restored from saved state, and it is
     * the only object the widgets write into.
     */
    private BatchItemInfo_SettingConveyorVision  mTempInfo = null;                          // 作業用データ
    /**
     * Master entry whose name matches the work-ID text, or null if none matches; canSetData
     * refuses to save while it is null.
     */
    private BatchItemInfo_MasterMeasure mSelectMasterMeasure = null;                                 // 選択された測定IDデータ
    /**
     * Master entry being built by a registration dialog; it is added to the folder, or copied onto
     * the selected entry, only after the vision result reply succeeds.
     */
    private BatchItemInfo_MasterMeasure mTempMasterMeasure = null;                                           // 作業用Master

    /*
     * FragmentのlifeCycle
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        // Restores an unsaved working copy if one exists, then resolves the folders from the
        // fragment path.
        super.onCreate(savedInstanceState);

        Bundle bundle;
        // The chosen bundle may carry the serialized working copy written by onSaveInstanceState
        // under the same key.
        if ((bundle  = App.chooseFragmentBundle(this, savedInstanceState)) != null) {

            // 作業データの読み込み
            if (bundle.containsKey(ARG_BATCH_SETTING_INFO)) {
                // データ再配置
                mTempInfo = SerializeHelper.DeSerialize( BatchItemInfo_SettingConveyorVision.class,
                                                         bundle.getString(ARG_BATCH_SETTING_INFO));
            }
        }

        // The cast assumes the fragment path resolves to a level-2 folder; the level-1 folder is
        // then its parent, and that folder holds the master-measure list.
        mLevel2Folder = (BatchFolderLevel2)App.getBatches().getRoot().getByPath(getFragmentPath(), App.CompType.ITEMS);
        mCurrentInfo  = mLevel2Folder.conveyorVision;
        mLevel1Folder   = (BatchFolderLevel1)mLevel2Folder.getParent();

        // Clones only when no saved copy was restored, so a rotation or restore keeps the user's
        // unsaved edits instead of reverting them to the live record.
        if (mTempInfo == null) {
            mTempInfo = mCurrentInfo.cloneBatch();
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Serializes the working copy under the key that onCreate reads back.
        outState.putString(ARG_BATCH_SETTING_INFO , SerializeHelper.SerializeQuietry(mTempInfo));
    }

    /*
     * Contents View
     */
    @Override protected int getFragmentLayoutId() {return R.layout.fragment_batch_setting_conveyor_vision;}

    /**
     * Binds every widget and its listeners, then sets captions and the visibility of the maker-2
     * panel according to the current vision maker.
     */
    @Override protected void initView(View view) {

        mOkButton                             = (Button)view.findViewById(R.id.batchitem_OkButton);
        mApplyButton                          = (Button)view.findViewById(R.id.batchitem_ApplyButton);

        // 画面項目
        mConveyorEnableSwitch = (Switch)view.findViewById(R.id.conveyor_vision_switch);
        mWorkIdEdit                     = (ExValueEditText)view.findViewById(R.id.vision_id_edit);
        mWorkIdSelectButton             = (Button)view.findViewById(R.id.vision_id_select_button);
        mLapCheckEdit                   = (ExValueEditText)view.findViewById(R.id.lap_check_edit);
        mOffsetEdit                     = (ExValueEditText)view.findViewById(R.id.offset_edit);
        mWorkIdCreateButton             = (Button)view.findViewById(R.id.work_id_create_button);

        mMasterWorkIdCaption             = (TextView)view.findViewById(R.id.master_work_id_caption);
        mMasterWorkId                   = (TextView)view.findViewById(R.id.master_work_id);
        mMasterWorkTitleCaption         = (TextView)view.findViewById(R.id.master_work_title_caption);
        mMasterWorkTitle                = (TextView)view.findViewById(R.id.master_work_title);
        mMasterCameraNoCaption          = (TextView)view.findViewById(R.id.master_camera_no_caption);
        mMasterCameraNo                 = (TextView)view.findViewById(R.id.master_camera_no);
        mMasterMeasureNoCaption         = (TextView)view.findViewById(R.id.master_measure_no_caption);
        mMasterMeasureNo                = (TextView)view.findViewById(R.id.master_measure_no);
        mMasterRobotArmNoCaption        = (TextView)view.findViewById(R.id.master_robot_arm_no_caption);
        mMasterRobotArmNo               = (TextView)view.findViewById(R.id.master_robot_arm_no);
        mMasterCameraTypeCaption        = (TextView)view.findViewById(R.id.master_camera_type_caption);
        mMasterCameraType               = (TextView)view.findViewById(R.id.master_camera_type);
        mMasterGripTypeCaption          = (TextView)view.findViewById(R.id.master_grip_type_caption);
        mMasterGripType                 = (TextView)view.findViewById(R.id.master_grip_type);

        mKeyenceConveyorVisionLayout = view.findViewById(R.id.conveyor_vision_view_for_keyence);
        mWorkMoveDistEdit                       = (ExValueEditText)view.findViewById(R.id.move_work_edit_text);
        mSyncArmSpinner                     = (Spinner)view.findViewById(R.id.sync_target_spinner);
        mGetCurrentPosiButtonLower              = (Button) view.findViewById(R.id.current_lower_position_get_button);
        mGetCurrentPosiButtonUpper              = (Button) view.findViewById(R.id.current_upper_position_get_button);
        mTeachingLowerArmView.findViews(view.findViewById(R.id.lower_arm_sync_view));
        mTeachingUpperArmView.findViews(view.findViewById(R.id.upper_arm_sync_view));
        mConveyorMoveDistEditWhenCalib = (TextView)view.findViewById(R.id.move_work_edit_text_when_calib);


        // Button
        mOkButton.setOnClickListener(this);
        mApplyButton.setOnClickListener(this);
        mWorkIdSelectButton.setOnClickListener(this);
        mWorkIdCreateButton.setOnClickListener(this);
        // Keeps the master-info panel in step with the typed work ID on every keystroke.
        mWorkIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change looks the name up again; for example, typing 1 and then 2 looks up
                // "1" and then "12", and the panel shows the none text whenever no entry has that
                // name.
                String workId = mWorkIdEdit.getText().toString();
                mSelectMasterMeasure = (BatchItemInfo_MasterMeasure)mLevel1Folder.getByName(workId, App.CompType.MASTER_MEASURES);

                updateMasterInfoView();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mGetCurrentPosiButtonLower.setOnClickListener(this);
        mGetCurrentPosiButtonUpper.setOnClickListener(this);

        // Each item is an IntStringPair whose int is the arm code that onItemSelected and
        // updateFromView read.
        mSyncArmSpinner.setAdapter( App.RobotArmType.createArrayAdapter(getActivity(), 2));
        mSyncArmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // 1: 下アーム, 2: 上アーム
                mTeachingLowerArmView.setVisible(((IntStringPair)mSyncArmSpinner.getItemAtPosition(position)).getInt() != 2);
                mTeachingUpperArmView.setVisible(((IntStringPair)mSyncArmSpinner.getItemAtPosition(position)).getInt() != 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sets the initial enabled state of the robot-dependent buttons; onFinishReadCycle
        // refreshes it after each cyclic read.
        updateControlViewStatus();

        // キーエンス視覚の場合はキャプションを切り替える
        switch (App.getCommManager().getVisionMaker()) {
        case 2 :
            mMasterCameraNoCaption.setText(getString(R.string.triger_no));
            mMasterMeasureNoCaption.setText(getString(R.string.inspection_no));
            mMasterCameraTypeCaption.setText(getString(R.string.sd_card_no));
            mMasterGripTypeCaption.setText(getString(R.string.shooting_timing));
            break;
        default:
            break;
        }

        // Fills the master panel once the captions are set, which covers the case where the text
        // watcher has not fired yet.
        updateMasterInfoView();

        // The maker-2 panel is only hidden for other makers, not skipped: updateFromView still
        // reads its fields and canSetData still checks their ranges.
        mKeyenceConveyorVisionLayout.setVisibility(App.getCommManager().getVisionMaker() == 2 ? View.VISIBLE : View.GONE);
    }

    @Override protected int getSettingStringId() {return R.string.action_name_conveyor_vision;}

    /**
     * ビューへの一括展開
     */
    @Override protected void updateToView() {
        super.updateToView();

        // The stored enable flag is an int code, converted to and from the switch state through
        // CommConstants.ConveyorVisionEnable.
        mConveyorEnableSwitch.setChecked(CommConstants.ConveyorVisionEnable.toBoolState(mTempInfo.visionEnable));
        mWorkIdEdit.setText(String.valueOf(mTempInfo.visionId));
        mLapCheckEdit.setText(String.valueOf(mTempInfo.lapCheck));
        mOffsetEdit.setText(String.valueOf(mTempInfo.offset));

        mWorkMoveDistEdit.setText(String.valueOf(mTempInfo.keyenceConveyorVisionSettingData.workMoveDist));
        // Selects the spinner position whose IntStringPair int equals the stored sync-arm code;
        // that selection in turn shows or hides the arm panels.
        mSyncArmSpinner.setSelection(((IntStringPairArrayAdapter)mSyncArmSpinner.getAdapter()).getPosition(mTempInfo.keyenceConveyorVisionSettingData.syncArmType));
        mTeachingLowerArmView.updateToView(mTempInfo.keyenceConveyorVisionSettingData.lowerToolAndPosi);
        mTeachingUpperArmView.updateToView(mTempInfo.keyenceConveyorVisionSettingData.upperToolAndPosi);
        mConveyorMoveDistEditWhenCalib.setText(String.valueOf(mTempInfo.keyenceConveyorVisionSettingData.conveyorMoveDistCalib));

    }

    /**
     * ビューからの一括書き込み
     */
    @Override protected void updateFromView() {
        super.updateFromView();

        mTempInfo.visionEnable = CommConstants.ConveyorVisionEnable.toIntCode(mConveyorEnableSwitch.isChecked());
        // The work-ID text is parsed as an integer for visionId, while the master lookup uses the
        // same text as a name.
        mTempInfo.visionId = StringHelper.intOf(mWorkIdEdit.getText().toString());
        mTempInfo.lapCheck = StringHelper.intOf(mLapCheckEdit.getText().toString());
        mTempInfo.offset = StringHelper.floatOf(mOffsetEdit.getText().toString());

        mTempInfo.keyenceConveyorVisionSettingData.workMoveDist = StringHelper.floatOf(mWorkMoveDistEdit);
        mTempInfo.keyenceConveyorVisionSettingData.syncArmType = ((IntStringPair)mSyncArmSpinner.getSelectedItem()).getInt();
        mTeachingLowerArmView.updateFromView(mTempInfo.keyenceConveyorVisionSettingData.lowerToolAndPosi);
        mTeachingUpperArmView.updateFromView(mTempInfo.keyenceConveyorVisionSettingData.upperToolAndPosi);

        mTempInfo.keyenceConveyorVisionSettingData.conveyorMoveDistCalib = StringHelper.floatOf(mConveyorMoveDistEditWhenCalib.getText().toString());
    }

    /**
     * ボタンクリック時ハンドラ
     */
    @Override public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        case R.id.batchitem_ApplyButton:    // 適用
        case R.id.batchitem_OkButton:       // OK
            // Both buttons run the same save path; only OK leaves the page afterwards.
            boolean backPage = (v.getId() == R.id.batchitem_OkButton);

            // パラメータチェックOK、変更有りを確認したら、確認アラートを出して保存
            String errorMessage = canSetData(mTempInfo);
            // A null or empty message means validation passed; otherwise the message is shown and
            // nothing is saved.
            if (errorMessage != null && errorMessage.length() > 0) {

                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.action_name_apply,
                        errorMessage);
            }
            else if (mCurrentInfo.isChanged(mTempInfo) == false) {

                if (backPage) {
                    App.BackPageStack(getActivity());
                }
            }
            else {
                settingdCompleteWithAleart(backPage);
            }
            break;
        case R.id.vision_id_select_button:
            selectWorkIdWithAleart();
            break;
        case R.id.work_id_create_button:
            // Registration sends commands to the robot, so it is refused with a message while
            // communication is not good.
            if (App.getCommManager().isCommunicationGood() == false) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.create_work_id,
                        getString(R.string.msg_alert_please_connect_robot));
                return;
            }

            // The work-ID text becomes the vision ID sent to the robot, so it must pass its range
            // check before the dialog opens.
            if (mWorkIdEdit.isRange() == false) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.create_work_id,
                        getString(R.string.msg_alert_setting_value_error));
                return;
            }

            // Maker 2 uses its own dialog and command; every other maker uses the generic dialog.
            switch (App.getCommManager().getVisionMaker()) {
            case 2 :
                createWorkIdKeyenceWithAlert();
                break;
            default:
                createWorkIdWithAlert();
                break;
            }
            break;
        case R.id.current_lower_position_get_button:
            if (App.getCommManager().isCommunicationGood() == false) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.keyence_get_current_posi,
                        getString(R.string.msg_alert_please_connect_robot));
                return;
            }

            // The move distance and this arm's tool offsets are sent with the request, so both are
            // checked before the confirmation dialog.
            if (mWorkMoveDistEdit.isRange() == false || mTeachingLowerArmView.isRangeToolValue() == false) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.keyence_get_current_posi,
                        getString(R.string.msg_alert_setting_value_error));
                return;
            }

            // Arm code 1 is the lower arm, the same code that setKeyenceCurrentPointView maps back
            // to the lower panel.
            getPointWithAlert(1);
            break;
        case R.id.current_upper_position_get_button :
            if (App.getCommManager().isCommunicationGood() == false) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.keyence_get_current_posi,
                        getString(R.string.msg_alert_please_connect_robot));
                return;
            }

            if (mWorkMoveDistEdit.isRange() == false || mTeachingUpperArmView.isRangeToolValue() == false) {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.keyence_get_current_posi,
                        getString(R.string.msg_alert_setting_value_error));
                return;
            }

            // Arm code 2 is the upper arm.
            getPointWithAlert(2);
            break;
        default:
            break;
        }
    }

    /**
     * Asks for confirmation before overwriting the live record; the actual save runs only from the
     * dialog's positive callback.
     */
    private void settingdCompleteWithAleart(boolean backPage) {

        // A final copy so that the anonymous listener can capture the flag.
        final boolean bp = backPage;

        AlertHelper.showMessageBox(
                getFragmentManager(),
                R.string.action_name_apply,
                getString(R.string.msg_alert_confirm_apply_setting),
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override public boolean onClick(AlertHelperDialogData data) {

                        _sThis().apllySetting(bp);
                        return true;
                    }
                });
    }

    /**
     * Copies the working copy into the live record and marks the level-2 folder changed; it leaves
     * only when called from OK.
     */
    private void apllySetting(boolean backPage) {

        mCurrentInfo.copyFrom(mTempInfo);
        App.getBatches().setChanged(mLevel2Folder);

        if (backPage) {
            App.BackPageStack(getActivity());
        }
    }

    /**
     * Reports the first problem found: any out-of-range field takes precedence over a missing
     * master entry, and null means the data can be saved.
     */
    private String canSetData(BatchItemInfo_SettingConveyorVision tempInfo) {

        // 範囲チェック
        if (mWorkIdEdit.isRange() == false || mLapCheckEdit.isRange() == false || mOffsetEdit.isRange() == false || mWorkMoveDistEdit.isRange() == false
            || mTeachingLowerArmView.isRangeToolValue() == false || mTeachingUpperArmView.isRangeToolValue() == false) {
            return getString(R.string.msg_alert_setting_value_error);
        }

        // Master存在チェック
        if (mSelectMasterMeasure == null) {
            return getString(R.string.msg_alert_master_data_does_not_exist);
        }

        return null;
    }

    /**
     * The listener and the cyclic status read are registered for the visible lifetime only, so
     * replies that arrive after onStop are not delivered here.
     */
    @Override public void onStart() {
        super.onStart();

        App.getCommManager().addCmdListener(this);
        App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);

        // キーエンスの場合のみ、複数視覚同期コンベア機能のコンベア移動距離を取得する
        if (App.getCommManager().getVisionMaker() == 2) {
            sendGetConveyorMoveDistCalib(App.getCommManager().getConveyorVision(), mLevel2Folder.getIndexInCurrentLevel());
        }
    }

    /**
     * Unregisters the cyclic read and the listener before calling super, the reverse of the order
     * used in onStart.
     */
    @Override public void onStop() {

        App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
        App.getCommManager().removeCmdListener(this);

        super.onStop();
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean isCommunicating) {}

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean isConnected) {}

    /**
     * Runs after each cyclic read and refreshes the button enabled state from the current
     * communication and robot status.
     */
    @Override public void onFinishReadCycle(RobotCommManager sender) {

        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);

        updateControlViewStatus();
    }

    /**
     * Routes replies: the vision execution reply chains to a result query, the result reply stores
     * the master, and the point and setting replies update the maker-2 panel.
     */
    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {

        // Registration works in two steps: after the vision command succeeds, a result query for
        // the same robot and vision ID is sent with setpoint type 0.
        if (cmd instanceof ExecVisionCmd) {
            if (cmd.isSucceeded()) {
                sendGetVisionResultCmd(
                        ((ExecVisionCmd)cmd).nRobotNo,
                        ((ExecVisionCmd)cmd).mVisionID,
                        0);
            }
            else {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.create_work_id,
                        getString(R.string.msg_alert_failed_to_master_regist));
            }
            // The two vision command branches and the result branch return true after handling;
            // the other paths reach the final return false.
            return true;
        }
        else if (cmd instanceof ExecKeyenceVisionCmd) {
            if (cmd.isSucceeded()) {
                sendGetVisionResultCmd(
                        ((ExecKeyenceVisionCmd)cmd).nRobotNo,
                        ((ExecKeyenceVisionCmd)cmd).mVisionID,
                        0);
            }
            else {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.create_work_id,
                        getString(R.string.msg_alert_failed_to_master_regist));
            }
            return true;
        }
        else if (cmd instanceof SendGetVisionResultCmd) {
            if (cmd.isSucceeded()) {

                SendGetVisionResultCmd vrCmd = (SendGetVisionResultCmd)cmd;
                mTempMasterMeasure.mVisionResult.copyFrom(vrCmd.visionResult);
                // A non-null selection means the typed ID already names an entry, so that entry is
                // overwritten in place; otherwise the new entry is added to the list and becomes
                // the selection. For example, ID 5 updates the existing entry 5, while ID 6 with
                // no entry adds one.
                if (mSelectMasterMeasure != null) {

                    // 同じIDを選択して情報更新
                    mSelectMasterMeasure.copyFrom(mTempMasterMeasure);
                }
                else {

                    // 新しいIDを選択し、変更
                    mLevel1Folder.add(mTempMasterMeasure, App.CompType.MASTER_MEASURES);
                    mSelectMasterMeasure = mTempMasterMeasure;
                }
                // Master entries belong to the level-1 folder, so that folder is the one marked
                // changed, not the level-2 folder being edited.
                App.getBatches().setChanged(mLevel1Folder);

                updateMasterInfoView();

                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.create_work_id,
                        getString(R.string.msg_alert_completed_master_regist));
            }
            else {

                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.create_work_id,
                        getString(R.string.msg_alert_failed_to_master_regist));
            }
            return true;
        }
        else if (cmd instanceof ExecGetKeyenceCurrentPointCmd) {
            if (cmd.isSucceeded()) {
                //OutOfRangeチェックする
                final ExecGetKeyenceCurrentPointCmd curPointCmd = (ExecGetKeyenceCurrentPointCmd) cmd;
                // A non-zero outOfRange asks the user first; the position is shown only if they
                // accept, and a cancel leaves the labels as they were.
                if (curPointCmd.outOfRange != 0) {
                    String msg = getString(R.string.msg_alert_confirm_get_out_of_range_position, CommConstants.CurrentPosition.getAxisOverRangeMsg(getActivity(), curPointCmd.outOfRange));
                    AlertHelper.showMessageBox(
                            getFragmentManager(),
                            R.string.current_position_out_of_range,
                            msg,
                            true,
                            new AlertHelperDialogData.AlertHelperOnClickListener() {
                                @Override
                                public boolean onClick(AlertHelperDialogData data) {
                                    AlertHelper.showMessageBox(
                                            _sThis().getFragmentManager(),
                                            R.string.keyence_get_current_posi,
                                            _sThis().getString(R.string.msg_alert_completed_get_current_positon));
                                    // The callback runs later, so it reaches the view through the
                                    // registered instance and reuses the final reply reference.
                                    _sThis().setKeyenceCurrentPointView(curPointCmd);
                                    return true;
                                }
                            });
                }
                else {
                    AlertHelper.showMessageBox(
                            getFragmentManager(),
                            R.string.keyence_get_current_posi,
                            getString(R.string.msg_alert_completed_get_current_positon));
                    setKeyenceCurrentPointView((ExecGetKeyenceCurrentPointCmd)cmd);
                }
            }
            else {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.keyence_get_current_posi,
                        getString(R.string.msg_alert_faild_to_get_keyence_current_position));
            }
        }

        // This is a separate test rather than another else-if, so it is checked for every command
        // that reaches this point.
        if (cmd instanceof ExecGetKeyenceConveyorVisionSettingCmd) {
            if (cmd.isSucceeded()) {
                final ExecGetKeyenceConveyorVisionSettingCmd keyenceCmd = (ExecGetKeyenceConveyorVisionSettingCmd)cmd;
                // Only the calibration distance is taken from the reply; the other setting fields
                // in it are not used here.
                mConveyorMoveDistEditWhenCalib.setText(String.valueOf(keyenceCmd.keyenceConveyorVisionSettingData.conveyorMoveDistCalib));
            }
            else {
                AlertHelper.showMessageBox(
                        getFragmentManager(),
                        R.string.keyence_calibration_conveyor_move_dist,
                        getString(R.string.msg_alert_falid_to_get_keyence_conveyor_move_dist_when_calib));
            }
        }


        return false;
    }

    /**
     * Robot number 1 updates the lower panel and 2 the upper one; any other number changes
     * nothing. Only the position labels change, not the tool offsets.
     */
    private void setKeyenceCurrentPointView(ExecGetKeyenceCurrentPointCmd keyenceCmd) {
        if (keyenceCmd.robotNo == 1) {
            mTeachingLowerArmView.updateRobotPosition(keyenceCmd.keyenceConveyorVisionToolAndPosiData);
        }
        else if (keyenceCmd.robotNo == 2) {
            mTeachingUpperArmView.updateRobotPosition(keyenceCmd.keyenceConveyorVisionToolAndPosiData);
        }
    }

    // 視覚IDダイアログ
    private void selectWorkIdWithAleart() {

        // 視覚IDリストを作成する
        final String[] arrayId = new String[mLevel1Folder.masterMeasure.size()];
        // Builds the labels as name, two spaces and the title in parentheses, for example "3
        // (Measure 3)". The array index matches the list index, which lets onSelectedItem map a
        // choice back to its entry.
        for (int i = 0; i < arrayId.length; i++) {
            BatchItemInfo_MasterMeasure master = (BatchItemInfo_MasterMeasure)mLevel1Folder.masterMeasure.get(i);
            arrayId[i] = master.name + "  (" + master.mVisionTitle + ")";
        }

        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.select_work_id;
        // Choosing an item is itself the action, so the dialog offers only Cancel.
        data.useOkButton = false;
        data.useCancelButotn = true;
        data.onCreateItemsListener = new AlertHelperDialogData.AlertHelperOnCreateItemsListener() {

            @Override
            public String[] onCreateItems(Context context, AlertHelperDialogData dlgData) {

                return arrayId;
            }

            @Override
            public void onSelectedItem(Context context, AlertHelperDialogData dlgData, int select) {

                // Writing the name into the edit field fires the text watcher, which selects the
                // master and refreshes the info panel.
                BatchItemInfo_MasterMeasure measure = (BatchItemInfo_MasterMeasure)_sThis().mLevel1Folder.masterMeasure.get(select);
                _sThis().mWorkIdEdit.setText(measure.name);
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    // 作業IDを作成ダイアログ
    private void createWorkIdWithAlert() {

        // 視覚IDを取得
        final String visionIdStr = mWorkIdEdit.getText().toString();
        // Default title used when the new entry has no title; for example, ID "12" gives "Measure
        // 12".
        final String initVisionTitle = String.format("%s %s", "Measure", visionIdStr);

        // A fresh entry supplies the initial spinner selections, with camera type 0 and grip type
        // 1; the other values come from its default constructor.
        BatchItemInfo_MasterMeasure tempMaster = new BatchItemInfo_MasterMeasure();
        tempMaster.mCameraType = 0;
        tempMaster.mGripType = 1;
        final BatchItemInfo_MasterMeasure masterMeasure =  tempMaster;

        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.create_work_id;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            @Override
            public View onCreateView(Context context, final AlertHelperDialogData dlgData) {

                // 視覚IDダイアログ
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_master_measure, null);

                final TextView visionIdText = (TextView)layout.findViewById(R.id.alert_vision_id);
                final Spinner targetArmSpinner = (Spinner)layout.findViewById(R.id.alert_target_arm_spinner);
                final Spinner cameraNoSpinner = (Spinner)layout.findViewById(R.id.alert_camera_no_spinner);
                final TextView calibrationNoCaption = (TextView)layout.findViewById(R.id.alert_calibration_no_caption);
                final ExValueEditText calibrationNoEdit = (ExValueEditText)layout.findViewById(R.id.alert_calibration_no_edit);
                final Spinner cameraTypeSpinner = (Spinner)layout.findViewById(R.id.alert_camera_type_spinner);
                final Spinner gripTypeSpinner = (Spinner)layout.findViewById(R.id.alert_grip_type_spinner);
                final EditText visionIdTitleEdit = (EditText)layout.findViewById(R.id.alert_vision_id_title_edit);

                targetArmSpinner.setAdapter( App.RobotArmType.createArrayAdapter(App.getMainActivity(), 0));
                cameraNoSpinner.setAdapter(CommConstants.CameraNo.createArrayAdapter(App.getMainActivity(), App.getCommManager().getVisionMaker()));
                cameraTypeSpinner.setAdapter(App.CameraType.createArrayAdapter(App.getMainActivity()));
                gripTypeSpinner.setAdapter(App.GripType.createArrayAdapter(App.getMainActivity()));

                // 選択値を設定
                targetArmSpinner.setEnabled(false);
                cameraTypeSpinner.setEnabled(false);
                gripTypeSpinner.setEnabled(false);

                visionIdText.setText(visionIdStr);
                // Preselects arm code 1; the OK handler reads back whatever item the disabled
                // spinner holds.
                targetArmSpinner.setSelection(App.RobotArmType.getPosition(1, false));
                cameraNoSpinner.setSelection(((IntStringPairArrayAdapter)cameraNoSpinner.getAdapter()).getPosition(masterMeasure.mCameraNo));

                calibrationNoCaption.setText(context.getString(R.string.measure_no));
                calibrationNoEdit.setRange(VAL_CALIBRATION_NO_MAX, VAL_CALIBRATION_NO_MIN);
                calibrationNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                calibrationNoEdit.setText(String.valueOf(masterMeasure.mCalibrationNo));

                cameraTypeSpinner.setSelection(((IntStringPairArrayAdapter)cameraTypeSpinner.getAdapter()).getPosition(masterMeasure.mCameraType));

                gripTypeSpinner.setSelection(((IntStringPairArrayAdapter)gripTypeSpinner.getAdapter()).getPosition(masterMeasure.mGripType));

                visionIdTitleEdit.setInputType(InputType.TYPE_CLASS_TEXT);

                if (StringHelper.isEmpty(masterMeasure.mVisionTitle)) {
                    visionIdTitleEdit.setText(initVisionTitle);
                }
                else {
                    visionIdTitleEdit.setText(masterMeasure.mVisionTitle);
                }

                // The title accepts only characters allowed by RobotInputStringFilter and at most
                // 63 characters.
                InputFilter[] filters = new InputFilter[] {
                        new RobotInputStringFilter(),
                        new InputFilter.LengthFilter(63)
                };
                visionIdTitleEdit.setFilters(filters);

                // The OK handler is attached inside onCreateView because it has to close over this
                // dialog's widgets.
                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {

                        // 入力値を取得
                        if (calibrationNoEdit.isRange() == false) {

                            AlertHelper.showMessageBox(
                                    sThis().getFragmentManager(),
                                    R.string.create_work_id,
                                    sThis().getString(R.string.msg_alert_setting_value_error));
                            return true;
                        } else {

                            // 視覚IDの取得
                            String idName = visionIdText.getText().toString();

                            // 入力値の保存
                            _sThis().mTempMasterMeasure = new BatchItemInfo_MasterMeasure(idName);
                            _sThis().mTempMasterMeasure.nRobotArmNo = 1;
                            _sThis().mTempMasterMeasure.mCameraNo = ((IntStringPair)cameraNoSpinner.getSelectedItem()).getInt();
                            _sThis().mTempMasterMeasure.mCalibrationNo = StringHelper.intOf(calibrationNoEdit.getText().toString());

                            _sThis().mTempMasterMeasure.mCameraType = ((IntStringPair)cameraTypeSpinner.getSelectedItem()).getInt();
                            _sThis().mTempMasterMeasure.mGripType = ((IntStringPair)gripTypeSpinner.getSelectedItem()).getInt();
                            _sThis().mTempMasterMeasure.mSetPointType = 0;
                            _sThis().mTempMasterMeasure.mVisionTitle = visionIdTitleEdit.getText().toString();
                            _sThis().mTempMasterMeasure.mTargetRobotArm = ((IntStringPair)targetArmSpinner.getSelectedItem()).getInt();

                            // The vision ID sent is the name parsed as an integer; the entry waits
                            // in mTempMasterMeasure until the result reply arrives.
                            sendExecVisionCmd(StringHelper.intOf(idName), _sThis().mTempMasterMeasure);
                            return true;
                        }
                    }
                };

                return layout;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    // 作業IDを作成ダイアログ(キーエンス用)
    private void createWorkIdKeyenceWithAlert() {

        // 視覚IDを取得
        final String visionIdStr = mWorkIdEdit.getText().toString();
        final String initVisionTitle = String.format("%s %s", "Measure", visionIdStr);

        BatchItemInfo_MasterMeasure tempMaster = new BatchItemInfo_MasterMeasure();
        // In the maker-2 flow the entry's fields are reused: camera number holds the trigger
        // number, calibration number the inspection number, camera type the SD card number and
        // grip type the shooting timing. Here the SD card starts at 1 and the timing at 0.
        tempMaster.mCameraType = 1;
        tempMaster.mGripType = 0;
        final BatchItemInfo_MasterMeasure masterMeasure =  tempMaster;

        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = R.string.create_work_id;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {

            @Override
            public View onCreateView(Context context, final AlertHelperDialogData dlgData) {

                // 視覚IDダイアログ
                View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_master_measure_keyence, null);

                final TextView visionIdText = (TextView)layout.findViewById(R.id.alert_vision_id);
                final Spinner targetArmSpinner = (Spinner)layout.findViewById(R.id.alert_target_arm_spinner);
                final Spinner triggerNoSpinner = (Spinner) layout.findViewById(R.id.alert_trigger_no_spinner);
                final ExValueEditText inspectionNoEdit = (ExValueEditText) layout.findViewById(R.id.alert_inspection_no_edit);
                final Spinner sdcardNoSpinner  = (Spinner) layout.findViewById(R.id.alert_sd_card_spinner);
                final Spinner numberOfCameraSpinner = (Spinner) layout.findViewById(R.id.number_of_camera_spinner);
                final EditText visionIdTitleEdit = (EditText)layout.findViewById(R.id.alert_vision_id_title_edit);

                targetArmSpinner.setAdapter( App.RobotArmType.createArrayAdapter(App.getMainActivity(), 0));
                triggerNoSpinner.setAdapter(CommConstants.TriggerNo.createArrayAdapter(App.getMainActivity()));
                sdcardNoSpinner.setAdapter(CommConstants.SDcardNo.createArrayAdapter(App.getMainActivity()));
                numberOfCameraSpinner.setAdapter(CommConstants.ShootingTiming.createArrayAdapter(App.getMainActivity()));

                // 選択値を設定
                numberOfCameraSpinner.setEnabled(false);

                visionIdText.setText(visionIdStr);
                targetArmSpinner.setSelection(App.RobotArmType.getPosition(1, false));
                triggerNoSpinner.setSelection(((IntStringPairArrayAdapter)triggerNoSpinner.getAdapter()).getPosition(masterMeasure.mCameraNo));
                // The inspection number is stored in the entry's calibration-number field and
                // later sent as mInspectionNo.
                inspectionNoEdit.setText(String.valueOf(masterMeasure.mCalibrationNo));
                sdcardNoSpinner.setSelection(((IntStringPairArrayAdapter)sdcardNoSpinner.getAdapter()).getPosition(masterMeasure.mCameraType));
                numberOfCameraSpinner.setSelection(((IntStringPairArrayAdapter)numberOfCameraSpinner.getAdapter()).getPosition(masterMeasure.mGripType));
                visionIdTitleEdit.setInputType(InputType.TYPE_CLASS_TEXT);

                if (StringHelper.isEmpty(masterMeasure.mVisionTitle)) {
                    visionIdTitleEdit.setText(initVisionTitle);
                }
                else {
                    visionIdTitleEdit.setText(masterMeasure.mVisionTitle);
                }

                InputFilter[] filters = new InputFilter[] {
                        new RobotInputStringFilter(),
                        new InputFilter.LengthFilter(63)
                };
                visionIdTitleEdit.setFilters(filters);

                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {

                        // 入力値を取得
                        if (inspectionNoEdit.isRange() == false) {

                            AlertHelper.showMessageBox(
                                    sThis().getFragmentManager(),
                                    R.string.create_work_id,
                                    sThis().getString(R.string.msg_alert_setting_value_error));
                            return true;
                        } else {

                            // 視覚IDの取得
                            String idName = visionIdText.getText().toString();

                            // 入力値の保存
                            _sThis().mTempMasterMeasure = new BatchItemInfo_MasterMeasure(idName);
                            _sThis().mTempMasterMeasure.nRobotArmNo = 1;
                            _sThis().mTempMasterMeasure.mCameraNo = ((IntStringPair)triggerNoSpinner.getSelectedItem()).getInt();
                            _sThis().mTempMasterMeasure.mCalibrationNo = StringHelper.intOf(inspectionNoEdit.getText().toString());

                            _sThis().mTempMasterMeasure.mCameraType = ((IntStringPair)sdcardNoSpinner.getSelectedItem()).getInt();
                            // The shooting timing is stored in the grip-type field, which
                            // updateMasterInfoView turns into a string resource for maker 2.
                            _sThis().mTempMasterMeasure.mGripType = ((IntStringPair)numberOfCameraSpinner.getSelectedItem()).getInt();
                            _sThis().mTempMasterMeasure.mSetPointType = 0;
                            _sThis().mTempMasterMeasure.mVisionTitle = visionIdTitleEdit.getText().toString();
                            _sThis().mTempMasterMeasure.mTargetRobotArm = ((IntStringPair)targetArmSpinner.getSelectedItem()).getInt();

                            // Sends the maker-2 registration command; its reply follows the same
                            // result-query chain as the generic command.
                            sendKeyenceExecVisionCmd(StringHelper.intOf(idName), _sThis().mTempMasterMeasure);
                            return true;
                        }
                    }
                };

                return layout;
            }
        };

        AlertHelper.showDialog(getFragmentManager(), data);
    }

    /**
     * Captures the conveyor number, move distance and tool offsets when the button is pressed,
     * before confirmation, so edits made while the dialog is open do not change the request.
     */
    private void getPointWithAlert(final int robot) {

        final int convNo = App.getCommManager().getConveyorVision();

    final float conveyorMoveDist = StringHelper.floatOf(mWorkMoveDistEdit);

    // Arm 2 reads the upper panel's tool fields and any other value reads the lower panel's.
    final float toolX = StringHelper.floatOf((robot == 2? mTeachingUpperArmView.mToolPosiEditX : mTeachingLowerArmView.mToolPosiEditX));

    final float toolY = StringHelper.floatOf((robot == 2? mTeachingUpperArmView.mToolPosiEditY : mTeachingLowerArmView.mToolPosiEditY));

        AlertHelper.showMessageBox(
                getFragmentManager(),
                R.string.get_current_position,
                getString(R.string.msg_alert_confirm_get_current_position),
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override public boolean onClick(AlertHelperDialogData data) {
                        _sThis().sendGetCurrentPosition(robot, convNo, conveyorMoveDist, toolX, toolY);
                        return true;
                    }
                });
    }

    /**
     * Copies the pending entry into a generic vision command and queues it; mMasterEntry 1 marks
     * the run as a master registration, and the reply is handled in onCompleteWriteCmd.
     */
    private void sendExecVisionCmd(int id, BatchItemInfo_MasterMeasure master) {

        ExecVisionCmd cmd = new ExecVisionCmd();

        cmd.nRobotNo = master.mTargetRobotArm;                  // ロボット番号
        cmd.mVisionID       = id;                               // 視覚ID
        cmd.mCameraNo     = master.mCameraNo;             // シーンNo
        cmd.mCalibrationNo = master.mCalibrationNo;           // キャリブレーションNO
        cmd.mCameraType     = master.mCameraType;         // カメラタイプ
        cmd.mGripType         = master.mGripType;             // ワークハンド
        cmd.mSetPointType   = master.mSetPointType;         // セットポイントタイプ
        cmd.mMasterEntry     = 1; // マスター登録

        App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * Same as sendExecVisionCmd, but with the maker-2 field meanings: trigger, inspection, SD card
     * and shooting timing are taken from the reused entry fields.
     */
    private void sendKeyenceExecVisionCmd(int id, BatchItemInfo_MasterMeasure master) {

        ExecKeyenceVisionCmd cmd = new ExecKeyenceVisionCmd();

        cmd.nRobotNo = master.mTargetRobotArm;                  // ロボット番号
        cmd.mVisionID       = id;                               // 視覚ID
        cmd.mTriggerNo     = master.mCameraNo;             // トリガーNO
        cmd.mInspectionNo = master.mCalibrationNo;           // 検査NO
        cmd.mSdcardNo     = master.mCameraType;
        cmd.mShootingTiming   = master.mGripType;
        cmd.mSetPointType   = master.mSetPointType;         // セットポイントタイプ
        cmd.mMasterEntry     = 1; // マスター登録

        App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * Queues a result query with resultType 1 and the given setpoint type; it is the only command
     * here that calls setPublishCompleteEvent.
     */
    private  void sendGetVisionResultCmd(int robotNo, int visionId, int point){

        SendGetVisionResultCmd cmd = new SendGetVisionResultCmd();

        cmd.nRobotNo = robotNo;
        cmd.visionID          = visionId;
        cmd.resultType        = 1;
        cmd.setPointType      = point;
        cmd.setPublishCompleteEvent();


        App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * Requests the stored maker-2 conveyor-vision setting for one conveyor and level-2 index; only
     * its calibration distance is used when the reply arrives.
     */
    private void sendGetConveyorMoveDistCalib(int convNo, int index) {

        ExecGetKeyenceConveyorVisionSettingCmd cmd = new ExecGetKeyenceConveyorVisionSettingCmd();

        cmd.conveyorNo = convNo;
        cmd.level2Id = index;

        App.getCommManager().pushWriteRequest(cmd);
    }

    
    /**
     * Requests the arm's current point in setting mode; the tool offsets travel in the command's
     * data object, and the position comes back in the reply.
     */
    private void sendGetCurrentPosition(int arm, int convNo, float conveyorMoveDist, float toolX, float toolY) {
        ExecGetKeyenceCurrentPointCmd cmd = new ExecGetKeyenceCurrentPointCmd();

        cmd.robotNo = arm;
        cmd.modeNo = CommConstants.KeyenceConveyorVisionMode.SETTING;
        cmd.conveyorNo = convNo;
        cmd.conveyorMoveDist = conveyorMoveDist;
        cmd.keyenceConveyorVisionToolAndPosiData.toolX = toolX;
        cmd.keyenceConveyorVisionToolAndPosiData.toolY = toolY;

        App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * One flag drives all three robot buttons: communication must be good and the status check
     * keyed by the create button's ID must pass. The non-short-circuit & evaluates both sides
     * every time.
     */
    private void updateControlViewStatus() {

        boolean enable = App.getCommManager().isCommunicationGood() & ControlEnableForWorkManage.getStatus(App.getRobotPanelStatus(), App.getRobotModeStatus(), mWorkIdCreateButton.getId());

        AppHelper.setButtonVisual(mWorkIdCreateButton, enable);
        AppHelper.setButtonVisual(mGetCurrentPosiButtonLower, enable);
        AppHelper.setButtonVisual(mGetCurrentPosiButtonUpper, enable);
    }

    // マスター情報の表示
    private void updateMasterInfoView() {

        // Without a matching entry every value shows the none text, while the captions stay as set
        // in initView.
        if (mSelectMasterMeasure != null) {

            mMasterWorkId.setText(String.valueOf(mSelectMasterMeasure.name));
            mMasterWorkTitle.setText(mSelectMasterMeasure.mVisionTitle);
            mMasterCameraNo.setText(String.valueOf(mSelectMasterMeasure.mCameraNo));
            mMasterMeasureNo.setText(String.valueOf(mSelectMasterMeasure.mCalibrationNo));
            // The arm is shown by name, looked up from its code, rather than as a number.
            mMasterRobotArmNo.setText(App.RobotArmType.getPathName(App.getMainActivity(), mSelectMasterMeasure.mTargetRobotArm));

            switch (App.getCommManager().getVisionMaker()) {

            // キーエンス視覚
            case 2 :

                // For maker 2 the SD card number is shown as a plain number and the shooting
                // timing as its string resource.
                mMasterCameraType.setText(String.valueOf(mSelectMasterMeasure.mCameraType));
                mMasterGripType.setText(getString(CommConstants.ShootingTiming.getStringId(mSelectMasterMeasure.mGripType)));

                break;

            default:

                // Other makers show the camera type and grip type by their names from
                // App.CameraType and App.GripType.
                mMasterCameraType.setText(App.CameraType.getPathName(App.getMainActivity(), mSelectMasterMeasure.mCameraType));
                mMasterGripType.setText(App.GripType.getPathName(App.getMainActivity(), mSelectMasterMeasure.mGripType));

                break;
            }
        }
        else {

            mMasterWorkId.setText(R.string.master_info_none);
            mMasterWorkTitle.setText(R.string.master_info_none);
            mMasterCameraNo.setText(R.string.master_info_none);
            mMasterMeasureNo.setText(R.string.master_info_none);
            mMasterRobotArmNo.setText(R.string.master_info_none);
            mMasterCameraType.setText(R.string.master_info_none);
            mMasterGripType.setText(R.string.master_info_none);
        }
    }
}
