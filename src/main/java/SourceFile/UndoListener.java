/*
 * Puts the text saved by CommentEditPanel.showComment back into the comment field and calls the
 * panel's refresh7. Before any comment has been shown it does nothing.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UndoListener implements ActionListener {
	private CommentEditPanel outer;

	UndoListener(CommentEditPanel commentEditPanel) {
        outer = commentEditPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
	    if (outer.originalText != null) {
	        outer.commentField.setText(outer.originalText);
	        outer.refresh7();
	    }
	}
}
