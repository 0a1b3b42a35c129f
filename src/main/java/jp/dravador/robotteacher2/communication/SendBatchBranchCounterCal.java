/*
 * Builds the 1401 request for a counter-calculation branch step and checks the reply. The packet
 * carries the arm number and both level IDs shifted up by one. Next come the step item type for
 * item 15 combined with the execution-step flag, the transfer name, the counter number, the
 * operation condition and the footer. parceResponse reads the shared reply layout of command,
 * result and footer.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCounterCal;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendBatchBranchCounterCal extends MultipleWriteCmdBase implements WorkTransfer {
	public static final String COMMAND_CLASS_NAME = "SendBatchBranchCounterCal";
	public static final String COMMAND = "1401";
	public static final int BATCH_ITEM_TYPE = 15;

	public int level2ID;
	public int level3ID;
	public BatchItemInfo_BranchCounterCal info;

	public SendBatchBranchCounterCal() {
		super();

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_BranchCounterCal();
	}

	public SendBatchBranchCounterCal(long transactionId) {
		super(transactionId);

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_BranchCounterCal();
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);

		if (src instanceof SendBatchBranchCounterCal) {
			SendBatchBranchCounterCal castedSrc = (SendBatchBranchCounterCal)src;
			// Copying happens only when src is the same class; otherwise just the base fields set
			// by super.copyFrom change.
			level2ID = castedSrc.level2ID;
			level3ID = castedSrc.level3ID;
			info.copyFrom(castedSrc.info);
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket request = new RobotPacket();

		request.putString(COMMAND);
		request.putInt(info.nRobotArmNo);
		request.putInt(level2ID + 1);
		request.putInt(level3ID + 1);
		// The item type field is computed from BATCH_ITEM_TYPE together with info.isExecutionStep
		// rather than sent as 15 directly.
		request.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		request.putString(info.getTransferName());
		request.putInt(info.counterNo);
		request.putInt(info.operationCondition);
		request.putString("1234");	//FOOTER

		return request;
	}

	@Override
	public boolean parceResponse(RobotPacket response) throws Exception {
		RobotPacket r = new RobotPacket(response);
		// A reply echoing any other command code is rejected by exception rather than by a false
		// return.
		if(!r.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, response, "Mismatch command");
		}

		setResult(r.getInt());
		if(!isSucceeded()) {
			return false;
		}

		if(!r.getString().contentEquals("1234")) {
			throw new PacketInvalidException(this, response, "Mismatch EOF");
		}

		return true;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
	}

	@Override
	public int getLevel2Id() {
		return level2ID;
	}

	@Override
	public int getLevel3Id() {
		return level3ID;
	}
}
