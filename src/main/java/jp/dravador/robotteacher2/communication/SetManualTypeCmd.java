/*
 * Switches a robot's manual operation type with command 1103: it sends nRobotNo and manualType,
 * then the "1234" trailer, and checks the reply's command, result and trailer like the other write
 * commands. MANUAL_TYPE_BASE and MANUAL_TYPE_TOOL give the values 0 and 1 that the request comment
 * lists. No constructors are declared, so instances come only from the default one and are flagged
 * by SingleWriteCmdBase to publish a completion event.
 */
package jp.dravador.robotteacher2.communication;

public class SetManualTypeCmd extends SingleWriteCmdBase {

    // コマンド文字列
    public static final String COMMAND = "1103";

    // コマンドのクラス名
    public static final String COMMAND_CLASS_NAME = "SetManualTypeCmd";

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if (src instanceof SetManualTypeCmd) {
            SetManualTypeCmd castedSrc = (SetManualTypeCmd) src;
            this.nRobotNo   = castedSrc.nRobotNo;
            this.manualType  = castedSrc.manualType;
        }
    }

    // ロボットNo.（0-Base）
    public int nRobotNo = 0;

    // マニュアル種別
    public static final int MANUAL_TYPE_BASE      = 0;
    public static final int MANUAL_TYPE_TOOL      = 1;
    /**
     * With no initializer, manualType starts at 0, which equals MANUAL_TYPE_BASE; any other int is
     * sent unchanged.
     */
    public int manualType;

    @Override
    public RobotPacket createRequest() {
        // パケットを生成
        RobotPacket request = new RobotPacket();

        // 1103.0 1103
        request.putString(COMMAND);
        // 1103.0 ロボットNo. 0-Base
        request.putInt(nRobotNo);

        // 1103.1 マニュアル種別 (0:ベース, 1:ツール)
        request.putInt(manualType);

        // 1103.2 1234
        request.putString("1234");

        return request;
    }

    @Override
    public boolean parceResponse(RobotPacket packet) throws Exception {

        RobotPacket response = new RobotPacket(packet);

        // cmd
        String cmd = response.getString();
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
