/*
 * Shows an AlertHelper dialog whose body is an inflated password field, and passes the result of
 * the check to a Callbacks object. The OK and cancel listeners are attached to the dialog data
 * inside onCreateView, because they need the EditText that exists only after the layout is
 * inflated. A match calls onPasswordValid. A mismatch opens a message box, and afterError runs
 * only when that box is confirmed. onDismiss runs after both OK outcomes and after cancel.
 */
package jp.dravador.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import jp.dravador.robotteacher2.R;

/**
 * DialogHelperのパスワード入力用機能をまとめた物。
 * テキストボックスのinputType属性は呼び出し側から指定する。
 *
 */
public class PasswordDialogHelper {
    /**
     * Private constructor, because the class is used only through its static methods.
     */
    private PasswordDialogHelper() {
    }

    /**
     * パスワード入力専用のDialogを表示する。
     * OK時に指定のパスワードが入力されているかの判定など、表示に必要な物はすべて引数の一部として
     * 指定する。
     * @see #showPasswordDialog(jp.dravador.common.MultiStackManager.CurrentFragmentManagerGetter, int, int, String, jp.dravador.common.PasswordDialogHelper.Callbacks, String)
     */
    public static AlertHelperDialogFragment showPasswordDialog(MultiStackManager.CurrentFragmentManagerGetter fragmentManagerGetter, final int captionResourceId, final int inputType, final String correctPassword, final Callbacks callbacks) {
        // Passes null as the default value, which the longer overload hands straight to setText on
        // the field.
        return showPasswordDialog(fragmentManagerGetter, captionResourceId, inputType, correctPassword, callbacks, null);
    }

    /**
     * パスワード入力専用のDialogを表示する。
     * OK時に指定のパスワードが入力されているかの判定など、表示に必要な物はすべて引数の一部として
     * 指定する。
     *
     * @param defaultValue ここで指定された値を仮のパスワードとして入力ボックスに設定する
     */
    public static AlertHelperDialogFragment showPasswordDialog(MultiStackManager.CurrentFragmentManagerGetter fragmentManagerGetter, final int captionResourceId, final int inputType, final String correctPassword, final Callbacks callbacks, final String defaultValue) {
        final AlertHelperDialogData data = new AlertHelperDialogData();
        data.caption = captionResourceId;
        data.okResourece = R.string.action_name_ok;
        data.cancelResource = R.string.action_name_cancel;
        data.useCancelButotn = true;
        // Both button listeners are created here rather than on data directly, since they capture
        // editView and the caller's values, and dlgData is the same object as data.
        data.onCreateViewListener = new AlertHelperDialogData.AlertHelperOnCreateViewListener() {
            @Override
            public View onCreateView(final Context context, final AlertHelperDialogData dlgData) {
                final View layout = LayoutInflater.from(context).inflate(R.layout.fragment_input_password, null);
                final EditText editView = (EditText) layout.findViewById(R.id.password_edit);

                // The caller's inputType decides masking and keyboard, for example a numeric
                // password type versus a text password type.
                editView.setInputType(inputType);
                editView.setText(defaultValue);
                dlgData.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData d) {
                        // Exact, case-sensitive String.equals; if correctPassword is null, equals
                        // returns false and every attempt counts as a mismatch.
                        if (editView.getText().toString().equals(correctPassword)) {
                            callbacks.onPasswordValid();
                        } else {
                            // The error box opens on top of the flow; its OK listener runs
                            // afterError later, when the user closes the box.
                            AlertHelper.showMessageBox(fragmentManagerGetter.getFragmentManager(), captionResourceId, context.getString(R.string.msg_alert_diferrent_password), false, new AlertHelperDialogData.AlertHelperOnClickListener() {
                                @Override
                                public boolean onClick(AlertHelperDialogData d) {
                                    callbacks.afterError();
                                    return true;
                                }
                            });
                        }
                        // Runs right after either branch, so on a wrong password onDismiss fires
                        // before afterError.
                        callbacks.onDismiss();
                        return true;
                    }
                };
                dlgData.onCancelListener = new AlertHelperDialogData.AlertHelperOnClickListener() {
                    @Override
                    public boolean onClick(AlertHelperDialogData d) {
                        // Cancel runs afterCancel and then onDismiss, and never calls
                        // onPasswordValid.
                        callbacks.afterCancel();
                        callbacks.onDismiss();
                        return true;
                    }
                };
                return layout;
            }

        };
        return AlertHelper.showDialog(fragmentManagerGetter.getFragmentManager(), data);

    }

    /**
     * パスワード画面表示用のコールバック
     */
    public static abstract class Callbacks{
        /**
         * Only onPasswordValid must be implemented; afterError, afterCancel and onDismiss default
         * to doing nothing.
         */
        public abstract void onPasswordValid();
        protected void afterError(){};
        protected void afterCancel(){};
        protected void onDismiss(){};
    }

}
