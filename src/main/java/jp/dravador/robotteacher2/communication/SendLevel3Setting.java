/*
 * Sends one L3 item name to the robot as command 1203, addressed by robot number and by L2 and L3
 * index. The reply is validated in the same way as the other setting commands: echoed code, result
 * code, then on success the "1234" marker.
 */
package jp.dravador.robotteacher2.communication;

/**
 *  L3階層をロボットに送信する
 */
public class SendLevel3Setting extends MultipleWriteCmdBase {
	private static final String COMMAND = "1203";
	private static final String COMMAND_CLASS_NAME = "SendLevel3Setting";
	
	public int nRobotNo = 0;
	/**
	 * Both indices start at 1 and are incremented once more when sent, so unchanged defaults reach
	 * the robot as 2 and 2.
	 */
	public int level2Index = 1;
	public int level3Index = 1;
	public String ItemName = "";

	@Override
	public String getCommandClassName() { return COMMAND_CLASS_NAME; }
	
	public SendLevel3Setting() {}
	
	public SendLevel3Setting(long transactionId) {
		super(transactionId);
	}

	@Override
	public void copyFrom(WriteCmdBase val) {
	    super.copyFrom(val);
	    // Fields are copied only from another instance of this class; any other WriteCmdBase
	    // contributes just the base-class state.
	    if (val instanceof SendLevel3Setting) {
	        SendLevel3Setting source = (SendLevel3Setting)val;
	        nRobotNo = source.nRobotNo;
	        level2Index = source.level2Index;
	        level3Index = source.level3Index;
	        ItemName = source.ItemName;
	    }
	}
	
	@Override
	public RobotPacket createRequest() {
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(nRobotNo);
		outPacket.putInt(level2Index+1);
		outPacket.putInt(level3Index+1);
		outPacket.putString(ItemName);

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
