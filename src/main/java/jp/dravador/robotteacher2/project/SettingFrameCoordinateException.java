/*
 * Reports a frame coordinate setting problem in workdata, carrying the PathList of the setting and
 * an ErrorCode that names the case and the Android string resource for its alert.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

public class SettingFrameCoordinateException extends WorkdataValidatorException {
    public SettingFrameCoordinateException() {
        super();
    }

    public SettingFrameCoordinateException(PathList path, ErrorCode code) {
        super(path, code);
    }

    /**
     * OK maps to the generic ok state text, while the three failure codes each point to a distinct
     * alert message id.
     */
    public enum ErrorCode implements ErrorCodeInterFace {
        OK(R.string.state_ok),
        NOT_EXIST(R.string.msg_alert_deleted_frame_selected),
        NULL_POINT_DATA(R.string.msg_alert_frame_coordinate_null_point),
        DUPLICATE_COORDINATE_NUMBER(R.string.msg_alert_frame_duplicate_coordinate_number);

        private final int msgId;

        ErrorCode(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgId() {
            return msgId;
        }

    }
}
