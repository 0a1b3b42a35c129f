/*
 * Teach command "1518" that tells the robot to run a camera calibration from the values in
 * calData. The request carries the robot number followed by calData's camera, calibration, target,
 * distance, height and tool values in a fixed order. The response holds only the result and the
 * terminator string. copyFrom copies the robot number and fills this command's own calData from
 * the source.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.CameraCalibrationData;

/**
 * ロボットにカメラキャリブレーションを実行させるためのコマンド
 *
 */
public class ExecCameraCalibrationCmd extends SingleWriteCmdBase {

    /**
     * The first string in both the request and the response; parceResponse rejects a response that
     * starts with any other code.
     */
    public static final String COMMAND = "1518";
    public static final String COMMAND_CLASS_NAME = "ExecCameraCalibrationCmd";

    /** ロボット番号 */
    public int nRobotNo = 1;
    /** カメラキャリブレーションデータ */
    public CameraCalibrationData calData = new CameraCalibrationData();

    /**
     * コンストラクタ
     */
    public ExecCameraCalibrationCmd() {
        // Marks this as a teach command; ExecCancelCmd sets the same flag to false.
        mTeachCommand = true;
    }

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);

        if (src instanceof ExecCameraCalibrationCmd) {
            final ExecCameraCalibrationCmd castedSrc = (ExecCameraCalibrationCmd) src;

            nRobotNo = castedSrc.nRobotNo;
            // Keeps this command's own calData object and fills it through its copyFrom, rather
            // than taking the source's object.
            calData.copyFrom(castedSrc.calData);
        }
    }

    /**
     * コマンド送信メッセージを作成する
     * @return 送信メッセージ
     */
    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        // The order of the fields written here is the request layout; changing it or the put type
        // of any field shifts everything after it.
        packet.putInt(nRobotNo);
        packet.putInt(calData.cameraNo);
        packet.putInt(calData.calibrationNo);
        packet.putInt(calData.cameraType);
        // Target X, Y, Z and R1 are written as floats, but moveDistance and escapeHeight go in as
        // ints.
        packet.putFloat(calData.targetPosiX);
        packet.putFloat(calData.targetPosiY);
        packet.putFloat(calData.targetPosiZ);
        packet.putFloat(calData.targetPosiR1);
        packet.putInt(calData.moveDistance);
        packet.putInt(calData.escapeHeight);
        packet.putFloat(calData.toolPosiX);
        packet.putFloat(calData.toolPosiY);

        // The terminator ends the request after the two tool coordinates.
        packet.putString("1234");

        return packet;
    }

    /**
     * コマンド受信メッセージから内部にパラメータを格納する
     * @param inPacket 受信メッセージ
     * @return 正常に解析されたかどうか
     */
    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception {

        RobotPacket packet = new RobotPacket(inPacket);

        // コマンドの確認
        if (!packet.getString().contentEquals(COMMAND)) {
            throw new PacketInvalidException(this, inPacket, "Mismatch command");
        }

        // リザルトをパースする
        setResult(packet.getInt());

        // A failure result returns false without checking for the terminator.
        if (!isSucceeded()) {
            // 失敗時は終了
            return false;
        }

        // A successful response has no payload, so the terminator must come right after the
        // result.
        if (!packet.getString().contentEquals("1234")) {
            // 最後に終端文字列がない場合は解析エラー
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        }

        return true;
    }

    @Override
    public void parceSimulateData() {
        setResult(0);
    }
}
