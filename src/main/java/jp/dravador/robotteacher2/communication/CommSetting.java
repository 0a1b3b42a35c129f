package jp.dravador.robotteacher2.communication;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class CommSetting {

    @Attribute
    public int portType = 1;    // ポートタイプ

    @Attribute
    public int sendPort = 60003;  // 書込みポート

    @Attribute
    public int recvPort = 60004;  // 読出しポート

    @Attribute
    @Nullable
    public boolean useTeachPort = true; // 教示ポートを使用するか

    @Attribute
    @Nullable
    public int teachSendPort = 60001;  // 教示書込みポート

    @Attribute
    @Nullable
    public int teachRecvPort = 60002;  // 教示読出しポート

    /**
     * The file key is "RecvTimeout", not the field name. The field may be renamed, but this string
     * must stay for existing files to load. If the key is missing, 8000 is kept.
     */
    @Attribute(name = "RecvTimeout", required = false)
    public int recvTimeout = 8000;    // 受信タイムアウトms

    @Attribute(name = "RetryCount", required = false)
    public int retryCount = 0;       // リトライ回数

    @Attribute
    public int readCycleNormal = 200;          // 定周期読み取りスレッドの速いサイクルms
    @Attribute
    public int readCycleSlow   = 1000;         // 定周期読み取りスレッドの遅いサイクルms
    @Attribute
    @Nullable
    public int packetSendSpan  = 0;            // パケット送信周期

    @Attribute
    @Nullable
    public int languageType    = -1;            // 言語タイプ
    @Attribute(required = false)
    public int authorizationType    = 0;            // 認証タイプ

    // 上記以外はファイルに読み書きする必要ない
    public int mRunSleepMilliSecSmall = 0;
    public int mRunSleepMilliSecLarge = 5;
    public int mWriteNumForSlowRead = 5;
    public boolean mIsTeachPort = false;

    /**
     * Every field is a primitive, so the returned copy shares no state with this one.
     */
    public CommSetting cloneCommSetting() {
        CommSetting newComm = new CommSetting();

        newComm.copyFrom(this);

        return newComm;
    }

    /**
     * A new field has to be added both here and in isChanged, or clones and change checks will
     * drift apart.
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
     * mIsTeachPort is copied by copyFrom but not compared here, so a difference in that field
     * alone returns false.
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
