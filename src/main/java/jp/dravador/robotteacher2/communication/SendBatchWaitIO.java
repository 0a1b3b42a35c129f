/*
 * Packs one 外部デバイス待機 batch item, whose BATCH_ITEM_TYPE is 0, into a 1401 write request for the
 * robot controller, and checks the reply. After the common header it sends, all from info: the IO
 * number, the IO state as an on/off value, the before and after wait times, the timeout, and an
 * on/off NG継続 flag. parceResponse reads back only the command, the result code and the trailer.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_WaitIO;
import jp.dravador.robotteacher2.project.WorkTransfer;

/** 「外部デバイス待機」項目の データ送信。 */
public class SendBatchWaitIO extends MultipleWriteCmdBase implements WorkTransfer {
	/** 自身のコマンドクラス名 */
	public final static String COMMAND_CLASS_NAME = "SendBatchWaitIO";
	/** 自身のコマンド番号 */
	public final static String COMMAND = "1401";
	/** BatchItem タイプ */
	public final static int BATCH_ITEM_TYPE = 0;
	
	/** 自身が属する作業ID */
	public int level2ID = 1;
	/** 自身が属する工程ID */
	public int level3ID = 1;
	/** 送信データ */
	public BatchItemInfo_WaitIO info = new BatchItemInfo_WaitIO();
	
	
	/** デフォルト コンストラクタ */
	public SendBatchWaitIO() {
		super();
	}

	/** コンストラクタ
	 * @param transactionId トランザクションID */
	public SendBatchWaitIO(long transactionId) {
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
		// A source of another class contributes only its base part. The IDs and the info values
		// come only from a SendBatchWaitIO source.
		if (src instanceof SendBatchWaitIO) {
			SendBatchWaitIO castedSrc = (SendBatchWaitIO)src;
			
			this.level2ID = castedSrc.level2ID;
			this.level3ID = castedSrc.level3ID;
			this.info.copyFrom(castedSrc.info);
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#createRequest() */
	@Override
	public RobotPacket createRequest() {
		// ioState and ngContinue are written with putOnOff, and the other IO values with putInt.
		// The IDs get +1, so level3ID 0 is sent as 1.
		RobotPacket packet = new RobotPacket();
		// コマンド番号
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(info.nRobotArmNo);
		// 作業ID, C#は0から, コントローラーは1から.
		packet.putInt(level2ID+1);
		// 工程ID, C#は0から, コントローラーは1から.
		packet.putInt(level3ID+1);
		// バッチデータ(外部デバイス待機)の実行タイプ
		packet.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		// TransferName
		packet.putString(info.getTransferName());
		// IO事前情報パケット
		// IO番号
		packet.putInt(info.ioNumber);
		// IO ON/OFF
		packet.putOnOff(info.ioState);
		// 事前待機時間
		packet.putInt(info.beforeWait);
		// 事後待機時間
		packet.putInt(info.afterWait);
		// タイムアウト値
		packet.putInt(info.timeout);
		// NG継続
		packet.putOnOff(info.ngContinue);
		
		// EOF
		packet.putString("1234");
		return packet;
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#parceResponse(jp.dravador.robotteacher2.communication.RobotPacket) */
	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		// setResult must run before isSucceeded, which reads the stored code. A failed code
		// returns false without checking the trailer. A wrong command or trailer throws
		// PacketInvalidException.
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
		// Sets result 0; info and the IDs stay as they are.
		setResult(0);
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel2Id() */
	@Override
	public int getLevel2Id() {
		// Returns level2ID as kept here, before the +1.
		return this.level2ID;
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel3Id() */
	@Override
	public int getLevel3Id() {
		return this.level3ID;
	}
}
