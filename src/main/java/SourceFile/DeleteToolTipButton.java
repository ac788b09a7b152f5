/*
 * Tooltip button carrying the delete icon, whose tooltip text depends on the owner's current
 * selection.
 */
package SourceFile;

import java.awt.event.MouseEvent;
import java.util.Iterator;

final class DeleteToolTipButton extends TooltipButton {

	private DeleteElementsButton owner;

	public DeleteToolTipButton(DeleteElementsButton owner) {
		super();
		this.owner = owner;
		this.setIcon(IconLoader.load("tb_delete.png"));
	}


	@Override
	public final String getToolTipText(MouseEvent anEvent) {
		boolean allEnabled = true;
		// Same test as DeleteButtonListener: if any selected block is disabled, the direct-delete
		// text is shown instead of the default tooltip. An empty selection keeps the default.
		for (Iterator it = this.owner.elements.getSelectedItems().iterator(); it.hasNext();) {
			final Block b = (Block) it.next();
			if (!b.isEnabled() || !b.isEnabledInUi()) {
				allEnabled = false;
				break;
			}
		}

		if (!allEnabled) {
			return Messages.getDefaultMessage("qcstructureview.tt.deleteelements", new Object[0]);
		} else {
			return super.getToolTipText(anEvent);
		}
	}


}
