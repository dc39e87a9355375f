package mellanor;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransactionList;
import ca.odell.glazedlists.swing.AdvancedTableModel;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.prefs.BackingStoreException;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ColorUIResource;

import org.jdesktop.swingx.JXDatePicker;

public final class CalendarFrame 
	extends JFrame 
	implements TableModelListener {

	private static final Color blueColor = new Color(0x4C, 0x8B, 0xF5);
	private static final Color GREEN = new Color(0x34, 0xA8, 0x53);
	private static final Color DARK_GREEN = new Color(0x2D, 0x55, 0x37);
	private static final Color greenColor =  new Color(200, 235, 200);
	private static final Color darkRed = new Color(110, 55, 60);

	private static final Color colorPink = new Color(250, 205, 205);
	private static final Color  colorOlive = new Color(95, 85, 40);

	private static final Color colorYellow = new Color(250, 240, 180);
	private static final Color brownColor = new Color(110, 75, 40);

	private static final Color colorPeach = new Color(252, 220, 185);
	private static final Color colorTeal = new Color( 40,  85,  95);

	private static final Color colorBlue = new Color(195, 225, 245);
	private static final Color  colorPurple = new Color( 85, 55,  95);

	private static final Color colorLavender = new Color(225, 200, 240);


// Tracks whether the app is currently painting in dark mode; refreshed
// whenever the Look & Feel changes.
private static volatile boolean darkMode = MellaNor.isDarkMode();

	private SortedList sortedEvents;
	FilterList filteredEvents;
	private final List rowList = new ArrayList<>();
	private final TransactionList transactionList = new TransactionList(new BasicEventList());
	private AdvancedTableModel tableModel;
	boolean modified = false;
	private static final support.FrameResources frameResources;
	private final SearchReplaceDialog searchReplaceDialog = new SearchReplaceDialog(this, true);
	private EditDialog editDialog;
	private DetailsDialog detailsDialog;
	private SetGuests setGuests;
	private AddGuests addGuests;
	private RemoveGuests removeGuests;
	final JFrame parentFrame;
	TableController tableController;
	private JPanel mainPanel;
	private JLabel statusLabel;
	private JMenuItem openMenuItem;
	private JToggleButton filtersToggle;
	private JLabel countLabel;
	private boolean initialized = false;
	/**
	 * Starts as an empty array rather than null, meaning no rows are selected.
	 */
	int[] selectedRows = new int[0];
	private int selectedColumn = 0;
	private boolean editing = false;
	private boolean syncing = false;
	private int[] savedSelection;
	/**
	 * While true, applyFilters2() returns immediately. Bulk updates raise it and restore the
	 * previous value in a finally block.
	 */
	boolean dirty = false;
	private boolean closing = false;
	/**
	 * Fallback outline color for invalid date ranges when the Look & Feel supplies none.
	 */
	private static final Color highlightColor;
	JPopupMenu tablePopupMenu;
	private JPopupMenu filterPopupMenu;
	private FilterPreset savedPreset;
	private int[] columnWidths;
	String currentCalendarId;
	FilterPreset activePreset;
	Settings settings;
	private StatusMonitor statusMonitor;
	private final String maskedText = "***************";
	public static AppContext appContext;
	public int rowCount;
	public int filteredCount;
	public int selectedCount;
	final List calendars;
	HistoryTracker historyTracker;
	private String lastSearchText = "";
	private ActionRegistry actionRegistry;
	JPopupMenu headerPopupMenu;
	private KeyboardHandler keyboardHandler;
	public String accountName;
	private final int pageSize = 25;
	private int lastRow = 0;
	private int lastColumn = 0;
	/**
	 * Read once when the frame is created, so a later Look & Feel change does not update it.
	 */
	Color comboBackground = UIManager.getColor("ComboBox.background");
	private boolean filtersVisible = false;
	private JMenuItem saveMenuItem;
	private JMenuItem exitMenuItem;
	private JMenu fileMenu;
	private JMenu editMenu;
	private JMenu viewMenu;
	private JMenuItem undoMenuItem;
	private JMenuItem redoMenuItem;
	private JMenu toolsMenu;
	private JMenu guestsMenu;
	private JMenu exportMenu;
	private JMenuItem cutMenuItem;
	private JMenuItem copyMenuItem;
	private JMenuItem pasteMenuItem;
	private JMenuItem deleteMenuItem;
	JComboBox allDayCombo;
	private JSplitPane mainSplitPane;
	private JLabel calendarLabel;
	JComboBox colorCombo;
	private JMenuItem selectAllMenuItem;
	private JButton applyFiltersButton;
	JComboBox endDateCombo;
	private JComboBox dateFieldCombo;
	private JComboBox dayCombo;
	private JScrollPane notesScrollPane;
	JTextArea notesArea;
	private JButton clearFiltersButton;
	private JButton saveButton;
	private JButton revertButton;
	JComboBox durationFilter;
	JComboBox durationBox;
	JXDatePicker endDatePicker;
	private JComboBox endTimeBox;
	public EventListModel eventListModel;
	JButton syncButton;
	JComboBox attendeeBox;
	private JLabel filterLabel;
	private JPanel filterPanel;
	private JButton prevButton;
	private JButton nextButton;
	JList calendarList;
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
	JComboBox inviteStatusCombo;
	private JButton redoButton;
	JComboBox colorBox;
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
	JComboBox accessCombo;
	JXDatePicker startDatePicker;
	private JComboBox attributeCombo;
	private JButton exportButton;
	JComboBox accessBox;
	JComboBox matchModeCombo;
	JComboBox endTimeFilterBox;
	private JComboBox attributeOpCombo;
	private JComboBox attributeKindCombo;
	private JButton helpButton;
	JLabel summaryLabel;

static {
    // Apply the accent selection colors, and re-apply them whenever the
    // Look & Feel changes.
    Runnable applySelectionColors = () -> {
        // Refreshed on every Look & Feel change so the *Background() getters pick the matching
        // light or dark variant. It is volatile because the change may be fired from a thread
        // other than the one painting.
        darkMode = MellaNor.isDarkMode();
        // The same RGB as blueColor (0x4C, 0x8B, 0xF5), so list, table and tree selections match
        // the accent color.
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
    // Only the "lookAndFeel" property re-runs the setup; other UIManager property changes are
    // ignored.
    UIManager.addPropertyChangeListener(e -> {
        if ("lookAndFeel".equals(e.getPropertyName())) {
            applySelectionColors.run();
        }
    });
    frameResources = new support.FrameResources();
    highlightColor = new Color(192, 57, 43);
}

/**
 * Row/cell background colors that switch between a light and a dark
 * variant depending on dark mode.
 */
static Color greenBackground()  { return darkMode ? DARK_GREEN : greenColor; }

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
    // A null foreground makes the component inherit its parent's foreground color.
    combo.setForeground(null);
}


void applyFilters2() {

    // dirty doubles as a re-entrancy guard. While a bulk update holds it true, any applyFilters2()
    // triggered by combo listeners returns here without filtering. The bulk update then makes one
    // explicit call.
    if (MellaNor.isBusy() || dirty) {
        return;
    }

    // ---------------------------------------------------------------
    // Commit any text the user typed into a combo box's editor but
    // hasn't yet committed, with re-entrant filtering suppressed.
    // ---------------------------------------------------------------
    boolean wasDirty = dirty;
    // Because of the guard above, wasDirty is always false here. Raising dirty keeps the selection
    // events fired by commitEditorText() from recursing into this method.
    dirty = true;

    try {
        commitEditorText(endTimeFilterBox);
        commitEditorText(attributeCombo);
        commitEditorText(endTimeBox);
        commitEditorText(durationBox);
    } finally {
        dirty = wasDirty;
    }

    // ---------------------------------------------------------------
    // Validate first: incomplete or bad filter input must not search.
    // ---------------------------------------------------------------
    String validationError = getValidationError();

    if (validationError != null) {

        // Incomplete input still refreshes the range outlines so stale ones do not linger, then
        // stops before any search.
        validateFilterInput();
        return;

    }
    if (!validateFilterInput())
        return;

    // Filters are valid — run the search now.
    applyFilters();

	  // ---------------------------------------------------------------
    // Save the date, time and duration fields in the settings under
    // filter.startDate, filter.endDate, filter.startTime,
    // filter.endTime and filter.duration.
    // ---------------------------------------------------------------
    Settings set = MellaNor.getSettings();

    // Dates are saved as epoch milliseconds in decimal text.
    if (startDatePicker.getDate() != null) set.put("filter.startDate", String.valueOf(startDatePicker.getDate().getTime()));

    if (endDatePicker.getDate() != null) set.put("filter.endDate", String.valueOf(endDatePicker.getDate().getTime()));

    // Editor text is read rather than the selected item, so a typed value is saved even when it is
    // not in the list.
    Object startTimeObj = attributeCombo.getEditor().getItem();
    Object endTimeObj = endTimeBox.getEditor().getItem();
    Object durationObj = durationBox.getEditor().getItem();

    if (startTimeObj != null)  set.put("filter.startTime", startTimeObj.toString());
    if (endTimeObj   != null)  set.put("filter.endTime", endTimeObj.toString());
    if (durationObj  != null)  set.put("filter.duration", durationObj.toString());

    try {
        // A failed flush only loses persistence; the values remain in the settings object and the
        // filters stay applied for this session.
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

			dateMode = endDateCombo.getSelectedIndex();

			// Only date modes 0 and 3 use an end date. This must match the same test in
			// getValidationError(), or a range could be flagged that was never required.
			if (dateMode == 0 || dateMode == 3) {

				Date start = startDatePicker.getDate();
				Date end = endDatePicker.getDate();

				// Equal start and end dates pass. A missing date is not flagged here, since
				// getValidationError() reports it first.
				if (start != null && end != null && start.after(end)) {
					// Red-outline both pickers to mark the conflicting range.
					dateInvalid = true;
					hasError = true;
				}
			}
		}
		// Called even when valid, so an outline from an earlier failed check is cleared once the
		// range is fixed or the date filter is turned off.
		setDateError(startDatePicker, dateInvalid);
		setDateError(endDatePicker, dateInvalid);

		// Time range: start time must not be after the end time.  Modes 1
		// and 2 ignore the end time.  parseTime() normalises the values
		// to minutes-of-day.
		boolean timeInvalid = false;

		if (attributeKindCombo.getSelectedIndex() > 0) {

			int timeMode = attributeOpCombo.getSelectedIndex();

			// Time modes 1 and 2 ignore the end time. This must match the mode test in
			// getValidationError().
			if (timeMode != 1 && timeMode != 2) {

				Integer startMin = parseTime(toText(
						attributeCombo.getEditor().getItem()));
				Integer endMin = parseTime(toText(
						endTimeBox.getEditor().getItem()));

				// Both forms compare on the same scale, e.g. "9:00 PM" (1260) against "21:30"
				// (1290) passes. A value that does not parse gives null and is never flagged.
				if (startMin != null && endMin != null
						&& startMin > endMin) {
					// Red-outline both time combos.
					timeInvalid = true;
					hasError = true;
				}
			}
		}
		setComboError(attributeCombo, timeInvalid);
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
	private static Integer parseTime(String raw) {

		if (raw == null) return null;
		String t = raw.trim();
		if (t.isEmpty()) return null;

		try {
			// "HH:MM AM/PM".
			String lower = t.toUpperCase();
			boolean ampm = lower.endsWith("AM") || lower.endsWith("PM");

			if (ampm) {

				boolean pm = lower.endsWith("PM");
				// Drops the two suffix letters, so both "5:30 PM" and "5:30PM" are accepted.
				t = t.substring(0, t.length() - 2).trim();
				String[] p = t.split(":");
				if (p.length != 2) return null;

				int h = Integer.parseInt(p[0].trim());
				int m = Integer.parseInt(p[1].trim());

				// 12 AM = 0, 12 PM = 12, 1-11 PM = 13-23.
				if (pm && h != 12) h += 12;
				if (!pm && h == 12) h = 0;
				// For example "5:30 PM" gives 17*60+30 = 1050, and "12:05 AM" gives 0*60+5 = 5.
				return h * 60 + m;
			}

			// 24-hour form, e.g. "21:30".
			String[] p = t.split(":");
			// Anything without exactly one colon, such as "930" or "9:30:00", is rejected.
			if (p.length != 2) return null;
			return Integer.parseInt(p[0].trim()) * 60
					+ Integer.parseInt(p[1].trim());

		} catch (NumberFormatException e) {

			// Non-numeric parts are treated the same as a blank value.
			return null;
		}
	}

	/**
	 * Flag a date picker with a red line border when its date range is
	 * invalid; clear the border otherwise.
	 */
	private static void setDateError(JXDatePicker picker, boolean error) {

		if (error) {

			// Falls back to highlightColor when the current Look & Feel defines no error border
			// color.
			Color c = UIManager.getColor("Component.error.borderColor");

			if (c == null) c = highlightColor;

			picker.setBorder(BorderFactory.createLineBorder(c, 2));

		} else {

			// A null border returns the picker to its Look & Feel default border.
			picker.setBorder(null);
		}

		picker.repaint();
	}

	/**
	 * Flag a combo box with the "error" outline client property.  When
	 * false the outline is cleared.
	 */
	private static void setComboError(JComboBox combo, boolean error) {

		// Passing null removes the client property, which clears the outline.
		combo.putClientProperty("JComponent.outline", error ? "error" : null);
		combo.repaint();
	}

	/**
	 * Commit the text typed into an editable combo box's editor as its
	 * selected item, unless it already is the selected item.
	 * Non-editable combos are left untouched.
	 */
	private static void commitEditorText(JComboBox combo) {

		// A non-editable combo's editor text is never typed by the user, so there is nothing to
		// commit.
		if (!combo.isEditable()) return;

		Object typed = combo.getEditor().getItem();

		Object selected = combo.getSelectedItem();

		// An unchanged value is skipped, so no selection event fires needlessly.
		if (typed == null || typed.equals(selected)) return;

		// Changing the selection fires the combo's listeners. Callers that commit several combos
		// raise dirty first so those listeners do not re-filter midway.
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

		// The cast requires the FilterChangeListener to also implement FocusListener, otherwise it
		// fails with a ClassCastException at runtime.
		addEditorFocusListener(combo, (FocusListener) listener);

		// Replacing the editor swaps the editor component. A listener left on the old component
		// would no longer see focus, so it is attached again to the new one.
		combo.addPropertyChangeListener("editor", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent e) {
				// A combo whose editor was removed has no component to attach to.
				if (e.getNewValue() == null) return;
				addEditorFocusListener(combo, (FocusListener) listener);
			}
		});
	}

	private static void addEditorFocusListener(JComboBox combo, FocusListener listener) {

		ComboBoxEditor editor = combo.getEditor();

		if (editor == null) return;

		Component editorComponent = editor.getEditorComponent();

		if (editorComponent == null) return;

		editorComponent.addFocusListener(listener);
	}

private static long parseLongOr(String raw, long def) {

    // Blank or unparseable input yields the default, e.g. parseLongOr("abc", -1L) returns -1.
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

		Object value;

		// Text filter: if selected, some search text is required.
		if (accessBox.getSelectedIndex() > 0) {

			value = endTimeFilterBox.getEditor().getItem();

			// Whitespace-only text counts as empty.
			if (value == null || value.toString().trim().isEmpty()) {

				return "Please enter search text for the Text filter.";
			}
		}

		// Date filter: needs a start date, and an end date for the
		//   modes that use one.
		if (dateFieldCombo.getSelectedIndex() > 0) {

			if (startDatePicker.getDate() == null)
				return "Please set a Start date.";

			int dasi = endDateCombo.getSelectedIndex();

			// Modes 0 and 3 are the ones that need an end date, as in validateFilterInput().
			if ((dasi == 0 || dasi == 3) && endDatePicker.getDate() == null)
				return "Please set an End date.";
		}

		// Time filter: needs a start time, and an end time unless mode
		//   1 or 2 is selected.
		if (attributeKindCombo.getSelectedIndex() > 0) {

			value = attributeCombo.getEditor().getItem();

			if (value == null || value.toString().trim().isEmpty())
				return "Please enter a Start time.";

			int tfi = attributeOpCombo.getSelectedIndex();

			// Modes 1 and 2 need only a start time.
			if (tfi != 1 && tfi != 2) {

				value = endTimeBox.getEditor().getItem();

				if (value == null || value.toString().trim().isEmpty())
					return "Please enter an End time.";
			}
		}

		// Duration filter: if selected, need a duration value.
		if (durationFilter.getSelectedIndex() > 0) {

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
	//  applyPreset() sets dirty to suppress re-entrant filtering while
	//  the combos are set; a single applyFilters2() call at the end
	//  re-evaluates the resulting filter set.
	// ---------------------------------------------------------------
	private FilterPreset buildFilterPreset() {

		FilterPreset s = new FilterPreset();

		s.dayComboBoxIdx     = dayCombo  .getSelectedIndex();
		s.allDayComboBoxIdx  = allDayCombo          .getSelectedIndex();
		s.singlesRepeatsComboBoxIdx= accessCombo      .getSelectedIndex();
		s.freeBusyComboBoxIdx      = attendeeBox.getSelectedIndex();
		s.publicPrivateCBIdx = colorBox.getSelectedIndex();
		s.otherFiltersComboBoxIdx  = inviteStatusCombo .getSelectedIndex();
		Object colorObj = colorCombo.getSelectedItem();
		// The color is stored by its text rather than its index. applyPreset() selects it again by
		// that text and leaves the combo as is when it is null.
		s.colorCBValue = colorObj == null ? null : colorObj.toString();
		s.textFilterComboBoxIdx   = accessBox     .getSelectedIndex();
		s.textFilterMethodComboBoxIdx = matchModeCombo       .getSelectedIndex();

		Object text = endTimeFilterBox.getEditor().getItem();
		// Editor values are stored as "" rather than null so restoring always has a string to set.
		s.textFilterStringValue = text == null ? "" : text.toString();

		s.dateFilterComboBoxIdx      = dateFieldCombo   .getSelectedIndex();
		s.dateBetweenFilterCBIdx  = endDateCombo    .getSelectedIndex();

		// -1L stands for no date. applyPreset() maps any negative value back to null, so a date
		// before 1970 is restored as empty.
		s.startPickerMillis = startDatePicker.getDate() == null  ?  -1L : startDatePicker.getDate().getTime();
		s.endPickerMillis   = endDatePicker.getDate() == null ?  -1L : endDatePicker  .getDate().getTime();

		s.timeFilterCBIdx    = attributeKindCombo .getSelectedIndex();
		s.timeBetweenFilterCBIdx = attributeOpCombo     .getSelectedIndex();

		Object st = attributeCombo.getEditor().getItem();
		s.startTimePickerValue = st == null ? "" : st.toString();
		Object et = endTimeBox.getEditor().getItem();
		s.endTimePickerValue   = et == null ? "" : et.toString();

		s.durationFilterCBIdx = durationFilter.getSelectedIndex();

		Object dur = durationBox.getEditor().getItem();
		s.durationPickerCBValue= dur == null ? "" : dur.toString();

		return s;
	}

	private void applyPreset(FilterPreset snapshot) {

		// A null snapshot changes nothing and triggers no re-filter.
		if (snapshot == null) return;

		// Suppress per-combo refresh fires during the bulk restore.
		boolean wasMod = dirty;
		// Same guard as in applyFilters2(), so each restored combo does not trigger its own
		// search.
		dirty = true;

		try {

			// Duration slot
			setSelectedIndexIfValid(durationFilter,      snapshot.durationFilterCBIdx);
			setEditorText(durationBox, snapshot.durationPickerCBValue);

			// Date slot
			setSelectedIndexIfValid(dateFieldCombo, snapshot.dateFilterComboBoxIdx);
			setSelectedIndexIfValid(endDateCombo,   snapshot.dateBetweenFilterCBIdx);

			// Any negative millis value, including the -1L written by buildFilterPreset(), clears
			// the picker.
			startDatePicker.setDate(snapshot.startPickerMillis < 0L ? null : new Date(snapshot.startPickerMillis));
			endDatePicker  .setDate(snapshot.endPickerMillis < 0L ? null : new Date(snapshot.endPickerMillis));

			// Time slot
			setSelectedIndexIfValid(attributeKindCombo,       snapshot.timeFilterCBIdx);
			setSelectedIndexIfValid(attributeOpCombo, snapshot.timeBetweenFilterCBIdx);

			setEditorText(attributeCombo,  snapshot.startTimePickerValue);
			setEditorText(endTimeBox,  snapshot.endTimePickerValue);

			// Text slot
			setSelectedIndexIfValid(accessBox,      snapshot.textFilterComboBoxIdx);
			setSelectedIndexIfValid(matchModeCombo, snapshot.textFilterMethodComboBoxIdx);
			setEditorText(endTimeFilterBox, snapshot.textFilterStringValue);

			// Other 6 combos
			setSelectedIndexIfValid(dayCombo, snapshot.dayComboBoxIdx);
			setSelectedIndexIfValid(allDayCombo,    snapshot.allDayComboBoxIdx);
			setSelectedIndexIfValid(accessCombo,      snapshot.singlesRepeatsComboBoxIdx);
			setSelectedIndexIfValid(attendeeBox, snapshot.freeBusyComboBoxIdx);
			setSelectedIndexIfValid(colorBox, snapshot.publicPrivateCBIdx);
			setSelectedIndexIfValid(inviteStatusCombo,   snapshot.otherFiltersComboBoxIdx);

			// A null color leaves the current color selection unchanged.
			if (snapshot.colorCBValue != null) colorCombo.setSelectedItem(snapshot.colorCBValue);
			}

		finally {
			// Restored in finally so an exception during the restore cannot leave dirty stuck at
			// true. That would make every later applyFilters2() call return at once, including the
			// call at the end of this method.
			dirty = wasMod;
		}

		// Refresh the filter controls' enable state now that the combos
		// are set.
		updateFilterEnablement();

		// Reset the highlighted backgrounds before applying the
		// restored filters.
		styleDefault(dateFieldCombo);
		styleDefault(accessBox);
		styleDefault(dayCombo);
		styleDefault(attributeKindCombo);
		styleDefault(durationFilter);

		// Single explicit re-filter now the combos are set.
		applyFilters2();
	}

}
