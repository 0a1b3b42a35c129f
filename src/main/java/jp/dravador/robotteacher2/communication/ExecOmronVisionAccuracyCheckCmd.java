/*
 * Sends command 1526 for the vision accuracy check, with four integers: robot number, camera
 * number, scene number and escape height. The fields start at 0, 1, 1 and 0 and go out as set,
 * with no range checks here. parceResponse checks the echoed command code and stores the returned
 * integer with setResult. It compares the terminator only when isSucceeded holds.
 */
package jp.dravador.robotteacher2.communication;

/**
 * オムロンビジョン精度検査。
 * ＡＭＢＬＥＳ＿ＣＡＬ(オムロン校正)命令を呼び出し(Visionセンサ専用)
 *
 */
public class ExecOmronVisionAccuracyCheckCmd extends SingleWriteCmdBase {

	public static final String COMMAND_CLASS_NAME = "ExecOmronVisionAccuracyCheckCmd";
	public static final String COMMAND			= "1526";
	
	public int nRobotNo		= 0;		// ロボット番号 - 1固定
	public int cameraNo					= 1;		// カメラNo (1-16)
	/**
	 * The default 1 is sent as the scene number unless the caller sets another value.
	 */
	public int sceneNo					= 1;		// シーンNo(1-9) * 1または2を指定すること。(通常時1*変形マッチ時2*)
	public int escapeHeight				= 0;		// エスケープ高さ(0～100mm)  * 指定無し(0)の場合は減速(5%)で動作します。


	public ExecOmronVisionAccuracyCheckCmd()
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
		// Fields are copied only from another ExecOmronVisionAccuracyCheckCmd, after
		// super.copyFrom has run.
		if(src instanceof ExecOmronVisionAccuracyCheckCmd){
			ExecOmronVisionAccuracyCheckCmd castedSrc = (ExecOmronVisionAccuracyCheckCmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			this.cameraNo = castedSrc.cameraNo;
			this.sceneNo = castedSrc.sceneNo;
			this.escapeHeight = castedSrc.escapeHeight;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		// Request layout: command code, nRobotNo, cameraNo, sceneNo, escapeHeight, then the
		// terminator string.
		packet.putInt(nRobotNo);
		packet.putInt(cameraNo);
		packet.putInt(sceneNo);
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
		// When the result is not a success, the method returns false without checking the
		// terminator.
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
