/*
 * Requests version strings and a vision type for one robot with command 1030 and stores them in
 * public fields. parceResponse reads five strings and one int in the fixed order the reply carries
 * them. It does so only after the echoed command matches and isSucceeded() holds, then checks the
 * trailing marker. getServoVerName formats lowerServoVer according to the controller type that
 * App's comm manager reports.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.App;

public class ExecGetVersionInfoCmd extends SingleWriteCmdBase {
	private static final String COMMAND = "1030";
	private static final String COMMAND_CLASS_NAME = "ExecGetVersionInfoCmd";

	public int nRobotNo = 0;
	public String asSoftVer = "";
	public String lowerServoVer = "";
	public String upperServoVer = "";
	public String asAppVer = "";
	public int visionType = 0;
	public String visionVer = "";

	public ExecGetVersionInfoCmd() {
	}

	public ExecGetVersionInfoCmd(long transaction) {
		super(transaction);
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof ExecGetVersionInfoCmd) {
			ExecGetVersionInfoCmd casted = (ExecGetVersionInfoCmd)src;

			nRobotNo = casted.nRobotNo;
			// Strings are assigned by reference, which is enough because Java strings are
			// immutable.
			asSoftVer = casted.asSoftVer;
			lowerServoVer = casted.lowerServoVer;
			upperServoVer = casted.upperServoVer;
			asAppVer = casted.asAppVer;
			visionType = casted.visionType;
			visionVer = casted.visionVer;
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

		// Read order must match the reply exactly: four strings, the vision type int, then the
		// vision string.
		asSoftVer = packet.getString();
		lowerServoVer = packet.getString();
		upperServoVer = packet.getString();
		asAppVer = packet.getString();

		visionType = packet.getInt();
		visionVer = packet.getString();

		if (packet.getString().contentEquals("1234") == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
		asSoftVer = "AS_09200003";
		lowerServoVer = "SVF_1234567";
		upperServoVer = "SVF_1234567";
		asAppVer = "ADU00000";
		visionType = 3;
		visionVer = "KVF_1234567";
	}

	/**
	 * For a type D controller, returns the text before the first double space, so "ABC  DEF" gives
	 * "ABC", while a value without a double space, including an empty string, comes back whole.
	 * Other controller types get lowerServoVer unchanged.
	 */
	public String getServoVerName() {
		if (CommConstants.ControllerType.isTypeD(App.getCommManager().getControllerType())) {
			return lowerServoVer.split("  ")[0];
		}
		return lowerServoVer;
	}
}
