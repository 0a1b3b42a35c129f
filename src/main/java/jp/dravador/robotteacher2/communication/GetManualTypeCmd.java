/*
 * Asks the controller for the manual-operation type of one robot and keeps it as a single int.
 * Registration in the static block lets RobotCommManager create fresh instances by class name.
 * createRequest sends the robot number. parceResponse reads manualType, and parceSimulateData sets
 * it to zero. copyParamFrom copies both fields.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 手動操作の方式・座標系の取得
 *
 */
public class GetManualTypeCmd extends CycleReadCmdBase {
    private static final String COMMAND = "1007";
    private static final String COMMAND_CLASS_NAME = "GetManualTypeCmd";

    static {
        // Runs once, at class initialization, under the same key that getCommandClassName returns.
        RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
            @Override
            public CycleReadCmdBase createCycleCache() {
                return new GetManualTypeCmd();
            }
        });
    }

    /**
     * ロボットNo
     */
    public int nRobotNo;
    /**
     * 動作方式
     */
    public int manualType;

    /**
     * コンストラクタ
     */
    public GetManualTypeCmd() {
        this.nRobotNo = 0;
        this.manualType = 0;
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
        // For a source of another type, only the base-class part is copied.
        if (!(src instanceof GetManualTypeCmd)) return;
        GetManualTypeCmd castedSrc = (GetManualTypeCmd) src;
        this.nRobotNo = castedSrc.nRobotNo;
        this.manualType = castedSrc.manualType;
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

        // On a non-success result, manualType keeps its previous value and false is returned.
        setResult(parsPacket.getInt());
        if (isSucceeded()) {
            this.manualType = parsPacket.getInt();

            // EOF確認
            String eof = parsPacket.getString();
            // manualType is already overwritten when this throws.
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
        // The simulated type is zero, the same as the value the constructor sets.
        this.manualType = 0x00000000;
    }
}
