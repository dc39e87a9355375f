package mellanor;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Main event window. Controls sit on top: calendar list, two filter panels, action buttons and the
 * legend. The event table and a collapsible log sit below. Every listener created here receives
 * this frame.
 */
public final class CalendarFrame extends JFrame implements TableModelListener {

    private JMenu colorMenu;
    private JMenu editMenu;
    private JMenu fileMenu;
    private JMenuItem guestsCanModifyItem;
    private JMenuItem guestsCanNotModifyItem;
    private JMenu helpMenu;
    private JMenu meetsMenu;
    private JMenu repeatsMenu;
    private JMenuItem restoreGuestsItem;
    private JMenuItem restoreGcmItem;
    private JMenuItem addGuestsItem;
    private JMenuItem addMeetsItem;
    /**
     * Fields without "private" are package-visible, so other classes in mellanor can reach them
     * directly.
     */
    JComboBox allDayCombo;
    private JSplitPane mainSplitPane;
    private JLabel movedLabel;
    JComboBox colorCombo;
    private JMenuItem convertSingleItem;
    private JButton copyMoveButton;
    JComboBox dateOperatorBox;
    private JComboBox dateFieldCombo;
    private JComboBox weekdayCombo;
    private JScrollPane logScrollPane;
    JTextArea logArea;
    private JButton deleteSelectedButton;
    private JButton deleteVisibleButton;
    private JButton newEventButton;
    JComboBox durationFilter;
    JComboBox durationBox;
    JXDatePicker endDatePicker;
    private JComboBox endTimeBox;
    public EventTable eventTable;
    JButton presetsButton;
    JComboBox freeBusyCombo;
    private JLabel compactViewLabel;
    private JPanel controlPanel;
    private JButton displayAllButton;
    private JButton backButton;
    JList calendarList;
    private JMenu viewMenu;
    private JMenu guestsMenu;
    private JMenu visibilityMenu;
    private JMenuBar menuBar;
    private JMenuItem optionsMenuItem;
    private JMenuItem backupItem;
    JMenuItem downloadRepeatItem;
    private JMenuItem printMenuItem;
    JMenuItem stripHtmlItem;
    private JMenuItem setEventColorItem;
    private JMenuItem lastUsedColorItem;
    private JMenuItem restoreColorItem;
    private JMenuItem defaultColorItem;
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
    JMenuItem applyRemindersPresetItem;
    private JMenuItem howToUseItem;
    private JMenuItem writeReviewItem;
    private JMenuItem clearFilterHistoryItem;
    private JMenuItem invertSelectionItem;
    private JMenuItem selectAllItem;
    JMenuItem openInGoogleMenuItem;
    private JMenuItem exitMenuItem;
    private JPanel actionPanel;
    private JPanel calendarPanel;
    private JPanel filterPanel1;
    private JPanel legendPanel;
    private JPanel filterPanel2;
    private JScrollPane calendarScroll;
    private JPopupMenu.Separator firstSeparator;
    private JPopupMenu.Separator secondSeparator;
    private JSplitPane outerSplitPane;
    private JButton keepSelectedButton;
    private JButton keepVisibleButton;
    private JLabel deletedLabel;
    private JLabel eventsLabel;
    private JLabel editedLabel;
    private JLabel copiedLabel;
    private JScrollPane tableScroll;
    private JButton openInGoogleButton;
    private JButton optionsButton;
    private JMenuItem cancelMeetsItem;
    JComboBox otherFiltersCombo;
    private JButton previewButton;
    JComboBox privacyCombo;
    private JMenuItem removeAllGuestsItem;
    private JMenuItem removeGuestsItem;
    private JMenuItem removeMeetsItem;
    private JMenuItem removeSelfItem;
    private JButton replaceTextButton;
    private JMenuItem resetColumnsItem;
    private JButton resetButton;
    JLabel selectedLabel;
    private JButton setColorButton;
    private JMenuItem setGuestsItem;
    private JMenuItem restoreRRuleItem;
    private JMenuItem setRepeatItem;
    JComboBox repeatsCombo;
    JXDatePicker startDatePicker;
    private JComboBox startTimeBox;
    private JButton saveButton;
    JComboBox textFieldCombo;
    JComboBox matchModeCombo;
    JComboBox filterTextCombo;
    private JComboBox timeOperatorCombo;
    private JComboBox timeFieldCombo;
    private JButton toggleLogButton;
    JLabel visibleLabel;

    // End of variables declaration

    private void initComponents() {

        // Every component is created before any is configured or laid out. The GroupLayout calls
        // below read these fields, and a field still null at that point would make the layout
        // fail.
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
        filterPanel1 = new JPanel();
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
        filterPanel2 = new JPanel();
        repeatsCombo = new JComboBox<>();
        allDayCombo = new JComboBox<>();
        freeBusyCombo = new JComboBox<>();
        otherFiltersCombo = new JComboBox<>();
        colorCombo = new JComboBox<>();
        privacyCombo = new JComboBox<>();
        compactViewLabel = new JLabel();
        mainSplitPane = new JSplitPane();
        tableScroll = new JScrollPane();
        // EventTable receives the frame while this method is still running. Fields created after
        // this line, such as logArea, the menus and the menu items, are still null at that moment.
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
        placeholderMenuItem.setText("jMenuItem22");
        setTitle("MellaNor");
        // Width and height come from the stored settings, with 1024 and 621 passed as the values
        // to use when none is stored.
        setBounds(0, 0, MellaNor.getSettings().getInt("EventWindowW", 1024), MellaNor.getSettings().getInt("EventWindowH", 621));
        // A Window enlarges itself to honour its minimum size, both now and on later setSize,
        // setBounds or user resizing. A stored or default width of 1024 therefore ends up as 1280.
        setMinimumSize(new Dimension(1280, 621));
        setSize(new Dimension(1280, 621));
        // Orientation 0 is JSplitPane.VERTICAL_SPLIT. A zero-width divider on a disabled split
        // pane cannot be dragged, so this pane acts as a fixed top/bottom stack. Only
        // mainSplitPane below offers a movable divider.
        outerSplitPane.setDividerSize(0);
        outerSplitPane.setOrientation(0);
        outerSplitPane.setEnabled(false);
        outerSplitPane.setFocusTraversalKeysEnabled(false);
        outerSplitPane.setFocusable(false);
        outerSplitPane.setOpaque(false);
        outerSplitPane.setPreferredSize(new Dimension(1280, 673));
        deleteVisibleButton.setText("Delete Visible");
        deleteVisibleButton.setToolTipText("delete all visible events");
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
        // Alignment 0 is SwingConstants.CENTER. The same value centres the selected-count label
        // and compactViewLabel.
        visibleLabel.setHorizontalAlignment(0);
        visibleLabel.setText("Visible: ");
        selectedLabel.setHorizontalAlignment(0);
        selectedLabel.setText("Selected: ");
        setColorButton.setText("Set Color...");
        setColorButton.addActionListener(new SetColorButtonListener(this));
        openInGoogleButton.setText("Open in Google");
        openInGoogleButton.addActionListener(new OpenInGoogleButtonListener(this));
        GroupLayout layout = new GroupLayout(actionPanel);
        actionPanel.setLayout(layout);
        // In every GroupLayout call in this method, -1 is GroupLayout.DEFAULT_SIZE, -2 is
        // GroupLayout.PREFERRED_SIZE and 32767 is Short.MAX_VALUE. So (comp, -1, -1, 32767) lets a
        // component grow without limit, and (comp, -2, -1, -2) pins it to its preferred size. In
        // this panel the delete/keep buttons and the two count labels form two columns split by an
        // unrelated gap. The six lower buttons sit in two non-resizable columns separated by a
        // stretchy gap, so widening the panel widens that gap and leaves the buttons alone.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(keepVisibleButton, GroupLayout.Alignment.LEADING, -1, -1, 32767)
                .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(visibleLabel, -1, -1, 32767))
                .addComponent(deleteVisibleButton, GroupLayout.Alignment.LEADING, -1, 126, 32767))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(deleteSelectedButton, -1, 138, 32767)
                .addComponent(keepSelectedButton, -1, -1, 32767)
                .addGroup(layout.createSequentialGroup().addComponent(selectedLabel, -1, -1, 32767).addContainerGap())))
                .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(setColorButton, -1, -1, 32767).addComponent(replaceTextButton, -1, -1, 32767).addComponent(openInGoogleButton, -1, -1, 32767))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(toggleLogButton, GroupLayout.Alignment.TRAILING, -1, -1, 32767).addComponent(copyMoveButton, -1, -1, 32767)
                .addComponent(newEventButton, -1, -1, 32767))));
        // GroupLayout needs every component placed in both the horizontal and the vertical group,
        // or layout fails. Each row here must pair the same two components that share a row
        // visually. The stretchy gap after the count labels takes all extra height, so the lower
        // three rows of buttons stay pinned to the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(deleteVisibleButton)
                .addComponent(deleteSelectedButton)).addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(keepSelectedButton).addComponent(keepVisibleButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(visibleLabel)
                .addComponent(selectedLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(toggleLogButton).addComponent(openInGoogleButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(replaceTextButton)
                .addComponent(copyMoveButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(newEventButton).addComponent(setColorButton))));
        keepSelectedButton.getAccessibleContext().setAccessibleDescription("Do not delete highlighted events");
        calendarScroll.setViewportView(null);
        calendarList.setModel(new CalendarListModel(this));
        calendarList.setToolTipText("This is the list of the calendars you have downloaded");
        calendarScroll.setViewportView(calendarList);
        displayAllButton.setText("Display All");
        displayAllButton.setToolTipText("select all calendars in the list above");
        displayAllButton.setAlignmentY(0.0F);
        displayAllButton.addActionListener(new DisplayAllListener(this));
        backButton.setText("Back");
        backButton.addActionListener(new BackListener(this));
        optionsButton.setText("Options...");
        optionsButton.addActionListener(new OptionsButtonListener(this));
        // Back and Options share the top row and are pushed to opposite edges by a stretchy gap.
        // Display All's preferred width of 173 sets the panel width.
        GroupLayout layout1 = new GroupLayout(calendarPanel);
        calendarPanel.setLayout(layout1);
        layout1.setHorizontalGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                layout1.createSequentialGroup().addContainerGap()
                .addGroup(layout1.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(displayAllButton, GroupLayout.Alignment.LEADING, -1, 173, 32767)
                .addComponent(calendarScroll, GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.LEADING,
                layout1.createSequentialGroup().addComponent(backButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(optionsButton)))
                .addContainerGap()));
        // The list's scroll pane has its preferred size as its minimum and no upper bound, so it
        // takes all spare height between the top row and Display All.
        layout1.setVerticalGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout1.createSequentialGroup()
                .addGroup(layout1.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(backButton)
                .addComponent(optionsButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(calendarScroll, -2, 0, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(displayAllButton)));
        startDatePicker.setToolTipText("choose a starting date");
        startDatePicker.addActionListener(new StartDateListener(this));
        endDatePicker.setToolTipText("choose an end date");
        endDatePicker.addActionListener(new EndDateListener(this));
        // Entries take their model indices in the order listed, with index 0 being the "no filter"
        // choice. Code that acts on the selected index depends on this order, so the same holds
        // for every combo model below.
        dateFieldCombo.setModel(new DefaultComboBoxModel<>(new String[]{"No Date Filter", "Start Date", "Created Date",
                "Modified Date"}));
        dateFieldCombo.setToolTipText("enable/disable date filtering");
        dateFieldCombo.addActionListener(new DateFieldListener(this));
        matchModeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Case Insensitive", "Case Sensitive", "a AND NOT (b OR c)",
                "Regular Expression"}));
        matchModeCombo.addActionListener(new MatchModeListener(this));
        // Twenty visible rows let all eleven entries show without a scrollbar. The other maximum
        // row counts do the same for their lists: weekdays 10 in 12, other filters 15 in 18.
        textFieldCombo.setMaximumRowCount(20);
        textFieldCombo.setModel(new DefaultComboBoxModel<>(new String[]{"No Text Filter", "Title", "Description", "Location",
                "Guest List", "Anywhere", "Not in Title", "Not in Description", "Not in Location", "Not in Guest List",
                "Nowhere"}));
        textFieldCombo.setToolTipText("enable/disable text filtering");
        textFieldCombo.addActionListener(new TextFieldListener(this));
        presetsButton.setText("Presets");
        presetsButton.setToolTipText("Save or load filter presets");
        presetsButton.addActionListener(new PresetsListener(this));
        // Editable so any text can be typed as the filter, not just a listed entry.
        filterTextCombo.setEditable(true);
        filterTextCombo.addActionListener(new FilterTextListener(this));
        resetButton.setText("Reset");
        resetButton.setToolTipText("Clear the filters above. Double-click to also clear the bottom filters.");
        resetButton.addActionListener(new ResetListener(this));
        weekdayCombo.setMaximumRowCount(12);
        weekdayCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Any Day", "Sundays", "Mondays", "Tuesdays", "Wednesdays",
                "Thursdays", "Fridays", "Saturdays", "Weekdays", "Weekends"}));
        weekdayCombo.setToolTipText("enable/disable date filtering");
        weekdayCombo.addActionListener(new WeekdayListener(this));
        dateOperatorBox.setModel(new DefaultComboBoxModel<>(new String[]{"Between", "Before", "After", "Outside"}));
        dateOperatorBox.addActionListener(new DateOperatorListener(this));
        timeFieldCombo.setModel(new DefaultComboBoxModel<>(new String[]{"No Time Filter", "Event Time", "Created Time",
                "Modified Time"}));
        timeOperatorCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Start Between", "Start Before", "Start After",
                "Start Outside", "Start & End Between", "Start & End Before", "Start At & End Between"}));
        // The start and end time boxes are editable so a time not in the list can be typed.
        endTimeBox.setEditable(true);
        endTimeBox.setMaximumRowCount(20);
        endTimeBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        endTimeBox.addActionListener(new EndTimeListener(this));
        startTimeBox.setEditable(true);
        startTimeBox.setMaximumRowCount(20);
        startTimeBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        startTimeBox.addActionListener(new StartTimeListener(this));
        durationFilter.setModel(new DefaultComboBoxModel<>(new String[]{"Any Duration", "Duration HH:MM", "Duration Max",
                "Duration Min", "Duration Not", "Duration Min:Max"}));
        durationFilter.addActionListener(new DurationFilterListener(this));
        durationBox.setEditable(true);
        durationBox.setMaximumRowCount(20);
        durationBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        GroupLayout layout2 = new GroupLayout(filterPanel1);
        filterPanel1.setLayout(layout2);
        // The first column holds the four field combos in a non-resizable group, so all four take
        // the column's width. textFieldCombo asks for a preferred width of only 1. Its long
        // entries such as "Not in Description" therefore do not set the column width; the other
        // three combos do. Zero gaps at both ends keep the panel flush with its neighbours.
        layout2.setHorizontalGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout2.createSequentialGroup().addGap(0, 0, 0)
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(durationFilter, 0, -1, 32767).addComponent(timeFieldCombo, 0, -1, 32767).addComponent(textFieldCombo, 0, 1, 32767)
                .addComponent(dateFieldCombo, 0, -1, 32767)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout2.createSequentialGroup().addComponent(dateOperatorBox, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(startDatePicker, -2, 137, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(endDatePicker, -1, -1, 32767))
                .addGroup(GroupLayout.Alignment.TRAILING,
                layout2.createSequentialGroup().addComponent(durationBox, -2, 80, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(weekdayCombo, -2, 112, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(resetButton, -2, 92, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(presetsButton, -2, 107, -2))
                .addGroup(layout2.createSequentialGroup()
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(timeOperatorCombo, 0, 1, 32767).addComponent(matchModeCombo, -2, 148, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout2.createSequentialGroup().addComponent(startTimeBox, 0, -1, 32767)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(endTimeBox, 0, -1, 32767))
                .addComponent(filterTextCombo, 0, -1, 32767)))).addGap(0, 0, 0)));
        layout2.setVerticalGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout2.createSequentialGroup().addContainerGap()
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(dateFieldCombo, -2, -1, -2)
                .addComponent(dateOperatorBox, -2, -1, -2).addComponent(startDatePicker, -2, -1, -2).addComponent(endDatePicker, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(timeFieldCombo, -2, -1, -2)
                .addComponent(timeOperatorCombo, -2, -1, -2).addComponent(startTimeBox, -2, -1, -2).addComponent(endTimeBox, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(textFieldCombo, -2, -1, -2)
                .addComponent(matchModeCombo, -2, -1, -2).addComponent(filterTextCombo, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(presetsButton)
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(durationFilter, -2, -1, -2)
                .addComponent(weekdayCombo, -2, -1, -2).addComponent(durationBox, -2, -1, -2).addComponent(resetButton, -1, -1, 32767)))
                .addContainerGap()));
        // OR-ing 1 (Font.BOLD) into the style keeps any italic and adds bold. getSize() - 1
        // shrinks the font by a point, so a 12-point font becomes bold 11-point. The other legend
        // labels repeat this.
        editedLabel.setFont(editedLabel.getFont().deriveFont(editedLabel.getFont().getStyle() | 1, editedLabel.getFont().getSize() - 1));
        // Alignment 4 is SwingConstants.RIGHT and text position 2 is SwingConstants.LEFT. The text
        // sits left of the icon, so icons line up along the right edge of the legend.
        editedLabel.setHorizontalAlignment(4);
        // The leading slash resolves the image from the classpath root. If the resource is
        // missing, getResource returns null and building the ImageIcon fails, which aborts
        // construction of the frame.
        editedLabel.setIcon(new ImageIcon(getClass().getResource("/editedited.png")));
        editedLabel.setText("Edited");
        editedLabel.setHorizontalTextPosition(2);
        // The Save text is two points larger than the default, so 12 becomes 14. Preview below
        // adds one point.
        saveButton.setFont(saveButton.getFont().deriveFont(saveButton.getFont().getSize() + 2.0F));
        saveButton.setForeground(Color.WHITE);
        saveButton.setText("Save");
        saveButton.setToolTipText("Apply Changes to Google Calendar");
        saveButton.setActionCommand("");
        // Save starts disabled, and nothing in this method enables it.
        saveButton.setEnabled(false);
        saveButton.setMargin(new Insets(2, 2, 2, 2));
        saveButton.addActionListener(new SaveButtonListener(this));
        eventsLabel.setFont(eventsLabel.getFont().deriveFont(eventsLabel.getFont().getStyle() | 1, eventsLabel.getFont().getSize() - 1));
        eventsLabel.setHorizontalAlignment(4);
        eventsLabel.setIcon(new ImageIcon(getClass().getResource("/eventstotal.png")));
        eventsLabel.setText("Events");
        eventsLabel.setHorizontalTextPosition(2);
        deletedLabel.setFont(deletedLabel.getFont().deriveFont(deletedLabel.getFont().getStyle() | 1, deletedLabel.getFont().getSize() - 1));
        deletedLabel.setHorizontalAlignment(4);
        deletedLabel.setIcon(new ImageIcon(getClass().getResource("/deletedeleted.png")));
        deletedLabel.setText("Deleted");
        deletedLabel.setHorizontalTextPosition(2);
        previewButton.setFont(previewButton.getFont().deriveFont(previewButton.getFont().getSize() + 1.0F));
        previewButton.setText("Preview");
        previewButton.setToolTipText("preview changes that will made to Google Calendar (may still be filtered!)");
        previewButton.setMargin(new Insets(2, 2, 2, 2));
        previewButton.addActionListener(new PreviewListener(this));
        copiedLabel.setFont(copiedLabel.getFont().deriveFont(copiedLabel.getFont().getStyle() | 1, copiedLabel.getFont().getSize() - 1));
        copiedLabel.setHorizontalAlignment(4);
        copiedLabel.setIcon(new ImageIcon(getClass().getResource("/copycopied.png")));
        copiedLabel.setText("Copied");
        copiedLabel.setHorizontalTextPosition(2);
        movedLabel.setFont(movedLabel.getFont().deriveFont(movedLabel.getFont().getStyle() | 1, movedLabel.getFont().getSize() - 1));
        movedLabel.setHorizontalAlignment(4);
        movedLabel.setIcon(new ImageIcon(getClass().getResource("/movemoved.png")));
        movedLabel.setText("Moved");
        movedLabel.setHorizontalTextPosition(2);
        GroupLayout layout3 = new GroupLayout(legendPanel);
        legendPanel.setLayout(layout3);
        // All legend entries share one column. previewButton's preferred width of 111 sets the
        // minimum width of that column, and the labels align to its trailing edge.
        layout3.setHorizontalGroup(layout3.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout3.createSequentialGroup().addGap(0, 0, 0)
                .addGroup(layout3.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(eventsLabel, GroupLayout.Alignment.TRAILING, -1, -1, 32767)
                .addComponent(movedLabel, GroupLayout.Alignment.TRAILING, -1, -1, 32767)
                .addComponent(copiedLabel, GroupLayout.Alignment.TRAILING, -1, -1, 32767).addComponent(editedLabel, -1, -1, 32767)
                .addComponent(deletedLabel, -1, -1, 32767).addComponent(previewButton, -1, 111, 32767).addComponent(saveButton, -1, -1, 32767))
                .addContainerGap()));
        // Save is the only entry allowed to grow vertically, so it fills whatever height the
        // legend has left below Preview.
        layout3.setVerticalGroup(layout3.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                layout3.createSequentialGroup().addContainerGap().addComponent(eventsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(deletedLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(editedLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(copiedLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(movedLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(previewButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(saveButton, -1, -1, 32767)));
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
        otherFiltersCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Other Filters", "With Guests", "No Guests",
                "Invite Declined", "Invite Open", "Invite Maybe", "Invite Accepted", "Awaiting Responses",
                "Accepted by All", "Declined by All", "Default Reminders", "Custom Reminders", "No Reminders",
                "With Meet", "Without Meet"}));
        otherFiltersCombo.setToolTipText("filter by various event properties");
        otherFiltersCombo.addActionListener(new OtherFiltersListener(this));
        colorCombo.setMaximumRowCount(24);
        // The color filter starts with the single "All Colors" entry.
        colorCombo.setModel(new DefaultComboBoxModel<>(new String[]{"All Colors"}));
        colorCombo.addActionListener(new ColorFilterListener(this));
        privacyCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Any Privacy", "Public Only", "Private Only",
                "Default Only"}));
        privacyCombo.addActionListener(new PrivacyFilterListener(this));
        GroupLayout layout4 = new GroupLayout(filterPanel2);
        filterPanel2.setLayout(layout4);
        // The color/other-filters column follows a fixed 12-pixel gap. allDayCombo asks for 155
        // pixels, and privacyCombo, sharing its non-resizable group, gets the same width.
        layout4.setHorizontalGroup(layout4.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                layout4.createSequentialGroup().addGap(0, 0, 0)
                .addGroup(layout4.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(repeatsCombo, 0, -1, 32767)
                .addComponent(freeBusyCombo, 0, -1, 32767)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout4.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(allDayCombo, 0, 155, 32767).addComponent(privacyCombo, 0, -1, 32767)).addGap(12, 12, 12)
                .addGroup(layout4.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(colorCombo, 0, -1, 32767).addComponent(otherFiltersCombo, 0, -1, 32767))));
        // Two rows of filters. Each row is baseline-aligned so the combo text lines up across
        // columns.
        layout4.setVerticalGroup(layout4.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout4.createSequentialGroup()
                .addGroup(layout4.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(repeatsCombo, -2, -1, -2)
                .addComponent(allDayCombo, -2, -1, -2).addComponent(colorCombo, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout4.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(freeBusyCombo, -2, -1, -2)
                .addComponent(otherFiltersCombo, -2, -1, -2).addComponent(privacyCombo, -2, -1, -2))));
        compactViewLabel.setHorizontalAlignment(0);
        compactViewLabel.setText("^");
        GroupLayout layout5 = new GroupLayout(controlPanel);
        controlPanel.setLayout(layout5);
        // The four panels keep their preferred widths. The gaps between them start at 47, 46 and
        // 47 pixels and stretch, so a wider window spreads the panels apart rather than enlarging
        // them. filterPanel1 and filterPanel2 share one column and are given the same width.
        layout5.setHorizontalGroup(layout5.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout5.createSequentialGroup().addComponent(calendarPanel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 47, 32767)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(filterPanel1, -1, -1, 32767).addComponent(filterPanel2, -1, -1, 32767))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 46, 32767).addComponent(actionPanel, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 47, 32767).addComponent(legendPanel, -2, -1, -2)
                .addGap(0, 0, 0).addComponent(compactViewLabel, -2, 10, -2).addGap(0, 0, 0)));
        // The legend and action panels are stretched to the height of the two stacked filter
        // panels, since their group is non-resizable and sized to its tallest preferred member.
        // The calendar panel and compactViewLabel stretch to the full height.
        layout5.setVerticalGroup(layout5.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout5.createSequentialGroup()
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(GroupLayout.Alignment.LEADING,
                layout5.createSequentialGroup().addContainerGap().addComponent(calendarPanel, 0, -1, 32767))
                .addGroup(GroupLayout.Alignment.LEADING,
                layout5.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(legendPanel, GroupLayout.Alignment.LEADING, -1, -1, 32767)
                .addGroup(GroupLayout.Alignment.LEADING,
                layout5.createSequentialGroup().addComponent(filterPanel1, -2, -1, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(filterPanel2, -2, -1, -2))
                .addComponent(actionPanel, GroupLayout.Alignment.LEADING, -1, -1, 32767))).addContainerGap())
                .addComponent(compactViewLabel, GroupLayout.Alignment.LEADING, -1, -1, 32767));
        // With orientation 0 (JSplitPane.VERTICAL_SPLIT) the "left" component is the top one. The
        // control panel therefore sits above the table and log.
        outerSplitPane.setLeftComponent(controlPanel);
        // The initial divider sits 300 pixels from the top of mainSplitPane, giving the table the
        // first 300 pixels.
        mainSplitPane.setDividerLocation(300);
        mainSplitPane.setOrientation(0);
        // A resize weight of 1.0 gives all extra height to the table when the window grows. The
        // log keeps its current height.
        mainSplitPane.setResizeWeight(1.0);
        tableScroll.setViewportView(null);
        // Filling the viewport height keeps the table as large as its scroll pane even with few or
        // no rows. Clicks below the last row then land on the table rather than on the empty
        // viewport.
        eventTable.setFillsViewportHeight(true);
        tableScroll.setViewportView(eventTable);
        mainSplitPane.setTopComponent(tableScroll);
        logScrollPane.setMaximumSize(new Dimension(32767, 400));
        // The split pane will not move its divider past a component's minimum size, so the log
        // stays at least 40 pixels tall while it is shown.
        logScrollPane.setMinimumSize(new Dimension(23, 40));
        logScrollPane.setPreferredSize(new Dimension(234, 50));
        // The log is read-only. Columns and rows only set its preferred size inside the scroll
        // pane.
        logArea.setEditable(false);
        logArea.setColumns(20);
        logArea.setRows(5);
        logArea.setMaximumSize(new Dimension(21474, 400));
        logScrollPane.setViewportView(logArea);
        mainSplitPane.setBottomComponent(logScrollPane);
        outerSplitPane.setBottomComponent(mainSplitPane);
        // A 1-pixel empty border around the menu bar.
        menuBar.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        fileMenu.setText("File");
        backupItem.setText("Backup All Calendars");
        backupItem.addActionListener(new BackupListener(this));
        fileMenu.add(backupItem);
        // getKeyStroke(keyCode, modifiers) takes KeyEvent.VK_* codes. Modifier 128 is
        // CTRL_DOWN_MASK, and 192 is CTRL_DOWN_MASK | SHIFT_DOWN_MASK. So (71, 192) is
        // Ctrl+Shift+G.
        openInGoogleMenuItem.setAccelerator(KeyStroke.getKeyStroke(71, 192));
        openInGoogleMenuItem.setText("Open in Google");
        openInGoogleMenuItem.addActionListener(new OpenInGoogleMenuListener(this));
        fileMenu.add(openInGoogleMenuItem);
        // Ctrl+Shift+S saves to Google, while Ctrl+S on the next item (83, 128) saves to a
        // spreadsheet. Shift alone tells the two apart.
        saveToGoogleItem.setAccelerator(KeyStroke.getKeyStroke(83, 192));
        saveToGoogleItem.setText("Save to Google");
        saveToGoogleItem.addActionListener(new SaveToGoogleListener(this));
        fileMenu.add(saveToGoogleItem);
        saveToSpreadsheetItem.setAccelerator(KeyStroke.getKeyStroke(83, 128));
        saveToSpreadsheetItem.setText("Save to Spreadsheet...");
        saveToSpreadsheetItem.addActionListener(new SaveToSpreadsheetListener(this));
        fileMenu.add(saveToSpreadsheetItem);
        printMenuItem.setAccelerator(KeyStroke.getKeyStroke(80, 128));
        printMenuItem.setText("Print...");
        printMenuItem.addActionListener(new PrintListener(this));
        fileMenu.add(printMenuItem);
        optionsMenuItem.setAccelerator(KeyStroke.getKeyStroke(79, 128));
        optionsMenuItem.setText("Options...");
        optionsMenuItem.addActionListener(new OptionsMenuListener(this));
        fileMenu.add(optionsMenuItem);
        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(81, 128));
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new ExitListener(this));
        fileMenu.add(exitMenuItem);
        menuBar.add(fileMenu);
        editMenu.setText("Edit");
        newEventItem.setAccelerator(KeyStroke.getKeyStroke(78, 128));
        newEventItem.setText("New Event...");
        newEventItem.addActionListener(new NewEventMenuListener(this));
        editMenu.add(newEventItem);
        editEventItem.setAccelerator(KeyStroke.getKeyStroke(69, 128));
        editEventItem.setText("Edit Event...");
        editEventItem.addActionListener(new EditEventListener(this));
        editMenu.add(editEventItem);
        findDuplicatesItem.setText("Find Duplicates");
        findDuplicatesItem.addActionListener(new FindDuplicatesListener(this));
        editMenu.add(findDuplicatesItem);
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(65, 128));
        selectAllItem.setText("Select All");
        selectAllItem.addActionListener(new SelectAllListener(this));
        editMenu.add(selectAllItem);
        invertSelectionItem.setAccelerator(KeyStroke.getKeyStroke(73, 128));
        invertSelectionItem.setText("Invert Selection");
        invertSelectionItem.addActionListener(new InvertSelectionListener(this));
        editMenu.add(invertSelectionItem);
        setTimezoneItem.setAccelerator(KeyStroke.getKeyStroke(84, 128));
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
        downloadRepeatItem.setAccelerator(KeyStroke.getKeyStroke(82, 192));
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
        // Ctrl+Shift+C (67, 192) sets the event color. Plain Ctrl+C (67, 128) is taken by
        // Show/Hide Columns, so a new binding must avoid both.
        setEventColorItem.setAccelerator(KeyStroke.getKeyStroke(67, 192));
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
        showHideColumnsItem.setAccelerator(KeyStroke.getKeyStroke(67, 128));
        showHideColumnsItem.setText("Show/Hide Columns");
        showHideColumnsItem.addActionListener(new ShowHideColumnsListener(this));
        viewMenu.add(showHideColumnsItem);
        showHideLogItem.setAccelerator(KeyStroke.getKeyStroke(76, 128));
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
        fullScreenItem.setAccelerator(KeyStroke.getKeyStroke(70, 128));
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
        checkUpdatesItem.setAccelerator(KeyStroke.getKeyStroke(85, 192));
        checkUpdatesItem.setText("Check For Updates");
        checkUpdatesItem.addActionListener(new CheckUpdatesListener(this));
        helpMenu.add(checkUpdatesItem);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
        // The single outer split pane fills the whole content pane, with a preferred height of
        // 597.
        GroupLayout layout6 = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout6);
        layout6.setHorizontalGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(outerSplitPane, GroupLayout.Alignment.TRAILING, -1, -1, 32767));
        layout6.setVerticalGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(outerSplitPane, -1, 597, 32767));
        // pack() sizes the frame to the layout's preferred size, still no smaller than the
        // minimum, and so replaces the sizes set above. Centring with setLocationRelativeTo(null)
        // runs afterwards so it uses that final size.
        pack();
        setLocationRelativeTo(null);
    }
}
