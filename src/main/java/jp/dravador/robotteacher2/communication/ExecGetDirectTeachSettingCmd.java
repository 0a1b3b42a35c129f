/*
 * Queries a robot's direct-teach settings. createRequest sends the command code, the robot number
 * and the "1234" trailer. parceResponse checks the echoed code and records the result code; only
 * on success does it read thirteen integers into the public fields and then require the trailer
 * again. parceSimulateData fills the same fields without a packet, and copyFrom duplicates request
 * and response state between instances, so callers read the fields after whichever of these ran.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetDirectTeachSettingCmd extends SingleWriteCmdBase {

    private static final String COMMAND = "1029";
    private static final String COMMAND_CLASS_NAME = "ExecGetDirectTeachSettingCmd";

    /**
     * This is request input only: nRobotNo is sent but never overwritten by a response.
     */
    public int nRobotNo = 0;
    /**
     * The thirteen fields from axisType down are response output, filled by parceResponse in the
     * order they are declared here.
     */
    public int axisType = 0;
    public int lowerJT1_X = 0;
    public int lowerJT2_Y = 0;
    public int lowerJT3_Z = 0;
    public int lowerJT4_R1 = 0;
    public int upperJT1_X = 0;
    public int upperJT2_Y = 0;
    public int upperJT3_Z = 0;
    public int upperJT4_R1 = 0;
    public int lowerJT7_EXT1 = 0;
    public int lowerJT8_EXT2 = 0;
    public int upperJT7_EXT1 = 0;
    public int upperJT8_EXT2 = 0;

    public ExecGetDirectTeachSettingCmd() {
        super();
    }

    public ExecGetDirectTeachSettingCmd(long transaction) {
        super(transaction);
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        // Base state is copied first. The field copy runs only when src is the same command type,
        // so any other WriteCmdBase leaves these fields untouched.
        super.copyFrom(src);
        if( src instanceof ExecGetDirectTeachSettingCmd) {
            ExecGetDirectTeachSettingCmd castedSrc = (ExecGetDirectTeachSettingCmd)src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.axisType = castedSrc.axisType;
            this.lowerJT1_X = castedSrc.lowerJT1_X;
            this.lowerJT2_Y = castedSrc.lowerJT2_Y;
            this.lowerJT3_Z = castedSrc.lowerJT3_Z;
            this.lowerJT4_R1 = castedSrc.lowerJT4_R1;
            this.upperJT1_X = castedSrc.upperJT1_X;
            this.upperJT2_Y = castedSrc.upperJT2_Y;
            this.upperJT3_Z = castedSrc.upperJT3_Z;
            this.upperJT4_R1 = castedSrc.upperJT4_R1;
            this.lowerJT7_EXT1 = castedSrc.lowerJT7_EXT1;
            this.lowerJT8_EXT2 = castedSrc.lowerJT8_EXT2;
            this.upperJT7_EXT1 = castedSrc.upperJT7_EXT1;
            this.upperJT8_EXT2 = castedSrc.upperJT8_EXT2;
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        // The fixed "1234" string ends every request and is expected back after the payload;
        // parceResponse rejects a response whose trailing string differs.
        packet.putString("1234");

        return packet;
    }

    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception
    {
        boolean result = false;
        // Reads go through a new packet built from inPacket, while inPacket itself is what gets
        // attached to any PacketInvalidException.
        RobotPacket packet = new RobotPacket(inPacket);

        // get command
        String command = packet.getString();
        if( !command.contentEquals(COMMAND) ) {
            throw new PacketInvalidException(this, inPacket, "Mismatch command");
        }

        // Result
        int resultCode = packet.getInt();
        setResult( resultCode );
        // On a failure code nothing else is read: the previous field values stay, the trailer is
        // not checked and false is returned.
        if( isSucceeded() ) {
            // The read order must match the payload order exactly. Every value is a plain int, so
            // swapping two lines would silently store each value in the wrong field.
            this.axisType = packet.getInt();
            this.lowerJT1_X = packet.getInt();
            this.lowerJT2_Y = packet.getInt();
            this.lowerJT3_Z = packet.getInt();
            this.lowerJT4_R1 = packet.getInt();
            this.upperJT1_X = packet.getInt();
            this.upperJT2_Y = packet.getInt();
            this.upperJT3_Z = packet.getInt();
            this.upperJT4_R1 = packet.getInt();
            this.lowerJT7_EXT1 = packet.getInt();
            this.lowerJT8_EXT2 = packet.getInt();
            this.upperJT7_EXT1 = packet.getInt();
            this.upperJT8_EXT2 = packet.getInt();
            String endSign = packet.getString();
            if( !endSign.contentEquals("1234") ) {
                throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
            }
            else {
                result = true;
            }
        }
        else {
            result = false;
        }

        return result;
    }

    @Override
    public void parceSimulateData() {
        // Result
        setResult(0);

        //  response data
        this.axisType = 0;
        this.lowerJT1_X = 0;
        this.lowerJT2_Y = 0;
        this.lowerJT3_Z = 0;
        this.lowerJT4_R1 = 0;
        this.upperJT1_X = 0;
        this.upperJT2_Y = 0;
        this.upperJT3_Z = 0;
        this.upperJT4_R1 = 0;
        this.lowerJT7_EXT1 = 0;
        this.lowerJT8_EXT2 = 0;
        this.upperJT7_EXT1 = 0;
        this.upperJT8_EXT2 = 0;
    }
}
