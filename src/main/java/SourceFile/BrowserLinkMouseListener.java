package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Mouse on the browser link. */
final class BrowserLinkMouseListener extends MouseAdapter {
    private HomePanel home;

    /**
     * Constructor.
     * @param home
     */
    BrowserLinkMouseListener(final HomePanel home) {
        super();
        this.home = home;
    }

    /** The mouse has left the component. Set cursor back to default. */
    @Override
    public final void mouseExited(final MouseEvent e) {
        // Always resets the cursor, even if entering did not change it.
        this.home.setCursor(UiConstants.DEFAULT_CURSOR);
    }

    @Override
    public final void mouseEntered(final MouseEvent e) {
        // The hand cursor is shown only while the browser link is active.
        if (this.home.webserverRunning) {
            this.home.setCursor(UiConstants.HAND_CURSOR);
        }
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
        if (this.home.webserverRunning) {
            // Clicks do nothing while the server is stopped. The evaluation page path is appended
            // to the base URL.
            final String url = AccessPanel.getBaseUrl();
            Stuff.openUrl(url + "app?service=pex/EvalPage&sp=1");
        }
    }
}
