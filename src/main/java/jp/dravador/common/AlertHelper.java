/*
 * Static front end for showing dialogs: each showMessageBox overload fills an
 * AlertHelperDialogData with a caption, message text and the OK/Cancel string resources stored by
 * initialize, and showDialog wraps that data in an AlertHelperDialogFragment and shows it under
 * data.tag. Until initialize runs, the resource ids are 0 and the fragment labels the buttons with
 * the literal texts OK and Cancel. Progress dialogs go through AlertHelperProgressFragment and are
 * identified by a long handle, which the remaining methods use to look up the data, the fragment
 * or the ProgressDialog.
 */
package jp.dravador.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

/**
 * ダイアログを表示するヘルパークラス。様々なパターンに対応。
 */
public class AlertHelper {
    /**
     * String resource ids for the OK and Cancel buttons; 0 until initialize runs, which makes the
     * fragment fall back to literal labels.
     */
    private static int sOkResource = 0;
    private static int sCancelResource = 0;

    public static void initialize(int okStringId, int cancelStringId){
        sOkResource = okStringId;
        sCancelResource = cancelStringId;
    }

    /**
     * Resolves msgId to text immediately through context; the dialog has only an OK button and,
     * since cancelable defaults to false, back presses and outside taps do not close it.
     */
    public static void showMessageBox(FragmentManager fragmentManager, Context context, int caption, int msgId){
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = caption;
        data.message = context.getString(msgId);
        data.okResourece = sOkResource;
        showDialog(fragmentManager, data);
    }
    /**
     * Same as the overload above, except that cancelable lets the caller allow closing with back
     * or an outside tap.
     */
    public static void showMessageBox(FragmentManager fragmentManager, Context context, int caption, int msgId, boolean cancelable){
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = caption;
        data.message = context.getString(msgId);
        data.okResourece = sOkResource;
        data.cancelable = cancelable;
        showDialog(fragmentManager, data);
    }

    public static void showMessageBox(FragmentManager fragmentManager, int caption, String msg){
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = caption;
        data.message = msg;
        data.okResourece = sOkResource;
        showDialog(fragmentManager, data);
    }
    /**
     * Sets captionText, which the fragment prefers over a caption resource id.
     */
    public static void showMessageBox(FragmentManager fragmentManager, CharSequence caption, String msg){
        AlertHelperDialogData data = new AlertHelperDialogData(caption, msg);
        data.okResourece = sOkResource;
        showDialog(fragmentManager, data);
    }
    /**
     * Builds the text as the message, a blank line, the error text for errNo, then the code label;
     * for errNo 12 it ends with a newline followed by "(<label> : 12)".
     */
    public static void showMessageBox(FragmentManager fragmentManager, Context context, int captionId, int messageId, int errNo){
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = captionId;
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(messageId)).append("\n\n");
        sb.append(App.getErrorString(context, errNo)).append("\n(");
        sb.append(context.getString(R.string.monitor_error_code)).append(" : ");
        sb.append(errNo).append(")");
        data.message = sb.toString();
        data.okResourece = sOkResource;
        showDialog(fragmentManager, data);
    }
    public static void showMessageBox(FragmentManager fragmentManager, Context context, int captionId, String message, int errNo){
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = captionId;
        StringBuilder sb = new StringBuilder();
        sb.append(message).append("\n\n");
        sb.append(App.getErrorString(context, errNo)).append("\n(");
        sb.append(context.getString(R.string.monitor_error_code)).append(" : ");
        sb.append(errNo).append(")");
        data.message = sb.toString();
        data.okResourece = sOkResource;
        showDialog(fragmentManager, data);
    }
    /**
     * A Cancel button is added only when useCancelButton is true; returning false from
     * onOkListener keeps the dialog open, and the fragment is returned so the caller can dismiss
     * it later.
     */
    public static AlertHelperDialogFragment showMessageBox(FragmentManager fragmentManager, int caption, String msg, boolean useCancelButton, AlertHelperDialogData.AlertHelperOnClickListener onOkListener){
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = caption;
        data.message = msg;
        data.okResourece = sOkResource;
        data.cancelResource = sCancelResource;
        data.useCancelButotn = useCancelButton;
        data.onOkListener = onOkListener;
        return showDialog(fragmentManager, data);
    }
    public static AlertHelperDialogFragment showMessageBox(FragmentManager fragmentManager, int caption, String msg, boolean useCancelButton, AlertHelperDialogData.AlertHelperOnClickListener onOkListener, AlertHelperDialogData.AlertHelperOnClickListener onCancelListener){
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = caption;
        data.message = msg;
        data.okResourece = sOkResource;
        data.cancelResource = sCancelResource;
        data.useCancelButotn = useCancelButton;
        data.onOkListener = onOkListener;
        data.onCancelListener = onCancelListener;
        return showDialog(fragmentManager, data);
    }
    /**
     * Applies data.cancelable to the fragment and shows it under data.tag, which is
     * AlertHelperDialog unless the caller changed it.
     */
    public static AlertHelperDialogFragment showDialog(FragmentManager fragmentManager, AlertHelperDialogData data){
        AlertHelperDialogFragment dlg = AlertHelperDialogFragment.newInstance(data);
        dlg.setCancelable(data.cancelable);
        dlg.show(fragmentManager, data.tag);
        return dlg;
    }

    /**
     * The returned handle is the only way back to this progress dialog; the lookup methods below
     * take it.
     */
    public static long showProgressDialog(FragmentManager fragmentManager, int caption, String msg, int progressStyle, int maxValue){
        AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = caption;
        data.message = msg;
        data.okResourece = sOkResource;
        data.cancelResource = sCancelResource;
        AlertHelperProgressFragment dlg = AlertHelperProgressFragment.newInstance(data, progressStyle, maxValue);
        dlg.setCancelable(data.cancelable);
        dlg.show(fragmentManager, data.tag);
        return dlg.getHandle();
    }

    public static AlertHelperDialogData getProgressData(long handle) {
        return AlertHelperProgressFragment.getDialogData(handle);
    }

    public static DialogFragment getProgressFragment(long handle) {
        AlertHelperDialogData dlgData = getProgressData(handle);
        return dlgData == null ? null : dlgData.dialogFragment;
    }

    /**
     * True only when the fragment exists, has created its Dialog, and that Dialog is currently
     * showing.
     */
    public static boolean isProgressShowing(long handle) {
        boolean showing = false;
        DialogFragment dialogFragment = getProgressFragment(handle);
        if(dialogFragment != null){
            Dialog dlg = dialogFragment.getDialog();
            if(dlg != null && dlg.isShowing()){
                showing = true;
            }
        }
        return showing;
    }

    public static ProgressDialog getProgressDialog(long handle) {
        return AlertHelperProgressFragment.getInstance(handle);
    }

    /**
     * True only when the main activity exists and is running and the progress fragment is still
     * attached to a FragmentManager.
     */
    public static boolean canOperateProgressFragment(long handle){
        DialogFragment progressFragment = getProgressFragment(handle);
        return App.getMainActivity() != null && App.getMainActivity().isRunning() && progressFragment != null && progressFragment.getFragmentManager() != null;
    }
}
