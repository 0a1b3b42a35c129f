/*
 * Sends L2 settings to the robot as command 1202 and validates the reply. createRequest packs the
 * fields between the command code and the "1234" marker. parceResponse checks the echoed code,
 * records the result and, only when it succeeded, checks the marker. copyFrom is how one instance
 * takes over another's values, including the base-class state.
 */
package jp.dravador.robotteacher2.communication;

/**
 *  L2階層をロボットに送信する
 */
public class SendLevel2Setting extends MultipleWriteCmdBase {
	private static final String COMMAND = "1202";
	private static final String COMMAND_CLASS_NAME = "SendLevel2Setting";
	
	public int nRobotNo = 0;
	public int level2ID = 0;
	public String folderName = "";
	public int childCount = 0;
	public int conditionCount = 0;
	public int workpieceNo = 0;
	public int subprogramRobotNo = 0;

	@Override
	public String getCommandClassName() { return COMMAND_CLASS_NAME; }
	public SendLevel2Setting() {}
	
	public SendLevel2Setting(long transactionId) {
		super(transactionId);
	}
	
	@Override
	public void copyFrom(WriteCmdBase val) {
	    super.copyFrom(val);
	    if (val instanceof SendLevel2Setting) {
	        SendLevel2Setting source = (SendLevel2Setting)val;
	        nRobotNo = source.nRobotNo;
	        level2ID = source.level2ID;
	        folderName = source.folderName;
	        childCount = source.childCount;
	        conditionCount = source.conditionCount;
	        workpieceNo = source.workpieceNo;
	        subprogramRobotNo = source.subprogramRobotNo;
	    }
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(nRobotNo);
		// level2ID is zero-based here and one-based on the wire: an ID of 0 is sent as 1, and an
		// ID of 2 as 3.
		outPacket.putInt(level2ID+1);
		outPacket.putString(folderName);
		outPacket.putInt(childCount);
		outPacket.putInt(conditionCount);
		outPacket.putInt(workpieceNo);
		outPacket.putInt(subprogramRobotNo);
		outPacket.putString("1234");
		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket in = new RobotPacket(inPacket);
		if (!in.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		setResult(in.getInt());
		// Returns true only for a succeeded result followed by the marker. A mismatched code or
		// marker throws, and any other result returns false.
		if (isSucceeded()) {
			if (!in.getString().contentEquals("1234")) {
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
