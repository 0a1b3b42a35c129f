/*
 * Shows one master-pedestal batch item: an editable vision title, read-only camera number,
 * calibration number, robot arm, camera type and grip type, and two measured points, each with X,
 * Y and R1. initView binds the views and limits typed titles with RobotInputStringFilter plus a
 * 63-character cap. updateToView fills everything from a BatchItemInfo_MasterPedestal, putting
 * mVisionResult1st and mVisionResult2nd into separate rows, and updateFromView writes only the
 * title back. Captions and the rendering of camera and grip type here never depend on the vision
 * maker.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.dravador.robotteacher2.project.BatchItemInfo_MasterPedestal;
import jp.dravador.robotteacher2.project.RobotInputStringFilter;

public class BatchItemFragment_MasterPedestal extends
        BatchItemFragmentBase<BatchItemInfo_MasterPedestal> {

    /**
     * Helper whose MULTISTACK_CLASSNAME both name methods return, keeping the static and
     * per-instance names identical.
     */
    public static final FragmentUtilBase<BatchItemFragment_MasterPedestal> UTIL = new BatchItemFragmentUtilBase<BatchItemFragment_MasterPedestal>(
            BatchItemFragment_MasterPedestal.class);

    static {
        // Runs once per class load, before any instance exists.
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
     * Used when Android recreates the fragment; the Bundle constructor below passes its arguments
     * straight to the base class.
     */
    public BatchItemFragment_MasterPedestal() {
        super(BatchItemInfo_MasterPedestal.class);
    }

    @SuppressLint("ValidFragment")
    public BatchItemFragment_MasterPedestal(Bundle argument) {
        super(BatchItemInfo_MasterPedestal.class, argument);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected App.CompType itemType() {
        return App.CompType.MASTER_PEDESTALS;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_batch_master_pedestal;
    }

    /**
     * The only editable view and the only one updateFromView reads; every other view here is
     * display-only.
     */
    private EditText mVisionTitleEdit = null;
    private TextView mCameraNoText = null;
    private TextView mCalibrationText = null;
    private TextView mRobotArmNoText = null;
    private TextView mCameraTypeText = null;
    private TextView mGripTypeText = null;

    /**
     * Two rows of point views, filled from the item's first and second vision results
     * respectively.
     */
    private TextView mPoint1stXText = null;
    private TextView mPoint1stYText = null;
    private TextView mPoint1stR1Text = null;

    private TextView mPoint2ndXText = null;
    private TextView mPoint2ndYText = null;
    private TextView mPoint2ndR1Text = null;

    @Override
    protected void initView(View view) {
        mVisionTitleEdit = (EditText)view.findViewById(R.id.settingMasterPedestal_visionTitle);

        mCameraNoText = (TextView)view.findViewById(R.id.settingMasterPedestal_cameraNo);
        mCalibrationText = (TextView)view.findViewById(R.id.settingMasterPedestal_calibrationNo);
        mRobotArmNoText = (TextView)view.findViewById(R.id.settingMasterPedestal_robotArmNo);
        mCameraTypeText = (TextView)view.findViewById(R.id.settingMasterPedestal_cameraType);
        mGripTypeText = (TextView)view.findViewById(R.id.settingMasterPedestal_gripType);

        mPoint1stXText = (TextView)view.findViewById(R.id.settingMasterPedestal_point1stX);
        mPoint1stYText = (TextView)view.findViewById(R.id.settingMasterPedestal_point1stY);
        mPoint1stR1Text = (TextView)view.findViewById(R.id.settingMasterPedestal_point1stR1);

        mPoint2ndXText = (TextView)view.findViewById(R.id.settingMasterPedestal_point2ndX);
        mPoint2ndYText = (TextView)view.findViewById(R.id.settingMasterPedestal_point2ndY);
        mPoint2ndR1Text = (TextView)view.findViewById(R.id.settingMasterPedestal_point2ndR1);

        // Filters apply in array order: the character filter first, then the 63-character length
        // cap.
        InputFilter[] filters = {
                new RobotInputStringFilter(),
                new InputFilter.LengthFilter(63)
        };
        mVisionTitleEdit.setFilters(filters);

    }

    @Override
    protected void onArmNoChanged(int prevArmType) {

    }

    @Override
    protected void updateToView(BatchItemInfo_MasterPedestal tempItem) {
        // Filters are stripped around setText because EditText applies them to set text too; a
        // stored title is loaded unchanged even past 63 characters, and restoring the filters
        // limits only new input.
        InputFilter[] filters = mVisionTitleEdit.getFilters();
        mVisionTitleEdit.setFilters(new InputFilter[0]);
        mVisionTitleEdit.setText(tempItem.mVisionTitle);
        mVisionTitleEdit.setFilters(filters);
        mCameraNoText.setText(String.valueOf(tempItem.mCameraNo));
        mCalibrationText.setText(String.valueOf(tempItem.mCalibrationNo));
        mRobotArmNoText.setText(App.RobotArmType
                .getPathName(getActivity(), tempItem.mTargetRobotArm));
        // Camera and grip type always go through the App enum name lookups, whatever vision maker
        // is connected.
        mCameraTypeText.setText(App.CameraType
                .getPathName(getActivity(), tempItem.mCameraType));
        mGripTypeText.setText(App.GripType
                .getPathName(getActivity(), tempItem.mGripType));

        // Values are shown with String.valueOf, with no rounding or units added.
        mPoint1stXText.setText(String.valueOf(tempItem.mVisionResult1st.mPointX));
        mPoint1stYText.setText(String.valueOf(tempItem.mVisionResult1st.mPointY));
        mPoint1stR1Text.setText(String.valueOf(tempItem.mVisionResult1st.mPointR1));

        mPoint2ndXText.setText(String.valueOf(tempItem.mVisionResult2nd.mPointX));
        mPoint2ndYText.setText(String.valueOf(tempItem.mVisionResult2nd.mPointY));
        mPoint2ndR1Text.setText(String.valueOf(tempItem.mVisionResult2nd.mPointR1));
    }

    @Override
    protected void updateFromView(BatchItemInfo_MasterPedestal tempItem) {
        // Only the title is written back; all other item fields are left untouched.
        tempItem.mVisionTitle = mVisionTitleEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected String canSetData(BatchItemInfo_MasterPedestal tempItem) {
        // Null for every item, so there is no pedestal-specific validation.
        return null;
    }
}
