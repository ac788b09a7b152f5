/*
 * Forwards every change of the language table to the config panel's save listeners, so they run on
 * each edit.
 */
package SourceFile;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class LanguageTableListener implements TableModelListener {
	private LanguageConfigPanel panel;
	LanguageTableListener(LanguageConfigPanel panel){
		this.panel = panel;
	}
	public void tableChanged(TableModelEvent e) {
		panel.fireSaveListeners();
	}
}
