/*
 * Tells the colored renderer to gray a pass-limit cell by inverting the column's editability check
 * for one fixed row.
 */
package SourceFile;

final class PassLimitReadOnlyCondition implements DelegateCheck {
	
	private PassLimitColumn column;
	
    private int row;
	
	PassLimitReadOnlyCondition(PassLimitColumn column, int row) {
		super();
		this.column = column;
		this.row = row;
	}

	@Override
    public final boolean isReadOnly() {
        return !this.column.isCellEditable(this.row);
    }

}
