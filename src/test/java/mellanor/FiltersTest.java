/*
 * Exercises the event window's filters on the sample calendars Me and Team: text, date, time,
 * duration, one-choice combos, calendar selection, the filter toggle and reset, saved presets,
 * header views and preview. Helpers set a filter's combos on the event dispatch thread, let
 * pending work settle, and read back the visible rows. Rows come back either as a sorted set of
 * distinct titles or as a row count, so a repeating event counts once in the titles but once per
 * occurrence in the count. Dialogs are answered by handlers registered before the click that opens
 * them. Every saved preset is deleted before each test, and the default time zone is restored
 * after the class.
 */
package mellanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The filters, presets and header views of the event window, on the calendars Me and Team. */
class FiltersTest {

    /**
     * Captured when the class loads, before zone() changes it, so stop can restore it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /**
     * The background the asserts expect on a filter combo whose choice is active.
     */
    private static final Color ACCENT = new Color(76, 139, 245);
    /**
     * Static so the static helpers can reach it; reassigned before each test.
     */
    private static MainWindow w;

    @BeforeAll
    static void zone() {
        // The sample's times are Berlin times; the filters read times in this computer's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @BeforeEach
    void start() throws Exception {
        // Presets are stored outside the window, so they are removed first; the preset tests
        // assert that the store holds exactly what they saved.
        for (String name : PresetStore.names()) {
            PresetStore.delete(name);
        }
        TestSupport.start();
        w = TestSupport.open("Me", "Team");
    }

    @AfterAll
    static void stop() {
        TestSupport.stop();
        TimeZone.setDefault(ZONE);
    }

    /**
     * Looks up the combo by the window's field name.
     */
    private static JComboBox box(String name) {
        return (JComboBox) TestSupport.field(w, name);
    }

    /** Picks the entry of a filter combo, as a user does, and lets the filter run. */
    private static void pick(String combo, Object entry) {
        // Runs on the event dispatch thread, then settles so the filter set off by the selection
        // has finished before rows are read.
        TestSupport.onEdt(() -> {
            // Integer entries select by index; any other object selects by item value, such as a
            // colour string or a field name.
            if (entry instanceof Integer) {
                box(combo).setSelectedIndex((Integer) entry);
            } else {
                box(combo).setSelectedItem(entry);
            }
        });
        TestSupport.settle();
    }

    /** Text filter: the field, the match mode, then the phrase. */
    private static Set<String> text(String field, int mode, String phrase) {
        // The phrase is chosen last, so the filter runs with the field and mode already set. Mode
        // 0 ignores case, mode 1 does not ("stand" finds nothing, "Stand" finds Stand-up), mode 2
        // reads a boolean expression and mode 3 a regular expression.
        pick("textFieldCombo", field);
        pick("matchModeCombo", mode);
        pick("filterTextCombo", phrase);
        return titles();
    }

    private static void dates(int field, int operator, String from, String to) {
        TestSupport.onEdt(() -> {
            // A null date clears that picker.
            w.startDatePicker.setDate(from == null ? null : day(from));
            w.endDatePicker.setDate(to == null ? null : day(to));
            box("dateOperatorBox").setSelectedIndex(operator);
            box("dateFieldCombo").setSelectedIndex(field);
            // Called directly so the filter runs once, with pickers, operator and field all set.
            w.validateAndApplyFilters();
        });
        TestSupport.settle();
    }

    /** Time filter: the time boxes list half hours, so "9:30" is entry 19 in either clock. */
    private static Set<String> times(int field, int mode, double from, double to) {
        TestSupport.onEdt(() -> {
            box("timeFieldCombo").setSelectedIndex(field);
            box("timeOperatorCombo").setSelectedIndex(mode);
            // The index is the hour times two: 9.5 gives 19 and 11.5 gives 23. The end box is set
            // before the start box.
            box("endTimeBox").setSelectedIndex((int) (to * 2));
            box("startTimeBox").setSelectedIndex((int) (from * 2));
        });
        TestSupport.settle();
        return titles();
    }

    private static Set<String> duration(int mode, String value) {
        TestSupport.onEdt(() -> {
            // The text goes into the editable box's editor; choosing the mode afterwards runs the
            // filter on it.
            box("durationBox").getEditor().setItem(value);
            box("durationFilter").setSelectedIndex(mode);
        });
        TestSupport.settle();
        return titles();
    }

    private static Date day(String date) {
        // Midnight of that day in the default zone, which zone() set to Berlin.
        return Date.from(java.time.LocalDate.parse(date).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant());
    }

    private static Set<String> titles() {
        // A TreeSet sorts and drops duplicates, so a repeating event's title appears once.
        Set<String> titles = new TreeSet<>();
        for (CalendarEvent row : TestSupport.rows(w)) {
            titles.add(row.event.getSummary());
        }
        return titles;
    }

    private static Set<String> set(String... titles) {
        return new TreeSet<>(Arrays.asList(titles));
    }

    private static int count() {
        return TestSupport.rows(w).size();
    }

    /** Answers the next option pane: its message goes to the reference, then the action. */
    private static void answer(AtomicReference<Object> message, Consumer<JDialog> action) {
        TestSupport.answer(JDialog.class, dialog -> {
            // The option pane is taken as the dialog's first content child; its message is saved
            // before the action closes the dialog.
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            message.set(pane.getMessage());
            action.accept(dialog);
        });
    }

    private static void click(JDialog dialog, String button) {
        TestSupport.button(dialog, button).doClick();
    }

    /**
     * Depth-first search for the first text field, such as the name field inside an input dialog;
     * returns null when there is none.
     */
    private static JTextField textField(java.awt.Container container) {
        for (java.awt.Component c : container.getComponents()) {
            if (c instanceof JTextField) {
                return (JTextField) c;
            }
            if (c instanceof java.awt.Container && textField((java.awt.Container) c) != null) {
                return textField((java.awt.Container) c);
            }
        }
        return null;
    }

    /** Saves the filters as a preset under the name typed into the name dialog. */
    private static void savePreset(String name, Consumer<JDialog> then) {
        AtomicReference<Object> ignored = new AtomicReference<>();
        // Registered before the click, because the name dialog appears during it. The optional
        // second handler answers the dialog that follows OK, such as a refusal.
        answer(ignored, dialog -> {
            textField(dialog).setText(name);
            click(dialog, "OK");
            if (then != null) {
                answer(ignored, then);
            }
        });
        // Entry 0 of the presets menu is the save item; preset names follow from entry 1.
        JMenuItem save = presetMenu().get(0);
        TestSupport.onEdt(() -> save.doClick());
        TestSupport.settle();
    }

    /** Opens the presets menu with the Presets button and returns its entries. */
    private static List<JMenuItem> presetMenu() {
        // Clicking the Presets button fills and shows the menu; the entries are collected and the
        // menu is hidden again, so it is not left open for the next step.
        return TestSupport.onEdt(() -> {
            ((AbstractButton) TestSupport.field(w, "presetsButton")).doClick();
            List<JMenuItem> items = new ArrayList<>();
            for (java.awt.Component c : w.presetsMenu.getComponents()) {
                if (c instanceof JMenuItem) {
                    items.add((JMenuItem) c);
                }
            }
            w.presetsMenu.setVisible(false);
            return items;
        });
    }

    private static void mouse(java.awt.Component target, int id, int button) {
        // Posted through the system event queue so the component's mouse listeners receive it as a
        // real event: one click at (2,2), not a popup trigger.
        TestSupport.onEdt(() -> Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new MouseEvent(target, id, System.currentTimeMillis(), 0, 2, 2, 1, false, button)));
        TestSupport.settle();
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    void textFilterShowsTheMatchingTitles() {
        // "stand" in mode 0 finds only Stand-up, but six of its rows stay visible; the text field
        // combo turns the accent colour while active.
        assertEquals(set("Stand-up"), text("Title", 0, "stand"));
        assertEquals(6, count());
        assertEquals(ACCENT, TestSupport.onEdt(() -> box("textFieldCombo").getBackground()));
        assertEquals(set(), text("Title", 1, "stand"));
        assertEquals(set("Stand-up"), text("Title", 1, "Stand"));
        // The expression keeps titles that contain an e and contain neither Dentist nor review.
        assertEquals(set("Fitness", "New Year's Eve party", "Project kickoff", "Release 4.2", "Team offsite"),
                text("Title", 2, "e AND NOT (Dentist OR review)"));
        assertEquals(set("Dentist", "Release 4.2"), text("Title", 3, "^(dentist|release \\d)"));
        // "Not in Title" keeps the titles without an e.
        assertEquals(set("Book club", "Stand-up", "Vacation"), text("Not in Title", 0, "e"));
    }

    @Test
    void dateTimeAndDurationFiltersAndTheirChecks() {
        // Field 1, operator 0, from 2026-12-01 to 2026-12-03: three titles but four rows.
        dates(1, 0, "2026-12-01", "2026-12-03");
        assertEquals(set("Dentist", "Fitness", "Project kickoff"), titles());
        assertEquals(4, count());
        dates(1, 1, "2026-12-03", null);
        assertEquals(set("Fitness", "Project kickoff"), titles());
        dates(1, 2, "2027-01-11", null);
        assertEquals(set("Book club", "Quarterly review", "Team offsite"), titles());
        dates(1, 3, "2026-12-01", "2026-12-31");
        assertEquals(set("Book club", "Quarterly review", "Stand-up", "Team offsite"), titles());
        // Field 0 with no dates turns the date filter off before the weekday checks.
        dates(0, 0, null, null);
        // Weekday entry 9 leaves Book club and Fitness over eight rows; entry 0 then clears it.
        pick("weekdayCombo", 9);
        assertEquals(set("Book club", "Fitness"), titles());
        assertEquals(8, count());
        pick("weekdayCombo", 0);
        assertEquals(set("Project kickoff", "Stand-up"), times(1, 0, 9, 10));
        // Time field 0 turns the time filter off before the duration checks.
        TestSupport.onEdt(() -> box("timeFieldCombo").setSelectedIndex(0));
        assertEquals(set("Stand-up"), duration(2, "0:15"));
        assertEquals(set("Team offsite", "Vacation"), duration(3, "24:00"));
        assertEquals(set("Book club", "Project kickoff"), duration(1, "1:30"));
        assertEquals(set("Dentist", "Fitness", "Quarterly review", "Release 4.2"), duration(5, "45:60"));
        // Entry 0 clears the duration filter.
        pick("durationFilter", 0);

        // An end before the start: both pickers outlined, the rows stay.
        dates(1, 0, "2026-12-01", "2026-12-03");
        // The reversed range 12-03 to 12-01 keeps the rows of 12-01 to 12-03; the outline goes
        // once a valid range is set again.
        dates(1, 0, "2026-12-03", "2026-12-01");
        assertEquals(set("Dentist", "Fitness", "Project kickoff"), titles());
        assertTrue(TestSupport.onEdt(() -> w.startDatePicker.getBorder() instanceof LineBorder
                && w.endDatePicker.getBorder() instanceof LineBorder));
        dates(1, 0, "2026-12-01", "2026-12-03");
        assertFalse(TestSupport.onEdt(() -> w.startDatePicker.getBorder() instanceof LineBorder));

        // A missing date: saving a preset says which.
        dates(1, 0, null, "2026-12-03");
        // Besides the message, nothing is stored.
        AtomicReference<Object> message = new AtomicReference<>();
        // Registered before the click, because the message appears during it.
        answer(message, dialog -> click(dialog, "OK"));
        JMenuItem save = presetMenu().get(0);
        TestSupport.onEdt(() -> save.doClick());
        assertEquals("Please set a Start date.", message.get());
        assertTrue(PresetStore.names().isEmpty());
    }

    @Test
    void oneChoiceFiltersColoursAndCalendars() {
        // Entries 1 and 2 split the titles into two groups. While a choice is active, entry 0
        // reads "Cancel" and the combo takes the accent colour; choosing entry 0 brings back
        // "Singles & Repeats" and all 45 rows.
        pick("repeatsCombo", 1);
        assertEquals(set("Dentist", "New Year's Eve party", "Project kickoff", "Quarterly review", "Release 4.2",
                "Team offsite", "Vacation"), titles());
        assertEquals("Cancel", TestSupport.onEdt(() -> box("repeatsCombo").getItemAt(0)));
        assertEquals(ACCENT, TestSupport.onEdt(() -> box("repeatsCombo").getBackground()));
        pick("repeatsCombo", 2);
        assertEquals(set("Book club", "Fitness", "Stand-up"), titles());
        pick("repeatsCombo", 0);
        assertEquals("Singles & Repeats", TestSupport.onEdt(() -> box("repeatsCombo").getItemAt(0)));
        assertEquals(45, count());

        // Each row gives a combo, its entry, then the titles expected; a row with no titles
        // expects no rows at all. Entries starting with # are colour items picked by value; the
        // others are indices.
        String[][] picks = {
            {"allDayCombo", "1", "Team offsite", "Vacation"},
            {"freeBusyCombo", "1", "Book club"},
            {"privacyCombo", "1", "Book club", "Release 4.2"},
            {"privacyCombo", "2", "Dentist"},
            {"otherFiltersCombo", "1", "New Year's Eve party", "Project kickoff"},
            {"otherFiltersCombo", "3"},
            {"otherFiltersCombo", "4"},
            {"otherFiltersCombo", "5"},
            {"otherFiltersCombo", "6", "Project kickoff"},
            {"otherFiltersCombo", "7", "Project kickoff"},
            {"otherFiltersCombo", "8"},
            {"otherFiltersCombo", "9"},
            {"otherFiltersCombo", "10", "Book club", "Quarterly review", "Release 4.2", "Stand-up", "Vacation"},
            {"otherFiltersCombo", "11", "Fitness", "New Year's Eve party", "Project kickoff", "Team offsite"},
            {"otherFiltersCombo", "12", "Dentist"},
            {"otherFiltersCombo", "13", "Stand-up"},
            {"colorCombo", "#5484ed", "Project kickoff"},
            {"colorCombo", "#dc2127", "New Year's Eve party", "Release 4.2"},
        };
        for (String[] p : picks) {
            pick(p[0], p[1].startsWith("#") ? p[1] : (Object) Integer.valueOf(p[1]));
            assertEquals(set(Arrays.copyOfRange(p, 2, p.length)), titles(), p[0] + " " + p[1]);
            // Back to entry 0, so each pick is checked on its own.
            pick(p[0], 0);
        }
        // The "not" entries leave out exactly what their partner keeps.
        String[][] partners = {{"allDayCombo", "2", "1"}, {"freeBusyCombo", "2", "1"}, {"privacyCombo", "3", "1", "2"},
            {"otherFiltersCombo", "2", "1"}, {"otherFiltersCombo", "14", "13"}};
        // Each row gives a combo, its "not" entry, then its partner entries. Their row counts must
        // add up to all 45, for example privacy entry 3 plus entries 1 and 2.
        for (String[] p : partners) {
            pick(p[0], Integer.valueOf(p[1]));
            int rest = count();
            for (int i = 2; i < p.length; i++) {
                pick(p[0], Integer.valueOf(p[i]));
                rest += count();
            }
            assertEquals(45, rest, p[0] + " " + p[1]);
            pick(p[0], 0);
        }

        // Selecting only list index 1, Team, shows that calendar's events; displayAllButton brings
        // back all 45 rows and selects both calendars.
        TestSupport.onEdt(() -> w.calendarList.setSelectedIndex(1));
        TestSupport.settle();
        assertEquals(set("Release 4.2", "Team offsite"), titles());
        TestSupport.onEdt(() -> ((AbstractButton) TestSupport.field(w, "displayAllButton")).doClick());
        TestSupport.settle();
        assertEquals(45, count());
        assertEquals(2, TestSupport.onEdt(() -> w.calendarList.getSelectedIndices().length));
    }

    @Test
    void resetClearsTheTopFiltersAndTheToggleTurnsAllOffAndOn() {
        // Sets two top filters (text and duration) and one bottom filter (all day). One reset
        // click clears the top ones and keeps allDayCombo at 2, so Vacation stays hidden.
        text("Title", 0, "e");
        pick("durationFilter", 2);
        pick("allDayCombo", 2);
        TestSupport.onEdt(() -> ((AbstractButton) TestSupport.field(w, "resetButton")).doClick());
        TestSupport.settle();
        assertEquals(0, TestSupport.onEdt(() -> box("textFieldCombo").getSelectedIndex() + box("durationFilter").getSelectedIndex()));
        assertEquals(2, TestSupport.onEdt(() -> box("allDayCombo").getSelectedIndex()));
        assertFalse(titles().contains("Vacation"));
        // The row count with only the all-day filter; later compared with the count after the
        // privacy filter is added.
        int timed = count();

        pick("privacyCombo", 1);
        // Clicking compactViewLabel switches to the compact header before the toggle is used.
        mouse((java.awt.Component) TestSupport.field(w, "compactViewLabel"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1);
        AbstractButton toggle = (AbstractButton) TestSupport.field(w, "filterToggle");
        assertEquals("Filters: ON", TestSupport.onEdt(() -> toggle.getText()));
        // Off shows all 45 rows; on again restores the privacy and all-day choices, leaving fewer
        // rows than with all day alone.
        TestSupport.onEdt(() -> toggle.doClick());
        TestSupport.settle();
        assertEquals(45, count());
        assertEquals("Filters: OFF", TestSupport.onEdt(() -> toggle.getText()));
        TestSupport.onEdt(() -> toggle.doClick());
        TestSupport.settle();
        assertEquals(set("Book club", "Release 4.2"), titles());
        assertEquals(2, TestSupport.onEdt(() -> box("allDayCombo").getSelectedIndex()));
        assertTrue(timed > count());

        // A double-click also clears the bottom filters.
        java.awt.Component reset = (java.awt.Component) TestSupport.field(w, "resetButton");
        // clickCount 2 makes this the double click; afterwards every bottom combo is at 0 and all
        // 45 rows show.
        TestSupport.onEdt(() -> Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(reset,
                MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false, MouseEvent.BUTTON1)));
        TestSupport.settle();
        for (String bottom : List.of("repeatsCombo", "freeBusyCombo", "allDayCombo", "privacyCombo", "colorCombo", "otherFiltersCombo")) {
            assertEquals(0, TestSupport.onEdt(() -> box(bottom).getSelectedIndex()), bottom);
        }
        assertEquals(45, count());
    }

    @Test
    void presetsSaveLoadMarkRefuseAndDelete() {
        // The preset holds both the all-day choice and the text filter "offsite".
        pick("allDayCombo", 1);
        text("Title", 0, "offsite");
        savePreset("Away days", null);
        assertEquals(List.of("Away days"), PresetStore.names());

        pick("allDayCombo", 0);
        text("Title", 0, "e");
        // A preset that is not loaded is padded with four spaces; the loaded one is marked with a
        // check.
        assertEquals("    Away days", presetMenu().get(1).getText());
        JMenuItem item = presetMenu().get(1);
        // Loading sets the combos back, allDayCombo to 1, and runs the filter: only Team offsite
        // remains.
        TestSupport.onEdt(() -> item.doClick());
        TestSupport.settle();
        assertEquals(set("Team offsite"), titles());
        assertEquals(1, TestSupport.onEdt(() -> box("allDayCombo").getSelectedIndex()));
        assertEquals("✓ Away days", presetMenu().get(1).getText());

        AtomicReference<Object> refused = new AtomicReference<>();
        // A name with no letters or numbers is refused with the message, and the store keeps only
        // the first preset.
        savePreset(" -_- ", dialog -> {
            refused.set(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
            click(dialog, "OK");
        });
        assertEquals("Name must contain letters, numbers, spaces, dashes or underscores.", refused.get());
        assertEquals(List.of("Away days"), PresetStore.names());

        // The popup trigger on the Presets button opens the menu too.
        java.awt.Component button = (java.awt.Component) TestSupport.field(w, "presetsButton");
        // Pressed with the right button and isPopupTrigger true; waitUntil polls until the menu
        // shows.
        TestSupport.onEdt(() -> Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(button,
                MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, true, MouseEvent.BUTTON3)));
        TestSupport.waitUntil(() -> TestSupport.onEdt(() -> w.presetsMenu.isVisible()));
        TestSupport.onEdt(() -> w.presetsMenu.setVisible(false));

        // A right click only asks: No keeps the preset and does not load it, Yes deletes it.
        pick("allDayCombo", 0);
        // allDayCombo was cleared just before this, so a load by the right click would show up as
        // entry 1.
        AtomicReference<Object> question = new AtomicReference<>();
        answer(question, dialog -> click(dialog, "No"));
        // Releasing the right button on a preset entry opens the question, and the test waits
        // until the handler has seen it.
        mouse(presetMenu().get(1), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3);
        TestSupport.waitUntil(() -> question.get() != null);
        TestSupport.settle();
        assertEquals(0, TestSupport.onEdt(() -> box("allDayCombo").getSelectedIndex()));
        assertEquals(List.of("Away days"), PresetStore.names());
        answer(question, dialog -> click(dialog, "Yes"));
        mouse(presetMenu().get(1), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3);
        // After Yes, the menu holds only the save item and no dialog is left showing.
        TestSupport.waitUntil(() -> PresetStore.names().isEmpty());
        TestSupport.settle();
        assertEquals("Delete the preset \"Away days\"?", question.get());
        assertFalse(TestSupport.onEdt(() -> Arrays.stream(java.awt.Window.getWindows()).anyMatch(x -> x instanceof JDialog && x.isShowing())));
        assertEquals(1, presetMenu().size());
    }

    @Test
    void compactAndFullHeaderSwitchAndTheChoiceIsKept() {
        // The header views swap the outer split pane's top component.
        JSplitPane split = (JSplitPane) TestSupport.field(w, "outerSplitPane");
        Object compact = TestSupport.field(w, "compactHeaderPanel");
        mouse((java.awt.Component) TestSupport.field(w, "compactViewLabel"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1);
        assertTrue(TestSupport.onEdt(() -> split.getTopComponent() == compact));
        // fullViewLabel puts controlPanel back on top; the compactHeaderItem menu item chooses
        // compact again.
        mouse((java.awt.Component) TestSupport.field(w, "fullViewLabel"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1);
        assertEquals(TestSupport.field(w, "controlPanel"), TestSupport.onEdt(() -> split.getTopComponent()));
        TestSupport.onEdt(() -> ((JMenuItem) TestSupport.field(w, "compactHeaderItem")).doClick());
        assertTrue(TestSupport.onEdt(() -> split.getTopComponent() == compact));

        // A resize brings the header back to its natural height.
        TestSupport.onEdt(() -> {
            // Pushes the divider 30 pixels past the header's preferred height; the resize must
            // bring it back to exactly that height.
            split.setDividerLocation(split.getTopComponent().getPreferredSize().height + 30);
            w.setSize(w.getWidth() + 40, w.getHeight() + 40);
        });
        TestSupport.settle();
        assertEquals(TestSupport.onEdt(() -> split.getTopComponent().getPreferredSize().height),
                TestSupport.onEdt(() -> split.getDividerLocation()));

        // A second window built from the same program opens compact, so the choice outlives the
        // first window; the second window is disposed whatever the result.
        MainWindow next = TestSupport.onEdt(() -> new MainWindow(TestSupport.program));
        try {
            assertEquals(TestSupport.field(next, "compactHeaderPanel"),
                    TestSupport.onEdt(() -> ((JSplitPane) TestSupport.field(next, "outerSplitPane")).getTopComponent()));
        } finally {
            TestSupport.onEdt(() -> next.dispose());
        }
    }

    @Test
    void previewShowsPendingChangesAndUnpreviewRestores() {
        // Dentist is selected with the selected-rows flag set, and Quarterly review gets a new
        // description; the filters then narrow the rows to Team offsite.
        TestSupport.select(w, "Dentist");
        TestSupport.onEdt(() -> w.setSelectedRowsFlag(true));
        TestSupport.onEdt(() -> TestSupport.row(w, "Quarterly review").setDescription("Numbers only"));
        pick("allDayCombo", 1);
        TestSupport.onEdt(() -> w.calendarList.setSelectedIndex(1));
        TestSupport.settle();
        assertEquals(set("Team offsite"), titles());

        AbstractButton preview = (AbstractButton) TestSupport.field(w, "previewButton");
        // Preview shows Dentist and Quarterly review with the filter combos cleared, and the
        // button then reads Unpreview.
        TestSupport.onEdt(() -> preview.doClick());
        TestSupport.settle();
        assertEquals(set("Dentist", "Quarterly review"), titles());
        assertEquals("Unpreview", TestSupport.onEdt(() -> preview.getText()));
        assertEquals(0, TestSupport.onEdt(() -> box("allDayCombo").getSelectedIndex()));

        // Unpreview restores the all-day choice, the Team calendar selection and the filtered
        // rows.
        TestSupport.onEdt(() -> preview.doClick());
        TestSupport.settle();
        assertEquals(set("Team offsite"), titles());
        assertEquals(1, TestSupport.onEdt(() -> box("allDayCombo").getSelectedIndex()));
        assertEquals(List.of("Team"), TestSupport.onEdt(() -> w.calendarList.getSelectedValuesList()));
    }

    // ---------------------------------------------------------------- the rules beneath

    @Test
    void booleanExpressionsQuotesPrecedenceAndParentheses() {
        // The quoted "book club" matches as one phrase, joined by OR with Stand-up.
        assertEquals(set("Book club", "Stand-up"), text("Title", 2, "Stand-up OR \"book club\""));
        // Book club is the only title with neither an e nor an a.
        assertEquals(set("Book club"), text("Title", 2, "NOT e AND NOT a"));
        // Unquoted, "team offsite" still matches Team offsite.
        assertEquals(set("Team offsite"), text("Title", 2, "team offsite"));
        assertEquals(set("Quarterly review"), text("Title", 2, "(review OR party) AND NOT year"));
        // AND binds tighter than OR: review OR (party AND year) keeps both titles, while the
        // parenthesised form above with NOT year keeps only Quarterly review.
        assertEquals(set("New Year's Eve party", "Quarterly review"), text("Title", 2, "review OR party AND year"));
        // Matching ignores case.
        assertEquals(set("Dentist"), text("Title", 2, "DENTIST"));
    }

    @Test
    void regularExpressionsAndTheOtherTextFields() {
        // "^r" anchors at the start of the title; an unreadable pattern such as "(" shows no rows.
        assertEquals(set("Release 4.2"), text("Title", 3, "^r"));
        assertEquals(set(), text("Title", 3, "("));
        // The same contains-match on other fields: guest list, any field, location and
        // description.
        assertEquals(set("New Year's Eve party", "Project kickoff"), text("Guest List", 0, "olsen"));
        assertEquals(set("Book club"), text("Anywhere", 0, "snack"));
        assertEquals(set("Dentist", "New Year's Eve party"), text("Location", 0, "berlin"));
        assertEquals(set("Quarterly review"), text("Description", 0, "agenda"));
        // "Nowhere" keeps events that have the phrase in no field: Dentist, whose location matches
        // berlin, drops out and Vacation stays.
        Set<String> rest = text("Nowhere", 0, "berlin");
        assertTrue(!rest.contains("Dentist") && rest.contains("Vacation"));
        // "Not in Guest List" drops events with erik among their guests.
        rest = text("Not in Guest List", 0, "erik");
        assertTrue(rest.contains("Project kickoff") && !rest.contains("New Year's Eve party"));
    }

    @Test
    void dateBoundariesAllDayEventsAndCreatedOrModifiedDays() {
        // Field 1, operator 0, on the single day 2026-12-21 catches Stand-up and Vacation.
        dates(1, 0, "2026-12-21", "2026-12-21");
        assertEquals(set("Stand-up", "Vacation"), titles());
        // Fields 2 and 3 read other dates, here over 2026-11-30 to 12-01 and with operator 2 from
        // 2026-11-20.
        dates(2, 0, "2026-11-30", "2026-12-01");
        assertEquals(set("Quarterly review", "Team offsite"), titles());
        dates(3, 2, "2026-11-20", null);
        assertEquals(set("New Year's Eve party", "Quarterly review", "Team offsite"), titles());
    }

    @Test
    void timeModesEndsAfterMidnightAndCreatedTimes() {
        // Time field 1 with modes 1 to 6, each giving its own set; mode 6 from 10 to 11.5 (entries
        // 20 and 23) keeps only Project kickoff.
        assertEquals(set("Dentist"), times(1, 1, 9, 9));
        assertEquals(set("Book club", "New Year's Eve party"), times(1, 2, 18, 18));
        assertEquals(set("Book club", "Dentist", "New Year's Eve party"), times(1, 3, 9, 18));
        assertEquals(set("Book club", "Fitness"), times(1, 4, 18, 23));
        assertEquals(set("Dentist", "Stand-up"), times(1, 5, 10, 10));
        assertEquals(set("Project kickoff"), times(1, 6, 10, 11.5));
        assertEquals(set("Book club", "Fitness"), times(2, 0, 20, 22));
        // An end before the start outlines both boxes and leaves the rows.
        assertEquals(set("Book club", "Fitness"), times(2, 0, 23, 22));
        // A start at 23 after an end at 22 leaves the rows of 20 to 22 and sets the end box's
        // "JComponent.outline" property to "error".
        assertEquals("error", TestSupport.onEdt(() -> ((JComponent) box("endTimeBox")).getClientProperty("JComponent.outline")));
    }

    @Test
    void durationNotAndUnreadableText() {
        // Mode 4 with "1:00" drops Fitness; the next line checks the titles left.
        assertFalse(duration(4, "1:00").contains("Fitness"));
        assertEquals(set("Book club", "Dentist", "New Year's Eve party", "Project kickoff", "Stand-up", "Team offsite",
                "Vacation"), titles());
        // "1:00:00" is not read as a duration, so no rows are filtered out.
        duration(5, "1:00:00");
        assertEquals(45, count());
    }

    @Test
    void enterKeepsThePhraseAndClearFilterHistoryForgetsIt() {
        pick("textFieldCombo", "Title");
        // The combo's editor component, the field the user types into.
        JTextField editor = (JTextField) TestSupport.onEdt(() -> box("filterTextCombo").getEditor().getEditorComponent());
        TestSupport.onEdt(() -> {
            editor.setText("club");
            // Straight to the box's key listeners: the focus may be elsewhere on a test display.
            for (java.awt.event.KeyListener listener : editor.getKeyListeners()) {
                // Enter applies the phrase and adds it to the history.
                listener.keyPressed(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        TestSupport.settle();
        assertEquals(set("Book club"), titles());
        // The history is kept both in settings under filterStrings and among the combo's items.
        assertEquals("[club]", MellaNor.settings().get("filterStrings", ""));
        assertTrue(TestSupport.onEdt(() -> ((javax.swing.DefaultComboBoxModel) box("filterTextCombo").getModel())
                .getIndexOf("club") >= 0));

        // Clearing the history empties both stores but keeps the typed text and its filter: after
        // another filter runs, only Book club still shows.
        TestSupport.onEdt(() -> ((JMenuItem) TestSupport.field(w, "clearFilterHistoryItem")).doClick());
        assertEquals("[]", MellaNor.settings().get("filterStrings", ""));
        assertEquals(0, TestSupport.onEdt(() -> box("filterTextCombo").getItemCount()));
        assertEquals("club", TestSupport.onEdt(() -> editor.getText()));
        pick("allDayCombo", 2);
        assertEquals(set("Book club"), titles());
    }
}
