/*
 * Reports a position-variable naming conflict in workdata, pairing the PathList where it was found
 * with an ErrorCode that resolves to an Android string resource id.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

public class PositionVariableNamesValidatorException extends WorkdataValidatorException {
    public PositionVariableNamesValidatorException() {
        super();
    }

    public PositionVariableNamesValidatorException(PathList path, ErrorCode code) {
        super(path, code);
    }

    public enum ErrorCode implements ErrorCodeInterFace {
        OK(R.string.state_ok),
        NAME_OVERLAP(R.string.msg_alert_position_variable_name_duplicated),
        /**
         * NAME_OVERLAP and SAME_NAME map to the same resource, so the alert text alone cannot tell
         * them apart; compare the codes themselves to tell them apart.
         */
        SAME_NAME(R.string.msg_alert_position_variable_name_duplicated);

        private final int msgId;

        ErrorCode(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgId() {
            return msgId;
        }

    }
}
