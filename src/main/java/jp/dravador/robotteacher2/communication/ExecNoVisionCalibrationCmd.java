/*
 * Sends command 1521 to run a calibration without a vision sensor, taking its parameters from a
 * NoVisionCalibrationData object. createRequest mixes integer and float slots: robot number, ID,
 * two work dimensions, two four-value joint positions, the master flag and the terminator string.
 * parceResponse checks the echoed command, stores the result, and checks the terminator only on
 * success.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.NoVisionCalibrationData;

/***
 * ＣＣＤ不要型校正実行
 */
public class ExecNoVisionCalibrationCmd extends SingleWriteCmdBase {

	public static final String COMMAND_CLASS_NAME = "ExecNoVisionCalibrationCmd";
	public static final String COMMAND				= "1521";

	public int nRobotNo		= 0;						// ロボット番号(Master:1　Slave:2) - 1固定
	/**
	 * The data object is created with the command, so createRequest can read its members on a new
	 * instance before anything is copied in.
	 */
	public NoVisionCalibrationData calibData = new NoVisionCalibrationData();		// 実行パラメータ
	
	public ExecNoVisionCalibrationCmd()
	{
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
		if(src instanceof ExecNoVisionCalibrationCmd){
			ExecNoVisionCalibrationCmd castedSrc = (ExecNoVisionCalibrationCmd)src;
			this.nRobotNo = castedSrc.nRobotNo;
			// calibData.copyFrom writes into this command's own data object, and the source's
			// reference is never stored here.
			calibData.copyFrom(castedSrc.calibData);
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		
		// パルス変換位置No(0-9999)
		packet.putInt(calibData.visionId);
		// ワークのＸ寸法値(0.000～999.999㎜)
		packet.putFloat(calibData.toolPosiX);
		// ワークのＹ寸法値(0.000～999.999㎜)
		packet.putFloat(calibData.toolPosiY);

		// ＮＶ校正ありの場合はティーチング位置、無しの場合は両データとも同一値
		// 第１象限の校正位置Jointデータ
		packet.putFloat(calibData.point1Posi.jt1_x);
		packet.putFloat(calibData.point1Posi.jt2_y);
		packet.putFloat(calibData.point1Posi.jt3_z);
		packet.putFloat(calibData.point1Posi.jt4_r1);

		// 第３象限の校正位置Jointデータ
		packet.putFloat(calibData.point2Posi.jt1_x);
		// The second position follows the first in the same jt1, jt2, jt3, jt4 order.
		packet.putFloat(calibData.point2Posi.jt2_y);
		packet.putFloat(calibData.point2Posi.jt3_z);
		packet.putFloat(calibData.point2Posi.jt4_r1);

		// マスタスレーブ両用フラグ(0：Ｍａｓｔｅｒ専用、１：Ｓｌａｖｅ専用)
		packet.putInt(calibData.masterFlag);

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
		// On a failing result, false is returned and the terminator is not read.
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
