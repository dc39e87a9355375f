package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Row menu Open in Google Calendar: the selected event's page in the browser.
 */
final class OpenCalendarAction implements ActionListener {

    private final MainWindow frame;

    OpenCalendarAction(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onOpenEventAction();
    }
}
