/*
 * Supplies a CSV export with one header row and one row per participant record, both built from
 * the same column list. Columns whose isVisible is false are skipped in the headers and in every
 * row alike, so each cell lines up with its header. The records list must be set before
 * getRowCount or getRow is called.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ExportRecordsAction extends CsvExportAction
{
	private static Logger logger = Logger.getLogger(ExportRecordsAction.class);

	List        records;
	public List columns;

	public final String[] getHeaders()
	{
		List headers = new ArrayList(columns.size());
		for (int i = 0; i < columns.size(); i++)
		{
			AbstractExportField column = (AbstractExportField) columns.get(i);
			if (!column.isVisible()) continue;
			// Header text comes from the column's key, while the row cells further down come from
			// format applied to the record.
			headers.add(column.key());
		}
		return (String[]) headers.toArray(new String[headers.size()]);
	}

	public final int getRowCount()
	{
		return records.size();
	}

	public final String[] getRow(int index)
	{
		ParticipantRecord record = (ParticipantRecord) records.get(index);
		List values = new ArrayList(columns.size());
		for (Iterator iterator = columns.iterator(); iterator.hasNext();)
		{
			AbstractExportField column = (AbstractExportField) iterator.next();
			if (!column.isVisible()) continue;
			// The visibility test must match the one in getHeaders, or the row would have a
			// different cell count than the header.
			values.add(column.format(record));
		}
		return (String[]) values.toArray(new String[values.size()]);
	}

	@Override
	public String getName()
	{
		return "Daten exportieren";
	}
}
