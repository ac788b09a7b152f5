/*
 * Releases every not-kept choice answer store of the current evaluation instead of the selected
 * target. Validation ignores the passed selection and checks those same stores, so the action is
 * allowed only when at least one of them requires release.
 */
package SourceFile;

import java.util.List;

public final class ReleaseAllFreetextsAction extends ReleaseFreetextsAction {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return "Alle freizugebenden Eintr\u00e4ge freigeben";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final List getItems() {
		Evaluation eval = AppContext.getCurrentEvaluation();
		// Queried afresh on each call, using the evaluation's anonymizer setting as the second
		// argument.
		return ChoiceAnswerStore.findNotKeptByEvaluation(eval,
				DefaultSetting.isAnonymizerDisabled(eval));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String validateSelection(List selection) {
		// The selection argument is not read; each validation runs the same query as getItems.
		for (ChoiceAnswerStore store2: (List<ChoiceAnswerStore>) getItems()) {
			if (store2.getState().requiresRelease)
				return null;
		}
		return "Keiner der vorhandenen Eintr\u00e4ge muss freigegeben werden.";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getCommandName() {
		return "Alle abgetippten Freitexte, die freigegeben werden m\u00fcssen, freigeben";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String format2(Object object) {
		List items = (List) object;
		return validateSelection(items);
	}
}
