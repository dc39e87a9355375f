/*
 * Opens a hyperlink the user activates in RruleCellDialog's hint text in the desktop's default
 * browser; failures are logged only in debug mode.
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
 * onclick listener for a link in {@link RruleCellDialog}
 *
 */

final class RruleCellLinkListener implements HyperlinkListener {

	private RruleCellEditor editor;
	private RruleCellDialog dialog;

	RruleCellLinkListener (RruleCellDialog dialog, RruleCellEditor editor) {
		this.dialog = dialog;
		this.editor = editor;
	}

	@Override
	public final void hyperlinkUpdate (HyperlinkEvent event) {
		// Only ACTIVATED events (clicks) are acted on; ENTERED and EXITED events from hovering are
		// ignored.
		if (event.getEventType ().equals (HyperlinkEvent.EventType.ACTIVATED)) {
			try {
				// Desktop.browse takes a URI, so the event URL is rebuilt and converted; a
				// MalformedURLException is an IOException and is caught below.
				Desktop.getDesktop ().browse (new URL (event.getURL ().toString ()).toURI ());
			} catch (IOException | URISyntaxException e) {
				// Outside debug mode the error is dropped, leaving the dialog open with no
				// message.
				if (MellaNor.debug) MellaNor.logger.log (Level.WARNING, "Error Opening Browser", e);
			}
		}
	}

}
// END rruleCellLinkListener class
