package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > New Event...: opens the event form for a new event.
 */
final class NewEventMenuListener implements ActionListener {

    private final MainWindow frame;

    NewEventMenuListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.newEvent();
    }
}
