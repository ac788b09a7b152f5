/*
 * Tells the colored renderer to gray a percent cell by inverting the column's editability check
 * for one fixed row.
 */
package SourceFile;

final class PercentReadOnlyCondition implements DelegateCheck {
	
	private PercentColumn column;
	
    private int row;

    PercentReadOnlyCondition(PercentColumn column, int row) {
		super();
		this.column = column;
		this.row = row;
	}

	@Override
    public final boolean isReadOnly() {
        return !this.column.isCellEditable(this.row);
    }

}
