/*
 * Keeps a reference to the most recently started RccCommThread and forwards that thread's finish
 * callback to a registered IRccCommManagerCallback. Every thread it creates gets the same
 * single-permit semaphore. stopRccComm detaches the manager as listener, asks the thread to stop
 * and drops the reference. The finish callback also drops the reference when the finishing thread
 * is still the current one, which is what isCommunicating reports.
 */
package jp.dravador.robotteacher2.project;

import java.util.concurrent.Semaphore;

/**
 * RCC通信スレッドを管理するクラス
 */
public class RccComManager implements RccCommThread.IRccCommThreadCallback {
    private volatile RccCommThread mRccCommThread = null;
    private final Semaphore mRccSemaphore = new Semaphore(1);
    private IRccCommManagerCallback mRccCallback = null;

    public enum RccCommandType{
        GET_ERROR_LOG_INFO,
        GET_MAINTENANCE_INFO;

        /**
         * For host "host" and port 23, GET_ERROR_LOG_INFO gives "TCP host 23", and
         * GET_MAINTENANCE_INFO inserts "khidl@" to give "TCP khidl@host 23".
         */
        public String connectionString(String ip, int port){
            String returnString = "TCP ";
            switch(this){
                case GET_MAINTENANCE_INFO:
                    returnString += "khidl@";
                    break;
            }
            returnString += "%s %d";

            return String.format(returnString, ip, port);
        }
    }

    /**
     * The command text is split into lines at each newline, and the new thread replaces any
     * earlier reference. The method always returns true.
     */
    public synchronized boolean startRccComm(String ip, int port, String cmd, RccCommandType type){
        mRccCommThread = new RccCommThread(mRccSemaphore);
        mRccCommThread.setCallbackListener(this);
        mRccCommThread.setSetting(ip, port, cmd.split("\n"), type);
        mRccCommThread.start();

        return true;
    }

    public synchronized void stopRccComm(){
        if(mRccCommThread != null){
            // The manager is detached before the stop request, and dropping the reference makes
            // isCommunicating false at once.
            mRccCommThread.setCallbackListener(null);
            mRccCommThread.stopRequest();
            mRccCommThread = null;
        }
    }

    public void setRccCommManagerListener(IRccCommManagerCallback listener){
        mRccCallback = listener;
    }

    public void releaseRccCommManagerListener(){
        mRccCallback = null;
    }

    public boolean isCommunicating(){
        return mRccCommThread != null;
    }

    public interface IRccCommManagerCallback{
        void onFinishRccComm(RccCommThread.CommResult result, String expMsg, String[] cmd,
                             Object userData);
    }

    @Override
    public void onFinishRccComm(RccCommThread.CommResult result, String expMsg, String[] cmd,
                                Object userData) {
        // The listener is called outside the synchronized block, on whichever thread delivers the
        // result.
        if(mRccCallback != null){
            mRccCallback.onFinishRccComm(result, expMsg, cmd, userData);
        }

        // Cleared after forwarding when this is still the current thread, so isCommunicating turns
        // false once the result is delivered.
        synchronized(this){
            // The cmd arrays are compared by reference, so only the very same array instance
            // counts as a match, not an equal one.
            if(mRccCommThread != null && mRccCommThread.mCmd == cmd){
                mRccCommThread = null;
            }
        }
    }
}
