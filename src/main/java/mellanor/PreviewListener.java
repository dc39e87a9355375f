package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Preview: only the events with pending changes, and back.
 */
final class PreviewListener implements ActionListener {

    private final MainWindow frame;

    PreviewListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.togglePreview();
    }
}
