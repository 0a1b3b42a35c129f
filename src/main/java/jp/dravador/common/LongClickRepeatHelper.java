/*
 * Makes a view repeat its click while the user holds it down. A long press starts a runnable that
 * calls performClick and reposts itself every interval milliseconds. A touch listener clears a
 * shared flag on release or cancel, so the next run stops. The flag lives in one LongClickData
 * object shared by the runnable and both listeners created in a single set call.
 */
package jp.dravador.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongClickRepeatHelper {
    protected static class LongClickData {
        public boolean inClick = false;
    }
    public static void set(final View view, final int interval){
        // The no-argument Handler binds to the calling thread's looper, so set must run on a
        // looper thread such as the UI thread.
        final Handler handler = new Handler();
        final LongClickData data = new LongClickData();
        final Runnable repeatRunnable = new Runnable() {
            public void run() {
                if(data.inClick){
                    // If the view becomes unclickable, disabled or hidden during the press, the
                    // flag is cleared and no further run is posted.
                    if(view.isClickable() && view.isEnabled() && view.isShown()){
                        view.performClick();
                        handler.postDelayed(this, interval);
                    }
                    else {
                        data.inClick = false;
                    }
                }
            }
        };
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                data.inClick = true;
                handler.post(repeatRunnable);
                // Returning true consumes the long press, so the view does not also fire its
                // normal click when the finger lifts.
                return true;
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if(action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_OUTSIDE
                        || action == MotionEvent.ACTION_CANCEL
                        || action == MotionEvent.ACTION_HOVER_EXIT){
                    data.inClick = false;
                }
                // Returning false leaves the touch to the view's own handling, which is what
                // detects the long press in the first place.
                return false;
            }
        });
    }

}
