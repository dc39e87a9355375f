package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Exit: saves the layout and options and ends the program.
 */
final class ExitListener implements ActionListener {

    private final MainWindow frame;

    ExitListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.saveAndExit();
    }
}
