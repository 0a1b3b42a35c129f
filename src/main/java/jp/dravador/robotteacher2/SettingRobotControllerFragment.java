/*
 * Lets the user choose the robot model and controller type with two spinners and, after a
 * confirmation dialog, stores them in the offline robot options. The spinners are filled from the
 * comm manager's current values in updateToView, which also runs whenever the connection status
 * changes. With good communication, both spinners are disabled and the apply button is shown as
 * unavailable. Offline, the robot model can be changed, but the controller type only for a duAro1
 * model. Choosing any other model forces the controller spinner to the item whose value is 3.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.RobotOptions;

/**
 * 设置机器人和控制器信息。 <br>
 * 这些内容在离线模式里可以编辑，在联机模式里只能读取，无法编辑。 <br>
 */
public class SettingRobotControllerFragment extends Setting2FragmentBase implements
        View.OnClickListener {
    /**
     * Registered once in the static block; its multistack class name is returned by both the
     * static getter and onGetFragmentClassName.
     */
    public static final FragmentBase.FragmentUtilBase<SettingRobotControllerFragment> UTIL = new FragmentBase.FragmentUtilBase<SettingRobotControllerFragment>(
            SettingRobotControllerFragment.class);
    static {
        UTIL.register();
    }

    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    public SettingRobotControllerFragment() {
    }

    @SuppressLint("ValidFragment")
    public SettingRobotControllerFragment(Bundle args) {
        super(args);
    }

    @Override
    public String onGetFragmentClassName() {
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

    private Spinner mRobotModelTypeSpinner = null;
    private Spinner mControllerTypeSpinner = null;

    private Button mApplyButton = null;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_setting_robot_controller;
    }

    @Override
    protected void initView(View view) {
        mRobotModelTypeSpinner = (Spinner) view.findViewById(R.id.robot_model_type_spinner);
        mControllerTypeSpinner = (Spinner) view.findViewById(R.id.controller_type_spinner);
        mApplyButton = (Button) view.findViewById(R.id.apply_button);
        mApplyButton.setOnClickListener(this);
        // Both adapters are set here, before updateToView casts them to IntStringPairArrayAdapter
        // to map stored integer values to spinner positions.
        mRobotModelTypeSpinner.setAdapter(CommConstants.RobotModelType
                .createArrayAdapter(App.getMainActivity()));

        mRobotModelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The enabled state is recomputed on each selection from the live communication
                // state and the newly chosen model, not from stored settings.
                boolean isCommunication = App.getCommManager().isCommunicationGood();
                boolean isDuaro1 = CommConstants.RobotModelType
                        .isDuaro1(((IntStringPair) parent.getItemAtPosition(position))
                                .getInt());
                if (!isDuaro1) {
                    // 非duAro1机型时，控制器类型固定为3
                    mControllerTypeSpinner
                            .setSelection(((IntStringPairArrayAdapter) mControllerTypeSpinner
                                    .getAdapter()).getPosition(3));
                }
                setSettingsEnabled(isCommunication, isDuaro1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        mControllerTypeSpinner.setAdapter(CommConstants.ControllerType
                .createArrayAdapter(App.getMainActivity()));
    }

    @Override
    public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        return null;
    }

    @Override
    public void changeContentsEmptyView(boolean comStatus, int panelStatus, View view) {
        // 此处无需进行任何处理
    }

    @Override
    protected void updateToView() {
        super.updateToView();
        // Each spinner is moved to the position of the item whose integer matches the comm manager
        // value; the enabled state then follows the same rule used for a user selection.
        int robotType = App.getCommManager().getRobotModelType();
        int controllerType = App.getCommManager().getControllerType();
        mRobotModelTypeSpinner.setSelection(
                ((IntStringPairArrayAdapter) mRobotModelTypeSpinner.getAdapter()).getPosition(robotType));
        mControllerTypeSpinner.setSelection(
                ((IntStringPairArrayAdapter) mControllerTypeSpinner.getAdapter()).getPosition(controllerType));
        setSettingsEnabled(App.getCommManager().isCommunicationGood(),
                CommConstants.RobotModelType.isDuaro1(robotType));
    }

    @Override
    protected void updateFromView() {
        super.updateFromView();
    }

    @Override
    public void onClick(View v) {
        App.hideSoftKeyboard(getActivity().getApplication(), v);
        // updateFromView only calls the base class here; the values applied are read directly from
        // the selected spinner items.
        updateFromView();
        switch (v.getId()) {
            case R.id.apply_button:
                setRobotControllerTypeWithAlert(
                        ((IntStringPair) mRobotModelTypeSpinner.getSelectedItem())
                                .getInt(),
                        ((IntStringPair) mControllerTypeSpinner.getSelectedItem())
                                .getInt());

                break;
            default:
                break;
        }
    }

    @Override
    protected void onStartSendCommands() {
    }

    @Override
    protected void onStopSendCommands() {
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
    }

    @Override
    public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
        // 连接状态变更时刷新画面
        updateToView();
    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {
    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
        return false;
    }

    /**
     * 确认后将新的机器人和控制器类型信息保存下来
     */
    private void setRobotControllerTypeWithAlert(final int robotType, final int controllerType) {
        // Nothing is saved until the user confirms; the listener then writes both types into the
        // offline robot options in place, commits the setting and clears the robot_batch stack.
        String msg = getString(R.string.msg_alert_confirm_set_offline_robot_controller);
        AlertHelper.showMessageBox(getFragmentManager(), R.string.setting_robot_controller, msg,
                true,
                new AlertHelperDialogData.AlertHelperOnClickListener() {

                    @Override
                    public boolean onClick(AlertHelperDialogData data) {
                        RobotOptions option = App.getSetting().getSetting().offLineRobotOptions;
                        option.robotModelType = robotType;
                        option.controllerType = controllerType;
                        App.getSetting().commitChanges();
                        App.getMultiStack().clearStack("robot_batch");
                        return true;
                    }
                });
    }

    private void setSettingsEnabled(boolean isCommGood, boolean isDuaro1) {

        mRobotModelTypeSpinner.setEnabled(!isCommGood);// 联机模式，则设定内容都不能手工设置
        // The controller spinner is editable only offline and only for a duAro1 model; for
        // example, offline with another model it stays locked at the value 3 forced by the
        // selection listener.
        mControllerTypeSpinner.setEnabled(isCommGood ? false : isDuaro1);
        // 按钮状态的变更
        AppHelper.setButtonVisual(mApplyButton, !isCommGood);

    }
}
