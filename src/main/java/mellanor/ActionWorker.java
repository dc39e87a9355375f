package mellanor;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.calendar.model.Event;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import javax.swing.SwingWorker;

/**
 * Download Repeat Series, off the event thread: for each selected instance of a repeat series it
 * fetches the series' own event and adds it to the table once; single events add nothing. ids
 * collects the series fetched and rowIndexes the view rows they came from. The "count" property
 * counts the rows for the progress dialog.
 */
final class ActionWorker extends SwingWorker<List<CalendarEvent>, String> {

    private final MainWindow frame;
    private final int[] rows;
    private final ArrayList ids;
    private final ArrayList rowIndexes;
    /** The events of the rows, read on the event thread that creates the worker. */
    private final List<CalendarEvent> selected = new ArrayList<>();

    ActionWorker(MainWindow frame, int[] rows, ArrayList ids, ArrayList rowIndexes) {
        this.frame = frame;
        this.rows = rows;
        this.ids = ids;
        this.rowIndexes = rowIndexes;
        for (int row : rows) {
            selected.add(row < frame.filteredEvents.size() ? frame.filteredEvents.get(row) : null);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<CalendarEvent> doInBackground() {
        List<CalendarEvent> added = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            CalendarEvent instance = selected.get(i);
            if (instance != null && instance.recurring) {
                String seriesId = instance.event.getRecurringEventId();
                if (!ids.contains(seriesId) && !loaded(instance.calendarId, seriesId)) {
                    try {
                        Event series = EventData.service.events().get(instance.calendarId, seriesId).execute();
                        CalendarEvent row = new CalendarEvent(instance.calendarId, series, instance.readOnly);
                        ids.add(seriesId);
                        rowIndexes.add(rows[i]);
                        added.add(row);
                        publish("Downloaded Repeat Series: " + row.getDisplayName() + " - " + series.getSummary());
                    } catch (IOException ex) {
                        String message = ex instanceof GoogleJsonResponseException
                                && ((GoogleJsonResponseException) ex).getDetails() != null
                                ? ((GoogleJsonResponseException) ex).getDetails().getMessage() : ex.getMessage();
                        publish("Error Downloading Repeat Series: " + instance.getDisplayName() + " - "
                                + instance.event.getSummary() + " - " + message);
                        if (MellaNor.debug) {
                            MellaNor.logger.log(Level.WARNING, "Error Downloading Repeat Series", ex);
                        }
                    }
                }
            }
            firePropertyChange("count", i, i + 1);
        }
        return added;
    }

    /** True when the open events already hold this event of this calendar. */
    private static boolean loaded(String calendarId, String eventId) {
        for (CalendarEvent event : EventData.getEvents()) {
            if (event.calendarId.equals(calendarId) && eventId.equals(event.event.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void process(List<String> lines) {
        for (String line : lines) {
            frame.logArea.append(line + "\n");
        }
    }

    @Override
    protected void done() {
        try {
            for (CalendarEvent row : get()) {
                EventData.getEvents().add(row);
                EventData.storeEvent(row);
            }
        } catch (InterruptedException | ExecutionException ex) {
            frame.logArea.append("Error Downloading Repeat Series: " + ex.getCause() + "\n");
            if (MellaNor.debug) {
                MellaNor.logger.log(Level.SEVERE, "Error Downloading Repeat Series", ex);
            }
        }
        frame.eventTable.setEnabled(true);
        frame.applyFilters();
        frame.updateCounts();
    }
}
