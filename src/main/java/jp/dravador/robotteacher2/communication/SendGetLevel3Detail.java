/*
 * Requests the detail of one batch step, addressed by robot, Level2 index and Level3 index, under
 * command 1301, and decodes it into a step-type number and a typed item object. createRequest
 * writes the three values, the two indexes turned from 0-based to 1-based, between the command
 * string and an EOF marker. parceResponse checks the echoed command and result code, reads the arm
 * number and raw step type, and hands the rest to a per-type helper that puts a new
 * BatchItemInfoBase subclass into info. The arm number and executable flag are then set on that
 * item and the EOF marker is checked, so every helper must read exactly the values its type puts
 * on the wire, in order.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_BasePosiShift;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCondition;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCounterCal;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCounterSet;
import jp.dravador.robotteacher2.project.BatchItemInfo_BranchLabel;
import jp.dravador.robotteacher2.project.BatchItemInfo_ChangeIO;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncStart;
import jp.dravador.robotteacher2.project.BatchItemInfo_CooperateBegin;
import jp.dravador.robotteacher2.project.BatchItemInfo_CooperateEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_HandOperation;
import jp.dravador.robotteacher2.project.BatchItemInfo_HandSetting;
import jp.dravador.robotteacher2.project.BatchItemInfo_InterfereCheck;
import jp.dravador.robotteacher2.project.BatchItemInfo_Measure;
import jp.dravador.robotteacher2.project.BatchItemInfo_Move;
import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelBegin;
import jp.dravador.robotteacher2.project.BatchItemInfo_ParallelEnd;
import jp.dravador.robotteacher2.project.BatchItemInfo_Pedestal;
import jp.dravador.robotteacher2.project.BatchItemInfo_ProgramCall;
import jp.dravador.robotteacher2.project.BatchItemInfo_Return;
import jp.dravador.robotteacher2.project.BatchItemInfo_Stop;
import jp.dravador.robotteacher2.project.BatchItemInfo_SubProgramCall;
import jp.dravador.robotteacher2.project.BatchItemInfo_VisionExe;
import jp.dravador.robotteacher2.project.BatchItemInfo_WaitConveyor;
import jp.dravador.robotteacher2.project.BatchItemInfo_WaitIO;

public class SendGetLevel3Detail extends MultipleWriteCmdBase {
	
	// off:通信コマンド
	public static final String COMMAND = "1301";

	// 各クラスで固有の値を定義
	public static final String COMMAND_CLASS_NAME = "SendGetLevel3Detail";

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}
	// 送信内容を以下に定義
	public int nRobotNo = 0;		// [IN]ロボット番号
	/**
	 * level2ID and level3ID are held 0-based; createRequest adds one to each before sending.
	 */
	public int level2ID = 0;		// [IN]ステップNo(0開始)
	public int level3ID = 0;		// [IN]バッチ処理No(0開始)

	// 受信内容を以下に定義
	public int batchItemType = 0;	// [OUT]ステップ種別
	/**
	 * Null until a parse reaches a helper that creates an item; each such helper replaces it with
	 * a new object rather than filling the old one.
	 */
	public BatchItemInfoBase info = null;

	public SendGetLevel3Detail() {
		// デフォルトコンストラクタ
	}

	public SendGetLevel3Detail(long nTransaction) {
		// 送受信用コンストラクタ
		super(nTransaction);
	}

	@Override
	public void copyFrom(WriteCmdBase srcBase) {
		// 親側のコピー処理を呼び出す
		super.copyFrom(srcBase);

		if (srcBase instanceof SendGetLevel3Detail) {

			SendGetLevel3Detail src = (SendGetLevel3Detail) srcBase;

			// クラス内の独自メンバをコピーする
			this.nRobotNo = src.nRobotNo;
			this.level2ID = src.level2ID;
			this.level3ID = src.level3ID;
			this.batchItemType = src.batchItemType;
			// Copies into the object this instance already holds instead of replacing the
			// reference; a fresh instance gets its own clone of the source's item.
			if (this.info != null)
				this.info.copyFrom(src.info);
			else if (src.info != null)
				this.info = (BatchItemInfoBase) src.info.cloneBatch();

		}

	}

	@Override
	public RobotPacket createRequest() {

		RobotPacket outPacket = new RobotPacket();

		outPacket.putString(COMMAND);			// [IN] 通信種別

		outPacket.putInt(nRobotNo);		// [IN] ロボット番号
		outPacket.putInt(level2ID + 1);	// [IN] ステップNo（１～１０００）
		// Example: level2ID 0 and level3ID 31 go out as 1 and 32.
		outPacket.putInt(level3ID + 1);	// [IN] バッチ処理No（１～３２）

		outPacket.putString("1234");		// [IN] EOF

		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {

		// 受信データを解析し、メンバ変数に格納する

		RobotPacket in = new RobotPacket(inPacket);

		String strCommand = in.getString();
		// The reply must echo command 1301; a different string raises PacketInvalidException with
		// the received packet.
		if (!strCommand.contentEquals(COMMAND))
			throw new PacketInvalidException(this, inPacket, "Mismatch command");

		setResult(in.getInt());	// [OUT] 結果コード

		// A failed result returns false before the arm number is read, so batchItemType and info
		// are left as they were.
		if (!isSucceeded())
			return false;

		// Read here because of packet order, but kept in a local until the item it belongs to has
		// been created by the switch.
		int nTempRobotArmNo = in.getInt();			// [OUT] ロボットのアームNo（１：主アーム、２：副アーム）

		int nStepItemType = in.getInt();			// [OUT] ステップ種別（01：待機ＩＯ、02：ＩＯ変更、
													//					   03：位置決め、04：協働開始、
													//					   05：協働終了、06：ビジョン計測、
													//					   07：パラレル開始、08：パラレル終了、
													//					   09：ロボットＬｅｖｅｌ２リセット、
													//					   10：ハンドリング動作、
													//					   11:ビジョン実行、
													//					   12:	干渉チェック、
													//					   13:	リターン）

		boolean isExecutable = CommConstants.StepItemType.getExecutableFromRawData(nStepItemType);		// 実行対象か
		// The same raw number yields both the executable flag above and this normalised type,
		// which decides the helper below.
		batchItemType = CommConstants.StepItemType.getStepItemTypeFromRawData(nStepItemType);
		// A type with no case, such as 19, reads no item fields, so the next string read is taken
		// as the EOF marker; case 8 likewise reads nothing.
		switch (batchItemType) {
		case 0: parceResponseWaitIO(inPacket, in);					break;
		case 1: parceResponseChangeIO(inPacket, in);				break;
		case 2: parceResponseMove(inPacket, in);					break;
		case 3: parceResponseCooperateBegin(inPacket, in);			break;
		case 4: parceResponseCooperateEnd(inPacket, in);			break;
		case 5: parceResponseVision(inPacket, in);					break;
		case 6: parceResponseParallelBegin(inPacket, in);			break;
		case 7: parceResponseParalleEnd(inPacket, in);				break;
		case 8: parceResponseLevel2Reset(inPacket, in);				break;
		case 9: parceResponseHandOperation(inPacket, in);			break;
		case 10: parceResponseVisionExe(inPacket, in);				break;
		case 11: parceResponseInterferenceCheck(inPacket, in);		break;
		case 12: parceResponseReturn(inPacket, in);					break;
		case 13: parceResponseConditionalBranch(inPacket, in);		break;
		case 14: parceResponseBranchLabel(inPacket, in);			break;
		case 15: parceResponseConditionalCounterCal(inPacket, in);	break;
		case 16: parceResponseConditionalCounterSet(inPacket, in);	break;
		case 17: parceResponseStop(inPacket, in);					break;
		case 18: parceResponseProgramCall(inPacket, in);			break;

		case 20: parceResponseWaitConveyor(inPacket, in);			break;
		case 21: parceResponseConvSyncStart(inPacket, in);			break;
		case 22: parceResponseConvSyncEnd(inPacket, in);			break;
		case 23: parceResponseBaseShift(inPacket, in);				break;
		case 24: parceResponseHandSetting(inPacket, in);			break;				
		case 25: parceResoponseSubProgram(inPacket, in);			break;

		}

		// Applied after the switch because the helpers create the item; skipped while info is
		// still null.
		if (info != null)
		{
			info.nRobotArmNo = nTempRobotArmNo;
			info.isExecutionStep = isExecutable;
		}

		// Every helper must have consumed its exact field list for this read to land on the
		// marker; one read too many or too few fails here.
		String strEofCheck = in.getString();

		if (!strEofCheck.contentEquals("1234"))
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");

		// パース処理が成功した場合にtrueを返す
		return true;
	}

	private void parceResponseWaitIO(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		// Assigned to info before any field is read, so a read that throws still leaves info
		// pointing at this new, partly filled item.
		BatchItemInfo_WaitIO iteminfo = new BatchItemInfo_WaitIO();
		info = iteminfo;

		String strTemp = "";

		strTemp = rpk.getString();				// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);
		iteminfo.ioNumber = rpk.getInt();		// [OUT] ＩＯ（１～２５６）
		boolean ioState = rpk.getOnOff();
		iteminfo.ioState = ioState;		// [OUT] ＩＯ状態（０：ＯＦＦ、１：ＯＮ）
		iteminfo.beforeWait = rpk.getInt();	// [OUT] 待機時（０：実行せず、１：実行する）
		iteminfo.afterWait = rpk.getInt();		// [OUT] 待機後（０：実行せず、１：実行する）
		iteminfo.timeout = rpk.getInt();		// [OUT] タイムアウト（０～２５５９９）
		iteminfo.ngContinue = rpk.getOnOff();	// [OUT] 継続する（０：しない、１：する）

	}

	private void parceResponseChangeIO(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_ChangeIO iteminfo = new BatchItemInfo_ChangeIO();
		info = iteminfo;

		String strTemp = "";
		strTemp = rpk.getString();				// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);
		iteminfo.ioNumber = rpk.getInt();		// [OUT] ＩＯ（１～２５６）
		boolean ioState = rpk.getOnOff();
		iteminfo.ioState = ioState;			// [OUT] ＩＯ状態（０：ＯＦＦ、１：ＯＮ）
		iteminfo.beforeWait = rpk.getInt();		// [OUT] 待機時（０：実行せず、１：実行する）
		iteminfo.afterWait = rpk.getInt();		// [OUT] 待機後（０：実行せず、１：実行する）
		iteminfo.statusKeepTime = rpk.getInt();	// [OUT] 状態維持時間（０～２５５９９）

	}

	private void parceResponseMove(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_Move iteminfo = new BatchItemInfo_Move();
		info = iteminfo;

		String strTemp = "";

		strTemp = rpk.getString();				// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);
		iteminfo.useVision = rpk.getOnOff();	// [OUT] ビジョン有効チェック（１：有効、０：無効）
		iteminfo.visionId1Number = rpk.getInt();		// [OUT] ビジョン (１)（１～８、１００～１０７）
		iteminfo.visionId2Number = rpk.getInt();		// [OUT] ビジョン (２)（１～８）
		iteminfo.visionId3Number = rpk.getInt();		// [OUT] ビジョン (３)（１～８）
		iteminfo.moveSpeedPercent = rpk.getInt();	// [OUT] 移動速度（１～１００）
		iteminfo.moveType = rpk.getInt();		// [OUT] 移動タイプ（０：ｖａｌ指定方式、１：％指定方式）
		iteminfo.beforeWait = rpk.getInt();		// [OUT] 待機時（０：実行せず、１：実行する）
		iteminfo.afterWait = rpk.getInt();		// [OUT] 待機後（０：実行せず、１：実行する）
		iteminfo.accelValue = rpk.getInt();		// [OUT] 加速時間（１～６０００）
		iteminfo.decelValue = rpk.getInt();		// [OUT] 減速時間（１～６０００）
		iteminfo.accuracyValue = rpk.getFloat(3);		// [OUT] 精度（０．０００～１５．０００）
		iteminfo.absEnable = rpk.getInt();		// [OUT] 絶対角度優先（０：しない、１：する）
		iteminfo.axisMoveSpec = rpk.getInt();	// [OUT] 軸補間移動指定（１：移動速度、２：加速度加速時間、
										//						３：加速度レート＝１、
										//						４：加速度レート＝２）
		rpk.getInt();					// [OUT] アクセル速度（０．００～２００．００）
		// This read and the one before it are discarded; they exist only to step past the two
		// values so the EOF check reads the marker.
		rpk.getInt();					// [OUT] 精度（０．０００～１５．０００）
		
	}

	private void parceResponseCooperateBegin(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_CooperateBegin iteminfo = new BatchItemInfo_CooperateBegin();
		info = iteminfo;

		String strTemp = "";
		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);

	}

	private void parceResponseCooperateEnd(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_CooperateEnd iteminfo = new BatchItemInfo_CooperateEnd();
		info = iteminfo;

		String strTemp = "";
		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);

	}

	/**
	 * All four values are read before the item class is chosen, because both classes receive the
	 * same fields in the same order.
	 */
	private void parceResponseVision(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		String strTemp = "";

		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）
		int visionID = rpk.getInt();				// [OUT] ビジョンID（１～８、１００～１０７）
		int setpointType = rpk.getInt();			// [OUT] ポイント指定（０：計測、１～１６：台座）
		boolean ngContinue = rpk.getOnOff();		// [OUT] ＮＧ時にバッチ継続する（０：しない、１：する）

		// setpointType 0 builds a Measure item; any other value, for example 3, builds a Pedestal
		// item, and mSetPointType keeps the number in both.
		if (setpointType == 0)
		{
			BatchItemInfo_Measure iteminfo = new BatchItemInfo_Measure();
			info = iteminfo;
			iteminfo.setName(strTemp);
			iteminfo.mVisionID = visionID;
			iteminfo.mSetPointType = setpointType;
			iteminfo.ngContinue = ngContinue;
		}
		else
		{
			BatchItemInfo_Pedestal iteminfo = new BatchItemInfo_Pedestal();
			info = iteminfo;
			iteminfo.setName(strTemp);
			iteminfo.mVisionID = visionID;
			iteminfo.mSetPointType = setpointType;
			iteminfo.ngContinue = ngContinue;
		}

	}

	private void parceResponseParallelBegin(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_ParallelBegin iteminfo = new BatchItemInfo_ParallelBegin();
		info = iteminfo;

		String strTemp = "";
		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);

	}

	private void parceResponseParalleEnd(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_ParallelEnd iteminfo = new BatchItemInfo_ParallelEnd();
		info = iteminfo;

		String strTemp = "";
		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);

	}

	/**
	 * Reads no fields and does not assign info, so the EOF marker follows the step type directly.
	 */
	private void parceResponseLevel2Reset(RobotPacket parcePacket, RobotPacket rpk) throws Exception {

	}

	private void parceResponseHandOperation(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_HandOperation iteminfo = new BatchItemInfo_HandOperation();
		info = iteminfo;

		String strTemp = "";
		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);
		iteminfo.mHandState = rpk.getInt();				// [OUT] （０：オープン、１：クローズ）
		iteminfo.handSolNo = rpk.getInt();				// [OUT] （１～３２）
		
	}

	/**
	 * Reads the same three values as the vision case but always builds one item class, whatever
	 * the point type.
	 */
	private void parceResponseVisionExe(RobotPacket parcePacket, RobotPacket rpk) throws Exception {

		BatchItemInfo_VisionExe iteminfo = new BatchItemInfo_VisionExe();
		info = iteminfo;

		String strTemp = "";

		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);
		iteminfo.mVisionID = rpk.getInt();			// [OUT] ビジョンID（１～８、１００～１０７）
		iteminfo.mSetPointType = rpk.getInt();		// [OUT] ポイント指定（０：計測、１～１６：台座）
		iteminfo.ngContinue = rpk.getOnOff();		// [OUT] ＮＧ時にバッチ継続する（０：しない、１：する）

	}

	private void parceResponseInterferenceCheck(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_InterfereCheck iteminfo = new BatchItemInfo_InterfereCheck();
		info = iteminfo;

		String strTemp = "";
		strTemp = rpk.getString();					// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);
		iteminfo.mInterferCheck = rpk.getOnOff();	// [OUT] 干渉チェック必要（０：しない、１：する）
		
	}

	/**
	 * The name is read first and the item created afterwards, so here info is replaced only once
	 * that read has succeeded.
	 */
	private void parceResponseReturn(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		String strTemp = "";
		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）

		BatchItemInfo_Return iteminfo = new BatchItemInfo_Return();
		info = iteminfo;
		iteminfo.setName(strTemp);

	}

	private void parceResponseConditionalBranch(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_BranchCondition iteminfo = new BatchItemInfo_BranchCondition();
		info = iteminfo;

		String strTemp = "";
		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);
		// Only the count is read; no per-condition data follows in this reply.
		iteminfo.conditionCount = rpk.getInt();		// [OUT] 条件数（１～４、無条件ジャンプは１とする）

	}

	private void parceResponseBranchLabel(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		String strTemp = "";
		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）

		// As in the Return helper, info changes only after the name was read.
		BatchItemInfo_BranchLabel iteminfo = new BatchItemInfo_BranchLabel();
		info = iteminfo;
		iteminfo.setName(strTemp);
		iteminfo.labelNo = rpk.getInt();	// [OUT] 未使用:ステップ番号（１～１０００）、
										// 使用:カウンタ値、条件値（０～９９９９９）

	}

	/**
	 * Handles case 16; the counter number and value are read in that order.
	 */
	private void parceResponseConditionalCounterSet(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_BranchCounterSet iteminfo = new BatchItemInfo_BranchCounterSet();
		info = iteminfo;

		String strTemp = "";

		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);
		iteminfo.counterNo = rpk.getInt();			// [OUT] カウンタ（１～１６）
		iteminfo.counterValue = rpk.getInt();		// [OUT] カウンタ値、条件値（０～９９９９９）



	}

	/**
	 * Handles case 15, read as name, counter number and operation code in that order.
	 */
	private void parceResponseConditionalCounterCal(RobotPacket parcePacket, RobotPacket rpk) throws Exception {

		BatchItemInfo_BranchCounterCal iteminfo = new BatchItemInfo_BranchCounterCal();
		info = iteminfo;

		String strTemp = "";

		strTemp = rpk.getString();						// [OUT] 名称（全角３２文字）

		iteminfo.setName(strTemp);
		iteminfo.counterNo = rpk.getInt();				// [OUT] カウンタ値（１～１６）
		iteminfo.operationCondition = rpk.getInt();		// [OUT] 演算条件（０：＋、１：－、
														//					２：＊、３：／、
														//					４：Ｒｅｓｅｔ＝＝Ｇｅｔ、１０：解除）

	}

	private void parceResponseStop(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_Stop iteminfo = new BatchItemInfo_Stop();
		info = iteminfo;

		String strTemp = "";

		strTemp = rpk.getString();				// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);
		iteminfo.restart = rpk.getInt();			// [OUT] 再開可能（複数のStopを使い分けできる識別用）0～100

	}

	private void parceResponseProgramCall(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_ProgramCall iteminfo = new BatchItemInfo_ProgramCall();
		info = iteminfo;

		String strTemp = "";

		strTemp = rpk.getString();			// [OUT] 名称（全角３２文字）
		iteminfo.setName(strTemp);
		// A second string sits between the name and the two numbers, so the read order here must
		// stay string, string, int, int.
		iteminfo.program = rpk.getString();		// [OUT] プログラム
		iteminfo.positionNum = rpk.getInt();	// [OUT] ポジション番号（０～９９９）
		iteminfo.argumentNum = rpk.getInt();	// [OUT] 引数（０～９９９）

	}

	private void parceResponseWaitConveyor(RobotPacket parcePacket, RobotPacket rpk) throws Exception {
		
		BatchItemInfo_WaitConveyor iteminfo = new BatchItemInfo_WaitConveyor();
		info = iteminfo;

		// The name goes straight into setName without a local, the pattern the remaining helpers
		// follow.
		iteminfo.setName(rpk.getString());		// [OUT] 名称（全角３２文字）
		iteminfo.conveyorNo = rpk.getInt();		// [OUT] コンベア番号（１～２）
		iteminfo.targetWork = rpk.getInt();		// [OUT] 対象ワーク番号（１～１０）
		iteminfo.upperSideRange = rpk.getInt();	// [OUT] 上流側範囲（０～６０００）
		iteminfo.lowerSideRange = rpk.getInt();	// [OUT] 下流側範囲（０～６０００）
		iteminfo.timeout = rpk.getInt();		// [OUT] タイムアウト（０～２５５９９）
		iteminfo.forceReleaseSignal = rpk.getInt();	// [OUT] 強制解除信号（０～２００）

	}
	private void parceResponseConvSyncStart(RobotPacket parcePacket, RobotPacket rpk) throws Exception {

		BatchItemInfo_ConvSyncStart iteminfo = new BatchItemInfo_ConvSyncStart();
		info = iteminfo;

		iteminfo.setName(rpk.getString());			// [OUT] 名称（全角３２文字）
		iteminfo.conveyorNo = rpk.getInt();			// [OUT] コンベア番号
		iteminfo.conveyorTargetWork = rpk.getInt();	// [OUT] コンベアターゲットワーク
		iteminfo.conveyorValue = rpk.getInt();		// [OUT] コンベア値
	}
	/**
	 * Builds the item with only its name; the three numbers after it are read and dropped so the
	 * EOF check reaches the marker.
	 */
	private void parceResponseConvSyncEnd(RobotPacket parcePacket, RobotPacket rpk) throws Exception {

		BatchItemInfo_ConvSyncEnd iteminfo = new BatchItemInfo_ConvSyncEnd();
		info = iteminfo;

		iteminfo.setName(rpk.getString());		// [OUT] 名称（全角３２文字）
		rpk.getInt();			// [OUT] コンベア番号
		rpk.getInt();			// [OUT] ターゲットワーク
		rpk.getInt();	// [OUT] センサからの距離
	}

	private void parceResponseBaseShift(RobotPacket parcePacket, RobotPacket rpk) throws Exception {

		BatchItemInfo_BasePosiShift iteminfo = new BatchItemInfo_BasePosiShift();
		info = iteminfo;

		iteminfo.setName(rpk.getString());			// [OUT] 名称（全角３２文字）
		iteminfo.basePositionIndex = rpk.getInt();	// [OUT] ベースシフト設定番号（1～１００）
		iteminfo.movingType = rpk.getInt();			// [OUT] 移動タイプ（0,1）
		iteminfo.movigWaitBefor = rpk.getInt();		// [OUT] 待機時（0:実行せず，1:実行する）
		iteminfo.movigWaitAfter = rpk.getInt();		// [OUT] 待機後（0:実行せず，1:実行する）
		iteminfo.movingSpeed = rpk.getInt();		// [OUT] 移動速度（１～１００）
		iteminfo.movingAccel = rpk.getInt();		// [OUT] 加速時間（１～１２０００）
		iteminfo.movingDecel = rpk.getInt();		// [OUT] 減速時間（１～１２０００）
		iteminfo.movingAccuracy = rpk.getFloat(3);	// [OUT] 精度（０．０００～１５０．０００）
		iteminfo.absoluteSpeedType = rpk.getInt();	// [OUT] 絶対動作速度タイプ（0：実速度,1：内部速度）
		iteminfo.axisMoveSpec = rpk.getInt();		// [OUT] 軸補間移動指定（１～４）
		// This value and the next are read and dropped; without them shiftDirection would take a
		// different value and the EOF check would misalign.
		rpk.getInt();				// [OUT] アクセル速度（０．００～２００．００）
		rpk.getInt();			// [OUT] 精度（０．０００～１５．０００）
		iteminfo.shiftDirection = rpk.getInt();		// [OUT] ベースシフトの方向（1：基準側、2：補正側）
	}
	private void parceResponseHandSetting(RobotPacket parcePacket, RobotPacket rpk) throws Exception {

		BatchItemInfo_HandSetting iteminfo = new BatchItemInfo_HandSetting();
		info = iteminfo;

		iteminfo.setName(rpk.getString());		// [OUT] 名称（全角３２文字）
		// A single number follows the name, so this item consumes exactly two values.
		iteminfo.handCollectNo = rpk.getInt();	// [OUT] ハンドコレクションNo(１～１２８)
	}
	
	private void parceResoponseSubProgram(RobotPacket parcePacket, RobotPacket rpk) throws Exception{
		
		BatchItemInfo_SubProgramCall iteminfo = new BatchItemInfo_SubProgramCall();
		info = iteminfo;

		iteminfo.setName(rpk.getString());				// [OUT] 名称（全角３２文字）
		iteminfo.subProgramNumber = rpk.getInt();		// [OUT] サブプログラム番号（１～２５５）
		// The three values after the sub-program number are read and dropped to keep the EOF check
		// aligned.
		rpk.getInt();
		rpk.getInt();
		rpk.getInt();
	}

	@Override
	public void parceSimulateData() {

		// データは固定
		setResult(0);
		// Type 2 is the value parceResponse routes to the Move helper, so the simulated type
		// agrees with the Move item placed in info.
		batchItemType = 2;

		// Move
		BatchItemInfo_Move iteminfo = new BatchItemInfo_Move();
		info = iteminfo;

		// Uses the same App counter as the other commands' simulations: with it at 7 the name is
		// sim_move7 and the counter moves to 8.
		iteminfo.setName("sim_move" + (App.mSimulateIncCount++));	// [OUT] 名称（全角３２文字）
		iteminfo.useVision = false;			// [OUT] ビジョン有効チェック（１：有効、０：無効）
		iteminfo.visionId1Number = 1;		// [OUT] ビジョン (１)（１～８、１００～１０７）
		iteminfo.visionId2Number = 2;		// [OUT] ビジョン (２)（１～８）
		iteminfo.visionId3Number = 3;		// [OUT] ビジョン (３)（１～８）
		iteminfo.moveSpeedPercent = 20;		// [OUT] 移動速度（１～１００）
		iteminfo.moveType = 1;				// [OUT] 移動タイプ（０：ｖａｌ指定方式、１：％指定方式）
		// Fixed sample values, written without the range checks their neighbouring comments list,
		// so they need not fall inside those ranges.
		iteminfo.beforeWait = 123;			// [OUT] 待機時（０：実行せず、１：実行する）
		iteminfo.afterWait = 456;			// [OUT] 待機後（０：実行せず、１：実行する）
		iteminfo.accelValue = 89;			// [OUT] 加速時間（１～６０００）
		iteminfo.decelValue = 21;			// [OUT] 減速時間（１～６０００）
		iteminfo.accuracyValue = 987;		// [OUT] 精度（０．０００～１５．０００）
		iteminfo.absEnable = 0;				// [OUT] 絶対角度優先（０：しない、１：する）
		iteminfo.axisMoveSpec = 1;			// [OUT] 軸補間移動指定（１：移動速度、２：加速度加速時間、
											//						３：加速度レート＝１、
											//						４：加速度レート＝２）

	}

}
