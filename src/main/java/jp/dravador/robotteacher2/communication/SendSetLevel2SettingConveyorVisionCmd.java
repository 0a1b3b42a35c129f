/*
 * Configures conveyor vision for one L2 entry with command 9102 and validates the reply. The
 * request is keyed by conveyor number instead of robot number. It carries the L2 ID, vision
 * enable, vision ID, lap check and a float offset, and ends with the "1234" marker. parceResponse
 * checks the echoed code, stores the result and, on success, the marker.
 */
package jp.dravador.robotteacher2.communication;

/**
 * コンベア画像認識設定コマンド 9102
 */
public class SendSetLevel2SettingConveyorVisionCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "9102";
	private static final String COMMAND_CLASS_NAME = "SendSetLevel2SettingConveyorVisionCmd";
	public int conveyorNo = 1;
	public int level2Id = 0;
	public int visionEnable = 0;
	public int visionId = 0;
	public int lapCheck = 0;
	public float offset = 0;

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	
	public SendSetLevel2SettingConveyorVisionCmd() {}
	public SendSetLevel2SettingConveyorVisionCmd(long transactionId) {
		super(transactionId);
	}
	
	@Override
	public void copyFrom(WriteCmdBase val) {
	    super.copyFrom(val);
	    if (val instanceof SendSetLevel2SettingConveyorVisionCmd) {
	        SendSetLevel2SettingConveyorVisionCmd source = (SendSetLevel2SettingConveyorVisionCmd)val;
	        conveyorNo = source.conveyorNo;
	        level2Id = source.level2Id;
	        visionEnable = source.visionEnable;
	        visionId = source.visionId;
	        lapCheck = source.lapCheck;
	        offset = source.offset;
	    }
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(conveyorNo);
		// Only level2Id is shifted: the default 0 goes out as 1, while conveyorNo, the vision
		// fields and lapCheck are sent as stored.
		outPacket.putInt(level2Id+1);
		outPacket.putInt(visionEnable);
		outPacket.putInt(visionId);
		outPacket.putInt(lapCheck);
		outPacket.putFloat(offset);
		outPacket.putString("1234");
		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket pk = new RobotPacket(inPacket);
		if (!pk.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		// A result that does not count as succeeded returns false before the marker is read.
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
