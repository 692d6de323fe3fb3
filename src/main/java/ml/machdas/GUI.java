/*
 * Builds and runs the main SWT window of a task-list program: a menu bar, a radio group and combos
 * for filtering, a JFace TableViewer over a shared TaskList, and a row of action buttons. User
 * actions are forwarded to the Machdas controller through its gui* methods, while changes to the
 * TaskList reach the table through the inner ContentProvider, which registers itself as the list's
 * change listener. Callers construct the object, call create() to build the widgets and apply
 * saved settings, then display(), which opens the shell and blocks in the event loop until the
 * shell is disposed. Column widths live in a nine-slot array, and enableAddTask swaps widths in
 * and out of it when the view mode changes. Other threads reach the UI through callGuiShutdownExit
 * and timerNewDay, which hand their work to the UI thread with Display.syncExec.
 */
package ml.machdas;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Main window. Widgets are built by create(), not by the constructor, so every widget field stays
 * null until create() has run.
 */
public class GUI
{
	/**
	 * Taken from the shell in create(); drives the event loop in run() and the syncExec calls made
	 * from other threads.
	 */
	protected Display display;
    private Shell shell;
    /**
     * Images created in create() from classpath resources on this display; icon is also set as the
     * shell image.
     */
    protected Image icon;
    protected Image iconI;
    protected Image iconR;
    protected Image iconRI;
    protected Image iconCalendar;
    
    protected Machdas mainMachdas;
    /**
     * Holds the same object as this, so that listeners in inner and anonymous classes can hand the
     * window to dialogs, sorters and the label provider.
     */
    GUI thisGui;
    private Table table;
    private TableColumn[] column;
    TableViewer tableViewer;
    /**
     * Model shown by the table. It is passed to the viewer as input, and ContentProvider
     * subscribes to it, so adding or removing tasks here updates the rows.
     */
    protected TaskList taskList = new TaskList();

    /**
     * Last state applied by enableAddTask; a repeated call with the same value and initial false
     * does nothing.
     */
    private boolean addTaskAllowed; // constant memory for status of ADD button

    private static final String DUMMY_COLUMN = "dummy";
    private static final String TITLE_COLUMN = "title";
    private static final String CATEGORY_COLUMN = "category";
    private static final String FROM_COLUMN = "from";
    private static final String UNTIL_COLUMN = "until";
    private static final String PRIORITY_COLUMN = "priority";
    private static final String COMPLETED_COLUMN = "completed";
    /**
     * Column property names in the same order as the index constants below, so columnNames[TITLE]
     * is TITLE_COLUMN; getPrioChoices compares a property against PRIORITY_COLUMN.
     */
    private String[] columnNames = {
    		DUMMY_COLUMN, TITLE_COLUMN, CATEGORY_COLUMN, FROM_COLUMN,
    		UNTIL_COLUMN, PRIORITY_COLUMN, COMPLETED_COLUMN };
    /**
     * Table column indices; they also index columnWidth, column and editors.
     */
    public static final int ICON = 0;
    public static final int TITLE = 1;
    public static final int CATEGORY = 2;
    public static final int FROM = 3;
    public static final int UNTIL = 4;
    public static final int PRIORITY = 5;
    public static final int COMPLETED = 6;
    public static final int LASTCOLUMN = COMPLETED;

	/**
	 * Two extra slots of columnWidth, beyond the seven columns, holding the width of the FROM
	 * column while the completed view is shown and the width of the COMPLETED column while the
	 * current view is shown.
	 */
	public static final int NOFROM = 7;
	public static final int NOCOMPLETED = 8;
    
    /**
     * Seven column widths plus the NOFROM and NOCOMPLETED slots. The initializer sets only the
     * first seven, so both extra slots start at 0, which makes FROM or COMPLETED invisible in the
     * mode where it does not apply.
     */
    private int columnWidth[] = new int[9]; // stores column width
    {
    	columnWidth[ICON] = 20;
    	columnWidth[TITLE] = 440;
    	columnWidth[CATEGORY] = 100;
    	columnWidth[FROM] = 60;
    	columnWidth[UNTIL] = 60;
    	columnWidth[PRIORITY] = 70;
    	columnWidth[COMPLETED] = 60;
    }

    private Menu menuBar;
    private MenuItem fileMenuHeader;
    private MenuItem fileLoadItem;
    private MenuItem fileSaveItem;
    private MenuItem fileSaveAsItem;
    private MenuItem fileExitItem;
    
    private MenuItem taskMenuHeader;
    private Menu taskMenu;
    private MenuItem taskAddItem;
    private MenuItem taskEditItem;
    private MenuItem taskCompleteItem;
    private MenuItem taskDeleteItem;
    private MenuItem taskReactivateItem;
    private MenuItem categoryEditItem;

    private MenuItem configMenuHeader;
    private Menu configMenu;
    private MenuItem configurationItem;

    private MenuItem helpMenuHeader;
    private Menu helpMenu;
    private MenuItem helpHomepageItem;
    private MenuItem helpAboutItem;

    private Button addButton;
    private Button editButton;
    private Button completeButton;
    private Button deleteButton;

    private Combo comboCategory;
    private Combo comboPrio;

    private CellEditor[] editors;
    private ComboBoxCellEditor comboCategoryTable;
    
    private Combo comboType;
    private MenuItem fileNewItem;

    private Button[] listChoices = new Button[3];

    /**
     *
     * Constructor for GUI.
     *
     * @param machdas - Main Machdas.
     */
    public GUI(Machdas machdas)
    {
        // Only stores references; no widgets exist yet.
        mainMachdas = machdas;
        thisGui = this;
    }

    /**
     *
     * Creates GUI.
     *
     */
    public void create()
    {
        // A shell without a parent; its display is the one the event loop and syncExec use.
        shell = new Shell();
        display = shell.getDisplay();

        // Leerer Titel am Anfang
        changeName("");
        
         // Images are read from the images folder next to the GUI class in its package.
         icon = new Image(display,GUI.class.getResourceAsStream("images/MachdasIcon32.png")); // Bild: Icon
         shell.setImage(icon);

         iconI = new Image(display,GUI.class.getResourceAsStream("images/icon-i.png")); // Bild: Icon I
         iconRI = new Image(display,GUI.class.getResourceAsStream("images/icon-ri.png")); // Bild: Icon R+I
         iconR = new Image(display,GUI.class.getResourceAsStream("images/icon-r.png")); // Bild: Icon R
         iconCalendar = new Image(display,GUI.class.getResourceAsStream("images/icon-calendar.png")); // Bild: Icon Calendar
         
         //      Algemeines Layout
         GridLayout layout = new GridLayout();
         shell.setLayout(layout);

         // With loadWindowSize, size, position and column widths come from the configuration. The
         // width array is later indexed up to NOCOMPLETED, so the stored array needs nine entries.
         // Otherwise the window is 780 by 500 and the widths from the initializer stay.
         if (mainMachdas.getConfiguration().loadWindowSize)
         {
             // Size
             shell.setSize(mainMachdas.getConfiguration().mainWindowWidth, mainMachdas.getConfiguration().mainWindowHeight);

             // Location
             shell.setLocation(mainMachdas.getConfiguration().mainWindowXPos, mainMachdas.getConfiguration().mainWindowYPos);
             
             // Column Width
             columnWidth = mainMachdas.getConfiguration().tableColumnWidth.clone();
         }
         else
         {
        	 shell.setSize(780, 500);
         }
         // The menu is built before the widgets. addWidgets then lays out the filters, the table
         // and the buttons in one grid.
         createMenu(shell);
         Composite composite = new Composite(shell, SWT.NONE);
         addWidgets(composite);

         // set filters if forced
         if(mainMachdas.getConfiguration().loadFiltersAtStart)
         {
        	 // select() and setText() called from code send no selection event, so these lines set
        	 // only what the combos show.
        	 comboType.select(mainMachdas.getConfiguration().filterType);
        	 comboPrio.select(mainMachdas.getConfiguration().filterPriority);
        	 // A null category means the "alle" entry that index 0 already selects.
        	 if(mainMachdas.getConfiguration().filterCategory != null)
        	 {
        		 comboCategory.setText(mainMachdas.getConfiguration().filterCategory);
        	 }
         }
         // Closing the window asks about unsaved data; Abbrechen keeps it open.
         shell.addShellListener(new ShellListener() {

			@Override
			public void shellActivated(ShellEvent arg0) 
			{
			}

			@Override
			public void shellClosed(ShellEvent arg0)
			{
				// Whether the close goes ahead depends on guiExit. ExitListener and close() both
				// call shell.close(), so they pass through this check too.
				arg0.doit = mainMachdas.guiExit();
			}

			@Override
			public void shellDeactivated(ShellEvent arg0)
			{
			}

			@Override
			public void shellDeiconified(ShellEvent arg0)
			{
			}

			@Override
			public void shellIconified(ShellEvent arg0)
			{				
			}
         	
         });
    }

    /**
     *
     * Reset GUI view to standardview! After a reset no filter will suppressed list entries
     *
     */
    public void resetView()
    {
        // Index 0 in each combo is the unfiltered entry and radio 0 is "aktuell". These
        // programmatic selections send no events: Machdas.guiResetView resets its filters itself.
        comboType.select(0);
        comboPrio.select(0);
        comboCategory.select(0);
        // A radio set from code does not clear the others of its group.
        for (int i = 0; i < listChoices.length; i++)
            listChoices[i].setSelection(i == 0);
    }

    /**
     *
     * Displays GUI.
     *
     */
    public void display()
    {
        // Blocks until the shell is disposed, then releases the label provider and closes the
        // display, so the object cannot be shown again after this returns.
        shell.open();
        run(shell);
        dispose();
    }

    /**
     *
     * Runs GUI.
     *
     * @param shell - Shell of GUI.
     */
    private void run(Shell shell)
    {
        // SWT event loop: dispatch pending events and sleep when none are queued.
        while (!shell.isDisposed())
            if (!display.readAndDispatch())
                display.sleep();
    }

    /**
     *
     * Close GUI.
     *
     */
    public void close()
    {
        // shell.close() runs the shellClosed check. If guiExit refuses, the shell is still open,
        // and the dispose below ends it anyway, so this method closes the window whatever guiExit
        // answers.
        shell.close();

        if ((shell != null) && (!shell.isDisposed()))
            shell.dispose();
    }

    /**
     *
     * Dispose GUI.
     *
     */
    public void dispose()
    {
        // Only the label provider is disposed explicitly before the display is closed.
        tableViewer.getLabelProvider().dispose();

        display.close();
    }
    
    /**
     * callGuiShutdownExit() is called to shut down properly by a new thread
     *
     */
    protected boolean callGuiShutdownExit()
    {
        // Returns false and does nothing once the display is gone. Otherwise the calling thread
        // waits until guiShutdownExit has run on the UI thread, then gets true.
        if(!display.isDisposed())
        {
        	display.syncExec( new Runnable()
        	{
        		public void run()
        		{
        			mainMachdas.guiShutdownExit();
        		}
        	});
        	return true;
        }
        return false;
    }
    
    /**
     * timerNewDay() is called to update content (callable by a thread)
     */
    protected void timerNewDay()
    {
    	// The calling thread waits until guiChangeTasks has finished on the UI thread.
    	display.syncExec( new Runnable()
    	{
    		public void run()
    		{
    			mainMachdas.guiChangeTasks();
    		}
    	});
    }

    /**
     *
     * Creates menu.
     *
     * @param shell - Shell of GUI.
     */
    private void createMenu(Shell shell)
    {
        // In each text, & marks the mnemonic letter of an item.
        menuBar = new Menu(shell, SWT.BAR);

        fileMenuHeader = new MenuItem(menuBar, SWT.CASCADE);
        fileMenuHeader.setText("&Datei");

        Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
        fileMenuHeader.setMenu(fileMenu);

        fileNewItem = new MenuItem(fileMenu, SWT.PUSH);
        fileNewItem.setText("&Neu");
        // Menu items reuse the listener classes of the buttons, so a menu entry and its button do
        // the same thing.
        fileNewItem.addSelectionListener(new NewFileListener());

        fileLoadItem = new MenuItem(fileMenu, SWT.PUSH);
        fileLoadItem.setText("&Laden");
        fileLoadItem.addSelectionListener(new LoadListener());

        fileSaveItem = new MenuItem(fileMenu, SWT.PUSH);
        fileSaveItem.setText("&Speichern");
        fileSaveItem.addSelectionListener(new SaveListener());

        fileSaveAsItem = new MenuItem(fileMenu, SWT.PUSH);
        fileSaveAsItem.setText("Speichern &unter");
        fileSaveAsItem.addSelectionListener(new SaveAsListener());
        
        new MenuItem(fileMenu, SWT.SEPARATOR);
        
        fileExitItem = new MenuItem(fileMenu, SWT.PUSH);
        fileExitItem.setText("B&eenden");
        fileExitItem.addSelectionListener(new ExitListener());

        taskMenuHeader = new MenuItem (menuBar, SWT.CASCADE);
        taskMenuHeader.setText("&Tätigkeit");

        taskMenu = new Menu(shell, SWT.DROP_DOWN);
        taskMenuHeader.setMenu(taskMenu);

        // taskAddItem, taskCompleteItem and taskReactivateItem are enabled and disabled by
        // enableAddTask according to the view.
        taskAddItem = new MenuItem(taskMenu, SWT.PUSH);
        taskAddItem.setText("&Hinzufügen");
        taskAddItem.addSelectionListener(new AddNewTaskListener());

        taskEditItem = new MenuItem(taskMenu, SWT.PUSH);
        taskEditItem.setText("&Bearbeiten");
        taskEditItem.addSelectionListener(new EditTaskListener());

        taskCompleteItem = new MenuItem(taskMenu, SWT.PUSH);
        taskCompleteItem.setText("&Abschließen");
        taskCompleteItem.addSelectionListener(new CompleteTaskListener());

        taskDeleteItem = new MenuItem(taskMenu, SWT.PUSH);
        taskDeleteItem.setText("&Löschen");
        taskDeleteItem.addSelectionListener(new DelTaskListener());
        
        taskReactivateItem = new MenuItem(taskMenu, SWT.PUSH);
        taskReactivateItem.setText("&Reaktivieren");
        taskReactivateItem.addSelectionListener(new ReactivateTaskListener());

        new MenuItem(taskMenu, SWT.SEPARATOR);

        categoryEditItem = new MenuItem(taskMenu, SWT.PUSH);
        categoryEditItem.setText("&Kategorien bearbeiten");
        categoryEditItem.addSelectionListener(new EditCategoryListener());

        configMenuHeader = new MenuItem (menuBar, SWT.CASCADE);
        configMenuHeader.setText("&Einstellungen");

        configMenu = new Menu(shell, SWT.DROP_DOWN);
        configMenuHeader.setMenu(configMenu);

        // configurationItem is reassigned for each of the three entries, so afterwards the field
        // refers only to the last one, "Konfiguration".
        configurationItem = new MenuItem(configMenu, SWT.PUSH);
        configurationItem.setText("&Filtereinstellungen speichern");
        configurationItem.addSelectionListener(new StoreFiltersListener());
        
        configurationItem = new MenuItem(configMenu, SWT.PUSH);
        configurationItem.setText("Fenster&größe speichern");
        configurationItem.addSelectionListener(new StoreSizeListener());
        
        configurationItem = new MenuItem(configMenu, SWT.PUSH);
        configurationItem.setText("&Konfiguration");
        configurationItem.addSelectionListener(new PreferencesListener());
        
        helpMenuHeader = new MenuItem (menuBar, SWT.CASCADE);
        helpMenuHeader.setText("&Hilfe");

        helpMenu = new Menu(shell, SWT.DROP_DOWN);
        helpMenuHeader.setMenu(helpMenu);

        helpHomepageItem = new MenuItem(helpMenu, SWT.PUSH);
        helpHomepageItem.setText("&Homepage");
        helpHomepageItem.addSelectionListener(new LaunchHpListener());
        
        helpAboutItem = new MenuItem(helpMenu, SWT.PUSH);
        helpAboutItem.setText("&über Machdas");
        helpAboutItem.addSelectionListener(new ShowSplashListener());

        shell.setMenuBar(menuBar);
    }

    /**
     *
     * Adds widgets.
     *
     * @param composite - Composite of GUI.
     */
    private void addWidgets(Composite composite)
    {
    	 // The composite fills the shell in both directions so the table can grow with the window.
    	 GridData gridData = new GridData(GridData.FILL_BOTH);
    	 composite.setLayoutData(gridData);

    	// Seven grid columns: the radio group spans three and the filter group one cell on the
    	// first row, the table spans all seven on its own row, and the four buttons take one cell
    	// each below it.
    	GridLayout layout = new GridLayout(7, false);
        layout.marginWidth = 4;
        composite.setLayout(layout);

        createFilterWidgets(composite);

        createTable(composite);
        // The viewer wraps the table, so createTable must run first.
        createTableViewer();
        
        // Content provider des Vertrauens
        tableViewer.setContentProvider(new ContentProvider());
        // The content provider must be set before setInput. setInput then calls inputChanged,
        // which subscribes ContentProvider to taskList.
        tableViewer.setLabelProvider(new GuiTableLabelProvider(thisGui));
        tableViewer.setInput(taskList);

        // buttons
        createButtons(composite);

    }

    /**
     *
     * Adds filter widgets.
     *
     * @param parent - Composite for filter widgets.
     */
    private void createFilterWidgets(Composite parent)
    {
        // start box
        Group chooseList = new Group(parent, SWT.NONE);
        // The group spans three columns of the outer grid and lays out its three radio buttons in
        // one row.
        chooseList.setText("Tätigkeiten anzeigen");
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        chooseList.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridData.horizontalSpan = 3;
        chooseList.setLayoutData(gridData);
        
        // Index 0, "aktuell", is the default, matching resetView.
        listChoices[0] = new Button(chooseList, SWT.RADIO);
        listChoices[0].setSelection(true); // standard selection
        listChoices[0].setText("aktuell");
        listChoices[0].addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent event)
            {
            	mainMachdas.guiChangeToCurTasks();
            }
        });
        
        listChoices[1] = new Button(chooseList, SWT.RADIO);
        listChoices[1].setText("zukünftig");
        listChoices[1].addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent event)
            {
            	mainMachdas.guiChangeToFutTasks();
            }
        });
        
        listChoices[2] = new Button(chooseList, SWT.RADIO);
        listChoices[2].setText("abgeschlossen");
        listChoices[2].addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent event)
            {
            	mainMachdas.guiChangeToOldTasks();
            }
        });

        // combos
        Group chooseFilter = new Group(parent, SWT.NONE);
        chooseFilter.setText("Anzeige filtern");
        GridLayout gridLayoutCF = new GridLayout();
        gridLayoutCF.numColumns = 6;
        chooseFilter.setLayout(gridLayoutCF);
        GridData gridDataCF = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        gridDataCF.horizontalSpan = 6;
        
        new Label(chooseFilter, SWT.NONE).setText("Priorität ab:");
        comboPrio = new Combo(chooseFilter, SWT.READ_ONLY);
        // The index sent on change is the position in the priority array, and index 0 is selected
        // at start.
        comboPrio.setItems(mainMachdas.getPriorities().getPriorityArray());
        comboPrio.select(0);
        comboPrio.addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent event)
            {
            	mainMachdas.guiMinPriortyChange(comboPrio.getSelectionIndex());
            }
        });

        new Label(chooseFilter, SWT.NONE).setText("Kategorie:");
        comboCategory = new Combo(chooseFilter, SWT.READ_ONLY);
        comboCategory.setItems(mainMachdas.getCategories().getCategoryArray());
        // "alle" is inserted before the real categories, so real entries start at index 1 and the
        // listener sends null for index 0 and the item text otherwise.
        comboCategory.add("alle", 0);
        comboCategory.select(0);
        comboCategory.addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent event)
            {
            	// Index 0 is the "alle" entry: no category filter.
            	mainMachdas.guiFilterCategoryChange(comboCategory.getSelectionIndex() == 0 ? null : comboCategory.getText());
            }
        });

        new Label(chooseFilter, SWT.NONE).setText("Art:");
        comboType = new Combo(chooseFilter, SWT.READ_ONLY);
        // The index sent to guiTypeFilterChange is 0 for alle, 1 for einmalig and 2 for
        // wiederholend.
        comboType.setItems(new String[] { "alle", "einmalig", "wiederholend" });
        comboType.select(0); // standard selection
        comboType.addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent event) 
            {
            	mainMachdas.guiTypeFilterChange(comboType.getSelectionIndex());
            }
        });
    }

    /**
     *
     * Adds buttons.
     *
     * @param parent - Composite for buttons.
     */
    private void createButtons(Composite parent)
    {
        // start box
        addButton = new Button(parent, SWT.PUSH | SWT.CENTER);
        // Each button gets a width hint of 80 pixels and sits at the start of its grid cell.
        addButton.setText("Hinzufügen");
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 80;
        addButton.setLayoutData(gridData);
        addButton.addSelectionListener(new AddNewTaskListener());

        editButton = new Button(parent, SWT.PUSH | SWT.CENTER);
        editButton.setText("Bearbeiten");
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 80;
        editButton.setLayoutData(gridData);
        editButton.addSelectionListener(new EditTaskListener());

        completeButton = new Button(parent, SWT.PUSH | SWT.CENTER);
        completeButton.setText("Abschließen");
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 80;
        completeButton.setLayoutData(gridData);
        completeButton.addSelectionListener(new CompleteTaskListener());

        deleteButton = new Button(parent, SWT.PUSH | SWT.CENTER);
        deleteButton.setText("Löschen");
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 80;
        deleteButton.setLayoutData(gridData);
        deleteButton.addSelectionListener(new DelTaskListener());
    }

    /**
     *
     * Adds table.
     *
     * @param parent - Composite for table.
     */
    private void createTable(Composite parent)
    {
        // MULTI lets several rows be selected, and the edit, delete, complete and reactivate
        // listeners act on all of them. FULL_SELECTION highlights whole rows.
        int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION;
        table = new Table(parent, style);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessVerticalSpace = true;
        // Spans all seven grid columns and takes the spare height, so resizing the window resizes
        // the table.
        gridData.horizontalSpan = 7;
        table.setLayoutData(gridData);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        // Each column is created at the index of its constant, so table position, array slot and
        // property name agree.
        column = new TableColumn[7];

        // The icon column has no sort listener.
        column[ICON] = new TableColumn(table, SWT.CENTER, ICON);
        column[ICON].setText(" ");
        column[ICON].setWidth(columnWidth[ICON]);
        
        column[TITLE] = new TableColumn(table, SWT.LEFT, TITLE);
        column[TITLE].setText("Tätigkeit");
        column[TITLE].setWidth(columnWidth[TITLE]);
        column[TITLE].addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent arg0)
			{
				// Each header click installs a new GuiDisplaySorter for that column, replacing the
				// previous sorter.
				tableViewer.setSorter(new GuiDisplaySorter(thisGui, TITLE));
			}
        });

        column[CATEGORY] = new TableColumn(table, SWT.LEFT, CATEGORY);
        column[CATEGORY].setText("Kategorie");
        column[CATEGORY].setWidth(columnWidth[CATEGORY]);
        column[CATEGORY].addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent arg0)
			{
		        tableViewer.setSorter(new GuiDisplaySorter(thisGui, CATEGORY));
			}
        });

        column[FROM] = new TableColumn(table, SWT.CENTER, FROM);
        column[FROM].setText("ab");
        column[FROM].setWidth(columnWidth[FROM]);
        column[FROM].addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent arg0)
			{
		        tableViewer.setSorter(new GuiDisplaySorter(thisGui, FROM));
			}
        });

        column[UNTIL] = new TableColumn(table, SWT.CENTER, UNTIL);
        column[UNTIL].setText("bis zum");
        column[UNTIL].setWidth(columnWidth[UNTIL]);
        column[UNTIL].addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent arg0)
			{
		        tableViewer.setSorter(new GuiDisplaySorter(thisGui, UNTIL));
			}
        });

        column[PRIORITY] = new TableColumn(table, SWT.LEFT, PRIORITY);
        column[PRIORITY].setText("Priorität");
        column[PRIORITY].setWidth(columnWidth[PRIORITY]);
        column[PRIORITY].addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent arg0)
			{
		        tableViewer.setSorter(new GuiDisplaySorter(thisGui, PRIORITY));
			}
        });

        column[COMPLETED] = new TableColumn(table, SWT.CENTER, COMPLETED);
        column[COMPLETED].setText("Abgeschlossen am");
        // COMPLETED starts at the NOCOMPLETED width, which is 0 unless a loaded configuration sets
        // it, until enableAddTask adjusts it.
        column[COMPLETED].setWidth(columnWidth[NOCOMPLETED]);
        column[COMPLETED].addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent arg0)
			{
		        tableViewer.setSorter(new GuiDisplaySorter(thisGui, COMPLETED));
			}
        });
    }

    /**
     *
     * Adds tableViewer.
     *
     */
    private void createTableViewer()
    {
        tableViewer = new TableViewer(table);
        // Hash lookup makes the viewer find rows through the elements' equals and hashCode, which
        // add, remove and update here rely on.
        tableViewer.setUseHashlookup(true);
        tableViewer.setColumnProperties(columnNames);

        // One slot per column. ICON and COMPLETED keep null editors, so their cells cannot be
        // edited in place.
        editors = new CellEditor[columnNames.length];

        TextCellEditor textEditor = new TextCellEditor(table);
        ((Text) textEditor.getControl()).setTextLimit(80);
        // Titles typed in the table are limited to 80 characters.
        editors[TITLE] = textEditor;

        // Kept in a field so changeCategories can replace its items. A ComboBoxCellEditor's value
        // is an Integer index into its items.
        comboCategoryTable = new ComboBoxCellEditor(table, mainMachdas.getCategories().getCategoryArray(), SWT.READ_ONLY);
        editors[CATEGORY] = comboCategoryTable;
        
        textEditor = new TextCellEditor(table);
        editors[FROM] = textEditor;

        textEditor = new TextCellEditor(table);
        editors[UNTIL] = textEditor;

        // Offers the same priority strings as the priority filter combo.
        editors[PRIORITY] = new ComboBoxCellEditor(table, mainMachdas.getPriorities().getPriorityArray(), SWT.READ_ONLY);
        
        tableViewer.setCellEditors(editors);
        // Edits made in the cell editors are applied through GuiCellModifier, which gets both the
        // controller and this window.
        tableViewer.setCellModifier(new GuiCellModifier(mainMachdas, this));

        // The table is sorted by the until column until a header is clicked.
        tableViewer.setSorter(new GuiDisplaySorter(thisGui, GUI.UNTIL)); // default sorting is "until"
        
        // A double click opens the edit dialog for every selected task, as the Bearbeiten button
        // does.
        tableViewer.addDoubleClickListener(new EditTaskListener());
    }

    /**
     *
     * GUI Event Listener - ContentProvider
     *
     */
    class ContentProvider implements IStructuredContentProvider, GuiITaskListViewer
	{
        /**
         * The input is cast to TaskList, so only a TaskList may be set as input. Subscribing to
         * the new input and leaving the old one keeps one subscription per input.
         */
        public void inputChanged(Viewer v, Object oldInput, Object newInput)
        {
            if (newInput != null)
                ((TaskList) newInput).addChangeListener(this);
            if (oldInput != null)
                ((TaskList) oldInput).removeChangeListener(this);
        }

        public void dispose()
        {
            // Unsubscribes from the taskList field, which is the input set in addWidgets.
            taskList.removeChangeListener(this);
        }

        public Object[] getElements(Object parent)
        {
            // The parent argument is ignored; rows always come from taskList.
            return taskList.getTasks().toArray();
        }

        /**
         * Called by TaskList when it changes, so the table is updated one row at a time instead of
         * being rebuilt.
         */
        public void addTask(Task task)
        {
            tableViewer.add(task);
        }

        public void removeTask(Task task)
        {
            tableViewer.remove(task);
        }

        public void updateTask(Task task)
        {
            // A null property list relabels every column of the row.
            tableViewer.update(task, null);
        }

        public void updateTask()
		{
            // Without a task, the whole table is rebuilt from getElements.
            tableViewer.refresh();
		}
    }

    /**
     *
     * Listener - SaveListener.
     *
     */
    class SaveListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
        	// The file listeners only forward to the controller, which handles the dialogs and the
        	// file work.
        	mainMachdas.guiSaveFile();
        }
    }

    /**
     *
     * Listener - SaveAsListener.
     *
     */
    class SaveAsListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}
        public void widgetSelected(SelectionEvent event)
        {
            mainMachdas.guiSaveFileAs();
        }
    }

    /**
     *
     * Listener - LoadListener.
     *
     */
    class LoadListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event){}

        public void widgetSelected(SelectionEvent event)
        {
            mainMachdas.guiLoadFile();
        }
    }

    /**
     *
     * Listener - New File.
     *
     */
    class NewFileListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event){}

        public void widgetSelected(SelectionEvent event)
        {
            mainMachdas.guiNewFile();
        }
    }

    /**
     *
     * Listener - ExitListener.
     *
     */
    class ExitListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
            // Goes through shellClosed, so guiExit can still keep the window open.
            shell.close();
        }
    }

    /**
     *
     * Listener - ShowSplashListener.
     *
     */
    class ShowSplashListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
        	// The about dialog is given this window.
        	new GuiAbout(thisGui);
        }
    }

    /**
     *
     * Listener - LaunchHpListener.
     *
     */
    class LaunchHpListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}
        public void widgetSelected(SelectionEvent event)
        {
        	// The Windows command runs first. Only if starting that process throws does the shell
        	// chain run, which tries each browser in turn until one exits successfully. A process
        	// that starts but fails later does not reach the catch, so the warning appears only
        	// when both exec calls throw.
        	try
        	{
        		// For Windows
                Runtime.getRuntime().exec(new String[] { "cmd.exe", "/c", "start http://homepage.example/machdas.html" });
        	}
        	catch(Exception e)
        	{
        		try
        		{
                	// For Unix
                    Runtime.getRuntime().exec(new String[] { "sh", "-c", "mozilla-firefox http://homepage.example/machdas.html" +
                    " || konqueror http://homepage.example/machdas.html" +
                    " || netscape http://homepage.example/machdas.html" +
                    " || mozilla http://homepage.example/machdas.html" +
                    " || opera http://homepage.example/machdas.html" +
                    " || lynx http://homepage.example/machdas.html" });
        		}
        		catch(Exception e1)
        		{
        			warn("Konnte keinen Browser starten!\nBesuchen Sie http://homepage.example");        			
        		}
        	}
        }
    }

    /**
     *
     * Listener - AddNewTaskListener.
     *
     */
    class AddNewTaskListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
            // The new task starts with an empty title. A category is preset only when the category
            // filter is on a real category, since index 0 is "alle".
            Task tmpTask = new Task("");

            if (comboCategory.getSelectionIndex() != 0)
                tmpTask.setCategory(comboCategory.getText());
            
            // With addTaskDialog the edit dialog is opened for the new task; otherwise it gets the
            // title "Neu". In both cases the task is added to the list right after that and
            // reported to the controller.
            if(mainMachdas.getConfiguration().addTaskDialog)
            {
            	new GuiEditTask(thisGui, tmpTask);
            }
            else
            {
            	tmpTask.setTitle("Neu");
            }
            taskList.addTask(tmpTask);
            mainMachdas.guiTaskAdded(tmpTask);
        }
    }


    /**
     *
     * Listener - DelTaskListener.
     *
     */
    class DelTaskListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
        	// Does nothing when no row is selected.
        	if(((IStructuredSelection) tableViewer.getSelection()).size() > 0)
        	{
        		if (mainMachdas.getConfiguration().confirmDelete)
        		{
        			String msg;
        			// For example, three selected rows give the message "Ausgewählte 3 Einträge
        			// endgültig löschen?".
        			if (((IStructuredSelection) tableViewer.getSelection()).size() == 1)
        			{
        				msg = "Ausgewählten Eintrag endgültig löschen?";
        			}
        			else
        			{
        				msg = "Ausgewählte " + ((IStructuredSelection) tableViewer.getSelection()).size() + " Einträge endgültig löschen?";
        			}

        			// confirmOrCancelBox returns the raw SWT code, so the result is compared with
        			// SWT.YES. Any other answer ends the listener without deleting anything.
        			if (confirmOrCancelBox(msg, "Einträge löschen") != SWT.YES)
        				return;
        		}
        		// The iterator walks the selection object taken here, so removing rows from the
        		// table during the loop does not change what it visits.
        		Iterator iterator = ((IStructuredSelection) tableViewer.getSelection()).iterator();
        		while (iterator.hasNext())
        		{
        			Task task = (Task) iterator.next();
        			taskList.removeTask(task);
        			mainMachdas.guiTaskRemoved(task);
        		}
        	}
        }
    }
    
    /**
     *
     * Listener - ReactivateTaskListener.
     *
     */
    class ReactivateTaskListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
        	// Each selected task leaves the shown list and is handed to the controller.
        	// enableAddTask enables this menu item only in the view where adding is disabled.
        	Iterator iterator = ((IStructuredSelection) tableViewer.getSelection()).iterator();
        	while (iterator.hasNext())
        	{
        		Task task = (Task) iterator.next();
        		taskList.removeTask(task);
        		mainMachdas.guiTaskReactivated(task);
        	}
        }
    }

    /**
     *
     * Listener - EditTaskListener.
     *
     */
    class EditTaskListener implements SelectionListener, IDoubleClickListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
            doit();
        }

        public void doubleClick(DoubleClickEvent event)
        {
            doit();
        }

        /**
         * Opens one edit dialog per selected task; with nothing selected, no dialog opens.
         */
        public void doit()
        {
            Iterator iterator = ((IStructuredSelection) tableViewer.getSelection()).iterator();

            while (iterator.hasNext())
            {
                Task task = (Task) iterator.next();

                new GuiEditTask(thisGui, task);
            }
        }

    }
    
    /**
     *
     * Listener - CompleteTaskListener.
     *
     */
    class CompleteTaskListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
            Iterator iterator = ((IStructuredSelection) tableViewer.getSelection()).iterator();
            while (iterator.hasNext())
            {
                Task task = (Task) iterator.next();
                // When guiTaskCompleted returns true the task stays in the list and its row is
                // refreshed; when it returns false the task is removed from the list.
                if(mainMachdas.guiTaskCompleted(task))
                {
                	taskList.taskChanged(task);
                }
                else
                {
                	taskList.removeTask(task);
                }
            }
        }
    }

    /**
     *
     * Listener - EditCategoryListener.
     *
     */
    class EditCategoryListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
            // GuiEditCategories auf
            new GuiEditCategories(thisGui, mainMachdas.getCategories());
        }
    }

    /**
     *
     * Listener - StoreFiltersListener.
     *
     */
    class StoreFiltersListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
        	// Filters are stored as combo indices. For the category, index 0 ("alle") becomes null
        	// and any other entry is stored as its text.
        	mainMachdas.getConfiguration().filterPriority = comboPrio.getSelectionIndex();
        	mainMachdas.getConfiguration().filterType = comboType.getSelectionIndex();
        	if(comboCategory.getSelectionIndex() == 0)
            {
                mainMachdas.getConfiguration().filterCategory = null;
            }
        	else
            {
                mainMachdas.getConfiguration().filterCategory = comboCategory.getText();
            }
            // Only flags the configuration as needing a save; nothing is written here.
            mainMachdas.getConfiguration().needsSave = true;
            info("Ihre derzeitigen Filtereinstellungen werden bei Programmende gespeichert.");
        }
    }

    /**
    *
    * Listener - StoreSizeListener.
    *
    */
   class StoreSizeListener implements SelectionListener
   {
       public void widgetDefaultSelected(SelectionEvent event) {}

       public void widgetSelected(SelectionEvent event)
       {
       		// Window size, position and the widths of ICON, TITLE, CATEGORY, UNTIL and PRIORITY
       		// are read from the live widgets. The FROM, COMPLETED, NOFROM and NOCOMPLETED slots
       		// are not read back; they keep the values enableAddTask last stored. The final clone
       		// leaves the configuration with its own copy of the array.
       		mainMachdas.getConfiguration().tableColumnWidth = columnWidth.clone();
       		mainMachdas.getConfiguration().mainWindowWidth = shell.getSize().x;
       		mainMachdas.getConfiguration().mainWindowHeight = shell.getSize().y;
       		mainMachdas.getConfiguration().mainWindowXPos = shell.getLocation().x;
       		mainMachdas.getConfiguration().mainWindowYPos = shell.getLocation().y; 
       		columnWidth[ICON] = column[ICON].getWidth();
       		columnWidth[TITLE] = column[TITLE].getWidth();
       		columnWidth[CATEGORY] = column[CATEGORY].getWidth();
       		columnWidth[UNTIL] = column[UNTIL].getWidth();
       		columnWidth[PRIORITY] = column[PRIORITY].getWidth();
       		mainMachdas.getConfiguration().tableColumnWidth = columnWidth.clone();
       		mainMachdas.getConfiguration().needsSave = true;
            info("Ihre derzeitigen Fenstereinstellungen werden bei Programmende gespeichert.");
       }
   }

    /**
     *
     * Listener - PreferencesListener.
     *
     */
    class PreferencesListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent event) {}

        public void widgetSelected(SelectionEvent event)
        {
            // GuiPreference auf
           new GuiPreferences(thisGui, mainMachdas.getConfiguration());
        }
    }


    /**
     * Priority strings are returned only for the "priority" property; any other property gets an
     * empty array.
     */
    public String[] getPrioChoices(String property)
    {
    	if(PRIORITY_COLUMN.equals(property))
    	{
    		return mainMachdas.getPriorities().getPriorityArray();
    	}
		return new String[]{};
	}
    
    /**
     * 
     * enableAddTask is a pseudo button to enable / disable the add new task button
     * 
     * @param shouldWork
     * @param initial - if true, the widgets are updated without storing the current column widths
     */
    public void enableAddTask(boolean shouldWork, boolean initial)
	{
    	// Skips repeated calls with an unchanged state, unless initial forces the widgets to be
    	// set. Add and complete are enabled with shouldWork, and reactivate with its opposite.
    	if (addTaskAllowed != shouldWork || initial)
    	{
    		addTaskAllowed = shouldWork;
    		taskAddItem.setEnabled(shouldWork);
    		addButton.setEnabled(shouldWork);
    		taskCompleteItem.setEnabled(shouldWork);
    		taskReactivateItem.setEnabled(!shouldWork);
    		completeButton.setEnabled(shouldWork);
    		// Before a column is resized, its current width is saved into the slot of the mode
    		// being left, then the width of the mode being entered is applied. With initial true
    		// nothing is saved, so widths loaded from the configuration are not overwritten by the
    		// table's starting widths.
    		if(shouldWork)
    		{
    			// Show From (begin)
    			if(!initial)
    			{
    				// Example with defaults: the first call (true, initial) sets FROM to 60 and
    				// COMPLETED to 0. Switching to false after FROM was dragged to 75 stores 75 in
    				// FROM, 0 in NOCOMPLETED, and shows FROM at NOFROM=0 and COMPLETED at 60.
    				// Switching back brings FROM to 75 and COMPLETED to 0.
    				columnWidth[NOFROM] = column[FROM].getWidth();
    			}
    			column[FROM].setWidth(columnWidth[FROM]);
    			// Hide Completed
    			if(!initial)
    			{
    				columnWidth[COMPLETED] = column[COMPLETED].getWidth();
    			}
    			column[COMPLETED].setWidth(columnWidth[NOCOMPLETED]);
    			// COMPLETED cannot be resized while it is hidden in the current view.
    			column[COMPLETED].setResizable(false);    			
    		}
    		else
    		{
    			// Hide From (begin)
    			if(!initial)
    			{
    			columnWidth[FROM] = column[FROM].getWidth();
    			}
    			column[FROM].setWidth(columnWidth[NOFROM]);
    			if(!initial)
    			{
    			columnWidth[NOCOMPLETED] = column[COMPLETED].getWidth();
    			}
    			column[COMPLETED].setWidth(columnWidth[COMPLETED]);
    			column[COMPLETED].setResizable(true);
    		}
    	}
	}
    
    /**
     * call this method on new categories
     * @param newCat
     */
    public void changeCategories(TaskCategories newCat)
    {
    	// The controller gets the new categories first, since both combos below read them back
    	// from it.
    	mainMachdas.setCategories(newCat);

        // The filter combo is rebuilt with a header entry at index 0, so real categories again
        // start at index 1.
        comboCategory.setEnabled(false);
        String tmpString = comboCategory.getText();
        comboCategory.setItems(mainMachdas.getCategories().getCategoryArray());
        comboCategory.add("Alle", 0);
        comboCategory.setText(tmpString);
        // The select(0) after setText leaves the combo on the index-0 entry, which matches the
        // null filter sent to the controller at the end.
        comboCategory.select(0); // ohne wirkung
        comboCategory.setEnabled(true);

        // The table's category editor gets the same new item list as the filter combo.
        comboCategoryTable.deactivate();
        comboCategoryTable.setItems(mainMachdas.getCategories().getCategoryArray());
        comboCategoryTable.activate();
        comboCategory.setEnabled(true);
        
        // After a category change the category filter is always cleared.
        mainMachdas.guiFilterCategoryChange(null);
    }

    /**
     * saveConfiguration saves all settings in guiPreferences to disc
     */
    protected void saveConfiguration()
    {
        // Forwards to the controller, which does the saving.
        mainMachdas.guiSaveConfiguration();
    }

	public void refreshTable()
	{
		// Notifies the list's change listeners, ContentProvider among them, that all tasks have
		// changed.
		taskList.allTasksChanged();
	}

	public void taskChanged(Task task)
	{
		taskList.taskChanged(task);
	}


	/**
	 * getTasks returns all tasks (used to save machdas file)
	 * @return a vector of tasks
	 */
	public Vector getTasks()
	{
		return taskList.getTasks();
	}

	/**
	 * returns TaskPriorities for all priorities
	 * @return TaskPriorities
	 */
	public TaskPriorities getPriorities()
	{
		return mainMachdas.getPriorities();
	}

	/**
	 * set Tasks adds a vector of elements
	 * 
	 * @param sVector - a vector of tasks
	 */
	public void setTasks(Vector sVector)
	{
		// Replaces the list contents, then has the table updated for the new tasks.
		taskList.setTasks(sVector);
		refreshTable();
	}

	public List getColumnNames()
	{
		// Arrays.asList gives a fixed-size view backed by columnNames, so set() on it changes the
		// array.
		return Arrays.asList(columnNames);
	}

	public String LoadDialog()
	{
		// A load dialog starts with no file name; a save dialog starts with the given name.
		return FileDialog(null, SWT.OPEN);
	}
	public String SaveDialog(String filename)
	{
		return FileDialog(filename, SWT.SAVE);
	}
	public String FileDialog(String filename, int style)
	{
    	// The dialog gets a temporary parentless shell, which is disposed once the dialog returns.
    	// The chosen path is returned, or null if the user cancels.
    	Shell shell = new Shell();
		
    	FileDialog dialog = new FileDialog(shell, style);
        // Names and extensions pair by index: the first filter shows *.nm files, the second shows
        // all files.
        dialog.setFilterNames(new String[] { "Tätigkeitslisten (*.nm)", "Alle Dateien (*.*)" });
        dialog.setFilterExtensions(new String[] { "*.nm", "*.*" });
        dialog.setFileName(filename);

	    String chosen = dialog.open();
	    shell.dispose();
	    return chosen;
	}
    
	public void warn(String message)
	{
        // Warning and info boxes use a throwaway shell as parent and dispose it after the box
        // closes.
        MessageBox popup = new MessageBox(new Shell(), SWT.OK | SWT.ICON_WARNING);
        popup.setText("Machdas");
        popup.setMessage(message);
        popup.open();
        popup.getParent().dispose();
	}
	
	public void info(String message)
	{
        MessageBox popup = new MessageBox(new Shell(), SWT.OK | SWT.ICON_INFORMATION);
        popup.setText("Machdas");
        popup.setMessage(message);
        popup.open();
        popup.getParent().dispose();
	}
	
	public int messageBox(String message, String title)
	{
		// Maps SWT's answer to the controller's constants. Any unexpected code is treated as
		// cancel.
		MessageBox box = new MessageBox(shell, SWT.YES |  SWT.NO   | SWT.CANCEL | SWT.ICON_WARNING);
		box.setText(title);
		box.setMessage(message);

		int choice = box.open();
		
		switch(choice)
		{
		case SWT.YES:
		{
			return Machdas.YES;
		}
		case SWT.NO:
		{
			return Machdas.NO;
		}
		case SWT.CANCEL:
		{
			return Machdas.CANCEL;
		}
		default:
		{
			return Machdas.CANCEL;
		}
		}
	}

	public int yesNoBox(String message, String title)
	{
		// There is no cancel button here, but an answer other than yes or no still maps to
		// Machdas.CANCEL.
		MessageBox box = new MessageBox(shell, SWT.YES |  SWT.NO   | SWT.ICON_QUESTION);
		box.setText(title);
		box.setMessage(message);

		int choice = box.open();
		
		switch(choice)
		{
		case SWT.YES:
		{
			return Machdas.YES;
		}
		case SWT.NO:
		{
			return Machdas.NO;
		}
		default:
		{
			return Machdas.CANCEL;
		}
		}
	}

	public int confirmOrCancelBox(String message, String title)
	{
		MessageBox box = new MessageBox(shell, SWT.YES |  SWT.NO | SWT.ICON_QUESTION);
		box.setText(title);
		box.setMessage(message);

		// Unlike the other boxes, the raw SWT code is returned; callers in this class compare it
		// with SWT.YES.
		return box.open(); // same constants!
	}
	
	public void changeName(String text)
	{
		// null yields "Machdas <VERSION>" and "x" yields "Machdas <VERSION> x". The empty string
		// passed by create() takes the else branch and leaves one trailing space.
		if(text == null)
		{
			text = "";
		}
		else
		{
			text = " " + text;
		}
		shell.setText("Machdas " + mainMachdas.VERSION + text);
	}

	/**
	 * closeEditWindows tries to close all edit windows before quitting the program
	 */
	public void closeEditWindows()
	{
    	// Asks both dialog classes to close every window they have open.
    	GuiEditTask.CloseAll();
    	GuiEditCategories.CloseAll();
	}

	/**
	 * getColumnWidth() gets column width values
	 * @return the column widths
	 */
	protected int[] getColumnWidth()
	{
		// Returns the array itself, so changes a caller makes to it change this window's widths.
		return columnWidth;
	}

	/**
	 * setColumnWidth() sets the specified columnSize
	 * @param columnSize
	 */
	protected void setColumnWidth(int[] columnSize)
	{
		// Stores the caller's array without copying it. Later writes by enableAddTask land in that
		// array, and it needs nine entries.
		columnWidth = columnSize;
	}
    
}
