/*
 * Maintenance settings page with one checkbox that releases the speed limit. updateToView and
 * updateFromView copy its state to and from AppSetting.speedLimitReleaseEnable; a tap also runs
 * the base class's settingsUpdator, and unchecking shows a notice.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import jp.dravador.common.AlertHelper;
import jp.dravador.robotteacher2.project.AppSetting;

public class SettingMaintenanceFragment extends Setting1FragmentBase {
	public static final FragmentBase.FragmentUtilBase<SettingMaintenanceFragment> UTIL = new FragmentBase.FragmentUtilBase<>(SettingMaintenanceFragment.class);

	private CheckBox mSpeedLimitCheckBox = null;

	static {
		UTIL.register();
	}

	public SettingMaintenanceFragment() {
	}

	@SuppressLint("ValidFragment")
	public SettingMaintenanceFragment(Bundle args) {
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
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_setting_maintenance;
	}

	@Override
	protected void initView2(View rootView) {
		mSpeedLimitCheckBox = (CheckBox)rootView.findViewById(R.id.appsetting_speed_limit_release);
		// settingsUpdator comes from the base class and is attached to clicks only, so the
		// setChecked call in updateToView does not trigger it.
		mSpeedLimitCheckBox.setOnClickListener(settingsUpdator); // チェック操作時に設定値を更新するリスナ
		// Android calls this on every change of checked state, including setChecked in
		// updateToView, so loading an unchecked value over a checked box also shows the notice.
		mSpeedLimitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// チェックオフの通知
				if (!isChecked) {
					AlertHelper.showMessageBox(
							getFragmentManager(),
							R.string.setting_speed_limit_release,
							getString(R.string.msg_alert_speed_limit_switching_permit));
				}
			}
		});
	}

	@Override
	protected void updateToView(AppSetting tempItem) {
		// スピード規制解除
		mSpeedLimitCheckBox.setChecked(tempItem.speedLimitReleaseEnable);
	}

	@Override
	protected void updateFromView(AppSetting tempItem) {
		// スピード規制解除
		tempItem.speedLimitReleaseEnable = mSpeedLimitCheckBox.isChecked();
	}
}
