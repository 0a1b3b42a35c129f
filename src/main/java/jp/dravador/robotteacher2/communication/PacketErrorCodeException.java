/*
 * Exception that carries a command, a packet and a note, and whose getMessage appends them to a
 * fixed text.
 */
package jp.dravador.robotteacher2.communication;

public class PacketErrorCodeException extends Exception {
	private static final long serialVersionUID = 1L;

	private RobotCmdBase mCmd = null;
	private RobotPacket mPacket = null;
	private String mAdditionalMsg = "";

	public PacketErrorCodeException(RobotCmdBase cmd, RobotPacket packet, String additionalMsg) {
		super("packet is invalid.");
		mCmd = cmd;
		mPacket = packet;
		mAdditionalMsg = additionalMsg;
	}

	/**
	 * Joins the parts present with ', ' inside brackets, as in 'packet is invalid. [Bad result,
	 * cmd=GetToolPointCmd]' when the packet is null; with no parts the fixed text comes back
	 * alone.
	 */
	@Override
	public String getMessage() {
		String msg = super.getMessage();
		String subinfo = "";
		if (mAdditionalMsg.isEmpty() == false) {
			subinfo += mAdditionalMsg;
		}
		if (mCmd != null) {
			if (subinfo.isEmpty() == false) {
				subinfo += ", ";
			}
			subinfo += "cmd=" + mCmd.getCommandClassName();
		}
		if (mPacket != null) {
			if (subinfo.isEmpty() == false) {
				subinfo += ", ";
			}
			subinfo += "packet='" + mPacket.toStringCommand() + "'";
		}
		if (subinfo.isEmpty() == false) {
			msg += " [" + subinfo + "]";
		}
		return msg;
	}
}
