/*
 * Forwards the Meets > Add Meets action to the window's addMeets; the listener keeps nothing but
 * the window it was built with.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Meets > Add Meets.
 */
final class AddMeetsListener implements ActionListener {

    private final MainWindow frame;

    AddMeetsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.addMeets();
    }
}
