/*
 * Click handler for the webserver on button. switchWebserverMode stores the ONLINE status, writes
 * the evaluation and queues StartWebServerTask.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Turns the webserver on. */
final class WebserverStartListener implements ActionListener {

    private HomePanel home;

    WebserverStartListener(final HomePanel home) {
        this.home = home;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.home.switchWebserverMode(OnlineStatus.ONLINE);
    }
}
