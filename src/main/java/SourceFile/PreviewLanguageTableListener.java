package SourceFile;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Forwards every change of the preview language table to the panel's save listeners, so they run
 * on each edit.
 */
final class PreviewLanguageTableListener implements TableModelListener {
	private PreviewLanguagePanel panel;
	PreviewLanguageTableListener(PreviewLanguagePanel panel){
		this.panel = panel;
	}
	public void tableChanged(TableModelEvent e) {
		panel.fireSaveListeners();
	}
}
