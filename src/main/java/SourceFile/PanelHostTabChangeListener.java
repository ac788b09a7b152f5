/*
 * Runs the editor's refresh on each state change, except while the editor is disabled for
 * programmatic updates.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PanelHostTabChangeListener implements ChangeListener {

	private PanelHost editor;

	PanelHostTabChangeListener(PanelHost editor) {
		this.editor = editor;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		PanelHost panel;
		if (!(panel = this.editor).enabled) {
			return;
		}
		this.editor.refresh7();
	}

}
