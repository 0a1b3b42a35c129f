/*
 * Sends L1 setting options for one robot with command 1121 and validates the reply. createRequest
 * writes the robot number and six integer option fields, in declaration order, between the command
 * code and the "1234" marker. parceResponse checks the echoed code, records the result and, only
 * on success, the marker. copyFrom moves all seven fields when given another instance of this
 * class.
 */
package jp.dravador.robotteacher2.communication;

/**
 * L1設定オプション設定コマンド
 */
public class SendSetLevel1SettingOptionCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1121";
	private static final String COMMAND_CLASS_NAME = "SendSetLevel1SettingOptionCmd";
	
	public int nRobotNo = 0;
	public int workGroupEnable = 0;
	public int workGroupNum = 0;
	public int speedLimitRelease = 0;
	public int settingHandNum = 0;
	public int settingFrameCoordinateNum = 0;
	public int settingRegisteredTeachingNum = 0;

	@Override
	public String getCommandClassName() { return COMMAND_CLASS_NAME; }
	public SendSetLevel1SettingOptionCmd() {}
	
	public SendSetLevel1SettingOptionCmd(long transactionId) {
		super(transactionId);
	}
	
	@Override
	public void copyFrom(WriteCmdBase val) {
	    super.copyFrom(val);
	    if (val instanceof SendSetLevel1SettingOptionCmd) {
	        SendSetLevel1SettingOptionCmd source = (SendSetLevel1SettingOptionCmd)val;
	        nRobotNo = source.nRobotNo;
	        workGroupEnable = source.workGroupEnable;
	        workGroupNum = source.workGroupNum;
	        speedLimitRelease = source.speedLimitRelease;
	        settingHandNum = source.settingHandNum;
	        settingFrameCoordinateNum = source.settingFrameCoordinateNum;
	        settingRegisteredTeachingNum = source.settingRegisteredTeachingNum;
	    }
	}

	@Override
	public RobotPacket createRequest() {
		// Unlike the layer commands, no field here is shifted by one; each int is sent as stored,
		// so a workGroupNum of 3 is sent as 3.
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(nRobotNo);
		outPacket.putInt(workGroupEnable);
		outPacket.putInt(workGroupNum);
		outPacket.putInt(speedLimitRelease);
		outPacket.putInt(settingHandNum);
		outPacket.putInt(settingFrameCoordinateNum);
		outPacket.putInt(settingRegisteredTeachingNum);
		outPacket.putString("1234");
		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket in = new RobotPacket(inPacket);
		if (!in.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		// The result is stored before the marker is checked, so a thrown marker mismatch still
		// leaves the result set.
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
