/*
 * Writes a CSV file for the courses of the chosen evaluations. It collects every Course2 of each
 * Evaluation in events, wraps them in an EventExportTableModel, and writes one header row of
 * column names, then one row per course. A quote character inside a value is doubled, and values
 * that contain the quote or the separator are quoted. Progress runs from 6 to 20 percent while
 * collecting and from 25 to 95 percent while writing rows.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Exportiert die Veranstaltungen der gewählten Evaluationen als CSV-Datei
 */
public final class EventDataExportTask extends BackgroundTask
{

	private List	events;
	private String filePath;
	private char separator;
	private char quoteChar;
	
	/**
	 * Each of separator and quoteChar is a single character, used both between cells and for the
	 * quoting rule below.
	 */
	public EventDataExportTask(List _events, String _filePath, char _separator, char _quoteChar)
	{
		events 		= _events;
		filePath 	= _filePath;
		separator 	= _separator;
		quoteChar	= _quoteChar;
	}

	@Override
	@SneakyThrows
	public final void execute()
	{
		String s = "Sammle Veranstaltungen";
		fireProgress(5, s, s);
		List courses = new ArrayList(200);
		int i = 0;

		for (Evaluation e : (List<Evaluation>) events)
		{
			fireProgress(i++, events.size(), 6, 20, s, s);
			courses.addAll(Course2.findAll(e));
		}

		EventExportTableModel mdl = new EventExportTableModel(courses);

		// Only the PrintWriter constructor throws IOException here, for an unusable file or an
		// unsupported encoding; PrintWriter's print methods do not throw.
		try
		{
			fireProgress(22, "Öffne Datei", "Öffne Datei");
			PrintWriter pw = new PrintWriter(filePath, "UTF-8");
	
			// Spaltennamen
			for (int col = 0; col < mdl.getColumnCount(); col++)
			{
				if (col > 0)
					pw.print(separator);
	
				pw.print(mdl.getColumnName(col));
			}
			pw.println();

			for (int row = 0; row < mdl.getRowCount(); row++)
			{
				// The row index also picks the course from courses for the progress text, so the
				// model's rows are taken to follow the order of courses.
				String t = Stuff.abbreviate("Exportiere " + ((Course2) courses.get(row)).getName(), 45);
				fireProgress(row, mdl.getRowCount(), 25, 95, t, t);

				for (int col = 0; col < mdl.getColumnCount(); col++)
				{
					if (col > 0)
						pw.print(separator);
	
					String val = mdl.getValueAt(row, col).toString();

					// Hochkomma selber enhalten?
					if (val.indexOf(quoteChar) != -1)
					{
						// With quote '"' and separator ';': a"b becomes a""b and then, since it
						// holds a quote, "a""b"; a;b becomes "a;b"; ab is written unquoted.
						val = Stuff.replace(val, quoteChar + "", quoteChar + "" + quoteChar);
					}
	
					// Wenn quote oder Separater, quoten
					if (val.indexOf(quoteChar) != -1 || val.indexOf(separator) != -1)
						val = quoteChar + val + quoteChar;
	
					pw.print(val);
				}
	
				pw.println();
			}
			fireProgress(99, "Abschluss", "Abschluss");
			pw.close();
		}
		catch (IOException e)
		{
			throw new CatalogException("Konnte Zieldatei nicht schreiben", e);
		}
	}

	@Override
	public final String getName()
	{
		return "Veranstaltungsdaten exportieren";
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
