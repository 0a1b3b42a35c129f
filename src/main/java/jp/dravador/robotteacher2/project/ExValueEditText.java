/*
 * An EditText that keeps numeric input inside an optional min/max range and reports whether its
 * text passes. The bounds come either from the unprefixed ex_min_value and ex_max_value layout
 * attributes or from setRange. Both paths end in initFilter, which builds a
 * DecimalDigitsInputFilter, installs it as the only input filter and refreshes the error
 * indicator. Each text change asks a registered ApplyButton to validate, which reaches valid()
 * here, and getValue reads the number only when that check passes.
 */
package jp.dravador.robotteacher2.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;

import jp.dravador.common.StringHelper;
import jp.dravador.robotteacher2.ViewUtil;

@SuppressLint("AppCompatCustomView")
public class ExValueEditText extends EditText implements ApplyButton.Validatable {
    private final static String ATTR_EX_MIN_VALUE = "ex_min_value";
    private final static String ATTR_EX_MAX_VALUE = "ex_max_value";

    /**
     * Null until initFilter runs, and isRangeEnable treats null as no range configured.
     */
    public DecimalDigitsInputFilter filter;
    private ApplyButton applyButton;
    private String minValue;
    private String maxValue;

    public ExValueEditText(Context context) {
        this(context, null);
    }

    public ExValueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // isInEditMode is true inside the layout editor preview, where the filter is not set up.
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // A null namespace reads the attributes without a prefix; an absent attribute yields
            // null, and initFilter still runs with it.
            initFilter(attrs.getAttributeValue(null, ATTR_EX_MIN_VALUE), attrs.getAttributeValue(null, ATTR_EX_MAX_VALUE));
        }
    }

    /**
     * Goes through super.setFilters because this class's own setFilters drops everything, then
     * calls isValid so the error mark matches the current text right away. Calling it again
     * replaces the previous filter.
     */
    public DecimalDigitsInputFilter initFilter(String min, String max) {
        this.minValue = min;
        this.maxValue = max;
        this.filter = new DecimalDigitsInputFilter(min, max, this);
        super.setFilters(new InputFilter[]{filter});
        isValid();
        return this.filter;
    }

    /**
     * Discards every filter list passed in, so nothing but initFilter can replace or add to the
     * range filter.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's constructor can call setText before any filter exists, hence the null checks
        // around the flag, which stays raised only while super.setText runs.
        if (this.filter != null) {
            this.filter.forceValidationOnFilterDisable = true;
        }
        super.setText(text, type);
        if (this.filter != null) {
            this.filter.forceValidationOnFilterDisable = false;
        }
    }

    /**
     * Parameters arrive as max then min, but initFilter takes min then max: setRange(100, 0)
     * becomes initFilter("0", "100").
     */
    public void setRange(int max, int min) {
        initFilter("" + min, "" + max);
    }

    public void setRange(float max, float min) {
        initFilter("" + min, "" + max);
    }

    public void setRange(String max, String min) {
        initFilter(min, max);
    }

    private boolean isValid() {
        boolean isValid;
        // Passes when the text is in range or no bounds are set; with bounds set, empty text fails
        // and the range message is shown as the error.
        if (isRange() || !isRangeEnable()) {
            setError(null);
            isValid = true;
        } else {
            setError(getRangeString());
            isValid = false;
        }
        return isValid;
    }

    /**
     * Empty text is always false, even with no bounds; non-empty text passes whenever no bounds
     * are set, otherwise the filter decides. For example, with no range, "5" gives true and ""
     * gives false.
     */
    public boolean isRange() {

        String text = getEditableText().toString();
        BigDecimal value = StringHelper.bigDecimalOf(text);

        // 値が空でない場合
        if (!StringHelper.isEmpty(text)) {
            // 不正チェック
            if (checkRange(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hidden views (INVISIBLE or GONE) count as in range; visible ones follow the same rules as
     * isRange.
     */
    public boolean isRangeWithVisibility() {
        if (getVisibility() == View.VISIBLE) {
            String text = getEditableText().toString();
            BigDecimal value = StringHelper.bigDecimalOf(text);

            // 値が空でない場合
            if (!StringHelper.isEmpty(text)) {
                // 不正チェック
                return checkRange(value);
            }
            return false;
        }
        return true;
    }

    /**
     * Dereferences filter without a check, so callers must know a range is set, as isValid's error
     * branch does.
     */
    public String getRangeString() {
        return filter.getMessage();
    }

    private boolean checkRange(BigDecimal value) {
        if (!isRangeEnable()) {
            return true;
        }
        return filter.isValid(value);
    }

    private boolean isRangeEnable() {
        // False until initFilter has run.
        return filter != null && (filter.max != null || filter.min != null);
    }

    public Object getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    @Override
    public boolean valid() {
        // Same as isRange, so an empty field is reported as not valid even with no bounds.
        return isRange();
    }

    @Override
    public boolean isValidatable() {
        return ViewUtil.isVisibleView(this);
    }

    @Override
    public void registerButton(ApplyButton btn) {
        applyButton = btn;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Runs for every change, including setText calls, so the button's validateAll runs after
        // programmatic updates as well as typing.
        if (applyButton != null) {
            applyButton.validateAll();
        }
    }

    /**
     * @return nullの可能性があります。
     */
    public BigDecimal getValue() {
        return getValue(null);
    }

    public BigDecimal getValueOrZero() {
        return getValue(BigDecimal.ZERO);
    }

    /**
     * Returns defaultValue unless valid() passes; e.g. empty text makes getValueOrZero return 0
     * and getValue return null.
     */
    public BigDecimal getValue(BigDecimal defaultValue) {
        if (valid()) {
            String text = getEditableText().toString();
            defaultValue = StringHelper.bigDecimalOf(text);
        }
        return defaultValue;
    }

    private boolean isErrorShown = false;

    @Override
    public void setError(CharSequence error) {
        super.setError(error);
        // Records whether the last call set an error, which isValid updates on each initFilter.
        isErrorShown = error != null;
    }

    public boolean isErrorShown() {
        return isErrorShown;
    }
}
