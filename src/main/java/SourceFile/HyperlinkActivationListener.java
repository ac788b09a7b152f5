/*
 * Opens the topic named by a clicked link in the PopupDialog. Only activation events are handled,
 * and the link's description, its href text, is passed to showTopic.
 */
package SourceFile;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkActivationListener implements HyperlinkListener {

    private PopupDialog dialog;

    HyperlinkActivationListener(PopupDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e) {
        if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
        dialog.showTopic(e.getDescription());
    }

}
