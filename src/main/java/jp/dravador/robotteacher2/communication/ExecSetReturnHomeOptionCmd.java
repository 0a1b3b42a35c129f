/*
 * Builds and checks the write exchange that sends a robot number and an option value under its
 * fixed command number. createRequest lays out the command string, the two ints and the trailer
 * string. parceResponse expects the command string echoed back, then a result code, then the
 * trailer. copyFrom carries both values between instances of this class, and parceSimulateData
 * stands in for a reply by setting the result directly.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 復旧処置待ちモーション時の位置復帰オプションを設定するコマンドクラスです。
 */
public class ExecSetReturnHomeOptionCmd extends SingleWriteCmdBase {

    /**
     * コマンド番号
     */
    private static final String COMMAND = "1131";

    /**
     * クラス名
     */
    private static final String COMMAND_CLASS_NAME = "ExecSetReturnHomeOptionCmd";

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }


    /**
     * 設定値　
     */
    //ロボット番号
    public int nRobotNo = 0;

    //オプション
    public int option = 0;

    /**
     * 初期化
     */
    public ExecSetReturnHomeOptionCmd() {
    }

    public ExecSetReturnHomeOptionCmd(long transaction) {
        super(transaction);
    }

    /**
     * 内容コピー
     * @param src コピー元
     */
    @Override public void copyFrom(WriteCmdBase src) {
        // The base fields are copied first; the two values follow only when src is this same
        // class, otherwise this instance keeps its own.
        super.copyFrom(src);
        if( src instanceof ExecSetReturnHomeOptionCmd ) {
            ExecSetReturnHomeOptionCmd castedSrc = (ExecSetReturnHomeOptionCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            option = castedSrc.option;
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
        packet.putInt(option);              //	option
        // The fixed trailer string closes the request and is matched again at the end of the
        // reply.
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
        if( ! packet.getString().contentEquals(COMMAND) ) throw new PacketInvalidException(this, inPacket, "Mismatch command");
        setResult(packet.getInt());
        // A failed result returns false before the trailer is read, so an error reply ends parsing
        // after the result code.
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
