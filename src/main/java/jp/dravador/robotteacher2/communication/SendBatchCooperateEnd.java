/*
 * Encodes the end of a cooperation block as a 1401 batch step, laid out like the begin command but
 * with item type 4. The header sends 0 for the arm number, the level IDs plus one, the derived
 * step item type and the transfer name. The footer follows with no payload in between. copyFrom
 * and the getters work with the stored, unshifted level IDs.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_CooperateEnd;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendBatchCooperateEnd extends MultipleWriteCmdBase implements WorkTransfer {
	public static final String COMMAND_CLASS_NAME = "SendBatchCooperateEnd";
	public static final String COMMAND = "1401";
	public static final int BATCH_ITEM_TYPE = 4;

	public int level2ID;
	public int level3ID;
	public BatchItemInfo_CooperateEnd info;

	public SendBatchCooperateEnd() {
		super();

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_CooperateEnd();
	}

	public SendBatchCooperateEnd(long transactionId) {
		super(transactionId);

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_CooperateEnd();
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);

		if (src instanceof SendBatchCooperateEnd) {
			SendBatchCooperateEnd castedSrc = (SendBatchCooperateEnd)src;
			level2ID = castedSrc.level2ID;
			level3ID = castedSrc.level3ID;
			info.copyFrom(castedSrc.info);
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket request = new RobotPacket();

		request.putString(COMMAND);
		// Zero occupies the arm-number position, so the layout matches the arm-carrying commands
		// field for field.
		request.putInt(0);
		// Example: the default level IDs of 1 and 1 are written as 2 and 2.
		request.putInt(level2ID + 1);
		request.putInt(level3ID + 1);
		request.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		request.putString(info.getTransferName());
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

		// On a successful result the footer must follow immediately; anything else throws.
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
