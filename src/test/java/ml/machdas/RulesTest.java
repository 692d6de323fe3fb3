/*
 * Checks how Repeat.calcNext moves a task's until date to the next occurrence, and how
 * Util.textToDate parses input. init resets Util before each test and fixes today, the base for
 * every expected date. The next helper starts a rule at today, requires a result after today and
 * returns it as a Calendar.
 */
package ml.machdas;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/** Die Regeln, auf denen die Aufträge ruhen: Wiederholungen und Datumseingabe. */
public class RulesTest {

	private Date today;

	@Before
	public void init() {
		Util.init();
		today = Util.getToday();
	}

	private static Repeat repeat(int base, int value, int interval) {
		Repeat repeat = new Repeat();
		repeat.setRepeatBase(base);
		repeat.setValue(value);
		repeat.setInterval(interval);
		return repeat;
	}

	private Calendar next(Repeat repeat) {
		repeat.setBegin(today);
		Task task = new Task("t");
		assertTrue(repeat.calcNext(task));
		assertTrue(task.getUntil().after(today));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(task.getUntil());
		return calendar;
	}

	@Test
	public void everyXDaysMovesPastTodayAndStopsAtTheEnd() {
		Repeat repeat = repeat(Repeat.EVERYXDAY, 3, 0);
		repeat.setShowForXdays(1);
		Task task = new Task("t");
		task.setUntil(Util.dateAdd(today, -10));
		// Stepping by three from ten days ago gives -7, -4, -1, then today+2, the first date after
		// today; from is one day earlier because of showForXdays(1).
		assertTrue(repeat.calcNext(task));
		assertEquals(Util.dateAdd(today, 2), task.getUntil());
		assertEquals(Util.dateAdd(today, 1), task.getFrom());
		// The next step, today+5, passes this end, so calcNext returns false and leaves until
		// unchanged.
		repeat.setEnd(Util.dateAdd(today, 4));
		assertFalse(repeat.calcNext(task));
		assertEquals(Util.dateAdd(today, 2), task.getUntil());
	}

	@Test
	public void weekAndMonthRulesLandOnTheirDay() {
		Calendar calendar = next(repeat(Repeat.DAYOFTHEWEEK, Calendar.MONDAY, 1));
		assertEquals(Calendar.MONDAY, calendar.get(Calendar.DAY_OF_WEEK));
		assertEquals(15, next(repeat(Repeat.DAYOFTHEMONTH, 15, 1)).get(Calendar.DAY_OF_MONTH));
		calendar = next(repeat(Repeat.DAYBEFOREMONTHSEND, 1, 1));
		// The day before a month's end plus one day must be the 1st.
		calendar.add(Calendar.DATE, 1);
		assertEquals(1, calendar.get(Calendar.DAY_OF_MONTH));
		Repeat secondTuesday = repeat(Repeat.XWEEKYDAYOFTHEMONTH, 0, 1);
		secondTuesday.setCodedValue(2, Calendar.TUESDAY);
		calendar = next(secondTuesday);
		assertEquals(Calendar.TUESDAY, calendar.get(Calendar.DAY_OF_WEEK));
		assertEquals(2, calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH));
		calendar = next(repeat(Repeat.LASTXDAYOFTHEMONTH, Calendar.FRIDAY, 1));
		int month = calendar.get(Calendar.MONTH);
		assertEquals(Calendar.FRIDAY, calendar.get(Calendar.DAY_OF_WEEK));
		// Only a month's last Friday is followed a week later by another month.
		calendar.add(Calendar.DATE, 7);
		assertNotEquals(month, calendar.get(Calendar.MONTH));
	}

	@Test
	public void textToDateReadsFullShortAndRelativeDatesOnly() {
		assertEquals(Util.createDate(24, 12, 2030), Util.textToDate("24.12.2030"));
		// The two-digit year 30 is read as 2030.
		assertEquals(Util.createDate(24, 12, 2030), Util.textToDate("24.12.30"));
		assertEquals(Util.dateAdd(today, 5), Util.textToDate("5"));
		// An impossible date and a negative day count both give null.
		assertNull(Util.textToDate("31.02.2030"));
		assertNull(Util.textToDate("-3"));
	}
}
