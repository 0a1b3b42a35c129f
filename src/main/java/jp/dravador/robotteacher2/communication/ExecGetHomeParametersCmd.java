/*
 * Fetches one floating-point home parameter from a robot, chosen by distanceType and dataType,
 * into value. createRequest sends the command code, the robot number, both selectors and the
 * "1234" trailer. parceResponse checks the echoed code and records the result code; only on
 * success does it read one float and then verify the trailer.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetHomeParametersCmd extends SingleWriteCmdBase {

    private static final String COMMAND = "1034";
    private static final String COMMAND_CLASS_NAME = "ExecGetHomeParametersCmd";

    public int nRobotNo = 1;
    public int distanceType = 1;
    public int dataType = 1;
    /**
     * Output only: it is never sent, only filled by parceResponse or parceSimulateData.
     */
    public float value = 0.0f;

    public ExecGetHomeParametersCmd() {
        super();
    }

    public ExecGetHomeParametersCmd(long transaction) {
        super(transaction);
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if( src instanceof ExecGetHomeParametersCmd) {
            ExecGetHomeParametersCmd castedSrc = (ExecGetHomeParametersCmd)src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.distanceType = castedSrc.distanceType;
            this.dataType = castedSrc.dataType;
            this.value = castedSrc.value;
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        // Both selectors are sent in this order, distanceType before dataType.
        packet.putInt(distanceType);
        packet.putInt(dataType);
        packet.putString("1234");

        return packet;
    }

    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception
    {
        boolean result = false;
        RobotPacket packet = new RobotPacket(inPacket);

        // get command
        String command = packet.getString();
        if( !command.contentEquals(COMMAND) ) {
            throw new PacketInvalidException(this, inPacket, "Mismatch command");
        }

        // Result
        int resultCode = packet.getInt();
        setResult( resultCode );

        // On a failure code, value keeps whatever it held and false is returned without reading
        // the trailer.
        if( isSucceeded() ) {
            this.value = packet.getFloat(3);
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
        if( distanceType == 1 ) {
            if( dataType == 1 ) {
                this.value = 1.234f;
            }
            else {
                this.value = 4.321f;
            }
        }
        else {
            if( dataType == 1 ) {
                this.value = 6.789f;
            }
            else {
                this.value = 9.876f;
            }
        }
    }
}
