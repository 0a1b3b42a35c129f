/*
 * Sends a per-workpiece switching setting for one robot: a switching type and two int parameters.
 * createRequest writes the command string, robot number, type, param1, param2 and trailer in that
 * order. parceResponse checks the echoed command, records the result and, only after success, the
 * trailer. copyFrom copies the base fields and all four ints from a source of the same class;
 * parceSimulateData records result 0.
 */
package jp.dravador.robotteacher2.communication;

/**
 * ワーク毎の切替機能を設定するコマンドクラスです。
 */
public class ExecSetWorkpieceSpecificationCmd extends SingleWriteCmdBase {

    /**
     * コマンド番号
     */
    private static final String COMMAND = "1122";

    /**
     * クラス名
     */
    private static final String COMMAND_CLASS_NAME = "ExecSetWorkpieceSpecificationCmd";

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }


    /**
     * 設定値　
     */
    //ロボット番号
    public int nRobotNo = 0;

    //切替タイプ
    public int switchingType = 0;

    //パラメータ１
    public int param1 = 0;

    //パラメータ２
    public int param2 = 0;

    /**
     * 初期化
     */
    public ExecSetWorkpieceSpecificationCmd() {
    }

    public ExecSetWorkpieceSpecificationCmd(long transaction) {
        super(transaction);
    }

    /**
     * 内容コピー
     * @param src コピー元
     */
    @Override public void copyFrom(WriteCmdBase src) {
        // Base fields are copied even when src is another command type; the four ints then keep
        // their current values.
        super.copyFrom(src);
        if( src instanceof ExecSetWorkpieceSpecificationCmd ) {
            ExecSetWorkpieceSpecificationCmd castedSrc = (ExecSetWorkpieceSpecificationCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            switchingType = castedSrc.switchingType;
            param1 = castedSrc.param1;
            param2 = castedSrc.param2;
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
        packet.putInt(switchingType);       //	switchingType
        // Both parameters are sent exactly as held, whatever switchingType contains; this class
        // applies no check between them.
        packet.putInt(param1);              //	param1
        packet.putInt(param2);              //	param2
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
        // A failed result returns false with the trailer unread.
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
