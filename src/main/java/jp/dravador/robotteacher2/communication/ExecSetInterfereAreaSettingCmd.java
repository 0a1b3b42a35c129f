/*
 * Sends a single write request that passes one SettingInterferenceArea and a robot number under
 * command code 1118, then validates the reply. createRequest flattens the area object into eleven
 * floats and one int, in a fixed order between the code and the fixed trailer string.
 * parceResponse accepts the reply only when the code echoes, the result succeeds and the trailer
 * matches.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingInterferenceArea;

public class ExecSetInterfereAreaSettingCmd extends SingleWriteCmdBase
{
    private final static String COMMAND = "1118";
    private final static String COMMAND_CLASS_NAME = "ExecSetInterfereAreaSettingCmd";
    public int nRobotNo = 1;
    /**
     * The area object is created with the command and kept for its whole life. copyFrom calls the
     * area's own copyFrom on this object rather than reassigning the field.
     */
    public SettingInterferenceArea interferenceArea = new SettingInterferenceArea();

    public ExecSetInterfereAreaSettingCmd()
    {
    }

    public ExecSetInterfereAreaSettingCmd(long transaction)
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
        if (src instanceof ExecSetInterfereAreaSettingCmd)
        {
            nRobotNo = ((ExecSetInterfereAreaSettingCmd) src).nRobotNo;
            interferenceArea.copyFrom(((ExecSetInterfereAreaSettingCmd) src).interferenceArea);
        }
    }

    @Override
    public RobotPacket createRequest()
    {
        RobotPacket robotPacket = new RobotPacket();
        robotPacket.putString(COMMAND); // 1118
        robotPacket.putInt(nRobotNo);
        robotPacket.putFloat(interferenceArea.leftValue); //左の干渉領域(cm)
        robotPacket.putFloat(interferenceArea.bottomValue); //底の干渉領域(cm)
        robotPacket.putFloat(interferenceArea.rightValue); //右の干渉領域(cm)
        robotPacket.putFloat(interferenceArea.upsideValue); // 上の干渉領域(cm)
        robotPacket.putFloat(interferenceArea.arm1RadiusValue); //1軸アーム長さ(cm)
        robotPacket.putFloat(interferenceArea.arm2RadiusValue); //２軸アーム長さ(cm)
        // link2Split is the only int among the area values. Writing it with putFloat, or moving
        // it, would shift every later field the receiver reads by position.
        robotPacket.putInt(interferenceArea.link2Split); //2軸リンク分割数
        robotPacket.putFloat(interferenceArea.link3RadiusValue); //3軸リンク幅(cm)
        robotPacket.putFloat(interferenceArea.xMinValue); //X軸方向の制限領域最小値(cm)
        robotPacket.putFloat(interferenceArea.yMinValue); //Y軸方向の制限領域最小値(cm)
        robotPacket.putFloat(interferenceArea.xMaxValue); //X軸方向の制限領域最大値(cm)
        robotPacket.putFloat(interferenceArea.yMaxValue); //Y軸方向の制限領域最大値(cm)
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
        // A failed result makes the method return false with the result stored and the trailer
        // left unread.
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
