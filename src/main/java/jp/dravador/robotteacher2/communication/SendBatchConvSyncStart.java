/*
 * Turns a conveyor-sync start step into a 1401 request and validates the response. The conveyor
 * number, target work and conveyor value are taken from info, so copyFrom's info.copyFrom call is
 * what carries them between instances. The reply layout matches the other batch commands: echoed
 * command, result int and, on success, the footer.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfo_ConvSyncStart;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendBatchConvSyncStart extends MultipleWriteCmdBase implements WorkTransfer {
	public static final String COMMAND_CLASS_NAME = "SendBatchConvSyncStart";
	public static final String COMMAND = "1401";
	public static final int BATCH_ITEM_TYPE = 21;

	public int level2ID;
	public int level3ID;
	public BatchItemInfo_ConvSyncStart info;

	public SendBatchConvSyncStart() {
		super();

		level2ID = 1;
		level3ID = 1;
		// info is created here and never reassigned by copyFrom, which writes into it instead.
		info = new BatchItemInfo_ConvSyncStart();
	}

	public SendBatchConvSyncStart(long transactionId) {
		super(transactionId);

		level2ID = 1;
		level3ID = 1;
		info = new BatchItemInfo_ConvSyncStart();
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);

		if (src instanceof SendBatchConvSyncStart) {
			SendBatchConvSyncStart castedSrc = (SendBatchConvSyncStart)src;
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
		// getStepItemTypeForSetting combines item 21 and the execution-step flag into the single
		// type int sent here.
		request.putInt(CommConstants.StepItemType.getStepItemTypeForSetting(BATCH_ITEM_TYPE, info.isExecutionStep));
		request.putString(info.getTransferName());
		request.putInt(info.conveyorNo);
		request.putInt(info.conveyorTargetWork);
		request.putInt(info.conveyorValue);
		request.putString("1234");	//FOOTER

		return request;
	}

	@Override
	public boolean parceResponse(RobotPacket response) throws Exception {
		RobotPacket r = new RobotPacket(response);
		// A mismatched command code throws PacketInvalidException carrying both this command and
		// the raw response.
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
		// Simulated runs record result 0 without building or parsing any packet.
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
