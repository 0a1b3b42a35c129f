/*
 * Switches collision detection for one robot on or off with command 1116, sending only the robot
 * number and the flag between the command code and the "1234" marker. parceResponse accepts the
 * reply only if it echoes the code, and reads the marker only when the stored result counts as
 * succeeded.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 干渉検出状態送信コマンド
 */
public class SendSetCollisionSenseStateCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1116";
	private static final String COMMAND_CLASS_NAME = "SendSetCollisionSenseStateCmd";

	public int nRobotNo = 0;
	public boolean onOffFlag = false;
	
	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	
	public SendSetCollisionSenseStateCmd() {}

	public SendSetCollisionSenseStateCmd(long transactionId) {
		super(transactionId);
	}
	
	@Override
	public void copyFrom(WriteCmdBase val) {
	    super.copyFrom(val);
	    if (val instanceof SendSetCollisionSenseStateCmd) {
	        SendSetCollisionSenseStateCmd source = (SendSetCollisionSenseStateCmd)val;
	        nRobotNo = source.nRobotNo;
	        onOffFlag = source.onOffFlag;
	    }
	}

	@Override
	public RobotPacket createRequest() {
	    RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(nRobotNo);
		// The flag's encoding in the packet is left to RobotPacket.putOnOff.
		outPacket.putOnOff(onOffFlag);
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
			return true;
		}
		return false;
	}

	@Override
	public void parceSimulateData() {
		// Simulation needs no packet; it only records result 0.
		setResult(0);
	}
}
