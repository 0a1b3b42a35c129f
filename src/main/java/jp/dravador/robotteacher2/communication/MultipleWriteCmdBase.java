/*
 * Abstract write-command base that passes both constructors and copyFrom on to WriteCmdBase
 * without adding state.
 */
package jp.dravador.robotteacher2.communication;

public abstract class MultipleWriteCmdBase extends WriteCmdBase {
	public MultipleWriteCmdBase() {
		super();
	}

	public MultipleWriteCmdBase(long transactionNo) {
		super(transactionNo);
	}

	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if(src instanceof MultipleWriteCmdBase) {
		}
	}
}
