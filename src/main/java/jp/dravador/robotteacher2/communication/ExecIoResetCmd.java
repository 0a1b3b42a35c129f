/*
 * Sends command 1514 with only a robot number and expects a reply made of a result code and
 * trailing marker. The constructor sets the inherited mTeachCommand flag to false explicitly, and
 * parceSimulateData records result 0.
 */
package jp.dravador.robotteacher2.communication;

public class ExecIoResetCmd extends SingleWriteCmdBase {
	public static final String COMMAND = "1514";
	public static final String COMMAND_CLASS_NAME = "ExecIoResetCmd";

	public int nRobotNo = 0;

	public ExecIoResetCmd() {
		mTeachCommand = false;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		// When src is another command type, only the base-class state from super.copyFrom is taken
		// and nRobotNo keeps its value.
		if (src instanceof ExecIoResetCmd) {
			ExecIoResetCmd casted = (ExecIoResetCmd)src;

			nRobotNo = casted.nRobotNo;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putString("1234");
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		if (packet.getString().contentEquals(COMMAND) == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		setResult(packet.getInt());

		if (isSucceeded() == false) {
			return false;
		}

		// Reached only when isSucceeded() holds; a missing marker throws instead of returning
		// false.
		if (packet.getString().contentEquals("1234") == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
	}
}
