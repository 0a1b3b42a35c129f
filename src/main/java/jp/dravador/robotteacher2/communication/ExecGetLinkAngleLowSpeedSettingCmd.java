/*
 * Reads the link-angle low-speed settings of one robot: an on/off flag, CW and CCW angles, a speed
 * value for each direction and a unit code per direction. The request carries only the robot
 * number. On a success result, the values are read in a fixed order and the closing marker is
 * checked; a failure result leaves the previous values in place. Both constructors set the same
 * defaults.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetLinkAngleLowSpeedSettingCmd extends SingleWriteCmdBase {
	// コマンド
	private static final String COMMAND = "1042";
	// コマンドクラス名
	private static final String COMMAND_CLASS_NAME = "ExecGetLinkAngleLowSpeedSettingCmd";

	public int nRobotNo;  // ロボット番号
	public boolean enable;  // リンク角度制限使用のON/OFF設定
	public float cwAngle;  // CW方向角度
	public float ccwAngle;  // CCW方向角度
	public float cwSpeed;  // CW方向角度が設定角度範囲外の時の速度制限
	public float ccwSpeed;  // CCW方向角度が設定角度範囲外の時の速度制限
	public int cwUnit;  // CW方向の単位
	public int ccwUnit;  // CCW方向の単位
 
	public ExecGetLinkAngleLowSpeedSettingCmd(){
		nRobotNo = 0;
		enable = false;
		cwAngle = 0.0f;
		ccwAngle = 0.0f;
		cwSpeed = 0.0f;
		ccwSpeed = 0.0f;
		cwUnit = 0;
		ccwUnit = 0;
	}

	/**
	 * Same defaults as the no-argument constructor, with the transaction value passed to the base
	 * class.
	 */
	public ExecGetLinkAngleLowSpeedSettingCmd(long transaction){
		super(transaction);
		nRobotNo = 0;
		enable = false;
		cwAngle = 0.0f;
		ccwAngle = 0.0f;
		cwSpeed = 0.0f;
		ccwSpeed = 0.0f;
		cwUnit = 0;
		ccwUnit = 0;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if( src instanceof ExecGetLinkAngleLowSpeedSettingCmd ) {
			ExecGetLinkAngleLowSpeedSettingCmd castedSrc = (ExecGetLinkAngleLowSpeedSettingCmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.enable = castedSrc.enable;
			this.cwAngle = castedSrc.cwAngle;
			this.ccwAngle = castedSrc.ccwAngle;
			this.cwSpeed = castedSrc.cwSpeed;
			this.ccwSpeed = castedSrc.ccwSpeed;
			this.cwUnit = castedSrc.cwUnit;
			this.ccwUnit = castedSrc.ccwUnit;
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
		if( strWork.contentEquals( COMMAND ) ) {
			setResult(packet.getInt());
			if( isSucceeded() ){
				// The flag is read through getOnOff, the four angle and speed values through
				// getFloat(3), and the two unit codes as plain ints. In each pair, CW always comes
				// before CCW.
				this.enable = packet.getOnOff();
				this.cwAngle = packet.getFloat(3);
				this.ccwAngle = packet.getFloat(3);
				this.cwSpeed = packet.getFloat(3);
				this.ccwSpeed = packet.getFloat(3);
				this.cwUnit = packet.getInt();
				this.ccwUnit = packet.getInt();

				// EOF の確認
				strWork = packet.getString();
				if( ! strWork.contentEquals( "1234" )) {
					throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
				}
			}
			// Returns the same status that gated the reads, so false means none of the fields were
			// updated.
			return isSucceeded();
		}
		throw new PacketInvalidException(this, inPacket, "Mismatch command");
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
		// Simulated values are symmetric: 60 for both angles, 30 for both speeds and unit code 0
		// for both directions, whatever nRobotNo is.
		this.enable = true;
		this.cwAngle = 60.0f;
		this.ccwAngle = 60.0f;
		this.cwSpeed = 30.0f;
		this.ccwSpeed = 30.0f;
		this.cwUnit = 0;
		this.ccwUnit = 0;
	}

}
