/*
 * Reads one robot's low-speed setting from the controller: an on/off flag, an angle, a speed and a
 * unit code. The request carries only nRobotNo. After a passing result, parceResponse reads the
 * four values in reply order and then requires the terminal string. A failing result returns false
 * and keeps the earlier values.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetArmsAngleLowSpeedSettingCmd extends SingleWriteCmdBase {
    static private final String COMMAND = "1041";

    static private final String COMMAND_CLASS_NAME = "ExecGetArmsAngleLowSpeedSettingCmd";

    public int nRobotNo;
    public boolean enable;
    public float   angle;
    public float   speed;
    public int     unit;

    public ExecGetArmsAngleLowSpeedSettingCmd(){
        super();
        nRobotNo   = 0;
        enable     = false;
        angle      = 0.0f;
        speed      = 0.0f;
        unit       = 0;
    }

    public ExecGetArmsAngleLowSpeedSettingCmd( long triid ) {
        super(triid);
        nRobotNo   = 0;
        enable     = false;
        angle      = 0.0f;
        speed      = 0.0f;
        unit       = 0;
    }

    @Override
    public String getCommandClassName() { return COMMAND_CLASS_NAME; }

    @Override
    public void copyFrom( WriteCmdBase src ) {
        super.copyFrom(src);
        // Only a source of this same type has its five fields copied; other types pass on just the
        // base fields.
        if(src instanceof ExecGetArmsAngleLowSpeedSettingCmd) {
            ExecGetArmsAngleLowSpeedSettingCmd casted = (ExecGetArmsAngleLowSpeedSettingCmd)src;
            nRobotNo   = casted.nRobotNo;
            enable     = casted.enable;
            angle      = casted.angle;
            speed      = casted.speed;
            unit       = casted.unit;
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

        // The reply is read one field after another: on/off, two getFloat(3) values, then a plain
        // int. Reordering these reads would shift every later field.
        enable     = packet.getOnOff();
        angle      = packet.getFloat(3);
        speed      = packet.getFloat(3);
        unit       = packet.getInt();

        // Verify Terminal Code
        if( !packet.getString().contentEquals("1234") )
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");

        return true;
    }

    @Override
    public void parceSimulateData() {
        setResult(0);

        enable     = true;
        // The int literals 60 and 30 widen to 60.0f and 30.0f in these float fields.
        angle      = 60;
        speed      = 30;
        unit       = 0;
    }
}
