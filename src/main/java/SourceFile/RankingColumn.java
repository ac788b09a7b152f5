/*
 * Shows slot 0, the ranking slot, of each row entry's Double array in the indices result model's
 * scoresByEntry, under the fixed title Ranking.
 */
package SourceFile;

public final class RankingColumn extends TableColumn2 {
	private IndizesResultTableModel	model;

	protected RankingColumn(IndizesResultTableModel model) {
		super();
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "Ranking";
	}

	@Override
	public final Class getType() {
		return Double.class;
	}

	@Override
	public final Object getValue(int rowIndex) {
		CourseLecturerPair entry = (CourseLecturerPair) model.entries.get(rowIndex);
		return ((Double[]) model.scoresByEntry.get(entry))[0];
	}
}
