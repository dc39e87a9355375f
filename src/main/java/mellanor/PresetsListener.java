package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JComponent;

/**
 * Presets button: shows the presets menu under it.
 */
final class PresetsListener implements ActionListener {

    private final MainWindow frame;

    PresetsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Before buildUi has made the menu, the click does nothing.
        if (frame.presetsMenu != null) {
            JComponent button = (JComponent) e.getSource();
            frame.presetsMenu.show(button, 0, button.getHeight());
        }
    }
}
