/*
 * Exports each participation's tutor id under the fixed column name tutorid, declared as f8.0; a
 * participation with no tutor gives an empty cell, and no syntax or description is written.
 */
package SourceFile;

import java.util.List;

final class TutorIdItem extends ExportColumn
{
	private static final String PREFIX = "";
	private static final String SUFFIX = "";

	// Creates a tutor ID column.
	public TutorIdItem(SafeTextBase writer) {
		// Both constants are empty, since the column name ignores any prefix or suffix.
		super(writer, PREFIX, SUFFIX);
	}

	@Override
	protected void writeDeclaration(LineWriter writer) {
		writer.writeLine("tutorid f8.0 ");
	}

	@Override
	protected void writeSyntax(LineWriter writer, List transformations) {
	}

	@Override
	protected String getName() {
		return "tutorid";
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return null;
	}

	@Override
	protected String getValue(Participation p, ContextHolder ch)
	{
		// Report the tutor's ID, if there is a tutor.
		if (p.getTutor() != null){
			return p.getTutor().getId().toString();
		}
		else
			return "";
	}

	@Override
	String describe(){
		return null;
	}

	@Override
	protected boolean isNumeric() {
		return false;
	}
}
