/*
 * Each action event becomes one call to makePublic on the MainWindow given at construction; the
 * event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Visibility > Set to Public.
 */
final class SetPublicListener implements ActionListener {

    private final MainWindow frame;

    SetPublicListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.makePublic();
    }
}
