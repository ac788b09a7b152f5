/*
 * Switches the cover letter PDF controls with the use-PDF checkbox and enables the logo section
 * only while no PDF is used.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reacts when the use pdf checkbox is selected.
 */
 final class PdfToggleListener implements ActionListener {
	
	private CoverLetterPanel owner;
		
	PdfToggleListener( CoverLetterPanel owner) {
		super();
		this.owner = owner;		
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		boolean b = owner.usePdfCheckBox.isSelected();
		owner.setPdfEnabled(b);
		owner.logoSection.setEnabled(!b);		
	}
}
