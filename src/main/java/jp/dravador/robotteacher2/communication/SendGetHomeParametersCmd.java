/*
 * Requests one home parameter value for a robot, selected by a distance type and a data type. The
 * request carries both selectors after the robot number, and the reply carries a single float that
 * is read into value. parceSimulateData picks one of four fixed values from the same two
 * selectors.
 */
package jp.dravador.robotteacher2.communication;

public class SendGetHomeParametersCmd extends MultipleWriteCmdBase {
   // コマンド
   private static final String COMMAND          = "1034";
   private static final String COMMAND_CLASS_NAME = "SendGetHomeParametersCmd";
   
   public int nRobotNo = 1;
   public int distanceType = 1;
   public int dataType = 1;

   /**
    * Holds the last value parsed or simulated; copyFrom copies it together with the selectors.
    */
   public float value = 0;
   
   public SendGetHomeParametersCmd() {
   }
   public SendGetHomeParametersCmd(long id) {
      super(id);
   }
   
   public String getCommandClassName() {
      return COMMAND_CLASS_NAME;
   }
   
   public void copyFrom(WriteCmdBase src) {
      super.copyFrom(src);
      if (src instanceof SendGetHomeParametersCmd) {
         SendGetHomeParametersCmd casted = (SendGetHomeParametersCmd)src;
         nRobotNo = casted.nRobotNo;
         distanceType = casted.distanceType;
         dataType = casted.dataType;
         value = casted.value;
      }
   }

   @Override
   public RobotPacket createRequest() {
      RobotPacket packet = new RobotPacket();
      packet.putString(COMMAND);
      packet.putInt(nRobotNo);
      packet.putInt(distanceType);
      packet.putInt(dataType);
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
      if (isSucceeded() == false) return false;
      
      // The single float is read between the result code and the trailing marker; on a failed
      // result this line is never reached and value keeps its previous content.
      value = packet.getFloat(3);
      
      response = packet.getString();
      if (response.contentEquals("1234") == false) {
         throw new PacketInvalidException(this, inPacket, "Missmatch EOF");
      }
      return true;
   }
   
   @Override
   public void parceSimulateData() {
      setResult(0);
      
      // distanceType 1 chooses the first pair and dataType 1 chooses the first value of each pair.
      // For example, distanceType 2 with dataType 1 gives 6.789, and any selector other than 1
      // counts as the second choice.
      if (distanceType == 1) {
         if (dataType == 1) {
            value = 1.234f;
         }
         else {
            value = 4.321f;
         }
      }
      else {
         if (dataType == 1) {
            value = 6.789f;
         }
         else {
            value = 9.876f;
         }
      }
   }

}
