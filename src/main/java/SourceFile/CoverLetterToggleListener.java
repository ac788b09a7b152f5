package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables controls when the cover letter use check box is selected.
 */
final class CoverLetterToggleListener implements ActionListener {

	private CoverLetterPanel owner;

	CoverLetterToggleListener(CoverLetterPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Recomputes all controls, including PDF and logo state, from the cover letter checkbox.
		owner.setControlsEnabled( owner.useCoverLetterCheckBox.isSelected());
	}
}
