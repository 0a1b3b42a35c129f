/*
 * Requests one hand setting for a robot, selected by nRobotNo and index. It loads the arm number,
 * a numeric name, a text name and four interference-area bounds into settingHandCollect.
 * createRequest, parceResponse and parceSimulateData follow the same sequence as the sibling
 * commands: command code, result, fields, then terminator. Simulation fills fixed sample values.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_SettingHandCollect;

public class SendGetSettingHandCollectionCmd extends MultipleWriteCmdBase {
    //コマンドクラス名
    private static final String COMMAND_CLASS_NAME = "SendGetSettingHandCollectionCmd";
    //コマンドコード
    private static final String COMMAND = "1053";
    public int nRobotNo = 0;
    /**
     * index is sent unchanged and defaults to 1.
     */
    public int index = 1;
    public BatchItemInfo_SettingHandCollect settingHandCollect = new BatchItemInfo_SettingHandCollect();
    public SendGetSettingHandCollectionCmd(long transaction) {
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
        // On a failed result settingHandCollect keeps its earlier contents.
        if (isSucceeded() == false) {
            return false;
        }
        settingHandCollect.nRobotArmNo = packet.getInt();
        // The arm number comes before the name in the reply. The name is an integer stored as
        // text, so 5 becomes "5".
        settingHandCollect.name = String.valueOf(packet.getInt());
        settingHandCollect.handCollectName = packet.getString();
        // The bounds are read left, bottom, right, upside, which is the reply's order, so these
        // four lines must stay in this sequence.
        settingHandCollect.interferenceArea.leftValue = packet.getFloat(3);
        settingHandCollect.interferenceArea.bottomValue = packet.getFloat(3);
        settingHandCollect.interferenceArea.rightValue = packet.getFloat(3);
        settingHandCollect.interferenceArea.upsideValue = packet.getFloat(3);
        String eof = packet.getString();
        if (eof.contentEquals("1234") == false) {
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        }
        return true;
    }
    public void parceSimulateData() {
        setResult(0);
        settingHandCollect.nRobotArmNo = 1;
        settingHandCollect.name = String.valueOf(5);
        settingHandCollect.handCollectName = "HandSetting XYZ";
        // These are casts from double literals, so 2.34 and 3.33 are stored as the nearest float
        // values.
        settingHandCollect.interferenceArea.leftValue = (float) 1.2;
        settingHandCollect.interferenceArea.bottomValue = (float) 2.34;
        settingHandCollect.interferenceArea.rightValue = (float) 3.33;
        settingHandCollect.interferenceArea.upsideValue = (float) 5.0;
    }

}
