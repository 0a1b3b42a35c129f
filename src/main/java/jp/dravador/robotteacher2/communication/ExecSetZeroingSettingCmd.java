/*
 * Sends a zero point setting: a robot number, an axis number and a current value for that axis.
 * createRequest writes the command string, two ints, one float and the trailer; parceResponse
 * verifies the echoed command, stores the result and checks the trailer on success. Unlike most
 * sibling commands here, the robot number defaults to 1, as does the axis number, with axisValue
 * at 0.0. copyFrom copies all three from a source of the same class after the base fields.
 */
package jp.dravador.robotteacher2.communication;

/**
 * ゼロ点設定コマンドクラスです。
 */
public class ExecSetZeroingSettingCmd extends SingleWriteCmdBase {

    /**
     * コマンド番号
     */
    private static final String COMMAND = "1115";

    /**
     * クラス名
     */
    private static final String COMMAND_CLASS_NAME = "ExecSetZeroingSettingCmd";

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }


    /**
     * 設定値　
     */
    //ロボット番号
    public int nRobotNo = 1;

    //軸番号
    public int axisNo = 1;

    //現在値
    public float axisValue = 0.0f;

    /**
     * 初期化
     */
    public ExecSetZeroingSettingCmd() {
    }

    public ExecSetZeroingSettingCmd(long transaction) {
        super(transaction);
    }

    /**
     * 内容コピー
     * @param src コピー元
     */
    @Override public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if( src instanceof ExecSetZeroingSettingCmd ) {
            ExecSetZeroingSettingCmd castedSrc = (ExecSetZeroingSettingCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            axisNo = castedSrc.axisNo;
            axisValue = castedSrc.axisValue;
        }
    }

    /**
     * リクエストパケットの作成。
     *
     * @return パケット。
     */
    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);			//	nRobotNo
        packet.putInt(axisNo);              //	axisNo
        // The axis value is the only float in this request and sits between the axis number and
        // the trailer.
        packet.putFloat(axisValue);			//	axisValue
        packet.putString("1234");
        return packet;
    }

    /**
     * レスポンスパケットの解析。
     *
     * @param inPacket パケット。
     * @return boolean 解析に成功した場合true
     * @throws Exception パケットの解析に失敗した場合にthrow
     */
    @Override public boolean parceResponse(RobotPacket inPacket) throws Exception {
        RobotPacket packet = new RobotPacket(inPacket);
        // A reply echoing a different command string throws rather than returning false.
        if( ! packet.getString().contentEquals(COMMAND) ) throw new PacketInvalidException(this, inPacket, "Mismatch command");
        setResult(packet.getInt());
        if( ! isSucceeded() ) return false;
        if( ! packet.getString().contentEquals("1234") ) throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        return true;
    }

    /**
     * レスポンスデータのシミュレート
     */
    @Override public void parceSimulateData() {
        setResult(0);
    }

}
