package mellanor;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;

/**
 * Open Meet in Browser (row menu): opens the selected event's Meet link in the browser, as
 * MainWindow's openEventLink does with the event's link. An event without a Meet opens nothing.
 */
final class OpenMeetAction implements ActionListener {

    private final MainWindow frame;

    OpenMeetAction(MainWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int row = frame.eventTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        String link = frame.filteredEvents.get(row).event.getHangoutLink();
        if (link != null && !link.equals("")) {
            try {
                Desktop.getDesktop().browse(new URL(link).toURI());
            } catch (IOException | URISyntaxException ex) {
                frame.logArea.append("Error Opening Meet Online: " + ex + "\n");
                if (MellaNor.debug) {
                    MellaNor.logger.log(Level.WARNING, "Error Opening Meet Online", ex);
                }
            }
        }
    }
}
