/*
 * Swing action under a given name that, when fired, asks the owning panel's listener to show
 * choices for the filter's order, passing the callback along.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ActionTrigger extends AbstractAction {

	ActionTrigger(QuestionViewPanel owner, String name, QuestionFilter3 item, ProfileListener callback) {
		super(name);
		this.owner = owner;
		this.item = item;
		this.callback = callback;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.listener.showChoices(item.order, callback);
	}

	private ProfileListener callback;
	private QuestionFilter3 item;
	private QuestionViewPanel owner;

}
