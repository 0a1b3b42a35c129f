/*
 * Runs an inactivity timeout that puts the screen back into a locked state and notifies registered
 * listeners. unlock clears the locked flag and starts a one-shot Timer, and setUses restarts that
 * timer. When it expires, the expiry is posted through a Handler so that lock runs on the thread
 * that built this object. lock sets the flag and calls each listener. The object starts locked,
 * and isUnLocked reports the flag.
 */
package jp.dravador.common;

import android.os.Handler;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import jp.dravador.robotteacher2.App;

/**********************************************************************************
 * 
 *  自動ロックメカニズム
 * 
 **********************************************************************************/
public class AutoUnLocker {
	//********************************************************************
	// 内部型定義
	//********************************************************************
	/**
	 *  画面ロック指示インターフェース
	 */
	public interface AutoUnLockedLisener{
		void onLocked();
	}

	//********************************************************************
	// メンバ変数
	//********************************************************************
	private boolean mLocked;                        //!< ロック状態
	private Timer mTimer;                           //!< 非アクティブ監視タイマー
	private Handler mHandler;                       //!< ハンドラ
	/**
	 * Keyed by the listener itself, so adding the same listener twice keeps a single entry.
	 */
	private HashMap<AutoUnLockedLisener, AutoUnLockedLisener> mListenerMap;   //!< ロック監視リスナーマップ

	//********************************************************************
	// メンバアクセス
	//********************************************************************
	/**
	 *  リスナーの追加
	 * 
	 *  @param listener
	 */
	public void addListener(AutoUnLockedLisener listener){
		mListenerMap.put(listener, listener);	
	}
	/**
	 *  リスナーの消去
	 *  
	 *  @param listener
	 */
	public void removeListener(AutoUnLockedLisener listener){
		mListenerMap.remove(listener);	
	}

	/**
	 *  コンストラクタ
	 */
	public AutoUnLocker(){
		mLocked = true;
		mTimer = null;
		// Created in the constructor, so it binds to the constructing thread's looper; timer
		// expiry is handed to it.
		mHandler = new Handler();
		mListenerMap = new HashMap<AutoUnLockedLisener, AutoUnLockedLisener>();
	}

	/**
	 * 非アクティブ監視タイマーの始動 
	 */
	private void startLockTimer()
	{
		// Cancelling the previous timer makes each call restart the countdown rather than run a
		// second one alongside it.
		if( mTimer != null ){
			mTimer.cancel();
			mTimer = null;
		}

		mTimer = new Timer();
		mTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						lock();
					}
				});		
			}
		}, (long)App.getSetting().getSetting().lockWait * 1000);
	}

	/**
	 *  ロック発令
	 */
	public void lock(){
		mLocked = true;
		// Listeners are notified on every call, even when the flag was already set.
		for(AutoUnLockedLisener listener : mListenerMap.values()){
			listener.onLocked();
		}
	}

	/**
	 *  アンロック発令
	 */
	public void unlock(){
		mLocked = false;
		startLockTimer();
	}

	/**
	 *  アンロック状態 取得
	 */
	public boolean isUnLocked(){
		return !mLocked;
	}

	/**
	 *  非アクティブ発令
	 */
	public void setUses(){
		// Restarts the countdown without changing the locked flag.
		startLockTimer();
	}
}
