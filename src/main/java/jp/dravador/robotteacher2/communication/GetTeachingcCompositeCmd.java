/*
 * Reads one robot's current teaching state. createRequest sends the command code with the robot
 * number, point type, hand number and IO number. parceResponse checks the returned code and, on
 * success, fills curPoint plus speed, pitches, IO and hand state, then checks the end marker.
 * copyParamFrom moves request and result values between cached instances, parceSimulateData
 * supplies fixed values, and the static block registers a by-name creator.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.TeachPoint;

public class GetTeachingcCompositeCmd extends CycleReadCmdBase {
	private static final String COMMAND = "1017";	// Note: COMMAND is a command we sent to the robot.
	private static final String COMMAND_CLASS_NAME = "GetTeachingcCompositeCmd";
	public int nRobotNo = 0;
	/**
	 * Point type and hand number start at 1; createRequest sends these four request values in
	 * declaration order.
	 */
	public int pointType = 1;
	public int handSolNo = 1;
	public int ioNumber = 0;

	/**
	 * Target of parceResponse; copyParamFrom fills this existing object through copyFrom instead
	 * of replacing it.
	 */
	public TeachPoint curPoint = new TeachPoint();
	public int speedPercent = 0;
	public float rotPitch = 0.0f;
	public float linPitch = 0.0f;
	public boolean ioStatus = false;
	public int handStatus = 0;

	static {
		RobotCommManager.registerCycleCmdCreator(GetTeachingcCompositeCmd.COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
			@Override
			public CycleReadCmdBase createCycleCache() {
				return new GetTeachingcCompositeCmd();
			}
		});
	}

	public GetTeachingcCompositeCmd(){
		super();
	}

	public GetTeachingcCompositeCmd(int robotNoVal){
		super();
		nRobotNo = robotNoVal;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	public void copyParamFrom(CycleReadCmdBase src) {
		super.copyParamFrom(src);
		if (src instanceof GetTeachingcCompositeCmd) {
			GetTeachingcCompositeCmd castedSrc = (GetTeachingcCompositeCmd)src;
			nRobotNo = castedSrc.nRobotNo;
			pointType = castedSrc.pointType;
			handSolNo = castedSrc.handSolNo;
			ioNumber = castedSrc.ioNumber;
			curPoint.copyFrom(castedSrc.curPoint);
			speedPercent = castedSrc.speedPercent;
			rotPitch = castedSrc.rotPitch;
			linPitch = castedSrc.linPitch;
			ioStatus = castedSrc.ioStatus;
			handStatus = castedSrc.handStatus;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(pointType);
		packet.putInt(handSolNo);
		packet.putInt(ioNumber);
		packet.putString(COMMAND_EOF);
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		if (packet.getString().contentEquals(COMMAND) == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		// A nonzero result returns false, and nothing below is read.
		setResult(packet.getInt());
		boolean bRet = false;
		if(isSucceeded()) {
			// Reply order differs from field order: joints 1 to 4 and ext1 come first, then speed,
			// pitches, IO and hand state, and only then ext2 and the two conveyor axes, which pass
			// 2 to getFloat where the others pass 3.
			curPoint.jt1_x = packet.getFloat(3);
			curPoint.jt2_y = packet.getFloat(3);
			curPoint.jt3_z = packet.getFloat(3);
			curPoint.jt4_r1 = packet.getFloat(3);
			curPoint.jt7_ext1 = packet.getFloat(3);
			// Speed is rounded up, so 55.1 becomes 56.
			speedPercent = (int)Math.ceil(packet.getFloat());
			rotPitch = packet.getFloat(3);
			linPitch = packet.getFloat(3);
			ioStatus = packet.getOnOff();
			handStatus = packet.getInt();
			curPoint.jt8_ext2 = packet.getFloat(3);
			curPoint.jt9_cv1 = packet.getFloat(2);
			curPoint.jt10_cv2 = packet.getFloat(2);

			if (packet.getString().contentEquals(COMMAND_EOF) == false) {
				throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
			}
			bRet = true;
		}
		return bRet;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
		// Robot 1 gets base values plus nRobotNo*100 + pointType*10, so with the default point
		// type jt1_x = 1.234 + 100 + 10 = 111.234; any other robot number gets fixed negative
		// values.
		if(nRobotNo == 1) {
			curPoint.jt1_x = 1.234f + nRobotNo * 100 + pointType * 10;
			curPoint.jt2_y = 2.345f + nRobotNo * 100 + pointType * 10;
			curPoint.jt3_z = 3.456f + nRobotNo * 100 + pointType * 10;
			curPoint.jt4_r1 = 4.567f + nRobotNo * 100 + pointType * 10;
			curPoint.jt7_ext1 = 7.654f + nRobotNo * 100 + pointType * 10;
			curPoint.jt8_ext2 = 8.765f + nRobotNo * 100 + pointType * 10;
			curPoint.jt9_cv1 = 9.876f + nRobotNo * 100 + pointType * 10;
			curPoint.jt10_cv2 = 0.987f + nRobotNo * 100 + pointType * 10;
			speedPercent = 56;
			linPitch = 1.2f;
			rotPitch = 3.4f;
			ioStatus = true;
			handStatus = 1;
		} else {
			curPoint.jt1_x = (float)-88888.88;
			curPoint.jt2_y = (float)-88888.8;
			curPoint.jt3_z = (float)-8888.88;
			curPoint.jt4_r1 = (float)-8888.8;
			curPoint.jt7_ext1 = (float)-888.88;
			curPoint.jt8_ext2 = (float)-888.8;
			curPoint.jt9_cv1 = (float)-888888.9;
			curPoint.jt10_cv2 = (float)-888888.8;
			speedPercent = 78;
			linPitch = 123.456f;
			rotPitch = 987.657f;
			ioStatus = false;
			handStatus = 0;
		}
	}
}
