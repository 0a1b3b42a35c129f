/*
 * Packs one プログラム呼出 batch item into a 1401 write request for the robot controller, and checks the
 * reply. Besides info, the request carries three conveyor ints held on this command object itself.
 * A caller must therefore set conveyorNo, conveyorTargetWork and conveyorValue here, as well as
 * the IDs and info, before createRequest. parceResponse checks the reply, and copyFrom carries all
 * of these fields between instances.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_SubProgramCall;
import jp.dravador.robotteacher2.project.WorkTransfer;

/** 「プログラム呼出」項目の データ送信。 */
public class SendBatchSubProgramCall extends MultipleWriteCmdBase implements WorkTransfer {
	/** 自身のコマンドクラス名 */
	public final static String COMMAND_CLASS_NAME = "SendBatchSubProgramCall";
	/** 自身のコマンド番号 */
	public final static String COMMAND = "1401";
	/** BatchItem タイプ */
	public final static int BATCH_ITEM_TYPE = 25;
	
	/** 自身が属する作業ID */
	public int level2ID = 1;
	/** 自身が属する工程ID */
	public int level3ID = 1;
	/** 送信データ */
	public BatchItemInfo_SubProgramCall info = new BatchItemInfo_SubProgramCall();
	
	/**
	 * These conveyor values are written after info.subProgramNumber in createRequest. Each is sent
	 * as 0 unless the caller sets it.
	 */
	public int conveyorNo = 0;
	public int conveyorTargetWork = 0;
	public int conveyorValue = 0;
	
	
	/** デフォルト コンストラクタ */
	public SendBatchSubProgramCall() {
		super();
	}

	/** コンストラクタ
	 * @param transactionId トランザクションID */
	public SendBatchSubProgramCall(long transactionId) {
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
		// The three conveyor ints are copied along with the IDs and info, but only from a
		// SendBatchSubProgramCall source; for any other source just the base part is copied.
		if (src instanceof SendBatchSubProgramCall) {
			SendBatchSubProgramCall castedSrc = (SendBatchSubProgramCall)src;
			
			this.level2ID = castedSrc.level2ID;
			this.level3ID = castedSrc.level3ID;
			this.info.copyFrom(castedSrc.info);
			this.conveyorNo = castedSrc.conveyorNo;
			this.conveyorTargetWork = castedSrc.conveyorTargetWork;
			this.conveyorValue = castedSrc.conveyorValue;
		}
	}


	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#createRequest() */
	@Override
	public RobotPacket createRequest() {
		// Each put is appended in call order, so the order of these lines is the request layout.
		// The tail is subProgramNumber, conveyorNo, conveyorTargetWork, conveyorValue, then
		// "1234". The IDs are sent one-based, so level3ID 4 goes out as 5.
		RobotPacket packet = new RobotPacket();
		// コマンド番号
		packet.putString(COMMAND);
		// ロボット番号
		packet.putInt(info.nRobotArmNo);
		// 作業ID, C#は0から, コントローラーは1から.
		packet.putInt(level2ID+1);
		// 工程ID, C#は0から, コントローラーは1から.
		packet.putInt(level3ID+1);
		// バッチデータ(プログラム呼出)の実行タイプ
		packet.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		// TransferName
		packet.putString(info.getTransferName());
		// サブプログラム番号
		packet.putInt(info.subProgramNumber);
		// コンベアNo, ターゲットワーク
		packet.putInt(conveyorNo);
		packet.putInt(conveyorTargetWork);
		// 搬送データ
		packet.putInt(conveyorValue);
		
		// EOF
		packet.putString("1234");
		return packet;
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.communication.MultipleWriteCmdBase#parceResponse(jp.dravador.robotteacher2.communication.RobotPacket) */
	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		// A mismatching command or trailer throws PacketInvalidException. A result code rejected
		// by isSucceeded makes the method return false right after setResult, before the trailer
		// is read.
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
		// Sets result 0; no field of the request is changed.
		setResult(0);
	}

	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel2Id() */
	@Override
	public int getLevel2Id() {
		// Returns the unconverted level2ID, not the one-based value that goes on the wire.
		return this.level2ID;
	}
	/* (非 Javadoc)
	 * @see jp.dravador.robotteacher2.project.WorkTransfer#getLevel3Id() */
	@Override
	public int getLevel3Id() {
		return this.level3ID;
	}
}
