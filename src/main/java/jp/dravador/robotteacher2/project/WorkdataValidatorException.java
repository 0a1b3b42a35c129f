/*
 * Abstract checked exception base for validation failures that carries a PathList, an
 * ErrorCodeInterFace code exposing a message ID, and optional extra text. The no-argument
 * constructor leaves all three null, and getAdditionalMessage turns missing text into an empty
 * string so callers can append it directly.
 */
package jp.dravador.robotteacher2.project;

public abstract class WorkdataValidatorException extends Exception {
	private PathList mPathList = null;
	private ErrorCodeInterFace mErrorCode;
	private String mAdditionalMessage;
	
	
	public WorkdataValidatorException() {
	}

	public WorkdataValidatorException(PathList path, ErrorCodeInterFace code) {
		mPathList = path;
		mErrorCode = code;
		mAdditionalMessage = null;
	}

	public WorkdataValidatorException(PathList path, ErrorCodeInterFace code, String message) {
		mPathList = path;
		mErrorCode = code;
		mAdditionalMessage = message;
	}

	public PathList getPathList() {
		return mPathList;
	}

	public ErrorCodeInterFace getErrorCode() {
		return mErrorCode;
	}
	
	public String getAdditionalMessage() {
		return (mAdditionalMessage == null) ? "" : mAdditionalMessage;
	}


	public interface ErrorCodeInterFace {
		
		public int getMsgId();
	}
}
