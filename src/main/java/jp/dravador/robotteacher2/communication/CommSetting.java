/*
 * Holds the robot communication settings: ports, receive timeout, retry count, read cycles, packet
 * send span, language and authorization types. The fields marked with Simple XML @Attribute are
 * read from and written to the settings file as attributes, and the unmarked fields live only in
 * memory with their defaults. cloneCommSetting builds a new object and fills it through copyFrom,
 * and isChanged compares two objects field by field. isChanged compares every field copyFrom
 * copies except mIsTeachPort, so objects that differ only in that flag report no change.
 */
package jp.dravador.robotteacher2.communication;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import jp.dravador.robotteacher2.App;

@Root
public class CommSetting {

    @Attribute
    public int portType = 1;    // ポートタイプ

    @Attribute
    public int sendPort = App.DEFAULT_ROBOT_SEND_PORT;  // 書込みポート

    @Attribute
    public int recvPort = App.DEFAULT_ROBOT_RECV_PORT;  // 読出しポート

    @Attribute
    @Nullable
    public boolean useTeachPort = App.DEFAULT_USE_TEACH_PORT; // 教示ポートを使用するか

    @Attribute
    @Nullable
    public int teachSendPort = App.DEFAULT_ROBOT_SEND_PORT_TEACH;  // 教示書込みポート

    @Attribute
    @Nullable
    public int teachRecvPort = App.DEFAULT_ROBOT_RECV_PORT_TEACH;  // 教示読出しポート

    /**
     * The file key is "RecvTimeout", not the field name. The field may be renamed, but this string
     * must stay for existing files to load. If the key is missing, the default is kept.
     */
    @Attribute(name = "RecvTimeout", required = false)
    public int recvTimeout = App.DEFAULT_ROBOT_RECV_TIMEOUT;    // 受信タイムアウトms

    /**
     * Same as recvTimeout: stored under the key "RetryCount", optional, and keeps the default when
     * the key is missing.
     */
    @Attribute(name = "RetryCount", required = false)
    public int retryCount = App.DEFAULT_ROBOT_SEND_RETRY_COUNT;       // リトライ回数

    @Attribute
    public int readCycleNormal = App.DEFAULT_THREAD_READ_CYCLE_MILLI_SEC_NORMAL;          // 定周期読み取りスレッドの速いサイクルms
    @Attribute
    public int readCycleSlow   = App.DEFAULT_THREAD_READ_CYCLE_MILLI_SEC_SLOW;         // 定周期読み取りスレッドの遅いサイクルms
    @Attribute
    @Nullable
    public int packetSendSpan  = App.DEFAULT_PACKET_SEND_SPAN;            // パケット送信周期

    /**
     * Starts at -1 until a value is loaded or set.
     */
    @Attribute
    @Nullable
    public int languageType    = -1;            // 言語タイプ
    /**
     * Optional on read, so files without this key load with 0.
     */
    @Attribute(required = false)
    public int authorizationType    = 0;            // 認証タイプ

    // 上記以外はファイルに読み書きする必要ない
    public int mRunSleepMilliSecSmall = App.DEFAULT_THREAD_RUN_SLEEP_MILLI_SEC_SMALL;
    public int mRunSleepMilliSecLarge = App.DEFAULT_THREAD_RUN_SLEEP_MILLI_SEC_LARGE;
    public int mWriteNumForSlowRead = App.DEFAULT_THREAD_WRITE_NUM_FOR_SLOW_READ;
    public boolean mIsTeachPort = false;

    /**
     * The new object starts from the field defaults, and copyFrom then overwrites all seventeen
     * fields, so no default survives into the clone.
     */
    public CommSetting cloneCommSetting() {
        CommSetting newComm = new CommSetting();

        newComm.copyFrom(this);

        return newComm;
    }

    /**
     * Assigns every field of src to this one, including the in-memory fields; a null src throws
     * NullPointerException on the first access.
     */
    public void copyFrom(CommSetting src) {
        portType = src.portType;
        sendPort = src.sendPort;
        recvPort = src.recvPort;
        useTeachPort     = src.useTeachPort;
        teachSendPort    = src.teachSendPort;
        teachRecvPort    = src.teachRecvPort;
        recvTimeout      = src.recvTimeout;
        retryCount       = src.retryCount;
        mRunSleepMilliSecSmall = src.mRunSleepMilliSecSmall;
        mRunSleepMilliSecLarge = src.mRunSleepMilliSecLarge;
        readCycleNormal  = src.readCycleNormal;
        readCycleSlow    = src.readCycleSlow;
        mWriteNumForSlowRead = src.mWriteNumForSlowRead;
        packetSendSpan   = src.packetSendSpan;
        mIsTeachPort     = src.mIsTeachPort;
        languageType            = src.languageType;
        authorizationType       = src.authorizationType;
    }

    /**
     * True as soon as any one of the compared fields differs from src.
     */
    public boolean isChanged(CommSetting src) {
        return (portType != src.portType ||
                sendPort != src.sendPort ||
                recvPort != src.recvPort ||
                useTeachPort != src.useTeachPort ||
                teachSendPort != src.teachSendPort ||
                teachRecvPort != src.teachRecvPort ||
                recvTimeout != src.recvTimeout ||
                retryCount != src.retryCount ||
                mRunSleepMilliSecSmall != src.mRunSleepMilliSecSmall ||
                mRunSleepMilliSecLarge != src.mRunSleepMilliSecLarge ||
                readCycleNormal != src.readCycleNormal ||
                readCycleSlow != src.readCycleSlow ||
                mWriteNumForSlowRead != src.mWriteNumForSlowRead ||
                packetSendSpan != src.packetSendSpan ||
                languageType != src.languageType ||
                authorizationType != src.authorizationType);
    }
}
