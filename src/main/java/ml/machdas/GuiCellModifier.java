package ml.machdas;

import java.util.Arrays;
import java.util.Date;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * Bearbeiten der Tasks direkt in der Tabelle. Die Eigenschaften sind die Spaltennamen des GUI;
 * Kategorie und Priorität kommen als Index (Integer) aus den ComboBoxCellEditoren.
 */
public class GuiCellModifier implements ICellModifier {

	private Machdas mainMachdas;
	private GUI parentGui;

	public GuiCellModifier(Machdas machdas, GUI gui) {
		mainMachdas = machdas;
		parentGui = gui;
	}

	public boolean canModify(Object element, String property) {
		int column = parentGui.getColumnNames().indexOf(property);
		return column >= GUI.TITLE && column <= GUI.PRIORITY;
	}

	public Object getValue(Object element, String property) {
		Task task = (Task) element;
		switch (parentGui.getColumnNames().indexOf(property)) {
		case GUI.TITLE:
			return task.getTitle();
		case GUI.CATEGORY:
			return Integer.valueOf(Arrays.asList(mainMachdas.getCategories().getCategoryArray())
					.indexOf(task.getCategory()));
		case GUI.FROM:
			return Util.dateToText(task.getFrom());
		case GUI.UNTIL:
			return Util.dateToText(task.getUntil());
		case GUI.PRIORITY:
			return Integer.valueOf(task.getPriority());
		}
		return null;
	}

	public void modify(Object element, String property, Object value) {
		// Die Tabelle übergibt die Zeile (Item), der Task steckt in deren Daten.
		Task task = (Task) ((Item) element).getData();
		int column = parentGui.getColumnNames().indexOf(property);
		switch (column) {
		case GUI.TITLE:
			task.setTitle((String) value);
			break;
		case GUI.CATEGORY:
			int index = ((Integer) value).intValue();
			if (index >= 0)
				task.setCategory(mainMachdas.getCategories().getCategoryArray()[index]);
			break;
		case GUI.FROM:
		case GUI.UNTIL:
			// Nicht lesbarer Text lässt das alte Datum stehen.
			Date date = Util.textToDate((String) value);
			if (date == null)
				return;
			if (column == GUI.FROM)
				task.setFrom(date);
			else
				task.setUntil(date);
			break;
		case GUI.PRIORITY:
			if (((Integer) value).intValue() >= 0)
				task.setPriority(((Integer) value).intValue());
			break;
		}
		parentGui.taskChanged(task);
	}
}
