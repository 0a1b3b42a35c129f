/*
 * Fetches one work point (command 1302), addressed by two level IDs, and fills point, pointType
 * and nToolNo from the reply. createRequest sends both IDs shifted to 1-based. parceResponse reads
 * two ints and then seven floats, while parceSimulateData fills point with fixed values without a
 * packet. copyFrom passes the source point to this object's point.copyFrom, so point keeps
 * referring to this command's own TeachPoint.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.TeachPoint;

public class SendGetWorkPoint extends MultipleWriteCmdBase {
	public static final String COMMAND = "1302";
	public static final String COMMAND_CLASS_NAME = "SendGetWorkPoint";
	
	public int nRobotNo = 0;
	public int level2ID = 0;
	public int level3ID = 0;
	public int pointType = 0;
	public int nToolNo = 1;
	public TeachPoint point = new TeachPoint();

	public SendGetWorkPoint() {
	}

	public SendGetWorkPoint(long transaction) {
		super(transaction);
	}

	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof SendGetWorkPoint) {
			SendGetWorkPoint cmd = (SendGetWorkPoint)src;
			nRobotNo = cmd.nRobotNo;
			level2ID = cmd.level2ID;
			level3ID = cmd.level3ID;
			pointType = cmd.pointType;
			nToolNo = cmd.nToolNo;
			point.copyFrom(cmd.point);
		}
	}

	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(level2ID + 1); // 0-based -> 1-based
		// This uses the same 1-based shift as level2ID, e.g. level IDs 0 and 2 go out as 1 and 3.
		packet.putInt(level3ID + 1);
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

		// The order is point type, tool number, six coordinates stored in point, then a seventh
		// float. That last float must still be consumed so the terminator check reads from the
		// right position.
		pointType = packet.getInt();
		nToolNo = packet.getInt();
		point.jt1_x = packet.getFloat(3);
		point.jt2_y = packet.getFloat(3);
		point.jt3_z = packet.getFloat(3);
		point.jt4_r1 = packet.getFloat(3);
		point.jt7_ext1 = packet.getFloat(3);
		point.jt8_ext2 = packet.getFloat(3);
		packet.getFloat(3); // read and discarded

		reply = packet.getString();
		if (!reply.contentEquals("1234")) {
			throw new PacketInvalidException(this, data, "Mismatch EOF");
		}
		return true;
	}

	public void parceSimulateData() {
		setResult(0);

		pointType = 0;
		nToolNo = 0;
		point.jt1_x   = 123.456f;
		point.jt2_y   = 234.567f;
		point.jt3_z   = 345.678f;
		point.jt4_r1  = 456.789f;
		point.jt5  = 567.890f;
		point.jt7_ext1  = 678.901f;
		point.jt8_ext2  = 789.012f;
		point.jt9_cv1  = 890.123f;
	}
}
