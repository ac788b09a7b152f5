/*
 * Table model holding one ExamPartRow per exam section in rows, which ExamPartGradesView fills and
 * the columns read through getRow. All six columns share this instance. getRowValue returns each
 * row's QuestionBlock, not the row object.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

final class ExamPartTableModel extends DbParamTableModelBase {
	
	/**
	 * Zeilen mit Pruefungsteilen.
	 */
	List rows;

    ExamPartTableModel() {
		this.rows = new ArrayList();
	}

	@Override
	public final TableColumn2[] createColumns() {
		// This order is the display order: name, points, pass mode, limit, percent, fail grade.
		return new TableColumn2[] {
				new ExamPartNameColumn(this),
				new PointsColumn(this),
				new PassModeColumn(this),
				new PassLimitColumn(this),
				new PercentColumn(this),
				new FailGradeColumn(this)
			};
	}

	@Override
	public final String getModelName() {
		return "ExamPartTableModel";
	}

	
	public final QuestionBlock getExamPart(int row) {
	    ExamPartRow dataRow = getRow(row);
	    return dataRow.examPart;
	}
	
	@Override
	public final Object getRowValue(int rowIndex) {
		return getExamPart(rowIndex);
	}

	@Override
	public final int getRowCount() {
		return this.rows.size();
	}
	
	/**
	 * rows is a raw list, so each element is cast here.
	 */
	final ExamPartRow getRow(int rowIndex) {
		return (ExamPartRow) this.rows.get(rowIndex);
	}

}
