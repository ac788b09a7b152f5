package SourceFile;

import java.util.List;

final class PersonNameItem extends ExportColumn
{
	// Text given at construction; the column name does not use it.
	private String prefix2;

	// Creates a column with the lecturer's name.
	PersonNameItem(SafeTextBase writer, String prefix)
	{
		super(writer, "", "");
		prefix2 = prefix;
	}

	@Override
	protected void writeDeclaration(LineWriter writer) {
	}

	@Override
	String describe(){
		return null;
	}

	@Override
	protected void writeSyntax(LineWriter writer, List transformations) {
	}

	@Override
	protected String getName()
	{
		return "person-name";
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return "person-name";
	}

	@Override
	protected String getValue(Participation p, ContextHolder ch)
	{
		// Prefer the lecturer from the context, else use the participation's lecturer.
		Person lecturer = null;
		// The context's lecturer takes precedence over the participation's lecturer.
		if (ch != null)
			lecturer = ch.context;
		if (lecturer == null)
			lecturer = p.getLecturer();
		// The header is quoted; with no lecturer from either source, the value is empty.
		return (lecturer != null)? quoteWith(lecturer.getHeader(), true): "";
	}

	@Override
	protected boolean isNumeric() {
		return false;
	}
}
