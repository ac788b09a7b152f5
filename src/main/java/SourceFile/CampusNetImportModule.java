/*
 * A wizard for the CampusNet import: four pages fill one ImportData2, and createTask turns it into
 * a CampusNetCourseImportTask. createData must run first, since it seeds root with the current
 * evaluation, which becomes the task's dataset and the source of its term.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class CampusNetImportModule extends PageSequence
{

	public CampusNetImportModule()
	{
		super( "CampusNet-Import" );
		initialize();
	}

	@Override
	public final String getName()
	{
		return "CampusNet-Import";
	}

	@Override
	public final BackgroundTask createTask()
	{
		CampusNetCourseImportTask task = new CampusNetCourseImportTask();
		task.dataset = ( (ImportData2) data ).root;
		task.environment = null;
		task.term = task.dataset.getSubject();
		task.persons = ( (ImportData2) data ).lecturers;
		task.events = ( (ImportData2) data ).selected;
		// The ids set, which the role page fills, serves as the task's excluded roles.
		task.excludedRoles = ( (ImportData2) data ).ids;

		return task;
	}

	@Override
	public final List createPages()
	{
		// The capacity of 3 is only a starting size; the list grows to hold the four pages.
		List pages = new ArrayList( 3 );

		pages.add( new SemesterInputStep() );
		pages.add( new CourseImportDialog() );
		pages.add( new RoleSelectionStep() );
		pages.add( new SummaryPage() );

		return pages;
	}

	public static boolean isAvailable()
	{
		return true;
	}

	@Override
	public final DataHolder createData()
	{
		data = new ImportData2();
		( (ImportData2) data ).root = AppContext.getCurrentEvaluation();
		return (ImportData2) data;
	}
}
