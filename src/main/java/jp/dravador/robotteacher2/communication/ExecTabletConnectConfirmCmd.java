/*
 * Sends a tablet connection check for one robot with LED blink settings: a blink time, a blink
 * count and a blink type. The constructor sets defaults of robot 0, time 0.5, count 3 and type 0,
 * and turns the inherited mTeachCommand flag off. createRequest writes the command string, robot
 * number, blink time as a float, count and type as ints, then the trailer; parceResponse checks
 * the echoed command, stores the result and, on success, the trailer.
 */
package jp.dravador.robotteacher2.communication;

/** タブレット接続確認を設定するコマンドクラスです。   */
public class ExecTabletConnectConfirmCmd extends SingleWriteCmdBase {

    /**
     * コマンド番号
     */
    public static final String COMMAND = "1520";

    /**
     * クラス名
     */
    public static final String COMMAND_CLASS_NAME = "ExecTabletConnectConfirmCmd";

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }


    /**
     * 設定値　
     */
    //ロボット番号
    public int nRobotNo;
    //LED点滅時間
    public float blinkTime;
    //LED点滅回数
    public int blinkCount;
    //点滅タイプ
    public int blinkType;

    /**
     * 初期化
     */
    public ExecTabletConnectConfirmCmd() {
        nRobotNo = 0;
        blinkTime = 0.5F;
        blinkCount = 3;
        blinkType = 0;
        // mTeachCommand is set false explicitly here, where ExecStartCmd sets it true.
        mTeachCommand = false;
    }

    /**
     * 内容コピー
     * @param src コピー元
     */
    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if( src instanceof ExecTabletConnectConfirmCmd ) {
            ExecTabletConnectConfirmCmd castedSrc = (ExecTabletConnectConfirmCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            blinkTime = castedSrc.blinkTime;
            blinkCount = castedSrc.blinkCount;
            blinkType = castedSrc.blinkType;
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
        // blinkTime is the one float in the request; with the defaults the body after the command
        // string is 0, 0.5, 3, 0, then the trailer.
        packet.putFloat(blinkTime);           //	blinkTime
        packet.putInt(blinkCount);          //	blinkCount
        packet.putInt(blinkType);          //	blinkType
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
        // Failure returns false before the trailer is read.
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
