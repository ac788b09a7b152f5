package SourceFile;

import de.talvano.zensus.gui.Main;

/**
 * Duplicates the selected item under the name "Kopie von ...". The item makes its copy itself
 * (Formattable.format with the name pattern); the label names the action in the menu.
 */
public final class DuplicateItemAction extends AbstractZeroLevelAction {

	private final String label;

	public DuplicateItemAction(String label) {
		this.label = label;
	}

	@Override
	public final void execute() {
		((Formattable) target).format("Kopie von {0}", this);
		Main.markDocumentModified();
	}

	@Override
	public final String getName() {
		return label;
	}

	@Override
	public final String getCommandName() {
		return label;
	}

	@Override
	public final String getTitle() {
		return label;
	}

	@Override
	public final String getDescription() {
		return label;
	}

	@Override
	public final String format2(Object candidate) {
		if (!(candidate instanceof Formattable)) {
			return getNotApplicableMessage();
		}
		return null;
	}
}
