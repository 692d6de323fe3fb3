/*
 * Drives the main window through the GuiTestCase harness. Each test writes its tasks and
 * configuration, starts the application, clicks menu entries and controls by their text, and
 * checks the resulting task lists, table rows, files and configuration. Dialogs are answered in
 * advance with answer and answerFile. The date taken as today in dates, and dates built around it,
 * decide which view a task belongs to.
 */
package ml.machdas;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Before;
import org.junit.Test;

/** Die Aufträge des Hauptfensters, so bedient, wie der Benutzer es tut. */
public class MainWindowTest extends GuiTestCase {

	private static final Task[] NONE = {};
	private Date today;

	@Before
	public void dates() {
		// Util.init runs before Util.getToday is first used.
		Util.init();
		today = Util.getToday();
	}

	/**
	 * A rule repeating every given number of days; a null end gives it no end date.
	 */
	private static Repeat everyXDays(int days, Date end) {
		Repeat repeat = new Repeat();
		repeat.setRepeatBase(Repeat.EVERYXDAY);
		repeat.setValue(days);
		repeat.setEnd(end);
		return repeat;
	}

	@Test
	public void firstStartWarnsAboutTheConfigurationAndOpensTheMainWindow() throws Exception {
		// The startup warning about the missing configuration is answered before start, since it
		// appears while the application is starting.
		answer(SWT.OK);
		start(null, m -> {
			assertTrue(m.getConfiguration().needsSave);
			assertEquals("Machdas 0.8", main(m).getText().trim());
			assertEquals(7, m.gui.tableViewer.getTable().getColumnCount());
			assertNotNull(find(main(m), "Kategorien bearbeiten"));
			assertTrue(after(main(m), "Priorität ab:") instanceof Combo);
		});
		// eine Konfigurationsdatei mit anderem Inhalt gilt als nicht ladbar
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, ".machdas.conf")));
		// A Vector is readable serialized data but not a Configuration, so it counts as not
		// loadable and needsSave is set again.
		out.writeObject(new Vector());
		out.close();
		answer(SWT.OK);
		start(null, m -> assertTrue(m.getConfiguration().needsSave));
	}

	@Test
	public void configurationInTheWorkingDirectoryLoadsTheDataFile() throws Exception {
		Configuration configuration = configuration(false);
		configuration.loadAtStart = true;
		configuration.filename = writeData(new Vector(java.util.List.of(task("geladen", today, null))),
				new Vector()).getPath();
		// This configuration goes to machdas.conf in the working directory, and start(null, ...)
		// writes nothing to home, so the data file can only have been found through it.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("machdas.conf"));
		out.writeObject(configuration);
		out.close();
		start(null, m -> assertNotNull(shown(m, "geladen")));
	}

	@Test
	public void addGivesTheFilterCategoryAsRowOrInTheEditWindow() throws Exception {
		start(NONE, NONE, configuration(false), m -> {
			// Filter category index 3 is Beruf, as the next assertion shows. A task added while
			// that filter is set gets that category.
			choose((Combo) after(main(m), "Kategorie:"), 3);
			click(m, "Hinzufügen");
			assertEquals("Beruf", shown(m, "Neu").getCategory());
			// With addTaskDialog set, the task is still added, and an edit window for it is open
			// as well.
			m.getConfiguration().addTaskDialog = true;
			click(m, "Hinzufügen");
			assertEquals(2, shown(m).length);
			assertEquals(1, GuiEditTask.active.size());
		});
	}

	@Test
	public void tableCellsChangeTheTaskAndBadDateTextKeepsTheOldDate() throws Exception {
		start(new Task[] {task("a", today, null)}, NONE, configuration(false), m -> {
			Task task = shown(m, "a");
			TableItem row = m.gui.tableViewer.getTable().getItem(0);
			ICellModifier modifier = m.gui.tableViewer.getCellModifier();
			// "morgen" does not parse, so the until date from the line before stays. Category and
			// priority arrive as indices, as from the combo editors: category 2 shows Beruf, and
			// priority 2 is "hoch" in TaskPriorities.
			modifier.modify(row, "until", "24.12.30");
			modifier.modify(row, "until", "morgen");
			modifier.modify(row, "category", 2);
			modifier.modify(row, "priority", 2);
			modifier.modify(row, "title", "b");
			assertEquals(Util.createDate(24, 12, 2030), task.getUntil());
			assertEquals("b", row.getText(1));
			assertEquals("Beruf", row.getText(2));
			assertEquals("hoch", row.getText(5));
		});
	}

	@Test
	public void completeMovesOneTimeTasksAndRepeatsOthersUntilTheirEnd() throws Exception {
		Task weekly = task("wöchentlich", today, today);
		weekly.setRepeat(everyXDays(7, null));
		Task ended = task("beendet", today, today);
		ended.setRepeat(everyXDays(7, today));
		start(new Task[] {task("einmal", today, today), weekly, ended}, NONE, configuration(false), m -> {
			// The one-time task and the one whose repeat ends today leave the current list. The
			// weekly one moves to the future view with bis zum seven days later. The other two
			// appear among the completed tasks with today as completion date.
			for (String title : new String[] {"einmal", "wöchentlich", "beendet"}) {
				select(m, shown(m, title));
				click(m, "Abschließen");
			}
			assertEquals(0, shown(m).length);
			click(find(main(m), "zukünftig"));
			assertEquals(Util.dateAdd(today, 7), shown(m, "wöchentlich").getUntil());
			click(find(main(m), "abgeschlossen"));
			assertEquals(today, shown(m, "einmal").getCompleted());
			assertEquals(today, shown(m, "beendet").getCompleted());
		});
	}

	@Test
	public void deleteAsksFirstThenRemovesTheTask() throws Exception {
		start(new Task[] {task("weg", today, null)}, NONE, configuration(false), m -> {
			select(m, shown(m, "weg"));
			// NO keeps the task. YES removes it, and recomputing the lists with guiChangeTasks
			// does not bring it back.
			answer(SWT.NO);
			click(m, "Löschen");
			assertEquals(1, shown(m).length);
			answer(SWT.YES);
			click(m, "Löschen");
			assertEquals(0, shown(m).length);
			m.guiChangeTasks();
			assertEquals(0, shown(m).length);
		});
	}

	@Test
	public void reactivateBringsACompletedTaskBack() throws Exception {
		// The task starts among the completed ones. Reactivating takes it out of that view and
		// back into aktuell.
		start(NONE, new Task[] {task("alt", today, null)}, configuration(false), m -> {
			click(find(main(m), "abgeschlossen"));
			select(m, shown(m, "alt"));
			click(m, "Reaktivieren");
			assertEquals(0, shown(m).length);
			click(find(main(m), "aktuell"));
			assertNotNull(shown(m, "alt"));
		});
	}

	@Test
	public void viewsShowTheirListAndColumns() throws Exception {
		// "später" starts three days ahead, so it belongs to the future view and not to the
		// current one.
		Task[] current = {task("jetzt", today, null), task("später", Util.dateAdd(today, 3), null)};
		start(current, new Task[] {task("erledigt", today, null)}, configuration(false), m -> {
			Table table = m.gui.tableViewer.getTable();
			assertArrayEquals(new Object[] {shown(m, "jetzt")}, shown(m));
			view(m, "zukünftig");
			assertArrayEquals(new Object[] {shown(m, "später")}, shown(m));
			view(m, "abgeschlossen");
			assertArrayEquals(new Object[] {shown(m, "erledigt")}, shown(m));
			// The completed view hides the from column by giving it width 0, shows the completed
			// column and disables adding; in aktuell it is the other way round.
			assertEquals(0, table.getColumn(GUI.FROM).getWidth());
			assertTrue(table.getColumn(GUI.COMPLETED).getWidth() > 0);
			assertFalse(((org.eclipse.swt.widgets.MenuItem) find(main(m), "Hinzufügen")).isEnabled());
			view(m, "aktuell");
			assertTrue(table.getColumn(GUI.FROM).getWidth() > 0);
			assertEquals(0, table.getColumn(GUI.COMPLETED).getWidth());
			view(m, "abgeschlossen");
			// Neu returns the view to aktuell even when another view was chosen.
			click(m, "Neu");
			assertEquals("aktuell", selectedViews(m));
		});
	}

	private static final String[] VIEWS = {"aktuell", "zukünftig", "abgeschlossen"};

	/** Wählt eine Ansicht wie ein Klick des Benutzers: nur ihr Knopf ist danach gewählt. */
	private static void view(Machdas m, String name) {
		// Setting a button's selection programmatically sends no event, so every button's state is
		// set first and only then is the chosen one clicked.
		for (String view : VIEWS)
			((Button) find(main(m), view)).setSelection(view.equals(name));
		click(m, name);
	}

	/**
	 * Collects every selected view button, so a selection wrongly kept shows up as more than one
	 * name.
	 */
	private static String selectedViews(Machdas m) {
		String selected = "";
		for (String view : VIEWS)
			if (((Button) find(main(m), view)).getSelection())
				selected += view + " ";
		return selected.trim();
	}

	@Test
	public void filtersShowOnlyMatchingTasks() throws Exception {
		// The high task differs from the low one in priority, category and repeat, so each filter
		// alone separates the two.
		Task low = task("niedrig", today, null);
		Task high = task("hoch", today, null);
		high.setPriority(2);
		high.setCategory("Beruf");
		high.setRepeat(everyXDays(1, null));
		start(new Task[] {low, high}, NONE, configuration(false), m -> {
			Combo priority = (Combo) after(main(m), "Priorität ab:");
			Combo type = (Combo) after(main(m), "Art:");
			// Priority from index 2 up shows only the high task. Filtering by kind or by category
			// leaves one task each, and category 0 shows both again.
			choose(priority, 2);
			assertArrayEquals(new Object[] {shown(m, "hoch")}, shown(m));
			choose(priority, 0);
			choose(type, Machdas.ONETIME);
			assertArrayEquals(new Object[] {shown(m, "niedrig")}, shown(m));
			choose(type, Machdas.REPEAT);
			assertArrayEquals(new Object[] {shown(m, "hoch")}, shown(m));
			choose(type, Machdas.ANY);
			choose((Combo) after(main(m), "Kategorie:"), 3);
			assertArrayEquals(new Object[] {shown(m, "hoch")}, shown(m));
			choose((Combo) after(main(m), "Kategorie:"), 0);
			assertEquals(2, shown(m).length);
		});
	}

	@Test
	public void storedFiltersActAtStartOnlyWhenTheyAreLoaded() throws Exception {
		Task work = task("Arbeit", today, null);
		work.setCategory("Beruf");
		Task[] tasks = {task("frei", today, null), work};
		Configuration configuration = configuration(false);
		configuration.filterCategory = "Beruf";
		// A stored filter category is ignored unless loadFiltersAtStart is set. Then the combo
		// shows it and only the matching task is listed.
		start(tasks, NONE, configuration, m -> assertEquals(2, shown(m).length));
		configuration.loadFiltersAtStart = true;
		start(tasks, NONE, configuration, m -> {
			assertEquals("Beruf", ((Combo) after(main(m), "Kategorie:")).getText());
			assertArrayEquals(new Object[] {shown(m, "Arbeit")}, shown(m));
		});
	}

	@Test
	public void headerClickSortsByThatColumn() throws Exception {
		// The rows first come out as c, b, a, matching the until dates today, tomorrow and none. A
		// click on the title header then sorts them alphabetically.
		Task[] tasks = {task("b", today, Util.dateAdd(today, 1)), task("a", today, null), task("c", today, today)};
		start(tasks, NONE, configuration(false), m -> {
			Table table = m.gui.tableViewer.getTable();
			assertEquals("c b a", table.getItem(0).getText(1) + " " + table.getItem(1).getText(1) + " "
					+ table.getItem(2).getText(1));
			click(table.getColumn(GUI.TITLE));
			assertEquals("a b c", table.getItem(0).getText(1) + " " + table.getItem(1).getText(1) + " "
					+ table.getItem(2).getText(1));
		});
	}

	@Test
	public void overdueTodayAndImpossibleRangesAreColouredAndIconsShown() throws Exception {
		Date yesterday = Util.dateAdd(today, -1);
		// Yesterday's deadline colours the row red, today's deadline blue, and a from date after
		// the until date gives a dark yellow background. The first-column icon stands for a
		// description, a repeat, or both.
		Task overdue = task("überfällig", yesterday, yesterday);
		overdue.setDescription("Text");
		Task due = task("heute", today, today);
		due.setRepeat(everyXDays(1, null));
		Task impossible = task("unmöglich", today, yesterday);
		impossible.setDescription("Text");
		impossible.setRepeat(everyXDays(1, null));
		start(new Task[] {overdue, due, impossible}, NONE, configuration(false), m -> {
			Display display = Display.getCurrent();
			Table table = m.gui.tableViewer.getTable();
			TableItem[] rows = new TableItem[3];
			for (TableItem row : table.getItems())
				rows[java.util.List.of("überfällig", "heute", "unmöglich").indexOf(row.getText(1))] = row;
			assertEquals(display.getSystemColor(SWT.COLOR_RED), rows[0].getForeground(1));
			assertEquals(display.getSystemColor(SWT.COLOR_BLUE), rows[1].getForeground(1));
			assertEquals(display.getSystemColor(SWT.COLOR_DARK_YELLOW), rows[2].getBackground(1));
			assertSame(m.gui.iconI, rows[0].getImage(0));
			assertSame(m.gui.iconR, rows[1].getImage(0));
			assertSame(m.gui.iconRI, rows[2].getImage(0));
			// With colouring switched off and the table refreshed, the overdue row loses its red.
			m.getConfiguration().colorTableEntries = false;
			m.gui.refreshTable();
			assertNotEquals(display.getSystemColor(SWT.COLOR_RED), rows[0].getForeground(1));
		});
	}

	@Test
	public void saveWritesTheFileNewAsksAndFailuresKeepTheChanges() throws Exception {
		start(new Task[] {task("a", today, null)}, NONE, configuration(false), m -> {
			File file = new File(m.getConfiguration().filename);
			click(m, "Hinzufügen");
			click(m, "Speichern");
			// After saving, the title carries the file path and the file holds two tasks, the
			// loaded one and the added one; the changed flag is cleared.
			assertEquals("Machdas 0.8 " + file.getPath(), main(m).getText());
			assertEquals(2, savedTasks());
			assertFalse(Task.haveChanged());

			click(m, "Hinzufügen");
			// Replacing the file by a directory makes the next save fail. The warning is answered
			// and the changed flag stays set.
			file.delete();
			file.mkdir();
			answer(SWT.OK);
			click(m, "Speichern");
			assertTrue(Task.haveChanged());

			// Neu und Laden zeigen "aktuell" ohne Filter
			Combo priority = (Combo) after(main(m), "Priorität ab:");
			Combo type = (Combo) after(main(m), "Art:");
			choose(priority, 3);
			choose(type, Machdas.REPEAT);
			// NO answers the question about unsaved data. The list empties and the title drops the
			// file name.
			answer(SWT.NO);
			click(m, "Neu");
			assertEquals(0, shown(m).length);
			assertEquals("Machdas 0.8", main(m).getText());
			click(m, "Hinzufügen");
			view(m, "zukünftig");
			view(m, "aktuell");
			// One task is shown in aktuell, although filters for priority 3 and repeating tasks
			// were set before Neu.
			assertEquals(1, shown(m).length);

			Task normal = task("normal", today, null);
			normal.setPriority(1);
			Task high = task("sehr hoch", today, null);
			high.setPriority(3);
			file.delete();
			// Three tasks with priorities 0, 1 and 3 and no repeat. All three show after loading,
			// so the filters set just before are cleared and the view is back to aktuell.
			File list = writeData(new Vector(java.util.List.of(task("niedrig", today, null), normal, high)), new Vector());
			choose(priority, 3);
			choose(type, Machdas.REPEAT);
			view(m, "zukünftig");
			answerFile(list.getPath());
			click(m, "Laden");
			assertEquals(3, shown(m).length);
			assertEquals("aktuell", selectedViews(m));
			// eine Datei mit anderem Inhalt, hier die Konfiguration: Warnung, die Liste bleibt
			File settings = new File(home, "Einstellungen.nm");
			Files.copy(new File(home, ".machdas.conf").toPath(), settings.toPath());
			answerFile(settings.getPath());
			answer(SWT.OK);
			click(m, "Laden");
			assertEquals(3, shown(m).length);

			File foreign = new File(home, "fremd.nm");
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(foreign));
			// A Vector holding a File is valid serialized data, and loadData reports it as a
			// failure by returning false.
			out.writeObject(new Vector(java.util.List.of(new File("x"))));
			out.close();
			assertFalse(m.loadData(foreign.getPath()));
		});
	}

	private int savedTasks() throws Exception {
		// Counts the first object of the data file, the vector of current tasks.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(home, "Daten.nm")));
		int count = ((Vector) in.readObject()).size();
		in.close();
		return count;
	}

	@Test
	public void exitAsksAboutChangedDataAndCancelKeepsTheWindow() throws Exception {
		Shell[] window = new Shell[1];
		start(new Task[] {task("a", today, null)}, NONE, configuration(false), m -> {
			window[0] = main(m);
			click(m, "Hinzufügen");
			// CANCEL on the question about unsaved data keeps the window. YES saves and closes it,
			// so the file then holds two tasks.
			answer(SWT.CANCEL);
			click(m, "Beenden");
			assertFalse(window[0].isDisposed());
			answer(SWT.YES);
			click(m, "Beenden");
			assertTrue(window[0].isDisposed());
		});
		assertEquals(2, savedTasks());
		// der Shutdown-Hook wartet nicht auf die geschlossene Anzeige
		assertFalse(current().gui.callGuiShutdownExit());
	}

	@Test
	public void settingsAreKeptForTheNextStart() throws Exception {
		// Starts with configuration(true). The filter category and the switched-off edit-window
		// option are both saved, the option through the settings window. The second start reads
		// them back from home.
		start(configuration(true), m -> {
			choose((Combo) after(main(m), "Kategorie:"), 3);
			answer(SWT.OK);
			click(m, "Filtereinstellungen speichern");
			click(m, "Konfiguration");
			Shell preferences = shell("Machdas Konfiguration");
			((Button) find(preferences, "Neue Tätigkeiten im Bearbeitungsfenster erstellen")).setSelection(false);
			click(find(preferences, "Konfiguration übernehmen"));
			click(m, "Beenden");
		});
		start(null, m -> {
			assertFalse(m.getConfiguration().addTaskDialog);
			assertEquals("Beruf", m.getConfiguration().filterCategory);
		});
	}

	@Test
	public void endedFromOutsideTheHookSavesWithAutomaticSaving() throws Exception {
		Configuration configuration = configuration(false);
		configuration.saveAtExit = true;
		start(new Task[] {task("a", today, null)}, NONE, configuration, m -> {
			click(m, "Hinzufügen");
			// The shutdown exit is called from another thread, as the hook does, while this thread
			// keeps dispatching events until that thread ends. With saveAtExit the two tasks end
			// up in the file.
			Thread hook = new Thread(() -> m.gui.callGuiShutdownExit());	// wie der Shutdown-Hook
			hook.start();
			while (hook.isAlive())
				Display.getCurrent().readAndDispatch();
		});
		// guiShutdownExit hat den Tages-Timer beendet; die folgenden Tests brauchen einen neuen
		Field timer = Util.class.getDeclaredField("timer");
		timer.setAccessible(true);
		timer.set(null, new Timer());
		assertEquals(2, savedTasks());
	}

	@Test
	public void helpStartsABrowserAndShowsOneAboutWindow() throws Exception {
		// The browser is expected to write the address it was started with to the file named by
		// MACHDAS_BROWSER_LOG. It is deleted first, so an old log cannot pass the test.
		File log = new File(System.getenv("MACHDAS_BROWSER_LOG"));
		log.delete();
		start(NONE, NONE, configuration(false), m -> {
			click(m, "Homepage");
			click(m, "über Machdas");
			// A second click on the about entry must not open a second window.
			click(m, "über Machdas");
			int open = 0;
			for (Shell shell : Display.getCurrent().getShells())
				if (shell.getText().startsWith("über Machdas") && !shell.isDisposed())
					open++;
			assertEquals(1, open);
			assertNotNull(find(shell("über Machdas"), "Version 0.8"));
			// Waits up to 100 times 50 ms, since the log may be written only after the click has
			// returned.
			for (int i = 0; i < 100 && !log.exists(); i++)
				Thread.sleep(50);
			assertEquals("http://homepage.example/machdas.html", Files.readString(log.toPath()).trim());
		});
	}

	@Test
	public void newDayRecomputesTheView() throws Exception {
		start(new Task[] {task("heute", today, null)}, NONE, configuration(false), m -> {
			// The list is emptied first. The new-day task, run on another thread while events are
			// dispatched here, must rebuild it, so today's task shows again.
			m.gui.setTasks(new Vector());
			Thread timer = new Thread(() -> new Util.NewDayTask(null).run());
			timer.start();
			while (timer.isAlive())
				Display.getCurrent().readAndDispatch();
			assertNotNull(shown(m, "heute"));
		});
	}
}
