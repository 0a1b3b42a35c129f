/*
 * Sends a single write request under command code 1106 carrying nRobotNo, an originSetting mode
 * and one SettingHomePosiParameter, then validates the reply. createRequest flattens the parameter
 * object into seven floats followed by six int enable values, all between the code and the fixed
 * trailer string. parceResponse accepts the reply only when the code echoes, the result succeeds
 * and the trailer matches.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingHomePosiParameter;

public class ExecSetOriginSettingCmd extends SingleWriteCmdBase
{
    private final static String COMMAND = "1106";
    private final static String COMMAND_CLASS_NAME = "ExecSetOriginSettingCmd";
    public int nRobotNo = 1;
    public int originSetting = 1;
    /**
     * The parameter object belongs to this command; copyFrom calls its copyFrom rather than
     * reassigning the field.
     */
    public SettingHomePosiParameter homePosiParameter = new SettingHomePosiParameter();

    public ExecSetOriginSettingCmd()
    {
    }

    public ExecSetOriginSettingCmd(long transaction)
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
        if (src instanceof ExecSetOriginSettingCmd)
        {
            nRobotNo = ((ExecSetOriginSettingCmd) src).nRobotNo;
            originSetting = ((ExecSetOriginSettingCmd) src).originSetting;
            homePosiParameter.copyFrom(((ExecSetOriginSettingCmd) src).homePosiParameter);
        }
    }

    @Override
    public RobotPacket createRequest()
    {
        RobotPacket robotPacket = new RobotPacket();
        robotPacket.putString(COMMAND); // 1106
        robotPacket.putInt(nRobotNo);
        // originSetting defaults to 1 and is sent as given. Only the two values noted beside it
        // are described, and nothing here rejects other values.
        robotPacket.putInt(originSetting); //0: 機械原点設置 1: 適当位置設置
        robotPacket.putFloat(homePosiParameter.jt1); // 1軸回転角度（度）
        robotPacket.putFloat(homePosiParameter.jt2); //2軸回転角度（度）
        robotPacket.putFloat(homePosiParameter.jt3); //3軸回転角度（度）
        robotPacket.putFloat(homePosiParameter.jt4); // 4軸回転角度（度）
        robotPacket.putFloat(homePosiParameter.ext1); // 外部軸E1（cm）
        // accur sits between ext1 and ext2 rather than after them; the receiver reads by position,
        // so this order must be kept.
        robotPacket.putFloat(homePosiParameter.accur); //アキュラシー（cm）
        robotPacket.putFloat(homePosiParameter.ext2); //外部軸E2（cm）
        // The six enable values are written as ints, not with putOnOff, in the same order as jt1
        // to jt4, ext1 and ext2 above, with no entry for accur.
        robotPacket.putInt(homePosiParameter.enableJT1); //1軸ホームポジ設置可否
        robotPacket.putInt(homePosiParameter.enableJT2); //2軸ホームポジ設置可否
        robotPacket.putInt(homePosiParameter.enableJT3); //3軸ホームポジ設置可否
        robotPacket.putInt(homePosiParameter.enableJT4); //4軸ホームポジ設置可否
        robotPacket.putInt(homePosiParameter.enableEXT1); //外部軸1ホームポジ設置可否
        robotPacket.putInt(homePosiParameter.enableEXT2); //外部軸2ホームポジ設置可否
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
