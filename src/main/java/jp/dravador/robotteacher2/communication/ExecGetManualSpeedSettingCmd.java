/*
 * Requests the manual speed settings of one robot with command "1060" and decodes the reply.
 * createRequest sends the command code, nRobotNo and the "1234" end marker. parceResponse rejects
 * a reply whose leading code differs, records the result code and, only on success, reads two ints
 * in fixed order into speedIndivRun and speedReturnHome. A malformed reply surfaces as
 * PacketInvalidException; a false return is kept for a failing result code.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 手動速度設定取得タスクコマンド
 * @category Communication
 */
public class ExecGetManualSpeedSettingCmd extends SingleWriteCmdBase {
	/** コマンド名 */
	private static final String COMMAND_CLASS_NAME = "ExecGetManualSpeedSettingCmd";
	/** コマンド */
	private static final String COMMAND = "1060";
	
	/** ロボット番号 */
	public int nRobotNo = 0;
	/** 個別運転速度 */
	public int speedIndivRun = 0;
	/** 原点復帰速度 */
	public int speedReturnHome = 0;
		
    //--------
    // methods
    //--------
	/**
	 * コンストラクタ
	 */
	public ExecGetManualSpeedSettingCmd() {
		super();
	}
	/**
	 * コンストラクタ
	 * @param transaction トランザクション
	 */
	public ExecGetManualSpeedSettingCmd(long transaction) {
		super(transaction);
	}
	/**
	 * コマンド名取得（オーバーライド）
	 * @return コマンド名
	 */
	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	/**
	 * コマンドのコピー（オーバーライド）
	 * @param src コマンドのコピー元
	 */
	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		// Speed values are copied only from a source of this class; for any other WriteCmdBase
		// only the base part is copied.
		if (src instanceof ExecGetManualSpeedSettingCmd) {
			ExecGetManualSpeedSettingCmd source = (ExecGetManualSpeedSettingCmd)src;
			this.nRobotNo = source.nRobotNo;
			this.speedIndivRun = source.speedIndivRun;
			this.speedReturnHome = source.speedReturnHome;
		}
	}
	/**
	 * リクエストパケットの生成（オーバーライド）
	 */
	@Override
	public RobotPacket createRequest() {
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(this.nRobotNo);
		outPacket.putString("1234");
		return outPacket;
	}
	/**
	 * リプライからデータ解析（オーバーライド）
	 * @param repPacket リプライ取得データ
	 * @throws java.lang.Exception 例外
	 */
	@Override
	public boolean parceResponse(RobotPacket repPacket) throws Exception {
		RobotPacket inPacket = new RobotPacket(repPacket);
		
		// コマンドチェック
		if (inPacket.getString().contentEquals(COMMAND) == false) {
			throw new PacketInvalidException(this, repPacket, "Mismatch command");
		}
		// 結果取得
		setResult(inPacket.getInt());
		// Returning here leaves both speed fields at their earlier values, so callers should check
		// the return value before using them.
		if (isSucceeded() == false) return false;
		
		// 個別運転速度
        speedIndivRun = inPacket.getInt();
		// 原点復帰速度
        speedReturnHome = inPacket.getInt();
		
		// End Of Data(1234)が来ていれば成功
		if (inPacket.getString().contentEquals("1234") == false) {
			// The reads are positional, so the two ints above must keep this order and count; an
			// extra or missing read shifts which item is compared here as the end marker.
			throw new PacketInvalidException(this, repPacket, "Mismatch EOF");
		}
		
		return true;
	}
	@Override
	public void parceSimulateData() {
		setResult(0);
		speedIndivRun = 102;
		speedReturnHome = 102;
	}
}
