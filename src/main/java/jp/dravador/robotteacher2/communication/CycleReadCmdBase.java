/*
 * Base for cyclic read commands that tracks which objects currently use a command. addRef,
 * releaseRef and isReffered each lock the instance, so referrers can register and release from
 * different threads. A count of 0 from addRef means the first referrer, and 0 from releaseRef
 * means none are left.
 */
package jp.dravador.robotteacher2.communication;

import java.util.HashMap;

/**
 * 定周期実行コマンドクラス
 *
 */
public abstract class CycleReadCmdBase extends RobotCmdBase {

    /**
     * Each referrer is stored as both key and value, and adding one that is already there changes
     * nothing.
     */
    protected HashMap<Object,Object> mRefMap = new HashMap<Object,Object>();

    /**
     * 参照者を登録する
     * @return 登録前の参照者数
     */
    public long addRef(Object refCtrl) {

        synchronized (this) {
            // The count is taken before the insert, so the first referrer gets 0; re-adding a
            // registered referrer returns the current size.
            long lastCount = mRefMap.size();
            if (!mRefMap.containsKey(refCtrl)) {
                mRefMap.put(refCtrl, refCtrl);
            }
            return lastCount;
        }
    }

    /**
     * 参照者の登録を解除する
     * @return 解除後の参照者数
     */
    public long releaseRef(Object refCtrl) {

        synchronized (this) {
            if (mRefMap.containsKey(refCtrl)) {
                mRefMap.remove(refCtrl);
            }
            return mRefMap.size();
        }
    }

    /**
     * 参照者が残っているかチェック
     */
    public boolean isReffered() {
        synchronized (this) {
            return (mRefMap.size() > 0);
        }
    }

    /**
     * 送受信結果を格納するパラメータのコピー
     */
    public void copyParamFrom(CycleReadCmdBase src) {
        // Copies only the result; subclasses copy their own fields after calling this.
        this.mResult = src.mResult;
    }
}
