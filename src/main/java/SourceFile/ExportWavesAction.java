/*
 * Writes each wave's participant records to its own CSV file in outputDir by reusing one
 * ExportRecordsAction. For every wave key it reports progress, points the shared action at that
 * wave's record list and at a file named by fileNamer plus ".csv", then runs it in the same
 * thread. wavesToRecords, fileNamer and outputDir must be set before execute.
 */
package SourceFile;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ExportWavesAction extends BackgroundTask
{
	private static Logger logger = Logger.getLogger(ExportWavesAction.class);

	public void execute()
	{
		int max = wavesToRecords.size();
		int i = 0;
		// HashMap iteration order is unspecified, so the order of files and of progress steps is
		// not fixed.
		for (Course2 survey : (Set<Course2>) wavesToRecords.keySet())
		{
			fireProgress(i++, max, "Exportiere Befragtendaten", "Welle: " + survey.getName());
			String fileName = fileNamer.nameForSurvey(survey) + ".csv";
			exportAction.records = (List) wavesToRecords.get(survey);
			exportAction.outputFile = new File(outputDir, fileName);
			exportAction.execute();
		}
	}

	private ExportRecordsAction exportAction;
	public HashMap              wavesToRecords;
	public FileNameGenerator    fileNamer;
	public File                 outputDir;

	public ExportWavesAction(ExportRecordsAction exportAction)
	{
		this.exportAction = exportAction;
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_DOUBLE;
	}

	@Override
	public BackgroundTask getSecondaryAction()
	{
		// The secondary action is the shared export action, matching the double progress level
		// above.
		return exportAction;
	}
}
