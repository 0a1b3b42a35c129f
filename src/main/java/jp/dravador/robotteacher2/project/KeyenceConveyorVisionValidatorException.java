/*
 * Defines the validation error raised by the Keyence conveyor vision checks. A nested ErrorCode
 * enum gives each constant the string resource ID of its message, and two constructors hand the
 * checked element paths and the chosen code to WorkdataValidatorException. OK stands for the
 * no-error state. The other two constants flag a measure step used in that vision and an error on
 * the synchronized arm.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
 * データのチェックにてエラーが発生した場合に関する例外を表します。
 *
 * <P>チェックするデータごとにそれぞれ定義したクラスで以下の処理をオーバーライドして実装してください。</P>
 * <UL>
 * <LI>列挙型ErrorCodeInterFaceに要素を追加し、対応するエラーメッセージのリソースIDを割り当てる</LI>
 * </UL>
 * <p>
 * エラーの種類・詳細については、列挙型を参照すること。<br>
 * 列挙型の各要素にエラーメッセージ（文字列リソース）が定義されているため、エラーの種類が発生した箇所でそのエラーの種類（列挙型の要素）に応じたエラーメッセージを利用者に提示することが可能。
 */
public class KeyenceConveyorVisionValidatorException extends WorkdataValidatorException {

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
         * キーエンスのビジョンで計測ステップを使用していることを表します。
         */
        USE_MEASURE_STEP_IN_KEYENCE_VISION(R.string.msg_alert_using_measure_step_in_keyence_cvvision),

        /**
         * 同期アームでエラーになっていることを表します。
         */
        SYNC_ARM_EXCEPTION(R.string.msg_alert_sync_arm_exception_in_keyence_cvvision);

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
            this.msgId = id;
        }

        /**
         * 対応するエラーメッセージの文字列リソースIDを取得します。
         *
         * @return 文字列リソースID
         */
        @Override
        public int getMsgId() {
            // Callers can look this ID up as a string resource to show the message matching the
            // error kind.
            return msgId;
        }

    }
    //endregion

    /**
     * 空のインスタンスを生成します。
     */
    public KeyenceConveyorVisionValidatorException() {
        super();
    }

    /**
     * インスタンスを生成します。
     *
     * @param paths チェックした構成要素ID群
     * @param errorCode エラーの種類
     */
    public KeyenceConveyorVisionValidatorException(PathList paths, ErrorCode errorCode) {
        // The parameter type accepts only this class's own ErrorCode constants, so another
        // validator's code cannot be reported through this constructor.
        super(paths, errorCode);
    }

}
