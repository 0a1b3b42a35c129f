/*
 * Runs one session with a remote tool over TCP as a state machine on its own thread: CONNECT opens
 * the socket, START sends T01 and waits for an R01 answer, and ACTIVE polls with T02 until an R02
 * reply says OFF. Any failure jumps to DISCONNECT with a matching CommResult. When run leaves its
 * loop, processDisconnect closes the socket and returns the shared semaphore permit, then the
 * result is posted to the listener through a Handler. setSetting supplies the address and request
 * fields before start, and stopRequest ends the loop from another thread.
 */
package jp.dravador.robotteacher2.project;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Semaphore;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

public class WindowsCommThread extends Thread {

    /**
     * Pause in milliseconds after an OK start reply, before the first T02 poll.
     */
    private final static int COMM_CHECK_CYCLE = 100;

    /**
     * Milliseconds to wait for the R01 reply to T01; COMM_T02_TIME_OUT is the same limit for each
     * T02 poll.
     */
    private final static int COMM_T01_TIME_OUT = 15000;
    private final static int COMM_T02_TIME_OUT = 2000;


    /**
     * Only these second fields are accepted, R1 values for R01 replies and R2 values for R02
     * replies; parseR01 and parseR02 reject anything else.
     */
    private final static String R1_RESPONSE_OK = "OK";
    private final static String R1_RESPONSE_NG = "NG";
    private final static String R2_RESPONSE_ON = "ON";
    private final static String R2_RESPONSE_OFF = "OFF";


    /**
     * END is set only by processDisconnect after the loop has stopped, so run never dispatches on
     * it.
     */
    private enum CommState {CONNECT, START, ACTIVE, DISCONNECT, END}

    /**
     * Final outcome of a session; each value carries the string resource shown for it through
     * getId. OK_COMM is also the initial value, so a thread stopped before any step failed reports
     * it.
     */
    public enum CommResult {
        OK_COMM(R.string.msg_alert_completed_safety_tool_end),
        ERR_PORT_OPEN(R.string.msg_alert_failed_to_port_open),
        ERR_START_TIMEOUT(R.string.msg_alert_failed_to_start_timeout),
        ERR_START_ILLEGAL(R.string.msg_alert_failed_to_start_illegal),
        ERR_START_NG(R.string.msg_alert_failed_to_start_ng),
        ERR_START_EXCEPTION(R.string.msg_alert_failed_to_start_exception),
        ERR_STATE_TIMEOUT(R.string.msg_alert_failed_to_state_timeout),
        ERR_STATE_ILLEGAL(R.string.msg_alert_failed_to_state_illegal),
        ERR_STATE_EXCEPTION(R.string.msg_alert_failed_to_state_exception);

        private final int id;

        CommResult(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public interface IWindowsCommThreadCallback {
        void onFinishWindowsComm(CommResult result);
    }


    private Socket mSocket = null;

    /**
     * Volatile because stopRequest clears it from another thread while run reads it on each pass.
     */
    private volatile boolean mRunning = true;

    private IWindowsCommThreadCallback mListener = null;

    /**
     * Created when the thread object is constructed, so it binds to the constructing thread's
     * Looper; constructing on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler();

    private CommResult commResult = CommResult.OK_COMM;
    /**
     * Second field of the last accepted reply, set by parseR01 or parseR02 and compared by the
     * step that sent the command.
     */
    private String cmdResponse = null;


    //  外部から設定されるアイテム
    private Semaphore mSemaphore = null;  // CommThreadを同時に1つだけ動作させるためのセマフォ
    /**
     * Records whether this thread holds the permit, so processDisconnect releases only a permit it
     * actually took.
     */
    private boolean mAcquired = false;

    private String mSendIp = null;
    private int mSendPort = 0;
    private String mRobotIp = null;
    private String mRobotLanugage = null;


    //  デバッグのための付加情報
    private String mPortThread = "";      // ログで識別するためのタグ



    //*****************************
    //*    属性                    *
    //*****************************
    private CommState commStatus = CommState.CONNECT;


    //*****************************
    //*    コンストラクタ          *
    //*****************************
    public WindowsCommThread(Semaphore mRccSemaphore) {
        mSemaphore = mRccSemaphore;
        mPortThread = "[Windows:" + getId() + "] ";
    }


    public void setSetting(String sendIp, int sendPort, String robotIp, String robotLanguage) {
        mSendIp = sendIp;
        mSendPort = sendPort;
        mRobotIp = robotIp;
        mRobotLanugage = robotLanguage;
    }


    /**
     * The loop checks mRunning only between steps, so a pending reply wait (up to 15 s in START)
     * runs to its end first; the socket is then closed and the result posted as usual.
     */
    public void stopRequest() {
        if (mRunning) {
            mRunning = false;
            App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Process Stop.");
        }
    }


    public void setCallbackListener(final IWindowsCommThreadCallback listener) {
        synchronized (this) {
            mListener = listener;
        }
    }


    /**
     * Reads the listener under the same lock as setCallbackListener; the listener captured here is
     * the one the posted Runnable calls, so clearing the listener afterwards does not cancel a
     * result already posted.
     */
    protected void fireOnFinishRccComm(final CommResult resutl) {
        synchronized (this) {
            final IWindowsCommThreadCallback listener = mListener;
            if (listener != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onFinishWindowsComm(resutl);
                    }
                });
            }
        }
    }


    @Override
    public void run() {

        while (mRunning) {
            switch (commStatus) {
                case CONNECT:
                    processConnect();		//ポート接続
                    break;
                case START:
                    processStart();		//Windows_RCC起動要求
                    break;
                case ACTIVE:
                    processActive();    	//起動状態チェック
                    break;
                case DISCONNECT:
                    // DISCONNECT only ends the loop; cleanup and the callback follow after it.
                    mRunning = false; 	//ポート切断処理へ
                    break;
            }
        }
        // Reached on every exit, including stopRequest, so the socket is closed and the permit
        // returned whatever state the loop stopped in.
        processDisconnect();
        fireOnFinishRccComm(commResult);		//threadcomm完了通知
    }


    /**
     * connectステータス時の処理
     */
    private void processConnect() {
        App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool CommThread Start.");

        // tryAcquire does not block: if another thread holds the permit, the state stays CONNECT
        // and run calls this again at once, logging the start line on each pass, until the permit
        // frees or stopRequest is called.
        if (mSemaphore.tryAcquire()) {   // 同時に1つのスレッドのみ接続を許可
            mAcquired = true;
            // The state moves to START before connecting; the catch below overrides it on failure.
            commStatus = CommState.START;
            try {
                // An out-of-range port or a null host makes InetSocketAddress throw
                // IllegalArgumentException, hence the multi-catch; connect gives up after 1000 ms.
                InetSocketAddress inetaddr = new InetSocketAddress(mSendIp, mSendPort);
                mSocket = new Socket();
                mSocket.connect(inetaddr, 1000);  //timeout
                App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Port Open Succeeded." + getConnectInfo());
            } catch (IOException | IllegalArgumentException ioE) {
                commStatus = CommState.DISCONNECT;
                commResult = CommResult.ERR_PORT_OPEN;
                App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Port Open Failed :" + ioE.getMessage());
            }
        }
    }


    /**
     * startステータス時の処理
     */
    private void processStart() {
        try {
            String startCmd = createT01Command(mRobotIp, mRobotLanugage);
            // getBytes encodes with the platform default charset.
            byte[] sendBuf = startCmd.getBytes();
            OutputStream os = mSocket.getOutputStream();
            os.write(sendBuf);
            os.flush();

            //  最大15秒待って起動要求の返事を受け取る
            long planedTimeout = System.currentTimeMillis() + COMM_T01_TIME_OUT;
            boolean success = false;
            InputStream is = mSocket.getInputStream();
            // Spins on available() without sleeping until any byte is buffered or the deadline
            // passes; the first byte of a reply is enough to stop waiting.
            do {
                if (is.available() != 0) {
                    success = true;
                    break;
                } else if (System.currentTimeMillis() > planedTimeout) {
                    break;
                }
            } while (true);

            if (success) {
                // parseResponse accepts both R01 and R02 in any state, so an "R02,ON" here sets
                // cmdResponse to ON, which is not OK and ends as ERR_START_NG.
                byte[] replyBuf = readReply(is);
                if (parseResponse(replyBuf)) {
                    if (cmdResponse.equals(R1_RESPONSE_OK)) {
                        commStatus = CommState.ACTIVE;    // OK応答
                        // sleep can throw InterruptedException, which is handled below like an I/O
                        // failure.
                        sleep(COMM_CHECK_CYCLE);
                        App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Start Succeeded.");
                    } else {
                        commStatus = CommState.DISCONNECT;    // NG応答
                        commResult = CommResult.ERR_START_NG;
                        App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Start Failed. (1)");
                    }
                } else {
                    commStatus = CommState.DISCONNECT; 	// コマンド不正
                    commResult = CommResult.ERR_START_ILLEGAL;
                    App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Start Failed. (2)");
                }
            } else {
                commStatus = CommState.DISCONNECT; 	    // 起動タイムアウト
                commResult = CommResult.ERR_START_TIMEOUT;
                App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Start Timeout.");
            }
        } catch (IOException ioE) {
            commStatus = CommState.DISCONNECT;
            commResult = CommResult.ERR_START_EXCEPTION;
            App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Start Failed. (3)");
        } catch (InterruptedException ite) {
            commStatus = CommState.DISCONNECT;
            commResult = CommResult.ERR_START_EXCEPTION;
            App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Start Failed. (4)");
        }
    }


    /**
     * activeステータス時の処理
     */
    private void processActive() {
        try {
            String startCmd = createT02Command();
            byte[] sendBuf = startCmd.getBytes();
            OutputStream os = mSocket.getOutputStream();
            os.write(sendBuf);
            os.flush();

            //  最大2秒待って状態確認の返事を受け取る
            long planedTimeout = System.currentTimeMillis() + COMM_T02_TIME_OUT;
            boolean success = false;
            InputStream is = mSocket.getInputStream();
            do {
                if (is.available() != 0) {
                    success = true;
                    break;
                } else if (System.currentTimeMillis() > planedTimeout) {
                    break;
                }
            } while (true);

            if (success) {
                byte[] replyBuf = readReply(is);
                if (parseResponse(replyBuf)) {
                    if (cmdResponse.equals(R2_RESPONSE_ON)) {
                        // ON keeps the state ACTIVE, so after this 10 ms pause run sends the next
                        // T02; polling continues until OFF, an error or stopRequest.
                        sleep(10);
                    } else if (cmdResponse.equals(R2_RESPONSE_OFF)) {
                        commStatus = CommState.DISCONNECT; // OFF応答
                        // OFF is the normal end of the session and reports success.
                        commResult = CommResult.OK_COMM;
                        App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Process Stop.");
                    } else {
                        commStatus = CommState.DISCONNECT;    // 応答不正
                        commResult = CommResult.ERR_STATE_ILLEGAL;
                        App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Process Failed. (1)");
                    }
                } else {
                    commStatus = CommState.DISCONNECT; 	// コマンド不正
                    commResult = CommResult.ERR_STATE_ILLEGAL;
                    App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Process Failed. (2)");
                }
            } else {
                commStatus = CommState.DISCONNECT; 	    // 状態確認タイムアウト
                commResult = CommResult.ERR_STATE_TIMEOUT;
                App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Process Timeout.");
            }
        } catch (IOException ioE) {
            commStatus = CommState.DISCONNECT;
            commResult = CommResult.ERR_STATE_EXCEPTION;
            App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Process Failed. (3)");
        } catch (InterruptedException ite) {
            commStatus = CommState.DISCONNECT;
            commResult = CommResult.ERR_STATE_EXCEPTION;
            App.Diagnostics.addLog(true, true, true, 0, mPortThread + "SafetySettingTool Process Failed. (4)");
        }
    }


    /**
     * disconnectステータス時の処理
     */
    private void processDisconnect() {
        App.Diagnostics.addLog(true, true, true, 0, mPortThread + "Windows Port Closed.");
        try {
            if (mSocket != null) {
                // Runs even when connect failed, because the Socket object exists before connect
                // is attempted.
                mSocket.close(); // Waitingから強制抜けする
            }
        } catch (IOException ioE) {
            //クローズで例外発生した場合も、ここも、無視します・・・。
        }
        mSocket = null;

        if (mAcquired) {
            mSemaphore.release();	 	// セマフォの獲得を解放
            mAcquired = false;
        }
        // With END set and mRunning cleared, run returns after the callback is posted, after which
        // startWindowsComm sees the thread as no longer alive.
        commStatus = CommState.END;
        mRunning = false;
    }


    /*
     * 送信コマンド生成
     * */
    private String createT01Command(String ipAddr, String languageType) {
        // Request layout: command code, robot IP and language separated by commas and ended by
        // CRLF, e.g. "T01,<robotIp>,<language>\r\n".
        StringBuilder sb = new StringBuilder();
        sb.append("T01" + ",");
        sb.append(ipAddr + ",");
        sb.append(languageType);
        sb.append("\r\n");
        return sb.toString();
    }

    private String createT02Command() {
        StringBuilder sb = new StringBuilder();
        sb.append("T02");
        sb.append("\r\n");
        return sb.toString();
    }


    /*
     * 受信済みのデータをすべて読み出す（読むたびに追記するので、分かれて届いた応答も一つになる）
     * */
    private static byte[] readReply(InputStream is) throws IOException {
        ByteArrayOutputStream replyData = new ByteArrayOutputStream();
        // Stops as soon as available() reports nothing buffered at that moment, so bytes that
        // arrive later are not included.
        while (is.available() != 0) {
            // Sized to what is already buffered, so the read returns without waiting for more
            // data.
            byte[] readBuf = new byte[is.available()];
            int readLen = is.read(readBuf, 0, readBuf.length); //読み出し
            if (readLen > 0) {
                replyData.write(readBuf, 0, readLen);
            }
        }
        return replyData.toByteArray();
    }

    /*
     * コマンド受信
     * */
    private boolean parseResponse(byte[] response) {
        boolean res = false;

        // Decoded with the platform default charset; only the text before the first CRLF is parsed
        // and the rest is ignored. Example: "R01,OK\r\n" gives the packet {"R01", "OK"}.
        String[] respStr = (new String(response)).split("\r\n");
        String[] respPacket;

        if (respStr.length >= 1) {
            respPacket = respStr[0].split(",");
            if (respPacket.length >= 1) {
                // Any other first field, including an empty reply, returns false and is treated as
                // an illegal command.
                if (respPacket[0].equals("R01")) {
                    res = parseR01(respPacket);
                } else if (respPacket[0].equals("R02")) {
                    res = parseR02(respPacket);
                }
            }
        }
        return (res);
    }

    private boolean parseR01(String[] packet) {
        boolean res = true;

        // Fields after the second are ignored; on rejection cmdResponse keeps its previous value.
        if ((packet.length >= 2) && ((packet[1].equals(R1_RESPONSE_OK)) || (packet[1].equals(R1_RESPONSE_NG)))) {
            cmdResponse = packet[1];
        } else {
            res = false;
        }
        return (res);
    }

    private boolean parseR02(String[] packet) {
        boolean res = true;

        if ((packet.length >= 2) && ((packet[1].equals(R2_RESPONSE_ON)) || (packet[1].equals(R2_RESPONSE_OFF)))) {
            cmdResponse = packet[1];
        } else {
            res = false;
        }
        return (res);
    }

    /*
     * スレッドが通信時に送受信を行うリモートを識別するために付加情報生成
     * */
    private String getConnectInfo() {
        String info = "";

        // Appended to the port-open log line to identify the remote end.
        info = "[TCP/IP:" + mSendIp + " Port:" + String.valueOf(mSendPort) + "] ";

        return (info);
    }


}
