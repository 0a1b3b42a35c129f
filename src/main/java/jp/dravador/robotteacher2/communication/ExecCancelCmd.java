/*
 * Command "1506" that cancels an operation on the robot given by nRobotNo. Building the request
 * also sets App.cameraCalibrationType back to OTHER. The response holds only the result and the
 * terminator string, and simulated data is result 0.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.App;

/**
 * 操作ミス等で取り消すコマンド
 *
 */
public class ExecCancelCmd extends SingleWriteCmdBase {

    /**
     * The first string in both the request and the response.
     */
    public static final String COMMAND = "1506";
    public static final String COMMAND_CLASS_NAME = "ExecCancelCmd";

    /** ロボット番号 */
    public int nRobotNo = 0;

    /**
     * コンストラクタ
     */
    public ExecCancelCmd() {
        // Unlike ExecCameraCalibrationCmd, this command is not marked as a teach command.
        mTeachCommand = false;
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);

        if (src instanceof ExecCancelCmd) {
            final ExecCancelCmd castedSrc = (ExecCancelCmd) src;

            nRobotNo = castedSrc.nRobotNo;
        }
    }

    /**
     * コマンド送信メッセージを作成する
     * @return 送信メッセージ
     */
    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        // nRobotNo defaults to 0 here, while ExecCameraCalibrationCmd starts at 1.
        packet.putInt(nRobotNo);

        packet.putString("1234");

        // キャンセル時はカメラキャリブレーションの実行種別をOTHERに戻す
        App.cameraCalibrationType = App.CameraCalibrationExecType.OTHER;

        // The reset above runs every time a request is built, before any send, and is not undone
        // if the robot returns a failure result.
        return packet;
    }

    /**
     * コマンド受信メッセージから内部にパラメータを格納する
     * @param inPacket 受信メッセージ
     * @return 正常に解析されたかどうか
     */
    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception {
        RobotPacket packet = new RobotPacket(inPacket);

        // コマンドの確認
        if (!packet.getString().contentEquals(COMMAND)) {
            throw new PacketInvalidException(this, inPacket, "Mismatch command");
        }

        // リザルトをパースする
        setResult(packet.getInt());

        // A failure result returns false without checking for the terminator.
        if (!isSucceeded()) {
            // 失敗時は終了
            return false;
        }

        // A successful response has no payload, so the terminator must come right after the
        // result.
        if (!packet.getString().contentEquals("1234")) {
            // 最後に終端文字列がない場合は解析エラー
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        }

        return true;
    }

    @Override
    public void parceSimulateData() {
        setResult(0);
    }
}
