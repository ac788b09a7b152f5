/*
 * Mouse handler shared by the four phase buttons of an EvaluationPage. A click on a selected or
 * inactive button is ignored. Otherwise the matching branch asks for confirmation; on Yes it sets
 * the current evaluation to that phase, writes the change and reports it, and it refreshes the
 * page either way.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Wechselt in die angeklickte Phase.
 */
final class PhaseClickListener extends MouseAdapter {
	
	private EvaluationPage owner;
	
	
	PhaseClickListener(final EvaluationPage owner) {
		this.owner = owner;
	}
	
	
	@Override
	public final void mouseClicked(final MouseEvent ev) {
		
		// The cast holds because addPhaseButton registers this listener only on SelectableLabel
		// buttons.
		final SelectableLabel button = (SelectableLabel) ev.getSource();			
		// Clicking the current phase does nothing, and phases that refreshView locked are inactive
		// and are ignored as well.
		if (button.selected) {
			return;
		}
		
		if (!button.active) {
			return;
		}
		
		int answer;
		
		final String title = "Evaluation in eine neue Phase versetzen";
		final String text = "Die Evaluation " + AppContext.getCurrentEvaluation().getLabel(false) + " wird in folgende Phase versetzt: ";
		
		// The branches are separate ifs, but the four buttons are distinct objects, so at most one
		// of them matches a click.
		if (ev.getSource() == owner.prepareButton) {
			
			if ((answer = JOptionPane.showConfirmDialog(AppContext.getMainWindow(), text + EvaluationType.PREPARE.label, 
					title, JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
				
				// The phase is set and then persisted with writeChanges before the info message is
				// sent.
				Evaluation activeEval = AppContext.getCurrentEvaluation();
				activeEval.setEvaluationType(EvaluationType.PREPARE);
				activeEval.writeChanges();
				
				MessageBus.reportInfo("Evaluation in neue Phase gesetzt.");
			}
			
			// The refresh also runs after No, and it rebuilds the marks and locks from the stored
			// phase.
			owner.refreshView();
		
		} 
		if (ev.getSource() == owner.runButton) {
			
			if ((answer = JOptionPane.showConfirmDialog(AppContext.getMainWindow(), text + EvaluationType.RUN.label,
					title, JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
				
				Evaluation activeEval = AppContext.getCurrentEvaluation();
				activeEval.setEvaluationType(EvaluationType.RUN);
				activeEval.writeChanges();
				
				MessageBus.reportInfo("Evaluation in neue Phase gesetzt.");
			}
			
			owner.refreshView();
		} 
		if (ev.getSource() == owner.analyzeButton) {
			
			if ((answer = JOptionPane.showConfirmDialog(AppContext.getMainWindow(), text + EvaluationType.ANALYZE.label,
					title, JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
				
				Evaluation activeEval = AppContext.getCurrentEvaluation();
				activeEval.setEvaluationType(EvaluationType.ANALYZE);
				activeEval.writeChanges();
				
				MessageBus.reportInfo("Evaluation in neue Phase gesetzt.");
			}
			
			owner.refreshView();		
		}
		if (ev.getSource() == owner.finishedButton) {
			
			if ((answer = JOptionPane.showConfirmDialog(AppContext.getMainWindow(), text + EvaluationType.FINISHED.label,
					title, JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
				
				Evaluation activeEval = AppContext.getCurrentEvaluation();
				activeEval.setEvaluationType(EvaluationType.FINISHED);
				activeEval.writeChanges();
	
				MessageBus.reportInfo("Evaluation in neue Phase gesetzt.");
			}
			
			owner.refreshView();
		}
	}	
	
}
