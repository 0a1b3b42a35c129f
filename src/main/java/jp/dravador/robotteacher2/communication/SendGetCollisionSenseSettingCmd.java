/*
 * Fetches collision and impact sensitivity settings for one robot. The request carries only the
 * command code, the robot number and the trailing marker. The reply is read as a result code, six
 * collision values, six impact values and the marker, with each block in the joint order jt1, jt2,
 * jt3, jt4, jt7, jt8. parceSimulateData fills both setting objects with fixed values chosen by
 * robot number, in place of a reply.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingCollisionSensitivity;
import jp.dravador.robotteacher2.project.SettingImpactSensitivity;

public class SendGetCollisionSenseSettingCmd extends MultipleWriteCmdBase {
   // コマンド
   private static final String COMMAND          = "1035";
   private static final String COMMAND_CLASS_NAME = "SendGetCollisionSenseSettingCmd";
   
   /**
    * Defaults to 1, which is also the robot number that selects the first set of simulated values.
    */
   public int nRobotNo = 1;
   public int operationType = 0;
   public SettingCollisionSensitivity collisionSense = new SettingCollisionSensitivity();
   public SettingImpactSensitivity impactSense = new SettingImpactSensitivity();

   public SendGetCollisionSenseSettingCmd() {
   }
   public SendGetCollisionSenseSettingCmd(long id) {
      super(id);
   }
   
   public String getCommandClassName() {
      return COMMAND_CLASS_NAME;
   }
   
   public void copyFrom(WriteCmdBase src) {
      super.copyFrom(src);
      if (src instanceof SendGetCollisionSenseSettingCmd) {
         SendGetCollisionSenseSettingCmd casted = (SendGetCollisionSenseSettingCmd)src;
         nRobotNo = casted.nRobotNo;
         // Both setting objects are filled through their own copyFrom, so the instances held here
         // are not reassigned.
         collisionSense.copyFrom(casted.collisionSense);
         impactSense.copyFrom(casted.impactSense);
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
      // A failed result returns false without touching either setting object.
      if (isSucceeded() == false) return false;
      
      // The six collision values come first; moving any read shifts every later field, including
      // the whole impact block.
      collisionSense.jt1 = packet.getInt();
      collisionSense.jt2 = packet.getInt();
      collisionSense.jt3 = packet.getInt();
      collisionSense.jt4 = packet.getInt();
      collisionSense.jt7 = packet.getInt();
      collisionSense.jt8 = packet.getInt();
      
      impactSense.jt1 = packet.getInt();
      impactSense.jt2 = packet.getInt();
      impactSense.jt3 = packet.getInt();
      impactSense.jt4 = packet.getInt();
      impactSense.jt7 = packet.getInt();
      impactSense.jt8 = packet.getInt();
      
      response = packet.getString();
      if (response.contentEquals("1234") == false) {
         throw new PacketInvalidException(this, inPacket, "Missmatch EOF");
      }
      return true;
   }
   
   @Override
   public void parceSimulateData() {
      setResult(0);
      
      // Robot 1 gets values rising across the joints, from 0 to 999 for collision and from 0 to
      // 500 for impact; any other robot number gets the same values in reverse order.
      if (nRobotNo == 1) {
         // Literals with a leading zero are octal in Java; 000 and 001 still equal 0 and 1, but a
         // value such as 010 written this way would be 8.
         collisionSense.jt1 = 000;
         collisionSense.jt2 = 001;
         collisionSense.jt3 = 499;
         collisionSense.jt4 = 500;
         collisionSense.jt7 = 998;
         collisionSense.jt8 = 999;
         
         impactSense.jt1 = 0;
         impactSense.jt2 = 1;
         impactSense.jt3 = 249;
         impactSense.jt4 = 250;
         impactSense.jt7 = 499;
         impactSense.jt8 = 500;
      }
      else {
         collisionSense.jt1 = 999;
         collisionSense.jt2 = 998;
         collisionSense.jt3 = 500;
         collisionSense.jt4 = 499;
         collisionSense.jt7 = 001;
         collisionSense.jt8 = 000;
         
         impactSense.jt1 = 500;
         impactSense.jt2 = 499;
         impactSense.jt3 = 250;
         impactSense.jt4 = 249;
         impactSense.jt7 = 001;
         impactSense.jt8 = 000;
      }
   }
}
