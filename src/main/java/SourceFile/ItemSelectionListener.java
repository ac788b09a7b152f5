/*
 * Listener that passes its question to the owning panel's selection state and does nothing while
 * that state is null.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ItemSelectionListener implements ActionListener {

	private Question4 item;

	private QuestionSelectionPanel owner;

	ItemSelectionListener(QuestionSelectionPanel owner, Question4 item) {

		this.owner = owner;

		this.item = item;

	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		if (owner.selectionState != null)
			owner.selectionState.onProfileChanged(item);

	}

}
