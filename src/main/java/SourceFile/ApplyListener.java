/*
 * Hands clicks on a CommentEditPanel's apply button to that panel's refresh7 method; nothing from
 * the event is used.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyListener implements ActionListener {
	private CommentEditPanel outer;

	ApplyListener(CommentEditPanel commentEditPanel) {
        outer = commentEditPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
	    outer.refresh7();
	}
}
