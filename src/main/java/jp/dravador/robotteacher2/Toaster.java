/*
 * Shows toast messages from any thread, moving the work onto the main looper when the caller is
 * elsewhere. A context is captured at construction, and getContext falls back to
 * App.getMainActivity when it is null or restricted. Subclasses can override getContext, as the
 * splash loader does. The static none instance only logs.
 */
package jp.dravador.robotteacher2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class Toaster {
	private static final String TAG = Toaster.class.getSimpleName();


	/**
	 * Writes non-empty messages to the log under TAG and never shows a toast.
	 */
	public static Toaster none = new Toaster() {
		@Override
		public void showText(String msg, int duration) {
			if (msg == null || msg.length() == 0) {
				return;
			}

			Log.i(TAG, msg);
		}
	};


	private final Context context;


	public Toaster() {
		// May capture null if no main activity exists yet; getContext covers that case.
		this.context = App.getMainActivity();
	}



	/**
	 * Run on UI thread and toast the message
	 *
	 * @param msg
	 * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
	 */
	public void showText(final String msg, final int duration) {
		// Null or empty messages are dropped.
		if (msg == null || msg.length() == 0) {
			return;
		}

		final Runnable r = new Runnable() {
			@Override
			public void run() {
				Context act = getContext();
				if (act != null) {
					Toast.makeText(act, msg, duration).show();
				} else {
					Log.i(TAG, "can not Toast because could not get MainActivity. the message to showText is : " + msg);
				}
			}
		};

		// On the main thread the toast is made at once, before showText returns; otherwise it is
		// posted.
		if (isMainLooper()) {
			r.run();
		} else {
			final Handler hdl = new Handler(Looper.getMainLooper());
			hdl.post(r);
		}
	}


	protected Context getContext() {
		// Resolved again on every show, so a later main activity can be used.
		return ((this.context == null || this.context.isRestricted())? App.getMainActivity(): this.context);
	}


	private static boolean isMainLooper() {
		return Thread.currentThread().equals(Looper.getMainLooper().getThread());
	}
}
