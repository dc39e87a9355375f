package mellanor;

import java.awt.Frame;

/**
 * Notice that an action needs selected events. The actions show it when no row is selected and
 * the showWarnings setting is on; OK closes it.
 */
final class NoSelectionDialog extends MessageDialog {

    NoSelectionDialog(Frame parent, boolean modal) {
        super(parent, modal, "No events are selected. Select one or more rows of the table first.", "OK");
    }
}
