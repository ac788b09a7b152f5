/*
 * Creates degree programmes from CSV lines of the form short name;name. parseLine keeps each line
 * that has a non-blank name as DegreeData, and importRow checks each one against the degrees
 * already in the store. The created and skipped lists record the outcome of each row, so getHint
 * can report both groups as HTML tables.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DegreeImportTask extends ImportTask
{
	private static final Logger logger = Logger.getLogger(DegreeImportTask.class);
	Evaluation degreeStore;
	private List createdList;
	private List skippedList;

	public DegreeImportTask()
	{
		this.createdList = new ArrayList();

		this.skippedList = new ArrayList();
	}

	@Override
	public void execute()
	{
		// Cleared before every run, so the hint shows only the rows of the current import.
		this.createdList.clear();
		this.skippedList.clear();
		super.execute();
	}

	@Override
	protected final void parseLine(String s, List data, List lineErrors)
	{
		String[] column = Stuff.splitCsvLine(s, this.separator, this.quoteChar);
		try
		{
			String shortName = column[0]
					.trim();

			String fullName;
			// Only the name must be non-blank; an empty short name is accepted.
			if(!(fullName = column[1].trim()).trim().isEmpty())
			{
				data.add(new DegreeData(fullName, shortName, this.degreeStore));
				return;
			}
			lineErrors.add(s + " (Grund: Kein Name)");
			return;
		}
		catch(ArrayIndexOutOfBoundsException e) {
			logger.debug("", e); }
		// Reached only through the catch, since both paths inside the try return first.
		lineErrors.add(s + " (Grund: zuwenig Elemente)");
	}

	@Override
	public final String getHint()
	{
		StringBuffer sb;
		(sb =
				new StringBuffer()).append("<html>");
		if(!this.createdList.isEmpty())
		{
			sb.append("<h2>");
			sb.append("Erfolgreich neu angelegt:");
			sb.append("</h2>");

			sb.append(buildResultTable(this.createdList));
		}

		if(!this.skippedList.isEmpty())
		{
			sb.append("<h2>");
			sb.append("Mit diesem Kurznamen und Namen schon vorhanden, ignoriert:");
			sb.append(buildResultTable(this.skippedList));
			sb.append("</h2>");
		}

		sb.append("</html>");
		return sb.toString();
	}

	@Override
	public String getName()
	{
		return "Importiere Studiengänge aus einer CSV-Datei.";
	}

	@Override
	protected final String getItemName()
	{
		return "Lese Daten";
	}

	@Override
	protected final String getTaskName()
	{
		return "Lade Studiengänge";
	}

	public static String buildResultTable(List data)
	{
		StringBuffer sb;
		(sb =
				new StringBuffer()).append("<table border=1>\n");
		{
			sb.append("<tr>");
			sb.append("<th>Kurzname</th>");
			sb.append("<th>Name</th>");
			sb.append("</tr>\n");
		}

		for(Iterator it = data.iterator(); it.hasNext(); )
		{
			DegreeData dd;
			{
				sb.append("<tr><td>");
				sb.append((dd = (DegreeData)it.next()).shortName);
				sb.append("</td><td>");
				sb.append(dd.name);
				sb.append("</td></tr>\n");
			}
		}

		sb.append("</table>\n");
		return sb.toString();
	}

	@Override
	protected final void importRow(Object o)
	{
		DegreeData td;
		td =
				(DegreeData)o;
		DegreeRow mergeWith = null;
		// an existing degree with the same short name and name is not created again
		for(Iterator it2 = this.degreeStore.degreeIds.getEntries().iterator(); it2
				.hasNext(); ) {
			DegreeRow cur;
			if(Messages.equalsCollated((cur = (DegreeRow)it2.next())
					.getShortName(), td.shortName)) {
				if(Messages.equalsCollated(cur.getDegreeName(), td.name))
				{
					mergeWith = cur;
					break;
				}
			}
		}
		if(mergeWith == null)
		{
			// Rows without a match go to findByData and are counted as created; matched rows land
			// only in skippedList.
			DegreeRow.findByData(td);
			this.createdList.add(td);
		}
		else
		{
			this.skippedList.add(td);
		}
	}
}
