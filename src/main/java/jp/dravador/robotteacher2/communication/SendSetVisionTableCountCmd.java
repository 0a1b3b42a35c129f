/*
 * Builds the 1112 request that sets a robot's vision table count, and checks the reply.
 * createRequest writes the command string, nRobotNo, mTableCount and the "1234" trailer in that
 * order. parceResponse reads back the command, an int result and the trailer, in that order.
 * Callers set the two public fields before createRequest; copyFrom carries them, together with the
 * base fields, from another instance of this class.
 */
package jp.dravador.robotteacher2.communication;

//データ転送コマンド
//1112 SendSetVisionTableCountCmd
//1112.0 1112 INT
//1112.0 ロボットNo. 0-Base INT robotNo
//1112.1 テーブル数 INT visionTableCount
//1112.2 1234 INT
public class SendSetVisionTableCountCmd extends MultipleWriteCmdBase {

    // コマンド文字列
    private static final String COMMAND = "1112";

    // コマンドのクラス名
    private static final String COMMAND_CLASS_NAME = "SendSetVisionTableCountCmd";

    public SendSetVisionTableCountCmd() {
    }

    public SendSetVisionTableCountCmd(long transactionId) {
        super(transactionId);
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        // Only a source of this same class has these fields; for any other WriteCmdBase, only the
        // base fields copied by super.copyFrom are taken.
        if (src instanceof SendSetVisionTableCountCmd) {
            SendSetVisionTableCountCmd castedSrc = (SendSetVisionTableCountCmd) src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.mTableCount = castedSrc.mTableCount;
        }
    }

    // ロボットNo.
    public int nRobotNo = 0;

    // テーブル数
    public int mTableCount = 0;

    @Override
    public RobotPacket createRequest() {
        // コマンドを生成
        RobotPacket request = new RobotPacket();

        // 1112.0 1112
        request.putString(COMMAND);
        // 1112.0 ロボットNo. 0-Base
        request.putInt(nRobotNo);

        // 1112.1 テーブル数
        request.putInt(mTableCount);

        // 1112.2 1234
        request.putString("1234");

        // The order of the puts above must follow the 1112 layout in the header comment, so a
        // field added or moved there shifts every later one.
        return request;
    }

    @Override
    public boolean parceResponse(RobotPacket resPacket) throws Exception {

        RobotPacket response = new RobotPacket(resPacket);

        // cmd
        String cmd = response.getString();
        if (!cmd.contentEquals(COMMAND)) {
            throw new PacketInvalidException(this, resPacket, "Mismatch command");
        }

        // Result
        int result = response.getInt();
        // The result is stored before the check, so callers can read it even when this returns
        // false; on failure the trailer is never read.
        setResult(result);
        if (!isSucceeded()) {
            return false;
        }

        // 1234
        String eofCmd = response.getString();
        if (!eofCmd.contentEquals("1234")) {
            throw new PacketInvalidException(this, resPacket, "Mismatch EOF");
        }

        return true;
    }

    public void parceSimulateData() {
        setResult(0);
    }
}
