/*
 * Retrieves one registered teaching entry for a robot, chosen by nRobotNo and index, into
 * settingRegisteredTeaching. The entry holds an arm number, a name, a point type, six axis values,
 * an axis move spec and three vision ID numbers. A caller sets the selectors, sends createRequest
 * and passes the reply to parceResponse. parceResponse checks the command code, records the
 * result, reads the fields in reply order and checks the terminator. parceSimulateData fills the
 * same fields with fixed sample values.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_SettingRegisteredTeaching;

public class SendGetSettingRegisteredTeachingCmd extends MultipleWriteCmdBase{
    //コマンドクラス名
    private static final String COMMAND_CLASS_NAME = "SendGetSettingRegisteredTeachingCmd";
    //コマンドコード
    private static final String COMMAND = "1057";
    public int nRobotNo = 0;
    /**
     * index is sent unchanged and defaults to 1.
     */
    public int index = 1;
    /**
     * This object is created with the command and filled in place, so each parse writes into the
     * same object.
     */
    public BatchItemInfo_SettingRegisteredTeaching settingRegisteredTeaching = new BatchItemInfo_SettingRegisteredTeaching();
    public SendGetSettingRegisteredTeachingCmd() {
        super();
    }
    public SendGetSettingRegisteredTeachingCmd(long transaction) {
        super(transaction);
    }
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }
    public RobotPacket createRequest() {
        RobotPacket packet;
        packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(this.nRobotNo);
        packet.putInt(this.index);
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
        // A failed result leaves settingRegisteredTeaching as it was.
        if (isSucceeded() == false) {
            return false;
        }
        this.settingRegisteredTeaching.nRobotArmNo = packet.getInt();
        // Unlike in the frame and hand settings, the name here arrives as a string and is stored
        // without conversion.
        this.settingRegisteredTeaching.name = packet.getString();
        this.settingRegisteredTeaching.pointType = packet.getInt();
        // All six axis values are read with getFloat(3). Their order must match the reply layout.
        this.settingRegisteredTeaching.point.jt1_x = packet.getFloat(3);
        this.settingRegisteredTeaching.point.jt2_y = packet.getFloat(3);
        this.settingRegisteredTeaching.point.jt3_z = packet.getFloat(3);
        this.settingRegisteredTeaching.point.jt4_r1 = packet.getFloat(3);
        this.settingRegisteredTeaching.point.jt7_ext1 = packet.getFloat(3);
        this.settingRegisteredTeaching.point.jt8_ext2 = packet.getFloat(3);
        // The axis move spec and the three vision ID numbers follow the axis values and must be
        // read in this order before the terminator.
        this.settingRegisteredTeaching.axisMoveSpec = packet.getInt();
        this.settingRegisteredTeaching.visionId1Number = packet.getInt();
        this.settingRegisteredTeaching.visionId2Number = packet.getInt();
        this.settingRegisteredTeaching.visionId3Number = packet.getInt();
        String eof = packet.getString();
        // The terminator is checked only after every field is stored, so a rejected reply still
        // leaves those fields changed.
        if (eof.contentEquals("1234") == false) {
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        }
        return true;
    }
    public void parceSimulateData() {
        setResult(0);
        this.settingRegisteredTeaching.nRobotArmNo = 1;
        this.settingRegisteredTeaching.name = "SampleTeaching";
        this.settingRegisteredTeaching.pointType = 1;
        // Every simulated axis gets the same value, 123.123f.
        this.settingRegisteredTeaching.point.jt1_x = 123.123f;
        this.settingRegisteredTeaching.point.jt2_y = 123.123f;
        this.settingRegisteredTeaching.point.jt3_z = 123.123f;
        this.settingRegisteredTeaching.point.jt4_r1 = 123.123f;
        this.settingRegisteredTeaching.point.jt7_ext1 = 123.123f;
        this.settingRegisteredTeaching.point.jt8_ext2 = 123.123f;
        this.settingRegisteredTeaching.axisMoveSpec = 0;
        this.settingRegisteredTeaching.visionId1Number = 111;
        this.settingRegisteredTeaching.visionId2Number = 222;
        this.settingRegisteredTeaching.visionId3Number = 333;
    }
}
