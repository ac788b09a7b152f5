package SourceFile;

import java.util.List;

/**
 * Holds the course variable "vlid". The value labels come from the given course list.
 */
final class EventIdItem extends ExportColumn
{
	// The courses to include as items in this variable.
	private List items;

	// Creates the event ID column for the given courses.
	EventIdItem(SafeTextBase writer, List items)
	{
		super(writer, "", "");
		this.items = items;
	}

	@Override
	protected void writeDeclaration(LineWriter writer) {
		writer.writeLine("vlid f8.0 ");
	}

	@Override
	String describe(){
		return null;
	}

	@Override
	protected void writeSyntax(LineWriter writer, List transformations) {
		// Write out a label that describes the variable.
		writer.newLine();
		writer.writeLine("var lab vlid 'Veranstaltung' .");
		writer.newLine();
		writer.writeLine("format vlid(f8) .");
		writer.newLine();
		// An SPSS val lab statement continues across lines until the closing "." line.
		writer.writeLine("val lab vlid ");
		for (Object item1 : items) {
			Course2 course = (Course2) item1;
			// Each course is labelled under its id, the value its rows carry.
			writer.writeLine(course.getId() + " " + quoteValue(course.getName()) + " ");
		}

		writer.writeLine(".");
		writer.newLine();
	}

	@Override
	protected String getName()
	{
		return "vlid";
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return "vlid";
	}

	@Override
	protected String getValue(Participation p, ContextHolder ch) {
		StringBuilder val = new StringBuilder();
		// The exported value is the participation's waveId.
		val.append(p.waveId);
		return val.toString();
	}

	@Override
	protected boolean isNumeric() {
		return false;
	}
}
