/*
 * Sends a single write request under command code 1125 carrying nRobotNo, the boolean enable, four
 * floats (cwAngle, ccwAngle, cwSpeed, ccwSpeed) and two ints (cwUnit, ccwUnit). createRequest
 * writes them in that order between the code and the fixed trailer string. parceResponse accepts
 * the reply only when the code echoes, the result succeeds and the trailer matches. A second
 * constructor passes a transaction number to the base class.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetLinkAngleLowSpeedSettingCmd extends SingleWriteCmdBase
{
    private final static String COMMAND = "1125";
    private final static String COMMAND_CLASS_NAME = "ExecSetLinkAngleLowSpeedSettingCmd";
    public int nRobotNo = 1;
    public boolean enable = false;
    public float cwAngle = 0.0f;
    public float ccwAngle = 0.0f;
    public float cwSpeed = 0.0f;
    public float ccwSpeed = 0.0f;
    public  int cwUnit = 0;
    public int ccwUnit = 0;

    public ExecSetLinkAngleLowSpeedSettingCmd()
    {
    }

    public ExecSetLinkAngleLowSpeedSettingCmd(long transaction)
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
        if (src instanceof ExecSetLinkAngleLowSpeedSettingCmd)
        {
            nRobotNo = ((ExecSetLinkAngleLowSpeedSettingCmd) src).nRobotNo;
            enable = ((ExecSetLinkAngleLowSpeedSettingCmd) src).enable;
            cwAngle = ((ExecSetLinkAngleLowSpeedSettingCmd) src).cwAngle;
            ccwAngle = ((ExecSetLinkAngleLowSpeedSettingCmd) src).ccwAngle;
            cwSpeed = ((ExecSetLinkAngleLowSpeedSettingCmd) src).cwSpeed;
            ccwSpeed = ((ExecSetLinkAngleLowSpeedSettingCmd) src).ccwSpeed;
            cwUnit = ((ExecSetLinkAngleLowSpeedSettingCmd) src).cwUnit;
            ccwUnit = ((ExecSetLinkAngleLowSpeedSettingCmd) src).ccwUnit;
        }
    }

    @Override
    public RobotPacket createRequest()
    {
        RobotPacket robotPacket = new RobotPacket();
        robotPacket.putString(COMMAND); // 1125
        robotPacket.putInt(nRobotNo);
        // enable is sent with putOnOff, so its wire form follows RobotPacket's on/off encoding
        // rather than an int.
        robotPacket.putOnOff(enable);
        // Angles come before speeds, and both come before the unit ints. The receiver reads by
        // position, so this order must stay fixed.
        robotPacket.putFloat(cwAngle);
        robotPacket.putFloat(ccwAngle);
        robotPacket.putFloat(cwSpeed);
        robotPacket.putFloat(ccwSpeed);
        robotPacket.putInt(cwUnit);
        robotPacket.putInt(ccwUnit);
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
        // After storing the result, a failure returns false without reading the trailer.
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
        // No fields are touched in simulation; only result 0 is recorded.
        setResult(0);
    }
}
