/*
 * Sends a single write request carrying nRobotNo, handStatus and handSolNo under command code
 * 1513, then validates the reply. createRequest writes the fields between the code and the fixed
 * trailer string. parceResponse expects the echoed code, a result value and, on success, the same
 * trailer. copyFrom moves field values between instances, and parceSimulateData stands in for a
 * reply by recording result 0.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetHandStatusCmd extends SingleWriteCmdBase
{
    public final static String COMMAND = "1513";
    public final static String COMMAND_CLASS_NAME = "ExecSetHandStatusCmd";
    public int nRobotNo = 0;
    public int handStatus = 1;
    public int handSolNo = 1;

    public ExecSetHandStatusCmd()
    {
        mTeachCommand = false;
    }

    @Override
    public String getCommandClassName()
    {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src)
    {
        super.copyFrom(src);
        if (src instanceof ExecSetHandStatusCmd)
        {
            nRobotNo = ((ExecSetHandStatusCmd) src).nRobotNo;
            handStatus = ((ExecSetHandStatusCmd) src).handStatus;
            handSolNo = ((ExecSetHandStatusCmd) src).handSolNo;
        }
    }

    @Override
    public RobotPacket createRequest()
    {
        RobotPacket robotPacket = new RobotPacket();
        // The order of these put calls is the request layout the receiver reads, so reordering
        // them changes what each value means.
        robotPacket.putString(COMMAND); // 1513
        robotPacket.putInt(nRobotNo);
        robotPacket.putInt(handStatus);
        robotPacket.putInt(handSolNo);
        robotPacket.putString("1234");
        return robotPacket;
    }

    @Override
    public boolean parceResponse(RobotPacket robotPacket) throws Exception
    {
        RobotPacket parceRobotPacket = new RobotPacket(robotPacket);
        String command = parceRobotPacket.getString();
        if (command.contentEquals(COMMAND) == false)
        {
            throw new PacketInvalidException(this, robotPacket, "Mismatch command");
        }
        // The result is stored before the success check, so a failed reply returns false without
        // the trailer being read.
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
