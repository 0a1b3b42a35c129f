/*
 * Runs two robot connections, a monitor port and a teach port, each with a CommThreadData that
 * holds its thread, a cache of cyclic read commands and the read list given to that thread.
 * startCommunication builds both threads and starts only the monitor thread. onConnectSequence
 * then moves a state machine through opening the teach thread and fetching the version and
 * options, then starts communication at once for a simple connect or notifies owners and waits for
 * setCommunicationStart. Cyclic reads are reference-counted under a class-name-plus-hash-code key,
 * and write commands are routed to a port by the command's teach flag. Option getters use offline
 * settings when communication is not good.
 */
package jp.dravador.robotteacher2.communication;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.concurrent.Semaphore;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.ConveyorAssign;
import jp.dravador.robotteacher2.project.ConveyorAxisTypes;
import jp.dravador.robotteacher2.project.ExtAxisTypes;
import jp.dravador.robotteacher2.project.RobotInfo;
import jp.dravador.robotteacher2.project.RobotOptions;

/**
 * 通信機能を持つクラス
 * このクラスのstartCommunicationメソッドを呼び出して通信開始。
 * 定期読み出し命令などもこのクラスに登録する。
 */
public class RobotCommManager implements RobotCommThread.RobotCommThreadCallback {

    /**
     * 書き込み命令のトランザクション番号
     */
    public static final long WRITE_TRANSACTION_CONFIRM_BATCH_INFORMATION = 10001;
    /**
     * Transaction numbers are passed to isExistTransaction and clearWriteRequests, which ask every
     * existing thread about that number.
     */
    public static final long WRITE_TRANSACTION_UPLOAD_BATCH = 10002;
    public static final long WRITE_TRANSACTION_DOWNLOAD_BATCH = 10003;
    public static final long WRITE_TRANSACTION_SETTING_NO_VISION = 10020;
    public static final long WRITE_TRANSACTION_RESTRICTION = 10030;
    public static final long WRITE_TRANSACTION_ONLINE_EDIT = 10040;
    public static final long WRITE_TRANSACTION_GET_EXTERNAL_SIG_ASSIGNMENT = 10050;
    public static final long WRITE_TRANSACTION_SET_EXTERNAL_SIG_ASSIGNMENT = 10060;

    // クラス名ごとの定期読み出しキャッシュ生成器
    protected final static HashMap<String, RobotCycleCmdCreator> sCycleCmdFactory
            = new HashMap<String, RobotCycleCmdCreator>();

    //-----------------------------------------------------------
    // Callbackを呼び出すインタフェース群
    //-----------------------------------------------------------

    /**
     * 通信状態をマネージャーのオーナーに通知するインタフェース
     */
    public interface  RobotCommOwnerCallback {

        /**
         * 通信初期化シーケンスを通知
         * @param sender				- 通信クラス
         * @param seq					- 通知する初期化シーケンス
         * @return						- true = 他のイベント処理をさせない。
         * 								  false = 他のイベント処理をさせる。
         */
        public boolean onCommunicationSequence(final RobotCommManager sender, final ManagerSequence seq);

        /**
         * 再接続要求が来た時
         * @param sender				- 通信クラス
         * @param cause					- 再接続の要因
         * @param errorClass			- エラー種別
         * @param errorCode				- エラーコード
         * @param subCode				- サブエラーコード
         * @return	- true = 他のイベント処理をさせない。
         * 			  false = 他のイベント処理をさせる。
         */
        public boolean onRequestReConnect(final RobotCommManager sender,
        		String cause, int errorClass, int errorCode, int subCode);
    }


    /**
     * 通信状態を各コマンド画面に通知するインタフェース
     */
    public interface RobotCommCmdCallback {

        /**
         * 通信要求状態の切替を通知
         * @param sender	- 通信クラス
         * @param isGoodCommunication	- true = 通信要求中。
         * 			  					- false = 通信停止。
         */
        public void onUpdateCommunicating(final RobotCommManager sender,final boolean isGoodCommunication);

        /**
         * 接続状態を各コマンド画面に通知する（画面の接続表示用）
         * @param sender	- 通信クラス
         * @param isReConnect	- 接続状態
         */
        public void onUpdateConnectionStatus(final RobotCommManager sender,final boolean isReConnect);


        /**
         * 定期読み出しの1周期が終わった時
         * @param sender	- 通信クラス
         */
        public void onFinishReadCycle(final RobotCommManager sender);

        /**
         * 書き込みコマンドを実行したコマンドを通知
         * @param sender	- 通信クラス
         * @param cmd		- 実行を完了した命令
         * @return			- true = 他のイベント処理をさせない。
         */
        public boolean onCompleteWriteCmd(final RobotCommManager sender, final WriteCmdBase cmd);
    }

    /**
     * リスナーをセットすると書込み命令をマネージャーに送信するときにすべて
     * 通知される
     */
    public interface OnPushWriteRequestListener {
        /**
         * Called by pushWriteRequest only after the connect-request and thread-alive checks pass,
         * and before the command is queued, so it runs even if the thread then refuses the
         * command.
         */
        public void onPushWriteRequest(final WriteCmdBase cmd);
    }

    /**
     * Null means no hook; pushWriteRequest checks for null before each call.
     */
    public OnPushWriteRequestListener onPushWriteRequestListener;

    /**
     * 定期読み出しコマンドのキャッシュを生成するインタフェース
     */
    public interface RobotCycleCmdCreator
    {
    	/**
    	 * Must return a new instance on each call: prepairCycleReadCache fills it from the
    	 * registering command and keeps it as the single cache for that key in one CommThreadData.
    	 */
    	public CycleReadCmdBase createCycleCache();
    }



    private final static String CLASSNAME = RobotCommManager.class.getSimpleName();

    // オーナーとして登録されたクラスのリスト
    // オーナーには通信ステータスの通知が行く
    // 後に登録された方から優先的にコールバックを呼び出す
    private ArrayList<RobotCommOwnerCallback> mOwnerListeners =
    		new ArrayList<RobotCommOwnerCallback>();
    // コマンドクラスとして登録されたクラスのリスト
    // コマンドクラスには @{更新ステータス、通信ステータス、書き込み完了通知}が行く
    // 書き込み完了通知は後に登録された方から優先的にコールバックを呼び出す
    private ArrayList<RobotCommCmdCallback> mCmdListeners =
    		new ArrayList<RobotCommCmdCallback>();

    // CommThreadDataの配列（監視用コミュニケーション、教示用コミュニケーション）
    private ArrayList<CommThreadData> mCommThreadDataArray = new ArrayList<CommThreadData>();

    /**
     * コミュニケーションインデックス番号
     */
    public final static class CommunicationType{
    	/**
    	 * These values match the list indexes that getMainThreadData (0) and getTeachThreadData
    	 * (1) read, which the constructor fills in this order.
    	 */
    	public final static int COMM_MONITOR = 0;
    	public final static int COMM_TEACH = 1;
    }

    /**
     * コマンドから通信に使うThreadDataを取得します
     */
    private CommThreadData getCommThreadData(RobotCmdBase cmd){
    	// Until startCommunication sets mUseTeachPort, every command goes to the monitor entry,
    	// whatever its teach flag.
    	if (!mUseTeachPort){
    		return getMainThreadData();
    	}
    	// The command's mTeachCommand field picks the teach entry, so a read cache, its
    	// unregistration and its lookup all go to the same map only if that flag stays the same.
    	return (cmd.mTeachCommand) ? getTeachThreadData() : getMainThreadData();
    }

    /**
     * 通信開始要求中かどうか
     */
    private boolean mConnectRequest = false;
    private boolean mUseTeachPort = false; /*true=教示用ポートを使用する*/

    // 各通信スレッドに渡すセマフォ
    private final Semaphore mMonitorSemaphore = new Semaphore(1);
    /**
     * Each thread is given its own single-permit semaphore, so the monitor and teach threads never
     * share a permit.
     */
    private final Semaphore mTeachSemaphore = new Semaphore(1);


    /**
     * 自動接続時の初期化シーケンスで使用する通信の状態
     */
    private enum CommState{
    	/**
    	 * The normal order is STOP, WAIT_OPEN_MAIN, WAIT_OPEN_SUB, WAIT_GET_VERSION,
    	 * WAIT_GET_OPTION, then WAIT_COMMUNICATION or COMMUNICATING. onConnectSequence moves
    	 * through these states, setCommunicationStart leaves WAIT_COMMUNICATION, and
    	 * stopCommunication goes back to STOP.
    	 */
    	STOP,
    	WAIT_OPEN_MAIN,
    	WAIT_OPEN_SUB,

    	WAIT_GET_VERSION,
    	WAIT_GET_OPTION,
    	WAIT_COMMUNICATION,
    	COMMUNICATING,
    };
    /**
     * startCommunication only proceeds from STOP. The state is changed inside synchronized(this)
     * or in synchronized methods.
     */
    private  CommState mCommStatus = CommState.STOP;
    /**
     * Read when options arrive: true skips the owner notifications and starts communication right
     * away.
     */
    private boolean mSimpleConnect = false;

	/**
	 * ASアプリバージョン
	 */
	private String mAsAppVer = "";

	/**
	 * ASソフトバージョン
	 */
	private String mAsSoftVer = "";

	/**
	 * 下位サーボバージョン
	 */
	private String mLowerServoVer = "";

	/**
	 * 上位サーボバージョン
	 */
	private String mUpperServoVer = "";

	/**
	 * ビジョンバージョン
	 */
	private String mVisionVer = "";

	/**
	 * ロボットオプション
	 */
	private RobotOptions mRobotOptions = new RobotOptions();

	/**
	 * startCommunicationを呼び出したスレッドのHandler
	 */
	private Handler mHandler = null;

	/**
	 * 各スレッドに対して固有の情報を保持します。
	 */
	public class CommThreadData
	{
		/**
		 * Null before the first start and after stopCommunication, so every caller checks for null
		 * before use.
		 */
		public RobotCommThread mCommThread = null;								/**通信スレッド*/
		/** 定期読み出し命令コマンドのキャッシュ*/
		public HashMap<String, CycleReadCmdBase> mCacheOfCycleReadCmds
				= new HashMap<String, CycleReadCmdBase>();
		/** スレッドに登録された定期読み出し命令コマンドのリスト*/
		public ArrayList<CycleReadCmdBase> mReadList = new ArrayList<CycleReadCmdBase>();
	};

    /**
     * 監視用コミュニケーション　ThreadData
     */
    private CommThreadData getMainThreadData(){ return mCommThreadDataArray.get(0); }

    /**
     * 教示用コミュニケーション　ThreadData
     */
    private CommThreadData getTeachThreadData(){ return mCommThreadDataArray.get(1); }

    /**
     * コンストラクタ
     */
    public RobotCommManager() {
    	// Exactly two entries are added, and their order is fixed: index 0 is monitor and index 1
    	// is teach, as the two accessors expect.
    	mCommThreadDataArray.add(new CommThreadData());
    	mCommThreadDataArray.add(new CommThreadData());
    }

    //-----------------------------------------------------------
    // Register & Hook
    //-----------------------------------------------------------

    /**
     * 定期読み出しキャッシュの生成器をクラス名で登録します
     * @param className - コマンドクラス名
     * @param creator - キャッシュ生成器
     */
    public static void registerCycleCmdCreator(String className, RobotCycleCmdCreator creator){
    	// The factory map is static, so a class name may be registered only once for the whole
    	// process. A second registration is logged and then raises AssertionError.
    	if(sCycleCmdFactory.containsKey(className)){

    		//重複登録
        	String msg = "registerCycleCmdCreator failed. className "
        	+ className + " is already exist.";
    		Log.v("RobotTeacher2", msg );

        	throw new java.lang.AssertionError(msg);
    	}
    	sCycleCmdFactory.put(className, creator);

    }

    /**
     * ハッシュキー文字列を生成します
     * @param sClassName クラス名
     * @param nHashCode ハッシュコード
     * @return ハッシュキー文字列
     */
    public static String getHashKeyName(final String sClassName, final int nHashCode){
    	// For example, class "Foo" with hash code 42 gives "Foo:42". Two parameter objects whose
    	// hashCode values are equal therefore share one cache entry and one reference count.
    	final String sHashKeyName = sClassName + ":" + String.valueOf(nHashCode);
    	return sHashKeyName;
    }

	//-----------------------------------------------------------
	// 遷移処理
	//-----------------------------------------------------------

    /**
	 * 定期読み出しコマンドのキャッシュを準備します
	 */
	protected CycleReadCmdBase prepairCycleReadCache(CycleReadCmdBase cmdParameter)
	{
		final String sHashKeyName = getHashKeyName
    			(cmdParameter.getCommandClassName(), cmdParameter.hashCode());

		// The key is looked up only in the CommThreadData chosen by the command's teach flag, so
		// the same key on the other port is a separate entry.
		CommThreadData currentCommThreadData = getCommThreadData(cmdParameter);
        final CycleReadCmdBase cache;

        // An existing entry is reused, so repeated registrations of equal parameters share one
        // cache object.
        if(currentCommThreadData.mCacheOfCycleReadCmds.containsKey(sHashKeyName)){
        	cache = currentCommThreadData.mCacheOfCycleReadCmds.get(sHashKeyName);
        }
        else{
        	// The creator is found by the plain class name, not by the hash key, so one creator
        	// serves every parameter variant of that class.
        	RobotCycleCmdCreator creator = sCycleCmdFactory.get(cmdParameter.getCommandClassName());
        	if(creator != null){
	        	// 見つかった場合は生成
        		cache = creator.createCycleCache();
        		// The new cache is filled from cmdParameter through copyParamFrom, and the map
        		// stores the cache object, not cmdParameter.
        		cache.copyParamFrom(cmdParameter);
	        	currentCommThreadData.mCacheOfCycleReadCmds.put(sHashKeyName, cache);
        	}
        	else{
        		// 見つからなかった場合は異常終了
	        	String msg = "Failed to prepairCycleReadCahce. Not found class name("
	        			+ cmdParameter.getCommandClassName() + ").";
	    		Log.v("RobotTeacher2", msg );

	        	// An unregistered class name raises AssertionError, so this method never returns
	        	// null.
	        	throw new java.lang.AssertionError(msg);
        	}
        }
        return cache;
	}

	//-----------------------------------------------------------
	// Public Interface
	//-----------------------------------------------------------

	/**
	 * RobotCommOwnerCallbackを設定
	 * @param listener
	 */
	public void addOwnerListener(RobotCommOwnerCallback listener){
		// Owner callbacks walk the list from its end, so the listener added last is asked first
		// and can stop the others by returning true.
		mOwnerListeners.add(listener);
	}
	/**
	 * addOwnerListenerにより登録したRobotCommOwnerCallbackを削除
	 * @param listener
	 */
	public void removeOwnerListener(RobotCommOwnerCallback listener){
		// ArrayList.remove(Object) removes only the first equal entry, so a listener added twice
		// must be removed twice.
		mOwnerListeners.remove(listener);
	}

	/**
	 * RobotCommCmdCallbackを設定
	 * @param listener
	 */
	public void addCmdListener(RobotCommCmdCallback listener){
		// Order matters: update, status and read-cycle events go in insertion order, while
		// write-complete events go newest first.
		mCmdListeners.add(listener);
	}
	/**
	 * addCmdListenerにより登録したRobotCommCmdCallbackを削除
	 * @param listener
	 */
	public void removeCmdListener(RobotCommCmdCallback listener){
		mCmdListeners.remove(listener);
	}

	//-----------------------------------------------------------
	// 通信制御
	//-----------------------------------------------------------

	//通信開始
	public boolean startCommunication(final RobotInfo robotInfo, final CommSetting mainPortCommSetting
			, boolean isSimpleConnect){

		// A new Handler is created on each call, before the state check, so sequence callbacks are
		// later posted to the Looper of the thread that called this method most recently.
		synchronized(this){
			mHandler = new Handler();
			CommThreadData readCommInfo = getMainThreadData();
			CommThreadData teachCommInfo = getTeachThreadData();

	    	// Any state other than STOP means a connection is already in progress. The call
	    	// returns true at once without rebuilding threads or notifying listeners.
	    	if(mCommStatus != CommState.STOP){
	    		return true;
	    	}
	    	mCommStatus = CommState.WAIT_OPEN_MAIN;
    		outputUtilLog(mCommStatus.toString()+"/Start Communication(Main)"+ ((isSimpleConnect) ? "[Simple]":"" ));
			mSimpleConnect = isSimpleConnect;
			// From here on, commands are routed by their teach flag. stopCommunication does not
			// reset this value.
			mUseTeachPort = true;
	    	mConnectRequest = true;

	    	// New thread objects are made on each start because stopCommunication drops the old
	    	// references, and a Java Thread can be started only once.
	    	readCommInfo.mCommThread = new RobotCommThread(mMonitorSemaphore);
			//通信情報を設定
			readCommInfo.mCommThread.setCallbackListener(this);
			readCommInfo.mCommThread.setRobotSetting(robotInfo);
			readCommInfo.mCommThread.setReadRequests(readCommInfo.mReadList);
			// Both threads are given the same setting object. mIsTeachPort is set to false before
			// the monitor thread's setCommSetting and to true before the teach thread's, so the
			// caller's object ends with true.
			mainPortCommSetting.mIsTeachPort = false;
			readCommInfo.mCommThread.setCommSetting(mainPortCommSetting);

			teachCommInfo.mCommThread = new RobotCommThread(mTeachSemaphore);
			teachCommInfo.mCommThread.setCallbackListener(this);
			teachCommInfo.mCommThread.setRobotSetting(robotInfo);
			teachCommInfo.mCommThread.setReadRequests(teachCommInfo.mReadList);
			mainPortCommSetting.mIsTeachPort = true;
			teachCommInfo.mCommThread.setCommSetting(mainPortCommSetting);

			//監視用通信開始
			openStartMainThread();
		}
    	//fireで各screenに通知
        fireOnUpdateCommunicating(mConnectRequest);
    	return true;

	}
	/**
	 * Sets the online edit state to off on every call, even when no connection was requested.
	 */
	public void stopCommunication()
	{
		// onLineEditStare 初期化
		App.onlineEditState = App.OnlineEditMode.ONLINE_EDIT_OFF;
		// Does nothing more unless a start is pending or running, so a second stop only repeats
		// the edit-state reset.
		if(mConnectRequest == true)
		{
			mConnectRequest = false;
			synchronized(this){

				mCommStatus = CommState.STOP;
				outputUtilLog(mCommStatus.toString()+"/Stop Communication(Main)");
				mSimpleConnect = false;

				// After a stop, the version getters return "----" and the options are back to
				// their initial values, instead of holding the previous robot's data.
				mAsAppVer = "----";
				mAsSoftVer = "----";
				mLowerServoVer = "----";
				mUpperServoVer = "----";
				mVisionVer = "----";
				mRobotOptions.setInit();
			}
			// すべての通信スレッドに対して
	    	for (CommThreadData threadData : mCommThreadDataArray) {
	    		if (threadData.mCommThread != null) {
	    			threadData.mCommThread.setCallbackListener(null);
	    			threadData.mCommThread.stopRequest();
	    			threadData.mCommThread = null;
	    		}
			}

			// Listeners first learn that the request has ended, then get a disconnected status
			// through the same path the threads use.
			fireOnUpdateCommunicating(mConnectRequest);
			onUpdateConnectionStatus(false);
		}
	}

	/**
	 * Reports only whether a start was requested, not whether the link works; isCommunicationGood
	 * checks the threads.
	 */
	public boolean isCommunicating(){
		return mConnectRequest;
	}

	public boolean isCommunicationGood() {

		// Good means the monitor thread exists and is good, and the teach thread is either missing
		// or good. For example, monitor good and teach not good gives false, and a missing monitor
		// thread gives false.
		final RobotCommThread readThread = getMainThreadData().mCommThread;
		if(readThread != null && readThread.isCommunicationGood() ){
			final RobotCommThread writeThread = getTeachThreadData().mCommThread;
			return (writeThread == null) || writeThread.isCommunicationGood();
		}
		return false;
	}

	// 通信スレッドの一時停止解除
	public void clearPauseThread(boolean delayYn)
	{
    	// Only acts while a connection is requested; each existing thread gets the same delay
    	// flag.
    	for (CommThreadData threadData : mCommThreadDataArray) {
    		if((threadData.mCommThread != null) && (mConnectRequest == true)){
        		if (threadData.mCommThread != null) {
            		threadData.mCommThread.clearPauseThread(delayYn);
        		}
    		}
    	}
	}
	//　通信スレッドの一時停止
	public void pauseThread()
	{
    	// Same guard as clearPauseThread: with no connect request, no thread is paused.
    	for (CommThreadData threadData : mCommThreadDataArray) {
    		if((threadData.mCommThread != null) && (mConnectRequest == true)){
	    		if (threadData.mCommThread != null) {
	    			threadData.mCommThread.pauseThread();
	    		}
    		}
	   	}
	}

	//-----------------------------------------------------------
	// 定期読み出し・書き込み命令
	//-----------------------------------------------------------

	/**
	 * 定期読み出しに追加
	 * @param cmdParameter - Readコマンド。
	 * @param refKey - 定期読み出し登録者のキー（リスナーなど）
	 */
	public boolean registCycleRead(final CycleReadCmdBase cmdParameter, Object refKey){
		// prepairCycleReadCache raises an error instead of returning null, so a key with no
		// creator ends here with AssertionError.
		CycleReadCmdBase cmd = prepairCycleReadCache(cmdParameter);
		if(cmd == null){
			return false;
		}
		// The thread's read list is rebuilt only when addRef returns 0; any other result leaves
		// the current list unchanged.
		if(cmd.addRef(refKey) == 0){
			updateReadRequestToThread(cmdParameter);
		}
		return true;
	}
	/**
	 * 定期読み出しから削除
	 * @param cmdParameter - Readコマンド。
	 * @param refKey - 定期読み出しから削除する登録者のキー（リスナーなど）
	 */
	public void unregistCycleRead(final CycleReadCmdBase cmdParameter, Object refKey){
		// The key must be built exactly as prepairCycleReadCache builds it, or the registered
		// entry would not be found.
		final String sHashKeyName = getHashKeyName
    			(cmdParameter.getCommandClassName(), cmdParameter.hashCode());

		CommThreadData currentCommThreadData = getCommThreadData(cmdParameter);

    	// An unknown key, or one already removed, is ignored without error.
    	if(currentCommThreadData.mCacheOfCycleReadCmds.containsKey(sHashKeyName)){
    		CycleReadCmdBase cmd = currentCommThreadData.mCacheOfCycleReadCmds.get(sHashKeyName);
    		// When releaseRef returns 0, the entry is removed and the read list is rebuilt, so a
    		// later registration creates a new cache through the creator.
    		if(cmd.releaseRef(refKey) == 0){
        		currentCommThreadData.mCacheOfCycleReadCmds.remove(sHashKeyName);
        		updateReadRequestToThread(cmdParameter);
    		}
    	}
    }

	protected void updateReadRequestToThread(final RobotCmdBase cmd){
		// A new list is built from only the cache entries that isReffered reports as still
		// referenced.
		final ArrayList<CycleReadCmdBase> readRequest = new ArrayList<CycleReadCmdBase>();
		CommThreadData currentCommThreadData = getCommThreadData(cmd);
    	for(CycleReadCmdBase cmdBase : currentCommThreadData.mCacheOfCycleReadCmds.values()){
    		if(cmdBase.isReffered()){
    			readRequest.add(cmdBase);
    		}
    	}
    	// mReadList is refilled in place, so the list object given to the thread at start keeps
    	// the same identity. The thread is also given the new list object.
    	currentCommThreadData.mReadList.clear();
    	currentCommThreadData.mReadList.addAll(readRequest);
		if(currentCommThreadData.mCommThread != null){
			// With no thread yet, only mReadList changes. startCommunication passes that list to
			// the thread it creates.
			currentCommThreadData.mCommThread.setReadRequests(readRequest);
		}
	}

	/**
	 * 定期読み出しのキャッシュを取得
	 * 定期読み出しのデータキャッシュを引数outへコピー
	 * @param inCmd - 定期読み出しを行っているコマンドのパラメータ。
	 * @param out - 出力データ情報の格納先
	 */
	public boolean getCycleReadCache(final CycleReadCmdBase inCmd
			,CycleReadCmdBase out){
		// Returns false when no connection is requested, the thread is missing, an argument is
		// null or no cache exists for the key; otherwise it returns true after copying.
		boolean ret = false;
		CommThreadData currentCommThreadData = getCommThreadData(inCmd);

		if(mConnectRequest == false) return false;

		if(currentCommThreadData.mCommThread != null) {
			// The do/while(false) block lets each break jump straight to the return with ret still
			// false.
			do{
				if(inCmd == null)break;
				if(out == null)break;

				final String sHashKeyName = getHashKeyName
		    			(inCmd.getCommandClassName(), inCmd.hashCode());
				if(currentCommThreadData.mCacheOfCycleReadCmds.containsKey(sHashKeyName)){
					CycleReadCmdBase cmdCache
						= currentCommThreadData.mCacheOfCycleReadCmds.get(sHashKeyName);
			        // out is filled from the shared cache through copyParamFrom, so the caller
			        // works on its own object and not the cache entry.
			        out.copyParamFrom(cmdCache);
				}
				else{
					break;
				}
				ret = true;
			}while(false);
		}

		return ret;
	}

	/**
	 * 書き込み命令が実行中かどうかを返します
	 * @param transaction - Writeコマンド番号
	 * @return - true = 実行中。
	 *           false = 実行中でない。
	 */
	public boolean isExistTransaction(long transaction){
		// すべての通信スレッドに対して
		boolean flag = false;

		// Returns true as soon as any existing thread reports the transaction, whichever port it
		// was routed to.
		for (CommThreadData threadData : mCommThreadDataArray) {
			 if(threadData.mCommThread != null &&
					 threadData.mCommThread.isExistTransaction(transaction)){
					flag = true;
					break;
			 }
		}
		return flag;
	}

	/**
	 * 書き込み命令を発行（ポートを自動判定）
	 * @param inCmd - 書込み命令
	 * @return 書き込み命令受け付け完了時に true が返ります
	 */
	public boolean pushWriteRequest(WriteCmdBase inCmd){
		CommThreadData currentCommThreadData = getCommThreadData(inCmd);

		// With no connect request, the listener is not called and nothing is queued.
		if(mConnectRequest == false)
			return false;

		// 通信スレッドがセットされていない
		if (currentCommThreadData.mCommThread == null ||
				currentCommThreadData.mCommThread.isAlive() == false) {
				// Thread.isAlive is false before start, so teach-port writes are refused until the
				// teach thread has been started in onConnectSequence.
				return false;
		}
		if(onPushWriteRequestListener!=null) {
			onPushWriteRequestListener.onPushWriteRequest(inCmd);
		}
		// The return value is whatever the thread's queue reports for this command.
		return currentCommThreadData.mCommThread.pushWriteRequest(inCmd);
	}

	/**
	 * 書き込み命令をキャンセル
	 * @param transaction - Writeコマンド番号
	 */
	public void clearWriteRequests(long transaction) {

		// すべての通信スレッドに対して
		for (CommThreadData threadData : mCommThreadDataArray) {
			// 書き込み命令を削除
			if (threadData.mCommThread != null) {
				// Cancels on every thread, since a transaction could have been routed to either
				// port.
				threadData.mCommThread.clearWriteRequests(transaction);
			}
		}
	}


	//-----------------------------------------------------------
	// Eventイベントの処理
	//-----------------------------------------------------------

	/**
	 * 通信要求状態を各コマンド画面に通知
	 * @param requestMode  - 接続要求（true = 接続中、false = 通信切断中）
	 */
	public void fireOnUpdateCommunicating(boolean requestMode){
		// Every listener is called in registration order; unlike write-complete events, there is
		// no early stop.
		for(RobotCommCmdCallback listener :mCmdListeners){
			listener.onUpdateCommunicating(this, requestMode);
		}
	}

	/**
	 * 通信の状態を通知
	 * @param requestMode  - 接続状態
	 */
	@Override
	public void onUpdateConnectionStatus(boolean requestMode){
		// Reached both from the threads and from stopCommunication, which passes false.
		for(RobotCommCmdCallback listener :mCmdListeners){
			listener.onUpdateConnectionStatus(this, requestMode);
		}
	}

	/**
	 * 定期読み出しの1周期が終わったことを通知
	 */
	@Override
	public void onFinishReadCycle(){
		// Each command listener is told once for every finished read cycle, in registration order.
		for(RobotCommCmdCallback listener :mCmdListeners){
			listener.onFinishReadCycle(this);
		}
	}

	/**
	 * 書き込みコマンド処理の完了後に各コマンド画面に通知
	 * @param cmd - 書き込みコマンド
	 */
	@Override
	public void onCompleteWriteCmd(WriteCmdBase cmd){
		// The iterator starts past the last element and walks backward, so the newest listener
		// gets the first chance to handle the command.
		final ListIterator<RobotCommCmdCallback> ite
			= mCmdListeners.listIterator(mCmdListeners.size());

		while(ite.hasPrevious()){
			final RobotCommCmdCallback listener = ite.previous();
			boolean bProcessed = listener.onCompleteWriteCmd(this, cmd);
			if(bProcessed) break; // 誰かが処理したらそこでイベント処理終了
		}
	}

	//-----------------------------------------------------------
	// 通信オーナーの管理
	//-----------------------------------------------------------

	/** 通信初期化のタイミングを通知 */
	public static enum  ManagerSequence{
		/**
		 * On a normal connect these are posted in this order: OPEN_COMPLETE, then GET_VERSION.
		 */
		OPEN_COMPLETE,
		GET_VERSION
	}

	/**
	 * 通信オーナーに初期化シーケンスを通知
     * @param seq - 通知する初期化シーケンス
	 */

	public synchronized void fireOnCommucationSequence(final ManagerSequence seq){
		// Requires startCommunication to have created mHandler. The lock only covers posting; the
		// owners run later on the Handler's Looper thread.
		this.mHandler.post(new Runnable(){
			@Override
			public void run(){
				final ListIterator<RobotCommOwnerCallback> ite
					= mOwnerListeners.listIterator(mOwnerListeners.size());

				// Owners are walked newest first, and the walk stops at the first one that returns
				// true.
				while(ite.hasPrevious()){
					final RobotCommOwnerCallback listener = ite.previous();
					boolean bProcessed = listener.onCommunicationSequence(RobotCommManager.this, seq);
					if(bProcessed) break; // 誰かが処理したらそこでイベント処理終了
				}
			}
		});
	}

	/**
	 * 通信の再接続処理をオーナーにお願いします
	 * @param reason - 再接続の要因
	 * @param errorClass - エラー種別
	 * @param errorCode0 - エラーコード
	 * @param errorCode1 - エラーサブコード
	 */
	@Override
	public void onRequestReConnect(String reason, int errorClass, int errorCode0, int errorCode1){
		// Owners are asked newest first, and the walk stops at the first true, as with the
		// sequence events.
		final ListIterator<RobotCommOwnerCallback> ite
			= this.mOwnerListeners.listIterator(this.mOwnerListeners.size());

		while(ite.hasPrevious()){
			final RobotCommOwnerCallback listener = ite.previous();
			boolean bProcessed = listener.onRequestReConnect
									(this, reason, errorClass, errorCode0, errorCode1);

			if(bProcessed) break; // 誰かが処理したらそこでイベント処理終了
		}

		// 再接続処理が行われている間は通常の読み出しを止める
    	for (CommThreadData threadData : mCommThreadDataArray) {
    		if(threadData.mCommThread != null) {
    			threadData.mCommThread.pauseReconnectThread();
    		}
    	}
	}

	/**
	 * 通信スレッドの初期化シーケンス終了時の通知
	 * @param teach - 教示スレッドか監視スレッドか
	 * @param result - セットアップ結果
	 */
	@Override
	public void onConnectSequence(boolean teach, RobotCommThread.ThreadResult result){
		// Each state accepts only one result, from one specific thread. Any other callback, such
		// as a failed open, leaves the state unchanged and is only logged.
		synchronized(this){
			switch(this.mCommStatus){
			case WAIT_OPEN_MAIN:
				if(!teach){
        			// The monitor port opened, so the teach thread is started next.
        			if(result == RobotCommThread.ThreadResult.OPEN_SUCCESS){
						this.mCommStatus = CommState.WAIT_OPEN_SUB;
		        		openStartTeachThread();
        			}
				}
				break;
			case WAIT_OPEN_SUB:
				if(teach){
        			// Once both ports are open, the version is requested on the monitor thread.
        			if(result == RobotCommThread.ThreadResult.OPEN_SUCCESS){
		        		this.mCommStatus = CommState.WAIT_GET_VERSION;
		            	startGetRobotVersion();
        			}
				}

				break;
			case WAIT_GET_VERSION:
				if(!teach){
        			// The version result must come from the monitor thread, where
        			// startGetRobotVersion sent the request.
        			if(result == RobotCommThread.ThreadResult.GET_VERSION){
		        		this.mCommStatus = CommState.WAIT_GET_OPTION;
		        		startGetRobotOption();
        			}
				}
				break;
			case WAIT_GET_OPTION:
				if(!teach){
					switch(result){
					case GET_OPTION:
		        		// A full connect stops in WAIT_COMMUNICATION and notifies owners, who must
		        		// later call setCommunicationStart. A simple connect goes straight to
		        		// COMMUNICATING and starts all threads.
		        		if(!this.mSimpleConnect){
		        			this.mCommStatus = CommState.WAIT_COMMUNICATION;
		    				fireOnCommucationSequence(ManagerSequence.OPEN_COMPLETE);
		        			fireOnCommucationSequence(ManagerSequence.GET_VERSION);
						}else{
							this.mCommStatus = CommState.COMMUNICATING;
				        	// すべての通信スレッドに対して
				        	startCommunication();
						}
						break;
					default:
						break;
					}
				}
				break;
			// This state is left only through setCommunicationStart, not through thread callbacks.
			case WAIT_COMMUNICATION:break;
			case STOP:
			case COMMUNICATING:
			default:
				break;
			}
			// Runs for every callback, whether or not the state changed. outputUtilLog has an
			// empty body, so nothing is written.
			outputUtilLog(mCommStatus.toString()+"/"+String.valueOf(result)+"("+String.valueOf( (teach) ? "Teach":"Monitor")+")");
		}
	}

	/**
	 * Thread.start may run only once per thread object. That holds here because startCommunication
	 * builds a new thread before calling this, and only from STOP.
	 */
	private void openStartMainThread(){
		CommThreadData readCommInfo = getMainThreadData();
		if(readCommInfo.mCommThread != null){
	           //　スレッドを開始（ポートに繋げに行く）
			readCommInfo.mCommThread.start();
		}
	}
	/**
	 * Called only on the WAIT_OPEN_MAIN to WAIT_OPEN_SUB transition.
	 */
	private void openStartTeachThread(){
		CommThreadData teachCommInfo = getTeachThreadData();
		if(teachCommInfo.mCommThread != null){
	           //　スレッドを開始（ポートに繋げに行く）
			teachCommInfo.mCommThread.start();
		}
	}

	/**
	 * Version and option requests both go to the monitor thread, and their results are matched
	 * with teach false in onConnectSequence.
	 */
	private void startGetRobotVersion(){
		CommThreadData readCommInfo = getMainThreadData();
		if(readCommInfo.mCommThread != null){
	           //　バージョン取得を開始
			readCommInfo.mCommThread.startGetVersion();
		}
	}
	private void startGetRobotOption(){
		CommThreadData readCommInfo = getMainThreadData();
		if(readCommInfo.mCommThread != null){
	           //　オプション取得を開始
			readCommInfo.mCommThread.startGetOption();
		}
	}
	/**
	 * The no-argument overload differs from the public startCommunication. It tells every existing
	 * thread to begin normal communication and is reached from the option step or from
	 * setCommunicationStart.
	 */
	private void startCommunication(){
    	// すべての通信スレッドに対して
    	for (CommThreadData threadData : mCommThreadDataArray) {
    		if(threadData.mCommThread != null) {
               //　通信を開始
    			threadData.mCommThread.startCommunication();
    		}
    	}
	}

	/**
	 * ロボットのバージョンを通知
	 */
	@Override
	public void onSetRobotVersion(final String appVer, final String asVer, final String lowerServoVer, final String upperServoVer, final String imgVer)
	{
		// All five versions are set under the same lock the synchronized getters use, so a reader
		// never sees a mix of old and new values.
		synchronized(this){

			this.mAsAppVer = appVer;
			this.mAsSoftVer = asVer;
			this.mLowerServoVer = lowerServoVer;
			this.mUpperServoVer = upperServoVer;
			this.mVisionVer = imgVer;
		}
 	}

	/**
	 * ロボットのオプションを通知
	 */
	@Override
	public void onSetRobotOptions(RobotOptions options)
	{
		synchronized(this){
			// The options are copied into the existing object instead of replacing it, so
			// references already returned by getRobotOptions point at the updated data.
			this.mRobotOptions.copyFrom(options);
		}
 	}

	/**
	 * @return the asAppVer
	 */
	public synchronized String getAsAppVer() {
		return this.mAsAppVer;
	}



	/**
	 * @return the asSoftVer
	 */
	public synchronized String getAsSoftVer() {
		return this.mAsSoftVer;
	}



	/**
	 * @return the lowerServoVer
	 */
	public synchronized String getLowerServoVer() {
		return this.mLowerServoVer;
	}



	/**
	 * @return the upperServoVer
	 */
	public synchronized String getUpperServoVer() {
		return this.mUpperServoVer;
	}



	/**
	 * @return the visionVer
	 */
	public synchronized String getVisionVer() {
		return this.mVisionVer;
	}



    /**
	 * @return the robotOptions
	 */
	public synchronized RobotOptions getRobotOptions() {
		// Returns the live object, not a copy, so later updates and resets appear through it, and
		// reads through it are made without this lock.
		return this.mRobotOptions;
	}



	/**
	 * @return 出力信号最大値
	 */
	public synchronized int getOutputSignalMax(){
		// While communication is good, the value comes from the robot; otherwise it comes from the
		// offline options in the app settings.
		return isCommunicationGood() ? this.mRobotOptions.outputSignalMax : App.getSetting().getSetting().offLineRobotOptions.outputSignalMax;
	}

	/**
	 * @return 入力信号最大値
	 */
	public synchronized int getInputSignalMax(){
		return isCommunicationGood() ? this.mRobotOptions.inputSignalMax : App.getSetting().getSetting().offLineRobotOptions.inputSignalMax;
	}

	/**
	 * @return 内部信号最大値
	 */
	public synchronized int getInternalSignalMax(){
		return isCommunicationGood()
				? this.mRobotOptions.internalSignalMax
				: App.getSetting().getSetting().offLineRobotOptions.internalSignalMax;
	}

	/**
	 * 各信号の有効（Optionで設定された最大値を超えているかを確認）
	 * @param signalNum 信号アドレス
	 * @return true = 信号アドレスはOption以内。 false = 信号アドレスがOption範囲外
	 */
	public synchronized boolean isSignalRange(int signalNum){
		// Three bands, each with an exclusive start and an inclusive end, and each maximum capped
		// at 999. For example, an input max of 32 allows 1001 to 1032, so 1000 and 1033 are false.
		// An output max of 2000 is capped to 999, which gives 1 to 999.
		final int ouputRangeStart = 0;
		final int inputRangeStart = 1000;
		final int internalRangeStart = 2000;
		int ouputRangeEnd = Math.min(getOutputSignalMax(), 999) + ouputRangeStart;
		int inputRangeEnd = Math.min(getInputSignalMax(), 999) + inputRangeStart;
		int internalRangeEnd = Math.min(getInternalSignalMax(), 999) + internalRangeStart;
		return (ouputRangeStart<signalNum && signalNum <= ouputRangeEnd)
				 ||(inputRangeStart<signalNum && signalNum <= inputRangeEnd)
				 ||(internalRangeStart<signalNum && signalNum <= internalRangeEnd)
				 ;
	}

	/**
	 * @return OutputSignalRange
	 */
	public synchronized boolean isOutputSignalRange(int signalNum){
		final int ouputRangeStart = 0;
		int ouputRangeEnd = Math.min(getOutputSignalMax(), 999) + ouputRangeStart;
		return (ouputRangeStart<signalNum && signalNum <= ouputRangeEnd)
				;
	}

	/**
	 * @return InputSignalRange
	 */
	public synchronized boolean isInputSignalRange(int signalNum){
		final int inputRangeStart = 1000;
		int inputRangeEnd = Math.min(getInputSignalMax(), 999) + inputRangeStart;
		return (inputRangeStart<signalNum && signalNum <= inputRangeEnd)
				;
	}

	/**
	 * @return InternalSignalRange
	 */
	public synchronized boolean isInternalSignalRange(int signalNum){
		final int internalRangeStart = 2000;
		int internalRangeEnd = Math.min(getInternalSignalMax(), 999) + internalRangeStart;
		return (internalRangeStart<signalNum && signalNum <= internalRangeEnd)
				;
	}

	/**
	 * システム信号を除いた各信号の有効（Optionで設定された最大値を超えているかを確認）
	 * @param signalNum 信号アドレス
	 * @return true = 信号アドレスはOption以内。 false = 信号アドレスがOption範囲外
	 */
	public synchronized boolean isSignalRangeWithoutSystemRange(int signalNum){
		return isOutputSignalRangeWithoutSystemRange(signalNum)
				||isInputSignalRangeWithoutSystemRange(signalNum)
				||isInternalSignalRangeWithoutSystemRange(signalNum)
				;
	}

	/**
	 * システム信号を除いた各OutputSignalの有効（Optionで設定された最大値を超えているかを確認）
	 * @param signalNum 信号アドレス
	 * @return true = 信号アドレスはOption以内。 false = 信号アドレスがOption範囲外
	 */
	public synchronized boolean isOutputSignalRangeWithoutSystemRange(int signalNum){
		// Outputs 1 to 16 are excluded. For example, an output max of 64 allows 17 to 64, and a
		// max of 16 or less allows none.
		final int outputSystemRangeEnd = 16;
		final int ouputRangeStart = 0;
		int ouputRangeEnd = Math.min(getOutputSignalMax(), 999) + ouputRangeStart;
		return (outputSystemRangeEnd < signalNum && signalNum <= ouputRangeEnd)
				;
	}

	/**
	 * システム信号を除いた各InputSignalの有効（Optionで設定された最大値を超えているかを確認）
	 * @param signalNum 信号アドレス
	 * @return true = 信号アドレスはOption以内。 false = 信号アドレスがOption範囲外
	 */
	public synchronized boolean isInputSignalRangeWithoutSystemRange(int signalNum){
		// Inputs 1001 to 1016 are excluded. For example, an input max of 32 allows 1017 to 1032.
		final int inputSystemRangeEnd = 1016;
		final int inputRangeStart = 1000;
		int inputRangeEnd = Math.min(getInputSignalMax(), 999) + inputRangeStart;
		return (inputSystemRangeEnd < signalNum && signalNum <= inputRangeEnd)
				;
	}

	/**
	 * システム信号を除いた各Internal Signalの有効（Optionで設定された最大値を超えているかを確認）
	 * @param signalNum 信号アドレス
	 * @return true = 信号アドレスはOption以内。 false = 信号アドレスがOption範囲外
	 */
	public synchronized boolean isInternalSignalRangeWithoutSystemRange(int signalNum){
		// Internal signals 2001 to 2256 are excluded. For example, an internal max of 512 allows
		// 2257 to 2512, and a max of 256 or less allows none.
		final int internalSystemRangeEnd = 2256;
		final int internalRangeStart = 2000;
		int internalRangeEnd = Math.min(getInternalSignalMax(), 999) + internalRangeStart;
		return (internalSystemRangeEnd < signalNum && signalNum <= internalRangeEnd)
				;
	}

	/**
	 * Cubic-S が有効かどうか
	 * enabledCubicS 1=On
	 */
	public synchronized boolean getUseCubicS(){
		// Only the value 1 counts as enabled; every other value gives false.
		final int opt = isCommunicationGood() ? this.mRobotOptions.enabledCubicS : App.getSetting().getSetting().offLineRobotOptions.enabledCubicS;
		return (opt == 1) ? true : false;
	}

	public synchronized  int getVisionMaker(){
		// There is no offline fallback here. Both the getter and setVisionMaker use mRobotOptions
		// directly, whatever the communication state.
		return this.mRobotOptions.visionMaker;
	}

	public synchronized  void setVisionMaker(int val){
		this.mRobotOptions.visionMaker = val;
	}

	/**
	 * Robot Options 外部軸タイプ
	 */
	public synchronized  ExtAxisTypes getExtAxis(){
		return isCommunicationGood() ? this.mRobotOptions.extAxisInfo : App.getSetting().getSetting().offLineRobotOptions.extAxisInfo;
	}

	/** @return the cvAxisInfo */
	public synchronized  ConveyorAxisTypes getCvAxis() {
		// Offline, a new ConveyorAxisTypes(3, 3) is built on each call instead of reading the
		// offline settings.
		return isCommunicationGood() ? this.mRobotOptions.cvAxisInfo : new ConveyorAxisTypes(3, 3);
	}

	public synchronized  int getConveyorVision(){
		return isCommunicationGood() ? this.mRobotOptions.conveyorVision : App.getSetting().getSetting().offLineRobotOptions.conveyorVision;
	}

	/**
	 * @return ロボットモデルタイプ
	 */
	public synchronized  int getRobotModelType(){
		return isCommunicationGood() ? this.mRobotOptions.getRobotModelType() : App.getSetting().getSetting().offLineRobotOptions.getRobotModelType();
	}

	/**
	 * @return ロボットモデル詳細タイプ
	 */
	public synchronized  int getRobotModelDetailType(){
		return isCommunicationGood() ? this.mRobotOptions.getRobotModelDetailType() : App.getSetting().getSetting().offLineRobotOptions.robotModelType;
	}

	/**
	 * @return コントローラタイプ
	 */
	public synchronized  int getControllerType(){
		return isCommunicationGood() ? this.mRobotOptions.controllerType : App.getSetting().getSetting().offLineRobotOptions.controllerType;
	}

	/**
	 * Robotモデルが一致をしているかのIDを問う処理
	 * @param robotModelType 問い合わせる変数
	 * @return true = 一致する　false = 一致しない
	 */
	public synchronized boolean isSameRobotModelType(int robotModelType){
		// The comparison uses getRobotModelType, so it checks against live or offline options
		// depending on communication health.
		return robotModelType == getRobotModelType();
	}

	/**
	 * Controllerモデルが一致をしているかの問う処理
	 * @param controllerModelType 問い合わせる変数
	 * @return true = 一致する　false = 一致しない
	 */
	public synchronized boolean isSameControllerModelType(int controllerModelType){
		return controllerModelType == getControllerType();
	}
	/**
	 * RobotモデルとControllerモデルの両方が一致をしているかを問う処理
	 * isSameRobotModelType(robotModelType) && isSameControllerModelType(controllerModelType)
	 * @param robotModelType 問い合わせるロボット変数
	 * @param controllerModelType 問い合わせるコントローラー変数
	 * @return true 一致する　false 一致しない
	 */
	public synchronized boolean isSameModelType(int robotModelType, int controllerModelType){
		return isSameRobotModelType(robotModelType) && isSameControllerModelType(controllerModelType);
	}

	/**
	 * Conveyor固定カメラがあるかの問い合わせ
	 * @return true = ある false = ない
	 */
	public synchronized boolean hasConveyorFixedCamera(){
		RobotOptions option = isCommunicationGood() ? this.mRobotOptions : App.getSetting().getSetting().offLineRobotOptions;
		// Any nonzero conveyorVision value counts as having a fixed camera.
		return (option.conveyorVision != 0);
	}
	/**
	 *　fieldbusがあるかの問い合わせ
	 *　オフライン状態のときはオフライン用の設定を使います
	 * @return true = ある false = ない
	 */
	public synchronized  boolean hasFieldbus(){
		RobotOptions option = isCommunicationGood() ? this.mRobotOptions : App.getSetting().getSetting().offLineRobotOptions;
		// fieldbusStatus becomes a boolean through CommConstants.OffOn.toBoolean, using the same
		// online or offline choice.
		return CommConstants.OffOn.toBoolean((option.fieldbusStatus));
	}

	/**
	 * Conveyor Assignを取得する
	 * @return 通信中 → 取得済みの Conveyor Assign <br/>
	 * オフライン状態 → オフライン用設定の Conveyor Assign
	 */
	public synchronized  ConveyorAssign getConveyorAssign(){
		return isCommunicationGood() ? this.mRobotOptions.conveyorAssign
				: App.getSetting().getSetting().offLineRobotOptions.conveyorAssign;
	}

	public synchronized void setCommunicationStart(){
		// Acts only in WAIT_COMMUNICATION, which a full (not simple) connect reaches after the
		// owner notifications; in any other state the call does nothing.
		if(mCommStatus == CommState.WAIT_COMMUNICATION){
			// 遷移待機　→　通信中
			mCommStatus = CommState.COMMUNICATING;
			// すべての通信スレッドに対して
			startCommunication();
			outputUtilLog(mCommStatus.toString()+"/Start Communicating(Main)");
		}
	}

// TestLog
	private void outputUtilLog(final String msg){
	}
};
