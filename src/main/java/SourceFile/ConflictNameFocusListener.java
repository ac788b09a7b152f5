/*
 * Makes the new-name field of ScoringConflictDialog behave like an input that holds a default
 * text: focus selects the rename option and all text so typing replaces it, and leaving the field
 * empty restores the default name.
 */
package SourceFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * fuer den ScoringConflictDialog! 
 */
final class ConflictNameFocusListener implements FocusListener{

	private ScoringConflictDialog dialog;
	
	ConflictNameFocusListener(ScoringConflictDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void focusGained(FocusEvent e) {
		// Cleared so the font change below does not run validateChoice.
		this.dialog.updating = false;
		this.dialog.choiceGroup.setSelected(this.dialog.renameButton.getModel(), true);
		this.dialog.newNameField.setFont(UiConstants.LARGE_FONT);
		this.dialog.newNameField.selectAll();
		this.dialog.updating = true;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		if ((this.dialog.newNameField.getText() == null) || this.dialog.newNameField.getText().isEmpty()){
			this.dialog.resetNewName();
		}
	}
}
