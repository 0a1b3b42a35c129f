/*
 * Loads two CSV tables that map an error code to five integers, one table per controller type, and
 * answers lookups from them. loadPdfPageTable fills both maps through doLoadPdfPageTable, which
 * reads the file named for each controller type from the troubleshoot directory. getPdfPage then
 * picks the map for the current controller type and a column for the given locale. Load problems
 * surface as PdfPageTableLoadingFailure, while lookup problems come back as negative sentinel
 * values. The public maps are shared state, so a lookup before any load sees empty tables.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

public class TroubleshootPdfPageTable {
    private static final String TAG = "TroubleshootPdfPage";

    /**
     * Filled from the controller type 1 file; keys are trimmed, upper-cased error codes and each
     * value holds the five integer columns that follow the code.
     */
    public final Map<String, Integer[]> mTroubleshootingPdfPageTableD;
    /**
     * Same layout, filled from the controller type 3 file and read by getPdfPage for every
     * controller type other than 1.
     */
    public final Map<String, Integer[]> mTroubleshootingPdfPageTableF;

    public TroubleshootPdfPageTable() {
        mTroubleshootingPdfPageTableD = new HashMap<>();
        mTroubleshootingPdfPageTableF = new HashMap<>();
    }
    
    
    
    //******************************
    //*    Method                  *
    //******************************

    //  PdfPageテーブルのロード
    public void loadPdfPageTable() throws PdfPageTableLoadingFailure {
        // Both tables are always attempted, so a failure on the first does not stop the second.
        // Only the last exception is kept; a load failure is passed to the caller, and any
        // other exception is printed here.
        Exception loadingFailure = null;

        try {
            doLoadPdfPageTable(1, mTroubleshootingPdfPageTableD);
        } catch (Exception e) {
            loadingFailure = e;
        }
        try {
            doLoadPdfPageTable(3, mTroubleshootingPdfPageTableF);
        } catch (Exception e) {
            loadingFailure = e;
        }
        if (loadingFailure != null) {
            try {
                throw loadingFailure;       // 最後に発生した例外を、読込失敗なら再送出し、それ以外は出力する
            } catch (PdfPageTableLoadingFailure e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //  コントローラ毎のPdfPageテーブルロード
    private void doLoadPdfPageTable(int controllerType, Map<String, Integer[]> table)
            throws PdfPageTableLoadingFailure {
        FileReader fileReader = null;
        int fileLine = 0;
        File pdfPageFile;

        File troubleShootDir = App.Directories.getTroubleShootDirectory();
        pdfPageFile = new File(troubleShootDir, App.getTroubleShootErrorConvetFileName(controllerType));
        BufferedReader bstReader = null;
        try {
            fileReader = new FileReader(pdfPageFile);
            bstReader = new BufferedReader(fileReader);
            // The header line is discarded. For an empty file this returns null, the loop below
            // reads null again, and the table ends up cleared and empty, which getPdfPage reports
            // as TROUBLESHOOT_ERROR_CSV_FILE_NOT_FOUND.
            String line = bstReader.readLine();      // ヘッダスキップ

            // Clearing only after the file has opened means a missing file keeps the previous
            // entries, while a bad row midway leaves the rows read before it in the map.
            table.clear();
            while ((line = bstReader.readLine()) != null) {
                fileLine++;
                String[] points = line.split(",");
                // A row needs exactly six fields: the code plus five numbers. String.split drops
                // trailing empty fields, so a blank line or a row ending in a comma also fails
                // here; this failure is neither an IOException nor a NumberFormatException, so it
                // passes straight out through the finally block.
                if (points.length != 6) {
                    App.Diagnostics.addLog(false, true, false, 0,
                            "Load pdf page table error (Number of columns) : " + pdfPageFile.getName() + "(" + fileLine + ")");
                    throw new PdfPageTableLoadingFailure(R.string.msg_alert_troubleshoot_page_table_read_error, true);
                }
                String errorcode = points[0].trim().toUpperCase();
                if (errorcode == null) {
                    Log.e(TAG, " CSVファイル エラーコード不正:" + line);
                }
                // Example: the row " e101 ,12,34,56,78,90" stores key "E101" with {12, 34, 56, 78,
                // 90}; a non-numeric field throws NumberFormatException, handled below.
                Integer[] key = new Integer[points.length - 1];
                for (int i = 0; i < key.length; i++) {
                    key[i] = Integer.parseInt(points[i + 1].trim());
                }
                // A repeated code replaces the earlier row.
                table.put(errorcode, key);
            }
        } catch (FileNotFoundException fnfe) {
            App.Diagnostics.addLog(false, true, false, 0, "Load pdf page table error (NotFoundFileException) : " + pdfPageFile.getName());
            throw new PdfPageTableLoadingFailure(R.string.msg_alert_troubleshoot_page_table_not_found, true);
        } catch (IOException ioe) {
            App.Diagnostics.addLog(false, true, false, 0, "Load pdf page table error (IOException) : " + pdfPageFile.getName());
            throw new PdfPageTableLoadingFailure(R.string.msg_alert_troubleshoot_page_table_read_error, true);
        } catch (NumberFormatException ioe) {
            App.Diagnostics.addLog(false, true, false, 0, "Load pdf page table error (NumberFormatException) : " + pdfPageFile.getName() + "(" + fileLine + ")");
            throw new PdfPageTableLoadingFailure(R.string.msg_alert_troubleshoot_page_table_read_error, true);
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped FileReader; a failure while
                // closing becomes the same read-error failure.
                if (bstReader != null) bstReader.close();
            } catch (IOException e) {
                App.Diagnostics.addLog(false, true, false, 0, "Load pdf page table error (IOException) : " + pdfPageFile.getName());
                throw new PdfPageTableLoadingFailure(R.string.msg_alert_troubleshoot_page_table_read_error, true);
            }
        }
    }




    /**
     * Sentinel results of getPdfPage: -1 when the code or locale has no entry, -2 when the
     * selected table is empty.
     */
    public static final int TROUBLESHOOT_ERROR_ERROR_CODE_NOT_FOUND = -1;
    public static final int TROUBLESHOOT_ERROR_CSV_FILE_NOT_FOUND = -2;

    /**
     * Holds a string resource through MessageResources, so the text is resolved only when
     * getMessage is called; every throw in this class passes true for isWarnings.
     */
    public static class PdfPageTableLoadingFailure extends Exception implements Serializable {
        public final MessageResources msg;
        public final boolean isWarnings;

        private PdfPageTableLoadingFailure(MessageResources msg, boolean isWarnings) {
            this.msg = msg;
            this.isWarnings = isWarnings;
        }

        public PdfPageTableLoadingFailure(@StringRes int msgResId, boolean isWarnings) {
            this(new MessageResources(msgResId), isWarnings);
        }

        @Override
        public String getMessage() {
            // Uses the main activity from App as the Context.
            return getMessage(App.getMainActivity());
        }

        public String getMessage(@Nullable final Context context) {
            return msg.getMessage(context);
        }
    }

    /**
     * The lookup uses errorCode exactly as given, but stored keys are trimmed and upper-cased, so
     * "e101" misses a row stored as "E101" and yields -1. Locales match by equals, so only the
     * exact constants (ja_JP, not plain ja) select a column; any other locale is logged and yields
     * -1. Example: with the row above, Locale.US picks index 1 and returns 34.
     */
    public int getPdfPage(String errorCode, Locale local) {

        Map<String, Integer[]> table = null;

        int res = TROUBLESHOOT_ERROR_ERROR_CODE_NOT_FOUND;


        // Controller type 1 reads the D table; every other type, not only 3, falls through to the
        // F table.
        if (App.getCommManager().getControllerType() == 1) {
            table = mTroubleshootingPdfPageTableD;
        } else {
            table = mTroubleshootingPdfPageTableF;
        }
        if ((table == null) || (table.size() == 0)) {
            res = TROUBLESHOOT_ERROR_CSV_FILE_NOT_FOUND;
        } else {
            Integer[] key = table.get(errorCode);
            if (key == null) {
                res = TROUBLESHOOT_ERROR_ERROR_CODE_NOT_FOUND;
            } else {
                int koumokuNumIndex = -1;
                if (Locale.JAPAN.equals(local)) {
                    koumokuNumIndex = 0;
                } else if (Locale.US.equals(local)) {
                    koumokuNumIndex = 1;
                } else if (Locale.SIMPLIFIED_CHINESE.equals(local)) {
                    koumokuNumIndex = 2;
                } else if (Locale.TRADITIONAL_CHINESE.equals(local)) {
                    koumokuNumIndex = 3;
                } else if (Locale.KOREA.equals(local)) {
                    koumokuNumIndex = 4;
                }
                // 言語情報が適切な場合
                if((koumokuNumIndex != -1) && (koumokuNumIndex < key.length)) {
                    res = key[koumokuNumIndex];
                } else {
                    Log.e(TAG, "言語情報異常 local:" + local + "");
                }
            }
        }
        return res;
    }

}
