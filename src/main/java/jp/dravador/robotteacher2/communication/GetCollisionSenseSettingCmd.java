/*
 * Reads the collision and impact sensitivity settings of one robot with cyclic command "1035".
 * After the result, the reply carries twelve ints: six for collisionSense, then six for
 * impactSense. Each group comes in the order jt1, jt2, jt3, jt4, jt7, jt8. Both SenseValues
 * objects are created once per instance and refilled in place, and copyParamFrom copies into them
 * with SenseValues.copyFrom instead of replacing the references.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SenseValues;

public class GetCollisionSenseSettingCmd extends CycleReadCmdBase
{
	/**
	 * The default of robot 1 selects the first branch of parceSimulateData.
	 */
	public int			nRobotNo		= 1;
	public SenseValues	collisionSense	= new SenseValues();
	public SenseValues	impactSense		= new SenseValues();
	
	public GetCollisionSenseSettingCmd()
	{
	}

	public GetCollisionSenseSettingCmd(int _nRobotNo)
	{
		nRobotNo = _nRobotNo;
	}
	
	private static final String	COMMAND = "1035";
	private static final String	COMMAND_CLASS_NAME = "GetCollisionSenseSettingCmd";
	static {
		RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
			public CycleReadCmdBase createCycleCache()
			{
				return new GetCollisionSenseSettingCmd();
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
		if (src instanceof GetCollisionSenseSettingCmd) {
			GetCollisionSenseSettingCmd castedSrc = (GetCollisionSenseSettingCmd) src;
			nRobotNo = castedSrc.nRobotNo;
			collisionSense.copyFrom(castedSrc.collisionSense);
			impactSense.copyFrom(castedSrc.impactSense);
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
		
		// Each group has six values in this joint order. Reading one more or one fewer would shift
		// every later value and misalign the terminator read.
		collisionSense.jt1 = packet.getInt();
		collisionSense.jt2 = packet.getInt();
		collisionSense.jt3 = packet.getInt();
		collisionSense.jt4 = packet.getInt();
		collisionSense.jt7 = packet.getInt();
		collisionSense.jt8 =  packet.getInt();
		
		// The impact values follow the six collision values directly, with no count or separator
		// between the groups.
		impactSense.jt1 = packet.getInt();
		impactSense.jt2 = packet.getInt();
		impactSense.jt3 = packet.getInt();
		impactSense.jt4 = packet.getInt();
		impactSense.jt7 = packet.getInt();
		impactSense.jt8 =  packet.getInt();
		
		if (!packet.getString().contentEquals("1234")) {
			throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
		}

		return true;
	}

	public void parceSimulateData()
	{
		setResult(0);
		// Robot 1 gets collision values rising from 0 to 5 and impact values falling from 999 to
		// 994. Any other robot number gets the reverse: collision 994 to 999 and impact 5 to 0.
		if(nRobotNo == 1) {
			collisionSense.jt1 = 0;
			collisionSense.jt2 = 1;
			collisionSense.jt3 = 2;
			collisionSense.jt4 = 3;
			collisionSense.jt7 = 4;
			collisionSense.jt8 =  5;
			
			impactSense.jt1 = 999;
			impactSense.jt2 = 998;
			impactSense.jt3 = 997; 
			impactSense.jt4 = 996;
			impactSense.jt7 = 995;
			impactSense.jt8 =  994;
		} else {
			collisionSense.jt1 = 994;
			collisionSense.jt2 = 995;
			collisionSense.jt3 = 996;
			collisionSense.jt4 = 997;
			collisionSense.jt7 = 998;
			collisionSense.jt8 =  999;
			
			impactSense.jt1 = 5;
			impactSense.jt2 = 4;
			impactSense.jt3 = 3; 
			impactSense.jt4 = 2;
			impactSense.jt7 = 1;
			impactSense.jt8 =  0;
		}
	}

}
