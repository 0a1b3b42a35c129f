/*
 * Reads two arm pitch values for one robot with cyclic read command "1006". A static block
 * registers a creator under the class-name key so RobotCommManager can build fresh instances.
 * createRequest sends only the robot number. parceResponse fills rotPitch, linPitch and two
 * further values, and copyParamFrom copies every field, read results included, from another
 * GetArmPitchCmd.
 */
package jp.dravador.robotteacher2.communication;

public class GetArmPitchCmd extends CycleReadCmdBase
{
	public int		nRobotNo	= 0;
	public float	rotPitch	= 0.f;
	public float	linPitch	= 0.f;
	public int		dummy1		= 0;
	public int		dummy2		= 0;
	
	
	private static final String	COMMAND = "1006";
	private static final String	COMMAND_CLASS_NAME = "GetArmPitchCmd";
	static {
		RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
			public CycleReadCmdBase createCycleCache()
			{
				return new GetArmPitchCmd();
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
		if (src instanceof GetArmPitchCmd) {
			GetArmPitchCmd castedSrc = (GetArmPitchCmd) src;
			nRobotNo = castedSrc.nRobotNo;
			rotPitch = castedSrc.rotPitch;
			linPitch = castedSrc.linPitch;
			dummy1 = castedSrc.dummy1;
			dummy2 = castedSrc.dummy2;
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
		
		rotPitch = packet.getFloat(3);
		linPitch = packet.getFloat(3);
		// These two values arrive in float form, and the int cast truncates toward zero, so 2.9
		// becomes 2.
		dummy1 = (int) packet.getFloat(3);
		dummy2 = (int) packet.getFloat(3);

		if (!packet.getString().contentEquals("1234")) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}
	
	public void parceSimulateData()
	{
		setResult(0);
		rotPitch = 1.2f;
		linPitch = 3.4f;
		dummy1 = 0;
		dummy2 = 0;
	}

}
