/*
 * Defines the error codes that the conveyor synchronisation check of work data can report, each
 * tied to an Android string resource holding its alert message. The exception carries one of these
 * codes, together with a PathList, up to WorkdataValidatorException, and the message is looked up
 * later through getMsgId().
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
 * ConveyorSyncValidator ワークデータエラー情報
 */
public class ConveyorSyncValidatorException extends WorkdataValidatorException {

    /**
     * Leaves the path and code to whatever the superclass's no-argument constructor sets.
     */
    public ConveyorSyncValidatorException() {}

    /**
     * Hands the location and the ErrorCode to the superclass, which holds them for the caller that
     * reports the error.
     */
    public ConveyorSyncValidatorException(PathList path, ErrorCode code){
        super(path, code);
    }

    // ワークデータ不備エラーコード
    public enum ErrorCode implements ErrorCodeInterFace {

        // 不具合は確認されないことを明記
        OK(R.string.state_ok),

        // ビジュアルが同期を使っている
        VISION_IN_SYNC(R.string.msg_alert_consistency_conveyor_sync_err01),

        // 目的ワークが2番目（次のワークを目的としていないか）
        TARGET_2ND(R.string.msg_alert_consistency_conveyor_sync_err02),

        // 非移動命令後に１つ以上移動命令以外の命令がないか
        NOT_MOVE_AFTER_END(R.string.msg_alert_consistency_conveyor_sync_err03),

        // 単体起動時の同期処理エラー
        SINGLE_DISCORDANCE(R.string.msg_alert_consistency_conveyor_sync_err04),

        // 一斉起動時の同期処理エラー
        PARA_DISCORDANCE(R.string.msg_alert_consistency_conveyor_sync_err05),

        // 協調起動時の同期処理エラー
        COOP_DISCORDANCE(R.string.msg_alert_consistency_conveyor_sync_err06),

        // 作業中に非移動命令に到達する場合に同期を使っている
        SYNC_IN_SYNC(R.string.msg_alert_consistency_conveyor_sync_err07),

        // 移動命令以外で同期を使っている
        WORKEND_IN_SYNC(R.string.msg_alert_consistency_conveyor_sync_err08),

        // 単体同期で次の移動命令が単体となっている
        COOP_END_SINGLE(R.string.msg_alert_consistency_conveyor_sync_err09),

        // 同一ワークの同期で開始点が同じ同期命令同士なのではないか
        COOP_START_SAME_SYNC(R.string.msg_alert_consistency_conveyor_sync_err10),

        // 作業再開で非移動命令に到達する場合に同期を使っている
        WORK_RESTART_IN_SYNC(R.string.msg_alert_consistency_conveyor_sync_err11),

        // 分岐で分岐毎の移動命令の指定ＣＮＶＮｏが異なるのではないか
        BRANCH_CONVEYOR_NO_MISMATCH(R.string.msg_alert_consistency_conveyor_sync_err12),

        // コンベア待ちの指定値が同じではないか
        CONVEYOR_WAIT_SAME_VALUE(R.string.msg_alert_consistency_conveyor_sync_err13),

        // 分岐で分岐毎の移動命令の指定コンベア軸が異なるのではないか
        BRANCH_CONVEYOR_AXIS_MISMATCH(R.string.msg_alert_consistency_conveyor_sync_err14),

        // 協調起動同期命令を使った状態で一アーム動作となるのではないか
        COOP_IN_SYNC_ARM_SPLIT(R.string.msg_alert_consistency_conveyor_sync_err15),

        // アーム分割時に第２ワークが選択できないのではないか
        ARM_SPLIT_CAN_NOT_CHOICE_SECOND_WORK(R.string.msg_alert_consistency_conveyor_sync_err16),

        // 分岐情報/次に実行可能な動作の移動命令以外を指定しているのではないか
        NO_EXECUTABLE_MOVE_AFTER_END(R.string.msg_alert_consistency_conveyor_sync_err17),

        /**
         * The lone semicolon closes the constant list so the field, constructor and getter below
         * can follow.
         */
        ;

        // リソースID
        private final int mMsgId;

        // コンストラクタ
        ErrorCode(int msgId){
            // Each constant keeps only a resource ID, so the text is resolved against a Context
            // when it is shown and follows the device language.
            this.mMsgId = msgId;
        }

        // リソースIDゲッタ
        @Override
        public int getMsgId(){ return mMsgId; }

    }

}
