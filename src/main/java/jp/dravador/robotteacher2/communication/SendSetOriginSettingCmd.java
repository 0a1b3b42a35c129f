/*
 * Sends command 1106, which writes a robot's home-return setting and its home position parameters
 * to the robot controller, and checks the reply. createRequest lays out the robot number, the
 * setting value, seven floats and six integer enable flags before the "1234" end marker.
 * parceResponse accepts the reply only when it echoes 1106 and, on success, ends with that same
 * marker. copyFrom lets one instance take over another's settings, and parceSimulateData records
 * result 0 without parsing a packet.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingHomePosiParameter;

/**
 * ロボット制御装置への 原点復帰設定コマンド
 */
public class SendSetOriginSettingCmd extends MultipleWriteCmdBase{
    private static final String COMMAND = "1106"; // コマンドNo.

    /**
     * Robot number and origin setting both default to 1 when the caller leaves them unset.
     */
    public int nRobotNo = 1;
    // 原点復帰設定
    public int originSetting = 1; // 原点復帰設定
    // ホーム位置パラメータ
    public SettingHomePosiParameter homePosiParameter = new SettingHomePosiParameter();

    public SendSetOriginSettingCmd(){}
    public SendSetOriginSettingCmd(long transaction){
        super(transaction);
    }
    @Override
    public String getCommandClassName(){
        return COMMAND_CLASS_NAME;
    }
    private static final String COMMAND_CLASS_NAME = "SendSetOriginSettingCmd";

    @Override
    public void copyFrom(WriteCmdBase src){
        super.copyFrom(src);
        if (src instanceof SendSetOriginSettingCmd){
            SendSetOriginSettingCmd castedSrc = (SendSetOriginSettingCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            originSetting = castedSrc.originSetting;
            // homePosiParameter is refilled through its own copyFrom, so this command keeps its
            // own parameter object instead of sharing src's.
            homePosiParameter.copyFrom(castedSrc.homePosiParameter);
        }
    }

    @Override
    public RobotPacket createRequest(){
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND); // コマンド
        packet.putInt(nRobotNo); // ロボット番号
        packet.putInt(originSetting); // 原点復帰設定
        packet.putFloat(homePosiParameter.jt1);
        packet.putFloat(homePosiParameter.jt2);
        packet.putFloat(homePosiParameter.jt3);
        packet.putFloat(homePosiParameter.jt4);
        packet.putFloat(homePosiParameter.ext1);
        // accur sits between ext1 and ext2, so the float block is not in pure axis order. Keep
        // this exact sequence when adding or moving fields.
        packet.putFloat(homePosiParameter.accur);
        packet.putFloat(homePosiParameter.ext2);
        // The six enable values follow in the axis order JT1 to JT4, then EXT1 and EXT2. There is
        // no enable entry for accur.
        packet.putInt(homePosiParameter.enableJT1); // スロット設定
        packet.putInt(homePosiParameter.enableJT2); // スロット設定
        packet.putInt(homePosiParameter.enableJT3); // スロット設定
        packet.putInt(homePosiParameter.enableJT4); // スロット設定
        packet.putInt(homePosiParameter.enableEXT1); // スロット設定
        packet.putInt(homePosiParameter.enableEXT2); // スロット設定
        packet.putString("1234"); // EOF
        return packet;
    }

    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception{
        RobotPacket packet = new RobotPacket(inPacket);

        // コマンドの取得
        if (!packet.getString().contentEquals(COMMAND)){
            throw new PacketInvalidException(this,inPacket,"Missmatch command");
        }
        // 成否
        setResult(packet.getInt());
        // A reply that reports failure stops here with false. Only a successful reply must carry
        // the end marker, and a wrong marker throws.
        if (!isSucceeded()){
            return false;
        }
        String eof = packet.getString(); // EOF
        if (!eof.contentEquals("1234")){
            throw new PacketInvalidException(this,inPacket,"Missmatch EOF");
        }

        return true;
    }
    @Override
    public void parceSimulateData(){
        setResult(0);
    }

}
