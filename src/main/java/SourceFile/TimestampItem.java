package SourceFile;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Reports the start time as an SPSS DATETIME17 value.
 */
final class TimestampItem extends ExportColumn
{
	// A single formatter to use in formatting all timestamps.
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);

	// Creates an item for reporting the start time of each evaluation.
	public TimestampItem(SafeTextBase writer, String prefix, String suffix) {
		super(writer, prefix, suffix);
	}

	@Override
	protected void writeDeclaration(LineWriter writer) {
		writer.writeLine(getName() + " DATETIME17" + " ");
	}

	@Override
	protected void writeSyntax(LineWriter writer, List transformations) {
	}

	@Override
	protected String getName() {
		return prefix + "zeit";
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return null;
	}

	@Override
	protected String getValue(Participation p, ContextHolder ch)
	{
		// Format the start time, if there is one.
		Timestamp startTime = p.startTime;
		// A missing start time exports as an empty value.
		return (startTime != null)? dateFormat.format(startTime): "";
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
