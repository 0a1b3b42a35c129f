/*
 * Restricts decimal input in an EditText to a set number of integer and fractional digits, an
 * optional sign and an optional min/max range. The constructors compile a regex and a display
 * format from these limits, and the string-taking ones can derive the limits from min and max
 * themselves. The framework calls filter() on each edit; it checks the resulting text against the
 * pattern and the range, accepts or rejects the change, and raises or clears the error shown on
 * the EditText. When an EditText is given, the constructor also sets its input type and hint and
 * installs a focus listener that rewrites the text with a fixed number of decimals when focus
 * leaves.
 */
package jp.dravador.robotteacher2.project;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.App;
import jp.dravador.robotteacher2.R;

import org.apache.commons.lang3.StringUtils;

/**
 * ソフトキーボードの入力ガードフィルタ
 *
 */
public class DecimalDigitsInputFilter implements InputFilter, TextWatcher, View.OnFocusChangeListener {
    private static final String TAG = DecimalDigitsInputFilter.class.getSimpleName();

    /** パスコード用 */
    public static DecimalDigitsInputFilter PASSCODE = new DecimalDigitsInputFilter(4, 0);

    /**
     * Built once in the constructor from the digit limits and matched against the whole text, both
     * before and after each edit.
     */
    public Pattern mPattern;

    /**
     * 表示用フォーマット
     */
    public final String formatForDisp;

    /**
     * A null bound means no limit on that side, both in isValid and in the message that getMessage
     * picks.
     */
    public final BigDecimal min;
    public final BigDecimal max;

    /**
     * ゼロより上の部分の上限桁数
     */
    public final int digitsBeforeZero;

    /**
     * ゼロより下の部分の上限桁数
     */
    public final int digitsAfterZero;

    public final boolean allowSign;

    /**
     * May be null, in which case no input type, hint, focus handling or error display is set up,
     * and isValid() reports true.
     */
    private final EditText editText;

    /**
     * min が正、または max が負の場合に true。このとき範囲外の入力も受け付ける。
     */
    public final boolean rangeValidationOnFilterDisabled;

    /**
     * true の場合、元の値の状態にかかわらずエラーとなる入力も受け付ける
     */
    public boolean forceValidationOnFilterDisable;

    public final String zeroString;

    /**
     * まっさらな状態をゼロとする
     */
    public final CharSequence defaultValue;

    /**
     * Each view is cast to EditText, so any other view type throws ClassCastException. The new
     * filter replaces every InputFilter the EditText already had.
     */
    public static void configureEditTexts(
            int digitsBeforeZero
            , int digitsAfterZero
            , boolean allowSign
            , String min
            , String max
            , View ... editTexts
    ){
        for (View v : editTexts) {
            EditText editText = (EditText) v;
            DecimalDigitsInputFilter filter = new DecimalDigitsInputFilter(
                    digitsBeforeZero
                    , digitsAfterZero
                    , allowSign
                    , min
                    , max
                    , editText
            );
            InputFilter filters[] = new InputFilter[]{filter};
            editText.setFilters(filters);
            if (filter.rangeValidationOnFilterDisabled) {
            }
        }
    }

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        this(
                digitsBeforeZero
                , digitsAfterZero
                , false //allowSign
                , (BigDecimal)null
                , (BigDecimal)null
        );
    }

    public DecimalDigitsInputFilter(
            int digitsBeforeZero
            , int digitsAfterZero
            , boolean allowSign
    ) {
        this(
                digitsBeforeZero
                , digitsAfterZero
                , allowSign
                , (BigDecimal)null //min
                , (BigDecimal)null //max
        );
    }

    public DecimalDigitsInputFilter(
            int digitsBeforeZero
            , int digitsAfterZero
            , boolean allowSign
            , String min
            , String max
    ) {
        this(
                digitsBeforeZero
                , digitsAfterZero
                , allowSign
                , min == null ? null : new BigDecimal(min)
                , max == null ? null : new BigDecimal(max)
        );
    }

    /**
     * The digit counts and the sign flag are all derived from the bound strings, so a non-numeric
     * string throws NumberFormatException here.
     */
    public DecimalDigitsInputFilter(
            String min
            , String max
            , EditText editText
    ) {
        this(
                _requiredDigitsBeforeZeroFor(min, max)
                , _requiredDigitsAfterZeroFor(min, max)
                , _requiredSignFor(min, max)
                , min == null ? null : new BigDecimal(min)
                , max == null ? null : new BigDecimal(max)
                , editText
        );
    }

    /**
     * A missing min is treated as -1, so a sign is allowed unless a min of zero or more is given.
     * For example min "0", max "100" gives false, while min "-5" gives true.
     */
    private static boolean _requiredSignFor(String strMin, String strMax) {
        BigDecimal min = (strMin != null ? new BigDecimal(strMin) : new BigDecimal("-1"));
        BigDecimal max = (strMax != null ? new BigDecimal(strMax) : null);
        boolean allowSign =
                (min != null && min.compareTo(BigDecimal.ZERO) < 0)
                || (max != null && max.compareTo(BigDecimal.ZERO) < 0);
        return allowSign;
    }

    /**
     * min, max の　precision - scale から底上げしてゼロはありえないから1以上を最低条件とする。
     */
    private static int _requiredDigitsBeforeZeroFor(String strMin, String strMax) {
        BigDecimal min = (strMin != null ? new BigDecimal(strMin) : null);
        BigDecimal max = (strMax != null ? new BigDecimal(strMax) : null);

        return Math.max(
                1 //0だからといって負けないように
                , Math.max(
                        (min == null ? 0 : (min.precision() - min.scale()))
                        , (max == null ? 0 : (max.precision() - max.scale()))
                )
        );
    }

    /**
     * Uses the larger scale of the two bounds, for example min "0.5" and max "10.25" give 2; with
     * no bounds no decimals are allowed.
     */
    private static int _requiredDigitsAfterZeroFor(String strMin, String strMax) {
        BigDecimal min = (strMin != null ? new BigDecimal(strMin) : null);
        BigDecimal max = (strMax != null ? new BigDecimal(strMax) : null);

        int result = Math.max(
                (min == null ? 0 : min.scale())
                , (max == null ? 0 : max.scale())
        );
        return result;
    }

    public DecimalDigitsInputFilter(
            int digitsBeforeZero
            , int digitsAfterZero
            , boolean allowSign
            , String min
            , String max
            , EditText editText
    ) {
        this(
                digitsBeforeZero
                , digitsAfterZero
                , allowSign
                , min == null ? null : new BigDecimal(min)
                , max == null ? null : new BigDecimal(max)
                , editText
        );
    }

    public DecimalDigitsInputFilter(
            int digitsBeforeZero
            , int digitsAfterZero
            , boolean allowSign
            , BigDecimal min
            , BigDecimal max
    ) {
        this(
                digitsBeforeZero
                , digitsAfterZero
                , allowSign
                , min
                , max
                , null //editText
        );
    }

    public DecimalDigitsInputFilter(
            int digitsBeforeZero
            , int digitsAfterZero
            , boolean allowSign
            , BigDecimal min
            , BigDecimal max
            , EditText editText
        ) {
        this.allowSign = allowSign;
        // The optional sign is a capture group, so a lone "+" or "-" still matches as the first
        // keystroke.
        String sign = allowSign ? "([+\\-]?)" : "";

        if(digitsAfterZero > 0){
            // The whole text must be an optionally signed number with up to digitsBeforeZero
            // integer digits and an optional point followed by up to digitsAfterZero decimals, or
            // an empty string, or a lone point. The integer quantifier is possessive and never
            // gives digits back. For example, with limits 3 and 2, "-12.34" matches and "1234"
            // does not.
            mPattern = Pattern.compile("^" + sign + "[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }else{
            // With no decimals, the text must be an optional sign followed by at most
            // digitsBeforeZero digits; an empty string also matches.
            mPattern = Pattern.compile("^" + sign + "[0-9]{0," + digitsBeforeZero + "}");
        }

        // For example, a sign with 3 and 2 digits gives "(-)000.00". It is shown as the hint and
        // inside the format error message.
        formatForDisp =
                (allowSign ? "(-)" : "")
                + StringHelper.repeat("0", digitsBeforeZero)
                + (digitsAfterZero > 0 ? "." + StringHelper.repeat("0", digitsAfterZero) : "");

        this.min = min;
        this.max = max;
        this.digitsBeforeZero = digitsBeforeZero;
        this.digitsAfterZero = digitsAfterZero;

        // Only a range that excludes zero sets this flag, because zero is what the empty text
        // parses to.
        this.rangeValidationOnFilterDisabled =
                (min != null && min.compareTo(BigDecimal.ZERO) > 0)
                || (max != null && max.compareTo(BigDecimal.ZERO) < 0);

        // For example, 2 decimals give "0.00". It is the value used whenever the text is empty or
        // cannot be parsed.
        zeroString = "0" + (digitsAfterZero > 0 ? "." + StringHelper.repeat("0", digitsAfterZero) : "");

        //デフォルト値は 0
        this.defaultValue = zeroString;

        this.editText = editText;

        if(this.editText != null) {
            // The sign and decimal flags are added onto the number class, so the soft keyboard
            // only offers keys the pattern can accept.
            int inputType = InputType.TYPE_CLASS_NUMBER;
            if(allowSign) inputType += InputType.TYPE_NUMBER_FLAG_SIGNED;
            if(digitsAfterZero > 0) inputType += InputType.TYPE_NUMBER_FLAG_DECIMAL;

            this.editText.setInputType(inputType);
            this.editText.setHint(formatForDisp);

            // This replaces any focus listener already on the EditText; the class's own
            // onFocusChange is not what gets installed here.
            this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (editText == null) return;
                    if(hasFocus) {
                        //フォーカスを受けた時、クリアしてはいけない。
                    } else {

                        // Empty or unparsable text becomes zeroString, and "1.5" with 2 decimals
                        // becomes "1.50". setText runs only when the text actually changes.
                        BigDecimal v2 = string2BigDecimalOrZero();

                        if(!StringUtils.equals(v2.toString(), editText.getText().toString())) {
                            editText.setText(v2.toString());
                        }

                        if(!hasFocus){
                            // The error is cleared only when the final value is in range, so an
                            // out-of-range entry keeps its error marker after focus leaves.
                            if(DecimalDigitsInputFilter.this.isValid()) {
                                clearError();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returning dest's replaced range puts the old characters back and so rejects the edit, while
     * returning source accepts it. For example, typing "3" after "12" gives current "123" and a
     * rollbackResult of "", which drops the keystroke unless it is replaced below.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String current = "" + dest.subSequence(0, dstart) + source.subSequence(start, end) + dest.subSequence( dend, dest.length());
        CharSequence rollbackResult = (dstart != dend ? dest.subSequence(dstart, dend) : "");

        Log.d(TAG, "filter(source = "
                + source.toString()
                + ", start = " + start
                + ", end = " + end
                + ", dest = " + dest
                + ", dstart = " + dstart
                + ", dend = " + dend
                + ") -> current : " + current
                + ", rollbackResult = " + rollbackResult.toString()
        );

        // An empty insertion that deletes nothing changes no text; returning null accepts it as it
        // is.
        if(source.length() == 0 && start == 0 && end == 0 && dstart == dend) {
            // 空の入力は何もしない
            Log.d(TAG, "filter ... skip because non-sence input.");
            return null;
        }else{
            // Each real edit starts without an error; notifyError below sets it again if the new
            // text fails.
            clearError();
        }

        // 編集前の値が書式または範囲に合っていない場合に true
        boolean currentIsOrigValueUnfit = true;

        Matcher destMatcher = mPattern.matcher(dest);
        if(!destMatcher.matches()){
            Log.d(TAG, "dest not matches");
        }else{
            Log.d(TAG, "dest matches");
            BigDecimal destV =string2BigDecimalOrZero(dest.toString());
            currentIsOrigValueUnfit = !isValid(destV);
        }

        Matcher matcher = mPattern.matcher(current);
        if(!matcher.matches()){
            Log.d(TAG, "not match");

            notifyError();

            // In lenient mode a non-matching edit is accepted unless it adds digits past a limit.
            // For example, with 3 integer digits, "1234" becoming "12345" stays rejected. Outside
            // lenient mode every non-matching edit is rejected.
            if(forceValidationOnFilterDisable || currentIsOrigValueUnfit) {
                if(digitsOverAndIncrease(digitsBeforeZero, digitsAfterZero, dest.toString(), current.toString())){
                    Log.d("DecimalDigitsInputFilte", dest.toString() + " -> " + current.toString());
                } else {
                    rollbackResult = source;
                }
            }
        }else{
            // digits に対して正しくても min, max をみたさない場合があるから
            Log.d(TAG, "match");
            // Empty text and a lone point both parse to zeroString here, so with min 1 an emptied
            // field counts as out of range.
            BigDecimal v = string2BigDecimalOrZero(current);

            if(!isValid(v)){
                notifyError();
                // An out-of-range but well-formed value is kept only in one of these modes;
                // otherwise the edit is reverted while the error still shows.
                if(rangeValidationOnFilterDisabled
                        || forceValidationOnFilterDisable
                        || currentIsOrigValueUnfit
                ) {
                    rollbackResult = source;
                }
            } else {
                rollbackResult = source;
            }
        }
        return rollbackResult;
    }

    /**
     * The scale is raised to at least minScale but never below the number's own decimals. For
     * example, "1.5" with 2 gives 1.50, and "1.234" with 2 stays 1.234. NumberFormatException from
     * unparsable input is left for the caller to catch.
     */
    public static BigDecimal normalizeScale(String s, int minScale) throws NumberFormatException {

        BigDecimal newBd = new BigDecimal(s);
        int newScale = Math.max(minScale, getDigitsAfterZero(newBd));
        Log.i("DecimalDigitsInputFilte", "scale ... " + newScale);
        BigDecimal result = newBd.setScale(newScale);
        return result;
    }

    /**
     * Any text that BigDecimal cannot parse, including "", "-" or ".", falls back to zero at the
     * configured scale.
     */
    private BigDecimal string2BigDecimalOrZero(String s) {

        BigDecimal v;
        try {

            v = normalizeScale(s, digitsAfterZero);

        } catch (NumberFormatException e) {
            v = new BigDecimal(zeroString);
        }
        return v;
    }

    /**
     * Null, empty or unparsable text gives null, so digitsOverAndIncrease treats them as not
     * numeric.
     */
    private static BigDecimal string2BigDecimalOrNull(String s) {

        BigDecimal v = null;
        if (s == null || s.length() == 0){
            return v;
        }
        try {
            v = new BigDecimal(s);
        } catch (NumberFormatException e) {
        }
        return v;
    }

    /**
     * 両方の String 表現が数値で、
     * moveOn の整数部あるいは少数以下の桁数がフィルタ条件の桁数を超え、且つ nowOrOrig の桁数より多いならば true
     *
     * @param digitsBeforeZero 整数部の桁数制限
     * @param digitsAfterZero 少数部の桁数制限
     * @param nowOrOrig 元々入っていた文字列
     * @param moveOn 編集後の文字列
     * @return 桁数が制限を超えて増えた場合 true
     */
    public static boolean digitsOverAndIncrease(int digitsBeforeZero, int digitsAfterZero, String nowOrOrig, String moveOn) {

        BigDecimal nowNumberOrNull = string2BigDecimalOrNull(nowOrOrig);
        BigDecimal moveOnNumberOrNull = string2BigDecimalOrNull(moveOn);

        if(nowNumberOrNull != null && moveOnNumberOrNull != null){
            if((getDigitsAfterZero(moveOnNumberOrNull) > digitsAfterZero && getDigitsAfterZero(moveOnNumberOrNull) > getDigitsAfterZero(nowNumberOrNull))
                    || (getDigitsBeforeZero(moveOnNumberOrNull) > digitsBeforeZero && getDigitsBeforeZero(moveOnNumberOrNull) > getDigitsBeforeZero(nowNumberOrNull))
                    ){
                return true;
            }
        }
        return false;
    }

    /**
     * 整数部の桁数を得るメソッド
     *
     * @param bd 計測対象のBigDecimal
     * @return 桁数
     */
    public static int getDigitsBeforeZero(BigDecimal bd) {
        if (bd == null) {
            return 0;
        } else {
            BigDecimal positiveBd;
            if (bd.compareTo(new BigDecimal("0")) >= 0) {
                positiveBd = bd;
            } else {
                positiveBd = bd.negate();
            }
            String str = positiveBd.toString();
            if (str.indexOf('.') == -1) {
                // 整数のみの場合はtoStringの時点でindexOfは-1になる
                return str.length();
            } else {
                return str.indexOf('.');
            }
        }
    }

    /**
     * 少数以下の桁数を得るメソッド
     *
     * @param bd 計測対象のBigDecimal
     * @return 桁数
     */
    public static int getDigitsAfterZero(BigDecimal bd) {
        if (bd == null) {
            return 0;
        } else {
            BigDecimal positiveBd;
            if (bd.compareTo(new BigDecimal("0")) >= 0) {
                positiveBd = bd;
            } else {
                positiveBd = bd.negate();
            }
            String str = positiveBd.toString();
            if (str.indexOf('.') == -1) {
                return 0;
            } else {
                return str.length() - str.indexOf('.') - 1;
            }
        }
    }

    /**
     * Reads the current EditText text through the same zero fallback; with no EditText the result
     * is zero.
     */
    private BigDecimal string2BigDecimalOrZero() {

        return editText == null ? new BigDecimal(zeroString) : string2BigDecimalOrZero(editText.getText() != null ? editText.getText().toString() : zeroString);
    }

    private void clearError() {

        if(editText != null) editText.setError(null);
    }

    private void notifyError() {

        // Posts the call to the Looper of the calling thread. An uptime of 1 ms is already past,
        // so setError runs on the next pass of the message queue, after filter() has returned.
        if(editText != null) {

            String errorMsg = getMessage();

            Handler handler = new Handler();
            handler.postAtTime(
                    new Runnable() {
                        @Override
                        public void run() {
                            Log.d("tag", "notifyError:" + errorMsg);
                            editText.setError(errorMsg);
                        }
                    }
                    , 1
            );
        }
    }

    /**
     * Chooses the message by which bounds are set. With neither bound it shows the digit format
     * instead, so it needs App.getMainActivity() to return a Context.
     */
    public String getMessage() {

        Context mainActivity = App.getMainActivity();

        String errorMsg;

        if(min != null && max != null){
            errorMsg =
                    mainActivity.getString(
                            R.string.msg_alert_setting_decimal_range_error_both
                            , min.toString()
                            , max.toString()
                    )
            ;
        } else if (min != null && max == null){
            errorMsg =
                    mainActivity.getString(
                            R.string.msg_alert_setting_decimal_range_error_min
                            , min.toString()
                    )
            ;
        } else if (min == null && max != null){
            errorMsg =
                mainActivity.getString(
                    R.string.msg_alert_setting_decimal_range_error_max
                    , max.toString()
                )
            ;
        } else {
            errorMsg =
                mainActivity.getString(
                    R.string.msg_alert_setting_decimal_format_error
                    , formatForDisp
                )
            ;
        }
        return errorMsg;
    }

    /**
     * min <= val <= max を判定
     *
     * @param val 判定対象の値
     * @return 範囲内ならば true
     */
    public boolean isValid(BigDecimal val) {
        // compareTo ignores scale, so 1.0 and 1.00 both equal a bound of 1; null bounds are
        // skipped.
        return (min == null || val.compareTo(min) >= 0) && (max == null || max.compareTo(val) >= 0);
    }

    /**
     * min <= editText <= max を判定
     *
     * @return 範囲内、または editText が無い場合 true
     */
    public boolean isValid() {

        if(editText == null) return true;
        BigDecimal v = string2BigDecimalOrZero();
        return isValid(v);
    }

    /**
     * The three TextWatcher callbacks only log and do not change the text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d(TAG, "beforeTextChanged " + s + ", start = " + start + ", count = " + count + ", after = " + after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d(TAG, "onTextChanged " + s + ", start = " + start + ", beforer = " + before + ", count = " + count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged " + s);
    }

    /**
     * Only logs; the listener that normalizes the text on focus loss is the anonymous one set in
     * the constructor.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d(TAG, "onFocusChange " + hasFocus);
    }
}
