/*
 * Sets a robot's arm speed with command 1101 by sending nRobotNo, speedPercent and the "1234"
 * trailer, then checks the reply for command, result and trailer. No constructor is declared, so
 * the default one runs SingleWriteCmdBase(), which sets the completion-event flag. With no
 * transaction-ID constructor, the ID is set through setTransactionId or copyFrom.
 */
package jp.dravador.robotteacher2.communication;

//データ転送コマンド
//1101 SetArmSpeedCmd
//1101.0 1101 INT
//1101.1 ロボットNo. 0-Base INT robotNo
//1101.2 アームスピード(0-100) INT armSpeed
//1101.3 1234 INT
public class SetArmSpeedCmd extends SingleWriteCmdBase {

    // コマンド文字列
    public static final String COMMAND = "1101";

    // コマンドのクラス名
    public static final String COMMAND_CLASS_NAME = "SetArmSpeedCmd";


    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if (src instanceof SetArmSpeedCmd) {
            SetArmSpeedCmd castedSrc = (SetArmSpeedCmd) src;
            this.nRobotNo   = castedSrc.nRobotNo;
            this.speedPercent  = castedSrc.speedPercent;
        }
    }

    // ロボットNo.（0-Base）
    public int nRobotNo = 0;

    // スピード（％）
    public int speedPercent = 0;

    /**
     * speedPercent is written as given. Nothing here holds it to the 0-100 range named in the
     * header, so callers must keep it there.
     */
    @Override
    public RobotPacket createRequest() {
        // パケットを生成
        RobotPacket request = new RobotPacket();

        // 1101.0 1101
        request.putString(COMMAND);
        // 1101.1 ロボットNo. 0-Base
        request.putInt(nRobotNo);
        // 1101.2 アームスピード
        request.putInt(speedPercent);

        // 1101.3 1234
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
