/*
 * Maps numeric error codes to display text, either from a fixed table of string resources or from
 * user definitions in the CSV file "u_error.csv" in the error-log directory. loadCustomErrorDef
 * must run before custom codes resolve; it creates the file from an asset template if absent,
 * checks that its first lines are UTF-8, parses each record into a per-language message, and
 * collects problems per line. getErrorString then checks the system table first and falls back to
 * the loaded custom entries. Load problems are reported through CustomErrorLoadingFailure, whose
 * entries carry deferred string resources so they can be shown to the user or written to a log
 * later.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.SparseArray;

import com.opencsv.CSVReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.MissingFormatArgumentException;

import jp.dravador.common.FileHelper;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.Application;
import jp.dravador.robotteacher2.R;

import org.apache.commons.lang3.math.NumberUtils;

public class ErrorMessage {
    public static final String CUSTOM_ERROR_FILE_ENCODE = "UTF-8";
    /**
     * The custom code range and message length limit are not final, so assigning them changes the
     * checks of any later load and the numbers shown in its warnings.
     */
    public static int MIN_CUSTOM_ERROR_CODE = 10000;
    public static int MAX_CUSTOM_ERROR_CODE = 19999;
    public static int MAX_CUSTOM_ERROR_MSG_LENGTH = 100;
    /**
     * Built once at class initialization from App.Directories, so that directory must be
     * resolvable when this class is first touched; it is the path shown in the warning text.
     */
    public static final File u_error_format_error_file = new File(App.Directories.getErrLogsDirectory(),
            "ue_format_error.log");

    /**
     * Filled only by loadCustomErrorDef and keyed by code; each entry keeps the CSV record number
     * it came from so duplicates can point back to it.
     */
    private SparseArray<CustomErrorMessage> mCustomErrors = new SparseArray<>();

    /**
     * Fixed table from code to string resource, filled by an instance initializer of an anonymous
     * SparseArray subclass. Codes left out, such as 1019, fall through to the custom lookup, which
     * only holds 10000–19999, so they resolve to null.
     */
    private SparseArray<Integer> mSystemErrors = new SparseArray<Integer>() {{
        put(1000, R.string.error_string_1000);
        put(1001, R.string.error_string_1001);
        put(1002, R.string.error_string_1002);
        put(1003, R.string.error_string_1003);
        put(1004, R.string.error_string_1004);
        put(1005, R.string.error_string_1005);
        put(1006, R.string.error_string_1006);
        put(1007, R.string.error_string_1007);
        put(1008, R.string.error_string_1008);
        put(1009, R.string.error_string_1009);
        put(1010, R.string.error_string_1010);
        put(1011, R.string.error_string_1011);
        put(1012, R.string.error_string_1012);
        put(1013, R.string.error_string_1013);
        put(1014, R.string.error_string_1014);
        put(1015, R.string.error_string_1015);
        put(1016, R.string.error_string_1016);
        put(1017, R.string.error_string_1017);
        put(1018, R.string.error_string_1018);
        // 1019 - 無し -
        put(1020, R.string.error_string_1020);
        put(1021, R.string.error_string_1021);
        put(1022, R.string.error_string_1022);
        put(1023, R.string.error_string_1023);
        put(1024, R.string.error_string_1024);
        put(1025, R.string.error_string_1025);
        put(1026, R.string.error_string_1026);
        put(1027, R.string.error_string_1027);

        put(2000, R.string.error_string_2000);
        put(2002, R.string.error_string_2002);
        put(2003, R.string.error_string_2003);
        put(2004, R.string.error_string_2004);
        put(2005, R.string.error_string_2005);
        // 2006 - 無し -
        // 2007 - 無し -
        // 2008 - 無し -
        put(2009, R.string.error_string_2009);
        put(2010, R.string.error_string_2010);
        put(2011, R.string.error_string_2011);
        put(2012, R.string.error_string_2012);
        put(2013, R.string.error_string_2013);
        put(2014, R.string.error_string_2014);
        put(2015, R.string.error_string_2015);
        put(2016, R.string.error_string_2016);
        put(2017, R.string.error_string_2017);
        put(2018, R.string.error_string_2018);

        put(2030, R.string.error_string_2030);
        put(2031, R.string.error_string_2031);
        put(2032, R.string.error_string_2032);
        put(2033, R.string.error_string_2033);
        put(2034, R.string.error_string_2034);
        put(2035, R.string.error_string_2035);
        put(2036, R.string.error_string_2036);
        put(2037, R.string.error_string_2037);
        put(2038, R.string.error_string_2038);
        // 2039 - 無し -
        put(2040, R.string.error_string_2040);
        put(2041, R.string.error_string_2041);
        put(2042, R.string.error_string_2042);
        put(2043, R.string.error_string_2043);
        put(2044, R.string.error_string_2044);
        put(2045, R.string.error_string_2045);
        // 2046 - 未使用 -
        // 2047 - 未使用 -
        // 2048 - 未使用 -
        // 2049 - 未使用 -
        // 2050 - 未使用 -
        // 2051 - 未使用 -
        // 2052 - 未使用 -
        // 2053 - 未使用 -
        // 2054 - 未使用 -
        // 2055 - 未使用 -
        // 2056 - 未使用 -
        // 2057 - 未使用 -
        // 2058 - 未使用 -
        // 2059 - 未使用 -
        // 2060 - 未使用 -
        // 2061 - 未使用 -
        // 2062 - 未使用 -
        // 2063 - 未使用 -
        // 2064 - 未使用 -
        // 2065 - 未使用 -
        // 2066 - 未使用 -
        // 2067 - 未使用 -
        // 2068 - 未使用 -
        // 2069 - 未使用 -
        put(2070, R.string.error_string_2070);

        put(3000, R.string.error_string_3000);
        put(3001, R.string.error_string_3001);
        put(3002, R.string.error_string_3002);
        put(3003, R.string.error_string_3003);
        put(3004, R.string.error_string_3004);
        put(3005, R.string.error_string_3005);
        put(3006, R.string.error_string_3006);
        put(3007, R.string.error_string_3007);
        put(3008, R.string.error_string_3008);
        put(3009, R.string.error_string_3009);
        put(3010, R.string.error_string_3010);
        put(3011, R.string.error_string_3011);
        put(3012, R.string.error_string_3012);
        put(3013, R.string.error_string_3013);
        put(3014, R.string.error_string_3014);
        put(3015, R.string.error_string_3015);
        put(3016, R.string.error_string_3016);
        put(3017, R.string.error_string_3017);
        put(3018, R.string.error_string_3018);
        put(3019, R.string.error_string_3019);
        put(3020, R.string.error_string_3020);
        put(3021, R.string.error_string_3021);

        put(4001, R.string.error_string_4001);
        put(4002, R.string.error_string_4002);
        put(4003, R.string.error_string_4003);
        put(4004, R.string.error_string_4004);
        put(4005, R.string.error_string_4005);
        put(4006, R.string.error_string_4006);

        put(4020, R.string.error_string_4020);
        put(4021, R.string.error_string_4021);

        put(4030, R.string.error_string_4030);
        put(4031, R.string.error_string_4031);
        put(4032, R.string.error_string_4032);
        put(4033, R.string.error_string_4033);
        put(4034, R.string.error_string_4034);

        put(4050, R.string.error_string_4050);
        put(4051, R.string.error_string_4051);
        put(4052, R.string.error_string_4052);
        put(4053, R.string.error_string_4053);

        put(4061, R.string.error_string_4061);
        put(4062, R.string.error_string_4062);
        put(4063, R.string.error_string_4063);
        put(4064, R.string.error_string_4064);
        put(4065, R.string.error_string_4065);
        put(4070, R.string.error_string_4070);
        put(4080, R.string.error_string_4080);
        put(4081, R.string.error_string_4081);
        put(4085, R.string.error_string_4085);
        put(4088, R.string.error_string_4088);
        put(4089, R.string.error_string_4089);
        put(4091, R.string.error_string_4091);
        put(4092, R.string.error_string_4092);
        put(4093, R.string.error_string_4093);
        put(4094, R.string.error_string_4094);
        put(4095, R.string.error_string_4095);
        put(4096, R.string.error_string_4096);
        put(4097, R.string.error_string_4097);
        put(4098, R.string.error_string_4098);
        put(4099, R.string.error_string_4099);

        put(9999, R.string.error_string_9999);
    }};

    /**
     * Code 0 gives an empty string, meaning no error. A code in the system table resolves through
     * the context; if getString throws, the trace is printed and null is returned. Any other code
     * uses the custom entry's language-selected text, and null means either the code is unknown or
     * every usable column was empty.
     */
    public String getErrorString(int errorCode, Context context) {
        String message = null;
        if (errorCode == 0) {
            message = "";
        } else {
            Integer syserrResId = mSystemErrors.get(errorCode);
            if (syserrResId != null) {
                try {
                    message = context.getString(syserrResId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                CustomErrorMessage customErr = mCustomErrors.get(errorCode);
                message = customErr == null ? null : customErr.getMessage();
            }
        }
        return message;
    }


    /**
     * Clears earlier definitions first, so a reload never mixes entries from two versions of the
     * file.
     */
    public void loadCustomErrorDef(Context context) throws CustomErrorLoadingFailure {
        mCustomErrors.clear();
        // Caps collected problems at 30; past that a single "too many errors" entry is added and
        // the rest are dropped.
        List<CustomErrorDefinitionError> lineLevelErrors = new SizeLimitedArrayList(30);

        File dir = App.Directories.getErrLogsDirectory();
        try {
            // The file is created only when missing, by copying the bundled template and
            // publishing the result, so a user-edited file is never overwritten.
            if (!FileHelper.existsFile(dir, "u_error.csv")) {
                FileHelper.saveExternalFile(context, dir, "u_error.csv",
                        FileHelper.loadTextFile(context.getAssets().open("u_error.csv.template"), "UTF-8"), "UTF-8");

                FileHelper.filePublish(context, new File(dir, "u_error.csv"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            App.Diagnostics.addErrorLog(false, true, false, 0,
                    String.format("%s creation failure", "u_error.csv"), e);
            mCustomErrors.clear();
            // Failing to create the file ends the load at once with a single-message failure and
            // no line entries.
            throw new CustomErrorLoadingFailure(R.string.msg_alert_u_error_cant_write, true);
        }

        try {
            File csvFile = new File(dir, "u_error.csv");
            if (!checkEncoding(new FileInputStream(csvFile))) {
                lineLevelErrors.add(new CustomErrorDefinitionError(0,
                        new MessageResources(R.string.msg_alert_u_error_invalid_encoding),
                        new MessageResources(R.string.msg_alert_u_error_invalid_encoding)));
            }
            // A second, separate stream is opened for parsing with any leading BOM removed;
            // InputStreamReader uses the platform default charset here.
            CSVReader csvReader = new CSVReader(
                    new InputStreamReader(
                            skipUTF8_BOM(new FileInputStream(csvFile))
                    ));
            try {
            String[] line;
            int lineNo = 0;
            while ((line = csvReader.readNext()) != null) {
                // Counts every CSV record, blank ones included, so reported numbers are record
                // positions; a quoted field spanning lines makes them differ from physical line
                // numbers.
                lineNo++;
                // Skips empty records, including a record whose only column is empty.
                if (line == null || line.length == 0 || (line.length == 1 && (line[0] == null || line[0].length() == 0)))
                    continue;

                String strErrorCode = getColumnFrom(line, 0);
                // Rows whose first column is not all digits (a header, a note, an empty code) are
                // ignored without any warning. isDigits is false for null or empty text, so a
                // missing column lands here too.
                if (NumberUtils.isDigits(strErrorCode)) {
                    int errorCode;
                    try {
                        // The digits are read as decimal, even with a leading zero. Digit strings
                        // too large for an int land here.
                        errorCode = Integer.parseInt(strErrorCode);
                    } catch (NumberFormatException e) {
                        lineLevelErrors.add(new CustomErrorDefinitionError(lineNo,
                                new MessageResources(R.string.msg_alert_u_error_outbound_errorcode,
                                        MIN_CUSTOM_ERROR_CODE, MAX_CUSTOM_ERROR_CODE),
                                new MessageResources(R.string.msg_alert_u_error_outbound_errorcode_4log,
                                        MIN_CUSTOM_ERROR_CODE,MAX_CUSTOM_ERROR_CODE, strErrorCode)));
                        continue;
                    }
                    // The range is inclusive: "10000" and "19999" are kept, "9999" and "20000" are
                    // reported. Because the system table ends at 9999, a valid custom code can
                    // never be hidden by a system entry.
                    if (!(MIN_CUSTOM_ERROR_CODE <= errorCode && errorCode <= MAX_CUSTOM_ERROR_CODE)) {
                        lineLevelErrors.add(new CustomErrorDefinitionError(lineNo,
                                new MessageResources(R.string.msg_alert_u_error_outbound_errorcode,
                                        MIN_CUSTOM_ERROR_CODE, MAX_CUSTOM_ERROR_CODE),
                                new MessageResources(R.string.msg_alert_u_error_outbound_errorcode_4log,
                                        MIN_CUSTOM_ERROR_CODE,MAX_CUSTOM_ERROR_CODE, strErrorCode)));
                        continue;
                    }

                    // The first definition of a code wins; later ones are reported together with
                    // the record number of the one kept.
                    CustomErrorMessage duplicatedError = mCustomErrors.get(errorCode);
                    if (duplicatedError != null) {
                        lineLevelErrors.add(new CustomErrorDefinitionError(lineNo,
                                new MessageResources(R.string.msg_alert_u_error_duplicated_errorcode),
                                new MessageResources(R.string.msg_alert_u_error_duplicated_errorcode_4log,
                                        errorCode, duplicatedError.lineNo)));
                        continue;
                    }

                    // Columns 1–5 hold Japanese, English, Simplified Chinese, Traditional Chinese
                    // and Korean text; a short row leaves the missing columns null.
                    String jp1 = getColumnFrom(line, 1);
                    String en = getColumnFrom(line, 2);
                    String zh_rCN = getColumnFrom(line, 3);
                    String zh_rTW = getColumnFrom(line, 4);
                    String kr = getColumnFrom(line, 5);
                    CustomErrorMessage customeError = new CustomErrorMessage(lineNo, errorCode, jp1, en, zh_rCN, zh_rTW, kr);
                    // append is cheapest when keys arrive in ascending order, and for any other
                    // order SparseArray still keeps the keys sorted.
                    mCustomErrors.append(errorCode, customeError);
                    // An over-long message is still stored and usable; it only yields a warning.
                    if (customeError.hasLongMessageThan(MAX_CUSTOM_ERROR_MSG_LENGTH)) {
                        lineLevelErrors.add(new CustomErrorDefinitionError(
                                lineNo,
                                new MessageResources(R.string.msg_alert_u_error_errormsg_maybe_too_long, MAX_CUSTOM_ERROR_MSG_LENGTH),
                                new MessageResources(R.string.msg_alert_u_error_errormsg_maybe_too_long_4log, MAX_CUSTOM_ERROR_MSG_LENGTH)));
                    }
                }
            }
            } finally {
                csvReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            mCustomErrors.clear();
            lineLevelErrors.add(new CustomErrorDefinitionError(0,
                    new MessageResources(R.string.msg_alert_u_error_cant_read),
                    new MessageResources(R.string.msg_alert_u_error_cant_read_4log)));
        }

        // Any collected entry, warnings included, is thrown as a failure flagged as warnings;
        // valid definitions loaded before that remain in mCustomErrors, so callers may keep using
        // them.
        if (!lineLevelErrors.isEmpty()) {
            throw new CustomErrorLoadingFailure(lineLevelErrors);
        }
    }

    /**
     * Samples only the first 16 lines and passes only if each one round-trips as UTF-8; later
     * lines are not checked. The stream is closed by the reader it is handed to.
     */
    public static boolean checkEncoding(InputStream fileInputStream) throws IOException {
        byte[][] first16lines = readFileAsByteArrayLineByLine(fileInputStream, 16); // TODO : magic number...

        boolean allEncoded = true;
        for (int i = 0; i < first16lines.length; i++) {
            byte[] line = first16lines[i];
            if (!isEncodedByUTF8(line)) {
                allEncoded = false;
                break;
            }
        }
        return allEncoded;
    }

    private static String getColumnFrom(String[] line, int idx) {
        // Returns null rather than throwing when the row has fewer columns than requested.
        return line.length <= idx ? null : line[idx];
    }

    /**
     * Decodes the bytes as UTF-8, encodes them again and compares. Malformed input becomes the
     * replacement character, which encodes to three bytes: a lone 0x80 turns into three bytes, so
     * the lengths differ and the result is false. Null or empty input counts as valid.
     */
    public static boolean isEncodedByUTF8(byte[] bytes) {
        boolean isUtf8 = false;
        if(bytes == null || bytes.length == 0){
            isUtf8 = true;
        } else {
            try {
                byte[] reverseEncodedBytes = new String(bytes, "UTF-8").getBytes("UTF-8");
                if(reverseEncodedBytes != null && reverseEncodedBytes.length == bytes.length){
                    isUtf8 = true;
                    for(int i=0; i < reverseEncodedBytes.length; i++){
                        if(reverseEncodedBytes[i] != bytes[i]){
                            isUtf8 = false;
                            break;
                        }
                    }
                }
            } catch (UnsupportedEncodingException e){
                throw new RuntimeException(e);
            }
        }
        return isUtf8;
    }

    /**
     * Splits the stream on CR or LF bytes, dropping the separators and collapsing runs of them, so
     * CRLF and blank lines yield no empty entries. The same three leading bytes that skipUTF8_BOM
     * looks for are not written into the first line. It stops after maxLines non-empty lines and
     * closes the stream in every case.
     */
    public static byte[][] readFileAsByteArrayLineByLine(InputStream fis,  int maxLines) throws IOException {
        List<byte[]> result = new ArrayList<>();

        try {
            byte[] inBuffer = new byte[1024];
            ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
            int readbytes = 0;
            int lineNumber = 1;
            line_loop:
            while ((readbytes = fis.read(inBuffer, 0, inBuffer.length)) >= 0) {
                byte b;
                for (int i = 0; i < readbytes; i++) {
                    b = inBuffer[i];
                    if (b == '\n' || b == '\r') {
                        if (outBuffer.size() != 0) {
                            byte[] line = outBuffer.toByteArray();
                            result.add(line);
                            outBuffer = new ByteArrayOutputStream();
                            lineNumber++;
                            // For maxLines 16, the 16th completed line raises lineNumber to 17 and
                            // ends the loop, so the last result entry below is the empty buffer.
                            if (lineNumber > maxLines)
                                break line_loop;
                        }
                    } else if (lineNumber == 1 && i == 0 && b == (byte)0xef
                            || lineNumber == 1 && i == 1 && b == (byte)0xbb
                            || lineNumber == 1 && i == 2 && b == (byte)0xbf)
                        ;
                    else
                        outBuffer.write(b);
                }
            }
            // The trailing buffer is always added, so the result holds the unterminated last line
            // or an empty array; an empty entry passes the UTF-8 check.
            result.add(outBuffer.toByteArray());
        } finally {
            fis.close();
        }

        return result.toArray(new byte[0][0]);
    }

    /**
     * Returns a stream positioned after a leading UTF-8 BOM if there is one, or rewound to the
     * start otherwise. The returned object may be a new BufferedInputStream, so callers must use
     * it instead of the argument.
     */
    public static InputStream skipUTF8_BOM(InputStream is) throws IOException {
        if (!is.markSupported())
            is = new BufferedInputStream(is);
        is.mark(3);
        // Only tries to skip when available() reports at least three bytes; otherwise the stream
        // is returned untouched.
        if (is.available() >= 3) {
            byte b[] = new byte[] { 0, 0, 0 };
            is.read(b, 0, 3);
            if (b[0] != (byte)0xef || b[1] != (byte)0xbb || b[2] != (byte)0xbf)
                is.reset();
        }

        return is;
    }

    /**
     * One parsed CSV record: its record number, its code and up to five language variants, each
     * possibly null or empty.
     */
    private static class CustomErrorMessage {
        public final int lineNo;
        public final int errorCode;
        public final String jp_2;
        public final String en;
        public final String zh_rCN;
        public final String zh_rTW;
        public final String kr;

        private CustomErrorMessage(int lineNo, int errorCode, String jp1, String en, String zh_rCN, String zh_rTW, String kr) {
            this.lineNo =lineNo;
            this.errorCode = errorCode;
            this.jp_2 = jp1;
            this.en = en;
            this.zh_rCN = zh_rCN;
            this.zh_rTW = zh_rTW;
            this.kr = kr;
        }

        /**
         * Reads the current language setting on every call, so a language change takes effect
         * without reloading. Setting 0 uses English only; settings 1–4 and any unknown value try
         * the matching language first and fall back to English. For example, with setting 3, an
         * empty Traditional Chinese column and English "Stop" gives "Stop".
         */
        public String getMessage() {
            int langType = App.getSetting().getData().commSetting.languageType;
            String msg;
            // falls back to English when the localized message is empty
            switch (langType) {
                case 0:
                    msg = getValidOne(en);
                    break;

                case 1:
                    msg = getValidOne(jp_2, en);
                    break;

                case 2:
                    msg = getValidOne(zh_rCN, en);
                    break;

                case 3:
                    msg = getValidOne(zh_rTW, en);
                    break;

                case 4:
                    msg = getValidOne(kr, en);
                    break;

                default:
                    msg = getValidOne(jp_2, en);
            }

            return msg;
        }

        /**
         * Returns the first argument that is non-null and non-empty, or null when none qualifies.
         */
        private String getValidOne(String... msg) {
             for (String m : msg) {
                 if (m != null && m.length() > 0)
                     return m;
             }
            return null;
        }

        /**
         * Length is counted in Java chars (UTF-16 units), not bytes; true as soon as any one
         * language exceeds the limit.
         */
        public boolean hasLongMessageThan(int maxChars) {
            return (this.jp_2 != null && this.jp_2.length() > maxChars) ||
                    (this.en != null && this.en.length() > maxChars) ||
                    (this.kr != null && this.kr.length() > maxChars) ||
                    (this.zh_rCN != null && this.zh_rCN.length() > maxChars) ||
                    (this.zh_rTW != null && this.zh_rTW.length() > maxChars);
        }
    }

    /**
     * Carries either a single message or a list of per-line entries; isWarnings is true from every
     * constructor used in this class.
     */
    public static class CustomErrorLoadingFailure extends Exception  implements Serializable {
        public final MessageResources msg;
        public final List<CustomErrorDefinitionError> lineErrors;
        public final boolean isWarnings;

        private CustomErrorLoadingFailure(MessageResources msg, List<CustomErrorDefinitionError> lineErrors, boolean isWarnings) {
            this.msg = msg;
            this.lineErrors = lineErrors;
            this.isWarnings = isWarnings;
        }

        /**
         * Used when line entries were collected; its message takes the entry summary and the path
         * of the format-error log.
         */
        public CustomErrorLoadingFailure(List<CustomErrorDefinitionError> lineErrors) {
            this(new MessageResources(R.string.msg_alert_u_error_warning, u_error_format_error_file.getAbsoluteFile()),
                    lineErrors, true);
        }

        /**
         * Supplies an empty list rather than null, so getMessage below still goes through its
         * summary branch.
         */
        public CustomErrorLoadingFailure(MessageResources msg, boolean isWarnings) {
            this(msg, new ArrayList<CustomErrorDefinitionError>(), isWarnings);
        }

        public CustomErrorLoadingFailure(@StringRes int msgResId, boolean isWarnings) {
            this(new MessageResources(msgResId), isWarnings);
        }

        /**
         * True only when there are line entries, so failures built from a single message produce
         * nothing to log.
         */
        public boolean hasSomethingToLog() {
            return lineErrors != null && !lineErrors.isEmpty();
        }

        @Override
        public String getMessage() {
            return getMessage(App.getMainActivity());
        }

        /**
         * With a list present, which is every case from the constructors unless a caller passes
         * null, one line per distinct message resource is joined and formatted together with the
         * log path into msg's resource; msg's own params are not used. Three out-of-range records
         * and one duplicate give a two-line summary.
         */
        public String getMessage(@Nullable Context context) {
            String message;
            if (lineErrors == null) {
                message = this.msg.getMessage(context);
            } else {
                StringBuilder msgBuilder = new StringBuilder();
                HashSet<Integer> reportedErrorTypes = new HashSet<>();
                for (CustomErrorDefinitionError lineError : this.lineErrors) {
                    if (!reportedErrorTypes.contains(lineError.errorMsg.messageId)) {
                        reportedErrorTypes.add(lineError.errorMsg.messageId);
                        if (msgBuilder.length() > 0)
                            msgBuilder.append("\n");
                        msgBuilder.append(lineError.getMessage(context, false));
                    }
                }
                message = App.getString(msg.messageId, msgBuilder.toString(),
                        new File(App.Directories.getErrLogsDirectory(), "ue_format_error.log").getAbsoluteFile());
            }
            return message;
        }


        /**
         * Builds the log text rather than writing it: a timestamp header followed by every entry
         * in log form, without the de-duplication getMessage applies.
         */
        public String log(Context context) {
            StringBuilder logMsgs = new StringBuilder();
            String s;
            if (lineErrors == null) {
                s = "no lineErrors.";
            } else {
                for (CustomErrorDefinitionError e : lineErrors) {
                    logMsgs.append(e.getMessage(context, true));
                    logMsgs.append("\n");
                }
                String description = new Date().toString() + " some warnings or errors found in u_error.csv\n";
                s = description + logMsgs.toString();
            }
            return s;
        }
    }

    /**
     * One problem found while loading: the CSV record number, or 0 for problems that concern the
     * whole file, plus one message for the user and one for the log.
     */
    public static class CustomErrorDefinitionError implements Serializable {
        public final int lineNo;
        public final MessageResources errorMsg;
        public final MessageResources errorMsg4log;

        public CustomErrorDefinitionError(int lineNo, MessageResources errorMsg, MessageResources errorMsg4log) {
            this.lineNo = lineNo;
            this.errorMsg = errorMsg;
            this.errorMsg4log = errorMsg4log;
        }

        /**
         * The log form is prefixed with the record number when it is positive, for example "(12)
         * ..."; the user form starts with "- " so it reads as a list item inside the summary.
         */
        public String getMessage(@Nullable Context context, boolean forLog) {
            return forLog ? ((this.lineNo > 0) ? "(" + this.lineNo + ") " : "") + this.errorMsg4log.getMessage(context)
                          : "- " + this.errorMsg.getMessage(context);
        }
    }

    /**
     * List that stops growing at maxSize. add returns false for rejected entries, including the
     * overflow notice itself.
     */
    public static class SizeLimitedArrayList extends ArrayList<CustomErrorDefinitionError> {
        public final int maxSize;
        private boolean someEntriesWareIgnored = false;
        public SizeLimitedArrayList(int size) {
            super();
            maxSize = size;
        }

        @Override
        public boolean add(CustomErrorDefinitionError e) {
            boolean added = false;
            if (size() < maxSize) {
                added = super.add(e);
            } else {
                // On the first rejected add the overflow notice is appended past the limit, so the
                // list ends up at maxSize + 1 entries; later rejected entries are dropped without
                // anything being added.
                if (!someEntriesWareIgnored) {
                    super.add(new CustomErrorDefinitionError(0,
                            new MessageResources(R.string.msg_alert_u_error_toomuch_errors, maxSize),
                            new MessageResources(R.string.msg_alert_u_error_toomuch_errors_4log, maxSize)));
                    someEntriesWareIgnored = true;
                }
            }
            return added;
        }
    }
    /**
     * A string resource id plus format arguments, resolved only when a message is needed so it can
     * be passed around or serialized without a context.
     */
    public static class MessageResources implements Serializable {
        @StringRes public final int messageId;
        public final Serializable[] messageParams;

        public MessageResources(int msgId, Serializable...msgParams) {
            messageId = msgId;
            // Storing an empty array instead of null lets getMessage always report a param count
            // and pass an array to formatting.
            messageParams = msgParams == null ? new Serializable[0] : msgParams;
        }

        /**
         * Falls back from the given context to the main activity and then the application context.
         * If none is available it returns the raw id and param count instead of text.
         */
        public String getMessage(@Nullable Context context) {
            if (context == null)
                context = App.getMainActivity();

            if (context == null)
                context = Application.application.getApplicationContext();

            String msg;
            if (context == null) {
                msg = String.valueOf(messageId) + "( with " + messageParams.length + " params )";
            } else {
                try {
                    msg = context.getString(messageId, (Object[])messageParams);
                } catch (MissingFormatArgumentException e) {
                    throw new RuntimeException("invalid param specified on message resource id : "
                            + context.getResources().getResourceEntryName(messageId), e);
                }
            }
            return msg;
        }
    }
}
