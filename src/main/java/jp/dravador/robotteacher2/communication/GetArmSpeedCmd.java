/*
 * Reads the arm speed percentage of one robot with cyclic command "1005". The request sends only
 * the robot number, and the reply carries one int after the result. The static block registers a
 * creator that uses the no-argument constructor, and copyParamFrom carries over both the robot
 * number and the last speed read.
 */
package jp.dravador.robotteacher2.communication;

public class GetArmSpeedCmd extends CycleReadCmdBase
{
	public int	nRobotNo	= 0;
	public int	speedPercent= 0;
	
	public GetArmSpeedCmd()
	{
	}

	/**
	 * Lets a caller fix the robot when building the command; the registered creator instead leaves
	 * the robot number at 0.
	 */
	public GetArmSpeedCmd(int _nRobotNo)
	{
		nRobotNo = _nRobotNo;
	}
	
	private static final String	COMMAND = "1005";
	private static final String	COMMAND_CLASS_NAME = "GetArmSpeedCmd";
	static {
		RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
			public CycleReadCmdBase createCycleCache()
			{
				return new GetArmSpeedCmd();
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
		if (src instanceof GetArmSpeedCmd) {
			GetArmSpeedCmd castedSrc = (GetArmSpeedCmd) src;
			nRobotNo = castedSrc.nRobotNo;
			speedPercent = castedSrc.speedPercent;
		}
	}
	
	public RobotPacket createRequest()
	{
		RobotPacket	outPacket = new RobotPacket();
		outPacket.putString(COMMAND);	// Command
		outPacket.putInt(nRobotNo);		// Robot No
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
		
		// This value is read only after a successful result; on failure speedPercent keeps its
		// previous value.
		speedPercent = packet.getInt();
		
		if (!packet.getString().contentEquals("1234")) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}
	
	public void parceSimulateData()
	{
		setResult(0);
		speedPercent = 56;
	}

}
