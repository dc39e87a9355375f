/*
 * Hands every action event it receives to the window's openReviewPage; the window is fixed at
 * construction and the event is ignored.
 */
package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Write a Review.
 */
final class WriteReviewListener implements ActionListener {

    private final MainWindow frame;

    WriteReviewListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.openReviewPage();
    }
}
