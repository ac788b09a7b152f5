/*
 * Report row builder for one course. Its flags come from the course's parallel lecturer-select
 * mode and whether it has tutors. Its groups are all of the course's question catalogs.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.List;

final  class CourseLecturerListModel extends ReportRowBuilder
{

	public CourseLecturerListModel(Course2 course, ItemPolicy itempolicy, Language language)
	{
		super(itempolicy, false, ParallelCourseConfig.isParallelDozSelect(course), course.getTutorCount() > 0, false, language);
		this.course = course;
	}

	@Override
	protected final List getGroups()
	{
		return course.getAllQuestionCatalogs();
	}

	private Course2 course;
}
