package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class EventEditor extends javax.swing.JDialog {
    MainWindow frame;
    CalendarEvent selectedEvent;
    boolean editing;
    int createdCount;
    java.util.Calendar calendar = java.util.Calendar.getInstance();
    javax.swing.JTextField titleField, locationField, rruleField;
    javax.swing.JTextArea descriptionArea, attendeesArea;
    javax.swing.JComboBox calendarCombo, startTimeCombo, endTimeCombo, colorCombo, showAsCombo, visibilityCombo, reminderModeCombo, repeatCombo, sendUpdatesCombo;
    org.jdesktop.swingx.JXDatePicker startDatePicker, endDatePicker;
    javax.swing.JCheckBox allDayBox, guestsCanModifyCheck, guestsCanInviteCheck, guestsCanSeeCheck, meetCheckBox;
    javax.swing.JPanel reminderPanel;
    javax.swing.JLabel statusLabel;
    EventEditor(MainWindow frame) { }
    void setEvent(CalendarEvent e) { }
    void startSave(boolean keepOpen) { }
    java.util.ArrayList<com.google.api.services.calendar.model.EventReminder> getReminders() { return null; }
    void addReminderRow(String method, String unit, int value) { }
    java.util.List<java.awt.Component> componentsOf(java.awt.Container c) { return null; }
    String customRecurrence() { return null; }
    String toTimeString(String t) { return null; }
    static java.util.ArrayList<String> parseAttendees(String text) { return null; }
    void showError(String msg) { }
}
