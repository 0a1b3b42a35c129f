/*
 * Builds command 1135, which switches the low-speed area function of one robot on or off, and
 * checks the reply. The request is the robot number and isAreaEnable, framed by the command string
 * and the "1234" end marker.
 */
package jp.dravador.robotteacher2.communication;

/**
 * ロボット制御装置への 低速エリア設定状態設定コマンド
 */
public class SendSetStateLowSpeedAreaCmd extends MultipleWriteCmdBase{
	private static final String COMMAND = "1135"; // コマンドNo.

	/**
	 * Robot number is 0 from either constructor: the no-argument one sets it, and the transaction
	 * one leaves the int default.
	 */
	public int nRobotNo;
	/**
	 * Defaults to false. It is written with putOnOff rather than putInt.
	 */
	public boolean isAreaEnable;// 低速エリア機能設定(0) 不使用(1) 使用

	public SendSetStateLowSpeedAreaCmd(){
		this.nRobotNo = 0;
	}

	public SendSetStateLowSpeedAreaCmd(long transaction){
      super(transaction);
  }
	@Override
  public String getCommandClassName(){
      return COMMAND_CLASS_NAME;
  }
  private static final String COMMAND_CLASS_NAME = "SendSetStateLowSpeedAreaCmd";

  @Override
  public void copyFrom(WriteCmdBase src){
      super.copyFrom(src);
      // A src of another command type only has its base part copied.
      if (src instanceof SendSetStateLowSpeedAreaCmd){
          SendSetStateLowSpeedAreaCmd castedSrc = (SendSetStateLowSpeedAreaCmd) src;
          nRobotNo = castedSrc.nRobotNo;
          isAreaEnable = castedSrc.isAreaEnable;
      }
  }

	@Override
	public RobotPacket createRequest(){
		RobotPacket packet = new RobotPacket();
		packet.putString(COMMAND); //コマンド
		packet.putInt(nRobotNo); //ロボット番号
		packet.putOnOff(isAreaEnable);
		packet.putString("1234"); // EOF
		return packet;
	}

	@Override
	public boolean parceResponse(RobotPacket inPacket) throws Exception{
		RobotPacket packet = new RobotPacket(inPacket);

        // コマンドの取得
        if (!packet.getString().contentEquals(COMMAND)){
            throw new PacketInvalidException(this,inPacket,"Mismatch command");
        }
        // 成否
        setResult(packet.getInt());
        // Returns false on a failed result before reading the end marker. A mismatched command or
        // marker throws.
        if (!isSucceeded()){
            return false;
        }
        String eof = packet.getString(); // EOF
        if (!eof.contentEquals("1234")){
            throw new PacketInvalidException(this,inPacket,"Mismatch EOF");
        }

        return true;
	}
	@Override
  public void parceSimulateData(){
      setResult(0);
  }

}
