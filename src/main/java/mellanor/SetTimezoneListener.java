/*
 * Each action event becomes one call to applyTimeZone on the MainWindow given at construction; the
 * event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Set Timezone.
 */
final class SetTimezoneListener implements ActionListener {

    private final MainWindow frame;

    SetTimezoneListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.applyTimeZone();
    }
}
