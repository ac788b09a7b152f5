package SourceFile;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Forwards every change of the reduced language table to the panel's save listeners, so they run
 * on each edit.
 */
final class ReducedLanguageTableListener implements TableModelListener {
	private ReducedLanguagePanel panel;
	ReducedLanguageTableListener(ReducedLanguagePanel panel){
		this.panel = panel;
	}

	public void tableChanged(TableModelEvent e) {
		panel.fireSaveListeners();
	}
}
