/*
 * Each action event becomes one call to makePrivate on the MainWindow given at construction; the
 * event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Visibility > Set to Private.
 */
final class SetPrivateListener implements ActionListener {

    private final MainWindow frame;

    SetPrivateListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.makePrivate();
    }
}
