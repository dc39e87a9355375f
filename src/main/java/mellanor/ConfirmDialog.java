package mellanor;

import java.awt.Frame;

/**
 * Question before the reminders of the selected events go back to their original ones. result is
 * 1 after Yes and 0 after No.
 */
final class ConfirmDialog extends MessageDialog {

    ConfirmDialog(Frame parent, boolean modal) {
        super(parent, modal, "Undo all changes to the reminders of the selected events?", "No", "Yes");
    }
}
