/*
 * Defines an exception for failed position-variable name checks that hands a PathList location and
 * one of its ErrorCode values to the WorkdataValidatorException base. Each code carries the string
 * resource id that getMsgId returns.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
 * PgPositionVariableNames修正時対応の例外クラス
 */
public class PgPositionVariableNamesValidatorException extends WorkdataValidatorException {

    /**
     * OK stands for the no-error state. NAME_OVERLAP and SAME_NAME share one duplicate-name
     * message, so only the code itself tells them apart.
     */
    public static enum ErrorCode implements ErrorCodeInterFace {
        /** 値エラーなし（状態OKとする）*/
        OK(R.string.state_ok),
        /** 名前重複 */
        NAME_OVERLAP(R.string.msg_alert_position_variable_name_duplicated),
        /** 同じ名前 */
        SAME_NAME(R.string.msg_alert_position_variable_name_duplicated),

        /** 座標変数にJISX0212文字を使用している */
        JISX0212_CODE(R.string.msg_alert_contain_jisx0212code_in_position_name),

        /** 座標変数の名前長が超えた*/
        NAME_LENGTH(R.string.msg_alert_string_length_over_in_position_name),
        ;

        private final int msgId;
        ErrorCode(int id) {
            msgId = id;
        }

        public int getMsgId()
        {
            return msgId;
        }

    }

    public PgPositionVariableNamesValidatorException()
    {
    }

    /**
     * The path points at the offending variable, and the code selects the message.
     */
    public PgPositionVariableNamesValidatorException(PathList path, ErrorCode code)
    {
        super(path, code);
    }
}
