/*
 * Action that widens the language table to every available language. It sets a flag on the owner
 * and replaces the owner's language list. From then on, format2 refuses to run it again while that
 * flag stays true.
 */
package SourceFile;

import de.talvano.common.Language;

/**
 * An action enlarging the selected languages to all available languages.
 */
final class ShowAllLanguagesAction extends ActionBase {

	private LanguageListPanel owner;

	ShowAllLanguagesAction(LanguageListPanel owner) {
		this.owner = owner;
	}

	@Override
	public final String getCommandName() {
		return "Zeigt alle Sprachen an";
	}

	@Override
	public final void execute() {
		// The flag is what format2 reads; it is set before the list is replaced.
		owner.allShown = true;
		owner.selectedLanguages = Language.getAllAvailable();
		owner.refreshTable();
	}

	@Override
	public final String getName() {
		return "Alle Sprachen anzeigen";
	}

	@Override
	public final int progressDialogLevel() {
		// Runs without a progress dialog.
		return PROGRESS_DIALOG_LEVEL_NONE;
	}

	@Override
	public final String format2(final Object target) {
		if (owner.allShown) {
			return "Es werden bereits alle gezeigt";
		}
		return null;
	}
}
