/*
 * Reads whether collision sensing is on for one robot with cyclic command "1027". The request is
 * the code, the robot number and the terminator. The reply holds one on/off field, read with
 * RobotPacket.getOnOff between the result and the terminator. The static block registers a creator
 * under the class-name key, and copyParamFrom copies both the robot number and the last flag read.
 */
package jp.dravador.robotteacher2.communication;

public class GetCollisionSenseStateCmd extends CycleReadCmdBase
{
	public int		nRobotNo	= 0;
	public boolean	onOffFlag	= false;
	
	public GetCollisionSenseStateCmd()
	{
	}

	public GetCollisionSenseStateCmd(int _nRobotNo)
	{
		nRobotNo = _nRobotNo;
	}
	
	private static final String	COMMAND = "1027";
	private static final String	COMMAND_CLASS_NAME = "GetCollisionSenseStateCmd";
	static {
		RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
			public CycleReadCmdBase createCycleCache()
			{
				return new GetCollisionSenseStateCmd();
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
		if (src instanceof GetCollisionSenseStateCmd) {
			GetCollisionSenseStateCmd castedSrc = (GetCollisionSenseStateCmd) src;
			nRobotNo = castedSrc.nRobotNo;
			onOffFlag = castedSrc.onOffFlag;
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
		
		// This flag is parsed only after a successful result; a failed reply leaves the previous
		// flag in place.
		onOffFlag = packet.getOnOff();
		
		if (!packet.getString().contentEquals("1234")) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}

	public void parceSimulateData()
	{
		setResult(0);
		// The simulated reply reports sensing as on, whatever the robot number.
		onOffFlag = true;
	}

}
