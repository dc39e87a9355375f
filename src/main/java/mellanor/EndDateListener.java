/*
 * Forwards each action of the date filter's end picker to MainWindow.onFieldChanged, the handler
 * shared with the other date filter controls.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * End date picker of the date filter.
 */
final class EndDateListener implements ActionListener {

    private final MainWindow frame;

    EndDateListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onFieldChanged();
    }
}
