package mellanor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The calendar list: shows the events of the calendars picked in it.
 */
final class SelectionListener implements ListSelectionListener {

    private final MainWindow frame;

    SelectionListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            frame.onSelectionChanged();
        }
    }
}
