package ml.machdas;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A interactive calendar-like gui to select dates from.
 */
public class GuiCalendar {

    /**
     * The shell.
     */
    Shell shell;

    /**
     * The display.
     */
    Display display;

    /**
     * The before.
     */
    private Button before;

    /**
     * The next.
     */
    private Button next;

    /**
     * The monat.
     */
    private Label monat;

    /**
     * The w tag.
     */
    private Label[] wTag;

    /**
     * The composite.
     */
    private Composite composite;

    /**
     * The tag.
     */
    private Label[] tag;

    /**
     * The display month.
     */
    private int displayMonth;

    /**
     * The display year.
     */
    private int displayYear;

    /**
     * The display first date.
     */
    private Date displayFirstDate;

    /**
     * The date.
     */
    private Date date;

    /**
     * The date from.
     */
    private Date dateFrom;

    /**
     * The date until.
     */
    private Date dateUntil;

    /**
     * The return date.
     */
    public Date returnDate;

    /**
     * Instantiates a new gui calendar.
     *
     * @param tmpshell the tmpshell
     * @param date     the date
     */
    public GuiCalendar(Shell tmpshell, Date date) {
        this(tmpshell, date, null, null);
    }

    /**
     * Instantiates a new gui calendar.
     *
     * @param tmpshell the tmpshell
     * @param tmpDate  the tmp date
     * @param from     the from
     * @param until    the until
     */
    public GuiCalendar(Shell tmpshell, Date tmpDate, Date from, Date until) {
        date = tmpDate;
        dateFrom = from;
        dateUntil = until;
        displayMonth = Util.getDateInfos(date)[Util.MONTH];
        displayYear = Util.getDateInfos(date)[Util.YEAR];

        shell = tmpshell;
        display = shell.getDisplay();
        composite = new Composite(shell, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Seven columns, one per weekday. The header row is an arrow, the month label spanning 5
        // columns and another arrow; the separator spans all 7.
        layout.numColumns = 7;
        layout.marginWidth = 0;
        // The shell gets a single-column grid holding the composite; the seven-column layout
        // belongs to the composite only.
        shell.setLayout(new GridLayout());
        layout.makeColumnsEqualWidth = true;
        layout.verticalSpacing = 1;
        layout.horizontalSpacing = 1;
        composite.setLayout(layout);

        before = new Button(composite, SWT.ARROW | SWT.LEFT);
        before.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                changeMonth(-1);
            }
        });
        GridData griddata = new GridData();
        griddata.widthHint = 20;
        griddata.heightHint = 20;
        before.setLayoutData(griddata);

        monat = new Label(composite, SWT.CENTER);
        griddata = new GridData();
        griddata.horizontalSpan = 5;
        griddata.grabExcessHorizontalSpace = true;
        griddata.horizontalAlignment = GridData.FILL;
        monat.setLayoutData(griddata);

        next = new Button(composite, SWT.ARROW | SWT.RIGHT);
        next.pack();
        next.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                changeMonth(+1);
            }
        });
        griddata = new GridData();
        griddata.widthHint = 20;
        griddata.heightHint = 20;
        next.setLayoutData(griddata);

        Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        griddata = new GridData();
        griddata.horizontalSpan = 7;
        griddata.grabExcessHorizontalSpace = true;
        griddata.horizontalAlignment = GridData.FILL;
        separator.setLayoutData(griddata);

        griddata = new GridData();
        griddata.grabExcessHorizontalSpace = true;
        griddata.horizontalAlignment = GridData.FILL;

        wTag = new Label[7];
        for (int i = 0; i < 7; i++) {
            wTag[i] = new Label(composite, SWT.CENTER);
            wTag[i].setText(Util.getDaysShortName(i + 1));
            wTag[i].setLayoutData(griddata);
        }

        // 42 cells are six full weeks. The leading count plus the month length must stay at or
        // below 42, or filling the month runs past the array.
        tag = new Label[42];
        griddata = new GridData();
        griddata.widthHint = 20;
        griddata.heightHint = 16;
        griddata.grabExcessHorizontalSpace = true;
        griddata.horizontalAlignment = GridData.FILL;
        for (int i = 0; i < 42; i++) {
            tag[i] = new Label(composite, SWT.CENTER | SWT.SHADOW_OUT);
            tag[i].setLayoutData(griddata);
            tag[i].addMouseListener(new ButtonPressListener());
        }

        setMonth(displayMonth, displayYear);
    }

    /**
     * Change month.
     *
     * @param direction the direction
     */
    public void changeMonth(int direction) {
        // Only one wrap is applied, so steps must lie within -12 to 12; the arrow buttons pass
        // only -1 and +1. For example, month 12 plus 1 becomes month 1 of the next year.
        displayMonth += direction;
        if (displayMonth > 12) {
            displayYear++;
            displayMonth -= 12;
        } else if (displayMonth < 1) {
            displayYear--;
            displayMonth += 12;
        }
        setMonth(displayMonth, displayYear);
    }

    /**
     * Shows the given month, filled up with the last days of the previous
     * and the first days of the next month.
     *
     * @param month the month
     * @param year  the year
     */
    public void setMonth(int month, int year) {
        monat.setText(Util.getMonthsName(month) + " " + year);
        int[] tmpInfo = Util.getMonthInfos(month, year);
        // A leading count below 2 gets a week added, so at least two days of the previous month
        // always precede day 1; a count of 1 becomes 8.
        if (tmpInfo[Util.FIRSTDAY] < 2) {
            tmpInfo[Util.FIRSTDAY] += 7;
        }

        // The month before January is December of the previous year.
        int tmpMonth = month - 1;
        int tmpYear = year;
        if (tmpMonth == 0) {
            tmpMonth = 12;
            tmpYear--;
        }
        // Cell 0 holds the previous month's length minus the leading count plus 1. With a 30-day
        // previous month and 3 leading cells, the cells show 28, 29 and 30. mouseUp adds a cell
        // index to this date.
        displayFirstDate = Util.createDate(tmpInfo[Util.LASTDAYBEFORE] - tmpInfo[Util.FIRSTDAY] + 1, tmpMonth, tmpYear);

        int i = 0;
        for (; i < tmpInfo[Util.FIRSTDAY]; i++) {
            tag[i].setText("" + (tmpInfo[Util.LASTDAYBEFORE] - tmpInfo[Util.FIRSTDAY] + 1 + i));
            tag[i].setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            colorDayButtonBackground(tag[i], tmpInfo[Util.LASTDAYBEFORE] - tmpInfo[Util.FIRSTDAY] + 1 + i, tmpMonth, tmpYear);
        }

        for (int a = 1; a <= tmpInfo[Util.NROFDAYS]; a++) {
            tag[i].setText("" + a);
            tag[i].setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
            colorDayButtonBackground(tag[i], a, month, year);
            i++;
        }

        tmpMonth = month + 1;
        tmpYear = year;
        if (tmpMonth == 13) {
            tmpMonth = 1;
            tmpYear++;
        }
        // i continues from the end of the month, and the remaining cells count up from day 1 of
        // the following month.
        for (int a = 1; i < 42; a++, i++) {
            tag[i].setText("" + a);
            tag[i].setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            colorDayButtonBackground(tag[i], a, tmpMonth, tmpYear);
        }
    }

    /**
     * Color day button background.
     *
     * @param button the button
     * @param day    the day
     * @param month  the month
     * @param year   the year
     */
    private void colorDayButtonBackground(Label button, int day, int month, int year) {
        // Order matters: the range background comes first, then today's blue text, then the yellow
        // of the given date, which overrides the range shading. Both range ends are inclusive.
        Date tmpDate = Util.createDate(new int[]{day, month, year});
        if (Util.compareDate(tmpDate, dateFrom) >= 0 && Util.compareDate(tmpDate, dateUntil) <= 0) { // im Auswahlbereich
            button.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
        } else {
            button.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        }
        // Date.equals compares exact milliseconds, so this matches only if both dates carry the
        // same time of day.
        if (tmpDate.equals(Util.getToday())) {
            button.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        }
        if (tmpDate.equals(date)) {
            button.setBackground(display.getSystemColor(SWT.COLOR_YELLOW));
        }
    }

    /**
     * Instantiates a new gui calendar.
     *
     * @param shell the shell
     */
    public GuiCalendar(Shell shell) {

    }

    /**
     * Sets the date.
     *
     * @param date the new date
     */
    public void setDate(Date date) {

    }

    /**
     * Gets the composite.
     *
     * @return the composite
     */
    public Composite getComposite() {
        return composite;
    }

    /**
     * Gets the date.
     *
     * @return the date
     */
    public Date getDate() {
        // Stays null until a day is clicked.
        return returnDate;
    }

    /**
     * Mouse listener shared by all day labels; releasing the mouse over a
     * label selects its date and closes the shell.
     */
    class ButtonPressListener implements MouseListener {
        /**
         * Each label gets its own listener, so this holds that label's background from the press,
         * restored when the release lands outside.
         */
        Color color;

        public void mouseDoubleClick(MouseEvent e) {

        }

        public void mouseDown(MouseEvent e) {
            Label tmpButton = (Label) e.getSource();
            color = tmpButton.getBackground();
            tmpButton.setBackground(display.getSystemColor(SWT.COLOR_RED));
        }

        public void mouseUp(MouseEvent e) {
            final Label tmpButton = (Label) e.getSource();

            // Event coordinates are relative to the label. A release inside its bounds, edges
            // included, counts as a click; otherwise the press is undone.
            if (e.x >= 0 && e.x <= tmpButton.getSize().x && e.y >= 0
                    && e.y <= tmpButton.getSize().y) {
                int tmp = 0;
                // This loop always ends, because the listener is attached only to cells of tag.
                // The index is the day offset from displayFirstDate: cell 10 is ten days after
                // cell 0.
                for (; tmpButton != tag[tmp]; tmp++) {
                }
                returnDate = Util.dateAdd(displayFirstDate, tmp);
                // Disposes the shell passed to the constructor, which ends the event loop waiting
                // on it.
                shell.dispose();
            } else {
                tmpButton.setBackground(color);
            }
        }

    }

    /**
     * The main method.
     *
     * @param args the arguments
     */
    public static void main(String[] args) {
        Display mDisplay = new Display();
        Shell mShell = new Shell(mDisplay, SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.BORDER);
        mShell.setBackground(mDisplay.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

        // Util.init runs before the first Util date call, and removeTimer runs after the event
        // loop ends.
        Util.init();
        // The demo range runs from four days before to eighteen days after today.
        new GuiCalendar(mShell, Util.getToday(), Util.dateAdd(Util.getToday(), -4), Util
                .dateAdd(Util.getToday(), 18));
        mShell.pack();
        mShell.open();
        while (!mShell.isDisposed()) {
            if (!mDisplay.readAndDispatch()) {
                mDisplay.sleep();
            }
        }
        Util.removeTimer();
    }

}
