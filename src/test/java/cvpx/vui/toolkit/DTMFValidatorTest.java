/*
 * Checks the static DTMFValidator checks on boundary inputs: leap days, month and day ranges, 12-
 * and 24-hour times, currency patterns with a '#' or '*' separator and value bounds, digit counts
 * and numeric ranges. Most valid inputs are paired with near misses that each break one rule, such
 * as a wrong length, a separator the check does not use or a value just past a bound.
 */
package cvpx.vui.toolkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DTMFValidatorTest {

	@Test
	public void fullDatesAcceptLeapDaysAndRejectImpossibleDates() {
		// 2024 is a leap year and 2023 is not, so only the first has a February 29.
		assertTrue(DTMFValidator.validateDate_YYYYMMDD("20240229"));
		assertFalse(DTMFValidator.validateDate_YYYYMMDD("20230229"));
		assertFalse(DTMFValidator.validateDate_YYYYMMDD("20071301"));
		// Seven digits fail on length alone, even though "2007052" could be read as a date.
		assertFalse(DTMFValidator.validateDate_YYYYMMDD("2007052"));

		assertTrue(DTMFValidator.validateDate_MMDDYYYY("02292024"));
		assertFalse(DTMFValidator.validateDate_MMDDYYYY("02292023"));
		assertFalse(DTMFValidator.validateDate_MMDDYYYY("04312007"));

		// 2000 is divisible by 400 and so has a leap day; 1900 is divisible by 100 but not by 400
		// and has none.
		assertTrue(DTMFValidator.validateDate_DDMMYYYY("29022000"));
		assertFalse(DTMFValidator.validateDate_DDMMYYYY("29021900"));
		// Day 00 is out of range, like month 13 and April 31 above.
		assertFalse(DTMFValidator.validateDate_DDMMYYYY("00052007"));
	}

	@Test
	public void monthDatesAcceptMonthsOneToTwelve() {
		assertTrue(DTMFValidator.validateDate_MMYY("1207"));
		assertFalse(DTMFValidator.validateDate_MMYY("0007"));
		// A five-digit input fails the four-digit pattern even though its first four digits form a
		// valid month and year.
		assertFalse(DTMFValidator.validateDate_MMYY("13077"));
		assertTrue(DTMFValidator.validateDate_MMYYYY("012007"));
		assertFalse(DTMFValidator.validateDate_MMYYYY("132007"));
	}

	@Test
	public void timesKeepTheHourAndMinuteBounds() {
		// The 12-hour check takes hours 01 to 12, so "0100" and "1259" pass while "0059" and
		// "1300" fail; minutes stop at 59.
		assertTrue(DTMFValidator.validateTime_HHMM("0100"));
		assertTrue(DTMFValidator.validateTime_HHMM("1259"));
		assertFalse(DTMFValidator.validateTime_HHMM("0059"));
		assertFalse(DTMFValidator.validateTime_HHMM("1300"));
		assertFalse(DTMFValidator.validateTime_HHMM("1260"));

		assertTrue(DTMFValidator.validateTime_HH24MM("0000"));
		assertTrue(DTMFValidator.validateTime_HH24MM("2359"));
		assertFalse(DTMFValidator.validateTime_HH24MM("2500"));
		assertFalse(DTMFValidator.validateTime_HH24MM("0060"));
		// Three digits fail the four-digit pattern even though "123" could be read as 1:23.
		assertFalse(DTMFValidator.validateTime_HH24MM("123"));
	}

	@Test
	public void currenciesKeepTheirPatternAndBounds() {
		assertTrue(DTMFValidator.validateCurrency1("10", 1, 100));
		// "99#99" is 99.99, inside 1 to 100; "9#999" has three digits after '#', and "9*99" uses
		// the other separator.
		assertTrue(DTMFValidator.validateCurrency1("99#99", 1, 100));
		assertFalse(DTMFValidator.validateCurrency1("9#999", 1, 100));
		assertFalse(DTMFValidator.validateCurrency1("9*99", 1, 100));
		// 100.01 is just over the maximum 100, and 0.99 just under the minimum 1.
		assertFalse(DTMFValidator.validateCurrency1("100#01", 1, 100));
		assertFalse(DTMFValidator.validateCurrency1("0#99", 1, 100));

		assertTrue(DTMFValidator.validateCurrency2("99*9", 1, 100));
		assertFalse(DTMFValidator.validateCurrency2("9#99", 1, 100));
		// The '*' check needs at least one digit before the separator, and 100.5 is over the
		// maximum 100.
		assertFalse(DTMFValidator.validateCurrency2("*99", 1, 100));
		assertFalse(DTMFValidator.validateCurrency2("100*5", 1, 100));
	}

	@Test
	public void digitsAndNumbersKeepTheirCountsAndBounds() {
		// The length counts leading zeros: "007" has three digits and passes where "07" and "0007"
		// fail.
		assertTrue(DTMFValidator.validateDigits("007", 3, 3));
		assertFalse(DTMFValidator.validateDigits("07", 3, 3));
		assertFalse(DTMFValidator.validateDigits("0007", 3, 3));
		assertFalse(DTMFValidator.validateDigits("0a7", 3, 3));
		assertFalse(DTMFValidator.validateDigits(null, 3, 3));

		assertTrue(DTMFValidator.validateNumber("50", 1, 3, 10, 50));
		assertFalse(DTMFValidator.validateNumber("51", 1, 3, 10, 50));
		assertFalse(DTMFValidator.validateNumber("9", 1, 3, 10, 50));
		// "0050" has the value 50, which passes as "50" two lines up, so it fails on its four
		// digits alone.
		assertFalse(DTMFValidator.validateNumber("0050", 1, 3, 10, 50));
	}

}
