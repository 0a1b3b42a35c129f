/*
 * Turns a branch-condition batch step into a 1401 request and validates the reply. createRequest
 * writes the fields in a fixed order and closes with the footer string. parceResponse reads the
 * echoed command and a result int, and reads the footer only when that result counts as success.
 * copyFrom pulls another instance's level IDs and info into this one's existing info object.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCondition;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendBatchBranchCondition extends MultipleWriteCmdBase implements WorkTransfer {
	public static final String COMMAND_CLASS_NAME = "SendBatchBranchCondition";
	public static final String COMMAND = "1401";
	public static final int BATCH_ITEM_TYPE = 13;

	public int level2ID;
	public int level3ID;

	public BatchItemInfo_BranchCondition info;

	public SendBatchBranchCondition() {
		super();

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_BranchCondition();
	}

	public SendBatchBranchCondition(long transactionId) {
		super(transactionId);

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_BranchCondition();
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);

		if (src instanceof SendBatchBranchCondition) {
			SendBatchBranchCondition castedSrc = (SendBatchBranchCondition)src;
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
		// Wire IDs are one above the stored ones: the default level2ID of 1 goes out as 2, while
		// getLevel2Id keeps returning 1.
		request.putInt(level2ID + 1);
		request.putInt(level3ID + 1);
		request.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		request.putString(info.getTransferName());
		// Only the size of conditionDetails is sent, not its entries; an empty list sends 0.
		request.putInt(info.conditionDetails.size());
		request.putString("1234");	//FOOTER

		return request;
	}

	@Override
	public boolean parceResponse(RobotPacket response) throws Exception {
		RobotPacket r = new RobotPacket(response);
		if(!r.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, response, "Mismatch command");
		}

		setResult(r.getInt());
		// A failed result returns false before the footer is read, so error replies need not carry
		// it.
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
