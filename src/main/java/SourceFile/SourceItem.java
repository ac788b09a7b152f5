package SourceFile;

import java.util.List;

/**
 * Reports how an evaluation was submitted. It is a string column ("A") with no SPSS syntax.
 */
final class SourceItem extends ExportColumn
{
	// Creates an item for reporting the source of each evaluation--i.e., online or on paper.
	public SourceItem(SafeTextBase writer, String prefix, String suffix) {
		super(writer, prefix, suffix);
	}

	@Override
	protected void writeDeclaration(LineWriter writer) {
		writer.writeLine(getName() + " A " );
	}

	@Override
	protected void writeSyntax(LineWriter writer, List transformations) {
	}

	@Override
	protected String getName() {
		return prefix + "source";
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return null;
	}

	@Override
	protected String getValue(Participation p, ContextHolder ch)
	{
		// The value depends on the duration in seconds; -1 marks a paper evaluation.
		if (p.isTemporary())
			return "online_pending";
		else {
			final int seconds = p.durationSeconds;
			// -1 marks paper and 0 or more means online. Any other negative duration yields an
			// empty value.
			if (seconds == -1)
				return "paper";
			else if (seconds >= 0)
				return "online";
			else
				return "";
		}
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
