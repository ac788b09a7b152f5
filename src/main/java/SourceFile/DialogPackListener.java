/*
 * Repacks the given dialog whenever the file chooser it is registered on reports completion, so
 * the dialog fits its new content.
 */
package SourceFile;

import javax.swing.JDialog;

/**
 * Automatically pack dialog
 *
 */
final class DialogPackListener implements Refreshable2 {

	private JDialog dialog;
	private FileSelectSection outer;

	DialogPackListener(FileSelectSection outer, JDialog dialog) {
		super();
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public final void refresh() {
		dialog.pack();
	}
}
