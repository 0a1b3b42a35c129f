/*
 * Sends the start of a cooperation block as a 1401 batch step and checks the reply. The request
 * carries only the common header and the transfer name, with 0 in the arm-number slot instead of
 * an arm number from info. Replies are parsed like the other batch commands: echoed command,
 * result, and the footer only on success.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_CooperateBegin;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendBatchCooperateBegin extends MultipleWriteCmdBase implements WorkTransfer {
	public static final String COMMAND_CLASS_NAME = "SendBatchCooperateBegin";
	public static final String COMMAND = "1401";
	public static final int BATCH_ITEM_TYPE = 3;

	public int level2ID;
	public int level3ID;
	public BatchItemInfo_CooperateBegin info;

	public SendBatchCooperateBegin() {
		super();

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_CooperateBegin();
	}

	public SendBatchCooperateBegin(long transactionId) {
		super(transactionId);

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_CooperateBegin();
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);

		if (src instanceof SendBatchCooperateBegin) {
			SendBatchCooperateBegin castedSrc = (SendBatchCooperateBegin)src;
			level2ID = castedSrc.level2ID;
			level3ID = castedSrc.level3ID;
			info.copyFrom(castedSrc.info);
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket request = new RobotPacket();
		request.putString(COMMAND);
		// A constant 0 fills the slot where other batch commands put info.nRobotArmNo, keeping the
		// field positions identical.
		request.putInt(0);
		request.putInt(level2ID + 1);
		request.putInt(level3ID + 1);
		request.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		// No item-specific payload follows the transfer name; the footer comes right after it.
		request.putString(info.getTransferName());
		request.putString("1234");	//FOOTER

		return request;
	}

	@Override
	public boolean parceResponse(RobotPacket response) throws Exception {
		RobotPacket r = new RobotPacket(response);
		if(!r.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, response, "Mismatch command,");
		}

		setResult(r.getInt());
		// When the result is a failure, false is returned without reading the footer.
		if(!isSucceeded()) {
			return false;
		}

		if(!r.getString().contentEquals("1234")) {
			throw new PacketInvalidException(this, response, "Mismatch EOF.");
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
