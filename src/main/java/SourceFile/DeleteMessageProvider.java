/*
 * Selection validator that delegates to the owner's direct-delete task, so its message is that
 * task's validateSelection result.
 */
package SourceFile;

import java.util.Collection;

final class DeleteMessageProvider implements SelectionValidator {

	private DeleteElementsButton owner;

	DeleteMessageProvider(DeleteElementsButton owner) {
		
		this.owner = owner;
	}

	@Override
	public final String validate(Collection aC) {
		
		return this.owner.deleteAction.validateSelection(aC);
	}

}
