/*
 * Sends a workpiece number for one robot under its command number and validates the reply. The
 * request is the command string, robot number, workpiece number and trailer string; the reply is
 * read as command string, result code and, after success, the trailer. copyFrom copies base fields
 * then both numbers when the source is this class, and parceSimulateData records result 0 in place
 * of a real reply.
 */
package jp.dravador.robotteacher2.communication;

/**
 * タブレットワーク番号を設定するコマンドクラスです。
 */
public class ExecSetTabletWorkpieceNoCmd extends SingleWriteCmdBase {

    /**
     * コマンド番号
     */
    private static final String COMMAND = "1123";

    /**
     * クラス名
     */
    private static final String COMMAND_CLASS_NAME = "ExecSetTabletWorkpieceNoCmd";

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }


    /**
     * 設定値　
     */
    //ロボット番号
    public int nRobotNo = 0;

    //ワーク番号
    public int workpieceNo = 0;

    /**
     * 初期化
     */
    public ExecSetTabletWorkpieceNoCmd() {
    }

    /**
     * The transaction value is handed to SingleWriteCmdBase unchanged; the no-argument constructor
     * relies on the base default instead.
     */
    public ExecSetTabletWorkpieceNoCmd(long transaction) {
        super(transaction);
    }

    /**
     * 内容コピー
     * @param src コピー元
     */
    @Override public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if( src instanceof ExecSetTabletWorkpieceNoCmd ) {
            ExecSetTabletWorkpieceNoCmd castedSrc = (ExecSetTabletWorkpieceNoCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            workpieceNo = castedSrc.workpieceNo;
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
        packet.putInt(workpieceNo);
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
        // Returning false here skips the trailer check, so a failed reply ends parsing after the
        // result code.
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
