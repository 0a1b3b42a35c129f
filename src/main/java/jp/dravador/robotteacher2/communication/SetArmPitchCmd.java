/*
 * Sets a robot's arm pitch with command 1102, and checks the reply. createRequest sends nRobotNo,
 * then four values: rotational pitch first, linear pitch second, then dummy1 and dummy2. It ends
 * with the "1234" trailer. parceResponse verifies the command, the result and the trailer. The
 * class extends SingleWriteCmdBase rather than the multiple-write base of the Send commands, so
 * each instance is flagged to publish a completion event.
 */
package jp.dravador.robotteacher2.communication;

//データ転送コマンド
//1102 SetArmPitchCmd
//1102.0 1102 INT
//1102.0 ロボットNo. 0-Base INT robotNo
//1102.1 回転ピッチ FLOAT pitch
//1102.2 直線ピッチ FLOAT pitch
//1102.3 ダミー FLOAT
//1102.4 ダミー FLOAT
//1102.5 1234 INT
public class SetArmPitchCmd extends SingleWriteCmdBase {

    // コマンド文字列
    public static final String COMMAND = "1102";

    // コマンドのクラス名
    public static final String COMMAND_CLASS_NAME = "SetArmPitchCmd";


    public SetArmPitchCmd() {

    }

    public SetArmPitchCmd(long transactionId) {
        super(transactionId);
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if (src instanceof SetArmPitchCmd) {
            SetArmPitchCmd castedSrc = (SetArmPitchCmd) src;
            // All five payload fields, the two dummies included, are taken from a same-class
            // source, so the copy builds the same request.
            this.nRobotNo   = castedSrc.nRobotNo;
            this.rotPitch  = castedSrc.rotPitch;
            this.linPitch  = castedSrc.linPitch;
            this.dummy1  = castedSrc.dummy1;
            this.dummy2 = castedSrc.dummy2;
        }
    }

    // ロボットNo.（0-Base）
    public int nRobotNo = 0;

    // 直線ピッチ
    public float linPitch = 0.0f;

    // 回転ピッチ
    public float rotPitch = 0.0f;

    // ダミー
    public int dummy1 = 0;

    // ダミー
    public int dummy2 = 0;

    /**
     * Rotational pitch is written before linear pitch, though the fields are declared the other
     * way round; what counts is the order of the puts, which follows the 1102 layout.
     */
    @Override
    public RobotPacket createRequest() {
        // パケットを生成
        RobotPacket request = new RobotPacket();

        // 1102.0 1102
        request.putString(COMMAND);
        // 1102.0 ロボットNo. 0-Base
        request.putInt(nRobotNo);

        // 1102.1 回転ピッチ
        request.putFloat(rotPitch);
        // 1102.2 直線ピッチ
        request.putFloat(linPitch);
        // 1102.3 ダミー
        request.putFloat(dummy1);
        // 1102.4 ダミー
        request.putFloat(dummy2);

        // 1102.5 1234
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
