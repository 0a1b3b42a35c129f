/*
 * Builds command 1131, which sends a home-return option value for one robot to the controller, and
 * validates the reply. The request carries just the robot number and the option between the
 * command string and the "1234" end marker. The reply must echo 1131, and its result code decides
 * whether the end marker is checked at all.
 */
package jp.dravador.robotteacher2.communication;

/**
 * ロボット制御装置への 原点復帰オペレーションコマンド
 */
public class SendSetReturnHomeOptionCmd extends MultipleWriteCmdBase{
    private static final String COMMAND = "1131"; // コマンドNo.

    /**
     * Robot number and option both default to 0. option is sent as a raw integer with no range
     * check here.
     */
    public int nRobotNo = 0;
    public int option = 0;

    public SendSetReturnHomeOptionCmd(){}
    public SendSetReturnHomeOptionCmd(long transaction){
        super(transaction);
    }
    @Override
    public String getCommandClassName(){
        return COMMAND_CLASS_NAME;
    }
    private static final String COMMAND_CLASS_NAME = "SendSetReturnHomeOptionCmd";

    @Override
    public void copyFrom(WriteCmdBase src){
        super.copyFrom(src);
        // If src is another command type, only its base part is copied and nRobotNo and option
        // stay as they were.
        if (src instanceof SendSetReturnHomeOptionCmd){
            SendSetReturnHomeOptionCmd castedSrc = (SendSetReturnHomeOptionCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            option = castedSrc.option;
        }
    }

    @Override
    public RobotPacket createRequest(){
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND); // コマンド
        packet.putInt(nRobotNo); // ロボット番号
        packet.putInt(option);
        packet.putString("1234"); // EOF
        return packet;
    }

    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception{
        // Throws PacketInvalidException, with the original inPacket, when the command echo or the
        // end marker differs. Returns false for a reply whose result is not a success.
        RobotPacket packet = new RobotPacket(inPacket);

        // コマンドの取得
        if (!packet.getString().contentEquals(COMMAND)){
            throw new PacketInvalidException(this,inPacket,"Missmatch command");
        }
        // 成否
        setResult(packet.getInt());
        if (!isSucceeded()){
            return false;
        }
        String eof = packet.getString(); // EOF
        if (!eof.contentEquals("1234")){
            throw new PacketInvalidException(this,inPacket,"Missmatch EOF");
        }

        return true;
    }
    @Override
    public void parceSimulateData(){
        setResult(0);
    }

}
