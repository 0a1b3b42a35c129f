/*
 * Sends a robot number and a transfer status value with request 1044, and reads memoryCapacity
 * back. parceResponse reads one int between the echoed command and the "1234" terminator.
 * parceSimulateData picks a fixed capacity from transStatus. getTimeout returns this class's own
 * constant rather than the base class value.
 */
package jp.dravador.robotteacher2.communication;

public class SendGetWorkTransferStateCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1044";
	private static final String COMMAND_CLASS_NAME = "SendGetWorkTransferStateCmd";
	/**
	 * getTimeout returns this value for this command.
	 */
	private static final int TIMEOUT = 60000;

	public int nRobotNo = 0;
	/**
	 * Defaults to 2, which the simulation maps to a capacity of 55.
	 */
	public int transStatus = 2;
	public int memoryCapacity = 0;

	public SendGetWorkTransferStateCmd() {
	}

	public SendGetWorkTransferStateCmd(long transaction) {
		super(transaction);
	}

	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof SendGetWorkTransferStateCmd) {
			SendGetWorkTransferStateCmd cmd = (SendGetWorkTransferStateCmd)src;
			nRobotNo = cmd.nRobotNo;
			transStatus = cmd.transStatus;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(transStatus);
		packet.putString("1234");
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket data) throws Exception {
		RobotPacket packet = new RobotPacket(data);
		String reply = packet.getString();
		if (!reply.contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, data, "Mismatch command");
		}

		setResult(packet.getInt());
		if (isSucceeded() == false) {
			return false;
		}
		// Read only after a successful result. On failure, false is returned and memoryCapacity
		// keeps its earlier value.
		memoryCapacity = packet.getInt();

		reply = packet.getString();
		if (!reply.contentEquals("1234")) {
			throw new PacketInvalidException(this, data, "Mismatch EOF");
		}

		return true;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);

		// Status 0 gives 99, 1 gives 10 and 2 gives 55. Any other status leaves memoryCapacity
		// unchanged while still reporting success.
		switch (transStatus)
		{
		case 0:
			memoryCapacity = 99;
			break;

		case 1:
			memoryCapacity = 10;
			break;

		case 2:
			memoryCapacity = 55;
			break;
		}
	}

	@Override
	public int getTimeout() {
		return TIMEOUT;
	}
}
