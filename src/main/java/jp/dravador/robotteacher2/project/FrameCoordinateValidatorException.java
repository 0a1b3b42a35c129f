/*
 * Lists the validation results for frame coordinate settings, each code paired with a string
 * resource id for its message, and an exception that carries a PathList and one of these codes up
 * to WorkdataValidatorException.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
 * 作業データ検証エラー例外クラス
 *
 */
public class FrameCoordinateValidatorException extends WorkdataValidatorException {
	/**
	 * エラーコード
	 *
	 */
	public enum ErrorCode implements ErrorCodeInterFace {
		/**
		 * OK stands for a passed check and still carries a message id, like the failure codes.
		 */
		OK(R.string.state_ok),
		NOT_EXIST(R.string.msg_alert_deleted_frame_selected),
		NULL_POINT_DATA(R.string.msg_alert_frame_coordinate_null_point),
		DUPLICATE_COORDINATE_NUMBER(R.string.msg_alert_frame_duplicate_coordinate_number),
		JISX0212_CODE(R.string.msg_alert_contain_jisx0212code_in_frame_coordinate),
		NAME_LENGTH(R.string.msg_alert_string_length_over_in_frame_coordinate),
		;

		/**
		 * String resource id chosen at construction and returned by getMsgId.
		 */
		private final int msgId;
		ErrorCode(final int id) {
			msgId = id;
		}
		public int getMsgId() {
			return msgId;
		}
	}

	/**
	 * コンストラクタ
	 */
	public FrameCoordinateValidatorException() {
	}

	/**
	 * コンストラクタ
	 * @param path
	 */
	public FrameCoordinateValidatorException(PathList path, ErrorCode errCode) {
		// The path and code are handed on unchanged to the base exception.
		super(path, errCode);
	}
}
