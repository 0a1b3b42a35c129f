package jp.co.valtenor.robot.rcc;

/**
 * RC3x for Java clientの例外<br>
 * 今のところこの例外以外は発生しない。
 */
public class RccException extends RuntimeException {
	
	/** Javaの例外発行コード値(使用予定無し） */
	public static final int JAVA_EXCEPTION_CODE = 1;
	/** RCCが発行する例外コード値 */
	public static final int RCC_EXCEPTION_CODE = 10;
	/** RCC以外で発行された例外コード値(使用予定無し） */
	public static final int OTHER_EXCEPTION_CODE = 11;
	
	private static final long serialVersionUID = 1L; 
	/**
	 * Holds one of the constants above, not the native status. CCommu puts that status only into
	 * the message text.
	 */
	private int errCode;
	
	/**
	 * コンストラクタ
	 * 
	 * @param execeptionCode	エラーコード
	 * @param message	エラーメッセージ
	 */
	public RccException(int execeptionCode , String message){
		super(message);
		errCode = execeptionCode;
	}

	/**
	 * @return エラーコードを取得する
	 */
	public int getCode(){
		return errCode;
	}
}
