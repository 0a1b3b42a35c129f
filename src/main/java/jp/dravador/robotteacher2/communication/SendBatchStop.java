/*
 * Packs one 一時停止 batch item of a process into a 1401 write request for the robot controller, and
 * checks the reply. Up to the TransferName its layout matches the other 1401 batch item requests;
 * it then adds info.restart as one int. A caller fills level2ID, level3ID and info before
 * createRequest, then passes the reply to parceResponse, which records the result code.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_Stop;
import jp.dravador.robotteacher2.project.WorkTransfer;

/** 「一時停止」項目の データ送信。 */
public class SendBatchStop extends MultipleWriteCmdBase implements WorkTransfer {
	/** 自身のコマンドクラス名 */
	public final static String COMMAND_CLASS_NAME = "SendBatchStop";
	/** 自身のコマンド番号 */
	public final static String COMMAND = "1401";
	/** BatchItem タイプ */
	public final static int BATCH_ITEM_TYPE = 17;
	
	/** 自身が属する作業ID */
	public int level2ID = 1;
	/** 自身が属する工程ID */
	public int level3ID = 1;
	/** 送信データ */
	public BatchItemInfo_Stop info = new BatchItemInfo_Stop();
	
	
	/** デフォルト コンストラクタ */
	public SendBatchStop() {
		super();
	}

	/** コンストラクタ
	 * @param transactionId トランザクションID */
	public SendBatchStop(long transactionId) {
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
		// Only a SendBatchStop source copies its IDs and info; any other WriteCmdBase source
		// leaves them as they were after super.copyFrom. info is updated in place, not replaced.
		if (src instanceof SendBatchStop) {
			SendBatchStop castedSrc = (SendBatchStop)src;
			
			this.level2ID = castedSrc.level2ID;
			this.level3ID = castedSrc.level3ID;
			this.info.copyFrom(castedSrc.info);
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#createRequest() */
	@Override
	public RobotPacket createRequest() {
		// level2ID and level3ID are written with +1, so the default value 1 reaches the controller
		// as 2. restart is written as a plain int after TransferName, so the controller gets
		// whatever int info.restart holds.
		RobotPacket packet = new RobotPacket();
		// コマンド番号
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(info.nRobotArmNo);
		// 作業ID, C#は0から, コントローラーは1から.
		packet.putInt(level2ID+1);
		// 工程ID, C#は0から, コントローラーは1から.
		packet.putInt(level3ID+1);
		// バッチデータ(一時停止)の実行タイプ
		packet.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		// TransferName
		packet.putString(info.getTransferName());
		// Pause or restart
		packet.putInt(info.restart);
		
		// EOF
		packet.putString("1234");
		return packet;
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#parceResponse(jp.dravador.robotteacher2.communication.RobotPacket) */
	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		// There are three outcomes. A wrong command or trailer throws PacketInvalidException. The
		// method returns false when isSucceeded rejects the code just passed to setResult, which
		// skips the trailer check. It returns true for a success followed by "1234".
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
		// Records result code 0 and leaves level2ID, level3ID and info unchanged.
		setResult(0);
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel2Id() */
	@Override
	public int getLevel2Id() {
		// Returns level2ID as stored, without the +1 used in createRequest.
		return this.level2ID;
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel3Id() */
	@Override
	public int getLevel3Id() {
		return this.level3ID;
	}
}
