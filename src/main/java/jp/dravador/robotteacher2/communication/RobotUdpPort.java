/*
 * Exchanges text commands with a robot over UDP. open resolves the robot address, then binds a
 * receive socket on the configured receive port with recvTimeout and a send socket on an automatic
 * port. sendRecvCmd needs both sockets, and close releases them. Each exchange first discards at
 * most one pending datagram, waits out the gap since the previous exchange, sends the EUC-JP
 * request, then receives a reply of up to 256 bytes and decodes it into the request packet for the
 * command to judge. Timeouts and invalid replies are retried up to the configured count, and
 * simulate mode skips the sockets and uses simulated data.
 */
package jp.dravador.robotteacher2.communication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import jp.dravador.common.PerformanceTimer;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.project.RobotInfo;

public class RobotUdpPort implements IRobotPort {

    /**
     * Bound to recvPort or teachRecvPort with recvTimeout, so a missing reply raises
     * SocketTimeoutException and drives the retry branch.
     */
    public DatagramSocket recvSocket = null;
    /**
     * Unbound to any fixed local port; only used to send requests to sendAddress.
     */
    public DatagramSocket sendSocket = null;
    /**
     * Resolved in open even in simulate mode, so an unknown host fails open there too.
     */
    public InetAddress sendAddress = null;

    // 送信設定（ポート、タイムアウト、再送回数、送信間隔）
    public CommSetting mCommSetting = null;

    /**
     * Restarted after every exchange and read before each send to keep at least packetSendSpan
     * between exchanges.
     */
    public PerformanceTimer mSendTimer = new PerformanceTimer(true);
    private boolean mSimulate = false;
    private String mPrefix = "";

    @Override
    public void close() {
        // Each socket is closed only if present and then nulled, so close can run again.
        if(recvSocket != null) {
            recvSocket.close();
            recvSocket = null;
        }
        if(sendSocket != null) {
            sendSocket.close();
            sendSocket = null;
        }
        sendAddress = null;
    }

    @Override
    public boolean open(RobotInfo ri, CommSetting cs) throws Exception {
        // 設定内容を保持
        mCommSetting = cs;

        // 送信先のIPアドレスを取得しておく。
        sendAddress = InetAddress.getByName(ri.ipaddress);

        // ソケットを生成し、ポートを割り当てる
        if(!mSimulate) {
            if (!cs.mIsTeachPort) {
                recvSocket = new DatagramSocket(cs.recvPort);
            } else {
                recvSocket = new DatagramSocket(cs.teachRecvPort);
            }
            // This timeout is also the value flushRecvBuffer restores after its 1 ms probe.
            recvSocket.setSoTimeout(cs.recvTimeout);

            // 送信ソケットはポートを特に指定しない（自動割り当て）
            sendSocket = new DatagramSocket();
        }
        // Always true; failures such as a receive port already in use come out as exceptions from
        // the DatagramSocket constructor.
        return true;
    }

    @Override
    public void sendRecvCmd(RobotCmdBase cmd) throws Exception {

        if(!mSimulate) {
            RobotPacket reqPacket = cmd.createRequest();
            byte[] sendData = reqPacket.toStringCommand().getBytes("EUC-JP");   // プロトコルはEUC
            // A reply longer than 256 bytes is cut to the buffer size by DatagramSocket.
            byte[] recvData = new byte[256];

            int nSendPort = mCommSetting.sendPort;
            if (mCommSetting.mIsTeachPort) nSendPort = mCommSetting.teachSendPort;

            // Built once and sent unchanged on every retry.
            DatagramPacket packet = new DatagramPacket(sendData, sendData.length, sendAddress, nSendPort);
            DatagramPacket recvPacket = new DatagramPacket(recvData, recvData.length);

            // Set after an invalid reply so the next attempt only receives again without
            // resending.
            boolean bNotSend = false;
            String sSendMsg = reqPacket.toStringCommand();
            try {
                int nRetryCount = 0;
                while (true) {       // リトライ時はココに戻ってくる
                    try {
                        if (!bNotSend) {
                            // 受信バッファをフラッシュ
                            flushRecvBuffer();

                            long nCurrentMilli = mSendTimer.getMilli();
                            if (nCurrentMilli < mCommSetting.packetSendSpan) {    // 前回送信分から規定時間経過するまで待つ。
                                Thread.sleep(mCommSetting.packetSendSpan - nCurrentMilli);
                            }
                            sendSocket.send(packet);
                            App.Diagnostics.sendCount++;
                        }

                        // Reset at once, so only one attempt skips the send.
                        bNotSend = false;
                        // レスポンスを処理
                        recvSocket.receive(recvPacket);
                        App.Diagnostics.recvCount++;

                        // Only the bytes of the datagram just received are decoded.
                        byte[] pickedRecvBuf = Arrays.copyOfRange(recvData, 0, recvPacket.getLength());

                        // byte[]から文字列へ（エンコードはEUC）
                        String recvStr = new String(pickedRecvBuf, "EUC-JP");

                        // データを解析
                        reqPacket.fromStringCommand(recvStr);

                        // 戻ってきたレスポンスをコマンドオブジェクトのコールバックに渡す。
                        if (!cmd.parceResponse(reqPacket)) {
                            App.Diagnostics.packetErrorCount++;
                            App.Diagnostics.addLog(true, true, true, 0, mPrefix + "Send : " + sSendMsg);
                            String msg = "StartCommand return with failed code. (" + reqPacket.toStringCommand() + ")";
                            App.Diagnostics.addLog(true, true, true, 0, msg);
                            // Thrown as a plain Exception, so the general handler below catches
                            // it, overrides the result with -3 and rethrows without retry.
                            if (cmd.isNeedReconnectWhenPacketError()) {
                                throw new Exception(msg);
                            }

                            // コマンド側のコールバックの判断でNGになった場合は、そのまま抜ける（再送しない）
                        }

                        // Reached on success and on a failed result without reconnect; both cases
                        // log send and reply together and return normally.
                        boolean bAddableLog = App.getSetting().getSetting().addableLog || !(cmd instanceof CycleReadCmdBase);
                        App.Diagnostics.addLog(bAddableLog, !(cmd instanceof CycleReadCmdBase), true, 1, mPrefix + "Send : " + sSendMsg);
                        App.Diagnostics.addLog(bAddableLog, !(cmd instanceof CycleReadCmdBase), true, 1, mPrefix + "Recv : " + reqPacket.toStringCommand());
                        return;     // 送受信成功
                    } catch (SocketTimeoutException ex) {
                        App.Diagnostics.timeoutCount++;
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "SendRecv Timeout. (count=" + String.valueOf(nRetryCount) + ") Send : " + sSendMsg);
                        // With retryCount 2 the request is sent up to three times before the
                        // result becomes -2.
                        if (nRetryCount >= mCommSetting.retryCount) {
                            cmd.setResult(-2);
                            throw new Exception("receive timeout");
                        }
                        App.Diagnostics.retryCount++;
                        // retry
                    } catch (PacketInvalidException ex) {
                        // The next attempt waits for another reply without resending; past the
                        // limit the result becomes -3 and the exception is rethrown.
                        bNotSend = true;
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "Send : " + sSendMsg);
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "Receive packet error. (count=" + String.valueOf(nRetryCount) + ") : " + ex.getMessage());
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
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "Send : " + sSendMsg);
                        App.Diagnostics.addLog(true, true, true, 0, mPrefix + "Receive packet exception error. (count=" + String.valueOf(nRetryCount) + ") : " + ex.getMessage());
                        App.Diagnostics.sendRecvErrorCount++;
                        throw ex;
                    }
                    nRetryCount++;
                }
            } finally {
                // Restarted whether the exchange succeeded or threw, spacing the next send from
                // this one's end.
                mSendTimer.start();
            }
        }
        else {
            // シミュレータモード
            cmd.parceSimulateData();
        }
    }

    /**
     * Drops at most one queued datagram by receiving with a 1 ms timeout, where a timeout just
     * means nothing was waiting. The finally block restores recvTimeout so the real receive keeps
     * its normal deadline.
     */
    private void flushRecvBuffer() throws Exception {
        recvSocket.setSoTimeout(1);

        final byte[] recvData = new byte[256];
        DatagramPacket recvPacket = new DatagramPacket(recvData, recvData.length);
        try {
            recvSocket.receive(recvPacket);
        } catch (SocketTimeoutException ex) {
            // ok
        } catch (Exception e) {
            throw e;
        } finally {
            recvSocket.setSoTimeout(mCommSetting.recvTimeout);
        }
    }

    @Override
    public void setSimulateMode(boolean bSimulate) {
        mSimulate = bSimulate;
    }

    @Override
    public String getConnectInfo(RobotInfo ri, CommSetting cs) {
        // Ports come from the setting stored by open, so open must run first; cs only chooses
        // teach or normal ports.
        if(cs.mIsTeachPort) {
            return " [UDP/IP:"+ri.ipaddress + " Send:" + String.valueOf(mCommSetting.teachSendPort) + " Recv:" + String.valueOf(mCommSetting.teachRecvPort)+ "] " ;
        }
        else {
            return " [UDP/IP:"+ri.ipaddress + " Send:" + String.valueOf(mCommSetting.sendPort) + " Recv:" + String.valueOf(mCommSetting.recvPort)+ "] " ;
        }
    }

    @Override
    public void setPrefix(String str) {
        mPrefix = str;
    }
}
