/*
 * Validation exception for sub program references that carries a PathList and an error code; each
 * ErrorCode names the string resource that getMsgId returns for its message.
 */
package jp.dravador.robotteacher2.project;

import jp.dravador.robotteacher2.R;

public class SubProgramValidatorException extends WorkdataValidatorException {
	
	public SubProgramValidatorException() {
		
	}
	
	public SubProgramValidatorException(PathList pathList, ErrorCode errCode) {
		super(pathList, errCode);
	}
	
	/**
	 * OK maps to a state string, and the other three codes map to alert messages.
	 */
	public static enum ErrorCode implements ErrorCodeInterFace {
		OK(R.string.state_ok) ,
		NOT_SELECTED_SUB_PROGRAM(R.string.msg_alert_not_selected_subprogram),
		NOT_EXIST_SUB_PROGRAM(R.string.msg_alert_not_found_sub_program),
		MISMATCH_ARM_TYPE(R.string.msg_alert_mismatch_arm_type_with_subprogram);
		/** エラーコードのメッセージID */
		private final int msgId;
		
		/**
		 * コンストラクタ
		 * @param msgId エラー内容メッセージID
		 */
		private ErrorCode(int msgId) {
			this.msgId = msgId;
		}

		@Override
		public int getMsgId() {
			return msgId;
		}
		
	}
}
