/*
 * Exports four course fields as one cell: kvv id, name, type name and secondary type name, joined
 * by the separator given at construction. The header and each value use the same field order, so
 * they split into matching fields; the column writes no declaration, syntax or description.
 */
package SourceFile;

import java.util.List;

final class EventVariablesItem extends ExportColumn
{
	// The separator to use between fields.
	private String separator;

	// Creates a column holding the course variables, joined by the separator.
	EventVariablesItem(SafeTextBase writer, String separator)
	{
		super(writer, "", "");
		this.separator = separator;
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
		return new StringBuilder("vl-kvvid").append(separator).append("vl-name").append(separator).append(
				"vl-typ").append(separator).append("vl-kategorie").toString();
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return getName();
	}

	@Override
	protected String getValue(Participation p, ContextHolder ch)
	{
		// The course is looked up by the participation's wave id; only its kvv id goes in
		// unquoted.
		Course2 course = Course2.findById(p.waveId);
		StringBuilder sb = new StringBuilder();
		sb.append(course.getKvvId());
		sb.append(separator);
		sb.append(quoteWith(course.getName(), true));
		sb.append(separator);
		sb.append(quoteWith(course.getCourseType().getName18(), true));
		sb.append(separator);
		sb.append(quoteWith(course.getSecondaryType().getName18(), true));
		return sb.toString();
	}

	@Override
	protected boolean isNumeric() {
		return false;
	}
}
