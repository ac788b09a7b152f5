/*
 * Swing action, labelled with the given text, that asks the navigator window to show the
 * explanation of its one tip.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to show a given tip in the result UI.
 */
final class TipAction extends AbstractAction {

	private TipsPanel owner;

	private ResultItem tip;

	private ContainerWindow navigator;

	TipAction(TipsPanel owner, String text, ContainerWindow navigator, ResultItem tip) {

		super(text);

		this.owner = owner;

		this.navigator = navigator;

		this.tip = tip;

	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		// The owner and the event are not consulted; only the stored tip is shown.
		navigator.showExplanation(tip);

	}

}
