/*
 * A WorkdataValidatorException for move steps, pairing the location of the failing data (PathList)
 * with an ErrorCode. The codes cover vision take and put IDs that are equal, or that are used
 * together with an equipment ID.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
 * Move命令のWorkdataValidatorException.
 */
public class MoveStepValidatorException extends WorkdataValidatorException {

    /**
     * コンストラクタ.
     */
    public MoveStepValidatorException() {
        super();
    }

    /**
     * コンストラクタ.
     */
    public MoveStepValidatorException(final PathList currentPath, final ErrorCode errorCode) {
        super(currentPath, errorCode);
    }

    /**
     * エラーコード.
     */
    public enum ErrorCode implements ErrorCodeInterFace {
        /** OK. */
        OK(R.string.state_ok),
        /** 異常データ. */
        NG_SAME_TAKEID_AND_PUTID(R.string.msg_alert_vision_takeid_putid_same_error),
        /** 異常データ. */
        NG_USE_TAKEID_OR_PUTID_WHEN_USE_EQUIPMENTID(R.string.msg_alert_vision_takeid_putid_using_equipmentid_error),
        /** 異常データ. */
        NG_USE_KEYENCE_WORKID_WHEN_USE_EQUIPMENTID(R.string.msg_alert_vision_keyence_workid_using_equipmentid_error);

        /** メッセージID. */
        private final int msgId;

        /**
         * コンストラクタ.
         */
        ErrorCode(int id) {
            msgId = id;
        }

        @Override
        public int getMsgId() {
            // Returns the string resource id fixed at construction, so callers can look up the
            // message through the interface.
            return msgId;
        }
    }


}
