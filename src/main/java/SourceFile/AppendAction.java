/*
 * Toolbar action that inserts a page break of the editor's criterion after the last selected
 * block, unless the editor's copyText(true) call returns true.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

final class AppendAction implements ActionListener {
	private ElementListEditor	editor;
	private ContentPanelBase		owner;

	AppendAction(ElementListEditor editor2, ContentPanelBase panelBase) {
		this.editor = editor2;
		this.owner = panelBase;
	}

	public final void actionPerformed(ActionEvent e) {
		if (editor.copyText(true))
			return;
		Block moveNext = null;
		// Only the last block the iteration yields is kept, so the break is anchored after the
		// final item of the selection; an empty selection leaves nothing to anchor and the action
		// stops.
		for (Block elem : (Collection<Block>) owner.getSelectedItems()) {
			moveNext = elem;
		}
		if (moveNext == null) {
			return;
		}
		owner.onItemChanged(new PaperPageBreak(editor.getCriterion()), moveNext);

	}

}
