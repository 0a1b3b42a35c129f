/*
 * Reports a position-variable check failure in workdata by passing the PathList location and an
 * ErrorCode up to WorkdataValidatorException; the code's getMsgId gives the Android string
 * resource for the alert.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

public class NoExistPositionVariableException extends WorkdataValidatorException {
    public NoExistPositionVariableException() {
        super();
    }

    public NoExistPositionVariableException(PathList path, ErrorCode code) {
        super(path, code);
    }

    /**
     * Each constant fixes its message id when it is created, so callers can show the alert without
     * switching on the code.
     */
    public enum ErrorCode implements ErrorCodeInterFace {
        NO_EXIST(R.string.msg_alert_setting_positionvariable_noexist_error),
        MISMATCH_AXISTYPE(R.string.msg_alert_setting_positionvariable_argtypemismatch_error);

        private final int msgId;

        ErrorCode(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgId() {
            return msgId;
        }

    }
}
