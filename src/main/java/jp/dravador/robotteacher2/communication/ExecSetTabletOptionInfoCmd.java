/*
 * Sends a robot number and a speed limit value under its command number, and checks the reply.
 * createRequest writes command string, both ints and trailer, in that order; parceResponse demands
 * the same command string back, stores the result code, and checks the trailer only when the
 * result counts as success. copyFrom copies the base fields and then, for a source of this class,
 * both values; parceSimulateData sets result 0 with no packet.
 */
package jp.dravador.robotteacher2.communication;

/**
 * タブレット接続状態のオプション情報を設定するコマンドクラスです。
 */
public class ExecSetTabletOptionInfoCmd extends SingleWriteCmdBase {

    /**
     * コマンド番号
     */
    private static final String COMMAND = "1190";

    /**
     * クラス名
     */
    private static final String COMMAND_CLASS_NAME = "ExecSetTabletOptionInfoCmd";

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }


    /**
     * 設定値　
     */
    //ロボット番号
    public int nRobotNo = 0;

    //速度制限
    public int speedLimit = 0;

    /**
     * 初期化
     */
    public ExecSetTabletOptionInfoCmd() {
    }

    public ExecSetTabletOptionInfoCmd(long transaction) {
        super(transaction);
    }

    /**
     * 内容コピー
     * @param src コピー元
     */
    @Override public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        // A source of any other command type leaves the robot number and speed limit untouched.
        if( src instanceof ExecSetTabletOptionInfoCmd ) {
            ExecSetTabletOptionInfoCmd castedSrc = (ExecSetTabletOptionInfoCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            speedLimit = castedSrc.speedLimit;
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
        packet.putInt(nRobotNo);
        packet.putInt(speedLimit);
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
        // A reply for a different command throws PacketInvalidException carrying the inPacket
        // passed in, rather than returning false.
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
