/*
 * Action listener attached to the "nein" radio button built by QuestorConfirmPage.addExtraFields.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoRadioListener implements ActionListener {
	@Override
	public final void actionPerformed(final ActionEvent e) {
	}
	
	NoRadioListener(final QuestorConfirmPage owner) {
		this.owner = owner;
	}
	
	private QuestorConfirmPage owner;
}
