/*
 * Formats the current or a given Date with the default Calendar, either as "year/MM/dd HH:mm:ss"
 * text or as the same fields run together as digits. Every field goes through format02d for zero
 * padding.
 */
package jp.dravador.common;

import java.util.Calendar;
import java.util.Date;

public class TimeHelper {
	
	public static String getTodayString() {
		return getTimeString(getToday());
	}
	
	public static String getTodayShortString() {
		Calendar c = Calendar.getInstance();
		c.setTime(getToday());
		StringBuilder s = new StringBuilder();
		format02d(s, c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
		format02d(s, c.get(Calendar.MONTH) + 1);
		format02d(s, c.get(Calendar.DAY_OF_MONTH));
		return s.toString();
	}
	
	public static String getTimeString(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		StringBuilder s = new StringBuilder();
		format02d(s, c.get(Calendar.YEAR)).append('/');
		format02d(s, c.get(Calendar.MONTH) + 1).append('/');
		format02d(s, c.get(Calendar.DAY_OF_MONTH)).append(' ');
		format02d(s, c.get(Calendar.HOUR_OF_DAY)).append(':');
		format02d(s, c.get(Calendar.MINUTE)).append(':');
		format02d(s, c.get(Calendar.SECOND));
		return s.toString();
	}
	
	public static String getTodayCombinedString() {
		return getTimeCombinedString(getToday());
	}
	
	/**
	 * Same fields as getTimeString without separators, giving 14 digits for a four-digit year.
	 */
	public static String getTimeCombinedString(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		StringBuilder s = new StringBuilder();
		format02d(s, c.get(Calendar.YEAR));
		format02d(s, c.get(Calendar.MONTH) + 1);
		format02d(s, c.get(Calendar.DAY_OF_MONTH));
		format02d(s, c.get(Calendar.HOUR_OF_DAY));
		format02d(s, c.get(Calendar.MINUTE));
		format02d(s, c.get(Calendar.SECOND));
		return s.toString();
	}
	
	/**
	 * Pads only values below 10, so 7 becomes "07" while 123 is appended as is; returns the same
	 * builder so callers can chain an append.
	 */
	public static StringBuilder format02d(StringBuilder s, int n) {
        if (n < 10) {
        	s.append('0');
        }
        return s.append(n);
	}
	
	public static Date getToday() {
		return new Date();
	}
}
