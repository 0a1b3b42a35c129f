/*
 * Splash screen that shows version text and then loads data off the UI thread before opening
 * MainActivity. The first window-focus change posts a runnable, which starts a
 * FileOperationExecutor task. That task loads the saved project, the custom error messages and the
 * PDF page table. Its onPostExecute posts SecondRun after a delay that keeps the splash visible
 * for at least a second. SecondRun logs the start, passes the load results to MainActivity as
 * intent extras and finishes this activity. SecondRun's fields are written by the background task
 * and read later on the handler's thread.
 */
package jp.dravador.robotteacher2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import jp.dravador.common.PerformanceTimer;
import jp.dravador.robotteacher2.project.ErrorMessage;
import jp.dravador.robotteacher2.project.FileOperationExecutor;
import jp.dravador.robotteacher2.project.LoadResult;
import jp.dravador.robotteacher2.project.TroubleshootPdfPageTable;

public class SplashActivity extends Activity
{
	/**
	 * Makes sure loading starts only on the first focus change, not on every later one.
	 */
	protected boolean mFirst = true;

	/**
	 * Holds the load outcomes until SecondRun launches MainActivity.
	 */
	private abstract static class SecondRun implements Runnable {
		LoadResult loadResult;
		ErrorMessage.CustomErrorLoadingFailure customErrorLoadingFailure;
		TroubleshootPdfPageTable.PdfPageTableLoadingFailure pdfPageTableLoadingFailure;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// An activity that was only brought to the front skips setup entirely.
		if ((getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// 前面に戻されただけの場合はMainActivityを起動しない
			finish();	// SplashActivityをクローズ
			return;
		}

		setContentView(R.layout.activity_splash);
		// ver表示
		App.mVersionData = getVersionName();
		App.mReleaseDate = getReleaseDate();
		String versionStr = "Kawasaki Heavy Industries" + "\n"
				+ "Version"
				+ " " + App.mVersionData
				+ "    (" + App.mReleaseDate + ")" + "\n"
				+ "Copyright"
				+ "\u00A9"
				+ " " + "2015"
				;
		TextView txtVer = (TextView)this.findViewById(R.id.version_splash);
		txtVer.setText(versionStr);
	}

	@Override
	public void	onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mFirst) {
			mFirst = false;
			final Handler hdl = new Handler();
			final SecondRun secondRun = new SecondRun() {
				@Override
				public void run() {
					App.Diagnostics.addLog(false, true, false, 0,
						String.format("Application Start. RobotTeacher2[Version: \"%1$s (%2$s)\"] Tablet[Model: \"%3$s\", OS: \"%4$s\"]",
						App.mVersionData, App.mReleaseDate, Build.MODEL, Build.VERSION.RELEASE));
					
					Intent intent = new Intent(getApplication(), MainActivity.class);
					// loadResult is always assigned, but the two failure extras stay null unless
					// their load threw.
					intent.putExtra("INTENT_KEY_INITIAL_LOAD_RESULT", loadResult);
					intent.putExtra("INTENT_KEY_LOAD_CUSTOMERROR_RESULT", customErrorLoadingFailure);
					intent.putExtra("INTENT_KEY_LOAD_PDFPAGEERROR_RESULT", pdfPageTableLoadingFailure);

					startActivity(intent);
					App.wasLaunchedBySplashActivity = true;
					// SplashActivityをクローズ
					finish();
				}
			};

			Runnable r = new Runnable() {
				@Override
				public void run() {
					FileOperationExecutor.executeAnsync(new FileOperationExecutor.Task() {
						// Set in doInBackground and read in onPostExecute.
						long delay;

						@Override
						public void doInBackground() {
							final PerformanceTimer tm = new PerformanceTimer(true);

							updateProgressText("(1/3) Saved data loading..");
							secondRun.loadResult = App.loadProject(SplashActivity.this, new Toaster() {
								@Override
								protected Context getContext() {
									return SplashActivity.this;
								}
							});

							updateProgressText("(2/3) System file loading..");
							try {
								App.loadCustomErrorMessages(SplashActivity.this);
							} catch (ErrorMessage.CustomErrorLoadingFailure e) {
								secondRun.customErrorLoadingFailure = e;
							}

							updateProgressText("(3/3) System file loading..");
							try {
								App.loadPdfPageTable();
							} catch (TroubleshootPdfPageTable.PdfPageTableLoadingFailure e) {
								secondRun.pdfPageTableLoadingFailure = e;
							}
							
							// After every load, useExtAxis is forced to false, whatever the
							// project held.
							App.getSetting().getSetting().useExtAxis=false;

							// スプラッシュを最低1秒表示する
							final long elapsed = tm.getMilli();
							// For example, 300 ms of loading gives a delay of 700 ms, while 1500
							// ms of loading gives only 10 ms.
							this.delay = 10;
							if (elapsed < 1000L) {
								this.delay = 1000L - elapsed;
							}
						}

						@Override
						public void onPostExecute() {
							hdl.postDelayed(secondRun, this.delay);
							// The backup timer starts only when autoBackUpTime is non-zero.
							if (App.getSetting().getSetting().autoBackUpTime != 0){
								// 自動バックアップ起動
							 	App.autoBackUp.startBackUpTimer(SplashActivity.this.getApplicationContext());
							}
						}

						// Posts to hdl, which was created on the UI thread, so the text view is
						// touched only there; if the view is not found, the message is printed
						// instead.
						private void updateProgressText(final String text) {
							hdl.postDelayed(new Runnable() {
								@Override
								public void run() {
									TextView view = (TextView)SplashActivity.this.findViewById(R.id.progress_text);
									if (view != null) {
										view.setText(text);
									} else {
										System.out.println("can not get active SplashActivity View");
									}
								}
							}, 0);
						}
					});
				}
			};

			// The first runnable is posted with a 10 ms delay.
			hdl.postDelayed(r, 10);
		}
	}

	/**
	 * Returns null if the package lookup throws.
	 */
	private String getVersionName() {
		PackageManager packageManager = this.getPackageManager();
		String vn = null;
		try {
			PackageInfo packageInfo = null;
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			vn=packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vn;
	}

	private String getReleaseDate() {
		return "202010230913";
	}
}
