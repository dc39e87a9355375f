package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Row menu Download Repeat Series: adds the series of each selected instance.
 */
final class DownloadSeriesAction implements ActionListener {

    private final MainWindow frame;

    DownloadSeriesAction(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.downloadRepeatSeries();
    }
}
