/*
 * Sends command 1512 with a robot number and three ints, mLevel2ID, mCondition and mRepeatCount,
 * written in that order, and reads back only a result code and trailing marker. The constructor
 * sets the inherited mTeachCommand flag to true, and copyFrom copies all four request fields after
 * the base state.
 */
package jp.dravador.robotteacher2.communication;

public class ExecIndivStartCmd extends SingleWriteCmdBase {
	public static final String COMMAND = "1512";
	public static final String COMMAND_CLASS_NAME = "ExecIndivStartCmd";

	public int nRobotNo = 0;
	public int mLevel2ID = 0;
	public int mCondition = 0;
	public int mRepeatCount = 0;

	public ExecIndivStartCmd() {
		mTeachCommand = true;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof ExecIndivStartCmd) {
			ExecIndivStartCmd casted = (ExecIndivStartCmd)src;

			nRobotNo = casted.nRobotNo;
			mLevel2ID = casted.mLevel2ID;
			mCondition = casted.mCondition;
			mRepeatCount = casted.mRepeatCount;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		// These three fields follow nRobotNo in exactly this order, and the reply has no fields to
		// parse back into them.
		packet.putInt(mLevel2ID);
		packet.putInt(mCondition);
		packet.putInt(mRepeatCount);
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

		// A failed result returns false immediately, so the trailing marker is checked only on
		// success.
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
