/*
 * A settings screen for robot collision and impact detection thresholds, plus an on/off switch for
 * automatic sensitivity adjustment. Each of the two panels has six per-axis number fields (joints
 * 1 to 4, then external axes jt7 and jt8) and a spinner that picks robot number 1 or 2. Reading is
 * a chain: onStartSendCommands queues a state read and a read for robot 1, the robot 1 completion
 * queues robot 2, and only the robot 2 completion fills the fields. Writing goes button, then
 * updateFromView into the cached value objects, then a confirmation dialog, then a queued set
 * command whose result onCompleteWriteCmd reports in a message box.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetCollisionSenseSettingCmd;
import jp.dravador.robotteacher2.communication.ExecGetCollisionSenseStateCmd;
import jp.dravador.robotteacher2.communication.ExecSetCollisionSenseSettingCmd;
import jp.dravador.robotteacher2.communication.ExecSetCollisionSenseStateCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.SenseValues;
import jp.dravador.robotteacher2.project.SettingCollisionSensitivity;
import jp.dravador.robotteacher2.project.SettingImpactSensitivity;

/**
 * Implements OnClickListener so one onClick serves the three buttons, telling them apart by view
 * id.
 */
public class SettingCollisionSensitivityFragment extends Setting2FragmentBase implements View.OnClickListener {

    /**
     * The static block registers this helper when the class loads, and both class-name accessors
     * below return its MULTISTACK_CLASSNAME.
     */
    public static final FragmentUtilBase<SettingCollisionSensitivityFragment> UTIL = new FragmentUtilBase<>(SettingCollisionSensitivityFragment.class);
    static { UTIL.register(); }
    public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }

    @Override
    public String onGetFragmentClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    public SettingCollisionSensitivityFragment() {
        super();
    }

    /**
     * Takes the argument bundle directly; onCreate still reads the robot numbers from whichever
     * bundle App.chooseFragmentBundle returns.
     */
    @SuppressLint("ValidFragment")
    public SettingCollisionSensitivityFragment(Bundle args) {
        super(args);
    }

    @Override
    protected int getFragmentLayoutId() { return R.layout.fragment_setting_collision_sensitivity; }

    private Switch mEnableSwitch = null;
    private Button mApplyButton = null;
    private Spinner mCollisionTargetSpinner = null;
    /**
     * Index 0 to 3 hold joints 1 to 4, and index 4 and 5 hold external axes jt7 and jt8, the same
     * order getSenseValue and setSenseValue use.
     */
    private TextView[] mCollisionCaptionTexts = new TextView[6];
    private ExValueEditText[] mCollisionValueEdits = new ExValueEditText[6];
    private Button mCollisionSettingButton = null;
    private Spinner mImpactTargetSpinner = null;
    private TextView[] mImpactCaptionTexts = new TextView[6];
    private ExValueEditText[] mImpactValueEdits = new ExValueEditText[6];
    private Button mImpactSettingButton = null;

    /**
     * Both panels use these ids, because each lookup in initView is scoped to that panel's
     * container view, so the same id resolves to a different widget in each.
     */
    private int[] mCollisionCaptionIds = {
            R.id.jt1_caption_text,
            R.id.jt2_caption_text,
            R.id.jt3_caption_text,
            R.id.jt4_caption_text,
            R.id.jt7_caption_text,
            R.id.jt8_caption_text
    };
    private int[] mCollisionEditIds = {
            R.id.jt1_value_edit,
            R.id.jt2_value_edit,
            R.id.jt3_value_edit,
            R.id.jt4_value_edit,
            R.id.jt7_value_edit,
            R.id.jt8_value_edit
    };

    private static final String ARG_COLLISION_ROBOT = "CollisionRobot";
    private static final String ARG_IMPACT_ROBOT = "ImpactRobot";
    /**
     * A value of 1 selects the Lower value objects and any other number selects the Upper ones;
     * the same rule holds for mImpactRobot.
     */
    private int     mCollisionRobot = 1;
    /**
     * The get completion replaces these objects wholesale, while updateSenseValues changes them in
     * place, so a dialog holding an old reference keeps the object it was given.
     */
    private SettingCollisionSensitivity mCollisionLowerValues = new SettingCollisionSensitivity();
    private SettingCollisionSensitivity mCollisionUpperValues = new SettingCollisionSensitivity();

    private int     mImpactRobot = 1;
    private SettingImpactSensitivity mImpactLowerValues = new SettingImpactSensitivity();
    private SettingImpactSensitivity mImpactUpperValues = new SettingImpactSensitivity();

    /**
     * External axis 1 drives field index 4 (jt7) and axis 2 drives index 5 (jt8); type 0 hides
     * both caption and field. INVISIBLE keeps their layout space, so the other rows do not shift.
     */
    private void setCollisionExtAxisState(int robotKind, ExtAxisTypes extAxis) {
        int ax7_type = extAxis.getExtAxisType(robotKind, 1);
        int ax8_type = extAxis.getExtAxisType(robotKind, 2);
        mCollisionCaptionTexts[4].setVisibility(ax7_type != 0 ? View.VISIBLE : View.INVISIBLE);
        mCollisionValueEdits[4].setVisibility(ax7_type != 0 ? View.VISIBLE : View.INVISIBLE);
        mCollisionCaptionTexts[5].setVisibility(ax8_type != 0 ? View.VISIBLE : View.INVISIBLE);
        mCollisionValueEdits[5].setVisibility(ax8_type != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void setImpactExtAxisState(int robotKind, ExtAxisTypes extAxis) {
        int ax7_type = extAxis.getExtAxisType(robotKind, 1);
        int ax8_type = extAxis.getExtAxisType(robotKind, 2);
        mImpactCaptionTexts[4].setVisibility(ax7_type != 0 ? View.VISIBLE : View.INVISIBLE);
        mImpactValueEdits[4].setVisibility(ax7_type != 0 ? View.VISIBLE : View.INVISIBLE);
        mImpactCaptionTexts[5].setVisibility(ax8_type != 0 ? View.VISIBLE : View.INVISIBLE);
        mImpactValueEdits[5].setVisibility(ax8_type != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys missing from the bundle, or a null bundle, leave the default robot number 1 in
        // place.
        Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
        if (args != null) {
            if (args.containsKey(ARG_COLLISION_ROBOT)) {
                mCollisionRobot = args.getInt(ARG_COLLISION_ROBOT);
            }
            if (args.containsKey(ARG_IMPACT_ROBOT)) {
                mImpactRobot = args.getInt(ARG_IMPACT_ROBOT);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the spinner choices are saved; the threshold values are read again from the robot
        // rather than restored from this bundle.
        outState.putInt(ARG_COLLISION_ROBOT, mCollisionRobot);
        outState.putInt(ARG_IMPACT_ROBOT, mImpactRobot);
    }

    @Override
    protected void initView(View view) {

        mEnableSwitch = (Switch) view.findViewById(R.id.enable_switch);
        mApplyButton = (Button) view.findViewById(R.id.apply_button);
        mCollisionTargetSpinner = (Spinner) view.findViewById(R.id.collision_target_spinner);
        mCollisionSettingButton = (Button) view.findViewById(R.id.collision_apply_button);
        mImpactTargetSpinner = (Spinner) view.findViewById(R.id.impact_target_spinner);
        mImpactSettingButton = (Button) view.findViewById(R.id.impact_apply_button);
        // Each caption is the point name for index i. Joints 1 to 4 also get their shipment value
        // appended, for example "(label:value)", while the two external axes get no default shown.
        for (int i = 0; i < mCollisionCaptionIds.length; ++i) {
            mCollisionCaptionTexts[i] =(TextView) view.findViewById(R.id.collision_sensitivity_view).findViewById(mCollisionCaptionIds[i]);
            StringBuilder caption = new StringBuilder();
            caption.append(App.PointType.getPointName(getActivity(), 0, 1, i));
            int[] init_value = SettingCollisionSensitivity.getInitValues();
            if(i < 4)
                caption.append(String.format("  (%s:%d)", getString(R.string.shipment_value), init_value[i]));
            mCollisionCaptionTexts[i].setText(caption.toString());
        }
        int[] coll_ranges = SettingCollisionSensitivity.getMaxRanges();
        for (int i = 0; i < mCollisionEditIds.length; ++i) {
            mCollisionValueEdits[i] =(ExValueEditText) view.findViewById(R.id.collision_sensitivity_view).findViewById(mCollisionEditIds[i]);
            // Each field gets its own entry from getMaxRanges together with 0;
            // isRangeWithVisibility later checks the field against this range.
            mCollisionValueEdits[i].setRange(coll_ranges[i], 0);
        }
        for (int i = 0; i < mCollisionCaptionIds.length; ++i) {
            // Reuses the collision caption ids, but looks them up under the impact container view.
            mImpactCaptionTexts[i] =(TextView) view.findViewById(R.id.impact_sensitivity_view).findViewById(mCollisionCaptionIds[i]);
            StringBuilder caption = new StringBuilder();
            caption.append(App.PointType.getPointName(getActivity(), 0, 1, i));
            int[] init_value = SettingImpactSensitivity.getInitValues();
            if(i < 4)
                caption.append(String.format("  (%s:%d)", getString(R.string.shipment_value), init_value[i]));
            mImpactCaptionTexts[i].setText(caption.toString());
        }
        int[] impact_ranges = SettingImpactSensitivity.getMaxRanges();
        for (int i = 0; i < mCollisionEditIds.length; ++i) {
            mImpactValueEdits[i] =(ExValueEditText) view.findViewById(R.id.impact_sensitivity_view).findViewById(mCollisionEditIds[i]);
            mImpactValueEdits[i].setRange(impact_ranges[i], 0);
        }

        mApplyButton.setOnClickListener(this);
        mCollisionSettingButton.setOnClickListener(this);
        mImpactSettingButton.setOnClickListener(this);

        // Spinner items are IntStringPair entries whose int is the robot number kept in
        // mCollisionRobot.
        mCollisionTargetSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
        mCollisionTargetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int robotArmType = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
                // The equality guard stops a refetch when the spinner reports the robot that is
                // already stored, for example after updateToView sets the selection to match it.
                if (mCollisionRobot != robotArmType) {
                    mCollisionRobot = robotArmType;
                    // 対象が変わったので各軸の表示を変化させる
                    setCollisionExtAxisState(mCollisionRobot, App.getCommManager().getExtAxis());
                    // 対象が変わったのでロボット情報を取得する
                    sendGetCollisionSenseSettingCmd(1, 0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        mImpactTargetSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
        mImpactTargetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the collision spinner. Because the read chain always starts at
                // robot 1 and fetches both robots, a change here also rewrites the collision
                // fields from fresh data.
                int robotArmType = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
                if (mImpactRobot != robotArmType) {
                    mImpactRobot = robotArmType;
                    // 対象が変わったので各軸の表示を変化させる
                    setImpactExtAxisState(mImpactRobot, App.getCommManager().getExtAxis());
                    // 対象が変わったのでロボット情報を取得する
                    sendGetCollisionSenseSettingCmd(1, 0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // Sets the external axis visibility for the robot numbers restored in onCreate, before any
        // spinner event arrives.
        setCollisionExtAxisState(mCollisionRobot, App.getCommManager().getExtAxis());
        setImpactExtAxisState(mImpactRobot, App.getCommManager().getExtAxis());
    }

    @Override
    public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return IGNORE_PANEL_STATUS;
    }

    @Override
    protected void updateToView() {
        super.updateToView();
        // Moves each spinner to the stored robot, passing false to getPosition. Since the stored
        // value equals the selection, the listeners' guard sends no new read.
        mCollisionTargetSpinner.setSelection(App.RobotArmType.getPosition(mCollisionRobot, false));
        mImpactTargetSpinner.setSelection(App.RobotArmType.getPosition(mImpactRobot, false));
        updateEditValues();
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();
        // The spinner choice becomes the stored robot number before updateSenseValues runs, so the
        // value object chosen there matches the spinner.
        mCollisionRobot = ((IntStringPair)mCollisionTargetSpinner.getSelectedItem()).getInt();
        mImpactRobot = ((IntStringPair)mImpactTargetSpinner.getSelectedItem()).getInt();
        updateSenseValues();
    }

    @Override
    public void onClick(View v) {
        // Every button first copies the fields into the cached value objects, so the object picked
        // below for the set command holds what the user typed.
        App.hideSoftKeyboard(getActivity().getApplication(), v);
        // 入力内容をSenseValuesに移す
        updateFromView() ;

        switch (v.getId()) {
            case R.id.apply_button:
                // The switch's checked state decides whether the confirmation asks to turn
                // automatic adjustment on or off.
                setCollisionSensAutoAdjustWithAlert(mEnableSwitch.isChecked());
                break;
            case R.id.collision_apply_button:
                // Out-of-range visible fields stop the send and show an error box instead of a
                // confirmation.
                if (checkCollisionValuesRange()) {
                    // Robot 1 sends the Lower object and any other robot the Upper one, the same
                    // rule updateEditValues and updateSenseValues use.
                    SettingCollisionSensitivity values = (mCollisionRobot == 1) ? mCollisionLowerValues : mCollisionUpperValues;
                    setCollisionSenseAlert(mCollisionRobot, values);
                }else{
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.collision_detection_threshold,
                            getString(R.string.msg_alert_setting_value_error));
                }
                break;
            case R.id.impact_apply_button:
                if (checkImpactValuesRange()) {
                    SettingImpactSensitivity values = (mImpactRobot == 1) ? mImpactLowerValues : mImpactUpperValues;
                    setImpactSenseAlert(mImpactRobot, values);
                }else{
                    AlertHelper.showMessageBox(getFragmentManager(),
                            R.string.impact_detection_threshold,
                            getString(R.string.msg_alert_setting_value_error));
                }
                break;
        }
    }

    @Override
    protected void onStartSendCommands() {
        // The state read is queued before the robot 1 settings read, and that read starts the
        // chain that also fetches robot 2.
        sendGetCollisionSenseStateCmd();     // 衝突センシング機能の取得（オンオフ）
        sendGetCollisionSenseSettingCmd(1, 0);
    }

    @Override
    protected void onStopSendCommands() {}

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {}

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {}

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        // Stays true for the four command types handled here; the final else sets false so a
        // caller can see the command was not one of them.
        boolean handled = true;

        if (cmd instanceof ExecGetCollisionSenseStateCmd) {
            if (cmd.isSucceeded()) {
                // The switch mirrors the robot's current state, and when automatic adjustment is
                // on the threshold buttons get the non-manual look.
                mEnableSwitch.setChecked(((ExecGetCollisionSenseStateCmd) cmd).onOffFlag);
                // 自動の場合は、Apply ボタンを拒否状態とする
                setManualSettingButton(!((ExecGetCollisionSenseStateCmd) cmd).onOffFlag);
            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.collision_auto_sens_adjust,
                        getString(R.string.msg_alert_failed_to_get_auto_sens_adjust));
            }
        } else if (cmd instanceof ExecSetCollisionSenseStateCmd) {
            if (cmd.isSucceeded()) {
                // 自動の場合は、ボタンを拒否状態とする
                setManualSettingButton(!((ExecSetCollisionSenseStateCmd) cmd).onOffFlag);
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.collision_auto_sens_adjust,
                        getString(R.string.msg_alert_completed_set_auto_sens_adjust));
            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.collision_auto_sens_adjust,
                        getString(R.string.msg_alert_failed_to_set_auto_sens_adjust));
            }
        } else if (cmd instanceof ExecGetCollisionSenseSettingCmd) {
            ExecGetCollisionSenseSettingCmd dataCmd = (ExecGetCollisionSenseSettingCmd)cmd;
            if (cmd.isSucceeded()) {
                // Robot 1 success stores its values and queues robot 2; robot 2 success stores its
                // values and refreshes both panels. A failure at robot 1 ends the chain, so the
                // fields keep their old text. Other robot numbers are ignored.
                switch (dataCmd.nRobotNo) {
                    case 1:
                        mCollisionLowerValues = dataCmd.collisionSense;
                        mImpactLowerValues = dataCmd.impactSense;
                        sendGetCollisionSenseSettingCmd(2, 0);
                        break;
                    case 2:
                        mCollisionUpperValues = dataCmd.collisionSense;
                        mImpactUpperValues = dataCmd.impactSense;
                        updateEditValues();
                        break;
                }
            } else {
                AlertHelper.showMessageBox(getFragmentManager(),
                        R.string.collision_impact_detection_threshold,
                        getString(R.string.msg_alert_failed_to_get_collition_value_setting));
            }
        } else if (cmd instanceof ExecSetCollisionSenseSettingCmd) {
            ExecSetCollisionSenseSettingCmd setcollcmd = (ExecSetCollisionSenseSettingCmd) cmd;
            // Only the caption depends on the sense type; the collision and impact messages share
            // the same success and failure strings.
            int caption_id = (setcollcmd.senseType == CommConstants.SenseType.COLLISION) ?
                    R.string.collision_detection_threshold : R.string.impact_detection_threshold;
            int msg_id_succ = R.string.msg_alert_completed_set_collition_value_setting;
            int msg_id_fail = R.string.msg_alert_failed_to_set_collition_value_setting;
            // 衝突検知とインパクト検知
            if(cmd.isSucceeded()) {
                AlertHelper.showMessageBox(getFragmentManager(), caption_id, getString(msg_id_succ));
            } else {
                AlertHelper.showMessageBox(getFragmentManager(), caption_id, getString(msg_id_fail));
            }
        } else {
            handled = false;
        }
        return handled;
    }

    // region Methods for request command
    // オンオフ制御
    private void setCollisionSensAutoAdjustWithAlert(final boolean onoff) {
        // The final parameter lets the dialog listener send the switch value read at click time,
        // even if the switch changes before the user confirms.
        int conf_id = onoff ? R.string.msg_alert_confirm_set_auto_sens_adjust_on
                            : R.string.msg_alert_confirm_set_auto_sens_adjust_off;
        String msg_str = getString(conf_id);
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.collision_auto_sens_adjust,
                msg_str, true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData argData) {
                ((SettingCollisionSensitivityFragment)sThis()).sendSetCollisionSenseStateCmd(onoff);
                return true;
            }
        });
    }

    // 衝突・感度の設定確認
    private void setCollisionSenseAlert(final int robotNo, final SenseValues values) {
        // Works like setImpactSenseAlert, but sends the COLLISION sense type with the values
        // object captured at click time.
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.collision_detection_threshold,
                getString(R.string.msg_alert_confirm_set_collition_value_setting), true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData argData) {
                // The robot panel status is checked when the user confirms, not when the button is
                // pressed; any nonzero status shows an error and sends nothing.
                int status = App.getRobotPanelStatus();
                if (status != 0) {
                    AlertHelper.showMessageBox(sThis().getFragmentManager(),
                            R.string.collision_detection_threshold,
                            sThis().getString(R.string.msg_alert_status_nonoperational));
                } else {
                    // 衝突検知のみ設定
                    ((SettingCollisionSensitivityFragment)sThis()).sendSetCollisionSenseSettingCmd(robotNo, CommConstants.SenseType.COLLISION, 0, values);
                }
                return true;
            }
        });
    }

    // インパクトの設定確認
    private void setImpactSenseAlert(final int robotNo, final SenseValues values) {
        AlertHelper.showMessageBox(getFragmentManager(),
                R.string.impact_detection_threshold,
                getString(R.string.msg_alert_confirm_set_collition_value_setting), true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {
            @Override
            public boolean onClick(AlertHelperDialogData argData) {
                // Only a status of 0 lets the IMPACT threshold command go out; any other value
                // only shows an error box.
                int status = App.getRobotPanelStatus();
                if (status != 0) {
                    AlertHelper.showMessageBox(sThis().getFragmentManager(),
                            R.string.impact_detection_threshold,
                            sThis().getString(R.string.msg_alert_status_nonoperational));
                } else {
                    // インパクトのみ設定
                    ((SettingCollisionSensitivityFragment)sThis()).sendSetCollisionSenseSettingCmd(robotNo, CommConstants.SenseType.IMPACT, 0, values);
                }
                return true;
            }
        });
    }

    private boolean sendGetCollisionSenseStateCmd() {
        ExecGetCollisionSenseStateCmd cmd = new ExecGetCollisionSenseStateCmd();
        // Returns whether the manager accepted the queued request; the result itself arrives later
        // through onCompleteWriteCmd.
        return App.getCommManager().pushWriteRequest(cmd);
    }

    private boolean sendSetCollisionSenseStateCmd(boolean onoff) {
        ExecSetCollisionSenseStateCmd cmd = new ExecSetCollisionSenseStateCmd();
        cmd.onOffFlag = onoff;
        return App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * The robot number decides which branch of the read chain handles the completion; every call
     * here passes 0 as the operation type.
     */
    private boolean sendGetCollisionSenseSettingCmd(int nRobotNo, int operationType) {
        ExecGetCollisionSenseSettingCmd cmd = new ExecGetCollisionSenseSettingCmd();
        cmd.nRobotNo = nRobotNo;
        cmd.operationType = operationType;
        return App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * The values object is handed to the command by reference, so later edits to the same cached
     * object before the send would change it.
     */
    private boolean sendSetCollisionSenseSettingCmd(int nRobotNo, int senseType, int operationType, SenseValues senseValue) {
        ExecSetCollisionSenseSettingCmd cmd = new ExecSetCollisionSenseSettingCmd();
        cmd.nRobotNo = nRobotNo;
        cmd.senseType = senseType;
        cmd.operationType = operationType;
        cmd.senseValue = senseValue;
        return App.getCommManager().pushWriteRequest(cmd);
    }
    // endregion

    private void setManualSettingButton(boolean manual) {
        // Both threshold buttons change together; manual is false while automatic adjustment is
        // on.
        AppHelper.setButtonVisual(mCollisionSettingButton, manual);
        AppHelper.setButtonVisual(mImpactSettingButton, manual);
    }

    // EditTextにロボットの値を設定
    private void updateEditValues() {
        // Each panel shows the values of its own selected robot, so the two panels can show
        // different robots at once.
        SenseValues values = (mCollisionRobot == 1) ? mCollisionLowerValues : mCollisionUpperValues;
        for (int i = 0; i < mCollisionValueEdits.length; ++i) {
            // Field index i shows getSenseValue(i), so the fields follow the joint order of the
            // value objects.
            mCollisionValueEdits[i].setText(String.valueOf(values.getSenseValue(i)));
        }
        values = (mImpactRobot == 1) ? mImpactLowerValues : mImpactUpperValues;
        for (int i = 0; i < mImpactValueEdits.length; ++i) {
            mImpactValueEdits[i].setText(String.valueOf(values.getSenseValue(i)));
        }
    }

    // EditTextの値をロボット用の値として設定
    private void updateSenseValues() {
        // The external axis types from the comm manager decide which of jt7 and jt8 are taken from
        // their fields.
        ExtAxisTypes extAxis = App.getCommManager().getExtAxis();

        // The robot number from the spinner is used for the external axis check; updateFromView
        // has just copied the same choice into mCollisionRobot.
        int nRobotNo1 = ((IntStringPair)mCollisionTargetSpinner.getSelectedItem()).getInt();
        SenseValues values = (mCollisionRobot == 1) ? mCollisionLowerValues : mCollisionUpperValues;
        for (int i = 0; i < mCollisionValueEdits.length; ++i) {
            // Field text is parsed with StringHelper.intOf and written back into the cached object
            // in the same order the fields were filled.
            int value = StringHelper.intOf(mCollisionValueEdits[i].getText().toString());
            // A hidden external axis keeps its stored value, for example an absent axis 1 keeps
            // values.jt7, so stale text in an invisible field is never written back.
            if (i == 4) {
                if (extAxis.getExtAxisType(nRobotNo1, 1) == 0) {
                    value = values.jt7;
                }
            }
            if (i == 5) {
                if (extAxis.getExtAxisType(nRobotNo1, 2) == 0) {
                    value = values.jt8;
                }
            }
            values.setSenseValue(i, value);
        }

        int nRobotNo2 = ((IntStringPair)mImpactTargetSpinner.getSelectedItem()).getInt();
        values = (mImpactRobot == 1) ? mImpactLowerValues : mImpactUpperValues;
        // Same copy for the impact panel, using its own spinner robot for the external axis check.
        for (int i = 0; i < mImpactValueEdits.length; ++i) {
            int value = StringHelper.intOf(mImpactValueEdits[i].getText().toString());
            if (i == 4) {
                if (extAxis.getExtAxisType(nRobotNo2, 1) == 0) {
                    value = values.jt7;
                }
            }
            if (i == 5) {
                if (extAxis.getExtAxisType(nRobotNo2, 2) == 0) {
                    value = values.jt8;
                }
            }
            values.setSenseValue(i, value);
        }
    }

    // 表示されているEditTextの範囲チェック
    private boolean checkCollisionValuesRange() {
        // Axes whose external type is 0 are hidden and skipped, so only the fields the user can
        // see decide the result.
        ExtAxisTypes extAxis = App.getCommManager().getExtAxis();
        int nRobotNo = ((IntStringPair)mCollisionTargetSpinner.getSelectedItem()).getInt();
        for (int i = 0; i < mCollisionValueEdits.length; ++i) {
            if (i == 4) {
                if (extAxis.getExtAxisType(nRobotNo, 1) == 0) {
                    continue;
                }
            }
            if (i == 5) {
                if (extAxis.getExtAxisType(nRobotNo, 2) == 0) {
                    continue;
                }
            }
            // The first field out of range ends the check with false; if no field fails, the
            // result is true.
            if (!mCollisionValueEdits[i].isRangeWithVisibility()) {
                return false;
            }
        }
        return true;
    }

    // 表示されているEditTextの範囲チェック
    private boolean checkImpactValuesRange() {
        // Mirrors checkCollisionValuesRange, reading the impact spinner and impact fields.
        ExtAxisTypes extAxis = App.getCommManager().getExtAxis();
        int nRobotNo = ((IntStringPair)mImpactTargetSpinner.getSelectedItem()).getInt();
        for (int i = 0; i < mImpactValueEdits.length; ++i) {
            if (i == 4) {
                if (extAxis.getExtAxisType(nRobotNo, 1) == 0) {
                    continue;
                }
            }
            if (i == 5) {
                if (extAxis.getExtAxisType(nRobotNo, 2) == 0) {
                    continue;
                }
            }
            // Returns false at the first visible impact field outside its getMaxRanges range.
            if (!mImpactValueEdits[i].isRangeWithVisibility()) {
                return false;
            }
        }
        return true;
    }
}
