package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * New Event... button: opens the event form for a new event.
 */
final class NewEventButtonListener implements ActionListener {

    private final MainWindow frame;

    NewEventButtonListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.newEvent();
    }
}
