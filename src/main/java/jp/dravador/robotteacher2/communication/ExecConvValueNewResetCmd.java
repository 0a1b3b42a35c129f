/*
 * Sends one conveyor command for conveyorNo. The request is the code, the conveyor number and the
 * closing string. The reply is checked for the echoed code, a result code and the closing string
 * only. The code constants are public, unlike the read and write parameter commands.
 */
package jp.dravador.robotteacher2.communication;

public class ExecConvValueNewResetCmd extends SingleWriteCmdBase
{
    public static final String COMMAND = "9203";
    public static final String COMMAND_CLASS_NAME = "ExecConvValueNewResetCmd";

    public int     conveyorNo = 1;            // コンベヤ番号

    /**
     * Only this no-argument constructor exists, so the base is always built through its default
     * constructor.
     */
    public ExecConvValueNewResetCmd()
    {
    }

    @Override public String getCommandClassName()
    {
        return COMMAND_CLASS_NAME;
    }

    /**
     * The conveyor number is copied only from another ExecConvValueNewResetCmd.
     */
    @Override public void copyFrom(WriteCmdBase src)
    {
        super.copyFrom(src);
        if (src instanceof ExecConvValueNewResetCmd)
        {
            ExecConvValueNewResetCmd castedSrc = (ExecConvValueNewResetCmd) src;

            this.conveyorNo = castedSrc.conveyorNo;
        }
    }

    @Override public RobotPacket createRequest()
    {
        RobotPacket request = new RobotPacket();

        request.putString(COMMAND);
        request.putInt(this.conveyorNo);

        request.putString("1234");
        return request;
    }

   /**
    * Order of checks: command code (throws), result (returns false on failure), then closing
    * string (throws).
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
     * Sets result 0 and nothing else.
     */
    @Override public void parceSimulateData()
    {
        this.setResult(0);
    }

}
