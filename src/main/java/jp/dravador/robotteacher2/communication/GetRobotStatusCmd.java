/*
 * Polls one robot's status. createRequest sends the command code, the robot number and the end
 * marker. parceResponse checks that the reply starts with the same code and stores the result. On
 * success it reads the status fields in a fixed order and then checks the end marker.
 * copyParamFrom lets one cached instance take over another's request and status values, and
 * parceSimulateData fills fixed values without a robot. The static block registers a creator under
 * the class name so that instances can be built by name.
 */
package jp.dravador.robotteacher2.communication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetRobotStatusCmd extends CycleReadCmdBase {
	private static final String COMMAND = "1001";	// Note: COMMAND is a command we sent to the robot.
	private static final String COMMAND_CLASS_NAME = "GetRobotStatusCmd";

	/**
	 * Robot number sent in each request; the no-arg constructor leaves it at 0, the int
	 * constructor sets it.
	 */
	public int nRobotNo = 0;

	public String level1Name = "";
	public int level2Index = 0;
	public int level3IndexLower = 0;
	public int running = 0;
	public boolean motorPowerOn = false;
	public boolean hasError = false;
	public boolean emergencyStop = false;
	public boolean tabletTeach = false;
	public boolean directTeach = false;
	public int errorCode = 0;
	public int moniterSpeedMaster = 0;
	public int moniterSpeedSlave = 0;

	public int lowerArmHomeStatus = 0;
	public int upperArmHomeStatus = 0;
	public int robotMode = 0;
	public int controlPanelStatus = 0;

	public int workpieceNo = 0;
	/**
	 * Both conveyor statuses start at 9999, not 0, until a response, a copy or the simulation
	 * overwrites them.
	 */
	public int conveyor1Status = 9999;
	public int conveyor2Status = 9999;

	public int conv1SyncSplitArm = 0;
	public int conv2SyncSplitArm = 0;

	public int level3IndexUpper = 0;
	public boolean panelStopStatus = false;

	public int lowerSubProgramNum = 0;
	public int upperSubProgramNum = 0;

	public int systemErrorCode = 0;

	/**
	 * Both analyzed fields are rebuilt from level1Name by analyzedLevel1Name each time level1Name
	 * is parsed or simulated.
	 */
	public String analyzedName = "";
	public String analyzedDate = "";

	static {
		RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
			@Override
			public CycleReadCmdBase createCycleCache() {
				return new GetRobotStatusCmd();
			}
		});
	}

	public GetRobotStatusCmd() {
		super();
	}
	public GetRobotStatusCmd(int nArgRobotNum) {
		nRobotNo = nArgRobotNum;
	}

	@Override
	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	@Override
	public void copyParamFrom(CycleReadCmdBase src) {
		// Base parameters are copied first; the status fields follow only when src is also a
		// GetRobotStatusCmd, otherwise this instance keeps its own values.
		super.copyParamFrom(src);
		if (src instanceof GetRobotStatusCmd) {
			GetRobotStatusCmd castedSrc = (GetRobotStatusCmd)src;
			nRobotNo = castedSrc.nRobotNo;

			level1Name = castedSrc.level1Name;
			level2Index = castedSrc.level2Index;
			level3IndexLower = castedSrc.level3IndexLower;
			running = castedSrc.running;
			motorPowerOn = castedSrc.motorPowerOn;
			hasError = castedSrc.hasError;
			emergencyStop = castedSrc.emergencyStop;
			tabletTeach = castedSrc.tabletTeach;
			directTeach = castedSrc.directTeach;
			errorCode = castedSrc.errorCode;
			moniterSpeedMaster = castedSrc.moniterSpeedMaster;
			moniterSpeedSlave = castedSrc.moniterSpeedSlave;
			lowerArmHomeStatus = castedSrc.lowerArmHomeStatus;
			upperArmHomeStatus = castedSrc.upperArmHomeStatus;
			robotMode = castedSrc.robotMode;
			controlPanelStatus = castedSrc.controlPanelStatus;
			workpieceNo = castedSrc.workpieceNo;
			conveyor1Status = castedSrc.conveyor1Status;
			conveyor2Status = castedSrc.conveyor2Status;

			analyzedName = castedSrc.analyzedName;
			analyzedDate = castedSrc.analyzedDate;

			conv1SyncSplitArm = castedSrc.conv1SyncSplitArm;
			conv2SyncSplitArm = castedSrc.conv2SyncSplitArm;
			level3IndexUpper = castedSrc.level3IndexUpper;
			panelStopStatus = castedSrc.panelStopStatus;
			lowerSubProgramNum = castedSrc.lowerSubProgramNum;
			upperSubProgramNum = castedSrc.upperSubProgramNum;
			systemErrorCode = castedSrc.systemErrorCode;
		}
	}

	@Override
	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		// Request order is command code, robot number, end marker; parceResponse expects the same
		// code to come back first.
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putString(COMMAND_EOF);
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		// Reads go through a new packet built from inPacket, while the exceptions still report
		// inPacket itself.
		RobotPacket packet = new RobotPacket(inPacket);
		if (packet.getString().contentEquals(COMMAND) == false) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		// A result other than 0 makes isSucceeded false, so the method returns false without
		// reading the body or checking the end marker.
		setResult(packet.getInt());
		boolean bRet = false;
		if(isSucceeded()) {
			// Fields are read with no names or offsets, in reply order, so reordering or dropping
			// any read below shifts every later field.
			level1Name = packet.getString();
			analyzedLevel1Name(level1Name);
			// Index fields are stored one lower than received, so a received 3 becomes 2;
			// level3IndexUpper and both sub-program numbers get the same shift.
			level2Index = packet.getInt()-1;
			level3IndexLower = packet.getInt()-1;
			running = packet.getInt();
			motorPowerOn = packet.getOnOff();
			hasError = packet.getOnOff();
			emergencyStop = packet.getOnOff();
			tabletTeach = packet.getOnOff();
			directTeach = packet.getOnOff();
			errorCode = packet.getInt();
			// Speeds are rounded up to whole numbers, so 49.2 becomes 50 and 50.0 stays 50.
			moniterSpeedMaster = (int)Math.ceil(packet.getFloat());
			moniterSpeedSlave = (int)Math.ceil(packet.getFloat());

			lowerArmHomeStatus = packet.getInt();
			upperArmHomeStatus = packet.getInt();
			robotMode = packet.getInt();
			controlPanelStatus = packet.getInt();

			workpieceNo = packet.getInt();
			conveyor1Status = packet.getInt();
			conveyor2Status = packet.getInt();

			conv1SyncSplitArm = packet.getInt();
			conv2SyncSplitArm = packet.getInt();
			level3IndexUpper = packet.getInt()-1;
			panelStopStatus = packet.getOnOff();
			lowerSubProgramNum = packet.getInt()-1;
			upperSubProgramNum = packet.getInt()-1;
			systemErrorCode = packet.getInt();

			// The end-marker check runs only after every field is read, and a mismatch throws
			// instead of returning false.
			if (packet.getString().contentEquals(COMMAND_EOF) == false) {
				throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
			}
			bRet = true;
		}
		return bRet;
	}

	@Override
	public void parceSimulateData() {
		// Result 0 makes isSucceeded true; the values below are assigned directly, with no
		// minus-one shift.
		setResult(0);
		level1Name = "AirCon_Simulate20151231235959";
		analyzedLevel1Name(level1Name);
		level2Index = 1;
		level3IndexLower = 2;
		level3IndexUpper = 0;
		running = 0;
		motorPowerOn = false;
		hasError = true;
		emergencyStop = false;
		tabletTeach = true;
		directTeach = false;
		errorCode = 9999;
		moniterSpeedMaster = 100;
		moniterSpeedSlave = 100;
		lowerArmHomeStatus = 0;
		upperArmHomeStatus = 0;
		robotMode = 0;
		controlPanelStatus = 0;
		workpieceNo = 1;
		conveyor1Status = -1;
		conveyor2Status = 0;

		conv1SyncSplitArm = -1;
		conv2SyncSplitArm = 0;
		panelStopStatus = false;

		lowerSubProgramNum = 0;
		upperSubProgramNum = 0;
		systemErrorCode = 0;
	}

	public int getConvSyncSplitArmState(int convNo) {
		// Any convNo other than 1, such as 0 or 3, returns the second conveyor's value.
		return (convNo == 1) ? conv1SyncSplitArm : conv2SyncSplitArm;
	}

	private void analyzedLevel1Name(String level1Name) {
		// Greedy group 1 still leaves exactly the last 14 digits for group 2, so
		// 'A123456789012345' gives name 'A1' and date '12345678901234'.
		String regex = "^(.*)([0-9]{14})$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(level1Name);
		if(m.find()) {
			analyzedName = m.group(1);
			analyzedDate = m.group(2);
		}else {
			// Names that do not end in 14 digits are kept whole and get a date of fourteen zeros.
			analyzedName = level1Name;
			analyzedDate = "00000000000000";
		}
	}
}
