/*
 * Reports a hand setting problem in workdata by passing the PathList location and an ErrorCode up
 * to WorkdataValidatorException.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

public class SettingHandException extends WorkdataValidatorException {
    public SettingHandException() {
        super();
    }

    public SettingHandException(PathList path, ErrorCode code) {
        super(path, code);
    }

    public enum ErrorCode implements ErrorCodeInterFace {
        OK(R.string.state_ok),
        NOT_EXIST(R.string.msg_alert_handsetting_not_exist),
        /**
         * DIFFERENT_ARM reuses NOT_EXIST's message id, so both show the same alert text; compare
         * the codes, not the text, to distinguish them.
         */
        DIFFERENT_ARM(R.string.msg_alert_handsetting_not_exist),
        USE_CUBIC_S(R.string.msg_alert_handsetting_use_cubics);

        private final int msgId;

        ErrorCode(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgId() {
            return msgId;
        }

    }
}
