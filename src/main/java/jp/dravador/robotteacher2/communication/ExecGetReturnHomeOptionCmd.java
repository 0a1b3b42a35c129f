/*
 * Requests the return-home option of one robot with command "1051" and decodes the reply.
 * createRequest writes the command code, nRobotNo and the "1234" end marker. parceResponse
 * verifies that the reply's leading code matches and stores the result code. On success it reads
 * one int into option and then requires the end marker. parceSimulateData sets a fixed option
 * instead of reading a reply.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 原点復帰オプション取得タスクコマンド
 * @category Communication
 */
public class ExecGetReturnHomeOptionCmd extends SingleWriteCmdBase {
	/** コマンド名 */
	private static final String COMMAND_CLASS_NAME = "ExecGetReturnHomeOptionCmd";
	/** コマンド */
	private static final String COMMAND = "1051";
	
	/** ロボット番号 */
	public int nRobotNo = 0;
	/** 原点復帰オプション */
	public int option = 0;
		
    //--------
    // methods
    //--------
	/**
	 * コンストラクタ
	 */
	public ExecGetReturnHomeOptionCmd() {
		super();
	}
	/**
	 * コンストラクタ
	 * @param transaction トランザクション
	 */
	public ExecGetReturnHomeOptionCmd(long transaction) {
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
		// Only a source of this same class supplies nRobotNo and option; other WriteCmdBase
		// sources affect just the base fields.
		if (src instanceof ExecGetReturnHomeOptionCmd) {
			ExecGetReturnHomeOptionCmd source = (ExecGetReturnHomeOptionCmd)src;
			this.nRobotNo = source.nRobotNo;
			this.option = source.option;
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
		// On a failing result code option is not read, so it keeps its previous value.
		if (isSucceeded() == false) return false;
		
		// 原点復帰オプション
        this.option = inPacket.getInt();
		
		// End Of Data(1234)が来ていれば成功
		if (inPacket.getString().contentEquals("1234") == false) {
			// A missing end marker after the single option int throws PacketInvalidException with
			// the original repPacket.
			throw new PacketInvalidException(this, repPacket, "Mismatch EOF");
		}
		
		return true;
	}
	@Override
	public void parceSimulateData() {
		setResult(0);
		
		// The simulated option 0 equals the field's initial value.
		this.option = 0;
	}
}
