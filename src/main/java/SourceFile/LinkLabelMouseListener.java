/*
 * Makes a label act as a hyperlink: hovering shows the hand cursor and link color, leaving
 * restores the default cursor, and a click opens the stored URL via Stuff.openUrl.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class LinkLabelMouseListener extends MouseAdapter {
    private JLabel label;
    private String url;

    LinkLabelMouseListener(final JLabel label, final String url) {
        this.label = label;
        this.url = url;
    }

    /** {@inheritDoc} */
    @Override
    public final void mouseEntered(final MouseEvent e) {
        label.setCursor(UiConstants.HAND_CURSOR);
        label.setForeground(UiConstants.LINK_COLOR);
    }

    /** {@inheritDoc} */
    @Override
    public final void mouseExited(final MouseEvent e) {
        label.setCursor(UiConstants.DEFAULT_CURSOR);
        // The label returns to TEXT_COLOR, not to whatever foreground it had before the hover.
        label.setForeground(UiConstants.TEXT_COLOR);
    }

    /** {@inheritDoc} */
    @Override
    public final void mouseClicked(final MouseEvent e) {
        Stuff.openUrl(url);
    }
}
