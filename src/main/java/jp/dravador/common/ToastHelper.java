/*
 * Shows a toast after cancelling the previous one, so quick messages replace each other instead of
 * queueing; callers keep the returned Toast and pass it back on the next call.
 */
package jp.dravador.common;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastHelper {
	public static Toast showToastForOverwriting(Toast toast, Context context, @StringRes int resId, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		
		Toast newToast = Toast.makeText(context, resId, duration);
		newToast.show();
		return newToast;
	}
	
	public static Toast showToastForOverwriting(Toast toast, Context context, String msg, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		
		Toast newToast = Toast.makeText(context, msg, duration);
		newToast.show();
		return newToast;
	}
}
