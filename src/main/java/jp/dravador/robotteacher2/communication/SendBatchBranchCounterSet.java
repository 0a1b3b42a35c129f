/*
 * Sends a counter-set branch step as a 1401 request and validates the robot's reply. Fields go out
 * by position: arm number, level IDs plus one, step item type for item 16, transfer name, counter
 * number and counter value, then the footer. The constructors default both levels to 1, and
 * copyFrom transfers levels and info from another instance of this class.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_BranchCounterSet;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendBatchBranchCounterSet extends MultipleWriteCmdBase implements WorkTransfer {
	public static final String COMMAND_CLASS_NAME = "SendBatchBranchCounterSet";
	public static final String COMMAND = "1401";
	public static final int BATCH_ITEM_TYPE = 16;

	public int level2ID;
	public int level3ID;
	public BatchItemInfo_BranchCounterSet info;

	public SendBatchBranchCounterSet() {
		super();

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_BranchCounterSet();
	}

	public SendBatchBranchCounterSet(long transactionId) {
		super(transactionId);

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_BranchCounterSet();
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);

		if (src instanceof SendBatchBranchCounterSet) {
			SendBatchBranchCounterSet castedSrc = (SendBatchBranchCounterSet)src;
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
		// Example: level2ID 0 and level3ID 4 are written as 1 and 5.
		request.putInt(level2ID + 1);
		request.putInt(level3ID + 1);
		request.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		request.putString(info.getTransferName());
		request.putInt(info.counterNo);
		request.putInt(info.counterValue);
		request.putString("1234");	//FOOTER

		return request;
	}

	@Override
	public boolean parceResponse(RobotPacket response) throws Exception {
		RobotPacket r = new RobotPacket(response);
		if(!r.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, response, "Mismatch command");
		}

		// The result is stored before the success check, so it is kept even when false is
		// returned.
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
		// Simulation builds no packet and reads no reply; it only records result 0.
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
