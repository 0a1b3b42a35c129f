/*
 * Backs up the project on a timer. startBackUpTimer cancels any earlier timer and schedules a
 * repeating task. Each run saves the project through FileOperationExecutor.executeSync with the
 * TIMER_BACKUP save type, first showing a toast if the batches are over their limit. cancel stops
 * the timer until startBackUpTimer is called again.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.Toaster;

/**
 * 自動バックアップ機能です。
 * 一定時間ごとにタイマーでプロジェクトのバックアップを行います。
 */
public class AutoBackUp {

    private Timer mTimer = null;
    private Handler mHandler = new Handler();

    /**
     * バックアップタイマーを開始します。指定時間ごとにタイマーでプロジェクトのバックアップを行います。
     * @param context
     */
    public void startBackUpTimer(final Context context){

        // Cancelling first means repeated calls leave only one timer running.
        if(mTimer!=null){

            mTimer.cancel();
            mTimer=null;

        }

        mTimer = new Timer();
        // autoBackUpTime is in seconds and is used for both the first delay and the period; for
        // example 300 gives 300000 ms, so the first backup runs after five minutes and then every
        // five minutes.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                FileOperationExecutor.executeSync( new FileOperationExecutor.Task() {

                    @Override
                    public void doInBackground() {

                        if(App.getBatches().isOverLimit()) {
                            new Toaster().showText(context.getString(R.string.msg_alert_export_auto_data_limit_over), Toast.LENGTH_SHORT);
                        }
                        App.saveProject(context, FiledDataManagerBase.SaveType.TIMER_BACKUP, Toaster.none);

                    }

                });

            }
        }, App.getSetting().getSetting().autoBackUpTime * 1000, App.getSetting().getSetting().autoBackUpTime * 1000);



    }

    public void cancel(){

        if(mTimer!=null){

            mTimer.cancel();
            mTimer=null;

        }

    }

}
