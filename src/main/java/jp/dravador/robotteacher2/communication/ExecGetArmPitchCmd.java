/*
 * Reads rotPitch, linPitch and two further numbers for one robot from the controller. The request
 * carries only nRobotNo. On a passing result, parceResponse fills the four fields in reply order.
 * On a failing one it returns false and leaves them as they were. The two constructors differ only
 * in which base constructor gets called, and both start every field at zero.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetArmPitchCmd extends SingleWriteCmdBase {
    static private final String COMMAND = "1006";

    static private final String COMMAND_CLASS_NAME = "ExecGetArmPitchCmd";

    public int nRobotNo;
    public float rotPitch;
    public float linPitch;
    public int   dummy1;
    public int   dummy2;

    public ExecGetArmPitchCmd(){
        super();
        nRobotNo   = 0;
        rotPitch   = 0.0f;
        linPitch   = 0.0f;
        dummy1     = 0;
        dummy2     = 0;
    }

    public ExecGetArmPitchCmd( long triid ) {
        super(triid);
        nRobotNo   = 0;
        rotPitch   = 0.0f;
        linPitch   = 0.0f;
        dummy1     = 0;
        dummy2     = 0;
    }

    @Override
    public String getCommandClassName() { return COMMAND_CLASS_NAME; }

    @Override
    public void copyFrom( WriteCmdBase src ) {
        super.copyFrom(src);
        // Fields are copied only when src is this same type; for other types only the base copy
        // runs.
        if(src instanceof ExecGetArmPitchCmd) {
            ExecGetArmPitchCmd casted = (ExecGetArmPitchCmd)src;
            nRobotNo   = casted.nRobotNo;
            rotPitch   = casted.rotPitch;
            linPitch   = casted.linPitch;
            dummy1     = casted.dummy1;
            dummy2     = casted.dummy2;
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
        if( !isSucceeded() )
            return false;

        // The four values are read in this fixed order. All four arrive through getFloat(3), and
        // the last two are cast to int, which drops the fraction toward zero: 2.9 becomes 2, and
        // -2.9 becomes -2.
        rotPitch   = packet.getFloat(3);
        linPitch   = packet.getFloat(3);
        dummy1     = (int)packet.getFloat(3);
        dummy2     = (int)packet.getFloat(3);

        // Verify Terminal Code
        if( !packet.getString().contentEquals("1234") )
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");

        return true;
    }

    @Override
    public void parceSimulateData() {
        setResult(0);

        // Fixed sample values that do not depend on nRobotNo.
        rotPitch = 1.2f;
        linPitch = 3.4f;
        dummy1   = 0;
        dummy2   = 0;
    }
}
