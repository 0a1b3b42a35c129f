package jp.dravador.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dravador.robotteacher2.App;

/**
 * ファイルヘルパー
 */
public class FileHelper {

    /**
     * テキストファイルを保存する
     *
     * @param out データ出力先
     * @param text 出力テキスト
     * @param charSetName 文字コード
     * @throws IOException 例外エラー
     */
    public static void saveTextFile(OutputStream out, String text, String charSetName) throws IOException {

        // Closing the writer flushes the encoded text into out and also closes out, so the later
        // out.close() has nothing left to write. On success, out is always closed, and the caller
        // must not reuse it.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, charSetName));
        pw.append(text);

        pw.close();
        if (pw.checkError()) {
            throw new IOException("Failed to write text");
        }

        out.close();
    }

    /** テキストファイルを追加する
     * @param file ファイル
     * @param text　出力するデータ
     * @param charSetName 文字コード
     * @throws IOException 例外エラー
     */
    public static void addTextFile(File file, String text, String charSetName) throws IOException {

        // Opens in append mode, so existing content is kept and a missing file is created. The
        // text is added as-is, with no separator or newline.
        PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                                            new FileOutputStream(file, true), charSetName)));
        pw.append(text);

        pw.close();
        if (pw.checkError()) {
            throw new IOException("Failed to write text");
        }
    }

    /**
     * テキストファイルを読み込む
     *
     * @param in 入力ストリーム
     * @param charSetName 文字コード
     * @return テキストファイルデータ
     * @throws IOException 例外発生
     */
    public static String loadTextFile(InputStream in, String charSetName) throws IOException {
        // ファイルを開く
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(in, charSetName));
        // Every line gets "\n" appended, including the last, and line endings are normalized. For
        // example, "a\r\nb" loads as "a\nb\n", and an empty stream gives "".
        StringBuilder sb = new StringBuilder();

        String line;

        // 文字列を連結する
        while((line = reader.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        // After a full read both the reader and in are closed, so the caller must not reuse the
        // stream.
        reader.close();

        // 閉じる
        in.close();

        return sb.toString();
    }

    /**
     * 指定された名前の内部ファイルを入力用で開く。
     * @param context コンテキスト
     * @param localFileName ファイル
     * @return 入力ストリーム
     * @throws IOException ファイル例外
     */
    public static InputStream openLocalFile(Context context, String localFileName) throws IOException {
        return context.openFileInput(localFileName);
    }

    /**
     * テキストファイルを読み込む
     *
     * @param in ファイル
     * @param charSetName 文字コード
     * @return 読み込みテキスト
     * @throws IOException 例外発生
     */
    public static String loadTextFile(File in, String charSetName) throws IOException {
        // The overload closes the FileInputStream once the text has been read.
        return loadTextFile(new FileInputStream(in), charSetName);
    }

    /**
     * テキストファイルを保存する
     *
     * @param context コンテキスト
     * @param localFileName ファイルネーム
     * @param text 出力テキスト
     * @param charSetName 文字コード
     * @throws IOException 例外発生
     */
    public static void saveLocalFile(Context context, String localFileName, String text, String charSetName) throws IOException {
        // Checked explicitly so a null context fails before any file is opened.
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        // MODE_PRIVATE replaces any existing file of that name, and saveTextFile closes the
        // stream.
        OutputStream out = context.openFileOutput(localFileName, Context.MODE_PRIVATE);

        saveTextFile(out, text, charSetName);
    }


    /**
     * ローカルファイルを削除してから出力ストリームを取得する
     *
     * @param context コンテキスト
     * @param localFileName ファイルネーム
     * @return　出力ストリーム
     * @throws IOException 例外発生
     */
    public static OutputStream getOutputStreamForLocalFile(Context context, String localFileName) throws IOException {
        // The old file is removed first so the returned stream starts empty. The caller owns the
        // stream and must close it.
        context.deleteFile(localFileName);
        return context.openFileOutput(localFileName, Context.MODE_PRIVATE);
    }

    /**
     * テキストファイルを読み込む
     *
     * @param context コンテキスト
     * @param localFileName ファイル ネーム
     * @param charSetName 文字コード
     * @return　取得したデータ
     * @throws IOException 例外発生
     */
    public static String loadLocalFile(Context context, String localFileName, String charSetName) throws IOException {

        // ファイルを開く
        InputStream in = context.openFileInput(localFileName);

        // loadTextFile closes in. openFileInput throws FileNotFoundException when the file does
        // not exist.
        String strdata = FileHelper.loadTextFile(in, charSetName);

        return strdata;
    }

    /**
     * ローカルファイルの取出し用入力ストリームを取得する
     * @param context コンテキスト
     * @param localFileName ファイル ネーム
     * @return　入力ストリーム
     * @throws IOException 例外発生
     */
    public static InputStream getInputStreamForLocalFile(Context context, String localFileName) throws IOException {
        return context.openFileInput(localFileName);
    }

    /**
     * テキストファイルを保存する
     *
     * @param directory ディレクトリ
     * @param fileNmae ファイル ネーム
     * @param text 出力するデータ
     * @param charSetName 文字コード
     * @throws IOException 例外発生　
     */
    public static void saveExternalFile(Context context,
                                        File directory, String fileNmae, String text, String charSetName) throws IOException {

        // createNewFile does nothing for an existing file, and FileOutputStream then truncates it,
        // so old content is replaced.
        File file = new File(directory, fileNmae);
        file.createNewFile();

        FileOutputStream out = new FileOutputStream(file);

        saveTextFile(out, text, charSetName);

        // Runs after saveTextFile has closed the stream, so the scan sees the complete file.
        filePublish(context, directory, fileNmae, "text/plain");

    }

    /**
     * OutputStreamを取得する
     * @param directory ディレクトリ
     * @param fileNmae ファイル ネーム
     * @return　OutputStream
     * @throws IOException 例外発生
     */
    public static FileOutputStream getOutputStreamForExternalFile(
            File directory, String fileNmae) throws IOException {

        File file = new File(directory, fileNmae);
        file.createNewFile();

        // The caller owns the returned stream and must close it.
        return new FileOutputStream(file);
    }

    /**
     * テキストファイルを読み込む
     *
     * @param act アクティビティ
     * @param directory ディレクトリ
     * @param fileName　ファイル ネーム
     * @param charSetName 文字コード
     * @return　取得したデータ
     * @throws IOException 例外発生
     */
    public static String loadExtenalFile(Context act, File directory, String fileName, String charSetName) throws IOException {

        File file = new File(directory, fileName);
        // A missing file is created empty here, so reading an absent file returns "" instead of
        // throwing and leaves an empty file behind.
        file.createNewFile();

        FileInputStream in = new FileInputStream(file);

        String strdata = loadTextFile(in, charSetName);

        return strdata;
    }

    /**
     * 外部ファイルの取出し用入力ストリームを取得する
     * @param act アクティビティ
     * @param directory ディレクトリ
     * @param fileName　ファイル ネーム
     * @return　入力ストリーム
     * @throws IOException 例外発生
     */
    public static InputStream getInputStreamForExternalFile(Context act, File directory, String fileName) throws IOException {

        File file = new File(directory, fileName);
        // As in loadExtenalFile, a missing file is created empty before it is opened.
        file.createNewFile();

        return new FileInputStream(file);
    }

    /**
     * バイナリファイルを保存する
     *
     * @param context コンテキスト
     * @param dir ディレクトリ
     * @param fn ファイル
     * @param data　出力するデータ
     * @throws IOException 例外発生
     */
    public static void saveBinaryFile(Context context, File dir, String fn, byte[] data) throws IOException {

        // 保存先のフォルダとファイル名を指定してファイルを生成する。
        File file = new File(dir, fn);

        // バイナリファイルに対するif(出力ストリーム)
        FileOutputStream fos = new FileOutputStream(file);
        // バイナリファイルに対するof(バッファリング出力ストリーム)
        BufferedOutputStream bos = new BufferedOutputStream(fos);

        // バイトデータを書き込む
        bos.write(data);
        bos.flush();

        // closeする。(バッファリング出力ストリームを先にclose)
        bos.close();
        // bos.close() has already closed fos, so this second close has no further effect.
        fos.close();
    }

    /**
     * バイナリファイルを読み込む
     *
     * @param context コンテキスト
     * @param dir ディレクトリ
     * @param fn　ファイル ネーム
     * @return　読み込みデータ
     * @throws IOException 例外発生
     */
    public static byte[] loadBinaryFile(Context context, File dir, String fn) throws IOException {

        // 読み込むファイルを作成する。
        File file = new File(dir, fn);

        // 読み込むバイナリファイル容量分のバイトデータを作成する。
        byte[] data = new byte[(int) file.length()];

        // バイナリファイルに対するif(入力ストリーム)
        FileInputStream fis = new FileInputStream(file);
        // バイナリファイルに対するof(バッファリング入力ストリーム)
        BufferedInputStream bis = new BufferedInputStream(fis);

        // バイナリファイルからバイトデータを読み込む
        bis.read(data);

        // closeする。(バッファリング入力ストリームを先にclose)
        bis.close();
        fis.close();

        // data holds file.length() bytes. A missing file has length 0, but FileInputStream throws
        // before this point.
        return data;
    }

    /**
     * ファイルをメディアスキャンして書き込んだデータを他から読み込み可能にする
     * (ファイルのキャッシュをクリアする)
     * 重要
     * @param context コンテキスト
     * @param directory ディレクトリ
     * @param fileNmae ファイル ネーム
     * @param mimeType メディアタイプ
     */
    public static void filePublish(Context context, File directory, String fileNmae, String mimeType) {
        File file = new File(directory, fileNmae);

        String filePath[] = { file.toString() };
        String mime[] = { mimeType };

        // No completion callback is given, so the scan finishes in the background after this
        // method returns.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                filePath, mime, null);
    }

    /**
     * ディレクトリ内ファイルをメディアスキャンして書き込んだデータを他から読み込み可能にする
     * (ファイルのキャッシュをクリアする)
     * 重要
     * @param context コンテキスト
     * @param directory ディレクトリ
     * @param mimeType メディアタイプ
     */
    public static void dirPublish(Context context, File directory, String mimeType) {

        // Subdirectories are walked recursively, and every regular file found is scanned on its
        // own.
        String[] fns = directory.list();
        if (fns == null) {
            return;
        }

        for (String fn : fns) {

            File f = new File(directory, fn);

            if (f.isDirectory()) {
                dirPublish(context, f, mimeType);

            } else {
                filePublish(context, directory, fn, mimeType);
            }
        }
    }

    public static  void  filePublish(Context context, File file) {
        // Defaults the MIME type to "text/plain".
        filePublish(context, file, "text/plain");
    }


    public static  void  filePublish(Context context, File file, String mimeType) {
        Log.d("FileHelper", "filePublish:" + file.getAbsolutePath() + ", mime = " + mimeType);

        String filePath[] = { file.toString() };

        // A null mimeType is passed as a null array, which lets the scanner infer the type from
        // the file name.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                filePath,
                (mimeType== null) ? null : new String[] {mimeType},
                null);
    }

    /**
     * ファイルの最終更新日付を取得する
     * @param directory ディレクトリ
     * @param fileNmae ファイル ネーム
     * @return　更新年月日(yyyy/MM/dd HH:mm:ss)
     */
    public static String getFileModifiedDate(File directory, String fileNmae) {
        File file = new File(directory, fileNmae);

        File targetFile = new File(file.toString());
        // lastModified returns 0 for a missing file, which formats as the epoch in the device's
        // time zone (in UTC, "1970/01/01 00:00:00").
        Long targetTime = targetFile.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String fileModificationDate = formatter.format(targetTime);

        return fileModificationDate;

    }

    /**
     * ファイルサイズを取得する
     * @param directory ディレクトリ
     * @param fileNmae ファイル ネーム
     * @return　ファイルサイズ。ファイルが存在しない場合は0が返る。
     */
    public static long getFileSize(File directory, String fileNmae) {
        File file = new File(directory, fileNmae);

        File targetFile = new File(file.toString());

        // Returns 0 both for a missing file and for an empty one.
        return targetFile.length();
    }

    /**
     * ファイル存在チェック
     * @param directory ディレクトリ
     * @param fileNmae ファイル ネーム
     * @return　True:　存在
     */
    public static boolean existsFile(File directory, String fileNmae) {
        File file = new File(directory, fileNmae);

        return file.exists();
    }

    /**
     * 基準ディレクトリ内のファイルのうち指定されたパターンにマッチするファイルをソートしたうえで古いものから消去して指定した最大ファイル数にする
     * @param baseDir		基準ディレクトリ
     * @param fileNamePattern	ファイルアイテムのパターン
     * @param excludeFileName	対象外ファイル名
     * @param maxFiles		ファイル数の上限
     * @return　Trueだと削除した
     */
    public static boolean deleteExcess(File baseDir, final Pattern fileNamePattern, final String excludeFileName, int maxFiles) {
        // ファイルをフィルター
        FilenameFilter fileNameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String file) {
                // The excluded name is rejected before matching, so it is never counted toward
                // maxFiles nor deleted. A null or empty excludeFileName excludes nothing.
                if ((excludeFileName != null && excludeFileName.length() > 0 && excludeFileName.equals(file))
                ) {
                    return false;
                }
                // matches() requires the whole name to fit the pattern, not just part of it.
                Matcher m = fileNamePattern.matcher(file);
                return m.matches();
            }
        };

        // list returns null when baseDir is not a listable directory; in that case nothing is
        // deleted and false is returned.
        String[] dirNames = baseDir.list(fileNameFilter);
        if (dirNames != null && dirNames.length > maxFiles) {
            ArrayList<String> dirNameList = new ArrayList<String>(Arrays.asList(dirNames));
            // Plain string order decides which entries go: those sorting first are deleted, so
            // names must sort oldest first. Example: names 01 to 05 with maxFiles 3 delete 01 and
            // 02.
            Collections.sort(dirNameList);			// ファイル名をソート
            for (int i=0; i<dirNameList.size() - maxFiles; i++) {
                File dirToDelete = new File(baseDir, dirNameList.get(i));
                // Matching entries may be directories, and these are removed with all their
                // contents.
                deleteRecursively(dirToDelete);		// 再帰的に削除
            }
            return true;
        }
        return false;
    }

    /**
     * ファイルを削除する
     * @param fileToDelete ファイル
     */
    private static void deleteRecursively(File fileToDelete) {
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (fileToDelete.isDirectory()) {
            String[] fileList = fileToDelete.list();
            for (String file : fileList) {
                deleteRecursively(new File(fileToDelete, file));
            }
        }

        Log.d(FileHelper.class.getSimpleName(), "deleting file : " + fileToDelete.getAbsolutePath());
        fileToDelete.delete();
        // The deleted path is scanned again so the media index drops it. This is skipped when no
        // main activity is available.
        if(App.getMainActivity() != null) {
            filePublish(App.getMainActivity(), fileToDelete, null);
        }
    }


    /** ファイルコピー
     * @param src コピー元ファイル
     * @param dst コピー先ファイル
     * @throws IOException 例外
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // in is closed here even if the copy fails.
            copy(in, dst);
        } finally {
            in.close();
        }
    }

    /**　ファイルコピー
     * @param in コピー元
     * @param dst コピー先
     * @throws IOException 例外
     */
    public static void copy(InputStream in, File dst) throws IOException {
        OutputStream out = new FileOutputStream(dst);
        // copy(InputStream, OutputStream) closes out, but in stays open for the caller.
        copy(in, out);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 or 0. Always closes out, even on failure,
     * but never closes in.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            out.close();
        }
    }

}
