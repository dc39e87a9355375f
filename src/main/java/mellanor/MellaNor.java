package mellanor;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.ColorDefinition;
import com.google.api.services.calendar.model.Colors;
import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

/**
 * The start of the program, and its calendars window: it lists the account's calendars, and opens
 * the picked ones in the event window.
 */
public final class MellaNor extends JFrame {

    static final Logger logger = Logger.getLogger("mellanor");
    /** Writes stack traces of the errors that the log area shows to the logger. */
    static boolean debug = Boolean.getBoolean("mellanor.debug");
    static String calendarId;
    static String calendarName;
    static String defaultTimeZone;
    /** Font size of the look and feel, before any change. */
    static final int defaultFontSize = UIManager.getFont("Label.font").getSize();
    static final int rowHeight = 20;
    /** Screen resolution against the 96 dpi that sizes are given for. */
    static final double scale = Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;

    private static Settings settings;
    private static volatile boolean busy;
    private static volatile boolean closing;

    final JList<CalendarEntry> calendarList = new JList<>(new DefaultListModel<>());
    final JLabel statusLabel = new JLabel(" ");
    private MainWindow mainWindow;

    MellaNor() {
        super("MellaNor - Calendars");
        // The data folder of the column layouts and filter presets.
        new File(System.getProperty("user.home"), ".store/MellaNor").mkdirs();
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        JButton openButton = new JButton("Open");
        openButton.addActionListener(e -> openCalendars());
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(statusLabel, BorderLayout.CENTER);
        bottom.add(openButton, BorderLayout.EAST);
        bottom.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        getContentPane().add(new JScrollPane(calendarList), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        setSize(420, 360);
        setLocationRelativeTo(null);
    }

    public static void main(String[] args) {
        FlatLaf.setup(settings().getBoolean("darkMode", false) ? new FlatDarkLaf() : new FlatLightLaf());
        SwingUtilities.invokeLater(() -> {
            MellaNor window = new MellaNor();
            window.setVisible(true);
            window.readAccount();
        });
    }

    /**
     * Builds the calendar client on the root URL of the setting mellanor.rootUrl (Google's own by
     * default), reads the account's calendars, its primary calendar and the event colours, and
     * lists the calendars.
     */
    void readAccount() {
        EventData.service = new Calendar.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl(System.getProperty("mellanor.rootUrl", Calendar.DEFAULT_ROOT_URL))
                .setApplicationName("MellaNor").build();
        try {
            List<CalendarEntry> calendars = EventData.getCalendars();
            calendars.clear();
            String pageToken = null;
            do {
                CalendarList page = EventData.service.calendarList().list().setPageToken(pageToken).execute();
                for (CalendarListEntry entry : page.getItems()) {
                    calendars.add(new CalendarEntry(entry));
                }
                pageToken = page.getNextPageToken();
            } while (pageToken != null);
            com.google.api.services.calendar.model.Calendar primary = EventData.service.calendars().get("primary").execute();
            calendarId = primary.getId();
            calendarName = primary.getSummary();
            defaultTimeZone = primary.getTimeZone();
            Colors colors = EventData.service.colors().get().execute();
            EventData.colorMap.clear();
            EventData.colorIds.clear();
            for (Map.Entry<String, ColorDefinition> color : colors.getEvent().entrySet()) {
                String hex = color.getValue().getBackground().toLowerCase();
                EventData.colorMap.put(color.getKey(), hex);
                EventData.colorIds.put(hex, color.getKey());
            }
            DefaultListModel<CalendarEntry> model = (DefaultListModel<CalendarEntry>) calendarList.getModel();
            model.clear();
            calendars.forEach(model::addElement);
            statusLabel.setText("Pick one or more calendars and open them.");
        } catch (IOException ex) {
            statusLabel.setText("Could not read the calendars: " + ex.getMessage());
            logger.log(Level.SEVERE, "Error Reading Calendars", ex);
        }
    }

    /** Opens the picked calendars in the event window. */
    void openCalendars() {
        int[] picked = calendarList.getSelectedIndices();
        if (picked.length == 0) {
            statusLabel.setText("Please pick at least one calendar.");
            return;
        }
        EventData.setSelectedCalendarIndexes(picked);
        CalendarLoader.load();
        if (mainWindow == null) {
            mainWindow = new MainWindow(this);
        }
        closing = false;
        mainWindow.buildUi();
        List<String> names = new ArrayList<>();
        for (CalendarEntry calendar : calendarList.getSelectedValuesList()) {
            names.add(calendar.summary);
        }
        mainWindow.setWindowTitle(String.join(", ", names));
        mainWindow.setVisible(true);
        setVisible(false);
    }

    static Settings settings() {
        if (settings == null) {
            settings = new Settings(Preferences.userRoot().node("mellanor"));
        }
        return settings;
    }

    static boolean isBusy() {
        return busy;
    }

    /** True while events load: filtering waits for them. */
    static void setBusy(boolean value) {
        busy = value;
    }

    static boolean isClosing() {
        return closing;
    }

    /** True once the event window was left for the calendars window, its layout saved. */
    static void setClosing(boolean value) {
        closing = value;
    }

    static boolean isDarkMode() {
        return FlatLaf.isLafDark();
    }

    /** Hides Apply Reminders Preset where the setting hideReminders says so. */
    static boolean isRemindersHidden() {
        return settings().getBoolean("hideReminders", false);
    }

    /** Border of the undecorated dialogs. */
    static Border dialogBorder() {
        return BorderFactory.createLineBorder(UIManager.getColor("Component.borderColor") == null
                ? java.awt.Color.GRAY : UIManager.getColor("Component.borderColor"));
    }

    /** Sets the font of every Swing component type that the look and feel gives a font. */
    static void setDefaultFont(FontUIResource font) {
        for (Object key : new ArrayList<>(UIManager.getDefaults().keySet())) {
            if (UIManager.get(key) instanceof FontUIResource) {
                UIManager.put(key, font);
            }
        }
    }
}
