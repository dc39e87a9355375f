package mellanor;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransactionList;
import ca.odell.glazedlists.swing.AdvancedTableModel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelListener;

public final class CalendarFrame extends JFrame implements TableModelListener {
    private static final Color blueColor = new Color(76, 139, 245);
    private static final Color GREEN = new Color(52, 168, 83);
    private static final Color DARK_GREEN = new Color(45, 85, 55);
    private SortedList sortedEvents;
    FilterList filteredEvents;
    private final TransactionList transactionEvents = new TransactionList(new BasicEventList());
    private AdvancedTableModel tableModel;
    boolean updating = false;
    private final SearchReplaceDialog filterDialog = new SearchReplaceDialog(this, true);
    private AddGuests addGuestsDialog;
    private RemoveGuests removeGuestsDialog;
    private JLabel statusLabel;
    private boolean compactHeader = false;
    private boolean comboSelectionsSaved = false;
    private int[] savedRows;
    boolean dirty = false;
    JPopupMenu contextMenu;
    private JPopupMenu deletePopupMenu;
    String currentPresetName;
    FilterPreset currentPreset;
    private SyncWorker searchModel;
    public static ProgressDialog2 sharedState;
    public int copiedCount;
    public int lastColumn;
    public int editedCount;
    private JLabel movedLabel;
    private JButton clearButton2;
    JTextArea logArea;
    JComboBox durationBox;
    private JComboBox endTimeBox;
    public EventTable eventTable;
    JList calendarList;
    private JMenuItem clearItem;
    private JLabel deletedLabel;
    private JLabel eventsLabel;
    private JLabel editedLabel;
    private JLabel copiedLabel;
    private JButton previewButton;
    private JButton replaceTextButton;
    JLabel selectedLabel;
    private JComboBox attributeCombo;
    private JButton saveButton;
    JComboBox endTimeFilterBox;
    JLabel visibleLabel;

    private void startSync() {
        // The selection is cleared and the table disabled before the worker starts, so rows cannot
        // be changed while the sync runs.
        eventTable.clearSelection();
        eventTable.setEnabled(false);
        ArrayList list;
        int size = (list = ColorTable.getEvents()).size();
        int pendingDeletes = ColorTable.getPendingDeleteCount();
        int edited = countEdited();
        int copiedAndMoved = countCopied() + countMoved();
        logArea.append("Starting Sync for " + MellaNor.calendarName + "\n");
        searchModel = new SyncWorker(this, size, list);
        (sharedState = new ProgressDialog2(this, true, searchModel, edited + pendingDeletes + copiedAndMoved)).setLocationRelativeTo(this);
        // The worker is started before the modal dialog is shown, because setVisible(true) on a
        // modal dialog blocks until it closes.
        searchModel.execute();
        sharedState.setVisible(true);
    }

    void setAllRowsFlag(boolean selected) {
        eventTable.setEnabled(false);
        // Only the rows currently in the table are changed; rows that are filtered out keep their
        // flag.
        int rowCount = eventTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            ((CalendarEvent) filteredEvents.get(i)).setSelected(selected);
        }
        eventTable.setEnabled(true);
        updateCounts();
    }

    void setSelectedRowsFlag(boolean selected) {
        // With no rows selected, nothing changes. A warning is shown only when the showWarnings
        // setting is true, which is its default.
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
            // Table row indices are used directly as indices into filteredEvents, so both must
            // list events in the same order. A row past the end of the list is skipped.
            try {
                ((CalendarEvent) filteredEvents.get(row)).setSelected(selected);
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        eventTable.setEnabled(true);
        updateCounts();
    }

    /**
     * With no rows selected, this only refreshes the counts.
     */
    void toggleSelectedRows() {
        eventTable.setEnabled(false);
        int[] selectedRows;
        int length = (selectedRows = eventTable.getSelectedRows()).length;
        for (int i = 0; i < length; i++) {
            int row = selectedRows[i];
            try {
                CalendarEvent event;
                ((CalendarEvent) filteredEvents.get(row)).setSelected(!(event = (CalendarEvent) filteredEvents.get(row)).selected);
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        eventTable.setEnabled(true);
        updateCounts();
    }

    public final int updateCounts() {
        int pendingDeletes = ColorTable.getPendingDeleteCount();
        int copied = countCopied();
        int edited = countEdited();
        int moved = countMoved();
        eventsLabel.setText("Events: " + String.valueOf(sortedEvents.size()));
        int deleted = ColorTable.getDeletedCount();
        // Each label shows done/total, for example 3 deleted and 2 pending gives "Deleted: 3/5".
        // The moved label uses lastColumn as its done count.
        deletedLabel.setText("Deleted: " + deleted + "/" + (deleted + pendingDeletes));
        editedLabel.setText("Edited: " + editedCount + "/" + (editedCount + edited));
        copiedLabel.setText("Copied: " + copiedCount + "/" + (copiedCount + copied));
        movedLabel.setText("Moved: " + lastColumn + "/" + (lastColumn + moved));
        visibleLabel.setText("Visible: " + eventTable.getRowCount());
        selectedLabel.setText("Selected: " + eventTable.getSelectedRowCount());
        updateStatus();
        // The save button is enabled only while at least one edit, copy, delete or move is
        // pending.
        if (edited + copied + pendingDeletes + moved > 0) {
            saveButton.setBackground(Color.decode("#4C8BF5"));
            saveButton.setEnabled(true);
            previewButton.setEnabled(true);
        } else {
            saveButton.setBackground(UIManager.getColor("Button.background"));
            saveButton.setEnabled(false);
        }
        // Returns the number of pending changes, not counting those already done.
        return pendingDeletes + copied + edited + moved;
    }

    /**
     * Counts only events that are not synced, not selected and not deleted. An event that is both
     * edited and copied is counted by both counters.
     */
    private static int countEdited() {
        int count = 0;
        for (CalendarEvent event : (ArrayList<CalendarEvent>) ColorTable.getEvents()) {
            CalendarEvent ev2 = event;
            CalendarEvent ev3 = event;
            if (!event.synced) {
                CalendarEvent ev4 = ev2;
                if (!ev2.selected) {
                    CalendarEvent ev5 = ev2;
                    if (!ev2.deleted) {
                        CalendarEvent ev6 = ev2;
                        if (ev2.edited) {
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
        for (CalendarEvent event : (ArrayList<CalendarEvent>) ColorTable.getEvents()) {
            CalendarEvent ev2 = event;
            CalendarEvent ev3 = event;
            if (!event.synced) {
                CalendarEvent ev4 = ev2;
                if (!ev2.selected) {
                    CalendarEvent ev5 = ev2;
                    if (!ev2.deleted) {
                        CalendarEvent ev6 = ev2;
                        if (ev2.copied) {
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
        for (CalendarEvent event : (ArrayList<CalendarEvent>) ColorTable.getEvents()) {
            CalendarEvent ev2 = event;
            CalendarEvent ev3 = event;
            if (!event.synced) {
                CalendarEvent ev4 = ev2;
                if (!ev2.selected) {
                    CalendarEvent ev5 = ev2;
                    if (!ev2.deleted) {
                        CalendarEvent ev6 = ev2;
                        if (ev2.moved) {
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
        LocalDateTime now = LocalDateTime.now();
        // UTC's offset id is "Z", so it is rewritten to "+00:00" to match the other entries.
        // Offsets are taken for the current local wall-clock time in each zone, so they follow
        // daylight saving at call time. The merge keeps the first value, and the LinkedHashMap
        // keeps the sorted key order.
        Map collect = ZoneId.getAvailableZoneIds().stream().map(ZoneId::of).map(zone -> new AbstractMap.SimpleEntry<>(zone.toString(), now.atZone(zone).getOffset().getId().replaceAll("Z", "+00:00"))).sorted(Map.Entry.comparingByKey()).collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue, (first, second) -> {
            return first;
        }, LinkedHashMap::new));
        return collect;
    }

    void fillTimeOptions(boolean full) {
        DefaultComboBoxModel model = new DefaultComboBoxModel<>();
        if (full) {
            ArrayList timeSlots;
            for (Iterator it = (timeSlots = buildTimeSlots(30)).iterator(); it.hasNext();) {
                String slot = (String) it.next();
                model.addElement(slot);
            }
        } else {
            // When full is false, the box gets exactly this one entry.
            model.addElement("30:60");
        }
        durationBox.setModel(model);
    }

    /** Half-hour slots from 0:00 up to 24:00. */
    private static ArrayList buildTimeSlots(int minutes) {
        ArrayList minuteParts = new ArrayList<>();
        new ArrayList<>();
        minuteParts.add("00");
        minuteParts.add("30");
        ArrayList times = new ArrayList<>();
        for (int hour = 0; hour <= 24; hour++) {
            Iterator iterator = minuteParts.iterator();
            while (iterator.hasNext()) {
                times.add(hour + ":" + (String) iterator.next());
            }
        }
        // 25 hours times 2 halves gives 50 entries; dropping the last removes "24:30", leaving 49
        // entries from "0:00" to "24:00". Hours are not zero-padded, as in "9:30".
        times.remove(times.size() - 1);
        return times;
    }

    private void updateListSelection(JCheckBox box, int index, ActionEvent event) {
        Set<Integer> set = new HashSet<>();
        int[] selectedIndices;
        int length = (selectedIndices = calendarList.getSelectedIndices()).length;
        for (int i = 0; i < length; i++) {
            set.add(Integer.valueOf(selectedIndices[i]));
        }
        // The set starts as the list's current selection, and only this checkbox's index is added
        // or removed.
        if (box.isSelected()) {
            set.add(Integer.valueOf(index));
        } else {
            set.remove(Integer.valueOf(index));
        }
        // At least one calendar has to stay selected
        if (set.isEmpty()) {
            box.setSelected(true);
            return;
        }
        int[] indices = set.stream().mapToInt((value) -> {
            return value.intValue();
        }).toArray();
        ListSelectionModel selectionModel;
        (selectionModel = this.calendarList.getSelectionModel()).setValueIsAdjusting(true);
        calendarList.setSelectedIndices(indices);
        selectionModel.setValueIsAdjusting(false);
    }

    private void clickSaveButton(ActionEvent event) {
        saveButton.doClick();
    }

    private void clickPreview(ActionEvent event) {
        previewButton.doClick();
    }

    private void clickClear(ActionEvent event) {
        clearButton2.doClick();
    }

    private void clickReplace(ActionEvent event) {
        replaceTextButton.doClick();
    }

    private void showDeleteMenu(JButton button, ActionEvent event) {
        deletePopupMenu.show(button, 0, button.getHeight());
    }

    private void showContextMenu(JButton button, ActionEvent event) {
        // If contextMenu is not set, the click does nothing.
        if (contextMenu != null) {
            contextMenu.show(button, 0, button.getHeight());
        }
    }

    private void toggleFilters(ActionEvent event) {
        if (comboSelectionsSaved) {
            restoreComboSelections();
        } else {
            CalendarFrame frame;
            JComboBox[] boxes = (frame = this).getEditableComboBoxes();
            // The current indices are saved before the reset so the next toggle can put them back;
            // comboSelectionsSaved below marks that state.
            frame.savedRows = new int[boxes.length];
            for (int i = 0; i < boxes.length; i++) {
                frame.savedRows[i] = boxes[i].getSelectedIndex();
            }
            // dirty is true only while the boxes are being reset, and false again before
            // applyFilters runs.
            frame.dirty = true;
            JComboBox[] boxesCopy = boxes;
            int length = boxes.length;
            // Only the first 11 boxes are reset here, so getEditableComboBoxes must return at
            // least 11 entries or this loop throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 11; i++) {
                JComboBox box;
                (box = boxesCopy[i]).setSelectedIndex(0);
                styleDefault(box);
            }
            frame.dirty = false;
            frame.comboSelectionsSaved = true;
            frame.applyFilters();
        }
        updateFilterToggle();
    }

    private void showCalendarMenu(JButton button, ActionEvent event) {
        JButton anchor = button;
        CalendarFrame frame = this;
        JPopupMenu menu = new JPopupMenu();
        JPanel panel;
        (panel = new JPanel()).setLayout(new BoxLayout(panel, 1));
        panel.setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
        ListModel model = frame.calendarList.getModel();
        Set<Integer> selectedSet = new HashSet<>();
        int[] selectedIndices;
        int length = (selectedIndices = frame.calendarList.getSelectedIndices()).length;
        for (int i = 0; i < length; i++) {
            selectedSet.add(Integer.valueOf(selectedIndices[i]));
        }
        // Each checkbox keeps its own index, and it starts checked when that calendar is currently
        // selected.
        for (int i2 = 0; i2 < model.getSize(); i2++) {
            int index = i2;
            JCheckBox box;
            (box = new JCheckBox(String.valueOf(model.getElementAt(i2)), selectedSet.contains(Integer.valueOf(index)))).setAlignmentX(0.0f);
            box.addActionListener(ev -> {
                frame.updateListSelection(box, index, ev);
            });
            panel.add(box);
        }
        menu.add(panel);
        menu.show(anchor, 0, anchor.getHeight());
    }

    private void savePreset(ActionEvent event) {
        CalendarFrame frame = this;
        String message = getValidationError();
        if (message != null) {
            JOptionPane.showMessageDialog(frame, message, "Missing Filter Value", 2);
            return;
        }
        if (!validateFilterInput()) {
            JOptionPane.showMessageDialog(frame, "End is before start in the highlighted field(s). Please fix before saving.", "Invalid Range", 2);
            return;
        }
        String name;
        // A null result means the dialog was cancelled, so nothing is saved.
        if ((name = (String) JOptionPane.showInputDialog(frame, "Enter preset name:", "Save Filter Preset", -1, null, null, "")) == null) {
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
            // The current preset fields change only after the save succeeds. On an IOException
            // they keep their old values.
            PresetStore.save(presetName, preset = buildFilterPreset());
            frame.currentPresetName = presetName;
            frame.currentPreset = preset;
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(frame, "Could not save preset: " + ex.getMessage());
        }
    }

    /** On a mouse press outside the focused editable combo box, applies what was typed into it. */
    private void handleFocusChange(AWTEvent event) {
        // Only this event id gets past here, and the MouseEvent cast below depends on that.
        if (event.getID() != 501) {
            return;
        }
        Component focusOwner;
        if ((focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) == null) {
            return;
        }
        Component component;
        JComboBox box;
        if ((component = focusOwner) == endTimeFilterBox.getEditor().getEditorComponent()) {
            box = endTimeFilterBox;
        } else if (component == attributeCombo.getEditor().getEditorComponent()) {
            box = attributeCombo;
        } else if (component == endTimeBox.getEditor().getEditorComponent()) {
            box = endTimeBox;
        } else {
            box = component == durationBox.getEditor().getEditorComponent() ? durationBox : null;
        }
        if (box == null) {
            return;
        }
        Component component1;
        // Presses on the focused editor itself, or anywhere inside the owning combo box, do not
        // apply the typed value.
        if ((component1 = ((MouseEvent) event).getComponent()) == focusOwner) {
            return;
        }
        if (SwingUtilities.isDescendingFrom(component1, box)) {
            return;
        }
        applyComboFilters();
    }

    private void onApplyFilters(ActionEvent event) {
        applyComboFilters();
    }
}
