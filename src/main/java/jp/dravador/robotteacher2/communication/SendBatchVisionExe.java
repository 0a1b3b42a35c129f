/*
 * Packs one ビジョン実行 batch item into a 1401 write request for the robot controller, and checks the
 * reply. The common header carries the robot number, the one-based IDs, the execution type and the
 * TransferName. After it the request adds the vision ID, the imaging position and a モデル登録 flag. A
 * caller sets level2ID, level3ID and info, calls createRequest, and feeds the reply to
 * parceResponse.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_VisionExe;
import jp.dravador.robotteacher2.project.WorkTransfer;

/** 「ビジョン実行」項目の データ送信。 */
public class SendBatchVisionExe extends MultipleWriteCmdBase implements WorkTransfer {
	/** 自身のコマンドクラス名 */
	public final static String COMMAND_CLASS_NAME = "SendBatchVisionExe";
	/** 自身のコマンド番号 */
	public final static String COMMAND = "1401";
	/** BatchItem タイプ */
	public final static int BATCH_ITEM_TYPE = 10;
	
	/** 自身が属する作業ID */
	public int level2ID = 1;
	/** 自身が属する工程ID */
	public int level3ID = 1;
	/** 送信データ */
	public BatchItemInfo_VisionExe info = new BatchItemInfo_VisionExe();
	
	
	/** デフォルト コンストラクタ */
	public SendBatchVisionExe() {
		super();
	}

	/** コンストラクタ
	 * @param transactionId トランザクションID */
	public SendBatchVisionExe(long transactionId) {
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
		// The IDs and info come over only from another SendBatchVisionExe. info.copyFrom fills the
		// existing info object rather than sharing the one in src.
		if (src instanceof SendBatchVisionExe) {
			SendBatchVisionExe castedSrc = (SendBatchVisionExe)src;
			
			this.level2ID = castedSrc.level2ID;
			this.level3ID = castedSrc.level3ID;
			this.info.copyFrom(castedSrc.info);
		}
	}


	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#createRequest() */
	@Override
	public RobotPacket createRequest() {
		// The モデル登録 flag is written as a fixed false, so no field of info affects it.
		// mSetPointType is sent in the 撮像位置ID slot. The IDs get +1, so level2ID 1 and level3ID 1
		// both go out as 2.
		RobotPacket packet = new RobotPacket();
		// コマンド番号
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(info.nRobotArmNo);
		// 作業ID, C#は0から, コントローラーは1から.
		packet.putInt(level2ID+1);
		// 工程ID, C#は0から, コントローラーは1から.
		packet.putInt(level3ID+1);
		// バッチデータ(ビジョン実行)の実行タイプ
		packet.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		// TransferName
		packet.putString(info.getTransferName());
		// ビジョンID
		packet.putInt(info.mVisionID);
		// 撮像位置ID
		packet.putInt(info.mSetPointType);
		// モデル登録
		packet.putOnOff(false);
		
		// EOF
		packet.putString("1234");
		return packet;
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#parceResponse(jp.dravador.robotteacher2.communication.RobotPacket) */
	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		// Throws PacketInvalidException when the command is not COMMAND or the trailer is not
		// "1234". When isSucceeded rejects the stored result code, the method returns false and
		// reads nothing more.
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
		// Sets result 0 without reading or changing info.
		setResult(0);
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel2Id() */
	@Override
	public int getLevel2Id() {
		// Returns level2ID without the +1 applied on the wire.
		return this.level2ID;
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel3Id() */
	@Override
	public int getLevel3Id() {
		return this.level3ID;
	}
}
