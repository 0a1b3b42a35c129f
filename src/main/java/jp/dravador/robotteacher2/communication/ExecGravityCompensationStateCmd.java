/*
 * Sends command 1517 with a robot number, measure mode, and master and slave data values, and
 * expects a reply holding only the result and trailing marker. The constructor sets the inherited
 * mTeachCommand flag to true. Unlike several commands nearby, it has no transaction constructor,
 * and its constants are public, so other classes can pass MEASURE_MODE_AUTO and VAL_INVALID.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGravityCompensationStateCmd extends SingleWriteCmdBase {
	public static final String COMMAND = "1517";
	public static final String COMMAND_CLASS_NAME = "ExecGravityCompensationStateCmd";
	public static final int MEASURE_MODE_AUTO = 0;
	public static final int VAL_INVALID = 9999;

	public int nRobotNo = 0;
	public int measureMode = MEASURE_MODE_AUTO;
	/**
	 * Both data fields default to VAL_INVALID and are sent as they are unless a caller assigns
	 * them before createRequest.
	 */
	public int masterData = VAL_INVALID;
	public int slaveData = VAL_INVALID;

	public ExecGravityCompensationStateCmd() {
		mTeachCommand = true;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof ExecGravityCompensationStateCmd) {
			ExecGravityCompensationStateCmd casted = (ExecGravityCompensationStateCmd)src;

			nRobotNo = casted.nRobotNo;
			measureMode = casted.measureMode;
			masterData = casted.masterData;
			slaveData = casted.slaveData;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(measureMode);
		packet.putInt(masterData);
		packet.putInt(slaveData);
		packet.putString("1234");
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		if (packet.getString().contentEquals(COMMAND) == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		// On success there is no payload, so the next read must be the trailing marker.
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
		// Only records result 0; master and slave data stay as the caller set them.
		setResult(0);
	}
}
