package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
 * 台座のマスターデータ設定の入力チェックで発生した不正違反を表す例外クラスです。
 */
public class MasterPedestalValidatorException extends WorkdataValidatorException {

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
        JISX0212_CODE(R.string.msg_alert_contain_jisx0212code_in_master_pedestal_name),

        /**
         * 名称の文字数が上限を超えていることを表します。
         */
        NAME_LENGTH(R.string.msg_alert_string_length_over_in_master_pedestal_name);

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
            // Each constant binds one string resource; the error constants cover the two pedestal
            // name checks, invalid characters and length.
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
    public MasterPedestalValidatorException() {
        super();
    }

    /**
     * インスタンスを生成します。
     *
     * @param paths チェックした構成要素ID群
     * @param errorCode エラーの種類
     */
    public MasterPedestalValidatorException(PathList paths, ErrorCode errorCode) {
        // Only this class's ErrorCode is accepted, so pedestal errors cannot carry a code
        // belonging to another validator.
        super(paths, errorCode);
    }

}
