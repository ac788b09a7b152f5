/*
 * Rejects an empty selection with a fixed message and accepts any other selection by returning
 * null.
 */
package SourceFile;

import java.util.Collection;

public final class CatalogSelectionValidator implements StringJoiner {
	
	private CatalogListEditor editor;
	
	
	public CatalogSelectionValidator(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	@Override
	public final String join(Collection pSelection) {
		// check if at least one catalog is selected
		if (pSelection.size() <= 0) {
			// size() is never negative, so this branch covers exactly zero items.
			return "Es ist kein Katalog ausgewählt.";
		}
		
		return null;
	}
	
}
