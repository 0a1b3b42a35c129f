/*
 * Shows communication diagnostics: the counters and log kept in App.Diagnostics, written as one
 * text block into the layout's text1 view. initView must run first to bind mTextView, which both
 * updateToView and the timer path write to. While communication is good, onResume starts a Timer
 * whose background task posts to mHandler, so updateDiagnostics runs once a second; onPause
 * cancels that Timer. When communication is not good, nothing refreshes after the first fill and
 * the text is made selectable so it can be copied.
 */
package jp.dravador.robotteacher2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AppSettingDiagnosticsFragment extends SettingFragmentBase {
    /*
        診断

        変更する場合、
        fragment_app_setting_diagnostics.xml　も一緒に

     */

    // FrafmentUtil 初期化 ========================================================================
    public static final FragmentBase.FragmentUtilBase<AppSettingDiagnosticsFragment> UTIL
            = new FragmentBase.FragmentUtilBase<>(AppSettingDiagnosticsFragment.class);

    static { UTIL.register(); } // クラス初期化時登録
    // ============================================================================================

    // フィールド =================================================================================

    // 制御系 -----------------------------
    /** 画面更新用のハンドラー */
    private Handler mHandler = new Handler();

    // 表示用項目フィールド ------------------------------

    private TextView mTextView = null;


    // 状態系 -----------------------------
    /** 再更新タイマー */
    private Timer updateDiagnosticsTimer = new Timer();

    // ============================================================================================

    // 初期化 =====================================================================================
    public AppSettingDiagnosticsFragment() {
        super();
    }

    /**
     * Android re-creates fragments through the public no-argument constructor, so the Bundle
     * passed here is only seen when the fragment is built directly; the lint check for that is
     * suppressed.
     */
    @SuppressLint("ValidFragment")
    public AppSettingDiagnosticsFragment(Bundle extra) {
        super(extra);
    }

    // ============================================================================================

    // フラグメント クラス取得 (それぞれに定義 固定メソッド) ========================================
    public static String getMultiStackClassName() {
        return UTIL.MULTISTACK_CLASSNAME;
    }

    // フラグメント クラス取得 (オーバーライド) ===================================================
    @Override
    public String onGetFragmentClassName() { // マルチスタック時に重複名がないように、型ごとにClass名置き換え
        return UTIL.MULTISTACK_CLASSNAME;
    }


    // フラグメント コールバック関数 ==============================================================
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
        return R.layout.fragment_app_setting_diagnostics;
    }

    @Override
    protected void initView(View rootView) {

        mTextView = (TextView)rootView.findViewById(android.R.id.text1);

    }

    @Override
    public void onResume() {
        if (App.getCommManager().isCommunicationGood()) {
            // The whole text is replaced every second, so selection is turned off while updates
            // run; a selection would not survive the next setText.
            mTextView.setTextIsSelectable(false);
            // 定期ステータス更新起動
            try {
                // 前のタイマー（初回はフィールド初期化分）を止めてから作り直す（キャンセル済みのタイマーは再利用できない）
                updateDiagnosticsTimer.cancel();
                updateDiagnosticsTimer = new Timer();
                // 1秒毎に実行
                updateDiagnosticsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer callbacks run on the Timer's own thread, and Android views may
                        // only be changed on the UI thread, so the work is handed to mHandler.
                        // With delay and period both 1000 ms, the first refresh comes one second
                        // after onResume and then one follows every second.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateDiagnostics();
                            }
                        });
                    }
                }, 1000, 1000);
            } catch (Exception e) {
                Log.e("Exception",e.getMessage());
            }
        } else {
            // 更新停止して、コピー可能に
            mTextView.setTextIsSelectable(true);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // The cancelled Timer stays in the field. On the next resume, onResume cancels it again,
        // which does nothing on an already cancelled Timer, and then replaces it.
        super.onPause();

        // 定期更新を停止
        updateDiagnosticsTimer.cancel();
    }
    // ============================================================================================

    // ビュー更新 ===============================================================
    @Override
    protected void updateToView() {
        // Gives the text its first content without waiting for the one-second timer delay, and is
        // the only refresh when communication is not good and no timer runs.
        super.updateToView();


        // 状態を更新
        updateDiagnostics();

    }

    @Override
    protected void updateFromView() {
        super.updateFromView();

        // ビューからのデータ読み取りは特になし

    }



    // 追加実装 ===================================================================================
    public void updateDiagnostics() {
        // Rebuilds the full text from scratch on each call: six counter lines, a separator, then
        // every log string in list order. For example, a sendCount of 12 gives the line "Send
        // Count: 12".
        String strDiag = "";
        strDiag += "Send Count: " + String.valueOf(App.Diagnostics.sendCount) + "\n";
        strDiag += "Recv Count: " + String.valueOf(App.Diagnostics.recvCount) + "\n";
        strDiag += "Retry Count: " + String.valueOf(App.Diagnostics.retryCount) + "\n";
        strDiag += "Timeout Count: " + String.valueOf(App.Diagnostics.timeoutCount) + "\n";
        strDiag += "PacketError Count: " + String.valueOf(App.Diagnostics.packetErrorCount) + "\n";
        strDiag += "SendRecvError Count: " + String.valueOf(App.Diagnostics.sendRecvErrorCount) + "\n";
        strDiag += "================================================================\n";

        // getLog fills the list passed in. Its strings are appended with no separator added, so
        // any line breaks must come from the entries themselves.
        ArrayList<String> logArray = new ArrayList<>();
        App.Diagnostics.getLog(logArray);
        for (String s : logArray) {
            strDiag += s;
        }

        // Must run on the UI thread with mTextView already bound by initView; the timer path meets
        // this through mHandler.
        mTextView.setText(strDiag);
    }

    // ============================================================================================
}
