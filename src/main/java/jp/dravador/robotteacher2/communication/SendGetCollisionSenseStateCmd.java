/*
 * Reads whether collision sensing is on or off for one robot. createRequest sends the command
 * code, the robot number and the trailing marker. parceResponse checks the echoed code, stores the
 * result code, reads one on/off value into onOffFlag and checks the marker; parceSimulateData
 * reports the flag as off.
 */
package jp.dravador.robotteacher2.communication;

public class SendGetCollisionSenseStateCmd extends MultipleWriteCmdBase {
   // コマンド
   private static final String COMMAND          = "1027";
   private static final String COMMAND_CLASS_NAME = "SendGetCollisionSenseStateCmd";
   
   public int nRobotNo = 0;
   
   /**
    * Holds the last parsed or simulated state, and copyFrom copies it along with the robot number.
    */
   public boolean onOffFlag = false;

   public SendGetCollisionSenseStateCmd() {
   }
   public SendGetCollisionSenseStateCmd(long id) {
      super(id);
   }
   
   public String getCommandClassName() {
      return COMMAND_CLASS_NAME;
   }
   
   public void copyFrom(WriteCmdBase src) {
      super.copyFrom(src);
      if (src instanceof SendGetCollisionSenseStateCmd) {
         SendGetCollisionSenseStateCmd casted = (SendGetCollisionSenseStateCmd)src;
         nRobotNo = casted.nRobotNo;
         onOffFlag = casted.onOffFlag;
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
   public boolean parceResponse(RobotPacket inPacket) throws Exception {
      RobotPacket packet = new RobotPacket(inPacket);
      
      String response = packet.getString();
      if (response.contentEquals(COMMAND) == false) {
         throw new PacketInvalidException(this, inPacket, "Missmatch command");
      }
      
      setResult(packet.getInt());
      // onOffFlag is left unchanged when the result is not a success.
      if (isSucceeded() == false) return false;
      
      // The flag is the only payload value, so the marker check follows it directly.
      onOffFlag = packet.getOnOff();
      
      response = packet.getString();
      if (response.contentEquals("1234") == false) {
         throw new PacketInvalidException(this, inPacket, "Missmatch EOF");
      }
      return true;
   }
   
   @Override
   public void parceSimulateData() {
      setResult(0);
      onOffFlag = false;
   }
}
