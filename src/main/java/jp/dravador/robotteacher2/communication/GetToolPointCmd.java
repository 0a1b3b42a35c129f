/*
 * Reads one tool's values for a robot. createRequest sends the command code, robot number, point
 * type and tool number. parceResponse checks the returned code and, on success, reads ten floats
 * into toolPoint in jt1 to jt10 order before checking the end marker. copyParamFrom and
 * parceSimulateData fill the same fields from another instance or from fixed values, and the
 * static block registers a by-name creator.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.ToolConvertPoint;

public class GetToolPointCmd extends CycleReadCmdBase {
	private static final String COMMAND = "1009";	// Note: COMMAND is a command we sent to the robot.
	private static final String COMMAND_CLASS_NAME = "GetToolPointCmd";
	public int nRobotNo = 0;
	public int pointType = 0;
	/**
	 * The tool number defaults to 1 and the point type to 0 until they are set before
	 * createRequest builds the packet.
	 */
	public int nToolNo = 1;

	public ToolConvertPoint toolPoint = new ToolConvertPoint();

	static {
		RobotCommManager.registerCycleCmdCreator(GetToolPointCmd.COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
			@Override
			public CycleReadCmdBase createCycleCache() {
				return new GetToolPointCmd();
			}
		});
	}

	public GetToolPointCmd(){
		super();
	}

	public GetToolPointCmd(int nRobotNoVal){
		super();
		nRobotNo = nRobotNoVal;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	public void copyParamFrom(CycleReadCmdBase src) {
		super.copyParamFrom(src);
		// Only a GetToolPointCmd source updates these fields; toolPoint is filled in place through
		// copyFrom.
		if (src instanceof GetToolPointCmd) {
			GetToolPointCmd castedSrc = (GetToolPointCmd)src;
			nRobotNo = castedSrc.nRobotNo;
			pointType = castedSrc.pointType;
			nToolNo = castedSrc.nToolNo;
			toolPoint.copyFrom(castedSrc.toolPoint);
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(pointType);
		packet.putInt(nToolNo);
		packet.putString(COMMAND_EOF);
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket packet = new RobotPacket(inPacket);
		if (packet.getString().contentEquals(COMMAND) == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		// A nonzero result returns false; a wrong end marker after the ten values throws
		// PacketInvalidException.
		setResult(packet.getInt());
		boolean bRet = false;
		if(isSucceeded()) {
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

			if (packet.getString().contentEquals(COMMAND_EOF) == false) {
				throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
			}
			bRet = true;
		}
		return bRet;
	}

	@Override
	public void parceSimulateData() {
		// Result 0 makes isSucceeded true even though nothing was received.
		setResult(0);
		toolPoint.jt1_lx = (float)123.456;
		toolPoint.jt2_lx2 = (float)234.567;
		toolPoint.jt3_h1 = (float)345.678;
		toolPoint.jt4_mass = (float)456.789;
		toolPoint.jt5_gx = (float)567.89;
		toolPoint.jt6_gy = (float)678.901;
		toolPoint.jt7_gz = (float)789.012;
		toolPoint.jt8_ix = (float)890.123;
		toolPoint.jt9_iy = (float)901.234;
		toolPoint.jt10_iz = (float)12.345;
	}
}
