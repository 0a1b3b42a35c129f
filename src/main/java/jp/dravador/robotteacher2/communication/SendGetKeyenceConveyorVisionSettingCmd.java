/*
 * Fetches the conveyor vision setting for one conveyor and fills a single setting data object.
 * createRequest sends the command code, the conveyor number, the one-based form of level2Id and
 * the trailing marker. parceResponse verifies the echoed code and records the result code. It then
 * reads the move distance, the arm type, a lower and an upper tool-and-position block and the
 * calibration distance before checking the marker. parceSimulateData fills the same object with
 * fixed values.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.KeyenceConveyorVisionSettingData;

public class SendGetKeyenceConveyorVisionSettingCmd extends MultipleWriteCmdBase  {

	// コマンド
	private static final String COMMAND = "9004";

	// コマンドクラス名
	private static final String COMMAND_CLASS_NAME = "SendGetKeyenceConveyorVisionSettingCmd";
	
	/**
	 * コンベア番号
	 */
	public int conveyorNo = 0;
	
	/**
	 * 1つ上のLTモードID
	 */
	public int level2Id = 0;

	/**
	 * 設定情報
	 */
	public KeyenceConveyorVisionSettingData keyenceConveyorVisionSettingData = new KeyenceConveyorVisionSettingData();


	/**
	 * コンストラクタ
	 * @param id トランザクションID
	 */
	public SendGetKeyenceConveyorVisionSettingCmd(long id) {
		// No no-argument constructor is declared, so every caller must supply the ID that is
		// passed on to the base class.
		super(id);
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	
	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		// Accepts either another instance of this command or the matching Exec get command,
		// copying the conveyor number, level ID and setting data from whichever is given. Any
		// other source gets only the base class copy.
		if (src instanceof SendGetKeyenceConveyorVisionSettingCmd) {
			SendGetKeyenceConveyorVisionSettingCmd casted = (SendGetKeyenceConveyorVisionSettingCmd)src;
			
			conveyorNo = casted.conveyorNo;
			level2Id = casted.level2Id;
			keyenceConveyorVisionSettingData.copyFrom(casted.keyenceConveyorVisionSettingData);
		} else if (src instanceof ExecGetKeyenceConveyorVisionSettingCmd) {
			ExecGetKeyenceConveyorVisionSettingCmd casted = (ExecGetKeyenceConveyorVisionSettingCmd)src;
			
			conveyorNo = casted.conveyorNo;
			level2Id = casted.level2Id;
			keyenceConveyorVisionSettingData.copyFrom(casted.keyenceConveyorVisionSettingData);
		}
	}
	
	/**
	 * コマンド送信パケット作成
	 */
	@Override
	public RobotPacket createRequest() {
		// コマンドをセット
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);

		packet.putInt(conveyorNo);
		// level2Id is kept zero-based and sent one-based, so 0 goes out as 1.
		packet.putInt(level2Id + 1);
		
		// Etrをセット
		packet.putString("1234");
		return packet;
	}

	/**
	 * 応答パケット解析
	 */
	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);

		// コマンドチェック
		String response = packet.getString();
		if (response.contentEquals(COMMAND) == false) {
	        throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}

		// エラーチェック
		setResult(packet.getInt());
		// On failure the setting data is left as it was before the call.
		if (isSucceeded() == false) {
	        return false;
		}
		
		// Fields are read strictly in wire order. getFloat takes 2 for the two distance values and
		// 3 for every tool and position value, so keep each call's argument with its field when
		// editing.
		keyenceConveyorVisionSettingData.workMoveDist = packet.getFloat(2);
		keyenceConveyorVisionSettingData.syncArmType = packet.getInt();
		
		// Each tool-and-position block is six floats: tool X and Y, then position X, Y, Z and RZ.
		// The lower block comes before the upper one.
		keyenceConveyorVisionSettingData.lowerToolAndPosi.toolX = packet.getFloat(3);
		keyenceConveyorVisionSettingData.lowerToolAndPosi.toolY = packet.getFloat(3);
		keyenceConveyorVisionSettingData.lowerToolAndPosi.positionX = packet.getFloat(3);
		keyenceConveyorVisionSettingData.lowerToolAndPosi.positionY = packet.getFloat(3);
		keyenceConveyorVisionSettingData.lowerToolAndPosi.positionZ = packet.getFloat(3);
		keyenceConveyorVisionSettingData.lowerToolAndPosi.positionRZ = packet.getFloat(3);
		
		keyenceConveyorVisionSettingData.upperToolAndPosi.toolX = packet.getFloat(3);
		keyenceConveyorVisionSettingData.upperToolAndPosi.toolY = packet.getFloat(3);
		keyenceConveyorVisionSettingData.upperToolAndPosi.positionX = packet.getFloat(3);
		keyenceConveyorVisionSettingData.upperToolAndPosi.positionY = packet.getFloat(3);
		keyenceConveyorVisionSettingData.upperToolAndPosi.positionZ = packet.getFloat(3);
		keyenceConveyorVisionSettingData.upperToolAndPosi.positionRZ = packet.getFloat(3);

		// The calibration distance is the last payload value before the trailing marker.
		keyenceConveyorVisionSettingData.conveyorMoveDistCalib = packet.getFloat(2);
		
		// EOFチェック
		response = packet.getString();
		if (response.contentEquals("1234") == false) {
	        throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}
		
        return true;
	}

	@Override
	public void parceSimulateData() {

		setResult(0);

		keyenceConveyorVisionSettingData.workMoveDist = 1.23f;
		keyenceConveyorVisionSettingData.syncArmType = 1;
		
		keyenceConveyorVisionSettingData.lowerToolAndPosi.toolX = 2.34f;
		keyenceConveyorVisionSettingData.lowerToolAndPosi.toolY = 3.45f;
		keyenceConveyorVisionSettingData.lowerToolAndPosi.positionX = 4.56f;
		keyenceConveyorVisionSettingData.lowerToolAndPosi.positionY = 5.67f;
		keyenceConveyorVisionSettingData.lowerToolAndPosi.positionZ = 6.78f;
		keyenceConveyorVisionSettingData.lowerToolAndPosi.positionRZ = 7.89f;
		
		keyenceConveyorVisionSettingData.upperToolAndPosi.toolX = 4.32f;
		keyenceConveyorVisionSettingData.upperToolAndPosi.toolY = 5.43f;
		keyenceConveyorVisionSettingData.upperToolAndPosi.positionX = 6.54f;
		keyenceConveyorVisionSettingData.upperToolAndPosi.positionY = 7.65f;
		keyenceConveyorVisionSettingData.upperToolAndPosi.positionZ = 8.76f;
		keyenceConveyorVisionSettingData.upperToolAndPosi.positionRZ = 9.87f;
		
		keyenceConveyorVisionSettingData.conveyorMoveDistCalib = 3.21f;
	}


}
