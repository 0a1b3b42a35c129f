/*
 * Sends collision-detection parameters to the robot as command 1120 and validates the reply.
 * createRequest writes the robot number, sense type and operation type, then six per-axis integers
 * from a SenseValues, and ends with the "1234" marker. parceResponse checks the echoed code,
 * stores the result and, on success, checks the marker.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SenseValues;

/**
 *  干渉検出設定パラメータ設定コマンド
 */
public class SendSetCollisionSenseSettingCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1120";
	private static final String COMMAND_CLASS_NAME = "SendSetCollisionSenseSettingCmd";

	public int nRobotNo = 1;
	public int senseType = 1;
	public int operationType = 0;
	public SenseValues senseValue = new SenseValues();
	
	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	public SendSetCollisionSenseSettingCmd() {}
	
	public SendSetCollisionSenseSettingCmd(long transactionId) {
		super(transactionId);
	}
	
	@Override
	public void copyFrom(WriteCmdBase val) {
	    super.copyFrom(val);
	    if (val instanceof SendSetCollisionSenseSettingCmd) {
	        SendSetCollisionSenseSettingCmd source = (SendSetCollisionSenseSettingCmd)val;
	        nRobotNo = source.nRobotNo;
	        senseType = source.senseType;
	        operationType = source.operationType;
	        // The SenseValues object is filled through its copyFrom, so this instance keeps its
	        // own senseValue object rather than sharing the source's.
	        senseValue.copyFrom(source.senseValue);
	    }
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(nRobotNo);
		outPacket.putInt(senseType);
		outPacket.putInt(operationType);
		// Six axis values are sent as ints, jt1 to jt4 and then jt7 and jt8, in that order.
		outPacket.putInt(senseValue.jt1);
		outPacket.putInt(senseValue.jt2);
		outPacket.putInt(senseValue.jt3);
		outPacket.putInt(senseValue.jt4);
		outPacket.putInt(senseValue.jt7);
		outPacket.putInt(senseValue.jt8);
		outPacket.putString("1234");
		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket pk = new RobotPacket(inPacket);
		if (!pk.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, inPacket, "Missmatch command");
		}
		setResult(pk.getInt());
		if (isSucceeded()) {
			if (!pk.getString().contentEquals("1234")) {
				throw new PacketInvalidException(this, inPacket, "Missmatch EOF");
			}
			// True only when the result succeeded and the marker matched; a failed result returns
			// false without reading further.
			return true;
		}
		return false;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
	}
}
