/*
 * Sends a single write request carrying nRobotNo, distanceType and a float value under command
 * code 1119, then validates the reply. The second constructor hands a transaction number to the
 * base class. createRequest writes the fields between the code and the fixed trailer string.
 * parceResponse accepts the reply only if the code echoes back, the result succeeds and the
 * trailer matches.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetHomeParametersCmd extends SingleWriteCmdBase
{
    private final static String COMMAND = "1119";
    private final static String COMMAND_CLASS_NAME = "ExecSetHomeParametersCmd";
    public int nRobotNo = 1;
    public int distanceType = 1;
    public float value = 0.0f;

    public ExecSetHomeParametersCmd()
    {
    }

    public ExecSetHomeParametersCmd(long transaction)
    {
        super(transaction);
    }
    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src)
    {
        // Fields are copied only when src is also this type; for any other WriteCmdBase, only the
        // base state is copied.
        super.copyFrom(src);
        if (src instanceof ExecSetHomeParametersCmd)
        {
            nRobotNo = ((ExecSetHomeParametersCmd) src).nRobotNo;
            distanceType = ((ExecSetHomeParametersCmd) src).distanceType;
            value = ((ExecSetHomeParametersCmd) src).value;
        }
    }

    @Override
    public RobotPacket createRequest()
    {
        RobotPacket robotPacket = new RobotPacket();
        robotPacket.putString(COMMAND); // 1119
        robotPacket.putInt(nRobotNo);
        robotPacket.putInt(distanceType);
        robotPacket.putFloat(value);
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
        // On a failed result the method returns false with the result already stored and the
        // trailer unread.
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
