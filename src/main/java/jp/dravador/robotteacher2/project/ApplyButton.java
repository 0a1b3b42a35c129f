/*
 * A Button that puts its caller's click listener behind three checks: input validation, an
 * optional confirmation dialog and a panel-state check. During construction the button makes
 * itself its own OnClickListener and keeps any listener set later to one side. onClick runs every
 * registered Validatable and shows an error box if one fails. It then either asks for confirmation
 * or calls onClick2 directly. onClick2 refuses to go on when manual mode is required and the panel
 * status is non-zero, and otherwise calls the stored listener.
 */
package jp.dravador.robotteacher2.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.AlertHelperDialogData;
import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

@SuppressLint("AppCompatCustomView")
public class ApplyButton extends Button implements View.OnClickListener {

    /**
     * String resource used as the title of every message box this button shows.
     */
    private int actionNameResId;
    private boolean confirmByDialog;
    private boolean requireManualMode;
    private OnClickListener clickListener;
    /**
     * Validators checked on each click in the order they were added. The list keeps duplicates, so
     * a validator added twice is checked twice.
     */
    private final List<Validatable> validatables = new ArrayList<Validatable>();

    public ApplyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ApplyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public ApplyButton(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * バリデータに登録し入力内容のチェックを開始する
     * @param validatables バリデータ
     */
    public void addValidators(Validatable... validatables) {
        // Each validator is told about this button once per call through registerButton.
        this.validatables.addAll(Arrays.asList(validatables));

        for (Validatable v : validatables) {
            v.registerButton(this);
        }

        validateAll();
    }

    public void validateAll() {
    }
    @Override
    public boolean callOnClick() {
        return super.callOnClick();
    }

    private void disable() {
        setEnabled(false);
    }

    private void enable() {
        setEnabled(true);
    }

    private void init(Context context, AttributeSet attrs) {
        super.setOnClickListener(this);

        // The custom attributes are read from the app's own XML namespace. When a button is built
        // in code (attrs null) or an attribute is missing, the title falls back to the apply
        // string and both flags fall back to true.
        actionNameResId = attrs != null
                ? attrs.getAttributeResourceValue("http://schemas.android.com/apk/lib/jp.dravador.robotteacher2", "actionName", R.string.action_name_apply)
                : R.string.action_name_apply;
        confirmByDialog = attrs != null
                ? attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/jp.dravador.robotteacher2", "confirmByDialog", true)
                : true;
        requireManualMode = attrs != null
                ? attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/jp.dravador.robotteacher2", "requireManualMode", true)
                : true;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stores the caller's listener instead of passing it to View, so View keeps calling this
        // class's onClick and the listener runs only after the checks. Passing null means nothing
        // runs after the checks.
        clickListener =  listener;
    }

    @Override
    public void onClick(final View view) {
        // The button's context must be an Activity, or this cast throws.
        Activity activity = (Activity)getContext();
        final FragmentManager fm = activity.getFragmentManager();

        boolean isValid = true;
        // The loop does not stop at the first failure, so every validator that reports
        // isValidatable runs valid() and can mark its own fields in the same click. Validators
        // that report false are skipped entirely.
        for (Validatable v : validatables) {
            if (v.isValidatable() && !v.valid()) {
                isValid = false;
            }
        }
        if (!isValid) {
            AlertHelper.showMessageBox(
                    fm,
                    actionNameResId,
                    activity.getString(R.string.msg_alert_setting_value_error));
            return;
        }

        if (confirmByDialog) {
            //ダイアログ表示中はボタンを無効とする
            App.mButtonEnableFlag = false;
            AlertHelper.showMessageBox(
                    fm,
                    actionNameResId,
                    activity.getString(R.string.msg_alert_confirm_setting_execution),
                    true,
                    new AlertHelperDialogData.AlertHelperOnClickListener() {
                        @Override
                        public boolean onClick(AlertHelperDialogData data) {
                            //ダイアログ応答後はボタン有効とする
                            App.mButtonEnableFlag = true;

                            // The view from the original click is passed through, so the caller's
                            // listener receives the same view whether or not a dialog was shown.
                            onClick2(view);
                            return true;
                        }
                    },
                    new AlertHelperDialogData.AlertHelperOnClickListener() {
                        @Override
                        public boolean onClick(AlertHelperDialogData data) {
                            //ダイアログ応答後はボタン有効とする
                            App.mButtonEnableFlag = true;
                            return true;
                        }
                    });
        }
        else {
            onClick2(view);
        }
    }

    /**
     * The second stage of a click, reached directly or after confirmation. When requireManualMode
     * is true, any panel status other than 0 shows an error and stops. When it is false, the
     * status is never checked.
     */
    private void onClick2(View view) {
        Activity activity = (Activity)getContext();
        final FragmentManager fm = activity.getFragmentManager();

        // 手動モードが必須で、パネル状態が手動モードでない場合はエラーメッセージを出力する。
        if (requireManualMode && App.getRobotPanelStatus() != 0) {
            AlertHelper.showMessageBox(
                    fm,
                    actionNameResId,
                    activity.getString(R.string.msg_alert_status_nonoperational));
            return;
        }

        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * 上下関係をチェックする
     */
    public static class UpSideDownValidater implements Validatable {
        /**
         * The two fields whose values must be in increasing order: lower below upper.
         */
        private final ExValueEditText lower;
        private final ExValueEditText upper;

        public UpSideDownValidater(ExValueEditText min, ExValueEditText max) {
            this.lower = min;
            this.upper = max;
        }

        @Override
        public boolean valid() {
            // どちらかが範囲外の場合は不正とする
            boolean isValid = false;
            // If either field is out of its range, this returns false without setting the
            // upside-down error. Equal values are also rejected. For example, lower 5.0 and upper
            // 5.0 give 5.0 >= 5.0, so both fields get the error and focus moves to upper.
            if (lower.isRange() && upper.isRange()) {
                if (StringHelper.floatOf(lower) >= StringHelper.floatOf(upper)) {
                    lower.setError(lower.getContext().getString(R.string.msg_alert_setting_value_upsidedown_error));
                    upper.requestFocus();
                    upper.setError(upper.getContext().getString(R.string.msg_alert_setting_value_upsidedown_error));
                } else {
                    lower.setError(null);
                    upper.setError(null);
                    isValid = true;
                }
            }
            return isValid;
        }

        @Override
        public boolean isValidatable() {
            return lower.isValidatable() && upper.isValidatable();
        }

        /**
         * Does nothing with the button, so this validator is evaluated only when the button is
         * clicked.
         */
        @Override
        public void registerButton(ApplyButton btn) {
        }
    }

    /**
     * Extends the package-level Validatable with the two hooks ApplyButton uses. isValidatable
     * decides whether valid() is called on a click, and registerButton is called from
     * addValidators.
     */
    public interface Validatable extends jp.dravador.robotteacher2.project.Validatable {
        boolean isValidatable();
        void registerButton(ApplyButton btn);

        @Override
        boolean valid();
    }
}
