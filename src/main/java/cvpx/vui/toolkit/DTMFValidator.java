/*
 * Static checks for keypad input strings. Each method first rejects null and anything but one or
 * more ASCII digits (the currency checks also allow one separator), then applies its own length,
 * range or calendar test. Every check returns a boolean and never throws, because parsing failures
 * are caught and turned into false. The checks share no state, so they can be called in any order.
 */
package cvpx.vui.toolkit;

import java.util.GregorianCalendar;

public class DTMFValidator {

	/**
	 * Accepts only strings whose digit count lies within minDigits to maxDigits inclusive. The
	 * empty string fails the pattern because it needs at least one digit. For example, "123" with
	 * 2..4 passes and "12345" fails.
	 */
	public static boolean validateDigits(String value, int minDigits, int maxDigits) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+")) {
			return false;
		}
		else if (value.length() < minDigits  ||  value.length() > maxDigits) {
			return false;
		}
		return true;
	}

	/**
	 * Applies the same digit and length test, then compares the numeric value with the inclusive
	 * bounds. Leading zeros therefore count toward length but not toward value: "0050" with 2..4
	 * digits and 1..100 passes as 50.
	 */
	public static boolean validateNumber(String value, int minDigits, int maxDigits, double minValue, double maxValue) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+")) {
			return false;
		}
		else if (value.length() < minDigits  ||  value.length() > maxDigits) {
			return false;
		}
		else {
			try {
				double v = Double.parseDouble(value);
				if (v<minValue  ||  v>maxValue) {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Accepts whole digits, optionally followed by '*' and one or two digits. The '*' is turned
	 * into '.' before parsing, so "12*5" is range-checked as 12.5, while "12*" and "12*345" fail
	 * the pattern. No length limit applies.
	 */
	public static boolean validateCurrency2(String value, double minValue, double maxValue) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+(\\*[0-9]([0-9]){0,1}){0,1}")) {
			return false;
		}
		else {
			try {
				value = value.replace('*', '.');
				double c = Double.parseDouble(value);
				if (c<minValue  ||  c>maxValue) {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same as validateCurrency2 but with '#' as the separator, so "7#05" parses as 7.05.
	 */
	public static boolean validateCurrency1(String value, double minValue, double maxValue) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+(\\#[0-9]([0-9]){0,1}){0,1}")) {
			return false;
		}
		else {
			try {
				value = value.replace('#', '.');
				double c = Double.parseDouble(value);
				if (c<minValue  ||  c>maxValue) {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Requires exactly four digits read as HHMM, with hours 00 to 23 and minutes 00 to 59, so
	 * "2359" passes and "2400" fails.
	 */
	public static boolean validateTime_HH24MM(String value) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+")) {
			return false;
		}
		else if (value.length() < 4  ||  value.length() > 4) {
			return false;
		}
		else {
			try {
				int h = Integer.parseInt(value.substring(0,2));
				int m = Integer.parseInt(value.substring(2,4));

				if (h<0  ||  h>23) {
					return false;
				}
				if (m<0  ||  m>59) {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same layout as validateTime_HH24MM, but hours must be 01 to 12, so "0000" and "1300" fail
	 * while "1259" passes.
	 */
	public static boolean validateTime_HHMM(String value) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+")) {
			return false;
		}
		else if (value.length() < 4  ||  value.length() > 4) {
			return false;
		}
		else {
			try {
				int h = Integer.parseInt(value.substring(0,2));
				int m = Integer.parseInt(value.substring(2,4));

				if (h<1  ||  h>12) {
					return false;
				}
				if (m<0  ||  m>59) {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Requires exactly eight digits read as day, month, year.
	 */
	public static boolean validateDate_DDMMYYYY(String value) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+")) {
			return false;
		}
		else if (value.length() < 8  ||  value.length() > 8) {
			return false;
		}
		else {
			try {
				int y = Integer.parseInt(value.substring(4,8));
				// Calendar months count from zero, hence the minus one; "31012024" sets month
				// index 0.
				int m = Integer.parseInt(value.substring(2,4))-1;
				int d = Integer.parseInt(value.substring(0,2));

				// non-lenient calendar throws on an impossible date
				GregorianCalendar gc = new GregorianCalendar();
				gc.setLenient(false);
				// clear() resets every field, so the time of day at construction plays no part in
				// validation.
				gc.clear();
				gc.set(y, m, d);
				// getTime() forces the fields to be computed, and that is where a non-lenient
				// calendar rejects input such as "30022024" or month "13"; the exception becomes
				// false.
				gc.getTime();
			}
			catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks only that the four digits start with a month from 01 to 12. The two year digits are
	 * not examined, so "1299" passes.
	 */
	public static boolean validateDate_MMYY(String value) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+")) {
			return false;
		}
		else if (value.length() < 4  ||  value.length() > 4) {
			return false;
		}
		else {
			try {
				int m = Integer.parseInt(value.substring(0,2));

				if (m<1  ||  m>12) {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Six digits with a month from 01 to 12 first; the four year digits are not range-checked.
	 */
	public static boolean validateDate_MMYYYY(String value) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+")) {
			return false;
		}
		else if (value.length() < 6  ||  value.length() > 6) {
			return false;
		}
		else {
			try {
				int m = Integer.parseInt(value.substring(0,2));

				if (m<1  ||  m>12) {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same calendar check as validateDate_DDMMYYYY but with the month first, so "02292024" is
	 * accepted because that year has a 29th of February.
	 */
	public static boolean validateDate_MMDDYYYY(String value) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+")) {
			return false;
		}
		else if (value.length() < 8  ||  value.length() > 8) {
			return false;
		}
		else {
			try {
				int y = Integer.parseInt(value.substring(4,8));
				int m = Integer.parseInt(value.substring(0,2))-1;
				int d = Integer.parseInt(value.substring(2,4));

				GregorianCalendar gc = new GregorianCalendar();
				gc.setLenient(false);
				gc.clear();
				gc.set(y, m, d);
				gc.getTime();
			}
			catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Year-first variant: characters 0-3 are the year, 4-5 the month and 6-7 the day, checked by
	 * the same non-lenient calendar.
	 */
	public static boolean validateDate_YYYYMMDD(String value) {
		if (null==value) {
			return false;
		}
		else if (!value.matches("[0-9]+")) {
			return false;
		}
		else if (value.length() < 8  ||  value.length() > 8) {
			return false;
		}
		else {
			try {
				int y = Integer.parseInt(value.substring(0,4));
				int m = Integer.parseInt(value.substring(4,6))-1;
				int d = Integer.parseInt(value.substring(6,8));

				GregorianCalendar gc = new GregorianCalendar();
				gc.setLenient(false);
				gc.clear();
				gc.set(y, m, d);
				gc.getTime();
			}
			catch (Exception e) {
				return false;
			}
		}
		return true;
	}

}
