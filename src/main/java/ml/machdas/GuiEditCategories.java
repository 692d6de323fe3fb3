/*
 * Edits the task category list in a single dialog that works on a clone of the given
 * TaskCategories. Add, Change, Delete and the arrow buttons change only the clone and then reload
 * the list widget from categories.getCategoryArray. Only the OK button hands the clone to
 * parentGui.changeCategories; Cancel or closing the window drops it and leaves the caller's
 * categories untouched. A static active field keeps one dialog open at a time, later constructions
 * just focus it, and CloseAll closes it from outside.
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
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Create and manages a gui, where the different categories can be edited.
 */
public class GuiEditCategories {
	/**
	 * The open dialog or null; cleared by disposeThis when the shell is disposed.
	 */
	private static GuiEditCategories active;

	Shell shell;

	/**
	 * Working copy that receives every edit until OK passes it on.
	 */
	TaskCategories categories;
	GUI parentGui;
	Text categoryText;

	private Button buttonAdd;

	private Button buttonChange;

	private Button buttonDel;

	private Button buttonOk;

	private Button buttonCancel;

	private Button buttonUp;

	private Button buttonDown;

	List list; //Selection list of existing categories

	/**
	 * Does nothing when no dialog is open; otherwise closing disposes the shell, whose listener
	 * resets active.
	 */
	public static void CloseAll() {
		if (active != null) {
			active.close();
		}
	}

	/**
	 * Creates the GUI
	 */
	GuiEditCategories(final GUI gui, final TaskCategories taskCategories) {
		// When a dialog is already open no shell or widgets are built here; the existing dialog is
		// focused and this instance is left unused.
		if (active == null) {
			active = this;
			parentGui = gui;
			// Make copy, so canceling will leave previous categories intact
			categories = (TaskCategories) taskCategories.clone();

			shell = new Shell();
			shell.setText("Kategorien \u00e4ndern");
			shell.setImage(gui.icon);

			// Add listener to make shell destruction notify this mainObject
			shell.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(final DisposeEvent e) {
					// Allow a new dialog to be opened
					disposeThis();
				}
			});

			// Create the layout manager
			final FormLayout layout = new FormLayout();
			layout.marginHeight = 5;
			layout.marginWidth = 5;
			shell.setLayout(layout);

			// Widgets must exist before arrangeWidgets, because their layout data attach to one
			// another; pack then sizes the shell to that layout.
			createWidgets(shell);
			arrangeWidgets();
			shell.pack();
			shell.open();
		} else {
			active.setFocus();
		}
	}

	private void setFocus() {
		shell.setFocus();
	}

	/**
	 * The disposed check avoids disposing a second time when close has already disposed the shell.
	 */
	public void close() {
		shell.close();
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}

	private void disposeThis() {
		active = null;
	}

	public void dispose() {
	}

	/**
	 * Creates the Widgets.
	 * 
	 * @param parent The parent window
	 */
	private void createWidgets(final Shell parent) {
		list = new List(shell, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		list.setItems(categories.getCategoryArray());
		list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Copies the selected name into the text field so Change can edit it; the SINGLE
				// style keeps at most one item selected.
				categoryText.setText(list.getSelection()[0]);
			}
		});

		categoryText = new Text(shell, SWT.BORDER);

		buttonUp = new Button(shell, SWT.ARROW | SWT.UP);
		buttonUp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Swaps the selected category with the one above by name, e.g. index 2 swaps items
				// 2 and 1; index 0 or -1 (no selection) leaves the order unchanged, but the list
				// is reloaded either way.
				int index = list.getSelectionIndex();
				if (index > 0)
					categories.exchgCategory(list.getItem(index), list.getItem(index - 1));
				list.setItems(categories.getCategoryArray());
			}
		});
		buttonDown = new Button(shell, SWT.ARROW | SWT.DOWN);
		buttonDown.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				int index = list.getSelectionIndex();
				// Skips the swap when nothing is selected (-1) or the last item is selected, since
				// there is no item below it.
				if (index != -1 && index < list.getItemCount() - 1)
					categories.exchgCategory(list.getItem(index), list.getItem(index + 1));
				list.setItems(categories.getCategoryArray());
			}
		});

		buttonAdd = new Button(shell, SWT.PUSH | SWT.CENTER);
		buttonAdd.setText("Hinzuf\u00fcgen");
		buttonAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Rejects empty text and exact duplicates before adding; the duplicate test is
				// case-sensitive String equality, so "Work" and "work" count as different.
				if (categoryText.getText().equals("")) {
					parentGui.warn("Eine Kategorie darf nicht leer sein.");
				} else if (java.util.Arrays.asList(categories.getCategoryArray()).contains(
						categoryText.getText())) {
					parentGui.warn("Diese Kategorie ist bereits vorhanden.");
				} else {
					categories.addCategory(categoryText.getText());
					list.setItems(categories.getCategoryArray());
				}
			}
		});

		buttonChange = new Button(shell, SWT.PUSH | SWT.CENTER);
		buttonChange.setText("\u00c4ndern");
		buttonChange.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Without a selected item there is nothing to change.
				if (list.getSelectionCount() == 0)
					return;
				// Finds the position of the selected name and passes that old name with the text
				// field content to chgCategory.
				int index = list.indexOf(list.getSelection()[0]);
				categories.chgCategory(list.getItem(index), categoryText.getText());
				list.setItems(categories.getCategoryArray());
			}
		});

		buttonDel = new Button(shell, SWT.PUSH | SWT.CENTER);
		buttonDel.setText("L\u00f6schen");
		buttonDel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Removal is by name, not by position; without a selected item nothing is removed.
				if (list.getSelectionCount() == 0)
					return;
				categories.delCategory(list.getSelection()[0]);
				list.setItems(categories.getCategoryArray());
			}
		});

		buttonOk = new Button(shell, SWT.PUSH | SWT.CENTER);
		buttonOk.setText("Daten \u00fcbernehmen");
		buttonOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// At least one category must remain; on success the clone goes to the parent GUI
				// and disposing the shell also resets active.
				if (list.getItemCount() == 0) {
					parentGui
							.warn("Mindestens eine Kategorie muss existieren.");
				} else {
					parentGui.changeCategories(categories);
					shell.dispose();
				}
			}
		});

		buttonCancel = new Button(shell, SWT.PUSH | SWT.CENTER);
		buttonCancel.setText("Abbrechen");
		buttonCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Disposing without calling changeCategories drops the clone, so the caller's
				// categories stay as they were.
				shell.dispose();
			}
		});
	}

	/**
	 * Arranges the Widgets.
	 */
	private void arrangeWidgets() {
		// Layout is anchored bottom-right: Cancel in the corner, OK left of it, the
		// Delete/Change/Add row 15 pixels above, the text field above that, and the list filling
		// the top with a 50 pixel right margin for the arrow buttons.
		FormData formData = new FormData();
		formData.bottom = new FormAttachment(100, 0);
		formData.right = new FormAttachment(100, 0);
		buttonCancel.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(buttonCancel, 0, SWT.TOP);
		formData.right = new FormAttachment(buttonCancel, -5);
		buttonOk.setLayoutData(formData);

		formData = new FormData();
		formData.bottom = new FormAttachment(buttonCancel, -15);
		formData.right = new FormAttachment(100, 0);
		buttonDel.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(buttonDel, 0, SWT.TOP);
		formData.right = new FormAttachment(buttonDel, -5);
		buttonChange.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(buttonChange, 0, SWT.TOP);
		formData.right = new FormAttachment(buttonChange, -5);
		buttonAdd.setLayoutData(formData);

		formData = new FormData();
		formData.bottom = new FormAttachment(buttonDel, -5);
		formData.left = new FormAttachment(0, 20);
		formData.right = new FormAttachment(100, -50);
		categoryText.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.bottom = new FormAttachment(categoryText, -5);
		formData.left = new FormAttachment(0, 20);
		formData.right = new FormAttachment(100, -50);
		formData.height = 160;
		list.setLayoutData(formData);

		formData = new FormData();
		// Attaching the bottom to the list's vertical centre, offset by 2 pixels, places the up
		// arrow just above the middle of the list, with the down arrow 5 pixels below it.
		formData.bottom = new FormAttachment(list, 2, SWT.CENTER);
		formData.right = new FormAttachment(100, 0);
		formData.left = new FormAttachment(list, 5);
		buttonUp.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(buttonUp, 5);
		formData.right = new FormAttachment(100, 0);
		formData.left = new FormAttachment(list, 5);
		buttonDown.setLayoutData(formData);
	}

}
