/*
 * Lists the validation results for hand settings, each code paired with a string resource id for
 * its message, and an exception that passes a PathList and one of these codes to
 * WorkdataValidatorException for reporting.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
 * 作業データ検証エラー例外クラス
 *
 */
public class HandCollectValidatorException extends WorkdataValidatorException {

    /**
     * エラーコード
     *
     */
    public enum ErrorCode implements ErrorCodeInterFace {
        /**
         * OK stands for a passed check and still maps to a message, as the failure codes do.
         */
        OK(R.string.state_ok),
        NOT_EXIST(R.string.msg_alert_handsetting_not_exist),
        DIFFERENT_ARM(R.string.msg_alert_handsetting_different_arm),
        USE_CUBIC_S(R.string.msg_alert_handsetting_use_cubics),
        JISX0212_CODE(R.string.msg_alert_contain_jisx0212code_in_hand_setting),
        NAME_LENGTH(R.string.msg_alert_string_length_over_in_hand_setting),
        ;

        /**
         * String resource id set once per constant and exposed through getMsgId.
         */
        private final int msgId;

        ErrorCode(final int _id) {
            msgId = _id;
        }

        @Override
        public int getMsgId() {
            return msgId;
        }
    }

    /**
     * コンストラクタ
     */
    public HandCollectValidatorException() {
    }

    /**
     * コンストラクタ
     *
     * @param path
     */
    public HandCollectValidatorException(final PathList path, final ErrorCode errCode) {
        // The path and code go to the base exception unchanged.
        super(path, errCode);
    }
}
