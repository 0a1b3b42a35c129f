/*
 * Reads one vision table entry (command 1020) for a robot and table number, and turns it into a
 * batch item. Set point type 0 gives a master measure item; types 1 to 3 give a master pedestal
 * item. createRequest sends the robot and the table number shifted to 1-based. parceResponse reads
 * eight fields in fixed order and builds info from them, while parceSimulateData makes a fake
 * entry from the shared App.mSimulateIncCount counter. info is replaced only for set point types 0
 * to 3; otherwise it keeps its previous value.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterMeasure;
import jp.dravador.robotteacher2.project.BatchItemInfo_MasterPedestal;
import jp.dravador.robotteacher2.project.VisionResult;

public class SendGetVisionTableCmd extends MultipleWriteCmdBase {
	private static final String COMMAND = "1020";
	private static final String COMMAND_CLASS_NAME = "SendGetVisionTableCmd";
	public int nRobotNo = 0;
	public int tableNumber = 0;
	public int visionID = 0;
	public int cameraNo = 0;
	public int calibrationNo = 0;
	public int cameraType = 0;
	public int gripType = 0;
	public int setPointType = 0;
	public String visionTitle= "";
	public int targetRobotArm= 0;
	/**
	 * Null until a parse or simulation with set point type 0 to 3 builds it. copyFrom does not
	 * carry it over.
	 */
	public BatchItemInfoBase info = null;

	public SendGetVisionTableCmd() {
	}

	public SendGetVisionTableCmd(long transaction) {
		super(transaction);
	}

	public String getCommandClassName() {
		return COMMAND_CLASS_NAME;
	}

	public void copyFrom(WriteCmdBase src) {
		super.copyFrom(src);
		if (src instanceof SendGetVisionTableCmd) {
			SendGetVisionTableCmd cmd = (SendGetVisionTableCmd)src;
			nRobotNo = cmd.nRobotNo;
			tableNumber = cmd.tableNumber;
			visionID = cmd.visionID;
			cameraNo = cmd.cameraNo;
			calibrationNo = cmd.calibrationNo;
			cameraType = cmd.cameraType;
			gripType = cmd.gripType;
			setPointType = cmd.setPointType;
			visionTitle = cmd.visionTitle;
			targetRobotArm = cmd.targetRobotArm;
		}
	}

	public RobotPacket createRequest() {
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND);
		packet.putInt(nRobotNo);
		packet.putInt(tableNumber + 1); // 0-based -> 1-based
		packet.putString("1234");
		return packet;
	}

	public boolean parceResponse(RobotPacket data) throws Exception {
		RobotPacket packet = new RobotPacket(data);
		String reply = packet.getString();
		if (!reply.contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, data, "Mismatch command");
		}

		setResult(packet.getInt());
		if (isSucceeded() == false) {
			return false;
		}
		// The fields arrive in this exact order. visionTitle is the only string among them, and
		// targetRobotArm comes last before the terminator.
		visionID = packet.getInt();
		cameraNo = packet.getInt();
		calibrationNo = packet.getInt();
		cameraType = packet.getInt();
		gripType = packet.getInt();
		setPointType = packet.getInt();
		visionTitle = packet.getString();
		targetRobotArm = packet.getInt();

		// 0 > measure, 1,2,3 > pedestal
		switch (setPointType) {
			case 0:
				BatchItemInfo_MasterMeasure measureInfo  = new BatchItemInfo_MasterMeasure();
				info = measureInfo;
				// The item name is the vision ID as text, e.g. ID 12 gives "12". The arm number is
				// fixed at 1 rather than taken from the reply.
				measureInfo.setName(String.valueOf(visionID));
				measureInfo.nRobotArmNo = 1;
				measureInfo.mCameraNo = cameraNo;
				measureInfo.mCalibrationNo = calibrationNo;
				measureInfo.mTargetRobotArm = targetRobotArm;
				measureInfo.mCameraType = cameraType;
				measureInfo.mGripType = gripType;
				measureInfo.mSetPointType = setPointType;
				measureInfo.mVisionTitle = visionTitle;
				measureInfo.mTargetRobotArm = targetRobotArm;
				measureInfo.mVisionResult = new VisionResult();
				break;

			case 1:
			case 2:
			case 3:
				BatchItemInfo_MasterPedestal pedestalInfo = new BatchItemInfo_MasterPedestal();
				info = pedestalInfo;
				pedestalInfo.setName(String.valueOf(visionID));
				pedestalInfo.nRobotArmNo = 1;
				pedestalInfo.mCameraNo = cameraNo;
				pedestalInfo.mCalibrationNo = calibrationNo;
				pedestalInfo.mTargetRobotArm = targetRobotArm;
				// Types 1 and 3 set mContain1st, and type 2 sets mContain2nd. For type 2,
				// mContain1st is false and mContain2nd is true.
				pedestalInfo.mContain1st = setPointType != 2;
				pedestalInfo.mContain2nd = setPointType == 2;
				pedestalInfo.mCameraType = cameraType;
				pedestalInfo.mGripType = gripType;
				pedestalInfo.mSetPointType = setPointType;
				pedestalInfo.mVisionTitle = visionTitle;
				pedestalInfo.mTargetRobotArm = targetRobotArm;
				break;
		}


		reply = packet.getString();
		if (!reply.contentEquals("1234")) {
			throw new PacketInvalidException(this, data, "Mismatch EOF");
		}

		return true;
	}

	public void parceSimulateData() {
		setResult(0);

		// The post-increment gives each simulated call the next ID from the app-wide counter. The
		// type then cycles with it modulo 4, so IDs 4, 5, 6 and 7 give types 0, 1, 2 and 3.
		visionID = App.mSimulateIncCount++;
		cameraNo = 0;
		calibrationNo = 0;
		cameraType = 0;
		gripType = 0;
		setPointType = visionID % 4;

		// 0 > measure, 1,2,3 > pedestal
		switch (setPointType) {
			case 0:
				BatchItemInfo_MasterMeasure measureInfo  = new BatchItemInfo_MasterMeasure();
				info = measureInfo;
				// Simulation assigns the name field directly and fills only the set point type.
				// The real parse calls setName and copies every field it read.
				measureInfo.name = String.valueOf(visionID);
				measureInfo.mSetPointType = setPointType;
				break;

			case 1:
			case 2:
			case 3:
				BatchItemInfo_MasterPedestal pedestalInfo = new BatchItemInfo_MasterPedestal();
				info = pedestalInfo;
				pedestalInfo.name = String.valueOf(visionID);
				pedestalInfo.mSetPointType = setPointType;
				break;
		}
	}
}
