package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Edit Event...: opens the selected event in the event form.
 */
final class EditEventListener implements ActionListener {

    private final MainWindow frame;

    EditEventListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.editSelectedEvent();
    }
}
