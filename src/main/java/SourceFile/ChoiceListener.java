/*
 * Button listener that ties one ChoiceOption to its ChoicePanel: a click asks the panel to show
 * that option and hide all the others.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChoiceListener implements ActionListener {

	private ChoiceOption option;
	private ChoicePanel owner;

	ChoiceListener(final ChoicePanel owner, final ChoiceOption option) {
		this.owner = owner;
		this.option = option;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		this.owner.select(this.option);
	}
}
