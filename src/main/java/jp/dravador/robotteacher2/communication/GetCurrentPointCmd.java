/*
 * Reads the current position of one robot for a given tool with cyclic command "1010", returning a
 * TeachPoint and an out-of-range int. The request sends the robot number, the point type and the
 * tool number. After the result, the reply holds eight floats in the order jt1_x, jt2_y, jt3_z,
 * jt4_r1, jt7_ext1, jt8_ext2, jt9_cv1, jt10_cv2, and then outOfRange. curPoint is allocated once
 * and refilled in place, and copyParamFrom copies into it through TeachPoint.copyFrom.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.TeachPoint;

public class GetCurrentPointCmd extends CycleReadCmdBase
{
	public int		nRobotNo	= 0;
	public int		pointType	= 1;	// (0:current, 1:current command)
	public int		nToolNo		= 1;
	public TeachPoint	curPoint = new TeachPoint();
	public int		outOfRange	= 0;
	
	
	public GetCurrentPointCmd()
	{
		
	}
	
	/**
	 * Sets the robot and the point type, while the tool number keeps its default of 1.
	 */
	public GetCurrentPointCmd(int _nRobotNo, int _pointType)
	{
		nRobotNo = _nRobotNo;
		pointType = _pointType;
	}
	
	
	private static final String	COMMAND = "1010";
	private static final String	COMMAND_CLASS_NAME = "GetCurrentPointCmd";
	static {
		RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
			public CycleReadCmdBase createCycleCache()
			{
				return new GetCurrentPointCmd();
			}
		});
	}
	
	
	public String getCommandClassName()
	{
		return COMMAND_CLASS_NAME;
	}

	public void copyParamFrom(CycleReadCmdBase src)
	{
		super.copyParamFrom(src);
		if (src instanceof GetCurrentPointCmd) {
			GetCurrentPointCmd castedSrc = (GetCurrentPointCmd) src;
			nRobotNo = castedSrc.nRobotNo;
			pointType = castedSrc.pointType;
			nToolNo = castedSrc.nToolNo;
			curPoint.copyFrom(castedSrc.curPoint);
			outOfRange = castedSrc.outOfRange;
		}
	}
	
	public RobotPacket createRequest()
	{
		RobotPacket	outPacket = new RobotPacket();
		outPacket.putString(COMMAND);	// Command
		outPacket.putInt(nRobotNo);		// Robot No
		outPacket.putInt(pointType);	// 0:ctc, 1:ctp
		outPacket.putInt(nToolNo);		// Tool No
		outPacket.putString("1234");	// End of data
		return outPacket;
	}
	
	public boolean parceResponse(RobotPacket inPacket) throws Exception
	{
		RobotPacket	packet = new RobotPacket(inPacket);
		
		if (!packet.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		
		setResult(packet.getInt());
		if (!isSucceeded()) {
			return false;
		}
		
		curPoint.jt1_x = packet.getFloat(3);
		curPoint.jt2_y = packet.getFloat(3);
		curPoint.jt3_z = packet.getFloat(3);
		curPoint.jt4_r1 = packet.getFloat(3);
		curPoint.jt7_ext1 = packet.getFloat(3);
		curPoint.jt8_ext2 = packet.getFloat(3);
		// The last two axes are read with argument 2, while the first six use 3.
		curPoint.jt9_cv1 = packet.getFloat(2);
		curPoint.jt10_cv2 = packet.getFloat(2);

		// outOfRange is read as a whole int after the eight floats and is stored without
		// interpretation.
		outOfRange = packet.getInt();
		
		if (!packet.getString().contentEquals("1234")) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}
	
	public void parceSimulateData()
	{
		setResult(0);
		// Each simulated axis is a fixed base plus nRobotNo*100 plus pointType*10. For example,
		// robot 1 with point type 1 gives jt1_x = 1.234 + 100 + 10 = 111.234.
		curPoint.jt1_x = 1.234f + nRobotNo * 100 +  pointType * 10;
		curPoint.jt2_y = 2.345f + nRobotNo * 100 +  pointType * 10;
		curPoint.jt3_z = 3.456f + nRobotNo * 100 +  pointType * 10;
		curPoint.jt4_r1 = 4.567f + nRobotNo * 100 +  pointType * 10;
		curPoint.jt7_ext1 = 5.678f + nRobotNo * 100 +  pointType * 10;
		curPoint.jt8_ext2 = 6.789f + nRobotNo * 100 +  pointType * 10;
		curPoint.jt9_cv1 = 7.89f + nRobotNo * 100 +  pointType * 10;
		curPoint.jt10_cv2 = 8.901f + nRobotNo * 100 + pointType * 10;
		// The simulated out-of-range value is the same for every robot and point type.
		outOfRange = 0x55;
	}

}
