/*
 * Asks a robot for the state of one hand solenoid, chosen by handSolNo, and stores the two
 * integers it gets back as lowerHandStatus and upperHandStatus. The request carries the command
 * code, robot number, solenoid number and the "1234" trailer. parceResponse checks the echoed code
 * first and the trailer last, throwing PacketInvalidException on either mismatch.
 */
package jp.dravador.robotteacher2.communication;

public class ExecGetHandStatusCmd extends SingleWriteCmdBase {

    private static final String COMMAND = "1018";
    private static final String COMMAND_CLASS_NAME = "ExecGetHandStatusCmd";

    public int nRobotNo = 1;
    /**
     * Request input sent after nRobotNo; parceSimulateData also branches on it.
     */
    public int handSolNo = 1;
    public int lowerHandStatus = 1;
    public int upperHandStatus = 1;

    public ExecGetHandStatusCmd() {
        super();
    }

    public ExecGetHandStatusCmd(long transaction) {
        super(transaction);
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        // Base state is copied first, then the four fields, but only when src is also this command
        // type.
        super.copyFrom(src);
        if( src instanceof ExecGetHandStatusCmd) {
            ExecGetHandStatusCmd castedSrc = (ExecGetHandStatusCmd)src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.handSolNo = castedSrc.handSolNo;
            this.lowerHandStatus = castedSrc.lowerHandStatus;
            this.upperHandStatus = castedSrc.upperHandStatus;
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND);
        packet.putInt(nRobotNo);
        packet.putInt(handSolNo);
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
            // The lower status is read before the upper one. On a failure code both keep their
            // previous values and false is returned.
            this.lowerHandStatus = packet.getInt();
            this.upperHandStatus = packet.getInt();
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
        switch( handSolNo ) {
            case 1:
                lowerHandStatus = 1;
                upperHandStatus = 1;
                break;
            case 2:
                lowerHandStatus = 1;
                upperHandStatus = 0;
                break;
            case 3:
                lowerHandStatus = 0;
                upperHandStatus = 1;
                break;
            case 4:
                lowerHandStatus = 0;
                upperHandStatus = 0;
                break;
            default:
                break;
        }
    }
}
