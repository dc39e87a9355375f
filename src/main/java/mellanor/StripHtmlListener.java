package mellanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Strip HTML: the descriptions of the selected events as plain text.
 */
final class StripHtmlListener implements ActionListener {

    private final MainWindow frame;

    StripHtmlListener(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.stripDescriptionHtml();
    }
}
