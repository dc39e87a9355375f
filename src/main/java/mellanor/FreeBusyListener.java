/*
 * Answers the Free/Busy filter control by calling the event window's onSelectionChanged rather
 * than a handler of its own; the event is not read.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Free/Busy filter.
 */
final class FreeBusyListener implements ActionListener {

    private final MainWindow frame;

    FreeBusyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onSelectionChanged();
    }
}
