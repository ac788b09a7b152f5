/*
 * Supplies empty short and long names, the text item AreaPersonSearchTask hands to its
 * ResultExporter alongside the title.
 */
package SourceFile;

final class BlankTextProvider implements NamedItem {
	private AreaPersonSearchTask owner;

	BlankTextProvider(AreaPersonSearchTask owner) {
		this.owner = owner;
	}

	@Override
	public final String getShortName() {
		return "";
	}

	@Override
	public final String getLongName() {
		return "";
	}
}
