/*
 * Converts and checks the compact date and time strings the app exchanges, in the forms yyyyMMdd,
 * HHmm and HHmmss. It adds and removes separators, does minute arithmetic and builds time-slot
 * lists. It also rounds amounts and validates phone numbers and passwords. toMinutes and pad2
 * carry the shared HHmm-to-minutes conversion used by timePlusTimeEx and setValueOfTimeShowArea.
 */
package com.rentelor.customerclient.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GymTool {

	public static String getCurrDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public static String getCurrTime() {
		return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
	}

	/**
	 * Calendar carries the added days across month and year ends; a string that does not parse as
	 * yyyyMMdd comes back unchanged instead of throwing.
	 */
	public static String datePlusDay(String date, int days) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(date));
			c.add(Calendar.DATE, days);
			return f.format(c.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Strips colons and keeps at most the first four digits, so "09:30:00" becomes "0930"; mode is
	 * not used.
	 */
	public static String setTimeMask(String time, int mode) {
		if (time == null)
			return "";
		String s = time.replace(":", "");
		return s.length() > 4 ? s.substring(0, 4) : s;
	}

	/**
	 * Turns "0930" or "093000" into "09:30"; input with fewer than four digits after colon removal
	 * is returned as given, colons included.
	 */
	public static String getTimeMask(String time, int mode) {
		if (time == null)
			return "";
		String s = time.replace(":", "");
		if (s.length() < 4)
			return time;
		return s.substring(0, 2) + ":" + s.substring(2, 4);
	}

	/**
	 * Adds minutes and wraps at midnight: "2330" plus 90 is 1410 + 90 = 1500, and 1500 % 1440 =
	 * 60, giving "0100".
	 */
	public static String timePlusTimeEx(String time, int minutes) {
		int t = (toMinutes(time) + minutes) % (24 * 60);
		return pad2(t / 60) + pad2(t % 60);
	}

	/**
	 * Lists slot start times from stime while a whole slot still fits before etime: "09:00" to
	 * "10:30" by 30 gives 09:00, 09:30 and 10:00, since 600 + 30 = 630 still fits but 630 + 30
	 * does not. A non-positive interval becomes 60 so the loop always advances.
	 */
	public static List<String> setValueOfTimeShowArea(String stime, String etime, int interval) {
		List<String> list = new ArrayList<String>();
		if (interval <= 0)
			interval = 60;
		int end = toMinutes(etime);
		for (int t = toMinutes(stime); t + interval <= end; t += interval) {
			list.add(pad2(t / 60) + ":" + pad2(t % 60));
		}
		return list;
	}

	/**
	 * Returns 0 for equal, 1 when time1 is later and 2 when it is earlier, never -1; both strings
	 * must have the same digit count after colon removal for the integer order to match the time
	 * order.
	 */
	public static int timeCompareTime(String time1, String time2) {
		int a = Integer.parseInt(time1.replace(":", ""));
		int b = Integer.parseInt(time2.replace(":", ""));
		if (a == b)
			return 0;
		return a > b ? 1 : 2;
	}

	/**
	 * Inserts dashes into an eight-digit yyyyMMdd value; anything shorter, or already dashed, is
	 * returned untouched.
	 */
	public static String getDateMask(String date) {
		if (date == null)
			return "";
		if (date.length() < 8 || date.contains("-"))
			return date;
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
	}

	/**
	 * BigDecimal.valueOf works from the double's decimal string, so 2.675 at scale 2 rounds
	 * HALF_UP to 2.68.
	 */
	public static double GetGymAmt(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Maps null and the literal text "null", in any case and with surrounding spaces, to an empty
	 * string.
	 */
	public static String FormatString(String str) {
		if (str == null || "null".equalsIgnoreCase(str.trim()))
			return "";
		return str;
	}

	/**
	 * Accepts exactly eleven digits that begin with 1.
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * Returns 0 when the length is outside 6 to 10, otherwise the number of character classes
	 * present (digits, ASCII letters, anything else): "111111" scores 1 and "abc123" scores 2.
	 */
	public static int judgePasswordStrength(String pwd) {
		if (pwd == null || pwd.length() < 6 || pwd.length() > 10)
			return 0;
		int digit = 0, letter = 0, other = 0;
		for (int i = 0; i < pwd.length(); i++) {
			char c = pwd.charAt(i);
			if (c >= '0' && c <= '9')
				digit = 1;
			else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
				letter = 1;
			else
				other = 1;
		}
		return digit + letter + other;
	}

	/**
	 * Needs at least four digits once colons are removed ("09:30" gives 570); shorter input throws
	 * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
	 */
	private static int toMinutes(String time) {
		String s = time.replace(":", "");
		return Integer.parseInt(s.substring(0, 2)) * 60 + Integer.parseInt(s.substring(2, 4));
	}

	private static String pad2(int n) {
		return (n < 10 ? "0" : "") + n;
	}
}
