/*
 * Requests the slow-start setting of one robot with command "1028" and decodes the reply.
 * createRequest sends the command code, nRobotNo and the "1234" end marker. parceResponse checks
 * the reply's leading code and records its result code. Only on success does it read an on/off
 * value into enable and two ints into speed and time, in that order, before requiring the end
 * marker. parceSimulateData fills the three fields with fixed values instead.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 低速起動設定取得タスクコマンド
 * @category Communication
 */
public class ExecGetSlowStartSettingCmd extends SingleWriteCmdBase {
	/** コマンド名 */
	private static final String COMMAND_CLASS_NAME = "ExecGetSlowStartSettingCmd";
	/** コマンド */
	private static final String COMMAND = "1028";
	
	/** ロボット番号 */
	public int nRobotNo = 0;
	/** 低速起動設定(true:有効/false:無効) */
	public boolean enable = true;
	/** 初速度 */
	public int speed = 1;
	/** 低速時間 */
	public int time = 0;
		
    //--------
    // methods
    //--------
	/**
	 * コンストラクタ
	 */
	public ExecGetSlowStartSettingCmd() {
		super();
	}
	/**
	 * コンストラクタ
	 * @param transaction トランザクション
	 */
	public ExecGetSlowStartSettingCmd(long transaction) {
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
		// The three settings are copied only from a source of this class; any other command leaves
		// them unchanged.
		if (src instanceof ExecGetSlowStartSettingCmd) {
			ExecGetSlowStartSettingCmd source = (ExecGetSlowStartSettingCmd)src;
			this.nRobotNo = source.nRobotNo;
			this.enable = source.enable;
			this.speed = source.speed;
			this.time = source.time;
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
		// Returning here leaves enable, speed and time untouched, so a command that never parsed a
		// successful reply still shows the initial values true, 1 and 0.
		if (isSucceeded() == false) return false;
		
		// 低速起動設定(true:有効/false:無効)
        this.enable = (inPacket.getOnOff());
		// 初速度
        this.speed = inPacket.getInt();
		// 低速時間
        this.time = inPacket.getInt();
		
		// End Of Data(1234)が来ていれば成功
		if (inPacket.getString().contentEquals("1234") == false) {
			// The end marker must follow exactly one on/off item and two ints; reading them in
			// another order would misassign speed and time.
			throw new PacketInvalidException(this, repPacket, "Mismatch EOF");
		}
		
		return true;
	}
	@Override
	public void parceSimulateData() {
		setResult(0);
		this.enable = true;
		// Simulation reports speed 100, unlike the field's initial value of 1, while enable and
		// time match their initial values.
		this.speed = 100;
		this.time = 0;
	}
}
