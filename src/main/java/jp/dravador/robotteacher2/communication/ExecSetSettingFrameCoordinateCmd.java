/*
 * Sends one frame coordinate setting, taken from a BatchItemInfo_SettingFrameCoordinate, under its
 * command number. createRequest writes a zero robot number, the index, the numeric form of the
 * info name, the frame name, the direction value, three points of four floats each and two vision
 * ids, then the trailer string. Before the points are written, any direction other than the
 * three-point teach type resets the three points inside info. parceResponse checks the echoed
 * command string, stores the result and checks the trailer only on success.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;
import jp.dravador.robotteacher2.project.TeachPoint;

/**
 * 設定フレーム座標の設定を設定するコマンドクラスです。
 */
public class ExecSetSettingFrameCoordinateCmd extends SingleWriteCmdBase {

    /**
     * コマンド番号
     */
    private static final String COMMAND = "1136";

    /**
     * クラス名
     */
    private static final String COMMAND_CLASS_NAME = "ExecSetSettingFrameCoordinateCmd";

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }


    /**
     * 設定値　
     */
    public int index = 1;
    /**
     * copyFrom fills this existing object through its own copyFrom instead of replacing the
     * reference.
     */
    public BatchItemInfo_SettingFrameCoordinate info = new BatchItemInfo_SettingFrameCoordinate();

    /**
     * 初期化
     */
    public ExecSetSettingFrameCoordinateCmd() {
    }

    public ExecSetSettingFrameCoordinateCmd(long transaction) {
        super(transaction);
    }

    public static final int TEMPORARY_SETTING_NUM = 9999;   //仮設定用の設定番号

    /**
     * 内容コピー
     * @param src コピー元
     */
    @Override public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if( src instanceof ExecSetSettingFrameCoordinateCmd ) {
            ExecSetSettingFrameCoordinateCmd castedSrc = (ExecSetSettingFrameCoordinateCmd) src;
            index = castedSrc.index;
            info.copyFrom(castedSrc.info);
        }
    }

    /**
     * リクエストパケットの作成。
     *
     * @return パケット。
     */
    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND);
        // The robot number is always written as 0 here; this class has no field for it.
        packet.putInt(0);			//	nRobotNo
        packet.putInt(index);       //  index
        // The info name travels as an int produced by StringHelper.intOf, not as text, while the
        // frame name below goes as a string.
        packet.putInt(StringHelper.intOf(info.getName()));
        packet.putString(info.frameName);
        packet.putInt(info.getDirectionSpecForComm());

        //設定3点として不要なデータは、初期化データを設定する。
        if (info.directionSpec != App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue) {
            info.points[0] = new TeachPoint();
            info.points[1] = new TeachPoint();
            info.points[2] = new TeachPoint();
        }

        // Each point supplies jt1_x, jt2_y, jt3_z and jt4_r1 in that order, point 0 to point 2,
        // twelve floats in all.
        packet.putFloat(info.points[0].jt1_x);
        packet.putFloat(info.points[0].jt2_y);
        packet.putFloat(info.points[0].jt3_z);
        packet.putFloat(info.points[0].jt4_r1);

        packet.putFloat(info.points[1].jt1_x);
        packet.putFloat(info.points[1].jt2_y);
        packet.putFloat(info.points[1].jt3_z);
        packet.putFloat(info.points[1].jt4_r1);

        packet.putFloat(info.points[2].jt1_x);
        packet.putFloat(info.points[2].jt2_y);
        packet.putFloat(info.points[2].jt3_z);
        packet.putFloat(info.points[2].jt4_r1);

        // Only the first two vision ids are sent.
        packet.putInt(info.visionIds[0]);
        packet.putInt(info.visionIds[1]);
        packet.putString("1234");
        return packet;
    }

    /**
     * レスポンスパケットの解析。
     *
     * @param inPacket パケット。
     * @return boolean 解析に成功した場合true
     * @throws Exception パケットの解析に失敗した場合にthrow
     */
    @Override public boolean parceResponse(RobotPacket inPacket) throws Exception {
        RobotPacket packet = new RobotPacket(inPacket);
        if( ! packet.getString().contentEquals(COMMAND) ) throw new PacketInvalidException(this, inPacket, "Mismatch command");
        setResult(packet.getInt());
        if( ! isSucceeded() ) return false;
        if( ! packet.getString().contentEquals("1234") ) throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        return true;
    }

    /**
     * レスポンスデータのシミュレート
     */
    @Override public void parceSimulateData() {
        setResult(0);
    }

}
