/*
 * Builds command 1133, which registers one hand-retreat entry and its rectangular interference
 * area for a robot arm on the controller, and checks the reply. The arm number, name, app-side
 * name and area all come from the BatchItemInfo_SettingHandCollect held in info, while index gives
 * the registration number. Replies must echo 1133 and, when successful, end with the "1234"
 * marker.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingHandCollect;

/**
 * ロボット制御装置への ハンド退避登録書き込みコマンド
 */
public class SendSetSettingHandCollectionCmd extends MultipleWriteCmdBase{
    private static final String COMMAND = "1133"; // コマンドNo.

    /**
     * Registration number, sent after the arm number. It defaults to 1.
     */
    public int index = 1;
    public BatchItemInfo_SettingHandCollect info = new BatchItemInfo_SettingHandCollect();

    public SendSetSettingHandCollectionCmd(){}
    public SendSetSettingHandCollectionCmd(long transaction){
        super(transaction);
    }
    @Override
    public String getCommandClassName(){
        return COMMAND_CLASS_NAME;
    }
    private static final String COMMAND_CLASS_NAME = "SendSetSettingHandCollectionCmd";

    @Override
    public void copyFrom(WriteCmdBase src){
        super.copyFrom(src);
        if (src instanceof SendSetSettingHandCollectionCmd) {
            SendSetSettingHandCollectionCmd castedSrc = (SendSetSettingHandCollectionCmd)src;
            index = castedSrc.index;
            info.copyFrom(castedSrc.info);
        }
    }

    @Override
    public RobotPacket createRequest(){
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND); // コマンド
        // The robot number comes from info.nRobotArmNo, not from a field of this command.
        packet.putInt(info.nRobotArmNo); //ロボット番号
        packet.putInt(index); //番号
        // The name is sent as an integer through StringHelper.intOf, followed by the app-side name
        // as a string.
        packet.putInt(StringHelper.intOf(info.getName())); //名前
        packet.putString(info.handCollectName); //アプリ用名称
        // The edge order left, bottom, right, upside is the X min, Y min, X max, Y max order.
        // Swapping any two of these lines exchanges those bounds on the controller.
        packet.putFloat(info.interferenceArea.leftValue); //X min
        packet.putFloat(info.interferenceArea.bottomValue); //Y min
        packet.putFloat(info.interferenceArea.rightValue); //X max
        packet.putFloat(info.interferenceArea.upsideValue); //Y max
        packet.putString("1234"); // EOF
        return packet;
    }

    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception{
        // A command or end-marker mismatch throws PacketInvalidException with the received packet.
        // A failed result returns false.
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
