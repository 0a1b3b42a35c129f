/*
 * Sends command 1524 for the first vision calibration step, carrying a robot number, a move
 * distance and an escape height as integers. copyFrom copies these three fields from another
 * instance of this class. createRequest writes them between the command code and the terminator
 * string. parceResponse checks the echoed command, stores the result, and checks the terminator
 * only after success.
 */
package jp.dravador.robotteacher2.communication;

/**
 * オムロンビジョン校正１。
 * ＵＳＥＲ１０（画像処理校正起動）を起動（Visionセンサ専用）
 *
 */
public class ExecOmronVisionCalibration1Cmd extends SingleWriteCmdBase {

	public static final String COMMAND_CLASS_NAME = "ExecOmronVisionCalibration1Cmd";
	public static final String COMMAND			= "1524";
	
	/**
	 * nRobotNo starts at 1 here, while most other command classes shown start it at 0.
	 */
	public int nRobotNo		= 1;		// ロボット番号 - 1固定
	/**
	 * The default 0 lies outside the 1–150 range noted beside it, so the caller must set a
	 * distance before createRequest or 0 is sent.
	 */
	public int moveDistance				= 0;		// 移動距離(1～150mm)
	public int escapeHeight				= 0;		// エスケープ高さ(0～100mm) * 指定無し(0)の場合は減速(5%)で動作します。


	public ExecOmronVisionCalibration1Cmd()
	{
		// ティーチコマンドフラグ
		mTeachCommand = true;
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
		if(src instanceof ExecOmronVisionCalibration1Cmd){
			ExecOmronVisionCalibration1Cmd castedSrc = (ExecOmronVisionCalibration1Cmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.moveDistance = castedSrc.moveDistance;
			this.escapeHeight = castedSrc.escapeHeight;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		// Request layout: command code, nRobotNo, moveDistance, escapeHeight, then the terminator
		// string.
		packet.putInt(moveDistance);
		packet.putInt(escapeHeight);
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
		// Only a successful result leads on to the terminator check. Otherwise false is returned.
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
