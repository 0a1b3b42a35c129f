/*
 * Queries the controller for the Keyence conveyor vision settings of one conveyor and stores the
 * reply in a KeyenceConveyorVisionSettingData. createRequest encodes the command code, the
 * conveyor number and level2Id. parceResponse checks that the reply echoes the command code and
 * records the result code. Only on success does it read a fixed sequence of values into the
 * settings object and then verify the closing marker. parceSimulateData fills the same fields with
 * fixed values, so callers can run without a controller.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.KeyenceConveyorVisionSettingData;

public class ExecGetKeyenceConveyorVisionSettingCmd extends SingleWriteCmdBase {
	// コマンド
	private static final String COMMAND = "9004";
	// コマンドクラス名
	private static final String COMMAND_CLASS_NAME = "ExecGetKeyenceConveyorVisionSettingCmd";

	public int conveyorNo;  // コンベア番号

	public int level2Id;  // level2Id(使用：キーエンス)
	/**
	 * Created once in the constructor and never reassigned. copyFrom, parceResponse and
	 * parceSimulateData all write into this same instance, so any reference taken earlier sees the
	 * new values.
	 */
	public KeyenceConveyorVisionSettingData keyenceConveyorVisionSettingData;   // キーエンスコンベア用ビジョン設定

	public ExecGetKeyenceConveyorVisionSettingCmd(){
		conveyorNo = 0;
		level2Id = 0;
		keyenceConveyorVisionSettingData = new KeyenceConveyorVisionSettingData();
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		// When src is a different command type, only the base-class state is copied and the fields
		// below keep their current values.
		if( src instanceof ExecGetKeyenceConveyorVisionSettingCmd ) {
			ExecGetKeyenceConveyorVisionSettingCmd castedSrc = (ExecGetKeyenceConveyorVisionSettingCmd)src;
			this.conveyorNo = castedSrc.conveyorNo;
			this.level2Id = castedSrc.level2Id;
			// Copies into the existing settings object instead of taking over the source's
			// instance.
			this.keyenceConveyorVisionSettingData.copyFrom(castedSrc.keyenceConveyorVisionSettingData);
		}
	}

	@Override
	public RobotPacket createRequest() {
		// Field order is the wire order: command code, conveyor number, level2Id plus one (a
		// level2Id of 0 is sent as 1), then the "1234" end marker.
		RobotPacket packet = new RobotPacket();

		// コマンド
		packet.putString(COMMAND);
		// コンベア番号
		packet.putInt(this.conveyorNo);
		// level2Id（+1相当）
		packet.putInt(this.level2Id + 1);
		// EOF
		packet.putString( "1234" );

		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		String strWork = packet.getString();
		// A reply carrying any other command code ends in PacketInvalidException rather than a
		// false return. The exception always receives the original inPacket, not the local reader.
		if( strWork.contentEquals( COMMAND ) ) {
			setResult(packet.getInt());
			// On a failure result nothing more is read, every field keeps its previous value, the
			// end marker is not checked, and false is returned.
			if( isSucceeded() ){
				// Fifteen values are read in exactly this order: move distance, arm type as an
				// int, lower tool X/Y and position X/Y/Z/RZ, the same six for upper, then the
				// calibration distance. Reordering any line shifts every later field.
				this.keyenceConveyorVisionSettingData.workMoveDist = packet.getFloat();
				this.keyenceConveyorVisionSettingData.syncArmType = packet.getInt();
				this.keyenceConveyorVisionSettingData.lowerToolAndPosi.toolX = packet.getFloat();
				this.keyenceConveyorVisionSettingData.lowerToolAndPosi.toolY = packet.getFloat();
				this.keyenceConveyorVisionSettingData.lowerToolAndPosi.positionX = packet.getFloat();
				this.keyenceConveyorVisionSettingData.lowerToolAndPosi.positionY = packet.getFloat();
				this.keyenceConveyorVisionSettingData.lowerToolAndPosi.positionZ = packet.getFloat();
				this.keyenceConveyorVisionSettingData.lowerToolAndPosi.positionRZ = packet.getFloat();
				this.keyenceConveyorVisionSettingData.upperToolAndPosi.toolX = packet.getFloat();
				this.keyenceConveyorVisionSettingData.upperToolAndPosi.toolY = packet.getFloat();
				this.keyenceConveyorVisionSettingData.upperToolAndPosi.positionX = packet.getFloat();
				this.keyenceConveyorVisionSettingData.upperToolAndPosi.positionY = packet.getFloat();
				this.keyenceConveyorVisionSettingData.upperToolAndPosi.positionZ = packet.getFloat();
				this.keyenceConveyorVisionSettingData.upperToolAndPosi.positionRZ = packet.getFloat();
				this.keyenceConveyorVisionSettingData.conveyorMoveDistCalib = packet.getFloat();

				// EOF の確認
				strWork = packet.getString();
				// A payload with a different number of values would usually leave something other
				// than "1234" at this position, so this check throws instead of reporting success.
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
		// Sets result code 0 and fills every field that parceResponse would read with fixed
		// values, without consulting conveyorNo or level2Id.
		setResult(0);
		this.keyenceConveyorVisionSettingData.workMoveDist = 1.23f;
		this.keyenceConveyorVisionSettingData.syncArmType = 1;
		this.keyenceConveyorVisionSettingData.lowerToolAndPosi.toolX = 2.34f;
		this.keyenceConveyorVisionSettingData.lowerToolAndPosi.toolY = 3.45f;
		this.keyenceConveyorVisionSettingData.lowerToolAndPosi.positionX = 4.56f;
		this.keyenceConveyorVisionSettingData.lowerToolAndPosi.positionY = 5.67f;
		this.keyenceConveyorVisionSettingData.lowerToolAndPosi.positionZ = 6.78f;
		this.keyenceConveyorVisionSettingData.lowerToolAndPosi.positionRZ = 7.89f;
		this.keyenceConveyorVisionSettingData.upperToolAndPosi.toolX = 4.32f;
		this.keyenceConveyorVisionSettingData.upperToolAndPosi.toolY = 5.43f;
		this.keyenceConveyorVisionSettingData.upperToolAndPosi.positionX = 6.54f;
		this.keyenceConveyorVisionSettingData.upperToolAndPosi.positionY = 7.65f;
		this.keyenceConveyorVisionSettingData.upperToolAndPosi.positionZ = 8.76f;
		this.keyenceConveyorVisionSettingData.upperToolAndPosi.positionRZ = 9.87f;
		this.keyenceConveyorVisionSettingData.conveyorMoveDistCalib = 3.21f;
	}

}
