package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Set Color... button: picks a colour for the selected events.
 */
final class SetColorButtonListener implements ActionListener {

    private final MainWindow frame;

    SetColorButtonListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setEventColor();
    }
}
