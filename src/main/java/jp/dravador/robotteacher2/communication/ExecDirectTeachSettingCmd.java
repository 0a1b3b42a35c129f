/*
 * Sends a direct-teach setting for one robot to the controller and checks the reply. The caller
 * fills nRobotNo and directSetting. createRequest writes them in a fixed order. parceResponse
 * checks that the reply echoes the command, stores the result code and, only when that result
 * passes isSucceeded, requires the trailing terminal string.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingDirectTeach;

public class ExecDirectTeachSettingCmd extends SingleWriteCmdBase {
    static public final String COMMAND = "1519";

    static public final String COMMAND_CLASS_NAME = "ExecDirectTeachSettingCmd";

    public int nRobotNo = 0;

    /**
     * Created once and filled in place: copyFrom calls directSetting.copyFrom instead of replacing
     * the reference, so code holding this object keeps seeing the copied values.
     */
    public SettingDirectTeach directSetting = new SettingDirectTeach();

    public ExecDirectTeachSettingCmd(){
        super();
        // This inherited flag is false for this command, while the error-reset command sets it to
        // true.
        mTeachCommand = false;
    }

    @Override
    public String getCommandClassName() { return COMMAND_CLASS_NAME; }

    @Override
    public void copyFrom( WriteCmdBase src ) {
        super.copyFrom(src);
        if(src instanceof ExecDirectTeachSettingCmd) {
            ExecDirectTeachSettingCmd easrc = (ExecDirectTeachSettingCmd)src;
            nRobotNo = easrc.nRobotNo;
            directSetting.copyFrom(easrc.directSetting);
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        // Field order is fixed: robot number, axisStatus, two constant 1 values, twelve
        // fixedStatus entries, then the terminal string.
        packet.putInt(nRobotNo);
        packet.putInt(directSetting.axisStatus);
        // These two values are always sent as 1, whatever directSetting holds.
        packet.putInt(1);   // toolCoordinate
        packet.putInt(1);   // fixedFlg
        // Indices 0 to 11 are read directly, so fixedStatus must hold at least twelve entries, or
        // this throws ArrayIndexOutOfBoundsException.
        packet.putInt(directSetting.fixedStatus[0]);
        packet.putInt(directSetting.fixedStatus[1]);
        packet.putInt(directSetting.fixedStatus[2]);
        packet.putInt(directSetting.fixedStatus[3]);
        packet.putInt(directSetting.fixedStatus[4]);
        packet.putInt(directSetting.fixedStatus[5]);
        packet.putInt(directSetting.fixedStatus[6]);
        packet.putInt(directSetting.fixedStatus[7]);
        packet.putInt(directSetting.fixedStatus[8]);
        packet.putInt(directSetting.fixedStatus[9]);
        packet.putInt(directSetting.fixedStatus[10]);
        packet.putInt(directSetting.fixedStatus[11]);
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

        // A failing result returns false without throwing, and the terminal string is not checked.
        // A wrong command string throws PacketInvalidException before any result is stored.
        if( !isSucceeded() )
            return false;

        // Verify Terminal Code
        if( !packet.getString().contentEquals("1234") )
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");

        return true;
    }

    @Override
    public void parceSimulateData() {
        // Simulation only stores result 0 and leaves directSetting untouched.
        setResult(0);
    }
}
