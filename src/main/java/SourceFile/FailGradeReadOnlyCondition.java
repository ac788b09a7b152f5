/*
 * Tells the colored renderer to gray a fail-grade cell by inverting the column's editability check
 * for one fixed row.
 */
package SourceFile;

final class FailGradeReadOnlyCondition implements DelegateCheck {
	
	private FailGradeColumn column;
	
    private int row;

    FailGradeReadOnlyCondition(FailGradeColumn column, int row) {
		super();
		this.column = column;
		this.row = row;
	}

	@Override
    public final boolean isReadOnly() {
        return !this.column.isCellEditable(this.row);
    }

}
