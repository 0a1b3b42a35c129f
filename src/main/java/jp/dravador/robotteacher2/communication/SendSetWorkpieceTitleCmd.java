/*
 * Builds the 1204 request that sends a workpiece title for one robot, and validates the reply.
 * createRequest writes the command, nRobotNo, workpieceNo, workpieceTitle and the "1234" trailer
 * in order. parceResponse expects the command, an int result and the trailer back. The title is
 * the only string payload among the fields, and workpieceNo is sent as is, with no offset added.
 */
package jp.dravador.robotteacher2.communication;

//データ転送コマンド
//1204 SendSetWorkpieceTitleCmd
//1204.0 1204 INT
//1204.0 ロボットNo. 0-Base INT robotNo
//1204.1 ワークピースid INT workpieceId
//1204.2 ワークピースtitle 文字列
//1204.3 1234 INT
public class SendSetWorkpieceTitleCmd extends MultipleWriteCmdBase {

    // コマンド文字列
    private static final String COMMAND = "1204";

    // コマンドのクラス名
    private static final String COMMAND_CLASS_NAME = "SendSetWorkpieceTitleCmd";

    public SendSetWorkpieceTitleCmd() {
    }

    public SendSetWorkpieceTitleCmd(long transactionId) {
        super(transactionId);
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        // A source of the same class also passes its title; assigning the String reference is
        // enough, since Java strings are immutable.
        if (src instanceof SendSetWorkpieceTitleCmd) {
            SendSetWorkpieceTitleCmd castedSrc = (SendSetWorkpieceTitleCmd) src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.workpieceNo = castedSrc.workpieceNo;
            this.workpieceTitle = castedSrc.workpieceTitle;
        }
    }

    // ロボットNo.（0-Base）
    public int nRobotNo = 0;

    // ワークピースid
    public int workpieceNo = 0;

    // ワークピースtitle
    public String workpieceTitle = "";

    @Override
    public RobotPacket createRequest() {
        // パケットを生成
        RobotPacket request = new RobotPacket();

        // 1204.0 1204
        request.putString(COMMAND);
        // 1204.0 ロボットNo. 0-Base
        request.putInt(nRobotNo);

        // 1204.1 ワークピースid
        request.putInt(workpieceNo);

        // 1204.2 ワークピースtitle
        request.putString(workpieceTitle);

        // 1204.3 1234
        request.putString("1234");

        return request;
    }

    @Override
    public boolean parceResponse(RobotPacket packet) throws Exception {

        RobotPacket response = new RobotPacket(packet);

        // cmd
        String cmd = response.getString();
        // A reply for another command number is rejected by exception rather than a false return,
        // so false only ever means the reply carried a non-success result.
        if (!cmd.contentEquals(COMMAND)) {
            throw new PacketInvalidException(this, packet, "Mismatch command");
        }

        // Result
        int result = response.getInt();
        setResult(result);
        if (!isSucceeded()) {
            return false;
        }

        // 1234
        String eofCmd = response.getString();
        if (!eofCmd.contentEquals("1234")) {
            throw new PacketInvalidException(this, packet, "Mismatch EOF");
        }

        return true;
    }

    public void parceSimulateData() {
        setResult(0);
    }
}
