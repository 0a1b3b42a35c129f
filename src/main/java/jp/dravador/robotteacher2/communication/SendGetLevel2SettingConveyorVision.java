/*
 * Fetches the conveyor and vision link settings for one conveyor and Level2 entry under command
 * 9003. The request carries the conveyor number and the 1-based Level2 index between the command
 * string and an EOF marker. The reply is checked for the same command, then a result code, and on
 * success four values are read in fixed order, the last as a float, before the marker is checked.
 * copyFrom and parceSimulateData fill the same reply fields, from another instance or from values
 * derived from level2Id.
 */
package jp.dravador.robotteacher2.communication;

/**
 * Class of ID:9003 コンベア・ビジョン同期連動設定取得
 */
public class SendGetLevel2SettingConveyorVision extends MultipleWriteCmdBase {

	// off:通信コマンド
	private static final String COMMAND = "9003";

	// 各クラスで固有の値を定義
	private static final String COMMAND_CLASS_NAME = "SendGetLevel2SettingConveyorVision";

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	// 送信内容を以下に定義
	public int conveyorNo = 0;		// コンベアNo
	/**
	 * Held 0-based; createRequest adds one, so 0 is sent as 1.
	 */
	public int level2Id = 0;		// Level2ID(0開始)

	// 受信内容を以下に定義
	public int visionEnable = 0;	// ビジョン連動モード(0:無効，1:有効)
	public int visionId = 0;		// ビジョンNo(1～8)
	public int lapCheck = 0;		// ロボットワーク判断ID(1～99)
	public float offset = 0;		// 位置オフセット(-999.999～999.999)

	public SendGetLevel2SettingConveyorVision() {
		// デフォルトコンストラクタ
	}

	public SendGetLevel2SettingConveyorVision(long nTransaction) {
		// 送受信用コンストラクタ
		super(nTransaction);
	}

	@Override
	public void copyFrom(WriteCmdBase srcBase) {
		// 親側のコピー処理を呼び出す
		super.copyFrom(srcBase);

		// Only a source of this class carries these fields; any other source type gets just the
		// parent copy.
		if (srcBase instanceof SendGetLevel2SettingConveyorVision) {

			SendGetLevel2SettingConveyorVision src = (SendGetLevel2SettingConveyorVision) srcBase;

			// クラス内の独自メンバをコピーする
			this.conveyorNo = src.conveyorNo;
			this.level2Id = src.level2Id;
			this.visionEnable = src.visionEnable;
			this.visionId = src.visionId;
			this.lapCheck = src.lapCheck;
			this.offset = src.offset;

		}

	}

	@Override
	public RobotPacket createRequest() {

		RobotPacket outPacket = new RobotPacket();

		outPacket.putString(COMMAND);// 通信種別

		outPacket.putInt(conveyorNo);	// コンベアNo
		outPacket.putInt(level2Id + 1);	// Level2ID(1開始)

		outPacket.putString("1234");			// EOF

		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {

		// 受信データを解析し、メンバ変数に格納する

		RobotPacket in = new RobotPacket(inPacket);

		String strCommand = in.getString();
		if (!strCommand.contentEquals(COMMAND))
			throw new PacketInvalidException(this, inPacket, "Mismatch command");

		setResult(in.getInt());

		// A failed result returns false before any setting is read, so the four reply fields keep
		// their earlier values.
		if (!isSucceeded())
			return false;

		visionEnable = in.getInt();	// ビジョン連動モード(0:無効，1:有効)
		visionId = in.getInt();		// ビジョンNo(1～8)
		lapCheck = in.getInt();		// ロボットワーク判断ID(1～99)
		offset = in.getFloat(3);	// 位置オフセット(-999.999～999.999)

		// Checked after the float, so a reply with more or fewer fields than read above fails here
		// with PacketInvalidException.
		String strEofCheck = in.getString();

		if (!strEofCheck.contentEquals("1234"))
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");

		// パース処理が成功した場合にtrueを返す
		return true;
	}

	@Override
	public void parceSimulateData() {

		// データは固定
		setResult(0);
		visionEnable = 0;			// ビジョン連動モード(0:無効，1:有効)
		// Simulated values follow level2Id: for level2Id 2, visionId and lapCheck are both 3 and
		// offset is 0.12 + 2 + 1.0 = 3.12, while visionEnable stays 0.
		visionId = level2Id + 1;	// ビジョンNo(1～8)
		lapCheck = level2Id + 1;	// ロボットワーク判断ID(1～99)
		offset = 0.12F + level2Id + 1.0F;	// 位置オフセット(-999.999～999.999)

	}

}
