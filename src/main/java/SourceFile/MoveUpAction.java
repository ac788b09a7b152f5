/*
 * Action that moves the selected languages one step up in the language table's order. It reorders
 * the model's list in place at the indices of the selected languages, fires a full data change,
 * reselects the same language objects so the highlight follows them, and refreshes the owner.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Collection;
import java.util.List;

/**
 * An action to shift a selected language up
 */
final class MoveUpAction extends ActionBase {

	private LanguageListPanel owner;

	MoveUpAction(LanguageListPanel owner) {
		this.owner = owner;
	}

	@Override
	public final String getCommandName() {
		return "Reihenfolge ändern: gewählte Sprachen nach oben";
	}

	@Override
	public final void execute() {
		LanguageTableModel model = owner.model;
		// The model's own list; Stuff.moveUp changes it directly, which is why
		// fireTableDataChanged follows.
		List languages = model.languages;
		Stuff.moveUp(languages, Stuff.indicesOf(languages, (List) this.target));
		model.fireTableDataChanged();
		owner.restoreSelection((Collection) this.target, null);
		owner.refreshTable();
	}

	@Override
	public final String getName() {
		return "Sprachen nach oben";
	}

	@Override
	public final String getImageIconName() {
		return "up.png";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	@Override
	public final String format2(final Object o) {
		int nl = owner.model.getRowCount();
		// Reordering needs at least two rows; with fewer, this message blocks the action.
		if (nl < 2) {
			return "zu wenig Sprachen";
		}
		return null;
	}
}
