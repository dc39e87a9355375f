package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Row menu Edit Event...: opens the selected event in the event form.
 */
final class EditEventAction implements ActionListener {

    private final MainWindow frame;

    EditEventAction(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.editSelectedEvent();
    }
}
