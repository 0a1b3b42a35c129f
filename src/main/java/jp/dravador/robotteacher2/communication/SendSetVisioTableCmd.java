/*
 * Builds command 1111, which writes one vision table entry to the robot controller, and checks the
 * reply. The entry ties a vision ID to a camera, calibration, camera type, grip type, set-point
 * type, title and target arm. createRequest sends the ten values in field order, with the title
 * string placed between the set-point type and the target arm. copyFrom takes over all ten fields
 * from another instance, and parceResponse checks the command echo, the result code and, on
 * success, the end marker.
 */
package jp.dravador.robotteacher2.communication;

/**
 * ロボット制御装置への ビジョンテーブル設定コマンド
 */
public class SendSetVisioTableCmd extends MultipleWriteCmdBase{
    private static final String COMMAND = "1111"; // コマンドNo.

    /**
     * Every int field defaults to 0 and the title to an empty string. None is range-checked before
     * sending, so values outside the commented codes reach the controller as they are.
     */
    public int nRobotNo = 0;
    public int mTableNumber = 0; // テーブル番号
    public int mVisionID = 0; // VisionID
    public int mCameraNo = 0; // カメラNo.
    public int mCalibrationNo = 0; // キャリブレーションNo.
    public int mCameraType = 0; // ｶﾒﾗﾀｲﾌﾟ:上=0,手先=1
    public int mGripType = 0; // ﾂｰﾙﾀｲﾌﾟ:片側ﾎﾟｲﾝﾄ=0,中心ﾎﾟｲﾝﾄ=1
    public int mSetPointType = 0; // ﾀﾞﾌﾞﾙﾎﾟｲﾝﾄ種類=0,ｾﾝﾀｰﾎﾟｲﾝﾄ=1
    public String mVisionTitle = ""; // VisionTitle
    public int mTargetRobotArm = 0;// 0:指定無 1:ArmA 2:ArmB

    public SendSetVisioTableCmd(){}

    public SendSetVisioTableCmd(long transaction){
        super(transaction);
    }
    @Override
    public String getCommandClassName(){
        return COMMAND_CLASS_NAME;
    }
    private static final String COMMAND_CLASS_NAME = "SendSetVisioTableCmd";

    @Override
    public void copyFrom(WriteCmdBase src){
        super.copyFrom(src);
        if (src instanceof SendSetVisioTableCmd){
            SendSetVisioTableCmd castedSrc = (SendSetVisioTableCmd) src;
            nRobotNo = castedSrc.nRobotNo;
            mTableNumber = castedSrc.mTableNumber;
            mVisionID = castedSrc.mVisionID;
            mCameraNo = castedSrc.mCameraNo;
            mCalibrationNo = castedSrc.mCalibrationNo;
            mCameraType = castedSrc.mCameraType;
            mGripType = castedSrc.mGripType;
            mSetPointType = castedSrc.mSetPointType;
            // The title String reference is taken over directly, while the other fields are
            // primitives copied by value.
            mVisionTitle = castedSrc.mVisionTitle;
            mTargetRobotArm = castedSrc.mTargetRobotArm;
        }
    }

    @Override
    public RobotPacket createRequest(){
        RobotPacket packet = new RobotPacket();
        packet.putString(COMMAND); // コマンド
        packet.putInt(nRobotNo); // ロボット番号
        packet.putInt(mTableNumber); // テーブル番号
        packet.putInt(mVisionID); // VisionID
        packet.putInt(mCameraNo); // カメラNo.
        packet.putInt(mCalibrationNo); // キャリブレーションNo.
        packet.putInt(mCameraType); // ｶﾒﾗﾀｲﾌﾟ:上=0,手先=1
        packet.putInt(mGripType); // ﾂｰﾙﾀｲﾌﾟ:片側ﾎﾟｲﾝﾄ=0,中心ﾎﾟｲﾝﾄ=1
        packet.putInt(mSetPointType); // ﾀﾞﾌﾞﾙﾎﾟｲﾝﾄ種類=0,ｾﾝﾀｰﾎﾟｲﾝﾄ=1
        // The title is the only string in the body. It sits between the set-point type and the
        // target arm, so the receiver has to read it at that position.
        packet.putString(mVisionTitle); // VisionTitle
        packet.putInt(mTargetRobotArm); //0:指定無/1:ArmA/2:ArmB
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
        // A result that is not a success returns false without checking the end marker.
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
        // Simulation records result 0 without building or reading any packet.
        setResult(0);
    }

}
