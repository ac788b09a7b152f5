package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail row of the course table: the exercise group leaders (tutors) of the selected course.
 */
final class TutorGroupRow extends AbstractDetailRow {

	private LanguageList tutorField;

	private EvaluationManagementPanel parent;

	public TutorGroupRow(EvaluationManagementPanel parent) {
		super(parent);
		this.parent = parent;

		tutorField = LanguageListFactory.createListTablePanel(AppContext.currentSubject());
		tutorField.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
		tutorField.setEnabled(!parent.isSortingEnabled());

		fieldPanel.add(tutorField);
	}

	@Override
	public final String getTitle() {
		return "Übungsgr.";
	}

	@Override
	public final String getDescription() {
		return "ÜbungsgruppenleiterInnen auswählen";
	}

	/**
	 * Shows the tutors of the selected course; editable only when the course has no lock reason
	 * and the table is not sorting.
	 */
	@Override
	public final void refresh() {
		super.refresh();

		Course2 course = (Course2) parent.getValue();

		tutorField.setRightSortable(false);
		tutorField.setSelectedItems(course.getTutors());
		tutorField.setRightSortable(true);

		String lockReason = EvaluationManagementPanel.getLockReason(course);
		tutorField.setEnabled(lockReason == null && !parent.isSortingEnabled());
		tutorField.setToolTipText(lockReason);
	}

	/**
	 * Writes the chosen tutors into the course, unless they are unchanged or the course is locked.
	 */
	public final void apply(Course2 course) {
		List old = course.getTutors();
		List chosen = tutorField.getRightItems();

		if (old.equals(chosen)) {
			return;
		}

		String lockReason = EvaluationManagementPanel.getLockReason(course);
		if (lockReason == null) {
			course.setTutors(new ArrayList(chosen));
			course.writeChanges();
			parent.repaint();
		} else {
			UiFactory.showErrorMessage("Die Übungsgruppenzuweisung kann nicht geändert werden.\n" + lockReason);
		}
	}

	@Override
	public final void bind(Object value) {
		apply((Course2) value);
	}
}
