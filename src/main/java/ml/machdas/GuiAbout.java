/*
 * Shows a small undecorated window with the logo, the program version and the credits, closed by
 * its OK button. The static active field allows only one such window at a time: a later
 * construction disposes its own fresh shell and focuses the open one instead. The dispose listener
 * clears active and frees the logo image on every way the shell can go away, so the next call can
 * open a new window.
 */
package ml.machdas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows information about the programm.
 */
public class GuiAbout {
    /**
     * The about dialog currently open, or null; set in the constructor and reset by disposeThis
     * from the dispose listener, which keeps at least one guard against a second window.
     */
    private static GuiAbout active;

    Shell shell;

    /**
     * Instantiates a new gui about.
     *
     * @param gui the gui
     */
    public GuiAbout(GUI gui) {
        // Passing a null Display lets SWT use the default display; the shell is built before the
        // check on active, so both branches below must deal with it.
        shell = new Shell((Display) null, SWT.TITLE | SWT.BORDER);

        if (active == null) {
            active = this;

            // retrieving logo image
            final Image image = new Image(shell.getDisplay(),
                    GuiAbout.class.getResourceAsStream("images/MachdasLogo150.png"));

            // configuring shell
            shell.setImage(gui.icon);
            shell.setText("\u00fcber Machdas ");
            shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            FormLayout layout = new FormLayout();
            shell.setLayout(layout);
            // Runs whenever the shell is disposed, whether by the OK button or otherwise; the
            // Image holds a native resource that disposing the shell does not release, so it is
            // freed here explicitly.
            shell.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    disposeThis();
                    image.dispose();
                }
            });

            // elements on gui
            final Label splashLabel = new Label(shell, SWT.NO_BACKGROUND);
            splashLabel.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            splashLabel.setImage(image);

            final Label versionLabel = new Label(shell, SWT.NONE);
            versionLabel.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            // VERSION is read through the gui's mainMachdas instance.
            versionLabel.setText("Version " + gui.mainMachdas.VERSION);

            final Label authorLabel = new Label(shell, SWT.NONE);
            authorLabel.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            authorLabel.setText("Ein Programm von");

            final Label authorLabel2 = new Label(shell, SWT.NONE);
            authorLabel2.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            authorLabel2.setText("Erika Beispiel");

            final Button buttonOk = new Button(shell, SWT.PUSH | SWT.CENTER);
            buttonOk.setText("OK");
            buttonOk.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    shell.close();
                }
            });

            // arrange widgets
            FormData formData = new FormData();
            // Widgets are chained downward: version under the logo, then the two credit lines,
            // then the OK button at the right edge; pack afterwards sizes the shell to this chain.
            formData.top = new FormAttachment(splashLabel, 0);
            formData.left = new FormAttachment(0, 5);
            formData.right = new FormAttachment(100, 5);
            versionLabel.setLayoutData(formData);
            versionLabel.setAlignment(SWT.CENTER);

            formData = new FormData();
            formData.top = new FormAttachment(versionLabel, 5);
            formData.left = new FormAttachment(0, 5);
            authorLabel.setLayoutData(formData);

            formData = new FormData();
            formData.top = new FormAttachment(authorLabel, 0);
            formData.left = new FormAttachment(0, 5);
            formData.right = new FormAttachment(100, 5);
            authorLabel2.setLayoutData(formData);
            authorLabel2.setAlignment(SWT.CENTER);

            formData = new FormData();
            formData.top = new FormAttachment(authorLabel2, 0);
            formData.right = new FormAttachment(100, 0);
            buttonOk.setLayoutData(formData);
            shell.pack();
            shell.open();
        } else {
            // Another about dialog is already open; bring that one forward and drop this shell.
            shell.dispose();
            // active is non-null here, since this branch is only reached when a dialog was already
            // registered.
            active.setFocus();
        }
    }

    /**
     * Sets the focus to this shell.
     */
    private void setFocus() {
        shell.setFocus();
    }

    /**
     * Dispose this object and mark it as closed.
     */
    final void disposeThis() {
        // Resetting the static field is what lets the next constructor call open a fresh dialog.
        active = null;
    }
}
