/*
 * Releases typed free-text answer stores. execute walks getItems, which subclasses may override,
 * and calls applyQuarantineDecision on each store that requires release. A false result counts as
 * a failure, and failures are reported through MessageBus in singular or plural wording.
 * validateSelection and format2 allow the action only when some entry requires release.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class ReleaseFreetextsAction extends ActionBase {
	static {
		Logger.getLogger(ReleaseFreetextsAction.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void execute() {
		int index = 0;
		int count = 0;
		// Progress counts every item, including stores that need no release.
		int size = getItems().size();
		for (ChoiceAnswerStore store : (List<ChoiceAnswerStore>) getItems()) {
			fireProgress(index++, size, "Freitexte freigeben", "Freitext wird freigegeben");
			boolean requiresRelease = store.getState().requiresRelease;
			// Stores that need no release are skipped without being counted as failures.
			if (requiresRelease && !store.applyQuarantineDecision())
				++count;
		}
		if (count > 0) {
			if (count == 1) {
				MessageBus
						.reportError("Ein Freitext konnte nicht freigegeben werden.");
			} else
				MessageBus.reportError(count
						+ " Freitexte konnten nicht freigegeben werden.");
		}
	}

	@SuppressWarnings("unchecked")
	protected List getItems() {
		// The target must be a List of ChoiceAnswerStore.
		return (List) target;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "Freigeben";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	public String validateSelection(List selection) {
		List<ChoiceAnswerStore> answers = selection;
		for (ChoiceAnswerStore store2 : answers) {
			if (store2.getState().requiresRelease)
				return null;
		}
		// An empty selection also returns this refusal.
		return "Keiner der gewählten Einträge muss freigegeben werden.";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCommandName() {
		return "Abgetippte Freitexte freigeben";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String format2(Object object) {
		List answers = (List) object;
		return validateSelection(answers);
	}
}
