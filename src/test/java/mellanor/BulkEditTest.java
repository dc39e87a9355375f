/*
 * Drives the event window's bulk menu actions on the Swing event thread and checks the event rows,
 * the edited-count label, the log and the server copy after a save. Each test opens a fresh window
 * on three calendars, selects rows by title, runs actions through the window's methods or
 * listeners, and reads values back in selection order. Dialogs an action opens are answered by
 * callbacks registered with TestSupport.answer before that action runs. The helpers share the
 * picked titles set by select, so select must come before assertRows or edited.
 */
package mellanor;

import static org.junit.jupiter.api.Assertions.*;

import com.google.api.client.util.Data;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import java.awt.Desktop;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.prefs.Preferences;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The bulk actions of the Edit, Repeats, Visibility, Guests, Meets, Color, View and Help menus. */
class BulkEditTest {

    /**
     * A new window is opened before every test, so actions in one test never see another test's
     * edits.
     */
    private MainWindow window;
    /**
     * Titles from the latest select, in the order given; assertRows and edited list their values
     * in this order.
     */
    private String[] picked;

    @BeforeEach
    void open() throws Exception {
        // Support is started before the window is opened on the calendars named here.
        TestSupport.start();
        window = TestSupport.open("Me", "Team", "Holidays");
    }

    @AfterAll
    static void stop() {
        TestSupport.stop();
    }

    @Test
    void colorMenuSetsLastUsedDefaultAndOriginalColours() {
        // Picked order fixes the expected lists below: the kickoff first, the release second.
        select("Project kickoff", "Release 4.2");
        // The reply is registered before the action runs, so the colour dialog that setEventColor
        // shows is answered with colour id 3.
        TestSupport.answer(SetColorDialog.class, d -> {
            d.colorCombo.setSelectedItem(EventData.colorMap.get("3"));
            d.setColorButton.doClick();
        });
        run(window::setEventColor);
        assertRows(Event::getColorId, "3", "3");
        // The label reads 0 of 2 even though both rows now carry a new colour.
        assertEquals("Edited: 0/2", label("editedLabel"));
        run(window::clearEventColor);
        assertRows(Event::getColorId, null, null);
        // The last used colour comes back without the picker.
        run(window::setLastUsedColor);
        assertRows(Event::getColorId, "3", "3");
        run(window::restoreOriginalColor);
        // The colour ids each row held when loaded, 9 for the kickoff and 11 for the release, come
        // back after two later changes.
        assertRows(Event::getColorId, "9", "11");
    }

    @Test
    void visibilityMenuSetsAndRestoresBusyFreeAndPrivacy() {
        select("Dentist", "Project kickoff");
        run(window::makeTransparent);
        assertRows(Event::getTransparency, "transparent", "transparent");
        run(window::makeOpaque);
        assertRows(Event::getTransparency, "opaque", "opaque");
        // Setting transparent again and then restoring shows that restore goes back to the loaded
        // value, opaque, not the value before the last change.
        run(window::makeTransparent);
        run(window::restoreTransparency);
        assertRows(Event::getTransparency, "opaque", "opaque");
        run(window::makePublic);
        assertRows(Event::getVisibility, "public", "public");
        run(window::makePrivate);
        assertRows(Event::getVisibility, "private", "private");
        // Default privacy is no privacy where the event had none.
        run(window::setDefaultVisibility);
        assertRows(Event::getVisibility, "default", null);
        run(window::restoreVisibility);
        // Restore brings back the loaded privacy: private for the dentist row, none for the
        // kickoff.
        assertRows(Event::getVisibility, "private", null);
        assertEquals("Edited: 0/2", label("editedLabel"));
    }

    @Test
    void guestsMenuChangesGuestsAndTheirRights() {
        select("Project kickoff", "New Year's Eve party", "Release 4.2");
        // Remove Self leaves events without this guest unedited.
        run(window::removeSelf);
        // The kickoff loses the me guest; the party and the release had no such guest, so their
        // lists stay as they were.
        assertRows(this::guests, "anna ben carla dan", "ben erik", "");
        assertEquals(Arrays.asList(true, false, false), edited());
        run(window::disableGuestsModify);
        assertRows(Event::getGuestsCanModify, false, false, false);
        run(window::enableGuestsModify);
        assertRows(Event::getGuestsCanModify, true, true, true);
        run(window::restoreGuestsModify);
        // Restore returns each row's loaded flag: unset on the kickoff and the release, true on
        // the party.
        assertRows(Event::getGuestsCanModify, null, true, null);
        TestSupport.answer(SetGuests.class, d -> {
            // Commas and a newline both separate addresses; each row's list is replaced by the
            // three given.
            d.addressArea.setText("x@example.com, y@example.com\nz@example.com");
            d.okButton.doClick();
        });
        run(window::setGuests);
        assertRows(this::guests, "x y z", "x y z", "x y z");
        TestSupport.answer(AddGuests.class, d -> {
            // z is already a guest, so only w is appended and no address appears twice.
            d.addressArea.setText("z@example.com,w@example.com");
            d.okButton.doClick();
        });
        run(window::addGuests);
        assertRows(this::guests, "x y z w", "x y z w", "x y z w");
        TestSupport.answer(RemoveGuests.class, d -> {
            d.addressArea.setText("x@example.com");
            // Cancel discards the typed address, so the lists stay unchanged.
            d.cancelButton.doClick();
        });
        run(window::removeGuests);
        assertRows(this::guests, "x y z w", "x y z w", "x y z w");
        TestSupport.answer(RemoveGuests.class, d -> {
            d.addressArea.setText("y@example.com");
            d.okButton.doClick();
        });
        run(window::removeGuests);
        assertRows(this::guests, "x z w", "x z w", "x z w");
        run(window::clearAttendees);
        assertRows(this::guests, "", "", "");
        run(window::restoreAttendees);
        // Restore puts back the loaded lists, with the me guest in its place in the kickoff again.
        assertRows(this::guests, "anna me ben carla dan", "ben erik", "");
        assertEquals("Edited: 0/3", label("editedLabel"));
    }

    @Test
    void meetsMenuAsksForAndDropsMeetsAndCancelsBoth() {
        // The series rows replace the selected instances, so the Meet actions act on series rows.
        downloadSeries("Project kickoff", "Stand-up");
        run(window::addMeets);
        run(window::removeMeets);
        // Add acts only without a Meet, Remove only with one; the instances are skipped.
        assertRows(e -> row(e.getSummary()).conferenceRequest, "YES", "");
        assertEquals(Arrays.asList(true, true), edited());
        run(window::cancelMeetsChanges);
        // Cancelling clears the pending request on both rows while the Meet link the stand-up
        // series already had stays.
        assertRows(e -> row(e.getSummary()).conferenceRequest, null, null);
        assertRows(Event::getHangoutLink, null, "https://meet.example/abc-defg-hij");
        // Instance rows of the stand-up are expected to be untouched by any of the Meet actions.
        assertTrue(rows("Stand-up").stream().filter(e -> e.recurring).noneMatch(e -> e.edited));
        assertEquals("Edited: 0/2", label("editedLabel"));
    }

    @Test
    void editMenuSetsPresetDefaultNoAndOriginalReminders() {
        select("Project kickoff", "Vacation");
        // No preset has been saved yet, so applying custom reminders edits neither row.
        run(window::applyCustomReminders);
        assertEquals(Arrays.asList(false, false), edited());
        run(window::useDefaultReminders);
        assertRows(this::reminders, "default", "default");
        // The all-day row keeps its reminders and stays unedited.
        assertEquals(Arrays.asList(true, false), edited());
        // The preset saved from the event form; an all-day event keeps its reminders.
        select("New Year's Eve party");
        // Opens the event form on the party; its Save reminders as preset button stores that
        // event's reminders as the preset used below.
        run(window::editSelectedEvent);
        run(() -> {
            EventEditor form = (EventEditor) TestSupport.field(window, "eventEditor");
            TestSupport.button(form.getContentPane(), "Save reminders as preset").doClick();
            form.setVisible(false);
        });
        select("Project kickoff", "Vacation");
        run(window::applyCustomReminders);
        // The timed kickoff gets the preset; the all-day vacation keeps default and the log counts
        // it as skipped.
        assertRows(this::reminders, "popup 10 email 1440", "default");
        assertTrue(window.logArea.getText().contains("All-day reminders are not supported: 1 skipped"));
        run(window::disableReminders);
        // Unlike the custom preset, disabling clears the all-day vacation's reminders too.
        assertRows(this::reminders, "", "");
        // Answering No leaves the cleared reminders; Yes below restores the loaded ones.
        TestSupport.answer(ConfirmDialog.class, d -> TestSupport.button(d.getContentPane(), "No").doClick());
        run(window::confirmRestoreReminders);
        assertRows(this::reminders, "", "");
        TestSupport.answer(ConfirmDialog.class, d -> TestSupport.button(d.getContentPane(), "Yes").doClick());
        run(window::confirmRestoreReminders);
        assertRows(this::reminders, "popup 10", "default");
        assertEquals("Edited: 0/2", label("editedLabel"));
    }

    @Test
    void editMenuRestoresTextsAndAttachmentsAndSetsTimeZones() {
        select("Quarterly review", "Project kickoff", "Vacation");
        String html = row("Quarterly review").event.getDescription();
        run(window::stripDescriptionHtml);
        // Only the review had an HTML description; stripping leaves its text with line breaks, and
        // the rows without a description stay without one.
        assertRows(Event::getDescription, "Agenda:\n1. Numbers\n2. Plans for Q1", null, null);
        run(window::restoreDetails);
        assertRows(Event::getDescription, html, null, null);
        run(window::clearAttachments);
        // Clearing leaves an empty list on every row, while restore brings back null where a row
        // had none, so the check below counts null as zero.
        assertRows(e -> e.getAttachments().size(), 0, 0, 0);
        run(window::restoreAttachments);
        assertRows(e -> e.getAttachments() == null ? 0 : e.getAttachments().size(), 1, 0, 0);
        TestSupport.answer(PromptDialog.class, d -> {
            // A zone is chosen but Cancel discards it, so all zones stay as loaded.
            d.zoneCombo.setSelectedIndex(1);
            TestSupport.button(d.getContentPane(), "Cancel").doClick();
        });
        run(window::applyTimeZone);
        assertRows(this::zones, "Europe/Berlin Europe/Berlin", "Europe/Berlin Europe/Berlin", "Europe/Berlin Europe/Berlin");
        TestSupport.answer(PromptDialog.class, d -> {
            d.zoneCombo.setSelectedItem(zoneItem(d, "America/New_York"));
            // With the end box unchecked only the start zone is set; the two timed rows get New
            // York at the start and keep Berlin at the end.
            d.endBox.setSelected(false);
            TestSupport.button(d.getContentPane(), "Set Timezone").doClick();
        });
        run(window::applyTimeZone);
        // All-day events have no time zone to set.
        assertRows(this::zones, "America/New_York Europe/Berlin", "America/New_York Europe/Berlin",
                "Europe/Berlin Europe/Berlin");
        assertEquals("Edited: 0/3", label("editedLabel"));
    }

    @Test
    void repeatsMenuConvertsSetsAndRestoresRules() {
        // A row never edited has no original rule: it is left alone, with no error.
        select("New Year's Eve party");
        run(window::restoreOriginalRrule);
        assertEquals(List.of(false), edited());
        // Nothing is written to the log either.
        assertEquals("", window.logArea.getText());
        downloadSeries("Dentist", "Stand-up");
        Runnable[] converts = {window::setRecurrenceYearly, window::setRecurrenceMonthly,
            window::setRecurrenceWeekly, window::setRecurrenceDaily};
        // Each convert replaces the previous one; for i = 2 setRecurrenceWeekly runs and both rows
        // must read RRULE:FREQ=WEEKLY.
        for (int i = 0; i < converts.length; i++) {
            run(converts[i]);
            String rule = "RRULE:FREQ=" + new String[]{"YEARLY", "MONTHLY", "WEEKLY", "DAILY"}[i];
            assertRows(this::rule, rule, rule);
        }
        TestSupport.answer(RruleEditDialog.class, d -> {
            // The rule is typed without the RRULE: prefix; both rows end up with the prefixed
            // form.
            d.textArea.setText("FREQ=WEEKLY;BYDAY=TU;COUNT=3");
            TestSupport.button(d.getContentPane(), "Ok").doClick();
        });
        run(() -> new SetRepeatListener(window).actionPerformed(null));
        assertRows(this::rule, "RRULE:FREQ=WEEKLY;BYDAY=TU;COUNT=3", "RRULE:FREQ=WEEKLY;BYDAY=TU;COUNT=3");
        run(window::convertRepeatToSingle);
        assertRows(this::rule, "", "");
        run(window::restoreOriginalRrule);
        // Restore gives back each row's loaded rule: none on the dentist, a six-time weekly rule
        // on the stand-up.
        assertRows(this::rule, "", "RRULE:FREQ=WEEKLY;COUNT=6");
        assertEquals(Arrays.asList(true, true), edited());
        assertEquals("Edited: 0/2", label("editedLabel"));
        // An event that doesn't repeat can't be converted: the log says so.
        run(window::convertRepeatToSingle);
        assertTrue(window.logArea.getText().contains("Error Converting Repeat to Single"));
    }

    @Test
    void saveSendsBulkEditsAndMeetsToTheServer() throws Exception {
        // Both rows get a Meet request, public visibility and one added guest, all sent by one
        // save.
        select("Project kickoff", "Dentist");
        run(window::addMeets);
        run(window::makePublic);
        TestSupport.answer(AddGuests.class, d -> {
            d.addressArea.setText("x@example.com");
            d.okButton.doClick();
        });
        run(window::addGuests);
        save();
        // Reads the saved kickoff back from the calendar service by its id.
        Event kickoff = server("kickoff20261201");
        assertEquals("public", kickoff.getVisibility());
        assertEquals("anna me ben carla dan x", guests(kickoff));
        assertNotNull(kickoff.getHangoutLink());
        assertEquals("public", server("dentist20261203").getVisibility());
        assertNotNull(server("dentist20261203").getHangoutLink());
        // Now that the saved event has a Meet, Remove Meets drops it.
        select("Project kickoff");
        run(window::removeMeets);
        save();
        // The second save removes the kickoff's conference data and link and leaves the dentist's
        // Meet in place.
        assertNull(server("kickoff20261201").getConferenceData());
        assertNull(server("kickoff20261201").getHangoutLink());
        assertNotNull(server("dentist20261203").getConferenceData());
    }

    @Test
    void actionsWarnWithoutSelectionAndSkipReadOnlyRowsAndInstances() {
        // Thirty actions that, with rows selected, are run here without any dialog answer.
        List<Runnable> quiet = List.of(window::clearEventColor, window::restoreOriginalColor,
                window::makeOpaque, window::makeTransparent, window::restoreTransparency, window::makePrivate,
                window::makePublic, window::setDefaultVisibility, window::restoreVisibility,
                window::enableGuestsModify, window::disableGuestsModify, window::restoreGuestsModify,
                window::clearAttendees, window::removeSelf, window::restoreAttendees, window::removeMeets,
                window::addMeets, window::cancelMeetsChanges, window::useDefaultReminders,
                window::disableReminders, window::restoreDetails, window::stripDescriptionHtml,
                window::clearAttachments, window::restoreAttachments, window::convertRepeatToSingle,
                window::setRecurrenceYearly, window::setRecurrenceMonthly, window::setRecurrenceWeekly,
                window::setRecurrenceDaily, window::restoreOriginalRrule);
        List<Runnable> all = new ArrayList<>(quiet);
        // Seven more that open a dialog or rely on a stored preset, making 37 in all.
        all.addAll(List.of(window::setLastUsedColor, window::setEventColor, window::setGuests, window::addGuests, window::removeGuests,
                window::applyCustomReminders, window::applyTimeZone));
        run(() -> window.eventTable.clearSelection());
        AtomicInteger shown = new AtomicInteger();
        // A fresh OK reply is registered for each action, and the count must rise by exactly one
        // per action, so each one shows the warning once.
        for (int i = 0; i < all.size(); i++) {
            TestSupport.answer(NoSelectionDialog.class, d -> {
                shown.incrementAndGet();
                TestSupport.button(d.getContentPane(), "OK").doClick();
            });
            run(all.get(i));
            assertEquals(i + 1, shown.get(), "warning of action " + i);
        }
        // A preset is stored so applyCustomReminders has reminders to apply to these two rows.
        MellaNor.settings().put("customRemindersJSON", "[{\"method\":\"email\",\"minutes\":60}]");
        select("Christmas Day", "Stand-up");
        quiet.forEach(this::run);
        run(window::applyCustomReminders);
        // After every quiet action and the reminder preset ran on these rows, no event in the data
        // is edited.
        assertTrue(EventData.getEvents().stream().noneMatch(e -> e.edited));
    }

    @Test
    void optionsAreKeptAndActAndLooksSwitchEveryWindow() {
        TestSupport.answer(OptionsDialog.class, d -> {
            // Each click toggles an option; Close dismisses the dialog, and the stored preferences
            // are checked next.
            TestSupport.button(d.getContentPane(), "Warn when no event is selected").doClick();
            TestSupport.button(d.getContentPane(), "Compact header").doClick();
            TestSupport.button(d.getContentPane(), "Close").doClick();
        });
        run(() -> new OptionsMenuListener(window).actionPerformed(null));
        Preferences stored = Preferences.userRoot().node("mellanor");
        assertFalse(stored.getBoolean("showWarnings", true));
        assertTrue(stored.getBoolean("compactHeader", false));
        // The compact header option places the compact panel at the top of the outer split pane.
        assertSame(TestSupport.field(window, "compactHeaderPanel"),
                ((JSplitPane) TestSupport.field(window, "outerSplitPane")).getTopComponent());
        run(() -> window.eventTable.clearSelection());
        // Posted with invokeLater instead of run so the test thread does not wait on the action;
        // after settle, no warning may be showing since warnings are now off.
        SwingUtilities.invokeLater(window::makePrivate);
        TestSupport.settle();
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof NoSelectionDialog && w.isShowing()));

        run(() -> new DarkModeListener(window).actionPerformed(null));
        assertTrue(MellaNor.isDarkMode());
        assertTrue(stored.getBoolean("darkMode", false));
        // Both the event window and the program window take the dark panel background, so the
        // switch reaches every open window.
        for (Window open : new Window[]{window, TestSupport.program}) {
            assertEquals(UIManager.getColor("Panel.background"), ((javax.swing.RootPaneContainer) open).getContentPane().getBackground());
        }
        // A red component below 128 is read as dark, above 128 as light.
        assertTrue(window.getContentPane().getBackground().getRed() < 128);
        run(() -> new LightModeListener(window).actionPerformed(null));
        assertFalse(MellaNor.isDarkMode());
        assertFalse(stored.getBoolean("darkMode", true));
        assertTrue(window.getContentPane().getBackground().getRed() > 128);
    }

    /** Needs a window manager on the display (the README's test command starts openbox). */
    @Test
    void fullScreenMaximisesAndRestoresAndAStoredFullScreenOpensMaximised() throws Exception {
        // The full-screen toggle maximises the window; waitUntil covers the delay before the state
        // changes.
        run(() -> new FullScreenListener(window).actionPerformed(null));
        TestSupport.waitUntil(() -> window.getExtendedState() == java.awt.Frame.MAXIMIZED_BOTH);
        // Closed while maximised, the next start opens the event window maximised.
        run(window::saveWindowState);
        // Toggling again goes back to the normal state, after the maximised state was already
        // stored.
        run(() -> new FullScreenListener(window).actionPerformed(null));
        TestSupport.waitUntil(() -> window.getExtendedState() == java.awt.Frame.NORMAL);
        run(window::dispose);
        // A new program object is built on the event thread and reads the account, as a fresh
        // start would.
        TestSupport.program = TestSupport.onEdt(() -> {
            MellaNor program = new MellaNor();
            program.readAccount();
            return program;
        });
        MainWindow next = TestSupport.open("Me");
        assertNotSame(window, next);
        // The new window must open maximised, from the state stored before the toggle back.
        TestSupport.waitUntil(() -> next.isShowing() && next.getExtendedState() == java.awt.Frame.MAXIMIZED_BOTH);
    }

    /** Where no browser can be started (as under xvfb here), each Help item gets as far as Desktop.browse. */
    @Test
    void helpItemsHandTheirAddressToTheBrowser() {
        // The test is skipped where browsing is supported, so no real browser is opened.
        Assumptions.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        Object[][] items = {{new WebsiteListener(window), "openWebsite"}, {new HowToUseListener(window), "openDocumentation"},
            {new WriteReviewListener(window), "openReviewPage"}, {new CheckUpdatesListener(window), "openWebsite"}};
        for (Object[] item : items) {
            // Each listener's failure reaches the test as an AssertionError whose cause holds the
            // stack trace checked below.
            AssertionError error = assertThrows(AssertionError.class,
                    () -> run(() -> ((java.awt.event.ActionListener) item[0]).actionPerformed(null)));
            List<String> frames = Arrays.stream(error.getCause().getStackTrace())
                    .map(f -> f.getClassName() + "." + f.getMethodName()).toList();
            assertTrue(frames.contains("java.awt.Desktop.browse"), frames.toString());
            // The stack must pass through both Desktop.browse and the window method named for that
            // item; two items share openWebsite.
            assertTrue(frames.contains("mellanor.MainWindow." + item[1]), frames.toString());
        }
    }

    // Helpers

    private void run(Runnable action) {
        // Actions run on the event thread through TestSupport.onEdt.
        TestSupport.onEdt(action);
    }

    private void save() {
        // The sync confirmation is answered with Save before saveChanges shows it; settle then
        // waits for the save to finish.
        TestSupport.answer(SyncConfirmDialog.class, d -> TestSupport.button(d, "Save").doClick());
        run(window::saveChanges);
        TestSupport.settle();
    }

    private static Event server(String id) throws Exception {
        return EventData.service.events().get("me@example.com", id).execute();
    }

    private String label(String name) {
        // The label field is read by name and its text taken on the event thread.
        return TestSupport.onEdt(() -> ((JLabel) TestSupport.field(window, name)).getText());
    }

    /** Selects the rows with these titles; the checks below list the values in this order. */
    private void select(String... titles) {
        // picked is set first so the checks that follow use these titles.
        picked = titles;
        TestSupport.select(window, titles);
        TestSupport.settle();
    }

    /** Download Repeat Series of the selected instances, then these rows selected again. */
    private void downloadSeries(String... titles) {
        select(titles);
        run(window::downloadRepeatSeries);
        // Waits until the second title has a series row, so at least two titles are needed.
        TestSupport.waitUntil(() -> rows(titles[1]).stream().anyMatch(e -> !e.recurring));
        select(titles);
    }

    /** The row with this title, the series rather than its instances. */
    private CalendarEvent row(String title) {
        List<CalendarEvent> rows = rows(title);
        // The series row is preferred; with only instances the first is used, and a title with no
        // row fails.
        return rows.stream().filter(e -> !e.recurring).findFirst().orElse(rows.get(0));
    }

    private List<CalendarEvent> rows(String title) {
        return EventData.getEvents().stream().filter(e -> title.equals(e.event.getSummary())).toList();
    }

    private List<Boolean> edited() {
        return Arrays.stream(picked).map(t -> row(t).edited).toList();
    }

    private void assertRows(Function<Event, Object> value, Object... expected) {
        List<Object> actual = new ArrayList<>();
        for (String title : picked) {
            Object v = value.apply(row(title).event);
            // The client library's explicit-null marker counts as null, so expected null matches
            // both a missing and a cleared value.
            actual.add(v != null && Data.isNull(v) ? null : v);
        }
        assertEquals(Arrays.asList(expected), actual, Arrays.toString(picked));
    }

    private String guests(Event event) {
        List<String> names = new ArrayList<>();
        for (EventAttendee attendee : event.getAttendees() == null ? List.<EventAttendee>of() : event.getAttendees()) {
            names.add(attendee.getEmail().replace("@example.com", ""));
        }
        return String.join(" ", names);
    }

    private String reminders(Event event) {
        Event.Reminders reminders = event.getReminders();
        // useDefault true gives default; otherwise each override is written as method and minutes,
        // for example popup 10.
        if (Boolean.TRUE.equals(reminders.getUseDefault())) {
            return "default";
        }
        List<String> list = new ArrayList<>();
        // A null or explicit-null override list gives an empty string, as after disableReminders.
        if (reminders.getOverrides() != null && !Data.isNull(reminders.getOverrides())) {
            reminders.getOverrides().forEach(r -> list.add(r.getMethod() + " " + r.getMinutes()));
        }
        return String.join(" ", list);
    }

    private String zones(Event event) {
        // Start zone, then end zone, separated by a space.
        return event.getStart().getTimeZone() + " " + event.getEnd().getTimeZone();
    }

    private String rule(Event event) {
        // No rule, or an explicit-null rule, gives an empty string; otherwise the rule lines are
        // joined with semicolons.
        return event.getRecurrence() == null || Data.isNull(event.getRecurrence()) ? "" : String.join(";", event.getRecurrence());
    }

    private static String zoneItem(PromptDialog d, String zone) {
        for (int i = 0; i < d.zoneCombo.getItemCount(); i++) {
            // Items are matched by the zone name followed by a space, so the item's full text need
            // not be known.
            if (d.zoneCombo.getItemAt(i).startsWith(zone + " ")) {
                return d.zoneCombo.getItemAt(i);
            }
        }
        // null when no item starts with that zone.
        return null;
    }
}
