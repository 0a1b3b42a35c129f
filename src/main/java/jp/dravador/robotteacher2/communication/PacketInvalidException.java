/*
 * Thrown by the parse methods when the returned command code or end marker does not match;
 * getMessage adds the note, command class name and packet text to a fixed message.
 */
package jp.dravador.robotteacher2.communication;

public class PacketInvalidException extends Exception {
	private static final long serialVersionUID = 1L;

	private RobotCmdBase mCmd = null;
	private RobotPacket mPacket = null;
	private String mAdditionalMsg = "";

	public PacketInvalidException(RobotCmdBase cmd, RobotPacket packet, String additionalMsg) {
		super("packet is invalid.");
		mCmd = cmd;
		mPacket = packet;
		mAdditionalMsg = additionalMsg;
	}

	/**
	 * An empty note and a null command or packet are skipped, so ', ' appears only between parts
	 * that are present, as in 'packet is invalid. [Mismatch EOF, cmd=GetRobotStatusCmd]'.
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
