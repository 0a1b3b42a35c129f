/*
 * Asks the controller for one robot's direct-teach setting and stores the reply in a
 * SettingDirectTeach that this object owns. Registration in the static block lets RobotCommManager
 * build fresh instances by class name. createRequest sends only the robot number. parceResponse
 * writes an axis status and twelve fixed statuses into directSetting, and parceSimulateData writes
 * fixed values there instead. copyParamFrom copies the robot number and routes the setting through
 * SettingDirectTeach.copyFrom.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.SettingDirectTeach;

/**
 * 直接教示の設定の取得
 *
 */
public class GetDirectTeachSettingCmd extends CycleReadCmdBase {
    private static final String COMMAND = "1029";
    private static final String COMMAND_CLASS_NAME = "GetDirectTeachSettingCmd";

    static {
        // Runs once, at class initialization, and registers under the same constant that
        // getCommandClassName returns.
        RobotCommManager.registerCycleCmdCreator(COMMAND_CLASS_NAME, new RobotCommManager.RobotCycleCmdCreator() {
            @Override
            public CycleReadCmdBase createCycleCache() {
                return new GetDirectTeachSettingCmd();
            }
        });
    }

    /**
     * ロボットNo
     */
    public int nRobotNo;
    /**
     * 直接教示の設定
     */
    public SettingDirectTeach directSetting;

    /**
     * コンストラクタ
     */
    public GetDirectTeachSettingCmd() {
        this.nRobotNo = 0;
        // The setting object is created here and kept for the command's whole life. copyParamFrom,
        // parceResponse and parceSimulateData all write into it and never replace it.
        this.directSetting = new SettingDirectTeach();
    }

    /**
     * コンストラクタ(直接教示の設定の取得へ送信する引数用
     *
     * @param nRobotType ロボットNo
     */
    public GetDirectTeachSettingCmd(int nRobotType) {
        this.nRobotNo = nRobotType;
        this.directSetting = new SettingDirectTeach();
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
        // If the source is of another type, only the base-class part has been copied and both
        // nRobotNo and directSetting stay unchanged.
        if (!(src instanceof GetDirectTeachSettingCmd)) return;
        GetDirectTeachSettingCmd castedSrc = (GetDirectTeachSettingCmd) src;
        this.nRobotNo = castedSrc.nRobotNo;
        // The directSetting reference itself is never reassigned, so this command keeps its own
        // instance. The values come across through copyFrom.
        this.directSetting.copyFrom(castedSrc.directSetting);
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
        // The order is command code, then robot number, then the trailing marker that the reply
        // must also end with.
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

        // On a non-success result, nothing further is read and false is returned, so directSetting
        // keeps whatever it held before.
        setResult(parsPacket.getInt());
        if (isSucceeded()) {
            // The reply gives axisStatus first and then twelve fixed-status values, stored in wire
            // order at indices 0 to 11. fixedStatus must have at least twelve elements, or an
            // ArrayIndexOutOfBoundsException is thrown partway through after some entries are
            // already written.
            this.directSetting.axisStatus = parsPacket.getInt();
            this.directSetting.fixedStatus[0] = parsPacket.getInt();
            this.directSetting.fixedStatus[1] = parsPacket.getInt();
            this.directSetting.fixedStatus[2] = parsPacket.getInt();
            this.directSetting.fixedStatus[3] = parsPacket.getInt();
            this.directSetting.fixedStatus[4] = parsPacket.getInt();
            this.directSetting.fixedStatus[5] = parsPacket.getInt();
            this.directSetting.fixedStatus[6] = parsPacket.getInt();
            this.directSetting.fixedStatus[7] = parsPacket.getInt();
            this.directSetting.fixedStatus[8] = parsPacket.getInt();
            this.directSetting.fixedStatus[9] = parsPacket.getInt();
            this.directSetting.fixedStatus[10] = parsPacket.getInt();
            this.directSetting.fixedStatus[11] = parsPacket.getInt();

            // EOF確認
            String eof = parsPacket.getString();
            // All thirteen values are already stored when this check throws, so a bad trailing
            // marker still leaves the new values in directSetting.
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
        // The simulated setting has axisStatus 0 and all twelve fixed statuses at 1. nRobotNo is
        // left as it is.
        setResult(0);
        this.directSetting.axisStatus = 0;
        this.directSetting.fixedStatus[0] = 1;
        this.directSetting.fixedStatus[1] = 1;
        this.directSetting.fixedStatus[2] = 1;
        this.directSetting.fixedStatus[3] = 1;
        this.directSetting.fixedStatus[4] = 1;
        this.directSetting.fixedStatus[5] = 1;
        this.directSetting.fixedStatus[6] = 1;
        this.directSetting.fixedStatus[7] = 1;
        this.directSetting.fixedStatus[8] = 1;
        this.directSetting.fixedStatus[9] = 1;
        this.directSetting.fixedStatus[10] = 1;
        this.directSetting.fixedStatus[11] = 1;
    }
}
