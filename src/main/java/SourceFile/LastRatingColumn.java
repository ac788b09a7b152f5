/*
 * Shows, for each project row, when and how the latest rating arrived, as a DatedText built from
 * the row's rawDataTiming timestamp and mode.
 */
package SourceFile;

import java.util.Date;

public final class LastRatingColumn extends TableColumn2 {

	private ProjectsTableModel projects;

	public LastRatingColumn(ProjectsTableModel projects) {
		this.projects = projects;
	}

	public final String getTitle() {
		return "Zeitpunkt und Art der letzten Bewertung";
	}

	public final Class getType() {
		return DatedText.class;
	}

	public final Object getValue(int rowIndex) {
		Evaluation q = projects.getRow(rowIndex);
		Date d = q.rawDataTiming.getTimestamp();
		EvaluationSource mode = projects.getRow(rowIndex).rawDataTiming.getMode();
		// With a timestamp the text is "{0}" plus the mode label, otherwise "n/a"; for example, a
		// null date with ONLINE mode gives "n/a, Online".
		String s;
		if (d != null) {
			s = "{0}";
		} else {
			s = "n/a";
		}
		if (mode == null) {
			return new DatedText(d, s + ", n/a", true);
		} else if (mode == EvaluationSource.ONLINE) {
			return new DatedText(d, s +", Online", true);
		}
		// Any mode other than null or ONLINE is labelled "Papier".
		return new DatedText(d, s + ", Papier", true);
	}

	

}
