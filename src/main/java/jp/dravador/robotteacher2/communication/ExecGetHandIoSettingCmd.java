/*
 * Reads a robot's hand I/O settings as three parallel four-entry arrays, handSettings plus two
 * number arrays, all indexed alike. createRequest sends only the command code, the robot number
 * and the "1234" trailer. parceResponse verifies the echoed code, records the result code and, on
 * success, overwrites the arrays before checking the trailer. parceSimulateData supplies fixed
 * data for robot 1 or robot 2 instead.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetHandIoSettingCmd extends SingleWriteCmdBase {

    private static final String COMMAND = "1019";
    private static final String COMMAND_CLASS_NAME = "ExecGetHandIoSettingCmd";

    /**
     * Defaults to robot 1, which also selects the first simulated data set.
     */
    public int nRobotNo = 1;
    public int[] handSettings = {0, 0, 0, 0};
    /**
     * handNumbers1[i] and handNumbers2[i] form the pair for entry i. The initial values 49 to 56
     * stand until a response or a simulation replaces them.
     */
    public int[] handNumbers1 = {49, 51, 53, 55};
    public int[] handNumbers2 = {50, 52, 54, 56};

    public ExecGetHandIoSettingCmd() {
        super();
    }

    public ExecGetHandIoSettingCmd(long transaction) {
        super(transaction);
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);
        if( src instanceof ExecGetHandIoSettingCmd) {
            ExecGetHandIoSettingCmd castedSrc = (ExecGetHandIoSettingCmd)src;
            this.nRobotNo = castedSrc.nRobotNo;
            // Elements are copied into this command's own arrays rather than sharing src's arrays,
            // so later changes to src do not show here.
            this.handSettings[0] = castedSrc.handSettings[0];
            this.handSettings[1] = castedSrc.handSettings[1];
            this.handSettings[2] = castedSrc.handSettings[2];
            this.handSettings[3] = castedSrc.handSettings[3];
            this.handNumbers1[0] = castedSrc.handNumbers1[0];
            this.handNumbers2[0] = castedSrc.handNumbers2[0];
            this.handNumbers1[1] = castedSrc.handNumbers1[1];
            this.handNumbers2[1] = castedSrc.handNumbers2[1];
            this.handNumbers1[2] = castedSrc.handNumbers1[2];
            this.handNumbers2[2] = castedSrc.handNumbers2[2];
            this.handNumbers1[3] = castedSrc.handNumbers1[3];
            this.handNumbers2[3] = castedSrc.handNumbers2[3];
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
        if( isSucceeded() ) {
            // The four handSettings come first, then the number pairs interleaved as numbers1[0],
            // numbers2[0], numbers1[1] and so on. This order must match the payload, or the pairs
            // end up swapped across the arrays.
            this.handSettings[0] = packet.getInt();
            this.handSettings[1] = packet.getInt();
            this.handSettings[2] = packet.getInt();
            this.handSettings[3] = packet.getInt();
            this.handNumbers1[0] = packet.getInt();
            this.handNumbers2[0] = packet.getInt();
            this.handNumbers1[1] = packet.getInt();
            this.handNumbers2[1] = packet.getInt();
            this.handNumbers1[2] = packet.getInt();
            this.handNumbers2[2] = packet.getInt();
            this.handNumbers1[3] = packet.getInt();
            this.handNumbers2[3] = packet.getInt();
            // Only the success path reaches this check, after all twelve integers are consumed.
            // With a failure code the arrays keep their earlier values and false is returned
            // without reading further.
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
        switch( nRobotNo ) {
            case 1:
                handSettings[0] = 0;
                handSettings[1] = 1;
                handSettings[2] = 1;
                handSettings[3] = 0;
                handNumbers1[0] = 1;
                handNumbers2[0] = 2;
                handNumbers1[1] = 11;
                handNumbers2[1] = 12;
                handNumbers1[2] = 21;
                handNumbers2[2] = 22;
                handNumbers1[3] = 31;
                handNumbers2[3] = 32;
                break;
            case 2:
                handSettings[0] = 1;
                handSettings[1] = 0;
                handSettings[2] = 0;
                handSettings[3] = 1;
                handNumbers1[0] = 91;
                handNumbers2[0] = 92;
                handNumbers1[1] = 81;
                handNumbers2[1] = 82;
                handNumbers1[2] = 71;
                handNumbers2[2] = 72;
                handNumbers1[3] = 61;
                handNumbers2[3] = 62;
                break;
            default:
                break;
        }
    }
}
