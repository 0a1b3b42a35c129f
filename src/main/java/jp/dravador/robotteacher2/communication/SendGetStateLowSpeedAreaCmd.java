/*
 * Requests command 1055 with a robot number and reads one on/off flag back into isAreaEnable.
 * createRequest reads nRobotNo. Either parceResponse, from a real reply, or parceSimulateData,
 * without a packet, writes isAreaEnable.
 */
package jp.dravador.robotteacher2.communication;

public class SendGetStateLowSpeedAreaCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1055";
	private static final String COMMAND_CLASS_NAME = "SendGetStateLowSpeedAreaCmd";
	public int nRobotNo = 0;
	public boolean isAreaEnable = false;

	public SendGetStateLowSpeedAreaCmd() {
	}

	public SendGetStateLowSpeedAreaCmd(long transaction) {
		super(transaction);
	}

	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof SendGetStateLowSpeedAreaCmd) {
			SendGetStateLowSpeedAreaCmd cmd = (SendGetStateLowSpeedAreaCmd)src;
			nRobotNo = cmd.nRobotNo;
			isAreaEnable = cmd.isAreaEnable;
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
		// The flag is read only after a successful result. On failure, false is returned and the
		// flag keeps its previous value.
		isAreaEnable = packet.getOnOff();

		reply = packet.getString();
		if (!reply.contentEquals("1234")) {
			throw new PacketInvalidException(this, data, "Mismatch EOF");
		}
		return true;
	}

	public void parceSimulateData() {
		// Simulation always reports success with the flag set to true.
		setResult(0);
		isAreaEnable = true;
	}
}
