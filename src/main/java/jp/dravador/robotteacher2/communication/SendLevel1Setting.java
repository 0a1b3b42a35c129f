/*
 * Builds the request that sends L1 settings to the robot as command 1201 and checks the robot's
 * reply. createRequest writes the command code, then the fields in a fixed order, then the
 * trailing "1234" marker. parceResponse expects the same code back, stores the result code and, on
 * success, expects the same marker. copyFrom carries these fields across between instances of this
 * class.
 */
package jp.dravador.robotteacher2.communication;

/**
 *  L1階層をロボットに送信する
 */
public class SendLevel1Setting extends MultipleWriteCmdBase {
	private static final String COMMAND = "1201";
	private static final String COMMAND_CLASS_NAME = "SendLevel1Setting";
	
	public int nRobotNo = 0;
	public String folderName = "";
    public int programCount = 0;
    public String lastModified = "00000000000000";
    public int subProgramCount = 0;

	@Override
	public String getCommandClassName() { return COMMAND_CLASS_NAME; }
	
	public SendLevel1Setting() {}
	
	public SendLevel1Setting(long transactionId) {
		super(transactionId);
	}
	
	@Override
	public void copyFrom(WriteCmdBase val) {
	    super.copyFrom(val);
	    if (val instanceof SendLevel1Setting) {
	        SendLevel1Setting source = (SendLevel1Setting)val;
	        nRobotNo = source.nRobotNo;
	        folderName = source.folderName;
	        programCount = source.programCount;
	        lastModified = source.lastModified;
	        subProgramCount = source.subProgramCount;
	    }
	}
	
	@Override
	public RobotPacket createRequest() {
		// Write order is the wire layout: code, robot number, folder name, program count,
		// last-modified string, sub-program count, marker.
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(nRobotNo);
		outPacket.putString(folderName);
		outPacket.putInt(programCount);
		outPacket.putString(lastModified);
		outPacket.putInt(subProgramCount);
	    outPacket.putString("1234");
		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket in = new RobotPacket(inPacket);
		// Reads through a new packet built from inPacket, while the original inPacket goes into
		// the exception. A result that does not count as succeeded returns false without reading
		// the marker, so a failure reply may end after the result code.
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
