/*
 * Hands each Edit > Original Attachments click to the main window's restoreAttachments, which does
 * the work; the listener holds only the window.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Original Attachments.
 */
final class OriginalAttachmentsListener implements ActionListener {

    private final MainWindow frame;

    OriginalAttachmentsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.restoreAttachments();
    }
}
