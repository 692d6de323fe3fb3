package ml.machdas;

import java.io.Serializable;
import java.util.Date;

/**
 * Eine Tätigkeit. Jeder Setter setzt die gemeinsame Änderungsmarkierung, die Machdas vor
 * "Neu" und beim Beenden abfragt.
 */
public class Task implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Für alle Tasks gemeinsam: wurde seit dem letzten Laden oder Speichern etwas geändert? */
	private static boolean changed = false;

	private String title;
	private String description;
	private String category;
	private int priority;	// Index in TaskPriorities.getPriorityArray()
	private Date from;
	private Date until;
	private Date completed;
	private Repeat repeat;	// null: keine Wiederholung

	/**
	 * Ein neuer Task gilt ab heute und hat die erste Standardkategorie, damit er sofort in der
	 * aktuellen Ansicht erscheint.
	 */
	public Task(String title) {
		this.title = title;
		this.from = Util.getToday();
		this.category = "-";
	}

	public static boolean haveChanged() {
		return changed;
	}

	public static void resetChanged() {
		changed = false;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
		changed = true;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
		changed = true;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
		changed = true;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
		changed = true;
	}
	public Date getFrom() {
		return from;
	}
	public void setFrom(Date from) {
		this.from = from;
		changed = true;
	}
	public Date getUntil() {
		return until;
	}
	public void setUntil(Date until) {
		this.until = until;
		changed = true;
	}
	public Date getCompleted() {
		return completed;
	}
	public void setCompleted(Date completed) {
		this.completed = completed;
		changed = true;
	}
	public Repeat getRepeat() {
		return repeat;
	}
	public void setRepeat(Repeat repeat) {
		this.repeat = repeat;
		changed = true;
	}
}
