/*
 * Opens the new-range dialog against the loaded question's catalog, or against the editor's bound
 * catalog when no item is loaded.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewAnswerRangeAction implements ActionListener {
	private ScaledAnswerRangeEditor owner;

	NewAnswerRangeAction(final ScaledAnswerRangeEditor pOwner) {
		owner = pOwner;
	}

	public final void actionPerformed(final ActionEvent event) {
		owner.rangeDialog.setCatalog(
				owner.item != null ? ((ScaledQuestion2) owner.item).getCatalog() : owner.owner);
		owner.rangeDialog.setVisible(true);
	}
}
