/*
 * Sends the selected vision maker type for one robot under its command number. createRequest packs
 * the command string, robot number, maker type value and trailer. parceResponse expects the
 * command string back, stores the result code, returns false on failure and otherwise requires the
 * trailer. copyFrom copies the base fields and then both values when the source is this class;
 * parceSimulateData sets result 0 without a packet.
 */
package jp.dravador.robotteacher2.communication;

/**
 * カメラメーカー選択コマンドクラスです。
 */
public class ExecSetVisionMakerSelectCmd extends SingleWriteCmdBase {

    /**
     * コマンド番号
     */
    private static final String COMMAND = "1129";

    /**
     * クラス名
     */
    private static final String COMMAND_CLASS_NAME = "ExecSetVisionMakerSelectCmd";

    /**
     * Returns the fixed class name constant, not a name taken from the runtime class.
     */
    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }


    /**
     * 設定値　
     */
	//ロボット番号
    public int nRobotNo = 0;
	
	//メーカー種別
    public int visionMaker = 0;
	
    /**
     * 初期化
     */
    public ExecSetVisionMakerSelectCmd() {
    }

    public ExecSetVisionMakerSelectCmd(long transaction) {
        super(transaction);
    }

    /**
     * 内容コピー
     * @param src コピー元
     */
    @Override public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if( src instanceof ExecSetVisionMakerSelectCmd ) {
            ExecSetVisionMakerSelectCmd castedSrc = (ExecSetVisionMakerSelectCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            visionMaker = castedSrc.visionMaker;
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
        // The maker type goes out as a plain int; this class does not check its range.
        packet.putInt(visionMaker);			//	メーカー種別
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
        if( ! isSucceeded() ) return false;
        // A successful reply without the trailer throws instead of returning false.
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
