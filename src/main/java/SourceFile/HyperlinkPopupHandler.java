/*
 * Opens a help popup when a link in the panel's HTML pane is activated, using the link description
 * as the topic key. The dialog is created once per panel and reused; the glass pane is shown with
 * a click dismisser, and a close listener undoes that when the dialog closes.
 */
package SourceFile;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkPopupHandler implements HyperlinkListener {

	private QuestionViewPanel owner;

	HyperlinkPopupHandler(QuestionViewPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			final QuestionViewPanel panel = owner;
			final String topicKey = e.getDescription();

			Container parent = panel.getTopLevelAncestor();
			Point popupLoc = null;
			if (parent instanceof Window) {
				popupLoc = panel.location;
				// Converts in place, so the panel's stored press point itself becomes screen
				// coordinates, shifted 10 pixels right and down.
				SwingUtilities.convertPointToScreen(popupLoc, panel.htmlPane);
				popupLoc.translate(10, 10);
			}

			if (panel.explanationDialog == null) {
				panel.explanationDialog = new PopupDialog(parent);
			}
			panel.explanationDialog.showTopic(topicKey);
			// Packed before placement so setLocationRelativeTo centres on the real size.
			panel.explanationDialog.pack();
			if (popupLoc != null) {
				panel.explanationDialog.setLocation(popupLoc);
			}
			else {
				panel.explanationDialog.setLocationRelativeTo(panel.htmlPane);
			}
			panel.listener.getGlassPane().setVisible(true);

			MouseListener ml = new PopupClickDismisser(panel);
			panel.listener.getGlassPane().addMouseListener(ml);
			panel.explanationDialog.addWindowListener(new PopupCloseListener(panel, ml));
			panel.explanationDialog.setVisible(true);
		}
	}
}
