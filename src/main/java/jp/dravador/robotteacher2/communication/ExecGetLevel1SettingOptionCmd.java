/*
 * Reads optional level-1 settings for one robot, sending only the robot number and the end marker.
 * On a success result, seven ints follow the result code in a fixed order before the closing
 * marker. A failure result returns false and leaves the fields unchanged. The transaction
 * constructor assigns nothing, so its fields sit at Java's int default of 0, matching what the
 * no-argument constructor sets.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetLevel1SettingOptionCmd extends SingleWriteCmdBase {
	// コマンド
	private static final String COMMAND = "1036";
	// コマンドクラス名
	private static final String COMMAND_CLASS_NAME = "ExecGetLevel1SettingOptionCmd";

	public int nRobotNo;  // ロボット番号
	public int workGroupEnable;  // ワークグループ有効数
	public int workGroupNum;  // ワークグループ数
	public int speedLimitRelease;  // 速度制限解除
	public int settingHandNum;  // ハンド数登録数
	public int settingFrameCoordinateNum;  // 座標系設定数
	public int settingRegisteredTeachingNum;  // 登録教示点数

	public ExecGetLevel1SettingOptionCmd(){
		nRobotNo = 0;
		workGroupEnable = 0;
		workGroupNum = 0;
		speedLimitRelease = 0;
		settingHandNum = 0;
		settingFrameCoordinateNum = 0;
		settingRegisteredTeachingNum = 0;
	}

	/**
	 * No field assignments here. Every int field stays 0, the same values the other constructor
	 * sets explicitly.
	 */
	public ExecGetLevel1SettingOptionCmd(long transaction){
		super(transaction);
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		// For a source of another command type, only the base-class state is copied.
		if( src instanceof ExecGetLevel1SettingOptionCmd ) {
			ExecGetLevel1SettingOptionCmd castedSrc = (ExecGetLevel1SettingOptionCmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.workGroupEnable = castedSrc.workGroupEnable;
			this.workGroupNum = castedSrc.workGroupNum;
			this.settingHandNum = castedSrc.settingHandNum;
			this.speedLimitRelease = castedSrc.speedLimitRelease;
			this.settingHandNum = castedSrc.settingHandNum;
			this.settingFrameCoordinateNum = castedSrc.settingFrameCoordinateNum;
			this.settingRegisteredTeachingNum = castedSrc.settingRegisteredTeachingNum;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();

		// コマンド
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(this.nRobotNo);
		// EOF
		packet.putString( "1234" );

		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		String strWork = packet.getString();
		// A reply for any other command code falls through to the final throw.
		if( strWork.contentEquals( COMMAND ) ) {
			setResult(packet.getInt());
			// Exactly seven ints are read before the end marker. A reply with a different count
			// would usually leave something other than "1234" where the marker is expected.
			if( isSucceeded() ){
				this.workGroupEnable = packet.getInt();
				this.workGroupNum = packet.getInt();
				this.settingHandNum = packet.getInt();
				this.speedLimitRelease = packet.getInt();
				this.settingHandNum = packet.getInt();
				this.settingFrameCoordinateNum = packet.getInt();
				this.settingRegisteredTeachingNum = packet.getInt();

				// EOF の確認
				strWork = packet.getString();
				if( ! strWork.contentEquals( "1234" )) {
					throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
				}
			}
			return isSucceeded();
		}
		throw new PacketInvalidException(this, inPacket, "Mismatch command");
	}

	@Override
	public void parceSimulateData() {
		// Fixed values for offline use; nRobotNo is not consulted.
		setResult(0);
		this.workGroupEnable = 1;
		this.workGroupNum = 3;
		this.settingHandNum = 3;
		this.speedLimitRelease = 0;
		this.settingHandNum = 3;
		this.settingFrameCoordinateNum = 3;
		this.settingRegisteredTeachingNum = 3;
	}

}
