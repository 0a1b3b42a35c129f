/*
 * Sends one calibration request that carries a robot number, a conveyor number, a camera number, a
 * conveyor travel distance, a tool XY position and three poses of X, Y, Z and R. The reply returns
 * no data: parceResponse only checks the echoed code, the result code and the closing string. The
 * constructor sets the inherited mTeachCommand flag to false. The field initializers still run
 * before that body, even though they are written after it.
 */
package jp.dravador.robotteacher2.communication;

/** コンベヤキャリブレーション実行指令
 */
public class ExecConvVisionCalibrationCmd extends SingleWriteCmdBase
{
	public static final String COMMAND = "1528";
	public static final String COMMAND_CLASS_NAME = "ExecConvVisionCalibrationCmd";
    public ExecConvVisionCalibrationCmd()
    {
        // Set for every instance of this command, since this is the only constructor.
        this.mTeachCommand = false;
    }
    /**
     * The defaults are robot 1, conveyor 0 and camera 1; the float fields start at 0.0f because
     * Java zero-fills fields that have no initializer.
     */
    public int nRobotNo = 1;                             // ロボット番号
    public int mConvNo= 0;                               // コンベヤ番号
    public int mCameraNo= 1;                             // 画像処理カメラ番号
    public float convMoveDistance;                       // コンベヤ移動距離
    public float toolPositionX;                          // ツール位置X
    public float toolPositionY;                          // ツール位置Y
    /**
     * Three poses, each as X, Y, Z and R, sent in this order after the tool position.
     */
    public float pos1_x;                                 // 位置1 X
    public float pos1_y;                                 // 位置1 Y
    public float pos1_z;                                 // 位置1 Z
    public float pos1_r1;                                // 位置1 R
    public float pos2_x;                                 // 位置2 X
    public float pos2_y;                                 // 位置2 Y
    public float pos2_z;                                 // 位置2 Z
    public float pos2_r1;                                // 位置2 R
    public float pos3_x;                                 // 位置3 X
    public float pos3_y;                                 // 位置3 Y
    public float pos3_z;                                 // 位置3 Z
    public float pos3_r1;                                // 位置3 R

    @Override public String getCommandClassName()
    {
        return COMMAND_CLASS_NAME;
    }
    /**
     * Copies all 18 command fields only when src is another ExecConvVisionCalibrationCmd;
     * otherwise only the base fields change.
     */
    @Override public void copyFrom(WriteCmdBase src)
    {
        super.copyFrom(src);
        if (src instanceof ExecConvVisionCalibrationCmd)
        {
            ExecConvVisionCalibrationCmd castedSrc = (ExecConvVisionCalibrationCmd) src;
            this.nRobotNo = castedSrc.nRobotNo;
            this.mConvNo = castedSrc.mConvNo;
            this.mCameraNo = castedSrc.mCameraNo;
            this.convMoveDistance = castedSrc.convMoveDistance;
            this.toolPositionX = castedSrc.toolPositionX;
            this.toolPositionY = castedSrc.toolPositionY;
            this.pos1_x = castedSrc.pos1_x;
            this.pos1_y = castedSrc.pos1_y;
            this.pos1_z = castedSrc.pos1_z;
            this.pos1_r1 = castedSrc.pos1_r1;
            this.pos2_x = castedSrc.pos2_x;
            this.pos2_y = castedSrc.pos2_y;
            this.pos2_z = castedSrc.pos2_z;
            this.pos2_r1 = castedSrc.pos2_r1;
            this.pos3_x = castedSrc.pos3_x;
            this.pos3_y = castedSrc.pos3_y;
            this.pos3_z = castedSrc.pos3_z;
            this.pos3_r1 = castedSrc.pos3_r1;
        }
    }
    @Override public RobotPacket createRequest()
    {
        RobotPacket request = new RobotPacket();
        // Layout is the code, 3 ints, 15 floats (distance, tool X, tool Y, then poses 1 to 3),
        // then the closing string; for example, pos3_x is the 12th float.
        request.putString(COMMAND);
        request.putInt(this.nRobotNo);
        request.putInt(this.mConvNo);
        request.putInt(this.mCameraNo);
        request.putFloat(this.convMoveDistance);
        request.putFloat(this.toolPositionX);
        request.putFloat(this.toolPositionY);
        request.putFloat(this.pos1_x);
        request.putFloat(this.pos1_y);
        request.putFloat(this.pos1_z);
        request.putFloat(this.pos1_r1);
        request.putFloat(this.pos2_x);
        request.putFloat(this.pos2_y);
        request.putFloat(this.pos2_z);
        request.putFloat(this.pos2_r1);
        request.putFloat(this.pos3_x);
        request.putFloat(this.pos3_y);
        request.putFloat(this.pos3_z);
        request.putFloat(this.pos3_r1);
        request.putString("1234");
        return request;
    }
   /**
    * No calibration data comes back, so success is only the result code plus a matching closing
    * string.
    */
   @Override public boolean parceResponse(RobotPacket packet) throws Exception
    {
        RobotPacket ack = new RobotPacket(packet);
        String command = ack.getString();
        if (command.contentEquals(COMMAND) == false)
        {
            throw new PacketInvalidException(this, packet, "Mismatch command");
        }
        // A failure result returns false before the closing string is read.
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
     * Sets result 0 only; no field is touched.
     */
    @Override public void parceSimulateData()
    {
        this.setResult(0);
    }
}
