/*
 * Sends command 1525 for the second vision calibration step, taking its parameters from a
 * CameraCalibrationData object. createRequest writes the robot number and then the camera values
 * as integers and floats: camera number and type, the X/Y/Z/R1 target position, move distance,
 * escape height and the tool X/Y offsets. parceResponse checks the echoed command and stores the
 * result. It requires the terminator only when isSucceeded holds.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.CameraCalibrationData;

/**
 * オムロンビジョン校正２。
 * ＡＭＢＬＥＳ＿ＣＡＬ(オムロン校正)命令を呼び出します(Visionセンサ専用)
 *
 */
public class ExecOmronVisionCalibration2Cmd extends SingleWriteCmdBase {
	public static final String COMMAND_CLASS_NAME = "ExecOmronVisionCalibration2Cmd";
	public static final String COMMAND			= "1525";
	
	public int nRobotNo		= 1;		// ロボット番号 - 1固定
	/**
	 * The data object is created with the command, so its fields are readable in createRequest
	 * even before copyFrom or the caller fills them.
	 */
	public CameraCalibrationData calData	= new CameraCalibrationData();		// カメラ校正パラメータ

	public ExecOmronVisionCalibration2Cmd()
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
		if(src instanceof ExecOmronVisionCalibration2Cmd){
			ExecOmronVisionCalibration2Cmd castedSrc = (ExecOmronVisionCalibration2Cmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			// calData.copyFrom writes into this instance's own object instead of storing the
			// source's reference.
			this.calData.copyFrom(castedSrc.calData);
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		// The put method for each value sets its slot type: cameraNo, cameraType, moveDistance and
		// escapeHeight are integers, and the positions are floats. Changing either the order or
		// the type changes the packet layout.
		packet.putInt(calData.cameraNo);
		packet.putInt(calData.cameraType);
		packet.putFloat(calData.targetPosiX);
		packet.putFloat(calData.targetPosiY);
		packet.putFloat(calData.targetPosiZ);
		packet.putFloat(calData.targetPosiR1);
		packet.putInt(calData.moveDistance);
		packet.putInt(calData.escapeHeight);
		packet.putFloat(calData.toolPosiX);
		packet.putFloat(calData.toolPosiY);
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
		// The terminator is checked only on success, and a failing result returns false.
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
