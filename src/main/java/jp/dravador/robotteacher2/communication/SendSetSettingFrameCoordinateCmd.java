/*
 * Builds command 1136, which registers one frame coordinate system on the robot controller from a
 * BatchItemInfo_SettingFrameCoordinate, and checks the reply. createRequest sends the registration
 * number, a numeric name, the app-side frame name, the direction type, three taught points of four
 * floats each and two vision IDs. When the direction type is not three-point teaching,
 * createRequest first swaps the three points in info for new TeachPoint objects, so building the
 * request also changes info. Reply handling reads the command echo and the result code, and reads
 * the end marker only on success.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;
import jp.dravador.robotteacher2.project.TeachPoint;

/**
 * ロボット制御装置への フレーム座標系登録書き込みコマンド
 */
public class SendSetSettingFrameCoordinateCmd extends MultipleWriteCmdBase{
    private static final String COMMAND = "1136"; // コマンドNo.

    /**
     * Registration number, defaulting to 1. No robot number is held here because the request
     * always sends 0.
     */
    public int index = 1;
    public BatchItemInfo_SettingFrameCoordinate info = new BatchItemInfo_SettingFrameCoordinate();

    public SendSetSettingFrameCoordinateCmd(){}
    public SendSetSettingFrameCoordinateCmd(long transaction){
        super(transaction);
    }
    @Override
    public String getCommandClassName(){
        return COMMAND_CLASS_NAME;
    }
    private static final String COMMAND_CLASS_NAME = "SendSetSettingFrameCoordinateCmd";

    @Override
    public void copyFrom(WriteCmdBase src){
        super.copyFrom(src);
        if (src instanceof SendSetSettingFrameCoordinateCmd) {
            SendSetSettingFrameCoordinateCmd castedSrc = (SendSetSettingFrameCoordinateCmd)src;
            index = castedSrc.index;
            // info is refilled through its own copyFrom, so this command keeps its own info
            // object.
            info.copyFrom(castedSrc.info);
        }
    }

    @Override
    public RobotPacket createRequest(){
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND); // コマンド
        packet.putInt(0); //ロボットNo
        packet.putInt(index); //番号
        // The name goes out as the integer that StringHelper.intOf returns for info.getName(), and
        // frameName follows as a string.
        packet.putInt(StringHelper.intOf(info.getName())); //名前
        packet.putString(info.frameName); //アプリ用名称

        //方向設定
        packet.putInt(info.getDirectionSpecForComm());

        // 3点教示以外では教示点をゼロで送る
        if (info.directionSpec != App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue){
            // The branch tests the raw directionSpec field, while the value sent comes from
            // getDirectionSpecForComm(). The new points are stored back into info.points, so the
            // caller's taught points are replaced after this call.
            info.points[0] = new TeachPoint();
            info.points[1] = new TeachPoint();
            info.points[2] = new TeachPoint();
        }

        //1点目
        packet.putFloat(info.points[0].jt1_x);
        packet.putFloat(info.points[0].jt2_y);
        packet.putFloat(info.points[0].jt3_z);
        packet.putFloat(info.points[0].jt4_r1);

        //2点目
        packet.putFloat(info.points[1].jt1_x);
        packet.putFloat(info.points[1].jt2_y);
        packet.putFloat(info.points[1].jt3_z);
        packet.putFloat(info.points[1].jt4_r1);

        //3点目
        packet.putFloat(info.points[2].jt1_x);
        packet.putFloat(info.points[2].jt2_y);
        packet.putFloat(info.points[2].jt3_z);
        packet.putFloat(info.points[2].jt4_r1);

        //ビジョンID
        packet.putInt(info.visionIds[0]);
        // points must hold at least three entries and visionIds at least two, otherwise this
        // method throws ArrayIndexOutOfBoundsException.
        packet.putInt(info.visionIds[1]);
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
        // On a result that is not a success, the method returns false before the end marker is
        // read.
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
