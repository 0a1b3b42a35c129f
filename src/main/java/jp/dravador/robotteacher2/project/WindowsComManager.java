/*
 * Keeps at most one WindowsCommThread reference at a time and relays its finish result to a
 * registered listener. Every thread created here shares one single-permit semaphore, so a new
 * thread started right after a stop keeps retrying in CONNECT until the old thread releases the
 * permit. The thread posts its result to onFinishWindowsComm here, which forwards it only while a
 * listener is set.
 */
package jp.dravador.robotteacher2.project;

import java.util.concurrent.Semaphore;

public class WindowsComManager implements WindowsCommThread.IWindowsCommThreadCallback {

    private WindowsCommThread mWindowsCommThread = null;
    /**
     * Passed to every thread created here, so the permit is shared by successive threads rather
     * than owned by one.
     */
    private final Semaphore mWindowsSemaphore = new Semaphore(1);
    private IWindowsCommManagerCallback mWindowsCallback = null;


    //******************************
    //*    Public Method           *
    //******************************
    public boolean startWindowsComm(String sendIp, int sendPort, String robotIp, String robotLanguage) {

        // A start while a thread is running is ignored and still returns true.
        if (mWindowsCommThread == null || !mWindowsCommThread.isAlive()) {
            // Constructed on the caller's thread, so the thread's Handler binds to the caller's
            // Looper and results arrive on that calling thread.
            mWindowsCommThread = new WindowsCommThread(mWindowsSemaphore);
            mWindowsCommThread.setCallbackListener(this);
            mWindowsCommThread.setSetting(sendIp, sendPort, robotIp, robotLanguage);
            mWindowsCommThread.start();
        }
        return (true);
    }

    public void stopWindowsComm() {
        if (mWindowsCommThread != null) {
            // The listener is detached before stopping, so a result posted after this point never
            // reaches this manager; the reference is dropped without waiting for the thread to
            // end.
            mWindowsCommThread.setCallbackListener(null);
            mWindowsCommThread.stopRequest();
            mWindowsCommThread = null;
        }
    }

    public void setWindowsCommManagerListener(final IWindowsCommManagerCallback listener) {
        mWindowsCallback = listener;
    }

    public void releaseWindowsCommManagerListener() {
        mWindowsCallback = null;
    }

    public void onFinishWindowsComm(WindowsCommThread.CommResult result) {

        if (mWindowsCallback != null) {
            mWindowsCallback.onFinishWindowsComm(result);
        }
    }

    public interface IWindowsCommManagerCallback {
        void onFinishWindowsComm(WindowsCommThread.CommResult result);
    }

}
