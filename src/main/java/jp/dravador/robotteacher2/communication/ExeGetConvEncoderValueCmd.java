/*
 * Single write command "9005" that asks for one conveyor's encoder value and conveyor value. The
 * request carries only conveyorNo. The response gives an int encoder value and a float conveyor
 * value, read between the result and the terminator. mTiming, set with setType, chooses which
 * sample encoder value parceSimulateData uses.
 */
package jp.dravador.robotteacher2.communication;

import jp.dravador.robotteacher2.project.ConveyorEncoderValue;

public class ExeGetConvEncoderValueCmd extends SingleWriteCmdBase
{
    private static final String COMMAND = "9005";
    private static final String COMMAND_CLASS_NAME = "ExeGetConvEncoderValueCmd";

    public static final int ENCODER_VALUE_MIN = -999999;
    public static final int ENCODER_VALUE_MAX = 999999;

    // リクエストパラメータ
    public int conveyorNo = 1;      // コンベアNO

    // レスポンスパラメータ
    public int encoderValue = 0;    // エンコーダ値
    public float conveyorValue = 0; // コンベア値

    /**
     * Null until setType is called; it is used only when building simulated data.
     */
    private ConveyorEncoderValue.MoveTiming mTiming = null;  // エンコーダ値の取得タイプ（移動前のエンコーダ値を取得するか、移動後のエンコーダ値を取得するか）

    @Override
    public String getCommandClassName() {
        return COMMAND_CLASS_NAME;
    }

    @Override
    public void copyFrom(WriteCmdBase src) {
        super.copyFrom(src);

        if (src instanceof ExeGetConvEncoderValueCmd) {
            final ExeGetConvEncoderValueCmd castedSrc = (ExeGetConvEncoderValueCmd) src;

            conveyorNo = castedSrc.conveyorNo;
            encoderValue = castedSrc.encoderValue;
            conveyorValue = castedSrc.conveyorValue;
            // The timing is copied too, so a copied command simulates the same before or after
            // value.
            mTiming = castedSrc.mTiming;
        }
    }

    @Override
    public RobotPacket createRequest() {
        RobotPacket packet = new RobotPacket();

        packet.putString(COMMAND);
        packet.putInt(conveyorNo);

        packet.putString("1234");

        return packet;
    }

    @Override
    public boolean parceResponse(RobotPacket inPacket) throws Exception {

        // On a failure result, encoderValue and conveyorValue keep their earlier values.
        RobotPacket packet = new RobotPacket(inPacket);

        // コマンドの確認
        if (!packet.getString().contentEquals(COMMAND)) {
            throw new PacketInvalidException(this, inPacket, "Mismatch command");
        }

        // リザルトをパースする
        setResult(packet.getInt());

        if (!isSucceeded()) {
            // 失敗時は終了
            return false;
        }

        // その他のデータをフォーマットエラーチェックをしながらパースする
        encoderValue = packet.getInt();
        // Read with getFloat() without an argument, unlike the conveyor values in
        // ConvGetMonitorParameterCmd, which use getFloat(2).
        conveyorValue = packet.getFloat();

        // Any extra or missing value in the response leaves something other than the terminator
        // here.
        if (!packet.getString().contentEquals("1234")) {
            // 最後に終端文字列がない場合は解析エラー
            throw new PacketInvalidException(this, inPacket, "Mismatch EOF");
        }

        return true;
    }

    @Override
    public void parceSimulateData() {
        setResult(0);
        // Example: conveyorNo 1 with BEFORE gives 249, and conveyorNo 3 with AFTER gives 897,
        // since any number other than 1 takes the second value. With mTiming null, encoderValue is
        // left as it was.
        if (mTiming == ConveyorEncoderValue.MoveTiming.BEFORE) {
            encoderValue = (conveyorNo == 1) ? 249 : 880;   // コンベア移動前のエンコーダ値
        } else if (mTiming == ConveyorEncoderValue.MoveTiming.AFTER) {
            encoderValue = (conveyorNo == 1) ? 256 : 897;   // コンベア移動後のエンコーダ値
        }
        // Set for any timing, including null.
        conveyorValue = (conveyorNo == 1) ? 123.456f : 987.654f;
    }

    public void setType(ConveyorEncoderValue.MoveTiming timing) {
        mTiming = timing;
    }

    public ConveyorEncoderValue.MoveTiming getType() {
        return mTiming;
    }
}
