/*
 * Sends a single write request that passes nRobotNo, an areaNo and one SettingLowSpeedArea under
 * command code 1113, then validates the reply. createRequest writes the area number and eight int
 * values from the area object in a fixed order between the code and the fixed trailer string.
 * parceResponse checks the echoed code, stores the result and, on success, checks the trailer.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingLowSpeedArea;

public class ExecSetLowSpeedAreaSettingCmd extends SingleWriteCmdBase
{
    private final static String COMMAND = "1113";
    private final static String COMMAND_CLASS_NAME = "ExecSetLowSpeedAreaSettingCmd";
    public int nRobotNo = 0;
    public int areaNo = 1;
    /**
     * The area object belongs to this command; copyFrom calls its copyFrom instead of reassigning
     * the field.
     */
    public SettingLowSpeedArea settingLowSpeedArea = new SettingLowSpeedArea();

    public ExecSetLowSpeedAreaSettingCmd()
    {
    }

    public ExecSetLowSpeedAreaSettingCmd(long transaction)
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
        if (src instanceof ExecSetLowSpeedAreaSettingCmd)
        {
            nRobotNo = ((ExecSetLowSpeedAreaSettingCmd) src).nRobotNo;
            areaNo = ((ExecSetLowSpeedAreaSettingCmd) src).areaNo;
            settingLowSpeedArea.copyFrom(((ExecSetLowSpeedAreaSettingCmd) src).settingLowSpeedArea);
        }
    }

    @Override
    public RobotPacket createRequest()
    {
        RobotPacket robotPacket = new RobotPacket();
        robotPacket.putString(COMMAND); // 1113
        robotPacket.putInt(nRobotNo);
        // areaNo is sent as given and defaults to 1; the 0 to 7 range noted beside it is not
        // checked here.
        robotPacket.putInt(areaNo); //領域番号(0～7)
        robotPacket.putInt(settingLowSpeedArea.xMin); // X最小値(mm)
        robotPacket.putInt(settingLowSpeedArea.yMin); //Y最小値(mm)
        robotPacket.putInt(settingLowSpeedArea.xMax); //X最大値(mm)
        robotPacket.putInt(settingLowSpeedArea.yMax); //Y最大値(mm)
        // speed sits between the X/Y bounds and the Z bounds, so the layout is not grouped by
        // axis. Keep this order when editing, because the receiver reads by position.
        robotPacket.putInt(settingLowSpeedArea.speed); //速度(%)
        robotPacket.putInt(settingLowSpeedArea.zMin); //Z最小値(mm)
        robotPacket.putInt(settingLowSpeedArea.zMax); //Z最大値(mm)
        robotPacket.putInt(settingLowSpeedArea.unit); //単位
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
