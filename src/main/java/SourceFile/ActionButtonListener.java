/*
 * Swing click handler for one action button of a management panel: each click passes the action
 * and the panel's selected items, read at click time, to ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionButtonListener implements ActionListener {

	private BaseActionDialog2 action;
	private ManagementPanelBase panel;

	ActionButtonListener(ManagementPanelBase panel, BaseActionDialog2 action) {
		this.panel = panel;
		this.action = action;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ActionRunner.showDialogWithArgument(action, panel.getSelectedItems());
	}

}
