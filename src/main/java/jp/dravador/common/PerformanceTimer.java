/*
 * Measures elapsed time as System.nanoTime minus a stored start point. The micro and milli
 * readings come from getNano by integer division. The add methods move the start point forward
 * instead of changing a reading.
 */
package jp.dravador.common;

/**
 * 処理時間の簡易計測用クラス。好きな時間単位で計測出来る簡易パフォーマンスタイマー。
 *
 */
public class PerformanceTimer {

    /**
     * Stays 0 until start runs, so readings are only elapsed times after start has been called.
     */
    private long mStartNanoTime = 0;

    public PerformanceTimer(boolean start){
        if(start){
            start();
        }
    }

    /**
     * タイマーを開始する。コンストラクタ引数でtrueを設定してある場合はこの指定は不要。
     * 再度呼び出すと計測開始時刻がリセットされる
     */
    public void start(){
        mStartNanoTime = System.nanoTime();
    }

    /**
     * 経過時間をNanoSecondで取得する
     */
    public long getNano(){
        return System.nanoTime() - mStartNanoTime;
    }

    /**
     * インスタンスに対して加えた時間を調整する
     */
    public void addNano(long val){
        // Moving the start later shrinks later readings: addMilli(5) becomes addNano(5,000,000),
        // so 12 ms elapsed then reads 7 ms.
        mStartNanoTime += val;
    }


    /**
     * 経過時間を1/1000000SecondであるMicroSecondで取得する
     */
    public long getMicro(){
        return getNano() / 1000;
    }

    /**
     * インスタンスに対して加えた時間を調整する
     */
    public void addMicro(long val){
        addNano(1000 * val);
    }


    /**
     * 経過時間を1/1000SecondであるMiliSecondで取得する
     */
    public long getMilli(){
        // Truncates at each step: 1,999,999 ns gives 1999 µs, then 1 ms.
        return getMicro() / 1000;
    }

    /**
     * インスタンスに対して加えた時間を調整する
     */
    public void addMilli(long val){
        addMicro(1000 * val);
    }

    /**
     * Miliseconds単位の経過時間をLong値からString値に変換して返す
     */
    public String getMilliString(){
        return String.valueOf(getMilli());
    }

}
