/*
 * Click handler for the webserver off button. switchWebserverMode stores the OFFLINE status,
 * writes the evaluation and queues WebserverStopTask.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Turns the webserver off. */
final class WebserverStopListener implements ActionListener {

    private HomePanel home;

    WebserverStopListener(final HomePanel home) {
        this.home = home;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.home.switchWebserverMode(OnlineStatus.OFFLINE);
    }
}
