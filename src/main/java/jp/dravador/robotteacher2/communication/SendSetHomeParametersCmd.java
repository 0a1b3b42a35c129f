/*
 * Sets one home parameter on the robot with command 1119, sending a robot number, a distance type
 * and a float value. A reply must echo the code; the result code is stored, and on success the
 * "1234" marker must follow.
 */
package jp.dravador.robotteacher2.communication;

/**
 * ホームパラメータ設定コマンド
 */
public class SendSetHomeParametersCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1119";
	private static final String COMMAND_CLASS_NAME = "SendSetHomeParametersCmd";

	public int nRobotNo = 1;
	public int distanceType = 1;
	public float value = 0;
	
	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	public SendSetHomeParametersCmd() {}
	
	public SendSetHomeParametersCmd(long transactionId) {
		super(transactionId);
	}
	
	@Override
	public void copyFrom(WriteCmdBase val) {
	    super.copyFrom(val);
	    if (val instanceof SendSetHomeParametersCmd) {
	        SendSetHomeParametersCmd source = (SendSetHomeParametersCmd)val;
	        nRobotNo = source.nRobotNo;
	        distanceType = source.distanceType;
	        // Fields are copied only when the source is this same class; any other source goes
	        // through super.copyFrom alone.
	        value = source.value;
	    }
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(nRobotNo);
		outPacket.putInt(distanceType);
		// The value goes on the wire as a float, unlike the int fields written before it.
		outPacket.putFloat(value);
		outPacket.putString("1234");
		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket pk = new RobotPacket(inPacket);
		if (!pk.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, inPacket, "Missmatch command");
		}
		// The result is stored before the marker is checked, so a marker mismatch throws with the
		// result already set.
		setResult(pk.getInt());
		if (isSucceeded()) {
			if (!pk.getString().contentEquals("1234")) {
				throw new PacketInvalidException(this, inPacket, "Missmatch EOF");
			}
			return true;
		}
		return false;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
	}

}
