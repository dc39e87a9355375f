/*
 * Each action event becomes one call to removeMeets on the MainWindow given at construction; the
 * event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Meets > Remove Meets.
 */
final class RemoveMeetsListener implements ActionListener {

    private final MainWindow frame;

    RemoveMeetsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.removeMeets();
    }
}
