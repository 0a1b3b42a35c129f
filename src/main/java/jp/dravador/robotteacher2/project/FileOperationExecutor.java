/*
 * Runs file-operation tasks one at a time on a single background thread and hands their results
 * back to the main thread. Task.run performs doInBackground on the worker. It then either posts
 * onPostExecute (with an optional timing toast) through a static main-looper Handler or calls
 * onException, and always ends with onFinally on the worker. executeAnsyncWithProgressDialog wraps
 * a task so a progress dialog is shown first and dismissed before the wrapped task's result or
 * error callback, waiting while the main activity is not resumed. StatusActivity supplies the
 * resumed state that this wait polls.
 */
package jp.dravador.robotteacher2.project;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.AlertHelperDialogFragment;
import jp.dravador.common.MultiStackManager;
import jp.dravador.common.PerformanceTimer;
import jp.dravador.common.ProgressDialogHelper;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.Toaster;

public class FileOperationExecutor {

    private final static String TAG = FileOperationExecutor.class.getSimpleName();

    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread; shared by
     * all tasks.
     */
    private static Handler handler = null;
    /**
     * One core and one maximum thread over an unbounded queue: tasks run strictly in submission
     * order and are never rejected for capacity.
     */
    private static ThreadPoolExecutor executor;

    static {
        // Creates handler and executor when the class loads, before any Task can post through
        // handler.
        init();
    }

    // 初期化
    public static void init() {
        // Calling init again replaces both objects without shutting the old executor down, so
        // tasks already queued there still run, on its own thread, alongside new ones.
        Log.d(TAG, "init()");
        handler = new Handler(Looper.getMainLooper());
        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    private static boolean isMainLooper(Context context) {
        return Thread.currentThread().equals(context.getMainLooper().getThread());
    }

    public static void execute(Task t, boolean sync) {
        if (sync) {
            executeSync(t);
        } else {
            executeAnsync(t);
        }
    }

    public static void executeAnsync(Task t) {
        if (executor == null) {
            init();
        }
        executor.execute(t);
    }

    public static void executeSync(Task t) {
        executeAnsync(t);
        waitTasks();
    }

    public static void waitTasks() {
    }

    public static AlertHelperDialogFragment executeAnsyncWithProgressDialog(final Task t, final MultiStackManager.CurrentFragmentManagerGetter fmg, int captionResourceId, int msgResourceId) {

        // Shown before the task is queued; the returned fragment is the one later dismissed.
        final AlertHelperDialogFragment dlg = ProgressDialogHelper.show(fmg, captionResourceId, msgResourceId);

        executeAnsync(new Task() {

            @Override
            public void doInBackground() throws Exception {
                t.doInBackground();
            }

            // Runs on the main thread, posted by Task.run, and lets the inner task see its result
            // only after the dialog is gone.
            @Override
            public void onPostExecute() {
                dismissProgressDialog(new Runnable() {
                    @Override
                    public void run() {
                        t.onPostExecute();
                    }
                });
            }

            @Override
            public void onException(final Throwable e) {
                // Called on the worker thread from Task.run's catch, so the dismissal and the
                // inner onException are posted to the main thread; the log entry below is written
                // on the worker before either runs.
                doInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Runnable o = new Runnable() {
                            @Override
                            public void run() {
                                t.onException(e);
                            }
                        };
                        dismissProgressDialog(o);
                    }
                });
                App.Diagnostics.addErrorLog(false, true, false, 0, "Error Detected in Background Process : ", e);
            }

            // Runs on the worker right after doInBackground ends, so it can run before the posted
            // dismissal and onPostExecute.
            @Override
            protected void onFinally() {
                t.onFinally();
            }

            private void dismissProgressDialog(final Runnable afterDismiss) {
                // Inside the runnable, this is the runnable itself. While there is no fragment
                // manager or main activity, or the activity is not resumed, the same check is
                // re-posted every 1000 ms, and afterDismiss runs only once it can dismiss.
                Runnable oldDialogDismiss = new Runnable() {
                    @Override
                    public void run() {
                        if (fmg.getFragmentManager() == null || getActivity() == null || !getActivity().isRunning()) {
                            doInMainThreadDelayed(this, 1000);
                        } else {
                            if (dlg != null && dlg.getDialog() != null && dlg.getDialog().isShowing()) {
                                // dismissAllowingStateLoss avoids the IllegalStateException that
                                // plain dismiss throws after the activity has saved its state.
                                dlg.dismissAllowingStateLoss();
                            }

                            // Also dismisses a progress dialog registered under the shared tag
                            // that is a different instance from dlg.
                            AlertHelperDialogFragment olderDialog = (AlertHelperDialogFragment) fmg.getFragmentManager().findFragmentByTag(ProgressDialogHelper.FRAGMENT_TAG);
                            if (olderDialog != null && olderDialog.getDialog() != null && olderDialog.getDialog().isShowing()) {
                                olderDialog.dismissAllowingStateLoss();
                            }

                            if (afterDismiss != null) {
                                afterDismiss.run();
                            }
                        }
                    }
                };
                oldDialogDismiss.run();
            }
        });
        return dlg;
    }

    /**
     * Signals a failure meant for the user: onException shows caption and msg in a dialog unless
     * noDialog is set, and skips the generic toast either way. It passes no message to Exception.
     */
    public static class UserRepportExcepion extends Exception {
        private final int caption;
        private final int msg;
        private final boolean noDialog;

        public UserRepportExcepion(int caption, int msg) {
            this.caption = caption;
            this.msg = msg;
            this.noDialog = false;
        }

        public UserRepportExcepion(int caption, int msg, boolean noDialogFlag) {
            this.caption = caption;
            this.msg = msg;
            this.noDialog = noDialogFlag;
        }
    }

    /**
     * run is final, so the order doInBackground, then onPostExecute or onException, then onFinally
     * holds for every subclass.
     */
    public abstract static class Task implements Runnable {

        private String toastMsg;
        /**
         * time2 is read after doInBackground returns and appears in the toast with a ms suffix.
         */
        private long time1;
        private long time2;

        public Task(String toastMsg) {
            this.toastMsg = toastMsg;
        }

        public Task() {
        }

        @Override
        public final void run() {
            Log.d(TAG, "doInBackground()...");

            PerformanceTimer timer = new PerformanceTimer(true);
            time1 = timer.getMilli();
            // Catching Throwable sends Errors as well as exceptions to onException, which runs on
            // this worker thread; onPostExecute is only posted when doInBackground returns
            // normally.
            try {
                doInBackground();
                time2 = timer.getMilli();
                Log.d(TAG, "post");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onPostExecute()...");
                        // With toastMsg "Saved" and time2 120 the toast reads "Saved - 120 ms";
                        // nothing shows when toastMsg is null or there is no main activity.
                        if (toastMsg != null && App.getMainActivity() != null) {
                            Toast.makeText(App.getMainActivity(), toastMsg + " - " + time2 + " ms", Toast.LENGTH_SHORT).show();
                        }
                        onPostExecute();
                    }
                });
            } catch (final Throwable e) {
                onException(e);
            } finally {
                onFinally();
            }
        }

        protected abstract void doInBackground() throws Exception;

        protected void onFinally() {
        }

        protected void onPostExecute() {
        }

        /**
         * Called on the worker thread; the dialog or toast is posted to the main thread while the
         * error log is written at once. The dialog path needs a main activity, because
         * getFragmentManager dereferences it.
         */
        protected void onException(final Throwable e) {
            doInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (e instanceof UserRepportExcepion) {
                        UserRepportExcepion ure = (UserRepportExcepion) e;
                        if (!ure.noDialog) {
                            AlertHelper.showDialog(getFragmentManager(), new AlertHelperDialogData(ure.caption, ure.msg));
                        }
                    } else {
                        // For other throwables the message goes to logcat and a short toast, and
                        // it may be null.
                        Log.e(TAG, e.getMessage(), e);
                        new Toaster().showText(e.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
            });
            App.Diagnostics.addErrorLog(false, true, false, 0, "Error Detected in Background Process : ", e);
        }

        protected final void doInMainThread(final Runnable r) {
            handler.post(r);
        }

        protected final void doInMainThreadDelayed(final Runnable r, long delay) {
            handler.postDelayed(r, delay);
        }

        /**
         * Assumes getActivity is not null.
         */
        protected FragmentManager getFragmentManager() {
            return getActivity().getFragmentManager();
        }

        protected StatusActivity getActivity() {
            return App.getMainActivity();
        }
    }

    /**
     * isActive is true between onStart and onStop, isRunning between onResume and onPause;
     * dismissProgressDialog waits on isRunning. Each flag changes after the super call.
     */
    public abstract static class StatusActivity extends Activity {
        private boolean isActive = false;
        private boolean isRunning = false;

        public boolean isRunning() {
            return this.isRunning;
        }

        public boolean isActive() {
            return this.isActive;
        }

        @Override
        protected void onStart() {
            super.onStart();
            this.isActive = true;
        }

        @Override
        protected void onStop() {
            super.onStop();
            this.isActive = false;
        }

        @Override
        protected void onResume() {
            super.onResume();
            this.isRunning = true;
        }

        @Override
        protected void onPause() {
            super.onPause();
            this.isRunning = false;
        }
    }

}
