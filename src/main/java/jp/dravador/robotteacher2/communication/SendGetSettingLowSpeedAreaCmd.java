/*
 * Fetches the bounds, speed and unit of one low-speed area for a robot into lowSpeedArea. The
 * caller chooses nRobotNo and areaNo, sends createRequest, then parses the reply.
 * parceSimulateData instead derives values from areaNo so that each area looks different without a
 * controller. Both constructors create lowSpeedArea, so it exists before any copy or parse, and
 * copyFrom copies the selectors and area data from another command of this type.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingLowSpeedArea;

public class SendGetSettingLowSpeedAreaCmd extends MultipleWriteCmdBase {
    //コマンドクラス名
    private static final String COMMAND_CLASS_NAME = "SendGetSettingLowSpeedAreaCmd";
    //コマンドコード
    private static final String COMMAND = "1054";
    public int nRobotNo = 0;
    /**
     * areaNo defaults to 1 and is sent as is.
     */
    public int areaNo = 1;
    public SettingLowSpeedArea lowSpeedArea;
    public SendGetSettingLowSpeedAreaCmd(){
        super();
        lowSpeedArea = new SettingLowSpeedArea();
    }
    public SendGetSettingLowSpeedAreaCmd(long transaction) {
        super(transaction);
        lowSpeedArea = new SettingLowSpeedArea();
    }
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if (src instanceof SendGetSettingLowSpeedAreaCmd) {
            SendGetSettingLowSpeedAreaCmd castedSrc = (SendGetSettingLowSpeedAreaCmd)src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.areaNo = castedSrc.areaNo;
            // This calls copyFrom on this command's own lowSpeedArea instead of taking the
            // source's reference.
            this.lowSpeedArea.copyFrom(castedSrc.lowSpeedArea);
        }
    }
    public RobotPacket createRequest() {
        RobotPacket packet;
        packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        packet.putInt(this.areaNo);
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
            // A failed result leaves lowSpeedArea unchanged.
            return false;
        }
        // These values arrive as floats read with the no-argument getFloat. The int cast drops the
        // fraction toward zero, so 12.9 gives 12 and -3.7 gives -3.
        lowSpeedArea.xMin = (int)packet.getFloat();
        lowSpeedArea.yMin = (int)packet.getFloat();
        lowSpeedArea.xMax = (int)packet.getFloat();
        lowSpeedArea.yMax = (int)packet.getFloat();
        // speed sits between the XY bounds and the Z bounds in the reply, so the reads must not be
        // regrouped.
        lowSpeedArea.speed = (int)packet.getFloat();
        lowSpeedArea.zMin =(int) packet.getFloat();
        lowSpeedArea.zMax =(int) packet.getFloat();
        // unit is the only field read directly as an integer.
        lowSpeedArea.unit = packet.getInt();
        String eof = packet.getString();
        if (eof.contentEquals("1234") == false) {
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        }
        return true;
    }
    public void parceSimulateData() {
        setResult(0);
        // With areaNo 2 the values are xMin 211, yMin 221, xMax 212, yMax 222, speed 49, zMin 231
        // and zMax 232.
        this.lowSpeedArea.xMin = areaNo * 100 + 10 + 1;
        this.lowSpeedArea.yMin = areaNo * 100 + 20 + 1;
        this.lowSpeedArea.xMax = areaNo * 100 + 10 + 2;
        this.lowSpeedArea.yMax = areaNo * 100 + 20 + 2;
        this.lowSpeedArea.speed = areaNo * 20 + 9;
        this.lowSpeedArea.zMin = areaNo * 100 + 30 + 1;
        this.lowSpeedArea.zMax = areaNo * 100 + 30 + 2;
        this.lowSpeedArea.unit = 1;
    }

}
