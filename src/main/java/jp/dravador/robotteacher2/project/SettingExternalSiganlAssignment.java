/*
 * Holds nineteen signal-number assignments for one assignment type and checks them against the
 * signal ranges reported by App.getCommManager(). Each SignalAssignmentData entry records its
 * number, an enable flag and the ErrorType from its last check. isRange walks all entries and
 * stores each result, and ErrorType.getMsg turns a stored error into display text through an
 * Android Context. isInternalSystemRange separately reports whether any enabled entry uses the
 * internal system range, exempting certain fixed numbers at indexes 0 to 3 when the type is 2.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.communication.CommConstants;

public class SettingExternalSiganlAssignment {
    /** 初期状態判定の対象インデックス１ */
    private static final int INDEX_CONDITION_1 = 0;
    /** 初期状態判定の対象インデックス２ */
    private static final int INDEX_CONDITION_2 = 1;
    /** 初期状態判定の対象インデックス３ */
    private static final int INDEX_CONDITION_3 = 2;
    /** 初期状態判定の対象インデックス４ */
    private static final int INDEX_CONDITION_4 = 3;

    /** インデックス１の初期信号番号 */
    private static final int INIT_CONDITION_1 = 2127;
    /** インデックス２の初期信号番号 */
    private static final int INIT_CONDITION_2 = 2125;
    /** インデックス３の初期信号番号 */
    private static final int INIT_CONDITION_3 = 2126;
    /** インデックス４の初期信号番号 */
    private static final int INIT_CONDITION_4 = 2128;

    /** エラー種別 */
    public enum ErrorType {
        /** エラーなし */
        NO_ERROR(0),

        /** 信号No範囲エラー */
        RANGE0_OVER(R.string.msg_alert_signal_no_range_over),

        /** 信号No範囲エラー：出力・入力・内部信号の範囲 */
        RANGE1_OVER(R.string.msg_alert_signal_no_range_over),

        /** 信号No範囲エラー：出力・内部信号の範囲 */
        RANGE2_OVER(R.string.msg_alert_signal_no_range_over),

        /** 信号Noの重複 */
        DUPLICATE(R.string.msg_alert_signal_no_duplicate),
        ;

        /**
         * A value of 0 marks NO_ERROR, which has no string resource, so getMsg returns an empty
         * string for it.
         */
        int msgId = 0;

        private ErrorType(int id) {
            msgId = id;
        }

        public String getMsg(Context context) {
            String result = "";
            if (msgId == 0) return result;
            result = context.getString(msgId);
            // For RANGE1_OVER and RANGE2_OVER, the message looked up above is replaced by the
            // allowed ranges, each upper end capped at 999 within its block; for example, output
            // max 64, input max 64 and internal max 960 give 17～64, 1017～1064, 2001～2960.
            switch (this) {
            case RANGE1_OVER:
                // 出力・入力・内部信号の範囲を表示する
                result = String.format("%1$d\uff5e%2$d, %3$d\uff5e%4$d, %5$d\uff5e%6$d",
                        0x11,
                        0+Math.min(App.getCommManager().getOutputSignalMax(),999),
                        1000+0x11,
                        1000+Math.min(App.getCommManager().getInputSignalMax(),999),
                        2000+0x001,
                        2000+Math.min(App.getCommManager().getInternalSignalMax(),999));
                break;

            case RANGE2_OVER:
                // 出力・内部信号の範囲を表示する
                result = String.format("%1$d\uff5e%2$d, %3$d\uff5e%4$d",
                        0x11,
                        0+Math.min(App.getCommManager().getOutputSignalMax(),999),
                        2000+0x001,
                        2000+Math.min(App.getCommManager().getInternalSignalMax(),999));
                break;

            default:
                break;
            }
            return result;
        }
    }

    public SettingExternalSiganlAssignment(int type) {
        signalType = type;
        // The array starts with nineteen nulls, so each slot needs an instance before copyFrom or
        // isRange can use it; the field initializers run before this body even though the fields
        // are declared further down.
        for (int i=0; i<signalAssignmentDatas.length; ++i) {
            signalAssignmentDatas[i] = new SignalAssignmentData();
        }
    }

    public class SignalAssignmentData {
        /** 信号番号 */
        public int signalNo = 0;
        /** 有効/無効 */
        public boolean enable = false;
        /** エラー状態 */
        public ErrorType errorType = ErrorType.NO_ERROR;

        /**
         * Copies only the number and the flag; errorType stays as it was until the next isRange
         * call.
         */
        public void copyFrom(SignalAssignmentData data) {
            this.signalNo = data.signalNo;
            this.enable = data.enable;
        }

        public boolean isRange(int signalAssignmentType) {
            boolean result = true;
            // A disabled entry always passes, and any earlier error stored on it, DUPLICATE
            // included, is cleared.
            if (enable == false) {
                errorType = ErrorType.NO_ERROR;
                result = (errorType == ErrorType.NO_ERROR);
            } else {
                // Type 0 accepts output, input or internal numbers, types 1 and 2 accept output or
                // internal numbers, and any other type fails every enabled entry. A failure is
                // stored as RANGE0_OVER, or in verification mode as RANGE1_OVER or RANGE2_OVER,
                // whose messages list the allowed ranges.
                switch (signalAssignmentType) {
                case 0: // 出力・入力・内部信号を許可
                    if (App.getCommManager().isOutputSignalRangeWithoutSystemRange(signalNo)) {
                        errorType = ErrorType.NO_ERROR;
                    } else if (App.getCommManager().isInputSignalRangeWithoutSystemRange(signalNo)) {
                        errorType = ErrorType.NO_ERROR;
                    } else if (App.getCommManager().isInternalSignalRange(signalNo)) {
                        errorType = ErrorType.NO_ERROR;
                    } else {
                        errorType = ErrorType.RANGE0_OVER;

                        if (App.getVerificationMode()) {
                            errorType = ErrorType.RANGE1_OVER;
                        }
                    }
                    break;
                case 1:
                case 2: // 出力・内部信号を許可
                    if (App.getCommManager().isOutputSignalRangeWithoutSystemRange(signalNo)) {
                        errorType = ErrorType.NO_ERROR;
                    } else if (App.getCommManager().isInternalSignalRange(signalNo)) {
                        errorType = ErrorType.NO_ERROR;
                    } else {
                        errorType = ErrorType.RANGE0_OVER;

                        if (App.getVerificationMode()) {
                            errorType = ErrorType.RANGE2_OVER;
                        }
                    }
                    break;

                default:
                    errorType = ErrorType.RANGE0_OVER;
                    break;
                }
                result = (errorType == ErrorType.NO_ERROR);
            }

            return result;
        }

        public boolean isInternalSystemRange() {
            // A disabled entry never counts, whatever number it holds.
            if (enable == false) return false;
            return CommConstants.SignalNumber.isInternalSystemRange(signalNo);
        }
    }

    /** 信号割り当てタイプ */
    public int signalType = 0;
    /** 信号割り当て設定 */
    public SignalAssignmentData[] signalAssignmentDatas = new SignalAssignmentData[19];

    /**
     * データをコピーする
     * @param signalAssignment (IN)コピー元のデータを指定する
     */
    public void copyFrom(SettingExternalSiganlAssignment signalAssignment) {
        // Relies on both arrays having the same length and being filled by their constructors;
        // errorType values are not copied.
        this.signalType = signalAssignment.signalType;
        for (int i=0; i<this.signalAssignmentDatas.length; ++i) {
            this.signalAssignmentDatas[i].copyFrom(signalAssignment.signalAssignmentDatas[i]);
        }
    }

    public boolean isRange() {
        boolean result = true;
        // The loop does not stop at the first failure, so the errorType of every entry is
        // refreshed for display.
        for (SignalAssignmentData data : signalAssignmentDatas) {
            if (!data.isRange(signalType)) {
                result = false;
            }
        }
        if (signalType == 0) {
            // This runs after the loop, so the error just stored on index 1 is the one copied to
            // index 0.
            if (signalAssignmentDatas[1].errorType == ErrorType.NO_ERROR || signalAssignmentDatas[1].errorType == ErrorType.DUPLICATE) {
                // エラーなし・重複の場合はインデックス0に反映しない
            } else {
                // 範囲外エラーはインデックス1のものをインデックス0に反映する
                signalAssignmentDatas[0].errorType = signalAssignmentDatas[1].errorType;
            }
        }
        return result;
    }

    public boolean isInternalSystemRange() {
        boolean result = false;
        // Returns true at the first enabled entry in the internal system range that
        // checkInitialState does not exempt.
        for (int i=0; i<signalAssignmentDatas.length; ++i) {
            SignalAssignmentData data = signalAssignmentDatas[i];
            if (data.isInternalSystemRange()) {
                if (checkInitialState(signalType, i, data.signalNo)) {
                    continue;
                }
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean checkInitialState(int signalType, int conditionIndex, int signalNo) {
        boolean result = false;
        // Only type 2 has exemptions, and only when both the index and the number match one pair;
        // for example, index 1 with 2125 is exempt, but 2125 at index 0 is not.
        if (signalType == 2) {
            if (conditionIndex == INDEX_CONDITION_1 && signalNo == INIT_CONDITION_1) {
                result = true;
            } else if (conditionIndex == INDEX_CONDITION_2 && signalNo == INIT_CONDITION_2) {
                result = true;
            } else if (conditionIndex == INDEX_CONDITION_3 && signalNo == INIT_CONDITION_3) {
                result = true;
            } else if (conditionIndex == INDEX_CONDITION_4 && signalNo == INIT_CONDITION_4) {
                result = true;
            }
        }
        return result;
    }
}
