/*
 * Tests the start window, which lists the account's calendars, and opening them into the main
 * window from the stub server. It also checks paging and repeat expansion, and exit and the guest
 * dialogs, each run in a JVM of its own. TestSupport is started and stopped around every test,
 * because tests here restart the server, read the account again or open different calendars. Row
 * counts are checked against server listings with single events, so each repeat instance counts as
 * a row.
 */
package mellanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.formdev.flatlaf.FlatLightLaf;
import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.CalendarServer;

/** The start, the calendars window, opening calendars, and Exit. */
class StartTest {

    @BeforeEach
    void start() throws Exception {
        TestSupport.start();
    }

    @AfterEach
    void stop() {
        TestSupport.stop();
    }

    /**
     * setSingleEvents(true) lists each repeat instance separately, matching the table's rows.
     */
    private static int serverEventCount(String calendarId) throws Exception {
        return EventData.service.events().list(calendarId).setSingleEvents(true).execute().getItems().size();
    }

    /**
     * Text of a label field of the given window, read on the event dispatch thread.
     */
    private static String label(MainWindow window, String name) {
        return TestSupport.onEdt(() -> ((JLabel) TestSupport.field(window, name)).getText());
    }

    @Test
    void calendarsWindowListsTheSampleCalendars() {
        // Summaries of the calendar list model, read on the event dispatch thread.
        List<String> names = TestSupport.onEdt(() -> {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < TestSupport.program.calendarList.getModel().getSize(); i++) {
                list.add(TestSupport.program.calendarList.getModel().getElementAt(i).summary);
            }
            return list;
        });
        // The calendars in the server's order; the account's calendar id and default zone come
        // from the stub data.
        assertEquals(List.of("Me", "Team", "Holidays"), names);
        assertEquals("me@example.com", MellaNor.calendarId);
        assertEquals("Europe/Berlin", MellaNor.defaultTimeZone);
        // colorIds maps a colour back to its id, so id 1 goes through colorMap and back unchanged.
        assertEquals("1", EventData.colorIds.get(EventData.colorMap.get("1")));
    }

    @Test
    void openingTwoCalendarsListsAndCountsTheirEvents() throws Exception {
        MainWindow window = TestSupport.open("Me", "Team");
        // Two calendars give one row for each server event of both, none selected.
        int expected = serverEventCount("me@example.com") + serverEventCount("team.calendar@group.example.com");
        assertEquals(expected, TestSupport.rows(window).size());
        assertEquals("Events: " + expected, label(window, "eventsLabel"));
        assertEquals("Visible: " + expected, label(window, "visibleLabel"));
        assertEquals("Selected: 0", label(window, "selectedLabel"));
        TestSupport.select(window, "Dentist", "Release 4.2");
        assertEquals("Selected: 2", label(window, "selectedLabel"));
        // Opening hides the calendars window and shows the main window, titled with the open
        // calendars.
        assertTrue(TestSupport.onEdt(() -> window.isVisible() && !TestSupport.program.isVisible()));
        assertEquals("MellaNor - Me, Team", TestSupport.onEdt(window::getTitle));
    }

    @Test
    void backToCalendarsThenAnotherCalendarShowsOnlyItsEvents() throws Exception {
        MainWindow first = TestSupport.open("Me", "Team");
        // Back to Calendars swaps the windows back.
        TestSupport.onEdt(first::backToCalendars);
        assertTrue(TestSupport.onEdt(() -> TestSupport.program.isVisible() && !first.isVisible()));
        MainWindow again = TestSupport.open("Holidays");
        // Opening again reuses the same MainWindow and replaces its rows with the new calendar's.
        assertTrue(first == again);
        List<CalendarEvent> rows = TestSupport.rows(again);
        assertEquals(serverEventCount("holidays@group.example.com"), rows.size());
        for (CalendarEvent row : rows) {
            assertEquals("holidays@group.example.com", row.calendarId);
            assertTrue(row.readOnly);
        }
    }

    @Test
    void openingWithNoCalendarPickedSaysSoAndOpensNothing() {
        TestSupport.onEdt(() -> {
            // With the selection cleared, openCalendars only sets a status message: the mainWindow
            // field stays null and the calendars window stays shown.
            TestSupport.program.calendarList.clearSelection();
            TestSupport.program.openCalendars();
        });
        assertEquals("Please pick at least one calendar.", TestSupport.onEdt(TestSupport.program.statusLabel::getText));
        assertNull(TestSupport.field(TestSupport.program, "mainWindow"));
        assertTrue(TestSupport.onEdt(TestSupport.program::isVisible));
    }

    @Test
    void loadingFollowsEveryPageAndExpandsRepeatSeries() throws Exception {
        // Restarts the stub server with other options and points mellanor.rootUrl at its port;
        // readAccount then reads the account from the new server before Me is opened.
        TestSupport.server.stop();
        TestSupport.server = CalendarServer.start(0, "stubs/sample.json", 2);
        System.setProperty("mellanor.rootUrl", "http://localhost:" + TestSupport.server.port() + "/");
        TestSupport.onEdt(TestSupport.program::readAccount);
        MainWindow window = TestSupport.open("Me");
        int total = 0;
        String pageToken = null;
        // Follows nextPageToken until it is null, summing the items of every page, so the table
        // must hold all pages, not just the first.
        do {
            com.google.api.services.calendar.model.Events page = EventData.service.events().list("me@example.com")
                    .setSingleEvents(true).setPageToken(pageToken).execute();
            total += page.getItems().size();
            pageToken = page.getNextPageToken();
        } while (pageToken != null);
        List<CalendarEvent> rows = TestSupport.rows(window);
        assertEquals(total, rows.size());
        // More than one recurring row shows that repeat series are expanded into instances; no row
        // of Me is read-only.
        long instances = rows.stream().filter(r -> r.recurring).count();
        assertTrue(instances > 1);
        assertFalse(rows.stream().anyMatch(r -> r.readOnly));
    }

    /** Exit in a program of its own: the settings keep the window size and columns, and it ends. */
    @Test
    void exitStoresWindowSizeAndColumnsAndEndsTheProgram() throws Exception {
        // This JVM's preferences root, which runAlone hands on to the child program.
        String prefs = System.getProperty("java.util.prefs.userRoot");
        // Exit code 0 means saveAndExit ended the child; ExitRun exits with 3 if it still runs
        // after 30 seconds.
        assertEquals(0, runAlone(ExitRun.class));
        // The program's own settings file, as the ended program left it.
        String stored = new String(Files.readAllBytes(Path.of(prefs, ".java/.userPrefs/mellanor/prefs.xml")));
        // 1300 is the width ExitRun gave the window before exiting.
        assertTrue(stored.contains("<entry key=\"EventWindowW\" value=\"1300\"/>"), stored);
        assertTrue(stored.contains("<entry key=\"columnIndexes\" value=\"[0, 4, 5, 6, 14, 17, 18]\"/>"), stored);
    }

    /** The exit code of this main class, run in a JVM of its own with the tests' settings. */
    private static int runAlone(Class<?> main, String... args) throws Exception {
        // Runs java from this JVM's home with the same classpath, preferences root, user home and
        // server URL, so the child uses the tests' settings and stub server.
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-Duser.home=" + System.getProperty("user.home"),
                "-Dmellanor.rootUrl=" + System.getProperty("mellanor.rootUrl"), main.getName()));
        command.addAll(List.of(args));
        // The child's output is shown with the tests'; the test fails if the child runs longer
        // than 60 seconds.
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return process.exitValue();
    }

    /** Set Guests and Remove Guests, started alone as exec:java starts a main class, end on OK and Cancel. */
    @Test
    void guestsDialogsStartedAloneEndOnOkAndCancel() throws Exception {
        // Each dialog is started by name in a fresh JVM; both OK and Cancel must end it with exit
        // code 0.
        assertEquals(0, runAlone(GuestsRun.class, "mellanor.SetGuests", "OK"));
        assertEquals(0, runAlone(GuestsRun.class, "mellanor.RemoveGuests", "Cancel"));
    }

    /** Starts the named dialog's main() through a public lookup (as exec:java does), then presses OK or Cancel. */
    static final class GuestsRun {
        public static void main(String[] args) throws Throwable {
            // publicLookup finds only public members of public classes, and invokeExact needs the
            // exact type void(String[]), which the String[0] argument matches.
            MethodHandles.publicLookup().findStatic(Class.forName(args[0]), "main",
                    MethodType.methodType(void.class, String[].class)).invokeExact(new String[0]);
            // Waits for the dialog the main method opened.
            GuestsDialog dialog = TestSupport.waitFor(GuestsDialog.class);
            // The click is queued on the event dispatch thread; only the dialog ending the JVM
            // gives 0, and if it still runs after 30 seconds exit(3) fails the assertion.
            SwingUtilities.invokeLater((args[1].equals("OK") ? dialog.okButton : dialog.cancelButton)::doClick);
            Thread.sleep(30000);
            System.exit(3);
        }
    }

    /** The program of the Exit test: opens the calendar Me, sizes the window, then File > Exit. */
    static final class ExitRun {
        public static void main(String[] args) throws Exception {
            // The look and feel is set before any Swing component is built.
            FlatLightLaf.setup();
            // Builds and opens on the event dispatch thread; invokeAndWait returns once Me is
            // open.
            SwingUtilities.invokeAndWait(() -> {
                MellaNor program = new MellaNor();
                program.readAccount();
                // Index 0 is Me, the first calendar listed.
                program.calendarList.setSelectedIndex(0);
                program.openCalendars();
                MainWindow window = (MainWindow) TestSupport.field(program, "mainWindow");
                window.setSize(1300, 700);
                // invokeLater runs saveAndExit after this task returns, so the window is open and
                // sized when the settings are stored.
                SwingUtilities.invokeLater(window::saveAndExit);
            });
            Thread.sleep(30000);
            System.exit(3);
        }
    }
}
