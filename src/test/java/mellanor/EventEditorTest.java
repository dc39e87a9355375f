/*
 * Drives the new-event and edit-event form from end to end. Each test opens a fresh window on the
 * calendars Me and Team and fills the form's widgets on the event dispatch thread. It then clicks
 * a button and checks the result on the stub server, in the main window's table and log, and on
 * the form itself. Helpers fill half-hour time slots, find server events by title, reach reminder
 * rows by position and turn reminder overrides into text. The tests that click a browse button run
 * only where desktop browsing is unsupported, so the click throws and its stack trace shows which
 * listener made the call.
 */
package mellanor;

import static mellanor.TestSupport.button;
import static mellanor.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventReminder;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The new event and edit event form, saved against the stub server. */
class EventEditorTest {

    /**
     * Calendar ids for server lookups; an edited event moved to the calendar named Team is found
     * under TEAM, and new events are found under ME.
     */
    private static final String ME = "me@example.com";
    private static final String TEAM = "team.calendar@group.example.com";
    /**
     * Replaced before every test, so each test works on its own window.
     */
    private MainWindow window;

    @BeforeEach
    void start() throws Exception {
        TestSupport.start();
        window = TestSupport.open("Me", "Team");
    }

    /**
     * Runs once after the last test, while start runs before every test.
     */
    @AfterAll
    static void stop() {
        TestSupport.stop();
    }

    /** Clicks the main window's button or menu item with this field name and returns the form. */
    private EventEditor openForm(String item) {
        // The click runs on the event dispatch thread; waitFor then returns the EventEditor that
        // the click brings up.
        onEdt(() -> ((AbstractButton) TestSupport.field(window, item)).doClick());
        return TestSupport.waitFor(EventEditor.class);
    }

    /**
     * Finds the button in the container by its text and clicks it on the event dispatch thread.
     */
    private static void click(Container container, String text) {
        onEdt(() -> button(container, text).doClick());
    }

    /** Fills dates "yyyy-MM-dd" and half-hour slots (20 is 10:00) of a timed event. */
    private static void times(EventEditor form, String start, int from, String end, int to) {
        // Slot n is n half hours after midnight: 20 gives 10:00 and 22 gives 11:00, which the
        // first test reads back from the server.
        onEdt(() -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            form.startDatePicker.setDate(format.parse(start));
            form.endDatePicker.setDate(format.parse(end));
            form.startTimeCombo.setSelectedIndex(from);
            form.endTimeCombo.setSelectedIndex(to);
            return null;
        });
    }

    /**
     * Scans one list call on the calendar and returns the first event whose summary equals the
     * title, or null if none does. Tests use null to show that an event was never saved or has
     * left a calendar.
     */
    private static Event server(String calendarId, String title) throws Exception {
        for (Event e : EventData.service.events().list(calendarId).execute().getItems()) {
            if (title.equals(e.getSummary())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Each child of the reminder panel is one row; tests use its children by position: 0 method
     * combo, 1 amount spinner, 2 unit combo, 3 remove button.
     */
    private static Container reminderRow(EventEditor form, int index) {
        return (Container) form.reminderPanel.getComponent(index);
    }

    /**
     * Writes each override as "method minutes", such as "[email 120, popup 10]", so a whole list
     * can be compared with one string.
     */
    private static String reminders(List<EventReminder> list) {
        List<String> text = new ArrayList<>();
        for (EventReminder r : list) {
            text.add(r.getMethod() + " " + r.getMinutes());
        }
        return text.toString();
    }

    /** The trace of what clicking the button threw; where no browser can run, browse throws. */
    private static String browseTrace(EventEditor form, String text) {
        // Skips the calling test where browsing is supported, because only where it is unsupported
        // does the click fail in a way the test can inspect.
        Assumptions.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        // The failure inside the click reaches the test as an AssertionError whose cause is the
        // UnsupportedOperationException from the browse call.
        AssertionError error = assertThrows(AssertionError.class, () -> click(form, text));
        assertTrue(error.getCause() instanceof UnsupportedOperationException);
        // The trace as text lets callers check both Desktop.browse and the listener class that
        // called it.
        return Arrays.toString(error.getCause().getStackTrace());
    }

    @Test
    void newEventButtonCreatesATimedEventOnTheServerAndInTheTable() throws Exception {
        // Slots 20 to 22 give 10:00 to 11:00, and the custom mode with one added row set to 15
        // saves a single popup override of 15 minutes.
        EventEditor form = openForm("newEventButton");
        times(form, "2027-02-03", 20, "2027-02-03", 22);
        onEdt(() -> {
            form.titleField.setText("Planning");
            form.locationField.setText("Room 1");
            form.descriptionArea.setText("Plans for Q2");
            // The colour combo holds values of EventData.colorMap, so picking the value for key
            // "5" saves colorId "5".
            form.colorCombo.setSelectedItem(EventData.colorMap.get("5"));
            // Comma-separated addresses become one attendee each, in the order typed.
            form.attendeesArea.setText("ann@example.com, bo@example.com");
            form.reminderModeCombo.setSelectedItem("custom");
            button(form, "Add reminder").doClick();
            ((JSpinner) reminderRow(form, 0).getComponent(1)).setValue(15);
            // A weekly repeat is saved as the single rule RRULE:FREQ=WEEKLY.
            form.repeatCombo.setSelectedItem("weekly");
        });
        click(form, "Save");
        Event saved = server(ME, "Planning");
        assertEquals("2027-02-03T10:00:00.000+01:00", saved.getStart().getDateTime().toStringRfc3339());
        assertEquals("2027-02-03T11:00:00.000+01:00", saved.getEnd().getDateTime().toStringRfc3339());
        assertEquals("Room 1", saved.getLocation());
        assertEquals("Plans for Q2", saved.getDescription());
        assertEquals("5", saved.getColorId());
        assertEquals(List.of("ann@example.com", "bo@example.com"),
                saved.getAttendees().stream().map(EventAttendee::getEmail).toList());
        assertEquals("[popup 15]", reminders(saved.getReminders().getOverrides()));
        assertEquals(List.of("RRULE:FREQ=WEEKLY"), saved.getRecurrence());
        assertTrue(onEdt(() -> window.logArea.getText()).contains("Event created: 'Planning' on 2027-02-03 10:00"));
        assertTrue(TestSupport.rows(window).contains(TestSupport.row(window, "Planning")));
        // Save both stores the event and hides the form, unlike Apply in the next test.
        assertFalse(onEdt(form::isVisible));
    }

    @Test
    void applyKeepsTheFormOpenCountsAndClearsTheTitle() throws Exception {
        EventEditor form = openForm("newEventItem");
        // Slot 18 is 9:00, the start that both saved events share.
        times(form, "2027-02-04", 18, "2027-02-04", 19);
        for (String title : List.of("First", "Second")) {
            onEdt(() -> form.titleField.setText(title));
            // Apply saves the current title, clears the title field and keeps the form open. The
            // next pass therefore types a new title over the same dates and times, and the status
            // counts the saves: "2 created".
            click(form, "Apply");
        }
        assertEquals("2 created", onEdt(() -> form.statusLabel.getText()));
        assertEquals("", onEdt(() -> form.titleField.getText()));
        assertTrue(onEdt(form::isVisible));
        assertEquals("2027-02-04T09:00:00.000+01:00", server(ME, "First").getStart().getDateTime().toStringRfc3339());
        assertEquals("2027-02-04T09:00:00.000+01:00", server(ME, "Second").getStart().getDateTime().toStringRfc3339());
    }

    @Test
    void allDayEventOverTwoDaysIsSavedWithDatesAndHidesTheTimes() throws Exception {
        EventEditor form = openForm("newEventButton");
        // The dates span two days; the slots are set, but ticking all day hides them.
        times(form, "2027-03-04", 20, "2027-03-05", 22);
        onEdt(() -> {
            form.titleField.setText("Fair");
            form.reminderModeCombo.setSelectedItem("custom");
            button(form, "Add reminder").doClick();
            // Ticking all day hides both time combos and disables the reminder mode and the
            // reminder rows, as the next two asserts check.
            form.allDayBox.doClick();
        });
        assertFalse(onEdt(form.startTimeCombo::isVisible) || onEdt(form.endTimeCombo::isVisible));
        assertFalse(onEdt(form.reminderModeCombo::isEnabled) || onEdt(reminderRow(form, 0).getComponent(0)::isEnabled));
        click(form, "Save");
        Event saved = server(ME, "Fair");
        assertEquals("2027-03-04", saved.getStart().getDate().toStringRfc3339());
        // The all-day end date is exclusive: a last day of 2027-03-05 is saved as end date
        // 2027-03-06, and no date-times are set.
        assertEquals("2027-03-06", saved.getEnd().getDate().toStringRfc3339());
        assertNull(saved.getStart().getDateTime());
        assertNull(saved.getEnd().getDateTime());
    }

    @Test
    void endBeforeStartShowsTheErrorAndDatePickersFollowEachOther() throws Exception {
        EventEditor form = openForm("newEventButton");
        // Slot 22 (11:00) to slot 20 (10:00) on the same day puts the end before the start, so
        // Save shows the error, keeps the form open and stores nothing.
        times(form, "2027-04-10", 22, "2027-04-10", 20);
        onEdt(() -> form.titleField.setText("Backwards"));
        click(form, "Save");
        assertTrue(onEdt(() -> form.statusLabel.getText()).contains("The End Time must be later than the Start Time"));
        assertTrue(onEdt(form::isVisible));
        assertNull(server(ME, "Backwards"));

        // Committing a start after the end (2027-04-12 against 2027-04-10) pulls the end up to
        // 2027-04-12. Committing an end before the start (2027-04-01) pulls the start back to it.
        String[] dates = onEdt(() -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            form.startDatePicker.getEditor().setText("2027-04-12");
            form.startDatePicker.commitEdit();
            String end = format.format(form.endDatePicker.getDate());
            form.endDatePicker.getEditor().setText("2027-04-01");
            form.endDatePicker.commitEdit();
            return new String[] {end, format.format(form.startDatePicker.getDate())};
        });
        assertEquals("2027-04-12", dates[0]);
        assertEquals("2027-04-01", dates[1]);

        // An emptied End date ends that event on its start date; the form's End picker stays its own.
        times(form, "2027-04-12", 20, "2027-04-12", 22);
        onEdt(() -> {
            // With no end date, the end time of slot 22 is saved as 11:00 on 2027-04-12.
            form.endDatePicker.setDate(null);
            form.titleField.setText("Open end");
        });
        click(form, "Save");
        assertEquals("2027-04-12T11:00:00.000+02:00", server(ME, "Open end").getEnd().getDateTime().toStringRfc3339());
        EventEditor again = openForm("newEventButton");
        // An end at slot 18 (9:00) is earlier in the day than the start at slot 20 (10:00), but it
        // is valid because the end date is a day later.
        times(again, "2027-05-10", 20, "2027-05-11", 18);
        onEdt(() -> again.titleField.setText("Two days"));
        click(again, "Save");
        assertEquals("2027-05-11T09:00:00.000+02:00", server(ME, "Two days").getEnd().getDateTime().toStringRfc3339());
        assertEquals("2027-05-10T10:00:00.000+02:00", server(ME, "Two days").getStart().getDateTime().toStringRfc3339());
    }

    @Test
    void editEventPatchesAndMovesTheSelectedEvent() throws Exception {
        // The row is selected first, so the edit form loads that event.
        TestSupport.select(window, "Dentist");
        EventEditor form = openForm("editEventItem");
        assertEquals("Dentist", onEdt(() -> form.titleField.getText()));
        onEdt(() -> {
            form.titleField.setText("Dentist check-up");
            form.calendarCombo.setSelectedItem("Team");
            // Dentist has no guests: the typed address becomes its guest.
            form.attendeesArea.setText("Hal@Example.com");
        });
        click(form, "Save");
        // Looked up by id on TEAM: the moved event keeps its id and its 08:30 start, and a title
        // search on ME now returns null.
        Event moved = EventData.service.events().get(TEAM, "dentist20261203").execute();
        assertEquals("Dentist check-up", moved.getSummary());
        // The typed address is stored in lower case.
        assertEquals("hal@example.com", moved.getAttendees().get(0).getEmail());
        assertEquals(1, moved.getAttendees().size());
        assertEquals("2026-12-03T08:30:00.000+01:00", moved.getStart().getDateTime().toStringRfc3339());
        assertNull(server(ME, "Dentist check-up"));
        // The table row now carries the Team calendar's id and name.
        CalendarEvent row = TestSupport.row(window, "Dentist check-up");
        assertEquals(TEAM, row.calendarId);
        assertEquals("Team", row.calendarName);
        assertTrue(onEdt(() -> window.logArea.getText()).contains("Event edited & moved: 'Dentist check-up'"));
        assertFalse(onEdt(form::isVisible));
    }

    @Test
    void meetIsAddedToANewEventAndRemovedFromAnEditedOne() throws Exception {
        EventEditor form = openForm("newEventButton");
        times(form, "2027-02-05", 20, "2027-02-05", 21);
        onEdt(() -> {
            form.titleField.setText("Call");
            // Ticking Meet gives the saved event an https hangout link.
            form.meetCheckBox.setSelected(true);
        });
        click(form, "Save");
        assertTrue(server(ME, "Call").getHangoutLink().startsWith("https://"));
        // Lets pending work finish so the new row is in the table before it is selected.
        TestSupport.settle();
        TestSupport.select(window, "Call");
        // The return value is dropped and the asserts keep using form, so the test relies on the
        // edit item showing the same editor instance.
        openForm("editEventItem");
        assertTrue(onEdt(form.meetCheckBox::isSelected));
        // Open Meet works for an event with a link; the trace shows that OpenMeetLinkListener
        // called Desktop.browse.
        assertTrue(browseTrace(form, "Open Meet").matches("(?s).*Desktop\\.browse.*OpenMeetLinkListener.*"));
        // Unticking Meet on an edited event removes both the hangout link and the conference data,
        // on the server and in the table row.
        onEdt(() -> form.meetCheckBox.setSelected(false));
        click(form, "Save");
        Event saved = server(ME, "Call");
        assertNull(saved.getHangoutLink());
        assertNull(saved.getConferenceData());
        assertNull(TestSupport.row(window, "Call").event.getHangoutLink());
    }

    @Test
    void reminderRowsModesAndThePresetThatApplyRemindersPresetUses() throws Exception {
        EventEditor form = openForm("newEventButton");
        onEdt(() -> form.reminderModeCombo.setSelectedItem("custom"));
        // Six clicks leave five rows, because the sixth click adds none.
        for (int i = 0; i < 6; i++) {
            click(form, "Add reminder");
        }
        assertEquals(5, onEdt(form.reminderPanel::getComponentCount));
        for (int i = 0; i < 3; i++) {
            // Clicking the first row's remove button three times takes five rows down to two.
            onEdt(() -> ((AbstractButton) reminderRow(form, 0).getComponent(3)).doClick());
        }
        assertEquals(2, onEdt(form.reminderPanel::getComponentCount));
        // Only the custom mode enables a row's spinner; default and none disable it.
        for (String mode : List.of("default", "none", "custom")) {
            onEdt(() -> form.reminderModeCombo.setSelectedItem(mode));
            assertEquals(mode.equals("custom"), onEdt(reminderRow(form, 1).getComponent(1)::isEnabled));
        }
        // Row 0 becomes email, 2 hours, which is 120 minutes; row 1 keeps popup at 10 minutes.
        onEdt(() -> {
            ((JComboBox<?>) reminderRow(form, 0).getComponent(0)).setSelectedItem("email");
            ((JSpinner) reminderRow(form, 0).getComponent(1)).setValue(2);
            ((JComboBox<?>) reminderRow(form, 0).getComponent(2)).setSelectedItem("hours");
            ((JSpinner) reminderRow(form, 1).getComponent(1)).setValue(10);
        });
        // The preset outlives the hidden form: the main window's apply item later writes the same
        // overrides to Dentist.
        click(form, "Save reminders as preset");
        onEdt(() -> form.setVisible(false));
        TestSupport.select(window, "Dentist");
        onEdt(() -> ((AbstractButton) TestSupport.field(window, "applyRemindersPresetItem")).doClick());
        assertEquals("[email 120, popup 10]", reminders(TestSupport.row(window, "Dentist").event.getReminders().getOverrides()));

        // As above, the form from the first openForm keeps receiving the input.
        openForm("newEventButton");
        times(form, "2027-02-06", 20, "2027-02-06", 21);
        onEdt(() -> {
            form.titleField.setText("Quiet");
            form.reminderModeCombo.setSelectedItem("none");
        });
        click(form, "Save");
        // Mode none saves useDefault as false and no overrides at all.
        Event.Reminders saved = server(ME, "Quiet").getReminders();
        assertFalse(saved.getUseDefault());
        assertNull(saved.getOverrides());
    }

    @Test
    void openEventHandsTheLinkToTheBrowserAndNoLinkLeavesTheButtonsOff() throws Exception {
        EventEditor form = openForm("newEventButton");
        // A new event has no links yet, so both browse buttons are off.
        assertFalse(onEdt(() -> button(form, "Open event").isEnabled() || button(form, "Open Meet").isEnabled()));
        onEdt(() -> form.setVisible(false));
        TestSupport.select(window, "Dentist");
        openForm("editEventItem");
        // Dentist has no Meet link, so Open Meet stays off, while Open event works and reaches
        // OpenEventLinkListener.
        assertFalse(onEdt(button(form, "Open Meet")::isEnabled));
        assertTrue(browseTrace(form, "Open event").matches("(?s).*Desktop\\.browse.*OpenEventLinkListener.*"));
    }

    @Test
    void anEditSavedUnchangedKeepsTheEvent() throws Exception {
        TestSupport.select(window, "Project kickoff");
        EventEditor form = openForm("editEventItem");
        // Loading Project kickoff fills the combos from the event: the colour entry for id "9",
        // start slot 20 (10:00) and custom reminders.
        assertEquals(EventData.colorMap.get("9"), onEdt(form.colorCombo::getSelectedItem));
        assertEquals(20, onEdt(form.startTimeCombo::getSelectedIndex));
        assertEquals("custom", onEdt(form.reminderModeCombo::getSelectedItem));
        Event before = server(ME, "Project kickoff");
        click(form, "Save");
        Event after = server(ME, "Project kickoff");
        // Event.get reads each field by name, so this compares the raw values before and after an
        // unchanged save, with the field name as the failure message.
        for (String field : List.of("start", "end", "attendees", "reminders", "colorId", "location")) {
            assertEquals(before.get(field), after.get(field), field);
        }
    }
}
