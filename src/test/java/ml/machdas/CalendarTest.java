/*
 * Opens a calendar on today, with a range from four days before to eighteen days after. It checks
 * that today's cell and the following day are marked, moves one month forward, then releases the
 * mouse on the 15th, which must set the date and close the shell.
 */
package ml.machdas;

import static org.junit.Assert.*;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Der Kalender, aufgebaut wie in GuiCalendar.main. */
public class CalendarTest extends GuiTestCase {

	@Test
	public void showsTodayAndTheRangeChangesMonthAndClosesOnADay() {
		Util.init();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		Date today = Util.getToday();
		GuiCalendar calendar = new GuiCalendar(shell, today, Util.dateAdd(today, -4), Util.dateAdd(today, 18));
		shell.pack();
		shell.open();
		int[] date = Util.getDateInfos(today);
		int leading = Util.getMonthInfos(date[1], date[2])[Util.FIRSTDAY];
		// Kinder: zwei Pfeile um den Monat, Trennlinie, 7 Wochentage, dann die 42 Tage
		Control[] cells = calendar.getComposite().getChildren();
		// Day cells start at child index 11. A month whose first day needs fewer than two leading
		// cells gets a whole extra week in front. For example, leading 3 and day 10 give 11 + 3 +
		// 9 = 23.
		int todayCell = 11 + (leading < 2 ? leading + 7 : leading) + date[0] - 1;
		assertNotNull(find(calendar.getComposite(), Util.getMonthsName(date[1]) + " " + date[2]));
		assertEquals(display.getSystemColor(SWT.COLOR_BLUE), cells[todayCell].getForeground());
		assertEquals(display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW), cells[todayCell + 1].getBackground());

		click(cells[2]);
		// The first of the following month; for example, month 12 of 2030 gives month 1 of 2031.
		int[] next = Util.getDateInfos(Util.createDate(1, date[1] % 12 + 1, date[1] == 12 ? date[2] + 1 : date[2]));
		assertNotNull(find(calendar.getComposite(), Util.getMonthsName(next[1]) + " " + next[2]));
		Event release = new Event();
		release.x = 1;
		release.y = 1;
		find(calendar.getComposite(), "15").notifyListeners(SWT.MouseUp, release);
		assertEquals(Util.createDate(15, next[1], next[2]), calendar.getDate());
		assertTrue(shell.isDisposed());
	}
}
