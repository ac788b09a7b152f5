/*
 * Returns the editor's disabled reason, or null when none is set. The contents of the selection
 * play no part.
 */
package SourceFile;

import java.util.Collection;

public final class ErrorMessageProvider implements StringJoiner {
	
	private CatalogListEditor editor;
	
	
	public ErrorMessageProvider(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	@Override
	public final String join(Collection pSelection) {
		if (editor.disabledReason != null) {
			return editor.disabledReason;
		}
		
		return null;
	}
	
}
