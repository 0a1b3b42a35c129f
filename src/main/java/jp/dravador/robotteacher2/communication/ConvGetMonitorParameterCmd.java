/*
 * Cyclic read command "9002" that asks the robot for the monitor values of one conveyor: arm
 * conveyor numbers, reset counts, conveyor values, buffer counts and the first and second
 * workpieces. The static block registers a creator under the class name with RobotCommManager, and
 * getCommandClassName returns the same name. createRequest writes the command code, conveyorNo and
 * the terminator string. parceResponse checks the code, stores the result and then reads 24 values
 * in a fixed order. copyParamFrom copies the request and every response field between two
 * instances, and parceSimulateData fills canned values for conveyor 1 or 2.
 */
package jp.dravador.robotteacher2.communication;

public class ConvGetMonitorParameterCmd extends CycleReadCmdBase
{
    /**
     * The first string in both the request and the response; parceResponse rejects a response that
     * starts with any other code.
     */
    private static final String COMMAND = "9002";
    /**
     * The registration key and the value of getCommandClassName; both use this one constant so
     * they stay equal.
     */
    private static final String COMMAND_CLASS_NAME = "ConvGetMonitorParameterCmd";

    // リクエストパラメータ
    public int conveyorNo = 1;      // コンベアNO

    // レスポンスパラメータ
    public int   lowerArmConvNo = 0;            // 下アームのコンベア番号
    public int   upperArmConvNo = 0;            // 上アームのコンベア番号
    public int   lowerArmTargetWork = 0;        // 下アームの対象ワークの有無
    public int   upperArmTargetWork = 0;        // 上アームの対象ワークの有無
    public int   lowerArmResetNo = 0;           // 下アームの残りリセット回数
    public int   upperArmResetNo = 0;           // 上アームの残りリセット回数
    public float lowerArmConvValue = 0;         // 下アームのコンベア値
    public float upperArmConvValue = 0;         // 上アームのコンベア値
    public int   bufferWorkSize = 0;            // バッファのワーク数
    public int   upperSizeRange = 0;            // 上アームの大きさ基準
    public int   lowerSizeRange = 0;            // 下アームの大きさ基準
    public int   work1stResetNo = 0;            // 第1番目のリセット回数
    public int   work2ndResetNo = 0;            // 第2番目のリセット回数
    public float work1stConvValue = 0;          // 第1ワークのコンベア値
    public float work2ndConvValue = 0;          // 第2ワークのコンベア値
    public int   work1stWithinRange = 0;        // 第1ワークの位置判定
    public int   work2ndWithinRange = 0;        // 第2ワークの位置判定
    public int   lowerArmWorkNo = 0;            // 下アームのワーク番号
    public int   upperArmWokrNo = 0;            // 上アームのワーク番号
    public int   work1stWorkNo = 0;             // 第1ワークの番号
    public int   work2ndWorkNo = 0;             // 第2ワークの番号
    public int   upperWorkSizeInBuff = 0;       // バッファ内の上ワーク数
    public int   upperStartRangeUpstream = 0;   // 上アームのバッファ開始コンベア値上流側
    public int   upperStartRangeDownstream = 0; // 上アームのバッファ開始コンベア値下流側

    static {
        // A static initializer runs only when the class is initialized, so this creator is
        // registered with the manager only after the class is first used.
        RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
            @Override
            public CycleReadCmdBase createCycleCache() {
                return new ConvGetMonitorParameterCmd();
            }
        });
    }

    /**
     * The creator registered above uses this constructor, so a cache created by name starts with
     * conveyorNo 1.
     */
    public ConvGetMonitorParameterCmd() {
    }

    /**
     * Sets which conveyor the request asks about; the response fields stay 0 until a response or
     * simulated data fills them.
     */
    public ConvGetMonitorParameterCmd(int conveyorNo) {
        this.conveyorNo = conveyorNo;
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyParamFrom(CycleReadCmdBase src) {
        // The base copies only mResult; when src is another command type, nothing else is copied.
        super.copyParamFrom(src);

        if (src instanceof ConvGetMonitorParameterCmd) {
            final ConvGetMonitorParameterCmd castedSrc = (ConvGetMonitorParameterCmd) src;

            // The request parameter is copied along with the response, so the target still matches
            // the conveyor its values came from.
            conveyorNo = castedSrc.conveyorNo;
            lowerArmConvNo = castedSrc.lowerArmConvNo;
            upperArmConvNo = castedSrc.upperArmConvNo;
            lowerArmTargetWork = castedSrc.lowerArmTargetWork;
            upperArmTargetWork = castedSrc.upperArmTargetWork;
            lowerArmResetNo = castedSrc.lowerArmResetNo;
            upperArmResetNo = castedSrc.upperArmResetNo;
            lowerArmConvValue = castedSrc.lowerArmConvValue;
            upperArmConvValue = castedSrc.upperArmConvValue;
            bufferWorkSize = castedSrc.bufferWorkSize;
            upperSizeRange = castedSrc.upperSizeRange;
            lowerSizeRange = castedSrc.lowerSizeRange;
            work1stResetNo = castedSrc.work1stResetNo;
            work2ndResetNo = castedSrc.work2ndResetNo;
            work1stConvValue = castedSrc.work1stConvValue;
            work2ndConvValue = castedSrc.work2ndConvValue;
            work1stWithinRange = castedSrc.work1stWithinRange;
            work2ndWithinRange = castedSrc.work2ndWithinRange;
            lowerArmWorkNo = castedSrc.lowerArmWorkNo;
            upperArmWokrNo = castedSrc.upperArmWokrNo;
            work1stWorkNo = castedSrc.work1stWorkNo;
            work2ndWorkNo = castedSrc.work2ndWorkNo;
            upperWorkSizeInBuff = castedSrc.upperWorkSizeInBuff;
            upperStartRangeUpstream = castedSrc.upperStartRangeUpstream;
            upperStartRangeDownstream = castedSrc.upperStartRangeDownstream;
        }
    }

    @Override
    public RobotPacket createRequest() {
        // Request layout: command code, conveyor number, terminator string.
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        packet.putInt(conveyorNo);

        // The same terminator that parceResponse requires at the end of the response.
        packet.putString("1234");

        return packet;
    }

    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception {

        // Reads through a new RobotPacket built from inPacket, and passes the original inPacket to
        // any PacketInvalidException.
        RobotPacket packet = new RobotPacket(inPacket);

        // コマンドの確認
        if (!packet.getString().contentEquals(COMMAND)) {
            throw new PacketInvalidException(this, inPacket, "Mismatch command");
        }

        // リザルトをパースする
        setResult(packet.getInt());

        // On a failure result, the response fields keep their earlier values and only the result
        // changes. Otherwise the values below must be read in exactly the robot's order, because a
        // missing or extra read shifts every later field.
        if (!isSucceeded()) {
            // 失敗時は終了
            return false;
        }

        // その他のデータをフォーマットエラーチェックをしながらパースする
        lowerArmConvNo = packet.getInt();
        upperArmConvNo = packet.getInt();
        lowerArmTargetWork = packet.getInt();
        upperArmTargetWork = packet.getInt();
        lowerArmResetNo = packet.getInt();
        upperArmResetNo = packet.getInt();
        // The four conveyor values are all read with getFloat(2); keep any new conveyor value the
        // same.
        lowerArmConvValue = packet.getFloat(2);
        upperArmConvValue = packet.getFloat(2);
        bufferWorkSize = packet.getInt();
        upperSizeRange = packet.getInt();
        lowerSizeRange = packet.getInt();
        work1stResetNo = packet.getInt();
        work2ndResetNo = packet.getInt();
        work1stConvValue = packet.getFloat(2);
        work2ndConvValue = packet.getFloat(2);
        work1stWithinRange = packet.getInt();
        work2ndWithinRange = packet.getInt();
        lowerArmWorkNo = packet.getInt();
        upperArmWokrNo = packet.getInt();
        work1stWorkNo = packet.getInt();
        work2ndWorkNo = packet.getInt();
        upperWorkSizeInBuff = packet.getInt();
        upperStartRangeUpstream = packet.getInt();
        upperStartRangeDownstream = packet.getInt();

        // Reached only after all 24 values are read, so a response that is shorter or longer than
        // this layout ends here with "Mismatch EOF".
        if (!packet.getString().contentEquals("1234")) {
            // 最後に終端文字列がない場合は解析エラー
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        }

        return true;
    }

    @Override
    public void parceSimulateData() {
        // Every parceSimulateData in these files sets result 0.
        setResult(0);

        // Conveyor 1 gets all zeros, conveyor 2 gets fixed non-zero samples, and any other number
        // keeps the current values, with result 0 set either way.
        switch (conveyorNo) {
            case 1:
                lowerArmConvNo = 0;
                upperArmConvNo = 0;
                lowerArmTargetWork = 0;
                upperArmTargetWork = 0;
                lowerArmResetNo = 0;
                upperArmResetNo = 0;
                lowerArmConvValue = 0;
                upperArmConvValue = 0;
                bufferWorkSize = 0;
                upperSizeRange = 0;
                lowerSizeRange = 0;
                work1stResetNo = 0;
                work2ndResetNo = 0;
                work1stConvValue = 0;
                work2ndConvValue = 0;
                work1stWithinRange = 0;
                work2ndWithinRange = 0;
                lowerArmWorkNo = 0;
                upperArmWokrNo = 0;
                work1stWorkNo = 0;
                work2ndWorkNo = 0;
                upperWorkSizeInBuff = 0;
                upperStartRangeUpstream = 0;
                upperStartRangeDownstream = 0;
                break;

            // Distinct sample values, for example work numbers 5 to 8 and lowerSizeRange 99999, so
            // each field can be told apart on screen.
            case 2:
                lowerArmConvNo = 1;
                upperArmConvNo = 2;
                lowerArmTargetWork = 1;
                upperArmTargetWork = 2;
                lowerArmResetNo = 1;
                upperArmResetNo = 2;
                lowerArmConvValue = 0.01f;
                upperArmConvValue = 0.01f;
                bufferWorkSize = 99;
                upperSizeRange = 1;
                lowerSizeRange = 99999;
                work1stResetNo = 3;
                work2ndResetNo = 4;
                work1stConvValue = 0.01f;
                work2ndConvValue = 0.01f;
                work1stWithinRange = 1;
                work2ndWithinRange = 0;
                lowerArmWorkNo = 5;
                upperArmWokrNo = 6;
                work1stWorkNo = 7;
                work2ndWorkNo = 8;
                upperWorkSizeInBuff = 50;
                upperStartRangeUpstream = 10;
                upperStartRangeDownstream = 80;
                break;

            // Any other conveyor number leaves all response fields unchanged.
            default:
                break;
        }

    }
}
