/*
 * Asks the controller for one robot's speed and keeps it as a whole percentage. The static block
 * registers a factory under the class-name constant. createRequest sends the robot number.
 * parceResponse rounds the returned float up into speedPercent, and parceSimulateData sets a fixed
 * value. copyParamFrom copies the robot number and speed from another instance of this class.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 速度の取得
 *
 */
public class GetMonitorSpeedCmd extends CycleReadCmdBase {
    private static final String COMMAND = "1015";
    private static final String COMMAND_CLASS_NAME = "GetMonitorSpeedCmd";

    static {
        // Runs once, at class initialization, and uses the same key that getCommandClassName
        // returns.
        RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
            @Override
            public CycleReadCmdBase createCycleCache() {
                return new GetMonitorSpeedCmd();
            }
        });
    }

    /**
     * ロボットNo
     */
    public int nRobotNo;
    /**
     * 速度(%)
     */
    public int speedPercent;

    /**
     * コンストラクタ
     */
    public GetMonitorSpeedCmd() {
        // speedPercent keeps its Java default 0 from both constructors until a reply, a simulation
        // or a copy sets it.
        this.nRobotNo = 0;
    }

    /**
     * コンストラクタ(速度の取得へ送信する引数用
     *
     * @param nRobotType ロボットNo
     */
    public GetMonitorSpeedCmd(int nRobotType) {
        this.nRobotNo = nRobotType;
    }

    /**
     * 通信コマンドのクラス名を取得する
     *
     * @return クラス名
     */
    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    /**
     * パラメータをコピー
     *
     * @param src コピー元オブジェクト
     */
    @Override
    public void copyParamFrom(CycleReadCmdBase src) {
        super.copyParamFrom(src);
        if (!(src instanceof GetMonitorSpeedCmd)) return;
        GetMonitorSpeedCmd castedSrc = (GetMonitorSpeedCmd) src;
        this.nRobotNo = castedSrc.nRobotNo;
        this.speedPercent = castedSrc.speedPercent;
    }

    /**
     * リクエストデータの作成
     *
     * @return 作成したパケット
     */
    @Override
    public RobotPacket createRequest() {
        RobotPacket outPacket = new RobotPacket();
        outPacket.putString(COMMAND);
        outPacket.putInt(this.nRobotNo);
        outPacket.putString("1234");

        return outPacket;
    }

    /**
     * レスポンスデータを解析する
     *
     * @param inPacket 受信したパケット
     * @return 解析に成功した場合true
     * @throws Exception 例外発生
     */
    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception {
        boolean result = false;

        RobotPacket parsPacket = new RobotPacket(inPacket);
        String responseCommand = parsPacket.getString();

        // コマンド確認
        if (!responseCommand.contentEquals(COMMAND)) {
            throw new PacketInvalidException(this, inPacket, "Mismatch command");
        }

        // On a non-success result, speedPercent keeps its previous value and false is returned.
        setResult(parsPacket.getInt());
        if (isSucceeded()) {
            // The float is widened and rounded up to a whole percent, so 42.1 becomes 43, 99.0
            // stays 99, and -0.5 becomes 0. The int cast turns NaN into 0 and clamps values
            // outside the int range to its limits.
            this.speedPercent = (int) Math.ceil(parsPacket.getFloat());

            // EOF確認
            String eof = parsPacket.getString();
            // speedPercent is already updated when this throws.
            if (!eof.contentEquals("1234")) {
                throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
            }
            result = true;
        }
        return result;
    }

    /**
     * 通信を使わずにシミュレータ用の模擬データを作成する
     */
    @Override
    public void parceSimulateData() {
        setResult(0);
        // The simulation reports 99 percent and leaves nRobotNo as it is.
        this.speedPercent = 99;
    }
}
