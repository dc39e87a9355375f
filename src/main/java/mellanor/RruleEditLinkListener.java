/*
 * Opens hyperlinks activated in RruleEditDialog's hint text in the desktop's default browser,
 * ignoring hover events.
 */
package mellanor;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
* Opens activated hyperlinks of {@link RruleEditDialog} in the browser
*
*/

final class RruleEditLinkListener implements HyperlinkListener {

	private RruleEditDialog dialog;

	RruleEditLinkListener (RruleEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void hyperlinkUpdate (HyperlinkEvent event) {
		if (event.getEventType ().equals (HyperlinkEvent.EventType.ACTIVATED)) {
			try {
				// Desktop.browse needs a URI, so the event URL is rebuilt and converted;
				// MalformedURLException is an IOException and is caught below.
				Desktop.getDesktop ().browse (new URL (event.getURL ().toString ()).toURI ());
			} catch (IOException | URISyntaxException e) {
				// Failures are logged only in debug mode and otherwise dropped, leaving the dialog
				// open.
				if (MellaNor.debug) MellaNor.logger.log (Level.WARNING, "Error Opening Browser", e);
			}
		}
	}
}
