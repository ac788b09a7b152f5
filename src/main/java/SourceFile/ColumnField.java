package SourceFile;

import java.util.List;

/**
 * Property for one of the free database fields of a participant. Only fields that
 * have a label are offered for import.
 * 
 * 
 */
final class ColumnField extends AbstractExportField {

	/**
	 * the one-based number of the free database field.
	 */
	private int columnIndex;

	private String label;

	/**
	 * Constructs an instance that refers to the free database field
	 * <code>columnIndex</code>, shown with the given label.
	 */
	public ColumnField(final int columnIndex, final String label) {
		super();

		this.columnIndex = columnIndex;
		this.label = label;

	}

	/**
	 * Any exception from setAnswer is logged and becomes a localized error text. Null means the
	 * value was stored.
	 */
	private String setValueOrError(final String input, final QuestionRecord p) {

		try {
			p.setAnswer(columnIndex, input);
		}
		catch (final Exception e) {
			ImportParticipantsWizard.logger.error(e);
			return Messages.getDefaultMessage("klausimportparticipants.er.couldnotsetvalue");

		}

		return null;
	}

	@Override
	public final String key() {

		// The key is the configured label, so headers are matched against that label.
		return label;
	}

	@Override
	public final String toDisplayString(final Object o) {
		final QuestionRecord p = (QuestionRecord) o;

		// columnIndex is one-based and answers is zero-based, so field 1 reads answers[0].
		return p.answers[columnIndex - 1];
	}

	@Override
	public final String buildValue(final String input, final Object row, final List allRows) {
		return setValueOrError(input, (QuestionRecord) row);
	}

	@Override
	public final String format(final Object o) {
		final Course2 course = (Course2) o;

		return course.getFreeField(columnIndex);
	}

}
