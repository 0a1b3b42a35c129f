/*
 * Holds the application-wide state of a robot teaching app as static members: the setting, robot
 * and batch managers, the two communication managers, the nested fragment stack and the copy and
 * paste buffers, all created while the class initializes. Project load, import, export, commit and
 * save go through the three managers in the fixed order settings, robots, batches, and a
 * successful save also copies the result into a timestamped history folder and prunes older ones.
 * Values downloaded from the controller (panel, mode and conveyor state) are stored through
 * setters and read back by the query helpers. Nested classes supply integer code tables with
 * spinner adapters and label lookups, external-storage directory getters, a diagnostics log
 * written to daily files, and range and unit lookups. Several helpers such as getString,
 * getVersionName and FrameCoordinateDirectionType.caption go through getMainActivity, so
 * setMainActivity must have been called before they are used.
 */
package jp.dravador.robotteacher2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AutoUnLocker;
import jp.dravador.common.FileHelper;
import jp.dravador.common.FileOpenDialog;
import jp.dravador.common.IntStringPair;
import jp.dravador.common.IntStringPairArrayAdapter;
import jp.dravador.common.MultiStackItem;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.TextResourceHelper;
import jp.dravador.common.TimeHelper;
import jp.dravador.robotteacher2.communication.CommConstants;
import jp.dravador.robotteacher2.communication.ConvGetMonitorParameterCmd;
import jp.dravador.robotteacher2.communication.GetCollisionSenseStateCmd;
import jp.dravador.robotteacher2.communication.GetCounterGroupStateCmd;
import jp.dravador.robotteacher2.communication.GetCurrentPointCmd;
import jp.dravador.robotteacher2.communication.GetDirectTeachGainCmd;
import jp.dravador.robotteacher2.communication.GetDirectTeachSettingCmd;
import jp.dravador.robotteacher2.communication.GetGravityCompensationStateCmd;
import jp.dravador.robotteacher2.communication.GetIoGroupStateCmd;
import jp.dravador.robotteacher2.communication.GetRobotStatusCmd;
import jp.dravador.robotteacher2.communication.GetTeachingcCompositeCmd;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.SetArmPitchCmd;
import jp.dravador.robotteacher2.communication.SetArmSpeedCmd;
import jp.dravador.robotteacher2.project.AppSettingManager;
import jp.dravador.robotteacher2.project.ArgumentData;
import jp.dravador.robotteacher2.project.AutoBackUp;
import jp.dravador.robotteacher2.project.BatchComponent;
import jp.dravador.robotteacher2.project.BatchFolderLevel1;
import jp.dravador.robotteacher2.project.BatchItemInfo_BasePosiShift;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCondition;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCounterCal;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCounterSet;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchLabel;
import jp.dravador.robotteacher2.project.BatchItemInfo_ChangeIO;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncStart;
import jp.dravador.robotteacher2.project.BatchItemInfo_CooperateBegin;
import jp.dravador.robotteacher2.project.BatchItemInfo_CooperateEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_HandOperation;
import jp.dravador.robotteacher2.project.BatchItemInfo_HandSetting;
import jp.dravador.robotteacher2.project.BatchItemInfo_InterfereCheck;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGArgument;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGArgumentSuggestedValue;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMacroPGName;
import jp.dravador.robotteacher2.project.BatchItemInfo_Measure;
import jp.dravador.robotteacher2.project.BatchItemInfo_Move;
import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelBegin;
import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pedestal;
import jp.dravador.robotteacher2.project.BatchItemInfo_ProgramCall;
import jp.dravador.robotteacher2.project.BatchItemInfo_Return;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingCounterName;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingHandCollect;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingIoName;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingRegisteredTeaching;
import jp.dravador.robotteacher2.project.BatchItemInfo_Stop;
import jp.dravador.robotteacher2.project.BatchItemInfo_SubProgramCall;
import jp.dravador.robotteacher2.project.BatchItemInfo_VisionExe;
import jp.dravador.robotteacher2.project.BatchItemInfo_WaitConveyor;
import jp.dravador.robotteacher2.project.BatchItemInfo_WaitIO;
import jp.dravador.robotteacher2.project.BatchManager;
import jp.dravador.robotteacher2.project.ErrorMessage;
import jp.dravador.robotteacher2.project.FiledDataManagerBase;
import jp.dravador.robotteacher2.project.LoadResult;
import jp.dravador.robotteacher2.project.PositionVariable;
import jp.dravador.robotteacher2.project.RccComManager;
import jp.dravador.robotteacher2.project.RobotInfo;
import jp.dravador.robotteacher2.project.RobotManager;
import jp.dravador.robotteacher2.project.SaveResult;
import jp.dravador.robotteacher2.project.TroubleshootPdfPageTable;

/**
 * All members are static, so one copy of each manager, buffer and flag exists per process for as
 * long as the class stays loaded.
 */
final public class App
{
	/**
	 * Static initializers run in textual order, so this block runs before every field initializer
	 * below and hands the OK and Cancel string ids to AlertHelper and FileOpenDialog as soon as
	 * App is first touched.
	 */
	static
	{
		AlertHelper.initialize(R.string.action_name_ok,
				R.string.action_name_cancel);
		FileOpenDialog.initialize(R.string.action_name_ok,
				R.string.action_name_cancel);
	}

	// アプリをスプラッシュから起動したかの判定
	static public boolean wasLaunchedBySplashActivity = false;

	// 保存データのファイル名
	public static final String APP_FILE_NAME_BATCHES = "Batches.xml";
	/**
	 * These file names are passed to the RobotManager and AppSettingManager constructors below, so
	 * changing one changes which file those managers work with.
	 */
	public static final String APP_FILE_NAME_ROBOTS = "Robots.xml";
	public static final String APP_FILE_NAME_SETTING = "Setting.xml";

	// トラブルシューティングエラー対応表
	public static final String TROUBLE_SHOOT_ERROR_CONVERT_D = "trouble_shoot_d.csv";
	/**
	 * getTroubleShootErrorConvetFileName picks the D table for controller type 1 and the F table
	 * for every other type.
	 */
	public static final String TROUBLE_SHOOT_ERROR_CONVERT_F = "trouble_shoot_f.csv";

	// ユーザエラーファイル
	public static final String USER_ERROR_FILE_NAME = "u_error.csv";
	public static final String USER_ERROR_TEMPLATE_FILE_NAME = "u_error.csv.template";
	public static final String USER_ERROR_FORMATERR_LOG_FILE_NAME = "ue_format_error.log";

	/**
	 * outputPlainLog picks HEADER0 for log type 0 and HEADER1 for type 1, and deleteLogFile prunes
	 * by the same prefix, so the two kinds of log file are aged separately.
	 */
	public static final String LOG_FILE_NAME_HEADER0 = "Operation_";
	public static final String LOG_FILE_NAME_HEADER1 = "DataTransfer_";

	/**
	 * Each name identifies one stack created in the static block below; isInRobotFragment compares
	 * the current stack name against these same constants.
	 */
	public static final String STACKNAME_BATCH = "robot_batch";
	public static final String STACKNAME_ROBOT_LIST = "robot_list";
	public static final String STACKNAME_ROBOT_MONITOR = "robot_monitor";
	public static final String STACKNAME_ROBOT_TRANSFER = "robot_transfer";
	public static final String STACKNAME_ROBOT_TEACH_DIRECT = "robot_teach_direct";
	public static final String STACKNAME_ROBOT_TEACH_JOINT = "robot_teach_joint";
	public static final String STACKNAME_ROBOT_TEACH_BASE = "robot_teach_base";
	public static final String STACKNAME_ROBOT_TEACH_TOOL = "robot_teach_tool";
	public static final String STACKNAME_ROBOT_TEACH_SETTING = "robot_teach_setting";
	public static final String STACKNAME_SETTING = "app_setting";

	/**
	 * Package-private values that FrameCoordinateDirectionType uses both as its intValue and as
	 * switch case labels, so they must stay compile-time constants.
	 */
	static final int TEACH_3_POINTS_value = 1;
	static final int USEVISION_2_POINTS_value = 2;
	/**
	 * Unlike the constants around them these counts are not final, so any code can reassign them
	 * at runtime.
	 */
	public static int FRAME_THREE_POINT_TEACH_NUMBER = 3;

	public static int LOW_SPEED_AREA_NUMBER = 4;
	public static int COLLISION_SENSITIVITY_NUMBER = 2;
	public static int HOME_POSITION_SETTING_NUMBER = 5;
	public static int SETTING_CONVEYOR_VISION_NUMBER = 2;

	/**
	 * Maps a fragment class name to the creator that builds it; registerMultiStackFragmentCreator
	 * fills it and refuses duplicates, and newPage reads it when the back stack rebuilds a page.
	 */
	private static final HashMap<String, MultiStackManager.MultiStackFragmentCreator> sMultiStackFragmentFactory = new HashMap<String, MultiStackManager.MultiStackFragmentCreator>();
	/**
	 * Declared final without a value and assigned in the static block below, where all ten stacks
	 * are created before any method can return it.
	 */
	private static final MultiStackManager mMultiStack;

	private static final RobotCommManager mCommManager = new RobotCommManager();					// ロボットとの通信クラス
	private static final RccComManager mRccManager = new RccComManager();							// RCCの通信クラス

	/**
	 * Filled with the robot and setting entries in the static block; getDrawerMenus returns this
	 * list itself, so a change by any caller is seen by all others.
	 */
	private static final ArrayList<NavigationMenuItem> mDrawerMenus = new ArrayList<NavigationMenuItem>();
	/**
	 * The three persistent managers, each bound to its file name; every load, export, commit and
	 * save path in this class touches them in the order settings, robots, batches.
	 */
	private static final AppSettingManager mSetting = new AppSettingManager(APP_FILE_NAME_SETTING);
	private static final RobotManager mRobots = new RobotManager(APP_FILE_NAME_ROBOTS);
	private static final BatchManager mBatches = new BatchManager(APP_FILE_NAME_BATCHES);

	// システムで用意しているエラーテーブル
	// 明示的にロードされるまでは何もセットされていないので使う前にCustomErrorsから明示的にロードすること
	private static final ErrorMessage mSystemErrorMessageTable = new ErrorMessage();
	/**
	 * Public and filled by loadPdfPageTable; getPdfPage reads from it with an error code and
	 * locale.
	 */
	public static final TroubleshootPdfPageTable mTroubleshootPdfPageTable = new TroubleshootPdfPageTable();

	private static final boolean VERIFICATION_ENABLE = false;
    /**
     * 検証版かのフラグ
     */
    public static final boolean DEBUG_CONFIG = false;

	/**
	 * Set by setMainActivity; getMainActivity only logs a warning and still returns null when it
	 * is unset, and outputPlainLog checks it before scheduling its publish task.
	 */
	private static MainActivity mMainActivity = null;
	/**
	 * The robot chosen through setActiveRobot; it stays null until that is called.
	 */
	private static RobotInfo mActiveRobot = null;
	/**
	 * One lock object shared by every caller of getTeachButtonLock.
	 */
	private static AutoUnLocker mTeachButtonLock = new AutoUnLocker();

	/**
	 * Root folder remembered for the robot tree view through setSameFolderLevel1 and
	 * getSameFolderLevel1; null until set.
	 */
	private static BatchFolderLevel1 robotFolderLevel1 = null;

	// ダウンロードした値を持つ変数
	private static int mRobotPanelStatus = ControlPanelState.SWITCH_MANUAL;
	/**
	 * The mode starts at STOP_READY, which canRobotModeOnlineEdit counts as editable, so before
	 * the first status download online editing is reported as possible; the panel status starts at
	 * SWITCH_MANUAL.
	 */
	private static int mRobotModeStatus = RobotModeState.STOP_READY;
	/**
	 * OTHER (9999) is neither 0 nor -1. Until setConveyorState is first called, isConveyor1Assin and
	 * isConveyorRunning(1) therefore report false.
	 */
	private static int mConveyor1Status = CommConstants.ConveyorState.OTHER;
	/**
	 * Conveyor 2 also starts at OTHER, so isConveyor2Assin and isConveyorAssin report false until
	 * setConveyorState runs.
	 */
	private static int mConveyor2Status = CommConstants.ConveyorState.OTHER;

	// ダウンロードした値を持つ変数
	private static int mConveyor1SyncSplitArm = RobotArmType.SplitType;	// コンベアがSplit指定かCommon指定かと共通時どっち側なのか
	/**
	 * Both start as RobotArmType.SplitType (0); getConveyorSyncSplitArm hands out these stored
	 * values only while communication is good.
	 */
	private static int mConveyor2SyncSplitArm = RobotArmType.SplitType;

	public static final int LABEL_LIG_NUM = 100;
	public static final int LABEL_MAX_NUM = 1000;
    /**
     * The float division keeps the remainder so ceil can round up: 1000 / 100f is 10.0 and gives
     * 10, while a maximum of 1050 would give 10.5 and so 11.
     */
    public static final int LABEL_GROUP_NUM = (int)Math.ceil(LABEL_MAX_NUM / 100f);


	// 整形データをコピペ用に一時保存しておくリスト
	private static final ArrayList<BatchComponent> mCopiedCloneBatches = new ArrayList<BatchComponent>();
	/**
	 * Each buffer holds clones taken at copy time, so later edits to the original items do not
	 * change what gets pasted.
	 */
	private static final ArrayList<PositionVariable> mCopiedClonePositions = new ArrayList<PositionVariable>();
	private static final ArrayList<ArgumentData> mCopiedCloneArguments = new ArrayList<ArgumentData>();
	private static final ArrayList<BatchItemInfo_SettingHandCollect> mCopiedCloneSettingHands = new ArrayList<BatchItemInfo_SettingHandCollect>();

	// 整形データをコピペ用に一時保存しておくリスト
	public static final BatchItemInfoWorkList<BatchItemInfo_SettingFrameCoordinate> copiedCloneSettingFrameCoordinate = new BatchItemInfoWorkList<BatchItemInfo_SettingFrameCoordinate>();

	/**
	 * These work lists clear themselves on every copy and clone on every paste; see
	 * BatchItemInfoWorkList near the end of the class.
	 */
	public static final BatchItemInfoWorkList<BatchItemInfo_SettingRegisteredTeaching> copiedCloneSettingRegisteredTeaching = new BatchItemInfoWorkList<BatchItemInfo_SettingRegisteredTeaching>();

	public static final BatchItemInfoWorkList<BatchItemInfo_SettingIoName> copiedCloneSettingIoName = new BatchItemInfoWorkList<BatchItemInfo_SettingIoName>();

	public static final BatchItemInfoWorkList<BatchItemInfo_SettingCounterName> copiedCloneSettingCounterName = new BatchItemInfoWorkList<BatchItemInfo_SettingCounterName>();

	// ユーザマクロPG名をコピペ用に一時保存しておくリスト
	public static final BatchItemInfoWorkList<BatchItemInfo_MasterMacroPGName> copiedCloneMasterMacroPGName = new BatchItemInfoWorkList<BatchItemInfo_MasterMacroPGName>();

	// ユーザマクロPG引数をコピペ用に一時保存しておくリスト
	public static final BatchItemInfoWorkList<BatchItemInfo_MasterMacroPGArgument> copiedCloneMasterMacroPGArgument = new BatchItemInfoWorkList<BatchItemInfo_MasterMacroPGArgument>();

	// ユーザマクロPG引数推奨値をコピペ用に一時保存しておくリスト
	public static final BatchItemInfoWorkList<BatchItemInfo_MasterMacroPGArgumentSuggestedValue> copiedCloneMasterMacroPGArgumentSuggestedValue = new BatchItemInfoWorkList<BatchItemInfo_MasterMacroPGArgumentSuggestedValue>();

	// デバッグモード
	public static boolean mDebugMode = false;
	public static boolean mDebugStopCycleCommunication = false;
	public static boolean mDebugSimulationMode = false;
	public static long mRobotWriteSendingCmdCount = 0;
	public static String mLicenseText = ""; // ライセンス表記

	public static BatchFolderLevel1 mUploadingFolder = null;

	public static boolean mButtonEnableFlag = true; //画面内にあるボタンの押下可能調整フラグ
	public static int mSimulateIncCount = 0; // シミュレータ用ダミーカウンタ

	public static String mCurrentPath = "";
	public static boolean mIsReloadMovePos = false;

	public static String mReleaseDate;

	/**
	 * Created with the class, one instance for the whole process.
	 */
	public static AutoBackUp autoBackUp = new AutoBackUp();

	public static boolean processKill = false;
	public static boolean stepNoDispSwitch = false;
	public static int ioMonitorSelectSignalNo = 0;		// IO信号監視より遷移時に選択されていた信号番号

	// version Data
	public static String mVersionData;

	/**
	 * Defaults to AUTO_GAP_CORRECTION; the enum supplies caption and message resource ids for the
	 * completed, error and suspended outcomes.
	 */
	public static CameraCalibrationExecType cameraCalibrationType = CameraCalibrationExecType.AUTO_GAP_CORRECTION;

	//ref.vel用テンポラリ
	public static final toolPointValue mTempMaster = new toolPointValue();
	/**
	 * Scratch holders of three floats each; the references are final, but their fields can be
	 * overwritten at any time through setValue.
	 */
	public static final toolPointValue mTempSlave = new toolPointValue();

	// ティーチング画面のビュー表示状態
	public static teachViewState mViewState;

	/**
	 * Runs after every field initializer above it, so mDrawerMenus and the managers already exist;
	 * it creates the ten named stacks, the two drawer entries and forces the listed batch item
	 * classes to initialize.
	 */
	static
	{
		// ネストしたフラグメントスタックの初期化
		mMultiStack = new MultiStackManager();
		// Each stack is paired with a title string id; the five teaching stacks all share the same
		// title.
		mMultiStack.CreateStack(STACKNAME_ROBOT_LIST, R.string.title_robot_list);
		mMultiStack.CreateStack(STACKNAME_ROBOT_MONITOR, R.string.title_robot_monitor);
		mMultiStack.CreateStack(STACKNAME_ROBOT_TEACH_DIRECT, R.string.title_robot_teach);
		mMultiStack.CreateStack(STACKNAME_ROBOT_TEACH_JOINT, R.string.title_robot_teach);
		mMultiStack.CreateStack(STACKNAME_ROBOT_TEACH_BASE, R.string.title_robot_teach);
		mMultiStack.CreateStack(STACKNAME_ROBOT_TEACH_TOOL, R.string.title_robot_teach);
		mMultiStack.CreateStack(STACKNAME_ROBOT_TEACH_SETTING, R.string.title_robot_teach);
		mMultiStack.CreateStack(STACKNAME_ROBOT_TRANSFER, R.string.title_robot_write);
		mMultiStack.CreateStack(STACKNAME_BATCH, R.string.title_batch);
		mMultiStack.CreateStack(STACKNAME_SETTING, R.string.title_setting);

		// ナビゲーションドロワーのメニュー項目の作成
		mDrawerMenus.add(new NavigationMenuItem(R.string.title_robot,			R.drawable.icon_robot_white));
		// Two entries only, the robot screen followed by the setting screen, in list order.
		mDrawerMenus.add(new NavigationMenuItem(R.string.title_setting,			R.drawable.appbar_settings_white));

		// 各バッチアイテムクラスを読み込ませる
		BatchItemInfo_Move.getBatchItemClassName();
		// Calling a static method forces each class to initialize, so its static initializer runs
		// here rather than on first use; the returned names are discarded.
		BatchItemInfo_BasePosiShift.getBatchItemClassName();
		BatchItemInfo_WaitIO.getBatchItemClassName();
		BatchItemInfo_ChangeIO.getBatchItemClassName();
		BatchItemInfo_CooperateBegin.getBatchItemClassName();
		BatchItemInfo_CooperateEnd.getBatchItemClassName();
		BatchItemInfo_ParallelBegin.getBatchItemClassName();
		BatchItemInfo_ParallelEnd.getBatchItemClassName();
		BatchItemInfo_HandOperation.getBatchItemClassName();
		BatchItemInfo_InterfereCheck.getBatchItemClassName();
		BatchItemInfo_Measure.getBatchItemClassName();
		BatchItemInfo_Pedestal.getBatchItemClassName();
		BatchItemInfo_VisionExe.getBatchItemClassName();
		BatchItemInfo_BranchCondition.getBatchItemClassName();
		BatchItemInfo_BranchLabel.getBatchItemClassName();
		BatchItemInfo_BranchCounterSet.getBatchItemClassName();
		BatchItemInfo_BranchCounterCal.getBatchItemClassName();
		BatchItemInfo_Return.getBatchItemClassName();
		BatchItemInfo_Stop.getBatchItemClassName();
		BatchItemInfo_ProgramCall.getBatchItemClassName();
		BatchItemInfo_ConvSyncStart.getBatchItemClassName();
		BatchItemInfo_ConvSyncEnd.getBatchItemClassName();
		BatchItemInfo_WaitConveyor.getBatchItemClassName();
		BatchItemInfo_HandSetting.getBatchItemClassName();
		// The list ends here; batch item types not called above, such as the setting and macro
		// item types imported by this class, initialize only when first used.
		BatchItemInfo_SubProgramCall.getBatchItemClassName();

		// The teaching screen starts on the work view.
		mViewState = teachViewState.WORK_VIEW;
		// onlineEditState is declared further down; this assignment runs first and that field's
		// own initializer then sets ONLINE_EDIT_OFF again, since static initializers run in
		// textual order.
		onlineEditState = OnlineEditMode.ONLINE_EDIT_OFF;
	}


	// 移動速度の最小値を取得します.
	// パーセント表示のときと実速度表示のときでは要求するロボットの種類が違います.
	// パーセント表示の場合にはロボットの種類はなんでもいいのに関わらずこの関数を使うとロボットの型によって範囲が変更されてしまいます.
	public static final int getMoveSpeedMin(boolean isPercent)
	{
		// Delegates with the connected controller type; for the minimum that choice does not
		// change the result, which is 1 either way.
		return getMoveSpeedMin(isPercent, isControllerTypeOfTypeD());
	}
	// 移動速度の最大値を取得します.
	// パーセント表示のときと実速度表示のときでは要求するロボットの種類が違います.
	// パーセント表示の場合にはロボットの種類はなんでもいいのに関わらずこの関数を使うとロボットの型によって範囲が変更されてしまいます.
	public static final int getMoveSpeedMax(boolean isPercent)
	{
		// Delegates with the connected controller type, so with isPercent false the result moves
		// between 1500 and 2000 as the connected controller changes.
		return getMoveSpeedMax(isPercent, isControllerTypeOfTypeD());
	}

	public static final int getMoveSpeedMaxLimitOver(boolean isPercent)
	{
		// Same delegation for the limit-over maximum; the two-argument version below holds the
		// values.
		return getMoveSpeedMaxLimitOver(isPercent, isControllerTypeOfTypeD());
	}
	// 移動速度の最小値を取得します.
	// パーセント表示のときのみ使用することができます.
	// 実速度表示のときには必ず isControllerTypeD を明示的に指定して関数を使用してください.
	public static final int getMoveSpeedMin(boolean isPercent, boolean isControllerTypeD)
	{
		// Both branches return 1, and isControllerTypeD is not consulted; the real-speed minimum
		// MOVE_D_SPEED_MPS_MIN_VALUE equals the F minimum.
		if(isPercent)
		{
			return MOVE_SPEED_PER_MIN_VALUE;
		}
		else
		{
			return MOVE_D_SPEED_MPS_MIN_VALUE;
		}
	}

	// 移動速度の最大値を取得します.
	// パーセント表示のときのみ使用することができます.
	// 実速度表示のときには必ず isControllerTypeD を明示的に指定して関数を使用してください.
	public static final int getMoveSpeedMax(boolean isPercent, boolean isControllerTypeD)
	{
		// Percent gives 100; real speed gives 1500 mm/s for a D controller and 2000 mm/s for any
		// other.
		if(isPercent)
		{
			return MOVE_SPEED_PER_MAX_VALUE;
		}
		else
		{
			if(isControllerTypeD)
			{
				return MOVE_D_SPEED_MPS_MAX_VALUE;
			}
			else
			{
				return MOVE_F_SPEED_MPS_MAX_VALUE;
			}
		}
	}

	// 移動速度の最大値を取得します.
	// パーセント表示のときのみ使用することができます.
	// 実速度表示のときには必ず isControllerTypeD を明示的に指定して関数を使用してください.
	public static final int getMoveSpeedMaxLimitOver(boolean isPercent, boolean isControllerTypeD)
	{
		// Each limit-over maximum is the normal maximum times 1.3, or times 9.99 when
		// switchFunctionOptions.g0003 is set: percent 130 or 999, D 1950 or 14985, F 2600 or
		// 19980.
		if(isPercent)
		{
			return App.getSetting().getSetting().switchFunctionOptions.g0003?
				   MOVE_SPEED_PER_MAX_VALUE_LIMITOVER999 : MOVE_SPEED_PER_MAX_VALUE_LIMITOVER;
		}
		else
		{
			if(isControllerTypeD)
			{
				return App.getSetting().getSetting().switchFunctionOptions.g0003?
					   MOVE_D_SPEED_MPS_MAX_VALUE_LIMITOVER999 : MOVE_D_SPEED_MPS_MAX_VALUE_LIMITOVER;
			}
			else
			{
				return App.getSetting().getSetting().switchFunctionOptions.g0003?
					   MOVE_F_SPEED_MPS_MAX_VALUE_LIMITOVER999 : MOVE_F_SPEED_MPS_MAX_VALUE_LIMITOVER;
			}
		}
	}

	public static final int getAccelSpeedMaxLimitOver()
	{
		// Acceleration cap in limit-over mode: 999 with g0003 set, otherwise 130;
		// getdecelSpeedMaxLimitOver below follows the same rule with the deceleration constants.
		return App.getSetting().getSetting().switchFunctionOptions.g0003? ACCEL_PER_MAX_VALUE_LIMITOVER999 : ACCEL_PER_MAX_VALUE_LIMITOVER;
	}

	public static final int getdecelSpeedMaxLimitOver()
	{
		return App.getSetting().getSetting().switchFunctionOptions.g0003? DECEL_PER_MAX_VALUE_LIMITOVER999 : DECEL_PER_MAX_VALUE_LIMITOVER;
	}


	/**
	 * duaroType 1 selects the DUARO1 strings and every other value the DUARO2 ones; any point type
	 * other than Joint swaps in the Z limit. Example: duaroType 2 with Joint gives "0.000", with
	 * XYZRxRyRz "-9999.999".
	 */
	public static String getJt3MinRange(int duaroType, int pointType){
		String minRate  = "";

		if(duaroType == 1)
		{
			minRate = DUARO1_JT3_MIN;
			if(pointType != PointType.Joint){
				minRate = DUARO1_Z_MIN;
			}
		}else{
			minRate = DUARO2_JT3_MIN;
			if(pointType != PointType.Joint){
				minRate = DUARO2_Z_MIN;
			}
		}

		return minRate;
	}

	/**
	 * Mirror of getJt3MinRange: duaroType 2 with Joint gives "173.100", while the DUARO1 limits
	 * and every Z limit give "9999.999".
	 */
	public static String getJt3MaxRange(int duaroType, int pointType){
		String maxRate  = "";

		if(duaroType == 1)
		{
			maxRate = DUARO1_JT3_MAX;
			if(pointType != PointType.Joint){
				maxRate = DUARO1_Z_MAX;
			}
		}else{
			maxRate = DUARO2_JT3_MAX;
			if(pointType != PointType.Joint){
				maxRate = DUARO2_Z_MAX;
			}
		}

		return maxRate;
	}


	// 回転ピッチを入力範囲内で丸める.
	public static final float roundingRotatePitchWithinRange(float pitch)
	{
		// Clamps to 0.0..999.999: 1200.5 becomes 999.999 and -3 becomes 0.0; NaN passes through
		// unchanged because both comparisons are false.
		if(pitch > ROTATE_PITCH_MAX)
		{
			pitch = ROTATE_PITCH_MAX;
		}
		else if(pitch < ROTATE_PITCH_MIN)
		{
			pitch = ROTATE_PITCH_MIN;
		}

		return pitch;
	}

	// 並進ピッチを入力範囲内で丸める.
	public static final float roundingLinerPitchWithinRange(float pitch)
	{
		// Same clamp for linear pitch using the LINER_PITCH limits, also 0.0..999.999.
		if(pitch > LINER_PITCH_MAX)
		{
			pitch = LINER_PITCH_MAX;
		}
		else if(pitch < LINER_PITCH_MIN)
		{
			pitch = LINER_PITCH_MIN;
		}

		return pitch;
	}

	// 信号ＮＯを入力範囲内で丸める.
	public static final int roundingSignalNoWithinRange(int signalNo)
	{
		// Clamps to IO_SIGNAL_MIN..IO_SIGNAL_MAX, that is 1..2999: 0 becomes 1 and 3500 becomes
		// 2999.
		if(signalNo > IO_SIGNAL_MAX)
		{
			signalNo = IO_SIGNAL_MAX;
		}
		else if(signalNo < IO_SIGNAL_MIN)
		{
			signalNo = IO_SIGNAL_MIN;
		}

		return signalNo;
	}

	/**
	 * Must be called once per class name before newPage can build that page; a second registration
	 * of the same name logs and throws AssertionError instead of replacing the creator.
	 */
	public static void registerMultiStackFragmentCreator(String className, MultiStackManager.MultiStackFragmentCreator creator)
	{
		if(sMultiStackFragmentFactory.containsKey(className))
		{
			// 同じクラス名が既に登録されている場合
			String msg = "registerMultiStackFragmentCreator failed. className " + className + " is already exist." ;

			//TODO loggerを使っていい方法がわからない
			Log.v("RobotTeacher2", msg);

			throw new AssertionError(msg);
		}

		sMultiStackFragmentFactory.put(className, creator);
	}

	// ネストしたフラグメントスタックの一番上がロボット関連かどうか
	public static boolean isInRobotFragment() {
		// Compares the current stack name with each of the ten names created in the static block
		// using ==, which tests String reference identity rather than equals.
		return (getMultiStack().getCurrentStackName() == App.STACKNAME_ROBOT_LIST
				|| getMultiStack().getCurrentStackName() == App.STACKNAME_ROBOT_MONITOR
				|| getMultiStack().getCurrentStackName() == App.STACKNAME_ROBOT_TEACH_DIRECT
				|| getMultiStack().getCurrentStackName() == App.STACKNAME_ROBOT_TEACH_JOINT
				|| getMultiStack().getCurrentStackName() == App.STACKNAME_ROBOT_TEACH_BASE
				|| getMultiStack().getCurrentStackName() == App.STACKNAME_ROBOT_TEACH_TOOL
				|| getMultiStack().getCurrentStackName() == App.STACKNAME_ROBOT_TEACH_SETTING
				|| getMultiStack().getCurrentStackName() == App.STACKNAME_ROBOT_TRANSFER
				|| getMultiStack().getCurrentStackName() == App.STACKNAME_BATCH
				|| getMultiStack().getCurrentStackName() == App.STACKNAME_SETTING);
	}

	/**
	 * アプリケーションにアセットとして組み込まれた静的なテキストリソースを文字列で取得する
	 * @param context
	 */
	static final public void loadApplicationStaticResource(Context context)
	{
		// Cleared first so repeated calls do not append the notices twice; the two raw resources
		// are joined in this order.
		mLicenseText = "";
		mLicenseText += TextResourceHelper.loadResource(context, R.raw.lisence_notice_for);
		mLicenseText += TextResourceHelper.loadResource(context, R.raw.lisence_apatch20);
	}

	/**
	 * プロジェクトのロード
	 * @param toaster LOADに失敗した場合にダイアログ表示を行うトースト表示オブジェクト
	 * @param context
	 */
	static final public LoadResult loadProject(Context context, Toaster toaster)
	{
		// Loads with a null path and all three parts enabled; the closing log line says
		// (streaming) when the LoadResult reports a retried load.
		Diagnostics.addLog(false, true, false, 0, "Load start.");

		LoadResult result = doLoadProject(context, null, true, true, true, toaster);

		if (result.retried()) {
			Diagnostics.addLog(false, true, false, 0, "Load completed.(streaming)");
		} else {
			Diagnostics.addLog(false, true, false, 0, "Load completed.");
		}

		return result;
	}

	/**
	 * 外部のプロジェクトからのインポート
	 * @param path 対象のロード対象のフォルダパス（通常直下にそれぞれの保存データが保存されている）
	 * @param importRobot ロボットデータを取り込むか
	 * @param importBatches 作業データを取り込むか
	 * @param importSetting 各種設定データを取り込むか(AppliSetting)
	 * @param toaser ダイアログ表示用のtoaserオブジェクト
	 * @param context Contextインスタンス
	 */
	static final public LoadResult importProject(Context context, File path,
			boolean importRobot, boolean importBatches, boolean importSetting,
			Toaster toaser)
	{
		// Same flow as loadProject but with a caller-given folder and part flags, so only the
		// selected managers are reloaded.
		Diagnostics.addLog(false, true, false, 0, "Import start.");

		LoadResult result = doLoadProject(context, path, importRobot, importBatches, importSetting, toaser);

		Diagnostics.addLog(false, true, false, 0, "Import completed." + (result.retried() ? "(streaming)" : ""));

		return result;
	}


	/**
	 * プロジェクトのロード（共通処理）
	 * @param context
	 * @param path 対象のロード対象のフォルダパス
	 * @param importRobot ロボットデータを取り込むか
	 * @param importBatches 作業データを取り込むか
	 * @param importSetting 各種設定データを取り込むか(AppliSetting)
	 * @param toaser ダイアログ表示用のtoaserオブジェクト
	 */
	static private LoadResult doLoadProject(Context context, File path, boolean importRobot, boolean importBatches, boolean importSetting, Toaster toaser)
	{
		// A part whose flag is false leaves its LoadResult field as LoadResult initializes it;
		// every loader gets the same path and toaster, and settings load before robots and
		// batches.
		LoadResult result = new LoadResult();

		// まず最初に設定を読み込み
		if (importSetting)
			result.setting = mSetting.loadFromFile(context, path, toaser);

		if (importRobot)
			result.robots = mRobots.loadFromFile(context, path, toaser);

		if (importBatches)
			result.batches = mBatches.loadFromFile(context, path, toaser);

		return result;
	}

	/**
	 * プロジェクトのエクスポート
	 * @param path 対象のロード対象のフォルダパス
	 * @param toaster ダイアログ表示用のtoaserオブジェクト
	 * @param context Contextインスタンス
	 */
	@NonNull
	static final public SaveResult exportProject(@NonNull Context context, @NonNull File path, @NonNull Toaster toaster)
	{
		// All three managers are exported in order to the same folder and each result is kept in
		// the SaveResult.
		SaveResult result = new SaveResult();
		result.setting = mSetting.exportTo(context, path, toaster);
		result.robots = mRobots.exportTo(context, path, toaster);
		result.batches = mBatches.exportTo(context, path, toaster);
		return result;
	}

	/**
	 * プロジェクト全体の初回セーブ<br>
	 * 過去のバックアップからのリストアを行うことがあるのでそのための履歴づくりに利用する
	 * @param context Contextインスタンス
	 * @param toaster ダイアログ表示用のtoaserオブジェクト
	 */
	static final public void initialSave(Context context, Toaster toaster)
	{
		// Commits all three managers before saving, as setProjectChanged does; INITIAL_SAVE is not
		// TIMER_BACKUP, so its history goes to the background backup folder.
		mSetting.commitChanges();
		mRobots.commitChanges();
		mBatches.commitChanges();

		saveProject(context, FiledDataManagerBase.SaveType.INITIAL_SAVE, toaster);
	}

	/**
	 * プロジェクト全体のセーブ・バックアップ
	 * @param context Contextインスタンス
	 * @param saveType セーブする種類 ※セーブするパスもここで決まる
	 * @param toaster ダイアログ表示用のtoaserオブジェクト
	 */
	static final public void saveProject(Context context, FiledDataManagerBase.SaveType saveType, Toaster toaster)
	{
		// セーブ先
		File dir;
		// TIMER_BACKUP goes to TimerBackups and every other save type, INITIAL_SAVE included, to
		// BackgroundBackups; both getters create the folder when it is missing.
		if (saveType == FiledDataManagerBase.SaveType.TIMER_BACKUP)
			dir = Directories.getTimerBackupDirectory();
		else
			dir = Directories.getBackgroundBackupDirectory();

		// 履歴を作りながらバックアップ
		Diagnostics.addLog(false, true, false, 0, "BackupWithHistory start. (" + saveType.name + ")  [" + getMemoryInfo(context) + "]");
		// Memory figures are logged before and after the save; the returned flag, true only when
		// the save succeeded after a retry, adds (streaming) to the closing line.
		boolean oomOccured = saveProjectWithHistory(context, toaster, dir, saveType);
		Diagnostics.addLog(false, true, false, 0, "BackupWithHistory completed. (" + saveType.name + ")  [" + getMemoryInfo(context) + "]" + (oomOccured ? " (streaming)" : ""));
	}

	/**
	 * メモリの使用状況取得
	 * @param context
	 * @return
	 */
	static final private String getMemoryInfo(Context context)
	{
		// Returned unchanged when anything in the try block throws, because every Throwable is
		// caught there.
		String s = "Faild to get memory info.";

		try
		{
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);

			Runtime runtime = Runtime.getRuntime();
			// Every size is bytes divided by 1024 and cast to int, so KiB; for example a heap
			// limit of 268435456 bytes prints as Max:262144.
			s = String.format("(App)Max:%d/Total:%d/Allocated:%d/Free:%d (System)Avail:%d/Threshold:%d/LowState:%s",

					// アプリに割り当てられるメモリの最大値
					(int)(runtime.maxMemory() / 1024),

					// 現在アプリが占有しているメモリ
					(int)(runtime.totalMemory() / 1024),

					// 現在アプリが占有していて使用しているメモリ
					(int)((runtime.totalMemory() - runtime.freeMemory()) / 1024),

					// 現在アプリが占有していて空いているメモリ
					(int)(runtime.freeMemory() / 1024),

					// 現在システムで利用可能な空き物理メモリ
					(int)(mi.availMem / 1024),

					// メモリがこの量を切るとlowStateがtrueになる
					(int)(mi.threshold / 1024),

					// システムの物理メモリがthresholdを切っているか
					mi.lowMemory
				);

		} catch (Throwable e)
		{

		}

		return s;
	}


	/**
	 * プロジェクト全体のセーブ・バックアップ
	 * @param context Contextインスタンス
	 * @param toaster ダイアログ表示用のtoaserオブジェクト
	 * @param historyBaseDir プロジェクトファイルの履歴を保存しておくパス
	 * @param saveType セーブする種類
	 * @return save処理でのファイルIOがリトライされて成功したか
	 */
	static final private boolean saveProjectWithHistory(Context context, Toaster toaster, File historyBaseDir, FiledDataManagerBase.SaveType saveType)
	{
		// Binds the app's own three managers to the reusable implementation below.
		return _saveProjectWithHistory(mSetting, mRobots, mBatches, context, toaster, historyBaseDir, saveType);
	}

	/**
	 * プロジェクト全体のセーブ・バックアップ（実際の処理）
	 * 保存したファイルを履歴として残しておく
	 * @param context Contextインスタンス
	 * @param toaster ダイアログ表示用のtoaserオブジェクト
	 * @param historyBaseDir プロジェクトファイルの履歴を保存しておくパス
	 * @param saveType セーブする種類
	 * @return save処理でのファイルIOがリトライされて成功したか
	 */
	static final public boolean _saveProjectWithHistory(FiledDataManagerBase settings, FiledDataManagerBase robots, FiledDataManagerBase batches, Context context, Toaster toaster, File historyBaseDir, FiledDataManagerBase.SaveType saveType)
	{
		// 通常保存
		SaveResult saveResult = new SaveResult();
		// Each manager saves with the same type and toaster; all three run even when an earlier
		// one reports an error, because the results are only checked afterwards.
		saveResult.setting = settings.save(context, toaster, saveType);
		saveResult.robots = robots.save(context, toaster, saveType);
		saveResult.batches = batches.save(context, toaster, saveType);

		int successCount = saveResult.successCount();
		int errorCount = saveResult.errorCount();
		// History is written only when at least one part saved and none failed; with zero
		// successes or any error the method returns false and writes no history.
		if (successCount > 0 && errorCount == 0)
		{
			try
			{
				// 保存成功時のみ履歴用のフォルダを作ってコピー
				String timeString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				// The folder name is the save type's historyDirname followed by a 14-digit
				// yyyyMMddHHmmss stamp, which is exactly the shape the pruning pattern below
				// matches.
				String dirname = saveType.historyDirname + timeString;
				File dir = new File(historyBaseDir, dirname);
				// The result of mkdir is not checked; when reached through saveProject,
				// historyBaseDir already exists because the Directories getters create it.
				dir.mkdir();
				// Each manager is asked to copy into the new history folder; dirPublish then runs
				// on the base folder with the text/plain type.
				settings.copyToDirIgnoreNotFoundedFile(context, dir);
				robots.copyToDirIgnoreNotFoundedFile(context, dir);
				batches.copyToDirIgnoreNotFoundedFile(context, dir);
				FileHelper.dirPublish(context, historyBaseDir, "text/plain"); // ディレクトリ登録（要素追加）

				// 古いバックアップを削除
				Pattern pattern = Pattern.compile("^" + saveType.historyDirname + "[0-9]{14}$");
				// The regex limits pruning to names made of historyDirname plus exactly 14 digits,
				// and the new folder's name is passed separately; with AUTO_SAVE_MAX_COUNT at 30
				// the count handed over is 29.
				FileHelper.deleteExcess(historyBaseDir, pattern, dir.getName(), AUTO_SAVE_MAX_COUNT - 1);	// 上で１個追加しているので最大数に一致させるにはー１する必要あり

				// Reaching here means the history was written; the result tells the caller whether
				// any part needed a retry to succeed.
				return saveResult.hasRetriedSuccess();

			} catch (IOException e)
			{
				// ファイルIOエラー発生時は目立つようにログ
				if (saveResult.retried())
				{
					// The error log and toast appear only when a part was retried; in every case
					// the IOException is then rethrown wrapped in RuntimeException, so it reaches
					// saveProject's caller.
					Diagnostics.addLog(false, true, false, 0, "Streaming Error");
					new Toaster().showText(context.getString(R.string.msg_alert_backup_history_error), Toast.LENGTH_SHORT);
				}
				throw new RuntimeException(e);
			}
		}
		return false;
	}


	/**
	 * 保存日数を過ぎたログファイルを削除する
	 * @param headername
	 */
	static final public void deleteLogFile(String headername){
		// Scans the export folder; listFiles gives null when the path is missing or not a folder,
		// and then nothing is deleted.
		String csvpath = App.getSetting().getSetting().exportPath;
		File file = new File(csvpath);
		File[] logs = file.listFiles();
		long dateTimeTo = TimeHelper.getToday().getTime();

		if(logs != null){
			for(int i = 0; i < logs.length; i++){
				File lastFile = logs[i];
				if(lastFile.isFile()){
					// Only regular files whose names start with the given prefix are aged, so
					// operation and transfer logs are pruned independently.
					if(lastFile.getName().startsWith(headername)){
						long dateTimeFrom = lastFile.lastModified();
						// Whole days by integer division: a file 30.9 days older than the
						// reference time gives 30 and is kept, one 31.2 days older gives 31 and is
						// deleted, since only values above DEFAULT_LOG_DIFFERENCE_DAYS are
						// removed.
						long difference = (dateTimeTo - dateTimeFrom) / DEFAULT_MILLISECONDS_IN_A_DAY;
						if(difference > DEFAULT_LOG_DIFFERENCE_DAYS){
							lastFile.delete();
						}

					}
				}
			}
		}
	}

	/**
	 * 各データの変更を確定する
	 */
	static final public void setProjectChanged()
	{
		// Same commit order as initialSave, without saving afterwards.
		mSetting.commitChanges();
		mRobots.commitChanges();
		mBatches.commitChanges();
	}



	/**
	 * アプリケーションのメインアクティビティの取得
	 * @return アプリのメインアクティビティーインスタンス
	 */
	static final public MainActivity getMainActivity()
	{
		// Helpers such as getString and getVersionName use this result directly, so they throw
		// NullPointerException when no activity has been set.
		if(mMainActivity == null)
		{
			Log.w("App", "MainActivity is not set.");
		}
		return mMainActivity;
	}

	/**
	 * アプリケーションのメインアクティビティの設定
	 */
	static final public void setMainActivity(MainActivity activity)
	{
		mMainActivity = activity;
	}

	/**
	 * ネストしたフラグメントスタックの管理クラスを取得
	 * @return ネストしたフラグメント管理クラスインスタンス
	 */
	static final public MultiStackManager getMultiStack()
	{
		return mMultiStack;
	}

	/**
	 * フラグメントの再生成時のBundle取得
	 * @param savedInstance
	 * @return	Bundle値
	 */
	static final public android.os.Bundle chooseFragmentBundle(Fragment f, Bundle savedInstance)
	{
		// 保存状態がなければ引数を使う
		if(savedInstance == null)
		{
			// Without saved state the fragment's launch arguments are used; once state has been
			// saved it takes precedence over them.
			return f.getArguments();
		}

		return savedInstance;
	}




	static final public RobotCommManager getCommManager()
	{
		return mCommManager;
	}

	static final public RccComManager getRccManager()
	{
		return mRccManager;
	}

	static final public ArrayList<NavigationMenuItem> getDrawerMenus()
	{
		return mDrawerMenus;
	}

	/**
	 * 各種設定のインスタンスを取得
	 * @return 各種設定のインスタンス
	 */
	static final public AppSettingManager getSetting()
	{
		return mSetting;
	}

	/**
	 * ロボットタブの設定のインスタンスを取得
	 */
	static final public RobotManager getRobots()
	{
		return mRobots;
	}

	/**
	 * 作業タブの設定のインスタンスを取得
	 */
	static final public BatchManager getBatches()
	{
		return mBatches;
	}

	static final public void setActiveRobot(RobotInfo robot)
	{
		mActiveRobot = robot;
	}

	static final public RobotInfo getActiveRobot()
	{
		return mActiveRobot;
	}

	// ティーチング画面のボタン制御用変数へのアクセス
	static final public AutoUnLocker getTeachButtonLock()
	{
		return mTeachButtonLock;
	}


	/**
     * 	ロボットツリー表示状態のルートフォルダパスを保存
     * @param folderlv1
     */
    static final public void setSameFolderLevel1(BatchFolderLevel1 folderlv1)
    {
    	robotFolderLevel1 = folderlv1;
    }

    /**
     * ロボットツリー表示状態のルートフォルダパスを取得
     * @return ルートフォルダ1階層分
     */
    static final public BatchFolderLevel1 getSameFolderLevel1()
    {
    	return robotFolderLevel1;
    }

	// ロボットとの通信でダウンロードした値を持つ変数へのアクセス
    static final public void setRobotPanelStatus(int status)
    {
    	mRobotPanelStatus = status;
    }
    static final public int getRobotPanelStatus()
    {
    	return mRobotPanelStatus;
    }
    static final public void setRobotModeStatus(int status)
    {
    	mRobotModeStatus = status;
    }
    static final public int getRobotModeStatus()
    {
    	return mRobotModeStatus;
    }

    /**
     * Both values are stored as given; isConveyor1Assin and isConveyor2Assin treat 0 and -1 as
     * assigned, and isConveyorRunning compares with ConveyorState.START.
     */
    static final public void setConveyorState(int conv1, int conv2)
    {
    	mConveyor1Status = conv1;
    	mConveyor2Status = conv2;
    }

    static final public void setConveyorSyncSplitArm(int conv1, int conv2)
    {
    	mConveyor1SyncSplitArm = conv1;
    	mConveyor2SyncSplitArm = conv2;
    }

    static final public int getConveyorSyncSplitArm(int conveyorNum)
    {
    	// Falls back to SplitType when communication is not good or conveyorNum is neither
    	// ConveyorOne (1) nor ConveyorTwo (2), so Common (0) also yields SplitType.
    	int mode = RobotArmType.SplitType;

    	if (mCommManager.isCommunicationGood())
    	{
    		switch(conveyorNum){
    			case RobotConveyorType.ConveyorOne:
    				mode = mConveyor1SyncSplitArm;
    				break;

    			case RobotConveyorType.ConveyorTwo:
    				mode = mConveyor2SyncSplitArm;
    				break;
    		}
    	}

    	return mode;
    }


    static final public int getConveyorState(int cno)
    {
		// Conveyor numbers other than 1 and 2 yield -1.
		int status = -1;
		switch (cno){
			case 1:
				status = mConveyor1Status;
				break;
			case 2:
				status = mConveyor2Status;
				break;
    	}

    	return status;
    }

    // コンベア状態 -1: 稼働中, 0: 割り当て済み
    static final public boolean isConveyorRunning(int cno)
    {
    	// Goes through getConveyorState, so a conveyor number other than 1 or 2 is compared as -1.
    	return getConveyorState(cno) == CommConstants.ConveyorState.START;
    }

    static final public boolean isConveyorAssin(){
		// True when either conveyor is assigned; before setConveyorState both hold OTHER, so the
		// answer is false.
		return isConveyor1Assin() || isConveyor2Assin();
    }


    static final public boolean isConveyor1Assin(){
		// 0 and -1 both count as assigned; any other code, including OTHER, does not.
		return mConveyor1Status == 0 || mConveyor1Status == -1;
    }

    static final public boolean isConveyor2Assin(){
		return mConveyor2Status == 0 || mConveyor2Status == -1;
    }


	/******************************************************************************************
	* 現在のスタックに前の画面が積まれていたらそこに切り替える
	* 画面切り替え処理は基本的にmultistackに任せる
	* @param mainActvity
	******************************************************************************************/
	static final public boolean BackPageStack(Activity mainActvity)
	{
		// 前の画面があればそれを表示
		MultiStackItem item = getMultiStack().PopPageFromCurrentStack();
		// A null item means the current stack has no earlier page; the method then returns false
		// without touching any fragment.
		if (item != null)
		{
			// 戻る前に現在の画面の値を引数(Bundle)に詰める
			MultiStackManager.MultiStackFragment currentFragment = getMultiStack().mCurrentFragment;
			// The current fragment writes its values into the popped page's bundle before that
			// page is built from the same bundle, so a returnable child can hand results to its
			// parent; doing these steps the other way round would lose them.
			if (currentFragment != null)
			{
				if (currentFragment instanceof MultiStackManager.ReturnableMultiStackFragment)
					((MultiStackManager.ReturnableMultiStackFragment)currentFragment).writeValuesToBundleForParentFragment(item.mBundle);
			}


			// 新しい画面に切り替え
			Fragment next = (Fragment) newPage(item.mFragmentClassName, item.mBundle);
			// Replaces whatever is in R.id.container with the rebuilt page using the slide-in-left
			// and slide-out-right animators; commit schedules the transaction rather than running
			// it at once.
			FragmentTransaction ft = mainActvity.getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.slidenew_in_left, R.animator.slidenew_out_right);
			ft.replace(R.id.container, next);
			ft.commit();

			return true;
		}

		// 前の画面なし
		return false;
	}

	/******************************************************************************************
	* クラス名からフラグメントオブジェクトを作成
	******************************************************************************************/
	static public MultiStackManager.MultiStackFragment newPage(String className, Bundle initialValues)
	{
			// 登録済みのファクトリを取得
			MultiStackManager.MultiStackFragmentCreator creator = sMultiStackFragmentFactory.get(className);
			// A name that was never registered is logged and then throws AssertionError, so the
			// page cannot be rebuilt.
			if(creator == null)
			{
				// 画面に紐づくクラスの登録漏れの可能性あり
				String msg = "Failed to create MultiStackFragment.\nNot found className(" + className + ")" ;

				//TODO loggerを使っていい方法がわからない
				Log.v("RobotTeacher2", msg);

				throw new AssertionError(msg);
			}

			// A creator that returns null is handled the same way, with its own message.
			MultiStackManager.MultiStackFragment page = creator.createMultiStackFragment(initialValues);
			if(page == null)
			{
				// 画面定義の作成ミスの可能性あり
				String msg = "Failed to create MultiStackFragment.\nclassName(" + className + ")" ;

				//TODO loggerを使っていい方法がわからない
				Log.v("RobotTeacher2", msg);

				throw new AssertionError(msg);
			}

			return page;
	}


	// 整形データをコピペ用に一時保存しておくリストへのアクセス

	static final public void setCopiedBatchesByClone(BatchComponent comp)
	{

		// Cleared first, so every copy replaces the previous buffer instead of adding to it.
		mCopiedCloneBatches.clear();
		// クローンを作って追加
		mCopiedCloneBatches.add(comp.cloneBatch());
	}

	/**
	 * Clones each element in order; an empty list leaves the buffer empty, and isExistCpiedBatches
	 * then reports false.
	 */
	static final public void setCopiedBatchesByClone(ArrayList<BatchComponent> batches)
	{
		mCopiedCloneBatches.clear();
		for (BatchComponent comp : batches)
		{
			// クローンを作って追加
			BatchComponent clonedComp = comp.cloneBatch();
			mCopiedCloneBatches.add(clonedComp);
		}
	}

	static final public boolean isExistCpiedBatches()
	{
		return (0 < mCopiedCloneBatches.size());
	}

	static final public ArrayList<BatchComponent> getCopiedBatches()
	{
		// Returns the buffer itself rather than a copy, so a caller that changes it changes what
		// the next paste sees; createCopiedBatches is the cloning variant.
		return mCopiedCloneBatches;
	}

	// mCopiedCloneBatches の先頭アイテムだけ返す
	static final public BatchComponent getCopiedTopBatch()
	{
		// Null when nothing has been copied.
		return 0 < mCopiedCloneBatches.size() ? mCopiedCloneBatches.get(0) : null;
	}

	static final public ArrayList<BatchComponent> createCopiedBatches()
	{
		ArrayList<BatchComponent> newClones = new ArrayList<BatchComponent>();
		// Clones again on every call, so pasting twice yields two independent sets while the
		// buffer stays intact for later pastes.
		for (BatchComponent comp : mCopiedCloneBatches)
		{
			// 一時保存リストに出てくるものはクローンなのでさらにクローンを作って提供(コピペの回数分のクローンを作る)
			BatchComponent clonedComp = comp.cloneBatch();
			newClones.add(clonedComp);
		}
		return newClones;
	}

	static final public void setCopiedPositionsByClone(PositionVariable position)
	{
		// Same buffer pattern as the batch copy: clear, then store a clone.
		mCopiedClonePositions.clear();
		// クローンを作って追加
		mCopiedClonePositions.add(position.clone());
	}

	static final public void setCopiedPositionsByClone(ArrayList<PositionVariable> positions)
	{
		mCopiedClonePositions.clear();
		for (PositionVariable position : positions)
		{
			// クローンを作って追加
			PositionVariable clonedPosition = position.clone();
			mCopiedClonePositions.add(clonedPosition);
		}
	}

	static final public boolean isExistCpiedPositions()
	{
		return (0 < mCopiedClonePositions.size());
	}

	/**
	 * Hands out fresh clones on every call, like createCopiedBatches.
	 */
	static final public ArrayList<PositionVariable> createCopiedPositions()
	{
		ArrayList<PositionVariable> newClones = new ArrayList<PositionVariable>();
		for (PositionVariable position : mCopiedClonePositions)
		{
			// 一時保存リストに出てくるものはクローンなのでさらにクローンを作って提供(コピペの回数分のクローンを作る)
			PositionVariable clonedPosition = position.clone();
			newClones.add(clonedPosition);
		}
		return newClones;
	}

	static final public void setCopiedArgumentByClone(ArgumentData arg)
	{
		// Both the single-item and the list form clear the argument buffer before storing clones.
		mCopiedCloneArguments.clear();
		// クローンを作って追加
		mCopiedCloneArguments.add(arg.clone());
	}

	static final public void setCopiedArgumentsByClone(ArrayList<ArgumentData> arglist)
	{
		mCopiedCloneArguments.clear();
		for (ArgumentData argdata : arglist)
		{
			// クローンを作って追加
			ArgumentData clonedArg = argdata.clone();
			mCopiedCloneArguments.add(clonedArg);
		}
	}

	static final public boolean isExistCpiedArguments()
	{
		return (0 < mCopiedCloneArguments.size());
	}

	static final public ArrayList<ArgumentData> createCopiedArguments()
	{
		ArrayList<ArgumentData> newClones = new ArrayList<ArgumentData>();
		for (ArgumentData arg : mCopiedCloneArguments)
		{
			// 一時保存リストに出てくるものはクローンなのでさらにクローンを作って提供(コピペの回数分のクローンを作る)
			ArgumentData clonedArgs = arg.clone();
			newClones.add(clonedArgs);
		}
		return newClones;
	}

	/**
	 * The clone is cast back to BatchItemInfo_SettingHandCollect, so cloneBatch must return that
	 * type or this line throws ClassCastException.
	 */
	static final public void setSettingHandClone(BatchItemInfo_SettingHandCollect settingHand)
	{
		mCopiedCloneSettingHands.clear();
		// クローンを作って追加
		mCopiedCloneSettingHands.add((BatchItemInfo_SettingHandCollect)settingHand.cloneBatch());
	}

	static final public void setSettingHandClone(List<BatchItemInfo_SettingHandCollect> settingHands){
		mCopiedCloneSettingHands.clear();
		for (BatchItemInfo_SettingHandCollect settingHand : settingHands)
		{
			// クローンを作って追加
			BatchItemInfo_SettingHandCollect cloneSettingHand = (BatchItemInfo_SettingHandCollect)settingHand.cloneBatch();
			mCopiedCloneSettingHands.add(cloneSettingHand);
		}
	}

	static final public boolean isExistCpiedSettigHand()
	{
		return (0 < mCopiedCloneSettingHands.size());
	}

	/**
	 * Clones each buffered hand setting again for every paste.
	 */
	static final public ArrayList<BatchItemInfo_SettingHandCollect> createCopiedSettingHand()
	{
		ArrayList<BatchItemInfo_SettingHandCollect> newClones = new ArrayList<BatchItemInfo_SettingHandCollect>();
		for (BatchItemInfo_SettingHandCollect settingHand : mCopiedCloneSettingHands)
		{
			// 一時保存リストに出てくるものはクローンなのでさらにクローンを作って提供(コピペの回数分のクローンを作る)
			BatchItemInfo_SettingHandCollect clonedSettingHand = (BatchItemInfo_SettingHandCollect)settingHand.cloneBatch();
			newClones.add(clonedSettingHand);
		}
		return newClones;
	}

	static final public int GetIONumber(BatchComponent comp)
	{
		int ioNumber;
		// Only WaitIO and ChangeIO items carry an IO number; every other component, null included
		// since instanceof is then false, gives -1.
		if(comp instanceof BatchItemInfo_WaitIO)
		{
			BatchItemInfo_WaitIO compIO  = (BatchItemInfo_WaitIO)comp;
			ioNumber = compIO.ioNumber;
		}
		else if(comp instanceof BatchItemInfo_ChangeIO)
		{
			BatchItemInfo_ChangeIO compIO  = (BatchItemInfo_ChangeIO)comp;
			ioNumber = compIO.ioNumber;
		}
		else
		{
			// IO番号を持たないコンポーネント
			ioNumber = -1;
		}
		return ioNumber;
	}

	/**
	 * エラーコードに対応するエラーメッセージの文字列を取得する
	 * @param    context
	 * @param	nErrorCode	エラーコード
	 * @return	エラーメッセージ文字列
	 */
	public static String getErrorString(
			Context	context,		// [in] Context
	        int 	nErrorCode )	// [in] エラーコード
	{
		// A null lookup becomes the fixed text "Unknown error ID", so the method never returns
		// null.
		String systemErrorMsg = mSystemErrorMessageTable.getErrorString(nErrorCode, context);

		if ( systemErrorMsg == null ) {
			systemErrorMsg = "Unknown error ID" ;
		}

		return systemErrorMsg;
	}

	/**
	 * ユーザエラーファイルをロードする.
	 * @param context
	 */
	public static void loadCustomErrorMessages(Context context)
		throws ErrorMessage.CustomErrorLoadingFailure
	{
		// A failure reaches the caller as ErrorMessage.CustomErrorLoadingFailure.
		mSystemErrorMessageTable.loadCustomErrorDef(context);
	}

	/**
	 * トラブルシューティング対応表で指定されたエラーのページ番号を取得する.
	 */
	public static int getPdfPage(String errorCode,
						  Locale local)
	{
		return mTroubleshootPdfPageTable.getPdfPage(errorCode, local);
	}


	/**
	 * トラブルシューティング対応表をロードする.
	 */
	public static void loadPdfPageTable()
			throws TroubleshootPdfPageTable.PdfPageTableLoadingFailure
	{
		mTroubleshootPdfPageTable.loadPdfPageTable();
	}


	/**
	 * 	トラブルシューティングPDFの
     * 	ファイル名を返却する。
     * @return
     */
    public static String getPdfFileName()
    {
    	// Builds trouble_shoot_<country>_<con>.pdf from the default locale's country and the
    	// connected controller type. Example: country KR with controller type 1 gives
    	// trouble_shoot_en_d.pdf, KR with any other type trouble_shoot_ko_f.pdf, and an unlisted
    	// country such as FR falls back to en.
    	Locale locale = Locale.getDefault();
    	String lang = locale.getLanguage();
    	String country = locale.getCountry().toLowerCase();
    	int controllerType = App.getCommManager().getControllerType();

    	if(country.equals("jp")) {
    		country = "ja";
    	} else if(country.equals("us")) {
    		country = "en";
    	} else if(country.equals("kr")) {
    		if(controllerType == 1) {	// TypeD
        		country = "en";
    		} else {
    			country = "ko";
    		}
    	} else if(country.equals("cn")) {
    		country = "cn";
    	} else if(country.equals("tw")) {
    		country = "cn";
    	} else {
    		country = "en";
    	}

    	// Controller type 1 selects the d variant; every other value selects f.
    	String con = "f";
    	if(controllerType == 1) {	// TypeD
    		con = "d";
    	}

    	String pdfFileName = "trouble_shoot_" + country + "_" + con + ".pdf";

    	return pdfFileName;
    }

	static public void hideSoftKeyboard(
	        android.app.Application app,     // [in]
	        View                    v )       // [in]
	{
	    // Takes the service from the application and the window token from the view;
	    // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
	    InputMethodManager inputMethodMgr = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE) ;
	    inputMethodMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) ;
	}
	static public void hideSoftKeyboard(
	        View                    v )       // [in]
	{
	    // Same as the overload above but takes the service from the view's own context.
	    InputMethodManager inputMethodMgr = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) ;
	    inputMethodMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) ;
	}

	//バージョン取得
	static public String getVersionName() {
		// Needs the main activity; a NameNotFoundException is printed and leaves the empty string
		// as the result.
		PackageManager pm = getMainActivity().getPackageManager();
		String versionName = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getMainActivity().getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
			return versionName;
	}


	/* 文字列取得に関するラッパー */
	public static String getString(int resourceId) {
		// Both wrappers resolve through the main activity, so setMainActivity must have run; the
		// varargs form fills the resource's format placeholders from args.
		return getMainActivity().getString(resourceId);
	}

	public static String getString(int resourceId, Object... args) {
		return getMainActivity().getString(resourceId, args);
	}

	/**
	 * トラブルシューティングエラー対応表のファイル名を取得
	 * @param type コントローラ種別 (1: TypeD)
	 * @return
	 */
	public static String getTroubleShootErrorConvetFileName(int type) {
		// Type 1 selects the D table; any other type, unknown values included, selects F.
		return type == 1 ? TROUBLE_SHOOT_ERROR_CONVERT_D : TROUBLE_SHOOT_ERROR_CONVERT_F ;
	}

	/**
	 * DUARO1系のロボットであるかの判定
	 * @return
	 */
	public static boolean isRobotModelTypeOfDuaro1() {
		// Reads the model type from the communication manager on every call, so the answer follows
		// whichever robot is connected.
		int robotModelType = App.getCommManager().getRobotModelType();
		return CommConstants.RobotModelType.isDuaro1(robotModelType);
	}

	/**
	 * TypeD系コントローラであるかの判定
	 * @return
	 */
	public static boolean isControllerTypeOfTypeD() {
		int controllerType = App.getCommManager().getControllerType();
		return CommConstants.ControllerType.isTypeD(controllerType) ;
	}

	/**
     * ロボットのモードがオンライン編集が可能なモードであるか判定する
     * @return true：オンライン編集可能ロボットモード / false : ロボットはオフライン編集のみ可能
     */
    public static boolean canRobotModeOnlineEdit() {

    	boolean enable;
    	// The three stopped states (ready, restart, error) and the two teaching modes allow online
    	// editing; the running, home return, camera and gravity modes, and any unknown code, do
    	// not.
    	switch(App.getRobotModeStatus()) {
        case RobotModeState.STOP_READY:
        case RobotModeState.STOP_RESTART:
        case RobotModeState.STOP_ERR:
        case RobotModeState.TEACH_DIRECT:
        case RobotModeState.TEACH_TABLET:
        	enable = true;
        	break;
        default:
        	enable = false;
        	break;
    	}

    	return enable ;
    }

	public static boolean getVerificationMode() {
		// Always false, regardless of any setting.
		return false;
	}

	public static VerificationValue getVerificationValue() {
		// Always returns null.
		return null;
	}

	/**
	 * The LoganSquare annotations let this class be read from and written to JSON; both fields
	 * start at 1.
	 */
	@JsonObject
	public static class VerificationValue {
		@JsonField
		public int rm = 1;
		@JsonField
		public int rc = 1;
	}

	/**
	 * Each mode carries the string id of the confirmation message shown when settings are applied;
	 * onlineEditState below holds the current mode.
	 */
	public enum OnlineEditMode {
		ONLINE_EDIT_ON(R.string.msg_alert_confirm_online_edit_apply_setting),
		ONLINE_EDIT_OFF(R.string.msg_alert_confirm_apply_setting);

		private int mApplySettingMessageId;
		OnlineEditMode(int applySettingMsgId) {
			mApplySettingMessageId = applySettingMsgId;
		}
		public int getmApplySettingMessageId() {
			return mApplySettingMessageId;
		}

		/**
		 * True only for ONLINE_EDIT_ON.
		 */
		public boolean isStateOn() {
			return this.equals(OnlineEditMode.ONLINE_EDIT_ON);
		}
	}
	// 初期値
	public static OnlineEditMode onlineEditState = OnlineEditMode.ONLINE_EDIT_OFF;

	/**
	 * ロボット・コントローラ毎の接続可否
	 */
	public enum RobotAndControllerType {
		/**
		 * Columns are robot detail type, controller type and whether the pair may connect; every
		 * row with controller type 3 may connect, while with controller type 1 only robot type 1
		 * may.
		 */
		DUARO1_D_CON	(1, 	1, 	true),
		DUARO1_F_CON	(1, 	3, 	true),
		DUARO2_D_CON	(2, 	1, 	false),
		DUARO2_F_CON	(2, 	3, 	true),
		DUARO2_EX_D_CON	(3,		1, 	false),
		DUARO2_EX_F_CON	(3,		3, 	true),
		DUARO1_3KG_D_CON(4,		1, 	false),
		DUARO1_3KG_F_CON(4,		3, 	true),
		;

		private int robotType = 1;
		private int controllerType = 1;
		private boolean enable = true;

		private RobotAndControllerType(int robotType, int controllerType, boolean enable) {
			this.robotType = robotType;
			this.controllerType = controllerType;
			this.enable = enable;
		}

		/*
		 * 接続中のロボット＆コントローラのEnumをリスト内から返す
		 * @return 該当がない場合は DUARO1_D_CON
		 */
		public static RobotAndControllerType getRobotControllerType(){
			// Uses the detail model type, not getRobotModelType, for the robot column.
			return getRobotControllerType(App.getCommManager().getRobotModelDetailType(), App.getCommManager().getControllerType());
		}

		/*
		 * 指定ロボット＆コントローラのEnumをリスト内から返す
		 * @param robotType ロボット型番のプロトコル定義内の定数
		 * @param controllerType コントローラ型番のプロトコル定義内の定数
		 * @return 該当がない場合は DUARO1_D_CON
		 */
		public static RobotAndControllerType getRobotControllerType(int robotType, int controllerType){
			// Linear scan in declaration order; the first matching pair wins, and an unmatched
			// pair falls back to DUARO1_D_CON.
			for (RobotAndControllerType target : RobotAndControllerType.values() ){
				if( target.robotType == robotType && target.controllerType == controllerType ){
					return target;
				}
			}
			return DUARO1_D_CON;
		}

		/**
		 * 両機種の接続可否解釈
		 * @param robotType ロボット型番のプロトコル定義内の定数
		 * @param controllerType コントローラ型番のプロトコル定義内の定数
		 * @return 対応可の時：true 対応不可の時：false
		 */
		public static boolean canConnect(int robotType, int controllerType) {
			// Because of that fallback a pair missing from the table reports DUARO1_D_CON's flag,
			// which is true. Example: (2, 1) gives false, (5, 3) gives true.
			return getRobotControllerType(robotType, controllerType).enable;
		}
	};

	/**
	 * ワークスイッチングのタイプ
	 */
	public static final class WorkpieceSwitching
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
			WorkpieceSwitching.SWITCHING_SIGNAL ;

		/**
		 * ワークスイッチング 信号式
		 */
		public static final int SWITCHING_SIGNAL = 0 ;

		/**
		 * ワークスイッチング Tablet式
		 */
		public static final int SWITCHING_TABLET = 1 ;

		/**
		 * スピナー用のアダプタを生成する
		 */
		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			// Rows are added in code order, so row 0 holds SWITCHING_SIGNAL (0) and row 1
			// SWITCHING_TABLET (1), and values equal rows.
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(SWITCHING_SIGNAL, context.getString(R.string.workpiece_switching_signal)));
			adapter.add(new IntStringPair(SWITCHING_TABLET, context.getString(R.string.workpiece_switching_tablet)));
			return adapter;
		}
	}


	/**
	 * オペレーションコンディションのタイプ
	 */
	public static final class OperaionConditionType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：１
		 */
		public static final int BASE_NUMBER = 1 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
			OperaionConditionType.OC_ADD ;

		/**
		 * +
		 */
		public static final int OC_ADD = 1 ;

		/**
		 * -
		 */
		public static final int OC_SUBTRACT = -1 ;


		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			// Row 0 holds OC_ADD (1) and row 1 OC_SUBTRACT (-1), so here the values do not equal
			// the rows.
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(OC_ADD, context.getString(R.string.operator_add)));
			adapter.add(new IntStringPair(OC_SUBTRACT, context.getString(R.string.operator_subtract)));
			return adapter;
		}
	}

	/**
	 * 低速エリア番号
	 */
	public static final class LowSpeedAreaNoType
	{
		public static final int AREA1 = 1 ;
		public static final int AREA2 = 2 ;
		public static final int AREA3 = 3 ;
		public static final int AREA4 = 4 ;

		/**
		 * 数値を読み替えるためのベースナンバー：１
		 */
		public static final int BASE_NUMBER = 1 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
			AREA1 ;

		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			// Rows 0 to 3 hold AREA1 to AREA4, matching getPosition's value minus one.
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(AREA1, context.getString(R.string.num_1)));
			adapter.add(new IntStringPair(AREA2, context.getString(R.string.num_2)));
			adapter.add(new IntStringPair(AREA3, context.getString(R.string.num_3)));
			adapter.add(new IntStringPair(AREA4, context.getString(R.string.num_4)));
			return adapter;
		}

		static public int getPosition(int type) {
			int position = 0;
			// Maps AREA n to row n-1, e.g. AREA3 to 2; unknown values fall to row 0, the AREA1
			// row.
			switch(type) {
			case AREA1:
				position = 0;
				break;
			case AREA2:
				position = 1;
				break;
			case AREA3:
				position = 2;
				break;
			case AREA4:
				position = 3;
				break;
			}
			return position;
		}
	}

	/**
	 * 軸のタイプ
	 */
	public static final class AxisType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
			AxisType.JT3 ;

		/**
		 * JT_ALL is 0, while EXT1 and EXT2 follow JT4 as 5 and 6.
		 */
		public static final int EXT1 = 5 ;
		public static final int EXT2 = 6 ;
		public static final int JT1 = 1 ;
		public static final int JT2 = 2 ;
		public static final int JT3 = 3 ;
		public static final int JT4 = 4 ;
		public static final int JT_ALL = 0 ;

		public static IntStringPairArrayAdapter createArrayAdapter(Context context, boolean ext1, boolean ext2)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Only JT3 and JT4 are always offered, so JT1, JT2 and JT_ALL never appear; EXT2 lands
			// on row 3 when ext1 is also true and on row 2 when it is not.
			adapter.add(new IntStringPair(JT3, context.getString(R.string.axis_jt3)));
			adapter.add(new IntStringPair(JT4, context.getString(R.string.axis_jt4)));
			if (ext1)
				adapter.add(new IntStringPair(EXT1, context.getString(R.string.axis_ext1)));
			if (ext2)
				adapter.add(new IntStringPair(EXT2, context.getString(R.string.axis_ext2)));
			return adapter;
		}
	}

	/**
	 * 操作モード
	 */
	public static final class OperatingMode
	{
		public static final int BASE_NUMBER = 0 ;
		public static final int DEFAULT_VALUE = 0 ;
		/**
		 * DIRECT_MODE shares value 1 with MODE_ON, and TABLET_MODE shares 0 with MODE_OFF and
		 * DEFAULT_VALUE, so these names cannot be told apart by value.
		 */
		public static final int DIRECT_MODE = 1 ;
		public static final int MODE_OFF = 0 ;
		public static final int MODE_ON = 1 ;
		public static final int TABLET_MODE = 0 ;
	}

	/**
	 * モニタースピードのタイプ
	 */
	public static enum MonitorSpeed
	{
		LEVEL1,
		LEVEL2,
		LEVEL3,
		LEVEL4,
		LEVEL5;

		/**
		 * EnumMap keyed by level, filled once in the static block that follows.
		 */
		private static final EnumMap<MonitorSpeed,Integer> monitorSpeedMap = new EnumMap<MonitorSpeed,Integer>(MonitorSpeed.class);
        static
        {
            monitorSpeedMap.put(LEVEL1,R.drawable.status_speed_1);
            monitorSpeedMap.put(LEVEL2,R.drawable.status_speed_2);
            monitorSpeedMap.put(LEVEL3,R.drawable.status_speed_3);
            monitorSpeedMap.put(LEVEL4,R.drawable.status_speed_4);
            monitorSpeedMap.put(LEVEL5,R.drawable.status_speed_5);
        }

		/**
		 * レベルに対応するアイコンのリソースIDを返す
		 * @param level
		 * @return
		 */
		public static int getIconId(MonitorSpeed level)
		{
			 // Auto-unboxes the stored Integer; a null level finds no entry and the unboxing
			 // throws NullPointerException.
			 return monitorSpeedMap.get(level);
		}


	};

	/**
	 * 外部軸のタイプ
	 */
	public static final class ExternalAxisType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
			ExternalAxisType.None ;

		/**
		 * なし
		 */
		public static final int None = 0 ;
		/**
		 * 回転
		 */
		public static final int Rot = 1 ;
		/**
		 * リニア
		 */
		public static final int Lin = 2 ;

		static public IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			// Rows follow the values None 0, Rot 1, Lin 2, so getPosition and getType below are
			// identity maps on those three values.
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(None, context.getString(R.string.axis_none)));
			adapter.add(new IntStringPair(Rot, context.getString(R.string.axis_rotation)));
			adapter.add(new IntStringPair(Lin, context.getString(R.string.axis_line)));
			return adapter;
		}
		/**
		 * タイプからスピナー位置への変換
		 * @param type
		 * @return
		 */
		static public int getPosition(int type) {
			// Unknown types map to row 0.
			int position = 0;
			switch(type) {
			case None:
				position = 0;
				break;
			case Rot:
				position = 1;
				break;
			case Lin:
				position = 2;
				break;
			}
			return position;
		}
		/**
		 * タイプ変換
		 * 　画面表示用に数値と画面用の整合性を取るための変換関数
		 * @param index
		 * @return
		 */
		static public int getType(int index) {
			// Unknown indexes map to None.
			int type = None;
			switch (index) {
			case 0:
				type = None;
				break;
			case 1:
				type = Rot;
				break;
			case 2:
				type = Lin;
				break;
			}

			return type;
		}

		/**
		 * タイプ文字列取得
		 * @param type
		 * @return
		 */
		static public String getTypeName(Context context, int type) {
			String value;
			// Any unlisted type is shown with the None label.
			switch (type) {
				case Rot:
    				value = context.getString(R.string.axis_rotation);
					break;

				case Lin:
    				value = context.getString(R.string.axis_line);
					break;

				case None:
				default :
					value = context.getString(R.string.axis_none);
					break;
			}

			return value;
		}

	}

	/**
	 * ビジョンのタイプ
	 */
	public static final class VisionType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				VisionType.Measure ;

		/**
		 * 計測
		 */
		public static final int Measure = 0 ;

		/**
		 * 台座
		 */
		public static final int Pedestal = 1 ;

		static public IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			// Labels are fixed English text rather than string resources, so they are not
			// localized.
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(Measure, "Measure"));
			adapter.add(new IntStringPair(Pedestal, "Pedestal"));
			return adapter;
		}

	}

	public enum FrameCoordinateDirectionType
	{
		/**
		 * intValue is 1 or 2, taken from the package constants; the spinner lists the two types in
		 * this order as rows 0 and 1.
		 */
		TEACH_3_POINTS(TEACH_3_POINTS_value, R.string.frame_coordinate_direction_type_teach_3points),
		USEVISION_2_POINTS(USEVISION_2_POINTS_value, R.string.frame_coordinate_direction_type_usevision_2points);

		public final int intValue;
		private final int resourceIdForSpinnerText;

		private FrameCoordinateDirectionType(int intValue, int resourceIdForSpinnerText)
		{
			this.intValue = intValue;
			this.resourceIdForSpinnerText = resourceIdForSpinnerText;
		}

		public String caption()
		{
			// Looked up through App.getString, so the main activity must already be set.
			return App.getString(resourceIdForSpinnerText);
		}

		public IntStringPair toIntStringPair()
		{
			return new IntStringPair(this.intValue, this.caption());
		}

		static public IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(TEACH_3_POINTS.toIntStringPair());
			adapter.add(USEVISION_2_POINTS.toIntStringPair());
			return adapter;
		}

		/**
		 * Value 1 maps to row 0 and 2 to row 1; anything else to 0.
		 */
		static public int getPosition(int val) {
			int position = 0;
			switch(val) {
			case TEACH_3_POINTS_value:
				position = 0;
				break;
			case USEVISION_2_POINTS_value:
				position = 1;
				break;
			}
			return position;
		}

		/**
		 * Overload taking an int, separate from the generated valueOf(String); it returns null for
		 * codes other than 1 and 2, so callers have to handle null.
		 */
		static public FrameCoordinateDirectionType valueOf(int directionSpec)
		{
			FrameCoordinateDirectionType type = null;

			switch(directionSpec)
			{
			case TEACH_3_POINTS_value:
				type = TEACH_3_POINTS;
				break;
			case USEVISION_2_POINTS_value:
				type = USEVISION_2_POINTS;
				break;
			}

			return type;
		}
	}

	/**
	 * 手開閉の状態
	 */
	public static final class HandState
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				HandState.OPEN;

		/**
		 * Close
		 */
		public static final int CLOSE = 0 ;

		/**
		 * Open
		 */
		public static final int OPEN = 1 ;

		/**
		 * Differ
		 */
		public static final int DIFFER = 2 ;

		/**
		 * 手開閉状態の文字列取得
		 * @param context
		 * @param type
		 * @return
		 */
		static public String getPathName(Context context, int type) {

			String pathName;

			// A null context selects fixed English labels so text is still available without one;
			// unknown states give an empty string in both branches.
			if (context != null)
			{
				switch (type)
				{
				case CLOSE:
					pathName = context.getString(R.string.teach_hand_close);
					break;

				case OPEN:
					pathName = context.getString(R.string.teach_hand_open);
					break;

				case DIFFER:
					pathName = context.getString(R.string.teach_hand_different);
					break;

				default:
					pathName = "";
					break;
				}
			}
			else
			{
				switch (type)
				{
				case CLOSE:
					pathName = "CLOSE";
					break;

				case OPEN:
					pathName = "OPEN";
					break;

				case DIFFER:
					pathName = "DIFFER";
					break;

				default:
					pathName = "";
					break;
				}

			}

			return pathName;
		}

	}

	/**
	 * ホームデータタイプ
	 */
	public static final class HomeDataType
	{
		/**
		 * 現在
		 */
		public static final int CURRENT = 1 ;

		/**
		 * 設定データ
		 */
		public static final int SETTING = 2 ;


		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				CURRENT ;

	}


	/**
	 * ホーム距離タイプ
	 */
	public static final class HomeDistanceType
	{
		/**
		 * 安全点
		 */
		public static final int SAFETY = 1 ;


		/**
		 * TOOL点
		 */
		public static final int TOOL = 2 ;


		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				SAFETY ;

	}


	/**
	 * 座標のタイプ
	 */
	public static final class PointType
	{
		/**
		 * 関節角度
		 */
		public static final int Joint = 0 ;
		/**
		 * 直交座標
		 */
		public static final int XYZRxRyRz = 1 ;

		/**
		 * Unit tables indexed by axis 0..7; for DUARO1 the joint index 2 is in mm and for DUARO2
		 * in degrees, the other joint entries agree, and the two XYZ tables are identical.
		 */
		private static int[] JOINT_UNIT_DUARO1 = { R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_mm ,
													R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_mm ,
													R.string.unit_mm } ;

		private static int[] XYZR1_UNIT_DUARO1 = { R.string.unit_mm ,
													R.string.unit_mm ,
													R.string.unit_mm ,
													R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_mm ,
													R.string.unit_mm } ;

		private static int[] JOINT_UNIT_DUARO2 = { R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_mm ,
													R.string.unit_mm } ;

		private static int[] XYZR1_UNIT_DUARO2 = { R.string.unit_mm ,
													R.string.unit_mm ,
													R.string.unit_mm ,
													R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_degree ,
													R.string.unit_mm ,
													R.string.unit_mm } ;

		/**
		 * Anonymous SparseArray subclasses filled in instance initializers; they use the arrays
		 * above, which textual order initializes first.
		 */
		private static final SparseArray<int[]> POINT_TYPE_UNIT_ARRAY_DUARO1 =
				new SparseArray<int[]>() {
			{
				put(PointType.Joint,			JOINT_UNIT_DUARO1);
				put(PointType.XYZRxRyRz,		XYZR1_UNIT_DUARO1);
			}
		} ;

		private static final SparseArray<int[]> POINT_TYPE_UNIT_ARRAY_DUARO2 =
				new SparseArray<int[]>() {
			{
				put(PointType.Joint,			JOINT_UNIT_DUARO2);
				put(PointType.XYZRxRyRz,		XYZR1_UNIT_DUARO2);
			}
		} ;

		// ロボット種類(1: DUARO1, 2: DUARO2)ごとの座標タイプ別単位表
		private static final SparseArray<SparseArray<int[]>> UNIT_NAME_TABLE =
				new SparseArray<SparseArray<int[]>>()
		{
			{
				// Keys 1 and 2 are the robot model numbers getPointUnitName expects; any other
				// model has no entry.
				put(1, POINT_TYPE_UNIT_ARRAY_DUARO1) ;
				put(2, POINT_TYPE_UNIT_ARRAY_DUARO2) ;
			}
		} ;

		/**
		 * 座標タイプからスピナー上の位置を返す。
		 * @param val
		 * @param includeJoint
		 * @return
		 */
		static public int getPosition(int val, boolean includeJoint) {
			// With Joint included, Joint is row 0 and XYZRxRyRz row 1; without it XYZRxRyRz is row
			// 0, and any other value also gives 0.
			int position = 0;
			if (includeJoint)
			{
				switch (val)
				{
				case PointType.Joint:
					position = 0;
					break;

				case PointType.XYZRxRyRz:
					position = 1;
					break;
				}
			}
			else
			{
				switch (val)
				{
				case PointType.XYZRxRyRz:
					position = 0;
					break;
				}
			}
			return position;
		}

		static public IntStringPairArrayAdapter createArrayAdapter(Context context, boolean includeJoint)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// The Joint row is added only when requested, which is why getPosition must be given
			// the same includeJoint flag.
			if (includeJoint)
				adapter.add(new IntStringPair(PointType.Joint, context.getString(R.string.point_type_joint)));
			adapter.add(new IntStringPair(PointType.XYZRxRyRz, context.getString(R.string.point_type_rotate)));
			return adapter;
		}

		/**
		 * 軸の名前を座標系ごとに返す
		 * @param context
		 * @param pointType
		 * @param jt_index
		 * @return
		 */
		static public String getPointName(Context context, int pointType, int jt_index) {
			String pointName = "";
			// Indexes 0..3 name the arm axes (JT1..JT4, or X, Y, Z and R1) and 4..7 the same
			// external and conveyor axes for both types; other indexes or point types give an
			// empty string.
			switch (pointType) {
			case PointType.Joint:
				switch (jt_index) {
				case 0:
					pointName = context.getString(R.string.axis_jt1);
					break;
				case 1:
					pointName = context.getString(R.string.axis_jt2);
					break;
				case 2:
					pointName = context.getString(R.string.axis_jt3);
					break;
				case 3:
					pointName = context.getString(R.string.axis_jt4);
					break;

				case 4:
					pointName = context.getString(R.string.axis_ext1);
					break;
				case 5:
					pointName = context.getString(R.string.axis_ext2);
					break;
				case 6:
					pointName = context.getString(R.string.axis_cv1);
					break;
				case 7:
					pointName = context.getString(R.string.axis_cv2);
					break;
				}
				break;
			case PointType.XYZRxRyRz:
				switch (jt_index) {
				case 0:
					pointName = context.getString(R.string.posi_x);
					break;
				case 1:
					pointName = context.getString(R.string.posi_y);
					break;
				case 2:
					pointName = context.getString(R.string.posi_z);
					break;
				case 3:
					pointName = context.getString(R.string.posi_r1);
					break;

				case 4:
					pointName = context.getString(R.string.axis_ext1);
					break;
				case 5:
					pointName = context.getString(R.string.axis_ext2);
					break;

				case 6:
					pointName = context.getString(R.string.axis_cv1);
					break;
				case 7:
					pointName = context.getString(R.string.axis_cv2);
					break;


				}
				break;
			}
			return pointName;
		}

		/**
		 * 軸の名前を座標系・アームごとに返す
		 * @param context
		 * @param pointType
		 * @param armType
		 * @param jt_index
		 * @return
		 */
		static public String getPointName(Context context, int pointType, int armType, int jt_index) {
			String pointName = "";
			// The Slave and non-Slave branches map every index to the same string resources, so
			// armType does not change the result; out-of-range values give an empty string.
			switch (pointType) {
			case PointType.Joint:
				if (armType == RobotArmType.Slave)
				{
					switch (jt_index) {
					case 0:
						pointName = context.getString(R.string.axis_jt1);
						break;
					case 1:
						pointName = context.getString(R.string.axis_jt2);
						break;
					case 2:
						pointName = context.getString(R.string.axis_jt3);
						break;
					case 3:
						pointName = context.getString(R.string.axis_jt4);
						break;

					case 4:
						pointName = context.getString(R.string.axis_ext1);
						break;
					case 5:
						pointName = context.getString(R.string.axis_ext2);
						break;

					case 6:
						pointName = context.getString(R.string.axis_cv1);
						break;
					case 7:
						pointName = context.getString(R.string.axis_cv2);
						break;
					}
				}
				else
				{
					switch (jt_index) {
					case 0:
						pointName = context.getString(R.string.axis_jt1);
						break;
					case 1:
						pointName = context.getString(R.string.axis_jt2);
						break;
					case 2:
						pointName = context.getString(R.string.axis_jt3);
						break;
					case 3:
						pointName = context.getString(R.string.axis_jt4);
						break;
					case 4:
						pointName = context.getString(R.string.axis_ext1);
						break;
					case 5:
						pointName = context.getString(R.string.axis_ext2);
						break;
					case 6:
						pointName = context.getString(R.string.axis_cv1);
						break;
					case 7:
						pointName = context.getString(R.string.axis_cv2);
						break;
					}
				}
				break;
			case PointType.XYZRxRyRz:
				if (armType == RobotArmType.Slave)
				{
					switch (jt_index) {
					case 0:
						pointName = context.getString(R.string.posi_x);
						break;
					case 1:
						pointName = context.getString(R.string.posi_y);
						break;
					case 2:
						pointName = context.getString(R.string.posi_z);
						break;
					case 3:
						pointName = context.getString(R.string.posi_r1);
						break;

					case 4:
						pointName = context.getString(R.string.axis_ext1);
						break;
					case 5:
						pointName = context.getString(R.string.axis_ext2);
						break;

					case 6:
						pointName = context.getString(R.string.axis_cv1);
						break;
					case 7:
						pointName = context.getString(R.string.axis_cv2);
						break;
					}
				}
				else
				{
					switch (jt_index) {
					case 0:
						pointName = context.getString(R.string.posi_x);
						break;
					case 1:
						pointName = context.getString(R.string.posi_y);
						break;
					case 2:
						pointName = context.getString(R.string.posi_z);
						break;
					case 3:
						pointName = context.getString(R.string.posi_r1);
						break;
					case 4:
						pointName = context.getString(R.string.axis_ext1);
						break;
					case 5:
						pointName = context.getString(R.string.axis_ext2);
						break;
					case 6:
						pointName = context.getString(R.string.axis_cv1);
						break;
					case 7:
						pointName = context.getString(R.string.axis_cv2);
						break;
					}
				}
				break;
			}
			return pointName;
		}

		/**
		 * ロボット種類・座標系・軸から単位を返す
		 * @param context
		 * @param robotModel
		 * @param pointType
		 * @param jt_index
		 * @return
		 */
		static public String getPointUnitName(Context context, int robotModel, int pointType, int jt_index) {
			// robotModel must be 1 or 2, pointType 0 or 1 and jt_index 0..7: a missing model or
			// point type yields null and throws NullPointerException, and a larger index throws
			// ArrayIndexOutOfBoundsException. Example: (2, Joint, 2) gives the degree unit, (1,
			// Joint, 2) the mm unit.
			int id = UNIT_NAME_TABLE.get(robotModel).get(pointType)[jt_index] ;
			return context.getString(id) ;
		}

	}

	/**
	 * ツール設定項目の名称
	 */
	public static final class ToolConvertClass
	{
		static public String getTitleName(Context context, int jt_index) {
			String pointName = "";
			// Indexes 0..9 map to the resources named hand_length_*, teaching_mass, teaching_g*
			// and teaching_i* in that order; any other index gives an empty string.
			switch (jt_index) {
			case 0:
				pointName = context.getString(R.string.hand_length_lx);
				break;
			case 1:
				pointName = context.getString(R.string.hand_length_lx2);
				break;
			case 2:
				pointName = context.getString(R.string.hand_length_h1);
				break;
			case 3:
				pointName = context.getString(R.string.teaching_mass);
				break;
			case 4:
				pointName = context.getString(R.string.teaching_gx);
				break;
			case 5:
				pointName = context.getString(R.string.teaching_gy);
				break;
			case 6:
				pointName = context.getString(R.string.teaching_gz);
				break;
			case 7:
				pointName = context.getString(R.string.teaching_ix);
				break;
			case 8:
				pointName = context.getString(R.string.teaching_iy);
				break;
			case 9:
				pointName = context.getString(R.string.teaching_iz);
				break;
			}
			return pointName;
		}
	}

	/**
	 * アプリが使う外部ストレージ上のディレクトリ
	 */
	public static final class Directories
	{
		public static final String BACKGROUND_BACKUP_DIRECTORY_NAME = "BackgroundBackups";
		public static final String BACKUP_DIRECTORY_NAME = "Backup";
		public static final String BACKUP_ERRLOGS_NAME = "ErrLogs";
		public static final String BACKUP_IMPORT_NAME = "Import";
		public static final String BACKUP_SYSTEMDATA_DIRECTORY_NAME = "SystemData";
		/**
		 * ERRLOGS_DIRECTORY_NAME and BACKUP_ERRLOGS_NAME are the same string, so
		 * getDefaultErrLogsDirectory and getErrLogsDirectory return the same folder.
		 */
		public static final String ERRLOGS_DIRECTORY_NAME = "ErrLogs";
		public static final String EXTERNAL_APP_DIRECTORY_NAME = "RobotTeacher2";
		public static final String TIMER_BACKUP_DIRECTORY_NAME = "TimerBackups";
		public static final String TROUBLE_SHOOT_DIRECTORY_NAME = "TroubleShoot";
		public static final String WORKDATA_DIRECTORY_NAME = "WorkData";

		public static File getExternalAppDirectory()
		{
			// Every getter in this class builds on this root and calls mkdirs on each call; the
			// boolean result is ignored, so a failure shows up only when files are later written.
			File publicDir = Environment.getExternalStorageDirectory();
			File appDir = new File(publicDir, EXTERNAL_APP_DIRECTORY_NAME);
			appDir.mkdirs();
			return appDir;
		}

		public static File getDefaultBackupDirectory()
		{
			File appDir = getExternalAppDirectory();
			File backupDir = new File(appDir, BACKUP_DIRECTORY_NAME);
			backupDir.mkdirs();
			return backupDir;
		}

		public static File getTimerBackupDirectory()
		{
			File appDir = getExternalAppDirectory();
			File backupDir = new File(appDir, TIMER_BACKUP_DIRECTORY_NAME);
			backupDir.mkdirs();
			return backupDir;
		}

		public static File getBackgroundBackupDirectory()
		{
			File appDir = getExternalAppDirectory();
			File backupDir = new File(appDir, BACKGROUND_BACKUP_DIRECTORY_NAME);
			backupDir.mkdirs();
			return backupDir;
		}

		public static File getDefaultImportDirectory()
		{
			File appDir = getExternalAppDirectory();
			File backupDir = new File(appDir, BACKUP_IMPORT_NAME);
			backupDir.mkdirs();
			return backupDir;
		}

		public static File getDefaultErrLogsDirectory()
		{
			File appDir = getExternalAppDirectory();
			File backupDir = new File(appDir, BACKUP_ERRLOGS_NAME);
			backupDir.mkdirs();
			return backupDir;
		}

		public static File getWorkDataDirectory()
		{
			File appDir = getExternalAppDirectory();
			File workDataDir = new File(appDir, WORKDATA_DIRECTORY_NAME);
			workDataDir.mkdirs();
			return workDataDir;
		}

		public static File getTroubleShootDirectory()
		{
			File appDir = getExternalAppDirectory();
			File dir = new File(appDir, TROUBLE_SHOOT_DIRECTORY_NAME);
			dir.mkdirs();
			return dir;
		}

		public static File getErrLogsDirectory()
		{
			File appDir = getExternalAppDirectory();
			File dir = new File(appDir, ERRLOGS_DIRECTORY_NAME);
			dir.mkdirs();
			return dir;
		}

		// 作業データディレクトリ配下のパスかどうか
		public static boolean isWorkDataPath(@Nullable File target)
		{
			// Null is never treated as inside the work-data folder.
			if (target == null)
			{
				return false;
			}
			String targetAbsolutePath = target.getAbsolutePath();
			// Plain string prefix test on absolute paths; calling getWorkDataDirectory also
			// creates that folder if it is missing.
			return targetAbsolutePath.startsWith(getWorkDataDirectory().getAbsolutePath());
		}
	}


	/**
	 * 階層レベル
	 */
	public static final class PathLevel
	{
		/**
		 * root階層
		 */
		public static final int ROOT = 0 ;

		/**
		 * フォルダ1階層目
		 */
		public static final int FOLDER_LV1 = 1 ;

		/**
		 * フォルダ2階層目
		 */
		public static final int FOLDER_LV2 = 2 ;

		/**
		 * アイテム
		 */
		public static final int ITEM = 3 ;
	}

	/**
	 * エラーコード
	 */
	public static final class ErrorCode
	{
		/**
		 * OpenFailed
		 */
		public static final int OPEN_FAILD = -1 ;

		/**
		 * RecvTimeOut
		 */
		public static final int RECV_TIMEOUT = -2 ;

		/**
		 * その他エラー
		 */
		public static final int OTHER_ERROR = -3 ;

	}

	/**
	 * 制御盤のモード
	 */
	public static final class ControlPanelState
	{
		/**
		 * 制御盤スイッチ：MANUAL
		 */
		public static final int SWITCH_MANUAL = 0 ;

		/**
		 * 制御盤スイッチ：AUTO
		 */
		public static final int SWITCH_AUTO = 1 ;

		/**
		 * 制御盤スイッチ：その他
		 */
		public static final int SWITCH_OTHER = 2 ;
	}

	/**
	 * ロボットコントローラの動作モード
	 */
	public static final class RobotModeState
	{
		/**
		 * ０：準備完了
		 */
		public static final int STOP_READY = 0 ;

		/**
		 * １：再起動
		 */
		public static final int STOP_RESTART = 1 ;

		/**
		 * ２：エラー
		 */
		public static final int STOP_ERR = 2 ;

		/**
		 * ３：通常運転
		 */
		public static final int RUN_NORMAL = 3 ;

		/**
		 * ４：個別運転
		 */
		public static final int RUN_INDIV = 4 ;

		/**
		 * ５：ダイレクト教示
		 */
		public static final int TEACH_DIRECT = 5 ;

		/**
		 * ６：タブレット教示
		 */
		public static final int TEACH_TABLET = 6 ;

		/**
		 * ７：原点復帰実行中
		 */
		public static final int EXEC_HOME = 7 ;

		/**
		 * ８：カメラ校正ティーチング実行中
		 */
		public static final int EXEC_CAMERA = 8 ;

		/**
		 * ９：重力補正実行中
		 */
		public static final int EXEC_GRAVITY = 9 ;


		/**
		 * 運転中モードかどうか
		 * （通常運転・個別運転・原点復帰・カメラ校正・重力補正）
		 * @param type
		 * @return
		 */
		static public boolean checkRunning(int type) {
			// Fall-through cases: EXEC_HOME, EXEC_CAMERA, EXEC_GRAVITY, RUN_INDIV and RUN_NORMAL
			// (7, 8, 9, 4, 3) count as running; the stopped and teaching modes do not.
			boolean ret = false ;
			switch ( type )
			{
			case EXEC_HOME :
			case EXEC_CAMERA :
			case EXEC_GRAVITY :
			case RUN_INDIV :
			case RUN_NORMAL :
				ret = true ; // ロボットの運転状態
			}
			return ret;
		}

		/**
		 * タブレット教示モードかチェック
		 * @param type
		 * @return
		 */
		static public boolean checkTablet(int type) {
			return TEACH_TABLET == type ;
		}

		/**
		 * ダイレクト教示モードかチェック
		 * @param type
		 * @return
		 */
		static public boolean checkDirect(int type) {
			return TEACH_DIRECT == type ;
		}

		/**
		 * エラー状態チェック
		 * @param type
		 * @return
		 */
		static public boolean checkError(int type) {
			return STOP_ERR == type ;
		}

	}

	/**
	 * 原点位置の状態
	 */
	public static final class HomePosiState
	{
		public static final int HOME_1ST = 1 ;
		public static final int HOME_2ND = 2 ;
		public static final int HOME_OUT = 0 ;
	}

	/**
	 * コンベアタイプ
	 */
	static public final class RobotConveyorType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				RobotConveyorType.ConveyorOne ;

		/**
		 * 共通
		 */
		public static final int Common = 0 ;

		/**
		 * コンベア１
		 */
		public static final int ConveyorOne = 1 ;

		/**
		 * コンベア２
		 */
		public static final int ConveyorTwo = 2 ;

		/**
		 * スプリットアームタイプ
		 */
		static public final int SplitType = 0 ;

		/**
		 * コモンアームタイプ
		 */
		static public final int CommonType = 1 ;

		/**
		 * スプリット＆コモンアームタイプ
		 */
		static public final int BothType = 2 ;

		/**
		 * 値からスピナー上の位置を返す
		 */
		static public int getPosition(int val, boolean isBatchRobotConType) {
			// ConveyorOne is row 0 and ConveyorTwo row 1; Common is row 2 only when the spinner
			// was built with the third entry, otherwise 0.
			int position = 0;
			switch(val) {
				case ConveyorOne:
					position = 0;
					break;

				case ConveyorTwo:
					position = 1;
					break;

				case Common:
					// 共通を選択肢に含む場合のみ
					if( isBatchRobotConType )
					{
						position = 2;
					}
					break;
				}
			return position;
		}

		/**
		 * スピナー上の位置から値への変換
		 * @param spinnerPosition
		 * @return
		 */
		public static int getSpinnerArmType(int spinnerPosition)
		{
			// Inverse of getPosition: row 0 to ConveyorOne, 1 to ConveyorTwo, and 2 or any other
			// row to Common.
			int armType = Common;
			switch (spinnerPosition)
			{
				case 0:
					armType = ConveyorOne;
					break;

				case 1:
					armType = ConveyorTwo;
					break;

				case 2:
					armType = Common;
					break;
			}
			return armType;
		}

		/**
		 * コンベア選択スピナー生成（タイプに応じて共通/両方を付け足し）
		 *
		 * @param context
		 * @param robotConveyorType
		 * @return
		 */
		static public IntStringPairArrayAdapter createArrayAdapter(Context context, int robotConveyorType)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(ConveyorOne, context.getString(R.string.conveyor_1)));
			adapter.add(new IntStringPair(ConveyorTwo, context.getString(R.string.conveyor_2)));
			// CommonType and BothType both append the Common value (0) and differ only in its
			// label; any other type adds nothing.
			switch (robotConveyorType)
			{
				case CommonType:
					adapter.add(new IntStringPair(Common, context.getString(R.string.convayor_common)));
					break;

				case BothType:
					adapter.add(new IntStringPair(Common, context.getString(R.string.convayor_both)));
					break;
			}
			return adapter;
		}

		/**
		 * 文字列ラベル取得
		 * @param context
		 * @param nRobotConveyorType
		 * @return
		 */
		static public String getPathName(Context context, int nRobotConveyorType) {

			String pathName;

			// A null context gives fixed English names such as Conveyor1; unknown values give an
			// empty string.
			if (context != null)
			{
				switch (nRobotConveyorType)
				{
					case Common:
						pathName = context.getString(R.string.robot_arm_common);
						break;

					case ConveyorOne:
						pathName = context.getString(R.string.conveyor_1);
						break;

					case ConveyorTwo:
						pathName = context.getString(R.string.conveyor_2);
						break;

					default:
						pathName = "";
						break;
				}
			}
			else
			{
				switch (nRobotConveyorType)
				{
					case Common:
						pathName = "Common";
						break;

					case ConveyorOne:
						pathName = "Conveyor1";
						break;

					case ConveyorTwo:
						pathName = "Conveyor2";
						break;

					default:
						pathName = "";
						break;
				}
			}

			return pathName;
		}

		//コンベア種類ID一覧
		static public ArrayList<Integer> getRobotArmList()
		{
			// Only the two physical conveyors, never Common.
			ArrayList<Integer> robotArms = new ArrayList<Integer>();
			robotArms.add(ConveyorOne);
			robotArms.add(ConveyorTwo);
			return robotArms;
		}
	}

	/**
	 * アームタイプ
	 */
	static public final class RobotArmType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				RobotArmType.Master ;

		/**
		 * 共通
		 */
		public static final int Common = 0 ;

		/**
		 * マスター
		 */
		public static final int Master = 1 ;

		/**
		 * スレーブ
		 */
		public static final int Slave = 2 ;

		/**
		 * スプリットアームタイプ
		 */
		static public final int SplitType = 0 ;

		/**
		 * コモンアームタイプ
		 */
		static public final int CommonType = 1 ;

		/**
		 * スプリット＆コモンアームタイプ
		 */
		static public final int BothType = 2 ;

		/**
		 * 値からスピナー上の位置を返す
		 */
		static public int getPosition(int val, boolean isBatchRobotArmType) {
			// Master is row 0 and Slave row 1; Common is row 2 only when the spinner includes it,
			// otherwise 0.
			int position = 0;
			switch(val) {
			case Master:
				position = 0;
				break;
			case Slave:
				position = 1;
				break;
			case Common:
				// 共通を選択肢に含む場合のみ
				if( isBatchRobotArmType )
				{
					position = 2;
				}
				break;
			}
			return position;
		}

		/**
		 * スピナー上の位置から値への変換
		 * @param spinPos
		 * @return
		 */
		public static int getSpinnerArmType(int spinPos) {
			// Row 0 to Master (1), 1 to Slave (2), and 2 or anything else to Common (0).
			int type = Common;
			switch (spinPos) {
				case 0:
					type = Master;
					break;
				case 1:
					type = Slave;
					break;
				case 2:
					type = Common;
					break;
			}
			return type;
		}

		/**
		 * アーム選択スピナー生成（タイプに応じて共通/両アームを付け足し）
		 *
		 * @param context
		 * @param nRobotArmType
		 * @return
		 */
		static public IntStringPairArrayAdapter createArrayAdapter(Context context, int nRobotArmType)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(Master, context.getString(R.string.robot_arm_1)));
			adapter.add(new IntStringPair(Slave, context.getString(R.string.robot_arm_2)));
			// CommonType and BothType add a third Common row with different labels; any other type
			// gets only the two arms.
			switch (nRobotArmType)
			{
				case CommonType:
					adapter.add(new IntStringPair(Common, context.getString(R.string.robot_arm_common)));
					break;
				case BothType:
					adapter.add(new IntStringPair(Common, context.getString(R.string.robot_arm_both)));
					break;
			}

			return adapter;
		}

		/**
		 * サブプログラム内のハンド操作用に、サブプログラムのアームに応じて選択肢を絞ったArrayAdapter
		 * @param context
		 * @param nRobotArmType
		 * @return
		 */
		static public IntStringPairArrayAdapter createArrayAdapterForHandOpeInSubProgram(Context context, int nRobotArmType)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// A Slave subprogram offers only Slave; every other type offers Master and Common, the
			// latter labelled as both arms.
			switch(nRobotArmType)
			{
				case Slave:
				{
					adapter.add(new IntStringPair(Slave, context.getString(R.string.robot_arm_2)));
					break;
				}
				default:
				{
					adapter.add(new IntStringPair(Master, context.getString(R.string.robot_arm_1)));
					adapter.add(new IntStringPair(Common, context.getString(R.string.robot_arm_both)));
					break;
				}
			}
			return adapter;
		}

		/**
		 * 文字列ラベル取得
		 * @param context
		 * @param nRobotArmType
		 * @return
		 */
		static public String getPathName(Context context, int nRobotArmType) {

			String pathName;

			// The context-free fallback uses Robot1 and Robot2 for Master and Slave.
			if (context != null) {
				switch (nRobotArmType) {
				case Common:
					pathName = context.getString(R.string.robot_arm_common);
					break;

				case Master:
					pathName = context.getString(R.string.robot_arm_1);
					break;

				case Slave:
					pathName = context.getString(R.string.robot_arm_2);
					break;

				default:
					pathName = "";
					break;
				}
			} else {
				switch (nRobotArmType) {
				case Common:
					pathName = "Common";
					break;

				case Master:
					pathName = "Robot1";
					break;

				case Slave:
					pathName = "Robot2";
					break;

				default:
					pathName = "";
					break;
				}

			}

			return pathName;
		}

		//ロボットのアーム種類ID一覧
		static public ArrayList<Integer> getRobotArmList(){
			ArrayList<Integer> robotArms = new ArrayList<Integer>();
			robotArms.add(Master);
			robotArms.add(Slave);
			return robotArms;
		}

		public static int getStringResourceIdFor(int value)
		{
			// Only Master and Slave have a resource; Common or any other value throws
			// RuntimeException, so -1 is never returned.
			int stringResourceId = -1;

			switch (value)
			{
				case Master:
					stringResourceId = R.string.robot_arm_1;
					break;

				case Slave:
					stringResourceId = R.string.robot_arm_2;
					break;

				default:
					throw new RuntimeException("unsupported Value : " + value);
			}

			return stringResourceId;
		}

		/**
		 * 指定された armType を subProgramArmType のサブプログラムに設定可能かどうかを調べる。<br>
		 * subProgramArmType がマスタの場合はスレーブ以外が可能。<br>
		 * subProgramArmType がスレーブの場合はスレーブのみが可能。<br>
		 * それ以外は不可。
		 *
		 * @param armType 設定する armType
		 * @param subProgramArmType armType を設定する対象である subProgram の armType
		 * @return 設定可能なら true
		 */
		public static boolean canSetArmType(int armType, int subProgramArmType)
		{
			// Master subprogram: anything except Slave, such as Master or Common, is allowed;
			// Slave subprogram: only Slave; any other subprogram type, Common included: nothing.
			// Example: (Common, Master) gives true, (Master, Slave) false.
			boolean canSetIt = true;

			if (subProgramArmType == RobotArmType.Master)
			{
				if (armType == RobotArmType.Slave)
					canSetIt = false;
			}
			else if (subProgramArmType == RobotArmType.Slave)
			{
				if (armType != RobotArmType.Slave)
					canSetIt = false;
			}
			else
				canSetIt = false;

			return canSetIt;
		}

	}


	/**
	 * ロボットの移動方法
	 */
	public static final class MoveType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				MoveType.Line;

		/**
		 * 直線
		 */
		public static final int Line = 0 ;

		/**
		 * 関節
		 */
		public static final int Joint = 1 ;

		/**
		 * 値からスピナー上の位置を返す
		 * @param val
		 * @return
		 */
		public static int getPosition(int val) {
			// The identity works because the adapter adds Line (0) first and Joint (1) second.
			return val;
		}

		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(Line, context.getString(R.string.move_method_line)));
			adapter.add(new IntStringPair(Joint, context.getString(R.string.move_method_joint)));
			return adapter;
		}
	}

	/**
	 * 入出力ボードの番号
	 */
	public static final class IONumberType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				0;
	}

	/**
	 * ビジョンNoの番号
	 */
	public static final class VisionNumberType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				0;

	}


	/**
	 * タブレット教示で利用する点のタイプ
	 */
	public static final class SetPointType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				SetPointType.pointWork;

		/**
		 * 作業点
		 */
		public static final int pointWork = 0 ;

		/**
		 * 第1点（ビジョン用）
		 */
		public static final int point1st = 1 ;

		/**
		 * 第2点（ビジョン用）
		 */
		public static final int point2nd = 2 ;

		/**
		 * ビジョンなし
		 */
		public static final int pointNoVision = 3 ;

		/**
		 * 値からスピナー上の位置を返す
		 * @param val
		 * @return
		 */
		public static int getPosition(int val) {
			// Only the vision points have rows, point1st at 0 and point2nd at 1; pointWork,
			// pointNoVision and others also map to 0.
			int position = 0;
			switch(val)
			{
			case point1st:
				position = 0;
				break;
			case point2nd:
				position = 1;
				break;
			}
			return position;
		}

		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// pointWork and pointNoVision are not offered in this spinner, although getPathName
			// gives them labels.
			adapter.add(new IntStringPair(point1st, context.getString(R.string.point_1st)));
			adapter.add(new IntStringPair(point2nd, context.getString(R.string.point_2nd)));
			return adapter;
		}
		static public String getPathName(Context context, int setPoint) {

			String pathName;

			if (context != null)
			{
				switch (setPoint)
				{
					case pointWork:
						pathName = context.getString(R.string.point_work);
						break;

					case point1st:
						pathName = context.getString(R.string.point_1st);
						break;

					case point2nd:
						pathName = context.getString(R.string.point_2nd);
						break;

					case pointNoVision:
						pathName = context.getString(R.string.point_no_vision);
						break;

					default:
						pathName = "";
						break;
				}
			}
			else
			{
				switch (setPoint)
				{
					case pointWork:
						pathName = "Point Work";
						break;

					case point1st:
						pathName = "Point 1st";
						break;

					case point2nd:
						pathName = "Point 2nd";
						break;

					case pointNoVision:
						pathName = "Point No Vision";
						break;

					default:
						pathName = "";
						break;
				}

			}

			return pathName;
		}

	}

	/**
	 * ビジョン画面でカメラの種類（固定 or ハンド）
	 *
	 */
	public static final class CameraType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				CameraType.Hand;

		/**
		 * ハンドカメラ
		 */
		public static final int Hand = 1 ;

		/**
		 * 固定カメラ
		 */
		public static final int Fixed = 0 ;

		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Hand (1) is row 0 and Fixed (0) row 1, so values and rows are swapped.
			adapter.add(new IntStringPair(Hand, context.getString(R.string.hand_camera)));
			adapter.add(new IntStringPair(Fixed, context.getString(R.string.fixed_camera)));
			return adapter;
		}

		static public String getPathName(Context context, int cameraType) {

			String pathName;

			if (context != null)
			{
				switch (cameraType)
				{
					case Hand:
						pathName = context.getString(R.string.hand_camera);
						break;

					case Fixed:
						pathName = context.getString(R.string.fixed_camera);
						break;

					default:
						pathName = "";
						break;
				}
			}
			else
			{
				switch (cameraType)
				{
					case Hand:
						pathName = "Hand Camera";
						break;

					case Fixed:
						pathName = "Fixed Camera";
						break;

					default:
						pathName = "";
						break;
				}

			}

			return pathName;
		}
	}

	/**
	 * ビジョン画面でGrip or Putの種類
	 *
	 */
	public static final class GripType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				GripType.Have;

		/**
		 * Grip
		 */
		public static final int Have = 0 ;

		/**
		 * Put
		 */
		public static final int Put = 1 ;

		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(Have, context.getString(R.string.grip_on)));
			adapter.add(new IntStringPair(Put, context.getString(R.string.grip_off)));
			return adapter;
		}

		static public String getPathName(Context context, int gripType) {


			String pathName;

			if (context != null)
			{
				// Without a context Put is labelled "Not" rather than with its own name.
				if (gripType == Have)
				{
					pathName = context.getString(R.string.grip_on);
				}
				else if (gripType == Put)
				{
					pathName = context.getString(R.string.grip_off);
				}
				else
				{
					pathName = "";
				}
			}
			else
			{
				if (gripType == Have)
				{
					pathName = "Grip";
				}
				else if (gripType == Put)
				{
					pathName = "Not";
				}
				else
				{
					pathName = "";
				}
			}

			return pathName;
		}


	}

	/**
	 * 通信用ポートのタイプ
	 */
	public static final class PortType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				PortType.TcpIp;

		/**
		 * UdpIp
		 */
		public static final int UdpIp = 0 ;

		/**
		 * TcpIp
		 */
		public static final int TcpIp = 1 ;

		/**
		 * 値からスピナー上の位置を返す
		 * @param val
		 * @return
		 */
		public static int getPosition(int val) {
			// The identity matches the adapter: UdpIp (0) first, TcpIp (1) second.
			return val;
		}

		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(UdpIp, "UDP/IP"));
			adapter.add(new IntStringPair(TcpIp, "TCP/IP"));
			return adapter;
		}
	}

	/**
	 * 認可クラス
	 */
	public static final class AuthorizationType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：１
		 */
		public static final int BASE_NUMBER = 1 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				AuthorizationType.Level_1;

		/**
		 * Level_1
		 */
		public static final int Level_1 = 0;

		/**
		 * Level_2
		 */
		public static final int Level_2 = 1;

		/**
		 * Level_3
		 */
		public static final int Level_3 = 2;

		/**
		 * Level_4
		 */
		public static final int Level_4 = 3;

		/**
		 * 値からスピナー上の位置を返す
		 * @param val
		 * @return
		 */
		public static int getPosition(int val) {
			// Levels are 0-based (Level_1 is 0), so row n shows the label n+1.
			return val;
		}

		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(Level_1, "1"));
			adapter.add(new IntStringPair(Level_2, "2"));
			adapter.add(new IntStringPair(Level_3, "3"));
			adapter.add(new IntStringPair(Level_4, "4"));
			return adapter;
		}
	}

	/**
	 * 自動バックアップ時間のタイプ（秒）
	 */
	public static final class AutoBackUpTime
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;

		/**
		 * 規定値
		 */
		public static final int DEFAULT_VALUE =
				AutoBackUpTime.MINUTES_10;

		/**
		 * 1sec
		 */
		public static final int SEC_1 = 1 ;

		/**
		 * 10sec
		 */
		public static final int SEC_10 = 10 ;

		/**
		 * 0 minutes
		 */
		public static final int MINUTES_0 = 0 ;

		/**
		 * 1 minutes
		 */
		public static final int MINUTES_1 = 60 ;

		/**
		 * 5 minutes
		 */
		public static final int MINUTES_5 = 5*60 ;

		/**
		 * 10 minutes
		 */
		public static final int MINUTES_10 = 10*60 ;

		/**
		 * 30 minutes
		 */
		public static final int MINUTES_30 = 30*60 ;

		/**
		 * 60 minutes
		 */
		public static final int MINUTES_60 = 60*60 ;

		/**
		 *	120 minutes
		 */
		public static final int MINUTES_120 = 120*60 ;

		/**
		 *	180 minutes
		 */
		public static final int MINUTES_180 = 180*60 ;

		/**
		 *	240 minutes
		 */
		public static final int MINUTES_240 = 240*60 ;

		/**
		 *	300 minutes
		 */
		public static final int MINUTES_300 = 300*60 ;


		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Values are seconds; the spinner offers 0, 600, 1800, 3600, 7200, 10800, 14400 and
			// 18000, so SEC_1, SEC_10, MINUTES_1 and MINUTES_5 have no row.
			adapter.add(new IntStringPair(MINUTES_0, context.getString(R.string.settingtime_0minutes)));
			adapter.add(new IntStringPair(MINUTES_10, context.getString(R.string.settingtime_10minutes)));
			adapter.add(new IntStringPair(MINUTES_30, context.getString(R.string.settingtime_30minutes)));
			adapter.add(new IntStringPair(MINUTES_60, context.getString(R.string.settingtime_60minutes)));
			adapter.add(new IntStringPair(MINUTES_120, context.getString(R.string.settingtime_120minutes)));
			adapter.add(new IntStringPair(MINUTES_180, context.getString(R.string.settingtime_180minutes)));
			adapter.add(new IntStringPair(MINUTES_240, context.getString(R.string.settingtime_240minutes)));
			adapter.add(new IntStringPair(MINUTES_300, context.getString(R.string.settingtime_300minutes)));
			return adapter;
		}
	}

	/**
	 * 言語指定のタイプ
	 */
	public static final class LanguageType
	{
		/**
		 * 数値を読み替えるためのベースナンバー：０
		 */
		public static final int BASE_NUMBER = 0 ;
		/**
		 * DEFAULT_VALUE below is English - 1, that is -1, the same as NOT_SET.
		 */
		public static final int NOT_SET = -1 ;

		/**
		 * 規定値（未設定）
		 */
		public static final int DEFAULT_VALUE =
				LanguageType.English - 1;

		/**
		 * 英語
		 */
		public static final int English = 0 ;

		/**
		 * 日本語
		 */
		public static final int Japanese = 1 ;

		/**
		 * 簡体中文
		 */
		public static final int SimplifiedChinese = 2 ;

		/**
		 * 繁体中文
		 */
		public static final int traditionalChinese = 3 ;

		/**
		 * korean
		 */
		public static final int korean = 4 ;

		/**
		 * 値からスピナー上の位置を返す
		 * @param val
		 * @return
		 */
		public static int getPosition(int val) {
			// Identity over the adapter order English 0 through korean 4; NOT_SET (-1) has no row.
			return val;
		}

		public static IntStringPairArrayAdapter createArrayAdapter(Context context)
		{
			IntStringPairArrayAdapter adapter = new IntStringPairArrayAdapter(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new IntStringPair(English, context.getString(R.string.language_english)));
			adapter.add(new IntStringPair(Japanese, context.getString(R.string.language_japanese)));
			adapter.add(new IntStringPair(SimplifiedChinese, context.getString(R.string.language_simplifiedChinese)));
			adapter.add(new IntStringPair(traditionalChinese, context.getString(R.string.language_traditionalChinese)));
			adapter.add(new IntStringPair(korean, context.getString(R.string.language_korean)));
			return adapter;
		}

		static public int getLanguageTypeFromLocale()
		{
			int type = English;
			Locale defaultLocale = Locale.getDefault();
			String defaultLanguage = defaultLocale.getLanguage();
			String country = defaultLocale.getCountry();

			// Checks the language first; Chinese counts only when the country matches the
			// simplified or traditional locale, so zh with any other country stays English, as
			// does every unlisted language.
			if(defaultLanguage.equals(Locale.JAPAN.getLanguage())){type = Japanese;}
			else if(defaultLanguage.equals(Locale.ENGLISH.getLanguage())){ type = English;}
			else if(defaultLanguage.equals(Locale.KOREAN.getLanguage())){ type = korean;}
			else if(defaultLanguage.equals(Locale.CHINESE.getLanguage()) && country.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {type = SimplifiedChinese;}
			else if(defaultLanguage.equals(Locale.CHINESE.getLanguage()) && country.equals(Locale.TRADITIONAL_CHINESE.getCountry())){ type = traditionalChinese; }
			return type;
		}

		/**
		 * 言語ごとの Locale を取得する。
		 * 特定できない場合は Locale.US となる。
		 *
		 * @param langCd 言語指定
		 * @return 言語ごとの Locale
		 */
		public static Locale toLocale(int langCd)
		{
			Locale defLocale = Locale.getDefault();
			Locale locale = null;

			// Each branch ends with the named Locale constant, since the default is kept only when
			// it is that very object; unknown codes, NOT_SET included, give Locale.US.
			switch (langCd) {
				case Japanese :
					locale = (defLocale == Locale.JAPAN ?
							defLocale : Locale.JAPAN);
					break;

				case SimplifiedChinese :
					locale = (defLocale == Locale.SIMPLIFIED_CHINESE ?
							defLocale : Locale.SIMPLIFIED_CHINESE);
					break;

				case traditionalChinese :
					locale = (defLocale == Locale.TRADITIONAL_CHINESE ?
							defLocale : Locale.TRADITIONAL_CHINESE);
					break;

				case korean :
					locale = (defLocale == Locale.KOREA ?
							defLocale : Locale.KOREA);
					break;

				case English:
				default:
					locale = (defLocale == Locale.US ?
							defLocale : Locale.US);
					break;
			}

			return locale;
		}

		/**
		 * アプリケーションの言語を変更する。
		 * @param langCd 言語指定
		 * @param res リソース
		 */
		public static void changeLocale(int langCd, Resources res)
		{
			Locale locale = toLocale(langCd);

			// Sets the JVM default and changes the resources' Configuration object in place,
			// forcing fontScale back to 1.0, before handing it to updateConfiguration.
			Locale.setDefault(locale);
			Configuration config = res.getConfiguration();
			config.fontScale = 1.0f;
			config.locale = locale;

			res.updateConfiguration(config, null);
		}

		/**
		 * 言語指定上の Locale の ショートコードを取得する。
		 * @param langCd 言語指定
		 * @return ロケール (ex.: ja-JP)
		 */

		public static String getShortCode(int langCd) {

			Locale locale = toLocale(langCd);

			// Traditional Chinese is swapped for Locale.US, so it yields "en-US".
			if (locale == Locale.TRADITIONAL_CHINESE)
			{
				locale = Locale.US ;
			}

			// For example Japanese gives "ja-JP", korean "ko-KR" and simplified Chinese "zh-CN".
			return locale.getLanguage() + "-" + locale.getCountry();
		}
	}

	public static final String ROBOT_NAME_ANNEX_ROSET = "@roset" ;

	public static final String ROBOT_NAME_ANNEX_DEBUG = "@debug" ;

	public static final int DEFAULT_LOCK_WAIT = 30;       // 秒
	public static final boolean DEFAULT_OUTPUT_LOG_FILE  = true;               // 操作ログファイル出力を行うか
	public static final int     DEFAULT_LOG_MAX_LINE     = 50;               // 画面上に表示するログの最大行数

	public static final String APP_NAMESPACE = "http://schemas.android.com/apk/lib/jp.dravador.robotteacher2" ;

	/**
	 * Used by the history pruning in _saveProjectWithHistory, which hands one less than this to
	 * deleteExcess.
	 */
	public static final int AUTO_SAVE_MAX_COUNT = 30;			// 保存履歴の最大数

	public static final int LIMIT_DATA_COUNT = 100000;			// 作業フォルダ配下のプログラム最大ステップ数
	public static final int IMPORT_LIMIT_DATA_COUNT = 110000;
	public static final int LIMIT_LEVEL1_GROUP_MAX = 9999;		// 子供のフォルダ数最大値
	public static final int LIMIT_LEVEL2_PROGRAM_MAX = 4999;	// 子供のプログラム数最大値
	public static final int LIMIT_LEVEL2_SUBPROGRAM_MAX = 4999;	// 子供のプログラム数最大値
	public static final int LIMIT_LEVEL2_LAUNCH_CONDITIONS_MAX = 9999;
	public static final int LIMIT_LEVEL3_STEP_MAX = 9999; 							// プログラム内コマンド最大数
	public static final int LIMIT_LEVEL3_POSITION_VARIABLE_MAX = 9999;				// プログラム内位置変数最大数

	public static final int DOWNLOAD_MAX_STEP_D = 3000;
	public static final int DOWNLOAD_MAX_STEP_F = 20000;

	public static final boolean FORCED_SETTING_WITHOUT_RISF    		  = true;

	public static final boolean VERSION_OPTION_R10 = true ;


	// IO信号監視よりアクセスされる
	public static final int IO_SIGNAL_MIN = 1;
	/**
	 * Bounds applied by roundingSignalNoWithinRange.
	 */
	public static final int IO_SIGNAL_MAX = 2999;

	// オフライン時の信号範囲
	public static final int INPUT_SIGNAL_OFFLINE_RANGE = 960;
	public static final int OUTPUT_SIGNAL_OFFLINE_RANGE = 960;
	public static final int INTERNAL_SIGNAL_OFFLINE_RANGE = 512;

	// リニア移動ピッチの許容値の範囲
	public static final float LINER_PITCH_MIN = 0.0f;
	/**
	 * Pitch bounds applied by the rounding helpers near the top of the class.
	 */
	public static final float LINER_PITCH_MAX = 999.999f;

	// 回転移動ピッチの許容値の範囲
	public static final float ROTATE_PITCH_MIN = 0.0f;
	public static final float ROTATE_PITCH_MAX = 999.999f;

	// 移動速度の許容値（％）
	public static final int MOVE_SPEED_PER_MIN_VALUE = 1;
	public static final int MOVE_SPEED_PER_MAX_VALUE = 100;
	public static final int MOVE_SPEED_PER_MAX_VALUE_LIMITOVER = 130;
	public static final int MOVE_SPEED_PER_MAX_VALUE_LIMITOVER999 = 999;

	// 加速度の許容値
	public static final int ACCEL_PER_MIN_VALUE = 1;
	public static final int ACCEL_PER_MAX_VALUE = 100;
	/**
	 * Read by getAccelSpeedMaxLimitOver; the same 130 and 999 pair as the percent speed.
	 */
	public static final int ACCEL_PER_MAX_VALUE_LIMITOVER = 130;
	public static final int ACCEL_PER_MAX_VALUE_LIMITOVER999 = 999;

	// 減速度の許容値
	public static final int DECEL_PER_MIN_VALUE = 1;
	public static final int DECEL_PER_MAX_VALUE = 100;
	public static final int DECEL_PER_MAX_VALUE_LIMITOVER = 130;
	public static final int DECEL_PER_MAX_VALUE_LIMITOVER999 = 999;

	// 移動速度の許容値（mm / sec）
	public static final int MOVE_D_SPEED_MPS_MIN_VALUE = 1;
	public static final int MOVE_D_SPEED_MPS_MAX_VALUE = 1500;
	public static final int MOVE_D_SPEED_MPS_MAX_VALUE_LIMITOVER = 1950;
	public static final int MOVE_D_SPEED_MPS_MAX_VALUE_LIMITOVER999 = 14985;

	public static final int MOVE_F_SPEED_MPS_MIN_VALUE = 1;
	public static final int MOVE_F_SPEED_MPS_MAX_VALUE = 2000;
	public static final int MOVE_F_SPEED_MPS_MAX_VALUE_LIMITOVER = 2600;
	public static final int MOVE_F_SPEED_MPS_MAX_VALUE_LIMITOVER999 = 19980;


	/**
	 * A number followed by a name, e.g. 3 and "Pick" give "3 : Pick".
	 */
	public static final String NUM_AND_NAME_DISPLAY_FORMAT = "%1$d : %2$s"	;	// 番号＋名称表示の書式

	public static final String PANKUZU_DELIMITER = " / ";
	public static final String PREFIX_FOR_INDENT = "    ";
	public static final String PREFIX_FOR_WARNING = "* ";
	public static final String PREFIX_SET_LEFT = "<<<<";
	public static final String PREFIX_SET_RIGHT = ">>>>";

	// コピー時の名前付け
	public static final String REGEX_COPIED_LAST_NUMBER = "_[0-9]+$";
	/**
	 * REGEX_COPIED_LAST_NUMBER matches a trailing underscore and digits such as "_12" in
	 * "Pick_12"; this one matches trailing digits alone, such as "12" in "Pick12".
	 */
	public static final String REGEX_LAST_NUMBER = "[0-9]+$";
	public static final String STRING_COPIED_ADDITION = "_";

	public static final int POSITION_VARIABLE_NAME_LENGTH = 15;		// 要素名長さ
	public static final int POSITION_VARIABLE_STRING_LENGTH = 64;	// 要素値長さ
	public static final int PROGRAM_CALL_STRING_LENGTH = 15;		// プログラムコール要素値長さ

	public static final int	ROBOT_INPUT_STRING_LENGTH = 63;

	public static final int	OFFLINE_DATA_BACKUP_MAX_FILE_NUMBER = 500;

	public static final int DEFAULT_THREAD_READ_CYCLE_MILLI_SEC_NORMAL = 200;
	public static final int DEFAULT_THREAD_READ_CYCLE_MILLI_SEC_SLOW = 1000 ;
	public static final int DEFAULT_THREAD_WRITE_NUM_FOR_SLOW_READ	= 5 ;

	public static final int DEFAULT_THREAD_RUN_SLEEP_MILLI_SEC_LARGE = 5 ;
	public static final int DEFAULT_THREAD_RUN_SLEEP_MILLI_SEC_SMALL = 0 ;


	public static final String DEFAULT_ROBOT_IPADDR = "192.168.0.2";

	public static final int DEFAULT_ROBOT_RCC_PORT = 23;

	public static final int DEFAULT_ROSET_RCC_PORT = 9105;

	public static final int DEFAULT_ROSET_KHIDL_RCC_PORT = 10300;

	// ＴＣＰ通信時ダイレクト教示・タブレット教示用　コントローラ受信用ﾎﾟｰﾄ
	public static final int DEFAULT_ROBOT_RECV_PORT_TEACH = 60002;

	// ＴＣＰ通信時ダイレクト教示・タブレット教示用　コントローラ送信用ﾎﾟｰﾄ
	public static final int DEFAULT_ROBOT_SEND_PORT_TEACH = 60001;

	// コントローラ受信用ﾎﾟｰﾄのデフォルト値
	public static final int DEFAULT_ROBOT_RECV_PORT = 60004;

	// コントローラ送信用ﾎﾟｰﾄのデフォルト値
	public static final int DEFAULT_ROBOT_SEND_PORT = 60003;

	// コントローラ送信再試行数のデフォルト値
	public static final int DEFAULT_ROBOT_SEND_RETRY_COUNT = 0;

	// コントローラ受信タイムアウト時間（ミリ秒）のデフォルト値
	public static final int DEFAULT_ROBOT_RECV_TIMEOUT = 8000;

	// 送信前待ち時間のデフォルト値
	public static final int DEFAULT_PACKET_SEND_SPAN = 0;

	public static final boolean DEFAULT_USE_TEACH_PORT = true ;
	public static final boolean DEFAULT_USE_EXT_AXIS = false ;

	public static final boolean CHECK_JIS_X0212_FLG = false;


	public static final class Diagnostics
	{
		/**
		 * Public, unsynchronized communication counters; resetCount sets all six back to 0.
		 */
		public static int sendCount = 0;
		public static int recvCount = 0;
		public static int retryCount = 0;
		public static int sendRecvErrorCount = 0;
		public static int packetErrorCount = 0;
		public static int timeoutCount = 0;

		/**
		 * In-memory log lines; the list also serves as the lock for addLog and getLog.
		 */
		private static ArrayList<String> commLog = new ArrayList<String>();
		public static int maxLogLine = 20;

		private static final HashSet<String> fileScanningTaskExists = new HashSet<String>(); // これをキーに1度だけファイルスキャンタスクを登録する（タスクは完了時に除去される）

		// type 0: 操作ログ, 1: 通信ログ
		public static void addLog(boolean addable, boolean outputLog, boolean communicationLog, int type, String msg)
		{
			String logType;
			// communicationLog only changes the label written into the file line; type decides
			// which file and which setting gates it.
			if(communicationLog){
				logType ="Comm";
			}else{
				logType ="Operation";
			}

			synchronized (commLog)
			{
				// When addable, the line goes to memory and the oldest lines are dropped until at
				// most logMaxLine remain; a limit of 0 empties the list.
				if (addable)
				{
					String log = TimeHelper.getTodayString() + "," + msg.replace("\n", " ") + "\n";
					commLog.add(log);

					while (commLog.size() > App.getSetting().getSetting().logMaxLine)
					{
						commLog.remove(0);
					}
				}

				// Type 0 is written only while outputLog is on, type 1 only while outputTransLog
				// is on, and any other type never; the outputLog argument must also be true.
				boolean outputflag1 = App.getSetting().getSetting().outputLog? (type == 0 ? true : false) : false;// 基本情報出力
				boolean outputflag2 = App.getSetting().getSetting().outputTransLog? (type == 1 ? true : false) : false; //通信情報出力
				if (outputflag1 || outputflag2)
				{
					if(outputLog){
						String log = TimeHelper.getTodayString() + "," + logType + "," + String.valueOf(type) + "," + msg.replace("\n", " ") + "\n";
						// File lines add the label and type after the time, e.g. time,Comm,1,msg,
						// and newlines in msg become spaces so each entry stays on one line.
						outputPlainLog(log, type);
					}
				}
			}
		}

		public static void addErrorLog(boolean addable, boolean outputLog, boolean communicationLog, int type, String msg, Throwable e)
		{
			// The class name, the message (the text "null" when there is none) and the stack trace
			// follow msg; addLog then flattens their newlines to spaces.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.append(e.getClass().getName() + "\n");
			pw.append(e.getMessage() + "\n");
			e.printStackTrace(pw);
			pw.flush();
			addLog(addable, outputLog, communicationLog, type, msg + "\n" + sw.toString());
		}

		private static void outputPlainLog(String msg, int type)
		{
			try
			{
				String headername = "";
				// addLog calls this only for types 0 and 1, so headername is always one of the two
				// prefixes here.
				switch (type){
					case 0:
						headername = LOG_FILE_NAME_HEADER0;
						break;
					case 1:
						headername = LOG_FILE_NAME_HEADER1;
						break;
				}
				// One file per prefix and day, the day part coming from
				// TimeHelper.getTodayShortString.
				String csvpath = App.getSetting().getSetting().exportPath + "/" +  headername + TimeHelper.getTodayShortString() + ".txt";
				// 今日付のファイルがなければ古いファイルを削除
				File file = new File(csvpath);
				// The first write of a day, when today's file does not exist yet, prunes that
				// prefix's old files first.
				if(!file.exists()){
					deleteLogFile(headername);
				}

				// Opened in append mode and closed after each message, so every call reopens the
				// file.
				FileWriter fw = new FileWriter(csvpath, true);
				PrintWriter pw = new PrintWriter(new BufferedWriter(fw));
				pw.print(msg);
				Log.i("App", "outputPlainLog() : " + headername + " : " + msg);
				pw.close();

				// 5秒後にファイルを公開するタスクを、ファイルごとに1度だけ登録する
				final String filePath = file.getAbsolutePath();
				// Publishing is scheduled once per path: the set records pending paths under the
				// App.class lock, and the task removes its path after running, so writes within
				// the next 5 s add no second task.
				if (mMainActivity != null)
				{
					synchronized (App.class)
					{
						//　登録されていなければ登録
						if (!fileScanningTaskExists.contains(filePath))
						{
							fileScanningTaskExists.add(filePath);
							final Runnable fileScanningTask = new Runnable()
							{
								@Override
								public void run()
								{
									synchronized (App.class)
									{
										// The activity may have been cleared during the delay, so
										// it is checked again before publishing.
										if (mMainActivity != null)
										{
											FileHelper.filePublish(mMainActivity, file, "text/plain");
										}
										fileScanningTaskExists.remove(filePath);
									}
								}
							};
							mMainActivity.handler.postDelayed(fileScanningTask, 5000);	// 5s
						}
					}
				}

			} catch (IOException ex)
			{
				// IO errors are printed and swallowed; the line is lost but the caller carries on.
				ex.printStackTrace();
			}
		}

		public static void getLog(ArrayList<String> logs)
		{
			synchronized (commLog)
			{
				// Copies under the same lock so the caller gets a consistent snapshot; the list
				// passed in is appended to, not cleared.
				logs.addAll(commLog);
			}
		}

		public static void resetCount()
		{
			sendCount = 0;
			recvCount = 0;
			retryCount = 0;
			sendRecvErrorCount = 0;
			packetErrorCount = 0;
			timeoutCount = 0;
		}
	}


	/**
	 * バッチ編集画面でのアイテムの状態
	 */
	public enum ItemState
	{
		SINGLE,
		COOPERATE_BEGIN,
		COOPERATE_KEEP,
		COOPERATE_END,
		PARALLEL_BEGIN,
		PARALLEL_KEEP,
		PARALLEL_END
	}


	/**
	 * バッチデータ編集画面用データの取り込み元を判定するためのフラグ.
	 */
	public enum BatchItemInfoStepType
	{
		NORMAL_STEP(0),
		SUB_PROGRAM_CALL_STEP(1);
		
		/**
		 * The field initializer type = 0 below runs before this constructor body, so the code
		 * passed in is the value that remains.
		 */
		private BatchItemInfoStepType(int typeCode)
		{
			type = typeCode;
		}
		
		private int type = 0;
		
		public int getType()
		{
			 return type ; 
		}
		
		public static BatchItemInfoStepType getStepType(int pType)
		{
			BatchItemInfoStepType res = NORMAL_STEP;
			
			// Scans all values and keeps the last match; an unknown code yields NORMAL_STEP.
			for(BatchItemInfoStepType cmp : BatchItemInfoStepType.values())
			{
				if(cmp.getType() == pType)
				{
					res = cmp;
				}
			}
			return res;
		}
	}

	/**
	 * バッチコンポーネントの種類
	 */
	public enum CompType
	{
		ITEMS,
		CONDITIONS,
		MASTER_MEASURES,
		MASTER_PEDESTALS,
		WORKPIECE,
		HAND_COLLECT_SETTING,
		FRAME_COORDINATE_SETTING,
		REGISTERED_TEACHING,
		MASTER_MACRO_PG_NAME,
		MASTER_MACRO_PG_ARGUMENT,
		MASTER_MACRO_PG_ARGUMENT_SUGGESTED_VALUE,
		IO_NAME,
		COUNTER_NAME,
	}


	/**
	 * ティーチング画面のビュー表示状態
	 */
	public static enum teachViewState
	{
		WORK_VIEW,
		POSITION_VIEW,
		SPEED_PITCH_VIEW,
		DIRECT_GAIN_VIEW,
		IO_HAND_VIEW,
	}

	/**
	 * ビューの状態
	 */
	public static enum ViewStatus
	{
		ENABLE,
		DISABLE,
		WAIT,
	}

	public static final boolean DEFAULT_ADDABLE_LOG = false; // 通信ログをメモリ上に記憶するか

	/**
	 * 24 × 60 × 60 × 1000; deleteLogFile divides a file's age in milliseconds by this to get whole
	 * days.
	 */
	public static final long DEFAULT_MILLISECONDS_IN_A_DAY = 86400000;      //--- 1日のミリ秒 ---
	/**
	 * Files older than this many whole days are deleted; an age of exactly 30 days is kept.
	 */
	public static final int     DEFAULT_LOG_DIFFERENCE_DAYS      = 30;      // ログファイルを保存する日数
	public static final String  DEFAULT_MODIFIED_DATE            = "00000000000000"; //----デフォルトシステム日付

	public static final int CALL_ARGUMENT_MAX_NUMBER = 10;		// プログラムコール引数の最大数

	public static final int ROBOT_CONNECTION_SETTING_CELLECTION_MAX = 500;	//ロボット接続設定の最大数

	public static final int CONDITION_DETAIL_CELLECTION_MAX = 99;
	public static final int CONDITION_SIGNAL_DETAIL_COLLECTION_MAX = 1;

	public static final int SETTING_COUNTER_NAME_COLLECTION_MAX = 99;		// カウンタ名称設定の最大数
	public static final int SETTING_HAND_COLLECTION_MAX = 99;		// ハンド設定の最大数

	public static final int SETTING_FRAMECOORDINATE_COLLECTION_MAX = 99;		// フレーム座標系設定の最大数
	public static final int SETTING_REGISTEREDTEACHING_COLLECTION_MAX = 9999;		// 点登録設定の最大数

	public static final int SETTING_MASTER_MACRO_PG_COLLECTION_MAX = 99;		// ユーザーマクロPG設定の最大数
	public static final int SETTING_MASTER_MACRO_PG_ARG_VALUE_COLLECTION_MAX = 99;		// ユーザーマクロPG引数推奨値の最大数

	public static final int SETTING_IO_NAME_COLLECTION_MAX = 9999;		// IO名称設定の最大数


	/**
	 * An ArrayList that stores clones; both fill methods clear it first, so each copy replaces the
	 * one before.
	 */
	public static class BatchItemInfoWorkList<T extends BatchComponent> extends ArrayList<T>
	{
		// 整形データをコピペ用に一時保存しておくリスト
		public void cloneAll(List<T> clones)
		{
			clear();
			for (T comp : clones)
			{
				// Unchecked cast: cloneBatch must return a T, or a later read of the element as T
				// throws ClassCastException.
				add((T)comp.cloneBatch());
			}
		}

		public void clone(T clone)
		{
			clear();
			add((T)clone.cloneBatch());
		}

		public boolean isExist()
		{
			return !isEmpty();
		}

		/**
		 * Builds a new list and clones into it, leaving the source intact; calling cloneAll(this)
		 * on the same list would clear it before iterating over it.
		 */
		public BatchItemInfoWorkList<T> cloneList()
		{
			BatchItemInfoWorkList<T> clones = new BatchItemInfoWorkList<T>();
			clones.cloneAll(this);
			return clones;
		}
	}

	// ツール点の値
	public static class toolPointValue {
		/**
		 * Three values, matching the indexes 0..2 that setValue and getValue accept.
		 */
		public int mMemberCount = 3;				// メンバーの数
		public float mLx = (float)0.00;
		public float mLx2 = (float)0.00;
		public float mh1 = (float)0.00;

		public void setValue(int index, float value)
		{
			// Indexes outside 0..2 are ignored.
			switch (index) {
			case 0:
				mLx = value;
				break;
			case 1:
				mLx2 = value;
				break;
			case 2:
				mh1 = value;
				break;
			}
		}
		public float getValue(int index)
		{
			float value;
			// Indexes outside 0..2 read as 0.
			switch (index) {
			case 0:
				value = mLx;
				break;
			case 1:
				value = mLx2;
				break;
			case 2:
				value = mh1;
				break;
			default:
				value = (float)0.00;
				break;
			}
			return value;
		}
	}

	/**
	 * Six resource ids per kind: a caption and a message each for the completed, error and
	 * suspended outcomes.
	 */
	public static enum CameraCalibrationExecType
	{
		CAMERA_CALIBRATION(	R.string.camera_cal_completed,
							R.string.msg_alert_completed_camera_calibration_process,
							R.string.camera_cal_error,
							R.string.msg_alert_failed_to_camera_calibration_process,
							R.string.camera_cal_suspended,
							R.string.msg_alert_suspended_camera_calibration_process),
		AUTO_GAP_CORRECTION(R.string.auto_deviation_correction_completed,
							R.string.msg_alert_completed_auto_gap_correction_process,
							R.string.auto_gap_correct_error,
							R.string.msg_alert_failed_to_auto_gap_correction_process,
							R.string.auto_gap_correct_suspended,
							R.string.msg_alert_suspended_auto_gap_correction_process),
		/**
		 * OTHER reuses the camera calibration captions and messages, and isCalibration is false
		 * only for it.
		 */
		OTHER(				R.string.camera_cal_completed,
							R.string.msg_alert_completed_camera_calibration_process,
							R.string.camera_cal_error,
							R.string.msg_alert_failed_to_camera_calibration_process,
							R.string.camera_cal_suspended,
							R.string.msg_alert_suspended_camera_calibration_process);

		private CameraCalibrationExecType(
			int	compleatedCationId,
			int	compleatedMessageId,
			int errorCationId,
			int errordMessageId,
			int suspendedCaptionId,
			int	suspendedMessageId)
		{
			this.completedCaptionId = compleatedCationId;
			this.completedMessageId = compleatedMessageId;
			this.errorCaptionId     = errorCationId;
			this.errorMessageId     = errordMessageId;
			this.suspendedCaptionId = suspendedCaptionId;
			this.suspendedMessageId = suspendedMessageId;
		}

		private final int	completedCaptionId;
		private final int	completedMessageId;
		private final int	errorCaptionId;
		private final int	errorMessageId;
		private final int   suspendedCaptionId;
		private final int	suspendedMessageId;

		public boolean isCalibration()
		{
			return this != OTHER;
		}

		public int getCompletedCationId()
		{
			return this.completedCaptionId;
		}

		public int getCompletedMessageId()
		{
			return this.completedMessageId;
		}

		public int getErrorCaptionId()
		{
			return this.errorCaptionId;
		}

		public int getErrorMessageId()
		{
			return this.errorMessageId;
		}

		public int getSuspendedCaptionId()
		{
			return this.suspendedCaptionId;
		}

		public int getsuspendedMessageId()
		{
			return this.suspendedMessageId;
		}
	}

	/**
	 * 共通で使い回す読み出しコマンド
	 */
	public static final class CommandParameter
	{
		/**
		 * Each field is one command instance created at class initialization and handed to every
		 * caller that reads it.
		 */
		public static GetDirectTeachGainCmd getDirectTeachGainCmd = new GetDirectTeachGainCmd();
		public static GetRobotStatusCmd getRobotStatusCmd_Common = new GetRobotStatusCmd(0);
		public static GetCurrentPointCmd getCurrentPointJointCmd_Common = new GetCurrentPointCmd(0, 0);
		public static GetCurrentPointCmd getCurrentPointJointCmd_Master = new GetCurrentPointCmd(1, 0);
		public static GetCurrentPointCmd getCurrentPointJointCmd_Slave = new GetCurrentPointCmd(2, 0);
		public static GetCurrentPointCmd getCurrentPointRotateCmd_Master = new GetCurrentPointCmd(1, 1);
		public static GetCurrentPointCmd getCurrentPointRotateCmd_Slave = new GetCurrentPointCmd(2, 1);
		public static GetTeachingcCompositeCmd getTeachingcCompositeCmd_Master = new GetTeachingcCompositeCmd(1);
		public static GetTeachingcCompositeCmd getTeachingcCompositeCmd_Slave = new GetTeachingcCompositeCmd(2);
		public static GetGravityCompensationStateCmd getGravityCompensationStateCmd = new GetGravityCompensationStateCmd();
		public static GetCollisionSenseStateCmd getCollisionSenseStateCmd = new GetCollisionSenseStateCmd();
		public static GetDirectTeachSettingCmd getDirectTeachSettingCmd = new GetDirectTeachSettingCmd();
		public static GetIoGroupStateCmd getIoGroupStateCmd = new GetIoGroupStateCmd();
		public static GetCounterGroupStateCmd getCounterGroupStateCmd = new GetCounterGroupStateCmd();
		public static ConvGetMonitorParameterCmd getConveyor1MonitorParameterCmd = new ConvGetMonitorParameterCmd(1);
		public static ConvGetMonitorParameterCmd getConveyor2MonitorParameterCmd = new ConvGetMonitorParameterCmd(2);
	}

	/**
	 * 書き込みコマンドの送信要求
	 */
	public static final class Comm
	{
		/**
		 * Builds a new command on every call and marks it with setPublishCompleteEvent before
		 * queueing; the result is whatever pushWriteRequest returns.
		 */
		public static boolean pushSetArmSpeedCmd(int speed)
		{
			SetArmSpeedCmd cmd = new SetArmSpeedCmd();
			cmd.speedPercent = speed;
			cmd.setPublishCompleteEvent();
			return App.getCommManager().pushWriteRequest(cmd);
		}

		public static boolean pushSetArmPitchCmd(float rot, float lin, int ext1, int ext2)
		{
			SetArmPitchCmd cmd = new SetArmPitchCmd();
			cmd.rotPitch = rot;
			cmd.linPitch = lin;
			// The two external-axis values are carried in the command's dummy1 and dummy2 fields.
			cmd.dummy1 = ext1;
			cmd.dummy2 = ext2;
			cmd.setPublishCompleteEvent();
			return App.getCommManager().pushWriteRequest(cmd);
		}
	}

	public static final boolean ANOTHER_TIMING_OPTION_FLG = false ;



	public static final boolean DISPLAY_RELATED_ITEM = false ;

	public static final String DUARO1_JT3_MAX = "9999.999";
	public static final String DUARO1_JT3_MIN = "-9999.999";
	public static final String DUARO1_Z_MAX = "9999.999";
	public static final String DUARO1_Z_MIN = "-9999.999";
	/**
	 * Only the DUARO2 joint limits are narrow; getJt3MinRange and getJt3MaxRange return these as
	 * strings.
	 */
	public static final String DUARO2_JT3_MAX = "173.100";
	public static final String DUARO2_JT3_MIN = "0.000";
	public static final String DUARO2_Z_MAX = "9999.999";
	public static final String DUARO2_Z_MIN = "-9999.999";


	public static final float LOAD_BASE_TIME =  4.0f; // データ読み込みに要する秒数基準値
	public static final long	LOAD_MAX_BYTE	 = 65000000;	// データ読み込みの基準上限値
	public static final long	LOAD_BASE_BYTE = 503520;

	public static final float SAVE_BASE_TIME =  3.0f; // データ保存に要する秒数基準値

}
