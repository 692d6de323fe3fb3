/*
 * Drives the task edit window and the category editor through the shared harness. It checks that
 * invalid input is refused with a warning and leaves the data as it was, that only the OK button
 * writes, and that the calendar button fills its date row.
 */
package ml.machdas;

import static org.junit.Assert.*;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Das Bearbeitungsfenster einer Tätigkeit und das der Kategorien. */
public class EditWindowsTest extends GuiTestCase {

	private static final Task[] NONE = {};

	@Test
	public void editWindowWritesTheTaskAndRefusesBadInput() throws Exception {
		Util.init();
		start(new Task[] {task("alt", Util.getToday(), null)}, NONE, configuration(false), m -> {
			Task task = shown(m, "alt");
			select(m, task);
			click(m, "Bearbeiten");
			GuiEditTask window = (GuiEditTask) GuiEditTask.active.get(task);
			window.textTitle.setText("neu");
			// "32.13." does not parse, so storeData warns, which the answer registered just before
			// handles, and writes nothing; the title stays "alt".
			window.textUntil.setText("32.13.");
			answer(SWT.OK);
			click(find(window.shell, "Daten übernehmen"));
			assertEquals("alt", task.getTitle());

			window.textUntil.setText("24.12.2030");
			choose(window.comboRepeat, Repeat.EVERYXDAY);
			// Value 0 is refused because every-x-days needs a positive number, so the task still
			// has no repeat rule.
			window.textValue.setText("0");
			answer(SWT.OK);
			click(find(window.shell, "Daten übernehmen"));
			assertNull(task.getRepeat());

			window.textValue.setText("3");
			click(find(window.shell, "Daten übernehmen"));
			assertTrue(window.shell.isDisposed());
			assertEquals(Util.createDate(24, 12, 2030), task.getUntil());
			assertEquals(3, task.getRepeat().getValue());
			// Column 1 of the table shows the title.
			assertEquals("neu", m.gui.tableViewer.getTable().getItem(0).getText(1));

			click(m, "Bearbeiten");
			window = (GuiEditTask) GuiEditTask.active.get(task);
			window.textTitle.setText("verworfen");
			click(find(window.shell, "Abbrechen"));
			assertEquals("neu", task.getTitle());

			click(m, "Bearbeiten");
			final GuiEditTask calendarWindow = (GuiEditTask) GuiEditTask.active.get(task);
			// Queued before the calendar button is clicked. The button's handler runs a nested
			// event loop, during which this runnable releases the mouse on day 15 in the calendar
			// shell owned by the edit window.
			Display.getCurrent().asyncExec(() -> {
				Event release = new Event();
				release.x = 1;
				release.y = 1;
				find(calendarWindow.shell.getShells()[0], "15").notifyListeners(SWT.MouseUp, release);
			});
			// after returns the widget created right after the ab label, which is that row's
			// calendar button.
			click(after(calendarWindow.shell, "ab:"));
			int[] today = Util.getDateInfos(Util.getToday());
			// The calendar opened on today's month because ab held today, so the picked day is the
			// 15th of this month.
			assertEquals(Util.createDate(15, today[1], today[2]), Util.textToDate(calendarWindow.textFrom.getText()));
		});
	}

	@Test
	public void categoryEditorChecksNamesAndAppliesOnlyOnOk() throws Exception {
		start(NONE, NONE, configuration(false), m -> {
			click(m, "Kategorien bearbeiten");
			Shell editor = shell("Kategorien");
			List list = (List) editor.getChildren()[0];
			Text text = (Text) editor.getChildren()[1];
			// Both an empty name and one already present are refused with a warning, so the list
			// keeps its seven entries.
			for (String refused : new String[] {"", "Beruf"}) {
				text.setText(refused);
				answer(SWT.OK);
				click(find(editor, "Hinzufügen"));
				assertEquals(7, list.getItemCount());
			}
			text.setText("Garten");
			click(find(editor, "Hinzufügen"));
			// Garten is appended at index 7 and moved up to 6. Selecting 7 and moving down then
			// hits the last entry and changes nothing.
			list.select(7);
			click(editor.getChildren()[2]);		// hoch
			list.select(7);
			click(editor.getChildren()[3]);		// runter, schon unten
			list.select(6);
			click(list);
			text.setText(text.getText() + "arbeit");
			click(find(editor, "Ändern"));
			list.select(1);
			click(find(editor, "Löschen"));
			click(find(editor, "Ändern"));		// ohne gewählten Eintrag: nichts
			click(find(editor, "Löschen"));
			click(find(editor, "Daten übernehmen"));
			String[] expected = {"-", "Beruf", "Hobby", "Familie", "Sport", "Gartenarbeit", "Einkaufen"};
			assertArrayEquals(expected, m.getCategories().getCategoryArray());
			// The filter combo holds one entry more than the category list.
			assertEquals(8, ((Combo) after(main(m), "Kategorie:")).getItemCount());
			assertArrayEquals(expected, ((ComboBoxCellEditor) m.gui.tableViewer.getCellEditors()[2]).getItems());

			click(m, "Kategorien bearbeiten");
			editor = shell("Kategorien");
			list = (List) editor.getChildren()[0];
			((Text) editor.getChildren()[1]).setText("X");
			click(find(editor, "Hinzufügen"));
			// Emptying the list makes OK refuse with a warning and keep the editor open. Abbrechen
			// then leaves the categories as they were before.
			while (list.getItemCount() > 0) {
				list.select(0);
				click(find(editor, "Löschen"));
			}
			answer(SWT.OK);
			click(find(editor, "Daten übernehmen"));
			assertFalse(editor.isDisposed());
			click(find(editor, "Abbrechen"));
			assertArrayEquals(expected, m.getCategories().getCategoryArray());
		});
	}
}
