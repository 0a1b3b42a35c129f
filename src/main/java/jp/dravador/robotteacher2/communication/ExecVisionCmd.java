/*
 * Builds the request and checks the reply for command "1510", which sends eight ints: robot
 * number, vision ID, camera number, calibration number, camera type, grip type, set-point type and
 * master entry. createRequest writes them after the code in exactly this order, then "1234", and
 * the receiving side reads them by position. parceResponse checks only the echoed code, the result
 * and the terminator, and reads back no data. copyFrom copies all eight fields, but only when the
 * source is an ExecVisionCmd.
 */
package jp.dravador.robotteacher2.communication;

public class ExecVisionCmd extends SingleWriteCmdBase
{
	/**
	 * The robot number defaults to 1, while every other parameter starts at 0.
	 */
	public int nRobotNo			= 1;
	public int	mVisionID		= 0;
	public int	mCameraNo		= 0;
	public int	mCalibrationNo	= 0;
	public int	mCameraType		= 0;
	public int	mGripType		= 0;
	public int	mSetPointType	= 0;
	public int	mMasterEntry	= 0;
	
	public ExecVisionCmd()
	{
		// Unlike ExecVisionAccuracyCheckCmd, this command sets the inherited teach flag false.
		mTeachCommand = false;
	}
	
	
	public static final String COMMAND = "1510";
	public static final String COMMAND_CLASS_NAME = "ExecVisionCmd";
	public String getCommandClassName()
	{
		return COMMAND_CLASS_NAME;
	}

	public void copyFrom(WriteCmdBase src)
	{
		super.copyFrom(src);
		if (src instanceof ExecVisionCmd) {
			ExecVisionCmd castedSrc = (ExecVisionCmd) src;
			nRobotNo		= castedSrc.nRobotNo;
			mVisionID		= castedSrc.mVisionID;
			mCameraNo		= castedSrc.mCameraNo;
			mCalibrationNo	= castedSrc.mCalibrationNo;
			mCameraType		= castedSrc.mCameraType;
			mGripType		= castedSrc.mGripType;
			mSetPointType	= castedSrc.mSetPointType;
			mMasterEntry	= castedSrc.mMasterEntry;
		}
	}
	
	public RobotPacket createRequest()
	{
		RobotPacket	outPacket = new RobotPacket();
		outPacket.putString(COMMAND);	// Command
		outPacket.putInt(nRobotNo);		// Robot No
		outPacket.putInt(mVisionID);	// Vision ID
		outPacket.putInt(mCameraNo);// CCD Camera No,
		outPacket.putInt(mCalibrationNo);// Calibraition No,
		outPacket.putInt(mCameraType);// Camera Type,
		outPacket.putInt(mGripType);// Grip Type,
		outPacket.putInt(mSetPointType);// Display Type,
		outPacket.putInt(mMasterEntry);// Entry No,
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
