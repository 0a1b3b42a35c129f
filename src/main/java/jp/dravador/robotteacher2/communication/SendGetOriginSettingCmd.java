/*
 * Asks the robot controller for the stored origin values of one robot and one origin setting, and
 * fills originValue from the reply. A caller sets nRobotNo and originSetting, sends the packet
 * from createRequest, and then passes the reply to parceResponse. parceSimulateData fills the same
 * fields without a controller. copyFrom copies the base fields, then the two selectors and the
 * origin values, from another command of this type.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingHomePosiParameter;

public class SendGetOriginSettingCmd extends MultipleWriteCmdBase {
    private static final String COMMAND_CLASS_NAME = "SendGetOriginSettingCmd";
    private static final String COMMAND = "1012";
    /**
     * Robot number and origin setting number are written into the request in this order. Both
     * default to 1 here.
     */
    public int nRobotNo = 1;
    public int originSetting = 1;
    /**
     * Created once with the command and filled in place by parceResponse, parceSimulateData and
     * copyFrom, so any holder of this reference sees each update.
     */
    public SettingHomePosiParameter originValue = new SettingHomePosiParameter();
    public SendGetOriginSettingCmd() {}
    public SendGetOriginSettingCmd(long transaction) {
        super(transaction);
    }
    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }
    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        //このクラス固有の値をコピー
        if (src instanceof SendGetOriginSettingCmd) {
            SendGetOriginSettingCmd castedSrc = (SendGetOriginSettingCmd)src;
            //ロボット番号
            nRobotNo = castedSrc.nRobotNo;
            //ロボットの原点設定番号
            originSetting = castedSrc.originSetting;
            //原点設定値
            originValue.copyFrom(castedSrc.originValue);
        }
    }
    @Override
    public RobotPacket createRequest() {
        RobotPacket packet;
        packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        packet.putInt(originSetting);
        // The same literal ends the request and is checked as the last field of the reply.
        packet.putString("1234");
        return packet;
    }
    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception {
        RobotPacket packet = new RobotPacket(inPacket);
        //コマンド
        String cmd = packet.getString();
        // Fields are read in the order the reply carries them, so the command code comes first. A
        // different code throws instead of returning false.
        if (cmd.contentEquals(COMMAND) == false) {
            throw new PacketInvalidException(this, inPacket, "Missmatch command");
        }
        //結果
        int res = packet.getInt();
        setResult(res);
        // On a failed result the method returns before touching originValue, so it keeps whatever
        // values it held before.
        if (isSucceeded() == false) {
            return false;
        }
        //各軸の原点設定値
        originValue.jt1 = packet.getFloat(3);
        originValue.jt2 = packet.getFloat(3);
        originValue.jt3 = packet.getFloat(3);
        originValue.jt4 = packet.getFloat(3);
        originValue.ext1 = packet.getFloat(3);
        originValue.accur = packet.getFloat(3);
        originValue.ext2 = packet.getFloat(3);
        //各軸の有効指定
        originValue.enableJT1 = packet.getInt();
        originValue.enableJT2 = packet.getInt();
        originValue.enableJT3 = packet.getInt();
        originValue.enableJT4 = packet.getInt();
        originValue.enableEXT1 = packet.getInt();
        originValue.enableEXT2 = packet.getInt();
        //EOFコマンド
        String eof = packet.getString();
        // A terminator other than the literal rejects the reply, but originValue has already been
        // overwritten by then.
        if (eof.contentEquals("1234") == false) {
            throw new PacketInvalidException(this, inPacket, "Missmatch EOF");
        }
        return true;
    }
    @Override
    public void parceSimulateData() {
        setResult(0);
        // Each simulated value is a fixed fraction plus nRobotNo*10 + originSetting. With the
        // defaults 1 and 1 the offset is 11, so jt1 becomes 11.123f and accur becomes 11.901f.
        originValue.jt1 = 0.123f + (nRobotNo*10 + originSetting);
        originValue.jt2 = 0.234f + (nRobotNo*10 + originSetting);
        originValue.jt3 = 0.345f + (nRobotNo*10 + originSetting);
        originValue.jt4 = 0.456f + (nRobotNo*10 + originSetting);
        originValue.ext1 = 0.789f + (nRobotNo*10 + originSetting);
        originValue.ext2 = 0.890f + (nRobotNo*10 + originSetting);
        originValue.accur = 0.901f + (nRobotNo*10 + originSetting);
        originValue.enableJT1 = 1;
        originValue.enableJT2 = 1;
        originValue.enableJT3 = 1;
        originValue.enableJT4 = 1;
        // EXT1 is the only axis reported as disabled in simulation.
        originValue.enableEXT1 = 0;
        originValue.enableEXT2 = 1;
    }
}
