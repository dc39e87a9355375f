/*
 * Each action event becomes one call to makeOpaque on the MainWindow given at construction; the
 * event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Visibility > Set to Busy.
 */
final class SetBusyListener implements ActionListener {

    private final MainWindow frame;

    SetBusyListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.makeOpaque();
    }
}
