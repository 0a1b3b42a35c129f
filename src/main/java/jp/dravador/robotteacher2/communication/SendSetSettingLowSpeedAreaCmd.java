/*
 * Builds command 1134, which writes one low-speed area of a robot to the controller, and validates
 * the reply. The request holds the robot number, the area index and eight integers taken from
 * settingLowSpeedArea, followed by the "1234" end marker. parceResponse accepts only a reply that
 * echoes 1134, and checks the end marker only when the result is a success. parceSimulateData
 * records result 0 without reading a packet.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingLowSpeedArea;

/**
 * ロボット制御装置への 低速エリア設定登録コマンド
 */
public class SendSetSettingLowSpeedAreaCmd extends MultipleWriteCmdBase{
    private static final String COMMAND = "1134"; // コマンドNo.

    /**
     * Robot defaults to 0 and area index to 1. Neither value is range-checked before sending.
     */
    public int nRobotNo = 0; // ロボット番号
    public int areaNo = 1; // エリア番号
    public SettingLowSpeedArea settingLowSpeedArea = new SettingLowSpeedArea();

    public SendSetSettingLowSpeedAreaCmd(){}
    public SendSetSettingLowSpeedAreaCmd(long transaction){
        super(transaction);
    }
    @Override
    public String getCommandClassName(){
        return COMMAND_CLASS_NAME;
    }
    private static final String COMMAND_CLASS_NAME = "SendSetSettingLowSpeedAreaCmd";

    @Override
    public void copyFrom(WriteCmdBase src){
        super.copyFrom(src);
        if (src instanceof SendSetSettingLowSpeedAreaCmd){
            SendSetSettingLowSpeedAreaCmd castedSrc = (SendSetSettingLowSpeedAreaCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            areaNo = castedSrc.areaNo;
            // Area values are copied into this command's own SettingLowSpeedArea through its
            // copyFrom, so no reference to src's object is kept.
            settingLowSpeedArea.copyFrom(castedSrc.settingLowSpeedArea);
        }
    }

    @Override
    public RobotPacket createRequest(){
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND); // コマンド
        packet.putInt(nRobotNo); // ロボットNo
        /*
         * Area配列添字
         */
        packet.putInt(areaNo);
        /*
         * 以下 Area情報
         */
        packet.putInt(settingLowSpeedArea.xMin); // X(min(mm))
        packet.putInt(settingLowSpeedArea.yMin); // Y(min(mm))
        packet.putInt(settingLowSpeedArea.xMax); // X(max(mm))
        packet.putInt(settingLowSpeedArea.yMax); // Y(max(mm))
        packet.putInt(settingLowSpeedArea.speed); // 低速エリアの速度指定(1～100)(%)
        // The Z bounds come after the speed rather than beside the X and Y bounds, and unit is
        // last. All eight values are ints, so fractional millimetres cannot be sent.
        packet.putInt(settingLowSpeedArea.zMin); // Z(min(mm))
        packet.putInt(settingLowSpeedArea.zMax); // Z(max(mm))
        packet.putInt(settingLowSpeedArea.unit); // 単位制御
        packet.putString("1234"); // EOF
        return packet;
    }

    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception{
        RobotPacket packet = new RobotPacket(inPacket);

        // コマンドの取得
        if (!packet.getString().contentEquals(COMMAND)){
            throw new PacketInvalidException(this,inPacket,"Mismatch command");
        }
        // 成否
        setResult(packet.getInt());
        // A failed result returns false without reading further. On success the marker must match,
        // or the call throws.
        if (!isSucceeded()){
            return false;
        }
        String eof = packet.getString(); // EOF
        if (!eof.contentEquals("1234")){
            throw new PacketInvalidException(this,inPacket,"Mismatch EOF");
        }

        return true;
    }
    @Override
    public void parceSimulateData(){
        setResult(0);
    }

}
