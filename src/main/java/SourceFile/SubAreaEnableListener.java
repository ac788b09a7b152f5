/*
 * Click handler on the area check box that enables the respondent-type box only while the area box
 * is selected and known parts are allowed, either always or for the current subject.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubAreaEnableListener implements ActionListener {

	private SubAreaPanel owner;

	SubAreaEnableListener(SubAreaPanel owner) {
		
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		
		this.owner.respondentTypeCheckBox.setEnabled((this.owner.alwaysAllowed || AppContext.getCurrentSubject()
				.mayUseKnownParts()) && this.owner.areaCheckBox.isSelected());
	}

}
