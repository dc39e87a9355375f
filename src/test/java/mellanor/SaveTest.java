/*
 * Tests that changes made in the main window reach the stub calendar server when saved. Each test
 * marks, edits, copies, moves or rewrites events through MainWindow. It then saves through the
 * confirmation dialog and reads the results back from the server with EventData.service. It also
 * checks the count labels, which read done/total. Every dialog is answered by a handler given to
 * TestSupport.answer before the action that opens it. Actions run on the event dispatch thread
 * through run, which calls settle before the next step.
 */
package mellanor;

import static org.junit.jupiter.api.Assertions.*;

import com.google.api.services.calendar.model.Event;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Save to Google: deletions, edits, copies, moves, Replace Text and Download Repeat Series. */
class SaveTest {

    /**
     * Calendar ids of Me and Team on the stub server, used by find to read events back from the
     * server rather than from the table.
     */
    private static final String ME = "me@example.com";
    private static final String TEAM = "team.calendar@group.example.com";
    private MainWindow window;

    /**
     * Each test starts the support again and opens Me and Team, because earlier tests change
     * events on the server; stopping happens once, after all tests.
     */
    @BeforeEach
    void open() throws Exception {
        TestSupport.start();
        window = TestSupport.open("Me", "Team");
    }

    @AfterAll
    static void stop() {
        TestSupport.stop();
    }

    @Test
    void deleteAndKeepMarksThenSaveDeletesTheMarkedEvents() throws Exception {
        // Flagging every row and then clearing them all leaves no marks, so only the marks set
        // next count: three rows are marked, then Release 4.2 is unmarked, giving 0 deleted of 2.
        run(() -> window.setAllRowsFlag(true));
        run(() -> window.setAllRowsFlag(false));
        TestSupport.select(window, "Dentist", "Release 4.2", "Team offsite");
        run(() -> window.setSelectedRowsFlag(true));
        TestSupport.select(window, "Release 4.2");
        run(() -> window.setSelectedRowsFlag(false));
        assertEquals("Deleted: 0/2", label("deletedLabel"));
        // Cancel in the confirmation saves nothing.
        save("Cancel", "saveToGoogleItem");
        assertNotNull(find(ME, "Dentist"));
        // The Save button deletes only the two marked events; the unmarked Release 4.2 and
        // unselected Project kickoff stay, and the label turns to 2/2.
        save("Save", "saveButton");
        assertNull(find(ME, "Dentist"));
        assertNull(find(TEAM, "Team offsite"));
        assertNotNull(find(TEAM, "Release 4.2"));
        assertNotNull(find(ME, "Project kickoff"));
        assertEquals("Deleted: 2/2", label("deletedLabel"));
    }

    @Test
    void editsAreSavedAndClearedFieldsRemoved() throws Exception {
        TestSupport.select(window, "Project kickoff", "Dentist");
        // Both edits apply to both selected rows; a cleared colour must reach the server as a
        // removed field, so getColorId reads null afterwards.
        run(window::clearEventColor);
        run(window::makeTransparent);
        assertEquals("Edited: 0/2", label("editedLabel"));
        save("Save", "saveToGoogleItem");
        Event kickoff = find(ME, "Project kickoff");
        assertNull(kickoff.getColorId());
        assertEquals("transparent", kickoff.getTransparency());
        assertEquals("transparent", find(ME, "Dentist").getTransparency());
        // Fields the edits did not touch, such as Dentist's location, survive the save unchanged.
        assertEquals("Hauptstr. 5, Berlin", find(ME, "Dentist").getLocation());
        assertEquals("Edited: 2/2", label("editedLabel"));
        // Once every edit is saved, the Save button is disabled again.
        assertFalse(TestSupport.onEdt(() -> ((JButton) TestSupport.field(window, "saveButton")).isEnabled()));
    }

    @Test
    void copiesAndMovesAreMadeAndCancelledMarksDropped() throws Exception {
        // Copies to Team shifted forward one day: kickoff at 10:00 on 2026-12-01 becomes
        // 2026-12-02, and Dentist's end becomes 09:15 on 2026-12-04, while both originals stay in
        // Me.
        copyMove("Copy", "Team", d -> {
            d.shiftButton.setSelected(true);
            d.daysSpinner.setValue(1);
        }, "Project kickoff", "Dentist");
        // Release 4.2 moves from Team to Me with its dates unchanged, 15:00 on 2026-12-10.
        copyMove("Move", "Me", null, "Release 4.2");
        copyMove("Copy", "Team", null, "Quarterly review");
        // The copy of Quarterly review and the move of New Year's Eve party are cancelled before
        // saving, so the totals count two copies and one move, and neither event appears in Team.
        TestSupport.select(window, "Quarterly review");
        run(window::cancelCopy);
        copyMove("Move", "Team", null, "New Year's Eve party");
        TestSupport.select(window, "New Year's Eve party");
        run(window::cancelMove);
        assertEquals("Copied: 0/2", label("copiedLabel"));
        assertEquals("Moved: 0/1", label("movedLabel"));
        save("Save", "saveButton");
        assertEquals("2026-12-02T10:00:00.000+01:00", find(TEAM, "Project kickoff").getStart().getDateTime().toStringRfc3339());
        assertEquals("2026-12-04T09:15:00.000+01:00", find(TEAM, "Dentist").getEnd().getDateTime().toStringRfc3339());
        assertEquals("2026-12-01T10:00:00.000+01:00", find(ME, "Project kickoff").getStart().getDateTime().toStringRfc3339());
        assertEquals("2026-12-10T15:00:00.000+01:00", find(ME, "Release 4.2").getStart().getDateTime().toStringRfc3339());
        assertNull(find(TEAM, "Release 4.2"));
        assertNull(find(TEAM, "Quarterly review"));
        assertNull(find(TEAM, "New Year's Eve party"));
        assertEquals("Copied: 2/2", label("copiedLabel"));
        assertEquals("Moved: 1/1", label("movedLabel"));
    }

    @Test
    void replaceTextInSelectedVisibleAndAllEvents() throws Exception {
        TestSupport.select(window, "Quarterly review", "Dentist");
        // Case sensitive and whole word, on the two selected events only.
        replace("All Selected Events", "review", "Review", true, true, false);
        // A regex on the visible events: the group keeps the digit, so Q1 becomes Quarter 1.
        replace("All Visible Events", "Q(\\d)", "Quarter $1", true, false, true);
        // Case-insensitive and whole word on every calendar turns Team offsite into Crew offsite.
        replace("All Events On All Calendars", "TEAM", "Crew", false, true, false);
        // Whole word: "kick" in "kickoff" stays.
        replace("All Events On All Calendars", "kick", "X", false, true, false);
        // With a search text set, a cancelled dialog still replaces nothing.
        TestSupport.answer(SearchReplaceDialog.class, d -> {
            d.searchField.setText("Dentist");
            TestSupport.button(d, "Cancel").doClick();
        });
        run(window::replaceTextInEvents);
        assertEquals("Agenda:<br><b>1.</b> Numbers<br><b>2.</b> Plans for Quarter 1",
                TestSupport.row(window, "Quarterly Review").event.getDescription());
        // The renamed and unchanged titles are looked up in the table before saving.
        TestSupport.row(window, "Crew offsite");
        TestSupport.row(window, "Project kickoff");
        TestSupport.row(window, "Dentist");
        save("Save", "saveButton");
        assertNotNull(find(ME, "Quarterly Review"));
        assertNotNull(find(TEAM, "Crew offsite"));
    }

    @Test
    void downloadRepeatSeriesAddsEachSeriesOnce() throws Exception {
        // Event count before downloading; the two selected rows add exactly one event, the
        // Stand-up series.
        int before = EventData.getEvents().size();
        TestSupport.select(window, "Stand-up", "Dentist");
        run(window::downloadRepeatSeries);
        assertEquals(before + 1, EventData.getEvents().size());
        List<CalendarEvent> rows = TestSupport.rows(window);
        // Keeps the index of the last row whose id is the series id; it stays -1 if no row has it.
        int series = -1;
        for (int i = 0; i < rows.size(); i++) {
            series = "standup0series".equals(rows.get(i).event.getId()) ? i : series;
        }
        // An effectively final copy of the index, for the lambda below.
        int row = series;
        // The RRule column shows the rule text without a prefix.
        assertEquals("FREQ=WEEKLY;COUNT=6", TestSupport.onEdt(() ->
                window.eventTable.getValueAt(row, window.eventTable.getColumnModel().getColumnIndex("RRule"))));
    }

    @Test
    void serverErrorsAreLoggedAndTheSaveGoesOn() throws Exception {
        // Dentist is marked for deletion, kickoff and Release 4.2 are made private, and kickoff is
        // copied to Team.
        TestSupport.select(window, "Dentist");
        run(() -> window.setSelectedRowsFlag(true));
        TestSupport.select(window, "Project kickoff", "Release 4.2");
        run(window::makePrivate);
        copyMove("Copy", "Team", null, "Project kickoff");
        // Deleting two events straight on the server makes the save's delete of Dentist and its
        // edit of kickoff fail with the server's message.
        EventData.service.events().delete(ME, "dentist20261203").execute();
        EventData.service.events().delete(ME, "kickoff20261201").execute();
        save("Save", "saveButton");
        String log = TestSupport.onEdt(() -> window.logArea.getText());
        assertTrue(log.contains("Error Deleting: 2026-12-03 08:30 - Dentist - Resource has been deleted"), log);
        assertTrue(log.contains("Error Editing: 2026-12-01 10:00 - Project kickoff - Resource has been deleted"), log);
        // The failed edit leaves its copy for the next save.
        assertNull(find(TEAM, "Project kickoff"));
        // Release 4.2 is still edited despite the other failures: 0 of 1 deleted, 1 of 2 edited.
        assertEquals("private", find(TEAM, "Release 4.2").getVisibility());
        assertEquals("Deleted: 0/1", label("deletedLabel"));
        assertEquals("Edited: 1/2", label("editedLabel"));
    }

    @Test
    void meetRequestsCreateAndDropTheMeet() throws Exception {
        TestSupport.select(window, "Dentist");
        // Adds a Meet to the selected Dentist.
        run(window::addMeets);
        // Add and Remove Meets leave the counts and the Save button as they were: File > Save to Google.
        save("Save", "saveToGoogleItem");
        // The Meet created on save gives the event a hangout link on the stub's meet host.
        assertTrue(find(ME, "Dentist").getHangoutLink().startsWith("https://meet.example/"));
        TestSupport.select(window, "Dentist");
        // Removing the Meet clears both the conference data and the hangout link on the server.
        run(window::removeMeets);
        save("Save", "saveToGoogleItem");
        assertNull(find(ME, "Dentist").getConferenceData());
        assertNull(find(ME, "Dentist").getHangoutLink());
    }

    @Test
    void dateChangesOfCopiesAndMoves() throws Exception {
        // All-day events move by whole days: back one week and 36 hours is back 8 days.
        copyMove("Copy", null, d -> {
            // Back 1 week and 36 hours is 7 days plus 1.5 days; all-day events take whole days, so
            // Vacation's copy is 8 days earlier.
            d.shiftButton.setSelected(true);
            d.weeksSpinner.setValue(1);
            d.hoursSpinner.setValue(36);
            d.directionCombo.setSelectedItem("Back");
        }, "Vacation");
        // A new start in another zone, keeping each event's own day; the end keeps the duration.
        copyMove("Move", null, d -> {
            d.newStartButton.setSelected(true);
            // GregorianCalendar counts months from 0, so this is February 2027; Keep Day keeps
            // Dentist's own day of month 3, giving 2027-02-03 at 14:30 in New York.
            d.datePicker.setDate(new GregorianCalendar(2027, 1, 10).getTime());
            d.timeField.setText("14:30");
            d.zoneCombo.setSelectedItem("America/New_York");
            d.keepDayBox.setSelected(true);
        }, "Dentist");
        save("Save", "saveButton");
        List<String> vacations = new ArrayList<>();
        for (Event event : EventData.service.events().list(ME).execute().getItems()) {
            if ("Vacation".equals(event.getSummary())) {
                vacations.add(event.getStart().getDate() + ".." + event.getEnd().getDate());
            }
        }
        // The original Vacation, 2026-12-21 to 2027-01-02, then its copy 8 days earlier,
        // 2026-12-13 to 2026-12-25, in the order the server lists them.
        assertEquals(List.of("2026-12-21..2027-01-02", "2026-12-13..2026-12-25"), vacations);
        Event dentist = find(ME, "Dentist");
        // A move within its own calendar keeps the event's id.
        assertEquals("dentist20261203", dentist.getId());
        assertEquals("2027-02-03T14:30:00.000-05:00", dentist.getStart().getDateTime().toStringRfc3339());
        // The 45-minute duration, 08:30 to 09:15, carries over: 14:30 to 15:15 at -05:00, with the
        // end in New York's zone too.
        assertEquals("2027-02-03T15:15:00.000-05:00", dentist.getEnd().getDateTime().toStringRfc3339());
        assertEquals("America/New_York", dentist.getEnd().getTimeZone());
    }

    /**
     * Selects the titles and answers the copy/move dialog: scope Selected Events, the named
     * calendar or each event's own calendar when calendar is null, and Change Dates ticked only
     * when dates is given. That consumer sets the date fields before the Copy or Move button is
     * pressed. The warning dialog is answered with OK, and both answers are in place before
     * copyMoveEvents runs.
     */
    private void copyMove(String button, String calendar, Consumer<MoveCopyDialog> dates, String... titles) {
        TestSupport.select(window, titles);
        TestSupport.answer(MoveCopyDialog.class, d -> {
            d.scopeCombo.setSelectedItem("Selected Events");
            d.calendarCombo.setSelectedItem(calendar == null ? "Each Event's Own Calendar" : calendar);
            d.changeDatesBox.setSelected(dates != null);
            if (dates != null) {
                dates.accept(d);
            }
            TestSupport.button(d, button).doClick();
        });
        TestSupport.answer(WarningDialog.class, d -> TestSupport.button(d, "OK").doClick());
        run(window::copyMoveEvents);
    }

    /**
     * Fills the search/replace dialog with the scope, texts and three options, presses Replace,
     * then runs Replace Text.
     */
    private void replace(String scope, String search, String replacement, boolean caseSensitive, boolean wholeWord,
            boolean regex) {
        TestSupport.answer(SearchReplaceDialog.class, d -> {
            d.scopeCombo.setSelectedItem(scope);
            d.searchField.setText(search);
            d.replaceField.setText(replacement);
            d.caseSensitiveBox.setSelected(caseSensitive);
            d.wholeWordBox.setSelected(wholeWord);
            d.regexBox.setSelected(regex);
            TestSupport.button(d, "Replace").doClick();
        });
        run(window::replaceTextInEvents);
    }

    /** The Save button, or File > Save to Google, answering the confirmation; the progress dialog closes when done. */
    private void save(String answer, String source) {
        // The answer is registered before the click that shows the confirmation; Cancel leaves
        // everything unsaved.
        TestSupport.answer(SyncConfirmDialog.class, d -> TestSupport.button(d, answer).doClick());
        run(() -> ((AbstractButton) TestSupport.field(window, source)).doClick());
    }

    private void run(Runnable action) {
        // Runs the action on the event dispatch thread, then calls settle before the test goes on.
        TestSupport.onEdt(action);
        TestSupport.settle();
    }

    private String label(String name) {
        // Reads a label field of the window by name on the event dispatch thread.
        return TestSupport.onEdt(() -> ((JLabel) TestSupport.field(window, name)).getText());
    }

    /** The server's first event of the calendar with this title, null if there is none. */
    private static Event find(String calendarId, String title) throws Exception {
        // Matches by summary; equals is called on title, so title must not be null.
        for (Event event : EventData.service.events().list(calendarId).execute().getItems()) {
            if (title.equals(event.getSummary())) {
                return event;
            }
        }
        return null;
    }
}
