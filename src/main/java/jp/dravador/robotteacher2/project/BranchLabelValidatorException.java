/*
 * Validation exception for branch labels whose ErrorCode values each carry the string resource id
 * of the message to show. The constructors pass the path list, code and optional message straight
 * to the base exception.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

public class BranchLabelValidatorException extends WorkdataValidatorException {

    public BranchLabelValidatorException(){}

    public BranchLabelValidatorException(PathList pathList, ErrorCode errCode) {
        super(pathList, errCode);
    }

    public BranchLabelValidatorException(PathList pathList, ErrorCode code, String message) {
        super(pathList, code, message);
    }

    /**
     * Each constant stores its resource id in msgId and returns it through getMsgId from the base
     * interface. OK and NG use general ok and mismatch messages, and the other codes point to
     * numbered mismatch variants.
     */
    public enum ErrorCode implements WorkdataValidatorException.ErrorCodeInterFace{
        OK(R.string.state_ok),
        NG(R.string.msg_alert_branch_label_mismatch),
        LABEL_NO_MULTIPLE_DEFINE(R.string.msg_alert_branch_label_mismatch_err01),  //ラベルNo.が重複しています。
        DIFFERENT_BLOCK_IN_COOP_PARA(R.string.msg_alert_branch_label_mismatch_err02),
        DIFFERENT_ARM_IN_PARA(R.string.msg_alert_branch_label_mismatch_err03),
        DIFFERENT_BLOCK_IN_CONVEYOR(R.string.msg_alert_branch_label_mismatch_err04),
        NO_BRANCHING_LABEL(R.string.msg_alert_branch_label_mismatch_err05),
        ONLY_OTHER(R.string.msg_alert_branch_label_mismatch_err06);


        private final int msgId;
        ErrorCode(int id) {
            msgId = id;
        }

        @Override
        public int getMsgId() {
            return msgId;
        }
    }
}
