/*
 * Click handler for the delete toolbar button. It chooses between moving the selected blocks to
 * the recycle bin and deleting them outright, using the two tasks held by the owning
 * DeleteElementsButton.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.Iterator;
import java.util.List;

final class DeleteButtonListener implements ActionListener {

	private DeleteElementsButton owner;

	DeleteButtonListener(DeleteElementsButton owner) {
		
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		
		// When copyText(true) returns true, the click is consumed there and nothing is deleted.
		if (this.owner.elements.copyText(true)) {
			return;
		}

		List selectedElements = this.owner.elements.getSelectedItems();
		boolean allSimpleBlocks = true;

		for (Iterator aIter = selectedElements.iterator(); aIter.hasNext();) {
			Block rawBlock = (Block) aIter.next();

			// A single block that is disabled, or disabled in the UI, forces direct deletion even
			// without shift.
			if (!rawBlock.isEnabled() || !rawBlock.isEnabledInUi()) {
				allSimpleBlocks = false;

				break;
			}
		}

		// without shift, elements that can all be recycled go to the recycle bin
		boolean doMoveToBin = !Stuff.isFlagSet(e.getModifiers(), InputEvent.SHIFT_MASK) && allSimpleBlocks;

		if (doMoveToBin) {
			this.owner.moveToBinAction.deleteElements(selectedElements);
		} else {
			this.owner.deleteAction.deleteElements(selectedElements);
		}

	}


}
