package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Makes a label act as a link: the hand cursor while hovering, and a click opens the address in
 * the browser.
 */
final class HoverCursorListener extends MouseAdapter {

    private final UpdateCheckDialog dialog;

    private final String url;

    HoverCursorListener(UpdateCheckDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        e.getComponent().setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!Stuff.openBrowser(url)) {
            UiFactory.showErrorMessage("Die Adresse konnte nicht geöffnet werden:\n" + url);
        }
    }
}
