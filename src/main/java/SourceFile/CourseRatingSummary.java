/*
 * Summarises ratings over a list of courses. The constructor sorts each course into ignored,
 * problem or counted and sums participants and ratings over the counted ones only. The getters
 * then build a short German status text, an average and an HTML tooltip from these lists and
 * totals.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final  class CourseRatingSummary
{
	private List problemCourses;
	private List ignoredCourses;
	private List countedCourses;
	public int totalParticipants;
	public int totalRatings;

	/**
	 * Per course: zero ratings means ignored, more ratings than participants means problem,
	 * anything else is counted. For example 5 ratings out of 20 participants is counted and adds
	 * 20 and 5 to the totals; 25 ratings out of 20 participants is a problem.
	 */
	public CourseRatingSummary(List courses)
	{
		problemCourses = new ArrayList();
		ignoredCourses = new ArrayList();
		countedCourses = new ArrayList();
		totalParticipants = 0;
		totalRatings = 0;
		Course2 course = null;
		for(Iterator it = courses.iterator(); it.hasNext();)
		{
			course = (Course2)it.next();
			if(course.countFor(EvaluationSource.ALL) == 0)
				ignoredCourses.add(course);
			else
			// more ratings than participants cannot be counted
			if(course.countFor(EvaluationSource.ALL) > course.getParticipants())
			{
				problemCourses.add(course);
			} else
			{
				totalParticipants += course.getParticipants();
				totalRatings += course.countFor(EvaluationSource.ALL);
				countedCourses.add(course);
			}
		}

	}

	public final int getIgnoredCount()
	{
		return ignoredCourses.size();
	}

	public final int getCountedCount()
	{
		return countedCourses.size();
	}

	public final String getAverageText()
	{
		// totalParticipants is zero only when no course was counted, because a counted course has
		// at least one rating and at least as many participants. The average is ratings per
		// participant, e.g. 15 ratings over 60 participants gives 0.25 in the default number
		// format.
		if(totalParticipants == 0)
			return "";
		else
			return Stuff.getNumberFormat().format((float)totalRatings / (float)totalParticipants);
	}

	public final int getProblemCount()
	{
		return problemCourses.size();
	}

	/**
	 * With problems or ignored courses, their counts are appended to the average. For example 2
	 * problems and 1 ignored course give "<average> (2 Probleme; 1 Ignorierte)".
	 */
	public final String getSummaryText()
	{
		if(totalRatings == 0)
			return "Keine Bewertungen";
		String s = getAverageText();
		int i = getProblemCount();
		int j;
		if((j = getIgnoredCount()) > 0 || i > 0)
		{
			StringBuilder stringbuffer;
			(stringbuffer = new StringBuilder()).append(s);
			stringbuffer.append(" (");
			if(i > 0)
			{
				stringbuffer.append(i);
				stringbuffer.append(" Problem");
				stringbuffer.append(i > 1 ? "e" : "");
				if(j > 0)
					stringbuffer.append("; ");
			}
			if(j > 0)
			{
				stringbuffer.append(j);
				stringbuffer.append(" Ignorierte");
			}
			stringbuffer.append(")");
			s = stringbuffer.toString();
		}
		return s;
	}

	/**
	 * Builds lines for counted courses, ignored courses and each problem course (KVV id and course
	 * text). The newlines then become <br> inside an html wrapper. Returns null when there is
	 * nothing to show.
	 */
	public final String getTooltipHtml()
	{
		int i = getCountedCount();
		int j = getIgnoredCount();
		StringBuilder stringbuffer = new StringBuilder();
		if(i > 0)
		{
			stringbuffer.append(totalRatings);
			stringbuffer.append(" Bewertungen von insgesamt ");
			stringbuffer.append(totalParticipants);
			stringbuffer.append(" Teilnehmenden, in ");
			stringbuffer.append(i);
			stringbuffer.append(" Veranstaltung");
			if(i > 1)
				stringbuffer.append("en");
			stringbuffer.append("\n");
		}
		if(j > 0)
		{
			stringbuffer.append(j);
			stringbuffer.append(" Veranstaltung");
			if(j > 1)
				stringbuffer.append("en wurden");
			else
				stringbuffer.append(" wurde");
			stringbuffer.append(" ignoriert, weil keine Bewertungen eingingen\n");
		}
		if(!problemCourses.isEmpty())
		{
			stringbuffer.append("Ignorierte Veranstaltungen mit mehr Bewertungen als Teilnehmenden:\n");
			Course2 course;
			for(Iterator it = problemCourses.iterator(); it.hasNext(); stringbuffer.append("\n"))
			{
				course = (Course2)it.next();
				stringbuffer.append(course.getKvvId());
				stringbuffer.append(" ");
				stringbuffer.append(course);
			}

		}
		String s = null;
		if(stringbuffer.length() != 0)
			s = (new StringBuilder("<html>")).append(stringbuffer.toString().replaceAll("\n", "<br>")).append("</html>").toString();
		return s;
	}
}
