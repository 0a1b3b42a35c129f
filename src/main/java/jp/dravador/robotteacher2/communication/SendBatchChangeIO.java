/*
 * Packs an I/O-change batch step into a 1401 request and checks the reply. After the common header
 * the packet carries the I/O number and its state encoded through putOnOff. Then come the wait
 * before and after the change, the state-keep time and the footer. parceResponse accepts the reply
 * only when it echoes the command and, on success, ends with the footer.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_ChangeIO;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendBatchChangeIO extends MultipleWriteCmdBase implements WorkTransfer {
	public static final String COMMAND_CLASS_NAME = "SendBatchChangeIO";
	public static final String COMMAND = "1401";
	public static final int BATCH_ITEM_TYPE = 1;

	public int level2ID;
	public int level3ID;
	public BatchItemInfo_ChangeIO info;

	public SendBatchChangeIO() {
		super();

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_ChangeIO();
	}

	public SendBatchChangeIO(long transactionId) {
		super(transactionId);

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_ChangeIO();
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);

		if (src instanceof SendBatchChangeIO) {
			SendBatchChangeIO castedSrc = (SendBatchChangeIO)src;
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
		request.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		request.putString(info.getTransferName());
		request.putInt(info.ioNumber);
		// ioState goes through putOnOff instead of putInt, so its wire encoding is whatever
		// RobotPacket uses for on/off values.
		request.putOnOff(info.ioState);
		// The three timing ints are written in the order before-wait, after-wait, keep-time; the
		// receiver reads them by position, so swapping these lines changes their meaning.
		request.putInt(info.beforeWait);
		request.putInt(info.afterWait);
		request.putInt(info.statusKeepTime);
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
