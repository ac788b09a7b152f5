/*
 * Base for tabs whose rows are built lazily for the current evaluation. getRows calls loadItems,
 * which builds the row list once and caches it. reset drops that cache and calls reset3 when the
 * evaluation or its participant type has changed.
 */
package SourceFile;

import java.util.List;

public abstract class ResultTab extends ModuleBase {
	private ParticipantType participantType;
	List items;
	private Evaluation evaluation;

	@Override
	public final boolean isCacheable() {
		return false;
	}

	@Override
	public AbstractView[][] createRows() {
		return new AbstractView[0][];
	}

	protected final void loadItems() {
		if (items == null) {
			evaluation = AppContext.getEvaluation();
			ParticipantType type = evaluation.getParticipantType();
			participantType = type;
			items = buildItems(type);
		}
	}

	protected abstract List buildItems(ParticipantType type);

	@Override
	public void reset() {
		// The type is compared by reference and the evaluation with equals; either difference
		// forces a rebuild on the next getRows.
		if (AppContext.getEvaluation().getParticipantType() != participantType
				|| !AppContext.getEvaluation().equals(evaluation)) {
			this.items = null;
			reset3();
		}
		super.reset();
	}

	@Override
	public final AbstractView[][] getRows() {
		loadItems();
		return toRows(items);
	}
}
