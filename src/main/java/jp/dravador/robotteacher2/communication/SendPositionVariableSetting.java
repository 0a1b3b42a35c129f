/*
 * Sends one position variable of an L2/L3 entry to the robot as command 1404 and validates the
 * reply. createRequest flattens the PositionVariable into the packet and converts the variable
 * name on the way. parceResponse checks the echoed code, the result and, on success, the "1234"
 * marker. The WorkTransfer getters return the layer IDs as held in the fields, not the incremented
 * values that are sent.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.PositionVariable;
import jp.dravador.robotteacher2.project.WorkTransfer;

public class SendPositionVariableSetting extends MultipleWriteCmdBase implements WorkTransfer{
	public static final String COMMAND = "1404";
	public static final String COMMAND_CLASS_NAME = "SendPositionVariableSetting";
	public int nRobotNo = 0;
	public int level2ID = 1;
	public int level3ID = 1;
	public PositionVariable positionVariable = new PositionVariable();
	
	@Override
	public String getCommandClassName() { return COMMAND_CLASS_NAME; }

	public SendPositionVariableSetting() {}

	public SendPositionVariableSetting(long transactionId) {
		super(transactionId);
	}
	
	@Override
	public int getLevel2Id() {
		return level2ID;
	}

	@Override
	public int getLevel3Id() {
		return level3ID;
	}

	@Override
	public void copyFrom(WriteCmdBase val) {
	    super.copyFrom(val);
	    if (val instanceof SendPositionVariableSetting) {
	        SendPositionVariableSetting source = (SendPositionVariableSetting)val;
	        nRobotNo = source.nRobotNo;
	        level2ID = source.level2ID;
	        level3ID = source.level3ID;
	        // Fills the existing positionVariable through its own copyFrom instead of reassigning
	        // the field to the source's object.
	        positionVariable.copyFrom(source.positionVariable);
	    }
	}
	
	@Override
	public RobotPacket createRequest() {
		RobotPacket outPacket = new RobotPacket();
		outPacket.putString(COMMAND);
		outPacket.putInt(nRobotNo);
		// Both layer IDs go out one higher than stored, so the defaults of 1 and 1 are sent as 2
		// and 2.
		outPacket.putInt(level2ID+1);
		outPacket.putInt(level3ID+1);
	    outPacket.putInt(positionVariable.variableNo);
	    outPacket.putString(positionVariable.positionName);
	    
	    // Commas are replaced by colons, and pointType 0 adds a leading "#". For example, name
	    // "P,1" is sent as "#P:1" with pointType 0 and as "P:1" with pointType 1.
	    String sendVariableName = positionVariable.variableName.replaceAll(",", ":");//コンマを:に変換
	    sendVariableName = ((positionVariable.pointType==0) ? "#" : "") + sendVariableName;
	    outPacket.putString(sendVariableName);
	    
	    outPacket.putInt(positionVariable.pointType);
	    outPacket.putInt(positionVariable.toolNo);
	    // The point's axis values named jt1 to jt4 and jt7 to jt10 follow as floats in this order,
	    // then the vision ID as an int.
	    outPacket.putFloat(positionVariable.point.jt1_x);
	    outPacket.putFloat(positionVariable.point.jt2_y);
	    outPacket.putFloat(positionVariable.point.jt3_z);
	    outPacket.putFloat(positionVariable.point.jt4_r1);
	    outPacket.putFloat(positionVariable.point.jt7_ext1);
	    outPacket.putFloat(positionVariable.point.jt8_ext2);
	    outPacket.putFloat(positionVariable.point.jt9_cv1);
	    outPacket.putFloat(positionVariable.point.jt10_cv2);
	    outPacket.putInt(positionVariable.visionId);
	    
		outPacket.putString("1234");		
		return outPacket;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception {
		RobotPacket pk = new RobotPacket(inPacket);
		if (!pk.getString().contentEquals(COMMAND)) {
			throw new PacketInvalidException(this, inPacket, "Mismatch command");
		}
		setResult(pk.getInt());
		if (isSucceeded()) {
			if (!pk.getString().contentEquals("1234")) {
				throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
			}
			return true;
		}
		return false;
	}

	@Override
	public void parceSimulateData() {
		setResult(0);
	}
}
