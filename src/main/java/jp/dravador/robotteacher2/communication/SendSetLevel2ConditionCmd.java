/*
 * Sets one L2 condition entry on the robot with command 1109, sending the robot number, the L2 ID,
 * a table number, an I/O number and its on/off state. Replies are checked for the echoed code, the
 * result code and, on success, the "1234" marker.
 */
package jp.dravador.robotteacher2.communication;

/**
 * L2条件設定コマンド 1109
 */
public class SendSetLevel2ConditionCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1109";
	private static final String COMMAND_CLASS_NAME = "SendSetLevel2ConditionCmd";
	
	public int mRobotNo = 0;
	public int mLevel2ID = 1;
	public int mTableNumber = 0;
	public int mIoNumber = 1;
	public boolean mIoStatus = false;

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	public SendSetLevel2ConditionCmd() {}
	
	public SendSetLevel2ConditionCmd(long transactionId) {
		super(transactionId);
	}
	
	@Override
	public void copyFrom(WriteCmdBase val) {
	    super.copyFrom(val);
	    if (val instanceof SendSetLevel2ConditionCmd) {
	        SendSetLevel2ConditionCmd source = (SendSetLevel2ConditionCmd)val;
	        mRobotNo = source.mRobotNo;
	        mLevel2ID = source.mLevel2ID;
	        mTableNumber = source.mTableNumber;
	        mIoNumber = source.mIoNumber;
	        mIoStatus = source.mIoStatus;
	    }
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(mRobotNo);
		// The L2 ID and the table number are zero-based in these fields and sent one-based, while
		// mRobotNo and mIoNumber go out unchanged. For example, mLevel2ID 1 and mTableNumber 0 are
		// sent as 2 and 1.
		outPacket.putInt(mLevel2ID+1);
		outPacket.putInt(mTableNumber+1);
		outPacket.putInt(mIoNumber);
		// The status is encoded by RobotPacket.putOnOff rather than written as an int.
		outPacket.putOnOff(mIoStatus);
		outPacket.putString("1234");
		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket pk = new RobotPacket(inPacket);
		if (!pk.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		setResult(pk.getInt());
		if (isSucceeded()) {
			if (!pk.getString().contentEquals("1234")) {
				throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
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
