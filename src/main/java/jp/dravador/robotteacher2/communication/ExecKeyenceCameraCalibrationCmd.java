/*
 * Sends command 1529 with a robot number and reads back a result code followed by the trailing
 * marker. The constructor sets the inherited mTeachCommand flag to true, and parceSimulateData
 * records result 0 without a packet.
 */
package jp.dravador.robotteacher2.communication;

public class ExecKeyenceCameraCalibrationCmd extends SingleWriteCmdBase {
	public static final String COMMAND = "1529";
	public static final String COMMAND_CLASS_NAME = "ExecKeyenceCameraCalibrationCmd";

	/**
	 * Defaults to 1, not 0 as in several other commands here, so a caller that never sets it sends
	 * robot 1.
	 */
	public int nRobotNo = 1;

	public ExecKeyenceCameraCalibrationCmd() {
		mTeachCommand = true;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof ExecKeyenceCameraCalibrationCmd) {
			ExecKeyenceCameraCalibrationCmd casted = (ExecKeyenceCameraCalibrationCmd)src;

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
		// Reads go through a new RobotPacket built from inPacket, while exceptions report inPacket
		// itself.
		if (packet.getString().contentEquals(COMMAND) == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		setResult(packet.getInt());

		if (isSucceeded() == false) {
			return false;
		}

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
