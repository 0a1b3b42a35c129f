/*
 * Reads six integer setting options for one robot. The request is the command code, the robot
 * number and the trailing marker. After the echoed code and result code, the reply carries
 * workGroupEnable, workGroupNum, speedLimitRelease, settingHandNum, settingFrameCoordinateNum and
 * settingRegisteredTeachingNum in that order. parceSimulateData sets fixed values for the same six
 * fields, and copyFrom copies all of them along with the robot number.
 */
package jp.dravador.robotteacher2.communication;

public class SendGetLevel1SettingOptionCmd extends MultipleWriteCmdBase {
   // コマンド
   private static final String COMMAND          = "1036";
   private static final String COMMAND_CLASS_NAME = "SendGetLevel1SettingOptionCmd";
   
   public int nRobotNo = 0;
   
   public int workGroupEnable = 0;
   public int workGroupNum = 0;
   public int speedLimitRelease = 0;
   public int settingHandNum = 0;
   public int settingFrameCoordinateNum = 0;
   public int settingRegisteredTeachingNum = 0;

   public SendGetLevel1SettingOptionCmd() {
   }
   public SendGetLevel1SettingOptionCmd(long id) {
      super(id);
   }
   
   public String getCommandClassName() {
      return COMMAND_CLASS_NAME;
   }
   
   public void copyFrom(WriteCmdBase src) {
      super.copyFrom(src);
      if (src instanceof SendGetLevel1SettingOptionCmd) {
         SendGetLevel1SettingOptionCmd casted = (SendGetLevel1SettingOptionCmd)src;
         nRobotNo = casted.nRobotNo;
         workGroupEnable = casted.workGroupEnable;
         workGroupNum = casted.workGroupNum;
         speedLimitRelease = casted.speedLimitRelease;
         settingHandNum = casted.settingHandNum;
         settingFrameCoordinateNum = casted.settingFrameCoordinateNum;
         settingRegisteredTeachingNum = casted.settingRegisteredTeachingNum;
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
         throw new PacketInvalidException(this, inPacket, "Mismatch command");
      }
      
      setResult(packet.getInt());
      // A failed result returns false before any option is read, so all six fields keep their
      // earlier values.
      if (isSucceeded() == false) return false;
      
      // The six reads match the reply layout one to one; adding or moving a field here shifts the
      // position of the marker read below and can make that check fail.
      workGroupEnable = packet.getInt();
      workGroupNum = packet.getInt();
      speedLimitRelease = packet.getInt();
      settingHandNum = packet.getInt();
      settingFrameCoordinateNum = packet.getInt();
      settingRegisteredTeachingNum = packet.getInt();
      
      response = packet.getString();
      if (response.contentEquals("1234") == false) {
         throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
      }
      return true;
   }
   
   @Override
   public void parceSimulateData() {
      setResult(0);
      
      // Simulation sets workGroupEnable to 1, speedLimitRelease to 0 and each of the other four
      // options to 3.
      workGroupEnable = 1;
      workGroupNum = 3;
      speedLimitRelease = 0;
      settingHandNum = 3;
      settingFrameCoordinateNum = 3;
      settingRegisteredTeachingNum = 3;
   }
}
