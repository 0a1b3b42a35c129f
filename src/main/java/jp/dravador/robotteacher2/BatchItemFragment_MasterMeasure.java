/*
 * Shows one master-measure batch item: a vision title the user can edit, plus read-only camera,
 * calibration, robot arm, camera-type and grip-type values and the measured X, Y and R1 point.
 * initView binds the views and limits typed titles with RobotInputStringFilter and a 63-character
 * cap. initViewAfterBatchItemFragmentBase relabels captions from the vision maker number reported
 * by App.getCommManager(). updateToView fills every view from a BatchItemInfo_MasterMeasure, and
 * updateFromView writes back only the title. updateToView reads the same maker number again to
 * choose how camera type and grip type are rendered.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMeasure;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

public class BatchItemFragment_MasterMeasure extends
        BatchItemFragmentBase<BatchItemInfo_MasterMeasure> {

    /**
     * Shared helper for this class; both name methods below return its MULTISTACK_CLASSNAME, so
     * the static and per-instance lookups give the same string.
     */
    public static final FragmentUtilBase<BatchItemFragment_MasterMeasure> UTIL = new BatchItemFragmentUtilBase<BatchItemFragment_MasterMeasure>(
            BatchItemFragment_MasterMeasure.class);

    static {
        // Static block, so registration runs once when the class is loaded, before any instance is
        // created.
        UTIL.register();
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    /**
     * No-argument constructor used when Android recreates the fragment; the Bundle constructor
     * below is for direct construction, which the ValidFragment lint suppression allows.
     */
    public BatchItemFragment_MasterMeasure() {
        super(BatchItemInfo_MasterMeasure.class);
    }

    @SuppressLint("ValidFragment")
    public BatchItemFragment_MasterMeasure(Bundle argument) {
        super(BatchItemInfo_MasterMeasure.class, argument);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected App.CompType itemType() {
        return App.CompType.MASTER_MEASURES;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_master_measure;
    }

    /**
     * The only editable view, and the only one whose content updateFromView copies back into the
     * item.
     */
    private EditText mVisionTitleEdit = null;

    /**
     * Caption views are held only so initViewAfterBatchItemFragmentBase can relabel them; the
     * matching value views are display-only.
     */
    private TextView mCameraNoTextCaption = null;
    private TextView mCameraNoText = null;
    private TextView mCalibrationNoCaption = null;
    private TextView mCalibrationText = null;
    private TextView mRobotArmNoText = null;
    private TextView mCameraTypeTextCaption = null;
    private TextView mCameraTypeText = null;
    private TextView mGripTypeTextCaption = null;
    private TextView mGripTypeText = null;

    private TextView mPointXText = null;
    private TextView mPointYText = null;
    private TextView mPointR1Text = null;

    @Override
    protected void initView(View view) {
        mVisionTitleEdit = (EditText)view.findViewById(R.id.settingMasterMeasure_visionTitle);

        mCameraNoTextCaption = (TextView)view.findViewById(R.id.settingMasterMeasure_cameraNo_caption);
        mCameraNoText = (TextView)view.findViewById(R.id.settingMasterMeasure_cameraNo);
        mCalibrationNoCaption = (TextView)view.findViewById(R.id.settingMasterMeasure_calibrationNo_caption);
        mCalibrationText = (TextView)view.findViewById(R.id.settingMasterMeasure_calibrationNo);
        mRobotArmNoText = (TextView)view.findViewById(R.id.settingMasterMeasure_robotArmNo);
        mCameraTypeTextCaption = (TextView)view.findViewById(R.id.settingMasterMeasure_cameraType_caption);
        mCameraTypeText = (TextView)view.findViewById(R.id.settingMasterMeasure_cameraType);
        mGripTypeTextCaption = (TextView)view.findViewById(R.id.settingMasterMeasure_gripType_caption);
        mGripTypeText = (TextView)view.findViewById(R.id.settingMasterMeasure_gripType);

        mPointXText = (TextView)view.findViewById(R.id.settingMasterMeasure_pointX);
        mPointYText = (TextView)view.findViewById(R.id.settingMasterMeasure_pointY);
        mPointR1Text = (TextView)view.findViewById(R.id.settingMasterMeasure_pointR1);

        // Filters run in array order, so typed text passes RobotInputStringFilter first and is
        // then capped at 63 characters.
        InputFilter[] filters = {
                new RobotInputStringFilter(),
                new InputFilter.LengthFilter(63)
        };
        mVisionTitleEdit.setFilters(filters);
    }

    @Override
    protected void initViewAfterBatchItemFragmentBase(View view) {
        // Captions depend on the connected vision maker
        switch(App.getCommManager().getVisionMaker()) {
            // Maker 1 renames only the calibration caption; maker 2 renames the camera,
            // calibration, camera-type and grip-type captions; any other value keeps the captions
            // from the layout.
            case 1:
                mCalibrationNoCaption.setText(getString(R.string.accuracy_scene_no));
                break;
            case 2:
                mCameraNoTextCaption.setText(getString(R.string.triger_no));
                mCalibrationNoCaption.setText(getString(R.string.inspection_no));
                mCameraTypeTextCaption.setText(getString(R.string.sd_card_no));
                mGripTypeTextCaption.setText(getString(R.string.shooting_timing));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onArmNoChanged(int prevArmType) {

    }

    @Override
    protected void updateToView(BatchItemInfo_MasterMeasure tempItem) {
        // EditText applies its filters to setText as well, so they are removed while the stored
        // title is loaded and then restored; a stored title longer than 63 characters, or with
        // characters the robot filter would drop, is shown in full, and only later typing is
        // limited.
        InputFilter[] filters = mVisionTitleEdit.getFilters();
        mVisionTitleEdit.setFilters(new InputFilter[0]);
        mVisionTitleEdit.setText(tempItem.mVisionTitle);
        mVisionTitleEdit.setFilters(filters);
        mCameraNoText.setText(String.valueOf(tempItem.mCameraNo));
        mCalibrationText.setText(String.valueOf(tempItem.mCalibrationNo));
        mRobotArmNoText.setText(App.RobotArmType
                .getPathName(getActivity(), tempItem.mTargetRobotArm));
        // For maker 2 the camera-type field sits under the SD-card caption and shows the raw
        // number (mCameraType 3 shows 3), and grip type is resolved through
        // CommConstants.ShootingTiming.getStringId; other makers show both through the App enum
        // name lookups.
        if (App.getCommManager().getVisionMaker() != 2) {
            mCameraTypeText.setText(App.CameraType
                    .getPathName(getActivity(), tempItem.mCameraType));
            mGripTypeText.setText(App.GripType
                    .getPathName(getActivity(), tempItem.mGripType));
        } else {
            mCameraTypeText.setText(String.valueOf(tempItem.mCameraType));
            mGripTypeText.setText(CommConstants.ShootingTiming.getStringId(tempItem.mGripType));
        }

        // Point values are shown with String.valueOf, with no rounding or units added.
        mPointXText.setText(String.valueOf(tempItem.mVisionResult.mPointX));
        mPointYText.setText(String.valueOf(tempItem.mVisionResult.mPointY));
        mPointR1Text.setText(String.valueOf(tempItem.mVisionResult.mPointR1));
    }

    @Override
    protected void updateFromView(BatchItemInfo_MasterMeasure tempItem) {
        // Copies back only the title; camera, calibration, arm, type and point fields keep
        // whatever the item already held.
        tempItem.mVisionTitle = mVisionTitleEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected String canSetData(BatchItemInfo_MasterMeasure tempItem) {
        // Returns null for every item, so this fragment performs no validation of its own.
        return null;
    }
}
