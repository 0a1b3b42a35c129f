/*
 * Runs one robot port on a background loop that sleeps each pass, collects new cycle-read
 * requests, and handles pause and reconnect requests. It opens the port when not connected,
 * optionally behind a shared semaphore, and can fetch version or option info. Once
 * startCommunication has been called, it sends the read list at a timed cycle and sends at most
 * one queued write command per pass. Other threads feed it through synchronized setters and
 * queues, and it reports back through a listener, mostly by posting to a Handler. Any send or open
 * failure closes the port, pauses the loop and reports, and only clearPauseThread(true) resumes
 * it.
 */
package jp.dravador.robotteacher2.communication;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import jp.dravador.common.PerformanceTimer;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.RobotInfo;
import jp.dravador.robotteacher2.project.RobotOptions;
import jp.dravador.robotteacher2.project.WorkTransfer;

/**
 * ロボット通信用スレッド
 *
 */
public class RobotCommThread extends Thread
{
    /**
     * Read under the lock by the fire methods; while it is null, every event is dropped.
     */
    private volatile RobotCommThreadCallback mListener = null;
    private volatile boolean mRunning = true;
    /**
     * While true, each pass only sleeps and moves pending read requests into the loop's list. It
     * is set by pauseThread and by the loop itself after closing the port.
     */
    private volatile boolean mPause = false;
    /**
     * One-shot request consumed by the loop: it closes the port and pauses without sending a
     * reconnect event or changing the communication status.
     */
    private volatile boolean mReconnectPause = false;
    /**
     * Set by the loop after a failure. While true, clearPauseThread(false) cannot lift the pause.
     */
    private volatile boolean mWaitForClearError = false;
    private volatile boolean mConnected = false;                                            // コネクションの状態(TCP状態とは関係なく、つながれと言った状態) (set/get で排他制御すること)
    private volatile boolean mCommunicationStatus = false;                                  // 通信の状態(通信に成功したりしなかったり。ソケットはつながっているはずなので、手動でコネクションを切断しなければならない。set/getで排他すること)
    private volatile RobotInfo mRobotInfo = new RobotInfo();                                // ロボットの接続先
    private volatile CommSetting mCommSetting = new CommSetting();                          // 設定値

    /**
     * Replaced as a whole by setReadRequests and emptied by the loop when it takes the contents,
     * so a non-empty list always means a newer set than the loop is using.
     */
    private volatile ArrayList<CycleReadCmdBase> mReadRequests = new ArrayList<>();         // 周期取得リクエスト
    /**
     * FIFO of writes. The loop peeks at the head, sends it, and only then removes it, so the
     * command being sent stays visible to isExistTransaction.
     */
    private volatile ArrayList<WriteCmdBase> mWriteQueue = new ArrayList<>();               // 書き込みリクエスト

    /**
     * When true, the loop uses readCycleSlow instead of readCycleNormal while the write queue is
     * long.
     */
    private volatile boolean mUseSlowRead = true;
    /**
     * mGetVersion and mGetOption are set by startGetVersion/startGetOption and cleared by the loop
     * after one attempt, whether it succeeded or not.
     */
    private volatile boolean mGetVersion = false;
    private volatile boolean mGetOption = false;

    private volatile boolean mCommunicating = false;                                        // 周期通信を開始する際にセット

    /**
     * A Handler made with no arguments uses the Looper of the thread constructing this object, so
     * posted callbacks run there rather than on this thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Only touched by the loop thread. It keeps one semaphore permit from the first connection
     * attempt until run ends, across reconnects, so the permit is released exactly once.
     */
    private boolean mAcquireFlag = false;                                                   // セマフォを取得済みか
    /**
     * Null means connections are not limited. Threads sharing one semaphore compete for its
     * permits before opening a port.
     */
    private Semaphore mSemaphore;                                                           // ポートの取得/リリースに使うセマフォ

    public RobotCommThread() {
    }

    public RobotCommThread(Semaphore semaphore) {
        mSemaphore = semaphore;
    }

    /**
     * スレッドのポーズ解除
     *
     * @param clearError true = エラー待ちも解除する
     */
    public void clearPauseThread(boolean clearError) {
        // Example: after a failure, mWaitForClearError is true. clearPauseThread(false) leaves
        // mPause true, while clearPauseThread(true) clears both and the next pass reconnects.
        if (clearError) {
            mWaitForClearError = false;
        }
        if (!mWaitForClearError) {
            mPause = false;
        }
    }

    public void pauseThread() {
        mPause = true;
    }

    /**
     * 次のサイクルで接続しなおし
     */
    public void pauseReconnectThread() {
        // Ignored while paused. A paused loop never reaches the reconnect check, so a paused
        // thread keeps its current port.
        if (!mPause) {
            mReconnectPause = true;
        }
    }

    /**
     * コールバックリスナーのセット
     */
    public void setCallbackListener(RobotCommThreadCallback listener) {
        synchronized (this) {
            mListener = listener;
        }
    }

    /**
     * 接続先の設定
     */
    public void setRobotSetting(RobotInfo robot) {
        synchronized (this) {
            // The thread's own instance is updated in place and is handed to port.open on the next
            // connection. A change therefore has no effect on an already open port.
            mRobotInfo.copyFrom(robot);
        }
    }

    /**
     * 通信設定
     */
    public void setCommSetting(CommSetting commSetting) {
        synchronized (this) {
            // The loop reads mCommSetting fields without this lock, so a change may be seen
            // partway through a pass.
            mCommSetting.copyFrom(commSetting);
        }
    }

    /**
     * コネクション状態の取得
     */
    public boolean isConnected() {
        synchronized (this) {
            return mConnected;
        }
    }

    /**
     * コネクション状態のセット
     */
    protected void setConnected(boolean status) {
        synchronized (this) {
            mConnected = status;
        }
    }

    /**
     * 通信状態の取得
     */
    public boolean isCommunicationGood() {
        synchronized (this) {
            return mCommunicationStatus;
        }
    }

    /**
     * 通信状態のセット
     */
    protected void setCommunicationStatus(final boolean status) {
        // The old value is read before the lock. The event fires only on a change: true→false
        // sends one event, and a repeated false sends none.
        final boolean bOldStatus = mCommunicationStatus;
        synchronized (this) {
            mCommunicationStatus = status;
        }

        if (bOldStatus != status) {
            fireOnUpdateConnectionStatus(status);
        }
    }

    /**
     * 接続状態イベント送信
     */
    protected void fireOnUpdateConnectionStatus(final boolean status) {
        // Each fire method follows the same pattern: it snapshots the listener under the lock and
        // posts the call to the Handler, so listener code never runs on the communication thread.
        synchronized (this) {
            final RobotCommThreadCallback listener = mListener;
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdateConnectionStatus(status);
                    }
                });
            }
        }
    }

    /**
     * サイクルリード完了イベント送信
     */
    protected void fireOnFinishReadCycle() {
        synchronized (this) {
            final RobotCommThreadCallback listener = mListener;
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinishReadCycle();
                    }
                });
            }
        }
    }

    /**
     * 書き込みコマンド完了イベント送信
     */
    protected void fireOnCompleteWriteCmd(final WriteCmdBase cmd) {
        synchronized (this) {
            final RobotCommThreadCallback listener = mListener;
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleteWriteCmd(cmd);
                    }
                });
            }
        }
    }

    /**
     * 再接続要求イベント送信
     */
    protected void fireOnRequestReConnect(final String cause, final int errorCode, final int level2, final int level3) {
        synchronized (this) {
            final RobotCommThreadCallback listener = mListener;
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestReConnect(cause, errorCode, level2, level3);
                    }
                });
            }
        }
    }

    /**
     * リクエストストップ
     */
    public void stopRequest() {
        mRunning = false;
    }

    /**
     * 周期取得リクエストの追加
     */
    public void setReadRequests(ArrayList<CycleReadCmdBase> readRequest) {
        synchronized (this) {
            // The loop picks up the new set on its next pass and then keeps reusing it every cycle
            // until another set arrives. An empty argument is never taken, so the old set stays in
            // use.
            mReadRequests.clear();
            mReadRequests.addAll(readRequest);
        }
    }

    /**
     * 指定のトランザクションにより書き込みリクエストがキューに入っているかチェック
     *
     * @return true = キューにある
     */
    public boolean isExistTransaction(long transaction) {
        // The head command stays queued while it is being sent, so this also reports a transaction
        // that is currently on the wire.
        synchronized (this) {
            for (WriteCmdBase writeCmd : mWriteQueue) {
                if (writeCmd.getTransactionId() == transaction) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 書き込みリクエストの追加
     *
     * @return PushRequest 成功したか(SingleWriteCmdBase かつ 同じコマンドがあるときはキューに追加されずにfalseが返る)
     */
    public boolean pushWriteRequest(WriteCmdBase writeCmd) {
        // A SingleWriteCmdBase counts as a duplicate only when both the class name and the
        // transaction id match. Example: a second command of the same class with transaction 5
        // returns false, while one with transaction 6 is queued. Every other command is always
        // added.
        synchronized (this) {
            // 単発コマンドはキューに１つしかないようにする
            if (writeCmd instanceof SingleWriteCmdBase) {
                boolean bSameCommand;
                boolean bSameTrans;
                for (WriteCmdBase current : mWriteQueue) {
                    bSameCommand = current.getCommandClassName().contentEquals(writeCmd.getCommandClassName());
                    bSameTrans = 	current.getTransactionId() == writeCmd.getTransactionId();
                    if (bSameCommand && bSameTrans) {
                        return false;
                    }
                }
                mWriteQueue.add(writeCmd);
            }
            else {
                mWriteQueue.add(writeCmd);
            }
            return true;
        }
    }

    /**
     * 指定のIDに対する書き込みリクエストのクリア
     */
    public void clearWriteRequests(long transaction) {
        synchronized(this) {
            // Matches are gathered first and removed afterwards, because removing while iterating
            // the ArrayList would throw ConcurrentModificationException.
            ArrayList<WriteCmdBase> removeList = new ArrayList<>();
            for (WriteCmdBase writeCmd : mWriteQueue) {
                if (writeCmd.getTransactionId() == transaction) {
                    removeList.add(writeCmd);
                }
            }
            for (WriteCmdBase cmd : removeList) {
                mWriteQueue.remove(cmd);
            }
        }
    }

    /**
     * 書き込みリクエストから最初の要素を取得(queue)
     */
    private WriteCmdBase getTopWriteRequest() {
        synchronized (this) {
            return mWriteQueue.size() == 0 ? null : mWriteQueue.get(0);
        }
    }

    /**
     * 書き込みリクエストから最初の要素を取り出し(deque)
     */
    private WriteCmdBase popWriteRequest() {
        synchronized (this) {
            return mWriteQueue.size() == 0 ? null : mWriteQueue.remove(0);
        }
    }

    /**
     * 書き込みリクエストの有無
     */
    private boolean hasWriteRequests() {
        synchronized (this) {
            return mWriteQueue.size() != 0;
        }
    }

    /**
     * 書き込みリクエストの数が設定値を超えているかチェック
     */
    private boolean hasManyWriteRequest() {
        synchronized (this) {
            // The comparison is strict. With mWriteNumForSlowRead at 10, slow reading starts once
            // 11 writes are queued.
            return (mWriteQueue.size() > mCommSetting.mWriteNumForSlowRead);
        }
    }

    /**
     * 読み込みコマンドの取得とクリア
     *
     * @return true = 取得した
     */
    private boolean checkAndTakeReadRequest(ArrayList<CycleReadCmdBase> outList) {
        synchronized(this) {
            // When no new requests exist, outList is left untouched, so the loop resends its
            // previous list each cycle.
            if (mReadRequests.size() > 0) {
                outList.clear();
                outList.addAll(mReadRequests);
                mReadRequests.clear();
                return true;
            }
            return false;
        }
    }

    /**
     * スレッドメイン関数
     */
    @Override
    public void run() {
        // Local to the loop and closed on every path that drops a connection, including after the
        // loop ends.
        IRobotPort port = null;

        // Persists across passes and holds the read set currently being cycled.
        ArrayList<CycleReadCmdBase> readList = new ArrayList<>();

        PerformanceTimer readCycleTimer = new PerformanceTimer(true);
        boolean bSlowReading = false;

        boolean bNeedToRead = false;

        String sPortThread;

        // A failure only sets this and records the error details below; the close, pause and event
        // happen at the start of the next pass.
        boolean bNeedToReConnect = false;

        String reconnectCause = "";
        int errCode = 0;
        // Reset to these defaults after each reconnect event; -1 means no level ids apply.
        int errlevel2 = -1;
        int errlevel3 = -1;
        WriteCmdBase writeCmd;
        CycleReadCmdBase lastCmd;

        if (mCommSetting.mIsTeachPort) {
            sPortThread = "[Teach:" + this.getId() + "] ";
        }
        else {
            sPortThread = "[Monitor:" + this.getId() + "] ";
        }

        App.Diagnostics.addLog(true, true, true, 0, sPortThread + "CommThread Start.");

        // --------------------------------------------------------------------------
        // ループ
        // --------------------------------------------------------------------------
        while (mRunning) {
            try {
                // The tag is rebuilt each pass because setCommSetting can change mIsTeachPort
                // while the thread runs.
                if (mCommSetting.mIsTeachPort) {
                    sPortThread = "[Teach:" + this.getId() + "] ";
                }
                else {
                    sPortThread = "[Monitor:" + this.getId() + "] ";
                }

                // 一時停止 or 書き込みリクエストが無い場合は長めにスリープする
                if (mPause || (!hasWriteRequests())) {
                   if (mCommSetting.mRunSleepMilliSecLarge > 0) {
                       sleep( mCommSetting.mRunSleepMilliSecLarge );
                   }
                }
                // 書き込みリクエストがある場合は短めにスリープ
                else {
                    if (mCommSetting.mRunSleepMilliSecSmall > 0) {
                        sleep( mCommSetting.mRunSleepMilliSecSmall );
                    }
                }

                // タスク実行
                bNeedToRead = false;

                // ステータス取得リクエストのコピー
                if (checkAndTakeReadRequest(readList)) {
                    bNeedToRead = true;
                }

                // ポーズ
                if (mPause) {
                    continue;
                }

                // 一時停止・再接続要求だったら接続を切断して一時停止にする
                if (mReconnectPause) {
                    mReconnectPause = false;

                    // 接続がある場合は切断
                    if (port != null) {
                        port.close();
                    }
                    port = null;
                    bNeedToReConnect = false;

                    App.Diagnostics.addLog(true, true, true, 0, sPortThread + "Port closed.");

                    setConnected(false);

                    // 再開は clearPauseThread による
                    mPause = true;
                    continue;
                }

                // 再接続
                if (bNeedToReConnect) {
                    // 接続がある場合は切断
                    if (port != null) {
                        port.close();
                    }
                    port = null;
                    bNeedToReConnect = false;

                    App.Diagnostics.addLog(true, true, true, 0, sPortThread + "Port closed.");

                    setConnected(false);
                    setCommunicationStatus(false);

                    // エラーが解除されるまで一時停止する
                    mPause = true;
                    mWaitForClearError = true;

                    // メッセージイベントを発行する
                    fireOnRequestReConnect(reconnectCause, errCode, errlevel2, errlevel3);

                    reconnectCause = "";
                    errCode = 0;
                    errlevel2 = -1;
                    errlevel3 = -1;

                    continue;
                }

                // コネクションの処理
                if ( !isConnected() ) {
                    try {
                        // ポートを利用できるかセマフォで確認
                        if (!mAcquireFlag) {
                            if (mSemaphore != null && !mSemaphore.tryAcquire()) {
                                continue;
                            }
                            mAcquireFlag = true;
                        }

                        // サーバに接続 (0 = UDP)
                        if(mCommSetting.portType == 0) {
                            port = new RobotUdpPort();
                        }
                        else {
                            port = new RobotTcpPort();
                        }

                        // シミュレーションポートモードのセット
                        port.setSimulateMode(App.mDebugSimulationMode);

                        // 識別プレフィックスを指定
                        port.setPrefix(sPortThread);

                        // ポートの接続
                        port.open(mRobotInfo, mCommSetting);

                        // If stopRequest arrived during open, the loop exits and the shutdown code
                        // below closes the port.
                        if (!mRunning) {
                            break;
                        }

                        bNeedToReConnect = false;

                        setConnected(true);

                        fireOnConnectSequence(mCommSetting.mIsTeachPort, ThreadResult.OPEN_SUCCESS);

                        App.Diagnostics.addLog(true, true, true, 0, sPortThread + port.getConnectInfo(mRobotInfo, mCommSetting) + "Port open succeeded.");
                    }
                    catch (Exception e) {
                        String msg = sPortThread + "Port open failed : " + e.getMessage();
                        Log.v("RobotTeacher2", msg);
                        App.Diagnostics.addLog(true, true, true, 0, msg);

                        setConnected(false);
                        setCommunicationStatus(false);

                        if (port != null) {
                            port.close();
                        }
                        port = null;

                        // 再接続
                        bNeedToReConnect = true;
                        reconnectCause = e.getLocalizedMessage();
                        errCode = 0xFFFFFFFF;
                        errlevel2 = -1;
                        errlevel3 = -1;

                        continue;
                    }
                }

                // ソケット接続済みの処理
                if ( isConnected()) {

                    // バージョンのコマンド
                    if (mGetVersion || mGetOption) {
                        PerformanceTimer versTimer = new PerformanceTimer(true);
                        RobotCmdBase cmd;
                        final boolean bGetVersion = mGetVersion;
                        if (bGetVersion) {
                            cmd = new ExecGetVersionInfoCmd();
                        }
                        else {
                            cmd = new ExecGetOptionalFeatureSettingCmd();
                        }

                        // A failed send is only logged, and the result check below then decides
                        // what is reported.
                        try {
                            versTimer.start();
                            port.sendRecvCmd(cmd);

                            String msg = sPortThread + "SendRecv Time - " +  versTimer.getMilliString() + " ms in [" + cmd.getCommandClassName() + "]";
                            App.Diagnostics.addLog(true, true, true, 1, msg);
                        }
                        catch (Exception e) {
                            String msg = sPortThread + "SendRecv failed : " + e.getMessage() + " in [" + cmd.getCommandClassName() + "]";
                            Log.v("RobotTeacher2", msg);
                            App.Diagnostics.addLog(true, true, true, 0, msg);
                        }

                        if (bGetVersion) {
                            ExecGetVersionInfoCmd cmdVersion = (ExecGetVersionInfoCmd)cmd;

                            // These two callbacks are called directly on this thread, not posted
                            // to the Handler. A nonzero result reports the placeholder "----"
                            // strings or a new RobotOptions.
                            if (mListener != null) {
                                if (cmd.getResult() == 0) {
                                    mListener.onSetRobotVersion(cmdVersion.asAppVer, cmdVersion.asSoftVer, cmdVersion.lowerServoVer, cmdVersion.upperServoVer, cmdVersion.visionVer);
                                }
                                else {
                                    mListener.onSetRobotVersion("----", "----", "----", "----", "----");
                                }
                            }
                            mGetVersion = false;

                            fireOnConnectSequence(mCommSetting.mIsTeachPort, ThreadResult.GET_VERSION);
                        }
                        else {
                            ExecGetOptionalFeatureSettingCmd cmdOption = (ExecGetOptionalFeatureSettingCmd)cmd;

                            if (mListener != null) {
                                if (cmd.getResult() == 0) {
                                    mListener.onSetRobotOptions(cmdOption.robotOptions);
                                }
                                else {
                                    mListener.onSetRobotOptions(new RobotOptions());
                                }
                            }
                            mGetOption = false;

                            fireOnConnectSequence(mCommSetting.mIsTeachPort, ThreadResult.GET_OPTION);
                        }
                    }

                    // 周期通信が開始されている間だけ
                    if (mCommunicating) {

                        // 書き込みリクエストが多い(設定値を超えている)場合は読み込み周期を遅くする
                        // 書き込みリクエストが無くなったら通常の周期に戻す
                        if (mUseSlowRead) {
                            if (!bSlowReading && hasManyWriteRequest()) {
                                bSlowReading = true;
                                App.Diagnostics.addLog(true, true, true, 0, sPortThread + "Enter slow read mode.");
                            }
                            else if (bSlowReading && (!hasWriteRequests())) {
                                bSlowReading = false;
                                App.Diagnostics.addLog(true, true, true, 0, sPortThread + "Leave slow read mode.");
                            }
                        } else {
                            bSlowReading = false;
                        }

                        long readCycle;
                        if (bSlowReading) {
                            readCycle = mCommSetting.readCycleSlow;
                        }
                        else {
                            readCycle = mCommSetting.readCycleNormal;
                        }

                        // The timer advances by exactly one cycle instead of restarting, to keep a
                        // steady rate. If it still reads more than a cycle afterwards, it is
                        // restarted so that a long stall does not cause several reads back to
                        // back.
                        if (readCycleTimer.getMilli() > readCycle) {
                            bNeedToRead = true;
                            readCycleTimer.addMilli(readCycle);

                            // 時間が飛んだ場合は補正
                            if (readCycleTimer.getMilli() > readCycle) {
                                readCycleTimer.start();
                            }
                        }

                        // ステータス読み取りコマンドの処理(通信エラーがあったら再接続をかける）
                        if (bNeedToRead && (!App.mDebugStopCycleCommunication)) {

                            lastCmd = null;
                            try {
                                PerformanceTimer timer = new PerformanceTimer(true);

                                // 複数のコマンドを順に送信し、応答を待つ
                                for (CycleReadCmdBase readCmd : readList) {
                                    timer.start();
                                    lastCmd = readCmd;
                                    port.sendRecvCmd(readCmd);

                                    String msg = sPortThread + "SendRecv Time - " +  timer.getMilliString() + " ms in [" + readCmd.getCommandClassName() + "]";
                                    App.Diagnostics.addLog(App.getSetting().getSetting().addableLog, false, true, 0, msg);
                                }
                            }
                            catch (Exception e) {
                                String msg = sPortThread + "SendRecv failed : " + e.getMessage();
                                if (lastCmd != null)   msg += " in [" + lastCmd.getCommandClassName() + "]";
                                Log.v("RobotTeacher2", msg);
                                App.Diagnostics.addLog(true, true, true, 0, msg);

                                if (lastCmd != null) {
                                    lastCmd.setNeedReconnect();
                                }
                                bNeedToReConnect = true;
                                reconnectCause = e.getLocalizedMessage();
                                errCode = lastCmd.getResult();
                                errlevel2 = -1;
                                errlevel3 = -1;
                                // 再接続時の対処コールバックで対応してもらう(再実行は再開時に実施する）

                                // この回のサイクルは実行せず、ステータスを更新する
                                boolean bStartMark = false;
                                for (CycleReadCmdBase readCmd : readList) {
                                    if (readCmd == lastCmd) {
                                        bStartMark = true;
                                    }
                                    if (bStartMark) {
                                        readCmd.setResult(lastCmd.getResult());
                                        readCmd.setNeedReconnect();
                                    }
                                }

                                fireOnFinishReadCycle();
                                setCommunicationStatus(false);

                                continue;
                            }

                            // Reached only when every read in the list succeeded.
                            fireOnFinishReadCycle();
                            setCommunicationStatus(true);
                        }

                        // 書き込みリクエストの処理 (通信エラーがあったら再接続をかける）
                        if ( (writeCmd = getTopWriteRequest()) != null) {
                            // A command marked to skip communication is removed and completed
                            // without being sent.
                            if (!writeCmd.isSkipCommunication()) {
                                PerformanceTimer timer = new PerformanceTimer(true);

                                try {
                                    timer.start();
                                    port.sendRecvCmd(writeCmd);

                                    String msg = sPortThread + "SendRecv Time - " +  timer.getMilliString() + " ms in [" + writeCmd.getCommandClassName() + "]";
                                    App.Diagnostics.addLog(true, true, true, 1, msg);
                                } catch (Exception e) {
                                    String msg = sPortThread + "SendRecv failed : " + e.getMessage() + " in [" + writeCmd.getCommandClassName() + "]";
                                    Log.v("RobotTeacher2", msg);
                                    App.Diagnostics.addLog(true, true, true, 0, msg);

                                    if (writeCmd != null) {
                                        writeCmd.setNeedReconnect();
                                    }
                                    bNeedToReConnect = true;
                                    reconnectCause = e.getLocalizedMessage();
                                    errCode = writeCmd.getResult();
                                    if (writeCmd instanceof WorkTransfer) {
                                        errlevel2 = ((WorkTransfer) writeCmd).getLevel2Id();
                                        errlevel3 = ((WorkTransfer) writeCmd).getLevel3Id();
                                    } else {
                                        errlevel2 = -1;
                                        errlevel3 = -1;
                                    }

                                    // トランザクション管理されたコマンドは、再接続後のリトライの為に削除しない
                                    boolean bDeque = false;
                                    if (writeCmd.getTransactionId() != 0) {
                                        bDeque = true;
                                    }
                                    if (!bDeque) {
                                        popWriteRequest();
                                    }

                                    // 送信完了イベントを出す
                                    if (writeCmd.isNeedPublishCompleteEvet()) {
                                        fireOnCompleteWriteCmd(writeCmd);
                                    }

                                    continue;
                                }
                            }

                            popWriteRequest();

                            // 送信完了イベントを出す
                            if (writeCmd.isNeedPublishCompleteEvet()) {
                                fireOnCompleteWriteCmd(writeCmd);
                            }
                        }
                    }

                }
            }
            catch (InterruptedException e) {
                String msg = sPortThread + "CommThread exception. " + e.getLocalizedMessage();
                Log.v("RobotTeacher2", msg);
                App.Diagnostics.addLog(true, true, true, 0, msg);
            }
        }

        if (port != null) {
            port.close();
            App.Diagnostics.addLog(true, true, true, 0, sPortThread + "Port closed by CommThread Stop.");
        }

        // The permit is released only if this thread took one.
        if (mAcquireFlag && mSemaphore != null) {
            mSemaphore.release();
        }
        mAcquireFlag = false;

        setConnected(false);
        setCommunicationStatus(false);
    }

    public void startGetVersion() {
        // Only a monitor port (mIsTeachPort false) fetches version or option info; on a teach port
        // the call does nothing.
        if (mCommSetting.mIsTeachPort == false) {
            mGetVersion = true;
        }
    }

    public void startGetOption() {
        if (mCommSetting.mIsTeachPort == false) {
            mGetOption = true;
        }
    }

    public void startCommunication() {
        mCommunicating = true;
    }

    /**
     * 接続シーケンスの途中経過を返す
     *
     * @param teach     Teach=true, Monitor=false
     * @param result    途中経過
     */
    private void fireOnConnectSequence(final Boolean teach, final ThreadResult result) {
        // Results are posted in the order OPEN_SUCCESS, then GET_VERSION and GET_OPTION as each
        // fetch finishes.
        synchronized (this) {
            final RobotCommThreadCallback listener = mListener;
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectSequence(teach, result);
                    }
                });
            }

        }
    }

    public enum ThreadResult {
        OPEN_SUCCESS,
        GET_VERSION,
        GET_OPTION
    }

    /**
     * コールバック処理
     */
    public interface RobotCommThreadCallback {
        // 接続状態を通知する
        void onUpdateConnectionStatus(boolean status);

        // 再接続が必要
        void onRequestReConnect(String cause, int errorCode, int level2, int level3);

        // コマンドの書き込み完了
        void onCompleteWriteCmd(WriteCmdBase cmd);

        // 1サイクルの読み込みが完了した
        void onFinishReadCycle();

        // バージョン情報を設定
        void onSetRobotVersion(String appVer, String softVer, String lowerServoVer, String upperServoVer, String visionVer);

        // オプションを設定
        void onSetRobotOptions(RobotOptions options);

        // 接続処理の通知
        void onConnectSequence(boolean teach, ThreadResult result);
    }

}
