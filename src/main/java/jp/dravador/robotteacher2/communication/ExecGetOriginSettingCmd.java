/*
 * Fetches one origin setting of a robot with command "1012" into a SettingHomePosiParameter.
 * Unlike the other requests shown, createRequest sends two ints, nRobotNo and originSetting,
 * between the command code and the "1234" end marker, and both constructors default them to 1.
 * parceResponse checks the reply's code and result, then reads seven floats and six enable ints
 * into originValue in a fixed order before requiring the end marker. parceSimulateData derives its
 * floats from the two request values, so the simulated numbers vary with that selection.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingHomePosiParameter;

/**
 * 原点設定取得タスクコマンド
 * @category Communication
 */
public class ExecGetOriginSettingCmd extends SingleWriteCmdBase {
	/** コマンド名 */
	private final static String COMMAND_CLASS_NAME = "ExecGetOriginSettingCmd";
	/** コマンド */
	private static final String COMMAND = "1012";
	/** ロボット番号 */
	public int nRobotNo;
	/** 原点設定 */
	public int originSetting;
	/** 原点設定情報 */
	public SettingHomePosiParameter originValue;
	
    //--------
    // methods
    //--------
	/**
	 * コンストラクタ
	 */
	public ExecGetOriginSettingCmd() {
		super();
		// Both request values start at 1 here, whereas the other commands shown start nRobotNo at
		// 0; originValue must be created because copyFrom and both parse methods write into it.
		nRobotNo = 1;
		originSetting = 1;
		originValue = new SettingHomePosiParameter();
	}
	/**
	 * コンストラクタ
	 * @param transaction トランザクション
	 */
	public ExecGetOriginSettingCmd(long transaction) {
		super(transaction);
		nRobotNo = 1;
		originSetting = 1;
		originValue = new SettingHomePosiParameter();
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
		if (src instanceof ExecGetOriginSettingCmd) {
			ExecGetOriginSettingCmd source = (ExecGetOriginSettingCmd)src;
			this.nRobotNo = source.nRobotNo;
			this.originSetting = source.originSetting;
			// The source's origin values are passed to this command's own originValue through its
			// copyFrom, keeping the existing object instead of reassigning the reference.
			this.originValue.copyFrom(source.originValue);
		}
	}
	/**
	 * リクエストパケットの生成（オーバーライド）
	 */
	@Override
	public RobotPacket createRequest() {
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(nRobotNo);		// ロボット番号
		outPacket.putInt(originSetting);		// 原点設定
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
		// A failing result code returns before originValue is written, so it keeps its earlier
		// contents.
		if (isSucceeded() == false) return false;
		// 各種データ取得
		originValue.jt1 = inPacket.getFloat(3);
		originValue.jt2 = inPacket.getFloat(3);
		originValue.jt3 = inPacket.getFloat(3);
		originValue.jt4 = inPacket.getFloat(3);
		originValue.ext1 = inPacket.getFloat(3);
		// accur comes between ext1 and ext2 in the reply, so it must be read at this point and not
		// after ext2.
		originValue.accur = inPacket.getFloat(3);
		originValue.ext2 = inPacket.getFloat(3);
		// Six enable ints follow the seven floats, read in the order JT1 to JT4, EXT1, EXT2.
		originValue.enableJT1 = inPacket.getInt();
		originValue.enableJT2 = inPacket.getInt();
		originValue.enableJT3 = inPacket.getInt();
		originValue.enableJT4 = inPacket.getInt();
		originValue.enableEXT1 = inPacket.getInt();
		originValue.enableEXT2 = inPacket.getInt();
		// End Of Data(1234)が来ていれば成功
		if (inPacket.getString().contentEquals("1234") == false) {
			throw new PacketInvalidException(this, repPacket, "Mismatch EOF");
		}
		return true;
	}
	@Override
	public void parceSimulateData() {
		setResult(0);
        
		// Each float adds nRobotNo*10+originSetting to a fixed fraction: with the defaults 1 and 1
		// the offset is 11, so jt1 becomes 11.123f; with robot 2 and setting 3 it becomes 23.123f.
		originValue.jt1 = 0.123f + (nRobotNo*10+originSetting);
		originValue.jt2 = 0.234f + (nRobotNo*10+originSetting);
		originValue.jt3 = 0.345f + (nRobotNo*10+originSetting);
		originValue.jt4 = 0.456f + (nRobotNo*10+originSetting);
		originValue.ext1 = 0.789f + (nRobotNo*10+originSetting);
		originValue.ext2 = 0.89f + (nRobotNo*10+originSetting);
		originValue.accur = 0.901f + (nRobotNo*10+originSetting);
		originValue.enableJT1 = 1;
		originValue.enableJT2 = 1;
		originValue.enableJT3 = 1;
		originValue.enableJT4 = 1;
		originValue.enableEXT1 = 0;
		originValue.enableEXT2 = 1;
	}
}
