/*
 * Sends a conveyor distance and two tool values for one robot, mode and conveyor, and reads back a
 * four-part position and an out-of-range value. createRequest takes toolX and toolY from the
 * shared KeyenceConveyorVisionToolAndPosiData object. On success, parceResponse writes
 * positionX/Y/Z/RZ into that same object, so after one exchange it holds both the input and the
 * output. parceSimulateData derives the position from the tool values instead of using fixed
 * numbers.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.project.KeyenceConveyorVisionToolAndPosiData;

public class ExecGetKeyenceCurrentPointCmd extends SingleWriteCmdBase {
	// コマンド
	private static final String COMMAND = "1058";
	// コマンドクラス名
	private static final String COMMAND_CLASS_NAME = "ExecGetKeyenceCurrentPointCmd";

	public int robotNo;  // ロボット番号
	public int modeNo;  // TCP用モード番号
	public int conveyorNo;  // コンベア番号
	public float conveyorMoveDist;  // コンベア移動距離（PLC値）
	public KeyenceConveyorVisionToolAndPosiData keyenceConveyorVisionToolAndPosiData;  // キーエンスコンベア用ビジョンツールと引き算後の値
	public int outOfRange;  // 作業範囲外フラグ

	/**
	 * The mode and conveyor numbers start at 1, while the robot number starts at 0.
	 */
	public ExecGetKeyenceCurrentPointCmd(){
		robotNo = 0;
		modeNo = 1;
		conveyorNo = 1;
		conveyorMoveDist = 0.0f;
		keyenceConveyorVisionToolAndPosiData = new KeyenceConveyorVisionToolAndPosiData();
		outOfRange = 0;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if( src instanceof ExecGetKeyenceCurrentPointCmd ) {
			ExecGetKeyenceCurrentPointCmd castedSrc = (ExecGetKeyenceCurrentPointCmd)src;
			this.robotNo = castedSrc.robotNo;
			this.modeNo = castedSrc.modeNo;
			this.conveyorNo = castedSrc.conveyorNo;
			this.conveyorMoveDist = castedSrc.conveyorMoveDist;
			this.keyenceConveyorVisionToolAndPosiData.copyFrom(castedSrc.keyenceConveyorVisionToolAndPosiData);
			this.outOfRange = castedSrc.outOfRange;
		}
	}

	@Override
	public RobotPacket createRequest() {
		// Wire order: command code, then robot, mode and conveyor as ints, then distance, toolX
		// and toolY as floats, then the end marker. Of the shared data object, only toolX and
		// toolY are sent.
		RobotPacket packet = new RobotPacket();

		// コマンド
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(this.robotNo);
		// TCP用モード番号
		packet.putInt(this.modeNo);
		// コンベア番号
		packet.putInt(this.conveyorNo);
		// コンベア移動距離（PLC値）
		packet.putFloat(this.conveyorMoveDist);
		// キーエンスコンベア用ビジョンツールと引き算後の値ｘ
		packet.putFloat(this.keyenceConveyorVisionToolAndPosiData.toolX);
		// キーエンスコンベア用ビジョンツールと引き算後の値ｙ
		packet.putFloat(this.keyenceConveyorVisionToolAndPosiData.toolY);
		// EOF
		packet.putString( "1234" );

		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		String strWork = packet.getString();
		// A reply with any other command code reaches the final throw instead of returning false.
		if( strWork.contentEquals( COMMAND ) ) {
			setResult(packet.getInt());
			if( isSucceeded() ){
				// Only the four position values and outOfRange are read. toolX and toolY stay as
				// the caller set them, each position value is read through getFloat(3), and
				// outOfRange is read as a plain int.
				this.keyenceConveyorVisionToolAndPosiData.positionX = packet.getFloat(3);
				this.keyenceConveyorVisionToolAndPosiData.positionY = packet.getFloat(3);
				this.keyenceConveyorVisionToolAndPosiData.positionZ = packet.getFloat(3);
				this.keyenceConveyorVisionToolAndPosiData.positionRZ = packet.getFloat(3);
				this.outOfRange = packet.getInt();

				// EOF の確認
				strWork = packet.getString();
				// On a failure result this check is skipped along with the reads above.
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
		setResult(0);
		// The position is built from toolX minus toolY, passed through StringHelper with argument
		// 3 and back to float. For example, toolX 5.0 and toolY 2.0 give 3.0, which yields
		// positions 4.0, 5.0, 6.0 and 7.0 for X, Y, Z and RZ, provided the round trip keeps 3.0.
		float testFloat = StringHelper.floatOf(StringHelper.stringDecimalFloatOf(keyenceConveyorVisionToolAndPosiData.toolX - keyenceConveyorVisionToolAndPosiData.toolY, 3));
		keyenceConveyorVisionToolAndPosiData.positionX = testFloat + 1.0f;
		keyenceConveyorVisionToolAndPosiData.positionY = testFloat + 2.0f;
		keyenceConveyorVisionToolAndPosiData.positionZ = testFloat + 3.0f;
		keyenceConveyorVisionToolAndPosiData.positionRZ = testFloat + 4.0f;
		// 0x55 is 85 in decimal, so the simulated outOfRange is always nonzero.
		this.outOfRange = 0x55;
	}

}
