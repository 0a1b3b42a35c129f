/*
 * Keeps one serialized data object in a file named by the subclass, holding three copies: the live
 * edited data, a snapshot taken at each commit for saving, and the last saved snapshot used to
 * skip needless saves. Loading runs loadFromFile, then readFile, then an in-memory JSON read,
 * falling back to a stream read on OutOfMemoryError or when the n0003 option is set; failures
 * travel as LoadFailure codes that become LoadResult types. Saving runs save, exportTo or export,
 * then saveTo, then saveViaMemory or saveViaStream with the same fallback, and SaveType decides
 * how the outcome is shown to the user. Callers must call commitChanges after editing getData(),
 * because save writes the committed snapshot, not the live data.
 */
package jp.dravador.robotteacher2.project;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import jp.dravador.common.AlertHelper;
import jp.dravador.common.FileHelper;
import jp.dravador.common.PerformanceTimer;
import jp.dravador.common.SerializeHelper;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;
import jp.dravador.robotteacher2.Toaster;

/**
 * 保存データの管理機能を司ります。
 *
 */
public abstract class FiledDataManagerBase<D extends FiledDataManagerBase.FiledData>{

	//-------------------------------------------------------------------------------
	// メンバー変数
	//-------------------------------------------------------------------------------

	/** クラス名一時保存用 */
	private final String CLASSNAME;

	/**
	 * 管理対象のデータ
	 */
	private D mData;

	/**
	 * 最早保存済みのデータ<br>
	 * 未保存データの判定と、無駄な保存処理を行わない為に常に保持しています。
	 */
	private D mSavedData;

	/**
	 * 一時保管データ<br>
	 * 保存処理で利用するデータを一時保管します。<br>
	 */
	private D mTempData;

	/**
	 * 保存しているデータ名（ファイル名として利用される）
	 */
	private final String mFileName;

	/**
	 * データが変化した事を示すフラグ<br>
	 */
	private boolean mChanged = false;

	//-------------------------------------------------------------------------------
	// コンストラクタ
	//-------------------------------------------------------------------------------

	/**
	 * インスタンスを生成します。
	 * @param fileName ファイル名
	 */
	protected FiledDataManagerBase(String fileName) {
		// All three copies start as fresh instances from the subclass's createNewData, which runs
		// here inside the base constructor, before any subclass field initializers have run.
		CLASSNAME = this.getClass().getSimpleName();
		mData = createNewData();
		mSavedData = createNewData();
		mTempData = createNewData();
		mChanged = false;
		mFileName = fileName;
	}

	//-------------------------------------------------------------------------------
	// フィールトメソッド
	//-------------------------------------------------------------------------------

	/**
	 * 管理対象のデータを取得します。
	 * @return 管理対象のデータ
	 */
	public D getData() {
		// Returns the live instance itself, so edits made through it reach save only after
		// commitChanges takes a snapshot.
		return mData;
	}

	/**
	 * 編集データの変更をコミット<br>
	 * 変更をコミットする際に、保存処理時に利用されるデータの保管も行います。
	 */
	public void commitChanges() {
		Log.i(this.getClass().getSimpleName(), "commitChanges()");
		// Setting the flag makes isNotSaved true whatever the content is, so the next save writes
		// even if the snapshot equals the last saved data.
		mChanged = true;
		// A separate copy is taken so that later edits to mData don't alter what save writes; for
		// example, commit, edit mData again, then save, and the committed state is what gets
		// written.
		D tmp = createNewData();
		tmp.copyFrom(mData);
		mTempData = tmp;
	}

	/**
	 * 保存完了
	 * @param savedData 保存したデータ
	 */
	private void nowSaved(D savedData) {
		Log.i(this.getClass().getSimpleName(), "nowSaved()");
		// Clears the pending-commit flag and keeps a private copy of what was written as the
		// baseline for later isChanged comparisons.
		mChanged = false;
		D tmp = createNewData();
		tmp.copyFrom(savedData);
		mSavedData = tmp;
	}

	/**
	 * 未保存のデータかを判定します。
	 * @param data 対象のデータ
	 * @return <code>true</code>:未保存 <code>false</code>:保存済み
	 */
	public boolean isNotSaved(D data){
		// True when a commit is pending or when the data's own isChanged reports a difference from
		// the last saved copy.
		return mChanged || data.isChanged(mSavedData);
	}

	/**
	 * データを読み込みます。
	 * @param context コンテキスト
	 * @param externalDirectory ディレクトリ
	 * @param toaster Toasterインスタンス
	 * @return 読み込み結果
	 */
	public LoadResult.ResultType loadFromFile(Context context, File externalDirectory, Toaster toaster) {

		LoadResult.ResultType resultType;

		try {
			// readFile either returns data or throws LoadFailure; the subclass hook afterLoad then
			// post-processes what was read before it becomes mData.
			LoadStatus loadStatus = readFile(context, externalDirectory, toaster);
			mData = afterLoad(loadStatus.data);
			mTempData = createNewData();
			mTempData.copyFrom(mData);
			// A load from private storage marks the data as already saved, while a load from an
			// external directory (an import) is committed so that the next save writes it to local
			// storage.
			if(externalDirectory == null) {
				nowSaved(mData);
			} else {
				commitChanges();
			}
			resultType = loadStatus.resultType;

		} catch (LoadFailure e) {

			String msg;
			// The message text only records whether the failing read was the streaming retry; the
			// result code itself is returned unchanged.
			if(e.result == LoadResult.ResultType.ERR_DESERIALIZE_WITH_RETRY){
				msg = "Load Error : [" + mFileName + "] (streaming)";
			} else if(e.result == LoadResult.ResultType.ERR_OTHER_EXCEPTION_WITH_RETRY){
				msg = "Error Detected in loadFromFile() [" + mFileName + "] (streaming)";
			} else {
				msg = "Load Error : [" + mFileName + "] ";
			}

			App.Diagnostics.addErrorLog(false, true, false, 0, msg, e);

			// Only deserialize failures reset mData to empty data; for ERR_NO_FILE and the other
			// codes mData keeps its previous value.
			if(e.result == LoadResult.ResultType.ERR_DESERIALIZE
					|| e.result == LoadResult.ResultType.ERR_DESERIALIZE_WITH_RETRY) {
				mData = createNewData();
			}

			resultType = e.result;

		} catch (Throwable e) {

			// Any other throwable is logged and returned as ERR_OTHER_EXCEPTION instead of being
			// propagated to the caller.
			App.Diagnostics.addErrorLog(false, true, false, 0,
					"Error Detected in loadFromFile() [" + mFileName + "] ", e);

			resultType = LoadResult.ResultType.ERR_OTHER_EXCEPTION;

		}

		return resultType;

	}

	/**** Parameter data ****/
	public class LoadStatus {
		/**
		 * Carries the data read by readFile together with a result code telling whether the
		 * streaming retry was needed.
		 */
		public D data;
		public LoadResult.ResultType resultType;
	}

	/**
	 * 読み込み時の例外クラスです。例外のタイプを保持します。
	 */
	public static class LoadFailure extends Exception {

		/**
		 * The code the caller turns into its load outcome; getMessage includes its name, for
		 * example "LoadFailure:ERR_NO_FILE".
		 */
		public final LoadResult.ResultType result;

		private LoadFailure(LoadResult.ResultType result) {
			this.result = result;
		}

		@Override
		public String getMessage() {
			return "LoadFailure:" + result.name();
		}

	}

	/**
	 * 読み込み処理後のデータに対して共通の前処理を実行します。<br>
	 *
	 * @param data  読み込んだデータ
	 * @return 処理後のデータ
	 */
	protected abstract D afterLoad(D data);

	/**
	 * 新しいデータのインスタンスを生成します。
	 * @return 生成したデータ
	 */
	protected abstract D createNewData();

	/**
	 * ファイルからデータを読み込みます。
	 *
	 * @param context コンテキスト
	 * @param externalDirectory 外部ディレクトリ
	 * @param toaster Toasterオブジェクト
	 * @return 読み込んだデータ
	 */
	public LoadStatus readFile(
			Context context,
			@Nullable File externalDirectory,
			Toaster toaster) throws LoadFailure {

		Log.i(this.getClass().getSimpleName(),
				"readFile() externalDirectory = " + (externalDirectory != null ? externalDirectory.getAbsolutePath() : "(null)"));

		PerformanceTimer loadTimer = new PerformanceTimer(true);	// 計測開始時刻保存
		LoadStatus loadStatus = new LoadStatus();

		try {

			// ////////////////ファイルの存在確認
			File backupFile;
			// A null directory means the app's private files directory, which is also where
			// readFileViaMemory and readFileViaStream read from when given null.
			if(externalDirectory == null){
				backupFile = context.getFilesDir();
			} else {
				backupFile = externalDirectory;
			}
			// A missing file is reported as ERR_NO_FILE before any read is attempted.
			if (!FileHelper.existsFile(backupFile, mFileName)) {
				throw new LoadFailure(LoadResult.ResultType.ERR_NO_FILE);
			}

			// ////////////////ファイルからの読み込み
			if(App.getSetting().getSetting().switchFunctionOptions.n0003){

				// OOMを回避する為のオプションです。
				Log.i(CLASSNAME, "Caught OutOfMemoryError!! Try to Streaming...");
				// When the n0003 option is set, the memory read is skipped and the stream read is
				// used directly; the result is still marked SUCCESS_WITH_RETRY.
				System.gc();
				loadStatus.data = readFileViaStream(context, externalDirectory, toaster);	/* load */
				loadStatus.resultType = LoadResult.ResultType.SUCCESS_WITH_RETRY;

			} else {

				// The memory read is tried first; an OutOfMemoryError leads to a GC request and a
				// second attempt by streaming, and that turns the result into SUCCESS_WITH_RETRY.
				try{
					loadStatus.data = readFileViaMemory(context, externalDirectory, toaster);	/* load */
					loadStatus.resultType = LoadResult.ResultType.SUCCESS;
				}catch(OutOfMemoryError e){
					Log.i(CLASSNAME, "Caught OutOfMemoryError!! Try to Streaming...");
					System.gc();
					loadStatus.data = readFileViaStream(context, externalDirectory, toaster);	/* load */
					loadStatus.resultType = LoadResult.ResultType.SUCCESS_WITH_RETRY;
				}

			}

			// ////////////////読み込み後処理
			if (loadStatus.data == null) {
				// A null result, such as the one the memory path returns for an empty file, is
				// treated as a deserialize failure.
				throw new LoadFailure(LoadResult.ResultType.ERR_DESERIALIZE);
			}

			String msg = loadTimer.getMilliString();


			toaster.showText("load " + mData.typeName() + "(deserialize) - " + msg + " ms" + (loadStatus.resultType.isRetry()?" (streaming)":""), Toast.LENGTH_SHORT);

			return loadStatus;

		} catch (FileNotFoundException e) {
			// FileNotFoundException maps to ERR_NO_FILE, other IOExceptions are toasted and map to
			// ERR_DESERIALIZE, and LoadFailures thrown inside the try pass through unchanged.
			throw new LoadFailure((LoadResult.ResultType.ERR_NO_FILE));
		} catch (IOException e) {
			toaster.showText(e.getMessage(), Toast.LENGTH_SHORT);
			throw new LoadFailure((LoadResult.ResultType.ERR_DESERIALIZE));
		}

	}

	/**
	 * Reads the whole file into one UTF-8 string and deserializes it into the class of a fresh
	 * createNewData instance; it returns null for an empty file and leaves OutOfMemoryError to
	 * readFile.
	 */
	private D readFileViaMemory(Context context, @Nullable File externalDirectory, Toaster toaster) throws IOException{
		Log.d(this.getClass().getSimpleName(), "readFileViaMemory() [" + mFileName + "]");
		String json = null;
		if(externalDirectory == null){
			json = FileHelper.loadLocalFile(context, mFileName, "UTF-8");
		}else{
			json = FileHelper.loadExtenalFile(context, externalDirectory, mFileName, "UTF-8");
		}
		try {
			if(json.isEmpty()) {
				return null;
			} else {
				@SuppressWarnings("unchecked")
				D data = (D)SerializeHelper.deserializeWithOOM(createNewData().getClass(), json);
				return data;
			}
		} finally {
			Log.d(this.getClass().getSimpleName(), "readFileViaMemory() END");
		}
	}

	/**
	 * Deserializes straight from a UTF-8 reader so the whole JSON is never held as one string;
	 * every failure becomes a LoadFailure with a *_WITH_RETRY code, and the stream is closed in
	 * finally on every path.
	 */
	private D readFileViaStream(Context context, @Nullable File externalDirectory, Toaster toaster) throws LoadFailure{
		Log.d(this.getClass().getSimpleName(), "readFileViaStream() [" + mFileName + "]");
		InputStream in = null;
		try {
			if(externalDirectory == null){
				in = FileHelper.getInputStreamForLocalFile(context, mFileName);
			}else{
				in = FileHelper.getInputStreamForExternalFile(context, externalDirectory, mFileName);
			}
			@SuppressWarnings("unchecked")
			D ret = (D) SerializeHelper.readFrom(createNewData().getClass(), new InputStreamReader(in, "UTF-8"));
			if(ret == null){
				throw new LoadFailure(LoadResult.ResultType.ERR_DESERIALIZE_WITH_RETRY);
			}
			return ret;
		} catch(LoadFailure ex){
			// 例外処理を継続します。
			throw ex;
		}catch (FileNotFoundException e) {
			throw new LoadFailure((LoadResult.ResultType.ERR_DESERIALIZE_WITH_RETRY));
		} catch (IOException ex) {
			toaster.showText("(streaming) " + ex.getMessage(), Toast.LENGTH_SHORT);
			throw new LoadFailure((LoadResult.ResultType.ERR_DESERIALIZE_WITH_RETRY));
		} catch(Throwable th){
			new Toaster().showText("(streaming) " + th.getMessage(), Toast.LENGTH_SHORT);
			throw new LoadFailure((LoadResult.ResultType.ERR_OTHER_EXCEPTION_WITH_RETRY));
		}finally{
			if(in != null){
				try { in.close(); }
				catch (IOException ex) { Log.d(CLASSNAME, "InputStream close error.", ex);}
			}
			Log.d(CLASSNAME, "readFileViaStream() END");
		}
	}

	/**
	 * 指定のフォルダへファイルをコピーします。
	 * ※ファイルが見つからない場合はエラーログを記録します。
	 */
	public void copyToDirIgnoreNotFoundedFile(Context context, File dstDir) throws IOException {
		// Copies the file from private storage to dstDir under the same name; a missing source is
		// only logged, while a failing copy still throws IOException.
		InputStream in = null;
		try {
			in = context.openFileInput(mFileName);
		} catch (FileNotFoundException e) {
			//nop
		}
		if (in == null) {
			App.Diagnostics.addErrorLog(false, true, false, 0,
					"", new FileNotFoundException(mFileName + " in private file dir."));
		} else {
			try {
				FileHelper.copy(in, new File(dstDir, mFileName));
			} finally {
				// The input is closed even when the copy throws.
				in.close();
			}
		}
	}

	/**
	 * 指定のフォルダへファイルをコピーします。
	 * ※ファイルが見つからない場合は例外を吐きます。
	 * @param context コンテキスト
	 * @param dstDir ディレクトリ
	 */
	public void copyToDir(Context context, File dstDir) throws IOException {
		// Same copy as above, except that a missing source is thrown to the caller as
		// FileNotFoundException.
		InputStream in = null;
		try {
			in = context.openFileInput(mFileName);
		} catch (FileNotFoundException e) {
			//nop
		}
		if (in == null) {
			throw new FileNotFoundException(mFileName + " in private file dir.");
		} else {
			try {
				FileHelper.copy(in, new File(dstDir, mFileName));
			} finally {
				in.close();
			}
		}
	}

	/**
	 * ローカルへの保存を行います。
	 *
	 * @param context コンテキスト
	 * @param toaster Toasterオブジェクト
	 * @param saveType SaveType Objectを指定してください
	 * @return 保存結果
	 */
	@NonNull
	public SaveResult.ResultType save(
			@NonNull Context context,
			@NonNull Toaster toaster,
			@NonNull SaveType saveType) {

		// The snapshot from the last commitChanges is written, not the live mData, so uncommitted
		// edits are left out.
		D target = mTempData;
		SaveResult.ResultType saveResult;

		// ////////////////////変更あり
		if (isNotSaved(target) ) {

			Log.i(this.getClass().getSimpleName(), "save()...");
			// Passing a null directory makes saveTo write to private storage.
			saveResult = saveTo(target,context, null, toaster, saveType);
			// ////////////////保存済みのタイミングを通知
			if (saveResult.isSuccess()) {
				// Only a successful write moves the saved baseline and clears the flag; after a
				// failure the change stays pending, so the next save tries again.
				nowSaved(target);
			}

		}else{

			Log.i(this.getClass().getSimpleName(), "save() canceled, because data is NOT changed.");
			// Nothing is written when no commit is pending and the snapshot equals the last saved
			// data.
			saveResult = SaveResult.ResultType.SUCCESS_SKIPPED;
		}

		return saveResult;
	}


	/**
	 * 外部ディレクトリへエクスポートを実行します。
	 *
	 * @param externalDirectory 外部ディレクトリ
	 * @param toaster Toaster オブジェクト
	 * @return 処理結果
	 */
	@NonNull
	public SaveResult.ResultType exportTo(
			@NonNull Context context,
			@NonNull File externalDirectory,
			@NonNull Toaster toaster) {

		Log.i(this.getClass().getSimpleName(), "exportTo() : externalDirectory = " + (externalDirectory!=null ? externalDirectory.getAbsolutePath(): "(null)"));

		// Exports the committed snapshot without touching the saved baseline or the change flag,
		// so it does not affect whether save later skips.
		return saveTo(mTempData, context, externalDirectory, toaster, SaveType.BACKUP_EXPORT);
	}

	/**
	 * 外部ディレクトリへエクスポートを実行します。
	 * @param data データ
	 * @param externalDirectory 外部ディレクトリ
	 * @param toaster Toaster オブジェクト
	 * @return 処理結果
	 */
	@NonNull
	public SaveResult.ResultType export(
			@NonNull Context context,
			@NonNull D data,
			@NonNull File externalDirectory,
			@NonNull Toaster toaster) {

		Log.i(this.getClass().getSimpleName(), "exportTo() : externalDirectory = " + externalDirectory.getAbsolutePath());

		// Writes any given data instance; WORK_EXPORT only controls how the result is reported.
		return saveTo(data, context, externalDirectory, toaster, SaveType.WORK_EXPORT);
	}

	/**
	 * ローカルフォルダまたは外部フォルダへの保存を行います。
	 *
	 * @param data 保存対象のデータ
	 * @param context コンテキスト
	 * @param externalDirectory nullとすればローカルへ保存されます。nullでなければ指定のフォルダへ保存されます。
	 * @param toaster Toasterオブジェクト
	 * @param saveType エラーメッセージ表示等の制御に利用します。
	 * @return 保存結果
	 */
	@NonNull
	private SaveResult.ResultType saveTo(
			@NonNull D data,
			@NonNull Context context,
			@Nullable File externalDirectory,
			@NonNull Toaster toaster,
			@NonNull SaveType saveType) {

		// ////////////////バージョン情報を設定
		data.setVersionData(App.mVersionData);
		// Version and release information are stamped onto the passed instance itself before
		// serializing, so the caller's object is modified.
		data.setReleaseDate(App.mReleaseDate);

		SaveResult.ResultType retResult;
		// Follows the same fallback as readFile: n0003 forces streaming, and otherwise the memory
		// path runs and an OutOfMemoryError retries by streaming.
		if(App.getSetting().getSetting().switchFunctionOptions.n0003){

			Log.i(this.getClass().getSimpleName(), "Caught OutOfMemoryError!! Try to Streaming...");
			System.gc();
			retResult = saveViaStream(data, context, externalDirectory, toaster, saveType);	/* save */

		} else {

			try{
				retResult = saveViaMemory(data, context, externalDirectory, toaster, saveType);	/* save */
			}catch(OutOfMemoryError e){
				Log.i(this.getClass().getSimpleName(), "Caught OutOfMemoryError!! Try to Streaming...");
				System.gc();
				retResult = saveViaStream(data, context, externalDirectory, toaster, saveType);	/* save */
			}

		}

		return retResult;
	}

	/**
	 * メモリ上でシリアライズしてから保存します。<br>
	 * OutOfMemoryError は呼び出し元で処理されます。<br>
	 * @param data データ
	 * @param context コンテキスト
	 * @param externalDirectory ディレクトリ
	 * @param toaster Toaster オブジェクト
	 * @param saveType Save Type
	 * @return 処理結果
	 */
	@NonNull
	private SaveResult.ResultType saveViaMemory(
			@NonNull D data,
			@NonNull Context context,
			@Nullable File externalDirectory,
			@NonNull Toaster toaster,
			@NonNull SaveType saveType) {

		SaveResult.ResultType retResult;
		try {

			String json = null;
			PerformanceTimer serializeTimer = new PerformanceTimer(true);	// 計測開始時刻保存
			// Serializes everything to one string; an OutOfMemoryError here is not caught in this
			// method and reaches saveTo.
			json = SerializeHelper.serializeWithOOM(data);			/* save */

			// A null or empty string counts as a serialize failure, and nothing is written to the
			// file.
			if (json == null || json.length() == 0) {
				throw new SerializeHelper.SerializeException();
			} else {
				String svSerializeTm = serializeTimer.getMilliString();

				if(externalDirectory == null){
					FileHelper.saveLocalFile(context, mFileName, json, "UTF-8");
				}else{
					FileHelper.saveExternalFile(context, externalDirectory, mFileName, json, "UTF-8");
				}

				String svDeserializeTm = serializeTimer.getMilliString();

				toaster.showText("save " + data.typeName() + "(serialize) - " + svDeserializeTm + " ms", Toast.LENGTH_SHORT);
				outputUtilLog(String.format("save " + data.typeName() + "(serialize):%s ms - %s ms", svSerializeTm, svDeserializeTm));
				retResult = SaveResult.ResultType.SUCCESS;
			}

		} catch (IOException e) {
			// IO failures return ERR_IO_ERROR and serialize failures return ERR_SERIALIZE; both
			// are toasted and logged.
			toaster.showText(e.getMessage(), Toast.LENGTH_SHORT);
			App.Diagnostics.addErrorLog(false, true, false, 0,
					"Backup error : ", e);
			retResult = SaveResult.ResultType.ERR_IO_ERROR;
		} catch (SerializeHelper.SerializeException e) {
			toaster.showText(e.getMessage(), Toast.LENGTH_SHORT);
			App.Diagnostics.addErrorLog(false, true, false, 0,
					"Backup error : ", e);
			retResult = SaveResult.ResultType.ERR_SERIALIZE;
		}

		return retResult;
	}

	/**
	 * OutOfMemoryErrorが発生した際の回避処理です。
	 * 一時ファイルへストリームで書き込んでから保存先へコピーします。
	 * @param data データ
	 * @param context コンテキスト
	 * @param externalDirectory ディレクトリ
	 * @param toaster Toaster オブジェクト
	 * @param saveType SaveType Object
	 * @return 処理結果
	 */
	@NonNull
	private SaveResult.ResultType saveViaStream(
			@NonNull D data,
			@NonNull Context context,
			@Nullable File externalDirectory,
			@NonNull Toaster toaster,
			@NonNull SaveType saveType) {

		SaveResult.ResultType retResult;
		// Serializes into a ".temp" file in private storage and only then opens and fills the real
		// destination, so a failed serialization never opens the target; the temp file is deleted
		// in finally.
		String internalPath = mFileName + ".temp";
		try {

			PerformanceTimer loadTimer = new PerformanceTimer(true);	// 計測開始時刻保存

			// ////////////////ファイルへの書き込み
			Writer writer = new OutputStreamWriter(FileHelper.getOutputStreamForLocalFile(context, internalPath));
			SerializeHelper.writeTo(data, writer);					/* 一度内部領域へ */
			loadTimer.getMilliString();

			OutputStream os;
			// With a null directory the private file is overwritten; otherwise the file goes into
			// the external directory.
			if(externalDirectory == null){
				os = FileHelper.getOutputStreamForLocalFile(context, mFileName);
			}else{
				os = FileHelper.getOutputStreamForExternalFile(externalDirectory, mFileName);
			}

			FileHelper.copy(FileHelper.openLocalFile(context, internalPath), os);	/* and 外部領域へ */
			String svCopyTm = loadTimer.getMilliString();

			String msg = "save " + data.typeName() + "(serialize) - " + svCopyTm + " ms (streaming)";

			// Only files written to an external directory are passed to filePublish.
			if(externalDirectory != null){
				FileHelper.filePublish(context, new File(externalDirectory, mFileName));
			}
			// With n0003 set the title is the auto-backup caption, otherwise the retry-success
			// caption; SaveType decides between a toast and a dialog.
			notifySaveRetrySuccessMsgToUser(toaster, saveType, App.getSetting().getSetting().switchFunctionOptions.n0003 ? R.string.auto_backup_caption :
					R.string.file_save_ok_with_retry, context.getString(R.string.msg_alert_save_ok_with_retry), msg);

			retResult = SaveResult.ResultType.SUCCESS_WITH_RETRY;

		} catch (IOException ex) {
			// IOExceptions return ERR_IO_ERROR_WITH_RETRY and any other throwable returns
			// ERR_SERIALIZE_WITH_RETRY; both are reported according to SaveType and logged.
			String msg = saveErrorMessageWithRetried(context, saveType, ex);
			notifySaveErrorToUser(toaster, saveType, App.getSetting().getSetting().switchFunctionOptions.n0003 ? R.string.auto_backup_caption :
					R.string.file_save_ng_io_error_with_retry, msg);
			App.Diagnostics.addErrorLog(false, true, false, 0,
					"(streaming)Backup error : ", ex);
			retResult = SaveResult.ResultType.ERR_IO_ERROR_WITH_RETRY;

		} catch(Throwable th){
			String msg = saveErrorMessageWithRetried(context, saveType, th);
			notifySaveErrorToUser(toaster, saveType, App.getSetting().getSetting().switchFunctionOptions.n0003 ? R.string.auto_backup_caption :
					R.string.file_save_ng_serialize_error_with_retry, msg);
			App.Diagnostics.addErrorLog(false, true, false, 0,
					"(streaming)Backup error : ", th);
			retResult = SaveResult.ResultType.ERR_SERIALIZE_WITH_RETRY;

		}finally{
			context.deleteFile(internalPath);	// 一時ファイルを削除
		}

		return retResult;
	}

	/**
	 * Exports always toast the timing text; TIMER_BACKUP shows a dialog unless n0003 is set and
	 * then toasts the timing; the other types toast the timing when n0003 is set and the retry
	 * message otherwise.
	 */
	public static void notifySaveRetrySuccessMsgToUser(
			@NonNull final Toaster toaster,
			@NonNull SaveType saveType,
			@StringRes int title,
			@NonNull String msg,
			@NonNull String timeMsg){

		switch (saveType) {

			case BACKGROUND_BACKUP:
				toaster.showText( (App.getSetting().getSetting().switchFunctionOptions.n0003 ? timeMsg : msg), Toast.LENGTH_SHORT );
				break;

			case TIMER_BACKUP:
				if(!App.getSetting().getSetting().switchFunctionOptions.n0003) {
					showErrorMessageDialog(title, msg);
				}
				toaster.showText( timeMsg, Toast.LENGTH_SHORT );
				break;

			case INITIAL_SAVE:
				toaster.showText(  (App.getSetting().getSetting().switchFunctionOptions.n0003 ? timeMsg : msg), Toast.LENGTH_SHORT);
				break;

			case ON_EXIT:
				toaster.showText( (App.getSetting().getSetting().switchFunctionOptions.n0003 ? timeMsg : msg) , Toast.LENGTH_SHORT);
				break;

			case BACKUP_EXPORT:
				toaster.showText( timeMsg , Toast.LENGTH_SHORT);
				break;

			case WORK_EXPORT:
				toaster.showText(timeMsg, Toast.LENGTH_SHORT);
				break;

		}

	}

	/**
	 * TIMER_BACKUP failures get a dialog, and every other type gets a short toast.
	 */
	public static void notifySaveErrorToUser(
			@NonNull final Toaster toaster,
			@NonNull SaveType saveType,
			@StringRes int title,
			@NonNull String msg){

		if(saveType == SaveType.TIMER_BACKUP){
			showErrorMessageDialog(title,msg);
		} else {
			toaster.showText(msg, Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Exports show the throwable's message prefixed with "(streaming)"; TIMER_BACKUP fills the
	 * retry string with "Timer", and every other type fills it with "background".
	 */
	@NonNull
	private static String saveErrorMessageWithRetried(@NonNull Context context, @NonNull SaveType type, Throwable th){
		String msg;
		switch(type){
			case TIMER_BACKUP:
				msg = context.getString(R.string.msg_alert_backup_error_with_retry, "Timer");
				break;
			case BACKUP_EXPORT:
				msg = "(streaming)" + th.getMessage();
				break;
			case WORK_EXPORT:
				msg = "(streaming)" + th.getMessage();
				break;
			default:
				msg = context.getString(R.string.msg_alert_backup_error_with_retry, "background");
		}
		return msg;
	}

	/**
	 * The dialog is skipped when there is no main activity or it has been destroyed.
	 */
	private static void showErrorMessageDialog(@StringRes int title,  String msg){
		Activity activity = App.getMainActivity();
		if(activity != null && !activity.isDestroyed()){
			AlertHelper.showMessageBox(activity.getFragmentManager(), title, msg);
		}
	}

	private void outputUtilLog(String msg){
	}

	//-------------------------------------------------------------------------------
	// 内部クラス
	//-------------------------------------------------------------------------------
	public enum SaveType{

		/**
		 * name is the type's own key, while historyDirname groups INITIAL_SAVE and ON_EXIT under
		 * "background" together with BACKGROUND_BACKUP.
		 */
		BACKUP_EXPORT("backup_export","backup_export"),
		WORK_EXPORT("work_export","work_export"),
		BACKGROUND_BACKUP("background", "background"),
		TIMER_BACKUP("timer", "timer"),
		INITIAL_SAVE("initial_save", "background"),
		ON_EXIT("on_exit", "background");

		public final String name;
		public final String historyDirname;

		SaveType(String name, String historyDirname){
			this.name = name;
			this.historyDirname = historyDirname;
		}

	}

	/**
	 * 管理するデータの内容に対して共通のインターフェース<br>
	 *
	 */
	public interface FiledData {

		/**
		 * インスタンスの複製を実行します。<br>
		 * @param src 複製元のデータ
		 */
		void copyFrom(FiledData src);

		/**
		 * データが更新されている場合に<code>true</code>を返します。<br>
		 *
		 * @param other 更新を判定する比較元のデータ
		 * @return	<code>true</code>:	更新有り<br>
		 *			<code>false</code>	更新なし<br>
		 */
		boolean isChanged(FiledData other);

		/**
		 * アプリバージョンを設定します。
		 * @param versionData アプリバージョン
		 */
		void setVersionData(String versionData);

		/**
		 * リリース日付を設定します。
		 * @param releaseDate リリース日付
		 */
		void setReleaseDate(String releaseDate);

		/**
		 * データの種類名を返します。
		 * @return 種類名
		 */
		String typeName();
	}

}
