/*
 * Wraps a native connection to a controller reached through the androidRCC library. The
 * constructor opens the connection and keeps the positive id that the native layer returns. Each
 * controller operation checks isConnect first and returns an empty string or false without calling
 * native code when the connection is closed; otherwise it passes the id and a shared error slot
 * (plus the timeout, for commands) to a native method. A status the method does not accept goes to
 * throwException, which always throws RccException. Replies and error text arrive as bytes and are
 * decoded with a configurable charset, Shift_JIS by default, and disconnect stops any logging
 * before it closes.
 */
package jp.co.valtenor.robot.rcc;

import java.io.UnsupportedEncodingException;

/**
 * LANで接続されたRC-3xのインターフェースを制御するためのクラス
 */
public class CCommu {
	static final String VERSION_STR = "1.00";
	

	
	/** RCCが発行する例外コード値 */
	final int RET_RCC_EXEPTION = (-200); 	//RCC自身の例外発行
	/** RCC以外で発行された例外コード値(使用予定無） */
	final int RET_OTHER_EXEPTION = (-201);
	
	
	static {
		// Loads the androidRCC native library once, when the class is initialised; every native
		// method below depends on it, and the class cannot be used if the library cannot be
		// loaded.
		System.loadLibrary("androidRCC");
	}
	
	/**
	 * Set only by a successful startLog and cleared by a successful stopLog; disconnect reads it
	 * to stop logging before closing.
	 */
	private boolean isLogMode = false;
	private boolean isConnect = false;
	/**
	 * Connection id from commConect, always positive while connected and passed to every native
	 * call; reset to 0 on disconnect.
	 */
	private int mRccobjId = 0;
	/**
	 * Timeout in milliseconds handed to commCommand by command and command_inp only; setTimeOut
	 * stores any value without checking it.
	 */
	private int mTimeOut = 1000;
	/**
	 * One-slot out-parameter shared by all native calls of this instance; throwException decodes
	 * the byte array at index 0, so the latest call's error text is the one reported.
	 */
	private Object mExcptmsg[] = new Object[1];
	
	/**
	 * Charset used to decode every byte array coming back from native code; setCnvCset accepts any
	 * name, and an unknown one makes decoding fail, which most callers catch and replace with a
	 * fixed fallback text.
	 */
	private String mCnvCset = "Shift_JIS";			
	
	
	/**
	 * コンストラクタ<br>
	 * 指定のポートでコントローラに接続する
	 * @param port 使用するポートの番号
	 * @exception RccException
	 */
	public CCommu(String port){
		// commConect returns a positive id on success; zero or a negative value is an error
		// status, so the constructor throws and no object is obtained.
		int stat = this.commConect(mExcptmsg, port);
		if(stat > 0){
			mRccobjId = stat;
			isConnect = true;
		}
		else {
            isConnect = false;
			// For example, a status of -200 yields RCC_EXCEPTION_CODE and a message starting
			// "RCC_EXCPT:Constructor: <-200>:" followed by the decoded native text.
			throwException(stat,"Constructor: <" + String.valueOf(stat) + ">:", (byte[])mExcptmsg[0]);
		}
	}

	/**
	 * Never returns normally: only status -200 (RET_RCC_EXEPTION) gives RCC_EXCEPTION_CODE and
	 * appends the native error bytes; any other status gives OTHER_EXCEPTION_CODE with the tag
	 * alone and ignores excptmsg.
	 */
	private void throwException(int code, String tag, byte[] excptmsg){
        String msg;
		int excpcode;
		if(code == RET_RCC_EXEPTION){
			//RCCの例外
			msg = "RCC_EXCPT:" + tag;
			excpcode = RccException.RCC_EXCEPTION_CODE;
			try {
                msg = msg + new String(excptmsg, mCnvCset);
			} catch (UnsupportedEncodingException e) {
				msg = msg + "exception msg covert error"; 			
			}
		}
		else{
			//RCC以外の例外
			excpcode = RccException.OTHER_EXCEPTION_CODE;
			msg = "OTHER_EXCP:" + tag;
		}
    	throw new RccException(excpcode, msg);
	}
	
    /**
     * Closes the connection if it is still open when the object is collected; because disconnect
     * does nothing once closed, an earlier explicit disconnect makes this a no-op.
     */
    protected void finalize() throws Throwable{
    	try{
    		super.finalize();
    	}
    	finally{
    		disconnect();
    	}
    }
    
//接続を閉じる
//エラーは発生しない	
    /**
     * コントローラとの接続を切断する
     * <br><font color="red">接続を閉じている場合は何もしない <br>
     * ロギングしている場合は処理を停止する<br>
     * エラーは発生しない </font>
     */
	public void disconnect(){
		if(isConnect){
			if(isLogMode){
				this.stopLog();
			}
	    	// The close status is ignored, so disconnect itself never reports a close failure.
	    	commClose(mRccobjId, mExcptmsg);
	    	mRccobjId = 0;
	    	isConnect = false;
		}
	}

    /**
     * 文字列の入力を受け付けるコマンドを発行する。
     * <br><font color="red">接続を閉じている場合は何もしない </font>
     * @param cmd	実行するコマンド
     * @param input	入力文字列
     * @return 入力文字列送信後の応答。接続を閉じている場合は空の文字列
     * @exception RccException エラーはBult形式で返される
     */
	public String command_inp(String cmd, String input){
		// Sends cmd and then input through the same res slot; only the status of the second call
		// decides between returning the decoded reply and throwing.
		String ans = "";
		if(isConnect){
			Object res[] = new Object[1];
			commCommand(mRccobjId, mExcptmsg, cmd, res, mTimeOut);
	    	int stat = commCommand(mRccobjId, mExcptmsg, input, res, mTimeOut);
	    	// The fallback text is assigned first, so a charset failure still returns a non-empty
	    	// string.
	    	if(stat == 0){
				ans = "command msg covert error"; 
				try {
	    			ans = new String((byte[])res[0], mCnvCset);
				} catch (UnsupportedEncodingException e) {
				}	
			}
	    	else{
				ans = "command msg covert error"; 
	    		try {
	    			ans = new String((byte[])res[0], mCnvCset);
				} catch (UnsupportedEncodingException e) {
				}
	    		this.throwException(stat,"command発行失敗<" +
	    				cmd + "> [" +
	    				String.valueOf(stat) + "]:" ,
	    				(byte[])mExcptmsg[0]);
	    	}
		}
		return ans;
	}

    /**
     * コントローラへ送信したいコマンドを発行する。<br>
     * <font color="red">接続を閉じている場合は何もしない </font>
     * @param cmd	実行するコマンド
     * @return 接続を閉じている場合は空の文字列が返る
     * @exception RccException エラーはBult形式で返される
     */
	public String command(String cmd){
		// Status 0 and status -2 both return the decoded reply; any other status throws, so the
		// empty string comes back only when disconnected.
		String ans = "";
		if(isConnect){
			Object res[] = new Object[1];
			int stat = commCommand(mRccobjId, mExcptmsg, cmd, res, mTimeOut);
			if(stat == 0){
				ans = "command msg covert error"; 
				try {
	    			ans = new String((byte[])res[0], mCnvCset);
				} catch (UnsupportedEncodingException e) {
				}	
			}
			else if(stat == -2){
				// 応答をそのまま返す
				try {
					// On -2 the reply is returned as is, but a charset failure here throws instead
					// of falling back to the fixed text.
					ans = new String((byte[])res[0], mCnvCset);
				} catch (UnsupportedEncodingException e) {
					this.throwException(stat,"command発行失敗<" +
		    				cmd + "> [" +
		    				String.valueOf(stat) + "]:" ,
		    				(byte[])mExcptmsg[0]);
					ans = "command msg covert error"; 
				}	
			}
	    	else{
	    		this.throwException(stat,"command発行失敗<" +
	    				cmd + "> [" +
	    				String.valueOf(stat) + "]:" ,
	    				(byte[])mExcptmsg[0]);
	    	}
		}
		return ans;
	}

	/**
	 * Each binding returns a status code; the Java side reads error bytes from excptmsg[0] and
	 * reply bytes from res[0].
	 */
	private native int commCommand(int rccId, Object[] excptmsg, String command,
			Object[] res, int timeOut);
	private native int commCommandRes(int rccId, Object[] excptmsg, Object[] res, int timeOut);
	private native int commClose(int rccId, Object[] excptmsg);
	private native int commConect(Object[] excptmsg, String port);
	
    /**
     * コントローラがロード／セーブ処理中または処理の成否：
     * ロード／セーブ処理に関するメッセージを取得する
     * <font color="red">接続を閉じている場合は何もしない </font>
     * @param なし
     * @return conrtoller message
     * @exception RccException
     */
	public String getLoadSaveMsg(){
		String ans = "";
		if(isConnect){
			Object[] res = new Object[1];		
			// Status 0 returns the decoded message; anything else throws, so the empty string is
			// returned only when disconnected.
			int stat = commGetLoadSaveMsg(mRccobjId,mExcptmsg, res);
	    	if(stat == 0){
	    		ans = "LoadSaveMsg covert error";
	    		try {
	    			ans = new String((byte[])res[0], mCnvCset);
				} catch (UnsupportedEncodingException e) {
				}
	    	}
	    	else{
		   		this.throwException(stat,"commGetLoadSaveMsg発行失敗" +
		   				" [" +
		   				String.valueOf(stat) + "]:" ,
		   				(byte[])mExcptmsg[0]);
	    	}
		}
    	return ans;
	}
	private native int commGetLoadSaveMsg(int rccId, Object[] excptmsg, Object[] res);

    /**
     * ロードコマンドをコントローラに発行する。
     * <font color="red">接続を閉じている場合は何もしない </font>
     * @param fileName	環境ファイル名
     * @return true:コマンドの発行に成功<br>
     * 		   false:接続を閉じている<br>
     * @exception RccException
     */
	public boolean load(String fileName, String opt){
		boolean ans = false;
		if(isConnect){
			// Succeeds only on status 0; opt is passed through unchanged and appears in the error
			// message.
			int stat = commLoad(mRccobjId,mExcptmsg, fileName, opt);
	    	if(stat == 0){
	    		ans = true;
	    	}
	    	else{
	    		this.throwException(stat,"load失敗<" + fileName + "> opt：" + opt + "> [" +
	    				String.valueOf(stat) + "]:" ,
	    				(byte[])mExcptmsg[0]);
	    	}
		}
		return ans;
	}
	private native int commLoad(int rccId, Object[] excptmsg, String fileName, String opt);

    /**
     * セーブコマンドをコントローラに発行する。
     * <font color="red">接続を閉じている場合は何もしない </font>
     * @param fileName	環境ファイル名
     * @param progName	プログラム名
     * 			プログラムを保存しない場合は、double quotation marks（"）か nullを指定する
     * @return true:コマンドの発行に成功<br>
     * 		   false:接続を閉じている<br>
     * @exception RccException
     */
	public boolean save(String fileName, String progName, String opt){
		boolean ans = false;
		if(isConnect){
			// progName may be null, as the doc allows, and is passed on as is; in an error message
			// it then reads "null".
			int stat = commSave(mRccobjId,mExcptmsg, fileName, progName, opt);
	    	if(stat == 0){
	    		ans = true;
	    	}
	    	else{
	    		this.throwException(stat,"save失敗<" + fileName + "> <" + progName + "> opt：" + opt + "> [" +
	    				String.valueOf(stat) + "]:" ,
	    				(byte[])mExcptmsg[0]);
	    	}
		}
		return ans;
	}

	private native int commSave(int rccId, Object[] excptmsg, String fileName, String progName,String opt);


	
    /**
     * コントローラの通信ログの記録を開始する。
     * <font color="red">接続を閉じている場合は何もしない </font>
     * @param fileName	ログ保存をするファイル名
     * @return true:ロギングの開始に成功<br>
     * 		   false:接続を閉じている<br>
     * @exception RccException
     */
	public boolean startLog(String fileName){
		boolean ans = false;
		if(isConnect){
			int stat = commStartLog(mRccobjId,mExcptmsg, fileName);
	    	if(stat == 0){
	    		// Set only after the native start succeeds, so a later disconnect knows to call
	    		// stopLog.
	    		isLogMode = true;
	    		ans = true;
	    	}
	    	else{
	    		this.throwException(stat,"ログ開始失敗<" + fileName + "> [" +
	    				String.valueOf(stat) + "]:" ,
	    				(byte[])mExcptmsg[0]);
	    	}
		}
		return ans;
	}
	private native int commStartLog(int rccId, Object[] excptmsg, String fileName);
	
    /**
     * コントローラの通信ログの記録を停止する。
     * <font color="red">接続を閉じている場合は何もしない </font>
     * @param なし
     * @return true:ロギングの終了<br>
     * 		   false:接続を閉じている・ ロッギングしていない<br>
     * @exception RccException
     */
	public boolean stopLog(){
		boolean ans = false;
		// Does nothing unless logging was started through this object and the connection is still
		// open.
		if(isConnect && isLogMode){
			int stat = commStopLog(mRccobjId,mExcptmsg);
	    	if(stat == 0){
	    		ans = true;
	    	}
	    	else{
	    		this.throwException(stat,"ログ停止失敗" + " [" +
	    				String.valueOf(stat) + "]:" ,
	    				(byte[])mExcptmsg[0]);
	    	}
	    	// Reached only on success, because throwException never returns.
	    	isLogMode = false;
		}
		return ans;
	}
	private native int commStopLog(int rccId, Object[] excptmsg);

	
	
    /**
     * 実行命令の文字コードを変更する。
     * <font color="red">初期値は"Shift_JIS"</font>
     * @param charset	文字コードを"Shift_JIS"形式で指定する。
     * @return なし
     * @exception RccException 今のところ使われていない
     */
	public void setCnvCset(String charset){
		mCnvCset = charset;
	}

    /**
     * 実行命令の文字コードを取得する。
     * <font color="red">初期値は"Shift_JIS"</font>
     * @param なし
     * @return 文字コードを"Shift_JIS"形式で返す。
     * @exception RccException 今のところ使られていない
     */
	public String getCnvCset(){
		return mCnvCset;
	}

    /**
     * コントローラとの通信のタイムアウト時間を設定する
     * <font color="red">初期値は1秒です</font>
     * @param timeOut	msecで指定
     * @return なし
     * @exception RccException 今のところ使われていない
     */
	public void setTimeOut(int timeOut){
		mTimeOut = timeOut;
	}
	
    /**
     * コントローラとの通信のタイムアウト時間を取得する
     * <font color="red">初期値は1秒です</font>
     * @param なし
     * @return msecで返す
     * @exception RccException 今のところ使られていない
     */
	public int getTimeOut(){
		return mTimeOut;
	}

	
}
