package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.List;

/**
 * A text column holding one of the free fields of the participation's course; the field number
 * counts from 1.
 */
public final class ColumnChoiceQuestion extends ExportColumn
{
	private final List courses;
	private final int field;

	protected ColumnChoiceQuestion(SafeTextBase writer, List courses, String prefix, String suffix, int field)
	{
		super(writer, prefix, suffix);
		this.courses = courses;
		this.field = field;
	}

	@Override
	protected String getCode()
	{
		return prefix + "fr_0" + field;
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return null;
	}

	/** The free field of the course; empty for a course that is not exported. */
	@Override
	protected String getValue(Participation p, ContextHolder ch)
	{
		Course2 course = Course2.findById(p.waveId);
		if (course == null || !courses.contains(course)) {
			return "";
		}
		String value = course.getFreeField(field);
		return value == null ? "" : quoteWith(value, true);
	}

	@Override
	String buildQuestionText()
	{
		return "\n" + getCode() + " -- " + quoteWith(Initializer.getVeranstaltungFreeName(field), true) + ": \nTyp: Freitext";
	}

	@Override
	protected boolean isNumeric()
	{
		return false;
	}
}
