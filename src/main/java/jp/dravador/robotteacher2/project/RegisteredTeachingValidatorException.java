/*
 * Validation exception for registered-teaching entries. Each ErrorCode carries a string resource
 * id for its message, returned by getMsgId: OK, a JIS X 0212 character found, or a name that is
 * too long.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
* 登録教示リスト用例外クラスです。
**/
public class RegisteredTeachingValidatorException extends WorkdataValidatorException {
    public static enum ErrorCode implements ErrorCodeInterFace {
        OK(R.string.state_ok),
        JISX0212_CODE(R.string.msg_alert_contain_jisx0212code_in_registered_teaching),
        NAME_LENGTH( R.string.msg_alert_string_length_over_in_registered_teaching);
        private final int msgId;

        private ErrorCode(int id)
        {
            msgId = id;
        }

        @Override
        public int getMsgId()
        {
            return msgId;
        }
    }
    
    public RegisteredTeachingValidatorException() {
        super();
    }
    
    public RegisteredTeachingValidatorException(PathList path, ErrorCode errorCode) {
        super(path, errorCode);
    }
}
