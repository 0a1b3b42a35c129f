/*
 * Builds the 1401 request for a conveyor-sync end step and checks the reply. Unlike the start
 * step, the conveyor number, target work and slave work are fields of this command itself rather
 * than of info. Callers therefore set them directly, and copyFrom carries them across. All three
 * default to 0, and both levels default to 1.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncEnd;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendBatchConvSyncEnd extends MultipleWriteCmdBase implements WorkTransfer {
	public static final String COMMAND_CLASS_NAME = "SendBatchConvSyncEnd";
	public static final String COMMAND = "1401";
	public static final int BATCH_ITEM_TYPE = 22;

	public int level2ID;
	public int level3ID;
	public BatchItemInfo_ConvSyncEnd info;
	public int conveyorNo;
	public int conveyorTargetWork;
	public int conveyorSlaveWork;

	public SendBatchConvSyncEnd() {
		super();

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_ConvSyncEnd();
		// Conveyor values start at 0 in both constructors, so an unset command sends three zeros.
		conveyorNo = 0;
		conveyorTargetWork = 0; 
		conveyorSlaveWork = 0;
	}

	public SendBatchConvSyncEnd(long transactionId) {
		super(transactionId);

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_ConvSyncEnd();
		conveyorNo = 0;
		conveyorTargetWork = 0; 
		conveyorSlaveWork = 0;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);

		// Carries level IDs, info and the three conveyor fields.
		if (src instanceof SendBatchConvSyncEnd) {
			SendBatchConvSyncEnd castedSrc = (SendBatchConvSyncEnd)src;
			level2ID = castedSrc.level2ID;
			level3ID = castedSrc.level3ID;
			info.copyFrom(castedSrc.info);
			conveyorNo = castedSrc.conveyorNo;
			conveyorTargetWork = castedSrc.conveyorTargetWork;
			conveyorSlaveWork = castedSrc.conveyorSlaveWork;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket request = new RobotPacket();

		request.putString(COMMAND);
		request.putInt(info.nRobotArmNo);
		// Level IDs are shifted up by one on the wire; for example, level3ID 2 goes out as 3.
		request.putInt(level2ID + 1);
		request.putInt(level3ID + 1);
		request.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		request.putString(info.getTransferName());
		// The three conveyor ints follow the transfer name in this fixed order and are read from
		// the command's own fields, not from info.
		request.putInt(conveyorNo);
		request.putInt(conveyorTargetWork);
		request.putInt(conveyorSlaveWork);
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
		// A failure result ends parsing with false before the footer is read.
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
