package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class MoveCopyDialog extends javax.swing.JDialog {
    String action = "", targetCalendarId, startTime, timeZone;
    boolean selectedOnly, useDefaultTimeZone, changeDates, keepCalendar, shiftBackward;
    int dateMode, shiftYears, shiftMonths, shiftWeeks, shiftDays, shiftHours, shiftMinutes, year, month, day;
    java.util.Date newStart;
    Boolean keepDay, keepMonth, keepYear;
    MoveCopyDialog(MainWindow frame, boolean modal, String calendarName) { super(frame, modal); }
    void setCalendar(String name) { }
}
