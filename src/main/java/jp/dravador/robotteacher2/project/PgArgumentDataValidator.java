/*
 * Defines an exception for failed argument-data checks that hands a PathList location and one of
 * its ErrorCode values to the WorkdataValidatorException base. Each code holds the string resource
 * id that getMsgId returns for the alert text.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

//ワークデータ修正チェック時の例外を補足するためのクラス

public class PgArgumentDataValidator extends WorkdataValidatorException {

    /**
     * The argument checks cover a missing or mismatched position variable, a wrong argument type,
     * JIS X 0212 characters, and an over-long text, with separate codes for argument names and for
     * argument strings.
     */
    public static enum ErrorCode implements ErrorCodeInterFace {
        // 座標位置変数が未設定or型が合わない.
        NO_EXIST(R.string.msg_alert_setting_positionvariable_noexist_error),

        // 引数の型が合わない
        MISMATCH_AXISTYPE(R.string.msg_alert_setting_positionvariable_argtypemismatch_error),

        //引数名にJISX0212文字を使用している
        JISX0212_CODE_IN_ARG_NAME(R.string.msg_alert_contain_jisx0212code_in_argument_name),

        // 引数文字列にJISX0212文字を使用している
        JISX0212_CODE_IN_ARG_STR(R.string.msg_alert_contain_jisx0212code_in_argument_str),

        //引数名の文字列長が超えた
        NAME_LENGTH_IN_ARG_NAME(R.string.msg_alert_string_length_over_in_argument_name),

        // 引数文字列の文字列長が超えた
        NAME_LENGTH_IN_ARG_STR(R.string.msg_alert_string_length_over_in_argument_str),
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

    public PgArgumentDataValidator()
    {
    }

    /**
     * The path marks where in the work data the failing argument sits, and the code selects the
     * message.
     */
    public PgArgumentDataValidator(PathList path, ErrorCode code)
    {
        super(path,code);
    }
}
