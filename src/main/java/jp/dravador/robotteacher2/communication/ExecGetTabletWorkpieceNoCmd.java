/*
 * Requests the tablet workpiece number of one robot with command "1038" and decodes the reply.
 * createRequest writes the command code, nRobotNo and the "1234" end marker. parceResponse
 * verifies the leading command code and stores the result code. Only on success does it read one
 * int into workpieceNo, and it then requires the end marker. parceSimulateData sets a fixed
 * workpiece number instead of reading a reply.
 */
package jp.dravador.robotteacher2.communication;

/**
 * ワークNo取得名(タブレット用)タスクコマンド
 * @category Communication
 */
public class ExecGetTabletWorkpieceNoCmd extends SingleWriteCmdBase {
	/** コマンド名 */
	private static final String COMMAND_CLASS_NAME = "ExecGetTabletWorkpieceNoCmd";
	/** コマンド */
	private static final String COMMAND = "1038";
	
	/** ロボット番号 */
	public int nRobotNo = 0;
	/** ワークNO */
	public int workpieceNo = 0;
	
    //--------
    // methods
    //--------
	/**
	 * コンストラクタ
	 */
	public ExecGetTabletWorkpieceNoCmd() {
		super();
	}
	/**
	 * コンストラクタ
	 * @param transaction トランザクション
	 */
	public ExecGetTabletWorkpieceNoCmd(long transaction) {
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
		// Only a source of this same class supplies nRobotNo and workpieceNo; other sources copy
		// just the base fields.
		if (src instanceof ExecGetTabletWorkpieceNoCmd) {
			ExecGetTabletWorkpieceNoCmd source = (ExecGetTabletWorkpieceNoCmd)src;
			this.nRobotNo = source.nRobotNo;
			this.workpieceNo = source.workpieceNo;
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
		// A failing result code returns false without reading workpieceNo, which keeps its earlier
		// value.
		if (isSucceeded() == false) return false;
		
		// ワークNO
        this.workpieceNo = inPacket.getInt();
		
		// End Of Data(1234)が来ていれば成功
		if (inPacket.getString().contentEquals("1234") == false) {
			// Any item other than the end marker after the single int throws
			// PacketInvalidException carrying the original repPacket.
			throw new PacketInvalidException(this, repPacket, "Mismatch EOF");
		}
		
		return true;
	}
	@Override
	public void parceSimulateData() {
		setResult(0);
        
		// The simulated workpiece number is 1, unlike the field's initial value of 0.
		this.workpieceNo = 1;
	}
}
