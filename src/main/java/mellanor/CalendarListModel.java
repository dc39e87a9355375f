package mellanor;

import javax.swing.DefaultListModel;

/**
 * The first list model of the window's calendar list: the names of the open calendars. buildUi
 * replaces it on each build.
 */
final class CalendarListModel extends DefaultListModel<String> {

    CalendarListModel(MainWindow frame) {
        for (int index : EventData.getSelectedCalendarIndexes()) {
            addElement(EventData.getCalendars().get(index).summary);
        }
    }
}
