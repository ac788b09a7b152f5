package SourceFile;

import java.util.List;

/**
 * An explanation of the questionnaire in the raw data export. It has no data column and only
 * appears in the description, with its text.
 */
public final class ExplanationItem extends ExportColumn
{
	private SurveyElement explanation;

	protected ExplanationItem(SafeTextBase writer, SurveyElement explanation) {
		super(writer, "", "");
		this.explanation = explanation;
	}

	@Override
	protected void writeDeclaration(LineWriter writer) {
	}

	@Override
	protected void writeSyntax(LineWriter writer, List transformations) {
	}

	@Override
	protected String getName()
	{
		return null;
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return null;
	}

	@Override
	protected String getValue(Participation p, ContextHolder ch) {
		return null;
	}

	@Override
	String describe()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\n-- ");
		sb.append(quoteWith(explanation.getText(), true));
		sb.append("\nTyp: Erläuterung");
		return sb.toString();
	}

	@Override
	protected boolean isNumeric() {
		return false;
	}
}
