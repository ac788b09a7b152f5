/*
 * Exports one file per course and lecturer pair into targetDir, driving a single DestilleExporter2
 * as the inner progress task. For each pair it reports outer progress, takes the comparison scope
 * from the course's evaluation, names the file by fileNameFormat plus ".destil", then prepares and
 * runs the exporter. targetDir, items and fileNameFormat must be set before execute runs.
 */
package SourceFile;

import java.io.File;
import java.util.List;

public final class DestilleExportTask extends BackgroundTask
{
	public File targetDir;
	public List items;
	public String fileNameFormat;
	private DestilleExporter2 exporter;

	@Override
	public final String getName ()
	{
		return "Datendestille-Dateien erzeugen";
	}

	@Override
	public final int progressDialogLevel ()
	{
		return PROGRESS_DIALOG_LEVEL_DOUBLE;
	}

	@Override
	public final BackgroundTask getSecondaryAction ()
	{
		if (this.exporter == null) {
			this.exporter = new DestilleExporter2 ();
		}
		return this.exporter;
	}

	@Override
	public final void execute ()
	{
		// Creates the exporter lazily, so this.exporter is non-null before the loop uses it.
		this.getSecondaryAction ();
		FileNameGenerator nameGenerator = new FileNameGenerator (this.fileNameFormat);
		for (int i = 0; i < this.items.size (); i++) {
			final CourseLecturerPair pair = (CourseLecturerPair) this.items.get (i);
			this.fireProgress (i, this.items.size (), this.getName (), pair.course.getName ());
			final EvalMode evalMode = GeneralResultSettings.getCompScopeValue (pair.course.getEvaluation ());
			// The generated name is relative to targetDir, and the absolute path is what the
			// exporter opens.
			final File file = new File (this.targetDir, nameGenerator.nameFor (pair.course, pair.lecturer) + ".destil");
			this.exporter.prepareSingle (pair.course, pair.lecturer, file.getAbsolutePath (), evalMode);
			this.exporter.execute ();
		}
	}
}
