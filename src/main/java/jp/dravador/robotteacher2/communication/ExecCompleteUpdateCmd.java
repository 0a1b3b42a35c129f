/*
 * Command "1205" that sends only the robot number in its request and expects a response holding a
 * result and the terminator string. It has no constructor of its own, so mTeachCommand keeps
 * whatever value the base class gives it. copyFrom copies the robot number, and simulated data is
 * result 0.
 */
package jp.dravador.robotteacher2.communication;

public class ExecCompleteUpdateCmd extends SingleWriteCmdBase {

    /**
     * The first string in both the request and the response.
     */
    public static final String COMMAND = "1205";
    public static final String COMMAND_CLASS_NAME = "ExecCompleteUpdateCmd";

    /** ロボット番号 */
    public int nRobotNo = 0;

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        // The base copy runs first, and nRobotNo is copied only when src is also this command
        // type.
        super.copyFrom(src);

        if (src instanceof ExecCompleteUpdateCmd) {
            final ExecCompleteUpdateCmd castedSrc = (ExecCompleteUpdateCmd) src;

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
        packet.putInt(nRobotNo);

        // The request is just the command code, the robot number and this terminator.
        packet.putString("1234");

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
