package SourceFile;

/**
 * Refreshes the questionnaire mail table when the data changes
 */
final class QuestionnaireMailCallback extends UpdateHandler {

	private QuestionnaireMailPanel owner;

	QuestionnaireMailCallback(QuestionnaireMailPanel owner) {
		this.owner = owner;
	}

	/**
	 * Any data change refreshes the whole table.
	 */
	@Override
	public final void onDataChanged() {
		owner.refreshTable();
	}
}
