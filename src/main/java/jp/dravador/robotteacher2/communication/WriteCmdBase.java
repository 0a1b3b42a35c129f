/*
 * Holds the state every write command shares: a transaction ID, a transaction sub-ID and a flag
 * for publishing a completion event. It provides accessors for these, and a copyFrom that
 * subclasses extend by calling it first. The flag starts false and is changed only by
 * setPublishCompleteEvent and copyFrom; isSkipCommunication returns false unless a subclass
 * overrides it.
 */
package jp.dravador.robotteacher2.communication;

public abstract class WriteCmdBase extends RobotCmdBase {



    public WriteCmdBase() {

    }

    public WriteCmdBase(long transactionId) {
        mTransactionId = transactionId;
    }

    public boolean isSkipCommunication() {
        return false;
    }

    public void setPublishCompleteEvent(){
        mNeedToPublishCompleteEvent = true;
    }

    public boolean isNeedPublishCompleteEvet(){
        return mNeedToPublishCompleteEvent;
    }

    public void copyFrom(WriteCmdBase src){
        // Only these three fields are copied here; each subclass override copies its own fields
        // after this call.
        mNeedToPublishCompleteEvent = src.mNeedToPublishCompleteEvent;
        mTransactionId = src.mTransactionId;
        mTransactionSubId = src.mTransactionSubId;
    }

    public long getTransactionId() {
        return mTransactionId;
    }
    public void setTransactionId(long id) {
        mTransactionId = id;
    }
    public long getTransactionSubId() {
        return mTransactionSubId;
    }
    public void setTransactionSubId(long id) {
        mTransactionSubId = id;
    }
    private boolean     mNeedToPublishCompleteEvent = false;
    private long		mTransactionId = 0;
    private long		mTransactionSubId = 0;

}
