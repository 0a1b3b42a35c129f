/*
 * Sends a calibration request for one robot and one vision device. The request is the code,
 * nRobotNo, mVisionID and the closing string. The reply is checked for the echoed code, a result
 * code and the closing string only. The constructor sets the inherited mTeachCommand flag to
 * false.
 */
package jp.dravador.robotteacher2.communication;

/** デバイス校正実行指令
 */
public class ExecDeviceCalibrationCmd extends SingleWriteCmdBase
{
	public static final String COMMAND = "1515";
	public static final String COMMAND_CLASS_NAME = "ExecDeviceCalibrationCmd";
    public ExecDeviceCalibrationCmd()
    {
        this.mTeachCommand = false;
    }
    /**
     * Both fields default to 0, so a caller that sets nothing sends robot 0 and device 0.
     */
    public int nRobotNo = 0;                    // ロボット番号
    public int mVisionID = 0;                   // ビジョンデバイス番号
    @Override public String getCommandClassName()
    {
        return COMMAND_CLASS_NAME;
    }
    /**
     * Both numbers are copied only from another ExecDeviceCalibrationCmd.
     */
    @Override public void copyFrom(WriteCmdBase src)
    {
        super.copyFrom(src);
        if (src instanceof ExecDeviceCalibrationCmd)
        {
            ExecDeviceCalibrationCmd castedSrc = (ExecDeviceCalibrationCmd) src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.mVisionID = castedSrc.mVisionID;
        }
    }
    /**
     * The robot number goes before the device number; the controller reads them by position.
     */
    @Override public RobotPacket createRequest()
    {
        RobotPacket request = new RobotPacket();
        request.putString(COMMAND);
        request.putInt(this.nRobotNo);
        request.putInt(this.mVisionID);
        request.putString("1234");
        return request;
    }
   /**
    * Throws on a mismatched code or closing string and returns false on a failure result.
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
     * Records result 0 without touching either field.
     */
    @Override public void parceSimulateData()
    {
        this.setResult(0);
    }
}
