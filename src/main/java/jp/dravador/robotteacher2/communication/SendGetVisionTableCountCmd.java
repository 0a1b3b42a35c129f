/*
 * Asks for the number of vision tables for a robot (command 1021) and stores the answer in
 * tableCount. parceResponse checks the echoed command and the "1234" terminator around the count.
 * parceSimulateData instead reports success with a count of four.
 */
package jp.dravador.robotteacher2.communication;

public class SendGetVisionTableCountCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1021";
	private static final String COMMAND_CLASS_NAME = "SendGetVisionTableCountCmd";
	public int nRobotNo = 0;
	public int tableCount = 0;

	public SendGetVisionTableCountCmd() {
	}

	public SendGetVisionTableCountCmd(long transaction) {
		super(transaction);
	}

	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		// copyFrom also carries the last count, so a copy made after parsing keeps the result.
		if (src instanceof SendGetVisionTableCountCmd) {
			SendGetVisionTableCountCmd cmd = (SendGetVisionTableCountCmd)src;
			nRobotNo = cmd.nRobotNo;
			tableCount = cmd.tableCount;
		}
	}

	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putString("1234");
		return packet;
	}

	public boolean parceResponse(RobotPacket data) throws Exception {
		RobotPacket packet = new RobotPacket(data);
		String reply = packet.getString();
		if (!reply.contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, data, "Mismatch command");
		}

		setResult(packet.getInt());
		if (isSucceeded() == false) {
			return false;
		}
		// The count is read only after a successful result. On failure, tableCount keeps its
		// earlier value and false is returned.
		tableCount = packet.getInt();

		reply = packet.getString();
		if (!reply.contentEquals("1234")) {
			throw new PacketInvalidException(this, data, "Mismatch EOF");
		}
		return true;
	}

	public void parceSimulateData() {
		setResult(0);
		tableCount = 4;
	}
}
