/*
 * Click handler that copies the parent area's isKnownPartsForbidden flag into the owner panel's
 * check box. When the owner has no parent area, it does nothing.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckBoxSyncListener implements ActionListener {

	private SubAreaTypeOptionPanel owner;

	CheckBoxSyncListener(SubAreaTypeOptionPanel owner) {
		
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		
		if (this.owner.getParentArea() != null) {
			this.owner.checkBox.setSelected(this.owner.getParentArea().isKnownPartsForbidden());
		}
	}

}
