package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
 * 計測点のマスターデータ設定の入力チェックで発生した不正違反を表す例外クラスです。
 */
public class MasterMeasureValidatorException extends WorkdataValidatorException {

    //region 列挙型
    /**
     * エラーの種類を表す列挙型。
     */
    @SuppressWarnings("ConstantConditions")
    public static enum ErrorCode implements WorkdataValidatorException.ErrorCodeInterFace {
        /**
         * エラーが発生していないことを表します。
         */
        OK(R.string.state_ok),

        /**
         * 名称にJIS X 0212の文字が含まれていることを表します。
         */
        JISX0212_CODE(R.string.msg_alert_contain_jisx0212code_in_master_measure_name),

        /**
         * 名称の文字数が上限を超えていることを表します。
         */
        NAME_LENGTH(R.string.msg_alert_string_length_over_in_master_measure_name);

        /**
         * 対応するエラーメッセージの文字列リソースID
         */
        private final int msgId;

        /**
         * コンストラクタ
         *
         * @param id 対応するエラーメッセージの文字列リソースID
         */
        private ErrorCode(int id) {
            // Each constant binds one string resource; the two error constants differ only in the
            // message for the measure name check.
            this.msgId = id;
        }

        /**
         * 対応するエラーメッセージの文字列リソースIDを取得します。
         *
         * @return 文字列リソースID
         */
        @Override
        public int getMsgId() {
            return msgId;
        }

    }
    //endregion

    /**
     * 空のインスタンスを生成します。
     */
    public MasterMeasureValidatorException() {
        super();
    }

    /**
     * インスタンスを生成します。
     *
     * @param paths チェックした構成要素ID群
     * @param errorCode エラーの種類
     */
    public MasterMeasureValidatorException(PathList paths, ErrorCode errorCode) {
        // Typing the parameter as this class's ErrorCode keeps codes from other validators out of
        // this exception.
        super(paths, errorCode);
    }

}
