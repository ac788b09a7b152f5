package SourceFile;

import java.util.Collection;

public final class CatalogStatusMessage implements StringJoiner {
	
	private CatalogEditor editor;
	
	
	public CatalogStatusMessage(CatalogEditor pEditor) {
		editor = pEditor;
	}

	/**
	 * The selection is ignored; the editor's disabledReason is returned and may be null.
	 */
	@Override
	public final String join(Collection pSelection) {
		return editor.disabledReason;
	}
	
}
