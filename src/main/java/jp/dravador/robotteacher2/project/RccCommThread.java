/*
 * Runs one RCC shell session on a background thread and reports the outcome to a listener. It
 * first waits for a permit on the shared Semaphore, then connects through CCommu and reads the
 * robot's current language. Next it switches the shell to the tablet's language and sends either a
 * save command or a series of maintenance queries. It then restores the robot's language,
 * disconnects, releases the permit and posts a CommResult to the listener through a Handler. Call
 * setSetting and setCallbackListener before start(); the callback runs on the Looper of the thread
 * that constructed this object.
 */
package jp.dravador.robotteacher2.project;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import jp.co.valtenor.robot.rcc.CCommu;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

/**
 * RCCシェルとの通信を受け持つクラスです。
 */
public class RccCommThread extends Thread {

    /**
     * Each constant holds a tablet setting number, a code for D-type controllers, a code for other
     * controllers, and the charset used to decode shell replies in that language.
     */
    public enum LanguageSet {
        /**
         * JA is the only constant whose D code is "-1", and setLanguageSetting sends "zlanguage
         * on" only for "-1", so on D-type controllers every other language becomes "zlanguage
         * off".
         */
        JA(1, "-1", "1", "Shift_JIS"),
        EN(0, "0", "2", "Shift_JIS"),
        IT(0, "0", "3", "Shift_JIS"),
        FR(0, "0", "4", "Shift_JIS"),
        DE(0, "0", "5", "Shift_JIS"),
        ZH(2, "0", "6", "GB2312"),
        KO(4, "0", "7", "EUC-KR"),
        PL(0, "0", "9", "Shift_JIS"),
        ES(0, "0", "10", "Shift_JIS"),
        NL(0, "0", "11", "Shift_JIS"),
        /**
         * Fallback for failed lookups. Its F code "2" equals EN's, but the string lookup scans in
         * declaration order, so a reply of "2" resolves to EN, never ERROR.
         */
        ERROR(0, "0", "2", "Shift_JIS");
        
        private int mTabletSet;
        private String mCodeD;
        private String mCodeF;
        private String mCherSet;
        
        private LanguageSet(int tabSet, String codeD, String codeF, String strCode){
            mTabletSet = tabSet;
            mCodeD = codeD;
            mCodeF = codeF;
            mCherSet = strCode;
        }

        public String getCodeD(){
            return mCodeD;
        }
        public String getCodeF(){
            return mCodeF;
        }
        public String getCherSet(){
            return mCherSet;
        }
        /**
         * Linear scan in declaration order; the first code that matches wins. Example: D-type
         * reply "0" gives EN, not IT or FR. F-type "6" gives ZH. An unmatched value such as "8"
         * gives ERROR.
         */
        static LanguageSet getLanguageSet(String setting, boolean isTypeD) {
            LanguageSet[] sets = values();
            for (LanguageSet set: sets) {
                String temp;
                if(isTypeD){
                    temp = set.mCodeD;
                } else {
                    temp= set.mCodeF;
                }
                if (temp.equals(setting)) {
                    return set;
                }
            }

            return ERROR;
        }
        /**
         * Maps the tablet's languageType setting. Both 2 and 3 give ZH; any other value, including
         * negatives, gives ERROR.
         */
        public static LanguageSet getLanguageSet(int setting){
            switch(setting){
            case 0:
                return EN;
            case 1:
                return JA;
            case 2:
                return ZH;
            case 3:
                return ZH;
            case 4:
                return KO;
            default:
                return ERROR;
            }
        }
    }
    
    /**
     * 実行結果ステータスです。
     *
     */
    public enum CommResult {
        /**
         * The first id is returned by getErrorLogId and the second by getMaintenanceInfoId.
         * OK_COMM and ERR_CONSTRUCTOR_EXCEPTION use the same resource for both.
         */
        OK_COMM(R.string.msg_alert_completed_safety_tool_end, R.string.msg_alert_completed_safety_tool_end),
        ERR_CONSTRUCTOR_EXCEPTION(R.string.msg_alert_failed_to_rcc_constructor_exception, R.string.msg_alert_failed_to_rcc_constructor_exception), 
        ERR_ARGUMENT(R.string.msg_alert_failed_to_rcc_argument, R.string.msg_alert_error_get_maintenance_info), 
        ERR_COMMAND(R.string.msg_alert_failed_to_rcc_save_command, R.string.msg_alert_error_get_maintenance_info), 
        ERR_EXCEPTION(R.string.msg_alert_failed_to_rcc_save_exception, R.string.msg_alert_error_get_maintenance_info);

        private final int errorLogId;
        private final int maintenanceInfoId;

        private CommResult(int errorId, int maintenanceId) {
            this.errorLogId = errorId;
            this.maintenanceInfoId = maintenanceId;
        }
        
        public int getErrorLogId() {
            return errorLogId;
        }
        public int getMaintenanceInfoId() {
            return maintenanceInfoId;
        }
    }

    /**
     * Marks the maintenance log lines, which take the form <command> "cmd" / "reply" with CRLFs
     * replaced by spaces.
     */
    private static final String LOG_COMMAND_PREFIX = "<command>";

    /**
     * Created in run and set back to null after disconnect; only the worker thread uses it.
     */
    private CCommu mRccCom = null;
    /**
     * Shared with other instances; holding a permit for the whole session keeps sessions that
     * share it from overlapping.
     */
    private Semaphore mSemaphore = null;

    private RccComManager.RccCommandType mRccComType = RccComManager.RccCommandType.GET_ERROR_LOG_INFO;

    /**
     * Defaults that apply only if setSetting is never called.
     */
    public String mIp = "192.168.0.2";
    public int mPort = App.DEFAULT_ROBOT_RCC_PORT;

    /** コマンドのみの場合は、1つ目に、コマンド名：""を指定する。*/
    public String mCmd[] = null;

    /**
     * Volatile so a stopRequest from another thread is seen by the wait loop in run.
     */
    private volatile boolean mRunning = true;

    /**
     * コンストラクタです。
     * @param semaphore セマフォオブジェクト
     */
    public RccCommThread(Semaphore semaphore) {
        mSemaphore = semaphore;
    }

    /**
     * バックグランドスレッドの引数を設定します。
     * @param ip 接続先IPアドレス
     * @param port 接続先ポート
     * @param cmd コマンド文字列(セーブ時:「デバイス」「フォルダ」「ファイル」の順番で記述/メンテ時:「デバイス」のコマンド名のみ)
     * @param type RCCコマンドタイプ
     */
    public void setSetting(String ip, int port, String[] cmd, RccComManager.RccCommandType type) {
        // These fields are unsynchronized. Setting them before start() makes them visible to the
        // new thread, because Thread.start orders earlier writes before the thread runs.
        mIp = ip;
        mPort = port;
        mCmd = cmd;
        mRccComType = type;
    }

    /** スレッドに停止要求を出します。*/
    public void stopRequest() {
        // Takes effect only before the connect step; run later overwrites mRunning with the
        // connect result.
        mRunning = false;
    }

    public interface IRccCommThreadCallback {
        /** スレッドの終了時に呼ばれます。*/
        void onFinishRccComm(CommResult result, String expMsg, String[] cmd, Object obj);
    }
    private IRccCommThreadCallback mListener = null;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so that thread must have
     * one, and callbacks are delivered there.
     */
    private Handler mHandler = new Handler();

    /**
     * コールバックリスナーを設定します。
     * @param listener 設定するコールバック
     */
    public void setCallbackListener(IRccCommThreadCallback listener) {
        // Guards mListener against a concurrent fireOnFinishRccComm on the worker thread.
        synchronized(this) {
            mListener = listener;
        }
    }

    /** コールバックを呼びます。 */
    protected void fireOnFinishRccComm(final CommResult resutl, final String expMsg, final String[] cmd, final Object obj) {
        synchronized(this) {
            if( null!=mListener ) {
                // The posted Runnable uses the listener captured here, even if it is replaced
                // before the post runs. With no listener set, the result is dropped.
                final IRccCommThreadCallback listener = mListener; 
                mHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinishRccComm(resutl, expMsg, cmd, obj);
                    }
                });
            }
        }
    }

    /**
     * スレッドの実装です。
     */
    @Override
    public void run() {
        // Stays null unless a maintenance request creates its reply list.
        Object obj = null;
        CommResult commResutl = CommResult.OK_COMM;
        String exceptionMessage = "";
        
        boolean acquired = false;
        // Spins on tryAcquire without sleeping until a permit is free or stopRequest clears
        // mRunning.
        while (mRunning) {
            if (mSemaphore.tryAcquire()) {
                acquired = true;
                break;
            }
        }

        // A stop before connecting gives back any permit already taken and returns with no
        // disconnect and no callback.
        if (!mRunning) {
            if (acquired) mSemaphore.release();
            return;
        }

        App.Diagnostics.addLog(true, true, true, 0,
                "[RCC:" + getId() + "] " + "RCC Connect Start.");
        boolean bStartComplete = false;
        try {
            // The command type builds the CCommu connection string from the address and port.
            String connectt = mRccComType.connectionString(mIp, mPort);
            mRccCom = new CCommu(connectt);
            // Shift_JIS decodes replies until the tablet's language charset is set at 238.
            mRccCom.setCnvCset("Shift_JIS");
            bStartComplete = true;
            App.Diagnostics.addLog(true, true, true, 0,
                    "[RCC:" + getId() + "] " + "RCC Connect Completed.");
        } catch (RuntimeException e) {
            commResutl = CommResult.ERR_CONSTRUCTOR_EXCEPTION;
            exceptionMessage = e.getMessage();
            App.Diagnostics.addLog(true, true, true, 0,
                    "[RCC:" + getId() + "] " + "RCC Connect Error.");
        }
        // mRunning is reused as the connect-success flag, so from here it no longer reflects
        // stopRequest.
        mRunning = bStartComplete;
        if (mRunning) {
            try {
                App.Diagnostics.addLog(true, true, true, 0,
                        "[RCC:" + getId() + "] " + "RCC Sending Command Start.");
                
                /* コントローラがDタイプかどうかの判定 */
                boolean isTypeD = App.isControllerTypeOfTypeD();
                
                // The robot's current language is read first so that it can be restored at 256.
                LanguageSet robotSet = getLanguageSetting(isTypeD);
                LanguageSet tempSet = LanguageSet.getLanguageSet(App.getSetting().getSetting().commSetting.languageType);
                // The charset is switched before the language command so that replies in the new
                // language decode correctly.
                mRccCom.setCnvCset(tempSet.getCherSet());
                // A failure here is recorded, but the requested commands are still sent.
                commResutl = setLanguageSetting(tempSet, isTypeD);
                
                
                CommResult res = CommResult.OK_COMM;
                if (mRccComType == RccComManager.RccCommandType.GET_ERROR_LOG_INFO) {
                    res = exeSaveCommand(mCmd);
                } else if (mRccComType == RccComManager.RccCommandType.GET_MAINTENANCE_INFO) {
                    obj = new ArrayList<String>();
                    res = exeGetMaintenanceInfoCommand(mCmd, obj);
                } else {
                    App.Diagnostics.addLog(true, true, true, 0,
                            "[RCC:" + getId() + "] " + "RCC Unknown Command Type Error.");
                    res = CommResult.ERR_ARGUMENT;
                }
                
                // The first failure wins; a later result replaces only OK_COMM. Example: a
                // language-set ERR_COMMAND followed by a successful save stays ERR_COMMAND.
                if (commResutl == CommResult.OK_COMM)commResutl = res; 
                
                // The restore runs even when the command failed. If the robot language read back
                // as ERROR, ERROR's codes are sent: "language 2", or "zlanguage off" on D-type.
                mRccCom.setCnvCset(robotSet.getCherSet());
                res = setLanguageSetting(robotSet, isTypeD);

                if (commResutl == CommResult.OK_COMM)commResutl = res;

            } catch (RuntimeException e) {
                // An exception overrides any earlier result and skips the language restore if it
                // occurs before 256.
                App.Diagnostics.addLog(true, true, true, 0,
                        "[RCC:" + getId() + "] " + "RuntimeException Occur.");
                exceptionMessage = e.getMessage();
                commResutl = CommResult.ERR_EXCEPTION;
            }
        }

        // mRccCom is still null when the CCommu constructor threw, so disconnect is skipped on
        // that path.
        if (null != mRccCom) {
            mRccCom.disconnect();
        }
        mRccCom = null;
        App.Diagnostics.addLog(true, true, true, 0,
                "[RCC:" + getId() + "] " + "RCC Connect Disconnect.");
        
        // The permit is released before the callback, so a session started from the callback can
        // acquire it.
        mSemaphore.release();
        
        // Fires on every path that acquired a permit. mCmd is passed back so the listener can tell
        // which request finished.
        fireOnFinishRccComm(commResutl, exceptionMessage, mCmd, obj);
    }

    /**
     * 言語設定を取得します。
     * @param isTypeD コントローラがDタイプの場合はtrue
     * @return 取得した言語設定
     * @throws RuntimeException 例外が発生した場合に投げる。
     */
    private LanguageSet getLanguageSetting(boolean isTypeD) throws RuntimeException {
        // The query differs by controller type. Only the first CRLF-separated line of the reply is
        // used, trimmed; for example "3\r\n" on F-type gives IT.
        String langNo = mRccCom.command((isTypeD)?"type switch(zlanguage)":"type sysdata(language)");
        String result = langNo.split("\r\n")[0].trim();
        LanguageSet set = LanguageSet.getLanguageSet(result, isTypeD);
        App.Diagnostics.addLog(true, true, true, 0,
                "[RCC:" + getId() + "] " + ((set != LanguageSet.ERROR)?"Compleated get language setting.":"Failed to get language setting."));
        return set;
    }
    
    private CommResult setLanguageSetting(LanguageSet set, boolean isTypeD) throws RuntimeException {
        // D-type sends "zlanguage on" or "zlanguage off"; other types send "language" plus the F
        // code, for example "language 7" for KO.
        String ans = mRccCom.command((isTypeD)?"zlanguage " + ((set.getCodeD().equals("-1"))?"on":"off"):("language " + set.getCodeF()));
        App.Diagnostics.addLog(true, true, true, 0,
                "[RCC:" + getId() + "] " + ((ans.equals(""))?"Compleated set language setting.":"Failed to set language setting."));
        // An empty reply means success; any text the shell returns counts as ERR_COMMAND.
        return ans.equals("")?CommResult.OK_COMM:CommResult.ERR_COMMAND;
    }
    
    /**
     * ロボットシェルに対してエラーログファイルのセーブコマンドを送信する。
     * @param cmds 3個の要素を持つ文字列配列
     *             0段目はセーブ先デバイスを表す
     *             1段目はセーブ先フォルダ名を表す
     *             2段目はセーブ先ファイル名を表す
     * @return 正常終了した場合はOK_COMMを返す。
     * @throws RuntimeException　例外が発生した場合に投げる。
     */
    private CommResult exeSaveCommand(String cmds[]) throws RuntimeException {
        // Needs at least three elements. Fewer, or a null array, throws a RuntimeException that
        // run turns into ERR_EXCEPTION.
        boolean res = mRccCom.save(cmds[0], cmds[1], cmds[2]);
        App.Diagnostics.addLog(true, true, true, 0,
                "[RCC:" + getId() + "] " + ((res)?"Compleated save error log data.":"Failed to save error log data."));
        return res?CommResult.OK_COMM:CommResult.ERR_COMMAND;
    }
    
    /**
     * ロボットシェルに対してメンテナンス情報の取得コマンドを送信する。  
     * @param cmds 取得するパラメータ種類を要素として持つ文字列配列
     * @param obj 取得したメンテナンス情報のAnswer
     * @return 正常終了した場合はOK_COMMを返す。
     * @throws RuntimeException　例外が発生した場合に投げる。
    */
    private CommResult exeGetMaintenanceInfoCommand(String cmds[], Object obj) throws RuntimeException {
        // Commands are sent in array order, and each reply must parse as a float. Example: "12.5"
        // is stored as the raw reply text, while "ERR" stops the loop with ERR_COMMAND and keeps
        // the earlier replies in the list.
        for (String com: cmds) {
            String res = mRccCom.command(com);
            // The parsed value serves only as a numeric check and is discarded.
            Float absValue = Float.valueOf(0.0f);
            try {
                absValue = Float.valueOf(res);
             } catch (NumberFormatException e) {
                 App.Diagnostics.addLog(true, true, true, 0,
                         "[RCC:" + getId() + "] " + LOG_COMMAND_PREFIX + " \"" + com + "\" / \"" + res.replace("\r\n", " ") + "\"");
                 App.Diagnostics.addLog(true, true, true, 0,
                         "[RCC:" + getId() + "] " + "Failed to get maintenance information.");
                 return CommResult.ERR_COMMAND;
             }
             // An unchecked cast; run always passes an ArrayList<String> here.
             ArrayList<String> aobj = (ArrayList<String>)obj;
             aobj.add(res);
             App.Diagnostics.addLog(true, true, true, 0,
                      "[RCC:" + getId() + "] " + LOG_COMMAND_PREFIX + " \"" + com + "\" / \"" + res.replace("\r\n", " ") + "\"");
        }
        App.Diagnostics.addLog(true, true, true, 0,
                  "[RCC:" + getId() + "] " + "Completed get maintenance information");
        return CommResult.OK_COMM;
    }
}
