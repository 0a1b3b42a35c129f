/*
 * Sends a single write request under command code 1114 carrying nRobotNo and the on/off flag
 * isAreaEnable, then validates the reply. createRequest writes those two values between the code
 * and the fixed trailer string. parceResponse throws PacketInvalidException on a wrong code or
 * trailer, and returns false if the stored result is not a success.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetLowSpeedAreaStateCmd extends SingleWriteCmdBase
{
    private final static String COMMAND = "1114";
    private final static String COMMAND_CLASS_NAME = "ExecSetLowSpeedAreaStateCmd";
    public int nRobotNo = 0;
    public boolean isAreaEnable = false;

    public ExecSetLowSpeedAreaStateCmd()
    {
    }

    public ExecSetLowSpeedAreaStateCmd(long transaction)
    {
        super(transaction);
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
        // Both fields are copied only when src is this type; otherwise only the base state moves.
        if (src instanceof ExecSetLowSpeedAreaStateCmd)
        {
            nRobotNo = ((ExecSetLowSpeedAreaStateCmd) src).nRobotNo;
            isAreaEnable = ((ExecSetLowSpeedAreaStateCmd) src).isAreaEnable;
        }
    }

    @Override
    public RobotPacket createRequest()
    {
        RobotPacket robotPacket = new RobotPacket();
        robotPacket.putString(COMMAND); // 1114
        robotPacket.putInt(nRobotNo);
        // The flag goes through putOnOff, so its encoding follows RobotPacket's on/off format; it
        // starts false.
        robotPacket.putOnOff(isAreaEnable);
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
        // Simulation records result 0 and leaves both fields unchanged.
        setResult(0);
    }
}
