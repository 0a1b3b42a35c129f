/*
 * Asks the controller for the states of an input group, an output group and an internal-signal
 * group on one robot. The group numbers to query are set in inputNo, outputNo and internalNo and
 * sent by createRequest. parceResponse stores the group number and state that come back for each
 * group in the ret and Signal fields. parceSimulateData echoes the requested numbers with fixed
 * states. The static block registers a factory under the class-name constant, and copyParamFrom
 * copies all ten fields.
 */
package jp.dravador.robotteacher2.communication;

/**
 * IOグループ状態の取得
 *
 */
public class GetIoGroupStateCmd extends CycleReadCmdBase {
    private static final String COMMAND = "1032";
    private static final String COMMAND_CLASS_NAME = "GetIoGroupStateCmd";

    static {
        // Runs once, at class initialization, and uses the same key that getCommandClassName
        // returns.
        RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
            @Override
            public CycleReadCmdBase createCycleCache() {
                return new GetIoGroupStateCmd();
            }
        });
    }

    /**
     * ロボットNo
     */
    public int nRobotNo;
    /**
     * 入力グループ番号
     */
    public int inputNo;
    /**
     * 出力グループ番号
     */
    public int outputNo;
    /**
     * 内部信号グループ番号
     */
    public int internalNo;
    /**
     * 入力信号グループ番号
     */
    public int retInputNo;
    /**
     * 入力グループ状態
     */
    public int inputSignal;
    /**
     * 出力信号グループ番号
     */
    public int retOutputNo;
    /**
     * 出力グループ状態
     */
    public int outputSignal;
    /**
     * 内部信号グループ番号
     */
    public int retInternalNo;
    /**
     * 内部信号グループ状態
     */
    public int internalSignal;

    /**
     * コンストラクタ
     */
    public GetIoGroupStateCmd() {
        // The first four fields are request inputs. The six ret and Signal fields are filled only
        // by parceResponse, parceSimulateData or copyParamFrom.
        this.nRobotNo = 0;
        this.inputNo = 0;
        this.outputNo = 0;
        this.internalNo = 0;

        this.retInputNo = 0;
        this.inputSignal = 0;
        this.retOutputNo = 0;
        this.outputSignal = 0;
        this.retInternalNo = 0;
        this.internalSignal = 0;
    }

    /**
     * コンストラクタ(IOグループ状態の取得へ送信する引数用
     *
     * @param nRobotType ロボットNo
     */
    public GetIoGroupStateCmd(int nRobotType) {
        this.nRobotNo = nRobotType;
        this.inputNo = 0;
        this.outputNo = 0;
        this.internalNo = 0;

        this.retInputNo = 0;
        this.inputSignal = 0;
        this.retOutputNo = 0;
        this.outputSignal = 0;
        this.retInternalNo = 0;
        this.internalSignal = 0;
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
        // For a source of another type, only the base-class part is copied and all ten fields keep
        // their values.
        if (!(src instanceof GetIoGroupStateCmd)) return;
        GetIoGroupStateCmd castedSrc = (GetIoGroupStateCmd) src;
        this.nRobotNo = castedSrc.nRobotNo;
        this.inputNo = castedSrc.inputNo;
        this.outputNo = castedSrc.outputNo;
        this.internalNo = castedSrc.internalNo;
        this.retInputNo = castedSrc.retInputNo;
        this.inputSignal = castedSrc.inputSignal;
        this.retOutputNo = castedSrc.retOutputNo;
        this.outputSignal = castedSrc.outputSignal;
        this.retInternalNo = castedSrc.retInternalNo;
        this.internalSignal = castedSrc.internalSignal;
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
        // The three group numbers follow the robot number in the order input, output, internal,
        // and the reply keeps the same order.
        outPacket.putInt(this.inputNo);
        outPacket.putInt(this.outputNo);
        outPacket.putInt(this.internalNo);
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

        // On a non-success result, none of the six reply fields is read and false is returned.
        setResult(parsPacket.getInt());
        if (isSucceeded()) {
            // Each group comes back as a number-and-state pair. The returned numbers are stored as
            // sent and are not compared with the requested ones.
            this.retInputNo = parsPacket.getInt();
            this.inputSignal = parsPacket.getInt();
            this.retOutputNo = parsPacket.getInt();
            this.outputSignal = parsPacket.getInt();
            this.retInternalNo = parsPacket.getInt();
            this.internalSignal = parsPacket.getInt();

            // EOF確認
            String eof = parsPacket.getString();
            // All six reply fields are already overwritten when a bad trailing marker makes this
            // throw.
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
        // Each requested number is echoed into its ret field and paired with a fixed state. For
        // example, inputNo 2 gives retInputNo 2 and inputSignal 43605, and outputNo 5 gives
        // retOutputNo 5 and outputSignal 21930.
        this.retInputNo = this.inputNo;
        this.inputSignal = 0xAA55;        // 43605
        this.retOutputNo = this.outputNo;
        this.outputSignal = 0x55AA;        // 21930
        this.retInternalNo = this.internalNo;
        this.internalSignal = 0x6996;    // 27030
    }
}
