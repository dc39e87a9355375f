/*
 * Opens the web page of the form's selected event in the default browser, using the link stored on
 * that event; a failure is never shown to the user.
 */
package mellanor;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;

/**
 * This ActionListener opens the Google calendar page of the selected event
 * in the default browser.
 *
 */
final class OpenEventLinkListener implements ActionListener {
    
    private EventEditor form;
    
    OpenEventLinkListener(EventEditor form) { 
        super();
        this.form = form; 
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae) {
        CalendarEvent ce = this.form.selectedEvent;
        String url;
        // The link is read once into url, and a URL and URI are built only when it is non-empty.
        if ( !(url = ce.event.getHtmlLink()).equals("")) {                                    
            try {
                URL link = new URL(url);                    
                Desktop.getDesktop().browse(link.toURI());                    
            }            
            catch (IOException | URISyntaxException ex) {
               if (MellaNor.debug)MellaNor.logger.log(Level.WARNING, "Error Opening Event Online", ex);
            }
        } 
    }
    
} // end class OpenEventLinkListener
