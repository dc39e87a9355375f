package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Display All: selects every calendar in the calendar list, whose listener then filters.
 */
final class DisplayAllListener implements ActionListener {

    private final MainWindow frame;

    DisplayAllListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int last = frame.calendarList.getModel().getSize() - 1;
        if (last >= 0) {
            frame.calendarList.setSelectionInterval(0, last);
        }
    }
}
