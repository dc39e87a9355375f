/*
 * Tests the event table of a main window with Me, Team and Holidays open. Cells are edited through
 * their text dialogs, and columns are chosen, reset and saved as layouts under the user home. The
 * tests also cover the CSV export, the log, the selection commands, links to the browser,
 * printing, the Delete key, row colours, menu states and sorting. Helpers find a row by the
 * event's index in filteredEvents and a column by its header name, reading values on the event
 * dispatch thread. Dialogs are answered by handlers registered with TestSupport before the action
 * that opens them.
 */
package mellanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.api.services.calendar.model.Event;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The event table, its cells, columns, log, exports, links, printing and keys. */
class TableTest {

    /**
     * Headers shown by default, in order, with no saved layout or after Reset Columns.
     */
    private static final List<String> DEFAULT_COLUMNS = List.of("Start", "Title", "Description", "Location",
            "Delete", "RRule", "Edited");
    private MainWindow window;

    /**
     * Holidays is opened too, for its read-only rows.
     */
    @BeforeEach
    void open() throws Exception {
        TestSupport.start();
        window = TestSupport.open("Me", "Team", "Holidays");
    }

    @AfterAll
    static void stop() {
        TestSupport.stop();
    }

    @Test
    void cellsEditTitleDescriptionLocationAndRepeatRuleButNotReadOnlyRows() {
        CalendarEvent dentist = TestSupport.row(window, "Dentist");
        // Each edit goes through a text dialog answered with Ok; the event changes while original
        // keeps the summary from before the first edit.
        editCell(dentist, "Title", "Dentist (check-up)");
        editCell(dentist, "Description", "Bring the card");
        editCell(dentist, "Location", "Praxis Dr. Lang");
        editCell(dentist, "RRule", "FREQ=MONTHLY;COUNT=2");
        Event event = dentist.event;
        assertEquals("Dentist (check-up)", event.getSummary());
        assertEquals("Bring the card", event.getDescription());
        assertEquals("Praxis Dr. Lang", event.getLocation());
        // The RRule text is stored as a recurrence list of one line, with RRULE: put in front.
        assertEquals(List.of("RRULE:FREQ=MONTHLY;COUNT=2"), event.getRecurrence());
        assertEquals("Dentist", dentist.original.getSummary());
        assertEquals(Boolean.TRUE, cell(dentist, "Edited"));
        assertEquals(MainWindow.greenBackground(), background(dentist));
        // One edited row and none saved yet: 0 of 1.
        assertEquals("Edited: 0/1", label("editedLabel"));
        CalendarEvent christmas = TestSupport.row(window, "Christmas Day");
        // The read-only holiday refuses every editable column, so original stays null.
        for (String column : List.of("Title", "Description", "Location", "RRule", "Delete")) {
            assertFalse(TestSupport.onEdt(() -> window.eventTable.editCellAt(row(christmas), column(column))));
        }
        assertNull(christmas.original);
    }

    @Test
    void columnChooserResetAndSavedLayouts() throws Exception {
        // Old layout files are removed first, so the defaults show and Load finds only the file
        // this test writes.
        deleteLayouts();
        assertEquals(DEFAULT_COLUMNS, headers());
        click("Show/Hide Columns");
        // Choosing toggles a column: Location is hidden and End is shown, placed after Start.
        choose("Location");
        choose("End");
        // Title cannot be hidden; Colour is offered even though it is not shown.
        assertFalse(TestSupport.onEdt(() -> chooserItem("Title").isEnabled()));
        assertTrue(TestSupport.onEdt(() -> chooserItem("Colour") != null));
        List<String> changed = List.of("Start", "End", "Title", "Description", "Delete", "RRule", "Edited");
        assertEquals(changed, headers());
        // The name prompt is answered before the menu click that opens it.
        answerInput("mine");
        click("Save Column Layout...");
        assertTrue(layoutsFolder().resolve("columns_mine.json").toFile().isFile());
        click("Reset Columns");
        assertEquals(DEFAULT_COLUMNS, headers());
        answerInput("mine");
        click("Load Column Layout...");
        assertEquals(changed, headers());
        // The changed layout is still there after the window is opened again.
        TestSupport.onEdt(window::backToCalendars);
        window = TestSupport.open("Me", "Team");
        assertEquals(changed, headers());
        deleteLayouts();
        // With no layout files left, Load only shows a message.
        assertEquals("No saved column layouts found.", answerMessage(() -> click("Load Column Layout...")));
    }

    @Test
    void spreadsheetHasTheShownColumnsQuotedWithTabsOrCommasAndAFailedWriteIsLogged() throws Exception {
        // With Location hidden, six columns are exported.
        click("Show/Hide Columns");
        choose("Location");
        CalendarEvent dentist = TestSupport.row(window, "Dentist");
        // A title holding double quotes checks the quoting.
        TestSupport.onEdt(() -> window.eventTable.setValueAt("Say \"hi\"", row(dentist), column("Title")));
        File folder = Files.createTempDirectory("csv").toFile();
        // With no .csv in the name, the file gets .csv added; one line per row plus the header.
        List<String> tabs = export(new File(folder, "tabs"), "CSV (tabs)");
        assertEquals(TestSupport.rows(window).size() + 1, tabs.size());
        assertEquals("Start\tTitle\tDescription\tDelete\tRRule\tEdited", tabs.get(0));
        // Every field is quoted, inner quotes are doubled and Start is written as date and time:
        // Say "hi" becomes "Say ""hi""".
        assertTrue(tabs.contains("\"2026-12-03 08:30\"\t\"Say \"\"hi\"\"\"\t\"\"\t\"false\"\t\"\"\t\"true\""));
        List<String> commas = export(new File(folder, "commas.csv"), "CSV (commas)");
        assertEquals("Start,Title,Description,Delete,RRule,Edited", commas.get(0));
        // HTML in a description is written as it is, with its quotes doubled.
        assertTrue(commas.contains("\"2026-12-15 19:30\",\"Book club\",\"<b>December:</b> The Long Winter<br>"
                + "Bring a snack!<br><a href=\"\"https://books.example/list\"\">Reading list</a>\",\"false\",\"\",\"false\""));
        // A folder that does not exist makes the write fail; the error is logged rather than
        // thrown.
        export(new File(folder, "missing/out.csv"), "CSV (commas)");
        assertTrue(log().contains("ERROR: java.io.FileNotFoundException: " + new File(folder, "missing/out.csv")));
    }

    @Test
    void logAndSelectionCommandsAndFindDuplicates() throws Exception {
        JScrollPane logPane = (JScrollPane) TestSupport.field(window, "logScrollPane");
        // The visibility is read first, because Show/Hide Log flips it either way.
        boolean shown = TestSupport.onEdt(logPane::isVisible);
        click("Show/Hide Log");
        assertEquals(!shown, TestSupport.onEdt(logPane::isVisible));
        TestSupport.onEdt(() -> window.logArea.append("something\n"));
        click("Clear Log");
        assertEquals("", log());
        // Inverting a selection of one row selects every other row.
        int rows = TestSupport.rows(window).size();
        click("Select All");
        assertEquals(rows, TestSupport.onEdt(window.eventTable::getSelectedRowCount));
        TestSupport.select(window, "Dentist");
        click("Invert Selection");
        assertEquals(rows - 1, TestSupport.onEdt(window.eventTable::getSelectedRowCount));
        assertFalse(TestSupport.onEdt(() -> window.eventTable.isRowSelected(row(TestSupport.row(window, "Dentist")))));
        // A copy of Dentist in Team: same title, same instant written in another offset.
        Event dentist = TestSupport.row(window, "Dentist").event;
        // 07:30Z is 08:30 in Berlin at +01:00 in December, the same instant as Me's Dentist; the
        // window is opened again so the new event is loaded.
        EventData.service.events().insert("team.calendar@group.example.com", new Event().setSummary("Dentist")
                .setStart(new com.google.api.services.calendar.model.EventDateTime()
                        .setDateTime(new com.google.api.client.util.DateTime("2026-12-03T07:30:00Z")))
                .setEnd(dentist.getEnd())).execute();
        TestSupport.onEdt(window::backToCalendars);
        window = TestSupport.open("Me", "Team", "Holidays");
        // Fitness is selected first, and Find Duplicates replaces the selection with the two
        // Dentists alone; the titles are sorted so row order does not matter.
        TestSupport.select(window, "Fitness");
        click("Find Duplicates");
        List<String> selected = TestSupport.onEdt(() -> {
            List<String> titles = new ArrayList<>();
            for (int row : window.eventTable.getSelectedRows()) {
                titles.add(window.filteredEvents.get(row).calendarName + " " + window.filteredEvents.get(row).event.getSummary());
            }
            return titles;
        });
        assertEquals(List.of("Me Dentist", "Team Dentist"), selected.stream().sorted().toList());
    }

    @Test
    void openInGoogleAndOpenMeetHandTheEventsLinkToTheBrowser() {
        // No browser runs here: a link that is no URI stops just before Desktop.browse, and is logged.
        CalendarEvent dentist = TestSupport.row(window, "Dentist");
        // The space in the query makes the link no valid URI, and java.net.URI reports index 42.
        dentist.event.setHtmlLink("https://calendar.example/event?eid=dentist 1");
        TestSupport.select(window, "Dentist");
        // The menu item, the button in the window and context menu item 0 each log the same error,
        // three in all.
        click("Open in Google");
        TestSupport.onEdt(() -> TestSupport.button(window.getContentPane(), "Open in Google").doClick());
        TestSupport.onEdt(() -> ((JMenuItem) window.listContextMenu.getComponent(0)).doClick());
        String error = "Error Opening Event Online: java.net.URISyntaxException: Illegal character in query at index 42: "
                + "https://calendar.example/event?eid=dentist 1\n";
        assertEquals(error + error + error, log());
        // Dentist has no Meet: nothing opens.
        TestSupport.onEdt(() -> ((JMenuItem) window.listContextMenu.getComponent(2)).doClick());
        // An empty link logs nothing more.
        dentist.event.setHtmlLink("");
        click("Open in Google");
        assertEquals(error + error + error, log());
        CalendarEvent standup = rowsTitled("Stand-up").get(0);
        // A space in the Meet link fails in the path, at index 24.
        standup.event.setHangoutLink("https://meet.example/abc defg");
        TestSupport.onEdt(() -> window.eventTable.setRowSelectionInterval(row(standup), row(standup)));
        TestSupport.onEdt(() -> ((JMenuItem) window.listContextMenu.getComponent(2)).doClick());
        assertTrue(log().endsWith("Error Opening Meet Online: java.net.URISyntaxException: Illegal character in path "
                + "at index 24: https://meet.example/abc defg\n"));
    }

    @Test
    void printGoesToTheJdkPrintServiceWhichHasNoPrinterHere() {
        // Printing shows a message naming the print service and writes nothing to the log.
        String message = answerMessage(() -> click("Print..."));
        assertTrue(message.toLowerCase().contains("print service"), message);
        assertEquals("", log());
    }

    @Test
    void doubleClickOpensTheEventFormAndDeleteKeyTogglesTheMark() {
        CalendarEvent dentist = TestSupport.row(window, "Dentist");
        AtomicReference<CalendarEvent> edited = new AtomicReference<>();
        // The handler records the form's event and hides the form.
        TestSupport.answer(EventEditor.class, form -> {
            edited.set(form.selectedEvent);
            form.setVisible(false);
        });
        doubleClick(dentist, "Start");
        // The event form is not modal.
        TestSupport.waitUntil(() -> edited.get() != null);
        assertSame(dentist, edited.get());
        CalendarEvent kickoff = TestSupport.row(window, "Project kickoff");
        TestSupport.select(window, "Dentist", "Project kickoff");
        // The Delete key goes to the focus owner, so the table must hold focus first.
        TestSupport.onEdt(() -> window.eventTable.requestFocus());
        TestSupport.waitUntil(() -> window.eventTable.isFocusOwner());
        pressDelete();
        // One press marks both selected rows, and a second press unmarks both.
        assertTrue(dentist.markedForDeletion && kickoff.markedForDeletion);
        assertEquals("Deleted: 0/2", label("deletedLabel"));
        assertEquals(Boolean.TRUE, cell(dentist, "Delete"));
        pressDelete();
        assertFalse(dentist.markedForDeletion || kickoff.markedForDeletion);
    }

    @Test
    void rowsArePaintedByStateAndSelectedRowsKeepTheSelectionColour() {
        CalendarEvent kickoff = TestSupport.row(window, "Project kickoff");
        CalendarEvent release = TestSupport.row(window, "Release 4.2");
        CalendarEvent offsite = TestSupport.row(window, "Team offsite");
        // Setting the Delete cell marks the event.
        TestSupport.onEdt(() -> window.eventTable.setValueAt(Boolean.TRUE, row(kickoff), column("Delete")));
        assertTrue(kickoff.markedForDeletion);
        // copied and moved are set directly on the events, without a copy or move.
        release.copied = true;
        offsite.moved = true;
        // Colours by state: red for deleted, yellow copied, orange moved, teal read-only, purple
        // recurring, plain table background otherwise; a selected row shows the selection colour
        // even when marked.
        assertEquals(MainWindow.redBackground(), background(kickoff));
        assertEquals(MainWindow.yellowBackground(), background(release));
        assertEquals(MainWindow.orangeBackground(), background(offsite));
        assertEquals(MainWindow.tealBackground(), background(TestSupport.row(window, "Christmas Day")));
        assertEquals(MainWindow.purpleBackground(), background(rowsTitled("Stand-up").get(0)));
        assertEquals(window.eventTable.getBackground(), background(TestSupport.row(window, "Dentist")));
        TestSupport.select(window, "Project kickoff");
        assertEquals(window.eventTable.getSelectionBackground(), background(kickoff));
    }

    @Test
    void cancelledCellEditorLeavesTheRowUneditedAndDoubleClickOnItEditsTheCellOnly() {
        CalendarEvent dentist = TestSupport.row(window, "Dentist");
        for (String column : List.of("Title", "RRule")) {
            // The cell editor's dialog text is changed and then cancelled, for Title and RRule.
            TestSupport.answer(JDialog.class, dialog -> {
                ((JTextArea) find(dialog, JTextArea.class)).setText("changed");
                TestSupport.button(dialog, "Cancel").doClick();
            });
            doubleClick(dentist, column);
            TestSupport.waitUntil(() -> !TestSupport.onEdt(window.eventTable::isEditing));
        }
        assertEquals("Dentist", dentist.event.getSummary());
        assertFalse(dentist.edited);
        // A double click on these cells opens only the cell editor, not the event form, and
        // nothing is counted as edited.
        assertNull(TestSupport.field(window, "eventEditor"));
        assertEquals("Edited: 0/0", label("editedLabel"));
    }

    @Test
    void rowMenuAndEditMenuFollowTheSelection() {
        // No selection: the four row items and Strip HTML are disabled, and Select All is enabled.
        List<Boolean> none = menuStates();
        assertEquals(List.of(false, false, false, false), none.subList(0, 4));
        assertFalse(none.get(4));
        assertTrue(none.get(5));
        CalendarEvent standup = rowsTitled("Stand-up").get(0);
        TestSupport.onEdt(() -> window.eventTable.setRowSelectionInterval(row(standup), row(standup)));
        // A recurring Stand-up instance enables the first three row items, a Dentist alone enables
        // items 0 and 3, and a read-only row in the selection disables all four.
        assertEquals(List.of(true, true, true, false, true, true), menuStates());
        TestSupport.select(window, "Christmas Day", "Dentist");
        assertEquals(List.of(false, false, false, false, true, true), menuStates());
        TestSupport.select(window, "Dentist");
        assertEquals(List.of(true, false, false, true, true, true), menuStates());
        // Closed, the Edit menu's items are all enabled again for their shortcuts.
        TestSupport.onEdt(() -> window.eventTable.clearSelection());
        menuStates();
        assertTrue(TestSupport.onEdt(() -> item("Strip HTML").isEnabled()));
    }

    @Test
    void headerClickSortsDurationsByLengthOfTime() {
        click("Show/Hide Columns");
        choose("Duration");
        TestSupport.onEdt(() -> {
            // A click 3 pixels inside the Duration header sorts by that column.
            Rectangle header = window.eventTable.getTableHeader().getHeaderRect(column("Duration"));
            window.eventTable.getTableHeader().dispatchEvent(new MouseEvent(window.eventTable.getTableHeader(),
                    MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, header.x + 3, header.y + 3, 1, false,
                    MouseEvent.BUTTON1));
        });
        TestSupport.settle();
        List<Integer> minutes = new ArrayList<>();
        for (int row = 0; row < TestSupport.rows(window).size(); row++) {
            // Durations read hours:minutes, with hours past 24 not wrapped: 0:15 gives 15 minutes
            // and 288:00 gives 17280.
            String[] duration = ((String) cell(TestSupport.rows(window).get(row), "Duration")).split(":");
            minutes.add(Integer.parseInt(duration[0]) * 60 + Integer.parseInt(duration[1]));
        }
        assertEquals(minutes.stream().sorted().toList(), minutes);
        // The shortest lasts 15 minutes, the longest 288 hours.
        assertEquals(List.of(15, 288 * 60), List.of(minutes.get(0), minutes.get(minutes.size() - 1)));
    }

    /** The four row menu items, then Edit > Strip HTML and Edit > Select All while the Edit menu shows. */
    private List<Boolean> menuStates() {
        return TestSupport.onEdt(() -> {
            List<Boolean> states = new ArrayList<>();
            // The popup is shown before its items are read, then hidden before the Edit menu is
            // read.
            window.listContextMenu.show(window.eventTable, 0, 0);
            for (int i = 0; i < 4; i++) {
                states.add(window.listContextMenu.getComponent(i).isEnabled());
            }
            window.listContextMenu.setVisible(false);
            JMenu edit = window.getJMenuBar().getMenu(1);
            // Selecting the Edit menu stands for opening it, and deselecting it closes it again.
            edit.setSelected(true);
            states.add(item("Strip HTML").isEnabled());
            states.add(item("Select All").isEnabled());
            edit.setSelected(false);
            return states;
        });
    }

    private void editCell(CalendarEvent event, String column, String text) {
        // The dialog is answered before editCellAt opens it; editing ends once Ok is pressed,
        // which the wait checks.
        TestSupport.answer(JDialog.class, dialog -> {
            ((JTextArea) find(dialog, JTextArea.class)).setText(text);
            TestSupport.button(dialog, "Ok").doClick();
        });
        assertTrue(TestSupport.onEdt(() -> window.eventTable.editCellAt(row(event), column(column))));
        TestSupport.waitUntil(() -> !TestSupport.onEdt(window.eventTable::isEditing));
        TestSupport.settle();
    }

    private void doubleClick(CalendarEvent event, String column) {
        TestSupport.onEdt(() -> {
            Rectangle cell = window.eventTable.getCellRect(row(event), column(column), false);
            // Press, release and click with a click count of 2 make a double click 3 pixels inside
            // the cell; only press and release carry the button-down mask.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                window.eventTable.dispatchEvent(new MouseEvent(window.eventTable, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_CLICKED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, cell.x + 3, cell.y + 3, 2,
                        false, MouseEvent.BUTTON1));
            }
        });
    }

    /** The Delete key, pressed where the keyboard focus is. */
    private void pressDelete() {
        TestSupport.onEdt(() -> {
            java.awt.Component owner = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            // KEY_PRESSED with VK_DELETE and no character, sent to whatever holds focus.
            owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        });
        TestSupport.settle();
    }

    /** Saves the table as a spreadsheet through the file chooser, and reads the file back. */
    private List<String> export(File file, String format) throws Exception {
        // The chooser is found in the dialog, its filter is picked by description and the file is
        // approved, which closes the dialog.
        TestSupport.answer(JDialog.class, dialog -> {
            JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
            for (FileFilter filter : chooser.getChoosableFileFilters()) {
                if (filter.getDescription().equals(format)) {
                    chooser.setFileFilter(filter);
                }
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        click("Save to Spreadsheet...");
        // Mirrors the .csv added to a name without it; an empty list means no file was written, as
        // after a failed write.
        File written = file.getName().endsWith(".csv") ? file : new File(file.getPath() + ".csv");
        return written.isFile() ? Arrays.asList(Files.readString(written.toPath()).split("\r\n")) : List.of();
    }

    private void choose(String column) {
        TestSupport.onEdt(() -> chooserItem(column).doClick());
    }

    private JCheckBoxMenuItem chooserItem(String column) {
        // The chooser's items matched by text; null when no item has it.
        for (Component item : window.columnManager.chooser.getComponents()) {
            if (column.equals(((JCheckBoxMenuItem) item).getText())) {
                return (JCheckBoxMenuItem) item;
            }
        }
        return null;
    }

    private void click(String text) {
        TestSupport.onEdt(() -> item(text).doClick());
        TestSupport.settle();
    }

    private JMenuItem item(String text) {
        // Searches the top level of every menu in the bar; a missing item fails with its name.
        for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++) {
            for (Component c : window.getJMenuBar().getMenu(m).getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static Component find(Container container, Class<?> type) {
        // Depth-first search of the component tree: the first component of the type, or null.
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return c;
            }
            if (c instanceof Container && find((Container) c, type) != null) {
                return find((Container) c, type);
            }
        }
        return null;
    }

    /** Answers the next input dialog with this text or choice. */
    private static void answerInput(String input) {
        TestSupport.answer(JDialog.class, dialog -> {
            // The input value is set before the value, because setting the value closes the option
            // pane's dialog.
            JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class);
            pane.setInputValue(input);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    /** Runs the action and closes the message dialog it shows; returns the message. */
    private static String answerMessage(Runnable action) {
        AtomicReference<String> message = new AtomicReference<>();
        TestSupport.answer(JDialog.class, dialog -> {
            // getMessage returns an Object, turned into text; dispose closes the dialog so the
            // action can return.
            message.set(String.valueOf(((JOptionPane) find(dialog, JOptionPane.class)).getMessage()));
            dialog.dispose();
        });
        action.run();
        return message.get();
    }

    private static java.nio.file.Path layoutsFolder() {
        // Saved column layouts live in .store/MellaNor under user.home, as columns_ followed by
        // the name and .json.
        return new File(System.getProperty("user.home"), ".store/MellaNor").toPath();
    }

    private static void deleteLayouts() {
        // listFiles gives null when the folder does not exist, which is treated as no files.
        File[] layouts = layoutsFolder().toFile().listFiles((dir, name) -> name.startsWith("columns_"));
        for (File layout : layouts == null ? new File[0] : layouts) {
            layout.delete();
        }
    }

    private List<String> headers() {
        return TestSupport.onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < window.eventTable.getColumnCount(); i++) {
                names.add(window.eventTable.getColumnName(i));
            }
            return names;
        });
    }

    private List<CalendarEvent> rowsTitled(String title) {
        return TestSupport.rows(window).stream().filter(e -> title.equals(e.event.getSummary())).toList();
    }

    private int row(CalendarEvent event) {
        // The event's index in filteredEvents, used as its table row.
        return window.filteredEvents.indexOf(event);
    }

    private int column(String name) {
        // getColumnIndex throws IllegalArgumentException when the column is hidden.
        return window.eventTable.getColumnModel().getColumnIndex(name);
    }

    private Object cell(CalendarEvent event, String column) {
        return TestSupport.onEdt(() -> window.eventTable.getValueAt(row(event), column(column)));
    }

    private Color background(CalendarEvent event) {
        // Prepares the renderer for column 1 of the row, giving the background that row is painted
        // with.
        return TestSupport.onEdt(() -> window.eventTable.prepareRenderer(
                window.eventTable.getCellRenderer(row(event), 1), row(event), 1).getBackground());
    }

    private String label(String name) {
        return TestSupport.onEdt(() -> ((javax.swing.JLabel) TestSupport.field(window, name)).getText());
    }

    private String log() {
        return TestSupport.onEdt(() -> window.logArea.getText());
    }
}
