/*
 * Action listener attached to the "ja" radio button built by QuestorConfirmPage.addExtraFields.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class YesRadioListener implements ActionListener {
	@Override
	public final void actionPerformed(final ActionEvent e) {
	}
	
	YesRadioListener(final QuestorConfirmPage owner) {
		this.owner = owner;
	}
	
	private QuestorConfirmPage owner;
}
