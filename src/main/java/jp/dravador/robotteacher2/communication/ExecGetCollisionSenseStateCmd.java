/*
 * Queries a single on/off state for one robot. The request sends nRobotNo. A passing reply yields
 * one on/off value, stored in onOffFlag, and that value must be followed by the terminal string.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetCollisionSenseStateCmd extends SingleWriteCmdBase {
    static private final String COMMAND = "1027";

    static private final String COMMAND_CLASS_NAME = "ExecGetCollisionSenseStateCmd";

    public int     nRobotNo   ;/*RC型は1*/
    public boolean onOffFlag;/*ON/OFF*/

    public ExecGetCollisionSenseStateCmd(){
        super();
        nRobotNo   = 0;
        onOffFlag  = false;
    }

    public ExecGetCollisionSenseStateCmd( long triid ) {
        super(triid);
        nRobotNo   = 0;
        onOffFlag  = false;
    }

    @Override
    public String getCommandClassName() { return COMMAND_CLASS_NAME; }

    @Override
    public void copyFrom( WriteCmdBase src ) {
        super.copyFrom(src);
        // Only a source of this same type copies nRobotNo and onOffFlag; other types pass on just
        // the base fields.
        if(src instanceof ExecGetCollisionSenseStateCmd) {
            ExecGetCollisionSenseStateCmd casted = (ExecGetCollisionSenseStateCmd)src;
            nRobotNo   = casted.nRobotNo;
            onOffFlag  = casted.onOffFlag;
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        // The request is always three fields: the command, the robot number and the terminal
        // string.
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
        // A failing result returns false and leaves onOffFlag at whatever it held before.
        if( !isSucceeded() )
            return false;

        onOffFlag  = packet.getOnOff();

        // Verify Terminal Code
        if( !packet.getString().contentEquals("1234") )
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");

        return true;
    }

    @Override
    public void parceSimulateData() {
        setResult(0);

        // Simulation always reports the flag as off, whatever nRobotNo is.
        onOffFlag  = false;
    }
}
