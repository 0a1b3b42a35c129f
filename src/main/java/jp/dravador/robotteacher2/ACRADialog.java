/*
 * Shows the exception of a pending crash report in a dialog that can't be cancelled, where OK
 * sends the report and Cancel drops it; both buttons finish the activity. The dialog is built in
 * onCreate only when the base class hasn't already finished the activity. readLogCat and
 * ACRALogWriterAsSender are static helpers and share no state with the dialog. The sender turns a
 * report into KEY=value text and writes it into the default backup folder.
 */
package jp.dravador.robotteacher2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import jp.dravador.common.FileHelper;

import org.acra.ACRAConstants;
import org.acra.BaseCrashReportDialog;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * Crash report dialog of ACRA. It shows the exception of the report; OK sends the report to the
 * registered senders and Cancel deletes it.
 */
public class ACRADialog extends BaseCrashReportDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before the isFinishing check, because the base class decides in its own
        // onCreate whether to finish.
        super.onCreate(savedInstanceState);
        // BaseCrashReportDialog finishes itself when the intent names no report.
        if (isFinishing()) {
            return;
        }
        // A missing extra gives null, and String.valueOf then shows the text "null" instead of
        // throwing.
        Object exception = getIntent().getSerializableExtra(ACRAConstants.EXTRA_REPORT_EXCEPTION);
        // With setCancelable(false), the back key and outside taps don't close the dialog, so it
        // closes only through OK or Cancel.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(String.valueOf(exception))
                .setCancelable(false)
                .setPositiveButton(R.string.action_name_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both arguments are null, so no user comment or e-mail is added to the
                        // report before it is sent.
                        sendCrash(null, null);
                        finish();
                    }
                })
                .setNegativeButton(R.string.action_name_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No report is sent on this path.
                        cancelReports();
                        finish();
                    }
                })
                .show();
    }

    /**
     * logcatの内容を取得する
     * @return logcatのテキスト
     * @throws IOException logcatを実行・読み込みできなかった場合
     */
    public static String readLogCat() throws IOException {
        // With -d, logcat dumps the current buffer and exits, so the read loop below ends at end
        // of stream instead of waiting for new lines.
        Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
        StringBuilder sb = new StringBuilder();
        // The bytes are decoded with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line terminator, so '\n' is added back and every line,
                // including the last, ends with one.
                sb.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * レポートをバックアップフォルダにテキストファイルとして書き出すReportSender
     */
    public static class ACRALogWriterAsSender implements ReportSender {

        @Override
        public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
            StringBuilder sb = new StringBuilder();
            // Each field becomes one KEY=value line, in the iteration order of the report's entry
            // set.
            for (Map.Entry<ReportField, String> entry : errorContent.entrySet()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
            // The name has one-second resolution, so two reports written in the same second get
            // the same file name.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            try {
                FileHelper.saveExternalFile(context, App.Directories.getDefaultBackupDirectory(),
                        "ACRA_Report_" + timestamp + ".txt", sb.toString(), "UTF-8");
            } catch (IOException e) {
                // Wrapping the IOException reports the failed write to ACRA as a sender failure
                // instead of losing it.
                throw new ReportSenderException("Failed to write the crash report", e);
            }
        }
    }
}
