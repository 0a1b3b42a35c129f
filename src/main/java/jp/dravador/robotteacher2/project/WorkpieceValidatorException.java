/*
 * Signals a failed workpiece check, carrying a PathList and an ErrorCode whose string resource id
 * describes the failure.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

/**
 * ワーク関連のチェック例外
 *
 */
public class WorkpieceValidatorException extends WorkdataValidatorException {
	

	/**
	 * コンストラクタ
	 */
	public WorkpieceValidatorException() {

	}
	/**
	 * コンストラクタ
	 */
	public WorkpieceValidatorException(PathList path, ErrorCode code) {
		super(path, code);
	}
	
	/**
	 * エラーコード
	 *
	 */
	public enum ErrorCode implements ErrorCodeInterFace {
		OK(R.string.state_ok), 
		JISX0212_CODE(R.string.msg_alert_contain_jisx0212code_in_worikpiece), 
		NAME_LENGTH(R.string.msg_alert_string_length_over_in_workpice);

		/**
		 * Android string resource id returned by getMsgId for showing the error message.
		 */
		private final int msgId;

		private ErrorCode(final int id) {
			this.msgId = id;
		}

		@Override
		public int getMsgId() {
			return msgId;
		}
	}
	
}
