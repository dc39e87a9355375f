/*
 * Passes each action event on to the MainWindow it was built with by calling clearAttachments; the
 * event itself is never read.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Remove Attachments.
 */
final class RemoveAttachmentsListener implements ActionListener {

    private final MainWindow frame;

    RemoveAttachmentsListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.clearAttachments();
    }
}
