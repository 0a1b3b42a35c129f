package jp.dravador.common;

import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Lenient converters: unparsable input yields a default instead of an exception.
 */
public class StringHelper {

	/**
	 * Parses a string as int, or returns 0 when it cannot be parsed.
	 * @param val string to parse
	 */
	public static int intOf(String val) {
		return intOf(val, 0);
	}
	
	/**
	 * Parses the text of an EditText as int, or returns 0 when it cannot be parsed.
	 * @param editText source EditText
	 */
	public static int intOf(EditText editText) {
		return intOf(editText.getText().toString(), 0);
	}
	
	/**
	 * Parses a string as int.
	 * @param val string to parse
	 * @return	parsed value, or nDefault when it cannot be parsed
	 */
	public static int intOf(String val, int nDefault) {
		try {
			// Catching Exception also covers null; surrounding spaces fail too, so " 5" gives
			// nDefault.
			return Integer.valueOf(val);
		} catch (Exception e) { 
			return nDefault;
		}
	}
	
	/**
	 * Parses a string as float, or returns 0 when it cannot be parsed.
	 * @param val string to parse
	 */
	public static float floatOf(String val) {
		return floatOf(val, 0.0f);
	}
	/**
	 * Parses the text of an EditText as float, or returns 0 when it cannot be parsed.
	 * @param editText source EditText
	 */
	public static float floatOf(EditText editText) {
		return floatOf(editText.getText().toString(), 0.0f);
	}
	
	/**
	 * Parses a string as float, or returns fDefault when it cannot be parsed.
	 * @param val string to parse
	 */
	public static float floatOf(String val, float fDefault) {
		try {
			return Float.valueOf(val);
		} catch (Exception e) { 
			return fDefault;
		}
	}
	
	/**
	 * Formats a float with a fixed number of decimal places.
	 * @param floatValue
	 * @param digit number of decimal places
	 * @return	the value rounded half-up to digit decimal places
	 */
	public static String stringDecimalFloatOf(float floatValue, int digit) {
		// Holds the float's exact binary value: 0.1f becomes 0.100000001490116..., which still
		// rounds to "0.10" at two places.
		BigDecimal decimal = new BigDecimal(floatValue);
		
		return decimal.setScale(digit, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
	
	/**
	 * Formats a float so that integer and decimal digits together fit in digit places.
	 * @param val value to format
	 * @param digit total number of digits
	 * @return	the value rounded half-up to the remaining decimal places
	 */
	public static String overallDigitsValueOf(float val, int digit) {
		// Float.toString gives the shortest printed form, so 0.1f is read as 0.1 rather than its
		// longer exact binary value.
		final String strCastValue = Float.valueOf(val).toString();
		BigDecimal decimal = new BigDecimal(strCastValue);
		
		// This counts integer digits for values of 1 or more, e.g. 12.5 gives 2; below 1 it is
		// zero or less, so all digit places go to decimals.
		int nIntegerLength = decimal.precision() - decimal.scale();
		int nDecimalLength = digit;
		if (nIntegerLength > digit) {
			// integer part alone exceeds the digits: no decimal places
			nDecimalLength = 0;
		}
		else if (nIntegerLength > 0) {
			// decimal places take what the integer part leaves
			nDecimalLength = digit - nIntegerLength;
		}
		
		// With digit 4: 12.5 gives "12.50", 12345 gives "12345", 0.05 gives "0.0500".
		return decimal.setScale(nDecimalLength, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
	
	/**
	 * Parses a string as BigDecimal, or returns zero when it cannot be parsed.
	 * @param val string to parse
	 */
	public static BigDecimal bigDecimalOf(String val) {
		return bigDecimalOf(val, BigDecimal.ZERO);
	}
	
	/**
	 * Parses the text of an EditText as BigDecimal, or returns zero when it cannot be parsed.
	 * @param editText source EditText
	 */
	public static BigDecimal bigDecimalOf(EditText editText) {
		return bigDecimalOf(editText.getText().toString(), BigDecimal.ZERO);
	}
	
	/**
	 * Parses a string as BigDecimal, or returns decDefault when it cannot be parsed.
	 * @param val string to parse
	 */
	public static BigDecimal bigDecimalOf(String val, BigDecimal decDefault) {
		try {
			return new BigDecimal(val);
		} catch (Exception e) { 
			return decDefault;
		}
	}
		
	/**
	 * Parses a string as boolean, or returns false when it cannot be parsed.
	 * @param val string to parse
	 */
	public static boolean booleanOf(String val) {
		return booleanOf(val, false);
	}
	
	/**
	 * Parses a string as boolean, or returns bDefault when it cannot be parsed.
	 * @param val string to parse
	 */
	public static boolean booleanOf(String val, boolean bDefault) {
		try {
			// Only "true", in any letter case, gives true; null and any other text give false.
			return Boolean.valueOf(val);
		} catch (Exception e) { 
			return bDefault;
		}
	}
	

	public static boolean isEmpty(final String value) {
		return ((value == null) || (value.length() == 0));
	}
	
	/**
	 * Repeats a string the given number of times.
	 */
	public static String repeat(String str, int repeat) {
		// Null gives null, a count of zero or less gives "", and empty input or a count of one
		// returns str itself.
		if (str == null) {
			return null;
		}
		if (repeat <= 0) {
			return "";
		}
		int inputLength = str.length();
		if (repeat == 1 || inputLength == 0) {
			return str;
		}
		// This branch and case 1 both use the char fill, so every one-character input ends there.
		if (inputLength == 1 && repeat <= 8192) {
			return repeat(str.charAt(0), repeat);
		}

		int outputLength = inputLength * repeat;
		switch (inputLength) {
		case 1:
			return repeat(str.charAt(0), repeat);
		case 2:
			char ch0 = str.charAt(0);
			char ch1 = str.charAt(1);
			char[] output2 = new char[outputLength];
			// Fills pairs from the back: "ab" times 3 runs i through 4, 2, 0.
			for (int i = repeat * 2 - 2; i >= 0; i--, i--) {
				output2[i] = ch0;
				output2[i + 1] = ch1;
			}
			return new String(output2);
		default:
			StringBuilder buf = new StringBuilder(outputLength);
			for (int i = 0; i < repeat; i++) {
				buf.append(str);
			}
			return buf.toString();
		}
	}
	
	public static String repeat(char ch, int repeat) {
        if (repeat <= 0) {
        	return "";
        }
        char[] buf = new char[repeat];
        for (int i = repeat - 1; i >= 0; i--) {
            buf[i] = ch;
        }
        return new String(buf);
    }
	
	/**
	 * Trims control characters, spaces and full-width spaces (U+3000) from both ends.
	 */
	public static String trim(String value) {
		
		if (value == null) {
			return null;
		}
		
        int len = value.length();
        int st = 0;
        char[] val = value.toCharArray();

        // Everything up to U+0020 counts as blank, covering ASCII control characters; U+3000 is
        // the full-width space.
        while ((st < len) && (val[st] <= ' ' || val[st] == '\u3000')) {
            st++;
        }
        while ((st < len) && (val[len - 1] <= ' ' || (val[len - 1]) == '\u3000')) {
            len--;
        }
        // Returns the same instance when nothing was trimmed; an all-blank string gives "".
        return ((st > 0) || (len < value.length())) ? value.substring(st, len) : value;
	}
}
