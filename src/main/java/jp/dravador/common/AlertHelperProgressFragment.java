/*
 * Shows a ProgressDialog inside a DialogFragment, keyed by a numeric handle so the dialog's data
 * can outlive fragment recreation. newInstance issues the next handle and files the caller's
 * AlertHelperDialogData in a static map. The fragment saves the handle, style and maximum in its
 * state bundle and reads them back in onCreate. onCreateDialog then looks the data up to build the
 * dialog and records that dialog in a second static map, which getInstance reads. dismiss drops
 * the data entry and onDestroy drops the dialog entry, so the two maps are cleaned at different
 * points of the lifecycle.
 */
package jp.dravador.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.HashMap;

import jp.dravador.robotteacher2.App;

public class AlertHelperProgressFragment extends DialogFragment {
	/**
	 * Counter shared by all instances; it is incremented before use, so the first handle issued is
	 * 1 and 0 never names stored data.
	 */
	private static long sLastHandle = 0;
	/**
	 * Handle to caller data; an entry stays until dismiss is called on its fragment.
	 */
	private static final HashMap<Long, AlertHelperDialogData> sHandleMap = new HashMap<Long, AlertHelperDialogData>();
	/**
	 * Handle to the live dialog, filled by onCreateDialog and cleared in onDestroy, so getInstance
	 * returns null before the dialog is built or after the fragment is destroyed.
	 */
	private static final HashMap<Long, ProgressDialog> sInstanceMap = new HashMap<Long, ProgressDialog>();

	private static final String ARG_DIALOG_HELPER_HANDLE = "AlertHelperHandle";
	private static final String ARG_DIALOG_HELPER_PROGRESS_STYLE = "ProgressStyle";
	private static final String ARG_DIALOG_HELPER_PROGRESS_MAX_VALUE = "ProgressMaxValue";

	private long mHandle = 0;
	private int mProgressStyle = ProgressDialog.STYLE_HORIZONTAL;
	private int mMaxValue = 0;

	/**
	 * Example: two calls in a row yield handles 1 and 2, each mapped to its own data.
	 */
	public static AlertHelperProgressFragment newInstance(AlertHelperDialogData data, int progressStyle, int maxValue) {
		sLastHandle++;
		sHandleMap.put(sLastHandle,  data);
		AlertHelperProgressFragment dlg = new AlertHelperProgressFragment(sLastHandle, progressStyle, maxValue);
		return dlg;
	}

	public static  AlertHelperDialogData getDialogData(long handle) {
		return (sHandleMap.containsKey(handle)) ? sHandleMap.get(handle) : null;
	}

	public static ProgressDialog getInstance(long handle) {
		return (sInstanceMap.containsKey(handle)) ? sInstanceMap.get(handle) : null;
	}

	/**
	 * Used when the framework recreates the fragment; the fields are then filled from the bundle
	 * in onCreate.
	 */
	public AlertHelperProgressFragment() {
	}

	@SuppressLint("ValidFragment")
	public AlertHelperProgressFragment(long handle, int progressStyle, int maxValue){
		mHandle = handle;
		mProgressStyle = progressStyle;
		mMaxValue = maxValue;
	}

	public long getHandle() {
		return mHandle;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong(ARG_DIALOG_HELPER_HANDLE, mHandle);
		outState.putInt(ARG_DIALOG_HELPER_PROGRESS_STYLE, mProgressStyle);
		outState.putInt(ARG_DIALOG_HELPER_PROGRESS_MAX_VALUE, mMaxValue);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// App.chooseFragmentBundle picks the bundle to restore from; each key is checked, so a
		// missing entry keeps the field's current value.
		Bundle restoreState = App.chooseFragmentBundle(this, savedInstanceState);

		// 復元データがある
		if( restoreState != null ){
			if( restoreState.containsKey(ARG_DIALOG_HELPER_HANDLE) ){
				mHandle = restoreState.getLong(ARG_DIALOG_HELPER_HANDLE);
			}
			if( restoreState.containsKey(ARG_DIALOG_HELPER_PROGRESS_STYLE) ){
				mProgressStyle = restoreState.getInt(ARG_DIALOG_HELPER_PROGRESS_STYLE);
			}
			if( restoreState.containsKey(ARG_DIALOG_HELPER_PROGRESS_MAX_VALUE) ){
				mMaxValue = restoreState.getInt(ARG_DIALOG_HELPER_PROGRESS_MAX_VALUE);
			}
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The lookup uses the restored handle, so a recreated fragment finds the same data as long
		// as the static map still holds it.
		AlertHelperDialogData data = sHandleMap.get(mHandle);
		ProgressDialog dlg = null;

		if( data != null ){
			dlg = new ProgressDialog(getActivity());
			dlg.setTitle(data.caption);
			dlg.setMessage(data.message);
			dlg.setProgressStyle(mProgressStyle);
			dlg.setMax(mMaxValue);
			sInstanceMap.put(mHandle, dlg);
			// The back-reference lets holders of the data reach this fragment.
			data.dialogFragment = this;
		}
		else{
			// The data died with its process, so the restored fragment removes itself.
			dismissAllowingStateLoss();
			return super.onCreateDialog(savedInstanceState);
		}

		return dlg;
	}

	@Override
	public void onDestroy() {
		sInstanceMap.remove(mHandle);
		super.onDestroy();
	}

	@Override 
	public void dismiss() {
		// Only an explicit dismiss removes the data; destroying the fragment for recreation keeps
		// it, so the handle still resolves afterwards.
		sHandleMap.remove(mHandle);
		super.dismiss();
	}
}
