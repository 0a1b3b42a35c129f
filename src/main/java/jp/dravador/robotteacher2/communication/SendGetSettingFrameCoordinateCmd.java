/*
 * Fetches one frame coordinate setting, chosen by nRobotNo and index, and stores it in
 * settingFrameCoordinate. parceResponse reads a number used as the name, the frame name, a
 * direction code, three teach points of four values each, and two vision IDs. The points are kept
 * only when the direction code matches TEACH_3_POINTS. parceSimulateData runs the same steps on
 * fixed sample values, and createRequest sends just the two selectors between the command code and
 * the terminator.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.BatchItemInfo_SettingFrameCoordinate;
import jp.dravador.robotteacher2.project.TeachPoint;

public class SendGetSettingFrameCoordinateCmd extends MultipleWriteCmdBase {
    //コマンドクラス名
    private static final String COMMAND_CLASS_NAME = "SendGetSettingFrameCoordinateCmd";
    //コマンドコード
    private static final String COMMAND = "1056";
    public int nRobotNo = 0;
    /**
     * index defaults to 1 and goes to the controller unchanged, with no offset.
     */
    public int index = 1;
    public BatchItemInfo_SettingFrameCoordinate settingFrameCoordinate = new BatchItemInfo_SettingFrameCoordinate();
    public SendGetSettingFrameCoordinateCmd(long transaction) {
        super(transaction);
    }
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }
    public RobotPacket createRequest() {
        RobotPacket packet;
        packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        packet.putInt(index);
        packet.putString("1234");
        return packet;
    }
    public boolean parceResponse(RobotPacket inPacket) throws Exception {
        RobotPacket packet = new RobotPacket(inPacket);
        String cmd = packet.getString();
        if (cmd.contentEquals(COMMAND) == false) {
            throw new PacketInvalidException(this, inPacket, "Mismatch command");
        }
        int res = packet.getInt();
        setResult(res);
        if (isSucceeded() == false) {
            // On a failed result settingFrameCoordinate keeps its earlier contents.
            return false;
        }
        // The name arrives as an integer and is stored as its decimal text, so 5 becomes "5".
        settingFrameCoordinate.name = String.valueOf(packet.getInt());
        settingFrameCoordinate.frameName = packet.getString();
        // The code is set through setDirectionSpecForComm, and the comparison below reads
        // directionSpec afterwards, so this call must come before that check.
        settingFrameCoordinate.setDirectionSpecForComm(packet.getInt());
        // The points are read into fresh objects first, so all twelve values are consumed from the
        // packet. This keeps the vision IDs that follow aligned even when the points are not kept.
        TeachPoint _points[] = {new TeachPoint(), new TeachPoint(), new TeachPoint()};
        //点1
        _points[0].jt1_x = packet.getFloat(3);
        _points[0].jt2_y  = packet.getFloat(3);
        _points[0].jt3_z  = packet.getFloat(3);
        _points[0].jt4_r1 = packet.getFloat(3);
        //点2
        _points[1].jt1_x = packet.getFloat(3);
        _points[1].jt2_y  = packet.getFloat(3);
        _points[1].jt3_z  = packet.getFloat(3);
        _points[1].jt4_r1 = packet.getFloat(3);
        //点3
        _points[2].jt1_x = packet.getFloat(3);
        _points[2].jt2_y  = packet.getFloat(3);
        _points[2].jt3_z  = packet.getFloat(3);
        _points[2].jt4_r1 = packet.getFloat(3);
        // Only for TEACH_3_POINTS does this array replace settingFrameCoordinate.points. For any
        // other direction type the previous points remain.
        if (settingFrameCoordinate.directionSpec == App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue) {
            settingFrameCoordinate.points = _points;
        }
        // visionIds is indexed directly at 0 and 1, so the setting must already hold an array with
        // at least two entries.
        settingFrameCoordinate.visionIds[0] = packet.getInt();
        settingFrameCoordinate.visionIds[1] = packet.getInt();
        String eof = packet.getString();
        if (eof.contentEquals("1234") == false) {
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        }
        return true;
    }
    public void parceSimulateData() {
        setResult(0);
        settingFrameCoordinate.name = String.valueOf(5);
        settingFrameCoordinate.frameName = "SampleFrameName";
        // Simulation follows the same path as a reply carrying direction code 1, so whether the
        // sample points are kept depends on how setDirectionSpecForComm maps 1.
        settingFrameCoordinate.setDirectionSpecForComm(1);
        TeachPoint _points[] = {new TeachPoint(), new TeachPoint(), new TeachPoint()};
        //点1
        _points[0].jt1_x = 123.123f;
        _points[0].jt2_y  = 123.123f;
        _points[0].jt3_z  = 123.123f;
        _points[0].jt4_r1 = 123.123f;
        //点2
        _points[1].jt1_x = 123.124f;
        _points[1].jt2_y  = 123.124f;
        _points[1].jt3_z  = 123.124f;
        _points[1].jt4_r1 = 123.124f;
        //点3
        _points[2].jt1_x = 123.125f;
        _points[2].jt2_y  = 123.125f;
        _points[2].jt3_z  = 123.125f;
        _points[2].jt4_r1 = 123.125f;
        if (settingFrameCoordinate.directionSpec == App.FrameCoordinateDirectionType.TEACH_3_POINTS.intValue) {
            settingFrameCoordinate.points = _points;
        }
        settingFrameCoordinate.visionIds[0] = 0;
        settingFrameCoordinate.visionIds[1] = 3;
    }

}
