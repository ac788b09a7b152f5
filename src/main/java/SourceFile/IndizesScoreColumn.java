/*
 * Shows one ElementGroup's score per row, read from the entry's Double array in scoresByEntry at
 * position number, and titled with the group's canonical-language name and that number, such as
 * "Name (2)".
 */
package SourceFile;

import de.talvano.common.Language;

import javax.swing.table.TableCellRenderer;

final class IndizesScoreColumn extends TableColumn2 {
	private ElementGroup				indicator;

	private int						number;

	private IndizesResultTableModel	model;

	public IndizesScoreColumn(IndizesResultTableModel model, ElementGroup indicator, int number) {
		this.model = model;
		this.indicator = indicator;
		this.number = number;
	}

	@Override
	public String getTitle() {
		return indicator.nameFor(Language.CANONICAL_LANGUAGE) + " (" + number + ")";
	}

	@Override
	public TableCellRenderer getRenderer(int rowIndex) {
		return super.getRenderer(rowIndex);
	}

	@Override
	public Class getType() {
		return Double.class;
	}

	@Override
	public Object getValue(int rowIndex) {
		CourseLecturerPair entry = (CourseLecturerPair) model.entries.get(rowIndex);
		// The element stays null when no score was stored; number must lie within the array, or
		// this throws ArrayIndexOutOfBoundsException.
		return ((Double[]) model.scoresByEntry.get(entry))[number];
	}
}
