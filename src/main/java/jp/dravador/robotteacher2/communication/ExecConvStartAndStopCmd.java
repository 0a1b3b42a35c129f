/*
 * Sends one conveyor command for conveyorNo. The request is the command code, the conveyor number
 * and the closing string. The reply carries only a result code between the echoed code and the
 * closing string, so no field is read back.
 */
package jp.dravador.robotteacher2.communication;

public class ExecConvStartAndStopCmd extends SingleWriteCmdBase
{
    private static final String COMMAND = "9201";
    private static final String COMMAND_CLASS_NAME = "ExecConvStartAndStopCmd";

    /**
     * Defaults to 1; this is the only value the command sends.
     */
    public int     conveyorNo = 1;            // コンベヤ番号

    public ExecConvStartAndStopCmd()
    {
        super();
    }

    public ExecConvStartAndStopCmd(long transactionID)
    {
        super(transactionID);
    }

    @Override public String getCommandClassName()
    {
        return COMMAND_CLASS_NAME;
    }

    /**
     * Copies conveyorNo only from another ExecConvStartAndStopCmd; the base fields are copied in
     * every case.
     */
    @Override public void copyFrom(WriteCmdBase src)
    {
        super.copyFrom(src);
        if (src instanceof ExecConvStartAndStopCmd)
        {
            ExecConvStartAndStopCmd castedSrc = (ExecConvStartAndStopCmd) src;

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
    * Throws on a foreign command code, returns false on a failure result without reading further,
    * and throws if the closing string differs.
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
     * Records result code 0 without building or reading a packet.
     */
    @Override public void parceSimulateData()
    {
        this.setResult(0);
    }

}
