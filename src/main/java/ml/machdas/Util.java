/*
 * Keeps shared static date state: midnight today, midnight tomorrow, and the current and next year
 * and month as strings, all refreshed by init. Constructing a Util stores the Machdas, fills that
 * state and schedules a task for the coming midnight; each run refreshes the state, schedules the
 * next run and calls timerNewDay on the Machdas. The other methods compare, format, parse and
 * build dates against that state, so textToDate, compareToday and createDate depend on init having
 * run.
 */
package ml.machdas;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Util {

    public Util(Machdas parentmachdas) {
        mainMachdas = parentmachdas;
        this.init();
        // init must come first, or the task would be scheduled for the epoch value below and fire
        // at once.
        timer.schedule(new NewDayTask(this), tomorrow);
    }


    public static void removeTimer() {
        // A cancelled Timer accepts no more tasks, so scheduling on it afterwards throws
        // IllegalStateException.
        timer.cancel();
    }

    private static Machdas mainMachdas;

    // statische Variablen

    private static String year;
    private static String nextYear;
    private static String month;
    private static String nextMonth;
    /**
     * Both dates hold the epoch until init replaces them.
     */
    private static Date today = new Date(0);
    private static Date tomorrow = new Date(0);
    private static Timer timer = new Timer();
    private static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
    private static String[] monthNames = {"Januar", "Februar", "März", "April",
            "Mai", "Juni", "Juli", "August",
            "September", "Oktober", "November", "Dezember"};
    /**
     * Index 1 is Monday; Sunday is reachable as 0 or 7.
     */
    private static String[] dayShortNames = {"So", "Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};

    /**
     * Indexes into the array returned by getMonthInfos.
     */
    public static final int FIRSTDAY = 0;
    public static final int NROFDAYS = 1;
    public static final int LASTDAYBEFORE = 2;

    /**
     * Indexes into the arrays used by getDateInfos and createDate.
     */
    public static final int DAY = 0;
    public static final int MONTH = 1;
    public static final int YEAR = 2;

    static class NewDayTask extends TimerTask {
        final Util util;

        NewDayTask(Util util) {
            this.util = util;
        }

        public void run() {
            init();
            // Each TimerTask runs once, so a new one is scheduled, using the tomorrow that init
            // just moved forward.
            timer.schedule(new NewDayTask(util), tomorrow);
            Util.mainMachdas.timerNewDay();
        }
    }

    public static void init() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        today = cal.getTime();
        Calendar tmpCal = (Calendar) cal.clone();
        tmpCal.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow = tmpCal.getTime();

        year = "" + (cal.get(Calendar.YEAR));
        month = "" + (cal.get(Calendar.MONTH) + 1);
        // The month value survives the year step, so in December month is 12 and nextMonth becomes
        // 1.
        cal.add(Calendar.YEAR, 1);
        nextYear = "" + cal.get(Calendar.YEAR);
        cal.add(Calendar.MONTH, 1);
        nextMonth = "" + (cal.get(Calendar.MONTH) + 1);
    }

    /**
     * Null dates sort after every real date, and two nulls count as equal.
     */
    public static int compareDate(Date taskDate1, Date taskDate2) {
        if (taskDate1 == null) {
            if (taskDate2 == null) return 0;
            else return 1;
        } else {
            if (taskDate2 == null) return -1;
            else return taskDate1.compareTo(taskDate2);
        }
    }

    public static int compareToday(Date taskDate) {
        return compareDate(taskDate, today);
    }

    /**
     * Any formatting failure, such as a null date, yields "-".
     */
    public static String dateToText(Date datum) {
        try {
            return sdf.format(datum);
        } catch (Exception e) {
            return "-";
        }
    }

    public static Date getToday() {
        // Returns a copy so callers cannot change the shared today.
        return (Date) today.clone();
    }

    public static Date textToDate(String text) {

        Date tmpDate = checkDate(text, "dd.MM.yy");
        if (tmpDate != null) return tmpDate;
        tmpDate = checkDate(text, "dd.MM.yyyy");
        if (tmpDate != null) return tmpDate;
        // Day and month followed by a dot get the year appended; a date already past moves to next
        // year.
        if ((tmpDate = checkDate(text + year, "dd.MM.yyyy")) != null) {
            if (tmpDate.before(today)) tmpDate = checkDate(text + nextYear, "dd.MM.yyyy");
            return tmpDate;
        }
        // Day and month without a trailing dot get a dot and the year.
        if ((tmpDate = checkDate(text + "." + year, "dd.MM.yyyy")) != null) {
            if (tmpDate.before(today)) tmpDate = checkDate(text + "." + nextYear, "dd.MM.yyyy");
            return tmpDate;
        }
        // A day alone gets this month; if past, next month in this year, then next month in next
        // year, so "05." typed in December after the 5th becomes 5 January of next year.
        if ((tmpDate = checkDate(text + month + "." + year, "dd.MM.yyyy")) != null) {
            if (tmpDate.before(today)) tmpDate = checkDate(text + nextMonth + "." + year, "dd.MM.yyyy");
            if (tmpDate != null && tmpDate.before(today)) tmpDate = checkDate(text + nextMonth + "." + nextYear, "dd.MM.yyyy");
            return tmpDate;
        }
        // A non-negative whole number is an offset in days, so "3" gives three days after today;
        // other input falls through to null.
        try {
            if (Integer.parseInt(text) >= 0) {
                Calendar workDate = Calendar.getInstance();
                workDate.setTime(today);
                workDate.add(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
                return workDate.getTime();
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static Date checkDate(String datum, String format) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            // Strict parsing rejects values such as day 32 instead of rolling them into the next
            // month.
            formatter.setLenient(false);
            return formatter.parse(datum);
        } catch (java.lang.Exception e) {
            return null;
        }
    }

    public static String getMonthsName(int month) {
        if (month > 0 && month < 13) {
            return monthNames[month - 1];
        } else return null;
    }

    public static String getDaysShortName(int day) {
        if (day >= 0 && day < 8) {
            return dayShortNames[day];
        } else return null;
    }

    public static int[] getDateInfos(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return new int[]{cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)};
    }

    public static Date createDate(int day, int month, int year) {
        return createDate(new int[]{day, month, year});
    }

    public static Date createDate(int[] dateInfos) {
        Calendar cal = Calendar.getInstance();
        // Starting from today keeps the time at midnight, matching dates produced by init.
        cal.setTime(today);
        cal.set(Calendar.YEAR, dateInfos[YEAR]);
        cal.set(Calendar.MONTH, dateInfos[MONTH] - 1);
        cal.set(Calendar.DAY_OF_MONTH, dateInfos[DAY]);
        return cal.getTime();
    }

    public static Date dateAdd(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    public static int[] getMonthInfos(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Shifts DAY_OF_WEEK so Monday is 0 and Sunday is 6; a month starting on Sunday gives (1 -
        // 2 + 7) % 7 = 6.
        int first = (cal.get(Calendar.DAY_OF_WEEK) - 2 + 7) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -1);
        // Last day of the previous month, for example 31 when the month is March.
        int daybefore = cal.get(Calendar.DAY_OF_MONTH);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        // From the 1st of the month, one month ahead minus one day lands on this month's last day,
        // so February in a leap year gives 29.
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        int nrof = cal.get(Calendar.DAY_OF_MONTH);
        return new int[]{first, nrof, daybefore};
    }
}
