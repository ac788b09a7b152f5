/*
 * Describes a DuplexMode item by its label and returns an empty string for anything else,
 * including null.
 */
package SourceFile;

final class DuplexRenderer implements TextDescriber {
	private DuplexComboBox duplex;
	
	DuplexRenderer(DuplexComboBox duplex) {
		this.duplex = duplex;
	}

	@Override
	public String describe(Object object) {
		if (!(object instanceof DuplexMode)) {
			return ""; //$NON-NLS-1$
		}
		DuplexMode facet = (DuplexMode)object;
		return facet.label;
	}
}
