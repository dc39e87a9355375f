package mellanor;

import ca.odell.glazedlists.SortedList;
import java.awt.Color;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;

import org.jdesktop.swingx.JXDatePicker;

// Main GUI window of MellaNor
@SuppressWarnings({"unchecked","rawtypes"})
public final class MainWindow extends JFrame
		implements javax.swing.event.TableModelListener {

	// Blue color used for the Preview button highlighting
	private static final Color blueColor = new Color(76, 139, 245);

	// Pale yellow highlight color
	private static final Color colorYellow = new Color(250, 240, 180);

	// GlazedLists SortedList of the events
	private SortedList sortedEvents;

	// Plain ArrayList, cleared whenever the filters are rebuilt
	private final java.util.List eventList = new java.util.ArrayList();

	// TransactionList wrapper around a BasicEventList — batches the clear/addAll
	// of the matcher editors into one event
	private final ca.odell.glazedlists.TransactionList transactionEvents
			= new ca.odell.glazedlists.TransactionList(new ca.odell.glazedlists.BasicEventList());

	// True while preview mode is on
	boolean updating = false;

	// Matcher editor that is added to the filter set only while preview mode is on
	private static final Filters.PreviewFilter columnFormat;

	// Number of filters currently active, not counting the preview filter
	private int activeFilterCount = 0;

	// True while any filter is active
	private boolean filtersActive = false;

	// Cleared whenever a filter is applied
	private boolean comboSelectionsSaved = false;

	// Guard flag — while true, applyFilters returns at once
	boolean dirty = false;

	// Snapshot of filter state captured at the moment Preview was enabled,
	// used to restore filters when Preview is toggled off
	private FilterPreset currentPreset2;

	// Calendar selection indices saved before Preview mode resets the selection
	// to all calendars; restored when Preview mode is turned off
	private int[] savedSelection;

	// Combo boxes and text fields that live in the filter panel of MainWindow
	JComboBox allDayCombo, colorCombo, dateOperatorBox;
	// dateFieldCombo picks the start, created or modified date, with index 0 meaning none.
	// endDateCombo picks the day-of-week set.
	private JComboBox dateFieldCombo, endDateCombo;
	JComboBox durationFilter, durationBox;
	JXDatePicker endDatePicker;
	// Supplies the second text value passed to TimeFilter, alongside attributeCombo.
	private JComboBox endTimeBox;

	// Main event table that displays the filtered events
	public EventTable eventTable;
	// Free/busy filter: 0 is both, 1 is free only, 2 is busy only.
	JComboBox attendeeBox;
	private JButton displayAllButton;
	JList calendarList;           // List of calendar names; used to filter by calendar
	private JMenuItem clearItem;
	// The Other Filters combo. Its index selects among the guest, response, reminder and Meet
	// filters.
	JComboBox inviteStatusCombo;
	private JButton previewButton;
	// Privacy filter: 0 is any, 1 public, 2 private, 3 default.
	JComboBox colorBox;
	JLabel selectedLabel;         // Shows count of selected events
	// Singles/repeats filter: 0 is both, 1 is singles only, 2 is repeats only.
	JComboBox accessCombo;
	JXDatePicker startDatePicker;
	private JComboBox attributeCombo;
	// accessBox names the field the phrase is searched in. matchModeCombo sets the case, strict
	// and exclude flags.
	JComboBox accessBox, matchModeCombo;
	// Holds the phrase for the text filter. Empty or null means no text filter is added.
	JComboBox endTimeFilterBox;
	// Its index is passed to TimeFilter as the comparison mode.
	private JComboBox attributeOpCombo;
	// Chooses which time TimeFilter checks: 1 is the event time, 2 created, 3 modified.
	private JComboBox attributeKindCombo;
	JLabel visibleLabel;          // Shows count of visible rows in the table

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
	 *      snapshotted into currentPreset2, the calendar selection is saved into
	 *      savedSelection, all filter combos are reset to index 0 and all
	 *      calendars are selected (dirty flag prevents multiple applyFilters calls).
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
		// Flipped first, because applyFilters reads updating to decide whether the preview filter
		// joins the set.
		updating = !updating;

		// Read on every toggle. Turning Preview off restores state only when a snapshot exists, so
		// a preference change between on and off has no effect on the restore.
		final boolean resetFilters = MellaNor.getSettings()
				.getBoolean("previewResetsFilters", true);

		if (updating) {
			// --- Turning Preview ON ---
			previewButton.setBackground(blueColor);
			previewButton.setForeground(Color.WHITE);
			previewButton.setText("Unpreview");

			if (resetFilters) {
				// Snapshot current filter state so it can be restored later
				currentPreset2 = buildFilterPreset();
				savedSelection = calendarList.getSelectedIndices();
				// The previous value is restored rather than false, so a toggle that starts while
				// dirty is already set leaves it set.
				boolean wasDirty = dirty;
				dirty = true; // suppress individual applyFilters calls while resetting
				try {
					dateFieldCombo.setSelectedIndex(0);
					accessBox.setSelectedIndex(0);
					endDateCombo.setSelectedIndex(0);
					attributeKindCombo.setSelectedIndex(0);
					durationFilter.setSelectedIndex(0);
					accessCombo.setSelectedIndex(0);
					attendeeBox.setSelectedIndex(0);
					allDayCombo.setSelectedIndex(0);
					colorBox.setSelectedIndex(0);
					inviteStatusCombo.setSelectedIndex(0);
					colorCombo.setSelectedIndex(0);
					// Select all calendars so preview shows everything
					int last = calendarList.getModel().getSize() - 1;
					// Guards an empty calendar list, where setSelectionInterval would otherwise
					// receive (0, -1).
					if (last >= 0) calendarList.setSelectionInterval(0, last);
				} finally {
					dirty = wasDirty;
				}
				// Reset combo highlight colors to their defaults
				styleDefault(dateFieldCombo);
				styleDefault(accessBox);
				styleDefault(endDateCombo);
				styleDefault(attributeKindCombo);
				styleDefault(durationFilter);
			}
			// Runs after dirty is restored. While dirty is still true, this call would return at
			// once.
			applyFilters();
		} else {
			// --- Turning Preview OFF ---
			previewButton.setBackground(
					javax.swing.UIManager.getColor("Button.background"));
			previewButton.setForeground(null);
			previewButton.setText("Preview");

			if (currentPreset2 != null) {
				// Restore calendar selection and filter combos from the snapshot
				boolean wasDirty = dirty;
				dirty = true;
				try {
					// With nothing saved, the all-calendars selection made when Preview turned on
					// is kept.
					if (savedSelection != null && savedSelection.length > 0) {
						javax.swing.ListSelectionModel sm =
								calendarList.getSelectionModel();
						// Marks the clear-and-add as one adjusting sequence. Listeners that skip
						// adjusting events see only the final selection, once adjusting is set
						// back to false.
						sm.setValueIsAdjusting(true);
						sm.clearSelection();
						for (final int idx : savedSelection) {
							sm.addSelectionInterval(idx, idx);
						}
						sm.setValueIsAdjusting(false);
					}
					// Applied while dirty is set, so any applyFilters calls it triggers return at
					// once.
					applyPreset(currentPreset2);
				} finally {
					dirty = wasDirty;
				}
				applyFilters(); // single consolidated call after dirty window closes
				// Cleared so that a later Preview off without a new snapshot does not restore
				// stale state.
				currentPreset2 = null;
				savedSelection = null;
			} else {
				applyFilters();
			}
		}

		// Update row/selection count labels and UI state
		visibleLabel.setText("Visible: " + eventTable.getRowCount());
		// Refreshed here as well, because applyFilters returns without updating the labels when
		// dirty was already set on entry.
		selectedLabel.setText("Selected: " + eventTable.getSelectedRowCount());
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
	 *   1. Guards against recursive calls via the dirty flag.
	 *   2. Builds a new list of ThreadedMatcherEditor filters based on the
	 *      filter panel (text, All Day, Singles/Repeats, Free/Busy, Privacy,
	 *      other filters, color, date, time, duration and the selected calendars).
	 *   3. Atomically replaces the TransactionList contents with the new filter set.
	 *   4. Refreshes row/selection counts and enables/disables the UI.
	 */
	public final void applyFilters() {
		// Reentry guard. setModel and setSelectedIndex below fire combo events, and togglePreview
		// sets dirty while it resets combos. Any call arriving then returns without rebuilding.
		// This method sets dirty back to false only after the new filters are committed.
		if (dirty) return;
		dirty = true;
		// The frame stays disabled while the filter set is rebuilt and is re-enabled just before
		// dirty is cleared.
		setEnabled(false);
		final java.util.List list = new java.util.ArrayList();
		// The preview filter goes first here and moves to index 1 once the calendar filter is
		// inserted at index 0. The count further down subtracts it.
		if (updating) {
			list.add(columnFormat);
		}

		eventList.clear();

		{
			// Text filter
			if ((endTimeFilterBox.getSelectedItem() != null)
					&& (!"".equals(endTimeFilterBox.getSelectedItem().toString()))) {
				// Determine regex flags from the Phrase match-mode combo box
				boolean caseSensitivity = false, strict = false, exclude = false;
				// Index 0 is case-insensitive, 1 case-sensitive, 2 strict and 3 exclude. Only one
				// flag is set, so strict and exclude matching are case-insensitive.
				switch (matchModeCombo.getSelectedIndex()) {
					case 0:
						caseSensitivity = false;
						break;
					case 1:
						caseSensitivity = true;
						break;
					case 2:
						strict = true;
						break;
					case 3:
						exclude = true;
						break;
					default:
						caseSensitivity = false;
						break;
				}
				// Capture filter text once to avoid repeated toString() calls
				String filterText = endTimeFilterBox.getSelectedItem().toString();

				// Add the appropriate ThreadedMatcherEditor for the selected field
				switch (accessBox.getSelectedItem().toString()) {
					// The cases match accessBox item text exactly, and accessBox must have a
					// selected item. Text that matches no case adds no text filter but still gets
					// styled.
					case "Title":
						// Filter by title text
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.TitleFilter(filterText, caseSensitivity, exclude, strict)));
						break;
					case "Location":
						// Filter by location text
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.LocationFilter(filterText, caseSensitivity, exclude, strict)));
						break;
					case "Description":
						// Filter by description text
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DescriptionFilter(filterText, caseSensitivity, exclude, strict)));
						break;
					case "Guest List":
						// Filter by guest list text
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.GuestListFilter(filterText, caseSensitivity, exclude, strict)));
						break;
					case "Anywhere":
						// Filter by text appearing in any of the above fields
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.AnywhereFilter(filterText, caseSensitivity, exclude, strict)));
						break;
					case "Not in Title":
						// Exclusion filter: hide events whose title contains the text;
						// embed the phrase in a regex with a negative lookahead so the
						// matcher passes only when the phrase is absent
						String titleExcludeRegex = "(?s" + (caseSensitivity ? "" : "i") + ")^((?!" +
								endTimeFilterBox.getSelectedItem().toString() + ").)*$";
						// Builds "(?s" + (case-insensitive ? "i" : "") + ")^((?!" + phrase +
						// ").)*$". For "lunch", case-insensitive, that is "(?si)^((?!lunch).)*$",
						// which matches a whole string only when no position in it starts with
						// "lunch". (?s) lets the dot cross line breaks in multi-line fields. The
						// phrase goes in unquoted, so any regex metacharacters in it act as regex
						// syntax.
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.TitleFilter(titleExcludeRegex, caseSensitivity, true, false)));
						break;
					case "Not in Location":
						// Exclusion filter: hide events whose location contains the text;
						// embed the phrase in a regex with a negative lookahead
						String locExcludeRegex = "(?s" + (caseSensitivity ? "" : "i") + ")^((?!" +
								endTimeFilterBox.getSelectedItem().toString() + ").)*$";
						// Uses the same negative-lookahead pattern as the title case, with the
						// phrase inserted unquoted.
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.LocationFilter(locExcludeRegex, caseSensitivity, true, false)));
						break;
					case "Not in Description":
						// Exclusion filter: hide events whose description contains the text;
						// embed the phrase in a regex with a negative lookahead
						String descExcludeRegex = "(?s" + (caseSensitivity ? "" : "i") + ")^((?!" +
								endTimeFilterBox.getSelectedItem().toString() + ").)*$";
						// Uses the same negative-lookahead pattern as the title case, with the
						// phrase inserted unquoted.
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DescriptionFilter(descExcludeRegex, caseSensitivity, true, false)));
						break;
					case "Not in Guest List":
						// Exclusion filter: hide events whose guest list contains the text;
						// embed the phrase in a regex with a negative lookahead
						String guestExcludeRegex = "(?s" + (caseSensitivity ? "" : "i") + ")^((?!" +
								endTimeFilterBox.getSelectedItem().toString() + ").)*$";
						// Uses the same negative-lookahead pattern as the title case, with the
						// phrase inserted unquoted.
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.GuestListFilter(guestExcludeRegex, caseSensitivity, true, false)));
						break;
					case "Nowhere":
						// Exclusion filter: hide events whose title, location, description,
						// or guests contain the text; embed the phrase in a regex with a
						// negative lookahead
						String anywhereExcludeRegex = "(?s" + (caseSensitivity ? "" : "i") + ")^((?!" +
								endTimeFilterBox.getSelectedItem().toString() + ").)*$";
						// Uses the same negative-lookahead pattern as the title case, with the
						// phrase inserted unquoted.
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.AnywhereFilter(anywhereExcludeRegex, caseSensitivity, true, false)));
						break;
				}
				if (accessBox.getSelectedIndex() > 0) {
					styleAccent((javax.swing.JComponent) accessBox);
				} else {
					styleDefault(accessBox);
					accessBox.setForeground(null);
				}
			}
		}

		// All Day
		{
			int a = allDayCombo.getSelectedIndex();
			// Swap the first item between "Cancel" (when a filter is active)
			// and the plain "All Day & Timed" state
			if (a > 0) {
				javax.swing.DefaultComboBoxModel allDayModelCancel
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Cancel", "All Day Only", "Timed Only"});
				// setModel drops the selection, so index a is reapplied right after. Both models
				// must keep the same items in the same order, since only the first label differs
				// and the switch reads the index.
				allDayCombo.setModel(allDayModelCancel);
			} else {
				javax.swing.DefaultComboBoxModel allDayModelAll
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"All Day & Timed", "All Day Only", "Timed Only"});
				allDayCombo.setModel(allDayModelAll);
			}
			allDayCombo.setSelectedIndex(a);
			switch (a) {
				case 0:
					styleDefault(allDayCombo);
					break;
				case 1:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.AllDayFilter(true)));
					styleAccent((javax.swing.JComponent) allDayCombo);
					break;
				case 2:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.AllDayFilter(
									false)));
					styleAccent((javax.swing.JComponent) allDayCombo);
					break;
			}
		}

		// Singles / Repeats
		{
			int d = accessCombo.getSelectedIndex();
			// Swap the first item between "Cancel" (when a filter is active)
			// and "Singles & Repeats" (default state)
			if (d > 0) {
				javax.swing.DefaultComboBoxModel displayModelCancel
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Cancel", "Singles Only", "Repeats Only"});
				// Same rule as All Day: both models share item order, and index d is reapplied
				// after the swap.
				accessCombo.setModel(displayModelCancel);
			} else {
				javax.swing.DefaultComboBoxModel displayModelAll
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Singles & Repeats", "Singles Only", "Repeats Only"});
				accessCombo.setModel(displayModelAll);
			}
			accessCombo.setSelectedIndex(d);
			switch (d) {
				case 0:
					styleDefault(accessCombo);
					break;
				case 1:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.SingleEventFilter(true)));
					styleAccent((javax.swing.JComponent) accessCombo);
					break;
				case 2:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.SingleEventFilter(false)));
					styleAccent((javax.swing.JComponent) accessCombo);
					break;
			}
		}

		// Free / Busy
		{
			int e = attendeeBox.getSelectedIndex();
			// Swap label between "Cancel" action and "Free & Busy" default state
			if (e > 0) {
				javax.swing.DefaultComboBoxModel attendeeModelCancel
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Cancel", "Free Only", "Busy Only"});
				// Same rule as All Day: both models share item order, and index e is reapplied
				// after the swap.
				attendeeBox.setModel(attendeeModelCancel);
			} else {
				javax.swing.DefaultComboBoxModel attendeeModelAll
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Free & Busy", "Free Only", "Busy Only"});
				attendeeBox.setModel(attendeeModelAll);
			}
			attendeeBox.setSelectedIndex(e);
			switch (e) {
				case 0:
					styleDefault(attendeeBox);
					break;
				case 1:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.FreeBusyFilter(true)));
					styleAccent((javax.swing.JComponent) attendeeBox);
					break;
				case 2:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.FreeBusyFilter(
									false)));
					styleAccent((javax.swing.JComponent) attendeeBox);
					break;
			}
		}

		// Privacy (Public / Private / Default)
		{
			int e = colorBox.getSelectedIndex();
			// Swap label between "Cancel" action and "Any Privacy" default state
			if (e > 0) {
				javax.swing.DefaultComboBoxModel colorModelCancel
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Cancel", "Public Only", "Private Only", "Default Only"});
				// Both models must keep four items in the same order, because the switch maps
				// indices 1 to 3 to Public, Private and Default.
				colorBox.setModel(colorModelCancel);
			} else {
				javax.swing.DefaultComboBoxModel colorModelAll
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Any Privacy", "Public Only", "Private Only", "Default Only"});
				colorBox.setModel(colorModelAll);
			}
			colorBox.setSelectedIndex(e);
			switch (e) {
				case 0:
					styleDefault(colorBox);
					break;
				case 1:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.PublicFilter()));
					styleAccent((javax.swing.JComponent) colorBox);
					break;
				case 2:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.PrivateFilter()));
					styleAccent((javax.swing.JComponent) colorBox);
					break;
				case 3:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.DefaultPrivacyFilter()));
					styleAccent((javax.swing.JComponent) colorBox);
					break;
			}
		}

		// Invitation Phase and other filters
		{
			int g = inviteStatusCombo.getSelectedIndex();
			// Swap label between "Cancel" action and "Other Filters" default state
			if (g > 0) {
				javax.swing.DefaultComboBoxModel invitationModelCancel
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Cancel", "With Guests", "With No Guests",
							"Invite Declined", "Invite Open", "Invite Maybe",
							"Invite Accepted", "Awaiting Responses", "Accepted by All",
							"Declined by All", "Default Reminders", "Custom Reminders",
							"No Reminders", "With Meet", "Without Meet"});
				// Both arrays must stay in the same order as the switch cases 1 to 14 below.
				// Adding an item means adding a case at the same index.
				inviteStatusCombo.setModel(invitationModelCancel);
			} else {
				javax.swing.DefaultComboBoxModel invitationModelAll
						= new javax.swing.DefaultComboBoxModel(
								new String[]{"Other Filters", "With Guests", "With No Guests",
							"Invite Declined", "Invite Open", "Invite Maybe",
							"Invite Accepted", "Awaiting Responses", "Accepted by All",
							"Declined by All", "Default Reminders", "Custom Reminders",
							"No Reminders", "With Meet", "Without Meet"});
				inviteStatusCombo.setModel(invitationModelAll);
			}
			inviteStatusCombo.setSelectedIndex(g);

			switch (g) {
				case 0:
					styleDefault(inviteStatusCombo);
					break;

				case 1:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.GuestsFilter(true)));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 2:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.GuestsFilter(false)));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 3:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.ResponseStatusFilter(
									"declined")));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 4:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.ResponseStatusFilter(
									"needsAction")));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 5:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.ResponseStatusFilter(
									"tentative")));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 6:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.ResponseStatusFilter(
									"accepted")));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 7:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.GuestResponsesFilter("open")));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 8:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.GuestResponsesFilter("full")));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 9:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.GuestResponsesFilter("empty")));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 10:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.DefaultRemindersFilter()));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 11:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.CustomRemindersFilter(true)));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 12:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.CustomRemindersFilter(
									false)));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;
				case 13:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.MeetFilter(
									true)));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;

				case 14:
					list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
							new Filters.MeetFilter(
									false)));
					styleAccent((javax.swing.JComponent) inviteStatusCombo);
					break;
			}
		}

		// Color
		{
			int cSelIdx = colorCombo.getSelectedIndex();

			if (cSelIdx == 0) {
				// First item selected — reset to LAF defaults
				colorCombo.setForeground(null);
				colorCombo.setBackground(
						javax.swing.UIManager.getColor("ComboBox.background"));
			} else {
				// Every entry past index 0 must be a string Color.decode accepts, such as
				// "#FF0000". It also becomes the combo background, and an entry that cannot be
				// decoded throws NumberFormatException.
				String c = (String) colorCombo.getItemAt(cSelIdx);
				list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
						new Filters.ColorFilter(
								c)));
				colorCombo.setBackground(
						java.awt.Color.decode(c));
				colorCombo.setForeground(
						java.awt.Color.black);
			}
		}

		// Date filters
		{
			int z = dateFieldCombo.getSelectedIndex();
			int f = dateOperatorBox.getSelectedIndex();
			java.util.Date d1 = startDatePicker.getDate();
			java.util.Date d2 = endDatePicker.getDate();

			// && binds tighter than ||. A date filter is added when a date field is chosen
			// together with a start date, or when any day-of-week entry is chosen, even with no
			// dates.
			if (z > 0 && d1 != null
					|| endDateCombo.getSelectedIndex() > 0) {
				java.util.ArrayList cal = new java.util.ArrayList();
				int n = endDateCombo.getSelectedIndex();
				// Entries 1 to 7 pass their own index as a single day. Entry 8 expands to days 2
				// to 6 and entry 9 to days 1 and 7, in the same numbering.
				if (n <= 0) {
					cal.clear();
				} else if (n > 0 && n <= 7) {
					cal.add(n);
				} else if (n == 8) {
					cal.add(2);
					cal.add(3);
					cal.add(4);
					cal.add(5);
					cal.add(6);
				} else if (n == 9) {
					cal.add(1);
					cal.add(7);
				}
				if (n > 0) {
					styleAccent((javax.swing.JComponent) endDateCombo);
				} else {
					styleDefault(endDateCombo);
					endDateCombo.setForeground(null);
				}

				switch (z) {
					// Reached only when a day-of-week entry is set without a date field. Both
					// dates are null, so only the day list filters, checked against the start
					// date.
					case 0:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DateFilter(
										null, null, "start", f, cal)));
						styleDefault(dateFieldCombo);
						dateFieldCombo.setForeground(null);
						break;
					case 1:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DateFilter(
										d1, d2, "start", f, cal)));
						styleAccent((javax.swing.JComponent) dateFieldCombo);
						break;
					case 2:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DateFilter(
										d1, d2, "created", f, cal)));
						styleAccent((javax.swing.JComponent) dateFieldCombo);
						break;
					case 3:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.DateFilter(
										d1, d2, "modified", f, cal)));
						styleAccent((javax.swing.JComponent) dateFieldCombo);
						break;
				}

			}
		}

		// Attribute Fields
		{
			int p = attributeKindCombo.getSelectedIndex();
			int q = attributeOpCombo.getSelectedIndex();
			// Both combos need a selected item, because toString() runs before the p > 0 check.
			String k = attributeCombo.getSelectedItem().toString();
			String endTimeText = endTimeBox.getSelectedItem().toString();

			if (p > 0 && k != null && endTimeText != null) {
				switch (p) {
					case 1:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.TimeFilter(
										k,
										endTimeText,
										"event",
										q)));
						styleAccent((javax.swing.JComponent) attributeKindCombo);
						break;
					case 2:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.TimeFilter(
										k,
										endTimeText,
										"created",
										q)));
						styleAccent((javax.swing.JComponent) attributeKindCombo);
						break;
					case 3:
						list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
								new Filters.TimeFilter(
										k,
										endTimeText,
										"modified",
										q)));
						styleAccent((javax.swing.JComponent) attributeKindCombo);
						break;
				}
			}
		}

		// Duration
		{
			int durSelIdx = durationFilter.getSelectedIndex();
			// The selected index is passed on as the comparison mode. Index 0 adds no duration
			// filter.
			if (durSelIdx > 0) {
				String duration = durationBox.getSelectedItem().toString();
				list.add(new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
						new Filters.DurationFilter(
								duration, durSelIdx)));
				styleAccent((javax.swing.JComponent) durationFilter);
			}
		}

		// Calendars tabs
		java.util.List selectedList = new java.util.ArrayList();
		java.util.List selectedValues = calendarList.getSelectedValuesList();

		// Map each selected calendar title (shown cut to 25 chars) back to its 5-char id prefix
		for (int h = 0; h < ColorTable.getCalendars().size(); h++) {
			CalendarEvent2 calendar = ((CalendarEvent2) ColorTable.getCalendars().get(h));
			String p2 = calendar.name, p2a;
			// Calendar names are compared cut to their first 25 characters, to match the list
			// entries. Two calendars sharing those 25 characters are selected together.
			if (p2.length() > 25) {
				p2a = p2.substring(0, 25);
			} else {
				p2a = p2;
			}
			if (selectedValues.contains(p2a)) {
				CalendarEvent2 selected = ((CalendarEvent2) ColorTable.getCalendars().get(h));
				// Only the first five characters of the id reach CalendarFilter. An id shorter
				// than five characters throws StringIndexOutOfBoundsException.
				selectedList.add(selected.id.substring(0, 5));
			}
		}

		// Capture the filter count BEFORE appending the calendar filter so that
		// filtersActive only reflects property-panel filters, not the always-present
		// calendar list matcher
		activeFilterCount = list.size() - (updating ? 1 : 0);
		// The count is taken before the calendar filter is inserted, with the preview filter
		// subtracted. For example, preview on plus an All Day filter and a Color filter gives a
		// list of 3 and a count of 2.
		filtersActive = activeFilterCount > 0;
		// A filter is active — clear the saved-combo-selections flag
		if (activeFilterCount > 0) comboSelectionsSaved = false;

		// The calendar filter is always present and goes to index 0, ahead of the preview filter.
		// It is added even when no calendar is selected and selectedList is empty.
		list.add(0, new ca.odell.glazedlists.matchers.ThreadedMatcherEditor(
				new Filters.CalendarFilter(
						selectedList)));

		// Populate Filtered Table
		transactionEvents.beginEvent(true);
		transactionEvents.clear();
		transactionEvents.addAll(list);
		transactionEvents.commitEvent();

		// The accent shows whenever the number of matched calendars differs from the number of
		// list entries.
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
		dirty = false;

		// The repaint is queued on the event thread, so it runs after events already pending
		// there.
		javax.swing.SwingUtilities.invokeLater(() -> {
			eventTable.repaint();
		});
	}

}
