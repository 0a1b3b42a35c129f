/*
 * Mutable bag of settings and callbacks for one dialog, read by AlertHelperDialogFragment when it
 * builds the dialog. The fragment picks a single body: a custom view from onCreateViewListener,
 * else single-choice items, else multi-choice items, else the message. The fragment fills in
 * dialogFragment and dlg once the dialog exists.
 */
package jp.dravador.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.widget.Adapter;

/**
 * AlertHelperを使用するために必要なデータクラス
 */
public class AlertHelperDialogData {
    public static final String DIALOG_TAG = "AlertHelperDialog";

    /**
     * Title resource id, used only when captionText is null and captionCustomViewId is 0; a
     * nonzero captionCustomViewId takes priority over both.
     */
    public int caption = 0;
    public CharSequence captionText = null;
    public int captionCustomViewId = 0;
    public Adapter adapter = null;
    public int messageInt = 0;
    /**
     * Takes priority over messageInt when non-null; either is shown only when no view or item
     * listener is set.
     */
    public String message = null;
    public boolean useCancelButotn = false;
    public boolean useOkButton = true;
    /**
     * False by default, so back presses and outside taps do not close the dialog.
     */
    public boolean cancelable = false;
    public String tag = DIALOG_TAG;
    /**
     * 0 makes the button show the literal OK; cancelResource follows the same rule with Cancel.
     */
    public int okResourece = 0;
    public int cancelResource = 0;
    public AlertHelperOnClickListener onOkListener = null;
    public AlertHelperOnClickListener onCancelListener = null;
    public AlertHelperOnCreateViewListener onCreateViewListener = null;
    public AlertHelperOnCreateItemsListener onCreateItemsListener = null;
    public AlertHelperOnCreateItemsListenerForMultiChoice onCreateItemsListenerForMultiChoice = null;
    public AlertHelperOnCustomCaptionListener onCustomCaptionListener = null;

    /**
     * Set by the fragment when it builds the dialog; dismissAllDisplayedDialogs and the progress
     * lookups read it.
     */
    public DialogFragment dialogFragment = null;
    public Dialog dlg = null;

    public interface AlertHelperOnClickListener{
        /**
         * ボタンをクリック時に呼ばれる
         * @param dlgData 押下した時に、表示しているダイアログのデータ
         * @return true:ダイアログを閉じる。 false:閉じない
         */
        boolean onClick(AlertHelperDialogData dlgData);
    }

    public interface AlertHelperOnCreateViewListener {
        /**
         * ダイアログ上に表示するViewを取得
         * @param context コンテキスト
         * @param dlgData AlertHelperのデータクラス
         * @return 表示したいView。nullの場合はViewを設定しない
         */
        View onCreateView(Context context, AlertHelperDialogData dlgData);
    }

    public interface AlertHelperOnCreateItemsListener {
        String[] onCreateItems(Context context, AlertHelperDialogData dlgData);
        void onSelectedItem(Context context, AlertHelperDialogData dlgData, int which);
    }

    public static abstract class AlertHelperOnCreateItemsListenerForMultiChoice {
        /**
         * Default is all unchecked; an override must return an array of items.length, because the
         * fragment updates this same array as boxes toggle and passes it to onSelectedItems.
         */
        public boolean[] getDefaultCheckes(AlertHelperDialogData dlgData, String[] items){
            return new boolean[items.length];
        }
        public abstract String[] onCreateItems(Context context, AlertHelperDialogData dlgData);
        public abstract void onSelectedItems(AlertHelperDialogData dlgData, boolean[] checked);
    }

    public interface AlertHelperOnCustomCaptionListener {
        void onPostCreateCustomCaption(View captionView);
    }

    public AlertHelperDialogData(){
    }

    public AlertHelperDialogData(int caption, int msg) {
        this.caption = caption;
        this.messageInt = msg;
        this.okResourece = 0;
    }

    public AlertHelperDialogData(int caption, String msg) {
        this.caption = caption;
        this.message = msg;
        this.okResourece = 0;
    }

    public AlertHelperDialogData(CharSequence caption, int msg) {
        this.captionText = caption;
        this.messageInt = msg;
        this.okResourece = 0;
    }

    public AlertHelperDialogData(CharSequence caption, String msg) {
        this.captionText = caption;
        this.message = msg;
        this.okResourece = 0;
    }
}
