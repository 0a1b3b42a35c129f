/*
 * Shows live conveyor monitor values for conveyor 1 or 2, chosen with a radio group. When command
 * sending starts, cyclic reads are registered for both conveyors' monitor parameter commands.
 * After each read cycle, onFinishReadCycle takes the cached robot status to switch the captions
 * between split-arm and normal layout. It then takes the cached monitor parameters of the selected
 * conveyor and writes them into the text views. Changing the radio selection stops the cyclic
 * reads, resets every value to the none string and restarts them. initView must run before any
 * read cycle or selection change, because both write to the views it looks up.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ConvGetMonitorParameterCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;

/**
 * コンベアモニタ画面.
 */

public class SettingConveyorMonitorFragment extends Setting2FragmentBase implements RadioGroup.OnCheckedChangeListener {

    /** ユーティリティ. */
    public static final FragmentUtilBase<SettingConveyorMonitorFragment> UTIL = new FragmentUtilBase<>(SettingConveyorMonitorFragment.class);

    private RadioGroup mConveyorNoGroup;
    private TextView mLowerBuffCaption;
    private TextView mUpperBuffCaption;
    private TextView mLowerWorkInBuffCaption;
    private TextView mLowerWorkInBuffText;
    private TextView mLowerStartRangeUpstreamText;
    private TextView mLowerStartRangeDownstreamText;
    private TextView mUpperWorkInBuffText;
    private TextView mUpperStartRangeUpstreamText;
    private TextView mUpperStartRangeDownstreamText;
    /**
     * Each text array is filled from the id array of the same group, index by index.
     * onFinishReadCycle writes the sync rows by fixed position: 0 conveyor number, 1 target work,
     * 2 work number, 3 reset number, 4 conveyor value.
     */
    private TextView[] mLowerSyncValueTexts = new TextView[5];
    private TextView[] mUpperSyncValueTexts = new TextView[5];
    /**
     * Buffer rows by position: 0 work number, 1 reset number, 2 conveyor value, 3 within-range
     * on/off.
     */
    private TextView[] m1stBufferValueTexts = new TextView[4];
    private TextView[] m2ndBufferValueTexts = new TextView[4];

    /**
     * Shown only in split-arm mode. It is otherwise set INVISIBLE, not GONE, so its layout space
     * stays reserved.
     */
    private View mUpperWorkInBuffView = null;

    /**
     * The order of these ids fixes which view gets which value in onFinishReadCycle. A list longer
     * than the five-slot text array would make initView throw ArrayIndexOutOfBoundsException.
     */
    private int[] mLowerValueIds = new int[] {R.id.lower_sync_conv_no, R.id.lower_sync_target, R.id.lower_sync_work_no, R.id.lower_sync_reset_no, R.id.lower_sync_value,};
    private int[] mUpperValueIds = new int[] {R.id.upper_sync_conv_no, R.id.upper_sync_target, R.id.upper_sync_work_no, R.id.upper_sync_reset_no, R.id.upper_sync_value,};
    private int[] m1stValueIds = new int[] {R.id.lower_buffer_work_no, R.id.lower_buffer_reset_no, R.id.lower_buffer_value, R.id.lower_buffer_range,};
    private int[] m2ndValueIds = new int[] {R.id.upper_buffer_work_no, R.id.upper_buffer_reset_no, R.id.upper_buffer_value, R.id.upper_buffer_range,};

    /**
     * Selected conveyor, starting at 1. It picks the arm split state that is queried and which
     * cached monitor command is read; any value other than 1 reads conveyor 2.
     */
    private int mConvNo = 1;

    static {
        // Runs once when the class is loaded, so registration happens before any instance exists.
        UTIL.register();
    }

    /**
     * Empty constructor.
     */
    public SettingConveyorMonitorFragment() {

    }

    /**
     * パラメータ生成用コンストラクタ.
     *
     * @param bundle パラメータ設定用データ
     */
    @SuppressLint("ValidFragment")
    public SettingConveyorMonitorFragment(Bundle bundle) {
        super(bundle);
    }

    /**
     * マルチスタック用のクラス名を取得.
     *
     * @return マルチスタック用のクラス名
     */
    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public String onGetFragmentClassName() {
        // Returns the same name as getMultiStackClassName.
        return UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_setting_conveyor_monitor_view;
    }

    @Override
    protected void initView(View view) {
        // The loop bound is the id array length, so each id array must not be longer than its text
        // array.
        for (int i = 0; i < mLowerValueIds.length; i++) {
            mLowerSyncValueTexts[i] = (TextView)view.findViewById(mLowerValueIds[i]);
        }

        for (int i = 0; i < mUpperValueIds.length; i++) {
            mUpperSyncValueTexts[i] = (TextView)view.findViewById(mUpperValueIds[i]);
        }

        for (int i = 0; i < m1stValueIds.length; i++) {
            m1stBufferValueTexts[i] = (TextView)view.findViewById(m1stValueIds[i]);
        }

        for (int i = 0; i < m2ndValueIds.length; i++) {
            m2ndBufferValueTexts[i] = (TextView)view.findViewById(m2ndValueIds[i]);
        }

        mConveyorNoGroup = (RadioGroup)view.findViewById(R.id.conveyor_no_group);
        mLowerBuffCaption = (TextView)view.findViewById(R.id.lower_buff_caption);
        mUpperBuffCaption = (TextView)view.findViewById(R.id.upper_buff_caption);
        mLowerWorkInBuffCaption = (TextView)view.findViewById(R.id.lower_workpeaces_in_buff_caption);
        mLowerWorkInBuffText = (TextView)view.findViewById(R.id.conveyor_workpeaces_in_buff_text);
        mLowerStartRangeUpstreamText = (TextView)view.findViewById(R.id.conveyor_range_of_movement_upstream_text);
        mLowerStartRangeDownstreamText = (TextView)view.findViewById(R.id.conveyor_range_of_movement_downstream_text);
        mUpperWorkInBuffView = view.findViewById(R.id.upper_work_in_buff_view);
        mUpperWorkInBuffText = (TextView)view.findViewById(R.id.upper_conveyor_workpeaces_in_buff_text);
        mUpperStartRangeUpstreamText = (TextView)view.findViewById(R.id.upper_start_range_upstream_text);
        mUpperStartRangeDownstreamText = (TextView)view.findViewById(R.id.upper_start_range_downstream_text);

        // The listener is attached only after every view field is assigned, because
        // onCheckedChanged writes to all of them.
        mConveyorNoGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return IGNORE_PANEL_STATUS;
    }

    @Override
    protected void updateToView() {
        super.updateToView();
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();
    }

    @Override
    protected void onStartSendCommands() {
        super.onStartSendCommands();

        // Both conveyors are registered whatever mConvNo is, so onFinishReadCycle only has to
        // choose which cache to read.
        App.getCommManager().registCycleRead(App.CommandParameter.getConveyor1MonitorParameterCmd, this);
        App.getCommManager().registCycleRead(App.CommandParameter.getConveyor2MonitorParameterCmd, this);
    }

    @Override
    protected void onStopSendCommands() {
        super.onStopSendCommands();

        // Unregisters exactly the two commands registered in onStartSendCommands, with the same
        // listener.
        App.getCommManager().unregistCycleRead(App.CommandParameter.getConveyor1MonitorParameterCmd, this);
        App.getCommManager().unregistCycleRead(App.CommandParameter.getConveyor2MonitorParameterCmd, this);
    }

    /**
     * Changes in communicating state are ignored by this screen.
     */
    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {

    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
        super.onFinishReadCycle(sender);

        GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
        App.getCommManager().getCycleReadCache(App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);
        // If the status read failed, the captions keep whatever mode was last applied.
        if (robotStateCommon.isSucceeded()) {
            updateViewStateArmSplit(CommConstants.ConveyorArmSplit.isSplitMode(robotStateCommon.getConvSyncSplitArmState(mConvNo)));
        }

        // The command is built for mConvNo and then filled from the cache of the same conveyor.
        // For example, mConvNo 2 builds a command for conveyor 2 and reads the
        // getConveyor2MonitorParameterCmd cache.
        ConvGetMonitorParameterCmd cmd = new ConvGetMonitorParameterCmd(mConvNo);
        if (mConvNo == 1) {
            App.getCommManager().getCycleReadCache(App.CommandParameter.getConveyor1MonitorParameterCmd, cmd);
        } else {
            App.getCommManager().getCycleReadCache(App.CommandParameter.getConveyor2MonitorParameterCmd, cmd);
        }

        // On a failed read nothing is written, so the views keep the previous values, or the none
        // string right after a conveyor switch.
        if (cmd.isSucceeded()) {
            // A target work of 0 is treated as no synchronization on this arm, and every field in
            // the row shows the none string.
            if (cmd.lowerArmTargetWork != 0) {
                mLowerSyncValueTexts[0].setText(CommConstants.ConveyorNo.getStringResourceIdFor(cmd.lowerArmConvNo, -1));
                mLowerSyncValueTexts[1].setText(CommConstants.ConveyorTargetWork.getStringResourceIdFor(cmd.lowerArmTargetWork, -1));
                mLowerSyncValueTexts[2].setText(String.valueOf(cmd.lowerArmWorkNo));
                mLowerSyncValueTexts[3].setText(String.valueOf(cmd.lowerArmResetNo));
                mLowerSyncValueTexts[4].setText(String.valueOf(cmd.lowerArmConvValue));
            } else {
                mLowerSyncValueTexts[0].setText(R.string.teaching_none);
                mLowerSyncValueTexts[1].setText(R.string.teaching_none);
                mLowerSyncValueTexts[2].setText(R.string.teaching_none);
                mLowerSyncValueTexts[3].setText(R.string.teaching_none);
                mLowerSyncValueTexts[4].setText(R.string.teaching_none);
            }
            if (cmd.upperArmTargetWork != 0) {
                mUpperSyncValueTexts[0].setText(CommConstants.ConveyorNo.getStringResourceIdFor(cmd.upperArmConvNo, -1));
                mUpperSyncValueTexts[1].setText(CommConstants.ConveyorTargetWork.getStringResourceIdFor(cmd.upperArmTargetWork, -1));
                mUpperSyncValueTexts[2].setText(String.valueOf(cmd.upperArmWokrNo));
                mUpperSyncValueTexts[3].setText(String.valueOf(cmd.upperArmResetNo));
                mUpperSyncValueTexts[4].setText(String.valueOf(cmd.upperArmConvValue));
            } else {
                mUpperSyncValueTexts[0].setText(R.string.teaching_none);
                mUpperSyncValueTexts[1].setText(R.string.teaching_none);
                mUpperSyncValueTexts[2].setText(R.string.teaching_none);
                mUpperSyncValueTexts[3].setText(R.string.teaching_none);
                mUpperSyncValueTexts[4].setText(R.string.teaching_none);
            }
            // Whether the buffer entry exists is decided by a nonzero reset number, not by the
            // work number. When it is absent, the range flag shows off rather than none.
            if (cmd.work1stResetNo != 0) {
                m1stBufferValueTexts[0].setText(String.valueOf(cmd.work1stWorkNo));
                m1stBufferValueTexts[1].setText(String.valueOf(cmd.work1stResetNo));
                m1stBufferValueTexts[2].setText(String.valueOf(cmd.work1stConvValue));
                // Any nonzero flag shows on. For example, 0x01 and 0xFF both show on, and only
                // 0x00 shows off.
                m1stBufferValueTexts[3].setText(cmd.work1stWithinRange == 0x00 ? R.string.state_off : R.string.state_on);
            } else {
                m1stBufferValueTexts[0].setText(R.string.teaching_none);
                m1stBufferValueTexts[1].setText(R.string.teaching_none);
                m1stBufferValueTexts[2].setText(R.string.teaching_none);
                m1stBufferValueTexts[3].setText(R.string.state_off);
            }
            if (cmd.work2ndResetNo != 0) {
                m2ndBufferValueTexts[0].setText(String.valueOf(cmd.work2ndWorkNo));
                m2ndBufferValueTexts[1].setText(String.valueOf(cmd.work2ndResetNo));
                m2ndBufferValueTexts[2].setText(String.valueOf(cmd.work2ndConvValue));
                m2ndBufferValueTexts[3].setText(cmd.work2ndWithinRange == 0x00 ? R.string.state_off : R.string.state_on);
            } else {
                m2ndBufferValueTexts[0].setText(R.string.teaching_none);
                m2ndBufferValueTexts[1].setText(R.string.teaching_none);
                m2ndBufferValueTexts[2].setText(R.string.teaching_none);
                m2ndBufferValueTexts[3].setText(R.string.state_off);
            }

            // These six values are written on every successful read, with no presence check. The
            // upper ones are written even while their view is hidden.
            mLowerWorkInBuffText.setText(String.valueOf(cmd.bufferWorkSize));
            mLowerStartRangeUpstreamText.setText(String.valueOf(cmd.upperSizeRange));
            mLowerStartRangeDownstreamText.setText(String.valueOf(cmd.lowerSizeRange));

            mUpperWorkInBuffText.setText(String.valueOf(cmd.upperWorkSizeInBuff));
            mUpperStartRangeUpstreamText.setText(String.valueOf(cmd.upperStartRangeUpstream));
            mUpperStartRangeDownstreamText.setText(String.valueOf(cmd.upperStartRangeDownstream));
        }
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        // Write completions are not handled by this screen; it always returns false.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads are stopped before mConvNo changes and restarted at the end, so no cycle runs
        // while the conveyor is being switched.
        onStopSendCommands();

        // An unrecognized id leaves mConvNo unchanged, but the views are still cleared and the
        // reads restarted.
        switch (checkedId) {
            case R.id.conveyor_no_1:
                mConvNo = 1;
                break;
            case R.id.conveyor_no_2:
                mConvNo = 2;
                break;
        }

        // Clearing keeps the old conveyor's values from showing until the first successful read of
        // the new one. Unlike onFinishReadCycle, the range rows show none here rather than off.
        for (TextView text : mLowerSyncValueTexts) {
            text.setText(R.string.teaching_none);
        }
        for (TextView text : mUpperSyncValueTexts) {
            text.setText(R.string.teaching_none);
        }
        for (TextView text : m1stBufferValueTexts) {
            text.setText(R.string.teaching_none);
        }
        for (TextView text : m2ndBufferValueTexts) {
            text.setText(R.string.teaching_none);
        }
        mLowerWorkInBuffText.setText(R.string.teaching_none);
        mLowerStartRangeUpstreamText.setText(R.string.teaching_none);
        mLowerStartRangeDownstreamText.setText(R.string.teaching_none);
        mUpperWorkInBuffText.setText(R.string.teaching_none);
        mUpperStartRangeUpstreamText.setText(R.string.teaching_none);
        mUpperStartRangeDownstreamText.setText(R.string.teaching_none);

        onStartSendCommands();
    }

    // 分離モードかどうかで表示状態を切り替える
    private void updateViewStateArmSplit(boolean isSplit) {
        // In split mode the buffer captions name the robot arms; otherwise they name the first and
        // second work.
        mLowerBuffCaption.setText(isSplit ? R.string.robot_arm_1 : R.string.conveyor_first_work);
        mUpperBuffCaption.setText(isSplit ? R.string.robot_arm_2 : R.string.conveyor_second_work);
        mLowerWorkInBuffCaption.setText(isSplit ? R.string.conveyor_workpeaces_in_buff_lower
                                                : R.string.setting_conveyor_workpeaces_in_buff);
        mUpperWorkInBuffView.setVisibility(isSplit ? View.VISIBLE : View.INVISIBLE);
    }
}
