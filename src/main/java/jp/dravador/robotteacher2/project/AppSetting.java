/*
 * Holds the app-wide settings that Simple XML reads and writes through the annotations on the
 * fields, and implements FiledData so a FiledDataManagerBase can copy and compare it.
 * cloneAppSetting and copyFrom move values field by field, and update nested settings objects in
 * place through their own copyFrom. isChanged compares the same fields so a manager can tell
 * whether an edited copy differs from the loaded one. The FiledData overrides cast their argument
 * to AppSetting and delegate to the typed versions.
 */
package jp.dravador.robotteacher2.project;

import android.support.annotation.Nullable;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.communication.CommSetting;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Attributes declared without required=false (exportPath, lockWait, logMaxLine, useExtAxis) must
 * be present in a stored file for Simple XML to read it. The others keep the initial values below
 * when they are absent. XML names such as WorkNameTrasfer or PasswordProtectionSettting are
 * matched exactly as spelled, so renaming one stops existing files from supplying that value.
 */
@Root
public class AppSetting implements FiledDataManagerBase.FiledData {
    /** データバージョン */
    @Attribute(name = "Version", required = false)
    public String     mVersionData            = "";
    /** データリリース日 */
    @Attribute(name = "Release", required = false)
    public String     mReleaseDate            = "";
    /**ロボットログ_自動更新間隔*/
    @Attribute(name = "BackUpTime", required = false)
    public int        autoBackUpTime          = 600;
    /** バックアップフォルダ */
    @Attribute
    public String     exportPath              = App.Directories.getDefaultBackupDirectory().getAbsolutePath();
    /** ロック待ち時間 */
    @Attribute
    public int        lockWait                = 30;
    /** ログの最大行数 */
    @Attribute
    public int        logMaxLine              = 50;
    /**ワークNo/ワーク名転送*/
    @Attribute(name = "WorkNameTrasfer", required = false)
    public boolean    workNameTrasfer         = false;
    /** 外部軸使用時は true */
    @Nullable
    @Attribute
    public boolean    useExtAxis              = false;

    /** 安全ツールを使用するなら true */
    public boolean          safetyToolUse             = false;
    /**セーフティツール_OSタイプ*/
    @Attribute(name = "SafetyToolOsType", required = false)
    public boolean          safetyToolType      = true;
    /** 安全ツールの IP */
    @Attribute(name = "SafetyToolIp", required = false)
    public String           safetyToolIp              = "192.168.0.3";
    /** 安全ツールのポート */
    @Attribute(name = "SafetyToolPort", required = false)
    public int              safetyToolPort            = 50001;
    /**オンライン接続解除時のアラーム音*/
    @Attribute(name = "DisconnectSound", required = false)
    public boolean          disconnectSound           = false;
    /**トラブルシュート機能表示*/
    @Attribute(name = "TroubleShoot", required = false)
    public boolean          troubleShoot              = true;
    /**指定グループのみダウンロード*/
    @Attribute(name = "GroupDownloadEnable", required = false)
    public boolean          groupDownloadEnable       = false;
    /**ログ出力を行うか否か*/
    @Attribute(name = "outputLog", required = false)
    public boolean          outputLog                 = true;
    /**通信履歴をログに出力するかしないか*/
    @Attribute(name = "OutputTransLog", required = false)
    public boolean          outputTransLog            = true;
    /**速度制限解除の有効/無効*/
    public boolean          speedLimitReleaseEnable   = false;
    /**パスワード保護_パスワード*/
    @Attribute(name = "PasswordProtectionPW", required = false)
    public String           passwordProtectionPW      = "0000";
    /**パスワード保護_リスト*/
    @Attribute(name = "PasswordProtectionList", required = false)
    public boolean          passwordProtectionList    = false;
    /**パスワード保護_モニター*/
    @Attribute(name = "PasswordProtectionMonitor", required = false)
    public boolean          passwordProtectionMonitor = false;
    /**パスワード保護_ティーチ*/
    @Attribute(name = "PasswordProtectionTeach", required = false)
    public boolean          passwordProtectionTeach   = false;
    /**パスワード保護_バッチ*/
    @Attribute(name = "PasswordProtectionBatch", required = false)
    public boolean          passwordProtectionBatch   = false;
    /**パスワード保護_転送*/
    @Attribute(name = "PasswordProtectionTransfer", required = false)
    public boolean          passwordProtectionTransfer= false;
    /**パスワード保護_設定*/
    @Attribute(name = "PasswordProtectionSettting", required = false)
    public boolean          passwordProtectionSettting= false;
    /**アプリ_ログ追加*/
    @Attribute(name = "AlwaysCommLog", required = false)
    public boolean          addableLog                = false;


    @Element
    public CommSetting   commSetting   = new CommSetting();
    @Element
    public TeachSetting  teachSetting  = new TeachSetting();
    /**フォルダ1の検索設定*/
    public SearchDataFolder1 folder1SearchSetting = new SearchDataFolder1();
    /**フォルダ2の検索設定*/
    public SearchDataFolder2 folder2SearchSetting = new SearchDataFolder2();
    /**フォルダ3の検索設定*/
    public SearchDataFolder3 folder3SearchSetting  = new SearchDataFolder3();

    /** OPT_機能 入力信号 No */
    @Attribute(name = "SettingInputSignalNo", required = false)
    public int settingInputSignalNo = 1017;
    /** OPT_機能 出力信号 No */
    @Attribute(name = "SettingOutputSignalNo", required = false)
    public int settingOutputSignalNo = 17;
    /** OPT_機能 内部信号 No */
    @Attribute(name = "SettingInternalSignalNo", required = false)
    public int settingInternalSignalNo = 2257;

    /**
     * Optional on load: a file without SettingCounter1No leaves the initial value 1 in place.
     */
    @Attribute(name = "SettingCounter1No", required = false)
    public int settingCounter1No = 1;

    /**
     * Optional on load, with an initial value of 6.
     */
    @Attribute(name = "SettingCounter2No", required = false)
    public int settingCounter2No = 6;

    /**
     * Optional on load, with an initial value of 1.
     */
    @Attribute(name = "SettingTimerNo", required = false)
    public int settingTimerNo = 1;

    /**RCC_sv接続ポート番号*/
    @Attribute(name = "RccPort", required = false)
    public int rccPort = App.DEFAULT_ROBOT_RCC_PORT;

    /**
     * Optional element: when a file lacks OffLineRobotOptions, the RobotOptions instance created
     * here stays in place.
     */
    @Element(name = "OffLineRobotOptions", required = false)
    public RobotOptions offLineRobotOptions = new RobotOptions();

    /**
     * Optional element that works the same way as OffLineRobotOptions, keeping the instance
     * created here when the element is absent.
     */
    @Element(name = "SwitchFunctionOptions", required = false)
    public SwitchFunctionOptions switchFunctionOptions = new SwitchFunctionOptions();

    /** ステップ機能 行番号を表示するかしないかを設定します。 */
    @Attribute(name = "StepFunctionLineNumberDisp", required = false)
    public boolean stepFunctionLineNumberDisp = true;
    /** ステップ機能 メニューアイコンを表示するかしないかを設定します。 */
    @Attribute(name = "StepFunctionMenuIconDisp", required = false)
    public boolean stepFunctionMenuIconDisp = true;
    /** ステップ機能 検索ビューを表示するかしないかを設定します。 */
    @Attribute(name = "StepFunctionSearchViewDsip", required = false)
    public boolean stepFunctionSearchViewDsip = false;

    /**
     * The four operation switch flags have no XML annotation, so they are not written to the file.
     * Like safetyToolUse and speedLimitReleaseEnable, they pass between instances only through
     * copyFrom and are checked by isChanged.
     */
    public boolean operationSwitchFlag01 = false;

    public boolean operationSwitchFlag02 = false;

    public boolean operationSwitchFlag03 = false;

    public boolean operationSwitchFlag04 = false;


    /**
     * 自分自身をコピーして返す
     */
    public AppSetting cloneAppSetting() {
        // The new instance first takes every initial value, including the default backup directory
        // path. copyFrom then overwrites the copied fields, and the nested settings objects stay
        // separate instances that are filled from this one.
        AppSetting newData = new AppSetting();
        newData.copyFrom(this);
        return newData;
    }

    /**
     * 現在のデータをコピー
     */
    public void copyFrom(AppSetting src) {
        // Scalars and strings are assigned directly. Nested settings objects are not replaced but
        // updated through their own copyFrom, so this object keeps its own instances and never
        // shares references with src.
        this.mVersionData = src.mVersionData;
        this.mReleaseDate = src.mReleaseDate;
        this.exportPath = src.exportPath;
        this.lockWait = src.lockWait;
        this.logMaxLine = src.logMaxLine;
        this.autoBackUpTime = src.autoBackUpTime;
        this.workNameTrasfer = src.workNameTrasfer;
        this.useExtAxis = src.useExtAxis;
        this.safetyToolUse = src.safetyToolUse;
        this.safetyToolType = src.safetyToolType;
        this.safetyToolIp = src.safetyToolIp;
        this.safetyToolPort = src.safetyToolPort;
        this.disconnectSound = src.disconnectSound;
        this.troubleShoot = src.troubleShoot;
        this.groupDownloadEnable = src.groupDownloadEnable;
        this.outputLog = src.outputLog;
        this.outputTransLog = src.outputTransLog;
        this.speedLimitReleaseEnable = src.speedLimitReleaseEnable;
        this.passwordProtectionPW = src.passwordProtectionPW;
        this.passwordProtectionList = src.passwordProtectionList;
        this.passwordProtectionMonitor = src.passwordProtectionMonitor;
        this.passwordProtectionTeach = src.passwordProtectionTeach;
        this.passwordProtectionBatch = src.passwordProtectionBatch;
        this.passwordProtectionTransfer = src.passwordProtectionTransfer;
        this.passwordProtectionSettting = src.passwordProtectionSettting;
        this.addableLog = src.addableLog;
        // Each nested object decides for itself what it copies. Only the calls made here come from
        // AppSetting.
        this.commSetting.copyFrom(src.commSetting);
        this.teachSetting.copyFrom(src.teachSetting);
        this.folder1SearchSetting.copyFrom(src.folder1SearchSetting);
        this.folder2SearchSetting.copyFrom(src.folder2SearchSetting);
        this.folder3SearchSetting.copyFrom(src.folder3SearchSetting);
        this.settingInputSignalNo = src.settingInputSignalNo;/**OPT_機能 入力信号 No*/
        this.settingOutputSignalNo = src.settingOutputSignalNo;/**OPT_機能 出力信号 No*/
        this.settingInternalSignalNo = src.settingInternalSignalNo;
        this.settingCounter1No = src.settingCounter1No;
        this.settingCounter2No = src.settingCounter2No;
        this.settingTimerNo = src.settingTimerNo;

        this.rccPort = src.rccPort;/**RCC_sv接続ポート番号*/

        this.offLineRobotOptions.copyFrom(src.offLineRobotOptions);
        this.switchFunctionOptions.copyFrom(src.switchFunctionOptions);

        this.stepFunctionLineNumberDisp = src.stepFunctionLineNumberDisp;
        this.stepFunctionMenuIconDisp = src.stepFunctionMenuIconDisp;
        this.stepFunctionSearchViewDsip = src.stepFunctionSearchViewDsip;

        this.operationSwitchFlag01 = src.operationSwitchFlag01;
        this.operationSwitchFlag02 = src.operationSwitchFlag02;
        this.operationSwitchFlag03 = src.operationSwitchFlag03;
        this.operationSwitchFlag04 = src.operationSwitchFlag04;
    }

    /**
     * 自分自身が指定したデータから変化しているか
     */
    private boolean isChanged(AppSetting src) {
        // もし1つでもかわっていたら変化している
        if (!this.exportPath.contentEquals(src.exportPath)
                || this.lockWait != src.lockWait
                || this.logMaxLine != src.logMaxLine
                || this.autoBackUpTime != src.autoBackUpTime
                || this.workNameTrasfer != src.workNameTrasfer
                || this.useExtAxis != src.useExtAxis
                || this.safetyToolUse != src.safetyToolUse
                || this.safetyToolType != src.safetyToolType
                || !this.safetyToolIp.equals(src.safetyToolIp)
                || this.safetyToolPort != src.safetyToolPort
                || this.disconnectSound != src.disconnectSound
                || this.troubleShoot != src.troubleShoot
                || this.groupDownloadEnable != src.groupDownloadEnable
                || this.outputLog != src.outputLog
                || this.outputTransLog != src.outputTransLog
                || this.speedLimitReleaseEnable != src.speedLimitReleaseEnable
                || !this.passwordProtectionPW.equals(src.passwordProtectionPW)
                || this.passwordProtectionList != src.passwordProtectionList
                || this.passwordProtectionMonitor != src.passwordProtectionMonitor
                || this.passwordProtectionTeach != src.passwordProtectionTeach
                || this.passwordProtectionBatch != src.passwordProtectionBatch
                || this.passwordProtectionTransfer != src.passwordProtectionTransfer
                || this.passwordProtectionSettting != src.passwordProtectionSettting
                || this.addableLog != src.addableLog
                || this.commSetting.isChanged(src.commSetting)
                || this.teachSetting.isChanged(src.teachSetting)
                || this.folder1SearchSetting.isChanged(src.folder1SearchSetting)
                || this.folder2SearchSetting.isChanged(src.folder2SearchSetting)
                || this.folder3SearchSetting.isChanged(src.folder3SearchSetting)
                || this.settingInputSignalNo != src.settingInputSignalNo/**OPT_機能 入力信号 No */
                || this.settingOutputSignalNo != src.settingOutputSignalNo/**OPT_機能 出力信号 No */
                || this.settingInternalSignalNo != src.settingInternalSignalNo/**OPT_機能 内部信号 No */
                || this.settingCounter1No != src.settingCounter1No/**OPT_機能カウンタ１ No */
                || this.settingCounter2No != src.settingCounter2No/**OPT_機能カウンタ２ No */
                || this.settingTimerNo != src.settingTimerNo/**OPT_機能タイマー No */
                || this.rccPort != src.rccPort/**RCC_sv接続ポート番号*/
                || this.offLineRobotOptions.isChanged(src.offLineRobotOptions)
                || this.switchFunctionOptions.isChanged(src.switchFunctionOptions)
                || this.stepFunctionLineNumberDisp != src.stepFunctionLineNumberDisp
                || this.stepFunctionMenuIconDisp != src.stepFunctionMenuIconDisp
                || this.stepFunctionSearchViewDsip != src.stepFunctionSearchViewDsip
                || this.operationSwitchFlag01 != src.operationSwitchFlag01
                || this.operationSwitchFlag02 != src.operationSwitchFlag02
                || this.operationSwitchFlag03 != src.operationSwitchFlag03
                || this.operationSwitchFlag04 != src.operationSwitchFlag04
                ) {
            // The || chain stops at the first field that differs. mVersionData and mReleaseDate
            // are not compared, so changing only those two strings does not count as a change.
            // exportPath, safetyToolIp and passwordProtectionPW are dereferenced on this object,
            // so they must not be null.
            return true;
        }

        // 変化はない
        return false;
    }

    /**
     * 自分自身が指定したデータから変化しているか
     */
    @Override
    public boolean isChanged(FiledDataManagerBase.FiledData src)
    {
        // The cast assumes src is an AppSetting. Any other FiledData makes it throw
        // ClassCastException.
        return isChanged((AppSetting)src);
    }

    /**
     * 設定データの種別名
     */
    @Override
    public String typeName() {
        // The constant type name returned for every instance.
        return "Settings";
    }

    /**
     * コピー
     */
    @Override
    public void copyFrom(FiledDataManagerBase.FiledData srcData) {
        // Same cast rule as isChanged: srcData must be an AppSetting.
        copyFrom((AppSetting)srcData);
    }

    /**
     * バージョン データ セット
     */
    @Override
    public void setVersionData(String versionData) {
        // Only stores the value. copyFrom carries it to copies, but isChanged ignores it.
        mVersionData = versionData;
    }

    /**
     * リリース データ セット
     */
    @Override
    public void setReleaseDate(String releaseDate) {
        // Stored as given and, like the version string, not taken into account by isChanged.
        mReleaseDate = releaseDate;
    }
}
