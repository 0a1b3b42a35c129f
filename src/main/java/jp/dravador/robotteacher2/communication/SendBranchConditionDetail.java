/*
 * Sends one condition of a process branch to the robot controller as a 1403 write request, and
 * checks the reply. Unlike the 1401 batch item requests, the robot number comes from nRobotNo on
 * this object, and no execution type or TransferName is sent. The body is the ConditionDetail
 * values followed by "1234". A caller sets nRobotNo, level2ID, level3ID and condition before
 * createRequest, then passes the reply to parceResponse.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.ConditionDetail;
import jp.dravador.robotteacher2.project.WorkTransfer;

/** 工程分岐 「条件詳細設定」パケット */
public class SendBranchConditionDetail extends MultipleWriteCmdBase implements WorkTransfer {
	/** 自身のコマンドクラス名 */
	public final static String COMMAND_CLASS_NAME = "SendBranchConditionDetail";
	/** 自身のコマンド番号 */
	public final static String COMMAND = "1403";
	

	/** 自身が属するロボットアームNo */
	public int nRobotNo = 0;
	/** 自身が属する作業ID */
	public int level2ID = 1;
	/** 自身が属する工程ID */
	public int level3ID = 1;
	/** 送信データ(条件詳細) */
	public ConditionDetail condition = new ConditionDetail();
	

	/** デフォルト コンストラクタ */
	public SendBranchConditionDetail() {
		super();
	}

	/** コンストラクタ
	 * @param transactionId トランザクションID */
	public SendBranchConditionDetail(long transactionId) {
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
		// nRobotNo, the IDs and condition are copied only from another SendBranchConditionDetail.
		// condition.copyFrom refills this object's own ConditionDetail.
		if (src instanceof SendBranchConditionDetail) {
			SendBranchConditionDetail castedSrc = (SendBranchConditionDetail)src;
			
			this.nRobotNo = castedSrc.nRobotNo;
			this.level2ID = castedSrc.level2ID;
			this.level3ID = castedSrc.level3ID;
			this.condition.copyFrom(castedSrc.condition);
		}
	}


	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#createRequest() */
	@Override
	public RobotPacket createRequest() {
		// The condition values follow the IDs in a fixed order: conditionalNo, conditionType,
		// decisionType, targetNo, threshold, threshold4, threshold5, otherFlag, labelNo. otherFlag
		// is the only one written with putOnOff; the rest are ints. The IDs get +1, so level2ID 2
		// is sent as 3.
		RobotPacket packet = new RobotPacket();
		// コマンド
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(nRobotNo);
		// 作業ID, C#は0から, コントローラーは1から.
		packet.putInt(level2ID+1);
		// 工程ID, C#は0から, コントローラーは1から.
		packet.putInt(level3ID+1);
		// 条件番号
		packet.putInt(condition.conditionalNo);
		// 判定対象
		packet.putInt(condition.conditionType);
		// 判定形態
		packet.putInt(condition.decisionType);
		// ＩＯ番号等
		packet.putInt(condition.targetNo);
		// 値・バイナリ時OFF
		packet.putInt(condition.threshold);
		// バイナリ時ON
		packet.putInt(condition.threshold4);
		// バイナリ時判定時間
		packet.putInt(condition.threshold5);
		// その他 Flag
		packet.putOnOff(condition.otherFlag);
		// LabelNo
		packet.putInt(condition.labelNo);
		
		// EOF
		packet.putString("1234");
		return packet;
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#parceResponse(jp.dravador.robotteacher2.communication.RobotPacket) */
	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		// A wrong command or trailer throws PacketInvalidException. A result code that isSucceeded
		// rejects returns false before the trailer is read. No condition data is read back.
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
		
		// 3. EOF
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
		// Records result 0 and leaves condition unchanged.
		setResult(0);
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel2Id() */
	@Override
	public int getLevel2Id() {
		// Returns level2ID without the +1 used in createRequest.
		return this.level2ID;
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel3Id() */
	@Override
	public int getLevel3Id() {
		return this.level3ID;
	}
}
