/*
 * Android fragment that reads and writes one robot arm's interference-area setting through the
 * app's communication manager. When command sending starts, and whenever the spinner moves to a
 * different arm, it queues a get command. Its result fills four editable limits and several
 * read-only values, and adjusts the layout. The apply button range-checks the four edits, builds a
 * SettingInterferenceArea from every field and asks for confirmation. If the panel status is 0 it
 * queues a set command, and onCompleteWriteCmd reports the outcome. mTargetArm is the shared
 * state: saved with the instance, restored in onCreate and used for each fetch.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecGetInterfereAreaSettingCmd;
import jp.dravador.robotteacher2.communication.ExecSetInterfereAreaSettingCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.SettingInterferenceArea;

/**
 * 干渉エリア設定フラグメント
 */
public class SettingInterferenceAreaFragment extends Setting2FragmentBase implements View.OnClickListener{
    /**
     * Shared fragment utility, registered once in the static block; both class-name methods below
     * return its MULTISTACK_CLASSNAME.
     */
    public static final FragmentUtilBase<SettingInterferenceAreaFragment> UTIL = new FragmentUtilBase<>(SettingInterferenceAreaFragment.class);
    static{UTIL.register();}
    public static String getMultiStackClassName(){return UTIL.MULTISTACK_CLASSNAME;}
    public String onGetFragmentClassName(){return UTIL.MULTISTACK_CLASSNAME;}
    public SettingInterferenceAreaFragment(){}
    /**
     * Passes the arguments bundle to the base class; onCreate later reads the target arm from the
     * chosen bundle.
     */
    @SuppressLint("ValidFragment") public SettingInterferenceAreaFragment(Bundle args){super(args);}

    private Spinner mTargetArmSpinner = null;
    private ImageView mToolImage = null;
    private ImageView mLink2Image = null;
    private ImageView mShortShapeImage = null;
    private ExValueEditText mLeftValueEdit = null;
    private ExValueEditText mBottomValueEdit = null;
    private ExValueEditText mRightValueEdit = null;
    private ExValueEditText mUpsideValueEdit = null;
    private TextView mArm1RadiusValueText = null;
    private TextView mAreaArm2RadiusValueText = null;
    private android.widget.Switch mLink2SplitSwitch = null;
    private TextView mLink3RadiusValueText = null;
    private TextView mPointXminValueText = null;
    private TextView mPointYminValueText = null;
    private TextView mPointXmaxValueText = null;
    private TextView mPointYmaxValueText = null;
    private View mSplitLayoutView = null;
    private View mLink3RadiusLayout = null;
    private View mLink3ModelLayoutView = null;
    private Button mApplyButton = null;

    /**
     * Arm number currently shown, taken from the IntStringPair selected in the spinner; it stays 1
     * unless a bundle or a selection supplies another.
     */
    private int mTargetArm = 1;

    private static final String ARG_TARGET_ARM = "TargetArm";

    // 復元情報
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key is checked first because a missing key would make getInt return 0, replacing the
        // default arm 1.
        Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
        if(args != null){
            if(args.containsKey(ARG_TARGET_ARM)) mTargetArm = args.getInt(ARG_TARGET_ARM);
        }
    }

    // 状態保存
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key that onCreate reads, so a recreated fragment fetches the same
        // arm again.
        outState.putInt(ARG_TARGET_ARM, mTargetArm);
    }

    // レイアウトIDを取得
    protected int getFragmentLayoutId(){
        return R.layout.fragment_setting_interference_area;
    }

    // ビューを初期化
    protected void initView(View v){
        mTargetArmSpinner = (Spinner)v.findViewById(R.id.target_arm_spinner);
        mToolImage= (ImageView)v.findViewById(R.id.tool_imageview);
        mLink2Image= (ImageView)v.findViewById(R.id.link2_imageview);
        mShortShapeImage= (ImageView)v.findViewById(R.id.short_shape_imageview);
        mLeftValueEdit = (ExValueEditText)v.findViewById(R.id.left_value_edit);
        mBottomValueEdit = (ExValueEditText)v.findViewById(R.id.bottom_value_edit);
        mRightValueEdit = (ExValueEditText)v.findViewById(R.id.right_value_edit);
        mUpsideValueEdit = (ExValueEditText)v.findViewById(R.id.upside_value_edit);
        mArm1RadiusValueText = (TextView) v.findViewById(R.id.arm1_radius_value_text);
        mAreaArm2RadiusValueText = (TextView)v.findViewById(R.id.arm2_radius_value_text);
        mLink2SplitSwitch = (android.widget.Switch)v.findViewById(R.id.split_link2_switch);
        mSplitLayoutView = v.findViewById(R.id.link2_split_layout);
        mLink3RadiusLayout = v.findViewById(R.id.link3_radius_layout);
        mLink3ModelLayoutView= v.findViewById(R.id.link3_model_layout);
        mLink3RadiusValueText = (TextView)v.findViewById(R.id.link3_radius_value_text);
        mPointXminValueText = (TextView)v.findViewById(R.id.point_x_min_value_text);
        mPointYminValueText = (TextView)v.findViewById(R.id.point_y_min_value_text);
        mPointXmaxValueText = (TextView)v.findViewById(R.id.point_x_max_value_text);
        mPointYmaxValueText = (TextView)v.findViewById(R.id.point_y_max_value_text);
        mApplyButton = (Button)v.findViewById(R.id.apply_button);

        mApplyButton.setOnClickListener(this);

        // Adapter items are IntStringPair values whose int is the arm number used in the commands.
        mTargetArmSpinner.setAdapter(App.RobotArmType.createArrayAdapter(getActivity(), 0));
        mTargetArmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int armNo = ((IntStringPair) parent.getItemAtPosition(position)).getInt();
                // The guard skips a request when the selection does not change the arm, for
                // example when updateToView selects the arm already in mTargetArm.
                if(mTargetArm != armNo){
                    mTargetArm = armNo;
                    sendGetInterfereAreaSettingCmd(armNo);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){

            }
        });

    }

    @Override
    public ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return SHOW_EMPTYVIEW_ON_AUTO;
    }

    // データをビューに反映
    protected void updateToView(){
        super.updateToView();

        // Moves the spinner to the entry for mTargetArm; with the guard in the listener, this does
        // not trigger a second fetch.
        mTargetArmSpinner.setSelection(App.RobotArmType.getPosition(mTargetArm, false));
    }

    // ビューからデータに反映
    protected void updateFromView(){
        super.updateFromView();

        // Pulls the arm back from the spinner, so mTargetArm matches the visible selection before
        // a button is handled.
        mTargetArm = ((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt();
    }

    // ボタン押下
    public void onClick(View v){
        // The keyboard is hidden and the view state is synced before the click is dispatched, so
        // any later use of mTargetArm sees the current spinner value.
        App.hideSoftKeyboard(getActivity().getApplication(), v);
        updateFromView();
        switch (v.getId()){
            case R.id.apply_button:
                // Only the four editable limits are range-checked; the read-only values were
                // filled by the last successful get and are sent back unchanged.
                if(mLeftValueEdit.isRange() &&
                        mBottomValueEdit.isRange() &&
                        mRightValueEdit.isRange() &&
                        mUpsideValueEdit.isRange()){
                    SettingInterferenceArea area = new SettingInterferenceArea();
                    area.leftValue = StringHelper.floatOf(mLeftValueEdit.getText().toString(), 1f);
                    area.bottomValue = StringHelper.floatOf(mBottomValueEdit.getText().toString(), 1);
                    area.rightValue = StringHelper.floatOf(mRightValueEdit.getText().toString(), 1);
                    area.upsideValue = StringHelper.floatOf(mUpsideValueEdit.getText().toString(), 1);
                    area.arm1RadiusValue = StringHelper.floatOf(mArm1RadiusValueText.getText().toString(), 0);
                    area.arm2RadiusValue = StringHelper.floatOf(mAreaArm2RadiusValueText.getText().toString(), 0);
                    // Encodes the switch as 1 or 0; the get path decodes the same field with
                    // CommConstants.OnOff.toBoolean.
                    area.link2Split = mLink2SplitSwitch.isChecked() ? 1 : 0;
                    area.link3RadiusValue = StringHelper.floatOf(mLink3RadiusValueText.getText().toString(), 0);
                    area.xMinValue = StringHelper.floatOf(mPointXminValueText.getText().toString(), 0);
                    area.yMinValue = StringHelper.floatOf(mPointYminValueText.getText().toString(), 0);
                    area.xMaxValue = StringHelper.floatOf(mPointXmaxValueText.getText().toString(), 0);
                    area.yMaxValue = StringHelper.floatOf(mPointYmaxValueText.getText().toString(), 0);
                    // The arm number is read from the spinner again rather than from mTargetArm;
                    // after updateFromView both hold the same value.
                    setInterfereAreaSettingWithAlert(((IntStringPair)mTargetArmSpinner.getSelectedItem()).getInt(), area);
                }else{
                    // 数値範囲エラー
                    AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_interfere_area, getString(R.string.msg_alert_setting_value_error));
                }
                break;
        }
    }

    /**
     * First fetch for the stored arm; the answer arrives asynchronously in onCompleteWriteCmd.
     */
    protected void onStartSendCommands(){
        super.onStartSendCommands();
        sendGetInterfereAreaSettingCmd(mTargetArm);
    }

    /**
     * Changes in communication state need no view update here.
     */
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating){

    }

    /**
     * Returns true for the get and set interference commands, whether they succeeded or failed,
     * and false for any other command type.
     */
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd){
        boolean bRet = true;
        if(cmd instanceof ExecGetInterfereAreaSettingCmd){
            if(cmd.isSucceeded()){
                // 成功
                ExecGetInterfereAreaSettingCmd getInterfereCmd = (ExecGetInterfereAreaSettingCmd) cmd;
                // Each float is shown through String.valueOf, so 120.5f appears as "120.5". The
                // range checks on apply then run on these strings if the user leaves them
                // unchanged.
                mLeftValueEdit.setText(String.valueOf(getInterfereCmd.interferenceArea.leftValue));
                mBottomValueEdit.setText(String.valueOf(getInterfereCmd.interferenceArea.bottomValue));
                mRightValueEdit.setText(String.valueOf(getInterfereCmd.interferenceArea.rightValue));
                mUpsideValueEdit.setText(String.valueOf(getInterfereCmd.interferenceArea.upsideValue));
                mArm1RadiusValueText.setText(String.valueOf(getInterfereCmd.interferenceArea.arm1RadiusValue));
                mAreaArm2RadiusValueText.setText(String.valueOf(getInterfereCmd.interferenceArea.arm2RadiusValue));
                mLink2SplitSwitch.setChecked(CommConstants.OnOff.toBoolean(getInterfereCmd.interferenceArea.link2Split));
                mLink3RadiusValueText.setText(String.valueOf(getInterfereCmd.interferenceArea.link3RadiusValue));
                mPointXminValueText.setText(String.valueOf(getInterfereCmd.interferenceArea.xMinValue));
                mPointYminValueText.setText(String.valueOf(getInterfereCmd.interferenceArea.yMinValue));
                mPointXmaxValueText.setText(String.valueOf(getInterfereCmd.interferenceArea.xMaxValue));
                mPointYmaxValueText.setText(String.valueOf(getInterfereCmd.interferenceArea.yMaxValue));

                // The layout is refreshed from the fetched split flag, not from the switch,
                // although both hold the same value at this point.
                updateLayoutViews(getInterfereCmd.interferenceArea.link2Split);
            }else{
                // 失敗
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_interfere_area, getString(R.string.msg_alert_failed_to_get_interfere_area_setting));
            }
        }else if(cmd instanceof ExecSetInterfereAreaSettingCmd){
            if(cmd.isSucceeded()){
                // 成功
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_interfere_area, getString(R.string.msg_alert_completed_set_interfere_area_setting));
            }else{
                // 失敗
                AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_interfere_area, getString(R.string.msg_alert_failed_to_set_interfere_area_setting));
            }
        }else{
            bRet = false;
        }
        return bRet;
    }

    /**
     * Shows a confirm dialog; robot and area are captured as finals so the listener can send them
     * after the user confirms.
     */
    private void setInterfereAreaSettingWithAlert(final int robot, final SettingInterferenceArea area){
        AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_interfere_area, getString(R.string.msg_alert_confirm_set_interfere_area_setting), true, new AlertHelperDialogData.AlertHelperOnClickListener(){
            public boolean onClick(AlertHelperDialogData dialogData){
                // The panel status is checked when the user confirms, not when the button was
                // pressed. Any nonzero value shows the non-operational message and nothing is
                // sent.
                if(App.getRobotPanelStatus() != 0){
                    // 運転不可状態中の場合はエラー
                    AlertHelper.showMessageBox(sThis().getFragmentManager(), R.string.setting_interfere_area, sThis().getString(R.string.msg_alert_status_nonoperational));
                }else {
                    ((SettingInterferenceAreaFragment) sThis()).sendSetInterfereAreaSettingCmd(robot, area);
                }
                // Returning true in both branches is the listener's answer to the dialog helper,
                // even when the send was refused.
                return true;
            }
        });
    }

    /**
     * The return value from pushWriteRequest is ignored by every caller in this class. Completion
     * is handled only through onCompleteWriteCmd.
     */
    private boolean sendGetInterfereAreaSettingCmd(int robot){
        ExecGetInterfereAreaSettingCmd cmd = new ExecGetInterfereAreaSettingCmd();
        cmd.nRobotNo = robot;
        return App.getCommManager().pushWriteRequest(cmd);
    }

    private boolean sendSetInterfereAreaSettingCmd(int robot, SettingInterferenceArea area){
        ExecSetInterfereAreaSettingCmd cmd = new ExecSetInterfereAreaSettingCmd();
        cmd.nRobotNo = robot;
        // Copies the values into the command's own area object, so the command does not hold the
        // instance built in onClick.
        cmd.interferenceArea.copyFrom(area);
        return App.getCommManager().pushWriteRequest(cmd);
    }

    /**
     * Decides images and visibility from the split flag and the model check. For example, with
     * link2Split = 1 and App.isRobotModelTypeOfDuaro1() true, it shows the split-on tool image,
     * makes the link-3 radius row visible, and hides both the short-shape image and the link-3
     * model layout.
     */
    private void updateLayoutViews(int link2Split){
        boolean duaro1 = App.isRobotModelTypeOfDuaro1();
        boolean split = CommConstants.OnOff.toBoolean(link2Split);

        // The tool image uses the split-on or split-off drawable, whichever the model check
        // returns.
        mToolImage.setImageResource(split ? R.drawable.duaro1_interference_split_on : R.drawable.duaro1_interference_split_off);
        mShortShapeImage.setVisibility(duaro1 ? View.GONE : View.VISIBLE);

        // The split layout is hidden in every case, whatever the flag or model; the link-2 split
        // switch is only set from fetched data in onCompleteWriteCmd.
        mSplitLayoutView.setVisibility(View.GONE);
        mLink3RadiusLayout.setVisibility(split ? View.VISIBLE : View.GONE);

        // The link-3 model layout follows the same rule as the short-shape image: hidden when the
        // model check is true, shown otherwise.
        mLink3ModelLayoutView .setVisibility(duaro1 ? View.GONE : View.VISIBLE);
    }
}
