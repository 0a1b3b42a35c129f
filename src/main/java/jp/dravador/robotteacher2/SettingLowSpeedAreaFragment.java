/*
 * Displays and edits the low-speed areas of a robot: for the area number picked in a spinner it
 * shows the box bounds (X/Y/Z minimum and maximum), a speed and its unit, and a switch that turns
 * low-speed areas on or off. Reads and writes are queued as commands on the communication manager;
 * their results come back through onCompleteWriteCmd, which fills the views or shows a message.
 * Changing the area, applying an area and applying the switch each go through a confirmation
 * dialog first, and both writes are refused while App.getRobotPanelStatus() is non-zero. mAreaNo
 * ties the spinner, the dialogs and the outgoing commands together, and mSpeedUnit carries the
 * unit from the last read into the next write.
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
import jp.dravador.robotteacher2.communication.ExecGetLowSpeedAreaSettingCmd;
import jp.dravador.robotteacher2.communication.ExecGetLowSpeedAreaStateCmd;
import jp.dravador.robotteacher2.communication.ExecSetLowSpeedAreaSettingCmd;
import jp.dravador.robotteacher2.communication.ExecSetLowSpeedAreaStateCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.SettingLowSpeedArea;

public class SettingLowSpeedAreaFragment extends Setting2FragmentBase implements View.OnClickListener {
	public static final FragmentBase.FragmentUtilBase<SettingLowSpeedAreaFragment> UTIL = new FragmentBase.FragmentUtilBase<>(SettingLowSpeedAreaFragment.class);
	/**
	 * Key for the area number, used both in the creation arguments and in the saved instance
	 * state, so one lookup in onCreate covers both cases.
	 */
	private static final String ARG_AREA_NO = "AreaNo";

	private Spinner mAreaNoSpinner = null;
	private ExValueEditText mXminEdit = null;
	private ExValueEditText mYminEdit = null;
	private ExValueEditText mZminEdit = null;
	private ExValueEditText mXmaxEdit = null;
	private ExValueEditText mYmaxEdit = null;
	private ExValueEditText mZmaxEdit = null;
	private ExValueEditText mSpeedEdit = null;
	private TextView mSpeedUnitText = null;
	private Button mAreaApplyButton = null;
	private Switch mEnableSwitch = null;
	private Button mEnableApplyButton = null;

	/**
	 * Area whose values are on screen; starts at 1 and is replaced by the restored bundle, by OK
	 * in the area-change dialog, or by updateFromView from the spinner.
	 */
	private int mAreaNo = 1;
	/**
	 * Unit reported by the robot in the last area read; it selects the speed range and label, and
	 * is sent back unchanged because the screen has no control for it.
	 */
	private int mSpeedUnit = 1;

	static {
		UTIL.register();
	}

	public SettingLowSpeedAreaFragment() {
	}

	@SuppressLint("ValidFragment")
	public SettingLowSpeedAreaFragment(Bundle args) {
		super(args);
	}

	public static String getMultiStackClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	public String onGetFragmentClassName() {
		return UTIL.MULTISTACK_CLASSNAME;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads from whichever bundle App.chooseFragmentBundle returns; when the key is absent
		// mAreaNo keeps its current value.
		Bundle args = App.chooseFragmentBundle(this, savedInstanceState);
		if (args != null) {
			if (args.containsKey(ARG_AREA_NO))
				mAreaNo = args.getInt(ARG_AREA_NO);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stored under the same key onCreate reads, so the same area is fetched again after the
		// fragment is recreated.
		outState.putInt(ARG_AREA_NO, mAreaNo);
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_low_speed_area;
	}

	@Override
	protected void initView(View rootView) {
		mAreaNoSpinner = (Spinner)rootView.findViewById(R.id.area_no_spinner);
		mXminEdit = (ExValueEditText)rootView.findViewById(R.id.xmin_edit);
		mYminEdit = (ExValueEditText)rootView.findViewById(R.id.ymin_edit);
		mZminEdit = (ExValueEditText)rootView.findViewById(R.id.zmin_edit);
		mXmaxEdit = (ExValueEditText)rootView.findViewById(R.id.xmax_edit);
		mYmaxEdit = (ExValueEditText)rootView.findViewById(R.id.ymax_edit);
		mZmaxEdit = (ExValueEditText)rootView.findViewById(R.id.zmax_edit);
		mSpeedEdit = (ExValueEditText)rootView.findViewById(R.id.speed_edit);
		mSpeedUnitText = (TextView)rootView.findViewById(R.id.speed_unit_text);
		mAreaApplyButton = (Button)rootView.findViewById(R.id.area_apply_button);
		mEnableSwitch = (Switch)rootView.findViewById(R.id.enable_switch);
		mEnableApplyButton = (Button)rootView.findViewById(R.id.enable_apply_button);
		mAreaApplyButton.setOnClickListener(this);
		mEnableApplyButton.setOnClickListener(this);

		// Focusability is used as a flag: while false, the next onItemSelected comes from code
		// (adapter setup or a restored selection) and is ignored.
		mAreaNoSpinner.setFocusable(false);
		mAreaNoSpinner.setAdapter(App.LowSpeedAreaNoType.createArrayAdapter(getActivity()));
		mAreaNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A call while the spinner is unfocusable only re-arms it; later calls are user
				// picks and open the confirmation dialog, and picking the area already shown does
				// nothing.
				if (parent.isFocusable()) {
					int areaNo = ((IntStringPair)parent.getItemAtPosition(position)).getInt();
					if (mAreaNo != areaNo)
						getLowSpeedAreaDataWithAlert(areaNo);
				} else {
					parent.setFocusable(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
		return SHOW_EMPTYVIEW_ON_AUTO;
	}

	@Override
	protected void updateToView() {
		super.updateToView();

		// 領域
		mAreaNoSpinner.setSelection(App.LowSpeedAreaNoType.getPosition(mAreaNo));
	}

	@Override
	protected void updateFromView() {
		super.updateFromView();

		// 領域
		mAreaNo = ((IntStringPair)mAreaNoSpinner.getSelectedItem()).getInt();
	}

	@Override
	public void onClick(View v) {
		App.hideSoftKeyboard(getActivity().getApplication(), v); // キーボードを非表示にする
		// Run before the switch so mAreaNo matches the spinner when the area write is built.
		updateFromView();

		switch (v.getId()) {
		case R.id.area_apply_button:
			// Only values that pass the per-field ranges and min ≤ max on every axis are sent;
			// otherwise a single generic error is shown.
			if (checkAreaRange()) {
				SettingLowSpeedArea settingArea = new SettingLowSpeedArea();
				// Values are parsed as ints here, while checkAreaRange compares them as floats.
				settingArea.xMin = StringHelper.intOf(mXminEdit.getText().toString());
				settingArea.yMin = StringHelper.intOf(mYminEdit.getText().toString());
				settingArea.zMin = StringHelper.intOf(mZminEdit.getText().toString());
				settingArea.xMax = StringHelper.intOf(mXmaxEdit.getText().toString());
				settingArea.yMax = StringHelper.intOf(mYmaxEdit.getText().toString());
				settingArea.zMax = StringHelper.intOf(mZmaxEdit.getText().toString());
				settingArea.speed = StringHelper.intOf(mSpeedEdit.getText().toString());
				settingArea.unit = mSpeedUnit;
				setAreaWithAlert(mAreaNo, settingArea);
			} else {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.low_speed_area,
						getString(R.string.msg_alert_setting_value_error));
			}
			break;
		case R.id.enable_apply_button:
			// The switch state is read now, but sent only after the user confirms.
			setEnableWithAlert(mEnableSwitch.isChecked());
			break;
		}
	}

	@Override
	protected void onStartSendCommands() {
		super.onStartSendCommands();

		// Both reads are queued together; their replies are handled separately in
		// onCompleteWriteCmd, in whatever order they complete.
		sendGetLowSpeedAreaSettingCmd(mAreaNo);
		sendGetLowSpeedAreaEnableCmd();
	}

	@Override
	protected void onStopSendCommands() {
		super.onStopSendCommands();
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean isCommunicating) {
	}

	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase writeCmd) {
		// Each of the four command types shows its own message or fills its own views; any other
		// command returns false.
		boolean isHandled = false;
		if (writeCmd instanceof ExecSetLowSpeedAreaSettingCmd) {
			// 設定変更完了メッセージ表示
			if (writeCmd.isSucceeded()) {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.low_speed_area,
						getString(R.string.msg_alert_completed_low_speed_area));
			} else {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.low_speed_area,
						getString(R.string.msg_alert_failed_to_low_speed_area));
			}
			isHandled = true;
		} else if (writeCmd instanceof ExecSetLowSpeedAreaStateCmd) {
			// 低速領域有効の設定完了通知
			if (writeCmd.isSucceeded()) {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.low_speed_enable,
						getString(R.string.msg_alert_completed_low_speed_enable));
			} else {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.low_speed_enable,
						getString(R.string.msg_alert_failed_to_low_speed_enable));
			}
			isHandled = true;
		} else if (writeCmd instanceof ExecGetLowSpeedAreaSettingCmd) {
			// 低速領域の設定値表示更新
			if (writeCmd.isSucceeded()) {
				ExecGetLowSpeedAreaSettingCmd castedCmd = (ExecGetLowSpeedAreaSettingCmd)writeCmd;
				mXminEdit.setText(String.valueOf(castedCmd.lowSpeedArea.xMin));
				mYminEdit.setText(String.valueOf(castedCmd.lowSpeedArea.yMin));
				mZminEdit.setText(String.valueOf(castedCmd.lowSpeedArea.zMin));
				mXmaxEdit.setText(String.valueOf(castedCmd.lowSpeedArea.xMax));
				mYmaxEdit.setText(String.valueOf(castedCmd.lowSpeedArea.yMax));
				mZmaxEdit.setText(String.valueOf(castedCmd.lowSpeedArea.zMax));
				// The unit is stored before setRange so the speed limits come from the reported
				// unit, and the speed text is set only after its range is in place.
				mSpeedUnit = castedCmd.lowSpeedArea.unit;
				mSpeedEdit.setRange(
						CommConstants.SpeedUnit.getMaxRange(mSpeedUnit),
						CommConstants.SpeedUnit.getMinRange(mSpeedUnit)
						);
				mSpeedEdit.setText(String.valueOf(castedCmd.lowSpeedArea.speed));
				// Unit 0 is shown as percent and any other value as mm/s.
				mSpeedUnitText.setText(getString((mSpeedUnit == 0) ? R.string.unit_percent :  R.string.unit_mm_second)); // 速度の単位
			} else {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.low_speed_area,
						getString(R.string.msg_alert_failed_to_get_low_speed_area));
			}
			isHandled = true;
		} else if (writeCmd instanceof ExecGetLowSpeedAreaStateCmd) {
			// 低速領域の有効取得
			if (writeCmd.isSucceeded()) {
				ExecGetLowSpeedAreaStateCmd castedCmd = (ExecGetLowSpeedAreaStateCmd)writeCmd;
				mEnableSwitch.setChecked(castedCmd.isAreaEnable);
			} else {
				AlertHelper.showMessageBox(
						getFragmentManager(),
						R.string.low_speed_enable,
						getString(R.string.msg_alert_failed_to_get_low_speed_enable));
			}
			isHandled = true;
		}
		return isHandled;
	}

	private void getLowSpeedAreaDataWithAlert(int no) {
		final int areaNo = no;

		// The OK and Cancel callbacks work on the fragment through sThis() and use the final
		// areaNo captured above.
		AlertHelperDialogData alertData = new AlertHelperDialogData();
		alertData.caption = R.string.low_speed_area; // キャプション
		alertData.message = String.format( // メッセージ
				getString(R.string.msg_alert_confirm_get_low_speed_area),
				areaNo);
		alertData.okResourece = R.string.action_name_ok; // OKボタンの表示名
		alertData.cancelResource = R.string.action_name_cancel; // Cancelボタンの表示名
		alertData.useCancelButotn = true; // Cancelボタン 使う
		// OK makes the new area current before requesting its values; the edit fields keep the old
		// area's numbers until the reply arrives.
		alertData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() { // OKが押された場合に実行する処理
				@Override
				public boolean onClick(AlertHelperDialogData alertData) {
					((SettingLowSpeedAreaFragment)sThis()).mAreaNo = areaNo;
					((SettingLowSpeedAreaFragment)sThis()).sendGetLowSpeedAreaSettingCmd(areaNo); // 低速領域の設定値取得
					return true;
				}
			};
		// Cancel clears focusability before restoring the previous selection, so the callback
		// caused by setSelection is swallowed and only re-arms the spinner.
		alertData.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() { // Cancelが押された場合に実行する処理
				@Override
				public boolean onClick(AlertHelperDialogData alertData) {
					((SettingLowSpeedAreaFragment)sThis()).mAreaNoSpinner.setFocusable(false);
					((SettingLowSpeedAreaFragment)sThis()).mAreaNoSpinner.setSelection(App.LowSpeedAreaNoType.getPosition(((SettingLowSpeedAreaFragment)sThis()).mAreaNo)); // 選択されていたものに戻す
					return true;
				}
			};
		AlertHelper.showDialog(getFragmentManager(), alertData);
	}

	private void setAreaWithAlert(int no, SettingLowSpeedArea area) {
		final int areaNo = no;
		final SettingLowSpeedArea settingArea = area;

		AlertHelper.showMessageBox(
				getFragmentManager(),
				R.string.low_speed_area,
				getString(R.string.msg_alert_confirm_low_speed_area),
				true,
				new AlertHelperDialogData.AlertHelperOnClickListener() { // OKが押された場合に実行する処理
					@Override
					public boolean onClick(AlertHelperDialogData alertData) {
						// A non-zero panel status blocks the write and shows a status message
						// instead; the confirmation dialog closes in both cases.
						if (App.getRobotPanelStatus() != 0) {
							AlertHelper.showMessageBox(
									sThis().getFragmentManager(),
									R.string.low_speed_area,
									sThis().getString(R.string.msg_alert_status_nonoperational));
						} else
							sendSetLowSpeedAreaSettingCmd(areaNo, settingArea);
						return true; // ダイアログは閉じる
					}
				});
	}

	private void setEnableWithAlert(boolean onoff) {
		final boolean value = onoff;
		AlertHelper.showMessageBox(
				getFragmentManager(),
				R.string.low_speed_enable,
				getString(R.string.msg_alert_confirm_low_speed_enable),
				true,
				new AlertHelperDialogData.AlertHelperOnClickListener() { // OKが押された場合に実行する処理
					@Override
					public boolean onClick(AlertHelperDialogData alertData) {
						// Same panel-status gate as the area write: the enable command is queued
						// only when the status is 0.
						if (App.getRobotPanelStatus() != 0) {
							AlertHelper.showMessageBox(
									sThis().getFragmentManager(),
									R.string.low_speed_enable,
									sThis().getString(R.string.msg_alert_status_nonoperational));
						} else
							((SettingLowSpeedAreaFragment)sThis()).sendSetLowSpeedAreaEnableCmd(value);
						return true; // ダイアログは閉じる
					}
				});
	}

	private boolean sendGetLowSpeedAreaEnableCmd() {
		// 指令送信
		ExecGetLowSpeedAreaStateCmd cmd = new ExecGetLowSpeedAreaStateCmd();
		// The returned value is pushWriteRequest's result; callers in this class ignore it and
		// rely on onCompleteWriteCmd for the outcome.
		return App.getCommManager().pushWriteRequest(cmd);
	}

	private boolean sendSetLowSpeedAreaEnableCmd(boolean onoff) {
		// 指令送信
		ExecSetLowSpeedAreaStateCmd cmd = new ExecSetLowSpeedAreaStateCmd();
		// The robot number is always sent as 0.
		cmd.nRobotNo = 0;
		cmd.isAreaEnable = onoff;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	private boolean sendGetLowSpeedAreaSettingCmd(int no) {
		// 指令送信
		ExecGetLowSpeedAreaSettingCmd cmd = new ExecGetLowSpeedAreaSettingCmd();
		// The reply to this command carries the area values that onCompleteWriteCmd copies into
		// the edit fields.
		cmd.areaNo = no;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	private boolean sendSetLowSpeedAreaSettingCmd(int no, SettingLowSpeedArea area) {
		// 指令送信
		ExecSetLowSpeedAreaSettingCmd cmd = new ExecSetLowSpeedAreaSettingCmd();
		cmd.areaNo = no;
		// Fields are copied one by one into the command's own settingLowSpeedArea object rather
		// than handing over the caller's object.
		cmd.settingLowSpeedArea.xMin = area.xMin;
		cmd.settingLowSpeedArea.yMin = area.yMin;
		cmd.settingLowSpeedArea.zMin = area.zMin;
		cmd.settingLowSpeedArea.xMax = area.xMax;
		cmd.settingLowSpeedArea.yMax = area.yMax;
		cmd.settingLowSpeedArea.zMax = area.zMax;
		cmd.settingLowSpeedArea.speed = area.speed;
		cmd.settingLowSpeedArea.unit = area.unit;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	private boolean checkAreaRange() {
		boolean ret = false;
		// isRange is checked first, so the parsing below only runs when every field, speed
		// included, is within its own limits.
		if (mXminEdit.isRange() &&
			mXmaxEdit.isRange() &&
			mYminEdit.isRange() &&
			mYmaxEdit.isRange() &&
			mZminEdit.isRange() &&
			mZmaxEdit.isRange() &&
			mSpeedEdit.isRange()
			) {
			float xmin = StringHelper.floatOf(mXminEdit.getText().toString());
			float xmax = StringHelper.floatOf(mXmaxEdit.getText().toString());
			float ymin = StringHelper.floatOf(mYminEdit.getText().toString());
			float ymax = StringHelper.floatOf(mYmaxEdit.getText().toString());
			float zmin = StringHelper.floatOf(mZminEdit.getText().toString());
			float zmax = StringHelper.floatOf(mZmaxEdit.getText().toString());
			// Each axis needs min ≤ max: xmin 100 with xmax 50 returns false, while equal values
			// such as 50 and 50 pass.
			if ((xmin > xmax) ||
				(ymin > ymax) ||
				(zmin > zmax)) {
			} else {
				ret = true;
			}
		}
		return ret;
	}
}
