/*
 * Supplies the source value of its row's current Setting as help text, read anew at each describe
 * call.
 */
package SourceFile;

final class EntryTextSource implements Describable {
	@Override
	public final String describe() {
		return owner.item.getSourceValue();
	}

	EntryTextSource(EntryRow owner) {
		this.owner = owner;
	}

	private EntryRow owner;
}
