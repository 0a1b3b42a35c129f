/*
 * Reads four gain values for one robot: lowerExt1Gain, lowerExt2Gain, upperExt1Gain and
 * upperExt2Gain. createRequest sends only nRobotNo. parceResponse checks the echoed command and
 * stores the result. On a passing result it reads the four ints in that order, then requires the
 * terminal string. Both constructors start every field at zero, and they differ only in the base
 * constructor they call.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetDirectTeachGainCmd extends SingleWriteCmdBase {
    static private final String COMMAND = "1049";

    static private final String COMMAND_CLASS_NAME = "ExecGetDirectTeachGainCmd";

    public int nRobotNo;/*R系限定*/

    public int lowerExt1Gain;
    public int lowerExt2Gain;
    public int upperExt1Gain;
    public int upperExt2Gain;

    public ExecGetDirectTeachGainCmd(){
        super();
        nRobotNo       = 0;
        lowerExt1Gain  = 0;
        lowerExt2Gain  = 0;
        upperExt1Gain  = 0;
        upperExt2Gain  = 0;
    }

    public ExecGetDirectTeachGainCmd( long triid ) {
        super(triid);
        nRobotNo       = 0;
        lowerExt1Gain  = 0;
        lowerExt2Gain  = 0;
        upperExt1Gain  = 0;
        upperExt2Gain  = 0;
    }

    @Override
    public String getCommandClassName() { return COMMAND_CLASS_NAME; }

    @Override
    public void copyFrom( WriteCmdBase src ) {
        super.copyFrom(src);
        // Fields are copied only from a source of this same type; other types pass on just the
        // base fields.
        if(src instanceof ExecGetDirectTeachGainCmd) {
            ExecGetDirectTeachGainCmd casted = (ExecGetDirectTeachGainCmd)src;
            nRobotNo = casted.nRobotNo;
            lowerExt1Gain = casted.lowerExt1Gain;
            lowerExt2Gain = casted.lowerExt2Gain;
            upperExt1Gain = casted.upperExt1Gain;
            upperExt2Gain = casted.upperExt2Gain;
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        // Robot number is the only argument; the reply carries all of the data.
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
        // A failing result returns false before any gain is read, so the four fields keep whatever
        // they held. Reordering the four reads below would swap values between fields.
        if( !isSucceeded() )
            return false;

        // Read Arguments
        lowerExt1Gain  = packet.getInt();
        lowerExt2Gain  = packet.getInt();
        upperExt1Gain  = packet.getInt();
        upperExt2Gain  = packet.getInt();

        // Verify Terminal Code
        if( !packet.getString().contentEquals("1234") )
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");

        return true;
    }

    @Override
    public void parceSimulateData() {
        setResult(0);

        // Sample gains are 0, 1, 99 and 100 for every robot number.
        lowerExt1Gain  = 0;
        lowerExt2Gain  = 1;
        upperExt1Gain  = 99;
        upperExt2Gain  = 100;
    }
}
