/*
 * Passes each File > Print... click to the main window's printTable; the listener holds only that
 * window.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Print...: prints the table.
 */
final class PrintListener implements ActionListener {

    private final MainWindow frame;

    PrintListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.printTable();
    }
}
