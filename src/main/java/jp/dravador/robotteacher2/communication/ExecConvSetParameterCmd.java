/*
 * Writes a conveyor's settings to the controller. createRequest serializes conveyorNo and the
 * editable settings in a fixed order. parceResponse only checks the echoed command code, the
 * result code and the closing string, so a reply never changes a field. Compared with the read
 * command, lowerSync, upperSync, resetNo and conveyorVision are not part of this request.
 */
package jp.dravador.robotteacher2.communication;

public class ExecConvSetParameterCmd extends SingleWriteCmdBase
{
    private static final String COMMAND = "9101";
    private static final String COMMAND_CLASS_NAME = "ExecConvSetParameterCmd";

    /**
     * Selects the conveyor; it is sent first after the command code.
     */
    public int     conveyorNo = 1;                           // コンベヤ番号
    public float   angleXY = 0.0f;                           //上流コンベヤと下流センサーの角度,XY軸回転角度
    public float   angleXZ = 0.0f;                           //上流コンベヤの設置角度,XZ軸回転角度
    public float   speed = 500.0f;                           //コンベヤ速度[mm/s]
    public int     upperSideRange = 0;                       //上流有効範囲[mm]
    public int     lowerSideRange = 5000;                    //下流有効範囲[mm]
    public int     minWorkpiecePitchOrResetConveyorPitch = 0;//最小ワークピッチ[mm]、挟線異常によりリセットコンベヤとして制御する場合の値の意味
    public int     splitArm = 0;                             //ロボットアーム番号
    public int     upperUpstreamRange = 0;                   //上側の上流エリア幅[mm]
    public int     upperDownstreamRange = 10;                //上側の下流エリア幅[mm]
    public int     speedCaptureType = 0;                     //追従コンベヤ時の分解能取込インターフェース種別
    public int     plcWordNo = 1;                            //シーケンサワード番号
    public float   conveyorResolution = 0.0f;                //コンベヤの分解能[um/pulse]

    public ExecConvSetParameterCmd()
    {
        super();
    }

    public ExecConvSetParameterCmd(long transactionID)
    {
        super(transactionID);
    }

    @Override public String getCommandClassName()
    {
        return COMMAND_CLASS_NAME;
    }

    /**
     * Only the fields of another ExecConvSetParameterCmd are copied; any other source contributes
     * just the base fields.
     */
    @Override public void copyFrom(WriteCmdBase src)
    {
        super.copyFrom(src);
        if (src instanceof ExecConvSetParameterCmd)
        {
            ExecConvSetParameterCmd castedSrc = (ExecConvSetParameterCmd) src;

            this.conveyorNo = castedSrc.conveyorNo;
            this.angleXY = castedSrc.angleXY;
            this.angleXZ = castedSrc.angleXZ;
            this.speed = castedSrc.speed;

            this.upperSideRange = castedSrc.upperSideRange;
            this.lowerSideRange = castedSrc.lowerSideRange;
            this.minWorkpiecePitchOrResetConveyorPitch = castedSrc.minWorkpiecePitchOrResetConveyorPitch;
            this.splitArm = castedSrc.splitArm;

            this.upperUpstreamRange = castedSrc.upperUpstreamRange;
            this.upperDownstreamRange = castedSrc.upperDownstreamRange;

            this.speedCaptureType = castedSrc.speedCaptureType;
            this.plcWordNo = castedSrc.plcWordNo;
            this.conveyorResolution = castedSrc.conveyorResolution;
        }
    }

    @Override public RobotPacket createRequest()
    {
        RobotPacket request = new RobotPacket();

        request.putString(COMMAND);
        request.putInt(this.conveyorNo);

        // The put order is the wire layout: 3 floats, 8 ints, then the resolution. The controller
        // reads them by position, so no put may be reordered.
        request.putFloat(this.angleXY);
        request.putFloat(this.angleXZ);
        request.putFloat(this.speed);

        request.putInt(this.upperSideRange);
        request.putInt(this.lowerSideRange);
        request.putInt(this.minWorkpiecePitchOrResetConveyorPitch);
        request.putInt(this.splitArm);
        request.putInt(this.upperUpstreamRange);
        request.putInt(this.upperDownstreamRange);
        request.putInt(this.speedCaptureType);
        request.putInt(this.plcWordNo);
        // The resolution goes through putOverallFloat with argument 6 instead of putFloat; the
        // read command also uses 6 for this value.
        request.putOverallFloat(this.conveyorResolution, 6);

        request.putString("1234");

        return request;
    }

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

    @Override public void parceSimulateData()
    {
        // With no controller, only result code 0 is recorded; the settings fields stay as the
        // caller set them.
        this.setResult(0);
    }

}
