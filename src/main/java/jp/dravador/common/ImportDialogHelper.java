/*
 * Picks one of three confirmation dialogs to show before an import and returns its fragment. With
 * a batch count, it builds a note with an expected-time line and, optionally, an app-settings
 * line, and shows it through MessageAndNoteDialogHelper. Without a batch count, it shows the
 * app-settings note alone the same way, or else a plain message box whose OK forwards to
 * callbacks.onOk. showImportDialogWithDataName only builds the confirmation message from a
 * data-type resource and a name before delegating.
 */
package jp.dravador.common;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

/**
 * ヘルパー　インポートダイアログ
 */
public class ImportDialogHelper {
    /**
     * Static helpers only; no instances are made.
     */
    private ImportDialogHelper(){}

    /**
     * Sentinel batch count that suppresses the expected-time note; any other value, including 0,
     * shows it.
     */
    public static final long DONT_SHOW_WARNNINGMSG_ABOUT_BATCH_LOADINGTITME = -1;

    /**
     * インポートダイアログを表示する
     *
     * @param currFragmentManagerGetter フラグメントマネージャー取得
     * @param captionResourceId ダイアログタイトル資源ID
     * @param message メッセージ
     * @param callbacks コールバック
     * @param bathchesSize Batch数（-1の場合、警告メッセージを表示しない）
     * @param isAppSettings アプリ設定か
     * @return ダイアログフラグメント
     */
    public static AlertHelperDialogFragment showImportDialog(
            final MultiStackManager.CurrentFragmentManagerGetter currFragmentManagerGetter,
            int captionResourceId, String message,
            final MessageAndNoteDialogHelper.Callbacks callbacks,
            final long bathchesSize,
            boolean isAppSettings) {

        AlertHelperDialogFragment ret;
        if (bathchesSize != DONT_SHOW_WARNNINGMSG_ABOUT_BATCH_LOADINGTITME) {
            // Display time for the big data projects
            StringBuilder strBuilder = new StringBuilder();
            // The value given to the expected-time format string is the float 4.0 * bathchesSize /
            // 503520. For example, 251760 batches gives 2.0 and 0 batches gives 0.0.
            strBuilder.append(App.getMainActivity().getString(R.string.msg_alert_import_note)).append("\n")
                    .append("    ").append(App.getMainActivity().getString(
                    R.string.msg_alert_import_expected_time,
                    4.0F * bathchesSize / 503520.0F));
            if (isAppSettings) {
                strBuilder.append("\n").append(App.getMainActivity().getString(R.string.msg_alert_import_note_app_setting));
            }
            ret = MessageAndNoteDialogHelper.showDialog(currFragmentManagerGetter, captionResourceId, message,
                    strBuilder.toString(), callbacks, true);

        } else {
            if (isAppSettings) {
                ret = MessageAndNoteDialogHelper.showDialog(
                        currFragmentManagerGetter, captionResourceId, message,
                        App.getMainActivity().getString(R.string.msg_alert_import_note_app_setting), callbacks, true);
            } else {
                // Only this path uses nothing from callbacks but onOk; the click listener hands
                // onOk's result back to AlertHelper.
                ret = AlertHelper.showMessageBox(currFragmentManagerGetter.getFragmentManager(),
                        captionResourceId, message, true, new AlertHelperDialogData.AlertHelperOnClickListener() {
                            @Override
                            public boolean onClick(AlertHelperDialogData dlgData) {
                                return callbacks.onOk();
                            }
                        });
            }
        }
        return ret;
    }

    /**
     * インポートダイアログを表示
     *
     * @param currFragmentManagerGetter フラグメント取得
     * @param captionResourceId　ダイアログタイトル資源ID
     * @param impprtDataTypeName データ項目の資源ID
     * @param importDataName インポートデータ名
     * @param callbacks コールバック
     * @param bathchesSize Batch数（-1の場合、警告メッセージを表示しない）
     * @param isAppSettings アプリ設定か
     * @return ダイアログフラグメント
     */
    public static AlertHelperDialogFragment showImportDialogWithDataName(
            MultiStackManager.CurrentFragmentManagerGetter currFragmentManagerGetter,
            int captionResourceId, int impprtDataTypeName,
            String importDataName, MessageAndNoteDialogHelper.Callbacks callbacks,
            long bathchesSize,
            boolean isAppSettings) {
        // A data type ID of -1 leaves the type part of the message empty instead of looking up a
        // resource.
        return showImportDialog(
                currFragmentManagerGetter,  captionResourceId,
                App.getMainActivity().getString(R.string.msg_alert_confirm_import,
                        (impprtDataTypeName == -1) ? "" : App.getMainActivity().getString(impprtDataTypeName),
                        importDataName),  callbacks, bathchesSize, isAppSettings);
    }
}
