/*
 * Asks the controller for the on/off state of one numbered IO signal of one robot. A factory is
 * registered with RobotCommManager when the class is initialized. createRequest sends the robot
 * and IO numbers. parceResponse reads a single on/off value into bIOStatus, and parceSimulateData
 * sets it without a link. copyParamFrom copies all three fields.
 */
package jp.dravador.robotteacher2.communication;

/**
 * IO状態の取得
 *
 */
public class GetIOStatusCmd extends CycleReadCmdBase {
    private static final String COMMAND = "1011";
    private static final String COMMAND_CLASS_NAME = "GetIOStatusCmd";

    static {
        // Runs once, at class initialization, and registers under the same constant that
        // getCommandClassName returns.
        RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
            @Override
            public CycleReadCmdBase createCycleCache() {
                return new GetIOStatusCmd();
            }
        });
    }

    /**
     * ロボットNo
     */
    public int nRobotNo;
    /**
     * IO番号
     */
    public int nIONumber;
    /**
     * IO情報
     */
    public boolean bIOStatus;

    /**
     * コンストラクタ
     */
    public GetIOStatusCmd() {
        this.nRobotNo = 0;
        this.nIONumber = 0;
        this.bIOStatus = false;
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
        // For a source of another type, only the base-class part is copied and these three fields
        // stay unchanged.
        if (!(src instanceof GetIOStatusCmd)) return;
        GetIOStatusCmd castedSrc = (GetIOStatusCmd) src;
        this.nRobotNo = castedSrc.nRobotNo;
        this.nIONumber = castedSrc.nIONumber;
        this.bIOStatus = castedSrc.bIOStatus;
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
        // The IO number follows the robot number. The reply carries no IO number, so bIOStatus
        // only has meaning together with the nIONumber that was sent.
        outPacket.putInt(this.nIONumber);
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

        // On a non-success result, bIOStatus keeps its previous value and false is returned.
        setResult(parsPacket.getInt());
        if (isSucceeded()) {
            this.bIOStatus = parsPacket.getOnOff();

            // EOF確認
            String eof = parsPacket.getString();
            // bIOStatus is already overwritten when this throws.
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
        // The simulation reports the signal as on for every IO number.
        this.bIOStatus = true;
    }
}
