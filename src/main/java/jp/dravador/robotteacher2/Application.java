/*
 * Process-wide Application subclass. It sets up ACRA crash reporting as early as
 * attachBaseContext. In onCreate it stores itself in the static application field and publishes
 * each file in the default backup directory as plain text. It also records moderate and more
 * severe memory-trim events through App.Diagnostics.addLog.
 */
package jp.dravador.robotteacher2;

import android.content.Context;
import android.util.Log;

import java.io.File;

import jp.dravador.common.FileHelper;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ReportingInteractionMode;

public class Application extends android.app.Application {

    // フィールド ==========================================================================
    private static final String LOGTAG = Application.class.getSimpleName();
    private static final String LOGTAG_LIFECICLE = LOGTAG + "_LIFECYCLE";

    /**
     * Set in onCreate and null until then, including while attachBaseContext and initACRA run.
     */
    public static Application application;

    // ====================================================================================

    public Application() {
        super();
    }

    // アプリケーション開始時---------------------------------------------------------
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Running here rather than in onCreate lets ACRA catch crashes thrown during the rest of
        // startup.
        initACRA();
    }

    private void initACRA() {
        ACRAConfiguration acraConf = new ACRAConfiguration();
        acraConf.setReportDialogClass(ACRADialog.class);
        try {
            // DIALOG mode starts ACRADialog on a crash. 4.6.2 refuses the mode without a dialog
            // text; ACRADialog shows the app name and the exception in its own dialog.
            acraConf.setResDialogText(R.string.app_name);
            acraConf.setMode(ReportingInteractionMode.DIALOG);
        } catch (ACRAConfigurationException e) {
            // A rejected setting throws ACRAConfigurationException, which is only logged, so
            // ACRA.init below still runs with whatever settings were applied before the throw.
            Log.e(LOGTAG, "initACRA()", e);
        }

        ACRA.init(this, acraConf);
        // The extra sender is added only after ACRA.init, once getErrorReporter has a configured
        // reporter to return.
        ACRA.getErrorReporter().addReportSender(new ACRADialog.ACRALogWriterAsSender());

    }

    @Override
    public void onCreate() {
        super.onCreate();

        application = this;

        // バックアップフォルダ内のファイルを公開
        File dir = App.Directories.getDefaultBackupDirectory();
        String[] files = dir.list();
        for (String name : files) {
            // Each entry name returned by list() is published with MIME type text/plain, whatever
            // its contents.
            FileHelper.filePublish(this, dir, name, "text/plain");
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.w(LOGTAG_LIFECICLE, "onTrimMemory() " + level);
        // Trim levels are platform constants: 60 (moderate) and 80 (complete) pass this check,
        // while 40 (background), 20 (UI hidden) and the lower running-state levels only reach the
        // warning log.
        if (level >= 50) {
            App.Diagnostics.addLog(false, true, false, 0,
                    "onTrimMemory() : " + level);

        }
    }
    // ====================================================================================
}
