/*
 * Represents a subheading in the export description only: it has no name, no value and no
 * declaration or syntax, and describe prints the subheading's text as item fr_0, marked as a
 * subheading.
 */
package SourceFile;

import java.util.List;

public final class HeadingExportColumn extends ExportColumn
{
	// The question associated with the subheading.
	private SurveyElement question;

	protected HeadingExportColumn(SafeTextBase writer, SurveyElement subheading){
		super(writer, "", "");
		question = subheading;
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
	protected String getValue(Participation p, ContextHolder ch){
		return null;
	}

	@Override
	String describe()
	{
		StringBuilder sb = new StringBuilder();
		// The key fr_0 is fixed here, so it is the same for every subheading column.
		sb.append("\nfr_0 -- ");
		sb.append(quoteWith(question.getText(), true));
		sb.append("\nTyp: Unterüberschrift");
		return sb.toString();
	}

	@Override
	protected boolean isNumeric() {
		return false;
	}
}
