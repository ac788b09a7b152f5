/*
 * Revalidates every field of a FixedGroupEditor each time one loses focus, using the strict mode
 * (true) that the editor's constructor also uses, and sets or clears the editor's error message.
 */
package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * FocusListener, der die Eingaben prüft.
 */
final class FixedGroupFocusListener extends FocusAdapter {

	private FixedGroupEditor editor;

	FixedGroupFocusListener(FixedGroupEditor editor) {
		super();
		this.editor = editor;
	}

	public final void focusLost(FocusEvent evt) {
		try {
			GroupSelectionPanel.validateSelection(this.editor.getSelection(),
					this.editor.question.options, true);
			this.editor.clearError();
		} catch (GroupException ge) {
			this.editor.setError(ge.getLocalizedMessage());
		}
		super.focusLost(evt);
	}
}
