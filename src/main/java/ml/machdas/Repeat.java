package ml.machdas;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Speichert Wiederholerinformationen für einen {@link Task}.
 *
 */
public class Repeat implements Serializable , Cloneable{

	private static final long serialVersionUID = 376361714077527678L;
	/** Wiederholen jedes x-ten Tages, x wird in {@link #value} angegeben */
	public static final int EVERYXDAY = 1;
	/** 
	 * Wiederholen jeden y-ten Wochentages (Calendar.DAY_OF_WEEK, 1=Sonntag, 7=Samstag), 
	 * y wird in {@link #value} angegeben, in {@link #interval} wird der
	 * Wiederholrythmus in Wochen angegeben 
	 */
	public static final int DAYOFTHEWEEK = 2;
	/**
	 * Wiederholen jeden y-ten Monatstages, y wird in {@link #value} angegeben,
	 * in {@link #interval} wird der Wiederholrythmus in Monaten angegeben
	 */
	public static final int DAYOFTHEMONTH = 3;
	/**
	 * Wiederholen jeden y-ten Tag vor Monatsultimo, y wird in {@link #value} angegeben,
	 * in {@link #interval} wird der Wiederholrythmus in Monaten angegeben
	 */
	public static final int DAYBEFOREMONTHSEND = 4;
	/**
	 * Wiederholen jeden x-ten y-Tag im Monat, y wird in {@link #value} angegeben,
	 * in {@link #interval} wird der Wiederholrythmus in Monaten angegeben
	 * {@link #value} wird in x-Monatsteil und y-Wochentag zerlegt
	 */
	public static final int XWEEKYDAYOFTHEMONTH = 5;
	/** 
	 * Wiederholen jedes x-ten Monat am letzten y-Wochentag
	 */
	public static final int LASTXDAYOFTHEMONTH = 6;

	private int repeatBase;
	private int value;
	private int interval;
	private Date begin;
	private Date end;
	private Date lastCompleted;
	private int showForXdays;

	/**
	 * Compares every field, including lastCompleted. Because it takes a Repeat, it overloads
	 * equals(Object) rather than overriding it.
	 */
	public boolean equals(Repeat cmp) {
		if(repeatBase == cmp.getRepeatBase() &&
				value == cmp.getValue() &&
				interval == cmp.getInterval() &&
				showForXdays == cmp.getShowForXdays() &&
				Util.compareDate(begin, cmp.getBegin()) == 0 &&
				Util.compareDate(end, cmp.getEnd()) == 0 &&
				Util.compareDate(lastCompleted, cmp.getLastCompleted()) == 0 )
			return true;
		else
			return false;
	}
	
	/**
	 * Übernimmt alle internen Attributwerte von orig
	 * @param orig Vorlage, deren Werte kopiert werden
	 */
	public void setAll(Repeat orig) {
		// Dates are cloned so that later changes to this copy's dates leave orig untouched.
		repeatBase = orig.repeatBase;
		value = orig.value;
		interval = orig.interval;
		if(orig.begin != null)
			begin = (Date)orig.begin.clone();
		else
			begin = null;
		if(orig.end != null)
			end = (Date)orig.end.clone();
		else
			end = null;
		if(orig.lastCompleted != null)
			lastCompleted = (Date)orig.lastCompleted.clone();
		else
			lastCompleted = null;
		showForXdays = orig.showForXdays;
	}
	
	/**
	 * Eine kopie dieses Repeat Objektes erzeugen
	 * @return Clone des Repeat Objektes
	 */
	public Object clone() {
		// The copy is built through setAll rather than super.clone(), so the Date fields are
		// copied too.
		Repeat newRep = new Repeat();
		
		newRep.setAll(this);
		return newRep;
	}
	
	/**
	 * Für einen als erledigt markierten Task wird der nächst mögliche
	 * Wiederholtermin berechnet.
	 * @param task Task für den das nächste Datum bestimmt werden soll
	 * @return Wahr wenn Repeat für den Task anzuwenden, und der nächste
	 * 	Termin errechnet werden konnte. <br>
	 * 	Falls Task nicht mehr wiederholt werden darf (z.B. Enddatum erreicht)
	 * 	wird falsch zurückgegeben.
	 */
	public boolean calcNext(Task task) {
		// The start is task.until, or begin at midnight when until is null, in which case begin
		// must be non-null. tmpCalendar keeps this start, and each rule seeks the first date
		// strictly after both today and the start. value for EVERYXDAY and interval for the others
		// must be positive, or the loops never end.
		Calendar todayCalendar = Calendar.getInstance(); 
		todayCalendar.setTime(Util.getToday());
		Calendar workCalendar = (Calendar)todayCalendar.clone();	// Working Calendar Object
		if(task.getUntil()!=null) // ggf. wenigstens bis Task.until verschieben
			workCalendar.setTime(task.getUntil());
		else {
			workCalendar.setTime(begin); // damit Uhrzeit auf 0 gesetzt wird
			workCalendar.set(Calendar.MILLISECOND, 0);
			workCalendar.set(Calendar.SECOND, 0);
			workCalendar.set(Calendar.MINUTE, 0);
			workCalendar.set(Calendar.HOUR_OF_DAY, 0);
		}
		
		Calendar tmpCalendar = (Calendar)workCalendar.clone();	// temporary Calendar Object
		switch(repeatBase) {
		case EVERYXDAY:
			// Example: start on the 1st, value 3 and today the 5th give the 4th, then the 7th.
			do {
				workCalendar.add(Calendar.DATE, value);
			} while(!workCalendar.after(todayCalendar));
			break;
		case DAYOFTHEWEEK:
			workCalendar.set(Calendar.DAY_OF_WEEK, value);
			while(!(workCalendar.after(todayCalendar) && workCalendar.after(tmpCalendar)))
				workCalendar.add(Calendar.DATE, interval*7); // add Weeks
			break;
		case DAYOFTHEMONTH:
			workCalendar.set(Calendar.DATE, value);
			while(!(workCalendar.after(todayCalendar) && workCalendar.after(tmpCalendar))) {
				workCalendar.add(Calendar.MONTH, interval);	
				workCalendar.set(Calendar.DAY_OF_MONTH, value);
			}
			break;
		case DAYBEFOREMONTHSEND:
			// workCalendar auf ersten Tag im naechsten Monat
			workCalendar.set(Calendar.DAY_OF_MONTH, 1);
			workCalendar.add(Calendar.MONTH, 1);
			// This is the first day of the next month minus value days. From 15 March, value 1
			// gives 31 March and value 0 gives 1 April.
			workCalendar.add(Calendar.DAY_OF_MONTH, -value);
			while(!(workCalendar.after(todayCalendar) && workCalendar.after(tmpCalendar))) {
				// Example with interval 1: 31 March becomes 1 March, then 1 May, then 30 April.
				workCalendar.set(Calendar.DAY_OF_MONTH, 1); 
				workCalendar.add(Calendar.MONTH, interval+1);
				workCalendar.add(Calendar.DAY_OF_MONTH, -value);
			}
			break;
		case XWEEKYDAYOFTHEMONTH:
			// value holds day + week*8 (see setCodedValue), and DAY_OF_WEEK_IN_MONTH picks the
			// week-th such weekday of the month.
			workCalendar.set(Calendar.DAY_OF_WEEK, getCodedDay());
			workCalendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, getCodedWeek());
			while(!(workCalendar.after(todayCalendar) && workCalendar.after(tmpCalendar))) {
				workCalendar.add(Calendar.MONTH, interval);
				workCalendar.set(Calendar.DAY_OF_WEEK, getCodedDay());
				workCalendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, getCodedWeek());
			}
			break;
		case LASTXDAYOFTHEMONTH:
			workCalendar.set(Calendar.DAY_OF_WEEK, value);
		    // -1 selects the last such weekday of the month.
		    workCalendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
			while(!(workCalendar.after(todayCalendar) && workCalendar.after(tmpCalendar))) {
				workCalendar.add(Calendar.MONTH, interval);
				workCalendar.set(Calendar.DAY_OF_WEEK, value);
			    workCalendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
			}
		    break;
		default:
			return false;
		}
		// Past end, false is returned and the task keeps its old until and from.
		if(end != null && end.before(workCalendar.getTime()))
			return false;
		task.setUntil(workCalendar.getTime());
		// from lies showForXdays before the due date: until on the 10th with 3 gives from on the
		// 7th.
		workCalendar.add(Calendar.DATE, -showForXdays);
		task.setFrom(workCalendar.getTime());	// Beginndatum für Taskview
		return true;
	}

	public int getRepeatBase() {
		return repeatBase;
	}
	public void setRepeatBase(int repeatBase) {
		this.repeatBase = repeatBase;
	}
	public Date getEnd() {
		return end;
	}
	public void setEnd(Date end) {
		this.end = end;
	}
	public int getShowForXdays() {
		return showForXdays;
	}
	public void setShowForXdays(int showForXdays) {
		this.showForXdays = showForXdays;
	}
	public Date getBegin() {
		return begin;
	}
	public void setBegin(Date begin) {
		this.begin = begin;
	}
	public int getInterval() {
		return interval;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}
	public Date getLastCompleted() {
		return lastCompleted;
	}
	public void setLastCompleted(Date lastCompleted) {
		this.lastCompleted = lastCompleted;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	
	/**
	 * Werte Woche und Tag für Wochenwiederholung kodieren (Tag + Woche * 8)
	 * @param week Woche im Monat
	 * @param day Wochentag
	 */
	public void setCodedValue(int week, int day) {
		// Weekdays 1..7 stay below 8, so both parts come back: week 2 and day 3 give 19, and 19 %
		// 8 = 3, 19 / 8 = 2.
		value = day + week * 8;
	}
	
	/**
	 * Tag aus codiertem Wert
	 */
	public int getCodedDay() {
		return this.value % 8;
	}
	
	/**
	 * Woche aus codiertem Wert
	 */
	public int getCodedWeek() {
		return this.value / 8;
	}


}
