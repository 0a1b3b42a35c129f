/*
 * A command with no packet of its own: isSkipCommunication returns true, createRequest returns
 * null and parceResponse always returns true. Both constructors set the completion-event flag.
 */
package jp.dravador.robotteacher2.communication;

public class TransactionEndCmd extends MultipleWriteCmdBase {
    public static final String COMMAND_CLASS_NAME = "TransactionCmd";

    public TransactionEndCmd() {
        setPublishCompleteEvent();
    }

    public TransactionEndCmd(long transactionId) {
        super(transactionId);
        setPublishCompleteEvent();
    }

    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    /**
     * Overrides the false default of WriteCmdBase; among the commands in this package, only this
     * class returns true.
     */
    public boolean isSkipCommunication() {
        return true;
    }

    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if (src instanceof TransactionEndCmd) {
        }
    }

    public RobotPacket createRequest() {
        return null;
    }

    public void parceSimulateData() {
    }

    public boolean parceResponse(RobotPacket packet) {
        return true;
    }

    public boolean backPage = false;
}
