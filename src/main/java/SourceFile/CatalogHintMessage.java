/*
 * Returns the editor's current disabled reason for any selection, or null when no reason is set.
 */
package SourceFile;

import java.util.Collection;

public final class CatalogHintMessage implements StringJoiner {
	
	private CatalogListEditor editor;
	
	
	public CatalogHintMessage(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	@Override
	public final String join(Collection pSelection) {
		return editor.disabledReason;
	}
	
}
