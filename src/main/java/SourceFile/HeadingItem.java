package SourceFile;

import java.util.List;

/**
 * A title or subheading in the export: it has no data column and only appears in the
 * description, where it marks the start of the part it heads.
 */
public final class HeadingItem extends ExportColumn
{
	private SurveyElement heading;

	protected HeadingItem(SafeTextBase writer, SurveyElement heading) {
		super(writer, "", "");
		this.heading = heading;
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
		sb.append("\n\n== ");
		sb.append(quoteWith(heading.getText(), true));
		sb.append(heading.type == ElementType.TITLE ? "\nTyp: Titel" : "\nTyp: Unterüberschrift");
		return sb.toString();
	}

	@Override
	protected boolean isNumeric() {
		return false;
	}
}
