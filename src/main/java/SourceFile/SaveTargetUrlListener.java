/*
 * Save button handler that stores the confirm page's target URL at once through
 * QuestorConfirmPage.saveTargetUrl.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveTargetUrlListener implements ActionListener {
	@Override
	public final void actionPerformed(final ActionEvent e) {
		this.owner.saveTargetUrl();
	}
	
	SaveTargetUrlListener(final QuestorConfirmPage owner) {
		this.owner = owner;
	}
	
	private QuestorConfirmPage owner;
}
