package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Color > Set Event Color: picks a colour for the selected events.
 */
final class SetEventColorListener implements ActionListener {

    private final MainWindow frame;

    SetEventColorListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setEventColor();
    }
}
