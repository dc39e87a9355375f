/*
 * Main window for editing downloaded calendar events. It shows them in a sortable, filterable
 * table, applies batch edits to the selected or visible rows, and starts a background sync of
 * pending changes. buildUi layers the pipeline: a SortedList over EventData's events, then a
 * FilterList driven by a CompositeMatcherEditor over the matcherEditors TransactionList, then a
 * thread-proxied table model. applyFilters rebuilds that matcher set from the filter combos and
 * the calendar list, and validateAndApplyFilters checks and commits typed input before calling it.
 * The suppressFilters flag is shared by every bulk change of the combos so their listeners do not
 * re-filter midway. Batch actions treat table rows as indices into filteredEvents, typically skip
 * read-only, recurring and deleted events, and end with updateCounts, which refreshes the legend
 * and the Save button.
 */
package mellanor;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransactionList;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.swing.AdvancedTableModel;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.GlazedListsSwing;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import com.google.api.client.util.Data;
import com.google.api.services.calendar.model.ConferenceData;
import com.google.api.services.calendar.model.Event.Reminders;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventReminder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import java.util.stream.Collectors;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.plaf.basic.SpinningCalendarHeaderHandler;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document.OutputSettings;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Whitelist;

/**
 * Registered as a TableModelListener on each table model that buildUi creates, so tableChanged
 * keeps the visible and selected counts current. The constructor must run before buildUi, and
 * buildUi must run before any filtering or batch action, because those read filteredEvents and
 * sortedEvents, which only buildUi creates.
 */
public final class MainWindow extends JFrame implements TableModelListener {



    /**
     * Accent blue: styleAccent paints active filter controls with it, and togglePreview paints the
     * Preview button with it while preview is on. The static block installs the same RGB values as
     * the selection color.
     */
    private static final Color blueColor  = new Color(76, 139, 245);
    private static final Color darkGreen   = new Color(45, 85, 55);
    /**
     * Light green returned by greenBackground when dark mode is off.
     */
    private static final Color greenColor = new Color(200, 235, 200);

    /**
     * Dark variant that orangeBackground returns while dark mode is on.
     */
    private static final Color brownColor = new Color(110, 75, 40);

    /**
     * Sorted view over EventData's event list, rebuilt by every buildUi call. comparatorChooser
     * re-sorts it on header clicks. It also supplies the total event count and the event set for
     * the "All Events On All Calendars" replace scope.
     */
    private SortedList sortedEvents;
    /**
     * Installed on the table header by buildUi. A non-null value tells the next buildUi that an
     * earlier set of lists exists and must be disposed first.
     */
    private TableComparatorChooser comparatorChooser;
    /**
     * The rows the table shows, in view order. A row index from eventTable maps straight into this
     * list, which is why every batch action calls filteredEvents.get(row) instead of converting
     * indexes.
     */
    FilterList<CalendarEvent> filteredEvents;
    /**
     * A single shared matcher created in the static block. applyFilters adds it to the filter set
     * while previewMode is true, and subtracts it again when counting active filters.
     */
    private static final Filters.PreviewFilter previewFilter;
    /**
     * Cleared at the start of each applyFilters call.
     */
    private final List eventList;
    /**
     * The matcher editors that the CompositeMatcherEditor combines with AND. applyFilters replaces
     * the whole content inside one transaction, so the filter list re-evaluates once per rebuild
     * instead of once per added matcher.
     */
    private final TransactionList matcherEditors;
    /**
     * True while Preview is on. togglePreview flips it before calling applyFilters, which reads it
     * to decide whether previewFilter joins the set.
     */
    boolean previewMode;
    /**
     * Created once in the constructor and reused by setEventColor and setLastUsedColor. Its
     * confirmed flag and selectedColor are read after the modal dialog closes.
     */
    private SetColorDialog colorDialog;
    /**
     * Reused by setGuests. After the modal dialog closes, its confirmed flag and guests list
     * decide whether anything changes.
     */
    private SetGuests setGuestsDialog;
    private AddGuests addGuestsDialog;
    private RemoveGuests removeGuestsDialog;
    /**
     * The window that backToCalendars shows again when this one is hidden.
     */
    final JFrame owner;
    /**
     * Recreated by each buildUi call for the current table. It holds the pinned Title column and
     * the hidden-column bookkeeping that saveColumnLayout reads.
     */
    ColumnManager columnManager;
    /**
     * A one-row toolbar built in the constructor. setCompactHeader swaps it with controlPanel as
     * the top component of outerSplitPane, so only one of the two is in the component tree at a
     * time.
     */
    private JPanel compactHeaderPanel;
    private JLabel fullViewLabel;
    private JMenuItem compactHeaderItem;
    /**
     * Filter on/off toggle in the compact header. updateFilterToggle owns its text, selection,
     * enabled state and FlatLaf style, and toggleFilters handles its clicks.
     */
    private JToggleButton filterToggle;
    /**
     * Summary label written by updateStatus. It is null until the constructor creates it, so
     * updateStatus returns early for any call made before then.
     */
    private JLabel countLabel;
    /**
     * Current header mode. setCompactHeader also mirrors it into the compactHeader setting.
     */
    private boolean compactHeader;

    /**
     * True after toggleFilters reset the filter combos and stored their indexes in
     * savedComboIndexes; the next toggle restores them. Cleared by restoreComboSelections, by
     * loading a preset from the menu, and by applyFilters whenever any filter is active, because
     * the stored indexes would then overwrite newer choices.
     */
    private boolean comboSelectionsSaved;
    /**
     * Red border color for date pickers, used when the look and feel defines no
     * Component.error.borderColor. Assigned in the static block.
     */
    private static final Color highlightColor;
    /**
     * Selects index only when it lies between 0 and itemCount - 1. A preset index that no longer
     * fits the combo, or -1 for no selection, leaves the combo unchanged instead of reaching
     * setSelectedIndex, which throws IllegalArgumentException for out-of-range values.
     */
    private static void setSelectedIndexIfValid(JComboBox box, int index) {
        if (index >= 0 && index < box.getItemCount()) {
            box.setSelectedIndex(index);
        }
    }

    /**
     * Writes text into the combo's editor without touching its selection; null becomes an empty
     * string. commitEditorText later turns the editor text into the selected item.
     */
    private static void setEditorText(JComboBox box, String text) {
        box.getEditor().setItem(text == null ? "" : text);
    }

    /**
     * Popup shown by the Presets buttons. It is created once on the first buildUi call and
     * refilled by rebuildPresetMenu, so it is null until then and showPresetsMenu checks for that.
     */
    JPopupMenu presetsMenu;
    private JPopupMenu deletePopupMenu;
    /**
     * Name of the preset last loaded or saved. rebuildPresetMenu puts the check mark on it only
     * while the current filters still equal currentPreset.
     */
    String currentPresetName;
    /**
     * Snapshot taken right after a preset was loaded or saved. It is compared with a fresh
     * buildFilterPreset to tell whether the filters have changed since.
     */
    FilterPreset currentPreset;
    Settings settings;
    /**
     * The same list object as calendars; the constructor assigns both from one ArrayList.
     */
    final List calendarItems;
    /**
     * Lowercased default locale, set in the constructor. It chooses the Color or Colour spelling
     * and is passed to CalendarSource for the table columns.
     */
    public String localeName;
    private JMenuItem saveLayoutItem;
    private JMenuItem loadLayoutItem;
    private JMenu colorMenu;
    private JMenu viewMenu;
    /**
     * Item 0 means any color. Every later item is a color string from EventData.colorMap that
     * applyFilters passes to ColorFilter and Color.decode.
     */
    JComboBox colorCombo;
    /**
     * Date operator: 0 Between, 1 Before, 2 After, 3 Outside. Only 0 and 3 use the end date, and
     * both validation methods check that.
     */
    JComboBox dateOperatorBox;
    private JComboBox dateFieldCombo;
    /**
     * Read-only log where errors, sync progress and CSV export messages are appended.
     */
    JTextArea logArea;
    private JButton deleteSelectedButton;
    private JButton deleteVisibleButton;
    /**
     * Duration mode. Index 0 turns the duration filter off; any other index is passed unchanged to
     * DurationFilter together with durationBox's text.
     */
    JComboBox durationFilter;
    /**
     * Editable duration value, filled with half-hour values by fillDurationOptions.
     */
    JComboBox durationBox;
    JXDatePicker endDatePicker;
    private JComboBox endTimeBox;
    /**
     * The event table. Its model is rebuilt by each buildUi call, and its row indexes are indexes
     * into filteredEvents.
     */
    public EventTable eventTable;
    private JLabel compactViewLabel;
    private JButton backButton;
    private JMenuItem setEventColorItem;
    private JMenuItem lastUsedColorItem;
    private JMenuItem restoreColorItem;
    private JMenuItem defaultColorItem;
    /**
     * Hidden by the constructor when MellaNor.isRemindersHidden() is true.
     */
    private JMenuItem applyRemindersPresetItem;
    private JButton keepSelectedButton;
    private JButton keepVisibleButton;
    private JScrollPane tableScroll;
    /**
     * Preview toggle in the legend panel. The compact header's copy mirrors its text, colors and
     * enabled state through property change listeners added in the constructor.
     */
    private JButton previewButton;
    private JButton setColorButton;
    JXDatePicker startDatePicker;
    private JComboBox startTimeBox;
    /**
     * Enabled and painted blue by updateCounts only while changes are pending. The compact
     * header's Save copy follows its background and enabled state.
     */
    private JButton saveButton;
    /**
     * Field to search: 0 means no text filter, 1 to 5 are positive fields, 6 to 9 the "Not in"
     * fields and 10 is Nowhere. applyFilters picks the matcher by item text, so renaming an item
     * silently drops its filter.
     */
    JComboBox textFieldCombo;
    /**
     * Match mode: 0 case-insensitive, 1 case-sensitive, 2 boolean expression, 3 regular
     * expression. Only one flag is set per mode.
     */
    JComboBox matchModeCombo;
    /**
     * Editable search text. Its list holds earlier search strings loaded from the filterStrings
     * setting on the first buildUi call.
     */
    JComboBox filterTextCombo;
    /**
     * Seven time operators. Index 1 (Start Before) and 2 (Start After) use only the start time,
     * which both validation methods respect.
     */
    private JComboBox timeOperatorCombo;
    private JComboBox timeFieldCombo;

    /**
     * Refills presetsMenu with item first, then one entry per stored preset. When PresetStore has
     * no names, the menu holds only item and no separator.
     */
    void rebuildPresetMenu(JMenuItem item) {
        presetsMenu.removeAll();
        presetsMenu.add(item);
        List presets;
        if ((presets = PresetStore.names()).isEmpty()) {
            return;
        }
        presetsMenu.addSeparator();
        // The current filters are captured once, so every entry is compared against the same
        // snapshot.
        FilterPreset current = buildFilterPreset();
        // hasCurrent is 1 only when a preset was loaded or saved and the filters have not changed
        // since. FilterPreset's equals decides that, so any field it compares counts as a change.
        int hasCurrent = currentPreset != null && currentPreset.equals(current) ? 1 : 0;
        for (String presetName : (List<String>) presets) {
            // Only the entry whose name equals currentPresetName gets the check mark; the other
            // names are indented with spaces to line up with it.
            int isCurrent = hasCurrent != 0 && presetName.equals(currentPresetName) ? 1 : 0;
            JMenuItem presetItem;
            (presetItem = new JMenuItem((isCurrent != 0 ? "✓ " : "    ") + presetName)).addActionListener(event -> {
                // A click that carries the right mouse button does nothing here.
                if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                    return;
                }
                try {
                    if (false) {throw new IOException();
                    }
                    FilterPreset loaded;
                    // A null result from PresetStore.load changes nothing.
                    if ((loaded = PresetStore.load(presetName)) != null) {
                        // Cleared before the preset is applied, so updateFilterToggle shows the
                        // loaded filters' on/off state instead of the neutral state.
                        comboSelectionsSaved = false;
                        applyPreset(loaded);
                        updateFilterToggle();
                        this.currentPresetName = presetName;
                        // The snapshot is taken after applyPreset, so it holds the filters as
                        // actually applied; skipped out-of-range indexes are already reflected.
                        // The check mark therefore appears on the next rebuild.
                        currentPreset = this.buildFilterPreset();
                    }
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(this, "Could not load preset: " + ex.getMessage());
                }
            });
            presetItem.addMouseListener(new PresetItemMouseListener(this, presetName, presetItem));
            presetsMenu.add(presetItem);
        }
        // Applies the current look and feel to the newly created items of the popup.
        SwingUtilities.updateComponentTreeUI(presetsMenu);
    }

    /**
     * Enables each filter's operand controls only while its field combo is past index 0, the "No
     * ... Filter" entry. For example, with the date combo on "No Date Filter", the operator box
     * and both date pickers are disabled.
     */
    private void updateFilterEnablement() {
        boolean dateEnabled = dateFieldCombo.getSelectedIndex() > 0;
        dateOperatorBox.setEnabled(dateEnabled);
        startDatePicker.setEnabled(dateEnabled);
        endDatePicker.setEnabled(dateEnabled);
        boolean timeEnabled = timeFieldCombo.getSelectedIndex() > 0;
        timeOperatorCombo.setEnabled(timeEnabled);
        startTimeBox.setEnabled(timeEnabled);
        endTimeBox.setEnabled(timeEnabled);
        boolean textEnabled = textFieldCombo.getSelectedIndex() > 0;
        matchModeCombo.setEnabled(textEnabled);
        filterTextCombo.setEnabled(textEnabled);
        boolean durationEnabled = durationFilter.getSelectedIndex() > 0;
        durationBox.setEnabled(durationEnabled);
    }


    /**
     * Builds the components, menus, compact header and time lists but loads no events. buildUi
     * must be called afterwards to attach the event lists and the table model.
     */
    public MainWindow(MellaNor owner) {
        compactHeader = false;
        comboSelectionsSaved = false;
        eventList = new ArrayList();
        // A TransactionList, so applyFilters can replace every matcher in one change event.
        matcherEditors = new TransactionList(new BasicEventList());
        previewMode = false;
        this.owner = owner;
        parentFrame = owner;
        settings = MellaNor.settings();
        // Registers a shutdown hook that runs ShutdownTask with this window when the JVM exits,
        // including after System.exit in saveAndExit.
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownTask(this)));
        addWindowListener(new WindowCloseListener(this));
        calendarItems = new ArrayList();
        // calendars and calendarItems name the same list.
        calendars = calendarItems;
        // Selects SwingX's spinning calendar header for the date pickers' month views. It is set
        // before initComponents creates the pickers.
        UIManager.put("CalendarHeaderHandler", SpinningCalendarHeaderHandler.class.getName());
        System.setProperty("awt.useSystemAAFontSettings", "on");
        System.setProperty("swing.aatext", "true");
        MellaNor.setDefaultFont(new FontUIResource("Arial MS Unicode", Font.PLAIN, MellaNor.defaultFontSize));
        // initComponents creates the full control panel, the table and the menus. Everything below
        // relies on viewMenu, compactViewLabel, previewButton, saveButton and the delete and keep
        // buttons already existing.
        initComponents();

        // Saves the live column layout to the settings first, then copies the three layout keys
        // into a JSON file named after the entered name.
        saveLayoutItem = new javax.swing.JMenuItem("Save Column Layout...");
        saveLayoutItem.addActionListener(e -> {
            MainWindow window = this;
            String layoutName;
            // Cancel returns null, and a blank name is ignored. For example, the name " wide " is
            // trimmed and written to ~/.store/MellaNor/columns_wide.json.
            if ((layoutName = (String) JOptionPane.showInputDialog(this, "Enter layout name:", "Save Column Layout", JOptionPane.PLAIN_MESSAGE, null, null, "")) != null && !layoutName.trim().isEmpty()) {
                // saveColumnLayout writes hiddenColumns, columnWidths and columnIndexes to the
                // settings, so the values read just below reflect the table as it is now.
                window.saveColumnLayout();
                Settings prefs = MellaNor.settings();
                HashMap values;
                (values = new HashMap()).put("hiddenColumns", prefs.get("hiddenColumns", ""));
                values.put("columnWidths", prefs.get("columnWidths", ""));
                values.put("columnIndexes", prefs.get("columnIndexes", ""));
                String path = System.getProperty("user.home") + "/.store/MellaNor/columns_" + layoutName.trim() + ".json";
                // FileWriter does not create missing folders. If the store folder is absent, the
                // IOException is shown in a message and nothing is saved.
                try (Writer writer = new FileWriter(path)) {
                    new Gson().toJson(values, writer);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(window, "Could not save layout: " + ex.getMessage());
                }
                return;
            }
        });
        loadLayoutItem = new javax.swing.JMenuItem("Load Column Layout...");
        loadLayoutItem.addActionListener(e -> {
            MainWindow window = this;
            File folder;
            File[] layoutFiles;
            // Lists only files named columns_*.json in the store folder. listFiles returns null
            // when the folder does not exist, and that case is handled like an empty folder.
            if ((layoutFiles = (folder = new File(System.getProperty("user.home") + "/.store/MellaNor/")).listFiles((dir, name) -> {
                if (name.startsWith("columns_") && name.endsWith(".json")) {
                    return true;
                } else {
                    return false;
                }
            })) != null && layoutFiles.length != 0) {
                String[] layoutNames = new String[layoutFiles.length];
                for (int i = 0; i < layoutFiles.length; i++) {
                    // Strips the prefix and the extension, so columns_wide.json is offered as
                    // "wide".
                    layoutNames[i] = layoutFiles[i].getName().replaceFirst("^columns_", "").replaceFirst("\\.json$", "");
                }
                String chosen;
                // Cancel returns null and nothing is loaded. The chosen name is turned back into
                // the same file path the save action built.
                if ((chosen = (String) JOptionPane.showInputDialog(window, "Select layout to load:", "Load Column Layout", JOptionPane.PLAIN_MESSAGE, null, layoutNames, layoutNames[0])) != null) {
                    String path = System.getProperty("user.home") + "/.store/MellaNor/columns_" + chosen + ".json";
                    try (Reader reader = new FileReader(path)) {
                        // Reads the file as a String-to-String map. A key missing from the file
                        // falls back to an empty string in the settings.
                        java.lang.reflect.Type type = TypeToken.getParameterized(HashMap.class, new java.lang.reflect.Type[]{String.class, String.class}).getType();
                        HashMap values = new Gson().fromJson(reader, type);
                        Settings prefs;
                        (prefs = MellaNor.settings()).put("hiddenColumns", (String) values.getOrDefault("hiddenColumns", ""));
                        // The three values replace the saved layout settings and are flushed
                        // before the table is rebuilt from them.
                        prefs.put("columnWidths", (String) values.getOrDefault("columnWidths", ""));
                        prefs.put("columnIndexes", (String) values.getOrDefault("columnIndexes", ""));
                        prefs.flush();
                    } catch (IOException | BackingStoreException ex) {
                        JOptionPane.showMessageDialog(window, "Could not load layout: " + ex.getMessage());
                        return;
                    }
                    // buildUi rebuilds the columns from the new settings: hidden columns, order
                    // and widths. restoreColumnWidths then applies the widths again.
                    window.buildUi();
                    window.restoreColumnWidths();
                }
                return;
            } else {
                JOptionPane.showMessageDialog(window, "No saved column layouts found.");
                return;
            }
        });
        // Inserted at positions 1 and 2 of the View menu, right after Reset Columns and before its
        // separator.
        viewMenu.add(saveLayoutItem, 1);
        viewMenu.add(loadLayoutItem, 2);

        JMenuItem backItem;
        (backItem = new JMenuItem("Back to Calendars")).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
        // Clicks the Back button, so the menu item and the button share BackListener.
        backItem.addActionListener(event -> backButton.doClick());
        // Inserted before the last View item, which at this point is Toggle Full Screen; Ctrl+B
        // reaches it.
        viewMenu.add(backItem, viewMenu.getItemCount() - 1);
        // Replaces the "^" set in initComponents with a larger arrow glyph that switches to the
        // compact header.
        compactViewLabel.setText("▴");
        compactViewLabel.setToolTipText("Switch to compact view");
        compactViewLabel.setFont(compactViewLabel.getFont().deriveFont(Font.PLAIN, 16.0F));
        compactViewLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        compactViewLabel.addMouseListener(new CompactViewMouseListener(this));

        MainWindow window = this;
        JPanel panel;
        (panel = new JPanel()).setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // Compact header toolbar: one row laid out left to right, holding the calendar picker, the
        // filter toggle, the action buttons, the counts and the Preview and Save copies.
        panel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        JButton calendarsButton;
        (calendarsButton = new JButton("Calendars ▾")).addActionListener(event -> window.showCalendarMenu(calendarsButton, event));
        // Opens a popup of calendar checkboxes built fresh on every click by showCalendarMenu.
        panel.add(calendarsButton);
        panel.add(javax.swing.Box.createHorizontalStrut(8));
        window.filterToggle = new javax.swing.JToggleButton();
        window.filterToggle.setText("Filters: OFF");

        // The toggle is fixed at its preferred size for "Filters: OFF", so a later change of text
        // does not resize it or shift its neighbours.
        Dimension preferredSize = window.filterToggle.getPreferredSize();
        window.filterToggle.setPreferredSize(preferredSize);
        window.filterToggle.setMinimumSize(preferredSize);
        window.filterToggle.setMaximumSize(preferredSize);
        window.filterToggle.addActionListener(event -> window.toggleFilters(event));
        panel.add(window.filterToggle);
        panel.add(Box.createHorizontalStrut(8));
        JButton presetsButton;
        (presetsButton = new JButton("Presets")).setToolTipText("Save or load filter presets");
        // Shows presetsMenu under the button once buildUi has created it.
        presetsButton.addActionListener(event -> window.showPresetsMenu(presetsButton, event));
        panel.add(presetsButton);
        panel.add(Box.createHorizontalStrut(8));
        JButton deleteKeepButton = new JButton("Delete/Keep ▾");
        window.deletePopupMenu = new JPopupMenu();
        // The popup items click the full panel's delete and keep buttons, so the delete and keep
        // code runs through one set of listeners.
        addButtonMenuItem(window.deletePopupMenu, "Delete Visible", window.deleteVisibleButton);
        addButtonMenuItem(window.deletePopupMenu, "Delete Selected", window.deleteSelectedButton);
        window.deletePopupMenu.addSeparator();
        addButtonMenuItem(window.deletePopupMenu, "Keep Visible", window.keepVisibleButton);
        addButtonMenuItem(window.deletePopupMenu, "Keep Selected", window.keepSelectedButton);
        deleteKeepButton.addActionListener(event -> window.showDeleteMenu(deleteKeepButton, event));
        panel.add(deleteKeepButton);
        panel.add(Box.createHorizontalStrut(8));
        JButton replaceButton;
        (replaceButton = new JButton("Replace Text...")).addActionListener(event -> window.clickReplace(event));
        panel.add(replaceButton);
        panel.add(Box.createHorizontalStrut(8));
        JButton copyMoveButton;
        (copyMoveButton = new JButton("Copy/Move...")).addActionListener(event -> window.clickCopyMove(event));
        panel.add(copyMoveButton);

        // Glue on both sides of countLabel centers it between the left and right button groups.
        panel.add(Box.createHorizontalGlue());
        window.countLabel = new javax.swing.JLabel();
        panel.add(window.countLabel);
        // Fills the label now. sortedEvents is still null at this point, so updateStatus counts
        // the total as 0.
        window.updateStatus();
        panel.add(Box.createHorizontalGlue());

        JButton previewCopy;
        (previewCopy = new JButton(window.previewButton.getText()))
                .setBackground(window.previewButton.getBackground());
        // A copy of previewButton is needed because a Swing component can have only one parent.
        // The property listeners below keep the copy's text, colors and enabled state equal to the
        // original's.
        previewCopy.setForeground(window.previewButton.getForeground());
        previewCopy.setEnabled(window.previewButton.isEnabled());
        previewCopy.addActionListener(event -> window.clickPreview(event));
        // Each listener copies one property when the original changes, so togglePreview and
        // updateCounts only need to update previewButton.
        window.previewButton.addPropertyChangeListener("text", event -> previewCopy.setText((String) event.getNewValue()));
        window.previewButton.addPropertyChangeListener("background", event -> previewCopy.setBackground((Color) event.getNewValue()));
        window.previewButton.addPropertyChangeListener("foreground", event -> previewCopy.setForeground((Color) event.getNewValue()));
        window.previewButton.addPropertyChangeListener("enabled", event -> previewCopy.setEnabled((Boolean) event.getNewValue()));
        panel.add(previewCopy);
        panel.add(javax.swing.Box.createHorizontalStrut(8));

        JButton saveCopy;
        (saveCopy = new JButton("Save")).setForeground(Color.WHITE);
        // The Save copy follows the original's background and enabled state; its text and white
        // foreground stay fixed.
        saveCopy.setBackground(window.saveButton.getBackground());
        saveCopy.setEnabled(window.saveButton.isEnabled());
        saveCopy.addActionListener(event -> window.clickSaveButton(event));
        // updateCounts changes saveButton's background and enabled state, and these listeners
        // carry both to the copy.
        window.saveButton.addPropertyChangeListener("background", event -> saveCopy.setBackground((Color) event.getNewValue()));
        window.saveButton.addPropertyChangeListener("enabled", event -> saveCopy.setEnabled((Boolean) event.getNewValue()));
        panel.add(saveCopy);
        panel.add(javax.swing.Box.createHorizontalStrut(6));
        window.fullViewLabel = new javax.swing.JLabel("▾", javax.swing.SwingConstants.CENTER);
        window.fullViewLabel.setToolTipText("Switch to full view");
        window.fullViewLabel.setFont(window.fullViewLabel.getFont().deriveFont(Font.PLAIN, 16.0F));
        window.fullViewLabel.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        // The label is 14 pixels wide and exactly as tall as the Save copy, fixed through
        // preferred, minimum and maximum size so the BoxLayout neither stretches nor squeezes it.
        Dimension labelSize = new Dimension(14, saveCopy.getPreferredSize().height);
        window.fullViewLabel.setPreferredSize(labelSize);
        window.fullViewLabel.setMinimumSize(labelSize);
        window.fullViewLabel.setMaximumSize(labelSize);
        window.fullViewLabel.addMouseListener(new FullViewMouseListener(window));
        panel.add(window.fullViewLabel);
        // Kept in a field so setCompactHeader can swap it in, and so updateAllWindowsUI can update
        // it while it is detached.
        compactHeaderPanel = panel;
        // Its text, with or without a check mark, is set by setCompactHeader.
        compactHeaderItem = new JMenuItem();
        compactHeaderItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
        compactHeaderItem.addActionListener(e -> setCompactHeader(!compactHeader));
        viewMenu.add(new JPopupMenu.Separator());
        viewMenu.add(compactHeaderItem);
        // Applies the saved header mode. This also installs the matching panel in outerSplitPane,
        // so it must run after compactHeaderPanel and compactHeaderItem exist.
        setCompactHeader(MellaNor.settings().getBoolean("compactHeader", false));
        addComponentListener(new ComponentResizeListener(this));
        // localeName holds the lowercased default locale, for example "en_GB" becomes "en_gb".
        // Every locale except "en_us" gets the "Colour" spelling.
        localeName = Locale.getDefault().toString().toLowerCase();
        // Every other locale gets the Colour spelling on the color menu items, the Set Colour
        // button and the color combo.
        if (!localeName.equals("en_us")) {
            lastUsedColorItem.setText("Set To Last Used Colour");
            restoreColorItem.setText("Restore Original Colour");
            defaultColorItem.setText("Set to Default Colour");
            setEventColorItem.setText("Set Event Colour");
            colorMenu.setText("Colour");
            setColorButton.setText("Set Colour...");
            // The combo is reset to the single entry "Any Colour". buildUi appends the color
            // values afterwards because the combo then holds at most one item.
            colorCombo.setModel(new DefaultComboBoxModel(new String[]{"Any Colour"}));
        }
        // The four dialogs are created here with this window as owner and reused on every later
        // call.
        colorDialog = new SetColorDialog(this, true);
        setGuestsDialog = new SetGuests(this, true);
        addGuestsDialog = new AddGuests(this, true);
        removeGuestsDialog = new RemoveGuests(this, true);
        // Mouse and key handling for the table rows, added once because the table object itself
        // survives every buildUi call.
        eventTable.addMouseListener(new EventTableMouseListener(this));
        eventTable.addKeyListener(new EventTableKeyListener(this));
        // The Apply Reminders Preset item is shown only when reminders are not hidden.
        if (MellaNor.isRemindersHidden()) {
            applyRemindersPresetItem.setVisible(false);
        } else {
            applyRemindersPresetItem.setVisible(true);
        }
        // The preferred size comes from the saved window size, defaulting to 1280 by 621; pack
        // below uses it.
        setPreferredSize(new Dimension(MellaNor.settings().getInt("EventWindowW", 1280), MellaNor.settings().getInt("EventWindowH", 621)));
        if (MellaNor.settings().getBoolean("fullScreen", false)) {
            setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
        // toggleBottomPane flips the log's visibility. The log starts visible, so this first call
        // hides it.
        toggleBottomPane();
        // Lets the table shrink to 100 by 100 pixels when the log takes space in the split.
        Dimension minSize = new Dimension(100, 100);
        tableScroll.setMinimumSize(minSize);
        ((DefaultCaret) logArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        // Builds the half-hour list for the start and end time boxes in the clock format EventData
        // uses.
        boolean use24Hour = EventData.use24HourClock;
        ArrayList minutes = new ArrayList();
        ArrayList times = new ArrayList();
        // 24-hour labels are zero-padded: hour 9 gives "09:00" and "09:30", hour 14 gives "14:00".
        // Both branches produce 48 labels.
        if (use24Hour) {
            minutes.add("00");
            minutes.add("30");
            for (int hour = 0; hour < 24; ++hour) {
                for (Object minute : minutes) {
                    String label = hour + ":" + minute;
                    if (hour < 10) {
                        label = "0" + label;
                    }
                    times.add(label);
                }
            }
        } else {
            // 12-hour labels: hour 0 shows as "12:00 AM", hour 12 as "12:00 PM" and hour 13 as
            // "1:00 PM". The minutes are formatted with two digits, giving "1:30 PM".
            for (int hour = 0; hour < 24; ++hour) {
                for (int minute = 0; minute < 60; minute += 30) {
                    String label;
                    if (hour < 12) {
                        int displayHour = hour;
                        if (hour == 0) {
                            displayHour = 12;
                        }
                        label = String.format("%d:%02d %s", displayHour, minute, "AM");
                    } else {
                        int displayHour = 12;
                        if (hour != 12) {
                            displayHour = hour - 12;
                        }
                        label = String.format("%d:%02d %s", displayHour, minute, "PM");
                    }
                    times.add(label);
                }
            }
        }
        // The start and end boxes get separate models because a combo model keeps its own selected
        // item; with one shared model both boxes would always show the same choice.
        DefaultComboBoxModel startModel = new DefaultComboBoxModel();
        for (Object item : times) {
            startModel.addElement(item);
        }
        DefaultComboBoxModel endModel = new DefaultComboBoxModel();
        for (Object item : times) {
            endModel.addElement(item);
        }
        // Fills durationBox with half-hour durations.
        fillDurationOptions(true);
        startTimeBox.setModel(startModel);
        endTimeBox.setModel(endModel);
        // pack sizes the window from the preferred size set above; the platform then chooses where
        // it appears.
        pack();
        setLocationByPlatform(true);
    }

    /**
     * First limits every Boolean column to 40 to 80 pixels wide (preferred 60), then applies the
     * saved widths by model index.
     */
    private void restoreColumnWidths() {
        for (int column = 0; column < eventTable.getModel().getColumnCount(); ++column) {
            // Boolean columns are found by their class's toString text. getColumn by name throws
            // IllegalArgumentException for a column that is not in the view, such as a hidden one,
            // and the empty catch skips it.
            String className = eventTable.getModel().getColumnClass(column).toString();
            try {
                if (className.equals("class java.lang.Boolean")) {
                    eventTable.getColumn(eventTable.getModel().getColumnName(column)).setPreferredWidth(60);
                    eventTable.getColumn(eventTable.getModel().getColumnName(column)).setMinWidth(40);
                    eventTable.getColumn(eventTable.getModel().getColumnName(column)).setMaxWidth(80);
                }
            } catch (Exception ex) {
            }
        }
        String widths;
        // The default list has one width per model column, 22 entries. A zero entry leaves that
        // column's width unchanged, and "[]" skips the whole step.
        if ((widths = settings.get("columnWidths", "[139, 0, 0, 0, 213, 489, 215, 0, 0, 0, 0, 0, 0, 0, 53, 0, 0, 113, 46, 0, 0, 0]")) != null && !widths.equals("[]")) {
            try {
                // Any parse error, such as a non-numeric entry, ends the loop through the empty
                // catch, leaving the remaining widths as they are.
                int[] sizes = parseIntList(widths);
                for (int column = 0; column < sizes.length; ++column) {
                    int convertColumnIndexToView;
                    // Widths are stored by model index, so each is converted to a view index; -1
                    // means the column is hidden and is skipped, as is a zero width. For example,
                    // entry 5 with 489 sets whichever view column shows model column 5.
                    if (sizes[column] > 0 && (convertColumnIndexToView = eventTable.convertColumnIndexToView(column)) >= 0) {
                        eventTable.getColumnModel().getColumn(convertColumnIndexToView).setPreferredWidth(sizes[column]);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }
    private static final Color colorYellow = new Color(250, 240, 180);
    private static final Color colorTeal = new Color(40, 85, 95);
    /**
     * Refreshed by the look-and-feel listener in the static block. The *Background methods read it
     * to choose the light or dark variant.
     */
    private static volatile boolean darkMode = MellaNor.isDarkMode();
    private AdvancedTableModel tableModel;
    private MoveCopyDialog moveCopyDialog;
    /**
     * Re-entry guard shared by applyFilters, validateAndApplyFilters and the combo handlers: while
     * it is true they return at once. Code that sets it for a bulk change saves and restores the
     * previous value, then makes one explicit filter call.
     */
    boolean suppressFilters = false;
    /**
     * Set at the end of the first buildUi run, so the listeners guarded by it are registered only
     * once across rebuilds.
     */
    private boolean listenersAdded = false;
    /**
     * Shown as the first number of the Copied label; buildUi resets it to 0. movedCount and
     * editedCount play the same role for the Moved and Edited labels.
     */
    public int copiedCount;
    public int movedCount;
    public int editedCount;
    ProgressDialog progressDialog;
    JPopupMenu listContextMenu;
    /**
     * True while a deferred updateCounts call is queued from tableChanged.
     */
    private boolean countsUpdateQueued = false;
    private JMenu editMenu;
    JComboBox allDayCombo;
    private JComboBox weekdayCombo;
    JComboBox freeBusyCombo;
    JList calendarList;
    private JMenuItem deleteItem;
    private JMenuItem clearItem;
    private JLabel eventsLabel;
    JComboBox otherFiltersCombo;
    JComboBox privacyCombo;
    private JButton presetsButton;
    JLabel selectedLabel;
    JComboBox repeatsCombo;
    JLabel visibleLabel;

    /**
     * Rebuilds the event pipeline and table for the current EventData: sorted list, filter list,
     * table model, selection model, sort chooser, calendar list, context menu, columns and widths.
     * It ends by running the filters once. It can be called repeatedly; the listeners that must
     * exist only once are guarded by listenersAdded.
     */
    public final void buildUi() {
        this.setIconImage(new ImageIcon(this.getClass().getResource("/gcaltoolkitnew.png")).getImage());
        // Clears the busy flag, so validateAndApplyFilters and the combo handlers stop returning
        // early once the build is under way.
        MellaNor.setBusy(false);
        this.copiedCount = 0;
        this.movedCount = 0;
        this.editedCount = 0;
        // The lists and sort chooser of an earlier build stop listening to the shared event list,
        // the filters and the table header.
        if (this.comparatorChooser != null) {
            // Disposing stops the old lists from listening to their sources; without it, every
            // rebuild would leave another set of lists reacting to each change of the event list.
            this.comparatorChooser.dispose();
            this.filteredEvents.dispose();
            this.sortedEvents.dispose();
        }
        // The sorted list starts with no comparator, keeping EventData's order until a header is
        // clicked.
        this.sortedEvents = new SortedList(EventData.getEventList(), null);
        // Emptied so matchers from an earlier build do not reach the new composite matcher created
        // below, which reads this same list.
        this.matcherEditors.clear();
        // One renderer instance is shared by every filter combo.
        EventRenderer evr = new EventRenderer(this);
        this.dateFieldCombo.setRenderer(evr);
        this.textFieldCombo.setRenderer(evr);
        this.weekdayCombo.setRenderer(evr);
        this.timeFieldCombo.setRenderer(evr);
        this.durationFilter.setRenderer(evr);
        this.allDayCombo.setRenderer(evr);
        this.repeatsCombo.setRenderer(evr);
        this.freeBusyCombo.setRenderer(evr);
        this.privacyCombo.setRenderer(evr);
        this.otherFiltersCombo.setRenderer(evr);
        // Resets the source combo's colors, then validates and filters; applyFilters re-applies
        // the accent when that combo still holds an active filter.
        ActionListener attrListener = evt -> {
            Object src = evt.getSource();
            if (src instanceof JComponent) {
                MainWindow.styleDefault((JComponent)src);
            }
            this.validateAndApplyFilters();
        };
        // Added on the first build only, as are the listeners of the block below.
        if (!this.listenersAdded) {
            // Added only on the first build, as the following block checks too, so rebuilds do not
            // stack duplicate listeners on the same combos.
            this.timeFieldCombo.addActionListener(attrListener);
            this.durationFilter.addActionListener(attrListener);
            this.dateOperatorBox.addActionListener(attrListener);
            this.timeOperatorCombo.addActionListener(attrListener);
            this.matchModeCombo.addActionListener(attrListener);
        }
        // Brings the operand controls in line with the field combos before any filtering runs.
        this.updateFilterEnablement();
        // Listeners registered in this block must be added only once. Skipping it after
        // listenersAdded is set stops a later buildUi call from stacking duplicate listeners,
        // including the global AWT listener.
        boolean listenersWereAdded = this.listenersAdded;
        if (!listenersWereAdded) {
            // Keeps each filter's operand controls enabled in step with its field combo.
            ActionListener filterPanelListener = e -> this.updateFilterEnablement();
            this.textFieldCombo.addActionListener(filterPanelListener);
            this.dateFieldCombo.addActionListener(filterPanelListener);
            this.timeFieldCombo.addActionListener(filterPanelListener);
            this.durationFilter.addActionListener(filterPanelListener);
            // One FilterChangeListener instance is shared as the focus listener of every editable
            // combo's editor, and it is added again whenever a combo's editor is replaced.
            FilterChangeListener filterChangeListener = new FilterChangeListener(this);
            addSelectAllOnFocus(this.filterTextCombo, filterChangeListener);
            addSelectAllOnFocus(this.startTimeBox, filterChangeListener);
            addSelectAllOnFocus(this.endTimeBox, filterChangeListener);
            addSelectAllOnFocus(this.durationBox, filterChangeListener);
            // Key listener on the phrase editor's text component, the component that actually
            // receives keystrokes.
            this.filterTextCombo.getEditor().getEditorComponent().addKeyListener(new FilterKeyListener(this));
            // updateAllWindowsUI gives the phrase combo a new editor: the key listener goes onto it too.
            this.filterTextCombo.addPropertyChangeListener("editor", e -> {
                if (e.getNewValue() != null) {
                    ((ComboBoxEditor) e.getNewValue()).getEditorComponent().addKeyListener(new FilterKeyListener(this));
                }
            });
            // Choosing a duration from the list filters at once.
            this.durationBox.addActionListener(e -> this.onApplyFilters(e));
            // Watches every mouse event in the application, so a click anywhere outside an
            // editable combo commits the text typed into it.
            Toolkit.getDefaultToolkit().addAWTEventListener(e -> this.commitTypedTextOnClick(e), AWTEvent.MOUSE_EVENT_MASK);
            // suppressFilters is forced true while the saved values are written into the pickers and boxes.
            // The finally block restores the previous value even if a setter throws.
            boolean prev = this.suppressFilters;
            this.suppressFilters = true;
            try {
                // Reads the date, time and duration values that validateAndApplyFilters saved
                // during an earlier session.
                Settings settings = MellaNor.settings();
                long now = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(now);
                // The default end date is one month from now.
                // Calendar clamps the day, so Jan 31 becomes Feb 28 or 29.
                cal.add(Calendar.MONTH, 1);
                long oneMonthOut = cal.getTimeInMillis();
                // The saved values are epoch milliseconds as text. A missing or unparsable value
                // falls back to now for the start and one month ahead for the end.
                long startMs = parseLongOr(settings.get("filter.startDate", ""), now);
                long endMs = parseLongOr(settings.get("filter.endDate", ""), oneMonthOut);
                this.startDatePicker.setDate(new Date(startMs));
                this.endDatePicker.setDate(new Date(endMs));
                // Restores the last typed times and duration, or the built-in defaults when
                // nothing was saved.
                this.startTimeBox.setSelectedItem(settings.get("filter.startTime", "8:00am"));
                this.endTimeBox.setSelectedItem(settings.get("filter.endTime", "6:00pm"));
                this.durationBox.setSelectedItem(settings.get("filter.duration", "1:00"));
            }
            finally {
                this.suppressFilters = prev;
            }
            // The stored search history, rendered like a list's toString, for example "[team,
            // lunch]".
            String savedFilters = MellaNor.settings().get("filterStrings", "[]");
            // The empty list "[]" adds no item.
            if (savedFilters.length() > 2) {
                // Removing the brackets and splitting on ", " turns "[team, lunch]" into the
                // entries "team" and "lunch".
                String[] parts = savedFilters.replace("[", "").replace("]", "").split(", ");
                String[] dataArray = new String[parts.length];
                int i = 0;
                while (i < dataArray.length) {
                    if (!"[]".equals(parts[i])) {
                        dataArray[i] = parts[i];
                    }
                    ++i;
                }
                i = 0;
                while (i < dataArray.length) {
                    String data = dataArray[i];
                    // Each saved string becomes a list item of the phrase combo; only the first
                    // build adds them.
                    this.filterTextCombo.addItem(data);
                    ++i;
                }
            }
            // The presets popup is created once. FilterPopupListener receives the Save filters
            // item, which it can use when rebuilding the menu.
            this.presetsMenu = new JPopupMenu();
            JMenuItem saveFiltersItem = new JMenuItem("Save filters...");
            saveFiltersItem.addActionListener(e -> this.savePreset(e));
            this.presetsMenu.addPopupMenuListener(new FilterPopupListener(this, saveFiltersItem));
            this.presetsButton.addMouseListener(new FilterButtonListener(this));
            this.listenersAdded = true;
        }
        this.colorCombo.setRenderer(new CalendarRenderer(this));
        // The color values are appended only while the combo holds just its first entry, so
        // rebuilds and the constructor's Colour reset do not duplicate them.
        if (this.colorCombo.getItemCount() <= 1) {
            for (String color : EventData.colorMap.values()) {
                this.colorCombo.addItem(color);
            }
        }
        // The composite combines the matcher editors held in matcherEditors. Filtering sits on
        // top of the sorted list, so visible rows keep the chosen sort order.
        CompositeMatcherEditor matcherEditor = new CompositeMatcherEditor(this.matcherEditors);
        matcherEditor.setMode(CompositeMatcherEditor.AND);
        this.filteredEvents = new FilterList(this.sortedEvents, matcherEditor);
        // The proxy model delivers list changes to the table on the Swing event thread.
        // CalendarSource is the table format that defines the columns and cell values.
        this.tableModel = GlazedListsSwing.eventTableModelWithThreadProxyList(this.filteredEvents, new CalendarSource(this.localeName));
        this.eventTable.setModel(this.tableModel);
        // Ties the table's selection to filteredEvents, so the selected rows stay attached to
        // their events when the list changes.
        EventSelectionModel rsm = new EventSelectionModel(this.filteredEvents);
        this.eventTable.setSelectionModel(rsm);
        // SINGLE_COLUMN sorts on one column at a time. A header click re-sorts sortedEvents, and
        // the change flows through the filter into the table.
        this.comparatorChooser = TableComparatorChooser.install(this.eventTable, this.sortedEvents, TableComparatorChooser.SINGLE_COLUMN);
        DefaultListModel lm = new DefaultListModel<>();
        // Only the calendars chosen on the calendar screen are listed, in the order of their
        // indexes.
        int[] calendarIndexes = EventData.getSelectedCalendarIndexes();
        int n = calendarIndexes.length;
        int i = 0;
        while (i < n) {
            String modifiedName;
            int calIndex = calendarIndexes[i];
            CalendarEntry calendar = EventData.getCalendars().get(calIndex);
            String calendarName = calendar.summary;
            // Names are cut to 25 characters. applyFilters cuts them the same way to map a
            // selected name back to its calendar, so both places must keep the same rule; a
            // 30-character name shows only its first 25 characters.
            if (calendarName.length() > 25) {
                modifiedName = calendarName.substring(0, 25);
            } else {
                modifiedName = calendarName;
            }
            lm.addElement(modifiedName);
            ++i;
        }
        this.calendarList.setModel(lm);
        int last = this.calendarList.getModel().getSize() - 1;
        if (last >= 0) {
            // Selects every listed calendar, so a new build starts with all events visible; an
            // empty list is skipped.
            this.calendarList.setSelectionInterval(0, last);
        }
        // The dialog is preset with the first selected calendar name.
        this.moveCopyDialog = new MoveCopyDialog(this, true, (String)this.calendarList.getSelectedValue());
        // Every existing selection listener is removed before the new one is added, so repeated
        // builds keep exactly one SelectionListener on the list.
        for (ListSelectionListener lsl : this.calendarList.getListSelectionListeners()) {
            this.calendarList.removeListSelectionListener(lsl);
        }
        this.calendarList.addListSelectionListener(new SelectionListener(this));
        // The row context menu is rebuilt on each build with four actions for the row under the
        // mouse.
        this.listContextMenu = new JPopupMenu();
        JMenuItem openCalendarItem = new JMenuItem("Open in Google Calendar");
        openCalendarItem.addActionListener(new OpenCalendarAction(this));
        JMenuItem downloadSeriesItem = new JMenuItem("Download Repeat Series");
        downloadSeriesItem.addActionListener(new DownloadSeriesAction(this));
        JMenuItem openMeetItem = new JMenuItem("Open Meet in Browser");
        openMeetItem.addActionListener(new OpenMeetAction(this));
        JMenuItem editEventItem = new JMenuItem("Edit Event...");
        editEventItem.addActionListener(new EditEventAction(this));
        this.listContextMenu.add(openCalendarItem);
        this.listContextMenu.add(downloadSeriesItem);
        this.listContextMenu.add(openMeetItem);
        this.listContextMenu.add(editEventItem);
        this.listContextMenu.addPopupMenuListener(new RowPopupListener(this));
        this.eventTable.setComponentPopupMenu(this.listContextMenu);
        // Shows the total number of loaded events before the first filtering.
        this.eventsLabel.setText("Events: " + String.valueOf(this.sortedEvents.size()));
        this.updateCounts();
        // Each build creates a new table model, so this registers the window once on the new
        // model.
        this.eventTable.getModel().addTableModelListener(this);
        this.startDatePicker.getMonthView().setZoomable(true);
        this.endDatePicker.getMonthView().setZoomable(true);
        if (!listenersWereAdded) {
            // Added only on the first build.
            this.startDatePicker.addActionListener(new StartDateListener(this));
            this.endDatePicker.addActionListener(new EndDateListener(this));
        }
        // Both pickers show and parse dates in EventData's date format.
        this.startDatePicker.setFormats(new DateFormat[]{EventData.dateFormat});
        this.endDatePicker.setFormats(new DateFormat[]{EventData.dateFormat});
        if (!listenersWereAdded) {
            this.editMenu.addMenuListener(new ViewMenuListener(this));
        }
        this.columnManager = new ColumnManager(this.eventTable);
        // With htmlDescription on, the text columns use the custom editors; otherwise they fall
        // back to the table's default editor for JLabel.
        boolean htmlEnabled = this.settings.getBoolean("htmlDescription", true);
        if (htmlEnabled) {
            this.eventTable.getColumn("Description").setCellEditor(new DescriptionEditor("Description"));
            this.eventTable.getColumn("RRule").setCellEditor(new RruleCellEditor());
            this.eventTable.getColumn("Location").setCellEditor(new DescriptionEditor("Location"));
            this.eventTable.getColumn("Title").setCellEditor(new DescriptionEditor("Title"));
        } else {
            this.eventTable.getColumn("Description").setCellEditor(this.eventTable.getDefaultEditor(JLabel.class));
            this.eventTable.getColumn("RRule").setCellEditor(this.eventTable.getDefaultEditor(JLabel.class));
            this.eventTable.getColumn("Location").setCellEditor(this.eventTable.getDefaultEditor(JLabel.class));
            this.eventTable.getColumn("Title").setCellEditor(this.eventTable.getDefaultEditor(JLabel.class));
        }
        // Sorted model indexes of the hidden columns. A saved value of "[]" or an empty string
        // falls back to the default list.
        String hidden = MellaNor.settings().get("hiddenColumns", "[1, 2, 3, 7, 8, 9, 10, 11, 12, 13, 15, 16, 19, 20, 21]");
        if (hidden.length() <= 2) {
            hidden = "[1, 2, 3, 7, 8, 9, 10, 11, 12, 13, 15, 16, 19, 20, 21]";
        }
        // Sorted so the walk below can match the hidden indexes in one pass.
        int[] hiddenColumnList = MainWindow.parseIntList(hidden);
        Arrays.sort(hiddenColumnList);
        // hide the saved columns, remembering the view index each one had
        this.columnManager.reset();
        TableColumnModel columnModel = this.columnManager.table.getColumnModel();
        TableColumn[] hiddenColumns = new TableColumn[hiddenColumnList.length];
        // The shared list of hidden view positions is refilled for this table.
        ColumnManager.hiddenViewIndexes.clear();
        int found = 0;
        // Walks the view columns in order and advances found only when a column's model index
        // equals the next hidden index. For example, hidden [1, 2] with view model indexes 0, 1,
        // 2, 3 records view positions 1 and 2, then ends once both are found.
        for (int col = 0; col < columnModel.getColumnCount(); col++) {
            TableColumn column = columnModel.getColumn(col);
            if (column.getModelIndex() == hiddenColumnList[found]) {
                ColumnManager.hiddenViewIndexes.add(Integer.valueOf(col));
                hiddenColumns[found++] = column;
                if (found >= hiddenColumnList.length) {
                    break;
                }
            }
        }
        // Removed after the walk, because removing during it would shift the view positions being
        // read.
        for (TableColumn column : hiddenColumns) {
            columnModel.removeColumn(column);
        }
        // Title is the only pinned column.
        int[] pinnedColumns = new int[]{this.eventTable.getColumn("Title").getModelIndex()};
        this.columnManager.pinnedColumns = pinnedColumns;
        this.eventTable.getTableHeader().setToolTipText("Click headers to sort columns, right-click to customize display & spreadsheets");
        // Refreshes every window, so the new table and popups pick up the current look and feel.
        MainWindow.updateAllWindowsUI();
        // columnIndexes is the saved left-to-right order of the visible model columns. It is
        // applied only when its length equals the visible column count. The default [0, 4, 5, 6,
        // 14, 17, 18] has 7 entries, matching the 22 columns minus the 15 hidden by default.
        int[] order = MainWindow.parseIntList(MellaNor.settings().get("columnIndexes", "[0, 4, 5, 6, 14, 17, 18]"));
        if (order.length == this.eventTable.getColumnCount()) {
            JTable table = this.eventTable;
            TableColumnModel model = table.getColumnModel();
            // Columns are collected in the saved order, all removed, then re-added in that order.
            // A saved index that is no longer in the view leaves a null slot, which is skipped
            // when re-adding.
            TableColumn[] reordered = new TableColumn[order.length];
            int i2 = 0;
            while (i2 < reordered.length) {
                if (table.convertColumnIndexToView(order[i2]) >= 0) {
                    reordered[i2] = model.getColumn(table.convertColumnIndexToView(order[i2]));
                }
                ++i2;
            }
            while (model.getColumnCount() > 0) {
                model.removeColumn(model.getColumn(0));
            }
            i2 = 0;
            while (i2 < reordered.length) {
                if (reordered[i2] != null) {
                    model.addColumn(reordered[i2]);
                }
                ++i2;
            }
            table.setColumnModel(model);
        }
        // Widths are applied last, after the columns are in their final places.
        this.restoreColumnWidths();
        this.eventTable.setRowHeight((int)(MellaNor.rowHeight * MellaNor.scale));
        // Runs the filters once for the new lists, with validation first.
        this.validateAndApplyFilters();
    }

    /**
     * Runs ActionWorker on the selected rows in the background behind a modal progress dialog. The
     * dialog is shown after execute, so the worker is already running while setVisible blocks.
     */
    void downloadRepeatSeries() {
        if (this.eventTable.getSelectedRow() < 0) {
            // With no selection, a warning is shown only when the showWarnings setting is on;
            // either way nothing runs.
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }
        this.eventTable.setEnabled(false);
        int[] rows = this.eventTable.getSelectedRows();
        // Passed empty to ActionWorker together with the selected rows.
        ArrayList ids = new ArrayList<>();
        ArrayList rowIndexes = new ArrayList<>();
        ActionWorker worker = new ActionWorker(this, rows, ids, rowIndexes);
        this.progressDialog = new ProgressDialog(this, worker, true, rows.length);
        this.progressDialog.setLocationRelativeTo(this);
        worker.execute();
        this.progressDialog.setVisible(true);
    }

    /**
     * Parses text like "[1, 2, 3]" into {1, 2, 3}. Entries must be separated by exactly ", ", and
     * a non-numeric entry throws NumberFormatException. Empty text or "[]" gives the one-element
     * array {0}, because split returns a single empty string, which is skipped and left as 0.
     */
    private static int[] parseIntList(String text) {
        String[] columnStrings = text.replace("[", "").replace("]", "").split(", ");
        int[] columns = new int[columnStrings.length];
        for (int s = 0; s < columns.length; ++s) {
            if ("".equals(columnStrings[s])) continue;
            columns[s] = Integer.parseInt(columnStrings[s]);
        }
        return columns;
    }

    /**
     * Runs on every change of the table model, including each filter change, edit and sort.
     */
    @Override
    public final void tableChanged(TableModelEvent event) {
        this.visibleLabel.setText("Visible: " + this.eventTable.getRowCount());
        this.selectedLabel.setText("Selected: " + this.eventTable.getSelectedRowCount());
        this.updateStatus();
        if (!this.countsUpdateQueued) {
            this.countsUpdateQueued = true;
            // countsUpdateQueued coalesces events: any number of model events before the queued task runs
            // trigger only one updateCounts call. The labels above still update on every event.
            SwingUtilities.invokeLater(() -> {
                this.countsUpdateQueued = false;
                this.updateCounts();
            });
        }
    }

    /**
     * Writes "<n> events" when every event is visible, otherwise "<visible> of <total> visible",
     * followed by " · <k> selected" when rows are selected. For example, 120 events with 30
     * visible and 2 selected gives "30 of 120 visible  ·  2 selected".
     */
    private void updateStatus() {
        if (this.countLabel == null) return;
        // sortedEvents is null until buildUi runs, and the total then counts as 0.
        int total = this.sortedEvents != null ? this.sortedEvents.size() : 0;
        int visible = this.eventTable.getRowCount();
        int selected = this.eventTable.getSelectedRowCount();
        StringBuilder sb = new StringBuilder();
        if (visible == total) {
            sb.append(total).append(" events");
        } else {
            sb.append(visible).append(" of ").append(total).append(" visible");
        }
        if (selected > 0) {
            sb.append("  \u00b7  ").append(selected).append(" selected");
        }
        this.countLabel.setText(sb.toString());
    }


    // --- Colors ---
    private static final Color GREEN = new Color(52, 168, 83);
    private static final Color colorPink = new Color(250, 205, 205);
    private static final Color colorOlive = new Color(95, 85, 40);
    private static final Color colorPeach = new Color(252, 220, 185);
    private static final Color colorBlue = new Color(195, 225, 245);
    private static final Color colorPurple = new Color(85, 55, 95);
    private static final Color colorLavender = new Color(225, 200, 240);

    // --- Dialogs ---
    private final SearchReplaceDialog replaceDialog = new SearchReplaceDialog(this, true);
    /**
     * Number of active filters; the filter toggle is only enabled while it is
     * positive.
     */
    private int activeFilterCount = 0;

    /**
     * Whether the filters are switched on.
     */
    private boolean filtersActive = false;

    /**
     * Saved selected indices of the editable combo boxes, in the order of
     * {@link #getFilterComboBoxes()}.
     */
    private int[] savedComboIndexes;
    /**
     * Created on first use by newEvent or editSelectedEvent and reused afterwards.
     */
    private EventEditor eventEditor;
    private JPanel controlPanel;
    private JMenuItem copyMenuItem;
    /**
     * Vertical split whose top holds controlPanel or compactHeaderPanel and whose bottom holds
     * mainSplitPane; its zero-width divider cannot be dragged.
     */
    private JSplitPane outerSplitPane;

    /**
     * Moves the log to its end, then starts a sync through syncCalendars, which may first ask for
     * confirmation.
     */
    void saveChanges() {
        // Always scroll to bottom when new log content is appended.
        logArea.setCaretPosition(logArea.getText().length());
        DefaultCaret caret = (DefaultCaret) logArea.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        syncCalendars();
    }

    /**
     * Named entry points for the listener classes. Each re-runs the filters, and each call returns
     * at once while suppressFilters is set.
     */
    void refreshAfterCompactToggle() {
        applyFilters();
    }

    void refreshAfterFilterToggle() {
        applyFilters();
    }

    void refreshAfterSelection() {
        applyFilters();
    }

    void refreshAfterEdit() {
        applyFilters();
    }

    /**
     * Unlike the four wrappers above, this one validates and commits typed text before filtering.
     */
    void refreshFilterView() {
        validateAndApplyFilters();
    }

    void replaceTextInEvents() {
        // scope is cleared before showing and status is read after the modal dialog closes; an
        // empty status means the dialog was cancelled and nothing changes.
        replaceDialog.scope = "";
        replaceDialog.setLocationRelativeTo(this);
        // The dialog receives the visible events.
        replaceDialog.filterList = filteredEvents;
        replaceDialog.setVisible(true);

        if ("".equals(replaceDialog.status)) {
            return;
        }
        String searchArg = replaceDialog.searchText;
        String replaceArg = replaceDialog.replaceText;
        boolean caseArg = replaceDialog.caseSensitive;
        boolean wholeWordArg = replaceDialog.wholeWord;
        boolean regexArg = replaceDialog.useRegex;
        boolean titleArg = replaceDialog.titles;
        boolean descArg = replaceDialog.descriptions;
        boolean locArg = replaceDialog.locations;
        // The scope text chooses the event set; text matching no case applies nothing but the view
        // is still refreshed below.
        switch (replaceDialog.scope) {
            // Iterates the visible events in table order.
            case "All Visible Events":
                for (Object item : filteredEvents) {
                    CalendarEvent event = (CalendarEvent) item;
                    // Skip events that are read-only or recurring
                    if (event.readOnly || event.recurring) {
                        continue;
                    }
                    if (titleArg) {
                        event.replaceInTitle(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                    if (descArg) {
                        event.replaceInDescription(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                    if (locArg) {
                        event.replaceInLocation(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                }
                break;
            // Rows are indices into filteredEvents. Unlike the other two scopes, this one also
            // skips events whose deleted flag is set.
            case "All Selected Events":
                // Selected rows as indices into filteredEvents.
                int[] selectedRows = eventTable.getSelectedRows();
                for (int row : selectedRows) {
                    try {
                        if (((CalendarEvent) filteredEvents.get(row)).readOnly
                                || ((CalendarEvent) filteredEvents.get(row)).recurring
                                || ((CalendarEvent) filteredEvents.get(row)).deleted) {
                            continue;
                        }
                        if (titleArg) {
                            ((CalendarEvent) filteredEvents.get(row)).replaceInTitle(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                        }
                        if (descArg) {
                            ((CalendarEvent) filteredEvents.get(row)).replaceInDescription(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                        }
                        if (locArg) {
                            ((CalendarEvent) filteredEvents.get(row)).replaceInLocation(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // row out of range — skip silently
                    }
                }
                break;
            // sortedEvents holds every loaded event regardless of the filters and the calendar
            // selection.
            case "All Events On All Calendars":
                for (Object item : sortedEvents) {
                    CalendarEvent event = (CalendarEvent) item;
                    // Skip events that are read-only or recurring
                    if (event.readOnly || event.recurring) {
                        continue;
                    }
                    if (titleArg) {
                        event.replaceInTitle(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                    if (descArg) {
                        event.replaceInDescription(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                    if (locArg) {
                        event.replaceInLocation(searchArg, replaceArg, caseArg, wholeWordArg, regexArg);
                    }
                }
                break;
        }
        // Re-filters because changed text can move events into or out of the view, then refreshes
        // the counts and repaints the table.
        applyFilters();
        updateCounts();
        eventTable.updateUI();
    }

    void copyMoveEvents() {
        // The dialog is preset with the first selected calendar, and action is cleared before
        // showing it; an empty action after it closes means cancel.
        moveCopyDialog.setCalendar((String) calendarList.getSelectedValue());
        moveCopyDialog.setLocationRelativeTo(this);
        moveCopyDialog.action = "";
        moveCopyDialog.setVisible(true);

        if ("".equals(moveCopyDialog.action)) {
            return;
        }
        // The warning is shown only when the showWarnings setting is on.
        if (MellaNor.settings().getBoolean("showWarnings", true)) {
            WarningDialog warningDlog = new WarningDialog(new JFrame(), true);
            warningDlog.setLocationRelativeTo(this);
            warningDlog.setVisible(true);
        }
        // selectedOnly chooses between every visible event and the selected rows; both branches
        // apply the same changes. Nothing is sent here: the events are only flagged and their
        // synced flag is cleared.
        if (!moveCopyDialog.selectedOnly) {
            // Global apply: skip read-only or recurring events
            for (Object item : filteredEvents) {
                CalendarEvent event = (CalendarEvent) item;
                if (event.readOnly || event.recurring) {
                    continue;
                }
                // Sets the default time zone first; an absolute date change below may set a
                // different zone afterwards.
                if (moveCopyDialog.useDefaultTimeZone) {
                    event.setTimeZone(MellaNor.defaultTimeZone);
                }
                event.setDatesChanged(moveCopyDialog.changeDates);
                if (moveCopyDialog.changeDates) {
                    event.setDatesChanged(Boolean.TRUE);
                    // dateMode 0 copies the relative shifts (days, hours, minutes, weeks, months,
                    // years and the backward flag). Any other mode sets an absolute new start,
                    // passing on the start time, zone, keep flags and the year, month and day
                    // values.
                    if (moveCopyDialog.dateMode == 0) {
                        event.shiftDays = moveCopyDialog.shiftDays;
                        event.shiftHours = moveCopyDialog.shiftHours;
                        event.shiftMinutes = moveCopyDialog.shiftMinutes;
                        event.shiftWeeks = moveCopyDialog.shiftWeeks;
                        event.shiftMonths = moveCopyDialog.shiftMonths;
                        event.shiftBackward = moveCopyDialog.shiftBackward;
                        event.shiftYears = moveCopyDialog.shiftYears;
                        event.relativeShift = true;
                    } else {
                        event.relativeShift = false;
                        event.newStart = moveCopyDialog.newStart;
                        event.setStartTime(moveCopyDialog.startTime);
                        event.setTimeZone(moveCopyDialog.timeZone);
                        event.setKeepDay(moveCopyDialog.keepDay.booleanValue());
                        event.setKeepMonth(moveCopyDialog.keepMonth.booleanValue());
                        event.setKeepYear(moveCopyDialog.keepYear.booleanValue());
                        event.setYear(moveCopyDialog.year);
                        event.setDay(moveCopyDialog.day);
                        event.setMonth(moveCopyDialog.month);
                    }
                }
                String change;
                // keepCalendar targets the event's own calendar; otherwise the dialog's target
                // calendar is used.
                if (moveCopyDialog.keepCalendar) {
                    change = event.calendarId;
                } else {
                    change = moveCopyDialog.targetCalendarId;
                }
                // Cleared so countCopied and countMoved include the event, which enables Save.
                event.synced = false;
                // Move and copy exclude each other: setting one clears the other, and both record
                // the target calendar.
                switch (moveCopyDialog.action) {
                    case "move":
                        event.moved = true;
                        event.copied = false;
                        event.targetCalendarId = change;
                        break;
                    case "copy":
                        event.copied = true;
                        event.moved = false;
                        event.targetCalendarId = change;
                        break;
                }
            }
        } else if (moveCopyDialog.selectedOnly) {
            // Selected rows only: skip read-only or recurring events
            int[] selectedRows = eventTable.getSelectedRows();
            // Selected rows as indices into filteredEvents; an index that no longer exists is
            // skipped through the catch below.
            for (int row : selectedRows) {
                try {
                    CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                    if (event.readOnly || event.recurring) {
                        continue;
                    }

                    if (moveCopyDialog.useDefaultTimeZone) {
                        event.setTimeZone(MellaNor.defaultTimeZone);
                    }
                    event.setDatesChanged(moveCopyDialog.changeDates);
                    if (moveCopyDialog.changeDates) {
                        event.setDatesChanged(Boolean.TRUE);
                        if (moveCopyDialog.dateMode == 0) {
                            event.shiftDays = moveCopyDialog.shiftDays;
                            event.shiftHours = moveCopyDialog.shiftHours;
                            event.shiftMinutes = moveCopyDialog.shiftMinutes;
                            event.shiftWeeks = moveCopyDialog.shiftWeeks;
                            event.shiftMonths = moveCopyDialog.shiftMonths;
                            event.shiftBackward = moveCopyDialog.shiftBackward;
                            event.shiftYears = moveCopyDialog.shiftYears;
                            event.relativeShift = true;
                        } else {
                            event.relativeShift = false;
                            event.newStart = moveCopyDialog.newStart;
                            event.setStartTime(moveCopyDialog.startTime);
                            event.setTimeZone(moveCopyDialog.timeZone);
                            event.setKeepDay(moveCopyDialog.keepDay.booleanValue());
                            event.setKeepMonth(moveCopyDialog.keepMonth.booleanValue());
                            event.setKeepYear(moveCopyDialog.keepYear.booleanValue());
                            event.setYear(moveCopyDialog.year);
                            event.setDay(moveCopyDialog.day);
                            event.setMonth(moveCopyDialog.month);
                        }
                    }
                    String change;
                    if (moveCopyDialog.keepCalendar) {
                        change = event.calendarId;
                    } else {
                        change = moveCopyDialog.targetCalendarId;
                    }
                    event.synced = false;
                    switch (moveCopyDialog.action) {
                        case "move":
                            event.moved = true;
                            event.copied = false;
                            event.targetCalendarId = change;
                            break;
                        case "copy":
                            event.copied = true;
                            event.moved = false;
                            event.targetCalendarId = change;
                            break;
                    }
                } catch (IndexOutOfBoundsException e) {
                    // row out of range — skip silently
                }
            }
        }
        // Re-filters and recounts, so the Copied and Moved labels and the Save button reflect the
        // new flags.
        applyFilters();
        updateCounts();
    }

    /**
     * Refreshes all open windows: L&F tree + pack + popup menus + divider UI.
     */
    public static void updateAllWindowsUI() {
        // Every window the application owns, including hidden and disposed ones.
        for (Window w : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(w);
            // Pack displayable windows unless they are resizable frames or dialogs
            if (w.isDisplayable()) {
                // Only non-resizable windows are packed, so resizable frames and dialogs keep the
                // size the user gave them. Windows that are neither a JFrame nor a JDialog count
                // as non-resizable.
                boolean isResizable = (w instanceof JFrame) ? ((JFrame) w).isResizable() : (w instanceof JDialog) ? ((JDialog) w).isResizable() : false;
                if (!isResizable) {
                    w.pack();
                }
            }
            if (w instanceof MainWindow) {
                MainWindow mainWin = (MainWindow) w;
                // A panel that is not in the tree, controlPanel in compact mode or
                // compactHeaderPanel in full mode, is updated separately because
                // updateComponentTreeUI only reaches attached components.
                if (mainWin.controlPanel != null && mainWin.controlPanel.getParent() == null) {
                    SwingUtilities.updateComponentTreeUI(mainWin.controlPanel);
                }
                if (mainWin.compactHeaderPanel != null && mainWin.compactHeaderPanel.getParent() == null) {
                    SwingUtilities.updateComponentTreeUI(mainWin.compactHeaderPanel);
                }
                // Popup menus are not children of the window, so they are updated explicitly.
                if (mainWin.presetsMenu != null) {
                    SwingUtilities.updateComponentTreeUI(mainWin.presetsMenu);
                }
                if (mainWin.deletePopupMenu != null) {
                    SwingUtilities.updateComponentTreeUI(mainWin.deletePopupMenu);
                }
                // Re-applies the validation borders and outlines after the look-and-feel change.
                mainWin.validateFilterInput();
                mainWin.resetHeaderDivider();
            }
        }
    }

    /**
     * Resets the main bottom-split divider to natural content height.
     */
    void resetHeaderDivider() {
        // Places the divider at the top component's preferred height, so the top panel gets
        // exactly its natural height and the table and log get the rest.
        outerSplitPane.setDividerLocation(outerSplitPane.getTopComponent().getPreferredSize().height);
    }

    /**
     * Single code path for toggling compact header mode on/off.
     */
    void setCompactHeader(boolean enabled) {
        compactHeader = enabled;
        // Saved so the next window opens in the same mode.
        MellaNor.settings().putBoolean("compactHeader", enabled);
        compactHeaderItem.setText(enabled ? "\u2713 Compact Header" : "  Compact Header");

        if (enabled) {
            // In compact mode the filter state is shown on filterToggle, so it is brought up to
            // date.
            updateFilterToggle();

        } else {
            // Restore combo selections if they were saved
            if (comboSelectionsSaved) {
                // Returning to the full panel restores combos that toggleFilters had reset, so the
                // full panel shows the user's last filters.
                restoreComboSelections();
            }
        }
        // Swap between the full control panel and the compact header panel
        outerSplitPane.setTopComponent(enabled ? compactHeaderPanel : controlPanel);
        // Revalidated after the swap, and the divider is then reset to the new panel's natural
        // height.
        outerSplitPane.revalidate();
        // Reset to natural content height
        resetHeaderDivider();
    }

    /**
     * Updates the filter toggle button label and appearance to match current state.
     *
     * States: - Neutral (combos preserved): not selected, "Filters: OFF", enabled
     * -
     * No filters active: not selected, "Filters: OFF", disabled - Filters active
     * and
     * ON: selected, "Filters: ON", green background, enabled - Filters active and
     * OFF:
     * not selected, "Filters: OFF", enabled
     */
    private void updateFilterToggle() {
        // green decides the FlatLaf styling below; it is true only while filters are active and
        // not in the neutral saved state.
        boolean green;
        if (comboSelectionsSaved) {
            // Neutral state: combos preserved for later auto-restore
            filterToggle.setSelected(false);
            filterToggle.setText("Filters: OFF");
            filterToggle.setEnabled(true);
            green = false;
        } else {
            // Toggle reflects current on/off state
            filterToggle.setSelected(filtersActive);
            filterToggle.setText(filtersActive ? "Filters: ON" : "Filters: OFF");
            // Disabled while no filter is active, because there is nothing to switch off; in the
            // neutral saved state it stays enabled so the saved filters can be restored.
            filterToggle.setEnabled(activeFilterCount > 0);
            green = filtersActive;
        }
        // FlatLaf per-component styling for green-filled state
        if (green) {
            // Builds "#RRGGBB" from GREEN; its red value 52 becomes "34", for example.
            String hex = String.format("#%02X%02X%02X",
                    GREEN.getRed(), GREEN.getGreen(), GREEN.getBlue());
            // Every background state gets the same green, so hovering and pressing keep the filled
            // look.
            filterToggle.putClientProperty("FlatLaf.style",
                    "background: " + hex
                    + "; selectedBackground: " + hex
                    + "; hoverBackground: " + hex
                    + "; pressedBackground: " + hex
                    + "; focusedBackground: " + hex
                    + "; foreground: #FFFFFF;");
        } else {
            // A null style removes the per-component styling and returns the look-and-feel
            // defaults.
            filterToggle.putClientProperty("FlatLaf.style", null);
        }
    }

    /**
     * Returns the 11 editable combo boxes of the control panel, in the order
     * used by {@link #savedComboIndexes}.
     */
    private JComboBox[] getFilterComboBoxes() {
        // The order must match savedComboIndexes; inserting a combo shifts every saved index after it.
        return new JComboBox[]{dateFieldCombo, textFieldCombo, timeFieldCombo,
            weekdayCombo, durationFilter, repeatsCombo, allDayCombo,
            freeBusyCombo, otherFiltersCombo, privacyCombo, colorCombo};
    }

    /**
     * Restores the saved combo box selections, with the suppressFilters flag set while
     * the selections change.
     */
    private void restoreComboSelections() {
        // Without saved indexes, only the flag is cleared.
        if (savedComboIndexes == null) {
            comboSelectionsSaved = false;
            return;
        }
        JComboBox[] combos = getFilterComboBoxes();
        // suppressFilters is true only while the indices are set, and applyFilters runs once after the loop
        // instead of per combo.
        suppressFilters = true;
        // The loop stops at the shorter array, so combos beyond savedComboIndexes keep their current
        // selection.
        for (int i = 0; i < combos.length && i < savedComboIndexes.length; i++) {
            // Setting the index of a combo whose model has changed size may throw
            // IllegalArgumentException.
            combos[i].setSelectedIndex(savedComboIndexes[i]);
        }
        suppressFilters = false;
        comboSelectionsSaved = false;
        applyFilters();
    }

    // ========================================================================
    // Adds a menu item to the popup menu that clicks the given button.
    // ========================================================================
    private static void addButtonMenuItem(JPopupMenu menu, String label, JButton button) {
        JMenuItem item;
        item = new JMenuItem(label);
        // doClick fires the button's own listeners as if it had been pressed.
        item.addActionListener(event -> button.doClick());
        menu.add(item);
    }

    /**
     * Starts a sync, after a confirmation dialog when warnings are enabled.
     */
    private void syncCalendars() {
        // Sync after confirmation Dialog or without
        if (MellaNor.settings().getBoolean("showWarnings", true)) {
            // The dialog is modal; result 1 means confirmed, and any other result skips the sync.
            SyncConfirmDialog confirmDlog = new SyncConfirmDialog(new JFrame(), true);
            confirmDlog.setLocationRelativeTo(this);
            confirmDlog.setVisible(true);
            if (confirmDlog.result == 1) {
                try {
                    startSync();
                } catch (IOException er) {
                    // Sync start errors are written to the log, and to the logger as well when
                    // debug is on.
                    logArea.append("Sync Error: " + er + "\n");
                    if (MellaNor.debug) {
                        MellaNor.logger.log(Level.SEVERE, "Sync Error", er);
                    }
                }
            }

        } else {
            try {
                startSync();
            } catch (IOException e) {
                logArea.append("Sync Error: " + e + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger.log(Level.SEVERE, "Unknown Sync Error", e);
                }
            }
        }
    }

    /**
     * Applies a recurrence rule to all selected events.
     */
    final void setRecurrenceRule(String rrule) {
        // The table is disabled while rows change and enabled again after updateCounts.
        eventTable.setEnabled(false);
        int[] selectedRows = eventTable.getSelectedRows();
        // Read-only, recurring and deleted events are skipped; the rest get the rule and are
        // marked changed.
        for (int row : selectedRows) {
            try {
                if (((CalendarEvent) filteredEvents.get(row)).readOnly
                        || ((CalendarEvent) filteredEvents.get(row)).recurring
                        || ((CalendarEvent) filteredEvents.get(row)).deleted) {
                    continue;
                }
                ((CalendarEvent) filteredEvents.get(row)).setRecurrence(rrule);
                ((CalendarEvent) filteredEvents.get(row)).endEdit();
            } catch (IndexOutOfBoundsException ex) {
                // A row gone from filteredEvents is skipped; the log below would fail on it too.
            } catch (Exception er) {
                // The failing event is logged with its display name and summary.
                logArea.append("Error Setting  RRULE: " + ((CalendarEvent) filteredEvents.get(row)).getDisplayName() + " - "
                        + ((CalendarEvent) filteredEvents.get(row)).event.getSummary() + er + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger.log(Level.WARNING, "Error Setting  RRULE: " + ((CalendarEvent) filteredEvents.get(row)).getDisplayName() + " - "
                            + ((CalendarEvent) filteredEvents.get(row)).event.getSummary(), er);
                }
            }
        }
        updateCounts();
        eventTable.setEnabled(true);
    }

    /**
     * The editor is created on first use and reused; setEvent(null) opens it with no event loaded.
     */
    void newEvent() {
        if (eventEditor == null) {
            eventEditor = new EventEditor(this);
        }
        eventEditor.setLocationRelativeTo(this);
        eventEditor.setEvent(null);
        eventEditor.setVisible(true);
    }

    /**
     * Opens the editor for the first selected row only; a read-only or recurring event is ignored
     * without any message.
     */
    void editSelectedEvent() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog nsDialog = new NoSelectionDialog(new JFrame(), true);
                nsDialog.setLocationRelativeTo(this);
                nsDialog.setVisible(true);
            }
            return;
        }

        // The view row indexes filteredEvents directly.
        CalendarEvent selected = (CalendarEvent) filteredEvents.get(eventTable.getSelectedRow());
        // Skip read-only or recurring events
        if (selected != null && !selected.readOnly && !selected.recurring) {
            if (eventEditor == null) {
                eventEditor = new EventEditor(this);
            }
            eventEditor.setLocationRelativeTo(this);
            eventEditor.setEvent(selected);
            eventEditor.setVisible(true);
        }
    }

	// Snapshot of filter state captured at the moment Preview was enabled,
	// used to restore filters when Preview is toggled off
	private FilterPreset presetBeforePreview;

	// Calendar selection indices saved before Preview mode resets the selection
	// to all calendars; restored when Preview mode is turned off
	private int[] savedSelection;
	/**
	 * applyFilters accents it while any calendar is left out of the selection.
	 */
	private JButton displayAllButton;

	//////////////////////////////
	// Preview Mode           //
	//////////////////////////////

	/**
	 * Toggles Preview mode on/off.
	 *
	 * Optionally clears all filter combos and selects all calendars (controlled
	 * by the "previewResetsFilters" preference).
	 *
	 * When turning Preview ON:
	 *   1. The Preview button is highlighted blue.
	 *   2. If previewResetsFilters is true, the current filter combo state is
	 *      snapshotted into presetBeforePreview, the calendar selection is saved into
	 *      savedSelection, all filter combos are reset to index 0 and all
	 *      calendars are selected (suppressFilters flag prevents multiple applyFilters calls).
	 *   3. applyFilters() is called.
	 *
	 * When turning Preview OFF:
	 *   1. The button returns to its default appearance.
	 *   2. If the snapshot was taken, the calendar selection is restored and
	 *      applyPreset() reapplies the saved filter state, followed by one
	 *      applyFilters() call.
	 *   3. If no snapshot, applyFilters() is called to refresh the view.
	 */
	void togglePreview() {
		// Flipped first, because applyFilters reads previewMode to decide whether the preview filter
		// joins the set.
		previewMode = !previewMode;

		// Read on every toggle, so a change of the setting takes effect at the next switch.
		final boolean resetFilters = MellaNor.settings()
				.getBoolean("previewResetsFilters", true);

		if (previewMode) {
			// --- Turning Preview ON ---
			previewButton.setBackground(blueColor);
			previewButton.setForeground(Color.WHITE);
			previewButton.setText("Unpreview");

			if (resetFilters) {
				// Snapshot current filter state so it can be restored later
				presetBeforePreview = buildFilterPreset();
				// Saved before all calendars are selected below.
				savedSelection = calendarList.getSelectedIndices();
				// The previous value is restored rather than false, so a toggle that starts while
				// suppressFilters is already set leaves it set.
				boolean wasSuppressed = suppressFilters;
				suppressFilters = true; // suppress individual applyFilters calls while resetting
				try {
					dateFieldCombo.setSelectedIndex(0);
					textFieldCombo.setSelectedIndex(0);
					weekdayCombo.setSelectedIndex(0);
					timeFieldCombo.setSelectedIndex(0);
					durationFilter.setSelectedIndex(0);
					resetBottomFilters();
					// Select all calendars so preview shows everything
					int last = calendarList.getModel().getSize() - 1;
					// Skipped when the list is empty.
					if (last >= 0) calendarList.setSelectionInterval(0, last);
				} finally {
					suppressFilters = wasSuppressed;
				}
				// Reset combo highlight colors to their defaults
				styleDefault(dateFieldCombo);
				styleDefault(textFieldCombo);
				styleDefault(weekdayCombo);
				styleDefault(timeFieldCombo);
				styleDefault(durationFilter);
			}
			// Runs after suppressFilters is restored. While suppressFilters is still true, this call would return at
			// once.
			applyFilters();
		} else {
			// --- Turning Preview OFF ---
			previewButton.setBackground(
					javax.swing.UIManager.getColor("Button.background"));
			previewButton.setForeground(null);
			previewButton.setText("Preview");

			// Set only when the ON step took a snapshot. When resetFilters was false at that time,
			// turning preview off just re-filters.
			if (presetBeforePreview != null) {
				// Restore calendar selection and filter combos from the snapshot
				boolean wasSuppressed = suppressFilters;
				suppressFilters = true;
				try {
					if (savedSelection != null && savedSelection.length > 0) {
						javax.swing.ListSelectionModel sm =
								calendarList.getSelectionModel();
						// The value-adjusting bracket lets listeners see one change instead of one
						// per restored index.
						sm.setValueIsAdjusting(true);
						sm.clearSelection();
						for (final int idx : savedSelection) {
							sm.addSelectionInterval(idx, idx);
						}
						sm.setValueIsAdjusting(false);
					}
					// Applied while suppressFilters is set, so any applyFilters calls it triggers return at
					// once.
					applyPreset(presetBeforePreview);
				} finally {
					suppressFilters = wasSuppressed;
				}
				applyFilters(); // single consolidated call once suppressFilters is restored
				// Both are cleared so the next preview cycle starts from a new snapshot.
				presetBeforePreview = null;
				savedSelection = null;
			} else {
				applyFilters();
			}
		}

		// Update row/selection count labels and UI state
		visibleLabel.setText("Visible: " + eventTable.getRowCount());
		// Refreshed here as well, because applyFilters returns without updating the labels when
		// suppressFilters was already set on entry.
		selectedLabel.setText("Selected: " + eventTable.getSelectedRowCount());
		// Also refreshes the compact header's count label and filter toggle.
		updateStatus();
		updateFilterToggle();
	}

	//////////////////////////////
	// Apply Filters             //
	//////////////////////////////

	/**
	 * Applies all active filter combo settings to the event list matcher editors.
	 *
	 * This is the central filtering method.  The method:
	 *   1. Guards against recursive calls via the suppressFilters flag.
	 *   2. Builds a new list of ThreadedMatcherEditor filters based on the
	 *      filter panel (text, All Day, Singles/Repeats, Free/Busy, Privacy,
	 *      other filters, color, date, time, duration and the selected calendars).
	 *   3. Atomically replaces the TransactionList contents with the new filter set.
	 *   4. Refreshes row/selection counts and enables/disables the UI.
	 */
	public final void applyFilters() {
		// Reentry guard. setModel and setSelectedIndex below fire combo events, and togglePreview
		// sets suppressFilters while it resets combos. Any call arriving then returns without rebuilding.
		// This method sets suppressFilters back to false only after the new filters are committed.
		if (suppressFilters) return;
		suppressFilters = true;
		// The frame stays disabled while the filter set is rebuilt and is re-enabled just before
		// suppressFilters is cleared.
		setEnabled(false);
		// The new matchers in order; the calendar matcher is inserted at index 0 near the end.
		final java.util.List list = new java.util.ArrayList();
		if (previewMode) {
			// previewFilter goes first so applyFilters can later subtract exactly one entry when
			// counting active filters.
			list.add(previewFilter);
		}

		// Emptied at the start of each rebuild.
		eventList.clear();

		{
			// Text filter
			if ((filterTextCombo.getSelectedItem() != null)
					&& (!"".equals(filterTextCombo.getSelectedItem().toString()))) {
				// Determine regex flags from the Phrase match-mode combo box
				boolean caseSensitivity = false, expression = false, regex = false;
				// Index 0 is case-insensitive, 1 case-sensitive, 2 expression and 3 regex. Only one
				// flag is set, so expression and regex matching are case-insensitive.
				switch (matchModeCombo.getSelectedIndex()) {
					case 0:
						caseSensitivity = false;
						break;
					case 1:
						caseSensitivity = true;
						break;
					case 2:
						expression = true;
						break;
					case 3:
						regex = true;
						break;
					default:
						caseSensitivity = false;
						break;
				}
				// Capture filter text once to avoid repeated toString() calls
				String filterText = filterTextCombo.getSelectedItem().toString();

				// Add the appropriate ThreadedMatcherEditor for the selected field
				switch (textFieldCombo.getSelectedItem().toString()) {
					// The cases match textFieldCombo item text exactly, and textFieldCombo must have a
					// selected item. Text that matches no case adds no text filter but still gets
					// styled.
					case "Title":
						// Filter by title text
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.TitleFilter(filterText, caseSensitivity, regex, expression)));
						// Each positive field gets its own matcher class with the same text and
						// mode flags.
						break;
					case "Location":
						// Filter by location text
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.LocationFilter(filterText, caseSensitivity, regex, expression)));
						break;
					case "Description":
						// Filter by description text
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DescriptionFilter(filterText, caseSensitivity, regex, expression)));
						break;
					case "Guest List":
						// Filter by guest list text
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.GuestListFilter(filterText, caseSensitivity, regex, expression)));
						break;
					case "Anywhere":
						// Filter by text appearing in any of the above fields
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.AnywhereFilter(filterText, caseSensitivity, regex, expression)));
						break;
					case "Not in Title":
						// Exclusion filter: hide events whose title contains the text;
						// embed the phrase in a regex with a negative lookahead so the
						// matcher passes only when the phrase is absent
						String titleExcludeRegex = "(?s" + (caseSensitivity ? "" : "i") + ")^((?!" +
								filterTextCombo.getSelectedItem().toString() + ").)*$";
						// Example: phrase "lunch" in case-insensitive mode gives
						// "(?si)^((?!lunch).)*$", which matches only when "lunch" starts at no
						// position of the title. The regex flag is forced on and the expression
						// flag off whatever mode was chosen; only the case flag carries over. The
						// phrase is inserted as written, so characters such as '.' or '(' act as
						// regex syntax.
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.TitleFilter(titleExcludeRegex, caseSensitivity, true, false)));
						break;
					case "Not in Location":
						// Exclusion filter: hide events whose location contains the text;
						// embed the phrase in a regex with a negative lookahead
						String locExcludeRegex = "(?s" + (caseSensitivity ? "" : "i") + ")^((?!" +
								filterTextCombo.getSelectedItem().toString() + ").)*$";
						// Same construction as "Not in Title", applied to the location.
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.LocationFilter(locExcludeRegex, caseSensitivity, true, false)));
						break;
					case "Not in Description":
						// Exclusion filter: hide events whose description contains the text;
						// embed the phrase in a regex with a negative lookahead
						String descExcludeRegex = "(?s" + (caseSensitivity ? "" : "i") + ")^((?!" +
								filterTextCombo.getSelectedItem().toString() + ").)*$";
						// Same construction as "Not in Title", applied to the description.
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DescriptionFilter(descExcludeRegex, caseSensitivity, true, false)));
						break;
					case "Not in Guest List":
						// Exclusion filter: hide events whose guest list contains the text;
						// embed the phrase in a regex with a negative lookahead
						String guestExcludeRegex = "(?s" + (caseSensitivity ? "" : "i") + ")^((?!" +
								filterTextCombo.getSelectedItem().toString() + ").)*$";
						// Same construction as "Not in Title", applied to the guest list.
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.GuestListFilter(guestExcludeRegex, caseSensitivity, true, false)));
						break;
					case "Nowhere":
						// Exclusion filter: hide events whose title, location, description,
						// or guests contain the text; embed the phrase in a regex with a
						// negative lookahead
						String anywhereExcludeRegex = "(?s" + (caseSensitivity ? "" : "i") + ")^((?!" +
								filterTextCombo.getSelectedItem().toString() + ").)*$";
						// Same construction, applied to every text field through AnywhereFilter,
						// so an event passes only if none of its fields contains the phrase.
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.AnywhereFilter(anywhereExcludeRegex, caseSensitivity, true, false)));
						break;
				}
				// Styling sits inside the non-empty text check, so with empty search text the
				// field combo keeps whatever style it had.
				if (textFieldCombo.getSelectedIndex() > 0) {
					styleAccent(textFieldCombo);
				} else {
					styleDefault(textFieldCombo);
					textFieldCombo.setForeground(null);
				}
			}
		}

		// All Day
		{
			// The index is read before the model swap, because setModel resets the selection.
			int allDay = allDayCombo.getSelectedIndex();
			// Swap the first item between "Cancel" (when a filter is active)
			// and the plain "All Day & Timed" state
			if (allDay > 0) {
				javax.swing.DefaultComboBoxModel allDayModelCancel
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Cancel", "All Day Only", "Timed Only"});
				// setModel drops the selection, so index allDay is reapplied right after. Both models
				// must keep the same items in the same order, since only the first label differs
				// and the switch reads the index.
				allDayCombo.setModel(allDayModelCancel);
			} else {
				javax.swing.DefaultComboBoxModel allDayModelAll
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"All Day & Timed", "All Day Only", "Timed Only"});
				allDayCombo.setModel(allDayModelAll);
			}
			// Reapplies the remembered index to the new model; this fires the combo's listener,
			// which returns at once because suppressFilters is set.
			allDayCombo.setSelectedIndex(allDay);
			switch (allDay) {
				case 0:
					styleDefault(allDayCombo);
					break;
				case 1:
					// Index 1 shows only all-day events, index 2 only timed events.
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.AllDayFilter(true)));
					styleAccent(allDayCombo);
					break;
				case 2:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.AllDayFilter(
									false)));
					styleAccent(allDayCombo);
					break;
			}
		}

		// Singles / Repeats
		{
			// Same model swap as All Day, for the singles and repeats filter.
			int repeats = repeatsCombo.getSelectedIndex();
			// Swap the first item between "Cancel" (when a filter is active)
			// and "Singles & Repeats" (default state)
			if (repeats > 0) {
				javax.swing.DefaultComboBoxModel repeatsModelCancel
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Cancel", "Singles Only", "Repeats Only"});
				// Same rule as All Day: both models share item order, and index repeats is reapplied
				// after the swap.
				repeatsCombo.setModel(repeatsModelCancel);
			} else {
				javax.swing.DefaultComboBoxModel repeatsModelAll
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Singles & Repeats", "Singles Only", "Repeats Only"});
				repeatsCombo.setModel(repeatsModelAll);
			}
			repeatsCombo.setSelectedIndex(repeats);
			switch (repeats) {
				case 0:
					styleDefault(repeatsCombo);
					break;
				case 1:
					// Index 1 shows single events only, index 2 repeating events only.
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.SingleEventFilter(true)));
					styleAccent(repeatsCombo);
					break;
				case 2:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.SingleEventFilter(false)));
					styleAccent(repeatsCombo);
					break;
			}
		}

		// Free / Busy
		{
			// Same model swap as All Day, for the free and busy filter.
			int freeBusy = freeBusyCombo.getSelectedIndex();
			// Swap label between "Cancel" action and "Free & Busy" default state
			if (freeBusy > 0) {
				javax.swing.DefaultComboBoxModel freeBusyModelCancel
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Cancel", "Free Only", "Busy Only"});
				// Same rule as All Day: both models share item order, and index freeBusy is reapplied
				// after the swap.
				freeBusyCombo.setModel(freeBusyModelCancel);
			} else {
				javax.swing.DefaultComboBoxModel freeBusyModelAll
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Free & Busy", "Free Only", "Busy Only"});
				freeBusyCombo.setModel(freeBusyModelAll);
			}
			freeBusyCombo.setSelectedIndex(freeBusy);
			switch (freeBusy) {
				case 0:
					styleDefault(freeBusyCombo);
					break;
				case 1:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.FreeBusyFilter(true)));
					styleAccent(freeBusyCombo);
					break;
				case 2:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.FreeBusyFilter(
									false)));
					styleAccent(freeBusyCombo);
					break;
			}
		}

		// Privacy (Public / Private / Default)
		{
			// Four entries; the same swap rule applies.
			int privacy = privacyCombo.getSelectedIndex();
			// Swap label between "Cancel" action and "Any Privacy" default state
			if (privacy > 0) {
				javax.swing.DefaultComboBoxModel privacyModelCancel
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Cancel", "Public Only", "Private Only", "Default Only"});
				privacyCombo.setModel(privacyModelCancel);
			} else {
				javax.swing.DefaultComboBoxModel privacyModelAll
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Any Privacy", "Public Only", "Private Only", "Default Only"});
				privacyCombo.setModel(privacyModelAll);
			}
			privacyCombo.setSelectedIndex(privacy);
			// Indexes 1 to 3 choose the public, private and default privacy matchers.
			switch (privacy) {
				case 0:
					styleDefault(privacyCombo);
					break;
				case 1:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.PublicFilter()));
					styleAccent(privacyCombo);
					break;
				case 2:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.PrivateFilter()));
					styleAccent(privacyCombo);
					break;
				case 3:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.DefaultPrivacyFilter()));
					styleAccent(privacyCombo);
					break;
			}
		}

		// Invitation Phase and other filters
		{
			// Both model arrays list 15 entries in the same order as the model built in
			// initComponents, so case n always picks the filter for entry n.
			int otherFilter = otherFiltersCombo.getSelectedIndex();
			// Swap label between "Cancel" action and "Other Filters" default state
			if (otherFilter > 0) {
				javax.swing.DefaultComboBoxModel invitationModelCancel
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Cancel", "With Guests", "With No Guests",
							"Invite Declined", "Invite Open", "Invite Maybe",
							"Invite Accepted", "Awaiting Responses", "Accepted by All",
							"Declined by All", "Default Reminders", "Custom Reminders",
							"No Reminders", "With Meet", "Without Meet"});
				otherFiltersCombo.setModel(invitationModelCancel);
			} else {
				javax.swing.DefaultComboBoxModel invitationModelAll
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Other Filters", "With Guests", "With No Guests",
							"Invite Declined", "Invite Open", "Invite Maybe",
							"Invite Accepted", "Awaiting Responses", "Accepted by All",
							"Declined by All", "Default Reminders", "Custom Reminders",
							"No Reminders", "With Meet", "Without Meet"});
				otherFiltersCombo.setModel(invitationModelAll);
			}
			otherFiltersCombo.setSelectedIndex(otherFilter);

			switch (otherFilter) {
				case 0:
					styleDefault(otherFiltersCombo);
					break;

				case 1:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.GuestsFilter(true)));
					styleAccent(otherFiltersCombo);
					break;

				case 2:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.GuestsFilter(false)));
					styleAccent(otherFiltersCombo);
					break;

				// Entries 3 to 6 pass the Calendar API attendee response statuses declined,
				// needsAction, tentative and accepted.
				case 3:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.ResponseStatusFilter(
									"declined")));
					styleAccent(otherFiltersCombo);
					break;

				case 4:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.ResponseStatusFilter(
									"needsAction")));
					styleAccent(otherFiltersCombo);
					break;

				case 5:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.ResponseStatusFilter(
									"tentative")));
					styleAccent(otherFiltersCombo);
					break;

				case 6:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.ResponseStatusFilter(
									"accepted")));
					styleAccent(otherFiltersCombo);
					break;

				// Entries 7 to 9 pass "open", "full" and "empty" to GuestResponsesFilter.
				case 7:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.GuestResponsesFilter("open")));
					styleAccent(otherFiltersCombo);
					break;

				case 8:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.GuestResponsesFilter("full")));
					styleAccent(otherFiltersCombo);
					break;

				case 9:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.GuestResponsesFilter("empty")));
					styleAccent(otherFiltersCombo);
					break;

				// Entries 10 to 12 match default, custom and no reminders; 13 and 14 match events
				// with and without a Meet.
				case 10:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.DefaultRemindersFilter()));
					styleAccent(otherFiltersCombo);
					break;

				case 11:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.CustomRemindersFilter(true)));
					styleAccent(otherFiltersCombo);
					break;

				case 12:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.CustomRemindersFilter(
									false)));
					styleAccent(otherFiltersCombo);
					break;
				case 13:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.MeetFilter(
									true)));
					styleAccent(otherFiltersCombo);
					break;

				case 14:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.MeetFilter(
									false)));
					styleAccent(otherFiltersCombo);
					break;
			}
		}

		// Color
		{
			int cSelIdx = colorCombo.getSelectedIndex();

			// Item 0 means any color and only resets the combo's colors.
			if (cSelIdx == 0) {
				// First item selected — reset to LAF defaults
				colorCombo.setForeground(null);
				colorCombo.setBackground(
						javax.swing.UIManager.getColor("ComboBox.background"));
			} else {
				// The item text is a color string that Color.decode can read, and it doubles as
				// the filter value.
				String c = (String) colorCombo.getItemAt(cSelIdx);
				list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
						new Filters.ColorFilter(
								c)));
				// The combo shows the chosen color as its background with black text on it.
				colorCombo.setBackground(
						java.awt.Color.decode(c));
				colorCombo.setForeground(
						java.awt.Color.black);
			}
		}

		// Date filters
		{
			int dateField = dateFieldCombo.getSelectedIndex();
			int dateOperator = dateOperatorBox.getSelectedIndex();
			java.util.Date startDate = startDatePicker.getDate();
			java.util.Date endDate = endDatePicker.getDate();

			// The block runs when a date field is chosen with a start date, or when a weekday is
			// chosen even with no date field. In that second case, case 0 adds a weekday-only
			// DateFilter with null dates.
			if (dateField > 0 && startDate != null
					|| weekdayCombo.getSelectedIndex() > 0) {
				java.util.ArrayList days = new java.util.ArrayList();
				int weekday = weekdayCombo.getSelectedIndex();
				// Entries 1 to 7 pass their own index as a single day, Calendar.SUNDAY to SATURDAY.
				// Entry 8 expands to Monday to Friday and entry 9 to Sunday and Saturday.
				if (weekday <= 0) {
					days.clear();
				} else if (weekday > 0 && weekday <= 7) {
					days.add(weekday);
				} else if (weekday == 8) {
					days.add(Calendar.MONDAY);
					days.add(Calendar.TUESDAY);
					days.add(Calendar.WEDNESDAY);
					days.add(Calendar.THURSDAY);
					days.add(Calendar.FRIDAY);
				} else if (weekday == 9) {
					days.add(Calendar.SUNDAY);
					days.add(Calendar.SATURDAY);
				}
				if (weekday > 0) {
					styleAccent(weekdayCombo);
				} else {
					styleDefault(weekdayCombo);
					weekdayCombo.setForeground(null);
				}

				// Indexes 1 to 3 choose the start, created or modified date as the field being
				// compared.
				switch (dateField) {
					case 0:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DateFilter(
										null, null, "start", dateOperator, days)));
						styleDefault(dateFieldCombo);
						dateFieldCombo.setForeground(null);
						break;
					case 1:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DateFilter(
										startDate, endDate, "start", dateOperator, days)));
						styleAccent(dateFieldCombo);
						break;
					case 2:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DateFilter(
										startDate, endDate, "created", dateOperator, days)));
						styleAccent(dateFieldCombo);
						break;
					case 3:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DateFilter(
										startDate, endDate, "modified", dateOperator, days)));
						styleAccent(dateFieldCombo);
						break;
				}

			}
		}

		// Attribute Fields
		{
			int timeField = timeFieldCombo.getSelectedIndex();
			int timeOperator = timeOperatorCombo.getSelectedIndex();
			// Both combos need a selected item, because toString() runs before the timeField > 0 check.
			String startTime = startTimeBox.getSelectedItem().toString();
			String endTimeText = endTimeBox.getSelectedItem().toString();

			if (timeField > 0 && startTime != null && endTimeText != null) {
				// The index chooses the timestamp the filter reads: the event time, the created
				// time or the modified time.
				switch (timeField) {
					case 1:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.TimeFilter(
										startTime,
										endTimeText,
										"event",
										timeOperator)));
						styleAccent(timeFieldCombo);
						break;
					case 2:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.TimeFilter(
										startTime,
										endTimeText,
										"created",
										timeOperator)));
						styleAccent(timeFieldCombo);
						break;
					case 3:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.TimeFilter(
										startTime,
										endTimeText,
										"modified",
										timeOperator)));
						styleAccent(timeFieldCombo);
						break;
				}
			}
		}

		// Duration
		{
			int durSelIdx = durationFilter.getSelectedIndex();
			// A chosen mode adds a DurationFilter with the typed text and the mode index.
			if (durSelIdx > 0) {
				String duration = durationBox.getSelectedItem().toString();
				list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
						new Filters.DurationFilter(
								duration, durSelIdx)));
				styleAccent(durationFilter);
			}
		}

		// Calendars tabs
		java.util.List selectedList = new java.util.ArrayList();
		// These are the names shown in calendarList, already cut to 25 characters.
		java.util.List selectedValues = calendarList.getSelectedValuesList();

		// Map each selected calendar title (shown cut to 25 chars) back to its 5-char id prefix
		for (int h = 0; h < EventData.getCalendars().size(); h++) {
			CalendarEntry calendar = EventData.getCalendars().get(h);
			String name = calendar.summary, shortName;
			if (name.length() > 25) {
				shortName = name.substring(0, 25);
			} else {
				shortName = name;
			}
			// Two calendars whose names share their first 25 characters both match when either
			// shortened name is selected.
			if (selectedValues.contains(shortName)) {
				CalendarEntry selected = EventData.getCalendars().get(h);
				// Only the first 5 characters of each id are passed to CalendarFilter.
				selectedList.add(selected.id.substring(0, 5));
			}
		}

		// Capture the filter count BEFORE appending the calendar filter so that
		// filtersActive only reflects property-panel filters, not the always-present
		// calendar list matcher
		activeFilterCount = list.size() - (previewMode ? 1 : 0);
		// Drives updateFilterToggle: the toggle is enabled and shown as ON only while this is
		// positive.
		filtersActive = activeFilterCount > 0;
		// A filter is active — clear the saved-combo-selections flag
		if (activeFilterCount > 0) comboSelectionsSaved = false;

		// Inserted at index 0 after counting, so it comes before even the preview filter and is
		// never counted as active.
		list.add(0, new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
				new Filters.CalendarFilter(
						selectedList)));

		// Populate Filtered Table
		matcherEditors.beginEvent(true);
		matcherEditors.clear();
		matcherEditors.addAll(list);
		matcherEditors.commitEvent();

		// Display All is accented while any calendar is left out of the selection.
		if (selectedList.size() != calendarList.getModel().getSize()) {
			styleAccent(displayAllButton);
		} else {
			displayAllButton.setBackground(
					javax.swing.UIManager.getColor("Button.background"));
			displayAllButton.setForeground(null);
		}

		visibleLabel.setText("Visible: " + eventTable.getRowCount());
		selectedLabel.setText("Selected: " + eventTable.getSelectedRowCount());

		updateStatus();
		setEnabled(true);
		suppressFilters = false;

		// The repaint is queued because ThreadedMatcherEditor applies matcher changes on another
		// thread, which may finish after this method returns.
		javax.swing.SwingUtilities.invokeLater(() -> {
			eventTable.repaint();
		});
	}
	private static final Color DARK_GREEN = new Color(0x2D, 0x55, 0x37);
	private static final Color darkRed = new Color(110, 55, 60);
	private final List rowList = new ArrayList<>();
	private final TransactionList transactionList = new TransactionList(new BasicEventList());
	boolean modified = false;
	private final SearchReplaceDialog searchReplaceDialog = new SearchReplaceDialog(this, true);
	private SetGuests setGuests;
	private AddGuests addGuests;
	private RemoveGuests removeGuests;
	final JFrame parentFrame;
	private JPanel mainPanel;
	private JMenuItem openMenuItem;
	private JToggleButton filtersToggle;
	private boolean initialized = false;
	int[] selectedRows = new int[0];
	private int selectedColumn = 0;
	private boolean editing = false;
	private boolean syncing = false;
	private boolean closing = false;
	JPopupMenu tablePopupMenu;
	private JPopupMenu filterPopupMenu;
	private FilterPreset savedPreset;
	private int[] columnWidths;
	String currentCalendarId;
	FilterPreset activePreset;
	private final String maskedText = "***************";
	public int rowCount;
	public int filteredCount;
	public int selectedCount;
	final List calendars;
	private String lastSearchText = "";
	JPopupMenu headerPopupMenu;
	public String accountName;
	private final int pageSize = 25;
	private int lastRow = 0;
	/**
	 * Captured when the window is created; a later look-and-feel switch does not update it.
	 */
	Color comboBackground = UIManager.getColor("ComboBox.background");
	private boolean filtersVisible = false;
	private JMenuItem saveMenuItem;
	private JMenuItem exitMenuItem;
	private JMenu fileMenu;
	private JMenuItem undoMenuItem;
	private JMenuItem redoMenuItem;
	private JMenu toolsMenu;
	private JMenu guestsMenu;
	private JMenu exportMenu;
	private JMenuItem cutMenuItem;
	private JMenuItem pasteMenuItem;
	private JMenuItem deleteMenuItem;
	private JSplitPane mainSplitPane;
	private JLabel calendarLabel;
	private JMenuItem selectAllMenuItem;
	private JButton applyFiltersButton;
	private JScrollPane notesScrollPane;
	JTextArea notesArea;
	private JButton clearFiltersButton;
	private JButton revertButton;
	JButton syncButton;
	private JLabel filterLabel;
	private JPanel filterPanel;
	private JButton prevButton;
	private JButton nextButton;
	private JMenu importMenu;
	private JMenu windowMenu;
	private JMenu helpMenu;
	private JMenuBar menuBar;
	private JMenuItem findMenuItem;
	private JMenuItem replaceMenuItem;
	JMenuItem syncMenuItem;
	private JMenuItem refreshMenuItem;
	JMenuItem revertMenuItem;
	private JMenuItem newEventMenuItem;
	private JMenuItem duplicateMenuItem;
	private JMenuItem moveMenuItem;
	private JMenuItem copyToCalendarMenuItem;
	private JMenuItem setColorMenuItem;
	private JMenuItem setGuestsMenuItem;
	private JMenuItem addGuestsMenuItem;
	private JMenuItem removeGuestsMenuItem;
	private JMenuItem exportCsvMenuItem;
	private JMenuItem exportIcsMenuItem;
	private JMenuItem importCsvMenuItem;
	private JMenuItem importIcsMenuItem;
	private JMenuItem printMenuItem;
	private JMenuItem preferencesMenuItem;
	private JMenuItem aboutMenuItem;
	private JMenuItem helpMenuItem;
	private JMenuItem zoomInMenuItem;
	private JMenuItem zoomOutMenuItem;
	private JMenuItem resetZoomMenuItem;
	private JMenuItem showColumnsMenuItem;
	private JMenuItem hideColumnsMenuItem;
	private JMenuItem sortMenuItem;
	private JMenuItem clearFiltersMenuItem;
	private JMenuItem saveFilterMenuItem;
	private JMenuItem loadFilterMenuItem;
	private JMenuItem deleteFilterMenuItem;
	private JMenuItem darkModeMenuItem;
	private JMenuItem lightModeMenuItem;
	private JMenuItem accountsMenuItem;
	private JMenuItem signInMenuItem;
	private JMenuItem signOutMenuItem;
	private JMenuItem calendarsMenuItem;
	private JMenuItem reloadMenuItem;
	private JMenuItem shiftTimeMenuItem;
	private JMenuItem setDurationMenuItem;
	private JMenuItem setLocationMenuItem;
	private JMenuItem setTitleMenuItem;
	private JMenuItem setDescriptionMenuItem;
	JMenuItem makePublicMenuItem;
	private JMenuItem makePrivateMenuItem;
	private JMenuItem markFreeMenuItem;
	private JMenuItem markBusyMenuItem;
	private JMenuItem setRemindersMenuItem;
	private JMenuItem clearRemindersMenuItem;
	JMenuItem copyCellMenuItem;
	private JMenuItem pasteCellMenuItem;
	private JPanel toolbarPanel;
	private JPanel tablePanel;
	private JPanel detailsPanel;
	private JPanel statusPanel;
	private JPanel buttonPanel;
	private JScrollPane tableScrollPane;
	private JPopupMenu.Separator popupSeparator;
	private JPopupMenu.Separator menuSeparator;
	private JSplitPane detailsSplitPane;
	private JButton todayButton;
	private JButton addButton;
	private JLabel dateLabel;
	private JLabel timeLabel;
	private JLabel durationLabel;
	private JLabel textLabel;
	private JScrollPane listScrollPane;
	private JButton deleteButton;
	private JButton undoButton;
	private JMenuItem fillDownMenuItem;
	private JButton redoButton;
	private JMenuItem clearCellMenuItem;
	private JMenuItem copyRowMenuItem;
	private JMenuItem openInBrowserMenuItem;
	private JMenuItem showLogMenuItem;
	private JButton searchButton;
	private JMenuItem checkUpdatesMenuItem;
	private JButton presetButton;
	JLabel messageLabel;
	private JButton settingsButton;
	private JMenuItem registerMenuItem;
	private JMenuItem feedbackMenuItem;
	private JMenuItem shortcutsMenuItem;
	private JButton exportButton;
	private JButton helpButton;
	JLabel summaryLabel;

static {
    // Apply the accent selection colors, and re-apply them whenever the
    // Look & Feel changes.
    Runnable applySelectionColors = () -> {
        // Re-read on each run, so the *Background methods follow the current look and feel.
        darkMode = MellaNor.isDarkMode();
        // The same blue as blueColor with white text, installed as the selection colors of lists,
        // combos, tables and trees.
        ColorUIResource selectionBackground = new ColorUIResource(76, 139, 245);
        ColorUIResource selectionForeground = new ColorUIResource(255, 255, 255);

        for (String key : new String[] {
            "List.selectionBackground", "List.selectionInactiveBackground",
            "ComboBox.selectionBackground",
            "Table.selectionBackground", "Table.selectionInactiveBackground",
            "Tree.selectionBackground",  "Tree.selectionInactiveBackground"}) {
            UIManager.put(key, selectionBackground);
        }
        for (String key : new String[] {
            "List.selectionForeground", "List.selectionInactiveForeground",
            "ComboBox.selectionForeground",
            "Table.selectionForeground", "Table.selectionInactiveForeground",
            "Tree.selectionForeground",  "Tree.selectionInactiveForeground"}) {
            UIManager.put(key, selectionForeground);
        }
    };
    applySelectionColors.run();
    // Installs the selection colors again after every look-and-feel change.
    UIManager.addPropertyChangeListener(e -> {
        if ("lookAndFeel".equals(e.getPropertyName())) {
            applySelectionColors.run();
        }
    });
    // Assigned here because both fields are static finals declared without a value.
    previewFilter = new Filters.PreviewFilter();
    highlightColor = new Color(192, 57, 43);
}

/**
 * Row/cell background colors that switch between a light and a dark
 * variant depending on dark mode.
 */
static Color greenBackground()  { return darkMode ? DARK_GREEN : greenColor; }

/**
 * Each method returns its dark variant while darkMode is true and its light variant otherwise.
 */
static Color redBackground()    { return darkMode ? darkRed    : colorPink; }
static Color yellowBackground() { return darkMode ? colorOlive : colorYellow; }
static Color orangeBackground() { return darkMode ? brownColor : colorPeach; }
static Color tealBackground()   { return darkMode ? colorTeal  : colorBlue;  }
static Color purpleBackground() { return darkMode ? colorPurple : colorLavender; }

/**
 * Paint a component in the accent blue with white text.
 */
private static void styleAccent(JComponent c) {
    c.setBackground(blueColor);
    c.setForeground(Color.WHITE);
}

/**
 * Restore a component to the Look & Feel's default combo box
 * background and default foreground.
 */
private static void styleDefault(JComponent combo) {
    combo.setBackground(UIManager.getColor("ComboBox.background"));
    combo.setForeground(null);
}


void validateAndApplyFilters() {

    // suppressFilters doubles as a re-entrancy guard. While a bulk update holds it true, any validateAndApplyFilters()
    // triggered by combo listeners returns here without filtering. The bulk update then makes one
    // explicit call.
    if (MellaNor.isBusy() || suppressFilters) {
        // A load in progress or a bulk update holding suppressFilters makes this a no-op.
        return;
    }

    // ---------------------------------------------------------------
    // Commit any text the user typed into a combo box's editor but
    // hasn't yet committed, with re-entrant filtering suppressed.
    // ---------------------------------------------------------------
    boolean wasSuppressed = suppressFilters;
    // Because of the guard above, wasSuppressed is always false here. Raising suppressFilters keeps the
    // selection events fired by commitEditorText() from recursing into this method.
    suppressFilters = true;

    // Committing first makes the editor text the selected item, so applyFilters, which reads the
    // selections, sees what the user typed.
    try {
        commitEditorText(filterTextCombo);
        commitEditorText(startTimeBox);
        commitEditorText(endTimeBox);
        commitEditorText(durationBox);
    } finally {
        suppressFilters = wasSuppressed;
    }

    // ---------------------------------------------------------------
    // Validate first: incomplete or bad filter input must not search.
    // ---------------------------------------------------------------
    String validationError = getValidationError();

    // With a missing value, validateFilterInput still runs to refresh the error borders, but
    // nothing is filtered. The message text itself is used only by savePreset.
    if (validationError != null) {

        validateFilterInput();
        return;

    }
    // A reversed date or time range also stops here, leaving the previous filters in place.
    if (!validateFilterInput())
        return;

    // Filters are valid — run the search now.
    applyFilters();

	  // ---------------------------------------------------------------
    // Save the date, time and duration fields in the settings under
    // filter.startDate, filter.endDate, filter.startTime,
    // filter.endTime and filter.duration.
    // ---------------------------------------------------------------
    Settings set = MellaNor.settings();

    // Saved as epoch milliseconds in text; buildUi reads them back through parseLongOr.
    if (startDatePicker.getDate() != null) set.put("filter.startDate", String.valueOf(startDatePicker.getDate().getTime()));

    if (endDatePicker.getDate() != null) set.put("filter.endDate", String.valueOf(endDatePicker.getDate().getTime()));

    // The editor text is saved rather than the selection, so a typed time that matches no list
    // item is kept as well.
    Object startTimeObj = startTimeBox.getEditor().getItem();
    Object endTimeObj = endTimeBox.getEditor().getItem();
    Object durationObj = durationBox.getEditor().getItem();

    if (startTimeObj != null)  set.put("filter.startTime", startTimeObj.toString());
    if (endTimeObj   != null)  set.put("filter.endTime", endTimeObj.toString());
    if (durationObj  != null)  set.put("filter.duration", durationObj.toString());

    try {
        set.flush();
    } catch(BackingStoreException ex) {
        // ignore: filters still apply for this session
    }

}

// ---------------------------------------------------------------
	//  Validate the date/time range fields.  An error is shown by an
	//  outlined border on the offending components.  Returns true when
	//  the check passed.
	// ---------------------------------------------------------------
	private boolean validateFilterInput() {

		boolean hasError = false;
		boolean dateInvalid = false;
		int dateMode;

		// Date range: start must not be after end, only for the date
		// modes that use an end date.
		if (dateFieldCombo.getSelectedIndex() > 0) {

			// The operator matters only while a date field is chosen.
			dateMode = dateOperatorBox.getSelectedIndex();

			// Between (0) and Outside (3) use both dates; Before and After use only the start
			// date.
			if (dateMode == 0 || dateMode == 3) {

				Date start = startDatePicker.getDate();
				Date end = endDatePicker.getDate();

				// Equal dates pass; only a start strictly after the end is an error. A missing
				// date is left to getValidationError.
				if (start != null && end != null && start.after(end)) {
					// Red-outline both pickers to mark the conflicting range.
					dateInvalid = true;
					hasError = true;
				}
			}
		}
		// Borders are set on every call, so correcting a range clears them the next time this
		// runs.
		setDateError(startDatePicker, dateInvalid);
		setDateError(endDatePicker, dateInvalid);

		// Time range: start time must not be after the end time.  Modes 1
		// and 2 ignore the end time.  parseTime() normalises the values
		// to minutes-of-day.
		boolean timeInvalid = false;

		if (timeFieldCombo.getSelectedIndex() > 0) {

			int timeMode = timeOperatorCombo.getSelectedIndex();

			if (timeMode != 1 && timeMode != 2) {

				Integer startMin = parseTime(toText(
						startTimeBox.getEditor().getItem()));
				Integer endMin = parseTime(toText(
						endTimeBox.getEditor().getItem()));

				// Example: start "6:00 PM" (1080) with end "8:00 AM" (480) is an error. Text that
				// does not parse gives null and is not reported here.
				if (startMin != null && endMin != null
						&& startMin > endMin) {
					// Red-outline both time combos.
					timeInvalid = true;
					hasError = true;
				}
			}
		}
		// Both time boxes are outlined together, or both cleared.
		setComboError(startTimeBox, timeInvalid);
		setComboError(endTimeBox, timeInvalid);

		return !hasError;
	}

	// Null-safe conversion of a combo editor item to its text.
	private static String toText(Object item) {

		return item == null ? null : item.toString();
	}

	/**
	 * Parse a time value into minutes past midnight.  Accepts the
	 * "H:MM" form ("21:30") or the "H:MM AM/PM" form ("5:30 AM").
	 * Returns null when the value is blank or unparseable.
	 */
	static Integer parseTime(String raw) {

		// Null, empty or blank input returns null.
		if (raw == null) return null;
		String t = raw.trim();
		if (t.isEmpty()) return null;

		try {
			// "HH:MM AM/PM".
			String lower = t.toUpperCase();
			// Only the AM/PM test uses the uppercased copy, so "5:30 pm" is accepted too.
			boolean ampm = lower.endsWith("AM") || lower.endsWith("PM");

			if (ampm) {

				boolean pm = lower.endsWith("PM");
				// The last two characters are cut from the original text whatever their case, and
				// the space before them is trimmed.
				t = t.substring(0, t.length() - 2).trim();
				String[] p = t.split(":");
				if (p.length != 2) return null;

				int h = Integer.parseInt(p[0].trim());
				int m = Integer.parseInt(p[1].trim());

				// 12 AM = 0, 12 PM = 12, 1-11 PM = 13-23.
				if (pm && h != 12) h += 12;
				if (!pm && h == 12) h = 0;
				// Example: "12:15 AM" gives 15 and "1:05 PM" gives 13 * 60 + 5 = 785. Hours and
				// minutes are not range-checked, so "25:70" gives 1570.
				return h * 60 + m;
			}

			// 24-hour form, e.g. "21:30".
			String[] p = t.split(":");
			// Text with no colon, or with more than one, returns null.
			if (p.length != 2) return null;
			// Example: "21:30" gives 21 * 60 + 30 = 1290.
			return Integer.parseInt(p[0].trim()) * 60
					+ Integer.parseInt(p[1].trim());

		} catch (NumberFormatException e) {

			return null;
		}
	}

	/**
	 * Flag a date picker with a red line border when its date range is
	 * invalid; clear the border otherwise.
	 */
	private static void setDateError(JXDatePicker picker, boolean error) {

		if (error) {

			// The look and feel's own error color is preferred; highlightColor is only the
			// fallback.
			Color c = UIManager.getColor("Component.error.borderColor");

			if (c == null) c = highlightColor;

			picker.setBorder(BorderFactory.createLineBorder(c, 2));

		} else {

			// Removing the border ends the error marking.
			picker.setBorder(null);
		}

		picker.repaint();
	}

	/**
	 * Flag a combo box with the "error" outline client property.  When
	 * false the outline is cleared.
	 */
	private static void setComboError(JComboBox combo, boolean error) {

		// JComponent.outline is a FlatLaf client property; "error" draws the error outline and
		// null removes it.
		combo.putClientProperty("JComponent.outline", error ? "error" : null);
		combo.repaint();
	}

	/**
	 * Commit the text typed into an editable combo box's editor as its
	 * selected item, unless it already is the selected item.
	 * Non-editable combos are left untouched.
	 */
	private static void commitEditorText(JComboBox combo) {

		// A non-editable combo has no typed text to commit.
		if (!combo.isEditable()) return;

		Object typed = combo.getEditor().getItem();

		Object selected = combo.getSelectedItem();

		// Null text, or text equal to the current selection, does nothing, so repeated calls fire
		// no extra events.
		if (typed == null || typed.equals(selected)) return;

		// Changing the selection fires the combo's listeners. Callers that commit several combos
		// raise suppressFilters first so those listeners do not re-filter midway.
		combo.setSelectedItem(typed);
	}

	// ---------------------------------------------------------------
	//  Install a focus listener on an editable combo box's editor
	//  component, and re-install it on the new editor component
	//  whenever the combo's editor changes.
	// ---------------------------------------------------------------
	private static void addSelectAllOnFocus(
	        JComboBox combo,
	        final FilterChangeListener listener) {

		// Adds the listener to the current editor component now.
		addEditorFocusListener(combo, listener);

		// A look-and-feel change installs a new editor whose component would otherwise lack the
		// listener; a null new editor is ignored.
		combo.addPropertyChangeListener("editor", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent e) {
				if (e.getNewValue() == null) return;
				addEditorFocusListener(combo, listener);
			}
		});
	}

	/**
	 * Does nothing when the combo has no editor or the editor has no component.
	 */
	private static void addEditorFocusListener(JComboBox combo, FocusListener listener) {

		ComboBoxEditor editor = combo.getEditor();

		if (editor == null) return;

		Component editorComponent = editor.getEditorComponent();

		if (editorComponent == null) return;

		editorComponent.addFocusListener(listener);
	}

/**
 * Example: "" or "abc" returns def, while "1700" returns 1700.
 */
private static long parseLongOr(String raw, long def) {

    if (raw == null || raw.isEmpty()) return def;

    try {
        return Long.parseLong(raw);
    } catch(NumberFormatException ex) {
        return def;
    }

}

// ---------------------------------------------------------------
	//  Check the filter selections for rules that the user needs to
	//  complete.  Returns a message for the first incomplete rule, or
	//  null when validation passes.
	// ---------------------------------------------------------------
	private String getValidationError() {

		// Each check reads the editor text rather than the selection, so it also covers text that
		// has been typed but not committed.
		Object value;

		// Text filter: if selected, some search text is required.
		if (textFieldCombo.getSelectedIndex() > 0) {

			// A chosen text field needs non-blank search text.
			value = filterTextCombo.getEditor().getItem();

			if (value == null || value.toString().trim().isEmpty()) {

				return "Please enter search text for the Text filter.";
			}
		}

		// Date filter: needs a start date, and an end date for the
		//   modes that use one.
		if (dateFieldCombo.getSelectedIndex() > 0) {

			// A chosen date field always needs a start date.
			if (startDatePicker.getDate() == null)
				return "Please set a Start date.";

			int dateOperator = dateOperatorBox.getSelectedIndex();

			// Between and Outside also need an end date.
			if ((dateOperator == 0 || dateOperator == 3) && endDatePicker.getDate() == null)
				return "Please set an End date.";
		}

		// Time filter: needs a start time, and an end time unless mode
		//   1 or 2 is selected.
		if (timeFieldCombo.getSelectedIndex() > 0) {

			value = startTimeBox.getEditor().getItem();

			if (value == null || value.toString().trim().isEmpty())
				return "Please enter a Start time.";

			int timeOperator = timeOperatorCombo.getSelectedIndex();

			// Start Before and Start After need no end time.
			if (timeOperator != 1 && timeOperator != 2) {

				value = endTimeBox.getEditor().getItem();

				if (value == null || value.toString().trim().isEmpty())
					return "Please enter an End time.";
			}
		}

		// Duration filter: if selected, need a duration value.
		if (durationFilter.getSelectedIndex() > 0) {

			// A chosen duration mode needs a non-blank duration.
			value = durationBox.getEditor().getItem();

			if (value == null || value.toString().trim().isEmpty())
				return "Please enter a duration value.";
		}

		return null;
	}

	// ---------------------------------------------------------------
	//  buildFilterPreset() / applyPreset()
	//  Capture and restore the current filter selections as a
	//  FilterPreset.
	//
	//  applyPreset() sets suppressFilters to suppress re-entrant filtering while
	//  the combos are set; a single validateAndApplyFilters() call at the end
	//  re-evaluates the resulting filter set.
	// ---------------------------------------------------------------
	private FilterPreset buildFilterPreset() {

		// Combos with fixed items are stored by index; the color is stored by its text and the
		// editable combos by their typed text.
		FilterPreset s = new FilterPreset();

		s.dayComboBoxIdx     = weekdayCombo  .getSelectedIndex();
		s.allDayComboBoxIdx  = allDayCombo          .getSelectedIndex();
		s.singlesRepeatsComboBoxIdx= repeatsCombo      .getSelectedIndex();
		s.freeBusyComboBoxIdx      = freeBusyCombo.getSelectedIndex();
		s.publicPrivateCBIdx = privacyCombo.getSelectedIndex();
		s.otherFiltersComboBoxIdx  = otherFiltersCombo .getSelectedIndex();
		// Stored as text so applyPreset can reselect it by value.
		Object colorObj = colorCombo.getSelectedItem();
		s.colorCBValue = colorObj == null ? null : colorObj.toString();
		s.textFilterComboBoxIdx   = textFieldCombo     .getSelectedIndex();
		s.textFilterMethodComboBoxIdx = matchModeCombo       .getSelectedIndex();

		Object text = filterTextCombo.getEditor().getItem();
		s.textFilterStringValue = text == null ? "" : text.toString();

		s.dateFilterComboBoxIdx      = dateFieldCombo   .getSelectedIndex();
		s.dateBetweenFilterCBIdx  = dateOperatorBox    .getSelectedIndex();

		// -1 marks a missing date. applyPreset turns any negative value back into null, so a date
		// before 1970 would also come back empty.
		s.startPickerMillis = startDatePicker.getDate() == null  ?  -1L : startDatePicker.getDate().getTime();
		s.endPickerMillis   = endDatePicker.getDate() == null ?  -1L : endDatePicker  .getDate().getTime();

		s.timeFilterCBIdx    = timeFieldCombo .getSelectedIndex();
		s.timeBetweenFilterCBIdx = timeOperatorCombo     .getSelectedIndex();

		Object st = startTimeBox.getEditor().getItem();
		s.startTimePickerValue = st == null ? "" : st.toString();
		Object et = endTimeBox.getEditor().getItem();
		s.endTimePickerValue   = et == null ? "" : et.toString();

		s.durationFilterCBIdx = durationFilter.getSelectedIndex();

		Object dur = durationBox.getEditor().getItem();
		s.durationPickerCBValue= dur == null ? "" : dur.toString();

		return s;
	}

	private void applyPreset(FilterPreset snapshot) {

		// A null snapshot changes nothing.
		if (snapshot == null) return;

		// Suppress per-combo refresh fires during the bulk restore.
		boolean wasSuppressed = suppressFilters;
		// Same guard as in validateAndApplyFilters(), so each restored combo does not trigger its own
		// search.
		suppressFilters = true;

		// The finally block below restores suppressFilters even if a setter throws.
		try {

			// Duration slot
			setSelectedIndexIfValid(durationFilter,      snapshot.durationFilterCBIdx);
			// Editor text is written without committing; validateAndApplyFilters at the end
			// commits it.
			setEditorText(durationBox, snapshot.durationPickerCBValue);

			// Date slot
			setSelectedIndexIfValid(dateFieldCombo, snapshot.dateFilterComboBoxIdx);
			// Each field combo is set before its operator, and the date pickers are written
			// directly, with null for a missing date.
			setSelectedIndexIfValid(dateOperatorBox,   snapshot.dateBetweenFilterCBIdx);

			startDatePicker.setDate(snapshot.startPickerMillis < 0L ? null : new Date(snapshot.startPickerMillis));
			endDatePicker  .setDate(snapshot.endPickerMillis < 0L ? null : new Date(snapshot.endPickerMillis));

			// Time slot
			setSelectedIndexIfValid(timeFieldCombo,       snapshot.timeFilterCBIdx);
			// Time field and operator first, then the typed start and end times.
			setSelectedIndexIfValid(timeOperatorCombo, snapshot.timeBetweenFilterCBIdx);

			setEditorText(startTimeBox,  snapshot.startTimePickerValue);
			setEditorText(endTimeBox,  snapshot.endTimePickerValue);

			// Text slot
			setSelectedIndexIfValid(textFieldCombo,      snapshot.textFilterComboBoxIdx);
			// Text field, match mode and search phrase, in that order.
			setSelectedIndexIfValid(matchModeCombo, snapshot.textFilterMethodComboBoxIdx);
			setEditorText(filterTextCombo, snapshot.textFilterStringValue);

			// Other 6 combos
			setSelectedIndexIfValid(weekdayCombo, snapshot.dayComboBoxIdx);
			// The six bottom combos are set by index, each only if it is within range.
			setSelectedIndexIfValid(allDayCombo,    snapshot.allDayComboBoxIdx);
			setSelectedIndexIfValid(repeatsCombo,      snapshot.singlesRepeatsComboBoxIdx);
			setSelectedIndexIfValid(freeBusyCombo, snapshot.freeBusyComboBoxIdx);
			setSelectedIndexIfValid(privacyCombo, snapshot.publicPrivateCBIdx);
			setSelectedIndexIfValid(otherFiltersCombo,   snapshot.otherFiltersComboBoxIdx);

			// A color text not in the list leaves the selection unchanged, because a non-editable
			// combo ignores setSelectedItem for unknown items.
			if (snapshot.colorCBValue != null) colorCombo.setSelectedItem(snapshot.colorCBValue);
			}

		finally {
			// Restored in finally so an exception during the restore cannot leave suppressFilters stuck at
			// true. That would make every later validateAndApplyFilters() call return at once, including the
			// call at the end of this method.
			suppressFilters = wasSuppressed;
		}

		// Refresh the filter controls' enable state now that the combos
		// are set.
		updateFilterEnablement();

		// Reset the highlighted backgrounds before applying the
		// restored filters.
		styleDefault(dateFieldCombo);
		// The five top field combos are returned to the default style; applyFilters re-accents the
		// active ones.
		styleDefault(textFieldCombo);
		styleDefault(weekdayCombo);
		styleDefault(timeFieldCombo);
		styleDefault(durationFilter);

		// Single explicit re-filter now the combos are set.
		validateAndApplyFilters();
	}
    private JMenuItem guestsCanModifyItem;
    private JMenuItem guestsCanNotModifyItem;
    private JMenu meetsMenu;
    private JMenu repeatsMenu;
    private JMenuItem restoreGuestsItem;
    private JMenuItem restoreGcmItem;
    private JMenuItem addGuestsItem;
    private JMenuItem addMeetsItem;
    private JLabel movedLabel;
    private JMenuItem convertSingleItem;
    private JButton copyMoveButton;
    private JScrollPane logScrollPane;
    private JButton newEventButton;
    private JMenu visibilityMenu;
    private JMenuItem optionsMenuItem;
    private JMenuItem backupItem;
    JMenuItem downloadRepeatItem;
    JMenuItem stripHtmlItem;
    private JMenuItem saveToGoogleItem;
    private JMenuItem removeAttachmentsItem;
    private JMenuItem websiteItem;
    private JMenuItem originalAttachmentsItem;
    private JMenuItem cancelCopyItem;
    private JMenuItem placeholderMenuItem;
    private JMenuItem cancelMoveItem;
    private JMenuItem setFreeItem;
    private JMenuItem setBusyItem;
    private JMenuItem restoreBusyFreeItem;
    private JMenuItem privateItem;
    private JMenuItem publicItem;
    private JMenuItem fullScreenItem;
    private JMenuItem checkUpdatesItem;
    private JMenuItem defaultPrivacyItem;
    private JMenuItem lightModeItem;
    private JMenuItem restorePrivacyItem;
    private JMenuItem showHideColumnsItem;
    private JMenuItem convertYearlyItem;
    private JMenuItem convertMonthlyItem;
    private JMenuItem convertWeeklyItem;
    private JMenuItem convertDailyItem;
    private JMenuItem darkModeItem;
    private JMenuItem newEventItem;
    private JMenuItem saveToSpreadsheetItem;
    private JMenuItem findDuplicatesItem;
    private JMenuItem undoTextsItem;
    private JMenuItem editEventItem;
    private JMenuItem showHideLogItem;
    private JMenuItem setTimezoneItem;
    private JMenuItem clearLogItem;
    private JMenuItem setDefaultReminderItem;
    private JMenuItem setNoReminderItem;
    private JMenuItem undoRemindersItem;
    private JMenuItem howToUseItem;
    private JMenuItem writeReviewItem;
    private JMenuItem clearFilterHistoryItem;
    private JMenuItem invertSelectionItem;
    private JMenuItem selectAllItem;
    JMenuItem openInGoogleMenuItem;
    private JPanel actionPanel;
    private JPanel calendarPanel;
    private JPanel topFilterPanel;
    private JPanel legendPanel;
    private JPanel bottomFilterPanel;
    private JScrollPane calendarScroll;
    private JPopupMenu.Separator firstSeparator;
    private JPopupMenu.Separator secondSeparator;
    private JLabel deletedLabel;
    private JLabel editedLabel;
    private JLabel copiedLabel;
    private JButton openInGoogleButton;
    private JButton optionsButton;
    private JMenuItem cancelMeetsItem;
    private JMenuItem removeAllGuestsItem;
    private JMenuItem removeGuestsItem;
    private JMenuItem removeMeetsItem;
    private JMenuItem removeSelfItem;
    private JButton replaceTextButton;
    private JMenuItem resetColumnsItem;
    private JButton resetButton;
    private JMenuItem setGuestsItem;
    private JMenuItem restoreRRuleItem;
    private JMenuItem setRepeatItem;
    private JButton toggleLogButton;

    // End of variables declaration

    private void initComponents() {

        // Creates every component of the full control panel, the table, the log and the menus,
        // then lays them out. Each control is wired to a small listener class that receives this
        // window.
        placeholderMenuItem = new JMenuItem();
        outerSplitPane = new JSplitPane();
        controlPanel = new JPanel();
        actionPanel = new JPanel();
        deleteVisibleButton = new JButton();
        keepSelectedButton = new JButton();
        deleteSelectedButton = new JButton();
        keepVisibleButton = new JButton();
        newEventButton = new JButton();
        replaceTextButton = new JButton();
        toggleLogButton = new JButton();
        copyMoveButton = new JButton();
        visibleLabel = new JLabel();
        selectedLabel = new JLabel();
        setColorButton = new JButton();
        openInGoogleButton = new JButton();
        calendarPanel = new JPanel();
        calendarScroll = new JScrollPane();
        calendarList = new JList<>();
        displayAllButton = new JButton();
        backButton = new JButton();
        optionsButton = new JButton();
        topFilterPanel = new JPanel();
        startDatePicker = new JXDatePicker();
        endDatePicker = new JXDatePicker();
        dateFieldCombo = new JComboBox<>();
        matchModeCombo = new JComboBox<>();
        textFieldCombo = new JComboBox<>();
        presetsButton = new JButton();
        filterTextCombo = new JComboBox<>();
        resetButton = new JButton();
        weekdayCombo = new JComboBox<>();
        dateOperatorBox = new JComboBox<>();
        timeFieldCombo = new JComboBox<>();
        timeOperatorCombo = new JComboBox<>();
        endTimeBox = new JComboBox<>();
        startTimeBox = new JComboBox<>();
        durationFilter = new JComboBox<>();
        durationBox = new JComboBox<>();
        legendPanel = new JPanel();
        editedLabel = new JLabel();
        saveButton = new JButton();
        eventsLabel = new JLabel();
        deletedLabel = new JLabel();
        previewButton = new JButton();
        copiedLabel = new JLabel();
        movedLabel = new JLabel();
        bottomFilterPanel = new JPanel();
        repeatsCombo = new JComboBox<>();
        allDayCombo = new JComboBox<>();
        freeBusyCombo = new JComboBox<>();
        otherFiltersCombo = new JComboBox<>();
        colorCombo = new JComboBox<>();
        privacyCombo = new JComboBox<>();
        compactViewLabel = new JLabel();
        mainSplitPane = new JSplitPane();
        tableScroll = new JScrollPane();
        eventTable = new EventTable(this);
        logScrollPane = new JScrollPane();
        logArea = new JTextArea();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        backupItem = new JMenuItem();
        openInGoogleMenuItem = new JMenuItem();
        saveToGoogleItem = new JMenuItem();
        saveToSpreadsheetItem = new JMenuItem();
        printMenuItem = new JMenuItem();
        optionsMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();
        editMenu = new JMenu();
        newEventItem = new JMenuItem();
        editEventItem = new JMenuItem();
        findDuplicatesItem = new JMenuItem();
        selectAllItem = new JMenuItem();
        invertSelectionItem = new JMenuItem();
        setTimezoneItem = new JMenuItem();
        stripHtmlItem = new JMenuItem();
        cancelCopyItem = new JMenuItem();
        cancelMoveItem = new JMenuItem();
        setDefaultReminderItem = new JMenuItem();
        applyRemindersPresetItem = new JMenuItem();
        setNoReminderItem = new JMenuItem();
        undoRemindersItem = new JMenuItem();
        undoTextsItem = new JMenuItem();
        removeAttachmentsItem = new JMenuItem();
        originalAttachmentsItem = new JMenuItem();
        repeatsMenu = new JMenu();
        downloadRepeatItem = new JMenuItem();
        convertSingleItem = new JMenuItem();
        convertYearlyItem = new JMenuItem();
        convertMonthlyItem = new JMenuItem();
        convertWeeklyItem = new JMenuItem();
        convertDailyItem = new JMenuItem();
        restoreRRuleItem = new JMenuItem();
        setRepeatItem = new JMenuItem();
        visibilityMenu = new JMenu();
        setBusyItem = new JMenuItem();
        setFreeItem = new JMenuItem();
        restoreBusyFreeItem = new JMenuItem();
        firstSeparator = new JPopupMenu.Separator();
        privateItem = new JMenuItem();
        publicItem = new JMenuItem();
        defaultPrivacyItem = new JMenuItem();
        restorePrivacyItem = new JMenuItem();
        guestsMenu = new JMenu();
        guestsCanModifyItem = new JMenuItem();
        guestsCanNotModifyItem = new JMenuItem();
        restoreGcmItem = new JMenuItem();
        setGuestsItem = new JMenuItem();
        addGuestsItem = new JMenuItem();
        removeGuestsItem = new JMenuItem();
        removeAllGuestsItem = new JMenuItem();
        removeSelfItem = new JMenuItem();
        restoreGuestsItem = new JMenuItem();
        meetsMenu = new JMenu();
        removeMeetsItem = new JMenuItem();
        addMeetsItem = new JMenuItem();
        cancelMeetsItem = new JMenuItem();
        colorMenu = new JMenu();
        setEventColorItem = new JMenuItem();
        defaultColorItem = new JMenuItem();
        lastUsedColorItem = new JMenuItem();
        restoreColorItem = new JMenuItem();
        viewMenu = new JMenu();
        resetColumnsItem = new JMenuItem();
        secondSeparator = new JPopupMenu.Separator();
        showHideColumnsItem = new JMenuItem();
        showHideLogItem = new JMenuItem();
        clearLogItem = new JMenuItem();
        clearFilterHistoryItem = new JMenuItem();
        lightModeItem = new JMenuItem();
        darkModeItem = new JMenuItem();
        fullScreenItem = new JMenuItem();
        helpMenu = new JMenu();
        websiteItem = new JMenuItem();
        howToUseItem = new JMenuItem();
        writeReviewItem = new JMenuItem();
        checkUpdatesItem = new JMenuItem();
        // Text of a menu item that is created here but never added to a menu.
        placeholderMenuItem.setText("jMenuItem22");
        setTitle("MellaNor");
        setBounds(0, 0, MellaNor.settings().getInt("EventWindowW", 1024), MellaNor.settings().getInt("EventWindowH", 621));
        // The window cannot be made smaller than 1280 by 621.
        setMinimumSize(new Dimension(1280, 621));
        setSize(new Dimension(1280, 621));
        // A zero-width divider on a disabled split
        // pane cannot be dragged, so this pane acts as a fixed top/bottom stack. Only
        // mainSplitPane below offers a movable divider.
        outerSplitPane.setDividerSize(0);
        outerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        outerSplitPane.setEnabled(false);
        outerSplitPane.setFocusTraversalKeysEnabled(false);
        outerSplitPane.setFocusable(false);
        outerSplitPane.setOpaque(false);
        // Preferred height of 673, which the content layout uses when the frame is packed.
        outerSplitPane.setPreferredSize(new Dimension(1280, 673));
        deleteVisibleButton.setText("Delete Visible");
        deleteVisibleButton.setToolTipText("delete all visible events");
        // Each action button gets its own listener class, built with this window.
        deleteVisibleButton.addActionListener(new DeleteVisibleListener(this));
        keepSelectedButton.setText("Keep Selected");
        keepSelectedButton.setToolTipText("keep highlighted events");
        keepSelectedButton.addActionListener(new KeepSelectedListener(this));
        deleteSelectedButton.setText("Delete Selected");
        deleteSelectedButton.setToolTipText("Delete all selected events");
        deleteSelectedButton.addActionListener(new DeleteSelectedListener(this));
        keepVisibleButton.setText("Keep Visible");
        keepVisibleButton.setToolTipText("Do not delete all visible events");
        keepVisibleButton.addActionListener(new KeepVisibleListener(this));
        newEventButton.setText("New Event...");
        newEventButton.setToolTipText("Create a new  event in Google Calendar");
        newEventButton.addActionListener(new NewEventButtonListener(this));
        replaceTextButton.setText("Replace Text...");
        replaceTextButton.setToolTipText("open the replace window");
        replaceTextButton.addActionListener(new ReplaceTextListener(this));
        toggleLogButton.setText("Show/Hide Log");
        toggleLogButton.setToolTipText("apply the selected action to highlighted events");
        toggleLogButton.addActionListener(new ToggleLogButtonListener(this));
        copyMoveButton.setText("Copy/Move...");
        copyMoveButton.setToolTipText("open the copy/move window");
        copyMoveButton.addActionListener(new CopyMoveListener(this));
        visibleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        visibleLabel.setText("Visible: ");
        selectedLabel.setHorizontalAlignment(SwingConstants.CENTER);
        selectedLabel.setText("Selected: ");
        setColorButton.setText("Set Color...");
        setColorButton.addActionListener(new SetColorButtonListener(this));
        openInGoogleButton.setText("Open in Google");
        openInGoogleButton.addActionListener(new OpenInGoogleButtonListener(this));
        // GroupLayout for the action panel: the delete and keep buttons with their count labels on
        // top, and six lower buttons below.
        GroupLayout actionPanelLayout = new GroupLayout(actionPanel);
        actionPanel.setLayout(actionPanelLayout);
        // In this panel the delete/keep buttons and the two count labels form two columns split by an
        // unrelated gap. The six lower buttons sit in two non-resizable columns separated by a
        // stretchy gap, so widening the panel widens that gap and leaves the buttons alone.
        actionPanelLayout.setHorizontalGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(actionPanelLayout.createSequentialGroup()
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(keepVisibleButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(actionPanelLayout.createSequentialGroup().addContainerGap().addComponent(visibleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(deleteVisibleButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(deleteSelectedButton, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addComponent(keepSelectedButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(actionPanelLayout.createSequentialGroup().addComponent(selectedLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap())))
                .addGroup(GroupLayout.Alignment.TRAILING,
                actionPanelLayout.createSequentialGroup()
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(setColorButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(replaceTextButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(openInGoogleButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(toggleLogButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(copyMoveButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(newEventButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
        actionPanelLayout.setVerticalGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(actionPanelLayout.createSequentialGroup().addContainerGap()
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(deleteVisibleButton)
                .addComponent(deleteSelectedButton)).addGap(4, 4, 4)
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(keepSelectedButton).addComponent(keepVisibleButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(visibleLabel)
                .addComponent(selectedLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(toggleLogButton).addComponent(openInGoogleButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(replaceTextButton)
                .addComponent(copyMoveButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(newEventButton).addComponent(setColorButton))));
        keepSelectedButton.getAccessibleContext().setAccessibleDescription("Do not delete highlighted events");
        // The list starts with a CalendarListModel; buildUi replaces it with the selected
        // calendars' names.
        calendarScroll.setViewportView(null);
        calendarList.setModel(new CalendarListModel(this));
        calendarList.setToolTipText("This is the list of the calendars you have downloaded");
        calendarScroll.setViewportView(calendarList);
        displayAllButton.setText("Display All");
        displayAllButton.setToolTipText("select all calendars in the list above");
        displayAllButton.setAlignmentY(Component.TOP_ALIGNMENT);
        displayAllButton.addActionListener(new DisplayAllListener(this));
        backButton.setText("Back");
        backButton.addActionListener(new BackListener(this));
        optionsButton.setText("Options...");
        optionsButton.addActionListener(new OptionsButtonListener(this));
        GroupLayout calendarPanelLayout = new GroupLayout(calendarPanel);
        calendarPanel.setLayout(calendarPanelLayout);
        // The calendar panel stacks Back and Options, the calendar list and Display All in one
        // column.
        calendarPanelLayout.setHorizontalGroup(calendarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                calendarPanelLayout.createSequentialGroup().addContainerGap()
                .addGroup(calendarPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(displayAllButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE)
                .addComponent(calendarScroll, GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.LEADING,
                calendarPanelLayout.createSequentialGroup().addComponent(backButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(optionsButton)))
                .addContainerGap()));
        calendarPanelLayout.setVerticalGroup(calendarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(calendarPanelLayout.createSequentialGroup()
                .addGroup(calendarPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(backButton)
                .addComponent(optionsButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(calendarScroll, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(displayAllButton)));
        startDatePicker.setToolTipText("choose a starting date");
        startDatePicker.addActionListener(new StartDateListener(this));
        endDatePicker.setToolTipText("choose an end date");
        endDatePicker.addActionListener(new EndDateListener(this));
        // The index order matters: applyFilters maps 1, 2 and 3 to the start, created and modified
        // dates, and 0 turns the date filter off.
        dateFieldCombo.setModel(new DefaultComboBoxModel<>(new String[]{"No Date Filter", "Start Date", "Created Date",
                "Modified Date"}));
        dateFieldCombo.setToolTipText("enable/disable date filtering");
        dateFieldCombo.addActionListener(new DateFieldListener(this));
        // Index 2 is the boolean expression mode; onTextFieldChanged moves away from it when a
        // "Not in" field or Nowhere is chosen.
        matchModeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Case Insensitive", "Case Sensitive", "a AND NOT (b OR c)",
                "Regular Expression"}));
        matchModeCombo.addActionListener(new MatchModeListener(this));
        textFieldCombo.setMaximumRowCount(20);
        // The item text must match the case labels in applyFilters exactly; "No Text Filter" at
        // index 0 turns the text filter off.
        textFieldCombo.setModel(new DefaultComboBoxModel<>(new String[]{"No Text Filter", "Title", "Description", "Location",
                "Guest List", "Anywhere", "Not in Title", "Not in Description", "Not in Location", "Not in Guest List",
                "Nowhere"}));
        textFieldCombo.setToolTipText("enable/disable text filtering");
        textFieldCombo.addActionListener(new TextFieldListener(this));
        presetsButton.setText("Presets");
        presetsButton.setToolTipText("Save or load filter presets");
        presetsButton.addActionListener(new PresetsListener(this));
        // Editable, so any phrase can be typed; earlier phrases appear in the list.
        filterTextCombo.setEditable(true);
        filterTextCombo.addActionListener(new FilterTextListener(this));
        resetButton.setText("Reset");
        resetButton.setToolTipText("Clear the filters above. Double-click to also clear the bottom filters.");
        // ResetListener is registered both as the action listener and as a mouse listener of the
        // Reset button.
        resetButton.addActionListener(new ResetListener(this));
        resetButton.addMouseListener(new ResetListener(this));
        weekdayCombo.setMaximumRowCount(12);
        // Indexes 1 to 7 are Sunday to Saturday, equal to Calendar.SUNDAY (1) to Calendar.SATURDAY
        // (7), which applyFilters relies on. Index 8 means weekdays and 9 weekends.
        weekdayCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Any Day", "Sundays", "Mondays", "Tuesdays", "Wednesdays",
                "Thursdays", "Fridays", "Saturdays", "Weekdays", "Weekends"}));
        weekdayCombo.setToolTipText("enable/disable date filtering");
        weekdayCombo.addActionListener(new WeekdayListener(this));
        // The operator order matches the indexes applyFilters and both validation methods test.
        dateOperatorBox.setModel(new DefaultComboBoxModel<>(new String[]{"Between", "Before", "After", "Outside"}));
        dateOperatorBox.addActionListener(new DateOperatorListener(this));
        timeFieldCombo.setModel(new DefaultComboBoxModel<>(new String[]{"No Time Filter", "Event Time", "Created Time",
                "Modified Time"}));
        // Index 1 (Start Before) and 2 (Start After) need no end time.
        timeOperatorCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Start Between", "Start Before", "Start After",
                "Start Outside", "Start & End Between", "Start & End Before", "Start At & End Between"}));
        endTimeBox.setEditable(true);
        endTimeBox.setMaximumRowCount(20);
        // Placeholder items; the constructor replaces this model with the half-hour time list.
        endTimeBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        endTimeBox.addActionListener(new EndTimeListener(this));
        startTimeBox.setEditable(true);
        startTimeBox.setMaximumRowCount(20);
        // Placeholder items; the constructor replaces this model with its own copy of the time
        // list.
        startTimeBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        startTimeBox.addActionListener(new StartTimeListener(this));
        // Index 0 turns the duration filter off; the other indexes are passed to DurationFilter as
        // its mode.
        durationFilter.setModel(new DefaultComboBoxModel<>(new String[]{"Any Duration", "Duration HH:MM", "Duration Max",
                "Duration Min", "Duration Not", "Duration Min:Max"}));
        durationFilter.addActionListener(new DurationFilterListener(this));
        durationBox.setEditable(true);
        durationBox.setMaximumRowCount(20);
        // Placeholder items; fillDurationOptions replaces this model.
        durationBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        GroupLayout topFilterLayout = new GroupLayout(topFilterPanel);
        topFilterPanel.setLayout(topFilterLayout);
        // The top filter panel lays out four rows: date, time, text, and duration with the
        // weekday, Reset and Presets controls.
        topFilterLayout.setHorizontalGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(topFilterLayout.createSequentialGroup().addGap(0, 0, 0)
                .addGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(durationFilter, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(timeFieldCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(textFieldCombo, 0, 1, Short.MAX_VALUE)
                .addComponent(dateFieldCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(topFilterLayout.createSequentialGroup().addComponent(dateOperatorBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(startDatePicker, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(endDatePicker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING,
                topFilterLayout.createSequentialGroup().addComponent(durationBox, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(weekdayCombo, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(resetButton, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(presetsButton, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                .addGroup(topFilterLayout.createSequentialGroup()
                .addGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(timeOperatorCombo, 0, 1, Short.MAX_VALUE).addComponent(matchModeCombo, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(topFilterLayout.createSequentialGroup().addComponent(startTimeBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(endTimeBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(filterTextCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addGap(0, 0, 0)));
        topFilterLayout.setVerticalGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(topFilterLayout.createSequentialGroup().addContainerGap()
                .addGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(dateFieldCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(dateOperatorBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(startDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(endDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(timeFieldCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(timeOperatorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(startTimeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(endTimeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(textFieldCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(matchModeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(filterTextCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(presetsButton)
                .addGroup(topFilterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(durationFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(weekdayCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(durationBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(resetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap()));
        // OR-ing Font.BOLD into the style keeps any italic and adds bold. getSize() - 1
        // shrinks the font by a point, so a 12-point font becomes bold 11-point. The other legend
        // labels repeat this.
        editedLabel.setFont(editedLabel.getFont().deriveFont(editedLabel.getFont().getStyle() | Font.BOLD, editedLabel.getFont().getSize() - 1));
        // The text sits left of the icon, so icons line up along the right edge of the legend.
        editedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        editedLabel.setIcon(new ImageIcon(getClass().getResource("/editedited.png")));
        editedLabel.setText("Edited");
        editedLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // Two points larger than the default font.
        saveButton.setFont(saveButton.getFont().deriveFont(saveButton.getFont().getSize() + 2.0F));
        saveButton.setForeground(Color.WHITE);
        saveButton.setText("Save");
        saveButton.setToolTipText("Apply Changes to Google Calendar");
        saveButton.setActionCommand("");
        // Disabled until updateCounts finds pending changes.
        saveButton.setEnabled(false);
        saveButton.setMargin(new Insets(2, 2, 2, 2));
        saveButton.addActionListener(new SaveButtonListener(this));
        eventsLabel.setFont(eventsLabel.getFont().deriveFont(eventsLabel.getFont().getStyle() | Font.BOLD, eventsLabel.getFont().getSize() - 1));
        eventsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        eventsLabel.setIcon(new ImageIcon(getClass().getResource("/eventstotal.png")));
        eventsLabel.setText("Events");
        eventsLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        deletedLabel.setFont(deletedLabel.getFont().deriveFont(deletedLabel.getFont().getStyle() | Font.BOLD, deletedLabel.getFont().getSize() - 1));
        deletedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        deletedLabel.setIcon(new ImageIcon(getClass().getResource("/deletedeleted.png")));
        deletedLabel.setText("Deleted");
        deletedLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // One point larger than the default font.
        previewButton.setFont(previewButton.getFont().deriveFont(previewButton.getFont().getSize() + 1.0F));
        previewButton.setText("Preview");
        previewButton.setToolTipText("preview changes that will made to Google Calendar (may still be filtered!)");
        previewButton.setMargin(new Insets(2, 2, 2, 2));
        previewButton.addActionListener(new PreviewListener(this));
        copiedLabel.setFont(copiedLabel.getFont().deriveFont(copiedLabel.getFont().getStyle() | Font.BOLD, copiedLabel.getFont().getSize() - 1));
        copiedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        copiedLabel.setIcon(new ImageIcon(getClass().getResource("/copycopied.png")));
        copiedLabel.setText("Copied");
        copiedLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        movedLabel.setFont(movedLabel.getFont().deriveFont(movedLabel.getFont().getStyle() | Font.BOLD, movedLabel.getFont().getSize() - 1));
        movedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        movedLabel.setIcon(new ImageIcon(getClass().getResource("/movemoved.png")));
        movedLabel.setText("Moved");
        movedLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        GroupLayout legendLayout = new GroupLayout(legendPanel);
        legendPanel.setLayout(legendLayout);
        // The legend stacks the event, deleted, edited, copied and moved counts above Preview and
        // Save.
        legendLayout.setHorizontalGroup(legendLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(legendLayout.createSequentialGroup().addGap(0, 0, 0)
                .addGroup(legendLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(eventsLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(movedLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(copiedLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(editedLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(deletedLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(previewButton, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE).addComponent(saveButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));
        legendLayout.setVerticalGroup(legendLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                legendLayout.createSequentialGroup().addContainerGap().addComponent(eventsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(deletedLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(editedLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(copiedLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(movedLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(previewButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(saveButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Must list the same entries in the same order as the two models applyFilters swaps in;
        // only the first label changes there.
        repeatsCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Singles & Repeats", "Singles Only", "Repeats Only"}));
        repeatsCombo.setToolTipText("display singles, repeats or both");
        repeatsCombo.addActionListener(new RepeatsFilterListener(this));
        allDayCombo.setModel(new DefaultComboBoxModel<>(new String[]{"All Day & Timed", "All Day Only", "Timed Only"}));
        allDayCombo.setToolTipText("display all day, timed, events with guests, events without guests");
        allDayCombo.addActionListener(new AllDayListener(this));
        freeBusyCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Free & Busy", "Free Only", "Busy Only"}));
        freeBusyCombo.setToolTipText("display busy, free or both");
        freeBusyCombo.addActionListener(new FreeBusyListener(this));
        otherFiltersCombo.setMaximumRowCount(18);
        // Must keep the entry order of the models applyFilters swaps in. Entry 2 reads "No Guests"
        // here and "With No Guests" once applyFilters has replaced the model.
        otherFiltersCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Other Filters", "With Guests", "No Guests",
                "Invite Declined", "Invite Open", "Invite Maybe", "Invite Accepted", "Awaiting Responses",
                "Accepted by All", "Declined by All", "Default Reminders", "Custom Reminders", "No Reminders",
                "With Meet", "Without Meet"}));
        otherFiltersCombo.setToolTipText("filter by various event properties");
        otherFiltersCombo.addActionListener(new OtherFiltersListener(this));
        colorCombo.setMaximumRowCount(24);
        // A single "All Colors" entry; buildUi appends the color values.
        colorCombo.setModel(new DefaultComboBoxModel<>(new String[]{"All Colors"}));
        colorCombo.addActionListener(new ColorFilterListener(this));
        privacyCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Any Privacy", "Public Only", "Private Only",
                "Default Only"}));
        privacyCombo.addActionListener(new PrivacyFilterListener(this));
        GroupLayout bottomFilterLayout = new GroupLayout(bottomFilterPanel);
        bottomFilterPanel.setLayout(bottomFilterLayout);
        bottomFilterLayout.setHorizontalGroup(bottomFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                bottomFilterLayout.createSequentialGroup().addGap(0, 0, 0)
                .addGroup(bottomFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(repeatsCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(freeBusyCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(bottomFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(allDayCombo, 0, 155, Short.MAX_VALUE).addComponent(privacyCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGap(12, 12, 12)
                .addGroup(bottomFilterLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(colorCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(otherFiltersCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
        bottomFilterLayout.setVerticalGroup(bottomFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(bottomFilterLayout.createSequentialGroup()
                .addGroup(bottomFilterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(repeatsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(allDayCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(colorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(bottomFilterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(freeBusyCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(otherFiltersCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(privacyCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
        compactViewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Replaced by the constructor with a larger arrow glyph.
        compactViewLabel.setText("^");
        GroupLayout controlPanelLayout = new GroupLayout(controlPanel);
        controlPanel.setLayout(controlPanelLayout);
        // The four panels keep their preferred widths. The gaps between them start at 47, 46 and
        // 47 pixels and stretch, so a wider window spreads the panels apart rather than enlarging
        // them. topFilterPanel and bottomFilterPanel share one column and are given the same width.
        controlPanelLayout.setHorizontalGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(controlPanelLayout.createSequentialGroup().addComponent(calendarPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 47, Short.MAX_VALUE)
                .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(topFilterPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(bottomFilterPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 46, Short.MAX_VALUE).addComponent(actionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 47, Short.MAX_VALUE).addComponent(legendPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0).addComponent(compactViewLabel, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
        controlPanelLayout.setVerticalGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(controlPanelLayout.createSequentialGroup()
                .addGroup(controlPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(GroupLayout.Alignment.LEADING,
                controlPanelLayout.createSequentialGroup().addContainerGap().addComponent(calendarPanel, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.LEADING,
                controlPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(legendPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING,
                controlPanelLayout.createSequentialGroup().addComponent(topFilterPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(bottomFilterPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(actionPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap())
                .addComponent(compactViewLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // In a vertical split the "left" component is the top one. The control panel therefore
        // sits above the table and log.
        outerSplitPane.setLeftComponent(controlPanel);
        // A resize weight of 1.0 gives all extra height to the table, and the log keeps its size.
        mainSplitPane.setDividerLocation(300);
        mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        mainSplitPane.setResizeWeight(1.0);
        tableScroll.setViewportView(null);
        eventTable.setFillsViewportHeight(true);
        tableScroll.setViewportView(eventTable);
        mainSplitPane.setTopComponent(tableScroll);
        // The log may grow to 400 pixels high and shrink to 40.
        logScrollPane.setMaximumSize(new Dimension(Short.MAX_VALUE, 400));
        logScrollPane.setMinimumSize(new Dimension(23, 40));
        logScrollPane.setPreferredSize(new Dimension(234, 50));
        logArea.setEditable(false);
        logArea.setColumns(20);
        logArea.setRows(5);
        logArea.setMaximumSize(new Dimension(21474, 400));
        logScrollPane.setViewportView(logArea);
        mainSplitPane.setBottomComponent(logScrollPane);
        outerSplitPane.setBottomComponent(mainSplitPane);
        menuBar.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        fileMenu.setText("File");
        backupItem.setText("Backup All Calendars");
        backupItem.addActionListener(new BackupListener(this));
        fileMenu.add(backupItem);
        // Ctrl+Shift+G opens the selected event in Google Calendar.
        openInGoogleMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        openInGoogleMenuItem.setText("Open in Google");
        openInGoogleMenuItem.addActionListener(new OpenInGoogleMenuListener(this));
        fileMenu.add(openInGoogleMenuItem);
        // Ctrl+Shift+S saves to Google, while Ctrl+S on the next item saves to a
        // spreadsheet. Shift alone tells the two apart.
        saveToGoogleItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        saveToGoogleItem.setText("Save to Google");
        saveToGoogleItem.addActionListener(new SaveToGoogleListener(this));
        fileMenu.add(saveToGoogleItem);
        saveToSpreadsheetItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        saveToSpreadsheetItem.setText("Save to Spreadsheet...");
        saveToSpreadsheetItem.addActionListener(new SaveToSpreadsheetListener(this));
        fileMenu.add(saveToSpreadsheetItem);
        // Ctrl+P prints the table.
        printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
        printMenuItem.setText("Print...");
        printMenuItem.addActionListener(new PrintListener(this));
        fileMenu.add(printMenuItem);
        optionsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
        optionsMenuItem.setText("Options...");
        optionsMenuItem.addActionListener(new OptionsMenuListener(this));
        fileMenu.add(optionsMenuItem);
        // Ctrl+Q exits through ExitListener.
        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new ExitListener(this));
        fileMenu.add(exitMenuItem);
        menuBar.add(fileMenu);
        editMenu.setText("Edit");
        // Ctrl+N and Ctrl+E create and edit events.
        newEventItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        newEventItem.setText("New Event...");
        newEventItem.addActionListener(new NewEventMenuListener(this));
        editMenu.add(newEventItem);
        editEventItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
        editEventItem.setText("Edit Event...");
        editEventItem.addActionListener(new EditEventListener(this));
        editMenu.add(editEventItem);
        findDuplicatesItem.setText("Find Duplicates");
        findDuplicatesItem.addActionListener(new FindDuplicatesListener(this));
        editMenu.add(findDuplicatesItem);
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
        selectAllItem.setText("Select All");
        selectAllItem.addActionListener(new SelectAllListener(this));
        editMenu.add(selectAllItem);
        invertSelectionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK));
        invertSelectionItem.setText("Invert Selection");
        invertSelectionItem.addActionListener(new InvertSelectionListener(this));
        editMenu.add(invertSelectionItem);
        setTimezoneItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK));
        setTimezoneItem.setText("Set Timezone");
        setTimezoneItem.addActionListener(new SetTimezoneListener(this));
        editMenu.add(setTimezoneItem);
        stripHtmlItem.setText("Strip HTML");
        stripHtmlItem.addActionListener(new StripHtmlListener(this));
        editMenu.add(stripHtmlItem);
        cancelCopyItem.setText("Cancel Copy");
        cancelCopyItem.addActionListener(new CancelCopyListener(this));
        editMenu.add(cancelCopyItem);
        cancelMoveItem.setText("Cancel Move");
        cancelMoveItem.addActionListener(new CancelMoveListener(this));
        editMenu.add(cancelMoveItem);
        setDefaultReminderItem.setText("Set Default Reminder");
        setDefaultReminderItem.addActionListener(new SetDefaultReminderListener(this));
        editMenu.add(setDefaultReminderItem);
        applyRemindersPresetItem.setText("Apply Reminders Preset");
        applyRemindersPresetItem.addActionListener(new ApplyRemindersPresetListener(this));
        editMenu.add(applyRemindersPresetItem);
        setNoReminderItem.setText("Set No Reminder");
        setNoReminderItem.addActionListener(new SetNoReminderListener(this));
        editMenu.add(setNoReminderItem);
        undoRemindersItem.setText("Undo Changes to Reminders");
        undoRemindersItem.addActionListener(new UndoRemindersListener(this));
        editMenu.add(undoRemindersItem);
        undoTextsItem.setText("Undo Changes to Texts");
        undoTextsItem.addActionListener(new UndoTextsListener(this));
        editMenu.add(undoTextsItem);
        removeAttachmentsItem.setText("Remove Attachments");
        removeAttachmentsItem.addActionListener(new RemoveAttachmentsListener(this));
        editMenu.add(removeAttachmentsItem);
        originalAttachmentsItem.setText("Original Attachments");
        originalAttachmentsItem.addActionListener(new OriginalAttachmentsListener(this));
        editMenu.add(originalAttachmentsItem);
        menuBar.add(editMenu);
        repeatsMenu.setText("Repeats");
        // Ctrl+Shift+R downloads the repeat series of the selected rows.
        downloadRepeatItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        downloadRepeatItem.setText("Download Repeat Series");
        downloadRepeatItem.addActionListener(new DownloadRepeatListener(this));
        repeatsMenu.add(downloadRepeatItem);
        convertSingleItem.setText("Convert to Single Event");
        convertSingleItem.addActionListener(new ConvertSingleListener(this));
        repeatsMenu.add(convertSingleItem);
        convertYearlyItem.setText("Convert to Yearly");
        convertYearlyItem.addActionListener(new ConvertYearlyListener(this));
        repeatsMenu.add(convertYearlyItem);
        convertMonthlyItem.setText("Convert to Monthly");
        convertMonthlyItem.addActionListener(new ConvertMonthlyListener(this));
        repeatsMenu.add(convertMonthlyItem);
        convertWeeklyItem.setText("Convert to Weekly");
        convertWeeklyItem.addActionListener(new ConvertWeeklyListener(this));
        repeatsMenu.add(convertWeeklyItem);
        convertDailyItem.setText("Convert to Daily");
        convertDailyItem.addActionListener(new ConvertDailyListener(this));
        repeatsMenu.add(convertDailyItem);
        restoreRRuleItem.setText("Restore Original RRule");
        restoreRRuleItem.addActionListener(new RestoreRRuleListener(this));
        repeatsMenu.add(restoreRRuleItem);
        setRepeatItem.setText("Set Repeat RRule...");
        setRepeatItem.addActionListener(new SetRepeatListener(this));
        repeatsMenu.add(setRepeatItem);
        menuBar.add(repeatsMenu);
        visibilityMenu.setText("Visibility");
        setBusyItem.setText("Set to Busy");
        setBusyItem.addActionListener(new SetBusyListener(this));
        visibilityMenu.add(setBusyItem);
        setFreeItem.setText("Set to Free");
        setFreeItem.addActionListener(new SetFreeListener(this));
        visibilityMenu.add(setFreeItem);
        restoreBusyFreeItem.setText("Restore Original Busy/Free");
        restoreBusyFreeItem.addActionListener(new RestoreBusyFreeListener(this));
        visibilityMenu.add(restoreBusyFreeItem);
        visibilityMenu.add(firstSeparator);
        privateItem.setText("Set to Private");
        privateItem.addActionListener(new SetPrivateListener(this));
        visibilityMenu.add(privateItem);
        publicItem.setText("Set to Public");
        publicItem.addActionListener(new SetPublicListener(this));
        visibilityMenu.add(publicItem);
        defaultPrivacyItem.setText("Set to Default Privacy");
        defaultPrivacyItem.addActionListener(new DefaultPrivacyListener(this));
        visibilityMenu.add(defaultPrivacyItem);
        restorePrivacyItem.setText("Restore Original Privacy");
        restorePrivacyItem.addActionListener(new RestorePrivacyListener(this));
        visibilityMenu.add(restorePrivacyItem);
        menuBar.add(visibilityMenu);
        guestsMenu.setText("Guests");
        guestsCanModifyItem.setText("Guests Can Modify");
        guestsCanModifyItem.addActionListener(new GuestsCanModifyListener(this));
        guestsMenu.add(guestsCanModifyItem);
        guestsCanNotModifyItem.setText("Guests Can Not Modify");
        guestsCanNotModifyItem.addActionListener(new GuestsCanNotModifyListener(this));
        guestsMenu.add(guestsCanNotModifyItem);
        restoreGcmItem.setText("Restore Original GCM");
        restoreGcmItem.addActionListener(new RestoreGcmListener(this));
        guestsMenu.add(restoreGcmItem);
        setGuestsItem.setText("Set Guests...");
        setGuestsItem.addActionListener(new SetGuestsListener(this));
        guestsMenu.add(setGuestsItem);
        addGuestsItem.setText("Add Guests...");
        addGuestsItem.addActionListener(new AddGuestsListener(this));
        guestsMenu.add(addGuestsItem);
        removeGuestsItem.setText("Remove Guests...");
        removeGuestsItem.addActionListener(new RemoveGuestsListener(this));
        guestsMenu.add(removeGuestsItem);
        removeAllGuestsItem.setText("Remove All Guests");
        removeAllGuestsItem.addActionListener(new RemoveAllGuestsListener(this));
        guestsMenu.add(removeAllGuestsItem);
        removeSelfItem.setText("Remove Self");
        removeSelfItem.addActionListener(new RemoveSelfListener(this));
        guestsMenu.add(removeSelfItem);
        restoreGuestsItem.setText("Restore Original Guests");
        restoreGuestsItem.addActionListener(new RestoreGuestsListener(this));
        guestsMenu.add(restoreGuestsItem);
        menuBar.add(guestsMenu);
        meetsMenu.setText("Meets");
        removeMeetsItem.setText("Remove Meets");
        removeMeetsItem.addActionListener(new RemoveMeetsListener(this));
        meetsMenu.add(removeMeetsItem);
        addMeetsItem.setText("Add Meets");
        addMeetsItem.addActionListener(new AddMeetsListener(this));
        meetsMenu.add(addMeetsItem);
        cancelMeetsItem.setText("Cancel Changes to Meets");
        cancelMeetsItem.addActionListener(new CancelMeetsListener(this));
        meetsMenu.add(cancelMeetsItem);
        menuBar.add(meetsMenu);
        colorMenu.setText("Color");
        // Ctrl+Shift+C sets the event color. Plain Ctrl+C is taken by
        // Show/Hide Columns, so a new binding must avoid both.
        setEventColorItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        setEventColorItem.setText("Set Event Color");
        setEventColorItem.addActionListener(new SetEventColorListener(this));
        colorMenu.add(setEventColorItem);
        defaultColorItem.setText("Set to Default Color");
        defaultColorItem.addActionListener(new DefaultColorListener(this));
        colorMenu.add(defaultColorItem);
        lastUsedColorItem.setText("Set To Last Used Color");
        lastUsedColorItem.addActionListener(new LastUsedColorListener(this));
        colorMenu.add(lastUsedColorItem);
        restoreColorItem.setText("Restore Original Color");
        restoreColorItem.addActionListener(new RestoreColorListener(this));
        colorMenu.add(restoreColorItem);
        menuBar.add(colorMenu);
        viewMenu.setText("View");
        resetColumnsItem.setText("Reset Columns");
        resetColumnsItem.addActionListener(new ResetColumnsListener(this));
        viewMenu.add(resetColumnsItem);
        viewMenu.add(secondSeparator);
        // Ctrl+C opens the column chooser, which is why setting the event color uses Ctrl+Shift+C.
        showHideColumnsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
        showHideColumnsItem.setText("Show/Hide Columns");
        showHideColumnsItem.addActionListener(new ShowHideColumnsListener(this));
        viewMenu.add(showHideColumnsItem);
        showHideLogItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
        showHideLogItem.setText("Show/Hide Log");
        showHideLogItem.addActionListener(new ShowHideLogListener(this));
        viewMenu.add(showHideLogItem);
        clearLogItem.setText("Clear Log");
        clearLogItem.addActionListener(new ClearLogListener(this));
        viewMenu.add(clearLogItem);
        clearFilterHistoryItem.setText("Clear Filter History");
        clearFilterHistoryItem.addActionListener(new ClearFilterHistoryListener(this));
        viewMenu.add(clearFilterHistoryItem);
        lightModeItem.setText("Light Mode");
        lightModeItem.addActionListener(new LightModeListener(this));
        viewMenu.add(lightModeItem);
        darkModeItem.setText("Dark Mode");
        darkModeItem.addActionListener(new DarkModeListener(this));
        viewMenu.add(darkModeItem);
        fullScreenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
        fullScreenItem.setText("Toggle Full Screen");
        fullScreenItem.addActionListener(new FullScreenListener(this));
        viewMenu.add(fullScreenItem);
        menuBar.add(viewMenu);
        helpMenu.setText("Help");
        websiteItem.setText("MellaNor Website");
        websiteItem.addActionListener(new WebsiteListener(this));
        helpMenu.add(websiteItem);
        howToUseItem.setText("How to Use MellaNor");
        howToUseItem.addActionListener(new HowToUseListener(this));
        helpMenu.add(howToUseItem);
        writeReviewItem.setText("Write a Review");
        writeReviewItem.addActionListener(new WriteReviewListener(this));
        helpMenu.add(writeReviewItem);
        checkUpdatesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        checkUpdatesItem.setText("Check For Updates");
        checkUpdatesItem.addActionListener(new CheckUpdatesListener(this));
        helpMenu.add(checkUpdatesItem);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
        // The outer split pane fills the content pane in both directions.
        GroupLayout contentLayout = new GroupLayout(getContentPane());
        getContentPane().setLayout(contentLayout);
        contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(outerSplitPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        contentLayout.setVerticalGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(outerSplitPane, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE));
        // pack then centers the window on screen; the constructor packs again and switches to
        // platform placement.
        pack();
        setLocationRelativeTo(null);
    }
    /**
     * Calendar color id last chosen in the color dialog; empty until the first choice.
     */
    private String lastColorId = "";

    // Menu listing
    private JMenuItem saveColumnsMenuItem,
            documentationMenuItem,
            setCategoryMenuItem,
            clearColorMenuItem;

    private boolean busy = false;

    /**
     * Shows or hides the bottom pane of the split pane.
     */
    void toggleBottomPane() {
        // Flips the log's visibility. When shown, the log goes back into mainSplitPane with a
        // 5-pixel divider; when hidden, it is removed and the divider shrinks to 0 so the table
        // fills the pane.
        logScrollPane.setVisible(!logScrollPane.isVisible());
        if (logScrollPane.isVisible()) {
            mainSplitPane.setBottomComponent(logScrollPane);
            mainSplitPane.setDividerSize(5);
            // The divider is placed so the log keeps its current height below it.
            mainSplitPane.setDividerLocation(mainSplitPane.getHeight()
                    - logScrollPane.getHeight());
        } else {
            mainSplitPane.setBottomComponent(null);
            mainSplitPane.setDividerSize(0);
        }
        mainSplitPane.resetToPreferredSizes();
    }

    /**
     * Opens the selected event's link in the browser.
     */
    private void openEventLink() {
        // Opens the html link of the first selected row in the default browser; an empty link does
        // nothing.
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        CalendarEvent selectedEvent = (CalendarEvent) filteredEvents.get(eventTable.getSelectedRow());
        String link = selectedEvent.event.getHtmlLink();

        if (!link.equals("")) {
            try {
                // Desktop.browse needs a URI. new URL first rejects malformed text with
                // MalformedURLException, which is an IOException and so lands in the catch below.
                Desktop.getDesktop().browse(new URL(link).toURI());
            } catch (IOException | URISyntaxException e) {
                logArea.append("Error Opening Event Online: " + e + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger.log(Level.WARNING, "Error Opening Event Online", e);
                }
            }
        }
    }

    /**
     *  Opens a dialog with an empty form and then creates a new event
     */
    void showNewEventDialog() {
        // updateCounts runs after newEvent returns.
        newEvent();
        updateCounts();
    }

    /**
     * Handle New Event on the Edit menu
     * @param e - ActionEvent
     */
    void handleNewEvent(final ActionEvent e) {
        showNewEventDialog();
    }

    /**
     * Saves the current position and order of all columns (and hidden
     * columns) to preferences
     */
    public final void saveColumnLayout() {

        // Nothing is saved when the table is missing or shows no columns, so the stored layout
        // stays as it was.
        if ((eventTable == null) || (eventTable.getColumnCount() == 0)) {
            return;
        }

        // Saves hidden columns
        int[] hideArr = ColumnManager.hiddenColumns();
        Arrays.sort(hideArr);
        String savedValue = Arrays.toString(hideArr);
        MellaNor.settings().put("hiddenColumns", savedValue);

        // Saves column widths
        int columnWidths[] = new int[eventTable.getModel().getColumnCount()];
        int currentCol = 0;
        for (int i = 0; i < eventTable.getColumnCount(); i++) {
            // Each view column is looked up by its name to get its model index.
            currentCol = eventTable.getColumn(eventTable.getColumnName(i)).getModelIndex();
            columnWidths[currentCol] = eventTable.getColumn(eventTable.getColumnName(i)).getWidth();
        }
        savedValue = Arrays.toString(columnWidths);
        MellaNor.settings().put("columnWidths", savedValue);

        // Saves column positions
        int columnIndexes[] = new int[eventTable.getColumnCount()];
        for (int i = 0; i < columnIndexes.length; i++) {
            columnIndexes[i] = eventTable.getColumn(eventTable.getColumnName(i)).getModelIndex();
        }
        savedValue = Arrays.toString(columnIndexes);
        MellaNor.settings().put("columnIndexes", savedValue);

        // Save column info to disk
        try {
            // Flushed so the layout survives a crash; a flush failure is ignored.
            MellaNor.settings().flush();
        } catch (BackingStoreException ignored) {
        }
    }

    /**
     * Saves the window size and maximized state to preferences.
     */
    void saveWindowState() {
        MellaNor.settings().putInt("EventWindowH", (int) this.getSize().getHeight());
        MellaNor.settings().putInt("EventWindowW", (int) this.getSize().getWidth());
        // MAXIMIZED_BOTH is two bits, so both must be set for the window to count as full screen.
        MellaNor.settings().putBoolean("fullScreen", (this.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH);

        try {
            MellaNor.settings().flush();
        } catch (BackingStoreException ignored) {
        }
    }

    /**
     * Returns user to main window and removes all data from the table;
     */
    void backToCalendars() {
        // The layout and window size are saved before the table is cleared, since saveColumnLayout
        // reads the live table.
        saveColumnLayout();
        saveWindowState();
        MellaNor.setClosing(true);
        clearTable();
        // The calendar window is shown again and this one is hidden, not disposed.
        owner.setVisible(true);
        this.setVisible(false);
    }

    /**
     * Clears the table's rows and stops listening to its model.
     */
    private void clearTable() {
        // Removing from a FilterList passes the removals through to its source lists, so the
        // visible events leave the sorted and base lists too.
        filteredEvents.clear();
        // Stops this window from reacting to changes of the old model.
        tableModel.removeTableModelListener(this);
    }

    /**
     * Save data in table as CSV
     */
    void exportCsv() {
        // Starts in the last folder used, or in the home folder.
        final JFileChooser chooser = new JFileChooser(settings.get("LAST_USED_FOLDER", System.getProperty("user.home")));
        // Both filters accept .csv; only the description tells tabs from commas, and writeCsv
        // checks it for "tabs". Commas is the default.
        final javax.swing.filechooser.FileFilter tabsFilter = new FileNameExtensionFilter("CSV (tabs)", "csv");
        chooser.addChoosableFileFilter(tabsFilter);
        final javax.swing.filechooser.FileFilter commasFilter = new FileNameExtensionFilter("CSV (commas)", "csv");
        chooser.addChoosableFileFilter(commasFilter);
        chooser.setFileFilter(commasFilter);

        final int result = chooser.showSaveDialog(this);
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }

        if (chooser.getSelectedFile() != null) {
            final String str = chooser.getSelectedFile().getPath();
            // Remembers the folder for the next export.
            settings.put("LAST_USED_FOLDER", chooser.getSelectedFile().getParent());
            final javax.swing.filechooser.FileFilter fileFilter = chooser.getFileFilter();
            // The hidden-column list decides which model columns are left out, so the file holds
            // the same columns as the table, but in model order rather than view order.
            int[] hiddenColumns = parseIntList(
                    MellaNor.settings().get("hiddenColumns",
                            "[1, 2, 3, 7, 8, 9, 10, 11, 12, 13, 15, 16, 19, 20, 21]"));

            ArrayList<Integer> toRemove = new ArrayList<>(hiddenColumns.length);
            for (int i : hiddenColumns) {
                toRemove.add(i);
            }
            writeCsv(fileFilter, str, eventTable.getModel(), toRemove);
        }
    }

    /**
     * Write out current table to disk as a CSV file
     * @param chosenFilter - user selected tabs or commas for the delimiter
     * @param fName - File name to write to
     * @param tableModel - The table's model with the data to save to CSV
     * @param removeColumns - Columns to exclude from writing to disk
     */
    private void writeCsv(javax.swing.filechooser.FileFilter chosenFilter, String fName,
            TableModel tableModel, final List removeColumns) {
        try {// add .csv extension if not already present
            String delimiter = ",";
            final File file;

            // ".csv" is appended only when the name does not already end with it, in any case.
            if (!fName.toLowerCase().endsWith(".csv")) {
                file = new File(fName + ".csv");
            } else {
                file = new File(fName);
            }

            // Declining to overwrite reopens the file chooser through exportCsv.
            if (file.exists()) {
                final int confirm = JOptionPane.showConfirmDialog(this, "Do you want to replace the existing file?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (confirm != JOptionPane.YES_OPTION) {
                    exportCsv();
                    return;
                }
            }

            logArea.append("Starting... CSV Export\n");
            logArea.append("Saving to: " + file.getPath() + "\n");

            // If user has selected tab delimited use this instead
            if (chosenFilter.getDescription().toLowerCase().contains("tabs")) {
                delimiter = "\t";
            }

            try (final FileWriter fstream = new FileWriter(file)) {
                logArea.append("File created" + "\n");
                int row = tableModel.getRowCount();

                // An empty table leaves an empty file and logs a message instead of the success
                // line.
                if (row <= 0) {
                    logArea.append("No rows selected\n");
                    fstream.close();
                    return;
                }

                // get headers
                final int cols = tableModel.getColumnCount();
                StringBuilder line = new StringBuilder();
                for (int col = 0; col < cols; col++) {
                    if (!removeColumns.contains(col)) {
                        String value = tableModel.getColumnName(col);
                        line.append(value).append(delimiter);
                    }
                }

                // Remove last delimiter and add new line
                line.setLength(line.length() - 1);
                fstream.write(line + "\r\n");

                //and then the data
                line = new StringBuilder();
                for (int rows = 0; rows < row; rows++) {
                    line.setLength(0); //empty buffer
                    for (int col = 0; col < cols; col++) {
                        if (!removeColumns.contains(col)) {
                            // Values are trimmed, quotes are doubled and each field is wrapped in
                            // quotes, so He said "hi" becomes "He said ""hi""".
                            String value = tableModel.getValueAt(rows, col).toString().trim();
                            value = value.replaceAll("\"", "\"\"");
                            line.append("\"" + value + "\"").append(delimiter);
                        }
                    }

                    // remove last delimiter and add new line
                    line.setLength(line.length() - 1);
                    // Lines end with \r\n.
                    fstream.write(line + "\r\n");
                }

                // Close the output buffer
                fstream.flush();
                fstream.close();
            }

            logArea.append("CSV created successfully" + "\n");
        } catch (IOException e) {
            logArea.append("ERROR: " + e.toString() + "\n");
        }
    }

    // Toolbar/Menu methods

    /**
     * Opens the product website
     */
    void openWebsite() {
        // Opens the product website in the default browser; failures go to the log.
        try {
            Desktop.getDesktop().browse(new URL("https://www.planner-app.example").toURI());
        } catch (IOException | URISyntaxException e) {
            logArea.append("Error opening webpage: " + e + "\n");
            if (MellaNor.debug) {
                MellaNor.logger.log(Level.WARNING, "Error Opening Web Page", e);
            }
        }
    }


    // Opens the online documentation
    void openDocumentation() {
        // Opens the online documentation in the default browser; failures go to the log.
        try {
            Desktop.getDesktop().browse(new URL("https://www.planner-app.example/documentation").toURI());
        } catch (IOException | URISyntaxException e) {
            logArea.append("Error opening webpage: " + e + "\n");
            if (MellaNor.debug) {
                MellaNor.logger.log(Level.WARNING, "Error Opening Web Page", e);
            }
        }
    }

    /**
     * Refreshes the selection-dependent state and the selected-row count
     */
    void invertRowSelection() {
        // Inverts the selection, then refreshes the selected count and the status line.
        invertSelection(eventTable);
        selectedLabel.setText("Selected: " + eventTable.getSelectedRowCount());
        updateStatus();
    }

    void onOpenEventAction() {
        openEventLink();
    }

    // Saves the column layout and options, then exits
    void saveAndExit() {
        // The layout and settings are flushed before System.exit, which ends the JVM and runs the
        // shutdown hook added in the constructor.
        saveColumnLayout();
        // Save info to disk upon user exit
        try {
            settings.flush();
        } catch (final BackingStoreException ex) {
            MellaNor.logger.log(Level.SEVERE, "Error Saving Options", ex);
            logArea.append("Error Saving Options: " + ex + "\n");
        }

        System.exit(0);
    }

    // Opens Google Calendar's iCal export in the browser
    void openIcalExport() {
        // Opens Google Calendar's iCal export page in the default browser; failures go to the log.
        try {
            Desktop.getDesktop().browse(new URL("https://calendar.google.com/calendar/exporticalzip").toURI());
            return;
        } catch (final IOException | URISyntaxException ex) {
            logArea.append("Error Saving iCal zip: " + ex + "\n");
            if (MellaNor.debug) {
                MellaNor.logger.log(Level.WARNING, "Error Saving iCal zip", ex);
            }
            return;
        }
    }

    void printTable() {
        try {
            // JTable.print shows the print dialog and prints the table as it is displayed.
            eventTable.print();
        } catch (PrinterException ex) {
            logArea.append("Print Error: " + ex + "\n");
            if (MellaNor.debug) {
                MellaNor.logger.log(Level.WARNING, "Error Printing" + ex);
            }
        }
    }

    /**
     * With warnings on, reminders are restored only after the confirmation dialog returns 1; with
     * warnings off, they are restored at once.
     */
    void confirmRestoreReminders() {
        if (MellaNor.settings().getBoolean("showWarnings", true)) {
            final JFrame parent = new JFrame();
            ConfirmDialog dialog = new ConfirmDialog(parent, true);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            if (dialog.result == 1) {
                restoreReminders();
            }
        } else {
            restoreReminders();
        }
        updateCounts();
    }

    void refreshEvents() {
        applyFilters();
    }

    // Set To Last Used Color item
    void setLastUsedColor() {
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {

            // An empty lastColorId means no colour has been chosen. Once one is picked, later
            // calls reuse it without showing the picker, since nothing in this class resets it.
            if ("".equals(lastColorId)) {
                // Let user pick an event color
                colorDialog.setVisible(true);
                // Cancelling the picker leaves lastColorId empty and changes no rows.
                if (!colorDialog.confirmed) {
                    return;
                }
                // The chosen color is mapped to its id, which is kept for later calls.
                lastColorId = EventData.colorIds.get(colorDialog.selectedColor);
            }

            // Update cells
            eventTable.setEnabled(false);
            // Selected rows as indices into filteredEvents; setColorId is called directly, without
            // beginEdit and endEdit here.
            for (int selectedRow : eventTable.getSelectedRows()) {
                try {
                    // Recurring, read-only or deleted events are skipped without notice. A selected
                    // index past the end of filteredEvents is skipped through the ignored
                    // IndexOutOfBoundsException.
                    if (!((CalendarEvent) filteredEvents.get(selectedRow)).recurring
                            && !((CalendarEvent) filteredEvents.get(selectedRow)).readOnly
                            && !((CalendarEvent) filteredEvents.get(selectedRow)).deleted) {
                        ((CalendarEvent) filteredEvents.get(selectedRow)).setColorId(this.lastColorId);
                    }
                } catch (IndexOutOfBoundsException ignored) {
                }
            }

            // The table gets focus back after it is enabled again.
            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    /**
     * Restores the original color of the selected events
     */
    void restoreOriginalColor() {
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        // Update cells
        eventTable.setEnabled(false);
        for (int selectedRow : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(selectedRow)).recurring
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).readOnly
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).deleted) {
                    // Events without an original are left unchanged. beginEdit() before and
                    // endEdit() after bracket the edit, as in the other color and recurrence
                    // actions.
                    if (((CalendarEvent) filteredEvents.get(selectedRow)).original != null) {
                        ((CalendarEvent) filteredEvents.get(selectedRow)).beginEdit();
                        ((CalendarEvent) filteredEvents.get(selectedRow)).event
                                .setColorId(((CalendarEvent) filteredEvents.get(selectedRow)).original.getColorId());
                        ((CalendarEvent) filteredEvents.get(selectedRow)).endEdit();
                    }
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        updateCounts();
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    /**
     * Clears the color of the selected events
     */
    void clearEventColor() {
        // A null color id makes the event use its calendar's color.
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        // Update cells
        eventTable.setEnabled(false);
        for (int selectedRow : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(selectedRow)).recurring
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).readOnly
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).deleted) {
                    ((CalendarEvent) filteredEvents.get(selectedRow)).beginEdit();
                    ((CalendarEvent) filteredEvents.get(selectedRow)).event.setColorId(null);
                    ((CalendarEvent) filteredEvents.get(selectedRow)).endEdit();
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        updateCounts();
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void saveToGoogle() {
        syncCalendars();
    }

    // Convert selected Repeat events to Single events
    void convertRepeatToSingle() {
        // Clears the recurrence of each editable selected event that has one; setRecurrence("") is
        // the clearing call. Any other failure is logged with the event's name.
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        // Update cells
        eventTable.setEnabled(false);
        for (int selectedRow : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(selectedRow)).recurring
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).readOnly
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).deleted) {
                    final List events = ((CalendarEvent) filteredEvents.get(selectedRow)).event
                            .getRecurrence();
                    // Events with an empty recurrence list are left unchanged.
                    if (events.size() > 0) {
                        ((CalendarEvent) filteredEvents.get(selectedRow)).setRecurrence("");
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
            } catch (Exception ex) {
                logArea.append(
                        "Error Converting Repeat to Single: " + ((CalendarEvent) filteredEvents.get(selectedRow))
                                .getDisplayName() + " - "
                        + ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSummary() + "\n"
                        + ex + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger.log(Level.WARNING, "Error Converting Repeat to Single: "
                            + ((CalendarEvent) filteredEvents.get(selectedRow)).getDisplayName() + " - "
                            + ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSummary(),
                            ex);
                }
            }
        }
        updateCounts();
        eventTable.setEnabled(true);
    }

    /**
     * Restores the repeat rule of the selected events to the original one
     */
    void restoreOriginalRrule() {
        // The original rule is restored only for events that still have their saved original.
        int row = eventTable.getSelectedRow();
        if (row < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final JFrame parent = new JFrame();
                NoSelectionDialog dialog = new NoSelectionDialog(parent, true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        // Update cells
        eventTable.setEnabled(false);
        for (int selectedRow : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(selectedRow)).recurring
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).readOnly
                        // Events with no saved original have nothing to restore from.
                        && ((CalendarEvent) filteredEvents.get(selectedRow)).original != null
                        && !((CalendarEvent) filteredEvents.get(selectedRow)).deleted) {
                    // The recurrence is read from original before beginEdit(), so the restored
                    // rule comes from the original, not the current edit.
                    final List<String> rrule = ((CalendarEvent) filteredEvents.get(selectedRow)).original
                            .getRecurrence();
                    ((CalendarEvent) filteredEvents.get(selectedRow)).beginEdit();
                    ((CalendarEvent) filteredEvents.get(selectedRow)).event.setRecurrence(rrule);
                    ((CalendarEvent) filteredEvents.get(selectedRow)).endEdit();

                    // Adjust the sequence number
                    int seqModifier = ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSequence() - ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSequence();
                    // Both terms read the same event, so the modifier is 0 and the sequence keeps its
                    // value.
                    if (seqModifier > 0) {
                        ((CalendarEvent) filteredEvents.get(selectedRow)).setSequence(((CalendarEvent) filteredEvents.get(selectedRow)).event.getSequence() + seqModifier);
                    } else {
                        ((CalendarEvent) filteredEvents.get(selectedRow)).setSequence(((CalendarEvent) filteredEvents.get(selectedRow)).event.getSequence());
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
            } catch (Exception ex) {
                logArea.append(
                        "Error Setting Repeat to Original RRULE: " + ((CalendarEvent) filteredEvents.get(selectedRow))
                                .getDisplayName() + " - "
                        + ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSummary() + "\n"
                        + ex + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger.log(Level.WARNING, "Error Setting Repeat to Original RRULE: "
                            + ((CalendarEvent) filteredEvents.get(selectedRow)).getDisplayName() + " - "
                            + ((CalendarEvent) filteredEvents.get(selectedRow)).event.getSummary(),
                            ex);
                }
            }
        }
        updateCounts();
        eventTable.setEnabled(true);
    }


    private static final Color BLUE = new Color(76, 139, 245);
    private final List eventItems = new ArrayList<>();

    private JMenuItem clearRepeatItem;
    private JMenuItem clearAttendeesItem;
    private JMenuItem restoreAttendeesItem;
    private JMenuItem transparentItem;

    /**
     * Only events with conference data get setConferenceRequest(""), the call used here to remove
     * them. Deleted, read-only and recurring events are skipped.
     */
    void removeMeets() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(MainWindow.this);
                dlg.setVisible(true);
            }
            return;
        }
        eventTable.setEnabled(false);
        for (final int row : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(row)).deleted
                        && !((CalendarEvent) filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) filteredEvents.get(row)).recurring) {
                    final ConferenceData conferenceData = ((CalendarEvent) filteredEvents.get(row)).event.getConferenceData();
                    if (conferenceData != null) {
                        ((CalendarEvent) filteredEvents.get(row)).setConferenceRequest("");
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
            } catch (Exception ex) {
                logArea
                        .append("Error Setting Repeat to Original RRULE: "
                                + ((CalendarEvent) filteredEvents.get(row)).getDisplayName()
                                + " - "
                                + ((CalendarEvent) filteredEvents.get(row)).event
                                .getSummary()
                                + "\n" + ex + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger
                            .log(Level.WARNING, "Error Setting Repeat to Original RRULE: "
                                    + ((CalendarEvent) filteredEvents.get(row)).getDisplayName()
                                    + " - "
                                    + ((CalendarEvent) filteredEvents.get(row)).event
                                    .getSummary(),
                                    ex);
                }
            }
        }
        updateCounts();
        eventTable.setEnabled(true);
    }

    /**
     * Only events without conference data get setConferenceRequest("YES"); events that already
     * have one are left unchanged.
     */
    void addMeets() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(MainWindow.this);
                dlg.setVisible(true);
            }
            return;
        }
        eventTable.setEnabled(false);
        for (final int row : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(row)).deleted
                        && !((CalendarEvent) filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) filteredEvents.get(row)).recurring) {
                    final ConferenceData conferenceData = ((CalendarEvent) filteredEvents.get(row)).event.getConferenceData();
                    if (conferenceData == null) {
                        ((CalendarEvent) filteredEvents.get(row)).setConferenceRequest("YES");
                    }
                }

            } catch (IndexOutOfBoundsException ex) {
            } catch (Exception ex) {
                logArea
                        .append("Error Setting Repeat to Original RRULE: "
                                + ((CalendarEvent) filteredEvents.get(row)).getDisplayName()
                                + " - "
                                + ((CalendarEvent) filteredEvents.get(row)).event
                                .getSummary()
                                + "\n" + ex + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger
                            .log(Level.WARNING, "Error Setting Repeat to Original RRULE: "
                                    + ((CalendarEvent) filteredEvents.get(row)).getDisplayName()
                                    + " - "
                                    + ((CalendarEvent) filteredEvents.get(row)).event
                                    .getSummary(),
                                    ex);
                }
            }
        }
        updateCounts();
        eventTable.setEnabled(true);
    }

    /**
     * Passes each event's current hangout link and conference data back through the CalendarEvent
     * setters.
     */
    void cancelMeetsChanges() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(MainWindow.this);
                dlg.setVisible(true);
            }
            return;
        }
        eventTable.setEnabled(false);
        for (final int row : eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) filteredEvents.get(row)).deleted
                        && !((CalendarEvent) filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) filteredEvents.get(row)).recurring) {
                    final ConferenceData conferenceData = ((CalendarEvent) filteredEvents.get(row)).event
                            .getConferenceData();
                    final String hangout = ((CalendarEvent) filteredEvents.get(row)).event.getHangoutLink();
                    ((CalendarEvent) filteredEvents.get(row)).setHangoutLink(hangout);
                    ((CalendarEvent) filteredEvents.get(row)).setConferenceData(conferenceData);
                }

            } catch (IndexOutOfBoundsException ex) {
            } catch (Exception ex) {
                logArea
                        .append("Error Setting Repeat to Original RRULE: "
                                + ((CalendarEvent) filteredEvents.get(row)).getDisplayName()
                                + " - "
                                + ((CalendarEvent) filteredEvents.get(row)).event
                                .getSummary()
                                + "\n" + ex + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger
                            .log(Level.WARNING, "Error Setting Repeat to Original RRULE: "
                                    + ((CalendarEvent) filteredEvents.get(row)).getDisplayName()
                                    + " - "
                                    + ((CalendarEvent) filteredEvents.get(row)).event
                                    .getSummary(),
                                    ex);
                }
            }
        }
        updateCounts();
        eventTable.setEnabled(true);
    }

    // Restores the default column layout and rebuilds the table
    void resetTableLayout() {
        // Writes the default layout values, the same literals that buildUi and restoreColumnWidths
        // fall back to, then rebuilds the table from them.
        MellaNor.settings().put("hiddenColumns", "[1, 2, 3, 7, 8, 9, 10, 11, 12, 13, 15, 16, 19, 20, 21]");
        MellaNor.settings().put("columnWidths", "[139, 0, 0, 0, 213, 489, 215, 0, 0, 0, 0, 0, 0, 0, 53, 0, 0, 113, 46, 0, 0, 0]");
        MellaNor.settings().put("columnIndexes", "[0, 4, 5, 6, 14, 17, 18]");
        try {
            MellaNor.settings().flush();
        } catch (final BackingStoreException ex) {

        }
        buildUi();
        restoreColumnWidths();
    }

    /**
     * Sets guestsCanModify to false on every editable selected event, bracketed by beginEdit and
     * endEdit.
     */
    void disableGuestsModify() {
        final MainWindow frame = this;

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurring) {
                    CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    // beginEdit runs before the field changes, and endEdit runs after it.
                    event.beginEdit();
                    event.event.setGuestsCanModify(Boolean.FALSE);
                    event.endEdit();
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Sets guestsCanModify to true on every editable selected event, bracketed by beginEdit and
     * endEdit.
     */
    void enableGuestsModify() {
        final MainWindow frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurring) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.beginEdit();
                    event.event.setGuestsCanModify(Boolean.TRUE);
                    event.endEdit();
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Copies guestsCanModify back from the saved original; events without an original are skipped.
     */
    void restoreGuestsModify() {
        final MainWindow frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurring) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    if (event.original != null) {
                        event.beginEdit();
                        event.event.setGuestsCanModify(event.original
                                .getGuestsCanModify());
                        event.endEdit();
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    void clearAttendees() {
        final MainWindow frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurring) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.beginEdit();
                    // An empty list rather than null, so the event holds no attendees.
                    event.event.setAttendees(new ArrayList<>());
                    event.endEdit();
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    void restoreAttendees() {
        final MainWindow frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                // Unlike the other guest actions, recurring events are not skipped here.
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    if (event.original != null) {
                        event.beginEdit();
                        event.event.setAttendees(event.original.getAttendees
                                ());
                        event.endEdit();
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    void makeOpaque() {
        final MainWindow frame = this;

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurring) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    // In the Calendar API, "opaque" blocks time (busy) and "transparent" does not
                    // (free).
                    event.setTransparency("opaque");
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    void makeTransparent() {
        final MainWindow frame = this;

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurring) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.setTransparency("transparent");
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    // Restores the transparency the event originally had
    void restoreTransparency() {
        final MainWindow frame = this;

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurring) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    // Events without an original are skipped.
                    if (event.original == null) continue;
                    // A null original transparency counts as opaque, which is the Calendar API
                    // default.
                    if ((event.original.getTransparency() != null)
                            && !event.original.getTransparency()
                            .equals("opaque")) {
                        event.setTransparency("transparent");
                    } else {
                        event.setTransparency("opaque");
                    }
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Sets the visibility to "private" on every editable selected event.
     */
    void makePrivate() {
        final MainWindow frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurring) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.beginEdit();
                    event.event.setVisibility("private");
                    event.endEdit();
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }

    /**
     * Sets the visibility to "public" on every editable selected event.
     */
    void makePublic() {
        final MainWindow frame = this;
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                final NoSelectionDialog dlg
                        = new NoSelectionDialog(new JFrame(), true);
                dlg.setLocationRelativeTo(frame);
                dlg.setVisible(true);
            }
            return;
        }
        frame.eventTable.setEnabled(false);
        for (final int row : frame.eventTable.getSelectedRows()) {
            try {
                if (!((CalendarEvent) frame.filteredEvents.get(row)).deleted
                        && !((CalendarEvent) frame.filteredEvents.get(row)).readOnly
                        && !((CalendarEvent) frame.filteredEvents.get(row)).recurring) {
                    final CalendarEvent event = (CalendarEvent) frame.filteredEvents.get(row);
                    event.beginEdit();
                    event.event.setVisibility("public");
                    event.endEdit();
                }
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        frame.updateCounts();
        frame.eventTable.requestFocus();
        frame.eventTable.setEnabled(true);
    }
    /**
     * Created on first use by applyTimeZone and reused.
     */
    private PromptDialog timeZoneDialog;
    private JMenuItem dailyItem;
    private JMenuItem defaultRemindersItem;
    private JMenuItem customRemindersItem;

    void setDefaultVisibility() {

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).deleted) {
                        filteredEvents.get(row).beginEdit();
                        // no explicit visibility if the original had none
                        if (filteredEvents.get(row).original.getVisibility() == null) {
                            filteredEvents.get(row).event.setVisibility(null);
                        } else {
                            // "default" makes the event follow its calendar's default visibility.
                            filteredEvents.get(row).event.setVisibility("default");
                        }

                        filteredEvents.get(row).endEdit();
                    }
                } catch (java.lang.IndexOutOfBoundsException ex) {
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void restoreVisibility() {

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    // Copies the visibility back from the saved original; events without an
                    // original are skipped.
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).deleted) {
                        if (filteredEvents.get(row).original != null) {
                            filteredEvents.get(row).beginEdit();
                            filteredEvents.get(row).event.setVisibility(filteredEvents.get(row).original.getVisibility());
                            filteredEvents.get(row).endEdit();
                        }
                    }
                } catch (java.lang.IndexOutOfBoundsException ex) {
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    /**
     * Each selected editable event gets the bare rule FREQ=YEARLY through setRecurrence; failures
     * are logged with the event's name.
     */
    void setRecurrenceYearly() {

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).deleted) {
                        filteredEvents.get(row).setRecurrence("FREQ=YEARLY");
                    }
                } catch (IndexOutOfBoundsException ex) {
                } catch (Exception ex) {
                    logArea.append("Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary() + "\n" + ex + "\n");
                    if (MellaNor.debug) {
                        MellaNor.logger.log(Level.WARNING, "Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary(), ex);
                    }
                }
            }

            eventTable.requestFocus();
            updateCounts();
            eventTable.setEnabled(true);
        }
    }

    /**
     * Each selected editable event gets the bare rule FREQ=MONTHLY through setRecurrence.
     */
    void setRecurrenceMonthly() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).deleted) {
                        filteredEvents.get(row).setRecurrence("FREQ=MONTHLY");
                    }
                } catch (IndexOutOfBoundsException ex) {
                } catch (Exception ex) {
                    logArea.append("Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary() + "\n" + ex + "\n");
                    if (MellaNor.debug) {
                        MellaNor.logger.log(Level.WARNING, "Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary(), ex);
                    }
                }
            }

            eventTable.requestFocus();
            updateCounts();
            eventTable.setEnabled(true);
        }
    }

    /**
     * Each selected editable event gets the bare rule FREQ=WEEKLY through setRecurrence.
     */
    void setRecurrenceWeekly() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).deleted) {
                        filteredEvents.get(row).setRecurrence("FREQ=WEEKLY");
                    }
                } catch (IndexOutOfBoundsException ex) {
                } catch (Exception ex) {
                    logArea.append("Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary() + "\n" + ex + "\n");
                    if (MellaNor.debug) {
                        MellaNor.logger.log(Level.WARNING, "Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary(), ex);
                    }
                }
            }

            eventTable.requestFocus();
            updateCounts();
            eventTable.setEnabled(true);
        }
    }

    /**
     * Each selected editable event gets the bare rule FREQ=DAILY through setRecurrence.
     */
    void setRecurrenceDaily() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).deleted) {
                        filteredEvents.get(row).setRecurrence("FREQ=DAILY");
                    }
                } catch (IndexOutOfBoundsException ex) {
                } catch (Exception ex) {
                    logArea.append("Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary() + "\n" + ex + "\n");
                    if (MellaNor.debug) {
                        MellaNor.logger.log(Level.WARNING, "Error Converting Repeat to Single: " + filteredEvents.get(row).getDisplayName() + " - " + filteredEvents.get(row).event.getSummary(), ex);
                    }
                }
            }

            updateCounts();
            eventTable.setEnabled(true);
        }
    }

    void reloadEvents() {

        // The whole window is disabled around CalendarLoader.load and enabled again afterwards.
        setEnabled(false);
        CalendarLoader.load();
        setEnabled(true);
        updateCounts();
    }

    void restoreDetails() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {

            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).deleted) {
                        // Title, description and location are copied back from the saved original
                        // together.
                        if (filteredEvents.get(row).original != null) {
                            filteredEvents.get(row).beginEdit();
                            filteredEvents.get(row).event.setSummary(filteredEvents.get(row).original.getSummary());
                            filteredEvents.get(row).event.setDescription(filteredEvents.get(row).original.getDescription());
                            filteredEvents.get(row).event.setLocation(filteredEvents.get(row).original.getLocation());
                            filteredEvents.get(row).endEdit();
                        }
                    }
                } catch (java.lang.IndexOutOfBoundsException ex) {
                }
            }
            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    /**
     * Only timed events are changed, and start and end get the chosen zone separately, as the
     * dialog's checkboxes decide. Deleted events are not skipped here.
     */
    void applyTimeZone() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else { // show modal dialog
            if (timeZoneDialog == null) {
                timeZoneDialog = new PromptDialog(this, true);
            }
            timeZoneDialog.setLocationRelativeTo(null);

            timeZoneDialog.setVisible(true);

            if (timeZoneDialog.confirmed) {
                boolean applyStart = timeZoneDialog.applyStart;
                boolean applyEnd = timeZoneDialog.applyEnd;
                String timeZone = timeZoneDialog.timeZone;

                eventTable.setEnabled(false);
                for (int row : eventTable.getSelectedRows()) {
                    CalendarEvent event = filteredEvents.get(row);
                    if (!event.readOnly) {
                        if (!event.recurring) {
                            // In the Calendar API an all-day event has a date and no dateTime, so
                            // a null date marks a timed event.
                            if (event.event.getStart().getDate() == null) {
                                if (applyStart) {
                                    if (event.event.getStart().getDate() == null) {
                                        event.beginEdit();
                                        event.event.getStart().setTimeZone(timeZone);
                                        event.endEdit();
                                    }
                                }
                                if (applyEnd) {
                                    if (event.event.getEnd().getDate() == null) {
                                        event.beginEdit();
                                        event.event.getEnd().setTimeZone(timeZone);
                                        event.endEdit();
                                    }
                                }
                            }
                        }
                    }
                }
                updateCounts();
                eventTable.requestFocus();
                eventTable.setEnabled(true);
            }
        }
    }

    /**
     * Switches every timed, editable selected event that has a reminders object to the calendar's
     * default reminders.
     */
    void useDefaultReminders() {

        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                CalendarEvent event = filteredEvents.get(row);

                if (!event.readOnly) {
                    if (!event.recurring) {
                        // Events whose reminders field is null are skipped.
                        if (event.event.getReminders() != null) {
                            if (event.event.getStart().getDateTime() != null) { // Not All Day Event
                                event.beginEdit();
                                Reminders reminders = new Reminders();
                                // Data.nullOf yields the client library's explicit-null marker, so
                                // the overrides are sent as JSON null instead of being left out.
                                reminders.setOverrides((List<EventReminder>) Data.nullOf(ArrayList.class));
                                reminders.setUseDefault(true);
                                event.event.setReminders(reminders);
                                event.endEdit();
                            }
                        }
                    }
                }
            }
            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    /**
     * With useDefault false and null overrides, the event has no reminders.
     */
    void disableReminders() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                CalendarEvent event = filteredEvents.get(row);

                if (!event.readOnly) {
                    if (!event.recurring) {
                        // Events whose reminders field is null are skipped, as in
                        // useDefaultReminders.
                        if (event.event.getReminders() != null) {
                            event.beginEdit();
                            Reminders reminders = new Reminders();
                            reminders.setUseDefault(false);
                            reminders.setOverrides((List<EventReminder>) Data.nullOf(ArrayList.class));
                            event.event.setReminders(reminders);
                            event.endEdit();
                            event.endEdit();
                        }
                    }
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void restoreReminders() {


        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {
            eventTable.setEnabled(false);
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).deleted) {
                        if (filteredEvents.get(row).original != null) {
                            filteredEvents.get(row).beginEdit();
                            // The reminders are copied back from the saved original.
                            filteredEvents.get(row).event.setReminders(filteredEvents.get(row).original.getReminders());
                            filteredEvents.get(row).endEdit();
                        }
                    }
                } catch (java.lang.IndexOutOfBoundsException ex) {
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);
        }
    }

    void applyCustomReminders() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
        } else {
            // get reminders from settings
            String customReminders = settings.get("customRemindersJSON", "[{}]");
            if (customReminders == null || customReminders.equals("[{}]")) {
                return;
            }

            eventTable.setEnabled(false);
            int reminderFailures = 0;
            for (int row : eventTable.getSelectedRows()) {
                try {
                    if (!filteredEvents.get(row).readOnly && !filteredEvents.get(row).recurring && !filteredEvents.get(row).deleted) {
                        // applyReminders returns false for events it does not change. Those events
                        // and any exceptions are counted and reported together as skipped all-day
                        // events in one log line.
                        boolean reminderResult = filteredEvents.get(row).applyReminders(customReminders);
                        if (!reminderResult) {
                            reminderFailures++;
                        }
                    }
                } catch (Exception ex){
                    reminderFailures++;
                }
            }

            updateCounts();
            eventTable.requestFocus();
            eventTable.setEnabled(true);

            if (reminderFailures > 0) {
                logArea.append("All-day reminders are not supported: " + reminderFailures + " skipped" + "\n");
            }
        }
    }

    /**
     * Opens an external review page in the default browser; failures go to the log.
     */
    void openReviewPage() {
        final String capterraURL = "https://reviews.capterra.com/products/new/"
                + "PRODUCT_ID/?utm_source=vp&utm_campaign=vendor_request";
        try {
            Desktop.getDesktop().browse(new URL(capterraURL).toURI());
        } catch (IOException | URISyntaxException ex) {
            logArea.append("Error opening webpage: " + ex + "\n");
            if (MellaNor.debug) {
                MellaNor.logger.log(Level.WARNING, "Error Opening Web Page", ex);
            }
        }
    }
    /**
     * Last accepted index of endTimeBox, restored when the typed text is not a valid time.
     */
    private int               endTimeIndex     = 0;
    /**
     * Last accepted index of startTimeBox, restored when typed text is not a valid time.
     */
    private int               startTimeIndex     = 0;

    private JMenuItem         calendarItem,
                              categoryItem;

    // -----------------------------------------------------------------------
    // Guests
    // -----------------------------------------------------------------------

    void setGuests() {
        // Each batch action starts with the same check: with no selection, a warning appears when
        // showWarnings is on, and nothing changes.
        if ( eventTable.getSelectedRow() < 0 ) {
            if ( MellaNor.settings().getBoolean("showWarnings", true) ) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        setGuestsDialog.setLocationRelativeTo(null);
        setGuestsDialog.setVisible(true);
        // A cancelled dialog, or a confirmed one with no addresses, changes nothing.
        if (setGuestsDialog.confirmed == false)
            return;

        @SuppressWarnings("unchecked")
        final ArrayList<String> guests = setGuestsDialog.guests;
        if (guests == null || guests.size() == 0)
            return;

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                // Read-only, recurring and deleted events are never changed by any batch action
                // here.
                if (event.readOnly || event.recurring || event.deleted == true)  continue;

                // The attendee list is replaced with one new attendee per address, so existing
                // attendees and their responses are dropped.
                ArrayList<EventAttendee> attendees = new ArrayList<EventAttendee>();
                for (String email : guests )
                    attendees.add(new EventAttendee().setEmail(email));
                event.setAttendees(attendees);
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void removeSelf() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        // Removes the account's calendar id from the attendees of every editable selected event.
        eventTable.setEnabled(false);
        final String calId = MellaNor.calendarId;
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly
                        || event.recurring
                        || event.deleted == true) continue;

                // The calendar id is passed to removeAttendee for every editable selected event.
                event.removeAttendee(calId);
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void removeGuests() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        removeGuestsDialog.setLocationRelativeTo(null);
        removeGuestsDialog.setVisible(true);
        // A cancelled dialog, or one with no addresses, changes nothing.
        if (removeGuestsDialog.confirmed == false)
            return;

        @SuppressWarnings("unchecked")
        final ArrayList<String> guests = removeGuestsDialog.guests;
        if (guests == null || guests.size() == 0)
            return;

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.recurring|| event.deleted == true)  continue;

                // Each address in the dialog is passed to removeAttendee in turn.
                for (String email : guests)
                    event.removeAttendee(email);
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void addGuests() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        addGuestsDialog.setLocationRelativeTo(null);
        addGuestsDialog.setVisible(true);
        if (addGuestsDialog.confirmed == false)
            return;

        @SuppressWarnings("unchecked")
        final ArrayList<String> guests = addGuestsDialog.guests;
        if (guests == null || guests.size() == 0)
            return;

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.recurring || event.deleted == true)  continue;

                @SuppressWarnings("unchecked")
                ArrayList<EventAttendee> attendees = event.event.getAttendees() == null ? null : new ArrayList<EventAttendee>(event.event.getAttendees());
                if (attendees == null)
                    attendees = new ArrayList<EventAttendee>();

                // Quickly detect existing email addresses.
                HashSet<String> existing = new HashSet<String>();
                for (EventAttendee ea : attendees)
                    existing.add(ea.getEmail());

                for (String email : guests ) {
                    if (! existing.contains(email) ) {
                        attendees.add(new EventAttendee().setEmail(email));
                    }
                }
                event.setAttendees(attendees);
            }
            catch (IndexOutOfBoundsException exc) {}   // Just skip it when row no longer active.
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    // Enforce valid time; reset if invalid.
    void validateStartTime() {
        // Checks the typed text against the active clock format; invalid text reverts the box to
        // the last accepted index. In 24-hour mode "7:05" and "23:59" pass and "24:00" fails; in
        // 12-hour mode "07:30 PM" passes and "7:30pm" fails for the missing space and the
        // lowercase suffix.
        final JTextComponent tc = (JTextComponent) startTimeBox.getEditor().getEditorComponent();
        String txt = tc.getText();

        if (EventData.use24HourClock && ! txt.matches("^([0-1]?[0-9]|2[0-3]):[0-5][0-9]$")) {
            startTimeBox.setSelectedIndex(startTimeIndex);
            return;
        }
        if (! EventData.use24HourClock && ! txt.matches("^(1[0-2]|0?[1-9]):[0-5][0-9] (AM|PM)$")) {
            startTimeBox.setSelectedIndex(startTimeIndex);
        }
        // The index is remembered only after the text passes. Text that matches no list item gives
        // index -1, which keeps the old index.
        if (startTimeBox.getSelectedIndex() >= 0)
            startTimeIndex = startTimeBox.getSelectedIndex();

        validateAndApplyFilters();
    }

    // Enforce valid time.
    void validateEndTime() {
        // Same check as validateStartTime, but on the end time box and its saved index.
        final JTextComponent tc = (JTextComponent) endTimeBox.getEditor().getEditorComponent();
        String txt = tc.getText();

        // Invalid text reverts endTimeBox to the index saved in endTimeIndex.
        if (EventData.use24HourClock && ! txt.matches("^([0-1]?[0-9]|2[0-3]):[0-5][0-9]$")) {
            endTimeBox.setSelectedIndex(endTimeIndex);
            return;
        }
        if (! EventData.use24HourClock && ! txt.matches("^(1[0-2]|0?[1-9]):[0-5][0-9] (AM|PM)$")) {
            endTimeBox.setSelectedIndex(endTimeIndex);
            return;
        }
        // As with the start time, only a real list index is remembered.
        if (endTimeBox.getSelectedIndex() >= 0)
            endTimeIndex = endTimeBox.getSelectedIndex();

        validateAndApplyFilters();
    }

    void onWeekdayChanged() {
        // Changes made while loading or while suppressFilters is set do not restyle or refilter.
        if (MellaNor.isBusy() || suppressFilters)  return;

        // Index 0, Any Day, returns the combo to the default style.
        if (weekdayCombo.getSelectedIndex() == 0)
            styleDefault(weekdayCombo);
        else
            styleAccent(weekdayCombo);
        applyFilters();
    }

    /** The six bottom filter combos back to their first entry; callers set suppressFilters around it. */
    void resetBottomFilters() {
        repeatsCombo.setSelectedIndex(0);
        freeBusyCombo.setSelectedIndex(0);
        allDayCombo.setSelectedIndex(0);
        privacyCombo.setSelectedIndex(0);
        otherFiltersCombo.setSelectedIndex(0);
        colorCombo.setSelectedIndex(0);
    }

    /**
     * Resets the five top field combos to index 0, clears their accent colors and those of the
     * time boxes, then filters once more.
     */
    void resetFields() {
        dateFieldCombo.setSelectedIndex(0);
        textFieldCombo.setSelectedIndex(0);
        weekdayCombo.setSelectedIndex(0);
        timeFieldCombo.setSelectedIndex(0);
        durationFilter.setSelectedIndex(0);

        styleDefault(dateFieldCombo);
        styleDefault(textFieldCombo);
        styleDefault(weekdayCombo);
        styleDefault(timeFieldCombo);
        styleDefault(durationFilter);

        // The time boxes are reset to the look-and-feel colors as well.
        startTimeBox.setBackground(UIManager.getColor("ComboBox.background"));
        endTimeBox.setBackground(UIManager.getColor("ComboBox.background"));
        dateFieldCombo.setForeground(null);
        textFieldCombo.setForeground(null);
        weekdayCombo.setForeground(null);
        timeFieldCombo.setForeground(null);
        durationFilter.setForeground(null);
        startTimeBox.setForeground(null);
        endTimeBox.setForeground(null);

        applyFilters();
    }

    /**
     * Restyles and revalidates the text filter when its field changes.
     */
    void onTextFieldChanged() {
        // Restyling and refiltering are skipped during loading or while suppressFilters is set.
        if (!MellaNor.isBusy() && !suppressFilters) {
            styleDefault(textFieldCombo);
            validateAndApplyFilters();
        }

        // Reset the match mode when it does not fit the chosen option.
        if (textFieldCombo.getSelectedIndex() > 5 && matchModeCombo.getSelectedIndex() == 2) {
            matchModeCombo.setSelectedIndex(0);
        }
    }

    void onDateFieldChanged() {
        // Changes made while loading or while suppressFilters is set do not restyle or refilter.
        if (MellaNor.isBusy() || suppressFilters)  return;
        styleDefault(dateFieldCombo);
        validateAndApplyFilters();
    }

    void onFieldChanged() {
        validateAndApplyFilters();
    }

    void clearAttachments() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.recurring|| event.deleted == true)  continue;

                event = (CalendarEvent) filteredEvents.get(row);
                // beginEdit must run before event is changed and endEdit after it;
                // keep this order.
                event.beginEdit();
                // An empty list removes every attachment.
                event.event.setAttachments(new ArrayList<>());
                event.endEdit();
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void restoreAttachments() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.recurring|| event.deleted == true)  continue;
                // Events without a saved original are skipped.
                if (event.original == null)  continue;

                event = (CalendarEvent) filteredEvents.get(row);
                event.beginEdit();
                // This restores the attachments as they are held in original.
                event.event.setAttachments(event.original.getAttachments());
                event.endEdit();
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    /**
     * Clears the copied flag and the target calendar of every editable selected event, undoing the
     * copy mark set by copyMoveEvents.
     */
    void cancelCopy() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.recurring|| event.deleted == true)  continue;

                ((CalendarEvent) filteredEvents.get(row)).copied = false;
                ((CalendarEvent) filteredEvents.get(row)).targetCalendarId = "";
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    /**
     * Clears the moved flag and the target calendar of every editable selected event, undoing the
     * move mark set by copyMoveEvents.
     */
    void cancelMove() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.recurring|| event.deleted == true)  continue;

                ((CalendarEvent) filteredEvents.get(row)).moved = false;
                ((CalendarEvent) filteredEvents.get(row)).targetCalendarId = "";
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    void openSelectedEventLink() {
        openEventLink();
    }

    void onSelectionChanged() {
        applyFilters();
    }

    void stripDescriptionHtml() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly
                    || event.recurring
                    || event.deleted == true) continue;

                String fullDesc = ((CalendarEvent) filteredEvents.get(row)).event.getDescription();
                // Null or whitespace-only descriptions are left alone.
                if (isBlank(fullDesc))  continue;

                // The second pass strips tags that only appear after the first pass unescapes
                // entities. For example, a description holding "&lt;b&gt;x&lt;/b&gt;" becomes
                // "<b>x</b>" after one pass and "x" after two.
                fullDesc = htmlToText(fullDesc);
                fullDesc = htmlToText(fullDesc);
                ((CalendarEvent) filteredEvents.get(row)).setDescription(fullDesc);
            }
            catch (Exception exc) {}
        }
        // Any failure on a row skips that row silently.
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }

    // Converts HTML to plain text, keeping line breaks from <br> and <p>.
    private static String htmlToText(String text) {
        // The input is parsed as a full HTML document.
        Document doc = Jsoup.parse(text);
        doc.outputSettings(new OutputSettings().prettyPrint(false));
        // The markers are plain text, so parsing leaves them in place. After html() they become
        // real newlines, which Jsoup.clean keeps as text while Whitelist.none drops every tag.
        doc.select("br").append("\\n");
        doc.select("p").prepend("\\n\\n");
        String mid = doc.html().replaceAll("\\\\n", "\n");
        String out = Jsoup.clean(mid, "", Whitelist.none(), new OutputSettings().prettyPrint(false));
        // The cleaned output is entity-escaped, so "&amp;" is turned back into "&" to give plain
        // text.
        out = Parser.unescapeEntities(out, true);
        return out;
    }

    /**
     * Null, empty and whitespace-only text all count as blank.
     */
    private static boolean isBlank(String input) {
        if (input == null)  return true;
        int len = input.length();
        if (len == 0)  return true;
        for (int pos = 0; pos < len; pos++) {
            if (! Character.isWhitespace(input.charAt(pos)))
                return false;
        }
        return true;
    }

    // This swaps all selected and unselected rows.

    public static void invertSelection(final JTable table) {
        // Selects every row, then removes the ones that were selected, inside one adjusting
        // bracket so listeners see a single change. Example: 5 rows with 1 and 3 selected end with
        // 0, 2 and 4 selected.
        final ListSelectionModel selection = table.getSelectionModel();
        final int[] selectedRows = table.getSelectedRows();
        selection.setValueIsAdjusting(true);
        selection.setSelectionInterval(0, table.getRowCount() - 1);
        for (int row : selectedRows)
           selection.removeSelectionInterval(row, row);
        selection.setValueIsAdjusting(false);
    }

    void setEventColor() {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog dialog = new NoSelectionDialog(new JFrame(), true);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
            }
            return;
        }

        colorDialog.setLocationRelativeTo(null);
        colorDialog.setVisible(true);
        if (colorDialog.confirmed == false)
            return;

        // Look up the name of the chosen color.
        lastColorId = EventData.colorIds.get(colorDialog.selectedColor);

        // Applies the chosen color id to every editable selected event through setColorId.
        eventTable.setEnabled(false);
        for (int row : eventTable.getSelectedRows()) {
            try {
                CalendarEvent event = (CalendarEvent) filteredEvents.get(row);
                if (event.readOnly || event.recurring|| event.deleted == true)  continue;

                ((CalendarEvent) filteredEvents.get(row)).setColorId(lastColorId);
            }
            catch (IndexOutOfBoundsException exc) {}
        }
        updateCounts();
        
        eventTable.requestFocus();
        eventTable.setEnabled(true);
    }
    /**
     * The running sync; a new one is created on every startSync call.
     */
    private SyncWorker syncWorker;
    /**
     * Static, so other classes can reach the dialog of the running sync.
     */
    public static ProgressDialog syncProgress;

    /**
     * Clears the selection and disables the table, then runs SyncWorker behind a modal progress
     * dialog. The dialog's total is the number of pending operations: edited plus pending deletes
     * plus copied plus moved.
     */
    private void startSync() throws IOException {
        eventTable.clearSelection();
        eventTable.setEnabled(false);
        ArrayList list;
        int size = (list = EventData.getEvents()).size();
        int pendingDeletes = EventData.getPendingDeleteCount();
        int edited = countEdited();
        int copiedAndMoved = countCopied() + countMoved();
        logArea.append("Starting Sync for " + MellaNor.calendarName + "\n");
        syncWorker = new SyncWorker(this, size, list);
        (syncProgress = new ProgressDialog(this, true, syncWorker, edited + pendingDeletes + copiedAndMoved)).setLocationRelativeTo(this);
        syncWorker.execute();
        syncProgress.setVisible(true);
    }

    /**
     * Marks or unmarks every visible row. The table's row count equals the size of filteredEvents,
     * so every index is valid.
     */
    void setAllRowsFlag(boolean marked) {
        eventTable.setEnabled(false);
        int rowCount = eventTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            ((CalendarEvent) filteredEvents.get(i)).setMarkedForDeletion(marked);
        }
        eventTable.setEnabled(true);
        updateCounts();
    }

    /**
     * Marks or unmarks only the selected rows; an index that no longer exists is skipped.
     */
    void setSelectedRowsFlag(boolean marked) {
        if (eventTable.getSelectedRow() < 0) {
            if (MellaNor.settings().getBoolean("showWarnings", true)) {
                NoSelectionDialog noSelectionDialog;
                (noSelectionDialog = new NoSelectionDialog(new JFrame(), true)).setLocationRelativeTo(this);
                noSelectionDialog.setVisible(true);
            }
            return;
        }
        eventTable.setEnabled(false);
        int[] selectedRows;
        int length = (selectedRows = eventTable.getSelectedRows()).length;
        for (int i = 0; i < length; i++) {
            int row = selectedRows[i];
            try {
                ((CalendarEvent) filteredEvents.get(row)).setMarkedForDeletion(marked);
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        eventTable.setEnabled(true);
        updateCounts();
    }

    void toggleSelectedRows() {
        eventTable.setEnabled(false);
        int[] selectedRows;
        int length = (selectedRows = eventTable.getSelectedRows()).length;
        for (int i = 0; i < length; i++) {
            int row = selectedRows[i];
            try {
                // Flips each row's own flag, so a mixed selection stays mixed: marked rows become
                // unmarked and the reverse.
                filteredEvents.get(row).setMarkedForDeletion(!filteredEvents.get(row).markedForDeletion);
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        eventTable.setEnabled(true);
        eventTable.requestFocus();
        updateCounts();
    }

    /**
     * Recomputes every count from EventData, writes the legend labels and the status line, enables
     * Save when work is pending and returns the number of pending operations.
     */
    public final int updateCounts() {
        int pendingDeletes = EventData.getPendingDeleteCount();
        int copied = countCopied();
        int edited = countEdited();
        int moved = countMoved();
        // The total comes from sortedEvents, so it ignores the filters.
        eventsLabel.setText("Events: " + String.valueOf(sortedEvents.size()));
        int deleted = EventData.getDeletedCount();
        // Each label shows done/total, for example 3 deleted and 2 pending gives "Deleted: 3/5".
        deletedLabel.setText("Deleted: " + deleted + "/" + (deleted + pendingDeletes));
        editedLabel.setText("Edited: " + editedCount + "/" + (editedCount + edited));
        copiedLabel.setText("Copied: " + copiedCount + "/" + (copiedCount + copied));
        movedLabel.setText("Moved: " + movedCount + "/" + (movedCount + moved));
        visibleLabel.setText("Visible: " + eventTable.getRowCount());
        selectedLabel.setText("Selected: " + eventTable.getSelectedRowCount());
        updateStatus();
        // Any pending work enables Save and Preview. With none, Save is disabled while Preview
        // keeps its current state.
        if (edited + copied + pendingDeletes + moved > 0) {
            saveButton.setBackground(Color.decode("#4C8BF5"));
            saveButton.setEnabled(true);
            previewButton.setEnabled(true);
        } else {
            saveButton.setBackground(UIManager.getColor("Button.background"));
            saveButton.setEnabled(false);
        }
        return pendingDeletes + copied + edited + moved;
    }

    /**
     * Counts events that are not yet synced, not marked for deletion, not deleted and flagged as
     * edited. countCopied and countMoved apply the same tests to their own flag.
     */
    private static int countEdited() {
        int count = 0;
        for (CalendarEvent event : EventData.getEvents()) {
            if (!event.synced) {
                if (!event.markedForDeletion) {
                    if (!event.deleted) {
                        if (event.edited) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    private static int countCopied() {
        int count = 0;
        for (CalendarEvent event : EventData.getEvents()) {
            if (!event.synced) {
                if (!event.markedForDeletion) {
                    if (!event.deleted) {
                        if (event.copied) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    private static int countMoved() {
        int count = 0;
        for (CalendarEvent event : EventData.getEvents()) {
            if (!event.synced) {
                if (!event.markedForDeletion) {
                    if (!event.deleted) {
                        if (event.moved) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    final void setWindowTitle(String title) {
        setTitle("MellaNor - " + title);
    }

    /** Maps every available zone id to its current UTC offset, sorted by zone id. */
    public static Map getTimeZoneOffsets() {
        // The offsets are for this moment, so zones that observe daylight saving show their
        // current offset. "Z" for UTC becomes "+00:00", and "Asia/Tokyo" maps to "+09:00". The
        // entries are sorted by id and kept in that order by the LinkedHashMap; zone ids are
        // unique, so the merge function never runs.
        LocalDateTime now = LocalDateTime.now();
        return ZoneId.getAvailableZoneIds().stream().map(ZoneId::of).map(zone -> new AbstractMap.SimpleEntry<>(zone.toString(), now.atZone(zone).getOffset().getId().replaceAll("Z", "+00:00"))).sorted(Map.Entry.comparingByKey()).collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue, (first, second) -> {
            return first;
        }, LinkedHashMap::new));
    }

    /**
     * With full true the box lists half-hour durations from 0:00 to 24:00; otherwise it holds the
     * single entry "30:60".
     */
    void fillDurationOptions(boolean full) {
        DefaultComboBoxModel model = new DefaultComboBoxModel<>();
        if (full) {
            for (Iterator it = buildTimeSlots(30).iterator(); it.hasNext();) {
                String slot = (String) it.next();
                model.addElement(slot);
            }
        } else {
            model.addElement("30:60");
        }
        durationBox.setModel(model);
    }

    /** Half-hour slots from 0:00 up to 24:00. */
    private static ArrayList buildTimeSlots(int minutes) {
        // Builds hours 0 to 24 with ":00" and ":30", giving 50 labels, then drops the last one,
        // "24:30", leaving 49. The labels are not zero-padded: "0:30", "1:00".
        ArrayList minuteParts = new ArrayList<>();
        minuteParts.add("00");
        minuteParts.add("30");
        ArrayList times = new ArrayList<>();
        for (int hour = 0; hour <= 24; hour++) {
            Iterator iterator = minuteParts.iterator();
            while (iterator.hasNext()) {
                times.add(hour + ":" + iterator.next());
            }
        }
        times.remove(times.size() - 1);
        return times;
    }

    /**
     * Computes the new set of selected calendar indexes from the list's current selection and the
     * checkbox state.
     */
    private void updateListSelection(JCheckBox box, int index, ActionEvent event) {
        Set<Integer> set = new HashSet<>();
        int[] selectedIndices;
        int length = (selectedIndices = calendarList.getSelectedIndices()).length;
        for (int i = 0; i < length; i++) {
            set.add(Integer.valueOf(selectedIndices[i]));
        }
        if (box.isSelected()) {
            set.add(Integer.valueOf(index));
        } else {
            set.remove(Integer.valueOf(index));
        }
        // At least one calendar has to stay selected
        if (set.isEmpty()) {
            // Re-checks the box the user just cleared, because at least one calendar must stay
            // selected.
            box.setSelected(true);
            return;
        }
        int[] indices = set.stream().mapToInt((value) -> {
            return value.intValue();
        }).toArray();
        ListSelectionModel selectionModel;
        (selectionModel = this.calendarList.getSelectionModel()).setValueIsAdjusting(true);
        // Applied inside a value-adjusting bracket, so the list's selection listener sees one
        // change.
        calendarList.setSelectedIndices(indices);
        selectionModel.setValueIsAdjusting(false);
    }

    /**
     * The compact header's buttons click the full panel's buttons, so both panels share one set of
     * listeners.
     */
    private void clickSaveButton(ActionEvent event) {
        saveButton.doClick();
    }

    private void clickPreview(ActionEvent event) {
        previewButton.doClick();
    }

    private void clickCopyMove(ActionEvent event) {
        copyMoveButton.doClick();
    }

    private void clickReplace(ActionEvent event) {
        replaceTextButton.doClick();
    }

    private void showDeleteMenu(JButton button, ActionEvent event) {
        // Opens the popup right below the button.
        deletePopupMenu.show(button, 0, button.getHeight());
    }

    private void showPresetsMenu(JButton button, ActionEvent event) {
        // If presetsMenu is not set, the click does nothing.
        if (presetsMenu != null) {
            presetsMenu.show(button, 0, button.getHeight());
        }
    }

    /**
     * The first press stores every filter combo's index and resets each combo to 0; the next press
     * restores the stored indexes. updateFilterToggle then shows the new state.
     */
    private void toggleFilters(ActionEvent event) {
        if (comboSelectionsSaved) {
            restoreComboSelections();
        } else {
            MainWindow frame;
            JComboBox[] boxes = (frame = this).getFilterComboBoxes();
            // Indexes are stored in getFilterComboBoxes order, which restoreComboSelections relies
            // on.
            frame.savedComboIndexes = new int[boxes.length];
            for (int i = 0; i < boxes.length; i++) {
                frame.savedComboIndexes[i] = boxes[i].getSelectedIndex();
            }
            // suppressFilters is true only while the boxes are being reset, and false again before
            // applyFilters runs.
            frame.suppressFilters = true;
            // Only the first 11 boxes are reset here, so getFilterComboBoxes must return at
            // least 11 entries or this loop throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 11; i++) {
                JComboBox box;
                (box = boxes[i]).setSelectedIndex(0);
                styleDefault(box);
            }
            // Cleared before applyFilters, because applyFilters returns at once while the flag is
            // set.
            frame.suppressFilters = false;
            frame.comboSelectionsSaved = true;
            frame.applyFilters();
        }
        updateFilterToggle();
    }

    /**
     * Builds a fresh popup with one checkbox per listed calendar, checked to match the current
     * selection. Toggling a box updates calendarList through updateListSelection.
     */
    private void showCalendarMenu(JButton button, ActionEvent event) {
        MainWindow frame = this;
        JPopupMenu menu = new JPopupMenu();
        JPanel panel;
        (panel = new JPanel()).setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
        ListModel model = frame.calendarList.getModel();
        Set<Integer> selectedSet = new HashSet<>();
        int[] selectedIndices;
        int length = (selectedIndices = frame.calendarList.getSelectedIndices()).length;
        for (int i = 0; i < length; i++) {
            selectedSet.add(Integer.valueOf(selectedIndices[i]));
        }
        for (int i2 = 0; i2 < model.getSize(); i2++) {
            // A per-iteration copy of the index, so each checkbox's lambda keeps its own value.
            int index = i2;
            JCheckBox box;
            (box = new JCheckBox(String.valueOf(model.getElementAt(i2)), selectedSet.contains(Integer.valueOf(index)))).setAlignmentX(Component.LEFT_ALIGNMENT);
            box.addActionListener(ev -> {
                frame.updateListSelection(box, index, ev);
            });
            panel.add(box);
        }
        menu.add(panel);
        menu.show(button, 0, button.getHeight());
    }

    private void savePreset(ActionEvent event) {
        MainWindow frame = this;
        // Presets are saved only from complete, valid filters: missing values and reversed ranges
        // are reported first.
        String message = getValidationError();
        if (message != null) {
            JOptionPane.showMessageDialog(frame, message, "Missing Filter Value", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (!validateFilterInput()) {
            JOptionPane.showMessageDialog(frame, "End is before start in the highlighted field(s). Please fix before saving.", "Invalid Range", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String name;
        // Cancel returns null and nothing is saved.
        if ((name = (String) JOptionPane.showInputDialog(frame, "Enter preset name:", "Save Filter Preset", JOptionPane.PLAIN_MESSAGE, null, null, "")) == null) {
            return;
        }
        String presetName;
        // sanitizeName returns null for names it rejects.
        if ((presetName = PresetStore.sanitizeName(name)) == null) {
            JOptionPane.showMessageDialog(frame, "Name must contain letters, numbers, spaces, dashes or underscores.");
            return;
        }
        try {
            FilterPreset preset;
            // Once saved, the preset becomes the current one, so the next menu rebuild shows its
            // check mark.
            PresetStore.save(presetName, preset = buildFilterPreset());
            frame.currentPresetName = presetName;
            frame.currentPreset = preset;
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(frame, "Could not save preset: " + ex.getMessage());
        }
    }

    /** On a mouse press outside the focused editable combo box, applies what was typed into it. */
    private void commitTypedTextOnClick(AWTEvent event) {
        // Only mouse presses count; moves, releases and clicks are ignored.
        if (event.getID() != MouseEvent.MOUSE_PRESSED) {
            return;
        }
        Component focusOwner;
        if ((focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) == null) {
            return;
        }
        JComboBox box;
        // Only the editors of the four editable filter combos are tracked.
        if (focusOwner == filterTextCombo.getEditor().getEditorComponent()) {
            box = filterTextCombo;
        } else if (focusOwner == startTimeBox.getEditor().getEditorComponent()) {
            box = startTimeBox;
        } else if (focusOwner == endTimeBox.getEditor().getEditorComponent()) {
            box = endTimeBox;
        } else {
            box = focusOwner == durationBox.getEditor().getEditorComponent() ? durationBox : null;
        }
        if (box == null) {
            return;
        }
        Component component1;
        // A press on the editor itself keeps the typing going.
        if ((component1 = ((MouseEvent) event).getComponent()) == focusOwner) {
            return;
        }
        // A press inside the box, such as on its arrow button, is not outside it.
        if (SwingUtilities.isDescendingFrom(component1, box)) {
            return;
        }
        // Any other press commits the typed text and filters.
        validateAndApplyFilters();
    }

    /**
     * Runs when a duration is chosen from durationBox.
     */
    private void onApplyFilters(ActionEvent event) {
        validateAndApplyFilters();
    }
}
