/*
 * Marks a column as unassigned: it formats nothing and returns a localized label as its key. Its
 * isVisible of false makes ComboCellSelectionListener set the cell's index to -1.
 */
package SourceFile;

import java.util.List;

/**
 * Option 'Unused'.
 *
 */
final class UnusedOption extends AbstractExportField {

	/** The model. */
	private AbstractAssignColumnsStep panel;

	/**
	 * Unused Option Constructor.
	 * 
	 * @param panel
	 *            The panel this option belongs to.
	 */
	public UnusedOption(final AbstractAssignColumnsStep panel) {
		this.panel = panel;
	}

	@Override
	public final String format(final Object obj) {
		return null;
	}

	@Override
	public final String buildValue(final String name, final Object obj,
			final List param) {
		return null;
	}

	@Override
	public final String toDisplayString(final Object value) {
		return null;
	}

	@Override
	public final String key() {
		// ComboCell.update also uses this label as the combo box tooltip.
		return Messages.getDefaultMessage("importfile.it.unsued", new Object[0]);
	}

	@Override
	public final boolean isVisible() {
		// Returning false keeps this option out of the column swap done on selection.
		return false;
	}
}
