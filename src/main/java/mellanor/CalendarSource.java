package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class CalendarSource implements ca.odell.glazedlists.gui.TableFormat<CalendarEvent> {
    CalendarSource(String calendarName) { }
    public int getColumnCount() { return 22; }
    public String getColumnName(int c) { return c == 0 ? "Title" : c == 1 ? "Description" : c == 2 ? "Location" : c == 3 ? "RRule" : "C" + c; }
    public Object getColumnValue(CalendarEvent e, int c) { return ""; }
}
