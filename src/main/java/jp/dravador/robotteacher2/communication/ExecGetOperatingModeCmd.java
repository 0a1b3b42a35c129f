/*
 * Requests the operating mode of one robot with command "1023" and decodes the reply.
 * createRequest sends the command code, nRobotNo and the "1234" end marker. parceResponse checks
 * the reply's leading code and stores its result code. Only on success does it read an int into
 * operatingMode and an on/off value into onOffFlag, in that order, and then it requires the end
 * marker. parceSimulateData sets fixed values instead.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 動作モード取得タスクコマンド
 * @category Communication
 */
public class ExecGetOperatingModeCmd extends SingleWriteCmdBase {
	/** コマンド名 */
	private static final String COMMAND_CLASS_NAME = "ExecGetOperatingModeCmd";
	/** コマンド */
	private static final String COMMAND = "1023";
	
	/** ロボット番号 */
	public int nRobotNo = 0;
	/** 動作モード */
	public int operatingMode = 0;
	/** 動作モードの状態(true:ON/false:OFF) */
	public boolean onOffFlag = false;
		
    //--------
    // methods
    //--------
	/**
	 * コンストラクタ
	 */
	public ExecGetOperatingModeCmd() {
		super();
	}
	/**
	 * コンストラクタ
	 * @param transaction トランザクション
	 */
	public ExecGetOperatingModeCmd(long transaction) {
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
		// Mode and flag are taken only from a source of this same class; other commands contribute
		// just their base fields.
		if (src instanceof ExecGetOperatingModeCmd) {
			ExecGetOperatingModeCmd source = (ExecGetOperatingModeCmd)src;
			this.nRobotNo = source.nRobotNo;
			this.operatingMode = source.operatingMode;
			this.onOffFlag = source.onOffFlag;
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
		// On a failing result code neither operatingMode nor onOffFlag is touched, so both keep
		// their previous values.
		if (isSucceeded() == false) return false;
		
		// 動作モード
        operatingMode = inPacket.getInt();
		// 動作モードの状態(true:ON/false:OFF)
        onOffFlag = (inPacket.getOnOff());
		
		// End Of Data(1234)が来ていれば成功
		if (inPacket.getString().contentEquals("1234") == false) {
			// Reaching this check means exactly one int and one on/off item were consumed after
			// the result code.
			throw new PacketInvalidException(this, repPacket, "Mismatch EOF");
		}
		
		return true;
	}
	@Override
	public void parceSimulateData() {
		// The simulated mode 0 and flag false equal the field initial values, so a simulated
		// command differs from a new one only in its recorded result code.
		setResult(0);
		operatingMode = 0;
		onOffFlag = false;
	}
}
