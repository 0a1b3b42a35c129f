/*
 * Sends four integer gain values for one robot to the controller. The request is the code,
 * nRobotNo, the two lower gains, the two upper gains and the closing string. The reply carries
 * only a result code, which parceResponse checks between the echoed code and the closing string.
 * The constructor sets the inherited mTeachCommand flag to false.
 */
package jp.dravador.robotteacher2.communication;

/** ダイレクトティーチングゲイン設定実行指令
 */
public class ExecDirectTeachGainCmd extends SingleWriteCmdBase
{
	public static final String COMMAND = "1527";
    public static final String COMMAND_CLASS_NAME = "ExecDirectTeachGainCmd";
    public ExecDirectTeachGainCmd()
    {
        this.mTeachCommand = false;
    }
    /**
     * Every field defaults to 0, so an untouched instance sends robot 0 with all four gains 0.
     */
    public int nRobotNo = 0;                    // ロボット番号
    public int lowerExt1Gain = 0;               // 下側ゲイン(外部軸1)
    public int lowerExt2Gain = 0;               // 下側ゲイン(外部軸2)
    public int upperExt1Gain = 0;               // 上側ゲイン(外部軸1)
    public int upperExt2Gain = 0;               // 上側ゲイン(外部軸2)
    @Override public String getCommandClassName()
    {
        return COMMAND_CLASS_NAME;
    }
    /**
     * All five values are copied only from another ExecDirectTeachGainCmd; any other source
     * changes only the base fields.
     */
    @Override public void copyFrom(WriteCmdBase src)
    {
        super.copyFrom(src);
        if (src instanceof ExecDirectTeachGainCmd)
        {
            ExecDirectTeachGainCmd castedSrc = (ExecDirectTeachGainCmd) src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.lowerExt1Gain = castedSrc.lowerExt1Gain;
            this.lowerExt2Gain = castedSrc.lowerExt2Gain;
            this.upperExt1Gain = castedSrc.upperExt1Gain;
            this.upperExt2Gain = castedSrc.upperExt2Gain;
        }
    }
    /**
     * Wire order is robot, lower ext1, lower ext2, upper ext1, upper ext2; swapping two puts would
     * apply a gain to the wrong axis or side.
     */
    @Override public RobotPacket createRequest()
    {
        RobotPacket request = new RobotPacket();
        request.putString(COMMAND);
        request.putInt(this.nRobotNo);
        request.putInt(this.lowerExt1Gain);
        request.putInt(this.lowerExt2Gain);
        request.putInt(this.upperExt1Gain);
        request.putInt(this.upperExt2Gain);
        request.putString("1234");
        return request;
    }
   /**
    * A foreign code or a wrong closing string throws; a failure result returns false before the
    * closing string is read.
    */
   @Override public boolean parceResponse(RobotPacket packet) throws Exception
    {
        RobotPacket ack = new RobotPacket(packet);
        String command = ack.getString();
        if (command.contentEquals(COMMAND) == false)
        {
            throw new PacketInvalidException(this, packet, "Mismatch command");
        }
        this.setResult(ack.getInt());
        if (this.isSucceeded() == false)
        {
            return false;
        }
       String EOF = ack.getString();
       if (EOF.contentEquals("1234") == false)
       {
           throw new PacketInvalidException(this, packet, "Mismatch EOF");
       }
        return true;
    }
    /**
     * Sets result 0 only; the gain fields keep their values.
     */
    @Override public void parceSimulateData()
    {
        this.setResult(0);
    }
}
