/*
 * Builds and decodes one request/response exchange that fetches a tool's point data for a robot
 * into toolPoint. createRequest writes command code 1009, the robot number, point type and tool
 * number, and a trailing marker. parceResponse checks the echoed code and records the result. Only
 * when isSucceeded() holds does it fill toolPoint in wire order and check the trailing marker.
 * parceSimulateData fills the same fields with fixed values without reading a packet, and copyFrom
 * carries all request and result fields between instances.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.ToolConvertPoint;

public class ExecGetToolPointCmd extends SingleWriteCmdBase {
	private static final String COMMAND = "1009";
	private static final String COMMAND_CLASS_NAME = "ExecGetToolPointCmd";

	public int nRobotNo = 0;
	public int pointType = 0;
	public int nToolNo = 1;

	/**
	 * Owned by this command and never reassigned, so copyFrom and parceResponse write into the
	 * same instance callers may already hold.
	 */
	public ToolConvertPoint toolPoint = new ToolConvertPoint();

	public ExecGetToolPointCmd() {
	}

	public ExecGetToolPointCmd(long transaction) {
		super(transaction);
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof ExecGetToolPointCmd) {
			ExecGetToolPointCmd casted = (ExecGetToolPointCmd)src;

			nRobotNo = casted.nRobotNo;
			pointType = casted.pointType;
			nToolNo = casted.nToolNo;
			// Copies into this instance's own toolPoint instead of taking the source's reference,
			// so the two commands keep separate objects.
			toolPoint.copyFrom(casted.toolPoint);
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(pointType);
		packet.putInt(nToolNo);
		packet.putString("1234");
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		if (packet.getString().contentEquals(COMMAND) == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		// A failed result returns early below, leaving toolPoint with whatever values it held
		// before and skipping the trailing-marker check.
		setResult(packet.getInt());

		if (isSucceeded() == false) {
			return false;
		}

		// Eleven floats and one int are read strictly in this order, with the int eleventh;
		// reordering any line would shift every later field out of place.
		toolPoint.jt1_lx = packet.getFloat(3);
		toolPoint.jt2_lx2 = packet.getFloat(3);
		toolPoint.jt3_h1 = packet.getFloat(3);
		toolPoint.jt4_mass = packet.getFloat(3);
		toolPoint.jt5_gx = packet.getFloat(3);
		toolPoint.jt6_gy = packet.getFloat(3);
		toolPoint.jt7_gz = packet.getFloat(3);
		toolPoint.jt8_ix = packet.getFloat(3);
		toolPoint.jt9_iy = packet.getFloat(3);
		toolPoint.jt10_iz = packet.getFloat(3);
		toolPoint.link2_split = packet.getInt();
		toolPoint.link2_length = packet.getFloat(3);

		if (packet.getString().contentEquals("1234") == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);

		toolPoint.jt1_lx = 123.456f;	//X
		toolPoint.jt2_lx2 = 234.567f;	//Y
		toolPoint.jt3_h1 = 345.678f;	//Z
		toolPoint.jt4_mass = 1.0f;		//重量
		toolPoint.jt5_gx = 567.89f;		//重心X
		toolPoint.jt6_gy = 678.901f;	//重心Y
		toolPoint.jt7_gz = 789.012f;	//重心Z
		toolPoint.jt8_ix = 890.123f;	//慣性モーメントX
		toolPoint.jt9_iy = 901.234f;	//慣性モーメントY
		toolPoint.jt10_iz = 12.345f;	//慣性モーメントZ
		toolPoint.link2_split = 1;		//リンク状態
		toolPoint.link2_length = 123.123f;	//第2アーム長
	}
}
