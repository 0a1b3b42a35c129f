/*
 * Sends command 1502 with a robot number, speed percentage and origin setting, and reads back only
 * a result code and trailing marker. The constructor sets the inherited mTeachCommand flag to
 * true, and parceSimulateData records result 0 without reading a packet.
 */
package jp.dravador.robotteacher2.communication;

public class ExecHomePositionCmd extends SingleWriteCmdBase {
	public static final String COMMAND = "1502";
	public static final String COMMAND_CLASS_NAME = "ExecHomePositionCmd";

	public int nRobotNo = 0;
	/**
	 * speedPercent defaults to 0 and originSetting to 1, and these defaults are sent when a caller
	 * does not set them.
	 */
	public int speedPercent = 0;
	public int originSetting = 1;

	public ExecHomePositionCmd() {
		mTeachCommand = true;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof ExecHomePositionCmd) {
			ExecHomePositionCmd casted = (ExecHomePositionCmd)src;

			nRobotNo = casted.nRobotNo;
			speedPercent = casted.speedPercent;
			originSetting = casted.originSetting;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(speedPercent);
		packet.putInt(originSetting);
		packet.putString("1234");
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		// The echoed command must equal COMMAND before the result is read; a mismatch throws
		// PacketInvalidException carrying the original packet.
		RobotPacket packet = new RobotPacket(inPacket);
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
