/*
 * Asks the controller to reset errors on robot nRobotNo. The request carries just the command, the
 * robot number and the terminal string, and the reply carries only a result code, which is checked
 * in that order.
 */
package jp.dravador.robotteacher2.communication;

public class ExecErrorResetCmd extends SingleWriteCmdBase {
    static public final String COMMAND = "1501";

    static public final String COMMAND_CLASS_NAME = "ExecErrorResetCmd";

    public int nRobotNo = 0;

    public ExecErrorResetCmd(){
        super();
        // This inherited flag is true here, while the direct-teach setting command sets it to
        // false.
        mTeachCommand = true;
    }

    @Override
    public String getCommandClassName() { return COMMAND_CLASS_NAME; }

    @Override
    public void copyFrom( WriteCmdBase src ) {
        super.copyFrom(src);
        // Only a source of this same type copies nRobotNo; any other WriteCmdBase passes on just
        // the base fields.
        if(src instanceof ExecErrorResetCmd) {
            ExecErrorResetCmd easrc = (ExecErrorResetCmd)src;
            nRobotNo = easrc.nRobotNo;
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

        // Returns false early on a failing result, so the terminal string is checked only on
        // replies that pass.
        if( !isSucceeded() )
            return false;

        // Verify Terminal Code
        if( !packet.getString().contentEquals("1234") )
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");

        return true;
    }

    @Override
    public void parceSimulateData() {
        // The simulated reply has no payload beyond result 0.
        setResult(0);
    }
}
