/*
 * Runs the status bar's error history action through ActionRunner when the history button is
 * clicked.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HistoryButtonListener implements ActionListener {
	private StatusBar panel;

	HistoryButtonListener(StatusBar panel) {this.panel = panel;}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ActionRunner.execute(panel.historyAction);
	}
	
}
