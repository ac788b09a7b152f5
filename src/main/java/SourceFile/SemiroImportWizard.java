/*
 * Defines the Semiro import as a two-page wizard, the start page and then the summary, around one
 * ImportData3 that the final upload task receives.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SemiroImportWizard extends ImportModule
{
	static
	{
		Logger.getLogger(SemiroImportWizard.class);
	}

	public SemiroImportWizard()
	{
		super("Semiro Import");
		initialize();
	}

	@Override
	public final List getPages()
	{
		List list = new LinkedList();
		list.add(new ImportStartPage());
		list.add(new SemiroImportSummaryPage());
		return list;
	}

	@Override
	public final BackgroundTask createImportTask()
	{
		UploadTask task = new UploadTask();
		task.data = (ImportData3)data;
		return task;
	}

	@Override
	public String getName()
	{
		return "Semiro Import";
	}

	@Override
	public final ImportData5 createData()
	{
		// Stores the new object in the inherited data field, so the pages and the upload task
		// share this instance.
		return (ImportData5) (data = new ImportData3());
	}
}
