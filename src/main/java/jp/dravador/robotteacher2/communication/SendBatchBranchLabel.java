/*
 * Encodes a label branch step into a 1401 request and parses the reply. The common header holds
 * the arm number, the level IDs plus one, the step item type for item 14 and the transfer name.
 * After it, the only payload is the label number, followed by the footer. The reply must echo the
 * command code, and a successful result additionally requires the footer to follow.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_BranchLabel;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendBatchBranchLabel extends MultipleWriteCmdBase implements WorkTransfer {
	public static final String COMMAND_CLASS_NAME = "SendBatchBranchLabel";
	public static final String COMMAND = "1401";
	public static final int BATCH_ITEM_TYPE = 14;

	public int level2ID;
	public int level3ID;
	public BatchItemInfo_BranchLabel info;

	public SendBatchBranchLabel() {
		super();

		// Defaults of 1 mean a new instance targets wire positions 2 and 2 until the caller sets
		// the IDs.
		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_BranchLabel();
	}

	public SendBatchBranchLabel(long transactionId) {
		super(transactionId);

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_BranchLabel();
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);

		if (src instanceof SendBatchBranchLabel) {
			SendBatchBranchLabel castedSrc = (SendBatchBranchLabel)src;
			level2ID = castedSrc.level2ID;
			level3ID = castedSrc.level3ID;
			// info is updated in place rather than replaced, so references to this command's info
			// object still point at the copied data.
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
		request.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		request.putString(info.getTransferName());
		request.putInt(info.labelNo);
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
		if(!isSucceeded()) {
			return false;
		}

		// Reaching here means success, so a missing or different footer is treated as a malformed
		// packet.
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
