/*
 * Sends command 1044 carrying a robot number and a transfer status and reads back a memory
 * capacity value. parceResponse checks the echoed command and records the result; only on success
 * does it read one int and check the trailing marker. getTimeout replaces the inherited timeout
 * with TIMEOUT, and parceSimulateData derives a capacity from transStatus instead of reading a
 * reply.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetWorkTransferStateCmd extends SingleWriteCmdBase {
	private static final String COMMAND = "1044";
	private static final String COMMAND_CLASS_NAME = "ExecGetWorkTransferStateCmd";
	/**
	 * Returned by getTimeout for this command in place of the inherited value.
	 */
	private static final int TIMEOUT = 60000;

	public int nRobotNo = 0;
	/**
	 * Request-only input: sent by createRequest and never overwritten by parceResponse.
	 */
	public int transStatus = 0;
	public int memoryCapacity = 0;

	public ExecGetWorkTransferStateCmd() {
	}

	public ExecGetWorkTransferStateCmd(long transaction) {
		super(transaction);
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof ExecGetWorkTransferStateCmd) {
			ExecGetWorkTransferStateCmd casted = (ExecGetWorkTransferStateCmd)src;

			nRobotNo = casted.nRobotNo;
			transStatus = casted.transStatus;
			memoryCapacity = casted.memoryCapacity;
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
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		if (packet.getString().contentEquals(COMMAND) == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		setResult(packet.getInt());

		if (isSucceeded() == false) {
			return false;
		}

		memoryCapacity = packet.getInt();

		if (packet.getString().contentEquals("1234") == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}

	@Override
	public int getTimeout() {
		return TIMEOUT;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);

		// Maps status 0 to 99, 1 to 10 and 2 to 55; any other status leaves memoryCapacity at its
		// previous value.
		switch (transStatus) {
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
}
