/*
 * Toolbar validator whose message for a selection comes from the editor's elementOps
 * validateSelection.
 */
package SourceFile;

import java.util.Collection;

final class ElementDescriber implements StringJoiner {

	private ElementListEditor editor;

	ElementDescriber(ElementListEditor editor) {
		this.editor = editor;
	}

	public final String join(Collection sel) {
		return editor.elementOps.validateSelection(sel);
	}

}
