/*
 * Column naming, for each Participation row, the course it belongs to. The course is looked up
 * through Course2.findById on the row's waveId.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

public final class WaveOrEventColumn extends TableColumn2 {

	private RawDataMetaDataTableModel model;

	protected WaveOrEventColumn(RawDataMetaDataTableModel metaModel) {
		this.model = metaModel;
	}
	/**
	 * The title is "Welle" in Questor distributions and "Veranstaltung" otherwise.
	 */
	public final String getTitle() {
		if (Initializer.isQuestorAnyDistribution()) {
			return "Welle";
		}
		return "Veranstaltung";
	}
	public final Class getType() {
		return String.class;
	}
	public final Object getValue(int i) {
		final Participation row = model.getRow(i);
		final Course2 course = Course2.findById(row.waveId);
		// Both branches return course.toString(), so the cell text does not depend on the
		// distribution.
		if (Initializer.isQuestorAnyDistribution()) {
			return course.toString();
		}
		return course.toString();
	}
	
}
