/*
 * Sends a single write request under command code 1140 with three ints, nRobotNo, speedIndivRun
 * and speedReturnHome, then validates the reply. createRequest writes them in that order between
 * the code and the fixed trailer string. parceResponse returns true only when the code echoes, the
 * result succeeds and the trailer matches. parceSimulateData records result 0 in place of a reply.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetManualSpeedSettingCmd extends SingleWriteCmdBase
{
    private final static String COMMAND = "1140";
    private final static String COMMAND_CLASS_NAME = "ExecSetManualSpeedSettingCmd";
    public int nRobotNo = 0;
    public int speedIndivRun = 0;
    /**
     * Both speed values default to 0, so a request sent without setting them carries zero for
     * each.
     */
    public int speedReturnHome = 0;

    public ExecSetManualSpeedSettingCmd()
    {
    }

    public ExecSetManualSpeedSettingCmd(long transaction)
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
        if (src instanceof ExecSetManualSpeedSettingCmd)
        {
            nRobotNo = ((ExecSetManualSpeedSettingCmd) src).nRobotNo;
            speedIndivRun = ((ExecSetManualSpeedSettingCmd) src).speedIndivRun;
            speedReturnHome = ((ExecSetManualSpeedSettingCmd) src).speedReturnHome;
        }
    }

    @Override
    public RobotPacket createRequest()
    {
        RobotPacket robotPacket = new RobotPacket();
        robotPacket.putString(COMMAND); // 1140
        robotPacket.putInt(nRobotNo);
        robotPacket.putInt(speedIndivRun);
        robotPacket.putInt(speedReturnHome);
        robotPacket.putString("1234");
        return robotPacket;
    }

    @Override
    public boolean parceResponse(RobotPacket robotPacket) throws Exception
    {
        // Reads go through a packet built from the received one, while exceptions report the
        // received packet itself.
        RobotPacket parceRobotPacket = new RobotPacket(robotPacket);
        String command = parceRobotPacket.getString();
        if (command.contentEquals(COMMAND) == false)
        {
            throw new PacketInvalidException(this, robotPacket, "Mismatch command");
        }
        // A failure result returns false before the trailer is read.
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
