/*
 * Shows the live position of the lower and upper arms in a nine-row table. When sending starts,
 * the chosen point type (0 for joint, 1 for XYZ) is written into the shared master and slave
 * current-point commands, and both commands are registered for cyclic reading. After each read
 * cycle, the cached replies fill the lower and upper value columns. Rows for absent external and
 * conveyor axes are then overwritten with the none text. Switching the radio button stops reading,
 * changes the type, restarts reading, blanks the values and relabels the captions, and the type
 * survives recreation through the saved state bundle.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.dravador.robotteacher2.communication.GetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ConveyorAxisTypes;
import jp.dravador.robotteacher2.project.ExtAxisTypes;

/**
 * A fragment for monitoring the current position of the lower and upper arms. <br>
 * While it is active, it cyclically reads:<br>
 * {@link App.CommandParameter#getCurrentPointJointCmd_Master} and<br>
 * {@link App.CommandParameter#getCurrentPointJointCmd_Slave}<br>
 * and displays the values on the screen. A radio group selects whether joint or XYZ values are shown. <br>
 */
public class SettingPositionMonitorFragment extends Setting2FragmentBase implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Registered once in the static block; its multistack class name is what both the static
     * getter and onGetFragmentClassName return.
     */
    public static final FragmentBase.FragmentUtilBase<SettingPositionMonitorFragment> UTIL = new FragmentBase.FragmentUtilBase<SettingPositionMonitorFragment>(
            SettingPositionMonitorFragment.class);
    static {
        UTIL.register();
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    public SettingPositionMonitorFragment() {
    }

    @SuppressLint("ValidFragment")
    public SettingPositionMonitorFragment(Bundle args) {
        super(args);
    }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    private static final String ARG_POINT_TYPE_STATE = "PointType";// 保存状态用的键值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The point type is read only when the chosen bundle exists and holds the key; otherwise
        // mPointType keeps its default of 0, the joint view.
        Bundle bundle = App.chooseFragmentBundle(this, savedInstanceState);
        if (bundle != null) {
            if (bundle.containsKey(ARG_POINT_TYPE_STATE)) {
                mPointType = bundle.getInt(ARG_POINT_TYPE_STATE); // 状态恢复
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_POINT_TYPE_STATE, mPointType); // 状态保存
    }

    /**
     * The position table view for displaying the current point data.
     */
    private TextView[] mPositionCaptionTexts = new TextView[9];
    /**
     * Value cells are indexed like the captions; element 0 of each array is looked up but never
     * written by this class, because every write uses index 1 or higher.
     */
    private TextView[] mLowerPositionValueTexts = new TextView[9];
    private TextView[] mUpperPositionValueTexts = new TextView[9];

    private RadioGroup mPoseTypeGroup = null;

    /**
     * The ID of position table.
     */
    private int[] mPositionCaptionIds = {R.id.caption1, R.id.caption2, R.id.caption3, R.id.caption4,
            R.id.caption5, R.id.caption6, R.id.caption7, R.id.caption8, R.id.caption9};
    private int[] mLowerValueIds = {R.id.lower_value1, R.id.lower_value2, R.id.lower_value3,
            R.id.lower_value4, R.id.lower_value5, R.id.lower_value6, R.id.lower_value7,
            R.id.lower_value8, R.id.lower_value9};

    private int[] mUpperValueIds = {R.id.upper_value1, R.id.upper_value2, R.id.upper_value3,
            R.id.upper_value4, R.id.upper_value5, R.id.upper_value6, R.id.upper_value7,
            R.id.upper_value8, R.id.upper_value9};

    /**
     * Selected point type: 0 for joint values, 1 for XYZ values; it is copied into both
     * current-point commands before reading starts.
     */
    private int mPointType = 0;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_setting_position_monitor_view;
    }

    @Override
    protected void initView(View view) {
        int i = 0;
        // Each cell is looked up inside the position_table view, so each id array must be no
        // longer than its text array of nine or the loop overruns it.
        for (i = 0; i < mPositionCaptionIds.length; i++)
            mPositionCaptionTexts[i] = (TextView) view.findViewById(R.id.position_table)
                    .findViewById(mPositionCaptionIds[i]);

        for (i = 0; i < mLowerValueIds.length; i++)
            mLowerPositionValueTexts[i] = (TextView) view.findViewById(R.id.position_table)
                    .findViewById(mLowerValueIds[i]);

        for (i = 0; i < mUpperValueIds.length; i++)
            mUpperPositionValueTexts[i] = (TextView) view.findViewById(R.id.position_table)
                    .findViewById(mUpperValueIds[i]);

        mPoseTypeGroup = (RadioGroup) view.findViewById(R.id.pose_type_group);
        mPoseTypeGroup.setOnCheckedChangeListener(this);
        // Captions are set from the restored type before any reading, so the labels match the
        // first values displayed.
        updateCaptions(mPointType);

        // 若配置中不存在7轴及外部轴的设备，则将界面上7轴以及外部轴的数值隐藏起来
        hideExtValue(App.getCommManager().getExtAxis());
        hideCvValue(App.getCommManager().getCvAxis());
    }

    @Override
    public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return IGNORE_PANEL_STATUS;
    }

    @Override
    protected void updateToView() {
        super.updateToView();
        // The radio button is chosen from mPointType; any value other than 0 selects the XYZ
        // button.
        mPoseTypeGroup
                .check(mPointType == 0 ? R.id.pose_type_joint_button : R.id.pose_type_xyzr1_button);
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();
        // Any checked id other than the joint button, including the -1 returned when nothing is
        // checked, maps to type 1.
        mPointType = mPoseTypeGroup.getCheckedRadioButtonId() == R.id.pose_type_joint_button ? 0
                : 1;
    }

    /**
     * @see App.CommandParameter.getCurrentPointJointCmd_Master <br>
     *      App.CommandParameter.getCurrentPointJointCmd_Slave
     */
    @Override
    protected void onStartSendCommands() {
        super.onStartSendCommands();
        // Both shared command objects carry the same type, so the reads that follow return joint
        // or XYZ values for the two arms alike.
        App.CommandParameter.getCurrentPointJointCmd_Master.pointType = mPointType;
        App.CommandParameter.getCurrentPointJointCmd_Slave.pointType = mPointType;
        App.getCommManager().registCycleRead(
                App.CommandParameter.getCurrentPointJointCmd_Master, this);
        App.getCommManager().registCycleRead(
                App.CommandParameter.getCurrentPointJointCmd_Slave, this);
    }

    @Override
    protected void onStopSendCommands() {
        super.onStopSendCommands();
        // Unregisters in the reverse order of registration, slave first.
        App.getCommManager().unregistCycleRead(
                App.CommandParameter.getCurrentPointJointCmd_Slave, this);
        App.getCommManager().unregistCycleRead(
                App.CommandParameter.getCurrentPointJointCmd_Master, this);
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
        super.onFinishReadCycle(sender);
        // A new command object is filled from the cycle-read cache for the master command, and the
        // cells are written only when that reply succeeded, so a failed read leaves the previous
        // text in place.
        GetCurrentPointCmd getCurrentPointLower = new GetCurrentPointCmd();
        App.getCommManager().getCycleReadCache(
                App.CommandParameter.getCurrentPointJointCmd_Master, getCurrentPointLower);
        if (getCurrentPointLower.isSucceeded()) {
            // Cell i shows point value i-1, so cells 1 to 8 take values 0 to 7; for example, cell
            // 5 shows value 4.
            for (int i = 1; i < mLowerPositionValueTexts.length; i++) {
                mLowerPositionValueTexts[i].setText(String.valueOf(getCurrentPointLower.curPoint
                        .getPointValue(i - 1)));
            }
        }
        GetCurrentPointCmd getCurrentPointUpper = new GetCurrentPointCmd();
        App.getCommManager().getCycleReadCache(
                App.CommandParameter.getCurrentPointJointCmd_Slave, getCurrentPointUpper);
        if (getCurrentPointUpper.isSucceeded()) {
            for (int i = 1; i < mUpperPositionValueTexts.length; i++) {
                mUpperPositionValueTexts[i].setText(String.valueOf(getCurrentPointUpper.curPoint
                        .getPointValue(i - 1)));
            }
        }

        // 若配置中不存在7轴及外部轴的设备，则将界面上7轴以及外部轴的数值隐藏起来
        hideExtValue(App.getCommManager().getExtAxis());
        // These hide calls run after the values are written, so rows for absent axes show the none
        // text instead of the number just set; run earlier, each cycle would overwrite the blanks.
        hideCvValue(App.getCommManager().getCvAxis());
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // stop getting the current point.
        onStopSendCommands();
        // Reading is stopped before the type changes, so neither command is registered while its
        // pointType is rewritten; an unknown id leaves mPointType unchanged.
        switch (checkedId) {
            case R.id.pose_type_joint_button:
                mPointType = 0;
                break;
            case R.id.pose_type_xyzr1_button:
                mPointType = 1;
                break;
            default:
                break;
        }

        App.CommandParameter.getCurrentPointJointCmd_Master.pointType = mPointType;
        App.CommandParameter.getCurrentPointJointCmd_Slave.pointType = mPointType;
        // start the commands
        onStartSendCommands();

        // Values are blanked because the old readings belong to the previous point type; the next
        // completed read cycle refills them.
        for (int i = 1; i < mLowerPositionValueTexts.length; i++)
            mLowerPositionValueTexts[i].setText(R.string.teaching_none);
        for (int i = 1; i < mUpperPositionValueTexts.length; i++)
            mUpperPositionValueTexts[i].setText(R.string.teaching_none);

        updateCaptions(mPointType);
    }

    /**
     * Sets the captions of the position table for the given point type.
     */
    private void updateCaptions(int pointType) {
        // Caption row i is labeled with point name i-1 for the given type, matching how the value
        // cells map to point values.
        for (int i = 1; i < mPositionCaptionIds.length; i++)
            mPositionCaptionTexts[i].setText(App.PointType.getPointName(getActivity()
                    .getApplicationContext(), pointType, i - 1));
    }

    private void hideExtValue(ExtAxisTypes extAxis) {
        // Row 5 or 6 of an arm is blanked when that arm's first or second external axis field is
        // 0; any nonzero value leaves the row to the read-cycle values.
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

    private void hideCvValue(ConveyorAxisTypes cvAxis) {
        // For each arm, a conveyor value of 0 blanks rows 7 and 8, 1 blanks only row 8, 2 blanks
        // only row 7, and any other value blanks neither.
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

}
