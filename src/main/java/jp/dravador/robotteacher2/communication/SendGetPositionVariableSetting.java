/*
 * Requests one position variable, chosen by robot number, two level IDs and the variable number.
 * It fills positionVariable with the names, point type, tool, axis values and vision ID from the
 * reply. The caller sets nRobotNo, level2ID, level3ID and positionVariable.variableNo before
 * createRequest. parceResponse then writes into that same positionVariable object.
 * parceSimulateData gives fixed values built from variableNo for use without a controller, and
 * copyFrom copies all selectors and the variable data from another command of this type.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.PositionVariable;

public class SendGetPositionVariableSetting extends MultipleWriteCmdBase{
    public static final String COMMAND_CLASS_NAME = "SendGetPositionVariableSetting";
    public static final String COMMAND = "1304";
    public int nRobotNo = 0;
    /**
     * level2ID and level3ID are kept 0-based in this object and converted only when the request is
     * built.
     */
    public int level2ID = 0;
    public int level3ID = 0;
    public PositionVariable positionVariable = new PositionVariable();
    public SendGetPositionVariableSetting() {
        super();
    }
    public SendGetPositionVariableSetting(long transaction) {
        super(transaction);
    }
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if (src instanceof SendGetPositionVariableSetting) {
            SendGetPositionVariableSetting castedSrc = (SendGetPositionVariableSetting)src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.level2ID = castedSrc.level2ID;
            this.level3ID = castedSrc.level3ID;
            this.positionVariable.copyFrom(castedSrc.positionVariable);
        }
    }
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        //送信するレベルIDは1始まり
        packet.putInt(level2ID + 1);
        packet.putInt(level3ID + 1);
        // variableNo is an input to the request and parceResponse does not change it, so it still
        // names the variable after parsing.
        packet.putInt(positionVariable.variableNo);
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
        // On a failed result positionVariable is left untouched.
        if (isSucceeded() == false) {
            return false;
        }
        this.positionVariable.positionName = packet.getString();
        String variableName = packet.getString();
        // Colons become commas and hash signs are dropped, so "a:b#c" is stored as "a,bc". Neither
        // character is special in a regex, so replaceAll acts literally here.
        variableName = variableName.replaceAll(":", ",");
        variableName = variableName.replaceAll("#", "");
        this.positionVariable.variableName =  variableName;
        this.positionVariable.pointType = packet.getInt();
        this.positionVariable.toolNo = packet.getInt();
        // The first six axis values are read with getFloat(3) and the last two with getFloat(2).
        // Each call must stay matched to its field and its place in the reply.
        this.positionVariable.point.jt1_x  = packet.getFloat(3);
        this.positionVariable.point.jt2_y  = packet.getFloat(3);
        this.positionVariable.point.jt3_z  = packet.getFloat(3);
        this.positionVariable.point.jt4_r1 = packet.getFloat(3);
        this.positionVariable.point.jt7_ext1 = packet.getFloat(3);
        this.positionVariable.point.jt8_ext2 = packet.getFloat(3);
        this.positionVariable.point.jt9_cv1  = packet.getFloat(2);
        this.positionVariable.point.jt10_cv2 = packet.getFloat(2);
        this.positionVariable.visionId = packet.getInt();
        String eof = packet.getString();
        // The terminator is checked after all fields have been stored, so a rejected reply still
        // leaves them overwritten.
        if (eof.contentEquals("1234") == false) {
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        }
        return true;
    }
    public void parceSimulateData() {
        setResult(0);
        // Simulated names are derived from variableNo: variableNo 7 gives "Position7" and
        // "position7".
        this.positionVariable.positionName = "Position" + String.valueOf(this.positionVariable.variableNo);
        this.positionVariable.variableName = "position" + String.valueOf(this.positionVariable.variableNo);
        this.positionVariable.pointType = 0;
        this.positionVariable.toolNo = 0;
        this.positionVariable.point.jt1_x  = 123.456f;
        this.positionVariable.point.jt2_y  = 234.567f;
        this.positionVariable.point.jt3_z  = 345.678f;
        this.positionVariable.point.jt4_r1 = 456.789f;
        this.positionVariable.point.jt7_ext1 = 654.321f;
        this.positionVariable.point.jt8_ext2 = 765.432f;
        this.positionVariable.point.jt9_cv1  = 876.543f;
        this.positionVariable.point.jt10_cv2 = 987.654f;
        this.positionVariable.visionId = 1;
    }
}
