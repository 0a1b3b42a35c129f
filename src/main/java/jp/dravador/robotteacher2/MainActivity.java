/*
 * Hosts the main screen. It builds the robot status bar and its button row, installs the tab
 * fragment and the page multi-stack, and reports startup load failures that arrive as intent
 * extras. While started, it listens to the shared RobotCommManager. Each successful cyclic status
 * read updates cached values, the App-wide mode and panel state, and the icons, and each finished
 * write command can raise an alert. Several failure paths repeat one teardown: stop communication,
 * clear the active robot, return to the first tab and refresh the bars. It also runs NFC
 * foreground dispatch, a troubleshooting PDF overlay and a looping disconnect beep whose on/off
 * marker is mSoundVolume.
 */
package jp.dravador.robotteacher2;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.AlertHelperDialogFragment;
import jp.dravador.common.ExitConfirmer;
import jp.dravador.common.FileHelper;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.MultiStackItem;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.ToastHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ExecCancelCmd;
import jp.dravador.robotteacher2.communication.ExecErrorResetCmd;
import jp.dravador.robotteacher2.communication.ExecOperatingModeCmd;
import jp.dravador.robotteacher2.communication.ExecSetTabletOptionInfoCmd;
import jp.dravador.robotteacher2.communication.ExecSetToolPointCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SetArmPitchCmd;
import jp.dravador.robotteacher2.communication.SetArmSpeedCmd;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchManager;
import jp.dravador.robotteacher2.project.ControlEnableForStatusOperation;
import jp.dravador.robotteacher2.project.ErrorMessage;
import jp.dravador.robotteacher2.project.FileOperationExecutor;
import jp.dravador.robotteacher2.project.FiledDataManagerBase;
import jp.dravador.robotteacher2.project.LoadResult;
import jp.dravador.robotteacher2.project.RobotOptions;

/**
 * Serves as owner and command listener of the comm manager, owner of the multi-stack, click
 * listener of every status button and receiver of batch data-count alerts and view updates. Comm
 * and alert registrations are paired in onStart/onStop, the view callback and NFC dispatch in
 * onResume/onPause.
 */
public class MainActivity extends FileOperationExecutor.StatusActivity implements
		RobotCommManager.RobotCommOwnerCallback, RobotCommManager.RobotCommCmdCallback,
		MultiStackManager.MultiStackOwnerListener, View.OnClickListener,
		BatchManager.DataCountAlertCalback, BatchManager.DataCountViewCallback{

	/**
	 * Static, so it outlives activity recreation: the portrait request in onCreate happens only on
	 * the first creation in the process.
	 */
	private static boolean sSplashCompleted = false;
	/**
	 * Static. It turns true on the first window focus, which opens the first tab. Because onCreate
	 * runs before focus, the one-time custom error report in onCreate appears only on the first
	 * creation.
	 */
	private static boolean sFirstDispDone = false;

	/**
	 * Extra holding the LoadResult parcelable; onCreate reads the custom-error extra only when
	 * this one is present.
	 */
	public static final String INTENT_KEY_INITIAL_LOAD_RESULT = "INTENT_KEY_INITIAL_LOAD_RESULT";
	public static final String INTENT_KEY_LOAD_CUSTOMERROR_RESULT = "INTENT_KEY_LOAD_CUSTOMERROR_RESULT";
	public static final String INTENT_KEY_LOAD_PDFPAGEERROR_RESULT = "INTENT_KEY_LOAD_PDFPAGEERROR_RESULT";

	public final Handler handler = new Handler();

	/**
	 * The NFC foreground-dispatch pieces are built once in onCreate, only on the normal launch
	 * path, and are used in onResume/onPause; mAdapter is null on devices without NFC, so both
	 * calls are guarded.
	 */
	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	/**
	 * Set through setNfcCallbackListener; onNewIntent forwards NFC intents to it only while the
	 * two-pane fragment class is current.
	 */
	private ICallbackIntent nfcCallbackMethod;
	/**
	 * Kept so the next stop-success message is passed back into
	 * ToastHelper.showToastForOverwriting together with the previous toast.
	 */
	private Toast mStopSucceededToast = null;
	/**
	 * Saved in instance state so a recreated activity does not open the robot-type prompt a second
	 * time.
	 */
	private boolean mIsInitialSettingDialog = false;
	/**
	 * True while the connection-lost message box is open. It stops a repeated failure from
	 * stacking a second box or dismissing the open one; the box's OK clears it.
	 */
	private boolean mReconectErrorDialog = false;

	/**
	 * Hook for fragments that need NFC intents delivered to the already running activity.
	 */
	public interface ICallbackIntent {
		void callbackIntent(Intent intent);
	}

	private RobotTabFragment mRobotTabFragment = null;
	private AlertHelperDialogFragment mPasswordProtectionDialog;

	/**
	 * Position last shown by dispFragment; -1 means nothing has been shown yet, so there is no
	 * current page to push.
	 */
	private int mSelectedItem = -1;
	/**
	 * Locale recorded right after each changeLocale; onStart compares against it and
	 * showTroubleshooting uses it to pick the PDF page.
	 */
	private Locale mDefaultLocale = null;

	/**
	 * Bundle keys for onSaveInstanceState and the restore in onCreate.
	 */
	private static final String ARG_SELECTED_ITEM = "selectedItem";
	private static final String ARG_DEFAULT_LOCALE = "defaultLocale";
	private static final String ARG_PASSWORDPROTECTION_DIALOG_OPENED = "passwordProtectionDialogOpened";
	private static final String ARG_INITIAL_DIALOG_SHOW = "InitialDialogShow";
	private static final String ARG_MUTED = "muted";
	private static final String ARG_RING_MODE = "ringMode";
	private static final String ARG_SOUND_VOLUNE = "soundVolume";

	/**
	 * Restored from saved state; onSaveInstanceState writes it as true only when
	 * mPasswordProtectionDialog is non-null and otherwise omits the key, so it restores as false.
	 */
	private boolean mPasswordProtectionDialogOpened;
	/**
	 * Used by back handling when App.BackPageStack finds no page to go back to.
	 */
	private ExitConfirmer mExitConfirmer = new ExitConfirmer();

	// ロボット情報表示
	private int mMoniterSpeed = 0;
	/**
	 * Home-position values from the last good status read; they are keys into the home icon maps,
	 * which define 0, 1 and 2.
	 */
	private int mUpperArmHomeStatus = 0;
	private int mLowerArmHomeStatus = 0;
	/**
	 * Panel stop flag from the last status read; changeRobotModeProcess uses it to tell a
	 * completed calibration from a suspended one.
	 */
	private boolean mIsPanelStopStatus = false;
	/**
	 * Container of the status icons; tapping it toggles the button row, and its background turns
	 * blue during online edit.
	 */
	private View mRobotStatusViews = null;
	private ImageView mConnectStatusView = null;
	private ImageView mControlPanelStatusView = null;
	private ImageView mSpeedStatusView = null;
	private ImageView mUpperArmHomeView = null;
	private ImageView mLowerArmHomeView = null;
	private ImageView mDirectStatusView = null;
	private ImageView mTeachStatusView = null;
	private ImageView mErrorStatusView = null;
	private ImageView mOnlineEditModeStatusView = null;
	private TextView mDataCountPercentView = null;
	private ImageView mMoreStatusView = null;
	private ImageView mModeStatusView = null;

	/**
	 * Button row, hidden at start; it is shown by tapping the status bar or by OK in the version
	 * confirmation.
	 */
	private View mStatusButtons = null;
	private ImageButton mErrResetButton = null;
	/**
	 * The tags on the tablet and direct buttons form a small state machine. A click sets DISABLE,
	 * a successful mode command sets WAIT, the next good status read turns WAIT into ENABLE, and a
	 * failed command goes straight back to ENABLE. updateControlViewStatus repaints a button only
	 * while it is ENABLE.
	 */
	private ImageButton mTabletModeButton = null;
	private ImageButton mDirectModeButton = null;
	private ImageButton mStatusStopButton = null;

	// トラブルシューティング
	private ViewGroup mTroubleshootingView = null;
	/**
	 * Closes the troubleshooting overlay; any key event also closes it in dispatchKeyEvent.
	 */
	private Button mTroubleshootingCloseButton = null;
	private PDFView mPdfView = null;
	/**
	 * Shown while the PDF loads and hidden on the first render or on any error.
	 */
	private ProgressBar mPdfProgress = null;

	// ブザー
	private MediaPlayer mMediaPlayer = null;
	/**
	 * mSoundVolume is -1 when no disconnect beep is active and 0 once playDisconnectSound starts
	 * one. onResume/onPause rebuild or release the player whenever it is not -1, and it is saved
	 * across recreation.
	 */
	private boolean mMuted = false;
	private int mRingMode = -1;
	private int mSoundVolume = -1;

	/**
	 * Lower-arm home icons keyed by mLowerArmHomeStatus; keys 0 to 2 select out, home1 and home2.
	 */
	private final Map<Integer, Integer> mLowerHomePosiStatusIconIds = new HashMap<Integer, Integer>() {
		{
			put(0, R.drawable.status_home_out_lower);
			put(1, R.drawable.status_home1_in_lower);
			put(2, R.drawable.status_home2_in_lower);
		}
	};

	/**
	 * Upper-arm counterpart of the lower map, keyed by mUpperArmHomeStatus.
	 */
	private final Map<Integer, Integer> mUpperHomePosiStatusIconIds = new HashMap<Integer, Integer>() {
		{
			put(0, R.drawable.status_home_out_upper);
			put(1, R.drawable.status_home1_in_upper);
			put(2, R.drawable.status_home2_in_upper);
		}
	};

	/**
	 * Control panel icons keyed by App.getRobotPanelStatus(): 0 manual, 1 auto, 2 other.
	 */
	private final Map<Integer, Integer> mControlPanelStatusIconIds = new HashMap<Integer, Integer>() {
		{
			put(0, R.drawable.status_control_panel_manual);
			put(1, R.drawable.status_control_panel_auto);
			put(2, R.drawable.status_control_panel_other);
		}
	};

	private final Map<Integer, Integer> mRobotModeStatusIconIds = new HashMap<Integer, Integer>() {
		{
			put(0, R.drawable.mode_stop_ready);
			put(1, R.drawable.mode_stop_restart);
			put(2, R.drawable.mode_stop_err);
			put(3, R.drawable.mode_run_normal);
			put(4, R.drawable.mode_run_indiv);
			put(5, R.drawable.mode_teach_direct);
			put(6, R.drawable.mode_teach_tablet);
			put(7, R.drawable.mode_exec_home);
			put(8, R.drawable.mode_exec_camera);
			put(9, R.drawable.mode_exec_gravity);
		}
	};

	/**
	 * Builds the screen. If splash setup did not run in this process, the only path forward is a
	 * dialog that saves logcat and restarts through SplashActivity. Otherwise it wires listeners,
	 * tabs, the multi-stack, NFC, language and the robot-type prompt, then reports the startup
	 * load results carried by the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered first, because static helpers and dialog callbacks in this class reach the
		// activity through App.getMainActivity().
		App.setMainActivity(this);

		// On the first creation in the process only.
		if (!sSplashCompleted) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			sSplashCompleted = true;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// ロボット情報
		mRobotStatusViews = findViewById(R.id.robot_status_views);
		mConnectStatusView = (ImageView) findViewById(R.id.connect_status_view);
		mControlPanelStatusView = (ImageView) findViewById(R.id.control_panel_status_view);
		mSpeedStatusView = (ImageView) findViewById(R.id.speed_status_view);
		mUpperArmHomeView = (ImageView) findViewById(R.id.upper_home_status_view);
		mLowerArmHomeView = (ImageView) findViewById(R.id.lower_home_status_view);
		mDirectStatusView = (ImageView) findViewById(R.id.direct_status_view);
		mErrorStatusView = (ImageView) findViewById(R.id.error_status_view);
		mTeachStatusView = (ImageView) findViewById(R.id.tablet_status_view);
		mDataCountPercentView = (TextView)findViewById(R.id.data_count_percent_view);

		mOnlineEditModeStatusView = (ImageView) findViewById(R.id.online_edit_mode_status_view);

		mMoreStatusView = (ImageView)findViewById(R.id.more_status_view);
		mModeStatusView = (ImageView)findViewById(R.id.mode_status_view);

		// Paints the icons for the current connection state before any status read arrives.
		updateRobotStatusBer();

		mStatusButtons = findViewById(R.id.robot_status_buttons);
		mStatusButtons.setVisibility(View.GONE);
		mErrResetButton = (ImageButton) findViewById(R.id.error_reset_button);
		mTabletModeButton = (ImageButton) findViewById(R.id.tablet_mode_button);
		// Buttons start as ENABLE so updateControlViewStatus is allowed to repaint them.
		mTabletModeButton.setTag(App.ViewStatus.ENABLE);
		mDirectModeButton = (ImageButton) findViewById(R.id.direct_mode_button);
		mDirectModeButton.setTag(App.ViewStatus.ENABLE);
		mStatusStopButton = (ImageButton) findViewById(R.id.status_stop_button);

		// With no connection this greys out and disables every status button.
		updateRobotStatusOperation();

		// トラブルシューティング
		mTroubleshootingView = (ViewGroup) findViewById(R.id.troubleshooting_view);
		mTroubleshootingCloseButton = (Button) findViewById(R.id.troubleshooting_close_button);
		mPdfView = (PDFView) findViewById(R.id.pdf_view);
		mPdfProgress = (ProgressBar) findViewById(R.id.pdf_progress_view);

		// Without splash initialisation none of the listeners, fragments or NFC setup below are
		// created. The dialog's OK saves the logcat to the backup directory, finishes this
		// activity and starts SplashActivity.
		if (!App.wasLaunchedBySplashActivity) {
			AlertHelper.showMessageBox(getFragmentManager(), R.string.app_name,
					getString(R.string.msg_cant_restore_state_msg), false, new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
							String logcatdata = "";
							try {
								// Gives a file name of the form
								// ACRA_LogCat_<yyyyMMdd_HHmmss>_IncompleteInit.txt.
								String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
								logcatdata = ACRADialog.readLogCat();
								FileHelper.saveExternalFile(
										MainActivity.this,
										App.Directories.getDefaultBackupDirectory(),
										"ACRA_LogCat_" + timestamp + "_IncompleteInit.txt", logcatdata, "UTF-8");
							} catch (IOException e) {
								// A failed save is only logged; the restart below still happens.
								App.Diagnostics.addErrorLog(false, true, false, 0, "Caught an Exception on writing Logcat data : "
									+ logcatdata, e);
							}
							MainActivity.this.finish();
							Intent intent = new Intent(MainActivity.this, SplashActivity.class);
							MainActivity.this.startActivity(intent);
							return true;
						}
					});
		} else {
			mRobotStatusViews.setOnClickListener(this);
			mErrResetButton.setOnClickListener(this);
			mDirectModeButton.setOnClickListener(this);
			mTabletModeButton.setOnClickListener(this);
			mStatusStopButton.setOnClickListener(this);
			mTroubleshootingCloseButton.setOnClickListener(this);

			// ここで マルチスタックを構築する。
			mRobotTabFragment = new RobotTabFragment();
			// The tab fragment lives in R.id.robot_tab; onChangedMultiStackName later calls its
			// refreshTab.
			getFragmentManager().beginTransaction()
					.replace(R.id.robot_tab, mRobotTabFragment)
					.commit();

			// Makes this activity the multi-stack owner, so stack name changes call back into
			// onChangedMultiStackName.
			App.getMultiStack().setOwner(this);

			// Null on a fresh start; the fields then keep their defaults, such as -1 for
			// mSelectedItem and mSoundVolume.
			if (savedInstanceState != null) {
				mSelectedItem = savedInstanceState.getInt(ARG_SELECTED_ITEM);
				mDefaultLocale = (Locale) savedInstanceState.getSerializable(ARG_DEFAULT_LOCALE);
				mPasswordProtectionDialogOpened = savedInstanceState.getBoolean(ARG_PASSWORDPROTECTION_DIALOG_OPENED);
				mIsInitialSettingDialog = savedInstanceState.getBoolean(ARG_INITIAL_DIALOG_SHOW);
				mMuted = savedInstanceState.getBoolean(ARG_MUTED);
				mRingMode = savedInstanceState.getInt(ARG_RING_MODE);
				mSoundVolume = savedInstanceState.getInt(ARG_SOUND_VOLUNE);
			}

			App.loadApplicationStaticResource(this);

			// NFC フォアグラウンドディスパッチの準備
			mAdapter = NfcAdapter.getDefaultAdapter(this);
			// The pending intent targets this activity with SINGLE_TOP, so a scanned tag arrives
			// in onNewIntent instead of starting a new instance.
			mPendingIntent = PendingIntent
					.getActivity(this, 0, new Intent(this,
							getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
			try {
				// The wildcard matches NDEF messages of any MIME type; a malformed type becomes a
				// RuntimeException.
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			mFilters = new IntentFilter[] {
					ndef,
			};
			// Accepts NfcF-technology tags as well as the NDEF filter.
			mTechLists = new String[][] {
					new String[] {NfcF.class.getName() }
			};

			// 言語設定
			int languageType = App.getSetting().getSetting().commSetting.languageType;
			// -1 means no language has been stored, so the one matching the device locale is used.
			if (languageType == -1) {
				languageType = App.LanguageType.getLanguageTypeFromLocale();
			}
			App.LanguageType.changeLocale(languageType, getResources());
			mDefaultLocale = Locale.getDefault();
			// The layout was inflated before the locale changed, so this label is set again in the
			// new language.
			mTroubleshootingCloseButton.setText(getString(R.string.trouble_shoot_close));

			// ロボット種別が設定されていない場合は設定を促す
			if ((App.getSetting().getSetting().offLineRobotOptions.robotModelType == -1) && !mIsInitialSettingDialog) {
				// A robotModelType of -1 means no model is configured. The flag, which is also
				// saved in state, stops the prompt from reopening after recreation.
				setInitialSettingWithAlert(languageType);
				mIsInitialSettingDialog = true;
			}

			// バッチデータ初期読み込み
			Intent intent = getIntent();
			// The LoadResult checks run in order, and only the first matching case reports.
			if (intent.hasExtra(INTENT_KEY_INITIAL_LOAD_RESULT)) {
				final LoadResult loadResult = (LoadResult) intent.getParcelableExtra(INTENT_KEY_INITIAL_LOAD_RESULT);
				if (loadResult != null) {

					// ファイルが一つも見つからない場合は初期データを保存する
					if (loadResult.notFoundAllFiles()) {
						// When no data file was found, initial data is written on a background
						// task instead of showing an alert.
						FileOperationExecutor.executeAnsync(new FileOperationExecutor.Task() {
							@Override
							protected void doInBackground() throws Exception {
								App.initialSave(MainActivity.this, new Toaster());
							}
						});
					}

					else if (loadResult.successWithRetry()) {
						// The n0003 switch suppresses the retried-success alert entirely; in the
						// error-with-retry case below it only picks the message text.
						if (!App.getSetting().getSetting().switchFunctionOptions.n0003) {
							AlertHelper.showMessageBox(getFragmentManager(), R.string.msg_alert_initial_load_error,
									getString(R.string.msg_alert_initial_load_retried_msg));
						}
					}

					else if (loadResult.errorWithRetry()) {
						if (!App.getSetting().getSetting().switchFunctionOptions.n0003) {
							AlertHelper.showMessageBox(getFragmentManager(), R.string.msg_alert_initial_load_error,
									getString(R.string.msg_alert_initial_load_error_with_retried_msg));
						} else {
							AlertHelper.showMessageBox(getFragmentManager(), R.string.msg_alert_initial_load_error,
									getString(R.string.msg_alert_initial_load_error_msg));
						}
					}

					else if (loadResult.errorBatches()) {
						AlertHelper.showMessageBox(getFragmentManager(), R.string.msg_alert_initial_load_error,
								getString(R.string.msg_alert_initial_load_error_msg));
					}
				}

				// ユーザエラーコード初期読み込み エラーの場合
				// (一回だけ)
				if (!sFirstDispDone) {
					// Runs only on the first creation, because sFirstDispDone is set later on
					// first window focus.
					ErrorMessage.CustomErrorLoadingFailure customErrorLoadingFailure = (ErrorMessage.CustomErrorLoadingFailure) intent.getSerializableExtra(INTENT_KEY_LOAD_CUSTOMERROR_RESULT);
					if (customErrorLoadingFailure != null) {

						// 警告ログ書き込み要求があった場合の処理
						if (customErrorLoadingFailure.hasSomethingToLog()) {
							try {
								// Creates the format-error file if needed, writes the failure log
								// into the error-log directory, then publishes the file.
								if (!ErrorMessage.u_error_format_error_file.exists()) {
									ErrorMessage.u_error_format_error_file.createNewFile();
								}

								FileHelper.saveExternalFile(this, App.Directories.getErrLogsDirectory(),
										"ue_format_error.log",
										customErrorLoadingFailure.log(this), "UTF-8");
								FileHelper.filePublish(this, ErrorMessage.u_error_format_error_file);
							} catch (IOException ioe) {
								ioe.printStackTrace();
								App.Diagnostics.addErrorLog(false, true, false, 0, String.format(
										"%s creation or write failure",
										"ue_format_error.log"), ioe);

								// On a write failure, the original failure object is replaced by
								// one carrying the cannot-write-log message, and that object
								// decides the dialog below.
								customErrorLoadingFailure = new ErrorMessage.CustomErrorLoadingFailure(R.string.msg_alert_u_error_cant_write_log, true);
							}
						}

						// Warnings get a plain message box; any other failure finishes the
						// activity when its OK is pressed.
						if (customErrorLoadingFailure.isWarnings) {
							AlertHelper.showMessageBox(getFragmentManager(), R.string.msg_alert_initial_load_error,
									customErrorLoadingFailure.getMessage());
						} else {
							AlertHelper.showMessageBox(getFragmentManager(), R.string.msg_alert_initial_load_error,
									customErrorLoadingFailure.getMessage(), false, new AlertHelperDialogData.AlertHelperOnClickListener() {
										@Override
										public boolean onClick(AlertHelperDialogData data) {
											MainActivity.this.finish();
											return true;
										}
									});
						}
					}
				}
			}
		}
	}

	/**
	 * Clears the App-wide reference, and after the base teardown kills the whole process when
	 * App.processKill is set.
	 */
	@Override
	protected void onDestroy() {
		App.setMainActivity(null);
		super.onDestroy();

		// App終了
		if (App.processKill) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Registers as owner and command listener, registers the common status command for cyclic
	 * reads, resumes the comm thread and hooks the batch alert callback. onStop undoes each step.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		App.getCommManager().addOwnerListener(this);
		App.getCommManager().addCmdListener(this);

		App.getCommManager().registCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
		// Resumes the comm thread that onStop paused.
		App.getCommManager().clearPauseThread(false);

		App.getBatches().setAlertCallBack(this);
		// Refreshes the data count so the percentage view is current when the screen returns.
		App.getBatches().updateDataCount();

		// If the default Locale object differs from the one recorded after the last changeLocale,
		// the configured language is applied again and re-recorded.
		if ((mDefaultLocale != null) && (mDefaultLocale != Locale.getDefault())) {
			App.LanguageType.changeLocale(App.getSetting().getSetting().commSetting.languageType, getResources());
			mDefaultLocale = Locale.getDefault();
		}
	}

	/**
	 * Undoes onStart's registrations, warns when the batch data limit is exceeded and starts a
	 * background backup save.
	 */
	@Override
	protected void onStop() {
		App.getCommManager().unregistCycleRead(App.CommandParameter.getRobotStatusCmd_Common, this);
		App.getCommManager().removeCmdListener(this);
		App.getCommManager().removeOwnerListener(this);
		App.getCommManager().pauseThread();

		App.getBatches().removeAlertCallBack();

		// Long toast when the batch data count is over its limit.
		if (App.getBatches().isOverLimit()) {
			Toaster toaster = new Toaster();
			toaster.showText(getString(R.string.msg_alert_export_auto_data_limit_over), Toast.LENGTH_LONG);
		}

		FileOperationExecutor.executeAnsync(new FileOperationExecutor.Task() {
			@Override
			public void doInBackground() {
				// Prefers the current App-registered activity as context and falls back to this
				// one if none is registered.
				App.saveProject(
						App.getMainActivity() != null ? App.getMainActivity() : MainActivity.this,
						FiledDataManagerBase.SaveType.BACKGROUND_BACKUP, new Toaster());
			}
		});

		// Called last, after the comm and batch hooks are released and the save is queued.
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Opens the first tab on the first focus in the process, once the window can show
		// fragments.
		if (!sFirstDispDone) {
			sFirstDispDone = true;
			RobotTabFragment.OpenTab(this, R.id.robot_tab_list); // 1ページ目
		}
	}

	/**
	 * Switches the container to another named stack. The page shown now is pushed onto the current
	 * stack, the current stack name changes, and the new stack's top page is popped and rebuilt
	 * with its Bundle. If that stack is empty, a fresh fragmentClassName page is created. With no
	 * fragment built, the container is left unchanged.
	 */
	private static void dispFragment(String stackName, int position, String fragmentClassName) {

		Fragment next = null;
		MainActivity activity = App.getMainActivity();
		if (stackName != "")
		{
			// -1 means nothing has been shown yet, so there is no page to save.
			if (activity.mSelectedItem != -1)
				App.getMultiStack().PushPageToCurrentStack(
						App.getMultiStack().getCurrentFragment());

			activity.mSelectedItem = position;

			App.getMultiStack().setCurrentStackName(stackName);
			MultiStackItem item = App.getMultiStack().PopPageFromCurrentStack();
			// A null item means the target stack has no saved page.
			if (item == null)
			{
				next = (Fragment) App.newPage(fragmentClassName, null);
			} else {
				next = (Fragment) App.newPage(item.mFragmentClassName, item.mBundle);
			}
		}

		if (next != null) {
			FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
			ft.replace(R.id.container, next);
			ft.commit();
		}
	}

	/**
	 * The tab row follows the current stack name.
	 */
	@Override
	public void onChangedMultiStackName(String name) {
		mRobotTabFragment.refreshTab();
	}

	public void restoreActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	/**
	 * Resets the action bar mode and title each time the options menu is created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		restoreActionBar();

		updateActionBarTitle();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves every restorable field. The password flag key is written only when the dialog field is
	 * non-null, so it otherwise restores as false.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_SELECTED_ITEM, mSelectedItem);
		outState.putSerializable(ARG_DEFAULT_LOCALE, mDefaultLocale);
		outState.putBoolean(ARG_INITIAL_DIALOG_SHOW, mIsInitialSettingDialog);
		outState.putBoolean(ARG_MUTED, mMuted);
		outState.putInt(ARG_RING_MODE, mRingMode);
		outState.putInt(ARG_SOUND_VOLUNE, mSoundVolume);

		if (mPasswordProtectionDialog != null)
			outState.putBoolean(ARG_PASSWORDPROTECTION_DIALOG_OPENED, Boolean.TRUE);
	}

	/**
	 * While the troubleshooting overlay is visible, any key event, down or up, closes it and is
	 * consumed. Back on key down pops the page stack, or asks to exit when nothing is left, and is
	 * always consumed, so the default back action never runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// トラブルシューティング表示中はキー入力で閉じる
		if (mTroubleshootingView.getVisibility() == View.VISIBLE) {
			mTroubleshootingView.setVisibility(View.INVISIBLE);
			return true;
		}

		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (!App.BackPageStack(this))
				{
					mExitConfirmer.AleartExit(this, R.string.msg_alert_exit_caption, R.string.msg_alert_exit_message);
				}
				return true;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return super.dispatchKeyEvent(event); // 上位へ通知
	}

	/**
	 * OPEN_COMPLETE shows the connected Wi-Fi SSID and returns true. GET_VERSION starts the
	 * version confirmation and returns false. Every other sequence returns false.
	 */
	@Override
	public boolean onCommunicationSequence(RobotCommManager sender, RobotCommManager.ManagerSequence seq) {
		boolean ret = false;
		switch (seq) {
		case OPEN_COMPLETE:
		{
			// Wifi接続情報を取得
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo w_info = wifiManager.getConnectionInfo();
			// Wifi接続情報を表示
			if (w_info != null) {
				Toast.makeText(this, w_info.getSSID(), Toast.LENGTH_SHORT).show();
			}
			ret = true;
			break;
		}
		case GET_VERSION:
			// Version strings and robot options come from the sender that just read them.
			confirmVersionWithAlert(
					sender.getAsSoftVer(),
					sender.getAsAppVer(),
					sender.getRobotOptions());
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Always returns true. Code -1 tears the connection down at once and shows one connection-lost
	 * message. Any other code shows a failure dialog whose OK tears down; with code -2 and
	 * disconnectSound enabled, timeout text is added and the beep starts.
	 */
	@Override
	public boolean onRequestReConnect(RobotCommManager sender, String cause, int code, int level2,
			int level3) {
		if (code == -1) {
			// Teardown like commDisconnectionProcess, except dialogs are dismissed only when no
			// connection-lost box is already open.
			App.getCommManager().stopCommunication();
			App.setActiveRobot(null);
			App.Diagnostics.addLog(true, true, true, 0, "Robot communication disconnected. (failed to reconnect)");
			// 全てのダイアログを閉じる
			if (!mReconectErrorDialog) {
				// Skipped while the error box is already open, so it stays on screen.
				AlertHelperDialogFragment.dismissAllDisplayedDialogs(null);
			}
			// 始めのタブ画面に戻る
			if (App.isInRobotFragment()) {
				RobotTabFragment.OpenTab(App.getMainActivity(), R.id.robot_tab_list);
			}
			App.getMultiStack().clearStack("robot_batch");
			App.getMultiStack().clearStack("app_setting");
			updateActionBarTitle();
			updateRobotStatusBer();
			updateRobotStatusOperation();
			if (!mReconectErrorDialog) {
				mReconectErrorDialog = true;
				AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_connect,
						getString(R.string.msg_alert_connection_network_error), false,
						new AlertHelperDialogData.AlertHelperOnClickListener() {
							@Override
							public boolean onClick(AlertHelperDialogData data) {
								App.getMainActivity().mReconectErrorDialog = false;
								return true;
							}
						});
			}
		} else {
			String msg = "";
			// While a write transaction with id 10040 is queued, the message is the online-edit
			// error; those writes are cleared and online edit is turned off.
			if (App.getCommManager().isExistTransaction(10040L)) {
				msg += getString(R.string.msg_alert_online_edit_cmd_error);
				if ((code == -2)
						&& App.getSetting().getSetting().disconnectSound) {
					msg += getString(R.string.msg_alert_online_edit_cmd_timeout_error);
				}
				msg += "\n\n";
				msg += "* " + getString(R.string.msg_alert_additional_online_error_note)
						+ "\n";

				App.getCommManager().clearWriteRequests(10040L);
				App.onlineEditState = App.OnlineEditMode.ONLINE_EDIT_OFF;
			} else {
				msg += getString(R.string.msg_alert_reconnect);
				if ((code == -2)
						&& App.getSetting().getSetting().disconnectSound) {
					msg += getString(R.string.msg_alert_online_edit_cmd_timeout_error);
				}
				msg += "\n\n";
			}
			// The result reads: failure text, blank line, "* " plus the reconnect note, blank
			// line, then the cause in parentheses when a non-empty cause was given.
			msg += "* " + getString(R.string.msg_alert_additional_reconnect_note) + "\n\n";
			if ((cause != null) && !cause.isEmpty()) {
				msg += "(" + cause + ")";
			}
			AlertHelperDialogData data = new AlertHelperDialogData();
			data.caption = R.string.robot_communication_failure;
			data.message = msg;
			data.okResourece = R.string.action_name_ok;
			// OK stops the beep and does the same teardown as commDisconnectionProcess; it reaches
			// the activity through App.getMainActivity so the callback acts on the registered
			// instance.
			data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
				@Override
				public boolean onClick(AlertHelperDialogData data) {
					MainActivity act = App.getMainActivity();
					act.stopDisconnectSound();
					App.getCommManager().stopCommunication();
					App.setActiveRobot(null);
					App.Diagnostics.addLog(true, true, true, 0, "Robot communication disconnected. (reconnection canceled)");
					// Passing data excludes this dialog from the dismiss-all.
					AlertHelperDialogFragment.dismissAllDisplayedDialogs(data);
					// 始めのタブ画面に戻る
					if (App.isInRobotFragment()) {
						RobotTabFragment.OpenTab(App.getMainActivity(), R.id.robot_tab_list);
					}
					App.getMultiStack().clearStack("robot_batch");
					App.getMultiStack().clearStack("app_setting");
					updateActionBarTitle();
					updateRobotStatusBer();
					updateRobotStatusOperation();

					return true;
				}
			};
			if ((code == -2)
					&& App.getSetting().getSetting().disconnectSound) {
				// The beep starts before the dialog shows and loops until OK calls
				// stopDisconnectSound.
				playDisconnectSound();
			}
			AlertHelper.showDialog(getFragmentManager(), data);
		}
		return true;
	}

	@Override
	public void onUpdateCommunicating(RobotCommManager sender, boolean communicating) {
		// 無処理
	}

	@Override
	public void onUpdateConnectionStatus(RobotCommManager sender, boolean status) {
		// 無処理
	}

	/**
	 * Runs after each cyclic read. A failed read leaves everything unchanged. The old mode is
	 * captured before App.setRobotModeStatus so changeRobotModeProcess can see the transition.
	 */
	@Override
	public void onFinishReadCycle(RobotCommManager sender) {
		int oldRobotModeStatus = App.getRobotModeStatus();

		GetRobotStatusCmd robotStateCommon = new GetRobotStatusCmd();
		App.getCommManager().getCycleReadCache(
				App.CommandParameter.getRobotStatusCmd_Common, robotStateCommon);

		if (robotStateCommon.isSucceeded()) {
			// WAIT turns into ENABLE only after a good read following a successful mode command,
			// so the button repaint below uses the new mode.
			if ((App.ViewStatus) mTabletModeButton.getTag() == App.ViewStatus.WAIT) {
				mTabletModeButton.setTag(App.ViewStatus.ENABLE);
			}
			if ((App.ViewStatus) mDirectModeButton.getTag() == App.ViewStatus.WAIT) {
				mDirectModeButton.setTag(App.ViewStatus.ENABLE);
			}

			mMoniterSpeed = robotStateCommon.moniterSpeedMaster;
			mLowerArmHomeStatus = robotStateCommon.lowerArmHomeStatus;
			mUpperArmHomeStatus = robotStateCommon.upperArmHomeStatus;
			mIsPanelStopStatus = robotStateCommon.panelStopStatus;

			App.setRobotModeStatus(robotStateCommon.robotMode);
			App.setRobotPanelStatus(robotStateCommon.controlPanelStatus);
			App.setConveyorState(robotStateCommon.conveyor1Status, robotStateCommon.conveyor2Status);
			App.setConveyorSyncSplitArm(
					robotStateCommon.conv1SyncSplitArm, robotStateCommon.conv2SyncSplitArm);

			// 分析中ワーク名・分析日時から同一のバッチフォルダのレベル1を探す
			BatchFolderLevel1 level1 = (BatchFolderLevel1)App.getBatches().getRoot().getByName(
					robotStateCommon.analyzedName, App.CompType.ITEMS);
			// The root item is looked up by analyzedName. It becomes the same-folder level 1 only
			// when checkSameWork on both name and date returns SAME_WORK; in every other case it
			// is cleared to null.
			if (level1 != null) {
				if (level1.checkSameWork(
						robotStateCommon.analyzedName,
						robotStateCommon.analyzedDate) == BatchFolderLevel1.SameCheck.SAME_WORK) {
					App.setSameFolderLevel1(level1);
				} else {
					App.setSameFolderLevel1(null);
				}
			} else {
				App.setSameFolderLevel1(null);
			}

			// Order matters: the mode-change alerts may reset the App mode before the bar and
			// buttons repaint from it.
			changeRobotModeProcess(App.getRobotModeStatus(), oldRobotModeStatus, robotStateCommon.errorCode);
			updateRobotStatusBer();
			updateRobotStatusOperation();
		}
	}

	/**
	 * Alerts on write-command results. The first three checks stand alone, while ret comes only
	 * from the else-if chain starting at SetArmSpeedCmd. A cancel, error-reset or mode command, or
	 * a successful tablet-option command, reaches the final else and returns false. Speed, pitch
	 * and tool-point commands return true whether they failed or not.
	 */
	@Override
	public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase cmd) {
		boolean ret = true;

		if (cmd instanceof ExecCancelCmd) {
			// Re-enables the stop button that onClick disabled when it queued this command.
			mStatusStopButton.setEnabled(true);
			if (cmd.isSucceeded()) {
				mStopSucceededToast = ToastHelper.showToastForOverwriting(
						mStopSucceededToast,
						getApplicationContext(),
						R.string.msg_alert_completed_stop,
						Toast.LENGTH_SHORT);
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.action_name_stop,
						getString(R.string.msg_alert_failed_to_stop));
			}
		}

		if (cmd instanceof ExecErrorResetCmd) {
			if (!cmd.isSucceeded()) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.operation_error_reset,
						getString(R.string.msg_alert_failed_to_reset_error));
			}
		}

		if (cmd instanceof ExecOperatingModeCmd) {
			if (cmd.isSucceeded()) {
				// WAIT holds the buttons until the next good status read confirms the new mode.
				mTabletModeButton.setTag(App.ViewStatus.WAIT);
				mDirectModeButton.setTag(App.ViewStatus.WAIT);
			} else {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.operation_mode_change,
						getString(R.string.msg_alert_failed_to_change_mode));
				mTabletModeButton.setTag(App.ViewStatus.ENABLE);
				mDirectModeButton.setTag(App.ViewStatus.ENABLE);
			}
		}

		if (cmd instanceof SetArmSpeedCmd) {
			if (!cmd.isSucceeded()) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.batch_setting_move_speed,
						getString(R.string.msg_alert_failed_to_change_move_speed));
			}
		}

		else if (cmd instanceof SetArmPitchCmd) {
			if (!cmd.isSucceeded()) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.teach_setting_move_pitch,
						getString(R.string.msg_alert_failed_to_change_move_pitch));
			}
		}

		else if (cmd instanceof ExecSetToolPointCmd) {
			if (!cmd.isSucceeded()) {
				AlertHelper.showMessageBox(getFragmentManager(),
						R.string.teach_setting_set_point_to_robot,
						getString(R.string.msg_alert_failed_to_set_tool_point));
			}
		}

		else if (cmd instanceof ExecSetTabletOptionInfoCmd && !cmd.isSucceeded()) {
			// Teardown runs before the message box, because teardown dismisses all displayed
			// dialogs.
			commDisconnectionProcess(null, "Tablet option setting failure");
			AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_connect,
					getString(R.string.msg_alert_failed_to_set_tablet_option_info));
		}

		else {
			ret = false;
		}
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The tab fragment's class name and a registered callback both gate the forward; otherwise
		// the NFC intent is dropped.
		super.onNewIntent(intent);
		/* NFCで起動するMainActivityを再起動しない設定を追加した場合のインテントをマルチスタッククラスに渡す */
		if (RobotTabFragment.sCurrentFragmentClassName == RobotTwoPaneFragment
				.getMultiStackClassName() && nfcCallbackMethod != null) {
			nfcCallbackMethod.callbackIntent(intent);
		}
	}

	/**
	 * Shows the troubleshooting overlay on the PDF page mapped from errorCode and the recorded
	 * locale. A negative page or a missing file hides the overlay and may alert. Otherwise the
	 * progress bar shows until the first render, and any load or page error hides the overlay with
	 * a message.
	 */
	public void showTroubleshooting(String errorCode) {

		// 前処理
		mTroubleshootingView.setVisibility(View.INVISIBLE);
		mPdfView.setVisibility(View.INVISIBLE);

		// 表示
		mTroubleshootingView.setVisibility(View.VISIBLE);
		mPdfView.setVisibility(View.VISIBLE);

		mPdfProgress.setVisibility(View.INVISIBLE);

		File troubleShootDir = App.Directories.getTroubleShootDirectory();
		File pdfFile = new File(troubleShootDir, App.getPdfFileName());
		int page = App.getPdfPage(errorCode, mDefaultLocale);
		// For example, a page of -2 alerts that the page table is missing, -1 alerts that this
		// error code cannot be shown, and any other negative value only hides the overlay.
		if (page < 0)
		{
			mPdfProgress.setVisibility(View.INVISIBLE);
			mTroubleshootingView.setVisibility(View.INVISIBLE);
			if (page == -2)
			{
				AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_operational_disp_trouble_shoot, getString(R.string.msg_alert_troubleshoot_page_table_not_found));
			} else if (page == -1) {
				AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_operational_disp_trouble_shoot, getString(R.string.msg_alert_troubleshoot_error_code_not_display));
			}
		}
		else
		if (!pdfFile.exists())
		{
			mPdfProgress.setVisibility(View.INVISIBLE);
			mTroubleshootingView.setVisibility(View.INVISIBLE);
			AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_operational_disp_trouble_shoot, getString(R.string.msg_alert_troubleshoot_pdf_not_found));
		} else {
			mPdfProgress.setVisibility(View.VISIBLE);

			// Vertical scrolling, swipe and double tap on, opening at the mapped page with no
			// password, no scroll handle, no annotations and no spacing.
			mPdfView.fromFile(pdfFile)
			.enableSwipe(true) // allows to block changing pages using swipe
			.swipeHorizontal(false)
			.enableDoubletap(true)
			.defaultPage(page)
			.onError(new OnErrorListener() {
				@Override
				public void onError(Throwable t) {
					mPdfProgress.setVisibility(View.INVISIBLE);
					mTroubleshootingView.setVisibility(View.INVISIBLE);
					AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_operational_disp_trouble_shoot, getString(R.string.msg_alert_troubleshoot_pdf_display_error));
				}
			})
			.onPageError(new OnPageErrorListener() {
				@Override
				public void onPageError(int page, Throwable t) {
							// A failure on a single page closes the whole overlay, not just that
							// page.
							mPdfProgress.setVisibility(View.INVISIBLE);
					mTroubleshootingView.setVisibility(View.INVISIBLE);
					AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_operational_disp_trouble_shoot, getString(R.string.msg_alert_troubleshoot_pdf_page_error));
				}
			})
			.onRender(new OnRenderListener() {
				@Override
				public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
					mPdfProgress.setVisibility(View.INVISIBLE);
				}
			})
			.enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
			.password(null)
			.scrollHandle(null)
			.enableAntialiasing(true) // improve rendering a little bit on low-res screens
			.spacing(0) // in dp
			.load();
		}
	}

	/**
	 * The alert is skipped while the activity is not running, so no dialog is added to a stopped
	 * screen.
	 */
	@Override
	public void onFireAppDataLimitAlert(BatchManager.DataCountLevel level) {
		if (isRunning()) {
			// The level's message id is formatted with its percentage.
			AlertHelper.showMessageBox(getFragmentManager(), R.string.data_usage_rate, getString(level.messageId, level.percentage));
		}
	}

	@Override
	public void updateAppliDataLimitView(int count) {
		// The given count is ignored; the view recomputes from the batch root.
		updateDataCountPercentView();
	}

	public void setNfcCallbackListener(ICallbackIntent cbi) {
		nfcCallbackMethod = cbi;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
		}

		// A value other than -1 means a disconnect beep was active; onPause released its player,
		// so it is rebuilt here.
		if (mSoundVolume != -1) {
			resumeDisconnectSound();
		}
		// View callback is paired with removeViewCallBack in onPause.
		App.getBatches().setVeiwCallBack(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(this);
		}

		if (mSoundVolume != -1) {
			pauseDisconnectSound();
		}

		App.getBatches().removeViewCallBack(this);
	}

	/**
	 * Joins the feature title and the active robot name. For example, title id 0 with a robot
	 * named R1 gives " / R1", and a nonzero id with no robot gives just that title.
	 */
	public String getActionBarTitle(int titleId) {

		StringBuilder title = new StringBuilder();

		// タイトル(メイン機能名)
		title.append(titleId != 0 ? getString(titleId) : "");

		// 接続中のロボットがある場合はタイトルにロボット名を表示
		if (App.getActiveRobot() != null) {
			title.append(" / ");
			title.append(App.getActiveRobot().name);
		}
		return title.toString();
	}

	/**
	 * アクションバーのタイトル表示を更新
	 */
	public void updateActionBarTitle() {
		ActionBar action = getActionBar();
		// Title comes from the current multi-stack's title id.
		String title = getActionBarTitle(App.getMultiStack()
				.getCurrentStackTitle());
		action.setTitle(title);
	}

	// アイコン表示を更新
	public void updateRobotStatusBer() {
		// When connected, shows the speed, home, panel and mode-dependent icons. Mode 2 adds the
		// error icon, 6 the tablet icon and 5 the direct icon. When not connected, only the
		// disconnect icon remains.
		if (App.getCommManager().isCommunicationGood()) {
			mConnectStatusView.setImageResource(R.drawable.status_conect);
			mSpeedStatusView.setVisibility(View.VISIBLE);
			if (App.getRobotModeStatus() == 2) {
				mErrorStatusView.setVisibility(View.VISIBLE);
			} else {
				mErrorStatusView.setVisibility(View.GONE);
			}

			int id = getkMonitorSpeedIcon(mMoniterSpeed);
			mSpeedStatusView.setImageResource(id);

			// The home maps define keys 0 to 2 only.
			mLowerArmHomeView.setImageResource(mLowerHomePosiStatusIconIds.get(mLowerArmHomeStatus));
			mLowerArmHomeView.setVisibility(View.VISIBLE);

			mUpperArmHomeView.setImageResource(mUpperHomePosiStatusIconIds.get(mUpperArmHomeStatus));
			mUpperArmHomeView.setVisibility(View.VISIBLE);

			mControlPanelStatusView.setImageResource(mControlPanelStatusIconIds.get(App.getRobotPanelStatus()));
			mControlPanelStatusView.setVisibility(View.VISIBLE);

			if (App.getRobotModeStatus() == 6) {
				mTeachStatusView.setVisibility(View.VISIBLE);
				mDirectStatusView.setVisibility(View.GONE);
			} else if (App.getRobotModeStatus() == 5) {
				mTeachStatusView.setVisibility(View.GONE);
				mDirectStatusView.setVisibility(View.VISIBLE);
			} else {
				mTeachStatusView.setVisibility(View.GONE);
				mDirectStatusView.setVisibility(View.GONE);
			}

			// Online edit mode turns the bar blue and shows its icon; otherwise the black gradient
			// returns.
			if (App.onlineEditState.isStateOn()) {
				mOnlineEditModeStatusView.setVisibility(View.VISIBLE);
				mRobotStatusViews.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.holo_blue_dark));
			} else {
				mOnlineEditModeStatusView.setVisibility(View.GONE);
				mRobotStatusViews.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.black_gradation));
			}
			mModeStatusView.setVisibility(View.GONE);
		} else {
			mConnectStatusView.setImageResource(R.drawable.status_disconect);
			mControlPanelStatusView.setVisibility(View.GONE);
			mSpeedStatusView.setVisibility(View.GONE);
			mUpperArmHomeView.setVisibility(View.GONE);
			mLowerArmHomeView.setVisibility(View.GONE);
			mErrorStatusView.setVisibility(View.GONE);
			mTeachStatusView.setVisibility(View.GONE);
			mDirectStatusView.setVisibility(View.GONE);

			mOnlineEditModeStatusView.setVisibility(View.GONE);


			//DarkBlack
			mRobotStatusViews.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.black_gradation));
			mModeStatusView.setVisibility(View.GONE);
		}
	}

	// ロボット状態 操作ボタン表示を更新
	public void updateRobotStatusOperation() {
		// When connected, enable states come from the panel and mode. When disconnected, every
		// button is greyed and disabled, and both mode-button tags go back to ENABLE so the next
		// connection repaints them.
		if (App.getCommManager().isCommunicationGood()) {
			updateControlViewStatus(App.getRobotPanelStatus(), App.getRobotModeStatus());
		} else {
			setErrButtonStatus(false);

			setTabletButtonStatus(false, false);
			mTabletModeButton.setTag(App.ViewStatus.ENABLE);

			setDirectButtonStatus(false, false);
			mDirectModeButton.setTag(App.ViewStatus.ENABLE);

			mStatusStopButton.setEnabled(false);
		}
	}

	/**
	 * Buckets the monitored speed into five icon levels with strict greater-than checks: 91 or
	 * more is LEVEL5, 76 to 90 LEVEL4, 51 to 75 LEVEL3, 26 to 50 LEVEL2, and everything else,
	 * including 25 and negatives, LEVEL1.
	 */
	private int getkMonitorSpeedIcon(int speed) {
		App.MonitorSpeed level;
		if (speed > 90) {
			level = App.MonitorSpeed.LEVEL5;
		} else if (speed > 75) {
			level = App.MonitorSpeed.LEVEL4;
		} else if (speed > 50) {
			level = App.MonitorSpeed.LEVEL3;
		} else if (speed > 25) {
			level = App.MonitorSpeed.LEVEL2;
		} else {
			level = App.MonitorSpeed.LEVEL1;
		}

		return App.MonitorSpeed.getIconId(level);
	}

	/**
	 * Divides the data count by 100000, scales it to a percentage with one decimal, and rounds up.
	 * For example, 12345 gives 123.45, ceil 124, so 12.4% on green. 80000 gives 80.0 on yellow,
	 * and 95000 gives 95.0 on red.
	 */
	public void updateDataCountPercentView() {
		//厳密には違うが小数点第4位以降を切り上げとする。
		double dataPercent = Math.ceil((double)App.getBatches().getRoot().getDataCount() / 100000.0 * 100 * 10) / 10;
		mDataCountPercentView.setText(String.valueOf(dataPercent) + "%");
		if (dataPercent < 80) {
			mDataCountPercentView.setBackground(getResources().getDrawable(R.drawable.data_percentage_green));
		} else if (dataPercent < 95) {
			mDataCountPercentView.setBackground(getResources().getDrawable(R.drawable.data_percentage_yellow));
		} else {
			mDataCountPercentView.setBackground(getResources().getDrawable(R.drawable.data_percentage_red));
		}
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden before any status action runs.
		App.hideSoftKeyboard(getApplication(), v);
		switch (v.getId()) {
			case R.id.robot_status_views:
				changeStatusViews();
				break;
			case R.id.error_reset_button:
				sendErrorResetCmd();
				break;
			case R.id.tablet_mode_button:
				// The tablet button sends off when the robot is already in mode 6 and on
				// otherwise; the direct button below does the same with mode 5.
				if (App.getRobotModeStatus() == 6) {
					sendOperatingModeCmd(0, false);
				} else {
					sendOperatingModeCmd(0, true);
				}
				// Both mode buttons are locked and tagged DISABLE until onCompleteWriteCmd reports
				// the mode command.
				setTabletButtonStatus(false, false);
				setDirectButtonStatus(false, false);
				mTabletModeButton.setTag(App.ViewStatus.DISABLE);
				mDirectModeButton.setTag(App.ViewStatus.DISABLE);
				break;
			case R.id.direct_mode_button:
				if (App.getRobotModeStatus() == 5) {
					sendOperatingModeCmd(1, false);
				} else {
					sendOperatingModeCmd(1, true);
				}
				setTabletButtonStatus(false, false);
				setDirectButtonStatus(false, false);
				mTabletModeButton.setTag(App.ViewStatus.DISABLE);
				mDirectModeButton.setTag(App.ViewStatus.DISABLE);
				break;
			case R.id.status_stop_button:
				// The isEnabled check keeps repeated taps from queueing more cancels before the
				// first completes.
				if (mStatusStopButton.isEnabled()) {
					mStatusStopButton.setEnabled(false);
					ExecCancelCmd cmd = new ExecCancelCmd();
					App.getCommManager().pushWriteRequest(cmd);
				}
				break;
			case R.id.troubleshooting_close_button:
				mTroubleshootingView.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Toggles the button row from its current visibility.
	 */
	private void changeStatusViews() {
		setStatusViews(mStatusButtons.getVisibility() == View.GONE);
	}

	private void setStatusViews(boolean visible) {
		mStatusButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The arrow icon flips to match: up while the row is open.
		mMoreStatusView.setImageResource(visible ? R.drawable.status_more_up : R.drawable.status_more_down);
	}

	// エラーリセットボタン押下処理
	private void sendErrorResetCmd() {
		ExecErrorResetCmd resetCmd = new ExecErrorResetCmd();
		App.getCommManager().pushWriteRequest(resetCmd);
	}

	/**
	 * Builds one operating-mode command: 0 for tablet and 1 for direct, with onoff as the
	 * requested state; any other mode sends nothing.
	 */
	private void sendOperatingModeCmd(int mode, boolean onoff) {
		switch (mode) {
		//タブレット教示モード
		case 0:
		{
			ExecOperatingModeCmd tabletCmd = new ExecOperatingModeCmd();
			tabletCmd.operatingMode = 0;
			tabletCmd.onOffFlag = onoff;
			App.getCommManager().pushWriteRequest(tabletCmd);
			break;
		}
		//直接教示モード
		case 1:
		{
			ExecOperatingModeCmd directCmd = new ExecOperatingModeCmd();
			directCmd.operatingMode = 1;
			directCmd.onOffFlag = onoff;
			App.getCommManager().pushWriteRequest(directCmd);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Returns whether the request was queued; the version dialog's OK ignores it.
	 */
	private boolean sendExecSetTabletOptionInfoCmd(int speedLimit) {
		ExecSetTabletOptionInfoCmd cmd = new ExecSetTabletOptionInfoCmd();
		cmd.speedLimit = speedLimit;
		return App.getCommManager().pushWriteRequest(cmd);
	}

	/**
	 * If the model and controller pair cannot connect, it dismisses dialogs, warns and
	 * disconnects. This path does not clear the stacks as commDisconnectionProcess does. Otherwise
	 * it shows both version tables; OK starts communication, sends the tablet option and opens the
	 * button row, and Cancel disconnects.
	 */
	private void confirmVersionWithAlert(
			final String asSoftVer,
			final String asAppVer,
			final RobotOptions robotOptions) {
		if (!App.RobotAndControllerType.canConnect(
				robotOptions.robotModelType, robotOptions.controllerType)) {
			// Dismissed before the message box, so the warning stays visible.
			AlertHelperDialogFragment.dismissAllDisplayedDialogs(null);
			AlertHelper.showMessageBox(getFragmentManager(), R.string.robot_connect,
					getString(R.string.msg_alert_connect_incorrect_robot_type));
			App.getCommManager().stopCommunication();
			App.setActiveRobot(null);
			App.Diagnostics.addLog(true, true, true, 0, "Robot communication disconnected. (unexpected robot/controller type)");
			// 始めのタブ画面に戻る
			if (App.isInRobotFragment()) {
				RobotTabFragment.OpenTab(App.getMainActivity(), R.id.robot_tab_list);
			}
			updateActionBarTitle();
			updateRobotStatusBer();
			updateRobotStatusOperation();
		} else {
			AlertHelperDialogData data = new AlertHelperDialogData();
			data.caption = R.string.robot_connect;
			data.okResourece = R.string.action_name_ok;
			data.cancelResource = R.string.action_name_cancel;
			data.useCancelButotn = true;
			data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
				@Override
				public View onCreateView(Context context, AlertHelperDialogData dlgData) {
					View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_confirm_version, null);
					TextView robotAsSoftVerText = (TextView) layout.findViewById(R.id.version_status_table).findViewById(R.id.robot_as_soft_text);
					TextView robotAsAppVerText = (TextView) layout.findViewById(R.id.version_status_table).findViewById(R.id.robot_as_app_text);
					TextView robotCaptionText = (TextView) layout.findViewById(R.id.version_status_table).findViewById(R.id.robot_caption_text);
					TextView tabletCaptionText = (TextView) layout.findViewById(R.id.version_status_table).findViewById(R.id.tablet_caption_text);
					TextView tabletAsSoftVerText = (TextView) layout.findViewById(R.id.version_status_table).findViewById(R.id.tablet_as_soft_text);
					TextView tabletAsApptVerText = (TextView) layout.findViewById(R.id.version_status_table).findViewById(R.id.tablet_as_app_text);
					TextView robotModelTypeText = (TextView) layout.findViewById(R.id.connect_robot_model_type_text);
					TextView controllerTypeText = (TextView) layout.findViewById(R.id.connect_controller_type_text);

					robotCaptionText.setText(R.string.robot_soft_version);
					tabletCaptionText.setText(String.format(getString(R.string.tablet_soft_version), App.mVersionData));
					robotAsSoftVerText.setText(asSoftVer);
					robotAsAppVerText.setText(asAppVer);
					String supportMsg = getString(R.string.support_as_version);
					// The supported-version texts depend on whether the controller is type D.
					tabletAsSoftVerText.setText(String.format(supportMsg, getString(
							CommConstants.ControllerType.isTypeD(robotOptions.controllerType) ?
							R.string.dcon_as_soft_version : R.string.fcon_as_soft_version)));
					tabletAsApptVerText.setText(CommConstants.ControllerType.isTypeD(robotOptions.controllerType) ?
							R.string.dcon_as_app_version : R.string.fcon_as_app_version);

					robotModelTypeText.setText(getString(CommConstants.RobotModelType.getStringId(robotOptions.robotModelType)));
					controllerTypeText.setText(getString(CommConstants.ControllerType.getStringId(robotOptions.controllerType)));
					// 長い文字列は左右スクロールで対応
					robotCaptionText.setHorizontallyScrolling(true);
					robotCaptionText.setSelected(true);
					tabletCaptionText.setHorizontallyScrolling(true);
					tabletCaptionText.setSelected(true);
					dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
							// Communication starts before the option command is queued.
							App.getCommManager().setCommunicationStart();
							// The speed limit index is derived from the stored g0003 option.
							App.getMainActivity().sendExecSetTabletOptionInfoCmd(
								CommConstants.TabletSpeedLimitOption.getLimitIndex
								(App.getSetting().getSetting().switchFunctionOptions.g0003));
							setStatusViews(true);
							return true;
						}
					};
					dlgData.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
						@Override
						public boolean onClick(AlertHelperDialogData data) {
							App.getMainActivity().commDisconnectionProcess(
								data, "robot connection confirmation canceled");
							return true;
						}
					};
					return layout;
				}
			};
			AlertHelper.showDialog(getFragmentManager(), data);
		}
	}

	/**
	 * Applies the language first so the prompt shows in it. Picking another language dismisses the
	 * dialog and reopens it in that language. OK stores model, controller and language, commits
	 * the settings and applies the locale.
	 */
	private void setInitialSettingWithAlert(final int languageType) {
		App.LanguageType.changeLocale(languageType, getResources());
		mDefaultLocale = Locale.getDefault();
		final AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = R.string.robot_model_type_initial_setting;
		data.okResourece = R.string.action_name_ok;
		data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
			@Override
			public View onCreateView(Context context, AlertHelperDialogData dlgData) {
				View layout = LayoutInflater.from(context).inflate(R.layout.fragment_alert_edit_initial_robot_type_setting, null);
				final Spinner robotModelTypeSpinner = (Spinner) layout.findViewById(R.id.robot_model_type_spinner); // ロボット機種選択スピナー
				final Spinner controllerTypeSpinner = (Spinner) layout.findViewById(R.id.controller_type_spinner); // コントローラタイプ選択スピナー
				final Spinner initialLannguageSpinner = (Spinner) layout.findViewById(R.id.initial_language_spinner); // 表示言語選択スピナー

				robotModelTypeSpinner.setAdapter(CommConstants.RobotModelType.createArrayAdapter(App.getMainActivity()));
				controllerTypeSpinner.setAdapter(CommConstants.ControllerType.createArrayAdapter(App.getMainActivity()));
				initialLannguageSpinner.setAdapter(App.LanguageType.createArrayAdapter(App.getMainActivity()));

				// ロボット選択イベント値定義(項目選択時)
				robotModelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view, int position, long id) {
						boolean isDuaro1 = CommConstants.RobotModelType.isDuaro1(
								((IntStringPair)parent.getItemAtPosition(position)).getInt());
						// The controller spinner is editable only when the selected model passes
						// isDuaro1; otherwise it is forced to the adapter position returned by
						// getPosition(3).
						controllerTypeSpinner.setEnabled(isDuaro1);
						if (!isDuaro1) {
							// duAro1以外はコントローラタイプを固定する
							controllerTypeSpinner.setSelection(((IntStringPairArrayAdapter)controllerTypeSpinner
								.getAdapter()).getPosition(3));
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// 処理なし
					}
				});

				// 言語選択イベント値定義(項目選択時)
				initialLannguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						int type = ((IntStringPair) initialLannguageSpinner.getSelectedItem()).getInt();
						// setSelection below fires this listener with the current language, which
						// this check ignores; only a different choice rebuilds the dialog, so
						// there is no loop.
						if (type != languageType) {
							data.dlg.dismiss();
							App.getMainActivity().setInitialSettingWithAlert(type);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// 処理なし
					}
				});
				initialLannguageSpinner.setSelection(App.LanguageType.getPosition(languageType));
				dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
					@Override
					public boolean onClick(AlertHelperDialogData data) {
						App.getSetting().getSetting().offLineRobotOptions.robotModelType = ((IntStringPair) robotModelTypeSpinner.getSelectedItem()).getInt();
						App.getSetting().getSetting().offLineRobotOptions.controllerType = ((IntStringPair) controllerTypeSpinner.getSelectedItem()).getInt();

						App.getSetting().getSetting().commSetting.languageType = ((IntStringPair) initialLannguageSpinner.getSelectedItem()).getInt();

						// Settings are committed before the locale changes, so the stored language
						// matches the one applied.
						App.getSetting().commitChanges();
						App.LanguageType.changeLocale(App.getSetting().getSetting().commSetting.languageType, getResources());
						mDefaultLocale = Locale.getDefault();
						return true;
					}
				};

				return layout;
			}
		};
		AlertHelper.showDialog(getFragmentManager(), data);
	}

	/**
	 * Reacts only to leaving mode 8 while a camera calibration is active. Moving to 0 reports
	 * completion when the panel is 0 with no panel stop, and suspension otherwise. Moving to 2
	 * with a nonzero error code shows the error dialog. Any other new mode reports suspension.
	 */
	private void changeRobotModeProcess(int newMode, int oldMode, int errorCode) {
		if (newMode != oldMode) {

			// 一度入ったモードから抜けた時
			switch (oldMode) {
			//カメラキャリブレーション中
			case 8:
				if (App.cameraCalibrationType.isCalibration()) {
					switch (newMode) {
					// 完了
					case 0:
					{
						if ((App.getRobotPanelStatus() == 0) && !mIsPanelStopStatus) {
							AlertHelper.showMessageBox(getFragmentManager(),
									App.cameraCalibrationType.getCompletedCationId(),
									getString(App.cameraCalibrationType.getCompletedMessageId()) + "\n  [" +
											getString(R.string.setting_select3) + " > " +
											getString(R.string.camera_calibration) + "]");
						} else {
							AlertHelper.showMessageBox(getFragmentManager(),
									App.cameraCalibrationType.getSuspendedCaptionId(),
									getString(App.cameraCalibrationType.getsuspendedMessageId()) + "\n  [" +
											getString(R.string.setting_select3) + " > " +
											getString(R.string.camera_calibration) + "]"); // 中断
						}
						break;
					}
					// エラー
					case 2:
					{
						if (errorCode == 0) {
							// An error with code 0 is ignored by putting the App mode back to 8.
							// For example, 8 then 2 with code 0 leaves the mode at 8, so the next
							// read compares against 8 again.
							App.setRobotModeStatus(oldMode);
						} else {
							AlertHelper.showMessageBox(getFragmentManager(), this,
									App.cameraCalibrationType.getErrorCaptionId(),
									getString(App.cameraCalibrationType.getErrorMessageId()) + "\n  [" +
											getString(R.string.setting_select3) + " > " +
											getString(R.string.camera_calibration) + "]", errorCode);
						}
						break;
					}
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					default:
					{
						AlertHelper.showMessageBox(getFragmentManager(),
								App.cameraCalibrationType.getSuspendedCaptionId(),
								getString(App.cameraCalibrationType.getsuspendedMessageId()) + "\n  [" +
										getString(R.string.setting_select3) + " > " +
										getString(R.string.camera_calibration) + "]"); // 中断
						break;
					}
					}
				}
				break;
			// カメラキャリブレーション中ではない状態から抜けた時
			default:
				break;
			}
		}
	}

	/**
	 * Shared teardown after a disconnect: log, dismiss every dialog except dialogData, return to
	 * the first tab, clear both named stacks and repaint the title, bar and buttons.
	 */
	private void commDisconnectionProcess(AlertHelperDialogData dialogData, String logMsg) {
		App.getCommManager().stopCommunication();
		App.setActiveRobot(null);
		App.Diagnostics.addLog(true, true, true, 0, "Robot communication disconnected. (" + logMsg + ")");
		// 全てのダイアログを閉じる
		AlertHelperDialogFragment.dismissAllDisplayedDialogs(dialogData);
		// 始めのタブ画面に戻る
		if (App.isInRobotFragment()) {
			RobotTabFragment.OpenTab(App.getMainActivity(), R.id.robot_tab_list);
		}
		App.getMultiStack().clearStack("robot_batch");
		App.getMultiStack().clearStack("app_setting");
		updateActionBarTitle();
		updateRobotStatusBer();
		updateRobotStatusOperation();
	}

	/**
	 * The error reset button is always repainted. The tablet and direct buttons are repainted only
	 * while tagged ENABLE, so a pending mode change keeps them greyed. The stop button is always
	 * enabled.
	 */
	private void updateControlViewStatus(int panel, int mode) {
		// エラーリセットボタンの更新
		setErrButtonStatus(ControlEnableForStatusOperation.getStatus(panel, mode,
				mErrResetButton.getId()));

		// タブレットモードボタンの更新
		if ((App.ViewStatus) mTabletModeButton.getTag() == App.ViewStatus.ENABLE) {
			boolean enable = ControlEnableForStatusOperation.getStatus(panel, mode,
					mTabletModeButton.getId());
			// The second argument lights the icon yellow when tablet mode is active.
			setTabletButtonStatus(enable, App.getRobotModeStatus() == 6);
		}

		// 直接教示モードボタンの更新
		if ((App.ViewStatus) mDirectModeButton.getTag() == App.ViewStatus.ENABLE) {
			boolean enable = ControlEnableForStatusOperation.getStatus(panel, mode,
					mDirectModeButton.getId());
			setDirectButtonStatus(enable, App.getRobotModeStatus() == 5);
		}

		// 停止ボタンの更新(常にタッチ可能)
		mStatusStopButton.setEnabled(true);
	}

	private void setErrButtonStatus(boolean enable) {
		mErrResetButton.setEnabled(enable);
		if (enable) {
			mErrResetButton.setImageResource(R.drawable.list_menu_err_reset_red);
		} else {
			mErrResetButton.setImageResource(R.drawable.list_menu_err_reset_gray);
		}
	}

	/**
	 * Yellow appears only when the button is both enabled and its mode is active; every other case
	 * is grey.
	 */
	private void setTabletButtonStatus(boolean enable, boolean state) {
		mTabletModeButton.setEnabled(enable);
		if (enable) {
			mTabletModeButton.setImageResource(state ? R.drawable.list_menu_tablet_yerrow : R.drawable.list_menu_tablet_gray);
		} else {
			mTabletModeButton.setImageResource(R.drawable.list_menu_tablet_gray);
		}
	}

	private void setDirectButtonStatus(boolean enable, boolean state) {
		mDirectModeButton.setEnabled(enable);
		if (enable) {
			mDirectModeButton.setImageResource(state ? R.drawable.list_menu_direct_yerrow : R.drawable.list_menu_direct_gray);
		} else {
			mDirectModeButton.setImageResource(R.drawable.list_menu_direct_gray);
		}
	}

	/**
	 * Releases any old player, creates a looping one and sets mSoundVolume to 0 as the active
	 * marker. Playback starts 300 ms later through a Handler on the calling thread.
	 */
	private void playDisconnectSound() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		mMediaPlayer = MediaPlayer.create(this, R.raw.beep_disconnect);
		mMediaPlayer.setLooping(true);
		mSoundVolume = 0;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playBeep();
			}
		}, 300);
	}

	/**
	 * Stopping resets mSoundVolume to -1, so onResume no longer rebuilds the player.
	 */
	private void stopDisconnectSound() {
		stopBeep();
		mSoundVolume = -1;
	}

	/**
	 * Pausing releases the player but keeps mSoundVolume, so onResume rebuilds it.
	 */
	private void pauseDisconnectSound() {
		stopBeep();
	}

	/**
	 * Same as playDisconnectSound except mSoundVolume is left as it is.
	 */
	private void resumeDisconnectSound() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = MediaPlayer.create(this, R.raw.beep_disconnect);
		mMediaPlayer.setLooping(true);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playBeep();
			}
		}, 300);
	}

	/**
	 * The null check covers the delayed start running after stopBeep has already released the
	 * player.
	 */
	private void playBeep() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	/**
	 * Stops playback if running, then releases the player and drops the reference so a new one
	 * must be created.
	 */
	private void stopBeep() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
