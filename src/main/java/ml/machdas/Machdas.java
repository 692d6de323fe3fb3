package ml.machdas;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Date;
import java.util.Vector;

/**
 * Holds the current and passed task lists, the categories and the configuration, and links them to
 * the GUI. showTasks decides which list and date range is shown and which list GUI edits go to.
 */
public class Machdas{
	
	private TaskList curTasks;
	private TaskList oldTasks;
	private String dataFilename;
	private String configFilename = "machdas.conf";
	private String homeDir;
	private Configuration configuration;
	
	GUI gui;
	private int minViewPriority;
	private String categoryFilter;
	private int typeFilter;

	protected static final int CURRENT = 1;
	protected static final int FUTURE = 2;
	protected static final int PASSED = 3;
	protected static final int CANCEL = 0;
	protected static final int YES = 1;
	protected static final int NO = 2;
	protected static final int ANY = 0;
	protected static final int ONETIME = 1;
	protected static final int REPEAT = 2;

	protected int showTasks;	// current, future or passed tasks
	
	private TaskCategories categories;

	private TaskPriorities priorities;
	
	public final String VERSION = "0.8";
	
	private static Util util;
	
	
	
	
	public Machdas() {
		curTasks = new TaskList();
		oldTasks = new TaskList();
		minViewPriority = 0;		// view all tasks
		typeFilter = ANY;
		showTasks = CURRENT;		// show current tasks on startup
		categories = new TaskCategories();
		priorities = new TaskPriorities();
		
		// On Windows the file name is kept as is; elsewhere a dot is prefixed to hide it. With
		// user.home "/home/u" the configuration path becomes "/home/u/.machdas.conf".
		if(System.getProperty("file.separator").equals("\\"))		// Windows?
			homeDir = System.getProperty("user.home") + "\\";
		else
			homeDir = System.getProperty("user.home") + "/.";
		
		// The GUI is built before loading because the steps below report failures through
		// gui.warn. gui.create() and gui.display() run later.
		gui = new GUI(this);
		util = new Util(this);

		// Konfiguration laden, erst von home, dann aktuelles Verzeichnis
		if(loadConfiguration(homeDir+configFilename))
			configuration.setConfigurationInHomeDir();
		else
			loadConfiguration(configFilename);
		// configuration is non-null only if one of the two loads succeeded, since
		// loadConfiguration assigns it only after readObject returns.
		if(configuration != null) {  // loadConfiguration erfolgreich
			if(configuration.loadAtStart) {
				String filename = configuration.filename;
				if(!loadData(filename)) {
					gui.warn("Konnte die T\u00e4tigkeitsliste nicht laden!");
					categories.addDefaultCategories();
				}
			}
			else {
				categories.addDefaultCategories();
			}
		}
		else {
			gui.warn("Die Konfigurationsdatei konnte nicht geladen werden!\nBitte die Konfiguration im Einstellungen-Men\u00fc \u00fcberpr\u00fcfen.");
			configuration = new Configuration();
			configuration.needsSave = true;
			categories.addDefaultCategories();
		}
		
		gui.create();
		
		if(configuration.loadFiltersAtStart) {
			typeFilter = configuration.filterType;
			activateConfiguration();
		}
	
		gui.enableAddTask(true, true);
		guiChangeTasks();

		// beim Beenden der JVM ggf. Konfiguration und Daten sichern
		Runtime.getRuntime().addShutdownHook(new Thread() {
			// If callGuiShutdownExit returns false, this falls back to shutdownExit, which asks
			// nothing and writes its messages to standard output.
			public void run() {
				if (!gui.callGuiShutdownExit())
					shutdownExit();
			}
		});

		gui.display();
	}
	
	/**
	 * main-funktion
	 * @param argv
	 */
	public static void main (String[] argv) {
		new Machdas();
		Util.removeTimer();
		
	}


	/**
	 * Reads through the class-restricted stream. Returns false for a missing or unreadable file,
	 * for a file holding another object and for a class outside the allowed packages, because
	 * InvalidClassException is an IOException.
	 */
	public boolean loadConfiguration(String filename) {
		try (FileInputStream istream = new FileInputStream(filename)) {
	        ObjectInputStream in = openDataStream(istream);
	        this.configuration = (Configuration)in.readObject();
			configuration.checkAndUpdate();
	    }
		catch (java.lang.ClassNotFoundException | ClassCastException e) {
			return false;
		}
		catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Writes to the home directory when the configuration came from there or the setting asks for
	 * it, otherwise to the working directory. needsSave is cleared only after a successful write.
	 */
	private boolean saveConfiguration() {
		String filename;
		if(configuration.isConfigurationInHomeDir() ||
				configuration.saveConfigurationInHomeDir)
			filename = homeDir+configFilename;
		else
			filename = configFilename;
		if(saveConfigurationFile(filename)) {
			configuration.needsSave = false;
			return true;
		}
		return false;
	}

	/**
	 * Speichert die Konfiguration in der Datei "filename".
	 * @param filename
	 * @return true wenn erfolgreich gespeichert, false bei error
	 */
	public boolean saveConfigurationFile(String filename) {
		try (FileOutputStream ostream = new FileOutputStream(filename)) {
	        ObjectOutputStream out = new ObjectOutputStream(ostream);
	        out.writeObject(configuration);
	        out.flush();
	    }
	    catch (IOException e) {
	    	return false;
	    }
	    catch (Exception e) {
	    	return false;
	    }
	    return true;
	}

	public void activateConfiguration() {
		categoryFilter = configuration.filterCategory;
		minViewPriority = configuration.filterPriority;
	}

	/**
	 * Markers are reset after loading because setTasks marks both lists as changed, so a freshly
	 * loaded file is not offered for saving. On failure dataFilename keeps its old value.
	 */
	public boolean loadData(String filename) {
		if(loadDataFile(filename)) {
			// neue Daten erfolgreich geladen: Markierungen zuruecksetzen
			curTasks.resetChanged();
			oldTasks.resetChanged();
			Task.resetChanged();
			categories.resetChanged();
			dataFilename = filename;
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Lädt die Tätigkeitsliste aus der Datei "filename"
	 * @param filename
	 * @return true wenn erfolgreich geladen, false bei error
	 */
	public boolean loadDataFile(String filename) {
		try (FileInputStream istream = new FileInputStream(filename)) {
	        ObjectInputStream in = openDataStream(istream);
	        this.curTasks.setTasks((Vector)in.readObject());
	        this.oldTasks.setTasks((Vector)in.readObject());
        	this.categories = (TaskCategories)in.readObject();
		}
		catch (java.lang.ClassNotFoundException | ClassCastException e) {
			return false;
		}
		catch (EOFException e) {	
			// vorzeitiges Dateiende gilt als erfolgreich geladen
		}
	    catch (IOException e) {
	    	return false;
	    }
	    // Also reached after an early end of file. A file holding only the two task vectors keeps
	    // the previous categories.
	    return true;
	}
	
	/**
	 * Oeffnet einen ObjectInputStream, der nur die Klassen der Machdas-Daten zulaesst.
	 */
	private static ObjectInputStream openDataStream(InputStream istream) throws IOException {
		// Every class in the stream is checked before it is loaded, and a rejected name ends the
		// read. Used for both the data file and the configuration file.
		return new ObjectInputStream(istream) {
			protected Class resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!isDataClass(desc.getName()))
					throw new InvalidClassException(desc.getName(), "nicht zul\u00e4ssige Klasse");
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Accepts names starting with ml.machdas., java.lang. or java.util., and arrays of primitives.
	 * An array name is reduced to its element class: "[Lml.machdas.Task;" gives start 2 and
	 * "ml.machdas.Task", while "[I" gives start 1 with 'I' not 'L', so it passes. Any class
	 * written into the files must match these prefixes, or loading fails.
	 */
	private static boolean isDataClass(String name) {
		int start = name.lastIndexOf('[') + 1;
		if (start > 0) {
			if (start >= name.length() || name.charAt(start) != 'L')
				return true;	// Array eines primitiven Typs
			name = name.substring(start + 1, name.length() - 1);
		}
		return name.startsWith("ml.machdas.") || name.startsWith("java.lang.")
				|| name.startsWith("java.util.");
	}

	/**
	 * Speichert die Tätigkeitsliste in der Datei "filename"
	 * @param filename
	 * @return true wenn erfolgreich gespeichert, false bei error
	 */
	private boolean saveData(String filename) {
		// Markers and dataFilename change only after a complete write. A failed save keeps the old
		// name and the change markers.
		if(saveDataFile(filename)) {
			// neue Daten erfolgreich gespeichert: Markierungen zuruecksetzen
			curTasks.resetChanged();
			oldTasks.resetChanged();
			Task.resetChanged();
			categories.resetChanged();
			dataFilename = filename;
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Writes in the order loadDataFile reads. A null filename makes FileOutputStream throw
	 * NullPointerException, which is returned as false; this covers shutdownExit before any file
	 * has been chosen. Markers are not reset here.
	 */
	public boolean saveDataFile(String filename) {
		try (FileOutputStream ostream = new FileOutputStream(filename)) {
	        ObjectOutputStream out = new ObjectOutputStream(ostream);
	        out.writeObject(curTasks.getTasks());
	        out.writeObject(oldTasks.getTasks());
	        out.writeObject(categories);
	        out.flush();
		}
		catch (IOException e) {
	    	return false;
		}
		catch (java.lang.NullPointerException e) {
			return false;
		}
	    return true;
	}

	protected Configuration getConfiguration(){
		return configuration;
	}
    protected TaskPriorities getPriorities() {
    	return priorities;
    }
    protected TaskCategories getCategories() {
    	return categories;
    }
    protected void setCategories(TaskCategories categories) {
    	this.categories = categories;
    }
    /** Verschiebt den Task von curTasks nach oldTasks */
    protected void moveTaskToOld(Task task) {
    	// Adding first means the task is never in neither list. Listeners of both lists are
    	// notified.
    	oldTasks.addTask(task);
    	curTasks.removeTask(task);
	}
    /** Verschiebt den Task von oldTasks nach curTasks */
    protected void moveTaskToCur(Task task) {
    	curTasks.addTask(task);
    	oldTasks.removeTask(task);
	}

    /**
     * A cancelled dialog returns null and shows the same warning as a failed save.
     */
    protected void guiSaveFileAs() {
		String filename = gui.SaveDialog(dataFilename);
		if (filename != null && saveData(filename))
			gui.changeName(filename);
		else
			gui.warn("Speichern fehlgeschlagen!");
	}

	// Aktuellen Dateinamen benutzen oder im Dateidialog einen waehlen
	protected boolean guiSaveFile() {
		String filename;
		// Without a known file name the dialog is shown; a cancelled dialog counts as a failure.
		if (dataFilename == null)
			filename = gui.SaveDialog(null); /* Default -FileName */
		else
			filename = dataFilename;
		
		if (filename != null && saveData(filename)) {
			gui.changeName(filename);
			return true;
		}
		else {
			gui.warn("Speichern fehlgeschlagen!");
			return false;
		}
	}

	protected void guiLoadFile() {
		String filename = gui.LoadDialog();
		if (filename!=null && loadData(filename)) {
			gui.changeName(filename);
			gui.changeCategories(categories);
			// The old filter value may not exist in the loaded categories.
			categoryFilter = null;
			guiResetView();
		}
		else
			gui.warn("Laden fehlgeschlagen!");
	}

	protected void guiNewFile() {
		// Asks only when a task, a list or the categories changed. CANCEL and any other answer
		// reach default and keep all data.
		if(Task.haveChanged() ||
				curTasks.hasChanged() || oldTasks.hasChanged() || 
				categories.haveChanged()) {
			int choice = gui.messageBox("Veränderte Tätigkeitsliste speichern?",
					"Machdas beenden");
			switch(choice) {
			case YES:
				if(!guiSaveFile())
					break;
				/* kein break! weitermachen wie bei NO
				 * if guiSaveFile nicht erfolgreich dann kein Zurücksetzen!
				 */
			case NO:
				resetData();
				guiResetView();
				dataFilename = null;
				break;
				/* bei Cancel: alles beim alten lassen */
			default:
			}
		} else {
			resetData();
			guiResetView();
			dataFilename = null;
		}
	}
    
	/**
	 * Zurücksetzen der Daten des Machdas
	 */
	private void resetData() {
		// New TaskList objects are created, so listeners registered on the old ones are not
		// carried over. Markers are cleared last so the fresh list is not offered for saving.
		curTasks = new TaskList();
		oldTasks = new TaskList();
		categories = new TaskCategories();
		categories.addDefaultCategories();
		priorities = new TaskPriorities();
		dataFilename = null;
		Task.resetChanged();
		categories.resetChanged();
		curTasks.resetChanged();
		oldTasks.resetChanged();
	}
    
	/**
	 * Grafischen Anteil zuruecksetzen
	 */
	private void guiResetView() {
		gui.closeEditWindows();
		showTasks = CURRENT;
		// no filter, as the combos show after gui.resetView()
		minViewPriority = 0;
		typeFilter = ANY;
		gui.resetView();
		gui.changeName(dataFilename);
		gui.changeCategories(categories);
		guiChangeTasks();
	}

	protected void guiSaveConfiguration() {
		saveConfiguration();
	}
	
	/**
	 * NO returns without saving the data. YES and any other answer reach guiSaveFile, which may
	 * still show a file dialog when no name is known. With saveAtExit the data is saved without
	 * asking.
	 */
	protected void guiShutdownExit() {
		Util.removeTimer();
		if(configuration.needsSave) {
			if(!saveConfiguration())
				gui.warn("Die Konfigurationseinstellungen konnten nicht gespeichert werden!");
		}
		if(Task.haveChanged() || curTasks.hasChanged() ||
				oldTasks.hasChanged() || categories.haveChanged()) {
			if(!configuration.saveAtExit ) {
				int choice = gui.yesNoBox("Veränderte Tätigkeitsliste vor dem Beenden speichern?",
						"Machdas wird geschlossen!");
				switch(choice) {
					case NO:
						return;
				    case YES:
				    default:
				}
			}
			guiSaveFile();
		}
	}
	
	/**
	 * Exit path without dialogs. Data is written only with saveAtExit, directly to dataFilename,
	 * and markers stay set.
	 */
	protected void shutdownExit() {
		Util.removeTimer();
		if(configuration.needsSave) {
			if(!saveConfiguration())
				System.out.println("Die Konfigurationseinstellungen konnten nicht gespeichert werden!");
		}
		if(Task.haveChanged() || curTasks.hasChanged() ||
				oldTasks.hasChanged() || categories.haveChanged()) {
			if(configuration.saveAtExit)
				saveDataFile(dataFilename);
		}
	}
	
	/**
	 * Returns true when the program may end. The configuration is saved before asking, so it stays
	 * saved even after CANCEL. YES and other answers end only if guiSaveFile succeeds.
	 */
	protected boolean guiExit() {
		if(configuration.needsSave) {
			if(!saveConfiguration())
				gui.warn("Die Konfigurationseinstellungen konnten nicht gespeichert werden!");
		}
		if(!(Task.haveChanged() || curTasks.hasChanged() ||
				oldTasks.hasChanged() || categories.haveChanged())) {
			return true;
		}

		if(!configuration.saveAtExit ) {
			int choice = gui.messageBox("Veränderte Tätigkeitsliste vor dem Beenden speichern?",
					"Machdas beenden");
			switch (choice) {
			case CANCEL:
				return false;
			case NO:
				return true;
			}
		}
		return guiSaveFile();
	}

	/**
	 * Die Priorität wurde geändert, ensprechend die Ansicht ändern
	 * @param newPrio neue Priorität für die Ansicht
	 */
	protected void guiMinPriortyChange(int newPrio) {
		minViewPriority = newPrio;
		guiChangeTasks();
	}
	
	protected void guiTypeFilterChange(int newType) {
		typeFilter = newType;
		guiChangeTasks();
	}
	
	protected void guiFilterCategoryChange(String newCategory) {
		categoryFilter = newCategory;
		guiChangeTasks();
	}
	
	protected void timerNewDay() {
		gui.timerNewDay();
	}
	/** 
	 * Unterscheidet je nachdem, welche Anzeige aktuell für die Tasks verwendet wird (showtasks) 
	 * anhand des Filters, und setzt den Filter falls erforderlich
	*/
	protected void guiChangeTasks() {
		// Any other value of showTasks leaves the view unchanged.
		switch(showTasks){
			case CURRENT: guiChangeToCurTasks(); break;
			case FUTURE: guiChangeToFutTasks(); break;
			case PASSED: guiChangeToOldTasks(); break;
		}
	}
	/** 
	 * Veraltete Tasks setzen
	 */
	protected void guiChangeToOldTasks() {
		showTasks = PASSED;
    	// Adding is off for passed tasks; guiTaskAdded only prints a message in that view.
    	gui.enableAddTask(false, false);
    	gui.setTasks(oldTasks.getFilteredTasks(minViewPriority, categoryFilter, typeFilter));
	}

	protected void guiChangeToCurTasks() {
		showTasks = CURRENT;
		gui.setTasks(curTasks.getCurTasks(minViewPriority, categoryFilter, typeFilter));
		gui.enableAddTask(true, false);
	}
	
	protected void guiChangeToFutTasks() {
		showTasks = FUTURE;
		gui.setTasks(curTasks.getFutTasks(minViewPriority, categoryFilter, typeFilter));
		gui.enableAddTask(true, false);
	}

	protected void guiTaskRemoved(Task task) {
		// CURRENT and FUTURE both belong to curTasks.
		if(showTasks == PASSED)
			oldTasks.removeTask(task);
		else
			curTasks.removeTask(task);
	}
	
	protected void guiTaskAdded(Task task) {
		if(showTasks == PASSED)
			System.out.println("?? Neuen Task zu abgelaufener taskList hinzugefügt ?!?!!");
		else
			curTasks.addTask(task);
	}
	
	protected void guiTaskReactivated(Task task){
		if (showTasks == PASSED)
			moveTaskToCur(task);
		else
			System.out.println("?? Neuen Task reaktivieren ?!?!!");
	}
	
	/**
	 * wenn ein Task als erledigt markiert wird, wird er ggf. aus der CurrentAnsicht entfernt
	 * und in oldTasks eingefügt. Oder bei Tasks mit Repeat teilweise erledigt (angezeigt)
	 * @param task ist der Task, der als erledigt markiert wurde
	 * @return 	Wahr, wenn der wiederholte Task mit neuem Termin (from) weiterhin
	 * 				in die aktuelle Ansicht gehört
	 * 					wird in der TaskListView aktualisiert
	 * 			Falsch, >>>> task wurde entfernt oder
	 * 				task gehört nicht mehr in die aktuelle Ansicht
	 * 					wird vom GUI aus der Liste entfernt (ggf. ein Neuer Task dafür eingefügt)
	 */
	protected boolean guiTaskCompleted(Task task) {
		// For a repeated task, true means it stays in curTasks and still fits the view: CURRENT
		// needs from on or before today, FUTURE needs from after today. Example: a next until on
		// the 10th with showForXdays 3 gives from on the 7th, so on the 5th it belongs to FUTURE
		// and CURRENT gets false. If calcNext finds no date, the task is completed and moved to
		// oldTasks.
		Date today = Util.getToday();
		if(task.getRepeat() != null) {
			Repeat tmpRepeat = task.getRepeat();
			tmpRepeat.setLastCompleted(today);
			task.setRepeat(tmpRepeat);
			if(!task.getRepeat().calcNext(task))
				{
				task.setCompleted(today);
				moveTaskToOld(task);
				return false;
			}
			else if (showTasks == CURRENT && ! task.getFrom().after(today)) {
				return true;
			}
			else if (showTasks == FUTURE && task.getFrom().after(today)){
				return true;
			}

		}
		else { 
			task.setCompleted(today);
			moveTaskToOld(task);
		}
		return false;
	}

	protected void guiEditTask(Task task) {
	}
}
