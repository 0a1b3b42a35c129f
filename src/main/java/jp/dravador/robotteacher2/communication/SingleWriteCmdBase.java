/*
 * Base for write commands that each publish a completion event. Both constructors call
 * setPublishCompleteEvent, so the flag is set whichever one runs, and copyFrom adds nothing beyond
 * WriteCmdBase.
 */
package jp.dravador.robotteacher2.communication;

public abstract class SingleWriteCmdBase extends WriteCmdBase {

    public SingleWriteCmdBase() {
        setPublishCompleteEvent();
    }

    public SingleWriteCmdBase(long transactionId) {
        super(transactionId);
        setPublishCompleteEvent();
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if (src instanceof SingleWriteCmdBase) {
        }
    }


}
