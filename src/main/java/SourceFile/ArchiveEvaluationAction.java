/*
 * Archives the single target evaluation when canArchive allows it, writes it, and dispatches a
 * flush handler. The singular flag only chooses between singular and plural message keys for the
 * command text and the display name.
 */
package SourceFile;

public final class ArchiveEvaluationAction extends AbstractZeroLevelAction {
	public ArchiveEvaluationAction(boolean singular) {
		this.singular = singular;
	}

	private boolean singular;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getCommandName() {
		return singular ? Messages.getDefaultMessage("archiveevaluation.tt.singular")
				: Messages.getDefaultMessage("archiveevaluation.tt.plural");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		Evaluation evaluation = (Evaluation) target;
		// When canArchive returns false, the evaluation is left unchanged, nothing is dispatched
		// and no message is produced.
		if (evaluation.canArchive()) {
			evaluation.evaluationData.archived = Boolean.TRUE;
			evaluation.setModified2();
			// The archived flag and setModified2 come before writeChanges, so the written state
			// includes the flag.
			evaluation.writeChanges();
			DataChangeDispatcher.dispatch(new FlushHandler());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return singular ? Messages.getDefaultMessage("archiveevaluation.name.singular") : Messages
				.getDefaultMessage("archiveevaluation.name.plural");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String format2(Object object) {
		return null;
	}
}
