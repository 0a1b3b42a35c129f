/*
 * Edits the application-wide settings on one screen and launches backup import and export,
 * maintenance, password protection, licence and diagnostics pages. onCreate takes the live
 * AppSetting from App plus a clone as the working copy. updateToView fills the widgets from the
 * copy, updateFromView reads them back, and onPause copies the working copy into the live object,
 * committing it when unsaved changes are reported. Import and export hand tasks to
 * FileOperationExecutor with a progress dialog and then show per-file results in message boxes; a
 * finished import also rebuilds both setting objects and the widgets. Callbacks that run after a
 * dialog or task reach the fragment through sThis()/_sThis() lookups rather than the enclosing
 * instance.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.ExValueTextViewWrapper;
import jp.dravador.common.FileHelper;
import jp.dravador.common.FileOpenDialog;
import jp.dravador.common.ImportDialogHelper;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.ListDialogHelper;
import jp.dravador.common.MessageAndNoteDialogHelper;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.PasswordDialogHelper;
import jp.dravador.common.StringHelper;
import jp.dravador.common.TimeHelper;
import jp.dravador.robotteacher2.project.AppSetting;
import jp.dravador.robotteacher2.project.BatchFolderRoot;
import jp.dravador.robotteacher2.project.ExValueEditText;
import jp.dravador.robotteacher2.project.FileOperationExecutor;
import jp.dravador.robotteacher2.project.LoadResult;
import jp.dravador.robotteacher2.project.PathList;
import jp.dravador.robotteacher2.project.SaveResult;

//アプリ設定フラグメント
public class AppSettingFragment extends SettingFragmentBase implements View.OnClickListener {
	//ユーティリティ
	public static final FragmentBase.FragmentUtilBase<AppSettingFragment> UTIL = new FragmentBase.FragmentUtilBase<AppSettingFragment>(AppSettingFragment.class);
	static { UTIL.register(); }
	/**
	 * Resolves the FragmentManager on each call through the instance returned by _sThis(), so
	 * progress dialogs and result boxes from FileOperationExecutor tasks attach to the fragment
	 * that is current when they run, not the one that started them.
	 */
	private static final MultiStackManager.CurrentFragmentManagerGetter fragmentManagerGetter
			= new MultiStackManager.CurrentFragmentManagerGetter() {
		@Override
		public FragmentManager getFragmentManager() {
			AppSettingFragment self = _sThis();
			FragmentManager fm = self.getFragmentManager();
			return fm;
		}
	};

	/**
	 * The static accessor and the per-instance override both return UTIL.MULTISTACK_CLASSNAME, so
	 * MultiStackManager sees the same name for this page either way.
	 */
	public static String getMultiStackClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	@Override
	public String onGetFragmentClassName() { return UTIL.MULTISTACK_CLASSNAME; }
	/**
	 * Casts the base-class lookup for this class; callers assume a live AppSettingFragment is
	 * registered when they call it.
	 */
	private static final AppSettingFragment _sThis() { return (AppSettingFragment)sThis(AppSettingFragment.class); }

	private View mExportPathShow = null;
	private TextView mExportPathEdit = null;
	private EditText mReadCycleNormalEdit = null;
	private EditText mReadCycleSlowEdit = null;
	private Spinner mPortTypeSpinner = null;
	private Switch mTwoPortSwitch = null;
	private EditText mSendPortEdit = null;
	private EditText mRecvPortEdit = null;
	private EditText mTeachSendPortEdit = null;
	private EditText mTeachRecvPortEdit = null;
	private EditText mRccPortEdit = null;
	private EditText mPacketSendSpanEdit = null;
	private EditText mRecvTimeoutEdit = null;
	private EditText mRetryCountEdit = null;
	private Switch mStepNameTransferSwitch = null;
	private Switch mExtAxisSwitch = null;

	private View mSafetySettinView = null;
	private Switch mSafetyToolUseSwitch = null;
	private Switch mSafetyToolTypeSwitch = null;
	private EditText mSafetyToolIpEdit = null;
	private EditText mSafetyToolPortEdit = null;

	/**
	 * Editable value wrapper for the lock wait setting; the listener attached in initView checks
	 * its range and normalises the text to an integer string.
	 */
	private ExValueTextViewWrapper mLockWaitTextView = new ExValueTextViewWrapper(999, 1);
	private ExValueTextViewWrapper mLogMaxLineTextView = new ExValueTextViewWrapper(200, 0);
	private Switch mDisconnectSoundSwitch = null;
	private Switch mTroubleShootSwitch = null;
	private View mGroupDownloadSwitchView = null;
	private Switch mGroupDownloadSwitch = null;
	private Switch mOutputLogFileSwitch = null;
	private Switch mOutputTransFileSwitch = null;
	private Switch mAddableLogSwitch = null;
	private View mShowLicense = null;
	private View mShowDiagnostics = null;
	private Spinner mLanguageSpinner = null;
	private Spinner mAutoBackUpTimeSpinner = null;
	private TextView mVersion = null;
	private LinearLayout mMonitorPortLayout = null;
	private LinearLayout mTeachPortLayout = null;
	private LinearLayout mRccPortLayout = null;

	private CheckBox mStepFunctionLineNumberDispCheck = null;
	private CheckBox mStepFunctionMenuIconDispCheck = null;
	private CheckBox mStepFunctionSearchViewDsipCheck = null;

	private View mDebuggingFlagsView = null;
	private View mOperationSwitchFlagsView = null;
	private View mSpecificFlagsFView = null;
	private View mSpecificOtherView = null;

	private CheckBox mOperationSwitchFlag01 = null;
	private CheckBox mOperationSwitchFlag02 = null;
	private CheckBox mOperationSwitchFlag03 = null;
	private CheckBox mOperationSwitchFlag04 = null;

	private CheckBox mSpecificFlagF0001Check = null;
	private CheckBox mSpecificFlagF0002Check = null;
	private CheckBox mSpecificFlagF0003Check = null;
	private CheckBox mSpecificFlagF0004Check = null;
	private CheckBox mSpecificFlagF0005Check = null;
	private CheckBox mSpecificFlagF0006Check = null;
	private CheckBox mSpecificFlagF0007Check = null;
	private CheckBox mSpecificFlagG0001Check = null;
	private CheckBox mSpecificFlagG0002Check = null;
	private CheckBox mSpecificFlagG0003Check = null;
	private CheckBox mSpecificFlagG0004Check = null;
	private CheckBox mSpecificFlagH0001Check = null;
	private CheckBox mSpecificFlagN0001Check = null;
	private CheckBox mSpecificFlagN0002Check = null;
	private CheckBox mSpecificFlagN0003Check = null;
	private CheckBox mSpecificFlagN0004Check = null;

	/**
	 * The live settings object obtained from App. Widget edits reach it only through copyFrom
	 * (onPause, import, export); the auto backup spinner writes it directly.
	 */
	private AppSetting mCurrentItem = null;
	/**
	 * Working copy that the widgets read from and write to, so the live settings stay untouched
	 * until it is copied back.
	 */
	private AppSetting mTempItem = null;

	//コンストラクタ
	public AppSettingFragment() {}
	/**
	 * Passes the initial bundle to the base class; the lint suppression is needed because
	 * fragments are expected to use only the no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public AppSettingFragment(Bundle init) { super(init); }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentItem = App.getSetting().getSetting();
		// Clones only when this instance has no working copy yet, so an existing copy on the same
		// instance keeps its edits instead of being reset to the live values.
		if (mTempItem == null) mTempItem = mCurrentItem.cloneAppSetting();
	}
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}
	@Override
	protected int getFragmentLayoutId() { return R.layout.fragment_app_setting; }
	/**
	 * Looks up every widget, wires the listeners and sets section visibility. updateToView,
	 * updateFromView and updatePortNo dereference these fields, so this has to run before any of
	 * them.
	 */
	@Override
	protected void initView(View rootView) {
		mExportPathEdit = (TextView)rootView.findViewById(R.id.appsetting_export_path);
		mExportPathShow = rootView.findViewById(R.id.appsetting_export_path_show);
		mReadCycleNormalEdit = (EditText)rootView.findViewById(R.id.appsetting_read_cycle_normal);
		mReadCycleSlowEdit = (EditText)rootView.findViewById(R.id.appsetting_read_cycle_slow);
		mPortTypeSpinner = (Spinner)rootView.findViewById(R.id.appsetting_port_type);
		mTwoPortSwitch = (Switch)rootView.findViewById(R.id.appsetting_use_teach_port_switch);
		mSendPortEdit = (EditText)rootView.findViewById(R.id.appsetting_send_port);
		mRecvPortEdit = (EditText)rootView.findViewById(R.id.appsetting_recv_port);
		mTeachSendPortEdit = (EditText)rootView.findViewById(R.id.appsetting_teach_send_port);
		mTeachRecvPortEdit = (EditText)rootView.findViewById(R.id.appsetting_teach_recv_port);
		mRccPortEdit = (EditText)rootView.findViewById(R.id.app_rcc_port);
		mStepNameTransferSwitch = (Switch)rootView.findViewById(R.id.step_name_transfer_switch);
		mExtAxisSwitch = (Switch)rootView.findViewById(R.id.appsetting_use_ext_axis_switch);
		mSafetySettinView = rootView.findViewById(R.id.app_safety_setting_view);
		mSafetyToolUseSwitch = (Switch)rootView.findViewById(R.id.appsetting_use_safety_config_tool_switch);
		mSafetyToolTypeSwitch = (Switch)rootView.findViewById(R.id.appsetting_safety_config_tool_type_switch);
		mSafetyToolIpEdit = (EditText)rootView.findViewById(R.id.appsetting_tool_ip_edit);
		mSafetyToolPortEdit = (EditText)rootView.findViewById(R.id.appsetting_tool_port_edit);
		mLockWaitTextView.attach(rootView, R.id.appsetting_lock_wait);
		mLogMaxLineTextView.attach(rootView, R.id.appsetting_log_max_line);
		mDisconnectSoundSwitch = (Switch)rootView.findViewById(R.id.appsetting_disconnect_sound_switch);
		mTroubleShootSwitch = (Switch)rootView.findViewById(R.id.appsetting_troubleshoot_switch);
		mGroupDownloadSwitchView = rootView.findViewById(R.id.group_download_switch_view);
		mGroupDownloadSwitch = (Switch)rootView.findViewById(R.id.appsetting_gr_download_switch);
		mOutputLogFileSwitch = (Switch)rootView.findViewById(R.id.appsetting_output_log_csv_switch);
		mOutputTransFileSwitch = (Switch)rootView.findViewById(R.id.appsetting_output_translog_csv_switch);
		mAddableLogSwitch = (Switch)rootView.findViewById(R.id.appsetting_addable_log_switch);
		mPacketSendSpanEdit = (EditText)rootView.findViewById(R.id.appsetting_packet_send_span);
		mRecvTimeoutEdit = (EditText)rootView.findViewById(R.id.appsetting_recv_timeout);
		mRetryCountEdit = (EditText)rootView.findViewById(R.id.appsetting_retry_count);
		mShowLicense = rootView.findViewById(R.id.appsetting_show_license);
		mShowDiagnostics = rootView.findViewById(R.id.appsetting_show_diagnostics);
		mLanguageSpinner = (Spinner)rootView.findViewById(R.id.appsetting_language);
		mAutoBackUpTimeSpinner = (Spinner)rootView.findViewById(R.id.appsetting_autobackuptime);
		mVersion = (TextView)rootView.findViewById(R.id.appsetting_version);
		mMonitorPortLayout = (LinearLayout)rootView.findViewById(R.id.appsetting_monitor_port_layout);
		mTeachPortLayout = (LinearLayout)rootView.findViewById(R.id.appsetting_teach_port_layout);
		mRccPortLayout = (LinearLayout)rootView.findViewById(R.id.appsetting_rcc_port_layout);

		// The buttons stay local because they are needed only to register this fragment as their
		// click listener; onClick tells them apart by view id.
		Button defaultBackupPath
			= (Button)rootView.findViewById(R.id.appsetting_default_export_path);
		Button btnBackupImport
			= (Button)rootView.findViewById(R.id.appsetting_backup_import);
		Button btnBackupExport
			= (Button)rootView.findViewById(R.id.appsetting_backup_export);
		Button btnMaintenance
			= (Button)rootView.findViewById(R.id.appsetting_show_maintenance);
		Button btnPwProtection
			= (Button)rootView.findViewById(R.id.appsetting_show_password_protection);

		mStepFunctionLineNumberDispCheck
			= (CheckBox)rootView.findViewById(R.id.step_function_line_number_disp_check);
		mStepFunctionLineNumberDispCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		mStepFunctionMenuIconDispCheck
			= (CheckBox)rootView.findViewById(R.id.step_function_menu_icon_disp_check);
		mStepFunctionSearchViewDsipCheck
			= (CheckBox)rootView.findViewById(R.id.step_function_search_view_disp_check);

		mDebuggingFlagsView
             = rootView.findViewById(R.id.debugging_flags_view);
		mOperationSwitchFlagsView
            = rootView.findViewById(R.id.operation_switch_flags_view);
		mSpecificFlagsFView
            = rootView.findViewById(R.id.specific_flags_f_view);
		mSpecificOtherView
            = rootView.findViewById(R.id.specific_flags_other_view);

		mOperationSwitchFlag01 = (CheckBox)rootView.findViewById(R.id.operation_switch_flag_01);
		mOperationSwitchFlag02 = (CheckBox)rootView.findViewById(R.id.operation_switch_flag_02);
		mOperationSwitchFlag03 = (CheckBox)rootView.findViewById(R.id.operation_switch_flag_03);
		mOperationSwitchFlag04 = (CheckBox)rootView.findViewById(R.id.operation_switch_flag_04);

		mSpecificFlagF0001Check = (CheckBox)rootView.findViewById(R.id.specific_flag_f0001_check);
		mSpecificFlagF0002Check = (CheckBox)rootView.findViewById(R.id.specific_flag_f0002_check);
		mSpecificFlagF0003Check = (CheckBox)rootView.findViewById(R.id.specific_flag_f0003_check);
		mSpecificFlagF0004Check = (CheckBox)rootView.findViewById(R.id.specific_flag_f0004_check);
		mSpecificFlagF0005Check = (CheckBox)rootView.findViewById(R.id.specific_flag_f0005_check);
		mSpecificFlagF0006Check = (CheckBox)rootView.findViewById(R.id.specific_flag_f0006_check);
		mSpecificFlagF0007Check = (CheckBox)rootView.findViewById(R.id.specific_flag_f0007_check);
		mSpecificFlagG0001Check = (CheckBox)rootView.findViewById(R.id.specific_flag_g0001_check);
		mSpecificFlagG0002Check = (CheckBox)rootView.findViewById(R.id.specific_flag_g0002_check);
		mSpecificFlagG0003Check = (CheckBox)rootView.findViewById(R.id.specific_flag_g0003_check);
		mSpecificFlagG0004Check = (CheckBox)rootView.findViewById(R.id.specific_flag_g0004_check);
		mSpecificFlagH0001Check = (CheckBox)rootView.findViewById(R.id.specific_flag_h0001_check);

		mSpecificFlagN0001Check = (CheckBox)rootView.findViewById(R.id.specific_flag_n0001_check);
		mSpecificFlagN0002Check = (CheckBox)rootView.findViewById(R.id.specific_flag_n0002_check);
		mSpecificFlagN0003Check = (CheckBox)rootView.findViewById(R.id.specific_flag_n0003_check);
		mSpecificFlagN0004Check = (CheckBox)rootView.findViewById(R.id.specific_flag_n0004_check);

		mShowLicense.setOnClickListener(this);
		mShowDiagnostics.setOnClickListener(this);
		mExportPathShow.setOnClickListener(this);
		defaultBackupPath.setOnClickListener(this);
		btnBackupImport.setOnClickListener(this);
		btnBackupExport.setOnClickListener(this);
		btnMaintenance.setOnClickListener(this);
		btnPwProtection.setOnClickListener(this);
		// When the tool type switch is on, the IP and port fields are disabled; when it is off,
		// they are enabled again.
		mSafetyToolTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSafetyToolIpEdit.setEnabled(!isChecked);
				mSafetyToolPortEdit.setEnabled(!isChecked);
			}
		});

		mLockWaitTextView.setCaption(R.string.appsetting_lock_wait);
		mLockWaitTextView.setTextEditChangedListener(
				new ExValueTextViewWrapper.OnTextEditChangedListener() {
					@Override
					public void onTextEditStart(final EditText editText) {}
					@Override
					public String onTextEditChanged(final EditText editText) {
						String result = "";
						ExValueEditText exEditText = (ExValueEditText)editText;
						if (!exEditText.isRange()) {
							AlertHelper.showMessageBox(getFragmentManager(),
									R.string.appsetting_lock_wait,
									getString(R.string.msg_alert_setting_value_error));
						} else {
							int iStepNo = StringHelper.intOf(exEditText);
							result = String.valueOf(iStepNo);
						}
						return result;
					}
				});
		mLogMaxLineTextView.setCaption(R.string.appsetting_log_max_line);
		mLogMaxLineTextView.setTextEditChangedListener(
				new ExValueTextViewWrapper.OnTextEditChangedListener() {
					@Override
					public void onTextEditStart(final EditText editText) {}
					@Override
					public String onTextEditChanged(final EditText editText) {
						String result = "";
						ExValueEditText exEditText = (ExValueEditText)editText;
						if (!exEditText.isRange()) {
							AlertHelper.showMessageBox(getFragmentManager(),
									R.string.appsetting_log_max_line,
									getString(R.string.msg_alert_setting_value_error));
						} else {
							int iStepNo = StringHelper.intOf(exEditText);
							result = String.valueOf(iStepNo);
						}
						return result;
					}
				});

		// Changing either the port type or the two-port switch reruns updatePortNo, which decides
		// which port fields are visible.
		mPortTypeSpinner.setAdapter(App.PortType.createArrayAdapter(getActivity()));
		mPortTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updatePortNo();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		mTwoPortSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updatePortNo();
			}
		});

		// The spinner starts non-focusable and the listener uses focusability as a first-call
		// flag. The selection notification raised during setup only makes it focusable; later user
		// selections take the other branch.
		mLanguageSpinner.setFocusable(false);
		mLanguageSpinner.setAdapter(App.LanguageType.createArrayAdapter(getActivity()));
		mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 初回の選択通知ではフォーカス可能にするだけ
				if (parent.isFocusable()) {
					// A later selection only shows a notice. The chosen language is stored into
					// commSetting.languageType by updateFromView, not here.
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.appsetting_language,
							getString(R.string.msg_alert_update_language));
				} else {
					parent.setFocusable(true);
					return;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// Uses the same first-notification guard as the language spinner, so loading the stored
		// value does not restart the backup timer or show a message.
		mAutoBackUpTimeSpinner.setFocusable(false);
		mAutoBackUpTimeSpinner.setAdapter(App.AutoBackUpTime.createArrayAdapter(getActivity()));
		mAutoBackUpTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (parent.isFocusable()) {
					// Unlike the other controls, this writes the interval straight into the live
					// setting and cancels the running backup timer immediately, so the choice
					// takes effect without waiting for onPause.
					mCurrentItem.autoBackUpTime = ((IntStringPair)mAutoBackUpTimeSpinner
							.getSelectedItem()).getInt();
					App.autoBackUp.cancel();
					// Zero means auto backup is off and the timer stays cancelled. Any other value
					// shows the enabled notice with a fixed 3.0 formatted into the expected-time
					// text, then restarts the timer with the application context.
					if (mCurrentItem.autoBackUpTime != 0) {
						String str = getString(R.string.msg_alert_enabled_auto_backup);
						String str2 = String.format(getString(R.string.msg_alert_save_expected_time), 3.0f);
						AlertHelper.showMessageBox(getFragmentManager(),
								R.string.appsetting_autobackuptime, str +"\n" +str2);
						App.autoBackUp.startBackUpTimer(AppSettingFragment.this.getActivity().getApplicationContext());
					} else {
						AlertHelper.showMessageBox(getFragmentManager(),
								R.string.appsetting_autobackuptime,
								getString(R.string.msg_alert_disabled_auto_backup));
					}
				} else {
					parent.setFocusable(true);
					return;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// These three port rows are always hidden on this screen, whatever the stored settings
		// are.
		mMonitorPortLayout.setVisibility(View.GONE);
		mTeachPortLayout.setVisibility(View.GONE);
		mRccPortLayout.setVisibility(View.GONE);
		// The safety tool section appears only in debug mode; the four flag groups below follow
		// verification mode.
		mSafetySettinView.setVisibility(App.mDebugMode ? View.VISIBLE : View.GONE);
		// DebuuingFlagsViewの表示/非表示の設定
		boolean dFlag = App.getVerificationMode();
		mDebuggingFlagsView
			.setVisibility(dFlag ? View.VISIBLE: View.GONE);
		mOperationSwitchFlagsView
			.setVisibility(dFlag ? View.VISIBLE: View.GONE);
		mSpecificFlagsFView
			.setVisibility(dFlag ? View.VISIBLE: View.GONE);
		mSpecificOtherView
			.setVisibility(dFlag ? View.VISIBLE: View.GONE);

		// Reads h0001 from the live setting, not the working copy, so ticking its checkbox affects
		// this row only once the live setting holds it and initView runs again.
		mGroupDownloadSwitchView.setVisibility((App.getSetting().getSetting().switchFunctionOptions.h0001)
				            ? View.VISIBLE: View.GONE);
	}

	//DebugLog出力
	private void outputUtilLog(final String message) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Copies mTempItem as it currently stands; widget edits are in it only if updateFromView
		// has run. Leaving the page without changes commits nothing.
		mCurrentItem.copyFrom(mTempItem);
		if (App.getSetting().isNotSaved(mCurrentItem)) App.getSetting().commitChanges();
	}

	/**
	 * Mirrors updateFromView field by field; a setting added to one method needs the matching line
	 * in the other.
	 */
	@Override
	protected void updateToView() {
		super.updateToView();
		mExportPathEdit.setText(String.valueOf(mTempItem.exportPath));
		mReadCycleNormalEdit.setText(String.valueOf(mTempItem.commSetting.readCycleNormal));
		mReadCycleSlowEdit.setText(String.valueOf(mTempItem.commSetting.readCycleSlow));
		mPortTypeSpinner.setSelection(App.PortType.getPosition(mTempItem.commSetting.portType));
		// setChecked can fire updatePortNo right away. The port texts are written after it, so the
		// visible fields end up showing the loaded values rather than defaults.
		mTwoPortSwitch.setChecked(mTempItem.commSetting.useTeachPort);
		mSendPortEdit.setText(String.valueOf(mTempItem.commSetting.sendPort));
		mRecvPortEdit.setText(String.valueOf(mTempItem.commSetting.recvPort));
		mTeachSendPortEdit.setText(String.valueOf(mTempItem.commSetting.teachSendPort));
		mTeachRecvPortEdit.setText(String.valueOf(mTempItem.commSetting.teachRecvPort));
		mRccPortEdit.setText(String.valueOf(mTempItem.rccPort));
		mRecvTimeoutEdit.setText(String.valueOf(mTempItem.commSetting.recvTimeout));
		mPacketSendSpanEdit.setText(String.valueOf(mTempItem.commSetting.packetSendSpan));
		mRetryCountEdit.setText(String.valueOf(mTempItem.commSetting.retryCount));
		mStepNameTransferSwitch.setChecked(mTempItem.workNameTrasfer);
		mExtAxisSwitch.setChecked(mTempItem.useExtAxis);
		// Finds the spinner position of the stored interval through the adapter, because the
		// spinner holds IntStringPair items rather than raw minute values.
		mAutoBackUpTimeSpinner.setSelection(((IntStringPairArrayAdapter)((mAutoBackUpTimeSpinner
				.getAdapter()))).getPosition(mTempItem.autoBackUpTime));
		mSafetyToolUseSwitch.setChecked(mTempItem.safetyToolUse);
		mSafetyToolTypeSwitch.setChecked(mTempItem.safetyToolType);
		mSafetyToolIpEdit.setText(mTempItem.safetyToolIp);
		mSafetyToolPortEdit.setText(String.valueOf(mTempItem.safetyToolPort));
		mLockWaitTextView.getTextView().setText(String.valueOf(mTempItem.lockWait));
		mLogMaxLineTextView.getTextView().setText(String.valueOf(mTempItem.logMaxLine));
		mDisconnectSoundSwitch.setChecked(mTempItem.disconnectSound);
		mTroubleShootSwitch.setChecked(mTempItem.troubleShoot);
		mGroupDownloadSwitch.setChecked(mTempItem.groupDownloadEnable);
		mOutputLogFileSwitch.setChecked(mTempItem.outputLog);
		mOutputTransFileSwitch.setChecked(mTempItem.outputTransLog);
		mAddableLogSwitch.setChecked(mTempItem.addableLog);
		// A stored language that the adapter does not contain (position -1) falls back to the
		// first entry instead of passing -1 to setSelection.
		if (((IntStringPairArrayAdapter)mLanguageSpinner.getAdapter())
				.getPosition(mTempItem.commSetting.languageType) != -1) {
			mLanguageSpinner.setSelection(App.LanguageType.getPosition(mTempItem.commSetting.languageType));
		} else {
			mLanguageSpinner.setSelection(0);
		}

		// Produces the version text followed by eight spaces and the release date in parentheses.
		StringBuilder versionStr = new StringBuilder(App.mVersionData);
		versionStr.append("        (").append(App.mReleaseDate).append(")");
		mVersion.setText(versionStr.toString());

		mStepFunctionLineNumberDispCheck.setChecked(mTempItem.stepFunctionLineNumberDisp);
		mStepFunctionMenuIconDispCheck.setChecked(mTempItem.stepFunctionMenuIconDisp);
		mStepFunctionSearchViewDsipCheck.setChecked(mTempItem.stepFunctionSearchViewDsip);
		// 運転スイッチのflagetsuを行う
		// 1
		mOperationSwitchFlag01
			.setChecked(mTempItem.operationSwitchFlag01);
		// 2
		mOperationSwitchFlag02
			.setChecked(mTempItem.operationSwitchFlag02);
		// 3
		mOperationSwitchFlag03
			.setChecked(mTempItem.operationSwitchFlag03);
		// 4
		mOperationSwitchFlag04
			.setChecked(mTempItem.operationSwitchFlag04);

		mSpecificFlagF0001Check.setChecked(mTempItem.switchFunctionOptions.f0001);
		mSpecificFlagF0002Check.setChecked(mTempItem.switchFunctionOptions.f0002);
		mSpecificFlagF0003Check.setChecked(mTempItem.switchFunctionOptions.f0003);
		mSpecificFlagF0004Check.setChecked(mTempItem.switchFunctionOptions.f0004);
		mSpecificFlagF0005Check.setChecked(mTempItem.switchFunctionOptions.f0005);
		mSpecificFlagF0006Check.setChecked(mTempItem.switchFunctionOptions.f0006);
		mSpecificFlagF0007Check.setChecked(mTempItem.switchFunctionOptions.f0007);
		mSpecificFlagG0001Check.setChecked(mTempItem.switchFunctionOptions.g0001);
		mSpecificFlagG0002Check.setChecked(mTempItem.switchFunctionOptions.g0002);
		mSpecificFlagG0003Check.setChecked(mTempItem.switchFunctionOptions.g0003);
		mSpecificFlagG0004Check.setChecked(mTempItem.switchFunctionOptions.g0004);
		mSpecificFlagH0001Check.setChecked(mTempItem.switchFunctionOptions.h0001);

		mSpecificFlagN0001Check.setChecked(mTempItem.switchFunctionOptions.n0001);
		mSpecificFlagN0002Check.setChecked(mTempItem.switchFunctionOptions.n0002);
		mSpecificFlagN0003Check.setChecked(mTempItem.switchFunctionOptions.n0003);
		mSpecificFlagN0004Check.setChecked(mTempItem.switchFunctionOptions.n0004);
	}

	/**
	 * Every numeric field is parsed with StringHelper.intOf, so a port field that updatePortNo
	 * cleared to an empty string is stored as whatever intOf returns for empty text.
	 */
	@Override
	protected void updateFromView() {
		super.updateFromView();
		mTempItem.exportPath = mExportPathEdit.getText().toString();
		mTempItem.commSetting.readCycleNormal
				= StringHelper.intOf(mReadCycleNormalEdit.getText().toString());
		mTempItem.commSetting.readCycleSlow
				= StringHelper.intOf(mReadCycleSlowEdit.getText().toString());
		// Stores the int carried by the selected IntStringPair, not the spinner position;
		// updateToView maps it back with App.PortType.getPosition.
		mTempItem.commSetting.portType
				= ((IntStringPair)mPortTypeSpinner.getSelectedItem()).getInt();
		mTempItem.commSetting.useTeachPort = mTwoPortSwitch.isChecked();
		mTempItem.commSetting.sendPort
				= StringHelper.intOf(mSendPortEdit.getText().toString());
		mTempItem.commSetting.recvPort
				= StringHelper.intOf(mRecvPortEdit.getText().toString());
		mTempItem.commSetting.teachSendPort
				= StringHelper.intOf(mTeachSendPortEdit.getText().toString());
		mTempItem.commSetting.teachRecvPort
				= StringHelper.intOf(mTeachRecvPortEdit.getText().toString());
		mTempItem.rccPort
				= StringHelper.intOf(mRccPortEdit.getText().toString());
		mTempItem.commSetting.packetSendSpan
				= StringHelper.intOf(mPacketSendSpanEdit.getText().toString());
		mTempItem.commSetting.recvTimeout
				= StringHelper.intOf(mRecvTimeoutEdit.getText().toString());
		mTempItem.commSetting.retryCount
				= StringHelper.intOf(mRetryCountEdit.getText().toString());
		mTempItem.workNameTrasfer = mStepNameTransferSwitch.isChecked();
		mTempItem.useExtAxis = mExtAxisSwitch.isChecked();
		// Overwrites the working copy's interval with the spinner value, which is the same value
		// the spinner listener already wrote into the live setting.
		mTempItem.autoBackUpTime
				= ((IntStringPair)mAutoBackUpTimeSpinner.getSelectedItem()).getInt();
		mTempItem.safetyToolUse = mSafetyToolUseSwitch.isChecked();
		mTempItem.safetyToolType = mSafetyToolTypeSwitch.isChecked();
		mTempItem.safetyToolIp = mSafetyToolIpEdit.getText().toString();
		mTempItem.safetyToolPort
			= StringHelper.intOf(mSafetyToolPortEdit.getText().toString());
		mTempItem.lockWait = StringHelper.intOf(mLockWaitTextView.getTextView().getText().toString());
		mTempItem.logMaxLine = StringHelper.intOf(mLogMaxLineTextView.getTextView().getText().toString());
		mTempItem.disconnectSound = mDisconnectSoundSwitch.isChecked();
		mTempItem.troubleShoot = mTroubleShootSwitch.isChecked();
		mTempItem.groupDownloadEnable = mGroupDownloadSwitch.isChecked();
		mTempItem.outputLog = mOutputLogFileSwitch.isChecked();
		mTempItem.outputTransLog = mOutputTransFileSwitch.isChecked();
		mTempItem.addableLog = mAddableLogSwitch.isChecked();
		mTempItem.commSetting.languageType
			= ((IntStringPair)mLanguageSpinner.getSelectedItem()).getInt();

		mTempItem.stepFunctionLineNumberDisp = mStepFunctionLineNumberDispCheck.isChecked();
		mTempItem.stepFunctionMenuIconDisp = mStepFunctionMenuIconDispCheck.isChecked();
		mTempItem.stepFunctionSearchViewDsip = mStepFunctionSearchViewDsipCheck.isChecked();
		// 運転スイッチflag
		mTempItem.operationSwitchFlag01 = mOperationSwitchFlag01.isChecked();
		mTempItem.operationSwitchFlag02 = mOperationSwitchFlag02.isChecked();
		mTempItem.operationSwitchFlag03 = mOperationSwitchFlag03.isChecked();
		mTempItem.operationSwitchFlag04 = mOperationSwitchFlag04.isChecked();

		mTempItem.switchFunctionOptions.f0001 = mSpecificFlagF0001Check.isChecked();
		mTempItem.switchFunctionOptions.f0002 = mSpecificFlagF0002Check.isChecked();
		mTempItem.switchFunctionOptions.f0003 = mSpecificFlagF0003Check.isChecked();
		mTempItem.switchFunctionOptions.f0004 = mSpecificFlagF0004Check.isChecked();
		mTempItem.switchFunctionOptions.f0005 = mSpecificFlagF0005Check.isChecked();
		mTempItem.switchFunctionOptions.f0006 = mSpecificFlagF0006Check.isChecked();
		mTempItem.switchFunctionOptions.f0007 = mSpecificFlagF0007Check.isChecked();
		mTempItem.switchFunctionOptions.g0001 = mSpecificFlagG0001Check.isChecked();
		mTempItem.switchFunctionOptions.g0002 = mSpecificFlagG0002Check.isChecked();
		mTempItem.switchFunctionOptions.g0003 = mSpecificFlagG0003Check.isChecked();
		mTempItem.switchFunctionOptions.g0004 = mSpecificFlagG0004Check.isChecked();
		mTempItem.switchFunctionOptions.h0001 = mSpecificFlagH0001Check.isChecked();
		mTempItem.switchFunctionOptions.n0001 = mSpecificFlagN0001Check.isChecked();
		mTempItem.switchFunctionOptions.n0002 = mSpecificFlagN0002Check.isChecked();
		mTempItem.switchFunctionOptions.n0003 = mSpecificFlagN0003Check.isChecked();
		mTempItem.switchFunctionOptions.n0004 = mSpecificFlagN0004Check.isChecked();
	}
	@Override
	public void onClick(View button) {
		// Hides the soft keyboard first. The path is cloned so that appending a child page title
		// does not change this fragment's own path.
		App.hideSoftKeyboard(getActivity().getApplication(), button);
		PathList childPath = getFragmentPath().clone();
		switch (button.getId()) {
			case R.id.appsetting_show_diagnostics: {
		        childPath.addChild(getString(R.string.appsetting_diagnostics));
				// Each navigation pushes the current fragment onto the active multistack and then
				// replaces the container with the new page, sliding in from the right.
				App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
		        Fragment next = AppSettingDiagnosticsFragment.UTIL.newInstance(childPath);
		        FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
		        ft.replace(R.id.container, next);
		        ft.commit();
				break;
				}
			case R.id.appsetting_show_license: {
	        	childPath.addChild(getString(R.string.appsetting_opensource_license));
				App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
	            Fragment next = AppSettingLicenseFragment.UTIL.newInstance(childPath);
	            FragmentTransaction ft =  getActivity().getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
	        	ft.replace(R.id.container, next);
	            ft.commit();
	            break;
				}
			case R.id.appsetting_export_path_show: {
				// Directory chooser that opens at the path typed in the field. A selection only
				// updates the field; it reaches the settings when updateFromView reads it.
				final FileOpenDialog dlg = new FileOpenDialog(getActivity(), getFragmentManager(),
						true, new FileOpenDialog.FileOpenDialogListener() {
							@Override
							public void onFileSelected(File file) {
								mExportPathEdit.setText(file.getAbsolutePath());
							}
						});
				File targetDirectory = new File(mExportPathEdit.getText().toString());
				dlg.openDirectory(targetDirectory);
				break;
				}
			case R.id.appsetting_default_export_path:
				// Resets the field to App's default backup directory without touching the stored
				// settings.
				mExportPathEdit.setText(App.Directories.getDefaultBackupDirectory().getAbsolutePath());
				break;
			case R.id.appsetting_show_password_protection:
				pwProtectionWithAlert();
				break;
			case R.id.appsetting_show_maintenance:
				maintenanceWithAlert();
				break;
			case R.id.appsetting_backup_import:
				// Import runs only when the communication manager does not report good
				// communication; otherwise the user is asked to disconnect the robot.
				if (!(App.getCommManager().isCommunicationGood())) {
					importDataWithAlert();
				} else {
					AlertHelper.showMessageBox(getFragmentManager(),
										R.string.action_name_import,
										getString(R.string.msg_alert_please_disconnect_robot));
				}
				break;
			case R.id.appsetting_backup_export:
				// Export is refused while the batches report being over their limit.
				if (App.getBatches().isOverLimit()) {
					AlertHelper.showMessageBox(getFragmentManager(),
							R.string.action_name_export,
							getString(R.string.msg_alert_export_data_limit_over));
				} else {
					exportDataWithAlert();
				}
				break;
			default:
				break;
		}
	}

	private void importDataWithAlert() {
		// Reads the widgets and pushes them into the live object, so a path just typed in the
		// export field is the one read back from App's settings on the next line.
		updateFromView();
		mCurrentItem.copyFrom(mTempItem);
		final File baseDirectory = new File(App.getSetting().getSetting().exportPath);
		if (!baseDirectory.isDirectory()) {
			AlertHelper.showMessageBox(getFragmentManager(),
					R.string.action_name_import,
					getString(R.string.msg_alert_wrong_backup_path));
		} else {
				// Offers four import scopes. The getter and callbacks resolve the fragment through
				// sThis() when they run instead of capturing this instance.
				ListDialogHelper.showListDialog(new MultiStackManager.CurrentFragmentManagerGetter() {
						@Override
						public FragmentManager getFragmentManager() {
							return sThis().getFragmentManager();
						}
					}, sThis().getString(R.string.action_name_import),
					new String[]{sThis().getString(R.string.action_name_import_alldata),
							sThis().getString(R.string.action_name_import_only_robots),
							sThis().getString(R.string.action_name_import_only_batches),
							sThis().getString(R.string.action_name_import_only_settings)},
					new ListDialogHelper.Callbacks() {
						@Override
						@SuppressLint("StringFormatInvalid")
						public void onSelectedItem(
								final AlertHelperDialogData dlgData, final Integer... select) {
							// select[0] is the index into the string array above; for example,
							// choosing the third entry (index 2) opens the folder chooser for a
							// batches-only import.
							switch (select[0]) {
								case 0: // ALL
									showImportDirDialog(true, baseDirectory, ImportType.WHOLE);
									break;
								case 1: // Robots
									showImportDirDialog(true, baseDirectory, ImportType.ROBOTS);
									break;
								case 2: // Batches
									showImportDirDialog(true, baseDirectory, ImportType.BATCHS);
									break;
								case 3: // Setting
									showImportDirDialog(true, baseDirectory, ImportType.SETTINGS);
									break;
								default:
									break;
							}
						}
					}, false);
		}

	}
	/**
	 * Opens a directory chooser at baseDirectory. The chosen folder and the import type go to
	 * importData on whichever instance _sThis() returns at that moment.
	 */
	private void showImportDirDialog(boolean TRUE, final File baseDirectory, final ImportType importType) {
		final FileOpenDialog dlg
				= new FileOpenDialog(sThis().getActivity(), sThis().getFragmentManager(),
				true, new FileOpenDialog.FileOpenDialogListener() {
					@Override
					public void onFileSelected(File file) {
						_sThis().importData(file, importType);
					}
				});
		dlg.openDirectory(baseDirectory);

	}
	/**
	 * Checks that the folder is readable and that a batch file is not too large, then shows a
	 * confirmation whose OK starts the import. Nothing is loaded before that confirmation.
	 */
	private void importData(final File importFolder, final ImportType importType) {
		if (!importFolder.canRead()) {
			AlertHelper.showMessageBox(getFragmentManager(),
					R.string.action_name_import,
					getString(R.string.msg_alert_can_not_restore_directory));
			return;
		}
		final MultiStackManager.CurrentFragmentManagerGetter fmGetter = new MultiStackManager.CurrentFragmentManagerGetter(){
			@Override
			public FragmentManager getFragmentManager() {
				return sThis().getFragmentManager();
			}
		};

		final MessageAndNoteDialogHelper.Callbacks okListener = new MessageAndNoteDialogHelper.Callbacks() {
			@Override
			public boolean onOk() {
				// Returns true right after scheduling the task; doInBackground loads the project
				// and onPostExecute reports the outcome.
				FileOperationExecutor.executeAnsyncWithProgressDialog(new FileOperationExecutor.Task() {
					LoadResult result;

					@Override
					public void doInBackground() {
						// The "robot_batch" multistack is cleared before the project is loaded.
						// After loading, a robot model type of -1 is replaced by 1 and the project
						// is marked changed.
						App.getMultiStack().clearStack("robot_batch");
						result = App.importProject(sThis().getActivity().getApplicationContext(),
								importFolder,
								importType.importRobot,
								importType.importBatches,
								importType.importSetting,
								Toaster.none);
						if (App.getSetting().getSetting()
								.offLineRobotOptions.robotModelType == -1) {
							App.getSetting().getSetting()
									.offLineRobotOptions.robotModelType = 1;
						}
						App.setProjectChanged();
					}

					@Override
					public void onPostExecute() {
						// A null result shows no message and leaves this screen's setting objects
						// and widgets unchanged.
						if (result != null) {
							final int alertMessage;
							StringBuilder sb = new StringBuilder();
							// With n0003 on, a retried import that succeeded reports the plain
							// completion message; a failed one always reports the retry failure.
							if (result.retried()) {
								if (result.allSuccess()) {
									alertMessage = !(App.getSetting().getSetting()
											.switchFunctionOptions.n0003) ?
											R.string.msg_alert_completed_restore_with_retry :
											R.string.msg_alert_completed_restore;
								} else {
									alertMessage = R.string.msg_alert_failed_restore_with_retry;
								}
							} else {
								alertMessage = R.string.msg_alert_completed_restore;
							}
							sb.append(sThis().getString(alertMessage));
							// Each imported part appends a blank line, a heading and the string
							// for that file's result id. A SETTINGS import adds only the settings
							// block; WHOLE adds all three.
							if (importType.importSetting) {
								sb.append("\n\n")
										.append(sThis().getString(R.string.setting_xml_info))
										.append("\n  ").append(sThis().getString(result.setting.getId()));
							}
							if (importType.importRobot) {
								sb.append("\n\n")
										.append(sThis().getString(R.string.robots_xml_info))
										.append("\n  ").append(sThis().getString(result.robots.getId()));
							}
							if (importType.importBatches) {
								sb.append("\n\n")
										.append(sThis().getString(R.string.batches_xml_info))
										.append("\n  ").append(sThis().getString(result.batches.getId()));
							}
							AlertHelper.showMessageBox(sThis().getFragmentManager(),
									R.string.action_name_import, sb.toString());
							// Re-reads the live setting from App, rebuilds the working copy from
							// it and refreshes the widgets, so edits not yet saved are replaced by
							// the imported values.
							_sThis().mCurrentItem = App.getSetting().getSetting();
							_sThis().mTempItem = new AppSetting();
							_sThis().mTempItem.copyFrom(_sThis().mCurrentItem);
							sThis().updateToView();
						}
					}
				}, fragmentManagerGetter, importType.actionName, R.string.msg_alert_progress_common);
				return true;
			}
		};
		// -1 means batches are not part of this import; the value is passed to the confirmation
		// dialog in either case.
		long batchesSize = -1;
		if (importType.importBatches) {
			batchesSize = FileHelper.getFileSize(importFolder, "Batches.xml");
			outputUtilLog("Import File Size:" + String.valueOf(batchesSize));
			// A Batches.xml size of 65000000 or more, as returned by FileHelper.getFileSize,
			// aborts with a limit message before any confirmation is shown.
			if (batchesSize >= 65000000L) {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.action_name_import,
						getString(R.string.msg_alert_import_data_limit_over));
				return;
			}
		}
		// WHOLE uses the general restore confirmation. The single-part types name their type and
		// the chosen folder instead; the final flag is true only for SETTINGS.
		if (importType == ImportType.WHOLE) {
			ImportDialogHelper.showImportDialog(
					fmGetter, importType.actionName,
					getString(R.string.msg_alert_confirm_restore), okListener, batchesSize, true);
		} else {
			ImportDialogHelper.showImportDialogWithDataName(
					fmGetter, importType.actionName, importType.typeName,
					importFolder.getName(), okListener, batchesSize, importType == ImportType.SETTINGS);
		}

	}

	private void exportDataWithAlert() {
		// Flushes the widgets into the live setting first, so exportData reads the export path
		// currently shown on screen.
		updateFromView();
		mCurrentItem.copyFrom(mTempItem);
		final BatchFolderRoot root = App.getBatches().getRoot();
		final long stepCount = root.getStepCount();
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.action_name_export;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.fragment_alert_edit_export, null);
				final EditText editView = (EditText)layout.findViewById(R.id.export_name_edit);
				final TextView note1Text = (TextView)layout.findViewById(R.id.export_note2_text);
				// The suggested folder name is "backup" followed by TimeHelper's combined string
				// for today; the user may edit it before confirming.
				String newName = "backup" + TimeHelper.getTodayCombinedString();
				editView.setText(newName);
				note1Text.setText(
						context.getString(R.string.msg_alert_export_note2)
								+ "\n    " + String.format(
						context.getString(R.string.msg_alert_export_expected_time),
						stepCount * 3.0f / 1000f));
				// The OK listener is installed while building the view because it has to read the
				// name from editView, which exists only inside this method.
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						_sThis().exportData(editView.getText().toString());
						return true;
					}
				};
				return layout;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	private void exportData(final String fileName) {
		// Requires the base export path to be an existing directory. Otherwise it logs a warning
		// and shows the wrong-path message.
		final File baseDirectory = new File(App.getSetting().getSetting().exportPath);
		if (!baseDirectory.isDirectory()) {
			Log.w(AppSettingFragment.class.getSimpleName(),
					"invalid(not dir or not exists) export base path : "
							+ baseDirectory.getAbsolutePath());
			AlertHelper.showMessageBox(getFragmentManager(),
					R.string.action_name_export,
					getString(R.string.msg_alert_wrong_backup_path));
			return;
		}
		final File exportDirectory = new File(baseDirectory, fileName);
		// File.mkdir returns false when the directory already exists or cannot be created, so
		// reusing an existing backup name is refused rather than merged into.
		if (!exportDirectory.mkdir()) {
			AlertHelper.showMessageBox(getFragmentManager(),
					R.string.action_name_export,
					getString(R.string.msg_alert_failed_to_make_directory_backup));
			return;
		}
		// 現在開いているファイルを最新化
		if (App.getSetting().isNotSaved(mCurrentItem)) App.getSetting().commitChanges();

		// The export runs as a FileOperationExecutor task with a progress dialog. Results are
		// shown through sThis(), so they appear on the current instance.
		FileOperationExecutor.executeAnsyncWithProgressDialog(new FileOperationExecutor.Task() {
			private SaveResult result;

			@Override
			public void doInBackground() {
				// Diagnostics records the start of the export. Completion is logged only on the
				// two success paths, with "(streaming)" added when a retry happened.
				App.Diagnostics.addLog(false, true, false, 0, "Export start.");
				result = App.exportProject(getActivity(), exportDirectory, Toaster.none);
			}

			@Override
			public void onPostExecute() {
				final String msg;
				// Not retried: the message is completed or failed. Retried and successful: the
				// with-retry completion message, unless n0003 is set. Retried and failed: the
				// plain failure when n0003 is set, otherwise the with-retry failure.
				if (result.retried()) {
					if (result.allSuccess()) {
						// N-0003設定で処理を場合わけ
						msg = sThis().getString(!(App.getSetting().getSetting().
								switchFunctionOptions.n0003) ?
								R.string.msg_alert_completed_backup_with_retry :
								R.string.msg_alert_completed_backup);
						App.Diagnostics.addLog(false, true, false, 0,
								"Export completed(streaming).");
						} else {
						msg = sThis().getString(App.getSetting().getSetting().
								switchFunctionOptions.n0003 ? R.string.msg_alert_failed_backup :
								R.string.msg_alert_failed_backup_with_retry);
						}
				} else if (result.allSuccess()) {
					msg = sThis().getString(R.string.msg_alert_completed_backup);
					App.Diagnostics.addLog(false, true, false, 0, "Export completed.");
				} else {
					msg = sThis().getString(R.string.msg_alert_failed_backup);
				}
				AlertHelper.showMessageBox(sThis().getFragmentManager(),
						R.string.action_name_export, msg);
			}
		}, fragmentManagerGetter, R.string.action_name_export, R.string.msg_alert_progress_common);
	}

	/**
	 * Shows a password dialog with masked text input. Only onPasswordValid navigates, pushing the
	 * current fragment and opening the password protection page under this page's path.
	 */
	private void pwProtectionWithAlert() {
		PasswordDialogHelper.showPasswordDialog(
				new MultiStackManager.CurrentFragmentManagerGetter() {
					@Override
					public FragmentManager getFragmentManager() {
						return sThis().getFragmentManager();
					}
				},
				R.string.action_name_password_protection,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				"khi",
				new PasswordDialogHelper.Callbacks() {
					@Override
					public void onPasswordValid() {
						App.getMultiStack()
								.PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
						FragmentTransaction ft =  sThis().getActivity()
								.getFragmentManager().beginTransaction();
						PathList childPath = sThis().getFragmentPath().clone();
						childPath.addChild(sThis().getString(R.string.setting_password_protection));
						ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
						ft.replace(R.id.container,
								SettingPasswordProtectionFragment.UTIL.newInstance(childPath));
						ft.commit();
					}
				});
	}

	/**
	 * Builds a confirm dialog containing a password field. OK compares the typed text with
	 * MAINTENANCE_PASSWORD using String.equals, so the match is exact and case-sensitive, with no
	 * trimming.
	 */
	private void maintenanceWithAlert() {
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.action_name_maintenance_setting;
		data.okResourece = R.string.action_name_ok;
		data.cancelResource = R.string.action_name_cancel;
		data.useCancelButotn = true;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.fragment_alert_edit_maintenance, null);
				final EditText editView = (EditText)layout.findViewById(R.id.password_edit);

				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						PathList childPath = sThis().getFragmentPath().clone();
						if (editView.getText().toString().equals(MAINTENANCE_PASSWORD)) {
							childPath.addChild(sThis().getString(R.string.setting_maintenance));
							App.getMultiStack().PushPageToCurrentStack(App.getMultiStack().getCurrentFragment());
							Fragment next = SettingMaintenanceFragment.UTIL.newInstance(childPath);
							FragmentTransaction ft =  sThis().getActivity()
									.getFragmentManager().beginTransaction();
							ft.setCustomAnimations(R.animator.slidenew_in_right, R.animator.slidenew_out_left);
							ft.replace(R.id.container, next);
							ft.commit();
						} else {
							AlertHelper.showMessageBox(sThis().getFragmentManager(),
									R.string.action_name_maintenance_setting,
									sThis().getString(R.string.msg_alert_diferrent_password));
						}
						// Returns true in both branches; a mismatch shows an error message instead
						// of navigating.
						return true;
					}
				};
				return layout;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}
	/**
	 * Constant that the maintenance dialog compares its input against.
	 */
	private static final String MAINTENANCE_PASSWORD = "9894";

	/**
	 * Each constant sets which parts importProject loads, the caption resource for the progress
	 * and confirmation dialogs, and a type-name resource. Only the non-WHOLE confirmation reads
	 * the type name, so WHOLE's -1 is never used.
	 */
	private enum ImportType {
		WHOLE(true, true, true, R.string.action_name_import, -1),
		ROBOTS(true, false, false, R.string.action_name_import_robots,
				R.string.msg_alert_confirm_import_type_name_robots),
		BATCHS(false, true, false, R.string.action_name_import_batches,
				R.string.msg_alert_confirm_import_type_name_batches),
		SETTINGS(false, false, true, R.string.action_name_import_settings,
				R.string.msg_alert_confirm_import_type_name_settings),
		;

		public final boolean importRobot;
		public final boolean importBatches;
		public final boolean importSetting;
		public final int actionName;
		public final int typeName;

		ImportType(boolean importRobot, boolean importBatches, boolean importSetting,
				   int actionName, int typeName) {
			this.importRobot = importRobot;
			this.importBatches = importBatches;
			this.importSetting = importSetting;
			this.actionName = actionName;
			this.typeName = typeName;
		}
	}

	/**
	 * Port type 1 hides both receive fields, and an unchecked two-port switch hides both teach
	 * fields. For example, type 1 with the switch on shows send and teach send, and hides recv and
	 * teach recv.
	 */
	public void updatePortNo() {
		boolean bShowRecvPort = true;
		boolean bShowTeachSendPort = true;
		boolean bShowTeachRecvPort = true;

		if (((IntStringPair)mPortTypeSpinner.getSelectedItem()).getInt() == 1) {
			bShowRecvPort = false;
			bShowTeachRecvPort = false;
		}
		if (!mTwoPortSwitch.isChecked()) {
			bShowTeachSendPort = false;
			bShowTeachRecvPort = false;
		}

		if (bShowRecvPort) {
			// A field gets its App default only on the change from INVISIBLE to visible, so
			// repeated calls keep text the user has typed into an already visible field.
			if (mRecvPortEdit.getVisibility() == View.INVISIBLE) {
				mRecvPortEdit.setText(String.valueOf(App.DEFAULT_ROBOT_RECV_PORT));
				mRecvPortEdit.setVisibility(View.VISIBLE);
			}
		} else {
			// A hidden field is emptied, so updateFromView later parses an empty string for that
			// port rather than the old number.
			mRecvPortEdit.setText("");
			mRecvPortEdit.setVisibility(View.INVISIBLE);
		}

		if (bShowTeachSendPort) {
			if (mTeachSendPortEdit.getVisibility() == View.INVISIBLE) {
				mTeachSendPortEdit.setText(String.valueOf(App.DEFAULT_ROBOT_SEND_PORT_TEACH));
				mTeachSendPortEdit.setVisibility(View.VISIBLE);
			}
		} else {
			mTeachSendPortEdit.setText("");
			mTeachSendPortEdit.setVisibility(View.INVISIBLE);
		}

		if (bShowTeachRecvPort) {
			if (mTeachRecvPortEdit.getVisibility() == View.INVISIBLE) {
				mTeachRecvPortEdit.setText(String.valueOf(App.DEFAULT_ROBOT_RECV_PORT_TEACH));
				mTeachRecvPortEdit.setVisibility(View.VISIBLE);
			}
		} else {
			mTeachRecvPortEdit.setText("");
			mTeachRecvPortEdit.setVisibility(View.INVISIBLE);
		}
	}

}
