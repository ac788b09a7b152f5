/*
 * A detail row of the course table with a two-sided LanguageList of the current evaluation's
 * degree programmes. refresh loads the course that the parent panel shows into the right side, and
 * bind hands a course to apply, which writes the right side back. The list can be edited only
 * while the parent has sorting switched off.
 */
package SourceFile;

import java.util.List;

/**
 * Detail row of the course table: the degree programmes the selected course belongs to.
 */
final class StudiengangRow extends AbstractDetailRow {

	private LanguageList degreeField;

	private EvaluationManagementPanel parent;

	public StudiengangRow(EvaluationManagementPanel parent) {
		super(parent);
		this.parent = parent;

		degreeField = new LanguageList(AppContext.getEvaluation().degreeIds.getDegrees(), true, true, false);
		degreeField.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
		degreeField.setEnabled(!parent.isSortingEnabled());

		fieldPanel.add(degreeField);
	}

	@Override
	public final String getTitle() {
		return "Studiengänge";
	}

	@Override
	public final String getDescription() {
		return "Studiengänge der Veranstaltung auswählen";
	}

	@Override
	public final void refresh() {
		super.refresh();

		Course2 course = (Course2) parent.getValue();

		degreeField.setRightSortable(false);
		degreeField.setSelectedItems(course.degrees.getAssignments());
		degreeField.setRightSortable(true);

		degreeField.setEnabled(!parent.isSortingEnabled());
	}

	/**
	 * Writes the chosen degree programmes into the course when they changed.
	 */
	public final void apply(Course2 course) {
		List chosen = degreeField.getRightItems();

		// The course is written and the parent repainted only when the chosen list differs from
		// the stored assignments.
		if (course.degrees.getAssignments().equals(chosen)) {
			return;
		}

		course.setDegrees(chosen);
		course.writeChanges();
		parent.repaint();
	}

	@Override
	public final void bind(Object value) {
		apply((Course2) value);
	}
}
