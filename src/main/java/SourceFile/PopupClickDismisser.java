/*
 * Closes the panel's explanation dialog on any click on the glass pane and consumes that click.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupClickDismisser extends MouseAdapter {

	private QuestionViewPanel owner;

	PopupClickDismisser(QuestionViewPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		owner.explanationDialog.close();
		e.consume();
	}
}
