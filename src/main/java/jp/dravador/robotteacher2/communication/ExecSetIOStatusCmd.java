/*
 * Sends a single write request with nRobotNo, nIONumber, the boolean bIOStatus and nStatusKeepTime
 * under command code 1508. createRequest writes these in that order between the code and the fixed
 * trailer string. parceResponse checks the echoed code, stores the result and, if it succeeded,
 * checks the trailer. The constructor clears the inherited mTeachCommand flag.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetIOStatusCmd extends SingleWriteCmdBase
{

    public final static String COMMAND = "1508";
    public final static String COMMAND_CLASS_NAME = "ExecSetIOStatusCmd";
    public int nRobotNo = 0;
    public int nIONumber = 0;
    public boolean bIOStatus = false;
    public int nStatusKeepTime = 0;

    public ExecSetIOStatusCmd()
    {
        mTeachCommand = false;
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src)
    {
        super.copyFrom(src);
        if (src instanceof ExecSetIOStatusCmd)
        {
            nRobotNo = ((ExecSetIOStatusCmd) src).nRobotNo;
            nIONumber = ((ExecSetIOStatusCmd) src).nIONumber;
            bIOStatus = ((ExecSetIOStatusCmd) src).bIOStatus;
            nStatusKeepTime = ((ExecSetIOStatusCmd) src).nStatusKeepTime;
        }
    }

    @Override
    public RobotPacket createRequest()
    {
        RobotPacket robotPacket = new RobotPacket();
        robotPacket.putString(COMMAND); // 1508
        robotPacket.putInt(nRobotNo);
        robotPacket.putInt(nIONumber);
        // The boolean goes out through putOnOff rather than as an int, so its wire form is
        // whatever RobotPacket uses for on/off values.
        robotPacket.putOnOff(bIOStatus);
        robotPacket.putInt(nStatusKeepTime);
        robotPacket.putString("1234");
        return robotPacket;
    }

    @Override
    public boolean parceResponse(RobotPacket robotPacket) throws Exception
    {
        // Any reply whose first string differs from the command code throws PacketInvalidException
        // instead of returning false.
        RobotPacket parceRobotPacket = new RobotPacket(robotPacket);
        String command = parceRobotPacket.getString();
        if (command.contentEquals(COMMAND) == false)
        {
            throw new PacketInvalidException(this, robotPacket, "Mismatch command");
        }
        setResult(parceRobotPacket.getInt());
        if (!isSucceeded())
        {
            return false;
        }
        String eof = parceRobotPacket.getString();
        if (eof.contentEquals("1234") == false)
        {
            throw new PacketInvalidException(this, robotPacket, "Mismatch EOF");
        }
        return true;
    }

    @Override
    public void parceSimulateData()
    {
        setResult(0);
    }

}
