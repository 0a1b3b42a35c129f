/*
 * Reads per-axis collision and impact sensitivity for one robot into two settings objects.
 * createRequest sends only nRobotNo. After a passing result, parceResponse reads twelve ints:
 * first into collisionSense, then into impactSense, each in axis order jt1, jt2, jt3, jt4, jt7,
 * jt8. Both settings objects are created once and filled in place. copyFrom copies into them
 * instead of taking the source's references. parceSimulateData builds two mirrored sample sets,
 * choosing between them by whether nRobotNo is 1.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingCollisionSensitivity;
import jp.dravador.robotteacher2.project.SettingImpactSensitivity;

public class ExecGetCollisionSenseSettingCmd extends SingleWriteCmdBase {
    static private final String COMMAND = "1035";

    static private final String COMMAND_CLASS_NAME = "ExecGetCollisionSenseSettingCmd";

    public int nRobotNo; /*1..RC限定*/

    public int operationType;

    public SettingCollisionSensitivity collisionSense = new SettingCollisionSensitivity();
    public SettingImpactSensitivity impactSense = new SettingImpactSensitivity();
    
    public ExecGetCollisionSenseSettingCmd(){
        super();
        // Both constructors start nRobotNo at 1 rather than 0, which also selects the first
        // simulated branch below.
        nRobotNo      = 1;
        operationType = 0;
    }

    public ExecGetCollisionSenseSettingCmd( long triid ) {
        super(triid);
        nRobotNo      = 1;
        operationType = 0;
    }

    @Override
    public String getCommandClassName() { return COMMAND_CLASS_NAME; }

    @Override
    public void copyFrom( WriteCmdBase src ) {
        super.copyFrom(src);
        // Copying runs only for a source of this same type. nRobotNo and both settings objects are
        // copied, and other types pass on just the base fields.
        if(src instanceof ExecGetCollisionSenseSettingCmd) {
            ExecGetCollisionSenseSettingCmd casted = (ExecGetCollisionSenseSettingCmd)src;
            nRobotNo = casted.nRobotNo;
            collisionSense.copyFrom(casted.collisionSense);
            impactSense.copyFrom(casted.impactSense);
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        packet.putString("1234");

        return packet;
    }
    
    @Override
    public boolean parceResponse( RobotPacket inPacket ) throws Exception {
        RobotPacket packet = new RobotPacket(inPacket);
        // Verify Command
        if( !packet.getString().contentEquals(COMMAND) )
            throw new PacketInvalidException(this, inPacket, "Mismatch command");

        // Read Arguments
        setResult(packet.getInt());
        // A failing result returns false before any sensitivity is read, so both settings objects
        // keep their previous contents.
        if( !isSucceeded() )
            return false;

        // The order is fixed at six collision values, then six impact values. The layout has no
        // jt5 or jt6 entries, so adding a read here would shift every field after it.
        collisionSense.jt1        = packet.getInt();
        collisionSense.jt2        = packet.getInt();
        collisionSense.jt3        = packet.getInt();
        collisionSense.jt4        = packet.getInt();
        collisionSense.jt7        = packet.getInt();
        collisionSense.jt8        = packet.getInt();
        impactSense.jt1           = packet.getInt();
        impactSense.jt2           = packet.getInt();
        impactSense.jt3           = packet.getInt();
        impactSense.jt4           = packet.getInt();
        impactSense.jt7           = packet.getInt();
        impactSense.jt8           = packet.getInt();

        // Verify Terminal Code
        if( !packet.getString().contentEquals("1234") )
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");

        return true;
    }

    @Override
    public void parceSimulateData() {
        setResult(0);

        // Robot 1 gets rising values: collision 0, 1, 499, 500, 998, 999 and impact 0, 1, 249,
        // 250, 499, 500. Any other number, including 0, gets the same lists reversed, so collision
        // jt1 is 999 and jt8 is 0.
        if(nRobotNo == 1) {
            collisionSense.jt1        =   0;
            collisionSense.jt2        =   1;
            collisionSense.jt3        = 499;
            collisionSense.jt4        = 500;
            collisionSense.jt7        = 998;
            collisionSense.jt8        = 999;
            
            impactSense.jt1           =   0;
            impactSense.jt2           =   1;
            impactSense.jt3           = 249;
            impactSense.jt4           = 250;
            impactSense.jt7           = 499;
            impactSense.jt8           = 500;
        } else {
            collisionSense.jt1        = 999;
            collisionSense.jt2        = 998;
            collisionSense.jt3        = 500;
            collisionSense.jt4        = 499;
            collisionSense.jt7        =   1;
            collisionSense.jt8        =   0;
            
            impactSense.jt1           = 500;
            impactSense.jt2           = 499;
            impactSense.jt3           = 250;
            impactSense.jt4           = 249;
            impactSense.jt7           =   1;
            impactSense.jt8           =   0;
        }
    }
}
