/*
 * Builds and runs the window that edits every field of one task, including its repeat rule. The
 * constructor registers the window in the static map keyed by task, appends the rows one below the
 * other through addRow, fills them from the task with displayData and opens the shell. The dispose
 * listener removes the map entry again. Choosing a repeat kind enables only the fields that kind
 * uses. On OK, storeData reads and checks every field first and writes to the task only when all
 * pass, then tells the GUI the task changed.
 */
package ml.machdas;

import java.util.Date;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Fenster zum Bearbeiten aller Daten eines {@link Task}. Je Task ist höchstens ein Fenster offen;
 * ein zweiter Aufruf holt das offene nach vorne.
 */
public class GuiEditTask {
	/** Die offenen Fenster, je Task eines. */
	static HashMap active = new HashMap();

	/**
	 * The position of each name is the repeat kind's number: displayData selects the index equal
	 * to the repeat base, and storeData reads the selection index back as the base. The order must
	 * therefore follow the Repeat constants.
	 */
	private static final String[] REPEAT_NAMES = {"keine", "alle x Tage", "w\u00f6chentlich am Wochentag",
			"monatlich am x. Tag", "x Tage vor Monatsende", "monatlich am x. Wochentag",
			"monatlich am letzten Wochentag"};

	Shell shell;
	GUI parentGui;
	Task task;

	private Control lastRow;	// unterste Zeile des Formulars, an die die nächste angehängt wird
	Text textTitle;
	Text textDescription;
	Combo comboCategory;
	Combo comboPriority;
	Text textFrom;
	Text textUntil;
	Combo comboRepeat;
	Text textValue;
	Combo comboWeek;
	Combo comboDay;
	Text textInterval;
	Text textBegin;
	Text textEnd;
	Text textShowForXdays;

	/**
	 * Schließt alle offenen Bearbeitungsfenster, ohne Daten zu übernehmen.
	 */
	public static void CloseAll() {
		// The windows are copied to an array first, because each dispose fires the listener that
		// removes its entry from active while the loop still runs.
		GuiEditTask[] open = (GuiEditTask[]) active.values().toArray(new GuiEditTask[0]);
		for (int i = 0; i < open.length; i++)
			open[i].shell.dispose();
	}

	GuiEditTask(GUI gui, final Task editTask) {
		// A second call for the same task only focuses the window already open. This instance then
		// stays without a shell and is not registered.
		if (active.containsKey(editTask)) {
			((GuiEditTask) active.get(editTask)).shell.setFocus();
			return;
		}
		active.put(editTask, this);
		parentGui = gui;
		task = editTask;

		shell = new Shell();
		shell.setText("T\u00e4tigkeit bearbeiten");
		shell.setImage(gui.icon);
		// The entry is removed on every dispose, whether by OK, Abbrechen, closing the window or
		// CloseAll, so the next call for this task opens a fresh window.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				active.remove(task);
			}
		});
		FormLayout layout = new FormLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		shell.setLayout(layout);

		// createWidgets must run before displayData, which writes into the widgets it creates.
		// pack sizes the shell to all rows before it opens.
		createWidgets();
		displayData();
		shell.pack();
		shell.open();
	}

	/**
	 * Hängt eine Zeile aus Beschriftung und Eingabefeld unter die vorige.
	 */
	private Control addRow(String label, Control control) {
		Label rowLabel = new Label(shell, SWT.NONE);
		rowLabel.setText(label);
		FormData formData = new FormData();
		// The first row is pinned to the top of the shell and each later one 5 pixels below the
		// previous row's control, which lastRow holds. The control starts 190 pixels from the
		// left, leaving room for the label column, and stretches to the right edge.
		formData.top = (lastRow == null) ? new FormAttachment(0, 0) : new FormAttachment(lastRow, 5);
		formData.left = new FormAttachment(0, 190);
		formData.right = new FormAttachment(100, 0);
		formData.width = 260;
		control.setLayoutData(formData);
		formData = new FormData();
		// The label is centred vertically on its control and starts at the left margin.
		formData.top = new FormAttachment(control, 0, SWT.CENTER);
		formData.left = new FormAttachment(0, 0);
		rowLabel.setLayoutData(formData);
		lastRow = control;
		return control;
	}

	/**
	 * Eine Datumszeile mit Knopf, der den Kalender öffnet.
	 */
	Text addDateRow(String label) {
		// The text field is pulled 30 pixels in from the right edge, so the calendar button,
		// attached to the right edge and centred on the text, fits beside it.
		final Text text = (Text) addRow(label, new Text(shell, SWT.BORDER));
		((FormData) text.getLayoutData()).right = new FormAttachment(100, -30);
		Button button = new Button(shell, SWT.PUSH);
		button.setImage(parentGui.iconCalendar);
		FormData formData = new FormData();
		formData.top = new FormAttachment(text, 0, SWT.CENTER);
		formData.right = new FormAttachment(100, 0);
		button.setLayoutData(formData);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The calendar opens on the date already in the field, or on today when the text
				// does not parse. The current ab and bis zum values are passed along as well.
				Date date = Util.textToDate(text.getText());
				Shell calendarShell = new Shell(shell, SWT.DIALOG_TRIM);
				GuiCalendar calendar = new GuiCalendar(calendarShell, (date != null) ? date : Util.getToday(),
						Util.textToDate(textFrom.getText()), Util.textToDate(textUntil.getText()));
				calendarShell.pack();
				calendarShell.open();
				// A nested event loop holds this handler until the calendar shell is closed, while
				// other windows keep receiving events.
				while (!calendarShell.isDisposed())
					if (!shell.getDisplay().readAndDispatch())
						shell.getDisplay().sleep();
				// The edit window may have been closed during the nested loop, so the field is
				// checked before writing. A calendar closed without picking a day leaves the field
				// untouched.
				if (calendar.getDate() != null && !text.isDisposed())
					text.setText(Util.dateToText(calendar.getDate()));
			}
		});
		return text;
	}

	private void createWidgets() {
		// Rows are appended in call order through lastRow, so reordering these calls reorders the
		// form. The two buttons are attached below whatever row comes last.
		textTitle = (Text) addRow("T\u00e4tigkeit:", new Text(shell, SWT.BORDER));
		textDescription = (Text) addRow("Beschreibung:",
				new Text(shell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL));
		((FormData) textDescription.getLayoutData()).height = 60;
		comboCategory = (Combo) addRow("Kategorie:", new Combo(shell, SWT.READ_ONLY));
		// Both lists come from the running program, so the combo indices match the category array
		// and the priority index kept in the task.
		comboCategory.setItems(parentGui.mainMachdas.getCategories().getCategoryArray());
		comboPriority = (Combo) addRow("Priorit\u00e4t:", new Combo(shell, SWT.READ_ONLY));
		comboPriority.setItems(parentGui.getPrioChoices("priority"));
		textFrom = addDateRow("ab:");
		textUntil = addDateRow("bis zum:");

		comboRepeat = (Combo) addRow("Wiederholung:", new Combo(shell, SWT.READ_ONLY));
		comboRepeat.setItems(REPEAT_NAMES);
		comboRepeat.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableRepeatFields();
			}
		});
		textValue = (Text) addRow("Wert (Tage, Tag):", new Text(shell, SWT.BORDER));
		comboWeek = (Combo) addRow("Woche im Monat:", new Combo(shell, SWT.READ_ONLY));
		comboWeek.setItems(new String[] {"1.", "2.", "3.", "4."});
		comboWeek.select(0);
		comboDay = (Combo) addRow("Wochentag:", new Combo(shell, SWT.READ_ONLY));
		for (int day = 0; day < 7; day++)	// Calendar.DAY_OF_WEEK - 1, also ab Sonntag
			comboDay.add(Util.getDaysShortName(day));
		// Week and weekday start on their first entry, so storeData never reads an unselected
		// index for them, even when the task had no such repeat.
		comboDay.select(0);
		textInterval = (Text) addRow("Intervall (Wochen, Monate):", new Text(shell, SWT.BORDER));
		textBegin = addDateRow("Beginn:");
		textEnd = addDateRow("Ende:");
		textShowForXdays = (Text) addRow("Tage vorher anzeigen:", new Text(shell, SWT.BORDER));

		Button buttonCancel = new Button(shell, SWT.PUSH | SWT.CENTER);
		buttonCancel.setText("Abbrechen");
		buttonCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		Button buttonOk = new Button(shell, SWT.PUSH | SWT.CENTER);
		buttonOk.setText("Daten \u00fcbernehmen");
		buttonOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The window stays open when storeData refuses the input, so the user can correct
				// it after the warning.
				if (storeData())
					shell.dispose();
			}
		});
		FormData formData = new FormData();
		// Abbrechen sits 15 pixels below the last row at the right edge. The OK button sits 5
		// pixels to its left, top-aligned with it.
		formData.top = new FormAttachment(lastRow, 15);
		formData.right = new FormAttachment(100, 0);
		buttonCancel.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(buttonCancel, 0, SWT.TOP);
		formData.right = new FormAttachment(buttonCancel, -5);
		buttonOk.setLayoutData(formData);
	}

	/**
	 * Nur die Felder, die die gewählte Wiederholung benutzt, sind bearbeitbar.
	 */
	private void enableRepeatFields() {
		// This relies on the numeric order of the Repeat constants: interval is used by every kind
		// above EVERYXDAY, and begin, end and lead days by every kind above 0, the entry keine.
		int base = comboRepeat.getSelectionIndex();
		boolean weekday = base == Repeat.DAYOFTHEWEEK || base == Repeat.XWEEKYDAYOFTHEMONTH
				|| base == Repeat.LASTXDAYOFTHEMONTH;
		textValue.setEnabled(base == Repeat.EVERYXDAY || base == Repeat.DAYOFTHEMONTH
				|| base == Repeat.DAYBEFOREMONTHSEND);
		comboWeek.setEnabled(base == Repeat.XWEEKYDAYOFTHEMONTH);
		comboDay.setEnabled(weekday);
		textInterval.setEnabled(base > Repeat.EVERYXDAY);
		textBegin.setEnabled(base > 0);
		textEnd.setEnabled(base > 0);
		textShowForXdays.setEnabled(base > 0);
	}

	private static String dateText(Date date) {
		return (date == null) ? "" : Util.dateToText(date);
	}

	private void displayData() {
		textTitle.setText(task.getTitle());
		textDescription.setText((task.getDescription() == null) ? "" : task.getDescription());
		comboCategory.setText(task.getCategory());
		comboPriority.select(task.getPriority());
		textFrom.setText(dateText(task.getFrom()));
		textUntil.setText(dateText(task.getUntil()));
		Repeat repeat = task.getRepeat();
		// A task without a repeat rule is shown through a fresh Repeat, so the fields get its
		// defaults.
		if (repeat == null)
			repeat = new Repeat();
		int base = repeat.getRepeatBase();
		comboRepeat.select(base);
		// Week and weekday are stored 1-based, so one is subtracted to get the combo index; for
		// example, a coded day of 1 selects index 0, the first entry. All other bases, keine
		// included, show value as a plain number.
		if (base == Repeat.XWEEKYDAYOFTHEMONTH) {
			comboWeek.select(repeat.getCodedWeek() - 1);
			comboDay.select(repeat.getCodedDay() - 1);
		} else if (base == Repeat.DAYOFTHEWEEK || base == Repeat.LASTXDAYOFTHEMONTH) {
			comboDay.select(repeat.getValue() - 1);
		} else {
			textValue.setText("" + repeat.getValue());
		}
		textInterval.setText("" + repeat.getInterval());
		textBegin.setText(dateText(repeat.getBegin()));
		textEnd.setText(dateText(repeat.getEnd()));
		textShowForXdays.setText("" + repeat.getShowForXdays());
		// Called last, so the enabled fields match the kind just selected. Selecting
		// programmatically above does not fire the combo's selection listener.
		enableRepeatFields();
	}

	/**
	 * Liest ein Datumsfeld. Ein leeres Feld ergibt null, wenn das Datum fehlen darf; sonst wird
	 * Text, den Util.textToDate nicht versteht, mit einer Warnung abgelehnt (Exception).
	 */
	private Date readDate(Text text, String name, boolean optional) {
		// Only an optional field may be left blank. Required fields get no shortcut and must
		// parse.
		if (optional && text.getText().trim().equals(""))
			return null;
		Date date = Util.textToDate(text.getText().trim());
		if (date == null)
			throw new IllegalArgumentException("Das Datum \"" + name + "\" ist ung\u00fcltig.");
		return date;
	}

	/**
	 * Returns the parsed number when any integer is allowed or when it is above zero. A parse
	 * failure and a rejected value both fall through to one exception naming the field. For
	 * example, "0" with positive set is refused, while "-2" without it is returned.
	 */
	private int readNumber(Text text, String name, boolean positive) {
		try {
			int number = Integer.parseInt(text.getText().trim());
			if (!positive || number > 0)
				return number;
		} catch (NumberFormatException e) {
		}
		throw new IllegalArgumentException("\"" + name + "\" muss eine ganze Zahl"
				+ (positive ? " gr\u00f6\u00dfer 0" : "") + " sein.");
	}

	/**
	 * Prüft die Eingaben und schreibt sie in den Task. Bei einer ungültigen Eingabe wird gewarnt,
	 * der Task bleibt unverändert und false zurückgegeben.
	 */
	private boolean storeData() {
		// All reads and checks run before the first setter, so a refused input leaves the task
		// exactly as it was.
		Date from, until;
		Repeat repeat = null;
		int base = comboRepeat.getSelectionIndex();
		try {
			from = readDate(textFrom, "ab", false);
			until = readDate(textUntil, "bis zum", true);
			if (base > 0) {
				// lastCompleted bleibt erhalten
				repeat = (task.getRepeat() != null) ? (Repeat) task.getRepeat().clone() : new Repeat();
				repeat.setRepeatBase(base);
				// Repeat.calcNext läuft endlos bei Wert oder Intervall <= 0
				if (base == Repeat.EVERYXDAY)
					repeat.setValue(readNumber(textValue, "Wert", true));
				else
					repeat.setInterval(readNumber(textInterval, "Intervall", true));
				// The second field depends on the kind. Day of month and days before month end
				// take a free number from the text. The x-th weekday packs week and day, each
				// 1-based. The remaining weekday kinds store the day index plus one.
				if (base == Repeat.DAYOFTHEMONTH || base == Repeat.DAYBEFOREMONTHSEND)
					repeat.setValue(readNumber(textValue, "Wert", false));
				else if (base == Repeat.XWEEKYDAYOFTHEMONTH)
					repeat.setCodedValue(comboWeek.getSelectionIndex() + 1, comboDay.getSelectionIndex() + 1);
				else if (base != Repeat.EVERYXDAY)
					repeat.setValue(comboDay.getSelectionIndex() + 1);
				repeat.setBegin(readDate(textBegin, "Beginn", true));
				repeat.setEnd(readDate(textEnd, "Ende", true));
				repeat.setShowForXdays(readNumber(textShowForXdays, "Tage vorher anzeigen", false));
				// Ohne "bis zum" rechnet Repeat.calcNext vom Beginn aus
				if (until == null && repeat.getBegin() == null)
					throw new IllegalArgumentException("Eine Wiederholung braucht \"bis zum\" oder \"Beginn\".");
			}
		} catch (IllegalArgumentException e) {
			// The exception message becomes the warning text shown to the user. Returning false
			// keeps the window open.
			parentGui.warn(e.getMessage());
			return false;
		}
		task.setTitle(textTitle.getText());
		task.setDescription(textDescription.getText());
		// Without a category selection the task keeps its old category.
		if (comboCategory.getSelectionIndex() >= 0)
			task.setCategory(comboCategory.getText());
		task.setPriority(comboPriority.getSelectionIndex());
		task.setFrom(from);
		task.setUntil(until);
		task.setRepeat(repeat);
		// The GUI is told only after the last setter, through the same call the table's cell
		// editing uses.
		parentGui.taskChanged(task);
		return true;
	}
}
