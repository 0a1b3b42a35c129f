/*
 * Requests command 1052 with a robot number and a function type, and reads one float back into
 * time. The caller sets nRobotNo and functionType, sends the packet from createRequest and passes
 * the reply to parceResponse. parceSimulateData instead fills time from functionType without any
 * packet. copyFrom runs the base class copy first, then copies the request fields and the last
 * time read.
 */
package jp.dravador.robotteacher2.communication;

public class SendGetSettingRobotRestructionCmd extends MultipleWriteCmdBase {
	public static final String COMMAND = "1052";
	public static final String COMMAND_CLASS_NAME = "SendGetSettingRobotRestructionCmd";
	public int nRobotNo = 0;
	public int functionType = 0;
	public float time = 0;

	public SendGetSettingRobotRestructionCmd() {
	}

	public SendGetSettingRobotRestructionCmd(long transaction) {
		super(transaction);
	}

	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof SendGetSettingRobotRestructionCmd) {
			SendGetSettingRobotRestructionCmd cmd = (SendGetSettingRobotRestructionCmd)src;
			nRobotNo = cmd.nRobotNo;
			functionType = cmd.functionType;
			time = cmd.time;
		}
	}

	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(functionType);
		packet.putString("1234");
		return packet;
	}

	/**
	 * The reply must echo the command code first and end with the "1234" terminator. When
	 * isSucceeded reports failure, the method returns false before reading time, so time keeps its
	 * earlier value.
	 */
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
		time = packet.getFloat(3);

		reply = packet.getString();
		if (!reply.contentEquals("1234")) {
			throw new PacketInvalidException(this, data, "Mismatch EOF");
		}
		return true;
	}

	public void parceSimulateData() {
		setResult(0);

		// Each function type from 1 to 10 maps to a fixed time, e.g. type 6 gives 23.9 and type 10
		// gives 65535. Any other type leaves time unchanged even though the result is still set to
		// 0.
		switch (functionType)
		{
			case 1:
				time = -2;
				break;
			case 2:
				time = -1;
				break;
			case 3:
				time = 0;
				break;
			case 4:
				time = 0.9f;
				break;
			case 5:
				time = 1;
				break;
			case 6:
				time = 23.9f;
				break;
			case 7:
				time = 24;
				break;
			case 8:
				time = 167.9f;
				break;
			case 9:
				time = 168;
				break;
			case 10:
				time = 65535;
				break;
		}
	}
}
