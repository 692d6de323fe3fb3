/*
 * Shared harness that starts the real application against a temporary home folder and drives it
 * from inside the event loop. start writes a configuration, and optionally a data file, into that
 * home, queues the test steps to run once the main window exists, then constructs Machdas. After
 * the steps, all shells are disposed. Helpers find widgets by their text and send selection
 * events. Native GTK message and file dialogs, which have no SWT widget to click, are answered by
 * polling for them on a timer.
 */
package ml.machdas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Startet Machdas wie main() mit einem Home-Verzeichnis im temporären Ordner; die Testschritte
 * laufen in der Ereignisschleife, danach werden alle Fenster und die Anzeige geschlossen.
 */
public abstract class GuiTestCase {

	/**
	 * One test's actions, given the running application. Checked exceptions may be thrown and are
	 * wrapped in a RuntimeException.
	 */
	interface Steps {
		void run(Machdas machdas) throws Exception;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected File home;

	@Before
	public void setHome() throws Exception {
		home = folder.newFolder("home");
		// Redirecting user.home makes the application use a .machdas.conf in the fresh folder. The
		// working-directory file is deleted so a configuration left by another test is not picked
		// up. Task's changed flag is static and survives between tests, so it is cleared.
		System.setProperty("user.home", home.getPath());
		new File("machdas.conf").delete();	// Arbeitsverzeichnis der Tests (target/test-work)
		Task.resetChanged();
	}

	@After
	public void closeDisplay() {
		// Disposing the display lets the next test's Display.getDefault create a new one.
		Display display = Display.getCurrent();
		if (display != null)
			display.dispose();
	}

	protected static Configuration configuration(boolean addTaskDialog) {
		Configuration configuration = new Configuration();
		configuration.addTaskDialog = addTaskDialog;
		return configuration;
	}

	/** Startet Machdas, das beim Start eine Datendatei mit diesen Tasks lädt. */
	protected void start(Task[] curTasks, Task[] oldTasks, Configuration configuration, Steps steps)
			throws Exception {
		// loadAtStart together with the file name makes the application read these tasks at
		// startup.
		configuration.loadAtStart = true;
		configuration.filename = writeData(new Vector(Arrays.asList(curTasks)),
				new Vector(Arrays.asList(oldTasks))).getPath();
		start(configuration, steps);
	}

	/** Schreibt eine Datendatei wie Machdas.saveDataFile. */
	protected File writeData(Vector curTasks, Vector oldTasks) throws Exception {
		// Three objects are written in this order: current tasks, completed tasks, then the
		// default categories.
		File file = new File(home, "Daten.nm");
		TaskCategories categories = new TaskCategories();
		categories.addDefaultCategories();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(curTasks);
		out.writeObject(oldTasks);
		out.writeObject(categories);
		out.close();
		return file;
	}

	protected static Machdas current() throws Exception {
		// Reads Util's private static field through reflection to reach the running instance.
		Field field = Util.class.getDeclaredField("mainMachdas");
		field.setAccessible(true);
		return (Machdas) field.get(null);
	}

	/** Startet Machdas mit dieser Konfiguration in ~/.machdas.conf (null: ohne Datei). */
	protected void start(Configuration configuration, final Steps steps) throws Exception {
		// null writes no configuration file, as on a first start.
		if (configuration != null) {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, ".machdas.conf")));
			out.writeObject(configuration);
			out.close();
		}
		final Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			public void run() {
				try {
					// erst wenn das Hauptfenster steht (nach einer Warnung beim Start)
					if (current() == null || current().gui.tableViewer == null) {
						display.timerExec(50, this);
						return;
					}
					steps.run(current());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				// Reached only when the steps finish without an exception. Disposing every shell
				// also closes windows the steps left open.
				for (Shell shell : display.getShells())
					shell.dispose();
			}
		});
		// The runnable is queued first, so it runs once the starting application dispatches
		// events.
		new Machdas();
	}

	/**
	 * Beantwortet die nächste MessageBox mit SWT.OK, SWT.YES, SWT.NO oder SWT.CANCEL. Sie ist ein
	 * GTK-Dialog ohne SWT-Widget; die Antwort geht über die Antwortkennung des Dialogs.
	 */
	protected static void answer(int response) {
		answer("GtkMessageDialog", response, null);
	}

	/** Wählt im nächsten Dateidialog diese Datei. */
	protected static void answerFile(String path) {
		answer("GtkFileChooserDialog", GTK.GTK_RESPONSE_ACCEPT, path);
	}

	private static void answer(final String type, final int response, final String path) {
		final Display display = Display.getDefault();
		// Polls every 100 ms, without limit, for a visible GTK toplevel of the given type name. It
		// must therefore be called before the action that opens the dialog; that dialog blocks in
		// its own loop while this timer keeps firing.
		display.timerExec(100, new Runnable() {
			public void run() {
				long list = GTK.gtk_window_list_toplevels();
				for (int i = 0; i < OS.g_list_length(list); i++) {
					long window = OS.g_list_nth_data(list, i);
					if (GTK.gtk_widget_get_visible(window) && type.equals(
							Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(window), false))) {
						if (path != null) {
							// The path is converted to a null-terminated multibyte string and
							// copied into native memory for the GTK call, then freed.
							byte[] name = Converter.wcsToMbcs(path, true);
							long buffer = OS.g_malloc(name.length);
							C.memmove(buffer, name, name.length);
							GTK3.gtk_file_chooser_set_filename(window, buffer);
							OS.g_free(buffer);
						}
						// Emitting response with the given code acts like a button press in the
						// dialog. For a file dialog still visible afterwards, the whole search
						// runs again and sends the response again.
						OS.g_signal_emit_by_name(window, Converter.wcsToMbcs("response", true), response);
						OS.g_list_free(list);
						// der Dateidialog nimmt die Antwort erst, wenn er die Datei im Verzeichnis gefunden hat
						if (path != null && GTK.gtk_widget_get_visible(window))
							display.timerExec(100, this);
						return;
					}
				}
				OS.g_list_free(list);
				// No matching dialog yet, so the search runs again in 100 ms.
				display.timerExec(100, this);
			}
		});
	}

	protected static Shell shell(String title) {
		// Matches by title prefix, skipping disposed shells; returns null when none matches.
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && shell.getText().startsWith(title))
				return shell;
		return null;
	}

	/** Ein Bedienelement oder Menüeintrag mit diesem Text (ohne &amp;). */
	protected static Widget find(Composite parent, String text) {
		// Entries of the shell's menu bar are searched first, with the & marks removed. Then
		// controls are searched depth first by a reflective getText; a control without that method
		// is only descended into.
		if (parent instanceof Shell && ((Shell) parent).getMenuBar() != null)
			for (MenuItem header : ((Shell) parent).getMenuBar().getItems())
				for (MenuItem item : header.getMenu().getItems())
					if (item.getText().replace("&", "").equals(text))
						return item;
		for (Control child : parent.getChildren()) {
			try {
				if (text.equals(child.getClass().getMethod("getText").invoke(child)))
					return child;
			} catch (ReflectiveOperationException e) {
			}
			if (child instanceof Composite) {
				Widget found = find((Composite) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Das Bedienelement nach der Beschriftung mit diesem Text. */
	protected static Control after(Composite parent, String text) {
		Control label = (Control) find(parent, text);
		Control[] children = label.getParent().getChildren();
		// Returns the next sibling in creation order, whatever kind of control it is.
		return children[Arrays.asList(children).indexOf(label) + 1];
	}

	protected static void click(Widget widget) {
		// An empty Selection event runs the listeners directly, with no native click.
		widget.notifyListeners(SWT.Selection, new Event());
	}

	protected static Shell main(Machdas machdas) {
		return machdas.gui.tableViewer.getTable().getShell();
	}

	protected static void click(Machdas machdas, String text) {
		click(find(main(machdas), text));
	}

	protected static void select(Machdas machdas, Task task) {
		machdas.gui.tableViewer.setSelection(new StructuredSelection(task));
	}

	protected static Object[] shown(Machdas machdas) {
		return machdas.gui.taskList.getTasks().toArray();
	}

	/** Der angezeigte Task mit diesem Titel (die geladenen Tasks sind Kopien). */
	protected static Task shown(Machdas machdas, String title) {
		for (Object task : shown(machdas))
			if (((Task) task).getTitle().equals(title))
				return (Task) task;
		return null;
	}

	protected static void choose(Combo combo, int index) {
		// Selecting alone fires no event, so the click sends the Selection that the combo's
		// listeners react to.
		combo.select(index);
		click(combo);
	}

	protected static Task task(String title, Date from, Date until) {
		// The setters also set Task's shared changed flag, which setHome clears before each test.
		Task task = new Task(title);
		task.setFrom(from);
		task.setUntil(until);
		return task;
	}
}
