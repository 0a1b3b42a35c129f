/*
 * Reads the title of one numbered workpiece (command 1039) and wraps it in a
 * BatchItemInfo_Workpiece stored in info. createRequest sends the robot and workpiece numbers as
 * given, with no 1-based shift. parceResponse reads the title and builds info named after
 * workpieceNo. parceSimulateData builds an item of the same shape with a generated title.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_Workpiece;

public class SendGetWorkpieceTitleCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1039";
	private static final String COMMAND_CLASS_NAME = "SendGetWorkpieceTitleCmd";
	public int nRobotNo = 0;
	public int workpieceNo = 0;
	public String workpieceTitle = "";
	/**
	 * Null until a successful parse or a simulation, and each of those replaces it with a new
	 * item.
	 */
	public BatchItemInfoBase info = null;

	public SendGetWorkpieceTitleCmd() {
	}

	public SendGetWorkpieceTitleCmd(long transaction) {
		super(transaction);
	}

	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof SendGetWorkpieceTitleCmd) {
			SendGetWorkpieceTitleCmd cmd = (SendGetWorkpieceTitleCmd)src;
			nRobotNo = cmd.nRobotNo;
			workpieceNo = cmd.workpieceNo;
			workpieceTitle = cmd.workpieceTitle;
		}
	}

	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(workpieceNo);
		packet.putString("1234");
		return packet;
	}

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
		// The title and info are set before the terminator check. A reply with a bad terminator
		// still leaves the new title and item in place when PacketInvalidException is thrown.
		workpieceTitle = packet.getString();
		BatchItemInfo_Workpiece workpieceInfo = new BatchItemInfo_Workpiece();
		info = workpieceInfo;
		workpieceInfo.name = String.valueOf(workpieceNo);
		workpieceInfo.title = workpieceTitle;

		reply = packet.getString();
		if (!reply.contentEquals("1234")) {
			throw new PacketInvalidException(this, data, "Mismatch EOF");
		}
		return true;
	}

	public void parceSimulateData() {
		setResult(0);
		workpieceTitle = "Workpiece" + String.valueOf(workpieceNo);
		BatchItemInfo_Workpiece workpieceInfo = new BatchItemInfo_Workpiece();
		info = workpieceInfo;
		workpieceInfo.name = String.valueOf(workpieceNo);
		// The simulated item title matches workpieceTitle. For example, number 3 gives
		// "Workpiece3" for both.
		workpieceInfo.title = workpieceTitle;
	}
}
