package mellanor;

import com.google.api.services.calendar.model.EventDateTime;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.ListSelectionModel;

/**
 * Edit > Find Duplicates: selects the visible rows whose title and start equal another visible
 * row's, and only those.
 */
final class FindDuplicatesListener implements ActionListener {

    private final MainWindow frame;

    FindDuplicatesListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<String> keys = new ArrayList<>();
        Map<String, Integer> counts = new HashMap<>();
        for (int row = 0; row < frame.eventTable.getRowCount(); row++) {
            CalendarEvent event = frame.filteredEvents.get(row);
            EventDateTime start = event.event.getStart();
            // The same instant is the same start, whatever the time zone it is written in.
            Object when = start == null ? null : start.getDateTime() != null ? start.getDateTime().getValue() : start.getDate();
            String key = event.event.getSummary() + "\n" + when;
            keys.add(key);
            counts.merge(key, 1, Integer::sum);
        }
        ListSelectionModel selection = frame.eventTable.getSelectionModel();
        selection.setValueIsAdjusting(true);
        selection.clearSelection();
        for (int row = 0; row < keys.size(); row++) {
            if (counts.get(keys.get(row)) > 1) {
                selection.addSelectionInterval(row, row);
            }
        }
        selection.setValueIsAdjusting(false);
    }
}
