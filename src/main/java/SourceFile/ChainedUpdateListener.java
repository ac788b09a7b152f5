/*
 * Runs a refresh chain for a text field: first the optional next refreshable, then the owning
 * FieldGroup, which recomputes its warning icon.
 */
package SourceFile;

public final class ChainedUpdateListener implements Refreshable {
	private Refreshable next;
	private FieldGroup owner;

	public ChainedUpdateListener(FieldGroup owner, Refreshable next) {
		this.owner = owner;
		this.next = next;
	}

	@Override
	public final void refresh7() {
		if (next != null) {
			next.refresh7();
		}

		// Infosymbol aktualisieren
		owner.refresh7();
	}
}
