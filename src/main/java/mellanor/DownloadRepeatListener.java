package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repeats > Download Repeat Series: adds the series of each selected instance.
 */
final class DownloadRepeatListener implements ActionListener {

    private final MainWindow frame;

    DownloadRepeatListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.downloadRepeatSeries();
    }
}
