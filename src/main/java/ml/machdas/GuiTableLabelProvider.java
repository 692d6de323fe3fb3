/*
 * Supplies the text, icons and colours of each task row in the table, reading each row object as a
 * Task. Colours depend on the colorTableEntries setting; with it off, both colour methods return
 * null and the table keeps its default colours.
 */
package ml.machdas;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class GuiTableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
	private GUI parentGui;
	
	GuiTableLabelProvider(GUI gui) {
		parentGui = gui;
	}
	
	
	public Color getForeground(Object element) {
		if(parentGui.mainMachdas.getConfiguration().colorTableEntries) {
			// show Overdue Tasks in colour
			Task task = (Task) element;
			int dateCmp;
			// In the PASSED view the due date is checked against the completion date, otherwise
			// against today; zero gives blue, a negative result red, and a positive one no colour.
			if(parentGui.mainMachdas.showTasks == Machdas.PASSED) {
			// case completed tasks are shown. Compare Until and Completed
				dateCmp = Util.compareDate(task.getUntil(), task.getCompleted());
			} else { // otherwise compare Until and today
				dateCmp = Util.compareToday(task.getUntil());
			}
			if(dateCmp <= 0) {
				if(dateCmp == 0)
					return parentGui.display.getSystemColor(SWT.COLOR_BLUE);
				else
					return parentGui.display.getSystemColor(SWT.COLOR_RED);
			}
		}
		return null;
	}
	
	public Color getBackground(Object element) {
		if(parentGui.mainMachdas.getConfiguration().colorTableEntries) {
			Task task = (Task) element;
			// A negative result for the due date against the start date gives a dark yellow
			// background.
			if(Util.compareDate(task.getUntil(), task.getFrom()) < 0)
				// impossible time range
				return parentGui.display.getSystemColor(SWT.COLOR_DARK_YELLOW);

		}
		return null;
	}
	
	public String getColumnText(Object element, int columnIndex) {
		String result      = "";
		Task   task        = (Task) element;

		switch (columnIndex) {
		case GUI.TITLE:
			result = task.getTitle();
			break;
		case GUI.CATEGORY:
			result = task.getCategory();
			break;
		case GUI.FROM:
			result = Util.dateToText(task.getFrom());
			break;
		case GUI.UNTIL:
			result = Util.dateToText(task.getUntil());
			break;
		case GUI.PRIORITY:
			// The priority number is used as an index into the priority array, so it has to lie
			// within its bounds.
			result = parentGui.getPriorities().getPriorityArray()[task.getPriority()];
			break;
		case GUI.COMPLETED:
			result = Util.dateToText(task.getCompleted());
			break;
		}

		return result;
	}

	public Image getColumnImage(Object element, int column) {
		if (column != GUI.ICON)
			return null;
		Task task = (Task) element;
		
		// Chooses iconRI for a task with both a non-empty description and a repeat, iconI for a
		// description only, iconR for a repeat only, and no image otherwise.
		if(task.getDescription() != null && !task.getDescription().equals("")) {
			if(task.getRepeat() != null)
				return parentGui.iconRI;
			else
				return parentGui.iconI;			
		}
		else { // no description
			if(task.getRepeat() != null)
				return parentGui.iconR;		
		}
		return null;
	}
}
