package SourceFile;

/**
 * Fragetext-Spalte: the question as the question table shows it.
 */
public final class QuestionTextColumn extends TableColumn2 {

	private QuestionTableModelBase model;

	protected QuestionTextColumn(QuestionTableModelBase model) {
		this.model = model;
	}

	@Override
	public final int getDefaultWidth() {
		return 300;
	}

	@Override
	public final String getTitle() {
		return "Frage";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final Object getValue(int row) {
		// The same question the type column labels, shown with its question text.
		Question2 question = model.getQuestion(row);
		return question == null ? "" : question.getDefaultQuestionText();
	}
}
