/*
 * Sends one text command to a robot over a TCP connection and waits for its reply. open connects a
 * socket to the robot's address, taking the port either from the CommSetting or, for robot names
 * ending in "@roset", from RobotInfo. sendRecvCmd needs that socket, so open must run first, and
 * close releases it. Each exchange encodes the command's request as EUC-JP, waits out the gap
 * since the previous exchange, writes the request, polls for the reply and decodes it into the
 * same packet. The command then judges the reply, timeouts and invalid packets are retried up to
 * the configured count, and App.Diagnostics counters record each outcome; in simulate mode no
 * socket is made and the command fills in simulated data.
 */
package jp.dravador.robotteacher2.communication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import jp.dravador.common.PerformanceTimer;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.RobotInfo;

public class RobotTcpPort implements IRobotPort {

    /**
     * Set by open and cleared by close; sendRecvCmd reads from it and writes to it on every
     * attempt.
     */
    public Socket m_socket = null;
    public CommSetting mCommSetting = null;

    /**
     * Time since the last exchange ended; sendRecvCmd restarts it in its finally block and reads
     * it before each send to enforce packetSendSpan.
     */
    public PerformanceTimer mSendTimer = new PerformanceTimer(true);
    /**
     * When true, open creates no socket and sendRecvCmd only calls parceSimulateData, so set it
     * through setSimulateMode before open.
     */
    private boolean mSimulate = false;
    private String mPrefix = "";

    @Override
    public void close() {
        // Errors from closing are swallowed and the field is cleared in finally, so close can run
        // again or on a port that never opened.
        try {
            if(m_socket != null) {
                m_socket.close();
            }
        }
        catch (Exception e) {
        }
        finally {
            m_socket = null;
        }
    }

    @Override
    public boolean open(RobotInfo ri, CommSetting cs) throws Exception {
        // Kept because sendRecvCmd and getConnectInfo later read ports, timeouts, span and retry
        // count from it.
        mCommSetting = cs;
        if(!mSimulate) {
            // The teach flag chooses between the two port pairs; e.g. a non-teach port for a robot
            // named "arm@roset" connects to ri.monitorPort, any other name to sendPort.
            if (!cs.mIsTeachPort) {
                // @roset の場合はロボット情報側のポートを使用
                if (ri.name.endsWith("@roset")) {
                    m_socket = new Socket(ri.ipaddress, ri.monitorPort);
                } else {
                    m_socket = new Socket(ri.ipaddress, mCommSetting.sendPort);
                }
            } else {
                // @roset の場合はロボット情報側のポートを使用
                if (ri.name.endsWith("@roset")) {
                    m_socket = new Socket(ri.ipaddress, ri.teachPort);
                } else {
                    m_socket = new Socket(ri.ipaddress, mCommSetting.teachSendPort);
                }
            }
        }
        // Always true; a failed connect surfaces as the exception from the Socket constructor
        // instead.
        return true;
    }

    @Override
    public void sendRecvCmd(final RobotCmdBase cmd) throws Exception {

        if(!mSimulate) {
            // The same packet object later receives the parsed reply, so after fromStringCommand
            // it holds the response, not the request.
            RobotPacket reqPacket = cmd.createRequest();
            byte[] sendData = reqPacket.toStringCommand().getBytes("EUC-JP");     // プロトコルはEUC
            // Set after an invalid reply so that the next attempt only waits for another reply
            // without sending again.
            boolean bNotSend = false;
            String sSendMsg = reqPacket.toStringCommand();

            // Periodic read commands are logged only when the addableLog setting is on; every
            // other command is always logged.
            boolean bAddableLog = App.getSetting().getSetting().addableLog || !(cmd instanceof CycleReadCmdBase);

            try {
                int nRetryCount = 0;
                // Each pass is one attempt; only a timeout or an invalid packet reaches
                // nRetryCount++ and loops, every other path returns or throws.
                while (true) {       // リトライ時はココに戻ってくる
                    try {

                        if (!bNotSend) {
                            long nCurrentMilli = mSendTimer.getMilli();
                            // E.g. with packetSendSpan 50 and 20 ms since the last exchange ended,
                            // the thread sleeps 30 ms before writing.
                            if (nCurrentMilli < mCommSetting.packetSendSpan) {    // 前回送信分から規定時間経過するまで待つ。
                                Thread.sleep(mCommSetting.packetSendSpan - nCurrentMilli);
                            }
                            // Bytes already waiting, such as a late reply to an earlier attempt,
                            // are discarded so they are not taken as the answer to this request.
                            InputStream stale = m_socket.getInputStream();
                            while (stale.available() > 0) {
                                stale.skip(stale.available());
                            }
                            OutputStream os = m_socket.getOutputStream();
                            os.write(sendData);
                            os.flush();
                            App.Diagnostics.sendCount++;
                            App.Diagnostics.addLog(bAddableLog, !(cmd instanceof CycleReadCmdBase), true, 1, mPrefix + "Send : " + sSendMsg);
                        }

                        // Reset right away, so a skipped send applies to one attempt only; if that
                        // attempt then times out, the next one sends again.
                        bNotSend = false;

                        // レスポンスを処理
                        int timeout = cmd.getTimeout();
                        // Absolute deadline; a command timeout of -1 means use recvTimeout, so
                        // recvTimeout 1000 gives now plus 1000 ms.
                        long planedTimeout = System.currentTimeMillis();
                        if (timeout == -1) {
                            planedTimeout += mCommSetting.recvTimeout;
                        } else {
                            planedTimeout += timeout;
                        }
                        InputStream is = m_socket.getInputStream();
                        // 受信を待つ
                        while (is.available() == 0) {
                            // The wait spins on available() without sleeping and raises the
                            // timeout itself, which lands in the retry branch below.
                            if (System.currentTimeMillis() > planedTimeout) {
                                throw new SocketTimeoutException();
                            }
                        }

                        // データを受信
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        // Reading stops as soon as nothing more is available, so the reply is
                        // whatever has arrived by then.
                        while (is.available() != 0) {
                            byte[] chunk = new byte[is.available()];
                            int n = is.read(chunk, 0, chunk.length);
                            buf.write(chunk, 0, n);
                        }
                        byte[] data = buf.toByteArray();
                        App.Diagnostics.recvCount++;
                        String recvStr = new String(data,"EUC-JP");

                        // 取得したデータを解析
                        reqPacket.fromStringCommand(recvStr);

                        // 戻ってきたレスポンスをコマンドオブジェクトのコールバックに渡す。
                        if(!cmd.parceResponse(reqPacket)) {
                            // A failed result is counted and logged; only commands that ask for
                            // reconnect turn it into an exception, otherwise the method still
                            // returns normally.
                            App.Diagnostics.packetErrorCount++;
                            App.Diagnostics.addLog(true, true, true, 0, "StartCommand return with failed code. ("+reqPacket.toStringCommand()+")");
                            App.Diagnostics.addLog(true, true, true, 0, mPrefix + "> Send : " + sSendMsg);
                            if (cmd.isNeedReconnectWhenPacketError()) {
                                // Caught by its own clause below and rethrown, so this never
                                // retries.
                                throw new PacketErrorCodeException(cmd, reqPacket, "Error code in the response.");
                            }

                            // コマンド側のコールバックの判断でNGになった場合は、そのまま抜ける（再送しない）
                        }
                        else {
                            App.Diagnostics.addLog(bAddableLog, !(cmd instanceof CycleReadCmdBase), true, 1, mPrefix + "Recv : " + reqPacket.toStringCommand());
                        }
                        return;     // 送受信成功
                    } catch (PacketErrorCodeException ex) {
                        // リトライはかけない
                        throw ex;
                    } catch (SocketTimeoutException ex) {
                        // With retryCount 2 the request goes out up to three times (counts 0, 1,
                        // 2) before the result becomes -2 and the exception is thrown.
                        App.Diagnostics.timeoutCount++;
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "SendRecv Timeout. (count=" + String.valueOf(nRetryCount) + ")");
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "> Send : " + sSendMsg);
                        if (nRetryCount >= mCommSetting.retryCount) {
                            cmd.setResult(-2);
                            throw new Exception("receive timeout");
                        }
                        App.Diagnostics.retryCount++;
                        // retry
                    } catch (PacketInvalidException ex) {
                        // The next attempt skips sending and waits for another reply; past the
                        // retry limit the result becomes -3 and the original exception is
                        // rethrown.
                        bNotSend = true;
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "Receive packet error. (count=" + String.valueOf(nRetryCount) + ")");
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "> Send : " + sSendMsg);
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "> " + ex.getMessage());
                        App.Diagnostics.packetErrorCount++;
                        if (nRetryCount >= mCommSetting.retryCount) {
                            cmd.setResult(-3);
                            throw ex;
                        }
                        App.Diagnostics.retryCount++;
                        // retry
                    } catch (Exception ex) {
                        // Any other failure ends the exchange at once with result -3 and no retry.
                        cmd.setResult(-3);
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "Receive packet exception error. (count=" + String.valueOf(nRetryCount) + ")");
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "> Send : " + sSendMsg);
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "> " + ex.getMessage());
                        App.Diagnostics.sendRecvErrorCount++;
                        throw ex;
                    }
                    nRetryCount++;
                }
            }
            finally {
                // Restarted after every exchange, successful or not, so the next send is spaced
                // from the end of this one.
                mSendTimer.start();
            }
        }
        else {
            // シミュレータモード
            cmd.parceSimulateData();
        }
    }

    @Override
    public void setSimulateMode(boolean bSimulate) {
        mSimulate = bSimulate;
    }

    @Override
    public String getConnectInfo(RobotInfo ri, CommSetting cs) {
        // Reads the port from the setting stored by open, so open must run first; cs only chooses
        // between the teach port and the normal port.
        if(cs.mIsTeachPort) {
            return " [TCP/IP:"+ri.ipaddress + "Port:" + String.valueOf(mCommSetting.teachSendPort) + "] " ;
        }
        else {
            return " [TCP/IP:"+ri.ipaddress + "Port:" + String.valueOf(mCommSetting.sendPort) + "] " ;
        }
    }

    @Override
    public void setPrefix(String str) {
        mPrefix = str;
    }
}
