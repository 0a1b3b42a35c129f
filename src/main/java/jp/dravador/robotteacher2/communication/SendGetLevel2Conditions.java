/*
 * Reads one IO condition from a level-2 table for a robot and wraps it as a batch item. The
 * request sends the robot number and the one-based level-2 ID and table number. The reply carries
 * an IO number and an on/off status, which parceResponse stores and also copies into a new
 * BatchItemInfo_Condition held in info.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.BatchItemInfoBase;
import jp.dravador.robotteacher2.project.BatchItemInfo_Condition;

public class SendGetLevel2Conditions extends MultipleWriteCmdBase {
   // コマンド
   private static final String COMMAND          = "1016";
   private static final String COMMAND_CLASS_NAME = "SendGetLevel2Conditions";
   
   public int nRobotNo = 0;
   
   public int mLevel2ID = 0;               //!< レベル2のID
   public int mTableNumber = 0;            //!< 開始はゼロ
   
   public int mIoNumber = 1;
   public boolean mIoStatus = false;
	
   /**
    * Stays null until a successful parse; copyFrom does not copy it, and parceSimulateData does
    * not build it.
    */
   public BatchItemInfoBase info = null;
   
   public SendGetLevel2Conditions() {
   }
   public SendGetLevel2Conditions(long id) {
      super(id);
   }
   
   public String getCommandClassName() {
      return COMMAND_CLASS_NAME;
   }
   
   public void copyFrom(WriteCmdBase src) {
      super.copyFrom(src);
      if (src instanceof SendGetLevel2Conditions) {
         SendGetLevel2Conditions casted = (SendGetLevel2Conditions)src;
         nRobotNo = casted.nRobotNo;
         mLevel2ID = casted.mLevel2ID;
         mTableNumber = casted.mTableNumber;
         mIoNumber = casted.mIoNumber;
         mIoStatus = casted.mIoStatus;
      }
   }
   
   @Override
   public RobotPacket createRequest() {
      RobotPacket packet = new RobotPacket();
      packet.putString(COMMAND);
      packet.putInt(nRobotNo);
      packet.putInt(mLevel2ID + 1);
      // Both indexes are zero-based locally and one-based on the wire, so mLevel2ID 0 and
      // mTableNumber 2 are sent as 1 and 3.
      packet.putInt(mTableNumber + 1);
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
      if (isSucceeded() == false) return false;
      
      mIoNumber = packet.getInt();
      mIoStatus = packet.getOnOff();
      
      BatchItemInfo_Condition cond = new BatchItemInfo_Condition();
      // info is replaced with a fresh object on each successful parse before the trailing marker
      // is checked, so a marker mismatch still leaves the new object in place.
      info = cond;
      // The name is built from the zero-based table number, so table 2 becomes condition2.
      cond.setName("condition" + String.valueOf(mTableNumber));
      cond.tableNumber = mTableNumber;
      cond.signalNumber = mIoNumber;
      cond.waitState = mIoStatus;
      
      response = packet.getString();
      if (response.contentEquals("1234") == false) {
         throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
      }
      return true;
   }
   
   @Override
   public void parceSimulateData() {
      setResult(0);
      
      mIoNumber = 1001;
      mIoStatus = true;
   }
}
