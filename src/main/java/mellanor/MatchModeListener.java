/*
 * Answers a change of the text filter's match mode by calling the event window's onFieldChanged
 * rather than a handler of its own.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Match mode of the text filter.
 */
final class MatchModeListener implements ActionListener {

    private final MainWindow frame;

    MatchModeListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onFieldChanged();
    }
}
