/*
 * Asks the controller for the lower and upper state of one hand on one robot. The static block
 * registers a factory under the class-name constant. createRequest sends the robot and hand
 * numbers. parceResponse stores the two returned states. parceSimulateData derives the two states
 * from handSolNo through a fixed table. copyParamFrom copies all four fields, so a copy carries
 * both the request and the last reply.
 */
package jp.dravador.robotteacher2.communication;

/**
 * ハンド状態の取得
 *
 */
public class GetHandStatusCmd extends CycleReadCmdBase {
    private static final String COMMAND = "1018";
    private static final String COMMAND_CLASS_NAME = "GetHandStatusCmd";

    static {
        // Runs once, at class initialization, under the same key that getCommandClassName returns.
        RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
            @Override
            public CycleReadCmdBase createCycleCache() {
                return new GetHandStatusCmd();
            }
        });
    }

    /**
     * ロボットNo
     */
    public int nRobotNo;
    /**
     * ハンドNo
     */
    public int handSolNo;
    /**
     * 下エア
     */
    public int lowerHandStatus;
    /**
     * 上エア
     */
    public int upperHandStatus;

    /**
     * コンストラクタ
     */
    public GetHandStatusCmd() {
        // Robot number, hand number and both states all start at 1 rather than 0. No constructor
        // takes the robot or hand number, so callers set those public fields before createRequest.
        this.nRobotNo = 1;
        this.handSolNo = 1;
        this.lowerHandStatus = 1;
        this.upperHandStatus = 1;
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
        if (!(src instanceof GetHandStatusCmd)) return;
        GetHandStatusCmd castedSrc = (GetHandStatusCmd) src;
        this.nRobotNo = castedSrc.nRobotNo;
        this.handSolNo = castedSrc.handSolNo;
        this.lowerHandStatus = castedSrc.lowerHandStatus;
        this.upperHandStatus = castedSrc.upperHandStatus;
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
        // handSolNo goes out after the robot number. The same field chooses the simulated states
        // in parceSimulateData.
        outPacket.putInt(this.handSolNo);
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

        // On a non-success result, neither state is read and both keep their previous values.
        setResult(parsPacket.getInt());
        if (isSucceeded()) {
            // The lower state comes before the upper state in the reply.
            this.lowerHandStatus = parsPacket.getInt();
            this.upperHandStatus = parsPacket.getInt();

            // EOF確認
            String eof = parsPacket.getString();
            // Both states are already stored when a wrong trailing marker makes this throw.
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

        // Hand numbers 1 to 4 map to (lower, upper) = (1,1), (1,0), (0,1), (0,0). For example,
        // handSolNo 3 gives lower 0 and upper 1. Any other number matches no case and leaves both
        // states as they were, while the result is still set.
        switch (this.handSolNo) {
            case 1:
                this.lowerHandStatus = 1;
                this.upperHandStatus = 1;
                break;
            case 2:
                this.lowerHandStatus = 1;
                this.upperHandStatus = 0;
                break;
            case 3:
                this.lowerHandStatus = 0;
                this.upperHandStatus = 1;
                break;
            case 4:
                this.lowerHandStatus = 0;
                this.upperHandStatus = 0;
                break;
        }
    }
}
