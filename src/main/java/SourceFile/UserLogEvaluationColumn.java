/*
 * Table column of a user log model that shows each entry's evaluation as text. It reads every row
 * through the owning model's getLogEntry.
 */
package SourceFile;

final class UserLogEvaluationColumn
		extends TableColumn2 {

	private UserLogTableModel owner;

	UserLogEvaluationColumn(UserLogTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return "Evaluation";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		// Root-subject entries show "Koordination", and getEvaluation is not called for them.
		if (owner.getLogEntry(row).getSubject().equals(Subject.getRoot())) {
			return "Koordination";
		}
		else {
			// Non-root entries use getLabel(false) of their evaluation, fetched from the owner a
			// second time.
			return owner.getLogEntry(row).getEvaluation().getLabel(false);
		}
	}

}
