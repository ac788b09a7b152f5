package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice column whose answer is the course of the participation: the code is the
 * 1-based position of the course among the exported courses, 0 for a course not among them.
 */
public final class SingleChoiceQuestion extends ExportColumn
{
	private final List courses;

	protected SingleChoiceQuestion(SafeTextBase writer, List courses, String prefix, String suffix)
	{
		super(writer, prefix, suffix);
		this.courses = new ArrayList(courses);
	}

	@Override
	protected String getCode()
	{
		return prefix + "fr_00";
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return null;
	}

	@Override
	protected String getValue(Participation p, ContextHolder ch)
	{
		return String.valueOf(courses.indexOf(Course2.findById(p.waveId)) + 1);
	}

	@Override
	String buildQuestionText()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append(getCode()).append(" -- ").append(quoteWith("Veranstaltung", true)).append(": \n");
		sb.append("Typ: Multiple-Choice Frage, Einfachauswahl.");
		int j = 1;
		for (Object course : courses) {
			sb.append("\n").append(j++).append(" -- ").append(quoteWith(((Course2) course).getName(), true));
		}
		return sb.toString();
	}
}
