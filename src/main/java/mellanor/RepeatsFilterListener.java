/*
 * Calls onSelectionChanged on the MainWindow it holds, the same call SelectionListener makes, so a
 * filter toggle follows a calendar pick's path.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Singles/Repeats filter.
 */
final class RepeatsFilterListener implements ActionListener {

    private final MainWindow frame;

    RepeatsFilterListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onSelectionChanged();
    }
}
