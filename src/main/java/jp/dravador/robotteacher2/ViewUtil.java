/*
 * Decides whether a view is really shown, meaning it and every View ancestor are VISIBLE.
 */
package jp.dravador.robotteacher2;

import android.view.View;
import android.view.ViewParent;

public class ViewUtil {

	/**
	 * check View is visible or not.
	 *
	 * @param v
	 */
	public static boolean isVisibleView(View v) {
		boolean visible = false;

		switch (v.getVisibility()) {
		case View.VISIBLE:
			final ViewParent p = v.getParent();
			// Recursion stops at the first parent that is null or not a View. A VISIBLE child of a
			// GONE parent therefore returns false, while a chain of VISIBLE views up to the root
			// returns true.
			visible = (p == null || !(p instanceof View))? true: isVisibleView((View)p);
			break;
		case View.INVISIBLE:
		case View.GONE:
			visible = false;
			break;
		}

		return visible;
	}
}
