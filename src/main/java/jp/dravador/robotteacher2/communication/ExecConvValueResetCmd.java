/*
 * Sends a conveyor number together with an integer conveyor value to the controller. The request
 * is the code, conveyorNo, conveyorValue and the closing string. The reply is checked for the
 * echoed code, a result code and the closing string only.
 */
package jp.dravador.robotteacher2.communication;

public class ExecConvValueResetCmd extends SingleWriteCmdBase
{
    public static final String COMMAND = "9202";
    public static final String COMMAND_CLASS_NAME = "ExecConvValueResetCmd";

    public int     conveyorNo = 1;            // コンベヤ番号
    /**
     * Sent right after conveyorNo; it defaults to 0, so an unset value sends 0.
     */
    public int     conveyorValue = 0;          // コンベヤ値

    public ExecConvValueResetCmd()
    {
    }

    @Override public String getCommandClassName()
    {
        return COMMAND_CLASS_NAME;
    }

    /**
     * Both conveyor fields are copied only from another ExecConvValueResetCmd.
     */
    @Override public void copyFrom(WriteCmdBase src)
    {
        super.copyFrom(src);
        if (src instanceof ExecConvValueResetCmd)
        {
            ExecConvValueResetCmd castedSrc = (ExecConvValueResetCmd) src;

            this.conveyorNo = castedSrc.conveyorNo;
            this.conveyorValue = castedSrc.conveyorValue;
        }
    }

    @Override public RobotPacket createRequest()
    {
        RobotPacket request = new RobotPacket();

        request.putString(COMMAND);
        request.putInt(this.conveyorNo);
        // Position matters: the controller takes the first int as the conveyor and the second as
        // the value, so swapping the puts would address a different conveyor.
        request.putInt(this.conveyorValue);

        request.putString("1234");
        return request;
    }

   /**
    * A foreign command code or a wrong closing string throws; a failure result returns false.
    */
   @Override public boolean parceResponse(RobotPacket packet) throws Exception
    {
        RobotPacket ack = new RobotPacket(packet);

        String command = ack.getString();
        if (command.contentEquals(COMMAND) == false)
        {
            throw new PacketInvalidException(this, packet, "Mismatch command");
        }

        this.setResult(ack.getInt());
        if (this.isSucceeded() == false)
        {
            return false;
        }

       String EOF = ack.getString();
       if (EOF.contentEquals("1234") == false)
       {
           throw new PacketInvalidException(this, packet, "Mismatch EOF");
       }

        return true;
    }

    /**
     * Records result 0 without touching conveyorNo or conveyorValue.
     */
    @Override public void parceSimulateData()
    {
        this.setResult(0);
    }

}
