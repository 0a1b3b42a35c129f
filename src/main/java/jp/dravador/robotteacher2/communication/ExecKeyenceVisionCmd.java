/*
 * Sends command 1510 with a robot number and seven int vision parameters, and reads back only a
 * result code and trailing marker. createRequest writes the fields and copyFrom copies them in the
 * same declared order. A new parameter must be added to both, at the position the receiver reads
 * it in the request. The constructor sets the inherited mTeachCommand flag to false, and
 * parceSimulateData records result 0.
 */
package jp.dravador.robotteacher2.communication;

public class ExecKeyenceVisionCmd extends SingleWriteCmdBase {
	static public final String COMMAND = "1510";
	static public final String COMMAND_CLASS_NAME = "ExecKeyenceVisionCmd";

	/**
	 * Defaults to 1 like the camera calibration command, so a caller that never sets it addresses
	 * robot 1.
	 */
	public int nRobotNo = 1;                  // ロボット番号
	public int mVisionID = 0;                 // ビジョンID
	public int mTriggerNo = 0;                // トリガプログラム番号
	public int mInspectionNo = 0;             // 計測プログラム番号
	public int mSdcardNo = 0;                 // SDカード保存番号
	public int mShootingTiming = 0;           // 撮影タイミング
	public int mSetPointType = 0;             // 指定点
	public int mMasterEntry = 0;              // マスタ登録

	public ExecKeyenceVisionCmd() {
		mTeachCommand = false;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);

		if (src instanceof ExecKeyenceVisionCmd) {
			ExecKeyenceVisionCmd casted = (ExecKeyenceVisionCmd)src;
			nRobotNo = casted.nRobotNo;
			mVisionID = casted.mVisionID;
			mTriggerNo = casted.mTriggerNo;
			mInspectionNo = casted.mInspectionNo;
			mSdcardNo = casted.mSdcardNo;
			mShootingTiming = casted.mShootingTiming;
			mSetPointType = casted.mSetPointType;
			mMasterEntry = casted.mMasterEntry;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		// Eight ints follow the command code in field-declaration order: robot number, vision ID,
		// trigger, inspection, SD card, shooting timing, set point type and master entry.
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(mVisionID);
		packet.putInt(mTriggerNo);
		packet.putInt(mInspectionNo);
		packet.putInt(mSdcardNo);
		packet.putInt(mShootingTiming);
		packet.putInt(mSetPointType);
		packet.putInt(mMasterEntry);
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

		if (packet.getString().contentEquals("1234") == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
	}
}
