/*
 * Builds and checks the packet for command 1511, which sends a robot number and a speed
 * percentage. createRequest writes the command code, nRobotNo, speedPercent and the terminator
 * string, in that order. parceResponse expects the same command code back and stores the returned
 * integer with setResult. It requires the terminator only when isSucceeded holds.
 */
package jp.dravador.robotteacher2.communication;

/**
 * モニタ速度変更。
 *
 */
public class ExecMonitorSpeedCmd extends SingleWriteCmdBase {
	public static final String COMMAND_CLASS_NAME = "ExecMonitorSpeedCmd";
	public static final String COMMAND	= "1511";

	public int nRobotNo		= 0;		// ロボット番号 - 1固定
	public int 	speedPercent				= 0;		// 速度パーセント
	
	public ExecMonitorSpeedCmd() {
		// ティーチコマンドフラグ
		mTeachCommand = false;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	/**
	 * 内容をコピー
	 * @param src コピー元
	 */
	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if(src instanceof ExecMonitorSpeedCmd){
			ExecMonitorSpeedCmd castedSrc = (ExecMonitorSpeedCmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.speedPercent = castedSrc.speedPercent;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		// speedPercent is sent exactly as set, with no range check here, so a value of 0 or one
		// above 100 goes out unchanged.
		packet.putInt(speedPercent);
		packet.putString("1234");
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		boolean succeeded = false;
		RobotPacket packet = new RobotPacket(inPacket);
		// 応答コマンド
		if (!packet.getString().contentEquals(COMMAND))
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		// 戻り値
		setResult(packet.getInt());
		if (isSucceeded()) {
			// 終端文字
			if (!packet.getString().contentEquals("1234"))
				throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
			succeeded = true;
		}
		return succeeded;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
	}
}
