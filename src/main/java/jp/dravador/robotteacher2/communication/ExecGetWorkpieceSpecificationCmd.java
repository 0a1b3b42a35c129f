/*
 * Queries a workpiece specification for one robot with command 1037. The request carries only the
 * robot number, and a successful reply carries three ints stored as switchingType, param1 and
 * param2. A failed result returns false before those fields are touched, so they keep earlier
 * values. parceSimulateData sets fixed values for the three fields with result 0.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetWorkpieceSpecificationCmd extends SingleWriteCmdBase {
	private static final String COMMAND = "1037";
	private static final String COMMAND_CLASS_NAME = "ExecGetWorkpieceSpecificationCmd";

	public int nRobotNo = 0;
	/**
	 * Filled only from the reply, since createRequest does not send these three fields; copyFrom
	 * still copies them, so a copy also carries a received specification.
	 */
	public int switchingType = 0;
	public int param1 = 0;
	public int param2 = 0;

	public ExecGetWorkpieceSpecificationCmd() {
	}

	public ExecGetWorkpieceSpecificationCmd(long transaction) {
		super(transaction);
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof ExecGetWorkpieceSpecificationCmd) {
			ExecGetWorkpieceSpecificationCmd casted = (ExecGetWorkpieceSpecificationCmd)src;

			nRobotNo = casted.nRobotNo;
			switchingType = casted.switchingType;
			param1 = casted.param1;
			param2 = casted.param2;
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

		// Three ints are read in this order before the trailing marker; an extra or missing field
		// in the reply would misalign the trailing-marker check.
		switchingType = packet.getInt();
		param1 = packet.getInt();
		param2 = packet.getInt();

		if (packet.getString().contentEquals("1234") == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
		switchingType = 0;
		param1 = 1001;
		param2 = 3;
	}
}
