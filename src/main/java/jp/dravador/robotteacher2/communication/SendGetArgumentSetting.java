/*
 * Asks the robot controller for the details of one argument with a 1305 request, and stores the
 * answer in argData. createRequest sends only the robot number, the one-based IDs and
 * argData.argumentNo. parceResponse then fills argData's name, type, type-dependent value,
 * teaching way, tool number, direct teach point and vision ID. argData is thus both the input key
 * and the output, and parceSimulateData fills it with fixed sample values instead.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.ArgumentData;

/** 引数詳細情報 取得。 */
public class SendGetArgumentSetting extends MultipleWriteCmdBase {
	/** 自身のコマンドクラス名 */
	public final static String COMMAND_CLASS_NAME = "SendGetArgumentSetting";
	/** 自身のコマンド番号 */
	public final static String COMMAND = "1305";
	
	
	/** 自身が属するロボットアームNo */
	public int nRobotNo = 0;
	/** 自身が属する作業ID。C#は0から, コントローラーは1から */
	public int level2ID = 0;
	/** 自身が属する工程ID。C#は0から, コントローラーは1から */
	public int level3ID = 0;
	/** 送信データ */
	public ArgumentData argData = new ArgumentData();
	

	/** デフォルト コンストラクタ */
	public SendGetArgumentSetting() {
		super();
	}

	/** コンストラクタ
	 * @param transactionId トランザクションID */
	public SendGetArgumentSetting(long transactionId) {
		super(transactionId);
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.WriteCmdBase#getCommandClassName() */
	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.WriteCmdBase#copyFrom(jp.dravador.robotteacher2.communication.WriteCmdBase) */
	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		// nRobotNo, the IDs and argData come only from a SendGetArgumentSetting source.
		// argData.copyFrom fills this object's own ArgumentData.
		if (src instanceof SendGetArgumentSetting) {
			SendGetArgumentSetting castedSrc = (SendGetArgumentSetting)src;
			
			this.nRobotNo = castedSrc.nRobotNo;
			this.level2ID = castedSrc.level2ID;
			this.level3ID = castedSrc.level3ID;
			this.argData.copyFrom(castedSrc.argData);
		}
	}


	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#createRequest() */
	@Override
	public RobotPacket createRequest() {
		// With the defaults, level2ID and level3ID are 0 and go out as 1 and 1. Only argumentNo is
		// taken from argData; the rest of argData is not sent.
		RobotPacket packet = new RobotPacket();
		// コマンド
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(nRobotNo);
		// 作業ID, C#は0から, コントローラーは1から.
		packet.putInt(level2ID+1);
		// 工程ID, C#は0から, コントローラーは1から.
		packet.putInt(level3ID+1);
		// 5.
		// 引数ＩＤ
		packet.putInt(argData.argumentNo);
		
		// 6.
		// EOF
		packet.putString("1234");
		return packet;
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#parceResponse(jp.dravador.robotteacher2.communication.RobotPacket) */
	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		// A result code rejected by isSucceeded returns false before argData is touched, so
		// argData keeps its earlier values. A wrong command throws PacketInvalidException. A wrong
		// trailer also throws, but only after argData has already been filled.
		RobotPacket packet = new RobotPacket(inPacket);
		
		// 1. コマンド
		String compareString = packet.getString();
		if (!compareString.contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		
		// 2. 実行結果コード
		int resultCode = packet.getInt();
		setResult(resultCode);
		if (!isSucceeded()) {
			return false;
		}
		
		// 3. 引数名
		argData.argumentName = packet.getString();
		// 4. 引数形式
		argData.argumentType = packet.getInt();
		// 5. 入力値(引数形式により変化)
		switch(argData.argumentType) {
		case 0:
			// 実数入力 (5)
			argData.argRealNum = packet.getFloat(5);
			break;
		case 1:
			// 文字列入力
			argData.argString = packet.getString();
			break;
		case 2:
		case 3:
			// 変数入力
			// 整数, 実数(どちらも変数名で取得)
			argData.argVariableName = packet.getString();
			break;
		default:
			break;
		}
		// 6. 入力方法
		argData.teachingWay = packet.getInt();
		// 7. ツール番号
		argData.toolNo = packet.getInt();
		// 8. 位置座標入力 (direct)
		argData.directTeachPoint.jt1_x = packet.getFloat(3);
		argData.directTeachPoint.jt2_y = packet.getFloat(3);
		argData.directTeachPoint.jt3_z = packet.getFloat(3);
		argData.directTeachPoint.jt4_r1 = packet.getFloat(3);
		argData.directTeachPoint.jt7_ext1 = packet.getFloat(3);
		argData.directTeachPoint.jt8_ext2 = packet.getFloat(3);
		argData.directTeachPoint.jt9_cv1 = packet.getFloat(2);
		argData.directTeachPoint.jt10_cv2 = packet.getFloat(2);
		// 9. ビジョンID
		argData.visionId = packet.getInt();
		
		// EOF
		compareString = packet.getString();
		if (!compareString.contentEquals("1234")) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.WriteCmdBase#parceSimulateData() */
	@Override
	public void parceSimulateData() {
		setResult(0);
		// argumentType is set to 0 just before the switch, so only the case 0 branch runs and
		// argRealNum becomes 123.456f. argString and argVariableName keep whatever they held.
		argData.argumentName = "argument1";
		argData.argumentType = 0;
		switch(argData.argumentType) {
		case 0:
			argData.argRealNum = 123.456f;
			break;
		case 1:
			argData.argString = "";
			break;
		case 2:
		case 3:
			argData.argumentName = "";
			break;
		default:
			break;
		}
		
		argData.teachingWay = 1;
		argData.toolNo = 1;
		
		// Sets the same eight teach point fields that parceResponse reads, with fixed sample
		// values.
		argData.directTeachPoint.jt1_x = 1.23f;
		argData.directTeachPoint.jt2_y = 2.34f;
		argData.directTeachPoint.jt3_z = 3.45f;
		argData.directTeachPoint.jt4_r1 = 4.56f;
		argData.directTeachPoint.jt7_ext1 = 5.67f;
		argData.directTeachPoint.jt8_ext2 = 6.78f;
		argData.directTeachPoint.jt9_cv1 = 7.89f;
		argData.directTeachPoint.jt10_cv2 = 8.91f;
		
		argData.visionId = 111;
	}
}
