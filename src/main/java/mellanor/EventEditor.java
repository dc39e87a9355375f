/*
 * Builds a non-modal form that edits one calendar event, new or existing, and reuses itself
 * because closing only hides it. setEvent fills every field from the event, or from defaults for a
 * new one. The constructor leaves the calendar and colour combos empty, so setEvent is what makes
 * the form usable. startSave then starts an EventSaveWorker on the form while a modal EventDialog
 * blocks input; the worker reads the fields together with getReminders, customRecurrence,
 * toTimeString and parseAttendees. Each reminder is one row panel in reminderPanel, and
 * getReminders relies on the child order that addReminderRow gives each row.
 */
package mellanor;

import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXDatePicker;

/**
 * The form for a new event or for editing the selected one.  Save and Apply
 * hand it to an {@link EventSaveWorker}, which reads its fields; Apply keeps
 * the form open for the next event.
 */
final class EventEditor extends JDialog {

    /**
     * Parallel arrays: the unit at index i lasts UNIT_MINUTES[i] minutes, so a day is 24 × 60 =
     * 1440 and a week 7 × 1440 = 10080.
     */
    private static final String[] REMINDER_UNITS = {"minutes", "hours", "days", "weeks"};
    private static final int[] UNIT_MINUTES = {1, 60, 1440, 10080};
    /**
     * Parallel arrays: a repeatUnitCombo index picks the FREQ value, and the same order matches
     * repeatCombo entries 1 to 4, which setEvent relies on.
     */
    private static final String[] REPEAT_UNITS = {"days", "weeks", "months", "years"};
    private static final String[] REPEAT_FREQS = {"DAILY", "WEEKLY", "MONTHLY", "YEARLY"};

    /**
     * The owner window passed to the constructor.
     */
    MainWindow frame;
    /** The row being edited; null for a new event. */
    CalendarEvent selectedEvent;
    /**
     * Set by setEvent to whether selectedEvent is non-null; it also picks the title, the Apply
     * state and how dates and reminders are filled.
     */
    boolean editing;
    /** Events created since the form was opened, shown after Apply. */
    int createdCount;
    /** Date arithmetic of the save (the day after an all-day event). */
    java.util.Calendar calendar = java.util.Calendar.getInstance();

    JTextField titleField = new JTextField(40);
    JTextArea descriptionArea = new JTextArea(4, 40);
    JTextField locationField = new JTextField(40);
    JComboBox<String> calendarCombo = new JComboBox<>();
    JXDatePicker startDatePicker = new JXDatePicker();
    JXDatePicker endDatePicker = new JXDatePicker();
    /**
     * Each combo gets its own array of 48 half-hour labels; the constructor makes both editable,
     * so typed text can be any string, which toTimeString normalises.
     */
    JComboBox<String> startTimeCombo = new JComboBox<>(timeLabels());
    JComboBox<String> endTimeCombo = new JComboBox<>(timeLabels());
    JCheckBox allDayBox = new JCheckBox("All day");
    JComboBox<String> colorCombo = new JComboBox<>();
    /**
     * "free" stands for the event's transparency "transparent" when setEvent fills the form; any
     * other transparency shows as "busy".
     */
    JComboBox<String> showAsCombo = new JComboBox<>(new String[] {"busy", "free"});
    JComboBox<String> visibilityCombo = new JComboBox<>(new String[] {"default", "public", "private", "confidential"});
    JCheckBox guestsCanModifyCheck = new JCheckBox("Guests can modify");
    JCheckBox guestsCanInviteCheck = new JCheckBox("Guests can invite others");
    JCheckBox guestsCanSeeCheck = new JCheckBox("Guests can see the guest list");
    JTextArea attendeesArea = new JTextArea(3, 40);
    JCheckBox meetCheckBox = new JCheckBox("Meet video call");
    /**
     * Reminder rows are enabled only when this is neither "default" nor "none" and the event is
     * not all day (see addReminderRow).
     */
    JComboBox<String> reminderModeCombo = new JComboBox<>(new String[] {"default", "none", "custom"});
    /** One child per reminder row: method, value, unit and its remove button. */
    JPanel reminderPanel = new JPanel();
    /**
     * Index 0 is no repeat, 1 to 4 follow REPEAT_FREQS, 5 uses the interval spinner and unit
     * combo, and 6 uses the text in rruleField.
     */
    JComboBox<String> repeatCombo = new JComboBox<>(new String[] {"none", "daily", "weekly", "monthly", "yearly", "custom", "RRULE text"});
    JTextField rruleField = new JTextField(30);
    /** In the order all, externalOnly, none. */
    JComboBox<String> sendUpdatesCombo = new JComboBox<>(new String[] {"all", "externalOnly", "none"});
    /**
     * A single space rather than an empty string keeps the label's height in the layout before any
     * message is shown.
     */
    JLabel statusLabel = new JLabel(" ");

    /**
     * Custom repeat interval, from 1 to 999 in steps of 1, starting at 1; customRecurrence reads
     * it.
     */
    private final JSpinner repeatIntervalSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
    private final JComboBox<String> repeatUnitCombo = new JComboBox<>(REPEAT_UNITS);
    private final JButton openEventButton = new JButton("Open event");
    private final JButton openMeetButton = new JButton("Open Meet");
    /**
     * The button takes its action from ApplyAction; its text is then replaced with "Apply" in the
     * constructor.
     */
    private final JButton applyButton = new JButton(new ApplyAction(this));
    /**
     * Kept as a field so that setEvent can run it directly after it sets allDayBox.
     */
    private final AllDayToggleListener allDayToggle = new AllDayToggleListener(this);

    EventEditor(MainWindow frame) {
        // false makes the dialog non-modal, so the main window stays usable while the form is
        // open.
        super(frame, "New Event", false);
        this.frame = frame;
        // Closing only hides the dialog; the instance and its field values stay until the next
        // setEvent.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        // Both pickers show and parse dates with the shared yyyy-MM-dd format of EventData.
        startDatePicker.setFormats(new DateFormat[] {EventData.dateFormat});
        endDatePicker.setFormats(new DateFormat[] {EventData.dateFormat});
        startDatePicker.addActionListener(new StartDateChangeListener(this));
        endDatePicker.addActionListener(new EndDateChangeListener(this));
        startTimeCombo.setEditable(true);
        endTimeCombo.setEditable(true);
        allDayBox.addActionListener(allDayToggle);
        colorCombo.setRenderer(new ColorCellRenderer(this));
        attendeesArea.addKeyListener(new TabFocusKeyAdapter(this));
        reminderModeCombo.addActionListener(new ReminderModeListener(this));
        // Rows stack top to bottom in the order they are added, which is also the order
        // getReminders returns them in.
        reminderPanel.setLayout(new BoxLayout(reminderPanel, BoxLayout.Y_AXIS));
        // Enter in a text field does nothing, rather than pressing Save.
        titleField.addActionListener(new NoOpActionListener(this));
        locationField.addActionListener(new NoOpActionListener(this));
        rruleField.addActionListener(new NoOpActionListener(this));
        openEventButton.addActionListener(new OpenEventLinkListener(this));
        openMeetButton.addActionListener(new OpenMeetLinkListener(this));
        JButton addReminderButton = new JButton("Add reminder");
        addReminderButton.addActionListener(new AddReminderListener(this));
        JButton saveRemindersButton = new JButton("Save reminders as preset");
        saveRemindersButton.addActionListener(new SaveRemindersListener(this));
        JButton saveButton = new JButton("Save");
        // false lets startSave know the form is not to stay open after this save, unlike Apply.
        saveButton.addActionListener(e -> startSave(false));
        applyButton.setText("Apply");
        JButton cancelButton = new JButton("Cancel");
        // Hides the form without saving; the field values remain until setEvent refills them.
        cancelButton.addActionListener(e -> setVisible(false));

        // Each addRow call adds one row of the grid, label on the left and fields on the right, in
        // call order.
        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        addRow(form, "Title", titleField);
        addRow(form, "Calendar", calendarCombo);
        addRow(form, "Start", startDatePicker, startTimeCombo, allDayBox);
        addRow(form, "End", endDatePicker, endTimeCombo);
        addRow(form, "Repeat", repeatCombo, new JLabel("custom: every"), repeatIntervalSpinner, repeatUnitCombo);
        addRow(form, "RRULE", rruleField);
        addRow(form, "Location", locationField);
        addRow(form, "Description", new JScrollPane(descriptionArea));
        addRow(form, "Guests", new JScrollPane(attendeesArea));
        // An empty label puts extra controls on a row of their own under the preceding row.
        addRow(form, "", guestsCanModifyCheck, guestsCanInviteCheck, guestsCanSeeCheck);
        addRow(form, "Colour", colorCombo, new JLabel("Show as"), showAsCombo, new JLabel("Visibility"), visibilityCombo);
        addRow(form, "Meet", meetCheckBox, openMeetButton, openEventButton);
        addRow(form, "Reminders", reminderModeCombo, addReminderButton, saveRemindersButton);
        addRow(form, "", reminderPanel);
        addRow(form, "Send updates", sendUpdatesCombo);
        addRow(form, "", statusLabel);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(saveButton);
        buttons.add(applyButton);
        buttons.add(cancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in a component that doesn't consume it presses Save.
        getRootPane().setDefaultButton(saveButton);
        // Set only here and not reset by setEvent, so the choice carries over from one event to
        // the next.
        sendUpdatesCombo.setSelectedItem("none");
        pack();
    }

    /** A label and the components beside it as one row of the form. */
    private static void addRow(JPanel form, String label, JComponent... components) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        // 3 pixels on three sides and 6 on the right, which spaces the label from its field.
        c.insets = new Insets(3, 3, 3, 6);
        form.add(new JLabel(label), c);
        JPanel line = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        for (JComponent component : components) {
            line.add(component);
        }
        // The same constraints object is reused for the field cell; only the fields stretch
        // horizontally with extra width.
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // A single component goes straight into the cell; several share a left-aligned flow panel
        // with 4-pixel gaps.
        form.add(components.length == 1 ? components[0] : line, c);
    }

    /** The half-hour labels of the main window's time boxes: "09:30", or "9:30 AM". */
    private static String[] timeLabels() {
        DateTimeFormatter format = timeFormat();
        // 48 half-hour steps cover the day; i = 19 gives 19 / 2 = 9 hours and 19 % 2 × 30 = 30
        // minutes, shown as "09:30" or "9:30 AM".
        String[] labels = new String[48];
        for (int i = 0; i < 48; i++) {
            labels[i] = LocalTime.of(i / 2, i % 2 * 30).format(format);
        }
        return labels;
    }

    private static DateTimeFormatter timeFormat() {
        // Locale.US keeps the marker as "AM" or "PM", the form that toTimeString parses back.
        return DateTimeFormatter.ofPattern(EventData.use24HourClock ? "HH:mm" : "h:mm a", Locale.US);
    }

    /**
     * Fills the form: with the values of the event and editing on, or, for null, empty for a new
     * event starting at the next full hour.
     */
    void setEvent(CalendarEvent ce) {
        selectedEvent = ce;
        editing = ce != null;
        // The count restarts with each fill of the form.
        createdCount = 0;
        statusLabel.setText(" ");
        setTitle(editing ? "Edit Event" : "New Event");
        // Apply is offered only for new events.
        applyButton.setEnabled(!editing);
        // A new Event has none of its fields set, so the getters below return null and each field
        // takes its default.
        Event event = editing ? ce.event : new Event();

        // Only writable calendars are listed, but every calendar is checked for the selection: the
        // event's own calendar when editing, otherwise MellaNor.calendarId.
        calendarCombo.removeAllItems();
        for (CalendarEntry c : EventData.getCalendars()) {
            if (!c.readOnly) {
                calendarCombo.addItem(cut(c.summary));
            }
            if (c.id.equals(editing ? ce.calendarId : MellaNor.calendarId)) {
                calendarCombo.setSelectedItem(cut(c.summary));
            }
        }

        // The configured default time zone if there is one, else the system zone; ZoneId.of throws
        // on an unknown zone id.
        ZoneId zone = MellaNor.defaultTimeZone == null ? ZoneId.systemDefault() : ZoneId.of(MellaNor.defaultTimeZone);
        // An all-day event has a date rather than a date-time in its start.
        boolean allDay = event.getStart() != null && event.getStart().getDate() != null;
        LocalDateTime start;
        LocalDateTime end;
        if (!editing) {
            // Rounds down to the hour and adds one, so a current time of 14:20 gives a start of
            // 15:00 and an end of 16:00.
            start = LocalDateTime.now(zone).withMinute(0).withSecond(0).withNano(0).plusHours(1);
            end = start.plusHours(1);
        } else if (allDay) {
            // For a one-day event the server's end date is the next day; subtracting one puts both
            // pickers on the same day.
            start = LocalDate.parse(event.getStart().getDate().toStringRfc3339()).atStartOfDay();
            // the end date of an all-day event is the day after its last day
            end = LocalDate.parse(event.getEnd().getDate().toStringRfc3339()).minusDays(1).atStartOfDay();
        } else {
            // Timed values are instants with an offset; they are shown as wall-clock times in the
            // zone chosen above.
            start = localTime(event.getStart(), zone);
            end = localTime(event.getEnd(), zone);
        }
        // Midnight of the local date in the system zone, so the picker shows that calendar day
        // whatever offset the event came with.
        startDatePicker.setDate(Date.from(start.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant()));
        endDatePicker.setDate(Date.from(end.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // An editable combo accepts a time that is not one of its labels, so a start at 10:15
        // shows as typed text.
        startTimeCombo.setSelectedItem(start.toLocalTime().format(timeFormat()));
        endTimeCombo.setSelectedItem(end.toLocalTime().format(timeFormat()));
        // Must be set before allDayToggle runs at the end of this method.
        allDayBox.setSelected(allDay);

        titleField.setText(event.getSummary() == null ? "" : event.getSummary());
        descriptionArea.setText(event.getDescription() == null ? "" : event.getDescription());
        locationField.setText(event.getLocation() == null ? "" : event.getLocation());
        // After removeAllItems the first item added, "default", becomes selected, so an unknown or
        // missing colorId leaves "default" shown.
        colorCombo.removeAllItems();
        colorCombo.addItem("default");
        for (String hex : EventData.colorMap.values()) {
            colorCombo.addItem(hex);
        }
        if (event.getColorId() != null && EventData.colorMap.containsKey(event.getColorId())) {
            colorCombo.setSelectedItem(EventData.colorMap.get(event.getColorId()));
        }
        // Only the transparency value "transparent" maps to "free"; null or any other value maps
        // to "busy".
        showAsCombo.setSelectedItem("transparent".equals(event.getTransparency()) ? "free" : "busy");
        visibilityCombo.setSelectedItem(event.getVisibility() == null ? "default" : event.getVisibility());
        // The client model's is... getters give the API's defaults when a field is unset, so a new
        // Event shows those defaults.
        guestsCanModifyCheck.setSelected(event.isGuestsCanModify());
        guestsCanInviteCheck.setSelected(event.isGuestsCanInviteOthers());
        guestsCanSeeCheck.setSelected(event.isGuestsCanSeeOtherGuests());
        // One guest address per line; the caret is then moved to the start so the area shows its
        // first lines.
        StringBuilder guests = new StringBuilder();
        if (event.getAttendees() != null) {
            for (EventAttendee attendee : event.getAttendees()) {
                guests.append(attendee.getEmail()).append('\n');
            }
        }
        attendeesArea.setText(guests.toString());
        attendeesArea.setCaretPosition(0);
        // Checked whenever the event has conference data at all.
        meetCheckBox.setSelected(event.getConferenceData() != null);
        // Both open buttons work only for an existing event whose link is present and not empty.
        openEventButton.setEnabled(editing && event.getHtmlLink() != null && !event.getHtmlLink().isEmpty());
        openMeetButton.setEnabled(editing && event.getHangoutLink() != null && !event.getHangoutLink().isEmpty());

        reminderPanel.removeAll();
        Event.Reminders reminders = event.getReminders();
        // New events, events without reminders and events using the calendar's defaults all show
        // "default"; an empty override list shows "none".
        if (!editing || reminders == null || Boolean.TRUE.equals(reminders.getUseDefault())) {
            reminderModeCombo.setSelectedItem("default");
        } else if (reminders.getOverrides() == null || reminders.getOverrides().isEmpty()) {
            reminderModeCombo.setSelectedItem("none");
        } else {
            reminderModeCombo.setSelectedItem("custom");
            for (EventReminder reminder : reminders.getOverrides()) {
                // Picks the largest unit that divides the minutes evenly, from weeks down: 2880
                // minutes gives 2 days, 90 gives 90 minutes.
                int unit = REMINDER_UNITS.length - 1;
                while (unit > 0 && reminder.getMinutes() % UNIT_MINUTES[unit] != 0) {
                    unit--;
                }
                addReminderRow(reminder.getMethod(), REMINDER_UNITS[unit], reminder.getMinutes() / UNIT_MINUTES[unit]);
            }
        }

        // Starts at "none" with no text; events without an RRULE line keep these values.
        repeatCombo.setSelectedIndex(0);
        rruleField.setText("");
        if (event.getRecurrence() != null) {
            for (String line : event.getRecurrence()) {
                if (line.startsWith("RRULE:")) {
                    // a plain daily ... yearly rule picks its entry, any other rule is shown as text
                    String rule = line.substring(6);
                    // "RRULE:FREQ=WEEKLY" gives "WEEKLY", index 1, so entry 2 (weekly);
                    // "FREQ=WEEKLY;INTERVAL=2" matches nothing and falls through to RRULE text.
                    int index = Arrays.asList(REPEAT_FREQS).indexOf(rule.startsWith("FREQ=") ? rule.substring(5) : rule);
                    repeatCombo.setSelectedIndex(index + 1);
                    if (index < 0) {
                        // Index -1 selected entry 0 above; this moves to entry 6 and shows the
                        // rule without its "RRULE:" prefix. With several RRULE lines, the last one
                        // decides.
                        repeatCombo.setSelectedIndex(6);
                        rruleField.setText(rule);
                    }
                }
            }
        }
        // Runs the all-day handler with a null event so the controls that depend on allDayBox
        // match the value just set.
        allDayToggle.actionPerformed(null);
        // The rows were removed and re-added, so the panel is laid out again and the dialog
        // resized to its new content.
        reminderPanel.revalidate();
        pack();
    }

    /** The wall-clock time of a timed value in the zone of the primary calendar. */
    private static LocalDateTime localTime(EventDateTime time, ZoneId zone) {
        // The value is converted to the same instant in the given zone; "10:00+02:00" shown in UTC
        // becomes 08:00.
        return ZonedDateTime.parse(time.getDateTime().toStringRfc3339()).withZoneSameInstant(zone).toLocalDateTime();
    }

    /** Calendar names as the calendar combo shows them: cut to 50 characters. */
    private static String cut(String summary) {
        // Summaries longer than 50 characters are cut, both when listed and when selected, so the
        // two always match.
        return summary.length() > 50 ? summary.substring(0, 50) : summary;
    }

    /** Shows the "saving" dialog while an EventSaveWorker saves the form. */
    void startSave(boolean keepOpen) {
        // Resets the red colour that showError may have left from a failed save.
        statusLabel.setForeground(UIManager.getColor("Label.foreground"));
        EventDialog d = new EventDialog(this);
        // setVisible(true) on the modal dialog blocks this call until the worker disposes it, so
        // the worker has to be started first.
        new EventSaveWorker(this, d, keepOpen).execute();
        d.setVisible(true);
    }

    /** The reminders of the rows, in minutes. */
    ArrayList<EventReminder> getReminders() {
        ArrayList<EventReminder> reminders = new ArrayList<>();
        // Every row is read, enabled or not; children 0, 1 and 2 are the method, value and unit
        // that addReminderRow puts in that order.
        for (Component row : reminderPanel.getComponents()) {
            Container c = (Container) row;
            String method = (String) ((JComboBox<?>) c.getComponent(0)).getSelectedItem();
            int value = (Integer) ((JSpinner) c.getComponent(1)).getValue();
            int unit = ((JComboBox<?>) c.getComponent(2)).getSelectedIndex();
            // The value is turned into minutes with the unit's factor: 2 hours gives 2 × 60 = 120.
            reminders.add(new EventReminder().setMethod(method).setMinutes(value * UNIT_MINUTES[unit]));
        }
        return reminders;
    }

    /**
     * Adds a reminder row; a null method or unit gives "popup" or "minutes".  The row is usable
     * only in the custom mode of a timed event.
     */
    void addReminderRow(String method, String unit, int value) {
        JComboBox<String> methodCombo = new JComboBox<>(new String[] {"popup", "email"});
        methodCombo.setSelectedItem(method == null ? "popup" : method);
        // The value must lie between 0 and 40320, or the spinner model throws
        // IllegalArgumentException.
        JSpinner valueSpinner = new JSpinner(new SpinnerNumberModel(value, 0, 40320, 1));
        JComboBox<String> unitCombo = new JComboBox<>(REMINDER_UNITS);
        unitCombo.setSelectedItem(unit == null ? "minutes" : unit);
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(new RemoveReminderRowListener(this));
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        row.add(methodCombo);
        row.add(valueSpinner);
        row.add(unitCombo);
        row.add(removeButton);
        reminderPanel.add(row);
        String mode = reminderModeCombo.getSelectedItem().toString();
        // The row is enabled only for a timed event whose reminder mode is "custom".
        boolean enabled = !allDayBox.isSelected() && !mode.equals("default") && !mode.equals("none");
        // Nested children, such as a spinner's text field and arrow buttons, are enabled or
        // disabled too.
        for (Component c : componentsOf(row)) {
            c.setEnabled(enabled);
        }
    }

    /** Every component inside the container, at any depth. */
    List<Component> componentsOf(Container container) {
        List<Component> all = new ArrayList<>();
        // Depth first: each component comes before its own children, which follow it in the list.
        for (Component c : container.getComponents()) {
            all.add(c);
            if (c instanceof Container) {
                all.addAll(componentsOf((Container) c));
            }
        }
        return all;
    }

    /** The custom repeat as a rule without "RRULE:", such as "FREQ=WEEKLY;INTERVAL=2". */
    String customRecurrence() {
        // Unit index 2 with an interval of 3 gives "FREQ=MONTHLY;INTERVAL=3".
        return "FREQ=" + REPEAT_FREQS[repeatUnitCombo.getSelectedIndex()] + ";INTERVAL=" + repeatIntervalSpinner.getValue();
    }

    /** A time box's text, "9:30 AM" or "9:30", as "HH:mm"; other text comes back as it is. */
    String toTimeString(String text) {
        // Trimmed and upper-cased, so "9:30 am" reads as "9:30 AM".
        String t = text.trim().toUpperCase(Locale.US);
        try {
            // Text ending in "M" is read as a 12-hour time, anything else as H:mm; "9:30 AM" and
            // "9:30" both give "09:30".
            LocalTime time = t.endsWith("M") ? LocalTime.parse(t, DateTimeFormatter.ofPattern("h:mm a", Locale.US))
                    : LocalTime.parse(t, DateTimeFormatter.ofPattern("H:mm"));
            return time.format(DateTimeFormatter.ofPattern("HH:mm"));
        } catch (DateTimeParseException ex) {
            // Text that parses neither way comes back unchanged and untrimmed, as it was passed
            // in.
            return text;
        }
    }

    /** The addresses in the guests text, split at commas, semicolons and white space. */
    static ArrayList<String> parseAttendees(String text) {
        ArrayList<String> emails = new ArrayList<>();
        // A leading separator yields an empty first token, which is skipped; "a@x, b@x;a@x" gives
        // [a@x, b@x]; duplicates are matched with case kept.
        for (String email : text.split("[,;\\s]+")) {
            if (!email.isEmpty() && !emails.contains(email)) {
                emails.add(email);
            }
        }
        return emails;
    }

    /** Shows why the save failed; the form stays open. */
    void showError(String msg) {
        statusLabel.setForeground(Color.RED);
        // Wrapped in HTML so each newline of the message becomes a line break; a null message
        // gives the fixed fallback text.
        statusLabel.setText("<html>" + (msg == null ? "The event was not saved" : msg.replace("\n", "<br>")) + "</html>");
        // Resizes the dialog so that the whole message fits.
        pack();
    }

} // end class EventEditor
