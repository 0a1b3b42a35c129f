/*
 * Reads the return-home option of one robot. createRequest sends only the command code and
 * nRobotNo, parceResponse stores the single integer from a successful reply in option, and
 * parceSimulateData sets option to 0. copyFrom copies nRobotNo and option from another command of
 * this type after the base fields.
 */
package jp.dravador.robotteacher2.communication;

public class SendGetReturnHomeOptionCmd extends MultipleWriteCmdBase {
    private static final String COMMAND_CLASS_NAME = "SendGetReturnHomeOptionCmd";
    private static final String COMMAND = "1051";
    public int nRobotNo = 0;
    /**
     * option is output only: it is never written into the request and is filled only from the
     * reply, by simulation or by copyFrom.
     */
    public int option = 0;
    public SendGetReturnHomeOptionCmd() {}
    public SendGetReturnHomeOptionCmd(long transaction) {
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
        if (src instanceof SendGetReturnHomeOptionCmd) {
            SendGetReturnHomeOptionCmd castedSrc = (SendGetReturnHomeOptionCmd)src;
            nRobotNo = castedSrc.nRobotNo;
            option = castedSrc.option;
        }
    }
    @Override
    public RobotPacket createRequest() {
        RobotPacket packet;
        packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        packet.putString("1234");
        return packet;
    }
    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception {
        RobotPacket packet = new RobotPacket(inPacket);
        String cmd = packet.getString();
        if (cmd.contentEquals(COMMAND) == false) {
            throw new PacketInvalidException(this, inPacket, "Missmatch command");
        }
        int res = packet.getInt();
        setResult(res);
        // A failed result leaves option at its previous value.
        if (isSucceeded() == false) {
            return false;
        }
        this.option = packet.getInt();
        String eof = packet.getString();
        // The literal that ends the request must also end the reply. Any other value throws after
        // option has already been set.
        if (eof.contentEquals("1234") == false) {
            throw new PacketInvalidException(this, inPacket, "Missmatch EOF");
        }
        return true;
    }
    @Override
    public void parceSimulateData() {
        setResult(0);
        this.option = 0;
    }
}
