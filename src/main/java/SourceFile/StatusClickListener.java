/*
 * Mouse handler for the online and offline buttons of an EvaluationPage. Selected or inactive
 * buttons are ignored. Otherwise it asks for confirmation; on Yes it stores the new online status
 * on the current evaluation and writes it. In every case it then refreshes the page, which also
 * enables or disables the browser button.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Wechselt in den angeklickten Onlinestatus.
 */
final class StatusClickListener extends MouseAdapter {
	
	private EvaluationPage owner;
	
	
	StatusClickListener(final EvaluationPage owner) {
		this.owner = owner;
	}
	
	
	@Override
	public final void mouseClicked(final MouseEvent ev) {
		
		final SelectableLabel button = (SelectableLabel) ev.getSource();			
		if (button.selected) {
			return;
		}
		
		if (!button.active) {
			return;
		}
		
		int answer;
		
		final String title = "Anzeige im Portal ändern";
		
		
		if (ev.getSource() == owner.onlineButton && !owner.onlineButton.selected) {
			
			final String text = "Online setzen.";
			
			if ((answer = JOptionPane.showConfirmDialog(AppContext.getMainWindow(), text, title, 
					JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
				
				Evaluation activeEval = AppContext.getCurrentEvaluation();
				// Same order as a phase change: set the status, persist it with writeChanges, then
				// report it.
				activeEval.setOnlineStatus(OnlineStatus.ONLINE);
				activeEval.writeChanges();
				
				MessageBus.reportInfo("Evaluation in neuen Onlinestatus gesetzt.");
			}
			
			owner.refreshView();
		}
		
		if (ev.getSource() == owner.offlineButton) {
			
			final String text = "Offline setzen";
			
			if ((answer = JOptionPane.showConfirmDialog(AppContext.getMainWindow(), text, title, 
					JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
				
				Evaluation activeEval = AppContext.getCurrentEvaluation();
				activeEval.setOnlineStatus(OnlineStatus.OFFLINE);
				activeEval.writeChanges();
				
				MessageBus.reportInfo("Evaluation in neuen Onlinestatus gesetzt.");
			}
			
			// Refreshing after No as well restores the selection marks from the stored status.
			owner.refreshView();
		}
	}	
	
}
