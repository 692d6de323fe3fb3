/*
 * Orders tasks for the table by the one column fixed at construction. Title and category go
 * through the comparator inherited from ViewerSorter, the three date columns through
 * Util.compareDate, and priority by subtracting one index from the other.
 */
package ml.machdas;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sortiert die Tabelle nach einer Spalte (GUI.TITLE bis GUI.COMPLETED); leere Daten stehen
 * hinten.
 */
public class GuiDisplaySorter extends ViewerSorter {

	private int column;

	public GuiDisplaySorter(GUI gui, int column) {
		this.column = column;
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		Task task1 = (Task) e1;
		Task task2 = (Task) e2;
		switch (column) {
		case GUI.TITLE:
			return getComparator().compare(task1.getTitle(), task2.getTitle());
		case GUI.CATEGORY:
			return getComparator().compare(task1.getCategory(), task2.getCategory());
		case GUI.FROM:
			return Util.compareDate(task1.getFrom(), task2.getFrom());
		case GUI.UNTIL:
			return Util.compareDate(task1.getUntil(), task2.getUntil());
		case GUI.PRIORITY:
			// With the priority indices of TaskPriorities (0 to 3) the difference stays small. For
			// example, 2 against 0 gives 2, so the lower priority sorts first.
			return task1.getPriority() - task2.getPriority();
		case GUI.COMPLETED:
			return Util.compareDate(task1.getCompleted(), task2.getCompleted());
		}
		// Any other column number leaves the two tasks in the order given.
		return 0;
	}
}
