package SourceFile;

import java.util.List;

/**
 * An image of the questionnaire in the raw data export. It has no data column and only appears
 * in the description, with its text.
 */
public final class ImageItem extends ExportColumn
{
	private SurveyElement image;

	protected ImageItem(SafeTextBase writer, SurveyElement image){
		super(writer, "", "");
		this.image = image;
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
		// without a data column there is no name, so the description uses fr_0
		sb.append("\nfr_0 -- ");
		sb.append(quoteWith(image.getText(), true));
		sb.append("\nTyp: Bild");
		return sb.toString();
	}

	@Override
	protected boolean isNumeric() {
		return false;
	}
}
