/*
 * Requests the low-speed-area state of one robot with command "1025" and decodes the reply. A
 * caller sets nRobotNo, then createRequest writes the command code, that number and the "1234" end
 * marker. parceResponse checks that the reply starts with the same command code and records the
 * result code. Only when isSucceeded holds does it read one on/off value into isAreaEnable, and it
 * then requires the end marker. parceSimulateData fills the same fields with fixed values instead
 * of reading a reply.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 低速領域状態取得タスクコマンド
 * @category Communication
 */
public class ExecGetLowSpeedAreaStateCmd extends SingleWriteCmdBase {
	/** コマンド名 */
	private static final String COMMAND_CLASS_NAME = "ExecGetLowSpeedAreaStateCmd";
	/** コマンド */
	private static final String COMMAND = "1025";
	
	/** ロボット番号 */
	public int nRobotNo = 0;
	/** 低速領域状態(true:有効/false:無効) */
	public boolean isAreaEnable = false;
		
    //--------
    // methods
    //--------
	/**
	 * コンストラクタ
	 */
	public ExecGetLowSpeedAreaStateCmd() {
		super();
	}
	/**
	 * コンストラクタ
	 * @param transaction トランザクション
	 */
	public ExecGetLowSpeedAreaStateCmd(long transaction) {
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
		// Only a source of this same class supplies nRobotNo and isAreaEnable; any other
		// WriteCmdBase goes through the base copy alone and leaves both fields as they were.
		if (src instanceof ExecGetLowSpeedAreaStateCmd) {
			ExecGetLowSpeedAreaStateCmd source = (ExecGetLowSpeedAreaStateCmd)src;
			this.nRobotNo = source.nRobotNo;
			this.isAreaEnable = source.isAreaEnable;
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
		// A failing result code returns false before anything else is read, so isAreaEnable keeps
		// whatever value it held before this reply.
		if (isSucceeded() == false) return false;
		
		// 低速領域状態(true:有効/false:無効)
        isAreaEnable = (inPacket.getOnOff());
		
		// End Of Data(1234)が来ていれば成功
		if (inPacket.getString().contentEquals("1234") == false) {
			// A wrong leading code or a missing end marker throws PacketInvalidException with the
			// original repPacket, while the reads above consume the separate copy made from it.
			throw new PacketInvalidException(this, repPacket, "Mismatch EOF");
		}
		
		return true;
	}
	@Override
	public void parceSimulateData() {
		setResult(0);
		isAreaEnable = true;
	}
}
