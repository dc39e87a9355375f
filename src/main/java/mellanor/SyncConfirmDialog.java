package mellanor;

import java.awt.Frame;

/**
 * Question before a save to Google. result is 1 after Save and 0 after Cancel.
 */
final class SyncConfirmDialog extends MessageDialog {

    SyncConfirmDialog(Frame parent, boolean modal) {
        super(parent, modal, "<html>Save all pending deletions, edits, copies and moves to Google Calendar?"
                + "<br>Deleted events can't be brought back afterwards.</html>", "Cancel", "Save");
    }
}
