/*
 * Sends the slow start setting for one robot: the mode flag, a speed and a time, which default to
 * on, 1 and 0. createRequest writes the command number, robot number, the flag as an on/off value,
 * both ints and the trailer. parceResponse checks the echoed command, records the result and, only
 * on success, the trailer. copyFrom moves all four values between instances of this class after
 * the base fields.
 */
package jp.dravador.robotteacher2.communication;

/**
 * スロースタート設定を設定するコマンドクラスです。
 */
public class ExecSetSlowStartSettingCmd extends SingleWriteCmdBase {
    /**
     * コマンド番号
     */
    private static final String COMMAND = "1117";

    /**
     * クラス名
     */
    private static final String COMMAND_CLASS_NAME = "ExecSetSlowSpeedSettingCmd";

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    /**
     * 設定値　ロボット番号
     */
    public int nRobotNo = 0;

    /** スロースタートモード */
    public boolean enable = true;

    /** スロー速度 */
    public int speed = 1;

    /** スロー時間 */
    public int time = 0;

    /**
     * 初期化
     */
    public ExecSetSlowStartSettingCmd() {
    }

    public ExecSetSlowStartSettingCmd(long transaction) {
        super(transaction);
    }

    /**
     * 内容コピー
     * @param src コピー元
     */
    @Override public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        // When src is another command type only the base fields change and the four settings keep
        // their values.
        if( src instanceof ExecSetSlowStartSettingCmd ) {
            ExecSetSlowStartSettingCmd castedSrc = (ExecSetSlowStartSettingCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            enable = castedSrc.enable;
            speed = castedSrc.speed;
            time = castedSrc.time;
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
        // The boolean goes through putOnOff rather than putInt, so its wire form is whatever
        // RobotPacket uses for on/off.
        packet.putOnOff(enable);	    // スロースタートモード
        packet.putInt(speed);
        packet.putInt(time);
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
        // An error result stops here with false; the trailer check runs only after success.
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
