/*
 * Base for robot commands: subclasses build a request packet, parse the reply or fill simulated
 * data, and record a result code in which only 0 counts as success. These methods can set the
 * reconnect flags but never clear them.
 */
package jp.dravador.robotteacher2.communication;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public abstract class RobotCmdBase {
	public static final String COMMAND_EOF = "1234";
	public static final int DEF_TIMEOUT = -1;

	/**
	 * Starts at -1, so a command counts as failed until setResult(0) is called.
	 */
	protected int mResult = -1;
	protected boolean mNeedReconnect = false;
	protected boolean mReconnectWhenPacketError = false;

	public boolean mTeachCommand = false;

	public boolean isSucceeded() {
		return (mResult == 0);
	}

	public void setResult(int result) {
		mResult = result;
	}

	public int getResult() {
		return mResult;
	}

	public boolean isNeedReconnect() {
		return mNeedReconnect;
	}

	public void setNeedReconnect() {
		mNeedReconnect = true;
	}

	public boolean isNeedReconnectWhenPacketError() {
		return mReconnectWhenPacketError;
	}

	public void setReconnectWhenPacketError() {
		mReconnectWhenPacketError = true;
	}

	public int getTimeout() {
		return DEF_TIMEOUT;
	}

	public abstract String getCommandClassName();
	public abstract RobotPacket createRequest();
	public abstract boolean parceResponse(RobotPacket inPacket) throws Exception ;
	public abstract void parceSimulateData();

	@Override
	final public String toString() {
		// Final, so every command prints all its fields by reflection in multi-line form.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
