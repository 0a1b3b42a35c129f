/*
 * Builds the request and checks the reply for command "1522", a single write command that carries
 * a robot number, a camera number and an escape height. createRequest writes the command code, the
 * three ints and the "1234" terminator in that order. parceResponse expects the echoed code, a
 * result int and the terminator. parceSimulateData sets result 0 without any packet, and copyFrom
 * takes the three fields from another instance of this class.
 */
package jp.dravador.robotteacher2.communication;

public class ExecVisionAccuracyCheckCmd extends SingleWriteCmdBase
{
	public int	nRobotNo	= 0;
	public int	cameraNo	= 1;
	public int	escapeHeight= 0;
	
	public ExecVisionAccuracyCheckCmd()
	{
		// The inherited flag is set true here, while ExecVisionCmd leaves it false.
		mTeachCommand = true;
	}
	
	
	public static final String COMMAND = "1522";
	public static final String COMMAND_CLASS_NAME = "ExecVisionAccuracyCheckCmd";
	public String getCommandClassName()
	{
		return COMMAND_CLASS_NAME;
	}

	public void copyFrom(WriteCmdBase src)
	{
		super.copyFrom(src);
		if (src instanceof ExecVisionAccuracyCheckCmd) {
			ExecVisionAccuracyCheckCmd castedSrc = (ExecVisionAccuracyCheckCmd) src;
			nRobotNo	= castedSrc.nRobotNo;
			cameraNo	= castedSrc.cameraNo;
			escapeHeight= castedSrc.escapeHeight;
		}
	}
	
	public RobotPacket createRequest()
	{
		RobotPacket	outPacket = new RobotPacket();
		outPacket.putString(COMMAND);	// Command
		outPacket.putInt(nRobotNo);// Robot No.
		outPacket.putInt(cameraNo);// CCD Camera No
		outPacket.putInt(escapeHeight);// Save Height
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
		// On a failed result the method returns false straight away, so the terminator is not
		// checked and no exception is thrown.
		if (!isSucceeded()) {
			return false;
		}
		
		if (!packet.getString().contentEquals("1234")) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}
	
	public void parceSimulateData()
	{
		setResult(0);
	}
	
}
