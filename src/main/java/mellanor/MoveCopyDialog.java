/*
 * The constructor fills the calendar combo with an own-calendar entry followed by the writable
 * calendars, lays the form out in rows and preselects a calendar by name. Pressing Copy or Move
 * runs choose, which checks the new-start inputs, copies every control into the fields and hides
 * the dialog, so a caller blocked in setVisible reads them after it returns. Cancel and closing
 * the window only hide it and leave the fields as they were.
 */
package mellanor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Modal, undecorated Copy/Move dialog. Its fields hold the choice after it hides: action is
 * "copy" or "move" after the button of that name and stays "" after Cancel; then which events
 * (selectedOnly), the target calendar (targetCalendarId, or keepCalendar for each event's own),
 * the default time zone, and the date change: a relative shift (dateMode 0) or a new start
 * (dateMode 1) whose day, month or year may be kept from each event.
 */
final class MoveCopyDialog extends JDialog {

    String action = "";
    boolean selectedOnly;
    boolean keepCalendar;
    String targetCalendarId;
    boolean useDefaultTimeZone;
    boolean changeDates;
    int dateMode;
    int shiftYears;
    int shiftMonths;
    int shiftWeeks;
    int shiftDays;
    int shiftHours;
    int shiftMinutes;
    boolean shiftBackward;
    Date newStart;
    /** "HH:mm", or "" to keep each event's own start time. */
    String startTime;
    String timeZone;
    /**
     * Boxed and set to FALSE so they are never null before the first Copy or Move; choose
     * autoboxes the check box states into them.
     */
    Boolean keepDay = Boolean.FALSE;
    Boolean keepMonth = Boolean.FALSE;
    Boolean keepYear = Boolean.FALSE;
    /** The parts of the new start date; month counts from 1. */
    int year;
    int month;
    int day;

    /** The writable calendars, in the order of the calendar combo after its first entry. */
    private final List<CalendarEntry> calendars = new ArrayList<>();

    /**
     * Index 0 means only the selected events; choose turns this into selectedOnly.
     */
    final JComboBox<String> scopeCombo = new JComboBox<>(new String[] {"Selected Events", "All Visible Events"});
    final JComboBox<String> calendarCombo = new JComboBox<>();
    final JCheckBox timeZoneBox = new JCheckBox("Use the default time zone (" + MellaNor.defaultTimeZone + ")");
    final JCheckBox changeDatesBox = new JCheckBox("Change the dates:");
    final JRadioButton shiftButton = new JRadioButton("Shift by", true);
    final JRadioButton newStartButton = new JRadioButton("New start");
    /**
     * Each spinner counts from 0 to 9999, so a shift is never negative; directionCombo gives its
     * sign instead.
     */
    final JSpinner yearsSpinner = spinner();
    final JSpinner monthsSpinner = spinner();
    final JSpinner weeksSpinner = spinner();
    final JSpinner daysSpinner = spinner();
    final JSpinner hoursSpinner = spinner();
    final JSpinner minutesSpinner = spinner();
    final JComboBox<String> directionCombo = new JComboBox<>(new String[] {"Forward", "Back"});
    /**
     * Starts at the current day; the user can clear it to null, which choose rejects in new-start
     * mode.
     */
    final JXDatePicker datePicker = new JXDatePicker(new Date());
    final JTextField timeField = new JTextField(5);
    final JComboBox<Object> zoneCombo = new JComboBox<>(MainWindow.getTimeZoneOffsets().keySet().toArray());
    final JCheckBox keepDayBox = new JCheckBox("Keep Day");
    final JCheckBox keepMonthBox = new JCheckBox("Keep Month");
    final JCheckBox keepYearBox = new JCheckBox("Keep Year");
    /**
     * A single space rather than empty text, so the error row keeps its height when pack sizes the
     * dialog.
     */
    private final JLabel errorLabel = new JLabel(" ");

    MoveCopyDialog(MainWindow frame, boolean modal, String calendarName) {
        super(frame, modal);
        setUndecorated(true);
        // Hiding rather than disposing keeps the fields readable after the dialog closes; closing
        // it this way skips choose, as Cancel does.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        // Entry 0 stands for each event's own calendar, so calendar i of the list sits at combo
        // index i + 1.
        calendarCombo.addItem("Each Event's Own Calendar");
        for (CalendarEntry calendar : EventData.getCalendars()) {
            // Read-only calendars are left out of both the list and the combo, so they can never
            // be chosen as a target.
            if (!calendar.readOnly) {
                calendars.add(calendar);
                calendarCombo.addItem(calendar.summary);
            }
        }
        ButtonGroup modes = new ButtonGroup();
        modes.add(shiftButton);
        modes.add(newStartButton);
        zoneCombo.setSelectedItem(MellaNor.defaultTimeZone);
        datePicker.setFormats(EventData.dateFormat);
        errorLabel.setForeground(java.awt.Color.RED);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));
        JButton copyButton = new JButton("Copy");
        copyButton.addActionListener(e -> choose("copy"));
        JButton moveButton = new JButton("Move");
        moveButton.addActionListener(e -> choose("move"));

        JPanel form = new JPanel();
        form.setLayout(new BoxLayout(form, BoxLayout.Y_AXIS));
        form.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        form.add(row(new JLabel("Events:"), scopeCombo, new JLabel("To calendar:"), calendarCombo));
        form.add(row(timeZoneBox));
        form.add(row(changeDatesBox));
        form.add(row(shiftButton, yearsSpinner, new JLabel("years"), monthsSpinner, new JLabel("months"), weeksSpinner,
                new JLabel("weeks"), daysSpinner, new JLabel("days"), hoursSpinner, new JLabel("hours"), minutesSpinner,
                new JLabel("minutes"), directionCombo));
        form.add(row(newStartButton, datePicker, new JLabel("at (HH:mm, blank: own time)"), timeField, zoneCombo));
        form.add(row(new JLabel("From each event:"), keepDayBox, keepMonthBox, keepYearBox));
        form.add(row(errorLabel));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(copyButton);
        buttons.add(moveButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setBorder(MellaNor.dialogBorder());
        // Enter presses Cancel, so a stray key press copies or moves nothing.
        getRootPane().setDefaultButton(cancelButton);
        // Runs after the combo is filled, since it selects by index into it.
        setCalendar(calendarName);
        pack();
    }

    /** Preselects the target calendar by its name as the calendar list shows it (cut to 25 characters). */
    void setCalendar(String name) {
        for (int i = 0; i < calendars.size(); i++) {
            String summary = calendars.get(i).summary;
            // A name of 25 characters also matches any longer summary that starts with it. The
            // loop does not stop at a match, so the last matching calendar ends up selected; with
            // no match the combo stays at its own-calendar entry.
            if (summary.equals(name) || summary.length() > 25 && summary.substring(0, 25).equals(name)) {
                calendarCombo.setSelectedIndex(i + 1);
            }
        }
    }

    /** Reads the form into the fields and hides, or shows what is missing. */
    private void choose(String chosen) {
        String time = timeField.getText().trim();
        changeDates = changeDatesBox.isSelected();
        dateMode = shiftButton.isSelected() ? 0 : 1;
        // Both checks apply only when dates change to a new start; a shift ignores the date and
        // time fields.
        if (changeDates && dateMode == 1 && datePicker.getDate() == null) {
            errorLabel.setText("Please pick the new start date.");
            return;
        }
        // The hour takes one or two digits up to 23: "9:30" and "23:59" pass, "24:00" and "9:5"
        // fail; a blank time is allowed and means each event's own time.
        if (changeDates && dateMode == 1 && !time.isEmpty() && !time.matches("([01]?\\d|2[0-3]):[0-5]\\d")) {
            errorLabel.setText("Please enter the start time as HH:mm, for example 09:30.");
            return;
        }
        errorLabel.setText(" ");
        selectedOnly = scopeCombo.getSelectedIndex() == 0;
        // Index -1, meaning no selection, counts like entry 0.
        keepCalendar = calendarCombo.getSelectedIndex() <= 0;
        // Removes the offset of entry 0: combo index 2 picks calendars.get(1).
        targetCalendarId = keepCalendar ? null : calendars.get(calendarCombo.getSelectedIndex() - 1).id;
        useDefaultTimeZone = timeZoneBox.isSelected();
        shiftYears = (Integer) yearsSpinner.getValue();
        shiftMonths = (Integer) monthsSpinner.getValue();
        shiftWeeks = (Integer) weeksSpinner.getValue();
        shiftDays = (Integer) daysSpinner.getValue();
        shiftHours = (Integer) hoursSpinner.getValue();
        shiftMinutes = (Integer) minutesSpinner.getValue();
        shiftBackward = directionCombo.getSelectedIndex() == 1;
        // Read whatever the mode; with no date the year, month and day keep their earlier values.
        newStart = datePicker.getDate();
        if (newStart != null) {
            Calendar date = Calendar.getInstance();
            date.setTime(newStart);
            year = date.get(Calendar.YEAR);
            // Calendar months start at 0, so March reads as 2 and is stored as 3.
            month = date.get(Calendar.MONTH) + 1;
            day = date.get(Calendar.DAY_OF_MONTH);
        }
        startTime = time;
        timeZone = (String) zoneCombo.getSelectedItem();
        keepDay = keepDayBox.isSelected();
        keepMonth = keepMonthBox.isSelected();
        keepYear = keepYearBox.isSelected();
        // Set last, so a non-empty action means every field above has just been written.
        action = chosen;
        // Hiding ends the modal wait of the caller that showed the dialog.
        setVisible(false);
    }

    private static JSpinner spinner() {
        return new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
    }

    /**
     * One left-aligned line of the form; the form's BoxLayout stacks these rows from top to
     * bottom.
     */
    private static JPanel row(JComponent... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JComponent component : components) {
            row.add(component);
        }
        return row;
    }
}
