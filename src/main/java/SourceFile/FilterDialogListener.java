package SourceFile;

import java.util.Collection;
import java.util.Iterator;

final class FilterDialogListener implements Refreshable2 {
	private FilterBlockEditor editor;

	FilterDialogListener(FilterBlockEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void refresh() {
		// A null selection is skipped. Each selected block gets its changes applied before the
		// editor reloads its current item, which must be a FilteredQuestionBlock.
		Collection coll = editor.filterDialog.applyFilters();
		if (coll != null) {
			for (Iterator iter = coll.iterator(); iter.hasNext(); ) {
				final Block paperElement = (Block) iter.next();
				editor.applyChanges(paperElement, paperElement.parent, false);
			}
		}

		editor.loadFrom((FilteredQuestionBlock) editor.item);
	}
}
