/*
 * Asks the controller for the four direct-teach gain values of one robot and keeps the reply in
 * public fields. The static block registers a factory with RobotCommManager under the same
 * constant that getCommandClassName returns. createRequest builds the outgoing packet from
 * nRobotNo. parceResponse fills the four gains from a reply, and parceSimulateData fills them with
 * fixed values when no link is used. copyParamFrom carries the request field and the reply fields
 * over from another instance.
 */
package jp.dravador.robotteacher2.communication;

/**
 * 直接教示のゲインの現在値の取得
 *
 */
public class GetDirectTeachGainCmd extends CycleReadCmdBase {
    private static final String COMMAND = "1049";
    private static final String COMMAND_CLASS_NAME = "GetDirectTeachGainCmd";

    static {
        // Runs once, when this class is initialized, so the manager holds this factory only after
        // the class has been loaded. The key is the constant that getCommandClassName also
        // returns, which keeps the two names the same.
        RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
            @Override
            public CycleReadCmdBase createCycleCache() {
                return new GetDirectTeachGainCmd();
            }
        });
    }

    /**
     * ロボットNo
     */
    public int nRobotNo;
    /**
     * 下側手首部ゲイン1
     */
    public int lowerExt1Gain;
    /**
     * 下側手首部ゲイン2
     */
    public int lowerExt2Gain;
    /**
     * 上側手首部ゲイン1
     */
    public int upperExt1Gain;
    /**
     * 上側手首部ゲイン2
     */
    public int upperExt2Gain;

    /**
     * コンストラクタ
     */
    public GetDirectTeachGainCmd() {
        this.nRobotNo = 0;
        this.lowerExt1Gain = 0;
        this.lowerExt2Gain = 0;
        this.upperExt1Gain = 0;
        this.upperExt2Gain = 0;
    }

    /**
     * コンストラクタ(直接教示のゲインの現在値の取得へ送信する引数用
     *
     * @param nRobotType ロボットNo
     */
    public GetDirectTeachGainCmd(int nRobotType) {
        this.nRobotNo = nRobotType;
        this.lowerExt1Gain = 0;
        this.lowerExt2Gain = 0;
        this.upperExt1Gain = 0;
        this.upperExt2Gain = 0;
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
        // For a source of any other type, only the base-class part is copied and this object's own
        // fields stay as they were.
        if (!(src instanceof GetDirectTeachGainCmd)) return;
        GetDirectTeachGainCmd castedSrc = (GetDirectTeachGainCmd) src;
        this.nRobotNo = castedSrc.nRobotNo;
        this.lowerExt1Gain = castedSrc.lowerExt1Gain;
        this.lowerExt2Gain = castedSrc.lowerExt2Gain;
        this.upperExt1Gain = castedSrc.upperExt1Gain;
        this.upperExt2Gain = castedSrc.upperExt2Gain;
    }

    /**
     * リクエストデータの作成
     *
     * @return 作成したパケット
     */
    @Override
    public RobotPacket createRequest() {
        RobotPacket outPacket = new RobotPacket();
        // The order is command code, then robot number, then the trailing marker string.
        // parceResponse expects its reply to end with the same marker.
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

        // When the result code is not a success, the method returns false without reading the
        // gains or the marker, so the fields keep their previous values.
        setResult(parsPacket.getInt());
        if (isSucceeded()) {
            this.lowerExt1Gain = parsPacket.getInt();
            this.lowerExt2Gain = parsPacket.getInt();
            this.upperExt1Gain = parsPacket.getInt();
            this.upperExt2Gain = parsPacket.getInt();

            // EOF確認
            String eof = parsPacket.getString();
            // The four gains are already overwritten when this check throws, so a reply with a
            // wrong trailing marker still changes this object.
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
        // nRobotNo is not touched. The gains get the fixed sample values 0, 1, 99 and 100, so each
        // field can be told apart in a display.
        setResult(0);
        this.lowerExt1Gain = 0;
        this.lowerExt2Gain = 1;
        this.upperExt1Gain = 99;
        this.upperExt2Gain = 100;
    }
}
