/*
 * Asks the controller for one robot's gravity-compensation state, which comes back as a running
 * flag and two gain ratios. The static block registers a factory under the class-name constant.
 * createRequest sends the robot number. parceResponse or parceSimulateData fills runnning,
 * masterData and slaveData. copyParamFrom copies all four fields from another instance of this
 * class and leaves them unchanged for any other type.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 重力補償の状態の取得
 *
 */
public class GetGravityCompensationStateCmd extends CycleReadCmdBase {
    private static final String COMMAND = "1026";
    private static final String COMMAND_CLASS_NAME = "GetGravityCompensationStateCmd";

    static {
        // Runs once, at class initialization, and uses the same key that getCommandClassName
        // returns.
        RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
            @Override
            public CycleReadCmdBase createCycleCache() {
                return new GetGravityCompensationStateCmd();
            }
        });
    }

    /**
     * ロボットNo
     */
    public int nRobotNo;
    /**
     * 動作状態
     */
    public boolean runnning;
    /**
     * マスタ側ゲイン率
     */
    public int masterData;
    /**
     * スレーブ側ゲイン率
     */
    public int slaveData;

    /**
     * コンストラクタ
     */
    public GetGravityCompensationStateCmd() {
        // Only the robot number is set here. runnning, masterData and slaveData keep the Java
        // defaults false, 0 and 0 until a reply, a simulation or a copy fills them. The other
        // constructor behaves the same way.
        this.nRobotNo = 0;
    }

    /**
     * コンストラクタ(重力補償の状態へ送信する引数用
     *
     * @param nRobotType ロボットNo
     */
    public GetGravityCompensationStateCmd(int nRobotType) {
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
        if (!(src instanceof GetGravityCompensationStateCmd)) return;
        GetGravityCompensationStateCmd castedSrc = (GetGravityCompensationStateCmd) src;
        this.nRobotNo = castedSrc.nRobotNo;
        this.runnning = castedSrc.runnning;
        this.masterData = castedSrc.masterData;
        this.slaveData = castedSrc.slaveData;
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
        // The order is command code, then robot number, then the trailing marker string.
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

        // On a non-success result, the state fields are left as they were and false is returned.
        setResult(parsPacket.getInt());
        if (isSucceeded()) {
            // The running flag is read with getOnOff before the master and slave ratios. The reads
            // must stay in this order to match the reply layout.
            this.runnning = parsPacket.getOnOff();
            this.masterData = parsPacket.getInt();
            this.slaveData = parsPacket.getInt();

            // EOF確認
            String eof = parsPacket.getString();
            // A wrong trailing marker throws after all three fields are already overwritten.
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
        // The sample ratios are 123 and -123. The negative one shows that the int fields accept
        // signed values.
        this.runnning = true;
        this.masterData = 123;
        this.slaveData = -123;
    }
}
