/*
 * Packs one コンベア待機 batch item into a 1401 write request for the robot controller, and checks the
 * reply. After the common header the request holds six ints from info: conveyor number, target
 * work, upper and lower allowed range, timeout and force-release signal. State flows one way: the
 * caller fills the fields, createRequest reads them, and parceResponse only records the result
 * code.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_WaitConveyor;
import jp.dravador.robotteacher2.project.WorkTransfer;

/** 「コンベア待機」項目の データ送信。 */
public class SendBatchWaitConveyor extends MultipleWriteCmdBase implements WorkTransfer {
	/** 自身のコマンドクラス名 */
	public final static String COMMAND_CLASS_NAME = "SendBatchWaitConveyor";
	/** 自身のコマンド番号 */
	public final static String COMMAND = "1401";
	/** BatchItem タイプ */
	public final static int BATCH_ITEM_TYPE = 20;
	
	/** 自身が属する作業ID */
	public int level2ID = 1;
	/** 自身が属する工程ID */
	public int level3ID = 1;
	/** 送信データ */
	public BatchItemInfo_WaitConveyor info = new BatchItemInfo_WaitConveyor();
	
	
	/** デフォルト コンストラクタ */
	public SendBatchWaitConveyor() {
		super();
	}

	/** コンストラクタ
	 * @param transactionId トランザクションID */
	public SendBatchWaitConveyor(long transactionId) {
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
		// A source of another class copies only its base part. A SendBatchWaitConveyor source also
		// gives its IDs and, through info.copyFrom, the values of its info.
		if (src instanceof SendBatchWaitConveyor) {
			SendBatchWaitConveyor castedSrc = (SendBatchWaitConveyor)src;
			
			this.level2ID = castedSrc.level2ID;
			this.level3ID = castedSrc.level3ID;
			this.info.copyFrom(castedSrc.info);
		}
	}


	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#createRequest() */
	@Override
	public RobotPacket createRequest() {
		// All six conveyor values are written as plain ints, in the order conveyorNo, targetWork,
		// upperSideRange, lowerSideRange, timeout, forceReleaseSignal. Swapping two puts would
		// shift every later field. The IDs get +1, so level2ID 0 is sent as 1.
		RobotPacket packet = new RobotPacket();
		// コマンド番号
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(info.nRobotArmNo);
		// 作業ID, C#は0から, コントローラーは1から.
		packet.putInt(level2ID+1);
		// 工程ID, C#は0から, コントローラーは1から.
		packet.putInt(level3ID+1);
		// バッチデータ(コンベア待機)の実行タイプ
		packet.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		// TransferName
		packet.putString(info.getTransferName());
		// コンベアＮｏ
		packet.putInt(info.conveyorNo);
		// ターゲットNo
		packet.putInt(info.targetWork);
		// 許容領域：上側
		packet.putInt(info.upperSideRange);
		// 許容領域：下側
		packet.putInt(info.lowerSideRange);
		// タイムアウト値
		packet.putInt(info.timeout);
		// 強制解除信号
		packet.putInt(info.forceReleaseSignal);
		
		// EOF
		packet.putString("1234");
		return packet;
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#parceResponse(jp.dravador.robotteacher2.communication.RobotPacket) */
	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		// Returns true only for a matching command, a result that isSucceeded accepts, and the
		// "1234" trailer. A rejected result returns false before the trailer is read; any other
		// mismatch throws.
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
		// Records result 0 and leaves info untouched.
		setResult(0);
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel2Id() */
	@Override
	public int getLevel2Id() {
		// Returns the stored level2ID, not the one-based value that is sent.
		return this.level2ID;
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel3Id() */
	@Override
	public int getLevel3Id() {
		return this.level3ID;
	}
}
