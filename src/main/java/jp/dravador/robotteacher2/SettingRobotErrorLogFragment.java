/*
 * Shows the robot controller's system or application error log in one screen with two tabs.
 * Pressing refresh makes the RCC manager fetch the chosen log into a file in the error-log
 * directory. The onFinishRccComm callback then reloads that file through getLogData, which filters
 * it with fetchSystemErrLog or fetchAppliErrLog and splits it into overlapping pages held in a
 * LogData object. updatePageView draws the current page. The selected tab, mSelectTab, drives the
 * command option, the file name, the filter and the paging controls, and it survives recreation
 * through the saved-state Bundle.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.FileHelper;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.communication.RobotCommManager;
import jp.dravador.robotteacher2.communication.WriteCmdBase;
import jp.dravador.robotteacher2.project.AppHelper;
import jp.dravador.robotteacher2.project.RccComManager;
import jp.dravador.robotteacher2.project.RccCommThread;

/**
 * ロボットコントローラのエラーログ表示画面
 */
public class SettingRobotErrorLogFragment extends Setting2FragmentBase
        implements View.OnClickListener, RccComManager.IRccCommManagerCallback {

    /**
     * Registered in the static block so that the fragment's multi-stack class name is known before
     * any instance is created. Both getMultiStackClassName and onGetFragmentClassName return this
     * helper's name.
     */
    public final static FragmentBase.FragmentUtilBase
            <SettingRobotErrorLogFragment> UTIL = new FragmentBase.FragmentUtilBase<>(SettingRobotErrorLogFragment.class);

    static {
        UTIL.register();
    }

    private static final boolean FLG_PRIVATE_DEBUG = true;                      // 開発用の暫定プライベート機能制限フラグ

    private final static String RCC_PNO = "";                                   // /Pno削除
    /**
     * Names of the files under the error-log directory. The fetch in getRccErrLog writes them, and
     * getLogData and onFinishRccComm read or publish them, so all three must use the same name for
     * the same tab.
     */
    private final static String ERR_SYSTEM_TEXT = "err_system.txt";
    private final static String ERR_APPLI_TEXT = "err_appli.txt";
    /**
     * Command options added to the RCC command after the destination path, one for each tab. The
     * trailing space separates the option from the text appended after it.
     */
    private final static String RCC_OPT_SYSTEM = "/elog ";
    private final static String RCC_OPT_APPLI = "/s ";
    /**
     * Date shown when no log file was read, because LogData starts with this value and only
     * getLogData replaces it.
     */
    private final static String TEXT_NO_DATE = "----/--/-- --:--:--";

    private static final String ARG_SELECT_TAB = "SelectTab";

    /**
     * Page size for the log view. getLogData adds PAGE_OVERLAP_LINE to it, so a page holds up to
     * 3540 lines, and the last 40 lines of one page are repeated at the top of the next.
     */
    private static final int LINES_PER_PAGE = 3500;         // 1ページ上限行数
    private static final int PAGE_OVERLAP_LINE = 40;
    /**
     * Static, so the handle of the last progress dialog is shared by every instance of this
     * fragment. stopProgressDialog dismisses the dialog only if AlertHelper still returns a
     * fragment for this handle.
     */
    private static long progressHandle = 0;                                     // プログレスダイアログID
    private Button mAppliErrTabButton = null;                                   // アプリケーションタブ
    private Button mSystemErrTabButton = null;                                  // システムタブ
    private Button mLogRefreshButton = null;                                    // 更新ボタン
    private View mErrReadProgress = null;                                       // エラーログ読込プログレス
    
    private View mErrLogView = null;                                            // エラーログ表示
    private ScrollView mErrScrollView = null;                                   // エラースクロール
    private TextView mModifiedDateText = null;                                  // エラーログ最終更新日時
    private TextView mErrLogText = null;                                        // エラーログテキスト
    private View mPageFeedView = null;                                          // ページ送りビュー
    private TextView mCurrentPageText = null;                                   // 現在のページテキスト
    
    private Button mBackPageButton = null;                                      // 戻るボタン
    private Button mNextPageButton = null;                                      // 進むボタン
    private EditText mErrorCodeEditText = null;                                 // エラーコードEditText
    private Button mTroubleshootingDispButton = null;                           // トラブルシューティング表示ボタン

    // -----------------------------------
    // インナークラス
    // -----------------------------------
    // タブ状態
    private enum TabState {
        /**
         * Decides which file, RCC option, filter and title are used. It is stored in the Bundle as
         * a Serializable.
         */
        SYSTEM,
        APPLI
    }
    // ログデータ
    private LogData mLogData = null;
    // タブ選択（初期はシステム）
    private TabState mSelectTab = TabState.SYSTEM;


    public static String getMultiStackClassName() {
        return SettingRobotErrorLogFragment.UTIL.MULTISTACK_CLASSNAME;
    }

    public SettingRobotErrorLogFragment() {}

    @SuppressLint("ValidFragment")
    public SettingRobotErrorLogFragment(Bundle args) {
        super(args);
    }

    @Override
    public String onGetFragmentClassName() {
        return SettingRobotErrorLogFragment.UTIL.MULTISTACK_CLASSNAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment引数の取得
        Bundle parameters = App.chooseFragmentBundle(this, savedInstanceState);
        // Restores the tab chosen before recreation, so initView colours the right tab and the
        // first load reads the matching file. If there is no saved value, SYSTEM is used.
        if(parameters != null) {
            if(parameters.containsKey(ARG_SELECT_TAB)) {
                // 前回選択しているタブを復元
                mSelectTab = (TabState)parameters.get (ARG_SELECT_TAB);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The enum is serializable, which lets onCreate read the value back with a cast to
        // TabState.
        state.putSerializable(ARG_SELECT_TAB, mSelectTab);
    }

    /**
     * レイアウトIDを返します。
     * @return レイアウトID
     */
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_setting_robot_error_log;
    }

    /**
     * GUIコンポーネントを初期化します。
     * @param mContentView  Viewオブジェクト
     */
    @Override
    protected void initView(View mContentView) {
        // タブボタン（左：システムエラー【初期】）
        mSystemErrTabButton = (Button) mContentView.findViewById(R.id.system_err_tab_button);
        // The returned views are cast without a null check, so the layout must contain every one
        // of these ids.
        mAppliErrTabButton = (Button) mContentView.findViewById(R.id.appli_err_tab_button);
        // 更新ボタン
        mLogRefreshButton = (Button)mContentView.findViewById(R.id.log_refresh_button);
        // エラーログ読込プログレス
        mErrReadProgress = mContentView.findViewById(R.id.err_log_progress);
        // エラーログ表示(リフレッシュボタン表示)
        mErrLogView = mContentView.findViewById(R.id.err_log_view);
        mErrScrollView = (ScrollView)mContentView.findViewById(R.id.err_scroll_view);
        mModifiedDateText = (TextView) mContentView.findViewById(R.id.modified_date_text);
        // エラーログテキスト
        mErrLogText = (TextView)mContentView.findViewById(R.id.err_log_text);
        mPageFeedView = mContentView.findViewById(R.id.page_feed_view);
        mCurrentPageText = (TextView)mContentView.findViewById(R.id.current_page_text);

        // ページ送り
        mBackPageButton   = (Button) mContentView.findViewById(R.id.back_page_button);
        mNextPageButton   = (Button) mContentView.findViewById(R.id.next_page_button);
        mErrorCodeEditText = (EditText) mContentView.findViewById(R.id.error_code_edit);
        mTroubleshootingDispButton = (Button) mContentView.findViewById(R.id.troubleshooting_disp_button);
        // リスナーを登録
        mAppliErrTabButton.setOnClickListener (this);
        // Every button shares this listener, and onClick tells them apart by view id.
        mSystemErrTabButton.setOnClickListener(this);
        mLogRefreshButton.setOnClickListener(this);
        mBackPageButton.setOnClickListener(this);
        mNextPageButton.setOnClickListener(this);
        mTroubleshootingDispButton.setOnClickListener(this);
        // In verification mode only, tapping the page text scrolls to the end of the log (see the
        // current_page_text case).
        if(App.getVerificationMode()) {          //!< 検証モード時のみページ数タップ可
            mCurrentPageText.setOnClickListener(this);
        }

        // デフォルト状態
        setErrTabState(mSelectTab);
        // The refresh button stays disabled until onStartSendCommands finds that no RCC transfer
        // is running.
        AppHelper.setButtonVisual(mLogRefreshButton, false);
    }

    /**
     * 背景が空の場合のViewの表示状態を任意で変更できるようにしています。
     * @return 任意の表示状態にするには、このメソッドをOverrideし任意のコードを実装して下さい。<br>
     * 　実装不要の場合は、nullを返して下さい。
     */
    @Override
    public Setting2FragmentBase.ContentEmptyViewStatusStrategy getContentEmptyViewStatusStrategy() {
        // Tells the base class to leave the empty-content panel as it is, since this screen
        // manages its own views.
        return IGNORE_PANEL_STATUS;
    }


    @Override
    protected void updateToView () {
        super.updateToView();	// do nothing
    }

    @Override
    protected void updateFromView () {
        super.updateFromView();	// do nothing
    }

    /**
     * リスナー登録されているボタンを押下した時の処理
     * @param v 押下されたView
     */
    @Override
    public void onClick(View v) {
        // Logs the click with the view's resource name first. It then hides the keyboard and calls
        // updateFromView before any branch runs.
        App.Diagnostics.addLog(false, true, false, 0, UTIL.MULTISTACK_CLASSNAME + "/Click/" + this.getResources().getResourceEntryName(v.getId()));
        App.hideSoftKeyboard(this.getActivity().getApplication(), v);
        updateFromView();
        // Both tab cases store the tab first, because setErrTabState, updateLogData and
        // updatePageView all read the field. Each tab click reloads from the cached file rather
        // than from the robot.
        switch(v.getId()) {
            case R.id.system_err_tab_button:
                //【システムログ】タブ
                mSelectTab = TabState.SYSTEM;
                setErrTabState(mSelectTab);
                updateLogData(mSelectTab);
                break;

            case R.id.appli_err_tab_button:
                //【アプリログ】タブ
                mSelectTab = TabState.APPLI;
                setErrTabState(mSelectTab);
                updateLogData(mSelectTab);
                break;

            // When the troubleshoot setting is off, a message box explains how to enable it.
            // Otherwise the upper-cased error code typed in the edit box is passed to
            // MainActivity.
            case R.id.troubleshooting_disp_button:
                //【トラブルシューティング表示】ボタン
                if(!App.getSetting().getSetting().troubleShoot) {
                    //表示可否フラグがfalseの場合はトラブルシューティングの表示確認メッセージを表示
                    AlertHelper.showMessageBox(
                            getFragmentManager(),
                            R.string.appsetting_display_troubleshoot,
                            getString(R.string.msg_alert_troubleshoot_enable_flag));
                }
                else {
                    //エラーコードを取得(Activity内ある場合)
                    String errorCode = mErrorCodeEditText.getText().toString().toUpperCase();
                    ((MainActivity)getActivity ()).showTroubleshooting(errorCode);
                }
                break;

            // Refresh starts a fetch for the current tab. getRccErrLog and the check below both
            // require good communication, so without it nothing is sent and the button and dialog
            // stay as they are.
            case R.id.log_refresh_button: //【更新】ボタン
                // エラーログ更新
                getRccErrLog(mSelectTab);

                // The button is disabled and the dialog shown only when a command was sent.
                // onFinishRccComm, which runs when the fetch ends, closes the dialog and
                // re-enables the button.
                if (App.getCommManager().isCommunicationGood()) {
                    // ボタンを無効状態にする
                    AppHelper.setButtonVisual(mLogRefreshButton, false);

                    // プログレス表示
                    startProgressDialog ();
                }
                break;

            // backPage stops at page 1, so the redraw only updates the text and buttons. mLogData
            // must already have been set by updateLogData.
            case R.id.back_page_button:
                mLogData.backPage();
                updatePageView (mSelectTab);
                break;

            // The post delays the scroll until the text view has been laid out, so FOCUS_DOWN
            // reaches the real end of the text.
            case R.id.current_page_text:
                mErrScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mErrScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;

            // nextPage stops at the last page, and the redraw disables the next button there.
            case R.id.next_page_button:
                mLogData.nextPage();
                updatePageView (mSelectTab);
                break;
        }
    }

    @Override
    protected void onStartSendCommands() {
        // リスナー登録
        App.getRccManager ().setRccCommManagerListener (this);

        // If no RCC transfer is running, any leftover progress dialog is closed and refresh is
        // allowed. If one is still running, the button stays disabled until that transfer
        // finishes.
        if(!App.getRccManager().isCommunicating()) {
            // プログレスダイアログを閉じる
            stopProgressDialog ();

            // ボタンを有効状態にする
            AppHelper.setButtonVisual(mLogRefreshButton, true);
        } else {
            // ボタンを無効状態にする
            AppHelper.setButtonVisual(mLogRefreshButton, false);
        }

        // Shows whatever file is already cached for the tab, so the screen has content without a
        // new fetch.
        updateLogData (mSelectTab);
    }

    @Override
    protected void onStopSendCommands() {
        // リスナー解除
        App.getRccManager ().releaseRccCommManagerListener ();
    }

    @Override
    public void onUpdateCommunicating(RobotCommManager sender, boolean isStart) {

    }

    @Override
    public void onFinishReadCycle(RobotCommManager sender) {

    }

    @Override
    public boolean onCompleteWriteCmd(RobotCommManager sender, WriteCmdBase writeCmd) {
        return false;
    }

    /**
     * プログレスダイアログを表示します。
     */
    private void startProgressDialog () {
        // Clears the app-wide button flag while the dialog is up, and stopProgressDialog sets it
        // back to true.
        App.mButtonEnableFlag = false;
        progressHandle = AlertHelper.showProgressDialog(
                getFragmentManager(),
                R.string.msg_alert_data_reading,
                getString(R.string.msg_alert_robot_error_log_loading),
                0,
                0);
    }

    /**
     * プログレスダイアログを閉じます。
     */
    private void stopProgressDialog () {
        App.mButtonEnableFlag = true;

        // The static handle may point to a dialog that has already been closed. A null lookup is
        // skipped.
        DialogFragment fragment = AlertHelper.getProgressFragment(progressHandle);
        if(fragment!=null) fragment.dismiss();
    }

    /**
     * RCCのエラーログ取得を実行します。
     */
    private void getRccErrLog(TabState tabState) {
        // Nothing is sent when communication is not good. onClick uses the same check to decide
        // whether to show the progress dialog.
        if (App.getCommManager().isCommunicationGood()) {
            File dir = App.Directories.getDefaultErrLogsDirectory();        // ログはCache/ErrLogsへ
            String fileName;                    // 取得ファイル名
            String opt;                         // コマンドオプション

            // SYSTEM pairs err_system.txt with the /elog option. Every other tab pairs
            // err_appli.txt with the /s option.
            if(tabState == TabState.SYSTEM) {
                // システム情報
                fileName = ERR_SYSTEM_TEXT;
                opt = RCC_OPT_SYSTEM;
            } else {
                // アプリ情報
                fileName = ERR_APPLI_TEXT;
                opt = RCC_OPT_APPLI;
            }
            // ログディレクトリがなければ作成
            if (!dir.exists()) dir.mkdirs();

            // ログ取得
            String cmd = dir.getAbsolutePath() + "/" + fileName;
            // A robot whose name ends in "@roset" uses its own RCC port. Every other robot uses
            // the port from the app settings.
            int rccPort;
            if (App.getActiveRobot().name.endsWith("@roset")) {
                rccPort = App.getActiveRobot().rccPort;
            } else {
                rccPort = App.getSetting().getSetting().rccPort;
            }
            // The command text is the absolute path of the destination file, two newlines, then
            // the tab's option and the RCC_PNO suffix. The result arrives in onFinishRccComm.
            App.getRccManager().startRccComm(
                    App.getActiveRobot().ipaddress,
                    rccPort,
                    cmd + "\n\n" + opt + RCC_PNO, RccComManager.RccCommandType.GET_ERROR_LOG_INFO);
        }
    }

    /**
     * エラータブの表示状態を設定します。
     * @param tabState 表示ログ
     */
    private void setErrTabState(TabState tabState) {
        switch(tabState) {
            case SYSTEM:
                // 左：システムタブを選択状態に
                mSystemErrTabButton.setTextColor(Color.BLACK);
                mSystemErrTabButton.setBackgroundResource(R.drawable.button_lightgray_gradation_header_selected);
                // 右：アプリケーションタブを未選択状態に
                mAppliErrTabButton.setTextColor(Color.WHITE);
                mAppliErrTabButton.setBackgroundResource(R.drawable.button_lightgray_gradation_header_notselected);
                break;
            case APPLI:
                // 左：システムタブを未選択状態に
                mSystemErrTabButton.setTextColor(Color.WHITE);
                mSystemErrTabButton.setBackgroundResource(R.drawable.button_lightgray_gradation_header_notselected);
                // 右：アプリケーションタブを選択状態に
                mAppliErrTabButton.setTextColor(Color.BLACK);
                mAppliErrTabButton.setBackgroundResource(R.drawable.button_lightgray_gradation_header_selected);
                break;
        }
    }

    /**
     * プログレス表示の有効/無効状態を設定します
     */
    private void setProgressView(boolean isView) {
        // The progress view and the log view swap visibility. INVISIBLE keeps their layout space
        // so the screen does not jump.
        if(isView) {
            // プログレス表示
            mErrReadProgress.setVisibility(View.VISIBLE);
            mErrLogView.setVisibility(View.INVISIBLE);
        } else {
            // プログレス非表示
            mErrReadProgress.setVisibility(View.INVISIBLE);
            mErrLogView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * プログレス表示状態を取得します
     * @return 表示：true/非表示：false
     */
    private boolean getProgressView() {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both return false.
        return mErrReadProgress.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * システムエラーログデータをフィルタリングします。
     * @return フィルタリング後のパース情報（<.END>が無い場合はフォーマットエラー文言）
     */
    private String fetchSystemErrLog(String logTxt) {
        // Copies the block from the first line ending in ".ERRLOG" up to and including the first
        // later line ending in ".END". Each kept line gets a newline.
        boolean start = false;
        String[] lines = logTxt.split("\n");
        StringBuilder ret = new StringBuilder();

        for(String line: lines) {
            // The start check runs before the end check, so the .ERRLOG line itself is kept. Lines
            // before it are dropped.
            if(line.endsWith(".ERRLOG")) {
                // <.ERRLOG>検出時に格納開始
                start = true;
            }
            if(start) {
                ret.append(line).append("\n");
                // The method returns as soon as .END is seen, so anything after the first block is
                // ignored.
                if(line.endsWith(".END")) {
                    // <.END>検出時、格納処理終了
                    return ret.toString();
                }
            }
        }
        // Reached when no .END follows a .ERRLOG line, including when there is no .ERRLOG at all.
        // The caller then shows this format-error text in place of the log.
        return getString(R.string.msg_alert_errlog_format_error);
    }

    /**
     * アプリケーションエラーログデータをフィルタリングします。
     * @return フィルタリング後のパース情報
     */
    private String fetchAppliErrLog(String logTxt) {
        // Matches lines of the form $log_error[n] = "...". Group 3 is a date-time, group 4 the
        // error number after two spaces, and group 5 the rest. When the value does not have that
        // form, group 6 (and group 2) hold the whole quoted text.
        final String PARSE_EXP  ="^\\$log_error\\[(\\d+)\\] \\= \"(([0-9]{4}/[01]?[0-9]/[0123]?[0-9] [012]?[0-9]:[0-5]?[0-9]:[0-5]?[0-9])  (\\d+)(.*)|(.*))\"";

        // Becomes true at the first entry ending in "*" and never resets. Entries before that
        // marker go to retN and entries after it go to retA.
        boolean notApp = false;             //ロボ応答エラー判定
        //正規表現のコンパイル
        Pattern p = Pattern.compile(PARSE_EXP);
        StringBuilder retN = new StringBuilder();       // 正常記録
        StringBuilder retA = new StringBuilder();       // ロボ応答エラー記録

        // パターンを入力して検索
        String[] lines = logTxt.split("\n");
        for (String line : lines) {
            Matcher m = p.matcher(line);
            // 検索
            if(m.find()) {
                String logMsg;

                // A line with a date and a code becomes "date code : text", with the text looked
                // up from the code. Anything after the code in group 5 is not shown. Other lines
                // use the whole quoted value.
                if(m.group(3) != null && m.group(4) != null) {
                    // コード → テキストへ変換
                    int errID = StringHelper.intOf(m.group(4));
                    String codeStr = App.getErrorString(getActivity(), errID);
                    // 日付とメッセージで構成
                    logMsg = m.group(3) + " " + m.group(4) + " : " + codeStr;
                } else {
                    // 日付とメッセージで構成
                    logMsg = m.group(2);
                }

                // The "*" entry itself is only a marker and is not stored.
                if (logMsg.endsWith("*")) {
                    // <*>検出時に格納開始
                    notApp = true;
                } else {
                    // Inserting each entry at the front reverses the file order. For example,
                    // entries A, B, C are shown as C, B, A, so the newest-last order of the file
                    // becomes newest-first.
                    if(notApp) {
                        retA.insert(0, "\n");           // 逆順に並び替え
                        retA.insert(0, logMsg);
                    } else {
                        retN.insert(0, "\n");           // 逆順に並び替え
                        retN.insert(0, logMsg);
                    }
                }
            }
        }
        //正常記録＜ロボ応答エラー記録
        retN.append(retA);

        String ret;
        // An empty result, where no line matched or only marker lines matched, shows the no-data
        // text and gets no numbering.
        if(retN.toString().length() == 0) {
            ret = getString(R.string.msg_alert_no_data);
        } else {
            //項目No.を付加
            lines = retN.toString().split("\n");
            // The combined text is split again so that each entry gets a two-digit, one-based
            // number, such as " 01 - " for the first. Each entry is followed by a blank line.
            retN.setLength(0);
            for(int cnt=0; cnt<lines.length; cnt++) {
                String line = lines[cnt];
                retN.append(String.format(" %02d - ", cnt+1));
                // A " >>> " inside an entry moves to its own indented line, so the number prefix
                // stays only on the entry's first line.
                retN.append(line.replace(" >>> ","\n\t\t\t>>> "));
                retN.append("\n");
                retN.append("\n");
            }
            ret = retN.toString();
        }
        return ret;
    }

    /**
     * 通信終了時に呼び出されます。
     * @param result 通信結果
     * @param msg 例外メッセージ
     * @param param コマンド
     * @param obj 自由パラメータ
     */
    @Override
    public void onFinishRccComm(RccCommThread.CommResult result, String msg, String[] param, Object obj)  {
        // コマンド処理
        switch(result) {
            // Each failure result shows a box titled with the current tab's name. The exception
            // text is added after a "※" line when it is not empty.
            case ERR_COMMAND:
            case ERR_CONSTRUCTOR_EXCEPTION:
            case ERR_ARGUMENT:
            case ERR_EXCEPTION:
                AlertHelper.showMessageBox(getFragmentManager(),
                        mSelectTab == TabState.SYSTEM ? R.string.robot_err_log_system : R.string.robot_err_log_appli,
                        getString(result.getErrorLogId()) + (!msg.isEmpty() ? "\n\n※" + msg : msg));
                break;
            // On success the fetched file is published as text/plain and then reloaded. This
            // resets the view to page 1 of the new data.
            case OK_COMM:
                // ログ格納
                File cacheDir = App.Directories.getDefaultErrLogsDirectory();
                String fileName = mSelectTab == TabState.SYSTEM ? ERR_SYSTEM_TEXT : ERR_APPLI_TEXT;

                // ログファイル公開
                FileHelper.filePublish(getActivity().getApplicationContext(), cacheDir, fileName, "text/plain");

                // 表示用データ更新
                updateLogData (mSelectTab);
                break;
            default:
                break;
        }

        // Runs for every result, including the default case, so the dialog always closes and
        // refresh is enabled again after a transfer.
        stopProgressDialog ();

        // ボタンを有効状態にする
        AppHelper.setButtonVisual(mLogRefreshButton, true);
    }

    /**
     * ログデータを更新します。
     * @param tabState タブ状態
     */
    private void updateLogData(TabState tabState) {

        // A new LogData is built each time, so the page number goes back to 1 and the modified
        // date comes from the newly read file.
        mLogData = getLogData(tabState);
        updatePageView (mSelectTab);
        // The date is the file's modified date, or TEXT_NO_DATE when the file is missing or
        // reading fails.
        mModifiedDateText.setText(getString(R.string.robot_err_log_modified_date) + mLogData.date);
    }

    /**
     * ログ情報を現在の表示状態に変更します。
     * @param tabState タブ状態
     */
    private void updatePageView(final TabState tabState) {
        // ログ表示
        mErrLogText.setText(mLogData.getCurrentPageLog());
        // Only the system tab shows paging controls and scrolls back to the top after the text
        // changes. The application tab hides the page bar.
        if(tabState == TabState.SYSTEM) {
            mErrScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mErrScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
            // システムのみページ表示
            mPageFeedView.setVisibility(View.VISIBLE);

            // ページ
            mCurrentPageText.setText(mLogData.getCurrentPageNum());

            // 戻るボタン有効無効
            mBackPageButton.setEnabled(!mLogData.isFirstPage());
            // 進むボタン有効無効
            mNextPageButton.setEnabled(mLogData.isLastPage() ? false : true);
        } else {
            // GONE removes the page bar from the layout, so the log view takes its space.
            mPageFeedView.setVisibility(View.GONE);
        }
    }

    /**
     * ログデータを取得します。
     * @param tabState タブ状態
     * @return タブ種別に合ったログ情報
     */
    private LogData getLogData(TabState tabState) {
        // Starts with the placeholder date and no pages. Every path below fills pageLog, and only
        // a successful read sets the date.
        LogData logDate = new LogData();

        try {
            File dir    = App.Directories.getDefaultErrLogsDirectory();     // ログはCache/ErrLogsへ
            String fileName;

            if(tabState == TabState.SYSTEM) {
                fileName = ERR_SYSTEM_TEXT;             // システム情報
            } else {
                fileName = ERR_APPLI_TEXT;              // アプリ情報
            }

            // ログファイル読み込み
            File log = new File(dir, fileName);
            // A missing file gives a single no-data page, which the caller treats like a one-page
            // log.
            if(log.exists()) {
                // TypeDコントローラーの場合はShift_JIS、それ以外は言語設定の文字コードで読み込み
                String lrangage;
                RccCommThread.LanguageSet languageSet = RccCommThread.LanguageSet.getLanguageSet(
                        App.getSetting().getSetting().commSetting.languageType);
                // Type D controllers are read as Shift_JIS. Other controllers use the charset of
                // the language configured in the communication settings.
                if(App.isControllerTypeOfTypeD ()) {
                    lrangage = "Shift_JIS";
                } else {
                    lrangage = languageSet.getCherSet();
                }
                // If opening or reading the file throws an IOException, the catch below replaces
                // the whole result with one no-data page.
                String allLog = FileHelper.loadTextFile(new FileInputStream(log), lrangage);
                String modifiedData = FileHelper.getFileModifiedDate(dir, fileName);

                logDate.date = modifiedData;
                // An empty file skips filtering and shows the no-data text. Otherwise the tab's
                // filter either keeps or formats the relevant lines.
                if(!allLog.isEmpty()) {
                    // パース処理
                    if(tabState == TabState.SYSTEM) {
                        allLog = fetchSystemErrLog(allLog);
                    } else {
                        allLog = fetchAppliErrLog(allLog);
                    }
                } else {
                    allLog = getString(R.string.msg_alert_no_data);
                }

                // スクロール対策のため、改行でSplit
                String[] splitStr = allLog.split("\n");
                int linesPerPage = LINES_PER_PAGE;                          // 1ページ上限行数
                int totalLine = splitStr.length;                            // ログ総行数

                // 総ページ数計算用行数 ＝ ログ総行数 - 重複分行数（0以下なら総行数）
                int lastLine = totalLine - PAGE_OVERLAP_LINE;
                // The page count uses the line count minus the 40-line overlap, so a tail short
                // enough to fit in the previous page's overlap does not open a new page. For
                // example, 7100 lines gives 7060 / 3500, which rounds up to 3 pages, and 3540
                // lines gives exactly 1 page.
                int totalPage = (int)Math.ceil(lastLine <= 0 ? (double)totalLine/linesPerPage :
                        (double)lastLine/linesPerPage );                    // 総ページ数
                int start;
                int end;

                logDate.pageLog = new String[totalPage];
                for(int i=0; i<totalPage; i++) {
                    // 次ページと40行は重複
                    start = i * linesPerPage;
                    // Each page starts linesPerPage after the previous one and runs 40 lines
                    // further, capped at the total. With 7100 lines the ranges are [0,3540),
                    // [3500,7040) and [7000,7100).
                    end = (start + linesPerPage + PAGE_OVERLAP_LINE) < totalLine ?
                            start + linesPerPage + PAGE_OVERLAP_LINE : totalLine;
                    logDate.pageLog[i] = TextUtils.join("\n" , Arrays.copyOfRange(splitStr, start, end));
                }
            } else {
                // データなし
                logDate.pageLog = new String[1];
                // The single-entry array keeps LogData's index of page - 1 valid when there is no
                // file.
                logDate.pageLog[0] = getString(R.string.msg_alert_no_data);
            }
        } catch (IOException e) {
            // The exception message is logged through String.valueOf, so a null message prints as
            // "null" rather than failing.
            Log.e("ReadErrLog", String.valueOf(e.getMessage()));
            // データなし
            logDate.pageLog = new String[1];
            logDate.pageLog[0] = getString(R.string.msg_alert_no_data);
        }
        return logDate;
    }

    /**
     * テストログ出力
     * @param msg 出力メッセージ
     */
    private void outputUtilLog(String msg) {
    }

    /**
     * ログクラス
     */
    private class LogData {
        // プロパティ
        // ログ取得日時
        public String date = TEXT_NO_DATE;
        // ページごとのログ
        public String[] pageLog = null;

        // 現在のページ数
        private int page = 1;

        public LogData() {
        }

        /**
         * 現在のページ状態のログ情報を返します。
         * @return 現在のページ状態のログ情報
         */
        public String getCurrentPageLog() {
            // The page number is one-based, so page 1 maps to index 0. pageLog must hold at least
            // one page.
            return pageLog[page-1];
        }

        /**
         * ページを一つ戻します。
         */
        public void backPage() {
            // Clamped at 1, so pressing back on the first page does nothing.
            if(page > 1) {
                page--;                             // 1Origin
            }
        }

        /**
         * ページを一つ進めます。
         */
        public void nextPage() {
            // Clamped at the page count, so nextPage never moves past the last index of pageLog.
            if(page < pageLog.length) {
                page++;                             // 1Origin
            }
        }

        /**
         * 先頭ページか判定します
         * @return true: 先頭ページ, false: それ以外
         */
        public boolean isFirstPage() {
            // updatePageView uses this to disable the back button.
            if(page == 1) return true;
            return false;
        }

        /**
         * 最終ページか判定します
         * @return true: 最終ページ, false: 途中ページ
         */
        public boolean isLastPage() {
            // Equality with the page count marks the last page. A one-page log is both first and
            // last, so both buttons are disabled.
            if(page == pageLog.length) return true;
            return false;
        }

        /**
         * 現在のページ状態を表示(1ページ起算)します。
         * @return 現在のページ状態
         */
        public String getCurrentPageNum() {
            // Produces text such as "2 / 3", which is the current one-based page and the total
            // number of pages.
            return String.valueOf(page) + " / " + String.valueOf(pageLog.length);
        }

    }

}
