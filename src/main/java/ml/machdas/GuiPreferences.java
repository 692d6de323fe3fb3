/*
 * Shows a single preferences dialog for the configuration: the constructor builds the shell,
 * creates and lays out its widgets and fills them from the Configuration, or, if a dialog is
 * already open, only focuses that one. A static reference to the open instance is cleared when its
 * shell is disposed, so a new dialog can be opened afterwards. The OK button copies every widget
 * state back into the Configuration, marks it as needing a save and closes the shell; Cancel
 * closes it without copying anything.
 */
package ml.machdas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GuiPreferences {
	/**
	 * Holds the open dialog, or null when none is open; set in the constructor and reset by the
	 * dispose listener, it keeps the dialog to one at a time.
	 */
	private static GuiPreferences active = null;

	Shell shell;
	GUI parentGui;
	Configuration mainConfig;

	Text textFilename;

	private Button buttonFile;
	private Button buttonOk;
	private Button buttonCancel;
	private Button buttonLoadAtStart;
	private Button buttonSaveAtExit;
	private Button buttonNewTaskInEditor;
	private Button buttonColorTableEntries;
	private Button buttonSaveWindowSize;
	private Button buttonConfirmDelete;
	private Button buttonConfigurationInHomeDir;
	private Button buttonSaveFiltersAtExit;
	
	/**
	 * Copies the configuration into the widgets, one checkbox per boolean field plus the file name
	 * text; it must run after createWidgets, as every widget field is null before that. Here and
	 * in storeData, buttonSaveWindowSize is bound to loadWindowSize and buttonSaveFiltersAtExit to
	 * loadFiltersAtStart.
	 */
	private void displayData() {
		// display configuration from mainConfig
		buttonLoadAtStart.setSelection(mainConfig.loadAtStart);
		textFilename.setText(mainConfig.filename);
		buttonSaveAtExit.setSelection(mainConfig.saveAtExit);
		buttonNewTaskInEditor.setSelection(mainConfig.addTaskDialog);
		buttonColorTableEntries.setSelection(mainConfig.colorTableEntries);
		buttonSaveWindowSize.setSelection(mainConfig.loadWindowSize);
		buttonConfirmDelete.setSelection(mainConfig.confirmDelete);
		if(mainConfig.isConfigurationInHomeDir()) {
			// saveConfigurationInHomeDir is due to the instance running from the home dir.
			// In this case the checkbox needs to be deactivated as the configuration has
			// to be stored in the home dir.
			buttonConfigurationInHomeDir.setEnabled(false);
			// Because storeData reads this checkbox back, forcing it on here means OK writes true
			// to saveConfigurationInHomeDir in this case.
			buttonConfigurationInHomeDir.setSelection(true);
		} else {
			// the configuration location is determined by the user
			buttonConfigurationInHomeDir.setSelection(mainConfig.saveConfigurationInHomeDir);
		}
		buttonSaveFiltersAtExit.setSelection(mainConfig.loadFiltersAtStart);
	}

	/**
	 * Stores the data of the GUI widgets in the mainConfig object.
	 * After this method is called, the mainConfig will have its needsSave
	 * attribute set to true and the parent GUI will refresh its table
	 * if the colouring setting changed.
	 * 
	 * This is called by the ok button.
	 */
	final void storeData() {
		mainConfig.loadAtStart = buttonLoadAtStart.getSelection();
		mainConfig.filename = textFilename.getText();
		mainConfig.saveAtExit = buttonSaveAtExit.getSelection();
		mainConfig.addTaskDialog = buttonNewTaskInEditor.getSelection();
		// The new value is assigned before refreshTable, so the refresh runs with the new setting
		// in place; an unchanged setting skips the refresh.
		if(mainConfig.colorTableEntries != buttonColorTableEntries.getSelection()) {
			mainConfig.colorTableEntries = buttonColorTableEntries.getSelection();
			parentGui.refreshTable();
		}
		mainConfig.loadWindowSize = buttonSaveWindowSize.getSelection();
		mainConfig.confirmDelete = buttonConfirmDelete.getSelection();
		mainConfig.saveConfigurationInHomeDir = buttonConfigurationInHomeDir.getSelection();
		mainConfig.loadFiltersAtStart = buttonSaveFiltersAtExit.getSelection();
		mainConfig.needsSave = true;
	}

	/**
	 * Builds the widgets without positions or values; the checkboxes go on the given parent, the
	 * push buttons and text field on the shell field, which is the same shell the constructor
	 * passes in.
	 */
	private void createWidgets(Shell parent) {
		buttonLoadAtStart = new Button(parent, SWT.CHECK);
		buttonLoadAtStart.setText("Tätigkeitsliste bei Programmstart automatisch laden");
		buttonSaveAtExit = new Button(parent, SWT.CHECK);
		buttonSaveAtExit.setText("Tätigkeitsliste bei Programmende automatisch speichern");
		buttonNewTaskInEditor = new Button(parent, SWT.CHECK);
		buttonNewTaskInEditor.setText("Neue Tätigkeiten im Bearbeitungsfenster erstellen");
		buttonColorTableEntries = new Button(parent, SWT.CHECK);
		buttonColorTableEntries.setText("Überfällige Tätigkeiten farblich hervorheben");
		buttonSaveWindowSize = new Button(parent, SWT.CHECK);
		buttonSaveWindowSize.setText("Benutzerdefinierte Fensterposition und -größe bei Programmstart laden");
		buttonConfirmDelete = new Button(parent, SWT.CHECK);
		buttonConfirmDelete.setText("Endgültiges Löschen von Tätigkeiten bestätigen");
		buttonConfigurationInHomeDir = new Button(parent, SWT.CHECK);
		buttonConfigurationInHomeDir.setText("Konfiguration im Verzeichnis des Benutzers speichern");
		buttonSaveFiltersAtExit = new Button(parent, SWT.CHECK);
		buttonSaveFiltersAtExit.setText("Benutzerdefinierte Filtereinstellungen bei Programmstart laden");
		
		buttonFile = new Button(shell, SWT.PUSH | SWT.CENTER);
		buttonFile.setBounds(150, 200, 50, 25);
		buttonFile.setText("Datei auswählen");
		buttonFile.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Opens the file dialog starting from the current text; a null result leaves the
				// text unchanged.
				String tmpString = parentGui
						.FileDialog(textFilename.getText(), SWT.OPEN);
				if (tmpString != null)
					textFilename.setText(tmpString);
			}
		});
		buttonOk = new Button(shell, SWT.PUSH | SWT.CENTER);
		buttonOk.setText("Konfiguration übernehmen");
		buttonOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				storeData();
				mainConfig.needsSave = true;
				// Disposing the shell fires the dispose listener set in the constructor, which
				// clears active so the preferences can be opened again.
				shell.dispose();
			}
		});
		buttonCancel = new Button(shell, SWT.PUSH | SWT.CENTER);
		buttonCancel.setText("Abbrechen");
		buttonCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});

		textFilename = new Text(shell, SWT.BORDER);
	}

	/**
	 * Chains the controls top to bottom, each attached to the one before it, so the visual order
	 * is set here rather than by creation order: the file name row sits 15 pixels in from the
	 * first checkbox, the other checkboxes follow at 5 pixel gaps, and the confirm delete box
	 * comes before the colour box.
	 */
	private void arrangeWidgets() {
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.left = new FormAttachment(0, 0);
		buttonLoadAtStart.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(buttonLoadAtStart, 5);
		formData.left = new FormAttachment(buttonLoadAtStart, 15, SWT.LEFT);
		formData.width = 220;
		textFilename.setLayoutData(formData);
		
		formData = new FormData();
		// Places the file button to the right of the text field, aligned on its vertical centre.
		formData.bottom = new FormAttachment(textFilename, 0, SWT.CENTER);
		formData.left = new FormAttachment(textFilename, 5);
		buttonFile.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(textFilename, 10);
		formData.left = new FormAttachment(0, 0);
		buttonSaveAtExit.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(buttonSaveAtExit, 5);
		formData.left = new FormAttachment(0, 0);
		buttonNewTaskInEditor.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(buttonNewTaskInEditor, 5);
		formData.left = new FormAttachment(0, 0);
		buttonConfirmDelete.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(buttonConfirmDelete, 5);
		formData.left = new FormAttachment(0, 0);
		buttonColorTableEntries.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(buttonColorTableEntries, 5);
		formData.left = new FormAttachment(0, 0);
		buttonSaveWindowSize.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(buttonSaveWindowSize, 5);
		formData.left = new FormAttachment(0, 0);
		buttonSaveFiltersAtExit.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(buttonSaveFiltersAtExit, 5);
		formData.left = new FormAttachment(0, 0);
		buttonConfigurationInHomeDir.setLayoutData(formData);

		
		// Cancel is pinned to the right margin 15 pixels below the last checkbox; OK shares its
		// top and sits 5 pixels to its left, the negative offset pulling it leftwards.
		formData = new FormData();
		formData.top = new FormAttachment(buttonConfigurationInHomeDir, 15);
		formData.right = new FormAttachment(100, 0);
		buttonCancel.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(buttonCancel, 0, SWT.TOP);
		formData.right = new FormAttachment(buttonCancel, -5);
		buttonOk.setLayoutData(formData);
	}

	GuiPreferences(GUI gui, Configuration config) {
		// A second call while a dialog is open builds nothing and only focuses the existing one;
		// the new object's fields then stay null.
		if (active == null) {
			active = this;
			parentGui = gui;
			mainConfig = config;
			shell = new Shell((Display) null, SWT.DIALOG_TRIM | SWT.MIN);
			shell.setText("Machdas Konfiguration");
			shell.setImage(gui.icon);
			shell.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					disposeThis();

				}
			});
			FormLayout layout = new FormLayout();
			layout.marginHeight = 5;
			layout.marginWidth = 5;
			shell.setLayout(layout);

			// The order matters: arrangeWidgets sets layout data on widgets that createWidgets
			// makes, displayData writes into them, and pack needs that layout data to size the
			// shell before it opens.
			createWidgets(shell);
			arrangeWidgets();
			displayData();

			shell.pack();
			shell.open();
		} else {
			active.setFocus();
		}

	}

	private void setFocus() {
		shell.setFocus();
	}

	private void disposeThis() {
		active = null;
	}

	public void dispose() {
	}
}
