/*
 * Reads the stored settings of one conveyor from the controller. createRequest sends only the
 * command code, conveyorNo and a closing string. parceResponse checks the echoed code and stores
 * the result code; on success it overwrites the parameter fields in a fixed wire order and then
 * checks the closing string. The public fields hold their declared defaults until a successful
 * parse or parceSimulateData replaces them, and copyFrom copies them between instances of this
 * same class.
 */
package jp.dravador.robotteacher2.communication;

public class ExecConvGetParameterCmd extends SingleWriteCmdBase
{
    private static final String COMMAND = "9001";
    private static final String COMMAND_CLASS_NAME = "ExecConvGetParameterCmd";

    /**
     * The only input of this command; every field below is output, filled from the reply.
     */
    public int     conveyorNo = 1;                           // コンベヤ番号

    /**
     * The defaults below are what a caller sees on a fresh instance before any reply has been
     * parsed.
     */
    public int     lowerSync = 0;                            //下側パルス設定
    public int     upperSync = 0;                            //上側パルス設定
    public int     resetNo = 0;                              //パルスリセット番号
    public float   angleXY = 0.0f;                           //上流コンベヤと下流センサーの角度,XY軸回転角度
    public float   angleXZ = 0.0f;                           //上流コンベヤの設置角度,XZ軸回転角度
    public float   speed = 500.0f;                           //コンベヤ速度[mm/s]
    public int     upperSideRange = 0;                       //上流有効範囲[mm]
    public int     lowerSideRange = 5000;                    //下流有効範囲[mm]
    public int     conveyorVision = 0;                       //コンベヤ制御タイプ
    public int     minWorkpiecePitchOrResetConveyorPitch = 0;//最小ワークピッチ[mm]、挟線異常によりリセットコンベヤとして制御する場合の値の意味
    public int     splitArm = 0;                             //分割ロボットアーム番号
    public int     upperUpstreamRange = 0;                   //上側の上流エリア幅[mm]
    public int     upperDownstreamRange = 10;                //上側の下流エリア幅[mm]
    public int     speedCapture = 0;                         // 追従コンベヤの場合のインターフェース種別
    public int     plcWordNo = 1;                            //シーケンサワード番号
    public float   conveyorResolution = 0.0f;                // コンベヤの分解能[um/pulse]

    public ExecConvGetParameterCmd()
    {
        super();
    }

    public ExecConvGetParameterCmd(long transactionID)
    {
        super(transactionID);
    }

    @Override public String getCommandClassName()
    {
        return COMMAND_CLASS_NAME;
    }

    /**
     * Base fields are always copied, but the conveyor fields only when src is also an
     * ExecConvGetParameterCmd; any other WriteCmdBase leaves them unchanged here.
     */
    @Override public void copyFrom(WriteCmdBase src)
    {
        super.copyFrom(src);
        if (src instanceof ExecConvGetParameterCmd)
        {
            ExecConvGetParameterCmd castedSrc = (ExecConvGetParameterCmd) src;

            this.conveyorNo = castedSrc.conveyorNo;

            this.lowerSync = castedSrc.lowerSync;
            this.upperSync = castedSrc.upperSync;
            this.resetNo = castedSrc.resetNo;
            this.angleXY = castedSrc.angleXY;
            this.angleXZ = castedSrc.angleXZ;
            this.speed = castedSrc.speed;

            this.upperSideRange = castedSrc.upperSideRange;
            this.lowerSideRange = castedSrc.lowerSideRange;
            this.conveyorVision = castedSrc.conveyorVision;
            this.minWorkpiecePitchOrResetConveyorPitch = castedSrc.minWorkpiecePitchOrResetConveyorPitch;
            this.splitArm = castedSrc.splitArm;

            this.upperUpstreamRange = castedSrc.upperUpstreamRange;
            this.upperDownstreamRange = castedSrc.upperDownstreamRange;

            this.speedCapture = castedSrc.speedCapture;
            this.plcWordNo = castedSrc.plcWordNo;
            this.conveyorResolution = castedSrc.conveyorResolution;
        }
    }

    @Override public RobotPacket createRequest()
    {
        RobotPacket request = new RobotPacket();

        // Wire layout is the command code, the conveyor number, then the closing string;
        // parceResponse expects the same code echoed back.
        request.putString(COMMAND);
        request.putInt(this.conveyorNo);
        request.putString("1234");

        return request;
    }

    @Override public boolean parceResponse(RobotPacket packet) throws Exception
    {
        RobotPacket ack = new RobotPacket(packet);

        // A reply for a different command throws before the result or any field is touched.
        String command = ack.getString();
        if (command.contentEquals(COMMAND) == false)
        {
            throw new PacketInvalidException(this, packet, "Mismatch command");
        }

        this.setResult(ack.getInt());
        // On a failure result this returns false at once, so every parameter field keeps its
        // previous value and the closing string is not read.
        if (this.isSucceeded() == false)
        {
            return false;
        }

        // Reads follow the controller's field order by position: 3 ints, 3 floats, 9 ints, then 1
        // float; reordering or dropping one read shifts every later value.
        this.lowerSync = ack.getInt();
        this.upperSync = ack.getInt();
        this.resetNo = ack.getInt();
        // The angles and speed are read with argument 2, while conveyorResolution below uses 6;
        // each argument must match how the controller writes that value.
        this.angleXY = ack.getFloat(2);
        this.angleXZ = ack.getFloat(2);
        this.speed = ack.getFloat(2);

        this.upperSideRange = ack.getInt();
        this.lowerSideRange = ack.getInt();
        this.conveyorVision = ack.getInt();
        this.minWorkpiecePitchOrResetConveyorPitch = ack.getInt();
        this.splitArm = ack.getInt();
        this.upperUpstreamRange = ack.getInt();
        this.upperDownstreamRange = ack.getInt();
        this.speedCapture = ack.getInt();
        this.plcWordNo = ack.getInt();
        this.conveyorResolution = ack.getFloat(6);

        // The closing string is checked last, so a reply with the wrong field count throws here
        // after the fields above have already been overwritten.
        String EOF = ack.getString();
        if (EOF.contentEquals("1234") == false)
        {
            throw new PacketInvalidException(this, packet, "Mismatch EOF");
        }

        return true;
    }

    @Override public void parceSimulateData()
    {
        // Fills the fields without any packet: the result is set to 0 for every conveyor number,
        // but fixed values are set only for conveyors 1 and 2.
        this.setResult(0);

        switch (this.conveyorNo)
        {
        case 1:
            this.lowerSync = 9;
            this.upperSync = 9;
            this.resetNo = 0;
            this.angleXY = 0.0f;
            this.angleXZ = 0.0f;
            this.speed = 60.0f;
            this.upperSideRange = 0;
            this.lowerSideRange = 0;
            this.conveyorVision = 2;
            this.minWorkpiecePitchOrResetConveyorPitch = 0;
            this.splitArm = 0;
            this.upperUpstreamRange = 0;
            this.upperDownstreamRange = 10;
            this.speedCapture = 0;
            this.plcWordNo = 0;
            this.conveyorResolution = 1.234567f;
            break;
        case 2:
            this.lowerSync = 10;
            this.upperSync = 0;
            this.resetNo = 2512;
            this.angleXY = 180.0f;
            this.angleXZ = -90.0f;
            this.speed = 500.0f;
            this.upperSideRange = 0;
            this.lowerSideRange = 99999;
            this.conveyorVision = 1;
            this.minWorkpiecePitchOrResetConveyorPitch = 99999;
            this.splitArm = -1;
            this.upperUpstreamRange = 88888;
            this.upperDownstreamRange = 99999;
            this.speedCapture = 3;
            this.plcWordNo = 2;
            this.conveyorResolution = 12345.678912345f;
            break;
        // Any other conveyor number keeps what the fields already held; on a fresh instance, for
        // example, speed stays 500.0 and lowerSideRange stays 5000.
        default:
            break;
        }
    }

}
