/*
 * Reads the values of two counter groups for one robot with cyclic command "1033". The request
 * names the robot and the two counter numbers wanted. For each group, the reply returns a number
 * and five values, stored in retcounter1No with counter1Value and retcounter2No with
 * counter2Value. The requested numbers stay in counter1No and counter2No and are never overwritten
 * by the reply. Both arrays are allocated once per instance and overwritten in place by
 * parceResponse, copyParamFrom and parceSimulateData.
 */
package jp.dravador.robotteacher2.communication;

public class GetCounterGroupStateCmd extends CycleReadCmdBase
{
	public int		nRobotNo		= 0;
	public int		counter1No		= 0;
	public int		counter2No		= 0;
	public int		retcounter1No	= 0;
	/**
	 * Each array holds exactly five values. Every method here addresses indexes 0 to 4 directly,
	 * so a change of length means changing all of them.
	 */
	public int[]	counter1Value	= new int[5];
	public int		retcounter2No	= 0;
	public int[]	counter2Value	= new int[5];
	
	public GetCounterGroupStateCmd()
	{
	}

	public GetCounterGroupStateCmd(int _nRobotNo)
	{
		nRobotNo = _nRobotNo;
	}
	
	private static final String	COMMAND = "1033";
	private static final String	COMMAND_CLASS_NAME = "GetCounterGroupStateCmd";
	static {
		RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
			public CycleReadCmdBase createCycleCache()
			{
				return new GetCounterGroupStateCmd();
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
		if (src instanceof GetCounterGroupStateCmd) {
			GetCounterGroupStateCmd castedSrc = (GetCounterGroupStateCmd) src;
			nRobotNo = castedSrc.nRobotNo;
			counter1No = castedSrc.counter1No;
			counter2No = castedSrc.counter2No;
			retcounter1No = castedSrc.retcounter1No;
			// Copies element by element into this instance's own arrays, so the source and this
			// command never share an array.
			counter1Value[0] = castedSrc.counter1Value[0];
			counter1Value[1] = castedSrc.counter1Value[1];
			counter1Value[2] = castedSrc.counter1Value[2];
			counter1Value[3] = castedSrc.counter1Value[3];
			counter1Value[4] = castedSrc.counter1Value[4];
			retcounter2No = castedSrc.retcounter2No;
			counter2Value[0] = castedSrc.counter2Value[0];
			counter2Value[1] = castedSrc.counter2Value[1];
			counter2Value[2] = castedSrc.counter2Value[2];
			counter2Value[3] = castedSrc.counter2Value[3];
			counter2Value[4] = castedSrc.counter2Value[4];
		}
	}
	
	public RobotPacket createRequest()
	{
		RobotPacket	outPacket = new RobotPacket();
		outPacket.putString(COMMAND);	// Command
		outPacket.putInt(nRobotNo);		// Robot No
		outPacket.putInt(counter1No);	// counter1No
		outPacket.putInt(counter2No);	// counter2No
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
		
		// The reply layout after the result is a group number, five values, a group number and
		// five values: twelve ints in all. Any other count from the sender misaligns the fields
		// that follow.
		retcounter1No = packet.getInt();
		counter1Value[0] = packet.getInt();
		counter1Value[1] = packet.getInt();
		counter1Value[2] = packet.getInt();
		counter1Value[3] = packet.getInt();
		counter1Value[4] = packet.getInt();
		retcounter2No = packet.getInt();
		counter2Value[0] = packet.getInt();
		counter2Value[1] = packet.getInt();
		counter2Value[2] = packet.getInt();
		counter2Value[3] = packet.getInt();
		counter2Value[4] = packet.getInt();
		
		if (!packet.getString().contentEquals("1234")) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}

	public void parceSimulateData()
	{
		setResult(0);
		// The simulated values cover both signs, from -32767 up to 32767, under group numbers 1
		// and 6.
		retcounter1No = 1;
		counter1Value[0] = 0;
		counter1Value[1] = 10;
		counter1Value[2] = 100;
		counter1Value[3] = 1000;
		counter1Value[4] = 32767;
		retcounter2No = 6;
		counter2Value[0] = -32767;
		counter2Value[1] = -1000;
		counter2Value[2] = -100;
		counter2Value[3] = -10;
		counter2Value[4] = -1;
	}

}
