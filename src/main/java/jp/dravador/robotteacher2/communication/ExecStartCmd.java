/*
 * Sends a start request with a robot number and repeat count, and reads back a result code. Its
 * constructor sets the inherited mTeachCommand flag to true, and unlike the other commands here it
 * has no constructor taking a transaction. createRequest writes the command string, both ints and
 * the trailer; parceResponse checks the echoed command, stores the result and, after success only,
 * the trailer.
 */
package jp.dravador.robotteacher2.communication;

/** 動作の実行コマンド */
public class ExecStartCmd extends SingleWriteCmdBase {

	/** コマンドID */
	public static final String COMMAND = "1504";
	
	/** クラス名 */
	public static final String COMMAND_CLASS_NAME = "ExecStartCmd";
	
	/**
	 * 設定値　
	 */
    /** ロボット番号 */
    public int nRobotNo;

    /** 繰り返し回数 */
	public int repeatCount;

	@Override public String getCommandClassName() { return COMMAND_CLASS_NAME; }

	/**
	 * インスタンス初期化
	 */
	public ExecStartCmd() {
        // Every instance built through this constructor starts with the flag set to true.
        mTeachCommand = true;   //ティーチングコマンド
		nRobotNo = 0;
		repeatCount = 0;
	}

    /**
     * 内容コピー
     *
     * @param src コピー元
     */
    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        // Only a source of this class supplies nRobotNo and repeatCount; any other source changes
        // the base fields alone.
        if( src instanceof ExecStartCmd ) {
            ExecStartCmd castedSrc = (ExecStartCmd) src;
			nRobotNo = castedSrc.nRobotNo;
            repeatCount = castedSrc.repeatCount;
        }
    }

	/**
	 * リクエストパケットの作成
	 *
	 * @return パケット
	 */
	@Override public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
        packet.putInt(repeatCount);
        packet.putString("1234");
		return packet;
	}

	/**
	 * レスポンスパケットの解析
	 *
	 * @param inPacket パケット
	 * @return boolean 解析に成功した場合にtrue
	 * @throws Exception パケットの解析に失敗した場合
	 */
	@Override public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		if( ! packet.getString().contentEquals(COMMAND) ) throw new PacketInvalidException(this, inPacket, "Mismatch command");
		setResult(packet.getInt());
		if( ! isSucceeded() ) return false;
		if( ! packet.getString().contentEquals("1234") ) throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		return true;
	}

	/**
	 * レスポンスデータのシミュレート
	 */
	@Override public void parceSimulateData() {
		setResult(0);
	}

}
