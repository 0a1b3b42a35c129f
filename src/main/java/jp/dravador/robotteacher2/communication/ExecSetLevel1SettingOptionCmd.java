/*
 * Sends a single write request of seven int settings under command code 1121: nRobotNo,
 * workGroupEnable, workGroupNum, speedLimitRelease and three counts whose ranges are noted beside
 * the request. createRequest writes them in declaration order between the code and the fixed
 * trailer string. parceResponse checks the echoed code, stores the result and, if it succeeded,
 * checks the trailer. parceSimulateData records result 0 without a reply.
 */
package jp.dravador.robotteacher2.communication;

public class ExecSetLevel1SettingOptionCmd extends SingleWriteCmdBase
{
    private final static String COMMAND = "1121";
    private final static String COMMAND_CLASS_NAME = "ExecSetLevel1SettingOptionCmd";
    public int nRobotNo = 0;
    public int workGroupEnable = 0;
    public int workGroupNum = 0;
    public int speedLimitRelease = 0;
    public int settingHandNum = 0;
    public int settingFrameCoordinateNum = 0;
    /**
     * All seven fields start at 0, so a request built without setting them sends zero for each.
     */
    public int settingRegisteredTeachingNum = 0;

    public ExecSetLevel1SettingOptionCmd()
    {
    }

    public ExecSetLevel1SettingOptionCmd(long transaction)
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
        // The seven fields are copied only when src is this type; other WriteCmdBase sources pass
        // through super.copyFrom alone.
        if (src instanceof ExecSetLevel1SettingOptionCmd)
        {
            nRobotNo = ((ExecSetLevel1SettingOptionCmd) src).nRobotNo;
            workGroupEnable = ((ExecSetLevel1SettingOptionCmd) src).workGroupEnable;
            workGroupNum = ((ExecSetLevel1SettingOptionCmd) src).workGroupNum;
            speedLimitRelease = ((ExecSetLevel1SettingOptionCmd) src).speedLimitRelease;
            settingHandNum = ((ExecSetLevel1SettingOptionCmd) src).settingHandNum;
            settingFrameCoordinateNum = ((ExecSetLevel1SettingOptionCmd) src).settingFrameCoordinateNum;
            settingRegisteredTeachingNum = ((ExecSetLevel1SettingOptionCmd) src).settingRegisteredTeachingNum;
        }
    }

    @Override
    public RobotPacket createRequest()
    {
        RobotPacket robotPacket = new RobotPacket();
        robotPacket.putString(COMMAND); // 1121
        robotPacket.putInt(nRobotNo);
        robotPacket.putInt(workGroupEnable);
        robotPacket.putInt(workGroupNum);
        robotPacket.putInt(speedLimitRelease);

        // Values are written as given; nothing here clamps them to the ranges noted beside them.
        robotPacket.putInt(settingHandNum);                   //  設定可能ハンド数（0-3）
        robotPacket.putInt(settingFrameCoordinateNum);        //  設定可能フレーム軸数（0-6）
        robotPacket.putInt(settingRegisteredTeachingNum);     //  設定可能ティーチング数（0-99）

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
        // A failure result returns false before the trailer is read. A mismatched code or trailer
        // throws PacketInvalidException instead.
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
