/*
 * Hands every action event it receives to the window's onTextFieldChanged; the window is fixed at
 * construction and the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Text filter field combo.
 */
final class TextFieldListener implements ActionListener {

    private final MainWindow frame;

    TextFieldListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onTextFieldChanged();
    }
}
