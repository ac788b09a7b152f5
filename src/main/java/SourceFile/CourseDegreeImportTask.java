/*
 * Reads CSV lines of the form course number;degree list and resolves both parts against the degree
 * store. Each valid line becomes an assignment that replaces the course's degrees and writes the
 * change. parseLine turns each line into a CourseDegreeAssignment or an error entry, and importRow
 * persists one assignment. buildResultTable renders assignments as the HTML table used for both
 * the preview and the closing hint.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CourseDegreeImportTask extends ImportTask
{
	private static final Logger logger = Logger
			.getLogger(CourseDegreeImportTask.class);
	Evaluation degreeStore;

	@Override
	protected final void parseLine(String s, List data, List lineErrors)
	{
		String[] column = Stuff.splitCsvLine(s, this.separator, this.quoteChar);
		try
		{
			String co = column[0]
					.trim();
			String degreetoken = column[1].trim();

			Course2 target;
			if((target = Course2.findByKvvIdAndEval(co, this.degreeStore)) == null)
			{
				lineErrors.add(s + " (Grund: Veranstaltungsnummer nicht vorhanden)");
				return;
			}
			// Degrees are split on slashes and trimmed, e.g. "EW / LI dual / MA" gives EW, LI dual
			// and MA. One unknown degree rejects the whole line, so no partial assignment is
			// added.
			String[] degreeTokens = degreetoken.split("/");
			List<DegreeRow> list = new ArrayList<DegreeRow>(degreeTokens.length);
			for(String token : degreeTokens) {
				String degree = token.trim();
				DegreeRow target2;
				// the name is tried first, then the short name
				if((target2 = DegreeRow.findByName(degree, this.degreeStore)) == null) {
					target2 = DegreeRow.findByShortName(degree, this.degreeStore);
				}
				if(target2 != null)
				{
					list.add(target2);
				} else {
					lineErrors.add(s + " (Grund: Studiengang " + degree + " nicht vorhanden)");
					return;
				}
			}

			data.add(new CourseDegreeAssignment(target, list));
			return;
		}
		catch(ArrayIndexOutOfBoundsException e) {
			logger.debug("", e);
			lineErrors.add(s + " (Grund: zuwenig Elemente)");
		}
	}

	@Override
	public final String getHint()
	{
		StringBuffer sb;
		(sb =
				new StringBuffer()).append("<html>");
		sb.append("<h2>");
		sb.append("Erfolgreich zugeordnet:");
		sb.append("</h2>");

		sb.append(buildResultTable(this.rows));

		sb.append("</html>");
		return sb.toString();
	}

	@Override
	public String getName()
	{
		return "Studiengänge mit CSV-Datei Veranstaltungen zuweisen";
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

	public static String buildResultTable(List rowsList)
	{
		StringBuffer sb;
		(sb =
				new StringBuffer()).append("<table border=1>\n");
		{
			sb.append("<tr>");
			sb.append("<th>Nummer</th>");
			sb.append("<th>Name</th>");
			sb.append("<th>Studiengänge</th>");
			sb.append("</tr>\n");
		}

		for(Iterator it = rowsList.iterator(); it.hasNext(); )
		{
			CourseDegreeAssignment row;
			{
				sb.append("<tr><td>");
				sb.append((row = (CourseDegreeAssignment)it.next()).course
						.getKvvId());
				sb.append("</td><td>");
				sb.append(row.course.getName());
				sb.append("</td><td>");
				// Empty before the first degree, so names are joined as "A; B" without a leading
				// separator; each degree is printed through its string form.
				String sep = "";
				for(Iterator it2 = row.degrees.iterator(); it2.hasNext(); )
				{
					DegreeRow row2 = (DegreeRow)it2.next();
					{
						sb.append(sep);
						sep = "; ";
						sb.append(row2);
					}
				}
				sb.append("</td></tr>\n");
			}
		}

		sb.append("</table>\n");
		return sb.toString();
	}

	@Override
	protected final void importRow(Object o)
	{
		CourseDegreeAssignment data;
		(data = (CourseDegreeAssignment)o).course
				.setDegrees(data.degrees);
		data.course.writeChanges();
	}
}
