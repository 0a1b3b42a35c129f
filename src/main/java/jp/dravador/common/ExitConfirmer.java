/*
 * Provides two exit paths: a double-press check for the back key, and a confirmation dialog that
 * saves the project before finishing the activity. ConfirmExit returns true only on a second call
 * within two seconds of the first. The first call arms a CountDownTimer and shows a toast.
 * AleartExit shows an OK/Cancel dialog whose OK handler cancels the automatic backup. It then runs
 * the save in the background behind a progress dialog and finishes the activity once the save
 * completes.
 */
package jp.dravador.common;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.Toaster;
import jp.dravador.robotteacher2.project.FileOperationExecutor;
import jp.dravador.robotteacher2.project.FiledDataManagerBase;

/**********************************************************************************
 * 
 *  終了確認クラス
 * 
 **********************************************************************************/
public class ExitConfirmer {
	//********************************************************************
	// メンバ変数	
	//********************************************************************
	private CountDownTimer mBackKeyTimer;   //!< バックキータイマー
	private boolean mBackKeyFirstPressed;   //!< バックキー お試し押し

	/**
	 * コンストラクタ
	 */
	public ExitConfirmer(){
		mBackKeyTimer = null;
		mBackKeyFirstPressed = false;
		// onTick does nothing; onFinish clears the first-press flag 2 seconds after start, closing
		// the window for a second press.
		mBackKeyTimer = new CountDownTimer(2*1000, 10* 1000) {
			public void onTick(long millisUntilFinished) {
				;
			}
			public void onFinish() {
				mBackKeyFirstPressed = false;
			}
		};
	}

	/**
	 * バックキーに対応する
	 * @param context
	 * @param exitMessageResource
	 * @return
	 */
	public boolean ConfirmExit(Context context, int exitMessageResource)
	{
		boolean result = false;
		// Example: presses at 0 s and 1.5 s return false then true. Presses at 0 s and 2.5 s both
		// return false and each shows the toast, because the timer cleared the flag in between.
		if( !mBackKeyFirstPressed )
		{
			mBackKeyFirstPressed = true;
			// Cancel before start makes a fresh press restart the full 2-second window.
			mBackKeyTimer.cancel();
			mBackKeyTimer.start();
			Toast.makeText(context, exitMessageResource, Toast.LENGTH_SHORT).show();
		}
		else
		{
			mBackKeyTimer.cancel();
			mBackKeyFirstPressed = false;
			result = true;
		}
		return result;
	}

	/**
	 * 終了ダイアログ表示
	 * @param activity
	 * @param exitAleartCaption
	 * @param exitMessageResource
	 */
	public void AleartExit(final Activity activity, int exitAleartCaption, int exitMessageResource)
	{
		AlertHelperDialogData data = new AlertHelperDialogData();
		data.caption = exitAleartCaption;
		data.message = activity.getString(exitMessageResource);
		data.useCancelButotn = true;
		data.cancelable = true;
		data.onOkListener = new AlertHelperDialogData.AlertHelperOnClickListener() {

			@Override
			public boolean onClick(AlertHelperDialogData data) {
				App.autoBackUp.cancel();

				// 確定
				FileOperationExecutor.Task task = new FileOperationExecutor.Task() {

					@Override
					protected void doInBackground() throws Exception {

						// ルーチンデータ削除通知
						if( App.getBatches().isOverLimit() ){
							Toaster toaster = new Toaster();  
							toaster.showText(activity.getString(R.string.msg_alert_export_auto_data_limit_over), Toast.LENGTH_LONG);
						}

						App.saveProject(activity, FiledDataManagerBase.SaveType.ON_EXIT, new Toaster());
					}

					@Override
					protected void onPostExecute() {
						// Runs only after the background save has finished, so the activity closes
						// after saving; App.processKill is set afterwards.
						activity.finish();
						App.processKill = true;
					}
				};

				FileOperationExecutor.executeAnsyncWithProgressDialog(
						task,
						new MultiStackManager.CurrentFragmentManagerGetter() {

							@Override
							public FragmentManager getFragmentManager() {
								return activity.getFragmentManager();
							}
						},
						R.string.action_name_progress_common,
						R.string.msg_alert_progress_common);

				// Returns as soon as the save task is handed off; the save itself runs
				// asynchronously.
				return true;
			}
		};
		AlertHelper.showDialog(activity.getFragmentManager(), data);
	}
}
