/*
 * Builds and checks one write command, number 9103, that registers a second-level conveyor vision
 * filter and its parameters on the robot controller. A caller fills conveyorNo, level2Id and data.
 * createRequest then writes them in a fixed order between the command string and the trailing
 * "1234" marker, and parceResponse validates the controller's reply to the same command. copyFrom
 * moves the settings from another instance of this command, and parceSimulateData records result 0
 * in place of a real reply.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.KeyenceConveyorVisionSettingData;

/**
 * ロボット制御装置への 2次キーエンス設定登録コマンド 該当filterとパラメータを追加する。
 */
public class SendSetLevel2SettingKeyenceConveyorVisionCmd extends MultipleWriteCmdBase{
    private static final String COMMAND = "9103"; // コマンドNo.

    /**
     * Conveyor number defaults to 1. level2Id is zero-based on this side and is shifted by one
     * when sent.
     */
    public int conveyorNo = 1;
    public int level2Id = 0;
    public KeyenceConveyorVisionSettingData data = new KeyenceConveyorVisionSettingData();

    public SendSetLevel2SettingKeyenceConveyorVisionCmd(){}

    public SendSetLevel2SettingKeyenceConveyorVisionCmd(long transaction){
        super(transaction);
    }
    @Override
    public String getCommandClassName(){
        return COMMAND_CLASS_NAME;
    }
    private static final String COMMAND_CLASS_NAME = "SendSetLevel2SettingKeyenceConveyorVisionCmd";

    @Override
    public void copyFrom(WriteCmdBase src){
        super.copyFrom(src);
        // When src is a different command type, only the base part is copied and this class's
        // fields keep their current values.
        if (src instanceof SendSetLevel2SettingKeyenceConveyorVisionCmd){
            SendSetLevel2SettingKeyenceConveyorVisionCmd castedSrc = (SendSetLevel2SettingKeyenceConveyorVisionCmd) src;
            conveyorNo = castedSrc.conveyorNo;
            level2Id = castedSrc.level2Id;
            // data is filled in place through its own copyFrom rather than by taking src's
            // reference, so this command keeps its own settings object.
            data.copyFrom(castedSrc.data);
        }
    }

    @Override
    public RobotPacket createRequest(){
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND); // コマンド
        packet.putInt(conveyorNo); // 搬送物No.
        // The filter ID sent is one-based: level2Id 0 goes out as 1, and level2Id 2 goes out as 3.
        packet.putInt(level2Id+1); // filterID
        packet.putFloat(data.workMoveDist); // 搬送物移動距離
        packet.putInt(data.syncArmType); // 同期ロボットタイプ
        packet.putFloat(data.lowerToolAndPosi.toolX); // 下アーム　ロボットツール確認:x
        packet.putFloat(data.lowerToolAndPosi.toolY); // 下アーム　ロボットツール確認:y
        packet.putFloat(data.lowerToolAndPosi.positionX); // 下アーム 非同期座標 x
        packet.putFloat(data.lowerToolAndPosi.positionY); // 下アーム 非同期座標 y
        packet.putFloat(data.lowerToolAndPosi.positionZ); // 下アーム 非同期座標 z
        packet.putFloat(data.lowerToolAndPosi.positionRZ); // 下アーム 非同期座標 r
        packet.putFloat(data.upperToolAndPosi.toolX); // 上アーム　ロボットツール確認:x
        packet.putFloat(data.upperToolAndPosi.toolY); // 上アーム　ロボットツール確認:y
        packet.putFloat(data.upperToolAndPosi.positionX); // 上アーム 非同期座標 x
        packet.putFloat(data.upperToolAndPosi.positionY); // 上アーム 非同期座標 y
        packet.putFloat(data.upperToolAndPosi.positionZ); // 上アーム 非同期座標 z
        packet.putFloat(data.upperToolAndPosi.positionRZ); // 上アーム 非同期座標 r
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
