package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a single-choice column whose answer is the course type of the participation's course.
 * Codes are 1-based positions in the sorted choice list.
 */
public final class MultipleChoiceItem extends ExportColumn
{
	// A list of the course types that are available as answers.
	private List choices = new ArrayList();

	protected MultipleChoiceItem(SafeTextBase writer, List waves)
	{
		super(writer, "", "");
		for (Object wave : waves) {
			// Add the type of each course with multiple choice, once.
			final Course2 v2 = (Course2) wave;
			if (!v2.hasMultipleChoice())
				continue;
			// Each type is stored once, compared by equals.
			if (!choices.contains(v2.getCourseType()))
				choices.add(v2.getCourseType());
		}
		// Sort the choices so that they show up in a stable order whenever the export is
		// run.
		Collections.sort(choices, new ChoiceComparator(this));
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
		return "fr_000";
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return null;
	}

	@Override
	protected String getValue(Participation p, ContextHolder ch)
	{
		// Report the 1-based position of the course's type among the choices.
		StringBuilder value = new StringBuilder();
		// indexOf gives -1 for a type not among the choices, so such participations export 0.
		value.append(choices.indexOf(Course2.findById(p.waveId).getCourseType()) + 1);
		return value.toString();
	}

	@Override
	String describe()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("fr_");
		sb.append("000");
		sb.append(" -- ");
		sb.append(quoteWith("Typ", true));
		sb.append(": \n");
		sb.append("Typ: Multiple-Choice Frage, Einfachauswahl.");
		int j = 1;
		for (Object choice : choices) {
			// Each answer option has a numbered code.
			CourseType type = (CourseType) choice;
			sb.append("\n");
			// Numbering starts at 1, which matches the +1 offset in getValue.
			sb.append(j++);
			sb.append(" -- ");
			sb.append(quoteWith(type.getName18(), true));
			sb.append(" -- 0");
		}
		return sb.toString();
	}

	@Override
	protected boolean isNumeric() {
		return false;
	}
}
