/*
 * Reruns the iterating editor's enable rules whenever either combo box this listener is attached
 * to fires an action.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TargetLayerListener implements ActionListener {
	private IteratingBlockEditor editor;

	TargetLayerListener(IteratingBlockEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		editor.updateEnabledState();
	}
}
