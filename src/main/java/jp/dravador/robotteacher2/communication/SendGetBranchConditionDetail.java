/*
 * Requests the detail of one branch condition for a robot and fills the shared condition object
 * from the reply. createRequest writes the command code, the robot number, the two level IDs
 * shifted to one-based, the condition number and the trailing marker. parceResponse checks the
 * echoed code, stores the result code, reads the condition fields in wire order and checks the
 * marker again. parceSimulateData fills the same object with fixed values in place of a reply.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.ConditionDetail;

public class SendGetBranchConditionDetail extends MultipleWriteCmdBase {
   // コマンド
   public static final String COMMAND       = "1303";
   public static final String COMMAND_CLASS_NAME   = "SendGetBranchConditionDetail";
   
   public int nRobotNo = 0;
   public int level2ID = 0;
   public int level3ID = 0;
   
   /**
    * Supplies conditionalNo to the request and receives the other fields from the response;
    * copyFrom copies into this instance rather than replacing it.
    */
   public ConditionDetail condition = new ConditionDetail();

   public SendGetBranchConditionDetail() {
   }
   public SendGetBranchConditionDetail(long id) {
      super(id);
   }
   
   public String getCommandClassName() {
      return COMMAND_CLASS_NAME;
   }
   
   public void copyFrom(WriteCmdBase src) {
      super.copyFrom(src);
      if (src instanceof SendGetBranchConditionDetail) {
         SendGetBranchConditionDetail casted = (SendGetBranchConditionDetail)src;
         nRobotNo = casted.nRobotNo;
         level2ID = casted.level2ID;
         level3ID = casted.level3ID;
         condition.copyFrom(casted.condition);
      }
   }

   @Override
   public RobotPacket createRequest() {
      RobotPacket packet = new RobotPacket();
      packet.putString(COMMAND);
      packet.putInt(nRobotNo);
      // Level IDs are held zero-based here and sent one-based, so level2ID 0 goes out as 1 and
      // level3ID 2 goes out as 3.
      packet.putInt(level2ID + 1);
      packet.putInt(level3ID + 1);
      packet.putInt(condition.conditionalNo);
      packet.putString("1234");
      return packet;
   }

   @Override
   public boolean parceResponse(RobotPacket inPacket) throws Exception {
      RobotPacket packet = new RobotPacket(inPacket);
      
      String response = packet.getString();
      if (response.contentEquals(COMMAND) == false) {
         throw new PacketInvalidException(this, inPacket, "Mismatch command");
      }
      
      setResult(packet.getInt());
      // On a failed result the method returns before reading the payload, so condition keeps
      // whatever values it held before.
      if (isSucceeded() == false) return false;
      
      // These reads must stay in the order the reply carries them: eight values, ending with an
      // on/off flag and then the label number.
      condition.conditionType = packet.getInt();
      condition.decisionType = packet.getInt();
      condition.targetNo = packet.getInt();
      condition.threshold = packet.getInt();
      condition.threshold4 = packet.getInt();
      condition.threshold5 = packet.getInt();
      condition.otherFlag = packet.getOnOff();
      condition.labelNo = packet.getInt();
      
      response = packet.getString();
      if (response.contentEquals("1234") == false) {
         throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
      }
      return true;
   }
   
   @Override
   public void parceSimulateData() {
      setResult(0);
      
      condition.conditionType = 0;
      condition.decisionType = 1;
      condition.conditionalNo = 1;
      condition.threshold = 8;
      condition.threshold4 = 1;
      condition.threshold5 = 10000;
      condition.otherFlag = false;
      condition.labelNo = 23;
   }   
}
