/*
 * Lists the validation results for step-by-step editing, such as zero signals or zero ids and
 * missing or mismatched master vision data, each paired with a string resource id for its message,
 * and an exception that passes a PathList and one code to WorkdataValidatorException.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
 * 逐次編集検証エラー例外クラス
 *
 */
public class IndividualStepValidatorException extends WorkdataValidatorException {

    /**
     * エラーコード
     *
     */
    public enum ErrorCode implements ErrorCodeInterFace {
        /**
         * OK stands for a passed check and still carries a message id.
         */
        OK(R.string.state_ok),
        NG_SIGNAL_ZERO(R.string.msg_alert_signal_zero_error),
        NG_INITIAL_DESCRIPTION_ID(R.string.msg_alert_description_id_zero_error),
        NG_INITIAL_PEDESTAL_ID(R.string.msg_alert_pedestal_id_zero_error),
        NG_NOT_EXIST_MASTER_VISION_DATA(R.string.msg_alert_master_data_does_not_exist),
        NG_MISMATCH_ARM_MATER_VISION_DATA(R.string.msg_alert_master_data_arm_mismatch),
        ;

        /**
         * String resource id stored per constant and returned by getMsgId.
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
    public IndividualStepValidatorException() {
    }

    /**
     * コンストラクタ
     *
     * @param path
     */
    public IndividualStepValidatorException(final PathList path, final ErrorCode errCode) {
        // The path and code go to the base exception unchanged.
        super(path, errCode);
    }
}
