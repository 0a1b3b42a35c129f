/*
 * Requests one Level2 entry of a robot under command 1003 and decodes the reply into a folder name
 * and four numbers. createRequest writes the command, the robot number, the 1-based Level2 index
 * and an EOF marker. parceResponse expects the same command back, then a result code, and only on
 * success reads five fields in fixed order before checking the marker again. parceSimulateData
 * fills the same reply fields with fixed values and needs no packet.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.App;

/**
 * Class of ID:1003 ロボット設定情報要求(Level2一覧用)
 */
public class SendGetLevel2Setting extends MultipleWriteCmdBase {

	// off:通信コマンド
	private static final String COMMAND = "1003";

	// 各クラスで固有の値を定義
	private static final String COMMAND_CLASS_NAME = "SendGetLevel2Setting";

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	// 送信内容を以下に定義
	public int nRobotNo = 0;
	/**
	 * Held 0-based; createRequest sends it plus one.
	 */
	public int level2ID = 0;

	// 受信内容を以下に定義
	public String folderName = "";
	public int childCount = 0;
	public int conditionCount = 0;
	public int workpieceNo = 0;
	public int subprogramRobotNo = 0;

	public SendGetLevel2Setting() {
		// デフォルトコンストラクタ
	}

	public SendGetLevel2Setting(long nTransaction) {
		// 送受信用コンストラクタ
		super(nTransaction);
	}

	@Override
	public void copyFrom(WriteCmdBase srcBase) {
		// 親側のコピー処理を呼び出す
		super.copyFrom(srcBase);

		// Only a source of this class has these fields; any other WriteCmdBase source gets just
		// the parent copy above.
		if (srcBase instanceof SendGetLevel2Setting) {

			SendGetLevel2Setting src = (SendGetLevel2Setting) srcBase;

			// クラス内の独自メンバをコピーする
			this.nRobotNo = src.nRobotNo;
			this.level2ID = src.level2ID;
			this.folderName = src.folderName;
			this.childCount = src.childCount;
			this.conditionCount = src.conditionCount;
			this.workpieceNo = src.workpieceNo;
			this.subprogramRobotNo = src.subprogramRobotNo;

		}

	}

	@Override
	public RobotPacket createRequest() {

		RobotPacket outPacket = new RobotPacket();

		outPacket.putString(COMMAND);// 通信種別

		outPacket.putInt(nRobotNo);		// ロボット番号
		// Converts to the 1-based number on the wire: level2ID 0 goes out as 1.
		outPacket.putInt(level2ID + 1);	// ロボット情報ID

		outPacket.putString("1234");			// EOF

		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {

		// 受信データを解析し、メンバ変数に格納する

		RobotPacket in = new RobotPacket(inPacket);

		String strCommand = in.getString();
		// The reply must echo this command string; anything else raises PacketInvalidException
		// carrying the received packet.
		if (!strCommand.contentEquals(COMMAND))
			throw new PacketInvalidException(this, inPacket, "Mismatch command");

		setResult(in.getInt());

		// On a failed result parsing stops here and returns false, so the reply fields keep
		// whatever values they held before.
		if (!isSucceeded())
			return false;

		folderName = in.getString();
		childCount = in.getInt();
		conditionCount = in.getInt();
		workpieceNo = in.getInt();
		subprogramRobotNo = in.getInt();

		// Read only after all five fields, so a field count that differs between sender and this
		// parser shows up as a marker mismatch.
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

		// Post-increments the counter held in App: with it at 4 the name is SimLv2_4 and the
		// counter becomes 5.
		folderName = "SimLv2_" + (App.mSimulateIncCount++);
		childCount = 10;
		conditionCount = 0;
		workpieceNo = 5;
		subprogramRobotNo = 1;

	}

}
