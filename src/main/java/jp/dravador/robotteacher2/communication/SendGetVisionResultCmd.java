/*
 * Requests one vision result (command 1022) for a robot, vision ID, result type and set point
 * type, and stores the three returned floats in visionResult. createRequest sends the four ints in
 * declaration order. parceResponse fills visionResult only after a successful result, while
 * parceSimulateData fills it with fixed values. copyFrom passes the source's visionResult to this
 * object's visionResult.copyFrom, so the field keeps pointing at this command's own object.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.VisionResult;

public class SendGetVisionResultCmd extends MultipleWriteCmdBase {
	
	private static final String COMMAND = "1022";
	private static final String COMMAND_CLASS_NAME = "SendGetVisionResultCmd";
	/**
	 * Defaults to robot 1, while the other commands in this package start at 0.
	 */
	public int nRobotNo = 1; 
	public int visionID = 0;
	public int resultType = 0;
	public int setPointType = 0;
	public VisionResult visionResult = new VisionResult();
	public BatchItemInfoBase info = null;

	public SendGetVisionResultCmd() {
	}

	public SendGetVisionResultCmd(long transaction) {
		super(transaction);
	}

	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof SendGetVisionResultCmd) {
			SendGetVisionResultCmd cmd = (SendGetVisionResultCmd)src;
			nRobotNo = cmd.nRobotNo;
			visionID = cmd.visionID;
			resultType = cmd.resultType;
			setPointType = cmd.setPointType;
			visionResult.copyFrom(cmd.visionResult);	
		}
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
		// The floats are read in X, Y, R1 order, and the "1234" terminator is read straight after
		// them. The reply layout must match this order for the terminator check to line up.
		visionResult.mPointX = packet.getFloat(3);
		visionResult.mPointY = packet.getFloat(3);
		visionResult.mPointR1 = packet.getFloat(3);


		reply = packet.getString();
		if (!reply.contentEquals("1234")) {
			throw new PacketInvalidException(this, data, "Mismatch EOF");
		}
		return true;
	}

	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(visionID);
		packet.putInt(resultType);
		packet.putInt(setPointType);
		packet.putString("1234");
		return packet;
	}

	public void parceSimulateData() {
		
		setResult(0);
		visionResult.mPointX = 123.456f;
		visionResult.mPointY = 234.567f;
		visionResult.mPointR1 = 345.678f;

	}
}
