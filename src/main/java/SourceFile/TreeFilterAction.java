/*
 * Vetoes tree selection while the document reports editor text, showing it as an error and
 * disabling the document until it clears.
 */
package SourceFile;

final class TreeFilterAction implements SelectionVeto {
	private TreeController tree;

	TreeFilterAction(TreeController tree) {
		this.tree = tree;
	}

	@Override
	public final boolean isVetoed() {
		String editorText = tree.document.getEditorText();
		tree.filterActive = editorText != null;
		tree.document.setEnabledState(!tree.filterActive);
		if (tree.filterActive) {
			UiFactory.showErrorMessage(editorText);
		}
		return tree.filterActive;
	}
}
