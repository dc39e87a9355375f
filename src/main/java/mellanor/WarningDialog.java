package mellanor;

import java.awt.Frame;

/**
 * Notice shown before copy or move marks are applied: the copies and moves are only made by the
 * next save. OK closes it.
 */
final class WarningDialog extends MessageDialog {

    WarningDialog(Frame parent, boolean modal) {
        super(parent, modal, "<html>The events are now marked for copying or moving; repeat instances and"
                + " read-only events are left out.<br>The copies and moves are made on Google Calendar when you save."
                + " Cancel Copy and Cancel Move drop the marks before then.</html>", "OK");
    }
}
