package mellanor;

import support.ColumnFormat;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransactionList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.DefaultCaret;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.plaf.basic.SpinningCalendarHeaderHandler;

/**
 * Main event window. It holds the event table, the filter controls and two header layouts. The
 * compact header row built in the constructor mirrors buttons from the full layout, so either row
 * can drive the same actions.
 */
public final class MainWindow extends JFrame implements TableModelListener {

    private static final Color blueColor  = new Color(76, 139, 245);
    private static final Color darkBlue   = new Color(45, 85, 55);
    private static final Color greenColor = new Color(200, 235, 200);

    private static final Color brownColor = new Color(110, 75, 40);

    private SortedList sortedEvents;
    FilterList filteredEvents;
    private static final ColumnFormat columnFormat;
    private final List eventList;
    private final TransactionList transactionEvents;
    boolean updating;
    private GuestTableView categoryPicker;
    private SetGuests setGuestsDialog;
    private AddGuests addGuestsDialog;
    private RemoveGuests removeGuestsDialog;
    final JFrame owner;
    CalendarPicker calendarPicker;
    private JPanel compactHeaderPanel;
    private JLabel statusLabel;
    private JMenuItem compactHeaderItem;
    private JToggleButton filterToggle;
    private JLabel countLabel;
    private boolean compactHeader;

    private boolean comboSelectionsSaved;
    private static final Color highlightColor;
    /**
     * Out-of-range indexes, including -1 and stale stored indexes beyond the item count, leave the
     * selection unchanged.
     */
    private static void setSelectedIndexIfValid(JComboBox box, int index) {
        if (index >= 0 && index < box.getItemCount()) {
            box.setSelectedIndex(index);
        }
    }

    /**
     * A null text is shown as an empty editor.
     */
    private static void setEditorText(JComboBox box, String text) {
        box.getEditor().setItem(text == null ? "" : text);
    }

    JPopupMenu contextMenu;
    private JPopupMenu deletePopupMenu;
    String currentPresetName;
    FilterPreset currentPreset;
    PreferenceStore settings;
    final List calendarItems;
    public String calendarName;
    private JMenuItem saveLayoutItem;
    private JMenuItem loadLayoutItem;
    private JMenu colorMenu;
    private JMenu viewMenu;
    JComboBox colorCombo;
    JComboBox dateOperatorBox;
    private JComboBox dateFieldCombo;
    JTextArea logArea;
    private JButton deleteSelectedButton;
    private JButton deleteVisibleButton;
    JComboBox durationFilter;
    JComboBox durationBox;
    JXDatePicker endDatePicker;
    private JComboBox endTimeBox;
    public EventTable eventTable;
    private JLabel compactViewLabel;
    private JButton backButton;
    private JMenu layoutMenu;
    private JMenuItem saveColumnsMenuItem;
    private JMenuItem clearItem;
    private JMenuItem restoreColorItem;
    private JMenuItem defaultColorItem;
    private JMenuItem defaultRemindersItem;
    private JButton keepSelectedButton;
    private JButton keepVisibleButton;
    private JScrollPane tableScroll;
    private JButton previewButton;
    private JButton setColorButton;
    JXDatePicker startDatePicker;
    private JComboBox attributeCombo;
    private JButton saveButton;
    JComboBox accessBox;
    JComboBox matchModeCombo;
    JComboBox endTimeFilterBox;
    private JComboBox attributeOpCombo;
    private JComboBox attributeKindCombo;

    /**
     * Rebuilds the presets popup. The given item always comes first. A separator and one entry per
     * saved preset follow only when at least one preset exists.
     */
    void rebuildPresetMenu(JMenuItem item) {
        contextMenu.removeAll();
        contextMenu.add(item);
        List presets;
        if ((presets = PresetStore.names()).isEmpty()) {
            return;
        }
        contextMenu.addSeparator();
        FilterPreset current = buildFilterPreset();
        // The check mark is shown only while the filters still match the preset as it was applied.
        // After any filter change, buildFilterPreset differs from currentPreset and no entry is
        // marked.
        int hasCurrent = currentPreset != null && currentPreset.equals(current) ? 1 : 0;
        for (String presetName : (List<String>) presets) {
            int isCurrent = hasCurrent != 0 && presetName.equals(currentPresetName) ? 1 : 0;
            JMenuItem presetItem;
            (presetItem = new JMenuItem((isCurrent != 0 ? "✓ " : "    ") + presetName)).addActionListener(event -> {
                // Right-button activations do not load the preset.
                if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                    return;
                }
                try {
                    if (false) {throw new IOException();
                    }
                    FilterPreset loaded;
                    if ((loaded = PresetStore.load(presetName)) != null) {
                        // The saved-selection flag is cleared before the preset is applied.
                        // currentPreset is rebuilt from the controls afterwards, so later menu
                        // rebuilds compare against what the controls actually hold, not the stored
                        // file.
                        comboSelectionsSaved = false;
                        applyPreset(loaded);
                        updateFilterToggle();
                        this.currentPresetName = presetName;
                        currentPreset = this.buildFilterPreset();
                    }
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(this, "Could not load preset: " + ex.getMessage());
                }
            });
            presetItem.addMouseListener(new PresetItemMouseListener(this, presetName, presetItem));
            contextMenu.add(presetItem);
        }
        // Items added after the menu was first shown are brought in line with the current look and
        // feel.
        SwingUtilities.updateComponentTreeUI(contextMenu);
    }

    /**
     * Index 0 of each filter combo means the filter is not in use, and its dependent controls are
     * disabled. Any index above 0 enables them.
     */
    private void updateFilterEnablement() {
        boolean dateEnabled = dateFieldCombo.getSelectedIndex() > 0;
        dateOperatorBox.setEnabled(dateEnabled);
        startDatePicker.setEnabled(dateEnabled);
        endDatePicker.setEnabled(dateEnabled);
        boolean attributeEnabled = attributeKindCombo.getSelectedIndex() > 0;
        attributeOpCombo.setEnabled(attributeEnabled);
        attributeCombo.setEnabled(attributeEnabled);
        endTimeBox.setEnabled(attributeEnabled);
        boolean accessEnabled = accessBox.getSelectedIndex() > 0;
        matchModeCombo.setEnabled(accessEnabled);
        endTimeFilterBox.setEnabled(accessEnabled);
        boolean durationEnabled = durationFilter.getSelectedIndex() > 0;
        durationBox.setEnabled(durationEnabled);
    }


    public MainWindow(MellaNor owner) {
        compactHeader = false;
        comboSelectionsSaved = false;
        eventList = new ArrayList();
        transactionEvents = new TransactionList(new BasicEventList());
        updating = false;
        this.owner = owner;
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownTask(this)));
        addWindowListener(new WindowCloseListener(this));
        calendarItems = new ArrayList();
        // These UI and rendering settings are made before initComponents, so the date pickers and
        // text components created there pick them up.
        UIManager.put("CalendarHeaderHandler", SpinningCalendarHeaderHandler.class.getName());
        System.setProperty("awt.useSystemAAFontSettings", "on");
        System.setProperty("swing.aatext", "true");
        MellaNor.setDefaultFont(new FontUIResource("Arial MS Unicode", Font.PLAIN, MellaNor.defaultFontSize));
        initComponents();

        saveLayoutItem = new javax.swing.JMenuItem("Save Column Layout...");
        saveLayoutItem.addActionListener(e -> {
            MainWindow window = this;
            String layoutName;
            // Cancel returns null, and a blank name is ignored. For example, the name " wide " is
            // trimmed and written to ~/.store/MellaNor/columns_wide.json.
            if ((layoutName = (String) JOptionPane.showInputDialog(this, "Enter layout name:", "Save Column Layout", -1, null, null, "")) != null && !layoutName.trim().isEmpty()) {
                // Writes the current layout into the preferences first, so the three keys copied
                // below reflect the table as it is now.
                window.saveColumnLayout();
                PreferenceStore prefs = MellaNor.settings();
                HashMap values;
                (values = new HashMap()).put("hiddenColumns", prefs.get("hiddenColumns", ""));
                values.put("columnWidths", prefs.get("columnWidths", ""));
                values.put("columnIndexes", prefs.get("columnIndexes", ""));
                String path = System.getProperty("user.home") + "/.store/MellaNor/columns_" + layoutName.trim() + ".json";
                try (Writer writer = new FileWriter(path)) {
                    new Gson().toJson(values, writer);
                } catch (IOException ex) {
                    // A failed write, for example when the folder does not exist, is reported and
                    // nothing else changes.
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
            // listFiles returns null when the folder is missing or unreadable. Both null and an
            // empty result lead to the "no saved column layouts" message.
            if ((layoutFiles = (folder = new File(System.getProperty("user.home") + "/.store/MellaNor/")).listFiles((dir, name) -> {
                if (name.startsWith("columns_") && name.endsWith(".json")) {
                    return true;
                } else {
                    return false;
                }
            })) != null && layoutFiles.length != 0) {
                String[] layoutNames = new String[layoutFiles.length];
                for (int i = 0; i < layoutFiles.length; i++) {
                    // Strips the prefix and suffix to recover the layout name, so
                    // "columns_wide.json" becomes "wide".
                    layoutNames[i] = layoutFiles[i].getName().replaceFirst("^columns_", "").replaceFirst("\\.json$", "");
                }
                String chosen;
                if ((chosen = (String) JOptionPane.showInputDialog(window, "Select layout to load:", "Load Column Layout", -1, null, layoutNames, layoutNames[0])) != null) {
                    String path = System.getProperty("user.home") + "/.store/MellaNor/columns_" + chosen + ".json";
                    try (Reader reader = new FileReader(path)) {
                        // Reads the file as a map of String to String. A key missing from the file
                        // falls back to an empty string.
                        java.lang.reflect.Type type = TypeToken.getParameterized(HashMap.class, new java.lang.reflect.Type[]{String.class, String.class}).getType();
                        HashMap values = (HashMap) new Gson().fromJson(reader, type);
                        PreferenceStore prefs;
                        (prefs = MellaNor.settings()).put("hiddenColumns", (String) values.getOrDefault("hiddenColumns", ""));
                        prefs.put("columnWidths", (String) values.getOrDefault("columnWidths", ""));
                        prefs.put("columnIndexes", (String) values.getOrDefault("columnIndexes", ""));
                        prefs.flush();
                    } catch (IOException | BackingStoreException ex) {
                        JOptionPane.showMessageDialog(window, "Could not load layout: " + ex.getMessage());
                        // On a read or flush failure the UI is left as it was.
                        return;
                    }
                    // The UI is rebuilt from the new preferences before the widths are applied, so
                    // the widths land on the rebuilt columns.
                    window.buildUi();
                    window.restoreColumnWidths();
                }
                return;
            } else {
                JOptionPane.showMessageDialog(window, "No saved column layouts found.");
                return;
            }
        });
        layoutMenu.add(saveLayoutItem, 1);
        layoutMenu.add(loadLayoutItem, 2);

        JMenuItem backItem;
        (backItem = new JMenuItem("Back to Calendars")).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
        backItem.addActionListener(event -> backButton.doClick());
        // Inserted just before the last item of the View menu.
        viewMenu.add(backItem, viewMenu.getItemCount() - 1);
        compactViewLabel.setText("▴");
        compactViewLabel.setToolTipText("Switch to compact view");
        compactViewLabel.setFont(compactViewLabel.getFont().deriveFont(Font.PLAIN, 16.0F));
        compactViewLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        compactViewLabel.addMouseListener(new CompactViewMouseListener(this));

        MainWindow window = this;
        JPanel panel;
        (panel = new JPanel()).setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        JButton calendarsButton;
        (calendarsButton = new JButton("Calendars ▾")).addActionListener(event -> window.showCalendarsMenu(calendarsButton, event));
        panel.add(calendarsButton);
        panel.add(javax.swing.Box.createHorizontalStrut(8));
        window.filterToggle = new javax.swing.JToggleButton();
        window.filterToggle.setText("Filters: OFF");

        // The toggle is pinned to the size it has with the "Filters: OFF" text, so later label
        // changes do not resize it or shift the rest of the row.
        javax.swing.Dimension preferredSize = window.filterToggle.getPreferredSize();
        window.filterToggle.setPreferredSize(preferredSize);
        window.filterToggle.setMinimumSize(preferredSize);
        window.filterToggle.setMaximumSize(preferredSize);
        window.filterToggle.addActionListener(event -> window.toggleFilters(event));
        panel.add(window.filterToggle);
        panel.add(Box.createHorizontalStrut(8));
        JButton presetsButton;
        (presetsButton = new JButton("Presets")).setToolTipText("Save or load filter presets");
        presetsButton.addActionListener(event -> window.showPresetsMenu(presetsButton, event));
        panel.add(presetsButton);
        panel.add(Box.createHorizontalStrut(8));
        JButton deleteKeepButton = new JButton("Delete/Keep ▾");
        window.deletePopupMenu = new JPopupMenu();
        addButtonMenuItem(window.deletePopupMenu, "Delete Visible", window.deleteVisibleButton);
        addButtonMenuItem(window.deletePopupMenu, "Delete Selected", window.deleteSelectedButton);
        window.deletePopupMenu.addSeparator();
        addButtonMenuItem(window.deletePopupMenu, "Keep Visible", window.keepVisibleButton);
        addButtonMenuItem(window.deletePopupMenu, "Keep Selected", window.keepSelectedButton);
        deleteKeepButton.addActionListener(event -> window.showDeleteKeepMenu(deleteKeepButton, event));
        panel.add(deleteKeepButton);
        panel.add(Box.createHorizontalStrut(8));
        JButton replaceButton;
        (replaceButton = new JButton("Replace Text...")).addActionListener(event -> window.replaceText(event));
        panel.add(replaceButton);
        panel.add(Box.createHorizontalStrut(8));
        JButton copyMoveButton;
        (copyMoveButton = new JButton("Copy/Move...")).addActionListener(event -> window.copyMoveEvents(event));
        panel.add(copyMoveButton);

        panel.add(Box.createHorizontalGlue());
        window.countLabel = new javax.swing.JLabel();
        panel.add(window.countLabel);
        window.updateStatus();
        panel.add(Box.createHorizontalGlue());

        // The compact preview button copies the full-view button's text, colours and enabled
        // state. Its property listeners keep it in step, so code that updates previewButton need
        // not know about the copy.
        JButton previewCopy;
        (previewCopy = new JButton(window.previewButton.getText()))
                .setBackground(window.previewButton.getBackground());
        previewCopy.setForeground(window.previewButton.getForeground());
        previewCopy.setEnabled(window.previewButton.isEnabled());
        previewCopy.addActionListener(event -> window.previewChanges(event));
        window.previewButton.addPropertyChangeListener("text", event -> previewCopy.setText((String) event.getNewValue()));
        window.previewButton.addPropertyChangeListener("background", event -> previewCopy.setBackground((Color) event.getNewValue()));
        window.previewButton.addPropertyChangeListener("foreground", event -> previewCopy.setForeground((Color) event.getNewValue()));
        window.previewButton.addPropertyChangeListener("enabled", event -> previewCopy.setEnabled((Boolean) event.getNewValue()));
        panel.add(previewCopy);
        panel.add(javax.swing.Box.createHorizontalStrut(8));

        // The compact Save button keeps its own text and white foreground. It follows only the
        // background and enabled state of saveButton.
        JButton saveCopy;
        (saveCopy = new JButton("Save")).setForeground(Color.WHITE);
        saveCopy.setBackground(window.saveButton.getBackground());
        saveCopy.setEnabled(window.saveButton.isEnabled());
        saveCopy.addActionListener(event -> window.saveChanges(event));
        window.saveButton.addPropertyChangeListener("background", event -> saveCopy.setBackground((Color) event.getNewValue()));
        window.saveButton.addPropertyChangeListener("enabled", event -> saveCopy.setEnabled((Boolean) event.getNewValue()));
        panel.add(saveCopy);
        panel.add(javax.swing.Box.createHorizontalStrut(6));
        window.statusLabel = new javax.swing.JLabel("▾", javax.swing.SwingConstants.CENTER);
        window.statusLabel.setToolTipText("Switch to full view");
        window.statusLabel.setFont(window.statusLabel.getFont().deriveFont(Font.PLAIN, 16.0F));
        window.statusLabel.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        // 14 px wide and as tall as the Save button, so the arrow label lines up with the row.
        javax.swing.Dimension labelSize = new javax.swing.Dimension(14, saveCopy.getPreferredSize().height);
        window.statusLabel.setPreferredSize(labelSize);
        window.statusLabel.setMinimumSize(labelSize);
        window.statusLabel.setMaximumSize(labelSize);
        window.statusLabel.addMouseListener(new FullViewMouseListener(window));
        panel.add(window.statusLabel);
        compactHeaderPanel = panel;
        compactHeaderItem = new JMenuItem();
        compactHeaderItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
        compactHeaderItem.addActionListener(e -> setCompactHeader(!compactHeader));
        layoutMenu.add(new JPopupMenu.Separator());
        layoutMenu.add(compactHeaderItem);
        // Restores the saved compact-header choice, defaulting to the full header. It runs after
        // compactHeaderPanel and compactHeaderItem are assigned.
        setCompactHeader(MellaNor.settings().getBoolean("compactHeader", false));
        addComponentListener(new ComponentResizeListener(this));
        // calendarName holds the lowercased default locale, for example "en_GB" becomes "en_gb".
        // Every locale except "en_us" gets the "Colour" spelling.
        calendarName = Locale.getDefault().toString().toLowerCase();
        if (!calendarName.equals("en_us")) {
            clearItem.setText("Set To Last Used Colour");
            restoreColorItem.setText("Restore Original Colour");
            defaultColorItem.setText("Set to Default Colour");
            saveColumnsMenuItem.setText("Set Event Colour");
            colorMenu.setText("Colour");
            setColorButton.setText("Set Colour...");
            // Replaces the colour filter's items with the single entry "Any Colour".
            colorCombo.setModel(new DefaultComboBoxModel(new String[]{"Any Colour"}));
        }
        categoryPicker = new GuestTableView(this, true);
        setGuestsDialog = new SetGuests(this, true);
        addGuestsDialog = new AddGuests(this, true);
        removeGuestsDialog = new RemoveGuests(this, true);
        eventTable.addMouseListener(new EventTableMouseListener(this));
        eventTable.addKeyListener(new EventTableKeyListener(this));
        if (MellaNor.isRemindersHidden()) {
            defaultRemindersItem.setVisible(false);
        } else {
            defaultRemindersItem.setVisible(true);
        }
        // Without a saved size the window opens at 1280 x 621.
        setPreferredSize(new Dimension(MellaNor.settings().getInt("EventWindowW", 1280), MellaNor.settings().getInt("EventWindowH", 621)));
        toggleBottomPane();
        Dimension minSize = new Dimension(100, 100);
        tableScroll.setMinimumSize(minSize);
        DefaultCaret caret;
        (caret = (DefaultCaret) logArea.getCaret()).setUpdatePolicy(2);
        boolean use24Hour = ColorTable.use24HourTime;
        int slotMinutes = 30;
        ArrayList minutes = new ArrayList();
        ArrayList times = new ArrayList();
        // 24-hour labels run in half-hour steps and are zero-padded. The 48 entries go "00:00",
        // "00:30" ... "23:30".
        if (use24Hour) {
            minutes.add("00");
            minutes.add("30");
            times = new ArrayList();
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
            // 12-hour labels also run in half-hour steps. Hour 0 shows as "12:00 AM" and hour 12
            // as "12:00 PM". Hour 13 shows as "1:00 PM", and the last entry is "11:30 PM".
            String[] ampm = {"AM", "PM"};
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
        ArrayList timeList = times;
        // Two separate models are built from the same list because a combo box model carries its
        // own selection. Sharing one model would tie the selections of both boxes together.
        DefaultComboBoxModel startModel = new DefaultComboBoxModel();
        for (Object item : timeList) {
            startModel.addElement(item);
        }
        DefaultComboBoxModel endModel = new DefaultComboBoxModel();
        for (Object item : timeList) {
            endModel.addElement(item);
        }
        fillTimeOptions(true);
        attributeCombo.setModel(startModel);
        endTimeBox.setModel(endModel);
        pack();
        setLocationByPlatform(true);
    }

    /**
     * Fixes the width range of checkbox (Boolean) columns, then applies the saved preferred
     * widths.
     */
    private void restoreColumnWidths() {
        for (int column = 0; column < eventTable.getModel().getColumnCount(); ++column) {
            String className = eventTable.getModel().getColumnClass(column).toString();
            try {
                if (className.equals("class java.lang.Boolean")) {
                    // JTable.getColumn throws IllegalArgumentException when the column is not in
                    // the column model. Such columns are skipped.
                    eventTable.getColumn(eventTable.getModel().getColumnName(column)).setPreferredWidth(60);
                    eventTable.getColumn(eventTable.getModel().getColumnName(column)).setMinWidth(40);
                    eventTable.getColumn(eventTable.getModel().getColumnName(column)).setMaxWidth(80);
                }
            } catch (Exception ex) {
            }
        }
        String widths;
        // Saved widths are listed by model column index. For "[139, 0, 213]", model column 0 gets
        // 139, column 1 keeps its width, and column 2 gets 213. "[]" means nothing was saved.
        if ((widths = settings.get("columnWidths", "[139, 0, 0, 0, 213, 489, 215, 0, 0, 0, 0, 0, 0, 0, 53, 0, 0, 113, 46, 0, 0, 0]")) != null && !widths.equals("[]")) {
            try {
                int[] sizes = parseIntList(widths);
                for (int column = 0; column < sizes.length; ++column) {
                    int convertColumnIndexToView;
                    // A zero width leaves the column alone. A hidden column converts to view index
                    // -1 and is skipped.
                    if (sizes[column] > 0 && (convertColumnIndexToView = eventTable.convertColumnIndexToView(column)) >= 0) {
                        eventTable.getColumnModel().getColumn(convertColumnIndexToView).setPreferredWidth(sizes[column]);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

}
